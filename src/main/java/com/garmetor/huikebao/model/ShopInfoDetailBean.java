/*
 * Read-only record of one store: id, name, address, phone, image and map position. The position is
 * two strings, so a map needs coor_y parsed as latitude and coor_x as longitude, in that order for
 * a latitude-longitude pair.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

/**
 * A store of the home store list. coor_x is the longitude and coor_y the latitude.
 */
public class ShopInfoDetailBean implements Serializable {
    private String id;
    private String name;
    private String address;
    private String coor_x;
    private String coor_y;
    private String visual_graph;
    private String phone;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCoor_x() {
        return coor_x;
    }

    public String getCoor_y() {
        return coor_y;
    }

    public String getVisual_graph() {
        return visual_graph;
    }

    public String getPhone() {
        return phone;
    }
}
