/*
 * Exercises the attendance-period settings page, reached through the route that the boot data
 * names. One test opens the page while signed out. The other signs in, picks a period from the
 * option dialog, saves it, and then checks the result on the main screen's home and statistics
 * labels and on a reopened page. Saving is detected through MessageEvent codes. onEvent collects
 * these codes once the test has registered itself on the default EventBus.
 */
package com.github.evranex.tally.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.github.evranex.tally.AppTestCase;
import com.github.evranex.tally.R;
import com.github.evranex.tally.activity.MainActivity;
import com.github.evranex.tally.activity.UserLoginActivity;
import com.github.evranex.tally.common.MessageEvent;
import com.github.evranex.tally.dto.BootDto;
import com.github.evranex.tally.utils.RouteUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class AttendancePeriodActivityTest extends AppTestCase {
    /**
     * Codes of each MessageEvent delivered after register(this). The save test waits for code 23
     * to appear here.
     */
    final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.getCode());
    }

    AttendancePeriodActivity openPeriod() {
        // Follows the route that the boot data holds, as the app's links do, before open returns
        // the page that was started.
        RouteUtil.openRoute((String) BootDto.getData("uri_attendance_period"));
        return open(AttendancePeriodActivity.class);
    }

    @Test
    public void signedOutOpensSignInAndCloses() {
        boot();
        AttendancePeriodActivity page = openPeriod();
        // Without a session the page finishes itself at once, and the next activity started is the
        // login page.
        assertTrue(page.isFinishing());
        nextStarted(UserLoginActivity.class);
    }

    @Test
    public void pickedPeriodIsSavedAndShownOnHomeAndStatistics() {
        boot();
        signIn("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The statistics tab is shown first so that its period label exists and can be checked
        // after the save.
        main.findViewById(R.id.rb_main_statistics).performClick();
        settle();
        AttendancePeriodActivity page = openPeriod();
        // The options load asynchronously. The label is read only after mPeriodOptions is set, so
        // the loaded value is compared and not a blank.
        waitFor(() -> page.mPeriodOptions != null);
        assertEquals("每月1日至月底", page.stv_setting_attendance_period.getRightString());

        page.stv_setting_attendance_period.performClick();
        // Item 9 is the tenth choice in the list, the period that starts on day 10.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(9);
        assertEquals("每月10日至次月9日", page.stv_setting_attendance_period.getRightString());
        // Registering only now keeps earlier events out of the list, so code 23 can only come from
        // this save.
        EventBus.getDefault().register(this);
        page.btn_setting_attendance_period_form_save.performClick();
        waitFor(() -> events.contains(23));

        // The current period starts on the 10th. On the 5th of month M it runs from the 10th of
        // M-1 to the 9th of M. On the 20th of M it runs from the 10th of M to the 9th of M+1. The
        // label joins both ends in MM.dd form with a dash.
        LocalDate today = LocalDate.now(), begin = today.withDayOfMonth(10);
        if (today.getDayOfMonth() < 10) begin = begin.minusMonths(1);
        DateTimeFormatter f = DateTimeFormatter.ofPattern("MM.dd");
        String period = begin.format(f) + "-" + begin.plusMonths(1).minusDays(1).format(f);
        TextView home = main.findViewById(R.id.tv_attendance_period);
        TextView statistics = main.findViewById(R.id.tv_statistics_attendance_period);
        waitFor(() -> home.getText().toString().equals(period) && statistics.getText().toString().equals(period));

        // A fresh page shows the saved choice, which proves it was stored and not just held by the
        // first page.
        AttendancePeriodActivity again = openPeriod();
        waitFor(() -> again.mPeriodOptions != null);
        assertEquals("每月10日至次月9日", again.stv_setting_attendance_period.getRightString());
    }
}
