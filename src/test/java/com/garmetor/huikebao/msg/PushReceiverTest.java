/*
 * Sends JPush's notification-opened broadcast with a JSON extra and checks which activity the app
 * starts for each type value. Types 1, 2, 3, 5 and 6 each open one screen and pass the type back
 * as the "type" extra. Type 4 opens a web page from its url field. An unknown type, a missing
 * type, or type 4 without a url starts nothing.
 */
package com.garmetor.huikebao.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.garmetor.huikebao.activity.HtmlShowActivity;
import com.garmetor.huikebao.activity.IntegrateActivity;
import com.garmetor.huikebao.activity.MessageCenterActivity;
import com.garmetor.huikebao.activity.PromotionTicketActivity;
import com.garmetor.huikebao.activity.SaveMoneyCardActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/**
 * A tapped push (JPush's NOTIFICATION_OPENED broadcast, received by the manifest's PushReceiver)
 * opens the screen of its type.
 */
public class PushReceiverTest extends MsgTestBase {

    /** Taps a push whose extra is that JSON, and returns the screen it opens, or null. */
    private Intent tap(String extra) {
        // The JSON travels in EXTRA_EXTRA, the extra JPush uses for a push's custom fields.
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extra);
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // Idling gives the broadcast time to reach the receiver and its activity to start before
        // the started intent is read; nextStarted returns null when none was started.
        idleFor(10);
        return nextStarted();
    }

    private void assertOpens(String extra, Class<?> screen, String type) {
        Intent open = tap(extra);
        assertEquals(screen.getName(), open.getComponent().getClassName());
        assertEquals(type, open.getStringExtra("type"));
        // A receiver has no activity of its own, so the intent it starts needs
        // FLAG_ACTIVITY_NEW_TASK; masking checks that one bit and ignores any other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void eachPushTypeOpensItsScreen() {
        assertOpens("{\"type\":\"1\"}", PromotionTicketActivity.class, "1");
        assertOpens("{\"type\":\"2\"}", PromotionTicketActivity.class, "2");
        assertOpens("{\"type\":\"3\"}", IntegrateActivity.class, "3");
        assertOpens("{\"type\":\"5\"}", SaveMoneyCardActivity.class, "5");
        assertOpens("{\"type\":\"6\"}", MessageCenterActivity.class, "6");
        Intent page = tap("{\"type\":\"4\",\"url\":\"http://127.0.0.1/page/news\"}");
        assertEquals(HtmlShowActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page/news", page.getStringExtra("HTML_URL"));
    }

    @Test
    public void anUnknownTypeOrAMissingFieldOpensNothing() {
        // Each call taps once and expects no started screen: first an unknown type, then a url
        // with no type, then type 4 with no url.
        assertNull(tap("{\"type\":\"9\"}"));
        assertNull(tap("{\"url\":\"http://127.0.0.1/page/news\"}"));
        assertNull(tap("{\"type\":\"4\"}"));
    }
}
