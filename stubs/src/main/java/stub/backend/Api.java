/*
 * Stand-in of the app's backend: the state it keeps while it runs (users and sessions, SMS codes,
 * client reports, follows, subscriptions, bookings, bank cards, wallet, points, team, messages,
 * uploads) and the answers of the 55 endpoints of the app's MapApi. One instance per server.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static stub.backend.Catalog.img;
import static stub.backend.Catalog.m;
import static stub.backend.Catalog.s;

final class Api {
    static final int PAGE_SIZE = 10;
    static final long MAX_UPLOAD = 2 * 1024 * 1024;
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** Endpoints that need a logged-in uid with its current loginTimestamp. */
    static final Set<String> LOGIN_ONLY = new HashSet<>(Arrays.asList(
            "SystemMessageList", "FinancialService", "Attention", "BusinessProcessList", "BusinessProcessDetail",
            "BookingRealEstate", "FindRealEstate", "WantRecommend", "ManageBrokerBank", "MyBankInfo", "SignIn",
            "ApplyWalletWithdrawal", "WalletBalanceRecord", "ModifyMobile", "RealEstateFollowList", "Subscription",
            "Logoff", "AddInvite", "ModifyPwd", "MyInfo", "ModifyHeadImg", "UnreadMessage", "IntegralRecord",
            "MyTeam", "GetPopularizeImg", "Authentication"));

    /** Report fields sent in lists and in the detail (beside takeLook and broker). */
    static final String[] REPORT_KEYS = {"id", "state", "username", "mobile", "realEstateName", "date", "customerType",
            "reportTime", "reportProtectionTime", "expectedVisitTime", "takeLookProtectionTime", "visitTime",
            "visitProtectionTime", "subscribeTime", "reachDealTime", "commission", "commissionTime", "expireTime"};

    static final class User {
        String uid, mobile, pwd, ts = "", username = "", sex = "", headImg = "", inviter = "", auth = "0";
        String realName = "", cardNo = "", idSex = "", address = "", birthday = "", idCardImg = "", signDay = "";
        BigDecimal balance = new BigDecimal("0.00");
        int integral;
        Map<String, Object> bank; // null: no card
        final Set<String> binds = new HashSet<>(); // "type:key" of third-party sign-ins
        final Set<String> follows = new LinkedHashSet<>(), subs = new LinkedHashSet<>();
        final List<Map<String, Object>> wallet = new ArrayList<>(), points = new ArrayList<>(), messages = new ArrayList<>();
    }

    static final class Part {
        final String name, fileName, contentType;
        final byte[] bytes;

        Part(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    static final class Upload {
        final String original, contentType, uid;
        final byte[] bytes;

        Upload(String original, String contentType, String uid, byte[] bytes) {
            this.original = original;
            this.contentType = contentType;
            this.uid = uid;
            this.bytes = bytes;
        }
    }

    final Catalog cat = new Catalog();
    final String requestKey, latestVersion, forceUpgrade;
    final Map<String, User> users = new LinkedHashMap<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    final List<Map<String, Object>> bookings = new ArrayList<>(), loanRequests = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final Random random = new Random();
    int nextUid = 10001, nextReport = 1, nextUpload = 1;
    long lastTs;

    // the call being answered (calls are serialised)
    private Map<String, String> fields;
    private String base;
    private User me;

    Api(String requestKey, String latestVersion, String forceUpgrade) {
        this.requestKey = requestKey;
        JsonObject app = cat.data.getAsJsonObject("app");
        this.latestVersion = latestVersion != null && !latestVersion.isEmpty() ? latestVersion : s(app, "version");
        this.forceUpgrade = forceUpgrade != null && !forceUpgrade.isEmpty()
                ? ("true".equalsIgnoreCase(forceUpgrade) || "1".equals(forceUpgrade) ? "1" : "0") : s(app, "isMust");
        seed(cat.data.getAsJsonObject("seed"));
    }

    // ---- helpers ----

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> ok(String message, Object data) {
        Map<String, Object> r = m("code", "200", "message", message);
        if (data != null) r.put("data", data);
        return r;
    }

    static Map<String, Object> fail(String message) {
        return m("code", "0", "message", message);
    }

    static String now() {
        return LocalDateTime.now().format(MINUTE);
    }

    private String v(String key) {
        String value = fields.get(key);
        return value == null ? "" : value.trim();
    }

    private <T> List<T> page(List<T> all) {
        int p = (int) Math.max(1, Catalog.num(v("page"), 1));
        int from = (p - 1) * PAGE_SIZE;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private static void newestFirst(List<Map<String, Object>> rows) {
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return String.valueOf(b.get("date")).compareTo(String.valueOf(a.get("date")));
            }
        });
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    /** An invite code is the inviter's mobile or ID. */
    private User byInvite(String code) {
        User u = users.get(code);
        return u != null ? u : byMobile(code);
    }

    private User bySession(String ts) {
        if (ts.isEmpty()) return null;
        for (User u : users.values()) if (u.ts.equals(ts)) return u;
        return null;
    }

    private static boolean mobileOk(String mobile) {
        return mobile.matches("1\\d{10}");
    }

    private Map<String, Object> session(User u, String message) {
        long t = Math.max(System.currentTimeMillis(), lastTs + 1);
        lastTs = t;
        u.ts = String.valueOf(t);
        return m("code", "200", "message", message, "data", u.uid, "loginTimestamp", u.ts);
    }

    private User newUser(String mobile, String pwd) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.mobile = mobile;
        u.pwd = pwd;
        users.put(u.uid, u);
        return u;
    }

    /** Checks the last SMS code made for a mobile; a code that matches is used up when consume is set. */
    private boolean code(String mobile, String code, boolean consume) {
        boolean match = !code.isEmpty() && code.equals(codes.get(mobile));
        if (match && consume) codes.remove(mobile);
        return match;
    }

    private void message(User u, String text) {
        u.messages.add(0, m("msg", text, "date", now(), "read", Boolean.FALSE));
    }

    synchronized String lastSmsCode(String mobile) {
        return lastCodes.get(mobile);
    }

    synchronized Upload upload(String name) {
        return uploads.get(name);
    }

    // ---- seed ----

    private void seed(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.uid = s(o, "uid");
            u.mobile = s(o, "mobile");
            u.pwd = md5(s(o, "password") + requestKey);
            u.username = s(o, "username");
            u.sex = s(o, "sex");
            u.headImg = "head_" + u.uid;
            u.inviter = s(o, "inviter");
            u.auth = s(o, "authenticationState");
            u.realName = s(o, "realName");
            u.cardNo = s(o, "cardNo");
            u.idSex = s(o, "idSex");
            u.address = s(o, "address");
            u.birthday = s(o, "birthday");
            u.balance = new BigDecimal(s(o, "walletBalance")).setScale(2, RoundingMode.HALF_UP);
            u.integral = o.get("integral").getAsInt();
            if (o.has("bank")) {
                JsonObject b = o.getAsJsonObject("bank");
                u.bank = m("bankId", s(b, "bankId"), "bankNumber", s(b, "bankNumber"), "bank", cat.name("banks", s(b, "bankId")),
                        "cardOwner", s(b, "cardOwner"), "bankName", s(b, "bankName"));
            }
            users.put(u.uid, u);
            nextUid = Math.max(nextUid, Integer.parseInt(u.uid) + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("reports")) {
            JsonArray a = e.getAsJsonArray();
            Catalog.Building b = cat.building(a.get(3).getAsString());
            Map<String, Object> takeLook = m("propertyTypeName", "住宅", "houseTypeName", "三室", "paymentTypeName", "贷款",
                    "budget", "300万", "contrastRealEstate", "", "purposeName", "自住", "remark", "");
            addReport(a.get(0).getAsString(), a.get(1).getAsString(), a.get(2).getAsString(), b.name, b.cityId,
                    LocalDate.parse(a.get(5).getAsString()).atTime(10, 0), a.get(4).getAsInt(), takeLook);
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonArray a = e.getAsJsonArray();
            users.get(a.get(0).getAsString()).messages.add(m("msg", a.get(1).getAsString(), "date", a.get(2).getAsString(),
                    "read", a.get(3).getAsBoolean()));
        }
        for (JsonElement e : seed.getAsJsonArray("wallet")) {
            JsonArray a = e.getAsJsonArray();
            users.get(a.get(0).getAsString()).wallet.add(m("content", a.get(1).getAsString(), "date", a.get(2).getAsString(),
                    "isIncrease", a.get(3).getAsString(), "money", a.get(4).getAsString()));
        }
        for (JsonElement e : seed.getAsJsonArray("points")) {
            JsonArray a = e.getAsJsonArray();
            users.get(a.get(0).getAsString()).points.add(m("content", a.get(1).getAsString(), "date", a.get(2).getAsString(),
                    "isIncrease", a.get(3).getAsString(), "integral", a.get(4).getAsString()));
        }
        for (User u : users.values()) {
            newestFirst(u.messages);
            newestFirst(u.wallet);
            newestFirst(u.points);
        }
    }

    /** A report whose step times follow its state (0 待确认 .. 7 已结佣, 8 已失效). */
    private Map<String, Object> addReport(String uid, String username, String mobile, String realEstateName,
                                          String cityId, LocalDateTime start, int state, Map<String, Object> takeLook) {
        boolean known = false;
        for (Map<String, Object> r : reports) known |= mobile.equals(r.get("mobile"));
        Map<String, Object> r = m("id", String.valueOf(nextReport++), "uid", uid, "cityId", cityId, "state", String.valueOf(state),
                "username", username, "mobile", mobile, "realEstateName", realEstateName, "date", start.format(MINUTE),
                "customerType", known ? "2" : "1");
        String[] keys = {"reportTime", "reportProtectionTime", "expectedVisitTime", "takeLookProtectionTime", "visitTime",
                "visitProtectionTime", "subscribeTime", "reachDealTime", "commissionTime", "expireTime"};
        int[] fromState = {1, 1, 2, 2, 3, 3, 4, 5, 7, 8};
        int[] hours = {1, 15 * 24, 48, 9 * 24, 72, 33 * 24, 240, 480, 960, 720};
        for (int i = 0; i < keys.length; i++) {
            boolean set = state == 8 ? i < 2 || i == keys.length - 1 : state >= fromState[i] && fromState[i] < 8;
            r.put(keys[i], set ? start.plusHours(hours[i]).format(MINUTE) : "");
        }
        r.put("commission", state >= 5 && state <= 7 ? "5000" : "");
        r.put("takeLook", takeLook);
        reports.add(r);
        return r;
    }

    private static Map<String, Object> pick(Map<String, Object> from, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) out.put(k, from.get(k) == null ? "" : from.get(k));
        return out;
    }

    // ---- dispatch ----

    /** The reply envelope for a POST to api/...; null for an unknown path. */
    synchronized Map<String, Object> call(String path, Map<String, String> fields, List<Part> files, String base) {
        this.fields = fields;
        this.base = base;
        this.me = null;
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".aspx", "");
        User u = users.get(v("uid"));
        boolean current = u != null && !u.ts.isEmpty() && u.ts.equals(v("loginTimestamp"));
        if (LOGIN_ONLY.contains(name)) {
            if (u == null) return fail("请登录用户");
            if (!current) return m("code", "450", "message", "登录已失效，请重新登录");
        }
        if (current) me = u;
        switch (path) {
            // account
            case "api/people/Login.aspx": return login();
            case "api/people/Register.aspx": return register();
            case "api/people/FindPwd.aspx": return findPwd();
            case "api/people/ModifyPwd.aspx": return modifyPwd();
            case "api/people/AuthorizedLogin.aspx": return authorizedLogin();
            case "api/people/BindMobile.aspx": return bindMobile();
            case "api/GetMsgCode.aspx": return getMsgCode();
            case "api/CheckMsgCode.aspx":
                return code(v("mobile"), v("code"), false) ? ok("验证成功", null) : fail("验证码错误");
            case "api/people/ModifyMobile.aspx": return modifyMobile();
            case "api/Logoff.aspx": return logoff();
            case "api/people/MyInfo.aspx": return ok("获取成功", myInfo(me));
            case "api/people/ModifyHeadImg.aspx": return modifyHeadImg();
            case "api/UploadMultipleImg.aspx": return uploadImages(files);
            case "api/broker/IdCardOCR.aspx": return idCardOcr();
            case "api/people/Authentication.aspx": return authentication();
            case "api/people/AddInvite.aspx": return addInvite();
            case "api/people/MyTeam.aspx": return myTeam();
            case "api/people/GetPopularizeImg.aspx": return ok("获取成功", m("popularizeImg", img(base, "popularize_" + me.uid)));
            // wallet, points, messages
            case "api/people/SignIn.aspx": return signIn();
            case "api/people/IntegralRecord.aspx": return ok("获取成功", page(me.points));
            case "api/people/WalletBalanceRecord.aspx": return ok("获取成功", page(me.wallet));
            case "api/people/ManageBrokerBank.aspx": return manageBank();
            case "api/people/MyBankInfo.aspx":
                return ok("获取成功", me.bank != null ? me.bank
                        : m("bankId", "", "bankNumber", "", "bank", "", "cardOwner", "", "bankName", ""));
            case "api/people/ApplyWalletWithdrawal.aspx": return withdraw();
            case "api/people/SystemMessageList.aspx": return systemMessages();
            case "api/people/UnreadMessage.aspx": {
                String unread = "0";
                for (Map<String, Object> msg : me.messages) if (Boolean.FALSE.equals(msg.get("read"))) unread = "1";
                return ok("获取成功", unread);
            }
            // reports
            case "api/people/WantRecommend.aspx": return report(true);
            case "api/people/FindRealEstate.aspx": return report(false);
            case "api/people/BusinessProcessList.aspx": return reportList();
            case "api/people/BusinessProcessDetail.aspx": return reportDetail();
            case "api/people/BookingRealEstate.aspx": return booking();
            case "api/people/FinancialService.aspx": {
                if (v("loanPrice").isEmpty() || v("loanDays").isEmpty()) return fail("请填写完整信息");
                loanRequests.add(new LinkedHashMap<String, Object>(fields));
                return ok("提交成功", null);
            }
            // buildings
            case "api/people/HomeData.aspx": return homeData();
            case "api/people/RealEstateList.aspx": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Catalog.Building b : cat.search(fields)) rows.add(cat.listItem(b, base));
                Map<String, Object> r = ok("获取成功", null);
                r.put("count", String.valueOf(rows.size()));
                r.put("data", page(rows));
                return r;
            }
            case "api/people/RealEstateDetail.aspx": {
                Catalog.Building b = cat.building(v("realEstateId"));
                if (b == null) return fail("楼盘不存在");
                return ok("获取成功", cat.detail(b, base, me != null && me.follows.contains(b.id),
                        me != null && me.subs.contains(b.id)));
            }
            case "api/RealEstateDetail_MoreInformation.aspx": {
                Catalog.Building b = cat.building(v("realEstateId"));
                return b == null ? fail("楼盘不存在") : ok("获取成功", cat.moreInfo(b));
            }
            case "api/RealEstateAlbum.aspx": {
                Catalog.Building b = cat.building(v("realEstateId"));
                return b == null ? fail("楼盘不存在") : ok("获取成功", cat.album(b, base));
            }
            case "api/RealEstateNews.aspx": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (JsonObject n : cat.buildingNews(v("realEstateId"))) rows.add(cat.newsItem(n, base));
                return ok("获取成功", page(rows));
            }
            case "api/people/Attention.aspx": return follow(true);
            case "api/people/Subscription.aspx": return follow(false);
            case "api/people/RealEstateFollowList.aspx": {
                List<String> ids = new ArrayList<>(me.follows);
                Collections.reverse(ids);
                List<Map<String, Object>> rows = new ArrayList<>();
                for (String id : ids) {
                    Map<String, Object> row = cat.listItem(cat.building(id), base);
                    row.put("realEstateId", id);
                    rows.add(row);
                }
                return ok("获取成功", page(rows));
            }
            // filter lists and settings
            case "api/basic/OpenCityList.aspx": return ok("获取成功", cat.openCities());
            case "api/basic/DistrictUrbanstreet.aspx": return ok("获取成功", cat.districtStreets(v("cityId")));
            case "api/basic/CityPriceRange.aspx": return ok("获取成功", cat.priceRanges(v("cityId"), v("type")));
            case "api/basic/HouseTypeList.aspx": return ok("获取成功", cat.idNames("houseTypes"));
            case "api/basic/PropertyTypeList.aspx": return ok("获取成功", cat.idNames("propertyTypes"));
            case "api/basic/SaleStateList.aspx": return ok("获取成功", cat.idNames("saleStates"));
            case "api/basic/CoveredAreaRangeList.aspx": return ok("获取成功", cat.ranges(cat.data.getAsJsonArray("coveredAreas")));
            case "api/basic/BankList.aspx": return ok("获取成功", cat.idNames("banks"));
            case "api/basic/WithdrawalSetting.aspx": {
                JsonObject w = cat.data.getAsJsonObject("withdrawal");
                return ok("获取成功", m("userWithdrawalLimit", s(w, "userWithdrawalLimit"),
                        "userWithdrawalCommission", s(w, "userWithdrawalCommission")));
            }
            case "api/Upgrade.aspx": return upgrade();
            // news
            case "api/people/NewsClassification.aspx": return ok("获取成功", cat.idNames("newsClassifications"));
            case "api/people/NewsList.aspx": return newsList();
            case "api/people/NewsDetail.aspx": return newsDetail();
            default: return null;
        }
    }

    // ---- account ----

    private Map<String, Object> login() {
        User u = byMobile(v("mobile"));
        if (u == null) return fail("该手机号未注册");
        if (u.pwd.isEmpty() || !u.pwd.equals(v("pwd"))) return fail("密码错误");
        return session(u, "登录成功");
    }

    private Map<String, Object> register() {
        String mobile = v("mobile");
        if (!mobileOk(mobile)) return fail("请输入正确的手机号");
        if (byMobile(mobile) != null) return fail("该手机号已注册");
        if (v("pwd").isEmpty()) return fail("请输入密码");
        User inviter = v("invite").isEmpty() ? null : byInvite(v("invite"));
        if (!v("invite").isEmpty() && inviter == null) return fail("邀请人不存在");
        if (!code(mobile, v("code"), true)) return fail("验证码错误");
        User u = newUser(mobile, v("pwd"));
        if (inviter != null) u.inviter = inviter.uid;
        return session(u, "注册成功");
    }

    private Map<String, Object> findPwd() {
        User u = byMobile(v("mobile"));
        if (u == null) return fail("该手机号未注册");
        if (v("pwd").isEmpty()) return fail("请输入密码");
        if (!code(u.mobile, v("code"), true)) return fail("验证码错误");
        u.pwd = v("pwd");
        return ok("密码重置成功", null);
    }

    private Map<String, Object> modifyPwd() {
        if (!me.pwd.equals(v("oldpwd"))) return fail("原密码错误");
        if (v("newpwd").isEmpty()) return fail("请输入新密码");
        me.pwd = v("newpwd");
        return ok("修改成功", null);
    }

    private Map<String, Object> authorizedLogin() {
        String bind = v("type") + ":" + v("key");
        if (v("type").isEmpty() || v("key").isEmpty()) return fail("授权信息缺失");
        for (User u : users.values()) {
            if (u.binds.contains(bind)) {
                Map<String, Object> started = session(u, "登录成功");
                return ok("登录成功", m("uid", u.uid, "key", v("key"), "loginTimestamp", started.get("loginTimestamp")));
            }
        }
        return ok("请绑定手机号", m("uid", "0", "key", v("key"), "loginTimestamp", ""));
    }

    private Map<String, Object> bindMobile() {
        String mobile = v("mobile");
        if (v("type").isEmpty() || v("key").isEmpty()) return fail("授权信息缺失");
        if (!mobileOk(mobile)) return fail("请输入正确的手机号");
        User u = byMobile(mobile);
        User inviter = v("invite").isEmpty() ? null : byInvite(v("invite"));
        if (!v("invite").isEmpty() && inviter == null) return fail("邀请人不存在");
        if (!code(mobile, v("code"), true)) return fail("验证码错误");
        if (u == null) u = newUser(mobile, "");
        if (inviter != null && u.inviter.isEmpty() && inviter != u) u.inviter = inviter.uid;
        u.binds.add(v("type") + ":" + v("key"));
        return session(u, "绑定成功");
    }

    private Map<String, Object> getMsgCode() {
        String mobile = v("mobile"), type = v("usetype");
        if (!mobileOk(mobile)) return fail("请输入正确的手机号");
        User u = byMobile(mobile);
        if ("1".equals(type) && u != null) return fail("该手机号已注册");
        if ("2".equals(type) && u == null) return fail("该手机号未注册");
        // No text message is sent in this stub: the six-digit code is stored in codes, where
        // code() checks it and consume removes it, and in lastCodes, which lastSmsCode keeps
        // returning after that. The code is also written to the server log. The backend this
        // stands in for sends the code to the phone by SMS instead.
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        lastCodes.put(mobile, code);
        BackendServer.log("SMS (no gateway) to " + mobile + " usetype " + type + ": code " + code);
        if (!"8".equals(type)) return ok("验证码已发送", null);
        User inviter = u == null ? null : users.get(u.inviter);
        return ok("验证码已发送", m("invite_mobile", inviter == null ? "" : inviter.mobile));
    }

    private Map<String, Object> modifyMobile() {
        String newMobile = v("newMobile");
        if (!me.mobile.equals(v("oldMobile"))) return fail("原手机号不正确");
        if (!mobileOk(newMobile)) return fail("请输入正确的手机号");
        if (byMobile(newMobile) != null) return fail("该手机号已注册");
        if (!code(me.mobile, v("oldMobile_code"), false)) return fail("原手机验证码错误");
        if (!code(newMobile, v("newMobile_code"), false)) return fail("新手机验证码错误");
        code(me.mobile, v("oldMobile_code"), true);
        code(newMobile, v("newMobile_code"), true);
        me.mobile = newMobile;
        return ok("修改成功", null);
    }

    private Map<String, Object> logoff() {
        users.remove(me.uid);
        for (User u : users.values()) if (u.inviter.equals(me.uid)) u.inviter = "";
        return ok("账号已注销", null);
    }

    private Map<String, Object> myInfo(User u) {
        User inviter = users.get(u.inviter);
        return m("mobile", u.mobile, "authenticationState", u.auth, "headImg", u.headImg.isEmpty() ? "" : img(base, u.headImg),
                "username", u.username, "myID", u.uid, "walletBalance", u.balance.toPlainString(),
                "integral", String.valueOf(u.integral), "inviteID", inviter == null ? "0" : inviter.uid,
                "isSignIn", LocalDate.now().toString().equals(u.signDay) ? "1" : "0",
                "isAddBank", u.bank == null ? "0" : "1", "sex", u.sex);
    }

    private Map<String, Object> modifyHeadImg() {
        if (v("headImg").isEmpty()) return fail("请选择头像");
        me.headImg = v("headImg");
        return ok("修改成功", null);
    }

    private Map<String, Object> uploadImages(List<Part> files) {
        if (files.isEmpty()) return fail("请选择图片");
        for (Part p : files) if (p.bytes.length > MAX_UPLOAD) return fail("图片不能大于2M");
        User owner = me != null ? me : bySession(v("loginTimestamp"));
        Map<String, Object> row = new LinkedHashMap<>();
        for (Part p : files) {
            String ext = p.fileName.contains(".") ? p.fileName.substring(p.fileName.lastIndexOf('.') + 1).toLowerCase() : "";
            if (!ext.matches("[a-z0-9]{1,5}")) ext = "jpg";
            String name = "u" + nextUpload++ + "." + ext;
            String type = ext.equals("png") ? "image/png" : ext.equals("gif") ? "image/gif" : "image/jpeg";
            uploads.put(name, new Upload(p.fileName, type, owner == null ? "" : owner.uid, p.bytes));
            row.put(p.name, base + "upload/" + name);
        }
        return ok("上传成功", Collections.singletonList(row));
    }

    private Map<String, Object> idCardOcr() {
        String img = v("idCardImg");
        Upload up = uploads.get(img.substring(img.lastIndexOf('/') + 1));
        if (up == null) return fail("识别身份证失败");
        User owner = users.get(up.uid);
        return ok("识别成功", IdCardOcr.read(up.original, owner == null ? "" : owner.username, owner == null ? "" : owner.mobile));
    }

    private Map<String, Object> authentication() {
        if (v("idCardImg").isEmpty()) return fail("请上传身份证");
        if (v("username").isEmpty() || v("cardNo").isEmpty()) return fail("请完善身份信息");
        if (!v("cardNo").matches("\\d{17}[\\dXx]")) return fail("身份证号码格式错误");
        me.auth = "1";
        me.realName = v("username");
        me.cardNo = v("cardNo");
        me.idSex = v("sex");
        me.address = v("address");
        me.birthday = v("birthday");
        me.idCardImg = v("idCardImg");
        message(me, "您的经纪人认证已通过");
        return ok("认证成功", null);
    }

    private Map<String, Object> addInvite() {
        if (v("invite").isEmpty()) return fail("请输入邀请码");
        if (!me.inviter.isEmpty() && users.containsKey(me.inviter)) return fail("您已填写过邀请人");
        User inviter = byInvite(v("invite"));
        if (inviter == null) return fail("邀请人不存在");
        if (inviter == me) return fail("不能邀请自己");
        me.inviter = inviter.uid;
        return ok("添加成功", null);
    }

    private Map<String, Object> myTeam() {
        List<Map<String, Object>> rows = new ArrayList<>();
        String key = v("key");
        for (User u : users.values()) {
            if (!u.inviter.equals(me.uid)) continue;
            if (!v("authenticationState").isEmpty() && !v("authenticationState").equals(u.auth)) continue;
            if (!key.isEmpty() && !u.username.contains(key) && !u.mobile.contains(key)) continue;
            rows.add(m("id", u.uid, "username", u.username, "mobile", u.mobile));
        }
        return ok("获取成功", page(rows));
    }

    // ---- wallet, points, messages ----

    private Map<String, Object> signIn() {
        String today = LocalDate.now().toString();
        if (today.equals(me.signDay)) return fail("今日已签到");
        int points = cat.data.get("signInPoints").getAsInt();
        me.signDay = today;
        me.integral += points;
        me.points.add(0, m("content", "每日签到", "date", now(), "isIncrease", "1", "integral", String.valueOf(points)));
        return ok("签到成功，积分+" + points, null);
    }

    private Map<String, Object> manageBank() {
        if (v("bankNumber").isEmpty() || v("cardOwner").isEmpty() || v("bankName").isEmpty()) return fail("请填写完整信息");
        String bank = cat.name("banks", v("bankId"));
        if (bank.isEmpty()) return fail("请选择银行");
        me.bank = m("bankId", v("bankId"), "bankNumber", v("bankNumber"), "bank", bank,
                "cardOwner", v("cardOwner"), "bankName", v("bankName"));
        return ok("保存成功", null);
    }

    private Map<String, Object> withdraw() {
        JsonObject w = cat.data.getAsJsonObject("withdrawal");
        BigDecimal money, limit = new BigDecimal(s(w, "userWithdrawalLimit"));
        try {
            money = new BigDecimal(v("money")).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return fail("请输入正确的金额");
        }
        if (money.compareTo(limit) < 0) return fail("提现金额不能低于" + limit.toPlainString() + "元");
        if (money.compareTo(me.balance) > 0) return fail("余额不足");
        if (v("bankNumber").isEmpty()) return fail("请先添加银行卡");
        if (!code(me.mobile, v("code"), true)) return fail("验证码错误");
        BigDecimal fee = money.multiply(new BigDecimal(s(w, "userWithdrawalCommission"))).setScale(2, RoundingMode.HALF_UP);
        me.balance = me.balance.subtract(money);
        me.wallet.add(0, m("content", "提现(手续费" + fee.toPlainString() + "元)", "date", now(), "isIncrease", "0",
                "money", money.toPlainString()));
        return ok("提现申请已提交", null);
    }

    private Map<String, Object> systemMessages() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> msg : me.messages) rows.add(pick(msg, "msg", "date"));
        Map<String, Object> reply = ok("获取成功", page(rows));
        for (Map<String, Object> msg : me.messages) msg.put("read", Boolean.TRUE);
        return reply;
    }

    // ---- reports ----

    private Map<String, Object> report(boolean recommend) {
        String mobile = v("mobile");
        if (v("username").isEmpty()) return fail("请输入客户姓名");
        if (!mobileOk(mobile)) return fail("请输入正确的手机号");
        if (!code(mobile, v("code"), true)) return fail("验证码错误");
        String cityId = v("cityId");
        String district = recommend ? cat.districtName(cityId, v("districtId")) : "";
        String purpose = v("purpose");
        Map<String, Object> takeLook = m("propertyTypeName", cat.names("propertyTypes", v("propertyTypeId")),
                "houseTypeName", cat.names("houseTypes", v("houseTypeId")),
                "paymentTypeName", "2".equals(v("paymentType")) ? "贷款" : "全款", "budget", v("budget"),
                "contrastRealEstate", v("contrastRealEstate"),
                "purposeName", "1".equals(purpose) ? "自住" : "2".equals(purpose) ? "投资" : "其他", "remark", v("remark"));
        addReport(me.uid, v("username"), mobile, district.isEmpty() ? cat.cityName(cityId) : district, cityId,
                LocalDateTime.now(), 0, takeLook);
        message(me, "您报备的客户" + v("username") + "已提交，等待确认");
        return ok("提交成功", null);
    }

    private Map<String, Object> reportList() {
        String owner = me.uid;
        if (!v("peopleId").isEmpty()) {
            User member = users.get(v("peopleId"));
            if (member == null || !member.inviter.equals(me.uid)) return fail("该成员不在您的团队中");
            owner = member.uid;
        }
        String key = v("key");
        List<Map<String, Object>> set = new ArrayList<>();
        for (Map<String, Object> r : reports) {
            if (!owner.equals(r.get("uid"))) continue;
            if (!key.isEmpty() && !((String) r.get("username")).contains(key) && !((String) r.get("mobile")).contains(key)
                    && !((String) r.get("realEstateName")).contains(key)) continue;
            set.add(r);
        }
        newestFirst(set);
        int[] counts = new int[9];
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : set) {
            counts[Integer.parseInt((String) r.get("state"))]++;
            if (v("state").isEmpty() || v("state").equals(r.get("state"))) rows.add(pick(r, REPORT_KEYS));
        }
        Map<String, Object> reply = ok("获取成功", null);
        for (int i = 0; i < 9; i++) reply.put("count" + i, String.valueOf(counts[i]));
        reply.put("data", page(rows));
        return reply;
    }

    private Map<String, Object> reportDetail() {
        for (Map<String, Object> r : reports) {
            if (!r.get("id").equals(v("reportRecordId"))) continue;
            User broker = users.get((String) r.get("uid"));
            if (broker == null || (broker != me && !broker.inviter.equals(me.uid))) break;
            Map<String, Object> data = pick(r, REPORT_KEYS);
            data.put("takeLook", r.get("takeLook"));
            data.put("broker", m("id", broker.uid, "headImg", broker.headImg.isEmpty() ? "" : img(base, broker.headImg),
                    "username", broker.username, "mobile", broker.mobile, "storeName", ""));
            return ok("获取成功", data);
        }
        return fail("记录不存在");
    }

    private Map<String, Object> booking() {
        if (cat.building(v("realEstateId")) == null) return fail("楼盘不存在");
        if (v("username").isEmpty() || v("mobile").isEmpty() || v("lookHouseTime").isEmpty()) return fail("请填写完整信息");
        bookings.add(new LinkedHashMap<String, Object>(fields));
        return ok("预约成功", null);
    }

    // ---- buildings and news ----

    private Map<String, Object> follow(boolean attention) {
        String id = v("realEstateId");
        if (cat.building(id) == null) return fail("楼盘不存在");
        Set<String> set = attention ? me.follows : me.subs;
        boolean on = "1".equals(v("type"));
        set.remove(id);
        if (on) set.add(id);
        if (attention) return ok(on ? "关注成功" : "已取消关注", null);
        return ok(on ? "订阅成功" : "已取消订阅", null);
    }

    private Map<String, Object> homeData() {
        List<Map<String, Object>> rec = new ArrayList<>(), all = new ArrayList<>();
        for (Catalog.Building b : cat.buildings) {
            if (!b.cityId.equals(v("cityId"))) continue;
            all.add(cat.listItem(b, base));
            if (b.json.has("rec") && b.json.get("rec").getAsBoolean()) rec.add(cat.listItem(b, base));
        }
        if (rec.isEmpty()) rec = all.subList(0, Math.min(6, all.size()));
        List<Map<String, Object>> banners = new ArrayList<>(), words = new ArrayList<>();
        for (JsonElement e : cat.data.getAsJsonArray("banners")) {
            String url = s(e.getAsJsonObject(), "url");
            banners.add(m("img", img(base, s(e.getAsJsonObject(), "img")), "url", url.startsWith("http") ? url : base + url));
        }
        for (JsonElement e : cat.data.getAsJsonArray("hotWords")) words.add(m("name", e.getAsString()));
        return ok("获取成功", m("bannerList", banners, "hotSearchList", words, "recRealEstate", rec));
    }

    private Map<String, Object> newsList() {
        List<JsonObject> news = new ArrayList<>();
        for (JsonElement e : cat.data.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            if (!v("newsClassificationId").isEmpty() && !v("newsClassificationId").equals(s(n, "classificationId"))) continue;
            if (!s(n, "cityId").isEmpty() && !v("cityId").isEmpty() && !v("cityId").equals(s(n, "cityId"))) continue;
            news.add(n);
        }
        Collections.sort(news, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) { return s(b, "date").compareTo(s(a, "date")); }
        });
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject n : news) rows.add(cat.newsItem(n, base));
        return ok("获取成功", page(rows));
    }

    private Map<String, Object> newsDetail() {
        JsonObject n = cat.newsById(v("newsId"));
        if (n == null) return fail("资讯不存在");
        String html = (n.get("imgs").getAsInt() > 0
                ? "<p><img src=\"" + img(base, "news" + s(n, "id") + "_1") + "\" style=\"width:100%\"></p>" : "") + s(n, "html");
        try {
            return ok("获取成功", m("title", s(n, "title"), "source", n.has("source") ? s(n, "source") : "楼盘动态",
                    "date", s(n, "date"), "introduce", URLEncoder.encode(html, "UTF-8").replace("+", "%20")));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, Object> upgrade() {
        boolean newer = compareVersions(v("version"), latestVersion) < 0;
        return ok("获取成功", m("isUpgrade", newer ? "1" : "0", "isMust", newer ? forceUpgrade : "0",
                "tip", newer ? s(cat.data.getAsJsonObject("app"), "tip") : "", "loadUrl", newer ? base + "app/latest.apk" : ""));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? (long) Catalog.num(x[i].replaceAll("\\D", ""), 0) : 0;
            long q = i < y.length ? (long) Catalog.num(y[i].replaceAll("\\D", ""), 0) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    // ---- pages that need state ----

    synchronized String popularizePage(String uid, String base) {
        User u = users.get(uid);
        if (u == null) return Pages.page("邀请注册", "<p>邀请人不存在。</p>");
        String mobile = u.mobile.substring(0, 3) + "****" + u.mobile.substring(7);
        return Pages.page("邀请注册", "<p>" + Pages.esc(u.username.isEmpty() ? mobile : u.username) + " 邀请您成为平台经纪人</p>"
                + "<p>邀请码：" + u.uid + "</p><p><img src=\"" + img(base, "popularize_" + u.uid) + "\" style=\"width:60%\"></p>");
    }

    String buildingPage(String id, String base) {
        Catalog.Building b = cat.building(id);
        if (b == null) return Pages.page("楼盘详情", "<p>楼盘不存在。</p>");
        Map<String, Object> item = cat.listItem(b, base);
        return Pages.page(b.name, "<p><img src=\"" + item.get("firstImg") + "\" style=\"width:100%\"></p><p>均价："
                + item.get("averagePrice") + "</p><p>面积：" + item.get("houseTypeCoveredArea") + "</p><p>地址："
                + Pages.esc(s(b.json, "address")) + "</p><p>" + item.get("saleStateName") + " · " + item.get("estateTypeName") + "</p>");
    }

    String newsPage(String id, String base) {
        JsonObject n = cat.newsById(id);
        if (n == null) return Pages.page("资讯详情", "<p>资讯不存在。</p>");
        return Pages.page(s(n, "title"), "<p>" + s(n, "date") + "</p>" + s(n, "html"));
    }
}
