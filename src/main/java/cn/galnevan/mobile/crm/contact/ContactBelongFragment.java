/*
 * Shows a pageable, searchable list of records and lets the user pick one as the value of a
 * search-select field on another screen. onCreate reads the arguments and resolves the page id and
 * encryption type of the menu module's "SearchSelect" page, and setupView then starts the first
 * list request. getApproveListTask packs paging, search conditions and a selector object into a
 * seven-entry key/value array, encrypts it and sends it; onSuccess either appends a page after a
 * scroll to the end or replaces the whole list and rebuilds the condition bar from the response.
 * The condition controls are kept in conditionDateMap, and validateDateCondition reads them back
 * into conditionDateParams before each search. Tapping a row writes its id and title into static
 * fields of ConvenientServiceDetailFragment.
 */
package cn.galnevan.mobile.crm.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.clientmanager.ClearEditText;
import cn.galnevan.mobile.crm.clientmanager.ClientManagerListBean;
import cn.galnevan.mobile.crm.clientmanager.CommonTab;
import cn.galnevan.mobile.crm.clientmanager.ConvenientServiceDetailFragment;
import cn.galnevan.mobile.crm.clientmanager.DateTimePickDialogUtil;
import cn.galnevan.mobile.crm.clientmanager.JsonUtil;
import cn.galnevan.mobile.crm.clientmanager.MyListView;
import cn.galnevan.mobile.crm.clientmanager.SearchAndListItemOfCMBean;
import cn.galnevan.mobile.crm.clientmanager.SimpleBaseAdapter;
import cn.galnevan.mobile.crm.clientmanager.nianyueDateTimePickDialogUtil;
import cn.galnevan.mobile.crm.clientmanager.yearDateTimePickDialogUtil;
import cn.galnevan.mobile.crm.common.control.BaseActivity;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.ApproveTab;
import cn.galnevan.mobile.crm.common.model.MobileNewLieb;
import cn.galnevan.mobile.crm.common.model.SearchCondition;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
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

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * Acts as its own click, refresh, scroll-end, item-click and network callback listener, so every
 * request's result comes back to onSuccess or onException here.
 */
