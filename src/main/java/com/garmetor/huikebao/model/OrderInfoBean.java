/*
 * Carries one order as received. It has the id and code, the status codes, the remaining time,
 * total and freight, the store and the receiver's name, phone and address. Its lines are
 * ShopCarBean items, and the payment methods it allows are PaymentBean items. Only status has a
 * setter, so a screen can change the status in place while every other field stays as read. It is
 * Serializable, and the line and payment beans are Serializable too.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One takeout or mall order with its lines and the payment methods it allows. status, paymentStatus
 * and shippingStatus are numeric strings; tatal is the total amount.
 */
public class OrderInfoBean implements Serializable {
    private String id;
    private String code;
    private String status;
    private String paymentStatus;
    private String shippingStatus;
    /**
     * Remaining time as a string; the class fixes no unit or format for it.
     */
    private String remaining_time;
    private String tatal;
    /**
     * Declared as ArrayList, which is Serializable, unlike the List type declared for
     * payment_list.
     */
    private ArrayList<ShopCarBean> item_list;
    private List<PaymentBean> payment_list;
    private String store_img;
    private String store_name;
    private String receiveName;
    private String receivePhone;
    private String receiveAddress;
    private String create_time;
    private String freight;
    private String paymentCode;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    /**
     * This is the only mutator, so the status is the one field a caller can overwrite.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public String getShippingStatus() {
        return shippingStatus;
    }

    public String getRemaining_time() {
        return remaining_time;
    }

    public String getTatal() {
        return tatal;
    }

    public ArrayList<ShopCarBean> getItem_list() {
        return item_list;
    }

    public List<PaymentBean> getPayment_list() {
        return payment_list;
    }

    public String getStore_img() {
        return store_img;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public String getReceivePhone() {
        return receivePhone;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getFreight() {
        return freight;
    }

    public String getPaymentCode() {
        return paymentCode;
    }
}
