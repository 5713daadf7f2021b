/*
 * Response wrapper that adds a single SaveMoneyCardInfoBean, held in data, to BaseBean.
 */
package com.garmetor.huikebao.model;

public class SaveMoneyCardBean extends BaseBean {
	private SaveMoneyCardInfoBean data;

	public SaveMoneyCardInfoBean getData() {
		return data;
	}

	public void setData(SaveMoneyCardInfoBean data) {
		this.data = data;
	}
}
