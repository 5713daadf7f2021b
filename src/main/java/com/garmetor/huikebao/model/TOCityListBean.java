/*
 * One letter group of the city picker: the letter and the TOCityBean entries under it, read-only.
 */
package com.garmetor.huikebao.model;

import java.util.List;

/**
 * The cities under one first letter.
 */
public class TOCityListBean {
    private String first_letter;
    private List<TOCityBean> cities;

    public String getFirst_letter() {
        return first_letter;
    }

    public List<TOCityBean> getCities() {
        return cities;
    }
}
