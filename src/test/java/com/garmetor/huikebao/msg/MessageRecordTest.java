/*
 * Covers the store-message screens against the seeded backend: reading, answering and deleting
 * messages, keeping a reply editor with its message when a row view is reused, paging, and sending
 * text and voice messages. A voice message is made by writing a clip file at the recorder's path,
 * registering its duration with ShadowMediaPlayer and holding the record button for that long. The
 * upload is then checked by downloading the stored audio. Backend posts carrying auth() set up
 * state or confirm it outside the UI.
 */
package com.garmetor.huikebao.msg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.MessageRecordActivity;
import com.garmetor.huikebao.activity.MyCommentActivity;
import com.garmetor.huikebao.model.MessageRecordInfoBean;
import com.garmetor.huikebao.utils.AudioRecoderUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/**
 * My messages to stores: the list with replies (MyCommentActivity) and the message screen with
 * text and voice messages (MessageRecordActivity, VoicePopupWindow).
 */
public class MessageRecordTest extends MsgTestBase {

    /** Answers the store in the row's thread, as a user types it there. */
    private static void answer(View row, String text) {
        // The editor stays hidden until tv_receive is tapped, and the text must be in it before
        // send reads it.
        row.findViewById(R.id.tv_receive).performClick();
        ((EditText) row.findViewById(R.id.et_content)).setText(text);
        row.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void readAnswerAndDeleteMyMessages() throws Exception {
        loginAs(PHONE, PASSWORD);
        final MyCommentActivity screen = start(MyCommentActivity.class);
        assertEquals("我的留言", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
        final ListView list = (ListView) screen.findViewById(R.id.listview);
        waitFor(() -> count(list) == 1);
        assertTrue(texts(row(list, 0)).contains("周末中午上菜有点慢"));
        answer(row(list, 0), "谢谢店长");
        // Two replies, the seeded one and the answer, once the list has reloaded; the backend read
        // confirms the answer was stored.
        waitFor(() -> ((MessageRecordInfoBean) list.getAdapter().getItem(0)).getReply().size() == 2);
        assertEquals(2, post("action=4012&page=1" + auth()).getJSONArray("data").getJSONObject(0).getJSONArray("reply").length());

        // Delete asks for confirmation first; only after it do the list and the backend drop the
        // message.
        row(list, 0).findViewById(R.id.iv_delete).performClick();
        confirm();
        waitFor(() -> count(list) == 0);
        assertEquals(0, post("action=4012&page=1" + auth()).getJSONArray("data").length());
    }

    /** A reply editor opened on the first row stays with its message when the row's view shows the second. */
    private void replyEditorStaysWithItsMessage(Activity screen) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.listview);
        waitFor(() -> count(list) == 2);
        // Opens the editor on row 0 and types, then passes the same view to getView for position
        // 1, where the editor must be closed and empty. Back at position 0 it must be open again,
        // so the open state follows the message and not the view.
        View row = row(list, 0);
        row.findViewById(R.id.tv_receive).performClick();
        ((EditText) row.findViewById(R.id.et_content)).setText("谢谢店长");
        row = list.getAdapter().getView(1, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.rl_info).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_receive).getVisibility());
        assertEquals("", ((EditText) row.findViewById(R.id.et_content)).getText().toString());
        row = list.getAdapter().getView(0, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_info).getVisibility());
    }

    @Test
    public void aReplyEditorStaysWithItsMessageWhenItsRowIsReused() throws Exception {
        loginAs(PHONE, PASSWORD);
        // The three posts add a second message, look up the newest message's id and post to it
        // with type boss, so both screens list the two rows the helper waits for.
        post("action=1024&store_id=2&content=ok" + auth());
        String id = post("action=4012&page=1" + auth()).getJSONArray("data").getJSONObject(0).getString("id");
        post("action=1016&comment_id=" + id + "&type=boss&content=ok" + auth());
        replyEditorStaysWithItsMessage(start(MyCommentActivity.class));
        replyEditorStaysWithItsMessage(start(MessageRecordActivity.class));
    }

    @Test
    public void myMessagesPagedPastTheFirstPageReadItAgainOnComingBack() throws Exception {
        loginAs(PHONE, PASSWORD);
        // Ten copies of record 601 give the list rows to page through.
        copies("messageRecords", "id", "601", 10);
        pagedThenBack(MyCommentActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyCommentActivity.class), R.id.listview);
    }

    @Test
    public void sendTextAndVoiceMessagesToAStore() throws Exception {
        loginAs(PHONE, PASSWORD);
        final MessageRecordActivity screen = start(MessageRecordActivity.class);
        final ListView list = (ListView) screen.findViewById(R.id.listview);
        waitFor(() -> count(list) == 1);

        // Sending is refused first with no store and then with no text; each refusal shows its
        // toast at once.
        screen.findViewById(R.id.btn_leave_message).performClick();
        assertEquals("请选择门店", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.tv_store).performClick();
        // Item 1 of the store dialog is the store named in the next assertion.
        org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("惠客宝·东单店", ((TextView) screen.findViewById(R.id.tv_store)).getText().toString());
        screen.findViewById(R.id.btn_leave_message).performClick();
        assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_message)).setText("周末能订包间吗");
        screen.findViewById(R.id.btn_leave_message).performClick();
        waitForToast("留言成功");
        // The new message is prepended, so row 0 shows the store name and the text.
        waitFor(() -> count(list) == 2);
        assertTrue(texts(row(list, 0)).contains("惠客宝·东单店 | "));
        assertTrue(texts(row(list, 0)).contains("周末能订包间吗"));

        // no microphone yet: it is asked for, and no recording starts
        screen.findViewById(R.id.btn_voice).performClick();
        // No popup shows while the permission is missing; instead RECORD_AUDIO is requested.
        assertEquals(null, latestPopup());
        assertEquals(Manifest.permission.RECORD_AUDIO, org.robolectric.Shadows.shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        org.robolectric.Shadows.shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // a voice message: hold the button, speak three seconds, let go
        screen.findViewById(R.id.btn_voice).performClick();
        // The popup appears only after a short idle, not within the click itself.
        idleFor(100);
        PopupWindow voice = latestPopup();
        assertTrue(voice.isShowing());
        // A file at the recorder's path is what gets sent on release; the shadow player is told it
        // lasts 3000 ms, which the row then shows as 00:03.
        File clip = new File(AudioRecoderUtils.audioPath());
        clip.getParentFile().mkdirs();
        byte[] sound = "#!AMR\n voice".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(sound);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        View record = voice.getContentView().findViewById(R.id.audio_record);
        long t = SystemClock.uptimeMillis();
        // Down and up 3000 ms apart at one point: a press held for three seconds.
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 10, 10, 0));
        idleFor(300);
        // 300 ms after release the popup is gone and the upload has begun.
        assertFalse(voice.isShowing());
        waitFor(() -> count(list) == 3);
        View voiceRow = row(list, 0);
        assertEquals(View.VISIBLE, voiceRow.findViewById(R.id.item_voice_container).getVisibility());
        assertEquals("00:03", ((TextView) voiceRow.findViewById(R.id.item_voice_time)).getText().toString());
        String audio = ((MessageRecordInfoBean) list.getAdapter().getItem(0)).getAudio();
        // The stored audio, downloaded from its URL, must equal the written bytes, so the clip was
        // uploaded unchanged.
        assertArrayEquals(sound, download(audio));

        // playing it animates the row until the clip ends
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The drawable is taken before the click. The duration registered for the remote URL ends
        // playback: the animation runs after 100 ms and has stopped 3100 ms later, past the 3000
        // ms clip.
        AnimationDrawable playing = (AnimationDrawable) ((ImageView) voiceRow.findViewById(R.id.item_voice_img)).getDrawable();
        voiceRow.findViewById(R.id.item_voice_play).performClick();
        idleFor(100);
        assertTrue(playing.isRunning());
        idleFor(3100);
        assertFalse(playing.isRunning());

        // a recording that left no file is not sent
        clip.delete();
        // With the file deleted, releasing a 500 ms press finds nothing to send: a toast appears
        // and the list keeps three rows.
        screen.findViewById(R.id.btn_voice).performClick();
        idleFor(100);
        record = latestPopup().getContentView().findViewById(R.id.audio_record);
        t = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, 10, 0));
        idleFor(300);
        assertEquals("录音失败，请重新录制", ShadowToast.getTextOfLatestToast());
        assertEquals(3, count(list));

        // deleting a message (confirm) removes it
        row(list, 0).findViewById(R.id.iv_delete).performClick();
        confirm();
        waitFor(() -> count(list) == 2);
        // The backend read confirms that the delete reached the backend too.
        assertEquals(2, post("action=4012&page=1" + auth()).getJSONArray("data").length());
    }
}
