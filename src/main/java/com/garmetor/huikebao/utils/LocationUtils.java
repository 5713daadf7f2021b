/*
 * A lazily created, shared holder for the user's latitude and longitude, read and written through
 * its public fields; both stay 0.0 until something sets them.
 */
package com.garmetor.huikebao.utils;

/**
 * 存储用户的经纬度信息
 */

public class LocationUtils {
    private static LocationUtils locationUtils;
    public double lat;
    public double lon;

    public static LocationUtils getInstance() {
        if (locationUtils == null) {
            locationUtils = new LocationUtils();
        }
        return locationUtils;
    }
}
