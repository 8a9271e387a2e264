// Stand-in for the app's backend (its real server cannot be had): the endpoints that the app calls,
// working on data kept in memory. Every call runs under the server's lock.
package com.github.evranex.tally.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class TallyApi {
    static final ZoneId ZONE = ZoneId.systemDefault();
    static final int PAGE_SIZE = 10;
    static final int OVERTIME = 10, PIECEWORK = 20, VACATE = 30;
    /** value, label, key in summary_vacate's money. */
    static final String[][] CLASSES = {{"10", "白天", "daytime"}, {"20", "早上", "morning"}, {"30", "中午", "noon"},
            {"40", "晚上", "night"}, {"50", "休息日", "dayoff"}};
    /** value, label, key in summary_vacate's duration. */
    static final String[][] VACATE_TYPES = {{"20", "事假", "personal_leave"}, {"30", "病假", "sick_leave"},
            {"40", "调休", "days_off"}, {"50", "其他", "others"}};
    static final String[] MONEY_FIELDS = {"basic_salary", "hour_salary", "standard_overtime_wage",
            "weekend_overtime_wage", "holiday_overtime_wage"};
    static final String[] MULTIPLE_FIELDS = {"standard_overtime_multiple", "weekend_overtime_multiple",
            "holiday_overtime_multiple"};

    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class User {
        int id;
        String mobile, nick, token, uploadToken, openid;
        JSONObject setting; // null until the first user_setting/save
        BigDecimal balance = money(BigDecimal.ZERO), withdrawing = money(BigDecimal.ZERO);
    }

    static class Product {
        int id, userId;
        String name;
        BigDecimal price;

        JSONObject json() {
            return obj("id", id, "name", name, "price", price);
        }
    }

    static class Salary {
        int id, userId, type, classes, vacateType, productId;
        LocalDate date;
        String remark, productName;
        BigDecimal money, wage, multiple, duration, price, quantity;

        JSONObject json() {
            JSONObject j = obj("id", id, "type", type, "dateline", seconds(date), "money", money, "remark", remark);
            if (type == OVERTIME) {
                j.putAll(obj("overtime_wage", wage, "overtime_multiple", multiple, "duration", duration));
            } else if (type == PIECEWORK) {
                j.putAll(obj("product_id", productId, "product_name", productName, "product_price", price, "quantity", quantity));
            } else {
                j.putAll(obj("vacate_type", vacateType, "vacate_type_label", label(VACATE_TYPES, vacateType),
                        "vacate_price", price, "duration", duration));
            }
            if (type != PIECEWORK) j.putAll(obj("classes", classes, "class_label", label(CLASSES, classes)));
            return j;
        }
    }

    final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    private final Map<String, Long> pendingCodes = new HashMap<>(); // "mobile:code" -> expiry millis
    private final List<User> users = new ArrayList<>();
    private final List<Product> products = new ArrayList<>();
    private final List<Salary> salaries = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final BackendServer server;
    private int lastUserId, lastProductId, lastSalaryId;

    TallyApi(BackendServer server) {
        this.server = server;
    }

    Object call(String path, Map<String, String> p) {
        switch (path) {
            case "index/boot": return obj("boot", server.boot, "site_config", server.siteConfig);
            case "sms_captcha/send": return sendSms(p);
            case "user/login": return login(p);
            case "user/wx_auth": return wxAuth(p);
            case "user/wx_auth_bind": return wxAuthBind(p);
            case "adv/position": return obj("advs", server.advs.getOrDefault(p.getOrDefault("position", ""), new JSONArray()));
            case "user_setting/info": return settingInfo(auth(p));
            case "user_setting/save": return saveSetting(auth(p), p);
            case "user_product/lists": return productLists(auth(p), p);
            case "user_product/info": return obj("product", product(auth(p), p, "id").json());
            case "user_product/save": return saveProduct(auth(p), p);
            case "user_product/delete": return deleteProduct(auth(p), p);
            case "user_salary/save_overtime": return saveOvertime(auth(p), p);
            case "user_salary/save_piecework": return savePiecework(auth(p), p);
            case "user_salary/save_vacate": return saveVacate(auth(p), p);
            case "user_salary/items": return salaryItems(auth(p), p);
            case "user_salary/delete": return deleteSalary(auth(p), p);
            case "user_salary/lists": return salaryLists(auth(p), p);
            case "statistics/main": return statisticsMain(auth(p), p);
            case "statistics/dates": return statisticsDates(auth(p), p);
            case "statistics/summary_overtime": return summaryOvertime(auth(p), p);
            case "statistics/summary_piecework": return summaryPiecework(auth(p), p);
            case "statistics/summary_vacate": return summaryVacate(auth(p), p);
            case "member/account": return account(auth(p));
            case "member/delete": return deleteMember(auth(p));
            default: throw new ApiError(404, "没有这个接口：" + path);
        }
    }

    // ---- sign-in ----

    private Object sendSms(Map<String, String> p) {
        String mobile = mobile(p);
        String code = String.format("%06d", random.nextInt(1_000_000));
        pendingCodes.put(mobile + ":" + code, System.currentTimeMillis() + 10 * 60_000);
        sentCodes.put(mobile, code);
        // No SMS is sent: the code only goes to standard output and to sentCodes, where tests read
        // it back.
        System.out.println("[SMS stand-in] to " + mobile + " (" + p.getOrDefault("type", "login") + "): 验证码 " + code + "，10分钟内有效");
        return obj("mobile", mobile);
    }

    private void useCode(String mobile, Map<String, String> p) {
        Long expiry = pendingCodes.remove(mobile + ":" + required(p, "verify_code").trim());
        if (expiry == null || expiry < System.currentTimeMillis()) throw bad("验证码错误或已过期");
        pendingCodes.keySet().removeIf(k -> k.startsWith(mobile + ":"));
    }

    private Object login(Map<String, String> p) {
        String mobile = mobile(p);
        useCode(mobile, p);
        return obj("user", userJson(userOf(mobile)));
    }

    /** The stand-in of WeChat's sign-in: the same code always stands for the same WeChat account. */
    private Object wxAuth(Map<String, String> p) {
        if (server.boot.getIntValue("oauth_wechat_enable") != 1) throw bad("未开启微信登录");
        // No call goes to WeChat, which takes each OAuth code once and trades it for an access
        // token and openid; here the openid is derived locally from the code, so any non-empty
        // code string is accepted, as often as it is sent.
        String openid = "o" + UUID.nameUUIDFromBytes(("wx:" + required(p, "code")).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        for (User u : users) if (openid.equals(u.openid)) return obj("user", userJson(u));
        return obj("wx_auth_info", obj("openid", openid));
    }

    private Object wxAuthBind(Map<String, String> p) {
        String mobile = mobile(p), openid = required(p, "openid");
        useCode(mobile, p);
        for (User u : users) {
            if (openid.equals(u.openid) && !u.mobile.equals(mobile)) throw bad("该微信已绑定其他手机号");
        }
        User user = userOf(mobile);
        if (user.openid != null && !user.openid.equals(openid)) throw bad("该手机号已绑定其他微信");
        user.openid = openid;
        return obj("user", userJson(user));
    }

    private User userOf(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        if (server.boot.getIntValue("register_mobile_enable") != 1) throw bad("暂未开放手机号注册");
        User u = new User();
        u.id = ++lastUserId;
        u.mobile = mobile;
        u.nick = "工友" + mobile.substring(mobile.length() - 4);
        u.token = token();
        u.uploadToken = token();
        users.add(u);
        return u;
    }

    private static JSONObject userJson(User u) {
        return obj("id", u.id, "nick", u.nick, "access_token", u.token, "avatar_url", "", "mobile", u.mobile,
                "upload_token", u.uploadToken);
    }

    private User auth(Map<String, String> p) {
        String token = p.get("access_token");
        for (User u : users) if (u.token.equals(token)) return u;
        throw new ApiError(401, "请先登录");
    }

    // ---- settings ----

    private JSONObject settingInfo(User u) {
        JSONObject setting = null;
        if (u.setting != null) {
            setting = obj();
            setting.putAll(u.setting);
            LocalDate begin = periodBegin(u, LocalDate.now(ZONE));
            setting.put("attendance_period_begin_date", seconds(begin));
            setting.put("attendance_period_end_date", seconds(begin.plusMonths(1).minusDays(1)));
        }
        JSONArray periods = new JSONArray();
        for (int day = 1; day <= 28; day++) {
            periods.add(obj("value", day, "text", day == 1 ? "每月1日至月底" : "每月" + day + "日至次月" + (day - 1) + "日"));
        }
        return obj("setting", setting, "attendance_periods", periods, "overtime_class", options(CLASSES),
                "vacate_type", options(VACATE_TYPES));
    }

    private Object saveSetting(User u, Map<String, String> p) {
        JSONObject next = obj();
        if (u.setting != null) {
            next.putAll(u.setting);
        } else {
            for (String f : MONEY_FIELDS) next.put(f, money(BigDecimal.ZERO));
            next.putAll(obj("standard_overtime_multiple", new BigDecimal("1.5"), "weekend_overtime_multiple", BigDecimal.valueOf(2),
                    "holiday_overtime_multiple", BigDecimal.valueOf(3), "attendance_period", 1));
        }
        // a field sent empty is refused like a non-numeric one; a field not sent keeps its value
        for (String f : MONEY_FIELDS) if (p.containsKey(f)) next.put(f, money(nonNegative(p.get(f), f)));
        for (String f : MULTIPLE_FIELDS) if (p.containsKey(f)) next.put(f, plain(nonNegative(p.get(f), f)));
        if (has(p, "attendance_period")) {
            int day = intParam(p, "attendance_period");
            if (day < 1 || day > 28) throw bad("考勤周期的起始日应在1到28日之间");
            next.put("attendance_period", day);
        }
        u.setting = next;
        return settingInfo(u);
    }

    /** First day of the attendance period holding the given day: periods start on the set day of each month. */
    private static LocalDate periodBegin(User u, LocalDate day) {
        int start = u.setting == null ? 1 : u.setting.getIntValue("attendance_period");
        LocalDate begin = day.withDayOfMonth(start);
        return day.getDayOfMonth() >= start ? begin : begin.minusMonths(1);
    }

    // ---- products ----

    private Object productLists(User u, Map<String, String> p) {
        String keywords = p.getOrDefault("keywords", "").trim().toLowerCase();
        return page(products.stream().filter(x -> x.userId == u.id && x.name.toLowerCase().contains(keywords))
                .sorted(Comparator.comparingInt((Product x) -> x.id).reversed()).map(Product::json)
                .collect(Collectors.toList()), p);
    }

    private Product product(User u, Map<String, String> p, String param) {
        int id = intParam(p, param);
        for (Product x : products) if (x.id == id && x.userId == u.id) return x;
        throw bad("产品不存在");
    }

    private Object saveProduct(User u, Map<String, String> p) {
        Product x = has(p, "id") && intParam(p, "id") > 0 ? product(u, p, "id") : new Product();
        String name = required(p, "name").trim();
        if (name.isEmpty()) throw bad("请输入产品名称");
        x.price = money(decimal(p, "price"));
        x.name = name;
        if (x.id == 0) {
            x.id = ++lastProductId;
            x.userId = u.id;
            products.add(x);
        }
        return obj("product", x.json());
    }

    private Object deleteProduct(User u, Map<String, String> p) {
        Product x = product(u, p, "id");
        products.remove(x);
        return obj("id", x.id);
    }

    // ---- salary records ----

    private Salary record(User u, int type, Map<String, String> p) {
        Salary s = new Salary();
        s.userId = u.id;
        s.type = type;
        s.date = date(required(p, "date"));
        s.remark = p.getOrDefault("remark", "").trim();
        return s;
    }

    private Object saveOvertime(User u, Map<String, String> p) {
        Salary s = record(u, OVERTIME, p);
        s.wage = decimal(p, "overtime_wage");
        s.multiple = plain(decimal(p, "overtime_multiple"));
        s.duration = hours(p);
        s.classes = option(p, "classes", CLASSES);
        return add(s, s.wage.multiply(s.duration));
    }

    private Object savePiecework(User u, Map<String, String> p) {
        Salary s = record(u, PIECEWORK, p);
        if (!has(p, "product_id") || "0".equals(p.get("product_id"))) throw bad("请选择产品");
        Product product = product(u, p, "product_id");
        s.productId = product.id;
        s.productName = product.name;
        s.price = product.price;
        s.quantity = plain(decimal(p, "quantity"));
        if (s.quantity.signum() <= 0) throw bad("请输入数量");
        return add(s, s.price.multiply(s.quantity));
    }

    private Object saveVacate(User u, Map<String, String> p) {
        Salary s = record(u, VACATE, p);
        s.vacateType = option(p, "vacate_type", VACATE_TYPES);
        s.price = decimal(p, "vacate_price");
        s.duration = hours(p);
        s.classes = option(p, "classes", CLASSES);
        return add(s, s.price.multiply(s.duration).negate());
    }

    private Object add(Salary s, BigDecimal amount) {
        s.money = money(amount);
        s.id = ++lastSalaryId;
        salaries.add(s);
        return obj("salary", s.json());
    }

    private Object salaryItems(User u, Map<String, String> p) {
        LocalDate day = date(required(p, "date"));
        return json(mine(u, 0, day, day));
    }

    private Object deleteSalary(User u, Map<String, String> p) {
        int id = intParam(p, "id");
        if (!salaries.removeIf(s -> s.id == id && s.userId == u.id)) throw bad("记录不存在");
        return obj("id", id);
    }

    private Object salaryLists(User u, Map<String, String> p) {
        int type = intParam(p, "type");
        if (type != OVERTIME && type != PIECEWORK && type != VACATE) throw bad("type 应为 10、20 或 30");
        LocalDate[] range = range(u, p);
        BigDecimal wage = optionalDecimal(p.get("overtime_wage")), multiple = optionalDecimal(p.get("overtime_multiple"));
        BigDecimal productId = optionalDecimal(p.get("product_id")), vacateType = optionalDecimal(p.get("vacate_type"));
        Predicate<Salary> match = s -> type == OVERTIME ? (wage == null || s.wage.compareTo(wage) == 0)
                && (multiple == null || s.multiple.compareTo(multiple) == 0)
                : type == PIECEWORK ? productId == null || productId.signum() == 0 || s.productId == productId.intValue()
                : vacateType == null || vacateType.signum() == 0 || s.vacateType == vacateType.intValue();
        List<Salary> list = mine(u, type, range[0], range[1]).stream().filter(match)
                .sorted(Comparator.comparing((Salary s) -> s.date).thenComparingInt(s -> s.id).reversed())
                .collect(Collectors.toList());
        return page(json(list), p);
    }

    // ---- statistics ----

    private Object statisticsMain(User u, Map<String, String> p) {
        LocalDate[] range = range(u, p);
        return obj("all", sum(mine(u, 0, range[0], range[1])), "overtime", sum(mine(u, OVERTIME, range[0], range[1])),
                "piecework", sum(mine(u, PIECEWORK, range[0], range[1])), "vacate", sum(mine(u, VACATE, range[0], range[1])));
    }

    private Object statisticsDates(User u, Map<String, String> p) {
        LocalDate[] range = range(u, p);
        Map<LocalDate, BigDecimal> byDay = new HashMap<>();
        for (Salary s : mine(u, 0, range[0], range[1])) byDay.merge(s.date, s.money, BigDecimal::add);
        JSONArray days = new JSONArray();
        for (LocalDate d = range[0]; !d.isAfter(range[1]); d = d.plusDays(1)) {
            days.add(obj("date", seconds(d), "money", money(byDay.getOrDefault(d, BigDecimal.ZERO))));
        }
        return days;
    }

    private Object summaryOvertime(User u, Map<String, String> p) {
        LocalDate[] range = range(u, p);
        List<Salary> list = mine(u, OVERTIME, range[0], range[1]);
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        list.stream().sorted(Comparator.comparing((Salary s) -> s.multiple).thenComparing(s -> s.wage)).forEach(s -> {
            JSONObject g = groups.computeIfAbsent(plain(s.multiple) + "|" + plain(s.wage), k -> obj("overtime_multiple",
                    s.multiple, "overtime_wage", s.wage, "duration", BigDecimal.ZERO, "money", money(BigDecimal.ZERO)));
            g.put("duration", g.getBigDecimal("duration").add(s.duration));
            g.put("money", g.getBigDecimal("money").add(s.money));
        });
        Set<LocalDate> days = new HashSet<>();
        BigDecimal hours = BigDecimal.ZERO;
        for (Salary s : list) {
            days.add(s.date);
            hours = hours.add(s.duration);
        }
        return obj("statistics", obj("days", days.size(), "duration", money(hours), "money", sum(list),
                "summary", new JSONArray(new ArrayList<>(groups.values()))));
    }

    private Object summaryPiecework(User u, Map<String, String> p) {
        LocalDate[] range = range(u, p);
        Map<Integer, JSONObject> groups = new LinkedHashMap<>();
        for (Salary s : mine(u, PIECEWORK, range[0], range[1])) {
            JSONObject g = groups.computeIfAbsent(s.productId, k -> obj("product_id", k, "product_name", s.productName,
                    "t_quantity", BigDecimal.ZERO, "t_money", money(BigDecimal.ZERO)));
            g.put("product_name", s.productName);
            g.put("t_quantity", plain(g.getBigDecimal("t_quantity").add(s.quantity)));
            g.put("t_money", g.getBigDecimal("t_money").add(s.money));
        }
        return obj("items", new JSONArray(new ArrayList<>(groups.values())));
    }

    /** Money deducted (as a positive amount) by class, and hours by leave type. */
    private Object summaryVacate(User u, Map<String, String> p) {
        LocalDate[] range = range(u, p);
        List<Salary> list = mine(u, VACATE, range[0], range[1]);
        JSONObject money = obj(), hours = obj();
        for (String[] c : CLASSES) {
            money.put(c[2], sum(list.stream().filter(s -> s.classes == Integer.parseInt(c[0])).collect(Collectors.toList())).negate());
        }
        for (String[] t : VACATE_TYPES) {
            hours.put(t[2], money(list.stream().filter(s -> s.vacateType == Integer.parseInt(t[0]))
                    .map(s -> s.duration).reduce(BigDecimal.ZERO, BigDecimal::add)));
        }
        return obj("statistics", obj("money", money, "duration", hours));
    }

    // ---- member ----

    private Object account(User u) {
        return obj("member", obj("balance", u.balance,
                "withdraw_balance", u.balance.subtract(u.withdrawing), "withdrawing_balance", u.withdrawing));
    }

    void setBalance(String mobile, BigDecimal balance, BigDecimal withdrawing) {
        User u = userOf(mobile);
        u.balance = balance;
        u.withdrawing = withdrawing;
    }

    private Object deleteMember(User u) {
        users.remove(u);
        products.removeIf(x -> x.userId == u.id);
        salaries.removeIf(s -> s.userId == u.id);
        sentCodes.remove(u.mobile);
        pendingCodes.keySet().removeIf(k -> k.startsWith(u.mobile + ":"));
        return obj("id", u.id);
    }

    // ---- helpers ----

    /** The user's records of a type (0 = all) dated within [begin, end], in date and id order. */
    private List<Salary> mine(User u, int type, LocalDate begin, LocalDate end) {
        return salaries.stream().filter(s -> s.userId == u.id && (type == 0 || s.type == type)
                        && !s.date.isBefore(begin) && !s.date.isAfter(end))
                .sorted(Comparator.comparing((Salary s) -> s.date).thenComparingInt(s -> s.id)).collect(Collectors.toList());
    }

    /** begin_date and end_date (seconds or yyyy-MM-dd); either missing means the current attendance period. */
    private LocalDate[] range(User u, Map<String, String> p) {
        LocalDate begin = periodBegin(u, LocalDate.now(ZONE));
        LocalDate from = has(p, "begin_date") ? date(p.get("begin_date")) : begin;
        LocalDate to = has(p, "end_date") ? date(p.get("end_date")) : begin.plusMonths(1).minusDays(1);
        if (to.isBefore(from)) throw bad("结束日期不能早于开始日期");
        return new LocalDate[]{from, to};
    }

    private static JSONArray json(List<Salary> list) {
        JSONArray array = new JSONArray();
        for (Salary s : list) array.add(s.json());
        return array;
    }

    private static JSONObject page(List<?> rows, Map<String, String> p) {
        int lastPage = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int page = has(p, "page") ? Math.max(1, intParam(p, "page")) : 1;
        int from = Math.min((page - 1) * PAGE_SIZE, rows.size());
        return obj("data", new JSONArray(new ArrayList<>(rows.subList(from, Math.min(from + PAGE_SIZE, rows.size())))),
                "last_page", lastPage);
    }

    private static BigDecimal sum(List<Salary> list) {
        return money(list.stream().map(s -> s.money).reduce(BigDecimal.ZERO, BigDecimal::add));
    }

    private static JSONArray options(String[][] table) {
        JSONArray array = new JSONArray();
        for (String[] row : table) array.add(obj("value", Integer.parseInt(row[0]), "text", row[1]));
        return array;
    }

    private static String label(String[][] table, int value) {
        for (String[] row : table) if (Integer.parseInt(row[0]) == value) return row[1];
        return "";
    }

    private static int option(Map<String, String> p, String name, String[][] table) {
        int value = intParam(p, name);
        if (label(table, value).isEmpty()) throw bad("参数 " + name + " 的值无效");
        return value;
    }

    private static BigDecimal hours(Map<String, String> p) {
        BigDecimal hours = plain(decimal(p, "duration"));
        if (hours.signum() <= 0 || hours.compareTo(BigDecimal.valueOf(24)) > 0) throw bad("请选择时长（0到24小时）");
        return hours;
    }

    private static String mobile(Map<String, String> p) {
        String mobile = required(p, "mobile").trim();
        if (!mobile.matches("1\\d{10}")) throw bad("手机号格式不正确");
        return mobile;
    }

    static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    static int seconds(LocalDate day) {
        return (int) day.atStartOfDay(ZONE).toEpochSecond();
    }

    /** A day given as Unix seconds or as yyyy-MM-dd. */
    static LocalDate date(String text) {
        try {
            if (text.trim().matches("-?\\d+")) return Instant.ofEpochSecond(Long.parseLong(text.trim())).atZone(ZONE).toLocalDate();
            return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern("yyyy-M-d"));
        } catch (RuntimeException e) {
            throw bad("日期格式不正确：" + text);
        }
    }

    static BigDecimal money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP);
    }

    static BigDecimal plain(BigDecimal value) {
        BigDecimal stripped = value.stripTrailingZeros();
        return stripped.scale() < 0 ? stripped.setScale(0) : stripped;
    }

    private static boolean has(Map<String, String> p, String name) {
        String v = p.get(name);
        return v != null && !v.trim().isEmpty();
    }

    private static String required(Map<String, String> p, String name) {
        if (!has(p, name)) throw bad("缺少参数 " + name);
        return p.get(name);
    }

    private static int intParam(Map<String, String> p, String name) {
        try {
            return Integer.parseInt(required(p, name).trim());
        } catch (NumberFormatException e) {
            throw bad("参数 " + name + " 应为整数");
        }
    }

    /** A non-negative decimal parameter. */
    private static BigDecimal decimal(Map<String, String> p, String name) {
        return nonNegative(required(p, name), name);
    }

    private static BigDecimal nonNegative(String text, String name) {
        BigDecimal value = optionalDecimal(text);
        if (value == null || value.signum() < 0) throw bad("参数 " + name + " 应为不小于0的数字");
        return value;
    }

    private static BigDecimal optionalDecimal(String text) {
        try {
            return text == null ? null : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static ApiError bad(String msg) {
        return new ApiError(1, msg);
    }
}
