// Part of the backend stand-in (see BackendServer): vouchers, orders paid from the balance,
// recharge packages, recharge orders, charges and crediting a paid charge.
package backend;

import backend.Store.Order;
import backend.Store.Recharge;
import backend.Store.User;
import backend.Store.Voucher;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class PayApi {

    private static final String NEED_LOGIN = "请先登录";
    static final int TYPE_COURSE = 0;
    static final int TYPE_PAPER = 1;
    static final int TYPE_STAMINA = 5;
    private static final long DAY_MS = 24L * 3600 * 1000;

    private PayApi() {
    }

    private static Store s() {
        return Store.get();
    }

    static JsonObject voucherJson(Voucher v) {
        JsonObject o = new JsonObject();
        o.addProperty("amount", v.amount);
        o.addProperty("active_duration", v.duration);
        o.addProperty("cash_coupon_name", v.name);
        o.addProperty("get_time", Store.time(v.got));
        o.addProperty("school_name", v.schoolId == 0 ? "通用" : s().schoolName(String.valueOf(v.schoolId)));
        o.addProperty("remark", v.remark);
        o.addProperty("use_time", v.used == 0 ? "" : Store.time(v.used));
        o.addProperty("coupon_id", v.id);
        o.addProperty("userd_flag", v.used == 0 ? 0 : 1);
        o.addProperty("expire_time", Store.time(v.expires));
        o.addProperty("type", 0);
        o.addProperty("school_id", v.schoolId);
        return o;
    }

    private static boolean usable(Voucher v, String schoolId) {
        if (v.used != 0 || v.expires < System.currentTimeMillis()) {
            return false;
        }
        return v.schoolId == 0 || schoolId == null || String.valueOf(v.schoolId).equals(schoolId);
    }

    /** used_flag=0: unused and unexpired only; school_id: valid there (general ones too); best first. */
    static Resp vouchers(Req r) {
        User u = r.user;
        if (u == null) {
            return Resp.fail(NEED_LOGIN);
        }
        String flag = r.param("used_flag");
        String school = r.param("school_id");
        boolean bySchool = !school.isEmpty() && !"null".equals(school);
        List<Voucher> list = new ArrayList<>();
        for (Voucher v : u.vouchers) {
            if ("0".equals(flag) && !usable(v, null)) {
                continue;
            }
            if ("1".equals(flag) && v.used == 0) {
                continue;
            }
            if (bySchool && v.schoolId != 0 && !String.valueOf(v.schoolId).equals(school)) {
                continue;
            }
            list.add(v);
        }
        long now = System.currentTimeMillis();
        list.sort((a, b) -> {
            boolean ua = a.used == 0 && a.expires >= now;
            boolean ub = b.used == 0 && b.expires >= now;
            if (ua != ub) {
                return ua ? -1 : 1;
            }
            return Double.compare(b.amount, a.amount);
        });
        List<JsonObject> out = new ArrayList<>();
        for (Voucher v : list) {
            out.add(voucherJson(v));
        }
        return Resp.okData(AccountApi.array(AccountApi.page(out, r, 10)));
    }

    /** Price and title of a thing to buy, or null if there is no such thing. */
    private static Object[] item(int type, String id) {
        if (type == TYPE_COURSE) {
            JsonObject c = s().courses.get(id);
            return c == null ? null : new Object[]{(double) Store.num(c, "price"), "课程《" + Store.str(c, "title") + "》",
                    s().schoolOf(Store.str(c, "exam_category_id"))};
        }
        if (type == TYPE_PAPER) {
            JsonObject p = s().papers.get(id);
            return p == null ? null : new Object[]{(double) Store.num(p, "price"), "试卷《" + Store.str(p, "title") + "》",
                    s().schoolOf(Store.str(p, "exam_category_id"))};
        }
        if (type == TYPE_STAMINA) {
            JsonObject packs = s().seed.getAsJsonObject("stamina").getAsJsonObject("packages");
            JsonElement p = packs.get(id);
            return p == null ? null : new Object[]{(double) Store.num(p, "price"), Store.num(p, "count") + "体力值", null};
        }
        return null;
    }

    static Resp order(Req r) {
        User u = r.user;
        if (u == null) {
            return Resp.fail(NEED_LOGIN);
        }
        int type = r.intParam("type", -1);
        String id = r.param("id");
        Object[] item = item(type, id);
        if (item == null) {
            return Resp.fail("商品不存在");
        }
        double price = (Double) item[0];
        if (Math.abs(r.doubleParam("price", -1) - price) > 0.001) {
            return Resp.fail("商品价格已变动，请刷新后重试");
        }
        if (type == TYPE_COURSE && u.courses.contains(id) || type == TYPE_PAPER && u.papers.contains(id)) {
            return Resp.fail("您已购买，无需重复购买");
        }
        if (type != TYPE_STAMINA && price <= 0) {
            return Resp.fail("免费内容无需购买");
        }
        Order o = new Order();
        o.no = s().nextId("D");
        o.userId = u.id;
        o.type = type;
        o.itemId = id;
        o.title = (String) item[1];
        o.price = price;
        s().orders.put(o.no, o);
        JsonObject d = new JsonObject();
        d.addProperty("order_no", o.no);
        return Resp.okData(d);
    }

    /** Pays an order from the balance (minus a valid voucher) and hands over what was bought. */
    static Resp payback(Req r) {
        User u = r.user;
        if (u == null) {
            return Resp.fail(NEED_LOGIN);
        }
        Order o = s().orders.get(r.param("order_no"));
        if (o == null || !o.userId.equals(u.id)) {
            return Resp.fail("订单不存在");
        }
        if (o.paid) {
            JsonObject d = new JsonObject();
            d.addProperty("money", Store.round(u.money));
            return Resp.okData(d);
        }
        Voucher voucher = null;
        String couponId = r.param("coupon_item_id");
        if (!couponId.isEmpty()) {
            for (Voucher v : u.vouchers) {
                if (String.valueOf(v.id).equals(couponId)) {
                    voucher = v;
                }
            }
            Object[] item = item(o.type, o.itemId);
            if (voucher == null || !usable(voucher, item == null ? null : (String) item[2])) {
                return Resp.fail("代金券不可用");
            }
        }
        double due = Store.round(Math.max(0, o.price - (voucher == null ? 0 : voucher.amount)));
        if (u.money + 0.0001 < due) {
            return Resp.fail("余额不足，请先充值");
        }
        u.money = Store.round(u.money - due);
        if (voucher != null) {
            voucher.used = System.currentTimeMillis();
        }
        o.paid = true;
        if (o.type == TYPE_COURSE) {
            u.courses.add(o.itemId);
        } else if (o.type == TYPE_PAPER) {
            u.papers.add(o.itemId);
        } else {
            int count = Store.num(s().seed.getAsJsonObject("stamina").getAsJsonObject("packages").get(o.itemId), "count");
            u.countBuy += count;
            AccountApi.addStamina(u, count, "购买体力值");
        }
        AccountApi.addBalance(u, -due, "购买" + o.title);
        JsonObject d = new JsonObject();
        d.addProperty("money", Store.round(u.money));
        return Resp.okData(d);
    }

    static Resp chargeList(Req r) {
        return Resp.okData(s().seed.getAsJsonArray("recharges"));
    }

    private static int tierGift(int amount) {
        for (JsonElement e : s().seed.getAsJsonArray("recharges")) {
            if (Store.num(e, "charge_amount") == amount) {
                return Store.num(e, "give_amount");
            }
        }
        return 0;
    }

    static Resp rechargeNo(Req r) {
        User u = r.user;
        if (u == null) {
            return Resp.fail(NEED_LOGIN);
        }
        int amount = r.intParam("amount", 0);
        int give = r.intParam("give_amount", 0);
        if (amount <= 0 || amount > 100000) {
            return Resp.fail("充值金额不正确");
        }
        if (give != tierGift(amount)) {
            return Resp.fail("赠送金额不正确");
        }
        Recharge rc = new Recharge();
        rc.no = s().nextId("R");
        rc.userId = u.id;
        rc.amount = amount;
        rc.give = give;
        s().recharges.put(rc.no, rc);
        JsonObject d = new JsonObject();
        d.addProperty("recharge_no", rc.no);
        return Resp.okData(d);
    }

    /** A charge object for the payment SDK; nothing is paid by creating it. */
    static Resp charge(Req r) {
        User u = r.user;
        if (u == null) {
            return Resp.fail(NEED_LOGIN);
        }
        Recharge rc = s().recharges.get(r.param("order_no"));
        if (rc == null || !rc.userId.equals(u.id) || rc.credited) {
            return Resp.fail("充值订单不存在");
        }
        if (r.intParam("amount", -1) != rc.amount * 100) {
            return Resp.fail("支付金额不正确");
        }
        String channel = r.param("channel");
        if (!"alipay".equals(channel) && !"wx".equals(channel) && !"upacp".equals(channel)) {
            return Resp.fail("不支持的支付方式");
        }
        rc.chargeId = "ch_" + Store.randomHex(12);
        s().charges.put(rc.chargeId, rc.no);
        JsonObject c = new JsonObject();
        c.addProperty("id", rc.chargeId);
        c.addProperty("object", "charge");
        c.addProperty("created", System.currentTimeMillis() / 1000);
        c.addProperty("livemode", false);
        c.addProperty("paid", false);
        c.addProperty("app", "app_study");
        c.addProperty("channel", channel);
        c.addProperty("order_no", rc.no);
        c.addProperty("amount", rc.amount * 100);
        c.addProperty("currency", "cny");
        c.addProperty("subject", "学习币充值");
        c.addProperty("body", rc.amount + "学习币");
        // The credential is an empty object and livemode is false, so unlike a charge from a live
        // payment service, this one holds no channel data the SDK could use to start a payment.
        c.add("credential", new JsonObject());
        return Resp.okData(c);
    }

    /**
     * Credits a recharge once its charge is reported paid (the app calls this only after the
     * payment SDK says so); each charge is credited once. Gives the bonus voucher of the tier.
     */
    static Resp recharge(Req r) {
        User u = r.user;
        if (u == null) {
            return Resp.fail(NEED_LOGIN);
        }
        String chargeId = r.param("charge_id");
        String no = s().charges.get(chargeId);
        Recharge rc = no == null ? null : s().recharges.get(no);
        if (rc == null || !rc.no.equals(r.param("charge_no")) || !rc.userId.equals(u.id)) {
            return Resp.fail("充值记录不存在");
        }
        if (!rc.credited) {
            rc.credited = true;
            u.money = Store.round(u.money + rc.amount);
            AccountApi.addBalance(u, rc.amount, "充值");
            if (rc.give > 0) {
                JsonObject cfg = s().seed.getAsJsonObject("voucher");
                Voucher v = new Voucher();
                v.id = s().nextInt();
                v.amount = rc.give;
                v.duration = Store.num(cfg, "active_duration");
                v.name = Store.str(cfg, "name");
                v.remark = Store.str(cfg, "remark");
                v.got = System.currentTimeMillis();
                v.expires = v.got + v.duration * DAY_MS;
                v.schoolId = 0;
                u.vouchers.add(v);
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("money", Store.round(u.money));
        return Resp.okData(d);
    }
}
