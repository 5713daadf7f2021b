/*
 * Mall payload holding an integral value, three strings named exchange_record, exchange_rules and
 * exchange_commodity_details, and an exchange_list of MallInfoDetailBean items. Every scalar is a
 * string, so the integral is not a number until a caller parses it.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MallInfoBean implements Serializable {
	private String integral;
	private String exchange_record;
	private String exchange_rules;
	private String exchange_commodity_details;
	/**
	 * The only list-valued field; its items are the MallInfoDetailBean entries.
	 */
	private ArrayList<MallInfoDetailBean> exchange_list;

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getExchange_record() {
		return exchange_record;
	}

	public void setExchange_record(String exchange_record) {
		this.exchange_record = exchange_record;
	}

	public String getExchange_rules() {
		return exchange_rules;
	}

	public void setExchange_rules(String exchange_rules) {
		this.exchange_rules = exchange_rules;
	}

	public String getExchange_commodity_details() {
		return exchange_commodity_details;
	}

	public void setExchange_commodity_details(
			String exchange_commodity_details) {
		this.exchange_commodity_details = exchange_commodity_details;
	}

	public ArrayList<MallInfoDetailBean> getExchange_list() {
		return exchange_list;
	}

	public void setExchange_list(ArrayList<MallInfoDetailBean> exchange_list) {
		this.exchange_list = exchange_list;
	}

}
