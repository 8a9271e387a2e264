/*
 * Robolectric tests for the leave record page. They pick the leave type, shift and deduction rate,
 * type a custom rate into a MaterialDialog, drag the duration ruler, save, and check the record
 * the backend holds. The deduction options come from the hourly salary of 20 saved by
 * signInWithSetting: none, half rate and full rate. Further tests check that a typed rate which is
 * not a number keeps the earlier choice, and that two quick taps on save store one record.
 */
package com.github.evranex.tally.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.alibaba.fastjson.JSONObject;
import com.github.evranex.tally.R;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.time.LocalDate;

public class RecordVacateFragmentTest extends RecordTestCase {

    @Test
    public void savesTheLeaveWithATypedDeduction() {
        signInWithSetting();
        RecordVacateFragment page = openRecord(R.id.btn_record_vacate);
        // The defaults and price options read below are there only once mVacatePriceOptions has
        // loaded.
        waitFor(() -> page.mVacatePriceOptions != null);
        assertEquals("事假", page.stv_record_vacate_type.getRightString());
        assertEquals("白天", page.stv_record_vacate_class.getRightString());

        page.stv_record_vacate_type.performClick();
        pick(1);
        page.stv_record_vacate_class.performClick();
        pick(2);
        page.stv_record_vacate_price.performClick();
        // Index 3 opens an input dialog for a typed rate instead of a fixed option.
        pick(3);
        MaterialDialog input = (MaterialDialog) ShadowAlertDialog.getLatestAlertDialog();
        input.getInputEditText().setText("12.5");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("12.5元/小时", page.stv_record_vacate_price.getRightString());
        // Eight ruler steps of half an hour make 4 hours; at 12.5 an hour the deduction is 50,
        // stored as -50.00.
        drag(page.rv_picker_record_vacate_duration, 8);
        page.et_record_vacate_remark.setText("看病");
        page.btn_record_vacate_save.performClick();
        waitFor(() -> page.getActivity().isFinishing());

        assertTrue(events.contains(22));
        JSONObject saved = records(LocalDate.now().toString()).getJSONObject(0);
        assertEquals("-50.00", saved.getString("money"));
        assertEquals("病假", saved.getString("vacate_type_label"));
        assertEquals("中午", saved.getString("class_label"));
        assertEquals("看病", saved.getString("remark"));
    }

    @Test
    public void deductionOptionsAreNoneHalfAndFullHourlyRate() {
        signInWithSetting();
        RecordVacateFragment page = openRecord(R.id.btn_record_vacate);
        waitFor(() -> page.mVacatePriceOptions != null);
        String[] expected = {"不扣工资", "0.5倍(10.00元/小时)", "1.0倍(20.00元/小时)"};
        String[] price = {"0", "10.00", "20.00"};
        // The loop ends on index 0, so the no-deduction option is checked after a nonzero rate was
        // set. The rates are 0, 0.5 × 20 and 1.0 × 20.
        for (int i : new int[]{1, 2, 0}) {
            page.stv_record_vacate_price.performClick();
            pick(i);
            assertEquals(expected[i], page.stv_record_vacate_price.getRightString());
            // BigDecimal.equals also compares scale, so vacatePrice must be exactly 0 for none and
            // 10.00 or 20.00 with two decimals for the others.
            assertEquals(new BigDecimal(price[i]), page.vacatePrice);
        }
    }

    @Test
    public void aTypedDeductionThatIsNoNumberKeepsTheOneChosen() {
        signInWithSetting();
        RecordVacateFragment page = openRecord(R.id.btn_record_vacate);
        waitFor(() -> page.mVacatePriceOptions != null);
        page.stv_record_vacate_price.performClick();
        pick(1);
        page.stv_record_vacate_price.performClick();
        pick(3);
        MaterialDialog input = (MaterialDialog) ShadowAlertDialog.getLatestAlertDialog();
        // A lone point is not a number, so confirming keeps the half-rate choice made before.
        input.getInputEditText().setText(".");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("0.5倍(10.00元/小时)", page.stv_record_vacate_price.getRightString());
        assertEquals(new BigDecimal("10.00"), page.vacatePrice);
    }

    @Test
    public void aQuickSecondTapOnSaveStoresTheLeaveOnce() {
        signInWithSetting();
        RecordVacateFragment page = openRecord(R.id.btn_record_vacate);
        waitFor(() -> page.mVacatePriceOptions != null);
        drag(page.rv_picker_record_vacate_duration, 8);
        page.btn_record_vacate_save.performClick();
        // The second tap comes before the first request has answered, yet the backend must end up
        // with a single record for today.
        page.btn_record_vacate_save.performClick();
        waitFor(() -> page.getActivity().isFinishing());
        settle();
        assertEquals(1, records(LocalDate.now().toString()).size());
    }
}
