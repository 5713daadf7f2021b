/*
 * Handles JPush broadcasts but acts only when the user opens a notification. The push's extra JSON
 * is parsed, and its "type" value picks the activity to launch, with that type passed along as an
 * extra. Registration, message and notification-received actions fall into empty branches.
 */
package com.garmetor.huikebao.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.garmetor.huikebao.activity.HtmlShowActivity;
import com.garmetor.huikebao.activity.IntegrateActivity;
import com.garmetor.huikebao.activity.MessageCenterActivity;
import com.garmetor.huikebao.activity.PromotionTicketActivity;
import com.garmetor.huikebao.activity.SaveMoneyCardActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // The extra must be a JSON string with a "type" field. A malformed string or a missing
            // field throws JSONException, which is only printed, so nothing is launched.
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            try {
                JSONObject jsonObject = new JSONObject(extra);
                String type = jsonObject.getString("type");
                Intent start_intent = null;
                // Types "1" and "2" both open PromotionTicketActivity and differ only in the type
                // extra. Any other value leaves start_intent null, so the check below launches
                // nothing.
                switch (type) {
                    case "1"://红包
                        start_intent = new Intent(context, PromotionTicketActivity.class);
                        start_intent.putExtra("type", "1");
                        break;
                    case "2"://折扣
                        start_intent = new Intent(context, PromotionTicketActivity.class);
                        start_intent.putExtra("type", "2");
                        break;
                    case "3"://积分商城
                        start_intent = new Intent(context, IntegrateActivity.class);
                        start_intent.putExtra("type", "3");
                        break;
                    case "4"://网页
                        start_intent = new Intent(context, HtmlShowActivity.class);
                        // Type "4" also needs a "url" field, passed on as HTML_URL. If it is
                        // absent, getString throws before any activity starts.
                        String url = jsonObject.getString("url");
                        start_intent.putExtra("HTML_URL", url);
                        start_intent.putExtra("type", "4");
                        break;
                    case "5"://省钱卡
                        start_intent = new Intent(context, SaveMoneyCardActivity.class);
                        start_intent.putExtra("type", "5");
                        break;
                    case "6"://我的消息
                        start_intent = new Intent(context, MessageCenterActivity.class);
                        start_intent.putExtra("type", "6");
                        break;
                    default:
                        break;
                }
                if (start_intent != null) {
                    // The receiver's context is not an activity, so starting an activity from it
                    // requires FLAG_ACTIVITY_NEW_TASK.
                    start_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(start_intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
