/*
 * BaseBean subclass whose data field is a list of StartInfoBean entries.
 */
package com.garmetor.huikebao.model;

import java.util.ArrayList;

public class StartBean extends BaseBean{
	private ArrayList<StartInfoBean> data;

	public ArrayList<StartInfoBean> getData() {
		return data;
	}

	public void setData(ArrayList<StartInfoBean> data) {
		this.data = data;
	}
}
