package com.garmetor.huikebao.account;


import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.garmetor.huikebao.AppTestBase;


/**
 * What the account tests share: typing, the screen a click started, the latest popup, dragging a
 * wheel, and a user registered straight on the backend.
 */
abstract class AccountTestBase extends AppTestBase {

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Drags a wheel up by the given number of rows (down for a negative number), as a finger does. */
    static void drag(View wheel, int rows) {
        float row = 24 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        float y = 3 * row;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 4 * Math.abs(rows); i++) {
            y -= Math.signum(rows) * row / 4;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** Registers a phone on the backend (code, check, register), for a user the seed lacks. */
    void registerOnServer(String phone, String password) throws Exception {
        post("action=4001&send_type=register&phone=" + phone);
        post("action=4002&send_type=register&phone=" + phone + "&send_id=&verifiy_code=" + server.lastSmsCode(phone));
        post("action=4003&phone=" + phone + "&pwd=" + password + "&nickname=new&sex=1&birthday_type=1&birthday=2000-01-01");
    }
}
