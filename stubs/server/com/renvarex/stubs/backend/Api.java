// Replacement backend for the app's HTTP calls: the stored data and the endpoints (routing table).
package com.renvarex.stubs.backend;

import com.google.gson.JsonParser;
import com.renvarex.stubs.backend.BackendServer.Blob;
import com.renvarex.stubs.backend.BackendServer.Page;
import com.renvarex.stubs.backend.BackendServer.Req;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Endpoint behaviour over in-memory storage; merchants, coupons, ads, releases and pages come from seed.json. */
final class Api {

    interface Route { Object run(Req r) throws Exception; }

    // ---- entities (field names are the JSON names the app reads) ----
    static final class User { String msisdn, pwd = "", nname = "", sex = "2", content = ""; int uid, pt_fid, showlv; }
    static final class Contact { String msisdn, uname = "", detail = ""; }
    static final class Disturb { int id; String fid = "", content = "", phone; }
    static final class Show { int id, type = 1, start_flag; String name = "", title = "", content = "", city = "", fid = "", pfid = "", file_type = "0", vtime = "", phone, cover, pcover; }
    static final class Merchant {
        String phone, hxname = "", company_name = "", intro = "", customer_tel = "", datetime = "", address = "", op_range = "",
                op_province = "", op_city = "", cityCode = "", head;
        int public_type = 1;
        List<Map<String, String>> activity = new ArrayList<>();
        List<String> pics = new ArrayList<>();
        Map<String, String> callshow;
    }
    static final class Coupon { int id, stock; String pphone, title = "", use_rule = "", start_dt, end_dt, holiday_use = "1"; int[] relate = {}; boolean recommend, follow_reward, call_reward; }
    static final class Holding { int getid, coupon, get_flag, trans_flag, src; boolean used; String owner, code, trans_from = "", trans_dt = "", get_path = ""; }
    static final class Collect { int id; String owner, content, upttime; }
    static final class Ad { int id, clicks; String picture, url = ""; }
    static final class Release { int id, versioncode, force; String explain = "", filename, file; }
    static final class SharedApp { @com.google.gson.annotations.SerializedName("package") String pkg; String name, code, size, logo, apk; }
    static final class Seed {
        List<Merchant> merchants = new ArrayList<>(); List<Coupon> coupons = new ArrayList<>(); List<Ad> ads = new ArrayList<>();
        List<Release> releases = new ArrayList<>(); List<SharedApp> apps = new ArrayList<>(); Map<String, String> html = new HashMap<>();
    }
    private static final class Session { final String phone; long seen; Session(String p) { phone = p; seen = System.currentTimeMillis(); } }
    private static final class Expiring { final String value; final long until; Expiring(String v, long ms) { value = v; until = System.currentTimeMillis() + ms; } }

    private final String base, udp;
    private final Path seedDir;
    private final SecureRandom rnd = new SecureRandom();
    private int seq = 1;

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Expiring> smsCodes = new HashMap<>(), tokens = new HashMap<>();
    private final Map<Integer, Blob> blobs = new HashMap<>();
    private final Map<String, Integer> seedFiles = new HashMap<>();
    private final Map<String, Map<String, Contact>> contacts = new HashMap<>();
    private final Map<String, Map<String, String>> blacklist = new HashMap<>();
    private final Set<String> privacyOff = new HashSet<>();
    private final List<Disturb> disturbs = new ArrayList<>();
    private final List<Show> shows = new ArrayList<>();
    private final Map<String, Merchant> merchants = new LinkedHashMap<>();
    private final Map<String, Set<String>> follows = new HashMap<>();
    private final Map<Integer, Coupon> coupons = new LinkedHashMap<>();
    private final List<Holding> holdings = new ArrayList<>();
    private final List<Collect> collects = new ArrayList<>();
    final List<Map<String, String>> feedback = new ArrayList<>(), complaints = new ArrayList<>();
    private final Seed seed;

    private final Map<String, Route> routes = new HashMap<>(), relay = new HashMap<>(), prefixes = new LinkedHashMap<>();

    Api(String base, String udp, Path seedDir) throws IOException {
        this.base = base;
        this.udp = udp;
        this.seedDir = seedDir;
        try (Reader in = Files.newBufferedReader(seedDir.resolve("seed.json"), StandardCharsets.UTF_8)) {
            seed = BackendServer.gson().fromJson(in, Seed.class);
        }
        for (Merchant m : seed.merchants) merchants.put(m.phone, m);
        for (Coupon c : seed.coupons) coupons.put(c.id, c);
        table();
    }

