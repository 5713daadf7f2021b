/*
 * Maps the sex and calendar-type labels shown on screen to the codes the server expects. A null or
 * unknown label falls back to "" or "1".
 */
package com.garmetor.huikebao.utils;

/**
 * 把界面上的文字换成接口的编码
 */
public class CommonUtil {

    /**
     * 男 = "1"，女 = "2"，未选为""
     */
    public static String convertSex(String sex) {
        if ("男".equals(sex)) {
            return "1";
        } else if ("女".equals(sex)) {
            return "2";
        }
        return "";
    }

    /**
     * 农历 = "2"，其余(公历) = "1"
     */
    public static String covertCalendarType(String type) {
        return "农历".equals(type) ? "2" : "1";
    }
}
