/*
 * Binds message detail beans to rows showing title, text and time, and sizes each row from its
 * text length so that longer text gets a taller row. The detail link is shown only when the state
 * is neither "4" nor "5" and the coupon id passes JudgeValueUtil.isTrue.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.MsgDetailInfoBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;

import java.util.ArrayList;

/**
 * 消息详情适配器
 */
public class MsgDetaildapter extends BaseAdapter{
    private ArrayList<MsgDetailInfoBean> list;
    private LayoutInflater inflater;
    private  Context context;
    public MsgDetaildapter(Context context,ArrayList<MsgDetailInfoBean> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context= context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MsgDetailInfoBean getItem(int position) {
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
            convertView = inflater.inflate(R.layout.msg_detail_item, parent, false);
            viewHolder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
            viewHolder.tv_content=(TextView)convertView.findViewById(R.id.tv_content);
            viewHolder.tv_detail=(TextView)convertView.findViewById(R.id.tv_detail);
            viewHolder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
            viewHolder.rl_row=(RelativeLayout)convertView.findViewById(R.id.rl_row);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MsgDetailInfoBean bean=list.get(position);
        if(JudgeValueUtil.isTrue(bean.getTitle()))viewHolder.tv_name.setText(bean.getTitle());
        else viewHolder.tv_name.setText("");
        // The row's own layout params are changed in place and set back below, so the new height
        // takes effect on rebind.
        ViewGroup.LayoutParams row_params=viewHolder.rl_row.getLayoutParams();
        // Heights are in pixels: a base of 300, plus 60 for each 20-character group beyond the
        // first two, using integer division. For example, 100 characters gives 5 groups and 300 +
        // 3 × 60 = 480, while 50 characters gives 2 groups and stays at 300.
        int height=200;
        row_params.height=height+100;
        if(JudgeValueUtil.isTrue(bean.getContent())){
            int rowsCount=bean.getContent().length()/20;
            if(rowsCount>2){
                row_params.height+=(rowsCount-2)*60;
            }
            viewHolder.tv_content.setText(bean.getContent());}
        else {
            viewHolder.tv_content.setText("");
            // Empty content keeps the base height, so a reused row does not carry over a taller
            // height.
            row_params.height=height+100;
        }
        viewHolder.rl_row.setLayoutParams(row_params);
        if(JudgeValueUtil.isTrue(bean.getCreatetime()))viewHolder.tv_time.setText(bean.getCreatetime());
        else viewHolder.tv_time.setText("");
        // State "4" or "5" hides the detail link even when a coupon id is present; otherwise the
        // link depends on the coupon id alone.
        if(JudgeValueUtil.isTrue(bean.getState())&&(bean.getState().equals("4")||bean.getState().equals("5")))viewHolder.tv_detail.setVisibility(View.GONE);
        else  if(JudgeValueUtil.isTrue(bean.getCoupon_id()))viewHolder.tv_detail.setVisibility(View.VISIBLE);
        else viewHolder.tv_detail.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Holds the row's child views on its tag so rebinding skips findViewById.
     */
    class ViewHolder {
        TextView tv_time,tv_content,tv_detail,tv_name;
        RelativeLayout rl_row;
    }
}
