/*
 * Exercises reviews end to end: the waiting and reviewed tabs of the review list, the form that
 * rates a consumption and may attach a gallery picture, and the detail screen where a review's
 * reply thread is read and answered. Every test logs in first, drives the screens through
 * Robolectric and checks toasts, row counts and visibility, then confirms the stored review
 * through post() with action 4027. Separate tests cover paging the reviewed tab across a pause and
 * resume, and the refusal to review a bill twice.
 */
package com.garmetor.huikebao.msg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.CommentActivity;
import com.garmetor.huikebao.activity.CommentDetailActivity;
import com.garmetor.huikebao.activity.MyComment1Activity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * My reviews (MyComment1Activity), writing one (CommentActivity) and reading one with its thread
 * (CommentDetailActivity).
 */
public class ReviewTest extends MsgTestBase {

    /**
     * Sets all three star ratings and the text together, since submitting checks the ratings first
     * and the text second.
     */
    private static void rate(CommentActivity screen, int flavor, int environmental, int service, String content) {
        ((RatingBar) screen.findViewById(R.id.rb_flavor)).setRating(flavor);
        ((RatingBar) screen.findViewById(R.id.rb_environmental)).setRating(environmental);
        ((RatingBar) screen.findViewById(R.id.rb_service)).setRating(service);
        ((EditText) screen.findViewById(R.id.et_content)).setText(content);
    }

    @Test
    public void writeAReviewForAConsumption() throws Exception {
        loginAs(PHONE, PASSWORD);
        final MyComment1Activity reviews = start(MyComment1Activity.class);
        // the paid bill 202 waits for a review (203 has one, 201 is unpaid)
        waitFor(() -> count(reviews.findViewById(R.id.listview1)) == 1);
        row(reviews.findViewById(R.id.listview1), 0).findViewById(R.id.tv_comment).performClick();
        Intent write = nextStarted(reviews);
        assertEquals(CommentActivity.class.getName(), write.getComponent().getClassName());
        // The form is keyed by the row's store and bill, which come from the tapped row rather
        // than from the test.
        assertEquals("2", write.getStringExtra("store_id"));
        assertEquals("202", write.getStringExtra("source_id"));

        final CommentActivity screen = start(CommentActivity.class, write);
        // With nothing rated, the rating toast shows first; the content toast can only be reached
        // once all three ratings are set, so the order of these two checks matters.
        screen.findViewById(R.id.btn_commit).performClick();
        assertEquals("请为每一项打分", ShadowToast.getTextOfLatestToast());
        // Content of a single space still fails the content check, as the next toast shows.
        rate(screen, 5, 4, 3, " ");
        screen.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());

        // a picture chosen from the gallery shows, and is sent with the review
        screen.findViewById(R.id.tv_add_pic).performClick();
        // The picker is started for a result, so the chosen file can be handed back to this same
        // screen with receiveResult.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dish.jpg");
        // The same nine bytes are compared byte for byte with the picture downloaded back from the
        // stored review, which proves the file was sent unchanged.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5, (byte) 0xFF, (byte) 0xD9};
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(bytes);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The grid gains one entry for each picture chosen.
        assertEquals(1, ((GridView) screen.findViewById(R.id.gridview)).getAdapter().getCount());
        rate(screen, 5, 4, 3, "鱼很新鲜");
        screen.findViewById(R.id.btn_commit).performClick();
        waitForToast("评价成功");
        // A successful submit finishes the form.
        assertTrue(screen.isFinishing());

        // back in my reviews the bill has left the waiting tab and shows as reviewed
        final MyComment1Activity after = start(MyComment1Activity.class);
        // The waiting tab is now empty, since its only bill was just reviewed.
        waitFor(() -> after.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, count(after.findViewById(R.id.listview1)));
        after.findViewById(R.id.rl_yi_comment).performClick();
        // The reviewed tab now holds the new review and the earlier review of bill 203, two rows
        // in all.
        waitFor(() -> count(after.findViewById(R.id.listview2)) == 2);
        assertTrue(texts(row(after.findViewById(R.id.listview2), 0)).contains("惠客宝·东单店"));
        clickRow(after.findViewById(R.id.listview2), 0);
        Intent detail = nextStarted(after);
        assertEquals(CommentDetailActivity.class.getName(), detail.getComponent().getClassName());
        JSONObject review = post("action=4027&comment_id=" + detail.getStringExtra("comment_id") + auth()).getJSONObject("data");
        // 4.0 matches the mean of the ratings 5, 4 and 3: (5 + 4 + 3) / 3 = 4.0.
        assertEquals("4.0", review.getString("total_score"));
        assertEquals("鱼很新鲜", review.getString("content"));
        assertArrayEquals(bytes, download(review.getString("pic_url")));

