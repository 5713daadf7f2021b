/*
 * Stand-in for Baidu search SDK's PoiResult: the places a search found.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {
    private final List<PoiInfo> mAllPoi;

    PoiResult(List<PoiInfo> allPoi) {
        mAllPoi = allPoi;
    }

    /** The places found, or null when there are none. */
    public List<PoiInfo> getAllPoi() {
        return mAllPoi;
    }
}
