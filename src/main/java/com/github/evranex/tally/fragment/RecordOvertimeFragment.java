/*
 * Provides a form that records one overtime entry and posts it to "user_salary/save_overtime".
 * initViews sends users who are not logged in to the login screen and closes the activity.
 * Otherwise it loads "user_setting/info", which fills the class options, the three wage and
 * multiple options, and their defaults. If no salary setting exists, it opens the salary setting
 * route and closes the activity. The pickers and the ruler write the chosen values into fields
 * that save reads. A submitting flag blocks repeat posts, and a successful save posts event 22 and
 * closes the activity. Events 10 and 23 reload the settings.
 */
package com.github.evranex.tally.fragment;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.evranex.tally.R;
import com.github.evranex.tally.activity.UserLoginActivity;
import com.github.evranex.tally.common.MessageEvent;
import com.github.evranex.tally.dto.BootDto;
import com.github.evranex.tally.dto.UserDto;
import com.github.evranex.tally.utils.DateTimeUtil;
import com.github.evranex.tally.utils.RequestUtil;
import com.github.evranex.tally.utils.RouteUtil;
import com.github.evranex.tally.utils.XToastUtils;
import com.github.evranex.tally.widget.LoadingView;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xui.widget.picker.RulerView;
import com.xuexiang.xui.widget.picker.widget.OptionsPickerView;
import com.xuexiang.xui.widget.picker.widget.TimePickerView;
import com.xuexiang.xui.widget.picker.widget.builder.OptionsPickerBuilder;
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder;
import com.xuexiang.xui.widget.picker.widget.listener.OnOptionsSelectListener;
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.app.ActivityUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 记加班
 *
 */

public class RecordOvertimeFragment extends XFragment implements View.OnClickListener {
    public static final String PAGE_TITLE = "记加班";

    @BindView(R.id.btn_select_overtime_date)
    public RoundButton btn_select_overtime_date;
    /**
     * Built on the first date tap and reused for later taps.
     */
    public TimePickerView mDatePicker;
    /**
     * Class and wage option labels stay null until the settings response arrives, and both pickers
     * do nothing until then.
     */
    public String[] mClassOptions;
    public String[] mOvertimeWageOptions;
    /**
     * Wage and multiple start at zero and are posted as "0" if the settings never load. After
     * loading they always match the selected wage option.
     */
    public BigDecimal overtimeWage = BigDecimal.ZERO;
    public BigDecimal overtimeMultiple = BigDecimal.ZERO;
    /**
     * Hours taken from the ruler's final result; it stays zero if the ruler is never moved.
     */
    public BigDecimal duration = BigDecimal.ZERO;
    /**
     * Holds the "value" of the chosen overtime class, not its index or display text.
     */
    public int classes = 0;
    /**
     * The settings object is kept so the wage picker can re-read the per-option wage and multiple
     * later.
     */
    public JSONObject setting;
    public JSONArray overtimeClasses;
    public boolean submitting = false;

