/*
 * Changes the login password. Both fields are first checked on the device. The old and new
 * passwords then go with the stored user id and token as action 4006. The screen closes only when
 * the reply's success is 1; otherwise the server message stays on screen.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改登录密码：原密码和新密码(4006)
 */
public class ChangeLoginPasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_old_password, et_password;
	private Button btn_sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_login_password);
		setTitle();
		findId();
		setListener();
	}

	@Override
	protected void findId() {
		et_old_password = (EditText) findViewById(R.id.et_old_password);
		et_password = (EditText) findViewById(R.id.et_password);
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
		txt_title.setText(R.string.change_login_password);
	}

	@Override
	public void onClick(View v) {
		HideSoftInputFromWindowUtil.hide(this);
		String oldStr = et_old_password.getEditableText().toString().trim();
		String passwordStr = et_password.getEditableText().toString().trim();
		// Checks run in order and stop at the first failure: old password empty, new password
		// empty, then new password shorter than 6 characters after trimming. For example "abc12"
		// is rejected. The old password has no length check.
		if (oldStr.equals("")) {
			showToast(getResources().getString(R.string.enter_old_password));
		} else if (passwordStr.equals("")) {
			showToast(getResources().getString(R.string.set_login_password));
		} else if (passwordStr.length() < 6) {
			showToast(getResources().getString(R.string.hint_password_less));
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("action", "4006");
			map.put("user_id", SPUtil.getSPUser(this).getString(SPUtil.id, ""));
			map.put("token", SPUtil.getSPUser(this).getString(SPUtil.token, ""));
			map.put("old_pwd", oldStr);
			map.put("pwd", passwordStr);
			map.put("company_id", "1");
			// The shared dialog shows until the reply or the failure arrives; BaseActivity
			// dismisses it in both cases.
			getData(4006, map, mProgressDialog);
		}
	}

	@Override
	public void handleMsg(Message msg) {
		// A failed request (101) shows its reason and returns before any JSON parsing.
		if (msg.what == 101) {
			showToast((String) msg.obj);
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject((String) msg.obj);
			// Shown for both outcomes, so a rejected change is reported with the server's own
			// text.
			showToast(jsonObject.getString("msg"));
			if (jsonObject.getInt("success") == 1) {
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBack(View view) {
		// super hides the keyboard before the screen closes.
		super.onBack(view);
		finish();
	}
}
