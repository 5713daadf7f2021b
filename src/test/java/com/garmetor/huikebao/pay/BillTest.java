/*
 * Pays the pending in-store bill from the stored balance, first with a wrong pay password and then
 * the right one, and follows it to the receipt. The bill screen shows store, table, amount,
 * applied coupon and payable total. A wrong password leaves the balance at 200.00 and offers a
 * retry that reopens the keypad, while the right one takes 58.00. Once the bill is paid, opening
 * the screen again shows only the hint.
 */
package com.garmetor.huikebao.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.PayOrderActivity;
import com.garmetor.huikebao.activity.PayOrderSuccessActivity;
import com.garmetor.huikebao.utils.PayPasswordUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Paying the pending in-store bill from the balance with the pay password.
 */
public class BillTest extends PayTestBase {

    @Test
    public void billPaidFromBalanceAfterAWrongPassword() throws Exception {
        final PayOrderActivity bill = start(PayOrderActivity.class);
        waitFor(() -> bill.findViewById(R.id.ll_info).getVisibility() == View.VISIBLE);
        String shown = texts(bill.findViewById(R.id.ll_info));
        // The amount 68.00 less the ten-off coupon gives the payable 58.00.
        assertTrue(shown, shown.contains("惠客宝·王府井店") && shown.contains("A01") && shown.contains("68.00")
                && shown.contains("满50减10元券") && shown.contains("58.00"));
        // the applied coupon's page
        bill.findViewById(R.id.rl_ticket).performClick();
        assertTrue(nextStarted(bill).getStringExtra("HTML_URL").matches(".*/page/couponDetails\\d+"));

        bill.findViewById(R.id.btn_sure).performClick();
        typePassword("654321");
        // The error dialog arrives asynchronously; waiting until it contains btn_retry tells it
        // apart from any other latest dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_retry) != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        // The wrong password charged nothing.
        assertEquals("200.00", money());
        // retry opens the keypad again
        error.findViewById(R.id.btn_retry).performClick();
        // Retry reopens the password keypad popup rather than leaving the screen.
        assertTrue(PayPasswordUtil.popupWindow4.isShowing());
        typePassword(PASSWORD);
        // The bill screen finishes once the payment has gone through.
        waitFor(bill::isFinishing);
        // 200.00 - 58.00 = 142.00.
        assertEquals("142.00", money());
        Intent intent = nextStarted(bill);
        assertEquals(PayOrderSuccessActivity.class.getName(), intent.getComponent().getClassName());

        PayOrderSuccessActivity receipt = start(PayOrderSuccessActivity.class, intent);
        shown = texts(receipt.getWindow().getDecorView());
        // The receipt repeats the bill number, the table and the paid 58.00.
        assertTrue(shown, shown.contains("交易单号:" + BILL) && shown.contains("A01") && shown.contains("58.00"));
        receipt.findViewById(R.id.btn_sure).performClick();
        assertTrue(receipt.isFinishing());

        // nothing left to pay: the hint shows
        final PayOrderActivity again = start(PayOrderActivity.class);
        waitFor(() -> again.findViewById(R.id.rl_hint).getVisibility() == View.VISIBLE);
        // With nothing to pay, the bill details stay hidden while the hint shows.
        assertEquals(View.GONE, again.findViewById(R.id.ll_info).getVisibility());
    }
}
