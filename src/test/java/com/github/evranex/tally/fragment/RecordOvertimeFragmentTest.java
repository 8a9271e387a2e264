/*
 * Robolectric tests that drive the overtime record page as Home opens it through RecordTestCase.
 * After signing in with or without a salary setting, they change the date, multiple, shift and
 * duration, save, and check the toast, the posted event, Home's row for the day and the record the
 * backend holds. Two tests check that the page finishes and starts another screen when nobody is
 * signed in or no salary setting exists. One checks that a save without a duration is refused
 * while the page stays open.
 */
package com.github.evranex.tally.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.github.evranex.tally.R;
import com.github.evranex.tally.activity.UserLoginActivity;
import com.github.evranex.tally.activity.setting.SalaryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class RecordOvertimeFragmentTest extends RecordTestCase {

    /** The money Home's row of the period's day shows, once the row is laid out. */
    private static String moneyShown(RecyclerView days, int row) {
        // Returns null while the row has not been laid out, so waitFor keeps polling until Home's
        // list has drawn it.
        RecyclerView.ViewHolder holder = days.findViewHolderForAdapterPosition(row);
        return holder == null ? null
                : ((TextView) holder.itemView.findViewById(R.id.tv_date_statistics_item_money)).getText().toString();
    }

    @Test
    public void savesTheOvertimeAndHomeShowsItsDay() {
        signInWithSetting();
        RecordOvertimeFragment page = openRecord(R.id.btn_record_overtime);
        // Waits until the page has its wage options before reading the defaults. With the setting
        // saved by signInWithSetting, standard overtime shows as 1.5 times 30.00.
        waitFor(() -> page.mOvertimeWageOptions != null);
        String today = LocalDate.now().toString();
        assertEquals(today, page.stv_record_overtime_date.getRightString());
        assertEquals("白天", page.stv_record_overtime_class.getRightString());
        assertEquals("1.5倍(30.00元/小时)", page.stv_record_overtime_multiple.getRightString());

        page.btn_select_overtime_date.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Picks the 1st of this month, or the 2nd when today is the 1st, so the chosen day always
        // differs from today's default and stays in this month.
        LocalDate day = LocalDate.now().withDayOfMonth(LocalDate.now().getDayOfMonth() == 1 ? 2 : 1);
        // DatePickerDialog counts months from 0, hence the minus one.
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(day.toString(), page.stv_record_overtime_date.getRightString());
        page.stv_record_overtime_multiple.performClick();
        // Index 1 is the weekend rate from the setting, 2 times 40.00.
        pick(1);
        assertEquals("2倍(40.00元/小时)", page.stv_record_overtime_multiple.getRightString());
        page.stv_record_overtime_class.performClick();
        // Index 3 of the shift picker is stored as 晚上, as checked at the end.
        pick(3);
        // Five ruler steps give 2.5 hours, half an hour per step.
        drag(page.rv_picker_record_overtime_duration, 5);
        assertEquals("2.5小时", page.stv_record_overtime_duration.getRightString());
        page.btn_record_overtime_save.performClick();
        waitFor(() -> page.getActivity().isFinishing());

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // 22 is the event code the page posts once the save succeeds.
        assertTrue(events.contains(22));
        RecyclerView days = ((HomeFragment) main.currentFragment).rvDateStatistics;
        // The test expects the day's row at position day-of-month minus one, showing 2.5 hours at
        // 40.00, which is ￥100.00.
        waitFor(() -> "￥100.00".equals(moneyShown(days, day.getDayOfMonth() - 1)));
        JSONObject saved = records(day.toString()).getJSONObject(0);
        assertEquals("100.00", saved.getString("money"));
        assertEquals("2", saved.getString("overtime_multiple"));
        assertEquals("晚上", saved.getString("class_label"));
    }

    @Test
    public void signedOutOpensSignInAndCloses() {
        RecordOvertimeFragment page = openRecord(R.id.btn_record_overtime);

        // With nobody signed in, opening the page starts the sign-in screen and finishes the
        // record screen.
        nextStarted(UserLoginActivity.class);
        assertTrue(page.getActivity().isFinishing());
    }

    @Test
    public void withoutSalarySettingOpensTheSalaryRouteAndCloses() {
        signIn("13800138000");
        RecordOvertimeFragment page = openRecord(R.id.btn_record_overtime);
        // Signed in but with no salary setting saved, the page toasts, starts SalaryActivity and
        // finishes.
        waitFor(() -> page.getActivity().isFinishing());

        assertEquals("请先设置基本工资", ShadowToast.getTextOfLatestToast());
        nextStarted(SalaryActivity.class);
        assertTrue(page.getActivity().isFinishing());
    }

    @Test
    public void refusedSaveShowsTheReasonAndStays() {
        signInWithSetting();
        RecordOvertimeFragment page = openRecord(R.id.btn_record_overtime);
        // No duration was dragged on the ruler, so the save is refused with a toast asking for 0
        // to 24 hours.
        page.btn_record_overtime_save.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("请选择时长（0到24小时）", ShadowToast.getTextOfLatestToast());
        assertFalse(page.getActivity().isFinishing());
        assertFalse(page.submitting);
        // The refusal leaves submitting false and stores nothing for today.
        assertTrue(records(LocalDate.now().toString()).isEmpty());
    }
}
