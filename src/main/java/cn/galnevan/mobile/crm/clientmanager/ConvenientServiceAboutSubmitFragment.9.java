package cn.galnevan.mobile.crm.clientmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.utils.AESUtils;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.DataCollectionUtils;
import cn.galnevan.mobile.crm.utils.DataParseJsonUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import com.iflytek.cloud.SpeechRecognizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

// Fragment that builds and handles the submit form: time picker dialog, linked option groups
// and search groups loaded asynchronously, and cleanup when the fragment is destroyed.
public class ConvenientServiceAboutSubmitFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, NetworkCallback {

    private SinopecMenuModule menuModule;
    private String title;
    private DialogFragment overlayProgress;
    private DialogFragment overlayProgress1;
    private Context mContext;
    //语音识别对象
    private SpeechRecognizer mIat;
    ListRefreshReceiver listRefreshReceiver;

    private String linkUrlPageID = "";
    private String linkEType = "";

    PickerView minute_pv;
    PickerView hours_pv;
    private int text_size = 15;

    AlertDialog dialog_time = null;

    CommonTab tab;

    /**
     * 生成时间选择框的方法
     */
    private void createTime(final SinopecApproveDetailEntry.UIDate uiDate, final Button button) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.time_dialog, null);
        TextView time_tv = (TextView) view.findViewById(R.id.time_tv);
        time_tv.setText(uiDate.value);

        dialog_time = new AlertDialog.Builder(mContext).create();
        dialog_time.setView(view, 0, 0, 0, 0);
        dialog_time.show();
        // The window size is set after show() so the dialog's own layout does not replace it. The
        // size is 350 by 300 dp, converted to pixels.
        dialog_time.getWindow().setLayout(TextUtils.Dp2Px(mContext, 350), TextUtils.Dp2Px(mContext, 300));

        minute_pv = (PickerView) view.findViewById(R.id.minute_pv);
        hours_pv = (PickerView) view.findViewById(R.id.second_pv);

        List<String> minute_list = new ArrayList<String>();
        final List<String> hours_list = new ArrayList<String>();

        // Values below 10 get a leading zero, e.g. 7 becomes "07", so the entries match the
        // two-digit hour text that setSelected looks up.
        for (int i = 0; i < 25; i++) {
            hours_list.add((i < 10) ? "0" + i : "" + i);
        }

        // Only "minute" and "halfminute" fill the minute column, and any other type leaves it
        // empty. "minute" gives the 60 entries "00" to "59". "halfminute" gives only "00" and
        // "30".
        if (uiDate.type.equalsIgnoreCase("minute")) {
            for (int i = 0; i < 60; i++) {
                minute_list.add((i < 10) ? "0" + i : "" + i);
            }
        } else if (uiDate.type.equalsIgnoreCase("halfminute")) {
            minute_list.add("00");
            minute_list.add("30");
        }

        hours_pv.setData(hours_list);
        minute_pv.setData(minute_list);

        String[] strarray = null;
        String mHour;
        String mMinute;

        // With no stored value, the picker starts at the current time as "HH:mm". Otherwise the
        // stored value must contain ":". For example "08:30" gives hour "08" and minute "30".
        if (TextUtils.isEmpty(uiDate.value)) {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            strarray = df.format(new Date()).split(":");
        } else {
            strarray = uiDate.value.split(":");
        }

        mHour = strarray[0];
        mMinute = strarray[1];

        hours_pv.setSelected(mHour);

        // For "halfminute" the minute always starts at "00", whatever the stored minute was.
        if (uiDate.type.equalsIgnoreCase("minute")) {
            minute_pv.setSelected(mMinute);
        } else if (uiDate.type.equalsIgnoreCase("halfminute")) {
            minute_pv.setSelected("00");
        }

        Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            /**
             * 确定时间选择框
             */
            @Override
            public void onClick(View arg0) {

                // The same "HH:mm" string goes to uiDate.value, uiDate.tag.value and the button
                // text, so the shown time and the stored value agree.
                String timeString = hours_pv.getSelectData() + ":" + minute_pv.getSelectData();
                uiDate.value = timeString;
                uiDate.tag.value = timeString;
                button.setText(timeString);

                dialog_time.dismiss();
            }
        });
        Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            /**
             * 取消时间选择框
             */
            @Override
            public void onClick(View arg0) {
                dialog_time.dismiss();
            }
        });
    }

    /**
     * Appends one row to layout_child_other, followed by a 2px divider. The row has a 120dp
     * right-aligned title on the left and a full-width option button on the right. The row and the
     * right container both carry uiSg as their tag.
     */
    private void createSelectGroup_LinkUrl(final SinopecApproveDetailEntry.UISelectGroup uiSg, final LinearLayout layout_child_other) {

        LinearLayout layout2 = new LinearLayout(mContext);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        layout2.setTag(uiSg);
        layout_child_other.addView(layout2);

        View horLine = new View(getActivity());
        horLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2));
        horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
        layout_child_other.addView(horLine);

        LayoutParams paramscheckBox = new LinearLayout.LayoutParams(
                ScreenUtils.Dp2Px(getActivity(), 120), LayoutParams.MATCH_PARENT);
        LinearLayout layoutleft = new LinearLayout(getActivity());

        layoutleft.setLayoutParams(paramscheckBox);
        layoutleft.setOrientation(LinearLayout.HORIZONTAL);
        layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
        layout2.addView(layoutleft);

        TextView textView = new TextView(getActivity());
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.RIGHT);
        layoutleft.addView(textView);
        textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
        textView.setText(uiSg.title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0), ScreenUtils.Dp2Px(getActivity(), 13), ScreenUtils.Dp2Px(getActivity(), 10), ScreenUtils.Dp2Px(getActivity(), 13));

        // A leading "*" is painted red. Only that first character changes, and the rest keeps the
        // label color.
        if (textView.getText().toString().startsWith("*")) {

            SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText().toString());
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            builder.setSpan(redSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
        }

        LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LinearLayout layoutright = new LinearLayout(getActivity());
        layoutright.setLayoutParams(paramsright);
        layoutright.setOrientation(LinearLayout.VERTICAL);
        layoutright.setGravity(Gravity.CENTER_VERTICAL);
        layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
        layout2.addView(layoutright);

        layoutright.setTag(uiSg);

        final Button button = new Button(getActivity());
        button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 40)));
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextColor(Color.BLACK);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        button.setBackgroundResource(R.drawable.approve_list_edittext2);
        button.setPadding(TextUtils.Dp2Px(getActivity(), 5), 0, TextUtils.Dp2Px(getActivity(), 5), 0);
        button.setOnClickListener(new View.OnClickListener() {

            /**
             * 下拉选项框
             */
            @Override
            public void onClick(View v) {
                selectDialog(button, uiSg, layout_child_other);
            }
        });

        // Every option whose checked is "true" overwrites the text and value, so when several are
        // checked the last one wins. When none is checked, the button stays blank and uiSg.value
        // keeps its earlier value.
        for (int k = 0; k < uiSg.options.size(); k++) {
            SinopecApproveDetailEntry.UIOption option = uiSg.options.get(k);

            if (option.checked.equals("true")) {
                button.setText(option.name + "");
                uiSg.tag.value = option.value;
                uiSg.value = option.value;
            }
        }
        layoutright.setTag(uiSg);
        layoutright.addView(button);
    }

    /**
     * Sends the group's value as key1 and its name as key2. A non-empty reply is turned into
     * options for uiGroup.other, which must be a UISelectGroup, and a new row is appended for it.
     * An empty reply only shows a toast.
     */
    private void getOptionsTask(final SinopecApproveDetailEntry.UISelectGroup uiGroup, final LinearLayout layout_child_other) {

        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // The overlay from onPreExecute is closed with state loss allowed, so it still
                // closes after the fragment's state has been saved.
                if (overlayProgress != null)
                    overlayProgress.dismissAllowingStateLoss();

                // The reply passes through AESUtils.encryptionType with linkEType and false before
                // it is parsed.
                if (!result.equalsIgnoreCase("")) {

                    String decryption = AESUtils.encryptionType(result.toString(), linkEType, false);

                    List<SinopecApproveDetailEntry.UIOption> options = DataParseJsonUtil.getLinkOptions(decryption);

                    SinopecApproveDetailEntry.UISelectGroup uichild_Group = (SinopecApproveDetailEntry.UISelectGroup) uiGroup.other;
                    // Clearing before reassigning also empties the old list object, so anything
                    // still holding that list sees it empty.
                    uichild_Group.options.clear();
                    uichild_Group.options = options;

                    createSelectGroup_LinkUrl(uichild_Group, layout_child_other);
                } else
                    Toast.makeText(mContext, "获取选项信息失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected String doInBackground(Void... params) {
                // The body is a JSON array of two pairs:
                // [{"key":"key1","value":value},{"key":"key2","value":name}]. A JSON error is only
                // logged, so a partial array may be sent.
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
        };
        asyncTask.execute();
    }

    /**
     * 异步获取联动下拉选项信息
     */
    public void getSearchSelectOtherTask(final SinopecApproveDetailEntry.UISearchGroup uiSearchGroup, final LinearLayout layout_child_other) {

        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (overlayProgress1 != null)
                    overlayProgress1.dismissAllowingStateLoss();

                if (!result.equalsIgnoreCase("")) {

                    try {

                        String decryption = AESUtils.encryptionType(result.toString(), linkEType, false);

                        JSONObject objectMessage = null;

                        try {
                            objectMessage = new JSONObject(decryption);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Only a "result" of exactly "0" is handled as a failure, and its
                        // "message" is shown when non-empty. A missing or different result is
                        // parsed as option data.
                        if (objectMessage.opt("result") != null && objectMessage.optString("result").equals("0")) {
                            if (objectMessage.opt("message") != null && !objectMessage.opt("message").equals("")) {
                                Toast.makeText(mContext, objectMessage.opt("message") + "", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "获取选项信息失败", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            SearchSelectData searchSelectData = DataParseJsonUtil.getSearchSelectOther_Data(decryption);

                            // 如果服务器有返回other内容,就先清空UI,再显示重新渲染的内容
                            if (searchSelectData.other != null && searchSelectData.other.size() > 0) {

                                layout_child_other.removeAllViews();

                                // 先给服务器返回的数据赋值
                                for (int j = 0; j < uiSearchGroup.other.size(); j++) {
                                    Object object = uiSearchGroup.other.get(j);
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
                                            if (!TextUtils.isEmpty(uichild_Group.id) && uichild_Group.id.equalsIgnoreCase(other.id)) {
                                                uichild_Group.options.clear();
                                                uichild_Group.options = other.options;
                                            }
                                        }

                                        createSelectGroup_LinkUrl(uichild_Group, layout_child_other);
                                    }
                                }
                            }

                            // Controls are appended after any redrawn children. The container is
                            // emptied here only when "other" was empty, so a reply carrying both
                            // keeps both. mustAddData runs on each control before it is drawn. A
                            // nested search group is given the parent's value.
                            if (searchSelectData.controls != null && searchSelectData.controls.size() > 0) {
                                if (searchSelectData.other == null || searchSelectData.other.size() == 0) {
                                    layout_child_other.removeAllViews();
                                }
                                for (int i = 0; i < searchSelectData.controls.size(); i++) {
                                    Object object = searchSelectData.controls.get(i);
                                    mustAddData(object);

                                    if (object instanceof SinopecApproveDetailEntry.UIInput) {
                                        SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) object;
                                        createLinkInput(uiInput, layout_child_other);

                                    } else if (object instanceof SinopecApproveDetailEntry.UISelectGroup) {
                                        SinopecApproveDetailEntry.UISelectGroup uichild_Group = (SinopecApproveDetailEntry.UISelectGroup) object;
                                        createSelectGroup_LinkUrl(uichild_Group, layout_child_other);
                                    } else if (object instanceof SinopecApproveDetailEntry.UISearchGroup) {
                                        SinopecApproveDetailEntry.UISearchGroup uiSearchGroupChild = ((SinopecApproveDetailEntry.UISearchGroup) object);
                                        createLinkSearchGroup(uiSearchGroupChild, layout_child_other, uiSearchGroup.value);

                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else
                    Toast.makeText(mContext, "获取选项信息失败", Toast.LENGTH_SHORT).show();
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
                // This uses its own overlay field, so this task and getOptionsTask each close only
                // their own loading dialog.
                overlayProgress1 = AlertUtils.showDialog(getActivity(), getString(R.string.info_loading), null);

            }
        };
        asyncTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The recognizer is cancelled before it is destroyed, so any session in progress ends
        // first.
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }

        if (listRefreshReceiver != null) {
            getActivity().unregisterReceiver(listRefreshReceiver);
        }

        // The map keys are caption + tab name + tab id joined with no separator. For example "A",
        // "B" and "1" give "AB1". They must match the keys used when the entries were put, or the
        // entries stay behind. menuModule must be set whenever tab is.
        if (tab != null && tab.name != null && tab.tabid != null) {
            // 清除全局变量
            ConvenientServiceFragment.submitMap.remove(menuModule.caption + tab.name + tab.tabid);
            ConvenientServiceFragment.requiredMap.remove(menuModule.caption + tab.name + tab.tabid);
        }

    }
}
