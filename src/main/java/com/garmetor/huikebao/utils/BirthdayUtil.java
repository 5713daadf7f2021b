/*
 * Shows a gift-pack popup listing the given coupons; each call replaces the popup and views held
 * in static fields, and the host window is dimmed to half opacity while the popup is open. Tapping
 * an item forwards its view and position to the listener set through setOnItemClickListener, then
 * closes the popup. Every dismissal, whether by item, close icon or outside touch, restores full
 * opacity through the dismiss listener.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.LiBaoAdapter;
import com.garmetor.huikebao.model.LibaoInfoDetailBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;

import java.util.ArrayList;

/**
 * 会员卡工具类(会员生日礼包，未领礼包（有可能一次领多个）)
 */
public class BirthdayUtil {

	private static View popupView;
	//存放Activity上下文
	private static Context mContext;
	private static PopupWindow popupWindow4;
	/**
	 * Must be set before an item is tapped, since the click handler calls it without a null check.
	 */
	static MyOnItemClickListener itemClickListener;

	//会员生日礼包
	public static void initPopupWindow4(Context context, ArrayList<LibaoInfoDetailBean> list,
	                                    View mView, final Window window) {

		mContext = context;
		//礼包弹窗布局
		popupView =  LayoutInflater.from(context).inflate(R.layout.birthday_bao, null);
		TextView tv_data= (TextView) popupView.findViewById(R.id.tv_data);
		// The count is the list size, e.g. three entries show 3 followed by the fixed message.
		tv_data.setText(list.size()+"张优惠券已放入你的账户中");

		//设置窗体大小
		int screenW = context.getResources().getDisplayMetrics().widthPixels;
		// The width leaves 44 dp of total margin around the centered popup; the height is six
		// sevenths of the screen, e.g. 1920 px gives 1645 after integer division.
		int mwidth = screenW - ScreenUtils.dp2px(context, 44f);
		int screenH = context.getResources().getDisplayMetrics().heightPixels;

		//礼包弹窗
		popupWindow4 = new PopupWindow(popupView, mwidth, screenH * 6 / 7, true);
		popupWindow4.setBackgroundDrawable(new BitmapDrawable());

		//设置 absListView  上级控件布局
		ListView listview = (ListView) popupView.findViewById(R.id.listview);
		//设置适配器
		LiBaoAdapter adapter = new LiBaoAdapter(context, list);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemClickListener.OnItemClickListener(view, position);
				popupWindow4.dismiss();
			}
		});

		ImageView iv_delete = (ImageView) popupView.findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//关闭
				popupWindow4.dismiss();
			}
		});

		//设置窗体外部可点击
		popupWindow4.setOutsideTouchable(true);
		//设置窗口显示位置
		popupWindow4.showAtLocation(mView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		popupWindow4.setAnimationStyle(R.style.PopupAnimation);
		// Applied after showing; the dismiss listener below undoes it.
		configWindowAlpha(window, 0.5f);

		popupWindow4.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				configWindowAlpha(window, 1.0f);
			}
		});
	}

	//设置窗口透明度
	public static void configWindowAlpha(Window window, float alpha) {
		// Alpha on the host window's layout attributes takes effect only once they are written
		// back with setAttributes.
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = alpha;
		window.setAttributes(lp);
	}

	public static void setOnItemClickListener(MyOnItemClickListener listener) {
		itemClickListener = listener;
	}
}
