/*
 * Shows a titled alert with a single confirm button. The one-argument form passes a null listener
 * to the two-argument form, which dismisses the dialog and only then calls back.
 */
package cn.galnevan.mobile.crm.common.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 通用提示框
 */
public class DialogUtils {

	/** 只有“确定”按钮的提示框 */
	public static void showCommonAlertDialog(Context context, String message) {
		showCommonAlertDialog(context, message, null);
	}

	/** 提示框，点“确定”后回调 listenter（可为 null） */
	public static void showCommonAlertDialog(Context context, String message, final OnOkClickedListenter listenter) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listenter != null) {
							listenter.onOkClickted();
						}
					}
				}).show();
	}

	/**
	 * Called from the button's click handler, after dismiss has been requested.
	 */
	public interface OnOkClickedListenter {
		void onOkClickted();
	}
}
