package com.garmetor.huikebao.model;

import java.util.ArrayList;

/**
 * One page of online-mall goods plus the mall freight.
 */
public class OnlineMallGoodsListBean {
    private String freight;
    private ArrayList<ToGoodesBean> exchange_list;

    public String getFreight() {
        return freight;
    }

    public ArrayList<ToGoodesBean> getExchange_list() {
        return exchange_list;
    }
}
