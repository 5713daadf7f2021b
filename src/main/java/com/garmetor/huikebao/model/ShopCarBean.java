/*
 * A mutable line used both for the cart and for order lines, such as OrderInfoBean.item_list. It
 * holds ids, store and category, goods name and image, quantity, unit price and readyMoney. Nearly
 * every field has a setter, so a line can be built locally as well as read from a reply.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

/**
 * One cart or order line. ID is the cart row id, exchange_id the goods id; count, price and
 * readyMoney are numeric strings.
 */
public class ShopCarBean implements Serializable {
    /**
     * ID has a getter but no setter, so a line built only through the setters keeps ID null.
     */
    private String ID;
    private String exchange_id;
    private String storeId;
    /**
     * count, price and readyMoney are strings such as "2" and "9.50". Nothing here multiplies
     * them, so readyMoney is whatever the caller stores.
     */
    private String count;
    private String categoryId;
    private String goodsname;
    private String exchange_type;
    private String goodsImg;
    private String price;
    private String readyMoney;

    public String getID() {
        return ID;
    }

    public String getExchange_id() {
        return exchange_id;
    }

    public void setExchange_id(String exchange_id) {
        this.exchange_id = exchange_id;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public void setExchange_type(String exchange_type) {
        this.exchange_type = exchange_type;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getReadyMoney() {
        return readyMoney;
    }

    public void setReadyMoney(String readyMoney) {
        this.readyMoney = readyMoney;
    }
}
