/*
 * Read-only record of one coupon or system message: besides id, title, content and time, it
 * carries a state, a type and the id of a linked coupon, all as strings.
 */
package com.garmetor.huikebao.model;

/**
 * One coupon or system message.
 */
public class MsgDetailInfoBean {
    private String id;
    private String title;
    private String content;
    private String createtime;
    private String state;
    private String type;
    private String coupon_id;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public String getCoupon_id() {
        return coupon_id;
    }
}
