/*
 * Stand-in for Baidu map SDK's BaiduMap, the controller of a MapView. No map is drawn: it keeps the
 * status and the location data it is given and tells its listener of every status change.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

    /** The old (v4) three-method shape the app implements. */
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private MapStatus mMapStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private OnMapStatusChangeListener mOnMapStatusChangeListener;
    private boolean mMyLocationEnabled;
    private MyLocationData mMyLocationData;

    BaiduMap() {
    }

    public final MapStatus getMapStatus() {
        return mMapStatus;
    }

    public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mOnMapStatusChangeListener = listener;
    }

    /** Moves the map at once; the listener hears the start, the change and the finish. */
    public final void animateMapStatus(MapStatusUpdate update) {
        MapStatus status = update.mStatus;
        mMapStatus = new MapStatus(status.target != null ? status.target : mMapStatus.target,
                status.zoom > 0 ? status.zoom : mMapStatus.zoom);
        if (mOnMapStatusChangeListener != null) {
            mOnMapStatusChangeListener.onMapStatusChangeStart(mMapStatus);
            mOnMapStatusChangeListener.onMapStatusChange(mMapStatus);
            mOnMapStatusChangeListener.onMapStatusChangeFinish(mMapStatus);
        }
    }

    public final void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    /** The stand-in draws no location marker, so how it would be drawn changes nothing. */
    public final void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    /** Ignored while the location layer is off, as on a real map. */
    public final void setMyLocationData(MyLocationData data) {
        if (mMyLocationEnabled) {
            mMyLocationData = data;
        }
    }

    public final MyLocationData getLocationData() {
        return mMyLocationData;
    }
}
