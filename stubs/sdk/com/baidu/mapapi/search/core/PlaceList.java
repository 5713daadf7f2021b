/*
 * Part of the stand-in for Baidu's search and location services, which can't be had here: the
 * short list of places that the stand-in GeoCoder, PoiSearch and LocationClient answer from.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PlaceList {

    /** Name, address, city, province, latitude, longitude (bd09ll degrees). */
    private static final String[][] PLACES = {
            {"天安门广场", "东城区东长安街", "北京市", "北京市", "39.9087", "116.3975"},
            {"故宫博物院", "东城区景山前街4号", "北京市", "北京市", "39.9163", "116.3972"},
            {"王府井百货大楼", "东城区王府井大街255号", "北京市", "北京市", "39.9146", "116.4110"},
            {"北京饭店", "东城区东长安街33号", "北京市", "北京市", "39.9094", "116.4098"},
            {"中国国家博物馆", "东城区东长安街16号", "北京市", "北京市", "39.9050", "116.4015"},
            {"东城区人民政府", "东城区钱粮胡同3号", "北京市", "北京市", "39.9289", "116.4163"},
            {"景山公园", "西城区景山西街44号", "北京市", "北京市", "39.9250", "116.3966"},
            {"前门大街", "东城区前门大街", "北京市", "北京市", "39.8965", "116.3982"},
            {"西单大悦城", "西城区西单北大街131号", "北京市", "北京市", "39.9106", "116.3734"},
            {"北京站", "东城区毛家湾胡同甲13号", "北京市", "北京市", "39.9027", "116.4270"},
            {"上海市人民政府", "黄浦区人民大道200号", "上海市", "上海市", "31.2304", "121.4737"},
            {"东方明珠广播电视塔", "浦东新区世纪大道1号", "上海市", "上海市", "31.2397", "121.4998"},
            {"外滩", "黄浦区中山东一路", "上海市", "上海市", "31.2400", "121.4900"},
            {"南京路步行街", "黄浦区南京东路", "上海市", "上海市", "31.2350", "121.4800"},
            {"豫园", "黄浦区安仁街137号", "上海市", "上海市", "31.2272", "121.4920"},
            {"上海火车站", "静安区秣陵路303号", "上海市", "上海市", "31.2495", "121.4559"},
            {"广州市人民政府", "越秀区府前路1号", "广州市", "广东省", "23.1291", "113.2644"},
            {"广州塔", "海珠区阅江西路222号", "广州市", "广东省", "23.1066", "113.3245"},
            {"北京路步行街", "越秀区北京路", "广州市", "广东省", "23.1253", "113.2700"},
            {"越秀公园", "越秀区解放北路988号", "广州市", "广东省", "23.1397", "113.2665"},
            {"广州火车站", "越秀区环市西路159号", "广州市", "广东省", "23.1494", "113.2572"},
    };

    /** Every place, in list order. */
    public static List<PoiInfo> all() {
        List<PoiInfo> list = new ArrayList<>();
        for (int i = 0; i < PLACES.length; i++) {
            PoiInfo info = new PoiInfo();
            info.uid = "stub" + i;
            info.name = PLACES[i][0];
            info.address = PLACES[i][1];
            info.city = PLACES[i][2];
            // Phone number and post code are always empty strings here, whereas real Baidu search
            // answers fill them in when the place has them.
            info.phoneNum = "";
            info.postCode = "";
            info.location = new LatLng(Double.parseDouble(PLACES[i][4]), Double.parseDouble(PLACES[i][5]));
            list.add(info);
        }
        return list;
    }

    /** Every place, nearest to point first. */
    public static List<PoiInfo> byDistance(final LatLng point) {
        List<PoiInfo> list = all();
        Collections.sort(list, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(point, a.location),
                        DistanceUtil.getDistance(point, b.location));
            }
        });
        return list;
    }

    /** The province of a city in the list. */
    public static String provinceOf(String city) {
        for (String[] place : PLACES) {
            if (place[2].equals(city)) {
                return place[3];
            }
        }
        return "";
    }
}
