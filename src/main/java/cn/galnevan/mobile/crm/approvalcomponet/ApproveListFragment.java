/*
 * Shows a server-driven approval list that has a strip of tabs, a bar of search conditions and a
 * paged list of items. onCreate reads the menu module passed as "entry" and takes from it the page
 * ids and etypes for the "list" and "tab" requests. setupView then requests the tabs. In
 * onSuccess, the tab answer builds the strip through initTabs and loads the first page, and the
 * list answer either fills a new adapter and rebuilds the condition bar, or appends a further
 * page. currentType, the condition maps, isMore_List and the adapter tie these steps together, and
 * two broadcast receivers restart the tab request or reload the current tab's list.
 */
package cn.galnevan.mobile.crm.approvalcomponet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.clientmanager.ClearEditText;
import cn.galnevan.mobile.crm.clientmanager.ClientManagerEditTabFragment;
import cn.galnevan.mobile.crm.clientmanager.CommonListBean;
import cn.galnevan.mobile.crm.clientmanager.CommonListComponentBean;
import cn.galnevan.mobile.crm.clientmanager.CommonListItemBean;
import cn.galnevan.mobile.crm.clientmanager.CommonTab;
import cn.galnevan.mobile.crm.clientmanager.ConvenientServiceDetailFragment;
import cn.galnevan.mobile.crm.clientmanager.DateTimePickDialogUtil;
import cn.galnevan.mobile.crm.clientmanager.JsonUtil;
import cn.galnevan.mobile.crm.clientmanager.MyListView;
import cn.galnevan.mobile.crm.clientmanager.MyListView.OnRefreshListener;
import cn.galnevan.mobile.crm.clientmanager.MyListView.onScrollEndListener;
import cn.galnevan.mobile.crm.clientmanager.SimpleBaseAdapter;
import cn.galnevan.mobile.crm.clientmanager.nianyueDateTimePickDialogUtil;
import cn.galnevan.mobile.crm.clientmanager.yearDateTimePickDialogUtil;
import cn.galnevan.mobile.crm.common.control.BaseActivity;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.ApproveTab;
import cn.galnevan.mobile.crm.common.model.MobileNewLieb;
import cn.galnevan.mobile.crm.common.model.SearchCondition;
import cn.galnevan.mobile.crm.common.model.SearchCondition.UIDate;
import cn.galnevan.mobile.crm.common.model.SearchCondition.UIDropOption;
import cn.galnevan.mobile.crm.common.model.SearchCondition.UIDropOrderBy;
import cn.galnevan.mobile.crm.common.model.SearchCondition.UIDropSelect;
import cn.galnevan.mobile.crm.common.model.SearchCondition.UITextInput;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.common.model.SinopecMenuPage;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.function.IApproveBackToList;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.utils.AESUtils;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.DataParseJsonUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import cn.galnevan.mobile.crm.view.TagDigitalButton;
import cn.lanvanix.deeper.moblie.MobileApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * 审批类别列表
 */
