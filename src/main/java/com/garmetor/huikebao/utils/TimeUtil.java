/*
 * Parses server dates and uses them to decide expiry, days remaining, display text and whether an
 * item is new. All public methods go through parse, which accepts a date with time or a date alone
 * and returns null for anything else. Each caller then handles null its own way: false, "" or the
 * original text.
 */
package com.garmetor.huikebao.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 优惠券、商品的日期判断和显示。接口的日期为"yyyy-MM-dd"或"yyyy-MM-dd HH:mm:ss"
 */
public class TimeUtil {

    /**
     * One day in milliseconds. The L suffix makes the product a long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * 领到后几天内算"新到"
     */
    private static final int NEW_DAYS = 3;

    /**
     * 还没过期：只有日期时当天都有效
     */
    public static boolean isTrueDate(String endTime) {
        Date end = parse(endTime);
        if (end == null) {
            return false;
        }
        // A string of 10 characters or fewer has no time part, so its end moves to the following
        // midnight. A time given with the date is used as it is.
        long endMillis = endTime.trim().length() <= 10 ? end.getTime() + DAY : end.getTime();
        return System.currentTimeMillis() < endMillis;
    }

    /**
     * 剩余天数(含结束当天)，从今天和开始日期中较晚的一天算起，例如今天到期为"剩余1天"
     */
    public static String changeTime(String startTime, String endTime) {
        Date start = parse(startTime);
        Date end = parse(endTime);
        if (end == null) {
            return "";
        }
        // Counting starts at today's midnight, or at the start date's midnight if that is later,
        // so an item that hasn't started yet shows its full length.
        long from = startOfDay(new Date());
        if (start != null) {
            from = Math.max(from, startOfDay(start));
        }
        // Rounding absorbs days that aren't exactly DAY long, such as around a daylight-saving
        // change. Ending today gives 0 + 1 = 1 day, and ending yesterday gives -1 + 1 = 0, which
        // shows "已过期".
        long days = Math.round((startOfDay(end) - from) / (double) DAY) + 1;
        return days > 0 ? "剩余" + days + "天" : "已过期";
    }

    /**
     * 有效期，例如"2024.01.01 - 2024.12.31"
     */
    public static String fomartDate(String startTime, String endTime) {
        return fomartOneDate("yyyy.MM.dd", startTime) + " - " + fomartOneDate("yyyy.MM.dd", endTime);
    }

    /**
     * 按pattern重排日期，认不出的原样返回
     */
    public static String fomartOneDate(String pattern, String time) {
        Date date = parse(time);
        // A null time also comes back as null, because parse rejects it.
        return date == null ? time : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 领取时间在NEW_DAYS天内
     */
    public static boolean isNewDao(String tradeTime) {
        Date trade = parse(tradeTime);
        // 3 * DAY is 259,200,000 ms counted from the exact moment received, not from midnight.
        return trade != null && System.currentTimeMillis() - trade.getTime() < NEW_DAYS * DAY;
    }

    private static Date parse(String time) {
        // Empty, blank and "null" inputs give null before any pattern is tried.
        if (!JudgeValueUtil.isTrue(time)) {
            return null;
        }
        // The pattern with time goes first: parse(String) doesn't need to consume the whole input,
        // so the date-only pattern would accept a full timestamp and drop its time. A date alone
        // fails the first pattern and matches the second.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim());
            } catch (ParseException e) {
                // 换下一种格式
            }
        }
        return null;
    }

    /**
     * Returns midnight of the date's day in the default time zone, so differences between such
     * values count whole calendar days.
     */
    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
