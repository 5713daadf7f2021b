/*
 * Collects a takeout address in a form and sends it to the server, either as a new address (action
 * 4031) or, when started with "edit" set to 1 and an LYAddress in "bean", as an update (4033) with
 * a delete option (4034). The location is picked on MyToMapActivity. That result sets the street
 * text and coordinates and starts a reverse geocode. The geocode's asynchronous callback fills
 * province, city and country, which keep their earlier values until it answers. Submitting checks
 * the fields in a fixed order and stops at the first failure with a toast. On a successful reply,
 * finishNeedRefresh returns RESULT_OK so the list screen that started this one reloads.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.LYAddress;
import com.garmetor.huikebao.model.PoiResultBean;
import com.garmetor.huikebao.utils.PhoneUtil;
import com.garmetor.huikebao.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyToCreateAddressActivity extends BaseActivity {

    private EditText nameText;
    private EditText phoneText;
    private EditText doorText;

    private TextView addressText;

    private RadioButton maleRadio;
    private RadioButton femaleRadio;

    private RadioButton homeRadio;
    private RadioButton comRadio;

    /**
     * This field and deatilAddressName are sent joined by one space as detail_address; edit mode
     * splits that value back apart.
     */
    private String deatilAddress;   //详细地址
    private String deatilAddressName;   //详细地址名称
    /**
     * Latitude and longitude, sent as coor_y and coor_x respectively.
     */
    private double lat;
    private double lon;
    private String province;
    private String city;
    private String country;
    private int sex;
    private String tag;         //标签
    private GeoCoder mGeoCoder; //地理编码对象
    private TextView deleteText;    //删除收货地址
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_to_create_address);
        setTitle();
        findId();
    }

    /*地理编码更为详细地址信息*/
    private void reverseGeoCoder(double latitude,double longitude) {
        // The coordinates are stored before the lookup, so they are set even if the geocode later
        // returns no address detail.
        lat = latitude;
        lon = longitude;
        // The coder and its listener are created only once; later picks reuse the same coder for
        // new lookups.
        if (mGeoCoder == null) {
            mGeoCoder = GeoCoder.newInstance();
            mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    ReverseGeoCodeResult.AddressComponent com = reverseGeoCodeResult.getAddressDetail();
                    // A failed lookup has no address detail and changes nothing.
                    if (com == null) {
                        return;
                    }
                    // These overwrite any values prefilled from an edited address.
                    province = com.province;
                    city = com.city;
                    country = com.countryName;
                }
            });
        }

        LatLng ll = new LatLng(latitude,longitude);
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
    }

    @Override
    protected void findId() {

        LinearLayout selectAdrBtn = (LinearLayout) findViewById(R.id.select_to_adr);
        selectAdrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyToCreateAddressActivity.this,MyToMapActivity.class);
                // Request code 1 brings the picked place back to onActivityResult.
                startActivityForResult(intent,1);
            }
        });

        nameText = (EditText) findViewById(R.id.to_adr_name);
        phoneText = (EditText) findViewById(R.id.to_adr_phone);
        doorText = (EditText) findViewById(R.id.to_adr_door);
        addressText = (TextView) findViewById(R.id.to_adr_adrs);

        maleRadio = (RadioButton) findViewById(R.id.to_adr_male);
        femaleRadio = (RadioButton) findViewById(R.id.to_adr_female);

        homeRadio = (RadioButton) findViewById(R.id.to_adr_home);
        comRadio = (RadioButton) findViewById(R.id.to_adr_com);

        TextView submit = (TextView) findViewById(R.id.to_adrs_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpAddAddress();
            }
        });

        deleteText = (TextView) findViewById(R.id.to_adrs_delete);
        // Edit mode also needs a serializable LYAddress under "bean"; it is read here and read
        // again by the delete and update requests.
        int edit = getIntent().getIntExtra("edit",0);
        if (edit ==1 ) {
            deleteText.setVisibility(View.VISIBLE);
            LYAddress address = (LYAddress) getIntent().getSerializableExtra("bean");
            nameText.setText(address.getContact());
            phoneText.setText(address.getTel());
            doorText.setText(address.getHouse_number());
            addressText.setText(address.getDetail_address());
            province = address.getProvince();
            city = address.getCity();
            country = address.getCountry();
            // Coordinates arrive as strings, with y as latitude and x as longitude, the same
            // mapping httpAddAddress uses when sending them back.
            lat = Double.parseDouble(address.getCoor_y());
            lon = Double.parseDouble(address.getCoor_x());
            // null becomes "" so the equals checks cannot throw; "true" or "1" checks male,
            // "false" or "0" female, and any other value leaves both unchecked.
            String sex = address.getGender();
            if (sex == null) {
                sex = "";
            }
            if(sex.equals("true") || sex.equals("1")) {
                maleRadio.setChecked(true);
            } else if(sex.equals("false") || sex.equals("0")) {
                femaleRadio.setChecked(true);
            }

            // Same pattern for the tag: only the exact strings 家 and 公司 select a button.
            String tally = address.getTally();
            if (tally == null) {
                tally = "";
            }
            if(tally.equals("家")) {
                homeRadio.setChecked(true);
            } else if(tally.equals("公司")) {
                comRadio.setChecked(true);
            }

            deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    httpDeleteAddress();
                }
            });
            // Reverses the join done in httpAddAddress. "A B" gives address A and name B. A value
            // with no space, or with more than one such as "A B C", is kept whole as the address,
            // with an empty name.
            String detailStr = address.getDetail_address();
            String[] strs  = detailStr.split(" ");
            if (strs.length == 2) {
                deatilAddress = strs[0];
                deatilAddressName = strs[1];
            }
            else {
                deatilAddress = detailStr;
                deatilAddressName = "";
            }
        }
        else {
            deleteText.setVisibility(View.GONE);
        }

    }


    /**
     * Reachable only in edit mode, since the delete listener is attached only there; the address
     * id comes from the launching intent's "bean".
     */
    private void httpDeleteAddress() {
        String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String, String> map = new HashMap<String, String>();
        LYAddress addr = (LYAddress) getIntent().getSerializableExtra("bean");
        map.put("user_id", id);
        map.put("token", token);
        map.put("action", "4034");
        map.put("address_id", addr.getId());
        getData(4034, map, mProgressDialog);

    }

    /**
     * Create and update share every field sent here except action, default and address_id.
     */
    private void httpAddAddress() {
        String nameStr = nameText.getEditableText().toString().trim();
        String phoneStr = phoneText.getEditableText().toString().trim();
        // Built before the checks; with an empty name part it ends in a space, e.g. address "A"
        // and name "" give "A ".
        String detailAddressStr = deatilAddress + " " + deatilAddressName;
        String house = doorText.getText().toString();
        // The first failing check shows its toast and returns without sending anything;
        // deatilAddress stays null until a map pick or edit mode sets it.
        if (TextUtils.isEmpty(nameStr)) {
            showToast("请填写姓名");
            return;
        }
        else if (TextUtils.isEmpty(phoneStr)) {
            showToast("手机号不能为空");
            return;
        }
        else if (!PhoneUtil.isMobileNO(phoneStr)) {
            showToast("请输入有效的11位手机号码");
            return;
        }
        else if (TextUtils.isEmpty(deatilAddress)) {
            showToast("请选择收货地址");
            return;
        }
        else if (TextUtils.isEmpty(house)) {
            showToast("详细地址不能为空");
            return;
        }

        String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String, String> map = new HashMap<String, String>();

        map.put("user_id", id);
        map.put("token", token);
        map.put("contact",nameStr);
        map.put("tel",phoneStr);
        map.put("province",province);
        map.put("city",city);
        map.put("country",country);
        // The type is fixed at "1", which matches the addressType MyTakeoutAddressActivity uses by
        // default.
        map.put("type","1");
        // The double is turned into text by concatenation, e.g. 116.4 becomes "116.4".
        map.put("coor_x", "" + lon);
        map.put("coor_y", "" + lat);
        map.put("detail_address", detailAddressStr);
        map.put("house_number",house);

        // With neither button checked, gender is left out of the request; tally below works the
        // same way.
        if (maleRadio.isChecked()) {
            map.put("gender","1");
        } else if (femaleRadio.isChecked()) {
            map.put("gender","0");
        }

        if (homeRadio.isChecked()) {
            map.put("tally","家");
        } else if (comRadio.isChecked()) {
            map.put("tally","公司");
        }

        // An update keeps the address's existing default value and id, while a new address is sent
        // with default "0".
        if (getIntent().getIntExtra("edit", 0) == 1) {
            LYAddress addr = (LYAddress) getIntent().getSerializableExtra("bean");
            map.put("action", "4033");
            map.put("default", addr.getA_default());
            map.put("address_id", addr.getId());
            getData(4033, map, mProgressDialog);
        }
        else {
            map.put("action", "4031");
            map.put("default", "0");
            getData(4031, map, mProgressDialog);
        }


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

        txt_title.setText(R.string.my_address);
    }

    @Override
    public void handleMsg(Message msg) {
        // All three replies are handled alike apart from the toast: success 1 finishes with a
        // refresh, 2 opens the login screen, and any other code shows the server's msg.
        if(msg.what == 4031){
            try{
                String data = (String) msg.obj;
                JSONObject jsonObject = new JSONObject(data);
                // getString throws when msg is absent, so such a reply ends in the empty catch and
                // leaves the screen open even when success is 1.
                String message = jsonObject.getString("msg");
                int success = jsonObject.getInt("success");
                if(success == 1){
                    showToast("添加收货地址成功");
                    finishNeedRefresh();
                }
                else if(success ==2 ){
                    Intent intent = new Intent(this,LoginActivity.class);
                    startActivity(intent);
                }
                else{
                    showToast(message);
                }
            }catch (Exception e){

            }
        }
        else if (msg.what == 4033) {
            try{
                String data = (String) msg.obj;
                JSONObject jsonObject = new JSONObject(data);
                String message = jsonObject.getString("msg");
                int success = jsonObject.getInt("success");
                if(success == 1){
                    showToast("修改收货地址成功");
                    finishNeedRefresh();
                }
                else if(success ==2 ){
                    Intent intent = new Intent(this,LoginActivity.class);
                    startActivity(intent);
                }
                else{
                    showToast(message);
                }
            }catch (Exception e){

            }
        }
        else if (msg.what == 4034) {
            try{
                String data = (String) msg.obj;
                JSONObject jsonObject = new JSONObject(data);
                String message = jsonObject.getString("msg");
                int success = jsonObject.getInt("success");
                if(success == 1){
                    showToast("删除地址成功");
                    finishNeedRefresh();
                }
                else if(success ==2 ){
                    Intent intent = new Intent(this,LoginActivity.class);
                    startActivity(intent);
                }
                else{
                    showToast(message);
                }
            }catch (Exception e){

            }
        }
    }

    /**
     * This RESULT_OK result, with success set to 1, is what makes MyTakeoutAddressActivity reload
     * its list.
     */
    private void finishNeedRefresh() {
        Intent intent = new Intent();
        intent.putExtra("success",1);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onBack(View view) {
        super.onBack(view);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The coder lets go of its listener, which holds this screen.
        if (mGeoCoder != null) {
            mGeoCoder.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // MyToMapActivity returns a PoiResultBean under "bean"; the place name is shown and the
        // full address is kept for the request.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            PoiResultBean bean = (PoiResultBean) data.getSerializableExtra("bean");
            reverseGeoCoder(bean.latitude, bean.longitude); //调用逆地理编码功能
            deatilAddressName = bean.name;
            deatilAddress = bean.getAddress();
            addressText.setText(deatilAddressName);
            addressText.setTextColor(Color.rgb(33,33,33));
        }
    }
}
