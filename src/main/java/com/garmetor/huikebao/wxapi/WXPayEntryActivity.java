/*
 * Receives WeChat's payment result through the SDK's intent handling and forwards it. onCreate and
 * onNewIntent both pass the incoming intent to the IWXAPI, which calls onResp with the result.
 * onResp posts the BaseResp on the default EventBus and closes the screen.
 */
package com.garmetor.huikebao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garmetor.huikebao.utils.WXPayUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果页：支付结束后由微信打开，把结果(BaseResp)发到EventBus，
 * 等待结果的 RechargeWayActivity / HKBPayActivity 接收
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API is built with the same appId as WXPayUtil, so it can handle intents for that app
        // registration.
        api = WXAPIFactory.createWXAPI(this, WXPayUtil.appId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this latest intent and not the one the activity was
        // first created with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any subscriber to BaseResp on the default bus receives the result. The screen then
        // finishes at once, so it is never left showing.
        EventBus.getDefault().post(resp);
        finish();
    }
}
