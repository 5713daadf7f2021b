/*
 * Supplies one image cell per URL in the pics array and hands each cell to PicasooUtil to load.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.utils.PicasooUtil;

/**
 * 留言/评价的图片
 */
public class MessageRecordPicAdapter extends BaseAdapter {
    private String[] pics;
    private LayoutInflater inflater;
    private Context context;

    public MessageRecordPicAdapter(Context context, String[] pics) {
        this.inflater = LayoutInflater.from(context);
        this.pics = pics;
        this.context = context;
    }

    @Override
    public int getCount() {
        // An empty array gives no cells; the array is kept by reference, so later edits show only
        // after notifyDataSetChanged.
        return pics.length;
    }

    @Override
    public String getItem(int position) {
        return pics[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout's root is itself the ImageView, which is why it is cast directly below
            // and no ViewHolder is needed.
            convertView = inflater.inflate(R.layout.message_record_pic_item, parent, false);
        }
        // default_bg is passed as the fallback image for the URL.
        PicasooUtil.setpicBackgroundForMessageRecord(context, pics[position], R.drawable.default_bg, (ImageView) convertView);
        return convertView;
    }
}
