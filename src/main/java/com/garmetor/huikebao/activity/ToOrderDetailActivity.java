/*
 * Reuses the parent order-detail screen unchanged, and only replaces the title with the store name
 * from the "bean" order extra after the parent has set up the title bar.
 */
package com.garmetor.huikebao.activity;

import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.OrderInfoBean;

/**
 * 外卖订单详情：与商城订单详情相同(地址、订单信息、商品、取消/支付/确认收货)，标题为门店名
 */
public class ToOrderDetailActivity extends OMOrderDetailActivity {

	@Override
	protected void setTitle() {
		super.setTitle();
		OrderInfoBean bean = (OrderInfoBean) getIntent().getSerializableExtra("bean");
		((TextView) findViewById(R.id.txt_title)).setText(bean.getStore_name());
	}
}
