package cn.galnevan.mobile.crm.clientmanager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIDate;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIEmulate;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIInput;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISelect;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIShow;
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

public class ConvenientServiceAboutSubmitFragment extends BaseFragment implements OnClickListener,
        OnItemClickListener, NetworkCallback {
    private Context mContext;

    /**
     * Looked up when a linked date field is opened. A date named in latecontrol or earlycontrol
     * must be in this list, and its button in uiDateButtonList.
     */
    public List<UIDate> uiDateList = new ArrayList<UIDate>();
    public List<Button> uiDateButtonList = new ArrayList<Button>();
    /**
     * Used as an sp size in setTextSize for both kinds of edit field.
     */
    private int text_size = 15;
    /**
     * 按 requiredid 存放的子视图，选择字典值时显示或隐藏
     */
    public Map<String, LinearLayout> childMap = new HashMap<String, LinearLayout>();

    public class MyTextWatcher implements TextWatcher {
        private Object object;// UIInput or UIEmulate

        public MyTextWatcher(Object object) {
            super();
            this.object = object;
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
            // UIInput gets both value and tag.value; UIEmulate gets only tag.text. Any other
            // object type is ignored.
            if (object instanceof UIInput) {
                UIInput uiInput = (UIInput) object;
                uiInput.value = s.toString();
                uiInput.tag.value = s.toString();
            } else if (object instanceof UIEmulate) {
                UIEmulate emulate = (UIEmulate) object;
                emulate.tag.text = s.toString();
            }
        }
    }

    /**
     * 添加日期或时间样式view
     *
     * @param button 显示日期或时间的按钮
     * @param date   日期或时间数据
     */
    private void addDataView(final Button button, final UIDate date) {
        // Any type other than "date" is treated as a time field.
        if (date.type.equals("date")) {
            if (button instanceof Button) {
                final Button dateButton = button;
                dateButton.setGravity(Gravity.CENTER_VERTICAL
                        | Gravity.LEFT);
                // Precondition: date.value must contain '-' or '/', or date.current must be
                // non-empty. Otherwise strarray stays null and the parse below throws.
                String[] strarray = null;
                if (TextUtils.isEmpty(date.value)) {
                    if (!TextUtils.isEmpty(date.current)) {
                        // With current "true", today's date is written into the model. Otherwise
                        // today is only the picker's starting point, the value stays empty, and
                        // the button shows 请选择.
                        if (date.current.equalsIgnoreCase("true")) {

                            SimpleDateFormat df = new SimpleDateFormat(
                                    "yyyy-MM-dd");
                            date.value = df.format(new Date());
                            date.tag.value = df.format(new Date());
                            strarray = date.value.split("-");
                        } else {

                            SimpleDateFormat df = new SimpleDateFormat(
                                    "yyyy-MM-dd");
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
                // The tag is the id that linked fields match against in uiDateButtonList.
                dateButton.setTag(date.id);
                // These are final and captured by the listener, so every reopening of the plain
                // picker starts from this initial date, not the last pick.
                final int mYear = Integer
                        .parseInt(strarray[0]); // 年
                // Calendar and DatePickerDialog months are 0-based, so the month is stored minus 1
                // and shown plus 1. Only the day is zero-padded: month 3, day 5 show as "3-05".
                final int mMonth = Integer.parseInt(strarray[1]) - 1; // 月（从0开始）
                final int mDay = Integer.parseInt(strarray[2]); // 日
                if (TextUtils.isEmpty(date.value)) {
                    // Reaching here with an empty value means current was non-empty above, so this
                    // dereference has a non-null string.
                    if (!date.current.equalsIgnoreCase("true")) {
                        dateButton.setText("请选择");
                    } else {
                        dateButton
                                .setText(mYear
                                        + "-"
                                        + (mMonth + 1)
                                        + "-"
                                        + (mDay < 10 ? ("0" + mDay)
                                        : mDay));
                    }
                } else {
                    dateButton
                            .setText(mYear
                                    + "-"
                                    + (mMonth + 1)
                                    + "-"
                                    + (mDay < 10 ? ("0" + mDay)
                                    : mDay));
                }
                dateButton
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With no linked date, a plain picker with no bound is used.
                                // Otherwise the linked date's value bounds the choice: smallorbig
                                // is true for latecontrol and false for earlycontrol.
                                if (TextUtils.isEmpty(date.latecontrol)
                                        && TextUtils
                                        .isEmpty(date.earlycontrol)) {
                                    DatePickerDialog dialog = new DatePickerDialog(
                                            getActivity(),
                                            new OnDateSetListener() {

                                                @Override
                                                public void onDateSet(
                                                        DatePicker view,
                                                        int year,
                                                        int monthOfYear,
                                                        int dayOfMonth) {
                                                    Calendar c = Calendar
                                                            .getInstance();
                                                    c.set(year, monthOfYear,
                                                            dayOfMonth);
                                                    dateButton.setText(DateFormat
                                                            .format("yyy-MM-dd",
                                                                    c));
                                                    // The picked date is read back from the button so
                                                    // that value, tag.value and the shown text stay the
                                                    // same string.
                                                    date.value = dateButton
                                                            .getText()
                                                            .toString();
                                                    date.tag.value = dateButton
                                                            .getText()
                                                            .toString();
                                                }
                                            }, mYear, mMonth, mDay);
                                    dialog.show();
                                } else {
                                    String timeflag = "";
                                    UIDate tmpDate = null;
                                    Button tmpButton = null;
                                    boolean smallorbig = true;
                                    // If both latecontrol and earlycontrol are set, this block
                                    // runs second and overwrites timeflag, tmpDate, tmpButton and
                                    // smallorbig, so the earlycontrol partner wins. If no date in
                                    // uiDateList has the linked id, timeflag stays "" and tmpDate
                                    // and tmpButton stay null.
                                    if (!TextUtils
                                            .isEmpty(date.latecontrol)) {
                                        smallorbig = true;
                                        for (UIDate uiDate : uiDateList) {
                                            if (!TextUtils
                                                    .isEmpty(uiDate.id)
                                                    && date.latecontrol
                                                    .equalsIgnoreCase(uiDate.id)) {
                                                timeflag = uiDate.tag.value;
                                                tmpDate = uiDate;
                                                // Every button in uiDateButtonList needs a non-null
                                                // tag for getTag().toString(). Only the "date"
                                                // branch of addDataView sets one (date.id). If
                                                // several buttons match, the last one wins.
                                                for (Button btn : uiDateButtonList) {
                                                    if (btn.getTag()
                                                            .toString()
                                                            .equalsIgnoreCase(
                                                                    uiDate.id)) {
                                                        tmpButton = btn;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (!TextUtils
                                            .isEmpty(date.earlycontrol)) {
                                        smallorbig = false;
                                        for (UIDate uiDate : uiDateList) {
                                            if (!TextUtils
                                                    .isEmpty(uiDate.id)
                                                    && date.earlycontrol
                                                    .equalsIgnoreCase(uiDate.id)) {
                                                timeflag = uiDate.tag.value;
                                                tmpDate = uiDate;
                                                for (Button btn : uiDateButtonList) {
                                                    if (btn.getTag()
                                                            .toString()
                                                            .equalsIgnoreCase(
                                                                    uiDate.id)) {
                                                        tmpButton = btn;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    String time = "";
                                    // DateTimePickDialogUtil takes its start time as Y年M月D日. With
                                    // no pick yet it uses the computed date; otherwise it splits
                                    // the button text on '-', which needs three parts, e.g. Y-M-D
                                    // becomes Y年M月D日.
                                    if (dateButton
                                            .getText()
                                            .toString()
                                            .trim()
                                            .equalsIgnoreCase("")
                                            || dateButton
                                            .getText()
                                            .toString()
                                            .trim()
                                            .equalsIgnoreCase(
                                                    "请选择")) {
                                        time = mYear + "年" + (mMonth + 1)
                                                + "月" + mDay + "日";
                                    } else {
                                        String[] arr = dateButton
                                                .getText()
                                                .toString().split("-");
                                        time = new StringBuilder(
                                                String.valueOf(arr[0]))
                                                .append("年")
                                                .append(arr[1])
                                                .append("月")
                                                .append(arr[2])
                                                .append("日")
                                                .toString();
                                    }

                                    DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                                            getActivity(), time,
                                            timeflag, smallorbig,
                                            tmpDate, tmpButton);
                                    dateTimePicKDialog
                                            .dateTimePicKDialog(dateButton,
                                                    date);
                                }
                            }
                        });

            }
        } else {
            if (button instanceof Button) {
                final Button dateButton = button;
                dateButton.setGravity(Gravity.CENTER_VERTICAL
                        | Gravity.LEFT);
                String[] strarray;
                if (TextUtils.isEmpty(date.value)) {
                    // Unlike the date branch, current is dereferenced without an empty check, so a
                    // time field with no value needs a non-null current.
                    if (date.current.equalsIgnoreCase("true")) {
                        SimpleDateFormat df = new SimpleDateFormat(
                                "HH:mm");
                        date.value = df.format(new Date());
                        date.tag.value = df.format(new Date());
                        strarray = date.value.split(":");
                    } else {
                        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                        strarray = df.format(new Date()).split(":");
                    }
                } else {
                    // A stored time must have the form H:mm. Both parts are parsed as ints below.
                    strarray = date.value.split(":");
                }
                final int mHour = Integer
                        .parseInt(strarray[0]); // 时
                final int mMinute = Integer
                        .parseInt(strarray[1]); // 分

                if (TextUtils.isEmpty(date.value)) {
                    if (!date.current.equalsIgnoreCase("true")) {
                        dateButton.setText("请选择");
                    } else {
                        if (date.type.equalsIgnoreCase("minute")) {
                            dateButton.setText(mHour
                                    + ":"
                                    + (mMinute < 10 ? ("0" + mMinute)
                                    : mMinute));
                        } else if (date.type
                                .equalsIgnoreCase("halfminute")) {
                            // "halfminute" shows minute 0 as "0" and any other minute as "30":
                            // 9:00 shows "9:0", 9:17 shows "9:30". Types other than "minute" and
                            // "halfminute" leave the button text unset.
                            dateButton.setText(mHour
                                    + ":"
                                    + (mMinute == 0 ? mMinute
                                    : "30"));
                        }
                    }
                } else {
                    if (date.type.equalsIgnoreCase("minute")) {
                        dateButton
                                .setText(mHour
                                        + ":"
                                        + (mMinute < 10 ? ("0" + mMinute)
                                        : mMinute));
                    } else if (date.type.equalsIgnoreCase("halfminute")) {
                        dateButton.setText(mHour
                                + ":"
                                + (mMinute == 0 ? mMinute : "30"));
                    }
                }
                dateButton
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                createTime(date, dateButton);
                            }
                        });

            }
        }
    }

    private boolean checkString(String string, UIInput uiInput) {
        // String.matches needs the whole string to match, so a pattern needs no ^ or $ anchors. A
        // null regex throws.
        return string.matches(uiInput.regex);
    }

    /**
     * 选择字典值
     */

    public void selectDialog(final Button view, final UISelect select) {
        // Three parallel arrays share the option index, and the dialog's "which" indexes all of
        // them.
        final String[] keys = new String[select.options.size()];
        final String[] values = new String[select.options.size()];
        final String[] optionsvalues = new String[select.options.size()];
        for (int j = 0; j < select.options.size(); j++) {
            keys[j] = select.options.get(j).name;
            values[j] = select.options.get(j).requiredid;
            optionsvalues[j] = select.options.get(j).value;
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setItems(keys, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        view.setText(keys[which]);
                        select.tag.value = optionsvalues[which];
                        String currentValue;
                        // Hide the child views of every option first, then show only the chosen
                        // option's. Reversing the two loops would hide the chosen child again.
                        // Each option's requiredid must be non-null, since equals is called on it.
                        for (int j = 0; j < values.length; j++) {
                            currentValue = values[j];
                            for (String childKey : childMap.keySet()) {
                                if (currentValue.equals(childKey)) {
                                    childMap.get(childKey)
                                            .setVisibility(View.GONE);
                                }
                            }
                        }

                        currentValue = values[which];
                        for (String childKey : childMap.keySet()) {
                            if (currentValue.equals(childKey)) {
                                childMap.get(childKey).setVisibility(
                                        View.VISIBLE);
                            }
                        }
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @SuppressLint("NewApi")
    private void addInputEditView(final EditText editText,
                                  final UIInput uiInput, boolean isBackground) {
        editText.setTextColor(getResources().getColor(R.color.text_td_edit));
        editText.setBackgroundColor(Color.WHITE);
        if (isBackground) {
            editText.setBackground(getResources().getDrawable(
                    R.drawable.details_bg));
            // The background variant uses a smaller top padding (2dp) than the plain one (13dp).
            editText.setPadding(TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 2), TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 1));
        } else {
            editText.setPadding(TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 13), TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5));
        }
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        if (!TextUtils.isEmpty(uiInput.value)) {
            editText.setText(uiInput.value.trim());
        }
        editText.setGravity(Gravity
                .TOP
                | Gravity.LEFT);
        // Type "text" gets one line; every other input type starts at three lines.
        editText.setMinLines("text".equals(uiInput.type) ? 1 : 3);
        editText.setHintTextColor(Color.parseColor("#4C4948"));
        if (uiInput.alt != null && !uiInput.alt.equals("")) {
            editText.setHint(uiInput.alt);
        } else {
            editText.setHint("请输入");
        }
        // This later call overrides the hint color set a few lines earlier.
        editText.setHintTextColor(Color
                .parseColor("#e6e6e6"));
        editText.setTag(uiInput);
        editText.addTextChangedListener(new MyTextWatcher(uiInput));
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!v.hasFocus()) {
                    // The UIInput is read back from the view tag set above, so that tag must not
                    // be replaced by another object.
                    UIInput uiInput = (UIInput) v.getTag();
                    EditText editText = (EditText) v;
                    String s = editText.getText().toString().trim();
                    // "".endsWith(x) is true only for an empty x, so validation runs only when
                    // regex is non-empty. A null regex throws here.
                    if (!"".endsWith(uiInput.regex)) {
                        // A regex ending in "false" turns off pattern checking. The length test
                        // below always holds, so any trimmed text, including "", is stored.
                        if (uiInput.regex.endsWith("false")) {
                            if (s.length() + 1 > 0) {
                                uiInput.value = s.toString();
                                uiInput.tag.value = s.toString();
                            }
                        } else {
                            // Empty text skips the pattern check and is stored as "", clearing the
                            // field's value.
                            if (s.length() > 0) {
                                if (checkString(s.toString(), uiInput)) {
                                    uiInput.value = s.toString();
                                    uiInput.tag.value = s.toString();
                                } else {
                                    // A mismatch writes nothing here, but MyTextWatcher has
                                    // already copied the untrimmed text into value and tag.value.
                                    // The dialog's button puts focus back on the field.
                                    new AlertDialog.Builder(
                                            getActivity())
                                            .setTitle("提示")
                                            .setMessage(
                                                    uiInput.regexmessage)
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
                                uiInput.value = s.toString();
                                uiInput.tag.value = s.toString();
                            }

                        }
                    }
                }
            }
        });
    }

    private void addInput_PhoneEditView(RelativeLayout relativeLayout,
                                        final UIInput uiInput) {
        final EditText editText = (EditText) relativeLayout.findViewById(R.id.phone_edit);
        ImageView call_img = (ImageView) relativeLayout.findViewById(R.id.call_img);
        ImageView message_img = (ImageView) relativeLayout.findViewById(R.id.message_img);
        // Email fields reuse the call icon as a mail button. The message icon appears only for
        // "phone_m".
        if (uiInput.type.equalsIgnoreCase("email")) {
            call_img.setBackgroundResource(R.drawable.txl_mail);
        }
        if (uiInput.type.equalsIgnoreCase("phone_m")) {
            message_img.setVisibility(View.VISIBLE);
        } else {
            message_img.setVisibility(View.GONE);
        }
        call_img.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String acceptor = editText.getText().toString().trim();
                if (!acceptor.isEmpty()) {
                    if (uiInput.type
                            .equalsIgnoreCase("phone")
                            || uiInput.type
                            .equalsIgnoreCase("phone_m")) {
                        // Without CALL_PHONE granted, the tap does nothing and shows no message.
                        if (mContext
                                .getPackageManager()
                                .checkPermission(
                                        Manifest.permission.CALL_PHONE,
                                        mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                            startActivity(new Intent(
                                    Intent.ACTION_CALL, Uri
                                    .parse("tel:" + acceptor)));
                        }
                    } else if (uiInput.type
                            .equalsIgnoreCase("email")) {
                        Uri uri = Uri.parse("mailto:" + acceptor);
                        Intent emailIntent = new Intent(
                                Intent.ACTION_SENDTO, uri);
                        startActivity(Intent.createChooser(
                                emailIntent, "请选择邮件类应用"));
                    }
                } else {
                    // Empty text shows the field's own message instead of acting.
                    Toast.makeText(mContext, uiInput.message,
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        message_img.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String acceptor = editText.getText().toString().trim();
                if (!acceptor.isEmpty()) {
                    // The SMS app is opened only if SEND_SMS is granted; otherwise the tap is
                    // silently ignored.
                    if (mContext
                            .getPackageManager()
                            .checkPermission(
                                    Manifest.permission.SEND_SMS,
                                    mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                        Uri uri = Uri.parse("smsto:" + acceptor);
                        Intent sendIntent = new Intent(
                                Intent.ACTION_VIEW, uri);
                        startActivity(sendIntent);
                    }
                } else {
                    Toast.makeText(mContext, uiInput.message,
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        editText.setTextColor(Color.BLACK);
        editText.setPadding(TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5));
        editText.setBackgroundColor(Color.WHITE);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        if (!TextUtils.isEmpty(uiInput.value)) {
            editText.setText(uiInput.value.trim());
        }
        editText.setHintTextColor(Color.parseColor("#4C4948"));
        if (uiInput.alt != null && !uiInput.alt.equals("")) {
            editText.setHint(uiInput.alt);
        } else {
            editText.setHint("请输入");
        }
        editText.setHintTextColor(Color
                .parseColor("#e6e6e6"));
        editText.setTag(uiInput);
        editText.addTextChangedListener(new MyTextWatcher(uiInput));
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!v.hasFocus()) {
                    UIInput uiInput = (UIInput) v.getTag();
                    EditText editText = (EditText) v;
                    String s = editText.getText().toString().trim();
                    // Same rules as the focus handler in addInputEditView: empty regex means no
                    // check, a "false" suffix stores any text, and a mismatch stores nothing and
                    // refocuses.
                    if (!"".endsWith(uiInput.regex)) {
                        if (uiInput.regex.endsWith("false")) {
                            if (s.length() + 1 > 0) {
                                uiInput.value = s.toString();
                                uiInput.tag.value = s.toString();
                            }
                        } else {
                            if (s.length() > 0) {
                                if (checkString(s.toString(), uiInput)) {
                                    uiInput.value = s.toString();
                                    uiInput.tag.value = s.toString();
                                } else {
                                    new AlertDialog.Builder(
                                            getActivity())
                                            .setTitle("提示")
                                            .setMessage(
                                                    uiInput.regexmessage)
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
                                uiInput.value = s.toString();
                                uiInput.tag.value = s.toString();
                            }

                        }
                    }
                }
            }
        });
    }

    @SuppressLint({"NewApi"})
    private void createImageWebView(LinearLayout layoutright, String content) {
        WebView webView = new WebView(getActivity());
        // The height is fixed at 100dp, unlike the text views, which wrap their content.
        webView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                TextUtils.Dp2Px(getActivity(), 100)));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setPadding(TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10));
        webView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        webView.loadDataWithBaseURL(null, replaceImageWebView(content),
                "text/html", "UTF-8", null);
        webView.getSettings().setTextSize(TextSize.NORMAL);
        layoutright.addView(webView);
        webView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asks the scrolling parent not to take the gesture, so the page can scroll inside
                // it. Returning false leaves the event to the WebView.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    @SuppressLint({"NewApi"})
    private void createWebView(LinearLayout layoutright, String content) {
        WebView webView = new WebView(getActivity());
        webView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setPadding(TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5));
        webView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        webView.loadDataWithBaseURL(null, replaceHtmlWebView(content),
                "text/html", "UTF-8", null);
        webView.getSettings().setTextSize(TextSize.SMALLER);
        layoutright.addView(webView);
        webView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    @SuppressLint({"NewApi"})
    private void createShowWebView(LinearLayout layoutright, UIShow uiShow) {
        WebView webView = new WebView(getActivity());
        webView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setPadding(TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5));
        webView.setBackgroundColor(Color.parseColor("#ffffff"));
        // The value is loaded as HTML as-is, without stripping the "(html)" or "(image)" markers.
        webView.loadDataWithBaseURL(null, uiShow.value,
                "text/html", "UTF-8", null);
        layoutright.addView(webView);
    }

    /**
     * 去除图片的标记 (image)
     */
    private String replaceImageWebView(String content) {
        // The parentheses are escaped because replaceAll takes a regex. Only the literal marker
        // "(image)" is removed: "(image)<img>" becomes "<img>".
        return content.replaceAll("\\(image\\)", "");
    }

    /**
     * 去除文字的标记(html)
     */
    private String replaceHtmlWebView(String content) {
        // Removes every literal "(html)" marker, keeping the rest of the markup.
        return content.replaceAll("\\(html\\)", "");
    }
}
