/*
 * Runs the app's login screen and the key exchange that must finish before credentials can be
 * sent. The login button checks the username, the six-digit SMS code and the password, then
 * prepares an RSA client key and the server public key. login() encrypts the parameters with that
 * server key, and every reply returns through onSuccess or onException, matched on its
 * ConnectionID. On success the session goes into the "sys_config" preferences, the IM client is
 * configured, a main key may be fetched, and loginMainAct opens MainAct. Startup also uploads
 * stored crash logs, and update offers download an APK whose signature is checked. With the
 * "isDialog" extra, a smaller re-login layout is used and success just closes the activity.
 */
package cn.galnevan.mobile.crm.trunk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.welrolix.Constant;
import cn.com.welrolix.PushService;
import cn.galnevan.mobile.crm.clientmanager.ServerKey;
import cn.galnevan.mobile.crm.common.model.CommitsOrAccessResultDomian;
import cn.galnevan.mobile.crm.common.model.LoginMessage;
import cn.galnevan.mobile.crm.common.model.PlateInfo;
import cn.galnevan.mobile.crm.common.model.SoftInfo;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.function.XmlParserUtils;
import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.SystemConfig;
import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.im.config.LoginOperate;
import cn.galnevan.mobile.crm.im.netchange.IConnectChangeListener;
import cn.galnevan.mobile.crm.im.setting.SettingPersonForBindingPhoneAct;
import cn.galnevan.mobile.crm.utils.AESUtils;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.AppUpdateUtil;
import cn.galnevan.mobile.crm.utils.Base64Utils;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.DataCollectionUtils;
import cn.galnevan.mobile.crm.utils.DataParseJsonUtil;
import cn.galnevan.mobile.crm.utils.EncryptionUtils;
import cn.galnevan.mobile.crm.utils.FileCache;
import cn.galnevan.mobile.crm.utils.KeyboardUtil;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.RSAUtils;
import cn.galnevan.mobile.crm.utils.SystemInfo;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import cn.galnevan.mobile.crm.utils.ValueTypesUtils;
import cn.galnevan.mobile.crm.utils.WebUtils;
import cn.galnevan.mobile.crm.view.InputMethodRelativeLayout;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.ArrowListener;
import com.clcong.arrow.core.MessageReceiver;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.message.conn.ServerErrorMessage;
import com.clcong.arrow.core.message.login.LoginResult;
import com.clcong.arrow.core.message.login.LoginWithOtherDeviceResponse;
import com.clcong.arrow.core.message.user.DeleteUserRequest;
import com.clcong.arrow.im.common.log.ArrowImLog;
import com.clcong.arrow.utils.encrypt.MD5Util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.PublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * Serves as the NetworkCallback for the requests it sends itself. The crash-log upload uses an
 * anonymous callback that forwards to onSuccess here. Of the IM listener methods, only
 * onLoginResponse does anything.
 */
public class LoginActivity extends FragmentActivity implements NetworkCallback, ArrowListener, ArrowClient.ConnectionStatusListener, IConnectChangeListener, InputMethodRelativeLayout.OnSizeChangedListenner, View.OnClickListener {
    protected static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * The two message codes mUIHandler understands: FLAG_UPDATE carries a SoftInfo to compare
     * versions, and FLAG_VPNHINT only shows a toast.
     */
    private static final int FLAG_UPDATE = 0;
    private static final int FLAG_VPNHINT = 1;

    /**
     * The "sys_config" preferences. onCreate reads "username" and "islogin", and a successful
     * login writes them, along with the IM id, name, icon and app id.
     */
    private SharedPreferences sp;
    private Button loginButton;
    private EditText et_username_login, et_password_login;
    /**
     * userID stays empty until a verification-code reply supplies a plate id. While it is
     * non-empty it replaces userName as the identity sent in the login and public-key requests.
     */
    private String userName = "", userID = "", passWord = "", verCode = "";
    private Spinner sp_plate_name;

    //  ------  短信验证 start   --------
    private EditText et_yzm;
    private Button btn_fetch_val_code;
    private TextView tv_forget_password;
    private TextView tv_phoneNum;
    /**
     * Read by the get-code click. While it is empty, every click with a non-empty username sends a
     * new code request, whatever lastUsername holds.
     */
    private String realPhoneNum;
    private TextView btn_getYzm;
    private TextView tv_val_code_send_info;
    /**
     * Set to username after a successful code request. A later click with the same username skips
     * the request only when realPhoneNum is also non-empty.
     */
    private String lastUsername;
    private String username;
    private LinearLayout plate_layout;
    //  ------  短信验证 end     ----------

    private ImageView login_Logo;
    private LinearLayout layout_logo, logo_s_layout, layout_login;
    private InputMethodRelativeLayout layout_main;
    private Activity act;


    /**
     * Path of a crash log without its ".txt" suffix. The upload callback sets it just before
     * onSuccess handles the reply, and that handler renames the matching file.
     */
    String errorpath;

    /**
     * Overwritten by each getNetWorkType call with one of the NETWORKTYPE_* values from 0 to 4.
     * Because it is static, it is shared across all instances.
     */
    public static int mNetWorkType = 0;
    public static final int NETWORKTYPE_INVALID = 0;
    public static final int NETWORKTYPE_WAP = 1;
    public static final int NETWORKTYPE_2G = 2;
    public static final int NETWORKTYPE_3G = 3;
    public static final int NETWORKTYPE_WIFI = 4;

    private Thread mThreadStartVpn = null;
    /**
     * Comes from the "isDialog" intent extra. It suppresses auto-login, swaps in the re-login
     * layout, and makes a successful login simply finish instead of opening MainAct.
     */
    public boolean isDialog = false;

    /**
     * An IM message receiver built by initLogin from the stored IM credentials. Any previous
     * receiver is unregistered before a new one is made.
     */
    private MessageReceiver receiver = null;

    /**
     * True between onResume and onPause. showUpdateDialog checks it so that no dialog is shown on
     * an activity that is not in front.
     */
    private boolean isDialogShow = false;

    /*
     * 自定义键盘
     */
    KeyboardUtil curKeyBoard = null;

