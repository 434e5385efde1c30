package com.soltavel.live.base;

/**
 * A presenter of an MVP contract; onDetach is called when its screen goes.
 */
public interface IBaseView {
    void onDetach();
}
