package com.garmetor.huikebao.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** One account of the backend stand-in and everything it owns; lists hold the newest first. */
class User {
    final String id;
    String username, pwd, nickname = "", sex = "", birthday = "", birthday_type = "", token, user_img = "",
            invitation_code = "", payPwd = "", lastSign = "";
    BigDecimal money = BigDecimal.ZERO;
    int points, signDays;
    final List<JsonObject> addresses = new ArrayList<>(), coupons = new ArrayList<>(), cart = new ArrayList<>(),
            orders = new ArrayList<>(), bills = new ArrayList<>(), records = new ArrayList<>(),
            pointRecords = new ArrayList<>(), notices = new ArrayList<>(), msgs = new ArrayList<>(),
            messageRecords = new ArrayList<>(), comments = new ArrayList<>();
    final Set<String> readNotices = new HashSet<>(), hiddenBills = new HashSet<>(), shares = new HashSet<>();

    User(String id, String username, String pwd) {
        this.id = id;
        this.username = username;
        this.pwd = pwd;
    }

    /** The user fields that register (4003) and login (4004) hand to the app. */
    JsonObject login() {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("username", username);
        o.addProperty("nickname", nickname);
        o.addProperty("sex", sexLabel(sex));
        o.addProperty("birthday", birthday);
        o.addProperty("birthday_type", calendarLabel(birthday_type));
        o.addProperty("token", token);
        o.addProperty("user_img", user_img);
        return o;
    }

    /** What a test may read: the account's figures. */
    JsonObject summary() {
        JsonObject o = login();
        o.addProperty("money", ServerState.money(money));
        o.addProperty("integral", String.valueOf(points));
        o.addProperty("coupons", coupons.size());
        o.addProperty("orders", orders.size());
        o.addProperty("bills", bills.size());
        o.addProperty("cart", cart.size());
        o.addProperty("addresses", addresses.size());
        o.addProperty("pay_password_set", !payPwd.isEmpty());
        return o;
    }

    /** The app shows the sex as it comes back: "1"/"男" are shown 男, "2"/"0"/"女" are shown 女. */
    static String sexLabel(String sex) {
        if ("1".equals(sex) || "男".equals(sex)) {
            return "男";
        }
        return "2".equals(sex) || "0".equals(sex) || "女".equals(sex) ? "女" : "";
    }

    /** The calendar type as the app's buttons read: "1"/"公历" is 公历, "2"/"农历" is 农历. */
    static String calendarLabel(String type) {
        if ("1".equals(type) || "公历".equals(type)) {
            return "公历";
        }
        return "2".equals(type) || "农历".equals(type) ? "农历" : "";
    }
}
