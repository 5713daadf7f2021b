/*
 * Phone verification step shared by registration and password reset. An intent whose flags equal
 * 11 selects reset (send_type forget, phone prefilled from the phone extra, invitation rows
 * hidden); anything else selects registration. Tapping get-code validates the number and sends
 * action 4001; a success reply stores the returned send id and starts a 60 second countdown on the
 * button. Tapping next validates again and sends action 4002 with the phone, send_type, that send
 * id and the code. On success the user moves to ForgetPasswordActivity with the phone and code, or
 * to CompleteInfoActivity with a RegisterInfoBean.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.RegisterInfoBean;
import com.garmetor.huikebao.utils.HideSoftInputFromWindowUtil;
import com.garmetor.huikebao.utils.PhoneUtil;
import com.garmetor.huikebao.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入验证码，设置新密码 (获取验证码界面)
 * 
 */
public class VerificationActivity extends BaseActivity implements View.OnClickListener {
	private String myPhoneStr;  //	用户手机
	private EditText et_phone;// 电话号码
	private EditText et_verification;// 验证码
	private Button btn_next;
	private Button btn_get_verification;// 获取验证码
	private EditText et_invite_code;// 好友邀请码
	/**
	 * Countdown for the get-code button; replaced on each valid request and cancelled in
	 * onDestroy.
	 */
	private MyCount myTime;
	private LinearLayout m_ll_open_invite;
	/**
	 * Mode sent with both requests; set again in onCreate from the intent flags.
	 */
	private String send_type = "register";
	/**
	 * Send id from the last successful 4001 reply. It stays empty until one arrives and is sent as
	 * send_id with 4002.
	 */
	private String verificationId = "";//验证码id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verification);
		setTitle();
		findId();
		setListener();

		if (getIntent().getFlags() == 11) {
			send_type = "forget";
			String mphone = getIntent().getExtras().getString("phone", "");
			et_phone.setText(mphone);
		} else {
			send_type = "register";
		}
	}

	@Override
	protected void findId() {
		et_invite_code = (EditText) findViewById(R.id.et_invite_code);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verification = (EditText) findViewById(R.id.et_verification);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_get_verification = (Button) findViewById(R.id.btn_get_verification);

		LinearLayout ll_invite_code = (LinearLayout) findViewById(R.id.ll_invite_code);
		m_ll_open_invite = (LinearLayout) findViewById(R.id.ll_invite_open);

		// Reset hides both invitation rows. Registration shows only the opener row, and tapping it
		// swaps to the code input row.
		if (getIntent().getFlags() == 11) {
			m_ll_open_invite.setVisibility(View.GONE);
			ll_invite_code.setVisibility(View.GONE);
		} else {
			m_ll_open_invite.setVisibility(View.VISIBLE);
			ll_invite_code.setVisibility(View.GONE);
		}

		m_ll_open_invite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_ll_open_invite.setVisibility(View.GONE);
				ll_invite_code.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void setListener() {
		btn_next.setOnClickListener(this);
		btn_get_verification.setOnClickListener(this);
	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);

		if (getIntent().getFlags() == 11) {
			txt_title.setText("重置登录密码 1/2");
		} else {
			txt_title.setText(R.string.register);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_verification:// 获取验证码
			String phoneStr = et_phone.getEditableText().toString().trim();
			if (phoneStr.equals("")) {
				showToast("请输入手机号");
			} else if (!PhoneUtil.isMobileNO(phoneStr)) {
				showToast("请输入有效的手机号码");
			} else if (PhoneUtil.isMobileNO(phoneStr)) {
				// The timer is built now but started only when the 4001 reply succeeds, so a
				// rejected request leaves the button active.
				myTime = new MyCount(60000, 1000);
				// 获取验证码网络请求
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "4001");
				map.put("phone", phoneStr);
				map.put("send_type", send_type);
				map.put("company_id", "1");
				getData(4001, map, mProgressDialog);
			}
			// The keyboard is hidden in every branch, including the error toasts.
			HideSoftInputFromWindowUtil.hide(this);
			break;
		case R.id.btn_next:
			myPhoneStr = et_phone.getEditableText().toString().trim();
			String verificationStr = et_verification.getEditableText().toString().trim();
			if (myPhoneStr.equals("")) {
				showToast("请输入手机号");
			} else if (!PhoneUtil.isMobileNO(myPhoneStr)) {
				showToast("请输入有效的手机号码");
			} else if (verificationStr.equals("")) {
				showToast("请输入验证码");
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "4002");
				map.put("phone", myPhoneStr);
				map.put("send_type", send_type);
				// An empty send id is sent if no code was requested on this screen.
				map.put("send_id", verificationId);
				map.put("verifiy_code", verificationStr);
				getData(4002, map, mProgressDialog);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void handleMsg(Message msg) {
		// Any reply whose success is not 1 only toasts the server msg, for both actions.
		String data = (String) msg.obj;
		try {
			JSONObject obj = new JSONObject(data);
			int success = obj.getInt("success");
			String message = obj.getString("msg");
			if (success == 1) {
				switch (msg.what) {
				case 4001:// 获取验证码
					verificationId = obj.getString("data");
					myTime.start(); // 启动定时器
					break;
				case 4002:// 下一步
					RegisterInfoBean bean = new RegisterInfoBean();
					bean.setPhone(myPhoneStr);
					// The invitation code is read even when its row is hidden, giving an empty
					// string if the row was never opened.
					bean.setInvitation_code(et_invite_code.getEditableText().toString().trim());

					// Reset mode passes the phone and the entered code on; registration passes the
					// bean with the phone and invitation code.
					if (getIntent().getFlags() == 11) {
						Intent intent = new Intent(this, ForgetPasswordActivity.class);
						intent.putExtra(SPUtil.username, myPhoneStr);
						intent.putExtra("verifiy_code", et_verification.getEditableText().toString().trim());
						startActivity(intent);
					} else {
						// 进入填写信息界面
						Intent intent = new Intent(this, CompleteInfoActivity.class);

						// 把当前用户输入的注册信息传递到下一界面
						intent.putExtra("registerinfo", bean);
						startActivity(intent);
					}
					break;
				default:
					break;
				}
			} else {
				showToast(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
		finish();
	}

	@Override
	protected void onDestroy() {
		// The countdown stops with the screen.
		if (myTime != null) {
			myTime.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 继承CountDownTimer 防止计时过程中重复点击
	 * 
	 * countDownTimer是Android提供的按照指定的间隔进行倒计时
	 * 
	 */
	private class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕
			// After the countdown the button is enabled again, with resend text in blue.
			btn_get_verification.setEnabled(true);
			btn_get_verification.setText("重发验证码");
			btn_get_verification.setTextColor(getResources().getColor(R.color.blue));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程
			// Disabling on every tick keeps the button from sending another request while the
			// countdown runs.
			btn_get_verification.setEnabled(false);
			btn_get_verification.setTextColor(getResources().getColor(R.color.gray));
			// Example: with 9 seconds left the text is (9)重新发送, 7 characters, and fmt.length() - 5
			// is 2. Index 0 is gray, the digit 9 is orange and )重新发送 is gray. With 59 left, the
			// length of 8 puts orange over 59.
			String fmt = "(" + millisUntilFinished / 1000 + ")重新发送";
			SpannableStringBuilder style = new SpannableStringBuilder(fmt);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray)),
					0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange1)),
					1, fmt.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray)),
					fmt.length() - 5, fmt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 秒钟倒计时结束前设置不同的字体颜色
			btn_get_verification.setText(style);
		}
	}
}
