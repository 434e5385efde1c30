/*
 * Edits the user's nickname. The text field is prefilled from MatchUserInfo, a clear button
 * empties it, and confirm trims the text. An empty result is refused with a toast; otherwise the
 * nickname is stored back and an EventBus event is posted. A single onClick serves all three
 * buttons by switching on the clicked view's id.
 */
package com.soltavel.mouse.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.soltavel.live.base.BaseFragment;
import com.soltavel.live.model.EventManager;
import com.soltavel.live.model.MatchUserInfo;
import com.soltavel.live.utils.ToastUtils;
import com.soltavel.mouse.R;

import org.greenrobot.eventbus.EventBus;

public class LiveSettingNameFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.back)
    ImageView mBack;

    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;

    @BindView(R.id.txt_name)
    EditText mTxtName;

    @BindView(R.id.clean_userName)
    ImageButton mCleanUserName;

    /**
     * Holds the value loaded at startup and, after a confirm, the trimmed text that was saved.
     */
    private String nickname;
    private Unbinder unbinder;

    public LiveSettingNameFragment() {
        // Required empty public constructor
    }

    public static BaseFragment newInstance() {
        return new LiveSettingNameFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = View.inflate(activity, R.layout.fragment_mitu_livesettingname, null);
        unbinder = ButterKnife.bind(LiveSettingNameFragment.this,mView);
        return mView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindListeners();
        loadNickname();
        // Unlike the other settings fragments, this one always shows the back arrow, whatever
        // showBack says.
        mBack.setVisibility(View.VISIBLE);
    }

    private void loadNickname(){
        nickname = MatchUserInfo.getInstance().getNickname();
        mTxtName.setText(nickname);
    }

    private void bindListeners(){
        mBack.setOnClickListener(this);
        mCleanUserName.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clean_userName:
                // Only empties the field; the stored nickname is unchanged until confirm.
                mTxtName.setText("");
                break;
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.btn_confirm:
                // Trimming happens before the empty check, so input of only spaces counts as empty
                // and nothing is stored.
                nickname = mTxtName.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.showLiveToast(getContext(), "昵称不能为空");
                    return;
                }
                MatchUserInfo.getInstance().setNickname(nickname);
                // The same code-4 event with no payload that the age and other settings screens
                // post after saving.
                EventBus.getDefault().post(new EventManager(4, null));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding happens before the superclass call; after this, mTxtName and the buttons are
        // null.
        unbinder.unbind();
        super.onDestroyView();
    }
}
