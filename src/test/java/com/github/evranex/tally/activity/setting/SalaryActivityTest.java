/*
 * Drives the salary settings form: default values, fields that derive from one another when a
 * field is left, saving, and reloading. Edits go through leave, which focuses, types into and then
 * unfocuses a field, because the assertions expect the derived values only after focus is lost.
 * Each save is confirmed by a MessageEvent with code 23 or by a toast. The stored setting is then
 * read back from the user_setting/info API.
 */
package com.github.evranex.tally.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.evranex.tally.AppTestCase;
import com.github.evranex.tally.common.MessageEvent;
import com.github.evranex.tally.dto.BootDto;
import com.github.evranex.tally.utils.RouteUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class SalaryActivityTest extends AppTestCase {
    /**
     * Codes of the MessageEvents received after the test registers itself. Code 23 marks a
     * finished save.
     */
    final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.getCode());
    }

    SalaryActivity openSalary() {
        RouteUtil.openRoute((String) BootDto.getData("uri_salary_setting"));
        return open(SalaryActivity.class);
    }

    /**
     * Mimics typing and then moving away. Without the focus change, only the text would be set and
     * the form's recalculation expected by the assertions would not be reached.
     */
    static void leave(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
        field.clearFocus();
    }

    @Test
    public void defaultsDeriveSaveAndReload() {
        boot();
        signIn("13800000001");
        SalaryActivity page = openSalary();
        // The weekend multiple is the last default to fill, so its presence means the defaults
        // have loaded.
        waitFor(() -> page.et_setting_salary_form_weekend_overtime_multiple.length() > 0);
        assertEquals("0.00", page.stv_setting_salary_form_basic_salary.getCenterEditValue());
        assertEquals("1.5", page.et_setting_salary_form_standard_overtime_multiple.getText().toString());
        assertEquals("3", page.et_setting_salary_form_holiday_overtime_multiple.getText().toString());

        // With a basic salary of 5000, the hourly rate is 28.74. The wages are that rate times
        // each multiple: 28.74 × 1.5 = 43.11, shown as 43.110; 28.74 × 2 = 57.48; 28.74 × 3 =
        // 86.22.
        leave(page.stv_setting_salary_form_basic_salary.getCenterEditText(), "5000");
        assertEquals("28.74", page.stv_setting_salary_form_hour_salary.getCenterEditValue());
        assertEquals("43.110", page.et_setting_salary_form_standard_overtime_wage.getText().toString());
        assertEquals("57.48", page.et_setting_salary_form_weekend_overtime_wage.getText().toString());
        assertEquals("86.22", page.et_setting_salary_form_holiday_overtime_wage.getText().toString());
        // Going the other way, a weekend wage of 71.85 divided by the 28.74 hourly rate gives a
        // multiple of 2.50.
        leave(page.et_setting_salary_form_weekend_overtime_wage, "71.85");
        assertEquals("2.50", page.et_setting_salary_form_weekend_overtime_multiple.getText().toString());

        EventBus.getDefault().register(this);
        page.btn_setting_salary_form_save.performClick();
        waitFor(() -> events.contains(23));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The stored values are normalised: the wage is kept as 43.11 and the multiple as 2.5.
        JSONObject saved = JSON.parseObject(call("user_setting/info", null)).getJSONObject("setting");
        assertEquals("5000.00", saved.getString("basic_salary"));
        assertEquals("43.11", saved.getString("standard_overtime_wage"));
        assertEquals("2.5", saved.getString("weekend_overtime_multiple"));

        SalaryActivity again = openSalary();
        // Waits for the stored basic salary to arrive before checking the derived and hand-edited
        // fields.
        waitFor(() -> again.stv_setting_salary_form_basic_salary.getCenterEditValue().equals("5000.00"));
        assertEquals("28.74", again.stv_setting_salary_form_hour_salary.getCenterEditValue());
        // The hand-entered weekend wage comes back exactly as saved.
        assertEquals("71.85", again.et_setting_salary_form_weekend_overtime_wage.getText().toString());
    }

    @Test
    public void aWageLeftWhileTheHourlyRateIsZeroKeepsItsMultiple() {
        boot();
        signIn("13800000006");
        SalaryActivity page = openSalary();
        waitFor(() -> page.et_setting_salary_form_standard_overtime_multiple.length() > 0);
        // For a new user the basic salary and hourly rate are zero, so a multiple cannot be
        // derived from 30 and the default 1.5 stays.
        leave(page.et_setting_salary_form_standard_overtime_wage, "30");
        assertEquals("1.5", page.et_setting_salary_form_standard_overtime_multiple.getText().toString());
    }

    @Test
    public void anEmptyFieldLeftAndSavedKeepsThePageAndTheStoredSetting() {
        boot();
        signIn("13800000007");
        // Seeds a stored setting directly through the API, so the page opens with values that
        // differ from the defaults.
        call("user_setting/save", params("basic_salary", "5000", "hour_salary", "28.74", "standard_overtime_wage", "43.11"));
        SalaryActivity page = openSalary();
        waitFor(() -> page.stv_setting_salary_form_basic_salary.getCenterEditValue().equals("5000.00"));

        // Emptying the basic salary leaves the hourly rate and the standard wage as they were.
        // They are not recomputed from an empty value.
        leave(page.stv_setting_salary_form_basic_salary.getCenterEditText(), "");
        assertEquals("28.74", page.stv_setting_salary_form_hour_salary.getCenterEditValue());
        assertEquals("43.11", page.et_setting_salary_form_standard_overtime_wage.getText().toString());
        leave(page.stv_setting_salary_form_hour_salary.getCenterEditText(), "");
        // A lone "." is not a number. Together with the two emptied fields, it gives the save
        // invalid input.
        leave(page.et_setting_salary_form_weekend_overtime_multiple, ".");
        page.btn_setting_salary_form_save.performClick();
        // The server's validation message arrives as a toast. The page stays open and the stored
        // basic salary keeps its earlier value.
        waitFor(() -> "参数 basic_salary 应为不小于0的数字".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        JSONObject saved = JSON.parseObject(call("user_setting/info", null)).getJSONObject("setting");
        assertEquals("5000.00", saved.getString("basic_salary"));
    }
}
