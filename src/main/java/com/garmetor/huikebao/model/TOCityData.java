/*
 * Plain holder for a list of TOCityListBean entries; neither Serializable nor a BaseBean.
 */
package com.garmetor.huikebao.model;

import java.util.ArrayList;

public class TOCityData{

	private ArrayList<TOCityListBean> city_list;

	public ArrayList<TOCityListBean> getCity_list() {
		return city_list;
	}

	public void setCity_list(ArrayList<TOCityListBean> city_list) {
		this.city_list = city_list;
	}
}
