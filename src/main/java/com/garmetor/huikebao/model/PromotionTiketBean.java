/*
 * Response wrapper that adds to BaseBean a list of PromotionTiketInfoBean entries, held in data.
 */
package com.garmetor.huikebao.model;

import java.util.ArrayList;

public class PromotionTiketBean extends BaseBean {
    private ArrayList<PromotionTiketInfoBean> data;

    public ArrayList<PromotionTiketInfoBean> getData() {
        return data;
    }

    public void setData(ArrayList<PromotionTiketInfoBean> data) {
        this.data = data;
    }
}
