/*
 * Gathers share content into one ShareSDK ShareParams through its setters, then shows
 * SharePopupWindow and shares to the platform picked there. The title is read when show runs,
 * while the params and callback are read only when a platform is tapped, so setters must run
 * before those points.
 */
package com.garmetor.huikebao.cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.game.SharePopupWindow;

/**
 * 一键分享：收集分享内容，弹出平台选择框，选中的平台分享后回调
 */
public class OnekeyShare {
	/**
	 * One ShareParams object is reused for every share from this instance.
	 */
	private final Platform.ShareParams params = new Platform.ShareParams();
	/**
	 * The title is also kept apart because the popup needs it when it is created.
	 */
	private String title;
	private PlatformActionListener callback;

	/**
	 * 不用客户端授权，直接分享
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.setTitleUrl(titleUrl);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setComment(String comment) {
		params.setComment(comment);
	}

	public void setSite(String site) {
		params.setSite(site);
	}

	public void setSiteUrl(String siteUrl) {
		params.setSiteUrl(siteUrl);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * 弹出分享平台，context须是页面
	 */
	public void show(Context context) {
		final SharePopupWindow popupWindow = new SharePopupWindow(context, title);
		popupWindow.setShareListener(new SharePopupWindow.SharePopupListener() {
			@Override
			public void sharePlatform(int platformId) {
				popupWindow.dismiss();
				Platform platform = ShareSDK.getPlatform(nameOf(platformId));
				// The share type is fixed to a web page here, at share time, whatever the setters
				// filled.
				params.setShareType(Platform.SHARE_WEBPAGE);
				platform.setPlatformActionListener(callback);
				platform.share(params);
			}
		});
		// The popup is anchored to the bottom of the activity's decor view; a context that is not
		// an Activity fails this cast with ClassCastException.
		popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Turns a popup button id into a ShareSDK platform name; any id other than the four checked,
	 * for example 0, maps to SinaWeibo.
	 */
	private static String nameOf(int platformId) {
		if (platformId == R.id.share_btn_wx) {
			return Wechat.NAME;
		} else if (platformId == R.id.share_btn_wxpyq) {
			return WechatMoments.NAME;
		} else if (platformId == R.id.share_btn_qq) {
			return QQ.NAME;
		} else if (platformId == R.id.share_btn_qqkj) {
			return QZone.NAME;
		}
		return SinaWeibo.NAME;
	}
}
