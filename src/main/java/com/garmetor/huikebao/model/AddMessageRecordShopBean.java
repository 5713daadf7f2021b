/*
 * Response wrapper that adds to BaseBean a list of AddMessageRecordShopInfoBean entries, held in
 * data.
 */
package com.garmetor.huikebao.model;

import java.util.ArrayList;

public class AddMessageRecordShopBean extends BaseBean {
    private ArrayList<AddMessageRecordShopInfoBean> data;

    public ArrayList<AddMessageRecordShopInfoBean> getData() {
        return data;
    }

    public void setData(ArrayList<AddMessageRecordShopInfoBean> data) {
        this.data = data;
    }
}
