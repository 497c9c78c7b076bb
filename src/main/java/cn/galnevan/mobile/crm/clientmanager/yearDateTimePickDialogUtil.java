/*
 * Year-only variant of the date dialog: it overrides the picker, the reader and the format, and
 * keeps the parent's bound check and broadcast.
 */
package cn.galnevan.mobile.crm.clientmanager;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 年份选择框：选中的年份（yyyy）写入按钮，界限与广播同 DateTimePickDialogUtil
 */
public class yearDateTimePickDialogUtil extends DateTimePickDialogUtil {

	public yearDateTimePickDialogUtil(Activity activity, String initDateTime, String timeflag, boolean smallorbig) {
		super(activity, initDateTime, timeflag, smallorbig);
	}

	@Override
	protected String pattern() {
		return "yyyy";
	}

	@Override
	protected View createPicker(Calendar calendar) {
		NumberPicker picker = new NumberPicker(activity);
		// Years outside 1900 to 2100 cannot be picked.
		picker.setMinValue(1900);
		picker.setMaxValue(2100);
		picker.setValue(calendar.get(Calendar.YEAR));
		return picker;
	}

	@Override
	protected Calendar picked(View picker) {
		Calendar calendar = Calendar.getInstance();
		// Month and day are fixed at 1 January; only the year survives the yyyy format.
		calendar.set(((NumberPicker) picker).getValue(), Calendar.JANUARY, 1);
		return calendar;
	}
}
