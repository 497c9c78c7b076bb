package cn.galnevan.mobile.crm.approve;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import cn.galnevan.mobile.crm.clientmanager.PickerView;
import cn.galnevan.mobile.crm.clientmanager.ScreenUtils;
import cn.galnevan.mobile.crm.clientmanager.SearchSelectData;
import cn.galnevan.mobile.crm.clientmanager.SearchSelectOther;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

public class ApproveFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        NetworkCallback {
    FinishSelfReceiver finishReceiver;
    ListRefreshReceiver listRefreshReceiver;
    MyBroadcastReceiver myBroadcastReceiver;
    private Context mContext;
    private String title;
    private String linkUrlPageID = "";
    private String linkEType = "";

    private DialogFragment overlayProgress;
    private DialogFragment overlayProgress1;
    private int text_size = 15;

    /*************************************讯飞语音start****************************************************/
    private EditText mResultText;
    private SpeechRecognizer mIat;// 语音识别

    private RecognizerDialog mIatDialog;// 语音识别UI

    private SharedPreferences mSharedPreferences;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private String mEngineType = "cloud";

    /*************************************讯飞语音end****************************************************/

    AlertDialog dialog_time = null;
    PickerView minute_pv;
    PickerView hours_pv;

    /**
     * Opens an "HH:mm" picker for uiDate and, on OK, writes the chosen time back to the model and
     * to the button. uiDate.value must contain a colon, or reading the minute part below throws.
     */
    private void createTime(final SinopecApproveDetailEntry.UIDate uiDate, final Button button) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.time_dialog, null);
        TextView time_tv = (TextView) layout.findViewById(R.id.time_tv);
        time_tv.setText(uiDate.value);
        dialog_time = new AlertDialog.Builder(mContext).create();
        dialog_time.setView(layout, 0, 0, 0, 0);
        dialog_time.show();
        // Sized after show(), because the dialog applies its own window layout when shown and
        // would override an earlier size. 350 by 300 dp.
        dialog_time.getWindow().setLayout(TextUtils.Dp2Px(mContext, 350), TextUtils.Dp2Px(mContext, 300));
        minute_pv = (PickerView) layout.findViewById(R.id.minute_pv);
        hours_pv = (PickerView) layout.findViewById(R.id.second_pv);

        List<String> minute_list = new ArrayList<String>();
        List<String> hours_list = new ArrayList<String>();

        // Hours are zero-padded two-digit strings, "00" through "24", so they match the hour text
        // taken from uiDate.value when it is selected below.
        for (int i = 0; i < 25; i++) {
            hours_list.add(i < 10 ? "0" + i : "" + i);
        }
        // "minute" offers every minute "00" to "59"; "halfminute" offers only "00" and "30". Any
        // other type leaves the minute picker with an empty list.
        if (uiDate.type.equalsIgnoreCase("minute")) {

            for (int i = 0; i < 60; i++) {
                minute_list.add(i < 10 ? "0" + i : "" + i);
            }
        } else if (uiDate.type.equalsIgnoreCase("halfminute")) {
            minute_list.add("00");
            minute_list.add("30");
        }
        hours_pv.setData(hours_list);
        minute_pv.setData(minute_list);

        // For "09:30" this gives hour "09" and minute "30".
        String[] strarray = uiDate.value.split(":");
        String mHour = strarray[0];
        String mMinute = strarray[1];

        hours_pv.setSelected(mHour);
        if (uiDate.type.equalsIgnoreCase("minute")) {
            minute_pv.setSelected(mMinute);
        } else if (uiDate.type.equalsIgnoreCase("halfminute")) {
            minute_pv.setSelected("00");
        }

        Button ok_btn = (Button) layout.findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String timeString = new StringBuilder(String.valueOf(hours_pv.getSelectData())).append(":")
                        .append(minute_pv.getSelectData()).toString();
                // Both the field value and its tag carry the same "HH:mm" string. Cancel leaves
                // both untouched.
                uiDate.value = timeString;
                uiDate.tag.value = timeString;
                button.setText(timeString);
                dialog_time.dismiss();
            }
        });

        Button cancel_btn = (Button) layout.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog_time.dismiss();
            }
        });
    }

    /**
     * Appends one row to layout_child_other: a 120 dp right-aligned label, then a button that
     * opens the option dialog. A 2 px divider goes below the row. Existing rows are kept, so
     * calling this again adds another row.
     */
    private void createSelectGroup_LinkUrl(final SinopecApproveDetailEntry.UISelectGroup uiSg, final LinearLayout layout_child_other) {
        // 创建一个LinearLayout
        final LinearLayout layout2 = new LinearLayout(mContext);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        layout2.setTag(uiSg);
        layout_child_other.addView(layout2);

        // add hor line
        View horLine = new View(getActivity());
        horLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2));
        horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
        layout_child_other.addView(horLine);


        LinearLayout.LayoutParams paramsleft = new LinearLayout.LayoutParams(ScreenUtils.Dp2Px(getActivity(), 120),
                LayoutParams.MATCH_PARENT);
        final LinearLayout layoutleft = new LinearLayout(getActivity());
        layoutleft.setLayoutParams(paramsleft);
        layoutleft.setOrientation(LinearLayout.HORIZONTAL);
        layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
        layout2.addView(layoutleft);
        final TextView textView = new TextView(getActivity());
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.RIGHT);
        layoutleft.addView(textView);
        textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
        textView.setText(uiSg.title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0),
                ScreenUtils.Dp2Px(getActivity(), 13), ScreenUtils.Dp2Px(getActivity(), 10),
                ScreenUtils.Dp2Px(getActivity(), 13));

        LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        LinearLayout layoutright = new LinearLayout(getActivity());
        layoutright.setLayoutParams(paramsright);
        layoutright.setOrientation(LinearLayout.VERTICAL);
        layoutright.setGravity(Gravity.CENTER_VERTICAL);
        layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
        layout2.addView(layoutright);
        layoutright.setTag(uiSg);

        // 创建一个按钮
        final Button button = new Button(getActivity());
        button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 40)));
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextColor(Color.BLACK);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        button.setBackgroundResource(R.drawable.approve_list_edittext2);
        button.setPadding(TextUtils.Dp2Px(getActivity(), 5), 0, TextUtils.Dp2Px(getActivity(), 5), 0);

        // 设置按钮点击事件
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectDialog(button, uiSg, layout_child_other);
            }
        });

        // 设置按钮的文本
        for (int k = 0; k < uiSg.options.size(); k++) {
            SinopecApproveDetailEntry.UIOption option = uiSg.options.get(k);
            if (option.checked.equals("true")) {
                button.setText(new StringBuilder(String.valueOf(option.name)).toString());
                uiSg.tag.value = option.value;
                uiSg.value = option.value;
            }
        }
        layoutright.setTag(uiSg);
        layoutright.addView(button);
    }

    /**
     * Fetches the options for the select group held in uiGroup.other, using uiGroup's current
     * value and name, and appends a new row for it.
     */
    private void getOptionsTask(final SinopecApproveDetailEntry.UISelectGroup uiGroup, final LinearLayout layout_child_other) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // dismissAllowingStateLoss lets the dialog close even if the fragment's state was
                // already saved while the request ran.
                if (overlayProgress != null) {
                    overlayProgress.dismissAllowingStateLoss();
                }
                // An empty response is treated as a failed fetch.
                if (!result.equalsIgnoreCase("")) {
                    // Called with false, and the result is read as plain JSON below.
                    String decryption = AESUtils.encryptionType(result.toString(), linkEType, false);
                    List<SinopecApproveDetailEntry.UIOption> options = DataParseJsonUtil.getLinkOptions(decryption);
                    SinopecApproveDetailEntry.UISelectGroup uichild_Group = (SinopecApproveDetailEntry.UISelectGroup) uiGroup.other;
                    // clear() empties the old list object itself before it is replaced, so
                    // anything else still holding that list sees it empty.
                    uichild_Group.options.clear();
                    uichild_Group.options = options;
                    createSelectGroup_LinkUrl(uichild_Group, layout_child_other);
                } else {
                    Toast.makeText(mContext, "获取选项信息失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                // Request body is a two-entry array, for example [{"key":"key1","value":<group
                // value>},{"key":"key2","value":<group name>}].
                JSONArray array = new JSONArray();
                JSONObject obj = new JSONObject();
                try {
                    obj.put("key", "key1");
                    obj.put("value", uiGroup.value);
                    JSONObject obj1 = new JSONObject();
                    obj1.put("key", "key2");
                    obj1.put("value", uiGroup.name);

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
                overlayProgress = AlertUtils.showDialog(getActivity(), getString(R.string.info_loading), null);
            }
        }.execute();
    }

    /**
     * Same request shape as getOptionsTask, but the response can rebuild the whole child area
     * under a search group. It uses its own progress dialog, overlayProgress1, so the two tasks do
     * not close each other's dialog.
     */
    public void getSearchSelectOtherTask(final SinopecApproveDetailEntry.UISearchGroup uiSearchGroup, final LinearLayout layout_child_other) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (overlayProgress1 != null) {
                    overlayProgress1.dismissAllowingStateLoss();
                }
                if (!result.equalsIgnoreCase("")) {
                    try {
                        String decryption = AESUtils.encryptionType(result.toString(), linkEType, false);
                        JSONObject objectMessage = null;
                        try {
                            objectMessage = new JSONObject(decryption);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A "result" of "0" marks an error. The server's message is shown if
                        // present, otherwise a generic failure text.
                        if (objectMessage.opt("result") != null && objectMessage.optString("result").equals("0")) {//{"result":"0","message":""}  result  0 1 message  错误信息
                            if (objectMessage.opt("message") != null && !objectMessage.opt("message").equals("")) {
                                Toast.makeText(mContext, objectMessage.opt("message").toString(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "获取选项信息失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            SearchSelectData searchSelectData = DataParseJsonUtil.getSearchSelectOther_Data(decryption);

                            Object object;
                            // When the response has "other" entries, the child area is cleared and
                            // rebuilt in the order of uiSearchGroup.other. Entries are matched by
                            // id, ignoring case. Children with an empty or unmatched id keep their
                            // existing value or options.
                            if (searchSelectData.other != null && searchSelectData.other.size() > 0) {
                                layout_child_other.removeAllViews();
                                //根据search以及本身的控件数据，returnjson,结合处理数据
                                for (int j = 0; j < uiSearchGroup.other.size(); j++) { //searchgroup 中的子信息
                                    object = uiSearchGroup.other.get(j);
                                    // Only inputs and select groups are rebuilt here. Children of
                                    // any other type are not re-added after removeAllViews.
                                    if (object instanceof SinopecApproveDetailEntry.UIInput) {
                                        SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) object;

                                        for (int i = 0; i < searchSelectData.other.size(); i++) {
                                            SearchSelectOther other = searchSelectData.other.get(i);
                                            if (!TextUtils.isEmpty(uiInput.id) && uiInput.id.equalsIgnoreCase(other.id)) {
                                                uiInput.value = other.value;
                                                uiInput.tag.value = other.value;
                                            }
                                        }
                                        createLinkInput(uiInput, layout_child_other);
                                    } else if (object instanceof SinopecApproveDetailEntry.UISelectGroup) {
                                        SinopecApproveDetailEntry.UISelectGroup uichild_Group = (SinopecApproveDetailEntry.UISelectGroup) object;

                                        for (int i = 0; i < searchSelectData.other.size(); i++) {
                                            SearchSelectOther other = searchSelectData.other.get(i);
                                            if (!TextUtils.isEmpty(uichild_Group.id) && uichild_Group.id.equalsIgnoreCase(other.id))
                                                    {
                                                uichild_Group.options.clear();
                                                uichild_Group.options = other.options;
                                            }
                                        }
                                        createSelectGroup_LinkUrl(uichild_Group, layout_child_other);
                                    }
                                }
                            }

                            // New controls from the response are appended after the rebuilt
                            // children. The area is cleared here only if the block above did not
                            // already clear it.
                            if (searchSelectData.controls != null && searchSelectData.controls.size() > 0) {
                                if (searchSelectData.other == null || searchSelectData.other.size() == 0)
                                    layout_child_other.removeAllViews();

                                for (int i = 0; i < searchSelectData.controls.size(); i++) {
                                    object = searchSelectData.controls.get(i);
                                    // Runs on every control before its view is built, whatever its
                                    // type.
                                    mustAddData(object);
                                    if (object instanceof SinopecApproveDetailEntry.UIInput) {
                                        SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) object;
                                        createLinkInput(uiInput, layout_child_other);
                                    } else if (object instanceof SinopecApproveDetailEntry.UISelectGroup) {
                                        SinopecApproveDetailEntry.UISelectGroup uichild_Group = (SinopecApproveDetailEntry.UISelectGroup) object;
                                        createSelectGroup_LinkUrl(uichild_Group, layout_child_other);
                                    } else if (object instanceof SinopecApproveDetailEntry.UISearchGroup) {
                                        SinopecApproveDetailEntry.UISearchGroup uiSearchGroupChild = (SinopecApproveDetailEntry.UISearchGroup) object;
                                        // A nested search group receives this group's value as its
                                        // extra argument.
                                        createLinkSearchGroup(uiSearchGroupChild, layout_child_other, uiSearchGroup.value);
                                    }
                                }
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
                overlayProgress1 = AlertUtils.showDialog(getActivity(), getString(R.string.info_loading), null);
            }
        }.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only receivers that were actually created are unregistered. Each null check avoids
        // unregistering one that was never registered.
        if (listRefreshReceiver != null) getActivity().unregisterReceiver(listRefreshReceiver);
        if (myBroadcastReceiver != null) getActivity().unregisterReceiver(myBroadcastReceiver);
        if (finishReceiver != null) getActivity().unregisterReceiver(finishReceiver);
    }

    // 语音识别
    int ret = 0;

    /**
     * Binds the edit text inside relativeLayout to uiInput and makes its microphone icon start
     * dictation into that field.
     */
    private void addInput_Voiceinput(RelativeLayout relativeLayout, final SinopecApproveDetailEntry.UIInput uiInput) {

        final EditText editText = (EditText) relativeLayout.findViewById(R.id.mack_edit);
        if (!TextUtils.isEmpty(uiInput.value))
            editText.setText(uiInput.value.trim());
        editText.setTextColor(Color.BLACK);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ImageView mack_iv = (ImageView) relativeLayout.findViewById(R.id.mack_img);
        mack_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recognizer is shared across fields. mResultText points it at the field whose
                // icon was tapped last.
                mResultText = editText;
                ret = 0;
                FlowerCollector.onEvent(getActivity(), "iat_recognize");
                mResultText.setText(null);
                // Clears earlier dictation pieces so a new recording does not continue the
                // previous text.
                mIatResults.clear();
                setParam();
                // The recognizer dialog is used unless the preference is explicitly false.
                // Otherwise recording starts directly and a non-success code is shown to the user.
                boolean isShowDialog = mSharedPreferences.getBoolean(
                        getString(R.string.pref_key_iat_show), true);
                if (isShowDialog) {
                    mIatDialog.setListener(mRecognizerDialogListener);
                    mIatDialog.show();
                    ToastUtil.showLong(mContext, getString(R.string.text_begin));
                } else {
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

	/**
	 * Rebuilds the recognizer parameters from preferences before each recording.
	 */
	public void setParam() {
        // 清空参数
       mIat.setParameter(SpeechConstant.PARAMS, null);

        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
       // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

      // "en_us" selects English. Any other stored value selects Chinese with that value as the
      // accent, "mandarin" by default.
      String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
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

        // 设置音频保存格式和路径
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT,"wav");
        // Each recording overwrites the same file on external storage.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory()+"/msc/iat.wav");
    }

    /**
     * Adds one partial recognition result and shows the full dictation so far, with the cursor at
     * the end.
     */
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

        // Pieces are keyed by the result's "sn" field. The LinkedHashMap keeps arrival order, so
        // the text joins in that order. A repeated sn replaces its earlier text while keeping its
        // original position.
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        String cc = resultBuffer.toString();
        int index = cc.lastIndexOf("。");

        mResultText.setText(resultBuffer.toString());
        mResultText.setSelection(mResultText.length());

    }

}
