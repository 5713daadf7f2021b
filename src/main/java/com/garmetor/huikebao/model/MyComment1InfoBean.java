/*
 * Read-only record of one consumption for the review lists. It holds the order number, the store
 * name and store id, when it happened and the amount actually paid, all as strings.
 */
package com.garmetor.huikebao.model;

/**
 * A consumption that can be reviewed, or that has been.
 */
public class MyComment1InfoBean {
    private String id;
    private String storename;
    private String order_number;
    private String createtime;
    private String real_consume_money;
    private String store_id;

    public String getId() {
        return id;
    }

    public String getStorename() {
        return storename;
    }

    public String getOrder_number() {
        return order_number;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getReal_consume_money() {
        return real_consume_money;
    }

    public String getStore_id() {
        return store_id;
    }
}
