/*
 * Lists the replies under a message or review as single lines of text, each prefixed by who wrote
 * it.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.MessageRecordInfoReplyBean;

import java.util.ArrayList;

/**
 * 留言/评价下的回复列表：type为"user"的是自己的回复，其余是商家的
 */
public class MessageRecordTextAdapter extends BaseAdapter {
    private ArrayList<MessageRecordInfoReplyBean> list;
    private LayoutInflater inflater;

    public MessageRecordTextAdapter(Context context, ArrayList<MessageRecordInfoReplyBean> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MessageRecordInfoReplyBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The inflated root is a TextView and is used directly, so no ViewHolder is kept.
            convertView = inflater.inflate(R.layout.message_record_text_item, parent, false);
        }
        MessageRecordInfoReplyBean bean = list.get(position);
        // Calling equals on the constant means a null type picks the merchant prefix instead of
        // throwing; for example type user with content 好的 shows 我：好的, and any other type shows
        // 商家回复：好的.
        String who = "user".equals(bean.getType()) ? "我：" : "商家回复：";
        ((TextView) convertView).setText(who + bean.getContent());
        return convertView;
    }
}
