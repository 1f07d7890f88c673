/*
 * Turns a past time into a relative label for display, and falls back to a month-day-time date
 * after one day.
 */
package com.quararex.thunder.xinbo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * @description 显示时间utils
 *
 */
public final class ShowTimeUtils {

	/**
	 * 传入时间秒 转显示
	 * @param publishtime
	 * @return
	 */
	public static String getTimeStr(long publishtime){
		// Gives the seconds elapsed: a time posted 150 s ago yields 150, which lands in the
		// minutes branch as 150/60 = 2 minutes.
		long time = System.currentTimeMillis()/1000 -publishtime;
		String strTime = "";
		if(time < 60){
			strTime = "刚刚";
		}else if(time < 3600){
			strTime = time/60+"分钟之前";
		}else if (time < 24*3600) {
			strTime = time/(3600)+"小时之前";
		}else {
			Date date = new Date(publishtime*1000);
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
			strTime = sdf.format(date);
		}
		return strTime;
	} 
	/**
	 * 传入时间字符串
	 * @param time
	 * @return
	 */
	public static String getTimeStr(String time){
		// Date.parse yields milliseconds, so dividing by 1000 gives the seconds that the other
		// overload expects.
		return getTimeStr(Date.parse(time)/1000);
	}
	
	
}
