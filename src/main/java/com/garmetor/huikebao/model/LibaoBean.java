/*
 * Response wrapper that adds a single LibaoInfoBean, held in data, to BaseBean.
 */
package com.garmetor.huikebao.model;

public class LibaoBean extends BaseBean {
	private LibaoInfoBean data;

	public LibaoInfoBean getData() {
		return data;
	}

	public void setData(LibaoInfoBean data) {
		this.data = data;
	}

}
