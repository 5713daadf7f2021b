/*
 * Loads the user's pending order (action 1009), shows its store, table, amounts and coupon, and
 * pays it (action 1022) after a payment-password popup. update() fetches the order on creation, on
 * swipe-to-refresh and on a tap of the hint view. handleMsg stores order_number from the 1009
 * reply, and pay() later sends that value. The confirm button opens the PayPasswordUtil popup,
 * whose callback passes the entered password to pay(). A successful 1022 reply hands the raw reply
 * to PayOrderSuccessActivity.
 */
package com.garmetor.huikebao.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.utils.AES128Util;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.PayErrorDialog;
import com.garmetor.huikebao.utils.PayPasswordUtil;
import com.garmetor.huikebao.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayOrderActivity extends BaseActivity {
	private TextView tv_shop_name, tv_desk_num, tv_before_money, tv_ticket,
			tv_money;
	private LinearLayout ll_info;
	private RelativeLayout rl_ticket, rl_hint;
	/**
	 * Set only by a 1009 reply with success 1 and non-empty data. It stays null until then, so a
	 * payment made before the order loads sends no order number.
	 */
	private String order_number;
	private View parentView;
	private SwipeRefreshLayout swipe_container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept so it can serve as the parent view for the password popup.
		parentView = getLayoutInflater().inflate(R.layout.activity_pay_order, null);
		setContentView(parentView);
		setTitle();
		findId();
		setListener();
		update(mProgressDialog);
	}

	@Override
	protected void findId() {
		ll_info = (LinearLayout) findViewById(R.id.ll_info);
		rl_ticket = (RelativeLayout) findViewById(R.id.rl_ticket);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_desk_num = (TextView) findViewById(R.id.tv_desk_num);
		tv_before_money = (TextView) findViewById(R.id.tv_before_money);
		tv_ticket = (TextView) findViewById(R.id.tv_ticket);
		tv_money = (TextView) findViewById(R.id.tv_money);
		rl_hint = (RelativeLayout) findViewById(R.id.rl_hint);
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipe_container.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	// No progress dialog is passed here, because the swipe layout shows its own
            	// indicator and handleMsg clears it.
            	update(null);
            }
        });
		rl_hint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				update(mProgressDialog);
			}
		});
	}

	/**
	 * Returns the activity window, which showPayPop hands to PayPasswordUtil.initPopupWindow.
	 */
	public Window configWindowAlpha() {
		return this.getWindow();
	}

	@Override
	protected void setListener() {
		findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showPayPop(view);
			}
		});
	}
	
	private void showPayPop(View v) {
		PayPasswordUtil.initPopupWindow(context, parentView, configWindowAlpha());
		// The listener is set again on every call, so the error dialog can reuse this method to
		// open the popup once more.
		PayPasswordUtil.setOnClickListener(new PayPasswordUtil.MyOnClickListener() {
			public void OnClickListener(String data) {
				PayOrderActivity.this.pay(mProgressDialog,data);
			}
		});
	}

    /**
     * The popup is dismissed before the request is built. If encryption throws, the exception is
     * only printed and the request goes out without aesPassword.
     */
    private void pay(ProgressDialog customDialog, String pay_password) {
    	PayPasswordUtil.popupWindow4.dismiss();  // 不判断空指针了
		String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");

		Map<String, String> map = new HashMap<>();
		map.put("action", "1022");
		map.put("user_id", id);
		map.put("company_id", "1");
		map.put("token", token);
		map.put("order_number", order_number);
		try {
			map.put("aesPassword", AES128Util.encrypt(pay_password, "YOUR_AES_KEY", "YOUR_AES_IV"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		getData(1022, map, customDialog);
	}

	private void update(ProgressDialog customDialog) {
		String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");

		Map<String, String> map = new HashMap<>();
		map.put("action", "1009");
		map.put("user_id", id);
		map.put("company_id", "1");
		map.put("token", token);
		getData(1009, map, customDialog);
	}

	@Override
	protected void setTitle() {
	}

	@Override
	public void handleMsg(Message msg) {
		try {
			// A message with what 101 carries no reply body here; it only ends the refresh
			// indicator.
			if(msg.what == 101) {
				swipe_container.setRefreshing(false);
			} else {
				String data = (String) msg.obj;
				switch (msg.what) {
					case 1009:
						swipe_container.setRefreshing(false);
						JSONObject jsonObject = new JSONObject(data);
						int success = jsonObject.getInt("success");
						String message = jsonObject.getString("msg");
						String data1 = jsonObject.getString("data");
						// getString returns "null" for a JSON null, so a missing order shows the
						// hint view. This check runs before success is read, so an empty reply
						// never reaches the login or toast branches.
						if (data1.equals("null") || data1.equals("")) {
							ll_info.setVisibility(View.GONE);
							rl_hint.setVisibility(View.VISIBLE);
						} else {
							ll_info.setVisibility(View.VISIBLE);
							rl_hint.setVisibility(View.GONE);
							if (success == 1) {
								JSONObject obj = jsonObject.getJSONObject("data");
								String consume_moeny = obj.getString("consume_moeny");
								String desk_name = obj.getString("desk_name");
								String real_consume_money = obj.getString("real_consume_money");
								String store_name = obj.getString("store_name");
								String coupon_name = obj.getString("coupon_name");
								order_number = obj.getString("order_number");
								// Declared final so the ticket click listener can capture it. That
								// listener is attached only when a coupon name is present, and it
								// stays attached after later refreshes.
								final String coupon_id = obj.getString("coupon_id");
								// Each field falls back to empty text when JudgeValueUtil.isTrue
								// rejects its value.
								if (JudgeValueUtil.isTrue(store_name)) {
									tv_shop_name.setText(store_name);
								} else {
									tv_shop_name.setText("");
								}
								if (JudgeValueUtil.isTrue(desk_name)) {
									tv_desk_num.setText(desk_name);
								} else {
									tv_desk_num.setText("");
								}
								if (JudgeValueUtil.isTrue(consume_moeny)) {
									tv_before_money.setText(consume_moeny);
								} else {
									tv_before_money.setText("");
								}
								if (JudgeValueUtil.isTrue(coupon_name)) {
									tv_ticket.setText(coupon_name);
									rl_ticket.setOnClickListener(new View.OnClickListener() {
										public void onClick(View view) {
											Intent intent = new Intent(PayOrderActivity.this, HtmlShowActivity.class);
											intent.putExtra("HTML_URL", Constant.getCouponDetails() + coupon_id);
											PayOrderActivity.this.startActivity(intent);
										}
									});
								} else {
									tv_ticket.setText("");
								}
								if (JudgeValueUtil.isTrue(real_consume_money)) {
									tv_money.setText(real_consume_money);
								} else {
									tv_money.setText("");
								}
							} else if (success == 2) {
								Intent intent = new Intent(this, LoginActivity.class);
								startActivity(intent);
							} else {
								showToast(message);
							}
						}
						break;
					case 1022:
						JSONObject jsonObject1 = new JSONObject(data);
						String message1 = jsonObject1.getString("msg");
						int success1 = jsonObject1.getInt("success");
						// Result codes: 1 opens the success screen with the whole reply and closes
						// this one, 2 opens login, 3 shows PayErrorDialog whose button reopens the
						// password popup, and any other value shows the server's msg.
						if (success1 == 1) {
							Intent intent = new Intent(this, PayOrderSuccessActivity.class);
							intent.putExtra("data", data);
							startActivity(intent);
							finish();
						} else if (success1 == 2) {
							Intent intent = new Intent(this, LoginActivity.class);
							startActivity(intent);
						} else if (success1 == 3) {
							PayErrorDialog.showDialog1(this);
							PayErrorDialog.setOnClickListener(new PayErrorDialog.MyOnClickListener() {
								public void OnClickListener(View v) {
									showPayPop(v);
								}
							});
						} else {
							showToast(message1);
						}
						break;
				}
			}
		} catch (Exception e) {
        	e.printStackTrace();
        }
	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
		finish();
	}
}
