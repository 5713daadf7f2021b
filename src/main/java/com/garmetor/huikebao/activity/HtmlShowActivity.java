/*
 * Shows a web page, whose URL comes from the launching intent's HTML_URL extra, in a WebView under
 * a title bar and a progress bar. onCreate runs setTitle, then findId, then setListener. findId
 * reads txt_title, so setTitle must bind it first. A WebChromeClient copies each page title into
 * the title bar and into the NormalMyWebView client, and drives the progress bar until loading
 * ends.
 */
package com.garmetor.huikebao.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.view.NormalMyWebView;

import java.lang.reflect.InvocationTargetException;

public class HtmlShowActivity extends BaseActivity {

	private ProgressBar progress;
	private WebView webview;
	private TextView txt_title;
	private NormalMyWebView normalMyWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html_show);
		setTitle();
		findId();
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// finish runs after super.onDestroy. The WebView's onPause is then called by reflection: a
		// ClassNotFoundException is ignored and the other reflective failures are only printed.
		finish();

		try {

			Class.forName("android.webkit.WebView")
					.getMethod("onPause", (Class[]) null)
					.invoke(webview, (Object[]) null);

		} catch (ClassNotFoundException e) {
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * 判断文本是否超出长度
	 */
	public boolean isOverFlowed(TextView tv, int iPx) {
		// 这里我对于view的长度采用的dp的值，这里返回的是px，所以最后需要转化一下。
		WindowManager wm = getWindowManager();
		// Example: a 1080px-wide screen with iPx 76 leaves 1080 - 152 = 928px for text. The text
		// is measured with the view's own Paint, so its font size counts.
		int iTextViewMaxWidth = wm.getDefaultDisplay().getWidth() - iPx * 2;// 文本框的长度
		Paint p = tv.getPaint();
		float fText = p.measureText(tv.getText().toString());
		if (fText > iTextViewMaxWidth) {
			return true;
		}
		return false;
	}

	@Override
	protected void findId() {

		String urlStr = getIntent().getStringExtra("HTML_URL");
		String imgUrl = getIntent().getExtras().getString("imgUrl", "111");
		webview = (WebView) findViewById(R.id.webview);

		normalMyWebView = new NormalMyWebView(this, txt_title.getText()
				.toString(), urlStr, imgUrl);
		webview.setWebViewClient(normalMyWebView);

		progress = (ProgressBar) findViewById(R.id.progress);
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				String s;
				// Titles over 15 characters are cut to their first 13 plus "...", so a
				// 20-character title becomes 16 characters. The title bar still gets the full
				// title, while the web client gets the short one.
				if (title.length() > 15) {
					s = title.substring(0, 13) + "...";
				} else s = title;
				super.onReceivedTitle(view, s);
				txt_title.setText(title);

				// 38dp in pixels, for example 76px at density 2.0. It serves both as the margin
				// passed to isOverFlowed and as the left padding applied when the full title
				// overflows.
				float fPx = TypedValue.applyDimension(
					    TypedValue.COMPLEX_UNIT_DIP,
					    38,
					    getResources().getDisplayMetrics()
					);
			    int iPx=Math.round(fPx);
				if(isOverFlowed(txt_title,iPx )){
					txt_title.setPadding(iPx, 0 , 0, 0);
				}
				normalMyWebView.setMyTitle(s);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progress.setProgress(newProgress);
				// The bar is hidden at 100, and this client never makes it visible again.
				if (newProgress == 100) {
					progress.setVisibility(View.INVISIBLE);
				}
			}
		};
		webview.setWebChromeClient(wvcc);
		// 启用支持Javascript
		WebSettings webSettings = webview.getSettings();
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBlockNetworkImage(false);
		// Loading starts only after both clients and the settings are set, so the first title and
		// progress events reach them.
		webview.loadUrl(urlStr);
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
	}

	@Override
	public void handleMsg(Message msg) {
	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
		finish();
	}

}
