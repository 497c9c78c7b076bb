/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud.ui), which can't be had: told the
 * recognised text, or the error, of a RecognizerDialog.
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {

	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);
}
