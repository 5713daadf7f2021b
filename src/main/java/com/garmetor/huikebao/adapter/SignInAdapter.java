/*
 * Binds sign-in entries into RecyclerView rows, styling each by whether it is signed and turning
 * the last entry into a gift image instead of the normal cell. Row clicks and long presses go to
 * optional listeners with the row's current layout position. The list is held by reference and
 * read on every bind.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.SignInBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;
import com.garmetor.huikebao.recyclerview.MyOnItemLongClickListener;

import java.util.ArrayList;

public class SignInAdapter extends RecyclerView.Adapter<SignInAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<SignInBean> list;
    MyOnItemClickListener itemClickListener;
    MyOnItemLongClickListener itemLongClickListener;

    public SignInAdapter(Context context, ArrayList<SignInBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sign_in, parent, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.tv_data.setText(list.get(position).getTitle());

        // Both branches set the background, icon and text color, so a recycled row never keeps the
        // previous entry's style. Text color is set twice in each branch and the later call wins:
        // white for signed rows, red100 for unsigned ones.
        if (list.get(position).isSign()){
            holder.rl_bg.setBackgroundResource(R.drawable.bg_red_black);
            holder.tv_data.setTextColor(context.getResources().getColor(R.color.white));
            holder.iv_pic.setBackgroundResource(R.drawable.sign_yiqiandao);
            holder.tv_data.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            holder.rl_bg.setBackgroundResource(R.drawable.bg_white_black10);
            holder.tv_data.setTextColor(context.getResources().getColor(R.color.black));
            holder.iv_pic.setBackgroundResource(R.drawable.gold_integral);
            holder.tv_data.setTextColor(context.getResources().getColor(R.color.red100));
        }

        // The last position hides rl_bg and shows the libao image, and every other row does the
        // reverse. With five entries only position 4 becomes the gift cell; with one entry that
        // single row is the gift cell.
        if (position==list.size()-1){
            holder.rl_bg.setVisibility(View.GONE);
            holder.libao.setVisibility(View.VISIBLE);
        }else {
            holder.rl_bg.setVisibility(View.VISIBLE);
            holder.libao.setVisibility(View.GONE);
        }


        // Listeners are attached only if registered before the row binds, and registering one
        // later reaches only rows bound afterwards. A listener once set on a row is not cleared
        // here.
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
                    // Returns true to consume the long press, or false when the callback throws
                    // NullPointerException so the event continues.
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
        // A null list throws NullPointerException here, so the constructor needs a non-null list.
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_data;
        RelativeLayout rl_bg;
        ImageView iv_pic,libao;

        public MyViewHolder(View view) {
            super(view);
            tv_data = (TextView) view.findViewById(R.id.tv_data);
            rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
            libao = (ImageView) view.findViewById(R.id.libao);
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);

        }
    }



    public void setOnItemClickListener(MyOnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(MyOnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }


}
