/*
 * Stand-in for the app's API server (AppEnv.SERVER_API_ADDRESS and the URLs built from it, and
 * Statistics' log.php), which cannot be had. A small HTTP server on 127.0.0.1 (the JDK's
 * com.sun.net.httpserver) that keeps users, tokens, orders, memberships and statistics reports
 * in memory and answers in the shapes the app's callers parse. Payments are not real: an order is
 * paid when the app reports it paid (order/updatePaid).
 *
 * Point the app at it with the system property exam.server set to getAddress() before AppEnv is
 * loaded. Run alone: java -cp <classpath> com.renlalio.exam.server.ApiServer [port [marketDir]]
 */
package com.renlalio.exam.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Every request goes through Router, which holds the server's lock while route picks a handler by
 * path, so the handlers and the public setters and getters all see one consistent state; any
 * exception becomes a JSON status 500. A login by phone creates a User on first use and issues a
 * new random token each time, and later calls find their User through the request's "token"
 * header. insertOrder numbers each order from the order count and answers WeChat or Alipay pay
 * parameters that it signs itself. updatePaid then marks the order paid and grants what it buys,
 * but only the first time: a lesson, or 365 more days of membership counted from today or from a
 * later end date. The version check and the plug-in zip answer 304 unless they have something
 * newer than the app reports.
 */
public class ApiServer {
    /** Statistics.MD5_KEY: log.php checks sign = md5(mid + "/" + key)[4, 25). */
    private static final String STAT_KEY = "<md5-key>";
    /** The WeChat app id the app registers (WePayTask) and this server's merchant. */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WX_MCH_ID = "1900000001";
    private static final String WX_KEY = "stand-in-merchant-key";
    private static final String ALIPAY_APP_ID = "2021000000000001";
    private static final String DOWNLOAD_PATH = "/questions/open/resource/download/";
    /** Days one paid membership order adds. */
    private static final int MEMBERSHIP_DAYS = 365;

    private static class User {
        String phone;
        String nick;
        /** subject -> membership end, "yyyy-MM-dd" */
        Map<Integer, String> vipEnd = new HashMap<Integer, String>();
        /** subject -> sales activity (the order's ad) of the last paid membership */
        Map<Integer, Integer> vipActivity = new HashMap<Integer, Integer>();
        Set<Integer> lessons = new HashSet<Integer>();
    }

    private static class Lesson {
        int id, subject, type;
        String name, lecturer;
        double price;
        String[] tags;

        Lesson(int id, int subject, int type, String name, String lecturer, double price, String... tags) {
            this.id = id;
            this.subject = subject;
            this.type = type;
            this.name = name;
            this.lecturer = lecturer;
            this.price = price;
            this.tags = tags;
        }
    }

    private static class Order {
        int id;
        String orderNo;
        User user;
        int type, payType, lessonsId, ad;
        double price;
        String description;
        boolean paid;
    }

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom mRandom = new SecureRandom();
    private final HttpServer mServer;
    private final Map<String, User> mUsers = new HashMap<String, User>();
    private final Map<String, User> mTokens = new HashMap<String, User>();
    private final Map<Integer, Order> mOrders = new HashMap<Integer, Order>();
    private final List<Lesson> mLessons = new ArrayList<Lesson>();
    private final List<Map<String, String>> mReports = new ArrayList<Map<String, String>>();
    private KeyPair mAlipayKey;

    private String mVersion = "1.0.3";
    private int mVersionCode = 33;
    private String mVersionDes = "";
    private byte[] mApk;
    private File mMarketDir;
    private byte[] mMarketZip;

