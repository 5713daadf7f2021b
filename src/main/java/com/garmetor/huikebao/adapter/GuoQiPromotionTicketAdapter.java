/*
 * Binds a list of promotion coupons into list rows that show each coupon's title, minimum-spend
 * rule, store restriction, and a used or expired stamp with its date line. getView inflates a row
 * once, caches its child views in a ViewHolder stored as the row's tag, and on reuse only rebinds
 * the text and stamp from the bean at that position. The adapter keeps the caller's list by
 * reference, so changes to that list appear once the owner notifies the list view.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.PromotionTiketInfoBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;

import java.util.ArrayList;

public class GuoQiPromotionTicketAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	/**
	 * getCount, getItem and getView all read this list directly, so it must be non-null from
	 * construction on.
	 */
	private ArrayList<PromotionTiketInfoBean> list;
	private Context context;

	public GuoQiPromotionTicketAdapter(Context context,
			ArrayList<PromotionTiketInfoBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PromotionTiketInfoBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an item's id changes whenever items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// A null convertView means there is no row to recycle, so one is inflated without
		// attaching it to parent and its views are looked up once. Otherwise the holder saved by
		// setTag is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.guoqi_promotion_ticket_item,
					parent, false);
			viewHolder.iv_guoqi = (ImageView) convertView.findViewById(R.id.iv_guoqi);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
			viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			viewHolder.tv_condition = (TextView) convertView.findViewById(R.id.tv_condition);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		PromotionTiketInfoBean bean = list.get(position);

		// Every text branch writes something, even an empty string, so a recycled row never keeps
		// the previous coupon's text.
		if (JudgeValueUtil.isTrue(bean.getTitle())) {
			viewHolder.tv_name.setText(bean.getTitle());
		}else{
			viewHolder.tv_name.setText("");
		}
		if (JudgeValueUtil.isTrue(bean.getNeed_consume())) {
			// A minimum spend of "50" reads 本券每满50元可以使用一张; with no value the line states there is
			// no minimum.
			viewHolder.tv_count.setText("本券每满"+bean.getNeed_consume()+"元可以使用一张");
		}else {
			viewHolder.tv_count.setText("本券无最低消费限制");
		}
		if (JudgeValueUtil.isTrue(bean.getStorename())) {
			viewHolder.tv_week.setText("本券限"+bean.getStorename()+"使用");
		}else {
			viewHolder.tv_week.setText("本券所有门店通用");
		}
		// State "4" shows the used stamp and the use time, and state "5" shows the expired stamp
		// and the validity range. In both cases every "-" in the date text becomes ".".
		if(bean.getState().equals("4")){//已经使用了
			viewHolder.tv_time.setText("使用时间:" + bean.getUse_time().replaceAll("-", "."));
			viewHolder.iv_guoqi.setBackgroundResource(R.drawable.yishiyong);
			viewHolder.iv_guoqi.setVisibility(View.VISIBLE);
		}else if(bean.getState().equals("5")){//过期了
			viewHolder.iv_guoqi.setBackgroundResource(R.drawable.yiguoqi);
			viewHolder.iv_guoqi.setVisibility(View.VISIBLE);
			viewHolder.tv_time.setText("有效期:" + bean.getStart_date().replaceAll("-", ".")
					+ " - " + bean.getEnd_date().replaceAll("-", "."));
		}
		return convertView;
	}

	/**
	 * One holder is created per inflated row and kept in its tag, so scrolling never repeats the
	 * findViewById lookups.
	 */
	class ViewHolder {
		//券的标题
		TextView tv_name;
		//券适用的门店
		TextView tv_week;
		//券的最低消费条件
		TextView tv_count;
		TextView tv_condition;
		//使用时间或有效期
		TextView tv_time;
		//状态，包括已使用的，已过期的
		ImageView iv_guoqi;
		
	}
}
