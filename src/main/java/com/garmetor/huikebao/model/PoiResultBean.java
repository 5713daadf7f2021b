package com.garmetor.huikebao.model;

import java.io.Serializable;

/**
 * A place found on the map, copied from the map SDK's PoiInfo so that it can travel in an Intent.
 * The fields are set directly; latitude and longitude stay 0 when the place has no location.
 */
public class PoiResultBean implements Serializable {
    public String name;
    public String address;
    public String city;
    public String phoneNum;
    public String postCode;
    public String uid;
    public boolean hasCaterDetails;
    public boolean isPano;
    public double latitude;
    public double longitude;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
