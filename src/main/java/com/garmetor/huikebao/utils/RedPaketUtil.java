/*
 * Shows a centred red-packet popup over a dimmed screen, and its button opens the promotion ticket
 * screen. The popup and its view live in static fields, so each call replaces the previous popup,
 * and the click handlers dismiss whichever one is current. The window's alpha is set to 0.5 when
 * the popup shows and restored to 1 by the dismiss listener.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.PromotionTicketActivity;

public class RedPaketUtil {

    private static View popupView;
    private static PopupWindow popupWindow4;

    /**
     * 设置View
     */
    public static void initPopupWindow4(final Context maincontext, Context context, View mView, final Window window, String title, final String type, String money, String need_consume) {
// 获取自定义布局文件的视图
        popupView = LayoutInflater.from(context).inflate(R.layout.red_paket, null);
        TextView tv_text = (TextView) popupView.findViewById(R.id.tv_text);
        tv_text.setText(title);
        int screenW = context.getResources().getDisplayMetrics().widthPixels;
        // The popup width is the screen width minus 40dp. For example, if dp2px turns 40 into 120,
        // a 1080px screen gives 960px. The height is the full screen height.
        int mwidth = screenW - ScreenUtils.dp2px(context, 40);
        int screenH = context.getResources().getDisplayMetrics().heightPixels;
        /** 创建一个PopupWindow
         * 参数1:contentView    指定PopupWindow的内容
         * 参数2:width        指定PopupWindow的宽度
         * 参数3:height        指定PopupWindow的高度
         */
        popupWindow4 = new PopupWindow(popupView, mwidth, screenH, false);
        popupWindow4.setBackgroundDrawable(new BitmapDrawable());
        Button btn_get = (Button) popupView.findViewById(R.id.btn_get);
        ImageView iv_delete = (ImageView) popupView.findViewById(R.id.iv_delete);
        btn_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow4.dismiss();
                Intent intent = new Intent(maincontext, PromotionTicketActivity.class);
                // The extra inverts the popup type: a type of "1" after trimming opens the screen
                // with "2", and any other value opens it with "1". A null type would throw here.
                intent.putExtra("type", type.trim().equals("1") ? "2" : "1");
                maincontext.startActivity(intent);
            }
        });
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow4.dismiss();
            }
        });

        /**
         * 设置PopupWindow以外部分的背景颜色  有一种熟暗的效果
         */
        popupWindow4.setOutsideTouchable(false);
        popupWindow4.setAnimationStyle(R.style.PopupAnimation);
        popupWindow4.showAtLocation(mView, Gravity.CENTER, 0, 0);
        // Only the dismiss listener restores the dimming, so the popup has to close through
        // dismiss for the window to get alpha 1 back.
        configWindowAlpha(window, 0.5f);
        /**
         *  当PopupWindow消失时,恢复其为原来的颜色
         */
        popupWindow4.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                configWindowAlpha(window, 1f);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public static void configWindowAlpha(Window window, float alpha) {
        // Changing lp.alpha has no visible effect until setAttributes applies the modified
        // parameters to the window.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

}
