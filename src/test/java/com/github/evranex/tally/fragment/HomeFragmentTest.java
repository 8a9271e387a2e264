/*
 * Tests the home tab: the attendance-period header, the period's salary totals, the list of one
 * row per day with expandable records, deleting a record, the privacy dialog and the notice
 * banner. Data is created through the RecordsTestCase helpers, and main() opens the main screen on
 * the home fragment. Views inside the RecyclerView are reached through row. That method scrolls,
 * runs frames and then takes the bound holder's view. Several checks wait with waitFor, because
 * the totals and item lists arrive asynchronously.
 */
package com.github.evranex.tally.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.evranex.tally.R;
import com.github.evranex.tally.activity.UserRegisterActivity;
import com.github.evranex.tally.activity.setting.SalaryActivity;
import com.github.evranex.tally.dto.BootDto;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

public class HomeFragmentTest extends RecordsTestCase {

    /**
     * Scrolls before looking the row up. findViewHolderForAdapterPosition only finds rows that
     * have been laid out.
     */
    View row(HomeFragment home, int position) {
        home.rvDateStatistics.scrollToPosition(position);
        frames();
        return home.rvDateStatistics.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void signedInShowsPeriodTotalsAndDays() {
        signInWithPeriod();
        int bolt = addProduct("螺丝", "3.5");
        // Totals: overtime 20 an hour for 2 hours gives 40, piecework 3.5 × 10 gives 35, and leave
        // 10 an hour for 4 hours deducts 40. The month total is 40 + 35 − 40 = 35.
        overtime(begin.plusDays(1), "20", "1.5", "2");
        piecework(begin.plusDays(1), bolt, "10");
        vacate(begin.plusDays(1), "20", "10", "4");
        HomeFragment home = (HomeFragment) main().currentFragment;

        assertEquals(period(begin, end), home.tvAttendancePeriod.getText().toString());
        assertEquals("35.00", home.tvMonthSalary.getText().toString());
        assertEquals("40.00", home.tvSalaryOvertime.getText().toString());
        assertEquals("35.00", home.tvSalaryPiecework.getText().toString());
        assertEquals("40.00", home.tvSalaryVacate.getText().toString());
        // One row per day, with both ends of the period included.
        assertEquals(end.toEpochDay() - begin.toEpochDay() + 1, home.mAdapter.getItemCount());
        assertEquals("￥0.00", text(row(home, 0), R.id.tv_date_statistics_item_money));
        // Every record falls on the second day of the period, so row 0 shows ¥0.00 and row 1
        // carries the whole 35.00.
        assertEquals("￥35.00", text(row(home, 1), R.id.tv_date_statistics_item_money));
    }

    @Test
    public void dayRowExpandsToItsRecordsAndDeletesOneAfterConfirming() {
        signInWithPeriod();
        int bolt = addProduct("螺丝", "3.5");
        overtime(begin, "20", "1.5", "2");
        piecework(begin, bolt, "10");
        vacate(begin, "20", "10", "4");
        HomeFragment home = (HomeFragment) main().currentFragment;
        View day = row(home, 0);
        View header = day.findViewById(R.id.ll_date_statistics_item_header);
        ListView items = day.findViewById(R.id.rv_date_statistics_items);

        // Two plain clicks open and then close the row before its records have loaded, so the list
        // stays hidden.
        header.performClick();
        header.performClick();
        assertEquals("collapsed before its records came", View.GONE, items.getVisibility());
        // Clicking through the helper this time, the row opens and stays open until its records
        // are loaded.
        click(header);
        waitFor(() -> items.getAdapter() != null);
        frames();
        assertEquals(View.VISIBLE, items.getVisibility());
        // Children follow the order of the record types: overtime, piecework, then leave.
        View over = items.getChildAt(0), piece = items.getChildAt(1), leave = items.getChildAt(2);
        assertEquals("晚上", text(over, R.id.iv_date_salary_item_class));
        assertEquals("20.00元/小时", text(over, R.id.iv_date_salary_item_price));
        assertEquals("2.00小时", text(over, R.id.iv_date_salary_item_duration));
        assertEquals("￥40.00", text(over, R.id.iv_date_salary_item_money));
        assertEquals("螺丝", text(piece, R.id.iv_date_salary_item_class));
        assertEquals("单价：￥3.50", text(piece, R.id.iv_date_salary_item_price));
        assertEquals("10", text(piece, R.id.iv_date_salary_item_duration));
        assertEquals("备注：夜班", text(piece, R.id.iv_date_salary_item_remark));
        assertEquals("事假(白天)", text(leave, R.id.iv_date_salary_item_class));
        assertEquals("10.00元/小时", text(leave, R.id.iv_date_salary_item_price));
        assertEquals("-40.00元", text(leave, R.id.iv_date_salary_item_money));
        // Rebinds the leave into the piecework row's view. That view showed a remark, so the
        // remark must be hidden again.
        View reused = items.getAdapter().getView(2, items.getChildAt(1), items);
        assertEquals("the leave has no remark", View.GONE, reused.findViewById(R.id.iv_date_salary_item_remark).getVisibility());

        click(leave.findViewById(R.id.iv_date_salary_item_icon_delete));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With the 40 deduction gone, the leave total is 0.00 and the month total is 40 + 35 = 75.
        waitFor(() -> home.tvSalaryVacate.getText().toString().equals("0.00"));
        assertEquals("75.00", home.tvMonthSalary.getText().toString());
        assertEquals("￥75.00", text(row(home, 0), R.id.tv_date_statistics_item_money));
        // Two records remain on the server for that day.
        assertEquals(2, JSON.parseArray(call("user_salary/items", params("date", begin.toString()))).size());
    }

    @Test
    public void privacyDialogShowsUntilAgreedAndOpensItsLinks() {
        boot();
        main();
        Dialog first = ShadowDialog.getLatestDialog();
        TextView links = first.findViewById(R.id.tv_privacy_protocol_link);
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        // The first link opens the register page. The second opens the privacy URI from the boot
        // data.
        spans[0].onClick(links);
        nextStarted(UserRegisterActivity.class);
        spans[1].onClick(links);
        assertEquals(server.boot.getString("uri_privacy"), shadowOf(app).getNextStartedActivity().getDataString());

        // Rejecting closes the dialog without storing consent, so the next main screen shows a new
        // dialog.
        click(first.findViewById(R.id.btn_dialog_privacy_protocol_reject));
        assertFalse(first.isShowing());
        assertFalse(BootDto.getPrivacyProtocol());
        main();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        click(second.findViewById(R.id.btn_dialog_privacy_protocol_agree));
        assertFalse(second.isShowing());
        assertTrue(BootDto.getPrivacyProtocol());
        // Once consent is stored, opening main again shows no further dialog: the latest one is
        // still the second.
        main();
        assertSame(second, ShadowDialog.getLatestDialog());
    }

    @Test
    public void signedOutShowsAZeroRowPerDayOfThisMonth() {
        boot();
        HomeFragment home = (HomeFragment) main().currentFragment;
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        // Signed out, the period is the current calendar month, with one zero row per day.
        assertEquals(period(first, first.plusMonths(1).minusDays(1)), home.tvAttendancePeriod.getText().toString());
        assertEquals(first.lengthOfMonth(), home.mAdapter.getItemCount());
        View row = row(home, 0);
        // getDayOfWeek gives 1 for Monday up to 7 for Sunday, and % 7 turns Sunday into index 0.
        // So Sunday maps to 日 and Monday to 一.
        assertEquals("01日 " + "周" + "日一二三四五六".charAt(first.getDayOfWeek().getValue() % 7),
                text(row, R.id.tv_date_statistics_item_date));
        assertEquals("￥0.00", text(row, R.id.tv_date_statistics_item_money));
        // Signed out, the month total stays empty instead of 0.00.
        assertEquals("", home.tvMonthSalary.getText().toString());
    }

    @Test
    public void arrowsMoveAMonthLongPeriodByACalendarMonthAcrossYears() {
        signInWithPeriod();
        // A record on the last day of January: 20 an hour for 3 hours gives 60.
        overtime(LocalDate.of(2027, 1, 31), "20", "2", "3");
        HomeFragment home = (HomeFragment) main().currentFragment;
        // Sets the shown period to December by hand. The next arrow must then cross into the
        // following year.
        home.beginTime = seconds(LocalDate.of(2026, 12, 1));
        home.endTime = seconds(LocalDate.of(2026, 12, 31));

        click(home.ivNextMonth);
        assertEquals("01.01-01.31", home.tvAttendancePeriod.getText().toString());
        waitFor(() -> home.tvMonthSalary.getText().toString().equals("60.00"));
        // January has 31 rows. Row 30 is the 31st, which holds the 60.00 record.
        assertEquals(31, home.mAdapter.getItemCount());
        assertEquals("￥60.00", text(row(home, 30), R.id.tv_date_statistics_item_money));

        // Going back twice, from January to December to November, gives 30 rows ending on the
        // 30th. The month length is recomputed each time, not carried over.
        click(home.ivPreMonth);
        click(home.ivPreMonth);
        assertEquals("11.01-11.30", home.tvAttendancePeriod.getText().toString());
        assertEquals(seconds(LocalDate.of(2026, 11, 30)), home.endTime);
        waitFor(() -> home.tvMonthSalary.getText().toString().equals("0.00"));
        assertEquals(30, home.mAdapter.getItemCount());
    }

    @Test
    public void noticeShowsAndItsTapHidesItAndOpensItsLink() {
        boot();
        HomeFragment home = (HomeFragment) main().currentFragment;
        assertEquals(View.VISIBLE, home.llEventDescWrapper.getVisibility());
        // The banner text is the first index-notice advert that the test server serves.
        assertEquals(server.advs.get("index-notice").getJSONObject(0).getString("text"), home.tvEventDesc.getText().toString());
        click(home.llEventDescWrapper);
        assertEquals(View.GONE, home.llEventDescWrapper.getVisibility());
        // Tapping the notice hides it and opens its link, which here leads to the salary settings
        // page.
        nextStarted(SalaryActivity.class);
    }
}
