/*
 * Serializable entry for one recharge option: face value, bonus value, bonus points, an id, and a
 * named list of coupons; all amounts are kept as strings, and the accessors store and return them
 * exactly as given, with no parsing or checks.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 储值卡数据列表里的具体数据详情
 */
public class SaveMoneyCardInfoDetailBean implements Serializable {

	/**
	 * Coupons bundled with this option; the list reference is stored as set, so it stays null
	 * until setCoupon is called.
	 */
	private ArrayList<SaveMoneyCardInfoDetail1Bean> coupon;
	/**
	 * Name shown for the coupon group, set on its own and not derived from the coupon list.
	 */
	private String coupon_name;

	//在价格板块
	private String recharge_money;//面值a
	private String recharge_gift_money;//送的面值b
	//在积分板块
	private String recharge_gift_score;//积分c
	//id
	private String recharge_id;

	public ArrayList<SaveMoneyCardInfoDetail1Bean> getCoupon() {
		return coupon;
	}

	public void setCoupon(ArrayList<SaveMoneyCardInfoDetail1Bean> coupon) {
		this.coupon = coupon;
	}

	public String getCoupon_name() {
		return coupon_name;
	}

	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}

	public String getRecharge_money() {
		return recharge_money;
	}

	public void setRecharge_money(String recharge_money) {
		this.recharge_money = recharge_money;
	}

	public String getRecharge_gift_money() {
		return recharge_gift_money;
	}

	public void setRecharge_gift_money(String recharge_gift_money) {
		this.recharge_gift_money = recharge_gift_money;
	}

	public String getRecharge_gift_score() {
		return recharge_gift_score;
	}

	public void setRecharge_gift_score(String recharge_gift_score) {
		this.recharge_gift_score = recharge_gift_score;
	}

	public String getRecharge_id() {
		return recharge_id;
	}

	public void setRecharge_id(String recharge_id) {
		this.recharge_id = recharge_id;
	}

}
