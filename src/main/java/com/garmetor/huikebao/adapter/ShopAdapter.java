/*
 * Binds a list of shop records into RecyclerView rows that show name, address, distance, image and
 * a phone button, and passes user actions outward. Phone taps and location updates are not handled
 * here. They are posted as Messages to the Handler given at construction: what 1 for a phone tap
 * and what 2 after setLocation. When a shop has an address, taps on its name or address open
 * MapActivity with the record, and whole-row taps go to the optional item listeners. Every bind
 * reads the same list reference and stored coordinates, so changing them affects rows only as
 * those rows are bound again.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.MapActivity;
import com.garmetor.huikebao.model.ShopInfoDetailBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;
import com.garmetor.huikebao.recyclerview.MyOnItemLongClickListener;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.ShowDistance;

import java.util.ArrayList;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.MyViewHolder> {
    private Context context;
    /**
     * setList swaps this reference without notifying RecyclerView, so the count and rows on screen
     * change only after the next layout or notify call.
     */
    private ArrayList<ShopInfoDetailBean> list;
    MyOnItemClickListener itemClickListener;
    MyOnItemLongClickListener itemLongClickListener;
    private int oldPosition;
    private Handler handler;

    public ShopAdapter(Context context, ArrayList<ShopInfoDetailBean> list, Handler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
    }
    public void setList(ArrayList<ShopInfoDetailBean> list) {
        this.list = list;
    }
    /**
     * Every distance is measured from these coordinates; both start at 0.0, so rows bound before
     * setLocation measure from 0,0.
     */
    private Double mLatitude = 0.0; // 纬度
    private Double mLongitude = 0.0; // 经度

    /**
     * Stores the new position and posts what=2 to the handler; no row is rebound here, so shown
     * distances change only when rows bind again.
     */
    public void setLocation(Double mLatitude, Double mLongitude) {
        this.mLongitude = mLongitude;
        this.mLatitude = mLatitude;
        Message msg = new Message();
        msg.what = 2;
        handler.sendMessage(msg);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.shop_item, parent, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tv_shop_name.setText(list.get(position).getName());
        holder.tv_address.setText(list.get(position).getAddress());


        String distance = "";
        // A distance is shown only when the shop has both coordinates; otherwise the text is set
        // to "" so a reused row drops the old value. coor_y is passed as latitude and coor_x as
        // longitude.
        if (JudgeValueUtil.isTrue(list.get(position).getCoor_x()) && JudgeValueUtil.isTrue(list.get(position).getCoor_y())) {
            distance = ShowDistance.getDistance(Double.valueOf(list.get(position).getCoor_y()), Double.valueOf(list.get(position).getCoor_x()), mLatitude, mLongitude);
        }
        holder.tv_distance.setText(distance);
        PicasooUtil.setpicBackground5(context, list.get(position).getVisual_graph(), R.drawable.default_bg, holder.iv_img);

        // Both branches set a listener, so a recycled row never keeps the previous shop's phone
        // action.
        if (JudgeValueUtil.isTrue(list.get(position).getPhone())) {
            holder.tv_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The message carries the position in arg1 and the record in obj; this is the
                    // position captured at bind time rather than the holder's current position.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = position;
                    msg.obj = list.get(position);
                    handler.sendMessage(msg);

                }

            });
        } else {

            holder.tv_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToast("暂无联系电话");


                }

            });
        }
        if (JudgeValueUtil.isTrue(list.get(position).getAddress())) {

            // Name and address share one action: open MapActivity with the record under the "bean"
            // extra, so the record type has to be one putExtra accepts.
            holder.tv_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MapActivity.class);
                    intent.putExtra("bean", list.get(position));
                    context.startActivity(intent);

                }
            });

            holder.tv_shop_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MapActivity.class);
                    intent.putExtra("bean", list.get(position));
                    context.startActivity(intent);

                }
            });

        } else {
            // A reused row must not open the map of the shop it showed before.
            holder.tv_address.setOnClickListener(null);
            holder.tv_shop_name.setOnClickListener(null);
        }


        // Listeners are attached only if they were set before the row binds; one set later reaches
        // only rows bound afterwards. The callback gets holder.getLayoutPosition(), read at tap
        // time.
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
                    // Returning true consumes the long press; false is returned only when the
                    // listener throws NullPointerException, which lets the event pass on.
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
        oldPosition = position;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_shop_name, tv_phone, tv_distance, tv_address;
        ImageView iv_img;

        public MyViewHolder(View view) {
            super(view);

            tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
            tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);

        }
    }

    /**
     * There is no bounds check; a position outside the list throws IndexOutOfBoundsException.
     */
    public ShopInfoDetailBean getItem(int position) {

        return list.get(position);
    }

    public void setOnItemClickListener(MyOnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(MyOnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * The field is static, so one toast is shared by every adapter instance; cancelling it first
     * replaces a toast that is showing instead of queueing another behind it.
     */
    private static Toast toast;
    public void showToast(String  msg) {
        if (toast != null) {
            toast.cancel();
        }
        // The toast shows a custom TextView with the toast_bg background, white text and padding,
        // centered on screen for the short duration.
        TextView tv = new TextView(context);
        ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(layout);
        tv.setBackgroundResource(R.drawable.toast_bg);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(25, 15, 25, 15);
        tv.setText(msg);
        toast = new Toast(context);
        toast.setView(tv);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }


}
