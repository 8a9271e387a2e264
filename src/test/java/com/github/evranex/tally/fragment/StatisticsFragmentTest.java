/*
 * Robolectric tests for MainActivity's statistics tab, fed with records saved through
 * RecordsTestCase. The first test stores overtime, piecework and leave records in the current
 * period, then checks the totals, the per-wage and per-product summaries, the leave totals, and
 * that each tab shows only its own panel. The second sets a month-long period by hand and checks
 * that the previous and next arrows move it across the year boundary and reload its totals.
 */
package com.github.evranex.tally.fragment;

import static org.junit.Assert.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.evranex.tally.R;

import org.junit.Test;

import java.time.LocalDate;

public class StatisticsFragmentTest extends RecordsTestCase {

    static String text(RecyclerView list, int position, int id) {
        // Lays out the list first, so the holder at the position exists.
        frames();
        return text(list.findViewHolderForAdapterPosition(position).itemView, id);
    }

    static void tab(StatisticsFragment f, int index) {
        // Tabs are the children of tcv_statistics_type: 0 for overtime, 1 for piecework, 2 for
        // leave.
        click(f.tcv_statistics_type.getChildAt(index));
    }

    @Test
    public void summariesFillFromTheRecordsAndTabsSwitchPanels() {
        signInWithPeriod();
        int bolt = addProduct("螺丝", "3.5"), nut = addProduct("螺母", "2");
        overtime(begin, "20", "1.5", "2");
        overtime(begin.plusDays(1), "20", "1.5", "1.5");
        overtime(begin.plusDays(1), "30", "2", "1");
        piecework(begin, bolt, "10");
        piecework(begin.plusDays(2), nut, "4");
        piecework(begin.plusDays(3), bolt, "2");
        vacate(begin.plusDays(2), "30", "10", "4");
        StatisticsFragment f = statistics();

        assertEquals(period(begin, end), f.tv_statistics_attendance_period.getText().toString());
        // Income is overtime 100 plus piecework 50 minus leave 40, which gives 110.00.
        assertEquals("月总收入：110.00", f.tv_statistics_month_salary.getText().toString());
        // Overtime is 20×2 + 20×1.5 + 30×1 = 100; piecework is 3.5×(10+2) + 2×4 = 50; leave is
        // 10×4 = 40.
        assertEquals("100.00", f.tv_statistics_salary_overtime.getText().toString());
        assertEquals("50.00", f.tv_statistics_salary_piecework.getText().toString());
        assertEquals("40.00", f.tv_statistics_salary_vacate.getText().toString());

        assertEquals(View.VISIBLE, f.ll_tab_statistics_overtime.getVisibility());
        assertEquals(View.GONE, f.ll_tab_statistics_piecework.getVisibility());
        // Overtime falls on two distinct days and totals 2 + 1.5 + 1 = 4.5 hours.
        assertEquals("2", f.tv_statistics_overtime_days.getText().toString());
        assertEquals("4.50", f.tv_statistics_overtime_hours.getText().toString());
        assertEquals("100.00", f.tv_statistics_overtime_money.getText().toString());
        RecyclerView overtime = f.rv_statistics_overtime_summary;
        assertEquals(2, overtime.getAdapter().getItemCount());
        // Row 0 groups the 1.5 × 20 records, 3.5 hours for ￥70.00; row 1 holds the 2 × 30 record.
        assertEquals("1.50", text(overtime, 0, R.id.tv_statistics_overtime_summary_item_multiple));
        assertEquals("3.50小时", text(overtime, 0, R.id.tv_statistics_overtime_summary_item_duration));
        assertEquals("￥70.00", text(overtime, 0, R.id.tv_statistics_overtime_summary_item_money));
        assertEquals("30.00元/小时", text(overtime, 1, R.id.tv_statistics_overtime_summary_item_wage));

        tab(f, 1);
        assertEquals(View.GONE, f.ll_tab_statistics_overtime.getVisibility());
        assertEquals(View.VISIBLE, f.ll_tab_statistics_piecework.getVisibility());
        RecyclerView pieces = f.rv_statistics_piecework;
        assertEquals(2, pieces.getAdapter().getItemCount());
        assertEquals("螺丝", text(pieces, 0, R.id.tv_statistics_piecework_item_product_name));
        // 螺丝's two records add up to 12 pieces and 42.00; 螺母 gives 4 × 2 = 8.00.
        assertEquals("12", text(pieces, 0, R.id.tv_statistics_piecework_item_quantity));
        assertEquals("42.00", text(pieces, 0, R.id.tv_statistics_piecework_item_money));
        assertEquals("8.00", text(pieces, 1, R.id.tv_statistics_piecework_item_money));

        tab(f, 2);
        assertEquals(View.GONE, f.ll_tab_statistics_piecework.getVisibility());
        assertEquals(View.VISIBLE, f.ll_tab_statistics_vacate.getVisibility());
        // The only leave record, with classes 10 and type 30, counts as daytime and as sick leave.
        assertEquals("￥40.00", f.tv_statistics_vacate_money_daytime.getText().toString());
        assertEquals("￥0.00", f.tv_statistics_vacate_money_night.getText().toString());
        assertEquals("4.00小时", f.stv_statistics_vacate_duration_sick_leave.getRightString());
        assertEquals("0.00小时", f.stv_statistics_vacate_duration_personal_leave.getRightString());
    }

    @Test
    public void arrowsMoveAMonthLongPeriodAcrossYears() {
        signInWithPeriod();
        vacate(LocalDate.of(2026, 12, 31), "40", "10", "2");
        StatisticsFragment f = statistics();
        // Replaces the period loaded from the setting with January 2027, as epoch seconds at local
        // midnight.
        f.beginTime = seconds(LocalDate.of(2027, 1, 1));
        f.endTime = seconds(LocalDate.of(2027, 1, 31));

        click(f.iv_statistics_prev_month);
        // One step back covers all of December 2026, and its totals reload to the 2-hour leave at
        // 10, which is 20.00, under days off (type 40).
        assertEquals("12.01-12.31", f.tv_statistics_attendance_period.getText().toString());
        waitFor(() -> f.tv_statistics_salary_vacate.getText().toString().equals("20.00"));
        assertEquals("2.00小时", f.stv_statistics_vacate_duration_days_off.getRightString());

        click(f.iv_statistics_next_month);
        click(f.iv_statistics_next_month);
        // Two steps forward from December reach February 2027, which ends on the 28th because 2027
        // is not a leap year. It has no records, so the leave total is 0.00.
        assertEquals("02.01-02.28", f.tv_statistics_attendance_period.getText().toString());
        assertEquals(seconds(LocalDate.of(2027, 2, 28)), f.endTime);
        waitFor(() -> f.tv_statistics_salary_vacate.getText().toString().equals("0.00"));
    }
}
