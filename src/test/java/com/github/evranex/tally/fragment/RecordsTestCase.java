/*
 * Base class for the statistics tests. It boots the app, signs in and saves a setting whose
 * attendance period starts on the 5th with an hourly salary of 10, then stores overtime, piecework
 * and leave records straight through the backend. Other helpers open MainActivity or its
 * statistics tab, read a TextView, let the main looper lay out lists, and turn dates into epoch
 * seconds or the MM.dd labels the screens show. signInWithPeriod runs first because it boots the
 * app and fills begin and end.
 */
package com.github.evranex.tally.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.github.evranex.tally.AppTestCase;
import com.github.evranex.tally.R;
import com.github.evranex.tally.activity.MainActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/** Signs in with an attendance period starting on the 5th and stores records through the backend. */
public abstract class RecordsTestCase extends AppTestCase {
    /** The current attendance period of the setting (the 5th to the 4th of the next month). */
    public LocalDate begin, end;

    public void signInWithPeriod() {
        boot();
        signIn("13800000001");
        call("user_setting/save", params("attendance_period", "5", "hour_salary", "10"));
        LocalDate today = LocalDate.now();
        // Before the 5th, the period began on the 5th of last month. On 3 March it runs from 5
        // February to 4 March; on 20 March it runs from 5 March to 4 April.
        begin = today.minusMonths(today.getDayOfMonth() < 5 ? 1 : 0).withDayOfMonth(5);
        end = begin.plusMonths(1).minusDays(1);
    }

    public void overtime(LocalDate day, String wage, String multiple, String hours) {
        // Each record uses classes 40 and an empty remark. The statistics count wage times hours,
        // so a wage of 20 for 2 hours makes 40.00.
        call("user_salary/save_overtime", params("date", day.toString(), "overtime_wage", wage,
                "overtime_multiple", multiple, "duration", hours, "classes", "40", "remark", ""));
    }

    public void piecework(LocalDate day, int productId, String quantity) {
        // Every piecework record carries the remark 夜班, which the detail test reads back.
        call("user_salary/save_piecework", params("date", day.toString(), "product_id", "" + productId,
                "quantity", quantity, "remark", "夜班"));
    }

    public void vacate(LocalDate day, String type, String price, String hours) {
        // Leave records use classes 10, which the detail list shows as 白天, and deduct price times
        // hours. In the statistics tests, type 30 counts as 病假 and type 40 as days off.
        call("user_salary/save_vacate", params("date", day.toString(), "vacate_type", type,
                "vacate_price", price, "duration", hours, "classes", "10", "remark", ""));
    }

    public MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // settle lets the first loads finish before tests read the screen.
        settle();
        return main;
    }

    /** MainActivity's statistics tab. */
    public StatisticsFragment statistics() {
        MainActivity main = main();
        // Tapping the statistics radio button swaps currentFragment; frames then lets it lay out.
        click(main.findViewById(R.id.rb_main_statistics));
        frames();
        return (StatisticsFragment) main.currentFragment;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Lets the main looper draw frames, so lists lay out the rows they were given. */
    public static void frames() {
        settle();
        // Advancing the main looper 100 ms runs pending frames. Without them,
        // findViewHolderForAdapterPosition returns null for rows not yet laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static void click(View view) {
        view.performClick();
        settle();
    }

    public static int seconds(LocalDate day) {
        // Epoch seconds at local midnight, the unit StatisticsFragment uses for beginTime and
        // endTime.
        return (int) day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    public static String md(LocalDate day) {
        // 28 February 2027 prints as 02.28; period joins two such labels, as in 02.01-02.28.
        return day.format(DateTimeFormatter.ofPattern("MM.dd"));
    }

    public static String period(LocalDate from, LocalDate to) {
        return md(from) + "-" + md(to);
    }
}
