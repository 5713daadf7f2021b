/*
 * Shows a recharge receipt from the "bean" extra: the amount paid, the gifted money, points and
 * coupon, and the order number and time, with a fixed success status. Leaving by the title back
 * button or the back key goes to the home screen through MyApplication rather than back to the
 * payment screens.
 */
package com.garmetor.huikebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.RechargeOrderDataBean;

public class RechargeSuccessActivity extends BaseActivity {

	private ImageView iv_status;
	private TextView tv_staus;
	private TextView tv_order_num;
	private TextView tv_time;
	private TextView tv_chongzhi_money;
	private TextView tv_song_money;
	private TextView tv_song_jifen;
	private TextView tv_song_juanbao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_success);
		setTitle();
		findId();
		setText();
	}

	/**
	 * This screen sends no requests, so it has no replies to handle.
	 */
	@Override
	public void handleMsg(Message msg) {
	}

	void setText() {
		// The extra must hold a RechargeOrderDataBean with a recharge record; every value shown
		// comes from getData().getRecharge().
		RechargeOrderDataBean bean = (RechargeOrderDataBean) getIntent().getSerializableExtra("bean");
		String orderNo = bean.getData().getRecharge().getOrder_id();
		String recharge_money = bean.getData().getRecharge().getRecharge_money();
		String recharge_gift_money = bean.getData().getRecharge().getRecharge_gift_money();
		String recharge_gift_score = bean.getData().getRecharge().getRecharge_gift_score();
		String recharge_gift_coupon = bean.getData().getRecharge().getCoupon_name();
		String createtime = bean.getData().getRecharge().getOrder_time();

		// A missing amount shows "0", a missing coupon name shows "无" and a missing time shows an
		// empty string.
		tv_chongzhi_money.setText(recharge_money == null ? "0" : recharge_money);
		tv_song_money.setText(recharge_gift_money == null ? "0" : recharge_gift_money);
		tv_song_jifen.setText(recharge_gift_score == null ? "0" : recharge_gift_score);
		tv_song_juanbao.setText(recharge_gift_coupon == null ? "无" : recharge_gift_coupon);
		tv_order_num.setText("流水号:" + orderNo);
		tv_time.setText(createtime == null ? "" : createtime);
		// The status text and icon always show success, whatever the bean contains.
		tv_staus.setText("充值成功");
		iv_status.setBackgroundResource(R.drawable.success);
	}

	@Override
	protected void findId() {
		iv_status = (ImageView) findViewById(R.id.iv_status);
		tv_staus = (TextView) findViewById(R.id.tv_staus);
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_chongzhi_money = (TextView) findViewById(R.id.tv_chongzhi_money);
		tv_song_money = (TextView) findViewById(R.id.tv_song_money);
		tv_song_jifen = (TextView) findViewById(R.id.tv_song_jifen);
		tv_song_juanbao = (TextView) findViewById(R.id.tv_song_juanbao);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText("充值成功");
	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
		// Goes to the home screen instead of the previous screen.
		MyApplication.getInstance().goHomeActivity();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes home, like the title back button, and super.onKeyDown is skipped for
		// it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyApplication.getInstance().goHomeActivity();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
