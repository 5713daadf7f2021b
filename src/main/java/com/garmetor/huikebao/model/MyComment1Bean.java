/*
 * Response wrapper that adds to BaseBean a list of MyComment1InfoBean entries, held in data.
 */
package com.garmetor.huikebao.model;

import java.util.ArrayList;

public class MyComment1Bean extends BaseBean {
	private ArrayList<MyComment1InfoBean> data;

	public ArrayList<MyComment1InfoBean> getData() {
		return data;
	}

	public void setData(ArrayList<MyComment1InfoBean> data) {
		this.data = data;
	}
}
