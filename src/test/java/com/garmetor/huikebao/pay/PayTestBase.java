package com.garmetor.huikebao.pay;

import android.content.SharedPreferences;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.garmetor.huikebao.AppTestBase;
import com.garmetor.huikebao.model.OrderInfoBean;
import com.garmetor.huikebao.utils.AES128Util;
import com.garmetor.huikebao.utils.PayPasswordUtil;
import com.garmetor.huikebao.utils.WholeUrlUtil;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.Iterator;

/**
 * The seeded user logged in; orders and payments set up straight on the backend stand-in.
 */
abstract class PayTestBase extends AppTestBase {

    /** The seeded user's unpaid in-store bill: 68.00, 58.00 due after the coupon. */
    static final String BILL = "20261201123000201";

    String auth;

    @Before
    public void login() throws Exception {
        JSONObject user = loginAs(PHONE, PASSWORD);
        auth = "&user_id=" + user.getString("id") + "&token=" + user.getString("token");
        // the web pages' addresses, as the start screen stores them (4011)
        JSONObject urls = post("action=4011").getJSONObject("data");
        SharedPreferences.Editor editor = WholeUrlUtil.getSpEditor(RuntimeEnvironment.getApplication()).edit();
        for (Iterator<String> keys = urls.keys(); keys.hasNext(); ) {
            String key = keys.next();
            editor.putString(key, urls.get(key).toString());
        }
        editor.commit();
    }

    @After
    public void unpaid() {
        PayTask.setResultStatusForTest("6001");
    }

    /** Whether a pay result's thread is still held in a screen's showMessage. */
    static boolean payThreadWaiting() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getMethodName().equals("showMessage")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The pay password as the app sends it. */
    static String aes(String pwd, String key, String iv) throws Exception {
        return URLEncoder.encode(AES128Util.encrypt(pwd, key, iv), "UTF-8");
    }

    /** Types the digits on the open pay-password keypad. */
    static void typePassword(String digits) throws Exception {
        for (char c : digits.toCharArray()) {
            int id = com.garmetor.huikebao.R.id.class.getField("btn_" + c).getInt(null);
            View button = PayPasswordUtil.popupWindow4.getContentView().findViewById(id);
            button.performClick();
        }
    }

    /** A new unpaid takeout order of store 1 (2 × 牛肉面 22.00 + 5.00 delivery). */
    OrderInfoBean takeoutOrder() throws Exception {
        post("action=3013" + auth + "&store_id=1&ids=21-2");
        return bean(post("action=3012" + auth + "&store_id=1&addressId=301&comments="));
    }

    /** A new unpaid mall order (1 × 保温杯 39.90 + 8.00 freight). */
    OrderInfoBean mallOrder() throws Exception {
        return bean(post("action=3017" + auth + "&addressId=302&ids=41-1&comments="));
    }

    void payFromBalance(OrderInfoBean order) throws Exception {
        post("action=3014" + auth + "&order_id=" + order.getId() + "&payMethod=1&pay_password="
                + aes(PASSWORD, "YOUR_AES_KEY_016", "YOUR_AES_IV_0016"));
    }

    String money() {
        return server.account(PHONE).get("money").getAsString();
    }

    /** The order as the backend now has it. */
    OrderInfoBean now(OrderInfoBean order) throws Exception {
        for (String type : new String[]{"1", "2"}) {
            JSONArray list = post("action=3015" + auth + "&order_type=" + type + "&pageSize=50").getJSONArray("data");
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getString("id").equals(order.getId())) {
                    return new Gson().fromJson(list.getJSONObject(i).toString(), OrderInfoBean.class);
                }
            }
        }
        return null;
    }

    private static OrderInfoBean bean(JSONObject reply) throws Exception {
        return new Gson().fromJson(reply.getJSONObject("data").toString(), OrderInfoBean.class);
    }
}
