/*
 * Sets the ViewPager field from source by id; findRequiredViewAsType throws if the view is absent
 * or of the wrong type. unbind nulls the field and throws if it is called a second time.
 */
package com.soltavel.mouse.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltavel.mouse.R;

public class UserInfoSettingActivity_ViewBinding implements Unbinder {
  private UserInfoSettingActivity target;

  public UserInfoSettingActivity_ViewBinding(UserInfoSettingActivity target, View source) {
    this.target = target;

    target.mViewpagerSetting = Utils.findRequiredViewAsType(source, R.id.viewpager_setting, "field 'mViewpagerSetting'", ViewPager.class);
  }

  @Override
  public void unbind() {
    UserInfoSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewpagerSetting = null;
  }
}
