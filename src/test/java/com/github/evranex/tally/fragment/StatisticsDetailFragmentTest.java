/*
 * Robolectric tests for the statistics detail page, reached by tapping a summary row or a leave
 * total on StatisticsFragment, which opens XActivity with the detail page inside. detail() waits
 * for the first rows and lays them out before the tests read the period, the type label and row
 * texts. The tests cover paging ten records at a time up to the last page, the labels and rows for
 * a product and a leave type, sending a signed-out user to sign-in, and asking again for a load
 * more that failed.
 */
package com.github.evranex.tally.fragment;

import static org.junit.Assert.*;

import com.github.evranex.tally.R;
import com.github.evranex.tally.activity.UserLoginActivity;
import com.github.evranex.tally.activity.XActivity;
import com.github.evranex.tally.dto.BootDto;
import com.github.evranex.tally.dto.UserDto;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StatisticsDetailFragmentTest extends RecordsTestCase {

    StatisticsDetailFragment detail() {
        XActivity x = open(XActivity.class);
        // The toolbar title must match the detail page's title, showing the right page was opened.
        assertEquals(StatisticsDetailFragment.PAGE_TITLE, x.toolbar.getTitle().toString());
        StatisticsDetailFragment d = (StatisticsDetailFragment) x.getSupportFragmentManager().findFragmentById(R.id.x_fragment_container);
        // Rows are counted once loaded, then frames lays them out so text() finds their holders.
        waitFor(() -> d.mSalaryItemAdapter.getItemCount() > 0);
        frames();
        return d;
    }

    static String text(StatisticsDetailFragment d, int position, int id) {
        return text(d.rv_statistics_detail_salary_items.findViewHolderForAdapterPosition(position).itemView, id);
    }

    @Test
    public void overtimeRecordsOfTheRowTenAPageUntilTheLastPage() {
        signInWithPeriod();
        for (int i = 0; i < 12; i++) overtime(begin.plusDays(i), "20", "1.5", "2");
        // Twelve records at 1.5 × 20 form one summary row. The extra 2 × 30 record forms its own
        // row and must stay out of this detail.
        overtime(begin, "30", "2", "1");
        StatisticsFragment f = statistics();
        click(f.rv_statistics_overtime_summary.findViewHolderForAdapterPosition(0).itemView);
        StatisticsDetailFragment d = detail();

        assertEquals("考勤周期：" + period(begin, end), d.tv_statistics_detail_period.getText().toString());
        // The label prints the wage with one decimal, 20.0, while the rows use two, 20.00.
        assertEquals("1.5倍工资 20.0元/小时", d.tv_statistics_detail_type_label.getText().toString());
        assertEquals(10, d.mSalaryItemAdapter.getItemCount());
        // Only the first page of 10 shows, newest first, so row 0 is the twelfth day, begin plus
        // 11.
        assertEquals(md(begin.plusDays(11)), text(d, 0, R.id.tv_salary_item_date));
        assertEquals("20.00元/小时", text(d, 0, R.id.iv_date_salary_item_price));

        // Scrolling far down loads the second page with the last two records and marks the last
        // page as loaded.
        d.rv_statistics_detail_salary_items.scrollBy(0, 5000);
        waitFor(() -> d.mSalaryItemAdapter.getItemCount() == 12);
        assertTrue(d.lastPageLoaded);
        frames();
        // A further scroll after the last page asks for nothing more, so the count stays 12.
        d.rv_statistics_detail_salary_items.scrollBy(0, 5000);
        assertEquals(12, d.mSalaryItemAdapter.getItemCount());
    }

    @Test
    public void productAndLeaveDetailsShowTheirLabelAndRecords() {
        signInWithPeriod();
        int bolt = addProduct("螺丝", "3.5"), nut = addProduct("螺母", "2");
        piecework(begin, nut, "4");
        piecework(begin.plusDays(1), bolt, "10");
        vacate(begin, "20", "10", "2");
        vacate(begin.plusDays(2), "30", "10", "1");
        StatisticsFragment f = statistics();

        click(f.tcv_statistics_type.getChildAt(1));
        frames();
        // Tab 1 is piecework, with 螺母 at position 0 and 螺丝 at position 1, so the tap opens the 螺丝
        // detail.
        click(f.rv_statistics_piecework.findViewHolderForAdapterPosition(1).itemView);
        StatisticsDetailFragment d = detail();
        assertEquals("螺丝", d.tv_statistics_detail_type_label.getText().toString());
        assertEquals(1, d.mSalaryItemAdapter.getItemCount());
        assertEquals("单价：￥3.50", text(d, 0, R.id.iv_date_salary_item_price));
        assertEquals("备注：夜班", text(d, 0, R.id.iv_date_salary_item_remark));

        click(f.tcv_statistics_type.getChildAt(2));
        // The sick-leave total opens a detail with only the type 30 record: one hour at 10, shown
        // as -10.00元.
        click(f.stv_statistics_vacate_duration_sick_leave);
        d = detail();
        assertEquals("病假", d.tv_statistics_detail_type_label.getText().toString());
        assertEquals(1, d.mSalaryItemAdapter.getItemCount());
        assertEquals("病假(白天)", text(d, 0, R.id.iv_date_salary_item_class));
        assertEquals("-10.00元", text(d, 0, R.id.iv_date_salary_item_money));
    }

    @Test
    public void signedOutDetailOpensSignIn() {
        signInWithPeriod();
        overtime(begin, "20", "1.5", "2");
        StatisticsFragment f = statistics();
        click(f.rv_statistics_overtime_summary.findViewHolderForAdapterPosition(0).itemView);
        // The user is removed after the tap, so nobody is signed in when XActivity is built.
        UserDto.removeUser();
        XActivity x = open(XActivity.class);
        assertTrue(x.isFinishing());
        nextStarted(UserLoginActivity.class);
    }

    @Test
    public void aLoadMoreThatFailedIsAskedForAgain() {
        signInWithPeriod();
        for (int i = 0; i < 12; i++) overtime(begin.plusDays(i), "20", "1.5", "2");
        StatisticsFragment f = statistics();
        click(f.rv_statistics_overtime_summary.findViewHolderForAdapterPosition(0).itemView);
        StatisticsDetailFragment d = detail();
        // Requests now go to port 1 on the local host, so the load more fails.
        BootDto.saveApiHost("http://127.0.0.1:1/api/");
        d.rv_statistics_detail_salary_items.scrollBy(0, 5000);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络请求失败"));
        BootDto.saveApiHost(server.apiHost());
        frames();
        // Scrolling back up and down again reaches the list's end once more, which must ask for
        // the second page again.
        d.rv_statistics_detail_salary_items.scrollBy(0, -5000);
        d.rv_statistics_detail_salary_items.scrollBy(0, 5000);
        waitFor(() -> d.mSalaryItemAdapter.getItemCount() == 12);
    }
}
