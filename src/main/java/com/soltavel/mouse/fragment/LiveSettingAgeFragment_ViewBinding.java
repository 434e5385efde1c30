/*
 * Connects LiveSettingAgeFragment's view fields to the views in its inflated layout and later
 * detaches them; ButterKnife.bind in the fragment returns an instance of this class as its
 * Unbinder. The constructor looks up each required id under source and casts the view to the
 * field's type. When a view is missing or has the wrong type, the error names the quoted field.
 */
package com.soltavel.mouse.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltavel.mouse.R;
import com.weigan.loopview.LoopView;

public class LiveSettingAgeFragment_ViewBinding implements Unbinder {
  private LiveSettingAgeFragment target;

  public LiveSettingAgeFragment_ViewBinding(LiveSettingAgeFragment target, View source) {
    this.target = target;

    target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    target.mLoopViewYear = Utils.findRequiredViewAsType(source, R.id.loopView_year, "field 'mLoopViewYear'", LoopView.class);
    target.mLoopViewMonth = Utils.findRequiredViewAsType(source, R.id.loopView_month, "field 'mLoopViewMonth'", LoopView.class);
    target.mLoopViewDay = Utils.findRequiredViewAsType(source, R.id.loopView_day, "field 'mLoopViewDay'", LoopView.class);
  }

  @Override
  public void unbind() {
    LiveSettingAgeFragment target = this.target;
    // Clearing target first makes unbind single-use, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's view fields are null, so its listeners must not touch them once
    // onDestroyView has run.
    target.mBack = null;
    target.mTitle = null;
    target.mBtnConfirm = null;
    target.mLoopViewYear = null;
    target.mLoopViewMonth = null;
    target.mLoopViewDay = null;
  }
}
