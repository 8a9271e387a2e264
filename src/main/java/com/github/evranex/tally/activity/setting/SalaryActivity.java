/*
 * Shows an editable salary form loaded from user_setting/info and saves it to user_setting/save.
 * initViews attaches the listeners first and then loads the settings. Loading fills basic salary,
 * hourly salary, and a multiple and a wage for standard, weekend and holiday overtime, or fixed
 * defaults when nothing is saved. Focus-loss listeners keep the fields in step: basic salary sets
 * hourly salary and all wages, hourly salary sets all wages, a multiple sets its wage and a wage
 * sets its multiple. save posts the eight field texts as typed, and the submitting flag blocks a
 * second save while one is pending.
 */
package com.github.evranex.tally.activity.setting;

import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.evranex.tally.R;
import com.github.evranex.tally.base.BaseActivity;
import com.github.evranex.tally.common.MessageEvent;
import com.github.evranex.tally.utils.RequestUtil;
import com.github.evranex.tally.utils.XToastUtils;
import com.github.evranex.tally.widget.LoadingView;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import java.math.BigDecimal;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class SalaryActivity extends BaseActivity implements View.OnFocusChangeListener {
    /**
     * Name reported through getActivityName.
     */
    public static final String TAG = "SettingSalaryActivity";

    /**
     * True only while a save request is in flight. It is set when save starts and cleared in
     * onFinished.
     */
    public boolean submitting = false;

    @BindView(R.id.stv_setting_salary_form_basic_salary)
    public SuperTextView stv_setting_salary_form_basic_salary;

    @BindView(R.id.stv_setting_salary_form_hour_salary)
    public SuperTextView stv_setting_salary_form_hour_salary;

    @BindView(R.id.et_setting_salary_form_standard_overtime_multiple)
    public EditText et_setting_salary_form_standard_overtime_multiple;

    @BindView(R.id.et_setting_salary_form_standard_overtime_wage)
    public EditText et_setting_salary_form_standard_overtime_wage;

    @BindView(R.id.et_setting_salary_form_weekend_overtime_multiple)
    public EditText et_setting_salary_form_weekend_overtime_multiple;

    @BindView(R.id.et_setting_salary_form_weekend_overtime_wage)
    public EditText et_setting_salary_form_weekend_overtime_wage;

    @BindView(R.id.et_setting_salary_form_holiday_overtime_multiple)
    public EditText et_setting_salary_form_holiday_overtime_multiple;

    @BindView(R.id.et_setting_salary_form_holiday_overtime_wage)
    public EditText et_setting_salary_form_holiday_overtime_wage;

    @BindView(R.id.btn_setting_salary_form_save)
    public SuperButton btn_setting_salary_form_save;

    /**
     * Loads the saved values into the form. The request is issued from onPostExecute, which
     * AsyncTask runs on the main thread; doInBackground does nothing.
     */
    private void getSettingInfo() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                RequestUtil.sendGet("user_setting/info", null, new RequestUtil.HttpResponse() {
                    @Override
                    public void onError(String msg) {
                        XToastUtils.showToast(msg);
                    }

                    @Override
                    public void onResponse(String response) {
                        JSONObject res = JSON.parseObject(response);

                        JSONObject setting = res.getJSONObject("setting");

                        // With no saved setting, the form gets defaults: zero salaries and wages,
                        // with multiples of 1.5, 2 and 3. The wages are not derived from these
                        // multiples until a field loses focus.
                        if (setting == null) {
                            stv_setting_salary_form_basic_salary.setCenterEditString("0.00");
                            stv_setting_salary_form_hour_salary.setCenterEditString("0.00");
                            et_setting_salary_form_standard_overtime_multiple.setText("1.5");
                            et_setting_salary_form_standard_overtime_wage.setText("0.00");
                            et_setting_salary_form_weekend_overtime_multiple.setText("2");
                            et_setting_salary_form_weekend_overtime_wage.setText("0.00");
                            et_setting_salary_form_holiday_overtime_multiple.setText("3");
                            et_setting_salary_form_holiday_overtime_wage.setText("0.00");
                        } else {
                            // Saved values are shown as the strings the server sent, with no
                            // reformatting or recalculation.
                            stv_setting_salary_form_basic_salary.setCenterEditString(setting.getString("basic_salary"));
                            stv_setting_salary_form_hour_salary.setCenterEditString(setting.getString("hour_salary"));
                            et_setting_salary_form_standard_overtime_multiple.setText(setting.getString("standard_overtime_multiple"));
                            et_setting_salary_form_standard_overtime_wage.setText(setting.getString("standard_overtime_wage"));
                            et_setting_salary_form_weekend_overtime_multiple.setText(setting.getString("weekend_overtime_multiple"));
                            et_setting_salary_form_weekend_overtime_wage.setText(setting.getString("weekend_overtime_wage"));
                            et_setting_salary_form_holiday_overtime_multiple.setText(setting.getString("holiday_overtime_multiple"));
                            et_setting_salary_form_holiday_overtime_wage.setText(setting.getString("holiday_overtime_wage"));
                        }
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }
        }.execute();
    }

    /**
     * Sends each field's current text without parsing it, so values are saved as typed, including
     * empty text. submitting blocks re-entry until onFinished clears it.
     */
    private void save() {
        if (submitting) {
            return;
        }
        submitting = true;

        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                // Held final so that onFinished dismisses the same loading view shown here.
                final LoadingView loadingView = new LoadingView(SalaryActivity.this);
                loadingView.show();

                HashMap<String, String> data = new HashMap<String, String>();
                data.put("basic_salary", stv_setting_salary_form_basic_salary.getCenterEditValue());
                data.put("hour_salary", stv_setting_salary_form_hour_salary.getCenterEditValue());
                data.put("standard_overtime_multiple", et_setting_salary_form_standard_overtime_multiple.getText().toString());
                data.put("standard_overtime_wage", et_setting_salary_form_standard_overtime_wage.getText().toString());
                data.put("weekend_overtime_multiple", et_setting_salary_form_weekend_overtime_multiple.getText().toString());
                data.put("weekend_overtime_wage", et_setting_salary_form_weekend_overtime_wage.getText().toString());
                data.put("holiday_overtime_multiple", et_setting_salary_form_holiday_overtime_multiple.getText().toString());
                data.put("holiday_overtime_wage", et_setting_salary_form_holiday_overtime_wage.getText().toString());

                RequestUtil.sendPost("user_setting/save", data, new RequestUtil.HttpResponse() {
                    @Override
                    public void onError(String message) {
                        XToastUtils.showToast(message);
                    }

                    @Override
                    public void onResponse(String response) {
                        // On success, posts an event with code 23 to EventBus subscribers and
                        // stays on this screen.
                        EventBus.getDefault().post(MessageEvent.withCode(23));
                        XToastUtils.showLongToast("保存成功");
                    }

                    @Override
                    public void onFinished() {
                        loadingView.dismiss();
                        submitting = false;
                    }
                });
            }
        }.execute();
    }

    /**
     * Wires the recalculation listeners. The two salary fields get their own anonymous listeners
     * on their inner edit texts. The six overtime fields share the activity's onFocusChange, which
     * tells them apart by id.
     */
    private void setListeners() {
        stv_setting_salary_form_basic_salary.getCenterEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Runs only on focus loss, so typing does not rewrite other fields mid-edit.
                if (!hasFocus) {
                    try {
                        // Hourly salary is basic salary divided by 21.75 and then by 8, rounding
                        // half up to two places after each step. Example: 4350 gives 200.00 and
                        // then 25.00. A multiple of 1.5 then gives a standard wage of 37.500,
                        // because multiply keeps the summed scale and is not rounded.
                        BigDecimal basicSalary = new BigDecimal(stv_setting_salary_form_basic_salary.getCenterEditValue());
                        // Both 21.75 and 8 are exact in binary, so the double constructor yields
                        // exact divisors.
                        BigDecimal hourSalary = basicSalary.divide(new BigDecimal(21.75), 2, BigDecimal.ROUND_HALF_UP)
                                .divide(new BigDecimal(8), 2, BigDecimal.ROUND_HALF_UP);

                        stv_setting_salary_form_hour_salary.setCenterEditString(hourSalary.toString());

                        // Each wage is hourly salary times its multiple, filled in turn. If a
                        // later multiple fails to parse, the wages already written stay updated
                        // while the rest keep their old text.
                        BigDecimal standardOvertimeMultiple = new BigDecimal(et_setting_salary_form_standard_overtime_multiple.getText().toString());
                        et_setting_salary_form_standard_overtime_wage.setText(hourSalary.multiply(standardOvertimeMultiple).toString());

                        BigDecimal weekendOvertimeMultiple = new BigDecimal(et_setting_salary_form_weekend_overtime_multiple.getText().toString());
                        et_setting_salary_form_weekend_overtime_wage.setText(hourSalary.multiply(weekendOvertimeMultiple).toString());

                        BigDecimal holidayOvertimeMultiple = new BigDecimal(et_setting_salary_form_holiday_overtime_multiple.getText().toString());
                        et_setting_salary_form_holiday_overtime_wage.setText(hourSalary.multiply(holidayOvertimeMultiple).toString());
                    } catch (NumberFormatException e) {
                        // Empty or non-numeric text leaves the derived fields as they are.
                    }
                }
            }
        });

        // Works like the basic salary listener without the first step: a typed hourly salary
        // rewrites all three wages and leaves basic salary unchanged.
        stv_setting_salary_form_hour_salary.getCenterEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        BigDecimal hourSalary = new BigDecimal(stv_setting_salary_form_hour_salary.getCenterEditValue());

                        BigDecimal standardOvertimeMultiple = new BigDecimal(et_setting_salary_form_standard_overtime_multiple.getText().toString());
                        et_setting_salary_form_standard_overtime_wage.setText(hourSalary.multiply(standardOvertimeMultiple).toString());

                        BigDecimal weekendOvertimeMultiple = new BigDecimal(et_setting_salary_form_weekend_overtime_multiple.getText().toString());
                        et_setting_salary_form_weekend_overtime_wage.setText(hourSalary.multiply(weekendOvertimeMultiple).toString());

                        BigDecimal holidayOvertimeMultiple = new BigDecimal(et_setting_salary_form_holiday_overtime_multiple.getText().toString());
                        et_setting_salary_form_holiday_overtime_wage.setText(hourSalary.multiply(holidayOvertimeMultiple).toString());
                    } catch (NumberFormatException e) {
                        // Empty or non-numeric text leaves the derived fields as they are.
                    }
                }
            }
        });

        // The activity itself handles these six fields through onFocusChange.
        et_setting_salary_form_standard_overtime_multiple.setOnFocusChangeListener(this);
        et_setting_salary_form_standard_overtime_wage.setOnFocusChangeListener(this);
        et_setting_salary_form_weekend_overtime_multiple.setOnFocusChangeListener(this);
        et_setting_salary_form_weekend_overtime_wage.setOnFocusChangeListener(this);
        et_setting_salary_form_holiday_overtime_multiple.setOnFocusChangeListener(this);
        et_setting_salary_form_holiday_overtime_wage.setOnFocusChangeListener(this);

        btn_setting_salary_form_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_salary;
    }

    /**
     * setListeners runs before getSettingInfo, so the listeners are attached when loaded values
     * arrive. setText does not move focus, so loading triggers no recalculation.
     */
    @Override
    public void initViews() {
        if (toolbar != null) {
            toolbar.setTitle("工资设定");
        }

        setListeners();
        getSettingInfo();
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    /**
     * Recomputes the partner of the overtime field that lost focus. A multiple gives wage = hourly
     * salary times multiple. A wage gives multiple = wage divided by hourly salary, rounded half
     * up to two places. Writing the partner with setText does not move focus, so the change does
     * not bounce back.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            try {
                if (view.getId() == R.id.et_setting_salary_form_standard_overtime_multiple) {
                    // Each branch parses hourly salary first, so an empty or non-numeric hourly
                    // salary stops any update.
                    BigDecimal hourSalary = new BigDecimal(stv_setting_salary_form_hour_salary.getCenterEditValue());
                    BigDecimal standardOvertimeMultiple = new BigDecimal(et_setting_salary_form_standard_overtime_multiple.getText().toString());

                    et_setting_salary_form_standard_overtime_wage.setText(hourSalary.multiply(standardOvertimeMultiple).toString());
                } else if (view.getId() == R.id.et_setting_salary_form_standard_overtime_wage) {
                    BigDecimal hourSalary = new BigDecimal(stv_setting_salary_form_hour_salary.getCenterEditValue());
                    BigDecimal standardOvertimeWage = new BigDecimal(et_setting_salary_form_standard_overtime_wage.getText().toString());

                    // The division runs only when hourly salary is above zero. This avoids the
                    // ArithmeticException a zero divisor would throw, since the catch below
                    // handles only NumberFormatException. Example: wage 37.50 over an hourly
                    // salary of 25.00 gives 1.50; with an hourly salary of 0 the multiple keeps
                    // its text.
                    if (hourSalary.compareTo(BigDecimal.ZERO) == 1) {
                        et_setting_salary_form_standard_overtime_multiple.setText(standardOvertimeWage.divide(hourSalary, 2, BigDecimal.ROUND_HALF_UP).toString());
                    }
                } else if (view.getId() == R.id.et_setting_salary_form_weekend_overtime_multiple) {
                    BigDecimal hourSalary = new BigDecimal(stv_setting_salary_form_hour_salary.getCenterEditValue());
                    BigDecimal weekendOvertimeMultiple = new BigDecimal(et_setting_salary_form_weekend_overtime_multiple.getText().toString());

                    et_setting_salary_form_weekend_overtime_wage.setText(hourSalary.multiply(weekendOvertimeMultiple).toString());
                } else if (view.getId() == R.id.et_setting_salary_form_weekend_overtime_wage) {
                    BigDecimal hourSalary = new BigDecimal(stv_setting_salary_form_hour_salary.getCenterEditValue());
                    BigDecimal weekendOvertimeWage = new BigDecimal(et_setting_salary_form_weekend_overtime_wage.getText().toString());

                    if (hourSalary.compareTo(BigDecimal.ZERO) == 1) {
                        // Same guard and rounding as the standard wage case.
                        et_setting_salary_form_weekend_overtime_multiple.setText(weekendOvertimeWage.divide(hourSalary, 2, BigDecimal.ROUND_HALF_UP).toString());
                    }
                } else if (view.getId() == R.id.et_setting_salary_form_holiday_overtime_multiple) {
                    BigDecimal hourSalary = new BigDecimal(stv_setting_salary_form_hour_salary.getCenterEditValue());
                    BigDecimal holidayOvertimeMultiple = new BigDecimal(et_setting_salary_form_holiday_overtime_multiple.getText().toString());

                    et_setting_salary_form_holiday_overtime_wage.setText(hourSalary.multiply(holidayOvertimeMultiple).toString());
                } else if (view.getId() == R.id.et_setting_salary_form_holiday_overtime_wage) {
                    BigDecimal hourSalary = new BigDecimal(stv_setting_salary_form_hour_salary.getCenterEditValue());
                    BigDecimal holidayOvertimeWage = new BigDecimal(et_setting_salary_form_holiday_overtime_wage.getText().toString());

                    if (hourSalary.compareTo(BigDecimal.ZERO) == 1) {
                        // Same guard and rounding as the standard wage case.
                        et_setting_salary_form_holiday_overtime_multiple.setText(holidayOvertimeWage.divide(hourSalary, 2, BigDecimal.ROUND_HALF_UP).toString());
                    }
                }
            } catch (NumberFormatException e) {
                // Empty or non-numeric text leaves the derived fields as they are.
            }
        }
    }
}
