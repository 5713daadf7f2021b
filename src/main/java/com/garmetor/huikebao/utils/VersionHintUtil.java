/*
 * Shows a full-screen update prompt in a PopupWindow. The text goes into the inflated layout, the
 * confirm button opens the download address with an ACTION_VIEW intent, and the host window is
 * dimmed while the popup is up. The popup, its view and the context are kept in static fields and
 * replaced on each call. When the update is forced, the close icon is hidden, outside touches are
 * ignored and every dismissal, including the one after confirming, builds and shows a new popup.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;

public class VersionHintUtil {

	private static PopupWindow popupWindow4;
	private static View popupView;
	private static Context mContext;
	static MyOnItemClickListener itemClickListener;
	/**
	 * @param mContext 上下文
	 * @param list 提示文字
	 * @param mView 主视图容器
	 * @param window 全局窗口属性
	 * @param url 下载地址
	 * @param isForce 是否必须强制更新
	 */
	public static void initPopupWindow4(final Context mContext,
                                        String list, View mView, final Window window, final String  url,  final boolean isForce) {

		VersionHintUtil.mContext=mContext;
		popupView = LayoutInflater.from(mContext).inflate(
				R.layout.version_hint, null);
		RelativeLayout layout = (RelativeLayout)popupView.findViewById(R.id.update_container);
		TextView tv_text= (TextView)popupView.findViewById(R.id.tv_text);
		tv_text.setText(list);
		int screenW = mContext.getResources().getDisplayMetrics().widthPixels;
		int screenH = mContext.getResources().getDisplayMetrics().heightPixels;

		// The popup is sized to the display's full width and height in pixels; the last argument
		// makes it focusable.
		popupWindow4 = new PopupWindow(popupView,screenW,screenH, true);

		popupWindow4.setBackgroundDrawable(new BitmapDrawable());
		Button btn_sure = (Button)popupView.findViewById(R.id.btn_sure);
		ImageView img_close = (ImageView) popupView.findViewById(R.id.update_close);

		img_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow4.dismiss();
			}
		});

		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW , uri);
				mContext.startActivity(it);
				popupWindow4.dismiss();
			}
		});

		popupWindow4.showAtLocation(mView, Gravity.CENTER, 0, 0);
		popupWindow4.setAnimationStyle(R.style.PopupAnimation);
		// Dims the host window to half opacity; the dismiss listener sets it back to 1.
		configWindowAlpha(window,0.5f);

		popupWindow4.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Alpha is restored before any re-show, and the re-show dims it again to 0.5.
				configWindowAlpha(window,1f);
				// 强制更新时关闭后重新弹出
				if (isForce){
					initPopupWindow4(mContext,list,mView,window,url,isForce);
				}
			}
		});

		if (isForce){
			img_close.setVisibility(View.GONE);
			popupWindow4.setOutsideTouchable(false);
		}else {
			img_close.setVisibility(View.VISIBLE);
			popupWindow4.setOutsideTouchable(true);
		}

	}

	/**
	 * 窗口透明
	 * @param window
	 * @param alpha
	 */
	public static void configWindowAlpha(Window window, float alpha) {
		// The changed layout params take effect only once they are passed back through
		// setAttributes.
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = alpha;
		window.setAttributes(lp);
	}

	public static void setOnItemClickListener(MyOnItemClickListener listener) {
		itemClickListener = listener;

	}

}
