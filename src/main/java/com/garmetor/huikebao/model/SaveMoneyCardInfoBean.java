/*
 * Serializable holder for stored-value card data: a description text for custom recharge amounts
 * and a list of recharge options, each a SaveMoneyCardInfoDetailBean, stored and returned
 * unchanged.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 储值卡数据bean
 */
public class SaveMoneyCardInfoBean implements Serializable {

	//自定义充值金额的说明文字
	private String recharge_type;
	private ArrayList<SaveMoneyCardInfoDetailBean> team;

	public String getRecharge_type() {
		return recharge_type;
	}

	public void setRecharge_type(String recharge_type) {
		this.recharge_type = recharge_type;
	}

	public ArrayList<SaveMoneyCardInfoDetailBean> getTeam() {
		return team;
	}

	public void setTeam(ArrayList<SaveMoneyCardInfoDetailBean> team) {
		this.team = team;
	}
}
