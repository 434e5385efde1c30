package app.contract;

import com.soltavel.live.base.IBasePresenter;
import com.soltavel.live.base.IBaseView;
import com.soltavel.live.model.MatchLiveResponseInfo;

import java.util.List;

public class MatchLiveContract {

    /**
     * Extends IBasePresenter parameterised by MatchLiveActions, the IBaseView side exposing
     * the tips request, sharing, the permission check and the matching controls.
     */
    public interface MatchLiveView extends IBasePresenter<MatchLiveActions> {

        void showTags(List<String> results);

        void showLoading(boolean show);

        void showMatchResult(boolean isHost, MatchLiveResponseInfo matchUserInfo, String liveId, int roomId);

    }

    public interface MatchLiveActions extends IBaseView {
        void requestTips();

        void setOnForeground(boolean onForeground);

        void share();

        boolean checkPermissions();

        void startMatch();

        void stopMatch();
    }
}
