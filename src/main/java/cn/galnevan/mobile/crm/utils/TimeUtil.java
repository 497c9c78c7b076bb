/*
 * Static date and time helpers that convert strings between fixed SimpleDateFormat patterns,
 * format Date or Calendar values, and map Calendar-style month and weekday numbers to labels. Most
 * converters parse with one pattern and reformat with another. On ParseException they print the
 * trace and return the input unchanged, so a caller cannot tell failure from success by the result
 * alone. A fresh formatter is built on each call and no state is shared. Patterns without a Locale
 * use the device's default locale and time zone.
 */
package cn.galnevan.mobile.crm.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * 将 yyyy-MM-dd HH:mm 格式转化成 yyyy年MM月dd日 HH:mm
     *
     * @param createTime
     */

    public static String getShowTime(String createTime) {
        // Parsing is lenient by default, so out-of-range fields roll over instead of failing, and
        // any text after the matched pattern is ignored.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        try {
            Date date = format.parse(createTime);
            format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            createTime = format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return createTime;
    }

    /**
     * 将 yyyy年MM月dd日 HH:mm 格式转化成 yyyy-MM-dd HH:mm
     *
     * @param createTime
     */

    public static String getFormatTime(String createTime) {
        DateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

        try {
            Date date = format.parse(createTime);
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            createTime = format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return createTime;
    }
    
    /**
     * 将 MM-dd 格式转化成 MM月dd日，用于生日展示
     *
     * @param time
     */

    public static String getShowBirthday(String time) {
        // The parsed Date carries a default year, which the output pattern drops, so only month
        // and day survive; an out-of-range day rolls into the next month.
        DateFormat format = new SimpleDateFormat("MM-dd");

        try {
            Date date = format.parse(time);
            format = new SimpleDateFormat("MM月dd日");
            time = format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * 将 MM月dd日 格式转化成 MM-dd
     *
     * @param time
     */

    public static String getFormatBirthday(String time) {
        DateFormat format = new SimpleDateFormat("MM月dd日");

        try {
            Date date = format.parse(time);
            format = new SimpleDateFormat("MM-dd");
            time = format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * xlist控件显示的时间格式
     *
     * @return
     */

    public static String getXListTime() {
        // Formats the current moment with an explicit Chinese locale, unlike most patterns in this
        // class.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * Input must match getDateBySDF's pattern with seconds; a failed parse leaves the result as ""
     * instead of echoing the input.
     */
    public static String getXListTime(String time) {
        String result = "";
        Date curTime = getDateBySDF(time);
        if (curTime != null) {
            result = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(curTime);
        }
        return result;
    }

    /**
     * Returns null when the string does not match the pattern.
     */
    public static Date getDateBySDF(String str) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curTime = null;

        try {
            curTime = df.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return curTime;
    }

    /**
     * 通用转换 yyyy-MM-dd HH:mm:ss -> yyyy-MM-dd HH:mm
     */

    public static String getCommonFormatTime(String time) {
        // The same shorter pattern both parses and formats. Parsing stops after the minutes, so a
        // value ending "13:45:30" loses the trailing ":30" and ends "13:45".
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = format.parse(time);
            time = format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * 将Date格式化成 yyyy年MM月dd日 格式
     */
    public static String date2String(Date date) {
        DateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        return formatter.format(date);
    }
    
    /**
     * 将Date格式化成 yyyy-MM-dd HH:mm:ss 格式
     */

    public static String date2SDFString(Date date) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(date);
    }

    /**
     * Takes a zero-based month as in Calendar.MONTH, 0 for January through 11 for December; any
     * other value gives "".
     */
    public static String intMonth2StringMonth(int intMonth) {
        String strMonth = "";
        switch (intMonth) {
            case 0:
                strMonth = "一月";
                break;
            case 1:
                strMonth = "二月";
                break;
            case 2:
                strMonth = "三月";
                break;
            case 3:
                strMonth = "四月";
                break;
            case 4:
                strMonth = "五月";
                break;
            case 5:
                strMonth = "六月";
                break;
            case 6:
                strMonth = "七月";
                break;
            case 7:
                strMonth = "八月";
                break;
            case 8:
                strMonth = "九月";
                break;
            case 9:
                strMonth = "十月";
                break;
            case 10:
                strMonth = "十一月";
                break;
            case 11:
                strMonth = "十二月";
                break;
            default:
                break;
        }
        return strMonth;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK values, 1 for Sunday through 7 for Saturday; any other value gives
     * "".
     */
    public static String intWeekDay2StringWDay(int intMonth) {
        String weekDay = "";
        switch (intMonth) {
            case 1:
                weekDay = "周日";
                break;
            case 2:
                weekDay = "周一";
                break;
            case 3:
                weekDay = "周二";
                break;
            case 4:
                weekDay = "周三";
                break;
            case 5:
                weekDay = "周四";
                break;
            case 6:
                weekDay = "周五";
                break;
            case 7:
                weekDay = "周六";
                break;
            default:
                break;
        }
        return weekDay;
    }

    /**
     * Parsing and formatting with one pattern normalizes the value; because parsing is lenient, a
     * minute of 61 becomes 01 of the next hour.
     */
    public static String dateStr2SometimeBefore(String str) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return formatter.format(formatter.parse(str));
        } catch (ParseException e) {
            e.printStackTrace();
            return str;
        }
    }

    public static Date strToDate(String style, String str) {
        Date date;
        SimpleDateFormat formatter = new SimpleDateFormat(style);
        try {
            date = formatter.parse(str);
        } catch (ParseException e) {
            // An unparsable string yields the current time, not null.
            date = new Date();
            e.printStackTrace();
        }
        return date;
    }

    /**
     * calender must be non-null; only its instant is used, and the default time zone is applied
     * rather than the calendar's own.
     */
    public static String clanderTodatetime(Calendar calender, String style) {
        return dateToStr(style, calender.getTime());
    }

    public static String dateToStr(String style, Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat(style);
        return formatter.format(date);
    }


    /**
     * 获得本地时间
     */
    public static String getCurTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(new java.util.Date());
    }


    /**
     * 获得http date获得时间字符串
     */
    public static String getCurTimeOfHttp(Date date) {
        // Formats only the clock part of the given instant in the default time zone; the day is
        // dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(date);
    }


    /**
     * 返回http时间字符串
     */
    public static String getCurTimeOfHttp(long timeMillis) {
        Date date = new Date(timeMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(date);
    }


    /**
     * 获取yyyy-MM-dd的时间形式
     */
    public static String getCurYMDDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new java.util.Date());
    }

    /**
     * 获取yyyy/MM/dd的时间形式
     */
    public static String getYMDTimeStr2(String dateStr) {
        // Null or empty input returns "" before any parsing.
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        } else {
            // Only slash-separated input parses here; dash-separated input fails and is returned
            // as given.
            DateFormat format = new SimpleDateFormat("yyyy/MM/dd");

            try {
                Date date = format.parse(dateStr);
                dateStr = format.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return dateStr;
        }
    }
    
    /**
     * 获取yyyy-MM-dd的时间形式
     */
    public static String getYMDTimeStr(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        } else {
            // Only dash-separated input parses here; slash-separated input fails and is returned
            // as given.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");

            try {
                Date date = format.parse(dateStr);
                dateStr = format.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return dateStr;
        }
    }

    /**
     * 获取yyyy/MM/dd的时间形式
     */
    public static String getYMDTimeStr(Date date) {
        DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        return formatter.format(date);
    }

    /**
     * 获取yyyy-MM-dd的时间形式
     */
    public static String getYMDTimeStr() {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(new Date());
    }

    /**
     * 返回yyyyMMddHHmmss形式的时间字符串
     */
    public static String getTimeLongStr() {
        // Fourteen digits in fixed width, so values sort in time order as plain strings.
        DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        return formatter.format(new Date());
    }


    /**
     * 是否同一天
     *
     * @param date1
     * @param date2
     * @return
     */
    public static boolean isTheSameDay(String date1, String date2) {
        // Plain string equality: the same day written in different patterns, or with different
        // time parts, compares unequal, and a null date1 throws.
        return date1.equals(date2);
    }
}
