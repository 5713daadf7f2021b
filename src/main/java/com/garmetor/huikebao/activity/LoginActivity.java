/*
 * Signs the user in with phone and password as action 4004, adding a push id when one is
 * available. On a success reply, the data fields are copied into the user preferences with the
 * login flag set, the main screen opens, and this one closes. The register and forgot-password
 * links both open VerificationActivity; the forgot-password link also passes flags 11 and the
 * typed phone number. A phone number passed in the intent prefills the field.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.utils.HideSoftInputFromWindowUtil;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.SystemDataUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录：手机号和密码(4004)，成功后保存用户信息并进入主页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone;
    private EditText et_password;
    private Button btn_login;
    private TextView tv_register;
    private TextView tv_forget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle();
        findId();
        setListener();
        // 登录过期或退出时带回手机号
        String username = getIntent().getStringExtra(SPUtil.username);
        // Null when the screen is opened without the extra, and then the field is left empty.
        if (username != null) {
            et_phone.setText(username);
        }
    }

    @Override
    protected void findId() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
    }

    @Override
    protected void setListener() {
        btn_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
    }

    @Override
    protected void setTitle() {
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(R.string.login);
    }

    @Override
    public void onClick(View v) {
        // Read before the switch because both the login and forgot-password branches use it.
        String phone = et_phone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_login:
                HideSoftInputFromWindowUtil.hide(this);
                String password = et_password.getText().toString().trim();
                // Blank and space-only input is rejected. No length or format check happens on the
                // device.
                if (TextUtils.isEmpty(phone)) {
                    showToast(getString(R.string.enter_phone));
                } else if (TextUtils.isEmpty(password)) {
                    showToast(getString(R.string.enter_password));
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("action", "4004");
                    map.put("phone", phone);
                    map.put("pwd", password);
                    map.put("login_type", "Android");
                    // 添加用户的推送id
                    if (JudgeValueUtil.isTrue(SystemDataUtil.getdeviceNum(this))) {
                        map.put("push_id", SystemDataUtil.getdeviceNum(this));
                    }
                    map.put("company_id", "1");
                    getData(4004, map, mProgressDialog);
                }
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, VerificationActivity.class));
                break;
            case R.id.tv_forget:
                // VerificationActivity按flags == 11进入找回密码
                Intent intent = new Intent(this, VerificationActivity.class);
                intent.setFlags(11);
                // Passes whatever was typed, which may be empty.
                intent.putExtra("phone", phone);
                startActivity(intent);
                break;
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
            // Any success other than 1 only shows the server message, and login stays on screen.
            int success = jsonObject.getInt("success");
            if (success == 1) {
                JSONObject obj = jsonObject.getJSONObject("data");
                // All values are put before apply. If any key is missing, the JSONException skips
                // apply, so no partial login is saved.
                SharedPreferences.Editor editor = SPUtil.getSPUser(this).edit();
                editor.putString(SPUtil.id, obj.getString(SPUtil.id));
                editor.putString(SPUtil.username, obj.getString(SPUtil.username));
                editor.putString(SPUtil.nickname, obj.getString(SPUtil.nickname));
                editor.putString(SPUtil.sex, obj.getString(SPUtil.sex));
                editor.putString(SPUtil.birthday_type, obj.getString(SPUtil.birthday_type));
                editor.putString(SPUtil.birthday, obj.getString(SPUtil.birthday));
                editor.putString(SPUtil.token, obj.getString(SPUtil.token));
                editor.putString(SPUtil.user_img, obj.getString(SPUtil.user_img));
                // The token stored above is what the other screens later send back with their
                // requests.
                editor.putBoolean(SPUtil.isLogin, true);
                editor.apply();
                startActivity(new Intent(this, MainActivity.class));// 进入主页面
                // Closing the login screen keeps back navigation from the main screen from
                // returning here.
                finish();
            } else {
                showToast(jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
