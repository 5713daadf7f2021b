/*
 * Shows the receipt for a completed payment, built from the raw JSON reply passed in the "data"
 * extra. findId parses that reply's data object and fills in the order number, time, store, table,
 * amounts and coupon. Both the confirm button and a return from any activity started with request
 * code 111 close the screen.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;

import org.json.JSONObject;

public class PayOrderSuccessActivity extends BaseActivity {

	private TextView tv_shop_name, tv_desk_num, tv_before_money, tv_ticket, tv_money, tv_order_num, tv_time;
	private Button btn_sure;
	private String data, source_id, store_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_order_success);
		// Read before findId, because findId parses this string.
		data = getIntent().getStringExtra("data");
		setTitle();
		findId();
		setListener();
	}

	@Override
	protected void setListener() {
		btn_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for request code 111 closes this screen, whatever the result code is.
		if(requestCode == 111){
			finish();
		}
	}
	@Override
	protected void findId() {
		btn_sure = (Button) findViewById(R.id.btn_sure);
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_desk_num = (TextView) findViewById(R.id.tv_desk_num);
		tv_before_money = (TextView) findViewById(R.id.tv_before_money);
		tv_ticket = (TextView) findViewById(R.id.tv_ticket);
		tv_money = (TextView) findViewById(R.id.tv_money);
		// getString throws when a key is missing, and every read happens before the first setText.
		// So a single missing field, or a missing extra, leaves all the views at their layout
		// defaults, and the exception is discarded.
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONObject obj = jsonObject.getJSONObject("data");
			if (obj != null) {
				String store_name = obj.getString("store_name");
				source_id = obj.getString("id");
				String desk_name = obj.getString("desk_name");
				String consume_moeny = obj.getString("consume_moeny");
				String order_number = obj.getString("order_number");
				String real_consume_money = obj.getString("real_consume_money");
				String coupon_name = obj.getString("coupon_name");
				String createtime = obj.getString("createtime");
				store_id=obj.getString("store_id");
				tv_order_num.setText("交易单号:" + order_number);
				tv_shop_name.setText(store_name);
				tv_time.setText(createtime);
				tv_desk_num.setText(desk_name);
				tv_before_money.setText(consume_moeny);
				// A JSON null coupon arrives as the string "null" and is shown as empty text.
				if (!coupon_name.equals("null")) {
					tv_ticket.setText(coupon_name);
				} else {
					tv_ticket.setText("");
				}
				tv_money.setText(real_consume_money);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
	}

	@Override
	public void handleMsg(Message msg) {
	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
		finish();
	}
}
