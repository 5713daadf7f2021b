/*
 * Response wrapper that adds to BaseBean a list of MessageRecordInfoBean entries, held in data.
 */
package com.garmetor.huikebao.model;

import java.util.ArrayList;

public class MessageRecordBean extends BaseBean {
    private ArrayList<MessageRecordInfoBean> data;

    public ArrayList<MessageRecordInfoBean> getData() {
        return data;
    }

    public void setData(ArrayList<MessageRecordInfoBean> data) {
        this.data = data;
    }
}