    private ApiServer(int port) throws IOException {
        // The lessons match the VIDEO rows of exam.sql (ids 1-3 subject 1, 4-6 subject 4).
        mLessons.add(new Lesson(1, 1, 1, "科一交规速记：信号灯与标志标线", "李老师", 9.9, "考点精讲", "会员免费"));
        mLessons.add(new Lesson(2, 1, 2, "科一记分与处罚精讲", "王老师", 29.9, "扣分", "罚款", "高频错题"));
        mLessons.add(new Lesson(3, 1, 2, "科一速成课：三天过科一", "李老师", 30.0, "速成", "口诀记忆", "全额退"));
        mLessons.add(new Lesson(4, 4, 1, "科四安全文明驾驶常识", "张老师", 9.9, "文明驾驶", "会员免费"));
        mLessons.add(new Lesson(5, 4, 2, "科四事故处理与急救", "王老师", 19.9, "事故处理", "急救"));
        mLessons.add(new Lesson(6, 4, 2, "科四速成课：三天过科四", "张老师", 30.0, "速成", "动画题", "全额退"));
        setAppVersion(mVersion, mVersionCode, "驾照直通车 " + mVersion, null);

        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mServer.createContext("/", new Router());
        mServer.start();
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    /** "http://127.0.0.1:port/", the value for the exam.server property. */
    public String getAddress() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * Sets the version getAppVersion offers. apk is the file served for it; null serves a file
     * this server makes for that version.
     */
    public synchronized void setAppVersion(String version, int versionCode, String description, byte[] apk) {
        mVersion = version;
        mVersionCode = versionCode;
        mVersionDes = description;
        mApk = apk != null ? apk : ("exam " + version + " (" + versionCode + ")\n").getBytes(StandardCharsets.UTF_8);
    }

    /** The plug-in folder getResource?type=market sends as a zip; null for none. */
    public synchronized void setMarketDir(File dir) {
        mMarketDir = dir;
    }

    /** For tests: a zip getResource?type=market sends as it is, in place of the folder's; null for none. */
    public synchronized void setMarketZip(byte[] zip) {
        mMarketZip = zip;
    }

    /**
     * For tests: sets the membership end date ("yyyy-MM-dd") of subject for the user of phone,
     * who must have logged in. Paid orders only ever extend a membership from today, so an
     * expired one can be had only this way.
     */
    public synchronized void setMembership(String phone, int subject, String endDate) {
        User u = mUsers.get(phone);
        if (u == null) {
            throw new IllegalArgumentException("no user " + phone);
        }
        u.vipEnd.put(subject, endDate);
        if (!u.vipActivity.containsKey(subject)) {
            u.vipActivity.put(subject, 0);
        }
    }

    /** The log.php reports received so far, each as its query parameters (decoded) plus "res". */
    public synchronized List<Map<String, String>> getReports() {
        return new ArrayList<Map<String, String>>(mReports);
    }

    /**
     * The orders received so far, each as its fields: phone (of its user), orderNo, type,
     * payType, lessonsId, ad, price and paid ("true"/"false").
     */
    public synchronized List<Map<String, String>> getOrders() {
        List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
        for (Order o : mOrders.values()) {
            Map<String, String> order = new LinkedHashMap<String, String>();
            order.put("phone", o.user.phone);
            order.put("orderNo", o.orderNo);
            order.put("type", String.valueOf(o.type));
            order.put("payType", String.valueOf(o.payType));
            order.put("lessonsId", String.valueOf(o.lessonsId));
            order.put("ad", String.valueOf(o.ad));
            order.put("price", String.valueOf(o.price));
            order.put("paid", String.valueOf(o.paid));
            orders.add(order);
        }
        return orders;
    }

    private class Router implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                synchronized (ApiServer.this) {
                    route(ex);
                }
            } catch (Exception e) {
                JsonObject r = status(500, String.valueOf(e));
                send(ex, 500, "application/json;charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if ("OPTIONS".equals(ex.getRequestMethod())) {
            // login_admin.html (a file: page, which has no access to other origins) asks before
            // it posts JSON.
            ex.getResponseHeaders().set("Access-Control-Allow-Methods", "GET, POST");
            ex.getResponseHeaders().set("Access-Control-Allow-Headers", "Content-Type");
            send(ex, 200, "text/plain", new byte[0]);
            return;
        }
        if (path.startsWith(DOWNLOAD_PATH)) {
            if (path.equals(DOWNLOAD_PATH + apkName())) {
                send(ex, 200, "application/vnd.android.package-archive", mApk);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        JsonObject r;
        if (path.equals("/auth/oauth/login/phoneToken")) {
            r = login(ex, q);
        } else if (path.equals("/auth/oauth/checkToken")) {
            r = mTokens.containsKey(q.get("token")) ? status(200, "success") : status(401, "token invalid");
        } else if (path.equals("/questions/my/info")) {
            r = myInfo(user(ex));
        } else if (path.equals("/questions/home/lessonsList")) {
            User u = user(ex);
            r = u == null ? status(401, "not logged in") : lessons(u, q);
        } else if (path.equals("/questions/open/lessonsList")) {
            r = lessons(null, q);
        } else if (path.equals("/order/insert")) {
            r = insertOrder(user(ex), body(ex));
        } else if (path.equals("/order/updatePaid")) {
            r = updatePaid(user(ex), body(ex));
        } else if (path.equals("/questions/open/resource/getAppVersion")) {
            r = appVersion(q);
        } else if (path.equals("/questions/open/resource/getResource")) {
            byte[] zip = !"market".equals(q.get("type")) ? null
                    : mMarketZip != null ? mMarketZip : marketZip(q.get("resVersion"));
            if (zip != null) {
                send(ex, 200, "application/zip", zip);
                return;
            }
            r = status(304, "no newer resource");
        } else if (path.equals("/log.php")) {
            r = log(ex.getRequestURI().getRawQuery(), q);
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/json;charset=utf-8", mGson.toJson(r).getBytes(StandardCharsets.UTF_8));
    }

    /** The login is the phone (query "phone", or "phone"/"phoneNum" in a JSON body). */
    private JsonObject login(HttpExchange ex, Map<String, String> q) throws IOException {
        JsonObject b = body(ex);
        String phone = q.get("phone");
        if (phone == null && b != null) {
            phone = str(b, "phone", str(b, "phoneNum", null));
        }
        if (phone == null || phone.trim().isEmpty()) {
            return status(400, "phone required");
        }
        User u = mUsers.get(phone);
        if (u == null) {
            u = new User();
            u.phone = phone;
            u.nick = "用户" + phone.substring(Math.max(0, phone.length() - 4));
            mUsers.put(phone, u);
        }
        String token = hex(randomBytes(16));
        mTokens.put(token, u);
        JsonObject info = new JsonObject();
        info.addProperty("phoneNum", u.phone);
        info.addProperty("nickName", u.nick);
        JsonObject r = status(200, "success");
        r.addProperty("access_token", token);
        r.add("userInfo", info);
        return r;
    }

    private JsonObject myInfo(User u) {
        if (u == null) {
            return status(401, "not logged in");
        }
        JsonObject data = new JsonObject();
        for (Map.Entry<Integer, String> e : u.vipEnd.entrySet()) {
            JsonObject vip = new JsonObject();
            vip.addProperty("vipEndTime", e.getValue());
            vip.addProperty("right", 1);
            vip.addProperty("isRefund", 0);
            vip.addProperty("salesActivityId", u.vipActivity.get(e.getKey()));
            data.add("userVip" + e.getKey(), vip);
        }
        JsonObject r = status(200, "success");
        r.add("data", data);
        return r;
    }

    /** Lessons of subjectType, paged by page (from 0) and size; isBuy from u's paid orders. */
    private JsonObject lessons(User u, Map<String, String> q) {
        int subject = num(q.get("subjectType"), 0);
        int page = num(q.get("page"), 0);
        int size = num(q.get("size"), 10);
        List<Lesson> all = new ArrayList<Lesson>();
        for (Lesson l : mLessons) {
            if (l.subject == subject) {
                all.add(l);
            }
        }
        JsonArray records = new JsonArray();
        for (int i = page * size; i < Math.min(all.size(), page * size + size); i++) {
            Lesson l = all.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", l.id);
            o.addProperty("subjectType", l.subject);
            o.addProperty("type", l.type);
            o.addProperty("lessonName", l.name);
            o.addProperty("lecturer", l.lecturer);
            o.addProperty("truePrice", l.price);
            JsonArray tags = new JsonArray();
            for (String t : l.tags) {
                tags.add(t);
            }
            o.add("tags", tags);
            o.addProperty("isBuy", u != null && u.lessons.contains(l.id) ? 1 : 0);
            records.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("records", records);
        data.addProperty("total", all.size());
        data.addProperty("page", page);
        data.addProperty("size", size);
        JsonObject r = status(200, "success");
        r.add("data", data);
        return r;
    }

    /**
     * An order with lessonsId > 0 buys that lesson; otherwise type is the subject (1 or 4) whose
     * membership it buys. ad is kept as the membership's sales activity.
     */
    private JsonObject insertOrder(User u, JsonObject b) throws IOException {
        if (u == null) {
            return status(401, "not logged in");
        }
        if (b == null) {
            return status(400, "bad request");
        }
        Order o = new Order();
        o.user = u;
        o.type = num(b, "type", 0);
        o.payType = num(b, "payType", 0);
        o.lessonsId = num(b, "lessonsId", 0);
        o.ad = num(b, "ad", 0);
        o.price = b.has("price") ? b.get("price").getAsDouble() : 0;
        if (o.lessonsId > 0) {
            Lesson l = lesson(o.lessonsId);
            if (l == null) {
                return status(400, "no such lesson");
            }
            o.description = l.name;
        } else if (o.type == 1 || o.type == 4) {
            o.description = "科" + (o.type == 1 ? "一" : "四") + "会员（" + MEMBERSHIP_DAYS + "天）";
        } else {
            return status(400, "unknown order type");
        }
        if (o.payType != 1 && o.payType != 2) {
            return status(400, "unknown payType");
        }
        o.id = mOrders.size() + 1;
        o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", o.id);
        mOrders.put(o.id, o);

        JsonObject order = new JsonObject();
        order.addProperty("id", o.id);
        order.addProperty("orderNo", o.orderNo);
        order.addProperty("type", o.type);
        order.addProperty("payType", o.payType);
        order.addProperty("lessonsId", o.lessonsId);
        order.addProperty("price", o.price);
        order.addProperty("isPaid", 0);
        JsonObject data = new JsonObject();
        data.add("order", order);
        data.addProperty("description", o.description);
        data.addProperty("signParam", o.payType == 1 ? wechatSign(o) : alipaySign(o));
        JsonObject r = status(200, "success");
        r.add("data", data);
        return r;
    }

    /** Marks the requesting user's order (id and orderNo) paid and grants what it buys, once. */
    private JsonObject updatePaid(User u, JsonObject b) throws IOException {
        if (u == null) {
            return status(401, "not logged in");
        }
        Order o = b == null ? null : mOrders.get(num(b, "id", 0));
        if (o == null || o.user != u || !o.orderNo.equals(str(b, "orderNo", ""))) {
            return status(404, "no such order");
        }
        if (!o.paid) {
            o.paid = true;
            if (o.lessonsId > 0) {
                u.lessons.add(o.lessonsId);
            } else {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();
                String end = u.vipEnd.get(o.type);
                try {
                    if (end != null && f.parse(end).after(c.getTime())) {
                        c.setTime(f.parse(end));
                    }
                } catch (java.text.ParseException e) {
                    // the server wrote it, so it parses
                }
                c.add(Calendar.DAY_OF_MONTH, MEMBERSHIP_DAYS);
                u.vipEnd.put(o.type, f.format(c.getTime()));
                u.vipActivity.put(o.type, o.ad);
            }
        }
        return status(200, "success");
    }

    /** status 200 with the latest version when it is newer than the app's ver, else 304. */
    private JsonObject appVersion(Map<String, String> q) throws IOException {
        String ver = q.get("ver");
        if (ver != null && compareVersions(mVersion, ver) <= 0) {
            return status(304, "already the newest version");
        }
        JsonObject data = new JsonObject();
        data.addProperty("ver", mVersion);
        data.addProperty("code", mVersionCode);
        data.addProperty("url", getAddress() + DOWNLOAD_PATH.substring(1) + apkName());
        data.addProperty("md5", hex(digest("MD5", mApk)));
        data.addProperty("des", mVersionDes);
        data.addProperty("size", mApk.length);
        JsonObject r = status(200, "success");
        r.add("data", data);
        return r;
    }

    private String apkName() {
        return "exam_" + mVersion + ".apk";
    }

    /**
     * The plug-in folder as a zip when its version is newer than resVersion, else null. Its
     * version is the "uptime" of its index file, or else the time of its newest file.
     */
    private byte[] marketZip(String resVersion) throws IOException {
        if (mMarketDir == null || !mMarketDir.isDirectory()) {
            return null;
        }
        List<File> files = new ArrayList<File>();
        listFiles(mMarketDir, files);
        if (files.isEmpty()) {
            return null;
        }
        String version = null;
        File index = new File(mMarketDir, "index");
        if (index.isFile()) {
            JsonElement e = JsonParser.parseString(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));
            if (e.isJsonObject() && e.getAsJsonObject().has("uptime")) {
                version = e.getAsJsonObject().get("uptime").getAsString();
            }
        }
        if (version == null) {
            long newest = 0;
            for (File f : files) {
                newest = Math.max(newest, f.lastModified());
            }
            version = String.valueOf(newest);
        }
        if (resVersion != null && !resVersion.isEmpty() && !newer(version, resVersion)) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        String base = mMarketDir.getCanonicalPath();
        for (File f : files) {
            String name = f.getCanonicalPath().substring(base.length() + 1).replace(File.separatorChar, '/');
            zip.putNextEntry(new ZipEntry(name));
            zip.write(Files.readAllBytes(f.toPath()));
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    private static void listFiles(File dir, List<File> out) {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File f : list) {
            if (f.isDirectory()) {
                listFiles(f, out);
            } else {
                out.add(f);
            }
        }
    }

    /** Numbers compare as numbers (the app's Gson may send "2.0240101E7"), else as strings. */
    private static boolean newer(String version, String than) {
        try {
            return Double.parseDouble(version) > Double.parseDouble(than);
        } catch (NumberFormatException e) {
            return version.compareTo(than) > 0;
        }
    }

    /** Dotted versions part by part, numerically where both parts are numbers. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String s = i < y.length ? y[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(p), Long.parseLong(s));
            } catch (NumberFormatException e) {
                c = p.compareTo(s);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /** Records the report; res is "1" when its sign matches md5(mid + "/" + key)[4, 25). */
    private JsonObject log(String rawQuery, Map<String, String> q) throws IOException {
        // The app hashes the URL-encoded mid, so the raw (still encoded) value is hashed here.
        String mid = query(rawQuery, false).get("mid");
        String sign = q.get("sign");
        boolean ok = mid != null && sign != null
                && hex(digest("MD5", (mid + "/" + STAT_KEY).getBytes(StandardCharsets.UTF_8))).substring(4, 25).equals(sign);
        Map<String, String> report = new LinkedHashMap<String, String>(q);
        report.put("res", ok ? "1" : "0");
        mReports.add(Collections.unmodifiableMap(report));
        JsonObject r = new JsonObject();
        r.addProperty("res", ok ? "1" : "0");
        r.addProperty("cv", q.containsKey("cv") ? q.get("cv") : "");
        return r;
    }

    /** WeChat app-pay parameters as a JSON string, signed the WeChat way (MD5, upper case). */
    private String wechatSign(Order o) throws IOException {
        TreeMap<String, String> p = new TreeMap<String, String>();
        p.put("appid", WX_APP_ID);
        p.put("partnerid", WX_MCH_ID);
        p.put("prepayid", "wx" + o.orderNo + hex(randomBytes(4)));
        p.put("noncestr", hex(randomBytes(16)));
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        p.put("package", "Sign=WXPay");
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        s.append("key=").append(WX_KEY);
        p.put("sign", hex(digest("MD5", s.toString().getBytes(StandardCharsets.UTF_8))).toUpperCase());
        return mGson.toJson(p);
    }

    /** Alipay app-pay order string (alipay.trade.app.pay), signed RSA2 with this server's key. */
    private String alipaySign(Order o) throws IOException {
        try {
            if (mAlipayKey == null) {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(2048);
                mAlipayKey = g.generateKeyPair();
            }
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", o.orderNo);
            biz.addProperty("total_amount", String.format("%.2f", o.price));
            biz.addProperty("subject", o.description);
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            TreeMap<String, String> p = new TreeMap<String, String>();
            p.put("app_id", ALIPAY_APP_ID);
            p.put("biz_content", mGson.toJson(biz));
            p.put("charset", "utf-8");
            p.put("method", "alipay.trade.app.pay");
            p.put("sign_type", "RSA2");
            p.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            p.put("version", "1.0");
            StringBuilder plain = new StringBuilder();
            StringBuilder encoded = new StringBuilder();
            for (Map.Entry<String, String> e : p.entrySet()) {
                plain.append(plain.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
                encoded.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
            }
            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initSign(mAlipayKey.getPrivate());
            sig.update(plain.toString().getBytes(StandardCharsets.UTF_8));
            String sign = Base64.getEncoder().encodeToString(sig.sign());
            return encoded.append("sign=").append(URLEncoder.encode(sign, "UTF-8")).toString();
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private Lesson lesson(int id) {
        for (Lesson l : mLessons) {
            if (l.id == id) {
                return l;
            }
        }
        return null;
    }

    /** The user of the request's "token" header (CustomJsonObjectRequest), or null. */
    private User user(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("token");
        return token == null ? null : mTokens.get(token);
    }

    private static JsonObject status(int status, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("message", message);
        return r;
    }

    /** The request body as a JSON object, or null when it is empty or not one. */
    private static JsonObject body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        try {
            JsonElement e = JsonParser.parseString(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        return query(raw, true);
    }

    private static Map<String, String> query(String raw, boolean decode) throws IOException {
        Map<String, String> q = new LinkedHashMap<String, String>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(decode ? URLDecoder.decode(k, "UTF-8") : k, decode ? URLDecoder.decode(v, "UTF-8") : v);
        }
        return q;
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static int num(JsonObject o, String key, int def) {
        try {
            return o.has(key) ? o.get(key).getAsInt() : def;
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String str(JsonObject o, String key, String def) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
    }

    private byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        mRandom.nextBytes(b);
        return b;
    }

    private static byte[] digest(String algorithm, byte[] data) throws IOException {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02x", b & 0xff));
        }
        return s.toString();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        if (args.length > 1) {
            server.setMarketDir(new File(args[1]));
        }
        System.out.println("API server stand-in at " + server.getAddress());
    }
}
