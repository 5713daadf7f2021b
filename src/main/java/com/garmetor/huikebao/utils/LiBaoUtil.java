/*
 * Shows a centred modal popup announcing gift coupons, with a list built by LiBaoAdapter from the
 * given data. Tapping a row passes the row view and its position to the listener registered
 * through setOnItemClickListener, then dismisses the popup; the close icon only dismisses it.
 * While the popup is shown the host window is dimmed to alpha 0.5, and the dismiss listener
 * restores it to 1.0. The popup, its view and the context live in static fields, so each call
 * replaces the previous popup, and a listener must be registered before any row is tapped.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.LiBaoAdapter;
import com.garmetor.huikebao.model.LibaoInfoDetailBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;

import java.util.ArrayList;

/**
 * 领取礼包
 */
public class LiBaoUtil {

    private static PopupWindow popupWindow4;// 弹框
    private static View popupView;
    private static Context mContext;

    public static void initPopupWindow4(Context context, ArrayList<LibaoInfoDetailBean> data, View mView, final Window window) {
        mContext = context;
        popupView = LayoutInflater.from(context).inflate(R.layout.li_bao, null);
        TextView tv_data = (TextView) popupView.findViewById(R.id.tv_data);
        // The count is simply the number of entries in data, so an empty list shows 0.
        tv_data.setText(data.size() + "张优惠券已放入你的账户中");

        int screenW = context.getResources().getDisplayMetrics().widthPixels;
        int mwidth = screenW - ScreenUtils.dp2px(context, 60);
        int screenH = context.getResources().getDisplayMetrics().heightPixels;
        // Width is the screen width less ScreenUtils.dp2px(context, 60), and height is half the
        // screen height (a 1920 px tall screen gives 960 px). Passing true makes the popup
        // focusable.
        popupWindow4 = new PopupWindow(popupView, mwidth, screenH / 2, true);
        popupWindow4.setBackgroundDrawable(new BitmapDrawable());

        ListView listview = (ListView) popupView.findViewById(R.id.listview);// 列表
        LiBaoAdapter adapter = new LiBaoAdapter(context, data);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is read from the static field at tap time, so the most recently
                // registered one is called.
                itemClickListener.OnItemClickListener(view, position);// 回调
                popupWindow4.dismiss();// 点击之后弹框消失
            }
        });

        ImageView iv_delete = (ImageView) popupView.findViewById(R.id.iv_delete);// 弹框取消按钮
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow4.dismiss();
            }
        });
        popupWindow4.setOutsideTouchable(false);
        popupWindow4.setAnimationStyle(R.style.PopupAnimation);// 弹框的进出动画
        popupWindow4.showAtLocation(mView, Gravity.CENTER, 0, 0);// 居中显示
        configWindowAlpha(window, 0.5f);
        // 弹框消失时恢复窗口透明度
        popupWindow4.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                configWindowAlpha(window, 1.0f);
            }
        });
    }

    /**
     * Changes the alpha of the whole window through its layout attributes; the new value takes
     * effect only when setAttributes is called.
     */
    public static void configWindowAlpha(Window window, float alpha) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    /**
     * Shared by every popup this class shows.
     */
    static MyOnItemClickListener itemClickListener;
    public static void setOnItemClickListener(MyOnItemClickListener itemClickListener) {
        LiBaoUtil.itemClickListener = itemClickListener;
    }
}
