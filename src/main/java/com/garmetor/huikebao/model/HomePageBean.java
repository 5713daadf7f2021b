/*
 * Response wrapper that adds a single HomePageInfoBean, held in data, to BaseBean.
 */
package com.garmetor.huikebao.model;

public class HomePageBean extends BaseBean {
	private HomePageInfoBean data;

	public HomePageInfoBean getData() {
		return data;
	}

	public void setData(HomePageInfoBean data) {
		this.data = data;
	}

}
