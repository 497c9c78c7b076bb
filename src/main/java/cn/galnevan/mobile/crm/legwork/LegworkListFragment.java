/*
 * Shows a paged, searchable list of records for one menu module, with a row of server-supplied
 * tabs and a row of server-described search conditions, and opens a detail screen when an item is
 * tapped. onCreate reads the module's list and tab page ids and their etype values, then setupView
 * sends the first list request. Each request is a key/value JSON array encrypted with the page's
 * etype and sent through MobileApplication with this fragment as the NetworkCallback, and
 * onSuccess sorts replies by ConnectionID. A first-page list reply rebuilds the adapter and the
 * condition row, while a later-page reply appends to the adapter. Tabs are fetched only when the
 * tab-edit broadcast arrives; the request path and the callbacks share conditionDateParams,
 * isMore_List, currentTab and overlayProgress.
 */
package cn.galnevan.mobile.crm.legwork;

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
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.clientmanager.ClearEditText;
import cn.galnevan.mobile.crm.clientmanager.ClientManagerEditTabFragment;
import cn.galnevan.mobile.crm.clientmanager.ClientManagerListBean;
import cn.galnevan.mobile.crm.clientmanager.CommonTab;
import cn.galnevan.mobile.crm.clientmanager.ConvenientServiceDetailFragment;
import cn.galnevan.mobile.crm.clientmanager.DateTimePickDialogUtil;
import cn.galnevan.mobile.crm.clientmanager.JsonUtil;
import cn.galnevan.mobile.crm.clientmanager.MyListView;
import cn.galnevan.mobile.crm.clientmanager.MyListView.OnRefreshListener;
import cn.galnevan.mobile.crm.clientmanager.MyListView.onScrollEndListener;
import cn.galnevan.mobile.crm.clientmanager.SearchAndListItemOfCMBean;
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
import cn.galnevan.mobile.crm.gridinfo.GridInfoFragment;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * Serves as its own click, pull-to-refresh, scroll-end and network callback, so every request sent
 * here is answered through onSuccess or onException.
 */
