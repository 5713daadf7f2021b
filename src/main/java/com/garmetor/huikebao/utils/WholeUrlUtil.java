/*
 * Reads a fixed set of addresses from a private SharedPreferences file named "spWholeUrl", one
 * getter per key. The preferences are opened on the first getSpEditor call and cached in a static
 * field. Each getter passes MainActivity.mainActivity as the context, so the first read through a
 * getter needs that activity reference set. A key with nothing stored reads as an empty string.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garmetor.huikebao.activity.MainActivity;

public class WholeUrlUtil {

	// 获取SharedPreferences
	private static SharedPreferences spWholeUrl;
	/**
	 * Preference keys, each equal to its own field name; they are public and not final, so
	 * reassigning one changes which key its getter reads.
	 */
	public static String register_agreement_url = "register_agreement_url", stored_value_agreement_url = "stored_value_agreement_url",
						goodsOrderRecord = "goodsOrderRecord", winningRecord = "winningRecord", couponDetails = "couponDetails",
	cardDetails = "cardDetails", store_details_url = "store_details_url", brand_story_url = "brand_story_url",
	rolling_diagram_details_url = "rolling_diagram_details_url", exchange_record_url = "exchange_record_url",
	exchange_rules_url = "exchange_rules_url", exchange_commodity_details_url = "exchange_commodity_details_url",noticeDetails = "noticeDetails",
	moneyDetail = "moneyDetail",orderDetails = "orderDetails";
	/**
	 * The context is used only on the first call; later calls return the cached preferences
	 * whatever context they pass. initData runs once, right after the file is opened.
	 */
	public static SharedPreferences getSpEditor(Context context) {
		if (spWholeUrl == null) {
			spWholeUrl = context.getSharedPreferences("spWholeUrl", Context.MODE_PRIVATE);			
			initData();	
		}
		return spWholeUrl;
	}

	private static void  initData(){

	}
	
	public static String getRegister_agreement_url() {
		// Each getter below follows this pattern: the key comes from the matching field, and "" is
		// the default when nothing is stored.
		return getSpEditor(MainActivity.mainActivity).getString(register_agreement_url, "");
	}
	public static String getStored_value_agreement_url() {
		return getSpEditor(MainActivity.mainActivity).getString(stored_value_agreement_url, "");
	}
	public static String getGoodsOrderRecord() {
		return getSpEditor(MainActivity.mainActivity).getString(goodsOrderRecord, "");
	}
	public static String getWinningRecord() {
		return getSpEditor(MainActivity.mainActivity).getString(winningRecord, "");
	}
	public static String getCouponDetails() {
		return getSpEditor(MainActivity.mainActivity).getString(couponDetails, "");
	}
	public static String getCardDetails() {
		return getSpEditor(MainActivity.mainActivity).getString(cardDetails, "");
	}
	public static String getStore_details_url() {
		return getSpEditor(MainActivity.mainActivity).getString(store_details_url, "");
	}
	public static String getBrand_story_url() {
		return getSpEditor(MainActivity.mainActivity).getString(brand_story_url, "");
	}
	public static String getRolling_diagram_details_url() {
		return getSpEditor(MainActivity.mainActivity).getString(rolling_diagram_details_url, "");
	}
	public static String getExchange_record_url() {
		return getSpEditor(MainActivity.mainActivity).getString(exchange_record_url, "");
	}
	public static String getExchange_rules_url() {
		return getSpEditor(MainActivity.mainActivity).getString(exchange_rules_url, "");
	}
	public static String getExchange_commodity_details_url() {
		return getSpEditor(MainActivity.mainActivity).getString(exchange_commodity_details_url, "");
	}
	public static String getNoticeDetails() {
		return getSpEditor(MainActivity.mainActivity).getString(noticeDetails, "");
	}
	public static String getMoneyDetail() {
		return getSpEditor(MainActivity.mainActivity).getString(moneyDetail, "");
	}
	public static String getOrderDetails() {
		return getSpEditor(MainActivity.mainActivity).getString(orderDetails, "");
	}
	
}
