/*
 * Response wrapper extending BaseBean with a single ShopInfoBean payload.
 */
package com.garmetor.huikebao.model;

public class ShopBean extends BaseBean {

	private ShopInfoBean data;

	public ShopInfoBean getData() {
		return data;
	}

	public void setData(ShopInfoBean data) {
		this.data = data;
	}
}
