/*
 * Shows one order passed in by the launching Intent: the receiver's contact details, the order
 * fields, one row per item, and a bottom bar with the total, the item count and action buttons
 * chosen by status code. onCreate fills the screen from mBean in a fixed order. setGoodsInfo ends
 * by calling setOptionView, so the buttons are wired after the item rows exist. The buttons send
 * request 3018 or 3019 with the stored user id and token. On success the bean's status is changed
 * locally and both buttons are hidden.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.OrderInfoBean;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.utils.HttpRequestUtils;
import com.garmetor.huikebao.utils.OrderStatusUtil;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.SPUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OMOrderDetailActivity extends BaseActivity {

	private OrderInfoBean mBean;
	private TextView cancelText,payText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_omorder_detail);

		// Every setter below dereferences mBean, so the "bean" extra must be present and must be
		// an OrderInfoBean.
		mBean = (OrderInfoBean) getIntent().getSerializableExtra("bean");

		setTitle();
		setAddressData();
		setOrderInfo();
		setGoodsInfo();
	}

	/**
	 * Views are looked up inside each setter, so this override has nothing to bind.
	 */
	@Override
	protected void findId() {

	}

	/**
	 * 地址相关信息
	 */
	private void setAddressData() {
		TextView nameTxt = (TextView) findViewById(R.id.om_od_contact_name);
		TextView phoneTxt = (TextView) findViewById(R.id.om_od_contact_phone);
		TextView adrsTxt = (TextView) findViewById(R.id.om_od_contact_adrs);

		nameTxt.setText(mBean.getReceiveName());
		phoneTxt.setText(mBean.getReceivePhone());
		adrsTxt.setText(mBean.getReceiveAddress());
	}

	/**
	 * 订单相关信息
	 */
	private void setOrderInfo() {
		TextView orderNoTxt = (TextView) findViewById(R.id.om_od_info_no);
		TextView orderStatusTxt = (TextView) findViewById(R.id.om_od_info_status);
		TextView orderTimeTxt = (TextView) findViewById(R.id.om_od_info_time);
		TextView orderPriceTxt = (TextView) findViewById(R.id.om_od_info_price);
		TextView orderRealPriceTxt = (TextView) findViewById(R.id.om_od_info_real_price);
		TextView orderTransTxt = (TextView) findViewById(R.id.om_od_info_trans);
		TextView om_od_info_pay_way = (TextView) findViewById(R.id.om_od_info_pay_way);


        Double price = 0.0;
        // The goods subtotal is the sum of unit price times count, e.g. items "12.5" x "2" and "3"
        // x "1" give 28.0. A price or count that is not numeric throws while parsing.
        for (ShopCarBean bean : mBean.getItem_list()) {
            Double p = Double.parseDouble(bean.getReadyMoney());
            Integer c = Integer.parseInt(bean.getCount());
            price += p * c;
        }

        // "#.##" keeps at most two decimals and drops trailing zeros, so 28.0 shows as "28" and
        // 7.456 as "7.46".
        DecimalFormat df = new DecimalFormat("#.##");
        String goodsPrice = df.format(price);

		orderNoTxt.setText(mBean.getCode());

		orderStatusTxt.setText(OrderStatusUtil.textWithOrder(mBean));
		orderTimeTxt.setText(mBean.getCreate_time());
		// Only this goods price is computed on the device; freight and the paid total are shown
		// exactly as the bean gives them.
		orderPriceTxt.setText("¥" + goodsPrice);
		orderTransTxt.setText("¥" + mBean.getFreight());

		orderRealPriceTxt.setText("¥" + mBean.getTatal());

		String paymentCode = mBean.getPaymentCode();
		// A null or empty payment code is shown as "--".
		if (TextUtils.isEmpty(paymentCode)) {
			paymentCode = "--";
		}
		om_od_info_pay_way.setText(paymentCode);
	}

	/**
	 * 商品展示
	 */
	private void setGoodsInfo() {
		LinearLayout goods = (LinearLayout) findViewById(R.id.om_od_goods);
		for (int i = 0; i < mBean.getItem_list().size(); i++) {
			ShopCarBean car = mBean.getItem_list().get(i);

			LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.om_oc_item, null);
			goods.addView(view);
			ImageView goodsImg = (ImageView) view.findViewById(R.id.om_oc_goods_img);
			TextView goodsNameText = (TextView) view.findViewById(R.id.om_oc_goods_name);
			TextView goodsPriceText = (TextView) view.findViewById(R.id.om_oc_goods_price);
			TextView goodsNumText = (TextView) view.findViewById(R.id.om_oc_goods_count);
			TextView bottom = (TextView) view.findViewById(R.id.bottom_line);
			// Each item row hides its own bottom_line view.
			bottom.setVisibility(View.GONE);

			PicasooUtil.setpicBackground3(this, car.getGoodsImg(), R.drawable.default_bg, goodsImg);
			goodsNameText.setText(car.getGoodsname());
			goodsPriceText.setText("¥" + car.getReadyMoney());
			goodsNumText.setText("x" + car.getCount());
		}

		setOptionView();
	}

	/**
	 * 订单按钮
	 */
	private void setOptionView() {
		cancelText = (TextView) findViewById(R.id.order_om_bom_cancel);
		payText = (TextView) findViewById(R.id.order_om_bom_pay);
		TextView priceText = (TextView) findViewById(R.id.order_om_bom_price);

		// The bottom bar shows the order total followed by the item count, which sums every item's
		// count. For example, counts "2" and "1" with total 30 give "¥30   共3件商品".
		String price = "¥" + mBean.getTatal();
        int count = 0;
		for (ShopCarBean b : mBean.getItem_list()){
            count += Integer.parseInt(b.getCount());
		}
        String info = "   共" + count + "件商品";

        // Both spans start at price.length(), so only the count suffix turns grey and 0.8x size.
        // With "¥30" they cover index 3 to the end.
        SpannableString spannableString = new SpannableString(price + info);

        // 字体颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#888888"));
        // 这里开始的下标 想要给区间所有字符添加属性的话 start == 0 即可
        spannableString.setSpan(colorSpan, price.length(), spannableString.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // 字体缩小
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.8f);
        spannableString.setSpan(sizeSpan, price.length(), spannableString.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		priceText.setText(spannableString);

		// Status 1 shows cancel and pay, status 2 shows cancel and confirm-receipt, and status 3
		// shows only confirm-receipt. Any other code hides both buttons.
		int status = OrderStatusUtil.orderStatusCode(mBean);
		if (status == 1) {
			cancelText.setVisibility(View.VISIBLE);
			cancelText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelOrderAction();
				}
			});

			payText.setVisibility(View.VISIBLE);
			payText.setText("去支付");
			payText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The pay screen gets the whole bean under "payment", with buyType "3".
					Intent intent = new Intent(OMOrderDetailActivity.this, HKBPayActivity.class);
					intent.putExtra("payment", mBean);
					intent.putExtra("buyType", "3");
					startActivity(intent);
				}
			});

		} else if (status == 2) {
			cancelText.setVisibility(View.VISIBLE);
			cancelText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelOrderAction();
				}
			});

			payText.setVisibility(View.VISIBLE);
			payText.setText("确认收货");
			payText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishOrderAction();
				}
			});

		} else if (status == 3) {
			cancelText.setVisibility(View.GONE);

			payText.setVisibility(View.VISIBLE);
			payText.setText("确认收货");
			payText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishOrderAction();
				}
			});
		} else {
			cancelText.setVisibility(View.GONE);
			payText.setVisibility(View.GONE);
		}
	}

	/**
	 * 确认收货
	 */
	private void finishOrderAction() {
		// The user id and token come from SPUtil's user preferences, with "1111" returned when a
		// key is unset.
		String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");

		Map<String, String> map = new HashMap<>();
		map.put("action", "3018");
		map.put("user_id", id);
		map.put("token", token);
		map.put("order_id", mBean.getId());

		// Request code 3018 matches the action field. Only success == 1 changes state; any other
		// value toasts the server's msg, and a JSON parse error is only printed.
		HttpRequestUtils.httpRequestData(3018, map, this, new HttpRequestUtils.HttpResponseListener() {
			@Override
			public void onResponse(Message msg) {
				try {
					String data = (String) msg.obj;
					JSONObject json = new JSONObject(data);
					if (json.getInt("success") == 1) {
						// Only the bean and the two buttons change here; the status text set in
						// setOrderInfo keeps its earlier value.
						mBean.setStatus("4");
						cancelText.setVisibility(View.GONE);
						payText.setVisibility(View.GONE);
					} else {
						showToast(json.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String errorMsg) {
				showToast("请求失败");
			}
		});
	}

	/**
	 * 取消订单
	 */
	private void cancelOrderAction() {
		String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");

		Map<String, String> map = new HashMap<>();
		map.put("action", "3019");
		map.put("user_id", id);
		map.put("token", token);
		map.put("order_id", mBean.getId());

		// This mirrors finishOrderAction with action 3019, and on success it sets the local status
		// to "3" instead.
		HttpRequestUtils.httpRequestData(3019, map, this, new HttpRequestUtils.HttpResponseListener() {
			@Override
			public void onResponse(Message msg) {
				try {
					String data = (String) msg.obj;
					JSONObject json = new JSONObject(data);
					if (json.getInt("success") == 1) {
						mBean.setStatus("3");
						cancelText.setVisibility(View.GONE);
						payText.setVisibility(View.GONE);
					} else {
						showToast(json.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String errorMsg) {
				showToast("请求失败");
			}
		});
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void setTitle() {
		// This shows the shared title bar's back area and title, which are hidden by default in
		// the layout or base class.
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText("订单详情");
	}

	@Override
	public void handleMsg(Message msg) {

	}

	@Override
	public void onBack(View v) {
		// The base handling runs first, then this screen closes.
		super.onBack(v);
		finish();
	}
}
