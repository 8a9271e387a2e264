/*
 * Tests SettingActivity as opened from the setting row of the Me tab. Sign-out and a confirmed
 * account deletion each clear the saved user, post one MessageEvent and return the Me tab to its
 * signed-out layout. A delete that fails to connect changes nothing, and neither row does anything
 * when signed out. The register and privacy rows open their routes. The test subscribes itself to
 * EventBus and records event codes from the moment the settings page is open.
 */
package com.github.evranex.tally.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.github.evranex.tally.AppTestCase;
import com.github.evranex.tally.activity.UserLoginActivity;
import com.github.evranex.tally.activity.UserRegisterActivity;
import com.github.evranex.tally.common.MessageEvent;
import com.github.evranex.tally.dto.UserDto;
import com.github.evranex.tally.fragment.MeFragment;
import com.github.evranex.tally.fragment.MeFragmentTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class SettingActivityTest extends AppTestCase {
    static final String MOBILE = "13600000004";
    /**
     * Codes of the MessageEvents received after registration, in arrival order.
     */
    final List<Integer> events = new ArrayList<>();
    /**
     * The Me tab the settings page was opened from, kept so that its layouts can be checked after
     * sign-out.
     */
    MeFragment me;

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        events.add(event.getCode());
    }

    /** Settings as the app opens them: the setting row of the Me tab. */
    SettingActivity openSetting(boolean signedIn) {
        if (signedIn) {
            signIn(MOBILE);
        }
        me = MeFragmentTest.openMeTab(this);
        // When signed out, opening the Me tab also starts the sign-in page, which is taken off the
        // queue here so that open below reads the settings start.
        if (!signedIn) {
            nextStarted(UserLoginActivity.class);
        }
        me.mSettingStv.performClick();
        SettingActivity setting = open(SettingActivity.class);
        // Registering only after the page is open keeps events posted during sign-in and tab
        // opening out of events.
        EventBus.getDefault().register(this);
        return setting;
    }

    void assertSignedOut(SettingActivity setting) {
        assertNull(UserDto.getUser());
        // Exactly one event, with code 8, must have arrived.
        assertEquals(List.of(8), events);
        assertEquals(View.VISIBLE, me.layoutUnLogined.getVisibility());
        assertEquals(View.GONE, me.layoutLogined.getVisibility());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void signOutRemovesUserAndMeShowsSignedOut() {
        SettingActivity setting = openSetting(true);
        setting.mLogoutStv.performClick();
        assertSignedOut(setting);
    }

    @Test
    public void deleteAccountAsksThenDeletesOnServer() {
        SettingActivity setting = openSetting(true);
        setting.mDeleteAccountStv.performClick();
        // The confirm dialog comes first, and the user stays saved until its positive button is
        // pressed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要注销账号吗？", shadowOf(dialog).getTitle().toString());
        assertNotNull(UserDto.getUser());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(setting::isFinishing);

        assertSignedOut(setting);
        // Signing in again with the same number yields id 2, so the backend created a new account
        // rather than finding the deleted one.
        assertEquals(Integer.valueOf(2), signIn(MOBILE).getId());
    }

    @Test
    public void failedDeleteKeepsUserSignedIn() {
        SettingActivity setting = openSetting(true);
        // The server stops after sign-in but before the delete, so the confirmed request fails to
        // connect.
        server.stop();
        setting.mDeleteAccountStv.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络请求失败"));
        assertNotNull(UserDto.getUser());
        assertTrue(events.isEmpty());
        assertFalse(setting.isFinishing());
    }

    @Test
    public void signedOutBothDoNothing() {
        SettingActivity setting = openSetting(false);
        setting.mLogoutStv.performClick();
        setting.mDeleteAccountStv.performClick();
        // Signed out, neither row opens the delete dialog, finishes the page or posts an event.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(setting.isFinishing());
        assertTrue(events.isEmpty());
    }

    @Test
    public void registerAndPrivacyRowsOpenTheirRoutes() {
        SettingActivity setting = openSetting(true);
        setting.tvPageMeRegister.performClick();
        UserRegisterActivity register = open(UserRegisterActivity.class);
        assertEquals("注册", register.toolbar.getTitle().toString());

        setting.tvPageMePrivacy.performClick();
        // The privacy row starts a VIEW intent for the boot config's uri_privacy address instead
        // of an in-app page.
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(server.boot.getString("uri_privacy"), privacy.getDataString());
    }
}
