/*
 * Shows a tabbed, searchable and paged list of records fetched from the server inside a hosting
 * activity. onCreate reads the menu module from the arguments to find the list and tab page ids.
 * If a tab page exists, setupView first requests the tabs, initTabs builds a radio-group strip
 * from the reply, and only then is the list requested; otherwise the list is requested at once.
 * Both requests share one progress dialog and report back through onSuccess or onException, keyed
 * by request id. Each fresh list reply rebuilds the search-condition row, whose widgets sit in
 * conditionDateMap; validateDateCondition reads them back into conditionDateParams, which the next
 * list request sends. Two broadcast receivers, registered in onCreate and unregistered in
 * onDestroy, reload the tabs or the list when other screens send their actions.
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
import android.widget.Adapter;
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

import cn.galnevan.mobile.crm.clientmanager.MyListView.OnRefreshListener;
import cn.galnevan.mobile.crm.clientmanager.MyListView.onScrollEndListener;
import cn.galnevan.mobile.crm.common.control.BaseActivity;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.control.UrlWebViewActivity;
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
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * Acts as its own click, pull-refresh, row-click, scroll-end and network-callback listener, so one
 * instance receives the events of all its views and the replies to both kinds of request.
 */
public class ClientManagerFragment extends BaseFragment implements OnClickListener, OnRefreshListener,
		OnItemClickListener, onScrollEndListener, NetworkCallback {

	private RelativeLayout hs_approve_tab_layout;
	private Context context;
	private MyListView lv_addressList;
	private LinearLayout ll_dialog;

	/**
	 * Set by initPathParams from the menu page whose code is "list"; the id is sent as pageid and
	 * the etype picks the encryption for list requests. Both stay empty when no such page exists.
	 */
	private String realListPageID = "";
	private String realListEType = "";
	/**
	 * Filled from the page whose code is "tab"; an empty tabPageID makes setupView skip the tab
	 * request and hide the strip.
	 */
	private String tabPageID = "";
	private String tabEType = "";
	/**
	 * Static, so every instance shares it. initTabs resets it to 3, lowers it to the tab count
	 * when there are fewer tabs, and divides the strip width by it to size each tab.
	 */
	public static int defaultTabCount = 3;

	/**
	 * Number of rows asked for per request, sent as key3.
	 */
	private int PAGE_SIZE = 10;
	/**
	 * Holds the mode of the most recent list request: true for a next-page load, false for a fresh
	 * load. onSuccess reads it to decide between appending rows and replacing them.
	 */
	private boolean isMore_List;

	/**
	 * Backing list handed to each new adapter; a fresh load clears and refills it.
	 */
	private List<ClientManagerListBean> showList = new ArrayList<ClientManagerListBean>();
	private ClientManagerItemAdapter adapter;

	private ImageView iv_search;
	private LinearLayout ll_approve_condition_container;
	private RelativeLayout ll_list_footer_loading, no_data_layout;
	private TextView tv_no_data;

	private HorizontalScrollView hs_approve_tab;
	private ImageButton add_tab_btn;
	private RelativeLayout add_tab_layout;
	private RadioGroup groupTabs;

	/**
	 * Tab id of the selected tab. It goes out as tabID in the list request and as DetialType in
	 * the tab request, and it is empty until initTabs picks a tab.
	 */
	private String currentType = "";
	private ApproveTab currentTab;

	List<TagDigitalButton> tabNotifications = new ArrayList<TagDigitalButton>();

	private LinearLayout ll_condition;
	private Activity mContext;
	/**
	 * One progress dialog shared by both requests. It is created only when null and set back to
	 * null once dismissed, so a request made while it still shows reuses it.
	 */
	private DialogFragment overlayProgress;

	/**
	 * Maps each condition model object (UIDate, UIDropSelect or UITextInput) to the widget built
	 * for it. validateDateCondition walks these entries to collect values, and each rebuild of the
	 * row clears it.
	 */
	private Map<Object, View> conditionDateMap = new HashMap<Object, View>();

	/**
	 * Condition name to value, turned into JSON as key4 of the list request. It is cleared when a
	 * tab is tapped and at the start of validation, and a spinner selection writes into it at
	 * once.
	 */
	private Map<String, String> conditionDateParams = new HashMap<String, String>();

	/**
	 * Holds only the date values, filled by validateDateCondition under each date's name.
	 */
	private Map<String, String> conditionDateNewParams = new HashMap<String, String>();

	private Map<String, List<ArrayList<MobileNewLieb>>> tabTaskMap = new HashMap<String, List<ArrayList<MobileNewLieb>>>();
	/**
	 * Initial texts of the date buttons with ids 100 and 101. A picker for one button uses them as
	 * its bound when the other button cannot be found in the row.
	 */
	String satrttime = ""; // 保存开始时间
	String endtime = ""; // 保存结束时间
	/**
	 * Holds DisplayMetrics.widthPixels, so the value is in pixels.
	 */
	private int screenWidthDip;
	/**
	 * Pixel height from a dimension resource, used as the height of every condition widget.
	 */
	int inbox_mail_height = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The lines that follow turn off the host activity's back gesture while this fragment is
		// attached; onDetach turns it back on.
		mContext = mActivity;
		((BaseActivity) getActivity()).setNeedBackGesture(false);

	}

	@Override
	public void onDetach() {
		// Restores the back gesture that onAttach disabled.
		super.onDetach();

		((BaseActivity) getActivity()).setNeedBackGesture(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screen metrics are read here because initTabs and the condition row divide the screen
		// width among their widgets.
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		inbox_mail_height = mContext.getResources().getDimensionPixelOffset(R.dimen.inbox_mail_height);
		screenWidthDip = dm.widthPixels;// 屏幕宽（像素）
		Bundle b = getArguments();
		// Without arguments the menu module stays null and both page ids stay empty, so setupView
		// takes the no-tab path.
		if (b != null) {
			menuModule = (SinopecMenuModule) b.getSerializable("entry");
			// The add button belongs to the host activity's title bar, so it is found through the
			// activity; updateTitleBarRightBtn shows or hides it for each tab.
			iv_add = (ImageView) mActivity.findViewById(R.id.iv_add);
			iv_add.setOnClickListener(this);
			initPathParams(menuModule);
			TextView tv_title = (TextView) mActivity.findViewById(R.id.tv_title);
			// Uses a fixed title when the module caption is empty.
			tv_title.setText(TextUtils.isEmpty(menuModule.caption) ? "数据填报" : menuModule.caption);
		}

		// Both receivers are registered with the activity here and unregistered in onDestroy.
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
	 * Scans the module's pages and matches the codes "list" and "tab" ignoring case. A later page
	 * with the same code overwrites an earlier one, and pages with other codes are ignored.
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_approve_list, container, false);

		// The banner in the shared list layout is not used on this screen.
		View frameLayoutbanner = (RelativeLayout) v.findViewById(R.id.frameLayoutbanner);
		frameLayoutbanner.setVisibility(View.GONE);

		setupView(v);

		// The loading footer is added as a non-selectable footer and hidden right away; scrollEnd
		// shows it while a next page loads.
		View v_footer = inflater.inflate(R.layout.layout_approve_list_footer, null);
		ll_list_footer_loading = (RelativeLayout) v_footer.findViewById(R.id.ll_list_footer_loading);

		lv_addressList.addFooterView(v_footer, null, false);
		hideLoadNextData();

		return v;
	}

	/**
	 * Binds the views and wires the listeners, then starts the first request. It runs from
	 * onCreateView, so each new view starts a new load.
	 */
	private void setupView(View v) {
		this.context = getActivity();
		hs_approve_tab_layout = (RelativeLayout) v.findViewById(R.id.hs_approve_tab_layout);
		lv_addressList = (MyListView) v.findViewById(R.id.ml_approve_list);
		ll_condition = (LinearLayout) v.findViewById(R.id.ll_condition);
		iv_search = (ImageView) v.findViewById(R.id.iv_search);
		ll_approve_condition_container = (LinearLayout) v.findViewById(R.id.ll_approve_condition_container);
		lv_addressList.setonRefreshListener(this);
		// Validation refills conditionDateParams from the widgets now on screen, so the request
		// carries what the user sees. A false result, from an empty date or an empty required
		// select, sends nothing.
		iv_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (validateDateCondition()) {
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
		no_data_layout = (RelativeLayout) v.findViewById(R.id.no_data_layout);
		tv_no_data = (TextView) v.findViewById(R.id.tv_no_data);

		// A tab page id means tabs must load first; their reply calls initData. Without one, the
		// strip is hidden and the list loads directly.
		if (!TextUtils.isEmpty(tabPageID)) {
			this.getClientManagerTabTask();
		} else {
			hs_approve_tab_layout.setVisibility(View.GONE);
			this.initData();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initData() {
		this.getApproveListTask(false);
	}

	/**
	 * Builds and sends one list page request. For a next page, key1 is the id of the last row
	 * loaded and key2 is the row count; a fresh load sends "" and "0". For example, with 20 rows
	 * loaded, scrollEnd sends the 20th row's id and 20 with a page size of 10.
	 */
	private void getApproveListTask(boolean isMore) {
		isMore_List = isMore;
		if (overlayProgress == null) {
			overlayProgress = AlertUtils.showDialog(getActivity(), getString(R.string.info_loading), null);
		}
		int i = MobileApplication.getNetworkState(getActivity());
		// With no network only a toast is shown and nothing is sent, so onSuccess and onException
		// are not called for this attempt.
		if (i == MobileApplication.NETWORN_NONE) {
			if (overlayProgress != null) {
				overlayProgress.dismissAllowingStateLoss();
				overlayProgress = null;
			}
			ToastUtil.showShort(getActivity(), "请检查网络连接");
		} else {
			String s = "";
			int count = 0;
			// Before the first reply there is no adapter, so the count stays 0 and the last id
			// stays empty.
			if (null != adapter) {
				count = adapter.getCount();
				if (count > 0) {
					s = adapter.getItem(count - 1).id;
				}
			}

			JSONObject jsonObj = new JSONObject();
			try {
				// Built by string concatenation: an empty ID and the current tab id.
				String persion = "{\"ID\":" + "\"" + "" + "\"" + "," + "\"tabID\":" + "\"" + currentType + "\"" + "}";
				// The same JSON is kept in searchConditions, which onSuccess checks to choose the
				// empty-list message.
				this.searchConditions = JsonUtil.getJsonFromMap(conditionDateParams);

				JSONArray array = new JSONArray();
				JSONObject obj = new JSONObject();
				obj.put("key", "key1");
				obj.put("value", isMore ? s : "");

				JSONObject objNew = new JSONObject();
				objNew.put("key", "key2");
				objNew.put("value", isMore ? count : "0");

				JSONObject objPS = new JSONObject();
				objPS.put("key", "key3");
				objPS.put("value", PAGE_SIZE);

				JSONObject objRequest = new JSONObject();
				objRequest.put("key", "key4");
				// The one-argument URLEncoder.encode uses the platform's default charset.
				objRequest.put("value", URLEncoder.encode(this.searchConditions));

				JSONObject objBankID = new JSONObject();
				objBankID.put("key", "key5");
				objBankID.put("value", URLEncoder.encode(persion));

				JSONObject objOpenID = new JSONObject();
				objOpenID.put("key", "key6");
				objOpenID.put("value", "");

				JSONObject objAreaID = new JSONObject();
				objAreaID.put("key", "key7");
				objAreaID.put("value", UserInfoSpUtils.getCurPlateId());

				// The server receives the entries in the order key1 to key7.
				array.put(obj);
				array.put(objNew);
				array.put(objPS);
				array.put(objRequest);
				array.put(objBankID);
				array.put(objOpenID);
				array.put(objAreaID);

				// The whole array string goes through AESUtils.encryptionType with the list page's
				// etype and is stored under edata; pageid and appid sit beside it as plain fields.
				jsonObj.put("edata", AESUtils.encryptionType(array.toString(), realListEType, true));
				jsonObj.put("pageid", realListPageID);
				jsonObj.put("appid", "zb.s20151026132644538");

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Set to true before every request this class sends.
			Constants.isStoreCookie = true;
			// The reply arrives in onSuccess or onException tagged GET_CLIENTMANAGER_LIST.
			MobileApplication.getInstance().request(ConnectionID.GET_CLIENTMANAGER_LIST, this, jsonObj, null);
		}
	}

	@Override
	public void onRefresh() {
		this.getApproveListTask(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		ClientManagerListBean dfDomian = ((ClientManagerListBean) ((Adapter) parent.getAdapter()).getItem(position));
		// Rows of type "5", matched ignoring case, open their url in a web view. Other rows open
		// the detail fragment with the row id as both ID and parentID.
		if (!TextUtils.isEmpty(dfDomian.type) && dfDomian.type.equalsIgnoreCase("5")) {
			Intent intent = new Intent(mContext, UrlWebViewActivity.class);
			intent.putExtra("title", dfDomian.title);
			intent.putExtra("httpUrl", dfDomian.url);
			mContext.startActivity(intent);
		} else {
			BaseFragment fragment = new ConvenientServiceFragment();
			// With no tabs currentTab is null, so pID and tabID are left out of the bundle.
			if (currentTab != null) {
				bundle.putString("pID", currentTab.tabid);
				bundle.putString("tabID", currentTab.tabid);
			}

			bundle.putString("ID", dfDomian.id);
			bundle.putString("step", "0");
			bundle.putString("parentID", dfDomian.id);
			bundle.putString("detailType", dfDomian.detailType);
			// Expects menuModule to be set, since its caption and the module itself are passed on.
			bundle.putString("title", menuModule.caption);

			bundle.putSerializable("entry", menuModule);
			fragment.setArguments(bundle);
			((ActivityInTab) context).startNewActivity2(fragment, getActivity());
		}
	}

	/**
	 * Shows the footer spinner while a next page loads.
	 */
	void showLoadNextData() {
		ll_list_footer_loading.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the footer; onSuccess in append mode and onException both call this.
	 */
	void hideLoadNextData() {
		ll_list_footer_loading.setVisibility(View.GONE);
	}

	@Override
	public void scrollEnd() {
		this.showLoadNextData();
		this.getApproveListTask(true);
	}

	/**
	 * Requests the tab list: key1 is the encoded JSON with parentID "0" and the current tab id,
	 * and key2 is the current plate id, encrypted with the tab page's etype. On the first call
	 * currentType is still empty.
	 */
	private void getClientManagerTabTask() {

		if (overlayProgress == null) {
			overlayProgress = AlertUtils.showDialog(getActivity(), getString(R.string.info_loading), null);
		}
		int i = MobileApplication.getNetworkState(getActivity());
		if (i == MobileApplication.NETWORN_NONE) {
			if (overlayProgress != null) {
				overlayProgress.dismissAllowingStateLoss();
				overlayProgress = null;
			}
			ToastUtil.showShort(getActivity(), "请检查网络连接");
		} else {
			JSONObject jsonObj = new JSONObject();

			try {
				String persion = "{\"parentID\":" + "\"" + "0" + "\"" + ",  \"DetialType\": " + "\"" + currentType
						+ "\"" + "}";

				JSONObject obj = new JSONObject();
				JSONArray array = new JSONArray();
				obj = new JSONObject();
				obj.put("key", "key1");
				obj.put("value", URLEncoder.encode(persion));

				JSONObject objBankID = new JSONObject();
				objBankID.put("key", "key2");
				objBankID.put("value", UserInfoSpUtils.getCurPlateId());

				array.put(obj);
				array.put(objBankID);

				jsonObj.put("edata", AESUtils.encryptionType(array.toString(), tabEType, true));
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
	 * Module read from the arguments. It supplies the title and the key for the saved tab choice,
	 * and it is passed to the fragments opened from here.
	 */
	SinopecMenuModule menuModule;

	/**
	 * Rebuilds the tab strip from the server's tabs. It sizes the strip and the tabs, picks the
	 * tabs to show from the saved choice, adds one TagDigitalButton per shown tab, and selects the
	 * first one. Callers pass a non-empty list; an empty one would set defaultTabCount to 0 before
	 * the width division below.
	 */
	public void initTabs(List<ApproveTab> approveTabs) {
		this.defaultTabCount = 3;
		hs_approve_tab.removeAllViews();
		RadioGroup rGroup = new RadioGroup(mContext);
		groupTabs = rGroup;
		rGroup.removeAllViews();
		rGroup.clearCheck();
		rGroup.setGravity(Gravity.CENTER);
		rGroup.setOrientation(RadioGroup.HORIZONTAL);
		hs_approve_tab.addView(rGroup);
		// Up to three tabs fill the strip with a 1 dp margin and no add button. With more, the add
		// button shows and a 55 dp margin makes room for it. At 1080 px and density 3, five tabs
		// give (1080 − 165) / 3 = 305 px per tab.
		if (approveTabs.size() <= defaultTabCount) {
			this.defaultTabCount = approveTabs.size();
			add_tab_layout.setVisibility(View.GONE);
			marginRight = 1;
		} else {
			add_tab_layout.setVisibility(View.VISIBLE);
			marginRight = 45 + 10;
		}
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				TextUtils.Dp2Px(mContext, 55));
		para.rightMargin = TextUtils.Dp2Px(mContext, marginRight);
		hs_approve_tab.setLayoutParams(para);
		RadioGroup.LayoutParams rll = new RadioGroup.LayoutParams((screenWidthDip - TextUtils.Dp2Px(mContext,
				marginRight))
				/ defaultTabCount, TextUtils.Dp2Px(mContext, 55));
		// Raw pixel margins, not dp.
		rll.setMargins(6, 0, 0, 0);
		lisTabs = new ArrayList<ApproveTab>();
		// The saved choice is a comma-separated list of tab ids, keyed by caption plus module id.
		// With nothing saved, the first defaultTabCount tabs are chosen and saved. With tab ids a,
		// b, c, d the saved text becomes "a,b,c".
		String tabstrString = UserInfoSpUtils.getTab(menuModule.caption + menuModule.id);
		if ("".equals(tabstrString)) {
			StringBuffer sBuffer = new StringBuffer();
			for (int t = 0; t < defaultTabCount; t++) {
				ApproveTab t2 = approveTabs.get(t);
				t2.isCheck = true;
				sBuffer.append(t2.tabid + ",");
				lisTabs.add(t2);
			}
			// Drops the trailing comma left by the loop.
			UserInfoSpUtils.saveTab(menuModule.caption + menuModule.id, sBuffer.toString().substring(0,
					sBuffer.toString().length() - 1));

		} else if (tabstrString.contains(",")) {
			// Shown tabs follow the saved order. Saved ids that no longer match a tab are skipped,
			// and each matched tab gets isCheck set.
			String[] s = tabstrString.split(",");
			for (int j = 0; j < s.length; j++) {
				for (int k = 0; k < approveTabs.size(); k++) {
					ApproveTab t = approveTabs.get(k);
					if (s[j].equals(t.tabid)) {
						lisTabs.add(t);
						t.isCheck = true;
					}
				}
			}
		} else {
			// A single saved id has no comma and is matched on its own.
			for (int i = 0; i < approveTabs.size(); i++) {
				ApproveTab t = approveTabs.get(i);
				if (tabstrString.equals(t.tabid)) {
					lisTabs.add(t);
					t.isCheck = true;
				}
			}

		}

		// 初始化tab
		if (lisTabs.size() > 0) {
			// The first shown tab becomes current, and its id drives the next list request. If no
			// saved id matched, no button is built and currentTab keeps its earlier value.
			currentTab = lisTabs.get(0);
			currentType = currentTab.tabid;
			updateTitleBarRightBtn(currentTab);
			for (int i = 0; i < lisTabs.size(); i++) {
				ApproveTab tab = lisTabs.get(i);
				final TagDigitalButton rButton = new TagDigitalButton(mContext);
				rButton.setTextAppearance(mContext, R.style.style_approve_tab_text);
				rButton.setGravity(Gravity.CENTER);
				rButton.setLayoutParams(rll);
				rButton.setText(tab.title);
				rButton.setTextSize(16);
				rButton.setTextColor(Color.BLACK);
				rButton.setTag(tab);
				// Each button's id equals its index in the group, which the check listener below
				// relies on.
				rButton.setId(i);
				rGroup.addView(rButton, i);
				// The current tab gets the highlight color and an underline drawable one tab wide
				// and 2 dp high.
				if (currentTab == tab) {
					rButton.setChecked(true);
					rButton.setTextColor(mContext.getResources().getColor(R.color.tab_text_c));
					Drawable myImage = getActivity().getResources().getDrawable(R.drawable.bottom_blieline);
					myImage.setBounds(1, 1, (screenWidthDip - TextUtils.Dp2Px(mContext, marginRight))
							/ defaultTabCount, TextUtils.Dp2Px(mContext, 2));
					rButton.setCompoundDrawables(null, null, null, myImage);
				} else {
					rButton.setChecked(false);
				}
				// Tapping a tab makes it current, clears the condition values and reloads from the
				// first page; the reply rebuilds the condition row.
				rButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击后重新查询列表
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
		// Moves the highlight by comparing each child's index with the checked id; this matches
		// because ids were set to indices.
		groupTabs.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < group.getChildCount(); i++) {
					if (i == checkedId) {
						TagDigitalButton tdb = (TagDigitalButton) group.getChildAt(i);
						tdb.setTextColor(mContext.getResources().getColor(R.color.tab_text_c));
						Drawable myImage = getActivity().getResources().getDrawable(
								R.drawable.bottom_blieline);
						myImage.setBounds(1, 1,
								(screenWidthDip - TextUtils.Dp2Px(mContext, marginRight)) / defaultTabCount,
								TextUtils.Dp2Px(mContext, 2));
						tdb.setCompoundDrawables(null, null, null, myImage);
					} else {
						TagDigitalButton tdb = (TagDigitalButton) group.getChildAt(i);
						tdb.setTextColor(mContext.getResources().getColor(R.color.black));
						tdb.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					}
				}

			}
		});

		// With a single tab the whole strip is hidden.
		if (approveTabs.size() == 1) {
			hs_approve_tab_layout.setVisibility(View.GONE);
		}
	}

	private ImageView iv_add;

	/**
	 * Rebuilds the condition row only when the reply has at least one date, input, select or
	 * order-by; otherwise the previous row stays. Widths split screenWidth among up to three
	 * objects. At 1080 px with margin_right 90 dp at density 3 (270 px), two objects each get 540
	 * − 135 = 405 px.
	 */
	private void initDateCondition(SearchAndListItemOfCMBean itemBean, String falgString) {

		if (itemBean.conditions.dates.size() > 0 || itemBean.conditions.inputs.size() > 0
				|| itemBean.conditions.selects.size() > 0 || itemBean.conditions.orderBys.size() > 0) {
			ll_condition.removeAllViews();
			conditionDateMap.clear();

			LayoutParams params = null;
			SearchCondition ta = itemBean.conditions;
			// One LayoutParams object is handed to every input and spinner in the row, so the
			// margins set by each builder end up shared by all of them.
			int select = itemBean.conditions.objects.size();
			if (select <= 3) {
				if (select == 1) {
					params = new LayoutParams(screenWidth - TextUtils.Dp2Px(mContext, margin_right), inbox_mail_height);

				} else {
					params = new LayoutParams(
							(screenWidth / select - TextUtils.Dp2Px(mContext, margin_right) / select),
							inbox_mail_height);
				}
			} else {
				params = new LayoutParams((screenWidth / 3 - TextUtils.Dp2Px(mContext, margin_right) / 3),
						inbox_mail_height);
			}
			int dateIndex = 0;
			for (int i = 0; i < itemBean.conditions.objects.size(); i++) {
				// Skips building widgets once the fragment has no activity.
				if (null == getActivity()) {
					continue;
				}

				if (itemBean.conditions.objects.get(i) instanceof UITextInput) {
					createInput((UITextInput) itemBean.conditions.objects.get(i),
							itemBean.conditions.objects.size(), params);
				} else if (itemBean.conditions.objects.get(i) instanceof UIDropSelect) {
					createSpinner((UIDropSelect) itemBean.conditions.objects.get(i), itemBean.conditions.objects.size(),
							params);
				} else if (itemBean.conditions.objects.get(i) instanceof UIDate) {
					// Dates are numbered in order, so the first two get button ids 100 and 101 and
					// act as a start and end pair.
					createDate((UIDate) itemBean.conditions.objects.get(i), dateIndex);
					dateIndex++;
				}

			}

			// The container is hidden when no widget was added, for example when every input is a
			// label or the list holds only order-bys.
			if (ll_condition.getChildCount() == 0) {
				ll_approve_condition_container.setVisibility(View.GONE);
			} else {
				ll_approve_condition_container.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Adds the fixed separator text between two conditions; it is not put in conditionDateMap and
	 * gives no value.
	 */
	private void creatext() {
		TextView textView = new TextView(mContext);
		textView.setTextSize(16);
		textView.setTextColor(Color.BLACK);
		textView.setText("至");
		ll_condition.addView(textView);
	}

	/**
	 * Adds a date button. Its text is input.dateValue cut to the precision of input.dateType, or
	 * today's date in that format.
	 */
	private void createDate(final UIDate input, int i) {
		final Button button = new Button(mContext);
		button.setBackgroundResource(R.drawable.approval_search_edittext);
		// Width in raw pixels: half the screen minus 90.
		LayoutParams params = new LayoutParams((screenWidth / 2 - 90), inbox_mail_height);
		params.setMargins(10, 0, 5, 0);
		button.setLayoutParams(params);
		// Offsetting by 100 lets the click handler find the partner button by id.
		button.setId(i + 100);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		ll_condition.addView(button);
		conditionDateMap.put(input, button);
		if (null != input.dateValue && !input.dateValue.equals("")) {
			// Keeps one, two or three dash-separated parts of the stored value, depending on
			// dateType.
			String[] ary = input.dateValue.split("-");
			if ("year".equalsIgnoreCase(input.dateType)) {
				button.setText(ary[0]);
			} else if ("year-month".equalsIgnoreCase(input.dateType)) {
				button.setText(ary[0] + "-" + ary[1]);
			} else {
				button.setText(ary[0] + "-" + ary[1] + "-" + ary[2]);
			}

		} else {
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
		button.setTextColor(Color.BLACK);
		// Records the initial start and end texts as fallback bounds for the pickers.
		if (button.getId() == 100) {
			satrttime = button.getText().toString();
		}
		if (button.getId() == 101) {
			endtime = button.getText().toString();
		}
		// Opens a picker seeded with this button's text and bounded by the other date's text. The
		// flag is true for the start button and false for the end button; any other date gets an
		// empty bound and true.
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String timeflag = "";
				boolean smallorbig = true;
				if (button.getId() == 100) {
					TextView endView = (TextView) ll_condition.findViewById(101);
					timeflag = endView != null ? endView.getText().toString() : endtime;
					smallorbig = true;
				}
				if (button.getId() == 101) {
					TextView startView = (TextView) ll_condition.findViewById(100);
					timeflag = startView != null ? startView.getText().toString() : satrttime;
					smallorbig = false;
				}
				// Each branch turns the dash-separated text into the year, month and day form the
				// picker takes, using 1 for parts the format lacks.
				if ("year".equalsIgnoreCase(input.dateType)) {
					String[] arr = button.getText().toString().split("-");
					// 年份格式的文本不含月份，此时按 1 月处理
					String time = arr[0] + "年" + (arr.length > 1 ? arr[1] : "1") + "月" + 1 + "日";
					yearDateTimePickDialogUtil dateTimePicKDialog = new yearDateTimePickDialogUtil(mContext, time,
							timeflag, smallorbig);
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
					DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(mContext, time, timeflag,
							smallorbig);
					dateTimePicKDialog.dateTimePicKDialog(button);
				}

			}

		});
	}

	@SuppressLint("NewApi")
	private void createSpinner(final UIDropSelect select, int conditionSize, LayoutParams params) {
		final String[] options = new String[select.options.size()];
		String[] ss = new String[select.options.size()];
		int checked = 0;
		for (int i = 0; i < select.options.size(); i++) {
			UIDropOption option = select.options.get(i);

			options[i] = option.name;
			if (option.checked != null && option.checked.equals("true")) {
				checked = i;
			}
		}

		// 从布局填充器中得到条状按钮总容器
		LinearLayout view = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_spinner, null);

		Spinner spinner = (Spinner) view.findViewById(R.id.spinnerBase1);

		FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.spinner_layout);

		spinner.setBackgroundResource(R.drawable.approval_search_edittext);
		params.setMargins(10, 3, 10, 3);
		spinner.setLayoutParams(params);
		spinner.setPadding(TextUtils.Dp2Px(mContext, 5), 0, TextUtils.Dp2Px(mContext, 15), 0);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_title_layout, options);
		adapter.setDropDownViewResource(R.layout.myspinner_dropdown_item);
		// With three conditions the drop-down is half the screen minus 10 dp wide; otherwise it is
		// the spinner's width minus 10 dp.
		if (conditionSize == 3) {
			spinner.setDropDownWidth(screenWidth / 2 - TextUtils.Dp2Px(mContext, 10));
		} else {
			spinner.setDropDownWidth(params.width - TextUtils.Dp2Px(mContext, 10));
		}

		spinner.setDropDownVerticalOffset(TextUtils.Dp2Px(mContext, 6));

		// 将adapter 添加到spinner中
		spinner.setAdapter(adapter);
		// 设置默认显示
		spinner.setSelection(checked);

		// 移除容器
		view.removeView(frameLayout);

		// The spinner itself is stored, not its frame, because validation reads its selected
		// position.
		conditionDateMap.put(select, spinner);
		ll_condition.addView(frameLayout);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
				// Each selection writes the option value under the select's name at once. A
				// positive refresh value only shows a toast and sends no request; refresh must be
				// numeric for parseInt.
				conditionDateParams.put(select.name, select.options.get(position).value);
				if (select.refresh != null && !select.refresh.equals("")) {
					int i = Integer.parseInt(select.refresh);
					if (i > 0) {
						ToastUtil.showLong(mContext, "应该重新请求刷新么？");
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@SuppressLint("ResourceAsColor")
	private void createInput(final UITextInput input, int size, LayoutParams params) {
		// A "label" input only adds separator text and nothing is registered. Any other type
		// becomes an editable box.
		if (input.type.equals("label")) {
			creatext();

		} else {
			ClearEditText editText = new ClearEditText(mContext);

			editText.setSingleLine(true);

			editText.setBackgroundResource(R.drawable.approval_search_edittext);
			params.setMargins(10, 3, 5, 3);
			editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			editText.setHint(TextUtils.isEmpty(input.alt) ? "请输入" : input.alt);
			editText.setLayoutParams(params);
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

			if (null != input.value && !input.value.equals("")) {
				editText.setText(input.value);
			} else {
				// Without a server value the box shows the last text typed into that box. This text
				// survives the row being rebuilt on each refresh.
				editText.setText(inputStrings.get(input.name));
			}
			// Every change is stored under input.name, so the next rebuild of the row can restore
			// it; inputString keeps only the latest edit across all boxes.
			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					inputString = s.toString();
					inputStrings.put(input.name, s.toString());

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			editText.setTextColor(0xFF515457);

			// Registered so validation copies its text into conditionDateParams.
			conditionDateMap.put(input, editText);
			ll_condition.addView(editText);
		}

	}

	/**
	 * Margin in dp taken off the screen width before the condition row is divided.
	 */
	private int margin_right = 90;

	/**
	 * Empties the tab strip, the per-tab cache and the condition row together with its widget map.
	 */
	private void clearAllCacheView() {
		// 清除tab缓存
		tabNotifications.clear();
		hs_approve_tab.removeAllViews();

		// 不同标签页UI
		tabTaskMap.clear();

		ll_condition.removeAllViews();
		conditionDateMap.clear();

	}

	/**
	 * JSON of the conditions sent with the last list request.
	 */
	String searchConditions = "";
	String inputString = "";
	/**
	 * Last typed text per input name; unlike conditionDateMap it is not cleared when the row is
	 * rebuilt.
	 */
	private Map<String, String> inputStrings = new HashMap<String, String>();

	/**
	 * Runs the same validate-then-load path as the search icon, printing any exception from the
	 * request.
	 */
	private void searchSPData() {
		if (validateDateCondition()) {
			try {
				this.getApproveListTask(false);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clears both value maps and refills them from the current widgets. It returns false after a
	 * toast at the first required select with an empty value, or at a date button with empty text.
	 * HashMap order is not fixed, so which failure is met first can vary and the maps may be only
	 * partly filled on return.
	 */
	private boolean validateDateCondition() {
		conditionDateParams.clear();
		conditionDateNewParams.clear();
		for (Entry<Object, View> entry : conditionDateMap.entrySet()) {
			Object object = entry.getKey();
			View view = entry.getValue();
			String value = "";
			if (object instanceof UIDropSelect) {
				UIDropSelect params = (UIDropSelect) object;
				final Spinner spinner = (Spinner) view;
				int i = spinner.getSelectedItemPosition();
				value = params.options.get(i).value;

				conditionDateParams.put(params.name, value);
				// The required flag is compared with "true" ignoring case.
				if ("true".equalsIgnoreCase(params.required) && "".equalsIgnoreCase(value.toString())) {
					Toast.makeText(mContext, "请输入搜索条件:" + params.title, Toast.LENGTH_SHORT).show();
					return false;
				}

			} else if (object instanceof UIDropOrderBy) {
				UIDropOrderBy params = (UIDropOrderBy) object;
				final Spinner spinner = (Spinner) view;
				int i = spinner.getSelectedItemPosition();
				value = params.options.get(i).value;

				conditionDateParams.put(params.name, value);
				if ("true".equalsIgnoreCase(params.required) && "".equalsIgnoreCase(value.toString())) {
					Toast.makeText(mContext, "请输入搜索条件:" + params.title, Toast.LENGTH_SHORT).show();
					return false;
				}

			} else if (object instanceof UITextInput) {
				UITextInput params = (UITextInput) object;
				final EditText editText = (EditText) view;

				inputString = editText.getText().toString();

				conditionDateParams.put(params.name, editText.getText().toString());

			} else if (object instanceof UIDate) {
				UIDate params = (UIDate) object;
				final Button button = (Button) view;

				// A date value is stored under its dateName in both maps.
				conditionDateNewParams.put(params.dateName, button.getText().toString());
				conditionDateParams.put(params.dateName, button.getText().toString());

				if ("".equalsIgnoreCase(button.getText().toString())) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 发起申请
	 */
	@Override
	public void onClick(View super_view) {

		// The add button opens an empty detail form in edit mode for the current tab, so
		// currentTab must be set when it is tapped.
		switch (super_view.getId()) {
		case R.id.iv_add:
			ConvenientServiceDetailFragment fragment = new ConvenientServiceDetailFragment();
			Bundle bundle = new Bundle();

			bundle.putString("pID", "");
			bundle.putString("ID", "");
			bundle.putString("tabID", currentTab.tabid);

			bundle.putString("step", "0");
			bundle.putString("parentID", "");
			bundle.putString("title", "");

			bundle.putSerializable("entry", menuModule);
			bundle.putBoolean("isEdit", true);
			// A CommonTab copy of the current tab goes along; ListRefreshReceiver later compares
			// its tabid to decide whether to reload.
			CommonTab c = new CommonTab();
			c.name = currentTab.title;
			c.tabid = currentTab.tabid;
			c.pageType = currentTab.pageType;
			c.title = currentTab.title;

			bundle.putSerializable("tab", c);

			fragment.setArguments(bundle);
			((ActivityInTab) context).startNewActivity2(fragment, getActivity());

			break;
		case R.id.add_tab_btn:
			// Opens the tab editor with the shown tabs and all tabs. A broadcast of
			// MyBroadcastReceiver's action from any sender reloads the tabs here.
			ClientManagerEditTabFragment clientManagerEditTabFragment = new ClientManagerEditTabFragment();
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("entry", menuModule);
			bundle1.putSerializable("select_Tabs", (Serializable) lisTabs);
			bundle1.putSerializable("approveTabs", (Serializable) approveTabs);
			clientManagerEditTabFragment.setArguments(bundle1);
			((ActivityInTab) context).startNewActivity2(clientManagerEditTabFragment, this.getActivity());
			break;

		default:
			break;
		}
	}

	/**
	 * The add button shows only for a tab whose pageType is exactly "listaddtop"; a null tab hides
	 * it.
	 */
	private void updateTitleBarRightBtn(ApproveTab rBtn) {
		iv_add.setVisibility(View.GONE);
		if (null != rBtn && "listaddtop".equals(rBtn.pageType)) {
			iv_add.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters the receivers registered in onCreate.
		super.onDestroy();
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}

		if (listRefreshReceiver != null) {
			getActivity().unregisterReceiver(listRefreshReceiver);
		}

	}

	/**
	 * Fills each row with the title, an optional subtitle and an optional summary; an empty text
	 * hides its view.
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
		public View getItemView(int position, View convertView, ViewHolder holder) {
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
				// The summary is rendered as HTML markup.
				tv_summery.setText(Html.fromHtml(item.summery));
				tv_summery.setVisibility(View.VISIBLE);
			} else {
				tv_summery.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Kept in fields so onDestroy can unregister them.
	 */
	MyBroadcastReceiver mBroadcastReceiver;
	public ListRefreshReceiver listRefreshReceiver;

	@Override
	public boolean isValidate() {
		// Always reports the fragment as valid.
		return true;
	}

	/**
	 * 自定义广播，编辑tab返回刷新数据
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {
		public static final String TAG = "TabEditBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is matched ignoring case. The tab reply rebuilds the strip and then
			// reloads the list.
			if (intent.getAction().equalsIgnoreCase(TAG)) {
				getClientManagerTabTask();
			}
		}

	}

	/**
	 * 自定义广播
	 */
	public class ListRefreshReceiver extends BroadcastReceiver {
		public static final String TAG = "ListRefreshBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(TAG)) {
				// 判断数据
				CommonTab tab = (CommonTab) intent.getSerializableExtra("tab");
				// Reloads only when the broadcast tab's id matches the current tab's id ignoring
				// case, with both present.
				if (tab != null && currentTab != null && currentTab.tabid != null && tab.tabid != null
						&& tab.tabid.equalsIgnoreCase(currentTab.tabid)) {
					initData();
				}
			}
		}
	}

	/**
	 * Shown tabs in display order; null until initTabs runs.
	 */
	List<ApproveTab> lisTabs;
	/**
	 * All tabs from the last tab reply. If parsing throws, the previous list stays.
	 */
	private List<ApproveTab> approveTabs = new ArrayList<ApproveTab>();
	/**
	 * Right margin of the strip in dp; initTabs sets it to 1 or 55.
	 */
	int marginRight = 65;

	@Override
	public void onSuccess(int i, Object obj) {
		// A request id that sendRequest does not map gives null.
		if (obj == null) {
			onException(i, null);
			return;
		}
		if (overlayProgress != null && overlayProgress.isVisible()) {
			overlayProgress.dismissAllowingStateLoss();
			overlayProgress = null;
		}

		switch (i) {
		case ConnectionID.GET_CLIENTMANAGER_TAB:
			// An empty reply returns without touching the list, so the refresh header and the
			// footer stay as they were.
			if (obj == null || obj.equals("")) {
				return;
			}

			if (JsonUtil.isBadJson(obj.toString())) {
				ToastUtil.showLong(mContext, "数据格式返回不正确");
				return;
			}

			try {
				approveTabs = DataParseJsonUtil.getDataFillingTabFromJson(obj.toString());

			} catch (JSONException e) {

				e.printStackTrace();
			}

			// initTabs runs only with a non-empty list, which meets its precondition. The list
			// request below follows in every case that gets this far.
			if (null != approveTabs && approveTabs.size() > 0) {
				updateTitleBarRightBtn(currentTab);

				initTabs(approveTabs);

			}

			initData();
			break;

		case ConnectionID.GET_CLIENTMANAGER_LIST:
			if (obj == null || obj.equals("")) {
				return;
			}

			if (JsonUtil.isBadJson(obj.toString())) {
				ToastUtil.showLong(mContext, "数据格式返回不正确");
				return;
			}
			SearchAndListItemOfCMBean result = DataParseJsonUtil.getClientManagerListDataFromJson(obj.toString());
			no_data_layout.setVisibility(View.GONE);
			// 判断处理加载数据还是刷新数据
			if (isMore_List) {
				adapter.addAll(result.cmList);
				hideLoadNextData();
				lv_addressList.onRefreshComplete();
			} else {
				if (getActivity() == null) {
					return;
				}
				// A fresh load replaces the rows and rebuilds the condition row from the reply;
				// this rebuild is why text boxes restore their text from inputStrings.
				showList.clear();

				if (null != result) {
					if (null != result.cmList && result.cmList.size() > 0) {
						showList.addAll(result.cmList);
					} else {
						no_data_layout.setVisibility(View.VISIBLE);
						// The no-search text is used only when searchConditions is an empty
						// string.
						if (searchConditions.equals("")) {
							tv_no_data.setText(getString(R.string.zanwu_data));
						} else {
							tv_no_data.setText(getString(R.string.not_search_data));
						}
					}
					initDateCondition(result, "1");
				} else {
					no_data_layout.setVisibility(View.VISIBLE);
					tv_no_data.setText(getString(R.string.zanwu_data));
				}

				// A new adapter on each fresh load returns the list to the top and gives the
				// next-page count a fresh start.
				adapter = new ClientManagerItemAdapter(context, showList);
				lv_addressList.setAdapter(adapter);
				lv_addressList.onRefreshComplete();
			}

			break;
		}
	}

	@Override
	public void onException(int i, Throwable throwable) {
		if (overlayProgress != null && overlayProgress.isVisible()) {
			overlayProgress.dismissAllowingStateLoss();
			overlayProgress = null;
		}
		if (getActivity() == null) {
			return;
		}
		hideLoadNextData();
		lv_addressList.onRefreshComplete();
		ToastUtil.showShort(mContext, "数据加载失败");
	}

}
