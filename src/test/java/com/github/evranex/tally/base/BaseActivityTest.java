/*
 * Checks how pages built on BaseActivity handle leaving: the toolbar's back arrow, the back key,
 * and a double back press on the main screen. Each case fakes the running task through the
 * ActivityManager shadow with taskRootedAt. It then asserts whether the page finishes and whether
 * the main screen is started next. The exit path is caught by a temporary SecurityManager that
 * turns System.exit into an exception.
 */
package com.github.evranex.tally.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.ImageButton;

import com.github.evranex.tally.AppTestCase;
import com.github.evranex.tally.activity.MainActivity;
import com.github.evranex.tally.activity.SplashActivity;
import com.github.evranex.tally.activity.me.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Collections;

/** Back navigation: the toolbar's arrow and key presses, by the task the page runs in. */
public class BaseActivityTest extends AppTestCase {
    /**
     * A settings page built in openPage. Tests that need a page inside a different task build
     * their own.
     */
    SettingActivity page;

    @Before
    public void openPage() {
        boot();
        page = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Drops the starts made during boot and setup, so each assertion sees only what the action
        // under test starts.
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void toolbarArrowFinishesThePageAndLeadsBackToMain() {
        // In a task rooted at the main screen, the arrow only finishes the page. Main is already
        // underneath, so nothing new is started.
        taskRootedAt(MainActivity.class);
        clickToolbarArrow(page);
        assertTrue(page.isFinishing());
        assertNull("main is already below the page", shadowOf(app).getNextStartedActivity());

        // Here the page is the task root, so finishing it alone would leave nothing behind. Main
        // is started in its place.
        SettingActivity alone = Robolectric.buildActivity(SettingActivity.class).setup().get();
        taskRootedAt(SettingActivity.class);
        clickToolbarArrow(alone);
        assertTrue(alone.isFinishing());
        nextStarted(MainActivity.class);
    }

    @Test
    public void backOnMainAsksForASecondPressThenExits() {
        taskRootedAt(MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back press on main only warns with a toast and keeps the activity.
        press(main, KeyEvent.KEYCODE_BACK);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        SecurityManager before = System.getSecurityManager();
        // checkExit throws, so System.exit returns control to the test instead of ending the JVM.
        // The empty checkPermission lets every other operation proceed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            press(main, KeyEvent.KEYCODE_BACK);
            // Reached only if the second press did not call System.exit.
            fail("the second press within 2 s exits");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Restores the previous manager even when an assertion fails, so later tests keep
            // their normal exit handling.
            System.setSecurityManager(before);
        }
        // isFinishing is true after the exit attempt, which shows the activity was finished before
        // System.exit was called.
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnAPageOpensMainOnlyOutsideAMainOrSplashTask() {
        // Under a Splash or Main root the back key just finishes the page, and no activity is
        // started.
        for (Class<? extends Activity> root : new Class[]{SplashActivity.class, MainActivity.class}) {
            taskRootedAt(root);
            SettingActivity inTask = Robolectric.buildActivity(SettingActivity.class).setup().get();
            press(inTask, KeyEvent.KEYCODE_BACK);
            assertTrue(inTask.isFinishing());
            assertNull(shadowOf(app).getNextStartedActivity());
        }

        taskRootedAt(SettingActivity.class);
        // A key other than back is not consumed as back: the page stays and nothing is started.
        press(page, KeyEvent.KEYCODE_VOLUME_UP);
        assertFalse("other keys keep their own handling", page.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        press(page, KeyEvent.KEYCODE_BACK);
        assertTrue(page.isFinishing());
        nextStarted(MainActivity.class);
    }

    /** The task the system reports as running on top, with that activity at its root. */
    private void taskRootedAt(Class<? extends Activity> root) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Only baseActivity is set. That is the field this setup varies between tests.
        task.baseActivity = new ComponentName(app, root);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    private static void clickToolbarArrow(BaseActivity activity) {
        // Clicks every ImageButton child of the toolbar. The back arrow is one of them.
        for (int i = 0; i < activity.toolbar.getChildCount(); i++) {
            if (activity.toolbar.getChildAt(i) instanceof ImageButton) {
                activity.toolbar.getChildAt(i).performClick();
            }
        }
    }

    private static void press(Activity activity, int key) {
        // Sends both the down and the up event, as a real key press does, so handling on either
        // event is exercised.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }
}
