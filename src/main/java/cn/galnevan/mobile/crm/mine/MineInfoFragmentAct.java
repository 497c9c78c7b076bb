/*
 * Shows the signed-in user's profile: an avatar and a name in the header, with a server-described
 * form built below them that can be edited and submitted. To change the avatar, a tap opens a
 * choice dialog, then the camera or the gallery, then ImageCropAct; the cropped image is scaled,
 * pushed to the IM profile and uploaded over HTTP, and mHandler handles the upload reply on the
 * main thread. The name and details come from a chain of calls: getUserInfor fetches the IM
 * profile, getSearchUsersDataforweb asks the web service by the stored login name, and parseFile2
 * reads the XML reply into searchGetinfo. For the form, ApproveDetailTask loads detailEntry,
 * addRequiredList gives each input a tag and files those tags in submitDatas and requiredDatas,
 * and createWidget builds views whose listeners write into the same tag objects. commitRatings
 * checks the required and invalid entries, then builds the JSON body and posts it.
 */
package cn.galnevan.mobile.crm.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.clientmanager.ScreenUtils;
import cn.galnevan.mobile.crm.common.model.ApproveTab;
import cn.galnevan.mobile.crm.common.model.ApproveViewTag;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.SinopecForm;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.SinopecTD;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.SinopecTR;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIInput;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.common.model.SinopecMenuPage;
import cn.galnevan.mobile.crm.function.XmlParserUtils;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.refreshreceiver.BackReceiverUtils;
import cn.galnevan.mobile.crm.im.search.SearchGetinfo;
import cn.galnevan.mobile.crm.im.support.circleview.CircleImageView;
import cn.galnevan.mobile.crm.im.support.cropview.ImageCropAct;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.DataCollectionUtils;
import cn.galnevan.mobile.crm.utils.HardWareUtils;
import cn.galnevan.mobile.crm.utils.ImageUtils;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.NetworkRequestsUtils;
import cn.galnevan.mobile.crm.utils.StringUtils;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.galnevan.mobile.crm.utils.URLUtils;
import cn.galnevan.mobile.crm.utils.ValueTypesUtils;
import cn.galnevan.mobile.crm.utils.WebUtils;
import cn.galnevan.mobile.crm.view.ProgressHUD;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.httprequest.ArrowHttpProcessListener;
import com.clcong.arrow.core.httprequest.request.user.UpdateUserInfoHttpRequest;
import com.clcong.arrow.core.httprequest.result.BaseResBean;
import com.clcong.arrow.core.httprequest.result.ResultOfGetUserInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import zb.s20151026132644538.R;

/**
 * Acts as the click listener for the back button, the submit text and the photo-source dialog. It
 * also acts as the NetworkCallback for the web profile lookup, whose reply arrives in onSuccess.
 */
public class MineInfoFragmentAct extends ArrowIMBaseActivity implements View.OnClickListener, NetworkCallback {
    @ViewInject(R.id.head_setting)
    private CircleImageView head_setting;

    @ViewInject(R.id.name_setting)
    private TextView name_setting;

    @ViewInject(R.id.bt_left)
    private Button bt_left;

