/*
 * Starts an Alipay payment on a new thread and reports the outcome to a PayResultLinstener
 * according to the resultStatus code.
 */
package com.garmetor.huikebao.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：PayTask.payV2 会一直等到用户离开支付宝页面，所以在子线程调用，结果也在该子线程回调。
 * resultStatus：9000 支付成功，6001 用户取消，其它为支付失败
 */
public class PayManager {

    public interface PayResultLinstener {
        void onPaySuccess(String msg);

        void onPayFailed(String msg);

        void onPayCancel();
    }

    /**
     * Returns at once; the callbacks run on the worker thread, so any UI change in them has to be
     * posted to the main thread.
     */
    public static void play(final Activity activity, final String orderInfo, final PayResultLinstener linstener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                String resultStatus = result.get("resultStatus");
                if ("9000".equals(resultStatus)) {
                    linstener.onPaySuccess(result.get("result"));
                } else if ("6001".equals(resultStatus)) {
                    linstener.onPayCancel();
                } else {
                    // Every other status, including a missing one, is treated as failure and
                    // passes on the memo text.
                    linstener.onPayFailed(result.get("memo"));
                }
            }
        }).start();
    }
}
