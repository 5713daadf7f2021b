/*
 * Registers wallet action handlers, keyed by action code, that read and change the requesting
 * user's in-memory data held by ServerState: coupons, bills, balance records, points, the sign-in
 * streak and prize wheel draws. The bill helper creates unpaid bills (state "2"), puts them at the
 * front of the user's bills and passes them to st.track. Handlers 1009, 1022 and 1039 later look
 * these bills up again, with 1009 and 1022 searching the user's bills and 1039 going through
 * st.byId.
 */
package com.garmetor.huikebao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.garmetor.huikebao.server.ServerState.dec;
import static com.garmetor.huikebao.server.ServerState.money;
import static com.garmetor.huikebao.server.ServerState.s;

/** Balance, stored-value card, in-store bill, coupon, points, sign-in and prize wheel actions. */
class WalletActions {

    static void register(Map<String, BackendServer.Action> m, final ServerState st) {
        // 我的券 {coupon_type "2" 抵扣 | "1" 实物, pageNo, pageSize}: the usable ones
        m.put("1006", r -> Reply.ok("", r.page(coupons(st, r.user(), r.p("coupon_type"), "1"))));
        // 失效券 {type "1" used | "2" expired, pageNo}
        m.put("1026", r -> Reply.ok("", r.page(coupons(st, r.user(), null, "1".equals(r.p("type")) ? "4" : "5"))));
        // 门店 → data [{id, name, …}]
        m.put("1007", r -> {
            r.user();
            return Reply.ok("", st.list("stores"));
        });
        // 门店桌号 {store_id} → data [{id, name}]
        m.put("1008", r -> {
            r.user();
            return Reply.ok("", st.find("stores", r.p("store_id"), "门店不存在").getAsJsonArray("desks"));
        });
        // 实物券下单 {coupon_id, store_id, desk_id, mobile}
        m.put("1023", r -> {
            User u = r.user();
            st.expire(u);
            JsonObject coupon = null;
            for (JsonObject c : u.coupons) {
                if ((s(c, "id").equals(r.p("coupon_id")) || s(c, "coupon_id").equals(r.p("coupon_id")))
                        && "1".equals(s(c, "state")) && "1".equals(s(c, "coupon_type"))) {
                    coupon = c;
                    break;
                }
            }
            if (coupon == null) {
                throw new Reply.Fail("该券不可用");
            }
            JsonObject store = st.find("stores", r.p("store_id"), "请选择门店");
            JsonObject desk = ServerState.own(ShopActions.objects(store.getAsJsonArray("desks")), r.p("desk_id"), "请选择桌号");
            useCoupon(st, u, coupon);
            JsonObject bill = bill(st, u, store, s(desk, "name"), "0.00", "0.00", coupon);
            bill.addProperty("state", "1");
            bill.addProperty("mobile", r.p("mobile"));
            return Reply.ok("下单成功，请等待服务员上菜", null);
        });
        // 待支付账单 → data (the bill) or "" when there is none ({} when refused)
        m.put("1009", r -> {
            for (JsonObject b : r.user().bills) {
                if ("consume".equals(s(b, "type")) && "2".equals(s(b, "state"))) {
                    return Reply.ok("", b);
                }
            }
            return Reply.ok("暂无待支付账单", new JsonPrimitive(""));
        });
        // 余额支付账单 {order_number, aesPassword}: 3 = wrong pay password
        m.put("1022", r -> {
            User u = r.user();
            JsonObject b = null;
            for (JsonObject bill : u.bills) {
                if (s(bill, "order_number").equals(r.p("order_number")) && "consume".equals(s(bill, "type"))) {
                    b = bill;
                }
            }
            if (b == null || !"2".equals(s(b, "state"))) {
                throw new Reply.Fail("账单不存在或已支付");
            }
            ShopActions.checkPayPassword(u, ServerState.decrypt(r.p("aesPassword"), "YOUR_AES_KEY", "YOUR_AES_IV"));
            BigDecimal due = dec(s(b, "real_consume_money"));
            if (u.money.compareTo(due) < 0) {
                throw new Reply.Fail("余额不足，请先充值");
            }
            u.money = u.money.subtract(due);
            b.addProperty("state", "1");
            st.record(u, "5", due.negate(), BigDecimal.ZERO, s(b, "store_name"));
            JsonObject coupon = st.byId.get(s(b, "coupon_id"));
            if (coupon != null && u.coupons.contains(coupon)) {
                useCoupon(st, u, coupon);
            }
            return Reply.ok("支付成功", b);
        });
        // 余额 → data {money}
        m.put("1028", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("money", money(r.user().money));
            return Reply.ok("", data);
        });
        // 余额明细 {pageNo}
        m.put("1012", r -> Reply.ok("", r.page(r.user().records)));
        // 积分 {pageNo} → data {url, score, list}
        m.put("1014", r -> {
            User u = r.user();
            JsonObject data = new JsonObject();
            data.addProperty("url", st.pageUrl("winningRecord"));
            data.addProperty("score", String.valueOf(u.points));
            data.add("list", r.page(u.pointRecords));
            return Reply.ok("", data);
        });
        // 分享 {type, id}: points once a day for each shared thing
        m.put("1029", r -> {
            User u = r.user();
            if (u.shares.add(ServerState.date(System.currentTimeMillis()) + r.p("type") + r.p("id"))) {
                st.points(u, st.seed.get("share_points").getAsInt(), "分享", "分享奖励");
                return Reply.ok("分享成功，积分已到账", null);
            }
            return Reply.ok("今天已分享过", null);
        });
        // 储值卡 → data {recharge_type, team}
        m.put("1037", r -> {
            r.user();
            return Reply.ok("", st.seed.getAsJsonObject("cards"));
        });
        // 充值下单 {recharge_type, recharge_id, recharge_num, recommend_code}
        m.put("1038", r -> {
            User u = r.user();
            JsonObject cards = st.seed.getAsJsonObject("cards");
            if (!s(cards, "recharge_type").equals(r.p("recharge_type"))) {
                throw new Reply.Fail("充值方式有误");
            }
            JsonObject card = ServerState.own(ShopActions.objects(cards.getAsJsonArray("team")), r.p("recharge_id"), "请选择储值卡");
            BigDecimal num = new BigDecimal("1".equals(r.p("recharge_type")) ? Req.num(r.p("recharge_num"), 0) : 1);
            if (num.signum() <= 0) {
                throw new Reply.Fail("请选择数量");
            }
            JsonObject b = bill(st, u, null, "", money(dec(s(card, "recharge_money")).multiply(num)), "", null);
            b.addProperty("type", "recharge");
            b.addProperty("scene", "1");
            b.addProperty("store_name", "线上充值");
            b.addProperty("recharge_gift_money", money(dec(s(card, "recharge_gift_money")).multiply(num)));
            b.addProperty("recharge_gift_score", String.valueOf(Req.num(s(card, "recharge_gift_score"), 0) * num.intValue()));
            b.addProperty("coupon_name", s(card, "coupon_name"));
            b.addProperty("coupon_kind", s(card, "coupon_kind"));
            b.addProperty("recommend_code", r.p("recommend_code"));
            JsonObject recharge = new JsonObject();
            recharge.addProperty("order_id", s(b, "id"));
            for (String k : new String[]{"recharge_money", "recharge_gift_money", "recharge_gift_score"}) {
                recharge.addProperty(k, s(b, k));
            }
            // a card without a coupon sends no coupon_name
            if (!s(b, "coupon_name").isEmpty()) {
                recharge.addProperty("coupon_name", s(b, "coupon_name"));
            }
            recharge.addProperty("order_time", s(b, "createtime"));
            JsonObject data = new JsonObject();
            data.add("recharge", recharge);
            data.add("pay_type", st.seed.getAsJsonArray("recharge_pay_types"));
            return Reply.ok("", data);
        });
        // 充值支付 {order_id, pay_type wxpay|alipay} → data {pay_type, wxpay_data{msg} | alipay_data}
        m.put("1039", r -> {
            JsonObject b = st.byId.get(r.p("order_id"));
            if (b == null || !r.user().bills.contains(b) || !"recharge".equals(s(b, "type")) || !"2".equals(s(b, "state"))) {
                throw new Reply.Fail("订单不存在或已支付");
            }
            JsonObject data = new JsonObject();
            data.addProperty("pay_type", r.p("pay_type"));
            if ("wxpay".equals(r.p("pay_type"))) {
                JsonObject wx = new JsonObject();
                wx.add("msg", ShopActions.wxParams(st, s(b, "id")));
                data.add("wxpay_data", wx);
                b.addProperty("pay_way", "微信支付");
            } else if ("alipay".equals(r.p("pay_type"))) {
                data.addProperty("alipay_data", "app_id=" + s(st.seed.getAsJsonObject("pay"), "alipay_app_id")
                        + "&out_trade_no=" + s(b, "id") + "&total_amount=" + s(b, "recharge_money") + "&subject=储值卡充值");
                b.addProperty("pay_way", "支付宝支付");
            } else {
                throw new Reply.Fail("请选择支付方式");
            }
            return Reply.ok("", data);
        });
        // 转盘 → data {score, cost, list [{id, content}]}
        m.put("1005", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : st.list("prizes")) {
                JsonObject p = new JsonObject();
                p.addProperty("id", s(e.getAsJsonObject(), "id"));
                p.addProperty("content", s(e.getAsJsonObject(), "content"));
                list.add(p);
            }
            JsonObject data = new JsonObject();
            data.addProperty("score", String.valueOf(r.user().points));
            data.addProperty("cost", st.seed.get("spin_cost").getAsString());
            data.add("list", list);
            return Reply.ok("", data);
        });
        // 抽奖: spends cost points, draws by the prizes' weights → data {id, content, win "1"|"0", score}
        m.put("1010", r -> {
            User u = r.user();
            int cost = st.seed.get("spin_cost").getAsInt();
            if (u.points < cost) {
                throw new Reply.Fail("积分不足");
            }
            st.points(u, -cost, "幸运转盘", "抽奖消耗");
            int total = 0;
            for (JsonElement e : st.list("prizes")) {
                total += e.getAsJsonObject().get("weight").getAsInt();
            }
            int x = st.random.nextInt(total);
            JsonObject prize = null;
            for (JsonElement e : st.list("prizes")) {
                prize = e.getAsJsonObject();
                x -= prize.get("weight").getAsInt();
                if (x < 0) {
                    break;
                }
            }
            boolean win = !s(prize, "score").isEmpty() || !s(prize, "coupon").isEmpty();
            if (!s(prize, "score").isEmpty()) {
                st.points(u, Req.num(s(prize, "score"), 0), "幸运转盘", "抽中" + s(prize, "content"));
            } else if (!s(prize, "coupon").isEmpty()) {
                st.grantCoupon(u, s(prize, "coupon"));
            }
            JsonObject data = new JsonObject();
            data.addProperty("id", s(prize, "id"));
            data.addProperty("content", s(prize, "content"));
            data.addProperty("win", win ? "1" : "0");
            data.addProperty("score", String.valueOf(u.points));
            return Reply.ok(win ? "恭喜您抽中" + s(prize, "content") : "很遗憾，没有抽中", data);
        });
        // 签到周 → data {days, signed "1"|"0", list [{title, sign}] ×7}
        m.put("1011", r -> {
            User u = r.user();
            boolean today = u.lastSign.equals(day(0));
            int days = today || u.lastSign.equals(day(-1)) ? u.signDays : 0;
            int shown = days == 0 ? 0 : (days - 1) % 7 + 1;
            if (!today && shown == 7) {
                shown = 0;
            }
            JsonArray list = new JsonArray();
            for (int i = 1; i <= 7; i++) {
                JsonObject d = new JsonObject();
                d.addProperty("title", "第" + i + "天");
                d.addProperty("sign", i <= shown);
                list.add(d);
            }
            JsonObject data = new JsonObject();
            data.addProperty("days", String.valueOf(days));
            data.addProperty("signed", today ? "1" : "0");
            data.add("list", list);
            return Reply.ok("", data);
        });
        // 签到: sign_points a day, sign_bonus more on every 7th day in a row → data {days, points, score}
        m.put("1013", r -> {
            User u = r.user();
            if (u.lastSign.equals(day(0))) {
                throw new Reply.Fail("今天已经签到过了");
            }
            u.signDays = u.lastSign.equals(day(-1)) ? u.signDays + 1 : 1;
            u.lastSign = day(0);
            int earned = st.seed.get("sign_points").getAsInt() + (u.signDays % 7 == 0 ? st.seed.get("sign_bonus").getAsInt() : 0);
            st.points(u, earned, "签到", "连续签到" + u.signDays + "天");
            JsonObject data = new JsonObject();
            data.addProperty("days", String.valueOf(u.signDays));
            data.addProperty("points", String.valueOf(earned));
            data.addProperty("score", String.valueOf(u.points));
            return Reply.ok("签到成功，获得" + earned + "积分", data);
        });
    }

    private static String day(int offset) {
        return ServerState.date(System.currentTimeMillis() + offset * ServerState.DAY);
    }

    /** The user's coupons in that state (and of that coupon_type, unless null). */
    private static List<JsonObject> coupons(ServerState st, User u, String couponType, String state) {
        st.expire(u);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : u.coupons) {
            if (state.equals(s(c, "state")) && (couponType == null || couponType.equals(s(c, "coupon_type")))) {
                out.add(c);
            }
        }
        return out;
    }

    private static void useCoupon(ServerState st, User u, JsonObject coupon) {
        coupon.addProperty("state", "4");
        coupon.addProperty("use_time", ServerState.now());
        st.message(u, "coupon", "1", "4", s(coupon, "coupon_id"), "优惠券已使用", "您的" + s(coupon, "title") + "已使用");
    }

    /** A new record of 4022 (in-store bill or recharge), unpaid (state 2). */
    static JsonObject bill(ServerState st, User u, JsonObject store, String desk, String amount, String due, JsonObject coupon) {
        JsonObject b = new JsonObject();
        b.addProperty("id", st.newId());
        b.addProperty("type", "consume");
        b.addProperty("scene", "0");
        b.addProperty("order_number", ServerState.now().replaceAll("\\D", "") + s(b, "id"));
        b.addProperty("store_id", s(store, "id"));
        b.addProperty("store_name", s(store, "name"));
        b.addProperty("desk_name", desk);
        b.addProperty("consume_moeny", amount);
        b.addProperty("real_consume_money", due.isEmpty() ? amount : due);
        b.addProperty("recharge_money", amount);
        b.addProperty("coupon_id", s(coupon, "id"));
        b.addProperty("coupon_name", s(coupon, "title"));
        b.addProperty("state", "2");
        b.addProperty("createtime", ServerState.now());
        b.addProperty("user_id", u.id);
        u.bills.add(0, st.track(b));
        return b;
    }
}
