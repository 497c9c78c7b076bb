/*
 * Runs one attendance screen of a menu module: it asks the server for tab definitions, builds a
 * row of tab buttons plus per-tab search controls (spinners, text inputs, action buttons), then
 * fetches a page size and a page of rows for the current tab. Server replies arrive in onSuccess
 * or onException keyed by connection id; list replies are parsed into a DataCache map keyed by
 * captionType+currentType and handed to mUIHandler with the value of flag that was set before the
 * request. A reply either fills the list (with a load-more footer and paging by row count and last
 * id) or, for an "attendancesubmit" view, shows a two-column form whose fields addRequiredList
 * prepares for sendData. The usual order is request_ApproveTab, initTabs and initConditions,
 * loadTabListData, loadData, getPageSize, receiveApproveTabList, then the handler.
 */
package cn.galnevan.mobile.crm.common.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.common.model.ApproveTab;
import cn.galnevan.mobile.crm.common.model.ApproveViewTag;
import cn.galnevan.mobile.crm.common.model.SearchCondition;
import cn.galnevan.mobile.crm.common.model.SearchCondition.UIButton;
import cn.galnevan.mobile.crm.common.model.SearchCondition.UIDropOption;
import cn.galnevan.mobile.crm.common.model.SearchCondition.UIDropOrderBy;
import cn.galnevan.mobile.crm.common.model.SearchCondition.UIDropSelect;
import cn.galnevan.mobile.crm.common.model.SearchCondition.UITextInput;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.SinopecForm;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.SinopecTD;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.SinopecTR;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIDate;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIInput;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIUser;
import cn.galnevan.mobile.crm.common.model.SinopecMenuGroup;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.common.model.SinopecMenuPage;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.function.IApproveBackToList;
import cn.galnevan.mobile.crm.function.XmlParserUtils;
import cn.galnevan.mobile.crm.im.setting.SettingPersonAct;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.DataCache;
import cn.galnevan.mobile.crm.utils.HttpParameters;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.DownloadUtils;
import cn.galnevan.mobile.crm.view.TagDigitalButton;
import cn.lanvanix.deeper.moblie.MobileApplication;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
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
 * 考勤管理Fragment
 */
public class AttendanceManageFragment extends BaseFragment implements IApproveBackToList, NetworkCallback {

	/**
	 * Each FLAG value names what started a list fetch: initial load, pull-down refresh, scroll
	 * load-more or search. flag holds one of them, and onSuccess posts the parsed page to
	 * mUIHandler with that value as the message code, so each handler case pairs with exactly one
	 * trigger.
	 */
	private static final int FLAG_LOAD_DATA = 0;
	private static final int FLAG_REFRESH = 1;
	private static final int FLAG_MORE = 2;
	private static final int FLAG_SEARCH = 3;

	private LinearLayout operateItems;
	private CheckBox listcheckbtn;
	private LinearLayout listoperate;
	private TextView delTxt;
	private TextView cancleTxt;
	private LinearLayout confirmLayout;
	/**
	 * These three flags are static, so every instance of this fragment shares them; per-tab copies
	 * live in BooleanMap and hasFootMap under captionType+currentType and are copied back before
	 * use. isMoreLoad true blocks another load-more request, isRefreshFoot is set by onScroll when
	 * the last item is visible, and hasFootView says whether footView is attached.
	 */
	private static boolean isMoreLoad = false;
	private static boolean isRefreshFoot = false;
	private static boolean hasFootView = false;
	/**
	 * Holds DisplayMetrics.widthPixels, read in onCreate and used by initTabs to size the tab
	 * buttons.
	 */
	private int screenWidthDip;

	/**
	 * When true, the tab-condition reply is not turned into tabs; its first title is shown as a
	 * toast, or as the sub-account settings dialog for one specific title. It is public and
	 * static, so it can be set from outside this class.
	 */
	public static boolean isHint = false;

	private HorizontalScrollView hsv;
	private HorizontalScrollView hs_approve_tab;
	private RadioGroup groupTabs;
	private LinearLayout ll_condition;// 模块下的status selects填写的地方
	private LinearLayout ll_approve_condition_container;// 模块下的查询框，但是当拥有了select
														// input就隐藏
	private EditText et_search_long;
	private MyListViewApprove ml_approve_list;
	private ArrayAdapter<String> adapterSpinner;
	private Button btnSubmit;
	private PullToRefreshView mPullToRefreshView;

	private Spinner spinner;
	private BaseActivity activity;

	/**
	 * Backs the list adapter: the same list object is handed to AttendanceManageListAdapter and
	 * refilled in place. Its size and its last row's id are the paging anchor for load-more, and
	 * each row's checked field marks it for deletion.
	 */
	private List<SinopecApproveDetailEntry.SinopecTR> tasks = new ArrayList<SinopecApproveDetailEntry.SinopecTR>();
	/**
	 * initPathParams fills these path and page-id pairs from the module's menu pages: listPath for
	 * tab definitions, realListPath for row pages, submitPath for the form submit and numberPath
	 * for unread counts. An empty numberPath makes requestReceiveApproveNumber skip the count
	 * request.
	 */
	private String listPath = "";
	private String listPathPageId;
	private String realListPath = "";
	private String realListPageId;
	private String numberPath = "";
	private String numberPathPageId;
	private String submitPath = "";
	private String submitPathPageId;
	/**
	 * currentType is the id of the selected tab and captionType is the module caption; their
	 * concatenation keys every per-tab map and cache entry in this class.
	 */
	private String currentType = "";
	private String captionType = "";
	/**
	 * URL-encoded search XML sent as key2 of each list request; an empty string sends no
	 * conditions.
	 */
	private String searchXML = "";
	/**
	 * Starts at 10 and is replaced by the page-size reply. It is written into the search XML and
	 * sent as key4, and a page with at least this many rows keeps the load-more footer.
	 */
	private int pageSize = 10;

	private AttendanceManageListAdapter listAdapter;
	/**
	 * conditionMap ties each condition model (UIDropSelect, UIDropOrderBy or UITextInput) to the
	 * view built for it, so current values can be read back. conditionParams is rebuilt from those
	 * views on every conditionParamsIsNull call and maps parameter name to value.
	 */
	private Map<Object, View> conditionMap = new HashMap<Object, View>();
	private Map<String, String> conditionParams = new HashMap<String, String>();

	/**
	 * spFlag makes the first onItemSelected callback after a spinner is built do nothing, so that
	 * setting up the controls does not itself start a search. It is shared by all spinners and is
	 * reset only in createSpinner. isEditChange tells createInput to reuse the long search field.
	 */
	private boolean spFlag = false;
	private boolean isEditChange = false;
	private Context mContext;
	/**
	 * Comes from the "tag" argument and defaults to "0"; only "1" shows the title bar with the
	 * back button.
	 */
	private String tag = null;
	private String caption = "";
	/**
	 * 根据类型和搜索的内容进行缓存
	 */
	public Map<String, String> searchMap = new HashMap<String, String>();
	/**
	 * 更多加载
	 */
	public Map<String, Boolean> BooleanMap = new HashMap<String, Boolean>();
	/**
	 * Per captionType+currentType, records whether footView was attached when that tab was last
	 * shown. It is restored into the shared static hasFootView before any footer change, so one
	 * tab's footer state does not leak into another.
	 */
	public Map<String, Boolean> hasFootMap = new HashMap<String, Boolean>();
	/**
	 * 记录点击在type下所对应右侧的下拉框
	 */
	public Map<String, Integer> searchSpinnerMap = new HashMap<String, Integer>();
	/**
	 * 存放要提交的数据部分
	 */
	public Map<String, Map<String, ApproveViewTag>> requiredDatas = new HashMap<String, Map<String, ApproveViewTag>>();
	/**
	 * Same shape as requiredDatas: submitflag maps to (field name maps to tag), filled by
	 * addRequiredList. sendData checks requiredDatas against it and writes every entry as an item
	 * of the submitted XML. sendData also adds a "selectSubmitDatas" group.
	 */
	public Map<String, Map<String, ApproveViewTag>> submitDatas = new HashMap<String, Map<String, ApproveViewTag>>();

	private Map<String, Spinner> hideSpinners = new HashMap<String, Spinner>();
	private Map<String, Spinner> visibleSpinners = new HashMap<String, Spinner>();
	public Map<String, ApproveViewTag> selectDatas = new HashMap<String, ApproveViewTag>();

	/**
	 * sendData removes from selectDatas every name listed in hideSelects before the select values
	 * are submitted.
	 */
	public Map<String, SearchCondition.UIDropSelect> hideSelects = new HashMap<String, SearchCondition.UIDropSelect>();
	public Map<String, SearchCondition.UIDropSelect> visibleSelects = new HashMap<String, SearchCondition.UIDropSelect>();
	/**
	 * 标示加载更多，加载刷新
	 */
	private int flag = FLAG_LOAD_DATA;
	/**
	 * contentLayout shows the form when a reply's view is "attendancesubmit"; detailEntry keeps
	 * that reply for addRequiredList. msgId is the id of the last row scanned there and is sent as
	 * the items id and as key3 of the submit.
	 */
	private ScrollView contentLayout;
	private SinopecApproveDetailEntry detailEntry;
	private String msgId;
	private LinearLayout tabLayout;
	ConnectionUrl connectionUrl = new ConnectionUrl();

	private ApproveTab currentTab;
	private LinearLayout footView;
	private TextView moreText;
	private ProgressBar moreProgress;
	private DialogFragment loadProgress;
	private CheckBox cb_left;
	private SinopecApproveDetailEntry approveDetailEntry = new SinopecApproveDetailEntry();
	private boolean listEdit = false;
	private SinopecMenuModule menuModule;
	private int targetContainer;
	private int pageIndex;
	private SinopecMenuGroup group;
	/**
	 * Either "submit" or "delListItem"; it is set just before confirmLayout is shown and read by
	 * btnSubmit to choose what the confirmation does.
	 */
	private String operateFlag;
	private TextView tipTitle;
	private TextView tipContent;
	private Button btnCancel;
	private Button btnOperate;
	private FrameLayout fl_title;
	private ImageView iv_search;