    // ---- routing table ----
    private void table() {
        open("svc/send/smsLogin", r -> sendCode(r, "login"));
        open("svc/send/regCodeSms", r -> sendCode(r, "reg"));
        open("svc/send/pwdCodeSms", r -> sendCode(r, "pwd"));
        open("svc/user/login/msisdn", this::login);
        open("svc/user/regis/msisdn", this::register);
        open("svc/user/passwd/resms", this::resetPassword);
        auth("svc/user/passwd/re", this::changePassword);
        auth("svc/user/login/info", r -> ok(o("msisdn", r.me, "nname", me(r).nname, "sex", me(r).sex)));
        auth("svc/user/login/edinfo", this::editInfo);
        auth("svc/user/login/out", r -> { sessions.values().removeIf(s -> s.phone.equals(r.me)); return ok(null); });
        auth("svc/appconfig/sel", r -> ok(o("content", me(r).content)));
        auth("svc/appconfig/upt", r -> { me(r).content = r.p("content"); return ok(null); });

        auth("svc/phoneContact/list", this::contactList);
        auth("svc/phoneContact/ins", this::contactIns);
        auth("svc/phoneContact/del", r -> contactsOf(r.me).remove(r.p("phone_no")) == null ? ans("-2", "该伙伴不存在", null) : ok(null));
        auth("svc/phoneContact/upt", this::contactUpt);
        auth("svc/phoneContact/list/selUser", this::selUser);
        auth("svc/phoneContact/list/isUser", r -> ok(o("isUser", users.containsKey(r.p("phone_no")) ? 1 : 0)));

        auth("svc/blacklist/list", this::blackList);
        auth("svc/blacklist/ins", this::blackIns);
        auth("svc/blacklist/del", r -> blackOf(r.me).remove(r.p("phone_no")) == null ? ans("-2", "该号码不在黑名单中", null) : ok(null));
        auth("svc/showblack/sel", r -> privacyOff.contains(r.me + "|" + r.p("msisdn") + "|" + r.p("type")) ? ans("0", "已关闭", null) : ans("1", "已开启", null));
        auth("svc/showblack/upt", this::privacyUpt);

        auth("svc/userdisturb/sel", r -> ok(disturbs.stream().filter(d -> d.phone.equals(r.me)).collect(Collectors.toList())));
        auth("svc/userdisturb/ins", this::disturbIns);
        auth("svc/userdisturb/upt", this::disturbUpt);
        auth("svc/userdisturb/del", r -> disturbs.removeIf(d -> d.phone.equals(r.me) && d.id == r.pi("id", -1)) ? ok(null) : ans("-1", "记录不存在", null));

        auth("svc/usershow/sel", this::showSel);
        auth("svc/usershow/ins", this::showIns);
        auth("svc/usershow/del", r -> shows.removeIf(s -> s.phone.equals(r.me) && s.id == r.pi("id", -1)) ? ok(null) : ans("-1", "秀不存在", null));
        auth("svc/usershow/sel/showlv", r -> ok(o("showlv", "" + me(r).showlv)));
        auth("svc/usershow/upt/showlv", this::showlvUpt);
        auth("svc/usershow/sel/showcard", this::showCard);
        auth("svc/usershow/sel/show", this::callShow);

        auth("svc/publicphonecontact/list", r -> ok(o("items", page(followsOf(r.me).stream().map(p -> gzh(merchants.get(p), r.me)).collect(Collectors.toList()), r))));
        auth("svc/publicphonecontact/ins", this::follow);
        auth("svc/publicphonecontact/del", this::unfollow);
        relay("hxapi/del", this::unfollow);
        relay("hxapi/namecard", this::namecard);
        relay("hxapi/checkFocus", r -> followsOf(r.me).contains(r.p("phone_no")) ? ans("2", "已关注", null) : ans("1", "未关注", null));
        relay("hxapi/searchpbl", this::searchMerchants);

        relay("cpapi/cplist", r -> couponPage(r, c -> c.pphone.equals(r.p("pphone")) && inDate(c), "暂无优惠券"));
        relay("cpapi/cprecom", r -> couponPage(r, c -> c.recommend && inDate(c), "暂无推荐"));
        relay("cpapi/cprelate", this::related);
        relay("cpapi/cpsend", this::couponSend);
        relay("cpapi/cpget", this::couponGet);
        relay("cpapi/cpuse", this::couponUse);
        relay("cpapi/transfer", this::transfer);
        relay("cpapi/cpdetail", this::couponDetail);
        relay("cpapi/mylist", r -> held(r, "1".equals(arg(r, 0)) ? (Predicate<Holding>) h -> !h.trans_from.isEmpty() : valid()));
        relay("cpapi/c2blist", r -> held(r, valid().and(h -> coupons.get(h.coupon).pphone.equals(r.p("pphone")))));
        relay("cpapi/expireIn3days", r -> held(r, valid().and(h -> {
            String end = coupons.get(h.coupon).end_dt;
            return end.compareTo(now()) >= 0 && end.compareTo(fmt(LocalDateTime.now().plusHours(72))) <= 0;
        })));

        auth("svc/fileTokens/get", r -> { String t = hex(16); tokens.put(t, new Expiring(r.me, 3_600_000)); return ok(t); });
        open("file/upload/user/pt", r -> upload(r, true));
        open("file/upload/user/show", r -> upload(r, false));
        open("file/upload/user/msgpt", r -> upload(r, false));
        open("file/upload/user/msgpt/copy", this::copyFile);
        open("file/download/user/pt", r -> blobs.get(avatarFid(r.p("msisdn"))));
        open("file/download/user/show", r -> blobs.get(r.pi("fid", -1)));
        open("file/download/user/receiveMsgPt", r -> blobs.get(msgFid(r)));
        prefixes.put("file/download/app/get/", r -> seed.releases.stream().filter(x -> r.path.endsWith("/" + x.filename)).findFirst().map(x -> blobs.get(seedFile(x.file))).orElse(null));
        prefixes.put("file/media/", r -> blobs.get(Integer.parseInt("0" + r.path.substring(11).replaceAll("\\..*", "").replaceAll("\\D", ""))));

        auth("svc/collection/list", r -> ok(o("items", page(collects.stream().filter(c -> c.owner.equals(r.me))
                .map(c -> o("id", "" + c.id, "upttime", c.upttime, "content", JsonParser.parseString(c.content))).collect(Collectors.toList()), r))));
        auth("svc/collection/ins", this::collect);
        auth("svc/collection/del", r -> collects.removeIf(c -> c.owner.equals(r.me) && c.id == r.pi("id", -1)) ? ok(null) : ans("-1", "收藏不存在", null));

        auth("svc/suggest/ins", r -> { feedback.add(record(r)); return ans("1", "感谢您的反馈", null); });
        auth("svc/complaint/ins", r -> { complaints.add(record(r)); return ans("1", "举报已提交", null); });
        auth("svc/appadpicture/ad/sel", r -> seed.ads.isEmpty() ? ans("-1", "暂无广告", null)
                : ok(o("id", seed.ads.get(0).id, "pictureurl", media(seed.ads.get(0).picture), "url", url(seed.ads.get(0).url))));
        auth("svc/appadpicture/ad/click", r -> { seed.ads.stream().filter(a -> a.id == r.pi("id", -1)).forEach(a -> a.clicks++); return ok(null); });
        open("svc/app/isnew", this::isNew);
        open("svc/app/filename", r -> seed.releases.stream().filter(x -> x.id == r.pi("id", -1)).findFirst()
                .<Object>map(x -> ok(o("filename", x.filename))).orElse(ans("-1", "版本不存在", null)));
        open("svc/shareapp/getApp", r -> seed.apps.stream().filter(a -> a.pkg.equals(r.p("package"))).findFirst()
                .<Object>map(a -> ok(o("logo_url", media(a.logo), "apk_url", media(a.apk), "name", a.name, "code", a.code, "size", a.size)))
                .orElse(ans("0", "未找到该应用", null)));
        prefixes.put("html/", r -> page(r.path.substring(5)));
        prefixes.put("svc/html/", r -> page(r.path.substring(9)));
        open("app", r -> appPage());
        prefixes.put("app/", r -> appPage());
    }

