package com.garmetor.huikebao.points;


import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garmetor.huikebao.AppTestBase;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.WholeUrlUtil;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.Iterator;

/**
 * Helpers of the coupon, points and web page tests.
 */
abstract class PointsTestBase extends AppTestBase {

    /** Stores the page URLs and the share settings of 4011 as the start screen does. */
    void settings() throws Exception {
        JSONObject data = post("action=4011").getJSONObject("data");
        android.content.SharedPreferences.Editor editor = WholeUrlUtil.getSpEditor(RuntimeEnvironment.getApplication()).edit();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            editor.putString(key.equals("my_share") ? Constant.myShare : key, data.get(key).toString());
        }
        editor.commit();
    }

    /** A finger drag of dy pixels on the view (positive pulls down). */
    static void pull(View view, int dy) {
        // a finger pulls up at the bottom of the content and down at its top
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View child = ((android.view.ViewGroup) view).getChildAt(i);
            if (child instanceof android.widget.ScrollView) {
                child.scrollTo(0, dy < 0 ? ((android.widget.ScrollView) child).getChildAt(0).getHeight() : 0);
            }
        }
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 400 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
    }

    /** Lets the main looper's clock run on (animations, delayed tasks) until the condition holds. */
    void waitAdvancing(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            idleFor(25);
            Thread.sleep(5);
        }
        if (!condition.call()) {
            throw new AssertionError("timed out waiting");
        }
    }

    /** Lays the list out as a screen would, and taps the item at that position. */
    static void clickItem(android.support.v7.widget.RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

}
