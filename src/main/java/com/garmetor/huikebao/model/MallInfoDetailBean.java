/*
 * Read-only record of one points-mall item: its id, name, image, end time, stock left, and the
 * money and points it costs. Every value is a string with a getter only, so callers parse the
 * numeric ones themselves.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

/**
 * Goods of the points mall. surplus_num and need_money are integer strings.
 */
public class MallInfoDetailBean implements Serializable {
    private String id;
    private String end_time;
    private String surplus_num;
    private String goods_name;
    private String need_money;
    private String need_score;
    private String goods_img;

    public String getId() {
        return id;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getSurplus_num() {
        return surplus_num;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getNeed_money() {
        return need_money;
    }

    public String getNeed_score() {
        return need_score;
    }

    public String getGoods_img() {
        return goods_img;
    }
}
