/*
 * Builds the in-memory state from seed.json on the class path, after replacing "{host}" with this
 * server's address. Seeded stores, goods, coupons, prizes and similar records are indexed by id in
 * byId. Each seeded user is then built, and a bill's coupon_kind is linked to the coupon that user
 * was granted. Ids come from a counter that starts at 1000, and SMS codes and tokens come from
 * SecureRandom. Coupons, point records, balance records, notices and messages are each inserted at
 * the front of the user's list, so the newest comes first. paidOutside finishes an order
 * (paymentStatus 1 to 2) or a pending recharge (state 2 to 1). For a recharge it adds cash plus
 * gift to the balance and grants any bonus points or coupon.
 */
package com.garmetor.huikebao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The backend stand-in's in-memory state. It starts from seed.json (next to this class on the
 * class path): stores with their desks, categories and goods, mall goods, coupon kinds, the
 * stored-value cards, the prize wheel, home page and start images, page texts, and one demo
 * user. "{host}" in the seed stands for this server's own address.
 */
class ServerState {
    static final long DAY = 24L * 3600 * 1000;

    final String host;
    final JsonObject seed;
    final Map<String, User> users = new LinkedHashMap<>();
    /** Every record that has an id (seeded or made since), for lookups and its web page. */
    final Map<String, JsonObject> byId = new HashMap<>();
    /** phone → {code, send_id, send_type, "1" once 4002 has checked it}. */
    final Map<String, String[]> sms = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Random random = new Random();
    private final SecureRandom codes = new SecureRandom();
    private int nextId = 1000;

    ServerState(String host) {
        this.host = host;
        seed = JsonParser.parseString(readSeed().replace("{host}", host)).getAsJsonObject();
        for (String key : new String[]{"stores", "categories", "goods", "mall_goods", "coupons", "prizes"}) {
            for (JsonElement e : seed.getAsJsonArray(key)) {
                track(e.getAsJsonObject());
            }
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            seedUser(e.getAsJsonObject());
        }
    }

