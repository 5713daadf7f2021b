/*
 * Shows a list of coupons, one row per PromotionTiketInfoBean, reusing row views through a
 * ViewHolder kept in the view tag. Each bind fills in the value badge, the name, the minimum-spend
 * text, the store text and the validity period, then picks a corner badge from the coupon's state,
 * trade time and end date using TimeUtil and JudgeValueUtil.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.PromotionTiketInfoBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.TimeUtil;

import java.util.ArrayList;

public class PromotionTicketAdapter1 extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * The backing list, read directly by getCount, getItem and getView; after changing it, the
	 * caller has to call notifyDataSetChanged for the list to redraw.
	 */
	private ArrayList<PromotionTiketInfoBean> list;
	private Context context;

	public PromotionTicketAdapter1(Context context, ArrayList<PromotionTiketInfoBean> list) {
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
		// The position doubles as the id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.promotion_ticket_item1, parent, false);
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

		final PromotionTiketInfoBean bean = list.get(position);
		// 优惠券种类, "2"为打折券
		if (bean.getType().equals("2")) {
			viewHolder.tv_money.setText(bean.getDiscount_val()+"折");
			viewHolder.tv_money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
			viewHolder.tv_money.setBackgroundResource(R.drawable.daijinquan);
		} else {
			viewHolder.tv_money.setText("¥"+bean.getMoney());
			// Longer amounts get a smaller size so they fit: "100" (3 chars) uses 26sp, while "50"
			// uses 30sp.
			if(bean.getMoney().length()>2){
				viewHolder.tv_money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
			}else{
				viewHolder.tv_money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			}
			viewHolder.tv_money.setBackgroundResource(R.drawable.zhekouquan);
		}
		// 优惠券名称
		if (JudgeValueUtil.isTrue(bean.getTitle())) {
			viewHolder.tv_name.setText(bean.getTitle());
		} else {
			viewHolder.tv_name.setText("");
		}

		// 最低消费要求的金额
		if (JudgeValueUtil.isTrue(bean.getNeed_consume())) {
			viewHolder.tv_count.setText("本券消费满" + bean.getNeed_consume() + "元可用");
		} else {
			viewHolder.tv_count.setText("本券无最低消费限制");
		}
		
		// 使用条件,指定门店
		if (JudgeValueUtil.isTrue(bean.getStorename())) {
			viewHolder.tv_condition.setText("本券限" + bean.getStorename() + "使用");
		} else {
			viewHolder.tv_condition.setText("本券所有门店通用");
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
			// Both the visibility and the drawable are set on each path, because the recycled
			// image may still hold the other badge.
			viewHolder.iv_xindao.setVisibility(View.VISIBLE);
			viewHolder.iv_xindao.setBackgroundResource(R.drawable.xindao);
			viewHolder.iv_guoqi.setVisibility(View.GONE);
		} else {
			viewHolder.iv_xindao.setVisibility(View.GONE);
			viewHolder.iv_guoqi.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds the row's views; tv_days and tv_time may be blank for open-ended coupons.
	 */
	class ViewHolder {
		ImageView iv_guoqi, iv_xindao;
		TextView tv_name, tv_money, tv_days, tv_count, tv_condition, tv_time;
	}
}
