/*
 * Stand-in for Baidu location SDK's LocationClientOption.
 */
package com.baidu.location;

public class LocationClientOption {
    int mScanSpan;

    /** The stand-in has no GPS to open. */
    public void setOpenGps(boolean openGps) {
    }

    /** The stand-in's positions are already in the app's "bd09ll" degrees. */
    public void setCoorType(String coorType) {
    }

    /** Under 1000 ms, one fix only; from 1000 ms, a fix every scanSpan ms. */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }
}
