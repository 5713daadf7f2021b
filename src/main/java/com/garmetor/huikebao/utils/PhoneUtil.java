/*
 * Accepts only strings that are exactly 11 digits, starting with 1 and then 3 to 9.
 */
package com.garmetor.huikebao.utils;

/**
 * 手机号码校验
 */
public class PhoneUtil {

    /**
     * 有效的11位手机号码：1开头，第二位3-9
     */
    public static boolean isMobileNO(String mobiles) {
        // matches needs the whole string to fit, so spaces or a +86 prefix make it fail.
        return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
    }
}
