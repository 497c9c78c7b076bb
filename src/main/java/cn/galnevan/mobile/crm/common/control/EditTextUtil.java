/*
 * Shows an error on an EditText with the message text coloured by a foreground span over the whole
 * string.
 */
package cn.galnevan.mobile.crm.common.control;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

/**
 * 文本输入框工具类
 */
public class EditTextUtil
{

	/**
	 * 设置输入框的错误提示文字
	 * @param mEditText 需要设置的输入框
	 * @param tipStr 提示文字
	 */
	public static void setEditTextError(EditText mEditText, String tipStr)
	{
		// Focus is requested first because the error popup is only shown for a focused field.
		mEditText.requestFocus();
		mEditText.setError(getErrorTip(tipStr));
	}
	
	/**
	 * 获取带颜色的提示文字
	 * @param tipStr 提示文字
	 * @return SpannableStringBuilder
	 */
	public static SpannableStringBuilder getErrorTip(String tipStr){
		//代码模式设置EditText的ERROR消息颜色
		SpannableStringBuilder errorTip = new SpannableStringBuilder(tipStr);
		ForegroundColorSpan fcSpan = new ForegroundColorSpan(-3992549);

		// The span runs from 0 to the full length with flags 0; an empty tip gives a zero-length
		// span.
		errorTip.setSpan(fcSpan, 0,tipStr.length(),
				0);
		return errorTip;
	}
}
