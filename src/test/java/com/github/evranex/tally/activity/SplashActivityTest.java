/*
 * Drives SplashActivity against the backend server started by AppTestCase and checks three
 * outcomes of the boot request. A good reply saves the boot and site settings and opens
 * MainActivity. An enabled splash ad whose load yields nothing still reaches MainActivity. An
 * unreachable backend shows a toast and keeps the splash open.
 */
package com.github.evranex.tally.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.github.evranex.tally.AppTestCase;
import com.github.evranex.tally.dto.BootDto;
import com.github.evranex.tally.dto.SiteConfigDto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void bootConfigIsSavedAndMainOpens() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash finishes once the boot reply is handled, so waiting for isFinishing also
        // waits for the saved values read below.
        waitFor(splash::isFinishing);

        assertEquals(server.boot.getString("uri_coupon_list"), BootDto.getData(BootDto.URI_COUPON_LIST));
        // The saved flag is read back as a Double and must equal 1.0 exactly.
        assertEquals(1.0, (Double) BootDto.getData(BootDto.OAUTH_WECHAT_ENABLE), 0);
        assertEquals(server.siteConfig.getString("wx_open_app_id"), SiteConfigDto.getData("wx_open_app_id"));
        nextStarted(MainActivity.class);
    }

    @Test
    public void anEmptySplashAdStillOpensMain() {
        server.boot.put("third_ad_enable", true);
        List<Runnable> bootTask = new ArrayList<>();
        // Paused AsyncTasks are queued in bootTask instead of run, so the ad loader can be
        // replaced before the boot task starts.
        ShadowPausedAsyncTask.overrideExecutor(bootTask::add);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The replacement loader posts onSplashAdLoad(null) to the main thread, as if the ad came
        // back empty.
        splash.mTTAdNative = (slot, listener, timeout) -> new Handler(Looper.getMainLooper()).post(() -> listener.onSplashAdLoad(null));
        // The queued boot task runs only now, with the replacement loader already in place.
        bootTask.forEach(Runnable::run);
        waitFor(splash::isFinishing);
        nextStarted(MainActivity.class);
    }

    @Test
    public void backendDownShowsTheErrorAndStays() {
        // Stopping the server before the activity starts makes the boot request fail to connect.
        server.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络请求失败"));
        assertNull(BootDto.getInfo());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

}