public class ContactBelongFragment extends BaseFragment implements View.OnClickListener,
        MyListView.OnRefreshListener, AdapterView.OnItemClickListener, MyListView.onScrollEndListener, NetworkCallback {
    private Context context;
    public static int defaultTabCount = 3;
    private MyListView lv_addressList;
    /**
     * Set by each getApproveListTask call and read by onSuccess to choose between appending and
     * replacing, so it always reflects the most recent request.
     */
    private boolean isMore_List;// 是否查询更多
    private LinearLayout ll_approve_condition_container;

    private RelativeLayout add_tab_layout;
    private ImageButton add_tab_btn;
    /**
     * Both values are filled by initPathParams and stay empty when the module has no page with
     * code "SearchSelect".
     */
    private String realListPageID = "";
    private String realListEType = "";

    private ImageView iv_search;// 搜索按钮
    private LinearLayout ll_condition;// 用于动态添加控件

    /**
     * Sent as key3, the number of rows asked for per request.
     */
    private int PAGE_SIZE = 10;// 每页的数量

    private ClientManagerItemAdapter adapter;// 数据源
    /**
     * Backing list of the adapter; a non-paging response clears and refills it before a new
     * adapter is built over it.
     */
    private List<ClientManagerListBean> showList = new ArrayList<ClientManagerListBean>();

    private RadioGroup groupTabs;
    /**
     * Sent as tabID inside the selector JSON of every request.
     */
    private String currentType = "";
    /**
     * The add button's click does nothing while this is null.
     */
    private ApproveTab currentTab;
    List<ApproveTab> lisTabs;
    List<TagDigitalButton> tabNotifications = new ArrayList<TagDigitalButton>();
    /**
     * Maps each condition object to the control built for it; initDateCondition refills it and
     * validateDateCondition reads it. Being a HashMap, its iteration order does not follow the
     * on-screen order.
     */
    private Map<Object, View> conditionDateMap = new HashMap<Object, View>();     //保存条件控件

    /**
     * Condition name to value, turned into JSON and URL-encoded as key4 of the request.
     */
    private Map<String, String> conditionDateParams = new HashMap<String, String>();     //保存搜索条件参数
    /**
     * Receives only the date conditions' values, under their dateName.
     */
    private Map<String, String> conditionDateNewParams = new HashMap<String, String>();
    private LinearLayout ll_dialog;     //自定义加载框
    private RelativeLayout ll_list_footer_loading;// 下拉显示loading
    private HorizontalScrollView hs_approve_tab;
    private RelativeLayout no_data_layout;//没有数据
    private TextView tv_no_data;//没有数据提示信息

    /**
     * Emptied by clearAllCacheView.
     */
    private Map<String, List<ArrayList<MobileNewLieb>>> tabTaskMap = new HashMap<String, List<ArrayList<MobileNewLieb>>>();
    /**
     * Initial texts of the date buttons with ids 100 and 101, used as the opposite bound when that
     * button cannot be found in the bar.
     */
    String satrttime = "";
    String endtime = "";
    private TextView tv_right;
    /**
     * Pixel height given to every condition control.
     */
    int inbox_mail_height = 0;
    private Activity mContext;
    private ImageView iv_add;
    /**
     * Holds dm.widthPixels, a pixel count.
     */
    private int screenWidthDip;

    /**
     * Progress dialog shown for each list request and dismissed in onSuccess, in onException, or
     * at once when there is no network.
     */
    private DialogFragment overlayProgress;
    private List<ApproveTab> approveTabs = new ArrayList<ApproveTab>();
    /**
     * Width in dp kept free beside the condition controls; it is converted to pixels and shared
     * out among them in initDateCondition.
     */
    private int margin_right = 80;

    SinopecMenuModule menuModule;
    /**
     * Sent as the "parent" field of the selector JSON.
     */
    private String link_parent = "";
    /**
     * Supplies the screen title, the "name" sent with every request, and the value whose row the
     * adapter highlights.
     */
    private SinopecApproveDetailEntry.UISearchGroup uiGroup;

    /**
     * Turns the host activity's back gesture off while this fragment is attached; onDetach turns
     * it back on.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mContext copies mActivity from the base fragment, so it is only valid after
        // super.onAttach.
        mContext = mActivity;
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
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Height for condition controls, read in pixels from the inbox_mail_height dimension.
        inbox_mail_height = mContext.getResources().getDimensionPixelOffset(R.dimen.inbox_mail_height);
        screenWidthDip = dm.widthPixels;


        Bundle bundle = getArguments();
        // The title-bar views are looked up in the host activity, not in this fragment's layout,
        // because onCreateView has not run yet at this point.
        if (bundle != null) {
            link_parent = bundle.getString("link_parent");
            menuModule = (SinopecMenuModule) bundle.getSerializable("entry");
            iv_add = (ImageView) mActivity.findViewById(R.id.iv_add);
            iv_add.setOnClickListener(this);
            uiGroup = (SinopecApproveDetailEntry.UISearchGroup) bundle.getSerializable("uisearchgroup");
            initPathParams(menuModule);

            TextView tv_title = (TextView) mActivity.findViewById(R.id.tv_title);
            // Falls back to the default title when uiGroup.text is empty; text itself must not be
            // null.
            tv_title.setText(!uiGroup.text.equalsIgnoreCase("") ? uiGroup.text : "所属客户");
            tv_right = (TextView) mActivity.findViewById(R.id.tv_right);
            tv_right.setText("确定");
            tv_right.setOnClickListener(this);
            // The confirm button stays hidden because a choice is made by tapping a row.
            tv_right.setVisibility(View.GONE);

        }

    }

    /**
     * Scans every page of the module; when several have code "SearchSelect" the last one wins.
     */
    private void initPathParams(SinopecMenuModule item) {
        for (SinopecMenuPage page : item.menuPages) {
            if ("SearchSelect".equalsIgnoreCase(page.code)) {
                realListPageID = page.id;
                realListEType = page.etype;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_approve_list, container, false);
        setupView(v);

        RelativeLayout fl_notify_container = (RelativeLayout) v.findViewById(R.id.hs_approve_tab_layout);
        // This screen shows no tab strip, so the tab container is hidden.
        fl_notify_container.setVisibility(View.GONE);
        View v_footer = inflater.inflate(R.layout.layout_approve_list_footer, null);
        ll_list_footer_loading = (RelativeLayout) v_footer.findViewById(R.id.ll_list_footer_loading);
        // The footer is added as not selectable, so tapping it does not reach onItemClick; it
        // starts hidden and is only shown by scrollEnd.
        lv_addressList.addFooterView(v_footer, null, false);
        hideLoadNextData();
        return v;
    }

    /**
     * Finds all views and wires listeners before initData sends the first request, since onSuccess
     * touches the list, footer and no-data views.
     */
    private void setupView(View v) {
        context = getActivity();
        lv_addressList = (MyListView) v.findViewById(R.id.ml_approve_list);
        ll_condition = (LinearLayout) v.findViewById(R.id.ll_condition);
        iv_search = (ImageView) v.findViewById(R.id.iv_search);
        ll_approve_condition_container = (LinearLayout) v.findViewById(R.id.ll_approve_condition_container);

        lv_addressList.setonRefreshListener(this);
        //点击搜索
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A failed validation, such as a required select left empty, stops the search
                // before any request is made.
                if (validateDateCondition()) {
                    getApproveListTask(false);
                }
            }
        });

        lv_addressList.setonScrollEndListener(this);
        lv_addressList.setOnItemClickListener(this);

        //加载框
        ll_dialog = (LinearLayout) v.findViewById(R.id.ll_dialog);
        hs_approve_tab = (HorizontalScrollView) v.findViewById(R.id.hs_approve_tab);
        add_tab_layout = (RelativeLayout) v.findViewById(R.id.add_tab_layout);
        add_tab_layout.setOnClickListener(this);
        add_tab_btn = (ImageButton) v.findViewById(R.id.add_tab_btn);
        add_tab_btn.setOnClickListener(this);

        no_data_layout = (RelativeLayout) v.findViewById(R.id.no_data_layout);
        tv_no_data = (TextView) v.findViewById(R.id.tv_no_data);

        initData();


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * 加载列表数据
     */
    private void initData() {
        getApproveListTask(false);
    }


    /**
     * 获取列表数据
     */
    private void getApproveListTask(boolean isMore) {
        // Stored before the request so onSuccess knows whether to append or replace.
        isMore_List = isMore;
        // The dialog is shown before the network check, so the no-network branch has to dismiss it
        // again.
        overlayProgress = AlertUtils.showDialog(getActivity(), getString(R.string.ms_login_notice), null);
        if (MobileApplication.getNetworkState(getActivity()) == MobileApplication.NETWORN_NONE) {
            if (overlayProgress != null) {
                overlayProgress.dismissAllowingStateLoss();
            }
            ToastUtil.showShort(getActivity(), "请检查网络连接");
        } else {
            JSONObject jsonObj = new JSONObject();
            try {
                //获取最后一行的id
                String s = "";
                // Paging uses the adapter's row count and last row id; after a first page of 10
                // rows, a scroll-end request sends key1 = that tenth row's id, key2 = 10 and key3
                // = 10, while a fresh load sends key1 "" and key2 "0".
                int rownumber = 0;
                if (adapter != null) {
                    rownumber = adapter.getCount();
                    if (rownumber > 0) {
                        s = adapter.getItem(rownumber - 1).id;
                    }
                }
                // The selector object is built by string concatenation, with an empty ID and the
                // current tab, group name and parent.
                String persion = "{\"ID\":\"\",\"tabID\":\"" + currentType + "\",\"name\":\"" + uiGroup.name + "\",\"parent\":\"" + link_parent + "\"}";
                // Kept in a field because onSuccess checks it to choose the no-data message.
                searchConditions = JsonUtil.getJsonFromMap(conditionDateParams);
                JSONArray array = new JSONArray();
                JSONObject obj = new JSONObject();
                obj.put("key", "key1");
                obj.put("value", !isMore ? "" : s);
                JSONObject obj1 = new JSONObject();
                obj1.put("key", "key2");
                obj1.put("value", isMore ? rownumber : "0");
                JSONObject obj2 = new JSONObject();
                obj2.put("key", "key3");
                obj2.put("value", PAGE_SIZE);
                JSONObject obj3 = new JSONObject();
                obj3.put("key", "key4");
                // The one-argument URLEncoder.encode uses the platform's default charset.
                obj3.put("value", URLEncoder.encode(searchConditions));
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
                // The whole key/value array is encrypted with the page's etype; pageid and appid
                // travel beside it. An exception here is only printed, and the request below still
                // goes out with whatever fields were already put.
                jsonObj.put("edata", AESUtils.encryptionType(array.toString(), realListEType, true));
                jsonObj.put("pageid", realListPageID);
                jsonObj.put("appid", "YOUR_APP_ID");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Constants.isStoreCookie = true;
            // The reply arrives in onSuccess or onException under GET_CLIENTMANAGER_LIST.
            MobileApplication.getInstance().request(ConnectionID.GET_CLIENTMANAGER_LIST, ContactBelongFragment.this, jsonObj, null);
        }
    }

    @Override
    public void onRefresh() {
        // A pull-down refresh reloads from the first row and replaces the list.
        getApproveListTask(false);
    }

    @Override
    public void onItemClick(AdapterView<?> mAdapterView, View mView, int position, long id) {

        // The item is taken from the AdapterView's own adapter, whose positions account for the
        // footer added to the list.
        ClientManagerListBean dfDomian = (ClientManagerListBean) mAdapterView.getAdapter().getItem(position);

        // A row without an id or a title is refused with a toast and the screen stays open.
        if (TextUtils.isEmpty(dfDomian.id) || TextUtils.isEmpty(dfDomian.title)) {
            ToastUtil.showLong(mContext, "当前选择数据不正确");
        } else {
            // The choice is handed back through static fields of ConvenientServiceDetailFragment:
            // the group's value and tag value both get the id, and the shown text view gets the
            // title.
            ConvenientServiceDetailFragment.currentUISearchGroup.value = dfDomian.id;
            ConvenientServiceDetailFragment.currentUISearchGroup.tag.value = dfDomian.id;
            ConvenientServiceDetailFragment.currenTextViewClient.setText(dfDomian.title);
            // The "SearchSelectOtherData" broadcast is sent only when the group lists other
            // entries.
            if (ConvenientServiceDetailFragment.currentUISearchGroup.other != null && ConvenientServiceDetailFragment.currentUISearchGroup.other.size() > 0) {
                Intent intent = new Intent();
                intent.setAction("SearchSelectOtherData");
                getActivity().sendBroadcast(intent);
            }
            backPrecious();
        }

    }

    void showLoadNextData() {
        ll_list_footer_loading.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏列表尾部显示的等待对话框
     */
    void hideLoadNextData() {
        ll_list_footer_loading.setVisibility(View.GONE);
    }

    @Override
    public void scrollEnd() {
        showLoadNextData();
        getApproveListTask(true);
    }

    //用于保存搜索条件
    String searchConditions = "";

    /**
     * Rebuilds the condition bar only when the response has at least one date, input, select or
     * order-by condition; otherwise the existing bar is kept. Widths split the screen among at
     * most three controls: with a 1080 px screen and 80 dp at density 3 (240 px), two controls get
     * 1080/2 − 240/2 = 420 px each, and five or more get 360 − 80 = 280 px each.
     */
    private void initDateCondition(SearchAndListItemOfCMBean searchAndListBean, String falgString) {

        if (searchAndListBean.conditions.dates.size() > 0 || searchAndListBean.conditions.inputs.size() > 0 || searchAndListBean.conditions.selects.size() > 0 || searchAndListBean.conditions.orderBys.size() > 0) {
            ll_condition.removeAllViews();
            conditionDateMap.clear();
            SearchCondition conditions = searchAndListBean.conditions;
            LinearLayout.LayoutParams params;
            int conditionSize = searchAndListBean.conditions.objects.size();
            if (conditionSize <= 3) {
                if (conditionSize == 1) {
                    params = new LinearLayout.LayoutParams(screenWidth
                            - TextUtils.Dp2Px(mContext, margin_right), inbox_mail_height);
                } else {
                    params = new LinearLayout.LayoutParams(
                            screenWidth / conditionSize - TextUtils.Dp2Px(mContext, margin_right) / conditionSize, inbox_mail_height);
                }

            } else {
                params = new LinearLayout.LayoutParams(
                        screenWidth / 3 - TextUtils.Dp2Px(mContext, margin_right) / 3, inbox_mail_height);
            }

            // Counts date controls so they get ids 100, 101 and so on, which the date pickers use
            // to find each other.
            int b = 0;
            for (int i = 0; i < searchAndListBean.conditions.objects.size(); i++) {
                // Controls are skipped once the fragment is detached, since building a spinner
                // needs getActivity().
                if (getActivity() == null) {
                    continue;
                }
                //动态生成条件控件
                if (searchAndListBean.conditions.objects.get(i) instanceof SearchCondition.UITextInput) {
                    //文本框
                    createInput((SearchCondition.UITextInput) searchAndListBean.conditions.objects.get(i), searchAndListBean.conditions.objects.size(), params);
                } else if (searchAndListBean.conditions.objects.get(i) instanceof SearchCondition.UIDropSelect) {
                    //选择框
                    createSpinner((SearchCondition.UIDropSelect) searchAndListBean.conditions.objects.get(i), searchAndListBean.conditions.objects.size(), params);
                } else if (searchAndListBean.conditions.objects.get(i) instanceof SearchCondition.UIDate) {
                    //时间框
                    createDate((SearchCondition.UIDate) searchAndListBean.conditions.objects.get(i), b);
                    b++;
                }
            }

            // The whole condition container is hidden when nothing was added, for example when
            // every condition was of a kind not built here.
            if (ll_condition.getChildCount() == 0) {
                ll_approve_condition_container.setVisibility(View.GONE);
            } else {
                ll_approve_condition_container.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds the "至" label between two date controls; it is not put in conditionDateMap, so
     * validation never reads it.
     */
    private void creatext() {
        TextView textView = new TextView(mContext);
        textView.setTextSize(16);
        textView.setTextColor(Color.BLACK);
        textView.setText("至");
        ll_condition.addView(textView);
    }

    /**
     * Each date condition becomes a button with a fixed width of half the screen minus 80 px and
     * id 100 + i.
     */
    private void createDate(final SearchCondition.UIDate input, int i) {
        final Button button = new Button(mContext);
        button.setBackgroundResource(R.drawable.approval_search_edittext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 2 - 80, inbox_mail_height);
        params.setMargins(10, 0, 5, 0);
        button.setLayoutParams(params);
        button.setId(100 + i);
        ll_condition.addView(button);
        conditionDateMap.put(input, button);
        // A preset value is split on "-" and shows one, two or three parts depending on dateType;
        // any type other than "year" and "year-month" needs all three parts.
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
            // With no preset, today's date is shown in the format for the type.
            SimpleDateFormat sDateFormat;
            if ("year".equalsIgnoreCase(input.dateType)) {
                sDateFormat = new SimpleDateFormat("yyyy");
            } else if ("year-month".equalsIgnoreCase(input.dateType)) {
                sDateFormat = new SimpleDateFormat("yyyy-MM");
            } else {
                sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            }

            String date = sDateFormat.format(new Date());
            button.setText(date); // 当前日期
        }
        button.setTextColor(Color.BLACK);
        // The first two date buttons record their starting text as the start and end bounds.
        if (button.getId() == 100) {
            satrttime = button.getText().toString();
        }
        if (button.getId() == 101) {
            endtime = button.getText().toString();
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String timeflag = "";//用来判断起始时间和结束时间大小用的
                boolean smallorbig = true;//用来判断起始时间和结束时间大小用的
                // The other button's current text is the bound, as it may have been changed.
                View other = ll_condition.findViewById(button.getId() == 100 ? 101 : 100);
                // The start button passes the end's text with smallorbig true, and the end button
                // passes the start's text with false, so the picker can keep start and end in
                // order.
                if (button.getId() == 100) {
                    timeflag = other instanceof Button ? ((Button) other).getText().toString() : endtime;
                    smallorbig = true;
                }
                if (button.getId() == 101) {
                    timeflag = other instanceof Button ? ((Button) other).getText().toString() : satrttime;
                    smallorbig = false;
                }

                // The picker is given a "年…月…日" string built from the button text; for a year-only
                // value the month falls back to 1, and the day is 1 for both year and year-month
                // types.
                if ("year".equalsIgnoreCase(input.dateType)) {
                    String[] arr = button.getText().toString().split("-");
                    String month = arr.length > 1 ? arr[1] : "1";
                    String time = arr[0] + "年" + month + "月" + 1 + "日";
                    yearDateTimePickDialogUtil dateTimePicKDialog = new yearDateTimePickDialogUtil(mContext,
                            time, timeflag, smallorbig);
                    dateTimePicKDialog.dateTimePicKDialog(button);
                } else if ("year-month".equalsIgnoreCase(input.dateType)) {
                    String[] arr = button.getText().toString().split("-");
                    String time = arr[0] + "年" + arr[1] + "月" + 1 + "日";
                    nianyueDateTimePickDialogUtil dateTimePicKDialog = new nianyueDateTimePickDialogUtil(mContext,
                            time, timeflag, smallorbig);
                    dateTimePicKDialog.dateTimePicKDialog(button);
                } else {
                    String[] arr = button.getText().toString().split("-");
                    String time = arr[0] + "年" + arr[1] + "月" + arr[2] + "日";
                    DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(mContext,
                            time, timeflag, smallorbig);
                    dateTimePicKDialog.dateTimePicKDialog(button);
                }
            }

        });
    }

    /**
     * 动态生成选择列表框
     */
    @SuppressLint("NewApi")
    private void createSpinner(final SearchCondition.UIDropSelect select, int conditionSize, LinearLayout.LayoutParams params) {
        // Fills the display names and picks the last option whose checked is "true", or the first
        // option when none is.
        String[] options = new String[select.options.size()];
        //下拉列表显示数组
        String[] ss = new String[select.options.size()];
        int checked = 0;
        for (int i = 0; i < select.options.size(); i++) {
            SearchCondition.UIDropOption option = select.options.get(i);
            options[i] = option.name;
            if (option.checked != null && option.checked.equals("true")) {
                checked = i;
            }
        }
        // When the bar holds a single condition, the search button is hidden.
        if (conditionSize == 1) {
            iv_search.setVisibility(View.GONE);
        }

        LinearLayout view = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_spinner, null);
        Spinner spinner = (Spinner) view.findViewById(R.id.spinnerBase1);
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.spinner_layout);

        spinner.setBackgroundResource(R.drawable.approval_search_edittext);
        // params is the object shared by all controls of one build, so these margins apply to
        // every control that uses it.
        params.setMargins(10, 3, 5, 3);
        spinner.setLayoutParams(params);
        spinner.setPadding(0, 0, TextUtils.Dp2Px(mContext, 15), 0);

        //适配器
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_title_layout, options);
        //设置对下拉框样式
        adapter.setDropDownViewResource(R.layout.myspinner_dropdown_item);
        //下拉菜单显示的宽度
        spinner.setDropDownWidth(screenWidth / 2 - 100);
        spinner.setDropDownVerticalOffset(TextUtils.Dp2Px(mContext, 6));
        // 将adapter添加到spinner中
        spinner.setAdapter(adapter);
        // Preselects the checked option, which also fires onItemSelected once the spinner is laid
        // out.
        spinner.setSelection(checked);
        view.removeView(frameLayout);
        conditionDateMap.put(select, spinner);
        ll_condition.addView(frameLayout);


        //spinner选择事件,select.refresh为是否让界面进行刷新
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Each selection stores the option's value at once; a positive refresh only shows
                // a toast and starts no request, and a refresh that is not a number makes parseInt
                // throw NumberFormatException.
                conditionDateParams.put(select.name, select.options.get(arg2).value);
                if (select.refresh == null || select.refresh.equals("")) {
                    return;
                }
                int i = Integer.parseInt(select.refresh);
                if (i <= 0) {
                    return;
                }
                ToastUtil.showLong(mContext, "应该重新请求刷新么？");
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

    }

    /**
     * 动态生成文本框
     */
    @SuppressLint("ResourceAsColor")
    private void createInput(final SearchCondition.UITextInput input, int size, LinearLayout.LayoutParams params) {
        // An input of type "label" becomes the "至" text instead of an edit field and is not
        // registered for validation.
        if (input.type.equals("label")) {
            creatext();
        } else {
            ClearEditText editText = new ClearEditText(mContext);
            editText.setSingleLine(true);
            editText.setBackgroundResource(R.drawable.approval_search_edittext);
            params.setMargins(10, 3, 5, 3);
            editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            editText.setHint("请输入");
            editText.setLayoutParams(params);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // An empty preset falls back to the last text typed in this input, so text survives a
            // rebuild of the condition bar.
            if (input.value == null || input.value.equals("")) {
                editText.setText(inputStrings.get(input.name));
            } else {
                editText.setText(input.value);
            }

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Every keystroke records the text both in inputString and under the input's
                    // name, which createInput uses to refill the field after the bar is rebuilt.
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
            editText.setTextColor(android.graphics.Color.parseColor("#515457"));
            // Registered so validateDateCondition sends the field's text under input.name.
            conditionDateMap.put(input, editText);
            ll_condition.addView(editText);
        }
    }

    String inputString = "";
    /**
     * Last typed text per input name; it outlives rebuilds of the condition bar.
     */
    private Map<String, String> inputStrings = new HashMap<String, String>();

    /**
     * Drops all tab and condition controls together with the maps that refer to them.
     */
    private void clearAllCacheView() {
        tabNotifications.clear();
        hs_approve_tab.removeAllViews();

        tabTaskMap.clear();
        ll_condition.removeAllViews();
        conditionDateMap.clear();
    }

    /**
     * 根据查询条件查找数据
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
     * 验证搜索条件
     */
    private boolean validateDateCondition() {
        conditionDateParams.clear();
        conditionDateNewParams.clear();
        Iterator<Map.Entry<Object, View>> entries = conditionDateMap.entrySet().iterator();
        while (entries.hasNext()) {

            Map.Entry<Object, View> entry = entries.next();
            Object object = entry.getKey();
            View view = entry.getValue();

            if (object instanceof SearchCondition.UIDropSelect) {
                SearchCondition.UIDropSelect input = (SearchCondition.UIDropSelect) object;
                Spinner spinner = (Spinner) view;
                // The selected position indexes the same options list the spinner's adapter was
                // built from, so the two stay in step.
                int i = spinner.getSelectedItemPosition();
                String s = input.options.get(i).value;
                conditionDateParams.put(input.name, s);
                if (("true".equalsIgnoreCase(input.required) && "".equalsIgnoreCase(s.toString()))) {
                    Toast.makeText(mContext, "请输入搜索条件:" + input.title, Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else if (object instanceof SearchCondition.UIDropOrderBy) {
                //排序
                SearchCondition.UIDropOrderBy input = (SearchCondition.UIDropOrderBy) object;
                Spinner spinner = (Spinner) view;
                int i = spinner.getSelectedItemPosition();
                String s = input.options.get(i).value;
                conditionDateParams.put(input.name, s);
                if (("true".equalsIgnoreCase(input.required) && "".equalsIgnoreCase(s.toString()))) {
                    Toast.makeText(mContext, "请输入搜索条件:" + input.title, Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else if (object instanceof SearchCondition.UITextInput) {
                SearchCondition.UITextInput input = (SearchCondition.UITextInput) object;
                EditText editText = (EditText) view;
                inputString = editText.getText().toString();
                conditionDateParams.put(input.name, editText.getText().toString());
            } else if (object instanceof SearchCondition.UIDate) {
                SearchCondition.UIDate input = (SearchCondition.UIDate) object;
                Button button = (Button) view;

                // Date values go into both parameter maps under dateName.
                conditionDateNewParams.put(input.dateName, button.getText().toString());
                conditionDateParams.put(input.dateName, button.getText().toString());

                if ("".equalsIgnoreCase(button.getText().toString())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 按钮监听
     */
    @Override
    public void onClick(View view) {
        // Only the add button is handled; clicks on the confirm text and the tab-add views fall
        // through to default.
        switch (view.getId()) {
            case R.id.iv_add: {
                if (currentTab == null) {
                    break;
                }
                // The detail fragment gets step "0", empty ids, isEdit true and a CommonTab copied
                // from the current tab.
                ConvenientServiceDetailFragment fragment = new ConvenientServiceDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("tabID", currentTab.tabid);
                bundle.putString("step", "0");
                bundle.putString("parentID", "");
                bundle.putString("pID", "");
                bundle.putString("ID", "");
                bundle.putString("title", "");  //title也不传进去
                bundle.putSerializable("entry", menuModule);
                bundle.putBoolean("isEdit", true);
                CommonTab c = new CommonTab();
                c.name = currentTab.title;
                c.tabid = currentTab.tabid;
                c.pageType = currentTab.pageType;
                c.title = currentTab.title;
                bundle.putSerializable("tab", c);
                fragment.setArguments(bundle);
                ((ActivityInTab) context).startNewActivity2(fragment, getActivity());

            }
            break;
            default:
                break;
        }

    }


    //更新界面右上角加号按钮的显示
    private void updateTitleBarRightBtn(ApproveTab tab) {
        iv_add.setVisibility(View.GONE);
        if (tab != null && "listaddtop".equals(tab.pageType)) {
            iv_add.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds each row's title and optional subtitle, and marks the row that matches the current
     * selection.
     */
    public class ClientManagerItemAdapter extends SimpleBaseAdapter<ClientManagerListBean> {

        public ClientManagerItemAdapter(Context context, List<ClientManagerListBean> data) {
            super(context, data);
        }

        @Override
        public int getItemResource() {
            return R.layout.layout_clientmanager_list_item;
        }

        @Override
        public View getItemView(int position, View convertView, SimpleBaseAdapter<ClientManagerListBean>.ViewHolder holder) {
            ImageView iv_right = (ImageView) holder.getView(R.id.iv_right);
            // The right arrow of the shared row layout is hidden on this screen.
            iv_right.setVisibility(View.GONE);

            final TextView tv_title = (TextView) holder.getView(R.id.tv_title);
            final TextView tv_timeLeft = (TextView) holder.getView(R.id.tv_subtitle);
            ClientManagerListBean item = getItem(position);
            tv_title.setText(item.title);
            // The subtitle line is hidden when the item has no subtitle, so the row shows the
            // title alone.
            if (!TextUtils.isEmpty(item.subTitle)) {
                tv_timeLeft.setText(item.subTitle);
                tv_timeLeft.setVisibility(View.VISIBLE);
            } else {
                tv_timeLeft.setVisibility(View.GONE);
            }
            RelativeLayout item_layout = (RelativeLayout) holder.getView(R.id.item_layout);
            // The row whose id equals uiGroup.value, ignoring case, gets the gray rgb(220, 221,
            // 221) background; every other row gets the normal selector, which is needed because
            // rows are recycled.
            if (!TextUtils.isEmpty(uiGroup.value) && uiGroup.value.equalsIgnoreCase(item.id)) {
                item_layout.setBackgroundColor(Color.rgb(220, 221, 221));
            } else {
                item_layout.setBackgroundResource(R.drawable.layout_metting_selected_all);
            }
            return convertView;
        }
    }

    @Override
    public void onSuccess(int callbackId, Object callbackMsg) {
        // The progress dialog is dismissed first, whatever the callback id.
        if (overlayProgress != null) {
            overlayProgress.dismissAllowingStateLoss();
        }

        SearchAndListItemOfCMBean searchAndListBean;
        switch (callbackId) {

            case ConnectionID.GET_CLIENTMANAGER_LIST:
                // An empty response resets the footer and refresh indicator and returns.
                if (callbackMsg == null || callbackMsg.equals("")) {
                    hideLoadNextData();
                    lv_addressList.onRefreshComplete();
                    return;
                }
                // Malformed JSON shows a toast and resets the footer and refresh indicator,
                // leaving the list as it was.
                if (JsonUtil.isBadJson(callbackMsg.toString())) {
                    ToastUtil.showLong(mContext,"数据格式返回不正确");
                    hideLoadNextData();
                    lv_addressList.onRefreshComplete();
                    break;
                }

                searchAndListBean = DataParseJsonUtil.getClientManagerListDataFromJson(callbackMsg.toString());
                // A paging reply appends to the existing adapter, which an earlier fresh load
                // created, and leaves the condition bar untouched.
                if (isMore_List) {
                    //当前为获取更多
                    adapter.addAll(searchAndListBean.cmList);
                    hideLoadNextData();
                    lv_addressList.onRefreshComplete();
                } else {
                    // A fresh reply replaces the rows and builds a new adapter, which also scrolls
                    // the list back to the top.
                    showList.clear();
                    //当前为下拉刷新
                    no_data_layout.setVisibility(View.GONE);
                    if (searchAndListBean != null) {
                        if (searchAndListBean.cmList != null && searchAndListBean.cmList.size() > 0) {
                            showList.addAll(searchAndListBean.cmList);
                        } else {
                            no_data_layout.setVisibility(View.VISIBLE);
                            // With no conditions sent, the message means nothing was fetched;
                            // otherwise it means the search found nothing.
                            if (searchConditions.equals("")) {
                                tv_no_data.setText("未获取到数据");
                            } else {
                                tv_no_data.setText("未查询到数据");
                            }
                        }
                        // The condition bar is rebuilt only on fresh loads, and only from a parsed
                        // response.
                        initDateCondition(searchAndListBean, "1");
                    } else {
                        no_data_layout.setVisibility(View.VISIBLE);
                        tv_no_data.setText("未获取到数据");
                    }
                    adapter = new ClientManagerItemAdapter(context, showList);
                    lv_addressList.setAdapter(adapter);
                    lv_addressList.onRefreshComplete();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onException(int callbackId, Throwable callbackMsg) {
        if (overlayProgress != null) {
            overlayProgress.dismissAllowingStateLoss();
        }
        if (callbackId == ConnectionID.GET_CLIENTMANAGER_LIST) {
            hideLoadNextData();
            lv_addressList.onRefreshComplete();
        }
    }

    @Override
    public boolean isValidate() {
        return true;
    }

}
