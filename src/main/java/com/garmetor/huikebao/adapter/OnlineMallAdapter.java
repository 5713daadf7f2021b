/*
 * Shows goods from a list of ToGoodesBean, each with image, name, price and sale count, and opens
 * OnlineMallGoodsDetailActivity for the tapped item. The list is held by reference and is read
 * both when rows are bound and when they are clicked.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.OnlineMallGoodsDetailActivity;
import com.garmetor.huikebao.model.ToGoodesBean;
import com.garmetor.huikebao.utils.PicasooUtil;

import java.util.List;

public class OnlineMallAdapter extends RecyclerView.Adapter<OnlineMallAdapter.ViewHolder>{

    private List<ToGoodesBean> mGoodsList;
    private Context mContext;

    public OnlineMallAdapter(List<ToGoodesBean> mGoodsList,Context context) {
        this.mGoodsList = mGoodsList;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_mall_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The click listener is attached once per holder and reads the holder's current adapter
        // position at click time, so it stays correct after rows are rebound or moved.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // NO_POSITION comes back while the row is being removed or the adapter has pending
                // changes, and the tap is then ignored.
                if (pos == RecyclerView.NO_POSITION) return;
                ToGoodesBean goodesBean = mGoodsList.get(pos);
                Intent intent = new Intent(mContext, OnlineMallGoodsDetailActivity.class);
                // The bean travels as the "goods" extra, which putExtra accepts only as a
                // Serializable or Parcelable object.
                intent.putExtra("goods",goodesBean);
                mContext.startActivity(intent);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // set value
        ToGoodesBean goodesBean = mGoodsList.get(position);
        holder.goodsNameText.setText(goodesBean.getGoods_name());
        String moneyText = "¥" + goodesBean.getNeed_money();
        RelativeSizeSpan spanSize = new RelativeSizeSpan(0.8f);
        SpannableString styledText = new SpannableString(moneyText);
        // Only character 0, the currency sign, is drawn at 0.8 size; "¥25.00" keeps "25.00" at
        // full size.
        styledText.setSpan(spanSize, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.goodsPriceText.setText(styledText);
        // Wraps the sale count in fixed text before and after it.
        holder.goodsSaleCountText.setText("已售"+goodesBean.getSaleCount()+"单");

        // The default background is shown until, or instead of, the goods image.
        PicasooUtil.setpicBackground3(mContext,goodesBean.getGoods_img(),R.drawable.default_bg,holder.goodsImg);


    }

    @Override
    public int getItemCount() {
        return mGoodsList.size();
    }



    /**
     * Caches the three content views, the image and the clickable container of one item, all
     * looked up once when the holder is made.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView goodsImg;
        public TextView goodsNameText;
        public TextView goodsPriceText;
        public TextView goodsSaleCountText;
        public LinearLayout containerView;

        public ViewHolder(View itemView) {
            super(itemView);
            goodsImg = (ImageView) itemView.findViewById(R.id.om_goods_img);
            goodsNameText = (TextView) itemView.findViewById(R.id.om_goods_name);
            goodsPriceText = (TextView) itemView.findViewById(R.id.om_goods_price);
            goodsSaleCountText = (TextView) itemView.findViewById(R.id.om_goods_sale_count);
            containerView = (LinearLayout) itemView.findViewById(R.id.om_container);
        }
    }
}
