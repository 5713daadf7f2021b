/*
 * RecyclerView adapter for the settings list: each row shows a name, one row also shows a value,
 * and clicks are passed to an optional MyOnItemClickListener.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.SettingBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;

import java.util.ArrayList;

/**
 * 设置列表：每行显示名称，只有"版本信息"一行(id为0)显示版本号
 */
public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<SettingBean> list;
    MyOnItemClickListener itemClickListener;

    public SettingAdapter(Context context, ArrayList<SettingBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.setting_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        SettingBean bean = list.get(position);
        holder.tv_name.setText(bean.getName());
        // Rows other than id 0 get empty text rather than being skipped, so a recycled row cannot
        // keep the version string.
        holder.tv_value.setText(bean.getId() == 0 ? bean.getValue() : "");
        // The click handler is attached on every bind and reads itemClickListener only when
        // clicked, so a listener set after binding still receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // getLayoutPosition gives the row's current place, not the position it was
                    // bound at.
                    itemClickListener.OnItemClickListener(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_value;

        public MyViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_value = (TextView) view.findViewById(R.id.tv_value);
        }
    }

    public void setOnItemClickListener(MyOnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
