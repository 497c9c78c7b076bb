/*
 * Wraps an AlertDialog with a fixed title and two buttons. setCancelable and setTitleText take
 * effect at the next showDialog, because every showDialog builds a new dialog from their current
 * values.
 */
package cn.galnevan.mobile.crm.im.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Notice about the login (e.g. the account was logged in on another device) with an OK and a
 * cancel button; the answer goes to the ClickListener (true = OK).
 */
public class LoginResultDialog {

	private final Context context;
	private final ClickListener clickListener;
	/**
	 * When false, back presses and outside touches no longer close the dialog, leaving the two
	 * buttons as the only way out.
	 */
	private boolean cancelable = true;
	/**
	 * The message is empty unless setTitleText is called first.
	 */
	private String titleText = "";
	private AlertDialog dialog;

	public LoginResultDialog(Context context, ClickListener clickListener) {
		this.context = context;
		this.clickListener = clickListener;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	public void showDialog() {
		// Showing again dismisses the dialog still on screen, so only one is visible.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new AlertDialog.Builder(context).setTitle("提示").setMessage(titleText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						clickListener.onResult(true);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						clickListener.onResult(false);
					}
				}).create();
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.show();
	}

	public interface ClickListener {
		/**
		 * Not called when the dialog is cancelled by back or an outside touch.
		 */
		void onResult(boolean isTrue);
	}
}
