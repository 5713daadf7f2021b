/*
 * Drives three screens under Robolectric: the coupon list, the store-and-table order screen
 * reached from a physical coupon, and the invalid-coupon screen. Each test logs in and can seed
 * extra coupons with copies or use one up directly through backend action 1023. It then starts a
 * screen and polls ListView row counts, because the lists fill from asynchronous replies. A pull
 * with a negative distance asks for the next page and a positive one reloads, and the paging tests
 * check that a failed or repeated request adds each page only once. The order tests follow
 * XiaDanActivity from its store and table popups through a confirm dialog to its toast and result,
 * and then feed that result back to the coupon list.
 */
package com.garmetor.huikebao.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.GuoqiPromotionTicketActivity;
import com.garmetor.huikebao.activity.HtmlShowActivity;
import com.garmetor.huikebao.activity.PromotionTicketActivity;
import com.garmetor.huikebao.activity.XiaDanActivity;
import com.garmetor.huikebao.utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * My coupons (PromotionTicketActivity), ordering with a physical coupon (XiaDanActivity) and the
 * invalid coupons (GuoqiPromotionTicketActivity).
 */
public class CouponTest extends PointsTestBase {

    @Test
    public void eachCouponTabFillsReloadsAndPages() throws Exception {
        loginAs(PHONE, PASSWORD);
        final PromotionTicketActivity screen = start(PromotionTicketActivity.class);
        idleFor(600);
        waitFor(() -> count(screen.findViewById(R.id.listview1)) == 2);
        // Row 1 of the first tab is bound with a null parent just to read its name. The seeded
        // list holds two coupons, the second being the 10-off-50 coupon.
        assertEquals("满50减10元券", ((TextView) ((ListView) screen.findViewById(R.id.listview1)).getAdapter()
                .getView(1, null, null).findViewById(R.id.tv_name)).getText().toString());

        // pulling up asks for page 2, which is empty: the end is shown and the list stays
        pull(screen.findViewById(R.id.scrollview), -300);
        waitFor(() -> screen.findViewById(R.id.tv_lastPage).getVisibility() == View.VISIBLE);
        assertEquals(2, count(screen.findViewById(R.id.listview1)));

        ((RadioGroup) screen.findViewById(R.id.radiogroup)).check(R.id.rb_ticket_2);
        idleFor(600);
        waitFor(() -> count(screen.findViewById(R.id.listview2)) == 2);

        // a physical coupon used elsewhere is gone after pulling down
        post("action=1023&user_id=1&token=" + token() + "&coupon_id=53&store_id=1&desk_id=1101&mobile=" + PHONE);
        // A positive distance pulls down and reloads from page 1. Coupon 53 was used on the
        // backend, so one row is left of two.
        pull(screen.findViewById(R.id.scrollview), 300);
        waitFor(() -> count(screen.findViewById(R.id.listview2)) == 1);
    }

    @Test
    public void aFailedPageOfCouponsIsAskedForAgain() throws Exception {
        loginAs(PHONE, PASSWORD);
        // Nine copies of coupon 51 plus the two seeded coupons make 11: page 1 shows 10 and page 2
        // the last one.
        copies("coupons", "coupon_id", "51", 9);
        final PromotionTicketActivity screen = start(PromotionTicketActivity.class);
        idleFor(600);
        waitFor(() -> count(screen.findViewById(R.id.listview1)) == 10);
        failedPullUp(screen.findViewById(R.id.scrollview));
        // After the failed pull, pulling up again reaches 11, so the failed page 2 is asked for
        // again rather than skipped.
        pull(screen.findViewById(R.id.scrollview), -300);
        waitFor(() -> count(screen.findViewById(R.id.listview1)) == 11);
    }

    @Test
    public void openACouponAndOrderWithAPhysicalCouponAtAStoreAndTable() throws Exception {
        loginAs(PHONE, PASSWORD);
        settings();
        final PromotionTicketActivity tickets = start(PromotionTicketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PromotionTicketActivity.class).putExtra("type", "2"));
        idleFor(600);
        waitFor(() -> count(tickets.findViewById(R.id.listview2)) == 2);
        ListView list = (ListView) tickets.findViewById(R.id.listview2);
        // The id comes from the adapter's item so that the detail URL can be checked exactly.
        String couponId = ((com.garmetor.huikebao.model.PromotionTiketInfoBean) list.getAdapter().getItem(0)).getId();

