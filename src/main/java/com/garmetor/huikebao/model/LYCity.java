/*
 * Holds one city's name and the list of its areas; both fields are read-only, with getters only.
 */
package com.garmetor.huikebao.model;

import java.util.List;

/**
 * A city with its areas.
 */
public class LYCity {
    private String cityName;
    private List<LYArea> arealist;

    public String getCityName() {
        return cityName;
    }

    public List<LYArea> getArealist() {
        return arealist;
    }
}
