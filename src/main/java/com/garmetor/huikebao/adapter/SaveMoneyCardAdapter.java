/*
 * Lists savings-card top-up options in a RecyclerView with at most one highlighted row.
 * selectPostion holds the highlighted index (-1 for none); setSelectPosition changes it and
 * redraws every row, and onBindViewHolder colors each row by comparing its position with that
 * index. Each row shows the top-up amount and a text joining the gift money, gift points and
 * coupon. Click and long-click listeners are attached during binding, so they must be set before
 * rows bind to reach those rows.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.SaveMoneyCardInfoDetailBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;
import com.garmetor.huikebao.recyclerview.MyOnItemLongClickListener;
import com.garmetor.huikebao.utils.JudgeValueUtil;

import java.util.ArrayList;

public class SaveMoneyCardAdapter extends RecyclerView.Adapter<SaveMoneyCardAdapter.MyViewHolder> {

    /**
     * -1 matches no position, so nothing is highlighted until setSelectPosition is called with a
     * real index.
     */
    public int selectPostion = -1;

    private Context context;
    private ArrayList<SaveMoneyCardInfoDetailBean> list;

    public SaveMoneyCardAdapter(Context context, ArrayList<SaveMoneyCardInfoDetailBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Passing the current value does nothing; a new value redraws all rows, so the old highlight
     * clears as the new one appears.
     */
    public void setSelectPosition(int Postion) {
        if (Postion != selectPostion) {
            selectPostion = Postion;
            notifyDataSetChanged();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(
                R.layout.save_money_card_item, parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        SaveMoneyCardInfoDetailBean bean = list.get(position);
        // Both branches set the background and all three text colors, so a recycled holder drops a
        // stale highlight.
        if (selectPostion == position) {
            holder.tv_unite.setTextColor(context.getResources().getColor(R.color.white));
            holder.ll_info.setBackgroundResource(R.drawable.bg_all_yellow);
            holder.tv_send.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.ll_info.setBackgroundResource(R.drawable.bg_white_yellow);
            holder.tv_send.setTextColor(context.getResources().getColor(R.color.orange1));
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.orange1));
            holder.tv_unite.setTextColor(context.getResources().getColor(R.color.orange1));
        }

        //项目金额
        if (JudgeValueUtil.isTrue(bean.getRecharge_money())) {
            holder.tv_money.setText(bean.getRecharge_money());
        } else {
            holder.tv_money.setText("");
        }
        // Joins the gift parts with "+" in a fixed order, money then points then coupon, skipping
        // any part JudgeValueUtil rejects. Money "50", points "100" and coupon "X" give
        // "50元+100积分+X"; a coupon alone gives "X"; no parts give empty text.
        String lastText = "";
        // 充值赠送金额
        if (JudgeValueUtil.isTrue(bean.getRecharge_gift_money())) {
            lastText = bean.getRecharge_gift_money()+"元";
        }
        if (JudgeValueUtil.isTrue(bean.getRecharge_gift_score())) {
            if (lastText.equals("")){
               lastText =  bean.getRecharge_gift_score()+"积分";
            }else {
                lastText = lastText+"+"+ bean.getRecharge_gift_score()+"积分";
            }
        }
        // 优惠券
        if (JudgeValueUtil.isTrue(bean.getCoupon_name())) {
            if (lastText.equals("")) {
                lastText = bean.getCoupon_name();
            } else {
                lastText = lastText + "+" + bean.getCoupon_name();
            }
        } 
        holder.tv_send.setText(lastText);
        // The position comes from getLayoutPosition at click time rather than being captured here,
        // so the reported index follows later moves; the click passes ll_info as the view.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        itemClickListener.OnItemClickListener(holder.ll_info, holder.getLayoutPosition());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Returns true to consume the long press, or false when the callback throws a
        // NullPointerException.
        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        itemLongClickListener.OnItemLongClickListener(holder.itemView, holder.getLayoutPosition());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        return false;
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Read only in onBindViewHolder, so a listener set later reaches a row only after that row
     * binds again.
     */
    MyOnItemClickListener itemClickListener;
    MyOnItemLongClickListener itemLongClickListener;

    public void setOnItemClickListener(MyOnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(MyOnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Caches the four views of a row so binding avoids repeated lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_send, tv_money, tv_unite;
        LinearLayout ll_info;

        public MyViewHolder(View view) {
            super(view);
            tv_send = (TextView) view.findViewById(R.id.tv_send);
            tv_money = (TextView) view.findViewById(R.id.tv_money);
            tv_unite = (TextView) view.findViewById(R.id.tv_unite);
            ll_info = (LinearLayout) view.findViewById(R.id.ll_info);
        }
    }
}
