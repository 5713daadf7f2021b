/*
 * Lets the user change the nickname. The current value comes in through the intent, and Save sends
 * it with the stored user id and token as action 4008. On success, the nickname returned by the
 * server is written to the user preferences and the screen closes.
 */
package com.garmetor.huikebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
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
 * 修改昵称(4008)，成功后保存到用户信息，我的资料页返回时重新读取
 */
public class ChangeActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_nickname;
	private TextView txt_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change);
		// setTitle must run before setListener, because txt_right, the Save button, is looked up
		// in setTitle rather than in findId.
		setTitle();
		findId();
		setListener();
		// Prefills the field. The extra uses the same SPUtil.nickname key as the stored
		// preference.
		et_nickname.setText(getIntent().getStringExtra(SPUtil.nickname));
	}

	@Override
	protected void findId() {
		et_nickname = (EditText) findViewById(R.id.et_nickname);
	}

	@Override
	protected void setListener() {
		txt_right.setOnClickListener(this);
	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(R.string.change_nickname);
		txt_right = (TextView) findViewById(R.id.txt_right);
		txt_right.setVisibility(View.VISIBLE);
		txt_right.setText("保存");
	}

	@Override
	public void onClick(View v) {
		HideSoftInputFromWindowUtil.hide(this);
		String nicknameStr = et_nickname.getEditableText().toString().trim();
		// Only surrounding spaces are removed, so input made only of spaces counts as empty and is
		// not sent.
		if (nicknameStr.equals("")) {
			showToast(getResources().getString(R.string.enter_nickname));
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("action", "4008");
			map.put("user_id", SPUtil.getSPUser(this).getString(SPUtil.id, ""));
			map.put("token", SPUtil.getSPUser(this).getString(SPUtil.token, ""));
			map.put("nickname", nicknameStr);
			map.put("company_id", "1");
			getData(4008, map, mProgressDialog);
		}
	}

	@Override
	public void handleMsg(Message msg) {
		// A failed request shows its reason and returns before any JSON parsing.
		if (msg.what == 101) {
			showToast((String) msg.obj);
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject((String) msg.obj);
			// The server message is shown whether or not the change succeeded.
			showToast(jsonObject.getString("msg"));
			if (jsonObject.getInt("success") == 1) {
				// The stored value comes from the reply's data object, not from the typed text. If
				// data or the key is missing, the JSONException is caught and the screen stays
				// open.
				String nickname = jsonObject.getJSONObject("data").getString(SPUtil.nickname);
				SPUtil.getSPUser(this).edit().putString(SPUtil.nickname, nickname).apply();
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
