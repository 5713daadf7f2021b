/*
 * Stand-in for Baidu map SDK's MyLocationConfiguration: how the map would show the user's position. The
 * stand-in draws no map, so it keeps nothing.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
    }
}
