package cn.galnevan.mobile.crm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import zb.s20151026132644538.R;

/**
 * Loading dialog: a spinner with an optional message in the middle of the screen.
 */
public class ProgressHUD extends Dialog {

	public ProgressHUD(Context context) {
		super(context, R.style.ProgressHUD);
	}

	/**
	 * Shows a loading dialog.
	 *
	 * @param message        text under the spinner, none when empty
	 * @param cancelable     whether the back key closes it
	 * @param cancelListener called when it is cancelled (may be null)
	 */
	public static ProgressHUD show(Context context, CharSequence message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		ProgressHUD dialog = new ProgressHUD(context);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		content.setPadding(pad, pad, pad, pad);
		content.setBackgroundColor(0xCC000000);
		content.addView(new ProgressBar(context));
		if (message != null && message.length() > 0) {
			TextView tv = new TextView(context);
			tv.setText(message);
			tv.setTextColor(0xFFFFFFFF);
			content.addView(tv);
		}
		dialog.setContentView(content);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		dialog.show();
		return dialog;
	}
}
