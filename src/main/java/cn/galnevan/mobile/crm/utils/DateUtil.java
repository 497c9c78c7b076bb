/*
 * Formats dates for display with patterns fixed to the China locale and the default time zone;
 * each call builds its own SimpleDateFormat, so no formatter is shared between threads. Empty
 * input gives "" except in getYearDate, which returns null.
 */
package cn.galnevan.mobile.crm.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil
{
	public static String getDate(Date date)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		String datetime = "";
		if (date != null)
		{
			datetime = formatter.format(date);
		}
		return datetime;
	}

	public static String getDate(long date)
	{
		String datetime = "";
		// Zero and negative millisecond values count as no date, so the epoch itself and earlier
		// instants print as an empty string.
		if (date > 0)
		{
			Date d = new Date(date);
			SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
			datetime = formatter.format(d);
		}
		return datetime;
	}
	
	public static String getAllDate(long date)
	{
		String datetime = "";
		if (date > 0)
		{
			Date d = new Date(date);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
			datetime = formatter.format(d);
		}
		return datetime;
	}
	
	public static String getYearDate(Date date)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String datetime = null;
		if (date != null)
		{
			datetime = formatter.format(date);
		}
		return datetime;
	}
	
	/**
	 * 取得当前日期
	 * 
	 * @return yyyy-MM-d
	 */
	public static String getNowDate()
	{
		Calendar calendar = java.util.Calendar.getInstance();
		// Calendar.MONTH counts from 0, so January reads 0 and becomes 1 before padding to "01".
		int monthNumber = calendar.get(Calendar.MONTH) + 1;
		String DateString = "";
		String monthString = "";
		if (monthNumber > 9)
		{
			monthString = String.valueOf(monthNumber);
		} else
		{
			monthString = "0" + String.valueOf(monthNumber);
		}
		// Only the month is padded: month 3 and day 5 give "-03-5", matching the yyyy-MM-d form in
		// the doc comment.
		DateString = new StringBuilder(String.valueOf(calendar.get(Calendar.YEAR))).append("-").append(monthString)
				.append("-").append(calendar.get(Calendar.DAY_OF_MONTH)).toString();
		return DateString;
	}
}
