/*
 * Binds the two views that AttendancePeriodActivity uses into its public fields and clears them
 * again on unbind, using ButterKnife helpers.
 */
package com.github.evranex.tally.activity.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.evranex.tally.R;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class AttendancePeriodActivity_ViewBinding implements Unbinder {
  public AttendancePeriodActivity target;

  @UiThread
  public AttendancePeriodActivity_ViewBinding(AttendancePeriodActivity target) {
    // With no root view given, views are searched from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AttendancePeriodActivity_ViewBinding(AttendancePeriodActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field when the id is absent or the
    // view has another type.
    target.stv_setting_attendance_period = Utils.findRequiredViewAsType(source, R.id.stv_setting_attendance_period, "field 'stv_setting_attendance_period'", SuperTextView.class);
    target.btn_setting_attendance_period_form_save = Utils.findRequiredViewAsType(source, R.id.btn_setting_attendance_period_form_save, "field 'btn_setting_attendance_period_form_save'", SuperButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttendancePeriodActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stv_setting_attendance_period = null;
    target.btn_setting_attendance_period_form_save = null;
  }
}
