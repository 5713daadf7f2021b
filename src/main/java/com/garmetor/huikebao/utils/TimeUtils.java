package com.garmetor.huikebao.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats durations and timestamps as strings. SimpleDateFormat is not thread-safe, so each method
 * builds its own formatter.
 */
public class TimeUtils {

	/**
	 * Gives "mm:ss" with minutes not capped at 60. For example, 125000 ms gives "02:05" and
	 * 3700000 ms gives "61:40".
	 */
	public static String long2String(long msTime) {
		int seconds = (int) (msTime / 1000);
		int minSeconds = seconds / 60;
		int seconde = seconds % 60;

		String second = null;
		if (minSeconds < 10) {
			if (seconde < 10) {
				second = "0" + minSeconds + ":" + "0" + seconde;
			} else {
				second = "0" + minSeconds + ":" + seconde;
			}
		} else {
			if (seconde < 10) {
				second = minSeconds + ":" + "0" + seconde;
			} else {
				second = minSeconds + ":" + seconde;
			}
		}
		return second;

	}
	
	public static String getCurrentTime(){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
		return sdf.format(System.currentTimeMillis());
	}
	
	/**
	 * Day and hour appear only when non-zero; minutes and seconds are always two digits. For
	 * example, 90061000 ms gives "1天1小时01分01秒" and 61000 ms gives "01分01秒".
	 */
	public static String timeString(long time) {
		String timeString = "";
        int ms = (int) (time / 1000);
        int secondInDay=86400;
        int hourInDay=3600;
        int minInDay=60;
        int nd = 1 * secondInDay;//一天的秒数
        int nh = 1 * hourInDay;//一小时的秒数
        int nm = 1 * minInDay;//一分钟的秒数
        int day = ms / nd;
        int hour = (ms - day * nd) / nh;
        int min = (ms - day * nd - hour * 60 * 60) / nm;
        int second = (ms - day * nd - hour * nh - min * nm);
        
        if (day > 0) {
           timeString += day + "天";
       }
       if (hour > 0) {
           timeString += hour + "小时";
       }
       if (min > 9) {
           timeString += min + "分";
       } else {
    	   timeString += "0" + min + "分";
       }
       
       if (second > 9) {
           timeString += second + "秒";
       } else {
    	   timeString += "0" + second + "秒";
       }
       
       return timeString;
    }
	
	/**
	 * Returns the parsed time minus now in ms: positive if in the future, negative if past.
	 * Returns -1 for null or unparseable input.
	 */
	public static long getIntervalTimeForNow(String oldTimeStr) {
		long in = -1;
		if (oldTimeStr != null) {
			SimpleDateFormat simpleFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = null;
			try {
				date = simpleFmt.parse(oldTimeStr);
			} catch (ParseException e) {
				e.printStackTrace();
				return in;
			}
			Date newDate = new Date();
			in = date.getTime() - newDate.getTime();
		}
		return in;
	}

}
