package cn.galnevan.mobile.crm.clientmanager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.ApproveViewTag;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIEmulate;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIInput;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISearchGroup;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISelectGroup;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.utils.AESUtils;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.DataCollectionUtils;
import cn.galnevan.mobile.crm.utils.DataParseJsonUtil;
import cn.galnevan.mobile.crm.utils.JsonParser;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.sunflower.FlowerCollector;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * Fragment that fills a form with linked inputs, select groups and search groups, and offers voice
 * dictation into text fields. Both maps are keyed first by a control's submitflag, then by its
 * name.
 */
public class ConvenientServiceDetailFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, NetworkCallback {
    /**
     * LinkedHashMap keeps required entries in the order they were added, while submitDatas has no
     * defined order.
     */
    public Map<String, Map<String, ApproveViewTag>> requiredDatas = new LinkedHashMap<String, Map<String, ApproveViewTag>>();
    public Map<String, Map<String, ApproveViewTag>> submitDatas = new HashMap<String, Map<String, ApproveViewTag>>();
    CommonTab tab;
    private Context mContext;
    private SinopecMenuModule menuModule;
    private DialogFragment overlayProgress1;
    private String linkUrlPageID = "";
    private String linkEType = "";
    private SharedPreferences mSharedPreferences;

    private SpeechRecognizer mIat;
    private RecognizerDialog mIatDialog;

    /**
     * Dictation fragments keyed by their "sn" field. Insertion order is what printResult
     * concatenates, so this must stay a LinkedHashMap.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    private EditText mResultText;

    // 识别引擎类型
    private String mEngineType = "cloud";

    /**
     * Copies every edit straight into the model object. A UIInput gets both value and tag.value, a
     * UIEmulate gets only tag.text, and any other type is ignored.
     */
    public class MyTextWatcher implements TextWatcher {
        private Object object;

        public MyTextWatcher(Object object) {
            this.object = object;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (this.object instanceof UIInput) {
                UIInput uiInput = (UIInput) this.object;
                uiInput.value = s.toString();
                uiInput.tag.value = s.toString();
            } else if (this.object instanceof UIEmulate) {
                UIEmulate emulate = (UIEmulate) this.object;
                emulate.tag.text = s.toString();
            }
        }

    }

    /**
     * Asks the server for the controls and values that depend on the search group's current value,
     * then rebuilds layout_child_other from the reply.
     */
    public void getSearchSelectOtherTask(final UISearchGroup uiSearchGroup, final LinearLayout layout_child_other) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (overlayProgress1 != null) {
                    overlayProgress1.dismissAllowingStateLoss();
                }

