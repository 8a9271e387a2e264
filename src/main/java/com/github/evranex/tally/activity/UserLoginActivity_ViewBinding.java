/*
 * Copies the login screen's views into UserLoginActivity's fields and later clears them. The
 * one-argument constructor searches under the window's decor view; the two-argument one resolves
 * each id under the given root. findRequiredViewAsType throws if a view is missing or not of the
 * expected class, so a layout without any of these ids fails at bind time rather than later.
 * unbind drops the target first and then nulls each field, so it works only once.
 */
package com.github.evranex.tally.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.evranex.tally.R;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;

public class UserLoginActivity_ViewBinding implements Unbinder {
  public UserLoginActivity target;

  @UiThread
  public UserLoginActivity_ViewBinding(UserLoginActivity target) {
    // Uses the window's decor view, so the content layout must already be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserLoginActivity_ViewBinding(UserLoginActivity target, View source) {
    this.target = target;

    // The quoted field name appears only in the error message when the id is absent or has the
    // wrong type.
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", MaterialEditText.class);
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'etVerifyCode'", MaterialEditText.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", SuperButton.class);
    target.btnGetVerifyCode = Utils.findRequiredViewAsType(source, R.id.btn_get_verify_code, "field 'btnGetVerifyCode'", RoundButton.class);
    target.tvUserRegister = Utils.findRequiredViewAsType(source, R.id.tv_user_register, "field 'tvUserRegister'", TextView.class);
    target.tvUserPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_user_privacy, "field 'tvUserPrivacy'", TextView.class);
    target.wechatLoginBtn = Utils.findRequiredViewAsType(source, R.id.iv_wechat_login, "field 'wechatLoginBtn'", ImageView.class);
    target.weChatLayout = Utils.findRequiredViewAsType(source, R.id.ll_wechat, "field 'weChatLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserLoginActivity target = this.target;
    // A second unbind finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each bound field releases the views from the activity after unbinding.
    target.etPhoneNumber = null;
    target.etVerifyCode = null;
    target.btnLogin = null;
    target.btnGetVerifyCode = null;
    target.tvUserRegister = null;
    target.tvUserPrivacy = null;
    target.wechatLoginBtn = null;
    target.weChatLayout = null;
  }
}
