/*
 * Shows a month-and-year picker dialog that writes the chosen month as yyyy-MM onto a Button and
 * broadcasts it. dateTimePicKDialog inflates the layout, hides the day column, seeds the picker
 * through init from initDateTime or today, then shows the dialog. Every picker change runs
 * onDateChanged, which rewrites the shared dateTime field and the title. On confirm, the chosen
 * month is checked against the optional timeflag boundary, before or after depending on
 * smallorbig. Only a passing month reaches the Button and the "Intent.action.update" broadcast.
 * onDateChanged needs datePicker and ad, so dateTimePicKDialog must run first.
 */
package cn.galnevan.mobile.crm.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import zb.s20151026132644538.R;

/**
 * 年月 时间选择器
 * 
 * */
public class nianyueDateTimePickDialogUtil implements DatePicker.OnDateChangedListener,
		TimePicker.OnTimeChangedListener {

	/**
	 * Assigned in dateTimePicKDialog; onDateChanged reads year, month and day from it directly.
	 */
	private DatePicker datePicker;
	private AlertDialog ad;
	private String initDateTime;
	private Activity activity;
	/**
	 * The current selection as yyyy-MM, written by onDateChanged and trimmed again on confirm.
	 */
	private String dateTime;
	// 用于比较的边界日期
	private String timeflag = "";
	// true判断开始时间小  false应该要晚于beginTime
	private boolean smallorbig = true;

	/**
	 * Without a boundary, timeflag stays empty and smallorbig stays true, so confirm accepts any
	 * month.
	 */
	public nianyueDateTimePickDialogUtil(Activity activity,
			String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;

	}

	/**
	 * The comparison uses only the first two '-'-separated parts of timeflagValue; for example, a
	 * yyyy-MM-dd value is cut to yyyy-MM.
	 */
	public nianyueDateTimePickDialogUtil(Activity activity,
			String initDateTime, String timeflagValue, boolean smallOrBig) {
		this.activity = activity;
		this.initDateTime = initDateTime;
		this.timeflag = timeflagValue;
		this.smallorbig = smallOrBig;
	}

	/**
	 * When initDateTime is empty, today's date in the 年月日 form is built only to serve as the
	 * dialog title. Otherwise the text is parsed. Calendar months are already 0-based, as
	 * DatePicker.init expects.
	 */
	public void init(DatePicker datePicker) {
		Calendar calendar = Calendar.getInstance();
		if (initDateTime == null || "".equals(initDateTime)) {
			initDateTime = calendar.get(Calendar.YEAR) + "年"
					+ (calendar.get(Calendar.MONTH) + 1) + "月"
					+ calendar.get(Calendar.DAY_OF_MONTH) + "日 ";
		} else {
			calendar = this.getCalendarByInintData(initDateTime);
		}
		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), this);
	}

	/**
	 * Depth-first search of nested ViewGroups that returns the first DatePicker found. It returns
	 * null when group is null or holds none.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	public AlertDialog dateTimePicKDialog(final Button inputDate) {
		LinearLayout dateTimeLayout = (LinearLayout) activity
				.getLayoutInflater().inflate(R.layout.common_datetime, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		if (datePicker != null) {
			// Walks the picker's internal view tree: first child, then that child's first child,
			// then index 2. The day value still exists in the picker; it is only hidden.
			ViewGroup parent = (ViewGroup) datePicker.getChildAt(0);
			ViewGroup first = (ViewGroup) parent.getChildAt(0);
			View second = first.getChildAt(2); // 隐藏日的选择框
			second.setVisibility(View.GONE);

		}
		// Runs before the builder, so initDateTime, possibly just filled with today's date, is
		// ready to be the title.
		init(datePicker);
		ad = new AlertDialog.Builder(activity)
				.setTitle(initDateTime)
				.setView(dateTimeLayout)
				.setPositiveButton("设置",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								datePicker.clearFocus();

								// True requires the chosen month to be on or before timeflag.
								// False requires it to be on or after.
								if (smallorbig) {

									SimpleDateFormat df = new SimpleDateFormat(
											"yyyy-MM");

									try {
										// 相当于dateTime传进来后被裁剪了
										String[] ary = dateTime.split("-");
										dateTime = ary[0] + "-" + ary[1];
										// An empty timeflag sets no boundary. Otherwise it must
										// contain a '-' with text after it.
										String[] ary1 = timeflag.split("-");
										if (ary1.length > 1) {
											// Overwrites the field, so later confirms compare
											// against the trimmed value.
											timeflag = ary1[0] + "-" + ary1[1];
										}
										Date dt1 = df.parse(dateTime);
										// An empty timeflag makes dt1 compare with itself, so the
										// check always passes.
										Date dt2 = "".equals(timeflag) ? dt1 : df.parse(timeflag);

										// Equal months pass. Only a chosen month strictly later
										// than the boundary is refused.
										if (dt1.getTime() <= dt2.getTime()) {
											inputDate.setText(dateTime);
											Intent intentNum = new Intent(
													"Intent.action.update");
											// A Button id of 100 sends "100"; any other id sends
											// "101".
											if (inputDate.getId() == 100) {
												intentNum.putExtra("id", "100");
											} else {
												intentNum.putExtra("id", "101");
											}
											intentNum.putExtra("time", dateTime);
											// Receivers for action "Intent.action.update" get the
											// "id" and "time" extras.
											activity.sendBroadcast(intentNum);
										} else {
											// Duration 1 equals Toast.LENGTH_LONG. The message
											// shows the trimmed boundary.
											Toast.makeText(activity,
													"选择时间必须早于" + timeflag, 1)
													.show();
										}
									} catch (ParseException e) {
										// A parse failure only logs. The Button keeps its text and
										// no broadcast is sent.
										e.printStackTrace();
									}

								} else {

									SimpleDateFormat df = new SimpleDateFormat(
											"yyyy-MM");

									try {// 相当于dateTime传进来后被裁剪了
										// Mirrors the branch above, with the comparison reversed.
										String[] ary = dateTime.split("-");
										dateTime = ary[0] + "-" + ary[1];
										String[] ary1 = timeflag.split("-");
										if (ary1.length > 1) {
											timeflag = ary1[0] + "-" + ary1[1];
										}
										Date dt1 = df.parse(dateTime);
										Date dt2 = "".equals(timeflag) ? dt1 : df.parse(timeflag);

										if (dt1.getTime() >= dt2.getTime()) {
											inputDate.setText(dateTime);
											Intent intentNum = new Intent(
													"Intent.action.update");
											if (inputDate.getId() == 100) {
												intentNum.putExtra("id", "100");
											} else {
												intentNum.putExtra("id", "101");
											}
											intentNum.putExtra("time", dateTime);
											activity.sendBroadcast(intentNum);
										} else {
											Toast.makeText(activity,
													"选择时间必须晚于" + timeflag, 1)
													.show();
										}
									} catch (ParseException e) {
										e.printStackTrace();
									}

								}

							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// Does nothing, so the dialog closes and nothing is written.
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();

		// No change event fires for the picker's starting value, so this call fills dateTime and
		// replaces the 年月日 title with yyyy-MM before the user touches anything.
		onDateChanged(null, 0, 0, 0);
		return ad;
	}


	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// Time changes are handled like date changes; the arguments are ignored.
		onDateChanged(null, 0, 0, 0);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

		// Ignores its parameters and reads datePicker directly, which is why calls with null and
		// zeros work. The day is set but dropped by the yyyy-MM format.
		Calendar calendar = Calendar.getInstance();
		calendar.set(datePicker.getYear(), datePicker.getMonth(),
				datePicker.getDayOfMonth());

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

		dateTime = sdf.format(calendar.getTime());

		ad.setTitle(dateTime);
	}

	/**
	 * Expects text in the form Y年M月D日 with optional trailing text. It splits out the text before
	 * 日, then the parts around 年 and 月. Non-numeric parts throw NumberFormatException, which is
	 * not caught here.
	 */
	private Calendar getCalendarByInintData(String initDateTime) {

		Calendar calendar = Calendar.getInstance();

		// 将初始日期时间2012年07月02日 16:45 拆分成年 月 日
		String date = spliteString(initDateTime, "日", "index", "front"); // 日期

		String time = spliteString(initDateTime, "日", "index", "back"); // 时间

		String yearStr = spliteString(date, "年", "index", "front"); // 年份

		String monthAndDay = spliteString(date, "年", "index", "back"); // 月日

		String monthStr = spliteString(monthAndDay, "月", "index", "front"); // 月

		String dayStr = spliteString(monthAndDay, "月", "index", "back"); // 日

		int currentYear = Integer.valueOf(yearStr.trim()).intValue();

		// Minus one, because Calendar months start at 0.
		int currentMonth = Integer.valueOf(monthStr.trim()).intValue() - 1;

		int currentDay = Integer.valueOf(dayStr.trim()).intValue();

		calendar.set(currentYear, currentMonth, currentDay);

		return calendar;

	}

	/**
	 * 截取子串
	 * 
	 * @param srcStr
	 *            源串
	 * @param pattern
	 *            匹配模式
	 * @param indexOrLast
	 *            "index" 取第一次出现的位置，否则取最后一次出现的位置
	 * @param frontOrBack
	 *            "front" 取匹配位置之前的部分，否则取之后的部分
	 * @return 截取的子串，未匹配时为空串
	 */
	public static String spliteString(String srcStr, String pattern,
			String indexOrLast, String frontOrBack) {
		String result = "";
		int loc = -1;
		if (indexOrLast.equalsIgnoreCase("index")) {
			loc = srcStr.indexOf(pattern); // 取得字符串第一次出现的位置
		} else {
			loc = srcStr.lastIndexOf(pattern); // 最后一个匹配串的位置
		}
		if (frontOrBack.equalsIgnoreCase("front")) {
			if (loc != -1)
				result = srcStr.substring(0, loc); // 截取子串
		} else {
			// The result starts at loc + 1, so only one character of the pattern is skipped. This
			// fits single-character patterns such as 年, 月 and 日.
			if (loc != -1)
				result = srcStr.substring(loc + 1, srcStr.length()); // 截取子串
		}
		return result;
	}
}