    private void open(String path, Route h) { routes.put(path, h); }
    private void auth(String path, Route h) { routes.put(path, r -> r.me == null ? expired() : h.run(r)); }
    private void relay(String api, Route h) { relay.put(api, h); }

    String session(String sid) {
        Session s = sessions.get(sid);
        if (s == null || System.currentTimeMillis() - s.seen > 30L * 24 * 3600 * 1000) return null;
        s.seen = System.currentTimeMillis();
        return s.phone;
    }

    Object dispatch(Req r) throws Exception {
        if (r.path.equals("service/rurl/sendpublic")) {
            if (r.me == null) return expired();
            String[] seg = r.p("url").replaceAll("^/+|/+$", "").split("/");
            Route h = relay.get(seg.length > 1 ? seg[0] + "/" + seg[1] : "");
            r.args = seg.length > 2 ? Arrays.copyOfRange(seg, 2, seg.length) : new String[0];
            return h == null ? ans("-1", "未知接口 " + r.p("url"), null) : h.run(r);
        }
        Route h = routes.get(r.path);
        if (h != null) return h.run(r);
        for (Map.Entry<String, Route> e : prefixes.entrySet()) if (r.path.startsWith(e.getKey())) return e.getValue().run(r);
        return null;
    }

    // ---- answers ----
    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ans(String s, String m, Object d) {
        Map<String, Object> a = o("s", s, "m", m);
        if (d != null) a.put("d", d);
        return a;
    }

    private static Map<String, Object> ok(Object d) { return ans("1", "操作成功", d); }
    private static Map<String, Object> expired() { return ans("-200", "会话已过期,请重新登录", null); }

