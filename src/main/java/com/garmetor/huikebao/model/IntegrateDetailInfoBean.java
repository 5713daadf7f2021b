package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Points page: the current score, the turntable URL and one page of score records.
 */
public class IntegrateDetailInfoBean implements Serializable {
    private String url;
    private String score;
    private ArrayList<IntegrateDetailInfoDetailBean> list;

    public String getUrl() {
        return url;
    }

    public String getScore() {
        return score;
    }

    public ArrayList<IntegrateDetailInfoDetailBean> getList() {
        return list;
    }
}
