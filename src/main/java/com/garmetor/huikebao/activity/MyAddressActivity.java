package com.garmetor.huikebao.activity;

import android.widget.TextView;

import com.garmetor.huikebao.R;

/**
 * 商城收货地址：外卖地址的列表，地址类型为"0"，由MyCreateAddressActivity新增、修改和删除。
 * flag为2时点一行设为默认并作为"address"返回
 */
public class MyAddressActivity extends MyTakeoutAddressActivity {

    {
        addressType = "0";
        editActivity = MyCreateAddressActivity.class;
    }

    @Override
    protected void setTitle() {
        super.setTitle();
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.my_address);
    }
}