	/**
	 * mContext is captured on attach and used afterwards for every view built in code, the adapter
	 * and the toasts.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = getActivity();
	}

	/**
	 * Reads the module, group, container id, page index and tag from the arguments, and resolves
	 * the request paths. This must happen before onActivityCreated, because request_ApproveTab
	 * sends listPathPageId.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕信息
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidthDip = dm.widthPixels;
		activity = (BaseActivity) getActivity();
		Bundle bundle = getArguments();
		if (bundle != null) {
			SinopecMenuModule item = (SinopecMenuModule) bundle
					.getSerializable("entry");
			this.menuModule = item;
			this.group = (SinopecMenuGroup) bundle.getSerializable("group");
			this.targetContainer = bundle.getInt("containerId");
			this.pageIndex = bundle.getInt("pageIndex");
			this.tag = bundle.getString("tag");
			this.captionType = item.caption;
			// An empty or missing tag becomes "0", which hides the title bar in onCreateView.
			if (TextUtils.isEmpty(tag)) {
				tag = "0";
			}
			initPathParams(item);
		}
		IntentFilter intentFilter = new IntentFilter(Constants.GET_APP_MENU_NUM);
		// Paired with unregisterReceiver in onDestroy. The receiver only records a refresh
		// request; onResume acts on it.
		getActivity().registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.layout_attendance, container,
				false);

		fl_title = (FrameLayout) view.findViewById(R.id.fl_title);
		hsv = (HorizontalScrollView) view.findViewById(R.id.hsv);
		hs_approve_tab = (HorizontalScrollView) view
				.findViewById(R.id.hs_approve_tab);
		ll_condition = (LinearLayout) view.findViewById(R.id.ll_condition);
		ml_approve_list = (MyListViewApprove) view
				.findViewById(R.id.ml_approve_list);
		// The adapter is given tasks itself, so the handler's in-place changes to tasks followed
		// by setListData are what the list shows.
		listAdapter = new AttendanceManageListAdapter(mContext, tasks);
		ml_approve_list.setAdapter(listAdapter);
		ll_approve_condition_container = (LinearLayout) view
				.findViewById(R.id.ll_approve_condition_container);
		// footView is inflated once and then added or removed as the list footer depending on
		// whether more rows may exist; moreText and moreProgress inside it show the load-more
		// state.
		footView = (LinearLayout) inflater.inflate(R.layout.list_foot, null);// 加载更多的布局
		moreText = (TextView) footView.findViewById(R.id.text_tips);
		moreProgress = (ProgressBar) footView.findViewById(R.id.bar_progress);

		cb_left = (CheckBox) view.findViewById(R.id.cb_left);
		cb_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				backPrecious();
			}
		});

		// Only the "1" tag shows the title bar.
		if (tag.equals("1")) {
			fl_title.setVisibility(View.VISIBLE);
		} else {
			fl_title.setVisibility(View.GONE);
		}

		iv_search = (ImageView) view.findViewById(R.id.iv_search);
		et_search_long = (EditText) view.findViewById(R.id.et_search_long);
		// Without a skin folder name, or without an SD card, the built-in search and back
		// drawables are used; otherwise the skin images are loaded from folderPath. The back text
		// colour is the same in both branches.
		if (activity.application.folderName.equals("")
				|| !activity.sdCardExists) {
			// 图片设置
			iv_search.setBackgroundResource(R.drawable.approve_list_search);
			cb_left.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.approve_back, 0, 0, 0);
			cb_left.setTextColor(Color
					.parseColor(activity.application
							.getBackColorValue()));
		} else {
			iv_search
					.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(
							getActivity(),
							activity.application.folderPath
									+ File.separator
									+ "vetting_icon_search.png"));
			cb_left.setCompoundDrawablesWithIntrinsicBounds(
					SkinUtils.getSkinBitmapDrawable(
							activity,
							activity.application.folderPath
									+ File.separator + "vetting_back.png"),
					new ColorDrawable(0), new ColorDrawable(0), new ColorDrawable(0));
			cb_left.setTextColor(Color
					.parseColor(activity.application
							.getBackColorValue()));
		}

		btnOperate = (Button) view.findViewById(R.id.btn_operate);
		confirmLayout = (LinearLayout) view.findViewById(R.id.confirm);
		tipTitle = (TextView) view.findViewById(R.id.tip_title);
		tipContent = (TextView) view.findViewById(R.id.tip_content);
		btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		btnSubmit = (Button) view.findViewById(R.id.btn_submit);
		contentLayout = (ScrollView) view.findViewById(R.id.content);
		tabLayout = (LinearLayout) view.findViewById(R.id.tab_layout);
		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.pull_view_main);
		listcheckbtn = (CheckBox) view.findViewById(R.id.listcheckbtn);
		listoperate = (LinearLayout) view.findViewById(R.id.listoperate);
		operateItems = (LinearLayout) view.findViewById(R.id.operateItems);
		cancleTxt = (TextView) view.findViewById(R.id.cancleTxt);
		delTxt = (TextView) view.findViewById(R.id.delTxt);

		// setListener uses every view looked up above, so it must run after them.
		setListener();

		return view;
	}

	/**
	 * Starts the first server request; its reply is handled in onSuccess and builds the tabs and
	 * conditions.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		request_ApproveTab();// 获取审批tab list type condition
	}

	/**
	 * groupTabs.getChildCount() has no effect here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.getInstance().e("======onResume====");
		if (groupTabs != null) {
			groupTabs.getChildCount();
		}
		// setupRefresh is set by broadcastReceiver. Clearing the whole list cache and
		// re-requesting the tabs rebuilds every tab, and the flag is then reset so one broadcast
		// causes one reload.
		if (setupRefresh) {
			DataCache.sinopecApproveList2.clear();
			request_ApproveTab();
			setupRefresh = false;
		}
	}

	@Override
	public void onPause() {
		LogUtil.getInstance().e("======onPause====");
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver registered in onCreate before the fragment goes away.
		getActivity().unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	/**
	 * 全局设置监听器
	 */
	private void setListener() {
		// The search icon collects the current conditions and searches from the first row.
		iv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchData();
			}
		});

		// Item taps matter only in edit mode: they toggle the row's checkbox and copy its state
		// onto the row model, so the mark survives view recycling and is seen by the delete
		// actions.
		ml_approve_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("rawtypes")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listEdit) {
					AttendanceManageListAdapter.ViewHolder holder = (AttendanceManageListAdapter.ViewHolder) view.getTag();
					holder.cb.toggle();
					// The row model index is the click position minus one.
					tasks.get(position - 1).checked = holder.cb.isChecked();
				}
			}
		});

		ml_approve_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Restores this tab's isMoreLoad, because the static flag may hold another tab's
				// value.
				if(BooleanMap.get(captionType+currentType)!=null){
					isMoreLoad=BooleanMap.get(captionType+currentType);
				}
				/* 当不滚动时 */
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					/* 判断滚动到底部 */
					if (isRefreshFoot && !isMoreLoad) {
						// A load-more starts only when scrolling has stopped with the last item
						// visible and no load is pending. isMoreLoad is set true first, so further
						// idle events send nothing until the reply or onException resets it.
						isMoreLoad = true;// 如果刷新完毕，那么为了防止重复，所以更多加载为true
						BooleanMap.put(captionType+currentType, isMoreLoad);
						moreText.setText("数据加载中...");
						moreProgress.setVisibility(View.VISIBLE);
						String params_xml = collectSearchCondition();// 获取需要传递的xml
						if (TextUtils.isEmpty(params_xml)) {
							searchXML = "";
						}
						try {
							searchXML = URLEncoder.encode(params_xml, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}// 得到xml格式的数据
						// Paging anchors on what is already shown: with 10 rows loaded, rowNumber
						// is "10" and itemId is the 10th row's id.
						if(tasks!=null&&tasks.size()>0){
							String itemId = tasks.get(tasks.size() - 1).id;
							String rowNumber =tasks.size()+"";
							String requestPath = realListPath;
							// The cached entry for this tab is cleared before the request;
							// onSuccess reads the new page back from this same cache key after
							// parsing.
							if (DataCache.sinopecApproveList2.get(captionType + currentType) != null) {
								DataCache.sinopecApproveList2.put(captionType + currentType, null);
							}
							flag = FLAG_MORE;
							receiveApproveTabList(rowNumber, itemId, requestPath);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// isRefreshFoot turns true when the visible range reaches the last adapter item,
				// which also happens when every item fits on screen.
				ml_approve_list.setFirstItemIndex(firstVisibleItem);
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isRefreshFoot = true;
					Log.d("", "滑到底部");
				} else {
					isRefreshFoot = false;
				}
			}
		});

		ml_approve_list.setOnRefreshListener(new MyListViewApprove.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-down refresh rebuilds the search XML from the current controls and asks
				// again from row "0" with an empty item id. isMoreLoad is set true so no load-more
				// starts while it runs; the FLAG_REFRESH handler sets it again.
				String params_xml = collectSearchCondition();// 获取需要传递的xml
				if (TextUtils.isEmpty(params_xml)) {
					searchXML = "";
				}
				try {
					searchXML = URLEncoder.encode(params_xml, "utf-8");// 将要发送的xml编码
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}// 得到xml格式的数据

				isMoreLoad=true;
				BooleanMap.put(captionType+currentType, isMoreLoad);
				String itemId = "";
				String rowNumber = "0";
				String requestPath = realListPath;

				if (DataCache.sinopecApproveList2.get(captionType + currentType) != null) {
					DataCache.sinopecApproveList2.put(captionType + currentType,
							null);
				}
				flag = FLAG_REFRESH;
				receiveApproveTabList(rowNumber, itemId, requestPath);
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the confirmation panel without acting.
				confirmLayout.setVisibility(View.GONE);
			}
		});

		btnSubmit.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("rawtypes")
			@Override
			public void onClick(View v) {
				// The panel is hidden first, then operateFlag chooses the action. "submit" runs
				// sendData; "delListItem" only shows a toast of the checked row ids, each followed
				// by a comma, for example "a1,b2,", and sends no request.
				confirmLayout.setVisibility(View.GONE);
				if (operateFlag.equals("submit")) {
					sendData();
				} else if (operateFlag.equals("delListItem")) {
					StringBuffer delItem = new StringBuffer();
					for (int i = 0; i < tasks.size(); i++) {
						if (tasks.get(i).checked) {
							delItem.append(tasks.get(i).id + ",");
						}
					}
					Toast.makeText(mContext, "删除以下数据：" + delItem.toString(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		mPullToRefreshView
				.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Unlike the list's own refresh, this clears the cached rows of every tab
						// and reloads the tab definitions, which in turn reloads the first tab.
						DataCache.sinopecApproveList2.clear();
						request_ApproveTab();
					}
				});

		listcheckbtn
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton btn,
							boolean value) {
						// Turning edit mode on shows the checkboxes and the operation bar. Turning
						// it off hides them and clears every row's checked flag, so a later delete
						// sees no stale marks.
						if (value) {
							listEdit = true;
							listAdapter.setListCheckShow(true);
							listoperate.setVisibility(View.VISIBLE);
						} else {
							listEdit = false;
							listAdapter.setListCheckShow(false);
							listoperate.setVisibility(View.GONE);
							for (int i = 0; i < tasks.size(); i++) {
								tasks.get(i).checked = false;
							}
						}
					}
				});

		cancleTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unchecking listcheckbtn runs its change listener, which leaves edit mode.
				listcheckbtn.setChecked(false);
			}
		});

		delTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only arms the confirmation; btnSubmit performs the action.
				operateFlag = "delListItem";
				tipTitle.setText("温馨提示");
				tipContent.setText("确定要删除吗？");
				confirmLayout.setVisibility(View.VISIBLE);
			}
		});

	}

	/** 获取审批数据的tab、及每个tab包含的内容 */
	public void request_ApproveTab() {
		// Asks listPath for the tab definitions of this module's tab page. The reply goes to
		// onSuccess, which builds the tabs and starts the row load.
		JSONObject param = new JSONObject();
		try {
			param.put("appid", "zb.s20151026132644538");
			param.put("DeviceType", "3");
			param.put("pageid", listPathPageId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.getInstance().e("=SINOPEC_GET_APPROVE_TAB_CONDITION="+param.toString());
		MobileApplication.getInstance().request(ConnectionID.SINOPEC_GET_APPROVE_TAB_CONDITION, this, param,listPath);
	}

	/** 请求获得每个menu上的未读条数 --SINOPEC_GET_APPROVE_NUMBER */
	public void requestReceiveApproveNumber() {
		// Nothing is done once the fragment is detached or its activity is finishing, since the
		// code below broadcasts through getActivity().
		if (getActivity() == null || getActivity().isFinishing()|| !isAdded()) {
			return;
		}
		if(numberPath==null||"".equalsIgnoreCase(numberPath)){
			// With no count page configured, an empty count list is broadcast for this module and
			// every tab badge is set to 0 instead of asking the server.
			List<String[]> counts = new ArrayList<String[]>();
			Intent intent = new Intent(Constants.getBroadcastNamePairsString(pageIndex));
			intent.putExtra("type", "freshNum");
			intent.putExtra("id", menuModule.id);
			intent.putExtra("value", (Serializable) counts);
			getActivity().sendBroadcast(intent);
			if (groupTabs != null) {
				for (int i = 0; i < groupTabs.getChildCount(); i++) {
					TagDigitalButton rb = (TagDigitalButton) groupTabs.getChildAt(i);
					rb.setTabNumber(0);
				}
			}
		}else{
			LogUtil.getInstance().e("====SINOPEC_GET_APPROVE_NUMBER==");
			JSONObject param = new JSONObject();
			try {
				// Asks numberPath for per-tab counts; onSuccess applies them to the badges and
				// broadcasts them.
				param.put("pageid", numberPathPageId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MobileApplication.getInstance().request(
					ConnectionID.SINOPEC_GET_APPROVE_NUMBER, this, param,numberPath);
		}
	}

	/**
	 * Set by broadcastReceiver and consumed by onResume.
	 */
	private boolean setupRefresh = false;

	/** 加载数据，进去是就加载第一个tab对应的数据信息 */
	private void loadData() {
		// chercked is "true" once loadTabListData has found an option marked checked in some
		// select. Then the current conditions are sent, and if they produce no XML nothing is
		// loaded. Otherwise the load is sent with no conditions.
		if ("true".equalsIgnoreCase(chercked)) {

			String params_xml = collectSearchCondition();// 获取需要传递的xml
			if (TextUtils.isEmpty(params_xml)) {
				return;
			}
			try {
				searchXML = URLEncoder.encode(params_xml, "utf-8");// 将要发送的xml编码
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}// 得到xml格式的数据
		} else {
			searchXML = "";
		}
		// The progress dialog is dismissed by the FLAG_LOAD_DATA handler case or by onException.
		this.loadProgress = AlertUtils.showDialog(getActivity(), null, null);
		flag = FLAG_LOAD_DATA;
		// The page size is fetched first; its reply is what requests the first page of rows.
		getPageSize();
	}

	/** 当点击搜索，将xml请求数据 */
	public void searchData() {

		// Called from the search icon and from each select spinner after its first callback. It
		// ends in a page-size request and then a first-page request marked FLAG_SEARCH.
		String params_xml = collectSearchCondition();// 获取需要传递的xml

		// 如果没有查询条件，则xml数据为空
		if (TextUtils.isEmpty(params_xml)) {
			searchXML = "";
		}
		try {
			searchXML = URLEncoder.encode(params_xml, "utf-8");// 将要发送的xml编码
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}// 得到xml格式的数据
		flag = FLAG_SEARCH;
		getPageSize();
	}

	/**--SINOPEC_GET_PAGESIZE_URL*/
	public void getPageSize(){
		// The reply, in onSuccess, parses the new pageSize and then requests rows from row "0"
		// with an empty item id, so every load and search makes two requests in turn.
		MobileApplication.getInstance().request(ConnectionID.SINOPEC_GET_PAGE_SIZE,
				this, new HttpParameters(), ConnectionUrl.SINOPEC_GET_PAGESIZE_URL);
	}

	/**
	 * 初始化tabs
	 * 
	 * @param approveTabs
	 */
	public void initTabs(List<ApproveTab> approveTabs) {
		// currentTab must already be set (onSuccess sets it to the first tab). tabLayout stays
		// hidden unless at least one tab has a non-empty id.
		tabLayout.setVisibility(View.GONE);
		currentType = currentTab.id;
		hs_approve_tab.removeAllViews();

		// A new RadioGroup replaces the previous one inside hs_approve_tab, and groupTabs points
		// at it for the count badges.
		RadioGroup rGroup = new RadioGroup(mContext);
		this.groupTabs = rGroup;

		rGroup.removeAllViews();
		rGroup.clearCheck();
		rGroup.setGravity(Gravity.CENTER);
		rGroup.setOrientation(LinearLayout.HORIZONTAL);
		hs_approve_tab.addView(rGroup);
		hs_approve_tab.setVisibility(View.VISIBLE);

		RadioGroup.LayoutParams rll;
		/**设置每个tab的宽度**/
		if (approveTabs.size() > 4) {
			rll = new RadioGroup.LayoutParams((screenWidthDip - 40)
					/ 4, getResources()
					.getDimensionPixelOffset(R.dimen.inbox_mail_height));
		} else {
			rll = new RadioGroup.LayoutParams((screenWidthDip - 30)/ 4, getResources()
							.getDimensionPixelOffset(R.dimen.inbox_mail_height));
		}

		rll.setMargins(6, 0, 0, 0);
		for (int i = 0; i < approveTabs.size(); i++) {
			final ApproveTab tab = approveTabs.get(i);
			// Tabs with a null or empty id get no button.
			if (tab.id != null && tab.id.length() != 0) {

				tabLayout.setVisibility(View.VISIBLE);
				final TagDigitalButton rButton = new TagDigitalButton(mContext);
				rButton.setTextAppearance(mContext,R.style.style_approve_tab_text);
				if (activity.application.folderName
						.equals("")
						|| !activity.sdCardExists) {
					rButton.setBackgroundResource(R.drawable.rt_approve_tab_selected);
				} else {
					rButton.setBackgroundDrawable(SkinUtils.getMainBottomImg(
							activity,
							activity.application.folderPath
									+ File.separator
									+ "nav_button_normal.png",
							activity.application.folderPath
									+ File.separator
									+ "nav_button_select.png"));
				}
				rButton.setGravity(Gravity.CENTER);
				rButton.setLayoutParams(rll);
				rGroup.addView(rButton, i);

				rButton.setText(tab.title);
				rButton.setTextColor(Color.WHITE);
				// The tab model rides on the button so the click handler and the count reply can
				// find it; the view id is the tab's position in the list.
				rButton.setTag(tab);
				rButton.setId(i);
				// Compared by identity, so only the currentTab object itself starts checked.
				if (currentTab == tab) {
					rButton.setChecked(true);
				} else {
					rButton.setChecked(false);
				}
				rButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Switching tabs updates currentTab, currentType and caption, then empties
						// tasks before deciding what to show.
						ApproveTab ro = (ApproveTab) rButton.getTag();

						currentTab = ro;
						currentType = currentTab.id;
						caption = currentTab.title;
						tasks.clear();
						// If this tab already has cached rows, they are shown at once and the
						// footer is rebuilt from the cached count. Otherwise the footer is removed
						// and the list stays empty; in both cases initConditions then rebuilds the
						// controls and starts a load.
						if (DataCache.sinopecApproveList2.get(captionType + currentType) != null
								&& DataCache.sinopecApproveList2.get(captionType+ currentType).form != null
								&& DataCache.sinopecApproveList2.get(captionType + currentType).form.sinopecTables.size() > 0) {
							if(hasFootMap.get(captionType+currentType)!=null){
								hasFootView=hasFootMap.get(captionType+currentType);
							}
							if (hasFootView) {
								ml_approve_list.removeFooterView(footView);
							}
							tasks.addAll(DataCache.sinopecApproveList2
									.get(captionType + currentType).form.sinopecTables
									.get(0).trs);

							// 判断如果数据达到pageSize条，那么将显示加载更多布局
							if (tasks.size() >= pageSize) {
								isMoreLoad = false;
								BooleanMap.put(captionType + currentType,
										isMoreLoad);
								ml_approve_list
										.addFooterView(footView, null, false);
								hasFootView = true;
								hasFootMap.put(captionType + currentType,
										hasFootView);
							} else {
								hasFootView = false;
								ml_approve_list
										.removeFooterView(footView);
								hasFootMap.put(captionType + currentType,
										hasFootView);
							}
						}else {
							ml_approve_list.removeFooterView(footView);
						}
						listAdapter.setListData(tasks);
						initConditions(currentTab);// 添加上tab.condition的结果部分
					}
				});

			}
		}
	}

	/**
	 * Looks through every option of every select; an option marked "true" sets chercked, which
	 * makes loadData send the initial conditions.
	 */
	private void loadTabListData() {
		SearchCondition searchCondition = currentTab.searchCondition;
		if (searchCondition.selects != null && searchCondition.selects.size() > 0) {
			for (UIDropSelect select : searchCondition.selects) {
				for (UIDropOption option : select.options) {
					if ("true".equalsIgnoreCase(option.checked)) {
						chercked = option.checked;
					}
				}
			}
		}
		loadData();// 初始化tab之后，为tab下面的list添加视图
	}

	private String chercked = "";

	/**
	 * 初始化工作流上的select、input、button
	 * 
	 * @param approve
	 */
	public void initConditions(ApproveTab approve) {
		// All controls, views and parameters of the previous tab are dropped before the new tab's
		// are built.
		ll_condition.removeAllViews();
		conditionMap.clear();
		conditionParams.clear();
		SearchCondition conditions = approve.searchCondition;
		if (conditions.selects != null && conditions.selects.size() > 0) {// 当select下拉存在时
			for (UIDropSelect select : conditions.selects) {
				createSpinner(select);
			}
		}
		if (conditions.orderBys != null && conditions.orderBys.size() > 0) {
			for (UIDropOrderBy orderby : conditions.orderBys) {
				createOrderBy(orderby);
			}
		}

		// isEditChange is true only for a tab with inputs but no selects and no order-bys, and it
		// must be set before createInput runs. One lone input uses the long search field; a select
		// plus an input gets an inline field.
		if (conditions.selects == null || conditions.selects.size() == 0) {
			if (conditions.orderBys == null || conditions.orderBys.size() == 0) {
				if (conditions.inputs != null && conditions.inputs.size() > 0) {
					isEditChange = true;
				} else {
					isEditChange = false;
				}
			} else {
				isEditChange = false;
			}
		} else {
			isEditChange = false;
		}

		// With any input the condition container is shown; a tab without inputs hides it.
		if (conditions.inputs != null && conditions.inputs.size() > 0) {
			for (UITextInput input : conditions.inputs) {
				createInput(input);
			}
			ll_approve_condition_container.setVisibility(View.VISIBLE);
		} else if (conditions.selects == null || conditions.selects.size() <= 0
				|| conditions.inputs == null || conditions.inputs.size() == 0
				|| conditions.orderBys != null && conditions.orderBys.size() != 0) {
			ll_approve_condition_container.setVisibility(View.GONE);
		} else {
			iv_search.setVisibility(View.GONE);
			ll_approve_condition_container.setVisibility(View.VISIBLE);
		}

		List<UIButton> buttons = approve.searchCondition.buttons;
		if (buttons != null && buttons.size() > 0) {
			tabLayout.setVisibility(View.VISIBLE);
			// Only the first search-condition button is used. A "confirm" name opens the confirm
			// panel with the button's own title and text; its submit button sends the form.
			final UIButton uiButton = buttons.get(0);
			if (MobileApplication.getInstance().getFolderName().equals("")
					|| !activity.sdCardExists) {
				btnOperate.setBackgroundResource(R.drawable.rt_approve_tab_selected);
			} else {
				btnOperate.setBackgroundDrawable(SkinUtils.getMainBottomImg(
						activity,
						activity.application.folderPath
								+ File.separator + "nav_button_normal.png",
						activity.application.folderPath
								+ File.separator
								+ "nav_button_select.png"));
			}

			btnOperate.setText(uiButton.text);
			btnOperate.setVisibility(View.VISIBLE);
			btnOperate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (uiButton.name.equalsIgnoreCase("confirm")) {
						operateFlag = "submit";
						tipTitle.setText(uiButton.btnMessage.title);
						tipContent.setText(uiButton.btnMessage.text);
						confirmLayout.setVisibility(View.VISIBLE);
					} else if (uiButton.name.equalsIgnoreCase("add")) {

					}
				}
			});
		} else {
			btnOperate.setVisibility(View.GONE);
		}

		// Each list operation becomes a blue text link in the operation bar, and the edit-mode
		// checkbox is shown.
		List<UIButton> listOperateItems = approve.listOperateItem.buttons;
		if (listOperateItems.size() > 0) {
			tabLayout.setVisibility(View.VISIBLE);
			listcheckbtn.setVisibility(View.VISIBLE);
			operateItems.removeAllViews();
			for (int i = 0; i < listOperateItems.size(); i++) {
				TextView tv = new TextView(mContext);
				LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				textParams.setMargins(0, 0, cn.galnevan.mobile.crm.utils.TextUtils.Dp2Px(mContext, 10.0F), 0);
				tv.setLayoutParams(textParams);
				tv.setTextColor(Color.parseColor("#3e80c5"));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				tv.setText(listOperateItems.get(i).text);
				tv.setTag(listOperateItems.get(i));
				operateItems.addView(tv);
				tv.setOnClickListener(new OnClickListener() {
					@SuppressWarnings("rawtypes")
					@Override
					public void onClick(View v) {
						final UIButton uiButton = (UIButton) v.getTag();
						// Only the "delete" key acts. Without a "confirm" name the checked ids are
						// toasted at once; with it the confirmation panel shows the button's own
						// title and text, and btnSubmit later lists the ids.
						if (uiButton.key.equalsIgnoreCase("delete")) {
							if (!uiButton.name.equalsIgnoreCase("confirm")) {
								StringBuffer delItem = new StringBuffer();
								for (int i = 0; i < tasks.size(); i++) {
									if (tasks.get(i).checked) {
										delItem.append(tasks.get(i).id + ",");
									}
								}
								Toast.makeText(mContext, "删除以下数据：" + delItem.toString(),
										Toast.LENGTH_SHORT).show();
							} else {
								operateFlag = "delListItem";
								tipTitle.setText(uiButton.btnMessage.title);
								tipContent.setText(uiButton.btnMessage.text);
								confirmLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				});
			}
		} else {
			listcheckbtn.setVisibility(View.GONE);
		}

		// Every call ends in a row load, so both a tab switch and refreshOAApprove reload rows.
		loadTabListData();
	}

	/**
	 * 创建select布局
	 * 
	 * @param select
	 */
	private void createSpinner(final UIDropSelect select) {
		// Resets the shared flag so this spinner's first selection callback is swallowed.
		spFlag = false;
		// The spinner shows option names while the option values are what gets sent; the adapter
		// keeps option order, so a position indexes options directly.
		String[] options = new String[select.options.size()];
		int i = 0;
		for (UIDropOption option : select.options) {
			options[i] = option.name;
			i++;
		}

		Spinner spinner = new Spinner(mContext);
		spinner.setBackgroundResource(R.drawable.ic_approve_spinner_background);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.inbox_mail_width),
				getResources().getDimensionPixelOffset(R.dimen.inbox_mail_height));
		params.setMargins(3, 0, 0, 0);
		spinner.setLayoutParams(params);

		spinner.setPadding(5, 0, 0, 0);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				R.layout.spinner_item, options);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (!spFlag) {
					spFlag = true;
				} else {
					// After setup, every choice stores the option value under the select's name,
					// saves the position for this tab in searchSpinnerMap and starts a search at
					// once.
					conditionParams.put(select.name,
							select.options.get(position).value);
					searchSpinnerMap.put(captionType + currentType, position);
					searchData();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The index saved for this tab, if any, is reapplied and its value is put into
		// conditionParams; otherwise the first option is used. The key is per tab, not per select.
		if (searchSpinnerMap.get(captionType + currentType) != null) {
			conditionParams
					.put(select.name,
							select.options
									.get(searchSpinnerMap
											.get(captionType + currentType))
									.value);
			spinner.setSelection(
					searchSpinnerMap.get(captionType + currentType), true);
		} else {
			conditionParams.put(select.name,
					select.options.get(0).value);// 初始化spinner装入索引
			spinner.setSelection(0, true);
		}
		conditionMap.put(select, spinner);// 存到map中将select中的key,view，这样做为了保留用户选择的option

		ll_condition.addView(spinner);
	}

	/**
	 * 创建order布局
	 * 
	 * @param orderby
	 */
	private void createOrderBy(final UIDropOrderBy orderby) {
		String[] options = new String[orderby.options.size()];
		int i = 0;
		for (UIDropOption option : orderby.options) {
			options[i] = option.name;
			i++;
		}

		// Assigns the spinner field, so it ends up pointing at the last order-by built. Unlike a
		// select, a choice here only updates conditionParams and starts no search.
		spinner = new Spinner(mContext);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (!spFlag) {
					spFlag = true;
				} else {
					conditionParams.put(orderby.name,
							orderby.options.get(position).value);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spinner.setBackgroundResource(R.drawable.ic_approve_spinner_background);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources()
				.getDimensionPixelOffset(R.dimen.inbox_mail_width),
				getResources().getDimensionPixelOffset(R.dimen.inbox_mail_height));
		params.setMargins(3, 0, 0, 0);
		spinner.setLayoutParams(params);
		spinner.setPadding(5, 0, 0, 0);
		adapterSpinner = new ArrayAdapter<String>(mContext, R.layout.spinner_item, options);
		adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapterSpinner);
		conditionMap.put(orderby, spinner);
		ll_condition.addView(spinner);
	}

	/**
	 * 创建输入框布局
	 * 
	 * @param input
	 */
	private void createInput(UITextInput input) {
		// The new field gets a single line and a hint. In isEditChange mode it is replaced by the
		// shared long search field, cleared, with hsv hidden; otherwise it goes inline in
		// ll_condition.
		EditText editText = new EditText(mContext);
		editText.setSingleLine(true);
		editText.setHint("请输入...");
		editText.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 2, 2, 0);
		editText.setLayoutParams(params);

		if (isEditChange) {
			et_search_long.setVisibility(View.VISIBLE);
			et_search_long.setText("");
			editText = et_search_long;
			hsv.setVisibility(View.GONE);
		} else {
			editText.setBackgroundResource(R.drawable.approve_list_edittext);
			et_search_long.setVisibility(View.GONE);
			ll_condition.addView(editText);
		}
		// Restores the last trimmed text entered for this tab, saved in searchMap by
		// conditionParamsIsNull.
		if(searchMap.get(captionType + currentType)!=null&&!searchMap.get(captionType + currentType).equals("")){
			editText.setText(searchMap.get(captionType + currentType).toString().trim());
		}
		conditionMap.put(input, editText);
	}

	/**
	 * 汇总搜索的内容--获得需要的xml
	 * 
	 * @return
	 */
	private String collectSearchCondition() {
		StringBuffer sb = new StringBuffer();
		// An empty string is returned when conditionParamsIsNull reports no value. Otherwise, with
		// pageSize 10, tab "T1" and status=1, the result is the XML header followed by
		// <root><PageNumber/><PageSize>10</PageSize><tab id="T1"><item
		// name="status">1</item></tab></root>. Items follow HashMap order.
		if (!conditionParamsIsNull()) {
			sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
					.append("<root>").append("<PageNumber/>")
					.append("<PageSize>").append(pageSize).append("</PageSize>")
					.append("<tab id=\"").append(currentType).append("\">");
			for (Entry<String, String> entry : conditionParams.entrySet()) {
				String name = entry.getKey();
				String value = entry.getValue();
				// 对用户输入的内容做xml转义
				sb.append("<item name=\"").append(name).append("\">")
						.append(value == null ? null : TextUtils.htmlEncode(value)).append("</item>");
			}
			sb.append("</tab></root>");
			return sb.toString();
		} else {
			return sb.toString();
		}
	}

	/**
	 * 判断select与输入框最终的参数集合是否为null
	 * 
	 * @return
	 */
	public boolean conditionParamsIsNull() {
		// Besides answering, this rebuilds conditionParams from the live views and stores each
		// input's text in searchMap. It returns false early when a required field is empty;
		// otherwise it returns true only if every collected value is empty.
		conditionParams.clear();
		// 遍历参数集合
		for (Entry<Object, View> entry : conditionMap.entrySet()) {
			Object object = entry.getKey();
			View view = entry.getValue();

			if (object instanceof UIDropSelect) {
				UIDropSelect select = (UIDropSelect) object;
				Spinner spinner = (Spinner) view;
				int selectedIndex = spinner.getSelectedItemPosition();
				// 用户选择的选项的值
				String selectValue = select.options.get(selectedIndex).value;
				conditionParams.put(select.name, selectValue);
				// 是否无输入
				if ("true".equalsIgnoreCase(select.required)) {
					if ("".equalsIgnoreCase(selectValue.toString())) {
						return false;
					}
				}
			} else if (object instanceof UIDropOrderBy) {
				UIDropOrderBy orderBy = (UIDropOrderBy) object;
				Spinner spinner = (Spinner) view;
				int selectIndex = spinner.getSelectedItemPosition();
				// 用户选择的选项的值
				String selectValue = orderBy.options.get(selectIndex).value;
				conditionParams.put(orderBy.name, selectValue);
				// 是否无输入
				if ("true".equalsIgnoreCase(orderBy.required)) {
					if ("".equalsIgnoreCase(selectValue.toString())) {
						return false;
					}
				}

			} else if (object instanceof UITextInput) {
				UITextInput input = (UITextInput) object;
				EditText editText = (EditText) view;
				// An empty input is left out of conditionParams, but its trimmed text is still
				// saved for this tab.
				if (editText.getText().toString().length() > 0) {
					conditionParams.put(input.name, editText.getText()
							.toString());
				}
				searchMap.put(captionType + currentType, editText.getText().toString().trim());
				if ("true".equalsIgnoreCase(input.required)) {
					if ("".equalsIgnoreCase(editText.getText().toString())) {
						return false;
					}
				}
			}

		}
		// Only non-empty values are counted; if none remain, there are no conditions to send.
		List<String> keyList = new ArrayList<String>();
		List<String> valuesList = new ArrayList<String>();

		Iterator<String> it = conditionParams.keySet().iterator();
		while (it.hasNext()) {
			keyList.add(it.next());
		}
		for (int i = 0; i < keyList.size(); i++) {
			if (!TextUtils.isEmpty(conditionParams.get(keyList.get(i)))) {
				valuesList.add(conditionParams.get(keyList.get(i)));
			}
		}
		if(valuesList.size()==0||valuesList==null){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 初始化请求的参数
	 * 
	 * @param item
	 */
	private void initPathParams(SinopecMenuModule item) {
		SinopecMenuPage page;
		// Page codes are matched case-insensitively. All four targets share one base URL and
		// differ only by page id; if a code repeats, the later page wins.
		for (int k = 0; k < item.menuPages.size(); k++) {// 初始化各个接口的地址
			page = item.menuPages.get(k);
			if ("tab_ACC006".equalsIgnoreCase(page.code)) {
				this.listPath = ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL;
				this.listPathPageId = page.id;
			} else if ("list_ACC006".equalsIgnoreCase(page.code)) {
				this.realListPageId = page.id;
				this.realListPath = ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL;
			} else if ("submit_ACC006".equalsIgnoreCase(page.code)) {
				this.submitPathPageId = page.id;
				this.submitPath = ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL;
			} else if ("notification".equalsIgnoreCase(page.code)) {
				this.numberPathPageId = page.id;
				this.numberPath = ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL;
			}
		}
	}

	@Override
	public void refreshOAApprove() {
		// Rebuilds the current tab's controls, which also reloads its rows.
		initConditions(currentTab);
	}

	public void addRequiredList() {
		// Walks every table of the form, skipping those whose EditField is "false", and every row
		// in them; msgId ends up as the last row's id. Each UIInput, UIUser or UIDate gets an
		// ApproveViewTag and is grouped by submitflag and name in submitDatas.
		if (detailEntry.form != null) {
			SinopecForm form = detailEntry.form;
			for (int j = 0; j < form.sinopecTables.size(); j++) {
				if (!"false".equalsIgnoreCase(form.sinopecTables.get(j).EditField)) {
					for (int k = 0; k < form.sinopecTables.get(j).trs.size(); k++) {
						SinopecTR sinopecTR = form.sinopecTables.get(j).trs.get(k);
						msgId = sinopecTR.id;
						for (int i = 0; i < sinopecTR.tds.size(); i++) {
							SinopecTD sinopecTD = sinopecTR.tds.get(i);
							for (int l = 0; l < sinopecTD.sinopecViews.size(); l++) {
								Object obj = sinopecTD.sinopecViews.get(l);
								if (obj instanceof UIInput) {
									UIInput uiInput = (UIInput) obj;
									uiInput.tag = new ApproveViewTag(uiInput.parent,
													uiInput.submitflag, uiInput.required,
													uiInput.type, uiInput.name, uiInput.value,
													uiInput.message, uiInput.checked,
													"input", uiInput.alt, uiInput.closevalue);
									if (!TextUtils.isEmpty(uiInput.value)
											|| TextUtils.isEmpty(uiInput.value)) {
										Map<String, ApproveViewTag> map;
										if (submitDatas.get(uiInput.submitflag) == null) {
											map = new HashMap<String, ApproveViewTag>();
										} else {
											map = submitDatas.get(uiInput.submitflag);

										}
										map.put(uiInput.name, uiInput.tag);
										submitDatas.put(
												uiInput.submitflag,
												map);
									}
									// Fields with an empty submitflag are not tracked as required.
									if (!TextUtils.isEmpty(uiInput.submitflag)) {
										// The first field of a submitflag group is stored whatever
										// its required value. A later field with required "true"
										// is added, and then every entry whose required_tag is not
										// "true" is pruned. For a group A, a non-required x and
										// then a required y leave just {y}.
										if (requiredDatas.get(uiInput.submitflag) == null) {
											Map<String, ApproveViewTag> map = new HashMap<String, ApproveViewTag>();
											map.put(uiInput.name, uiInput.tag);
											requiredDatas.put(
													uiInput.submitflag,
													map);
										} else {
											Map<String, ApproveViewTag> map = requiredDatas
													.get(uiInput.submitflag);
											if ("true".equalsIgnoreCase(uiInput.required)) {
												map.put(uiInput.name, uiInput.tag);
												for (Iterator<String> it2 = map.keySet().iterator(); it2.hasNext();) {
													String key2 = it2.next();
													if (!"true"
															.equalsIgnoreCase(map.get(key2).required_tag)) {
														it2.remove();
													}
												}
											}
										}
									}

								} else if (obj instanceof UIUser) {
									UIUser uiUser = (UIUser) obj;
									// Same grouping as for inputs; the user tag has an empty
									// checked value and the "UIUser" kind.
									uiUser.tag = new ApproveViewTag(uiUser.parent,
													uiUser.submitflag, uiUser.required,
													uiUser.type, uiUser.name, uiUser.value,
													uiUser.message, "", "UIUser", uiUser.alt,
													uiUser.closevalue);
									if (!TextUtils.isEmpty(uiUser.value)
											|| TextUtils.isEmpty(uiUser.value)) {
										Map<String, ApproveViewTag> map;
										if (submitDatas.get(uiUser.submitflag) == null) {
											map = new HashMap<String, ApproveViewTag>();
										} else {
											map = submitDatas.get(uiUser.submitflag);

										}
										map.put(uiUser.name, uiUser.tag);
										submitDatas.put(uiUser.submitflag, map);
									}
									if (!TextUtils.isEmpty(uiUser.submitflag)) {
										if (requiredDatas.get(uiUser.submitflag) == null) {
											Map<String, ApproveViewTag> map = new HashMap<String, ApproveViewTag>();
											map.put(uiUser.name, uiUser.tag);
											requiredDatas.put(uiUser.submitflag,
													map);
										} else {
											Map<String, ApproveViewTag> map = requiredDatas
													.get(uiUser.submitflag);
											if ("true".equalsIgnoreCase(uiUser.required)) {
												map.put(uiUser.name, uiUser.tag);
												for (Iterator<String> it2 = map.keySet().iterator(); it2.hasNext();) {
													String key2 = it2.next();
													if (!"true"
															.equalsIgnoreCase(map.get(key2).required_tag)) {
														it2.remove();
													}
												}
											}
										}
									}
								} else if (obj instanceof UIDate) {
									UIDate uiDate = (UIDate) obj;
									// Date tags use the "Date" kind and empty checked, alt and
									// close values; the grouping rules are the same as for inputs.
									uiDate.tag = new ApproveViewTag(uiDate.parent,
											uiDate.submitflag, uiDate.required, uiDate.type,
											uiDate.name, uiDate.value, uiDate.message, "", "Date",
											"", "");
									if (!TextUtils.isEmpty(uiDate.value)
											|| TextUtils.isEmpty(uiDate.value)) {
										Map<String, ApproveViewTag> map;
										if (submitDatas.get(uiDate.submitflag) == null) {
											map = new HashMap<String, ApproveViewTag>();
										} else {
											map = submitDatas.get(uiDate.submitflag);

										}
										map.put(uiDate.name, uiDate.tag);
										submitDatas.put(uiDate.submitflag, map);
									}
									if (!TextUtils.isEmpty(uiDate.submitflag)) {
										if (requiredDatas.get(uiDate.submitflag) == null) {
											Map<String, ApproveViewTag> map = new HashMap<String, ApproveViewTag>();
											map.put(uiDate.name, uiDate.tag);
											requiredDatas.put(uiDate.submitflag, map);
										} else {
											Map<String, ApproveViewTag> map = requiredDatas.get(uiDate.submitflag);
											if ("true".equalsIgnoreCase(uiDate.required)) {
												map.put(uiDate.name, uiDate.tag);
												for (Iterator<String> it2 = map.keySet().iterator(); it2.hasNext();) {
													String key2 = it2.next();
													if (!"true".equalsIgnoreCase(map.get(key2).required_tag)) {
														it2.remove();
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
	}

	/**
	 * 获得添加好值的views，封装后准备按照约定形式传给对方
	 */
	public void sendData() {

		// 判断所有提交的信息是否已经满足
		for (String key1 : requiredDatas.keySet()) {
			boolean b = false;
			for (String key2 : submitDatas.keySet()) {
				if (key1.equalsIgnoreCase(key2)) {
					b = true;
					Map<String, ApproveViewTag> map = requiredDatas.get(key1);
					for (String key3 : map.keySet()) {
						if (requiredDatas.get(key1).get(key3).required_tag.equals("true")) {
							if(submitDatas.get(key2).get(key3)==null||!submitDatas.get(key2).get(key3).required_tag.equalsIgnoreCase("true")){
								Toast.makeText(mContext, requiredDatas.get(key1).get(key3).message,Toast.LENGTH_SHORT).show();
								return;
							}else{
								if(submitDatas.get(key2).get(key3)!=null&&submitDatas.get(key2).get(key3).value.equals("")){
									Toast.makeText(mContext, requiredDatas.get(key1).get(key3).message,Toast.LENGTH_SHORT).show();
									return;
								}
							}
						}
					}
					break;
				}
			}

			if (b) {

			} else {
				// When no submitted group matches, the message of the group's first required entry
				// is shown.
				Iterator<String> iterator = requiredDatas.get(key1).keySet().iterator();
				if (iterator.hasNext()) {
					String key5 = iterator.next();
					Toast.makeText(mContext, requiredDatas.get(key1).get(key5).message,Toast.LENGTH_SHORT).show();
					return;
				}
			}

		}

		// 将不可显示的数据移除
		for (String key : hideSelects.keySet()) {
			if (selectDatas.containsKey(hideSelects.get(key).name)) {
				selectDatas.remove(hideSelects.get(key).name);
			}
		}
		// 将下拉框的数据放入提交的map中
		submitDatas.put("selectSubmitDatas", selectDatas);
		// 拼接child-view数据生成xml
		StringBuilder sb = new StringBuilder();
		// Every name and value of every group becomes an item under the form's msgId; values are
		// written without escaping.
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><form>"
				+ "<items id=\"" + msgId + "\">");

		if (submitDatas != null) {
			// 将有数据的submitFlag封装到xml提交数据
			for (String key1 : submitDatas.keySet()) {
				for (String key2 : submitDatas.get(key1).keySet()) {
					sb.append("<item name=\""
							+ submitDatas.get(key1).get(key2).name + "\">"
							+ submitDatas.get(key1).get(key2).value + "</item>");
				}
			}
		}
		sb.append("</items></form></root>");
		String s = sb.toString();
		// The whole XML is URL-encoded with the one-argument URLEncoder.encode and sent as key1,
		// with currentType as key2 and msgId as key3 to the submit page.
		String key1 = URLEncoder.encode(s);

		// 组装数据发送
		JSONObject param = new JSONObject();
		try {

			JSONArray array = new JSONArray();
			JSONObject obj = new JSONObject();
			obj.put("key", "key1");
			obj.put("value", key1);

			JSONObject obj1 = new JSONObject();
			obj1.put("key", "key2");
			obj1.put("value", currentType);

			JSONObject obj2 = new JSONObject();
			obj2.put("key", "key3");
			obj2.put("value", msgId);

			array.put(obj);
			array.put(obj1);
			array.put(obj2);
			param.put("dictionary", array);
			param.put("pageid", submitPathPageId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MobileApplication.getInstance().request(ConnectionID.SINOPEC_GET_RECEIVE_ATTENDANCE_SUBMIT_ID, this, param,submitPath);
	}

	@Override
	public boolean isValidate() {

		return true;
	}

	/**
	 * Only records whether a refresh was asked for; the reload happens in onResume. An intent
	 * without the "refresh" extra resets the flag to false.
	 */
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				setupRefresh = intent.getBooleanExtra("refresh", false);
			}
		}
	};

	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each case matches the flag in effect when the list request was sent, and msg.obj is
			// the parsed entry read from the list cache, which may be null.
			switch (msg.what) {
			
			case FLAG_LOAD_DATA:
				// Closes the dialog opened by loadData.
				loadProgress.dismiss();
				if (msg.obj != null) {
					SinopecApproveDetailEntry tempData = (SinopecApproveDetailEntry) msg.obj;
					List<SinopecTR> tempList = null;
					if (tempData != null && tempData.form != null
							&& tempData.form.sinopecTables.size() > 0) {
						tempList = tempData.form.sinopecTables.get(0).trs;
					}
					// Only the first table's rows are used, and only when there is at least one.
					if (tempList != null && tempList.size() > 0) {
						// An "attendancesubmit" view replaces the list with a two-column form and
						// prepares the submit checks through addRequiredList.
						if (tempData.form.view != null && tempData.form.view.equalsIgnoreCase("attendancesubmit")) {
							ml_approve_list.setVisibility(View.GONE);
							contentLayout.setVisibility(View.VISIBLE);
							if (tempList.size() > 0) {
								contentLayout.removeAllViews();
								View view = createTableView(mContext, tempList);
								contentLayout.addView(view);
								detailEntry = tempData;
								addRequiredList();
							}
							mPullToRefreshView.resetHeader();
						} else {
							ml_approve_list.setVisibility(View.VISIBLE);
							contentLayout.setVisibility(View.GONE);
							tasks.clear();
							tasks.addAll(tempList);
							moreText.setText("加载更多数据");
							if(hasFootMap.get(captionType+currentType)!=null){
								hasFootView=hasFootMap.get(captionType+currentType);
							}
							// The footer is removed before the new decision, so it is never
							// attached twice.
							if (hasFootView) {
								ml_approve_list.removeFooterView(footView);
							}
							ml_approve_list.removeFooterView(footView);
							// The footer stays only if the page came back full: with pageSize 10,
							// 10 rows keep it and enable load-more, while 7 rows show "no more
							// data" with no footer.
							hasFootView = tempList.size() >= pageSize;
							if (hasFootView) {
								ml_approve_list.addFooterView(footView, null, false);
							} else {
								moreText.setText("没有更多数据");
							}
							hasFootMap.put(captionType + currentType, hasFootView);
							moreProgress.setVisibility(View.GONE);
							// After a full page the footer stays and isMoreLoad is false, so
							// scrolling to the bottom requests the next page. Otherwise the
							// footer is removed and no further page is requested.
							isMoreLoad = !hasFootView;
							BooleanMap.put(captionType + currentType, isMoreLoad);
							listAdapter.setListData(tasks);
							ml_approve_list.onRefreshComplete();

						}
					} else {
						// An empty reply clears the list, blocks load-more and shows a no-data
						// toast.
						ml_approve_list.removeFooterView(footView);
						isMoreLoad = true;
						BooleanMap.put(captionType + currentType, isMoreLoad);
						tasks.clear();
						listAdapter.setListData(tasks);
						Toast.makeText(getActivity(), "暂无信息", Toast.LENGTH_SHORT).show();
					}

				}
				// Counts are refreshed after every initial load.
				requestReceiveApproveNumber();
				break;
			case FLAG_REFRESH:
				// Load-more is re-enabled first, since onRefresh blocked it; the rest follows the
				// initial-load case, except that an empty reply just clears the list without a
				// toast.
				isMoreLoad = false;
				BooleanMap.put(captionType + currentType, isMoreLoad);
				if (msg.obj != null) {
					SinopecApproveDetailEntry tempData = (SinopecApproveDetailEntry) msg.obj;
					List<SinopecTR> tempList = null;
					if (tempData != null && tempData.form != null
							&& tempData.form.sinopecTables.size() > 0) {
						tempList = tempData.form.sinopecTables.get(0).trs;
					}
					if (tempList != null && tempList.size() > 0) {
						if (tempData.form.view != null && tempData.form.view.equalsIgnoreCase("attendancesubmit")) {
							ml_approve_list.setVisibility(View.GONE);
							contentLayout.setVisibility(View.VISIBLE);
							if (tempList.size() > 0) {
								contentLayout.removeAllViews();
								View view = createTableView(mContext, tempList);
								contentLayout.addView(view);
								detailEntry = tempData;
								addRequiredList();
							}
						} else {
							ml_approve_list.setVisibility(View.VISIBLE);
							contentLayout.setVisibility(View.GONE);
							tasks.clear();
							tasks.addAll(tempList);
							moreText.setText("加载更多数据");
							if(hasFootMap.get(captionType+currentType)!=null){
								hasFootView=hasFootMap.get(captionType+currentType);
							}
							if (hasFootView) {
								ml_approve_list.removeFooterView(footView);
							}

							ml_approve_list.removeFooterView(footView);
							hasFootView = tempList.size() >= pageSize;
							if (hasFootView) {
								ml_approve_list.addFooterView(footView, null, false);
							} else {
								moreText.setText("没有更多数据");
							}
							hasFootMap.put(captionType + currentType, hasFootView);
							moreProgress.setVisibility(View.GONE);
							isMoreLoad = !hasFootView;
							BooleanMap.put(captionType + currentType, isMoreLoad);
							listAdapter.setListData(tasks);
							ml_approve_list.onRefreshComplete();
						}
					} else {
						tasks.clear();
						listAdapter.setListData(tasks);
						ml_approve_list.onRefreshComplete();
					}

				}
				requestReceiveApproveNumber();
				break;
			case FLAG_MORE:
				// Load-more appends the new page instead of replacing tasks.
				if (msg.obj != null) {
					moreText.setText("加载更多数据");
					moreProgress.setVisibility(View.GONE);
					SinopecApproveDetailEntry tempData = (SinopecApproveDetailEntry) msg.obj;
					if (tempData != null && tempData.form != null
							&& tempData.form.sinopecTables.size() > 0) {
						List<SinopecTR> tempList = tempData.form.sinopecTables
								.get(0).trs;
						if (tempList != null && tempList.size() >= 0) {
							if (tempList.isEmpty()) {
								moreText.setText("没有更多数据");
								moreProgress.setVisibility(View.GONE);
							}
							if(hasFootMap.get(captionType+currentType)!=null){
								hasFootView=hasFootMap.get(captionType+currentType);
							}
							if (hasFootView) {
								ml_approve_list.removeFooterView(footView);
							}
							// 判断如果数据达到pageSize条，那么将显示加载更多布局
							if (tempList.size() >= pageSize) {
								isMoreLoad = false;
								BooleanMap.put(captionType + currentType, isMoreLoad);
								ml_approve_list.addFooterView(footView, null, false);
								hasFootView = true;
								hasFootMap.put(captionType + currentType, hasFootView);
							} else {
								ml_approve_list.addFooterView(footView, null, false);
								hasFootView = true;
								hasFootMap.put(captionType + currentType, hasFootView);
								moreText.setText("没有更多数据");
								moreProgress.setVisibility(View.GONE);
								isMoreLoad = true;// 如果刷新完毕，那么为了防止重复，所以更多加载为true
								BooleanMap.put(captionType + currentType, isMoreLoad);
							}

							tasks.addAll(tempList);
							// The parsed cache entry holds only the new page, so its rows are
							// replaced with all of tasks. With 10 rows shown and 10 new ones, the
							// cache holds 20, and switching back to this tab restores all 20.
							if (DataCache.sinopecApproveList2.get(captionType
									+ currentType) != null) {
								SinopecApproveDetailEntry moreApproveDetailEntry = DataCache.sinopecApproveList2
										.get(captionType + currentType);
								moreApproveDetailEntry.form.sinopecTables
										.get(0).trs.clear();
								moreApproveDetailEntry.form.sinopecTables.get(0).trs
										.addAll(tasks);
								DataCache.sinopecApproveList2
										.put(captionType + currentType,
												moreApproveDetailEntry);
							}
							listAdapter.setListData(tasks);
						}
					}
				}
				break;
				/**得到的是查询的结果*/
			case FLAG_SEARCH:
				// The search reply follows the initial-load case, including the no-data toast and
				// the count refresh.
				loadProgress.dismiss();
				if (msg.obj != null) {
					SinopecApproveDetailEntry tempData = (SinopecApproveDetailEntry) msg.obj;
					List<SinopecTR> tempList = null;
					if (tempData != null && tempData.form != null
							&& tempData.form.sinopecTables.size() > 0) {
						tempList = tempData.form.sinopecTables.get(0).trs;
					}
					if (tempList != null && tempList.size() > 0) {
						if (tempData.form.view != null && tempData.form.view.equalsIgnoreCase("attendancesubmit")) {
							ml_approve_list.setVisibility(View.GONE);
							contentLayout.setVisibility(View.VISIBLE);
							if (tempList.size() > 0) {
								contentLayout.removeAllViews();
								View view = createTableView(mContext, tempList);
								contentLayout.addView(view);
								detailEntry = tempData;
								addRequiredList();
							}
							mPullToRefreshView.resetHeader();
						} else {
							ml_approve_list.setVisibility(View.VISIBLE);
							contentLayout.setVisibility(View.GONE);
							tasks.clear();
							tasks.addAll(tempList);
							moreText.setText("加载更多数据");
							if(hasFootMap.get(captionType+currentType)!=null){
								hasFootView=hasFootMap.get(captionType+currentType);
							}
							if (hasFootView) {
								ml_approve_list.removeFooterView(footView);
							}

							ml_approve_list.removeFooterView(footView);
							hasFootView = tempList.size() >= pageSize;
							if (hasFootView) {
								ml_approve_list.addFooterView(footView, null, false);
							} else {
								moreText.setText("没有更多数据");
							}
							hasFootMap.put(captionType + currentType, hasFootView);
							moreProgress.setVisibility(View.GONE);
							isMoreLoad = !hasFootView;
							BooleanMap.put(captionType + currentType, isMoreLoad);
							listAdapter.setListData(tasks);
							ml_approve_list.onRefreshComplete();

						}
					} else {
						ml_approve_list.removeFooterView(footView);
						isMoreLoad = true;
						BooleanMap.put(captionType + currentType, isMoreLoad);
						tasks.clear();
						listAdapter.setListData(tasks);
						Toast.makeText(getActivity(), "暂无信息", Toast.LENGTH_SHORT)
								.show();
					}

				}
				requestReceiveApproveNumber();
				break;
			}

		};
	};

	@Override
	public void onSuccess(int callbackId, Object callbackMsg) {
		// Replies are routed by connection id; only the list-page reply looks at flag.
		switch (callbackId) {
		case ConnectionID.SINOPEC_GET_APPROVE_TAB_CONDITION:// tab list
			if (callbackMsg != null) {
				List<ApproveTab> result = XmlParserUtils.getApproveTabCondiTion(callbackMsg.toString());
				if (result != null && result.size() > 0) {
					if (isHint) {
						// The one title asking for a sub-account to be configured opens a dialog
						// offering the settings page; any other title is only toasted.
						if (result.get(0).title.equals("尚未配置子帐号")) {
							showDialog();
						} else {
							Toast.makeText(getActivity(), result.get(0).title,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// The first tab becomes current before initTabs, which needs it, and
						// initConditions then starts the row load.
						currentTab = result.get(0);
						initTabs(result);
						initConditions(result.get(0));
					}
				}
			}
			break;
		case ConnectionID.SINOPEC_GET_PAGE_SIZE:// 返回分页大小
			if (callbackMsg != null) {
				String path = realListPath;
				// The response body is an integer, surrounding whitespace ignored; anything else
				// keeps the previous pageSize (10 at first). The value becomes key4 and the
				// threshold for load-more.
				try {
					pageSize = Integer.parseInt(callbackMsg.toString().trim());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				LogUtil.getInstance().e("====pageSize========"+pageSize);
				String itemId = "";
				String rowNumber = "0";
				// Every page-size reply starts a first-page request.
				receiveApproveTabList(rowNumber, itemId, path);
			}
			break;
		case ConnectionID.SINOPEC_RECEIVE_APPROVE_TAB_LIST:// tab list request返回直接使用
			if (callbackMsg != null) {
				LogUtil.getInstance().e("====="+callbackMsg.toString());
				// The parser stores the page under captionType and currentType, and the page is
				// read back from the same key for the handler.
				XmlParserUtils.getreceiveApproveTabList2(callbackMsg.toString(),captionType, currentType);
				if (flag == FLAG_REFRESH) {
					Message msg = mUIHandler.obtainMessage(FLAG_REFRESH);
					msg.obj = DataCache.sinopecApproveList2.get(captionType + currentType);
					msg.sendToTarget();
				} else if (flag == FLAG_LOAD_DATA) {
					Message msg = mUIHandler.obtainMessage(FLAG_LOAD_DATA);
					msg.obj = DataCache.sinopecApproveList2.get(captionType + currentType);
					msg.sendToTarget();
				} else if (flag == FLAG_MORE) {
					Message msg = mUIHandler.obtainMessage(FLAG_MORE);
					msg.obj = DataCache.sinopecApproveList2.get(captionType + currentType);
					msg.sendToTarget();
				} else if (flag == FLAG_SEARCH) {
					Message msg = mUIHandler.obtainMessage(FLAG_SEARCH);
					msg.obj = DataCache.sinopecApproveList2.get(captionType + currentType);
					msg.sendToTarget();
				}
			}
			break;
		case ConnectionID.SINOPEC_GET_APPROVE_NUMBER:// 获得数目
			if (callbackMsg != null) {
				LogUtil.getInstance().e("======="+callbackMsg.toString());
				// Each result entry is a [tab id, count] pair applied to the matching tab's badge,
				// capped at 99: "150" shows 99 and "7" shows 7.
				List<String[]> result = XmlParserUtils.getReceiveApproveNumber(callbackMsg.toString());
				if (result != null && result.size() > 0 && isAdded()) {
					if (groupTabs != null) {
						for (int i = 0; i < groupTabs.getChildCount(); i++) {
							TagDigitalButton rb = (TagDigitalButton) groupTabs.getChildAt(i);
							ApproveTab at = (ApproveTab) rb.getTag();
							for (String[] numbers : result) {
								String tabId = numbers[0];
								String count = numbers[1];
								if (at.id.equalsIgnoreCase(tabId)&& !TextUtils.isEmpty(count)) {
									if (Integer.parseInt(count) > 99) {
										rb.setTabNumber(99);
									} else {
										rb.setTabNumber(Integer.parseInt(count));
									}
								}
							}
						}
					}
					// Counts of the group's other modules found in DataCache.taskCount are added
					// to the first entry's count, so it carries the group total. For example 3
					// plus modules with 2 and 5 gives "10". The group receiver is then told this
					// module changed.
					if (group != null && group.menuobjObjects != null) {
						for (int i = 0; i < group.menuobjObjects.size(); i++) {
							if (group.menuobjObjects.get(i) instanceof SinopecMenuModule) {
								SinopecMenuModule smm = (SinopecMenuModule) group.menuobjObjects
										.get(i);
								if (smm != menuModule && DataCache.taskCount.get(smm.id) != null) {
									int count = Integer.parseInt(result.get(0)[1])+ DataCache.taskCount.get(smm.id);
									result.get(0)[1] = new StringBuilder(String.valueOf(count)).toString();
								}
							}
						}
						Intent intent2 = new Intent(Constants.Receiver_Group2);
						intent2.putExtra("smm", menuModule);
						mContext.sendBroadcast(intent2);
					}

					// The same result goes to the page-index receiver under the module id and to
					// the app menu receiver under the group id, or the module id when there is no
					// group.
					Intent intent = new Intent(Constants.getBroadcastNamePairsString(pageIndex));
					intent.putExtra("type", "freshNum");
					intent.putExtra("id", menuModule.id);
					intent.putExtra("value", (Serializable) result);
					getActivity().sendBroadcast(intent);

					Intent intent2 = new Intent(Constants.MODIFY_APP_MENU_NUM);
					intent2.putExtra("type", "freshNum");
					intent2.putExtra("id", group == null ? menuModule.id : group.id);
					intent2.putExtra("value", (Serializable) result);
					getActivity().sendBroadcast(intent2);

				} else {
					// An empty or unusable reply zeroes all badges and broadcasts an empty count
					// list, unless the fragment is gone.
					if (!isAdded() || getActivity().isFinishing()) {
						return;
					}
					List<String[]> counts = new ArrayList<String[]>();
					Intent intent = new Intent(Constants.getBroadcastNamePairsString(pageIndex));
					intent.putExtra("type", "freshNum");
					intent.putExtra("id", menuModule.id);
					intent.putExtra("value", (Serializable) counts);
					getActivity().sendBroadcast(intent);
					if (groupTabs != null) {
						for (int i = 0; i < groupTabs.getChildCount(); i++) {
							TagDigitalButton rb = (TagDigitalButton) groupTabs.getChildAt(i);
							rb.setTabNumber(0);
						}
					}
				}
			}
			break;
		case ConnectionID.SINOPEC_GET_RECEIVE_ATTENDANCE_SUBMIT_ID:// 提交考勤
			if (callbackMsg != null) {
				SinopecApproveDetailEntry result = XmlParserUtils.getReceiveAttendanceSubmit(callbackMsg.toString());
				// On success the tab and operation area is hidden; otherwise the server's message
				// is shown.
				if (result != null && result != null) {
					if (result.submitFlag) {
						tabLayout.setVisibility(View.GONE);
						Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
					} else {//构建数据失败
						Toast.makeText(mContext, result.message,Toast.LENGTH_SHORT).show();
					}
				}

			}
			break;
		case ConnectionID.SINOPEC_GET_RECEIVE_APPROVE_TAB_LIST_ID:
			// Only fills the cache; no view is updated for this reply.
			XmlParserUtils.getreceiveApproveTabList(callbackMsg.toString(),captionType, currentType);
			break;
		default:
			break;
		}
	}

	private View createTableView(Context context, List<SinopecTR> list) {
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View tableView = mLayoutInflater.inflate(R.layout.table, null);
		// A table is built only from two or more rows: one table row per cell of the first row,
		// with tv1 taking cell i of the first row and tv2 cell i+1 of the second. With fewer rows
		// an empty table comes back.
		if (list != null && list.size() > 1) {
			int total = list.get(0).tds.size();
			for (int i = 0; i < total; i++) {
				View view = mLayoutInflater.inflate(R.layout.tablerow, null);
				TextView tv1 = (TextView) view.findViewById(R.id.tv1);
				TextView tv2 = (TextView) view.findViewById(R.id.tv2);
				for (int x = 0; x < 2; x++) {
					if (x == 0) {
						tv1.setText(list.get(x).tds.get(i).content);
					} else {
						tv2.setText(list.get(x).tds.get(i + 1).content);
					}
				}
				((ViewGroup) tableView).addView(view);
			}
			return tableView;
		}
		return tableView;
	}

	private void showDialog() {
		final AlertDialog delFriendsDialog = new AlertDialog.Builder(
				getActivity()).create();
		delFriendsDialog.setTitle("提示");
		delFriendsDialog.setMessage("是否跳转到子帐号配置页面?");
		// "Yes" opens SettingPersonAct with type "account"; "No" just closes the dialog.
		delFriendsDialog.setButton("是",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(getActivity(), SettingPersonAct.class);
						bundle.putString("type", "account");
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
		delFriendsDialog.setButton2("否",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delFriendsDialog.dismiss();
					}
				});
		delFriendsDialog.show();
	}

	public void receiveApproveTabList(String rowNumber,String itemId, String requestPath) {
		// The dictionary sends the tab id as key1, the search XML as key2, the row offset as key3,
		// the page size as key4 and the last row id as key5 to the list page. A first page sends
		// "0" and ""; after 10 rows, "10" and the 10th row's id.
		JSONObject param = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			JSONObject obj = new JSONObject();
			obj.put("key", "key1");
			obj.put("value", currentType);// tabID

			JSONObject obj1 = new JSONObject();
			obj1.put("key", "key2");
			obj1.put("value", searchXML);// xml

			JSONObject obj2 = new JSONObject();
			obj2.put("key", "key3");
			obj2.put("value", rowNumber);// 行号

			JSONObject obj3 = new JSONObject();
			obj3.put("key", "key4");
			obj3.put("value", pageSize + "");// 每页条数

			JSONObject obj4 = new JSONObject();
			obj4.put("key", "key5");
			obj4.put("value", itemId);// ID

			array.put(obj);
			array.put(obj1);
			array.put(obj2);
			array.put(obj3);
			array.put(obj4);
			param.put("dictionary", array);
			param.put("pageid", realListPageId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.getInstance().e("===params=="+param.toString());
		// The request goes out only when DataCache.sinopecApproveList, a different map from the
		// one onSuccess reads, has no rows for this key; otherwise nothing is sent and no reply
		// follows. The path is converted with DownloadUtils.toUrlcode first.
		if (DataCache.sinopecApproveList.get(captionType + currentType) == null
				|| DataCache.sinopecApproveList.get(captionType + currentType)
						.size() == 0) {
			// call webservice
			requestPath = DownloadUtils.toUrlcode(requestPath);
			MobileApplication.getInstance().request(
					ConnectionID.SINOPEC_RECEIVE_APPROVE_TAB_LIST,this, param, requestPath);
		}
	}

	@Override
	public void onException(int callbackId, Throwable callbackMsg) {
		// Every loading indicator is reset whichever request failed, so no spinner or progress
		// dialog is left running.
		if (loadProgress != null) {
			loadProgress.dismiss();
		}
		ml_approve_list.onRefreshComplete();
		mPullToRefreshView.resetHeader();
		moreProgress.setVisibility(View.GONE);
		// A failed load-more re-enables paging so the next scroll to the bottom tries again.
		if (callbackId == ConnectionID.SINOPEC_RECEIVE_APPROVE_TAB_LIST && flag == FLAG_MORE) {
			isMoreLoad = false;
			BooleanMap.put(captionType + currentType, isMoreLoad);
			moreText.setText("加载更多数据");
		}
		Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
	}
}
