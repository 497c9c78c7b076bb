package cn.galnevan.mobile.crm.clientmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.utils.JsonParser;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.sunflower.FlowerCollector;
import java.util.HashMap;
import java.util.LinkedHashMap;
import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

public class ConvenientServiceAboutSubmitFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, NetworkCallback {

	public class MyTextWatcher implements TextWatcher {
		private Object object;

		public MyTextWatcher(Object p_obj) {
			object = p_obj;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each edit is copied to the model: UIInput gets both value and tag.value, UIEmulate
			// only tag.text. Any other object is ignored.
			if (object instanceof SinopecApproveDetailEntry.UIInput) {
				SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) object;
				uiInput.value = s.toString();
				uiInput.tag.value = s.toString();

			} else if (object instanceof SinopecApproveDetailEntry.UIEmulate) {
				SinopecApproveDetailEntry.UIEmulate uiEmulate = (SinopecApproveDetailEntry.UIEmulate) object;
				uiEmulate.tag.text = s.toString();
			}
		}
	}

	private Context mContext;
	// 语音听写对象
	private SpeechRecognizer mIat;
	// 语音听写UI
	private RecognizerDialog mIatDialog;
	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	private EditText mResultText;
	// 引擎类型
	private String mEngineType = "cloud";

	private SharedPreferences mSharedPreferences;
	int ret = 0;// 函数调用返回值

	/**
	 * 添加输入框，语音录入
	 */
	private void addInput_Voiceinput(final RelativeLayout layout,
			SinopecApproveDetailEntry.UIInput uiInput) {

		final EditText editText = (EditText) layout
				.findViewById(R.id.mack_edit);

		if (!TextUtils.isEmpty(uiInput.value))
			editText.setText(uiInput.value.trim());

		if (!TextUtils.isEmpty(uiInput.value))
			editText.setText(uiInput.value.trim());

		editText.setHintTextColor(Color.parseColor("#4C4948"));
		if (uiInput.alt != null && !uiInput.alt.equals(""))
			editText.setHint(uiInput.alt);
		else
			editText.setHint("请输入");
		editText.setTextColor(getResources().getColor(R.color.text_td_edit));
		editText.setBackgroundColor(Color.WHITE);
		editText.setHintTextColor(Color.parseColor("#e6e6e6"));

		ImageView mack_iv = (ImageView) layout.findViewById(R.id.mack_img);

		editText.setTag(uiInput);

		// 输入内容同步到数据
		editText.addTextChangedListener(new MyTextWatcher(uiInput));
		// 失去焦点时按正则校验输入
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				if (!v.hasFocus()) {
					// Relies on the UIInput stored with setTag above; the tag must be set before
					// focus can leave the field.
					final SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) v.getTag();

					final EditText editText = (EditText) v;

					String text = editText.getText().toString().trim();

					if ("".endsWith(uiInput.regex)) {
						return;
					}

					// A regex ending in "false" means the trimmed text is stored without calling
					// checkString.
					if (uiInput.regex.endsWith("false")) {
						if (text.length() + 1 > 0) {
							uiInput.value = text.toString();
							uiInput.tag.value = text.toString();
						}
					} else {
						// Empty text skips checkString and is stored, so a blank field always
						// passes.
						if (text.length() > 0) {

							if (checkString(text.toString(), uiInput)) {
								uiInput.value = text.toString();
								uiInput.tag.value = text.toString();
							} else {
								// Text that fails the check is not stored here; pressing OK puts
								// focus back on the field for correction.
								new AlertDialog.Builder(getActivity())
										.setTitle("提示")
										.setMessage(uiInput.regexmessage)
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														editText.setFocusable(true);
														editText.setFocusableInTouchMode(true);
														editText.requestFocus();
													}
												}).show();
							}
						} else {
							uiInput.value = text.toString();
							uiInput.tag.value = text.toString();
						}

					}
				}
			}

		});
		// 点击麦克风开始语音听写
		mack_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Results go to the field whose microphone was tapped last; printResult writes
				// into whatever this points to.
				mResultText = editText;
				ret = 0;
				FlowerCollector.onEvent(getActivity(), "iat_recognize");

				mResultText.setText(null);// 清空显示内容
				// Clears the previous session's segments before starting, or old text would be
				// joined to the new result.
				mIatResults.clear();
				// 设置参数
				setParam();
				// With no stored preference the dialog is shown.
				boolean isShowDialog = mSharedPreferences.getBoolean(
						getString(R.string.pref_key_iat_show), true);
				if (isShowDialog) {
					// 显示听写对话框
					mIatDialog.setListener(mRecognizerDialogListener);
					mIatDialog.show();
					ToastUtil.showLong(
							mContext,
							getString(R.string.text_begin));
				} else {
					// 不显示听写对话框
					ret = mIat.startListening(mRecognizerListener);
					// startListening returns 0 on success; any other code is shown to the user.
					if (ret != 0) {
						ToastUtil.showLong(
								mContext,
								"听写失败,错误码：" + ret);
					} else {
						ToastUtil.showLong(
								mContext,
								getString(R.string.text_begin));
					}
				}

			}
		});

	}

	/**
	 * 参数设置
	 */
	public void setParam() {
		// 清空参数
		mIat.setParameter("params", null);

		// 设置听写引擎
		mIat.setParameter("engine_type", mEngineType);
		// 设置返回结果格式
		mIat.setParameter("result_type", "json");

		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		// Any preference other than "en_us" is sent as zh_cn, with the stored value used as the
		// accent, e.g. "mandarin".
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter("language", "en_us");
		} else {
			// 设置语言
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", lag);
		}

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos",
				mSharedPreferences.getString("iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter("vad_eos",
				mSharedPreferences.getString("iat_vadeos_preference", "1000"));

		// 设置标点符号
		mIat.setParameter("asr_ptt",
				mSharedPreferences.getString("iat_punc_preference", "1"));

		// 设置音频格式和保存路径
		mIat.setParameter("audio_format", "wav");
		// Every session writes to the same path, so the previous recording is overwritten.
		mIat.setParameter("asr_audio_path", Environment
				.getExternalStorageDirectory() + "/msc/iat.wav");
	}

	private void printResult(RecognizerResult results) {
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Segments are keyed by their "sn" field; the LinkedHashMap keeps arrival order, and a
		// repeated sn replaces that segment's text. If parsing fails, sn stays null and is still
		// used as a key.
		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		// The whole text is rebuilt from every stored segment, so the field shows the full
		// dictation so far, not only the latest part.
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}

		resultBuffer.toString().lastIndexOf("。");

		mResultText.setText(resultBuffer.toString());
		mResultText.setSelection(mResultText.length());

	}

}
