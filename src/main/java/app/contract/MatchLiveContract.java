package app.contract;

import com.soltavel.live.base.IBasePresenter;
import com.soltavel.live.base.IBaseView;
import com.soltavel.live.model.MatchLiveResponseInfo;

import java.util.List;

public class MatchLiveContract {

    /**
     * Extends IBasePresenter parameterised by MatchLiveActions, the IBaseView side exposing
     * refresh, reload, loading state and follow controls.
     */
    public interface MatchLiveView extends IBasePresenter<MatchLiveActions> {

        void showTags(List<String> results);

        void showLoading(boolean fromSystem);

        void showMatchResult(boolean fromSystem, MatchLiveResponseInfo data, String msg, int category);

    }

    public interface MatchLiveActions extends IBaseView {
        void refresh();

        void setLoading(boolean currentShow);

        void reload();

        boolean isShowing();

        void follow();

        void unfollow();
    }
}
