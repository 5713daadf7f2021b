/*
 * Response wrapper that adds to BaseBean a list of MsgDetailInfoBean entries, held in data.
 */
package com.garmetor.huikebao.model;

import java.util.ArrayList;

public class MsgDetailBean extends BaseBean {
    private ArrayList<MsgDetailInfoBean> data;

    public ArrayList<MsgDetailInfoBean> getData() {
        return data;
    }

    public void setData(ArrayList<MsgDetailInfoBean> data) {
        this.data = data;
    }
}
