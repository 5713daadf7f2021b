package com.garmetor.huikebao.model;

import java.io.Serializable;

/**
 * One notification. type "coupon" links to the coupons; read is set on the client from the
 * reply's read_id.
 */
public class MyNotificationInfoDetailBean implements Serializable {
    private String id;
    private String type;
    private String title;
    private String content;
    private String createtime;
    private boolean read;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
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

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
