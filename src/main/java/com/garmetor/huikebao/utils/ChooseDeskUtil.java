/*
 * Shows the shared centered list popup filled with desk names, and sends clicks to this class's
 * own listener instead of the shop listener.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.view.View;
import android.view.Window;

import com.garmetor.huikebao.model.ChooseDeskInfoBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;

import java.util.ArrayList;

/**
 * 选择桌号，弹框和选择门店相同
 */
public class ChooseDeskUtil {

    public static void initPopupWindow4(Context context, ArrayList<ChooseDeskInfoBean> data, View mView, Window window) {
        ArrayList<String> names = new ArrayList<>();
        for (ChooseDeskInfoBean bean : data) {
            names.add(bean.getName());
        }
        // Names keep the order of data, so the clicked position indexes data directly. Passing
        // true selects ChooseDeskUtil.itemClickListener.
        ChooseShopUtil.showList(context, "选择餐桌", names, mView, window, true);
    }

    /**
     * The listener is static and read at click time. The last setter wins for every desk popup.
     */
    static MyOnItemClickListener itemClickListener;

    public static void setOnItemClickListener(MyOnItemClickListener itemClickListener) {
        ChooseDeskUtil.itemClickListener = itemClickListener;
    }
}
