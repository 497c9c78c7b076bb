/*
 * Shows one server-described approval or record form and submits it. onCreate reads the arguments,
 * resolves page ids from the menu module and registers three receivers on the activity. setupView
 * gets the SinopecApproveDetailEntry either from the tab or the file cache through
 * ApproveDetailTask, or by a network request answered in onSuccess. Both paths run addRequiredList
 * before createWidget: mustAddData gives each model an ApproveViewTag and files it in submitDatas
 * and requiredDatas, and the widgets then write user edits into those same tags. commitRatings
 * reads the tags, checks required and rating rules, builds a JSON string by hand, and sends it to
 * the route screen, the submit page or the file upload.
 */
package cn.galnevan.mobile.crm.approve;

import static cn.galnevan.mobile.crm.clientmanager.ConvenientServiceDetailFragment.currenTextViewAddress;
import static cn.galnevan.mobile.crm.clientmanager.ConvenientServiceDetailFragment.currenTextViewClient;
import static cn.galnevan.mobile.crm.clientmanager.ConvenientServiceDetailFragment.currentUIInput;
import static cn.galnevan.mobile.crm.clientmanager.ConvenientServiceDetailFragment.currentUISearchGroup;
import static cn.galnevan.mobile.crm.clientmanager.ConvenientServiceDetailFragment.currentUISearchGroupLayout;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.clientmanager.CommonTab;
import cn.galnevan.mobile.crm.clientmanager.ConvenientServiceAboutSubmitFragment;
import cn.galnevan.mobile.crm.clientmanager.ConvenientServiceDetailFragment;
import cn.galnevan.mobile.crm.clientmanager.ConvenientServiceMapFragment;
import cn.galnevan.mobile.crm.clientmanager.DateTimePickDialogUtil;
import cn.galnevan.mobile.crm.clientmanager.DownOrUpFilesUtils;
import cn.galnevan.mobile.crm.clientmanager.FixGridLayout;
import cn.galnevan.mobile.crm.clientmanager.JsonUtil;
import cn.galnevan.mobile.crm.clientmanager.PickerView;
import cn.galnevan.mobile.crm.clientmanager.ScreenUtils;
import cn.galnevan.mobile.crm.clientmanager.SearchSelectData;
import cn.galnevan.mobile.crm.clientmanager.SearchSelectOther;
import cn.galnevan.mobile.crm.clientmanager.SingleMultiCheckboxGroup2;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.control.NewPicActivity;
import cn.galnevan.mobile.crm.common.control.PicListActivity;
import cn.galnevan.mobile.crm.common.model.ApproveTab;
import cn.galnevan.mobile.crm.common.model.ApproveViewTag;
import cn.galnevan.mobile.crm.common.model.Attachment;
import cn.galnevan.mobile.crm.common.model.SelectedImage;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIDate;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIEmulate;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIInput;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISelect;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIShow;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.common.model.SinopecMenuPage;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.contact.ContactBelongFragment;
import cn.galnevan.mobile.crm.contact.ContactBelongFragment_MultiSelect;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.utils.AESUtils;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.DataCollectionUtils;
import cn.galnevan.mobile.crm.utils.DataParseJsonUtil;
import cn.galnevan.mobile.crm.utils.DownloadUtils;
import cn.galnevan.mobile.crm.utils.FileCache;
import cn.galnevan.mobile.crm.utils.JsonParser;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import cn.galnevan.mobile.crm.view.TagCheckBox;
import cn.galnevan.mobile.crm.view.TagDigitalButton;
import cn.lanvanix.deeper.moblie.MobileApplication;
import cn.lanvanix.deeper.moblie.pic.util.SysConstants;
import cn.lanvanix.deeper.moblie.pic.view.ImageGridAdapter;
import cn.lanvanix.deeper.moblie.pic.view.MyGridView;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * 功能：    审批详情-fragment
 *
 * Fragment that builds the approval form from a SinopecTable, one horizontal row per table row.
 * While building it also collects date buttons, link layouts, hidden child rows keyed by parent
 * id, and the required ids of chosen select options.
 *
 * Builds approval form widgets from SinopecApproveDetailEntry models. User edits are written back
 * into each model and its tag.
 *
 * Approval detail screen: builds the form submission as a hand-assembled JSON string, checks
 * required fields and rating rules, and either hands off to the OA route screen, submits directly,
 * or uploads attached images first.
 *
 * Builds approval form rows at runtime from SinopecApproveDetailEntry models. Each row pairs a
 * right-aligned title with an input control, and a select's sub-fields are nested beneath it.
 *
 * Approval screen that handles its own clicks, list item taps and network results. mustAddData
 * fills the maps below as the form is read, with entries grouped by submitflag and then keyed by
 * field name.
 *
 * Fragment that shows one approval detail form and builds its widgets from a
 * SinopecApproveDetailEntry.
 */
public class ApproveFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, NetworkCallback {

