/*
 * Binds shop goods into rows showing a picture, name, price, and a sold-out or expired stamp.
 * getView builds or reuses a row through a cached ViewHolder, then derives the stamp from the end
 * time and stock and builds the price text from money and points. setAdapterDate swaps in a whole
 * new list and notifies the view, so the list can be replaced while the adapter stays attached.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.MallInfoDetailBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.TimeUtil;

import java.util.ArrayList;

public class MallAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<MallInfoDetailBean> list;
	private Context context;
	public MallAdapter(Context context,
			ArrayList<MallInfoDetailBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}
	
	/**
	 * 替换商品数据并刷新列表
	 * @param list
	 */
	public void setAdapterDate(ArrayList<MallInfoDetailBean> list){
		// Only the reference is replaced, and getCount, getItem and getView all read from it
		// afterwards.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MallInfoDetailBean getItem(int position) {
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
			convertView = inflater.inflate(R.layout.mall_item,
					parent, false);
			viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			viewHolder.iv_no_goods = (ImageView) convertView.findViewById(R.id.iv_no_goods);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.tv_old_price = (TextView) convertView.findViewById(R.id.tv_old_price);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		MallInfoDetailBean bean = list.get(position);
		
		// This first pass shows the stamp when the end time is missing or past and hides it
		// otherwise. The next block overrides that result in every case except a past end time.
		if (JudgeValueUtil.isTrue(bean.getEnd_time())) {
			if (TimeUtil.isTrueDate(bean.getEnd_time()))
			{
				viewHolder.iv_no_goods.setVisibility(View.GONE);
				//没过期
			}
			else
			{
				//过期了
				viewHolder.iv_no_goods.setVisibility(View.VISIBLE);
			}
		}else {
			viewHolder.iv_no_goods.setVisibility(View.VISIBLE);
		}
		// An item whose end time has passed keeps its stamp. Otherwise the stock count decides: a
		// missing count hides the stamp, and 0 or less shows it. The count must be an integer
		// string, or Integer.valueOf throws.
		if (JudgeValueUtil.isTrue(bean.getEnd_time()) && !TimeUtil.isTrueDate(bean.getEnd_time()))
		{
			//过期了，印章保留
		}
		else if (JudgeValueUtil.isTrue(bean.getSurplus_num()))
		{
			if (Integer.valueOf(bean.getSurplus_num()) > 0)
			{
				viewHolder.iv_no_goods.setVisibility(View.GONE);
			}
			else
			{
				viewHolder.iv_no_goods.setVisibility(View.VISIBLE);
			}
		}else {
			viewHolder.iv_no_goods.setVisibility(View.GONE);
		}
		
		if (JudgeValueUtil.isTrue(bean.getGoods_name())) {
			viewHolder.tv_name.setText(bean.getGoods_name());
		}else{
			viewHolder.tv_name.setText("");
		}
		// The price text joins money and points: need_money "10" with need_score "200" gives
		// 10元+200积分, "0" with "50" gives 50积分, and "10" with no points gives 10元0积分. need_money
		// must parse as an integer, or Integer.valueOf throws.
		if (JudgeValueUtil.isTrue(bean.getNeed_money())) {
			String text = "";
			if (Integer.valueOf(bean.getNeed_money()) > 0)
			{
				text = bean.getNeed_money() +"元";
			}
			if (JudgeValueUtil.isTrue(bean.getNeed_score()))
			{
				if (JudgeValueUtil.isTrue(text))
				{
					text = text +"+";
				}
				text = text + bean.getNeed_score() +"积分";
				viewHolder.tv_price.setText(text);
			}else {
				text = text + "0积分";
				viewHolder.tv_price.setText(text);
			}
		}else {
			// Without a money value only the points are shown, or 0积分 when those are missing too.
			String text = "";
			if (JudgeValueUtil.isTrue(bean.getNeed_score()))
			{
				text = text + bean.getNeed_score() +"积分";
				viewHolder.tv_price.setText(text);
			}else {
				viewHolder.tv_price.setText("0积分");
			}
		}
		
		// Both paths pass the image path and the default placeholder to
		// PicasooUtil.mallSetpicBackground. Only a missing path falls back to setting the default
		// background directly.
		if (JudgeValueUtil.isTrue(bean.getGoods_img())) {
			if (bean.getGoods_img().contains("http://")) {
				PicasooUtil.mallSetpicBackground(context, bean.getGoods_img(),
						R.drawable.default_bg, viewHolder.iv_pic);
			}else {
				PicasooUtil.mallSetpicBackground(context,
						bean.getGoods_img(), R.drawable.default_bg,
						viewHolder.iv_pic);
			}
		}else{
			viewHolder.iv_pic.setBackgroundResource(R.drawable.default_bg);
		}
		//给原价添加中划线
		viewHolder.tv_old_price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG |Paint.STRIKE_THRU_TEXT_FLAG);

		return convertView;
	}

	/**
	 * Being static, the holder keeps no reference to the adapter. One is created per inflated row
	 * and stored in its tag.
	 */
	static class ViewHolder {
		//商品的图片
		ImageView iv_pic;
		//商品过期或售罄的标记
		ImageView iv_no_goods;
		//商品名字
		TextView tv_name;
		//商品现在的价格
		TextView tv_price;
		//商品原始的价格
		TextView tv_old_price;
		
	}
}
