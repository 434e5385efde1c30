/*
 * Fills the fragment's six view fields from the inflated view by id and nulls them again on
 * unbind. The constructor keeps the target so that unbind can reach its fields. A second unbind
 * finds the target already cleared and throws.
 */
package com.soltavel.mouse.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltavel.mouse.R;

public class LiveSettingSexFragment_ViewBinding implements Unbinder {
  private LiveSettingSexFragment target;

  public LiveSettingSexFragment_ViewBinding(LiveSettingSexFragment target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has another type; the quoted string names
    // the field in that error.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
    target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    target.mTxBtnMale = Utils.findRequiredViewAsType(source, R.id.tx_btn_male, "field 'mTxBtnMale'", TextView.class);
    target.mBtnMale = Utils.findRequiredViewAsType(source, R.id.btn_male, "field 'mBtnMale'", LinearLayout.class);
    target.mTxBtnFemale = Utils.findRequiredViewAsType(source, R.id.tx_btn_female, "field 'mTxBtnFemale'", TextView.class);
    target.mBtnFemale = Utils.findRequiredViewAsType(source, R.id.btn_female, "field 'mBtnFemale'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LiveSettingSexFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any repeated unbind hits the check above and
    // throws.
    this.target = null;

    target.mBack = null;
    target.mBtnConfirm = null;
    target.mTxBtnMale = null;
    target.mBtnMale = null;
    target.mTxBtnFemale = null;
    target.mBtnFemale = null;
  }
}
