/*
 * Tests WXEntryActivity, which receives WeChat's sign-in answer, end to end against the base
 * class's test server. authResponse builds the intent WeChat would send with a SendAuth response.
 * answerUnbound starts WXEntryActivity with that intent, waits for it to finish, and then opens
 * the WxLoginBindActivity that follows when the openid has no account yet. Tests register
 * themselves on the default EventBus so that onMessageEvent records the codes of events posted
 * after that point, in order. The cases cover binding a phone number, signing in directly once
 * bound, refused or foreign answers, and cancelling the bind page.
 */
package com.github.evranex.tally.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.github.evranex.tally.AppTestCase;
import com.github.evranex.tally.activity.UserLoginActivity;
import com.github.evranex.tally.activity.WxLoginBindActivity;
import com.github.evranex.tally.common.MessageEvent;
import com.github.evranex.tally.dto.SiteConfigDto;
import com.github.evranex.tally.dto.UserDto;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class WXEntryActivityTest extends AppTestCase {
    /**
     * The same number is used to request the SMS code and to bind the account; server.sentSmsCode
     * reads the code sent to it.
     */
    static final String MOBILE = "13900000002";
    final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        events.add(event.getCode());
    }

    /**
     * The intent WeChat sends back for a SendAuth request: the response's bundle plus the message
     * channel's extras. The checksum is made by the SDK's own helper (channel.a.a), as WeChat does.
     */
    Intent authResponse(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "state";
        Bundle extras = new Bundle();
        // toBundle writes the response fields, code and state included, into the extras that
        // WXEntryActivity reads back.
        resp.toBundle(extras);
        // This content string also goes into the checksum, so the app id inside it and the
        // checksum must stay in step.
        String content = "weixin://sendresp?appid=" + SiteConfigDto.getData("wx_open_app_id");
        // The checksum is computed from the same content, SDK version and package name that are
        // put in the extras.
        return new Intent().setClassName(app, WXEntryActivity.class.getName()).putExtras(extras)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME)
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME));
    }

    /** WeChat answers the sign-in page's request: WXEntryActivity gets the code and asks the backend. */
    WxLoginBindActivity answerUnbound(String code) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, authResponse(code)).setup().get();
        // WXEntryActivity finishing shows it has handled the answer; only then is the bind page
        // looked up.
        waitFor(entry::isFinishing);
        return open(WxLoginBindActivity.class);
    }

    @Test
    public void unboundOpenidIsBoundToPhoneAndClosesBothPages() {
        boot();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        EventBus.getDefault().register(this);
        WxLoginBindActivity bind = answerUnbound("code-1");
        // The openid sent to the bind page as JSON in the wxAuthInfo extra must match the one the
        // page parsed and kept.
        String openid = JSON.parseObject(bind.getIntent().getStringExtra("wxAuthInfo")).getString("openid");
        assertEquals(openid, bind.wxAuthInfo.getString("openid"));

        bind.etPhoneNumber.setText(MOBILE);
        bind.btnGetVerifyCode.performClick();
        // The button turning disabled shows the SMS request went through, so the code can then be
        // read from the server.
        waitFor(() -> !bind.btnGetVerifyCode.isEnabled());
        bind.etVerifyCode.setText(server.sentSmsCode(MOBILE));
        bind.btnLogin.performClick();
        waitFor(bind::isFinishing);

        assertEquals(MOBILE, UserDto.getUser().getMobile());
        // Exactly two events are posted, code 10 then code 15, and the login page is finishing as
        // well.
        assertEquals(List.of(10, 15), events);
        assertTrue(login.isFinishing());
    }

    @Test
    public void boundOpenidSignsInAtOnce() {
        boot();
        WxLoginBindActivity bind = answerUnbound("code-2");
        // The binding is done directly through backend calls, and the next answer reuses code-2 so
        // that it maps to the openid just bound.
        call("sms_captcha/send", java.util.Map.of("mobile", MOBILE));
        call("user/wx_auth_bind", java.util.Map.of("mobile", MOBILE, "verify_code", server.sentSmsCode(MOBILE),
                "openid", bind.wxAuthInfo.getString("openid")));
        // Registration comes after the setup, so events holds only what the second answer posts.
        EventBus.getDefault().register(this);

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, authResponse("code-2")).setup().get();
        waitFor(entry::isFinishing);
        assertEquals(MOBILE, UserDto.getUser().getMobile());
        assertEquals(List.of(10), events);
        // Once the openid is bound, no bind page is opened.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refusedOrForeignResponsesOnlyClose() {
        boot();
        // Putting this key after the extras are in place overrides the error code that toBundle
        // wrote.
        Intent refused = authResponse("code-4").putExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_AUTH_DENIED);
        // Changing the token marks the intent as not coming from WeChat's message channel.
        Intent foreign = authResponse("code-4").putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, "other");
        for (Intent intent : List.of(refused, foreign)) {
            // The activity is already finishing right after setup, so it closes during creation
            // without waiting.
            assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
        }
        // settle lets pending work run before the test checks that nothing was started and no
        // toast was shown.
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void cancelClosesOnlyTheBindPage() {
        boot();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        WxLoginBindActivity bind = answerUnbound("code-3");
        // Cancelling finishes only the bind page; the login page stays open and no user is signed
        // in.
        bind.btnCancel.performClick();
        assertTrue(bind.isFinishing());
        assertFalse(login.isFinishing());
        assertNull(UserDto.getUser());
    }
}
