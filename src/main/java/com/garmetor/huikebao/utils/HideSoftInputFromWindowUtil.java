/*
 * Hides the soft keyboard of an activity through the window of its focused view.
 */
package com.garmetor.huikebao.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 隐藏软键盘
 */
public class HideSoftInputFromWindowUtil {

    /**
     * 没有获得焦点的控件时键盘本就没有弹出，什么也不做
     */
    public static void hide(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The input method needs the token of the window that owns the focused view. Flag 0
            // means no extra hide conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
