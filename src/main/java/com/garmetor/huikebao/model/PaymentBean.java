package com.garmetor.huikebao.model;

import java.io.Serializable;

/**
 * A payment method an order allows: id "1" balance, "2" Alipay, "3" WeChat.
 */
public class PaymentBean implements Serializable {
    private String id;

    public String getId() {
        return id;
    }
}
