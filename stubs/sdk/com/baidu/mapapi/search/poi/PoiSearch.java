/*
 * Stand-in for Baidu search SDK's PoiSearch, a server that can't be had here. It searches the
 * stand-in's place list: a place matches when it lies in the city (with or without "市") and its
 * name or address holds the keyword. The first page (ten places) reaches the listener on the main
 * thread, after the call returns.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private static final int PAGE_CAPACITY = 10;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener mListener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    /** Returns false, and answers nothing, when the city or the keyword is missing. */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (TextUtils.isEmpty(option.mCity) || TextUtils.isEmpty(option.mKeyword)) {
            return false;
        }
        String city = option.mCity.replace("市", "");
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo place : PlaceList.all()) {
            if (found.size() < PAGE_CAPACITY && place.city.replace("市", "").equals(city)
                    && (place.name.contains(option.mKeyword) || place.address.contains(option.mKeyword))) {
                found.add(place);
            }
        }
        final PoiResult result = new PoiResult(found.isEmpty() ? null : found);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    /** Lets go of the listener; an answer still pending is not delivered. */
    public void destroy() {
        mListener = null;
    }
}