public class ApproveListFragment extends BaseFragment implements
        OnClickListener, OnRefreshListener, OnItemClickListener,
        onScrollEndListener, NetworkCallback, IApproveBackToList {
    /**
     * Static, so the value is shared by every instance in the process. initTabs shows at most this
     * many tabs by default and keeps the count it uses in tabCount.
     */
    public static int defaultTabCount = 3;
    /**
     * Number of tab buttons that share the strip's width. initTabs sets it to the server tab count
     * when that count is at most defaultTabCount, otherwise to defaultTabCount. It also bounds how
     * many tabs are picked when no selection has been saved yet.
     */
    private int tabCount = defaultTabCount;
    /**
     * Loading dialog. Each request shows a new one and stores it here, so the field holds only the
     * most recently shown dialog. onSuccess and onException dismiss whatever the field holds at
     * that moment.
     */
    private DialogFragment overlayProgress;
    /**
     * Footer row of the list, added in onCreateView. It is visible only while a next page is being
     * fetched.
     */
    private RelativeLayout ll_list_footer_loading;// 下拉显示更多的父布局
    /**
     * Set in onAttach from the inherited mActivity, and used as the Context for every view built
     * in code.
     */
    private Activity mContext;
    private ImageView iv_search;
    private LinearLayout ll_condition, ll_dialog;
    /**
     * Tabs actually shown in the strip, in the order they were saved. It is rebuilt by initTabs
     * and handed to the tab editor as "select_Tabs".
     */
    List<ApproveTab> lisTabs;

    private MyListView lv_addressList;
    private Context context;
    private RelativeLayout no_data_layout;
    private TextView tv_no_data;
    /**
     * Page ids and etypes taken by initPathParams from the module's pages. The "list" pair is used
     * for the list request and the "tab" pair for the tab request. Each stays "" when no page has
     * that code.
     */
    private String realListPageID = "";
    private String realListEType = "";
    private String tabPageID = "";
    private String tabEType = "";

    /**
     * Number of rows asked for per request, sent as key3.
     */
    private int PAGE_SIZE = 10;
    /**
     * Backing list of the adapter built on a fresh load. It is cleared and refilled by every
     * non-paged list answer, while paged answers go through adapter.addAll instead.
     */
    private List<CommonListItemBean> showList = new ArrayList<CommonListItemBean>();
    /**
     * Recreated on every fresh list answer. getApproveListTask reads its count and the id of its
     * last item as the offset for the next page.
     */
    private ClientManagerItemAdapter adapter;
    /**
     * tabid of the selected tab. It is sent as tabID in the list request and as DetialType in the
     * tab request, and stays "" until initTabs picks a tab.
     */
    private String currentType = "";
    /**
     * Last parsed list answer, or null when parsing gave nothing.
     */
    CommonListComponentBean result = null;
    MyBroadcastReceiver mBroadcastReceiver;
    List<TagDigitalButton> tabNotifications = new ArrayList<TagDigitalButton>();
    /**
     * Maps each condition model object (UITextInput, UIDropSelect, UIDate) to the view built for
     * it. validateDateCondition reads the current values back through it. It is cleared whenever
     * the condition bar is rebuilt.
     */
    private Map<Object, View> conditionDateMap = new HashMap<Object, View>();
    /**
     * Name to value pairs of the search conditions. getApproveListTask turns them into JSON for
     * key4. The map is cleared when a tab is clicked and at the start of each validation, and
     * spinner selections write into it directly.
     */
    private Map<String, String> conditionDateParams = new HashMap<String, String>();
    /**
     * Holds only the date values, keyed by dateName, and is refilled by validateDateCondition.
     */
    private Map<String, String> conditionDateNewParams = new HashMap<String, String>();
    private Map<String, List<ArrayList<MobileNewLieb>>> tabTaskMap = new HashMap<String, List<ArrayList<MobileNewLieb>>>();
    /**
     * Text of the date buttons with ids 100 and 101 when they were created. A picker falls back to
     * these values as its range bound when the opposite button cannot be found in the bar.
     */
    String satrttime = "";
    String endtime = "";

    /**
     * objOfList of the latest list answer. onItemClick hands it to ActivityInTab.navigateToPage,
     * and while it is null an item click only shows a toast.
     */
    private CommonListBean lastObjOfList;
    ListRefreshReceiver listRefreshReceiver;
    /**
     * Height in pixels of every condition control, read from a dimension resource in onCreate.
     */
    int inbox_mail_height = 0;
    /**
     * True while the request in flight loads a next page. getApproveListTask stores its argument
     * here, and onSuccess reads it to decide between appending and replacing. A newer request
     * overwrites it.
     */
    private boolean isMore_List;// 是否显示更多

    /*
     * Tab栏
     */
    @SuppressWarnings("deprecation")
    private HorizontalScrollView hs_approve_tab;
    /**
     * Full tab list from the server. It is replaced by each tab answer that parses, and is given
     * to the tab editor as "approveTabs".
     */
    private List<ApproveTab> approveTabs = new ArrayList<ApproveTab>();
    /**
     * Tab whose list is shown. It is read for item clicks, for the add button and by
     * ListRefreshReceiver.
     */
    private ApproveTab currentTab;
    private RadioGroup groupTabs;
    private RelativeLayout add_tab_layout, hs_approve_tab_layout;
    private ImageButton add_tab_btn;

    /*
     * 标题栏
     */
    private ImageView iv_add;

    /**
     * Menu module from the "entry" argument. Its caption followed by its id is the key under which
     * the tab selection is saved.
     */
    SinopecMenuModule menuModule;
    /**
     * Display width in pixels, set from dm.widthPixels, and used to size the tab buttons.
     */
    private int screenWidthDip;
    /**
     * Width in dp taken off the screen width before it is split among the condition controls.
     */
    private int margin_right = 90;
    private LinearLayout ll_approve_condition_container;
    String searchConditions = "";
    /**
     * Width in dp kept free to the right of the tab strip. initTabs sets it to 10 when every tab
     * fits, or to 55 when the add-tab button is shown.
     */
    int marginRight = 65;

    /**
     * Copies the inherited mActivity into mContext and turns off the host BaseActivity's
     * back-gesture flag while this fragment is attached. onDetach turns the flag back on.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = this.mActivity;
        ((BaseActivity) this.getActivity()).setNeedBackGesture(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((BaseActivity) this.getActivity()).setNeedBackGesture(true);
    }

    /**
     * Reads the display metrics and, when arguments are present, takes the module, binds the title
     * bar's add button, derives the page ids and sets the title. iv_add and menuModule are
     * assigned only here, so later steps such as updateTitleBarRightBtn and initTabs expect the
     * "entry" argument to have been given. Both receivers are registered on the host activity,
     * which is why onDestroy unregisters them from the same activity.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        inbox_mail_height = mContext.getResources().getDimensionPixelOffset(
                R.dimen.inbox_mail_height);
        screenWidthDip = dm.widthPixels;
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            menuModule = (SinopecMenuModule) bundle.getSerializable("entry");
            this.iv_add = (ImageView) mActivity.findViewById(R.id.iv_add);
            iv_add.setOnClickListener(this);
            initPathParams(menuModule);
            TextView tv_title = (TextView) mActivity
                    .findViewById(R.id.tv_title);
            // Falls back to "数据填报" when the module has no caption.
            tv_title.setText(TextUtils.isEmpty(menuModule.caption) ? "数据填报"
                    : menuModule.caption);
        }
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MyBroadcastReceiver.TAG);
        this.getActivity().registerReceiver(mBroadcastReceiver, intentFilter);

        listRefreshReceiver = new ListRefreshReceiver();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(ListRefreshReceiver.TAG);
        this.getActivity()
                .registerReceiver(listRefreshReceiver, intentFilter1);
    }

    /**
     * Scans every page of the module and compares code case-insensitively. A later page with the
     * same code overwrites the earlier one, and pages with any other code are skipped.
     */
    private void initPathParams(SinopecMenuModule item) {
        for (SinopecMenuPage page : item.menuPages) {
            if ("list".equalsIgnoreCase(page.code)) {
                realListPageID = page.id;
                realListEType = page.etype;
            } else if ("tab".equalsIgnoreCase(page.code)) {
                tabPageID = page.id;
                tabEType = page.etype;
            }
        }
    }

    /**
     * Inflates the screen, and setupView starts the tab request. The footer is then added as a
     * non-selectable footer view and hidden until scrollEnd shows it for a next-page load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_approve_list, container,
                false);
        hs_approve_tab_layout = (RelativeLayout) v
                .findViewById(R.id.hs_approve_tab_layout);
        setupView(v);
        View v_footer = inflater.inflate(R.layout.layout_approve_list_footer,
                null);
        ll_list_footer_loading = (RelativeLayout) v_footer
                .findViewById(R.id.ll_list_footer_loading);
        this.lv_addressList.addFooterView(v_footer, null, false);
        hideLoadNextData();
        return v;
    }

    /**
     * Unregisters both receivers registered in onCreate. The null checks guard against a receiver
     * that was never created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mBroadcastReceiver != null) {
            this.getActivity().unregisterReceiver(this.mBroadcastReceiver);
        }
        if (listRefreshReceiver != null) {
            this.getActivity().unregisterReceiver(listRefreshReceiver);
        }
    }

    /**
     * Binds the views and wires the listeners. It ends by requesting the tabs, which starts the
     * whole chain of tabs, first page and condition bar.
     */
    private void setupView(View v) {
        context = getActivity();
        lv_addressList = (MyListView) v.findViewById(R.id.ml_approve_list);
        ll_condition = (LinearLayout) v.findViewById(R.id.ll_condition);
        iv_search = (ImageView) v.findViewById(R.id.iv_search);
        ll_approve_condition_container = (LinearLayout) v
                .findViewById(R.id.ll_approve_condition_container);

        lv_addressList.setonRefreshListener(this);
        // The search icon first reads and checks the current condition views, and only when they
        // pass loads the first page again with the new conditions.
        iv_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (validateDateCondition()) {
                    getApproveListTask(false);
                }
            }
        });

        // Reaching the end of the list asks for the next page through scrollEnd.
        lv_addressList.setonScrollEndListener(this);
        lv_addressList.setOnItemClickListener(this);// 查阅详情
        ll_dialog = (LinearLayout) v.findViewById(R.id.ll_dialog);

        /*
         * Tab
         */
        hs_approve_tab = (HorizontalScrollView) v
                .findViewById(R.id.hs_approve_tab);
        add_tab_layout = (RelativeLayout) v.findViewById(R.id.add_tab_layout);
        add_tab_layout.setOnClickListener(this);
        add_tab_btn = (ImageButton) v.findViewById(R.id.add_tab_btn);
        add_tab_btn.setOnClickListener(this);
        no_data_layout = (RelativeLayout) v.findViewById(R.id.no_data_layout);
        tv_no_data = (TextView) v.findViewById(R.id.tv_no_data);
        // Sent once the views exist, because the answer drives initTabs, which writes into
        // hs_approve_tab and add_tab_layout.
        getClientManagerTabTask();
    }

    /**
     * Reads the stream to its end and returns the text. The stream is not closed here, so the
     * caller keeps ownership of it, and an IOException from read goes to the caller.
     */
    public String inputStream2String(InputStream in) throws IOException {
        StringBuffer out = new StringBuffer();
        byte[] b = new byte[4096];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Reads in 4096-byte chunks until read returns -1; the collected bytes are decoded once
        // with the platform default charset.
        for (int n; (n = in.read(b)) != -1; ) {
            bytes.write(b, 0, n);
        }
        out.append(bytes.toString());
        return out.toString();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 得到审批列表的数据
     */
    private void initData() {
        // Always loads from the first page. It is used after the tab answer, by refreshOAApprove
        // and by ListRefreshReceiver.
        getApproveListTask(false);
    }

    /**
     * 进入页面的时候正确的定义加载和下一页的标志位
     */

    private void getApproveListTask(boolean isMore_List) {
        // Sends the list request as seven key/value pairs. key1 is the last item's id and key2 the
        // item count, both only when loading more; key3 is the page size, key4 the encoded
        // conditions, key5 the encoded tabID, key6 empty and key7 the plate id. For example, with
        // 20 items whose last id is "A20", a next-page load sends "A20" and 20, while a fresh load
        // sends "" and "0". The flag is stored first so that onSuccess knows whether to append or
        // replace.
        this.isMore_List = isMore_List;
        overlayProgress = AlertUtils.showDialog(getActivity(),
                getString(R.string.ms_login_notice), null);
        // Without a network no request is sent. The dialog is dismissed and a toast is shown.
        int i = MobileApplication.getNetworkState(getActivity());
        if (i == MobileApplication.NETWORN_NONE) {
            if (overlayProgress != null) {
                overlayProgress.dismiss();
            }
            ToastUtil.showShort(getActivity(), "请检查网络连接");
            return;
        }
        JSONObject jsonObj = new JSONObject();
        try {
            // Stays 0 and "" until an adapter exists, so the first load always starts at offset 0.
            int rownumber = 0;
            String s = "";
            if (adapter != null) {
                rownumber = adapter.getCount();
                if (rownumber > 0) {
                    s = adapter.getItem(rownumber - 1).id;
                }
            }
            // Built by string concatenation, so currentType goes into the JSON text as it is.
            String persion = "{\"ID\":\"\",\"tabID\":\""
                    + currentType + "\"}";
            // Kept in the field so that onSuccess can choose between the plain no-data message and
            // the no-search-result message.
            searchConditions = JsonUtil.getJsonFromMap(conditionDateParams);
            JSONArray array = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("key", "key1");
            String jsonkey1 = "";
            if (isMore_List) {
                jsonkey1 = s;
            }
            obj.put("value", jsonkey1);
            JSONObject obj1 = new JSONObject();
            obj1.put("key", "key2");
            Object jsonkey2 = "0";
            if (isMore_List) {
                jsonkey2 = rownumber;
            }
            obj1.put("value", jsonkey2);
            JSONObject obj2 = new JSONObject();
            obj2.put("key", "key3");// 每页显示的数目
            obj2.put("value", PAGE_SIZE);
            JSONObject obj3 = new JSONObject();
            obj3.put("key", "key4");// 搜索条件
            // The one-argument URLEncoder.encode uses the platform default charset.
            obj3.put("value", URLEncoder.encode(searchConditions));
            JSONObject obj4 = new JSONObject();
            obj4.put("key", "key5");
            obj4.put("value", URLEncoder.encode(persion));
            JSONObject obj5 = new JSONObject();
            obj5.put("key", "key6");
            obj5.put("value", "");
            JSONObject obj6 = new JSONObject();
            obj6.put("key", "key7");// 区域标识
            obj6.put("value", UserInfoSpUtils.getCurPlateId());

            array.put(obj);
            array.put(obj1);
            array.put(obj2);
            array.put(obj3);
            array.put(obj4);
            array.put(obj5);
            array.put(obj6);

            // The array is encrypted with the list etype and sent with the list page id. Any
            // exception while building is only printed, and the request still goes out with
            // whatever jsonObj holds by then.
            jsonObj.put("edata",
                    AESUtils.encryptionType(array.toString(), realListEType,
                            true));
            jsonObj.put("pageid", realListPageID);
            jsonObj.put("appid", "YOUR_APP_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set to true before every request sent from this fragment.
        Constants.isStoreCookie = true;
        // The answer comes back through onSuccess or onException under GET_CLIENTMANAGER_LIST.
        MobileApplication.getInstance().request(ConnectionID.GET_CLIENTMANAGER_LIST, this, jsonObj, null);
    }

    /**
     * Called back by the detail fragment, which holds this fragment as backToList, to reload the
     * first page.
     */
    @Override
    public void refreshOAApprove() {
        initData();
    }

    /**
     * Pull-to-refresh always reloads from the first page.
     */
    @Override
    public void onRefresh() {
        getApproveListTask(false);
    }

    /**
     * First offers the clicked item and lastObjOfList to ActivityInTab.navigateToPage. Only when
     * that returns false does it open ApproveOADetailFragment itself through the host
     * ActivityInTab. The item is taken from the AdapterView's own adapter at the given position.
     */
    @Override
    public void onItemClick(AdapterView<?> mAdapterView, View mView, int posi,
                            long id) {
        if (lastObjOfList != null) {
            CommonListItemBean dfDomian = (CommonListItemBean) mAdapterView
                    .getAdapter().getItem(posi);
            if (!ActivityInTab.navigateToPage(mContext, lastObjOfList,
                    dfDomian)) {
                ApproveOADetailFragment fragment = new ApproveOADetailFragment();
                // Lets the detail screen call refreshOAApprove when it returns.
                fragment.backToList = this;
                Bundle bundle = new Bundle();
                bundle.putString("ID", dfDomian.id);
                // pID and tabID are both the current tab id. For tab "T1" and item "9" the value
                // is {"pID":"T1","ID":"9","tabID":"T1"}.
                bundle.putString("detailId", "{\"pID\":\"" + currentTab.tabid + "\",\"ID\":\"" + dfDomian.id + "\",\"tabID\":\"" + currentTab.tabid + "\"}");
                bundle.putString("pID", currentTab.tabid);
                bundle.putString("tabID", currentTab.tabid);
                bundle.putString("title", menuModule.caption);
                bundle.putSerializable("entry", menuModule);

                fragment.setArguments(bundle);
                ((ActivityInTab) context).startNewActivity2(fragment,
                        getActivity());
            }
        } else {
            // Shown when no list answer with objOfList has arrived yet.
            ToastUtil.showShort(mContext, "不应该看见我的！");
        }
    }

    void showLoadNextData() {
        ll_list_footer_loading.setVisibility(View.VISIBLE);
    }

    void hideLoadNextData() {
        ll_list_footer_loading.setVisibility(View.GONE);
    }

    /**
     * Shows the loading footer and requests the page after the items already in the adapter.
     */
    @Override
    public void scrollEnd() {
        showLoadNextData();
        getApproveListTask(true);
    }

    /**
     * 获取审批列表的Tab
     */
    private void getClientManagerTabTask() {
        // Requests the tab list. key1 is the encoded JSON with parentID "0" and DetialType
        // currentType, which is "" on the first call and the selected tab's id when
        // MyBroadcastReceiver triggers it later. key2 is the plate id, and the array is encrypted
        // with the tab etype. On no network it only dismisses the dialog and shows a toast.
        overlayProgress = AlertUtils.showDialog(getActivity(),
                getString(R.string.ms_login_notice), null);
        int i = MobileApplication.getNetworkState(getActivity());
        if (i == MobileApplication.NETWORN_NONE) {
            if (overlayProgress != null) {
                overlayProgress.dismiss();
            }
            ToastUtil.showShort(getActivity(), "请检查网络连接");
            return;
        }

        JSONObject jsonObj = new JSONObject();
        try {
            String persion = "{\"parentID\":\"0\",  \"DetialType\": \""
                    + currentType + "\"}";
            JSONObject params = new JSONObject();
            JSONArray array = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("key", "key1");
            obj.put("value", URLEncoder.encode(persion));
            JSONObject obj1 = new JSONObject();
            obj1.put("key", "key2");
            obj1.put("value", UserInfoSpUtils.getCurPlateId());
            array.put(obj);
            array.put(obj1);

            jsonObj.put("edata", AESUtils.encryptionType(array.toString(),
                    tabEType, true));
            jsonObj.put("pageid", tabPageID);
            jsonObj.put("appid", "YOUR_APP_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Constants.isStoreCookie = true;
        MobileApplication.getInstance().request(ConnectionID.GET_CLIENTMANAGER_TAB, this, jsonObj, null);
    }

    /**
     * Rebuilds the tab strip from the server list. With no saved selection, the first tabCount
     * tabs are shown and their ids saved. Otherwise the saved ids are matched against the server
     * tabs in saved order, and ids the server no longer returns are dropped. The first shown tab
     * becomes current, and each button's id is its index, which the check listener relies on.
     */
    public void initTabs(List<ApproveTab> approveTabs) {
        // Dropping the scroll view's children discards the old RadioGroup and its buttons before a
        // new group is added.
        hs_approve_tab.removeAllViews();
        groupTabs = new RadioGroup(mContext);
        groupTabs.removeAllViews();
        groupTabs.clearCheck();
        groupTabs.setGravity(Gravity.CENTER);
        groupTabs.setOrientation(LinearLayout.HORIZONTAL);
        hs_approve_tab.addView(groupTabs);
        // For example, 5 server tabs give tabCount 3, a visible add-tab button and marginRight 55,
        // while 2 tabs give tabCount 2, no button and marginRight 10.
        if (approveTabs.size() <= defaultTabCount) {
            tabCount = approveTabs.size();
            add_tab_layout.setVisibility(View.GONE);
            marginRight = 10;
        } else {
            tabCount = defaultTabCount;
            add_tab_layout.setVisibility(View.VISIBLE);
            marginRight = 55;
        }
        // The strip is 55 dp high, and its right margin leaves room for the add-tab button when
        // that is shown.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                TextUtils.Dp2Px(mContext, 55));
        params.rightMargin = TextUtils.Dp2Px(mContext, marginRight);
        hs_approve_tab.setLayoutParams(params);
        // Every tab button is the same width: (screen width in px - marginRight dp) /
        // tabCount. For example, 1080 px wide at density 3 with marginRight 55 gives (1080
        // - 165) / 3 = 305 px.
        RadioGroup.LayoutParams rll = new RadioGroup.LayoutParams(
                (screenWidthDip - TextUtils.Dp2Px(mContext, marginRight))
                        / tabCount, TextUtils.Dp2Px(mContext, 55));
        rll.setMargins(6, 0, 0, 0);
        lisTabs = new ArrayList<ApproveTab>();
        // The key joins caption and id, so each module keeps its own selection.
        String saveTabInfo = UserInfoSpUtils.getTab(menuModule.caption+menuModule.id);
        // An empty result means nothing has been saved for this module.
        if ("".equals(saveTabInfo)) {
            StringBuffer sBuffer = new StringBuffer();
            // tabCount never exceeds approveTabs.size(), so get(k) stays in range. Each chosen tab
            // is marked isCheck.
            for (int k = 0; k < tabCount; k++) {
                ApproveTab tab = approveTabs.get(k);
                tab.isCheck = true;
                sBuffer.append(tab.tabid + ",");
                lisTabs.add(tab);
            }
            // Drops the trailing comma, so tabs "a", "b" and "c" are saved as "a,b,c". onSuccess
            // calls initTabs only with a non-empty list, so at least one id has been appended.
            UserInfoSpUtils.saveTab(menuModule.caption+menuModule.id, sBuffer.toString().substring(0,
                    sBuffer.toString().length() - 1));
        } else {
            // Shown tabs follow the saved order, not the server order. An id repeated in the saved
            // string adds that tab twice.
            if (saveTabInfo.contains(",")) {
                String[] s = saveTabInfo.split(",");
                for (int j = 0; j < s.length; j++) {
                    for (int k = 0; k < approveTabs.size(); k++) {
                        ApproveTab tab = approveTabs.get(k);
                        if (s[j].equals(tab.tabid)) {
                            lisTabs.add(tab);
                            tab.isCheck = true;
                        }
                    }
                }
            } else {
                // A saved string with no comma holds a single id, which is matched the same way.
                for (int i = 0; i < approveTabs.size(); i++) {
                    ApproveTab tab = approveTabs.get(i);
                    if (saveTabInfo.equals(tab.tabid)) {
                        lisTabs.add(tab);
                        tab.isCheck = true;
                    }
                }
            }
        }

        // When no saved id matches any server tab, no buttons are built, and currentTab and
        // currentType keep their earlier values.
        if (lisTabs.size() > 0) {
            currentTab = lisTabs.get(0);// 设置了当前的Tab
            currentType = currentTab.tabid;
            updateTitleBarRightBtn(currentTab);
            /*
             * radioButton
             */
            for (int i = 0; i < lisTabs.size(); i++) {
                final ApproveTab tab = lisTabs.get(i);
                final TagDigitalButton rButton = new TagDigitalButton(mContext);
                rButton.setTextAppearance(mContext,
                        R.style.style_approve_tab_text);
                rButton.setGravity(Gravity.CENTER);
                rButton.setLayoutParams(rll);
                rButton.setText(tab.title);
                rButton.setTextSize(16);
                rButton.setTextColor(0xFF000000);
                rButton.setTag(tab);
                // The index is used as the view id, so in onCheckedChanged checkedId equals the
                // child index.
                rButton.setId(i);
                groupTabs.addView(rButton, i);
                // Compares by reference, so only the first shown tab starts checked and
                // underlined.
                if (currentTab == tab) {
                    rButton.setChecked(true);
                    rButton.setTextColor(mContext.getResources().getColor(
                            R.color.tab_text_c));
                    Drawable myImage = getActivity().getResources()
                            .getDrawable(R.drawable.bottom_blieline);
                    // The underline is as wide as one tab button and 2 dp high.
                    myImage.setBounds(1, 1,
                            (screenWidthDip - TextUtils.Dp2Px(mContext, marginRight))
                                    / tabCount,
                            TextUtils.Dp2Px(mContext, 2));
                    rButton.setCompoundDrawables(null, null, null, myImage);
                } else {
                    rButton.setChecked(false);
                }

                // Switching tabs clears the condition values and reloads from the first page for
                // the new tab. The add button follows the new tab's pageType.
                rButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApproveTab ro = (ApproveTab) rButton.getTag();
                        currentTab = ro;
                        currentType = currentTab.tabid;
                        updateTitleBarRightBtn(ro);
                        conditionDateParams.clear();
                        getApproveListTask(false);
                    }
                });
            }
        }
        // Restyles every child on each check change. The checked index gets the tab colour and the
        // underline, and all others go back to black with no drawable.
        groupTabs
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        for (int i = 0; i < group.getChildCount(); i++) {
                            if (i == checkedId) {
                                TagDigitalButton tdb = (TagDigitalButton) group
                                        .getChildAt(i);
                                tdb.setTextColor(mContext.getResources()
                                        .getColor(R.color.tab_text_c));
                                Drawable myImage = getActivity()
                                        .getResources()
                                        .getDrawable(R.drawable.bottom_blieline);
                                myImage.setBounds(1, 1,
                                        (screenWidthDip - TextUtils.Dp2Px(mContext, marginRight))
                                                / tabCount,
                                        TextUtils.Dp2Px(mContext, 2));
                                tdb.setCompoundDrawables(null, null, null,
                                        myImage);
                            } else {
                                TagDigitalButton tdb = (TagDigitalButton) group
                                        .getChildAt(i);
                                tdb.setTextColor(mContext.getResources()
                                        .getColor(R.color.black));
                                tdb.setCompoundDrawablesWithIntrinsicBounds(
                                        null, null, null, null);
                            }
                        }
                    }
                });
        // Checks the server list rather than the shown tabs, so the strip is hidden only when the
        // server returned exactly one tab.
        if (approveTabs.size() == 1) {
            hs_approve_tab_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载查询条件
     */
    private void initDateCondition(CommonListComponentBean searchAndListBean,
                                   String falgString) {
        // The bar is rebuilt only when at least one of dates, inputs, selects or orderBys is
        // non-empty; otherwise the existing bar stays as it is. Only UITextInput, UIDropSelect and
        // UIDate entries of objects get a view. A single LayoutParams is created here and shared
        // by every input and spinner.
        if (searchAndListBean.conditions.dates.size() > 0
                || searchAndListBean.conditions.inputs.size() > 0
                || searchAndListBean.conditions.selects.size() > 0
                || searchAndListBean.conditions.orderBys.size() > 0) {
            // Clearing the map together with the views keeps validation from reading views that
            // are no longer on screen.
            ll_condition.removeAllViews();
            conditionDateMap.clear();
            SearchCondition conditions = searchAndListBean.conditions;
            LayoutParams params;
            // 查询的条件开始
            int conditionSize = searchAndListBean.conditions.objects.size();
            // The count includes every object, labels too. For screenWidth 1080 at density 3,
            // margin_right gives 270 px, so two conditions get 1080/2 - 270/2 = 405 px each, and
            // from four conditions up each gets one third.
            if (conditionSize <= 3) {
                if (conditionSize == 1) {
                    params = new LayoutParams(screenWidth
                            - TextUtils.Dp2Px(mContext, margin_right),
                            inbox_mail_height);
                } else {
                    params = new LayoutParams(screenWidth / conditionSize
                            - TextUtils.Dp2Px(mContext, margin_right)
                            / conditionSize, inbox_mail_height);
                }
            } else {
                params = new LayoutParams(screenWidth / 3
                        - TextUtils.Dp2Px(mContext, margin_right) / 3,
                        inbox_mail_height);
            }
            // Gives the n-th date button id 100+n, so the first two dates become the start (100)
            // and end (101) of a range.
            int dateIndex = 0;
            for (int i = 0; i < searchAndListBean.conditions.objects.size(); i++) {
                // Skips building when the fragment is no longer attached to an activity.
                if (this.getActivity() != null) {
                    if (searchAndListBean.conditions.objects.get(i) instanceof UITextInput) {
                        createInput(
                                (UITextInput) searchAndListBean.conditions.objects
                                        .get(i),
                                searchAndListBean.conditions.objects.size(),
                                params);
                    } else if (searchAndListBean.conditions.objects.get(i) instanceof UIDropSelect) {
                        createSpinner(
                                (UIDropSelect) searchAndListBean.conditions.objects
                                        .get(i),
                                searchAndListBean.conditions.objects.size(),
                                params);
                    } else if (searchAndListBean.conditions.objects.get(i) instanceof UIDate) {
                        createDate(
                                (UIDate) searchAndListBean.conditions.objects
                                        .get(i), dateIndex);
                        dateIndex++;
                    }
                }
            }
            // 没有查询条件时隐藏条件栏
            if (ll_condition.getChildCount() == 0) {
                ll_approve_condition_container.setVisibility(View.GONE);
            } else {
                ll_approve_condition_container.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds a plain "至" label between controls with default layout parameters. It is not put in
     * conditionDateMap, so validation ignores it.
     */
    private void creatext() {
        TextView textView = new TextView(mContext);
        textView.setTextSize(16);
        textView.setTextColor(0xff000000);
        textView.setText("至");
        ll_condition.addView(textView);
    }

    /**
     * 手动创建时间控件
     */
    @SuppressLint({"SimpleDateFormat", "InlinedApi"})
    private void createDate(final UIDate input, int i) {
        // Builds a date button with its own fixed width of screenWidth/2 - 80 px instead of the
        // shared params. Its id is 100 plus the date index, and it is registered so that
        // validation reads its text.
        final Button button = new Button(mContext);
        button.setBackgroundResource(R.drawable.approval_search_edittext);
        LayoutParams params = new LayoutParams(screenWidth / 2 - 80,
                inbox_mail_height);
        params.setMargins(10, 0, 5, 0);
        button.setLayoutParams(params);
        button.setId(i + 100);
        ll_condition.addView(button);
        conditionDateMap.put(input, button);
        // A preset value is split on "-" and cut to the parts the type needs: "year" keeps the
        // first part, "year-month" the first two, and any other type three.
        if (input.dateValue != null && !input.dateValue.equals("")) {

            String[] ary = input.dateValue.split("-");
            if ("year".equalsIgnoreCase(input.dateType)) {
                button.setText(ary[0]);
            } else if ("year-month".equalsIgnoreCase(input.dateType)) {
                button.setText(ary[0] + "-" + ary[1]);
            } else {
                button.setText(ary[0] + "-" + ary[1] + "-" + ary[2]);
            }
        } else {
            // Without a preset value, the button shows the current date in the format that matches
            // the type.
            SimpleDateFormat sDateFormat;
            if ("year".equalsIgnoreCase(input.dateType)) {
                sDateFormat = new SimpleDateFormat("yyyy");
            } else if ("year-month".equalsIgnoreCase(input.dateType)) {
                sDateFormat = new SimpleDateFormat("yyyy-MM");
            } else {
                sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            }
            String date = sDateFormat.format(new Date());
            button.setText(date);
        }
        button.setTextColor(0xFF000000);
        // The start and end values are captured from the text at creation time. The pickers read
        // the opposite button's current text as the bound of the range.
        if (button.getId() == 100) {
            satrttime = button.getText().toString();
        }
        if (button.getId() == 101) {
            endtime = button.getText().toString();
        }
        // Each click reads the opposite button's text as the range bound. smallorbig is true for
        // the start button and false for the end button. The button's current text is passed to
        // the picker in 年/月/日 form, and the button itself is handed to the picker.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String timeflag = "";
                boolean smallorbig = true;
                if (button.getId() == 100) {
                    View end = ll_condition.findViewById(101);
                    // Reads the live text of the end button and uses the captured endtime only
                    // when no view with id 101 is in the bar.
                    timeflag = end instanceof TextView ? ((TextView) end).getText().toString() : endtime;
                    smallorbig = true;
                }
                if (button.getId() == 101) {
                    View start = ll_condition.findViewById(100);
                    timeflag = start instanceof TextView ? ((TextView) start).getText().toString() : satrttime;
                    smallorbig = false;
                }
                if ("year".equalsIgnoreCase(input.dateType)) {
                    String[] arr = button.getText().toString().split("-");
                    // 只有年份时月份取1
                    String month = arr.length > 1 ? arr[1] : "1";
                    // A year-only text "yyyy" becomes "yyyy年1月1日".
                    String time = arr[0] + "年" + month + "月" + 1 + "日";
                    yearDateTimePickDialogUtil dateTimePicKDialog = new yearDateTimePickDialogUtil(
                            mContext, time, timeflag, smallorbig);
                    dateTimePicKDialog.dateTimePicKDialog(button);
                } else if ("year-month".equalsIgnoreCase(input.dateType)) {
                    String[] arr = button.getText().toString().split("-");
                    // Uses the year and month of "yyyy-MM" and fixes the day at 1.
                    String time = arr[0] + "年" + arr[1] + "月" + 1 + "日";
                    nianyueDateTimePickDialogUtil dateTimePicKDialog = new nianyueDateTimePickDialogUtil(
                            mContext, time, timeflag, smallorbig);
                    dateTimePicKDialog.dateTimePicKDialog(button);
                } else {
                    String[] arr = button.getText().toString().split("-");
                    // Reads all three parts of "yyyy-MM-dd".
                    String time = arr[0] + "年" + arr[1] + "月" + arr[2] + "日";
                    DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                            mContext, time, timeflag, smallorbig);
                    dateTimePicKDialog.dateTimePicKDialog(button);
                }
            }
        });
    }

    /**
     * 手动创建下拉选择框
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void createSpinner(final UIDropSelect select, int conditionSize,
                               LayoutParams params) {
        // Builds a spinner over the option names and selects the last option whose checked is
        // "true", or index 0 when none is. The spinner's FrameLayout is taken out of the inflated
        // parent before it is added to the bar, because a view can only have one parent.
        String[] options = new String[select.options.size()];
        String[] ss = new String[select.options.size()];
        int checked = 0;
        for (int i = 0; i < select.options.size(); i++) {
            UIDropOption option = select.options.get(i);
            options[i] = option.name;
            if (option.checked != null && option.checked.equals("true")) {
                checked = i;
            }
        }
        // When this is the only condition, the search icon is hidden.
        if (conditionSize == 1) {
            iv_search.setVisibility(View.GONE);
        }
        LinearLayout view = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.layout_spinner, null);
        Spinner spinner = (Spinner) view.findViewById(R.id.spinnerBase1);
        FrameLayout frameLayout = (FrameLayout) view
                .findViewById(R.id.spinner_layout);
        spinner.setBackgroundResource(R.drawable.approval_search_edittext);
        // These margins are set on the shared params object, so they also apply to every other
        // control built with it.
        params.setMargins(10, 3, 5, 3);

        spinner.setLayoutParams(params);
        spinner.setPadding(0, 0, TextUtils.Dp2Px(mContext, 15), 0);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                R.layout.spinner_title_layout, options);
        adapter.setDropDownViewResource(R.layout.myspinner_dropdown_item);
        // The drop-down is screenWidth/2 - 100 px wide and opens 6 dp below the spinner.
        spinner.setDropDownWidth(screenWidth / 2 - 100);
        spinner.setDropDownVerticalOffset(TextUtils.Dp2Px(mContext, 6));
        spinner.setAdapter(adapter);
        spinner.setSelection(checked);
        view.removeView(frameLayout);
        // The spinner, not its FrameLayout, is registered, because validation casts the view to
        // Spinner.
        conditionDateMap.put(select, spinner);
        ll_condition.addView(frameLayout);
        // Each selection writes the chosen option's value into conditionDateParams at once.
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                conditionDateParams.put(select.name,
                        select.options.get(arg2).value);
                // A refresh value above 0 only shows a toast, and a value that is not numeric
                // makes parseInt throw.
                if (select.refresh != null && !select.refresh.equals("")) {
                    int i = Integer.parseInt(select.refresh);
                    if (i > 0) {
                        ToastUtil.showLong(mContext, "应该重新请求刷新么？");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    /**
     * 手动穿件输入框
     */
    String inputString = "";
    /**
     * Text typed into each input, keyed by input name. It outlives rebuilds of the bar so that
     * createInput can put the text back.
     */
    private Map<String, String> inputStrings = new HashMap<String, String>();

    /**
     * A "label" input becomes the "至" text. Any other type becomes a single-line ClearEditText
     * that uses the shared params. A preset value takes precedence over previously typed text.
     */
    @SuppressLint("ResourceAsColor")
    private void createInput(final UITextInput input, int size, LayoutParams params) {
        if (input.type.equals("label")) {
            creatext();
        } else {
            ClearEditText editText = new ClearEditText(mContext);
            editText.setSingleLine(true);
            editText.setBackgroundResource(R.drawable.approval_search_edittext);
            params.setMargins(10, 3, 5, 3);
            editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            editText.setHint("请输入");
            editText.setLayoutParams(params);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            if (input.value != null && !input.value.equals("")) {
                editText.setText(input.value);
            } else {
                // Without a preset value, the text typed in this input before the bar was rebuilt
                // is put back.
                String typed = inputStrings.get(input.name);
                editText.setText(typed != null ? typed : "");
            }
            // Records every change, so that the text survives the bar being rebuilt after the next
            // fresh list answer.
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    inputString = s.toString();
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
            editText.setTextColor(0xff515457);
            // Registered so that validateDateCondition copies its text into the search parameters.
            conditionDateMap.put(input, editText);

            ll_condition.addView(editText);
        }
    }

    /**
     * Empties the tab strip, the condition bar and the maps tied to them. inputStrings is kept.
     */
    private void clearAllCacheView() {
        tabNotifications.clear();
        hs_approve_tab.removeAllViews();
        tabTaskMap.clear();
        ll_condition.removeAllViews();
        conditionDateMap.clear();
    }

    /**
     * 查询
     */
    private void searchSPData() {
        // Same path as the search icon, but any exception from building or sending the request is
        // caught and printed.
        if (validateDateCondition()) {
            try {
                getApproveListTask(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 校验查询条件
     */
    private boolean validateDateCondition() {
        // Rebuilds the parameters from the current views. It returns false when a required select
        // or order-by has an empty value, after a toast, or when a date button is empty, without a
        // toast. Text inputs never fail. HashMap iteration order is unspecified, so which failing
        // condition is reported first is not fixed, and the entries read before a failure stay in
        // the maps.
        conditionDateParams.clear();
        conditionDateNewParams.clear();
        // Raw types are used here, so each key and view is cast according to the model type.
        Set set = conditionDateMap.entrySet();
        Map.Entry entry;
        Iterator iter = set.iterator();
        while (iter.hasNext()) {
            Object object;
            View view;
            entry = (Map.Entry) iter.next();
            object = entry.getKey();
            view = (View) entry.getValue();
            // Reads the spinner's current position, which also catches selections made without
            // onItemSelected having stored them.
            if (object instanceof UIDropSelect) {
                UIDropSelect select = (UIDropSelect) object;
                Spinner spinner = (Spinner) view;
                int i = spinner.getSelectedItemPosition();
                String s = select.options.get(i).value;
                conditionDateParams.put(select.name, s);

                // required is compared to "true" without regard to case.
                if ("true".equalsIgnoreCase(select.required)) {
                    if ("".equalsIgnoreCase(s.toString())) {
                        Toast.makeText(mContext,
                                "请输入搜索条件:" + select.title,
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            } else if (object instanceof UIDropOrderBy) {
                // Handled like a select, although initDateCondition builds no view for order-by
                // entries.
                UIDropOrderBy orderBy = (UIDropOrderBy) object;
                Spinner spinner = (Spinner) view;
                int i = spinner.getSelectedItemPosition();
                String s = orderBy.options.get(i).value;
                conditionDateParams.put(orderBy.name, s);
                if ("true".equalsIgnoreCase(orderBy.required)) {
                    if ("".equalsIgnoreCase(s.toString())) {
                        Toast.makeText(mContext,
                                "请输入搜索条件:" + orderBy.title, Toast.LENGTH_SHORT)
                                .show();
                        return false;
                    }
                }

            } else if (object instanceof UITextInput) {
                UITextInput input = (UITextInput) object;
                EditText editText = (EditText) view;
                inputString = editText.getText().toString();
                inputStrings.put(input.name, inputString);
                conditionDateParams.put(input.name, editText.getText()
                        .toString());
            } else if (object instanceof UIDate) {
                // A date is stored under its dateName in both maps.
                UIDate input = (UIDate) object;
                Button button = (Button) view;
                conditionDateNewParams.put(input.dateName, button.getText()
                        .toString());
                conditionDateParams.put(input.dateName, button.getText()
                        .toString());
                if ("".equalsIgnoreCase(button.getText().toString())) {
                    return false;
                }
            }
        }
        // Reached only when no required condition is empty.
        return true;
    }

    /**
     * Always reports valid.
     */
    @Override
    public boolean isValidate() {
        return true;
    }

    /**
     * iv_add opens ConvenientServiceDetailFragment in edit mode for a new record, with empty pID
     * and ID, under the current tab. add_tab_btn opens the tab editor with the shown and the full
     * tab lists. add_tab_layout also uses this listener, and its id is not among the cases.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                ConvenientServiceDetailFragment fragment = new ConvenientServiceDetailFragment();
                Bundle bundle = new Bundle();
                // For tab "T1" the value is {"pID":"","ID":"",  "tabID": "T1"}.
                String detailId = "{\"pID\":\"\",\"ID\":\"\",  \"tabID\": \""
                        + currentTab.tabid + "\"}";
                bundle.putString("detailId", detailId);
                bundle.putString("title", "");
                bundle.putSerializable("entry", menuModule);
                bundle.putBoolean("isEdit", true);
                CommonTab c = new CommonTab();
                c.name = currentTab.title;
                c.tabid = currentTab.tabid;
                c.pageType = currentTab.pageType;
                c.title = currentTab.title;
                bundle.putSerializable("tab", c);
                fragment.setArguments(bundle);
                ((ActivityInTab) context).startNewActivity2(fragment,
                        getActivity());
                break;

            case R.id.add_tab_btn:
                ClientManagerEditTabFragment clientManagerEditTabFragment = new ClientManagerEditTabFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("entry", menuModule);
                // putSerializable takes a Serializable. lisTabs is an ArrayList built in initTabs.
                bundle1.putSerializable("select_Tabs",
                        (Serializable) lisTabs);
                bundle1.putSerializable("approveTabs",
                        (Serializable) approveTabs);

                clientManagerEditTabFragment.setArguments(bundle1);
                ((ActivityInTab) context).startNewActivity2(
                        clientManagerEditTabFragment, getActivity());
                break;
        }
    }

    /**
     * Hides the add button and shows it again only when the tab's pageType is exactly
     * "listaddtop". A null tab leaves the button hidden.
     */
    private void updateTitleBarRightBtn(final ApproveTab tab) {
        iv_add.setVisibility(View.GONE);
        if (tab != null) {
            if ("listaddtop".equals(tab.pageType)) {
                iv_add.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reloads the first page only when the broadcast carries a "tab" whose tabid matches the
     * current tab's id, compared without regard to case.
     */
    public class ListRefreshReceiver extends BroadcastReceiver {
        public static final String TAG = "ListRefreshBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(TAG)) {
                CommonTab tab = (CommonTab) intent.getSerializableExtra("tab");
                if (tab != null && currentTab != null) {
                    if (tab.tabid.equalsIgnoreCase(currentTab.tabid)) {
                        initData();
                    }
                }
            }
        }
    }

    /**
     * Starts the tab request again, whose answer rebuilds the strip and reloads the list.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        public static final String TAG = "TabEditBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(TAG)) {
                /*
                 * 触发查询标记
				 */
                getClientManagerTabTask();
            }
        }
    }

    /**
     * Relies on SimpleBaseAdapter to inflate getItemResource and supply the holder. Each row shows
     * the title, and the subtitle is shown only when it is not empty.
     */
    public class ClientManagerItemAdapter extends
            SimpleBaseAdapter<CommonListItemBean> {

        public ClientManagerItemAdapter(Context context,
                                        List<CommonListItemBean> data) {
            super(context, data);
        }

        @Override
        public int getItemResource() {
            return R.layout.layout_clientmanager_list_item;
        }

        @Override
        @SuppressLint("NewApi")
        public View getItemView(int position, View convertView, ViewHolder holder) {
            TextView tv_title = (TextView) holder.getView(R.id.tv_title);
            TextView tv_timeLeft = (TextView) holder.getView(R.id.tv_subtitle);
            CommonListItemBean item = getItem(position);
            tv_title.setText(item.title);
            if (!TextUtils.isEmpty(item.subTitle)) {
                tv_timeLeft.setText(item.subTitle);
                tv_timeLeft.setVisibility(View.VISIBLE);
            } else {
                tv_timeLeft.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Both cases dismiss the dialog first. Tab answers rebuild the strip and then load the first
     * page, and list answers append or replace rows. An empty or null message does nothing more
     * than that, apart from resetting the list's footer and header for the list case.
     */
    @Override
    public void onSuccess(int callbackId, Object callbackMsg) {
        if (overlayProgress != null) {
            overlayProgress.dismiss();
        }
        switch (callbackId) {
            case ConnectionID.GET_CLIENTMANAGER_TAB:
                if (callbackMsg != null && !callbackMsg.equals("")) {
                    // A malformed answer only shows a toast. Neither the strip nor the list is
                    // touched.
                    if (JsonUtil.isBadJson(callbackMsg.toString())) {
                        ToastUtil.showLong(mContext, "数据格式返回不正确");
                        return;
                    }
                    try {
                        // On a JSONException the error is printed and approveTabs keeps its
                        // previous list.
                        approveTabs = DataParseJsonUtil
                                .getDataFillingTabFromJson(callbackMsg
                                        .toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (approveTabs != null && approveTabs.size() > 0) {
                        // Runs with the previous currentTab before initTabs picks the new one and
                        // sets the button again.
                        updateTitleBarRightBtn(currentTab);
                        initTabs(approveTabs);
                    }

                    // The first page is requested even when the tab list is empty, using whatever
                    // currentType holds.
                    initData();
                }

                break;

            case ConnectionID.GET_CLIENTMANAGER_LIST:
                // Whatever came back (an empty answer too), the pull-to-refresh header and
                // the next-page footer are put away.
                hideLoadNextData();
                lv_addressList.onRefreshComplete();
                if (callbackMsg != null && !callbackMsg.equals("")) {
                    if (JsonUtil.isBadJson(callbackMsg.toString())) {
                        ToastUtil.showLong(mContext, "数据格式返回不正确");
                        return;
                    }
                    // A null parse result shows the plain no-data message and leaves the current
                    // rows as they are.
                    result = DataParseJsonUtil
                            .getCommonListDataFromJson(callbackMsg.toString());
                    // Hidden first, and shown again below only when a fresh load returns no rows.
                    no_data_layout.setVisibility(View.GONE);
                    if (result == null) {
                        no_data_layout.setVisibility(View.VISIBLE);
                        tv_no_data.setText(getString(R.string.zanwu_data));
                        return;
                    }
                    if (result != null && result.objOfList != null) {
                        lastObjOfList = result.objOfList;
                    }
                    // A next-page answer is appended to the existing adapter, and the condition
                    // bar is not rebuilt.
                    if (isMore_List) {// 有更多的item是。将获取数据进行适配器的添加
                        if (result != null && result.objOfList != null
                                && result.objOfList.data != null) {
                            adapter.addAll(result.objOfList.data);
                        }
                        hideLoadNextData();
                        this.lv_addressList.onRefreshComplete();

                    } else {// 设置适配器
                        // A fresh answer replaces the rows. With no rows, the message depends on
                        // searchConditions: zanwu_data when it equals "", not_search_data
                        // otherwise.
                        showList.clear();
                        if (result != null && result.objOfList != null
                                && result.objOfList.data.size() > 0) {
                            showList.addAll(result.objOfList.data);
                        } else {
                            no_data_layout.setVisibility(View.VISIBLE);
                            if (searchConditions.equals("")) {
                                tv_no_data.setText(getString(R.string.zanwu_data));
                            } else {
                                tv_no_data
                                        .setText(getString(R.string.not_search_data));
                            }
                        }
                        // The bar is rebuilt from every fresh answer. Text typed into inputs comes
                        // back through inputStrings.
                        initDateCondition(result, "1");
                        // A new adapter means the next page's offset is counted from this answer's
                        // rows.
                        adapter = new ClientManagerItemAdapter(context, showList);
                        lv_addressList.setAdapter(adapter);
                        lv_addressList.onRefreshComplete();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Always dismisses the dialog. Only a failed list request also hides the footer and ends the
     * refresh, and a failed tab request leaves the strip as it was.
     */
    @Override
    public void onException(int callbackId, Throwable callbackMsg) {
        if (overlayProgress != null) {
            overlayProgress.dismiss();
        }
        if (callbackId == ConnectionID.GET_CLIENTMANAGER_LIST) {
            hideLoadNextData();
            lv_addressList.onRefreshComplete();
        }
    }
}
