/*
 * Shows a full-screen quantity picker for one online-mall item, with its image, name and remaining
 * stock, plus/minus buttons and a confirm button. initView looks up the views, initData fills them
 * from the ToGoodesBean and from the shop car's current count for that item, and initListener
 * wires the buttons. Both initData and initListener rely on the views that initView has already
 * found. The chosen quantity lives only as the text of mGoodsSelText, which the buttons parse and
 * rewrite. Confirming hands that number to the OnSureListener without closing the window.
 */
package com.garmetor.huikebao.game;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.ToGoodesBean;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.ToShopCarUtils;

public class ToOnlineMallPopWindow extends PopupWindow {
    //定义上下文
    Context mContext;

    //定义对象
    private LayoutInflater mInflater;

    //定义视图
    private View mContentView;
    private ImageView mGoodsImg,mCloseImg,mAddImg, mSubImg;
    private TextView mToClose,mGoodsSelText, mSureText, mGoodsNameText, mGoodsNumText;

    //定义变量
    private ToGoodesBean mBean;
    private OnSureListener listener;


    public ToOnlineMallPopWindow(Context context, ToGoodesBean bean) {
        super(context);

        mContext = context;
        mBean = bean;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = mInflater.inflate(R.layout.om_pop_window, null);
        setContentView(mContentView);

        initView();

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
            // Returning true consumes ACTION_OUTSIDE before the window's own handling; every other
            // event returns false and reaches the content.
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });

        //初始化控件
        initView();
        //初始化数据
        initData();
        //初始化监听
        initListener();
    }

    private void initData()
    {
        String goodsImgUrl = this.mBean.getGoods_img();
        PicasooUtil.setpicBackground3(mContext, goodsImgUrl,R.drawable.default_bg,this.mGoodsImg);

        mGoodsNameText.setText(this.mBean.getGoods_name());
        // Stock is shown as "剩余" + count + "份"; for example, a surplus of 8 gives 剩余8份.
        mGoodsNumText.setText("剩余" + this.mBean.getSurplus_num() + "份");
        // The starting quantity comes from the shop car: an item already in it opens at that
        // count, while a count of "0" opens at 1, so the picker never starts below 1.
        String num = ToShopCarUtils.getInstance().getOnlineMallShopCarItemCount(this.mBean.getId());
        if(num.equals("0")){
            mGoodsSelText.setText("1");
        }else{
            mGoodsSelText.setText(num);
        }
    }

    private void initView()
    {
        mGoodsImg = (ImageView) mContentView.findViewById(R.id.om_pop_goods_img);
        mGoodsNameText = (TextView) mContentView.findViewById(R.id.om_pop_goods_name);
        mGoodsNumText = (TextView) mContentView.findViewById(R.id.om_pop_goods_num);
        mCloseImg = (ImageView) mContentView.findViewById(R.id.om_goods_close);
        mAddImg = (ImageView) mContentView.findViewById(R.id.om_goods_add);
        mSubImg = (ImageView) mContentView.findViewById(R.id.om_goods_sub);
        mGoodsSelText = (TextView) mContentView.findViewById(R.id.om_goods_sel);
        mSureText = (TextView) mContentView.findViewById(R.id.om_goods_sure);
        mToClose = (TextView) mContentView.findViewById(R.id.om_pop_top_close);
    }

    private void initListener()
    {
        // Both the close icon and the top close text only dismiss the window.
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mToClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mAddImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the current quantity back from the label, adds one and writes it back; for
                // example, 3 becomes 4.
                String text = mGoodsSelText.getText().toString();
                int num = Integer.parseInt(text);
                num++;
                mGoodsSelText.setText("" + num);
            }
        });

        mSubImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = mGoodsSelText.getText().toString();
                int num = Integer.parseInt(text);
                // Decrementing stops at 1: from 2 the count goes to 1, and at 1 the tap changes
                // nothing.
                if(num != 1){
                    num--;
                    mGoodsSelText.setText("" + num);
                }
            }
        });

        mSureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the label's current number, for example 4 after three taps on plus from 1.
                // The popup stays open, so the caller decides whether to dismiss it.
                if(listener != null){
                    listener.onSureClick(Integer.parseInt(mGoodsSelText.getText().toString()));
                }
            }
        });
    }

    public void setOnSureListener(OnSureListener l){
        this.listener = l;
    }

    public interface OnSureListener{
        void onSureClick(int count);
    }

}
