package com.garmetor.huikebao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.Map;

import static com.garmetor.huikebao.server.ServerState.s;

/** Account, settings and home page actions of the backend stand-in. */
class AccountActions {

    private static final String[] PAGE_KEYS = {"register_agreement_url", "stored_value_agreement_url",
            "goodsOrderRecord", "winningRecord", "couponDetails", "cardDetails", "store_details_url",
            "brand_story_url", "rolling_diagram_details_url", "exchange_record_url", "exchange_rules_url",
            "exchange_commodity_details_url", "noticeDetails", "moneyDetail", "orderDetails"};

    static void register(Map<String, BackendServer.Action> m, final ServerState st) {
        // 发送短信验证码 {phone, send_type register|forget} → data = send_id
        m.put("4001", r -> {
            String phone = phone(r.p("phone"));
            boolean known = st.userByPhone(phone) != null;
            if ("forget".equals(r.p("send_type")) && !known) {
                throw new Reply.Fail("该手机号尚未注册");
            }
            if (!"forget".equals(r.p("send_type")) && known) {
                throw new Reply.Fail("该手机号已注册");
            }
            String sendId = st.newId();
            st.sms.put(phone, new String[]{st.newCode(), sendId, r.p("send_type"), ""});
            return Reply.ok("验证码已发送", new JsonPrimitive(sendId));
        });
        // 校验短信验证码 {phone, send_id, verifiy_code}
        m.put("4002", r -> {
            String[] sms = st.sms.get(r.p("phone"));
            if (sms == null || (!r.p("send_id").isEmpty() && !sms[1].equals(r.p("send_id")))) {
                throw new Reply.Fail("请先获取验证码");
            }
            if (!sms[0].equals(r.p("verifiy_code"))) {
                throw new Reply.Fail("验证码错误");
            }
            sms[3] = "1";
            return Reply.ok("验证成功", null);
        });
        // 注册 {phone, nickname, sex, birthday_type, birthday, pwd, invitation_code} (the phone must have passed 4002)
        m.put("4003", r -> {
            String phone = verified(st, r.p("phone"), "register");
            password(r.p("pwd"));
            if (st.userByPhone(phone) != null) {
                throw new Reply.Fail("该手机号已注册");
            }
            User u = new User(st.newId(), phone, r.p("pwd"));
            u.nickname = r.p("nickname");
            u.sex = r.p("sex");
            u.birthday = r.p("birthday");
            u.birthday_type = r.p("birthday_type");
            u.invitation_code = r.p("invitation_code");
            u.token = st.newToken();
            st.users.put(u.id, u);
            st.sms.remove(phone);
            // 礼包 {base, birthday}: the new-member coupons, and the birthday ones when the birthday falls in this month
            JsonObject gift = new JsonObject();
            gift.add("base", grantGift(st, u, "gift_coupons"));
            boolean birthdayMonth = u.birthday.length() >= 7
                    && u.birthday.substring(5, 7).equals(ServerState.date(System.currentTimeMillis()).substring(5, 7));
            gift.add("birthday", birthdayMonth ? grantGift(st, u, "birthday_coupons") : new JsonArray());
            int gifts = gift.getAsJsonArray("base").size() + gift.getAsJsonArray("birthday").size();
            st.notice(u, "system", "欢迎加入", "注册成功，" + gifts + "张优惠券已放入你的账户中");
            JsonObject data = u.login();
            data.addProperty("coupon", gift.toString());
            return Reply.ok("注册成功", data);
        });
        // 登录 {phone, pwd} → the user fields, with a new token
        m.put("4004", r -> {
            User u = st.userByPhone(r.p("phone"));
            if (u == null || !u.pwd.equals(r.p("pwd"))) {
                throw new Reply.Fail("手机号或密码错误");
            }
            u.token = st.newToken();
            return Reply.ok("登录成功", u.login());
        });
        // 重置登录密码 {username, verifiy_code, pwd} after 4001/4002 with send_type forget
        m.put("4005", r -> {
            String[] sms = st.sms.get(r.p("username"));
            if (sms == null || !sms[0].equals(r.p("verifiy_code"))) {
                throw new Reply.Fail("验证码错误");
            }
            User u = st.userByPhone(verified(st, r.p("username"), "forget"));
            if (u == null) {
                throw new Reply.Fail("该手机号尚未注册");
            }
            u.pwd = password(r.p("pwd"));
            u.token = null;
            st.sms.remove(u.username);
            return Reply.ok("密码已重置，请重新登录", null);
        });
        // 修改登录密码 {user_id, token, old_pwd, pwd}
        m.put("4006", r -> {
            User u = r.user();
            if (!u.pwd.equals(r.p("old_pwd"))) {
                throw new Reply.Fail("原密码错误");
            }
            u.pwd = password(r.p("pwd"));
            return Reply.ok("密码修改成功", null);
        });
        // 设置/重置支付密码 {user_id, token, pwd (the login password), pay_password (6 digits)}
        m.put("4007", r -> {
            User u = r.user();
            if (!u.pwd.equals(r.p("pwd"))) {
                throw new Reply.Fail("登录密码错误");
            }
            if (!r.p("pay_password").matches("\\d{6}")) {
                throw new Reply.Fail("支付密码为6位数字");
            }
            u.payPwd = r.p("pay_password");
            return Reply.ok("支付密码设置成功", null);
        });
        // 修改昵称 {user_id, token, nickname} → data.nickname
        m.put("4008", r -> {
            User u = r.user();
            u.nickname = r.need("nickname", "昵称不能为空");
            JsonObject data = new JsonObject();
            data.addProperty("nickname", u.nickname);
            return Reply.ok("昵称修改成功", data);
        });
        // 版本检查 {version} → data {version, url, content, force "0"|"1", update "0"|"1"}
        m.put("4009", r -> {
            JsonObject v = st.seed.getAsJsonObject("version").deepCopy();
            v.addProperty("update", newer(s(v, "version"), r.p("version")) ? "1" : "0");
            return Reply.ok(s(v, "update").equals("1") ? "发现新版本" : "已是最新版本", v);
        });
        // 修改性别 {user_id, sex, token} → data.sex (shown as is)
        m.put("4010", r -> {
            User u = r.user();
            u.sex = r.need("sex", "请选择性别");
            JsonObject data = new JsonObject();
            data.addProperty("sex", User.sexLabel(u.sex));
            return Reply.ok("修改成功", data);
        });
        // 设置：WholeUrlUtil 的网页地址, and my_share {shareUrl, share{title, introduce, content, score, shareImg}}
        m.put("4011", r -> {
            JsonObject data = new JsonObject();
            for (String key : PAGE_KEYS) {
                data.addProperty(key, st.pageUrl(key) + ("noticeDetails".equals(key) ? "?id=" : ""));
            }
            JsonObject share = st.seed.getAsJsonObject("share").deepCopy();
            share.addProperty("score", st.seed.get("share_points").getAsString());
            share.addProperty("shareImg", st.img("share"));
            JsonObject myShare = new JsonObject();
            myShare.addProperty("shareUrl", st.pageUrl("share"));
            myShare.add("share", share);
            data.add("my_share", myShare);
            return Reply.ok("", data);
        });
        // 更换手机号 {phone (new, passed 4002), user_id, token, birthday_type, birthday}
        m.put("4013", r -> {
            User u = r.user();
            if (!u.birthday.equals(r.p("birthday"))
                    || !User.calendarLabel(u.birthday_type).equals(User.calendarLabel(r.p("birthday_type")))) {
                throw new Reply.Fail("身份验证失败");
            }
            String phone = verified(st, r.p("phone"), "register");
            if (st.userByPhone(phone) != null) {
                throw new Reply.Fail("该手机号已注册");
            }
            u.username = phone;
            st.sms.remove(phone);
            return Reply.ok("手机号修改成功", null);
        });
        // 启动页 → data [{id, pic}]
        m.put("4015", r -> Reply.ok("", st.list("start_pages")));
        // 退出登录
        m.put("4025", r -> {
            r.user().token = null;
            return Reply.ok("已退出登录", null);
        });
        // 首页 (HomePageBean); money_data only for a logged-in user
        m.put("1001", r -> {
            JsonObject roll = new JsonObject();
            roll.add("rolling_diagram", st.list("banners"));
            roll.addProperty("rolling_diagram_details_url", st.pageUrl("rolling_diagram_details_url"));
            JsonObject data = new JsonObject();
            data.add("rolling_diagram", roll);
            data.add("rolling_subtitles", st.list("subtitles"));
            data.add("function_list", st.list("functions"));
            if (r.user != null) {
                data.add("money_data", moneyData(st, r.user));
            }
            return Reply.ok("", data);
        });
        // 门店 (ShopBean) {store_details_url, brand_story_url, store_list}
        m.put("1002", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("store_details_url", st.pageUrl("store_details_url"));
            data.addProperty("brand_story_url", st.pageUrl("brand_story_url"));
            data.add("store_list", st.list("stores"));
            return Reply.ok("", data);
        });
        // 积分商城 (MallBean) {integral, exchange_record, exchange_rules, exchange_commodity_details, exchange_list}
        m.put("1015", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("integral", String.valueOf(r.user().points));
            data.addProperty("exchange_record", st.pageUrl("exchange_record_url"));
            data.addProperty("exchange_rules", st.pageUrl("exchange_rules_url"));
            data.addProperty("exchange_commodity_details", st.pageUrl("exchange_commodity_details_url"));
            data.add("exchange_list", st.list("exchange_goods"));
            return Reply.ok("", data);
        });
        // 积分商城兑换 {exchange_id}: takes the points (and the money part from the balance) and one from stock
        m.put("1025", r -> {
            User u = r.user();
            JsonObject goods = st.find("exchange_goods", r.need("exchange_id", "请选择商品"), "商品不存在");
            int score = Req.num(s(goods, "need_score"), 0);
            BigDecimal cash = ServerState.dec(s(goods, "need_money"));
            int left = Req.num(s(goods, "surplus_num"), 0);
            if (left < 1) {
                throw new Reply.Fail("商品已兑完");
            }
            if (u.points < score) {
                throw new Reply.Fail("积分不足");
            }
            if (u.money.compareTo(cash) < 0) {
                throw new Reply.Fail("余额不足");
            }
            goods.addProperty("surplus_num", String.valueOf(left - 1));
            st.points(u, -score, "兑换", s(goods, "goods_name"));
            if (cash.signum() > 0) {
                u.money = u.money.subtract(cash);
                st.record(u, "5", cash.negate(), BigDecimal.ZERO, "积分商城");
            }
            JsonObject data = new JsonObject();
            data.addProperty("integral", String.valueOf(u.points));
            return Reply.ok("兑换成功，" + s(goods, "goods_name") + "已放入你的账户", data);
        });
    }

    /** Grants the coupon kinds listed under the seed key; the LibaoInfoDetailBean of each. */
    private static JsonArray grantGift(ServerState st, User u, String key) {
        JsonArray list = new JsonArray();
        for (JsonElement kind : st.list(key)) {
            JsonObject c = st.grantCoupon(u, kind.getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("title", s(c, "title"));
            item.addProperty("money", s(c, "money"));
            item.addProperty("type", s(c, "coupon_type"));
            item.addProperty("need_consume", s(c, "need_consume"));
            list.add(item);
        }
        return list;
    }

    /** money_data of the home page: balance, points and the amount of valid coupons. */
    private static JsonObject moneyData(ServerState st, User u) {
        st.expire(u);
        BigDecimal giftMoney = BigDecimal.ZERO;
        for (JsonObject c : u.coupons) {
            if ("1".equals(s(c, "state"))) {
                giftMoney = giftMoney.add(ServerState.dec(s(c, "money")));
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("money", ServerState.money(u.money));
        d.addProperty("gift_money", ServerState.money(giftMoney));
        d.addProperty("integral", String.valueOf(u.points));
        return d;
    }

    static String phone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new Reply.Fail("请输入有效的11位手机号码");
        }
        return phone;
    }

    /** The phone, if 4002 has checked the code that 4001 sent for that purpose. */
    private static String verified(ServerState st, String phone, String sendType) {
        String[] sms = st.sms.get(phone);
        if (sms == null || !"1".equals(sms[3]) || !sendType.equals(sms[2])) {
            throw new Reply.Fail("请先验证手机号");
        }
        return phone;
    }

    private static String password(String pwd) {
        if (pwd.length() < 6) {
            throw new Reply.Fail("密码不能少于6位");
        }
        return pwd;
    }

    /** Whether version a is later than b, comparing the dotted numbers. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Req.num(i < x.length ? x[i] : "0", 0) - Req.num(i < y.length ? y[i] : "0", 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }
}
