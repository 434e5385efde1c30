package app.live;

/**
 * Plain base class of the helpers that drive a screen (LoginHelper, TickPlayer, EnterLiveHelper).
 */
public class BasePresenter {
}
