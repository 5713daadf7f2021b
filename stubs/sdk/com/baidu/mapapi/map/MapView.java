/*
 * Stand-in for Baidu map SDK's MapView. The real one is a map renderer; this one is a plain
 * ViewGroup with three built-in children, as the real one has (the map surface, the logo and the
 * zoom controls), that draws no map. A drag across it pans the map like a finger would: the centre
 * moves by the distance dragged and the BaiduMap's listener hears of it.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    /** Metres per degree of latitude. */
    private static final double METRES_PER_DEGREE = 111320;

    private final BaiduMap mBaiduMap = new BaiduMap();
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        View surface = new View(context);
        surface.setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE0));
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView logo = new TextView(context);
        logo.setText("Baidu 地图");
        logo.setTextColor(Color.DKGRAY);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));
        TextView zoomControls = new TextView(context);
        zoomControls.setText("+ −");
        zoomControls.setTextColor(Color.DKGRAY);
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    public final BaiduMap getMap() {
        return mBaiduMap;
    }

    public final void onPause() {
    }

    public final void onResume() {
    }

    public final void onDestroy() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - mDownX;
            float dy = event.getY() - mDownY;
            if (Math.hypot(dx, dy) > mTouchSlop) {
                pan(dx, dy);
            }
        }
        return true;
    }

    /** Dragging the map by (dx, dy) pixels moves the centre the other way. */
    private void pan(float dx, float dy) {
        MapStatus status = mBaiduMap.getMapStatus();
        double cosLat = Math.cos(Math.toRadians(status.target.latitude));
        // Web Mercator ground resolution at this zoom, in metres per pixel.
        double metresPerPixel = 156543.03 * cosLat / Math.pow(2, status.zoom)
                / getResources().getDisplayMetrics().density;
        LatLng target = new LatLng(status.target.latitude + dy * metresPerPixel / METRES_PER_DEGREE,
                status.target.longitude - dx * metresPerPixel / (METRES_PER_DEGREE * cosLat));
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(target).build()));
    }
}
