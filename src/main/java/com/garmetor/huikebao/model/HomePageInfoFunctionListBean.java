package com.garmetor.huikebao.model;

import java.io.Serializable;

/**
 * One function entry of the home page; type names the screen it opens.
 */
public class HomePageInfoFunctionListBean implements Serializable {
    private String name;
    private String type;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
