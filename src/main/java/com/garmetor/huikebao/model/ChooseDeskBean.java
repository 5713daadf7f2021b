/*
 * Response wrapper that adds to BaseBean a list of ChooseDeskInfoBean entries, held in data.
 */
package com.garmetor.huikebao.model;

import java.util.ArrayList;

public class ChooseDeskBean extends BaseBean {
    private ArrayList<ChooseDeskInfoBean> data;

    public ArrayList<ChooseDeskInfoBean> getData() {
        return data;
    }

    public void setData(ArrayList<ChooseDeskInfoBean> data) {
        this.data = data;
    }
}
