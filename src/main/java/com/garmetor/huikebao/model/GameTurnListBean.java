package com.garmetor.huikebao.model;

/**
 * One sector of the prize wheel.
 */
public class GameTurnListBean {
    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
