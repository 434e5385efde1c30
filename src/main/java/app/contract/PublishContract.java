package app.contract;

import com.soltavel.live.base.IBasePresenter;
import com.soltavel.live.base.IBaseView;

/**
 * Contract for the publish screen, holding a presenter interface and the view interface it is
 * bound to.
 */
public class PublishContract {

    /**
     * Extends IBasePresenter parameterised by MessageView, so the bound view only receives tips
     * and notices.
     */
    public interface PublishView extends IBasePresenter<MessageView> {
        void setMicEnabled(boolean enabled); //启用,禁用麦克风

        void switchCamera();

        void stopPublish();

        void launchLoginActivity();

    }

    public interface MessageView extends IBaseView {
        void showTip(String tip);

        void showNotice(String number, String noticeNumber);
    }
}
