/*
 * Converts between epoch milliseconds, Date objects, second counts and display strings, and also
 * gives the minute gap from the current clock and the current AM/PM flag. All methods are static
 * and independent, so no call order is needed. Most formatters build a new SimpleDateFormat on
 * each call. formatDate instead reuses the one shared static instance, so its pattern is fixed to
 * year-month-day.
 */
package com.braronia.huicar.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateTimeUtil {

	private DateTimeUtil() {
	}

	private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * @method 秒计时器转转时分秒
     * @param number
     * @return java.lang.String
     */
    public static String getStrFromNumric(long number){
        // Zero or negative input returns this two-field value with no hour part.
        String result = "00:00";
        if (number > 0) {
            result = "";
            // The hour field appears only from 3600 seconds up, so the output is "MM:SS" under an
            // hour and "HH:MM:SS" above it. For example, 3725 gives "01:", then the remainder 125
            // gives "02:", then 125 % 60 gives "05", for "01:02:05".
            if (number >= 3600) {
                int iHour = (int) number / 3600;
                // Hours above 9 are not padded or capped, so 100 hours prints as "100:".
                if(iHour > 9){
                    result += iHour + ":";
                }else{
                    result += "0" + iHour + ":";
                }
            }

            // Drops whole hours so that minutes and seconds come from the remainder only.
            number = number % 3600;
            if (number >= 60) {
                int iMin = (int) (number / 60);
                if(iMin > 9){
                    result += iMin + ":";
                }else{
                    result += "0" + iMin + ":";
                }
            }else{
                result += "00:";
            }

            int iSec = (int) (number % 60);
            if(iSec > 9){
                result += iSec;
            }else{
                result += "0" + iSec;
            }
        }

        return result;
    }
	
	/** 格式化Date to string
	 * @param timeInMills
	 * @return
	 */
	public static String formatDate(long timeInMills){
		// Uses the shared "yyyy-MM-dd" formatter in the default time zone, so the time of day is
		// discarded.
		return format.format(new Date(timeInMills));
	}
	
	/**
	 * 将date转化为string类型
	 *
	 */
	public static String dateFormatDate(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(date);
	}
	
	/**
	 * 将date转化为string类型 时分格式给乘客
	 *
	 */
	public static String dateFomatForPassenger(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return formatter.format(date);
	}
	
	/**
	 * 将date转化为string类型 时分格式给司机
	 *
	 */
	public static String dateFomatForDriver(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		return formatter.format(date);
	}

	/**
	 * 将date转化为string类型 时分秒格式给司机
	 *
	 */
	public static String dateFomatForDriverToSer(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		return formatter.format(date);
	}

	
	/**
	 * A null dateTimeInMills throws NullPointerException when it is unboxed for new Date.
	 */
	public static String formatWithParten(Long dateTimeInMills, String parten) {
		SimpleDateFormat format = new SimpleDateFormat(parten);
		return format.format(new Date(dateTimeInMills));
	}

	
	
	/** 计算long类型时间跟当前系统时间的差距分钟差（>0 之前；<0 之后）
	 * @param timeInMills
	 * @return
	 */
	public static long calcDistanceOfTimeWithCurrentSystemTime(long timeInMills) {
		// Integer division truncates toward zero. A time 90 seconds ago gives 1, and one 90
		// seconds ahead gives -1, not -2.
		long diffMinus = (System.currentTimeMillis() - timeInMills)
				/ (1000 * 60);
		return diffMinus;
	}
	
	
	/**
	 * 获取上下午标识
	 * @return 0 - AM ; 1 - PM
	 * Calendar.AM_PM 库函数
	 */
	public static int getAMorPM(){
		// A new calendar holds the current instant in the default time zone.
		GregorianCalendar gc = new GregorianCalendar();
		return gc.get(Calendar.AM_PM);  // 0 上午
	}

    /**
     * 格式化时间 用户友好,传入yyyy-MM-dd hh:mm:ss格式时间返回格式化后时间
     * @return
     */
    public static String formatDataFriendly(String dateWithyyyyMMddhhmmss) {

        // The input needs exactly a space between date and time. The result keeps month, day, hour
        // and minute with their leading zeros, and drops the year and seconds. Input without a
        // space throws ArrayIndexOutOfBoundsException.
        String[] dateAndTime = dateWithyyyyMMddhhmmss.split(" ");
        String[] date = dateAndTime[0].split("-");
        String[] time = dateAndTime[1].split(":");
        return date[1] + "月" + date[2] + "日 " + time[0] + ":" + time[1];
    }
}
