/*
 * Shows a server-fed, paged list of records for one menu module, with search controls that the
 * server response itself defines. onCreate reads the arguments, builds the parentItemId JSON and
 * picks the list page id and encryption type from the module's "list" page. getApproveListTask
 * packs seven key/value entries, encrypts them and sends them. onSuccess then rebuilds the search
 * controls and either replaces or appends rows. conditionDateMap ties each condition model to its
 * view, and validateDateCondition turns those views into conditionDateParams, which the next
 * request sends as key4. The shared isMore_List flag tells onSuccess whether the response is a
 * first page or a further page.
 */
package cn.galnevan.mobile.crm.clientmanager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.MobileNewLieb;
import cn.galnevan.mobile.crm.common.model.MobileNewListAndSearch;
import cn.galnevan.mobile.crm.common.model.SearchCondition;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.common.model.SinopecMenuPage;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.trunk.UrlWebViewActivity;
import cn.galnevan.mobile.crm.utils.AESUtils;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.DataParseJsonUtil;
import cn.galnevan.mobile.crm.utils.ImageLoader;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * 便民服务定制列表
 *
 */
public class ConvenientServiceListFragment extends BaseFragment implements
        MyListView.OnRefreshListener, AdapterView.OnItemClickListener, MyListView.onScrollEndListener,
        NetworkCallback {

    /**
     * A new adapter is created in onSuccess for every first-page response; a paging response
     * appends to whichever adapter exists at that time.
     */
    private ConvenientServiceListAdapter adapter;
    private Activity mContext;
    private LinearLayout ll_dialog;
    private MyListView lv_addressList;

    /**
     * Filled by initPathParams and sent as "pageid"; stays "" when no arguments or no "list" page
     * exist.
     */
    private String realListPageID = "";// 真实的list页pageid
    /**
     * Passed to AESUtils.encryptionType as the encryption type for the edata payload.
     */
    private String realListEType = "";// 真实的list页加密类型

    private DialogFragment overlayProgress;
    /**
     * Sent as key3, the number of rows requested per call.
     */
    private int PAGE_SIZE = 10;
    private Context context;

    /**
     * Backing list of the adapter; its size and last element's id become key2 and key1 when
     * paging.
     */
    private List<MobileNewLieb> showList = new ArrayList<MobileNewLieb>();// 显示的列表列表list

    /**
     * Written when a request starts and read when its response arrives, so the append-or-replace
     * decision follows the most recently started request.
     */
    private boolean isMore_List;// 标示用来区分是否是分页查询列表数据。
    private RelativeLayout ll_list_footer_loading, no_data_layout;// 上拉刷新,无数据布局

    private String pID = "";// 点击列表哪一项传给编辑的ID
    private String ID = "";// 点击列表哪一项传给编辑的ID
    private String step = "";// 点击列表哪一项传给编辑的step

    private String tabID = "";// flt大类型ID
    private String parentID = "";// 列表的父页面engkey
    private String parentID_1 = "";// 列表的父页面的engkey

    /**
     * Tab passed in the arguments; onItemClick does nothing while it is null, and both receivers
     * compare its tabid.
     */
    private CommonTab curTab;

    /**
     * Maps each condition model object to the view built for it; cleared and refilled by
     * initDateCondition and read by validateDateCondition. Being a HashMap, it is iterated in no
     * fixed order, so when several fields fail validation, which one is reported first is not
     * defined.
     */
    private Map<Object, View> conditionDateMap = new HashMap<Object, View>();
    /**
     * Condition name to selected or typed value; serialized to JSON and URL-encoded as key4.
     * Spinner selection also writes into it directly.
     */
    private Map<String, String> conditionDateParams = new HashMap<String, String>();// 查询页面选择条件参数列表
    /**
     * Holds only the date condition values, keyed by dateName, refilled by each validation.
     */
    private Map<String, String> conditionDateNewParams = new HashMap<String, String>();// 查询页面选择条件参数列表,只存日期类型的值

    private LinearLayout ll_approve_condition_container, ll_condition;
    private ImageView iv_search;

    /**
     * Value in dp, converted with Dp2Px and subtracted from screenWidth when sizing input and
     * spinner controls.
     */
    private int margin_right = 90;
    /**
     * Pixel height given to every condition control, read from a dimension resource in onCreate.
     */
    private int inbox_mail_height = 0;
    TextView tv_title;


    private FinalBitmap fb;
    SinopecMenuModule menuModule;
    /**
     * JSON describing the parent record, built once in onCreate and sent URL-encoded as key5.
     */
    private String parentItemId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fb = FinalBitmap.create(getActivity());
        mContext = mActivity;
        // Without arguments, menuModule, curTab and the ids stay unset, initPathParams is skipped
        // and realListPageID stays "".
        Bundle b = getArguments();
        inbox_mail_height = mContext.getResources().getDimensionPixelOffset(
                R.dimen.inbox_mail_height);
        if (b != null){
            // Looked up in the host activity rather than in this fragment's layout, because the
            // title receiver updates the activity's title bar.
            tv_title=(TextView)getActivity().
                    findViewById(R.id.tv_title);
            menuModule=(SinopecMenuModule)b.getSerializable("entry");
            curTab = (CommonTab) b.getSerializable("tab");
            pID = b.getString("pID");
            ID = b.getString("ID");
            parentID = b.getString("parentID");
            parentID_1 = b.getString("parentID_1");
            tabID = b.getString("tabID");

            //{"pID": "","ID": "","parentID": "",  "tabID": ""}

            String tmpParentID;
            // A record whose parentID equals its own ID (ignoring case) is sent with an empty
            // parentID.
            if((parentID).equalsIgnoreCase(ID))
            {
                tmpParentID="";
            }else
            {
                tmpParentID=parentID;
            }
            String tmpPID;
            // Likewise pID equal to tabID is blanked; for example pID "12" and tabID "12" give
            // tmpPID "".
            if((pID).equalsIgnoreCase(tabID))
            {
                tmpPID="";
            }else
            {
                tmpPID=pID;
            }
            // Built by string concatenation, so the ids must not contain quotes or backslashes for
            // this to stay valid JSON. With pID "7", ID "9", parentID "9" and tabID "3" it yields
            // {"pID":"7","ID":"9","parentID":"",  "tabID": "3"}.
            parentItemId="{\"pID\":\""+tmpPID+"\",\"ID\":\""+ID+"\",\"parentID\":\""+tmpParentID+"\",  \"tabID\": \""+tabID+"\"}";
            initPathParams(menuModule);

        }

        // Both receivers are registered on the activity here and removed in onDestroy, so they
        // stay live from creation to destruction of the fragment.
        mBroadcastReceiver = new MyBroadcastReceiver();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MyBroadcastReceiver.TAG);

        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);

        mBroadcastReceiverTitle=new MyBroadcastReceiverTitle();
        final IntentFilter intentFilterTitle = new IntentFilter();
        intentFilterTitle.addAction(MyBroadcastReceiverTitle.TAG);
        getActivity().registerReceiver(mBroadcastReceiverTitle, intentFilterTitle);


    }

    @Override
    public void onDestroy() {
        // Must mirror the two registrations in onCreate; Android throws IllegalArgumentException
        // when unregistering a receiver that is not registered.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        getActivity().unregisterReceiver(mBroadcastReceiverTitle);
        super.onDestroy();
    }

    /**
     * 获取list配置
     *
     * @param item
     */
    private void initPathParams(SinopecMenuModule item) {
        // Every page is checked; if several have code "list", the last one's id and etype win.
        for (SinopecMenuPage page : item.menuPages) {
            if ("list".equalsIgnoreCase(page.code)) {// 如果是列表页
                realListPageID = page.id;
                realListEType = page.etype;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.address_list, container, false);
        // setupView calls initData, so the first request is issued before the footer field below
        // is assigned.
        setupView(v);
        // The loading footer is a separate layout; it is added unselectable so taps on it do not
        // reach onItemClick, and it stays hidden until scrollEnd shows it.
        View v_footer = inflater.inflate(
                R.layout.layout_approve_list_footer, null);
        this.ll_list_footer_loading = (RelativeLayout) v_footer
                .findViewById(R.id.ll_list_footer_loading);
        this.lv_addressList.addFooterView(v_footer, null, false);
        hideLoadNextData();
        return v;
    }

    /**
     * 控件初始化
     *
     * @param v
     */
    private void setupView(View v) {
        ll_condition = (LinearLayout) v.findViewById(R.id.ll_condition);
        iv_search = (ImageView) v.findViewById(R.id.iv_search);
        ll_approve_condition_container = (LinearLayout) v
                .findViewById(R.id.ll_approve_condition_container);
        // The search icon reloads from the first page, but only after validation has rebuilt the
        // parameter maps.
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateDateCondition()) {
                    getApproveListTask(false);
                }
            }
        });
        this.context = getActivity();
        this.ll_dialog = (LinearLayout) v.findViewById(R.id.ll_dialog);
        this.lv_addressList = (MyListView) v.findViewById(R.id.lv_addressList);
        this.lv_addressList.setonRefreshListener(this);
        this.lv_addressList.setonScrollEndListener(this);
        this.lv_addressList.setOnItemClickListener(this);
        no_data_layout = (RelativeLayout) v
                .findViewById(R.id.no_data_layout);
        initData();
    }

    /**
     * 检查查询页面有没有必填项是空
     *
     * @return 布尔类型返回false：有必填项是空，不能进行查询；返回true：必填项都填完了，可以进行查询
     */
    private boolean validateDateCondition() {
        // Both maps are rebuilt from the current state of the controls, overwriting anything the
        // spinner listener stored earlier; an early return leaves them only partly filled.
        conditionDateParams.clear();
        conditionDateNewParams.clear();
        boolean flag = true;
        for (Map.Entry<Object, View> entry : conditionDateMap.entrySet()) {
            Object object = entry.getKey();
            View view = entry.getValue();
            if (object instanceof SearchCondition.UIDropSelect) {// 判断若是单选下拉框
                SearchCondition.UIDropSelect item = (SearchCondition.UIDropSelect) object;
                Spinner sp = (Spinner) view;
                // The selected position indexes directly into item.options, which is the same
                // order the spinner's labels were built from.
                int index = sp.getSelectedItemPosition();// 获取当前选择的值
                String value = item.options.get(index).value;
                conditionDateParams.put(item.name, value);

                // Only selects and order-by lists can block the search on an empty required value;
                // text inputs never do.
                if ("true".equalsIgnoreCase(item.required)) {// 如果必填不为空
                    if ("".equalsIgnoreCase(value.toString())) {// 如果当前选中值为空
                        Toast.makeText(mContext,
                                "请输入搜索条件:" + item.title, Toast.LENGTH_SHORT)
                                .show();
                        return false;
                    }
                }
            } else if (object instanceof SearchCondition.UIDropOrderBy) {// 判断若是排序下拉框
                SearchCondition.UIDropOrderBy item = (SearchCondition.UIDropOrderBy) object;
                Spinner sp = (Spinner) view;
                int index = sp.getSelectedItemPosition();// 获取当前选择的值
                String value = item.options.get(index).value;
                conditionDateParams.put(item.name, value);

                if ("true".equalsIgnoreCase(item.required)) {// 如果必填不为空
                    if ("".equalsIgnoreCase(value.toString())) {// 如果当前选中值为空
                        Toast.makeText(mContext,
                                "请输入搜索条件:" + item.title, Toast.LENGTH_SHORT)
                                .show();
                        return false;
                    }
                }
            }else if (object instanceof SearchCondition.UITextInput) {// 判断若是输入框
                SearchCondition.UITextInput item = (SearchCondition.UITextInput) object;
                EditText et = (EditText) view;

                // Also refreshes inputString with the text as it is now.
                inputString= et.getText().toString();

                conditionDateParams.put(item.name, et.getText().toString());

            }  else if (object instanceof SearchCondition.UIDate) {// 判断若是日期
                SearchCondition.UIDate item = (SearchCondition.UIDate) object;
                Button et = (Button) view;
                // Dates go into both maps under dateName, the same key used when sending.
                conditionDateNewParams.put(item.dateName, et.getText()
                        .toString());
                conditionDateParams.put(item.dateName, et.getText()
                        .toString());
                // An empty date stops the search without showing any message.
                if ("".equalsIgnoreCase(et.getText().toString())) {// 如果当前选中值为空
                    return false;
                }
            }
        }
        // flag is never changed, so reaching this line means every check passed.
        return flag;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Shared by first display and the refresh broadcast; both load the first page.
     */
    private void initData() {
        getApproveListTask(false);
    }

    /**
     * Pull-to-refresh reloads the first page without revalidating, so it sends the conditions from
     * the last validation.
     */
    @Override
    public void onRefresh() {
        getApproveListTask(false);
    }

    /**
     * 审批查询列表
     *
     * @param isMore
     */
    private void getApproveListTask(boolean isMore) {
        isMore_List = isMore;
        // The progress dialog is shown before the network check and dismissed again if there is no
        // connection.
        overlayProgress = AlertUtils.showDialog(getActivity(), getString(R.string.info_loading), null);
        int networkState = MobileApplication.getNetworkState(getActivity());
        if (networkState == MobileApplication.NETWORN_NONE) {
            if (overlayProgress != null) {
                overlayProgress.dismissAllowingStateLoss();
            }
            cn.galnevan.mobile.crm.utils.ToastUtil.showShort(getActivity(), "请检查网络连接");
            return;
        }
        JSONObject jsonObj = new JSONObject();
        try {
            String onenttitle = "";//搜索预留字段
            String id = "";
            // rownumber is the number of rows already shown and id the last row's id; with 20 rows
            // loaded, a paging call sends key1 = id of showList.get(19) and key2 = 20.
            int rownumber = 0;
            if (showList != null) {
                rownumber = showList.size();
                if (rownumber > 0) {
                    id = showList.get(rownumber - 1).id;
                }
            }
             searchConditions = JsonUtil
                    .getJsonFromMap(conditionDateParams);


            JSONArray jsonarray = new JSONArray();
            JSONObject jobtag1 = new JSONObject();//id维度
            jobtag1.put("key", "key1");
            // A first-page call sends key1 as "" and key2 as the string "0", whereas paging sends
            // key2 as a JSON number.
            jobtag1.put("value", (!isMore) ? "" : id);//第一次加载数据key1为""

            JSONObject jobtag2 = new JSONObject();//当前数据维度
            jobtag2.put("key", "key2");
            jobtag2.put("value", (isMore) ? rownumber : "0");//第一次加载rownumber为"0"


            JSONObject jobtag3 = new JSONObject();//每页数量
            jobtag3.put("key", "key3");
            jobtag3.put("value", PAGE_SIZE);

            JSONObject jobtag4 = new JSONObject();//查询参数
            jobtag4.put("key", "key4");
            // The single-argument URLEncoder.encode uses the platform default charset.
            jobtag4.put("value", URLEncoder.encode(searchConditions));

            JSONObject jobtag5 = new JSONObject();//父页面参数
            jobtag5.put("key", "key5");
            jobtag5.put("value", URLEncoder.encode(parentItemId));

            JSONObject jobtag6 = new JSONObject();//预留参数
            jobtag6.put("key", "key6");
            jobtag6.put("value", onenttitle);

            JSONObject jobtag7 = new JSONObject();//当前板块ID
            jobtag7.put("key", "key7");
            // Current plate id as stored by UserInfoSpUtils, sent as key7.
            jobtag7.put("value", UserInfoSpUtils.getCurPlateId());

            jsonarray.put(jobtag1);
            jsonarray.put(jobtag2);
            jsonarray.put(jobtag3);
            jsonarray.put(jobtag4);
            jsonarray.put(jobtag5);
            jsonarray.put(jobtag6);
            jsonarray.put(jobtag7);

            // The whole seven-entry array is encrypted as one string with the list page's
            // encryption type and sent as edata.
            String jsonEDate = AESUtils.encryptionType(jsonarray.toString(),
                    realListEType, true);
            jsonObj.put("edata", jsonEDate);
            jsonObj.put("pageid", realListPageID);
            jsonObj.put("appid", "YOUR_APP_ID");

        } catch (Exception e) {
            e.printStackTrace();
        }
        Constants.isStoreCookie = true;
        // The response comes back through onSuccess or onException with
        // GET_CLIENTMANAGER_DETAILS_LIST as the callback id.
        MobileApplication.getInstance().request(ConnectionID.GET_CLIENTMANAGER_DETAILS_LIST,
                ConvenientServiceListFragment.this, jsonObj, null);
    }

    @Override
    public void onItemClick(AdapterView<?> mAdapterView, View mView,
                            int posi, long id) {
        if (curTab != null) {
            // The row is read through the AdapterView's own adapter, so the position is in the
            // same coordinates the click reported.
            MobileNewLieb item = (MobileNewLieb) mAdapterView
                    .getAdapter().getItem(posi);
            // Rows of type "5" open their url in a web view titled with the module caption; all
            // other rows open a detail fragment.
            if (item.type != null && item.type.equalsIgnoreCase("5")) {
                Intent intent = new Intent(getActivity(),
                        UrlWebViewActivity.class);
                intent.putExtra("title", menuModule.caption);
                intent.putExtra("httpUrl", item.url);
                getActivity().startActivity(intent);
            } else {
                Bundle b = new Bundle();
                // "title" is put twice; the later curTab.title value is the one that remains.
                b.putString("title", "");
                b.putString("tabID", curTab.tabid);
                b.putString("step", "0");
                // This fragment's ID becomes the child's parentID and the clicked row's id becomes
                // its ID.
                b.putString("parentID", ID);
                b.putString("pID", pID);
                b.putString("ID", item.id);
                b.putSerializable("entry", menuModule);
                b.putString("title", curTab.title);
                boolean isEdit=false;
                // Editing is enabled only when the row subtitle is exactly "待填写".
                if("待填写".equals(item.subtitle)){
                    isEdit=true;
                }
                b.putBoolean("isEdit", isEdit);

                Fragment newFragment = new ConvenientServiceFragment();
                newFragment.setArguments(b);

                ((ActivityInTab) context).startNewActivity2(newFragment,
                        getActivity());

            }
        }
    }

    void showLoadNextData() {
        this.ll_list_footer_loading.setVisibility(View.VISIBLE);
    }

    void hideLoadNextData() {
        this.ll_list_footer_loading.setVisibility(View.GONE);
    }

    /**
     * Reaching the list end shows the footer and requests the next page, which onSuccess appends.
     */
    @Override
    public void scrollEnd() {
        showLoadNextData();
        getApproveListTask(true);
    }

    /**
     * 添加email邮箱符号
     *
     * @param layout
     * @param uishow
     */
    private void addEmailView(LinearLayout layout,
                              final SinopecApproveDetailEntry.UIShow uishow) {
        // Wrapper row holding the mail icon, vertically centred, added to the caller's layout.
        LinearLayout rbParent = new LinearLayout(mContext);
        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        rbParent.setLayoutParams(parentParams);
        rbParent.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(rbParent);

        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        leftParams.setMargins(TextUtils.Dp2Px(mContext, 8), TextUtils.Dp2Px(
                mContext, 5), TextUtils.Dp2Px(mContext, 5), TextUtils.Dp2Px(
                mContext, 5));
        ImageView btn_mail = new ImageView(mContext);
        rbParent.addView(btn_mail);
        btn_mail.setImageResource(R.drawable.txl_mail);
        btn_mail.setLayoutParams(leftParams);
        // The address travels as the view tag and is read back in the click handler.
        btn_mail.setTag(uishow.value);
        btn_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btnview) {
                String acceptor = (String) btnview.getTag();
                // 发送邮件
                Uri uri = Uri.parse("mailto:" + acceptor);
                startActivity(Intent.createChooser(new Intent(
                        Intent.ACTION_SENDTO, uri), "请选择邮件类应用"));

            }
        });
    }

    /**
     * 添加手机号和短信符号
     *
     * @param layout
     * @param uishow
     */
    private void addPhoneView(LinearLayout layout,
                              final SinopecApproveDetailEntry.UIShow uishow) {
        LinearLayout rbParent = new LinearLayout(mContext);
        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        rbParent.setLayoutParams(parentParams);
        rbParent.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(rbParent);

        // One params object is shared by both icons, so they get the same margins.
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        leftParams.setMargins(TextUtils.Dp2Px(mContext, 8), TextUtils.Dp2Px(
                mContext, 5), TextUtils.Dp2Px(mContext, 5), TextUtils.Dp2Px(
                mContext, 5));
        ImageView btn_cell = new ImageView(mContext);
        btn_cell.setLayoutParams(leftParams);
        btn_cell.setImageResource(R.drawable.txl_cell);
        ImageView btn_msg = new ImageView(mContext);
        btn_msg.setImageResource(R.drawable.txl_message);
        btn_msg.setLayoutParams(leftParams);
        rbParent.addView(btn_cell);
        rbParent.addView(btn_msg);
        btn_cell.setTag(uishow.value);
        btn_msg.setTag(uishow.value);
        btn_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btnview) {
                String acceptor = (String) btnview.getTag();
                // 打电话
                int permission = mContext.getPackageManager()
                        .checkPermission(Manifest.permission.CALL_PHONE,
                                mContext.getPackageName());
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + acceptor)));
                }
            }
        });
        btn_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btnview) {
                // SMS opens the messaging app with an smsto URI, again only when SEND_SMS is
                // granted.
                if (btnview.getTag() != null) {
                    String acceptor = (String) btnview.getTag();
                    int permission = mContext.getPackageManager()
                            .checkPermission(Manifest.permission.SEND_SMS,
                                    mContext.getPackageName());
                    if (permission == PackageManager.PERMISSION_GRANTED) {
                        Uri uri = Uri.parse("smsto:" + acceptor);
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(sendIntent);
                    }
                }

            }
        });
    }

    @Override
    public void onSuccess(int callbackId, Object callbackMsg) {
        // A request id that sendRequest does not map gives null.
        if (callbackMsg == null) {
            onException(callbackId, null);
            return;
        }
        if (overlayProgress != null) {
            overlayProgress.dismissAllowingStateLoss();
        }

        switch (callbackId) {
            case ConnectionID.GET_CLIENTMANAGER_DETAILS_LIST: {
                if (null != callbackMsg && !callbackMsg.equals("")) {
                    // Malformed JSON only shows a message; nothing below runs for this response.
                    if (JsonUtil.isBadJson(callbackMsg.toString())) {
                        cn.galnevan.mobile.crm.utils.ToastUtil.showLong(mContext, "数据格式返回不正确");
                        break;
                    }

                    try {
                        JSONObject jsonobject = new JSONObject(
                                callbackMsg.toString());
                        String result = jsonobject.optString("result");
                        // A non-empty "result" field marks a server-side error; its "message" is
                        // shown and loading indicators are reset.
                        if (null != result && !"".equalsIgnoreCase(result)) {
                            String message = jsonobject.optString("message");
                            cn.galnevan.mobile.crm.utils.ToastUtil.showLong(mContext, message);
                            hideLoadNextData();
                            lv_addressList.onRefreshComplete();
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    MobileNewListAndSearch searchAndListBean = DataParseJsonUtil
                            .getConvenientServiceListDataFromJson(callbackMsg
                                    .toString());


                    no_data_layout.setVisibility(View.GONE);

                    // The search controls are rebuilt on every successful response, paging
                    // included; typed text is restored from inputStrings.
                    initDateCondition(searchAndListBean, "1");
                    // Paging appends to the current adapter; otherwise showList is refilled and a
                    // fresh adapter is set.
                    if (isMore_List) {
                        adapter.addAll(searchAndListBean.list);
                        hideLoadNextData();
                        lv_addressList.onRefreshComplete();
                    } else {
                        if (searchAndListBean != null
                                && searchAndListBean.list.size() > 0) {
                            showList.clear();
                            showList
                                    .addAll(searchAndListBean.list);
                            adapter = new ConvenientServiceListAdapter(
                                    context, showList);
                            this.lv_addressList.setAdapter(adapter);
                            lv_addressList.onRefreshComplete();
                        } else {
                            showList.clear();
                            adapter = new ConvenientServiceListAdapter(
                                    context, showList);
                            this.lv_addressList.setAdapter(adapter);
                            lv_addressList.onRefreshComplete();
                            no_data_layout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            break;
            default:
                break;
        }

    }

    private void initDateCondition(MobileNewListAndSearch approveSearchObject,
                                   String falgString) {
        // When the response carries no conditions of any kind, the existing controls are left
        // exactly as they were.
        if (approveSearchObject.conditions.dates.size() > 0
                || approveSearchObject.conditions.inputs.size() > 0
                || approveSearchObject.conditions.selects.size() > 0
                || approveSearchObject.conditions.orderBys.size() > 0) {
            ll_condition.removeAllViews();
            conditionDateMap.clear();
            SearchCondition searchConditon = approveSearchObject.conditions;
            int i = 0;
            LinearLayout.LayoutParams params;
            // Counts every condition object, dates included, although dates size themselves
            // separately.
            int searchObjectSize = approveSearchObject.conditions.objects
                    .size();
            // With W = screenWidth and M = margin in pixels: one object gets W−M, two get W/2−M/2,
            // three or more get W/3−M/3 (integer division). For W = 1080 and M = 270 that is 810,
            // 405 and 270.
            if (searchObjectSize <= 3) {
                if (searchObjectSize == 1) {
                    params = new LinearLayout.LayoutParams(
                            screenWidth - TextUtils.Dp2Px(mContext, margin_right),
                            inbox_mail_height);
                } else {
                    params = new LinearLayout.LayoutParams(
                            screenWidth / (searchObjectSize)
                                    - TextUtils.Dp2Px(mContext, margin_right)
                                    / (searchObjectSize), inbox_mail_height);
                }
            } else {
                params = new LinearLayout.LayoutParams(screenWidth / 3
                        - TextUtils.Dp2Px(mContext, margin_right) / 3,
                        inbox_mail_height);
            }
            // Date buttons get ids 100, 101, …; createDate treats 100 as the start and 101 as the
            // end of a range.
            int dateNum = 0;//创建Button需要id,所以给个序号
            for (i = 0; i < approveSearchObject.conditions.objects.size(); i++) {
                // Creation is skipped when the fragment is no longer attached, since the builders
                // use getActivity().
                if (getActivity() != null) {
                    if (approveSearchObject.conditions.objects.get(i) instanceof SearchCondition.UITextInput) {
                        // This same params instance goes to every input and spinner, so margins
                        // set on it by the last created control apply to all of them.
                        createInput(
                                (SearchCondition.UITextInput) approveSearchObject.conditions.objects
                                        .get(i),
                                approveSearchObject.conditions.objects.size(),
                                params);
                    } else if (approveSearchObject.conditions.objects.get(i) instanceof SearchCondition.UIDropSelect) {
                        createSpinner(
                                (SearchCondition.UIDropSelect) approveSearchObject.conditions.objects
                                        .get(i), approveSearchObject.conditions.objects
                                        .size(), params);
                    } else if (approveSearchObject.conditions.objects.get(i) instanceof SearchCondition.UIDate) {
                        createDate((SearchCondition.UIDate) approveSearchObject.conditions.objects.get(i),dateNum);
                        dateNum++;
                    }
                }
            }
            // If no control was built, the whole condition bar is hidden.
            if (ll_condition.getChildCount() == 0) {
                ll_approve_condition_container.setVisibility(View.GONE);
                return;
            }
            ll_approve_condition_container.setVisibility(View.VISIBLE);
            return;
        } else {
            return;
        }
    }

    /**
     * 根据返回选项创建相应的下拉列表
     *
     * @param select
     * @param searchObjectSize
     * @param params
     */
    @SuppressLint("NewApi")
    private void createSpinner(final SearchCondition.UIDropSelect select, int searchObjectSize,
                               LinearLayout.LayoutParams params) {
        // Labels come from option names in order, so spinner positions match indexes into
        // select.options.
        String[] kinds = new String[select.options.size()];
        String[] types = new String[select.options.size()];
        int defaultSelected = 0;
        for (int i = 0; i < select.options.size(); i++) {
            SearchCondition.UIDropOption option = select.options.get(i);
            kinds[i] = option.name;
            // The last option marked checked "true" becomes the default; with none, the first
            // option is selected.
            if ((option.checked != null) && option.checked.equals("true")) {
                defaultSelected = i;
            }
        }
        // 创建下拉框
        LinearLayout view = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.layout_spinner, null);
        Spinner spinner = (Spinner) view.findViewById(R.id.spinnerBase1);
        FrameLayout frameLayout = (FrameLayout) view
                .findViewById(R.id.spinner_layout);
        spinner.setBackgroundResource(R.drawable.approval_search_edittext);
        params.setMargins(10, 3, 10, 3);
        spinner.setLayoutParams(params);
        spinner.setPadding(TextUtils.Dp2Px(mContext, 5), 0, TextUtils.Dp2Px(
                mContext, 15), 0);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                R.layout.spinner_title_layout, kinds);
        adapter.setDropDownViewResource(R.layout.myspinner_dropdown_item);// 设置下拉列表的风格

        // 设置下拉框宽度
        if (searchObjectSize == 3) {
            spinner.setDropDownWidth(screenWidth / 2
                    - TextUtils.Dp2Px(mContext, 10));
        } else {
            spinner.setDropDownWidth(params.width - TextUtils.Dp2Px(mContext, 10));
        }
        spinner.setDropDownVerticalOffset(TextUtils.Dp2Px(mContext, 6)); // 设置下拉框的距离

        spinner.setAdapter(adapter);
        spinner.setSelection(defaultSelected);// 设置默认值
        // The frame must be detached from its inflated parent before being added to ll_condition,
        // because a view can have only one parent.
        view.removeView(frameLayout);
        // The map keeps the Spinner itself, not the frame, because validation reads its selected
        // position.
        conditionDateMap.put(select, spinner);
        ll_condition.addView(frameLayout);// 加到布局中
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                SearchCondition.UIDropSelect userItem = select;
                // A selection immediately updates the parameter map. A numeric refresh above zero
                // only shows a prompt, and Integer.parseInt throws on non-numeric refresh text.
                conditionDateParams.put(userItem.name,
                        userItem.options.get(position).value);
                if ((userItem.refresh) != null && !userItem.refresh.equals("")) {
                    int is = Integer.parseInt(userItem.refresh);
                    if (is > 0) {
                        cn.galnevan.mobile.crm.utils.ToastUtil.showLong(mContext, "应该重新请求刷新么？");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * 根据返回选项创建相应日期类型控件
     *
     * @param input
     * @param dateNum
     */
    private void createDate(final SearchCondition.UIDate input, int dateNum) {

        final Button button = new Button(mContext);
        button.setBackgroundResource(R.drawable.approval_search_edittext);
        // Width is half the screen minus 90 raw pixels, unlike the dp-based widths used for other
        // controls.
        LinearLayout.LayoutParams buttonparams = new LinearLayout.LayoutParams(
                screenWidth / 2 - 90, inbox_mail_height);
        buttonparams.setMargins(10, 0, 5, 0);
        button.setLayoutParams(buttonparams);
        button.setId(dateNum+100);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ll_condition.addView(button);
        conditionDateMap.put(input, button);
        if(input.dateValue!=null&&!input.dateValue.equals("")) {
            // A preset value is split on "-": "year" shows part 0, "year-month" parts 0–1 and any
            // other type parts 0–2. The value must therefore have at least as many parts as its
            // type needs.
            String[] ary = input.dateValue.split("-");
            if ("year".equalsIgnoreCase(input.dateType)) {
                button.setText(ary[0]);
            } else if ("year-month".equalsIgnoreCase(input.dateType)) {
                button.setText(ary[0] + "-" + ary[1]);
            } else {
                button.setText(ary[0] + "-" + ary[1] + "-" + ary[2]);
            }
        }else {
            //获取当前时间
            SimpleDateFormat sDateFormat = null;
            if ("year".equalsIgnoreCase(input.dateType)) {
                sDateFormat = new SimpleDateFormat("yyyy");
            } else if ("year-month".equalsIgnoreCase(input.dateType)) {
                sDateFormat = new SimpleDateFormat("yyyy-MM");
            } else {
                sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            }

            String date = sDateFormat.format(new java.util.Date());
            button.setText(date);
        }
        button.setTextColor(Color.BLACK);
        // The initial start and end texts are kept as fallbacks for when the partner button cannot
        // be found.
        if(button.getId()==100){
            satrttime=button.getText().toString();
        }
        if(button.getId()==101) {
            endtime=button.getText().toString();
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each range button passes its partner's current text and whether it is the start,
                // so the dialog can keep start and end in order; other buttons pass "" and true.
                String timeflag="";
                boolean smallorbig=true;// 开始时间为true,结束时间为false
                if(button.getId()==100){
                    TextView endView = (TextView) ll_condition.findViewById(101);
                    timeflag=endView != null ? endView.getText().toString() : endtime;
                    smallorbig=true;
                }
                if(button.getId()==101) {
                    TextView startView = (TextView) ll_condition.findViewById(100);
                    timeflag=startView != null ? startView.getText().toString() : satrttime;
                    smallorbig=false;
                }
                if ("year".equalsIgnoreCase(input.dateType)) {
                    String tem = button.getText().toString();
                    String[] arr = tem.split("-");
                    // 年份按钮只有年,月日取1
                    String time = (arr[0]+"年"+1+"月"+1+"日");
                    yearDateTimePickDialogUtil dateTimePicKDialog = new yearDateTimePickDialogUtil(
                            mContext, time,timeflag,smallorbig);
                    // The dialog utility receives the button and writes the chosen value back into
                    // its text.
                    dateTimePicKDialog.dateTimePicKDialog(button);

                } else if ("year-month".equalsIgnoreCase(input.dateType)) {
                    String tem = button.getText().toString();
                    String[] arr = tem.split("-");
                    String time = (arr[0]+"年"+arr[1]+"月"+1+"日");
                    nianyueDateTimePickDialogUtil dateTimePicKDialog1 = new nianyueDateTimePickDialogUtil(
                            mContext, time,timeflag,smallorbig);
                    dateTimePicKDialog1.dateTimePicKDialog(button);
                } else {
                    String tem = button.getText().toString();
                    String[] arr = tem.split("-");
                    String time = (arr[0]+"年"+arr[1]+"月"+arr[2]+"日");
                    DateTimePickDialogUtil dialogUtil=new DateTimePickDialogUtil(
                            mContext, time,timeflag,smallorbig);
                    dialogUtil.dateTimePicKDialog(button);
                }
            }
        });
    }

    /**
     * Adds a plain "至" text between controls; it has no map entry and contributes no parameter.
     */
    private void creatext(){
        TextView textview=new TextView(mContext);
        textview.setTextSize(16);
        textview.setTextColor(Color.BLACK);
        textview.setText("至");
        ll_condition.addView(textview);
    }

    /**
     * 根据返回选项创建相应的输入框控件
     *
     * @param input
     * @param searchObjectSize
     * @param params
     */
    @SuppressLint("ResourceAsColor")
    private void createInput(final SearchCondition.UITextInput input, int searchObjectSize,
                             LinearLayout.LayoutParams params) {

        // An input of type "label" becomes only the "至" text, not an editable field.
        if(input.type.equals("label")){
            creatext();
        }else {
            ClearEditText cleardEdit = new ClearEditText(mContext);
            cleardEdit.setSingleLine(true);
            cleardEdit
                    .setBackgroundResource(R.drawable.approval_search_edittext);
            params.setMargins(10, 3, 5, 3);
            cleardEdit.setGravity(Gravity.CENTER_VERTICAL
                    | Gravity.LEFT);
            cleardEdit.setHint(TextUtils.isEmpty(input.alt) ? "请输入"
                    : input.alt);
            cleardEdit.setLayoutParams(params);
            cleardEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // A server-supplied value takes precedence; otherwise the text last typed under this
            // input's name is restored, so typing survives the rebuild on each response.
            if (input.value != null && !input.value.equals("")) {
                cleardEdit.setText(input.value);
            } else {
                cleardEdit.setText(inputStrings.get(input.name));
            }
            cleardEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Every keystroke records the text per input name, which createInput reads
                    // back on the next rebuild.
                    inputString=s.toString();
                    inputStrings.put(input.name, s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            cleardEdit.setTextColor(0xff515457);

            conditionDateMap.put(input, cleardEdit);
            ll_condition.addView(cleardEdit);

        }

    }

    /**
     * Last JSON built from conditionDateParams, sent as key4.
     */
    String searchConditions="";
    String satrttime="";
    String endtime="";
    String inputString="";
    /**
     * Input name to last typed text, kept across rebuilds of the condition bar.
     */
    private Map<String, String> inputStrings = new HashMap<String, String>();
    MyBroadcastReceiver mBroadcastReceiver;
    MyBroadcastReceiverTitle mBroadcastReceiverTitle;

    /**
     * Dismisses the dialog, hides the paging footer and stops the refresh indicator before telling
     * the user the request failed.
     */
    @Override
    public void onException(int callbackId, Throwable callbackMsg) {
        if (overlayProgress != null) {
            overlayProgress.dismissAllowingStateLoss();
        }
        hideLoadNextData();
        lv_addressList.onRefreshComplete();
        cn.galnevan.mobile.crm.utils.ToastUtil.showShort(mContext, "请求失败，请稍后重试");
    }

    @Override
    public boolean isValidate() {
        return true;
    }


    /**
     * 数据适配器
     */
    public class ConvenientServiceListAdapter extends
            SimpleBaseAdapter<MobileNewLieb> {

        /**
         * Each adapter has its own ImageLoader, so every first-page load creates a new one.
         */
        ImageLoader imageLoader = new ImageLoader(getActivity());

        public ConvenientServiceListAdapter(Context mContext,
                                            List<MobileNewLieb> mList) {
            super(mContext, mList);
        }

        @Override
        public int getItemResource() {
            return R.layout.layout_convenient_serivce_list_item;
        }

        @Override
        public View getItemView(int position, View convertView,
                                SimpleBaseAdapter<MobileNewLieb>.ViewHolder holder) {
            MobileNewLieb item = getItem(position);
            ImageView iv_pic = (ImageView) holder.getView(R.id.iv_pic);
            TextView tv_title = (TextView) holder.getView(R.id.tv_title);
            TextView tv_subtitle = (TextView) holder.getView(R.id.tv_subtitle);
            TextView tv_item_time = (TextView) holder.getView(R.id.tv_item_time);
            RelativeLayout left_layout = (RelativeLayout) holder.getView(R.id.left_layout);
            LinearLayout controls_layout = (LinearLayout) holder.getView(R.id.controls_layout);
            // Fresh params on every bind, so a recycled row without an image does not keep the 65
            // dp left margin meant to clear the picture.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (item.img == null) {
                iv_pic.setVisibility(View.GONE);
            } else {// 图片不为空
                iv_pic.setVisibility(View.VISIBLE);
                imageLoader.displayImage2(item.img, iv_pic,
                        R.drawable.ic_sunbox_launcher);
                params.leftMargin = TextUtils.Dp2Px(context, 65);
            }
            tv_title.setText(item.title);
            // The literal text "null" is treated as no summary; otherwise the summary is rendered
            // as HTML.
            if (item.summery != null && !item.summery.equalsIgnoreCase("null")) {
                tv_subtitle.setText(Html.fromHtml(item.summery));
                tv_subtitle.setVisibility(View.VISIBLE);
            } else {
                tv_subtitle.setVisibility(View.GONE);
            }
            left_layout.setLayoutParams(params);

            // 可显示根据list结果集判断是否显示点击操作列表
            if (item.list != null && item.list.size() > 0) {
                controls_layout.setVisibility(View.VISIBLE);
                // Controls are cleared before rebinding so recycled rows do not collect duplicate
                // icons; only UIShow entries of type phone or email add icons.
                controls_layout.removeAllViews();
                for (int i = 0; i < item.list.size(); i++) {
                    if (item.list.get(i) instanceof SinopecApproveDetailEntry.UIShow) {
                        SinopecApproveDetailEntry.UIShow uiShow = (SinopecApproveDetailEntry.UIShow) item.list.get(i);
                        if ("phone".equalsIgnoreCase(uiShow.type)) {
                            addPhoneView(controls_layout, uiShow);
                        } else if ("email".equalsIgnoreCase(uiShow.type)) {
                            addEmailView(controls_layout, uiShow);
                        }
                    }
                }
            } else {
                controls_layout.setVisibility(View.GONE);
            }

            // 是否显示右边的时间或者标识
            tv_item_time.setText(item.subtitle);
            // The right-hand label is hidden when the subtitle is empty.
            tv_item_time.setVisibility(TextUtils.isEmpty(item.subtitle) ? View.GONE
                    : View.VISIBLE);
            return convertView;
        }
    }

    /**
     * 刷新广播
     *
     *
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        public static final String TAG = "ListRefreshBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the first page only when the broadcast's tabID matches this fragment's tab,
            // ignoring case.
            if (intent.getAction().equalsIgnoreCase(TAG)) {
                String tabid = intent.getStringExtra("tabID");
                if (tabid != null && !tabid.equalsIgnoreCase("")
                        && tabid.equalsIgnoreCase(curTab.tabid)) {
                    initData();
                }
            }
        }
    }
    public class MyBroadcastReceiverTitle extends BroadcastReceiver {
        public static final String TAG = "BtnOnclickBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(TAG)) {
                CommonTab currentTab=(CommonTab)intent.getSerializableExtra("currentTab");
                // Unlike the refresh receiver, this comparison is case-sensitive. When it matches
                // and this tab has a title, the bar shows this fragment's own curTab.title, not
                // the sender's.
                if(currentTab.tabid.equals(curTab.tabid)&&!TextUtils.isEmpty(curTab.title)){
                    tv_title.setText(curTab.title);
                }

            }
        }
    }
}
