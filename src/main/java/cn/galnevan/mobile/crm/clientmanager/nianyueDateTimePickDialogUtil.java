/*
 * Builds a year-and-month picker dialog that writes the chosen month into a Button and broadcasts
 * it. dateTimePicKDialog inflates common_datetime, hides the day column, seeds the picker through
 * init and shows an AlertDialog whose title follows the selection. This object is the picker's
 * change listener, and onDateChanged keeps dateTime and the title in yyyy-MM form. On the positive
 * button, the choice is checked against an optional bound month in the direction set by
 * smallorbig, then set on the button and sent as an "Intent.action.update" broadcast.
 * getCalendarByInintData and spliteString parse an initial 年/月/日 string.
 */
package cn.galnevan.mobile.crm.clientmanager;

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

public class nianyueDateTimePickDialogUtil implements DatePicker.OnDateChangedListener,
        TimePicker.OnTimeChangedListener {

    /**
     * Picker from common_datetime, shared by init, onDateChanged and the positive button handler.
     */
    private DatePicker datePicker;
    private AlertDialog ad;
    /**
     * Selected month as yyyy-MM, rewritten by onDateChanged on each picker change and read by the
     * positive button.
     */
    private String dateTime;
    /**
     * Initial value in the 年/月/日 form; when empty, init replaces it with today in that form, and
     * it becomes the first dialog title.
     */
    private String initDateTime;
    private Activity activity;
    /**
     * Bound month, given as viewId in the four-argument constructor; empty means no bound.
     */
    private String timeflag = "";
    /**
     * true: the chosen month must not be after the bound; false: it must not be before it.
     */
    private boolean smallorbig = true;

    /**
     * 日期时间弹出选择框构造函数
     * 
     * @param activity
     *            ：调用的父activity
     * @param initDateTime
     *            初始日期时间值，作为弹出窗口的标题和日期时间初始值
     */
    public nianyueDateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;

    }

    /**
     * Takes the bound month as viewId and the direction of the check as dageorxiao.
     */
    public nianyueDateTimePickDialogUtil(Activity activity, String initDateTime,
            String viewId, boolean dageorxiao) {
        this.activity = activity;
        this.initDateTime = initDateTime;
        timeflag = viewId;
        smallorbig = dageorxiao;
    }

    public void init(DatePicker datePicker) {
        // Seeds the picker from initDateTime, or from today when it is null or empty, and
        // registers this object as its change listener.
        Calendar calendar = Calendar.getInstance();
        if (initDateTime == null || "".equals(initDateTime)) {
            initDateTime =
                    calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1)
                            + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日 ";
        } else {
            // A non-empty value must follow the 年/月/日 form read by getCalendarByInintData.
            calendar = getCalendarByInintData(initDateTime);
        }
        datePicker.init(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
    }

    private DatePicker findDatePicker(ViewGroup group) {
        // Depth-first search through nested ViewGroups for the first DatePicker; returns null when
        // group is null or none is found.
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
        // Builds, shows and returns the dialog; the button passed in receives the chosen month,
        // and its id selects the broadcast's id extra.
        LinearLayout dateTimeLayout =
                (LinearLayout) activity.getLayoutInflater().inflate(
                        R.layout.common_datetime, null);
        // The day column is reached by fixed child indexes (first child, its first child, then the
        // third child), so hiding it depends on DatePicker's internal view nesting.
        datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
        // 隐藏日选择列，只选年月
        if (datePicker != null) {
            ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2)
                    .setVisibility(View.GONE);
        }
        init(datePicker);
        // The title starts as initDateTime and switches to yyyy-MM once onDateChanged runs after
        // show().
        ad = new AlertDialog.Builder(activity).setTitle(initDateTime).setView(dateTimeLayout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        datePicker.clearFocus();
                        // Both branches cut dateTime and timeflag to their first two "-" parts and
                        // compare them as yyyy-MM. A non-empty timeflag must contain at least one
                        // "-"; an empty timeflag sets no bound. It is
                        // overwritten with the cut value, so later presses compare against
                        // year-month only.
                        if (smallorbig) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");

                            try {
                                String[] starray = dateTime.split("-");
                                dateTime = starray[0] + "-" + starray[1];
                                if (timeflag.length() > 0) {
                                    String[] endarray = timeflag.split("-");
                                    timeflag = endarray[0] + "-" + endarray[1];
                                }
                                Date startdate = format.parse(dateTime);
                                Date enddate =
                                        format.parse(timeflag.length() > 0 ? timeflag : dateTime);
                                // Example: with chosen month 3 and bound month 5 of the same year,
                                // start is before end, so the month is accepted; month 6 would
                                // show the must-be-earlier toast instead.
                                if (startdate.getTime() <= enddate.getTime()) {
                                    inputDate.setText(dateTime);
                                    Intent intentNum =
                                            new Intent("Intent.action.update");
                                    // Button id 100 sends id "100" and any other id sends "101",
                                    // together with the yyyy-MM value as time.
                                    if (inputDate.getId() == 100) {
                                        intentNum.putExtra("id", "100");
                                    } else {
                                        intentNum.putExtra("id", "101");
                                    }
                                    intentNum.putExtra("time", dateTime);
                                    activity.sendBroadcast(intentNum);
                                } else {
                                    Toast.makeText(activity,
                                            "选择时间必须早于" + timeflag, Toast.LENGTH_LONG)
                                            .show();
                                }
                            } catch (ParseException e) {
                                
                                // A bound without a parseable yyyy-MM prefix ends here, with
                                // nothing set or broadcast.
                                e.printStackTrace();
                            }
                        } else {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");

                            try {
                                String[] starray = dateTime.split("-");
                                dateTime = starray[0] + "-" + starray[1];
                                if (timeflag.length() > 0) {
                                    String[] endarray = timeflag.split("-");
                                    timeflag = endarray[0] + "-" + endarray[1];
                                }
                                Date startdate = format.parse(dateTime);
                                Date enddate =
                                        format.parse(timeflag.length() > 0 ? timeflag : dateTime);
                                // Mirror of the check above: accepted when the chosen month equals
                                // or follows the bound.
                                if (startdate.getTime() >= enddate.getTime()) {
                                    inputDate.setText(dateTime);
                                    Intent intentNum =
                                            new Intent("Intent.action.update");
                                    if (inputDate.getId() == 100) {
                                        intentNum.putExtra("id", "100");
                                    } else {
                                        intentNum.putExtra("id", "101");
                                    }
                                    intentNum.putExtra("time", dateTime);
                                    activity.sendBroadcast(intentNum);
                                } else {
                                    Toast.makeText(activity,
                                            "选择时间必须晚于" + timeflag, Toast.LENGTH_LONG)
                                            .show();
                                }
                            } catch (ParseException e) {
                                
                                e.printStackTrace();
                            }
                        }

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    // Cancel only closes the dialog; the button text and the bound are left as
                    // they are.
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).show();

        // Runs once after show() so dateTime and the title hold the picker's starting month; it
        // has to follow the assignment of ad, because onDateChanged calls ad.setTitle.
        onDateChanged(null, 0, 0, 0);
        return ad;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Treated like a date change, so the current picker values are read again.
        onDateChanged(null, 0, 0, 0);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(), datePicker.getMonth(),
                datePicker.getDayOfMonth());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        dateTime = sdf.format(calendar.getTime());
        ad.setTitle(dateTime);
    }

    /**
     * 将初始日期时间拆分成年 月 日,并赋值给calendar
     * 
     * @param initDateTime
     *            初始日期时间值 字符串型
     * @return Calendar
     */
    private Calendar getCalendarByInintData(String initDateTime) {
        // Splits at the first 日, then 年, then 月: the text before 日 is the date, the text before 年
        // the year, and the text between 年 and 月 the month, so month text 3 becomes Calendar month
        // 2. A missing marker yields an empty part, and Integer.valueOf then throws
        // NumberFormatException.
        Calendar calendar = Calendar.getInstance();
        String date = spliteString(initDateTime, "日", "index", "front"); // 日期
        spliteString(initDateTime, "日", "index", "back"); // 时间

        String yearStr = spliteString(date, "年", "index", "front"); // 年份
        String monthAndDay = spliteString(date, "年", "index", "back"); // 月日

        String monthStr = spliteString(monthAndDay, "月", "index", "front"); // 月
        String dayStr = spliteString(monthAndDay, "月", "index", "back"); // 日

        int currentYear = Integer.valueOf(yearStr.trim()).intValue();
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
     * @param frontOrBack
     * @return
     */
    public static String spliteString(String srcStr, String pattern, String indexOrLast,
            String frontOrBack) {
        // "index" in any case matches the first occurrence and anything else the last; "front"
        // returns the text before the match and anything else the text from one character past it.
        // If the pattern is not found, the result is "". Example: "ab年cd" split at 年 gives "ab"
        // for front and "cd" for back; the one-character skip fits the single-character patterns
        // used here.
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
            if (loc != -1)
                result = srcStr.substring(loc + 1, srcStr.length()); // 截取子串
        }
        return result;
    }

}
