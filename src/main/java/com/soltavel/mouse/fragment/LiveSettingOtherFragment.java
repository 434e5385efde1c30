/*
 * Edits nickname, profile photo and sex on one screen. All three are loaded from MatchUserInfo and
 * written back together only when confirm is pressed with a non-empty trimmed nickname. Until
 * then, choices live in the nickname, userImagePath and sex fields. The sex buttons set sex and
 * restyle themselves. Tapping the photo opens a PhotoPicker, whose callback turns the chosen file
 * into a URI string and shows it. Confirm posts an EventBus event after storing.
 */
package com.soltavel.mouse.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.soltavel.live.base.BaseFragment;
import com.soltavel.live.model.EventManager;
import com.soltavel.live.model.MatchUserInfo;
import com.soltavel.live.utils.ToastUtils;
import com.soltavel.mouse.R;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import t.ImageLoader;
import u.PhotoPicker;

public class LiveSettingOtherFragment extends BaseFragment implements View.OnClickListener , PhotoPicker.PhotoCallback{

    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.im_user_image)
    ImageView mImUserImage;
    @BindView(R.id.txt_name)
    EditText mTxtName;
    @BindView(R.id.clean_userName)
    ImageButton mCleanUserName;
    @BindView(R.id.btn_male)
    LinearLayout mBtnMale;
    @BindView(R.id.btn_female)
    LinearLayout mBtnFemale;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    @BindView(R.id.tx_btn_male)
    TextView mTxBtnMale;
    @BindView(R.id.tx_btn_female)
    TextView mTxBtnFemale;
    Unbinder unbinder;

    private String nickname;
    private String userImagePath;
    private int sex = 0;
    /**
     * Created on the first photo tap and reused after that.
     */
    private PhotoPicker photoPicker;

    public LiveSettingOtherFragment() {
        // Required empty public constructor
    }

    public static BaseFragment newInstance() {
        return new LiveSettingOtherFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = View.inflate(activity, R.layout.fragment_mitu_livesettingother, null);
        unbinder = ButterKnife.bind(LiveSettingOtherFragment.this,mView);
        return mView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindListeners();
        loadUserInfo();
        if (showBack) {
            mBack.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.INVISIBLE);
        }
    }

    private void loadUserInfo(){
        nickname = MatchUserInfo.getInstance().getNickname();
        // userImagePath starts as the stored value, so confirming without picking a photo writes
        // the same image back.
        userImagePath = MatchUserInfo.getInstance().getUserImage();
        sex = MatchUserInfo.getInstance().getSex();
        // Styles the buttons before any tap, so a stored sex of 1 or 2 already shows as selected.
        updateSexButtons();

        mTxtName.setText(nickname);
        // The same default icon drawable is passed for both drawable arguments.
        ImageLoader.getInstance().load(this, MatchUserInfo.getInstance().getUserImage(),
                R.drawable.default_center_user_icon, R.drawable.default_center_user_icon, mImUserImage);
    }

    private void bindListeners(){
        mBack.setOnClickListener(this);
        mImUserImage.setOnClickListener(this);
        mCleanUserName.setOnClickListener(this);
        mBtnMale.setOnClickListener(this);
        mBtnFemale.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clean_userName:
                mTxtName.setText("");
                break;
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.btn_confirm:
                nickname = mTxtName.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.showLiveToast(getContext(), "昵称不能为空");
                    return;
                }
                MatchUserInfo.getInstance().setNickname(nickname);
                // Saves either the stored image or the URI from the latest pick; sex is saved as 0
                // if it was never stored or chosen.
                MatchUserInfo.getInstance().setUserImage(userImagePath);
                MatchUserInfo.getInstance().setSex(sex);
                EventBus.getDefault().post(new EventManager(4, null));
                break;
            case R.id.im_user_image:
                openPhotoPicker();
                break;
            case R.id.btn_male:
                sex = 1;
                updateSexButtons();
                break;
            case R.id.btn_female:
                sex = 2;
                updateSexButtons();
                break;
        }
    }

    // sex: 0 = not set, 1 = male, 2 = female
    private void updateSexButtons(){
        // With sex 0, neither background changes and both keep the layout's own look; any nonzero
        // value other than 1 highlights the female button.
        if (sex != 0) {
            mBtnMale.setBackgroundResource(sex == 1 ? R.drawable.match_setting_sex_bg_selected : R.drawable.match_setting_sex_bg_normal);
            mBtnFemale.setBackgroundResource(sex != 1 ? R.drawable.match_setting_sex_bg_selected : R.drawable.match_setting_sex_bg_normal);
        }
    }

    private void openPhotoPicker() {
        // The callback is registered only when the picker is created, so every pick on the reused
        // instance reports back to this fragment.
        if (photoPicker == null) {
            photoPicker = new PhotoPicker();
            photoPicker.setCallback(this);
        }
        photoPicker.pickPhoto(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPhotoPicked(String photoPath) {
        this.userImagePath = Uri.fromFile(new File(photoPath)).toString();
        ImageLoader.getInstance().load(this, userImagePath,
                R.drawable.default_center_user_icon, R.drawable.default_center_user_icon, mImUserImage);
    }
}
