/*
 * Lists notifications with a title, content, time and unread badge per row. getView inflates
 * my_notification_item only for new rows, keeps the four TextViews in a ViewHolder stored as the
 * row's tag, and on each bind rewrites every text and the badge.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.MyNotificationInfoDetailBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;

import java.util.ArrayList;

/**
 * 我的通知适配器，未读的通知带"未读"标记
 */
public class MyNotificationAdapter extends BaseAdapter {
    private ArrayList<MyNotificationInfoDetailBean> list;
    private LayoutInflater inflater;

    public MyNotificationAdapter(Context context, ArrayList<MyNotificationInfoDetailBean> list) {
        this.inflater = LayoutInflater.from(context);
        // The list is kept by reference; after an item's read state changes, the caller must call
        // notifyDataSetChanged for the badge to update.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MyNotificationInfoDetailBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.my_notification_item, parent, false);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_unread = (TextView) convertView.findViewById(R.id.tv_unread);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MyNotificationInfoDetailBean bean = list.get(position);
        // Each text field passes through JudgeValueUtil.isTrue and falls back to empty text,
        // clearing whatever a recycled row held.
        if (JudgeValueUtil.isTrue(bean.getTitle())) viewHolder.tv_title.setText(bean.getTitle());
        else viewHolder.tv_title.setText("");
        if (JudgeValueUtil.isTrue(bean.getContent())) viewHolder.tv_content.setText(bean.getContent());
        else viewHolder.tv_content.setText("");
        if (JudgeValueUtil.isTrue(bean.getCreatetime())) viewHolder.tv_time.setText(bean.getCreatetime());
        else viewHolder.tv_time.setText("");
        // The badge is set in both directions on every bind, since a recycled row may come from an
        // unread item; GONE also removes the badge's space, so read rows lay out without it.
        viewHolder.tv_unread.setVisibility(bean.isRead() ? View.GONE : View.VISIBLE);
        return convertView;
    }

    class ViewHolder {
        TextView tv_title, tv_content, tv_time, tv_unread;
    }
}