        // deleting a review (a long press, with no tap after it, confirm) removes its row
        assertTrue(longClickRow(after.findViewById(R.id.listview2), 1));
        confirm();
        waitFor(() -> count(after.findViewById(R.id.listview2)) == 1);
    }

    @Test
    public void aReviewTabPagedBeforeComingBackGoesOnFromItsLastPage() throws Exception {
        loginAs(PHONE, PASSWORD);
        // Ten copies of comment 701 give the reviewed tab 11 rows, one more than the 10 on its
        // first page, so a second page exists.
        copies("comments", "id", "701", 10);
        // A controller is kept, unlike with start(), so the same activity can be paused and
        // resumed below.
        ActivityController<MyComment1Activity> controller = Robolectric.buildActivity(MyComment1Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyComment1Activity.class)).setup();
        MyComment1Activity reviews = controller.get();
        View reviewed = reviews.findViewById(R.id.listview2);
        waitFor(() -> count(reviews.findViewById(R.id.listview1)) == 1);
        reviews.findViewById(R.id.rl_yi_comment).performClick();
        waitFor(() -> count(reviewed) == 10);
        // Pulling the scroll view up by 300 asks for the next page, which brings the 11th row.
        pull(reviews.findViewById(R.id.scrollview), -300);
        waitFor(() -> count(reviewed) == 11);
        // to the waiting tab, away and back, and to the reviewed tab again: pulling up goes on from page 2
        reviews.findViewById(R.id.rl_wait_comment).performClick();
        // Pause then resume stands for leaving the screen and coming back while the reviewed tab
        // has already been paged.
        controller.pause().resume();
        settle(300);
        reviews.findViewById(R.id.rl_yi_comment).performClick();
        pull(reviews.findViewById(R.id.scrollview), -300);
        // Once the second pull stops refreshing, the count is still 11: it went on past page 2 and
        // no page was read twice into the list.
        waitFor(() -> !((PullToRefreshBase<?>) reviews.findViewById(R.id.scrollview)).isRefreshing());
        assertEquals(11, count(reviewed));
    }

    @Test
    public void aConsumptionAlreadyReviewedIsRefused() throws Exception {
        loginAs(PHONE, PASSWORD);
        // Bill 203 already has a review, so the backend refuses this one and the form stays open.
        Intent write = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("store_id", "1").putExtra("source_id", "203");
        CommentActivity screen = start(CommentActivity.class, write);
        rate(screen, 5, 5, 5, "再来一次");
        screen.findViewById(R.id.btn_commit).performClick();
        waitForToast("该消费不能评价");
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void readAndAnswerAReviewThread() throws Exception {
        loginAs(PHONE, PASSWORD);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class).putExtra("comment_id", "701");
        final CommentDetailActivity screen = start(CommentDetailActivity.class, open);
        // The content text appears only after the review has loaded, so it is what the test waits
        // for.
        waitFor(() -> "牛肉面很地道，环境也不错".equals(((TextView) screen.findViewById(R.id.tv_content)).getText().toString()));
        assertEquals("惠客宝·王府井店", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(4.5f, ((RatingBar) screen.findViewById(R.id.rb_comment)).getRating(), 0.01f);
        // The first thread row holds the merchant's reply with its prefix.
        assertEquals("商家回复：感谢您的好评，欢迎再次光临", texts(row(screen.findViewById(R.id.listview), 0)));

        // tv_receive reveals the reply box rl_info, which has to be visible before btn_send can be
        // used.
        screen.findViewById(R.id.tv_receive).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_info).getVisibility());
        screen.findViewById(R.id.btn_send).performClick();
        // An empty reply is refused locally, with a toast and no request.
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_content)).setText("下次还来");
        screen.findViewById(R.id.btn_send).performClick();
        // The sent reply is added as a second row with the current user's prefix, and the
        // backend's reply array grows to 2.
        waitFor(() -> count(screen.findViewById(R.id.listview)) == 2);
        assertEquals("我：下次还来", texts(row(screen.findViewById(R.id.listview), 1)));
        assertEquals(2, post("action=4027&comment_id=701" + auth()).getJSONObject("data").getJSONArray("reply").length());
    }
}
