/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud.ui), which can't be had. No recogniser
 * is present: show reports that through the listener's onError (on the main thread), and no
 * dialog opens.
 */
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

public class RecognizerDialog {

	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, InitListener initListener) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		final RecognizerDialogListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onError(new SpeechError(ErrorCode.ERROR_COMPONENT_NOT_INSTALLED, "本机没有语音识别组件"));
			}
		});
	}
}
