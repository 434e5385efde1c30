/*
 * Edits nickname, age and sex. jumpState 0 shows all editors as pages of a ViewPager built by
 * SettingPagerHelper, while 1, 2 and 3 show a single editor fragment with a back button. Editors
 * report completion through EventBus with an EventManager whose getFrom is 4. In pager mode that
 * moves to the next page until the last one. On the last page, and at once in single mode, the
 * profile is cached and sent with UpdateUserInfoRequest; success updates AppManager and finishes.
 */
package com.soltavel.mouse.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.soltavel.live.AppManager;
import com.soltavel.live.base.BaseFragment;
import com.soltavel.live.base.RightSwipeActivity;
import com.soltavel.live.model.EventManager;
import com.soltavel.live.model.MatchUserInfo;
import com.soltavel.live.net.BaseRequest;
import com.soltavel.live.net.ResponseCallback;
import com.soltavel.live.net.req.UpdateUserInfoRequest;
import com.soltavel.mouse.R;
import com.soltavel.mouse.fragment.LiveSettingAgeFragment;
import com.soltavel.mouse.fragment.LiveSettingNameFragment;
import com.soltavel.mouse.fragment.LiveSettingSexFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.live.NetworkRequestManager;
import app.live.UserSession;

import u.SettingPagerHelper;

public class UserInfoSettingActivity extends RightSwipeActivity {
    /**
     * jumpState 1 opens the nickname editor, 2 age and 3 sex. The pager flow uses 0, the default
     * when the extra is absent.
     */
    public static void start(Context context,int jumpState) {
        Intent starter = new Intent(context, UserInfoSettingActivity.class);
        starter.putExtra("jumpState",jumpState);
        context.startActivity(starter);
    }

    @BindView(R.id.viewpager_setting)
    ViewPager mViewpagerSetting;

    private Unbinder unbinder;
    private SettingPagerHelper tabAdapter;
    private FragmentPagerAdapter pagerAdapter;

    private int jumpState;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mitu_setting);
        unbinder = ButterKnife.bind(this);
        readJumpState();
        setupContent();
        // Registered after setupContent, so events never reach a screen whose adapter or fragment
        // is not set.
        EventBus.getDefault().register(this);
    }

    private void readJumpState() {
        jumpState = getIntent().getIntExtra("jumpState",0);
    }

    private void createTabAdapter() {
        tabAdapter = new SettingPagerHelper(this);
    }

    private void setupContent() {
        // pagerAdapter is set only here, so single-fragment mode leaves it null.
        if (jumpState == 0) {
            createTabAdapter();
            pagerAdapter = tabAdapter.createAdapter();
            mViewpagerSetting.setAdapter(pagerAdapter);
        } else {
            BaseFragment fragment = null;

            switch (jumpState) {
                case 2:
                    fragment = LiveSettingAgeFragment.newInstance();
                    break;
                case 1:
                    fragment = LiveSettingNameFragment.newInstance();
                    break;
                case 3:
                    fragment = LiveSettingSexFragment.newInstance();
                    break;
            }

            fragment.setShowBack(true);
            getSupportFragmentManager().beginTransaction().replace(R.id.content,fragment).commit();
        }
    }
    /**
     * Runs on the main thread, as the ViewPager requires. Example with 3 pages: done at position 0
     * moves to 1, at 1 moves to 2, and at 2 saves and submits.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMsg(EventManager eventManager) {
        switch (eventManager.getFrom()) {
            case 4:
                // Returns before pagerAdapter is read, because it is null in single-fragment mode.
                if (jumpState != 0){
                    MatchUserInfo.getInstance().writeToCache(this);
                    submitUserInfo();
                    return;
                }

                int position = mViewpagerSetting.getCurrentItem();
                if (position + 1 < pagerAdapter.getCount()) {
                    mViewpagerSetting.setCurrentItem(position+1,true);
                } else {
                    MatchUserInfo.getInstance().writeToCache(this);
                    submitUserInfo();
                }
                break;
            default:
                break;
        }
    }

    private void submitUserInfo(){
        UpdateUserInfoRequest req = new UpdateUserInfoRequest(10027, new ResponseCallback() {
            @Override
            public void onResponse(BaseRequest request) {
                // Only the pager flow continues to the publish screen; single edits just close and
                // return to the caller.
                if (jumpState == 0){
                    MituMathPublishLiveActivity.start(UserInfoSettingActivity.this);
                }
                AppManager.updateProfile(MatchUserInfo.getInstance().getNickname(),MatchUserInfo.getInstance().getUserImage());
                finish();
            }

            @Override
            public void onFailure(BaseRequest request) {
            }
        });

        // The arguments go in the order user id, nickname, age, sex, taken from the singleton
        // after writeToCache.
        req.putParams(UserSession.getUserId(),MatchUserInfo.getInstance().getNickname(),MatchUserInfo.getInstance().getAge(),MatchUserInfo.getInstance().getSex());
        NetworkRequestManager.getInstance().sendRequest(this, req);
    }


    @Override
    protected void onDestroy() {
        unbinder.unbind();
        // Unregistering here stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
