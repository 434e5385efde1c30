/*
 * Screen where the user waits to be matched with a live partner while a camera preview, a match
 * animation and a rotating banner of tips are shown. MatchPresenter is built with this activity as
 * its view and returns itself through setPresenter, which has to happen before initLoadingView and
 * initPreview call requestTips and checkPermissions. Matching starts in onResume and stops in
 * onPause, and EventBus events with from codes 5 and 6 switch the presenter's foreground flag,
 * with code 6 also restarting matching. When the presenter reports a match, showMatchResult opens
 * NewLiveActivity, and the settings sheet offers share, user center and logout.
 */
package com.soltavel.mouse.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.contract.MatchLiveContract;
import app.helper.CameraPreview;
import app.live.UserStateManager;
import foreshow.CommonDialog;
import app.live.foreshow.ForeshowBanner;
import app.presenter.MatchPresenter;

import com.soltavel.live.base.RightSwipeActivity;
import com.soltavel.live.model.CurLiveInfo;
import com.soltavel.live.model.EventManager;
import com.soltavel.live.model.MatchLiveResponseInfo;
import com.soltavel.live.model.MatchUserInfo;
import com.soltavel.live.model.MySelfInfo;
import com.soltavel.live.utils.ConnectionUtils;
import com.soltavel.live.views.customviews.MatchLoadingView;
import com.soltavel.mouse.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MituMathPublishLiveActivity extends RightSwipeActivity implements View.OnClickListener, MatchLiveContract.MatchLiveView {
    private static final String TAG = MituMathPublishLiveActivity.class.getSimpleName();
    @BindView(R.id.btn_setting) ImageView           mBtnSetting;
    @BindView(R.id.surface)     SurfaceView         mSurface;
    @BindView(R.id.preview_layout)  RelativeLayout      mPreviewLayout;
    @BindView(R.id.live_cover)      ImageView           mLiveCover;
    @BindView(R.id.match_anim)      ImageView           mIMMatchAnim;
    @BindView(R.id.fl_bottom)       FrameLayout         mFlBottom;
    @BindView(R.id.btn_cancel)      ImageView           mBtnCancel;
    @BindView(R.id.pinging_text_root_view)
    LinearLayout        mPingingTextRootView;
    @BindView(R.id.live_publish_root) FrameLayout       mLivePublishRoot;

    /**
     * Presenter & Contracts
     */
    private MatchLiveContract.MatchLiveActions presenter;
    private CameraPreview         cameraPreview;
    private ForeshowBanner        pingingBanner;

    private MatchLoadingView loadingView;

    private Unbinder unbinder;

    /**
     * Dialogs
     */
    private CommonDialog leaveDialog;  // app leave dialog
    private CommonDialog logoutDialog; // logout dialog
    private Dialog       settingDialog;  // app setting dialog

    /**
     * animations & tags
     */
    private Animation bottomInAnim;
    private Animation bottomOutAnim;
    /**
     * Banner lines: showTags appends the server tags and then three fixed lines chosen by the
     * user's sex.
     */
    private ArrayList<String>   messages;

    /**
     * Media
     */
    private AnimationDrawable matchAnim;   // match anim

    private static void startActivityIfAllowed(Context context, Intent intent) {
        if(ConnectionUtils.isNetworkAvailable(context)){
            context.startActivity(intent);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MituMathPublishLiveActivity.class);
        startActivityIfAllowed(context, intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* set window params */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_live_publish_mitu);

        unbinder = ButterKnife.bind(this);
        // Must come before initLoadingView and initPreview, which call presenter methods through
        // the field that setPresenter fills.
        new MatchPresenter(this,this);
        initLoadingView();
        initPreview();
        bindClickListeners();
        initMatchAnim();
        // Registered last, so receiveMsg gets events only after the presenter and views are set
        // up; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    private void initMatchAnim() {
        // The cast requires the match_anim view's drawable to be an AnimationDrawable and throws
        // otherwise; onResume and onPause start and stop it.
        matchAnim = (AnimationDrawable) mIMMatchAnim.getDrawable();
    }

    @Override
    public void setPresenter(MatchLiveContract.MatchLiveActions presenter) {
        this.presenter = presenter;
    }

    private void initLoadingView() {
        loadingView = new MatchLoadingView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(layoutParams);
        mLivePublishRoot.addView(loadingView);
        showLoading(false);
        // Banner setup is chained from here, so it also runs during onCreate, before initPreview.
        initPingingAndMatch();
    }

    private void initPingingAndMatch() {
        pingingBanner = new ForeshowBanner(this);
        pingingBanner.attachTo(mPingingTextRootView);
        // Kept hidden until showTags has lines to show.
        pingingBanner.hide();
        messages = new ArrayList<>();

        // showTags uses messages and pingingBanner, so both exist before requestTips.
        presenter.requestTips();
    }

    private void bindClickListeners() {
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        mBtnSetting.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    @Override
    public void showLoading(final boolean show) {
        // The visibility change is posted to the UI thread, so presenter callbacks may call this
        // from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void showMatchResult(final boolean isHost, final MatchLiveResponseInfo matchUserInfo, final String liveId, final int roomId) {
        // A null match result does nothing. In the host branch most arguments come from MySelfInfo
        // and CurLiveInfo, and the liveId and roomId parameters are not passed; in the guest
        // branch the partner's link id and name fill the leading fields, and roomId and liveId
        // come from the parameters. Both branches pass the partner's link id, name and image last.
        if (matchUserInfo != null) {
            if (isHost) {
                NewLiveActivity.start(context, 1, true, MySelfInfo.getInstance().getId(), MySelfInfo.getInstance().getNickname(), MySelfInfo.getInstance().getAvatar(), MySelfInfo.getInstance().getMyRoomNum(), 0, CurLiveInfo.getShareShortUrl(), "", CurLiveInfo.getLiveId(), 2, matchUserInfo.getLinkID(), matchUserInfo.getLinkName(), matchUserInfo.getLinkUserImage());
            } else {
                NewLiveActivity.start(this, 0, false, matchUserInfo.getLinkID(), matchUserInfo.getLinkName(), "", roomId, 1, "", "", liveId, 1, matchUserInfo.getLinkID(), matchUserInfo.getLinkName(), matchUserInfo.getLinkUserImage());
            }
        }
    }

    @Override
    public void showTags(List<String> data) {
        /* show pinging */
        if (data != null && data.size() != 0) { messages.addAll(data); }
        // Sex value 1 selects the first set of fixed lines; any other value selects the second
        // set.
        if(MatchUserInfo.getInstance().getSex() == 1){
            messages.add("\u7a88\u7a95\u6dd1\u5973\uff0c\u541b\u5b50\u597d\u9011");
            messages.add("\u5929\u6c14\u8fd9\u4e48\u71e5\uff0c\u9700\u8981\u5c0f\u4ed9\u5973\uff0c\u64b8\u4e32\u559d\u5564\u9152");
            messages.add("\u542c\u8bf4\u6709\u4eba\u5728Mitu\u8131\u5355\u4e86~");
        }else {
            messages.add("\u98ce\u6d41\u5c11\u5e74\uff0c\u4f73\u4eba\u987e\u76fc");
            messages.add("\u7a7a\u8c03\u8fd9\u4e48\u51b7\uff0c\u9700\u8981\u84dd\u670b\u53cb");
            messages.add("\u5403\u70b8\u9e21\u559d\u5564\u9152\uff0c\u8fd8\u80fd\u4e00\u8d77\u624b\u62c9\u624b");
        }
        // The count passed is the full size of messages after appending, which covers the server
        // tags plus the three fixed lines.
        pingingBanner.setBanners(messages,messages.size());
        pingingBanner.show();
        pingingBanner.start();

    }

    private void initPreview() {
        // CameraPreview draws into mSurface inside mPreviewLayout; the permission check is left to
        // the presenter.
        cameraPreview = new CameraPreview(this, mSurface, mPreviewLayout);
        presenter.checkPermissions();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel goes through onBackPressed, so it shows the same leave dialog as the back key.
        if (id == R.id.btn_cancel) {
            onBackPressed();
        } else if (id == R.id.btn_setting) {
            showSettingDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        showLoading(false);

        // Paired with onPause, so matching and the animation run only while this screen is in the
        // foreground.
        matchAnim.start();
        presenter.startMatch();
        if (pingingBanner != null) {
            pingingBanner.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        showLoading(false);

        matchAnim.stop();
        presenter.stopMatch();
        if (pingingBanner != null) {
            pingingBanner.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached and the EventBus subscription removed before the views are
        // unbound.
        presenter.onDetach();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroy();
    }

    public void returnToLogin() {
        // The user is marked offline before the login screen opens; LoginActivity.start drops the
        // intent when there is no network, but finish still runs.
        showLoading(true);
        /* update state */
        UserStateManager.getInstance().updateStateOffline();
        LoginActivity.start(context);
        finish();
    }

    /**
     * showSettingDialog
     */
    private void showSettingDialog() {
        // The animations are loaded on first use and then reused.
        if (bottomInAnim == null || bottomOutAnim == null) {
            loadAnimations();
        }

        // The dialog is built once and reused; the listeners below are attached only during that
        // first build.
        if (settingDialog == null) {
            settingDialog = new Dialog(this, R.style.host_info_dlg);
            settingDialog.setContentView(R.layout.mitu_publish_setting_dialog);
            WindowManager wm = this.getWindowManager();
            @SuppressWarnings("deprecation")
            Display d = wm.getDefaultDisplay();
            Window dlgwin = settingDialog.getWindow();
            WindowManager.LayoutParams lp = dlgwin.getAttributes();
            dlgwin.setGravity(Gravity.BOTTOM);
            // Set the width of the dialog window to the screen width
            lp.width = d.getWidth();
            // Apply the attributes of the dialog window
            settingDialog.getWindow().setAttributes(lp);
            // Set the animation of the dialog window
            settingDialog.getWindow().setWindowAnimations(R.style.sharelivedialog);

            View btnShare = settingDialog.findViewById(R.id.layout_share);
            View btnUserCenter = settingDialog.findViewById(R.id.layout_user_center);
            View btnLogout = settingDialog.findViewById(R.id.txt_logout);
            View btnCancel = settingDialog.findViewById(R.id.btn_cancel);

            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each action dismisses the sheet first, which fires the dismiss listener that
                    // slides the bottom bar back in.
                    settingDialog.dismiss();
                    presenter.share();
                }
            });

            btnUserCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    settingDialog.dismiss();
                    UserCenterActivity.start(MituMathPublishLiveActivity.this);
                }
            });

            btnLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    settingDialog.dismiss();
                    confirmLogout();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    settingDialog.dismiss();
                }
            });

            // Any dismissal, from a button or otherwise, replays bottomInAnim; its listener is set
            // again on every dismissal and makes mFlBottom visible when the animation starts.
            settingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mFlBottom.startAnimation(bottomInAnim);
                    bottomInAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            mFlBottom.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            });

            // The bar is hidden only after it has slid out; INVISIBLE keeps its layout space.
            bottomOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFlBottom.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        // The bar slides out as the sheet appears, and the dismiss listener brings it back.
        mFlBottom.startAnimation(bottomOutAnim);
        settingDialog.show();
    }

    private void loadAnimations() {
        bottomInAnim = AnimationUtils.loadAnimation(this, R.anim.match_bottom_in_anim);
        bottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.match_bottom_out_anim);
    }

    /**
     * onBackPressed
     */
    @Override
    public void onBackPressed() {
        // Back never finishes directly; it only shows the leave dialog, and confirming that dialog
        // calls finish.
        showLeaveDialog();
    }

    /** leave dialog
     *
     */
    private void showLeaveDialog() {
        // Built once; later calls only show the same dialog again.
        if (leaveDialog == null) {
            leaveDialog = new CommonDialog(this, R.layout.live_dialog);
            TextView msg = leaveDialog.findViewById(R.id.dialog_message_info);
            msg.setText(R.string.leave_app_diaolg_title);
            leaveDialog.setOnConfirmListener(new CommonDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
        }
        leaveDialog.show();
    }

    /**
     * handle loading events
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMsg(EventManager message) {
        int message_from = message.getFrom();
        message.getBundle();
        // From code 5 marks the presenter as in the background; code 6 marks it in the foreground,
        // sets the user online and restarts matching. All other codes are ignored.
        switch (message_from) {
            case 5:
                presenter.setOnForeground(false);
                break;
            case 6:
                presenter.setOnForeground(true);
                UserStateManager.getInstance().updateStateOnline();
                presenter.startMatch();
                break;

            default:
                break;
        }
    }

    /*****************/
    /** logout dialog  */
    /*****************/
    public void confirmLogout() {
        // The cancel button and the rule against closing on an outside touch are set only once,
        // when the dialog is first built.
        if (logoutDialog == null) {
            logoutDialog = new CommonDialog(context, R.layout.live_dialog);
            Button btnCancel = logoutDialog.findViewById(R.id.dialog_cancel);
            logoutDialog.setCanceledOnTouchOutside(false);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    logoutDialog.dismiss();
                }

            });
        }

        // The title and confirm button are set again on every call, and each call gives the
        // confirm button a new listener that replaces the previous one.
        TextView title = logoutDialog.findViewById(R.id.dialog_message_info);
        title.setText(context.getResources().getString(R.string.match_logout_dialog));
        Button btnConfirm = logoutDialog.findViewById(R.id.dialog_confirm);
        btnConfirm.setText(R.string.btn_sure);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // returnToLogin finishes this activity; the dialog is dismissed after that call.
                returnToLogin();
                logoutDialog.dismiss();
            }
        });

        logoutDialog.show();
    }
}
