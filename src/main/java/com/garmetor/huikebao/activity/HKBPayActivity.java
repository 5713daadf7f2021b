/*
 * Shows the order passed in the "payment" extra and lets the user pick one of the payment ways
 * that order allows. It sends a pay request with action 3014 and hands the server reply to the
 * matching payment path. Option clicks set mPayType to "1", "2" or "3", the pay button either asks
 * for a password or sends the request at once, and handleMsg reads mPayType again to decide how to
 * finish. WeChat results arrive through EventBus, so the activity registers in onCreate and
 * unregisters in onDestroy. A countdown started in onResume and cancelled in onPause disables
 * paying once the order's time runs out, and every success path opens HKBPaySuccessActivity.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.alipay.PayManager;
import com.garmetor.huikebao.model.HKBpaySuccessBean;
import com.garmetor.huikebao.model.OrderInfoBean;
import com.garmetor.huikebao.model.PaymentBean;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.utils.AES128Util;
import com.garmetor.huikebao.utils.PayPasswordUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.TimeUtils;
import com.garmetor.huikebao.utils.WXPayUtil;
import com.garmetor.huikebao.view.PayInfoPopWindow;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付页面
 */
public class HKBPayActivity extends BaseActivity{

    /**
     * Root view inflated in onCreate; it is also the anchor for the order-info and password
     * popups.
     */
    private View parentView;

    // intent 传递的订单信息与选择的支付方式
    private OrderInfoBean mOrderInfoBean;
    /**
     * Chosen payment way: "1" balance, "2" Alipay, "3" WeChat, as the handleMsg branches show. It
     * stays null until the user taps an option, and the pay button checks for that.
     */
    private String mPayType;

    // 支付倒计时
    private MyCountDownTimer mTimer;

    // 控件
    private LinearLayout pay_zfb, pay_wx, pay_ye;
    /**
     * Check-mark images; each option click sets its own to pay_yes_sel and the other two to
     * pay_no_sel, so one option shows as chosen.
     */
    private ImageView pay_zfb_sel, pay_wx_sel, pay_ye_sel;
    private TextView pay_action;
    private TextView timeText, storeNameText, priceView;
    private LinearLayout ll_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView = LayoutInflater.from(this).inflate(R.layout.activity_hkbpay, null, false);
        setContentView(parentView);

        // The guard avoids a second registration, which EventBus rejects with an exception.
        // Registering lets onResp receive WeChat pay results.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // 初始化参数
        mOrderInfoBean = (OrderInfoBean) getIntent().getSerializableExtra("payment");
        // These run after setContentView so findViewById can find the views. findId must come
        // before setListener and before the loop below, because both use the fields it fills and
        // the loop undoes the hiding it does.
        setTitle();
        findId();
        setListener();

