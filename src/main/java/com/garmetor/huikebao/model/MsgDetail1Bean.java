/*
 * Response wrapper that adds to BaseBean a list of MsgDetail1InfoBean entries, held in data.
 */
package com.garmetor.huikebao.model;

import java.util.ArrayList;

public class MsgDetail1Bean extends BaseBean {
    private ArrayList<MsgDetail1InfoBean> data;

    public ArrayList<MsgDetail1InfoBean> getData() {
        return data;
    }

    public void setData(ArrayList<MsgDetail1InfoBean> data) {
        this.data = data;
    }
}
