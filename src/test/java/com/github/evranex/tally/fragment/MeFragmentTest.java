/*
 * Tests the Me tab in its signed-out and signed-in states: the nickname and balance labels, the
 * avatar, the menu list and the shortcut grid. openMeTab boots the app, opens the main screen,
 * selects the Me tab and lets delayed main-looper work run before returning the fragment. It is
 * also static, so other test classes can use it. Most checks click an entry and then look at the
 * next started intent, either through nextStarted or through nextView. nextView also requires the
 * intent to be an ACTION_VIEW.
 */
package com.github.evranex.tally.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;

import com.github.evranex.tally.AppTestCase;
import com.github.evranex.tally.R;
import com.github.evranex.tally.activity.MainActivity;
import com.github.evranex.tally.activity.UserLoginActivity;
import com.github.evranex.tally.activity.product.ListActivity;
import com.github.evranex.tally.activity.setting.AttendancePeriodActivity;
import com.github.evranex.tally.activity.setting.SalaryActivity;
import com.github.evranex.tally.dto.UserDto;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

public class MeFragmentTest extends AppTestCase {
    /**
     * The account used by the signed-in tests. The last digits show up in the nickname.
     */
    static final String MOBILE = "13700000003";

    MeFragment openMeTab() {
        return openMeTab(this);
    }

    /** The main screen after the splash, on its Me tab. */
    public static MeFragment openMeTab(AppTestCase test) {
        test.boot();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_me).performClick();
        // Runs main-looper tasks posted up to 100 ms ahead, so the tab's delayed setup has
        // happened before the fragment is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (MeFragment) main.currentFragment;
    }

    Intent nextView() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    @Test
    public void signedOutSignInRowOpensLogin() {
        MeFragment me = openMeTab();
        // Signed out, opening the tab already starts the login page. The sign-in row starts it
        // again.
        nextStarted(UserLoginActivity.class);
        assertEquals(View.VISIBLE, me.layoutUnLogined.getVisibility());
        assertEquals(View.GONE, me.xgvMeNavs.getVisibility());
        me.layoutUnLogined.performClick();
        nextStarted(UserLoginActivity.class);
    }

    @Test
    public void signedInShowsNickAvatarAmountsAndBalanceRoute() {
        UserDto user = signIn(MOBILE);
        // The avatar is a file URI to a PNG on disk, so the image loader must decode a real
        // picture.
        user.setAvatar_url(new File("src/main/res/drawable/ic_salary.png").toURI().toString());
        UserDto.saveUser(user);
        // A balance of 12.345 is shown as 12.35. The withdrawable amount shown is 10.35, and 2 is
        // shown as being withdrawn.
        server.setBalance(MOBILE, "12.345", "2");
        MeFragment me = openMeTab();
        waitFor(() -> me.tvBalance.getText().toString().equals("余额：12.35元"));

        // Signed in, opening the tab starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("工友0003", me.tvNick.getText().toString());
        assertEquals("可提现：10.35元", me.tvWithdrawBalance.getText().toString());
        assertEquals("提现中：2.00元", me.tvWithdrawingBalance.getText().toString());
        // the decoded avatar, not a drawable resource (the layout's picture, the loading or failure one)
        waitFor(() -> shadowOf(me.ivAvatar.getDrawable()).getCreatedFromResId() == -1);
        // Without the red-envelope flag the grid has 3 entries.
        assertEquals(3, me.xgvMeNavs.getCount());
        me.layoutBalance.performClick();
        assertEquals(server.boot.getString("uri_withdraw_cash"), nextView().getDataString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void menusActByTheirCodes() throws Exception {
        // WECHAT is installed with the signature from wechatSignature, so the share menu can find
        // it.
        install(WECHAT, new Signature(wechatSignature()));
        signIn(MOBILE);
        MeFragment me = openMeTab();
        assertEquals(4, me.rv_me_menus.getChildCount());

        // Menu 0 shows the official account's name. The positive button, once the looper has run,
        // copies the name to the clipboard.
        me.rv_me_menus.getChildAt(0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("公众号名称：记工助手", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("记工助手", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        me.rv_me_menus.getChildAt(1).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Menu 1 sends a mini-program card. Its user name starts with the configured wxapp_gh_id,
        // and its thumbnail matches the poster the test server serves.
        WXMediaMessage message = wechatRequest().message;
        WXMiniProgramObject card = (WXMiniProgramObject) message.mediaObject;
        assertTrue(card.userName.startsWith(server.siteConfig.getString("wxapp_gh_id")));
        assertEquals("http://tally.example", card.webpageUrl);
        byte[] poster = Files.readAllBytes(Paths.get("stubs/server/static/tally/images/share-poster.png"));
        Bitmap thumb = BitmapFactory.decodeByteArray(message.thumbData, 0, message.thumbData.length);
        assertTrue("the thumbnail is the served poster", thumb.sameAs(BitmapFactory.decodeByteArray(poster, 0, poster.length)));

        me.rv_me_menus.getChildAt(2).performClick();
        // Menu 2 opens the store page for the app's package. Menu 3 opens the attendance-period
        // settings.
        assertEquals("market://details?id=com.github.evranex.tally", nextView().getDataString());
        me.rv_me_menus.getChildAt(3).performClick();
        nextStarted(AttendancePeriodActivity.class);
    }

    @Test
    public void shortcutGridWithRedEnvelopesOpensRoutes() {
        // Turning the flag on adds a fourth grid entry for the group red envelopes.
        server.boot.put("module_group_red_envelope_enable", 1);
        signIn(MOBILE);
        MeFragment me = openMeTab();
        assertEquals(4, me.xgvMeNavs.getCount());
        List<Class<? extends Activity>> screens = List.of(SalaryActivity.class, AttendancePeriodActivity.class, ListActivity.class);
        for (int i = 0; i < 4; i++) {
            // Each item is clicked with its position and an id equal to that position. The first
            // three entries open screens, and the fourth views the envelope list URI.
            me.xgvMeNavs.performItemClick(me.xgvMeNavs.getChildAt(i), i, i);
            if (i < 3) {
                nextStarted(screens.get(i));
            } else {
                assertEquals(server.boot.getString("uri_group_envelope_lists"), nextView().getDataString());
            }
        }
    }
}