        clickRow(list, 0);
        Intent page = nextStarted(tickets);
        assertEquals(HtmlShowActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Constant.getCouponDetails() + "?id=" + couponId, page.getStringExtra("HTML_URL"));

        // The row's tv_money view starts the order screen for a result, so the test reads it from
        // the started-for-result queue.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_money).performClick();
        Intent order = shadowOf(tickets).getNextStartedActivityForResult().intent;
        assertEquals(XiaDanActivity.class.getName(), order.getComponent().getClassName());
        // Robolectric only records the started Intent, so the test starts the order screen itself
        // with that Intent.
        final XiaDanActivity xiaDan = start(XiaDanActivity.class, order);
        // Pickers are touched only after the screen's progress dialog has closed.
        waitFor(() -> !xiaDan.mProgressDialog.isShowing());

        xiaDan.findViewById(R.id.tv_shop_name).performClick();
        final ListView stores = (ListView) latestPopup().getContentView().findViewById(R.id.listview);
        assertEquals(3, count(stores));
        // Store row 0 is chosen and its name fills tv_shop_name. The table list is then loaded for
        // that store, so the test waits on the progress dialog again.
        clickRow(stores, 0);
        assertEquals("惠客宝·王府井店", ((TextView) xiaDan.findViewById(R.id.tv_shop_name)).getText().toString());
        waitFor(() -> !xiaDan.mProgressDialog.isShowing());
        xiaDan.findViewById(R.id.tv_desk).performClick();
        ListView desks = (ListView) latestPopup().getContentView().findViewById(R.id.listview);
        assertEquals(3, count(desks));
        // Table row 1 of three is "A02".
        clickRow(desks, 1);
        assertEquals("A02", ((TextView) xiaDan.findViewById(R.id.tv_desk)).getText().toString());

        xiaDan.findViewById(R.id.btn_commit).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The order goes out only after the right button of the confirm dialog is pressed.
        confirm.findViewById(R.id.buttonRight).performClick();
        waitForToast("下单成功，请等待服务员上菜");
        assertTrue(xiaDan.isFinishing());
        // On success the screen finishes with result code 1 and Constant.xiadanSuccess under
        // "result".
        assertEquals(1, shadowOf(xiaDan).getResultCode());
        Intent result = shadowOf(xiaDan).getResultIntent();
        assertEquals(Constant.xiadanSuccess, result.getStringExtra("result"));

