package cn.galnevan.mobile.crm.clientmanager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIEmulate;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIInput;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIShow;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;

import zb.s20151026132644538.R;

/**
 * Builds the form views for a service detail screen from UIInput, UIEmulate and UIShow items, and
 * writes edits back into those items.
 */
public class ConvenientServiceDetailFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, NetworkCallback {
    private Context mContext;

    /**
     * Text size in sp, used by both kinds of input field.
     */
    private int text_size = 15;

    /**
     * Writes each edit back into the model passed in: UIInput gets value and tag.value, UIEmulate
     * gets tag.text. Other types are ignored.
     */
    public class MyTextWatcher implements TextWatcher {
        private Object object;

        public MyTextWatcher(Object u) {
            object = u;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // This runs on every edit and stores the raw, untrimmed text. The focus-loss handler
            // later stores the trimmed text when the regex is empty-checked or passes.
            if (object instanceof UIInput) {
                UIInput uiInput = (UIInput) object;
                uiInput.value = s.toString();
                uiInput.tag.value = s.toString();
            } else if (object instanceof UIEmulate) {
                UIEmulate uiEmulate = (UIEmulate) object;
                uiEmulate.tag.text = s.toString();
            }
        }

    }

    // 输入框
    @SuppressLint("NewApi")
    private void addInputEditView(EditText view, UIInput uiInput, boolean isEditBackground) {
        view.setTextColor(this.getResources().getColor(R.color.text_td_edit));
        view.setBackgroundColor(Color.WHITE);
        if (isEditBackground) {
            // The drawable replaces the white background set above. Top padding is 2dp here and
            // 13dp without it.
            view.setBackground(this.getResources().getDrawable(R.drawable.details_bg));
            view.setPadding(TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 2),
                    TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 1));
        } else {
            view.setPadding(TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 13),
                    TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5));
        }

        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        if (!TextUtils.isEmpty(uiInput.value)) {
            view.setText(uiInput.value.trim());
        }

        view.setGravity(Gravity.TOP | Gravity.LEFT);

        // bigtextarea shows 12 to 15 lines. Otherwise only type "text" (exact case) is single-line
        // at minimum, and every other type starts at 3 lines.
        if (uiInput.type.equalsIgnoreCase("bigtextarea")) {
            view.setMinLines(12);
            view.setMaxLines(15);
        } else {
            view.setMinLines("text".equals(uiInput.type) ? 1 : 3);
        }

        view.setHintTextColor(Color.parseColor("#4C4948"));
        if (uiInput.alt != null && !uiInput.alt.equals("")) {
            view.setHint(uiInput.alt);
        } else {
            view.setHint("请输入");
        }

        // Only "true", in any case, disables the field; other values leave it editable.
        if (uiInput.readonly.equalsIgnoreCase("true")) {
            view.setEnabled(false);
        }

        // This replaces the hint color set above, so hints show in #e6e6e6.
        view.setHintTextColor(Color.parseColor("#e6e6e6"));
        // The tag holds the model so the focus listener can read it back from the view.
        view.setTag(uiInput);
        view.addTextChangedListener(new MyTextWatcher(uiInput));
        view.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // This uses the view's current focus rather than the hasFocus argument; the check
                // runs only when focus has left the field.
                if (!view.hasFocus()) {
                    UIInput uiInput = (UIInput) view.getTag();
                    final EditText editText = (EditText) view;

                    String b = editText.getText().toString().trim();
                    // "".endsWith(x) is true only when x is empty, so a field with an empty regex
                    // keeps only what the text watcher stored on each edit and gets no trimmed
                    // copy here.
                    if ("".endsWith(uiInput.regex)) {
                        return;
                    }
                    // A regex ending in "false" turns checking off. The length test below always
                    // passes, so the trimmed text is stored as is, empty text included.
                    if (uiInput.regex.endsWith("false")) {
                        if (b.length() + 1 > 0) {
                            uiInput.value = b.toString();
                            // value and tag.value are always written together so both copies hold
                            // the same text.
                            uiInput.tag.value = b.toString();
                        }

                    } else {
                        // Empty text skips the regex check and is stored directly, so a field can
                        // be cleared without matching the pattern.
                        if (b.length() > 0) {

                            if (checkString(b.toString(), uiInput)) {
                                uiInput.value = b.toString();
                                uiInput.tag.value = b.toString();
                            } else {

                                // On a failed match nothing is stored here, and the dialog's
                                // button puts focus back on the field so the value can be
                                // corrected.
                                new AlertDialog.Builder(getActivity())
                                        .setTitle("提示")
                                        .setMessage(uiInput.regexmessage)
                                        .setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog,
                                                            int which) {
                                                        editText.setFocusable(true);
                                                        editText.setFocusableInTouchMode(true);
                                                        editText.requestFocus();
                                                    }
                                                }).show();

                            }
                        } else {
                            uiInput.value = b.toString();
                            uiInput.tag.value = b.toString();
                        }
                    }

                }

            }
        });
    }

    // 添加有手机的视图
    private void addInput_PhoneEditView(RelativeLayout relativeLayout, UIInput uiInput) {
        final EditText editText = (EditText) relativeLayout.findViewById(R.id.phone_edit);
        // A null readonly is treated as editable here.
        if (uiInput.readonly != null && uiInput.readonly.equalsIgnoreCase("true")) {
            editText.setEnabled(false);
        }

        ImageView call_img = (ImageView) relativeLayout.findViewById(R.id.call_img);
        ImageView message_img = (ImageView) relativeLayout.findViewById(R.id.message_img);

        // call_img does double duty: it dials for phone types and opens a mail chooser for
        // "email", which also gets a mail icon.
        if (uiInput.type.equalsIgnoreCase("email")) {
            call_img.setBackgroundResource(R.drawable.txl_mail);
        }

        // The SMS button is shown only for "phone_m".
        if (uiInput.type.equalsIgnoreCase("phone_m")) {
            message_img.setVisibility(View.VISIBLE);
        } else {
            message_img.setVisibility(View.GONE);
        }

        call_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String acceptor = editText.getText().toString().trim();
                if (!acceptor.isEmpty()) {
                    if (uiInput.type.equalsIgnoreCase("phone")
                            || uiInput.type.equalsIgnoreCase("phone_m")) {
                        PackageManager pm = mContext.getPackageManager();
                        boolean phone = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(
                                Manifest.permission.CALL_PHONE, mContext.getPackageName()));

                        // Without the CALL_PHONE permission the click does nothing and shows no
                        // message.
                        if (phone) {
                            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                    + acceptor)));
                        }
                    } else if (uiInput.type.equalsIgnoreCase("email")) {

                        Uri uri = Uri.parse("mailto:" + acceptor);
                        Intent mailIntent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
                        startActivity(Intent.createChooser(mailIntent, "请选择邮件类应用"));
                    }
                } else {
                    // An empty field shows the item's message instead of starting any action.
                    Toast.makeText(mContext, uiInput.message, Toast.LENGTH_LONG).show();
                }

            }
        });

        message_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String acceptor = editText.getText().toString().trim();
                if (!acceptor.isEmpty()) {
                    PackageManager pm = mContext.getPackageManager();
                    boolean sms = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(
                            Manifest.permission.SEND_SMS, mContext.getPackageName()));

                    // Without the SEND_SMS permission the click does nothing. The smsto: intent
                    // only opens a messaging app with the number filled in.
                    if (sms) {
                        Uri uri = Uri.parse("smsto:" + acceptor);
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(sendIntent);
                    }
                } else {
                    Toast.makeText(mContext, uiInput.message, Toast.LENGTH_LONG).show();
                }

            }
        });

        // Styling is applied after the click listeners are set. The listeners read the text only
        // when clicked, so this order does not affect them.
        editText.setTextColor(Color.BLACK);
        editText.setPadding(TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5),
                TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5));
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
        editText.setHintTextColor(Color.parseColor("#e6e6e6"));
        editText.setTag(uiInput);
        editText.addTextChangedListener(new MyTextWatcher(uiInput));
        editText.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!v.hasFocus()) {
                    UIInput uiInput = (UIInput) v.getTag();
                    final EditText editText = (EditText) v;

                    String b = editText.getText().toString().trim();
                    if ("".endsWith(uiInput.regex)) {
                        return;
                    }
                    if (uiInput.regex.endsWith("false")) {
                        if (b.length() + 1 > 0) {
                            uiInput.value = b.toString();
                            uiInput.tag.value = b.toString();
                        }

                    } else {
                        if (b.length() > 0) {

                            if (checkString(b.toString(), uiInput)) {
                                uiInput.value = b.toString();
                                uiInput.tag.value = b.toString();
                            } else {

                                new AlertDialog.Builder(getActivity())
                                        .setTitle("提示")
                                        .setMessage(uiInput.regexmessage)
                                        .setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog,
                                                            int which) {
                                                        editText.setFocusable(true);
                                                        editText.setFocusableInTouchMode(true);
                                                        editText.requestFocus();
                                                    }
                                                }).show();
                            }
                        } else {
                            uiInput.value = b.toString();
                            uiInput.tag.value = b.toString();
                        }
                    }

                }

            }
        });

    }

    /**
     * 描述：创建显示图片内容的WebView.
     *
     * @param content 内容
     */
    private void createImageWebView(LinearLayout layoutright, String content) {

        WebView imageWebView = new WebView(getActivity());
        // The image view has a fixed height of 100dp; taller content scrolls inside it.
        imageWebView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, TextUtils.Dp2Px(getActivity(), 100)));
        imageWebView.setHorizontalScrollBarEnabled(false);
        imageWebView.setVerticalScrollBarEnabled(false);
        imageWebView.setPadding(TextUtils.Dp2Px(getActivity(), 10),
                TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10),
                TextUtils.Dp2Px(getActivity(), 10));
        imageWebView.setBackgroundColor(Color.parseColor("#f5f5f5"));

        // With a null base URL, relative links in the content have no base to resolve against.
        imageWebView.loadDataWithBaseURL(null, replaceImageWebView(content), "text/html", "UTF-8",
                null);
        imageWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);// 设置字体大小
        layoutright.addView(imageWebView);
        imageWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WebView webView = (WebView) v;
                // This stops the enclosing scroll container from taking the gesture, so the
                // WebView scrolls its own content. Returning false lets the WebView still handle
                // the event.
                webView.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    /**
     * 描述：获取Webwiev.
     *
     * @param content 内容
     */
    private void createWebView(LinearLayout layoutright, String content) {

        WebView webView_html = new WebView(getActivity());
        webView_html.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        webView_html.setHorizontalScrollBarEnabled(false);
        webView_html.setVerticalScrollBarEnabled(false);
        webView_html.setPadding(TextUtils.Dp2Px(getActivity(), 5),
                TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5),
                TextUtils.Dp2Px(getActivity(), 5));
        webView_html.setBackgroundColor(Color.parseColor("#f5f5f5"));

        webView_html.loadDataWithBaseURL(null, replaceHtmlWebView(content), "text/html", "UTF-8",
                null);
        webView_html.getSettings().setTextSize(WebSettings.TextSize.SMALLER);// 设置字体大小
        layoutright.addView(webView_html);
        webView_html.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WebView webView = (WebView) v;
                // Same as for the image view: the parent may not intercept, and the event still
                // reaches the WebView.
                webView.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    private void createShowWebView(LinearLayout layoutright, UIShow showItem) {

        WebView webView_show = new WebView(getActivity());
        webView_show.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        webView_show.setHorizontalScrollBarEnabled(false);

        webView_show.setVerticalScrollBarEnabled(false);
        webView_show.setPadding(TextUtils.Dp2Px(getActivity(), 5),
                TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5),
                TextUtils.Dp2Px(getActivity(), 5));
        webView_show.setBackgroundColor(Color.parseColor("#ffffff"));

        // showItem.value is loaded as is, without removing the "(image)" or "(html)" markers.
        webView_show.loadDataWithBaseURL(null, showItem.value, "text/html", "UTF-8", null);
        layoutright.addView(webView_show);
    }

    /**
     * 描述：替换图片内容.
     *
     * @param content 内容
     * @return the string
     */
    private String replaceImageWebView(String content) {
        // Parentheses are escaped because replaceAll takes a regex. For example, "(image)<img
        // src='a.png'>" becomes "<img src='a.png'>".
        return content.replaceAll("\\(image\\)", "");
    }

    /**
     * 描述：替换HTML类型.
     *
     * @param content 内容
     * @return the string
     */
    private String replaceHtmlWebView(String content) {
        // Every literal "(html)" is removed. For example, "(html)<p>x</p>" becomes "<p>x</p>".
        return content.replaceAll("\\(html\\)", "");
    }

}
