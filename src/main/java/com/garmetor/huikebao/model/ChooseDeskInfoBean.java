package com.garmetor.huikebao.model;

/**
 * A desk of a store.
 */
public class ChooseDeskInfoBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
