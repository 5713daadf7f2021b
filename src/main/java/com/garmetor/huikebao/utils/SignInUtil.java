/*
 * Runs the daily sign-in popup. initPopupWindow4 builds it, shows it centered, dims the window and
 * immediately requests action 1011 for the week's status. The sign button sends 1013, and a
 * successful sign-in requests 1011 again so the grid, the streak text and the button refresh.
 * SignInViews carries the views and list that the click handler and the response callbacks share.
 */
package com.garmetor.huikebao.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.SignInAdapter;
import com.garmetor.huikebao.model.SignInBean;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每日签到：弹框显示本周7天的签到情况(第7天是礼包)，今天没签到时可以签到
 */
public class SignInUtil {

    public static void initPopupWindow4(final Activity activity, View mView, final Window window) {
        View view = LayoutInflater.from(activity).inflate(R.layout.sign_in, null);
        int mwidth = activity.getResources().getDisplayMetrics().widthPixels - ScreenUtils.dp2px(activity, 60);
        // A local popup, unlike ChooseShopUtil's static one, so each call has its own. Its width
        // is the screen width minus 60dp.
        final PopupWindow popupWindow4 = new PopupWindow(view, mwidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow4.setBackgroundDrawable(new BitmapDrawable());
        final SignInViews h = new SignInViews();
        h.tv_days = (TextView) view.findViewById(R.id.tv_days);
        h.btn_sign = (Button) view.findViewById(R.id.btn_sign);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // With 4 columns, the 7 days fill two rows of 4 and 3.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        // The adapter receives h.list, which responses refill in place rather than replace.
        h.adapter = new SignInAdapter(activity, h.list);
        recyclerView.setAdapter(h.adapter);
        h.btn_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until a response arrives so repeated taps can't send several sign-ins.
                // It is re-enabled on failure or on error, and a refresh sets it from the signed
                // flag.
                h.btn_sign.setEnabled(false);
                request(activity, "1013", h);
            }
        });
        view.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow4.dismiss();
            }
        });
        popupWindow4.showAtLocation(mView, Gravity.CENTER, 0, 0);// 居中显示
        popupWindow4.setAnimationStyle(R.style.PopupAnimation);
        configWindowAlpha(window, 0.5f);
        popupWindow4.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                configWindowAlpha(window, 1.0f);
            }
        });
        // Requested after the popup is shown, so the grid starts empty and fills when the response
        // arrives.
        request(activity, "1011", h);
    }

    /**
     * 1011取本周签到情况，1013签到，签到成功后重新取本周签到情况
     */
    private static void request(final Activity activity, final String action, final SignInViews h) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        // Falls back to "1111" when no user id or token is stored. company_id is always "1".
        map.put("user_id", SPUtil.getSPUser(activity).getString(SPUtil.id, "1111"));
        map.put("company_id", "1");
        map.put("token", SPUtil.getSPUser(activity).getString(SPUtil.token, "1111"));
        // The action string doubles as the request code. The response branch below uses msg.what
        // to tell a 1013 reply from a 1011 reply.
        HttpRequestUtils.httpRequestData(Integer.parseInt(action), map, activity, new HttpRequestUtils.HttpResponseListener() {
            @Override
            public void onResponse(Message msg) {
                try {
                    JSONObject obj = new JSONObject((String) msg.obj);
                    // Any success value other than 1 shows the server message and frees the
                    // button.
                    if (obj.getInt("success") != 1) {
                        Toast.makeText(activity, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                        h.btn_sign.setEnabled(true);
                    } else if (msg.what == 1013) {
                        Toast.makeText(activity, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                        // The sign-in reply carries no week data, so the status is fetched again.
                        request(activity, "1011", h);
                    } else {
                        JSONObject data = obj.getJSONObject("data");
                        List<SignInBean> days = new Gson().fromJson(data.getJSONArray("list").toString(),
                                new TypeToken<ArrayList<SignInBean>>() {}.getType());
                        // Cleared and refilled rather than reassigned, because the adapter holds
                        // this same list.
                        h.list.clear();
                        h.list.addAll(days);
                        h.adapter.notifyDataSetChanged();
                        h.tv_days.setText("已连续签到" + data.getString("days") + "天");
                        // Only "1" means today is already signed. Any other value leaves the
                        // button enabled with the text "签到".
                        boolean signed = "1".equals(data.getString("signed"));
                        h.btn_sign.setEnabled(!signed);
                        h.btn_sign.setText(signed ? "今日已签到" : "签到");
                    }
                } catch (Exception e) {
                    // A parse failure is only printed, and the popup keeps whatever it showed
                    // before.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String reason) {
                Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
                h.btn_sign.setEnabled(true);
            }
        });
    }

    /**
     * Writing the layout params back is what applies the new alpha.
     */
    private static void configWindowAlpha(Window window, float alpha) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    /**
     * 弹框里要更新的控件和数据
     */
    private static class SignInViews {
        TextView tv_days;
        Button btn_sign;
        SignInAdapter adapter;
        ArrayList<SignInBean> list = new ArrayList<>();
    }
}
