/*
 * Shows one notification's detail page in a WebView, loading the notice details base URL plus the
 * id of the MyNotificationInfoDetailBean passed under "bean". The page's own title replaces the
 * header text, and the progress bar hides once loading reaches 100. For coupon notifications, a
 * right-hand button opens PromotionTicketActivity. The bean must be present, because setTitle and
 * findId both read it.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.MyNotificationInfoDetailBean;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.JudgeValueUtil;

public class NotificationHtmlShowActivity extends BaseActivity {
	private ProgressBar progress;
	private MyNotificationInfoDetailBean bean;
	private TextView txt_title;
	private TextView txt_right;// 促销消息有查看

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html_show);
		bean = (MyNotificationInfoDetailBean) getIntent().getSerializableExtra("bean");
		// setTitle runs before findId so that txt_title is bound before the WebView can report a
		// page title into it.
		setTitle();
		findId();
		setListener();
	}

	@Override
	protected void findId() {
		// The bean id is appended directly to the base from Constant, with no separator added.
		String url = Constant.getNoticeDetails() + bean.getId();
		final WebView webview = (WebView) findViewById(R.id.webview);
		progress = (ProgressBar) findViewById(R.id.progress);
		WebChromeClient wvcc = new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				txt_title.setText(title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progress.setProgress(newProgress);
				// The bar is hidden only at exactly 100, and nothing here shows it again.
				if (newProgress == 100) {
					progress.setVisibility(View.INVISIBLE);
				}
			}
		};
		webview.setWebChromeClient(wvcc);
		WebSettings webSettings = webview.getSettings();
		// The single-column layout fits the page content to the view's width.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.loadUrl(url);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);

		txt_right = (TextView) findViewById(R.id.txt_right);
		txt_right.setText("查看");
		// The button shows only for type "coupon"; the isTrue check on the type runs first, before
		// equals is called on it.
		if (JudgeValueUtil.isTrue(bean.getType()) && bean.getType().equals("coupon")) {
			txt_right.setVisibility(View.VISIBLE);
		} else {
			txt_right.setVisibility(View.GONE);
		}
		txt_right.setBackgroundResource(R.drawable.menu);
		txt_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NotificationHtmlShowActivity.this, PromotionTicketActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	public void handleMsg(Message msg) {

	}

	@Override
	public void onBack(View v) {
		super.onBack(v);
		finish();
	}

}
