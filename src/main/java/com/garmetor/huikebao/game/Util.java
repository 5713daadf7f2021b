/*
 * Gives the game views one static dip2px helper that only forwards to ScreenUtils.
 */
package com.garmetor.huikebao.game;

import android.content.Context;

import com.garmetor.huikebao.utils.ScreenUtils;

/**
 * 游戏界面的尺寸换算
 */
public class Util {

    /**
     * dp转成px，同ScreenUtils.dp2px
     */
    public static int dip2px(Context context, float dpValue) {
        return ScreenUtils.dp2px(context, dpValue);
    }
}
