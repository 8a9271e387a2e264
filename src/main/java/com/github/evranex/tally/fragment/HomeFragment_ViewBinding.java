/*
 * Connects HomeFragment's thirteen view fields to the views of a layout and disconnects them
 * again. The constructor looks up each id under source and writes the result directly into the
 * target's field. unbind is meant to run once, after which the fragment holds none of these views.
 */
package com.github.evranex.tally.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.evranex.tally.R;
import com.xuexiang.xui.widget.layout.XUILinearLayout;

public class HomeFragment_ViewBinding implements Unbinder {
  public HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    // The target is kept so that unbind can null the same fields later.
    this.target = target;

    // Each lookup throws with a message naming the field when the id is absent under source or its
    // view is not of the requested type.
    target.tvAttendancePeriod = Utils.findRequiredViewAsType(source, R.id.tv_attendance_period, "field 'tvAttendancePeriod'", TextView.class);
    target.ivNextMonth = Utils.findRequiredViewAsType(source, R.id.iv_next_month, "field 'ivNextMonth'", ImageView.class);
    target.ivPreMonth = Utils.findRequiredViewAsType(source, R.id.iv_pre_month, "field 'ivPreMonth'", ImageView.class);
    target.tvMonthSalary = Utils.findRequiredViewAsType(source, R.id.tv_month_salary, "field 'tvMonthSalary'", TextView.class);
    target.tvSalaryOvertime = Utils.findRequiredViewAsType(source, R.id.tv_salary_overtime, "field 'tvSalaryOvertime'", TextView.class);
    target.tvSalaryPiecework = Utils.findRequiredViewAsType(source, R.id.tv_salary_piecework, "field 'tvSalaryPiecework'", TextView.class);
    target.tvSalaryVacate = Utils.findRequiredViewAsType(source, R.id.tv_salary_vacate, "field 'tvSalaryVacate'", TextView.class);
    // The three record buttons are bound as XUILinearLayout, the type HomeFragment declares and
    // attaches its click listener to.
    target.btnRecordOvertime = Utils.findRequiredViewAsType(source, R.id.btn_record_overtime, "field 'btnRecordOvertime'", XUILinearLayout.class);
    target.btnRecordPiecework = Utils.findRequiredViewAsType(source, R.id.btn_record_piecework, "field 'btnRecordPiecework'", XUILinearLayout.class);
    target.btnRecordVacate = Utils.findRequiredViewAsType(source, R.id.btn_record_vacate, "field 'btnRecordVacate'", XUILinearLayout.class);
    target.rvDateStatistics = Utils.findRequiredViewAsType(source, R.id.rv_date_statistics, "field 'rvDateStatistics'", RecyclerView.class);
    target.llEventDescWrapper = Utils.findRequiredViewAsType(source, R.id.ll_event_desc_wrapper, "field 'llEventDescWrapper'", LinearLayout.class);
    target.tvEventDesc = Utils.findRequiredViewAsType(source, R.id.tv_event_desc, "field 'tvEventDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second call finds the target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the guard above rejects any later
    // call.
    this.target = null;

    // Nulling every field releases the views from the fragment, so they are not kept past the
    // layout's lifetime.
    target.tvAttendancePeriod = null;
    target.ivNextMonth = null;
    target.ivPreMonth = null;
    target.tvMonthSalary = null;
    target.tvSalaryOvertime = null;
    target.tvSalaryPiecework = null;
    target.tvSalaryVacate = null;
    target.btnRecordOvertime = null;
    target.btnRecordPiecework = null;
    target.btnRecordVacate = null;
    target.rvDateStatistics = null;
    target.llEventDescWrapper = null;
    target.tvEventDesc = null;
  }
}
