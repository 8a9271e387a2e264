/*
 * Lets a signed-in user record a leave entry. It loads the user's salary setting and the lists of
 * shifts and leave types from the server, offers them in pickers, and posts the chosen date, type,
 * shift, hours, hourly deduction and remark back. The chosen values live in fields: the picker
 * callbacks and the ruler listener write them, and save reads them when it builds the request.
 * initViews registers the fragment with EventBus and onDestroy unregisters it, and events with
 * code 10 or 23 reload the settings while a user is present. Neither AsyncTask does background
 * work, so both requests start from onPostExecute on the main thread.
 */
package com.github.evranex.tally.fragment;

import android.os.AsyncTask;
import android.text.InputType;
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
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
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

public class RecordVacateFragment extends XFragment implements View.OnClickListener {
    public static final String PAGE_TITLE = "记请假";

    /**
     * RecordVacateFragment_ViewBinding fills each bound field and sets it back to null when it
     * unbinds, so the views can only be used between those two points.
     */
    @BindView(R.id.stv_record_vacate_date)
    public SuperTextView stv_record_vacate_date;
    @BindView(R.id.btn_select_overtime_date)
    public RoundButton btn_select_overtime_date;
    @BindView(R.id.stv_record_vacate_type)
    public SuperTextView stv_record_vacate_type;
    @BindView(R.id.stv_record_vacate_class)
    public SuperTextView stv_record_vacate_class;
    @BindView(R.id.stv_record_vacate_duration)
    public SuperTextView stv_record_vacate_duration;
    @BindView(R.id.rv_picker_record_vacate_duration)
    public RulerView rv_picker_record_vacate_duration;
    @BindView(R.id.et_record_vacate_remark)
    public MultiLineEditText et_record_vacate_remark;
    @BindView(R.id.stv_record_vacate_price)
    public SuperTextView stv_record_vacate_price;

    @BindView(R.id.btn_record_vacate_save)
    public SuperButton btn_record_vacate_save;

    /**
     * Built on the first date tap and kept, so later taps show the same picker with its last
     * position.
     */
    public TimePickerView mDatePicker;
    /**
     * Salary setting from the server, whose hour_salary prices the 0.5 and 1.0 deduction options.
     * It stays null until the first settings response arrives.
     */
    public JSONObject setting;
    /**
     * Raw shift entries and their labels share one order, so a picker index picks the matching
     * entry's value. Both are null until settings load, and a null label array keeps the shift
     * picker from opening.
     */
    public JSONArray overtimeClasses;
    public String[] mClassOptions;
    /**
     * Leave types work like the shifts: a raw entry list plus a label array in the same order.
     */
    public JSONArray vacateTypes;
    public String[] mVacateTypeOptions;
    /**
     * Four deduction labels whose picker index decides how vacatePrice is set.
     */
    public String[] mVacatePriceOptions;
    public BigDecimal overtimeWage = BigDecimal.ZERO;
    public BigDecimal overtimeMultiple = BigDecimal.ZERO;
    /**
     * Leave hours from the ruler. It stays zero, and is sent as 0, until the ruler reports an end
     * result.
     */
    public BigDecimal duration = BigDecimal.ZERO;
    /**
     * Holds the server value of the chosen shift, not its picker index; vacateType works the same
     * way for leave types.
     */
    public int classes = 0;
    public int vacateType = 0;
    /**
     * Hourly deduction sent as vacate_price, where zero means nothing is deducted.
     */
    public BigDecimal vacatePrice = BigDecimal.ZERO;

