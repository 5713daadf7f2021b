/*
 * Serializable cart payload: a list of ShopCarBean items plus a total item count kept as a string.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ToShopCarListBean implements Serializable{

	private ArrayList<ShopCarBean> Items_list;

	public ArrayList<ShopCarBean> getItems_list() {
		return Items_list;
	}

	public void setItems_list(ArrayList<ShopCarBean> items_list) {
		// The field starts with a capital letter, so the parameter name does not shadow it.
		Items_list = items_list;
	}

	private String totalItems;

	public String getTotalItems() {
		return totalItems;
	}

	public void setTotalItems(String totalItems) {
		this.totalItems = totalItems;
	}
}
