/*
 * Shows a blocking wait indicator in one of two forms: a DialogFragment hosting a ProgressDialog,
 * or a ProgressHUD. In both, cancelling the indicator calls cancel(true) on the supplied
 * AsyncTask, so the caller's background work stops along with the dialog; callers keep the
 * returned object to dismiss it when the work ends.
 */
package cn.galnevan.mobile.crm.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import cn.galnevan.mobile.crm.view.ProgressHUD;

/**
 * 等待提示框
 */
public class AlertUtils {

	/**
	 * 显示一个等待框；task 不为 null 时取消等待框即取消该任务。
	 * context 不是 FragmentActivity 时不显示，返回 null。
	 */
	public static DialogFragment showDialog(Context context, String message, AsyncTask<?, ?, ?> task) {
		if (!(context instanceof FragmentActivity)) {
			return null;
		}
		ProgressFragment fragment = new ProgressFragment();
		Bundle args = new Bundle();
		// The message goes in the arguments Bundle, and onCreateDialog reads it back from there
		// rather than from a field.
		args.putString("message", message);
		fragment.setArguments(args);
		fragment.task = task;
		fragment.show(((FragmentActivity) context).getSupportFragmentManager(), "AlertUtils");
		return fragment;
	}

	/**
	 * 显示一个居中的等待框（ProgressHUD）；cancelable 为 true 时可按返回键取消，取消时一并取消 task
	 */
	public static ProgressHUD showDialog(Context context, String message, final AsyncTask<?, ?, ?> task,
			boolean cancelable) {
		return ProgressHUD.show(context, message, cancelable, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (task != null) {
					task.cancel(true);
				}
			}
		});
	}

	/** 等待框 */
	public static class ProgressFragment extends DialogFragment {

		/**
		 * Set directly by showDialog rather than through the arguments; when null, cancelling only
		 * closes the dialog.
		 */
		AsyncTask<?, ?, ?> task;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			ProgressDialog dialog = new ProgressDialog(getActivity());
			String message = getArguments() == null ? null : getArguments().getString("message");
			// A null or empty message falls back to the default loading text.
			dialog.setMessage(TextUtils.isEmpty(message) ? "加载中..." : message);
			dialog.setIndeterminate(true);
			// Touches outside the dialog do not close it, so only a cancel (back key) or an
			// explicit dismiss ends it.
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			super.onCancel(dialog);
			if (task != null) {
				task.cancel(true);
			}
		}
	}
}
