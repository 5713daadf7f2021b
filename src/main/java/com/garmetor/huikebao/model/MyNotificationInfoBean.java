/*
 * Notification payload holding a list of MyNotificationInfoDetailBean entries and, alongside it, a
 * read_id string.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MyNotificationInfoBean implements Serializable {
	private ArrayList<MyNotificationInfoDetailBean> list;
	private String read_id;

	public ArrayList<MyNotificationInfoDetailBean> getList() {
		return list;
	}

	public void setList(ArrayList<MyNotificationInfoDetailBean> list) {
		this.list = list;
	}

	public String getRead_id() {
		return read_id;
	}

	public void setRead_id(String read_id) {
		this.read_id = read_id;
	}

}
