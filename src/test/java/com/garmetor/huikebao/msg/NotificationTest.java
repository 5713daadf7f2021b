/*
 * Drives the notification list and a single notification's web page through Robolectric, checking
 * each step both on screen and through the backend reached by post(). The one test logs in and
 * waits for the two seeded unread rows. It opens the first row, then uses the title menu to mark
 * every row read, deletes one row with a long press, and finally deletes the rest. After each step
 * it compares the rows' unread badges and row counts with action 1018's read_id and list, so the
 * UI and the stored state are checked to agree.
 */
package com.garmetor.huikebao.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.MyNotificationActivity;
import com.garmetor.huikebao.activity.NotificationHtmlShowActivity;
import com.garmetor.huikebao.activity.PromotionTicketActivity;
import com.garmetor.huikebao.model.MyNotificationInfoDetailBean;
import com.garmetor.huikebao.utils.WholeUrlUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * My notifications (MyNotificationActivity with its title menu) and one notification's page
 * (NotificationHtmlShowActivity).
 */
public class NotificationTest extends MsgTestBase {

    /**
     * A row counts as unread only while its tv_unread badge is VISIBLE; GONE or INVISIBLE both
     * read as read.
     */
    private static boolean unread(View list, int position) {
        return row(list, position).findViewById(R.id.tv_unread).getVisibility() == View.VISIBLE;
    }

    /** The title menu's item at that position. */
    private static void menu(MyNotificationActivity screen, int position) {
        // The title menu's list only exists inside the popup this click shows, so the click must
        // come before the lookup of the latest popup.
        screen.findViewById(R.id.iv_right).performClick();
        ListView items = (ListView) latestPopup().getContentView().findViewById(R.id.title_list);
        // A null view with position passed as both position and id is enough to fire the item
        // listener; the test uses index 0 for mark-all-read and 1 for delete-all.
        items.performItemClick(null, position, position);
    }

    @Test
    public void readMarkAndDeleteNotifications() throws Exception {
        loginAs(PHONE, PASSWORD);
        final MyNotificationActivity screen = start(MyNotificationActivity.class);
        final View list = screen.findViewById(R.id.listview);
        // The seeded account holds exactly two notifications, so a count of 2 means the first page
        // has loaded.
        waitFor(() -> count(list) == 2);
        assertTrue(unread(list, 0) && unread(list, 1));
        assertTrue(texts(row(list, 0)).startsWith("优惠券到账"));

        // opening one marks it read and shows its page, where a coupon notice leads to the coupons
        clickRow(list, 0);
        Intent page = nextStarted(screen);
        assertEquals(NotificationHtmlShowActivity.class.getName(), page.getComponent().getClassName());
        // The started page receives the whole tapped bean, and its id 401 is the id the backend
        // must record as read below.
        assertEquals("401", ((MyNotificationInfoDetailBean) page.getSerializableExtra("bean")).getId());
        assertTrue(!unread(list, 0) && unread(list, 1));
        // The read mark reaches the backend asynchronously, so action 1018 is polled until read_id
        // names 401 instead of being checked once.
        waitFor(() -> post("action=1018&pageNo=1" + auth()).getJSONObject("data").getString("read_id").equals("401"));
        // the page addresses are kept as the start screen keeps them
        String notices = post("action=4011").getJSONObject("data").getString("noticeDetails");
        // The page URL is built from the noticeDetails preference, so that preference is filled
        // from action 4011 before the page starts; the expected URL is that prefix with the id
        // appended, prefix + "401".
        WholeUrlUtil.getSpEditor(RuntimeEnvironment.getApplication()).edit().putString("noticeDetails", notices).commit();
        NotificationHtmlShowActivity html = start(NotificationHtmlShowActivity.class, page);
        assertEquals(notices + "401", shadowOf((WebView) html.findViewById(R.id.webview)).getLastLoadedUrl());
        // The right-hand text shows here because the opened notice is about a coupon, and tapping
        // it starts the coupon screen.
        assertEquals(View.VISIBLE, html.findViewById(R.id.txt_right).getVisibility());
        html.findViewById(R.id.txt_right).performClick();
        assertEquals(PromotionTicketActivity.class.getName(), nextStarted(html).getComponent().getClassName());

        // "全部标为已读" marks every row read, on the backend too
        menu(screen, 0);
        assertTrue(!unread(list, 0) && !unread(list, 1));
        // After mark-all, read_id is a comma-separated list, so two parts after split means both
        // ids are recorded, not just 401 again.
        waitFor(() -> post("action=1018&pageNo=1" + auth()).getJSONObject("data").getString("read_id").split(",").length == 2);

        // deleting one (a long press, with no tap after it, confirm) leaves the other listed
        assertTrue(longClickRow(list, 1));
        confirm();
        waitFor(() -> count(list) == 1);
        assertEquals(1, post("action=1018&pageNo=1" + auth()).getJSONObject("data").getJSONArray("list").length());

        // "全部删除" deletes the rest
        final MyNotificationActivity again = start(MyNotificationActivity.class);
        waitFor(() -> count(again.findViewById(R.id.listview)) == 1);
        menu(again, 1);
        // tv_no_data turning visible marks that the delete-all request has finished and the list
        // has emptied.
        waitFor(() -> again.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, count(again.findViewById(R.id.listview)));
        assertEquals(0, post("action=1018&pageNo=1" + auth()).getJSONObject("data").getJSONArray("list").length());
    }
}
