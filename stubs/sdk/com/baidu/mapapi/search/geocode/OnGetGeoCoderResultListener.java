/*
 * Stand-in for Baidu search SDK's OnGetGeoCoderResultListener: where a GeoCoder sends its answers.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
