package cn.galnevan.mobile.crm.clientmanager;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIDate;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIInput;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIOption;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISelect;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISelectGroup;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIShow;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.DownloadUtils;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zb.s20151026132644538.R;

/**
 * Renders the detail form of a convenient-service item. Each UI model keeps its current answer in
 * its tag.value, which the pickers and selectors below write to.
 */
public class ConvenientServiceDetailFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, NetworkCallback {
    private String attachementEType;
    private String attachementPageId;
    private Context mContext;
    private String title;
    public List<UIDate> uiDateList = new ArrayList<>();
    public List<Button> uiDateButtonList = new ArrayList<>();
    /**
     * Joins the values of several checked options, e.g. "a;#b".
     */
    private String separator = ";#";
    private int text_size = 15;
    /**
     * Child layouts keyed by an option's requiredid. selectDialog shows only the layout of the
     * chosen option.
     */
    public Map<String, LinearLayout> childMap = new HashMap<>();

    /**
     * Seeds tag.value from the options already marked checked, then keeps it in step with later
     * checks.
     */
    private void addUISelectGroup(final SingleMultiCheckboxGroup2 smcGroup, final UISelectGroup uiSg) {
        // radio: single choice, otherwise multiple choice
        smcGroup.setChoiceMode("radio".equals(uiSg.type));
        // The tag carries the choice mode along with the joined value.
        uiSg.tag.type = uiSg.type;

        String value = "";
        for (final UIOption option : uiSg.options) {
            smcGroup.append(option);
            if ("true".equals(option.checked))
                value += option.value + separator;
        }

        // Strips the trailing separator: "a;#b;#" becomes "a;#b". A value that is only the
        // separator (index 0) is left as it is.
        if (value.lastIndexOf(separator) > 0)
            value = value.substring(0, value.lastIndexOf(separator));
        uiSg.tag.value = value;

        smcGroup.setOnCheckChangedListener(new SingleMultiCheckboxGroup2.OnCheckedChangedListener() {

            @Override
            public void onItemChecked(SingleMultiCheckboxGroup2 group, int position, boolean isChecked) {
                List<UIOption> selectedList = smcGroup.getCheckedUIOptionValues();
                StringBuffer buffer = new StringBuffer();
                for (UIOption values: selectedList) {
                    buffer.append(values.value + separator);
                }
                String value = buffer.toString();
                // Strips the trailing separator the loop always appends, as in the seeding step
                // above.
                if(!TextUtils.isEmpty(value) && value.endsWith(separator)){
                    value = value.substring(0,value.length()-separator.length());
                    uiSg.tag.value = value;
                }
            }
        });

    }

