/*
 * Shows a paged, filterable list of client records that it loads from the server, plus the tab
 * strip, filter panels and date, drop-down and text conditions that shape each request. onCreate
 * reads the menu module's pages to get the page id and encryption type for the list, tab and
 * screen requests, and registers two broadcast receivers that refetch data. setupView starts
 * loading: if a screen page exists, the filter configuration is fetched first and its response
 * builds the order-by and screen panels, places their default values in conditionDateParams and
 * then loads the list; otherwise the list is requested directly. Every filter, tab or order choice
 * writes into conditionDateParams, which getApproveListTask turns into an encrypted key/value
 * array. Responses arrive in onSuccess or onException and are told apart by their ConnectionID,
 * and scrolling to the end asks for the next page using the current row count and the last row's
 * id.
 */
package cn.galnevan.mobile.crm.clientmanager;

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
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.Html;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.clientmanager.MyListView.OnRefreshListener;
import cn.galnevan.mobile.crm.clientmanager.MyListView.onScrollEndListener;
import cn.galnevan.mobile.crm.common.control.BaseActivity;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.control.UrlWebViewActivity;
import cn.galnevan.mobile.crm.common.model.ApproveTab;
import cn.galnevan.mobile.crm.common.model.MobileNewLieb;
import cn.galnevan.mobile.crm.common.model.SearchCondition;
import cn.galnevan.mobile.crm.common.model.SearchCondition.UIDropOption;
import cn.galnevan.mobile.crm.common.model.SearchCondition.UIDropSelect;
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
import cn.galnevan.mobile.crm.view.ExpandTabView;
import cn.galnevan.mobile.crm.view.ExpandTabView.OnButtonClickListener;
import cn.galnevan.mobile.crm.view.TagDigitalButton;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * Acts as its own list refresh, scroll-end and item-click listener, view click listener and
 * network callback, so every request sent here reports back to onSuccess or onException with its
 * ConnectionID.
 */
public class ClientManagerStepFragment extends BaseFragment implements OnClickListener, OnRefreshListener,OnItemClickListener,onScrollEndListener, NetworkCallback{

	/**
	 * Static, so the value is shared by every instance; initTabs resets it to 3 and lowers it to
	 * the tab count when there are fewer tabs, and it is then the divisor for each tab's width.
	 */
	public static int defaultTabCount = 3;// 顶部按钮固定个数
    private RadioGroup groupTabs;
	private Activity mContext;
    private HorizontalScrollView hs_approve_tab;
    private RelativeLayout hs_approve_tab_layout;
	private MyListView lv_addressList;
	private LinearLayout ll_condition,ll_approve_condition_container;
	/**
	 * Rows of the current list; cleared and refilled on every first-page load, and wrapped by each
	 * new ClientManagerItemAdapter, so paging appends go into the same list.
	 */
	private List<ClientManagerListBean> showList = new ArrayList<ClientManagerListBean>();
	private ClientManagerItemAdapter adapter;
	private ImageView iv_search,iv_add,btn_search;
	private LinearLayout ll_dialog;
	private RelativeLayout no_data_layout,add_tab_layout;
	private TextView tv_no_data;
	private ImageButton add_tab_btn;
	private DialogFragment overlayProgress;
	private Context context;
	/**
	 * Both receivers are registered on the hosting activity in onCreate and unregistered in
	 * onDestroy.
	 */
	ListRefreshReceiver listRefreshReceiver;
	MyBroadcastReceiver mBroadcastReceiver;
	/** 已选中显示的tab */
	List<ApproveTab> lisTabs;
	SinopecMenuModule menuModule;
	
	/** 普通筛选项集合 */
	private List<SearchCondition.UIDropSelect> screenConditions;
	/** 单独的排序项集合 */
	private List<SearchCondition.UIDropSelect> orderbyConditions;
	/** 筛选项目左右类表 */
	private ListView keepRightListView;
	private LeftAdapter leftAdapter; 
	private RightAdapter rightAdapter;
	private OrderByAdapter orderByAdapter;
	private List<SearchCondition.UIDropOption> rightOptions;
	/**
	 * screenWidthDip holds DisplayMetrics.widthPixels; llScreensPadding is a dp value that is
	 * converted with Dp2Px wherever it is used.
	 */
	private int screenWidthDip,llScreensPadding = 5;
	
	private boolean isMutex=false;// 系统视图的互斥状态
	/**
	 * Appended after every checked value, so checked values 3 and 7 are sent as "3,#7,#", trailing
	 * separator included.
	 */
	private String separator = ",#";// 普通screen_tab面板，每一个普通tab按钮的内部输出值分隔符
	/**
	 * Joins a left option name and a right option name into the key of a filter chip, for example
	 * left "Region" and right "North" give "Region:North"; refreshRightListView splits on a
	 * literal ":", so the two must stay equal.
	 */
	private String tagViewValueSeparator = ":";// 上管套标签的分隔符
	// 上管套每个tag里面左名称和右名称间的分隔符。比如用户在“基本视图”--“不限”就代表一个tag。所以tag里面包含两个文本属性left:right
	private String curLeftTab = "";// 上管套筛选，左侧列表当前选中的option
	private String curTab = "";// 上管套筛选，当前选中的Tab名称
	/**
	 * Keys are "left:right" chip keys; onItemClick removes chips only while this set is non-empty.
	 */
	private HashSet<String> selectedScreenTabNames = new HashSet<String>();// 上管套筛选出的所有二级筛选按钮组合集合，
	private HashMap<String, String> selectedSecondOptions = new HashMap<String, String>();// 上管套筛选的二级按钮名称的映射
	/**
	 * Lets a chip be found by its key so that unchecking the option in the right list can remove
	 * the matching view from ll_screenTabs.
	 */
	private ArrayMap<String, View> tagViewMaps = new ArrayMap<String, View>();// 记录上管套中已加tag的位置的映射
	private HorizontalScrollView hs_screenTabs; 
	private LinearLayout ll_screenTabs;
	
	/**
	 * These page ids and encryption types are filled by initPathParams from the menu module's
	 * pages and are sent with the list, tab and screen requests.
	 */
	private String realListPageID = "";// 列表页内功能
	private String screenPageID = "";// 列表页筛选
	private String realListEType = "";// 内功能
	private String screenEType;// 筛选页内功能
	private String tabEType="";//设定类别
	private String tabPageID="";//设定接口id
	
	/**
	 * Title shown on the order-by button; set from the first order option on setup and reset, and
	 * from the newly checked option when the two-option switch is tapped.
	 */
	private String orderByBtnText = "";// OrderBy筛选条件的选中按钮文本
    
    private ExpandTabView eTabView_screen;
    private ExpandTabView eTabView_orderBy;
    
    /**
     * Set only when the screen conditions carry exactly one text input; passed with alt to
     * SearchAct when the title-bar search button is tapped.
     */
    private String inputKey4Search = "";// 上管套筛选中唯一输入框的key
	private String alt = "";// 上管套筛选中唯一输入框默认文本
	
	private Gson mGson;
	/**
	 * Sent as key3 in every list request, so each page asks for at most 10 rows.
	 */
	private int PAGE_SIZE = 10;
	private List<ClientManagerListBean> inverseList = new ArrayList<ClientManagerListBean>(); //倒序列表
	/**当前请求列表的Tab类别*/
	private String currentType = "";
	/**当前选中的tab对象*/
	private ApproveTab currentTab;
	List<TagDigitalButton> tabNotifications=new ArrayList<TagDigitalButton>();
	/**条件搜索控件集合*/
	private Map<Object,View> conditionDateMap = new HashMap<Object, View>();
	/**条件字段的评判结果集合*/
	private Map<String,String> conditionDateParams = new HashMap<String, String>();
	/**
	 * Holds only the date values that validateDateCondition copies out of the date buttons.
	 */
	private Map<String,String> conditionDateNewParams = new HashMap<String, String>();
	private Map<String, List<ArrayList<MobileNewLieb>>> tabTaskMap = new HashMap<String, List<ArrayList<MobileNewLieb>>>();
    /**日期相关的数据对象*/
	String satrttime="";
	String endtime="";
	private boolean isMore_List;
	int  marginRight = 65;
	private RelativeLayout ll_list_footer_loading;
	/**
	 * Pixel height from the inbox_mail_height dimension; every condition-row widget uses it as its
	 * height.
	 */
	int inbox_mail_height = 0;
	private List<ApproveTab> approveTabs = new ArrayList<ApproveTab>();
    private int margin_right=90;
	String searchConditions = ""; 

