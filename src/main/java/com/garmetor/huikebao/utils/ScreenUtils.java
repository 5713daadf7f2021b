/*
 * Converts dp to pixels using the display density.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class ScreenUtils {

    /**
     * dp转成px，四舍五入
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 15dp gives
        // 22.5 + 0.5, which truncates to 23.
        return (int) (dpValue * scale + 0.5f);
    }
}
