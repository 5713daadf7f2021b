package com.garmetor.huikebao.utils;

/**
 * 首页日历的规则
 */
public class CalendarTypeUtil {
}
