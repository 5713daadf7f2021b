/*
 * Stand-in for Baidu location SDK's LocationClient, a device that can't be had here. It reports
 * one position, read from the system properties huikebao.lat and huikebao.lng (default 39.915,
 * 116.404), with the city and address of the nearest place in the stand-in's place list. Fixes
 * reach the listeners on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final float ACCURACY_METRES = 30f;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onReceiveLocation(location);
            }
            if (mOption.mScanSpan >= 1000) {
                mHandler.postDelayed(this, mOption.mScanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        mHandler.removeCallbacks(mReport);
        mHandler.post(mReport);
    }

    public void stop() {
        mHandler.removeCallbacks(mReport);
    }

    private static BDLocation locate() {
        double latitude = Double.parseDouble(System.getProperty("huikebao.lat", "39.915"));
        double longitude = Double.parseDouble(System.getProperty("huikebao.lng", "116.404"));
        PoiInfo nearest = PlaceList.byDistance(new LatLng(latitude, longitude)).get(0);
        return new BDLocation(latitude, longitude, ACCURACY_METRES, PlaceList.provinceOf(nearest.city),
                nearest.city, nearest.city + nearest.address);
    }
}
