// Part of the backend stand-in (see BackendServer): install/open/close, accounts, third-party
// login, stamina, points, balance detail and activation cards.
package backend;

import backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class AccountApi {

    private static final String NEED_LOGIN = "请先登录";

    private AccountApi() {
    }

    private static Store s() {
        return Store.get();
    }

    static boolean validMobile(String m) {
        return m != null && m.matches("1\\d{10}");
    }

    static boolean validPassword(String p) {
        return p != null && p.length() >= 6 && p.length() <= 20;
    }

    /** The User JSON of the app (plus a fresh session token). */
    static JsonObject userJson(User u, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", "");
        o.addProperty("user_name", u.mobile == null ? "" : u.mobile);
        o.addProperty("nick_name", u.nick);
        o.addProperty("mobile", u.mobile == null ? "" : u.mobile);
        o.addProperty("email", u.email);
        o.addProperty("money", Store.round(u.money));
        o.addProperty("access_token", token);
        o.addProperty("head_img", u.headImg);
        o.addProperty("u_coinu_coin", 0);
        o.addProperty("u_coinu_coin_rule", 1);
        return o;
    }

    static Resp login(User u) {
        return Resp.okData(userJson(u, s().issueToken(u)));
    }

    static <T> List<T> page(List<T> all, Req r, int defLimit) {
        int limit = r.intParam("limit", defLimit);
        if (limit <= 0) {
            limit = defLimit;
        }
        int start = Math.max(1, r.intParam("start", 1));
        int from = (start - 1) * limit;
        if (from >= all.size()) {
            return all.subList(0, 0);
        }
        return all.subList(from, Math.min(all.size(), from + limit));
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    static void addBalance(User u, double money, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("money", Store.round(money));
        o.addProperty("time", Store.now());
        o.addProperty("content", content);
        u.balance.add(0, o);
    }

    static void addStamina(User u, int change, String remark) {
        JsonObject o = new JsonObject();
        o.addProperty("remark", remark);
        o.addProperty("change_count", String.valueOf(change));
        o.addProperty("create_time", Store.now());
        u.stamina.add(0, o);
    }

    // ------------------------------------------------------------ client

    static Resp install(Req r) {
        String device = r.param("device_id");
        String id = null;
        if (!device.isEmpty() && !"null".equals(device)) {
            id = s().clients.get(device);
        }
        if (id == null) {
            id = "c" + Store.randomHex(8);
            if (!device.isEmpty() && !"null".equals(device)) {
                s().clients.put(device, id);
            }
        }
        JsonObject o = Resp.okObject("ok");
        o.addProperty("client_id", id);
        return Resp.json(o);
    }

    static Resp open(Req r) {
        s().openLogs++;
        JsonObject o = Resp.okObject("ok");
        o.addProperty("log_id", String.valueOf(s().openLogs));
        System.out.println("[backend] app open: client " + r.param("client_id") + " at " + r.param("loc")
                + " lon " + r.param("lon") + " lat " + r.param("lat"));
        return Resp.json(o);
    }

    static Resp close(Req r) {
        System.out.println("[backend] app close: client " + r.param("client_id") + " at " + r.param("loc")
                + " lon " + r.param("lon") + " lat " + r.param("lat"));
        return Resp.ok("ok");
    }

    // ------------------------------------------------------------ codes and accounts

    static Resp sendCode(Req r, boolean voice) {
        String mobile = r.param("mobile");
        if (!validMobile(mobile)) {
            return Resp.fail("手机号码格式不正确");
        }
        s().issueCode(mobile);
        return Resp.ok(voice ? "语音验证码已发送，请注意接听来电" : "验证码已发送");
    }

    /** "success" means the number is free (not registered). */
    static Resp checkUserExist(Req r) {
        String mobile = r.param("param");
        if (!validMobile(mobile)) {
            return Resp.fail("手机号码格式不正确");
        }
        return s().userByMobile(mobile) == null ? Resp.ok("手机号可以使用") : Resp.fail("该手机号已注册");
    }

    static Resp loginByPassword(Req r) {
        String loginId = r.param("login_id");
        User u = s().userByMobile(loginId);
        if (u == null) {
            u = s().users.get(loginId);
        }
        if (u == null || !Store.checkPassword(u, r.param("password"))) {
            return Resp.fail("账号或密码错误");
        }
        return login(u);
    }

    static Resp loginByCode(Req r) {
        String mobile = r.param("mobile");
        User u = s().userByMobile(mobile);
        if (u == null) {
            return Resp.fail("该手机号尚未注册");
        }
        if (!s().useCode(mobile, r.param("mobile_vc"))) {
            return Resp.fail("验证码错误或已过期");
        }
        return login(u);
    }

    static Resp register(Req r) {
        String mobile = r.param("mobile");
        String password = r.param("password");
        if (!validMobile(mobile)) {
            return Resp.fail("手机号码格式不正确");
        }
        if (s().userByMobile(mobile) != null) {
            return Resp.fail("该手机号已注册");
        }
        if (!validPassword(password)) {
            return Resp.fail("密码长度应为6-20位");
        }
        if (!s().useCode(mobile, r.param("mobile_vc"))) {
            return Resp.fail("验证码错误或已过期");
        }
        s().createUser(mobile, password);
        return Resp.ok("注册成功");
    }

    static Resp forgetPassword(Req r) {
        String mobile = r.param("mobile");
        User u = s().userByMobile(mobile);
        if (u == null) {
            return Resp.fail("该手机号尚未注册");
        }
        String pwd = r.param("new_pwd");
        if (!validPassword(pwd)) {
            return Resp.fail("密码长度应为6-20位");
        }
        if (!s().useCode(mobile, r.param("mobile_vc"))) {
            return Resp.fail("验证码错误或已过期");
        }
        Store.setPassword(u, pwd);
        s().revokeTokens(u);
        return Resp.ok("密码已重置，请重新登录");
    }

    static Resp changePassword(Req r) {
        User u = r.user;
        if (u == null) {
            return Resp.fail(NEED_LOGIN);
        }
        if (!Store.checkPassword(u, r.param("old_password"))) {
            return Resp.fail("旧密码错误");
        }
        String pwd = r.param("new_password");
        if (!validPassword(pwd)) {
            return Resp.fail("密码长度应为6-20位");
        }
        Store.setPassword(u, pwd);
        return Resp.ok("密码修改成功");
    }

    static Resp modifyInfo(Req r) {
        User u = r.user;
        if (u == null) {
            return Resp.fail(NEED_LOGIN);
        }
        String name = r.param("username");
        if (name.isEmpty() || name.length() > 20) {
            return Resp.fail("昵称长度应为1-20个字符");
        }
        u.nick = name;
        return Resp.ok("修改成功");
    }

    static Resp changeMobile(Req r) {
        User u = r.user;
        if (u == null) {
            return Resp.fail(NEED_LOGIN);
        }
        String mobile = r.param("mobile");
        if (!validMobile(mobile)) {
            return Resp.fail("手机号码格式不正确");
        }
        User other = s().userByMobile(mobile);
        if (other != null && other != u) {
            return Resp.fail("该帐号已被占用");
        }
        if (!s().useCode(mobile, r.param("mobile_vc"))) {
            return Resp.fail("验证码错误或已过期");
        }
        u.mobile = mobile;
        return Resp.ok("手机号修改成功");
    }

    /** Always carries user.avatar, which the app reads even on failure. */
    static Resp changeAvatar(Req r) {
        User u = r.user;
        JsonObject o;
        byte[] img = r.files.get("avatar");
        if (u == null) {
            o = failObject(NEED_LOGIN);
        } else if (img == null || img.length == 0) {
            o = failObject("请选择头像图片");
        } else {
            String name = u.id + "-" + s().nextInt() + ".png";
            s().avatars.put(name, img);
            u.headImg = Store.str(s().seed.get("hosts"), "media") + "/avatar/" + name;
            o = Resp.okObject("头像修改成功");
        }
        JsonObject user = new JsonObject();
        user.addProperty("avatar", u == null ? "" : u.headImg);
        o.add("user", user);
        return Resp.json(o);
    }

    private static JsonObject failObject(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "fail");
        o.addProperty("msg", msg);
        return o;
    }

    static Resp logout(Req r) {
        String token = r.query.get("access_token");
        if (token != null) {
            s().tokens.remove(token);
        }
        return Resp.ok("已退出");
    }

    // ------------------------------------------------------------ third-party login

    static Resp thirdLogin(Req r) {
        if ("POST".equals(r.method)) {
            return Resp.fail("请使用手机号绑定");
        }
        String type = r.param("type");
        String uid = r.param("uid");
        if (type.isEmpty() || uid.isEmpty()) {
            return Resp.fail("第三方授权信息不完整");
        }
        String linked = s().socialLinks.get(type + "|" + uid);
        User u = linked == null ? null : s().users.get(linked);
        boolean needMobile = "1".equals(r.param("needMobile"));
        if (u == null && !needMobile) {
            // A client that does not ask for a mobile gets an account of the identity's own.
            u = s().createUser(null, null);
            s().socialLinks.put(type + "|" + uid, u.id);
            u.socials.add(type + "|" + uid);
        }
        // An account without a mobile, asked for one, is named (entity_id) for a merge.
        boolean merge = u != null && needMobile && (u.mobile == null || u.mobile.isEmpty());
        if (u != null && !merge) {
            // The app reads any body containing "flag" as a bind request: keep it out of the envelope.
            for (int i = 0; i < 20; i++) {
                Resp resp = login(u);
                if (!new String(resp.body, java.nio.charset.StandardCharsets.UTF_8).contains("flag")) {
                    return resp;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("flag", merge ? "mergeAccount" : "needmobile");
        if (merge) {
            o.addProperty("entity_id", u.id);
        }
        o.addProperty("uid", uid);
        o.addProperty("_type", type);
        o.addProperty("username", r.param("nickname"));
        o.addProperty("avatar", r.param("avatar"));
        o.addProperty("access_token", r.param("social_token"));
        return Resp.json(o);
    }

    static Resp bindLogin(Req r) {
        String mobile = r.param("mobile");
        String type = r.param("type");
        String uid = r.param("uid");
        if (!validMobile(mobile)) {
            return Resp.fail("手机号码格式不正确");
        }
        if (type.isEmpty() || uid.isEmpty()) {
            return Resp.fail("第三方授权信息不完整");
        }
        if (!s().useCode(mobile, r.param("mobile_vc"))) {
            return Resp.fail("验证码错误或已过期");
        }
        User u = s().userByMobile(mobile);
        String key = type + "|" + uid;
        String linked = s().socialLinks.get(key);
        if (linked != null && (u == null || !linked.equals(u.id))) {
            return Resp.fail("该第三方账号已绑定其他手机号");
        }
        if (u == null) {
            u = s().createUser(mobile, null);
            String name = r.param("username");
            if (!name.isEmpty()) {
                u.nick = name;
            }
            u.headImg = r.param("avatar");
        }
        s().socialLinks.put(key, u.id);
        u.socials.add(key);
        return login(u);
    }

    /** Logs in directly when the two accounts are one; otherwise names both for a merge. */
    static Resp choiceAccountLogin(Req r) {
        String mobile = r.param("mobile");
        String key = r.param("type") + "|" + r.param("uid");
        if (!s().useCode(mobile, r.param("mobile_vc"))) {
            return Resp.fail("验证码错误或已过期");
        }
        User mobileUser = s().userByMobile(mobile);
        String socialId = s().socialLinks.get(key);
        if (socialId == null) {
            socialId = r.param("entity_id");
        }
        User socialUser = s().users.get(socialId);
        if (mobileUser == null || socialUser == null || mobileUser == socialUser) {
            User u = mobileUser != null ? mobileUser : socialUser;
            if (u == null) {
                u = s().createUser(mobile, null);
            } else if (u.mobile == null || u.mobile.isEmpty()) {
                u.mobile = mobile;
            }
            s().socialLinks.put(key, u.id);
            u.socials.add(key);
            JsonObject o = Resp.okObject("登录成功");
            o.addProperty("data", Resp.encrypt(userJson(u, s().issueToken(u)).toString()));
            return Resp.json(o);
        }
        s().pendingMerges.put(mobileUser.id, new String[]{socialUser.id, key});
        JsonObject o = Resp.okObject("请确认合并账号");
        JsonObject a = new JsonObject();
        a.addProperty("id", mobileUser.id);
        JsonObject b = new JsonObject();
        b.addProperty("id", socialUser.id);
        o.add("u", a);
        o.add("m_user", b);
        return Resp.json(o);
    }

    /** Merges the second account into the first; only after a choiceAccountLogin named them. */
    static Resp mergeAccount(Req r) {
        String keepId = r.param("user_id").split(",")[0];
        String goneId = r.param("u_id").split(",")[0];
        String[] pending = s().pendingMerges.get(keepId);
        if (pending == null || !pending[0].equals(goneId)) {
            return Resp.fail("合并请求无效");
        }
        s().pendingMerges.remove(keepId);
        User keep = s().users.get(keepId);
        User gone = s().users.get(goneId);
        if (keep == null || gone == null) {
            return Resp.fail("账号不存在");
        }
        keep.money = Store.round(keep.money + gone.money);
        keep.points += gone.points;
        keep.countGive += gone.countGive;
        keep.countBuy += gone.countBuy;
        keep.courses.addAll(gone.courses);
        keep.papers.addAll(gone.papers);
        keep.vouchers.addAll(gone.vouchers);
        keep.balance.addAll(gone.balance);
        keep.exchanges.addAll(gone.exchanges);
        keep.stamina.addAll(gone.stamina);
        keep.activations.addAll(gone.activations);
        for (String k : gone.socials) {
            s().socialLinks.put(k, keep.id);
            keep.socials.add(k);
        }
        s().socialLinks.put(pending[1], keep.id);
        keep.socials.add(pending[1]);
        s().revokeTokens(gone);
        s().users.remove(gone.id);
        return login(keep);
    }

    // ------------------------------------------------------------ stamina

    /** The first call of a day grants the free stamina ("登录赠送"). */
    static Resp physical(Req r) {
        User u = r.user;
        if (u == null) {
            return Resp.fail(NEED_LOGIN);
        }
        grantDaily(u);
        JsonObject o = new JsonObject();
        o.addProperty("countGive", u.countGive);
        o.addProperty("countBuy", u.countBuy);
        o.addProperty("user_id", u.id);
        o.addProperty("userId", u.id);
        return Resp.okData(o);
    }

    static void grantDaily(User u) {
        String today = Store.today();
        if (!today.equals(u.giftDay)) {
            u.giftDay = today;
            int free = Store.num(s().seed.get("stamina"), "daily_free");
            u.countGive += free;
            addStamina(u, free, "登录赠送");
        }
    }

    static Resp physicalRecords(Req r) {
        User u = r.user;
        if (u == null) {
            return Resp.fail(NEED_LOGIN);
        }
        JsonObject phys = new JsonObject();
        phys.addProperty("countGive", u.countGive);
        phys.addProperty("countBuy", u.countBuy);
        phys.addProperty("user_id", u.id);
        phys.addProperty("userId", u.id);
        JsonObject o = new JsonObject();
        o.add("physical", phys);
        o.add("physical_records", array(page(u.stamina, r, 10)));
        return Resp.okData(o);
    }

    // ------------------------------------------------------------ points

    static Resp integralRule(Req r) {
        return Resp.okData(s().seed.getAsJsonObject("rule"));
    }

    static Resp integralTotal(Req r) {
        User u = r.user;
        if (u == null) {
            return Resp.fail(NEED_LOGIN);
        }
        JsonObject o = new JsonObject();
        o.addProperty("integral", u.points);
        return Resp.okData(o);
    }

    /** Points to study coins by the stored rule (the counts the app echoes are not trusted). */
    static Resp integralExchange(Req r) {
        User u = r.user;
        if (u == null) {
            return Resp.fail(NEED_LOGIN);
        }
        JsonObject rule = s().seed.getAsJsonObject("rule");
        if (!Store.str(rule, "id").equals(r.param("exchange_rule_id")) || Store.num(rule, "usable") != 1) {
            return Resp.fail("兑换规则已失效");
        }
        int coin = r.intParam("coin", 0);
        if (coin <= 0) {
            return Resp.fail("兑换数量不正确");
        }
        int need = (int) ((long) Store.num(rule, "integral_count") * coin / Store.num(rule, "other_count"));
        if (u.points < need) {
            return Resp.fail("积分不足");
        }
        u.points -= need;
        u.money = Store.round(u.money + coin);
        JsonObject ex = new JsonObject();
        ex.addProperty("coin", coin);
        ex.addProperty("time", Store.now());
        ex.addProperty("content", need + "积分兑换" + coin + "学习币");
        u.exchanges.add(0, ex);
        addBalance(u, coin, "积分兑换");
        JsonObject o = new JsonObject();
        o.addProperty("money", Store.round(u.money));
        return Resp.okData(o);
    }

    static Resp exchangeList(Req r) {
        User u = r.user;
        if (u == null) {
            return Resp.fail(NEED_LOGIN);
        }
        return Resp.okData(array(page(u.exchanges, r, 20)));
    }

    // ------------------------------------------------------------ balance and cards

    static Resp balanceDetail(Req r) {
        User u = r.user;
        if (u == null) {
            return Resp.fail(NEED_LOGIN);
        }
        return Resp.okData(array(page(u.balance, r, 10)));
    }

    /** No card keys exist here, so every card is refused. */
    static Resp activate(Req r) {
        if (r.user == null) {
            return Resp.fail(NEED_LOGIN);
        }
        if (r.param("no").isEmpty() || r.param("password").isEmpty()) {
            return Resp.fail("请输入卡号和密码");
        }
        return Resp.fail("卡号或密码错误");
    }

    static Resp cardLog(Req r) {
        User u = r.user;
        if (u == null) {
            return Resp.fail(NEED_LOGIN);
        }
        return Resp.okData(array(page(u.activations, r, 10)));
    }
}
