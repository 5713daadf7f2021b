/*
 * Returns the JPush registration id of this device as its push device number.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 设备信息
 */
public class SystemDataUtil {

    /**
     * 推送用的设备号(极光推送的注册id)
     */
    public static String getdeviceNum(Context context) {
        return JPushInterface.getRegistrationID(context);
    }
}
