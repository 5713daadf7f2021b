/*
 * Treats null, blank and the text "null" in any case as having no value. For example, " NULL "
 * gives false.
 */
package com.garmetor.huikebao.utils;

/**
 * 判断字符串是否有值
 */
public class JudgeValueUtil {

    /**
     * null、空白和JSON的"null"都算没有值
     */
    public static boolean isTrue(String s) {
        return s != null && !s.trim().isEmpty() && !"null".equalsIgnoreCase(s.trim());
    }
}
