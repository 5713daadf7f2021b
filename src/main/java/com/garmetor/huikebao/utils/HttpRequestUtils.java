/*
 * Sends a signed form POST to Constant.BASE_URL and hands the reply back through
 * HttpResponseListener. Every entry of the caller's map becomes a form field. A nonce_str holding
 * the current Unix time in seconds is added, along with a sign that PayUtil.createSign computes
 * over those same fields. A network failure reaches onError with a fixed message. Any body is
 * wrapped in a Message whose what is the caller's code and whose obj is the raw text, except when
 * the JSON field success is 2: then the login-expired path runs and the listener hears nothing.
 */
package com.garmetor.huikebao.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.garmetor.huikebao.activity.LoginActivity;
import com.garmetor.huikebao.activity.MainActivity;
import com.garmetor.huikebao.fragment.HomePage1Frag;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function：OkHttp请求类
 */
public class HttpRequestUtils {

    public static void httpRequestData(final int what, Map<String, String> map,
                                       final Activity activity, final HttpResponseListener listener) {
        // The timeouts are set on the shared OkHttpUtils instance, so these 60-second values apply
        // to every request made through it, not only this one.
        OkHttpUtils.getInstance().setConnectTimeout(60, TimeUnit.SECONDS);
        OkHttpUtils.getInstance().setWriteTimeout(60, TimeUnit.SECONDS);
        OkHttpUtils.getInstance().setReadTimeout(60, TimeUnit.SECONDS);
        final PostFormBuilder builder = OkHttpUtils.post();
        final StringBuffer sb = new StringBuffer();
        String canshu = "";
        Map<String, String> param = new HashMap<>();
        // 获取时间戳，精确到秒
        String nonce_str = String.valueOf(System.currentTimeMillis() / 1000);
        // nonce_str is put into the caller's own map before the loop, so it is both sent as a
        // field and included in the signed set. An unmodifiable map would make this put throw.
        map.put("nonce_str", nonce_str);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.addParams(entry.getKey(), entry.getValue());
            canshu += "&" + entry.getKey() + "=" + entry.getValue();
            param.put(entry.getKey(), entry.getValue());
        }
        // param holds exactly the fields that are sent, nonce_str included, and not sign itself,
        // so the signature covers everything except its own value.
        String sign = PayUtil.createSign(param, "YOUR_API_KEY");
        // 这里添加一个sign参数
        builder.addParams("sign", sign);
        sb.append(canshu).append("&sign=").append(sign);
        builder.url(Constant.BASE_URL)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        if (listener != null)
                            listener.onError("网络请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        // Starting at 0 means a body that is not JSON, or that lacks an integer
                        // success field, leaves the flag at 0 and still reaches the listener from
                        // the finally block.
                        int http_success = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            http_success = jsonObject.getInt("success");
                            // A success value of 2 means the login has expired. The main screen, if
                            // there is one, and the current activity are finished, the login flag is
                            // cleared and the stored username is handed to LoginActivity.
                            if (http_success == 2) {
                                HomePage1Frag.isFirstResume = true;
                                // 返回2时需要重新登录
                                Intent intent = new Intent(activity, LoginActivity.class);
                                if (MainActivity.mainActivity != null) {
                                    MainActivity.mainActivity.finish();
                                }
                                intent.putExtra(SPUtil.username, SPUtil.getSPUser(activity).
                                        getString(SPUtil.username, ""));
                                SPUtil.getSPUser(activity).edit().putBoolean(SPUtil.isLogin, false).apply();
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block runs whether parsing worked or threw, so the
                            // listener always gets the raw response tagged with the caller's what,
                            // which lets one listener tell several requests apart.
                            Message message = new Message();
                            message.what = what;
                            message.obj = response;
                            // Suppressed only for success 2, because by then the activity has been
                            // finished and replaced by LoginActivity.
                            if (listener != null && http_success != 2)
                                listener.onResponse(message);
                        }
                    }
                });
    }

    /**
     * 监听接口
     */
    public interface HttpResponseListener {
        /**
         * 网络请求响应
         *
         * @param msg Message为返回的数据
         */
        void onResponse(Message msg);

        /**
         * 网络请求失败时调用
         *
         * @param reason 失败原因
         */
        void onError(String reason);
    }
}
