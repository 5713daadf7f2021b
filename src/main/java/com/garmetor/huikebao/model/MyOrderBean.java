/*
 * Response wrapper that adds to BaseBean a list of MyOrderInfoBean entries, held in data.
 */
package com.garmetor.huikebao.model;

import java.util.ArrayList;

public class MyOrderBean extends BaseBean {
	private ArrayList<MyOrderInfoBean> data;

	public ArrayList<MyOrderInfoBean> getData() {
		return data;
	}

	public void setData(ArrayList<MyOrderInfoBean> data) {
		this.data = data;
	}
}
