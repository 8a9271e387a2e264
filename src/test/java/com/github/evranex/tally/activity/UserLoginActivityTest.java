/*
 * Exercises UserLoginActivity end to end. It covers SMS sign-in reached from the Me tab, local
 * checks on the phone number, and a wrong code rejected by the backend. It also covers the WeChat
 * row, which is shown and sends an auth request through the SDK when WeChat is installed, and
 * stays hidden when the boot config turns it off.
 */
package com.github.evranex.tally.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;

import com.github.evranex.tally.AppTestCase;
import com.github.evranex.tally.R;
import com.github.evranex.tally.dto.UserDto;
import com.github.evranex.tally.fragment.HomeFragment;
import com.github.evranex.tally.fragment.MeFragment;
import com.tencent.mm.opensdk.constants.ConstantsAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;

public class UserLoginActivityTest extends AppTestCase {
    static final String MOBILE = "13800000001";

    /** Signed out, the Me tab sends the user to the sign-in page, as the app does. */
    UserLoginActivity openLogin(MainActivity main) {
        // Clicking the Me tab while signed out starts UserLoginActivity, which open then builds
        // from that started intent.
        main.findViewById(R.id.rb_main_me).performClick();
        return open(UserLoginActivity.class);
    }

    @Test
    public void smsSignInSavesUserClosesPageAndRefreshesTabs() {
        // Signing in first creates the account on the server, so the attendance period of 15 can
        // be saved to it.
        signIn(MOBILE);
        call("user_setting/save", Collections.singletonMap("attendance_period", "15"));
        // The saved user is removed so that the sign-in below starts signed out while the server
        // keeps the setting.
        UserDto.removeUser();
        // Boot runs after the account exists, and MainActivity is built so its tabs can be checked
        // after the sign-in page closes.
        boot();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserLoginActivity login = openLogin(main);

        login.etPhoneNumber.setText(MOBILE);
        login.btnGetVerifyCode.performClick();
        // The button is disabled once the send goes through, and its text starts the countdown at
        // 60s.
        waitFor(() -> !login.btnGetVerifyCode.isEnabled());
        assertEquals("60s", login.btnGetVerifyCode.getText().toString());
        // The code the server recorded for this number is typed in as a user would.
        login.etVerifyCode.setText(server.sentSmsCode(MOBILE));
        login.btnLogin.performClick();
        waitFor(login::isFinishing);

        assertEquals(MOBILE, UserDto.getUser().getMobile());
        // After sign-in, the Me tab must show the signed-in layout and the nickname the backend
        // gave the account.
        MeFragment me = (MeFragment) main.currentFragment;
        assertEquals(View.VISIBLE, me.layoutLogined.getVisibility());
        assertEquals("工友0001", me.tvNick.getText().toString());
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_main_home));
        // The period starts on the 15th, matching the attendance_period saved above. On the 20th
        // of a month, begin is the 15th of that month. On the 10th, it is the 15th of the month
        // before. The label ends one day before begin plus a month, for example 03.15-04.14.
        LocalDate today = LocalDate.now(), begin = today.withDayOfMonth(15).minusMonths(today.getDayOfMonth() >= 15 ? 0 : 1);
        DateTimeFormatter f = DateTimeFormatter.ofPattern("MM.dd");
        // The Home tab refreshes from a reply, so its label is awaited rather than read at once.
        waitFor(() -> home.tvAttendancePeriod.getText().toString().equals(begin.format(f) + "-" + begin.plusMonths(1).minusDays(1).format(f)));
    }

    @Test
    public void emptyOrMalformedNumberSendsNothing() {
        boot();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // With no number entered, the click only sets a field error.
        login.btnGetVerifyCode.performClick();
        assertEquals("请输入手机号", login.etPhoneNumber.getError().toString());
        // Ten digits starting with 2 fail the format check.
        login.etPhoneNumber.setText("2380000000");
        login.btnGetVerifyCode.performClick();
        assertEquals("手机号格式不正确", login.etPhoneNumber.getError().toString());
        // Settling gives any request that did go out time to reply; a toast or a disabled button
        // would show that one was sent.
        settle();
        assertNull(ShadowToast.getLatestToast());
        assertTrue(login.btnGetVerifyCode.isEnabled());
    }

    @Test
    public void wrongCodeShowsServerMessageAndStays() {
        boot();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.etPhoneNumber.setText(MOBILE);
        login.btnGetVerifyCode.performClick();
        // Waiting on the server confirms a code was sent before login is tried.
        waitFor(() -> server.sentSmsCode(MOBILE) != null);
        // Whatever code was sent, a different six-digit code is typed, so the login is sure to
        // fail.
        login.etVerifyCode.setText(server.sentSmsCode(MOBILE).equals("000000") ? "111111" : "000000");
        login.btnLogin.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        // The toast carries the backend's message, the page stays open and no user is saved.
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(UserDto.getUser());
    }

    @Test
    public void wechatRowSendsAuthRequestThroughSdk() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
        // WeChat is installed with the signing certificate the SDK compares against, read from the
        // SDK by reflection, so the SDK accepts the package as WeChat.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(app.getPackageManager()).installPackage(wechat);
        boot();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, login.weChatLayout.getVisibility());
        login.wechatLoginBtn.performClick();

        // The SDK's auth request is the next started activity and targets WeChat's message entry
        // class.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(ConstantsAPI.WXApp.WXAPP_MSG_ENTRY_CLASSNAME, request.getComponent().getClassName());
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));
        // Only the length of the generated state is checked, not its value.
        assertEquals(15, request.getStringExtra("_wxapi_sendauth_req_state").length());
    }

    @Test
    public void wechatRowStaysHiddenWhenDisabled() {
        // Setting the boot flag to 0 before boot is what hides the row.
        server.boot.put("oauth_wechat_enable", 0);
        boot();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        assertEquals(View.GONE, login.weChatLayout.getVisibility());
    }
}
