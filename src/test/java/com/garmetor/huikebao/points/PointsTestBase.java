package com.garmetor.huikebao.points;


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