    /**
     * 提交成功后通知列表刷新并关闭本页
     */
    public class FinishSelfReceiver extends BroadcastReceiver {
        /**
         * Used both as the action registered for this receiver in onCreate and as the check in
         * onReceive below.
         */
        public static final String TAG = "FinishSelfBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent filter already limits delivery to this action, so the check repeats it.
            // On a match the list screen is asked to refresh with the same tab, tabID and menu
            // module extras that the submit paths send, and then this screen closes.
            if (intent.getAction().equalsIgnoreCase(TAG)) {
                Intent intent2 = new Intent();
                intent2.setAction("ListRefreshBroadcastReceiver");
                intent2.putExtra("tab", tab);
                intent2.putExtra("tabID", tabID);
                intent2.putExtra("entry", menuModule);
                getActivity().sendBroadcast(intent2);
                backPrecious();
            }
        }
    }

    /**
     * 选择器数据刷新
     */
    public class ListRefreshReceiver extends BroadcastReceiver {
        /**
         * Action that asks the form to reload the sub-fields of the search group a picker was last
         * opened for.
         */
        public static final String TAG = "SearchSelectOtherData";

        @Override
        public void onReceive(Context context, Intent intent) {
            // The statics are set in createClient's click handlers just before a picker opens. If
            // either is null nothing is rebuilt; otherwise the group's sub-fields are fetched
            // again for its new value and redrawn in the stored layout.
            if (intent.getAction().equalsIgnoreCase(TAG)
                    && currentUISearchGroup != null
                    && currentUISearchGroupLayout != null) {
                getSearchSelectOtherTask(currentUISearchGroup, currentUISearchGroupLayout);
            }
        }
    }

    /**
     * 当前页签被点击时重新绑定提交按钮
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        /**
         * Action whose intent carries the CommonTab the user has just switched to.
         */
        public static final String TAG = "BtnOnclickBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // tv_right belongs to the activity, not to this fragment's layout, so its click
            // listener is whatever was set last. When the broadcast names this screen's tab,
            // commitRatings is bound again; a broadcast for another tab, or a screen with no tab,
            // leaves the button alone.
            if (intent.getAction().equalsIgnoreCase(TAG)) {
                CommonTab commonTab = (CommonTab) intent.getSerializableExtra("currentTab");
                if (tab != null && commonTab.tabid.equals(tab.tabid)) {
                    tv_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commitRatings();
                        }
                    });
                }
            }
        }
    }

    // The field a picker was opened for (currentUIInput, currentUISearchGroup, currenTextViewClient,
    // currenTextViewAddress, currentUISearchGroupLayout) is kept in ConvenientServiceDetailFragment's
    // statics, where the pickers (map, customers) write their choice back.

    TextView tv_title;
    /**
     * Not filled or read by the code below; the form is built in ll_content instead.
     */
    FixGridLayout fixGridLayout;
    /**
     * 文件上传遮罩的进度条
     */
    private DialogFragment overlayProgress;
    /**
     * Separate from overlayProgress so the search-group refresh dismisses only its own dialog,
     * while the detail load, submit, upload and link-option loads share the other one and dismiss
     * it in onSuccess, onException or their own onPostExecute.
     */
    private DialogFragment overlayProgress1;// 进度条（隐藏蒙版）
    /**
     * Root container of the form; createWidget adds one vertical block per table to it.
     */
    private LinearLayout ll_content;
    /**
     * Loading panel of the inflated layout; hidden once the detail arrives, fails, or is read from
     * memory or cache.
     */
    LinearLayout ll_dialog;
    /**
     * Holds PHOTO or PHOTOSELECT for the picker started last; onActivityResult decides by this
     * value, not by the request code it receives.
     */
    private int state;
    /**
     * No-data panel; shown when the detail reply's result is 0, hidden for any other reply.
     */
    private RelativeLayout no_data_layout;
    private TextView tv_no_data;
    PickerView hours_pv;
    PickerView minute_pv;
    Button bt_left;
    /**
     * Shared right-hand title-bar button, used as the submit button and rebound by onCreateView
     * and MyBroadcastReceiver.
     */
    private TextView tv_right;
    /**
     * The tab this screen belongs to, or null when opened from a contact or home page; it decides
     * titles, button text and whether a stored detail entry can be reused.
     */
    CommonTab tab;// 页签
    /**
     * Request code for the camera and value of state while a photo is being taken.
     */
    private static final int PHOTO = 104;// 拍照
    /**
     * Request code for the gallery picker and value of state while images are being picked.
     */
    private static final int PHOTOSELECT = 105;// 图片选择
    private ImageView iv_add;
    /**
     * Menu module passed as the entry argument; its pages give the ids and encryption types below,
     * and it is passed on to pickers and refresh broadcasts.
     */
    private SinopecMenuModule menuModule;
    /**
     * Filled by initPathParams from the module's pages; each id stays empty when the module has no
     * page of that code, and the request is then sent with an empty page id.
     */
    private String detailPageID = "";
    private String submitPageID = "";
    private String linkUrlPageID = "";
    /**
     * Encryption type of the detail page, used to encrypt the detail request body.
     */
    private String detailEType = "";
    /**
     * Encryption type of the submit page; used both to encrypt the submit body and to decrypt the
     * submit reply.
     */
    private String submitEType = "";
    /**
     * Encryption type of the linkurl page; used for the option and search-group requests and to
     * decrypt their replies.
     */
    private String linkEType = "";
    /**
     * Page id sent with a file upload in place of the submit page id.
     */
    private String filePageID = "";
    /**
     * 文件上传的文件路径
     */
    private String filePath;
    /**
     * 照片拍照时设置文件名字用
     */
    private String IMAGE_FILE_NAME;
    /**
     * Title passed in the arguments; shown when there is no tab, and a few fixed values are
     * swapped for other titles in onCreate.
     */
    private String title;
    private String titleStr;
    /**
     * Hand-built JSON object of pID, ID, tabID, parentID and step; rebuilt for the detail request
     * and again at submit, where step comes from the loaded form instead.
     */
    private String detailId = "";
    private String departPath;
    private String finalSummit;
    private String formPath;
    private String htmlPath;
    private String listPath;
    private String userPath;
    /**隐藏数据*/
    Map<String, String> submithiddenmap = new ArrayMap<String, String>();
    /**必须上传数据*/
    public Map<String, Map<String, ApproveViewTag>> requiredDatas = new HashMap<String, Map<String, ApproveViewTag>>();
    /** Inputs whose text failed their pattern when focus left them; they hold the submit. */
    private Set<UIInput> invalidInputs = new HashSet<UIInput>();
    /**
     * 上传数据
     */
    public Map<String, Map<String, ApproveViewTag>> submitDatas = new HashMap<String, Map<String, ApproveViewTag>>();
    /**
     * Set by onSuccess from the reply, or by ApproveDetailTask from the tab or the file cache;
     * null until then, and commitRatings returns without doing anything while it is.
     */
    private SinopecApproveDetailEntry detailEntry;
    /**
     * Grows in step with uiDateButtonList, one entry per date control, so the same index pairs a
     * UIDate with its button.
     *
     * The date click handlers search these lists to find a linked date field. Each button is
     * matched to its field by its tag, which holds the UIDate id.
     */
    public List<SinopecApproveDetailEntry.UIDate> uiDateList = new ArrayList<SinopecApproveDetailEntry.UIDate>();
    /**
     * Buttons for table date fields, tagged with their date id; addDataView searches it by tag to
     * find the button of a linked date.
     */
    public List<Button> uiDateButtonList = new ArrayList<Button>();
    /**
     * Read from the arguments and forced to true for a detailedit tab in onCreate.
     */
    private boolean isEdit = false;
    /**
     * Reset at each submit and then read by the upload task's background thread after
     * commitRatings has returned.
     */
    private String submitstrString = "";// 提交的打分的信息
    // 多选之间分隔符
    /**
     * Multi-select values are joined with this string, both in the initial tag value and after
     * each change.
     *
     * This separates multiple values packed into one checkbox or image-list field.
     *
     * This separator joins image paths in onActivityResult and checked option values in
     * createCheckBox.
     */
    private String separator = ";#";// 分隔符
    // 文本字体大小
    private int text_size = 15;// 字体大小
    /**
     * Consulted only when no tab was passed, to choose the right button's text.
     */
    private String before_fragment = "";// 来源页面
    /**
     * Set when the module's class is ACC001; createWidget then adds side margins to every table
     * and a top gap to every table but the first.
     */
    private boolean isDemandPerDay = false;// 今日需办
    /**
     * Step sent in the detail request id; defaults to "0". The submit uses the loaded form's own
     * step instead.
     */
    private String step = "0";
    private String parentID = "";
    private String ID = "";
    private String tabID = "";
    private String pID = "";
    /**
     * An empty mark loads the entry from the tab or the network; any other value makes
     * ApproveDetailTask read the file cache.
     */
    private String mark = "";
    private Context mContext;
    private String attachementPageId;
    private String attachementEType;
    /**
     * The first EditText created anywhere on the form, recorded once while edtbool is still true.
     */
    public EditText editTextbool;
    // 是否还未记录第一个输入框
    public boolean edtbool = true;
    /**
     * Table index to that table's content layout; createWidget fills it and addGroupLayout's
     * toggle shows or hides the layout under the same index.
     */
    public Map<Integer, LinearLayout> maplinear = new HashMap<Integer, LinearLayout>();
    public Map<String, SinopecApproveDetailEntry.UISelect> mapselect = new HashMap<String, SinopecApproveDetailEntry.UISelect>();
    /**
     * parentid to the first row built with that parentid; the row starts hidden, and selectDialog
     * or createWidget make it visible. A second row with the same parentid is not stored here and
     * stays visible.
     */
    public Map<String, LinearLayout> childMap = new HashMap<String, LinearLayout>();
    public Map<String, SinopecApproveDetailEntry.UIUser> userMap = new HashMap<String, SinopecApproveDetailEntry.UIUser>();
    /**
     * requiredid of each option found checked while a select was built; after every table exists,
     * createWidget shows the childMap rows stored under these ids.
     */
    public List<String> prentidList = new ArrayList<String>();
    /**
     * Image grid adapter; created once by updateAdapter and only notified afterwards.
     */
    private ImageGridAdapter adapter;
    private MyGridView gridView;
    /**
     * Capture-icon entry of the editable image grid; it sits at the end of imageList while there
     * is room for more images.
     */
    private SelectedImage iconAdd;
    /**
     * Image list model of the form; its tag receives the joined image paths in onActivityResult
     * and its type decides what a grid tap does.
     */
    private SinopecApproveDetailEntry.UIImageList uiImageList;
    /**
     * Single calls are synchronized; iterating still needs a manual lock on the list.
     *
     * Image entries are appended to this list. In editable mode it also holds the capture icon.
     *
     * The list is synchronized, but iterating it with for-each still needs an outer lock to be
     * safe against concurrent changes.
     *
     * 图片列表
     */
    private List<SelectedImage> imageList = Collections.synchronizedList(new ArrayList<SelectedImage>());
    /**
     * Size limit of the editable image list, parsed from its model; onActivityResult trims the
     * whole list, capture icon included, to this length, and onclickBtn1 passes the remaining room
     * to the picker.
     */
    private int maxSize = 0;
    /**
     * 要上传提交到服务器的文件的列表
     */
    File[] files = null;
    /**
     * Not filled or read by the code below.
     */
    List<SinopecApproveDetailEntry.UISelectGroup> select_List = new ArrayList<SinopecApproveDetailEntry.UISelectGroup>();
    /**
     * Holds the vertical container made for each link-type select group, in build order.
     *
     * 要显示的View的list
     */
    List<View> view_List = new ArrayList<View>();
    /*************************************讯飞语音end****************************************************/
    AlertDialog dialog_time = null;
    /**
     * The three receivers are created only when arguments were present; onDestroy unregisters only
     * those that are non-null.
     */
    MyBroadcastReceiver myBroadcastReceiver;
    ListRefreshReceiver listRefreshReceiver;
    FinishSelfReceiver finishReceiver;

    // 语音识别
    private SpeechRecognizer mIat;
    // 语音识别UI
    private RecognizerDialog mIatDialog;
    /*************************************讯飞语音start****************************************************/
    private EditText mResultText;
    /**
     * Voice settings store: whether the recognizer dialog is shown, and the language, silence and
     * punctuation values read in setParam.
     */
    private SharedPreferences mSharedPreferences;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * Engine type passed to the recognizer in setParam.
     */
    private String mEngineType = "cloud";
    // 语音识别
    int ret = 0;

    /**
     * Used when the recognizer dialog is shown; every result batch is merged into the target field
     * by printResult, and errors are shown as toasts.
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }

        @Override
        public void onError(SpeechError error) {
            ToastUtil.showLong(mContext, error.getPlainDescription(true));
        }
    };

    /**
     * Used when listening without the dialog; besides merging results it shows a toast when speech
     * begins and ends, on errors and on every volume change.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            ToastUtil.showLong(mContext, "开始说话");
        }

        @Override
        public void onError(SpeechError error) {
            ToastUtil.showLong(mContext, error.getPlainDescription(true));
        }

        @Override
        public void onEndOfSpeech() {
            ToastUtil.showLong(mContext, "结束说话");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            ToastUtil.showLong(mContext, "当前正在说话，音量大小：" + volume);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * A non-zero code means the recognizer failed to start; the code is shown in a toast and
     * nothing else happens.
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != 0) {
                ToastUtil.showLong(mContext, "语音输入初始化失败，错误码：" + code);
            }
        }
    };

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments nothing below runs: no title-bar views are bound, no page ids resolved
        // and no receiver registered; only the speech objects are created.
        Bundle bundle = getArguments();// 接收参数
        if (bundle != null) {
            // The title-bar views belong to the hosting activity's layout, so they are found
            // through getActivity() and reconfigured for this screen; the add icon is hidden here.
            iv_add = (ImageView) getActivity().findViewById(R.id.iv_add);
            iv_add.setVisibility(View.GONE);
            bt_left = (Button) getActivity().findViewById(R.id.bt_left);
            bt_left.setOnClickListener(this);
            tv_right = (TextView) getActivity().findViewById(R.id.tv_right);
            tv_right.setOnClickListener(this);
            tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
            parentID = bundle.getString("parentID", "");// 上级id
            ID = bundle.getString("ID", "");
            tabID = bundle.getString("tabID", "");// tabid
            pID = bundle.getString("pID", "");// 父级id
            step = bundle.getString("step", "0");// 步骤
            mark = bundle.getString("mark", "");// 标识
            title = bundle.getString("title", "");// 标题
            before_fragment = bundle.getString("before_fragment", "");// 来源页面
            isEdit = bundle.getBoolean("isEdit", false);// 是否可编辑
            tab = (CommonTab) bundle.getSerializable("tab");
            menuModule = (SinopecMenuModule) bundle.getSerializable("entry");
            // Needs a non-null entry argument, since initPathParams reads its class and pages.
            initPathParams(menuModule);

            tv_right.setText("");
            // A list add-top tab gets an add-style title and a submit label. indexOf(...) > 0
            // needs the customer word after the first character, so a tab title that starts with
            // that word still gets it appended.
            if (tab != null && "listaddtop".equals(tab.pageType)) {
                tv_right.setVisibility(View.VISIBLE);
                String title = "";
                if (tab.title.indexOf("客户") > 0) {
                    title = tab.title;
                } else {
                    title = tab.title + "客户";
                }

                tv_title.setText("新增" + title);
                tv_right.setText("提交");
                // The contact and visit tab titles replace the title built just above.
                if("联系人".equals(tab.title)){
                    tv_title.setText("添加" + tab.title);
                }else if("拜访活动".equals(tab.title) || "待拜访".equals(tab.title)){
                    tv_title.setText("新建" + tab.title);
                }
            }
            // A detailedit tab makes the page editable even when the argument said otherwise.
            if (tab != null && !isEdit && "detailedit".equals(tab.pageType)) {
                isEdit = true;
            }

            // Without a tab the passed title is used, and the right label depends on the source
            // page; any other source leaves the label empty.
            if (tab == null) {
                tv_title.setText(title);
                tv_right.setVisibility(View.VISIBLE);
                if ("contact".equals(before_fragment)) {
                    tv_right.setText("保存");
                } else if ("homepage".equals(before_fragment)) {
                    tv_right.setText("提交");
                }
            }
            // These two fixed titles replace whatever was set above, with or without a tab.
            if (!TextUtils.isEmpty(title) && title.equalsIgnoreCase("拜访活动")) {
                tv_title.setText("活动记录");
            } else if (!TextUtils.isEmpty(title) && title.equalsIgnoreCase("联系人")) {
                tv_title.setText("联系人");
            }

            // 注册广播
            myBroadcastReceiver = new MyBroadcastReceiver();
            // All three receivers are registered on the activity, so onDestroy must unregister
            // them through the activity as well.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(MyBroadcastReceiver.TAG);
            getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
            // 注册广播选择器刷新广播
            listRefreshReceiver = new ListRefreshReceiver();
            IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction(ListRefreshReceiver.TAG);
            getActivity().registerReceiver(listRefreshReceiver, intentFilter2);
            // 提交成功广播
            finishReceiver = new FinishSelfReceiver();
            IntentFilter intentFilter4 = new IntentFilter();
            intentFilter4.addAction(FinishSelfReceiver.TAG);
            getActivity().registerReceiver(finishReceiver, intentFilter4);
        }
        // The recognizer and its dialog are created even without arguments; the init outcome
        // arrives through mInitListener.
        mIat = SpeechRecognizer.createRecognizer(getActivity(), mInitListener);// 初始化识别对象
        mIatDialog = new RecognizerDialog(getActivity(), mInitListener);// 初始化识别Dialog
        mSharedPreferences = getActivity().getSharedPreferences("com.iflytek.setting", Context.MODE_PRIVATE);
    }

    /**
     * 初始化页面参数
     *
     * @param item
     */
    private void initPathParams(SinopecMenuModule item) {
        // Compared case-insensitively; a module of this class changes table spacing in
        // createWidget.
        if ("ACC001".equalsIgnoreCase(item.mClass)) {//今日需办Class为ACC001
            isDemandPerDay = true;
        }
        // Each recognised page code fills one id and etype pair, and a later page with the same
        // code overwrites an earlier one. A file page also fixes the upload URL, and codes not
        // listed here are ignored.
        for (SinopecMenuPage page : item.menuPages) {
            if ("detail".equalsIgnoreCase(page.code)) {
                detailPageID = page.id;
                detailEType = page.etype;
            } else if ("submit".equalsIgnoreCase(page.code)) {
                submitPageID = page.id;
                submitEType = page.etype;
            } else if ("file".equalsIgnoreCase(page.code)) {
                filePath = ConnectionUrl.UPLOAD_FILE_URL;
                filePageID = page.id;
            } else if ("attachement".equalsIgnoreCase(page.code)) {
                attachementPageId = page.id;
                attachementEType = page.etype;
            } else if ("linkurl".equalsIgnoreCase(page.code)) {
                linkUrlPageID = page.id;
                linkEType = page.etype;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_approve_detail_4_approve, container, false);
        // mContext is set here, so the toasts, dialogs and widget builders that read it work only
        // after the view has been created.
        mContext = getActivity();
        ll_content = (LinearLayout) v.findViewById(R.id.ll_content);
        ll_dialog = (LinearLayout) v.findViewById(R.id.ll_dialog);
        no_data_layout = (RelativeLayout) v.findViewById(R.id.no_data_layout);
        tv_no_data = (TextView) v.findViewById(R.id.tv_no_data);
        // Starts loading; the widgets are built later on the main thread, after the detail entry
        // is available.
        setupView(v);
        // Replaces the listener that onCreate set on the shared right button with one that submits
        // this form; MyBroadcastReceiver binds it again when this tab is shown later.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitRatings();
            }
        });
        return v;
    }

    /**
     * 初始化数据内容
     *
     * @param v
     */
    private void setupView(View v) {
        // With no mark, a tab that already holds a parsed entry with at least one table is
        // rendered from memory and anything else is fetched. With a mark, ApproveDetailTask reads
        // the entry from the file cache instead.
        if (mark.equals("")) {// 有本地数据时先显示本地数据
            if (tab != null && tab.detailEntry != null && tab.detailEntry.form.sinopecTables.size() > 0) {
                new ApproveDetailTask().execute();
            } else {
                getApproveDetailTask();
            }
        } else {
            new ApproveDetailTask().execute();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 审批详情
     */
    private void getApproveDetailTask() {
        // The loading dialog opens first; it is dismissed here when offline, or at the top of
        // onSuccess or onException.
        overlayProgress = AlertUtils.showDialog(getActivity(), getString(R.string.info_loading), null);
        int i = MobileApplication.getNetworkState(getActivity());
        if (i == MobileApplication.NETWORN_NONE) {
            if (overlayProgress != null) {
                overlayProgress.dismissAllowingStateLoss();
            }
            ToastUtil.showShort(getActivity(), "请检查网络连接");
        } else {
            JSONObject jsonObj = new JSONObject();
            try {
                //edata参数
                JSONArray array = new JSONArray();
                // The id object is built by concatenation from the arguments; key1 carries it
                // URL-encoded and key2 carries the current plate id.
                detailId = "{\"pID\":\"" + pID + "\",\"ID\":\"" + ID + "\",\"tabID\":\"" + tabID + "\",\"parentID\":\"" + parentID + "\",\"step\":\"" + step + "\"}";
                if (!detailId.equals("")) {
                    JSONObject obj = new JSONObject();
                    obj.put("key", "key1");
                    obj.put("value", URLEncoder.encode(detailId));
                    JSONObject obj1 = new JSONObject();
                    obj1.put("key", "key2");
                    obj1.put("value", UserInfoSpUtils.getCurPlateId());
                    array.put(obj);
                    array.put(obj1);
                } else {
                    JSONObject obj = new JSONObject();
                    obj.put("key", "key1");
                    obj.put("value", UserInfoSpUtils.getCurPlateId());
                    array.put(obj);
                }
                // The key array is encrypted with the detail page's etype and sent with the detail
                // page id; the reply is handled in onSuccess under GET_CLIENTMANAGER_DETAILS.
                jsonObj.put("edata", AESUtils.encryptionType(array.toString(), detailEType, true));
                jsonObj.put("pageid", detailPageID);
                jsonObj.put("appid", "zb.s20151026132644538");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set before every request this class sends through MobileApplication.
            Constants.isStoreCookie = true;
            MobileApplication.getInstance().request(ConnectionID.GET_CLIENTMANAGER_DETAILS, this, jsonObj, null);
        }
    }

    /**
     * Walks every table, row, cell and view model of the loaded form and passes each model to
     * mustAddData, which builds its tag and files it for submit and required checks. Both load
     * paths call this before createWidget, because the widgets write into the tags created here.
     * Sub-fields of link options are not visited; addSelect_Link and the cascading selectDialog
     * give them tags when they are shown.
     */
    public void addRequiredList() {
        if (detailEntry != null && detailEntry.form != null) {
            SinopecApproveDetailEntry.SinopecForm form = detailEntry.form;
            for (int i = 0; i < form.sinopecTables.size(); i++) {
                for (int j = 0; j < form.sinopecTables.get(i).trs.size(); j++) {
                    SinopecApproveDetailEntry.SinopecTR sinopecTR = form.sinopecTables.get(i).trs.get(j);
                    for (int k = 0; k < sinopecTR.tds.size(); k++) {
                        SinopecApproveDetailEntry.SinopecTD sinopecTD = sinopecTR.tds.get(k);
                        for (int l = 0; l < sinopecTD.sinopecViews.size(); l++) {
                            Object object = sinopecTD.sinopecViews.get(l);
                            mustAddData(object);
                        }
                    }
                }
            }
        }
    }

    /**
     * bt_left leaves the screen; tv_right submits. onCreateView later replaces tv_right's listener
     * with one that also calls commitRatings.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_left:// 返回键
                backPrecious();
                break;
            case R.id.tv_right:// 提交打分
                commitRatings();
                break;
        }
    }

    /**
     * 输入框监听类；
     *
     * Copies edited text into the model it was created for once editing finishes.
     *
     * Copies the edited text into the bound model after every change. A UIInput gets both value
     * and tag.value, a UIEmulate gets only tag.text, and any other object is ignored.
     *
     * 监听输入框内容修改，实时写回对应的值
     */
    public class MyTextWatcher implements TextWatcher {
        /**
         * The model bound to one field, fixed at construction; afterTextChanged casts it to decide
         * which fields to update.
         */
        private Object object;
        public MyTextWatcher(Object object){
            this.object=object;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            if (object instanceof SinopecApproveDetailEntry.UIInput){
                SinopecApproveDetailEntry.UIInput input= (SinopecApproveDetailEntry.UIInput) object;
                input.value=s.toString();
                input.tag.value=s.toString();
            }else if (object instanceof SinopecApproveDetailEntry.UIEmulate){
                SinopecApproveDetailEntry.UIEmulate emulate= (SinopecApproveDetailEntry.UIEmulate) object;
                emulate.tag.text =s.toString();

            }
        }
    }

    /**
     * 生成控件。
     */
    @SuppressLint("ResourceAsColor")
    private void createWidget() {
        // Returns quietly when nothing has loaded. Otherwise one vertical block per table is added
        // to ll_content: a two-column table goes through addChildLayoutNew and a wider one through
        // the horizontal-scroll builder, while a table with fewer than two columns gets an empty
        // block.
        if (detailEntry==null) return;
        for (int i = 0; i < detailEntry.form.sinopecTables.size(); i++) {
            LinearLayout totalLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams totalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            int verticalSpacing=0;
            int padding_horizontal_spacing=0;//左右padding
            // Per-day modules get side padding on every table and a vertical gap above every table
            // except the first.
            if (isDemandPerDay){
                if (i!=0){
                    verticalSpacing=getResources().getDimensionPixelSize(R.dimen.table_vertical_spacing_of_cs);
                }
                padding_horizontal_spacing=getResources().getDimensionPixelSize(R.dimen.padding_horizontal_spacing_of_cs);
            }
            totalParams.setMargins(padding_horizontal_spacing, verticalSpacing, padding_horizontal_spacing, 0);
            totalLayout.setLayoutParams(totalParams);
            totalLayout.setOrientation(LinearLayout.VERTICAL);
            ll_content.addView(totalLayout);
            // 判断普通表格还是多列表格
            int columns = Integer.parseInt(detailEntry.form.sinopecTables.get(i).columns);
            final LinearLayout ll_child = new LinearLayout(getActivity());
            LinearLayout.LayoutParams params_child = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_child.setLayoutParams(params_child);
            ll_child.setOrientation(LinearLayout.VERTICAL);
            totalLayout.addView(ll_child);
            if (columns == 2)// 构建普通表格
                addChildLayoutNew(detailEntry.form.sinopecTables.get(i), ll_child);
            if (columns > 2) {
                // Only the scrolling part of the inflated layout is kept: it is detached from its
                // inflated parent so it can be added to this table's block.
                LinearLayout linearLayout2 = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.scroll_view_approve, null);
                LinearLayout ll_scroll = (LinearLayout) linearLayout2.findViewById(R.id.ll_scroll);
                final LinearLayout ll_scrll_left = (LinearLayout) linearLayout2.findViewById(R.id.ll_scrll_left);
                final LinearLayout ll_content = (LinearLayout) linearLayout2.findViewById(R.id.ll_content);
                linearLayout2.removeView(ll_scroll);
                ll_child.addView(ll_scroll);
                creatViewThreadMoreView(ll_scrll_left, ll_content, detailEntry.form.sinopecTables.get(i).trs);
            }
            // Stored under the table index so the header toggle in addGroupLayout can find the
            // same layout; an index already present keeps its first layout.
            if (maplinear.get(i)==null)
                maplinear.put(i,ll_child);
            // 设置收缩状态
            if (detailEntry.form.sinopecTables.get(i).expand.equals("true") || detailEntry.form.sinopecTables.get(i).expand.equals("")) {
                // An expand of "true" or empty starts the table visible; any other value starts it
                // collapsed.
                maplinear.get(i).setVisibility(View.VISIBLE);
            } else {
                maplinear.get(i).setVisibility(View.GONE);
            }
        }
        // Runs after all tables are built, so a select in one table can reveal a child row in
        // another. Example: a select whose checked option has requiredid R put R in prentidList;
        // the row stored under R in childMap, hidden when it was built, becomes visible here.
        for (int i = 0; i < prentidList.size(); i++) {
            String parentid=prentidList.get(i);
            for (String key : childMap.keySet()) {
                if (key.equals(parentid)){
                    childMap.get(key).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 滚动表格创建；
     */
    public void creatViewThreadMoreView(final LinearLayout ll_left, final LinearLayout ll_content, final List<SinopecApproveDetailEntry.SinopecTR> list) {
        // Rebuilds a table wider than two columns as a fixed left column of first cells beside a
        // scrolling area holding each row's other cells. A left cell's right part is added only
        // after that cell has been measured, so both sides of a row get the same height.
        int len=0;
        ll_left.removeAllViews();
        ll_content.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            SinopecApproveDetailEntry.SinopecTR tr = list.get(i);
            for (int j = 0; j < tr.tds.size(); j++) {
                SinopecApproveDetailEntry.SinopecTD td = tr.tds.get(j);
                if (TextUtils.isEmpty(td.content)){
                    if (td.sinopecViews.size()==0){
                    }else {
                        if (i==0){ll_left.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT));}
                        if (td.sinopecViews.get(0) instanceof SinopecApproveDetailEntry.UIInput){
                            boolean contains = ((SinopecApproveDetailEntry.UIInput) td.sinopecViews.get(0)).value.length()/7>0;
                            if (contains&&len<((SinopecApproveDetailEntry.UIInput) td.sinopecViews.get(0)).value.length()/7) {
                                len = ((SinopecApproveDetailEntry.UIInput) td.sinopecViews.get(0)).value.length()/7;
                            }
                        }else {
                            // 此处是按钮类型
                        }
                    }
                }else {
                    if ((td.content.length()/7)> 0&&(len<td.content.length()/7))
                        len=td.content.length()/7;
                }
            }
        }
        // The first cell of every row that has cells goes to the left column.
        List<SinopecApproveDetailEntry.SinopecTD> sinopectdList=new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            SinopecApproveDetailEntry.SinopecTR sinopecTR = list.get(j);
            if (sinopecTR.tds.size()>0)
                sinopectdList.add(sinopecTR.tds.get(0));
        }
        // The other cells of the same rows, in the same order, so index j addresses one table row
        // in both lists; a row with no cells is skipped in both.
        List<List<SinopecApproveDetailEntry.SinopecTD>> rightList=new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            SinopecApproveDetailEntry.SinopecTR sinopecTR = list.get(j);
            List<SinopecApproveDetailEntry.SinopecTD> list1=new ArrayList<>();
            if (sinopecTR.tds.size()>0){
                for (int k = 1; k < sinopecTR.tds.size(); k++)
                    list1.add(sinopecTR.tds.get(k));
                rightList.add(list1);
            }
        }
        for (int j=0; j < sinopectdList.size(); j++) {
            final int index=j;
            SinopecApproveDetailEntry.SinopecTD sinopecTD = sinopectdList.get(j);
            final TextView textView = new TextView(getActivity());
            // Left cells are fixed at 120dp wide and padded 10dp above and below.
            textView.setLayoutParams(new LinearLayout.LayoutParams(TextUtils.Dp2Px(getActivity(), 120), LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setPadding(0, TextUtils.Dp2Px(getActivity(), 10),0, TextUtils.Dp2Px(getActivity(), 10));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
            ll_left.addView(textView);
            // A cell with no view models shows its text on a tinted header background; a cell
            // whose first model is a non-text input is shown as a link-style label by
            // addInputView.
            if (sinopecTD.sinopecViews.size()==0){
                textView.setText(sinopecTD.content.contains("(html)")?replaceHtml(sinopecTD.content):sinopecTD.content);
                textView.setBackgroundColor(Color.parseColor("#ebf1ff"));
                textView.setTextColor(Color.parseColor("#3773c0"));
                textView.setTag(null);
            }else {
                if (sinopecTD.sinopecViews.get(0) instanceof SinopecApproveDetailEntry.UIInput){
                    SinopecApproveDetailEntry.UIInput uiInput=(SinopecApproveDetailEntry.UIInput)sinopecTD.sinopecViews.get(0);
                    if (!"text".equalsIgnoreCase(uiInput.type))
                        addInputView(textView,uiInput);
                }
            }
            // Posting waits until the view is attached; the layout listener then waits for a
            // measure with non-zero width, adds the row's scrolling part once, and removes itself.
            textView.post(new Runnable() {
                @Override
                public void run() {
                    ViewTreeObserver vto = textView.getViewTreeObserver();
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { // 注册监听,等待计算完成
                        @SuppressLint("NewApi")
                        @Override
                        public void onGlobalLayout() {
                            int height = textView.getMeasuredHeight();
                            int width = textView.getMeasuredWidth();
                            if (width != 0) {// 判断是否完成的标志
                                // index j points to the same table row in sinopectdList and in
                                // rightList, since both lists skip only rows with no cells.
                                addScrollView(ll_content, rightList.get(index), width, height, index);
                                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);// 移除监听
                            }
                        }
                    });
                }
            });
            // A 1px divider under each left cell.
            View line1 = new View(getActivity());
            line1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            line1.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
            ll_left.addView(line1);
        }
    }

    /**
     * Builds one scrolling row for the given cells using the left cell's measured size: each cell
     * gets that width and the row that height. Plain cells become text, text inputs become
     * EditTexts bound with MyTextWatcher, other inputs become clickable labels, and dates become
     * buttons added to the date lists as in two-column tables. A 1px divider follows each cell and
     * a 1px line follows the row.
     */
    public void addScrollView(LinearLayout linearLayout,List<SinopecApproveDetailEntry.SinopecTD> sinopecTDs,int with,int height ,int index) {
        LinearLayout ll_first = new LinearLayout(getActivity());
        ll_first.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));
        ll_first.setOrientation(LinearLayout.HORIZONTAL);
        ll_first.setGravity(Gravity.CENTER);
        linearLayout.addView(ll_first);
        for (int i=0; i < sinopecTDs.size(); i++) {
            SinopecApproveDetailEntry.SinopecTD sinopecTD = sinopecTDs.get(i);
            if (sinopecTD.sinopecViews.size()==0){
                final TextView textView = new TextView(getActivity());
                textView.setLayoutParams(new LinearLayout.LayoutParams(with, LinearLayout.LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(TextUtils.Dp2Px(getActivity(), 10), 0,  TextUtils.Dp2Px(getActivity(), 10), 0);
                textView.setText(sinopecTD.content.contains("(html)")?replaceHtml(sinopecTD.content):sinopecTD.content);
                textView.setTextColor(Color.BLACK);
                textView.setTag(null);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
                ll_first.addView(textView);
                textView.setMovementMethod(new ScrollingMovementMethod());
            }else{
                if (sinopecTD.sinopecViews.get(0) instanceof SinopecApproveDetailEntry.UIInput){
                    SinopecApproveDetailEntry.UIInput uiInput=(SinopecApproveDetailEntry.UIInput)sinopecTD.sinopecViews.get(0);
                    // Only text-type inputs are editable here; other input types become labels,
                    // and the label opens a file through startFragmentView when addInputView has
                    // set a tag on it.
                    if ("text".equalsIgnoreCase(uiInput.type)){
                        EditText editText=new EditText(getActivity());
                        editText.setLayoutParams(new LinearLayout.LayoutParams(with, height));
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
                        editText.setText(uiInput.value);
                        editText.setGravity(Gravity.CENTER);
                        if (uiInput.alt!=null&&!uiInput.alt.equals(""))
                            editText.setHint(uiInput.alt);
                        else
                            editText.setHint("请输入");
                        editText.setTextColor(Color.BLACK);
                        editText.setBackgroundColor(Color.rgb(255, 247, 234));
                        ll_first.addView(editText);
                        editText.addTextChangedListener(new MyTextWatcher(uiInput));
                    }else {
                        TextView textView = new TextView(getActivity());
                        textView.setLayoutParams(new LinearLayout.LayoutParams(with, LinearLayout.LayoutParams.MATCH_PARENT));
                        textView.setPadding(TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10),
                                TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10));
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        textView.setText(sinopecTD.content.contains("(html)")?replaceHtml(sinopecTD.content):sinopecTD.content);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
                        textView.setTextColor(Color.BLACK);
                        textView.setGravity(Gravity.CENTER);
                        ll_first.addView(textView);
                        addInputView(textView, uiInput);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getTag() != null) {
                                    startFragmentView((SinopecApproveDetailEntry.UIInput) v.getTag());
                                }
                            }
                        });
                    }
                }
                // Tested separately from the input branch; the button's tag is set to the date id,
                // which is what addDataView's linked-date lookup compares against.
                if (sinopecTD.sinopecViews.get(0) instanceof SinopecApproveDetailEntry.UIDate){
                    SinopecApproveDetailEntry.UIDate uiDate=(SinopecApproveDetailEntry.UIDate)sinopecTD.sinopecViews.get(0);
                    final Button button=new Button(getActivity());
                    LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                    lay.setMargins(3,3,3,3);
                    button.setLayoutParams(lay);
                    button.setGravity(Gravity.CENTER);
                    button.setTextColor(Color.BLACK);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
                    ll_first.addView(button);
                    button.setBackgroundResource(R.drawable.approve_list_edittext2);
                    addDataView(button, uiDate);
                    button.setTag(uiDate.id);
                    uiDateButtonList.add(button);
                    uiDateList.add(uiDate);
                }
            }
            View line2 = new View(getActivity());
            line2.setLayoutParams(new LinearLayout.LayoutParams(1, height));
            line2.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
            ll_first.addView(line2);
        }
        View line1 = new View(getActivity());
        line1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        line1.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
        linearLayout.addView(line1);
    }
    /**
     * 添加组件group;
     */
    public RelativeLayout addGroupLayout(LinearLayout totalLayout, final int i) {
        // Builds a header strip for table i with its title and an expand/collapse icon. The icon
        // flips the visibility of the content layout stored in maplinear under the same index, so
        // that entry must exist before the icon is clicked; the icon image follows the same expand
        // rule as createWidget.
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout.setBackgroundColor(Color.parseColor("#EBF1FF"));
        relativeLayout.setLayoutParams(relativeLayoutParams);
        totalLayout.addView(relativeLayout);

        final TextView et_group = new TextView(getActivity());
        RelativeLayout.LayoutParams groupTextParamsframe = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        groupTextParamsframe.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        groupTextParamsframe.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        et_group.setLayoutParams(groupTextParamsframe);
        et_group.setPadding(TextUtils.Dp2Px(getActivity(),10),TextUtils.Dp2Px(getActivity(),10),TextUtils.Dp2Px(getActivity(),10),TextUtils.Dp2Px(getActivity(),10));
        et_group.setTextColor(Color.parseColor("#3773c0"));
        et_group.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        et_group.setText(detailEntry.form.sinopecTables.get(i).title);
        relativeLayout.addView(et_group);

        final ImageView groupImageView2 = new ImageView(getActivity());
        RelativeLayout.LayoutParams groupDescParams =new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        groupDescParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        groupDescParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        groupDescParams.setMargins(0,0,TextUtils.Dp2Px(getActivity(),10),0);
        if (detailEntry.form.sinopecTables.get(i).expand.equals("true") || detailEntry.form.sinopecTables.get(i).expand.equals("")) {
            groupImageView2.setBackgroundResource(R.drawable.mail_add);
        } else {
            groupImageView2.setBackgroundResource(R.drawable.mail_noadd);
        }
        groupImageView2.setLayoutParams(groupDescParams);
        relativeLayout.addView(groupImageView2);
        groupImageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (maplinear.get(i).getVisibility() == View.VISIBLE) {
                    maplinear.get(i).setVisibility(View.GONE);
                    groupImageView2.setBackgroundResource(R.drawable.mail_noadd);
                } else {
                    maplinear.get(i).setVisibility(View.VISIBLE);
                    groupImageView2.setBackgroundResource(R.drawable.mail_add);
                }
            }
        });
        return relativeLayout;
    }

    public void addChildLayoutNew(SinopecApproveDetailEntry.SinopecTable table, LinearLayout childLayout) {
        int[] rgbColors = null;
        // rowstyle.color is a comma-separated RGB triple such as 235,241,255; any other number of
        // parts leaves the default background, and a non-numeric part makes Integer.parseInt
        // throw.
        if (table.rowstyle != null && table.rowstyle.rowNum != null && !TextUtils.isEmpty(table.rowstyle.color)) {
            String[] rgbColorStrs = table.rowstyle.color.split(",");
            if (rgbColorStrs != null && rgbColorStrs.length == 3) {
                rgbColors = new int[3];
                for (int i = 0; i < rgbColorStrs.length; i++) {
                    rgbColors[i] = Integer.parseInt(rgbColorStrs[i]);
                }
            }
        }

        // One horizontal row per table row; rows are focusable so focus can leave an edit field
        // when the row is touched.
        for (int j = 0; j < table.trs.size(); j++) {
            //设置row
            SinopecApproveDetailEntry.SinopecTR sinopecTR = table.trs.get(j);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setLayoutParams(params);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setFocusable(true);
            layout.setFocusableInTouchMode(true);
            childLayout.addView(layout);

            // The colour is applied to the whole table layout, not the row, and is set again for
            // each row.
            if (rgbColors != null) {
                childLayout.setBackgroundColor(Color.rgb(rgbColors[0], rgbColors[1], rgbColors[2]));
            }

            // Only the first row per parentid is hidden and recorded; createWidget or selectDialog
            // shows it when the matching option is chosen.
            if (sinopecTR.parentid != null && !sinopecTR.parentid.equals("")) {
                if (childMap.get(sinopecTR.parentid) == null) {
                    layout.setVisibility(View.GONE);
                    childMap.put(sinopecTR.parentid, layout);
                }
            }
            // The cell count picks the split: one cell spans the row, two cells give a 120dp title
            // column beside a filling value column, and more cells share the screen width equally.
            int sinopecTRColoumns = sinopecTR.tds.size();
            switch (sinopecTRColoumns) {
                case 1:// 一列
                    SinopecApproveDetailEntry.SinopecTD sinopecTD = sinopecTR.tds.get(0);

                    layout.setGravity(Gravity.CENTER_VERTICAL);
                    layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    addColoumnLayoutView(childLayout, sinopecTD, layout, -1);

                    break;
                case 2:
                    LinearLayout.LayoutParams paramslift = new LinearLayout.LayoutParams(
                            ScreenUtils.Dp2Px(getActivity(), 120f), LinearLayout.LayoutParams.MATCH_PARENT);
                    LinearLayout layoutlift = new LinearLayout(getActivity());
                    layoutlift.setLayoutParams(paramslift);
                    layoutlift.setOrientation(LinearLayout.HORIZONTAL);
                    layoutlift.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    layout.addView(layoutlift);
                    addColoumnLayoutView(childLayout, sinopecTR.tds.get(0), layoutlift, 0);

                    LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    LinearLayout layoutright = new LinearLayout(getActivity());
                    layoutright.setLayoutParams(paramsright);
                    layoutright.setOrientation(LinearLayout.VERTICAL);
                    layoutright.setGravity(Gravity.CENTER_VERTICAL);
                    layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    layout.addView(layoutright);
                    addColoumnLayoutView(childLayout, sinopecTR.tds.get(1), layoutright, 1);
                    break;

                default:
                    for (int i = 0; i < sinopecTRColoumns; i++) {
                        // Example: on a screen 1080px wide with three cells, each column is 360px.
                        int coloumnLayoutWidth = ScreenUtils.getScreenWidth(getActivity()) / sinopecTRColoumns;
                        LinearLayout coloumn_layout = new LinearLayout(getActivity());
                        coloumn_layout.setLayoutParams(new LinearLayout.LayoutParams(
                                coloumnLayoutWidth, LinearLayout.LayoutParams.MATCH_PARENT));
                        coloumn_layout.setOrientation(LinearLayout.HORIZONTAL);
                        coloumn_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        layout.addView(coloumn_layout);
                        addColoumnLayoutView(childLayout, sinopecTR.tds.get(i), coloumn_layout, i);
                    }

                    break;
            }
        }

    }


    /**
     * Fills one cell. curIdx -1 is a full-width cell, 0 the title column, 1 or more a value
     * column. A cell with no models shows its content; otherwise each model becomes its control in
     * order. A divider is then added to childLayout, unless a hidden input or a search group with
     * sub-fields returned early.
     */
    private void addColoumnLayoutView(LinearLayout childLayout, SinopecApproveDetailEntry.SinopecTD sinopecTD, LinearLayout coloumnLayout, int curIdx) {
        if (sinopecTD.sinopecViews == null || sinopecTD.sinopecViews.size() == 0) {
            // Title and full-width text share this branch: right-aligned in the title column,
            // left-aligned across a full row.
            if (curIdx == 0 || curIdx == -1) {
                TextView textView = new TextView(getActivity());
                textView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                textView.setGravity(curIdx == 0 ? Gravity.RIGHT : Gravity.LEFT);
                coloumnLayout.addView(textView);
                textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
                textView.setText(sinopecTD.content.contains("(html)") ? replaceHtml(sinopecTD.content) : sinopecTD.content);
                // A leading asterisk is shown in red; the span covers only that first character.
                if (textView.getText().toString().startsWith("*")) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText().toString());
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                    builder.setSpan(redSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(builder);
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
                textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0f), ScreenUtils.Dp2Px(getActivity(), 13f),
                        ScreenUtils.Dp2Px(getActivity(), 10f), ScreenUtils.Dp2Px(getActivity(), 13f));
                textView.setTag(null);
            } else {
                // Value-column text marked (html) is rendered as markup in a WebView and text
                // marked (image) in a fixed-height WebView; other text goes in a plain grey
                // TextView.
                if (sinopecTD.content.contains("(html)")) {
                    createWebView(coloumnLayout, sinopecTD.content);
                } else if (sinopecTD.content.contains("(image)")) {
                    createImageWebView(coloumnLayout, sinopecTD.content);
                } else {
                    TextView textView = new TextView(getActivity());
                    textView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    coloumnLayout.addView(textView);
                    textView.setText(sinopecTD.content.contains("(html)") ? replaceHtml(sinopecTD.content) : sinopecTD.content);
                    textView.setTextColor(getResources().getColor(R.color.text_td_not_edit));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
                    textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 5f), ScreenUtils.Dp2Px(getActivity(), 13f),
                            ScreenUtils.Dp2Px(getActivity(), 10f), ScreenUtils.Dp2Px(getActivity(), 10f));
                    textView.setTag(null);
                }

            }
        } else {
            // A cell may hold several models; each adds its own control to the same column in list
            // order.
            for (int j1 = 0; j1 < sinopecTD.sinopecViews.size(); j1++) {
                /**
                 * input控件
                 */
                if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UIInput) {
                    SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) sinopecTD.sinopecViews
                            .get(j1);
                    // text and textarea inputs differ only in minimum height, which
                    // addInputEditView sets from the type.
                    if ("text".equalsIgnoreCase(uiInput.type)) {
                        EditText editText = new EditText(getActivity());
                        editText.setLayoutParams(
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        // Records the first editable field of the whole form; edtbool stays false
                        // for the rest of the build.
                        if (edtbool) {
                            editTextbool = editText;
                            edtbool = false;
                        }
                        addInputEditView(editText, uiInput, false);
                        coloumnLayout.addView(editText);
                    } else if ("textarea".equalsIgnoreCase(uiInput.type)) {
                        EditText editText = new EditText(getActivity());
                        editText.setLayoutParams(
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        if (edtbool) {
                            editTextbool = editText;
                            edtbool = false;
                        }
                        addInputEditView(editText, uiInput, false);
                        coloumnLayout.addView(editText);
                    } else if ("radio".equalsIgnoreCase(uiInput.type)) {
                        TextView textView1 = new TextView(getActivity());
                        textView1.setLayoutParams(
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        addInputView(textView1, uiInput);
                        coloumnLayout.addView(textView1);
                    } else if ("phone".equalsIgnoreCase(uiInput.type)) {
                        RelativeLayout phoneView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.input_phone_edit_layout, null);
                        addInput_PhoneEditView(phoneView, uiInput);
                        coloumnLayout.addView(phoneView);
                    } else if ("map".equalsIgnoreCase(uiInput.type)) {
                        RelativeLayout mapView = (RelativeLayout) getActivity().getLayoutInflater()
                                .inflate(R.layout.input_map_layout, null);
                        createMap(mapView, uiInput);
                        coloumnLayout.addView(mapView);
                    } else if ("file".equalsIgnoreCase(uiInput.type)) {
                        TextView textView = new TextView(getActivity());
                        textView.setLayoutParams(
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        coloumnLayout.addView(textView);
                        addInputView(textView, uiInput);
                    } else if ("mack".equalsIgnoreCase(uiInput.type)) {
                        RelativeLayout mapView = (RelativeLayout) getActivity().getLayoutInflater()
                                .inflate(R.layout.input_mack_layout, null);
                        addInput_Voiceinput(mapView, uiInput);
                        coloumnLayout.addView(mapView);
                    } else if ("hidden".equalsIgnoreCase(uiInput.type)) {
                        // a hidden input ends the cell without a divider
                        return;
                    }
                }
                /**
                 * show控件
                 */
                else if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UIShow) {
                    SinopecApproveDetailEntry.UIShow uiShow = (SinopecApproveDetailEntry.UIShow) sinopecTD.sinopecViews.get(j1);
                    View rbParent;
                    if ("phone".equalsIgnoreCase(uiShow.type)) {
                        // View.inflate with a root adds the layout to coloumnLayout and returns
                        // that root, so the lookups that follow search the whole column.
                        rbParent = View.inflate(mContext, R.layout.td_phonenum, coloumnLayout);
                        addPhoneView(rbParent, uiShow);
                    } else if ("email".equalsIgnoreCase(uiShow.type)) {
                        rbParent = View.inflate(mContext, R.layout.td_email, coloumnLayout);
                        addEmailView(rbParent, uiShow);
                    } else if ("star".equalsIgnoreCase(uiShow.type)) {
                        // The rating layout is added to the column and the column is right-aligned
                        // to hold it.
                        rbParent = View.inflate(mContext, R.layout.td_ratingbar, coloumnLayout);
                        RatingBar rBar = (RatingBar) rbParent.findViewById(R.id.ratingBar);
                        addRatingBar(rBar, uiShow);
                        coloumnLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    } else if ("html".equalsIgnoreCase(uiShow.type)) {
                        createShowWebView(coloumnLayout, uiShow);
                    }

                }

                /**
                 * date
                 */
                else if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UIDate) {
                    // The button is tagged with the date id and appended to both date lists in the
                    // same step, which keeps the two lists index-aligned for the linked-date
                    // lookup.
                    final SinopecApproveDetailEntry.UIDate date = (SinopecApproveDetailEntry.UIDate) sinopecTD.sinopecViews.get(j1);
                    Button button = new Button(getActivity());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 40f));
                    button.setPadding(0, 0, 0, 0);
                    button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    button.setLayoutParams(layoutParams);
                    button.setBackgroundResource(R.drawable.approve_list_edittext2);
                    button.setTextColor(Color.BLACK);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
                    addDataView(button, date);
                    coloumnLayout.addView(button);
                    button.setTag(date.id);
                    uiDateButtonList.add(button);
                    uiDateList.add(date);
                }
                /**
                 * SELECT_GROUP控件
                 */
                else if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UISelectGroup) {
                    SinopecApproveDetailEntry.UISelectGroup uiSg = (SinopecApproveDetailEntry.UISelectGroup) sinopecTD.sinopecViews.get(j1);
                    // The group's type picks the control: radio_bool yes/no buttons, checkgroup a
                    // checkbox grid, link a cascading select, and any other type a
                    // SingleMultiCheckboxGroup2.
                    if ("radio_bool".equals(uiSg.type)) {
                        createYorN(coloumnLayout, uiSg);
                    } else if ("checkgroup".equals(uiSg.type)) {
                        createCheckBox(coloumnLayout, uiSg);
                    } else if ("link".equals(uiSg.type)) {
                        // The link select gets its own vertical container, kept in view_List;
                        // commitRatings later reads child 2 of it for the sub-fields of the chosen
                        // option.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        LinearLayout layout = new LinearLayout(getActivity());
                        layout.setLayoutParams(params);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.setGravity(Gravity.CENTER_VERTICAL);
                        layout.setFocusable(true);
                        layout.setFocusableInTouchMode(true);
                        view_List.add(layout);
                        coloumnLayout.addView(layout);

                        addSelect_Link(uiSg, layout, false);
                    } else {
                        View rbParent = View.inflate(mContext, R.layout.layout_single_multi_checkbox_group, coloumnLayout);
                        SingleMultiCheckboxGroup2 smcGroup = (SingleMultiCheckboxGroup2) rbParent.findViewById(R.id.smcGroup);

                        addUISelectGroup(smcGroup, uiSg);

                    }
                }

                /**
                 * SEARCH_GROUP控件
                 */
                else if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UISearchGroup) {
                    SinopecApproveDetailEntry.UISearchGroup uiSg = (SinopecApproveDetailEntry.UISearchGroup) sinopecTD.sinopecViews.get(j1);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    LinearLayout layout = new LinearLayout(getActivity());
                    layout.setLayoutParams(params);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setGravity(Gravity.CENTER_VERTICAL);
                    layout.setFocusable(true);
                    layout.setFocusableInTouchMode(true);

                    // The search row sits in the cell, while its sub-fields go into the separate
                    // vertical layout built above.
                    RelativeLayout clientView = (RelativeLayout) getActivity().getLayoutInflater()
                            .inflate(R.layout.input_search_client_layout, null);
                    createClient(clientView, uiSg, "", layout);
                    coloumnLayout.addView(clientView);

                    // With sub-fields, a divider and the sub-field layout are added under the row
                    // in the table itself, and the early return skips the usual cell divider.
                    if (uiSg.other != null && uiSg.other.size() > 0) {
                        View horLine = new View(getActivity());
                        horLine.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
                        childLayout.addView(horLine);
                        childLayout.addView(layout);
                        return;
                    }

                }

                /**
                 * UIEmulate控件
                 */
                else if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UIEmulate) {
                    View rbParent = View.inflate(mContext, R.layout.item_of_address_list_detail_ratingbar, coloumnLayout);
                    SinopecApproveDetailEntry.UIEmulate uiSg = (SinopecApproveDetailEntry.UIEmulate) sinopecTD.sinopecViews.get(j1);

                    addUIEmulate(rbParent, uiSg);
                }

                /**
                 * select下拉控件
                 */
                else if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UISelect) {
                    // Shows the checked option's name and stores its value in the tag. If no
                    // option has a name shown, the last option is used when it is checked or its
                    // checked value is empty. The requiredid of the chosen option goes to
                    // prentidList so createWidget can reveal the matching child row.
                    final SinopecApproveDetailEntry.UISelect select = (SinopecApproveDetailEntry.UISelect) sinopecTD.sinopecViews.get(j1);
                    final Button button = new Button(getActivity());
                    button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 40f)));

                    for (int k = 0; k < select.options.size(); k++) {
                        SinopecApproveDetailEntry.UIOption option = select.options.get(k);
                        if (option.checked.equals("true")) {
                            button.setText(option.name + "");
                            select.tag.value = option.value;

                            // Repeated ids can enter the list here; createWidget only asks whether
                            // an id is present, so repeats change nothing on screen.
                            if (prentidList.size() > 0) {
                                for (int l = 0; l < prentidList.size(); l++) {
                                    if (null == prentidList.get(l) || !prentidList.get(l).equals(option.requiredid)) {
                                        prentidList.add(option.requiredid);
                                    }
                                }
                            } else {
                                prentidList.add(option.requiredid);
                            }
                        }
                    }
                    // Reached when no checked option set a name; the last option then acts as the
                    // default.
                    if (button.getText().toString().equals("")) {
                        SinopecApproveDetailEntry.UIOption option = select.options.get(select.options.size() - 1);

                        if (option.checked.equals("true")) {
                            button.setText(option.name + "");
                            select.tag.value = option.value;
                            if (prentidList.size() > 0) {
                                for (int l = 0; l < prentidList.size(); l++) {
                                    if (!prentidList.get(l).equals(option.requiredid)) {
                                        prentidList.add(option.requiredid);
                                    }
                                }
                            } else {
                                prentidList.add(option.requiredid);
                            }
                        }
                        if (option.checked == null || option.checked.equals("")) {
                            button.setText(option.name + "");
                            select.tag.value = option.value;
                            if (prentidList.size() > 0) {
                                for (int l = 0; l < prentidList.size(); l++) {
                                    if (!prentidList.get(l).equals(option.requiredid)) {
                                        prentidList.add(option.requiredid);
                                    }
                                }
                            } else {
                                prentidList.add(option.requiredid);
                            }
                        }
                    }

                    // The transparent colour is replaced by the drawable set a few steps later.
                    button.setBackgroundColor(Color.TRANSPARENT);
                    button.setTextColor(Color.BLACK);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
                    button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    button.setBackgroundResource(R.drawable.approve_list_edittext2);
                    button.setPadding(TextUtils.Dp2Px(getActivity(), 5f), 0, TextUtils.Dp2Px(getActivity(), 5f), 0);
                    // A tap opens selectDialog, which updates the tag value and toggles the
                    // childMap rows for the options.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectDialog(button, select);

                        }
                    });
                    coloumnLayout.addView(button);
                }

                // Not part of the else-if chain, so every model is also tested for an image list.
                // createImage keeps the grid and list in fields shared by the whole fragment.
                if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UIImageList) {
                    SinopecApproveDetailEntry.UIImageList uiImageList = (SinopecApproveDetailEntry.UIImageList) sinopecTD.sinopecViews.get(j1);

                    createImage(coloumnLayout, uiImageList);
                }
            }

        }
        View horLine = new View(getActivity());
        horLine.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1));
        horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
        childLayout.addView(horLine);
    }

    /**
     * Binds an address field: the label shows the input's title, and both the label and the map
     * icon open ConvenientServiceMapFragment. Before it opens, the field's model and label are
     * placed in the shared statics, the hand-off point for the picker's choice.
     */
    private void createMap(RelativeLayout mapView, final SinopecApproveDetailEntry.UIInput uiInput) {

        final TextView textView = (TextView) mapView.findViewById(R.id.map_tv);
        if (!TextUtils.isEmpty(uiInput.title)) textView.setText(uiInput.title.trim());
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        ImageView map_iv = (ImageView) mapView.findViewById(R.id.map_img);


        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                currentUIInput = uiInput;
                currenTextViewAddress = textView;

                Fragment clientFragment = new ConvenientServiceMapFragment();

                Bundle bundle = new Bundle();
                bundle.putSerializable("uiInput", uiInput);
                clientFragment.setArguments(bundle);
                ((ActivityInTab) mContext).startNewActivity2(clientFragment, getActivity());
            }
        });
        map_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                currentUIInput = uiInput;
                currenTextViewAddress = textView;

                Fragment clientFragment = new ConvenientServiceMapFragment();

                Bundle bundle = new Bundle();
                bundle.putSerializable("uiInput", uiInput);
                clientFragment.setArguments(bundle);
                ((ActivityInTab) mContext).startNewActivity2(clientFragment, getActivity());
            }
        });
    }

    /**
     * Binds a search field whose picker depends on type: radio opens a single-choice list,
     * checkgroup a multi-choice one, detail a detail search. Its sub-fields go into a new child
     * layout added to layout. The click handlers publish the group, label and child layout to the
     * statics, which ListRefreshReceiver reads to rebuild the sub-fields after a choice.
     */
    private void createClient(RelativeLayout mapView, final SinopecApproveDetailEntry.UISearchGroup uiSearchGroup, String link_parent, LinearLayout layout) {

        final TextView textView = (TextView) mapView.findViewById(R.id.client_tv);
        if (!TextUtils.isEmpty(uiSearchGroup.title)) textView.setText(uiSearchGroup.title.trim());
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);

        final LinearLayout layoutChild = new LinearLayout(mContext);
        layoutChild.setOrientation(LinearLayout.VERTICAL);
        // Sub-fields exist only when other is non-empty; with none, no child layout is added to
        // layout.
        if (uiSearchGroup.other != null && uiSearchGroup.other.size() > 0) {
            layout.addView(layoutChild);

            //判断给搜索所带的参数是否为空，不为空时发请求回显数据。
            if (!uiSearchGroup.value.equalsIgnoreCase("") && !uiSearchGroup.name.equalsIgnoreCase("")) {
                // A group that already has both a value and a name fetches its sub-fields from the
                // server; otherwise they are built from the model's own inputs and nested search
                // groups.
                getSearchSelectOtherTask(uiSearchGroup, layoutChild);
            } else {
                for (int j = 0; j < uiSearchGroup.other.size(); j++) {
                    Object object = uiSearchGroup.other.get(j);
                    if (object instanceof SinopecApproveDetailEntry.UIInput) {
                        SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) object;
                        createLinkInput(uiInput, layoutChild);
                    } else if (object instanceof SinopecApproveDetailEntry.UISearchGroup) {
                        SinopecApproveDetailEntry.UISearchGroup uGroup = (SinopecApproveDetailEntry.UISearchGroup) object;
                        createLinkSearchGroup(uGroup, layoutChild, uiSearchGroup.value);
                    }
                }
            }
        }

        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both the label and the arrow icon publish the same three statics before opening
                // the picker.
                currentUISearchGroup = uiSearchGroup;
                currenTextViewClient = textView;
                currentUISearchGroupLayout = layoutChild;

                Fragment fragment = null;
                if (uiSearchGroup.type.equalsIgnoreCase("radio")) {
                    fragment = new ContactBelongFragment();

                }
                else if (uiSearchGroup.type.equalsIgnoreCase("checkgroup")) {
                    fragment = new ContactBelongFragment_MultiSelect();
                }
                else if (uiSearchGroup.type.equalsIgnoreCase("detail")) {
                    fragment = new ConvenientServiceAboutSubmitFragment();
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("entry", menuModule);
                bundle.putSerializable("uisearchgroup", uiSearchGroup);
                // link_parent is empty for a top-level search field and holds the parent field's
                // value for a nested one.
                bundle.putString("link_parent", link_parent);
                fragment.setArguments(bundle);
                ((ActivityInTab) mContext).startNewActivity2(fragment, getActivity());
            }
        });

        ImageView iv_right = (ImageView) mapView.findViewById(R.id.iv_right);
        iv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                currentUISearchGroup = uiSearchGroup;
                currenTextViewClient = textView;
                currentUISearchGroupLayout = layoutChild;
                Fragment clientFragmene = null;
                if (uiSearchGroup.type.equalsIgnoreCase("radio")) {
                    clientFragmene = new ContactBelongFragment();

                }
                else if (uiSearchGroup.type.equalsIgnoreCase("checkgroup")) {
                    clientFragmene = new ContactBelongFragment_MultiSelect();
                }
                else if (uiSearchGroup.type.equalsIgnoreCase("detail")) {
                    clientFragmene = new ConvenientServiceAboutSubmitFragment();
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("entry", menuModule);
                bundle.putSerializable("uisearchgroup", uiSearchGroup);
                bundle.putString("link_parent", link_parent);
                clientFragmene.setArguments(bundle);
                ((ActivityInTab) mContext).startNewActivity2(clientFragmene, getActivity());
            }
        });
    }

    /**
     * Builds one styled button per option in a horizontal RadioGroup; each is tagged with its
     * option and given its list index as id. A click writes the option value into the model and
     * its tag. The group listener then recolours the checked child, which relies on child index
     * and id being equal.
     */
    private void createYorN(LinearLayout layout, final SinopecApproveDetailEntry.UISelectGroup uiSelectGroup) {

        RadioGroup rGroup = new RadioGroup(mContext);
        rGroup.removeAllViews();
        rGroup.clearCheck();
        rGroup.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        rGroup.setOrientation(RadioGroup.HORIZONTAL);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        relativeLayout.setLayoutParams(layoutParams);
        relativeLayout.addView(rGroup);
        layout.addView(relativeLayout);

        RadioGroup.LayoutParams rll = new RadioGroup.LayoutParams(TextUtils.Dp2Px(mContext, 35), TextUtils.Dp2Px(mContext, 35));
        int marginLeft = 10;
        for (int i = 0; i < uiSelectGroup.options.size(); i++) {

            TagDigitalButton rButton = new TagDigitalButton(mContext);
            rButton.setTextAppearance(mContext, R.style.style_approve_tab_text);
            rButton.setGravity(Gravity.CENTER);
            // The left margin is given in raw pixels and the right margin in dp.
            rll.setMargins(marginLeft, 0, TextUtils.Dp2Px(mContext, marginLeft), 0);
            rButton.setLayoutParams(rll);
            rButton.setText(uiSelectGroup.options.get(i).name);
            rButton.setTextSize(16);
            rButton.setTextColor(Color.BLACK);
            rButton.setTag(uiSelectGroup.options.get(i));
            rButton.setId(i);
            rGroup.addView(rButton, i);
            if (!"true".equalsIgnoreCase(uiSelectGroup.readonly)) {

                rButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SinopecApproveDetailEntry.UIOption option = (SinopecApproveDetailEntry.UIOption) v.getTag();
                        uiSelectGroup.tag.value = option.value;
                        uiSelectGroup.value = option.value;
                    }
                });
            }

            // A preselected option is clicked programmatically, so in an editable group its value
            // reaches the tag during build. It is styled by hand because the group listener is
            // attached only after this loop; in a read-only group no click listener exists and
            // only the styling applies.
            if ("true".equals(uiSelectGroup.options.get(i).checked)) {
                rButton.performClick();
                rButton.setTextColor(mContext.getResources().getColor(R.color.text_orange));
                rButton.setBackgroundResource(R.drawable.radio_bool_yes);
            } else {
                rButton.setBackgroundResource(R.drawable.radio_bool_no);
                rButton.setChecked(false);
            }
        }
        if (!"true".equalsIgnoreCase(uiSelectGroup.readonly)) {
            rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    for (int i = 0; i < group.getChildCount(); i++) {
                        if (i == checkedId) {
                            TagDigitalButton tdb = (TagDigitalButton) group.getChildAt(i);
                            tdb.setTextColor(mContext.getResources().getColor(R.color.text_orange));
                            tdb.setBackgroundResource(R.drawable.radio_bool_yes);
                        } else {
                            TagDigitalButton tdb = (TagDigitalButton) group.getChildAt(i);
                            tdb.setTextColor(mContext.getResources().getColor(R.color.black));
                            tdb.setBackgroundResource(R.drawable.radio_bool_no);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the image grid. For any type but unrealistic, existing images are listed from their
     * src and a placeholder shows when there are none. For unrealistic, the capture icon is added
     * and maxSize parsed so images can be picked. Entries go into the shared imageList, and the
     * adapter is created or refreshed.
     */
    private void createImage(LinearLayout tdLayout,
                             SinopecApproveDetailEntry.UIImageList uiImageList){
        this.uiImageList = uiImageList;
        //初始化界面
        LinearLayout view = (LinearLayout) this.getActivity().getLayoutInflater().inflate(R.layout.image_controls_layout, null);
        TextView tv = (TextView)view.findViewById(R.id.max_size);
        tv.setText(uiImageList.title);

        gridView = (MyGridView) view.findViewById(R.id.image_grid);
        gridView.setOnItemClickListener(this);
        if (!uiImageList.type.equals("unrealistic")) {//展示已有图片
            for (int i = 0; i < uiImageList.imageItems.size(); i++) {
                SinopecApproveDetailEntry.UIImageItem uiImageItem = uiImageList.imageItems.get(i);
                Attachment attachment = new Attachment();
                attachment.setFileUrl(uiImageItem.src);
                attachment.setLocalFilePath("");
                attachment.setType(1);
                attachment.setStatus(9);
                attachment.setProgress(0);
                attachment.setIsUploadCancel(false);
                SelectedImage image = new SelectedImage(uiImageItem.src, null, attachment,false);
                imageList.add(imageList.size() , image);
            }
            // Placeholder for a view-only list with no entries.
            if (imageList.size() == 0) {
                RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.no_image_layout);
                layout.setVisibility(View.VISIBLE);
            }

        }else{//可编辑，加入拍照入口
            iconAdd = new SelectedImage(null, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_capture), null,false);
            imageList.add(iconAdd);
            // maxSize must be an integer string; it counts the capture icon too, since
            // onActivityResult trims the whole list to this length.
            this.maxSize = Integer.parseInt(uiImageList.maxSize);
        }

        updateAdapter();
        tdLayout.addView(view);
    }

    /**
     * Creates the adapter once, with the list, capture icon and limit held at that moment; later
     * calls only notify it that imageList changed.
     */
    public void updateAdapter() {
        if (adapter == null) {
            adapter = new ImageGridAdapter(imageList, mActivity, iconAdd , this.maxSize,uiImageList);
            gridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }
    /**
     * Binds a star rating with an optional comment box. A value that does not parse counts as 0, a
     * value below minshow marks the field required, and a value above the bar's maximum leaves the
     * bar at its default. The comment box is hidden when showtext is false.
     */
    private void addUIEmulate(View rbParent, SinopecApproveDetailEntry.UIEmulate uiEmul) {
        TextView tv_emulateName = (TextView) rbParent.findViewById(R.id.tv_emulateName);
        RatingBar ratingBar = (RatingBar) rbParent.findViewById(R.id.ratingBar);
        EditText et_evaluate = (EditText) rbParent.findViewById(R.id.et_evaluate);
        tv_emulateName.setText(uiEmul.title);

        int starShow = 0;
        try{
            starShow = Integer.parseInt(uiEmul.value);
        }catch(Exception e){
            e.printStackTrace();
        }
        // Example: a value of 2 with minshow 3 sets required to "true".
        if (starShow < uiEmul.minshow) {
            uiEmul.required = "true";
        }
        if (!uiEmul.showtext) {
            et_evaluate.setVisibility(View.GONE);
        }
        if(starShow <= ratingBar.getMax()){
            ratingBar.setProgress(starShow);
        }
        // Unless readonly is "false", the stored text is shown and both controls are disabled, as
        // only such a field gets a tag in mustAddData. Otherwise a hint is shown and edits are
        // tracked.
        if (!("false").equalsIgnoreCase(uiEmul.readonly)) {
            et_evaluate.setEnabled(false);
            ratingBar.setEnabled(false);
            et_evaluate.setText(uiEmul.text);
        } else {
            if (!TextUtils.isEmpty(uiEmul.alt)) {
                et_evaluate.setHint(uiEmul.alt);
            } else {
                et_evaluate.setHint("请输入");
            }

            et_evaluate.addTextChangedListener(new MyTextWatcher(uiEmul));
            ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    uiEmul.value = String.valueOf(Math.round(rating));
                    uiEmul.tag.value = String.valueOf(Math.round(rating));
                }
            });
        }
    }

    /**
     * Fills a SingleMultiCheckboxGroup2 with the options, in single-choice mode only for type
     * radio, and joins the checked values into the tag. Example: options a and c checked give
     * "a;#c". The listener rebuilds that string from the group's checked options after every
     * change.
     */
    private void addUISelectGroup(SingleMultiCheckboxGroup2 smcGroup, SinopecApproveDetailEntry.UISelectGroup uiSg) {
        smcGroup.setChoiceMode("radio".equals(uiSg.type));
        uiSg.tag.type = uiSg.type;
        String str = "";
        for (SinopecApproveDetailEntry.UIOption option : uiSg.options) {
            smcGroup.append(option);
            if ("true".equals(option.checked)) {
                str += option.value + separator;
            }
        }
        // lastIndexOf > 0 trims the trailing separator; with no option checked the string stays
        // empty.
        if (str.lastIndexOf(separator) > 0) {
            str = str.substring(0, str.lastIndexOf(separator));
        }
        uiSg.tag.value = str;


        smcGroup.setOnCheckChangedListener(new SingleMultiCheckboxGroup2.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(SingleMultiCheckboxGroup2 group, int position, boolean checked) {
                // The value is rebuilt from scratch on every change, so the tag never holds
                // options that were unchecked since.
                List<SinopecApproveDetailEntry.UIOption> checkedOptions = smcGroup.getCheckedUIOptionValues();
                StringBuffer sb = new StringBuffer();
                for (SinopecApproveDetailEntry.UIOption opti : checkedOptions) {
                    sb.append(opti.value + separator);
                }

                String checkValues = sb.toString();
                // 去掉选择字符串后面的分隔符
                if (!TextUtils.isEmpty(checkValues)
                        && checkValues.endsWith(separator)) {
                    checkValues = checkValues.substring(0,
                            checkValues.length() - separator.length());
                }
                uiSg.tag.value = checkValues;
            }
        });
    }

    /**
     * Shows the address and, only when it is non-empty, a mail button that opens a chooser for a
     * mailto intent addressed from the button's tag.
     */
    private void addEmailView(View rbParent, SinopecApproveDetailEntry.UIShow uiShow) {
        TextView tv_email = (TextView) rbParent.findViewById(R.id.tv_email);
        ImageView btn_mail = (ImageView) rbParent.findViewById(R.id.btn_mail);
        //邮箱为空时button不显示
        if (!TextUtils.isEmpty(uiShow.value)) {
            btn_mail.setVisibility(View.VISIBLE);
        } else {
            btn_mail.setVisibility(View.GONE);
        }
        btn_mail.setTag(uiShow.value);
        tv_email.setText(uiShow.value);
        btn_mail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String acceptor = (String) view.getTag();
                Uri uri = Uri.parse("mailto:" + acceptor); // 邮件类应用的入口
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, uri), "请选择邮件类应用"));
            }
        });
    }

    /**
     * The call and message buttons appear only for a non-empty number. Each acts only when the app
     * already holds the matching permission; otherwise a tap does nothing and shows nothing.
     */
    private void addPhoneView(View rbParent, SinopecApproveDetailEntry.UIShow uiShow) {
        TextView tv_phoneNum = (TextView) rbParent.findViewById(R.id.tv_phoneNum);
        ImageView btn_cell = (ImageView) rbParent.findViewById(R.id.btn_cell);
        ImageView btn_msg = (ImageView) rbParent.findViewById(R.id.btn_msg);

        btn_cell.setTag(uiShow.value);
        btn_msg.setTag(uiShow.value);
        tv_phoneNum.setText(uiShow.value);
        //手机号为空时button不显示

        if (!TextUtils.isEmpty(uiShow.value)) {
            btn_cell.setVisibility(View.VISIBLE);
            btn_msg.setVisibility(View.VISIBLE);
        } else {
            btn_cell.setVisibility(View.GONE);
            btn_msg.setVisibility(View.GONE);
        }

        btn_cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String acceptor = (String) view.getTag();
                if (mContext.getPackageManager().checkPermission(
                        android.Manifest.permission.CALL_PHONE, mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri
                            .parse("tel:" + acceptor)));
                }
            }
        });
        btn_msg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    String acceptor = (String) view.getTag();
                    if (mContext.getPackageManager().checkPermission(
                            android.Manifest.permission.SEND_SMS, mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                        Uri uri = Uri.parse("smsto:" + acceptor);
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(sendIntent);
                    }
                }
            }
        });
    }

	// 评分
	private void addRatingBar(RatingBar rBar, UIShow uiShow) {
		// A value that does not parse leaves 0 stars; readonly makes the bar an indicator the user
		// cannot change.
		int count = 0;
		try {
			 count = Integer.parseInt(uiShow.value);
		} catch (Exception e) { }
		rBar.setProgress(count);
		rBar.setIsIndicator(uiShow.readonly);
	}

	/**
	 * Formats a read-only input as a label. form, html and url show the title, or the value when
	 * there is no title, in blue; label shows the title; file shows the title or the last path
	 * segment. Only form, html, url and file keep the model as tag, so only they react to taps
	 * through startFragmentView.
	 */
	private void addInputView(TextView edit, UIInput uiInput) {
		edit.setPadding(TextUtils.Dp2Px(getActivity(), 10F), TextUtils.Dp2Px(getActivity(), 10F), TextUtils.Dp2Px(getActivity(), 10F), TextUtils.Dp2Px(getActivity(), 10F));
		if (uiInput.value != null)
			edit.setText(uiInput.value.trim());
		edit.setTextColor(Color.BLACK);
		edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		edit.setTag(null);
		// Example for the file branch below: a value of docs/report.pdf with no title shows
		// report.pdf.
		if("form".equalsIgnoreCase(uiInput.type) || "html".equalsIgnoreCase(uiInput.type) || "url".equalsIgnoreCase(uiInput.type)) {
			edit.setTextColor(Color.BLUE);
			if (uiInput.title != null && !uiInput.title.equals(""))
				edit.setText(uiInput.title.trim());
			else 
				edit.setText(uiInput.value);
			edit.setTag(uiInput);
		} else if("label".equalsIgnoreCase(uiInput.type)) {
			edit.setTextColor(Color.parseColor("#3773c0"));
			edit.setText(uiInput.title.trim());
		} else if("file".equalsIgnoreCase(uiInput.type)) {
			edit.setTextColor(Color.BLUE);
			if (uiInput.title != null && !uiInput.title.equals(""))
				edit.setText(uiInput.title.trim());
			else {
				// 无标题时显示路径中的文件名
				String []sourceStrArray = uiInput.value.split("/");
				edit.setText(sourceStrArray[sourceStrArray.length-1]);
			}
			edit.setTag(uiInput);	
		}
		edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					startFragmentView((UIInput)v.getTag());
				}
			}
		});
	}
	
	/**
	 * Only file inputs act: a download starts while DownloadUtils.clickFlag is set, and the flag
	 * is cleared until onSuccess or onException sets it again, so repeated taps start one
	 * download. form, html and url types do nothing here.
	 */
	public void startFragmentView(UIInput uiInput) {
		if("form".equalsIgnoreCase(uiInput.type) || "html".equalsIgnoreCase(uiInput.type) || "url".equalsIgnoreCase(uiInput.type)) {
		} else if("file".equalsIgnoreCase(uiInput.type)) {
			if (DownloadUtils.clickFlag) { 
				DownloadUtils.clickFlag = false;
				DownloadUtils.downloadIntranetFile_New(this,getActivity(),
						uiInput.value,
						ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL,
						attachementPageId,
						attachementEType);
			}
		}
	}
	
	// 根据html文件，取得我们需要的格式化数据
	private String replaceHtml(String html) {
		// Removes the (html) marker and converts the markup to plain text, dropping tags and
		// decoding entities.
		html = html.replaceAll("\\(html\\)", "");
		return Html.fromHtml(html).toString();
	}
	
	/**
	 * Binds a date or time button. For type date an empty value becomes today as yyyy-MM-dd and
	 * the value must split into three numeric parts; other types use HH:mm and two parts. A tap
	 * opens the linked-range picker when a late or early control is set, a plain DatePickerDialog
	 * otherwise, or the time dialog for time types.
	 */
	private void addDataView(Button button, final UIDate date) {
		if (date.type.equals("date")) {
			if (button instanceof Button) {
				final Button button2 = button;
				button2.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				if (TextUtils.isEmpty(date.value)) {
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					date.value = df.format(new Date());
				}
				button2.setTag(date.id);
				String[] strarray = date.value.split("-");
                // Parsed once at bind time; the plain picker opens on these values.
                final int mYear = Integer.parseInt(strarray[0]);
                final int mMonth = Integer.parseInt(strarray[1]);
                final int mDay = Integer.parseInt(strarray[2]);
                button2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(date.latecontrol) || !TextUtils.isEmpty(date.earlycontrol)) {
							String timeflag ="";
							UIDate tmpDate = null;
							Button tmpButton = null;

							boolean smallorbig = true;
							// latecontrol and earlycontrol name another date field by id. Its
							// current tag value and button are found in uiDateList and
							// uiDateButtonList; smallorbig is true for a late link and false for
							// an early one, and when both are set the early link wins because it
							// runs second.
							if (!TextUtils.isEmpty(date.latecontrol)) {
								smallorbig = true;
								for (UIDate uiDate : uiDateList) {
									if (!TextUtils.isEmpty(uiDate.id) && date.latecontrol.equalsIgnoreCase(uiDate.id)) {
										timeflag =  uiDate.tag.value;
										tmpDate = uiDate;
										for (Button button : uiDateButtonList) {
											if (button.getTag().toString().equalsIgnoreCase(uiDate.id)) {
												tmpButton = button;
											}
										}
									} 
								}
							}
							if (!TextUtils.isEmpty(date.earlycontrol)) {
								smallorbig = false;
								for (UIDate uiDate : uiDateList) {
									if (!TextUtils.isEmpty(uiDate.id) && date.earlycontrol.equalsIgnoreCase(uiDate.id)) {
										timeflag =  uiDate.tag.value;
										tmpDate = uiDate;
										for (Button button : uiDateButtonList) {
											if (button.getTag().toString().equalsIgnoreCase(uiDate.id)) {
												tmpButton = button;
											}
										}
									} 
								}
							}
							// The picker gets the button's current text, which must split on
							// hyphens into three parts, rewritten as year, month and day with
							// Chinese unit characters.
							String []str = button2.getText().toString().split("-");
							String time = str[0] + "年" + str[1] + "月" + str[2] + "日";
							DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
									getActivity(), time, timeflag, smallorbig, tmpDate, tmpButton);
							dateTimePicKDialog.dateTimePicKDialog(button2, date);
						} else {
							DatePickerDialog dpd = new DatePickerDialog(
									getActivity(), 
									new DatePickerDialog.OnDateSetListener() {
										@Override
										public void onDateSet(DatePicker view, int year,
												int monthOfYear, int dayOfMonth) {
												Calendar c = Calendar.getInstance();
												// monthOfYear is zero-based, matching the mMonth - 1
												// passed when the dialog was opened.
												c.set(year, monthOfYear, dayOfMonth); 
												button2.setText(DateFormat.format("yyy-MM-dd", c));  
												date.value = button2.getText().toString();
												date.tag.value = button2.getText().toString();
										}
								}, mYear, mMonth - 1, mDay);
							dpd.show();
						}
					}
				});
                // Only the day is zero-padded here; the month is written as parsed, so month 3 and
                // day 5 appear as -3-05 after the year.
                button2.setText(mYear + "-" + mMonth + "-" +
						((mDay < 10) ? ("0" + mDay) : mDay));
			}
		} else {
			if (button instanceof Button) {
				final Button button2 = button;
				button2.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				if (TextUtils.isEmpty(date.value)) {
					SimpleDateFormat df = new SimpleDateFormat("HH:mm");
					date.value = df.format(new Date());
				}
				String[] strarray = date.value.split(":");
                final int mHour = Integer.parseInt(strarray[0]);
                final int mMinute = Integer.parseInt(strarray[1]);
                button2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						createTime(date, button2);
					}
                });
                // minute pads the minute to two digits; halfminute shows 00 for minute 0 and 30
                // for any other, so 9:15 is shown as 9:30.
                if (date.type.equalsIgnoreCase("minute")) {
                	 button2.setText(mHour + ":" + ((mMinute < 10) ? ("0" + mMinute) : mMinute));
                } else if (date.type.equalsIgnoreCase("halfminute")) {
                	button2.setText(mHour + ":" + ((mMinute == 0) ? "00" : "30"));
                }
			}
		}
	}

	/**
	 * String.matches needs the whole text to match the pattern, not just a part of it.
	 */
	private boolean checkString(String string, UIInput uiInput) {
		if (string.matches(uiInput.regex)) {
			return true;
		} else
			return false;
	}

	/**
	 * Lists the option names. A pick sets the button text and tag value, hides the childMap rows
	 * stored under every option's requiredid, and then shows the row stored under the picked
	 * option's requiredid. Rows of ids that childMap does not hold are left as they are.
	 */
	public void selectDialog(final Button view, final UISelect select) {
		final String[] keys = new String[select.options.size()];
		final String[] values = new String[select.options.size()];
		final String[] optionsvalues = new String[select.options.size()];
		for (int j = 0; j < select.options.size(); j++) {
			keys[j] = select.options.get(j).name;
			values[j] = select.options.get(j).requiredid;
			optionsvalues[j] =  select.options.get(j).value;
		}
		AlertDialog mDialog = new AlertDialog.Builder(getActivity())
				.setItems(keys, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						view.setText(keys[which]);
						select.tag.value = optionsvalues[which];
						String child;
						// 先隐藏所有选项对应的子布局
						for (int j = 0; j < values.length; j++) {
							child = values[j];
							for (String childMap_ : childMap.keySet()) {
								if (child.equals(childMap_)) {
									childMap.get(childMap_).setVisibility(View.GONE);
								}
							}
						}
						// 再显示所选项对应的子布局
						child = values[which];
						for (String childMap_ : childMap.keySet()) {
							if (child.equals(childMap_)) {
								childMap.get(childMap_).setVisibility(View.VISIBLE);
							}
						}
					}
				}).create();
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
	}
	
	@SuppressLint("NewApi")
	private void addInputEditView(EditText edit, UIInput uiInput, boolean l) {
		edit.setTextColor(getResources().getColor(R.color.text_td_edit));
		edit.setBackgroundColor(Color.WHITE);
		if (l) {
			edit.setBackground(getResources().getDrawable(R.drawable.details_bg));
			edit.setPadding(TextUtils.Dp2Px(getActivity(), 5F), TextUtils.Dp2Px(getActivity(), 1F), TextUtils.Dp2Px(getActivity(), 5F), TextUtils.Dp2Px(getActivity(), 1F));
		} else {
			edit.setPadding(TextUtils.Dp2Px(getActivity(), 5F), TextUtils.Dp2Px(getActivity(), 5F), TextUtils.Dp2Px(getActivity(), 5F), TextUtils.Dp2Px(getActivity(), 5F));
		}
		edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		if(!TextUtils.isEmpty(uiInput.value))
			edit.setText(uiInput.value.trim());
		edit.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		// text fields start one line tall, other types three lines.
		edit.setMinLines("text".equals(uiInput.type) ? 1 : 3);
		String font = "#4C4948";
		edit.setHintTextColor(Color.parseColor(font));
		
		if (uiInput.alt != null && !uiInput.alt.equals(""))
			edit.setHint(uiInput.alt);
		else
			edit.setHint("请输入");
		// A read-only field is disabled but still gets the watcher and the focus listener.
		if (uiInput.readonly.equalsIgnoreCase("true")) {
			edit.setEnabled(false); // 只读的
		} 
		edit.setHintTextColor(Color.parseColor("#e6e6e6"));
		edit.setTag(uiInput);
		MyTextWatcher textWatcher = new MyTextWatcher(uiInput);
		edit.addTextChangedListener(textWatcher);
		edit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!v.hasFocus()) {
					final UIInput uiInput = (UIInput)v.getTag();
					EditText et = (EditText)v;
					String mString = et.getText().toString().trim();
					// "".endsWith(regex) is true only for an empty pattern, so this branch runs
					// only when the input has a pattern.
					if (!"".endsWith(uiInput.regex)) {
						// A pattern ending in "false" skips matching; the trimmed text is stored
						// as it is.
						if (uiInput.regex.endsWith("false")) {
							if (mString.length() + 1 > 0) {
								uiInput.value = mString.toString();
								uiInput.tag.value = mString.toString();
							}
						} else {
							// Empty text is stored without matching; non-empty text is stored only
							// when it matches.
							if (mString.length() > 0) {
								if (checkString(mString.toString(), uiInput)) {
									uiInput.value = mString.toString();
									uiInput.tag.value = mString.toString();
								} else { 
									// Remembered so commitRatings can refuse to submit while this
									// input's current value still fails the pattern.
									invalidInputs.add(uiInput);
									new AlertDialog.Builder(getActivity())
											.setTitle("提示").setMessage(uiInput.regexmessage)
											.setPositiveButton("确定", null).show();
								}
							} else {
								uiInput.value = mString.toString();
								uiInput.tag.value = mString.toString();
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Same binding and pattern check as addInputEditView for a phone field, plus a call icon: with
	 * text and the call permission it dials the trimmed number, and with no text it shows the
	 * input's message.
	 */
	private void addInput_PhoneEditView(RelativeLayout layout, final UIInput uiInput) {
		final EditText edit = (EditText) layout.findViewById(R.id.phone_edit);
		ImageView call_img = (ImageView) layout.findViewById(R.id.call_img);
		call_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String acceptor = edit.getText().toString().trim();
				if (!acceptor.isEmpty()) {
					PackageManager mPackageManager = mContext.getPackageManager();
					if (mPackageManager.checkPermission(Manifest.permission.CALL_PHONE,
							mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
						  Intent intent = new Intent(Intent.ACTION_CALL,
							  Uri.parse("tel:" + acceptor));
						  startActivity(intent);
					}
				} else {
					Toast.makeText(mContext, uiInput.message, Toast.LENGTH_LONG).show();
				}
			}
		});
		edit.setTextColor(Color.BLACK);
		edit.setPadding(TextUtils.Dp2Px(getActivity(), 5F), TextUtils.Dp2Px(getActivity(), 5F), TextUtils.Dp2Px(getActivity(), 5F), TextUtils.Dp2Px(getActivity(), 5F));
		edit.setBackgroundColor(Color.WHITE);
		edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		if(!TextUtils.isEmpty(uiInput.value))
			edit.setText(uiInput.value.trim());
		String font = "#4C4948";
		edit.setHintTextColor(Color.parseColor(font));
		if (uiInput.alt != null && !uiInput.alt.equals(""))
			edit.setHint(uiInput.alt);
		else
			edit.setHint("请输入");
		edit.setHintTextColor(Color.parseColor("#e6e6e6"));
		edit.setTag(uiInput);
		MyTextWatcher textWatcher = new MyTextWatcher(uiInput);
		edit.addTextChangedListener(textWatcher);
		edit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!v.hasFocus()) {
					final UIInput uiInput = (UIInput) v.getTag();
					EditText et = (EditText) v;
					String mString = et.getText().toString().trim();
					if (!"".endsWith(uiInput.regex)) {
						if (uiInput.regex.endsWith("false")) {
							if (mString.length() + 1 > 0) {
								uiInput.value = mString.toString();
								uiInput.tag.value = mString.toString();
							}
						} else {
							if (mString.length() > 0) {
								if (checkString(mString.toString(), uiInput)) {
									uiInput.value = mString.toString();
									uiInput.tag.value = mString.toString();
								} else {
									invalidInputs.add(uiInput);
									new AlertDialog.Builder(getActivity())
											.setTitle("提示")
											.setMessage(uiInput.regexmessage)
											.setPositiveButton("确定", null)
											.show();
								}
							} else {
								uiInput.value = mString.toString();
								uiInput.tag.value = mString.toString();
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Renders (image)-marked content as HTML in a 100dp-high WebView once the marker is removed.
	 */
	private void createImageWebView(LinearLayout layoutright, String strContent) {
		WebView webView = new WebView(getActivity());
		webView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, TextUtils.Dp2Px(getActivity(), 100F)));
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setPadding(TextUtils.Dp2Px(getActivity(), 10F), TextUtils.Dp2Px(getActivity(), 10F), TextUtils.Dp2Px(getActivity(), 10F), TextUtils.Dp2Px(getActivity(), 10F));
		webView.setBackgroundColor(Color.parseColor("#f5f5f5"));
		strContent = replaceImageWebView(strContent);
		webView.loadDataWithBaseURL(null, strContent, "text/html", "UTF-8",null);
		webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		layoutright.addView(webView);
		// Asks the parent not to intercept touches so the WebView can scroll inside the scrolling
		// form; returning false leaves the event to the WebView itself.
		webView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//通知父布局，本View处理点击事件
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}
	
	/**
	 * Same as the image variant for (html) content, sized to its content and with smaller text.
	 */
	private void createWebView(LinearLayout layoutright, String strContent) {
		WebView webView = new WebView(getActivity());
		webView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setPadding(TextUtils.Dp2Px(getActivity(), 5F), TextUtils.Dp2Px(getActivity(), 5F), TextUtils.Dp2Px(getActivity(), 5F), TextUtils.Dp2Px(getActivity(), 5F));
		webView.setBackgroundColor(Color.parseColor("#f5f5f5"));
		strContent = replaceHtmlWebView(strContent);
		webView.loadDataWithBaseURL(null, strContent, "text/html", "UTF-8",null);
		webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
		layoutright.addView(webView);
		webView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//通知父布局，本View处理点击事件
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}

	/**
	 * Loads a show field's value directly as HTML on a white background, with the same touch
	 * handling as the other WebViews.
	 */
	private void createShowWebView(LinearLayout layoutright,
			final SinopecApproveDetailEntry.UIShow uiShow) {
		WebView webView = new WebView(getActivity());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		webView.setLayoutParams(layoutParams);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setPadding(TextUtils.Dp2Px(getActivity(), 5),
				TextUtils.Dp2Px(getActivity(), 5),
				TextUtils.Dp2Px(getActivity(), 5),
				TextUtils.Dp2Px(getActivity(), 5));
		webView.setBackgroundColor(Color.parseColor("#ffffff"));
		webView.loadDataWithBaseURL(null, uiShow.value, "text/html", "UTF-8",
				null);
		layoutright.addView(webView);
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}

	private String replaceImageWebView(String value) {
		String result = value.replaceAll("\\(image\\)", "");

		return result;
	}

	private String replaceHtmlWebView(String newValue) {
		return newValue.replaceAll("\\(html\\)", "");
	}

	private String escapeJson(String s) {
		if (s == null) return null;
		// JSONObject.quote escapes the string and wraps it in quotes; dropping the first and last
		// characters leaves the escaped body. Example: a"b becomes a\"b.
		String q = JSONObject.quote(s);
		return q.substring(1, q.length() - 1);
	}
	/**
	 * Validates the form and builds the submit string. It first refuses when a remembered invalid
	 * input still fails its pattern, then when a required field has no submitted value. The JSON
	 * is then assembled by hand from the id object, the link-select rows in view_List, every tag
	 * in submitDatas and the hidden values. The route screen, a direct submit or the upload
	 * follows, depending on the form.
	 */
	private void commitRatings() {
		
			// Both are reset so nothing from an earlier attempt is sent.
			submitstrString = "";
			files = null;
			ApproveViewTag viewTag;
			// A value that failed its pattern is not submitted, unless corrected since.
			for (UIInput input : invalidInputs) {
				// An input whose value is now empty passes, because only non-empty text is matched
				// again.
				if (input.value.trim().length() > 0 && !checkString(input.value.trim(), input)) {
					Toast.makeText(getActivity(), input.regexmessage, Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Every required field must have a non-empty submitted value
			for (String requireType : requiredDatas.keySet()) {
				// need records whether submitDatas has any group with the same submitflag.
				// Example: a required group f with field n shows n's message when f's n tag is
				// empty; when submitDatas has no group f at all, one required field's message is
				// shown.
				boolean need = false;
				for (String submitType : submitDatas.keySet()) {
					if (requireType.equalsIgnoreCase(submitType)) {
						need = true;
						for (String requireName : requiredDatas.get(requireType)
								.keySet()) {
							if (submitDatas.get(submitType).get(requireName).value == null
									|| submitDatas.get(submitType)
											.get(requireName).value.equals("")) {
								viewTag = requiredDatas.get(requireType).get(
										requireName);
								Toast.makeText(mContext, viewTag.message,
										Toast.LENGTH_SHORT).show();
								return;
							}
						}
						break;
					}
				}
				// The loop returns on its first entry, so a single message is shown; an empty
				// required group passes.
				if (!need) {
					for (String key : requiredDatas.get(requireType).keySet()) {
						viewTag = requiredDatas.get(requireType).get(key);
						Toast.makeText(mContext, viewTag.message,
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
			if (detailEntry == null) {
				return;
			}
			// Submit uses the loaded form's step, falling back to "0", not the step argument used
			// when loading.
			String stepString = "0";
			if (!TextUtils.isEmpty(detailEntry.form.step)) {
				stepString = detailEntry.form.step;
			}
			// Same shape as the detail id, so the server receives the record's ids in the same
			// form.
			detailId = "{\"pID\":\"" + pID + "\",\"ID\":\"" + ID
					+ "\",\"tabID\":\"" + tabID + "\",\"parentID\":\""
					+ parentID + "\",\"step\":\"" + stepString + "\"}";
			StringBuilder sb = new StringBuilder();
			sb.append("{\"id\":" + detailId + ",\"form\":[");
			// For each link-select block, child 2 holds the rows of the chosen option's
			// sub-fields. Each direct LinearLayout child tagged with a model adds one name and
			// value entry; dividers and untagged views add nothing.
			for (int i = 0; i < view_List.size(); i++) {
				if (view_List.get(i) instanceof LinearLayout) {
					LinearLayout llm = (LinearLayout) view_List.get(i);
					if (llm.getChildAt(2) != null
							&& llm.getChildAt(2) instanceof LinearLayout) {
						LinearLayout llt = null;
						if (llm.getChildAt(2) instanceof LinearLayout) {
							llt = (LinearLayout) llm.getChildAt(2);
							LinearLayout ll = null;
							View v = null;
							for (int k = 0; k < llt.getChildCount(); k++) {
								v = llt.getChildAt(k);
								if (v instanceof LinearLayout) {
									ll = (LinearLayout) v;
									if (ll.getTag() != null
											&& ll.getTag() instanceof SinopecApproveDetailEntry.UISelectGroup) {
										SinopecApproveDetailEntry.UISelectGroup uis = (SinopecApproveDetailEntry.UISelectGroup) ll
												.getTag();
										// Group, date and search values are written as they are;
										// only input values pass through escapeJson.
										sb.append("{\"name\":" + "\""
												+ uis.name + "\""
												+ ",\"value\":[" + "\""
												+ uis.value + "\"]},");
									} else if (ll.getTag() != null
											&& ll.getTag() instanceof SinopecApproveDetailEntry.UIInput) {
										SinopecApproveDetailEntry.UIInput in = (SinopecApproveDetailEntry.UIInput) ll
												.getTag();
										sb.append("{\"name\":" + "\""
												+ in.name + "\""
												+ ",\"value\":[" + "\""
												+ escapeJson(in.value) + "\"]},");
									} else if (ll.getTag() != null
											&& ll.getTag() instanceof SinopecApproveDetailEntry.UIDate) {
										SinopecApproveDetailEntry.UIDate uid = (SinopecApproveDetailEntry.UIDate) ll
												.getTag();
										sb.append("{\"name\":" + "\""
												+ uid.name + "\""
												+ ",\"value\":[" + "\""
												+ uid.value + "\"]},");
									} else if (ll.getTag() != null
											&& ll.getTag() instanceof SinopecApproveDetailEntry.UISearchGroup) {
										SinopecApproveDetailEntry.UISearchGroup uis = (SinopecApproveDetailEntry.UISearchGroup) ll
												.getTag();
										sb.append("{\"name\":" + "\""
												+ uis.name + "\""
												+ ",\"value\":[" + "\""
												+ uis.value + "\"]},");
									}
								}
							}
						}
					}
				}
			}

			// Each submitDatas tag is written according to its node kind; the order follows the
			// hash maps' iteration.
			if (submitDatas.size() > 0) {
				ApproveViewTag tag;
				for (String tagType : submitDatas.keySet()) {
					for (String tagName : submitDatas.get(tagType).keySet()) {
						tag = submitDatas.get(tagType).get(tagName);
						if (tag.node.equals("emulate")) {
							// An empty star value counts as 0; any other value must parse as an
							// int or Integer.valueOf throws NumberFormatException. A rating below
							// minSize is rejected unless text is non-empty.
							int emu = TextUtils.isEmpty(submitDatas.get(tagType).get(tagName).value) ? 0 : Integer
									.valueOf(submitDatas.get(tagType).get(
											tagName).value);
							// A rating at or above minSize passes with or without text.
							if (emu >= submitDatas.get(tagType).get(tagName).minSize) {
							} else {
								if (submitDatas.get(tagType).get(tagName).text != null) {
									if (submitDatas.get(tagType).get(tagName).text
											.length() == 0) {
										Toast.makeText(
												mContext,
												"少于"
														+ submitDatas
																.get(tagType)
																.get(tagName).minSize
														+ "颗星的评价请输入您的建议",
												Toast.LENGTH_LONG).show();
										return;
									}
								} else {
									Toast.makeText(
											mContext,
											"少于"
													+ submitDatas.get(tagType)
															.get(tagName).minSize
													+ "颗星的评价请输入您的建议",
											Toast.LENGTH_LONG).show();
									return;
								}
							}
							// An emulate entry carries two values: the star count, then the
							// comment text, or an empty string when there is none.
							sb.append("{\"name\":" + "\"" + tag.name + "\"");
							sb.append(",\"value\":[");
							sb.append("\"" + tag.value + "\"" + ",");
								if (tag.text != null && tag.text.length() > 0) {
									sb.append("\"" + escapeJson(tag.text) + "\"" + "]},");
								}else{
									sb.append("\"\"" + "]},");
								}

						} else if (tag.node.equals("selectGroup")) {
							// Checkbox and checkgroup values are split on the separator into
							// several array items; example: "a;#b" becomes ["a","b"], and a value
							// without the separator stays one item. Other select-group types send
							// the value whole.
							if ("checkbox".equals(submitDatas.get(tagType).get(
									tagName).type)
									|| "checkgroup".equals(submitDatas.get(
											tagType).get(tagName).type)) {
								sb.append("{\"name\":" + "\"" + tag.name + "\"");
								sb.append(",\"value\":[");
								// 判断是不是多选框，多选以**;#**方式分割成多个值
								if (tag.value.contains(separator)) {
									String[] vks = tag.value.split(separator);
									for (int j = 0; j < vks.length; j++) {
										sb.append("\"" + vks[j] + "\"" + (j < vks.length - 1 ? "," : ""));
										if (j == vks.length - 1) {
											sb.append("]},");
										}
									}
								} else {
									sb.append("\"" + tag.value + "\""
											+ "]},");
								}
							} else {
								sb.append("{\"name\":" + "\"" + tag.name + "\"");
								sb.append(",\"value\":[");
								sb.append("\"" + tag.value + "\"" + "]},");
							}

						} else if (tag.node.equals("searchGroup")) {
							// Empty search values are left out. checkgroup values are joined by ^
							// and split here into items; example: "x^y" gives ["x","y"].
							if (!android.text.TextUtils.isEmpty(submitDatas.get(tagType)
									.get(tagName).value)) {
								if (submitDatas.get(tagType).get(tagName).type
										.equalsIgnoreCase("checkgroup")) {
									sb.append("{\"name\":" + "\"" + tag.name
											+ "\"");
									sb.append(",\"value\":[");
									// 判断是不是多选框，多选以**^**方式分割成多个值
									if (tag.value.contains("^")) {
										String[] vks = tag.value.split("\\^");
										for (int j = 0; j < vks.length; j++) {
											sb.append("\"" + vks[j] + "\""
													+ (j < vks.length - 1 ? "," : ""));
											if (j == vks.length - 1) {
												sb.append("]},");
											}
										}
									} else {
										sb.append("\"" + tag.value + "\""
												+ "]},");
									}
								} else {
									sb.append("{\"name\":" + "\"" + tag.name
											+ "\"");
									sb.append(",\"value\":[");
									sb.append("\"" + tag.value + "\"" + "]},");
								}
							}
						} else if (tag.node.equals("imagelist")) {
							// Image lists add nothing to the form; their paths become the files
							// array for the upload instead.
							if (!android.text.TextUtils.isEmpty(submitDatas.get(tagType).get(
									tagName).value)) {
								// 判断多图之间是否有分割符，有就按照分割符取出文件进行上传
								if (submitDatas.get(tagType).get(tagName).value
										.contains(separator)) {
									// Each non-empty part becomes a File; an empty part leaves a
									// null slot in the array. Example: "p1;#p2" gives two files.
									String[] vks = submitDatas.get(tagType).get(
											tagName).value.split(separator);
									files = new File[vks.length];
									File f = null;
									for (int j = 0; j < vks.length; j++) {
										if (!android.text.TextUtils.isEmpty(vks[j])) {
											f = new File(vks[j]);
											files[j] = f;
										}
									}
								} else {
									files = new File[1];
									files[0] = new File(submitDatas
											.get(tagType).get(tagName).value);
								}
							}

						} else {
							// Every other node, such as input, date and select, is written once
							// with its escaped value.
							sb.append("{\"name\":" + "\"" + tag.name + "\"");
							sb.append(",\"value\":[");
							sb.append("\"" + escapeJson(tag.value) + "\"" + "]},");
						}

					}
				}
			}
			//获得被附加在表单中的参数
			for (String key : submithiddenmap.keySet()) {
				// Hidden inputs are appended with the values they had when mustAddData collected
				// them.
				sb.append("{\"name\":" + "\"" + key + "\"");
				sb.append(",\"value\":[");
				sb.append("\"" + submithiddenmap.get(key) + "\"" + "]},");
			}

			// Drops the trailing comma left by the last entry, then closes the form array and the
			// object. With no entries the last comma lies inside the id object, so nothing is
			// dropped and the form array closes empty.
			String sub_temp = sb.toString();
			int commindex = sub_temp.lastIndexOf(",");
			if (sub_temp.length() - 1 == commindex) {
				sub_temp = sub_temp.substring(0, sub_temp.length() - 1);
			}
			sb = new StringBuilder();
			sb.append(sub_temp + "]}");
			submitstrString = sb.toString();
			// A non-empty operater table sends the string to ApproveOARouteFragment with the
			// submit page id and etype; no files are uploaded on that path.
			if (detailEntry.operater.sinopecTables.size() > 0) {
				// 需要OA审批
				String need2SubData = submitstrString;
				// The route screen receives the finished string, so it submits the form as built
				// here.
				Bundle bundle = new Bundle();
				bundle.putString("submit_data", need2SubData);
				bundle.putString("page_id", submitPageID);
				bundle.putString("etype", submitEType);
				bundle.putSerializable("entry", menuModule);
				Fragment fragment = new ApproveOARouteFragment();
				fragment.setArguments(bundle);
				((ActivityInTab) mContext).startNewActivity2(fragment,
						getActivity());
			} else {

				// 如果为空就直接做表单提交
				if (files == null || files.length == 0) {
					// Without files the form goes through submitData; with files the upload task
					// sends the encrypted form together with them.
					submitData(submitstrString);
				} else {
					// 进行文件上传和提交
					new AsyncTask<Void, Void, SinopecApproveDetailEntry>() {
						@Override
						protected void onPreExecute() {
							// Shares overlayProgress with the other loads; onPostExecute dismisses
							// it.
							overlayProgress = AlertUtils
									.showDialog(
											getActivity(),
											getString(R.string.info_loading),
											null);
						}

						@Override
						protected SinopecApproveDetailEntry doInBackground(
								Void... unused) {
							// key1 is the URL-encoded form, key2 empty and key3 the plate id, the
							// same layout as submitData; the array is encrypted with the submit
							// etype but sent with the file page id.
							Map<String, String> mapParams = new HashMap<String, String>();
							try {
								JSONArray jArray = new JSONArray();
								JSONObject jObj1 = new JSONObject();
								jObj1.put("key", "key1");
								jObj1.put("value", URLEncoder.encode(
										submitstrString, "utf-8"));

								JSONObject jObj2 = new JSONObject();
								jObj2.put("key", "key2");
								jObj2.put("value", "");

								JSONObject jObj3 = new JSONObject();
								jObj3.put("key", "key3");
								jObj3.put("value", UserInfoSpUtils.getCurPlateId());

								jArray.put(jObj1);
								jArray.put(jObj2);
								jArray.put(jObj3);

								mapParams.put("PageID", filePageID);
								mapParams.put("AppId", "<APP_ID>");
								mapParams.put("EData", AESUtils.encryptionType(
										jArray.toString(), submitEType, true));
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Runs on the background thread; a null result is reported as a failed
							// submit in onPostExecute.
							SinopecApproveDetailEntry result = DownOrUpFilesUtils
									.toUploadFiles(files, "FileContent",
											filePath, mapParams);

							return result;
						}

						@Override
						protected void onPostExecute(
								SinopecApproveDetailEntry result) {
							super.onPostExecute(result);
							if (overlayProgress != null) {// 对话框显示
								overlayProgress.dismissAllowingStateLoss();
							}

							// Success shows the server message in a dialog that only its button
							// closes; the button broadcasts the list refresh and leaves the
							// screen.
							if (result != null) {
								if (result.submitFlag) {// 提交成功
									AlertDialog dia = new AlertDialog.Builder(
											mContext)
											.setTitle("提示")
											.setMessage(result.message)
											.setPositiveButton(
													"确定",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															Intent intent = new Intent();
															intent.setAction("ListRefreshBroadcastReceiver");
															intent.putExtra(
																	"tab",
																	tab);
															intent.putExtra(
																	"tabID",
																	tabID);
															intent.putExtra(
																	"entry",
																	menuModule);
															getActivity().sendBroadcast(intent);
															backPrecious();
														}
													}).create();
									dia.setCanceledOnTouchOutside(false);
									dia.setCancelable(false);
									dia.show();
								} else {
									if (result.message != null
											&& !result.message.equals("")) {
										Toast.makeText(mContext,
												result.message,
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(mContext, "提交失败",
												Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								Toast.makeText(mContext, "提交失败",
										Toast.LENGTH_SHORT).show();
							}
						}

					}.execute();
				}
			}
			return;
	}

	/**
	 * For a show list the tapped position indexes the non-deletable images. Otherwise a tap on a
	 * picked image, or past the end of the list, opens the viewer over the picked images, and a
	 * tap on the capture icon offers a choice of gallery, camera or cancel.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if ("show".equalsIgnoreCase(uiImageList.type)) {
			ArrayList<String> showList = new ArrayList<String>();
			for (SelectedImage img : imageList) {
				if (!img.deletable) {
					showList.add(img.imagePath);
				}
			}

			NewPicActivity.invoke(getActivity(), showList.get(position), true,
					showList);
		} else {
			if (position >= imageList.size()
					|| imageList.get(position).deletable) {
				ArrayList<String> showList = new ArrayList<String>();
				for (SelectedImage img : imageList) {
					if (img.deletable) {
						showList.add(img.imagePath);
					}
				}

				NewPicActivity.invoke(getActivity(), showList.get(position),
						true, showList);
			} else {
				showDialogBtn(new String[] { "从手机选择", "拍照", "取消" });
			}
		}
	}

	@Override
	public void onclickBtn3() {
		super.onclickBtn3();
	}

	@Override
	public void onclickBtn2() {
		super.onclickBtn2();
		// state is set before the camera starts so onActivityResult handles the result as a photo;
		// the timestamped path is kept in IMAGE_FILE_NAME to be read back then.
		state = PHOTO;
		IMAGE_FILE_NAME = SysConstants.FILE_DIR_ROOT
				+ System.currentTimeMillis() + ".jpg";
		File file = new File(IMAGE_FILE_NAME);
		// The camera writes the photo to this file URI, so no image data comes back in the result
		// intent.
		Uri uri = Uri.fromFile(file);
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(openCameraIntent, state);
	}

	@Override
	public void onclickBtn1() {
		super.onclickBtn1();
		int selectedSize;
		// The picked count leaves out the capture icon when it is last. Example: maxSize 5 with
		// two picked images and the icon gives the picker a max of 3.
		if (imageList.get(imageList.size() - 1).deletable) {
			selectedSize = imageList.size();
		} else {
			selectedSize = imageList.size() - 1;
		}
		Intent picListIntent = new Intent(mContext, PicListActivity.class)
				.putExtra("max", (maxSize - selectedSize));
		startActivityForResult(picListIntent, PHOTOSELECT);
		// Set after startActivityForResult, which is still before the result can arrive, so
		// onActivityResult sees PHOTOSELECT.
		state = PHOTOSELECT;
	}


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code is handled alike; state chooses gallery or camera handling, and a
        // result other than OK changes nothing.
        super.onActivityResult(requestCode, resultCode, data);

        FragmentActivity activity = getActivity();

        if (resultCode == FragmentActivity.RESULT_OK) {

            if(state == PHOTOSELECT || state == PHOTO){

                List<String> phonePath = new ArrayList<String>();

                List<Pair<String, Attachment>> uploadImages = new ArrayList<Pair<String, Attachment>>();

                if(state == PHOTOSELECT){
                    // Gallery paths come from the picker's extra; the camera path is the file name
                    // chosen before capture.
                    phonePath.addAll(data.getStringArrayListExtra("file_next_uris"));
                }else {
                    phonePath.add(IMAGE_FILE_NAME);
                }

                for(String imagePath: phonePath){
                    // Each image gets a random key and an upload path under the upload root,
                    // recorded in its attachment.
                    String fileKey = UUID.randomUUID().toString();
                    String uploadFilePath = SysConstants.FILE_upload_ROOT
                            + fileKey;
                    Attachment attachment = new Attachment();
                    attachment.setFileUrl(fileKey);
                    attachment.setLocalFilePath(uploadFilePath);
                    attachment.setType(1);
                    attachment.setStatus(5);
                    attachment.setProgress(0); // 进度
                    attachment.setIsUploadCancel(false); // 已取消上传设为false

                    uploadImages.add(Pair.create(imagePath, attachment));

                    SelectedImage image = new SelectedImage(imagePath, null, attachment, true);

                    // Inserted before the last entry so the capture icon stays at the end of the
                    // list.
                    imageList.add(imageList.size() - 1, image);
                }

                // Trims from the end until the list fits maxSize, so over the limit the capture
                // icon goes first. Example: maxSize 3 with [a, b, icon] and picked c gives [a, b,
                // c, icon], then [a, b, c].
                while (imageList.size() > maxSize) {
                    imageList.remove(imageList.size() - 1);
                }

                // When the last entry is a picked image, every entry is one. Otherwise the last
                // entry is the capture icon and is left out. For example, [b, X] gives len 1.
                int len;
                if(!imageList.isEmpty() && imageList.get(imageList.size() - 1).deletable){
                    len = imageList.size();
                }else{
                    len = imageList.size() - 1;
                }

                // The tag receives every picked path joined by the separator; commitRatings later
                // splits it into the upload files.
                String tempstr = "";
                for(int i = 0; i < len; i ++){
                    tempstr += (imageList.get(i).imagePath + separator);
                }

                if(tempstr.lastIndexOf(separator) > 0){
                    tempstr = tempstr.substring(0, tempstr.lastIndexOf(separator));
                }

                uiImageList.tag.value = tempstr;

                updateAdapter();

            }
        }
    }

    @Override
	public void onSuccess(final int callbackId, Object callbackMsg) {

		// The shared loading dialog is dismissed for every reply before it is handled by request
		// id.
		if (overlayProgress != null) {
			overlayProgress.dismissAllowingStateLoss();
		}
		switch (callbackId) {

		case ConnectionID.GET_CLIENTMANAGER_DETAILS: {

			if (callbackMsg == null || callbackMsg.equals("")) {
				// An empty answer: the loading panel goes and the user is told.
				ll_dialog.setVisibility(View.GONE);
				ToastUtil.showShort(mContext, "请检查网络连接");
				return;
			}

			// A reply that JsonUtil rejects stops here with a toast; the loading panel stays
			// visible.
			if(JsonUtil.isBadJson(callbackMsg.toString())){
				ToastUtil.showLong(mContext,"数据格式返回不正确");
				return;
			}

			detailEntry = DataParseJsonUtil
					.getConvenientServiceDetailFromJson(callbackMsg.toString().replaceAll("\"拍照\",","").toString());   //json串里面去掉名叫拍照的字段

			// Hidden for any parsable reply and shown again just below when the result is 0.
			no_data_layout.setVisibility(View.GONE);

			if (detailEntry != null) {
				// A result of 0 shows the no-data panel and hides submit, but the rendering below
				// still runs.
				if (detailEntry.result != null
						&& !detailEntry.result.equals("")
						&& detailEntry.result.equalsIgnoreCase("0")) {
					String noServer = getString(R.string.zanwu_data);
					tv_no_data.setText(noServer);
					no_data_layout.setVisibility(View.VISIBLE);
					tv_right.setVisibility(View.GONE);
				}

				ll_dialog.setVisibility(View.GONE);
				// Rendering is posted 200ms later on the main thread; tags are built before the
				// widgets because the widgets write into them.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						addRequiredList();

						if(detailEntry!=null){
							if(detailEntry.form != null){

                                // The form's button text and title replace those chosen in
                                // onCreate when they are non-empty.
                                if(!TextUtils.isEmpty(detailEntry.form.showButton))
                                    tv_right.setText(detailEntry.form.showButton); //右上角按钮显示文字

                                if(!TextUtils.isEmpty(detailEntry.form.title))
                                    tv_title.setText(detailEntry.form.title);

                                // 界面元素渲染
							    if(getActivity() != null)
                                    createWidget();

								// 是否显示提交按钮
								if(detailEntry.form.isEdit != null && "true".equalsIgnoreCase(detailEntry.form.isEdit))
									tv_right.setVisibility(View.VISIBLE);
								else
									tv_right.setVisibility(View.GONE);

							}else{
								// A reply without a form cannot be shown here; the user is told to
								// use the PC and the screen closes.
								ToastUtil.showLong(mContext,"请在PC端处理");
								backPrecious();
							}

							// Saved to the file cache under the shared lock that ApproveDetailTask
							// takes when reading it for a marked screen.
							synchronized (Constants.lock) {
								FileCache.setSerializableCacheFile(getActivity(), detailEntry);
							}
						}
					}
				},200);
			}

			break;
		}

		case ConnectionID.SUBMIT_DATA: {

			if (callbackMsg == null || callbackMsg.equals("")) {
				Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
				return;
			}

			// A reply equal to the no-information text is treated like malformed JSON.
			if(JsonUtil.isBadJson(callbackMsg.toString())
					|| "暂无信息"
					.equalsIgnoreCase(callbackMsg.toString())){
				ToastUtil.showLong(mContext,"数据格式返回不正确");
				return;
			}

			// Submit replies arrive encrypted; they are decrypted with the submit etype before
			// parsing.
			String tmp = AESUtils.encryptionType(callbackMsg.toString(), submitEType, false);

            SinopecApproveDetailEntry detailEntryTemp = DataParseJsonUtil.getConvenientServiceDetailFromJson(tmp.toString());

            if (detailEntryTemp != null) {
                // result 0 shows the server message or a generic failure and keeps the screen
                // open; 1 shows a blocking dialog whose button refreshes the list and leaves; any
                // other result takes the branch further down.
                if (detailEntryTemp.result != null
                        && detailEntryTemp.result.equalsIgnoreCase("0")) {
                    if(detailEntryTemp.message != null && !"".equals(detailEntryTemp.message)){
                        Toast.makeText(mContext, detailEntryTemp.message, Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }else if (detailEntryTemp.result != null && detailEntryTemp.result.equalsIgnoreCase("1")){

                    AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                            .setTitle("提示")
                            .setMessage(detailEntryTemp.message)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction("ListRefreshBroadcastReceiver");
                                    intent.putExtra("tab", tab);
                                    intent.putExtra("tabID", tabID);
                                    intent.putExtra("entry", menuModule);

                                    getActivity().sendBroadcast(intent);
                                    backPrecious();
                                }
                            })
                            .create();

                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);
                    alertDialog.show();

                }
                else {

                    // The returned entry is cached on a separate thread under the shared lock,
                    // while the next screen is opened straight away.
                    new Thread() {
                        public void run() {
                            synchronized (Constants.lock) {
                                FileCache.setSerializableCacheFile(getActivity(), detailEntryTemp);
                            }
                        }
                    }.start();

                    // Opens ConvenientServiceDetailFragment with mark set to details and closes
                    // this screen.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entry", menuModule);
                    bundle.putSerializable("tab",tab);
                    bundle.putSerializable("mark","details");
                    Fragment fragment = new ConvenientServiceDetailFragment();
                    fragment.setArguments(bundle);
                    ((ActivityInTab) getActivity()).startNewActivity2(fragment, getActivity());

                    backPrecious();
                }
            }


			break;
		}

            case ConnectionID.GET_CLIENTMANAGER_LIST:{
                if (callbackMsg == null || callbackMsg.equals("")) {

                    return;
                }

                if(JsonUtil.isBadJson(callbackMsg.toString())
                        || "暂无信息"
                        .equalsIgnoreCase(callbackMsg.toString())){
                    ToastUtil.showLong(mContext,"数据格式返回不正确");
                    return;
                }

                String tmp = AESUtils.encryptionType(callbackMsg.toString(), linkEType, false);

                DataParseJsonUtil.getLinkOptions(tmp);

                break;
            }

		case ConnectionID.SINOPEC_GET_DWOLOAD_FILE_URL_ID: {

			// Re-enables file downloads, which startFragmentView blocked, and closes the download
			// progress dialog.
			DownloadUtils.clickFlag = true;

			if (DownloadUtils._pd != null)
				DownloadUtils._pd.dismiss();

			if (callbackMsg != null && !callbackMsg.equals("")) {

				DownloadUtils
						.downLoadRealPdf(callbackMsg.toString(), getActivity());
			} else {

				Toast.makeText(getActivity(), "文件加载失败，请尝试重新打开", Toast.LENGTH_SHORT).show();
			}

			break;
		}

		}

	}

	@Override
	public void onException(int callbackId, final Throwable callbackMsg) {
		if (overlayProgress != null) {
			overlayProgress.dismissAllowingStateLoss();
		}
		if (callbackId == ConnectionID.SINOPEC_GET_DWOLOAD_FILE_URL_ID) {
			DownloadUtils.clickFlag = true;
			if (DownloadUtils._pd != null)
				DownloadUtils._pd.dismiss();
		}
		if (callbackId == ConnectionID.GET_CLIENTMANAGER_DETAILS) {
			ll_dialog.setVisibility(View.GONE);
		}
		ToastUtil.showShort(mContext, "请检查网络连接");
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	/**
	 * 提交数据
	 */
	private void submitData(String submitString) {

		overlayProgress = AlertUtils.showDialog(getActivity(),
				getString(R.string.info_loading), null);

		int availableNetwork = MobileApplication
				.getNetworkState(getActivity());
		if (availableNetwork == MobileApplication.NETWORN_NONE) {
			if (overlayProgress != null) {
				overlayProgress.dismissAllowingStateLoss();
			}
			ToastUtil.showShort(getActivity(), "请检查网络连接");
		} else {

			JSONObject bodyObj = new JSONObject();

			try {
				JSONArray array = new JSONArray();
				JSONObject obj = new JSONObject();
				obj.put("key","key1");
				obj.put("value",URLEncoder.encode(submitString,"utf-8"));

				JSONObject obj2 = new JSONObject();
				obj2.put("key","key2");
				obj2.put("value","");

				JSONObject obj3 = new JSONObject();
				obj3.put("key","key3");
				obj3.put("value",UserInfoSpUtils.getCurPlateId());

				array.put(obj);
				array.put(obj2);
				array.put(obj3);

				String tmp = array.toString();

				bodyObj.put("edata",
						AESUtils.encryptionType(tmp, submitEType, true));
				bodyObj.put("pageid", submitPageID);
				bodyObj.put("appid", "zb.s20151026132644538");

			} catch (Exception e) {
				e.printStackTrace();
			}

			Constants.isStoreCookie = true;
			MobileApplication.getInstance().request(
					ConnectionID.SUBMIT_DATA, this,
					bodyObj, null);

		}

    }

    /**
     * Reads the whole stream in 4096-byte chunks and decodes each chunk with the platform default
     * charset.
     */
    public String inputStream2String(InputStream in) throws IOException {
        StringBuffer out = new StringBuffer();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1;) {
            out.append(new String(b, 0, n));
        }
        return out.toString();
    }

	/**
	 * Builds a checkgroup: a 70dp title, then rows of up to column check boxes, and an extra text
	 * field when other is a UIInput. Checking a box updates that option's checked flag and
	 * rebuilds the joined value of all checked options into both the model and its tag.
	 */
	private void createCheckBox(LinearLayout layout, final SinopecApproveDetailEntry.UISelectGroup uiSelectGroup) {

		LinearLayout linearLayout_group = new LinearLayout(mContext);
		linearLayout_group.removeAllViews();
		linearLayout_group.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(TextUtils.Dp2Px(mContext,53), 0, TextUtils.Dp2Px(mContext,10), 0);
        linearLayout_group.setLayoutParams(params);
        linearLayout_group.setPadding(0, TextUtils.Dp2Px(mContext,0), 0, TextUtils.Dp2Px(mContext,5));

		LinearLayout layoutlift = new LinearLayout(getActivity());
        layoutlift.setLayoutParams(new LinearLayout.LayoutParams(
                ScreenUtils.Dp2Px(getActivity(), 70),
                LinearLayout.LayoutParams.MATCH_PARENT));
		layoutlift.setOrientation(LinearLayout.HORIZONTAL);
        layoutlift.setBackgroundColor(Color.parseColor("#FFFFFF"));

		TextView textView = new TextView(getActivity());
		textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.LEFT);
		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
        textView.setText(uiSelectGroup.title);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);

        textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0),
                ScreenUtils.Dp2Px(getActivity(), 13), ScreenUtils.Dp2Px(getActivity(), 10), ScreenUtils.Dp2Px(getActivity(), 13));

        textView.setTag(null);
        layoutlift.addView(textView);
        linearLayout_group.addView(layoutlift);

		// column must be an integer string. Example: 7 options with column 3 give 3 rows holding
		// 3, 3 and 1 boxes.
		int column = Integer.parseInt(uiSelectGroup.column);

		int layout_size;

        if (uiSelectGroup.options.size() % column == 0) {
            layout_size = uiSelectGroup.options.size() / column;
        } else {
            layout_size = uiSelectGroup.options.size() / column + 1;
        }

		for (int j = 0; j < layout_size; j++) {

			LinearLayout linearLayout = new LinearLayout(mContext);
			linearLayout.removeAllViews();
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    TextUtils.Dp2Px(mContext, 50)));

			// the last row may hold fewer options than a full row
			for (int i = j * column; i < (j + 1) * column && i < uiSelectGroup.options.size(); i++) {

				final TagCheckBox checkBox = new TagCheckBox(mContext);
                checkBox.setGravity(Gravity.CENTER);
				checkBox.setText(uiSelectGroup.options.get(i).name);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, TextUtils.Dp2Px(mContext,30), 1);
                layoutParams.setMargins(TextUtils.Dp2Px(mContext,5), 0, TextUtils.Dp2Px(mContext,5), 0);
                layoutParams.gravity = Gravity.CENTER;
                checkBox.setLayoutParams(layoutParams);

				// No check mark is drawn; the selector background alone shows the checked state.
				checkBox.setButtonDrawable(null);
				checkBox.setBackgroundResource(R.drawable.cb_like_selector);
				linearLayout.addView(checkBox);

				checkBox.setTag(uiSelectGroup.options.get(i));
				checkBox.setTextColor(getResources().getColor( R.color.text_td_content));
				checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);

				checkBox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {

								SinopecApproveDetailEntry.UIOption options = (SinopecApproveDetailEntry.UIOption) checkBox
										.getTag();

								if (isChecked) {
									options.checked = "true";
									checkBox.setTextColor(getResources().getColor(
											R.color.white));

								} else {
									checkBox.setTextColor(getResources().getColor(
											R.color.text_td_content));
									options.checked = "false";

								}

								String tempstr = "";

								for(int k = 0; k < uiSelectGroup.options.size(); k ++  ){
									SinopecApproveDetailEntry.UIOption curr_Option = uiSelectGroup.options.get(k);
									if(curr_Option.checked.equalsIgnoreCase("true")){
										tempstr += (curr_Option.value + separator);
									}
								}

								// Strips the trailing separator; example: a and b checked give
								// "a;#b;#", stored as "a;#b".
								if(tempstr.lastIndexOf(separator) > 0){
									tempstr = tempstr.substring(0, tempstr.lastIndexOf(separator));
								}
                                uiSelectGroup.value = tempstr;
								uiSelectGroup.tag.value = tempstr;
							}
						});

				// Preselected options are clicked after the listener is set, which marks them
				// checked and fills the model and tag values during build.
				if(uiSelectGroup.options.get(i).checked.equalsIgnoreCase("true"))
					checkBox.performClick();

			}

			linearLayout_group.addView(linearLayout);

		}

		if(uiSelectGroup.other != null && uiSelectGroup.other instanceof SinopecApproveDetailEntry.UIInput){

            SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput)uiSelectGroup.other;

			EditText editText = new EditText(getActivity());

            LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            editLayoutParams.setMargins(TextUtils.Dp2Px(mContext,5), TextUtils.Dp2Px(mContext,5), TextUtils.Dp2Px(mContext,5), TextUtils.Dp2Px(mContext,5));

            editText.setLayoutParams(editLayoutParams);

			if(edtbool) {
				editTextbool = editText;
				edtbool=false;
			}

            addInputEditView(editText, uiInput, true);

            linearLayout_group.addView(editText);
		}

		layout.addView(linearLayout_group);
	}

	/**
	 * Builds a cascading select in layout as children: the title and button row tagged with the
	 * group (child 0), a divider (1), a layout for the chosen option's sub-fields (2), and, when
	 * other is a group, a layout for server options (3). When layout starts empty these positions
	 * hold, and commitRatings and the three-argument selectDialog rely on them.
	 */
	private void addSelect_Link(final SinopecApproveDetailEntry.UISelectGroup select, final LinearLayout layout , boolean  isChild)
	{
		LinearLayout layout2 = new LinearLayout(mContext);//最里面的布局-标题与内容
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		// The row's tag lets commitRatings write this group's value when it sits inside another
		// group's sub-field layout.
		layout2.setTag(select);
		layout.addView(layout2);
		//分割线
		View horLine=new View(getActivity());
		horLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
		horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		layout.addView(horLine);

		LinearLayout layoutleft = new LinearLayout(getActivity());// 标题内布局
		LinearLayout.LayoutParams paramsleft = new LinearLayout.LayoutParams(
				ScreenUtils.Dp2Px(getActivity(), 120),
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutleft.setLayoutParams(paramsleft);
		layoutleft.setOrientation(LinearLayout.HORIZONTAL);
		layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutleft);

		TextView textView = new TextView(getActivity());
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.RIGHT);
		layoutleft.addView(textView);
		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
		textView.setText(select.title);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,  text_size);
		textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0), ScreenUtils.Dp2Px(getActivity(), 13), ScreenUtils.Dp2Px(getActivity(), 10), ScreenUtils.Dp2Px(getActivity(), 13));

		LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout layoutright = new LinearLayout(getActivity());
		layoutright.setLayoutParams(paramsright);
		layoutright.setOrientation(LinearLayout.VERTICAL);
		layoutright.setGravity(Gravity.CENTER_VERTICAL);
		layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutright);// 标题内容

		final Button button = new Button(getActivity());
		LinearLayout.LayoutParams layoutParamsvalue =new  LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 40));
		button.setLayoutParams(layoutParamsvalue);

		LinearLayout layout_child =new  LinearLayout(mContext);
		layout_child.setOrientation(LinearLayout.VERTICAL);
		layout.addView(layout_child);

		for (int k = 0; k < select.options.size(); k++)
		{

			// 对每个Option做判断.
			final SinopecApproveDetailEntry.UIOption option = select.options.get(k);

			// For the checked option the button text and both values are set, and its sub-fields
			// get new tags and are built into child 2. These tags are not entered in submitDatas;
			// commitRatings reaches these fields through view_List and child 2 instead.
			if (option.checked.equals("true"))
			{
				button.setText(option.name + "");
				select.tag.value = option.value;
				select.value = option.value;
				 //增加
				if(option.select!=null&&option.select.size()>0)
				{
					for (int i = 0; i < option.select.size(); i++)
					{
						layout_child.setTag(option.select.get(i));// 添加布局的tag对象
						// Child 2 is the layout_child added just above when layout started empty.
						if (layout.getChildAt(2) instanceof LinearLayout&&option.select.get(i) instanceof SinopecApproveDetailEntry.UISelectGroup)
						{
							SinopecApproveDetailEntry.UISelectGroup selectGroup=(SinopecApproveDetailEntry.UISelectGroup) option.select.get(i);
							selectGroup.tag=new ApproveViewTag(selectGroup.parent, selectGroup.submitflag, selectGroup.required, selectGroup.type, selectGroup.name, selectGroup.value, selectGroup.message, "", "select");
							addSelect_Link(	(SinopecApproveDetailEntry.UISelectGroup) option.select.get(i),
									(LinearLayout) layout.getChildAt(2),true);

						}else if (layout.getChildAt(2) instanceof LinearLayout&&option.select.get(i) instanceof SinopecApproveDetailEntry.UIInput)
						{
							SinopecApproveDetailEntry.UIInput  uiInput=(SinopecApproveDetailEntry.UIInput) option.select.get(i);
							uiInput.tag=new ApproveViewTag(uiInput.parent, uiInput.submitflag, uiInput.required, uiInput.type, uiInput.name, uiInput.value, uiInput.message, uiInput.checked, "input");
							createLinkInput(uiInput,(LinearLayout) layout.getChildAt(2));
						}else if (layout.getChildAt(2) instanceof LinearLayout&&option.select.get(i) instanceof SinopecApproveDetailEntry.UIDate)
						{
							SinopecApproveDetailEntry.UIDate uiDate=(SinopecApproveDetailEntry.UIDate)option.select.get(i);
							uiDate.tag=new ApproveViewTag(uiDate.parent, uiDate.submitflag, uiDate.required, uiDate.type, uiDate.name, uiDate.value, uiDate.message, "check", "date");
							createLinkDate(	uiDate,(LinearLayout) layout.getChildAt(2));

						}else if (layout.getChildAt(2) instanceof LinearLayout&&option.select.get(i) instanceof SinopecApproveDetailEntry.UISearchGroup)
						{
							SinopecApproveDetailEntry.UISearchGroup uiSearchGroup=(SinopecApproveDetailEntry.UISearchGroup)option.select.get(i);
							uiSearchGroup.tag=new ApproveViewTag("", uiSearchGroup.submitflag, uiSearchGroup.required, uiSearchGroup.type, uiSearchGroup.name, uiSearchGroup.value, "", "", "searchgroup");
							createLinkSearchGroup(uiSearchGroup,(LinearLayout) layout.getChildAt(2),select.value);
						}

					}
				}

			}

		}


		if(select.other!=null&&select.other instanceof SinopecApproveDetailEntry.UISelectGroup)
		{
			LinearLayout layout_child_other =new  LinearLayout(mContext);
			layout_child_other.setOrientation(LinearLayout.VERTICAL);
			layout.addView(layout_child_other);

			//增加其他下拉
			SinopecApproveDetailEntry.UISelectGroup uiSg=(SinopecApproveDetailEntry.UISelectGroup)select.other;
			// Only a linkurl other loads server options; getOptionsTask fills the new layout with
			// them.
			if (uiSg.type.equalsIgnoreCase("linkurl"))
			{
				getOptionsTask(select,layout_child_other);
			}
		}

		button.setBackgroundColor(0);
		button.setTextColor(Color.BLACK);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP,  text_size);
		button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		button.setBackgroundResource(R.drawable.approve_list_edittext2);
		button.setPadding(TextUtils.Dp2Px(getActivity(), 5), 0,TextUtils.Dp2Px(getActivity(), 5), 0);
		
		button.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Opens the three-argument selectDialog on layout, so a new choice rebuilds the
				// sub-field and server-option layouts.
				selectDialog(button, select,layout);
			}
		});
		// The value column carries the group as well, alongside the row's tag.
		layoutright.setTag(select);
		layoutright.addView(button);
	}
	//createLinkInput
	private void  createLinkInput(SinopecApproveDetailEntry.UIInput uiInput,LinearLayout layout)
	{
		LinearLayout layout2 = new LinearLayout(mContext);//最里面的布局-标题与内容
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		layout2.setTag(uiInput);
		layout.addView(layout2);
		//分割线
		View horLine=new View(getActivity());
		horLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
		horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		layout.addView(horLine);

		LinearLayout layoutleft = new LinearLayout(getActivity());// 标题内布局
		LinearLayout.LayoutParams paramsleft = new LinearLayout.LayoutParams(
				ScreenUtils.Dp2Px(getActivity(), 120),
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutleft.setLayoutParams(paramsleft);
		layoutleft.setOrientation(LinearLayout.HORIZONTAL);
		layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutleft);

		TextView textView = new TextView(getActivity());
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.RIGHT);
		layoutleft.addView(textView);
		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
		// A title starting with an asterisk gets a red first character, as in the table cells.
		textView.setText(uiInput.title);
		if (textView.getText().toString().startsWith("*"))
		{
			SpannableStringBuilder builder = new SpannableStringBuilder(
					textView.getText().toString());
			// ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			builder.setSpan(redSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(builder);


		}
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,  text_size);
		textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0), ScreenUtils.Dp2Px(getActivity(), 13), ScreenUtils.Dp2Px(getActivity(), 10), ScreenUtils.Dp2Px(getActivity(), 13));

		LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout layoutright = new LinearLayout(getActivity());
		layoutright.setLayoutParams(paramsright);
		layoutright.setOrientation(LinearLayout.VERTICAL);
		layoutright.setGravity(Gravity.CENTER_VERTICAL);
		layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutright);// 标题内容

		final EditText editText=new EditText(getActivity());
		editText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		// 记录第一个创建的输入框
		if (edtbool)
		{
			editTextbool = editText;
			edtbool = false;

		}
		if (uiInput.readonly.equalsIgnoreCase("true"))
		{
			editText.setEnabled(false);
		}
		layoutright.setTag(uiInput);
		addInputEditView(editText, uiInput,false);
		layoutright.addView(editText);
	}
	//createLinkDate
	private void  createLinkDate(	SinopecApproveDetailEntry.UIDate uiDate,LinearLayout layout)
	{
		LinearLayout layout2 = new LinearLayout(mContext);//最里面的布局-标题与内容
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		layout2.setTag(uiDate);
		layout.addView(layout2);
		//分割线
		View horLine=new View(getActivity());
		horLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
		horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		layout.addView(horLine);

		LinearLayout layoutleft = new LinearLayout(getActivity());// 标题内布局
		LinearLayout.LayoutParams paramsleft = new LinearLayout.LayoutParams(
				ScreenUtils.Dp2Px(getActivity(), 120),
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutleft.setLayoutParams(paramsleft);
		layoutleft.setOrientation(LinearLayout.HORIZONTAL);
		layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutleft);

		TextView textView = new TextView(getActivity());
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.RIGHT);
		layoutleft.addView(textView);
		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
		textView.setText(uiDate.title);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,  text_size);
		textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0), ScreenUtils.Dp2Px(getActivity(), 13), ScreenUtils.Dp2Px(getActivity(), 10), ScreenUtils.Dp2Px(getActivity(), 13));

		LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout layoutright = new LinearLayout(getActivity());
		layoutright.setLayoutParams(paramsright);
		layoutright.setOrientation(LinearLayout.VERTICAL);
		layoutright.setGravity(Gravity.CENTER_VERTICAL);
		layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutright);// 标题内容

		final Button button = new Button(getActivity());
		LinearLayout.LayoutParams layoutParamsvalue =new  LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 40));
		button.setPadding(0, 0, 0, 0);
		button.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		button.setLayoutParams(layoutParamsvalue);
		button.setBackgroundResource(R.drawable.approve_list_edittext2);
		button.setTextColor(Color.BLACK);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP,  text_size);
		addDataView(button,uiDate);
		layoutright.setTag(uiDate);
		layoutright.addView(button);
	}
	//createLinkSearchGroup
	private void  createLinkSearchGroup(SinopecApproveDetailEntry.UISearchGroup uiSearchGroup,LinearLayout layout,String link_parent)
	{
		LinearLayout layout2 = new LinearLayout(mContext);//最里面的布局-标题与内容
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		layout2.setTag(uiSearchGroup);
		layout.addView(layout2);
		//分割线
		View horLine=new View(getActivity());
		horLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
		horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		layout.addView(horLine);
		LinearLayout layoutleft = new LinearLayout(getActivity());// 标题内布局
		LinearLayout.LayoutParams paramsleft = new LinearLayout.LayoutParams(
				ScreenUtils.Dp2Px(getActivity(), 120),
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutleft.setLayoutParams(paramsleft);
		layoutleft.setOrientation(LinearLayout.HORIZONTAL);
		layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutleft);

		TextView textView = new TextView(getActivity());
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.RIGHT);
		layoutleft.addView(textView);
		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
		textView.setText(uiSearchGroup.title);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,  text_size);
		textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0), ScreenUtils.Dp2Px(getActivity(), 13), ScreenUtils.Dp2Px(getActivity(), 10), ScreenUtils.Dp2Px(getActivity(), 13));

		LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout layoutright = new LinearLayout(getActivity());
		layoutright.setLayoutParams(paramsright);
		layoutright.setOrientation(LinearLayout.VERTICAL);
		layoutright.setGravity(Gravity.CENTER_VERTICAL);
		layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutright);// 标题内容
		layoutright.setTag(uiSearchGroup);
		RelativeLayout clientView =(RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.input_search_client_layout, null);
		createClient(clientView,uiSearchGroup,link_parent,layoutright);
		layoutright.addView(clientView);
	}
	/**
	 * On a pick, rebuilds child 2 of layout with the picked option's sub-fields, creating it when
	 * absent and clearing it when the option has none, then stores the value in model and tag.
	 * When other is a group, child 3 is created or cleared and refilled by getOptionsTask for the
	 * new value.
	 */
	public void selectDialog(final Button view,final SinopecApproveDetailEntry.UISelectGroup select, final  LinearLayout layout)
	{
		final String [] keys=new String[select.options.size()];
		final String [] optionsvalues=new String[select.options.size()];
		for (int j = 0; j < select.options.size(); j++) {
			keys[j]=select.options.get(j).name;
			optionsvalues[j]=select.options.get(j).value;
		}
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setItems(keys,new DialogInterface.OnClickListener()
		{

			// if select.options.select !=null,update select value
			@Override
			public void onClick(DialogInterface dialog,final int which)
			{

				if (select.options.get(which).select!=null&&select.options.get(which).select.size()>0){
								// When layout has fewer than three children, the new layout is
								// appended and becomes child 2 only if exactly two children were
								// there.
								if( layout.getChildAt(2)==null){
									LinearLayout layout_child =new  LinearLayout(mContext);
									layout_child.setOrientation(LinearLayout.VERTICAL);
									layout.addView(layout_child);
								}
					((LinearLayout)layout.getChildAt(2)).removeAllViews();
					for (int i = 0; i <select.options.get(which).select.size(); i++)
					{
						// The tag of child 2 ends up as the picked option's last sub-field.
						layout.getChildAt(2).setTag(select.options.get(which).select.get(i));// 添加布局的tag对象
						if (layout.getChildAt(2)!= null && layout.getChildAt(2) instanceof LinearLayout)
						{
							if (select.options.get(which).select.get(i) instanceof SinopecApproveDetailEntry.UISelectGroup)
							{
								SinopecApproveDetailEntry.UISelectGroup selectGroup=(SinopecApproveDetailEntry.UISelectGroup) select.options.get(which).select.get(i);
								selectGroup.tag=new ApproveViewTag(selectGroup.parent, selectGroup.submitflag, selectGroup.required, selectGroup.type, selectGroup.name, selectGroup.value, selectGroup.message, "", "select");
								addSelect_Link(	(SinopecApproveDetailEntry.UISelectGroup) select.options.get(which).select.get(i),
										(LinearLayout) layout.getChildAt(2),true);

							}else if (select.options.get(which).select.get(i) instanceof SinopecApproveDetailEntry.UIInput)
							{
								SinopecApproveDetailEntry.UIInput  uiInput=(SinopecApproveDetailEntry.UIInput) select.options.get(which).select.get(i);
								uiInput.tag=new ApproveViewTag(uiInput.parent, uiInput.submitflag, uiInput.required, uiInput.type, uiInput.name, uiInput.value, uiInput.message, uiInput.checked, "input");
								createLinkInput(uiInput,(LinearLayout) layout.getChildAt(2));
							}else if (select.options.get(which).select.get(i) instanceof SinopecApproveDetailEntry.UIDate)
							{
								SinopecApproveDetailEntry.UIDate uiDate=(SinopecApproveDetailEntry.UIDate)select.options.get(which).select.get(i);
								uiDate.tag=new ApproveViewTag(uiDate.parent, uiDate.submitflag, uiDate.required, uiDate.type, uiDate.name, uiDate.value, uiDate.message, "check", "date");
								createLinkDate(	uiDate,(LinearLayout) layout.getChildAt(2));

							}else if (select.options.get(which).select.get(i) instanceof SinopecApproveDetailEntry.UISearchGroup)
							{
								SinopecApproveDetailEntry.UISearchGroup uiSearchGroup=(SinopecApproveDetailEntry.UISearchGroup)select.options.get(which).select.get(i);
								uiSearchGroup.tag=new ApproveViewTag("", uiSearchGroup.submitflag, uiSearchGroup.required, uiSearchGroup.type, uiSearchGroup.name, uiSearchGroup.value, "", "", "searchgroup");
								// select.value still holds the earlier choice at this point, since
								// the new value is stored only after the sub-fields are built.
								createLinkSearchGroup(uiSearchGroup,(LinearLayout) layout.getChildAt(2),select.value);
							}

						}

					}

				}else{
								if(layout.getChildAt(2)!=null&&layout.getChildAt(2) instanceof LinearLayout){
										((LinearLayout)layout.getChildAt(2)).removeAllViews();
								}


				}
				// The button, model and tag take the picked value after the sub-fields have been
				// rebuilt.
				view.setText(keys[which]);
				select.tag.value = optionsvalues[which];
				select.value = optionsvalues[which];
				// getOptionsTask sends select.value, so it runs after the new value has been
				// stored.
				if(select.other!=null&&select.other instanceof  SinopecApproveDetailEntry.UISelectGroup){
					if(layout.getChildAt(3)==null){
						LinearLayout layout_child =new  LinearLayout(mContext);
						layout_child.setOrientation(LinearLayout.VERTICAL);
						layout.addView(layout_child);
					}
					((LinearLayout)layout.getChildAt(3)).removeAllViews();
					getOptionsTask(select,(LinearLayout)layout.getChildAt(3));

				}

			}
		}).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}//select dialog

    /**
     * Opens a custom dialog with hour and minute pickers preset from the current value, which must
     * contain a colon. minute offers every minute and halfminute only 00 and 30, starting at 00.
     * OK writes hour:minute into the model, the tag and the button; cancel only closes the dialog.
     */
    private void createTime(final SinopecApproveDetailEntry.UIDate uiDate, final Button button) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.time_dialog, null);
        TextView time_tv = (TextView) layout.findViewById(R.id.time_tv);
        time_tv.setText(uiDate.value);
        dialog_time = new AlertDialog.Builder(mContext).create();
        dialog_time.setView(layout, 0, 0, 0, 0);
        dialog_time.show();
        dialog_time.getWindow().setLayout(TextUtils.Dp2Px(mContext, 350), TextUtils.Dp2Px(mContext, 300));
        minute_pv = (PickerView) layout.findViewById(R.id.minute_pv);
        hours_pv = (PickerView) layout.findViewById(R.id.second_pv);

        List<String> minute_list = new ArrayList<String>();
        List<String> hours_list = new ArrayList<String>();

        // Hour labels are zero-padded; the loop runs while i is below 25.
        for (int i = 0; i < 25; i++) {
            hours_list.add(i < 10 ? "0" + i : "" + i);
        }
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
                // Both picked labels are already zero-padded, so the stored value looks like
                // 08:05.
                String timeString = new StringBuilder(String.valueOf(hours_pv.getSelectData())).append(":")
                        .append(minute_pv.getSelectData()).toString();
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
     * Builds a titled select row for server-supplied options into layout_child_other and shows the
     * checked option, storing its value. The button opens the three-argument selectDialog on
     * layout_child_other, so that container's children 2 and 3 serve as the sub-field and link
     * layouts.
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
     * Fetches options for uiGroup's other group in the background, sending the group's current
     * value as key1 and its name as key2. A non-empty reply is decrypted and parsed, the child
     * group's options are replaced and its row is built; an empty reply shows a failure toast.
     */
    private void getOptionsTask(final SinopecApproveDetailEntry.UISelectGroup uiGroup, final LinearLayout layout_child_other) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (overlayProgress != null) {
                    overlayProgress.dismissAllowingStateLoss();
                }
                if (!result.equalsIgnoreCase("")) {
                    String decryption = AESUtils.encryptionType(result.toString(), linkEType, false);
                    List<SinopecApproveDetailEntry.UIOption> options = DataParseJsonUtil.getLinkOptions(decryption);
                    SinopecApproveDetailEntry.UISelectGroup uichild_Group = (SinopecApproveDetailEntry.UISelectGroup) uiGroup.other;
                    uichild_Group.options.clear();
                    uichild_Group.options = options;
                    createSelectGroup_LinkUrl(uichild_Group, layout_child_other);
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
                    obj.put("value", uiGroup.value);
                    JSONObject obj1 = new JSONObject();
                    obj1.put("key", "key2");
                    obj1.put("value", uiGroup.name);

                    array.put(obj);
                    array.put(obj1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return DataCollectionUtils.getLinkOptions(array.toString(), linkEType, linkUrlPageID);

            }

            @Override
            protected void onPreExecute() {
                overlayProgress = AlertUtils.showDialog(getActivity(), getString(R.string.info_loading), null);
            }
        }.execute();
    }

    /**
     * Loads the answer for a search group's current value and rebuilds its sub-field layout.
     * Values returned in other are matched to sub-fields by id, ignoring case, and fill inputs or
     * replace select options before those sub-fields are rebuilt. Returned controls are new
     * fields, registered through mustAddData so they join the submit and required checks, then
     * built. A result of 0 shows the server message instead.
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
                        // A reply that is not JSON leaves objectMessage null; the exception that
                        // follows is caught below and nothing is rebuilt.
                        if (objectMessage.opt("result") != null && objectMessage.optString("result").equals("0")) {//{"result":"0","message":""}  result  0 1 message  错误信息
                            if (objectMessage.opt("message") != null && !objectMessage.opt("message").equals("")) {
                                Toast.makeText(mContext, objectMessage.opt("message").toString(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "获取选项信息失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Here the reply carries data rather than an error; it is parsed into
                            // returned values and extra controls.
                            SearchSelectData searchSelectData = DataParseJsonUtil.getSearchSelectOther_Data(decryption);

                            Object object;
                            if (searchSelectData.other != null && searchSelectData.other.size() > 0) {
                                layout_child_other.removeAllViews();
                                //根据search以及本身的控件数据，returnjson,结合处理数据
                                for (int j = 0; j < uiSearchGroup.other.size(); j++) { //searchgroup 中的子信息
                                    object = uiSearchGroup.other.get(j);
                                    if (object instanceof SinopecApproveDetailEntry.UIInput) {
                                        SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) object;

                                        for (int i = 0; i < searchSelectData.other.size(); i++) {
                                            SearchSelectOther other = searchSelectData.other.get(i);
                                            // Sub-fields without an id keep their own values; the
                                            // matched value goes into both the model and its tag.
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

                            // The layout is cleared here only when the other step above did not
                            // already clear and refill it.
                            if (searchSelectData.controls != null && searchSelectData.controls.size() > 0) {
                                if (searchSelectData.other == null || searchSelectData.other.size() == 0)
                                    layout_child_other.removeAllViews();

                                for (int i = 0; i < searchSelectData.controls.size(); i++) {
                                    object = searchSelectData.controls.get(i);
                                    // Registered before being built so that the new fields take
                                    // part in submitDatas and requiredDatas.
                                    mustAddData(object);
                                    if (object instanceof SinopecApproveDetailEntry.UIInput) {
                                        SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) object;
                                        createLinkInput(uiInput, layout_child_other);
                                    } else if (object instanceof SinopecApproveDetailEntry.UISelectGroup) {
                                        SinopecApproveDetailEntry.UISelectGroup uichild_Group = (SinopecApproveDetailEntry.UISelectGroup) object;
                                        createSelectGroup_LinkUrl(uichild_Group, layout_child_other);
                                    } else if (object instanceof SinopecApproveDetailEntry.UISearchGroup) {
                                        SinopecApproveDetailEntry.UISearchGroup uiSearchGroupChild = (SinopecApproveDetailEntry.UISearchGroup) object;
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
                return DataCollectionUtils.getLinkOptions(array.toString(), linkEType, linkUrlPageID);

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
        if (listRefreshReceiver != null) getActivity().unregisterReceiver(listRefreshReceiver);
        if (myBroadcastReceiver != null) getActivity().unregisterReceiver(myBroadcastReceiver);
        if (finishReceiver != null) getActivity().unregisterReceiver(finishReceiver);
    }

    /**
     * Binds a dictation field. Tapping the microphone makes this field the dictation target,
     * clears it and the earlier partial results, applies the settings, and then shows the
     * recognizer dialog or listens directly, depending on a stored preference.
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
                mResultText = editText;
                ret = 0;
                FlowerCollector.onEvent(getActivity(), "iat_recognize");
                mResultText.setText(null);
                mIatResults.clear();
                setParam();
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
	 * Resets and applies recognizer settings from the preferences: JSON results, English or
	 * Mandarin with the chosen accent, the silence timeouts and punctuation. The audio is also
	 * saved as a wav file under external storage.
	 */
	public void setParam() {
        // 清空参数
       mIat.setParameter(SpeechConstant.PARAMS, null);

        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
       // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

      // Any value other than en_us selects Chinese and is passed on as the accent.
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
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory()+"/msc/iat.wav");
    }

    /**
     * Parses a result batch and stores it under its sn, so a batch with a repeated sn replaces the
     * earlier text. The target field is then rewritten with all batches joined in arrival order,
     * and the cursor moves to the end.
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

	/**
	 * 判断控件属性
	 */
	private void mustAddData(Object object) {
		if (object instanceof SinopecApproveDetailEntry.UIInput) {
			final SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) object;
			uiInput.tag = new ApproveViewTag(uiInput.parent,
					uiInput.submitflag, uiInput.required, uiInput.type,
					uiInput.name, uiInput.value, uiInput.message,
					uiInput.checked, "input", uiInput.regex,
					uiInput.regexmessage, uiInput.readonly);
			if (uiInput.type.equals("file")) {
				// file inputs are not collected here
			} else if("hidden".equalsIgnoreCase(uiInput.type)){//隐藏数据
				// A later hidden input with the same name replaces the earlier value.
				submithiddenmap.put(uiInput.name, uiInput.value);
				
			}else {
				if (!TextUtils.isEmpty(uiInput.value)
						|| TextUtils.isEmpty(uiInput.value)) {
					Map<String, ApproveViewTag> list = null;
					// submitflag may be empty; such fields are still filed in submitDatas under
					// that key but are left out of requiredDatas.
					if (submitDatas.get(uiInput.submitflag) == null) {
						list = new HashMap<String, ApproveViewTag>();
					} else {
						list = submitDatas.get(uiInput.submitflag);
					}
					if (!list.containsKey(uiInput.name)) {
						list.put(uiInput.name, uiInput.tag);
					}
					submitDatas.put(uiInput.submitflag, list);
				}
				// Only fields with a non-empty submitflag take part in the required set, and the
				// first field of a group is stored only when it is required. A later required
				// field of the same group runs the sweep below, which keeps only fields whose
				// required_tag is "true".
				if(!TextUtils.isEmpty(uiInput.submitflag)){
					if ( requiredDatas.get(uiInput.submitflag) == null) {
						Map<String, ApproveViewTag> list = new HashMap<String, ApproveViewTag>();
						if ("true".equalsIgnoreCase(uiInput.required))
							list.put(uiInput.name, uiInput.tag);
						 requiredDatas.put(uiInput.submitflag, list);
					} else {
						Map<String, ApproveViewTag> list =  requiredDatas.get(uiInput.submitflag);
						if ("true".equalsIgnoreCase(uiInput.required)) {
							if (!list.containsKey(uiInput.name)) {
								list.put(uiInput.name, uiInput.tag);
							}

							Iterator itor = list.keySet().iterator();
							while (itor.hasNext()) {
								String key = (String) itor.next();
								String msg = ( list.get(key)).required_tag;
								if (!"true".equalsIgnoreCase(msg))
									 itor.remove();
							}
						}
					}
				}
			}
		} else if (object instanceof SinopecApproveDetailEntry.UIDate) {
			final SinopecApproveDetailEntry.UIDate uidDate = (SinopecApproveDetailEntry.UIDate) object;
			uidDate.tag = new ApproveViewTag("", uidDate.submitflag,
					uidDate.required, uidDate.type, uidDate.name, uidDate.value,
					uidDate.message, "", "date");
			if (!TextUtils.isEmpty(uidDate.value)
					|| TextUtils.isEmpty(uidDate.value)) {
				Map<String, ApproveViewTag> list = null;
				if (submitDatas.get(uidDate.submitflag) == null) {
					list = new HashMap<String, ApproveViewTag>();

				} else {
					list = submitDatas.get(uidDate.submitflag);
				}
				if (!list.containsKey(uidDate.name)) {
					list.put(uidDate.name, uidDate.tag);
				}
				submitDatas.put(uidDate.submitflag, list);
			}
			if(!TextUtils.isEmpty(uidDate.submitflag)){
				if ( requiredDatas.get(uidDate.submitflag) == null) {
					Map<String, ApproveViewTag> list = new HashMap<String, ApproveViewTag>();
					if ("true".equalsIgnoreCase(uidDate.required))
						list.put(uidDate.name, uidDate.tag);
					 requiredDatas.put(uidDate.submitflag, list);
				} else {
					Map<String, ApproveViewTag> list =  requiredDatas.get(uidDate.submitflag);
					if ("true".equalsIgnoreCase(uidDate.required)) {
						if (!list.containsKey(uidDate.name)) {
							list.put(uidDate.name, uidDate.tag);
						}
						Iterator itor = list.keySet().iterator();
						while (itor.hasNext()) {
							String key = (String) itor.next();
							String msg = ( list.get(key)).required_tag;
							if (!"true".equalsIgnoreCase(msg))
								 itor.remove();
						}
					}
				}
			}
		} else if (object instanceof SinopecApproveDetailEntry.UISearchGroup) {
			final SinopecApproveDetailEntry.UISearchGroup uiSearchGroup = (SinopecApproveDetailEntry.UISearchGroup) object;
			uiSearchGroup.tag = new ApproveViewTag("", uiSearchGroup.submitflag,
					uiSearchGroup.required, uiSearchGroup.type,
					uiSearchGroup.name, uiSearchGroup.value,
					uiSearchGroup.message, "", "searchGroup");
			// Each input sub-field with a name is registered like a top-level input; other kinds
			// of sub-field are not registered here.
			if (uiSearchGroup.other != null && uiSearchGroup.other.size() > 0) {
				for (int m = 0; m < uiSearchGroup.other.size(); m++) {
					Object object2 = uiSearchGroup.other.get(m);
					if (object2 instanceof SinopecApproveDetailEntry.UIInput) {
						final SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) object2;
						if (uiInput.name != null) {
							uiInput.tag = new ApproveViewTag(uiInput.parent,
									uiInput.submitflag, uiInput.required,
									uiInput.type, uiInput.name, uiInput.value,
									uiInput.message, uiInput.checked, "input");
							if (uiInput.type.equals("file")) {
								// file inputs are not collected here
							} else {
								if (!TextUtils.isEmpty(uiInput.value)
										|| TextUtils.isEmpty(uiInput.value)) {
									Map<String, ApproveViewTag> list = null;
									if (submitDatas.get(uiInput.submitflag) == null) {
										list = new HashMap<String, ApproveViewTag>();
									} else {
										list = submitDatas
												.get(uiInput.submitflag);
									}
									if (!list.containsKey(uiInput.name)) {
										list.put(uiInput.name, uiInput.tag);
									}
									submitDatas.put(uiInput.submitflag, list);
								}
								if(!TextUtils.isEmpty(uiInput.submitflag)){
									if ( requiredDatas
											.get(uiInput.submitflag) == null) {
										Map<String, ApproveViewTag> list = new HashMap<String, ApproveViewTag>();
										if ("true".equalsIgnoreCase(uiInput.required))
											list.put(uiInput.name, uiInput.tag);
										 requiredDatas.put(
												uiInput.submitflag, list);
									} else {
										Map<String, ApproveViewTag> list = requiredDatas
												.get(uiInput.submitflag);
										if ("true"
												.equalsIgnoreCase(uiInput.required)) {
											if (!list.containsKey(uiInput.name)) {
												list.put(uiInput.name,
														uiInput.tag);
											}
											Iterator itor = list.keySet()
													.iterator();
											while (itor.hasNext()) {
												String key = (String) itor
														.next();
												String msg = (list.get(key)).required_tag;
												if (!"true"
														.equalsIgnoreCase(msg))
													itor.remove();
											}
										}
									}
								}
							}
						}
					}

				}
			}
			if (!TextUtils.isEmpty(uiSearchGroup.value)
					|| TextUtils.isEmpty(uiSearchGroup.value)) {
				Map<String, ApproveViewTag> list = null;
				if (submitDatas.get(uiSearchGroup.submitflag) == null) {
					list = new HashMap<String, ApproveViewTag>();

				} else {
					list = submitDatas.get(uiSearchGroup.submitflag);
				}
				if (!list.containsKey(uiSearchGroup.name)) {
					list.put(uiSearchGroup.name, uiSearchGroup.tag);
				}
				submitDatas.put(uiSearchGroup.submitflag, list);
			}
			if(!TextUtils.isEmpty(uiSearchGroup.submitflag)){
				if ( requiredDatas.get(uiSearchGroup.submitflag) == null) {
					Map<String, ApproveViewTag> list = new HashMap<String, ApproveViewTag>();
					if ("true".equalsIgnoreCase(uiSearchGroup.required))
						list.put(uiSearchGroup.name, uiSearchGroup.tag);
					 requiredDatas.put(uiSearchGroup.submitflag, list);
				} else {
					Map<String, ApproveViewTag> list =  requiredDatas.get(uiSearchGroup.submitflag);
					if ("true".equalsIgnoreCase(uiSearchGroup.required)) {
						if (!list.containsKey(uiSearchGroup.name)) {
							list.put(uiSearchGroup.name, uiSearchGroup.tag);
						}
						Iterator itor = list.keySet().iterator();
						while (itor.hasNext()) {
							String key = (String) itor.next();
							String msg = ( list.get(key)).required_tag;
							if (!"true".equalsIgnoreCase(msg))
								 itor.remove();
						}
					}
				}
			}
		} else if (object instanceof SinopecApproveDetailEntry.UISelectGroup) {
			final SinopecApproveDetailEntry.UISelectGroup uiGroup = (SinopecApproveDetailEntry.UISelectGroup) object;
			uiGroup.tag = new ApproveViewTag("", uiGroup.submitflag, uiGroup.required,
					uiGroup.type, uiGroup.name, uiGroup.value, uiGroup.message,
					"", "selectGroup");
			// Read-only select groups get a tag but are neither submitted nor required.
			if ("false".equalsIgnoreCase(uiGroup.readonly)
					|| "".equalsIgnoreCase(uiGroup.readonly)) {
				if (uiGroup.other != null) {
					if (uiGroup.other instanceof SinopecApproveDetailEntry.UIInput) {
						final SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) uiGroup.other;
						if (uiInput.name != null) {
							uiInput.tag = new ApproveViewTag(uiInput.parent,
									uiInput.submitflag, uiInput.required,
									uiInput.type, uiInput.name, uiInput.value,
									uiInput.message, uiInput.checked, "input");
							// This return leaves mustAddData, so the outer select group is not
							// registered either.
							if (uiInput.type.equals("file")) {
								return;
							}
							if (!TextUtils.isEmpty(uiInput.value)
									|| TextUtils.isEmpty(uiInput.value)) {
								Map<String, ApproveViewTag> list = null;
								if (submitDatas.get(uiInput.submitflag) == null) {
									list = new HashMap<String, ApproveViewTag>();
								} else {
									list = submitDatas.get(uiInput.submitflag);
								}
								if (!list.containsKey(uiInput.name)) {
									list.put(uiInput.name, uiInput.tag);
								}
								submitDatas.put(uiInput.submitflag, list);
							}
							if(!TextUtils.isEmpty(uiInput.submitflag)){
								if ( requiredDatas.get(uiInput.submitflag) == null) {
									Map<String, ApproveViewTag> list = new HashMap<String, ApproveViewTag>();
									if ("true".equalsIgnoreCase(uiInput.required))
										list.put(uiInput.name, uiInput.tag);
									 requiredDatas.put(uiInput.submitflag,
											list);
								} else {
									Map<String, ApproveViewTag> list =  requiredDatas
											.get(uiInput.submitflag);
									if ("true".equalsIgnoreCase(uiInput.required)) {
										if (!list.containsKey(uiInput.name)) {
											list.put(uiInput.name, uiInput.tag);
										}
										Iterator itor = list.keySet()
												.iterator();
										while (itor.hasNext()) {
											String key = (String) itor.next();
											String msg = (list.get(key)).required_tag;
											if (!"true".equalsIgnoreCase(msg))
												itor.remove();
										}
									}
								}
							}
						}
					} else if (uiGroup.other instanceof SinopecApproveDetailEntry.UISelectGroup) {
						final SinopecApproveDetailEntry.UISelectGroup uiGroup2 = (SinopecApproveDetailEntry.UISelectGroup) uiGroup.other;
						if (uiGroup2.name != null) {
							uiGroup2.tag = new ApproveViewTag(uiGroup2.parent,
									uiGroup2.submitflag, uiGroup2.required,
									uiGroup2.type, uiGroup2.name,
									uiGroup2.value, uiGroup2.message, "",
									"selectgroup");
							if (uiGroup2.type.equals("file")) {
								return;
							}
							if (!TextUtils.isEmpty(uiGroup2.value)
									|| TextUtils.isEmpty(uiGroup2.value)) {
								Map<String, ApproveViewTag> list = null;
								if (submitDatas.get(uiGroup2.submitflag) == null) {
									list = new HashMap<String, ApproveViewTag>();
								} else {
									list = submitDatas
											.get(uiGroup2.submitflag);
								}
								if (!list.containsKey(uiGroup2.name)) {
									list.put(uiGroup2.name, uiGroup2.tag);
								}
								submitDatas.put(uiGroup2.submitflag, list);
							}
							if(!TextUtils.isEmpty(uiGroup2.submitflag)){
								if ( requiredDatas.get(uiGroup2.submitflag) == null) {
									Map<String, ApproveViewTag> list = new HashMap<String, ApproveViewTag>();
									if ("true".equalsIgnoreCase(uiGroup2.required))
										list.put(uiGroup2.name, uiGroup2.tag);
									 requiredDatas.put(uiGroup2.submitflag,
											list);
								} else {
									Map<String, ApproveViewTag> list =  requiredDatas
											.get(uiGroup2.submitflag);
									if ("true".equalsIgnoreCase(uiGroup2.required)) {
										if (!list.containsKey(uiGroup2.name)) {
											list.put(uiGroup2.name,
													uiGroup2.tag);
										}
										Iterator itor = list.keySet()
												.iterator();
										while (itor.hasNext()) {
											String key = (String) itor.next();
											String msg = (list.get(key)).required_tag;
											if (!"true".equalsIgnoreCase(msg))
												itor.remove();
										}
									}
								}
							}
						}
					}
				}
				if (!TextUtils.isEmpty(uiGroup.value)
						|| TextUtils.isEmpty(uiGroup.value)) {
					Map<String, ApproveViewTag> list = null;
					if (submitDatas.get(uiGroup.submitflag) == null) {
						list = new HashMap<String, ApproveViewTag>();
					} else {
						list = submitDatas.get(uiGroup.submitflag);
					}
					if (!list.containsKey(uiGroup.name)) {
						list.put(uiGroup.name, uiGroup.tag);
					}
					submitDatas.put(uiGroup.submitflag, list);
				}
				if(!TextUtils.isEmpty(uiGroup.submitflag)){
					if ( requiredDatas.get(uiGroup.submitflag) == null) {
						Map<String, ApproveViewTag> list = new HashMap<String, ApproveViewTag>();
						if ("true".equalsIgnoreCase(uiGroup.required))
							list.put(uiGroup.name, uiGroup.tag);
						 requiredDatas.put(uiGroup.submitflag, list);
					} else {
						Map<String, ApproveViewTag> list =  requiredDatas.get(uiGroup.submitflag);
						if ("true".equalsIgnoreCase(uiGroup.required)) {
							if (!list.containsKey(uiGroup.name)) {
								list.put(uiGroup.name, uiGroup.tag);
							}
							Iterator itor = list.keySet().iterator();
							while (itor.hasNext()) {
								String key = (String) itor.next();
								String msg = ( list.get(key)).required_tag;
								if (!"true".equalsIgnoreCase(msg))
									 itor.remove();
							}
						}
					}
				}
			}
		} else if (object instanceof SinopecApproveDetailEntry.UIEmulate) {
			final SinopecApproveDetailEntry.UIEmulate uiEmulate = (SinopecApproveDetailEntry.UIEmulate) object;
			// Only editable ratings get a tag and take part in submit; addUIEmulate disables the
			// others.
			if ("false".equalsIgnoreCase(uiEmulate.readonly)) {
				uiEmulate.tag = new ApproveViewTag(uiEmulate.parent,
						uiEmulate.submitflag, uiEmulate.required,
						uiEmulate.type, uiEmulate.name, uiEmulate.value,
						uiEmulate.message, uiEmulate.checked, "emulate",
						uiEmulate.minshow, uiEmulate.text);
				if (uiEmulate.type.equals("file")) {
					// file inputs are not collected here
				} else {
					if (!TextUtils.isEmpty(uiEmulate.value)
							|| TextUtils.isEmpty(uiEmulate.value)) {
						Map<String, ApproveViewTag> list = null;
						if (submitDatas.get(uiEmulate.submitflag) == null) {
							list = new HashMap<String, ApproveViewTag>();
						} else {
							list = submitDatas.get(uiEmulate.submitflag);
						}
						if (!list.containsKey(uiEmulate.name)) {
							list.put(uiEmulate.name, uiEmulate.tag);
						}
						submitDatas.put(uiEmulate.submitflag, list);
					}
					if(!TextUtils.isEmpty(uiEmulate.submitflag)){
						if ( requiredDatas.get(uiEmulate.submitflag) == null) {
							Map<String, ApproveViewTag> list = new HashMap<String, ApproveViewTag>();
							if ("true".equalsIgnoreCase(uiEmulate.required))
								list.put(uiEmulate.name, uiEmulate.tag);
							 requiredDatas.put(uiEmulate.submitflag, list);
						} else {
							Map<String, ApproveViewTag> list =  requiredDatas.get(uiEmulate.submitflag);
							if ("true".equalsIgnoreCase(uiEmulate.required)) {
								if (!list.containsKey(uiEmulate.name)) {
									list.put(uiEmulate.name, uiEmulate.tag);
								}
								Iterator itor = list.keySet().iterator();
								while (itor.hasNext()) {
									String key = (String) itor.next();
									String msg = ( list.get(key)).required_tag;
									if (!"true".equalsIgnoreCase(msg))
										 itor.remove();
								}
							}
						}
					}
				}
			}
		} else if (object instanceof SinopecApproveDetailEntry.UISelect) {
			final SinopecApproveDetailEntry.UISelect uidSelect = (SinopecApproveDetailEntry.UISelect) object;
			uidSelect.tag = new ApproveViewTag("", uidSelect.submitflag,
					uidSelect.required, uidSelect.type, uidSelect.name,
					uidSelect.value, uidSelect.message, "", "select");
			if (!TextUtils.isEmpty(uidSelect.value)
					|| TextUtils.isEmpty(uidSelect.value)) {
				Map<String, ApproveViewTag> list = null;
				if (submitDatas.get(uidSelect.submitflag) == null) {
					list = new HashMap<String, ApproveViewTag>();

				} else {
					list = submitDatas.get(uidSelect.submitflag);
				}
				if (!list.containsKey(uidSelect.name)) {
					list.put(uidSelect.name, uidSelect.tag);
				}
				submitDatas.put(uidSelect.submitflag, list);
			}
			if(!TextUtils.isEmpty(uidSelect.submitflag)){
				if ( requiredDatas.get(uidSelect.submitflag) == null) {
					Map<String, ApproveViewTag> list = new HashMap<String, ApproveViewTag>();
					if ("true".equalsIgnoreCase(uidSelect.required))
						list.put(uidSelect.name, uidSelect.tag);
					 requiredDatas.put(uidSelect.submitflag, list);
				} else {
					Map<String, ApproveViewTag> list =  requiredDatas.get(uidSelect.submitflag);
					if ("true".equalsIgnoreCase(uidSelect.required)) {
						if (!list.containsKey(uidSelect.name)) {
							list.put(uidSelect.name, uidSelect.tag);
						}
						Iterator itor = list.keySet().iterator();
						while (itor.hasNext()) {
							String key = (String) itor.next();
							String msg = ( list.get(key)).required_tag;
							if (!"true".equalsIgnoreCase(msg))
								 itor.remove();
						}
					}
				}
			}
		} else if(object instanceof SinopecApproveDetailEntry.UIImageList){
			SinopecApproveDetailEntry.UIImageList imageList = (SinopecApproveDetailEntry.UIImageList) object;
			// Only an editable image list is registered; a view-only list adds nothing to the
			// submit.
			if("unrealistic".equalsIgnoreCase(imageList.type)){
				imageList.tag = new ApproveViewTag("", imageList.submitflag,
						imageList.required, imageList.type, imageList.name,
						imageList.value, imageList.message, "", "imagelist");
				if (!TextUtils.isEmpty(imageList.value)
						|| TextUtils.isEmpty(imageList.value)) {
					Map<String, ApproveViewTag> list = null;
					if (submitDatas.get(imageList.submitflag) == null) {
						list = new HashMap<String, ApproveViewTag>();
					} else {
						list = submitDatas.get(imageList.submitflag);
					}
					if (!list.containsKey(imageList.name)) {
						list.put(imageList.name, imageList.tag);
					}
					submitDatas.put(imageList.submitflag, list);
				}
				if(!TextUtils.isEmpty(imageList.submitflag)){
					if (ApproveFragment.this.requiredDatas.get(imageList.submitflag) == null) {
						Map<String, ApproveViewTag> list = new HashMap<String, ApproveViewTag>();
						if ("true".equalsIgnoreCase(imageList.required))
							list.put(imageList.name, imageList.tag);
						ApproveFragment.this.requiredDatas.put(imageList.submitflag, list);
					} else {
						Map<String, ApproveViewTag> list =  ApproveFragment.this.requiredDatas.get(imageList.submitflag);
						if ("true".equalsIgnoreCase(imageList.required)) {
							if (!list.containsKey(imageList.name)) {
								list.put(imageList.name, imageList.tag);
							}
							Iterator itor = list.keySet().iterator();
							while (itor.hasNext()) {
								String key = (String) itor.next();
								String msg = ( list.get(key)).required_tag;
								if (!"true".equalsIgnoreCase(msg))
									 itor.remove();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Loads the detail entry off the main thread: from the tab when mark is empty and the tab
	 * holds tables, otherwise from the file cache under the shared lock. It sets detailEntry
	 * itself and returns it. onPostExecute hides the loading panel and, 200ms later, registers the
	 * tags and renders as the network path does.
	 */
	private class ApproveDetailTask extends
			AsyncTask<ApproveTab, Void, SinopecApproveDetailEntry> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {// 异步任务被取消
			super.onCancelled();
			ll_dialog.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(final SinopecApproveDetailEntry result) {
			super.onPostExecute(result);
			ll_dialog.setVisibility(View.GONE);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					addRequiredList();
					if (result != null) {// 获取审批详情结果
						if (result.form != null) {
							// Reads detailEntry, the same object that result refers to.
							if (!TextUtils.isEmpty(detailEntry.form.showButton)) {
								tv_right.setText(detailEntry.form.showButton);
							}
							if (!TextUtils.isEmpty(detailEntry.form.title)) {
								tv_title.setText(detailEntry.form.title);
							}
							if (getActivity() != null) {
								createWidget();
							}

							if (result.form.isEdit != null
									&& "true".equalsIgnoreCase(result.form.isEdit)) {
								tv_right.setVisibility(View.VISIBLE);
							} else {
								tv_right.setVisibility(View.GONE);
							}
						} else {
							ToastUtil.showLong(mContext, "请在PC端处理");
							backPrecious();
						}

					}
				}
			}, 200);
		}

		@Override
		protected SinopecApproveDetailEntry doInBackground(ApproveTab... params) {
			// When mark is empty and the tab has no tables, detailEntry keeps whatever it held
			// before.
			if (mark.equals("")) {
				if (tab != null && tab.detailEntry != null
						&& tab.detailEntry.form.sinopecTables.size() > 0) {// 使用页签中已有的详情
					detailEntry = tab.detailEntry;
				}
			} else {
				synchronized (Constants.lock) {// 多线程
					detailEntry = FileCache
							.getSerializableCacheFile(getActivity());
				}
			}
			return detailEntry;
		}
	}

	/**
	 * Holds references to the parts of the horizontal-scroll table layout.
	 */
	public class Holder {
		/** 水平滚动大控件 */
		public HorizontalScrollView hsv;
		/** 水平滚动布局 */
		public LinearLayout ll_scroll;
		/** 水平滚动左边布局 */
		public LinearLayout ll_scrll_left;
		/** 头布局 */
		public LinearLayout ll_parent;
		/** 头 右面布局 */
		public LinearLayout ll_right;
		/** header 左面布局 */
		public LinearLayout ll_left;
		/** 占位置的空间 */
		public View vv_height;
		/** 可以滚动的当前item布局 */
		public LinearLayout ll_content;
	}

}
