/*
 * Shows the last step of sign-up, where the user picks a password and sends it to the server. It
 * also shows an agreement line with two tappable links. onCreate reads the RegisterInfoBean passed
 * in the intent, then sets up the title, the views and the listeners in that order. The next
 * button checks the password and sends it with the bean's fields through the inherited getData.
 * handleMsg parses a JSON string from a Message. On success it saves the user fields to
 * SharedPreferences and opens MainActivity.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.RegisterInfoBean;
import com.garmetor.huikebao.utils.CommonUtil;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.NoUnderlineSpan;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.SystemDataUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

	private EditText et_password;
	/**
	 * Comes from the "registerinfo" intent extra and is read on every valid submit, so the extra
	 * must be present before the next button is pressed.
	 */
	private RegisterInfoBean bean;
	private TextView tv_protecol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// A missing extra leaves bean null, and a later submit would then throw a
		// NullPointerException.
		bean = (RegisterInfoBean) getIntent().getSerializableExtra("registerinfo");
		setTitle();
		findId();
		setListener();
	}

	@Override
	protected void findId() {
		// The span offsets below are fixed positions in this string, so it must be at least 26
		// characters long, or setSpan throws IndexOutOfBoundsException.
		String data = getResources().getString(R.string.agree_some);
		et_password = (EditText) findViewById(R.id.et_password);
		tv_protecol = (TextView) findViewById(R.id.tv_protecol);
		SpannableStringBuilder style = new SpannableStringBuilder(data);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black4)), 0, 19,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Characters 19 to 25 and the last six characters are the two link ranges; each gets the
		// blue colour, a Clickable and a NoUnderlineSpan.
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 19, 25,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black4)), 25, 26,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), data.length() - 6, data.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Each link opens HtmlShowActivity, passing a URL from Constant under the "HTML_URL"
		// extra.
		style.setSpan(new Clickable(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this, HtmlShowActivity.class);
				String url = Constant.getRegister_agreement_url();
				intent.putExtra("HTML_URL", url);
				startActivity(intent);
			}
		}), 19, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new Clickable(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this, HtmlShowActivity.class);
				String url = Constant.getStored_value_agreement_url();
				intent.putExtra("HTML_URL", url);
				startActivity(intent);
			}
		}), data.length() - 6, data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new NoUnderlineSpan(this), 19, 25, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new NoUnderlineSpan(this), data.length() - 6, data.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_protecol.setText(style);
		// Hides the highlight the TextView would otherwise paint over a link while it is pressed.
		tv_protecol.setHighlightColor(getResources().getColor(android.R.color.transparent));
		// Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so the
		// links would not respond.
		tv_protecol.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected void setListener() {
		CheckBox cb_hide = (CheckBox) findViewById(R.id.cb_hide);
		// The password starts out visible, and checking cb_hide switches it to masked input.
		et_password.setInputType(InputType.TYPE_CLASS_TEXT);
		et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		et_password.postInvalidate();
		cb_hide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} else {
					et_password.setInputType(InputType.TYPE_CLASS_TEXT);
					et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				et_password.postInvalidate();
				// Changing the input type can move the cursor, so the selection is put back at the
				// end of the text.
				CharSequence charSequence = et_password.getText();
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
		});

		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed before it is checked. For example, "  abc12 " becomes
				// "abc12", which has 5 characters and is rejected as too short.
				String passwordStr = et_password.getEditableText().toString().trim();
				if (passwordStr.equals("")) {
					showToast(getResources().getString(R.string.set_login_password));
				} else if (passwordStr.length() < 6) {
					showToast(getResources().getString(R.string.hint_password_less));
				} else {
					// The same action value 4003 goes into the request map and is also passed as
					// getData's first argument.
					Map<String, String> map = new HashMap<String, String>();
					map.put("action", "4003");
					map.put("phone", bean.getPhone());
					map.put("nickname", bean.getNickname());
					map.put("sex", CommonUtil.convertSex(bean.getSex()));
					map.put("birthday_type", CommonUtil.covertCalendarType(bean.getBirthday_type()));
					map.put("birthday", bean.getBirthday());
					map.put("pwd", passwordStr);
					map.put("invitation_code", bean.getInvitation_code());
					map.put("login_type", "Android");
					// 添加用户的推送id
					if (JudgeValueUtil.isTrue(SystemDataUtil.getdeviceNum(RegisterActivity.this))) {
						map.put("push_id", SystemDataUtil.getdeviceNum(RegisterActivity.this));
					}
					map.put("company_id", "1");
					getData(4003, map, mProgressDialog);
				}
			}
		});
	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(R.string.set_password);
	}

	@Override
	public void handleMsg(Message msg) {
		String data = (String) msg.obj;
		try {
			JSONObject jsonObject = new JSONObject(data);
			// Any value but success == 1 shows the server's message and leaves the screen open.
			int success = jsonObject.getInt("success");
			String message = jsonObject.getString("msg");
			// Every field read below uses getString, so a missing key throws JSONException. The
			// catch only prints it, and no toast is shown.
			if (success == 1) {
				JSONObject obj = jsonObject.getJSONObject("data");
				String id = obj.getString(SPUtil.id);
				String username = obj.getString(SPUtil.username);
				String nickname = obj.getString(SPUtil.nickname);
				String sex = obj.getString(SPUtil.sex);
				String birthday_type = obj.getString(SPUtil.birthday_type);
				String birthday = obj.getString(SPUtil.birthday);
				String token = obj.getString(SPUtil.token);
				SharedPreferences sp = SPUtil.getSPUser(this);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(SPUtil.id, id);
				editor.putString(SPUtil.username, username);
				editor.putString(SPUtil.nickname, nickname);
				editor.putString(SPUtil.sex, sex);
				editor.putString(SPUtil.birthday_type, birthday_type);
				editor.putString(SPUtil.birthday, birthday);
				editor.putString(SPUtil.token, token);
				editor.putBoolean(SPUtil.isLogin, true);
				editor.putString(SPUtil.user_img, "http://");
				// commit writes synchronously and returns whether the write succeeded;
				// MainActivity is started only when it did.
				boolean isLogin = editor.commit();
				showToast(message);
				if (isLogin) {
					Intent intent = new Intent(this, MainActivity.class);// 进入主页面
					// The data object must contain a "coupon" key. If it is missing, getString
					// throws after the preferences are already saved, so neither startActivity nor
					// finish runs.
					intent.putExtra("giftCoupon", obj.getString("coupon"));
					startActivity(intent);
				}
				// On success the screen closes even if the commit failed.
				finish();
			} else {
				showToast(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBack(View view) {
		// Calls the base handling first and then closes this screen.
		super.onBack(view);
		finish();
	}

	/**
	 * Wraps a plain OnClickListener so it can sit in a Spannable as a ClickableSpan;
	 * LinkMovementMethod calls onClick, which passes the tapped view to the wrapped listener.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}
	}

}
