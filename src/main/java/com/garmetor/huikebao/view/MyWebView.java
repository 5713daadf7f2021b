/*
 * Passes only the context, title and url on to NormalMyWebView, with the fixed value "111" as the
 * fourth argument.
 */
package com.garmetor.huikebao.view;

import android.content.Context;
import android.webkit.WebView;

/**
 * HtmlShow1Activity的网页处理，链接的处理和NormalMyWebView相同；没有分享图片
 */
public class MyWebView extends NormalMyWebView {

    public MyWebView(Context mContext, WebView webView, String title, String url, String mId) {
        super(mContext, title, url, "111");
    }
}
