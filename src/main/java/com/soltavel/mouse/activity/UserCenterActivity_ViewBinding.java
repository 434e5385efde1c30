/*
 * Assigns each annotated field of UserCenterActivity by looking up its view id in source.
 * Utils.findRequiredViewAsType throws when a view is absent or of the wrong type. The feedback row
 * gets a debouncing listener that forwards to onClick. unbind nulls every field and removes that
 * listener, and it can run only once.
 */
package com.soltavel.mouse.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltavel.mouse.R;

public class UserCenterActivity_ViewBinding implements Unbinder {
  private UserCenterActivity target;

  /**
   * Kept so unbind can detach the listener from this view.
   */
  private View layoutFeedbackView;

  public UserCenterActivity_ViewBinding(final UserCenterActivity target, View source) {
    this.target = target;

    View view;
    target.mGoBack = Utils.findRequiredViewAsType(source, R.id.goBack, "field 'mGoBack'", ImageView.class);
    target.mSelfCreateTitlebar = Utils.findRequiredViewAsType(source, R.id.self_create_titlebar, "field 'mSelfCreateTitlebar'", RelativeLayout.class);
    target.mUserImage = Utils.findRequiredViewAsType(source, R.id.user_image, "field 'mUserImage'", ImageView.class);
    target.mLayoutUserImage = Utils.findRequiredViewAsType(source, R.id.layout_user_image, "field 'mLayoutUserImage'", LinearLayout.class);
    target.mUserNickname = Utils.findRequiredViewAsType(source, R.id.user_nickname, "field 'mUserNickname'", TextView.class);
    target.mLayoutNickname = Utils.findRequiredViewAsType(source, R.id.layout_nickname, "field 'mLayoutNickname'", LinearLayout.class);
    target.mUserSex = Utils.findRequiredViewAsType(source, R.id.user_sex, "field 'mUserSex'", TextView.class);
    target.mLayoutUserSex = Utils.findRequiredViewAsType(source, R.id.layout_user_sex, "field 'mLayoutUserSex'", LinearLayout.class);
    target.mUserAge = Utils.findRequiredViewAsType(source, R.id.user_age, "field 'mUserAge'", TextView.class);
    target.mLayoutUserAge = Utils.findRequiredViewAsType(source, R.id.layout_user_age, "field 'mLayoutUserAge'", LinearLayout.class);
    // The description string only appears in the exception thrown when the view is missing.
    view = Utils.findRequiredView(source, R.id.layout_feedback, "method 'onClick'");
    layoutFeedbackView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself, so a
    // double tap opens the feedback page once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserCenterActivity target = this.target;
    // A second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGoBack = null;
    target.mSelfCreateTitlebar = null;
    target.mUserImage = null;
    target.mLayoutUserImage = null;
    target.mUserNickname = null;
    target.mLayoutNickname = null;
    target.mUserSex = null;
    target.mLayoutUserSex = null;
    target.mUserAge = null;
    target.mLayoutUserAge = null;

    layoutFeedbackView.setOnClickListener(null);
    layoutFeedbackView = null;
  }
}
