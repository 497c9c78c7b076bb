package cn.galnevan.mobile.crm.approve;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.clientmanager.CommonTab;
import cn.galnevan.mobile.crm.clientmanager.FixGridLayout;
import cn.galnevan.mobile.crm.clientmanager.PickerView;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.ApproveTab;
import cn.galnevan.mobile.crm.common.model.ApproveViewTag;
import cn.galnevan.mobile.crm.common.model.SelectedImage;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.common.model.SinopecMenuPage;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.utils.AESUtils;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;
import cn.lanvanix.deeper.moblie.pic.view.ImageGridAdapter;
import cn.lanvanix.deeper.moblie.pic.view.MyGridView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import zb.s20151026132644538.R;

public class ApproveFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, NetworkCallback {

    /**
     * 提交成功后通知列表刷新并关闭本页
     */
    public class FinishSelfReceiver extends BroadcastReceiver {
        public static final String TAG = "FinishSelfBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(TAG)) {
                // The list is told to refresh with the same tab, tabID and menu entry, and only
                // then does this page close.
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
        public static final String TAG = "SearchSelectOtherData";

        @Override
        public void onReceive(Context context, Intent intent) {
            // A refresh happens only after some search group and its layout have been set as
            // current in the static fields.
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
        public static final String TAG = "BtnOnclickBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(TAG)) {
                CommonTab commonTab = (CommonTab) intent.getSerializableExtra("currentTab");
                // Only the fragment whose tab id matches the broadcast tab takes back the shared
                // button, so other tabs keep their own handler.
                if (commonTab.tabid.equals(tab.tabid)) {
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

    /**
     * These are static, so one value is shared by every instance and outlives this fragment.
     */
    public static TextView currenTextViewAddress;
    public static TextView currenTextViewClient;
    public static SinopecApproveDetailEntry.UIInput currentUIInput;
    public static SinopecApproveDetailEntry.UISearchGroup currentUISearchGroup;
    public static LinearLayout currentUISearchGroupLayout = null;

    TextView tv_title;
    FixGridLayout fixGridLayout;
    private DialogFragment overlayProgress;
    private DialogFragment overlayProgress1;// 进度条（隐藏蒙版）
    private LinearLayout ll_content;
    LinearLayout ll_dialog;
    private int state;
    private RelativeLayout no_data_layout;
    private TextView tv_no_data;
    PickerView hours_pv;
    PickerView minute_pv;
    Button bt_left;
    private TextView tv_right;
    CommonTab tab;// 页签
    private static final int PHOTO = 104;// 拍照
    private static final int PHOTOSELECT = 105;// 图片选择
    private ImageView iv_add;
    private SinopecMenuModule menuModule;
    private String detailPageID = "";
    private String submitPageID = "";
    private String linkUrlPageID = "";
    private String detailEType = "";
    private String submitEType = "";
    private String linkEType = "";
    private String filePageID = "";
    private String filePath;
    private String IMAGE_FILE_NAME;
    private String title;
    private String titleStr;
    private String detailId = "";
    private String departPath;
    private String finalSummit;
    private String formPath;
    private String htmlPath;
    private String listPath;
    private String userPath;
    Map<String, String> submithiddenmap = new ArrayMap<String, String>();
    public Map<String, Map<String, ApproveViewTag>> requiredDatas = new HashMap<String, Map<String, ApproveViewTag>>();
    public Map<String, Map<String, ApproveViewTag>> submitDatas = new HashMap<String, Map<String, ApproveViewTag>>();
    private SinopecApproveDetailEntry detailEntry;
    public List<SinopecApproveDetailEntry.UIDate> uiDateList = new ArrayList<SinopecApproveDetailEntry.UIDate>();
    public List<Button> uiDateButtonList = new ArrayList<Button>();
    private boolean isEdit = false;
    private String submitstrString = "";// 提交的打分的信息
    private String separator = ";#";// 分隔符
    private int text_size = 15;// 字体大小
    private String before_fragment = "";// 来源页面
    private boolean isDemandPerDay = false;// 今日需办
    private String step = "0";
    private String parentID = "";
    private String ID = "";
    private String tabID = "";
    private String pID = "";
    private String mark = "";
    private Context mContext;
    private String attachementPageId;
    private String attachementEType;
    public EditText editTextbool;
    public boolean edtbool = true;
    public Map<Integer, LinearLayout> maplinear = new HashMap<Integer, LinearLayout>();
    public Map<String, SinopecApproveDetailEntry.UISelect> mapselect = new HashMap<String, SinopecApproveDetailEntry.UISelect>();
    public Map<String, LinearLayout> childMap = new HashMap<String, LinearLayout>();
    public Map<String, SinopecApproveDetailEntry.UIUser> userMap = new HashMap<String, SinopecApproveDetailEntry.UIUser>();
    public List<String> prentidList = new ArrayList<String>();
    private ImageGridAdapter adapter;
    private MyGridView gridView;
    private SelectedImage iconAdd;
    private SinopecApproveDetailEntry.UIImageList uiImageList;
    /**
     * Single calls are synchronized; iterating still needs a manual lock on the list.
     */
    private List<SelectedImage> imageList = Collections.synchronizedList(new ArrayList<SelectedImage>());
    private int maxSize = 0;
    File[] files = null;
    List<SinopecApproveDetailEntry.UISelectGroup> select_List = new ArrayList<SinopecApproveDetailEntry.UISelectGroup>();
    List<View> view_List = new ArrayList<View>();
    AlertDialog dialog_time = null;
    MyBroadcastReceiver myBroadcastReceiver;
    ListRefreshReceiver listRefreshReceiver;
    FinishSelfReceiver finishReceiver;

    // 语音识别
    private SpeechRecognizer mIat;
    private RecognizerDialog mIatDialog;
    private EditText mResultText;
    private SharedPreferences mSharedPreferences;
    /**
     * A LinkedHashMap keeps recognition results in insertion order.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private String mEngineType = "cloud";
    int ret = 0;

    /**
     * The dialog and the plain listener both send results to printResult. isLast is not checked
     * here.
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
            // A toast is shown on every volume change for as long as the user speaks.
            ToastUtil.showLong(mContext, "当前正在说话，音量大小：" + volume);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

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
        Bundle bundle = getArguments();// 接收参数
        if (bundle != null) {
            // These title-bar views are looked up on the activity, not this fragment's layout, so
            // they can be reached in onCreate before onCreateView runs.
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
            initPathParams(menuModule);

            // The button text is cleared first, so only listaddtop tabs and tab-less pages from
            // contact or homepage get a label.
            tv_right.setText("");
            if (tab != null && "listaddtop".equals(tab.pageType)) {
                tv_right.setVisibility(View.VISIBLE);
                // This local shadows the title field. The field keeps the argument value that is
                // checked further down.
                String title = "";
                // The suffix is skipped only when 客户 appears after the first character. A title
                // starting with 客户 still gets 客户 appended.
                if (tab.title.indexOf("客户") > 0) {
                    title = tab.title;
                } else {
                    title = tab.title + "客户";
                }

                tv_title.setText("新增" + title);
                tv_right.setText("提交");
                // These checks come after the 新增 title above, so they override it for the listed
                // tab titles.
                if("联系人".equals(tab.title)){
                    tv_title.setText("添加" + tab.title);
                }else if("拜访活动".equals(tab.title) || "待拜访".equals(tab.title)){
                    tv_title.setText("新建" + tab.title);
                }
            }
            // A detailedit page is always editable, even when the isEdit argument is false.
            if (tab != null && !isEdit && "detailedit".equals(tab.pageType)) {
                isEdit = true;
            }

            // Without a tab the button is always made visible. If before_fragment is neither
            // contact nor homepage, it stays visible with empty text.
            if (tab == null) {
                tv_title.setText(title);
                tv_right.setVisibility(View.VISIBLE);
                if ("contact".equals(before_fragment)) {
                    tv_right.setText("保存");
                } else if ("homepage".equals(before_fragment)) {
                    tv_right.setText("提交");
                }
            }
            // This runs after the tab-based titles and overrides them when the title argument
            // matches exactly, ignoring case.
            if (!TextUtils.isEmpty(title) && title.equalsIgnoreCase("拜访活动")) {
                tv_title.setText("活动记录");
            } else if (!TextUtils.isEmpty(title) && title.equalsIgnoreCase("联系人")) {
                tv_title.setText("联系人");
            }

            // 注册广播
            myBroadcastReceiver = new MyBroadcastReceiver();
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
        // The recognizer and its dialog are created even when there are no arguments. A nonzero
        // init code only produces a toast.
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
        // The item must not be null; it comes from the entry argument. Pages are matched by code,
        // ignoring case, and a later page with the same code overwrites an earlier one. Unknown
        // codes are ignored, and a missing code leaves its id and etype at their defaults ("" or
        // null).
        if ("ACC001".equalsIgnoreCase(item.mClass)) {//今日需办Class为ACC001
            isDemandPerDay = true;
        }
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
        mContext = getActivity();
        ll_content = (LinearLayout) v.findViewById(R.id.ll_content);
        ll_dialog = (LinearLayout) v.findViewById(R.id.ll_dialog);
        no_data_layout = (RelativeLayout) v.findViewById(R.id.no_data_layout);
        tv_no_data = (TextView) v.findViewById(R.id.tv_no_data);
        setupView(v);
        // The title-bar button belongs to the host activity and is shared with other tabs. This
        // listener replaces the fragment's onClick set in onCreate, and MyBroadcastReceiver
        // re-binds it when this fragment's tab becomes current.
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
        // A non-empty mark always renders from ApproveDetailTask without a request. With an empty
        // mark, cached tab data is used only when it has at least one table; a null tab or an
        // empty cache falls through to a server fetch.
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
        // The dialog is shown before the network check, so the no-network branch has to dismiss it
        // or it would stay on screen.
        overlayProgress = AlertUtils.showDialog(getActivity(), getString(R.string.info_loading), null);
        int i = MobileApplication.getNetworkState(getActivity());
        // A network state of 0 is treated as no connection, and no request is sent.
        if (i == 0) {
            if (overlayProgress != null) {
                overlayProgress.dismissAllowingStateLoss();
            }
            ToastUtil.showShort(getActivity(), "请检查网络连接");
        } else {
            JSONObject jsonObj = new JSONObject();
            try {
                //edata参数
                JSONArray array = new JSONArray();
                // The five routing values are spliced into JSON text unescaped. For example,
                // pID=1, ID=2, tabID=3, parentID=4, step=0 gives
                // {"pID":"1","ID":"2","tabID":"3","parentID":"4","step":"0"}.
                detailId = "{\"pID\":\"" + pID + "\",\"ID\":\"" + ID + "\",\"tabID\":\"" + tabID + "\",\"parentID\":\"" + parentID + "\",\"step\":\"" + step + "\"}";
                if (!detailId.equals("")) {
                    JSONObject obj = new JSONObject();
                    obj.put("key", "key1");
                    // key1 carries the URL-encoded routing JSON, and key2 carries the current
                    // plate id.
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
                // The whole key/value array is encrypted with the detail page's etype. If the menu
                // has no detail page, both pageid and etype are sent as "".
                jsonObj.put("edata", AESUtils.encryptionType(array.toString(), detailEType, true));
                jsonObj.put("pageid", detailPageID);
                jsonObj.put("appid", "zb.s20151026132644538");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Constants.isStoreCookie = true;
            // 10095 identifies this request, and the reply comes back to this fragment through its
            // NetworkCallback methods.
            MobileApplication.getInstance().request(10095, this, jsonObj, null);
        }
    }

    /**
     * Walks tables, then rows, then cells, then views in order and hands each view object to
     * mustAddData. It does nothing when detailEntry or its form is null. Every nested list must be
     * non-null.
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // bt_left goes back; tv_right submits through commitRatings, the same action the later
            // listeners bind.
            case R.id.bt_left:// 返回键
                backPrecious();
                break;
            case R.id.tv_right:// 提交打分
                commitRatings();
                break;
        }
    }

}
