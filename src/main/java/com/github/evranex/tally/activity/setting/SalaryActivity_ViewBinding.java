/*
 * Binds the nine salary-form views of SalaryActivity's layout onto the activity's public fields
 * with ButterKnife, and detaches them again in unbind. Each lookup goes by resource id and checks
 * the view's type. If an id is absent from the searched hierarchy, the lookup fails with the
 * quoted field name in its message. The single-argument constructor searches the activity's whole
 * window, so it can only run once the content view is set. A second unbind on the same instance
 * throws.
 */
package com.github.evranex.tally.activity.setting;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.evranex.tally.R;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class SalaryActivity_ViewBinding implements Unbinder {
    /**
     * Held only so unbind can reach the activity; unbind sets it to null, which is how a second
     * unbind is detected.
     */
    public SalaryActivity target;

    @UiThread
    public SalaryActivity_ViewBinding(SalaryActivity target) {
        // The window's decor view is the root of everything the activity shows, so every form id
        // is searched beneath it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SalaryActivity_ViewBinding(SalaryActivity target, View source) {
        this.target = target;

        // Two SuperTextViews for basic and hourly salary come first, then multiple and wage
        // EditText pairs for standard, weekend and holiday overtime, then the save SuperButton.
        target.stv_setting_salary_form_basic_salary = Utils.findRequiredViewAsType(source, R.id.stv_setting_salary_form_basic_salary, "field 'stv_setting_salary_form_basic_salary'", SuperTextView.class);
        target.stv_setting_salary_form_hour_salary = Utils.findRequiredViewAsType(source, R.id.stv_setting_salary_form_hour_salary, "field 'stv_setting_salary_form_hour_salary'", SuperTextView.class);
        target.et_setting_salary_form_standard_overtime_multiple = Utils.findRequiredViewAsType(source, R.id.et_setting_salary_form_standard_overtime_multiple, "field 'et_setting_salary_form_standard_overtime_multiple'", EditText.class);
        target.et_setting_salary_form_standard_overtime_wage = Utils.findRequiredViewAsType(source, R.id.et_setting_salary_form_standard_overtime_wage, "field 'et_setting_salary_form_standard_overtime_wage'", EditText.class);
        target.et_setting_salary_form_weekend_overtime_multiple = Utils.findRequiredViewAsType(source, R.id.et_setting_salary_form_weekend_overtime_multiple, "field 'et_setting_salary_form_weekend_overtime_multiple'", EditText.class);
        target.et_setting_salary_form_weekend_overtime_wage = Utils.findRequiredViewAsType(source, R.id.et_setting_salary_form_weekend_overtime_wage, "field 'et_setting_salary_form_weekend_overtime_wage'", EditText.class);
        target.et_setting_salary_form_holiday_overtime_multiple = Utils.findRequiredViewAsType(source, R.id.et_setting_salary_form_holiday_overtime_multiple, "field 'et_setting_salary_form_holiday_overtime_multiple'", EditText.class);
        target.et_setting_salary_form_holiday_overtime_wage = Utils.findRequiredViewAsType(source, R.id.et_setting_salary_form_holiday_overtime_wage, "field 'et_setting_salary_form_holiday_overtime_wage'", EditText.class);
        target.btn_setting_salary_form_save = Utils.findRequiredViewAsType(source, R.id.btn_setting_salary_form_save, "field 'btn_setting_salary_form_save'", SuperButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SalaryActivity target = this.target;
        // A second call finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to views of a layout that is going
        // away.
        target.stv_setting_salary_form_basic_salary = null;
        target.stv_setting_salary_form_hour_salary = null;
        target.et_setting_salary_form_standard_overtime_multiple = null;
        target.et_setting_salary_form_standard_overtime_wage = null;
        target.et_setting_salary_form_weekend_overtime_multiple = null;
        target.et_setting_salary_form_weekend_overtime_wage = null;
        target.et_setting_salary_form_holiday_overtime_multiple = null;
        target.et_setting_salary_form_holiday_overtime_wage = null;
        target.btn_setting_salary_form_save = null;
    }
}
