/*
 * Stand-in for Baidu search SDK's ReverseGeoCodeResult: the area a point lies in and the places
 * around it.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class ReverseGeoCodeResult {

    public static class AddressComponent {
        public String countryName;
        public String province;
        public String city;
    }

    private final AddressComponent mAddressDetail;
    private final List<PoiInfo> mPoiList;

    ReverseGeoCodeResult(AddressComponent addressDetail, List<PoiInfo> poiList) {
        mAddressDetail = addressDetail;
        mPoiList = poiList;
    }

    public AddressComponent getAddressDetail() {
        return mAddressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return mPoiList;
    }
}
