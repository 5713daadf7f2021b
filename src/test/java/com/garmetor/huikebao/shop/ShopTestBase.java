package com.garmetor.huikebao.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garmetor.huikebao.AppTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** What the mall and takeout tests share: rows of a list, popups, touches, picking a result. */
abstract class ShopTestBase extends AppTestBase {

    JSONObject login;

    @Before
    public void logIn() throws Exception {
        login = loginAs(PHONE, PASSWORD);
    }

    /** The logged-in user's fields for a form posted to the backend. */
    String me() throws Exception {
        return "&user_id=" + login.getString("id") + "&token=" + login.getString("token");
    }

    /** The row view at this position, after the list has laid out its rows. */
    static View row(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The content of the popup window shown last. */
    static View popup() {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop.isShowing() ? pop.getContentView() : null;
    }

    /** A finger's tap (down, up) on the view: unlike performClick it respects setClickable. */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The started screen's answer to its starter, as Android hands it back (RESULT_OK + data). */
    static void handBack(Activity starter, Intent started, Activity picker) {
        shadowOf(starter).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The user's orders of this kind ("1" takeout, "2" mall), newest first. */
    JSONArray orders(String type) throws Exception {
        return post("action=3015&order_type=" + type + "&pageNo=1&pageSize=10" + me()).getJSONArray("data");
    }
}