    @BindView(R.id.stv_record_overtime_date)
    public SuperTextView stv_record_overtime_date;
    @BindView(R.id.stv_record_overtime_multiple)
    public SuperTextView stv_record_overtime_multiple;
    @BindView(R.id.stv_record_overtime_duration)
    public SuperTextView stv_record_overtime_duration;
    @BindView(R.id.rv_picker_record_overtime_duration)
    public RulerView rv_picker_record_overtime_duration;
    @BindView(R.id.stv_record_overtime_class)
    public SuperTextView stv_record_overtime_class;
    @BindView(R.id.et_record_overtime_remark)
    public MultiLineEditText et_record_overtime_remark;
    @BindView(R.id.btn_record_overtime_save)
    public SuperButton btn_record_overtime_save;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_record_overtime;
    }

    @Override
    public String getPageTitle() {
        return PAGE_TITLE;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Registration happens before the login check, so even the redirect path is registered;
        // onDestroy still unregisters it.
        EventBus.getDefault().register(this);

        if (UserDto.getUser() == null) {
            ActivityUtils.startActivity(UserLoginActivity.class);
            // The return skips the settings load and the listeners, because this screen is being
            // closed.
            getActivity().finish();
            return;
        }
        getSettingInfo();
        setListeners();
        // The date row's text is the only place the chosen date is stored; save sends it as typed
        // here, in the pattern yyyy-MM-dd.
        stv_record_overtime_date.setRightString(DateTimeUtil.formatDate(new Date(), "yyyy-MM-dd"));
    }

    private void getSettingInfo() {
        // The background step is empty, so the request starts from onPostExecute on the main
        // thread, and the callbacks update views directly.
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                RequestUtil.sendGet("user_setting/info", null, new RequestUtil.HttpResponse() {
                    @Override
                    public void onResponse(String body) {
                        JSONObject result = JSON.parseObject(body);
                        setting = result.getJSONObject("setting");
                        // With no salary setting the user is sent to the salary setting route and
                        // this screen closes, so the options below are never built.
                        if (setting == null) {
                            XToastUtils.showLongToast("请先设置基本工资");
                            RouteUtil.openRoute((String) BootDto.getData("uri_salary_setting"));
                            getActivity().finish();
                            return;
                        }
                        overtimeClasses = result.getJSONArray("overtime_class");
                        // The first class becomes the default selection. An empty overtime_class
                        // array would throw at this get(0).
                        classes = ((JSONObject) overtimeClasses.get(0)).getInteger("value");
                        stv_record_overtime_class.setRightString(((JSONObject) overtimeClasses.get(0)).getString("text"));
                        mClassOptions = new String[overtimeClasses.size()];
                        for (int i = 0;i < overtimeClasses.size();i++) {
                            mClassOptions[i] = ((JSONObject) overtimeClasses.get(i)).getString("text");
                        }
                        // The fixed order is standard, weekend, holiday, and
                        // showOvertimeWagePicker maps indexes 0 to 2 back to these keys. For
                        // example, multiple 1.5 and wage 30 give the label "1.5倍(30元/小时)".
                        mOvertimeWageOptions = new String[]{setting.getString("standard_overtime_multiple") + "倍(" + setting.getString("standard_overtime_wage") + "元/小时)",
                            setting.getString("weekend_overtime_multiple") + "倍(" + setting.getString("weekend_overtime_wage") + "元/小时)",
                            setting.getString("holiday_overtime_multiple") + "倍(" + setting.getString("holiday_overtime_wage") + "元/小时)"};
                        // The defaults match option 0, which is the label shown below.
                        overtimeWage = setting.getBigDecimal("standard_overtime_wage");
                        overtimeMultiple = setting.getBigDecimal("standard_overtime_multiple");

                        stv_record_overtime_multiple.setRightString(mOvertimeWageOptions[0]);
                    }

                    @Override
                    public void onError(String msg) {
                        XToastUtils.showToast(msg);
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }
        }.execute();
    }

    private void setListeners() {
        btn_select_overtime_date.setOnClickListener(this);
        stv_record_overtime_multiple.setOnClickListener(this);
        stv_record_overtime_class.setOnClickListener(this);
        rv_picker_record_overtime_duration.setOnChooseResultListener(new RulerView.OnChooseResultListener() {
            @Override
            public void onEndResult(String result) {
                // Only the final ruler value is kept, and scroll results are ignored. A result of
                // "2.5" stores 2.5 hours and shows "2.5小时".
                duration = new BigDecimal(result);
                stv_record_overtime_duration.setRightString(result + "小时");
            }

            @Override
            public void onScrollResult(String result) {
            }
        });
        // setListeners can run again after events 10 or 23; each set call replaces the previous
        // listener, so no handlers stack up.
        btn_record_overtime_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_overtime_date:
                showDatePicker();
                break;
            case R.id.stv_record_overtime_multiple:
                showOvertimeWagePicker();
                break;
            case R.id.stv_record_overtime_class:
                showClassPicker();
                break;
            case R.id.btn_record_overtime_save:
                // 保存
                save();
                break;
        }
    }

    private void save() {
        // submitting is true from the tap that passes this check until onFinished, so taps in that
        // span are dropped.
        if (submitting) {
            return;
        }
        // The flag is set before the task starts and cleared only in onFinished.
        submitting = true;
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                // The loading view is shown for the whole request and dismissed in onFinished on
                // both success and error.
                final LoadingView loadingView = new LoadingView(getActivity());
                loadingView.show();

                HashMap<String, String> params = new HashMap<>();
                // All fields are posted as strings, and BigDecimal values use toString, so 2.5 is
                // sent as "2.5".
                params.put("date", stv_record_overtime_date.getRightString());
                params.put("overtime_wage", overtimeWage.toString());
                params.put("overtime_multiple", overtimeMultiple.toString());
                params.put("duration", duration.toString());
                params.put("classes", String.valueOf(classes));
                params.put("remark", et_record_overtime_remark.getContentText());
                RequestUtil.sendPost("user_salary/save_overtime", params, new RequestUtil.HttpResponse() {
                    @Override
                    public void onResponse(String body) {
                        // 发送记录成功消息
                        EventBus.getDefault().post(MessageEvent.withCode(22));

                        XToastUtils.showLongToast("保存成功");
                        getActivity().finish();
                    }

                    @Override
                    public void onError(String msg) {
                        XToastUtils.showToast(msg);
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
     * Returns early until the settings load fills mClassOptions.
     */
    private void showClassPicker() {
        if (mClassOptions == null) {
            return;
        }
        OptionsPickerBuilder builder = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public boolean onOptionsSelect(View v, int options1, int option2, int options3) {
                // options1 indexes overtimeClasses directly, because mClassOptions was built in
                // the same order.
                classes = ((JSONObject) overtimeClasses.get(options1)).getInteger("value");
                stv_record_overtime_class.setRightString(((JSONObject) overtimeClasses.get(options1)).getString("text"));
                return false;
            }
        });
        builder.setTitleText("选择班次");
        // The picker always opens on the first entry, not on the current choice.
        builder.setSelectOptions(0);
        OptionsPickerView optionsPickerView = builder.build();
        optionsPickerView.setPicker(mClassOptions);
        optionsPickerView.show();
    }

    private void showOvertimeWagePicker() {
        if (mOvertimeWageOptions == null) {
            return;
        }
        OptionsPickerBuilder builder = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public boolean onOptionsSelect(View v, int options1, int option2, int options3) {
                stv_record_overtime_multiple.setRightString(mOvertimeWageOptions[options1]);
                // The indexes must stay in step with the order of mOvertimeWageOptions built in
                // getSettingInfo. Any other index leaves the wage and multiple unchanged.
                if (options1 == 0) {
                    overtimeWage = setting.getBigDecimal("standard_overtime_wage");
                    overtimeMultiple = setting.getBigDecimal("standard_overtime_multiple");
                }else if (options1 == 1) {
                    overtimeWage = setting.getBigDecimal("weekend_overtime_wage");
                    overtimeMultiple = setting.getBigDecimal("weekend_overtime_multiple");
                }else if (options1 == 2) {
                    overtimeWage = setting.getBigDecimal("holiday_overtime_wage");
                    overtimeMultiple = setting.getBigDecimal("holiday_overtime_multiple");
                }
                return false;
            }
        });
        builder.setTitleText("加班倍数");
        builder.setSelectOptions(0);
        OptionsPickerView optionsPickerView = builder.build();
        optionsPickerView.setPicker(mOvertimeWageOptions);
        optionsPickerView.show();
    }

    /**
     * 显示时间选择器
     */
    private void showDatePicker() {
        // The builder runs only once; the select listener writes into the date row, which save
        // reads.
        if (mDatePicker == null) {
            TimePickerBuilder builder = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                @Override
                public void onTimeSelected(Date date, View v) {
                    stv_record_overtime_date.setRightString(DateTimeUtil.formatDate(date, "yyyy-MM-dd"));
                }
            });
            // The change listener only logs; it does not change the stored date.
            builder.setTimeSelectChangeListener(date -> Log.i("pvTime", "onTimeSelectChanged"));
            builder.setTitleText("选择日期");
            mDatePicker = builder.build();
        }
        mDatePicker.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * 接受EventBus传递的消息
     *
     * @param event 消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Either code reloads the settings, resetting class and wage choices to their first
        // options, and re-attaches the listeners. Nothing happens unless a user is stored.
        if (event.getCode() == 10 || event.getCode() == 23) {
            if (UserDto.getUser() != null) {
                getSettingInfo();
                setListeners();
            }
        }
    }
}
