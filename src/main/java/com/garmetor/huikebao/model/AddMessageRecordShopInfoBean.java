/*
 * Holds a store's id and name as strings, with getters and no setters.
 */
package com.garmetor.huikebao.model;

/**
 * A store to choose from.
 */
public class AddMessageRecordShopInfoBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
