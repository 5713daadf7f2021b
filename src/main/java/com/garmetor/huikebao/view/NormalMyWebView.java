/*
 * Intercepts navigation inside a WebView and treats certain pseudo-URLs as app commands: forced
 * re-login, sharing, opening the map, the points screen, and reloading the start page. Any other
 * URL is loaded into the same view. A share request first stores the content id in mId. It then
 * builds a link from mUrl and goes either to the one-key share panel (showShare) or straight to
 * one platform (share). After a successful share, commitData sends mId, the stored user id and
 * token, and a type tag through getData, which signs the form and posts the handler a message with
 * the result.
 */
package com.garmetor.huikebao.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.garmetor.huikebao.activity.HtmlShowActivity;
import com.garmetor.huikebao.activity.IntegrateActivity;
import com.garmetor.huikebao.activity.LoginActivity;
import com.garmetor.huikebao.activity.MapActivity;
import com.garmetor.huikebao.cn.sharesdk.onekeyshare.OnekeyShare;
import com.garmetor.huikebao.model.ShopInfoDetailBean;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.CustomDialog;
import com.garmetor.huikebao.utils.PayUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;

public class NormalMyWebView extends WebViewClient {
    /**
     * Used as the Toast and Intent context; the map branch also casts it to HtmlShowActivity.
     */
    private Context mContext;
    /**
     * Page URL given at construction; the share links and the "refrsh" reload are built from it,
     * never from the current page.
     */
    private String mUrl;
    /**
     * Set by each share request in shouldOverrideUrlLoading and read later by commitData, so it
     * holds the id of the most recent share request.
     */
    private String mId;
    private String TAG = getClass().getSimpleName();
    /**
     * Share title, replaceable through setMyTitle; only shares started after the change use the
     * new value.
     */
    private String title;
    /**
     * Network image shown with every share made by either share path.
     */
    private String imgUrl;

    public NormalMyWebView(Context mContext, String title, String url, String imgUrl) {
        this.mContext = mContext;
        this.mUrl = url;
        this.title = title;
        this.imgUrl = imgUrl;
    }

    /**
     * Affects only shares triggered after this call, since showShare and share read the field when
     * they run.
     */
    public void setMyTitle(String str) {
        title = str;
    }

