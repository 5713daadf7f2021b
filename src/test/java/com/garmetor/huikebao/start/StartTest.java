/*
 * Drives the app screen by screen against the test backend: the start screen, login and its side
 * links, the main screen's home, shop and mall tabs, the gift-coupon popups for a new member, the
 * points exchange, and the return to login after the token goes stale. Each test builds on state
 * that earlier steps leave in shared preferences or on the backend, such as `loginAs` before
 * opening the main screen or a 4004 post that renews the login. Waits poll until a reply has been
 * applied, so assertions on views come only after the matching `waitFor` has passed.
 */
package com.garmetor.huikebao.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmetor.huikebao.AppTestBase;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.HtmlShow1Activity;
import com.garmetor.huikebao.activity.IntegrateActivity;
import com.garmetor.huikebao.activity.LoginActivity;
import com.garmetor.huikebao.activity.MainActivity;
import com.garmetor.huikebao.activity.MessageCenterActivity;
import com.garmetor.huikebao.activity.MyComment1Activity;
import com.garmetor.huikebao.activity.MyCommentActivity;
import com.garmetor.huikebao.activity.MyNotificationActivity;
import com.garmetor.huikebao.activity.MyOrderActivity;
import com.garmetor.huikebao.activity.OnlineMallActivity;
import com.garmetor.huikebao.activity.PromotionTicketActivity;
import com.garmetor.huikebao.activity.SaveMoneyCardActivity;
import com.garmetor.huikebao.activity.SettingActivity;
import com.garmetor.huikebao.activity.StartActvity;
import com.garmetor.huikebao.activity.TOStoreListActivity;
import com.garmetor.huikebao.activity.UpdateInfoActivity;
import com.garmetor.huikebao.activity.VerificationActivity;
import com.garmetor.huikebao.utils.BaseData;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.SingleUtils;
import com.garmetor.huikebao.utils.WholeUrlUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: start screen, login, the main screen's home pages and the way back after the
 * login expired.
 */
public class StartTest extends AppTestBase {

