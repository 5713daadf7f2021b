/*
 * Response wrapper that reads its list of LYAddress items from the JSON key "data". Gson's
 * SerializedName maps that key to the addressList field.
 */
package com.garmetor.huikebao.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LYAddressListBean extends BaseBean {
	@SerializedName("data")
	private ArrayList<LYAddress> addressList;

	public ArrayList<LYAddress> getAddressList() {
		return addressList;
	}

	public void setAddressList(ArrayList<LYAddress> addressList) {
		this.addressList = addressList;
	}

}
