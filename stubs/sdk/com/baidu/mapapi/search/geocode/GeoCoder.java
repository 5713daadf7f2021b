/*
 * Stand-in for Baidu search SDK's GeoCoder, a server that can't be had here. It answers reverse
 * geocoding from the stand-in's place list: the area is that of the nearest place, and the places
 * within two kilometres come with it, nearest first. The answer reaches the listener on the main
 * thread, after the call returns.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

    private static final double NEARBY_METRES = 2000;
    private static final int MAX_POIS = 10;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    /** Returns false, and answers nothing, when no point is given. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option.mLocation == null) {
            return false;
        }
        List<PoiInfo> places = PlaceList.byDistance(option.mLocation);
        ReverseGeoCodeResult.AddressComponent address = new ReverseGeoCodeResult.AddressComponent();
        address.countryName = "中国";
        address.city = places.get(0).city;
        address.province = PlaceList.provinceOf(address.city);
        List<PoiInfo> nearby = new ArrayList<>();
        for (PoiInfo place : places) {
            if (nearby.size() < MAX_POIS
                    && DistanceUtil.getDistance(option.mLocation, place.location) <= NEARBY_METRES) {
                nearby.add(place);
            }
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(address, nearby);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetReverseGeoCodeResult(result);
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
