/*
 * Drives the order-list screen and the two order-detail screens under Robolectric against the
 * backend that the base class logs into. Each test first seeds orders through the base class's
 * direct backend calls (takeoutOrder, mallOrder, payFromBalance). It then builds the screen
 * through controller and waits in list until the chosen tab's ListView reaches an exact row count,
 * and only then reads rows with row or clicks them. A click is checked through the Intent that the
 * screen starts next. A status change is checked by polling a row's text or by reading the order
 * back with now. The paging tests find the pull view with refresh and use pause/resume to check
 * that the list starts again from its first page.
 */
package com.garmetor.huikebao.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.HKBPayActivity;
import com.garmetor.huikebao.activity.MyOrderActivity;
import com.garmetor.huikebao.activity.OMOrderDetailActivity;
import com.garmetor.huikebao.activity.PayOrderActivity;
import com.garmetor.huikebao.activity.ToOrderDetailActivity;
import com.garmetor.huikebao.fragment.order.BuyOrderFragment;
import com.garmetor.huikebao.fragment.order.OnlineMallOrderFragment;
import com.garmetor.huikebao.fragment.order.TakeOutOrderFragment;
import com.garmetor.huikebao.model.OrderInfoBean;
import com.garmetor.huikebao.utils.SingleUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * My orders: the tabs, the in-store/recharge list, takeout and mall orders and their details.
 */
public class OrderTest extends PayTestBase {

    /**
     * Returns only the built activity. Tests that must drive the lifecycle (pause/resume,
     * recreate) keep the controller instead.
     */
    private MyOrderActivity orders(int type) {
        return controller(type).get();
    }

    /** My orders with all three tabs, started as Android does, on the tab of that type. */
    private ActivityController<MyOrderActivity> controller(int type) {
        // Both flags on the shared SingleUtils instance are set before the activity is built. In
        // tabsShowOnlyWhenTheirFeatureIsOn, a screen started without this helper has a hidden tab
        // bar and one pager page, while one built here has three pages.
        SingleUtils.getInstance().isContainerTo = true;
        SingleUtils.getInstance().isContainerOm = true;
        // The "type" extra picks the starting tab by pager index: 0 for in-store, 1 for takeout, 2
        // for mall, matching the indexes that the tab clicks assert.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("type", type);
        // setup() runs the activity through create, start and resume, so its first requests have
        // gone out when this returns.
        return Robolectric.buildActivity(MyOrderActivity.class, intent).setup();
    }