	/**
	 * Switches off the hosting BaseActivity's back gesture for as long as this fragment is
	 * attached; onDetach turns it back on.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = mActivity;
		((BaseActivity)this.getActivity()).setNeedBackGesture(false);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		((BaseActivity)this.getActivity()).setNeedBackGesture(true);
	}
	
	/**
	 * Sets up state that must exist before onCreateView: the display width, the menu module from
	 * the "entry" argument and the page ids derived from it, which setupView checks to choose the
	 * first request.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		inbox_mail_height = mContext.getResources().getDimensionPixelOffset(R.dimen.inbox_mail_height);
		screenWidthDip = dm.widthPixels;
		Bundle bundle = getArguments();
		// Without arguments the page ids stay empty, so setupView skips the screen request and
		// loads the list straight away.
		if (bundle != null) {
			menuModule = (SinopecMenuModule) bundle.getSerializable("entry");
			// The add and search buttons belong to the activity's title bar, not to this
			// fragment's layout, so they are looked up on the activity.
			iv_add = (ImageView) mActivity.findViewById(R.id.iv_addNew);
			btn_search = (ImageView) mActivity.findViewById(R.id.btn_search);
			btn_search.setVisibility(View.VISIBLE);
			iv_add.setOnClickListener(this);
			btn_search.setOnClickListener(this);
			initPathParams(menuModule);

			TextView tv_title = (TextView) mActivity.findViewById(R.id.tv_title);
			// Falls back to the "数据填报" title when the menu caption is empty.
			tv_title.setText(TextUtils.isEmpty(menuModule.caption)?"数据填报":menuModule.caption);
		}//加入传递过来的参数
		
		// The tab-edit receiver refetches the filter configuration; the list-refresh receiver
		// below reloads the list.
		mBroadcastReceiver = new MyBroadcastReceiver();  
		IntentFilter intentFilter = new IntentFilter();  
		intentFilter.addAction(MyBroadcastReceiver.TAG);  
		getActivity().registerReceiver(mBroadcastReceiver, intentFilter);

		listRefreshReceiver = new ListRefreshReceiver();
		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction(ListRefreshReceiver.TAG);
		getActivity().registerReceiver(listRefreshReceiver, intentFilter1);
	}
	/**
	 * Each page's code is matched case-insensitively, so "LIST" and "list" both count; a later
	 * page with the same code overwrites an earlier one, and pages with any other code are
	 * ignored.
	 */
	private void initPathParams(SinopecMenuModule item) {
		for (SinopecMenuPage page : item.menuPages) {
			if ("list".equalsIgnoreCase(page.code)) {
				realListPageID = page.id;
				realListEType = page.etype;
			} else if ("tab".equalsIgnoreCase(page.code)) {
				tabPageID = page.id;
				tabEType = page.etype;
			} else if ("screen".equalsIgnoreCase(page.code)) {
				screenPageID = page.id;
				screenEType = page.etype;
			}
		}
	}
	
	
	/**
	 * setupView must run before the footer is added because it assigns lv_addressList; the footer
	 * is added as not selectable so taps on it do not reach onItemClick, and it stays hidden until
	 * scrollEnd shows it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_approve_list, container, false);
		setupView(v);
		View v_footer = inflater.inflate(R.layout.layout_approve_list_footer, null);
		ll_list_footer_loading = (RelativeLayout)v_footer.findViewById(R.id.ll_list_footer_loading);
		lv_addressList.addFooterView(v_footer, null, false);
		
		hideLoadNextData();
		return v;
	}
	
	/**
	 * Finds the views, wires the listeners and ends by sending the first request, so every field
	 * it sets must be ready before that request's response arrives.
	 */
	private void setupView(View v) {
		context = getActivity();
		mGson = new Gson();
		
		hs_approve_tab_layout = (RelativeLayout) v.findViewById(R.id.hs_approve_tab_layout);
		hs_approve_tab_layout.setVisibility(View.GONE);
		lv_addressList = (MyListView) v.findViewById(R.id.ml_approve_list);
		
		ll_condition = (LinearLayout)v.findViewById(R.id.ll_condition);
		ll_condition.setPadding(0, 0, 0, 0);
		iv_search = (ImageView)v.findViewById(R.id.iv_search);
		
		ll_approve_condition_container = (LinearLayout)v.findViewById(R.id.ll_approve_condition_container);
		lv_addressList.setonRefreshListener(this);
		// The search icon first rebuilds conditionDateParams from the condition widgets and only
		// reloads the first page when every required value is present.
		iv_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(validateDateCondition()){
					getApproveListTask(false);
				}
			}
		});
		lv_addressList.setonScrollEndListener(this);
		lv_addressList.setOnItemClickListener(this);
		ll_dialog=(LinearLayout)v.findViewById(R.id.ll_dialog);
		hs_approve_tab=(HorizontalScrollView)v.findViewById(R.id.hs_approve_tab);
		
		add_tab_layout=(RelativeLayout)v.findViewById(R.id.add_tab_layout);
		add_tab_layout.setOnClickListener(this);
		add_tab_btn = (ImageButton)v.findViewById(R.id.add_tab_btn);
		add_tab_btn.setOnClickListener(this);
		
		no_data_layout = (RelativeLayout)v.findViewById(R.id.no_data_layout);
		tv_no_data = (TextView)v.findViewById(R.id.tv_no_data);
		
		// When a screen page exists its response calls initData itself, so the list loads after
		// the filter defaults have been put into conditionDateParams.
		if (!TextUtils.isEmpty(screenPageID)){
			getClientManagerScreenTask();
		}else{
			initData();
		}
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void initData() {
		getApproveListTask(false);
	}
	
	/**
	 * 请求列表数据
	 */
	private void getApproveListTask(boolean isMore) {
		isMore_List = isMore;
		// The loading dialog is shown before the network check; it is dismissed right away when
		// there is no network, and otherwise in onSuccess or onException.
		overlayProgress = AlertUtils.showDialog(
				getActivity(), getString(R.string.info_loading),
				null);
		int networkState = MobileApplication.getNetworkState(getActivity());
		if (networkState == MobileApplication.NETWORN_NONE) {
			if (overlayProgress != null)
				overlayProgress.dismissAllowingStateLoss();
			ToastUtil.showShort(getActivity(), "请检查网络连接");
		} else {
			JSONObject jsonObj = new JSONObject();
			try {
				// Paging position: with 20 rows already loaded, a next-page request sends key2 =
				// 20 and key1 = the id of row 20; a first-page request sends "" and "0" instead.
				String lastId = "";
				int rownumber = 0;
				if (adapter != null) {
					rownumber = adapter.getCount();
					if (rownumber > 0) {
						lastId = adapter.getItem(rownumber - 1).id;
					}
				}
				// key5 carries an empty ID and the current tab id; with no tabs built currentType
				// is "", so the request is not narrowed by tab.
				String persion = "{\"ID\":\"" + ""
						+ "\",\"tabID\":\"" + currentType + "\"}";
				
				// Kept in a field so that onSuccess can choose between the "no data" and "no
				// search results" messages.
				searchConditions = JsonUtil.getSearchJsonFromMap(conditionDateParams,separator);
				
				JSONArray array = new JSONArray();
				JSONObject obj = new JSONObject();
				obj.put("key", "key1");
				obj.put("value", isMore ? lastId : "");

				JSONObject obj1 = new JSONObject();
				obj1.put("key", "key2");
				obj1.put("value", isMore ? Integer.valueOf(rownumber) : "0");

				JSONObject obj2 = new JSONObject();
				obj2.put("key", "key3");
				obj2.put("value", PAGE_SIZE);

				JSONObject obj3 = new JSONObject();
				obj3.put("key", "key4");
				// The search string and the person JSON are URL-encoded before they go into the
				// array that is then encrypted.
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
				
				jsonObj.put("edata", AESUtils.encryptionType(array.toString(), realListEType, true));
				jsonObj.put("pageid", realListPageID);
				jsonObj.put("appid", "zb.s20151026132644538");

			} catch (Exception e) {
				e.printStackTrace();
			}

			Constants.isStoreCookie = true;
			MobileApplication.getInstance().request(ConnectionID.GET_CLIENTMANAGER_LIST, this, jsonObj, null);
		}
	}
	
	/**
	 * Pull-to-refresh reloads from the first page with the current conditions.
	 */
	@Override
	public void onRefresh() {
		getApproveListTask(false);
	}
	
	/**
	 * 列表及筛选项的点击处理
	 */
	@Override
	public void onItemClick(AdapterView<?> mAdapterView, View mView, int posi, long id) {
		int listViewId = mAdapterView.getId();
		
		switch (listViewId) {
		// The left list is single-select: every left option is unchecked, the tapped one is
		// checked and remembered, and the right list is switched to that option's sub-options.
		case R.id.lv_left:
			SearchCondition.UIDropOption uiLeftOption = (SearchCondition.UIDropOption) mAdapterView.getAdapter().getItem(posi);
			for (SearchCondition.UIDropOption level1Opti : leftAdapter.data) {
				level1Opti.checked = "";
			}
			uiLeftOption.checked = "true";
			curLeftTab = uiLeftOption.name;
			leftAdapter.notifyDataSetChanged();
			
			// The right list is only swapped once initScreenVaule has created it and rightOptions,
			// which happens when the left list has at least one option.
			if (keepRightListView != null&&rightOptions != null) {
				rightOptions = uiLeftOption.selectObj.options;
				rightAdapter.replaceAll(rightOptions);
			}
			break;
		case R.id.lv_right:
			SearchCondition.UIDropOption uiRightOption = (SearchCondition.UIDropOption) mAdapterView.getAdapter().getItem(posi);
			
			// Chip key for the tapped sub-option, such as "Region:North".
			curTab = curLeftTab + tagViewValueSeparator + uiRightOption.name;
			// For "radio_sx" options only one sibling may be checked: tapping a checked one does
			// nothing, otherwise every sibling is unchecked, its chip and chip keys are removed
			// and its outKey value is emptied before the tapped option is checked. Example: under
			// left "L" with B checked, tapping A removes chip "L:B" and then adds chip "L:A".
			if ("radio_sx".equals(uiRightOption.type)) {// 互斥性单选筛选按钮
				if("true".equals(uiRightOption.checked)) break;// 互斥项目再次点击时，跳过取消勾选的逻辑
				else {
					for (SearchCondition.UIDropOption secOpti : rightOptions) {
						secOpti.checked = "";
						String tempCTab = curLeftTab + tagViewValueSeparator + secOpti.name;
						if(selectedScreenTabNames.size() > 0){
							ll_screenTabs.removeView(tagViewMaps.get(tempCTab));
							selectedSecondOptions.remove(tempCTab);

							// The chip row is hidden once it has no chips left.
							hs_screenTabs.setVisibility(ll_screenTabs.getChildCount()==0?View.GONE:View.VISIBLE);
							selectedScreenTabNames.remove(tempCTab);
							conditionDateParams.put(secOpti.outKey, "");
						}
					}
					//添加Tab
					uiRightOption.checked = "true";
					selectedScreenTabNames.add(curTab);
					selectedSecondOptions.put(curTab, uiRightOption.name);
					addSelectedTabView4(curTab,uiRightOption.name);
				}
											
			}else {
				// Other options toggle: a checked one is unchecked and its chip removed, an
				// unchecked one is checked and gets a chip.
				if ("true".equals(uiRightOption.checked)) {// 取消勾选
					uiRightOption.checked = "";
					if(selectedScreenTabNames.size() > 0){
						ll_screenTabs.removeView(tagViewMaps.get(curTab));
						selectedSecondOptions.remove(curTab);

						hs_screenTabs.setVisibility(ll_screenTabs.getChildCount()==0?View.GONE:View.VISIBLE);
						selectedScreenTabNames.remove(curTab);
					}
				}else {
					//添加Tab
					uiRightOption.checked = "true";
					selectedScreenTabNames.add(curTab);
					selectedSecondOptions.put(curTab, uiRightOption.name);
					addSelectedTabView4(curTab,uiRightOption.name);
				}
				
			}
			
			
			//参数收集
			addInnerOptiKeyValue(rightOptions, uiRightOption.outKey);
			
			rightAdapter.notifyDataSetChanged();
			break;
		// The order-by list is single-select: the tapped option's value replaces the one under its
		// outKey, the dropdown closes and page one reloads at once.
		case R.id.lv_orderBy:
			SearchCondition.UIDropOption orderByOpti = (SearchCondition.UIDropOption) mAdapterView.getAdapter().getItem(posi);
			for (SearchCondition.UIDropOption option : orderByAdapter.data) {
				option.checked = "";
			}
			orderByOpti.checked = "true";
			conditionDateParams.put(orderByOpti.outKey, orderByOpti.value);
			orderByAdapter.notifyDataSetChanged();
			eTabView_orderBy.onPressBack();
			
			// 点完排序筛选条件，自动开始刷新列表
			getApproveListTask(false);
			break;
		// A record of type "5" opens its url in UrlWebViewActivity; any other record opens
		// ConvenientServiceFragment with its id, the current tab id as pID and the menu module.
		case R.id.ml_approve_list:
			ClientManagerListBean dfDomian = (ClientManagerListBean) mAdapterView.getAdapter().getItem(posi);
			if(!TextUtils.isEmpty(dfDomian.type)){//类型5使用webview打开
				if(dfDomian.type.equalsIgnoreCase("5")){
		             Intent intent = new Intent(mContext, UrlWebViewActivity.class);
		             intent.putExtra("title", dfDomian.title);
		             intent.putExtra("httpUrl", dfDomian.url);
		             mContext.startActivity(intent);
		             return;
				}
			}
			//列表跳转
			ConvenientServiceFragment fragment = new ConvenientServiceFragment();
			Bundle bundle = new Bundle();
			
	        if(currentTab!=null){
	        	bundle.putString("pID", currentTab.tabid);
	        }
			bundle.putString("ID", dfDomian.id);//id
			bundle.putString("tabID", "");
			bundle.putString("step", "0");//step
			bundle.putString("parentID", "");
			bundle.putString("detailType", dfDomian.detailType);
			bundle.putString("title", menuModule.caption);
			bundle.putSerializable("entry", menuModule);
			fragment.setArguments(bundle);
			((ActivityInTab)context).startNewActivity2(fragment, getActivity());
			break;
		}
	} 
	
	/**
	 *  普通筛选，刷新互斥选项状态
	 *  
	 */
	private void refreshMutex(String firOptiName){
		if("系统视图".equals(firOptiName))
			isMutex = true;
		else
			isMutex = false;
	}
	
	/**
	 * 上管套筛选内部选项value值的收集工作
	 * @param options 二级选项集合
	 * @param outKey 输出参数的key
	 */
	private void addInnerOptiKeyValue(List<SearchCondition.UIDropOption> options, String outKey){
		StringBuffer sb = new StringBuffer();
		for (SearchCondition.UIDropOption rightOpti : options) {
			if(!TextUtils.isEmpty(rightOpti.checked) && "true".equals(rightOpti.checked))
				sb.append(rightOpti.value+separator);
		}
		String checkValues = sb.toString();	
		conditionDateParams.put(outKey, checkValues);
	}
	
	@SuppressWarnings("deprecation")
	private void addSelectedTabView4(final String curTab,String rightName) {
		int visibleValue = 0;
		int marginRight = 60;
		
		
		int tagViewWidth = (screenWidth - ScreenUtils.Dp2Px(context, marginRight))/3;
		final View tagView = View.inflate(context, R.layout.tagview_screen_of_clientmanagent, null);
		
		TextView tv_leftName = (TextView) tagView.findViewById(R.id.tv_leftName);
		TextView tv_rightName = (TextView) tagView.findViewById(R.id.tv_rightName);
		
		// The left name is everything before the last separator, so a key "A:B:C" shows "A:B" on
		// the left; the right name is passed in separately.
		int end = curTab.lastIndexOf(tagViewValueSeparator);
		String leftName = curTab.substring(0, end);
		
		tv_leftName.setText(leftName);
		tv_rightName.setText(rightName);
		
		LayoutParams params = new LayoutParams(tagViewWidth, LayoutParams.WRAP_CONTENT);
		int rightMargin = ScreenUtils.Dp2Px(context, 10);
		params.setMargins(0, 0, rightMargin, 0);
		tagView.setLayoutParams(params);
			
		tagView.setTag(curTab);
		tagViewMaps.put(curTab, tagView);
		// Tapping a chip unchecks its option in the filter model, rebuilds that outKey's value and
		// then removes the chip, hiding the row when it becomes empty.
		tagView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String tabStr = (String) v.getTag();
				
				refreshRightListView(tabStr);
				
				ll_screenTabs.removeView(v);
				hs_screenTabs.setVisibility(ll_screenTabs.getChildCount()==0?View.GONE:View.VISIBLE);
			}
		});
		ll_screenTabs.addView(tagView);
		// visibleValue is 0, the value of View.VISIBLE, so the row is shown as soon as it holds a
		// chip.
		hs_screenTabs.setVisibility(ll_screenTabs.getChildCount()==0?View.GONE:visibleValue);
		ll_screenTabs.invalidate();
	}
	
	/**
	 *  第一级别tabView点叉号回调方法，负责将相应的rightListView的选项框状态状态重置
	 * @param tabStr
	 */
	private void refreshRightListView(String tabStr){
		String leftOptName = tabStr.split(":")[0];
		String rightOptName = tabStr.split(":")[1];
		
		if(screenConditions != null && screenConditions.size() == 1){
			List<SearchCondition.UIDropOption> leftOptions = screenConditions.get(0).options;
			for (SearchCondition.UIDropOption lefOpt : leftOptions) {
				if(leftOptName.equals(lefOpt.name)){
					List<SearchCondition.UIDropOption> options = lefOpt.selectObj.options;
					for (SearchCondition.UIDropOption righOpt : options) {
						if(rightOptName.equals(righOpt.name)){
							righOpt.checked = "";
							addInnerOptiKeyValue(options, righOpt.outKey);
						}
					}
				}
			}
			leftAdapter.notifyDataSetChanged();
			rightAdapter.notifyDataSetChanged();
		}
	}
	
	void showLoadNextData() {
		ll_list_footer_loading.setVisibility(View.VISIBLE);
	}
	
	void hideLoadNextData() {
		ll_list_footer_loading.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the loading footer and asks for the next page; the footer is hidden again by the
	 * paging branch of onSuccess or by onException.
	 */
	@Override
	public void scrollEnd() {
		showLoadNextData();
		getApproveListTask(true);
	}
	
	/**
     * 请求筛选条件数据
     * 
     */
    private void getClientManagerScreenTask() {
		overlayProgress = AlertUtils.showDialog(getActivity(), getString(R.string.info_loading), null);
		
		int networkState = MobileApplication.getNetworkState(getActivity());
		if (networkState == MobileApplication.NETWORN_NONE) {
			if (overlayProgress != null){
				overlayProgress.dismissAllowingStateLoss();
			}
			ToastUtil.showShort(getActivity(), "请检查网络连接");
		}else{
			JSONObject jsonObj = new JSONObject();
			try {
				String persion = "{\"parentID\":\"0\",  \"DetialType\": \""+currentType+"\"}";
				JSONObject obj_edata = new JSONObject();
				JSONArray array = new JSONArray();
				JSONObject obj = new JSONObject();
				obj.put("key", "key1");
				obj.put("value", URLEncoder.encode(persion));
				JSONObject obj1 = new JSONObject();
				obj1.put("key", "key2");
				obj1.put("value", UserInfoSpUtils.getCurPlateId());
				
				array.put(obj);
				array.put(obj1);
				
				
				jsonObj.put("edata", AESUtils.encryptionType(array.toString(), screenEType, true));
				jsonObj.put("pageid", screenPageID);
				jsonObj.put("appid", "zb.s20151026132644538");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			Constants.isStoreCookie = true;
			MobileApplication.getInstance().request(ConnectionID.GET_CLIENTMANAGER_SCREEN, this, jsonObj, null);
		}
    }
    
    /**
     * 填充Tab
     * @param approveTabs
     */
    @SuppressWarnings("deprecation")
	public void initTabs(List<ApproveTab> approveTabs){
    	
		defaultTabCount = 3;
        hs_approve_tab.removeAllViews();
        final RadioGroup rGroup = new RadioGroup(mContext);
        groupTabs = rGroup;
        rGroup.removeAllViews();
        rGroup.clearCheck();
        rGroup.setGravity(Gravity.CENTER);
        rGroup.setOrientation(LinearLayout.HORIZONTAL);
        
        hs_approve_tab.addView(rGroup);
        
        // With 3 tabs or fewer every tab is shown and the add-tab button is hidden; with more, the
        // add-tab button takes 55 dp at the right of the strip.
        if(approveTabs.size()<=defaultTabCount){
        	defaultTabCount = approveTabs.size();
    		add_tab_layout.setVisibility(View.GONE);
    		marginRight = 10;
        }else{
    		add_tab_layout.setVisibility(View.VISIBLE);
    		marginRight = 55;
        }
        
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 55));
		params.rightMargin = TextUtils.Dp2Px(mContext, marginRight);
		hs_approve_tab.setLayoutParams(params);
		
		// Tab width is (screen width - marginRight dp) / defaultTabCount; at 1080 px, density 3
		// and marginRight 55 that is (1080 - 165) / 3 = 305 px. One LayoutParams object is shared
		// by every button.
		RadioGroup.LayoutParams rll = new RadioGroup.LayoutParams(((screenWidthDip-TextUtils.Dp2Px(mContext, marginRight))/defaultTabCount), TextUtils.Dp2Px(mContext, 55));
        rll.setMargins(6, 0, 0, 0);
        
        lisTabs = new ArrayList<ApproveTab>();
        
        
        // Selected tab ids are saved per menu under caption + id as a comma-joined string.
        String saveTabInfo = UserInfoSpUtils.getTab(menuModule.caption+menuModule.id);
        
        // With nothing saved, the first defaultTabCount tabs are selected and saved, for example
        // ids 11, 12 and 13 as "11,12,13"; substring drops the trailing comma.
        if("".equals(saveTabInfo)){
        	StringBuffer sBuffer = new StringBuffer();
        	for (int i = 0; i < defaultTabCount; i++) {
    			ApproveTab tab = approveTabs.get(i);
    			tab.isCheck = true;
    			sBuffer.append(tab.tabid+",");
    			lisTabs.add(tab);
        	}
        	UserInfoSpUtils.saveTab(menuModule.caption+menuModule.id, sBuffer.toString().substring(0, sBuffer.toString().length()-1));
        }else{
        	// Saved ids are matched in saved order, so the strip follows that order; ids with no
        	// matching tab are skipped.
        	if(saveTabInfo.contains(",")){
        		String[] s = saveTabInfo.split(",");
    			for (int j = 0; j < s.length; j++) {
    				for (int i = 0; i < approveTabs.size(); i++) {
    					ApproveTab tab = approveTabs.get(i);
    					if(s[j].equals(tab.tabid)){
    						lisTabs.add(tab);
    						tab.isCheck = true;
    					}
    				}
    			}
        	}else{
        		for (int i = 0; i < approveTabs.size(); i++) {
					ApproveTab tab = approveTabs.get(i);
					if(saveTabInfo.equals(tab.tabid)){
						lisTabs.add(tab);
						tab.isCheck = true;
					}
				}
        	}
        }
        
        // The first shown tab becomes current, which also sets currentType for the following list
        // and screen requests and decides whether the add button shows.
        if(lisTabs.size()>0){
        	currentTab = lisTabs.get(0);
    		currentType = currentTab.tabid;
    		updateTitleBarRightBtn(currentTab);
    		for (int i = 0; i < lisTabs.size(); i++) {
    			
    			final ApproveTab tab = lisTabs.get(i);
    			final TagDigitalButton rButton = new TagDigitalButton(mContext);
    			rButton.setTextAppearance(mContext, R.style.style_approve_tab_text);
    			rButton.setGravity(Gravity.CENTER);
    			rButton.setLayoutParams(rll);
    			rButton.setText(tab.title);
    			rButton.setTextSize(16);
    			rButton.setTextColor(Color.BLACK);
    			rButton.setTag(tab);
    			// Each button's id is its position, which onCheckedChanged relies on to find the
    			// checked child by index.
    			rButton.setId(i);
    			 
    			rGroup.addView(rButton, i);
    			
    			if(currentTab == tab){
    				rButton.setChecked(true);
    				rButton.setTextColor(mContext.getResources().getColor(R.color.tab_text_c));
    				Drawable myImage = getActivity().getResources().getDrawable(
    						R.drawable.bottom_blieline);
    				myImage.setBounds(1, 1,
    						(screenWidthDip - TextUtils.Dp2Px(mContext, marginRight))/defaultTabCount, TextUtils.Dp2Px(mContext, 2));
    				rButton.setCompoundDrawables(null, null, null, myImage);
    			}else{
    				rButton.setChecked(false);
    			}
    			
    			// Switching tabs clears every collected condition value and reloads the first page
    			// for the new tab.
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
		
		
		// The checked tab gets the highlight colour and an underline drawable as wide as a tab and
		// 2 dp high; every other tab gets black text and no drawable.
		rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
	        public void onCheckedChanged(RadioGroup group, int checkedId) {
	            for (int i = 0; i < group.getChildCount(); i++) {
	                if (i == checkedId) {
	                    TagDigitalButton tdb = (TagDigitalButton) group.getChildAt(i);
	                    tdb.setTextColor(mContext.getResources().getColor(R.color.tab_text_c));
	                    Drawable myImage = getActivity().getResources().getDrawable(
	                            R.drawable.bottom_blieline);
	                    myImage.setBounds(1, 1,
	                            (screenWidthDip - TextUtils.Dp2Px(mContext, marginRight))/defaultTabCount, TextUtils.Dp2Px(mContext, 2));
	                    tdb.setCompoundDrawables(null, null, null, myImage);
	                } else {
	                    TagDigitalButton tdb = (TagDigitalButton) group.getChildAt(i);
	                    tdb.setTextColor(mContext.getResources().getColor(R.color.black));
	                    tdb.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	                }
	            }
	        }
		});
    }
    
    /**
     * 生成条件搜索栏
     * @param searchAndListBean 搜索栏条件及列表数据
     * @param falgString 区别查询和请求补充数据报头的特殊字段
     */
    private void initDateCondition(SearchAndListItemOfCMBean searchAndListBean,String falgString){
    	
    	if( searchAndListBean.conditions.dates.size()>0
    		||searchAndListBean.conditions.inputs.size()>0	
    		||searchAndListBean.conditions.selects.size()>0
    		||searchAndListBean.conditions.orderBys.size()>0		
    		){	
    	
    		ll_condition.removeAllViews();
	        conditionDateMap.clear();
	        SearchCondition conditions = searchAndListBean.conditions;
	        
	        //条件搜索长度排版
	        int conditionSize = searchAndListBean.conditions.objects.size(); 
	        LinearLayout.LayoutParams params;
	        // Widget width: one condition gets screen width - 90 dp; two or three share that
	        // width; more than three use thirds. At 1080 px and density 3 two conditions get 540 -
	        // 135 = 405 px each.
	        if (conditionSize<=3) {
	        	if(conditionSize==1){
	        		params = new LinearLayout.LayoutParams(screenWidth-TextUtils.Dp2Px(mContext, margin_right), inbox_mail_height);
	        	}else{
					params = new LinearLayout.LayoutParams(screenWidth/conditionSize-TextUtils.Dp2Px(mContext, margin_right)/conditionSize, inbox_mail_height);
	        	}
			} else {
				params = new LinearLayout.LayoutParams(screenWidth/3-TextUtils.Dp2Px(mContext, margin_right)/3, inbox_mail_height);
			}
	        
	        // Counts dates only, so the first date button gets id 100 and the second 101, which
	        // createDate uses to pair start and end.
	        int DateIndex = 0;
	        for(int i=0;i<searchAndListBean.conditions.objects.size();i++){
	        	// Widgets are only created while the fragment is attached to an activity.
	        	if(getActivity()!=null){
	        		if(searchAndListBean.conditions.objects.get(i) instanceof SearchCondition.UITextInput){
	        			createInput(((SearchCondition.UITextInput)searchAndListBean.conditions.objects.get(i)),searchAndListBean.conditions.objects.size(),params);
	        		}else if(searchAndListBean.conditions.objects.get(i) instanceof SearchCondition.UIDropSelect){
	        			createSpinner((SearchCondition.UIDropSelect)searchAndListBean.conditions.objects.get(i),searchAndListBean.conditions.objects.size(),params);
	        		}else if(searchAndListBean.conditions.objects.get(i) instanceof SearchCondition.UIDate){
	        			createDate((SearchCondition.UIDate)searchAndListBean.conditions.objects.get(i),DateIndex);
	        			DateIndex++;
	        		}
	        	}
	        }
	        
	        if(ll_condition.getChildCount() == 0) {
	        	ll_approve_condition_container.setVisibility(View.GONE);
	        } else {
	        	ll_approve_condition_container.setVisibility(View.VISIBLE);
	        }
	        
	        // With a single tab the tab strip is hidden.
	        if(approveTabs.size()==1){
	        	hs_approve_tab_layout.setVisibility(View.GONE);
	        }
    	}
    }
    
    /**
     * 上管套筛选的Orderby筛选条件
     * 
     */ 
    private void createOrderBy(List<SearchCondition.UIDropSelect> selects,LayoutParams params) {
    	// 先加入OrderBy筛选的Views
		if(selects.size() > 0){
			ll_approve_condition_container.setVisibility(View.VISIBLE);
			iv_search.setVisibility(View.GONE);
			ll_condition.removeAllViews();
    	    conditionDateMap.clear();
			
			if (selects != null) {
				if (selects.size() == 1) {
					eTabView_orderBy = new ExpandTabView(context,R.layout.checked_button4order,true);
					eTabView_orderBy.setLayoutParams(params);
					
					UIDropSelect mSelect = selects.get(0);
					List<SearchCondition.UIDropOption> ordeByOptions = mSelect.options;
					if (ordeByOptions.size() == 2) {
						initOrderByVaule4Switch(eTabView_orderBy, ordeByOptions);
					}else{
						initOrderByVaule(eTabView_orderBy,selects);
					}
					ll_condition.addView(eTabView_orderBy);
				}
			}
			addVerticalLine4ConditionGroup();
		}
	}
    
    
    /**
     * 给ll_condition组件上初始化一条垂直的"|"分割线
     */
	private void addVerticalLine4ConditionGroup(){
		View verticalLine = new View(mContext);
		LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.Dp2Px(mContext, 1), LayoutParams.MATCH_PARENT);
		verticalLine.setLayoutParams(params);
		int margin = ScreenUtils.Dp2Px(mContext, 7);
		params.bottomMargin =  margin;
		params.topMargin =  margin;
		verticalLine.setBackgroundColor(mContext.getResources().getColor(R.color.littleGray));
		ll_condition.addView(verticalLine);
	}

	/**
	 * 条件搜索栏中的“至”文本
	 */
	private void creatext(){
		TextView textView = new TextView(mContext);
		textView.setTextSize(16);
		textView.setTextColor(Color.BLACK);
		textView.setText("至");
		ll_condition.addView(textView);
		
		
	}
    /**
     * 条件搜索栏日期选择框生成
     * @param input 服务端字段对象 
     * @param i 控件顺序
     */
    private void createDate(final SearchCondition.UIDate input,final int i) {
    	final Button  button;
    	button = new Button(mContext);
		button.setBackgroundResource(R.drawable.approval_search_edittext);
		LayoutParams params = new LinearLayout.LayoutParams(
				screenWidth/2-80,
				inbox_mail_height);
		params.setMargins(10, 0, 5, 0);
		button.setLayoutParams(params);
		button.setId(i+100);
		ll_condition.addView(button);
		conditionDateMap.put(input, button);
		
		// A preset dateValue is cut to the dateType: the first dash-separated piece for "year",
		// two for "year-month", three otherwise, so it must hold at least that many pieces.
		if(input.dateValue != null && !input.dateValue .equals("")){
			String[] ary = input.dateValue.split("-");
			if("year".equalsIgnoreCase(input.dateType)){
				button.setText(ary[0]);
			}else if("year-month".equalsIgnoreCase(input.dateType)){
				button.setText(ary[0]+"-"+ary[1]);
			} else {
				button.setText(ary[0]+"-"+ary[1] + "-" + ary[2]);
			}
		}else{
			// Without a preset value the button shows today's date in the format matching the
			// dateType.
			SimpleDateFormat sDateFormat;
			if("year".equalsIgnoreCase(input.dateType)){
				sDateFormat    =   new SimpleDateFormat("yyyy");
			}else if("year-month".equalsIgnoreCase(input.dateType)){
				sDateFormat  =   new SimpleDateFormat("yyyy-MM");
			} else {
				sDateFormat  =   new SimpleDateFormat("yyyy-MM-dd");
			}
			String   date    =   sDateFormat.format(new java.util.Date());
			button.setText(date);
		}
		button.setTextColor(Color.BLACK);
		// satrttime and endtime keep the initial start and end texts as a fallback bound when the
		// paired button cannot be found.
		if(button.getId() == 100){
        	satrttime = button.getText().toString();
        }
        if(button.getId() == 101){
        	endtime = button.getText().toString();
        }
        button.setOnClickListener(new OnClickListener(){
        
        	@Override
			public void onClick(View v) {
        		// For the start button the bound is the end date and smallorbig is true; for the
        		// end button the bound is the start date and smallorbig is false.
        		String  timeflag="";
        		boolean smallorbig = true;
        		if(button.getId() == 100){
        			TextView endView = (TextView) ll_condition.findViewById(101);
        			timeflag = endView != null ? endView.getText().toString() : endtime;
        			smallorbig = true;
        		}
        		if(button.getId() == 101){
        			TextView startView = (TextView) ll_condition.findViewById(100);
        			timeflag = startView != null ? startView.getText().toString() : satrttime;
        			smallorbig = false;
        		}
        		
				// Picker dialogs take a "年月日" string, so a year-only value uses month 1 day 1 and
				// a year-month value uses day 1.
				if("year".equalsIgnoreCase(input.dateType)){
					
					String[] arr = button.getText().toString().split("-");
					String time = arr[0]+"年"+1+"月"+1+"日";
					yearDateTimePickDialogUtil dateTimePicKDialog = 
							new yearDateTimePickDialogUtil(mContext,
									time,timeflag,smallorbig);
					dateTimePicKDialog.dateTimePicKDialog(button);
				}else if("year-month".equalsIgnoreCase(input.dateType)){
										
					String[] arr = button.getText().toString().split("-");
					String time = arr[0]+"年"+arr[1]+"月"+1+"日";
					nianyueDateTimePickDialogUtil dateTimePicKDialog = 
							new nianyueDateTimePickDialogUtil(mContext,
									time,timeflag,smallorbig);
					dateTimePicKDialog.dateTimePicKDialog(button);
				} else {

					String[] arr = button.getText().toString().split("-");
					String time = arr[0] + "年" + arr[1] + "月" + arr[2] + "日";

					DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
							mContext, time, timeflag,smallorbig);
					dateTimePicKDialog.dateTimePicKDialog(button);
				}
			}
        });
    }
    
    /**
     * 生成条件搜索栏下拉框
     * @param select 服务端条件内容对象
     * @param conditionSize 条件个数
     * @param params 控件布局参数
     */
    @SuppressLint("NewApi")
	private void createSpinner(final SearchCondition.UIDropSelect select,int conditionSize,LayoutParams params) {
		int padding = ScreenUtils.Dp2Px(context, llScreensPadding);
		
    		String[] options = new String[select.options.size()];
    		final String[] ss = new String[select.options.size()];
    		int checked = 0;
    		for(int i=0;i<select.options.size();i++){
    			SearchCondition.UIDropOption option = select.options.get(i);
    			options[i] = option.name;
    			if(option.checked != null && option.checked.equals("true")){
    				checked = i;
    			}
    		}
    		// When it is the only condition the search icon is hidden.
    		if(conditionSize==1){
    			iv_search.setVisibility(View.GONE);
    		}
		LinearLayout view = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_spinner, null);
		final Spinner spinner = (Spinner) view.findViewById(R.id.spinnerBase1);
		FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.spinner_layout);
		
			spinner.setBackgroundResource(R.drawable.approval_search_edittext);
			// params is the one object shared by every widget of the row, so the margins set here
			// apply to the others as well.
			params.setMargins(5, 3, 5, 3);
			spinner.setLayoutParams(params);
			spinner.setPadding(0, 0, TextUtils.Dp2Px(mContext, 15), 0);
			
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_title_layout, options);  
			adapter.setDropDownViewResource(R.layout.myspinner_dropdown_item);
			// The dropdown is half the screen width less twice the padding, opening 6 dp below the
			// spinner.
			spinner.setDropDownWidth(screenWidth/2-padding*2);
			spinner.setDropDownVerticalOffset(TextUtils.Dp2Px(mContext, 6));
			spinner.setAdapter(adapter);
			spinner.setSelection(checked);//设置默认选择项
		
		// The FrameLayout holding the spinner is detached from its inflated parent first because a
		// view can only have one parent before it is added to ll_condition.
		view.removeView(frameLayout);
		conditionDateMap.put(select, spinner);
		LinearLayout.LayoutParams flParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		flParams.setMargins(0, 0, padding, 0);
		frameLayout.setLayoutParams(flParams);
		ll_condition.addView(frameLayout);
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                    int arg2, long arg3) {
                conditionDateParams.put(select.name,select.options.get(arg2).value);
                if(select.refresh!=null&&!select.refresh.equals("")){
                	int i = Integer.parseInt(select.refresh);
                	if(i>0){
                		ToastUtil.showLong(mContext, "应该重新请求刷新么？");
                	}
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }
    
    @SuppressLint("ResourceAsColor")
	private void createInput(SearchCondition.UITextInput input,int size,LayoutParams params) {
		if(input.type.equals("label")){
			creatext();
		}else{
			ClearEditText editText;

		editText = new ClearEditText(mContext);
		editText.setSingleLine(true);
			editText.setBackgroundResource(R.drawable.approval_search_edittext);
			params.setMargins(10, 3, 5, 3);
		editText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		editText.setHint("请输入");
		editText.setLayoutParams(params);
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		if(input.value!=null&&!input.value.equals("")){
			editText.setText(input.value);
		}else{
			editText.setText(inputString);	
		}
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				inputString = s.toString();
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
			editText.setTextColor(0xFF515457);
		conditionDateMap.put(input, editText);
		ll_condition.addView(editText);
	}
	}
    
    
    
    /**
     * 上管套筛选的筛选条件
     * @param selects 普通筛选条件集合
     * @param inputs 输入框条件集合
     * @param params 控件布局参数
     * @param isright 是否使用右侧样式的按钮
     */
    @SuppressLint("ResourceAsColor")
	private void createScreen(List<SearchCondition.UIDropSelect> selects,List<SearchCondition.UITextInput> inputs,LayoutParams params,boolean isright) {
    	
    	if (inputs != null && inputs.size() == 1) {
    		inputKey4Search = inputs.get(0).name;
    		alt = inputs.get(0).alt;
    	}
    	
    	if(isright){
    		eTabView_screen = new ExpandTabView(context,R.layout.checked_button4screen_1);
    	}else
		    eTabView_screen = new ExpandTabView(context);
		eTabView_screen.setLayoutParams(params);
		eTabView_screen.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		
		// 传入普通筛选的合集
		initScreenVaule(eTabView_screen,screenConditions);

		ll_condition.addView(eTabView_screen);
    }
    
    
    /**
     * 上管套筛选的OrderBy筛选条件
     * @param eTabView 上管套控件对象
     * @param ordeByOptions Orderby筛选选项集合
     */
    private void initOrderByVaule4Switch(ExpandTabView eTabView,final List<SearchCondition.UIDropOption> ordeByOptions) {
    	ArrayList<View> mViewArray = new ArrayList<View>();
    	
		View orderView = View.inflate(context, R.layout.orderby_expandtabview_empty, null);
		mViewArray.add(orderView);
		
		
		ArrayList<String> mTextArray = new ArrayList<String>();
		for (int idx = 0; idx < ordeByOptions.size(); idx++) {
			if(idx == 0){
				SearchCondition.UIDropOption checkedOpti = ordeByOptions.get(idx);
				checkedOpti.checked = "true";
				orderByBtnText = checkedOpti.name;
				conditionDateParams.put(checkedOpti.outKey, checkedOpti.value);
			}
			mTextArray.add(ordeByOptions.get(idx).name);
		}
		eTabView.setTitle(orderByBtnText, 0);
		eTabView.setValue(mTextArray, mViewArray);
		
		eTabView.setOnButtonClickListener(new OnButtonClickListener() {
            @Override
            public void onClick(int selectPosition) {
            	for (SearchCondition.UIDropOption opti : ordeByOptions) {
					if("true".equals(opti.checked)){
						opti.checked = "";
					}else{
						opti.checked = "true";
						conditionDateParams.put(opti.outKey, opti.value);
						orderByBtnText = opti.name;
					}
				}
            	eTabView_orderBy.setTitle(orderByBtnText, 0);
            	
            	if (eTabView_screen != null) {
            		eTabView_screen.onPressBack();
            		eTabView_screen.loseFocus();
            	}
				
				// 点完排序筛选条件，自动开始刷新列表
				getApproveListTask(false);
            }
        });
    }
    
    /**
     * 上管套筛选的OrderBy筛选条件
     * @param eTabView 上管套控件对象
     * @param selects Orderby筛选
     */
    private void initOrderByVaule(ExpandTabView eTabView,List<SearchCondition.UIDropSelect> selects) {
    	if (selects != null) {
			if (selects.size() == 1) {
				ArrayList<View> mViewArray = new ArrayList<View>();
				View orderView = View.inflate(context, R.layout.orderby_expandtabview, null);
				final ListView lv_orderBy = (ListView) orderView.findViewById(R.id.lv_orderBy);
				mViewArray.add(orderView);
				
				ArrayList<String> mTextArray = new ArrayList<String>();
				UIDropSelect mSelect = selects.get(0);
				if(TextUtils.isEmpty(mSelect.title)){
					mSelect.title = "最近创建客户";
				}
				List<SearchCondition.UIDropOption> ordeByOptions = mSelect.options;
				
				for (int idx = 0; idx < ordeByOptions.size(); idx++) {
					if(idx == 0){
						SearchCondition.UIDropOption checkedOpti = ordeByOptions.get(idx);
						checkedOpti.checked = "true";
						conditionDateParams.put(checkedOpti.outKey, checkedOpti.value);
					}
					mTextArray.add(ordeByOptions.get(idx).name);
				}
				eTabView.setValue(mTextArray, mViewArray);
				eTabView.setTitle(mSelect.title, 0);
				orderByAdapter = new OrderByAdapter(context, ordeByOptions);
				lv_orderBy.setAdapter(orderByAdapter);
				lv_orderBy.setOnItemClickListener(this);
				
			}
		}
    }
    
    /**
     * 上管套筛选的普通筛选条件
     * @param eTabView 上管套控件对象
     * @param selects 普通筛选条件集合
     */
    private void initScreenVaule(ExpandTabView eTabView,List<SearchCondition.UIDropSelect> selects) {
    	ArrayList<View> mViewArray = new ArrayList<View>();
		View screenView = View.inflate(context, R.layout.layout_screen_of_clientmanagent, null);
    	hs_screenTabs=(HorizontalScrollView)screenView.findViewById(R.id.hs_screenTabs);
		ll_screenTabs=(LinearLayout)screenView.findViewById(R.id.ll_screenTabs);
		final ListView lv_left = (ListView) screenView.findViewById(R.id.lv_left);
		final ListView lv_right = (ListView) screenView.findViewById(R.id.lv_right);
		final TextView tv_reset = (TextView) screenView.findViewById(R.id.tv_reset);
		final TextView tv_ok = (TextView) screenView.findViewById(R.id.tv_ok);
		keepRightListView = lv_right;
		
		mViewArray.add(screenView);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("筛选");
		eTabView.setValue(mTextArray, mViewArray);
		eTabView.setTitle("筛选", 0);
		
    	// Opening the screen panel closes the order-by panel, so eTabView_orderBy must already
    	// exist; both screen branches of onSuccess create it before calling createScreen.
    	eTabView.setOnButtonClickListener(new OnButtonClickListener() {
            @Override
            public void onClick(int selectPosition) {
            	eTabView_orderBy.onPressBack();
            	eTabView_orderBy.loseFocus();
            	hs_screenTabs.setVisibility(ll_screenTabs.getChildCount()==0?View.GONE:View.VISIBLE);
            }
        });
    	
		if (selects != null) {
			if (selects.size() == 1) {
				
				List<SearchCondition.UIDropOption> leftOptions = selects.get(0).options;
				if(leftOptions.size() > 0){
					leftOptions.get(0).checked = "true";
					curLeftTab = leftOptions.get(0).name;
				}
				
				leftAdapter = new LeftAdapter(context, leftOptions);
				lv_left.setAdapter(leftAdapter);
				
				// The left list is stretched to the height of all its rows and the right list gets
				// that same height with layout weight 3.
				leftListViewHight = getTotalHeightofListView(lv_left);
				if (leftListViewHight != 0) {
					leftListViewHight = lv_left.getLayoutParams().height;
					lv_right.setLayoutParams(new LinearLayout.LayoutParams(0, leftListViewHight, 3));
				}
				
				if(leftOptions.size() > 0){
					SearchCondition.UIDropSelect inSelect = leftOptions.get(0).selectObj;
					
					rightOptions = inSelect.options;
					rightAdapter = new RightAdapter(context, rightOptions);
					lv_right.setAdapter(rightAdapter);
				}
				
				// 初始化从服务器默认返回的tag项
				for (SearchCondition.UIDropSelect drop : selects) {
					for (SearchCondition.UIDropOption firOp : drop.options) {
						String leTab = firOp.name;
						List<SearchCondition.UIDropOption> secOptis = firOp.selectObj.options;
						for (SearchCondition.UIDropOption secOp : secOptis) {
							if("true".equals(secOp.checked)){
								String selTab = leTab + tagViewValueSeparator + secOp.name;
								selectedScreenTabNames.add(selTab);
								selectedSecondOptions.put(selTab, secOp.name);
								addSelectedTabView4(selTab,secOp.name);
								addInnerOptiKeyValue(secOptis,secOp.outKey);
							}
						}
					}
				}
				
			}
		}
		
		// Both lists and both buttons report here, and onItemClick and onClick tell them apart by
		// view id.
		lv_left.setOnItemClickListener(this);
		lv_right.setOnItemClickListener(this);
		tv_reset.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
    }
    
    /**
     * 上管套左侧ListView的adapter
     *
     */
    public class LeftAdapter extends SimpleBaseAdapter<SearchCondition.UIDropOption>{
    	int textDefaultColor = mContext.getResources().getColor(R.color.textcolor_default_4_screen);
    	int textCheckedColor = mContext.getResources().getColor(R.color.textcolor_checked_4_screen);

		@Override
		public int getItemResource() {
			return R.layout.item_left_of_screen;
		}

		@Override
		public View getItemView(int position, View convertView,ViewHolder holder) {
			TextView tv = (TextView) holder.getView(R.id.tv_title);
			
			int textColor, ivResId;
			UIDropOption item = getItem(position);
			if("true".equals(item.checked)){
				ivResId = R.drawable.shape_item_selected;
				textColor = textCheckedColor;
			}else{
				ivResId = R.drawable.ic_null;
				textColor = textDefaultColor;
			}
			tv.setText(item.name);
			tv.setTextColor(textColor);
			
			convertView.setBackgroundResource(ivResId);
			
			return convertView;
		}

		public LeftAdapter(Context context, List<SearchCondition.UIDropOption> data) {
			super(context, data);
		}
    }
    
    /**
     * Handles the add-tab button, the screen panel's reset and ok buttons, and the title bar's
     * search and add buttons.
     */
    @Override
	public void onClick(View view) {
    	switch (view.getId()) {
			// The tab editor gets the current selection and every tab; after an edit,
			// MyBroadcastReceiver refetches the filter configuration.
			case R.id.add_tab_btn:
				ClientManagerEditTabFragment clientManagerEditTabFragment = new ClientManagerEditTabFragment();
				Bundle bundle1 = new Bundle();
				bundle1.putSerializable("entry", menuModule);//entry
				bundle1.putSerializable("select_Tabs", (Serializable) lisTabs);
				bundle1.putSerializable("approveTabs", (Serializable) approveTabs);
				clientManagerEditTabFragment.setArguments(bundle1);
				((ActivityInTab) context).startNewActivity2(clientManagerEditTabFragment, getActivity());
				break;
			case R.id.tv_reset:
				resetScreenConditions();
				break;
			// Closes the screen panel and reloads page one with the values collected while it was
			// open.
			case R.id.tv_ok:
				//弹窗关闭
				eTabView_screen.onPressBack();
				// 点完排序筛选条件，自动开始刷新列表
				getApproveListTask(false);
				break;
			// SearchAct gets the input key, its placeholder and the list page id and encryption
			// type, so it can send the same kind of list request.
			case R.id.btn_search:
				Intent intent = new Intent(context, SearchAct.class);
				Bundle bundle2Search = new Bundle();
				bundle2Search.putString("input_key", inputKey4Search);
				bundle2Search.putString("input_alt", alt);
				bundle2Search.putString("pageID", realListPageID);
				bundle2Search.putString("eType", realListEType);
				bundle2Search.putSerializable("entry", menuModule);
				intent.putExtra("bundle", bundle2Search);
				startActivity(intent);
			break;
			// Opens an empty editor for a new record under the current tab.
			case R.id.iv_addNew:
				//新增任务
				ConvenientServiceDetailFragment fragment = new ConvenientServiceDetailFragment();
				Bundle bundle = new Bundle();
				
				bundle.putString("pID", "");
				bundle.putString("ID", "");
				bundle.putString("tabID", currentTab == null ? "" : currentTab.tabid);
				bundle.putString("step", "0");
				bundle.putString("parentID", "");
				bundle.putString("title", "");
				bundle.putSerializable("entry", menuModule);
				bundle.putBoolean("isEdit", true);
				bundle.putSerializable("tab", null);
				fragment.setArguments(bundle);
				((ActivityInTab)context).startNewActivity2(fragment, getActivity());
			break;
		}
	}
    
    /**
     * Returns filters to their server defaults without reloading: chips and all condition values
     * are cleared, the first order option is checked again, and the filter configuration saved
     * when the screen response arrived is parsed again so every option's checked state starts
     * over. The ok button then sends the new request.
     */
    private void resetScreenConditions() {
    	ll_screenTabs.removeAllViews();
    	conditionDateParams.clear();
    	if(orderbyConditions != null && orderbyConditions.size()>0){
    		
			UIDropSelect mSelect = orderbyConditions.get(0);
			List<SearchCondition.UIDropOption> ordeByOptions = mSelect.options;
			if(ordeByOptions != null && ordeByOptions.size()>0){
				SearchCondition.UIDropOption checkedOpti = ordeByOptions.get(0);
				checkedOpti.checked = "true";
				orderByBtnText = checkedOpti.name;
				conditionDateParams.put(checkedOpti.outKey, checkedOpti.value);
			}
    	}
    	
    	String contionsStr = UserInfoSpUtils.getScreenConditionsOfB2B();
		if(!TextUtils.isEmpty(contionsStr)){
			// Gson builds new option objects from the saved JSON, so checks made on the old
			// objects are dropped; the left and right adapters must already exist, which
			// initScreenVaule ensures.
			screenConditions = mGson.fromJson(contionsStr, new TypeToken<List<UIDropSelect>>() {}.getType());
			if(screenConditions != null && screenConditions.size() == 1){
				List<SearchCondition.UIDropOption> leftOptions = screenConditions.get(0).options;
				if(leftOptions.size() > 0){
					leftOptions.get(0).checked = "true";
					curLeftTab = leftOptions.get(0).name;
				}
				
				leftAdapter.replaceAll(leftOptions);
				if(leftOptions.size() > 0){
					rightOptions = leftOptions.get(0).selectObj.options;
					rightAdapter.replaceAll(rightOptions);
				}
				
				// 初始化从服务器默认返回的tag项
				for (SearchCondition.UIDropSelect drop : screenConditions) {
					for (SearchCondition.UIDropOption firOp : drop.options) {
						String leTab = firOp.name;
						List<SearchCondition.UIDropOption> secOptis = firOp.selectObj.options;
						for (SearchCondition.UIDropOption secOp : secOptis) {
							if("true".equals(secOp.checked)){
								String selTab = leTab + tagViewValueSeparator + secOp.name;
								selectedScreenTabNames.add(selTab);
								selectedSecondOptions.put(selTab, secOp.name);
								addSelectedTabView4(selTab,secOp.name);
								addInnerOptiKeyValue(secOptis,secOp.outKey);
							}
						}
					}
				}
			}
		}
	}
    
    @SuppressWarnings("unused")
	private void resetScreenConditionsOld(){
    	if(screenConditions != null && screenConditions.size() == 1){
			List<SearchCondition.UIDropOption> leftOptions = screenConditions.get(0).options;
			for (int i = 0; i < leftOptions.size(); i++) {
				if(i == 0){
					leftOptions.get(0).checked = "true";
					curLeftTab = leftOptions.get(0).name;
				}else {
					leftOptions.get(i).checked = "";
				}
			}
			
			leftAdapter.notifyDataSetChanged();
			
			if(leftOptions.size() > 0){
				for (SearchCondition.UIDropOption leftOpti : leftOptions) {
					List<SearchCondition.UIDropOption> rightOptions = leftOpti.selectObj.options;
					for (SearchCondition.UIDropOption rightOpti : rightOptions) {
						rightOpti.checked = "";
					}
				}
				
				rightAdapter.notifyDataSetChanged();
			}
		}
			
		ll_screenTabs.removeAllViews();
		hs_screenTabs.setVisibility(ll_screenTabs.getChildCount()==0?View.GONE:View.VISIBLE);
		ll_screenTabs.invalidate();
    }
    
    
    /**
     * 右侧二级筛选条件项集合
     *
     */
    public class RightAdapter extends SimpleBaseAdapter<SearchCondition.UIDropOption>{

		@Override
		public int getItemResource() {
			return R.layout.item_right_of_screen;
		}

		@Override
		public View getItemView(int position, View convertView,ViewHolder holder) {
			TextView tv = (TextView) holder.getView(R.id.tv_title);
			ImageView iv = (ImageView) holder.getView(R.id.iv_right);
			
			SearchCondition.UIDropOption item = getItem(position);
			tv.setText(item.name);
			iv.setImageResource("true".equals(item.checked)? R.drawable.mcb_selected_02:R.drawable.mcb_selected_01);
			
			return convertView;
		}

		public RightAdapter(Context context,	List<SearchCondition.UIDropOption> data) {
			super(context, data);
		}
    }
    
    /**
     * OrderBy选择项目对应的Adapter
     *
     */
    public class  OrderByAdapter extends SimpleBaseAdapter<SearchCondition.UIDropOption>{

		@Override
		public int getItemResource() {
			return R.layout.item_of_orderby;
		}

		@Override
		public View getItemView(int position, View convertView,ViewHolder holder) {
			TextView tv = (TextView) holder.getView(R.id.tv_title);
			ImageView iv = (ImageView) holder.getView(R.id.iv_right);
			
			SearchCondition.UIDropOption item = getItem(position);
			tv.setText(item.name);
			iv.setImageResource("true".equals(item.checked)? R.drawable.mcb_selected_02:R.drawable.mcb_selected_01);
			
			return convertView;
		}

		public  OrderByAdapter(Context context,	List<SearchCondition.UIDropOption> data) {
			super(context, data);
		}
    }
    
    
    
    /**
     * Unregisters both receivers registered in onCreate; the activity is still attached here
     * because onDetach comes after onDestroy.
     */
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	if(mBroadcastReceiver != null)
    		getActivity().unregisterReceiver(mBroadcastReceiver);
    	if(listRefreshReceiver != null)
    		getActivity().unregisterReceiver(listRefreshReceiver);
    }
    
    /**
     * The title-bar add button shows only for a tab whose pageType is "listaddtop"; a null tab
     * hides it.
     */
    private void updateTitleBarRightBtn(ApproveTab tab) {
		
		iv_add.setVisibility(View.GONE);
		
    	if(tab != null && ("listaddtop".equals(tab.pageType))){
			iv_add.setVisibility(View.VISIBLE);
		}
	}
    /**
     * Tab编辑后重新请求筛选条件的广播接收器
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
    	public static final String TAG = "TabEditBroadcastReceiver";
    	
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		String action = intent.getAction();  
    		  
            if (action.equalsIgnoreCase(TAG)) {  
            	getClientManagerScreenTask();
            }
        }
	}
    
    /**
     * Reloads the first page only when the broadcast carries a menu module whose mClass is
     * "ClientManagerStep", compared without case.
     */
    public class ListRefreshReceiver extends BroadcastReceiver {
    	public static final String TAG = "ListRefreshBroadcastReceiver";

    	@Override
    	public void onReceive(Context context, Intent intent) {
    		String action = intent.getAction();

    		if (action.equalsIgnoreCase(TAG)) {
    			SinopecMenuModule menuModule = (SinopecMenuModule) intent.getSerializableExtra("entry");
    			if(menuModule != null && menuModule.mClass.equalsIgnoreCase("ClientManagerStep"))
    				initData();
    		}
    	}
    }

	@Override
	public void onSuccess(int callbackId, Object callbackMsg) {
        // A request id that sendRequest does not map gives null.
        if (callbackMsg == null) {
            onException(callbackId, null);
            return;
        }
        if(overlayProgress != null) overlayProgress.dismissAllowingStateLoss();
		switch (callbackId) {
		// Tab response: when tabs parse and the list is not empty the strip is rebuilt, and the
		// list is loaded afterwards even if parsing failed.
		case ConnectionID.GET_CLIENTMANAGER_TAB:
			//获取Tab
			if(callbackMsg != null && !callbackMsg.equals("")){
				if(JsonUtil.isBadJson(callbackMsg.toString())){
					ToastUtil.showLong(mContext, "数据格式返回不正确");
					return;
				}
				try {
					approveTabs = DataParseJsonUtil.getDataFillingTabFromJson(callbackMsg.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(approveTabs!=null && approveTabs.size()>0){
					updateTitleBarRightBtn(currentTab);
					initTabs(approveTabs);
				}
				initData();
			}
			break;
		// List response: a next-page load appends rows to the current adapter, a first-page load
		// replaces the list, rebuilds the condition row and creates a new adapter.
		case ConnectionID.GET_CLIENTMANAGER_LIST:
			//解析
			if(callbackMsg != null && !callbackMsg.equals("")){
				if(JsonUtil.isBadJson(callbackMsg.toString())){
					ToastUtil.showLong(mContext, "数据格式返回不正确");
					return;
				}

				SearchAndListItemOfCMBean result;
				result = DataParseJsonUtil.getClientManagerListDataFromJson(callbackMsg.toString());
				no_data_layout.setVisibility(View.GONE);
				
				// The paging branch does not touch the condition row, so condition widgets are
				// only rebuilt on first-page loads.
				if(isMore_List){
					adapter.addAll(result.cmList);
					hideLoadNextData();
					lv_addressList.onRefreshComplete();
				}else {
					String falgString = "1";
			        showList.clear();
			        if (result != null) {
			        	if(result.cmList != null && result.cmList.size() > 0){
				        	showList.addAll(result.cmList);
			        	}else{
			        		no_data_layout.setVisibility(View.VISIBLE);
			        		// An empty result shows "no data" when no search conditions were sent,
			        		// and "no search results" otherwise.
			        		if(searchConditions.equals("")){
			        			tv_no_data.setText(getString(R.string.zanwu_data));
				        	}else{
				        		tv_no_data.setText(getString(R.string.not_search_data));
				        	}
			        	}
						initDateCondition(result, falgString);
			        } else {
			        	no_data_layout.setVisibility(View.VISIBLE);
		        		tv_no_data.setText(getString(R.string.zanwu_data));
			        }
					
					// A new adapter is created on each first-page load; the next paging request
					// takes its row count and last id from it.
					adapter = new ClientManagerItemAdapter(context, showList);
					lv_addressList.setAdapter(adapter);
					lv_addressList.onRefreshComplete();
					
					// Appends showList to inverseList in reverse order, from the last row down to
					// the second.
					for(int i= showList.size()-1;i>0;i--){
						inverseList.add(showList.get(i));
					}
				}
			}
			break;
		// Screen response: the add button follows the page type, order-by conditions go into the
		// condition row at half the screen width, and screen conditions are saved as JSON for
		// resetScreenConditions and built into a panel beside them, or across the full width when
		// there is no order-by; the list is then loaded.
		case ConnectionID.GET_CLIENTMANAGER_SCREEN:
			//筛选
			if(callbackMsg != null && !callbackMsg.equals("")){
				if(JsonUtil.isBadJson(callbackMsg.toString())){
					ToastUtil.showLong(mContext, "数据格式返回不正确");
					return;
				}
				
				ScreenAndOrderbyOfCM result;
				result = DataParseJsonUtil.getClientManagerScreenConditionsFromJson(callbackMsg.toString());
				if(result != null){
					iv_add.setVisibility("listaddtop".equals(result.pageType) ? View.VISIBLE : View.GONE);
					
					int padding = ScreenUtils.Dp2Px(context, llScreensPadding);//上下
					//加载out间的筛选项group内容
					LayoutParams params = new LinearLayout.LayoutParams(screenWidth/2,inbox_mail_height);
					//加载上管套筛选的Orderby筛选条件
					if(result.orderByConditions != null && result.orderByConditions.objects.size()>0){
						orderbyConditions = result.orderByConditions.selects;
						createOrderBy(orderbyConditions,params);
					}else{
						ll_condition.removeAllViews();
					}
					//加载上管套筛选的普通筛选条件
					if(result.searchConditions != null && result.searchConditions.objects.size()>0){
						screenConditions = result.searchConditions.selects;
						UserInfoSpUtils.saveScreenConditionsOfB2B(mGson.toJson(screenConditions));
						if(result.orderByConditions==null||
								result.orderByConditions.objects.size()==0){
							LayoutParams params1 = new LinearLayout.LayoutParams(screenWidth,inbox_mail_height);
							ll_approve_condition_container.setVisibility(View.VISIBLE);
							iv_search.setVisibility(View.GONE);
							// This order-by view is created but not added to the row; it exists
							// because the screen panel's button handler calls onPressBack and
							// loseFocus on it.
							eTabView_orderBy = new ExpandTabView(context,R.layout.checked_button4order,true);
							eTabView_orderBy.setLayoutParams(params);
							createScreen(screenConditions,result.searchConditions.inputs,params1,true);
							// The list is loaded here and the method returns, so the initData
							// below is not run a second time for this case.
							initData();
							return;
						}
						
						createScreen(screenConditions,result.searchConditions.inputs,params,false);
					}
				}
				initData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onException(int callbackId, Throwable callbackMsg) {
		if(overlayProgress != null) overlayProgress.dismissAllowingStateLoss();
		if(callbackId == ConnectionID.GET_CLIENTMANAGER_LIST){
			hideLoadNextData();
			lv_addressList.onRefreshComplete();
		}
		ToastUtil.showShort(mContext, "请求失败，请稍后重试");
	}
	    
    
    /**
     * 列表Adapter
     * 
     */
    public class ClientManagerItemAdapter extends SimpleBaseAdapter<ClientManagerListBean> {

		@Override
		public int getItemResource() {
			return R.layout.layout_clientmanager_list_item;
		}

		@Override
		public View getItemView(int position, View convertView,ViewHolder holder) {
			TextView tv_title = (TextView) holder.getView(R.id.tv_title);
			TextView tv_timeLeft = (TextView) holder.getView(R.id.tv_subtitle);
			TextView tv_summery = (TextView) holder.getView(R.id.tv_summery);
			
			ClientManagerListBean item = getItem(position);
			tv_title.setText(item.title);
			if (!TextUtils.isEmpty(item.subTitle)) {
				tv_timeLeft.setText(item.subTitle);
				tv_timeLeft.setVisibility(View.VISIBLE);
			} else {
				tv_timeLeft.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(item.summery)) {
				tv_summery.setText(Html.fromHtml(item.summery));
				tv_summery.setVisibility(View.VISIBLE);
			} else {
				tv_summery.setVisibility(View.GONE);
			}
			
			return convertView;
		}

		public  ClientManagerItemAdapter(Context context,	List<ClientManagerListBean> data) {
			super(context, data);
		}
    }
    
    @Override
    public boolean isValidate() {
    	return true;
    }
    /**
     * Rebuilds conditionDateParams from the condition-row widgets alone: both maps are cleared
     * first, so values collected by the screen and order-by panels are dropped. Returns false at
     * the first required select or order-by whose selected value is empty, after a toast naming
     * it, or at an empty date without a toast; HashMap iteration order decides which one is
     * checked first.
     */
    private boolean validateDateCondition() {
		conditionDateParams.clear();
		conditionDateNewParams.clear();
		for (Map.Entry<Object, View> entry:conditionDateMap.entrySet()) {
			Object object =entry.getKey();
			View view = entry.getValue();
			
			if(object instanceof SearchCondition.UIDropSelect) {
				SearchCondition.UIDropSelect select = (SearchCondition.UIDropSelect) object;
				Spinner spinner = (Spinner)view;
				int i = spinner.getSelectedItemPosition();
				String s = select.options.get(i).value;
				conditionDateParams.put(select.name,s);
				if("true".equalsIgnoreCase(select.required)){
	                if("".equalsIgnoreCase(s.toString())){
	                	Toast.makeText(mContext, "请输入搜索条件:"+select.title, Toast.LENGTH_SHORT).show();
	                	return false;
	                }
				}
			}else if(object instanceof SearchCondition.UIDropOrderBy) {
				SearchCondition.UIDropOrderBy orderBy = (SearchCondition.UIDropOrderBy) object;
				Spinner spinner = (Spinner)view;
				int i = spinner.getSelectedItemPosition();
				String s = orderBy.options.get(i).value;
				conditionDateParams.put(orderBy.name, s);
				if("true".equalsIgnoreCase(orderBy.required)){
	                if("".equalsIgnoreCase(s.toString())){
	                	Toast.makeText(mContext, "请输入搜索条件:"+orderBy.title, Toast.LENGTH_SHORT).show();
	                	return false;
	                }
				}
			}else if(object instanceof SearchCondition.UITextInput){
				SearchCondition.UITextInput input = (SearchCondition.UITextInput) object;
				EditText editText = (EditText)view;
				// Keeps the typed text in inputString so a rebuilt condition row shows it again.
				inputString = editText.getText().toString();
				conditionDateParams.put(input.name, editText.getText().toString());
				
			}else if(object instanceof SearchCondition.UIDate){
				SearchCondition.UIDate input = (SearchCondition.UIDate) object;
				Button button = (Button)view;
				conditionDateNewParams.put(input.dateName, button.getText().toString());
				conditionDateParams.put(input.dateName, button.getText().toString());
				if("".equalsIgnoreCase(button.getText().toString())){
		            return false;
		        }
				
			}
			
		}
		return true;
	}
    
    
    /**
     * Measured height of the left filter list, reused as the right list's height.
     */
    int leftListViewHight;
	/**
	 * Last text typed into the condition row's text box.
	 */
	String inputString="";
	
	/**
	 * 获取LV的高度,动态计算各个item
	 */
    public static int getTotalHeightofListView(ListView listView) {       
        ListAdapter mAdapter = listView.getAdapter();    

        if (mAdapter == null) {         
            return 0;
        }
        int totalHeight = 0; 
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View mView = mAdapter.getView(i, null, listView);
            mView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));        

            totalHeight += mView.getMeasuredHeight();            

        }  

        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight+ (listView.getDividerHeight() * (mAdapter.getCount() - 1));        
        listView.setLayoutParams(params); 
        listView.requestLayout();
        return totalHeight; 

    } 
    
    /**
     * Clears the tab views, tab notification and task caches, the condition row and its widget
     * map.
     */
    private void clearAllCacheView() {
    	tabNotifications.clear();
    	hs_approve_tab.removeAllViews();
    	tabTaskMap.clear();
    	ll_condition.removeAllViews();
        conditionDateMap.clear();
    }
    
    /**
     * Loads page one only when validateDateCondition accepts the condition row; any exception
     * while sending is printed.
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
}
