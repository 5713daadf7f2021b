/*
 * Turns a list of account records into ListView rows, each showing an icon for the record type,
 * the signed amount, a store or type label, the time and the balance. Rows are recycled through a
 * ViewHolder kept in the view tag. Every field is written on each call, so a reused row never
 * keeps the previous record's content.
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
import com.garmetor.huikebao.model.DetailInfoBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DetailAdapter extends BaseAdapter {
	private ArrayList<DetailInfoBean> list;
	private LayoutInflater inflater;
	private Context context;

	public DetailAdapter(Context context, ArrayList<DetailInfoBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DetailInfoBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are looked up once, when a row is first inflated; recycled rows reuse the holder
		// stored in the tag.
		if (convertView==null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.detail_item, parent,false);
			viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_yu_e = (TextView) convertView.findViewById(R.id.tv_yu_e);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DetailInfoBean bean = list.get(position);
		// Type codes 1 to 7 choose an icon, with 5 and 6 sharing one and 4 and 7 sharing another;
		// a missing or other type clears it with resource 0 so a recycled row does not show an old
		// icon.
		if(JudgeValueUtil.isTrue(bean.getType())&&bean.getType().equals("1")){
			viewHolder.iv_pic.setBackgroundResource(R.drawable.chongzhi);
		}else if(JudgeValueUtil.isTrue(bean.getType())&&bean.getType().equals("2")){
			viewHolder.iv_pic.setBackgroundResource(R.drawable.duihuan1);
		}else if(JudgeValueUtil.isTrue(bean.getType())&&bean.getType().equals("3")){
			viewHolder.iv_pic.setBackgroundResource(R.drawable.chongzhi_chonghong);
		}else if(JudgeValueUtil.isTrue(bean.getType())&&bean.getType().equals("4")){
			viewHolder.iv_pic.setBackgroundResource(R.drawable.xiaofei_chexiao);
		}else if(JudgeValueUtil.isTrue(bean.getType())&&bean.getType().equals("5")){
			viewHolder.iv_pic.setBackgroundResource(R.drawable.xiaodei);
		}else if(JudgeValueUtil.isTrue(bean.getType())&&bean.getType().equals("6")){
			viewHolder.iv_pic.setBackgroundResource(R.drawable.xiaodei);
		}else if(JudgeValueUtil.isTrue(bean.getType())&&bean.getType().equals("7")){
			viewHolder.iv_pic.setBackgroundResource(R.drawable.xiaofei_chexiao);
		}else{
			viewHolder.iv_pic.setBackgroundResource(0);
		}
		// The sign is decided by cash alone, but the shown amount is cash plus gift: cash "10" and
		// gift "2.5" give "+12.50", while cash "0" and gift "3" give "3.00" with no plus. Both
		// values must parse as numbers, because Double.valueOf throws otherwise.
		if(Double.valueOf(bean.getCash())>0){
			// The pattern prints at least one integer digit and exactly two decimals, so 0.5 is
			// shown as 0.50.
			DecimalFormat    df   = new DecimalFormat("######0.00");
			String money = df.format(Double.valueOf(bean.getCash())+Double.valueOf(bean.getGift()));
			viewHolder.tv_content.setText("+"+money);
		}else{
			DecimalFormat    df   = new DecimalFormat("######0.00");  
			String money = df.format(Double.valueOf(bean.getCash())+Double.valueOf(bean.getGift()));
            viewHolder.tv_content.setText(money);
		}
		// A store name takes priority over the type-based label in the else branch.
		if(JudgeValueUtil.isTrue(bean.getStore())){
			viewHolder.tv_name.setText(bean.getStore());
		}else{
			// With no store name, the label comes from the type code. Only types 2, 6 and 7 have
			// text here; any other type, or none, leaves the label empty.
			if("2".equals(bean.getType())){
				viewHolder.tv_name.setText("兑换消费");
			}else if("6".equals(bean.getType())){
				viewHolder.tv_name.setText("商城消费");
			}else if("7".equals(bean.getType())){
				viewHolder.tv_name.setText("商城退款");
			}else{
				viewHolder.tv_name.setText("");
			}
		}
		// Empty strings are set rather than skipped, so a recycled row drops the previous record's
		// time.
		if(JudgeValueUtil.isTrue(bean.getRecordTime())){
			viewHolder.tv_time.setText(bean.getRecordTime());
		}else{
			viewHolder.tv_time.setText("");
		}
		// A balance that JudgeValueUtil.isTrue rejects is shown as zero.
		if(JudgeValueUtil.isTrue(bean.getBalance())){
			viewHolder.tv_yu_e.setText("余额:"+bean.getBalance());
		}else{
			viewHolder.tv_yu_e.setText("余额：0");
		}
		return convertView;
	}
	class ViewHolder{
		ImageView iv_pic;
		TextView tv_name;
		TextView tv_yu_e;
		TextView tv_content;
		TextView tv_time;
	}
}