    /**
     * 使用webview加载的资源链接过程中转向其它资源都会执行到这里
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null URL loads nothing, yet the method still returns true.
        if (url != null) {
            Log.d(TAG, "--->shouldOverrideUrlLoading--->");
            // Exact match only. The page is not loaded; the user gets a toast and LoginActivity is
            // opened.
            if (url.equals("http://error?type=loginAgain&msg=您的账号已在另外一台设备上登录")) {
                Toast.makeText(mContext, "您的账号已在另外一台设备上登录", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            } else if (url.contains("http://share/?type=all") || url.contains("http://share/?type=game")) {
                // data[1] exists only when the url carries "&game_id=". The text after the first
                // such marker becomes mId, which commitData reports after sharing; without it mId
                // is empty.
                String[] data = url.split("&game_id=");
                mId = data.length > 1 ? data[1] : "";
                String[] urlData = mUrl.split("\\?");
                String id = SPUtil.getSPUser(mContext).getString(SPUtil.id, "1111");
                String finalUrl = urlData[0] + "?com_id=1&user_id=" + id;
                showShare(finalUrl, title);
            } else if (url.contains("http://share/?type=")) {
                // mId becomes all text after the first "id=" in mUrl, up to its end.
                mId = mUrl.substring(mUrl.indexOf("id=") + 3, mUrl.length());
                String[] data = url.split("type=");
                String type = data[1];
                String[] urlData = mUrl.split("&user_id");
                String finalUrl = urlData[0];
                share(finalUrl, title, type);
            } else if (url.equals("http://map/")) {
                Intent intent = new Intent(mContext, MapActivity.class);
                // Requires mContext to be an HtmlShowActivity; its "bean" extra is passed on to
                // MapActivity.
                ShopInfoDetailBean shopInfoDetailBean = (ShopInfoDetailBean) ((HtmlShowActivity) mContext).getIntent().getSerializableExtra("bean");
                intent.putExtra("bean", shopInfoDetailBean);
                mContext.startActivity(intent);
            } else if (url.equals("http://morescore/")) {
                Intent intent = new Intent(mContext, IntegrateActivity.class);
                intent.putExtra("morescore", "1");
                mContext.startActivity(intent);
            } else if (url.equals("http://refrsh/")) {
                // Reloads the constructor URL, not whatever page is currently shown.
                view.loadUrl(mUrl);
            } else {
                // Loading the URL here, together with returning true, keeps every other link
                // inside this WebView.
                view.loadUrl(url);
            }
        }
        //返回true表示该链接已由本方法自行处理
        return true;
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    /**
     * 加载开始
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    /**
     * 加载结束
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // When offline, the bundled error page is shown instead.
        if (errorCode == ERROR_HOST_LOOKUP || description.equals("net::ERR_INTERNET_DISCONNECTED")) {
            // Replaces the failed page with a bundled asset, so the view keeps a page to show.
            view.loadUrl("file:///android_asset/error.html");
        }
    }

    /**
     * 自定义分享
     *
     * @param theurl
     * @param thetitle
     */
    private void showShare(String theurl, String thetitle) {
        // Opens the platform picker with the same link used as title link, URL and site URL. On
        // success, the share is reported with type "game".
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(thetitle);
        // titleUrl跳转链接
        oks.setTitleUrl(theurl);
        // text是分享文本
        oks.setText(thetitle + ":" + theurl);
        // imageUrl是分享图片的网络地址
        oks.setImageUrl(imgUrl);
        // url是分享的链接
        oks.setUrl(theurl);
        // comment是对这条分享的评论
        oks.setComment(thetitle);
        // site是分享此内容的网站名称
        oks.setSite(thetitle);
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(theurl);
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Toast.makeText(mContext, "" + throwable, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Reports before the toast. commitData reads mId at callback time, so a newer
                // share request made in between would change the reported id.
                commitData("game");
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Toast.makeText(mContext, "取消分享", Toast.LENGTH_LONG).show();
            }
        });
        // 启动分享GUI
        oks.show(mContext);
    }

    /**
     * @param theurl
     * @param thetitle
     * @param type
     */
    private void share(String theurl, String thetitle, String type) {
        // Maps the page's type tag to a platform. Any unrecognised tag is treated like "weibo".
        Platform.ShareParams sp;
        Platform platform;
        switch (type) {
            case "weixin":
                sp = new Wechat.ShareParams();
                platform = ShareSDK.getPlatform(Wechat.NAME);
                break;
            case "circleFriends":
                sp = new WechatMoments.ShareParams();
                platform = ShareSDK.getPlatform(WechatMoments.NAME);
                break;
            case "qq":
                sp = new QQ.ShareParams();
                platform = ShareSDK.getPlatform(QQ.NAME);
                break;
            case "qqSpace":
                sp = new QZone.ShareParams();
                platform = ShareSDK.getPlatform(QZone.NAME);
                break;
            case "weibo":
                sp = new SinaWeibo.ShareParams();
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                break;
            default:
                sp = new SinaWeibo.ShareParams();
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                break;
        }
        // Shares a web page rather than plain text or an image.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // title标题
        sp.setTitle(thetitle);
        // titleUrl跳转链接
        sp.setTitleUrl(theurl);
        // text是分享文本
        sp.setText(thetitle + ":" + theurl);
        // imageUrl是分享图片的网络地址
        sp.setImageUrl(imgUrl);
        // url是分享的链接
        sp.setUrl(theurl);
        // comment是对这条分享的评论
        sp.setComment(thetitle);
        // site是分享此内容的网站名称
        sp.setSite(thetitle);
        // siteUrl是分享此内容的网站地址
        sp.setSiteUrl(theurl);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Toast.makeText(mContext, "" + throwable, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_LONG).show();
                // Shares through this path are reported with type "ad", unlike "game" in
                // showShare.
                commitData("ad");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Toast.makeText(mContext, "取消分享", Toast.LENGTH_LONG).show();
            }
        });
        // Shares straight to the chosen platform with no picker UI.
        platform.share(sp); // 执行分享
    }

    /**
     * 分享之后数据的处理
     *
     * @param type
     */
    private void commitData(String type) {
        // Builds the action 1029 form; the user id and token come from SPUtil storage, each
        // defaulting to "1111".
        Map<String, String> map = new HashMap<>();
        String id = SPUtil.getSPUser(mContext).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(mContext).getString(SPUtil.token, "1111");
        map.put("action", "1029");
        map.put("user_id", id);
        map.put("token", token);
        map.put("type", type);
        map.put("id", mId);
        // No dialog is passed, so the report runs silently. Its response arrives at handler with
        // what = 1029.
        getData(1029, map, null);
    }

    /**
     * 分享数据处理的接口
     *
     * @param what
     * @param customDialog
     */
    public void getData(final int what, Map<String, String> map, final CustomDialog customDialog) {
        // Timeouts are set on the instance from getInstance before every request.
        OkHttpUtils.getInstance().setConnectTimeout(30, TimeUnit.SECONDS);
        OkHttpUtils.getInstance().setWriteTimeout(60, TimeUnit.SECONDS);
        OkHttpUtils.getInstance().setReadTimeout(60, TimeUnit.SECONDS);
        PostFormBuilder builder = OkHttpUtils.post();
        String canshu = "";
        Map<String, String> param = new HashMap<>();
        // Seconds since the epoch; for example, 12345678 ms gives "12345".
        String nonce_str = String.valueOf(System.currentTimeMillis() / 1000);
        // Writes into the caller's map, so the nonce also stays in that map afterwards.
        map.put("nonce_str", nonce_str);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Logs every parameter but masks the token value.
            System.out.println(entry.getKey() + "--->" + ("token".equals(entry.getKey()) ? "***" : entry.getValue()));
            builder.addParams(entry.getKey(), entry.getValue());
            canshu = canshu +
                    "&" + entry.getKey() + "=" + entry.getValue();
            //获取sign
            param.put(entry.getKey(), entry.getValue());
        }
        String sign = PayUtil.createSign(param, "YOUR_SIGN_KEY");
        builder.addParams("sign", sign);
        String s = canshu + "&sign=" + sign;

        builder.url(Constant.BASE_URL).build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                Log.i("huikebao", "mallFrag---------onBefore----");
                // The dialog is optional. A null dialog, as commitData passes, shows no progress
                // UI.
                if (null != customDialog) {
                    customDialog.show();
                }                       //自己实现的dialog   显示
            }

            @Override
            public void onResponse(String response) {
                Log.i("huikebao", "mallFrag---------onResponse----");
                if (null != customDialog) {
                    customDialog.dismiss();                      //自己实现的dialog  消失
                }

                // Forwards the raw response string, tagged with the caller's request code.
                Message message = new Message();
                message.what = what;
                message.obj = response;
                handler.sendMessage(message);
            }

            @Override
            public void onError(Call call, Exception exception) {
                Log.i("huikebao", "mallFrag---------onError----");
                if (null != customDialog) {
                    customDialog.dismiss();                         //自己实现的dialog  消失
                }
                Log.i("huikebao", what + "接口:" + exception.getMessage());
                // Every failure is reported as code 101, whatever the request was.
                handler.sendEmptyMessage(101);
            }
        });
    }

    /**
     * Built with no Looper argument, so it runs on the thread that created this client. Success
     * messages carry the request code and the response string; failures carry 101.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 101:

                        break;
                    default:
                        String res = (String) msg.obj;

                        break;
                }
            } catch (Exception e) {

            }
        }
    };
}
