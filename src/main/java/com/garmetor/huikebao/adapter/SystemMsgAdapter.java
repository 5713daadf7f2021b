/*
 * Binds system message records into RecyclerView rows with title, image, time, content and an
 * unread-count badge, and passes row clicks and long presses to optional listeners. Each text
 * field falls back to "" when JudgeValueUtil.isTrue rejects its value, so recycled rows never show
 * an earlier message's text. getItem lets a click handler look up the record behind the reported
 * position.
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
import com.garmetor.huikebao.model.SystemMsgInfoBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;
import com.garmetor.huikebao.recyclerview.MyOnItemLongClickListener;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.PicasooUtil;

import java.util.ArrayList;

public class SystemMsgAdapter extends RecyclerView.Adapter<SystemMsgAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<SystemMsgInfoBean> list;
    MyOnItemClickListener itemClickListener;
    MyOnItemLongClickListener itemLongClickListener;

    public SystemMsgAdapter(Context context, ArrayList<SystemMsgInfoBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.system_message_item, parent, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        SystemMsgInfoBean bean = list.get(position);
        if (JudgeValueUtil.isTrue(bean.getTitle())) {
            holder.tv_name.setText(bean.getTitle());
        } else {
            holder.tv_name.setText("");
        }
        // With no image URL, a fixed string is passed instead, so the same loader call with the
        // default_bg placeholder still runs for this view.
        if (JudgeValueUtil.isTrue(bean.getUiUrl())) {
            PicasooUtil.setpicBackground(context, bean.getUiUrl(), R.drawable.default_bg, holder.iv_pic);
        } else {
            PicasooUtil.setpicBackground(context, "sfafas", R.drawable.default_bg, holder.iv_pic);
        }

        if (JudgeValueUtil.isTrue(bean.getTimes())) {
            holder.tv_time.setText(bean.getTimes());
        } else {
            holder.tv_time.setText("");
        }
        if (JudgeValueUtil.isTrue(bean.getContent())) {
            holder.tv_content.setText(bean.getContent());
        } else {
            holder.tv_content.setText("");
        }
        // Badge rules: above 99 shows "99+", 1 to 99 shows the number as given, and 0, negatives
        // or a missing value hide it. For example, 150 shows "99+", 42 shows "42" and 0 is hidden.
        // Text that is not a whole number makes Integer.valueOf throw NumberFormatException.
        if (JudgeValueUtil.isTrue(bean.getNumber())) {
            if (Integer.valueOf(bean.getNumber()) > 99) {
                holder.tv_num.setVisibility(View.VISIBLE);
                holder.tv_num.setText("99+");
            } else if (Integer.valueOf(bean.getNumber()) < 100 && Integer.valueOf(bean.getNumber()) > 0) {
                holder.tv_num.setVisibility(View.VISIBLE);
                holder.tv_num.setText(bean.getNumber());
            } else {
                holder.tv_num.setText("");
                // INVISIBLE rather than GONE keeps the badge's space in the layout, so rows line
                // up whether or not they show a count.
                holder.tv_num.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.tv_num.setText("");
            holder.tv_num.setVisibility(View.INVISIBLE);
        }

        // The position is read from the holder at tap time, so it matches the row's current place;
        // handlers can pass it to getItem.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        itemClickListener.OnItemClickListener(holder.itemView, holder.getLayoutPosition());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        // Returning true consumes the long press; false is returned only when the
                        // callback throws NullPointerException.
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

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_name, tv_content, tv_time, tv_num;

        public MyViewHolder(View view) {
            super(view);
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_num = (TextView) view.findViewById(R.id.tv_num);

        }
    }

    /**
     * There is no bounds check; a position outside the list throws IndexOutOfBoundsException.
     */
    public SystemMsgInfoBean getItem(int position) {

        return list.get(position);
    }

    public void setOnItemClickListener(MyOnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(MyOnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }


}
