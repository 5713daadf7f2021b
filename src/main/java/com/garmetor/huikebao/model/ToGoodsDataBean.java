/*
 * Holder pairing a list of goods categories with a list of exchange items, both typed with
 * entities nested in GoodsListBean; each list is stored and returned by reference.
 */
package com.garmetor.huikebao.model;

import com.garmetor.huikebao.adapter.GoodsListBean;

import java.util.ArrayList;

public class ToGoodsDataBean {

	private ArrayList<GoodsListBean.DataEntity.GoodscatrgoryEntity> category_list;

	public ArrayList<GoodsListBean.DataEntity.GoodscatrgoryEntity> getCategory_list() {
		return category_list;
	}

	public void setCategory_list(ArrayList<GoodsListBean.DataEntity.GoodscatrgoryEntity> category_list) {
		this.category_list = category_list;
	}

	/**
	 * Items here have the same GoodsitemEntity type as the items inside each category.
	 */
	private ArrayList<GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity> exchange_list;

	public ArrayList<GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity> getExchange_list() {
		return exchange_list;
	}

	public void setExchange_list(ArrayList<GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity> exchange_list) {
		this.exchange_list = exchange_list;
	}

}
