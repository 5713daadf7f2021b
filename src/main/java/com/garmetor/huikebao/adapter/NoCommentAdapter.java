/*
 * Lists consumption records that can still be reviewed, one row per MyComment1InfoBean, showing
 * store name, transaction number, consumption time and price. Tapping a row's comment button
 * starts CommentActivity with the record's store id under store_id and its own id under source_id.
 * These two extras tell the review screen which store and which record the review belongs to.
 * Empty fields keep their label prefixes with nothing after them. Every field is rewritten on each
 * bind because rows are recycled.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.CommentActivity;
import com.garmetor.huikebao.model.MyComment1InfoBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;

import java.util.ArrayList;

public class NoCommentAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<MyComment1InfoBean> list;
    private Context context;

    public NoCommentAdapter(Context context, ArrayList<MyComment1InfoBean> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MyComment1InfoBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row finds its views once and stores them in the tag; a recycled row reads them
        // back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.wait_comment_item, parent, false);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener below can capture it; each bind installs a fresh listener
        // tied to this row's record.
        final MyComment1InfoBean bean = list.get(position);
        if (JudgeValueUtil.isTrue(bean.getStorename())) {
            viewHolder.tv_name.setText(bean.getStorename());
        } else {
            viewHolder.tv_name.setText("");
        }
        if (JudgeValueUtil.isTrue(bean.getOrder_number())) {
            viewHolder.tv_order_num.setText("交易单号:" + bean.getOrder_number());
        } else {
            viewHolder.tv_order_num.setText("交易单号:");
        }
        if (JudgeValueUtil.isTrue(bean.getCreatetime())) {
            viewHolder.tv_time.setText("消费时间:" + bean.getCreatetime());
        } else {
            viewHolder.tv_time.setText("消费时间:");
        }
        if (JudgeValueUtil.isTrue(bean.getReal_consume_money())) {
            // Minus signs are stripped, so a value such as "-12.50" shows as ￥12.50; a missing
            // amount shows the currency sign alone.
            viewHolder.tv_price.setText("￥" + bean.getReal_consume_money().replace("-",""));
        } else {
            viewHolder.tv_price.setText("￥");
        }
        viewHolder.tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context passed to the constructor is the one that launches the review
                // screen.
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("store_id",bean.getStore_id());
                intent.putExtra("source_id",bean.getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the five text views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView tv_name;
        TextView tv_order_num;
        TextView tv_price;
        TextView tv_comment;
        TextView tv_time;

    }
}