    /**
     * The Robolectric application, used both to read the preference files the screens write and as
     * the context for hand-built intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startScreenStoresSettingsShowsPagesAndHandsOn() throws Exception {
        // The start screen is expected to fetch and store the backend settings before it hands on.
        StartActvity start = start(StartActvity.class);
        final ViewPager pages = (ViewPager) start.findViewById(R.id.vp_start);
        waitFor(() -> pages.getAdapter() != null);
        assertEquals(3, pages.getAdapter().getCount());
        assertTrue(WholeUrlUtil.getSpEditor(app).getString(WholeUrlUtil.brand_story_url, "").endsWith("/page/brand_story_url"));
        Intent next = null;
        // Hand-over is delayed, so this polls up to 100 rounds of `settle(100)` and stops at the
        // first started intent.
        for (int i = 0; i < 100 && next == null; i++) {
            settle(100);
            next = nextStarted(start);
        }
        // not logged in yet
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // With `isLogin` set, skipping goes to the main screen instead of login as in the first
        // run.
        SPUtil.getSPUser(app).edit().putBoolean(SPUtil.isLogin, true).commit();
        start = start(StartActvity.class);
        start.findViewById(R.id.tv_skip).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(start).getComponent().getClassName());
    }

    @Test
    public void loginStoresTheUserAndOpensTheMainScreen() throws Exception {
        Intent intent = new Intent(app, LoginActivity.class).putExtra(SPUtil.username, PHONE);
        LoginActivity login = start(LoginActivity.class, intent);
        assertEquals(PHONE, ((EditText) login.findViewById(R.id.et_phone)).getText().toString());

        // empty password, then a wrong one: the app's message, no screen
        login.findViewById(R.id.btn_login).performClick();
        // The empty-password check happens before any request, so the toast is read right after
        // the click with no wait.
        assertEquals(login.getString(R.string.enter_password), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_password)).setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        // The backend rejects "654321", so the login screen shows the wrong-credentials message
        // and starts nothing.
        waitForToast("手机号或密码错误");
        assertNull(nextStarted(login));

        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> login.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(SPUtil.getSPUser(app).getBoolean(SPUtil.isLogin, false));
        // The nickname and token come from the backend's login reply and must be stored before the
        // main screen needs them.
        assertEquals("小惠", SPUtil.getSPUser(app).getString(SPUtil.nickname, ""));
        assertFalse(SPUtil.getSPUser(app).getString(SPUtil.token, "").isEmpty());
    }

    @Test
    public void loginOpensRegisterAndPasswordReset() {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText("");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.enter_phone), ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.tv_register).performClick();
        Intent register = nextStarted(login);
        assertEquals(VerificationActivity.class.getName(), register.getComponent().getClassName());
        // The register and forget links are told apart by the intent flags: 0 here, 11 for forget
        // below, which also carries the typed phone.
        assertEquals(0, register.getFlags());

        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        login.findViewById(R.id.tv_forget).performClick();
        Intent forget = nextStarted(login);
        assertEquals(11, forget.getFlags());
        assertEquals(PHONE, forget.getStringExtra("phone"));
    }

    /**
     * Covers all three tabs of the main screen against the seeded backend data.
     */
    @Test
    public void homePagesShowTheBackendDataAndOpenEveryEntry() throws Exception {
        // the first goods of the points mall has expired, with stock left
        seed().getAsJsonArray("exchange_goods").get(0).getAsJsonObject().addProperty("end_time", "2020-01-01 00:00:00");
        loginAs(PHONE, PASSWORD);
        MainActivity main = start(MainActivity.class);
        final ViewPager banner = (ViewPager) main.findViewById(R.id.vp_banner);
        waitFor(() -> banner.getAdapter() != null);
        // Money and points come from the home reply: "200.00" and "120" for the seeded account.
        assertEquals("200.00", ((TextView) main.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("120", ((TextView) main.findViewById(R.id.tv_integral)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.tv_subtitle)).getText().toString().contains("储值满200元赠30元"));
        // a banner opens its activity page
        banner.getChildAt(0).performClick();
        Intent page = nextStarted(main);
        assertEquals(HtmlShow1Activity.class.getName(), page.getComponent().getClassName());
        // The banner's id 81 is passed both as `mId` and as the query of the page URL.
        assertEquals("81", page.getStringExtra("mId"));
        assertTrue(page.getStringExtra("HTML_URL").endsWith("/page/rolling_diagram_details_url?id=81"));
        // swiping on keeps only the pages beside the shown one
        for (int i = 1; i <= 10; i++) {
            // After moving to item 10, the ViewPager's default offscreen limit of one keeps only
            // the current page and one neighbour each side, so three children remain.
            banner.setCurrentItem(i, false);
        }
        assertEquals(3, banner.getChildCount());
        // the function list opens takeout, the mall and the wheel
        assertTrue(SingleUtils.getInstance().isContainerTo && SingleUtils.getInstance().isContainerOm
                && SingleUtils.getInstance().isContainerTurnable);

        // The ids and pages arrays are parallel: index i pairs an entry with the activity its
        // click must start, and both hold 12 items.
        int[] ids = {R.id.entry_setting, R.id.entry_info, R.id.entry_order, R.id.entry_ticket, R.id.entry_integrate,
                R.id.entry_card, R.id.entry_mall, R.id.entry_takeout, R.id.entry_notification, R.id.entry_message, R.id.entry_comment,
                R.id.entry_message_record};
        Class<?>[] pages = {SettingActivity.class, UpdateInfoActivity.class, MyOrderActivity.class,
                PromotionTicketActivity.class, IntegrateActivity.class, SaveMoneyCardActivity.class,
                OnlineMallActivity.class, TOStoreListActivity.class, MyNotificationActivity.class,
                MessageCenterActivity.class, MyComment1Activity.class, MyCommentActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(pages[i].getName(), nextStarted(main).getComponent().getClassName());
        }

        main.findViewById(R.id.tab_shop).performClick();
        settle(50);
        final RecyclerView shops = (RecyclerView) main.findViewById(R.id.rv_shop);
        // The shop list holds 3 seeded stores and the mall grid 2 goods; both load only after
        // their tab is opened.
        waitFor(() -> shops.getAdapter().getItemCount() == 3);
        main.findViewById(R.id.tab_mall).performClick();
        settle(50);
        final GridView mall = (GridView) main.findViewById(R.id.gv_mall);
        waitFor(() -> mall.getAdapter().getCount() == 2);
        // Switching tabs must not reset the points shown in the header.
        assertEquals("120", ((TextView) main.findViewById(R.id.tv_integral)).getText().toString());
        assertEquals(View.VISIBLE, mall.getAdapter().getView(0, null, mall).findViewById(R.id.iv_no_goods).getVisibility());
    }

    /**
     * Checks that a slow home reply is still saved to `BaseData` even though the user switched
     * tabs before it came.
     */
    @Test
    public void aHomeReplyThatArrivesAfterTheStoreTabWasOpenedIsStillSaved() throws Exception {
        loginAs(PHONE, PASSWORD);
        MainActivity main;
        // the backend answers nothing while its lock is held
        synchronized (server) {
            main = start(MainActivity.class);
            main.findViewById(R.id.tab_shop).performClick();
            settle(50);
        }
        final RecyclerView shops = (RecyclerView) main.findViewById(R.id.rv_shop);
        waitFor(() -> shops.getAdapter().getItemCount() == 3);
        // Once the lock is released the late home reply must still be written: money first, then
        // after a further settle the points.
        waitFor(() -> "200.00".equals(BaseData.getSPData(app).getString(BaseData.money, "")));
        settle(100);
        assertEquals("120", BaseData.getSPData(app).getString(BaseData.integral, ""));
    }

    /**
     * A stale token must close both the current screen and the main screen and reopen login with
     * the phone prefilled.
     */
    @Test
    public void anExpiredLoginLandsOnLoginWithThePhoneAndLeadsBack() throws Exception {
        loginAs(PHONE, PASSWORD);
        MainActivity main = start(MainActivity.class);
        // the login is renewed elsewhere, so this token is stale
        post("action=4004&phone=" + PHONE + "&pwd=" + PASSWORD);
        final IntegrateActivity points = start(IntegrateActivity.class);
        waitFor(() -> points.isFinishing());
        assertTrue(main.isFinishing());
        Intent login = nextStarted(points);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(PHONE, login.getStringExtra(SPUtil.username));
        // The default passed here is true, so the assertion passes only if the app explicitly
        // stored false.
        assertFalse(SPUtil.getSPUser(app).getBoolean(SPUtil.isLogin, true));

        LoginActivity again = start(LoginActivity.class, login);
        ((EditText) again.findViewById(R.id.et_password)).setText(PASSWORD);
        again.findViewById(R.id.btn_login).performClick();
        waitFor(() -> again.isFinishing());
        // The main screen is started from the intent the second login produced, and must register
        // itself again in the static `mainActivity` and reload its data.
        MainActivity back = start(MainActivity.class, nextStarted(again));
        final ViewPager banner = (ViewPager) back.findViewById(R.id.vp_banner);
        waitFor(() -> banner.getAdapter() != null);
        assertNotNull(MainActivity.mainActivity);
        assertEquals("200.00", ((TextView) back.findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void anExpiredLoginOnAScreenRestoredWithoutTheMainScreenLandsOnLogin() throws Exception {
        loginAs(PHONE, PASSWORD);
        post("action=4004&phone=" + PHONE + "&pwd=" + PASSWORD);
        // the system brought the app back on this screen, so no main screen was made again
        final IntegrateActivity points = start(IntegrateActivity.class);
        waitFor(() -> points.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted(points).getComponent().getClassName());
    }

    @Test
    public void aNewMemberSeesTheGiftCouponsAndTakesOne() throws Exception {
        String phone = "13900000001";
        // The three posts register a new phone in order: the code sent for it, read back from the
        // server, is checked, then the account is created and its reply's `data` holds the gift
        // coupons.
        post("action=4001&send_type=register&phone=" + phone);
        post("action=4002&send_type=register&phone=" + phone + "&send_id=&verifiy_code=" + server.lastSmsCode(phone));
        JSONObject user = post("action=4003&phone=" + phone + "&pwd=123456&nickname=new&sex=1&birthday_type=1&birthday=2000-01-01")
                .getJSONObject("data");
        loginAs(phone, "123456");
        // as RegisterActivity starts it
        Intent intent = new Intent(app, MainActivity.class).putExtra("giftCoupon", user.getString("coupon"));
        MainActivity main = start(MainActivity.class, intent);
        settle(100);
        PopupWindow gift = shadowOf(app).getLatestPopupWindow();
        assertTrue(gift.isShowing());
        assertEquals("2张优惠券已放入你的账户中",
                ((TextView) gift.getContentView().findViewById(R.id.tv_data)).getText().toString());
        ListView coupons = (ListView) gift.getContentView().findViewById(R.id.listview);
        // Choosing the first coupon closes the gift popup and opens a second popup for that
        // coupon, read as the latest one.
        coupons.performItemClick(null, 0, 0);
        assertFalse(gift.isShowing());

        PopupWindow redPaket = shadowOf(app).getLatestPopupWindow();
        assertEquals("满50减10元券", ((TextView) redPaket.getContentView().findViewById(R.id.tv_text)).getText().toString());
        // The get button leads to the tickets screen on the tab for this coupon's type.
        redPaket.getContentView().findViewById(R.id.btn_get).performClick();
        Intent tickets = nextStarted(main);
        assertEquals(PromotionTicketActivity.class.getName(), tickets.getComponent().getClassName());
        // coupon_type "2" opens the first ticket tab
        assertEquals("1", tickets.getStringExtra("type"));
    }

    @Test
    public void thePointsMallExchangesGoodsAndShowsTheResult() throws Exception {
        loginAs(PHONE, PASSWORD);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tab_mall).performClick();
        settle(50);
        final GridView mall = (GridView) main.findViewById(R.id.gv_mall);
        waitFor(() -> mall.getAdapter() != null && mall.getAdapter().getCount() == 2);

        // Exchanging asks for confirmation in an alert first; the result appears in a later
        // dialog.
        mall.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> exchangeResult().contains("兑换成功"));
        // 100 of the 120 points are spent, and the page reloads
        final TextView integral = (TextView) main.findViewById(R.id.tv_integral);
        // 120 points minus the 100 the goods costs leaves 20, shown once the page has reloaded.
        waitFor(() -> "20".equals(integral.getText().toString()));

        // the second goods is sold out: the sad result, no points taken
        mall.performItemClick(null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> exchangeResult().contains("商品已兑完"));
        // Reading the account from the server proves the failed exchange took no points, not just
        // that the screen kept 20.
        assertEquals("20", server.account(PHONE).get("integral").getAsString());
    }

    /** The message of the exchange-result dialog shown last. */
    private static String exchangeResult() {
        // Returns "" when no dialog or message view exists yet, so the polling lambdas can call
        // `contains` without a null check.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.message);
        return message == null ? "" : message.getText().toString();
    }
}
