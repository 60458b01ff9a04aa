/*
 * Static helpers that turn dates and second counts into display strings: whole days from today to
 * a parsed date, mm:ss and HH:mm:ss durations, MM-dd HH:mm timestamps, and yyyy-MM-dd dates
 * shifted by some days. Each call builds its own SimpleDateFormat, so no formatter is shared
 * between calls or threads, and all of them use the default time zone and locale.
 */
package com.gardenia.eduol.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */

public class DateTimeUtils {

    // 计算一个日期距离当前有多少天
    public static long daysBetween(String formatType, String dateString) {
        // Both the parsed date and now are cut to local midnight before subtracting, so the time
        // of day never changes the count: a date three days ahead gives 3, while today, any past
        // date, or a string that fails to parse gives 0.
        long daysBetween = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat(formatType);
            Date date = format.parse(dateString);
            Date date1 = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            long time1 = cal.getTimeInMillis();
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date);
            cal1.set(Calendar.HOUR_OF_DAY, 0);
            cal1.set(Calendar.MINUTE, 0);
            cal1.set(Calendar.SECOND, 0);
            cal1.set(Calendar.MILLISECOND, 0);
            long time2 = cal1.getTimeInMillis();
            long gapTime = time2 - time1;
            long diff = gapTime / (1000 * 3600 * 24);
            daysBetween = diff > 0 ? (time2 - time1) / (1000 * 3600 * 24) : 0;
        } catch (Throwable e) {
            daysBetween = 0;
        }
        return daysBetween;
    }

    // 获取形式为mm:ss的时间字符串
    public static String formatSecondsString(String seconds) {
        // A non-numeric string throws NumberFormatException before the negative check. The seconds
        // become an instant whose minute and second fields are printed, so hours are not shown: in
        // a zone offset by whole hours, 125 gives 02:05.
        long secondsValue = Long.parseLong(seconds);
        if (secondsValue < 0) {
            return "";
        }
        Date date = new Date(secondsValue * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        return sdf.format(date);
    }

    /**
     * Same output as formatSecondsString, but the count arrives as a long.
     */
    public static String formatSeconds(long seconds) {
        if (seconds < 0) {
            return "";
        }
        Date date = new Date(seconds * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        return sdf.format(date);
    }

    // 获取形式为??:??:??的时间字符串
    public static String formatHms(int seconds) {
        // Each field under 10 gets a literal 0 before its %d, so 3725 splits into 1, 2 and 5 and
        // prints 01:02:05; hours have no cap, so 36000 prints 10:00:00.
        int hour = seconds / 3600;
        int minute = (seconds % 3600) / 60;
        int second = seconds % 60;
        String fmtStr = (hour < 10 ? "0" + "%d" : "%d") + ":" + (minute < 10 ? "0" + "%d" : "%d") + ":" + (second < 10 ? "0" + "%d" : "%d");
        return String.format(fmtStr, hour, minute, second);
    }

    public static String formatHmsFromString(String secondsString) {
        if (TextUtils.isEmpty(secondsString)) {
            return null;
        }
        int seconds = 0;
        // Text after the first dot is dropped before parsing, so "90.7" becomes 90 and prints
        // 00:01:30.
        if (secondsString.contains(".")) {
            secondsString = secondsString.substring(0, secondsString.indexOf("."));
        }
        seconds = Integer.valueOf(secondsString);
        return formatHms(seconds);
    }

    // 获取形如08-01 23:01格式的时间字符串
    public static String formatDateTime(long milis) {
        if (milis < 0) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        // milis is epoch milliseconds; the substring covers the whole string and returns it
        // unchanged.
        String timeString = sdf.format(milis);
        return timeString.substring(0, timeString.length());
    }

    public static String formatDateTimeFromSeconds(String seconds) {
        long secondsValue = Long.parseLong(seconds);
        return formatDateTime(secondsValue * 1000);
    }

    /**
     * An oldDate that does not parse returns null, otherwise the result is
     * oldDate plus diff days in yyyy-MM-dd.
     */
    public static String shiftDate(int diff, String oldDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date old = format.parse(oldDate);
            Calendar c = Calendar.getInstance();
            c.setTime(old);
            // Calendar.add carries across month and year ends, so one day after a month's last day
            // is the first of the next month.
            c.add(Calendar.DATE, diff);
            return format.format(c.getTime());
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return null;
    }


    public static String getDateOffset(int diff) {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        String nowDate = format.format(date);
        Calendar c = Calendar.getInstance();
        // The calendar starts at the current moment, so diff 0 gives today and -1 gives yesterday.
        c.add(Calendar.DATE, diff);
        return format.format(c.getTime());
    }

}
