/*
 * Response wrapper that adds to BaseBean a list of MyAddressInfoBean entries, held in data.
 */
package com.garmetor.huikebao.model;

import java.util.ArrayList;

public class MyAddressBean extends BaseBean {
    private ArrayList<MyAddressInfoBean> data;

    public ArrayList<MyAddressInfoBean> getData() {
        return data;
    }

    public void setData(ArrayList<MyAddressInfoBean> data) {
        this.data = data;
    }
}
