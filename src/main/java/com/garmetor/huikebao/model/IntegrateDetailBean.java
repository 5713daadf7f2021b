/*
 * Response wrapper that adds a single IntegrateDetailInfoBean, held in data, to BaseBean.
 */
package com.garmetor.huikebao.model;

public class IntegrateDetailBean extends BaseBean {
	private IntegrateDetailInfoBean data;

	public IntegrateDetailInfoBean getData() {
		return data;
	}

	public void setData(IntegrateDetailInfoBean data) {
		this.data = data;
	}

}
