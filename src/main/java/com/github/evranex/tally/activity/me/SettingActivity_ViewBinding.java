/*
 * Copies four views from the layout into SettingActivity's public fields by id, and clears them
 * again in unbind. findRequiredViewAsType fails when a view is missing or has another type, and
 * the quoted field name goes into that error.
 */
package com.github.evranex.tally.activity.me;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.evranex.tally.R;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class SettingActivity_ViewBinding implements Unbinder {
  public SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Searches the whole window's decor view, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    // The target is kept so unbind can clear the same instance's fields.
    this.target = target;

    target.mLogoutStv = Utils.findRequiredViewAsType(source, R.id.stv_logout, "field 'mLogoutStv'", SuperTextView.class);
    target.mDeleteAccountStv = Utils.findRequiredViewAsType(source, R.id.stv_delete_account, "field 'mDeleteAccountStv'", SuperTextView.class);
    target.tvPageMeRegister = Utils.findRequiredViewAsType(source, R.id.tv_page_me_register, "field 'tvPageMeRegister'", TextView.class);
    target.tvPageMePrivacy = Utils.findRequiredViewAsType(source, R.id.tv_page_me_privacy, "field 'tvPageMePrivacy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // unbind works once: the first call nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the activity's references to its views.
    target.mLogoutStv = null;
    target.mDeleteAccountStv = null;
    target.tvPageMeRegister = null;
    target.tvPageMePrivacy = null;
  }
}
