package app.contract;

import com.soltavel.live.base.IBasePresenter;
import com.soltavel.live.base.IBaseView;

/**
 * Contract for the publish screen, holding a presenter interface and the view interface it is
 * bound to.
 */
public class PublishContract {

    /**
     * Extends IBasePresenter parameterised by MessageView, the presenter that asks for the code and
     * logs in.
     */
    public interface PublishView extends IBasePresenter<MessageView> {
        void showLoading(boolean show);

        void goToPublish();

        void goToUserInfoSetting();

        void startCountdown();

    }

    public interface MessageView extends IBaseView {
        void getPin(String phoneNumber);

        void login(String phoneNumber, String pin);
    }
}
