/*
 * Checks with the server whether a newer app version exists and tells the user the outcome.
 * check() shows a progress dialog, posts the installed version name with action and company fields
 * through HttpRequestUtils, and handles the reply in a listener. A reply that signals an update
 * opens VersionHintUtil's popup. Any other reply, or a network error, ends in a short toast.
 */
package com.garmetor.huikebao.version;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.utils.HttpRequestUtils;
import com.garmetor.huikebao.utils.VersionHintUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查更新：把当前版本发给服务器(4009)，有新版本时弹出更新提示，否则提示已是最新版本
 */
public class CheckUpdate {

	private final Activity activity;
	private final View view;
	private final Window window;

	public CheckUpdate(Activity activity, View view, Window window) {
		this.activity = activity;
		this.view = view;
		this.window = window;
	}

	public void check() {
		final ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(activity.getString(R.string.loading));
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "4009");
		map.put("version", VersionUtil.getVersionName(activity));
		map.put("company_id", "1");
		HttpRequestUtils.httpRequestData(4009, map, activity, new HttpRequestUtils.HttpResponseListener() {
			@Override
			public void onResponse(Message msg) {
				// The dialog is dismissed before parsing, so it closes even when the JSON below is
				// malformed and the catch only logs it.
				dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					JSONObject data = jsonObject.optJSONObject("data");
					// All three checks must pass for the popup: success equals 1, a data object is
					// present, and its update field is the string "1".
					if (jsonObject.getInt("success") == 1 && data != null && "1".equals(data.getString("update"))) {
						VersionHintUtil.initPopupWindow4(activity, data.getString("content"), view, window,
								data.getString("url"), "1".equals(data.getString("force")));
					} else {
						// Any other well-formed reply shows the server's msg text, whether that is
						// an up-to-date notice or an error.
						Toast.makeText(activity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String reason) {
				dialog.dismiss();
				Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
