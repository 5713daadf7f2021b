package com.garmetor.huikebao.model;

import java.util.ArrayList;

/**
 * Reply of the order list (action 3015). Not a BaseBean: success is read as a string here.
 */
public class BaseOrderBean {
    private String success;
    private String msg;
    private ArrayList<OrderInfoBean> data;

    public String getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<OrderInfoBean> getData() {
        return data;
    }
}
