package com.garmetor.huikebao.model;

import java.io.Serializable;

/**
 * The user's money summary on the home page: balance, points and the amount of valid coupons.
 */
public class HomePageInfoMoneyDataBean implements Serializable {
    private String money;
    private String integral;
    private String gift_money;

    public String getMoney() {
        return money;
    }

    public String getIntegral() {
        return integral;
    }

    public String getGift_money() {
        return gift_money;
    }
}
