/*
 * Shows the result of a payment from the HKBpaySuccessBean passed in the "info" extra and offers
 * going home or opening the order list. The bean's type, carried over from the pay page's buyType,
 * decides both the order-list tab and where back navigation leads.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.HKBpaySuccessBean;

//支付成功页面
public class HKBPaySuccessActivity extends BaseActivity {

    private TextView orderNoText;
    private TextView payWayText;
    private TextView contactText;
    private TextView priceText;
    private TextView seeOrderText;
    private TextView goHomeText;

    /**
     * Kept from onCreate so the click handlers and goBack can read its type.
     */
    private HKBpaySuccessBean mBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hkbpay_success);
        setTitle();
        findId();
        setListener();

        // The bean's fields fill the four labels as given, so the price here has no ¥ prefix,
        // unlike on the pay page.
        HKBpaySuccessBean bean = (HKBpaySuccessBean) getIntent().getSerializableExtra("info");
        orderNoText.setText(bean.getOrderNo());
        payWayText.setText(bean.getPayWay());
        contactText.setText(bean.getContact());
        priceText.setText(bean.getPrice());
        mBean = bean;
    }

    @Override
    protected void findId() {
        orderNoText = (TextView) findViewById(R.id.ps_order_no);
        payWayText = (TextView) findViewById(R.id.ps_pay_way);
        contactText = (TextView) findViewById(R.id.ps_contact);
        priceText = (TextView) findViewById(R.id.ps_price);
        seeOrderText = (TextView) findViewById(R.id.ps_see_order);
        goHomeText = (TextView) findViewById(R.id.ps_go_home);
    }

    @Override
    protected void setListener() {
        goHomeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
        seeOrderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HKBPaySuccessActivity.this, MyOrderActivity.class);
                // Type "1" or "2" is passed on to MyOrderActivity as an int "type" extra; any
                // other type sends no extra.
                if ("1".equals(mBean.getType())) {
                    intent.putExtra("type", 1);
                } else if ("2".equals(mBean.getType())) {
                    intent.putExtra("type", 2);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setTitle() {
        RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setVisibility(View.VISIBLE);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText("订单支付");
    }

    /**
     * This page sends no requests of its own, so incoming messages are ignored.
     */
    @Override
    public void handleMsg(Message msg) {}

    @Override
    public void onBack(View view) {
        super.onBack(view);
        goBack();
    }

    private void goHome() {
        MyApplication.getInstance().goHomeActivity();
    }

    private void goBack() {
        // 返回原点
        if (mBean.getType() == null) {
            goHome();
        } else if (mBean.getType().equals("1")) {
            MyApplication.getInstance().toGoodsListActivity();
        } else if (mBean.getType().equals("2")) {
            MyApplication.getInstance().toOnlineMallActivity();
        } else if (mBean.getType().equals("3")) {
            MyApplication.getInstance().toMyOrderActivity();
        } else {
            goHome();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows goBack rather than the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


}
