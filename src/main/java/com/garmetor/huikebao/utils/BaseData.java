/*
 * Caches one private SharedPreferences file named hkbData and exposes public key-name strings for
 * values kept in it.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储在shareperprts中的基本数据
 */
public class BaseData {
	private static SharedPreferences spData;
	public static String money="money";
	public static String integral="integral";
	public static String coupon="coupon";
	public static String onlineMallFreight="onlineMallFreight";
	public static SharedPreferences getSPData(Context context) {
		// Only the first caller's context opens the file; contexts passed in later calls are
		// ignored.
		if (spData == null) {
			spData = context.getSharedPreferences("hkbData",
					Context.MODE_PRIVATE);
		}
		return spData;
	}
}
