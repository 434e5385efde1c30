/*
 * Binds the views of the live publishing activity to its fields and releases them. The constructor
 * looks up nine views by id in the given root view, and `unbind` later clears those same fields.
 * The instance keeps its activity reference only between these two calls.
 */
package com.soltavel.mouse.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltavel.mouse.R;

public class MituMathPublishLiveActivity_ViewBinding implements Unbinder{

    private MituMathPublishLiveActivity mMituMathPublishLiveActivity;

    /**
     * Each required lookup throws if the id is absent from `source` or the view is not of the
     * given class. The quoted field name only labels that error, so every listed id must exist in
     * the inflated layout.
     */
    public MituMathPublishLiveActivity_ViewBinding(MituMathPublishLiveActivity activity, View source) {
        this.mMituMathPublishLiveActivity = activity;
        activity.mSurface = Utils.findRequiredViewAsType(source, R.id.surface, "field 'mSurface'", SurfaceView.class);
        activity.mPreviewLayout = Utils.findRequiredViewAsType(source, R.id.preview_layout, "field 'mPreviewLayout'", RelativeLayout.class);
        activity.mLiveCover = Utils.findRequiredViewAsType(source, R.id.live_cover, "field 'mLiveCover'",ImageView.class);
        activity.mPingingTextRootView = Utils.findRequiredViewAsType(source, R.id.pinging_text_root_view, "field 'mPingingTextRootView'", LinearLayout.class);
        activity.mBtnSetting = Utils.findRequiredViewAsType(source, R.id.btn_setting, "field 'mBtnSetting'", ImageView.class);
        activity.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mBtnCancel'", ImageView.class);
        activity.mLivePublishRoot = Utils.findRequiredViewAsType(source, R.id.live_publish_root, "field 'mLivePublishRoot'", FrameLayout.class);

        activity.mFlBottom = Utils.findRequiredViewAsType(source, R.id.fl_bottom, "field 'mFlBottom'", FrameLayout.class);

        activity.mIMMatchAnim = Utils.findRequiredViewAsType(source, R.id.match_anim, "field 'mIMMatchAnim'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The stored activity reference doubles as the bound/unbound flag. The first `unbind`
        // nulls it, so a second call fails fast instead of silently clearing fields again.
        MituMathPublishLiveActivity activity = this.mMituMathPublishLiveActivity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.mMituMathPublishLiveActivity = null;
            // These nulls must mirror the constructor's assignments one for one. A field bound
            // above but missing here would keep its view alive after unbind.
            activity.mSurface = null;
            activity.mPreviewLayout = null;
            activity.mLiveCover = null;
            activity.mPingingTextRootView = null;
            activity.mBtnSetting = null;
            activity.mBtnCancel = null;
            activity.mLivePublishRoot = null;
            activity.mFlBottom = null;
            activity.mIMMatchAnim = null;

        }
    }

}
