/*
 * Assigns LiveSettingNameFragment's four view fields and later clears them, serving as the
 * Unbinder that ButterKnife.bind returns. Every lookup is required. A layout that lacks one of
 * these ids, or has a different view type there, fails when binding, with an error naming the
 * quoted field.
 */
package com.soltavel.mouse.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltavel.mouse.R;

public class LiveSettingNameFragment_ViewBinding implements Unbinder {
  private LiveSettingNameFragment target;

  public LiveSettingNameFragment_ViewBinding(LiveSettingNameFragment target, View source) {
    this.target = target;

    target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
    target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    target.mTxtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'mTxtName'", EditText.class);
    target.mCleanUserName = Utils.findRequiredViewAsType(source, R.id.clean_userName, "field 'mCleanUserName'", ImageButton.class);
  }

  @Override
  public void unbind() {
    LiveSettingNameFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind throws instead of clearing again.
    this.target = null;

    target.mBack = null;
    target.mBtnConfirm = null;
    target.mTxtName = null;
    target.mCleanUserName = null;
  }
}
