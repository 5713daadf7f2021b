/*
 * Shows a full-screen share sheet whose title comes from the constructor. Its five platform
 * buttons all report to one click handler, because the window itself is their click listener.
 * onClick forwards the tapped view's id to the SharePopupListener set through setShareListener, so
 * callers tell platforms apart by comparing that id against the layout's button ids. Taps
 * elsewhere on the sheet's root view dismiss it, while choosing a platform leaves it open.
 */
package com.garmetor.huikebao.game;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmetor.huikebao.R;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
    //定义上下文
    Context mContext;

    //定义对象
    private LayoutInflater mInflater;

    //定义视图
    private View mContentView;
    /**
     * Containers for the five share targets; each uses this window as its click listener, so their
     * view ids are what reach the callback.
     */
    LinearLayout wxBtn, wxpyqBtn, qqBtn, qqkjBtn, wbBtn;
    TextView shareTitleView;

    //定义监听
    SharePopupListener shareListener;

    public SharePopupWindow(Context context, String title) {
        super(context);

        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = mInflater.inflate(R.layout.layout_share_popup, null);
        wxBtn = (LinearLayout) mContentView.findViewById(R.id.share_btn_wx);
        wxpyqBtn = (LinearLayout) mContentView.findViewById(R.id.share_btn_wxpyq);
        qqBtn = (LinearLayout) mContentView.findViewById(R.id.share_btn_qq);
        qqkjBtn = (LinearLayout) mContentView.findViewById(R.id.share_btn_qqkj);
        wbBtn = (LinearLayout) mContentView.findViewById(R.id.share_btn_wb);
        shareTitleView = (TextView) mContentView.findViewById(R.id.share_title);
        shareTitleView.setText(title);
        wxBtn.setOnClickListener(this);
        wxpyqBtn.setOnClickListener(this);
        qqBtn.setOnClickListener(this);
        qqkjBtn.setOnClickListener(this);
        wbBtn.setOnClickListener(this);

        setContentView(mContentView);

        // Because the window fills the screen, the root view acts as a backdrop: a tap that no
        // button consumes reaches it and closes the popup.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        //设置弹出窗体宽高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置透明背景
        setBackgroundDrawable(new ColorDrawable());
        //设置弹出窗体可获取焦点
        setFocusable(true);
        //设置弹出窗体可外部点击
        setOutsideTouchable(true);
        //设置弹出窗体可触摸
        setTouchable(true);

        // 拦截窗体外部的触摸事件
        setTouchInterceptor(new View.OnTouchListener() {
            // Returning true consumes ACTION_OUTSIDE before the window's own handling sees it;
            // every other event returns false and reaches the content normally.
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });

        //初始化控件
        initView();
        //初始化监听
        initListener();
    }

    private void initView()
    {

    }

    private void initListener()
    {

    }

    public void setShareListener(SharePopupListener listener)
    {
        this.shareListener = listener;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, a platform tap does nothing.
        if (shareListener != null)
        {
            shareListener.sharePlatform(view.getId());
        }
    }

    //分享平台选择回调
    public interface SharePopupListener
    {
        void sharePlatform(int platformId);
    }
}
