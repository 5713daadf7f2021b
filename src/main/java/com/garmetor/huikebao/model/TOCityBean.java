package com.garmetor.huikebao.model;

/**
 * A city of the city picker; pinyin gives its index letter.
 */
public class TOCityBean {
    private String name;
    private String pinyin;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }
}
