/*
 * Drives the points screen through its widgets against the test backend, logging in first in each
 * test, and checks both the views and the balance stored on the server. The balance starts at 120,
 * and each sign-in or share is expected to add 5, so later checks look for 125. The more-points
 * list is a RecyclerView whose positions 0 to 3 open, in order, the sign-in popup, the share
 * popup, the wheel and the recharge screen. Its view holders exist only after layout, so the
 * helpers measure and lay it out before clicking.
 */
package com.garmetor.huikebao.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.GameTurnableActivity;
import com.garmetor.huikebao.activity.IntegrateActivity;
import com.garmetor.huikebao.activity.SaveMoneyCardActivity;
import com.garmetor.huikebao.utils.BaseData;
import com.garmetor.huikebao.utils.SingleUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The points screen (IntegrateActivity): balance and history, sign-in, sharing, and the entries to
 * the wheel and the recharge.
 */
public class IntegrateTest extends PointsTestBase {

    @Test
    public void pointsAndHistoryThenSignInForTheDay() throws Exception {
        loginAs(PHONE, PASSWORD);
        final IntegrateActivity screen = start(IntegrateActivity.class);
        // The balance arrives asynchronously, so the test polls the TextView until it shows the
        // server's 120 instead of reading it at once.
        waitFor(() -> "120".equals(((TextView) screen.findViewById(R.id.tv_integrate)).getText().toString()));
        // The same value is also kept in shared preferences under BaseData.integral, where it can
        // be read without a request.
        assertEquals("120", BaseData.getSPData(screen).getString(BaseData.integral, ""));
        assertEquals(0, count(screen.findViewById(R.id.listview)));

        // This click opens the more-points list; the share test shows the list through the
        // morescore extra instead.
        screen.findViewById(R.id.tv_more_integrate).performClick();
        clickItem((RecyclerView) screen.findViewById(R.id.recyclerView_more), 0);
        final View popup = latestPopup().getContentView();
        // The popup loads the streak from the server, so the day count is polled; a fresh account
        // shows 0 days and an unsigned first day.
        waitFor(() -> "已连续签到0天".equals(((TextView) popup.findViewById(R.id.tv_days)).getText().toString()));
        assertFalse(daySigned(popup, 0));
        // Signing in moves the streak from 0 to 1, marks the first day but not the second, and
        // turns the button into a disabled 今日已签到, so the same day cannot be claimed twice.
        popup.findViewById(R.id.btn_sign).performClick();
        waitForToast("签到成功，获得5积分");
        waitFor(() -> "已连续签到1天".equals(((TextView) popup.findViewById(R.id.tv_days)).getText().toString()));
        assertTrue(daySigned(popup, 0));
        assertFalse(daySigned(popup, 1));
        Button sign = (Button) popup.findViewById(R.id.btn_sign);
        assertEquals("今日已签到", sign.getText().toString());
        assertFalse(sign.isEnabled());

        // the history shows the sign-in after pulling down; page 2 is the end
        screen.findViewById(R.id.rl_integrate_detail).performClick();
        // A positive pull drags the scroll view down to refresh; after it the history holds the
        // one sign-in row and the balance reads 120 + 5 = 125.
        pull(screen.findViewById(R.id.scrollview), 300);
        waitFor(() -> count(screen.findViewById(R.id.listview)) == 1);
        assertEquals("125", ((TextView) screen.findViewById(R.id.tv_integrate)).getText().toString());
        // The adapter builds the row directly, so its texts can be read without laying out the
        // ListView.
        View row = ((android.widget.ListView) screen.findViewById(R.id.listview)).getAdapter().getView(0, null, null);
        assertTrue(texts(row).startsWith("签到 | 连续签到1天 | "));
        assertTrue(texts(row).endsWith(" | +5"));
        // A negative pull drags up to ask for the next page; that page is empty, so the screen
        // shows tv_lastPage.
        pull(screen.findViewById(R.id.scrollview), -300);
        waitFor(() -> screen.findViewById(R.id.tv_lastPage).getVisibility() == View.VISIBLE);
    }

    @Test
    public void shareTheAppForPoints() throws Exception {
        loginAs(PHONE, PASSWORD);
        // settings() stores the share settings from 4011, and the share popup reads its title from
        // them.
        settings();
        IntegrateActivity screen = start(IntegrateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IntegrateActivity.class).putExtra("morescore", "1"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.recyclerView_more).getVisibility());
        clickItem((RecyclerView) screen.findViewById(R.id.recyclerView_more), 1);
        assertEquals("惠客宝", ((TextView) latestPopup().getContentView().findViewById(R.id.share_title)).getText().toString());
        latestPopup().getContentView().findViewById(R.id.share_btn_wx).performClick();
        // Choosing a platform closes the popup before the share result arrives; the credit then
        // raises the server balance from 120 to 125.
        assertFalse(latestPopup().isShowing());
        waitForToast("分享成功");
        waitFor(() -> "125".equals(server.account(PHONE).get("integral").getAsString()));
    }

    @Test
    public void theWheelOpensOnlyWhenTheShopHasItAndRechargeOpens() throws Exception {
        loginAs(PHONE, PASSWORD);
        final IntegrateActivity screen = start(IntegrateActivity.class);
        waitFor(() -> "120".equals(((TextView) screen.findViewById(R.id.tv_integrate)).getText().toString()));
        screen.findViewById(R.id.tv_more_integrate).performClick();
        RecyclerView more = (RecyclerView) screen.findViewById(R.id.recyclerView_more);

        // Position 2 reads SingleUtils.getInstance().isContainerTurnable: while it is false, only
        // a toast appears and no screen starts.
        clickItem(more, 2);
        assertEquals("暂无商家活动", ShadowToast.getTextOfLatestToast());
        // The flag lives on a shared singleton, so the value set here is what the next click
        // reads.
        SingleUtils.getInstance().isContainerTurnable = true;
        clickItem(more, 2);
        Intent wheel = nextStarted(screen);
        assertEquals(GameTurnableActivity.class.getName(), wheel.getComponent().getClassName());
        // The wheel gets the balance as a String extra: the 120 shown on this screen.
        assertEquals("120", wheel.getStringExtra("score"));

        // Position 3 opens the recharge screen with no condition.
        clickItem(more, 3);
        assertEquals(SaveMoneyCardActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    /** A signed day of the sign-in popup shows white text, an unsigned one red. */
    private static boolean daySigned(View popup, int day) {
        // The day list is laid out at 480 by 1600 so that findViewHolderForAdapterPosition returns
        // a holder. The title check ties position day to the label 第(day+1)天, for example position
        // 0 to 第1天.
        RecyclerView days = (RecyclerView) popup.findViewById(R.id.recyclerView);
        days.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        days.layout(0, 0, 480, 1600);
        TextView title = (TextView) days.findViewHolderForAdapterPosition(day).itemView.findViewById(R.id.tv_data);
        assertEquals("第" + (day + 1) + "天", title.getText().toString());
        return title.getCurrentTextColor() == ContextCompat.getColor(popup.getContext(), R.color.white);
    }
}
