/*
 * Connects StatisticsFragment's view fields to one inflated layout and disconnects them again. The
 * constructor runs on the UI thread with the fragment and its root view, looks up each id and
 * assigns the cast view. unbind nulls the same fields, so the fragment keeps no views once its
 * view is destroyed. ButterKnife.bind finds this class by the fragment's class name plus the
 * _ViewBinding suffix. Every field set in the constructor is cleared in unbind, so a field added
 * to one list must also be added to the other.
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
import com.xuexiang.xui.widget.tabbar.TabControlView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

/**
 * Sets the StatisticsFragment view fields from the layout view source and clears them in unbind.
 * Click listeners are set by the fragment itself in setListeners.
 */
public class StatisticsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is null once unbind has run, and that is how a second unbind is
   * detected.
   */
  public StatisticsFragment target;

  @UiThread
  public StatisticsFragment_ViewBinding(StatisticsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the quoted field when the id
    // is absent from source or the view is not of the given class. A layout that lacks any of
    // these ids therefore fails at bind time, not later through a null field.
    target.tv_statistics_month_salary = Utils.findRequiredViewAsType(source, R.id.tv_statistics_month_salary, "field 'tv_statistics_month_salary'", TextView.class);
    target.tv_statistics_salary_overtime = Utils.findRequiredViewAsType(source, R.id.tv_statistics_salary_overtime, "field 'tv_statistics_salary_overtime'", TextView.class);
    target.tv_statistics_salary_piecework = Utils.findRequiredViewAsType(source, R.id.tv_statistics_salary_piecework, "field 'tv_statistics_salary_piecework'", TextView.class);
    target.tv_statistics_salary_vacate = Utils.findRequiredViewAsType(source, R.id.tv_statistics_salary_vacate, "field 'tv_statistics_salary_vacate'", TextView.class);
    target.iv_statistics_prev_month = Utils.findRequiredViewAsType(source, R.id.iv_statistics_prev_month, "field 'iv_statistics_prev_month'", ImageView.class);
    target.tv_statistics_attendance_period = Utils.findRequiredViewAsType(source, R.id.tv_statistics_attendance_period, "field 'tv_statistics_attendance_period'", TextView.class);
    target.iv_statistics_next_month = Utils.findRequiredViewAsType(source, R.id.iv_statistics_next_month, "field 'iv_statistics_next_month'", ImageView.class);
    // TabControlView comes from the XUI library, not from Android, and the lookup casts to that
    // class.
    target.tcv_statistics_type = Utils.findRequiredViewAsType(source, R.id.tcv_statistics_type, "field 'tcv_statistics_type'", TabControlView.class);
    // Each ll_tab_* LinearLayout wraps one panel, but every lookup searches the whole root view.
    // The views listed after a panel are therefore found anywhere in source, not only inside that
    // panel.
    target.ll_tab_statistics_overtime = Utils.findRequiredViewAsType(source, R.id.ll_tab_statistics_overtime, "field 'll_tab_statistics_overtime'", LinearLayout.class);
    target.tv_statistics_overtime_days = Utils.findRequiredViewAsType(source, R.id.tv_statistics_overtime_days, "field 'tv_statistics_overtime_days'", TextView.class);
    target.tv_statistics_overtime_hours = Utils.findRequiredViewAsType(source, R.id.tv_statistics_overtime_hours, "field 'tv_statistics_overtime_hours'", TextView.class);
    target.tv_statistics_overtime_money = Utils.findRequiredViewAsType(source, R.id.tv_statistics_overtime_money, "field 'tv_statistics_overtime_money'", TextView.class);
    // RecyclerView fields get only the view here. Adapters and layout managers are left to the
    // fragment.
    target.rv_statistics_overtime_summary = Utils.findRequiredViewAsType(source, R.id.rv_statistics_overtime_summary, "field 'rv_statistics_overtime_summary'", RecyclerView.class);
    target.ll_tab_statistics_piecework = Utils.findRequiredViewAsType(source, R.id.ll_tab_statistics_piecework, "field 'll_tab_statistics_piecework'", LinearLayout.class);
    target.rv_statistics_piecework = Utils.findRequiredViewAsType(source, R.id.rv_statistics_piecework, "field 'rv_statistics_piecework'", RecyclerView.class);
    target.ll_tab_statistics_vacate = Utils.findRequiredViewAsType(source, R.id.ll_tab_statistics_vacate, "field 'll_tab_statistics_vacate'", LinearLayout.class);
    target.tv_statistics_vacate_money_daytime = Utils.findRequiredViewAsType(source, R.id.tv_statistics_vacate_money_daytime, "field 'tv_statistics_vacate_money_daytime'", TextView.class);
    target.tv_statistics_vacate_money_morning = Utils.findRequiredViewAsType(source, R.id.tv_statistics_vacate_money_morning, "field 'tv_statistics_vacate_money_morning'", TextView.class);
    target.tv_statistics_vacate_money_noon = Utils.findRequiredViewAsType(source, R.id.tv_statistics_vacate_money_noon, "field 'tv_statistics_vacate_money_noon'", TextView.class);
    target.tv_statistics_vacate_money_night = Utils.findRequiredViewAsType(source, R.id.tv_statistics_vacate_money_night, "field 'tv_statistics_vacate_money_night'", TextView.class);
    target.tv_statistics_vacate_money_dayoff = Utils.findRequiredViewAsType(source, R.id.tv_statistics_vacate_money_dayoff, "field 'tv_statistics_vacate_money_dayoff'", TextView.class);
    // SuperTextView is another XUI class. The fragment must declare these four fields with that
    // type or a supertype for the assignment to compile.
    target.stv_statistics_vacate_duration_personal_leave = Utils.findRequiredViewAsType(source, R.id.stv_statistics_vacate_duration_personal_leave, "field 'stv_statistics_vacate_duration_personal_leave'", SuperTextView.class);
    target.stv_statistics_vacate_duration_sick_leave = Utils.findRequiredViewAsType(source, R.id.stv_statistics_vacate_duration_sick_leave, "field 'stv_statistics_vacate_duration_sick_leave'", SuperTextView.class);
    target.stv_statistics_vacate_duration_days_off = Utils.findRequiredViewAsType(source, R.id.stv_statistics_vacate_duration_days_off, "field 'stv_statistics_vacate_duration_days_off'", SuperTextView.class);
    target.stv_statistics_vacate_duration_others = Utils.findRequiredViewAsType(source, R.id.stv_statistics_vacate_duration_others, "field 'stv_statistics_vacate_duration_others'", SuperTextView.class);
  }

  /**
   * CallSuper requires a subclass that overrides unbind to still run this body.
   */
  @Override
  @CallSuper
  public void unbind() {
    StatisticsFragment target = this.target;
    // A second call finds target already null and throws, so each binding must be released only
    // once. BaseFragment keeps to this by dropping its Unbinder after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so any repeated call hits the check above instead of nulling the
    // fields again.
    this.target = null;

    // Nulling every view field lets the destroyed view hierarchy be collected while the fragment
    // object lives on. Any use of a field after onDestroyView then fails with a
    // NullPointerException.
    target.tv_statistics_month_salary = null;
    target.tv_statistics_salary_overtime = null;
    target.tv_statistics_salary_piecework = null;
    target.tv_statistics_salary_vacate = null;
    target.iv_statistics_prev_month = null;
    target.tv_statistics_attendance_period = null;
    target.iv_statistics_next_month = null;
    target.tcv_statistics_type = null;
    target.ll_tab_statistics_overtime = null;
    target.tv_statistics_overtime_days = null;
    target.tv_statistics_overtime_hours = null;
    target.tv_statistics_overtime_money = null;
    target.rv_statistics_overtime_summary = null;
    target.ll_tab_statistics_piecework = null;
    target.rv_statistics_piecework = null;
    target.ll_tab_statistics_vacate = null;
    target.tv_statistics_vacate_money_daytime = null;
    target.tv_statistics_vacate_money_morning = null;
    target.tv_statistics_vacate_money_noon = null;
    target.tv_statistics_vacate_money_night = null;
    target.tv_statistics_vacate_money_dayoff = null;
    target.stv_statistics_vacate_duration_personal_leave = null;
    target.stv_statistics_vacate_duration_sick_leave = null;
    target.stv_statistics_vacate_duration_days_off = null;
    target.stv_statistics_vacate_duration_others = null;
  }
}
