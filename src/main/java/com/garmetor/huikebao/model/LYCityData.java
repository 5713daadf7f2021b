/*
 * Wraps a list of LYProvince entries. The field is named data, so name-based field mapping reads
 * it from that key, while the accessors present it as the province list.
 */
package com.garmetor.huikebao.model;

import java.util.ArrayList;

public class LYCityData {
	private ArrayList<LYProvince> data;

	public ArrayList<LYProvince> getProvinceList() {
		return data;
	}

	public void setProvinceList(ArrayList<LYProvince> provinceList) {
		this.data = provinceList;
	}

}
