/*
 * Opens the app's web screens against the test backend and drives them through the WebView's
 * shadowed clients, calling onReceivedTitle and shouldOverrideUrlLoading directly as the page
 * would. Links to special hosts (map, morescore, refrsh, error, share) are turned into screens,
 * reloads, toasts or shares, while ordinary URLs load in the same WebView. Each share from a page
 * credits 5 points on the server, so within one test the balance climbs 120, 125, 130, 135. Most
 * screens that get started are checked only through their intent, read with nextStarted.
 */
package com.garmetor.huikebao.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.HtmlShow1Activity;
import com.garmetor.huikebao.activity.HtmlShowActivity;
import com.garmetor.huikebao.activity.IntegrateActivity;
import com.garmetor.huikebao.activity.LoginActivity;
import com.garmetor.huikebao.activity.MainActivity;
import com.garmetor.huikebao.activity.MapActivity;
import com.garmetor.huikebao.utils.WholeUrlUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Web pages (HtmlShowActivity with NormalMyWebView, HtmlShow1Activity with MyWebView): the page,
 * its title, and the links the page's script uses for sharing, the map, points and login.
 */
public class WebPageTest extends PointsTestBase {

    @Test
    public void aStorePageShowsWithItsTitleAndItsMapPointsAndLoginLinks() throws Exception {
        // storeTab() gives the main screen on its store tab. iv_next steps to the second store,
        // whose id 2 ends up in the detail URL, and settle(50) lets the switch finish before the
        // tap.
        MainActivity main = storeTab();
        // 门店 tab: the second store, then its 门店详情 page
        main.findViewById(R.id.iv_next).performClick();
        settle(50);
        main.findViewById(R.id.tv_store_details).performClick();
        Intent open = nextStarted(main);
        String url = WholeUrlUtil.getStore_details_url();
        // The detail page is the store-details base URL from WholeUrlUtil plus ?id= and the store
        // id.
        assertEquals(url + "?id=2", open.getStringExtra("HTML_URL"));
        HtmlShowActivity screen = start(HtmlShowActivity.class, open);
        WebView web = (WebView) screen.findViewById(R.id.webview);
        assertEquals(url + "?id=2", shadowOf(web).getLastLoadedUrl());
        // Calling the chrome client directly, as the WebView does when a page title arrives, shows
        // that the screen copies the page title into txt_title.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "门店详情");
        assertEquals("门店详情", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());

        // the page's own map link
        assertTrue(read(new java.net.URL(url + "?id=2").openStream()).contains("href=\"http://map/\""));
        // Reading the served page first confirms that the map link fired next is one the page
        // itself carries.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The map link opens MapActivity for the page's store, with the map centred on the store's
        // coordinates to within 1e-9 degrees.
        client.shouldOverrideUrlLoading(web, "http://map/");
        MapActivity map = start(MapActivity.class, nextStarted(screen));
        assertEquals("惠客宝·东单店", ((TextView) map.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("北京市东城区东单北大街12号", ((TextView) map.findViewById(R.id.tv_address)).getText().toString());
        LatLng centre = ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus().target;
        assertEquals(39.9085, centre.latitude, 1e-9);
        assertEquals(116.4182, centre.longitude, 1e-9);

        // The morescore link opens the points screen with morescore "1", the extra that shows its
        // more-points list at once.
        client.shouldOverrideUrlLoading(web, "http://morescore/");
        Intent more = nextStarted(screen);
        assertEquals(IntegrateActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("1", more.getStringExtra("morescore"));

        // An ordinary URL is not intercepted and loads in the same WebView.
        client.shouldOverrideUrlLoading(web, url + "?id=1");
        assertEquals(url + "?id=1", shadowOf(web).getLastLoadedUrl());
        // A load error replaces the page with the bundled error.html asset.
        client.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
        // the offline page's link reloads the page
        assertTrue(read(screen.getAssets().open("error.html")).contains("href=\"http://refrsh/\""));
        // The refrsh link reloads the URL the screen was opened with (?id=2), not the last one
        // loaded (?id=1).
        client.shouldOverrideUrlLoading(web, "http://refrsh/");
        assertEquals(url + "?id=2", shadowOf(web).getLastLoadedUrl());

        // An error link with type=loginAgain shows its msg parameter as a toast and sends the user
        // to the login screen.
        client.shouldOverrideUrlLoading(web, "http://error?type=loginAgain&msg=您的账号已在另外一台设备上登录");
        assertEquals("您的账号已在另外一台设备上登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void aPageSharesToOnePlatformOrThroughTheShareChoiceForPoints() throws Exception {
        loginAs(PHONE, PASSWORD);
        settings();
        // The rolling-diagram details URL comes from the settings that settings() stored, so that
        // call must come first.
        String url = WholeUrlUtil.getSpEditor(RuntimeEnvironment.getApplication())
                .getString(WholeUrlUtil.rolling_diagram_details_url, "") + "?id=1";
        HtmlShowActivity screen = start(HtmlShowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HtmlShowActivity.class).putExtra("HTML_URL", url));
        WebView web = (WebView) screen.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A share link that names one platform shares at once, with no choice popup, and credits 5
        // points: 120 becomes 125.
        client.shouldOverrideUrlLoading(web, "http://share/?type=weixin");
        waitForToast("分享成功");
        waitFor(() -> "125".equals(server.account(PHONE).get("integral").getAsString()));

        // type=all opens the platform choice; picking QQ zone adds another 5, from 125 to 130.
        client.shouldOverrideUrlLoading(web, "http://share/?type=all&game_id=7");
        View choice = latestPopup().getContentView();
        assertTrue(latestPopup().isShowing());
        choice.findViewById(R.id.share_btn_qqkj).performClick();
        waitFor(() -> "130".equals(server.account(PHONE).get("integral").getAsString()));

        // a game share link without a game id
        client.shouldOverrideUrlLoading(web, "http://share/?type=game");
        // Without a game_id the choice still opens and the share still credits, from 130 to 135.
        latestPopup().getContentView().findViewById(R.id.share_btn_qqkj).performClick();
        waitFor(() -> "135".equals(server.account(PHONE).get("integral").getAsString()));
    }

    @Test
    public void anAdPageHidesItsShareIconAndKeepsItsLinks() throws Exception {
        loginAs(PHONE, PASSWORD);
        settings();
        String url = WholeUrlUtil.getSpEditor(RuntimeEnvironment.getApplication())
                .getString(WholeUrlUtil.rolling_diagram_details_url, "") + "?id=2";
        // HtmlShow1Activity gets the ad's id as mId next to the page URL.
        HtmlShow1Activity screen = start(HtmlShow1Activity.class, new Intent(RuntimeEnvironment.getApplication(),
                HtmlShow1Activity.class).putExtra("HTML_URL", url).putExtra("mId", "2"));
        WebView web = (WebView) screen.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        View share = screen.findViewById(R.id.iv_right);
        assertEquals(View.GONE, share.getVisibility());
        // The hidden icon is clicked anyway, since performClick still runs a listener on a GONE
        // view; latestPopup() staying null shows that no popup opens.
        share.performClick();
        assertEquals(null, latestPopup());

        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "活动详情");
        assertEquals("活动详情", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
        // The page's own share links still work on this screen, even though its share icon is
        // hidden.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://share/?type=qq");
        waitForToast("分享成功");
        waitFor(() -> "125".equals(server.account(PHONE).get("integral").getAsString()));
    }

    private static String read(java.io.InputStream in) {
        // The \A delimiter matches only at the start of input, so next() returns the whole stream,
        // decoded as UTF-8, as one token.
        return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }
}
