package com.garmetor.huikebao.model;

/**
 * An entry of the "more ways to earn points" list; icon is a drawable id.
 */
public class IntegrateMoreBean {
    private String name;
    private int icon;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