    private void addEmailView(View rbParent, final UIShow uiShow) {
        TextView tv_email = (TextView) rbParent.findViewById(R.id.tv_email);
        ImageView btn_mail = (ImageView) rbParent.findViewById(R.id.btn_mail);
        if (!TextUtils.isEmpty(uiShow.value)) {
            btn_mail.setVisibility(View.VISIBLE);
        } else {
            btn_mail.setVisibility(View.GONE);
        }
        // The click handler reads the address back from the tag, not from uiShow.
        btn_mail.setTag(uiShow.value);
        tv_email.setText(uiShow.value);
        btn_mail.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String number = (String) v.getTag();

                Uri uri = Uri.parse("mailto:" + number);
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, uri), "请选择邮件类应用"));
            }
        });
    }

    /**
     * The call and message buttons are hidden when there is no number, so their handlers only run
     * with a non-empty tag.
     */
    private void addPhoneView(View rbParent, final UIShow uiShow) {
        TextView tv_phoneNum = (TextView) rbParent.findViewById(R.id.tv_phoneNum);
        ImageView btn_cell = (ImageView) rbParent.findViewById(R.id.btn_cell);
        ImageView btn_msg = (ImageView) rbParent.findViewById(R.id.btn_msg);
        btn_cell.setTag(uiShow.value);
        btn_msg.setTag(uiShow.value);
        tv_phoneNum.setText(uiShow.value);
        if (!TextUtils.isEmpty(uiShow.value)) {
            btn_cell.setVisibility(View.VISIBLE);
            btn_msg.setVisibility(View.VISIBLE);
        } else {
            btn_cell.setVisibility(View.GONE);
            btn_msg.setVisibility(View.GONE);
        }
        btn_cell.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String number = (String) v.getTag();
                int permission_phone = mContext.getPackageManager().checkPermission(Manifest.permission.CALL_PHONE,
                        mContext.getPackageName());
                // 0 is PackageManager.PERMISSION_GRANTED. Without CALL_PHONE the tap does nothing.
                if ((permission_phone == 0))
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
            }
        });
        btn_msg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    String number = (String) v.getTag();
                    int permission_phone = mContext.getPackageManager().checkPermission(Manifest.permission.SEND_SMS,
                            mContext.getPackageName());
                    if ((permission_phone == 0)) {
                        Uri uri = Uri.parse("smsto:" + number);
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(sendIntent);
                    }
                }
            }
        });
    }

    /**
     * A null or non-numeric value falls back to zero progress, because parseInt throws and the
     * exception is swallowed.
     */
    private void addRatingBar(RatingBar rBar, UIShow uiShow) {
        int value = 0;
        try {
            value = Integer.parseInt(uiShow.value);
        } catch (Exception e) {
        }
        rBar.setProgress(value);
        rBar.setIndeterminate(uiShow.readonly);
    }

    private void addInputView(final TextView textView, final UIInput uiInput) {

        textView.setPadding(TextUtils.Dp2Px(getActivity(), 10.0F), TextUtils.Dp2Px(getActivity(), 10.0F),
                TextUtils.Dp2Px(getActivity(), 10.0F), TextUtils.Dp2Px(getActivity(), 10.0F));
        if (uiInput.value != null) {
            textView.setText(uiInput.value.trim());
        }
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        // Clears any earlier tag, so only form, html, url and file inputs respond to clicks.
        textView.setTag(null);
        if ("form".equalsIgnoreCase(uiInput.type) || "html".equalsIgnoreCase(uiInput.type)
                || "url".equalsIgnoreCase(uiInput.type)) {
            textView.setTextColor(Color.BLUE);
            if (uiInput.title != null && !uiInput.title.equals("")) {
                textView.setText(uiInput.title.trim());
            } else {
                textView.setText(uiInput.value);
            }
            textView.setTag(uiInput);
        } else if ("label".equalsIgnoreCase(uiInput.type)) {
            textView.setTextColor(Color.parseColor("#3773c0"));
            textView.setText(uiInput.title.trim());
        } else if ("file".equalsIgnoreCase(uiInput.type)) {
            textView.setTextColor(Color.BLUE);
            if (uiInput.title != null && !uiInput.title.equals("")) {
                textView.setText(uiInput.title.trim());
            } else {
                // With no title, a file shows the last path segment: "docs/a/report.pdf" shows
                // "report.pdf".
                String[] arr = uiInput.value.split("/");
                textView.setText(arr[arr.length - 1]);
            }
            textView.setTag(uiInput);
        }
        textView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    UIInput input = (UIInput) v.getTag();
                    startFragmentView(input);

                }
            }
        });
    }

    public void startFragmentView(UIInput input) {
        // Only "file" inputs act here. The three negated checks add nothing once the type equals
        // "file".
        if (!"form".equalsIgnoreCase(input.type) && !"html".equalsIgnoreCase(input.type) && !"url".equalsIgnoreCase(input.type)
                && "file".equalsIgnoreCase(input.type)) {
            // The shared flag is cleared before the download starts, so repeated taps do not start
            // another download until it is set again.
            if (DownloadUtils.clickFlag) {
                DownloadUtils.clickFlag = false;
                DownloadUtils.downloadIntranetFile_New(this, getActivity(), input.value, ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL, attachementPageId, attachementEType);
            }
        }
    }

    private String replaceHtml(String str) {
        // Removes a literal "(html)" marker, then renders the markup as plain text:
        // "(html)<b>x</b>" becomes "x".
        return Html.fromHtml(str.replaceAll("\\(html\\)", "")).toString();
    }

    /**
     * Sets up a date or time button and its picker.
     *
     * @param button
     * @param date
     */
    private void addDataView(final Button button, final UIDate date) {
        // "date" builds a date picker. Any other type is treated as a time ("minute" or
        // "halfminute").
        if (date.type.equals("date")) {
            if (button instanceof Button) {
                final Button button2 = (Button) button;
                button2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                String[] strarray = null;
                // An empty value with current "true" is filled with today and also written to the
                // tag. Otherwise today is used only to seed the picker.
                if (TextUtils.isEmpty(date.value)) {
                    if (!TextUtils.isEmpty(date.current)) {
                        if (date.current.equalsIgnoreCase("true")) {
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            date.value = df.format(new Date());
                            date.tag.value = df.format(new Date());
                            strarray = date.value.split("-");
                        } else {
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            strarray = df.format(new Date()).split("-");
                        }
                    }
                } else {
                    if (date.value.contains("-")) {
                        strarray = date.value.split("-");
                    } else if (date.value.contains("/")) {
                        strarray = date.value.split("/");
                    }
                }
                // The id on the tag lets a linked date field find this button in uiDateButtonList.
                button2.setTag(date.id);
                // Expects year, month and day, with the month 1-based as written in the value.
                final int mYear = Integer.parseInt(strarray[0]);
                final int mMonth = Integer.parseInt(strarray[1]);
                final int mDay = Integer.parseInt(strarray[2]);
                // The placeholder is shown, but the picker still opens on today's date.
                if (TextUtils.isEmpty(date.value) && !date.current.equalsIgnoreCase("true")) {
                    button2.setText("请选择");
                } else {
                    // Only the day is zero-padded: 2015, 3, 7 shows as "2015-3-07".
                    button2.setText(new StringBuilder().append(mYear).append("-").append(mMonth).append("-")
                            .append((mDay < 10) ? "0" + mDay : Integer.valueOf(mDay)));
                }

                button2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no linked field, a plain date picker is used. Its month is 0-based,
                        // hence mMonth - 1.
                        if (TextUtils.isEmpty(date.latecontrol) && TextUtils.isEmpty(date.earlycontrol)) {
                            DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                                    new DatePickerDialog.OnDateSetListener() {
                                        @Override
                                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                            Calendar c = Calendar.getInstance();
                                            c.set(year, monthOfYear, dayOfMonth);
                                            button2.setText(DateFormat.format("yyy-MM-dd", c));
                                            date.value = button2.getText().toString();
                                            date.tag.value = button2.getText().toString();
                                        }
                                    }, mYear, mMonth - 1, mDay);
                            dialog.show();
                        } else {
                            // A linked field's value (timeflag) bounds this date. smallorbig is
                            // true for latecontrol and false for earlycontrol.
                            String timeflag = "";
                            UIDate tmpDate = null;
                            Button tmpButton = null;
                            boolean smallorbig = true;
                            if (!TextUtils.isEmpty(date.latecontrol)) {
                                smallorbig = true;
                                for (UIDate uiDate : uiDateList) {
                                    if (!TextUtils.isEmpty(uiDate.id) && date.latecontrol.equalsIgnoreCase(uiDate.id)) {
                                        timeflag = uiDate.tag.value;
                                        tmpDate = uiDate;
                                        for (Button btn : uiDateButtonList) {
                                            String btnTag = btn.getTag().toString();
                                            if (btnTag.equalsIgnoreCase(uiDate.id)) {
                                                tmpButton = btn;
                                            }
                                        }
                                    }
                                }
                            }
                            // When both controls are set, this block runs second, so earlycontrol
                            // decides the bound.
                            if (!TextUtils.isEmpty(date.earlycontrol)) {
                                smallorbig = false;
                                for (UIDate uiDate : uiDateList) {
                                    if (!TextUtils.isEmpty(uiDate.id) && date.earlycontrol.equalsIgnoreCase(uiDate.id)) {
                                        timeflag = uiDate.tag.value;
                                        tmpDate = uiDate;
                                        for (Button btn : uiDateButtonList) {
                                            String btnTag = btn.getTag().toString();
                                            if (btnTag.equalsIgnoreCase(uiDate.id)) {
                                                tmpButton = btn;
                                            }
                                        }
                                    }
                                }
                            }
                            String time = null;
                            if (!button2.getText().toString().trim()
                                    .equalsIgnoreCase("") && !button2.getText().toString().trim().equalsIgnoreCase("请选择")) {
                                String[] arr = button2.getText().toString()
                                        .split("-");
                                // The dialog takes the date as "2015年10月26日", built from the
                                // button text when one is shown.
                                time = arr[0] + "年" + arr[1] + "月" + arr[2] + "日";
                            } else {
                                // Falls back to the seeded date when the button shows the
                                // placeholder.
                                time = mYear + "年" + mMonth + "月" + mDay + "日";
                            }
                            DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(getActivity(),
                                    time, timeflag, smallorbig, tmpDate, tmpButton);
                            dateTimePicKDialog.dateTimePicKDialog(button2, date);
                        }
                    }
                });
            }
        } else {
            if (button instanceof Button) {
                final Button button2 = (Button) button;
                button2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                String[] strarray;
                if (TextUtils.isEmpty(date.value)) {
                    if (date.current.equalsIgnoreCase("true")) {
                        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                        date.value = df.format(new Date());
                        date.tag.value = df.format(new Date());
                        strarray = date.value.split(":");
                    } else {
                        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                        strarray = df.format(new Date()).split(":");
                    }
                } else {
                    // Time values are "HH:mm". Only the hour and minute are read.
                    strarray = date.value.split(":");
                }
                final int mHour = Integer.parseInt(strarray[0]);
                final int mMinute = Integer.parseInt(strarray[1]);
                if (TextUtils.isEmpty(date.value) && !date.current.equalsIgnoreCase("true")) {
                    button2.setText("请选择");
                } else if (date.type.equalsIgnoreCase("minute")) {
                    button2.setText(new StringBuilder().append(mHour).append(":")
                            .append((mMinute < 10) ? "0" + mMinute : Integer.valueOf(mMinute)));
                } else if (date.type.equalsIgnoreCase("halfminute")) {
                    button2.setText(new StringBuilder().append(mHour).append(":")
                            .append((mMinute == 0) ? Integer.valueOf(mMinute) : "30"));
                }
                button2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createTime(date, button2);
                    }
                });
            }
        }
    }

    private boolean checkString(String result, UIInput input) {
        //正则表达式
        return result.matches(input.regex);
    }

    /**
     * 打开下拉列表选择框
     *
     * @param view view
     */
    public void selectDialog(final Button view, final UISelect select) {
        // Three parallel arrays share one index per option: display name, the child key it
        // reveals, and the value it submits.
        final String[] keys = new String[select.options.size()];
        final String[] values = new String[select.options.size()];
        final String[] optionsvalues = new String[select.options.size()];
        for (int j = 0; j < select.options.size(); j++) {
            keys[j] = select.options.get(j).name;
            values[j] = select.options.get(j).requiredid;
            optionsvalues[j] = select.options.get(j).value;
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setItems(keys, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                view.setText(keys[which]);
                select.tag.value = optionsvalues[which];
                // Hides every child layout tied to any option before showing the chosen one.
                // Reversing the order would leave the previous choice's layout visible.
                for (int j = 0; j < values.length; j++) {
                    String valueKey = values[j];
                    for (String childKey : childMap.keySet()) {
                        if (valueKey.equals(childKey)) {
                            childMap.get(childKey).setVisibility(View.GONE);
                        }
                    }
                }
                // An option whose requiredid matches no key in childMap reveals nothing.
                String valueKey = values[which];
                for (String childKey : childMap.keySet()) {
                    if (valueKey.equals(childKey)) {
                        childMap.get(childKey).setVisibility(View.VISIBLE);
                    }
                }
            }
        }).create();
        // Dismissing by an outside touch leaves the button text and tag.value unchanged.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
