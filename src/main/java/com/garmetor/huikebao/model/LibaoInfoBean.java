/*
 * Holds two lists of the same LibaoInfoDetailBean type, named base and birthday. Callers choose
 * between them only by which getter they call, since the entries themselves share one type.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LibaoInfoBean implements Serializable {
	private ArrayList<LibaoInfoDetailBean> base;
	private ArrayList<LibaoInfoDetailBean> birthday;

	public ArrayList<LibaoInfoDetailBean> getBase() {
		return base;
	}

	public void setBase(ArrayList<LibaoInfoDetailBean> base) {
		this.base = base;
	}

	public ArrayList<LibaoInfoDetailBean> getBirthday() {
		return birthday;
	}

	public void setBirthday(ArrayList<LibaoInfoDetailBean> birthday) {
		this.birthday = birthday;
	}

}
