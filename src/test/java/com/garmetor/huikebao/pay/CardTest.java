/*
 * Covers the stored-value card screen: its balance and records, the records-only view when no card
 * is offered, paging of records, and buying cards. A card is bought either as one recurring amount
 * picked from a grid or as a count of fixed cards, and paid through WeChat or Alipay. cardType
 * rewrites the seeded offer kind before a screen starts, and payBill spends 58.00 of the 200.00
 * balance through action 1022 so the records list has an entry. Each payment step is confirmed by
 * the started intents and by the balance money() reads.
 */
package com.garmetor.huikebao.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.DetailActivity;
import com.garmetor.huikebao.activity.HtmlShowActivity;
import com.garmetor.huikebao.activity.MainActivity;
import com.garmetor.huikebao.activity.RechargeSuccessActivity;
import com.garmetor.huikebao.activity.RechargeWayActivity;
import com.garmetor.huikebao.activity.SaveMoneyCardActivity;
import com.garmetor.huikebao.model.RechargeOrderDataBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


/**
 * The stored-value card: balance, records, buying cards and paying for them by WeChat or Alipay.
 */
public class CardTest extends PayTestBase {

    /** The card offer's recharge_type on the backend stand-in (seeded "2", recurring cards). */
    private void cardType(String type) throws Exception {
        // Has to run before the screen starts, since the screen reads the offer when it loads; the
        // tests use 0 for no card offered and 1 for fixed cards.
        seed().getAsJsonObject("cards").addProperty("recharge_type", type);
    }

    private void payBill() throws Exception {
        // Pays the pending bill straight through the backend without the UI, leaving a balance of
        // 142.00 and one record; the password is passed through aes() before sending.
        post("action=1022" + auth + "&order_number=" + BILL + "&aesPassword=" + aes(PASSWORD, "YOUR_AES_KEY", "YOUR_AES_IV"));
    }

    @Test
    public void balanceAndDetailRecordsShowAndOpen() throws Exception {
        payBill();
        final SaveMoneyCardActivity card = start(SaveMoneyCardActivity.class);
        final TextView money = (TextView) card.findViewById(R.id.tv_money2);
        // The balance reads 142.00, which is 200.00 - 58.00.
        waitFor(() -> "142.00".equals(money.getText().toString()));
        TextView detail = (TextView) card.findViewById(R.id.txt_right);
        assertEquals(View.VISIBLE, detail.getVisibility());
        detail.performClick();
        Intent intent = nextStarted(card);
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());

