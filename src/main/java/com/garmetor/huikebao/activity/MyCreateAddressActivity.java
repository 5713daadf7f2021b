package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.LYAddress;
import com.garmetor.huikebao.utils.PhoneUtil;
import com.garmetor.huikebao.utils.SPUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增商城收货地址；带edit为1和"bean"时修改或删除该地址。
 * 省市区由ChooseCityActivity选出，detail_address存为"省市区 详细地址"
 */
public class MyCreateAddressActivity extends BaseActivity {

    private EditText nameText;
    private EditText phoneText;
    private EditText doorText;     //详细地址
    private TextView addressText;  //省市区
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private RadioButton homeRadio;
    private RadioButton comRadio;

    private String province;
    private String city;
    private String country;
    private LYAddress mAddress;    //修改时的地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_to_create_address);
        setTitle();
        findId();
        setListener();
    }

    @Override
    protected void findId() {
        nameText = (EditText) findViewById(R.id.to_adr_name);
        phoneText = (EditText) findViewById(R.id.to_adr_phone);
        doorText = (EditText) findViewById(R.id.to_adr_door);
        doorText.setHint("详细地址，例：西长安街10号3单元502");
        addressText = (TextView) findViewById(R.id.to_adr_adrs);
        maleRadio = (RadioButton) findViewById(R.id.to_adr_male);
        femaleRadio = (RadioButton) findViewById(R.id.to_adr_female);
        homeRadio = (RadioButton) findViewById(R.id.to_adr_home);
        comRadio = (RadioButton) findViewById(R.id.to_adr_com);

        if (getIntent().getIntExtra("edit", 0) == 1) {
            mAddress = (LYAddress) getIntent().getSerializableExtra("bean");
            findViewById(R.id.to_adrs_delete).setVisibility(View.VISIBLE);
            nameText.setText(mAddress.getContact());
            phoneText.setText(mAddress.getTel());
            setArea(mAddress.getProvince(), mAddress.getCity(), mAddress.getCountry());
            // "省市区 详细地址"：空格后是用户填的详细地址
            String detail = mAddress.getDetail_address();
            doorText.setText(detail.substring(detail.indexOf(' ') + 1));
            if ("1".equals(mAddress.getGender()) || "true".equals(mAddress.getGender())) {
                maleRadio.setChecked(true);
            } else if ("0".equals(mAddress.getGender()) || "false".equals(mAddress.getGender())) {
                femaleRadio.setChecked(true);
            }
            if ("家".equals(mAddress.getTally())) {
                homeRadio.setChecked(true);
            } else if ("公司".equals(mAddress.getTally())) {
                comRadio.setChecked(true);
            }
        }
    }

    private void setArea(String province, String city, String country) {
        this.province = province;
        this.city = city;
        this.country = country;
        if (!TextUtils.isEmpty(province)) {
            addressText.setText(province + city + country);
            addressText.setTextColor(Color.rgb(33, 33, 33));
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.select_to_adr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MyCreateAddressActivity.this, ChooseCityActivity.class), 1);
            }
        });
        findViewById(R.id.to_adrs_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpAddAddress();
            }
        });
        findViewById(R.id.to_adrs_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("action", "4034");
                map.put("user_id", SPUtil.getSPUser(MyCreateAddressActivity.this).getString(SPUtil.id, "1111"));
                map.put("token", SPUtil.getSPUser(MyCreateAddressActivity.this).getString(SPUtil.token, "1111"));
                map.put("address_id", mAddress.getId());
                getData(4034, map, mProgressDialog);
            }
        });
    }

    private void httpAddAddress() {
        String nameStr = nameText.getText().toString().trim();
        String phoneStr = phoneText.getText().toString().trim();
        String detail = doorText.getText().toString().trim();
        if (TextUtils.isEmpty(nameStr)) {
            showToast("请填写姓名");
            return;
        } else if (TextUtils.isEmpty(phoneStr)) {
            showToast("手机号不能为空");
            return;
        } else if (!PhoneUtil.isMobileNO(phoneStr)) {
            showToast("请输入有效的11位手机号码");
            return;
        } else if (TextUtils.isEmpty(province)) {
            showToast("请选择收货地址");
            return;
        } else if (TextUtils.isEmpty(detail)) {
            showToast("详细地址不能为空");
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", SPUtil.getSPUser(this).getString(SPUtil.id, "1111"));
        map.put("token", SPUtil.getSPUser(this).getString(SPUtil.token, "1111"));
        map.put("contact", nameStr);
        map.put("tel", phoneStr);
        map.put("province", province);
        map.put("city", city);
        map.put("country", country);
        map.put("type", "0");
        map.put("detail_address", province + city + country + " " + detail);
        if (maleRadio.isChecked()) {
            map.put("gender", "1");
        } else if (femaleRadio.isChecked()) {
            map.put("gender", "0");
        }
        if (homeRadio.isChecked()) {
            map.put("tally", "家");
        } else if (comRadio.isChecked()) {
            map.put("tally", "公司");
        }
        if (mAddress != null) {
            map.put("action", "4033");
            map.put("default", mAddress.getA_default());
            map.put("address_id", mAddress.getId());
            getData(4033, map, mProgressDialog);
        } else {
            map.put("action", "4031");
            map.put("default", "0");
            getData(4031, map, mProgressDialog);
        }
    }

    @Override
    protected void setTitle() {
        RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setVisibility(View.VISIBLE);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(R.string.my_address);
    }

    /**
     * 新增4031、修改4033、删除4034：成功后带RESULT_OK关闭，列表刷新；2去登录；其他显示msg
     */
    @Override
    public void handleMsg(Message msg) {
        try {
            JSONObject jsonObject = new JSONObject((String) msg.obj);
            int success = jsonObject.getInt("success");
            if (success == 1) {
                showToast(msg.what == 4031 ? "添加收货地址成功" : msg.what == 4033 ? "修改收货地址成功" : "删除地址成功");
                setResult(RESULT_OK);
                finish();
            } else if (success == 2) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                showToast(jsonObject.getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBack(View view) {
        super.onBack(view);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ChooseCityActivity只在选到区时以4014返回
        if (requestCode == 1 && resultCode == 4014) {
            Bundle bundle = data.getBundleExtra("address");
            setArea(bundle.getString("province"), bundle.getString("city"), bundle.getString("area"));
        }
    }
}
