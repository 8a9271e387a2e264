package com.github.evranex.tally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.github.evranex.tally.activity.SplashActivity;
import com.github.evranex.tally.dto.BootDto;
import com.github.evranex.tally.dto.UserDto;
import com.github.evranex.tally.server.BackendServer;
import com.github.evranex.tally.utils.RequestUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the backend stand-in on a free localhost port, the way a
 * device runs it: INTERNET granted at install, the api_host setting pointing at the server, and the
 * app's fixed web addresses answered by the server too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public abstract class AppTestCase {
    public static final String WECHAT = "com.tencent.mm";
    public BackendServer server;
    public MyApp app;

    @Before
    public void startBackend() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        server = BackendServer.start(0);
        app = MyApp.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        BootDto.saveApiHost(server.apiHost());
        routeRequests(server.port());
    }

    /** The host names the app's code names (as in src/test/resources/hosts). */
    static final List<String> STAND_IN_HOSTS = List.of("open.tally.example", "tally.example", "open.app.example");

    /**
     * Sends http and https requests for STAND_IN_HOSTS to the stand-in as plain http on the port in
     * the system property tally.standin.port, lets requests to 127.0.0.1 and localhost through and
     * refuses any other host. The handler factory can be set once per JVM and is shared by every
     * Robolectric sandbox, hence the system property: once it is set, the factory is too.
     */
    static synchronized void routeRequests(int port) throws Exception {
        if (System.setProperty("tally.standin.port", String.valueOf(port)) != null) {
            return;
        }
        URL direct = new URL("http://127.0.0.1/");
        URLStreamHandler router = new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                String authority;
                if (url.getHost().equals("127.0.0.1") || url.getHost().equals("localhost")) {
                    authority = url.getAuthority();
                } else if (STAND_IN_HOSTS.contains(url.getHost())) {
                    authority = "127.0.0.1:" + System.getProperty("tally.standin.port");
                } else {
                    throw new ConnectException("refused: " + url.getHost() + " is not this machine");
                }
                // a URL made in the context of direct keeps the JDK's own http handler
                return new URL(direct, "http://" + authority + url.getFile()).openConnection();
            }
        };
        URL.setURLStreamHandlerFactory(protocol -> protocol.equals("http") || protocol.equals("https") ? router : null);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: replies come back from a worker thread. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets pending replies arrive and be handled. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's start: the splash loads and saves the boot config, then opens the main screen. */
    public void boot() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> BootDto.getInfo() != null);
        shadowOf(app).getNextStartedActivity();
    }

    /** Signs in by phone through the backend, as the sign-in page does, and saves the user. */
    public UserDto signIn(String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", "login");
        final boolean[] done = {false};
        RequestUtil.sendGet("sms_captcha/send", params, callback(body -> done[0] = true));
        waitFor(() -> done[0]);
        params.put("verify_code", server.sentSmsCode(mobile));
        RequestUtil.sendGet("user/login", params, callback(body -> {
            UserDto.saveUser(JSON.parseObject(body).getObject("user", UserDto.class));
        }));
        waitFor(() -> UserDto.getUser() != null);
        return UserDto.getUser();
    }

    /** Calls the backend the way the app does and returns the reply's data. */
    public String call(String path, Map<String, String> params) {
        final String[] reply = {null};
        RequestUtil.sendGet(path, params, callback(body -> reply[0] = body));
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    public static Map<String, String> params(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Stores a new product through the backend and returns its id. */
    public int addProduct(String name, String price) {
        return JSON.parseObject(call("user_product/save", params("id", "0", "name", name, "price", price)))
                .getJSONObject("product").getIntValue("id");
    }

    public static RequestUtil.HttpResponse callback(java.util.function.Consumer<String> onResponse) {
        return new RequestUtil.HttpResponse() {
            @Override
            public void onResponse(String body) {
                onResponse.accept(body);
            }

            @Override
            public void onError(String message) {
                fail(message);
            }

            @Override
            public void onFinished() {
            }
        };
    }

    /** The next activity the app started, as the system would resolve its intent. */
    public Intent nextStarted(Class<? extends Activity> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            assertNotNull("nothing handles " + intent, info);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the activity of the next started intent. */
    public <T extends Activity> T open(Class<T> expected) {
        Intent intent = nextStarted(expected);
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** What WeChat receives: the SDK's request, read back from the intent it started. */
    public SendMessageToWX.Req wechatRequest() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WECHAT, intent.getComponent().getPackageName());
        return new SendMessageToWX.Req(intent.getExtras());
    }

    public void install(String pkg, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.signatures = signature == null ? null : new Signature[]{signature};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** WeChat's own signing certificate, as the SDK checks it. */
    public static String wechatSignature() throws Exception {
        Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        return (String) field.get(null);
    }
}