    /** The pull-to-refresh view of the order page of that class, where a pull up asks for its next page. */
    private static View refresh(MyOrderActivity orders, Class<?> page) {
        // The pager's pages are fragments of this activity's manager, and the first one of the
        // requested class is used. Unlike list, this does not check f.getView(), so callers use it
        // only after list has seen that page with a view. It returns null when no such page
        // exists.
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(R.id.scrollview);
            }
        }
        return null;
    }

    /** The list of the order page of that class, once it shows that many rows. */
    private ListView list(final MyOrderActivity orders, final Class<?> page, final int rows) throws Exception {
        // A one-element array lets the lambda, which can capture only effectively final locals,
        // hand the found ListView back out.
        final ListView[] list = new ListView[1];
        // The fragments are looked up again on every poll, so a page whose view appears late or is
        // rebuilt, as after recreate, is still found. If several pages match, the last one wins.
        waitFor(() -> {
            for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.getView() != null) {
                    list[0] = (ListView) f.getView().findViewById(R.id.listview);
                }
            }
            // The count must be exactly equal, not at least. That is why waiting for 10 after a
            // reload only passes once the extra rows from page 2 are gone.
            return list[0] != null && list[0].getAdapter().getCount() == rows;
        });
        return list[0];
    }

    /**
     * Binds a fresh row view from the adapter with no recycled view and flattens its texts. The
     * text can then be checked whether or not that row is laid out on screen.
     */
    private static String row(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    @Test
    public void tabsShowOnlyWhenTheirFeatureIsOn() throws Exception {
        // Built with start(), not controller, so neither feature flag is set here.
        MyOrderActivity only = start(MyOrderActivity.class);
        assertEquals(View.GONE, only.findViewById(R.id.nav_container).getVisibility());
        assertEquals(1, ((ViewPager) only.findViewById(R.id.order_view_pager)).getAdapter().getCount());

        MyOrderActivity all = orders(0);
        ViewPager pager = (ViewPager) all.findViewById(R.id.order_view_pager);
        assertEquals(View.VISIBLE, all.findViewById(R.id.nav_container).getVisibility());
        assertEquals(3, pager.getAdapter().getCount());
        // The tab clicks move the pager: mall goes to 2, takeout to 1 and in-store back to 0.
        all.findViewById(R.id.vp_mall).performClick();
        assertEquals(2, pager.getCurrentItem());
        all.findViewById(R.id.vp_buy_takeout).performClick();
        assertEquals(1, pager.getCurrentItem());
        all.findViewById(R.id.vp_buy_order).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void inStoreOrdersOpenPaymentOrTheirPage() throws Exception {
        MyOrderActivity orders = orders(0);
        // The seeded user has three in-store rows. Row 0 is unpaid and row 1 is paid with 45.00
        // actually paid.
        ListView list = list(orders, BuyOrderFragment.class, 3);
        assertTrue(row(list, 0), row(list, 0).contains("待支付") && row(list, 0).contains("惠客宝·王府井店"));
        assertTrue(row(list, 1), row(list, 1).contains("已支付") && row(list, 1).contains("实付金额:45.00"));
        // Item clicks pass a null view and id 0, and only the position matters. The unpaid row
        // opens PayOrderActivity, and the paid row opens a web page whose URL ends with its order
        // id, 202.
        list.performItemClick(null, 0, 0);
        assertEquals(PayOrderActivity.class.getName(), nextStarted(orders).getComponent().getClassName());
        list.performItemClick(null, 1, 0);
        assertTrue(nextStarted(orders).getStringExtra("HTML_URL").endsWith("/page/orderDetails?id=202"));
    }

    @Test
    public void takeoutOrdersOpenPayCancelAndConfirm() throws Exception {
        // The paid order is made first and the unpaid one second, so with newest first the unpaid
        // order is row 0 and the paid order row 1.
        OrderInfoBean paid = takeoutOrder();
        payFromBalance(paid);
        OrderInfoBean unpaid = takeoutOrder();
        MyOrderActivity orders = orders(1);
        ListView list = list(orders, TakeOutOrderFragment.class, 2);
        // newest first
        assertTrue(row(list, 0), row(list, 0).contains("等待付款") && row(list, 0).contains("牛肉面   x2"));
        // The paid takeout order shows that it is waiting for the store to accept it.
        assertTrue(row(list, 1), row(list, 1).contains("等待商家接单"));

        list.performItemClick(null, 0, 0);
        Intent intent = nextStarted(orders);
        assertEquals(ToOrderDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(unpaid.getId(), ((OrderInfoBean) intent.getSerializableExtra("bean")).getId());

        // The buttons sit on a freshly bound view of row 0, so their clicks reach the screen
        // through the listeners that getView sets on them.
        View first = list.getAdapter().getView(0, null, list);
        first.findViewById(R.id.oi_pay).performClick();
        intent = nextStarted(orders);
        assertEquals(HKBPayActivity.class.getName(), intent.getComponent().getClassName());
        // Takeout and mall payments both open HKBPayActivity with buyType "3", and the unpaid
        // order is passed as "payment".
        assertEquals("3", intent.getStringExtra("buyType"));
        assertEquals(unpaid.getId(), ((OrderInfoBean) intent.getSerializableExtra("payment")).getId());

        first.findViewById(R.id.oi_cancel).performClick();
        // Cancelling updates the list only after the backend answers, so the row's text is polled
        // rather than read at once.
        waitFor(() -> row(list, 0).contains("订单已取消"));
        // On the paid row the same oi_pay button confirms receipt, which moves that order to
        // completed.
        list.getAdapter().getView(1, null, list).findViewById(R.id.oi_pay).performClick();
        waitFor(() -> row(list, 1).contains("订单已完成"));
    }

    @Test
    public void mallOrdersOpenPayCancelAndConfirm() throws Exception {
        // As with takeout, the paid order is older, so it comes second.
        OrderInfoBean paid = mallOrder();
        payFromBalance(paid);
        OrderInfoBean unpaid = mallOrder();
        MyOrderActivity orders = orders(2);
        // per order: header, one goods row, footer
        ListView list = list(orders, OnlineMallOrderFragment.class, 6);
        // Row 2 is the unpaid order's footer, with total 39.90 + 8.00 freight = 47.90.
        assertTrue(row(list, 2), row(list, 2).contains("¥47.90"));

        // Row 1 is the goods row of the newest, unpaid order, and clicking it opens the mall
        // detail with that order as "bean".
        list.performItemClick(null, 1, 0);
        Intent intent = nextStarted(orders);
        assertEquals(OMOrderDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(unpaid.getId(), ((OrderInfoBean) intent.getSerializableExtra("bean")).getId());

        // Footers are at index 2 for the first order and at index 5 for the second.
        View footer = list.getAdapter().getView(2, null, list);
        footer.findViewById(R.id.order_om_bom_pay).performClick();
        intent = nextStarted(orders);
        assertEquals(HKBPayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("buyType"));

        footer.findViewById(R.id.order_om_bom_cancel).performClick();
        // The status shows on each order's header row: row 0 for the first order and row 3 for the
        // second.
        waitFor(() -> row(list, 0).contains("订单已取消"));
        list.getAdapter().getView(5, null, list).findViewById(R.id.order_om_bom_pay).performClick();
        waitFor(() -> row(list, 3).contains("订单已完成"));
    }

    @Test
    public void takeoutPagesComeOnceAfterAFailedPullAndAfterComingBack() throws Exception {
        // Twelve orders make a first page of 10 and a second page of 2.
        for (int i = 0; i < 12; i++) {
            takeoutOrder();
        }
        ActivityController<MyOrderActivity> controller = controller(1);
        MyOrderActivity orders = controller.get();
        list(orders, TakeOutOrderFragment.class, 10);
        // the network fails while page 2 loads, then page 2 is pulled again
        failedPullUp(refresh(orders, TakeOutOrderFragment.class));
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
        // A negative distance pulls up for the next page. Exactly 12 rows afterwards shows that
        // page 2 was added once after the failure, neither skipped nor doubled.
        pull(refresh(orders, TakeOutOrderFragment.class), -300);
        list(orders, TakeOutOrderFragment.class, 12);
        // back from an order's detail: the list starts again from page 1
        controller.pause().resume();
        list(orders, TakeOutOrderFragment.class, 10);
    }

    @Test
    public void mallPagesComeOnceAfterACancelAndAfterComingBack() throws Exception {
        // Eleven orders at 3 rows each make 30 rows for page 1 (10 orders) and 33 once page 2 adds
        // the last order.
        for (int i = 0; i < 11; i++) {
            mallOrder();
        }
        ActivityController<MyOrderActivity> controller = controller(2);
        MyOrderActivity orders = controller.get();
        // 3 rows an order, 10 orders a page
        ListView list = list(orders, OnlineMallOrderFragment.class, 30);
        pull(refresh(orders, OnlineMallOrderFragment.class), -300);
        list(orders, OnlineMallOrderFragment.class, 33);
        // The first order's footer is index 2. Cancelling it brings the list back to 30 rows, so
        // it reloads from page 1, with the cancelled order still on top.
        list.getAdapter().getView(2, null, list).findViewById(R.id.order_om_bom_cancel).performClick();
        list(orders, OnlineMallOrderFragment.class, 30);
        assertTrue(row(list, 0), row(list, 0).contains("订单已取消"));
        // Pulling up again adds page 2 once more, giving 33 rather than 36.
        pull(refresh(orders, OnlineMallOrderFragment.class), -300);
        list(orders, OnlineMallOrderFragment.class, 33);
        controller.pause().resume();
        // After coming back only page 1's 30 rows remain.
        list(orders, OnlineMallOrderFragment.class, 30);
    }

    @Test
    public void orderPagesTheSystemRecreatesShowTheirOrders() throws Exception {
        // One takeout and one mall order give 1 takeout row and 3 mall rows, beside the 3 seeded
        // in-store rows.
        takeoutOrder();
        mallOrder();
        // on the middle tab all three pages are made; rotating the screen recreates them
        ActivityController<MyOrderActivity> controller = controller(1);
        // recreate() destroys the activity and builds a new one from its saved state, as a
        // rotation does.
        controller.recreate();
        // The controller is asked again because after recreate it holds the new instance. An
        // activity fetched earlier would be the destroyed one.
        MyOrderActivity orders = controller.get();
        list(orders, BuyOrderFragment.class, 3);
        list(orders, TakeOutOrderFragment.class, 1);
        list(orders, OnlineMallOrderFragment.class, 3);
    }

    @Test
    public void orderDetailsShowPayCancelAndConfirm() throws Exception {
        OrderInfoBean order = mallOrder();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OMOrderDetailActivity.class).putExtra("bean", order);
        OMOrderDetailActivity detail = start(OMOrderDetailActivity.class, intent);
        String shown = texts(detail.getWindow().getDecorView());
        // The detail must show the status, the receiver, the order code, the goods, unit price
        // 39.9, freight 8.00 and total 47.90.
        assertTrue(shown, shown.contains("等待付款") && shown.contains("王小惠") && shown.contains(order.getCode())
                && shown.contains("保温杯") && shown.contains("¥39.9") && shown.contains("¥8.00") && shown.contains("¥47.90"));
        detail.findViewById(R.id.order_om_bom_pay).performClick();
        intent = nextStarted(detail);
        assertEquals(HKBPayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("buyType"));
        // The pay view is kept before cancelling, because the cancel only hides it once the
        // backend has answered.
        final TextView pay = (TextView) detail.findViewById(R.id.order_om_bom_pay);
        detail.findViewById(R.id.order_om_bom_cancel).performClick();
        waitFor(() -> pay.getVisibility() == View.GONE);
        // After the cancel the backend holds status "3" for this order.
        assertEquals("3", now(order).getStatus());

        OrderInfoBean takeout = takeoutOrder();
        payFromBalance(takeout);
        // The order is re-read after payment so that the detail gets the paid status, under which
        // the bottom button reads as a receipt confirmation.
        takeout = now(takeout);
        intent = new Intent(RuntimeEnvironment.getApplication(), ToOrderDetailActivity.class).putExtra("bean", takeout);
        ToOrderDetailActivity toDetail = start(ToOrderDetailActivity.class, intent);
        assertEquals("惠客宝·王府井店", ((TextView) toDetail.findViewById(R.id.txt_title)).getText().toString());
        final TextView confirm = (TextView) toDetail.findViewById(R.id.order_om_bom_pay);
        assertEquals("确认收货", confirm.getText().toString());
        confirm.performClick();
        waitFor(() -> confirm.getVisibility() == View.GONE);
        // Confirming receipt leaves the order at status "4" on the backend.
        assertEquals("4", now(takeout).getStatus());
    }
}