                // An empty reply counts as failure and only shows a toast.
                if (!result.equalsIgnoreCase("")) {
                    try {
                        String decryption = AESUtils.encryptionType(result.toString(), linkEType, false);
                        JSONObject objectMessage = null;
                        try {
                            objectMessage = new JSONObject(decryption);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A result of "0" marks a server-side error. Its message is shown if
                        // present, otherwise a generic toast.
                        if (objectMessage.opt("result") != null && objectMessage.optString("result").equals("0")) {//错误提示信息
                            if (objectMessage.opt("message") != null && !objectMessage.opt("message").equals("")) {
                                Toast.makeText(mContext, objectMessage.opt("message").toString(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "获取选项信息失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            SearchSelectData searchSelectData = DataParseJsonUtil.getSearchSelectOther_Data(decryption);

                            // The "other" entries update controls that already exist. Ids match
                            // case-insensitively, and the views are redrawn from the updated
                            // objects.
                            if (searchSelectData.other != null && searchSelectData.other.size() > 0) {
                                layout_child_other.removeAllViews();
                                for (int j = 0; j < uiSearchGroup.other.size(); j++) {
                                    Object object = uiSearchGroup.other.get(j);
                                    if (object instanceof UIInput) {
                                        UIInput uiInput = (UIInput) object;
                                        for (int i = 0; i < searchSelectData.other.size(); i++) {
                                            SearchSelectOther other = searchSelectData.other.get(i);
                                            if (!TextUtils.isEmpty(uiInput.id) && uiInput.id.equalsIgnoreCase(other.id)) {
                                                uiInput.value = other.value.trim();
                                                uiInput.tag.value = other.value.trim();
                                            }

                                        }
                                        createLinkInput(uiInput, layout_child_other);
                                    } else if (object instanceof UISelectGroup) {
                                        UISelectGroup uichild_Group = (UISelectGroup) object;
                                        for (int i = 0; i < searchSelectData.other.size(); i++) {
                                            SearchSelectOther other = searchSelectData.other.get(i);
                                            if (!TextUtils.isEmpty(uichild_Group.id) && uichild_Group.id.equalsIgnoreCase(other.id)) {
                                                // Clearing empties the old list object itself before
                                                // the field is pointed at the server's list, so
                                                // anything else still holding the old list sees it
                                                // empty.
                                                uichild_Group.options.clear();
                                                uichild_Group.options = other.options;
                                            }
                                        }
                                        createSelectGroup_LinkUrl(uichild_Group, layout_child_other);

                                    }

                                }

                            }
                            // The "controls" entries replace the group's child controls entirely.
                            if (searchSelectData.controls != null && searchSelectData.controls.size() > 0) {

                                // Stale children are removed from both submitDatas and
                                // requiredDatas before the list is cleared. Otherwise fields that
                                // are no longer on screen would still be submitted or required.
                                if (uiSearchGroup.other != null && uiSearchGroup.other.size() > 0) {
                                    for (int j = 0; j < uiSearchGroup.other.size(); j++) {
                                        if (uiSearchGroup.other.get(j) instanceof UIInput) {
                                            UIInput uInput = (UIInput) uiSearchGroup.other.get(j);
                                            if (submitDatas.get(uInput.submitflag) != null && submitDatas.get(uInput.submitflag).containsKey(uInput.name)) {
                                                submitDatas.get(uInput.submitflag).remove(uInput.name);
                                            }
                                            if (requiredDatas.get(uInput.submitflag) != null && requiredDatas.get(uInput.submitflag).containsKey(uInput.name)) {
                                                requiredDatas.get(uInput.submitflag).remove(uInput.name);
                                            }
                                        } else if (uiSearchGroup.other.get(j) instanceof UISearchGroup) {
                                            UISearchGroup uInput = (UISearchGroup) uiSearchGroup.other.get(j);
                                            if (submitDatas.get(uInput.submitflag) != null && submitDatas.get(uInput.submitflag).containsKey(uInput.name)) {
                                                submitDatas.get(uInput.submitflag).remove(uInput.name);
                                            }
                                            if (requiredDatas.get(uInput.submitflag) != null && requiredDatas.get(uInput.submitflag).containsKey(uInput.name)) {
                                                requiredDatas.get(uInput.submitflag).remove(uInput.name);
                                            }
                                        } else if (uiSearchGroup.other.get(j) instanceof UISelectGroup) {
                                            UISelectGroup uInput = (UISelectGroup) uiSearchGroup.other.get(j);
                                            if (submitDatas.get(uInput.submitflag) != null && submitDatas.get(uInput.submitflag).containsKey(uInput.name)) {
                                                submitDatas.get(uInput.submitflag).remove(uInput.name);
                                            }
                                            if (requiredDatas.get(uInput.submitflag) != null && requiredDatas.get(uInput.submitflag).containsKey(uInput.name)) {
                                                requiredDatas.get(uInput.submitflag).remove(uInput.name);
                                            }
                                        }

                                    }
                                    uiSearchGroup.other.clear();
                                }

                                // When "other" was non-empty the layout was already cleared above,
                                // so it is only cleared here for the controls-only case.
                                if (searchSelectData.other == null || searchSelectData.other.size() == 0) {
                                    layout_child_other.removeAllViews();
                                }
                                for (int j = 0; j < searchSelectData.controls.size(); j++) {
                                    Object object = searchSelectData.controls.get(j);
                                    // New controls are added to uiSearchGroup.other so the next
                                    // refresh can find and remove their map entries.
                                    uiSearchGroup.other.add(object);
                                    if (object instanceof UIInput) {
                                        UIInput uiInput = (UIInput) object;
                                        createLinkInput(uiInput, layout_child_other);
                                    } else if (object instanceof UISelectGroup) {
                                        UISelectGroup uichild_Group = (UISelectGroup) object;
                                        createSelectGroup_LinkUrl(uichild_Group, layout_child_other);
                                    } else if (object instanceof UISearchGroup) {
                                        UISearchGroup uiSearchGroupChild = (UISearchGroup) object;
                                        // Nested search groups receive the parent's current value.
                                        createLinkSearchGroup(uiSearchGroupChild, layout_child_other, uiSearchGroup.value, true);
                                    }
                                }
                                // The group's own entries are removed before mustAddData is called
                                // with the group.
                                if (submitDatas.get(uiSearchGroup.submitflag) != null && submitDatas.get(uiSearchGroup.submitflag).containsKey(uiSearchGroup.name)) {
                                    submitDatas.get(uiSearchGroup.submitflag).remove(uiSearchGroup.name);
                                }
                                if (requiredDatas.get(uiSearchGroup.submitflag) != null && requiredDatas.get(uiSearchGroup.submitflag).containsKey(uiSearchGroup.name)) {
                                    requiredDatas.get(uiSearchGroup.submitflag).remove(uiSearchGroup.name);
                                }
                                mustAddData(uiSearchGroup);
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, "获取选项信息失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                JSONArray array = new JSONArray();
                JSONObject obj = new JSONObject();
                try {
                    // Request body is a two-element array, [{"key":"key1","value":<group
                    // value>},{"key":"key2","value":<group name>}].
                    obj.put("key", "key1");
                    obj.put("value", uiSearchGroup.value);
                    JSONObject obj1 = new JSONObject();
                    obj1.put("key", "key2");
                    obj1.put("value", uiSearchGroup.name);
                    array.put(obj);
                    array.put(obj1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String result = DataCollectionUtils.getLinkOptions(array.toString(), linkEType, linkUrlPageID);
                return result;
            }

            @Override
            protected void onPreExecute() {
                // A new progress dialog is created only when none is held. onPostExecute dismisses
                // it but keeps the reference.
                if (overlayProgress1 == null) {
                    overlayProgress1 = AlertUtils.showDialog(getActivity(), getString(R.string.info_loading), null);
                }
            }

        }.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 退出时释放连接
        if (null != mIat) {
            mIat.cancel();
            mIat.destroy();
        }
        if (listRefreshReceiver != null) {
            getActivity().unregisterReceiver(listRefreshReceiver);
        }
        // Keys are caption + tab name + tabid concatenated, and must match the keys used when the
        // entries were stored. This only runs when both tab fields are non-null.
        if (tab != null && tab.name != null && tab.tabid != null) {
            // 同一个模块不同tab页使用不同的key值
            ConvenientServiceFragment.submitMap.remove(menuModule.caption + tab.name + tab.tabid);
            ConvenientServiceFragment.requiredMap.remove(menuModule.caption + tab.name + tab.tabid);
        }

    }

    ListRefreshReceiver listRefreshReceiver;

    /**
     * Sets up a text field with a microphone button. Its value is checked against the input's
     * regex when focus leaves the field.
     */
    private void addInput_Voiceinput(RelativeLayout relativeLayout, final UIInput uiInput) {
        final EditText editText = (EditText) relativeLayout.findViewById(R.id.mack_edit);

        if (!TextUtils.isEmpty(uiInput.value)) {
            editText.setText(uiInput.value.trim());
        }

        if (!TextUtils.isEmpty(uiInput.value)) {
            editText.setText(uiInput.value.trim());
        }
        editText.setHintTextColor(Color.parseColor("#4C4948"));
        if (uiInput.alt != null && !uiInput.alt.equals("")) {
            editText.setHint(uiInput.alt);
        } else {
            editText.setHint("请输入");
        }
        editText.setTextColor(getResources().getColor(R.color.text_td_edit));
        editText.setBackgroundColor(Color.WHITE);
        editText.setHintTextColor(Color.parseColor("#e6e6e6"));
        ImageView mack_iv = (ImageView) relativeLayout.findViewById(R.id.mack_img);
        // The focus listener reads the model back from this tag, so the tag must stay the UIInput.
        editText.setTag(uiInput);
        editText.addTextChangedListener(new MyTextWatcher(uiInput));
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                // Only runs on losing focus.
                if (!view.hasFocus()) {
                    UIInput uiInput = (UIInput) view.getTag();
                    final EditText editText = (EditText) view;
                    String s = editText.getText().toString().trim();
                    // "".endsWith(x) is true only for an empty x, so this block runs only when
                    // regex is non-empty.
                    if (!"".endsWith(uiInput.regex)) {
                        // A regex ending in "false" skips checkString and stores the trimmed text
                        // as is.
                        if (uiInput.regex.endsWith("false")) {
                            if (s.length() + 1 > 0) {
                                uiInput.value = s.toString();
                                uiInput.tag.value = s.toString();
                            }
                        } else {
                            // Empty text is stored without validation. Non-empty text that fails
                            // checkString is not stored here, and a dialog shows regexmessage.
                            if (s.length() > 0) {
                                if (checkString(s.toString(), uiInput)) {
                                    uiInput.value = s.toString();
                                    uiInput.tag.value = s.toString();
                                } else {
                                    new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(uiInput.regexmessage).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Pressing OK returns focus to the field so the user
                                            // corrects it.
                                            editText.setFocusable(true);
                                            editText.setFocusableInTouchMode(true);
                                            editText.requestFocus();
                                        }
                                    }).show();
                                }
                            } else {
                                uiInput.value = s.toString();
                                uiInput.tag.value = s.toString();
                            }
                        }
                    }
                }
            }
        });
        mack_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //语音输入
                mResultText = editText;
                ret = 0;
                FlowerCollector.onEvent(getActivity(), "iat_recognize");
                // Clearing both the field and the fragment map keeps text from an earlier session
                // out of the new result.
                mResultText.setText(null);// 清空显示内容
                mIatResults.clear();
                // 设置参数
                setParam();
                // Preference defaults to true, so the dialog UI is used unless turned off.
                boolean isShowDialog = mSharedPreferences.getBoolean(getString(R.string.pref_key_iat_show), true);
                if (isShowDialog) {
                    // 显示听写对话框
                    mIatDialog.setListener(mRecognizerDialogListener);
                    mIatDialog.show();
                    ToastUtil.showLong(mContext, getString(R.string.text_begin));
                } else {
                    // 不显示听写对话框

                    ret = mIat.startListening(mRecognizerListener);
                    if (ret != ErrorCode.SUCCESS) {
                        ToastUtil.showLong(mContext, "听写失败,错误码：" + ret);
                    } else {
                        ToastUtil.showLong(mContext, getString(R.string.text_begin));
                    }
                }
            }
        });
    }

    int ret = 0; // 函数调用返回值

    /**
     * Builds the recognizer settings from preferences before each session.
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
        String lag = mSharedPreferences.getString("iat_language_preference", "mandarin");
        // "en_us" sets only the language. Any other stored value is treated as a Chinese accent,
        // "mandarin" by default.
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
        } else {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            mIat.setParameter(SpeechConstant.ACCENT, lag);
        }
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString("iat_vadbos_preference", "4000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString("iat_vadeos_preference", "1000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, mSharedPreferences.getString("iat_punc_preference", "1"));

        // 设置音频保存格式与路径
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * Rebuilds the whole field text from every fragment received so far, not just the newest one.
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // If "sn" is absent the key is "", and if parsing fails it stays null. Either way
            // later fragments of the same kind overwrite that entry.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A repeated sn replaces its earlier text but keeps its original position. For example, sn
        // 1 "你好" then sn 2 "世界" gives "你好世界".
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        resultBuffer.toString().lastIndexOf("。");

        mResultText.setText(resultBuffer.toString());
        // Put the cursor after the dictated text.
        mResultText.setSelection(mResultText.length());
    }

}
