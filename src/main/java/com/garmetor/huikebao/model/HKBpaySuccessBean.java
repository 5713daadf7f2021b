/*
 * Carries the pay-success screen's data as five string fields with getters and setters. Being
 * Serializable, it can be put into an Intent extra or Bundle as one object. The price stays text,
 * and the type is compared as a string, not a number.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

/**
 * What the pay-success screen shows. type is the buy type "1", "2" or "3".
 */
public class HKBpaySuccessBean implements Serializable {
    private String orderNo;
    private String contact;
    private String payWay;
    private String price;
    private String type;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
