/*
 * Read-only record of one online-mall item. Besides price, stock and url it carries an
 * original_price and a saleCount. Every value is a string, so a screen parses need_money and
 * original_price before comparing them. Being Serializable, it can travel in an Intent.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

/**
 * Goods of the online mall. need_money is the price, surplus_num the stock left and url the
 * detail page.
 */
public class ToGoodesBean implements Serializable {
    private String id;
    private String goods_name;
    private String goods_img;
    private String need_money;
    private String original_price;
    private String saleCount;
    private String surplus_num;
    private String url;

    public String getId() {
        return id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public String getNeed_money() {
        return need_money;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public String getSaleCount() {
        return saleCount;
    }

    public String getSurplus_num() {
        return surplus_num;
    }

    public String getUrl() {
        return url;
    }
}
