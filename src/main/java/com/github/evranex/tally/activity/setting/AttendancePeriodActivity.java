/*
 * Lets a logged-in user view and change one setting, the attendance period, chosen from options
 * the server sends. initViews sends a user with no UserDto to the login screen. Otherwise it wires
 * both clicks and calls getSettingInfo, which fetches user_setting/info, fills mPeriodOptions and
 * attendancePeriods in the same order and shows the current choice. Tapping the label opens a
 * picker over mPeriodOptions, and the pick is written into attendancePeriod. The save button posts
 * that value to user_setting/save, and the submitting flag stops a second save while one is
 * pending.
 */
package com.github.evranex.tally.activity.setting;

import android.os.AsyncTask;
import android.view.View;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.evranex.tally.R;
import com.github.evranex.tally.activity.UserLoginActivity;
import com.github.evranex.tally.base.BaseActivity;
import com.github.evranex.tally.common.MessageEvent;
import com.github.evranex.tally.dto.UserDto;
import com.github.evranex.tally.utils.RequestUtil;
import com.github.evranex.tally.utils.XToastUtils;
import com.github.evranex.tally.widget.LoadingView;
import com.xuexiang.xui.widget.picker.widget.OptionsPickerView;
import com.xuexiang.xui.widget.picker.widget.builder.OptionsPickerBuilder;
import com.xuexiang.xui.widget.picker.widget.listener.OnOptionsSelectListener;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.app.ActivityUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class AttendancePeriodActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Name reported through getActivityName.
     */
    public static final String TAG = "SettingAttendancePeriodActivity";

    /**
     * Raw option objects from the server, each read for an integer value and a text. Index i here
     * matches index i of mPeriodOptions, and the picker relies on that.
     */
    public JSONArray attendancePeriods;
    /**
     * Option labels shown by the picker. This stays null until the first info response arrives, so
     * showPeriodPicker does nothing before then.
     */
    public String[] mPeriodOptions;
    /**
     * Value sent by save. It keeps the Java default 0 until the info response or a picker choice
     * sets it, so a save before loading sends "0".
     */
    public int attendancePeriod;
    /**
     * True only while a save request is in flight. It is set when save starts and cleared in
     * onFinished.
     */
    public boolean submitting = false;

    @BindView(R.id.stv_setting_attendance_period)
    public SuperTextView stv_setting_attendance_period;
    @BindView(R.id.btn_setting_attendance_period_form_save)
    public SuperButton btn_setting_attendance_period_form_save;

    /**
     * Fetches the saved setting and the option list. The request is issued from onPostExecute,
     * which AsyncTask runs on the main thread; doInBackground does no work.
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
                        attendancePeriods = res.getJSONArray("attendance_periods");

                        // One pass builds the labels and shows the label whose value equals the
                        // saved attendance_period. Example: options [{value 1, text A}, {value 2,
                        // text B}] with a saved 2 give mPeriodOptions [A, B] and show B.
                        mPeriodOptions = new String[attendancePeriods.size()];
                        for (int i = 0; i < attendancePeriods.size(); i++) {
                            mPeriodOptions[i] = ((JSONObject) attendancePeriods.get(i)).getString("text");

                            if (setting != null && setting.getInteger("attendance_period").equals(((JSONObject) attendancePeriods.get(i)).getInteger("value"))) {
                                stv_setting_attendance_period.setRightString(((JSONObject) attendancePeriods.get(i)).getString("text"));
                            }
                        }
                        // With no saved setting, the first option supplies both the value and the
                        // shown label, so the array needs at least one entry here.
                        if (setting != null) {
                            attendancePeriod = setting.getInteger("attendance_period");
                        } else {
                            attendancePeriod = ((JSONObject) attendancePeriods.get(0)).getInteger("value");
                            stv_setting_attendance_period.setRightString(((JSONObject) attendancePeriods.get(0)).getString("text"));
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
     * Posts attendancePeriod as a string. submitting is set before the task starts and cleared
     * only in onFinished, so taps while a request is pending are ignored.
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
                final LoadingView loadingView = new LoadingView(AttendancePeriodActivity.this);
                loadingView.show();

                HashMap<String, String> data = new HashMap<String, String>();
                data.put("attendance_period", String.valueOf(attendancePeriod));

                RequestUtil.sendPost("user_setting/save", data, new RequestUtil.HttpResponse() {
                    @Override
                    public void onError(String message) {
                        XToastUtils.showToast(message);
                    }

                    @Override
                    public void onResponse(String response) {
                        // On success, posts an event with code 23 to EventBus subscribers; the
                        // screen stays open.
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

    private void showPeriodPicker() {
        if (mPeriodOptions == null) {
            return;
        }
        // The picker reports the chosen index as options1. That index maps straight into
        // attendancePeriods because both arrays share one order. The choice updates the label and
        // attendancePeriod but is not sent until the save button is pressed.
        OptionsPickerBuilder builder = new OptionsPickerBuilder(AttendancePeriodActivity.this, new OnOptionsSelectListener() {
            @Override
            public boolean onOptionsSelect(View v, int options1, int option2, int options3) {
                attendancePeriod = ((JSONObject) attendancePeriods.get(options1)).getInteger("value");

                stv_setting_attendance_period.setRightString(((JSONObject) attendancePeriods.get(options1)).getString("text"));

                return false;
            }
        });
        builder.setTitleText("选择考勤周期");
        // The picker always opens on the first entry, not on the current attendancePeriod.
        builder.setSelectOptions(0);
        OptionsPickerView itemsOptionsPicker = builder.build();

        itemsOptionsPicker.setPicker(mPeriodOptions);
        itemsOptionsPicker.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_attendance_period;
    }

    @Override
    public void initViews() {
        if (toolbar != null) {
            toolbar.setTitle("考勤周期");
        }

        // Without a logged-in user, the activity opens the login screen and finishes. It returns
        // before any listeners or the info request are set up.
        if (UserDto.getUser() == null) {
            ActivityUtils.startActivity(UserLoginActivity.class);
            finish();
            return;
        }

        stv_setting_attendance_period.setOnClickListener(this);
        btn_setting_attendance_period_form_save.setOnClickListener(this);

        getSettingInfo();
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    /**
     * One listener serves both views, and the view id tells them apart.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_setting_attendance_period_form_save:
                save();
                break;
            case R.id.stv_setting_attendance_period:
                showPeriodPicker();
                break;
        }
    }
}
