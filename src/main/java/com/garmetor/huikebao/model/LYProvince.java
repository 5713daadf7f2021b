/*
 * Holds one province's name and its cities, the top level of a province, city and area tree.
 */
package com.garmetor.huikebao.model;

import java.util.List;

/**
 * A province with its cities.
 */
public class LYProvince {
    private String provinceName;
    private List<LYCity> citylist;

    public String getProvinceName() {
        return provinceName;
    }

    public List<LYCity> getCitylist() {
        return citylist;
    }
}
