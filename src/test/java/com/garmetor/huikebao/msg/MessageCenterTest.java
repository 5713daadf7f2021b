/*
 * Checks the message centre's four entries and the two message-list screens they open, against the
 * seeded backend. Each test logs in, starts the centre and waits for its four entries, then taps
 * one. The recorded intent is then started as the list screen, which is checked for its rows,
 * where each row's tap leads, and single and full deletes. The last test adds seeded messages and
 * runs paging and return on both list screens.
 */
package com.garmetor.huikebao.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.CommentDetailActivity;
import com.garmetor.huikebao.activity.GuoqiPromotionTicketActivity;
import com.garmetor.huikebao.activity.MessageCenterActivity;
import com.garmetor.huikebao.activity.MessageRecordActivity;
import com.garmetor.huikebao.activity.MsgDetailActivity;
import com.garmetor.huikebao.activity.MsgDetailActivity1;
import com.garmetor.huikebao.activity.MyNotificationActivity;
import com.garmetor.huikebao.activity.PromotionTicketActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The message centre (MessageCenterActivity) and the message lists it opens (MsgDetailActivity,
 * MsgDetailActivity1).
 */
public class MessageCenterTest extends MsgTestBase {

    /** The centre's row of that position, laid out as a screen shows it. */
    private static View entry(MessageCenterActivity centre, int position) {
        RecyclerView list = (RecyclerView) centre.findViewById(R.id.recyclerview);
        // Scrolling alone only requests a layout; the explicit measure and layout at 1600 px
        // create the holder for that position, without which findViewHolderForAdapterPosition
        // returns null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private MessageCenterActivity centre() throws Exception {
        final MessageCenterActivity centre = start(MessageCenterActivity.class);
        // Four entries means the centre's data has loaded, which every later read of its rows
        // depends on.
        waitFor(() -> ((RecyclerView) centre.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 4);
        return centre;
    }

    @Test
    public void couponMessagesLeadToCouponsAndAreDeleted() throws Exception {
        loginAs(PHONE, PASSWORD);
        // a coupon list read on the backend finds the seeded one that has run out: one more message
        post("action=1006&coupon_type=2&pageNo=1" + auth());
        MessageCenterActivity centre = centre();
        // the seeded user got five coupons, each with an unread message, and one has expired
        assertEquals("6", ((android.widget.TextView) entry(centre, 0).findViewById(R.id.tv_num)).getText().toString());

        entry(centre, 0).performClick();
        // The intent is only recorded; starting it with start() gives the list screen the same
        // type extra.
        Intent open = nextStarted(centre);
        assertEquals(MsgDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("coupon", open.getStringExtra("type"));
        final MsgDetailActivity list = start(MsgDetailActivity.class, open);
        // Six rows, matching the count shown on the entry.
        waitFor(() -> count(list.findViewById(R.id.listview)) == 6);
        assertEquals("优惠消息", ((android.widget.TextView) list.findViewById(R.id.txt_title)).getText().toString());

        // the newest, an expired coupon, leads to the invalid coupons; a new one to my coupons
        clickRow(list.findViewById(R.id.listview), 0);
        assertEquals(GuoqiPromotionTicketActivity.class.getName(), nextStarted(list).getComponent().getClassName());
        clickRow(list.findViewById(R.id.listview), 1);
        assertEquals(PromotionTicketActivity.class.getName(), nextStarted(list).getComponent().getClassName());

        // The long press opens the confirm dialog; the toast marks the end of the delete, so the
        // count of 5 can be checked right after it.
        longClickRow(list.findViewById(R.id.listview), 0);
        confirm();
        waitForToast("删除成功");
        assertEquals(5, count(list.findViewById(R.id.listview)));
        // txt_right clears the whole list after its own confirm.
        list.findViewById(R.id.txt_right).performClick();
        confirm();
        waitFor(() -> count(list.findViewById(R.id.listview)) == 0);

        // the centre read again: nothing left and nothing unread
        final MessageCenterActivity again = centre();
        // The entry shows only its title and the empty label, with no count left.
        assertEquals("优惠消息 | 暂无消息", texts(entry(again, 0)));
        // the notices open from their entry
        entry(again, 3).performClick();
        assertEquals(MyNotificationActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void commentMessagesLeadToTheReviewOrTheStoreThread() throws Exception {
        loginAs(PHONE, PASSWORD);
        MessageCenterActivity centre = centre();
        // Entry 2 holds the comment messages.
        entry(centre, 2).performClick();
        Intent open = nextStarted(centre);
        assertEquals(MsgDetailActivity1.class.getName(), open.getComponent().getClassName());
        assertEquals("comment", open.getStringExtra("type"));
        final MsgDetailActivity1 list = start(MsgDetailActivity1.class, open);
        waitFor(() -> count(list.findViewById(R.id.listview)) == 2);
        assertTrue(texts(row(list.findViewById(R.id.listview), 0)).contains("商家回复了您的评价"));

        // Row 0, a store's reply, opens that review by its comment_id 701; row 1 opens the message
        // thread.
        clickRow(list.findViewById(R.id.listview), 0);
        Intent review = nextStarted(list);
        assertEquals(CommentDetailActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("701", review.getStringExtra("comment_id"));
        clickRow(list.findViewById(R.id.listview), 1);
        assertEquals(MessageRecordActivity.class.getName(), nextStarted(list).getComponent().getClassName());

        // Deletes row 1 alone, then clears the rest; the direct backend read shows that the
        // deletes reached the backend, not just the list.
        longClickRow(list.findViewById(R.id.listview), 1);
        confirm();
        waitFor(() -> count(list.findViewById(R.id.listview)) == 1);
        list.findViewById(R.id.txt_right).performClick();
        confirm();
        waitFor(() -> count(list.findViewById(R.id.listview)) == 0);
        assertEquals(0, post("action=1031&type=comment&page=1" + auth()).getJSONArray("data").length());
    }

    @Test
    public void aListPagedPastItsFirstPageReadsItAgainOnComingBack() throws Exception {
        loginAs(PHONE, PASSWORD);
        // Ten system and nine comment copies of seeded records give each screen rows to page
        // through.
        copies("msgs", "category", "system", 10);
        copies("msgs", "category", "comment", 9);
        // The same check runs on both list screens, each started with its own type extra.
        pagedThenBack(MsgDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), MsgDetailActivity.class)
                .putExtra("type", "system"), R.id.listview);
        pagedThenBack(MsgDetailActivity1.class, new Intent(RuntimeEnvironment.getApplication(), MsgDetailActivity1.class)
                .putExtra("type", "comment"), R.id.listview);
    }
}