        // back on the coupons, the result reloads the list without the used coupon
        shadowOf(tickets).receiveResult(order, 1, result);
        waitFor(() -> count(tickets.findViewById(R.id.listview2)) == 1);
    }

    @Test
    public void anOrderNeedsAStoreATableAndAUsableCoupon() throws Exception {
        loginAs(PHONE, PASSWORD);
        final XiaDanActivity xiaDan = start(XiaDanActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                XiaDanActivity.class).putExtra("coupon_id", "53").putExtra("coupon_name", "酸梅汤兑换券"));
        waitFor(() -> !xiaDan.mProgressDialog.isShowing());
        // With no store chosen, both committing and opening the table picker are refused with the
        // same store prompt.
        xiaDan.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择门店", ShadowToast.getTextOfLatestToast());
        xiaDan.findViewById(R.id.tv_desk).performClick();
        assertEquals("请选择门店", ShadowToast.getTextOfLatestToast());

        xiaDan.findViewById(R.id.tv_shop_name).performClick();
        // Store row 2 is chosen. Committing without a table then asks for a table.
        clickRow(latestPopup().getContentView().findViewById(R.id.listview), 2);
        waitFor(() -> !xiaDan.mProgressDialog.isShowing());
        xiaDan.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择餐桌", ShadowToast.getTextOfLatestToast());

        // the coupon has been used meanwhile: the order is refused and the screen stays
        post("action=1023&user_id=1&token=" + token() + "&coupon_id=53&store_id=1&desk_id=1101&mobile=" + PHONE);
        xiaDan.findViewById(R.id.tv_desk).performClick();
        clickRow(latestPopup().getContentView().findViewById(R.id.listview), 0);
        xiaDan.findViewById(R.id.btn_commit).performClick();
        // The refusal comes only after confirming, from the backend's reply. The toast says the
        // coupon is unusable and the screen does not finish.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonRight).performClick();
        waitForToast("该券不可用");
        assertFalse(xiaDan.isFinishing());
    }

    @Test
    public void invalidCouponsShowUsedAndExpiredAndOpen() throws Exception {
        loginAs(PHONE, PASSWORD);
        settings();
        PromotionTicketActivity tickets = start(PromotionTicketActivity.class);
        tickets.findViewById(R.id.iv_right).performClick();
        Intent invalid = nextStarted(tickets);
        assertEquals(GuoqiPromotionTicketActivity.class.getName(), invalid.getComponent().getClassName());

        // Using coupon 55 first puts it on the used tab as its one row.
        post("action=1023&user_id=1&token=" + token() + "&coupon_id=55&store_id=1&desk_id=1101&mobile=" + PHONE);
        final GuoqiPromotionTicketActivity screen = start(GuoqiPromotionTicketActivity.class, invalid);
        waitFor(() -> count(screen.findViewById(R.id.listview1)) == 1);
        ListView used = (ListView) screen.findViewById(R.id.listview1);
        assertTrue(texts(used.getAdapter().getView(0, null, used)).contains("招牌牛肉面兑换券"));
        // Used rows show a use time, while expired rows, checked below, show a validity period.
        assertTrue(texts(used.getAdapter().getView(0, null, used)).contains("使用时间:"));
        clickRow(used, 0);
        assertTrue(nextStarted(screen).getStringExtra("HTML_URL").startsWith(Constant.getCouponDetails() + "?id="));

        // rl_yiguoqi switches to the expired tab, filled into listview2.
        screen.findViewById(R.id.rl_yiguoqi).performClick();
        waitFor(() -> count(screen.findViewById(R.id.listview2)) == 1);
        ListView expired = (ListView) screen.findViewById(R.id.listview2);
        assertTrue(texts(expired.getAdapter().getView(0, null, expired)).contains("有效期:"));
    }

    @Test
    public void anInvalidCouponTabPagedBeforeComingBackGoesOnFromItsLastPage() throws Exception {
        loginAs(PHONE, PASSWORD);
        // Ten copies of coupon 56 plus the one seeded expired coupon make 11: a page of 10 and a
        // page of 1.
        copies("coupons", "coupon_id", "56", 10);
        ActivityController<GuoqiPromotionTicketActivity> controller = Robolectric.buildActivity(GuoqiPromotionTicketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuoqiPromotionTicketActivity.class)).setup();
        GuoqiPromotionTicketActivity screen = controller.get();
        // The same ListView is read throughout, since pause/resume keeps the activity instance.
        View expired = screen.findViewById(R.id.listview2);
        settle(300);
        screen.findViewById(R.id.rl_yiguoqi).performClick();
        waitFor(() -> count(expired) == 10);
        pull(screen.findViewById(R.id.scrollview), -300);
        waitFor(() -> count(expired) == 11);
        // to the used tab, away and back, and to the expired tab again: pulling up goes on from page 2
        screen.findViewById(R.id.rl_yishiyong).performClick();
        settle(300);
        controller.pause().resume();
        settle(300);
        screen.findViewById(R.id.rl_yiguoqi).performClick();
        // Back on the expired tab, pulling up asks for the page after page 2, which is empty. The
        // last-page marker shows and the count stays 11, instead of page 2 repeating or page 1
        // reloading.
        pull(screen.findViewById(R.id.scrollview), -300);
        waitFor(() -> screen.findViewById(R.id.tv_lastPage).getVisibility() == View.VISIBLE);
        assertEquals(11, count(expired));
    }

    /**
     * Reads the token that login stored in the user preferences, with "" when none is stored.
     */
    private String token() {
        return com.garmetor.huikebao.utils.SPUtil.getSPUser(RuntimeEnvironment.getApplication())
                .getString(com.garmetor.huikebao.utils.SPUtil.token, "");
    }
}
