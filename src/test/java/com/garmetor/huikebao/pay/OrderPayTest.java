/*
 * Pays takeout and mall orders on the order payment screen and checks where each exit leads.
 * buyType tells the screen where the order came from: null returns to main, 1 to the goods list, 2
 * to the mall, and 3 just finishes the screen, while the result screen's back goes to my orders.
 * Balance payment needs a method chosen and the right pay password. WeChat's result arrives as a
 * PayResp on EventBus, and Alipay's comes from its pay task. An order whose remaining time has
 * passed cannot be paid.
 */
package com.garmetor.huikebao.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.HKBPayActivity;
import com.garmetor.huikebao.activity.HKBPaySuccessActivity;
import com.garmetor.huikebao.activity.MainActivity;
import com.garmetor.huikebao.activity.MyOrderActivity;
import com.garmetor.huikebao.activity.OnlineMallActivity;
import com.garmetor.huikebao.activity.TOGoodsListActivity;
import com.garmetor.huikebao.model.HKBpaySuccessBean;
import com.garmetor.huikebao.model.OrderInfoBean;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowToast;

/**
 * Paying an order (HKBPayActivity) by balance, WeChat or Alipay, the result screen, and the way back.
 */
public class OrderPayTest extends PayTestBase {

    /**
     * The order goes in as the "payment" extra, and buyType may be null to stand for an order with
     * no origin.
     */
    private HKBPayActivity pay(OrderInfoBean order, String buyType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HKBPayActivity.class)
                .putExtra("payment", order).putExtra("buyType", buyType);
        return start(HKBPayActivity.class, intent);
    }

    @Test
    public void balancePaymentAfterAWrongPasswordReachesTheResult() throws Exception {
        OrderInfoBean order = takeoutOrder();
        HKBPayActivity pay = pay(order, "3");
        String shown = texts(pay.getWindow().getDecorView());
        // The screen shows the order's store, its total of 49.00 and the remaining time.
        assertTrue(shown, shown.contains("惠客宝·王府井店") && shown.contains("¥49.00") && shown.contains("支付剩余"));

        // the order summary
        pay.findViewById(R.id.pay_info).performClick();
        // The summary popup is taken as the application's latest popup window.
        PopupWindow summary = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shown = texts(summary.getContentView());
        assertTrue(shown, shown.contains("惠客宝·王府井店外卖订单") && shown.contains("王小惠") && shown.contains("牛肉面   x2"));
        summary.getContentView().findViewById(R.id.pay_info_close_img).performClick();
        assertFalse(summary.isShowing());

        pay.findViewById(R.id.pay_action).performClick();
        // Paying with no method chosen is refused locally.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.pay_ye).performClick();
        pay.findViewById(R.id.pay_action).performClick();
        typePassword("111111");
        waitForToast("支付密码错误");
        // A wrong password charges nothing.
        assertEquals("200.00", money());
        pay.findViewById(R.id.pay_action).performClick();
        typePassword(PASSWORD);
        Intent intent = started(pay);
        // 200.00 - 49.00 = 151.00.
        assertEquals("151.00", money());
        HKBpaySuccessBean result = (HKBpaySuccessBean) intent.getSerializableExtra("info");
        assertEquals("储值卡支付", result.getPayWay());

        HKBPaySuccessActivity success = start(HKBPaySuccessActivity.class, intent);
        shown = texts(success.getWindow().getDecorView());
        assertTrue(shown, shown.contains(order.getCode()) && shown.contains("储值卡支付") && shown.contains("王小惠")
                && shown.contains("49.00"));
        success.findViewById(R.id.ps_see_order).performClick();
        assertEquals(MyOrderActivity.class.getName(), nextStarted(success).getComponent().getClassName());
        success.findViewById(R.id.ps_go_home).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // came from my orders (buyType 3): back goes there
        success.findViewById(R.id.rl_left).performClick();
        intent = nextStarted();
        assertEquals(MyOrderActivity.class.getName(), intent.getComponent().getClassName());
        // CLEAR_TOP returns to the existing order list rather than stacking a new one.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void weChatAndAlipayEndUnpaidUnlessThePaymentIsMade() throws Exception {
        OrderInfoBean order = mallOrder();
        HKBPayActivity pay = pay(order, "2");
        pay.findViewById(R.id.pay_wx).performClick();
        pay.findViewById(R.id.pay_action).performClick();
        waitForToast("请先安装微信");
        PayResp resp = new PayResp();
        // A non-zero errCode ends in the unpaid toast with no result screen.
        resp.errCode = -2;
        EventBus.getDefault().post(resp);
        assertEquals("未支付", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(pay));

        // Clearing toasts first stops the next waitForToast from matching the unpaid toast left
        // over from WeChat.
        ShadowToast.reset();
        pay.findViewById(R.id.pay_zfb).performClick();
        pay.findViewById(R.id.pay_action).performClick();
        waitForToast("未支付");
        assertNull(nextStarted(pay));
        // The unpaid Alipay try must finish on its thread before the next one starts.
        waitFor(() -> !payThreadWaiting());

        PayTask.setResultStatusForTest("9000");
        // Alipay stays chosen from the earlier tap, so only pay_action is pressed.
        pay.findViewById(R.id.pay_action).performClick();
        Intent intent = started(pay);
        assertTrue(server.notifyPaid(order.getId()));
        // The order's paymentStatus turns to 2 once notifyPaid delivers the platform's notice.
        assertEquals("2", now(order).getPaymentStatus());
        HKBpaySuccessBean result = (HKBpaySuccessBean) intent.getSerializableExtra("info");
        assertEquals("支付宝支付", result.getPayWay());
        // The result's type echoes the buyType of 2.
        assertEquals("2", result.getType());

        // WeChat's result screen posts the paid result
        resp = new PayResp();
        resp.errCode = 0;
        EventBus.getDefault().post(resp);
        // A later successful PayResp still reaches this screen and starts a result marked as
        // WeChat.
        assertEquals("微信支付", ((HKBpaySuccessBean) nextStarted(pay).getSerializableExtra("info")).getPayWay());
    }

    @Test
    public void leavingThePaymentGoesBackWhereItCameFrom() throws Exception {
        OrderInfoBean order = takeoutOrder();
        pay(order, null).findViewById(R.id.rl_left).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The back key follows the same buyType rule as the left button.
        pay(order, "1").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(TOGoodsListActivity.class.getName(), nextStarted().getComponent().getClassName());
        pay(order, "2").findViewById(R.id.rl_left).performClick();
        assertEquals(OnlineMallActivity.class.getName(), nextStarted().getComponent().getClassName());
        HKBPayActivity fromOrders = pay(order, "3");
        fromOrders.findViewById(R.id.rl_left).performClick();
        // From my orders the payment screen only finishes and starts nothing.
        assertTrue(fromOrders.isFinishing());
        assertNull(nextStarted());

        // an order past its time can no longer be paid
        String json = new Gson().toJson(order).replace(order.getRemaining_time(), "2020-01-01 00:00:00");
        HKBPayActivity late = pay(new Gson().fromJson(json, OrderInfoBean.class), "3");
        assertEquals("订单已超时，请重新下单", ((TextView) late.findViewById(R.id.pay_time)).getText().toString());
        // An expired order shows the timeout text, and its pay button is disabled.
        assertFalse(late.findViewById(R.id.pay_action).isEnabled());
    }
}
