/*
 * Second step of resetting the login password. The phone number and verification code arrive as
 * extras from the previous step, the user enters a new password, and action 4005 sends all three.
 * On success it returns to the login screen with the phone number filled in. Otherwise the server
 * message is shown and the screen stays.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置登录密码 2/2：手机号和验证码由上一步带来，设置新密码(4005)后回到登录
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_password;
	private Button btn_next;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		// Read once here. The verification code, by contrast, is read from the intent when the
		// button is pressed.
		username = getIntent().getStringExtra(SPUtil.username);
		setTitle();
		findId();
		setListener();
	}

	@Override
	protected void findId() {
		et_password = (EditText) findViewById(R.id.et_password);
		btn_next = (Button) findViewById(R.id.btn_next);
	}

	@Override
	protected void setListener() {
		btn_next.setOnClickListener(this);
	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText("重置登录密码 2/2");
	}

	@Override
	public void onClick(View v) {
		HideSoftInputFromWindowUtil.hide(this);
		String passwordStr = et_password.getEditableText().toString().trim();
		// Input that is empty after trimming is refused first, then anything under 6 characters,
		// for example "12345".
		if (passwordStr.equals("")) {
			showToast(getResources().getString(R.string.set_login_password));
		} else if (passwordStr.length() < 6) {
			showToast(getResources().getString(R.string.hint_password_less));
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("action", "4005");
			map.put("username", username);
			map.put("verifiy_code", getIntent().getStringExtra("verifiy_code"));
			map.put("pwd", passwordStr);
			map.put("company_id", "1");
			getData(4005, map, mProgressDialog);
		}
	}

	@Override
	public void handleMsg(Message msg) {
		// A failed request shows its reason and stops before parsing.
		if (msg.what == 101) {
			showToast((String) msg.obj);
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject((String) msg.obj);
			// Shown before the success check, so the user sees the server text in both cases.
			showToast(jsonObject.getString("msg"));
			if (jsonObject.getInt("success") == 1) {
				// 回到登录页(关闭找回密码的两步)，带上手机号
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra(SPUtil.username, username);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// Closed explicitly as well, because the clear-top flag only removes screens above
				// an existing login screen in the task.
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
