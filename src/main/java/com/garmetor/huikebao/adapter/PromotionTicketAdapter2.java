/*
 * Shows coupons as list rows, filling in the name, validity period and corner badge the same way
 * as the first coupon adapter, but turns the value area into an order button. Tapping it starts
 * XiaDanActivity for a result, with the coupon's id and title as extras, so the hosting Activity
 * gets the outcome under request code 1. The adapter must be built with an Activity as its
 * Context, because the click handler casts context to Activity.
 */
package com.garmetor.huikebao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.XiaDanActivity;
import com.garmetor.huikebao.model.PromotionTiketInfoBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.TimeUtil;

import java.util.ArrayList;

public class PromotionTicketAdapter2 extends BaseAdapter {

	private LayoutInflater inflater;

	private ArrayList<PromotionTiketInfoBean> list;
	/**
	 * Used both to create the Intent and, cast to Activity, to start it.
	 */
	private Context context;

	public PromotionTicketAdapter2(Context context, ArrayList<PromotionTiketInfoBean> list) {
		this.inflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.promotion_ticket_item2, parent, false);
			viewHolder.iv_guoqi = (ImageView) convertView.findViewById(R.id.iv_guoqi);
			viewHolder.iv_xindao = (ImageView) convertView.findViewById(R.id.iv_xindao);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			viewHolder.tv_days = (TextView) convertView.findViewById(R.id.tv_days);
			viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			viewHolder.tv_condition = (TextView) convertView.findViewById(R.id.tv_condition);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The same bean is captured by the click listener below, so it must be the one for this
		// position.
		final PromotionTiketInfoBean bean = list.get(position);
		
		// 优惠券名称
		if (JudgeValueUtil.isTrue(bean.getTitle())) {
			viewHolder.tv_name.setText(bean.getTitle());
		} else {
			viewHolder.tv_name.setText("");
		}
		
		// 优惠券开始时间和结束时间
		if (JudgeValueUtil.isTrue(bean.getStart_date()) && JudgeValueUtil.isTrue(bean.getEnd_date())) {
			viewHolder.tv_days.setText(TimeUtil.changeTime(bean.getStart_date(), bean.getEnd_date()));
			viewHolder.tv_time.setText(TimeUtil.fomartDate(bean.getStart_date(), bean.getEnd_date()));
		} else if (JudgeValueUtil.isTrue(bean.getStart_date()) && !JudgeValueUtil.isTrue(bean.getEnd_date())) {
			viewHolder.tv_days.setText("");
			viewHolder.tv_time.setText(TimeUtil.fomartOneDate("yyyy.MM.dd", bean.getStart_date()) + " - 长期有效");
		}else if (!JudgeValueUtil.isTrue(bean.getStart_date()) && JudgeValueUtil.isTrue(bean.getEnd_date())) {
			viewHolder.tv_days.setText(TimeUtil.changeTime(bean.getTrade_time(), bean.getEnd_date()));
			viewHolder.tv_time.setText(TimeUtil.fomartDate(bean.getTrade_time(), bean.getEnd_date()));
		}else if (!JudgeValueUtil.isTrue(bean.getEnd_date())) {
			viewHolder.tv_days.setText("");
			viewHolder.tv_time.setText("长期有效");
		}

		// 角标: 即将过期 / 新到
		if (bean.getState().equals("1") && !TimeUtil.isNewDao(bean.getTrade_time()) && JudgeValueUtil.isTrue(bean.getEnd_date())) {
			if (bean.getState().equals("1")) {
				viewHolder.iv_xindao.setBackgroundResource(R.drawable.jijiangguoqi);
				viewHolder.iv_guoqi.setVisibility(View.GONE);
				viewHolder.iv_xindao.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_xindao.setVisibility(View.GONE);
				viewHolder.iv_guoqi.setVisibility(View.GONE);
			}

		} else if (TimeUtil.isNewDao(bean.getTrade_time())) {
			viewHolder.iv_xindao.setVisibility(View.VISIBLE);
			viewHolder.iv_xindao.setBackgroundResource(R.drawable.xindao);
			viewHolder.iv_guoqi.setVisibility(View.GONE);
		} else {
			viewHolder.iv_xindao.setVisibility(View.GONE);
			viewHolder.iv_guoqi.setVisibility(View.GONE);
		}
		
		// The label, background and listener are all reset on every bind, and the new listener
		// captures this row's bean, so a recycled row launches with the right coupon.
		viewHolder.tv_money.setText("下单");
		viewHolder.tv_money.setBackgroundResource(R.drawable.shiwuquan_1);
		viewHolder.tv_money.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,XiaDanActivity.class);
				// Passes the coupon's id and title under the keys coupon_id and coupon_name;
				// request code 1 identifies this launch in the caller's result handling.
				intent.putExtra("coupon_id", bean.getCoupon_id());
				intent.putExtra("coupon_name", bean.getTitle());
				((Activity)context).startActivityForResult(intent, 1);
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView iv_guoqi, iv_xindao;
		TextView tv_name, tv_money, tv_days, tv_count, tv_condition, tv_time;
	}
}
