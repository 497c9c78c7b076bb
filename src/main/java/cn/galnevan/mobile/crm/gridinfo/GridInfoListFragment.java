/*
 * Shows a paged, filterable list of grid records with a row of server-defined tabs and a row of
 * server-defined search conditions above it. The "entry" menu module supplies page ids and
 * encryption types for two requests: the list request from getApproveListTask and the tab request
 * from getClientManagerTabTask. Both are answered in onSuccess or onException. A list response
 * either replaces the rows and rebuilds the condition row, or appends a page when isMore_List is
 * set. Tabs load only when MyBroadcastReceiver fires, and ListRefreshReceiver reloads the list.
 */
package cn.galnevan.mobile.crm.gridinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import android.view.ViewGroup.LayoutParams;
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
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.clientmanager.ClearEditText;
import cn.galnevan.mobile.crm.clientmanager.ClientManagerEditTabFragment;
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

import java.io.Serializable;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * Acts as its own click, refresh, scroll-end and network callback, so each request result arrives
 * in onSuccess or onException and is told apart there by its ConnectionID request code.
 */
public class GridInfoListFragment extends BaseFragment implements
        OnClickListener, OnRefreshListener, OnItemClickListener,
        onScrollEndListener, NetworkCallback {

    /**
     * Tabs shown side by side before the rest are reached through the add-tab control. initTabs
     * shows fewer when fewer are offered.
     */
    public static int defaultTabCount = 3;
    /**
     * Divisor for the width of each tab button and of the selected-tab underline; initTabs sets it
     * to the offered tab count when that is at most defaultTabCount, otherwise to defaultTabCount.
     */
    private int shownTabCount = defaultTabCount;
    MyBroadcastReceiver mBroadcastReceiver;
    /**
     * Page id and encryption type for the list request, copied by initPathParams from the menu
     * page whose code is "list"; they stay empty when the fragment has no arguments.
     */
    private String realListPageID = "";
    private String realListEType = "";
    /**
     * Page id and encryption type for the tab request, copied from the menu page whose code is
     * "tab".
     */
    private String tabPageID = "";
    private String tabEType = "";
    private ClientManagerItemAdapter adapter;
    /**
     * Rows asked for per list request, sent as the key3 value.
     */
    private int PAGE_SIZE = 10;
    private MyListView lv_addressList;
    /**
     * Backing rows for the adapter; cleared and refilled on each fresh list response, while
     * next-page rows are added through adapter.addAll instead.
     */
    private List<CommonListItemBean> showList = new ArrayList<CommonListItemBean>();
    private DialogFragment overlayProgress;
    private RelativeLayout ll_list_footer_loading;
    private RelativeLayout no_data_layout;
    private TextView tv_no_data;
    private RadioGroup groupTabs;
    private ImageButton add_tab_btn;
    private HorizontalScrollView hs_approve_tab;
    private Context context;
    private LinearLayout ll_condition;
    private ImageView iv_add;
    private Activity mContext;
    /**
     * Id of the selected tab, sent as tabID in the list request ("0" while empty) and as
     * DetialType in the tab request.
     */
    private String currentType = "";
    /**
     * Tells onSuccess whether the list response should be appended or should replace the rows; it
     * is overwritten by each call to getApproveListTask, so the latest call decides for any
     * response that arrives.
     */
    private boolean isMore_List;
    List<TagDigitalButton> tabNotifications = new ArrayList<TagDigitalButton>();
    private LinearLayout ll_dialog;
    /**
     * Maps each condition model object (input, select, order-by or date) to the view built for it;
     * validateDateCondition walks this map to read the current values. It is cleared whenever the
     * condition row is rebuilt.
     */
    private Map<Object, View> conditionDateMap = new HashMap<Object, View>();
    private ImageView iv_search;
    /**
     * JSON form of conditionDateParams at the time of the last list request; onSuccess checks
     * whether it is empty to choose the no-data text.
     */
    String searchConditions = "";
    /**
     * Condition name to value, sent as key4 with every list request. Written by spinner selection
     * and by validateDateCondition, and cleared on a tab click.
     */
    private Map<String, String> conditionDateParams = new HashMap<String, String>();
    private Map<String, String> conditionDateNewParams = new HashMap<String, String>();
    private Map<String, List<ArrayList<MobileNewLieb>>> tabTaskMap = new HashMap<String, List<ArrayList<MobileNewLieb>>>();
    /**
     * Text of the first and second date buttons (ids 100 and 101), used as each other's limit in
     * the date pickers.
     */
    String satrttime = "";
    String endtime = "";
    /**
     * Height in pixels for every condition view, read from the inbox_mail_height dimension in
     * onCreate.
     */
    int inbox_mail_height = 0;
    /**
     * Screen width in pixels from the display metrics, used by initTabs to size the tab buttons.
     */
    private int screenWidthDip;
    private RelativeLayout add_tab_layout;
    /**
     * Tabs actually shown, in order, after initTabs; passed to the tab editor as "select_Tabs".
     */
    List<ApproveTab> lisTabs;
    /**
     * All tabs offered by the last tab response; passed to the tab editor as "approveTabs".
     */
    private List<ApproveTab> approveTabs = new ArrayList<ApproveTab>();
    /**
     * Tab whose id is in currentType; set by initTabs and by tab clicks, and read by the add
     * action in onClick.
     */
    private ApproveTab currentTab;
    /**
     * Right margin in dp kept free beside the condition row when the width of each condition view
     * is worked out.
     */
    private int margin_right = 90;
    private LinearLayout ll_approve_condition_container;
    SinopecMenuModule menuModule;
    /**
     * Right margin in dp beside the tab strip; initTabs sets it to 10 when the add-tab control is
     * hidden and to 55 when it is shown.
     */
    int marginRight = 55 + 10;
    String inputString = "";
    /**
     * Text typed into each input condition, keyed by condition name, so a rebuilt input shows the
     * earlier text when the server sends no value.
     */
    private Map<String, String> inputStrings = new HashMap<String, String>();

    /**
     * Turns the host activity's back gesture off while this fragment is attached; onDetach turns
     * it back on. mContext is taken from mActivity here, before onCreate reads resources through
     * it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = mActivity;
        ((BaseActivity) getActivity()).setNeedBackGesture(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((BaseActivity) getActivity()).setNeedBackGesture(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen width is read once here and reused by initTabs for every later tab rebuild.
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        inbox_mail_height = mContext.getResources().getDimensionPixelOffset(
                R.dimen.inbox_mail_height);
        screenWidthDip = dm.widthPixels;

        Bundle bundle = getArguments();
        // Without arguments, menuModule stays null, the title and add icon are not set up, and
        // both page ids stay empty.
        if (bundle != null) {
            menuModule = (SinopecMenuModule) bundle.getSerializable("entry");
            // iv_add and tv_title belong to the activity's layout, not to this fragment's view, so
            // they are looked up through mActivity.
            iv_add = (ImageView) mActivity.findViewById(R.id.iv_add);
            iv_add.setOnClickListener(this);
            initPathParams(menuModule);
            TextView tv_title = (TextView) mActivity
                    .findViewById(R.id.tv_title);
            tv_title.setText(TextUtils
                    .isEmpty(menuModule.caption) ? "数据填报" : menuModule.caption);
        }
        // Both receivers are registered on the activity here and unregistered in onDestroy; the
        // first reloads the tabs and the second reloads the list.
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MyBroadcastReceiver.TAG);
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);


        listRefreshReceiver = new ListRefreshReceiver();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(ListRefreshReceiver.TAG);
        getActivity().registerReceiver(listRefreshReceiver, intentFilter1);
    }

    private void initPathParams(SinopecMenuModule item) {
        // For each code the last matching page wins; pages with any other code are ignored.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_gridinfo_list, container,
                false);
        // setupView also sends the first list request, before the footer below is attached.
        setupView(v);
        View v_footer = inflater.inflate(R.layout.layout_approve_list_footer,
                null);

        ll_list_footer_loading = (RelativeLayout) v_footer
                .findViewById(R.id.ll_list_footer_loading);
        // The footer is added as a non-selectable row and starts hidden; scrollEnd shows it while
        // the next page loads.
        lv_addressList.addFooterView(v_footer, null, false);
        hideLoadNextData();
        return v;
    }

    private void setupView(View v) {
        context = getActivity();
        lv_addressList = (MyListView) v.findViewById(R.id.ml_approve_list);
        ll_condition = (LinearLayout) v.findViewById(R.id.ll_condition);
        iv_search = (ImageView) v.findViewById(R.id.iv_search);
        ll_approve_condition_container = (LinearLayout) v
                .findViewById(R.id.ll_approve_condition_container);
        lv_addressList.setonRefreshListener(this);
        // Search first copies every condition view into conditionDateParams. No request is sent if
        // a required select or order-by has an empty value or a date button is empty.
        iv_search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (validateDateCondition()) {
                    getApproveListTask(false);
                }
            }
        });

        lv_addressList.setonScrollEndListener(this);
        lv_addressList.setOnItemClickListener(this);
        ll_dialog = (LinearLayout) v.findViewById(R.id.ll_dialog);
        hs_approve_tab = (HorizontalScrollView) v
                .findViewById(R.id.hs_approve_tab);
        add_tab_layout = (RelativeLayout) v.findViewById(R.id.add_tab_layout);
        add_tab_layout.setOnClickListener(this);
        add_tab_btn = (ImageButton) v.findViewById(R.id.add_tab_btn);
        add_tab_btn.setOnClickListener(this);
        no_data_layout = (RelativeLayout) v.findViewById(R.id.no_data_layout);
        tv_no_data = (TextView) v.findViewById(R.id.tv_no_data);
        // The first load runs as soon as the views are bound; no tab is chosen yet, so tabID goes
        // out as "0".
        getApproveListTask(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Reloads from the first page; used by the list-refresh broadcast and after a tab response.
     */
    private void initData() {
        getApproveListTask(false);
    }

    /**
     * Builds and sends the list request. The loading dialog is shown first and is dismissed here
     * when there is no network, otherwise in onSuccess or onException. The seven key/value pairs
     * are encrypted together with realListEType into edata.
     */
    private void getApproveListTask(boolean isMore) {
        isMore_List = isMore;

        overlayProgress = AlertUtils.showDialog(getActivity(),
                getString(R.string.info_loading), null);
        // With no network only a toast is shown and nothing is sent, but isMore_List has already
        // been set.
        int i = MobileApplication.getNetworkState(getActivity());
        if (i == MobileApplication.NETWORN_NONE) {
            if (overlayProgress != null)
                overlayProgress.dismissAllowingStateLoss();
            ToastUtil.showShort(getActivity(), "请检查网络连接");
        } else {

            JSONObject jsonObj = new JSONObject();
            try {
                String s = "";
                int rownumber = 0;
                // Paging cursor: on a next-page load key1 carries the id of the last row and key2
                // the number of rows held. For example, with 20 rows loaded, key1 is the id of row
                // 20, key2 is 20 and key3 is 10. A fresh load sends "" and "0".
                if (adapter != null) {

                    rownumber = adapter.getCount();
                    if (rownumber > 0) {
                        s = (rownumber > 0) ? adapter
                                .getItem(rownumber - 1).id : "";
                    }

                }

                // tabID falls back to "0" while no tab is selected.
                String persion = "{\"ID\":\"\",\"tabID\":\""
                        + (TextUtils.isEmpty(currentType) ? "0" : currentType) + "\"}";
                // The current condition values are serialised and URL-encoded into key4. They come
                // from spinner selections and the last validateDateCondition pass, and they are
                // empty after a tab click.
                searchConditions = JsonUtil
                        .getJsonFromMap(conditionDateParams);
                JSONArray array = new JSONArray();

                JSONObject obj = new JSONObject();
                obj.put("key", "key1");
                obj.put("value", (isMore) ? s : "");

                JSONObject obj1 = new JSONObject();
                obj1.put("key", "key2");
                obj1.put("value", (isMore) ? rownumber : "0");

                JSONObject obj2 = new JSONObject();
                obj2.put("key", "key3");
                obj2.put("value", PAGE_SIZE);

                JSONObject obj3 = new JSONObject();
                obj3.put("key", "key4");
                obj3.put("value",
                        URLEncoder.encode(searchConditions));

                JSONObject obj4 = new JSONObject();
                obj4.put("key", "key5");
                obj4.put("value", URLEncoder.encode(persion));
                JSONObject obj5 = new JSONObject();
                obj5.put("key", "key6");
                obj5.put("value", "");
                JSONObject obj6 = new JSONObject();
                obj6.put("key", "key7");
                obj6.put("value", UserInfoSpUtils.getCurPlateId());
                array.put(obj);
                array.put(obj1);
                array.put(obj2);
                array.put(obj3);
                array.put(obj4);
                array.put(obj5);
                array.put(obj6);
                // An exception while the pairs are built is only printed; the request is still
                // sent with whatever jsonObj holds by then.
                jsonObj.put("edata",
                        AESUtils.encryptionType(array.toString(), realListEType, true));
                jsonObj.put("pageid", realListPageID);
                jsonObj.put("appid", "zb.s20151026132644538");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Constants.isStoreCookie is set before each request, in the same way as in the tab
            // request.
            Constants.isStoreCookie = true;
            MobileApplication.getInstance().request(ConnectionID.GET_CLIENTMANAGER_LIST, this, jsonObj, null);

        }
    }

    /**
     * Pull-to-refresh reloads from the first page with the current condition values.
     */
    @Override
    public void onRefresh() {
        getApproveListTask(false);
    }

    @Override
    public void onItemClick(AdapterView<?> mAdapterView, View mView, int posi,
                            long id) {

        // The clicked row opens GridInfoFragment with its id, the module caption, the module and
        // the whole row bean. The row is read through the list view's own adapter, whose positions
        // count any header or footer rows.
        GridInfoFragment fragment = new GridInfoFragment();
        CommonListItemBean dfDomian = (CommonListItemBean) mAdapterView
                .getAdapter().getItem(posi);
        Bundle bundle = new Bundle();
        bundle.putString("ID", dfDomian.id);
        bundle.putString("title", menuModule.caption);
        bundle.putSerializable("entry", menuModule);
        bundle.putSerializable("gridinfo", dfDomian);
        fragment.setArguments(bundle);
        ((ActivityInTab) context).startNewActivity2(fragment,
                getActivity());
    }

    void showLoadNextData() {
        ll_list_footer_loading.setVisibility(View.VISIBLE);
    }

    void hideLoadNextData() {
        ll_list_footer_loading.setVisibility(View.GONE);
    }

    /**
     * Reaching the end of the list shows the footer and asks for the next page; onSuccess or
     * onException hides the footer again.
     */
    @Override
    public void scrollEnd() {

        showLoadNextData();
        getApproveListTask(true);

    }

    /**
     * Requests the module's tab list. This runs only when MyBroadcastReceiver receives its action;
     * onSuccess then rebuilds the tab strip and reloads the list. The two pairs are encrypted with
     * tabEType.
     */
    private void getClientManagerTabTask() {

        overlayProgress = AlertUtils.showDialog(getActivity(),
                getString(R.string.info_loading), null);
        int i = MobileApplication.getNetworkState(getActivity());
        if (i == MobileApplication.NETWORN_NONE) {
            if (overlayProgress != null)
                overlayProgress.dismissAllowingStateLoss();
            ToastUtil.showShort(getActivity(), "请检查网络连接");
        } else {

            JSONObject jsonObj = new JSONObject();
            try {

                // persion carries a parentID of "0" and the current tab id as DetialType.
                String persion = "{\"parentID\":\"0\",  \"DetialType\": \""
                        + currentType + "\"}";

                JSONObject json = new JSONObject();
                JSONArray array = new JSONArray();

                JSONObject obj = new JSONObject();
                obj.put("key", "key1");
                obj.put("value", URLEncoder.encode(persion));
                JSONObject obj1 = new JSONObject();
                obj1.put("key", "key2");
                obj1.put("value", UserInfoSpUtils.getCurPlateId());
                array.put(obj);
                array.put(obj1);
                jsonObj.put("edata",
                        AESUtils.encryptionType(array.toString(), tabEType, true));
                jsonObj.put("pageid", tabPageID);
                jsonObj.put("appid", "zb.s20151026132644538");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Constants.isStoreCookie = true;
            MobileApplication.getInstance().request(ConnectionID.GET_CLIENTMANAGER_TAB, this, jsonObj, null);
        }
    }

    /**
     * Replaces the tab strip with a new RadioGroup of TagDigitalButtons for the saved or default
     * tabs, selects the first one and sets currentType from it. It needs the views from
     * onCreateView, since it uses the strip, the add-tab layout and iv_add.
     */
    public void initTabs(List<ApproveTab> approveTabs) {
        hs_approve_tab.removeAllViews();
        RadioGroup rGroup = new RadioGroup(mContext);
        groupTabs = rGroup;
        rGroup.removeAllViews();
        rGroup.clearCheck();
        rGroup.setGravity(Gravity.CENTER);
        rGroup.setOrientation(LinearLayout.HORIZONTAL);
        hs_approve_tab.addView(rGroup);
        // shownTabCount is lowered to the offered tab count for this call only; defaultTabCount
        // stays as it is. When every tab fits, the add-tab
        // control is hidden and less right margin is reserved.
        if (approveTabs.size() <= defaultTabCount) {
            shownTabCount = approveTabs.size();
            add_tab_layout.setVisibility(View.GONE);
            marginRight = 10;
        } else {
            shownTabCount = defaultTabCount;
            add_tab_layout.setVisibility(View.VISIBLE);
            marginRight = 55;
        }
        // Worked width: on a 1080-pixel screen where Dp2Px turns 55 dp into 165 px, each tab is
        // (1080 - 165) / 3 = 305 px. With two tabs and a 10 dp margin of 30 px, each is (1080 -
        // 30) / 2 = 525 px. Integer division drops any remainder.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 55));
        params.rightMargin = TextUtils.Dp2Px(mContext, marginRight);
        hs_approve_tab.setLayoutParams(params);
        RadioGroup.LayoutParams rll = new RadioGroup.LayoutParams(
                (screenWidthDip - TextUtils.Dp2Px(mContext, marginRight))
                        / shownTabCount, TextUtils.Dp2Px(mContext, 55));
        // The left margin of 6 is in pixels, not dp.
        rll.setMargins(6, 0, 0, 0);
        lisTabs = new ArrayList<ApproveTab>();
        // The selection is stored per module, keyed by caption plus id, as a comma-joined list of
        // tab ids.
        String saveTabInfo = UserInfoSpUtils.getTab(menuModule.caption
                + menuModule.id);
        // With nothing stored, the first shownTabCount offered tabs are chosen and saved. For tabs
        // with ids a, b and c the stored text is "a,b,c", because the substring drops the trailing
        // comma.
        if ("".equals(saveTabInfo)) {
            StringBuffer sBuffer = new StringBuffer();
            for (int index = 0; index < shownTabCount; index++) {
                ApproveTab tab = approveTabs.get(index);
                tab.isCheck = true;
                sBuffer.append(tab.tabid + ",");
                lisTabs.add(tab);
            }
            UserInfoSpUtils.saveTab(menuModule.caption + menuModule.id,
                    sBuffer.toString().substring(0,
                            sBuffer.toString().length() - 1));

        } else {
            // Stored ids are matched against the offered tabs in stored order, so lisTabs follows
            // that order and ids no longer offered are skipped. lisTabs can hold more tabs than
            // shownTabCount; widths still divide by shownTabCount, so the extra buttons extend the
            // scrollable strip.
            if (saveTabInfo.contains(",")) {
                String[] s = saveTabInfo.split(",");
                for (int j = 0; j < s.length; j++) {
                    for (int index = 0; index < approveTabs.size(); index++) {
                        ApproveTab tab = approveTabs.get(index);
                        if (s[j].equals(tab.tabid)) {
                            lisTabs.add(tab);
                            tab.isCheck = true;
                        }
                    }
                }
            } else {
                // A stored value without a comma is a single tab id, matched against every offered
                // tab.
                for (int i = 0; i < approveTabs.size(); i++) {
                    ApproveTab tab = approveTabs.get(i);
                    if (saveTabInfo.equals(tab.tabid)) {
                        lisTabs.add(tab);
                        tab.isCheck = true;
                    }
                }
            }

        }
        // When nothing matched, lisTabs is empty, no buttons are added, and currentTab and
        // currentType keep their earlier values.
        if (lisTabs.size() > 0) {
            currentTab = lisTabs.get(0);
            currentType = currentTab.tabid;
            updateTitleBarRightBtn(currentTab);
            for (int i = 0; i < lisTabs.size(); i++) {
                final ApproveTab tab = lisTabs.get(i);
                final TagDigitalButton rButton = new TagDigitalButton(mContext);
                rButton.setTextAppearance(mContext,
                        R.style.style_approve_tab_text);
                rButton.setGravity(Gravity.CENTER);
                rButton.setLayoutParams(rll);
                rButton.setText(tab.title);
                rButton.setTextSize(16);
                rButton.setTextColor(Color.BLACK);
                rButton.setTag(tab);
                // Button ids are list indexes starting at 0; onCheckedChanged compares them with
                // checkedId to find the selected child.
                rButton.setId(i);

                rGroup.addView(rButton, i);
                // The first tab is styled as selected here because the check-change listener is
                // attached only after this loop.
                if (currentTab == tab) {
                    rButton.setChecked(true);
                    rButton.setTextColor(mContext.getResources().getColor(
                            R.color.tab_text_c));
                    Drawable myImage = getActivity().getResources().getDrawable(
                            R.drawable.bottom_blieline);
                    myImage.setBounds(1, 1,
                            (screenWidthDip - TextUtils.Dp2Px(mContext, marginRight))
                                    / shownTabCount,
                            TextUtils.Dp2Px(mContext, 2));
                    rButton.setCompoundDrawables(null, null, null, myImage);
                } else {
                    rButton.setChecked(false);
                }

                // A click switches the current tab, drops every condition value and reloads the
                // first page; the RadioGroup's check-change listener restyles the buttons
                // separately.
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
        // Restyles every button on a check change: the checked one gets the tab colour and an
        // underline one tab wide and 2 dp tall, and the rest turn black with no drawable.
        groupTabs.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (i == checkedId) {
                        TagDigitalButton tdb = (TagDigitalButton) group
                                .getChildAt(i);
                        tdb.setTextColor(mContext.getResources().getColor(
                                R.color.tab_text_c));
                        Drawable myImage = getActivity().getResources()
                                .getDrawable(R.drawable.bottom_blieline);
                        myImage.setBounds(1, 1,
                                (screenWidthDip - TextUtils.Dp2Px(mContext,
                                        marginRight))
                                        / shownTabCount,
                                TextUtils.Dp2Px(mContext, 2));
                        tdb.setCompoundDrawables(null, null, null, myImage);
                    } else {
                        TagDigitalButton tdb = (TagDigitalButton) group
                                .getChildAt(i);
                        tdb.setTextColor(mContext.getResources().getColor(
                                R.color.black));
                        tdb.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                null, null);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the condition row from a list response when it has at least one date, input, select
     * or order-by; otherwise the existing row and conditionDateMap are left as they are. Views are
     * created in the order of conditions.objects.
     */
    private void initDateCondition(CommonListComponentBean searchAndListBean,
                                   String falgString) {
        if (searchAndListBean.conditions.dates.size() > 0
                || searchAndListBean.conditions.inputs.size() > 0
                || searchAndListBean.conditions.selects.size() > 0
                || searchAndListBean.conditions.orderBys.size() > 0) {
            ll_condition.removeAllViews();
            conditionDateMap.clear();

            SearchCondition conditions = searchAndListBean.conditions;

            // Width of each input or select: one condition gets screenWidth minus margin_right,
            // two or three share that width, and more than three use thirds. For example,
            // screenWidth 1080 with margin_right converted to 270 px and two conditions gives
            // 1080/2 - 270/2 = 405 px. All inputs and selects share this one params object.
            int conditionSize = searchAndListBean.conditions.objects.size();
            LinearLayout.LayoutParams params;
            if (conditionSize <= 3) {
                if (conditionSize == 1) {
                    params = new LinearLayout.LayoutParams(screenWidth
                            - TextUtils.Dp2Px(mContext, margin_right),
                            inbox_mail_height);

                } else {
                    params = new LinearLayout.LayoutParams(screenWidth
                            / conditionSize
                            - TextUtils.Dp2Px(mContext, margin_right)
                            / conditionSize, inbox_mail_height);
                }
            } else {

                params = new LinearLayout.LayoutParams(screenWidth / 3
                        - TextUtils.Dp2Px(mContext, margin_right) / 3,
                        inbox_mail_height);
            }
            // Date buttons have their own counter, so the first two get ids 100 and 101 whatever
            // condition types come before them.
            int dateIndex = 0;
            for (int i = 0; i < searchAndListBean.conditions.objects.size(); i++) {
                // Views are built only while an activity is attached, since createSpinner inflates
                // its layout through getActivity().
                if (getActivity() != null) {

                    if (searchAndListBean.conditions.objects.get(i) instanceof UITextInput) {
                        createInput((UITextInput) searchAndListBean.conditions.objects
                                        .get(i), searchAndListBean.conditions.objects
                                .size(), params);
                    } else if (searchAndListBean.conditions.objects.get(i) instanceof UIDropSelect) {
                        createSpinner((UIDropSelect) searchAndListBean.conditions.objects
                                        .get(i), searchAndListBean.conditions.objects
                                .size(), params);
                    } else if (searchAndListBean.conditions.objects.get(i) instanceof UIDate) {
                        createDate((UIDate) searchAndListBean.conditions.objects
                                .get(i), dateIndex);
                        dateIndex++;
                    }
                }
            }
            // The container is hidden when no view was added, for example when no object is an
            // input, select or date.
            if (ll_condition.getChildCount() == 0) {
                ll_approve_condition_container.setVisibility(View.GONE);
            } else {
                ll_approve_condition_container.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds the "至" text between conditions; createInput calls it for an input of type "label".
     */
    private void creatext() {
        TextView textView = new TextView(mContext);
        textView.setTextSize(16);
        textView.setTextColor(Color.BLACK);
        textView.setText("至");
        ll_condition.addView(textView);

    }

    /**
     * Adds a date button sized to half the screen less 80 px and registers it in conditionDateMap.
     * Its text is the server value cut to the precision of dateType (year, year-month or full
     * date), or today's date in that format when no value is given. A click opens the picker that
     * matches dateType and hands it the button.
     */
    private void createDate(final UIDate input, int i) {
        final Button button = new Button(mContext);
        button.setBackgroundResource(R.drawable.approval_search_edittext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                screenWidth / 2 - 80, inbox_mail_height);
        params.setMargins(10, 0, 5, 0);
        button.setLayoutParams(params);

        button.setId(i + 100);

        ll_condition.addView(button);
        conditionDateMap.put(input, button);

        // A server value is split on "-": year-month needs at least two parts and a full date
        // needs three.
        if (input.dateValue != null && !input.dateValue.equals("")) {
            String[] ary = input.dateValue.split("-");
            if ("year".equalsIgnoreCase(input.dateType)) {
                button.setText(ary[0]);
            } else if ("year-month".equalsIgnoreCase(input.dateType)) {
                button.setText(ary[0] + "-" + ary[1]);
            } else {
                button.setText(ary[0] + "-" + ary[1] + "-" + ary[2]);
            }
        }
        else
        {
            // The SimpleDateFormat uses the device's default locale and time zone.
            SimpleDateFormat sDateFormat;
            if ("year".equalsIgnoreCase(input.dateType)) {
                sDateFormat = new SimpleDateFormat(
                        "yyyy");
            } else if ("year-month".equalsIgnoreCase(input.dateType)){
                sDateFormat = new SimpleDateFormat(
                        "yyyy-MM");
            }
            else
            {
                sDateFormat = new SimpleDateFormat(
                      "yyyy-MM-dd");
            }

            String date = sDateFormat.format(new Date());
            button.setText(date);

        }


        button.setTextColor(Color.BLACK);
        // The bounds are read from the button text at creation and again on each click. The start picker receives
        // endtime as its limit, and the end picker receives satrttime.
        if (button.getId() == 100) {
            satrttime = button.getText().toString();
        }
        if (button.getId() == 101) {
            endtime = button.getText().toString();

        }
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both limits are read again from the buttons at click time, so a date picked in
                // one button limits the other. Any date button other than 100 and 101 gets an
                // empty limit and true.
                String timeflag = "";
                View startView = ll_condition.findViewById(100);
                View endView = ll_condition.findViewById(101);
                if (startView instanceof Button)
                    satrttime = ((Button) startView).getText().toString();
                if (endView instanceof Button)
                    endtime = ((Button) endView).getText().toString();
                boolean smallorbig = true;
                if (button.getId() == 100) {
                    timeflag = endtime;
                    smallorbig = true;
                }
                if (button.getId() == 101) {
                    timeflag = satrttime;
                    smallorbig = false;
                }
                if ("year".equalsIgnoreCase(input.dateType)) {
                    String[] arr = button.getText().toString().split("-");
                    // a year-only value has no month part
                    String month = arr.length > 1 ? arr[1] : "1";
                    // The picker's start text is built as year年month月day日; the year and year-month
                    // pickers always start on day 1.
                    String time = arr[0] + "年" + month + "月" + 1 + "日";
                    yearDateTimePickDialogUtil dateTimePicKDialog = new yearDateTimePickDialogUtil(
                            mContext, time, timeflag,
                            smallorbig);
                    dateTimePicKDialog.dateTimePicKDialog(button);
                } else if ("year-month".equalsIgnoreCase(input.dateType)) {
                    String[] arr = button.getText().toString().split("-");
                    String time = arr[0] + "年" + arr[1] + "月" + 1 + "日";
                    nianyueDateTimePickDialogUtil dateTimePicKDialog = new nianyueDateTimePickDialogUtil(
                            mContext, time, timeflag,
                            smallorbig);
                    dateTimePicKDialog.dateTimePicKDialog(button);
                } else {
                    String[] arr = button.getText().toString().split("-");
                    String time = arr[0] + "年" + arr[1] + "月" + arr[2] + "日";
                    DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                            mContext, time, timeflag,
                            smallorbig);
                    dateTimePicKDialog.dateTimePicKDialog(button);
                }

            }

        });

    }

    /**
     * Builds a dropdown for a select condition from the inflated spinner layout, moves its frame
     * into the condition row and records the spinner in conditionDateMap. Choosing an option
     * writes its value into conditionDateParams at once, without sending a request.
     */
    @SuppressLint("NewApi")
    private void createSpinner(final UIDropSelect select, int conditionSize,
                               LinearLayout.LayoutParams params) {
        String[] options;
        String[] ss;
        int checked = 0;

        options = new String[select.options.size()];
        ss = new String[select.options.size()];
        String current = conditionDateParams.get(select.name);
        int kept = -1;
        for (int i = 0; i < select.options.size(); i++) {
            UIDropOption option = select.options.get(i);
            options[i] = option.name;
            // An option matching the current search value is kept; otherwise the last option
            // flagged "true" is preselected, and with none flagged the first option is used.
            if (option.checked != null && option.checked.equals("true"))
                checked = i;
            if (current != null && current.equals(option.value))
                kept = i;
        }
        if (kept >= 0)
            checked = kept;

        // When the condition row holds a single object and it is this select, the search icon is
        // hidden.
        if (conditionSize == 1) {
            iv_search.setVisibility(View.GONE);
        }

        LinearLayout view = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.layout_spinner, null);
        final Spinner spinner = (Spinner) view
                .findViewById(R.id.spinnerBase1);
        FrameLayout frameLayout = (FrameLayout) view
                .findViewById(R.id.spinner_layout);
        spinner.setBackgroundResource(R.drawable.approval_search_edittext);
        params.setMargins(10, 3, 5, 3);
        spinner.setLayoutParams(params);
        spinner.setPadding(0, 0, TextUtils.Dp2Px(mContext, 15), 0);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                R.layout.spinner_title_layout, options);
        adapter.setDropDownViewResource(R.layout.myspinner_dropdown_item);
        spinner.setDropDownWidth(screenWidth / 2 - 100);
        spinner.setDropDownVerticalOffset(TextUtils.Dp2Px(mContext, 6));
        spinner.setAdapter(adapter);
        spinner.setSelection(checked);
        // The frame is detached from its inflated parent before it is added, because a view can
        // have only one parent.
        view.removeView(frameLayout);
        conditionDateMap.put(select, spinner);
        ll_condition.addView(frameLayout);
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // The option is looked up by position in select.options, which is in the same
                // order as the adapter's strings.
                conditionDateParams.put(select.name,
                        select.options.get(arg2).value);
                // A positive refresh value only shows a toast; no request is made here.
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
     * An input of type "label" becomes the "至" text; any other type becomes a single-line
     * clearable edit field. The field starts with the server value, or else with the text last
     * typed under the same name.
     */
    @SuppressLint("ResourceAsColor")
    private void createInput(UITextInput input, int size,
                             LinearLayout.LayoutParams params) {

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
                editText.setText(inputStrings.get(input.name));
            }
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Each input's text is kept by its name; inputString holds the last edited.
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

            // ARGB colour with full opacity.
            editText.setTextColor(0xff515457);
            conditionDateMap.put(input, editText);
            ll_condition.addView(editText);
        }
    }

    /**
     * Empties the tab notifications, the tab strip, the per-tab task map, and the condition row
     * together with its map.
     */
    private void clearAllCacheView() {
        tabNotifications.clear();
        hs_approve_tab.removeAllViews();
        tabTaskMap.clear();
        ll_condition.removeAllViews();
        conditionDateMap.clear();
    }

    /**
     * Sends a first-page list request only when the conditions pass validateDateCondition; an
     * exception while the request is built is printed.
     */
    private void searchSPData() {
        if (validateDateCondition()) {
            try {
                getApproveListTask(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds conditionDateParams from the views in conditionDateMap and returns whether a
     * request may be sent. Entries come in HashMap order, so which required field is reported
     * first is not fixed. On an early stop the values already copied stay and the rest are
     * missing.
     */
    private boolean validateDateCondition() {
        conditionDateParams.clear();
        conditionDateNewParams.clear();
        for (Iterator<Entry<Object, View>> it = conditionDateMap.entrySet()
                .iterator(); it.hasNext(); ) {
            Entry<Object, View> entry = it.next();
            Object key = entry.getKey();
            View value = entry.getValue();
            String s = "";
            // Selects and order-bys take the value of the option at the spinner's position; a
            // required one whose value is "" stops the check with a toast that names its title.
            if (key instanceof UIDropSelect) {
                UIDropSelect select = (UIDropSelect) key;
                Spinner spinner = (Spinner) value;
                int i = spinner.getSelectedItemPosition();
                s = select.options.get(i).value;
                conditionDateParams.put(select.name, s);
                if ("true".equalsIgnoreCase(select.required)) {
                    if ("".equalsIgnoreCase(s.toString())) {
                        Toast.makeText(mContext,
                                "请输入搜索条件:" + select.title, Toast.LENGTH_SHORT)
                                .show();
                        return false;
                    }
                }
            } else if (key instanceof UIDropOrderBy) {
                UIDropOrderBy orderBy = (UIDropOrderBy) key;
                Spinner spinner = (Spinner) value;
                int i = spinner.getSelectedItemPosition();
                s = orderBy.options.get(i).value;
                conditionDateParams.put(orderBy.name, s);
                if ("true".equalsIgnoreCase(orderBy.required)) {
                    if ("".equalsIgnoreCase(s.toString())) {
                        Toast.makeText(mContext,
                                "请输入搜索条件:" + orderBy.title, Toast.LENGTH_SHORT)
                                .show();
                        return false;
                    }
                }
            } else if (key instanceof UITextInput) {
                // Input text is copied as typed, including empty text; inputs are never treated as
                // required.
                UITextInput input = (UITextInput) key;
                EditText editText = (EditText) value;
                inputString = editText.getText().toString();
                conditionDateParams.put(input.name, editText.getText().toString());

            } else if (key instanceof UIDate) {
                // Dates are stored under dateName in both maps; an empty date text stops the check
                // without a toast.
                UIDate input = (UIDate) key;
                Button button = (Button) value;
                conditionDateNewParams.put(input.dateName, button.getText()
                        .toString());
                conditionDateParams.put(input.dateName, button.getText()
                        .toString());
                if ("".equalsIgnoreCase(button.getText().toString())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Receives the tab-edit action and fetches the tabs again; the response then rebuilds the
     * strip and reloads the list.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        public static final String TAG = "TabEditBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(TAG)) {
                getClientManagerTabTask();
            }
        }
    }
    /**
     * Registered in onCreate and unregistered in onDestroy, together with mBroadcastReceiver.
     */
    ListRefreshReceiver listRefreshReceiver;

    /**
     * Receives the list-refresh action and reloads the first page with the current condition
     * values.
     */
    public class ListRefreshReceiver extends BroadcastReceiver {

        public static final String TAG = "GridInfoListRefreshBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(TAG)) {
                initData();
            }
        }
    }

    /**
     * Handles the activity's add icon and the add-tab button; a click on add_tab_layout itself
     * matches no case and does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Add opens an empty detail for the current tab in edit mode; detailId holds an empty
            // pID and ID plus the tab id. currentTab has to have been set by initTabs or a tab
            // click.
            case R.id.iv_add:
                ConvenientServiceDetailFragment fragment = new ConvenientServiceDetailFragment();
                Bundle bundle = new Bundle();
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
            // The tab editor receives the module, the tabs now shown and all offered tabs.
            case R.id.add_tab_btn:
                ClientManagerEditTabFragment clientManagerEditTabFragment = new ClientManagerEditTabFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("entry", menuModule);
                bundle1.putSerializable("select_Tabs", (Serializable) lisTabs);
                bundle1.putSerializable("approveTabs",
                        (Serializable) approveTabs);
                clientManagerEditTabFragment.setArguments(bundle1);
                ((ActivityInTab) context).startNewActivity2(
                        clientManagerEditTabFragment, getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * The add icon is shown only for a tab whose pageType is "listaddtop", and hidden for null or
     * any other tab.
     */
    private void updateTitleBarRightBtn(ApproveTab tab) {
        iv_add.setVisibility(View.GONE);
        if (tab != null) {
            if ("listaddtop".equals(tab.pageType)) {
                iv_add.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Unregisters both receivers from the activity they were registered on in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
        if (listRefreshReceiver != null)
            getActivity().unregisterReceiver(listRefreshReceiver);
    }

    /**
     * Adapter for the list rows: each row shows the title, plus the subtitle only when it is not
     * empty, using layout_clientmanager_list_item.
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
        public View getItemView(int position, View convertView,
                                SimpleBaseAdapter<CommonListItemBean>.ViewHolder holder) {
            TextView tv_title = (TextView) holder.getView(R.id.tv_title);// 标题
            TextView tv_timeLeft = (TextView) holder
                    .getView(R.id.tv_subtitle);
            CommonListItemBean item = getItem(position);

            tv_title.setText(item.title);
            if (!TextUtils.isEmpty(item.subTitle)) {
                tv_timeLeft.setText(item.subTitle);
                tv_timeLeft.setVisibility(View.VISIBLE);
            } else {
                // The subtitle text is cleared as well as hidden, so a row view shown for another
                // item keeps no old subtitle.
                tv_timeLeft.setText("");
                tv_timeLeft.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    /**
     * Dismisses the loading dialog and dispatches on the request code. A tab response rebuilds the
     * strip when it holds tabs and reloads the list; a list response appends or replaces rows as
     * isMore_List says. A response that JsonUtil.isBadJson rejects only shows a toast.
     */
    @Override
    public void onSuccess(int request, Object result) {
        // A request id that sendRequest does not map gives null.
        if (result == null) {
            // A null result goes through onException, so the dialog, footer and refresh header are
            // reset in the same way as for an error.
            onException(request, null);
            return;
        }
        if (overlayProgress != null)
            overlayProgress.dismissAllowingStateLoss();
        switch (request) {
            case ConnectionID.GET_CLIENTMANAGER_TAB:
                if (result != null && !result.equals("")) {
                    if (JsonUtil.isBadJson(result.toString())) {
                        ToastUtil.showLong(mContext, "数据格式返回不正确");
                    } else {
                        try {
                            // If parsing throws, approveTabs keeps its earlier list and the strip
                            // is rebuilt from that list.
                            approveTabs = DataParseJsonUtil
                                    .getDataFillingTabFromJson(result
                                            .toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (approveTabs != null && approveTabs.size() > 0) {
                            updateTitleBarRightBtn(currentTab);
                            initTabs(approveTabs);
                        }
                        // initData runs after initTabs, so the list request carries the newly
                        // selected tab's id.
                        initData();
                    }
                }
                break;
            case ConnectionID.GET_CLIENTMANAGER_LIST:
                if (result != null && !result.equals("")) {
                	if (JsonUtil.isBadJson(result.toString())) {
                        ToastUtil.showLong(mContext, "数据格式返回不正确");
                    } else {
	                    CommonListComponentBean result1 = DataParseJsonUtil
	                            .getCommonListDataFromJson(result.toString());
	                    no_data_layout.setVisibility(View.GONE);
	                    // Next-page rows are added to the existing adapter, and the condition row
	                    // is left as it is.
	                    if (isMore_List) {
	                        if (result1 != null && result1.objOfList != null
	                                && result1.objOfList.data != null) {
	                            adapter.addAll(result1.objOfList.data);
	                        }
	                        hideLoadNextData();
	                        lv_addressList.onRefreshComplete();
	                    } else {
	                        // A fresh response replaces the rows and builds a new adapter. It also
	                        // rebuilds the condition row from the server's conditions, so spinner
	                        // choices keep the current search value, else the server's preselected option.
	                        showList.clear();
	                        if (result1 != null) {
	                            if (result1.objOfList != null
	                                    && result1.objOfList.data != null) {
	                                showList.addAll(result1.objOfList.data);
	                            } else {
	                                // With no data array, the empty view shows zanwu_data when
	                                // searchConditions is empty and not_search_data otherwise.
	                                no_data_layout.setVisibility(View.VISIBLE);
	                                if (searchConditions.equals("")) {
	                                    tv_no_data
	                                            .setText(getString(R.string.zanwu_data));
	                                } else {
	                                    tv_no_data
	                                            .setText(getString(R.string.not_search_data));
	                                }
	                            }
	                            // The condition row is rebuilt only when the response parsed into
	                            // a bean.
	                            initDateCondition(result1, "1");
	                        } else {
	                            no_data_layout.setVisibility(View.VISIBLE);
	                            tv_no_data.setText(getString(R.string.zanwu_data));
	                        }
	                        // A new adapter is set on every fresh load, so the paging cursor in
	                        // getApproveListTask restarts from these rows.
	                        adapter = new ClientManagerItemAdapter(context,
	                                showList);
	                        lv_addressList.setAdapter(adapter);
	                        lv_addressList.onRefreshComplete();
	                    }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Undoes all loading UI (the dialog, the footer and the refresh header) and shows a retry
     * toast; rows and conditions are left unchanged.
     */
    @Override
    public void onException(int request, Throwable exception) {
        if (overlayProgress != null)
            overlayProgress.dismissAllowingStateLoss();
        hideLoadNextData();
        lv_addressList.onRefreshComplete();
        ToastUtil.showShort(mContext, "加载失败，请稍后重试");
    }

    /**
     * Always returns true.
     */
    @Override
    public boolean isValidate() {
        return true;
    }

}
