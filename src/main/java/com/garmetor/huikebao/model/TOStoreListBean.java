/*
 * Plain holder for a list of TOStore entries, stored and returned by reference.
 */
package com.garmetor.huikebao.model;

import java.util.ArrayList;

public class TOStoreListBean{

	private ArrayList<TOStore> store_list;

	public ArrayList<TOStore> getStore_list() {
		return store_list;
	}

	public void setStore_list(ArrayList<TOStore> store_list) {
		this.store_list = store_list;
	}
}
