/*
 * Tests ShareUtil's share calls under Robolectric, using real PNG bytes that Android's Bitmap
 * encoder makes in NATIVE graphics mode. Before each test, openPage boots the app, builds a plain
 * Activity to share from, and starts a loopback HTTP server that serves one poster image;
 * stopImages shuts the server down afterwards. Shares to QQ, Weibo and the plain WeChat package
 * are checked through the chooser intent they start, which shared reads back. WeChat session,
 * timeline and mini-program shares are checked through the SDK request that wechatRequest returns.
 * When the image is remote it is fetched asynchronously, so those tests wait for an activity to
 * start before they read anything.
 */
package com.github.evranex.tally.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;

import com.github.evranex.tally.AppTestCase;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/** ShareUtil's public calls, with the target apps installed or not. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareUtilTest extends AppTestCase {
    /**
     * Package names of the two apps targeted besides WeChat; WECHAT is not declared here and comes
     * from the base class.
     */
    static final String QQ = "com.tencent.mobileqq", WEIBO = "com.sina.weibo";
    Activity page;
    HttpServer images;
    String posterUrl;

    @Before
    public void openPage() throws Exception {
        boot();
        page = Robolectric.buildActivity(Activity.class).setup().get();
        byte[] png = png(600, 400);
        // Port 0 lets the system choose a free loopback port and backlog 0 takes the system
        // default, so runs never depend on a fixed port.
        images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/poster.png", ex -> {
            // Passing the exact body length gives a fixed-length response rather than a chunked
            // one.
            ex.sendResponseHeaders(200, png.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(png);
            }
        });
        images.start();
        posterUrl = "http://127.0.0.1:" + images.getAddress().getPort() + "/poster.png";
    }

    @After
    public void stopImages() {
        // A delay of 0 stops the server at once, so the next test's openPage can bind a fresh
        // server.
        images.stop(0);
    }

    @Test
    public void packageSharesSendTextLinkOrImageToThatApp() throws Exception {
        install(QQ, null);
        install(WEIBO, null);
        install(WECHAT, null);
        ShareUtil.shareToQq(page, "本月加班", null, "http://tally.example/s");
        Intent send = shared(QQ);
        assertEquals("本月加班 http://tally.example/s", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", send.getType());

        // With neither an image nor a link, the text is just the title, with no trailing space.
        ShareUtil.shareToWeibo(page, "本月加班", null, null);
        assertEquals("本月加班", shared(WEIBO).getStringExtra(Intent.EXTRA_TEXT));

        String local = localImage();
        ShareUtil.shareToWeChat(page, "工资条", local, null);
        send = shared(WECHAT);
        assertEquals("image/*", send.getType());
        assertEquals(Uri.parse(local), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The poster has to be downloaded first, so nothing has started when shareToQq returns;
        // peek waits for the chooser without taking it off the queue, which leaves it for shared.
        ShareUtil.shareToQq(page, "工资条", posterUrl, null);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        send = shared(QQ);
        assertEquals("工资条", send.getStringExtra(Intent.EXTRA_TEXT));
        // A content scheme shows that the downloaded file is offered through a content URI and not
        // through the http URL.
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void sharesToAppsNotInstalledOnlySaySo() {
        // Nothing is installed in this test, so each call should only show a toast; the final
        // assertNull checks that none of the three calls started an activity.
        ShareUtil.shareToQq(page, "t", null, "http://tally.example");
        assertEquals("您的手机没有安装QQ", ShadowToast.getTextOfLatestToast());
        ShareUtil.shareToWeibo(page, "t", null, null);
        assertEquals("您的手机没有安装微博", ShadowToast.getTextOfLatestToast());
        ShareUtil.shareToWxTimeline(page, "t", null, null, null);
        assertEquals("您的手机没有安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void wechatSessionAndTimelineRequestsGoThroughTheSdk() throws Exception {
        install(WECHAT, new Signature(wechatSignature()));
        ShareUtil.shareToWxSession(page, "本月加班 12 小时", null, null, null);
        SendMessageToWX.Req req = wechatRequest();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("本月加班 12 小时", ((WXTextObject) req.message.mediaObject).text);

        ShareUtil.shareToWxTimeline(page, "记工", null, "http://tally.example/s", null);
        req = wechatRequest();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("http://tally.example/s", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The fifth argument is null, yet the description comes out as an empty string, not null.
        assertEquals("", req.message.description);

        // With an image and no link, the message is a WXImageObject carrying the file's bytes plus
        // a non-empty thumbnail.
        ShareUtil.shareToWxTimeline(page, "工资条", localImage(), null, "三月");
        req = wechatRequest();
        WXImageObject image = (WXImageObject) req.message.mediaObject;
        assertTrue("the image goes along", image.imageData != null && image.imageData.length > 0);
        assertTrue(req.message.thumbData.length > 0);

        ShareUtil.shareToWxSession(page, "工资条", localImage(), null, null);
        assertTrue(((WXImageObject) wechatRequest().message.mediaObject).imageData.length > 0);

        // When both a remote poster and a link are given, the link decides the card type (a
        // webpage card) and the downloaded poster only supplies the thumbnail.
        ShareUtil.shareToWxSession(page, "工资条", posterUrl, "http://tally.example/s", "三月");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        req = wechatRequest();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("http://tally.example/s", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void miniProgramCardNamesTheSiteMiniProgram() throws Exception {
        install(WECHAT, new Signature(wechatSignature()));
        ShareUtil.shareWxMiniProgram(page, "记工助手", "小程序也能记", "pages/index", png(120, 120), "http://tally.example");
        SendMessageToWX.Req req = wechatRequest();
        WXMiniProgramObject card = (WXMiniProgramObject) req.message.mediaObject;
        // the SDK marks the id "@app" and the path ".html" for WeChat
        assertTrue(card.userName.startsWith(server.siteConfig.getString("wxapp_gh_id")));
        assertTrue(card.path.startsWith("pages/index"));
        assertEquals(WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE, card.miniprogramType);
        assertEquals("记工助手", req.message.title);
    }

    /** The share sheet was opened for a send intent that only that package can take. */
    private Intent shared(String pkg) {
        // getNextStartedActivity removes the intent it returns, so each call to shared consumes
        // exactly one share.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent travels inside the chooser as EXTRA_INTENT, and its package pins it to a
        // single app.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(pkg, send.getPackage());
        return send;
    }

    private String localImage() throws Exception {
        // The name is fixed, so each call overwrites salary.png in the cache dir; the return value
        // is a path, not a URI.
        File file = new File(app.getCacheDir(), "salary.png");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(png(480, 320));
        }
        return file.getAbsolutePath();
    }

    private static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }
}
