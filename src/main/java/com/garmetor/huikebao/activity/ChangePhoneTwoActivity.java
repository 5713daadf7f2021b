/*
 * Second step of changing the phone number: the user enters a new number, requests a verification
 * code, then submits the code. Requests go out through getData with codes 4001 (send code), 4002
 * (check code) and 4013 (change number), and handleMsg dispatches the JSON replies on msg.what
 * using the same codes. A successful 4002 reply triggers the 4013 request, which adds the user id
 * and token from preferences and the birthday extras passed by ChangePhoneOneActivity. A
 * successful 4013 reply stores the new number as the username and closes the screen.
 */
package com.garmetor.huikebao.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.utils.HideSoftInputFromWindowUtil;
import com.garmetor.huikebao.utils.PhoneUtil;
import com.garmetor.huikebao.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneTwoActivity extends BaseActivity implements OnClickListener{

	private EditText et_phone,et_verification;
	private Button btn_next;
	private Button btn_get_verification;//获取验证码
	
	/**
	 * Filled from the data field of a successful 4001 reply and sent as send_id with 4002; it
	 * stays null until such a reply arrives.
	 */
	private String verificationId;//验证码id
	private String myPhoneStr;//电话
	/**
	 * Fixed value sent as send_type in both the 4001 and 4002 requests.
	 */
	private String send_type="register";
	/**
	 * A new countdown is created for each valid code request, but it is started only when the 4001
	 * reply succeeds.
	 */
	private MyCount myTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone_two);
		setTitle();
		findId();
		setListener();
	}

	@Override
	protected void findId() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verification = (EditText) findViewById(R.id.et_verification);
		
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_get_verification = (Button) findViewById(R.id.btn_get_verification);
	}

	@Override
	protected void setListener() {
		btn_next.setOnClickListener(this);
		
		btn_get_verification.setOnClickListener(this);
	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left=(RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title=(TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(R.string.change_phone);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_next:
			// Kept in a field because the 4013 request and the saved username use this number
			// after the 4002 reply comes back.
			myPhoneStr=et_phone.getEditableText().toString().trim();
			String verificationStr=et_verification.getEditableText().toString().trim();
			if(myPhoneStr.equals("")){
				showToast("请输入手机号");
			}else if(verificationStr.equals("")){
				showToast("请输入验证码");
			}else{
				Map<String, String> map=new HashMap<String, String>();
				map.put("action", "4002");
				map.put("phone", myPhoneStr);
				map.put("send_type", send_type);
				map.put("send_id", verificationId);
				map.put("verifiy_code", verificationStr);
				getData(4002,map,mProgressDialog);
			}
			break;
		case R.id.btn_get_verification:
			String phoneStr=et_phone.getEditableText().toString().trim();
			if(phoneStr.equals("")){
				showToast("请输入手机号");
			}else if (PhoneUtil.isMobileNO(phoneStr)) {
				// 60000 ms with 1000 ms ticks gives a 60 second wait with one label update per
				// second.
				myTime=new MyCount(60000, 1000);
                
				Map<String, String> map=new HashMap<String, String>();
				map.put("action", "4001");
				map.put("phone", phoneStr);
				map.put("send_type", send_type);
				map.put("company_id", "1");//公司id
				getData(4001,map,mProgressDialog);
			}
			// Runs in every branch, including empty and rejected numbers.
			HideSoftInputFromWindowUtil.hide(this);
			break;
		}
	}

	@Override
	public void handleMsg(Message msg) {
		String data=(String) msg.obj;
		try {
			JSONObject obj=new JSONObject(data);
			// The reply must be JSON with an integer success and a string msg. msg is shown
			// whether or not success is 1, and a reply missing either field is only logged by
			// printStackTrace.
			int success=obj.getInt("success");
			String message=obj.getString("msg");
			showToast(message);
			if(success==1){
				switch(msg.what){
				case 4001:
					verificationId=obj.getString("data");
					// Starting the countdown here rather than on click keeps the button usable
					// when the server refuses to send a code.
					myTime.start();
					break;
				case 4002:
					String user_id=SPUtil.getSPUser(this).getString(SPUtil.id, "");
					String token=SPUtil.getSPUser(this).getString(SPUtil.token, "");
					// Birthday type and date come from the extras step one put on its Intent;
					// getStringExtra returns null for an absent extra.
					String birthday_type =getIntent().getStringExtra(SPUtil.birthday_type);
					String birthday =getIntent().getStringExtra(SPUtil.birthday);
					
					
					Map<String, String> map=new HashMap<String, String>();
					map.put("action", "4013");
					map.put("phone", myPhoneStr);
					map.put("user_id", user_id);
					map.put("company_id", "1");
					map.put("token", token);
					map.put("birthday_type", birthday_type);
					map.put("birthday", birthday);
					getData(4013,map,mProgressDialog);
					break;
				case 4013:

					// finish() only schedules closing, so the username below is still written, and
					// commit saves it synchronously.
					finish();
					
					SharedPreferences.Editor sp =SPUtil.getSPUser(this).edit();
					sp.putString(SPUtil.username, myPhoneStr);
					sp.commit();
					break;
				default:
					break;
				}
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
	 * 验证码倒计时
	 */
	private class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the 60 seconds run out, the button is enabled again and turns blue with resend
			// text.
			btn_get_verification.setEnabled(true);
			btn_get_verification.setText("重发验证码");
			btn_get_verification.setTextColor(getResources().getColor(R.color.blue));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick disables the button and shows the remaining seconds. For 59000 ms the text
			// is "(59)重新发送", 8 characters, so gray covers 0 to 1, orange covers the number from 1
			// to 3 (length minus 5), and gray covers ")重新发送" from 3 to 8. A one-digit count such
			// as "(9)重新发送" still works, because only the end of the orange span moves.
			btn_get_verification.setEnabled(false);
			btn_get_verification.setTextColor(getResources().getColor(R.color.gray));
			String str="("+millisUntilFinished / 1000 + ")重新发送";
    		SpannableStringBuilder style=new SpannableStringBuilder(str);
    		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange1)), 1, str.length()-5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray)), str.length()-5, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			btn_get_verification.setText(style);
		}
	}
}
