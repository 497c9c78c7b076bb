/*
 * Lets the user type feedback of at most 200 characters and submit it to the server, then shows
 * the server's reply. onCreate builds the views and wires the submit button; a click with
 * non-empty text opens a progress dialog and calls saveFeedBacksNew. That method checks the
 * network, packs the text and stored username into JSON, and hands the request to
 * MobileApplication with this activity as the NetworkCallback. The reply comes back through
 * onSuccess or onException, which close the dialog; onSuccess reads result and message tags from
 * XML text and, on code "1", closes the activity after the user confirms. An AsyncTask route,
 * tijiaoYibu with saveFeedBacks, posts the same fields as a form and parses the reply stream the
 * same way.
 */
package cn.galnevan.mobile.crm.mine;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.common.control.BaseActivity;
import cn.galnevan.mobile.crm.common.control.DialogUtils;
import cn.galnevan.mobile.crm.common.model.CommitsOrAccessResultDomian;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.HttpUtils;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.galnevan.mobile.crm.utils.WebUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import zb.s20151026132644538.R;

/**
 * Implements NetworkCallback so MobileApplication.request can send the feedback reply back to this
 * activity.
 */
public class FeedBackActivity extends BaseActivity implements NetworkCallback {

    private Button fankui_tijiao;
    private EditText fankui_text;
    /**
     * Alert text shown when submit is pressed with an empty input box.
     */
    private String kongtishi = "输入信息不能为空";
    /**
     * Set on each submit click and read later by the background task in tijiaoYibu, so it holds
     * the text that was actually sent.
     */
    private String content;
    /**
     * A new dialog is created on each valid click, and the callbacks dismiss it, so they check it
     * for null first.
     */
    private ProgressDialog pd;
    /**
     * Opened in onCreate; its "username" entry is sent with each submission, or "" if none is
     * stored.
     */
    private SharedPreferences sp;
    /**
     * Holds the result code of the last parsed reply.
     */
    private String resultCode;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        sp = getSharedPreferences("sys_config", MODE_PRIVATE);
        setContentView(R.layout.activity_feed_back);
        setupView();
        // Must run after setupView, which assigns the submit button this method uses.
        tiJiao();
    }

    private void setupView() {

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("使用反馈");
        tv_title.setVisibility(View.VISIBLE);
        Button bt_left = (Button) findViewById(R.id.bt_left);
        bt_left.setVisibility(View.VISIBLE);
        bt_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fankui_text = (EditText) findViewById(R.id.fankui_text);
        // The watcher trims any text beyond 200 characters as it is typed or pasted.
        fankui_text.addTextChangedListener(mTextWatcher);
        fankui_tijiao = (Button) findViewById(R.id.fankui_tijiao);
    }

    private void tiJiao() {
        fankui_tijiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                content = fankui_text.getText().toString();

                // Only an exactly empty string is refused; text made only of spaces is still
                // submitted.
                if (!"".equals(content)) {
                    
                    pd = new ProgressDialog(FeedBackActivity.this);
                    pd.setTitle("提示");
                    pd.setMessage("正在提交,请稍候...");
                    pd.show();
                    pd.setCanceledOnTouchOutside(false);
                    // Returns at once; the outcome arrives later in onSuccess or onException.
                    saveFeedBacksNew(FeedBackActivity.this, "zb.s20151026132644538", content, sp.getString("username", ""), "");
                } else {

                    new AlertDialog.Builder(FeedBackActivity.this).setTitle("提示").setMessage(kongtishi)
                            .setPositiveButton("确定", null).show();
                }

            }
        });
    }
    
    /**
     * Runs saveFeedBacks off the main thread and handles its result on the main thread. Code "1"
     * shows a toast, clears the box and finishes. Any other code shows the server message if there
     * is one, and a null result only closes the dialog.
     */
    private void tijiaoYibu() {
        // 异步提交
        AsyncTask<Void, Void, CommitsOrAccessResultDomian> task = new AsyncTask<Void, Void, CommitsOrAccessResultDomian>() {

            @Override
            protected CommitsOrAccessResultDomian doInBackground(Void... arg0) {
                String path = WebUtils.rootUrl + "/api/dmc/SaveRemark";
                return saveFeedBacks(FeedBackActivity.this, path,
                        "zb.s20151026132644538", content, sp.getString("username", ""), "");
            }

            @Override
            protected void onPostExecute(CommitsOrAccessResultDomian result) {
                // Dismissed before any checks so the dialog closes whatever the outcome.
                pd.dismiss();
                if (result != null) {
                    resultCode = result.result;
                    if (!TextUtils.isEmpty(resultCode)) {
                        if ("1".equals(resultCode)) {
                            ToastUtil.showLong(CTX, "提交成功");
                            fankui_text.setText("");
                            finish();
                        } else {
                            if(!TextUtils.isEmpty(result.message)){
                                DialogUtils.showCommonAlertDialog(CTX, result.message);
                            }
                        }
                    }
                }

            }

        };
        task.execute();
    }

    /**
     * 提交请求，解析返回的XML结果
     * @param context
     * @param path
     * @param id
     * @param msg
     * @param username
     * @param userid
     * @return 解析结果，失败时为null
     */
    public CommitsOrAccessResultDomian saveFeedBacks(Context context, String path, String id,
            String msg, String username, String userid) {

        InputStream is = null;
        CommitsOrAccessResultDomian resultBean = null;
        try {

            HttpParams httpParameters = new BasicHttpParams();
            DefaultHttpClient hc = HttpUtils.initHttpClient(httpParameters);
            HttpPost httpPost = new HttpPost(String.format(path));

            // Form fields sent to the server; StarLevel is always "1".
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("AppID", id));
            nameValuePairs.add(new BasicNameValuePair("Remark", msg));
            nameValuePairs.add(new BasicNameValuePair("StarLevel", "1"));
            nameValuePairs.add(new BasicNameValuePair("UserName", username));

            // The form is encoded as UTF-8 so non-ASCII feedback text keeps its characters.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            // 执行请求返回的response对象
            HttpResponse response = hc.execute(httpPost);
            HttpEntity entity = response.getEntity();
            // 获取响应的消息实体
            is = entity.getContent();

            // Only HTTP 200 is parsed; any other status returns null.
            if (200 == response.getStatusLine().getStatusCode()) {
                XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
                parser.setInput(is, "UTF-8"); // 设置输入流 并指明编码方式

                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    // Each result tag starts a new bean, so a message must follow its result tag.
                    // A message with no result before it throws a NullPointerException, which the
                    // catch absorbs, and null is returned. With two result tags, the message read
                    // before the second one is lost.
                    case XmlPullParser.START_TAG:
                        if ("result".equals(parser.getName())) {
                            resultBean = new CommitsOrAccessResultDomian();
                            // nextText returns the element text and leaves the parser on its end
                            // tag, so the next call moves past it.
                            resultBean.result = parser.nextText();
                        } else if ("message".equals(parser.getName())) {
                            resultBean.message = parser.nextText();
                        }
                        break;
                    }
                    eventType = parser.next();
                }
            } else {
                response.getStatusLine().getStatusCode();
            }

        } catch (Exception e) {
        } finally {
            // The response stream is closed even when parsing fails; an error while closing is
            // ignored.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
        return resultBean;
    }

    /**
     * Checks connectivity first; with no network it shows a toast and sends nothing. The JSON uses
     * the key "AppId", where the form in saveFeedBacks uses "AppID".
     */
    public void  saveFeedBacksNew(Context context, String id, String msg, String username, String userid){
        int networkState = MobileApplication.getNetworkState(this);
        if (networkState == MobileApplication.NETWORN_NONE) {
            ToastUtil.showShort(this, "请检查网络连接");
        } else {
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject();
                jsonObj.put("AppId", id);
                jsonObj.put("Remark", msg);
                jsonObj.put("StarLevel", "1");
                jsonObj.put("UserName", username);
            } catch (Exception e) {
                // If a put fails, the object built so far is still sent.
                e.printStackTrace();
            }
            // Sets this shared flag before each feedback request.
            Constants.isStoreCookie = true;
            // The request id SAVE_FEEDBACK is the case onSuccess matches to handle this reply.
            MobileApplication.getInstance().request(ConnectionID.SAVE_FEEDBACK, this, jsonObj, ConnectionUrl.SINOPEC_FEEDBACK_URL);
        }
        
    }
    
    @Override
    public void onSuccess(int callbackId, Object callbackMsg) {
        // Closed before checking the callback id, so any reply dismisses it.
        if (pd != null) {
            pd.dismiss();
        }
        InputStream is = null;
        CommitsOrAccessResultDomian resultBean = null;
        switch (callbackId) {
        case ConnectionID.SAVE_FEEDBACK:
            try {
                // A null or empty reply is ignored; the dialog is already closed and nothing else
                // is shown.
                if(callbackMsg != null && !callbackMsg.equals("")){
                    is = new ByteArrayInputStream(callbackMsg.toString().getBytes());
                    XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
                    parser.setInput(is, "UTF-8"); // 设置输入流 并指明编码方式
        
                    int eventType = parser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
        
                            break;
                        case XmlPullParser.START_TAG:
                            if ("result".equals(parser.getName())) {
                                resultBean = new CommitsOrAccessResultDomian();
                                resultBean.result = parser.nextText();
                            } else if ("message".equals(parser.getName())) {
                                resultBean.message = parser.nextText();
                            }
                            break;
                        }
                        eventType = parser.next();
                    }

                    // Example: "<result>1</result><message>OK</message>" shows a dialog with "OK",
                    // and its OK button clears the box and finishes. If code "1" comes with no
                    // message, nothing is shown and the activity stays open.
                    if(resultBean != null){
                        resultCode = resultBean.result;
                        if (!TextUtils.isEmpty(resultCode)) {
                            if ("1".equals(resultCode)) {
                                if (!TextUtils.isEmpty(resultBean.message)) {
                                    DialogUtils.showCommonAlertDialog(CTX, resultBean.message, new DialogUtils.OnOkClickedListenter() {
                                        @Override
                                        public void onOkClickted() {
                                            fankui_text.setText("");
                                            finish();
                                        }
                                    });
                                }
                            } else {
                                if (!TextUtils.isEmpty(resultBean.message)) {
                                    DialogUtils.showCommonAlertDialog(CTX, resultBean.message);
                                }
                            }
                        }
                    }
                }
        
            } catch (Exception e) {
                // Any parse error, including a message tag before its result tag, ends here with a
                // retry toast.
                ToastUtil.showShort(CTX, "提交失败,请稍后重试");
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                }
            }            
            break;
        default:
            break;
        }
    }

    /**
     * Called when the request fails; it closes the dialog and asks the user to retry.
     */
    @Override
    public void onException(int callbackId, Throwable callbackMsg) {
        if (pd != null) {
            pd.dismiss();
        }
        ToastUtil.showShort(CTX, "提交失败,请稍后重试");

    }

    /**
     * Created as a field before onCreate runs, but it only uses fankui_text inside callbacks,
     * which start after setupView assigns it.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        private int nSelStart, nSelEnd;
        private Toast mToast = null;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            nSelStart = fankui_text.getSelectionStart();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            nSelEnd = s.length();
            boolean nOverMaxLength = s.length() > 200 ? true : false;

            if (nOverMaxLength) {
                DialogUtils.showCommonAlertDialog(FeedBackActivity.this, "输入内容不能超过200字");
                int nIndex = 200;

                // Example: pasting up to 230 characters deletes positions 200 to 230, leaving 200.
                // The delete fires this watcher again, and that nested call sees exactly 200, so
                // it does nothing.
                s.delete(nIndex, nSelEnd);
                // setTextKeepState puts the trimmed text back without resetting the view's state,
                // such as the cursor.
                fankui_text.setTextKeepState(s);
            }

        }

    };

    @Override
    public boolean isValidate() {
        return true;
    }


}
