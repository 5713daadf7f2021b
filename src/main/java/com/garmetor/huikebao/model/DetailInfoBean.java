/*
 * All seven fields are strings with getters only, so the cash, gift and balance amounts and the
 * record time stay as text, and callers must parse them before doing arithmetic or sorting.
 */
package com.garmetor.huikebao.model;

/**
 * One stored-value balance record; type is "1" to "7", cash and gift are amounts.
 */
public class DetailInfoBean {
    private String id;
    private String type;
    private String cash;
    private String gift;
    private String store;
    private String recordTime;
    private String balance;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getCash() {
        return cash;
    }

    public String getGift() {
        return gift;
    }

    public String getStore() {
        return store;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public String getBalance() {
        return balance;
    }
}
