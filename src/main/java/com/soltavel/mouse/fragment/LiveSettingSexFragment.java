/*
 * Lets the user choose male or female for the match profile and save the choice. When the view is
 * created, it wires the click listeners, loads the stored value from MatchUserInfo into the sex
 * field and highlights the matching button. Tapping an option only changes the field and the
 * highlight. Confirm writes the value back and posts an EventManager with code 4 on the default
 * EventBus. ButterKnife binds the views in onCreateView and releases them in onDestroyView, so the
 * view fields are usable only between those two calls.
 */
package com.soltavel.mouse.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.soltavel.live.base.BaseFragment;
import com.soltavel.live.model.EventManager;
import com.soltavel.live.model.MatchUserInfo;
import com.soltavel.mouse.R;

import org.greenrobot.eventbus.EventBus;

public class LiveSettingSexFragment extends BaseFragment implements View.OnClickListener {


    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;

    @BindView(R.id.tx_btn_male)
    TextView mTxBtnMale;
    @BindView(R.id.btn_male)
    LinearLayout mBtnMale;
    @BindView(R.id.tx_btn_female)
    TextView mTxBtnFemale;
    @BindView(R.id.btn_female)
    LinearLayout mBtnFemale;
    private Unbinder unbinder;

    // 0 = not set, 1 = male, 2 = female
    private int sex;

    public static BaseFragment newInstance() {
        return new LiveSettingSexFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.fragment_mitu_livesettingsex, null);
        // The Unbinder is kept so that onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both calls touch the bound views, so they must run after onCreateView has bound them.
        setClickListeners();
        loadSex();
        mBack.setVisibility(View.VISIBLE);
    }


    private void loadSex() {
        sex = MatchUserInfo.getInstance().getSex();
        updateSexButtons();
    }

    private void setClickListeners() {
        mBack.setOnClickListener(this);
        mBtnMale.setOnClickListener(this);
        mBtnFemale.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

    }

    private void updateSexButtons() {
        // With 0 (not set), nothing is highlighted and each button keeps the background from the
        // layout.
        if (sex == 0) {
            return;
        }
        // Any value other than 1 counts as female here. For example, sex 2 gives male the normal
        // background and female the selected one.
        mBtnMale.setBackgroundResource(sex == 1 ? R.drawable.match_setting_sex_bg_selected : R.drawable.match_setting_sex_bg_normal);
        mBtnFemale.setBackgroundResource(sex == 1 ? R.drawable.match_setting_sex_bg_normal : R.drawable.match_setting_sex_bg_selected);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back finishes the whole host activity rather than just this fragment.
                getActivity().finish();
                break;
            case R.id.btn_confirm:
                // If no option was tapped, this saves the loaded value unchanged, which can still
                // be 0.
                MatchUserInfo.getInstance().setSex(sex);
                EventBus.getDefault().post(new EventManager(4, null));
                break;
            case R.id.btn_male:
                // Nothing is saved here; the choice is stored only when confirm is tapped.
                sex = 1;
                updateSexButtons();
                break;
            case R.id.btn_female:
                sex = 2;
                updateSexButtons();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the view fields, so no view may be touched after this call.
        unbinder.unbind();
        super.onDestroyView();
    }

}
