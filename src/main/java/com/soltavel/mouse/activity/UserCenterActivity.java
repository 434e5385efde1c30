/*
 * Shows the current profile from the MatchUserInfo singleton and routes each row to its editor.
 * Views are bound by ButterKnife in onCreate and released in onDestroy. Each resume re-reads the
 * singleton, so edits made in UserInfoSettingActivity appear on return. A picked photo path
 * becomes a file URI that is stored in the singleton and shown at once.
 */
package com.soltavel.mouse.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.soltavel.live.base.RightSwipeActivity;
import com.soltavel.live.model.MatchUserInfo;
import com.soltavel.mouse.R;

import java.io.File;

import t.ImageLoader;
import u.PhotoPicker;

public class UserCenterActivity extends RightSwipeActivity implements  PhotoPicker.PhotoCallback, View.OnClickListener {
    private static final String logTag = UserCenterActivity.class.getSimpleName();

    /**
     * Created on first use and reused after that; its callback is this activity.
     */
    private PhotoPicker imagePicker;

    public static void start(Context context) {
        Intent starter = new Intent(context, UserCenterActivity.class);
        context.startActivity(starter);
    }

    @BindView(R.id.goBack)
    ImageView mGoBack;
    @BindView(R.id.self_create_titlebar)
    RelativeLayout mSelfCreateTitlebar;
    @BindView(R.id.user_image)
    ImageView mUserImage;
    @BindView(R.id.layout_user_image)
    LinearLayout mLayoutUserImage;
    @BindView(R.id.user_nickname)
    TextView mUserNickname;
    @BindView(R.id.layout_nickname)
    LinearLayout mLayoutNickname;
    @BindView(R.id.user_sex)
    TextView mUserSex;
    @BindView(R.id.layout_user_sex)
    LinearLayout mLayoutUserSex;
    @BindView(R.id.user_age)
    TextView mUserAge;
    @BindView(R.id.layout_user_age)
    LinearLayout mLayoutUserAge;

    private Unbinder unbinder;
    private String nickname;
    /**
     * Only 1 displays as 男; any other value, including 0, displays as 女.
     */
    private int sex;
    private String age;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mitu_user_center);
        unbinder = ButterKnife.bind(this);
        // Five rows get this listener here. The feedback row gets its listener from the generated
        // binding's @OnClick, and both lead to onClick.
        bindClickListeners();
    }

    /**
     * Runs on every return to this screen, so values saved by the settings screen show without
     * restarting.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mUserNickname.setText("");
        mUserSex.setText("");
        mUserAge.setText("");
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        nickname = MatchUserInfo.getInstance().getNickname();
        sex = MatchUserInfo.getInstance().getSex();
        age = MatchUserInfo.getInstance().getAge();
        mUserNickname.setText(nickname);
        mUserSex.setText((sex == 1) ? "男" : "女");
        mUserAge.setText(age);
        ImageLoader.getInstance().load(this, MatchUserInfo.getInstance().getUserImage(), R.drawable.default_center_user_icon,
                R.drawable.default_center_user_icon, mUserImage);
    }

    private void bindClickListeners() {
        mGoBack.setOnClickListener(this);
        mLayoutUserImage.setOnClickListener(this);
        mLayoutNickname.setOnClickListener(this);
        mLayoutUserSex.setOnClickListener(this);
        mLayoutUserAge.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Clears the bound fields and the feedback listener before the activity is torn down.
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * Dispatches on view id. The codes 1 for nickname, 3 for sex and 2 for age must match the
     * switch in UserInfoSettingActivity.
     */
    @OnClick(R.id.layout_feedback)
    @Override
    public void onClick(View v) {
        if (v.getId() == mGoBack.getId()) {
            finish();
        } else if (v.getId() == mLayoutUserImage.getId()) {
            openImagePicker();
        } else if (v.getId() == mLayoutNickname.getId()) {
            openSettingPage(1);
        } else if (v.getId() == mLayoutUserSex.getId()) {
            openSettingPage(3);
        } else if (v.getId() == mLayoutUserAge.getId()) {
            openSettingPage(2);
        } else if (v.getId() == R.id.layout_feedback){
            startActivity(new Intent(this, FeedBackActiviy.class));
        }
    }

    private void openSettingPage(int state) {
        UserInfoSettingActivity.start(this,state);
    }

    private void openImagePicker() {
        if (imagePicker == null) {
            imagePicker = new PhotoPicker();
            imagePicker.setCallback(this);
        }
        imagePicker.pickPhoto(this);
    }

    /**
     * The picked value is treated as a local file path; Uri.fromFile turns it into a file URI
     * string before it is stored and loaded.
     */
    @Override
    public void onPhotoPicked(String url) {
        String uri = Uri.fromFile(new File(url)).toString();
        MatchUserInfo.getInstance().setUserImage(uri);
        ImageLoader.getInstance().load(this, uri, R.drawable.default_center_user_icon,
                R.drawable.default_center_user_icon, mUserImage);
    }
}