        // 设置一些数据
        if (mOrderInfoBean != null && mOrderInfoBean.getPayment_list()!= null) {
            // Shows again only the ways the order lists, since findId hides all three. Ids 1, 2
            // and 3 map to balance, Alipay and WeChat, matching the codes the click handlers
            // store. Other numbers are ignored, and a non-numeric id makes Integer.parseInt throw
            // NumberFormatException.
            for (PaymentBean pay: mOrderInfoBean.getPayment_list()) {
                if(Integer.parseInt(pay.getId()) == 1){
                    pay_ye.setVisibility(View.VISIBLE);
                }else  if(Integer.parseInt(pay.getId()) == 2){
                    pay_zfb.setVisibility(View.VISIBLE);
                }else  if(Integer.parseInt(pay.getId()) == 3){
                    pay_wx.setVisibility(View.VISIBLE);
                }
            }
        }
        // An empty or null store name falls back to the mall-order label.
        if (TextUtils.isEmpty(mOrderInfoBean.getStore_name())) {
            storeNameText.setText("商城订单");
        } else {
            storeNameText.setText(mOrderInfoBean.getStore_name());
        }
        // For example, a total of "12.50" is shown as "¥12.50".
        priceView.setText("¥" + mOrderInfoBean.getTatal());
    }

    @Override
    protected void findId() {
        pay_zfb = (LinearLayout) findViewById(R.id.pay_zfb);
        pay_zfb_sel = (ImageView) findViewById(R.id.pay_zfb_sel);
        pay_wx = (LinearLayout) findViewById(R.id.pay_wx);
        pay_wx_sel = (ImageView) findViewById(R.id.pay_wx_sel);
        pay_ye = (LinearLayout) findViewById(R.id.pay_ye);
        pay_ye_sel = (ImageView) findViewById(R.id.pay_ye_sel);
        pay_action = (TextView) findViewById(R.id.pay_action);
        timeText = (TextView) findViewById(R.id.pay_time);
        storeNameText = (TextView) findViewById(R.id.pay_store);
        priceView = (TextView) findViewById(R.id.pay_price);
        ll_info = (LinearLayout) findViewById(R.id.pay_info);

        //隐藏可使用的支付方式
        pay_ye.setVisibility(View.GONE);
        pay_zfb.setVisibility(View.GONE);
        pay_wx.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        pay_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_zfb_sel.setImageResource(R.drawable.pay_yes_sel);
                pay_wx_sel.setImageResource(R.drawable.pay_no_sel);
                pay_ye_sel.setImageResource(R.drawable.pay_no_sel);
                // The code stored here becomes the payMethod sent to the server and the key that
                // handleMsg switches on.
                mPayType = "2";
            }
        });
        pay_ye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_zfb_sel.setImageResource(R.drawable.pay_no_sel);
                pay_wx_sel.setImageResource(R.drawable.pay_no_sel);
                pay_ye_sel.setImageResource(R.drawable.pay_yes_sel);
                mPayType = "1";
            }
        });
        pay_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_zfb_sel.setImageResource(R.drawable.pay_no_sel);
                pay_wx_sel.setImageResource(R.drawable.pay_yes_sel);
                pay_ye_sel.setImageResource(R.drawable.pay_no_sel);
                mPayType = "3";
            }
        });
        pay_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no option has been chosen yet, the user is prompted and nothing is sent.
                if (mPayType == null) {
                    showToast("请选择支付方式");
                    return;
                }
                // Alipay and WeChat need no password, so their request goes out with an empty one.
                // Balance payment first asks for the pay password through a popup.
                if ("2".equals(mPayType) || "3".equals(mPayType)) {
                    httpRequestData(mPayType, "");
                }else if ("1".equals(mPayType)) {
                    showPayPop(null);
                }
            }
        });
        // 显示订单信息
        ll_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a plain-text summary: receiver name and phone, the address, a "-"
                // separator, then one "name   xcount" line per item, for example "Tea   x2".
                String text = "";
                text += "" + mOrderInfoBean.getReceiveName() + "   " + mOrderInfoBean.getReceivePhone() + "\n";
                text += "" + mOrderInfoBean.getReceiveAddress() + "\n";
                text += "-\n";
                for (ShopCarBean b: mOrderInfoBean.getItem_list()) {
                    text += "" + b.getGoodsname() + "   x" + b.getCount() + "\n";
                }
                String title;
                if (TextUtils.isEmpty(mOrderInfoBean.getStore_name())) {
                    title = "商城订单";
                } else {
                    // When the order has a store, the popup title is the store name plus the
                    // takeout-order suffix.
                    title = mOrderInfoBean.getStore_name()+"外卖订单";
                }
                PayInfoPopWindow pop = new PayInfoPopWindow(HKBPayActivity.this, title, text);
                pop.showAtLocation(parentView, Gravity.TOP, 0, 0);
            }
        });
    }

    private void showPayPop(View v) {
        // The popup gets the activity window from configWindowAlpha. The password typed into it
        // comes back in the callback and is sent as a balance payment.
        PayPasswordUtil.initPopupWindow(context, parentView, configWindowAlpha());// 实例化popupwindow
        PayPasswordUtil.setOnClickListener(new PayPasswordUtil.MyOnClickListener() {
            @Override
            public void OnClickListener(String data) {
                httpRequestData("1", data);
            }
        });
    }

    // 请求数据
    private void httpRequestData(String payMethod, String pwd) {
        // mPayType is set again here so that handleMsg, which runs when the reply arrives, matches
        // the method used for this request.
        mPayType = payMethod;
        // User id and token are read from the saved user preferences, with a default string when
        // either is missing.
        String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "3014");
        map.put("user_id", id);
        map.put("token", token);
        map.put("order_id", mOrderInfoBean.getId());
        map.put("payMethod", payMethod);
        // Only balance payment carries a password, and it is sent AES-encrypted. If encryption
        // throws, the stack trace is printed and the request still goes out, without pay_password.
        if(payMethod.equals("1")){//余额支付

            try {
                map.put("pay_password", AES128Util.encrypt(pwd, "YOUR_AES_KEY_016", "YOUR_AES_IV_0016"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // handleMsg acts only on msg.what 3014, the same code passed here.
        getData(3014, map, null);
    }

    @Override
    protected void setTitle() {
        RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setVisibility(View.VISIBLE);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText("订单支付");
    }

    // 得到支付数据后，需要支付的
    @Override
    public void handleMsg(Message msg) {
        // The reply is JSON with "success" and "msg" fields, and a success of 1 starts the chosen
        // payment. What is read from "data" depends on the way: an object under data.msg for
        // WeChat, a string for Alipay, nothing for balance. Any other success value toasts msg,
        // and malformed JSON is only printed.
        if (msg.what == 3014) {
            try {
                String data = (String) msg.obj;
                JSONObject jsonObject = new JSONObject(data);
                int success = jsonObject.getInt("success");
                String message = jsonObject.getString("msg");
                if (success == 1) { // 支付开始了
                    if ("3".equals(mPayType)) { // 微信
                        JSONObject json = jsonObject.getJSONObject("data").getJSONObject("msg");
                        wxPay(json);
                    } else if ("2".equals(mPayType)) { // 支付宝
                        String alipay_data = jsonObject.getString("data");
                        zfbPay(alipay_data);
                    }else if ("1".equals(mPayType)) { // 余额
                        yePay(jsonObject);
                    }
                } else {
                    showToast(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 调用支付宝支付
    private void zfbPay(String alipay_data) {
        // On success the success page opens labelled as Alipay. Failure and cancel show a toast
        // through showMessage.
        PayManager.play(this, alipay_data, new PayManager.PayResultLinstener() {

            @Override
            public void onPaySuccess(String msg) {
                goPaySuccessActivity("支付宝支付");
            }

            @Override
            public void onPayFailed(String msg) {
                showMessage(msg);
            }

            @Override
            public void onPayCancel() {
                showMessage("未支付");
            }

        });
    }

    // 显示支付错误
    private void showMessage(final String msg) {
        // runOnUiThread lets showMessage be called from any thread and still show the toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(msg);
            }
        });
    }

    // 余额支付，
    private void yePay(JSONObject json) {
        // A success reply for a balance payment goes straight to the success page, with no
        // client-side payment step.
        goPaySuccessActivity("储值卡支付");
    }

    private void wxPay(JSONObject json) {
        // Starts the WeChat client flow with the data.msg object. The outcome arrives later
        // through onResp, not as a return value here.
        WXPayUtil wxPayUtil = new WXPayUtil();
        wxPayUtil.wxPay(this, json);
    }

    //微信支付返回结果
    @Subscribe
    public void onResp(BaseResp resp) {
        // In the WeChat SDK, errCode 0 means success and -2 means the user cancelled. Every other
        // code is reported as a failure.
        if (String.valueOf(resp.errCode).equals("0")) {
            showToast("支付成功");
            goPaySuccessActivity("微信支付");
        } else if (String.valueOf(resp.errCode).equals("-2")) {
            showToast("未支付");
        } else {
            showToast("支付失败");
        }
    }

    private void goPaySuccessActivity(String payWay) {
        // Packs the order number, receiver, pay-way label and total into the bean that the success
        // page reads from the "info" extra. It also forwards buyType so that page can route back
        // the same way.
        HKBpaySuccessBean bean = new HKBpaySuccessBean();
        bean.setOrderNo(mOrderInfoBean.getCode());
        bean.setContact(mOrderInfoBean.getReceiveName());
        bean.setPayWay(payWay);
        bean.setPrice(mOrderInfoBean.getTatal());
        bean.setType(getIntent().getStringExtra("buyType"));
        Intent intent = new Intent(HKBPayActivity.this, HKBPaySuccessActivity.class);
        intent.putExtra("info", bean);
        startActivity(intent);
    }

    @Override
    public void onBack(View view) {
        // After the base handling, goBack routes according to buyType.
        super.onBack(view);
        goBack();
    }

    // 获取窗口状态
    public Window configWindowAlpha() {
        // This window is handed to PayPasswordUtil.initPopupWindow in showPayPop.
        return getWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The timer is cancelled and cleared here; onPause only cancels it.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void goBack() {
        // 返回原点
        String type = getIntent().getStringExtra("buyType");
        if (type == null) {
            MyApplication.getInstance().goHomeActivity();
        } else if (type.equals("1")) {
            MyApplication.getInstance().toGoodsListActivity();
        } else if (type.equals("2")) {
            MyApplication.getInstance().toOnlineMallActivity();
        } else if (type.equals("3")) {
            finish();
        } else {
            MyApplication.getInstance().goHomeActivity();
        }
    }

    // 重写返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through goBack instead of super, so the default onKeyDown
        // handling is skipped for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 距离订单超时的剩余时间
        long time = TimeUtils.getIntervalTimeForNow(mOrderInfoBean.getRemaining_time());
        if (time > 0) {
            mTimer = new MyCountDownTimer(time, 1000);
            mTimer.start();
        } else {
            setTimeoutText();
        }
    }

    private void setTimeoutText() {
        timeText.setText("订单已超时，请重新下单");
        // Greys out and disables the pay button so an expired order can no longer be paid.
        pay_action.setBackgroundColor(Color.parseColor("#777777"));
        pay_action.setEnabled(false);
        pay_action.setClickable(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Counts down to the order deadline. Each tick shows the time left, and when it finishes it
     * locks the pay button in the same way as an order that had already expired on resume.
     */
    public class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *   to {@link #start()} until the countdown is done and {@link #onFinish()}
         *   is called.
         * @param countDownInterval The interval along the way to receive
         *   {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (timeText != null) {
                // Refreshes the label once per interval with the formatted time remaining.
                timeText.setText("支付剩余" + TimeUtils.timeString(millisUntilFinished));
            }
        }

        @Override
        public void onFinish() {
            setTimeoutText();
        }
    }

}