    private static String readSeed() {
        try (InputStream in = ServerState.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed.json is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void seedUser(JsonObject o) {
        User u = new User(s(o, "id"), s(o, "username"), s(o, "pwd"));
        u.nickname = s(o, "nickname");
        u.sex = s(o, "sex");
        u.birthday = s(o, "birthday");
        u.birthday_type = s(o, "birthday_type");
        u.payPwd = s(o, "pay_password");
        u.user_img = s(o, "user_img");
        u.money = dec(s(o, "money"));
        u.points = Req.num(s(o, "points"), 0);
        users.put(u.id, u);
        for (JsonElement c : o.getAsJsonArray("coupons")) {
            grantCoupon(u, c.getAsString());
        }
        fill(u, o, "bills", u.bills);
        for (JsonObject b : u.bills) {
            for (JsonObject c : u.coupons) {
                // a seeded bill names the kind of coupon the cashier applied: it is the user's one
                if (!s(b, "coupon_kind").isEmpty() && s(c, "coupon_id").equals(s(b, "coupon_kind"))) {
                    b.addProperty("coupon_id", s(c, "id"));
                    b.addProperty("coupon_name", s(c, "title"));
                }
            }
        }
        fill(u, o, "addresses", u.addresses);
        fill(u, o, "notices", u.notices);
        fill(u, o, "msgs", u.msgs);
        fill(u, o, "message_records", u.messageRecords);
        fill(u, o, "comments", u.comments);
    }

    private void fill(User u, JsonObject o, String key, List<JsonObject> list) {
        for (JsonElement e : o.getAsJsonArray(key)) {
            JsonObject r = e.getAsJsonObject();
            r.addProperty("user_id", u.id);
            list.add(track(r));
        }
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    /** A fresh code for 4001; never a fixed one. */
    String newCode() {
        return String.format("%06d", codes.nextInt(1000000));
    }

    String newToken() {
        return Long.toHexString(codes.nextLong()) + Long.toHexString(codes.nextLong());
    }

    JsonObject track(JsonObject record) {
        byId.put(s(record, "id"), record);
        return record;
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.username.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    JsonArray list(String key) {
        return seed.getAsJsonArray(key);
    }

    /** A seed record of that list by id, or a refusal. */
    JsonObject find(String key, String id, String reason) {
        for (JsonElement e : list(key)) {
            if (s(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Reply.Fail(reason);
    }

    /** One of the user's records by id, or a refusal. */
    static JsonObject own(List<JsonObject> list, String id, String reason) {
        for (JsonObject o : list) {
            if (s(o, "id").equals(id)) {
                return o;
            }
        }
        throw new Reply.Fail(reason);
    }

    String img(String name) {
        return host + "/img/" + name + ".png";
    }

    String pageUrl(String key) {
        return host + "/page/" + key;
    }

    String pageTitle(String key) {
        JsonObject page = seed.getAsJsonObject("pages").getAsJsonObject(key);
        return page == null ? key : s(page, "title");
    }

    String pageText(String key) {
        JsonObject page = seed.getAsJsonObject("pages").getAsJsonObject(key);
        return page == null ? "" : s(page, "text");
    }

    /** Gives the user a coupon of that kind, valid from today for the kind's days, and tells them. */
    JsonObject grantCoupon(User u, String kindId) {
        JsonObject kind = find("coupons", kindId, "优惠券不存在");
        JsonObject c = new JsonObject();
        c.addProperty("id", newId());
        c.addProperty("coupon_id", kindId);
        for (String k : new String[]{"type", "coupon_type", "title", "money", "discount_val", "need_consume", "storename"}) {
            c.addProperty(k, s(kind, k));
        }
        long from = System.currentTimeMillis();
        c.addProperty("start_date", date(from));
        c.addProperty("end_date", date(from + Req.num(s(kind, "days"), 30) * DAY));
        c.addProperty("trade_time", time(from));
        c.addProperty("state", "1");
        c.addProperty("use_time", "");
        c.addProperty("user_id", u.id);
        u.coupons.add(0, track(c));
        message(u, "coupon", "0", "1", kindId, "获得优惠券", "您获得了一张" + s(kind, "title") + "，请在有效期内使用");
        return c;
    }

    /** Marks coupons past their end date expired (state 5). */
    void expire(User u) {
        String today = date(System.currentTimeMillis());
        for (JsonObject c : u.coupons) {
            if ("1".equals(s(c, "state")) && s(c, "end_date").compareTo(today) < 0) {
                c.addProperty("state", "5");
                message(u, "coupon", "1", "5", s(c, "coupon_id"), "优惠券已过期", "您的" + s(c, "title") + "已过期");
            }
        }
    }

    void points(User u, int delta, String type, String more) {
        u.points += delta;
        JsonObject r = new JsonObject();
        r.addProperty("type", type);
        r.addProperty("more", more);
        r.addProperty("score", (delta >= 0 ? "+" : "") + delta);
        r.addProperty("score_time", now());
        u.pointRecords.add(0, r);
    }

    /** A balance change (1012): type 1 recharge, 5 consume, 6 mall consume, 7 mall refund. */
    void record(User u, String type, BigDecimal cash, BigDecimal gift, String store) {
        JsonObject r = new JsonObject();
        r.addProperty("id", newId());
        r.addProperty("type", type);
        r.addProperty("cash", money(cash));
        r.addProperty("gift", money(gift));
        r.addProperty("store", store);
        r.addProperty("recordTime", now());
        r.addProperty("balance", money(u.money));
        r.addProperty("user_id", u.id);
        u.records.add(0, track(r));
    }

    void notice(User u, String type, String title, String content) {
        JsonObject n = new JsonObject();
        n.addProperty("id", newId());
        n.addProperty("type", type);
        n.addProperty("title", title);
        n.addProperty("content", content);
        n.addProperty("createtime", now());
        n.addProperty("user_id", u.id);
        u.notices.add(0, track(n));
    }

    /** A message of the message centre's "coupon" or "system" list (1034). */
    void message(User u, String category, String type, String state, String couponId, String title, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("id", newId());
        m.addProperty("category", category);
        m.addProperty("type", type);
        m.addProperty("state", state);
        m.addProperty("coupon_id", couponId);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("createtime", now());
        m.addProperty("read", "0");
        m.addProperty("user_id", u.id);
        u.msgs.add(0, track(m));
    }

    /** The payment platform's notice for an order or recharge paid outside (Alipay, WeChat). */
    boolean paidOutside(String id) {
        JsonObject r = byId.get(id);
        User u = r == null ? null : users.get(s(r, "user_id"));
        if (u == null || s(r, "pay_way").isEmpty()) {
            return false;
        }
        if (u.orders.contains(r) && "1".equals(s(r, "paymentStatus")) && !"3".equals(s(r, "status"))) {
            r.addProperty("paymentStatus", "2");
            r.addProperty("paymentCode", s(r, "pay_way"));
            notice(u, "order", "订单支付成功", "订单" + s(r, "code") + "已支付" + s(r, "tatal") + "元");
            return true;
        }
        if (u.bills.contains(r) && "recharge".equals(s(r, "type")) && "2".equals(s(r, "state"))) {
            BigDecimal cash = dec(s(r, "recharge_money")), gift = dec(s(r, "recharge_gift_money"));
            r.addProperty("state", "1");
            u.money = u.money.add(cash).add(gift);
            record(u, "1", cash, gift, "线上充值");
            int score = Req.num(s(r, "recharge_gift_score"), 0);
            if (score > 0) {
                points(u, score, "充值赠送", "订单" + s(r, "order_number"));
            }
            if (!s(r, "coupon_kind").isEmpty()) {
                grantCoupon(u, s(r, "coupon_kind"));
            }
            notice(u, "recharge", "充值成功", "储值卡充值" + s(r, "recharge_money") + "元已到账");
            return true;
        }
        return false;
    }

    /**
     * The pay password as the app's AES128Util sends it: AES/CBC/PKCS5Padding, key and iv are the
     * UTF-8 bytes of the given strings cut or zero-padded to 16, Base64 text. Null if it is not.
     */
    static String decrypt(String text, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"),
                    new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16)));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static BigDecimal dec(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }
}
