/*
 * Shows an alert dialog whose view is a picker preset from initDateTime, and on confirm reads the
 * choice back, formats it with pattern() and checks it against a bound. Only an accepted value is
 * written to the button, the optional UIDate and an "Intent.action.update" broadcast.
 * createPicker, picked and pattern are the hooks a subclass overrides, and they must agree: picked
 * casts the view that createPicker built, and inBound parses both sides with pattern().
 */
package cn.galnevan.mobile.crm.clientmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIDate;

/**
 * 日期选择框（年月日）。选中的日期写入按钮（yyyy-MM-dd）并以 "Intent.action.update" 广播（id、time）；
 * 有界限日期 timeflag 时，smallorbig 为 true 要求不晚于它，false 要求不早于它。
 * 用法与 nianyueDateTimePickDialogUtil 相同。
 */
public class DateTimePickDialogUtil {

	protected final Activity activity;
	protected final String initDateTime;
	private final String timeflag;
	private final boolean smallorbig;
	/**
	 * Read on every confirm rather than copied, so changes to the partner's date made after
	 * construction still set the bound.
	 */
	private Button partnerButton;

	/**
	 * @param initDateTime 初始日期 "Y年M月D日"，为空时取今天
	 * @param timeflag 界限日期，为空时不限
	 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime, String timeflag, boolean smallorbig) {
		this.activity = activity;
		this.initDateTime = initDateTime;
		this.timeflag = timeflag;
		this.smallorbig = smallorbig;
	}

	/** 与另一个日期控件联动：界限取该控件按钮上的当前日期 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime, String timeflag, boolean smallorbig,
			UIDate partnerDate, Button partnerButton) {
		this(activity, initDateTime, timeflag, smallorbig);
		this.partnerButton = partnerButton;
	}

	public AlertDialog dateTimePicKDialog(Button inputDate) {
		return dateTimePicKDialog(inputDate, null);
	}

	/** 选中后同时写入 date.value 与 date.tag.value */
	public AlertDialog dateTimePicKDialog(final Button inputDate, final UIDate date) {
		final View picker = createPicker(initCalendar());
		return new AlertDialog.Builder(activity).setTitle(initDateTime).setView(picker)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing focus first commits a value still being typed into the picker's
						// text field, so picked reads it.
						picker.clearFocus();
						String value = new SimpleDateFormat(pattern()).format(picked(picker).getTime());
						String bound = partnerButton != null ? partnerButton.getText().toString() : timeflag;
						// The dialog closes after the click even on rejection, so the button and
						// UIDate keep their old values.
						if (!inBound(value, bound)) {
							Toast.makeText(activity, (smallorbig ? "选择时间必须早于" : "选择时间必须晚于") + bound,
									Toast.LENGTH_LONG).show();
							return;
						}
						inputDate.setText(value);
						if (date != null) {
							date.value = value;
							if (date.tag != null) {
								date.tag.value = value;
							}
						}
						Intent intent = new Intent("Intent.action.update");
						// A button with id 100 is reported as "100"; every other button is
						// reported as "101".
						intent.putExtra("id", inputDate.getId() == 100 ? "100" : "101");
						intent.putExtra("time", value);
						activity.sendBroadcast(intent);
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 写入按钮的日期格式 */
	protected String pattern() {
		return "yyyy-MM-dd";
	}

	protected View createPicker(Calendar calendar) {
		DatePicker datePicker = new DatePicker(activity);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		return datePicker;
	}

	protected Calendar picked(View picker) {
		DatePicker datePicker = (DatePicker) picker;
		Calendar calendar = Calendar.getInstance();
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		return calendar;
	}

	/** "Y年M月D日" 转为日期，为空或不合格式时为今天 */
	private Calendar initCalendar() {
		// Splitting on 年, 月 and 日 gives the three numbers, and the month has 1 subtracted because
		// Calendar months start at 0. Fewer than three parts, or a part that is not a number,
		// throws and falls back to today.
		Calendar calendar = Calendar.getInstance();
		if (initDateTime != null) {
			String[] parts = initDateTime.trim().split("[年月日]");
			try {
				calendar.set(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()) - 1,
						Integer.parseInt(parts[2].trim()));
			} catch (Exception e) {
				calendar = Calendar.getInstance();
			}
		}
		return calendar;
	}

	/** 与界限按本格式比较，界限为空或不合格式时不限 */
	private boolean inBound(String value, String bound) {
		if (bound == null || bound.trim().length() == 0) {
			return true;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern());
			long picked = format.parse(value).getTime();
			long limit = format.parse(bound.trim()).getTime();
			// Both sides are parsed with the same pattern, so the bound must be written in it; an
			// equal date passes in either mode.
			return smallorbig ? picked <= limit : picked >= limit;
		} catch (Exception e) {
			return true;
		}
	}
}
