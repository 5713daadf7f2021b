/*
 * Feeds a list of points records, one row each showing the record's type, note, time and score.
 * getView inflates integrate_detail_item only when no recycled row is offered, keeps the four
 * TextViews in a ViewHolder stored as the row's tag, and on reuse just rewrites the texts.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.IntegrateDetailInfoDetailBean;

import java.util.ArrayList;

/**
 * 积分明细：来源、说明、时间和积分变化
 */
public class IntegrateDetailAdapter extends BaseAdapter {
	private ArrayList<IntegrateDetailInfoDetailBean> list;
	private LayoutInflater inflater;

	public IntegrateDetailAdapter(Context context, ArrayList<IntegrateDetailInfoDetailBean> list) {
		inflater = LayoutInflater.from(context);
		// The list is kept by reference, so the caller changes it in place and then calls
		// notifyDataSetChanged to redraw.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public IntegrateDetailInfoDetailBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when records are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.integrate_detail_item, parent, false);
			viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			viewHolder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries its holder in the tag, so the findViewById lookups
			// are not repeated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		IntegrateDetailInfoDetailBean bean = list.get(position);
		viewHolder.tv_type.setText(bean.getType());
		viewHolder.tv_more.setText(bean.getMore());
		viewHolder.tv_time.setText(bean.getScore_time());
		viewHolder.tv_score.setText(bean.getScore());
		return convertView;
	}

	class ViewHolder {
		TextView tv_type;
		TextView tv_more;
		TextView tv_time;
		TextView tv_score;
	}
}
