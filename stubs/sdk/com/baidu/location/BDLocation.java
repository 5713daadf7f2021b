/*
 * Stand-in for Baidu location SDK's BDLocation: one position fix.
 */
package com.baidu.location;

public class BDLocation {
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final String mProvince;
    private final String mCity;
    private final String mAddrStr;

    /**
     * Every field is fixed when the fix is made; the real BDLocation also has a public constructor
     * and setters, which this stub lacks.
     */
    BDLocation(double latitude, double longitude, float radius, String province, String city, String addrStr) {
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mProvince = province;
        mCity = city;
        mAddrStr = addrStr;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /** The accuracy of the fix, in metres. */
    public float getRadius() {
        return mRadius;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getAddrStr() {
        return mAddrStr;
    }
}