    private static <T> List<T> page(List<T> all, Req r) {
        int size = Math.max(1, r.pi("size", 20)), from = (Math.max(1, r.pi("page", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static String arg(Req r, int i) { return r.args.length > i ? r.args[i] : ""; }
    private static String fmt(LocalDateTime t) { return t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }
    private static String now() { return fmt(LocalDateTime.now()); }
    private String hex(int bytes) { byte[] b = new byte[bytes]; rnd.nextBytes(b); StringBuilder s = new StringBuilder(); for (byte x : b) s.append(String.format("%02x", x)); return s.toString(); }
    private String url(String v) { return v == null || v.isEmpty() || v.matches("^[a-z]+:.*") ? v : base + v; }
    private String media(String seedName) { return base + "file/media/" + seedFile(seedName); }
    private String media(int fid) { return base + "file/media/" + fid; }

    private User me(Req r) { return users.get(r.me); }
    private Map<String, Contact> contactsOf(String p) { return contacts.computeIfAbsent(p, k -> new LinkedHashMap<>()); }
    private Map<String, String> blackOf(String p) { return blacklist.computeIfAbsent(p, k -> new LinkedHashMap<>()); }
    private Set<String> followsOf(String p) { return follows.computeIfAbsent(p, k -> new LinkedHashSet<>()); }

    private Map<String, String> record(Req r) {
        Map<String, String> m = new LinkedHashMap<>(r.params);
        m.put("from", r.me);
        m.put("time", now());
        return m;
    }

    // ---- account ----
    private Object sendCode(Req r, String purpose) {
        String phone = r.p("msisdn");
        if (!phone.matches("\\d{5,15}")) return ans("-1", "请输入正确的手机号码", null);
        if (purpose.equals("reg") && users.containsKey(phone)) return ans("-2", "该号码已注册", null);
        if (purpose.equals("pwd") && !users.containsKey(phone)) return ans("-2", "该号码未注册", null);
        String code = String.format("%06d", rnd.nextInt(1_000_000));
        smsCodes.put(purpose + "|" + phone, new Expiring(code, 300_000));
        System.out.println("[backend] SMS code for " + phone + " (" + purpose + "): " + code);
        Map<String, Object> a = ans("1", "验证码已发送", null);
        a.put("e", code);
        return a;
    }

    private boolean codeOk(String purpose, String phone, String code) {
        Expiring e = smsCodes.get(purpose + "|" + phone);
        if (e == null || e.until < System.currentTimeMillis() || !e.value.equals(code)) return false;
        smsCodes.remove(purpose + "|" + phone);
        return true;
    }

    private User newUser(String phone) {
        User u = new User();
        u.msisdn = phone;
        u.uid = 10000 + users.size() + 1;
        users.put(phone, u);
        return u;
    }

    private Object login(Req r) {
        String phone = r.p("msisdn");
        User u = users.get(phone);
        boolean isNew = false;
        if ("1".equals(r.p("issms"))) {
            if (!codeOk("login", phone, r.p("pwd"))) return ans("-1", "验证码错误或已过期", null);
            if (u == null) { u = newUser(phone); isNew = true; }
        } else if (u == null || u.pwd.isEmpty() || !u.pwd.equals(r.p("pwd"))) {
            return ans("-1", "手机号或密码错误", null);
        }
        sessions.values().removeIf(s -> s.phone.equals(phone));
        String sid = hex(16);
        sessions.put(sid, new Session(phone));
        return ans("1", "登录成功", o("sid", sid, "uid", u.uid, "udp", udp, "isnew", isNew ? "1" : "0", "msisdn", phone));
    }

    private Object register(Req r) {
        String phone = r.p("msisdn");
        if (users.containsKey(phone)) return ans("-2", "该号码已注册", null);
        if (!codeOk("reg", phone, r.p("codeSms"))) return ans("-1", "验证码错误或已过期", null);
        newUser(phone).pwd = r.p("pwd");
        return ans("1", "注册成功", null);
    }

    private Object resetPassword(Req r) {
        User u = users.get(r.p("msisdn"));
        if (u == null) return ans("-2", "该号码未注册", null);
        if (!codeOk("pwd", u.msisdn, r.p("codeSms"))) return ans("-1", "验证码错误或已过期", null);
        u.pwd = r.p("pwd");
        return ans("1", "密码已重置", null);
    }

    private Object changePassword(Req r) {
        User u = me(r);
        if (!u.pwd.equals(r.p("opwd"))) return ans("-1", "原密码错误", null);
        u.pwd = r.p("npwd");
        return ans("1", "密码已修改", null);
    }

    private Object editInfo(Req r) {
        User u = me(r);
        if (r.params.containsKey("nname")) u.nname = r.p("nname");
        if (r.params.containsKey("sex")) u.sex = r.p("sex");
        return ans("1", "修改成功", null);
    }

    // ---- contacts, blacklist, privacy ----
    /** SdkContacts fields of a phone: a user, a merchant (type 2) or neither (type 0). */
    private Map<String, Object> person(String phone, String fallbackName) {
        User u = users.get(phone);
        Merchant m = merchants.get(phone);
        String nname = m != null ? m.hxname : u != null && !u.nname.isEmpty() ? u.nname : fallbackName;
        return o("msisdn", phone, "nname", nname, "nnmae", nname, "sex", u != null ? u.sex : "2", "type", m != null ? 2 : u != null ? 1 : 0,
                "hxname", m != null ? m.hxname : "", "regtype", m != null ? 2 : u != null ? 1 : 0, "authType", m != null ? "1" : "0",
                "pt_fid", avatarFid(phone));
    }

    private Object contactList(Req r) {
        List<Map<String, Object>> all = contactsOf(r.me).values().stream()
                .sorted(Comparator.comparing((Contact c) -> c.uname).thenComparing(c -> c.msisdn))
                .map(c -> { Map<String, Object> m = person(c.msisdn, c.uname); m.put("detail", c.detail); m.put("user_id", r.me); return m; })
                .collect(Collectors.toList());
        int size = Math.max(1, r.pi("size", 20));
        return ok(o("items", page(all, r), "last", (all.size() + size - 1) / size));
    }

    private Object contactIns(Req r) {
        String phone = r.p("phone_no");
        if (phone.isEmpty()) return ans("-1", "号码不能为空", null);
        if (blackOf(r.me).containsKey(phone)) return ans("-2", "该号码在您的黑名单中", null);
        Contact c = contactsOf(r.me).computeIfAbsent(phone, k -> new Contact());
        c.msisdn = phone;
        if (r.params.containsKey("uname")) c.uname = r.p("uname");
        if (r.params.containsKey("detail")) c.detail = r.p("detail");
        return ans("1", "添加成功", null);
    }

    private Object contactUpt(Req r) {
        Contact c = contactsOf(r.me).get(r.p("phone_no"));
        if (c == null) return ans("-2", "该号码不是您的伙伴", null);
        if (r.params.containsKey("uname")) c.uname = r.p("uname");
        if (r.params.containsKey("detail")) c.detail = r.p("detail");
        return ans("1", "修改成功", null);
    }

    private Object selUser(Req r) {
        String phone = r.p("phone_no");
        if (!users.containsKey(phone) && !merchants.containsKey(phone)) return ans("-2", "该号码不是呼信用户", null);
        return ok(person(phone, phone));
    }

    private Object blackList(Req r) {
        List<Map<String, Object>> all = new ArrayList<>();
        blackOf(r.me).forEach((phone, at) -> { Map<String, Object> m = person(phone, phone); m.put("user_id", r.me); m.put("optime", at); all.add(m); });
        return ok(o("items", page(all, r)));
    }

    private Object blackIns(Req r) {
        String phone = r.p("phone_no");
        if (phone.isEmpty()) return ans("-1", "号码不能为空", null);
        if (contactsOf(r.me).containsKey(phone)) return ans("-2", "该号码是您的伙伴,请先删除", null);
        blackOf(r.me).putIfAbsent(phone, now());
        return ans("1", "已加入黑名单", null);
    }

    private Object privacyUpt(Req r) {
        String key = r.me + "|" + r.p("msisdn") + "|" + r.p("type");
        if ("off".equals(r.p("status"))) privacyOff.add(key); else privacyOff.remove(key);
        return ans("1", "设置成功", null);
    }

    // ---- do-not-disturb ----
    private Object disturbIns(Req r) {
        List<Disturb> mine = disturbs.stream().filter(d -> d.phone.equals(r.me)).collect(Collectors.toList());
        for (Disturb d : mine) if (d.fid.equals(r.p("fid")) && d.content.equals(r.p("content"))) return ans("1", "添加成功", o("id", d.id));
        if (mine.size() >= 5) return ans("-1", "最多只能添加5条免打扰秀", null);
        Disturb d = new Disturb();
        d.id = seq++; d.phone = r.me; d.fid = r.p("fid"); d.content = r.p("content");
        disturbs.add(d);
        return ans("1", "添加成功", o("id", d.id));
    }

    private Object disturbUpt(Req r) {
        for (Disturb d : disturbs) if (d.phone.equals(r.me) && d.id == r.pi("id", -1)) {
            d.fid = r.p("fid"); d.content = r.p("content");
            return ans("1", "修改成功", null);
        }
        return ans("-1", "记录不存在", null);
    }

    // ---- shows and the call-show ----
    private Show withUrls(Show s) {
        s.cover = s.fid.matches("\\d+") ? media(Integer.parseInt(s.fid)) : "";
        s.pcover = s.pfid.matches("[1-9]\\d*") ? media(Integer.parseInt(s.pfid)) : "";
        return s;
    }

    private Show showOf(String phone, int type) {
        return shows.stream().filter(s -> s.phone.equals(phone) && s.type == type && (type != 1 || s.start_flag == 1)).findFirst().orElse(null);
    }

    private Object showSel(Req r) {
        if (r.params.containsKey("type")) {
            String phone = r.p("msisdn").isEmpty() ? r.me : r.p("msisdn");
            int type = r.pi("type", 2);
            Show s = shows.stream().filter(x -> x.phone.equals(phone) && x.type == type).findFirst().orElse(null);
            return s == null ? ans("-1", "暂无秀", null) : ok(o("id", s.id, "content", s.content, "fid", s.fid, "city", s.city, "type", s.type, "name", s.name));
        }
        return ok(shows.stream().filter(s -> s.phone.equals(r.me)).map(this::withUrls).collect(Collectors.toList()));
    }

    private Object showIns(Req r) {
        int type = r.pi("type", 1), id = r.pi("id", -1);
        Show s = shows.stream().filter(x -> x.phone.equals(r.me) && (x.id == id || type == 2 && x.type == 2)).findFirst().orElse(null);
        if (s == null) {
            s = new Show();
            s.id = seq++; s.phone = r.me; s.type = type;
            shows.add(s);
        }
        Map<String, String> p = r.params;
        if (p.containsKey("name")) s.name = r.p("name");
        if (p.containsKey("title")) s.title = r.p("title");
        if (p.containsKey("content")) s.content = s.title = r.p("content"); // the app reads a show's text as "title"
        if (p.containsKey("city")) s.city = r.p("city");
        if (p.containsKey("fid")) s.fid = r.p("fid");
        if (p.containsKey("pfid")) s.pfid = r.p("pfid");
        if (p.containsKey("file_type")) s.file_type = r.p("file_type");
        if (p.containsKey("vtime")) s.vtime = r.p("vtime");
        if (p.containsKey("start_flag")) s.start_flag = r.pi("start_flag", 0);
        if (s.type == 1 && s.start_flag == 1) {
            for (Show x : shows) if (x != s && x.phone.equals(r.me)) x.start_flag = 0;
            me(r).showlv = 1;
        }
        return ans("1", "保存成功", o("id", s.id));
    }

    private Object showlvUpt(Req r) {
        int lv = r.pi("showlv", -1);
        if (lv < 0 || lv > 3) return ans("-1", "参数错误", null);
        me(r).showlv = lv;
        // the business card (type 2) is in use under 2 and 3; 0 and 2/3 leave no personal show in use
        for (Show s : shows) if (s.phone.equals(r.me) && (s.type == 2 || lv != 1)) s.start_flag = s.type == 2 && lv >= 2 ? 1 : 0;
        return ans("1", lv == 0 ? "已取消应用" : "应用成功", null);
    }

    private Object showCard(Req r) {
        String phone = r.p("msisdn");
        User u = users.get(phone);
        if (u == null) return ans("-2", "该号码不是呼信用户", null);
        Show card = shows.stream().filter(s -> s.phone.equals(phone) && s.type == 2).findFirst().map(this::withUrls).orElse(new Show());
        Map<String, Object> a = ok(null);
        a.putAll(o("title", card.name, "cover", card.cover == null ? "" : card.cover, "uname", u.nname, "sex", u.sex,
                "detail", card.content, "city", card.city, "fid", u.pt_fid));
        return a;
    }

    private Object callShow(Req r) throws Exception {
        String phone = r.p("msisdn");
        Map<String, Object> item = null;
        Merchant m = merchants.get(phone);
        User u = users.get(phone);
        if (m != null && m.callshow != null && !privacyOff.contains(r.me + "|" + phone + "|1")) {
            Map<String, String> c = m.callshow;
            item = o("title", c.getOrDefault("title", m.hxname), "cover", media(c.get("file")), "pcover", "",
                    "file_type", c.getOrDefault("file_type", "0"), "detailurl", url(c.getOrDefault("detailurl", "")),
                    "call_url_type", c.getOrDefault("call_url_type", "1"), "msgid", c.getOrDefault("msgid", ""), "hxname", m.hxname);
        } else if (u != null && u.showlv > 0 && !privacyOff.contains(phone + "|" + r.me + "|0") && !privacyOff.contains(r.me + "|" + phone + "|1")) {
            Show s = showOf(phone, u.showlv == 1 ? 1 : 2);
            if (s != null && !s.fid.isEmpty()) {
                withUrls(s);
                item = o("title", s.name.isEmpty() ? s.title : s.name, "cover", s.cover, "pcover", s.pcover, "file_type", s.file_type,
                        "detailurl", "", "call_url_type", "0", "msgid", "" + s.id, "hxname", u.nname.isEmpty() ? phone : u.nname);
            }
        }
        if (item == null) return ans("-1", "暂无来电秀", null);
        Map<String, Object> a = ok(null);
        a.putAll(item);
        // The app caches the answer as org.json prints it ("/" as "\/", text unescaped) and sends its md5 back.
        byte[] printed = BackendServer.gson().toJson(a).replace("/", "\\/").getBytes(StandardCharsets.UTF_8);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(printed)) md5.append(String.format("%02x", b));
        return md5.toString().equals(r.p("md5")) ? ans("3", "来电秀未变化", null) : a;
    }

    // ---- public accounts ----
    private int avatarFid(String phone) {
        Merchant m = merchants.get(phone);
        if (m != null) return m.head == null ? 0 : seedFile(m.head);
        User u = users.get(phone);
        return u == null ? 0 : u.pt_fid;
    }

    private Map<String, Object> gzh(Merchant m, String me) {
        Map<String, Object> g = person(m.phone, m.hxname);
        g.putAll(o("user_id", me, "intro", m.intro, "isMyPubicNo", followsOf(me).contains(m.phone) ? "1" : "0",
                "public_type", m.public_type, "company_name", m.company_name, "rece_msg_flag", "1"));
        return g;
    }

    private Object follow(Req r) {
        Merchant m = merchants.get(r.p("phone_no"));
        if (m == null) return ans("-2", "该号码不是公众号", null);
        Map<String, Object> a = ans("1", "关注成功", null);
        if (!followsOf(r.me).add(m.phone)) return a;
        coupons.values().stream().filter(c -> c.pphone.equals(m.phone) && c.follow_reward && c.stock > 0 && inDate(c)).findFirst()
                .ifPresent(c -> a.put("cpinfo", offer(c, offered(c, r.me))));
        return a;
    }

    private Object unfollow(Req r) {
        String phone = r.p("phone_no").isEmpty() ? r.p("msisdn") : r.p("phone_no");
        return followsOf(r.me).remove(phone) ? ans("1", "已取消关注", null) : ans("-2", "未关注该公众号", null);
    }

    private Object namecard(Req r) {
        Merchant m = merchants.get(arg(r, 0));
        if (m == null) return ans("-3", "该号码不是公众号", null);
        Map<String, Object> a = ok(null);
        a.putAll(o("focus", followsOf(r.me).contains(m.phone) ? 0 : 1, "phone", m.phone, "hxname", m.hxname, "intro", m.intro,
                "customer_tel", m.customer_tel, "datetime", m.datetime, "headpic", base + "file/download/user/pt?msisdn=" + m.phone,
                "headface_fid", avatarFid(m.phone), "op_range", m.op_range, "address", m.address, "op_province", m.op_province, "op_city", m.op_city,
                "activity", m.activity.stream().map(x -> o("ico", x.get("ico") == null ? "" : media(x.get("ico")), "title", x.get("title"), "url", url(x.get("url")))).collect(Collectors.toList()),
                "picarr", m.pics.stream().map(this::media).collect(Collectors.toList())));
        return a;
    }

    private Object searchMerchants(Req r) {
        String text = r.p("hxname"), city = r.p("cityCode");
        List<Map<String, Object>> found = merchants.values().stream()
                .filter(m -> (city.isEmpty() || m.cityCode.equals(city)) && (m.hxname.contains(text) || m.phone.equals(text)))
                .map(m -> gzh(m, r.me)).collect(Collectors.toList());
        List<Map<String, Object>> pg = page(found, r);
        return pg.isEmpty() ? ans("-2", "没有查询到商家", null) : ok(pg);
    }

    // ---- coupons ----
    private static boolean inDate(Coupon c) { String n = now(); return c.start_dt.compareTo(n) <= 0 && c.end_dt.compareTo(n) >= 0; }
    private static Predicate<Holding> valid() { return h -> h.get_flag == 1 && !h.used && h.trans_flag == 0; }

    private String newCode() {
        while (true) {
            String c = String.format("%010d", (long) rnd.nextInt(Integer.MAX_VALUE));
            if (holdings.stream().noneMatch(h -> c.equals(h.code))) return c;
        }
    }

    private Holding hold(Coupon c, String owner, int getFlag) {
        Holding h = new Holding();
        h.getid = seq++; h.coupon = c.id; h.owner = owner; h.code = newCode(); h.get_flag = getFlag;
        holdings.add(h);
        return h;
    }

    /** My holding of a coupon (offered, claimed or used); a new offered one if I hold none. */
    private Holding offered(Coupon c, String me) {
        return holdings.stream().filter(h -> h.owner.equals(me) && h.coupon == c.id && h.trans_flag == 0).findFirst()
                .orElseGet(() -> hold(c, me, 0));
    }

    private Map<String, Object> item(Holding h) {
        Coupon c = coupons.get(h.coupon);
        Merchant m = merchants.get(c.pphone);
        return o("id", "" + c.id, "cid", h.getid, "getid", "" + h.getid, "code", h.code, "title", c.title, "start_dt", c.start_dt,
                "end_dt", c.end_dt, "pphone", c.pphone, "hxname", m == null ? "" : m.hxname, "company_name", m == null ? "" : m.company_name,
                "use_rule", c.use_rule, "holiday_use", c.holiday_use, "get_flag", h.get_flag, "get_over", c.stock <= 0 ? "1" : "0",
                "trans_flag", h.trans_flag, "trans_from", h.trans_from, "trans_dt", h.trans_dt, "cover", base + "file/download/user/pt?msisdn=" + c.pphone);
    }

    /** The follow / call reward shape: {s, code, cid, getid, detail{...}}. */
    private Map<String, Object> offer(Coupon c, Holding h) {
        Map<String, Object> detail = item(h);
        detail.put("phone", c.pphone);
        return o("s", "1", "code", h.code, "cid", "" + h.getid, "getid", "" + h.getid, "detail", detail);
    }

    private Object couponPage(Req r, Predicate<Coupon> which, String none) {
        List<Map<String, Object>> list = page(coupons.values().stream().filter(which).map(c -> item(offered(c, r.me))).collect(Collectors.toList()), r);
        if (list.isEmpty()) return ans("-2", none, null);
        Map<String, Object> a = ok(null);
        a.put("pagelist", list);
        return a;
    }

    private Object related(Req r) {
        Set<String> ids = new HashSet<>(Arrays.asList(r.p("cids").split(",")));
        List<Map<String, Object>> list = page(coupons.values().stream().filter(c -> ids.contains("" + c.id) && inDate(c))
                .map(c -> item(offered(c, r.me))).collect(Collectors.toList()), r);
        Map<String, Object> a = ok(null);
        a.put("relate", list);
        a.put("pagelist", list);
        return a;
    }

    private Object held(Req r, Predicate<Holding> which) {
        Map<String, Object> a = ok(null);
        a.put("pagelist", page(holdings.stream().filter(h -> h.owner.equals(r.me)).filter(which).map(this::item).collect(Collectors.toList()), r));
        return a;
    }

    private Object couponSend(Req r) {
        return coupons.values().stream().filter(c -> c.pphone.equals(r.p("pphone")) && c.call_reward && c.stock > 0 && inDate(c)).findFirst()
                .<Object>map(c -> { Map<String, Object> a = offer(c, offered(c, r.me)); a.put("m", "送您一张优惠券"); return a; })
                .orElse(ans("-2", "暂无优惠券", null));
    }

    private Holding mineByCode(Req r) {
        return holdings.stream().filter(h -> h.owner.equals(r.me) && h.code.equals(r.p("code")) && !h.code.isEmpty()
                && coupons.get(h.coupon).pphone.equals(r.p("pphone"))).findFirst().orElse(null);
    }

    private Object couponGet(Req r) {
        Holding h = mineByCode(r);
        if (h == null) return ans("-1", "优惠券不存在", null);
        if (h.get_flag == 1) return ans("2", "已领取", null);
        Coupon c = coupons.get(h.coupon);
        if (c.stock <= 0) return ans("-2", "优惠券已领完", null);
        c.stock--;
        h.get_flag = 1;
        h.get_path = r.p("get_path");
        return ans("1", "领取成功", null);
    }

    private Object couponUse(Req r) {
        Holding h = mineByCode(r);
        if (h == null || h.get_flag != 1 || h.trans_flag != 0) return ans("-1", "优惠券不存在", null);
        if (h.used) return ans("-5", "优惠券已使用", null);
        Coupon c = coupons.get(h.coupon);
        DayOfWeek d = LocalDate.now().getDayOfWeek();
        if (!"1".equals(c.holiday_use) && (d == DayOfWeek.SATURDAY || d == DayOfWeek.SUNDAY)) return ans("-11", "节假日不可使用", null);
        h.used = true;
        Map<String, Object> a = ans("1", "使用成功", null);
        a.put("relate", c.relate.length);
        a.put("cids", Arrays.stream(c.relate).mapToObj(String::valueOf).collect(Collectors.joining(",")));
        return a;
    }

    private Object transfer(Req r) {
        String to = r.p("to_phone");
        Holding h = holdings.stream().filter(x -> x.owner.equals(r.me) && x.getid == r.pi("cid", -1)).findFirst().orElse(null);
        if (h == null || h.get_flag != 1 || h.used || h.trans_flag != 0) return ans("-1", "该优惠券不能转赠", null);
        if (to.isEmpty() || to.equals(r.me)) return ans("-1", "请选择转赠的伙伴", null);
        h.trans_flag = 1;
        h.code = "";
        h.trans_dt = now();
        Holding g = hold(coupons.get(h.coupon), to, 1);
        g.trans_from = r.me;
        g.trans_dt = h.trans_dt;
        g.src = h.getid;
        return ans("1", "转赠成功", null);
    }

    /** cpdetail/ID/GETID (my holding GETID, or the one that came to me from it) and cpdetail/ID (call-show msgid = coupon id). */
    private Object couponDetail(Req r) {
        Coupon c = coupons.get(Integer.parseInt("0" + arg(r, 0).replaceAll("\\D", "")));
        if (c == null) return ans("-1", "优惠券不存在", null);
        int getid = Integer.parseInt("0" + arg(r, 1).replaceAll("\\D", ""));
        Holding h = holdings.stream().filter(x -> x.owner.equals(r.me) && x.coupon == c.id && (x.getid == getid || x.src == getid) && getid > 0)
                .findFirst().orElseGet(() -> offered(c, r.me));
        Map<String, Object> a = ok(null);
        a.putAll(item(h));
        return a;
    }

    // ---- files ----
    private int store(String owner, byte[] data, String type) {
        int fid = seq++;
        blobs.put(fid, new Blob(fid, owner, type == null || type.startsWith("application/octet") ? sniff(data) : type, data));
        return fid;
    }

    private static String sniff(byte[] d) {
        if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P') return "image/png";
        if (d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) return "image/jpeg";
        if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return "image/gif";
        if (d.length > 8 && d[4] == 'f' && d[5] == 't' && d[6] == 'y' && d[7] == 'p') return "video/mp4";
        if (d.length > 2 && d[0] == 'P' && d[1] == 'K') return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private int seedFile(String name) {
        return seedFiles.computeIfAbsent(name, n -> {
            try { return store("seed", Files.readAllBytes(seedDir.resolve(n)), null); } catch (IOException e) { throw new IllegalStateException(e); }
        });
    }

    private boolean tokenOk(Req r) {
        Expiring t = tokens.get(r.p("tokens"));
        return t != null && t.until > System.currentTimeMillis() && t.value.equals(r.p("msisdn"));
    }

    private Object upload(Req r, boolean avatar) {
        if (!tokenOk(r)) return ans("-1", "上传凭证无效", null);
        if (r.file == null || r.file.length == 0) return ans("-1", "没有收到文件", null);
        int fid = store(r.p("msisdn"), r.file, r.fileType);
        if (avatar && users.containsKey(r.p("msisdn"))) users.get(r.p("msisdn")).pt_fid = fid;
        return ans("1", "上传成功", o("fileid", fid));
    }

    /** A picture message names its file "fid,width,height" (J1SendEx), and passes that on as fid. */
    private static int msgFid(Req r) {
        try { return Integer.parseInt(r.p("fid").split(",")[0]); } catch (NumberFormatException e) { return -1; }
    }

    private Object copyFile(Req r) {
        if (!tokenOk(r)) return ans("-1", "上传凭证无效", null);
        Blob b = blobs.get(msgFid(r));
        if (b == null || !b.owner.equals(r.p("tooldphone"))) return ans("-1", "文件不存在", null);
        return ans("1", "复制成功", o("fileid", store(r.p("msisdn"), b.data, b.type)));
    }

    // ---- collections ----
    private Object collect(Req r) {
        String content = r.p("content");
        try {
            if (!JsonParser.parseString(content).isJsonObject()) return ans("-1", "收藏内容无效", null);
        } catch (RuntimeException e) {
            return ans("-1", "收藏内容无效", null);
        }
        Collect c = collects.stream().filter(x -> x.owner.equals(r.me) && x.content.equals(content)).findFirst().orElse(null);
        if (c == null) {
            c = new Collect();
            c.id = seq++; c.owner = r.me; c.content = content; c.upttime = now();
            collects.add(c);
        }
        return ans("1", "收藏成功", o("id", c.id));
    }

    // ---- update, pages ----
    private Object isNew(Req r) {
        Release x = seed.releases.stream().max(Comparator.comparingInt(v -> v.versioncode)).orElse(null);
        if (x == null || x.versioncode <= r.pi("version", Integer.MAX_VALUE)) return ans("0", "已是最新版本", null);
        return ans("1", "发现新版本", o("id", x.id, "versioncode", x.versioncode, "explain", x.explain, "force", x.force, "filename", x.filename));
    }

    private Object page(String name) {
        String html = seed.html.get(name);
        return html == null ? null : new Page(html);
    }

    private Object appPage() {
        Release x = seed.releases.stream().max(Comparator.comparingInt(v -> v.versioncode)).orElse(null);
        return new Page("<html><head><meta charset=\"utf-8\"></head><body><h1>安装包下载</h1>" + (x == null ? "<p>暂无安装包</p>"
                : "<a href=\"" + base + "file/download/app/get/" + x.filename + "\">下载 " + x.filename + "</a>") + "</body></html>");
    }
}
