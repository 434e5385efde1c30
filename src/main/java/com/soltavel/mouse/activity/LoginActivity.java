/*
 * Phone-number login screen where the user requests a PIN and logs in, with the network work
 * handled by a presenter. PhoneLoginPresenter is built with this activity as its view and returns
 * itself through setPresenter, which must happen before any click reaches onClick. The presenter
 * drives the screen back through showLoading, startCountdown and the two navigation methods. While
 * a PIN countdown runs, a Timer thread ticks once a second and countdownHandler applies each tick
 * to the PIN button on the main thread. onDestroy detaches the presenter and stops the countdown
 * before the views are unbound.
 */
package com.soltavel.mouse.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;
import butterknife.Unbinder;

import app.contract.PublishContract;
import app.presenter.PhoneLoginPresenter;

import com.soltavel.live.base.BaseActivity;
import com.soltavel.live.utils.ConnectionUtils;
import com.soltavel.live.views.customviews.MatchLoadingView;
import com.soltavel.mouse.R;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, PublishContract.PublishView {
    @BindView(R.id.username)             EditText      mUsername;
    @BindView(R.id.clean_userName)       ImageButton   mCleanUserName;
    @BindView(R.id.personal_identification_number)
    EditText mPersonalIdentificationNumber;
    @BindView(R.id.btn_get_pin)          TextView      mBtnGetPin;
    @BindView(R.id.btn_login)            Button        mBtnLogin;
    @BindView(R.id.root_view)            FrameLayout   mRootView;

    private PublishContract.MessageView presenter;

    private MatchLoadingView loadingView;

    private Unbinder unbinder;

    private Timer timer;                          // timer
    private CountdownTask countdownTask;          // timerTask
    /**
     * Starts at 61 because the first tick fires immediately and decrements it to 60, so the button
     * first shows 60; it is reset to 61 once it drops below zero.
     */
    private int countdownSeconds = 61;

    /**
     * Opens the screen only when ConnectionUtils reports an available network; otherwise the
     * intent is dropped without notice.
     */
    public static void startActivityIfAllowed(Context context, Intent intent) {
        if (ConnectionUtils.isNetworkAvailable(context)) {
            context.startActivity(intent);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivityIfAllowed(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // Binding comes first because every step after it uses the bound fields, such as mRootView
        // and the buttons.
        unbinder = ButterKnife.bind(this);
        initPresenter();
        initLoadingView();
        bindClickListeners();
        bindTextWatchers();
    }

    private void initPresenter() {
        // The new instance is not stored here; the presenter field is filled only through
        // setPresenter.
        new PhoneLoginPresenter(this, this);
    }

    @Override
    public void setPresenter(PublishContract.MessageView presenter) {
        this.presenter = presenter;
    }

    private void initLoadingView() {
        loadingView = new MatchLoadingView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(layoutParams);
        mRootView.addView(loadingView);
        // The loading view starts hidden. showLoading only toggles its visibility.
        showLoading(false);
    }

    private void bindClickListeners() {
        mBtnLogin.setOnClickListener(this);
        mBtnGetPin.setOnClickListener(this);
        mCleanUserName.setOnClickListener(this);
        mRootView.setOnClickListener(this);
    }

    private void bindTextWatchers() {
        // One watcher serves both fields because afterTextChanged re-reads both, so an edit to
        // either one refreshes the login button.
        InputWatcher watcher = new InputWatcher();
        mUsername.addTextChangedListener(watcher);
        mPersonalIdentificationNumber.addTextChangedListener(watcher);
    }

    @Override
    @OnTouch(R.id.loginView)
    public boolean onTouch(View view, MotionEvent motionEvent) {
        hideKeyboard();

        return false;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mUsername.getWindowToken(), 0);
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
    public void onClick(View v) {
        int id = v.getId();
        // Ids are compared against the bound views' own ids. Login trims both inputs, while getPin
        // below passes the number untrimmed.
        if (id == mBtnLogin.getId()) {
            String phoneNum = mUsername.getText().toString();
            String PIN = mPersonalIdentificationNumber.getText().toString();
            presenter.login(phoneNum.trim(),PIN.trim());
        } else if (id == mBtnGetPin.getId()) {
            String phoneNum = mUsername.getText().toString();
            presenter.getPin(phoneNum);
        } else if (id == mCleanUserName.getId()) {
            mUsername.setText("");
        } else if (id == mRootView.getId()) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void startCountdown() {
        /* timer handle */
        mBtnGetPin.setEnabled(false);
        // A daemon Timer with delay 0 and period 1000 ticks once immediately and then every
        // second; the PIN button stays disabled until the handler sees the counter fall below
        // zero.
        timer = new Timer(true);
        countdownTask = new CountdownTask();
        timer.schedule(countdownTask, 0, 1000);
    }

    @Override
    public void goToUserInfoSetting() {
        showLoading(false);
        // finish after starting the next screen removes the login screen from the back stack.
        UserInfoSettingActivity.start(this, 0);
        finish();
    }

    @Override
    public void goToPublish() {
        showLoading(false);
        MituMathPublishLiveActivity.start(this);
        finish();
    }

    /**
     * TimerTask Subclass
     */
    private class CountdownTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread, so it only changes the counter and posts message 0; every
            // view update happens in countdownHandler, which was created on the main thread.
            countdownSeconds--;
            countdownHandler.sendEmptyMessage(0);
        }
    }

    private void stopCountdown() {
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Example: ticks show 60, 59, down to 0; the 62nd tick makes the counter -1, which re-enables
     * the button, restores its label, resets the counter and cancels the timer.
     */
    private Handler countdownHandler = new Handler() {   // handle
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (countdownSeconds < 0) {
                        mBtnGetPin.setEnabled(true);
                        mBtnGetPin.setText("获取验证码");
                        // Reset before stopping so the next startCountdown begins again from 61.
                        countdownSeconds = 61;
                        stopCountdown();
                    } else {
                        String remainSeconds = "重新获取验证码（" + countdownSeconds + "）";
                        mBtnGetPin.setText(remainSeconds);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * activity destroy
     */
    @Override
    protected void onDestroy() {
        presenter.onDetach();
        // The countdown and its queued ticks are stopped before views are unbound, since its
        // ticks write to mBtnGetPin.
        stopCountdown();
        // Passing null removes every pending message and callback queued on this handler.
        countdownHandler.removeCallbacksAndMessages(null);
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     *  TextWatcher
     */
    class InputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields are re-read instead of using s, because the watcher cannot tell which
            // field changed; the login button is enabled only when both trimmed values are
            // non-empty, so input made only of spaces keeps it disabled.
            String userName = mUsername.getText().toString().trim();
            String pin = mPersonalIdentificationNumber.getText().toString().trim();
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pin)) {
                mBtnLogin.setEnabled(false);
            } else {
                mBtnLogin.setEnabled(true);
            }
        }
    }


}