    /**
     * Created during construction on the main thread, so the no-argument Handler delivers its
     * messages on the main looper. That lets the update-check reply reach the UI from wherever it
     * was posted.
     */
    private Handler mUIHandler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case FLAG_UPDATE:
                    SoftInfo softInfo = (SoftInfo) msg.obj;
                    if (null != softInfo) {
                        String nativeVersion = getVersionName();
                        String webVersion = softInfo.getVersion();
                        boolean canUpdate = false;
                        // Compares dotted versions numerically, one segment at a time, across the
                        // web version's segments. The first larger web segment means an update;
                        // the first smaller one stops the loop. For example, native 1.3 against
                        // web 1.2.9 stops at 2<3 with no update, while native 1.2 against web
                        // 1.2.1 reaches the extra segment 1>0 and offers one.
                        if (nativeVersion != null && webVersion != null) {
                            String[] nativeVersions = nativeVersion.split("\\.");
                            String[] webVersions = webVersion.split("\\.");
                            for (int i = 0; i < webVersions.length; i++) {
                                if (nativeVersions.length > i) {
                                    if (Integer.parseInt(webVersions[i]) > Integer.parseInt(nativeVersions[i])) {
                                        canUpdate = true;
                                        break;
                                    } else if (Integer.parseInt(webVersions[i]) < Integer.parseInt(nativeVersions[i])) {
                                        break;
                                    }
                                } else {
                                    // A web version with more segments than the native one counts
                                    // as newer only if an extra segment is above zero. So 1.2
                                    // against 1.2.0 offers no update.
                                    if (Integer.parseInt(webVersions[i]) > 0) {
                                        canUpdate = true;
                                        break;
                                    }
                                }
                            }
                            if (canUpdate) {
                                showUpdateDialog(softInfo);
                            }
                        }
                    }
                    break;
                case FLAG_VPNHINT:
                    Toast.makeText(LoginActivity.this, "请先拨通VPN", Toast.LENGTH_SHORT).show();
                    break;
            }

        }

    };

    /**
     * Set from the login reply, where a result of "1" means the credentials were accepted.
     */
    private boolean flag = false;// 判断用户名是否正确
    /**
     * The progress overlay for the current request. Each request method replaces it, and onSuccess
     * and onException dismiss whichever one is current.
     */
    private DialogFragment overlayProgress;

    /**
     * The order matters here: the auto-login check needs isDialog and the stored username, and
     * requestWindowFeature has to come before the first setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // FLAG_SECURE blocks screenshots and hides the window's content in the recent-apps view.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        act = this;
        sp = getSharedPreferences("sys_config", MODE_PRIVATE);
        isDialog = getIntent().getBooleanExtra("isDialog", false);

        // This update check goes through AppUpdateUtil. The private checkUpdate method in this
        // class is a separate path whose reply is handled under the update-check id in onSuccess.
        new AppUpdateUtil(LoginActivity.this).checkUpdate(false);
        // Crash logs are scanned and uploaded before any layout is set, so the scan does not
        // depend on the views.
        CheckErrorLog();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_login_content_crm_new);// 裸登录
        // The stored username pre-fills both layouts. Below, a stored "islogin" flag (outside
        // dialog mode) goes straight to MainAct; finish() does not leave onCreate, so the view
        // setup after it still runs.
        userName = sp.getString("username", "");
        // 自动登录（重新登录对话框除外：会话失效时用户仍是登录状态）
        if (!isDialog && sp.getBoolean("islogin", false)) {
            Intent intent = new Intent(LoginActivity.this, MainAct.class);
            startActivity(intent);
            finish();
            // 加切换动画
            overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
        }
        ArrowImLog.setLog(true);
        // initViews binds the fields against the full layout. In dialog mode login_dialog then
        // replaces the content, and the dialog path finds its own widgets and uses only these
        // local references.
        initViews();
        if (isDialog) {
            setContentView(R.layout.login_dialog);
            final EditText et_name = (EditText) findViewById(R.id.et_username_login);
            et_name.setText(userName);
            final EditText et_pwd = (EditText) findViewById(R.id.et_password_login);
            Button bt_login = (Button) findViewById(R.id.bt_login_confirm);
            bt_login.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The dialog form asks only for a name and a password. verCode keeps its last
                    // value (empty at first), and login() is called without the key preparation
                    // the full form does.
                    if (TextUtils.isEmpty(et_name.getText().toString())) {
                        Toast.makeText(LoginActivity.this, R.string.input_username, Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(et_pwd.getText().toString())) {
                        Toast.makeText(LoginActivity.this, R.string.input_password, Toast.LENGTH_SHORT).show();
                    } else {
                        userName = et_name.getText().toString().trim();
                        passWord = et_pwd.getText().toString().trim();
                        login();
                    }
                }
            });

        } else {
            // The full form wires the login button and then registers the IM receiver when stored
            // IM credentials exist.
            setOnClickListener();
            initLogin();
        }

        // This root check only shows a toast. Blocking a rooted device happens later, in the login
        // reply through isRoot().
        if (SystemInfo.isRooted()) {
            ToastUtil.showLong(this, "该手机已root，请注意安全");
        } else {
            ToastUtil.showLong(this, "手机安全已检测，请放心使用");
        }

    }

    /**
     * 检查版本更新
     */
    private void checkUpdate() {

        // Builds the update-check request from the app id literal, DeviceType "3" and AppType "1".
        // The reply comes back under the update-check id and is posted to mUIHandler as
        // FLAG_UPDATE.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", "zb.s20151026132644538");
            jsonObject.put("DeviceType", "3");
            jsonObject.put("AppType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MobileApplication.getInstance().request(ConnectionID.SINOPEC_CHECKUPDATE_ID, this, jsonObject, ConnectionUrl.SINOPEC_CHECKUPDATE_URL);
    }

    /**
     * Sets up the push library's static device id, package name and context before its service
     * starts, so the service can read them.
     */
    private void startPushService() {
        cn.com.welrolix.application.MobileApplication.DEVICE_ID = genarelAndroidId();
        cn.com.welrolix.application.MobileApplication.pakegeName = getPackageName();
        cn.com.welrolix.application.MobileApplication.appContext = this.getApplicationContext();
        // 推送服务器随设置的服务器地址（serverURL）
        Constant.BASE_IP_mdm = Uri.parse(WebUtils.rootUrl).getEncodedAuthority();
        Constant.BASE_IP = Constant.BASE_IP_mdm;

        // The token update runs on a background thread, and its result is not used.
        new UpdateTokenTask().execute();

        PushService pushService = new PushService();
        pushService.stopSelf();
        Intent Intent_I = new Intent(this, PushService.class);
        startService(Intent_I);
    }

    /**
     * Returns the platform ANDROID_ID, which serves as the push device id.
     */
    private String genarelAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Treats each file in the crash folder whose name starts with "error" as "error<epoch
     * millis>.txt" and uploads its text with a formatted timestamp. For example, error1234.txt
     * gives a timestamp of 1234 ms. One request is sent per file, and all of them go out without
     * waiting for replies.
     */
    private void CheckErrorLog() {

        String path = "/sdcard/sunboxsoft/crash/";
        File f = new File(path);

        List<String> lists = getDirectory(f);
        // getDirectory returns null when the folder is missing, unreadable or empty. In those
        // cases nothing is uploaded.
        if (lists == null || lists.size() < 0) {
            return;
        }

        for (int i = 0; i < lists.size(); i++) {
            String string = lists.get(i);
            if (string != null && string.startsWith("error")) {
                final String file = path + string;

                Long timestr = Long.parseLong(string.replace("error", ""));
                String collString = readFileByLines(path + string + ".txt");

                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("AppId", "zb.s20151026132644538");
                    jsonObj.put("DeviceID", Constants.deviceId);
                    jsonObj.put("DeviceType", "Android");
                    jsonObj.put("UserID", sp.getString("username", ""));
                    // The collected text is URL-encoded twice before it goes into the JSON body.
                    jsonObj.put("CollapseInfo", URLEncoder.encode(URLEncoder.encode(collString)));
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    String time = formatter.format(new Date(timestr));
                    jsonObj.put("CollapseTime", time);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The callback records which file the reply belongs to and then reuses this
                // activity's onSuccess, which renames the file when the server confirms it. A
                // failed upload is ignored, so the file is retried on the next start.
                MobileApplication.getInstance().request(ConnectionID.RECORDCLIENTCOLLAPSELOG_ID, new NetworkCallback() {
                    public void onSuccess(int id, Object msg) {
                        errorpath = file;
                        LoginActivity.this.onSuccess(id, msg);
                    }
                    public void onException(int id, Throwable e) {
                    }
                    public boolean isValidate() {
                        return true;
                    }
                }, jsonObj, ConnectionUrl.RECORDCLIENTCOLLAPSELOG);
            }
        }

    }

    /**
     * Joins the lines, each prefixed by a newline and "line N: ". For example, lines "a" and "b"
     * give "\nline 1: a\nline 2: b". After an IOException it returns whatever had been read, which
     * is the empty string if the file could not be opened.
     */
    public String readFileByLines(String fileName) {

        File file = new File(fileName);
        BufferedReader reader = null;
        String tempStr = "";
        try {
            reader = new BufferedReader(new FileReader(file));
            int line = 1;
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                tempStr += "\n" + "line " + line + ": " + tempString;
                line++;
            }
            reader.close();
            return tempStr;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        return tempStr;
    }

    /**
     * Lists the names of the files directly in f, with extensions stripped through getFileName. It
     * returns null rather than an empty list when listFiles gives nothing.
     */
    private List<String> getDirectory(File f) {

        List<String> list = new ArrayList<String>();
        File[] flist = f.listFiles();
        if (flist != null && flist.length != 0) {
            for (File file : flist) {
                if (file.isDirectory()) {
                    getDirectory(file);
                } else {
                    list.add(getFileName(file.getAbsolutePath()));
                }
            }
        } else {
            list = null;
        }

        return list;
    }

    /**
     * Returns the text between the last "/" and the last ".". For example, "/x/error12.txt" gives
     * "error12". The result is null when either character is missing.
     */
    public String getFileName(String pathandname) {

        int start = pathandname.lastIndexOf("/");
        int end = pathandname.lastIndexOf(".");
        if (start != -1 && end != -1) {
            return pathandname.substring(start + 1, end);
        } else {
            return null;
        }
    }

    /**
     * Attaches p as a UTF-8 string entity with an application/json content type and returns the
     * same HttpPost it was given.
     */
    public static HttpPost setHttpParams(String p, HttpPost httpPost) {
        LogUtil.getInstance().e("========" + p.toString());
        try {
            StringEntity stringEntity = new StringEntity(p.toString(), "UTF-8");
            httpPost.setEntity(stringEntity);
            stringEntity.setContentType("application/json");
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            LogUtil.getInstance().e("==setHttpParams==error==");
            e.printStackTrace();
        }
        return httpPost;
    }

    /**
     * 初始化控件并加载数据
     */
    public void initViews() {
        // 软键盘弹出调整参数
        layout_main = (InputMethodRelativeLayout) findViewById(R.id.ll_up_container);
        // The root layout reports soft-keyboard changes to onSizeChange, which swaps the large and
        // small logo layouts.
        layout_main.setOnSizeChangedListenner(this);
        sp_plate_name = (Spinner) findViewById(R.id.sp_plate_name);
        layout_logo = (LinearLayout) findViewById(R.id.logo_layout);
        logo_s_layout = (LinearLayout) findViewById(R.id.logo_s_layout);
        layout_login = (LinearLayout) findViewById(R.id.login_layout);
        plate_layout = (LinearLayout) findViewById(R.id.plate_layout);
        // 登录窗口附件
        login_Logo = (ImageView) findViewById(R.id.login_logo);
        // The logo, the forgot-password link and both get-code buttons share this activity's
        // onClick, which tells them apart by view id.
        login_Logo.setOnClickListener(this);

        et_username_login = (EditText) findViewById(R.id.et_username_login);
        et_username_login.setText(userName);
        et_password_login = (EditText) findViewById(R.id.et_password_login);

        et_yzm = (EditText) findViewById(R.id.et_yzm);

        tv_phoneNum = (TextView) findViewById(R.id.tv_phoneNum);

        loginButton = (Button) findViewById(R.id.bt_login_confirm);

        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        tv_forget_password.setOnClickListener(this);

        btn_fetch_val_code = (Button) findViewById(R.id.btn_fetch_val_code);
        btn_fetch_val_code.setOnClickListener(this);

        tv_val_code_send_info = (TextView) findViewById(R.id.tv_val_code_send_info);

        btn_getYzm = (TextView) findViewById(R.id.btn_getYzm);
        btn_getYzm.setOnClickListener(this);

        // Must run after the three input fields are bound, because it installs touch listeners on
        // them.
        setSelfKBoard();

    }

    /**
     * 为公用的控件添加事件
     */
    public void setOnClickListener() {
        // Validation runs in a fixed order: username, code present, password, then code length. A
        // code of "12345" therefore fails only after both other fields are filled. After that, the
        // key state decides whether login() can run at once or must wait for a new server key.
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The custom keyboard is hidden first so the logo layout is restored before any
                // toast or dialog appears.
                hideCurKeyBoard();

                userName = et_username_login.getText().toString().trim();
                passWord = et_password_login.getText().toString().trim();
                verCode = et_yzm.getText().toString().trim();

                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(LoginActivity.this, R.string.input_username, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(verCode)) {
                    Toast.makeText(LoginActivity.this, R.string.input_yzm, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(passWord)) {
                    Toast.makeText(LoginActivity.this, R.string.input_password, Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.isEmpty(verCode) && verCode.length() != 6) {
                    Toast.makeText(LoginActivity.this, R.string.input_yzm_1, Toast.LENGTH_SHORT).show();
                } else {

                    // With Constants.useVPN set, login stops here with a toast and no request is
                    // sent.
                    if (Constants.useVPN) {
                        if (overlayProgress != null) {
                            overlayProgress.dismiss();
                        }
                        ToastUtil.showShort(LoginActivity.this, "暂不支持外网登录");
                        return;
                    }

                    // Stored before any network call so later steps read the same user name and
                    // plate id.
                    UserInfoSpUtils.saveUserName(userName);
                    UserInfoSpUtils.saveUserID(userID);

                    // When AESUtils.isUpdate(false) holds, a fresh client RSA key pair is made
                    // under Constants.lock, and getServerPublicKey then exchanges it. login() runs
                    // only after that reply arrives, from onSuccess.
                    if (AESUtils.isUpdate(false)) {
                        try {
                            synchronized (Constants.lock) {
                                RSAUtils.createKey();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (AESUtils.isUpdate(false)) {
                        getServerPublicKey();
                    } else {
                        // Otherwise the stored key material is derived again under the same lock.
                        // If that fails, or no server key results, restGetKey starts the full
                        // exchange.
                        synchronized (Constants.lock) {
                            try {
                                EncryptionUtils.calculateNumber(LoginActivity.this);
                            } catch (Exception e) {
                                restGetKey();
                                return;
                            }
                        }

                        if (!TextUtils.isEmpty(Constants.serverkey)) {
                            login();
                        } else {
                            restGetKey();
                        }
                    }
                }
            }
        });
    }

    // ------------------------秘钥操作----------------------------------------
    private void restGetKey() {
        // 如果加密失败，重新获取秘钥
        UserInfoSpUtils.saveDate("");
        // Clears the stored date through saveDate(""), makes a new client key pair and starts the
        // server-key exchange again. Its reply calls login() automatically. It is used after a
        // derivation failure, a missing server key, an encryption error in login() and a server
        // message of "10".
        synchronized (Constants.lock) {
            try {
                RSAUtils.createKey();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        getServerPublicKey();
    }

    @Override
    protected void onResume() {

        // Set before super.onResume so that an update reply handled during resume already sees the
        // activity as shown.
        isDialogShow = true;
        super.onResume();
        if (isDialog) {
            // In dialog mode, MobileApplication.isShow stays true while this screen exists.
            // onDestroy clears it.
            MobileApplication.isShow = true;
        }
    }

    @Override
    protected void onPause() {
        isDialogShow = false;
        super.onPause();
    }

    /**
     * Shows the overlay first, then either stops with a no-network toast or sends the encrypted
     * login request. The reply arrives in onSuccess under the login id.
     */
    private void login() {
        int i = MobileApplication.getNetworkState(this);
        overlayProgress = AlertUtils.showDialog(this, this.getString(R.string.ms_login_notice), null);

        if (i == MobileApplication.NETWORN_NONE) {
            if (overlayProgress != null) {
                overlayProgress.dismiss();
            }
            ToastUtil.showShort(this, "请检查网络连接");
        } else {
            StringBuilder param = new StringBuilder();
            // The plate id picked from the code reply takes priority. For example, with userID ""
            // and userName "alice", "alice" is sent.
            String user = userID.equalsIgnoreCase("") ? userName : userID;
            // The JSON is built by hand. JSONObject.quote escapes the three user-entered values,
            // while the device id is placed inside literal quotes without escaping.
            param.append("{\"UserName\": " + JSONObject.quote(user) + "," + "\"Password\": " + JSONObject.quote(passWord) + "," + "\"VerCode\": " + JSONObject.quote(verCode) + "," + "\"DeviceID\": " + "\"" + MobileApplication.getInstance().deviceId + "\"" + "," + "\"EquipType\": " + "\"" +
                    "Android" + "\"" + "," + "\"AppId\": " + "\"" + "zb.s20151026132644538" + "\"" + "," + "\"Tel\": " + "\"" + "00000000" + "\"" + "," + "\"IsEncrypted\": " + "\"" + "false" + "\"" + "," + "\"IsApp\": " + "\"" + "1" + "\"");

            param.append("}");
            try {
                // 登录参数用服务器公钥加密
                PublicKey pK = RSAUtils.loadPublicKey(Constants.serverkey);
                // The whole parameter string is RSA-encrypted with the server public key and
                // Base64-encoded. That text is then Base64-encoded again into "uid", so the server
                // sees two Base64 layers over the ciphertext.
                byte[] user_Id = RSAUtils.encryptData(param.toString().getBytes(), pK);
                String appId = Base64Utils.encode(user_Id);

                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("uid", Base64Utils.encode(appId.getBytes()));
                    jsonObj.put("ZID", UserInfoSpUtils.getZID());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                LogUtil.getInstance().e("==SINOPEC_LOGIN_ID===");
                Constants.isStoreCookie = true;
                MobileApplication.getInstance().request(ConnectionID.SINOPEC_LOGIN_ID, this, jsonObj, null);

            } catch (Exception e) {
                e.printStackTrace();
                restGetKey();
            }
        }
    }

    /**
     * Drops the old receiver and builds a new one only when a stored IM user id exists, which is
     * non-zero after a successful login has saved one. The receiver reports to this activity's IM
     * listener methods.
     */
    private void initLogin() {
        // ----------------登陆监听 --------------

        if (receiver != null) {
            ArrowClient.unRegisteListener(this, receiver);
        }

        ArrowIMConfig f = new ArrowIMConfig(this);
        if (f.getUserId() != 0) {
            receiver = new MessageReceiver(f.getAppId(), f.getUserId(), f.getUserPassword(), this, null, null, null);
        }
    }

    /**
     * Reads the major number of the release string. For example, "4.4.2" gives 4 and so true,
     * while "2.3" gives false.
     */
    public boolean compareSystemVersion() {

        boolean isPass;

        int i = Integer.parseInt(Build.VERSION.RELEASE.split("\\.")[0]);

        if (i >= 4) {
            isPass = true;
        } else {
            isPass = false;
        }

        return isPass;
    }

    /**
     * Returns null if the package cannot be found. The update handler then skips the comparison.
     */
    private String getVersionName() {

        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Anchors the dialog on the outermost parent activity and makes it non-cancelable; the
     * positive button starts the download. It is built and shown only inside the branch where
     * getForced() is "1", and only while isDialogShow is true. Its negative button then finishes
     * the activity.
     */
    private void showUpdateDialog(final SoftInfo softInfo) {

        Activity a = this;

        while (a.getParent() != null) {
            a = a.getParent();
        }

        // 显示对话框
        final AlertDialog.Builder builer = new AlertDialog.Builder(a).setCancelable(false);

        builer.setTitle(" 发现新版本，是否立即更新");
        if (!"".equals(softInfo.getUpdateLog().trim())) {
            builer.setMessage(softInfo.getUpdateLog());
        }

        builer.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                downLoadApk(softInfo);
            }
        });

        // 立即更新   取消

        boolean forced2 = "1".equals(softInfo == null ? "0" : softInfo.getForced());
        if (forced2) {
            builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    LoginActivity.this.finish();
                }
            });

            boolean forced3 = "0".equals(softInfo == null ? "0" : softInfo.getForced());

            // 稍后更新
            if (forced3) {
                builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        builer.create().dismiss();
                    }
                });
            }

            if (isDialogShow) {
                builer.create().show();
            }
        }

    }

    /**
     * 下载apk
     */
    protected void downLoadApk(final SoftInfo info) {
        // 定义一个异步任务, 加载apk 大于1M , 数据量太大,线程运行可能会有阻塞
        new AsyncTask<Void, Integer, File>() {

            // The progress dialog is created in onPreExecute and is used by the other callbacks.
            // Cancelling it cancels the task and finishes the activity.
            ProgressDialog pd1 = null;

            @SuppressLint("NewApi")
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                pd1 = new ProgressDialog(LoginActivity.this);
                // 水平进度条，按已下载的 MB 显示进度
                pd1.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd1.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancel(true);
                        finish();
                    }
                });
                // A forced update makes the progress dialog non-cancelable, so the download cannot
                // be abandoned from it.
                boolean forced = "1".equals(info == null ? "0" : info.getForced());
                if (forced) {
                    pd1.setCancelable(false);
                }

                pd1.setTitle("提示");
                pd1.setMessage("正在下载更新,请稍候..");
                // Shows progress and maximum as whole megabytes, for example "3 MB/12 MB".
                pd1.setProgressNumberFormat("%1d MB/%2d MB");
                pd1.show();

            }

            @Override
            protected void onPostExecute(File result) {
                super.onPostExecute(result);
                // A null result means the storage was not mounted, the download failed, the task
                // was cancelled, or the signature check failed. Each of these ends with a toast
                // and finish().
                pd1.dismiss();
                if (result != null) {
                    // 跳转安装apk的方法
                    installApk(result);
                } else {
                    ToastUtil.showLong(LoginActivity.this, "Apk下载失败！");
                    finish();
                }
            }

            // volatile 保证后台线程能及时看到取消状态
            private volatile boolean running = true;


            @Override
            protected void onCancelled() {
                // 任务被取消时标记下载已停止
                running = false;
            }

            // 更新进度条数值
            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                // Progress arrives as a byte count and is turned into whole MB by integer
                // division. For example, 3,500,000 bytes shows as 3.
                pd1.setProgress(values[0] / (1024 * 1024));
            }

            // 在这个方法中加载apk,写入本地.
            @Override
            protected File doInBackground(Void... params) {
                URL url;
                try {
                    // Without mounted external storage nothing is downloaded, and the method falls
                    // through to return null.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File file = null;
                        url = new URL(info.getDownloadUrl());// 创建URL对象
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();// 打开连接
                        conn.setConnectTimeout(30000);// 设置超时的时间
                        // The maximum is the content length in whole MB. An unknown length of -1
                        // divides to 0.
                        InputStream is = conn.getInputStream();// 获取输入流

                        // 设置进度条的最大值
                        pd1.setMax(conn == null ? 10 : conn.getContentLength() / (1024 * 1024));

                        FileCache.getDownloadPath();
                        // Always writes to the same path under external storage, replacing any
                        // earlier download.
                        file = new File(Environment.getExternalStorageDirectory(), "sunboxsoft/oa/MobieOffice.apk");// 文件的目录

                        FileOutputStream fos = new FileOutputStream(file);// 通过文件创建一个文件输出流

                        BufferedInputStream bis = new BufferedInputStream(is);
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        int total = 0;
                        // Publishes the running byte total after every 1024-byte buffer, so the
                        // dialog moves in steps of whole megabytes.
                        while ((len = bis.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            total += len;
                            // 更新进度
                            publishProgress(total);
                        }
                        fos.close();
                        bis.close();
                        is.close();
                        // The file is kept only if the task is still running and the APK carries
                        // this app's package name and signing certificates.
                        if (!running || !isSignedLikeThisApp(file)) {
                            file = null;
                        }
                        return file;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        return null;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                return null;
            }
        }.execute();
    }

    // 校验下载的apk与当前应用包名及签名一致
    private boolean isSignedLikeThisApp(File apk) {
        // Returns true only when the archive's package name equals this app's and its signatures
        // form the same set as the installed ones, in any order. Any failure gives false. For
        // example, an APK signed with a different certificate gives unequal sets.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && new HashSet<Signature>(Arrays.asList(installed.signatures)).equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // intent意图 跳转安装,APK
    protected void installApk(File file) {

        // Hands the file Uri with the APK MIME type to the system's VIEW handler, then closes the
        // login screen.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
        finish();
    }

    /**
     * The callback ids are handled in separate cases. The shared overlay is dismissed first for
     * every reply, so each branch sees it closed.
     */
    @SuppressLint("NewApi")
    @Override
    public void onSuccess(final int callbackId, final Object callbackMsg) {
        if (overlayProgress != null) {
            overlayProgress.dismiss();
        }

        switch (callbackId) {
            // 登陆
            case ConnectionID.SINOPEC_LOGIN_ID:

                if (callbackMsg == null || callbackMsg.equals("")) {
                    ToastUtil.showLong(LoginActivity.this, "服务器出错");
                } else {
                    LogUtil.getInstance().e("======" + callbackMsg.toString());

                    // The reply is parsed on a background thread, and the result is acted on in
                    // onPostExecute on the main thread.
                    new AsyncTask<String, Integer, LoginMessage>() {

                        protected LoginMessage doInBackground(String... arg0) {

                            // A reply containing "CheckUserMobile" is parsed as a phone-binding
                            // request. One containing "SaveRelation" becomes a message-only
                            // marker, and any other reply is parsed as a normal login result.
                            boolean hasCheckUserMobile = callbackMsg.toString().contains("CheckUserMobile");
                            boolean hasSaveRelation = callbackMsg.toString().contains("SaveRelation");

                            LoginMessage loginMessage;

                            if (hasCheckUserMobile) {
                                loginMessage = XmlParserUtils.getLoginCheckMobile(callbackMsg.toString());
                            } else if (hasSaveRelation) {
                                loginMessage = new LoginMessage();
                                loginMessage.setMessage("SaveRelation");
                            } else {
                                loginMessage = XmlParserUtils.getLogin(callbackMsg.toString());
                            }
                            return loginMessage;
                        }

                        protected void onPostExecute(LoginMessage loginMessage) {

                            if (loginMessage == null) {
                                ToastUtil.showLong(LoginActivity.this, "LoginMessage为 null");
                            } else {
                                // Binding is required, so the credentials are handed to the
                                // binding screen, which continues the login.
                                if ("CheckUserMobile".equals(loginMessage.getMessage())) {
                                    // 需要绑定

                                    if (overlayProgress != null) {
                                        overlayProgress.dismiss();
                                    }

                                    Intent bindIntent = new Intent(LoginActivity.this, SettingPersonForBindingPhoneAct.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("LoginMessage", loginMessage);
                                    bundle.putString("userName", userName);
                                    bundle.putString("password", passWord);
                                    bindIntent.putExtras(bundle);
                                    startActivity(bindIntent);
                                    finish();

                                } else if ("SaveRelation".equals(loginMessage.getMessage())) {

                                    if (overlayProgress != null) {
                                        overlayProgress.dismiss();
                                    }
                                    ToastUtil.showLong(LoginActivity.this, "该设备尚未绑定，请您先登录移动应用中心进行设备绑定");
                                } else {
                                    // A result of "1" marks success. Any other value goes to the
                                    // error branch.
                                    if (loginMessage.getResult().equals("1")) {
                                        flag = true;
                                    } else {
                                        flag = false;
                                    }

                                    // The device role is stored whether or not the login
                                    // succeeded.
                                    WebUtils.role = loginMessage.getDevrole();

                                    if (flag) {
                                        // In dialog mode the session has been re-established on
                                        // the server, so the screen only closes.
                                        if (isDialog) {
                                            finish();
                                            return;
                                        } else {
                                            // Persisting "islogin" as true enables auto-login on
                                            // the next start. imId is parsed as an int here, so a
                                            // non-numeric id throws before commit.
                                            SharedPreferences.Editor editor = sp.edit();
                                            editor.putString("username", userName);
                                            editor.putBoolean("islogin", true);
                                            editor.putInt("imId", Integer.parseInt(loginMessage.getImuserid()));
                                            editor.putString("imusername", loginMessage.getImusername());
                                            editor.putString("imicon", loginMessage.getImusericon());
                                            editor.putString("imappid", loginMessage.getImappid());
                                            editor.commit();
                                            UserInfoSpUtils.savePhone(loginMessage.getPhone());

                                            // im登录
                                            ArrowIMConfig c = new ArrowIMConfig(LoginActivity.this);
                                            c.setAppId((short) 520);

                                            c.setUserPassword(MD5Util.getMD5Code(passWord));

                                            c.setUserIcon(loginMessage.getImusericon());

                                            c.setUserName(loginMessage.getImusername());
                                            c.setUserId(Integer.parseInt(loginMessage.getImuserid()));
                                            c.setLoginName(userName);

                                            SystemConfig sysConfig = SystemConfig.instance();

                                            // The IM sub-app id is narrowed to a short. For
                                            // example, 70000 becomes 4464 after wrapping.
                                            int subappid = Integer.parseInt(loginMessage.getImappid());
                                            sysConfig.setSubAppId((short) subappid);

                                            if (overlayProgress != null) {
                                                overlayProgress.dismiss();
                                            }

                                            if (isDialog) {
                                                finish();
                                            } else {
                                                // An IsBreak of "True" or "true" skips the root
                                                // check. Otherwise, when isRoot() finds su, login is
                                                // refused and "islogin" is reset. In both allowed
                                                // paths, AESUtils.isUpdate(true) decides whether the
                                                // main key is fetched before loginMainAct.
                                                if ("True".equals(loginMessage.getIsBreak()) || "true".equals(loginMessage.getIsBreak())) {
                                                    if (AESUtils.isUpdate(true)) {
                                                        getMainKey();
                                                    } else {
                                                        loginMainAct();
                                                    }
                                                } else if (isRoot()) {
                                                    // The same editor is committed again, so false
                                                    // overrides the true written a moment earlier.
                                                    editor.putBoolean("islogin", false).commit();
                                                    Toast.makeText(LoginActivity.this, "您的手机已经root过，不能登录", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    if (AESUtils.isUpdate(true)) {
                                                        getMainKey();
                                                    } else {
                                                        loginMainAct();
                                                    }
                                                }

                                            }

                                            if (overlayProgress != null) {
                                                overlayProgress.dismiss();
                                            }
                                            if (isDialog) {
                                                // 默认退回，只需finish()当前Activity
                                                finish();
                                            }
                                        }
                                    } else {
                                        if (overlayProgress != null) {
                                            overlayProgress.dismiss();
                                        }

                                        // A message of "10" (any case) means a key mismatch. A new
                                        // key exchange then runs and retries login with no user
                                        // action.
                                        if (!TextUtils.isEmpty(loginMessage.getMessage()) && loginMessage.getMessage().equalsIgnoreCase("10")) {
                                            // 錯誤信息為10秘鑰錯誤
                                            restGetKey();
                                        } else {
                                            ToastUtil.showLong(LoginActivity.this, loginMessage.getMessage());
                                        }
                                    }

                                    super.onPostExecute(loginMessage);
                                }
                            }
                        }

                    }.execute();

                }
                break;

            case ConnectionID.SINOPEC_CHECKUPDATE_ID:

                if (callbackMsg == null) {
                } else {
                    // The parsed SoftInfo is kept in Constants.info and posted to mUIHandler,
                    // which compares the versions on the main thread.
                    SoftInfo info = XmlParserUtils.receiverUpdateData(callbackMsg.toString());
                    Constants.info = info;
                    android.os.Message msg = mUIHandler.obtainMessage(FLAG_UPDATE);
                    msg.obj = info;
                    msg.sendToTarget();
                }
                break;

            case ConnectionID.RECORDCLIENTCOLLAPSELOG_ID:

                if (callbackMsg == null) {
                } else {
                    // The reply is read as an array whose first element is a status and whose
                    // second is the text to show. A status of "1" means the log was accepted.
                    String[] strArr = XmlParserUtils.setPersonInfo(ValueTypesUtils.String2InputStream(callbackMsg.toString()));
                    if (strArr[0] != null && strArr[0].equals("1")) {
                        // Removing "error" makes the file name no longer start with it, so the
                        // next scan skips it. For example, "/x/error123.txt" becomes "/x/123.txt".
                        // replace() removes every "error" in the path, folders included.
                        File f = new File(errorpath + ".txt");
                        errorpath = errorpath.replace("error", "");
                        f.renameTo(new File(errorpath + ".txt"));
                    } else if (strArr[0] != null && strArr[0].equals("0")) {

                    }
                    // 是否成功都提示信息
                    ToastUtil.showShort(LoginActivity.this, strArr[1]);
                }

                break;
            case ConnectionID.GET_SERVERPUBLICKEY_ID:
                // 获取公钥
                if (overlayProgress != null) {
                    overlayProgress.dismiss();
                }

                if (callbackMsg == null || callbackMsg.equals("")) {
                    ToastUtil.showShort(this, "请检查网络连接");
                } else {
                    // 服务器公钥返回
                    if ("".equals(callbackMsg.toString())) {
                        Toast.makeText(LoginActivity.this, getString(R.string.service_key_error), Toast.LENGTH_LONG).show();
                    } else {

                        ServerKey toData = DataParseJsonUtil.getServerKeyDataFromJson(callbackMsg.toString());
                        if (toData == null) {
                            Toast.makeText(LoginActivity.this, getString(R.string.service_key_data_error), Toast.LENGTH_LONG).show();
                        } else {
                            // An empty status or "0" means refusal, and the server's message is
                            // shown if there is one. Any other status stores the server key and
                            // ZID, saves the client public key, and sends the login at once.
                            if (TextUtils.isEmpty(toData.status) || toData.status.equals("0")) {
                                if (!TextUtils.isEmpty(toData.message)) {
                                    Toast.makeText(LoginActivity.this, toData.message, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Constants.serverkey = toData.serverkey;
                                UserInfoSpUtils.saveZID(toData.zid);
                                UserInfoSpUtils.savePublicKey(Constants.clientpublickey);
                                login();
                            }
                        }
                    }
                }

                break;
            case ConnectionID.GET_MAINKEY_ID:
                // 主密钥返回

                if (overlayProgress != null) {
                    overlayProgress.dismiss();
                }

                if (callbackMsg == null || callbackMsg.equals("")) {
                    ToastUtil.showShort(this, "请检查网络连接");
                } else {
                    if ("".equals(callbackMsg.toString())) {
                        Toast.makeText(this, "获取主密钥失败", Toast.LENGTH_LONG).show();
                    } else {
                        // The main key is kept only when saveData reports success. Otherwise the
                        // stored date is cleared and the user stays on this screen.
                        boolean isSave = EncryptionUtils.saveData(LoginActivity.this, callbackMsg.toString());
                        if (isSave) {
                            loginMainAct();
                        } else {
                            UserInfoSpUtils.saveDate("");
                        }

                    }
                }

                break;

            case ConnectionID.GET_VCODE_LOGIN:

                if (overlayProgress != null) {
                    overlayProgress.dismiss();
                }

                if (callbackMsg == null || callbackMsg.equals("")) {
                    ToastUtil.showShort(this, "请检查网络连接");
                } else {
                    if ("".equals(callbackMsg.toString())) {
                    } else {
                        String returnResultString = callbackMsg.toString();
                        CommitsOrAccessResultDomian result = DataCollectionUtils.xmlPullData(returnResultString);
                        if (result != null && !TextUtils.isEmpty(result.result)) {

                            // On success the first plate becomes the default identity, the spinner
                            // is filled, and the two-minute resend countdown starts.
                            if ("1".equals(result.result)) {// 成功

                                if (result.platesDomian.plates != null && result.platesDomian.plates.size() > 0) {

                                    userID = result.platesDomian.plates.get(0).plateId;// 默认取第一个

                                    List<PlateInfo> list = new ArrayList<PlateInfo>();

                                    for (int i = 0; i < result.platesDomian.plates.size(); i++) {
                                        PlateInfo plate = result.platesDomian.plates.get(i);
                                        list.add(plate);
                                    }

                                    // ArrayAdapter shows each PlateInfo through its toString. The
                                    // selection listener maps the chosen row back to its plateId.
                                    ArrayAdapter<PlateInfo> adapter = new ArrayAdapter<PlateInfo>(LoginActivity.this, android.R.layout.simple_spinner_item, list);
                                    adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                                    sp_plate_name.setAdapter(adapter);
                                    // Drops the dropdown 50 dp below the spinner.
                                    sp_plate_name.setDropDownVerticalOffset(TextUtils.Dp2Px(this, 50));
                                    sp_plate_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            PlateInfo plate = (PlateInfo) ((ArrayAdapter) parent.getAdapter()).getItem(position);
                                            userID = plate.plateId;// 根据科室名对应ID
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });
                                    sp_plate_name.setSelection(0);
                                }

                                // With one plate there is nothing to choose, so the row stays
                                // hidden and the first plate id is used silently.
                                if (result.platesDomian.plates != null && result.platesDomian.plates.size() > 1) {// 2个科室以上才显示spinner
                                    plate_layout.setVisibility(View.VISIBLE);
                                } else {
                                    plate_layout.setVisibility(View.GONE);
                                }
                                countTimer.start();

                                // Stores the username the code was sent for. The next click
                                // compares against it before requesting again.
                                lastUsername = username;

                                et_yzm.requestFocus();

                                if (result.message != null && !"".equalsIgnoreCase(result.message)) {
                                    Toast.makeText(LoginActivity.this, result.message, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(LoginActivity.this, "验证码已发，请注意查看", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                // 失败

                                AlertDialog.Builder dialog = new AlertDialog.Builder(LoginActivity.this).setTitle("提示").
                                        setMessage(TextUtils.isEmpty(result.message) ? "获取验证码失败" : result.message).
                                        setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });

                                dialog.show();
                            }

                        } else {
                        }
                    }
                }

                break;

        }
    }

    /**
     * Completes a successful login: it fills in missing key material, stores the credentials,
     * starts push, and switches to MainAct.
     */
    private void loginMainAct() {
        // 加密信息不完整，再次获取
        if (TextUtils.isEmpty(Constants.aeskey) || TextUtils.isEmpty(Constants.aesSignkey) || TextUtils.isEmpty(Constants.serverkey) || TextUtils.isEmpty(Constants.mainNumber)) {
            // If any of the four key values is empty, they are derived again under Constants.lock.
            // A failure is only logged and the login goes on.
            synchronized (Constants.lock) {
                try {
                    EncryptionUtils.calculateNumber(LoginActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        LoginOperate.saveLoginStatus(LoginActivity.this, userName, passWord);
        UserInfoSpUtils.savePassword(passWord);
        // Push setup reads WebUtils.rootUrl, so it runs after login, when the server address is
        // settled.
        startPushService();
        // 这里调用主界面mainAct
        Intent intent = new Intent(LoginActivity.this, MainAct.class);
        startActivity(intent);
        finish();
        // Runs after finish(). finish() only schedules the close, so this line and the transition
        // below still take effect.
        UserInfoSpUtils.updateTimeLeaving();
        // 加切换动画
        overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
    }

    @Override
    public void onException(final int callbackId, final Throwable callbackMsg) {
        // Any failed request, whatever its id, ends the same way: the overlay closes and a network
        // toast is shown.
        if (overlayProgress != null) {
            overlayProgress.dismiss();
        }
        ToastUtil.showShort(this, "请检查网络连接");
    }

    @Override
    public boolean isValidate() {
        return true;
    }

    /**
     * Reports root only from two fixed su paths and swallows any error, returning false. It is a
     * separate check from SystemInfo.isRooted used in onCreate.
     */
    public boolean isRoot() {
        boolean bool = false;
        try {
            if (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()) {
                bool = true;
            } else {
                bool = false;
            }
            Log.d(TAG, "bool = " + bool);
        } catch (Exception e) {

        }
        return bool;
    }

    /**
     * Only a successful IM login does anything, opening MainAct. Every other result is ignored.
     */
    @Override
    public void onLoginResponse(LoginResult errorCode) {
        switch (errorCode) {
            case LOGIN_SUCCESS: {
                Intent intent = new Intent(LoginActivity.this, MainAct.class);
                startActivity(intent);
                finish();
                // 加切换动画
                overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onLoginWithOtherDeviceResponse(LoginWithOtherDeviceResponse arg0) {

    }

    @Override
    public void onServerError(ServerErrorMessage arg0) {

    }

    @Override
    public void onStatus(int arg0) {

    }

    @Override
    public void onConnect() {

    }

    /**
     * Back is consumed and hands the app exit to ArrowIMActManager instead of just closing this
     * screen. Other keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ArrowIMActManager.exitApp(this, this);
                retValue = true;
                break;
            default:
                retValue = super.onKeyDown(keyCode, event);
                break;
        }
        return retValue;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isDialog is read from the intent again so that MobileApplication.isShow is cleared only
        // for the dialog-mode instance that set it.
        isDialog = getIntent().getBooleanExtra("isDialog", false);
        if (isDialog) {
            MobileApplication.isShow = false;
        }
    }

    @Override
    public void onDisConnect() {

    }

    @Override
    public void onDeleteUser(DeleteUserRequest arg0) {

    }

    /**
     * Sends the identity, device code, Base64 of the client public key and a check time to the
     * minute. The reply under the public-key id stores the server key and then calls login().
     */
    private void getServerPublicKey() {
        // 公钥交换
        int i = MobileApplication.getNetworkState(this);
        overlayProgress = AlertUtils.showDialog(this, this.getString(R.string.ms_shaohou), null);
        if (i == MobileApplication.NETWORN_NONE) {
            if (overlayProgress != null) {
                overlayProgress.dismiss();
            }
            ToastUtil.showShort(this, "请检查网络连接");
        } else {

            JSONObject jsonObj = new JSONObject();
            try {
                String appId = userID.equalsIgnoreCase("") ? userName : userID;
                jsonObj.put("UserId", appId);
                jsonObj.put("DeviceCode", MobileApplication.getInstance().deviceId);
                jsonObj.put("PubKey", Base64Utils.encode(Constants.clientpublickey.getBytes()));
                jsonObj.put("EquipType", "Android");
                SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                jsonObj.put("CheckDate", df.format(new Date()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Constants.isStoreCookie = true;
            MobileApplication.getInstance().request(ConnectionID.GET_SERVERPUBLICKEY_ID, this, jsonObj, null);
        }
    }

    // 向服务器请求主秘钥
    private void getMainKey() {
        // Sends the ZID, RSA-encrypted with the server key and Base64-encoded twice, along with
        // the app id. An encryption failure is only logged, and the request still goes out with
        // whatever fields were set.
        int i = MobileApplication.getNetworkState(this);
        overlayProgress = AlertUtils.showDialog(this, this.getString(R.string.ms_shaohou), null);
        if (i == MobileApplication.NETWORN_NONE) {
            if (overlayProgress != null) {
                overlayProgress.dismiss();
            }
            ToastUtil.showShort(this, "请检查网络连接");
        } else {
            JSONObject jsonObj = new JSONObject();
            try {
                PublicKey pK = RSAUtils.loadPublicKey(Constants.serverkey);
                byte[] zid = RSAUtils.encryptData(UserInfoSpUtils.getZID().getBytes(), pK);
                zid = Base64Utils.encode(zid).getBytes();
                jsonObj.put("ZID", Base64Utils.encode(zid));

                jsonObj.put("AppId", "zb.s20151026132644538");
            } catch (Exception e) {
                e.printStackTrace();
            }

            Constants.isStoreCookie = true;
            MobileApplication.getInstance().request(ConnectionID.GET_MAINKEY_ID, this, jsonObj, null);
        }

    }

    /**
     * Sorts the current telephony type into fast or slow. EVDO, HSPA family, UMTS, eHRPD and LTE
     * count as fast; 1xRTT, CDMA, EDGE, GPRS, iDEN, unknown and any unlisted type count as slow.
     */
    private static boolean isFastMobileNetwork(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return false;
            default:
                return false;
        }
    }

    /**
     * Maps the active connection to a type code. WIFI gives 4. MOBILE gives 1 when a default proxy
     * host is set, otherwise 3 or 2 depending on speed. No connection gives 0. Any other type name
     * leaves the previous static value and returns it.
     */
    public static int getNetWorkType(Context context) {

        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null && mNetworkInfo.isConnected()) {

            String type = mNetworkInfo.getTypeName();
            if (type.equalsIgnoreCase("WIFI")) {
                mNetWorkType = NETWORKTYPE_WIFI;
            } else if (type.equalsIgnoreCase("MOBILE")) {
                String proxyHost = Proxy.getDefaultHost();

                mNetWorkType = TextUtils.isEmpty(proxyHost) ?
                        (isFastMobileNetwork(context) ? NETWORKTYPE_3G : NETWORKTYPE_2G) : NETWORKTYPE_WAP;
            }
        } else {
            mNetWorkType = NETWORKTYPE_INVALID;
        }

        return mNetWorkType;
    }

    /**
     * When the soft keyboard shows, the small logo takes over with a 10 dp top margin; when it
     * hides, the large logo returns with 100 dp. logo_postion applies the same two layouts.
     */
    @Override
    public void onSizeChange(boolean shown, int w, int h) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (shown) {
            layout_main.setPadding(0, -10, 0, 0);
            layout_logo.setVisibility(View.GONE);
            logo_s_layout.setVisibility(View.VISIBLE);
            layoutParams.topMargin = TextUtils.Dp2Px(this, 10);
            layout_login.setLayoutParams(layoutParams);
        } else {
            layout_main.setPadding(0, 0, 0, 0);
            layout_logo.setVisibility(View.VISIBLE);
            logo_s_layout.setVisibility(View.GONE);
            layoutParams.topMargin = TextUtils.Dp2Px(this, 100);
            layout_login.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_phoneNum:
                et_username_login.clearFocus();
                tv_phoneNum.requestFocus();
                break;
            case R.id.btn_getYzm:
                username = et_username_login.getText().toString().trim();
                // An empty username only produces a toast. A request is sent only under the
                // conditions explained below.
                if (!"".equalsIgnoreCase(username.toString().trim())) {
                    // 1.第一次没获取过
                    // 2.获取过了，但是重新输入用户名为新号码则需重新获取；如果输入号相同，则不重新获取验证码
                    if (TextUtils.isEmpty(realPhoneNum) || !username.equals(lastUsername)) {
                        getFetchValCodeTask();
                    }

                } else {
                    ToastUtil.showLong(LoginActivity.this, R.string.input_username);
                }
                break;
            case R.id.login_logo:
                // Taps on the logo less than 500 ms apart raise clicknumber, and a slower tap
                // resets it. From a first tap, taps two, three and four give 1, 2 (with a "1 more"
                // toast) and 3, which opens LoginSetting. Further quick taps open it again,
                // because the count is not reset.
                if (firstClickTime > 0) {
                    long secondClickTime = SystemClock.uptimeMillis();
                    if ((secondClickTime - firstClickTime) < 500) {
                        clicknumber++;
                        if (clicknumber >= clicksize) {
                            Intent intent = new Intent(LoginActivity.this, LoginSetting.class);
                            startActivity(intent);
                        }

                        if (clicknumber < 3 && clicknumber > 1) {
                            Toast.makeText(LoginActivity.this, String.format("再点击%1$s次，将显示网络Url设置", clicksize - clicknumber), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        clicknumber = 0;
                        firstClickTime = 0;
                    }

                }
                firstClickTime = SystemClock.uptimeMillis();
                break;

            case R.id.tv_forget_password:

                // The entered username is passed on so the forgot-password screen can start with
                // it filled in.
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                intent.putExtra("localUsername", et_username_login.getText().toString().trim());
                startActivity(intent);

                break;

        }

    }

    /**
     * clicksize is the number of counted quick taps needed to open the settings screen, and
     * firstClickTime is the uptime of the previous logo tap.
     */
    private int clicknumber = 0;
    private int clicksize = 3;
    long firstClickTime = 0;

    // 获取验证码
    private int TIMER_LIMMIT = 2 * 60 * 1000;// 倒计时总时间（2分钟）

    // 倒计时timer
    private CountDownTimer countTimer = new CountDownTimer(TIMER_LIMMIT, 1000) {

        // The timer runs for TIMER_LIMMIT (120000 ms) and ticks every second. That field is
        // declared above the timer, so its value is already set when the timer is built. For
        // example, 119500 ms left shows 119 seconds, and the button stays disabled until onFinish.
        @Override
        public void onTick(long millisUntilFinished) {
            btn_getYzm.setText(String.format("剩余:%1$s秒", millisUntilFinished / 1000));
            btn_getYzm.setEnabled(false);
        }

        @Override
        public void onFinish() {
            btn_getYzm.setEnabled(true);
            btn_getYzm.setText(R.string.get_captcha);
        }
    };

    // 用户验证码
    private void getFetchValCodeTask() {
        // Asks the server to send a code for the username saved at click time. The reply under the
        // code id fills the plate list and starts the countdown.
        int i = MobileApplication.getNetworkState(this);
        // 显示ProgressDialog，做网络请求
        overlayProgress = AlertUtils.showDialog(this, this.getString(R.string.ms_login_vercode), null);
        if (i == MobileApplication.NETWORN_NONE) {
            // 消除加载框
            if (overlayProgress != null) {
                overlayProgress.dismiss();
            }
            ToastUtil.showShort(this, "请检查网络连接");
        } else {
            try {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("UserID", username);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Constants.isStoreCookie = true;
                MobileApplication.getInstance().request(ConnectionID.GET_VCODE_LOGIN, this, jsonObj, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the first non-loopback address of any interface, in enumeration order, which can be
     * IPv6. It returns "" when none is found or the lookup fails.
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return "";
    }

    /*
     * 自定义键盘
     */
    private void setSelfKBoard() {

        // Each touch event of a gesture suppresses the system IME, builds a new custom keyboard
        // bound to this field and shows the compact logo. The third argument is true only for the
        // code field. Returning false lets the EditText still handle the touch for focus and the
        // cursor.
        et_username_login.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                hideSoftInputMethod(et_username_login);
                curKeyBoard = new KeyboardUtil(act, et_username_login, false);
                curKeyBoard.showKeyboard();
                logo_postion(true);
                return false;
            }
        });

        et_yzm.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                hideSoftInputMethod(et_yzm);
                curKeyBoard = new KeyboardUtil(act, et_yzm, true);
                curKeyBoard.showKeyboard();
                logo_postion(true);
                return false;
            }
        });

        et_password_login.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // The input type is saved before and restored after, because hideSoftInputMethod
                // may set TYPE_NULL and the password field's masking would otherwise be lost.
                int inputback = et_password_login.getInputType();

                hideSoftInputMethod(et_password_login);
                curKeyBoard = new KeyboardUtil(act, et_password_login, false);
                curKeyBoard.showKeyboard();

                et_password_login.setInputType(inputback);

                logo_postion(true);

                return false;
            }
        });
    }

    // 考虑到实际应用中可能会需要隐藏输入法，咱们提供一个隐藏输入法的函数
    public void hideSoftInputMethod(EditText ed) {
        // Suppresses the system keyboard for the field. On API 16 and later it calls
        // setShowSoftInputOnFocus(false) by reflection, on 14 and 15 setSoftInputShownOnFocus, and
        // below that, or when the method is missing, it clears the input type.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        String methodName = null;

        if (currentVersion >= 16) {
            // 4.1
            methodName = "setShowSoftInputOnFocus";
        } else if (currentVersion >= 14) {
            // 4.0
            methodName = "setSoftInputShownOnFocus";
        }

        if (methodName == null) {
            ed.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(ed, false);
            } catch (NoSuchMethodException e) {
                ed.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 隐藏自定义键盘
     */
    private boolean hideCurKeyBoard() {

        // Returns whether a custom keyboard had been created. The instance is kept, so a later
        // call hides it again.
        if (curKeyBoard != null) {
            curKeyBoard.hideKeyboard();
            logo_postion(false);
            return true;
        }

        return false;
    }

    // ----------------------登录页面LOGO位置调整，避免视觉干扰-----------------
    public void logo_postion(boolean shown) {
        // Uses the same two layouts as onSizeChange. The custom keyboard's touch handlers and
        // hideCurKeyBoard call it directly.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (shown) {
            layout_main.setPadding(0, -10, 0, 0);
            layout_logo.setVisibility(View.GONE);
            logo_s_layout.setVisibility(View.VISIBLE);
            layoutParams.topMargin = TextUtils.Dp2Px(this, 10);
            layout_login.setLayoutParams(layoutParams);
        } else {
            layout_main.setPadding(0, 0, 0, 0);
            layout_logo.setVisibility(View.VISIBLE);
            logo_s_layout.setVisibility(View.GONE);
            layoutParams.topMargin = TextUtils.Dp2Px(this, 100);
            layout_login.setLayoutParams(layoutParams);
        }
    }

    /**
     * Registers the push token for this package and device in the background. The returned flag
     * does not change anything.
     */
    class UpdateTokenTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            return DataCollectionUtils.updateToken(getPackageName() + MobileApplication.DEVICE_ID, MobileApplication.DEVICE_ID, "1", getPackageName(), "");
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result != null && result) {
            } else {
            }
            super.onPostExecute(result);
        }
    }
}
