package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN for the app's servers, which can't be had: one HTTPS server on 127.0.0.1:443 that
 * answers every path the app asks, whatever the host (stubs/hosts points the app's hosts here).
 * Its state lives in memory, seeded from stubs/server/data.json: users and tokens, image codes,
 * SMS codes (the SMS gateway is a stand-in too: it prints them), categories, merchants and their
 * coupons per city, banners, cities with coordinates, the latest app version and its APK,
 * received and used coupons, authentication requests and shake picks. Every answer is computed
 * from the request and that state, in the shapes of the app's model beans.
 */
public final class StubServer {

    private static final char[] KEY_PASS = "changeit".toCharArray();
    private static final String PAGE = "https://shake-api.example/page/coupon/";
    private static final String IMG = "https://coupon-api.example/img/";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpsServer server;
    private static JSONObject data;
    private static List<JSONObject> coupons;
    private static List<JSONObject> categories;
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, String> imgCodes = new HashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final List<String> licences = new ArrayList<>();
    private static int shakeTurn;

    private StubServer() {
    }

    /** An answer: HTTP status, content type and body. */
    private record Reply(int status, String type, byte[] body) {
        static Reply json(Object value) {
            return new Reply(200, "application/json;charset=utf-8", JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        reset();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stub-server.p12")) {
            keys.load(in, KEY_PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, KEY_PASS);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, task -> {
            Thread thread = new Thread(task, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /** Takes the servers off the network, as a lost connection does; start() brings them back. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Back to the seed of data.json. */
    public static synchronized void reset() throws IOException {
        data = JSON.parseObject(Files.readString(Path.of("stubs/server/data.json")));
        JSONArray columns = data.getJSONArray("coupon_columns");
        coupons = new ArrayList<>();
        for (Object row : data.getJSONArray("coupons")) {
            JSONObject coupon = new JSONObject();
            for (int i = 0; i < columns.size(); i++) {
                coupon.put(columns.getString(i), ((JSONArray) row).get(i));
            }
            coupons.add(coupon);
        }
        categories = new ArrayList<>();
        JSONArray groups = data.getJSONArray("categories");
        for (int i = 0; i < groups.size(); i++) {
            String id = String.valueOf(i + 1);
            List<JSONObject> children = new ArrayList<>();
            JSONArray names = groups.getJSONObject(i).getJSONArray("children");
            for (int j = 0; j < names.size(); j++) {
                String childId = String.valueOf((i + 1) * 100 + j + 1);
                children.add(obj("id", childId, "cat_name", names.getString(j), "icon", IMG + "cate-" + childId + ".png",
                        "img", IMG + "cate-" + childId + ".png", "pid", id, "sort", String.valueOf(j + 1),
                        "is_hot", data.getJSONArray("hot_categories").contains(childId) ? "1" : "0",
                        "updated_at", "2026-01-01 00:00:00"));
            }
            categories.add(obj("id", id, "cat_name", groups.getJSONObject(i).getString("name"),
                    "icon", IMG + "cate-" + id + ".png", "pid", children));
        }
        tokens.clear();
        imgCodes.clear();
        smsCodes.clear();
        licences.clear();
        shakeTurn = 0;
    }

    /** The SMS gateway's outbox: the last code sent to a phone. */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The code the last image for a phone shows. */
    public static synchronized String imgCode(String phone) {
        return imgCodes.get(phone);
    }

    /** Publishes a new latest version of the app. */
    public static synchronized void setLatestVersion(String versionCode) {
        data.getJSONObject("version").put("versionCode", versionCode);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Map<String, String> p = params(exchange);
            synchronized (StubServer.class) {
                reply = route(exchange.getRequestURI().getPath(), p);
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type());
        exchange.sendResponseHeaders(reply.status(), reply.body().length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body());
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        decodeInto(p, exchange.getRequestURI().getRawQuery());
        decodeInto(p, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        return p;
    }

    private static void decodeInto(Map<String, String> p, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static Reply route(String path, Map<String, String> p) throws IOException {
        if (path.startsWith("/img/")) {
            return new Reply(200, "image/png", solidPng(path.substring(5)));
        }
        if (path.startsWith("/page/coupon/")) {
            return page(coupon(path.substring(13)));
        }
        switch (path) {
            case "/api/check":
                return Reply.json(obj("code", 0, "data", obj("versionCode", data.getJSONObject("version").getString("versionCode"),
                        "url", "https://coupon-api.example/download/wh.apk")));
            case "/download/wh.apk":
                return new Reply(200, "application/vnd.android.package-archive",
                        Files.readAllBytes(Path.of(data.getJSONObject("version").getString("apk"))));
            case "/api/login":
                return login(p.get("telphone"), p.get("password"));
            case "/api/fresh":
                return fresh(p.get("accessToken"));
            case "/api/yzm":
                return imageCode(p.get("phone"));
            case "/api/v1/site/send":
                return sendSms(p.get("phone"), p.get("type"), p.get("yzm"));
            case "/api/register":
            case "/api/wangji":
                return setPassword(path.equals("/api/register"), p);
            case "/api/changepwd":
                return changePassword(p);
            case "/api/demo/identification":
                return identification(p);
            case "/api/v1/myuser/getusers":
                return userData(user(p));
            case "/api/v1/location":
                return location(p.get("locations"));
            case "/api/v1/card/topcates":
                return topCategories(p);
            case "/api/v1/card/categorys":
                return allCategories();
            case "/api/v1/card/getsubcates":
                return subCategories(p.get("catid"));
            case "/api/v1/card/gethot":
            case "/api/v1/card/getcards":
                return cards(p);
            case "/api/v1/banner/list":
                return banners(p.get("citycode"));
            case "/api/v1/coupon/detial":
                return detail(p.get("cou_id"), p.get("merid"));
            case "/api/v1/coupon/receive":
                return receive(p);
            case "/api/v1/coupon/list":
                return myCoupons(p);
            case "/api/v1/coupon/use":
                return use(p);
            case "/index.php/shake/index":
                return shake();
            default:
                return new Reply(404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- accounts

    private static JSONObject findUser(String tel) {
        for (Object user : data.getJSONArray("users")) {
            if (((JSONObject) user).getString("tel").equals(tel)) {
                return (JSONObject) user;
            }
        }
        return null;
    }

    /** The user of the request's accessToken, or null. */
    private static JSONObject user(Map<String, String> p) {
        String tel = tokens.get(p.getOrDefault("accessToken", ""));
        return tel == null ? null : findUser(tel);
    }

    private static Reply userData(JSONObject user) {
        return user == null ? Reply.json(obj("code", 1, "msg", "请先登录"))
                : Reply.json(obj("code", 0, "data", obj("tel", user.getString("tel"))));
    }

    private static String issueToken(String tel) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, tel);
        return token;
    }

    private static Reply login(String tel, String password) {
        JSONObject user = findUser(tel);
        if (user == null || !user.getString("pwd").equals(password)) {
            return Reply.json(obj("code", 1, "message", "账号或密码错误"));
        }
        return Reply.json(obj("code", 0, "message", "登录成功", "data", obj("access_token", issueToken(tel))));
    }

    private static Reply fresh(String token) {
        String tel = token == null ? null : tokens.remove(token);
        if (tel == null) {
            return Reply.json(obj("code", 1, "msg", "登录已失效，请重新登录"));
        }
        return Reply.json(obj("code", 0, "data", obj("access_token", issueToken(tel))));
    }

    private static Reply imageCode(String phone) throws IOException {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        imgCodes.put(phone, code);
        System.out.println("[image code stand-in] for " + phone + ": " + code);
        return new Reply(200, "image/png", codePng(code));
    }

    /** type 1 is for a new account, type 2 for a password reset. */
    private static Reply sendSms(String phone, String type, String imgCode) {
        if (imgCode == null || !imgCode.equals(imgCodes.get(phone))) {
            return Reply.json(obj("code", 1, "msg", "图片验证码错误"));
        }
        if ("1".equals(type) && findUser(phone) != null) {
            return Reply.json(obj("code", 1, "msg", "该手机号已注册"));
        }
        if ("2".equals(type) && findUser(phone) == null) {
            return Reply.json(obj("code", 1, "msg", "该手机号未注册"));
        }
        imgCodes.remove(phone);
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[SMS stand-in] to " + phone + ": 您的验证码是 " + code);
        return Reply.json(obj("code", 0, "msg", "验证码已发送"));
    }

    /** Register (a new account) or find password (an existing one), both with an SMS code. */
    private static Reply setPassword(boolean register, Map<String, String> p) {
        String phone = p.get("phone"), pwd = p.getOrDefault("pwd", "");
        String error = p.get("code") == null || !p.get("code").equals(smsCodes.get(phone)) ? "验证码错误"
                : !pwd.equals(p.get("repwd")) ? "两次输入的密码不一致"
                : pwd.length() < 6 || pwd.length() > 16 ? "请输入6-16位密码"
                : register == (findUser(phone) != null) ? (register ? "该手机号已注册" : "该手机号未注册") : null;
        if (error != null) {
            return Reply.json(obj("code", 1, "msg", error, "message", error));
        }
        smsCodes.remove(phone);
        if (register) {
            data.getJSONArray("users").add(obj("tel", phone, "pwd", pwd, "received", new JSONArray()));
        } else {
            findUser(phone).put("pwd", pwd);
            tokens.values().removeIf(phone::equals);
        }
        String token = issueToken(phone);
        return register ? Reply.json(obj("code", 0, "message", "注册成功", "data", obj("access_token", token)))
                : Reply.json(obj("code", 0, "msg", "密码已重置", "data", token));
    }

    private static Reply changePassword(Map<String, String> p) {
        JSONObject user = user(p);
        if (user == null) {
            return new Reply(401, "application/json;charset=utf-8",
                    JSON.toJSONString(obj("code", 401, "msg", "登录状态失效")).getBytes(StandardCharsets.UTF_8));
        }
        String pwd = p.getOrDefault("newpwd", "");
        if (!user.getString("pwd").equals(p.get("oldpwd"))) {
            return Reply.json(obj("code", 1, "msg", "当前密码错误"));
        }
        if (pwd.length() < 6 || pwd.length() > 16) {
            return Reply.json(obj("code", 1, "msg", "请输入6-16位密码"));
        }
        user.put("pwd", pwd);
        tokens.values().removeIf(user.getString("tel")::equals);
        return Reply.json(obj("code", 0, "msg", "密码修改成功", "data", issueToken(user.getString("tel"))));
    }

    private static Reply identification(Map<String, String> p) {
        String[][] fields = {{"name", "展示名称"}, {"telphone", "电话/手机"}, {"address", "详细地址"},
                {"linkman", "联系人名称"}, {"linkmanTelphone", "联系人电话"}, {"businessLicence", "营业执照号码"}};
        for (String[] field : fields) {
            if (p.getOrDefault(field[0], "").isEmpty()) {
                return Reply.json(obj("msg", obj("status", 1, "desc", "请填写" + field[1])));
            }
        }
        String status = !p.get("telphone").matches("[0-9-]{7,13}") ? "电话/手机格式不正确"
                : !p.get("linkmanTelphone").matches("1[3-9]\\d{9}") ? "联系人电话格式不正确"
                : !p.get("businessLicence").matches("[0-9A-Za-z]{15}|[0-9A-Za-z]{18}") ? "营业执照号码应为15位或18位"
                : licences.contains(p.get("businessLicence")) ? "该营业执照已提交认证" : null;
        if (status != null) {
            return Reply.json(obj("msg", obj("status", 1, "desc", status)));
        }
        licences.add(p.get("businessLicence"));
        return Reply.json(obj("msg", obj("status", 0, "desc", "提交成功，请等待审核")));
    }

    // ---------------------------------------------------------------- places

    private static double distanceKm(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** "lng,lat", or null. */
    private static double[] point(String text) {
        try {
            String[] parts = text.split(",");
            return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Reply location(String locations) {
        double[] at = point(String.valueOf(locations));
        if (at == null) {
            return Reply.json(obj("code", 1, "msg", "无法解析位置"));
        }
        JSONObject city = data.getJSONArray("cities").stream().map(c -> (JSONObject) c)
                .min(Comparator.comparingDouble(c -> distanceKm(at[0], at[1], c.getDoubleValue("lng"), c.getDoubleValue("lat"))))
                .orElseThrow();
        if (distanceKm(at[0], at[1], city.getDoubleValue("lng"), city.getDoubleValue("lat")) > 50) {
            return Reply.json(obj("code", 1, "msg", "附近没有开通的城市"));
        }
        return Reply.json(obj("code", 0, "cityid", city.getString("id"), "cityname", city.getString("name")));
    }

    /**
     * A nationwide merchant is everywhere. With code 3 the place is a county; otherwise a city or
     * a county of it; an empty place is everywhere.
     */
    private static boolean inPlace(JSONObject merchant, String place, String code) {
        String county = merchant.getString("county");
        if (county.isEmpty() || place == null || place.isEmpty()) {
            return true;
        }
        return county.equals(place) || (!"3".equals(code) && (county.substring(0, 4) + "00").equals(place));
    }

    // ---------------------------------------------------------------- categories and coupons

    private static JSONObject merchant(String id) {
        for (Object merchant : data.getJSONArray("merchants")) {
            if (((JSONObject) merchant).getString("id").equals(id)) {
                return (JSONObject) merchant;
            }
        }
        return null;
    }

    private static JSONObject coupon(String id) {
        return coupons.stream().filter(c -> c.getString("id").equals(id)).findFirst().orElse(null);
    }

    private static boolean expired(JSONObject coupon) {
        return LocalDate.parse(coupon.getString("e_time")).isBefore(LocalDate.now());
    }

    private static JSONObject subCategory(String id) {
        for (JSONObject parent : categories) {
            for (Object child : parent.getJSONArray("pid")) {
                if (((JSONObject) child).getString("id").equals(id)) {
                    return (JSONObject) child;
                }
            }
        }
        return null;
    }

    private static List<JSONObject> couponsIn(String place, String code) {
        return coupons.stream().filter(c -> !expired(c) && inPlace(merchant(c.getString("merchant")), place, code))
                .collect(Collectors.toList());
    }

    private static Reply topCategories(Map<String, String> p) {
        List<JSONObject> here = couponsIn(p.get("citycode"), null);
        List<JSONObject> top = new ArrayList<>(categories);
        top.sort(Comparator.comparingLong((JSONObject parent) -> -here.stream()
                .filter(c -> parent.getString("id").equals(subCategory(c.getString("category")).getString("pid"))).count()));
        return Reply.json(obj("errno", 0, "data", top.stream()
                .map(c -> obj("id", c.get("id"), "cat_name", c.get("cat_name"), "icon", c.get("icon"))).collect(Collectors.toList())));
    }

    private static Reply allCategories() {
        List<Object> hot = new ArrayList<>();
        for (JSONObject parent : categories) {
            parent.getJSONArray("pid").stream().filter(c -> "1".equals(((JSONObject) c).getString("is_hot"))).forEach(hot::add);
        }
        return Reply.json(obj("errno", 0, "hot", hot, "data", categories));
    }

    private static Reply subCategories(String parentId) {
        for (JSONObject parent : categories) {
            if (parent.getString("id").equals(parentId)) {
                return Reply.json(obj("code", 0, "data", parent.getJSONArray("pid").stream()
                        .map(c -> obj("id", ((JSONObject) c).get("id"), "cat_name", ((JSONObject) c).get("cat_name")))
                        .collect(Collectors.toList())));
            }
        }
        return Reply.json(obj("code", 1, "msg", "暂无分类"));
    }

    private static String typeName(JSONObject coupon) {
        return data.getJSONObject("coupon_types").getString(coupon.getString("type"));
    }

    private static String value(JSONObject coupon, String type) {
        return type.equals(coupon.getString("type")) ? coupon.getString("value") : "";
    }

    /** Kilometres from the origin to the merchant; a nationwide merchant is nowhere in particular. */
    private static double km(JSONObject merchant, double[] origin) {
        return origin == null || merchant.getString("county").isEmpty() ? Double.MAX_VALUE
                : distanceKm(origin[0], origin[1], merchant.getDoubleValue("lng"), merchant.getDoubleValue("lat"));
    }

    /** A row of /gethot and /getcards. */
    private static JSONObject card(JSONObject c, double[] origin) {
        JSONObject m = merchant(c.getString("merchant"));
        double km = km(m, origin);
        return obj("id", c.get("id"), "merchant_id", m.get("id"), "title", c.get("title"), "username", m.get("name"),
                "phone", m.get("phone"), "address", m.get("address"), "logo_url", IMG + "logo-" + m.get("id") + ".png",
                "cardid", c.get("type"), "discount", value(c, "1"), "jianmian", value(c, "2"), "full", c.get("full"),
                "detail", value(c, "3"), "cardname", typeName(c),
                "distance", km == Double.MAX_VALUE ? "" : String.format(Locale.ROOT, "%.1f", km));
    }

    /** Hot list and card lists: a place, then a hot flag, category, parent category or keywords; paged. */
    private static Reply cards(Map<String, String> p) {
        double[] origin = p.containsKey("origins") ? point(p.get("origins")) : null;
        String keywords = p.getOrDefault("keywords", "");
        List<JSONObject> found = couponsIn(p.get("ad_pid"), p.get("code")).stream().filter(c -> {
            JSONObject category = subCategory(c.getString("category"));
            return (!"hot".equals(p.get("is_hot")) || c.getBooleanValue("hot"))
                    && (!p.containsKey("category") || category.getString("id").equals(p.get("category")))
                    && (!p.containsKey("catid") || category.getString("pid").equals(p.get("catid")))
                    && (keywords.isEmpty() || (c.getString("title") + merchant(c.getString("merchant")).getString("name")
                    + category.getString("cat_name")).contains(keywords));
        }).collect(Collectors.toList());
        if (origin != null) {
            found.sort(Comparator.comparingDouble(c -> km(merchant(c.getString("merchant")), origin)));
        }
        int page = Integer.parseInt(p.getOrDefault("page", "1"));
        int listNum = Integer.parseInt(p.getOrDefault("listNum", "10"));
        int pages = (found.size() + listNum - 1) / listNum;
        if (page < 1 || page > pages) {
            return Reply.json(obj("code", 1, "msg", found.isEmpty() ? "暂无优惠" : "没有更多了", "pages", pages, "data", List.of()));
        }
        return Reply.json(obj("code", 0, "msg", "ok", "pages", pages, "data", found
                .subList((page - 1) * listNum, Math.min(page * listNum, found.size())).stream()
                .map(c -> card(c, origin)).collect(Collectors.toList())));
    }

    private static Reply banners(String city) {
        List<JSONObject> list = new ArrayList<>();
        for (Object banner : data.getJSONArray("banners")) {
            JSONObject b = (JSONObject) banner;
            if (b.getString("city").equals(city)) {
                list.add(obj("banner_img", IMG + b.getString("img") + ".png", "banner_url", PAGE + b.getString("coupon")));
            }
        }
        return Reply.json(list.isEmpty() ? obj("code", 1, "msg", "暂无轮播图") : obj("code", 0, "data", list));
    }

    private static JSONObject couponType(JSONObject c) {
        return obj("type_id", c.get("type"), "type_name", typeName(c), "cou_discount", value(c, "1"),
                "cou_minus", value(c, "2"), "cou_full", c.get("full"));
    }

    private static Reply detail(String id, String merchantId) {
        JSONObject c = coupon(id);
        if (c == null || !c.getString("merchant").equals(merchantId)) {
            return Reply.json(obj("code", 1, "msg", "优惠券不存在"));
        }
        JSONObject m = merchant(merchantId);
        List<JSONObject> related = coupons.stream().filter(o -> o != c && !expired(o)
                && (o.get("merchant").equals(c.get("merchant")) || o.get("category").equals(c.get("category"))))
                .limit(6).map(o -> obj("id", o.get("id"), "merchant_id", o.get("merchant"), "title", o.get("title"),
                        "logo_url", IMG + "logo-" + o.get("merchant") + ".png")).collect(Collectors.toList());
        return Reply.json(obj("code", 0, "cards", related, "data", obj("cou_name", c.get("title"),
                "jumpUrl", PAGE + id, "detail", value(c, "3"), "detailimgae", IMG + "detail-" + id + ".png",
                "s_time", c.get("s_time"), "e_time", c.get("e_time"), "cou_tip", "每人限领一张，到店出示使用",
                "cou_type", couponType(c), "merchant_info", obj("me_username", m.get("name"), "me_phone", m.get("phone"),
                        "me_address", m.get("address"), "me_logo", IMG + "logo-" + m.get("id") + ".png"))));
    }

    private static JSONObject received(JSONObject user, String id) {
        for (Object r : user.getJSONArray("received")) {
            if (((JSONObject) r).getString("cou_id").equals(id)) {
                return (JSONObject) r;
            }
        }
        return null;
    }

    private static Reply receive(Map<String, String> p) {
        JSONObject user = user(p), c = coupon(p.get("cou_id"));
        String error = user == null ? "请先登录" : c == null ? "优惠券不存在" : expired(c) ? "优惠券已过期"
                : received(user, c.getString("id")) != null ? "您已领取过该优惠券" : null;
        if (error != null) {
            return Reply.json(obj("code", 1, "msg", error));
        }
        user.getJSONArray("received").add(obj("cou_id", c.getString("id"), "used", false));
        return Reply.json(obj("code", 0, "msg", "领取成功"));
    }

    /** type 1 unused, 2 expired (unused), 3 used. */
    private static Reply myCoupons(Map<String, String> p) {
        JSONObject user = user(p);
        if (user == null) {
            return Reply.json(obj("code", 1, "msg", "请先登录"));
        }
        List<JSONObject> list = new ArrayList<>();
        for (Object r : user.getJSONArray("received")) {
            JSONObject c = coupon(((JSONObject) r).getString("cou_id"));
            boolean used = ((JSONObject) r).getBooleanValue("used");
            String type = used ? "3" : expired(c) ? "2" : "1";
            if (type.equals(p.get("type"))) {
                JSONObject m = merchant(c.getString("merchant"));
                list.add(obj("cou_id", c.get("id"), "cou_name", c.get("title"), "e_time", c.get("e_time"),
                        "cou_type", couponType(c), "merchant_info", obj("me_address", m.get("address"),
                                "me_phone", m.get("phone"), "jingweidu", m.get("lng") + "," + m.get("lat"))));
            }
        }
        return Reply.json(obj("code", 0, "msg", "ok", "data", list));
    }

    private static Reply use(Map<String, String> p) {
        JSONObject user = user(p);
        JSONObject r = user == null ? null : received(user, p.getOrDefault("receive_id", ""));
        if (r == null || r.getBooleanValue("used") || expired(coupon(r.getString("cou_id")))) {
            return Reply.json(obj("code", 1, "msg", user == null ? "请先登录" : "该优惠券不可使用"));
        }
        r.put("used", true);
        return Reply.json(obj("code", 0, "msg", "使用成功"));
    }

    /** Each shake picks the next coupon that is still valid. */
    private static Reply shake() {
        List<JSONObject> valid = coupons.stream().filter(c -> !expired(c)).collect(Collectors.toList());
        JSONObject pick = valid.get(shakeTurn++ % valid.size());
        return Reply.json(obj("code", 0, "data", PAGE + pick.getString("id")));
    }

    private static Reply page(JSONObject c) {
        if (c == null) {
            return new Reply(404, "text/html;charset=utf-8", "<h1>优惠券不存在</h1>".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject m = merchant(c.getString("merchant"));
        String html = "<html><head><meta charset=\"utf-8\"><title>" + c.get("title") + "</title></head><body><h1>"
                + c.get("title") + "</h1><p>" + m.get("name") + "（" + m.get("address") + "）</p><p>有效期："
                + c.get("s_time") + " 至 " + c.get("e_time") + "</p></body></html>";
        return new Reply(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- images

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** One colour per name, so icons, logos and banners tell apart. */
    private static byte[] solidPng(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        return png(image);
    }

    /** The digits of the code as seven-segment figures (no fonts needed). */
    private static byte[] codePng(String code) throws IOException {
        String[] lit = {"1111110", "0110000", "1101101", "1111001", "0110011", "1011011", "1011111", "1110000",
                "1111111", "1111011"};
        int[][] segments = {{2, 0, 10, 2}, {11, 2, 2, 13}, {11, 17, 2, 13}, {2, 30, 10, 2}, {0, 17, 2, 13},
                {0, 2, 2, 13}, {2, 15, 10, 2}};
        BufferedImage image = new BufferedImage(20 * code.length() + 8, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x2F7FE0));
        for (int i = 0; i < code.length(); i++) {
            String on = lit[code.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if (on.charAt(s) == '1') {
                    int[] r = segments[s];
                    g.fillRect(6 + 20 * i + r[0], 4 + r[1], r[2], r[3]);
                }
            }
        }
        g.dispose();
        return png(image);
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }
}