        DetailActivity records = start(DetailActivity.class, intent);
        final ListView list = (ListView) records.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        String row = texts(list.getAdapter().getView(0, null, list));
        // The record shows the store, the spent amount with its minus sign and the balance left
        // after it.
        assertTrue(row, row.contains("惠客宝·王府井店") && row.contains("-58.00") && row.contains("余额:142.00"));
        list.performItemClick(null, 0, 0);
        String url = nextStarted(records).getStringExtra("HTML_URL");
        // Tapping a record opens its detail page, whose URL ends in the record's numeric id.
        assertTrue(url, url.matches(".*/page/cardDetails\\?id=\\d+"));
    }

    /** A balance record as the backend keeps it for the seeded user (1012 lists the newest first). */
    private void record(String json) throws Exception {
        // Inserting at index 0 keeps the list newest first, so the record added last ends up at
        // the top.
        records("records").add(0, JsonParser.parseString(json).getAsJsonObject());
    }

    @Test
    public void aRecordWithNoStoreShowsNoOtherRecordsStoreInAReusedRow() throws Exception {
        payBill();
        // 9001 has type 3 and no store, and 9002 has no type and no store; together with the paid
        // bill they make three rows, with 9002 on top.
        record("{\"id\":\"9001\",\"type\":\"3\",\"cash\":\"-10.00\",\"gift\":\"0.00\",\"store\":\"\",\"balance\":\"132.00\"}");
        record("{\"id\":\"9002\",\"cash\":\"5.00\",\"gift\":\"0.00\",\"store\":\"\",\"balance\":\"137.00\"}");
        DetailActivity records = start(DetailActivity.class);
        final ListView list = (ListView) records.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // the row of the store's record, scrolled on to a record of type 3, then to one with no type
        View row = list.getAdapter().getView(2, null, list);
        assertTrue(texts(row).contains("惠客宝·王府井店"));
        // Handing the previous row back as convertView reuses it as a scrolling list would, so the
        // store name from the earlier record must be cleared, not left over.
        row = list.getAdapter().getView(1, row, list);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row = list.getAdapter().getView(0, row, list);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // A positive cash amount shows with a plus sign.
        assertTrue(texts(row).contains("+5.00"));
    }

    @Test
    public void recordsOnlyWhenNoCardIsOffered() throws Exception {
        payBill();
        // With no card offered, the records still show in the scroll view while the detail link is
        // hidden.
        cardType("0");
        SaveMoneyCardActivity card = start(SaveMoneyCardActivity.class);
        final ListView list = (ListView) card.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, card.findViewById(R.id.scrollview).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.txt_right).getVisibility());
        // Here a record opens the web page screen directly.
        list.performItemClick(null, 0, 0);
        Intent intent = nextStarted(card);
        assertEquals(HtmlShowActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("HTML_URL").contains("/page/cardDetails?id="));
    }

    @Test
    public void recordPagesReadPageOneAgainOnComingBackAndGoOnAfterAFailedPull() throws Exception {
        payBill();
        cardType("0");
        // Ten copies added to the paid bill's record make 11, one more than a page.
        copies("records", null, null, 10);
        // After the failed pull, a good pull still brings the list to 11, so the failure did not
        // skip or repeat a page.
        SaveMoneyCardActivity card = pagedThenBack(SaveMoneyCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SaveMoneyCardActivity.class), R.id.listview).get();
        failedPullUp(card.findViewById(R.id.scrollview));
        pull(card.findViewById(R.id.scrollview), -300);
        waitFor(() -> count(card.findViewById(R.id.listview)) == 11);
    }

    @Test
    public void recurringCardPaidByWeChatReachesTheReceipt() throws Exception {
        SaveMoneyCardActivity card = start(SaveMoneyCardActivity.class);
        final RecyclerView grid = (RecyclerView) card.findViewById(R.id.recyclerView);
        // Three recurring offers load into the grid.
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        // nothing picked: no order
        card.findViewById(R.id.btn_recycler_commit).performClick();
        // With no offer picked, submitting starts nothing.
        idleFor(300);
        assertNull(nextStarted(card));
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // this the next lookup would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 2000);
        // Picking the offer at position 1 gives the 200.00 order checked below.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((EditText) card.findViewById(R.id.recommend2)).setText("HKB01");
        card.findViewById(R.id.btn_recycler_commit).performClick();
        // The referral code is sent along, and the order comes back as the bean passed to the
        // payment screen.
        Intent intent = started(card);
        assertEquals(RechargeWayActivity.class.getName(), intent.getComponent().getClassName());
        RechargeOrderDataBean order = (RechargeOrderDataBean) intent.getSerializableExtra("bean");
        assertEquals("200.00", order.getData().getRecharge().getRecharge_money());

        RechargeWayActivity way = start(RechargeWayActivity.class, intent);
        assertEquals("200.00元", ((TextView) way.findViewById(R.id.tv_chongzhi_money)).getText().toString());
        way.findViewById(R.id.rl_weixin).performClick();
        // WeChat is not installed here: nothing is paid
        waitForToast("请先安装微信");
        assertNull(nextStarted(way));
        assertEquals("200.00", money());

        // what WeChat's result screen posts once the user has paid, and the platform's notice
        PayResp paid = new PayResp();
        paid.errCode = 0;
        // Posting a PayResp with errCode 0 is what moves the screen on; the balance only changes
        // once notifyPaid confirms the order.
        EventBus.getDefault().post(paid);
        assertTrue(server.notifyPaid(order.getData().getRecharge().getOrder_id()));
        // 430.00 = 200.00 + 200.00 card + 30.00 gift.
        assertEquals("430.00", money());
        intent = nextStarted(way);
        assertEquals(RechargeSuccessActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("微信支付", intent.getStringExtra("payway"));

        // a paid order is not paid twice
        way.findViewById(R.id.rl_weixin).performClick();
        // Once an order is paid it is refused, so the same order cannot be paid twice.
        waitForToast("订单不存在或已支付");

        RechargeSuccessActivity receipt = start(RechargeSuccessActivity.class, intent);
        String shown = texts(receipt.getWindow().getDecorView());
        assertTrue(shown, shown.contains("充值成功") && shown.contains("200.00") && shown.contains("30.00")
                && shown.contains("满100减20元券") && shown.contains("流水号:" + order.getData().getRecharge().getOrder_id()));
        receipt.findViewById(R.id.rl_left).performClick();
        intent = nextStarted();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Back from the receipt returns to the main screen with CLEAR_TOP, so the payment screens
        // stacked above it are dropped.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void fixedCardsPaidByAlipayReachTheReceipt() throws Exception {
        cardType("1");
        final SaveMoneyCardActivity card = start(SaveMoneyCardActivity.class);
        final TextView count = (TextView) card.findViewById(R.id.tv_count);
        waitFor(() -> card.findViewById(R.id.ll_data).getVisibility() == View.VISIBLE);
        // never below 1
        card.findViewById(R.id.btn_reduce).performClick();
        // Reducing from 1 leaves it at 1, so the count never goes below one.
        assertEquals("1", count.getText().toString());
        card.findViewById(R.id.btn_add).performClick();
        assertEquals("2", count.getText().toString());
        // Two cards make 200.00, which means 100.00 each, and the gift is 20.00.
        assertEquals("200.00元", ((TextView) card.findViewById(R.id.tv_pay_money)).getText().toString());
        card.findViewById(R.id.btn_save).performClick();
        Intent next = started(card);
        RechargeOrderDataBean order = (RechargeOrderDataBean) next.getSerializableExtra("bean");
        assertEquals("200.00", order.getData().getRecharge().getRecharge_money());
        assertEquals("20.00", order.getData().getRecharge().getRecharge_gift_money());

        RechargeWayActivity way = start(RechargeWayActivity.class, next);
        way.findViewById(R.id.rl_alipay).performClick();
        // Alipay answers unpaid unless told otherwise
        waitForToast("未支付");
        assertNull(nextStarted(way));
        waitFor(() -> !payThreadWaiting());

        // Once this result status is set, the next Alipay try reports success.
        PayTask.setResultStatusForTest("9000");
        way.findViewById(R.id.rl_alipay).performClick();
        next = started(way);
        assertEquals(RechargeSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("支付宝支付", next.getStringExtra("payway"));
        // this card gives no coupon
        RechargeSuccessActivity receipt = start(RechargeSuccessActivity.class, next);
        // This card has no coupon to give, so the receipt shows the none text.
        assertEquals("无", ((TextView) receipt.findViewById(R.id.tv_song_juanbao)).getText().toString());
    }
}
