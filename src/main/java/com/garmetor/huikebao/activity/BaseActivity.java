/*
 * Common base for the app's screens. It keeps the screen created or resumed last in a static
 * field, builds one loading dialog per screen, and wraps HttpRequestUtils so that every reply or
 * failure reaches the subclass's handleMsg. A subclass builds a parameter map, then calls getData
 * with a request code and either mProgressDialog or null, and tells replies apart by msg.what.
 * Failures arrive with what 101 and the reason as obj. Every message also carries in arg1 the
 * number taken from the map's coupon_type or type entry. Here the title-bar back only hides the
 * keyboard; subclasses call super and then finish.
 */
package com.garmetor.huikebao.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.utils.HideSoftInputFromWindowUtil;
import com.garmetor.huikebao.utils.HttpRequestUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 所有页面的基类：标题栏返回、加载框、提示，以及统一的网络请求(回复交给handleMsg)
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * 当前在前台的页面
     */
    public static Context context;
    /**
     * Created for each screen in onCreate. Subclasses pass it to getData so it shows during the
     * request and is dismissed on either reply or error.
     */
    public ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set both here and in onResume, so the static field follows whichever screen was created
        // or brought back last.
        context = this;
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        context = this;
    }

    protected abstract void findId();

    protected abstract void setListener();

    protected abstract void setTitle();

    /**
     * 处理网络请求的回复，what为请求码，obj为回复的字符串；101为链接超时
     */
    public abstract void handleMsg(Message msg);

    /**
     * 标题栏返回按钮，子类自己决定是否关闭页面
     */
    public void onBack(View view) {
        HideSoftInputFromWindowUtil.hide(this);
    }

    /**
     * 用应用的Context，在任何有Looper的线程都可以提示
     */
    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Requests only the permissions not yet granted, under request code 0. If all are granted, or
     * the array is empty, no prompt is shown.
     */
    protected void checkPermissions(String[] permissions) {
        List<String> needs = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needs.add(permission);
            }
        }
        if (!needs.isEmpty()) {
            ActivityCompat.requestPermissions(this, needs.toArray(new String[needs.size()]), 0);
        }
    }

    protected void getData(final int what, Map<String, String> map, final ProgressDialog dialog) {
        // A null dialog means a silent request, used for later pages and background calls. Showing
        // a dialog on a screen that is finishing is skipped.
        if (dialog != null && !isFinishing()) {
            dialog.show();
        }
        // 优惠券列表按类型区分回复
        final int arg1 = numberOf(map.containsKey("coupon_type") ? map.get("coupon_type") : map.get("type"));
        HttpRequestUtils.httpRequestData(what, map, this, new HttpRequestUtils.HttpResponseListener() {
            @Override
            public void onResponse(Message msg) {
                dismiss(dialog);
                msg.arg1 = arg1;
                handleMsg(msg);
            }

            @Override
            public void onError(String reason) {
                dismiss(dialog);
                Message msg = new Message();
                // 101 is the code every handleMsg checks first for a failed request, and obj holds
                // the reason text instead of a JSON reply.
                msg.what = 101;
                msg.arg1 = arg1;
                msg.obj = reason;
                handleMsg(msg);
            }
        });
    }

    private void dismiss(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Null, or text that is not a whole number, yields 0, so getData never fails on a missing or
     * odd type. For example "3" gives 3 and "abc" gives 0; a coupon_type key mapped to null also
     * gives 0.
     */
    private static int numberOf(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
