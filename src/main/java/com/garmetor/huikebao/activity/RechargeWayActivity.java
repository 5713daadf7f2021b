/*
 * Lets the user pay a recharge order with WeChat Pay or Alipay. The order arrives as the "bean"
 * extra; its amounts are shown, and only the pay types it lists get a visible row. Tapping a row
 * sends request 1039 with the order id and the chosen channel, and handleMsg passes the returned
 * payment data to WXPayUtil or PayManager. The result comes back through PayManager's listener for
 * Alipay or through an EventBus BaseResp for WeChat. Success opens RechargeSuccessActivity with
 * the same bean, and the EventBus registration made in onCreate is removed in onDestroy.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.alipay.PayManager;
import com.garmetor.huikebao.model.RechargeOrderDataBean;
import com.garmetor.huikebao.model.RechargeOrderDataBean.RechargeOrderInfoBean;
import com.garmetor.huikebao.model.RechargeOrderDataBean.RechargePayTypeBean;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.WXPayUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeWayActivity extends BaseActivity {
	private RelativeLayout rl_weixin;
	private RelativeLayout rl_alipay;
	private String number = "";

	private String recharge_money;
	private String recharge_gift_money;
	private String recharge_gift_score;
	private String recharge_gift_coupon;
	private String recharge_type;
	private String order_number;
	/**
	 * Holds the id of the pay type the user tapped, which is sent as pay_type in request 1039.
	 */
	private String pay_channel = "";
	RechargeOrderDataBean.RechargePayTypeBean mWxpayBean; //微信支付
	RechargeOrderDataBean.RechargePayTypeBean mAlipayBean;//支付宝支付
	/**
	 * Order data from the intent, reused for request 1039 and passed on to
	 * RechargeSuccessActivity.
	 */
	private RechargeOrderDataBean mBean;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_way);

		// The check prevents a second register call, which EventBus rejects for a subscriber that
		// is already registered.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		
		mBean = (RechargeOrderDataBean) getIntent().getSerializableExtra("bean");
		RechargeOrderInfoBean bean = mBean.getData().getRecharge();
		// Each missing value, including the coupon name, defaults to "0".
		recharge_money = bean.getRecharge_money() != null ? bean.getRecharge_money() : "0";
		recharge_gift_money = bean.getRecharge_gift_money() != null ? bean.getRecharge_gift_money() : "0";
		recharge_gift_score = bean.getRecharge_gift_score() != null ? bean.getRecharge_gift_score() : "0";
		recharge_gift_coupon = bean.getCoupon_name() != null ? bean.getCoupon_name() : "0";

		number = getIntent().getStringExtra("number");

		// These run after the fields above are read, because findId writes those fields into the
		// views.
		setTitle();
		findId();
		setListener();
	}

	protected void findId() {
		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);

		TextView tv_chongzhi_money = (TextView) findViewById(R.id.tv_chongzhi_money);
		TextView tv_song_money = (TextView) findViewById(R.id.tv_song_money);
		TextView tv_song_jifen = (TextView) findViewById(R.id.tv_song_jifen);
		TextView tv_song_juanbao = (TextView) findViewById(R.id.tv_song_juanbao);

		tv_chongzhi_money.setText(recharge_money + "元");
		tv_song_money.setText(recharge_gift_money + "元");
		tv_song_jifen.setText(recharge_gift_score + "积分");
		tv_song_juanbao.setText(recharge_gift_coupon);
		
		// Each entry whose id is "wxpay" or "alipay" shows its row and is kept for the click
		// handler; entries with other ids are ignored.
		for (RechargePayTypeBean cell : mBean.getData().getPay_type()) {
			if("wxpay".equals(cell.getId())){
				rl_weixin.setVisibility(View.VISIBLE);
				mWxpayBean = cell;
			}
			if("alipay".equals(cell.getId())){
				rl_alipay.setVisibility(View.VISIBLE);
				mAlipayBean = cell;
			}
		}

	}

	protected void setListener() {
		rl_weixin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// pay_channel takes the id of the matching pay-type entry, which findId stored
				// when it showed this row.
				pay_channel= mWxpayBean.getId();
				commiteData();
			}
		});
		rl_alipay.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pay_channel = mAlipayBean.getId();
				commiteData();
			}
		});
	}

	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(R.string.recharge_way);
	}

	private void commiteData() {
		// Both values default to "1111" when no user is stored.
		String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "1039");
		map.put("user_id", id);
		map.put("token", token);
		map.put("order_id", mBean.getData().getRecharge().getOrder_id());//订单ID
		map.put("pay_type", pay_channel);
		// mProgressDialog is passed to getData, and the reply arrives in handleMsg with what set
		// to 1039.
		getData(1039, map, mProgressDialog);
	}

	public void handleMsg(Message msg) {
		// Code 101 is ignored here.
		if (msg.what == 101) {

		} else {
			switch (msg.what) {
			case 1039:
				try {
					String data = (String) msg.obj;
					JSONObject jsonObject = new JSONObject(data);
					// The payment SDK is chosen from the pay_type in the reply, not from
					// pay_channel.
					int success = jsonObject.getInt("success");
					String message = jsonObject.getString("msg");
					
					JSONObject jsonData = jsonObject.getJSONObject("data");
					String pay_type = jsonData.getString("pay_type");
					// 1：提交成功
					if (success == 1) {

						if ("wxpay".equals(pay_type)) {
							// WeChat gets the object at data.wxpay_data.msg; Alipay gets the
							// data.alipay_data string unchanged.
							JSONObject  json= jsonData.getJSONObject("wxpay_data").getJSONObject("msg");
							wxPay(json);
						}else if ("alipay".equals(pay_type)) {
							zfbPay(jsonData.getString("alipay_data"));
						}

					} else {
						// A failed submit shows the server's msg text.
						showToast(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
	

	private void zfbPay(String result) {
		Log.i("支付宝支付:", result);
		// Success opens the success screen; failure and cancel each show a toast through
		// showMessage.
		PayManager.play(this, result, new PayManager.PayResultLinstener() {
			@Override
			public void onPaySuccess(String Status) {
				goPaySuccessActivity("支付宝支付");
			}

			@Override
			public void onPayFailed(String Status) {
				showMessage(Status);
			}

			@Override
			public void onPayCancel() {
				showMessage("未支付");
			}
		});
	}

	/**
	 * The pay result comes on PayManager's thread, so the toast is shown on the main thread.
	 */
	private void showMessage(final String Status) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showToast(Status);
			}
		});
	}

	private void wxPay(JSONObject json) {
		WXPayUtil wxPayUtil = new WXPayUtil();
		wxPayUtil.wxPay(this, json);
	}

	/**
	 * 微信充值支付结果监听
	 * 	errCode：0为成功，-2为未支付，其它为失败
	 */
	@Subscribe
	public void onResp(BaseResp resp) {
		// Called for each BaseResp posted on the default EventBus while this activity is
		// registered.
		if (String.valueOf(resp.errCode).equals("0")) {
			showToast("支付成功");
			goPaySuccessActivity("微信支付");
		} else if (String.valueOf(resp.errCode).equals("-2")) {
			showToast("未支付");
		} else {
			showToast("支付失败");
		}

	}
	private void goPaySuccessActivity(String payWay) {
		Intent intent = new Intent(this, RechargeSuccessActivity.class);
		// The same order bean is passed on, so the success screen shows the amounts read here;
		// payway names the channel used.
		intent.putExtra("bean", mBean);
		intent.putExtra("payway", payWay);
		startActivity(intent);
	}
	
	@Override
	public void onBack(View view) {
		super.onBack(view);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so the bus no longer delivers responses to this finished activity.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
}
