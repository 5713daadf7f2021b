package com.garmetor.huikebao.model;

import java.io.Serializable;

/**
 * A coupon of a gift package.
 */
public class LibaoInfoDetailBean implements Serializable {
    private String title;
    private String money;

    public String getTitle() {
        return title;
    }

    public String getMoney() {
        return money;
    }
}