    /**
     * Blocks a second save while one request is in flight.
     */
    public boolean submitting = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_record_vacate;
    }

    @Override
    public String getPageTitle() {
        return PAGE_TITLE;
    }

    @Override
    public void initViews() {
        super.initViews();

        // Registering before the login check gives onDestroy's unregister a matching register even
        // when the screen closes at once.
        EventBus.getDefault().register(this);

        // Without a user, the login screen opens and the host activity closes, so nothing is
        // loaded or wired.
        if (UserDto.getUser() == null) {
            ActivityUtils.startActivity(UserLoginActivity.class);
            getActivity().finish();
            return;
        }

        // Settings arrive later, so the listeners are live before the option arrays exist; the
        // pickers' null checks make early taps do nothing.
        getSettingInfo();
        setListeners();

        // Defaults to today in the same yyyy-MM-dd form that the date picker writes and save
        // sends.
        stv_record_vacate_date.setRightString(
                DateTimeUtil.formatDate(new Date(), "yyyy-MM-dd")
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_overtime_date:
                showDatePicker();
                break;
            case R.id.stv_record_vacate_class:
                showClassPicker();
                break;
            case R.id.stv_record_vacate_type:
                showVacateTypePicker();
                break;
            case R.id.stv_record_vacate_price:
                showVacatePricePicker();
                break;
            case R.id.btn_record_vacate_save:
                save();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Refetching settings also resets the shift, type and deduction choices to their first
        // options.
        if ((event.getCode() == 10 || event.getCode() == 23) && UserDto.getUser() != null) {
            getSettingInfo();
            setListeners();
        }
    }

    private void getSettingInfo() {
        // The background step returns at once; onPostExecute runs on the main thread and issues
        // the request there.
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
                        JSONObject responseJSONObject = JSON.parseObject(response);

                        setting = responseJSONObject.getJSONObject("setting");
                        // Without a salary setting the deduction prices can't be built, so the
                        // user goes to the salary setting route and this screen closes.
                        if (setting == null) {
                            XToastUtils.showLongToast("请先设置基本工资");
                            RouteUtil.openRoute((String) BootDto.getData("uri_salary_setting"));
                            getActivity().finish();
                            return;
                        }

                        overtimeClasses = responseJSONObject.getJSONArray("overtime_class");
                        // The first shift becomes the default selection, so the list must hold at
                        // least one entry.
                        classes = ((JSONObject) overtimeClasses.get(0)).getInteger("value");
                        stv_record_vacate_class.setRightString(((JSONObject) overtimeClasses.get(0)).getString("text"));
                        //获取班次值数组
                        mClassOptions = new String[overtimeClasses.size()];
                        for(int c = 0; c < overtimeClasses.size(); c ++) {
                            mClassOptions[c] = ((JSONObject) overtimeClasses.get(c)).getString("text");
                        }

                        vacateTypes = responseJSONObject.getJSONArray("vacate_type");
                        vacateType = ((JSONObject) vacateTypes.get(0)).getInteger("value");
                        stv_record_vacate_type.setRightString(((JSONObject) vacateTypes.get(0)).getString("text"));
                        //获取缺勤类型值数组
                        mVacateTypeOptions = new String[vacateTypes.size()];
                        for(int c = 0; c < vacateTypes.size(); c ++) {
                            mVacateTypeOptions[c] = ((JSONObject) vacateTypes.get(c)).getString("text");
                        }

                        //设置默认缺勤扣款
                        mVacatePriceOptions = new String[]{"不扣工资", "0.5倍(" + setting.getBigDecimal("hour_salary").divide(new BigDecimal(2)).toString() + "元/小时)", "1.0倍(" + setting.getBigDecimal("hour_salary").toString() + "元/小时)", "自定义请假小时扣款"};
                        // Rebuilding the options resets the deduction to zero and its label to the
                        // first option, even if the user picked another one before this refresh.
                        vacatePrice = BigDecimal.ZERO;
                        stv_record_vacate_price.setRightString(mVacatePriceOptions[0]);
                    }

                    @Override
                    public void onFinished() {}
                });
            }
        }.execute();
    }

    private void setListeners() {
        btn_select_overtime_date.setOnClickListener(this);
        stv_record_vacate_type.setOnClickListener(this);
        stv_record_vacate_class.setOnClickListener(this);
        stv_record_vacate_price.setOnClickListener(this);

        rv_picker_record_vacate_duration.setOnChooseResultListener(new RulerView.OnChooseResultListener() {
            @Override
            public void onScrollResult(String result) {

            }

            @Override
            public void onEndResult(String result) {
                // The ruler's text becomes the hours and must parse as a number. Only the end of a
                // scroll counts, because the scroll callback above is empty.
                duration = new BigDecimal(result);
                stv_record_vacate_duration.setRightString(result + "小时");
            }
        });

        btn_record_vacate_save.setOnClickListener(this);
    }

    /**
     * 选择日期
     */
    private void showDatePicker() {
        if (mDatePicker == null) {
            TimePickerBuilder datePickerBuilder = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                @Override
                public void onTimeSelected(Date date, View v) {
                    stv_record_vacate_date.setRightString(DateTimeUtil.formatDate(date, "yyyy-MM-dd"));
                }
            });
            // Changes while scrolling are only logged; the label is updated in onTimeSelected.
            datePickerBuilder.setTimeSelectChangeListener(date -> Log.i("pvTime", "onTimeSelectChanged"))
                    .setTitleText("选择日期");

            mDatePicker = datePickerBuilder.build();
        }

        mDatePicker.show();
    }

    /**
     * 选择加班时间段
     */
    private void showClassPicker() {
        // Null until settings arrive, so a tap before then opens nothing.
        if(mClassOptions != null) {
            OptionsPickerBuilder pvOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
                @Override
                public boolean onOptionsSelect(View v, int options1, int option2, int options3) {
                    // options1 indexes overtimeClasses and mClassOptions alike, because both are
                    // in the same order.
                    classes = ((JSONObject) overtimeClasses.get(options1)).getInteger("value");
                    stv_record_vacate_class.setRightString(((JSONObject) overtimeClasses.get(options1)).getString("text"));
                    return false;
                }
            })
                    .setTitleText("选择班次")
                    .setSelectOptions(0);

            OptionsPickerView pickerView = pvOptions.build();
            pickerView.setPicker(mClassOptions);
            pickerView.show();
        }
    }

    /**
     * 选择请假类型
     */
    private void showVacateTypePicker() {
        if(mVacateTypeOptions != null) {
            OptionsPickerBuilder pvOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
                @Override
                public boolean onOptionsSelect(View v, int options1, int option2, int options3) {
                    // The label is taken from mVacateTypeOptions, which holds the text of the same
                    // entries.
                    vacateType = ((JSONObject) vacateTypes.get(options1)).getInteger("value");
                    stv_record_vacate_type.setRightString(mVacateTypeOptions[options1]);
                    return false;
                }
            })
                    .setTitleText("请假类型")
                    .setSelectOptions(0);

            OptionsPickerView pickerView = pvOptions.build();
            pickerView.setPicker(mVacateTypeOptions);
            pickerView.show();
        }
    }

    /**
     * 请假扣工资
     */
    private void showVacatePricePicker() {
        if(mVacatePriceOptions != null) {
            OptionsPickerBuilder pvOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
                @Override
                public boolean onOptionsSelect(View v, int options1, int option2, int options3) {
                    // With hour_salary 40, index 1 sets vacatePrice to 20 and the label to
                    // 0.5倍(20元/小时), and index 2 sets 40.
                    if (options1 == 0) {
                        vacatePrice = BigDecimal.ZERO;
                        stv_record_vacate_price.setRightString("不扣工资");
                    } else if (options1 == 1) {
                        vacatePrice = setting.getBigDecimal("hour_salary").divide(new BigDecimal(2));
                        stv_record_vacate_price.setRightString("0.5倍(" + setting.getBigDecimal("hour_salary").divide(new BigDecimal(2)).toString() + "元/小时)");
                    } else if (options1 == 2) {
                        vacatePrice = setting.getBigDecimal("hour_salary");
                        stv_record_vacate_price.setRightString("1.0倍(" + setting.getBigDecimal("hour_salary").toString() + "元/小时)");
                    } else if (options1 == 3) {
                        // For index 3, vacatePrice and the label stay unchanged until the dialog's
                        // positive button sets them.
                        showVacatePriceInputDialog();
                    }

                    return false;
                }
            })
                    .setTitleText("请假扣款")
                    .setSelectOptions(0);

            OptionsPickerView pickerView = pvOptions.build();
            pickerView.setPicker(mVacatePriceOptions);
            pickerView.show();
        }
    }

    /**
     * 输入请假扣款金额
     */
    private void showVacatePriceInputDialog() {
        MaterialDialog.Builder inputDialog = new MaterialDialog.Builder(getContext());
        inputDialog.iconRes(R.mipmap.ic_launcher);
        inputDialog.title("自定义请假扣款");
        inputDialog.content("单位：元/小时");
        // Only digits and a decimal point can be typed, so no sign can be entered.
        inputDialog.inputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The false argument refuses empty input. The callback is empty because the value is read
        // in onPositive.
        inputDialog.input("请输入金额", "", false, (dialog, input) -> {});
        inputDialog.positiveText("确定");
        inputDialog.negativeText("取消");
        inputDialog.onPositive((dialog, which) -> {
            // The dialog refuses an empty input and the input type allows only digits and a decimal
            // point; text that is still no number, such as a lone ".", keeps the deduction as it was.
            try {
                vacatePrice = new BigDecimal(dialog.getInputEditText().getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
            // The label shows the text as typed, so 12.5 reads 12.5元/小时.
            stv_record_vacate_price.setRightString(dialog.getInputEditText().getText().toString() + "元/小时");
        });
        // Not cancelable, so back or an outside tap won't close it; only its buttons do.
        inputDialog.cancelable(false);
        inputDialog.show();
    }

    /**
     * 保存数据
     */
    private void save() {
        // Stops a second save while a request is on its way. The flag is set here, as the tap
        // passes, and cleared in onFinished.
        if(submitting)
            return;
        submitting = true;

        // Uses the same pattern as getSettingInfo: no background work, and the request is issued
        // in onPostExecute.
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                // Shown for the whole request and dismissed in onFinished.
                LoadingView loadingView = new LoadingView(getActivity());
                loadingView.show();

                HashMap<String, String> params = new HashMap<>();

                // The date is read back from the label text, so it goes in the yyyy-MM-dd form set
                // by initViews or the picker.
                params.put("date", stv_record_vacate_date.getRightString());
                params.put("vacate_type", String.valueOf(vacateType));
                // BigDecimal.toString keeps the scale, so 15.25 is sent as "15.25" and no
                // deduction as "0".
                params.put("vacate_price", vacatePrice.toString());
                params.put("duration", duration.toString());
                params.put("classes", String.valueOf(classes));
                params.put("remark", et_record_vacate_remark.getContentText());

                RequestUtil.sendPost(
                        "user_salary/save_vacate",
                        params,
                        new RequestUtil.HttpResponse() {
                    @Override
                    public void onError(String msg) {
                        XToastUtils.showToast(msg);
                    }

                    @Override
                    public void onResponse(String response) {
                        // Posts code 22 to EventBus subscribers before the toast and closing the
                        // activity.
                        EventBus.getDefault().post(MessageEvent.withCode(22));
                        XToastUtils.showLongToast("保存成功");
                        getActivity().finish();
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


}
