/*
 * Response wrapper that adds a single MallInfoBean, held in data, to BaseBean.
 */
package com.garmetor.huikebao.model;

public class MallBean extends BaseBean {
	private MallInfoBean data;

	public MallInfoBean getData() {
		return data;
	}

	public void setData(MallInfoBean data) {
		this.data = data;
	}

}
