/*
 * send builds the full parameter map and the URL on the caller's thread, hands the network call
 * and the reply parsing to a shared thread pool, and returns at once. request does the blocking
 * HTTP exchange and returns the body text. Results come back through a Handler on the main looper,
 * so callbacks can touch views without switching threads themselves.
 */
package com.github.evranex.tally.utils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.evranex.tally.MyApp;
import com.github.evranex.tally.R;
import com.github.evranex.tally.dto.BootDto;
import com.github.evranex.tally.dto.UserDto;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls the app's backend: the URL is the saved API host (the api_host resource until one is
 * saved) plus the path, and the signed-in user's access_token goes along with the params. The
 * request runs off the main thread; the callbacks come on the main thread. A reply
 * {"code":0,"data":X} gives onResponse with X as JSON text, any other code or a failure gives
 * onError with the message, and onFinished always comes last.
 */
public class RequestUtil {
    /**
     * A cached pool makes a new thread when none is idle and reuses idle ones, so concurrent
     * requests never queue behind each other.
     */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public interface HttpResponse {
        void onResponse(String body);

        void onError(String message);

        void onFinished();
    }

    public static void sendGet(String path, Map<String, String> params, HttpResponse response) {
        send("GET", path, params, response);
    }

    public static void sendPost(String path, Map<String, String> params, HttpResponse response) {
        send("POST", path, params, response);
    }

    private static void send(final String method, String path, Map<String, String> params, final HttpResponse response) {
        // The params are copied so that adding access_token never changes the caller's map. A null
        // map means no params.
        Map<String, String> all = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        UserDto user = UserDto.getUser();
        if (user != null && !StrUtil.isEmpty(user.getAccess_token())) {
            all.put("access_token", user.getAccess_token());
        }
        final String query = StrUtil.buildQueryString(all, true, false);
        String host = BootDto.getApiHost();
        if (StrUtil.isEmpty(host)) {
            host = MyApp.getInstance().getString(R.string.api_host);
        }
        // GET carries the query in the URL, and request receives it too but does not write it.
        // POST sends the query as the form body. For example, path "user/wx_auth" with a code
        // param becomes host + "user/wx_auth?" + query for GET. host and path are joined as they
        // are, so one of them must supply the slash.
        final String url = host + path + ("GET".equals(method) && !query.isEmpty() ? "?" + query : "");
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String data = null;
                String error = null;
                try {
                    // An empty reply makes parseObject return null, and a non-JSON reply makes it
                    // throw. Either way the catch below reports a failure.
                    JSONObject reply = JSON.parseObject(request(method, url, query));
                    // getIntValue reads a missing code as 0, so a reply without a code field
                    // counts as success.
                    if (reply.getIntValue("code") == 0) {
                        data = reply.getString("data");
                    } else {
                        error = reply.getString("msg");
                    }
                } catch (Exception e) {
                    error = "网络请求失败：" + e.getMessage();
                }
                final String result = data;
                final String message = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The finally makes onFinished follow even when onResponse or onError
                        // throws, so any cleanup done there still happens.
                        try {
                            if (message == null) {
                                response.onResponse(result);
                            } else {
                                response.onError(message);
                            }
                        } finally {
                            response.onFinished();
                        }
                    }
                });
            }
        });
    }

    private static String request(String method, String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            // Connecting may take up to 10 s and each read up to 20 s. A timeout throws and is
            // reported as a failed request.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // For an HTTP error status getInputStream throws, so such replies go to onError with
            // the exception's text instead of being parsed.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
