/*
 * Read-only record of one purchase or recharge, with its type, the consumed and recharged amounts,
 * the scene, the store, the state, the time and any coupon name. Amounts and state are plain
 * strings; nothing in the class parses or checks them.
 */
package com.garmetor.huikebao.model;

/**
 * A purchase or recharge record. state "1" paid, "2" to pay, "3" expired, "4" refunded.
 */
public class MyOrderInfoBean {
    private String id;
    private String type;
    private String real_consume_money;
    private String recharge_money;
    private String scene;
    private String store_name;
    private String state;
    private String createtime;
    private String coupon_name;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getReal_consume_money() {
        return real_consume_money;
    }

    public String getRecharge_money() {
        return recharge_money;
    }

    public String getScene() {
        return scene;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getState() {
        return state;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getCoupon_name() {
        return coupon_name;
    }
}
