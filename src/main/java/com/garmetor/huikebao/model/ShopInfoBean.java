/*
 * Serializable shop payload holding a store-details URL, a brand-story URL and a list of
 * ShopInfoDetailBean entries; each getter returns exactly what its setter stored.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopInfoBean implements Serializable{

	private String store_details_url;

	public String getStore_details_url() {
		return store_details_url;
	}

	public void setStore_details_url(String store_details_url) {
		this.store_details_url = store_details_url;
	}

	/**
	 * 品牌故事
	 */
	private String brand_story_url;

	public String getBrand_story_url() {
		return brand_story_url;
	}

	public void setBrand_story_url(String brand_story_url) {
		this.brand_story_url = brand_story_url;
	}
	/**
	 * Store entries as received, stored by reference; null until setStore_list is called.
	 */
	private ArrayList<ShopInfoDetailBean> store_list;

	public ArrayList<ShopInfoDetailBean> getStore_list() {
		return store_list;
	}

	public void setStore_list(ArrayList<ShopInfoDetailBean> store_list) {
		this.store_list = store_list;
	}
}
