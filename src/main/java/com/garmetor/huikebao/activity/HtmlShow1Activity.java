/*
 * Loads the page named by the "HTML_URL" extra in a WebView with JavaScript on, a progress bar,
 * and a title that follows the page's title. MyWebView acts as the WebViewClient and is told each
 * new title. setTitle must run before findId, because findId reads txt_title.
 */
package com.garmetor.huikebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.view.MyWebView;

public class HtmlShow1Activity extends BaseActivity {
	private MyWebView myWebView;
	private String mId="";
	private ProgressBar progress;
	private String urlStr;
	private TextView txt_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html_show1);
		setTitle();
		findId();
		setListener();
	}
	
	@Override
	protected void findId() {
		// mId and the URL both come from the intent; a missing extra gives null.
		mId = getIntent().getStringExtra("mId");
		urlStr = getIntent().getStringExtra("HTML_URL");
       WebView webview = (WebView) findViewById(R.id.webview);
        // At this point txt_title still holds the layout's text, because no page title has arrived
        // yet.
        myWebView = new MyWebView(this, webview, txt_title.getText().toString(), urlStr, mId);
        progress = (ProgressBar) findViewById(R.id.progress);
       
        //实现WebChromeClient中获取title的方法
        WebChromeClient wvcc = new WebChromeClient() {
            /**
             * title会随着网页的打开而变化，这里就是获取title的方法
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // setTitle hid txt_title, so the page title is stored on it and passed to
                // MyWebView but not shown.
                txt_title.setText(title);
                myWebView.setMyTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progress.setProgress(newProgress);
                // The bar hides once loading reaches 100, and nothing here shows it again for
                // later loads.
                if (newProgress == 100) {
                    progress.setVisibility(View.INVISIBLE);
                }
            }
        };
        webview.setWebChromeClient(wvcc);
        webview.setWebViewClient(myWebView);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBlockNetworkImage(false);
        webview.loadUrl(urlStr);
	}

	@Override
	protected void setListener() {
		
	}
	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout)findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		txt_title = (TextView)findViewById(R.id.txt_title);
		txt_title.setVisibility(View.GONE);
		
		ImageView iv_right=(ImageView)findViewById(R.id.iv_right);
		iv_right.setVisibility(View.GONE);
		iv_right.setBackgroundResource(R.drawable.guanggao_share);
		iv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	@Override
	public void handleMsg(Message msg) {
		try {
			switch (msg.what) {
			case 101:
				
				break;
			default:
				String data = (String) msg.obj;
				
				break;
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
		// Back from the title bar simply closes the page.
		finish();
	}
}