public class LegworkListFragment extends BaseFragment implements View.OnClickListener,
	OnRefreshListener,OnItemClickListener,onScrollEndListener, NetworkCallback{
	private Activity mContext;
	private Context context;
	private MyListView lv_addressList;
	private RelativeLayout no_data_layout;
	private TextView tv_no_data;
	private LinearLayout ll_condition;
	/**
	 * Set from DisplayMetrics.widthPixels, so it holds the screen width in pixels; tab widths are
	 * worked out from it.
	 */
	private  int screenWidthDip; 
	/**
	 * Row height in pixels for every condition view, read from the inbox_mail_height dimension in
	 * onCreate.
	 */
	int  inbox_mail_height=0;
	private RadioGroup groupTabs;
	private ClientManagerItemAdapter adapter;
	private ImageView iv_add,iv_search;
	private LinearLayout ll_approve_condition_container;
	private RelativeLayout ll_list_footer_loading;
	SinopecMenuModule menuModule;
	/**
	 * Page ids and etype values for the list request and the tab request, filled by initPathParams
	 * from the module's "list" and "tab" pages; they stay empty when the module has neither.
	 */
	private String realListPageID = "", realListEType = "", tabPageID = ""
			, tabEType = "" ;
	/**
	 * Sent as key3 of every list request, for the first page and for later pages alike.
	 */
	private int PAGE_SIZE =10;
	/**
	 * Set by each list request and read when its reply arrives, so the reply is handled as a first
	 * page or as an appended page according to the most recent request.
	 */
	private boolean isMore_List;
	private LinearLayout ll_dialog;
	private HorizontalScrollView hs_approve_tab;
	private RelativeLayout add_tab_layout;

	private Intent intentTo;
    /**
     * Backs the adapter built for a first-page reply; it is cleared and refilled on each such
     * reply.
     */
    private List<ClientManagerListBean> showList = new ArrayList<ClientManagerListBean>();
	/**
	 * The selected tab; initTabs sets it to the first visible tab and a tab click replaces it. It
	 * supplies the tabID for the add screen and the filter in ListRefreshReceiver.
	 */
	private ApproveTab currentTab;
	private String currentType = "";
	List<TagDigitalButton> tabNotifications = new ArrayList<TagDigitalButton>();

	/**
	 * Maps each condition model object (UIDropSelect, UITextInput, UIDate) to the view built for
	 * it; validateDateCondition reads the views back through this map.
	 */
	private Map<Object, View> conditionDateMap = new HashMap<Object, View>();
	/**
	 * Condition values sent as key4 of the list request. Spinner selection, validateDateCondition
	 * and tab clicks all write to it, and a tab click empties it.
	 */
	private Map<String, String> conditionDateParams = new HashMap<String, String>();

	/**
	 * Holds only the date values, keyed by dateName, and is refilled on every validation.
	 */
	private Map<String, String> conditionDateNewParams = new HashMap<String, String>();

	private Map<String, List<ArrayList<MobileNewLieb>>> tabTaskMap = new HashMap<String, List<ArrayList<MobileNewLieb>>>();

	/**
	 * The tabs actually shown, in the order restored from the saved tab ids; it is passed to the
	 * tab-edit screen.
	 */
	List<ApproveTab> lisTabs;
	 /**
	  * Initial text of the start (id 100) and end (id 101) date buttons, used as the other bound
	  * when the partner button cannot be found.
	  */
	 String  satrttime="";
	 String  endtime ="";
	 MyBroadcastReceiver mBroadcastReceiver;
	 /**
	  * Each request replaces this reference, and both network callbacks dismiss whichever dialog
	  * it holds at that moment.
	  */
	 private DialogFragment overlayProgress;
	 ListRefreshReceiver listRefreshReceiver;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = mActivity;
		// The detail intent is built once here, and onItemClick reuses it for every tap, adding
		// new extras each time.
		intentTo = new Intent(mContext, LegworkActivity.class);
		((BaseActivity) getActivity()).setNeedBackGesture(false);
	}
	@Override
	public void onDetach() {
		// Turns the host activity's back gesture back on, since onAttach turns it off for as long
		// as this fragment is attached.
		super.onDetach();
		((BaseActivity) getActivity()).setNeedBackGesture(true);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			// Screen metrics are read before the views exist, because initTabs and the condition
			// builders size their views from these values.
			DisplayMetrics dm = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			inbox_mail_height = mContext.getResources().getDimensionPixelOffset(R.dimen.inbox_mail_height);
			screenWidthDip=dm.widthPixels;
		Bundle bundle = this.getArguments();
		// Without arguments, menuModule stays null and the title is not set, so later steps that
		// read menuModule.caption depend on this bundle being present.
		if(bundle != null) {
			menuModule = (SinopecMenuModule) bundle.getSerializable("entry");
			iv_add=(ImageView) mActivity.findViewById(R.id.iv_add);
			iv_add.setOnClickListener(this);
			// Must run before any request, since it fills the page ids and etype values the
			// requests use.
			initPathParams(menuModule);

			TextView tv_title = (TextView) mActivity.findViewById(R.id.tv_title);
			tv_title.setText(TextUtils.isEmpty(menuModule.caption) ? "数据填报" : menuModule.caption);
		}
		mBroadcastReceiver = new MyBroadcastReceiver();

		IntentFilter intentFilter = new IntentFilter() ;

		intentFilter.addAction(MyBroadcastReceiver.TAG);

		// Registered on the activity so that a tab-edit broadcast triggers
		// getClientManagerTabTask; onDestroy unregisters it.
		getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
		listRefreshReceiver = new ListRefreshReceiver();

		IntentFilter intentFilter1 = new IntentFilter() ;

		intentFilter1.addAction(ListRefreshReceiver.TAG);

		// Handles list-refresh broadcasts for the current tab; it is also unregistered in
		// onDestroy.
		getActivity().registerReceiver(listRefreshReceiver, intentFilter1);
	}
	private void initPathParams(SinopecMenuModule item) {
		// When a module has several "list" or "tab" pages, the last one of each kind wins; the
		// code comparison ignores case.
		for(SinopecMenuPage menuPage : item.menuPages) {
			if("list".equalsIgnoreCase(menuPage.code)) {
				realListPageID = menuPage.id;
				realListEType = menuPage.etype;
			} else if("tab".equalsIgnoreCase(menuPage.code)) {
				tabPageID = menuPage.id;
				tabEType = menuPage.etype;
			}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// setupView runs first and already sends the first list request, so the footer below is
		// added while that request is pending.
		View v = inflater.inflate(R.layout.layout_gridinfo_list, container, false);
		setupView(v);
		View v_footer = inflater
				.inflate(R.layout.layout_approve_list_footer, null);
		ll_list_footer_loading = (RelativeLayout) v_footer
				.findViewById(R.id.ll_list_footer_loading);
		// The footer is not selectable, so taps on it do not reach onItemClick.
		lv_addressList.addFooterView(v_footer, null, false);
		// The loading footer stays hidden until scrollEnd asks for the next page.
		hideLoadNextData();
		return v;
	}
	private void setupView(View v){
		context = getActivity();
		lv_addressList = (MyListView) v.findViewById(R.id.ml_approve_list);
		ll_condition = (LinearLayout) v.findViewById(R.id.ll_condition);
		iv_search=(ImageView) v.findViewById(R.id.iv_search);
		ll_approve_condition_container=(LinearLayout) v.findViewById(R.id.ll_approve_condition_container);
		// Pull-to-refresh reloads the first page with the current conditionDateParams, without
		// validating the condition views again.
		lv_addressList.setonRefreshListener(this);
		iv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					// The search icon first copies the condition views into the params and stops
					// if a required value is empty.
					if(validateDateCondition()){
						getApproveListTask(false);
					}
			}
		});
		lv_addressList.setonScrollEndListener(this);
		lv_addressList.setOnItemClickListener(this);
		ll_dialog = (LinearLayout) v.findViewById(R.id.ll_dialog);
		hs_approve_tab = (HorizontalScrollView) v.findViewById(R.id.hs_approve_tab);
		add_tab_layout = (RelativeLayout) v.findViewById(R.id.add_tab_layout);
		add_tab_layout.setOnClickListener(this);
		 add_tab_btn = (ImageButton) v.findViewById(R.id.add_tab_btn);
		add_tab_btn.setOnClickListener(this);
		no_data_layout=(RelativeLayout) v.findViewById(R.id.no_data_layout);
		tv_no_data=(TextView) v.findViewById(R.id.tv_no_data);
		// Sends the first-page list request as soon as the views are bound; no tabs exist yet at
		// this point.
		getApproveListTask(false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Reloads the first page; both the tab reply and ListRefreshReceiver use it.
	 */
	private void initData(){
	   getApproveListTask(false);	
	}
	 /**
	  * Builds and sends the list request; isMore true asks for the page after the rows already in
	  * the adapter. The reply is handled in onSuccess under GET_CLIENTMANAGER_LIST.
	  */
	 private void getApproveListTask(boolean isMore) {
		 isMore_List = isMore;
		 overlayProgress = AlertUtils.showDialog(
					getActivity(), getString(R.string.ms_login_notice),
					null);
		    // With no network the dialog is closed at once and no request is sent, so isMore_List
		    // keeps the value set above while nothing answers.
		    int i = MobileApplication.getNetworkState(getActivity());
			if(i ==MobileApplication.NETWORN_NONE){
				if (overlayProgress != null) {
					overlayProgress.dismiss();
				}
				ToastUtil.showShort(getActivity(), "请检查网络连接");
				return;
			}
		JSONObject jsonObj = new JSONObject();
		try {
			String s = "";
			int rownumber = 0;
			// Paging uses the adapter's row count and last row id, so there are no paging values
			// until a first-page reply has created the adapter.
			if (adapter != null) {
				rownumber = adapter.getCount();
				if (rownumber > 0) {
					// Example: with 20 rows loaded and isMore true, key1 carries the id of row 20,
					// key2 carries 20 and key3 carries 10.
					final ClientManagerListBean dfDomian = adapter.getItem(adapter.getCount()- 1 );
					s = dfDomian.id;
				}
			}
			// Sent as key5; it has an empty ID and tabID "0" every time, so the selected tab is
			// not part of the list payload.
			String persion = "{\"ID\":\"\",\"tabID\":\"0\"}";
			// Kept in the field, because onSuccess later uses it to choose between the two no-data
			// texts.
			searchConditions = JsonUtil.getJsonFromMap(conditionDateParams);
			JSONArray array = new JSONArray();
			JSONObject obj = new JSONObject();
			obj.put("key", "key1");
			// A first-page request sends an empty key1 and "0" for key2, whatever is in the
			// adapter.
			obj.put("value", isMore?s:"");
			JSONObject obj1 = new JSONObject();
			obj1.put("key", "key2");
			obj1.put("value", isMore?rownumber:"0");
			JSONObject obj2 = new JSONObject();
			obj2.put("key", "key3");
			obj2.put("value", PAGE_SIZE);
			JSONObject obj3 = new JSONObject();
			obj3.put("key", "key4");
			// The condition JSON and key5 are URL-encoded before the whole array is encrypted.
			obj3.put("value", URLEncoder.encode(searchConditions));
			JSONObject obj4 = new JSONObject();
			obj4.put("key", "key5");
			obj4.put("value", URLEncoder.encode(persion));
			JSONObject obj5 = new JSONObject();
			obj5.put("key", "key6");
			obj5.put("value", "");
			JSONObject obj6 = new JSONObject();
			obj6.put("key", "key7");
			obj6.put("value",UserInfoSpUtils.getCurPlateId());
			array.put(obj);
			array.put(obj1);
			array.put(obj2);
			array.put(obj3);
			array.put(obj4);
			array.put(obj5);
			array.put(obj6);
			// The whole key array is encrypted with the list page's etype and sent as edata next
			// to the page id; any exception is only printed, and the request is still sent with
			// whatever fields were set.
			jsonObj.put("edata", AESUtils.encryptionType(array.toString(),
					realListEType, true));
			jsonObj.put("pageid", realListPageID);
			jsonObj.put("appid", "YOUR_APP_ID");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set before every request here and in getClientManagerTabTask.
		Constants.isStoreCookie = true;
		 MobileApplication
	     .getInstance().request(ConnectionID.GET_CLIENTMANAGER_LIST, this, jsonObj, null);
	}
	 String searchConditions = "";
	@Override
	public void onRefresh() {
		getApproveListTask(false);
	}
	@Override
	public void onItemClick(AdapterView<?> mAdapterView, View mView, int posi, long id) {
		// This fragment receives arguments but is never shown; the tap opens intentTo instead.
		GridInfoFragment fragment = new GridInfoFragment();
    	// The item is read through the list view's adapter, which includes the header and footer
    	// offsets of MyListView, so posi is not used directly against showList.
    	final ClientManagerListBean dfDomian = (ClientManagerListBean) mAdapterView.getAdapter().getItem(posi);
    	Bundle bundle = new Bundle();
    	bundle.putString("ID",dfDomian.id);
		bundle.putString("title", menuModule.caption);
		bundle.putSerializable("entry", menuModule);
		fragment.setArguments(bundle);
		// The worker's records are shown on the map screen built for them in onAttach.
		bundle.putString("tabID", currentType);
		// The same intent object is reused for each tap, so extras from an earlier tap stay on it
		// unless they are overwritten.
		intentTo.putExtras(bundle);
		startActivity(intentTo);
	}
	void showLoadNextData() {
		ll_list_footer_loading.setVisibility(View.VISIBLE);

	}
	void hideLoadNextData() {
		ll_list_footer_loading.setVisibility(View.GONE);

	}
	@Override
	public void scrollEnd() {
		showLoadNextData();
		getApproveListTask(true);
	}

	/**
	 * Asks for the module's tabs with the tab page's id and etype; the reply is handled in
	 * onSuccess under GET_CLIENTMANAGER_TAB, and it is only called from MyBroadcastReceiver.
	 */
	private void getClientManagerTabTask() {
		overlayProgress = AlertUtils.showDialog(
				getActivity(), getString(R.string.ms_login_notice),
				null);
		int i = MobileApplication.getNetworkState(getActivity());
		if(i ==MobileApplication.NETWORN_NONE){
			if (overlayProgress != null) {
				overlayProgress.dismiss();
			}
			ToastUtil.showShort(getActivity(), "请检查网络连接");
			return;
		}
		JSONObject jsonObj = new JSONObject();
		try {
			// Key1 carries parentID "0" and the currently selected tab id as DetialType, so it is
			// empty before any tab has been chosen.
			String persion = "{\"parentID\":\"0\"," +
					"  \"DetialType\": \"" + currentType +"\"" +
					"}";
			JSONObject persionObj = new JSONObject();
			JSONArray array = new JSONArray();
			JSONObject obj = new JSONObject();
			obj.put("key", "key1");
			obj.put("value",URLEncoder.encode(persion));
			JSONObject obj1 = new JSONObject();
			obj1.put("key", "key2");
			obj1.put("value",UserInfoSpUtils.getCurPlateId());
			array.put(obj);
			array.put(obj1);
			// Encrypted with tabEType rather than the list page's etype.
			jsonObj.put("edata", AESUtils.encryptionType(array.toString(),
					tabEType, true));
			jsonObj.put("pageid", tabPageID);
			jsonObj.put("appid", "YOUR_APP_ID");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Constants.isStoreCookie = true;
		MobileApplication
				.getInstance().request(ConnectionID.GET_CLIENTMANAGER_TAB, this, jsonObj, null);
	}
	private ImageButton add_tab_btn;
	/**
	 * Tabs shown side by side; initTabs shows fewer (shownTabCount) when fewer are offered.
	 */
	public static int defaultTabCount = 3;
	/**
	 * Set to the number of tabs offered or to defaultTabCount, whichever is smaller; each tab's
	 * width is divided by it.
	 */
	private int shownTabCount = defaultTabCount;
	/**
	 * Right margin in dp taken from the tab strip's width: 10 when every tab fits, or 55 when the
	 * add-tab button is shown.
	 */
	int marginRight = 65;
	/**
	 * Space in dp taken from the screen width when the condition views are sized.
	 */
	private int margin_right = 90;
	/**
	 * The full tab list from the last good tab reply; it is passed to the tab-edit screen.
	 */
	private List<ApproveTab> approveTabs = new ArrayList<ApproveTab>();
	/**
	 * Rebuilds the tab strip from the offered tabs. It picks the visible ones from the saved ids,
	 * selects the first, and wires each tab click to reload the list.
	 */
	public void initTabs(List<ApproveTab> approveTabs)
	{
		// The old RadioGroup is discarded and a new one is created, so listeners from the previous
		// strip do not carry over.
		hs_approve_tab.removeAllViews();
		RadioGroup rGroup = new RadioGroup(mContext);
		groupTabs = rGroup;
		rGroup.removeAllViews();
		rGroup.clearCheck();
		rGroup.setGravity(Gravity.CENTER);
		rGroup.setOrientation(RadioGroup.HORIZONTAL);
		hs_approve_tab.addView(rGroup);
		// Example: 5 tabs offered gives shownTabCount 3, marginRight 55 and the add-tab button
		// shown; 2 tabs gives shownTabCount 2, marginRight 10 and the button hidden.
		if (approveTabs.size() <= defaultTabCount) {
			shownTabCount = approveTabs.size();
			add_tab_layout.setVisibility(View.GONE);
			marginRight = 10;
		} else {
			shownTabCount = defaultTabCount;
			add_tab_layout.setVisibility(View.VISIBLE);
			marginRight = 55;
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, TextUtils.Dp2Px(mContext, 55));
        params.rightMargin = TextUtils.Dp2Px(mContext, marginRight);
		hs_approve_tab.setLayoutParams(params);
		// Tab width is (screenWidthDip - Dp2Px(marginRight)) / shownTabCount; if the screen is
		// 1080 px wide and Dp2Px(55) returns 165, each tab is (1080 - 165) / 3 = 305 px wide.
		RadioGroup.LayoutParams rll = new RadioGroup.LayoutParams((screenWidthDip - TextUtils.Dp2Px(mContext, marginRight)) / shownTabCount, TextUtils.Dp2Px(mContext, 55));
		rll.setMargins(6, 0, 0, 0);
		lisTabs = new ArrayList<ApproveTab>();
		int i = 0;
		// Saved tab choices are kept per module, keyed by caption plus id, as one comma-joined
		// string of tab ids.
		String saveTabInfo = UserInfoSpUtils.getTab(menuModule.caption+menuModule.id);
		// With nothing saved, the first shownTabCount tabs are shown and their ids are saved, e.g.
		// ids a, b, c are stored as "a,b,c" once the last comma is cut off.
		if (("").equals(saveTabInfo)) {
			StringBuffer sBuffer = new StringBuffer();
			for (int index = 0; index < shownTabCount; index++) {
				ApproveTab tab = approveTabs.get(index);
				tab.isCheck = true;
				sBuffer.append(tab.tabid + ",");	
				lisTabs.add(tab);
			}
			UserInfoSpUtils.saveTab(menuModule.caption+menuModule.id, sBuffer.toString().substring(0, sBuffer.toString().length() - 1));
		} else if (saveTabInfo.contains(",")) {
			String[] s = saveTabInfo.split(",");
			for (int j = 0; j < s.length; j++) {
				for(int index = 0; index < approveTabs.size(); index++){
					ApproveTab tab = approveTabs.get(index);
					if (s[j].equals(tab.tabid)) {
						lisTabs.add(tab);
						tab.isCheck = true;
					}
				}
				
			}
		} else {
			// A single saved id with no comma shows only the tab with that id.
			for(i = 0; i < approveTabs.size(); i++){
				ApproveTab tab = approveTabs.get(i);
				if (saveTabInfo.equals(tab.tabid)) {
					lisTabs.add(tab);
					tab.isCheck = true;
				}
			}
		}
		// When no saved id matches an offered tab, no buttons are added and currentTab keeps its
		// old value.
		if (lisTabs.size() > 0){
	      currentTab = lisTabs.get(0);
		  currentType = currentTab.tabid;
		  updateTitleBarRightBtn(currentTab);
			for (i = 0; i < lisTabs.size(); i++) {
				ApproveTab tab = lisTabs.get(i);
				TagDigitalButton rButton = new TagDigitalButton(mContext);
				rButton.setTextAppearance(mContext, R.style.style_approve_tab_text);
				rButton.setGravity(Gravity.CENTER);
				rButton.setLayoutParams(rll);
				rButton.setText(tab.title);
				rButton.setTextSize(16.0f);
				rButton.setTextColor(Color.BLACK);
				rButton.setTag(tab);
				// Each button's id is its index in the group, and onCheckedChanged depends on this
				// when it compares the child index with checkedId.
				rButton.setId(i);
				rGroup.addView(rButton, i);
				// Only the first visible tab starts checked, with the accent color and an
				// underline as wide as one tab and 2 dp high.
				if (currentTab == tab) {
				rButton.setChecked(true);
				rButton.setTextColor(mContext.getResources().getColor(R.color.tab_text_c));
				Drawable myImage = getActivity().getResources().getDrawable(R.drawable.bottom_blieline);
				myImage.setBounds(1, 1, (screenWidthDip - TextUtils.Dp2Px(mContext, marginRight)) / shownTabCount, TextUtils.Dp2Px(mContext, 2));
				rButton.setCompoundDrawables(null, null, null, myImage);
				}else{
					rButton.setChecked(false);
				}
				// The click handler reads the tab from the button's tag, not from the loop
				// variable.
				rButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ApproveTab ro = (ApproveTab)rButton.getTag();
						currentTab = ro;
						currentType = currentTab.tabid;
						updateTitleBarRightBtn(ro);
						// Switching tabs drops the condition values and reloads the first page
						// without them.
						conditionDateParams.clear();
						getApproveListTask(false);
					}
				});
			}
				
		}
		// Restyles the whole strip on each check change: the checked tab gets the accent color and
		// underline, and every other tab goes black with no drawable.
		groupTabs.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@SuppressLint("NewApi")
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for(int i = 0; i < group.getChildCount(); i++){
					if(i == checkedId){
						 TagDigitalButton tdb = (TagDigitalButton) group.getChildAt(i);
						 tdb.setTextColor(mContext.getResources().getColor(R.color.tab_text_c));
						 Drawable myImage =  getActivity().getResources().getDrawable(R.drawable.bottom_blieline);
						 myImage.setBounds(1, 1,(screenWidthDip - TextUtils.Dp2Px(mContext, marginRight)) / shownTabCount,TextUtils.Dp2Px(mContext, 2));
						 tdb.setCompoundDrawables(null, null, null, myImage);
					}else{
						 TagDigitalButton tdb = (TagDigitalButton) group.getChildAt(i);
						 tdb.setTextColor(mContext.getResources().getColor(R.color.black));
						 tdb.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					}
				}
				
			}});
	}

	/**
	 * Rebuilds the search-condition row from a list reply and sizes the views so that up to three
	 * share the width.
	 */
	private void initDateCondition(final SearchAndListItemOfCMBean searchAndListBean, String falgString) {

		// When the reply has no dates, inputs, selects or order-bys, the method returns early and
		// the existing condition views and map stay as they are.
		if (searchAndListBean.conditions.dates.size() > 0
				|| searchAndListBean.conditions.inputs.size() > 0
				|| searchAndListBean.conditions.selects.size() > 0||searchAndListBean.conditions.orderBys.size() > 0) {
			ll_condition.removeAllViews();
			conditionDateMap.clear();
		} else {
			return;
		}

		SearchCondition conditions = searchAndListBean.conditions;
		LayoutParams params;
		int conditionSize = searchAndListBean.conditions.objects.size();
		// Width per view is screenWidth / n - Dp2Px(90) / n with n capped at 3; if screenWidth is
		// 1080 and Dp2Px(90) is 270, two conditions get 540 - 135 = 405 px each.
		if(conditionSize <=3 ){
			if(conditionSize ==1){
			 params = new LayoutParams(screenWidth
					 -TextUtils.Dp2Px(mContext, margin_right) , inbox_mail_height);
			}else{
			 params = new LayoutParams(
					screenWidth / conditionSize
					- (TextUtils.Dp2Px(mContext, margin_right) / conditionSize) , inbox_mail_height);
			}
		}else{
		 params = new LayoutParams(
				screenWidth / 3
						- (TextUtils.Dp2Px(mContext, margin_right) / 3) , inbox_mail_height);
		}
		// Counts the date conditions seen so far; createDate turns it into the button ids 100, 101
		// and so on.
		int b = 0;
		for (int i = 0; i < searchAndListBean.conditions.objects.size(); i++) {
			// When the fragment is no longer attached, every condition is skipped and the row ends
			// up empty.
			if (getActivity() == null) {
				continue;
			}
			if (searchAndListBean.conditions.objects.get(i) instanceof UITextInput) {
				createInput((UITextInput) searchAndListBean.conditions.objects.get(i),
						searchAndListBean.conditions.objects.size(), params);
			} else if (searchAndListBean.conditions.objects.get(i) instanceof UIDropSelect) {
				createSpinner((UIDropSelect) searchAndListBean.conditions.objects.get(i),
						searchAndListBean.conditions.objects.size(), params);
			} else if (searchAndListBean.conditions.objects.get(i) instanceof UIDate) {
				// Order-by conditions get no view here, so they never enter conditionDateMap.
				createDate((UIDate) searchAndListBean.conditions.objects.get(i), b);
				b++;
			}
		}
		
		// The condition area is shown only when at least one view was added.
		if(ll_condition.getChildCount() == 0){
			ll_approve_condition_container.setVisibility(View.GONE);
		}else{
			ll_approve_condition_container.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Adds a fixed separator text, used for "label" type inputs between two condition views.
	 */
	private void creatext(){
		TextView textView = new TextView(mContext);
		   textView.setTextSize(16);
		   textView.setTextColor(Color.BLACK);
		   textView.setText("至");
		   ll_condition.addView(textView);
	}

	/**
	 * Adds a date button for one date condition; the button text is its value, and a tap opens a
	 * picker limited by the other date button.
	 */
	private  void createDate(final UIDate input, int i){
		final Button button = new Button(mContext);
		button.setBackgroundResource(R.drawable.approval_search_edittext);
		LayoutParams params = new LayoutParams(screenWidth/2-80, inbox_mail_height);
		params.setMargins(10, 0, 5, 0);
		button.setLayoutParams(params);
		// The first date button gets id 100 and the second gets 101, and the click handler pairs
		// them as start and end.
		button.setId(i+100);
		ll_condition.addView(button);
		conditionDateMap.put(input, button);
		// Example: dateValue split on "-" into three parts shows only the first part for "year",
		// the first two for "year-month", and all three otherwise.
		if(input.dateValue!=null&&!input.dateValue.equals("")){
			String[] ary = input.dateValue.split("-");
			 if("year".equalsIgnoreCase(input.dateType)){
				 button.setText(ary[0]);
			 }else if("year-month".equalsIgnoreCase(input.dateType)){
				 button.setText(ary[0]+"-"+ary[1]);
			 }else{
				 button.setText(ary[0]+"-"+ary[1]+"-"+ary[2]);
			 }
		}else{
			// With no value, the button shows today's date in the format that matches dateType.
			SimpleDateFormat sDateFormat;
			 if("year".equalsIgnoreCase(input.dateType)){
				 sDateFormat     =   new SimpleDateFormat("yyyy"); 
			 }else if("year-month".equalsIgnoreCase(input.dateType)){
				 sDateFormat     =   new SimpleDateFormat("yyyy-MM"); 
			 }else{
				 sDateFormat     =   new SimpleDateFormat("yyyy-MM-dd"); 
			 }

		     String  date    =   sDateFormat.format(new    java.util.Date());  

			button.setText(date);
		}
		button.setTextColor(Color.BLACK);
		// Records each button's starting text so the other button has a bound even before either
		// is changed.
		if (button.getId()==100) {
			satrttime=button.getText().toString();
		}
		if (button.getId()==101) {
			endtime=button.getText().toString();
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String timeflag="";
				boolean smallorbig = true;
				// The start button passes the end date as its limit with smallorbig true; the end
				// button passes the start date with smallorbig false.
				if (button.getId()==100) {
					TextView endView = (TextView) ll_condition.findViewById(101);
					timeflag=endView != null ? endView.getText().toString() : endtime;
					smallorbig = true;
				}
				if (button.getId()==101) {
					TextView startView = (TextView) ll_condition.findViewById(100);
					timeflag=startView != null ? startView.getText().toString() : satrttime;
					smallorbig = false;
				}
				 // Each picker gets the button's current text rebuilt as year, month and day
				 // parts; a year-only value uses month 1 and day 1.
				 if("year".equalsIgnoreCase(input.dateType)){
					String[] arr = button.getText().toString().split("-");
	                String time = arr[0] + "年" + (arr.length > 1 ? arr[1] : "1") + "月" + 1 + "日";
	                yearDateTimePickDialogUtil dateTimePicKDialog = new yearDateTimePickDialogUtil(mContext, time,timeflag,smallorbig);
	                dateTimePicKDialog.dateTimePicKDialog(button);
				 }else if("year-month".equalsIgnoreCase(input.dateType)){
					String[] arr = button.getText().toString().split("-");
	                String time = arr[0] + "年" + arr[1] + "月" + 1 + "日";
	                nianyueDateTimePickDialogUtil dateTimePicKDialog = new nianyueDateTimePickDialogUtil(mContext, time,timeflag,smallorbig);
	                dateTimePicKDialog.dateTimePicKDialog(button);
				 }else{
					String[] arr = button.getText().toString().split("-");
	                String time = arr[0] + "年" + arr[1] + "月" + arr[2] + "日";
	                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(mContext, time,timeflag,smallorbig);
	                dateTimePicKDialog.dateTimePicKDialog(button);
				 }
				
			}
		});
	}
	/**
	 * Builds a spinner for a drop-down condition, preselects the checked option, and writes the
	 * chosen value to conditionDateParams whenever the selection changes.
	 */
	@SuppressLint("NewApi")
	private void createSpinner(final UIDropSelect select,int conditionSize,LayoutParams params){  
		String[] options = new String[select.options.size()];
		String[] ss = new String[select.options.size()];
		int checked = 0;
		for(int i = 0; i < select.options.size(); i++){
			UIDropOption option = select.options.get(i);
			options[i] = option.name;
			// When several options are marked checked, the last one is preselected; with none
			// marked, the first is.
			if (option.checked != null && option.checked.equals("true")) {
				checked = i;
			}
		}
		// A drop-down that is the only condition hides the search icon.
		if(conditionSize==1){
			iv_search.setVisibility(View.GONE);
		}
		LinearLayout view =(LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_spinner,null);
		Spinner spinner = (Spinner) view.findViewById(R.id.spinnerBase1);
		FrameLayout frameLayout=(FrameLayout) view.findViewById(R.id.spinner_layout);
		spinner.setBackgroundResource(R.drawable.approval_search_edittext);
		// This params object is shared by every input and spinner in the row, so setting margins
		// here changes all of them.
		params.setMargins(10, 3, 5, 3);
		spinner.setLayoutParams(params);
		spinner.setPadding(0, 0, TextUtils.Dp2Px(mContext, 15), 0);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,R.layout.spinner_title_layout,options);
		adapter.setDropDownViewResource(R.layout.myspinner_dropdown_item);
		// The drop-down is half the screen width less 100 px.
		spinner.setDropDownWidth(screenWidth/2-100);
		spinner.setDropDownVerticalOffset(TextUtils.Dp2Px(mContext, 6));
		spinner.setAdapter(adapter);
		spinner.setSelection(checked);
		// The frame is taken out of its inflated parent before it is added to the condition row,
		// because a view with a parent cannot be added elsewhere.
		view.removeView(frameLayout);
		conditionDateMap.put(select, spinner);
		ll_condition.addView(frameLayout);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener(){
  
            @Override  
            public void onItemSelected(AdapterView<?> parent, View itemView,  
                    int position, long id) {  
            	// Selecting an option writes its value at once, but the list reloads only on
            	// search, refresh or scroll.
            	conditionDateParams.put(select.name, select.options.get(position).value);
            	int i =0;
            	// A positive refresh value only shows a toast and sends no request.
            	if (select.refresh!=null && !select.refresh.equals("")) {
					i = Integer.parseInt(select.refresh);
					if (i>0) {
						ToastUtil.showLong(mContext, "应该重新请求刷新么？");
					}
				}
            }

            @Override  
            public void onNothingSelected(AdapterView<?> parent) {  
                  
            }
              
        }); 
	}
	String inputString = "";
	/**
	 * Remembers typed text by input name, so it survives the condition row being rebuilt by each
	 * first-page reply.
	 */
	private Map<String, String> inputStrings = new HashMap<String, String>();
	/**
	 * Adds a text box for a text condition, or only the separator text when the type is "label".
	 */
	@SuppressLint("ResourceAsColor")
	private void createInput(final UITextInput input, int size,LayoutParams params){
		// "label" inputs get no entry in conditionDateMap, so they send no value.
		if (input.type.equals("label")) {
		    creatext();
		}else {
			ClearEditText editText = new ClearEditText(mContext);
			editText.setSingleLine(true);
			editText.setBackgroundResource(R.drawable.approval_search_edittext);
			params.setMargins(10, 3, 5, 3);
			editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			editText.setHint("请输入");
			editText.setLayoutParams(params);
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					// A value from the server wins over the text remembered in inputStrings.
					if(input.value!=null && !input.value.equals("")){
						editText.setText(input.value);
				}else{
					editText.setText(inputStrings.get(input.name));
				}
					// Each change is saved under the input's name so that the next rebuild can
					// restore it.
					editText.addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before,
								int count) {
							inputString = s.toString();
							inputStrings.put(input.name, s.toString());
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
							
						}
						
						@Override
						public void afterTextChanged(Editable s) {
							
						}
					});
			editText.setTextColor(0xff515457);
			conditionDateMap.put(input, editText);
			ll_condition.addView(editText);
		}
	}


	/**
	 * Drops the tab and condition views and the maps that point at them.
	 */
	private  void clearAllCacheView(){
		tabNotifications.clear();
		hs_approve_tab.removeAllViews();
		tabTaskMap.clear();
		ll_condition.removeAllViews();
		conditionDateMap.clear();
	}
	/**
	 * Runs the same validation as the search icon, then loads the first page.
	 */
	private void searchSPData() {
		if(validateDateCondition()){
			try {
				getApproveListTask(false);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	// Copies the condition views' values into the request params; false when a required value is empty.
	private boolean validateDateCondition() {
		// Both maps are emptied first, so values chosen earlier are kept only if their views are
		// still in conditionDateMap.
		conditionDateParams.clear();
		conditionDateNewParams.clear();
		// HashMap order is not fixed, so when several required values are empty, the one reported
		// is not predictable; the params filled before the failure stay in the map.
		for (Entry<Object, View> entry : conditionDateMap.entrySet()) {
			Object object = entry.getKey();
			View view = entry.getValue();
			if (object instanceof UIDropSelect) {
				UIDropSelect select = (UIDropSelect) object;
				Spinner spinner = (Spinner) view;
				int i = spinner.getSelectedItemPosition();
				 String s = select.options.get(i).value;
				conditionDateParams.put(select.name,s);
				 // A required drop-down whose selected option has an empty value stops validation
				 // and shows a toast with the condition's title.
				 if ("true".equalsIgnoreCase(select.required) && "".equalsIgnoreCase(s.toString())) {
					 Toast toast= Toast.makeText(mContext, "请输入搜索条件:" + select.title, Toast.LENGTH_SHORT);
	 				 toast.show();
	 				 return false;
				}
			} else if(object instanceof UIDropOrderBy){
				UIDropOrderBy select = (UIDropOrderBy) object;
				Spinner spinner = (Spinner) view;
				int i = spinner.getSelectedItemPosition();
				 String s = select.options.get(i).value;
				conditionDateParams.put(select.name,s);
				 if ("true".equalsIgnoreCase(select.required) && "".equalsIgnoreCase(s.toString())) {
					 Toast toast= Toast.makeText(mContext, "请输入搜索条件:" + select.title, Toast.LENGTH_SHORT);
	 				 toast.show();
	 				 return false;
				}
			} else if (object instanceof UITextInput) {
				UITextInput input = (UITextInput) object;
				 EditText editText = (EditText) view;
				 // Text inputs are never required here, so an empty box sends an empty string.
				 inputString = editText.getText().toString();
				 	conditionDateParams.put(input.name, editText.getText().toString());
			} else if (object instanceof UIDate) {
				UIDate input = (UIDate) object;
				Button button = (Button) view;
				conditionDateNewParams.put(input.dateName, button.getText().toString());
				conditionDateParams.put(input.dateName, button.getText().toString());
				// An empty date stops validation without a toast.
				if ("".equalsIgnoreCase(button.getText().toString())) {
					return false;
				}
			}
		}
		return true;
	}
	@Override
	public void onClick(View v) {
		// Handles the add icon and the add-tab button; clicks on add_tab_layout reach the default
		// branch and do nothing.
		switch (v.getId()) {
		case R.id.iv_add:
			ConvenientServiceDetailFragment fragment = new ConvenientServiceDetailFragment();
			Bundle bundle = new Bundle();
			// Opens a blank detail form in edit mode for the current tab; it reads currentTab,
			// which updateTitleBarRightBtn shows the icon for only when a listaddtop tab is
			// selected.
			String detailId = "{\"pID\":\"\",\"ID\":\"\","+
					"  \"tabID\": \"" + currentTab.tabid +"\""+
					"}";
			bundle.putString("detailId",detailId);
			bundle.putString("title", "");
			bundle.putSerializable("entry", menuModule);
			bundle.putBoolean("isEdit",true);

			CommonTab c = new CommonTab();
			c.name = currentTab.title;
			c.tabid = currentTab.tabid;
			c.pageType = currentTab.pageType;
			c.title = currentTab.title;
			bundle.putSerializable("tab" ,c);
			fragment.setArguments(bundle);
			((ActivityInTab) context).startNewActivity2(fragment,getActivity());
			break;
		// Opens the tab-edit screen with the shown tabs and the full list; both are ArrayLists, so
		// the casts to Serializable hold.
		case R.id.add_tab_btn:
			ClientManagerEditTabFragment clientManagerEditTabFragment = new ClientManagerEditTabFragment();
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("entry",menuModule);
			bundle1.putSerializable("select_Tabs",(Serializable)lisTabs);
			bundle1.putSerializable("approveTabs",(Serializable)approveTabs);
			clientManagerEditTabFragment.setArguments(bundle1);
			((ActivityInTab) context).startNewActivity2(clientManagerEditTabFragment,getActivity());
			break;
		default :
			break;
		}
	}
	/**
	 * The add icon is shown only for a tab whose pageType is "listaddtop", and is hidden for a
	 * null tab.
	 */
	private void updateTitleBarRightBtn(ApproveTab tab) {
		iv_add.setVisibility(View.GONE);
		if (tab != null && "listaddtop".equals(tab.pageType)) {
			iv_add.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Binds ClientManagerListBean rows to the list item layout.
	 */
	public class ClientManagerItemAdapter extends SimpleBaseAdapter<ClientManagerListBean> {
		 public ClientManagerItemAdapter(Context context,
				List<ClientManagerListBean> data) {
			super(context, data);
		}
		@Override
		public int getItemResource() {
			return R.layout.layout_clientmanager_list_item;
		}
		/**
		 * Shows the subtitle only when it is not empty and hides the view otherwise, so a recycled
		 * row never keeps an old subtitle.
		 */
		@Override
		public View getItemView(int position, View convertView,
				ViewHolder holder) {
			TextView tv_title = (TextView) holder.getView(R.id.tv_title);
			TextView tv_timeLeft = (TextView) holder.getView(R.id.tv_subtitle);
			ClientManagerListBean item = getItem(position);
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
	 * On the tab-edit action, it asks the server again for the module's tabs.
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {

		public static final String TAG ="TabEditBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equalsIgnoreCase(TAG)) {
				getClientManagerTabTask();
			}
		}
	}
	/**
	 * Reloads the first page only when the broadcast carries a tab whose id matches the current
	 * tab, ignoring case.
	 */
	public class ListRefreshReceiver extends BroadcastReceiver {
		public static final String TAG = "ListRefreshBroadcastReceiver";
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(TAG)) {
				CommonTab tab = (CommonTab)intent.getSerializableExtra("tab");
				if(tab != null && currentTab != null && tab.tabid.equalsIgnoreCase(currentTab.tabid)) {
					initData();
				}
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters both receivers registered in onCreate, through the activity they were
		// registered on.
		if (mBroadcastReceiver!=null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
		if (listRefreshReceiver != null) {
			getActivity().unregisterReceiver(listRefreshReceiver);
		}
	}

	@Override
	public boolean isValidate() {

		return true;
	}

	/**
	 * Dismisses the progress dialog, then handles the reply by request id; empty or null replies
	 * change nothing beyond that.
	 */
	@Override
	public void onSuccess(int callbackId, Object callbackMsg) {
		if(overlayProgress != null) {
			overlayProgress.dismiss();
		}
		switch (callbackId) {
			case ConnectionID.GET_CLIENTMANAGER_TAB:
				// A bad tab reply shows a toast and returns without reloading the list.
				if (callbackMsg != null && !callbackMsg.equals("")) {
					if (JsonUtil.isBadJson(callbackMsg.toString())) {
						ToastUtil.showLong(mContext, "数据格式返回不正确");
						return;

					}
					// If parsing throws, approveTabs keeps its previous value, and the check below
					// uses that value.
					try {
						approveTabs = DataParseJsonUtil.getDataFillingTabFromJson(callbackMsg.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The title button is first updated for the old current tab; initTabs then
					// selects the new first tab and updates it again.
					if(approveTabs != null && approveTabs.size() > 0){
						updateTitleBarRightBtn(currentTab);
						initTabs(approveTabs);
					}
					// Reloads the first page after every non-empty, well-formed tab reply, even
					// when no tabs were parsed.
					initData();
				}
				break;
			case ConnectionID.GET_CLIENTMANAGER_LIST:
				if (callbackMsg != null && !callbackMsg.equals("")) {
					if (JsonUtil.isBadJson(callbackMsg.toString())) {
						ToastUtil.showLong(mContext, "数据格式返回不正确");
						return;
					}

					SearchAndListItemOfCMBean result = DataParseJsonUtil.getClientManagerListDataFromJson(callbackMsg.toString());

					// The no-data view is hidden first and shown again below only for a first page
					// without rows.
					no_data_layout.setVisibility(View.GONE);

					// A "more" response appends to the existing adapter and leaves the condition
					// views as they are; one without a list adds nothing.
					if(isMore_List) {
						if(result != null) {
							adapter.addAll(result.cmList);
						}
						hideLoadNextData();
						lv_addressList.onRefreshComplete();
					} else {
						// A first-page reply replaces the list contents and rebuilds the
						// conditions, and it does so even when the reply has no rows.
						showList.clear();
						if(result != null) {
							if(result.cmList != null && result.cmList.size() > 0) {
								showList.addAll(result.cmList);
							} else {
								no_data_layout.setVisibility(View.VISIBLE);
								// The no-data text depends on whether searchConditions, set by the
								// last request, is empty.
								if (searchConditions.equals("")) {
									tv_no_data.setText(getString(R.string.zanwu_data));
								} else {
									tv_no_data.setText(getString(R.string.not_search_data));
								}
							}

							// The second argument is not used by initDateCondition.
							initDateCondition(result, "1");
						} else {
							no_data_layout.setVisibility(View.VISIBLE);
							tv_no_data.setText(getString(R.string.zanwu_data));
						}
						// A new adapter is created for each first-page reply, and
						// getApproveListTask later reads its row count and last id for paging.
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
	 * Any failed request hides the footer, ends the refresh state and shows a short toast,
	 * whichever request it was.
	 */
	@Override
	public void onException(int callbackId, Throwable callbackMsg) {
		if(overlayProgress != null) {
			overlayProgress.dismiss();
		}
		hideLoadNextData();
		lv_addressList.onRefreshComplete();
		ToastUtil.showShort(mContext, "加载失败，请稍后重试");
	}
}
