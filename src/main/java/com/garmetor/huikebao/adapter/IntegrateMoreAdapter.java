/*
 * RecyclerView adapter listing ways to earn points, each row an icon, a name and a description
 * taken from an IntegrateMoreBean. An optional MyOnItemClickListener, given through
 * setOnItemClickListener, is wired to each row's itemView when that row is bound.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.IntegrateMoreBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;

import java.util.ArrayList;

/**
 * 赚更多积分的方式：图标、名称和说明，点击回调位置
 */
public class IntegrateMoreAdapter extends RecyclerView.Adapter<IntegrateMoreAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<IntegrateMoreBean> list;
    MyOnItemClickListener itemClickListener;

    public IntegrateMoreAdapter(Context context, ArrayList<IntegrateMoreBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.integrate_more_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        IntegrateMoreBean bean = list.get(position);
        // getIcon is used as a drawable resource id, not as a URL.
        holder.iv_icon.setImageResource(bean.getIcon());
        holder.tv_name.setText(bean.getName());
        holder.tv_content.setText(bean.getContent());
        // The listener is checked at bind time, so rows bound before setOnItemClickListener get no
        // click handler until they are bound again; set it before the adapter is attached.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read when the click happens instead of using the
                    // position captured at bind, so the index matches the row's place at that
                    // moment.
                    itemClickListener.OnItemClickListener(holder.itemView, holder.getLayoutPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_name, tv_content;

        public MyViewHolder(View view) {
            super(view);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
        }
    }

    public void setOnItemClickListener(MyOnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
