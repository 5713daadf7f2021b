/*
 * List adapter for the coupons in a gift pack, showing each coupon's title and amount, with a
 * ViewHolder kept in the row's tag so recycled rows skip the view lookups.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.LibaoInfoDetailBean;

import java.util.ArrayList;

/**
 * 礼包里的优惠券
 */
public class LiBaoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<LibaoInfoDetailBean> list;

	public LiBaoAdapter(Context context, ArrayList<LibaoInfoDetailBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public LibaoInfoDetailBean getItem(int position) {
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
			convertView = inflater.inflate(R.layout.li_bao_item, parent, false);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		LibaoInfoDetailBean bean = list.get(position);
		viewHolder.tv_title.setText(bean.getTitle());
		// The amount is joined with the 元 suffix as text, so money 20 shows as 20元.
		viewHolder.tv_money.setText(bean.getMoney() + "元");
		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	static class ViewHolder {
		TextView tv_title;
		TextView tv_money;
	}
}
