/*
 * Shows a centered, focusable list popup of names that dims the host window until it is dismissed.
 * initPopupWindow4 turns shop beans into names and calls showList. ChooseDeskUtil reuses showList
 * with desk set to true. A tap calls the chosen static listener with the position, then closes the
 * popup, and the dismiss listener restores full window opacity.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.AddMessageRecordShopInfoBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;

import java.util.ArrayList;

/**
 * 选择门店
 */
public class ChooseShopUtil {

    /**
     * Holds the most recently shown list. The item click dismisses through this field.
     */
    private static PopupWindow popupWindow4;// 弹框

    public static void initPopupWindow4(Context context, ArrayList<AddMessageRecordShopInfoBean> data, View mView, Window window) {
        ArrayList<String> names = new ArrayList<>();
        for (AddMessageRecordShopInfoBean bean : data) {
            names.add(bean.getName());
        }
        // Names keep the order of data, so the position passed to the listener indexes data.
        showList(context, "选择门店", names, mView, window, false);
    }

    /**
     * 居中弹出名字列表，窗口变暗到弹框消失；点击一项先回调(desk为true时回调ChooseDeskUtil的监听)再关闭
     */
    static void showList(Context context, String title, ArrayList<String> names, View mView, final Window window, final boolean desk) {
        View view = LayoutInflater.from(context).inflate(R.layout.choose_pop, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        // Screen width minus 60dp leaves a 30dp margin on each side once centered. For example,
        // 1080px at density 3 gives 1080 - 180 = 900px.
        int mwidth = context.getResources().getDisplayMetrics().widthPixels - ScreenUtils.dp2px(context, 60);
        popupWindow4 = new PopupWindow(view, mwidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Some older platform versions only let a PopupWindow close on an outside touch or back
        // press when it has a background.
        popupWindow4.setBackgroundDrawable(new BitmapDrawable());
        ListView listview = (ListView) view.findViewById(R.id.listview);
        listview.setAdapter(new ArrayAdapter<>(context, R.layout.choose_pop_item, names));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                (desk ? ChooseDeskUtil.itemClickListener : itemClickListener).OnItemClickListener(view, position);// 回调
                // The listener runs before the popup is dismissed.
                popupWindow4.dismiss();
            }
        });
        popupWindow4.showAtLocation(mView, Gravity.CENTER, 0, 0);// 居中显示
        // Dimming starts only after the popup is shown. The dismiss listener below undoes it
        // however the popup closes.
        configWindowAlpha(window, 0.5f);
        popupWindow4.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                configWindowAlpha(window, 1.0f);
            }
        });
    }

    /**
     * Reads the window's layout params, changes alpha and writes them back. The change takes
     * effect only through setAttributes.
     */
    private static void configWindowAlpha(Window window, float alpha) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    static MyOnItemClickListener itemClickListener;

    /**
     * Static and read at click time, so it can be set before or after the list is shown.
     */
    public static void setOnItemClickListener(MyOnItemClickListener itemClickListener) {
        ChooseShopUtil.itemClickListener = itemClickListener;
    }
}
