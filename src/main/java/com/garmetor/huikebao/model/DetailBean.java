/*
 * Response wrapper that adds to BaseBean a list of DetailInfoBean entries, held in data.
 */
package com.garmetor.huikebao.model;

import java.util.ArrayList;

public class DetailBean extends BaseBean {
    private ArrayList<DetailInfoBean> data;

    public ArrayList<DetailInfoBean> getData() {
        return data;
    }

    public void setData(ArrayList<DetailInfoBean> data) {
        this.data = data;
    }
}
