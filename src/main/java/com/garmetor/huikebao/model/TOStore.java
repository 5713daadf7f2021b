package com.garmetor.huikebao.model;

import java.io.Serializable;

/**
 * A takeout store. coor_x is the longitude and coor_y the latitude; distribution is the delivery
 * fee and deliveryScope the delivery range in km.
 */
public class TOStore implements Serializable {
    private String id;
    private String name;
    private String address;
    private String totalsales;
    private String upsend;
    private String distribution;
    private String deliveryScope;
    private String coor_x;
    private String coor_y;
    private String visual_graph;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getTotalsales() {
        return totalsales;
    }

    public String getUpsend() {
        return upsend;
    }

    public String getDistribution() {
        return distribution;
    }

    public String getDeliveryScope() {
        return deliveryScope;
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
}
