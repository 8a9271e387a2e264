package com.github.evranex.tally.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.github.evranex.tally.AppTestCase;
import com.github.evranex.tally.R;
import com.github.evranex.tally.activity.MainActivity;
import com.github.evranex.tally.activity.XActivity;
import com.github.evranex.tally.common.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The record pages as Home opens them, and the events they post. */
public abstract class RecordTestCase extends AppTestCase {
    public final List<Integer> events = new ArrayList<>();
    public MainActivity main;

    @Before
    public void bootAndListen() {
        boot();
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        events.add(event.getCode());
    }

    /** Signs in and saves a salary setting: hourly 20, standard overtime 1.5 x 30, weekend 2 x 40. */
    public void signInWithSetting() {
        signIn("13800138000");
        call("user_setting/save", params("hour_salary", "20", "standard_overtime_wage", "30",
                "weekend_overtime_wage", "40"));
    }

    /** Opens Home, taps the record button and returns the page XActivity shows under the page's title. */
    @SuppressWarnings("unchecked")
    public <T extends XFragment> T openRecord(int button) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        XActivity x = open(XActivity.class);
        T page = (T) x.getSupportFragmentManager().findFragmentById(R.id.x_fragment_container);
        assertEquals(page.getPageTitle(), x.toolbar.getTitle().toString());
        return page;
    }

    /** Chooses the option at index in the picker shown last. */
    public static void pick(int index) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog.getListView()).performItemClick(index);
        settle();
    }

    /** Drags a finger across the view from its center by (dx, dy) pixels and lets go. */
    public static void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Moves the ruler the given number of steps (of 10dp) up the scale. */
    public static void drag(View ruler, int steps) {
        drag(ruler, -steps * 10 * ruler.getResources().getDisplayMetrics().density, 0);
    }

    /** The records the backend holds for a day (yyyy-MM-dd). */
    public JSONArray records(String date) {
        return JSON.parseArray(call("user_salary/items", params("date", date)));
    }
}
