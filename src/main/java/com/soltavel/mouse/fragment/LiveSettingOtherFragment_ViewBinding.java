/*
 * Assigns LiveSettingOtherFragment's nine view fields and clears them again, serving as the
 * Unbinder that ButterKnife.bind returns in the fragment's onCreateView. The constructor resolves
 * each id under source and checks the view's class. A layout that lacks any of these ids, or holds
 * another view class at one of them, fails when binding, with an error naming the quoted field.
 * The same holds for the two text labels beside the sex buttons.
 */
package com.soltavel.mouse.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltavel.mouse.R;

public class LiveSettingOtherFragment_ViewBinding implements Unbinder {
  private LiveSettingOtherFragment target;

  public LiveSettingOtherFragment_ViewBinding(LiveSettingOtherFragment target, View source) {
    this.target = target;

    target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
    target.mImUserImage = Utils.findRequiredViewAsType(source, R.id.im_user_image, "field 'mImUserImage'", ImageView.class);
    target.mTxtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'mTxtName'", EditText.class);
    target.mCleanUserName = Utils.findRequiredViewAsType(source, R.id.clean_userName, "field 'mCleanUserName'", ImageButton.class);
    target.mBtnMale = Utils.findRequiredViewAsType(source, R.id.btn_male, "field 'mBtnMale'", LinearLayout.class);
    target.mBtnFemale = Utils.findRequiredViewAsType(source, R.id.btn_female, "field 'mBtnFemale'", LinearLayout.class);
    target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    target.mTxBtnMale = Utils.findRequiredViewAsType(source, R.id.tx_btn_male, "field 'mTxBtnMale'", TextView.class);
    target.mTxBtnFemale = Utils.findRequiredViewAsType(source, R.id.tx_btn_female, "field 'mTxBtnFemale'", TextView.class);
  }

  @Override
  public void unbind() {
    LiveSettingOtherFragment target = this.target;
    // Clearing target first makes unbind single-use; calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, so the fragment must not touch these views after
    // onDestroyView.
    target.mBack = null;
    target.mImUserImage = null;
    target.mTxtName = null;
    target.mCleanUserName = null;
    target.mBtnMale = null;
    target.mBtnFemale = null;
    target.mBtnConfirm = null;
    target.mTxBtnMale = null;
    target.mTxBtnFemale = null;
  }
}