    private MineInfoFragmentAct mAct;// 声明自己

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_sure)
    private TextView tv_sure;
    private ArrowIMConfig config;

    /**
     * Cache directory for avatar images. initView creates it if missing, and every camera capture
     * and crop output is given a random file name inside it.
     */
    private String path = "/sdcard/im/headCache";// 发送图片缓存地址

    private String fileName = "";

    /**
     * Set by the camera button to a fresh file in path, or by the gallery result to the picked
     * image's path. It is handed to ImageCropAct as the crop source and set to null once a crop
     * result arrives.
     */
    private String sourceFileAbs = "";// 原始文件绝对路径

    /**
     * Target path for the crop. It is later replaced by the path the crop activity returns, and
     * that final value is what executeModify uploads and what mHandler shows.
     */
    private String cropFileAbs = "";

    private View viewshow = null;

    private Dialog dialog = null;

    private Button show_paizhao = null;

    private Button show_xiangce = null;

    private Button show_quxiao = null;

    private RelativeLayout show_dialog_layout = null;

    private SinopecMenuModule menuModule;
    private SinopecApproveDetailEntry detailEntry;
    @ViewInject(R.id.ll_content)
    private LinearLayout ll_content;
    /**
     * Keyed by submitflag, then by input name. It lists the inputs that commitRatings requires to
     * be non-empty. Its ApproveViewTag values are the same objects as in submitDatas, so edits
     * show up in both maps.
     */
    public Map<String, Map<String, ApproveViewTag>> requiredDatas = new HashMap<String, Map<String, ApproveViewTag>>();
    /**
     * Keyed by submitflag, then by input name, holding every non-file input's tag. Only the first
     * input seen with a given name under a flag is kept. commitRatings reads each tag's current
     * value from here to build the body.
     */
    public Map<String, Map<String, ApproveViewTag>> submitDatas = new HashMap<String, Map<String, ApproveViewTag>>();
    /** Inputs whose text failed their pattern when focus left them; they hold the submit. */
    private Set<UIInput> invalidInputs = new HashSet<UIInput>();
    /**
     * Detail and submit request parameters, filled by initPathParams from the "entry" menu module.
     * If the intent carries no module, they stay null when ApproveDetailTask and commitRatings use
     * them.
     */
    private String detailPath;

    private String detailPageId;

    private String detailEType;
    private String submitPath;

    private String submitPageId;

    private String submitEType;
    private int text_size = 16;
    private DialogFragment overlayProgress;
    /**
     * Holds the first text or textarea EditText that addColoumnLayoutView creates. The edtbool
     * flag is cleared after the first one, so later inputs don't replace it.
     */
    public EditText editTextbool;

    @Override
    protected int getContentViewID() {
        return R.layout.fragment_mine_info;
    }

    /**
     * Sets up the header and the avatar cache directory, then hands off to setContent. The submit
     * text stays hidden until the loaded form says it is editable.
     */
    @SuppressLint("NewApi")
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        this.mAct = this;
        config = new ArrowIMConfig(CTX);
        final File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        bt_left.setVisibility(View.VISIBLE);
        bt_left.setOnClickListener(this);
        tv_title.setText("个人信息");
        tv_sure.setText("提交");
        tv_sure.setOnClickListener(this);
        tv_sure.setVisibility(View.GONE);
        setContent();
        head_setting.setOnClickListener(listener);
    }

    /**
     * Reads the extras, builds the photo-source dialog, shows any passed user at once, and starts
     * both the profile refresh and the form load. The profile refresh only starts when a
     * "userBean" extra was supplied.
     */
    public void setContent() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            searchGetinfo = (SearchGetinfo) bundle.getSerializable("userBean");
            SinopecMenuModule item = (SinopecMenuModule) bundle.getSerializable("entry");
            if (item != null) {
                initPathParams(item);
            }
        }
        // The dialog is built once here and reused. Its four clickable views, including the dimmed
        // background layout, all route to onClick, where each one dismisses it.
        dialog = new Dialog(CTX, R.style.dialog);
        viewshow = ((LayoutInflater) CTX.getSystemService("layout_inflater")).inflate(R.layout.show_dialog, null);
        dialog.setContentView(viewshow);
        show_dialog_layout = (RelativeLayout) viewshow.findViewById(R.id.show_dialog_layout);
        show_paizhao = (Button) viewshow.findViewById(R.id.show_paizhao);
        show_xiangce = (Button) viewshow.findViewById(R.id.show_xiangce);
        show_quxiao = (Button) viewshow.findViewById(R.id.show_quxiao);
        show_paizhao.setOnClickListener(this);
        show_xiangce.setOnClickListener(this);
        show_quxiao.setOnClickListener(this);
        show_dialog_layout.setOnClickListener(this);

        // Shows the passed name and icon right away, then getUserInfor starts the remote refresh
        // that overwrites them once it completes.
        if (searchGetinfo != null) {
            if (searchGetinfo.getUserName() != null) {
                name_setting.setText(searchGetinfo.getUserName());
            }
            head_setting.setUseDefaultStyle(true);
            super.setHeaderIconDisplaynew(head_setting, searchGetinfo.getUserIcon(), true);
            getUserInfor(config.getUserId());
        }

        // Always runs, even without extras. In that case the detail parameters are null when
        // doInBackground runs.
        new ApproveDetailTask().execute();
    }

    /**
     * 初始化path参数
     * 
     * @param item
     */
    private void initPathParams(SinopecMenuModule item) {
        // Only pages coded "UserInfo" or "submit" (matched ignoring case) are used, and a later
        // page with the same code overwrites the earlier values. Both paths use the same base URL
        // and differ only in page id and etype. The title falls back to a fixed caption when the
        // page caption is empty.
        for (SinopecMenuPage page : item.menuPages) {
            if ("UserInfo".equalsIgnoreCase(page.code)) {// 详情
                tv_title.setText(TextUtils.isEmpty(page.caption) ? "我的信息" : page.caption);
                detailPath = WebUtils.rootUrl + URLUtils.baseContentUrlNew;
                detailPageId = page.id;
                detailEType = page.etype;
            } else if ("submit".equalsIgnoreCase(page.code)) {
                submitPath = WebUtils.rootUrl + URLUtils.baseContentUrlNew;
                submitPageId = page.id;
                submitEType = page.etype;
            }
        }
    }

    /**
     * UUID-based names keep each capture and crop in path distinct, so a new avatar never
     * overwrites an older cached file.
     */
    private String getRandomFileName() {
        return UUID.randomUUID() + ".png";
    }

    /**
     * 调用照相机
     * 
     */
    private void callCamera() {
        // The "output" extra asks the camera to write the full image to sourceFileAbs. The 7001
        // branch of onActivityResult then checks that this file exists before cropping.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output", Uri.fromFile(new File(sourceFileAbs)));
        startActivityForResult(intent, 7001); // 采用ForResult打开
    }

    /**
     * 调用相册
     * 
     */
    private void callAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 3001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or crop activity ends here, so neither the switch nor the
        // crop handling below runs.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
        // Gallery result. The picked image is resolved to a file path, then sent to ImageCropAct
        // with request code 0, whose result comes back through this same method.
        case 3001: {
            final Uri uri = data.getData();
            if (uri == null) {
                return;
            }

            String filePath = null;
            // A URI with an authority is a content URI, so its DATA column is queried for the file
            // path. A URI without one is taken as a file URI, and its path is used directly. If
            // the cursor is null, has no rows or no DATA column, the method stops with no crop.
            if (!StringUtils.isEmpty(uri.getAuthority())) {
                Cursor cursor = this.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
                        null, null);
                if (null == cursor) {
                    Toast.makeText(this, "no found", Toast.LENGTH_SHORT).show();
                    return;
                }
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst() && dataIndex >= 0) {
                    filePath = cursor.getString(dataIndex);
                }
                cursor.close();
                if (StringUtils.isEmpty(filePath)) {
                    return;
                }
            } else {
                Log.d("may", "path=" + uri.getPath());
                filePath = uri.getPath();
            }

            // The picked image becomes the crop source, and a new random file in path receives the
            // crop.
            sourceFileAbs = filePath;
            cropFileAbs = path + "/" + getRandomFileName();
            final Intent it = new Intent(this, ImageCropAct.class);
            it.putExtra("sourceFileAbs", sourceFileAbs);
            it.putExtra("cropFileAbs", cropFileAbs);
            it.putExtra("cropType", 963);
            startActivityForResult(it, 0);
            break;
        }
        // Camera result. sourceFileAbs was set in onClick before the camera started. If the camera
        // wrote nothing there, no crop is started.
        case 7001: {
            final File file = new File(sourceFileAbs);
            if (file.exists() == true) {
                cropFileAbs = path + "/" + getRandomFileName();

                final Intent it = new Intent(this, ImageCropAct.class);
                it.putExtra("sourceFileAbs", sourceFileAbs);
                it.putExtra("cropFileAbs", cropFileAbs);
                it.putExtra("cropType", 987);
                startActivityForResult(it, 0);
            }
            break;
        }
        default:
            break;
        }

        // Checked outside the switch, so it depends only on the result code and not on the request
        // code. The returned "cropFileAbs" extra becomes the final path only if the bitmap decoded
        // and the extra is non-empty.
        if (resultCode == 10478963) {
            final String cropResultAbs = data.getStringExtra("cropFileAbs");
            sourceFileAbs = null;

            try {
                // The image at cropFileAbs is decoded, scaled to 200x200 and written back over the
                // same file before the upload. An OutOfMemoryError during decoding clears
                // cropFileAbs and shows a toast instead.
                Bitmap bitmap = ImageUtils.decodeFile(cropFileAbs);
                bitmap = ImageUtils.getScaleBitmap(bitmap, 200, 200);
                ImageUtils.saveBitmapToSDCard(bitmap, cropFileAbs);
                if (bitmap != null && !StringUtils.isEmpty(cropResultAbs)) {
                    cropFileAbs = cropResultAbs;
                    // executeModify2 updates the IM profile icon through ArrowClient, and
                    // executeModify uploads the file to the web service. Both read cropFileAbs as
                    // set just above.
                    executeModify2();
                    executeModify();
                }
            } catch (java.lang.OutOfMemoryError e) {
                cropFileAbs = null;
                ToastUtil.showShort(CTX, "图片过大!");
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) { // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.setting_person_info_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Created on the thread that builds the activity, so the upload thread's messages are handled
     * on that thread's looper and the views can be touched here. what 1 carries the upload
     * response stream; what 2 means the upload returned no stream. Both cases first hide the
     * progress dialog that executeModify showed.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            MineInfoFragmentAct.this.dismissProgressDialog();
            switch (msg.what) {
            case 1: {// xml解析的内容传递
                // Index 0 is a status and index 1 is an optional message. Status "1" shows the
                // cropped file as the avatar at 50x50 and toasts the message or a default success
                // text. Status "0" toasts the message or a default failure text. Any other status
                // only hides the progress dialog.
                String xmlresultStrings[] = XmlParserUtils.setPersonInfo((InputStream) msg.obj);
                if (!TextUtils.isEmpty(xmlresultStrings[0]) && xmlresultStrings[0].equals("1")) {
                    Bitmap bitmap = ImageUtils.decodeFile(cropFileAbs);
                    bitmap = ImageUtils.getScaleBitmap(bitmap, 50, 50);
                    head_setting.setImageBitmap(bitmap);
                    if (!TextUtils.isEmpty(xmlresultStrings[1])) {
                        ToastUtil.showShort(CTX, xmlresultStrings[1]);
                    } else {
                        ToastUtil.showShort(CTX, "头像上传成功");
                    }

                } else if (!TextUtils.isEmpty(xmlresultStrings[0]) && xmlresultStrings[0].equals("0")) {
                    if (!TextUtils.isEmpty(xmlresultStrings[1])) {
                        ToastUtil.showShort(CTX, xmlresultStrings[1]);
                    } else {
                        ToastUtil.showShort(CTX, "头像上传失败");
                    }
                }
            }
                break;
            case 2:
                ToastUtil.showShort(CTX, "更换头像失败");
                break;

            default:
                break;
            }
            return true;
        }
    });

    /**
     * Shows the progress dialog, then uploads cropFileAbs on a new thread and hands the outcome to
     * mHandler. The File is built before the thread starts, so a later change to cropFileAbs does
     * not change what is sent.
     */
    private void executeModify() {
        showProgressDialog();
        final File file = new File(cropFileAbs);
        final Thread thread = new Thread(new Runnable() {
            public void run() {
                Map<String, String> mapParams = new HashMap<String, String>();
                // The user id is the login name stored under "username", added as the UserID query
                // parameter. The image goes in the multipart field "image", with no other form
                // fields.
                String urlString = ConnectionUrl.SETTING_POST_IMAGE_NEW + "?UserID=" + sp.getString("username", "");

                InputStream inputStream = NetworkRequestsUtils
                        .toUploadFile(file, "image", (urlString), mapParams);
                if (inputStream == null) {
                    Message message = new Message();
                    message.what = 2;
                    mHandler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = inputStream;
                    mHandler.sendMessage(message);
                }

            }
        });
        thread.start();

    }

    /**
     * Sends the IM profile update. The icon is set to cropFileAbs only when that file exists,
     * otherwise to null. Sex and markId are always sent as 0.
     */
    private void executeModify2() {
        String strFileName = null;

        if (!StringUtils.isEmpty(cropFileAbs)) {
            File file = new File(cropFileAbs);
            if (file.exists() == true) {
                strFileName = cropFileAbs;
            }
        }

        UpdateUserInfoHttpRequest request = new UpdateUserInfoHttpRequest(CTX);
        request.setCurrentUserId(userId);
        request.setSex(0);
        request.setUserIcon(strFileName);
        request.setMarkId(0);

        // On code 0, the new icon path is saved in a fresh ArrowIMConfig and a settings broadcast
        // is sent through BackReceiverUtils. Other codes take no action.
        ArrowClient.UserOperator.updateUserInfo(CTX, request, new ArrowHttpProcessListener<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean result) {
                if (result.getCode() == 0) {
                    ArrowIMConfig c = new ArrowIMConfig(CTX);
                    c.setUserIcon(cropFileAbs);
                    BackReceiverUtils.getIntance().sendSettingBroad(CTX);

                } else {
                    result.getCode();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The gallery and cancel buttons and the dialog background only dismiss the dialog, except
        // that the gallery button also opens the picker. The camera button first picks the capture
        // file, which the 7001 result branch needs.
        switch (v.getId()) {
        case R.id.bt_left:
            finish();
            break;
        case R.id.tv_sure:
            commitRatings();
            break;
        case R.id.show_dialog_layout: {
            dialog.dismiss();
            break;
        }
        case R.id.show_paizhao: {

            fileName = getRandomFileName();
            sourceFileAbs = path + "/" + fileName;
            dialog.dismiss();
            callCamera();
            break;
        }
        case R.id.show_xiangce: {
            dialog.dismiss();// 相册
            callAlbum();
            break;
        }
        case R.id.show_quxiao: {
            dialog.dismiss();
            break;
        }
        default:
            break;
        }
    }

    private ResultOfGetUserInfo userBean = new ResultOfGetUserInfo();
    /**
     * onResume reloads the profile only while this flag is false, then sets it back to true.
     */
    boolean isfrist = true;
    SearchGetinfo searchGetinfo = new SearchGetinfo();

    /**
     * Fetches the IM profile for the given id, passed as both ids in the call. On code 0 it keeps
     * the result in userBean for parseFile2 and starts the web lookup by the stored login name.
     * Any other code hides the progress dialog and shows a toast.
     */
    private void getUserInfor(int friendId) {
        ArrowClient.UserOperator.getUserInfo(CTX, friendId, friendId, new ArrowHttpProcessListener<ResultOfGetUserInfo>() {
            @Override
            public void onSuccess(ResultOfGetUserInfo bean) {
                super.onSuccess(bean);
                if (bean.getCode() == 0) {
                    userBean = bean;
                    getSearchUsersDataforweb(sp.getString("username", ""));
                } else {
                    MineInfoFragmentAct.this.dismissProgressDialog();
                    ToastUtil.showShort(CTX, "未获取到登录名");
                }
            }
        });
    }

    /**
     * Loads the form description on a background thread and builds the form views once it arrives.
     * The result is also stored in detailEntry, which addRequiredList and createWidget read.
     */
    private class ApproveDetailTask extends AsyncTask<ApproveTab, Void, SinopecApproveDetailEntry> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shown first and dismissed if there is no network. The
            // background load still runs in that case, and onPostExecute then handles whatever it
            // returns.
            overlayProgress = AlertUtils.showDialog(mAct, getString(R.string.ms_login_notice), null);
            int i = MobileApplication.getNetworkState(mAct);
            if (i == MobileApplication.NETWORN_NONE) {
                if (overlayProgress != null) {
                    overlayProgress.dismiss();
                }
                ToastUtil.showShort(mAct, "请检查网络连接");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (overlayProgress != null) {
                overlayProgress.dismiss();
            }
        }

        @Override
        protected void onPostExecute(SinopecApproveDetailEntry result) {
            super.onPostExecute(result);
            if (overlayProgress != null) {
                overlayProgress.dismissAllowingStateLoss();
            }
            // The widget work is posted 200 ms later on a new Handler on the main thread. A null
            // result does nothing, and an entry without a form closes the activity.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Runs before createWidget so that every input has its tag before any EditText
                    // listener writes to uiInput.tag.value.
                    addRequiredList();
                    if (result != null) {
                        if (result.form != null) {
                            if (MineInfoFragmentAct.this.mAct != null) {
                                createWidget();
                            }

                            // The submit text is shown only when isEdit is "true" (ignoring case),
                            // so a read-only form cannot reach commitRatings through it.
                            if (result.form.isEdit != null && "true".equalsIgnoreCase(result.form.isEdit)) {
                                tv_sure.setVisibility(View.VISIBLE);
                            } else {
                                tv_sure.setVisibility(View.GONE);
                            }
                        } else {
                            finish();
                        }
                    }
                }
            }, 200);

        }

        @Override
        protected SinopecApproveDetailEntry doInBackground(ApproveTab... params) {
            // Fetches the detail with the parameters set by initPathParams and an empty second
            // argument, then stores the result in detailEntry for the main-thread steps.
            SinopecApproveDetailEntry convenientServiceDetailData = DataCollectionUtils.getConvenientServiceDetailData(detailPath, "", detailPageId, detailEType, mAct);
            detailEntry = convenientServiceDetailData;
            return convenientServiceDetailData;
        }
    }

    @Override
    public void onSuccess(int callbackId, Object callbackMsg) {
        switch (callbackId) {
        case ConnectionID.SEACH_GET_PEOPER_INFO_ININFO: {

            if (callbackMsg != null && !callbackMsg.equals("")) {
                SearchGetinfo detailInfo = parseFile2(ValueTypesUtils.String2InputStream(callbackMsg.toString()), userBean);

                searchGetinfo = detailInfo;
                if (searchGetinfo.getUserName() != null) {
                    name_setting.setText(searchGetinfo.getUserName());
                }
                head_setting.setUseDefaultStyle(true);
                super.setHeaderIconDisplaynew(head_setting, searchGetinfo.getUserIcon(), true);
            }
        }
            break;
        case ConnectionID.SETTING_POST_IMAGE_ID: {

            if (callbackMsg != null && !callbackMsg.equals("")) {
                ToastUtil.showShort(CTX, callbackMsg.toString());
            }

        }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isfrist) {
            getUserInfor(config.getUserId());

            isfrist = true;
        }
    }

    @Override
    public void onException(int callbackId, Throwable callbackMsg) {

    }

    @Override
    public boolean isValidate() {
        return true;
    }

    /**
     * Builds the lookup request with a fixed app id, DeviceType "3", AppType "1" and the given
     * user id. The JSONException branch only prints, so the request is sent with whatever fields
     * were added.
     */
    private void getSearchUsersDataforweb(String useridString) {
        JSONObject object = new JSONObject();
        try {
            object.put("appid", "YOUR_APP_ID");
            object.put("DeviceType", "3");
            object.put("AppType", "1");
            object.put("UserId", useridString);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        MobileApplication.getInstance().request(ConnectionID.SEACH_GET_PEOPER_INFO_ININFO, this, object, null);
    }

    /**
     * Reads the stream fully into a string, logs it, and pulls it into SearchGetinfo. A START_TAG
     * named UserInfo starts a new bean, and the listed child tags fill it from their text. Any
     * exception is printed, and whatever was read before it is kept. Id, icon and user name then
     * always come from the IM profile, and the login name from the stored "username".
     */
    private SearchGetinfo parseFile2(InputStream is, ResultOfGetUserInfo userBean) {
        SearchGetinfo bean = null;
        try {
            String content = ValueTypesUtils.InputStream2String(is);
            LogUtil.getInstance().e("===========================" + content);

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(ValueTypesUtils.String2InputStream(content), "utf-8");
            int event = parser.getEventType();
            while (event != parser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    // 文档开始
                    break;

                case XmlPullParser.START_TAG:
                    // If the XML holds several UserInfo elements, each one starts a new bean, so
                    // only the fields after the last one survive.
                    if ("UserInfo".equals(parser.getName())) {
                        bean = new SearchGetinfo();
                    } else if ("Department".equals(parser.getName())) {
                        bean.setDepartment(parser.nextText() + "");// 得到Department
                    } else if ("Mobile".equals(parser.getName())) {
                        bean.setMobile(parser.nextText() + "");// 得到Mobile
                    } else if ("Telephone".equals(parser.getName())) {
                        bean.setTelephone(parser.nextText() + "");// 得到Telephone
                    } else if ("Mail".equals(parser.getName())) {
                        bean.setMail(parser.nextText() + "");// 得到Mail
                    } else if ("Position".equals(parser.getName())) {
                        bean.setPosition(parser.nextText() + "");// 得到Position
                    } else if ("Sex".equals(parser.getName())) {
                        bean.setGender(parser.nextText() + "");// 得到Sex
                    }
                    break;

                case XmlPullParser.END_TAG:

                    break;

                default:
                    break;
                }

                event = parser.next();// 下一个标签
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no UserInfo element, an empty bean still gets the IM profile fields, so callers
        // always receive a non-null SearchGetinfo.
        if (bean == null) {
            bean = new SearchGetinfo();
        }
        bean.setUserId(userBean.getUserId());
        bean.setUserIcon(userBean.getUserIcon());
        bean.setLoginName(sp.getString("username", ""));
        bean.setUserName(userBean.getUserName());
        return bean;
    }

    @SuppressLint("ResourceAsColor")
    private void createWidget() {
        if (detailEntry != null) {
            for (int i = 0; i < detailEntry.form.sinopecTables.size(); i++) {
                LinearLayout totalLayout = new LinearLayout(mAct);
                totalLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
                totalLayout.setOrientation(LinearLayout.VERTICAL);
                ll_content.addView(totalLayout);

                int columns = Integer.parseInt(detailEntry.form.sinopecTables.get(i).columns);
                LinearLayout childLayout = new LinearLayout(mAct);
                LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, -2);

                childLayout.setLayoutParams(childLayoutParams);
                childLayout.setOrientation(LinearLayout.VERTICAL);
                totalLayout.addView(childLayout);

                switch (columns) {
                case 2:
                    addChildLayoutNew(detailEntry.form.sinopecTables.get(i), childLayout);
                    break;
                default:
                    break;
                }
            }
        }
    }

    public Map<Integer, LinearLayout> maplinear = new HashMap<Integer, LinearLayout>();
    public Map<String, SinopecApproveDetailEntry.UISelect> mapselect = new HashMap<String, SinopecApproveDetailEntry.UISelect>();

    public Map<String, LinearLayout> childMap = new HashMap<String, LinearLayout>();

    /**
     * Adds one horizontal row layout to childLayout for each table row. A row with two cells gets
     * a 120 dp label column and a right-aligned value column. A row with one cell gets only a
     * white background, and rows with other cell counts stay empty.
     */
    public void addChildLayoutNew(SinopecApproveDetailEntry.SinopecTable table, LinearLayout childLayout) {
        int[] rgbColors = null;
        // The row color applies only when rowstyle has a rowNum and a color made of exactly three
        // comma-separated parts. For example, "240,240,240" gives Color.rgb(240,240,240), set on
        // the whole table layout for each row rather than on single rows.
        if (table.rowstyle != null && table.rowstyle.rowNum != null && !TextUtils.isEmpty(table.rowstyle.color)) {
            String[] rgbColorStrs = table.rowstyle.color.split(",");
            if (rgbColorStrs != null && rgbColorStrs.length == 3) {
                rgbColors = new int[3];
                for (int i = 0; i < rgbColorStrs.length; i++) {
                    rgbColors[i] = Integer.parseInt(rgbColorStrs[i]);
                }
            }
        }
        for (int j = 0; j < table.trs.size(); j++) {
            SinopecTR sinopecTR = table.trs.get(j);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            LinearLayout layout = new LinearLayout(mAct);
            layout.setLayoutParams(params);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            childLayout.addView(layout);

            if (rgbColors != null) {
                childLayout.setBackgroundColor(Color.rgb(rgbColors[0], rgbColors[1], rgbColors[2]));
            }

            // For each non-empty parentid, only the first row seen is hidden and recorded in
            // childMap. Later rows with the same parentid stay visible.
            if (sinopecTR.parentid != null && !sinopecTR.parentid.equals("")) {

                if (childMap.get(sinopecTR.parentid) == null) {

                    layout.setVisibility(View.GONE);
                    childMap.put(sinopecTR.parentid, layout);
                }
            }

            int sinopecTRColoumns = sinopecTR.tds.size();

            switch (sinopecTRColoumns) {
            case 1:
            {
                SinopecTD td = sinopecTR.tds.get(0);
                layout.setGravity(Gravity.CENTER_VERTICAL);
                ;
                layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
                break;
            case 2:
            {
                // The left column gets curIdx 1, so empty cells show their content in the
                // R.color.text_td_content color. The right column gets curIdx 0, so plain text is
                // black and right-aligned.
                LinearLayout layoutlift = new LinearLayout(mAct);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.Dp2Px(mAct, 120), LayoutParams.MATCH_PARENT);
                layoutlift.setPadding(TextUtils.Dp2Px(mAct, 10), 0, 0, 0);
                layoutlift.setLayoutParams(layoutParams);
                layoutlift.setOrientation(LinearLayout.HORIZONTAL);
                layoutlift.setBackgroundColor(Color.parseColor("#FFFFFF"));;
                layout.addView(layoutlift);
                layoutlift.setGravity(Gravity.LEFT);
                addColoumnLayoutView(childLayout, sinopecTR.tds.get(0), layoutlift, 1);

                LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                LinearLayout layoutright = new LinearLayout(mAct);
                layoutright.setLayoutParams(paramsright);
                layoutright.setOrientation(LinearLayout.VERTICAL);
                layoutright.setGravity(Gravity.RIGHT);
                layoutright.setPadding(0, 0, TextUtils.Dp2Px(mAct, 10), 0);
                layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));;
                layout.addView(layoutright);
                addColoumnLayoutView(childLayout, sinopecTR.tds.get(1), layoutright, 0);
            }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Fills a column from a table cell. A cell without views becomes a text label. Otherwise, each
     * UIInput becomes an EditText for "text" or "textarea" and a TextView for any other type, and
     * non-input views are skipped. Every call then appends a 1 px divider to the table layout, so
     * a two-column row is followed by two dividers.
     */
    private void addColoumnLayoutView(LinearLayout childLayout, SinopecTD sinopecTD, LinearLayout coloumnLayout, int curIdx) {
        if (sinopecTD.sinopecViews == null || sinopecTD.sinopecViews.size() == 0) {
            if (curIdx == 0 || curIdx == -1) {
                TextView textView = new TextView(mAct);
                textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                textView.setGravity(curIdx == 0 ? Gravity.RIGHT : Gravity.LEFT);
                coloumnLayout.addView(textView);
                textView.setTextColor(Color.BLACK);
                textView.setText(sinopecTD.content);
                // A label starting with "*" has only that first character colored red. For
                // example, "*Mobile" shows a red asterisk before black text.
                if (textView.getText().toString().startsWith("*")) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(textView.getText().toString());
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                    spannableStringBuilder.setSpan(foregroundColorSpan, 0, 1, spannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(spannableStringBuilder);
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
                textView.setPadding(ScreenUtils.Dp2Px(mAct, 0), ScreenUtils.Dp2Px(mAct, paddingTopAndBottom), ScreenUtils.Dp2Px(mAct, 10), ScreenUtils.Dp2Px(mAct, paddingTopAndBottom));
                textView.setTag(null);
            } else {
                TextView textView = new TextView(mAct);
                textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                coloumnLayout.addView(textView);

                textView.setText(sinopecTD.content);
                textView.setTextColor(mAct.getResources().getColor(R.color.text_td_content));;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
                textView.setPadding(ScreenUtils.Dp2Px(mAct, 10), ScreenUtils.Dp2Px(mAct, paddingTopAndBottom), ScreenUtils.Dp2Px(mAct, 10), ScreenUtils.Dp2Px(mAct, paddingTopAndBottom));
                textView.setTag(null);
            }

        } else {
            for (int j1 = 0; j1 < sinopecTD.sinopecViews.size(); j1++) {// 文本框的放置
                if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UIInput) {
                    SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) sinopecTD.sinopecViews.get(j1);
                    if ("text".equalsIgnoreCase(uiInput.type)) {
                        EditText editText = new EditText(mAct);
                        editText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        // Only the first EditText built in the whole form is kept in editTextbool.
                        if (edtbool) {
                            editTextbool = editText;
                            edtbool = false;
                        }

                        addInputEditView(editText, uiInput);
                        coloumnLayout.addView(editText);
                    } else if ("textarea".equalsIgnoreCase(uiInput.type)) {
                        EditText editText = new EditText(mAct);
                        editText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        if (edtbool) {
                            editTextbool = editText;
                            edtbool = false;
                        }

                        addInputEditView(editText, uiInput);
                        coloumnLayout.addView(editText);
                    } else {
                        TextView textView = new TextView(mAct);
                        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        addInputView(textView, uiInput);
                        coloumnLayout.addView(textView);
                    }
                }
            }
        }
        // The divider goes into childLayout, the table's vertical container, not into
        // coloumnLayout, so it sits below the row and not inside the column.
        View horLine = new View(mAct);
        horLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
        childLayout.addView(horLine);

    }

    public boolean edtbool = true;
    public int paddingTopAndBottom = 15;

    /**
     * Shows a non-editable input as trimmed value text. The form, html and url types show the
     * title when it is non-empty, otherwise the value, in blue. Label shows its trimmed title in a
     * fixed blue and does not check the title for null. Only the form, html, url and file types
     * keep the UIInput as the view tag.
     */
    private void addInputView(TextView textView, SinopecApproveDetailEntry.UIInput uiInput) {
        textView.setPadding(TextUtils.Dp2Px(mAct, 10), TextUtils.Dp2Px(mAct, 10), TextUtils.Dp2Px(mAct, 10), TextUtils.Dp2Px(mAct, 10));
        textView.setText(uiInput.value.trim());
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        textView.setTag(null);

        if ("form".equalsIgnoreCase(uiInput.type) || "html".equalsIgnoreCase(uiInput.type) || "url".equalsIgnoreCase(uiInput.type)) {
            textView.setTextColor(Color.BLUE);
            if (uiInput.title == null || uiInput.title.equals("")) {
                textView.setText(uiInput.value);
            } else {
                textView.setText(uiInput.title.trim());
            }
            textView.setTag(uiInput);
        } else if ("label".equalsIgnoreCase(uiInput.type)) {
            textView.setTextColor(Color.parseColor("#3773c0"));
            textView.setText(uiInput.title.trim());
        } else if ("file".equalsIgnoreCase(uiInput.type)) {
            textView.setTextColor(Color.BLUE);
            if (uiInput.title == null || uiInput.title.equals("")) {
                // With no title, a file input shows only the last "/" segment of its value. For
                // example, "docs/a/report.pdf" shows "report.pdf", and a value without "/" shows
                // whole.
                String[] sourceStrArray = uiInput.value.split("/");
                textView.setText(sourceStrArray[sourceStrArray.length - 1]);

            } else {
                textView.setText(uiInput.title.trim());
            }
            textView.setTag(uiInput);
        }

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() == null) {
                }
            }
        });
    }

    /**
     * Styles an editable input and ties it to its UIInput. A type of exactly "text" gets one
     * minimum line and every other type gets three; the match is case-sensitive, unlike the one in
     * addColoumnLayoutView. An empty alt falls back to the "请输入" hint.
     */
    private void addInputEditView(EditText editText, SinopecApproveDetailEntry.UIInput uiInput) {
        editText.setTextColor(Color.BLACK);
        editText.setPadding(TextUtils.Dp2Px(mAct, 10), TextUtils.Dp2Px(mAct, 5), TextUtils.Dp2Px(mAct, 7), TextUtils.Dp2Px(mAct, 5));
        editText.setBackgroundColor(Color.WHITE);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        if (!TextUtils.isEmpty(uiInput.value)) {
            editText.setText(uiInput.value.trim());
        }
        editText.setGravity(Gravity.CENTER|Gravity.RIGHT);
        if ("text".equals(uiInput.type)) {
            editText.setMinLines(1);
        } else {
            editText.setMinLines(3);
        }
        editText.setHintTextColor(Color.parseColor("#4C4948"));
        if (uiInput.alt != null && !uiInput.alt.equals("")) {
            editText.setHint(uiInput.alt);
        } else {
            editText.setHint("请输入");
        }
        editText.setHintTextColor(Color.parseColor("#e6e6e6"));
        editText.setTag(uiInput);
        // The watcher copies every change straight into uiInput.value and its tag. The focus
        // listener below decides whether a finished entry is valid.
        editText.addTextChangedListener(new MyTextWatcher(uiInput));
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Reacts only when focus leaves. Removing the input from invalidInputs first means
                // each blur judges the entry afresh, so a corrected value no longer blocks
                // commitRatings.
                if (!v.hasFocus()) {
                    SinopecApproveDetailEntry.UIInput uiInput = (UIInput) v.getTag();
                    EditText editText = (EditText) v;
                    String s = editText.getText().toString().trim();
                    invalidInputs.remove(uiInput);
                    // An empty regex skips all checks, because "".endsWith(x) is true only when x
                    // is empty. A null regex would make this call throw.
                    if (!"".endsWith(uiInput.regex)) {
                        // A regex ending in "false" stores the trimmed text without matching it,
                        // because the length test always passes.
                        if (uiInput.regex.endsWith("false")) {
                            if (s.length() + 1 > 0) {
                                uiInput.value = s.toString();
                                uiInput.tag.value = s.toString();
                            }
                        } else {
                            if (s.length() > 0) {
                                // A non-empty entry that fails the pattern shows regexmessage and
                                // leaves value as the watcher last wrote it, held back from the
                                // submit until corrected. An empty entry is stored as empty.
                                if (checkString(s.toString(), uiInput)) {
                                    uiInput.value = s.toString();
                                    uiInput.tag.value = s.toString();
                                } else {
                                    invalidInputs.add(uiInput);
                                    new AlertDialog.Builder(mAct).setTitle("提示").setMessage(uiInput.regexmessage).setPositiveButton("确定", null).show();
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

    /**
     * String.matches must match the whole string. For example, with regex "\\d+", "123" passes and
     * "12a" fails.
     */
    private boolean checkString(String s, SinopecApproveDetailEntry.UIInput input) {
        return s.matches(input.regex);
    }

    /**
     * Writes each edit into the UIInput it was built with, and into that input's tag. The tag is
     * the object shared with submitDatas and requiredDatas, so commitRatings sees the latest text.
     */
    public class MyTextWatcher implements TextWatcher {
        private Object object;

        public MyTextWatcher(Object value) {
            object = value;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (object instanceof SinopecApproveDetailEntry.UIInput) {
                SinopecApproveDetailEntry.UIInput uiInput = (UIInput) object;
                uiInput.value = s.toString();
                uiInput.tag.value = s.toString();
            }

        }
    }

    /**
     * Walks every table, row, cell and view of the loaded form and gives each UIInput a new
     * ApproveViewTag. Inputs of type "file" get a tag but enter neither map. Every other input is
     * added to submitDatas, and inputs with a non-empty submitflag may also be added to
     * requiredDatas. It runs once per load, before createWidget.
     */
    public void addRequiredList() {
        if (detailEntry != null && detailEntry.form != null) {
            SinopecForm form = detailEntry.form;
            for (int i = 0; i < form.sinopecTables.size(); i++) {// table
                for (int j = 0; j < form.sinopecTables.get(i).trs.size(); j++) {// tr
                    SinopecTR sinopecTR = form.sinopecTables.get(i).trs.get(j);
                    for (int k = 0; k < sinopecTR.tds.size(); k++) {// td
                        SinopecTD sinopecTD = sinopecTR.tds.get(k);
                        for (int l = 0; l < sinopecTD.sinopecViews.size(); l++) {// views
                            Object object = sinopecTD.sinopecViews.get(l);
                            if (object instanceof SinopecApproveDetailEntry.UIInput) {
                                SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) object;// input
                                // This tag is the object that MyTextWatcher and the focus listener
                                // update and that both maps hold. Rebuilding it here separates it
                                // from any views made earlier.
                                uiInput.tag = new ApproveViewTag(uiInput.parent, uiInput.submitflag, uiInput.required, uiInput.type,
                                        uiInput.name, uiInput.value, uiInput.message,
                                        uiInput.checked, "input");
                                if (uiInput.type.equals("file"))
                                    continue;
                                // Both conditions together always hold, so every non-file input
                                // reaches submitDatas whatever its value.
                                if (!TextUtils.isEmpty(uiInput.value) || (TextUtils.isEmpty(uiInput.value))) {
                                    Map<String, ApproveViewTag> dataMap = null;
                                    if (submitDatas.get(uiInput.submitflag) == null) {
                                        dataMap = new HashMap<String, ApproveViewTag>();
                                    } else {
                                        dataMap = submitDatas.get(uiInput.submitflag);
                                    }
                                    if (!dataMap.containsKey(uiInput.name)) {// name不一样才可以添加
                                        dataMap.put(uiInput.name, uiInput.tag);
                                    }
                                    submitDatas.put(uiInput.submitflag, dataMap);
                                }

                                // add required data
                                if (!TextUtils.isEmpty(uiInput.submitflag)) {
                                    // The first input with a given submitflag is recorded even
                                    // when it is not required. Each later required input under
                                    // that flag adds itself, if its name is new, and then removes
                                    // every entry whose required_tag is not "true", which can drop
                                    // that first entry.
                                    if (requiredDatas.get(uiInput.submitflag) == null) {
                                        Map<String, ApproveViewTag> dataMap = new HashMap<String, ApproveViewTag>();
                                        dataMap.put(uiInput.name, uiInput.tag);
                                        requiredDatas.put(uiInput.submitflag, dataMap);
                                    } else {
                                        Map<String, ApproveViewTag> dataMap = requiredDatas.get(uiInput.submitflag);
                                        if ("true".equalsIgnoreCase(uiInput.required)) {
                                            if (!dataMap.containsKey(uiInput.name)) {// name不一样才可以添加，name存在的只存一个
                                                dataMap.put(uiInput.name, uiInput.tag);
                                            }
                                            for (Iterator<String> iterator = dataMap.keySet().iterator(); iterator.hasNext();) {// 处理有添加但是改变成非必填项
                                                if (!"true".equalsIgnoreCase(dataMap.get(iterator.next()).required_tag)) {
                                                    iterator.remove();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on the submit text. It stops at the first required field found empty or missing, then
     * at the first input still failing its pattern, and otherwise builds the body from submitDatas
     * and posts it on a background task. Each stop shows a toast with the relevant message.
     */
    private void commitRatings() {
        // check required data
        for (String requiredKey : requiredDatas.keySet()) {
            boolean require = false;
            // Required and submit flags are matched ignoring case. Within the matched flag, a
            // required name whose tag is missing from submitDatas is skipped, while a null or
            // empty value stops the submit with that field's message. For example, flag "a"
            // holding Mobile with value "" shows Mobile's message.
            for (String submitKey : submitDatas.keySet()) {
                if (requiredKey.equalsIgnoreCase(submitKey)) {
                    require = true;
                    for (String requiredsubmitKey : requiredDatas.get(requiredKey).keySet()) {
                        if (submitDatas.get(submitKey).get(requiredsubmitKey).value == null || submitDatas.get(submitKey).get(requiredsubmitKey).value.equals("")) {
                            Toast.makeText(mAct, requiredDatas.get(requiredKey).get(requiredsubmitKey).message, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    break;
                }
            }
            // A required flag with no matching submit flag shows the message of just one of its
            // entries, since the loop returns on its first pass.
            if (require == false) {
                for (String dataMapKey : requiredDatas.get(requiredKey).keySet()) {
                    Toast.makeText(mAct, requiredDatas.get(requiredKey).get(dataMapKey).message, Toast.LENGTH_SHORT).show();
                    return;
                }
            }

        }

        // a value that failed its pattern is not submitted, unless corrected since
        for (UIInput input : invalidInputs) {
            // Only inputs that failed on blur are checked again, using their current value. For
            // example, with regex "\\d{11}", a value of "123" still blocks the submit, while
            // clearing it to "" or correcting it lets the submit go ahead.
            if (input.value.trim().length() > 0 && !checkString(input.value.trim(), input)) {
                Toast.makeText(mAct, input.regexmessage, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // createSubmitStr
        StringBuilder sb = new StringBuilder();
        // The body is built by string concatenation, with name and value quoted as JSON strings. One
        // field Mobile=123 gives {"id": , "form": [{"name": "Mobile", "value": ["123"]}]}.
        sb.append("{\"id\": , \"form\": [");
        if (submitDatas != null) {
            for (String submitStrs : submitDatas.keySet()) {
                Map<String, ApproveViewTag> dataMap = submitDatas.get(submitStrs);
                for (String dataMapKey : dataMap.keySet()) {
                    sb.append("{\"name\": " + JSONObject.quote(submitDatas.get(submitStrs).get(dataMapKey).name) + ", \"value\": [" + JSONObject.quote(submitDatas.get(submitStrs).get(dataMapKey).value) + "]},");
                }
            }
        }
        // Drops the last character, which is the comma after the final field object, before the
        // array and object are closed.
        String tempStr = sb.toString().substring(0, sb.toString().length() - 1);

        sb = new StringBuilder(tempStr);
        sb.append("]}");
        submitstrString = sb.toString();

        // Posts the body with the submit path, page id and etype from initPathParams. The returned
        // entry also replaces detailEntry.
        new AsyncTask<Void, Void, SinopecApproveDetailEntry>() {
            private ProgressHUD fragment;

            @Override
            protected void onPostExecute(SinopecApproveDetailEntry result) {
                super.onPostExecute(result);
                // dismiss loading dialog
                if (fragment != null) {
                    fragment.dismiss();
                }
                if (result != null) {
                    // On success, a dialog that cannot be cancelled shows the server message and
                    // closes the activity when confirmed. On failure, the server message is shown
                    // as a toast, or a default text when the message is empty or the result is
                    // null.
                    if (result.submitFlag) {// 提交成功后弹框
                        AlertDialog alertDialog = new AlertDialog.Builder(mAct).setTitle("提示").setMessage(result.message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create();
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    } else {
                        if (result.message != null && !result.message.equals("")) {
                            Toast.makeText(mAct, result.message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mAct, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(mAct, "提交失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected SinopecApproveDetailEntry doInBackground(Void... params) {
                SinopecApproveDetailEntry convenientServiceDetailData = DataCollectionUtils.receiveApproveRouteSubmit(submitPath, submitstrString, "", "", submitPageId, submitEType, mAct);
                detailEntry = convenientServiceDetailData;
                return convenientServiceDetailData;
            }

            @Override
            protected void onPreExecute() {
                fragment = AlertUtils.showDialog(mAct, null, this, false);
                fragment.setCanceledOnTouchOutside(false);
            }
        }.execute();

    }

    /**
     * Opens the photo-source dialog only when HardWareUtils reports the SD card usable, since
     * captures and crops are written under path on it.
     */
    public View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.head_setting: {
                if (HardWareUtils.IsCanUseSdCard()) {
                    dialog.show();
                } else {
                    ToastUtil.showShort(CTX, "SD卡不可读写，请检查!");
                }
                break;
            }

            default:
                break;
            }
        }
    };
    /**
     * Holds the last JSON body built by commitRatings, which the submit task's doInBackground
     * reads.
     */
    private String submitstrString = "";
}
