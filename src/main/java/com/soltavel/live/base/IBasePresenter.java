package com.soltavel.live.base;

/**
 * A view of an MVP contract; T is the presenter it is given.
 */
public interface IBasePresenter<T> {
    void setPresenter(T presenter);
}
