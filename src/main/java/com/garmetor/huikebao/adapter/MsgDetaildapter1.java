/*
 * Lists comment-reply messages, showing each message's title, content and creation time in a
 * recycled row. getView inflates msg_detail_item only for new rows and keeps the three TextViews
 * in a ViewHolder stored as the row's tag.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.MsgDetail1InfoBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;

import java.util.ArrayList;

/**
 * 评论回复消息适配器
 */
public class MsgDetaildapter1 extends BaseAdapter {
    private ArrayList<MsgDetail1InfoBean> list;
    private LayoutInflater inflater;

    public MsgDetaildapter1(Context context, ArrayList<MsgDetail1InfoBean> list) {
        this.inflater = LayoutInflater.from(context);
        // The list is kept by reference; update it in place and call notifyDataSetChanged to
        // redraw.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MsgDetail1InfoBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.msg_detail_item, parent, false);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MsgDetail1InfoBean bean = list.get(position);
        // Each field is shown only when JudgeValueUtil.isTrue accepts it and is otherwise set to
        // empty text, so a recycled row never keeps the previous message's value. The title goes
        // into tv_name.
        if (JudgeValueUtil.isTrue(bean.getTitle())) viewHolder.tv_name.setText(bean.getTitle());
        else viewHolder.tv_name.setText("");
        if (JudgeValueUtil.isTrue(bean.getContent())) viewHolder.tv_content.setText(bean.getContent());
        else viewHolder.tv_content.setText("");
        if (JudgeValueUtil.isTrue(bean.getCreatetime())) viewHolder.tv_time.setText(bean.getCreatetime());
        else viewHolder.tv_time.setText("");
        return convertView;
    }

    class ViewHolder {
        TextView tv_time, tv_content, tv_name;
    }
}
