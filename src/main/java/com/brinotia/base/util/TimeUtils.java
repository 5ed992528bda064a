/*
 * Date helpers built on a new SimpleDateFormat per call and on Calendar, both in the default time
 * zone and locale. The fixed-pattern formatters and parsers all delegate to the two-argument
 * formatDate and parseDate. isToday and isValidToday reduce to isSameDay, comparing calendar days.
 * isHoursPassed and isDaysPassed reduce to isTimeOut, counting whole elapsed hours. formatDuration
 * turns seconds into a clock-style string.
 */
package com.brinotia.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    public static String formatDate(Date date, String pattern) {
        // A new formatter per call means no formatter instance is shared between threads.
        SimpleDateFormat df =new SimpleDateFormat(pattern);
        return df.format(date);
    }

    public static Date parseDate(final String dateStr,String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            // On ParseException the trace is printed and null is returned. DateFormat.parse also
            // accepts text that only starts with a match.
            date = format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String formatDate(Date date) {
        return formatDate(date,"yyyy-MM-dd");
    }

    public static Date parseDate(final String dateStr) {
        return parseDate(dateStr, "yyyy-MM-dd");
    }

    public static String formatDateTime(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static Date parseDateTime(final String dateTimeStr) {
        return parseDate(dateTimeStr, "yyyy-MM-dd HH:mm:ss");
    }

    public static Date getDateDaysAgo(int daysAgo) {
        Calendar date = Calendar.getInstance();
        // Subtracts the days, then round-trips through "yyyy-MM-dd" to drop the time of day,
        // giving local midnight. 0 yields today's midnight, and a negative count moves into the
        // future.
        date.add(Calendar.DATE, -daysAgo);
        String str_date = TimeUtils.formatDate(date.getTime());
        return TimeUtils.parseDate(str_date);
    }

    public static String formatChineseDate(long timeStamp) {
        // The escaped characters are literal text between the year, month and day fields, followed
        // directly by HH:mm with no space. DateFormat.format accepts the long as a Number.
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy\u5E74MM\u6708dd\u65E5HH:mm");
        return formatter.format(timeStamp);
    }

    public static boolean isToday(long timeStamp) {
        long timeNow = System.currentTimeMillis();
        Date dateA = new Date(timeStamp);
        Date dateB = new Date(timeNow);
        return isSameDay(dateA, dateB);
    }

    /**
     * 是否是同一天
     */
    public static boolean isSameDay(Date dateA, Date dateB) {
        // If either date is null, the result is false.
        boolean isSameDay = false;
        if(dateA != null && dateB != null) {
            Calendar calDateA = Calendar.getInstance();
            calDateA.setTime(dateA);

            Calendar calDateB = Calendar.getInstance();
            calDateB.setTime(dateB);
            Logger.debug("isSameDay nowCalendar date: "+calDateB.get(Calendar.DAY_OF_MONTH));
            Logger.debug("isSameDay dateCalendar date: "+calDateA.get(Calendar.DAY_OF_MONTH));
            // Year, month and day are compared in the default time zone, so 00:05 and 23:50 on the
            // same day match, while 23:59 and 00:01 the next day do not.
            isSameDay = calDateB.get(Calendar.YEAR) == calDateA.get(Calendar.YEAR) &&
                    calDateB.get(Calendar.MONTH) == calDateA.get(Calendar.MONTH) &&
                    calDateB.get(Calendar.DAY_OF_MONTH) == calDateA.get(Calendar.DAY_OF_MONTH);
        }
        return isSameDay;
    }

    /**
     * 判断指定的毫秒数是否超时
     */
    public static boolean isTimeOut(long timeLast, int maxDelayHours) {
        long timeNow = System.currentTimeMillis();
        Date dateA = new Date(timeLast);
        Date dateB = new Date(timeNow);
        long timeA = dateA.getTime();
        long timeB = dateB.getTime();
        // Integer division truncates to whole hours: 2 h 59 min counts as 2. With maxDelayHours 2
        // that is not timed out, but 3 h is. A timeLast in the future gives a negative count and
        // false.
        int timeHours = (int) ((timeB - timeA) / 1000 / 60 / 60);
        Logger.debug("isTimeOut timeHours=" + timeHours + " maxDelayHours=" + maxDelayHours
                + " timeNow=" + timeB + " timeLast=" + timeA);
        return timeHours > maxDelayHours;
    }

    public static boolean isHoursPassed(long timeLast, int hours) {
        return isTimeOut(timeLast, hours);
    }

    /**
     * 是否已超过指定天数（老用户）
     */
    public static boolean isDaysPassed(long timeLast, int days) {
        // Days become hours, so with days = 1 the result turns true only once 25 whole hours have
        // passed.
        return isTimeOut(timeLast, days * 24);
    }

    /**
     * 缓存按天有效：时间仍在今天之内
     */
    public static boolean isValidToday(long timeLast) {
        // Validity follows the calendar day, not 24 hours: a time stored at 23:59 is no longer
        // valid one minute later.
        return isToday(timeLast);
    }

    /**
     * 格式化时间，00:00 ,返回格式化后的字符串
     *
     * @param second 秒数
     */
    public static String formatDuration(long second) {
        String result = "";
        // Zero or a negative count gives "00:00". Below 3600 the result is MM:SS, so 75 gives
        // "01:15". From 3600 up it is H:MM:SS with unpadded hours, so 3725 gives "1:02:05".
        if (second <= 0) {
            result = "00:00";
        } else if (second >= 3600) {
            result = (second / 3600) + "";
            // 不足一小时的剩余秒数
            int tempS = (int) (second % 3600);
            if (tempS / 60 < 10) {
                result = result + ":0" + (tempS / 60);
            } else {
                result = result + ":" + (tempS / 60);
            }
            tempS = tempS % 60;
            if (tempS < 10) {
                result = result + ":0" + tempS;
            } else {
                result = result + ":" + tempS;
            }
            result = result + "";
        } else {
            // The cast applies before the division; second is below 3600 here, so it fits in an
            // int.
            int minPart = (int) second / 60;
            if (minPart < 10) {
                result = "0" + minPart;
            } else {
                result = "" + minPart;
            }
            int secondPart = (int) second % 60;
            if (secondPart < 10) {
                result = result + ":0" + secondPart;
            } else {
                result = result + ":" + secondPart;
            }
            result = result + "";
        }

        return result;
    }

}
