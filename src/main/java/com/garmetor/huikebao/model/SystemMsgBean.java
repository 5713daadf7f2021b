/*
 * BaseBean subclass carrying a list of SystemMsgInfoBean entries in its data field.
 */
package com.garmetor.huikebao.model;

import java.util.ArrayList;

public class SystemMsgBean extends BaseBean {

	private ArrayList<SystemMsgInfoBean> data;

	public ArrayList<SystemMsgInfoBean> getData() {
		return data;
	}

	public void setData(ArrayList<SystemMsgInfoBean> data) {
		this.data = data;
	}
}
