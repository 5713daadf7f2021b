/*
 * Shows a full-screen popup with a title and a block of order-detail text, built from the
 * pay_order_detail_pop layout. An empty or null title falls back to "订单详情". The close icon is a
 * way to dismiss the popup, because outside touches are consumed instead of closing it.
 */
package com.garmetor.huikebao.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmetor.huikebao.R;

public class PayInfoPopWindow extends PopupWindow {
    Context mContext;
    private TextView titleview;
    private TextView contentView;
    private LayoutInflater mInflater;
    private View mContentView;

    public PayInfoPopWindow(Context context, String title, String content) {
        super(context);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the popup's own size settings below decide the layout.
        mContentView = mInflater.inflate(R.layout.pay_order_detail_pop, null);
        setContentView(mContentView);
        titleview = (TextView) mContentView.findViewById(R.id.pay_info_title);
        contentView = (TextView) mContentView.findViewById(R.id.pay_info_con);
        contentView.setText(content);
        // Both null and "" count as empty here.
        if (TextUtils.isEmpty(title)) {
            titleview.setText("订单详情");
        } else {
            titleview.setText(title);
        }

        // Covers the whole window, so almost every touch lands inside the popup.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView imgClose = (ImageView) mContentView.findViewById(R.id.pay_info_close_img);
        imgClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置外部可点击
        setBackgroundDrawable(new ColorDrawable());
        // Focusable lets the popup take key input, such as the back key, while it is shown.
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        // Returning true for ACTION_OUTSIDE consumes the event, so the popup's default close on
        // outside touch never runs.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
    }
}
