/*
 * Starts WeChat Pay from the server's prepay JSON. It records appId, registers the app with that
 * id, stops with a toast when WeChat is missing, and otherwise sends a PayReq with the seven
 * fields.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付：用服务器返回的参数调起微信，支付结果由 wxapi.WXPayEntryActivity 以 BaseResp 发到 EventBus
 */
public class WXPayUtil {
    /**
     * 最近一次支付的appid，WXPayEntryActivity 用它接收支付结果
     */
    public static String appId;

    /**
     * json：appid, partnerid, prepayid, package, noncestr, timestamp, sign
     */
    public void wxPay(Context context, JSONObject json) {
        try {
            // Set before any other step, so appId changes even if WeChat turns out to be missing
            // or a later key is absent.
            appId = json.getString("appid");
            IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
            // The app is registered with the same id before the install check and the request.
            api.registerApp(appId);
            if (!api.isWXAppInstalled()) {
                Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
                return;
            }
            PayReq req = new PayReq();
            req.appId = appId;
            // Each field uses getString, so a missing key throws JSONException before sendReq.
            // Nothing is sent and the error is only printed.
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.packageValue = json.getString("package");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");
            api.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
