package com.garmetor.huikebao.model;

/**
 * An area of a city.
 */
public class LYArea {
    private String areaName;

    public String getAreaName() {
        return areaName;
    }
}
