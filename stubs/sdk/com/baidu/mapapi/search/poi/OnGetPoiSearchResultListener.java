/*
 * Stand-in for Baidu search SDK's OnGetPoiSearchResultListener, in the old (v4) three-method shape
 * the app implements.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    void onGetPoiIndoorResult(PoiIndoorResult result);
}
