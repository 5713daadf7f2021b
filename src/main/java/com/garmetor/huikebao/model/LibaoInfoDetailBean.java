package com.garmetor.huikebao.model;

import java.io.Serializable;

/**
 * A coupon of a gift package; type is its coupon_type, need_consume the spending it asks for.
 */
public class LibaoInfoDetailBean implements Serializable {
    private String title;
    private String money;
    private String type;
    private String need_consume;

    public String getTitle() {
        return title;
    }

    public String getMoney() {
        return money;
    }

    public String getType() {
        return type;
    }

    public String getNeed_consume() {
        return need_consume;
    }
}
