/*
 * Binds LoginActivity's annotated view fields by looking up each id in the given source view, and
 * forwards touches on the loginView view to the activity's onTouch. unbind clears those fields and
 * removes the touch listener. Because the first unbind sets target to null, a second call throws
 * IllegalStateException. Since unbind nulls the activity's view fields, anything that writes to
 * them, such as countdown ticks, has to stop before it runs.
 */
package com.soltavel.mouse.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltavel.mouse.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View loginView;

  @SuppressLint("ClickableViewAccessibility")
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if an id is missing or has the wrong type; the quoted string
    // names the field in that error message.
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsername'", EditText.class);
    target.mCleanUserName = Utils.findRequiredViewAsType(source, R.id.clean_userName, "field 'mCleanUserName'", ImageButton.class);
    target.mPersonalIdentificationNumber = Utils.findRequiredViewAsType(source, R.id.personal_identification_number, "field 'mPersonalIdentificationNumber'", EditText.class);
    target.mBtnGetPin = Utils.findRequiredViewAsType(source, R.id.btn_get_pin, "field 'mBtnGetPin'", TextView.class);
    target.mBtnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.loginView, "method 'onTouch'");
    loginView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUsername = null;
    target.mCleanUserName = null;
    target.mPersonalIdentificationNumber = null;
    target.mBtnGetPin = null;
    target.mBtnLogin = null;
    target.mRootView = null;

    // loginView is kept as a field only so that its listener can be removed here.
    loginView.setOnTouchListener(null);
    loginView = null;
  }
}
