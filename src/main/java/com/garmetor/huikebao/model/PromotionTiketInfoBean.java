/*
 * Read-only record of one coupon: its amount or discount value, minimum spend, store, validity
 * dates, trade and use times, state, and a coupon id next to the record id. Every value is a
 * string, so money, discount_val and need_consume must be parsed before any arithmetic.
 */
package com.garmetor.huikebao.model;

/**
 * One coupon. type "2" is a discount coupon; state "1" valid, "4" used, "5" expired.
 */
public class PromotionTiketInfoBean {
    private String id;
    private String type;
    private String title;
    private String money;
    private String discount_val;
    private String need_consume;
    private String storename;
    private String start_date;
    private String end_date;
    private String trade_time;
    private String state;
    private String use_time;
    /**
     * coupon_id is stored apart from id, and the class does not tie the two together.
     */
    private String coupon_id;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMoney() {
        return money;
    }

    public String getDiscount_val() {
        return discount_val;
    }

    public String getNeed_consume() {
        return need_consume;
    }

    public String getStorename() {
        return storename;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getTrade_time() {
        return trade_time;
    }

    public String getState() {
        return state;
    }

    public String getUse_time() {
        return use_time;
    }

    public String getCoupon_id() {
        return coupon_id;
    }
}
