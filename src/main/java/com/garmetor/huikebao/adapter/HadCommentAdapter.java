/*
 * Shows the same rows as NoCommentAdapter but turns each row's comment button into a fixed label.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.MyComment1InfoBean;

import java.util.ArrayList;

/**
 * 已点评的消费：行和待点评的一样，只是不能再评价，点击整行查看评价
 */
public class HadCommentAdapter extends NoCommentAdapter {

    public HadCommentAdapter(Context context, ArrayList<MyComment1InfoBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // These changes run after super.getView on every call, because the parent rebinds the row
        // and a recycled view could otherwise keep a click listener.
        TextView tv_comment = (TextView) view.findViewById(R.id.tv_comment);
        tv_comment.setText("已评价");
        tv_comment.setOnClickListener(null);
        // Passing null to setOnClickListener leaves the view clickable, so clickability is
        // switched off separately.
        tv_comment.setClickable(false);
        return view;
    }
}
