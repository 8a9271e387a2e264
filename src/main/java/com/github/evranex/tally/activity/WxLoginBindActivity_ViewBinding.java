/*
 * Copies the bind screen's views into WxLoginBindActivity's fields and clears them on unbind. The
 * one-argument constructor searches under the window's decor view, and each lookup throws if its
 * id is missing or has the wrong view class. unbind clears the target reference before nulling the
 * fields, so it can run only once.
 */
package com.github.evranex.tally.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.evranex.tally.R;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;

public class WxLoginBindActivity_ViewBinding implements Unbinder {
  public WxLoginBindActivity target;

  @UiThread
  public WxLoginBindActivity_ViewBinding(WxLoginBindActivity target) {
    // Relies on the content layout already being set, since lookups start at the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WxLoginBindActivity_ViewBinding(WxLoginBindActivity target, View source) {
    this.target = target;

    // Every lookup uses the wx_bind ids, so the layout must define each of them.
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_wx_bind_phone_number, "field 'etPhoneNumber'", MaterialEditText.class);
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_wx_bind_verify_code, "field 'etVerifyCode'", MaterialEditText.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_wx_bind_login, "field 'btnLogin'", SuperButton.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_wx_bind_cancel, "field 'btnCancel'", SuperButton.class);
    target.btnGetVerifyCode = Utils.findRequiredViewAsType(source, R.id.btn_wx_bind_get_verify_code, "field 'btnGetVerifyCode'", RoundButton.class);
    target.tvUserRegister = Utils.findRequiredViewAsType(source, R.id.tv_wx_bind_register, "field 'tvUserRegister'", TextView.class);
    target.tvUserPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_wx_bind_privacy, "field 'tvUserPrivacy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WxLoginBindActivity target = this.target;
    // A repeated unbind throws IllegalStateException because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the references lets the views be released while the activity object may still
    // exist.
    target.etPhoneNumber = null;
    target.etVerifyCode = null;
    target.btnLogin = null;
    target.btnCancel = null;
    target.btnGetVerifyCode = null;
    target.tvUserRegister = null;
    target.tvUserPrivacy = null;
  }
}
