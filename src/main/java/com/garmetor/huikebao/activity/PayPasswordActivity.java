/*
 * Sets or resets the pay password. The click handler checks the two inputs and sends action 4007
 * with the stored user id and token. handleMsg shows the server's message and closes the screen
 * only when success is 1.
 */
package com.garmetor.huikebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.utils.HideSoftInputFromWindowUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.view.PwdEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置/重置支付密码：用登录密码验证身份，再输入6位数字支付密码(4007)
 */
public class PayPasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_password;
	private PwdEditText pet_pwd;
	private Button btn_sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_password);
		setTitle();
		findId();
		setListener();
	}

	@Override
	protected void findId() {
		et_password = (EditText) findViewById(R.id.et_password);
		pet_pwd = (PwdEditText) findViewById(R.id.pet_pwd);
		btn_sure = (Button) findViewById(R.id.btn_sure);
	}

	@Override
	protected void setListener() {
		btn_sure.setOnClickListener(this);
	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(R.string.change_pay_password);
	}

	@Override
	public void onClick(View v) {
		// Runs on every click, before validation, so the keyboard is hidden even when the input is
		// rejected.
		HideSoftInputFromWindowUtil.hide(this);
		String passwordStr = et_password.getEditableText().toString().trim();
		String payPasswordStr = pet_pwd.getEditableText().toString().trim();
		// Both checks use the trimmed text. The pay password must match \d{6} over the whole
		// string, so "12345", "1234567" and "12a456" all fail with the same toast.
		if (passwordStr.equals("")) {
			showToast(getResources().getString(R.string.enter_login_password));
		} else if (!payPasswordStr.matches("\\d{6}")) {
			showToast(getResources().getString(R.string.enter_pay_password));
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("action", "4007");
			// With no stored login, an empty user id and token are still sent rather than blocking
			// the request.
			map.put("user_id", SPUtil.getSPUser(this).getString(SPUtil.id, ""));
			map.put("token", SPUtil.getSPUser(this).getString(SPUtil.token, ""));
			map.put("pwd", passwordStr);
			map.put("pay_password", payPasswordStr);
			map.put("company_id", "1");
			getData(4007, map, mProgressDialog);
		}
	}

	@Override
	public void handleMsg(Message msg) {
		// what 101 carries a plain string in obj, so it is shown as it is instead of being parsed.
		// Every other code is read as the 4007 JSON reply.
		if (msg.what == 101) {
			showToast((String) msg.obj);
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject((String) msg.obj);
			showToast(jsonObject.getString("msg"));
			// The server message is shown on failure too, and only success 1 closes the screen, so
			// the user can correct the input and retry. A reply that is not valid JSON is only
			// logged.
			if (jsonObject.getInt("success") == 1) {
				finish();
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
}
