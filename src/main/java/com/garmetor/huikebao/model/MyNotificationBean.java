/*
 * Response wrapper that adds a single MyNotificationInfoBean, held in data, to BaseBean.
 */
package com.garmetor.huikebao.model;

public class MyNotificationBean extends BaseBean {
	private MyNotificationInfoBean data;

	public MyNotificationInfoBean getData() {
		return data;
	}

	public void setData(MyNotificationInfoBean data) {
		this.data = data;
	}
}
