/*
 * Formats durations and timestamps as text and measures how far a "yyyy-MM-dd HH:mm:ss" time lies
 * from now. The methods are static, share no state and build their own SimpleDateFormat on each
 * call.
 */
package com.garmetor.huikebao.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	/**
	 * Renders milliseconds as minutes:seconds, both padded to two digits, and never wraps minutes
	 * into hours; e.g. 125000 ms gives 125 s, then 2 min 5 s, then "02:05".
	 */
	public static String long2String(long msTime) {
		int seconds = (int) (msTime / 1000);
		int minutes = seconds / 60;
		int second = seconds % 60;

		String result = null;
		if (minutes < 10) {
			if (second < 10) {
				result = "0" + minutes + ":" + "0" + second;
			} else {
				result = "0" + minutes + ":" + second;
			}
		} else {
			if (second < 10) {
				result = minutes + ":" + "0" + second;
			} else {
				result = minutes + ":" + second;
			}
		}
		return result;

	}
	
	public static String getCurrentTime(){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
		return sdf.format(System.currentTimeMillis());
	}
	
	/**
	 * Day and hour parts appear only when non-zero, while minutes and seconds always appear padded
	 * to two digits; e.g. 90061000 ms gives 90061 s = 1 day, 1 hour, 1 minute, 1 second,
	 * "1天1小时01分01秒".
	 */
	public static String timeString(long time) {
		String timeString = "";
        int seconds = (int) (time / 1000);
        int nd = 86400;//一天的秒数
        int nh = 3600;//一小时的秒数
        int nm = 60;//一分钟的秒数
        int day = seconds / nd;
        int hour = (seconds - day * nd) / nh;
        int min = (seconds - day * nd - hour * nh) / nm;
        int second = (seconds - day * nd - hour * nh - min * nm);
        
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
	 * Returns the parsed time minus the current time in milliseconds, so past times give negative
	 * values; returns -1 when the string is null or fails to parse.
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
