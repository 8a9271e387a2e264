// Stand-in for the app's backend (its real server cannot be had): a small localhost HTTP server
// that answers the app's API requests and keeps all data in memory.
package com.github.evranex.tally.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import static com.github.evranex.tally.server.TallyApi.obj;

/**
 * Serves {@code /api/<path>} (GET query string or POST form body, UTF-8; the user's token in
 * {@code access_token}); every reply is HTTP 200 with {@code {"code","msg","data"}}. Also serves
 * the plain HTML pages that boot's http URIs point at, under {@code /pages/}, and the files the app's
 * fixed web addresses name, under {@code /tally/static/} (kept in stubs/server/static).
 */
public class BackendServer {
    /** Values index/boot returns; a test may change them (e.g. oauth_wechat_enable) before the app boots. */
    public final JSONObject boot;
    /** site_config of index/boot. */
    public final JSONObject siteConfig;
    /** Notices of adv/position by position name; a test may add or clear them. */
    public final Map<String, JSONArray> advs = new ConcurrentHashMap<>();

    private static final String[][] PAGES = {
            {"privacy", "隐私政策", "本应用只保存你主动记录的加班、计件、请假和工资设定，用来计算工资；手机号只用于登录。"
                    + "在“设置 - 注销账号”中可以删除账号和它的全部数据。"},
            {"withdraw_cash", "提现", "本服务暂不办理提现，余额可在“我的”页面查看。"},
            {"group_envelope_lists", "拼手气红包", "现在没有进行中的红包活动。"},
            {"coupon_list", "优惠券", "现在没有可领取的优惠券。"},
    };

    private final HttpServer http;
    private final TallyApi api = new TallyApi(this);

    private BackendServer(HttpServer http) {
        this.http = http;
        String pages = "http://127.0.0.1:" + port() + "/pages/";
        JSONArray menus = new JSONArray();
        menus.add(obj("name", "关注公众号", "desc", "获取记工技巧", "code", "follow_mp", "uri", ""));
        menus.add(obj("name", "分享给工友", "desc", "小程序也能记", "code", "share_wxapp", "uri", ""));
        menus.add(obj("name", "给个好评", "desc", "去应用商店评价", "code", "appstore_comment", "uri", ""));
        menus.add(obj("name", "考勤周期", "desc", "每月从哪天算起", "code", "attendance_period", "uri", "tally://attendance_period"));
        boot = obj("third_ad_enable", false, "oauth_wechat_enable", 1, "register_mobile_enable", 1,
                "module_group_red_envelope_enable", 0, "official_account", "记工助手",
                "extra_schemes", "market,weixin", "js_interface_domains", "127.0.0.1", "me_menus", menus,
                "uri_register", "tally://register", "uri_privacy", pages + "privacy.html",
                "uri_salary_setting", "tally://salary_setting", "uri_attendance_period", "tally://attendance_period",
                "uri_product_lists", "tally://product_lists", "uri_product_form", "tally://product_form",
                "uri_withdraw_cash", pages + "withdraw_cash.html",
                "uri_group_envelope_lists", pages + "group_envelope_lists.html",
                "uri_coupon_list", pages + "coupon_list.html");
        siteConfig = obj("wx_open_app_id", "wx_standin_open_app", "wxapp_gh_id", "gh_standin");
        JSONArray notices = new JSONArray();
        notices.add(obj("text", "先设定基本工资和加班倍数，记录时会自动算钱", "link", "tally://salary_setting"));
        advs.put("index-notice", notices);
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            BackendServer server = new BackendServer(http);
            http.createContext("/api/", server::handleApi);
            http.createContext("/pages/", server::handlePage);
            http.createContext("/tally/static/", BackendServer::handleStatic);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String apiHost() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code "sent" by SMS to this number (null if none), as a person would read it. */
    public String sentSmsCode(String mobile) {
        return api.sentCodes.get(mobile);
    }

    /** Sets a user's balance and the part of it being withdrawn: nothing in the stand-in pays money in. */
    public void setBalance(String mobile, String balance, String withdrawing) {
        synchronized (api) {
            api.setBalance(mobile, new java.math.BigDecimal(balance), new java.math.BigDecimal(withdrawing));
        }
    }

    private void handleApi(HttpExchange ex) throws IOException {
        JSONObject reply;
        try {
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                params.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            String path = ex.getRequestURI().getPath().substring("/api/".length()).replaceAll("/+$", "");
            Object data;
            synchronized (api) {
                data = api.call(path, params);
            }
            reply = obj("code", 0, "msg", "ok", "data", data);
        } catch (TallyApi.ApiError e) {
            reply = obj("code", e.code, "msg", e.getMessage(), "data", null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = obj("code", 500, "msg", "服务器出错：" + e, "data", null);
        }
        send(ex, "application/json; charset=utf-8", JSON.toJSONString(reply,
                SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect));
    }

    private void handlePage(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/pages/".length()).replaceAll("\\.html$", "");
        for (String[] page : PAGES) {
            if (page[0].equals(name)) {
                send(ex, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + page[1] + "</title></head>"
                        + "<body><h1>" + page[1] + "</h1><p>" + page[2] + "</p></body></html>");
                return;
            }
        }
        ex.sendResponseHeaders(404, -1);
        ex.close();
    }

    private static void handleStatic(HttpExchange ex) throws IOException {
        Path file = Paths.get("stubs/server/static", ex.getRequestURI().getPath().substring("/tally/static/".length()));
        if (Files.isRegularFile(file)) {
            send(ex, Files.probeContentType(file), Files.readAllBytes(file));
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, String body) throws IOException {
        send(ex, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Starts the stand-in on the port given as the first argument (default 8080) and waits. */
    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening: " + server.apiHost());
        CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.stop();
            done.countDown();
        }));
        done.await();
    }
}
