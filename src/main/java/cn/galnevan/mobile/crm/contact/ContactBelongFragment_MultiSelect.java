/*
 * Lets the user pick several customers from a server list fetched in pages of ten, with search
 * widgets built from each response, and writes the choice back into static fields of
 * ConvenientServiceDetailFragment. onCreate restores the customers already chosen in the passed
 * search group into list_selected, and setupView draws them and sends the first request. Each
 * request goes out through getApproveListTask and comes back in onSuccess, which replaces or
 * extends showList, drops rows already selected and rebuilds the condition widgets. Checking or
 * unchecking a row moves its bean between showList and list_selected and rebuilds both views; the
 * confirm button joins the selection and closes the screen.
 */
package cn.galnevan.mobile.crm.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
 * Serves as its own click, pull-refresh, row-tap, scroll-end and network listener, so every
 * request and answer is handled by the methods below.
 */
public class ContactBelongFragment_MultiSelect extends BaseFragment implements
		View.OnClickListener, MyListView.OnRefreshListener, AdapterView.OnItemClickListener,
		MyListView.onScrollEndListener, NetworkCallback {

	private RadioGroup groupTabs;
	private MyListView lv_addressList;
	public static int defaultTabCount = 3;
	private HorizontalScrollView hs_approve_tab;
	private ImageButton add_tab_btn;
	private ClientManagerItemAdapter adapter;
	private Context context;
	private Activity mContext;
	private LinearLayout ll_condition, ll_dialog, ll_approve_condition_container;
	private RelativeLayout add_tab_layout, no_data_layout,
			ll_list_footer_loading;
	private ImageView iv_search, iv_add;
	/**
	 * Progress dialog shown for each request and dismissed in onSuccess or onException.
	 */
	private DialogFragment overlayProgress;

	private TextView tv_no_data, tv_right;
	private ScrollView scrollView;

	SinopecMenuModule menuModule;
	/**
	 * Page id and encryption type of the menu page whose code is SearchSelect, filled by
	 * initPathParams; both stay empty when no such page exists.
	 */
	private String realListPageID = "";
	private String realListEType = "";
	/**
	 * Rows asked for per request, sent as key3.
	 */
	private int PAGE_SIZE = 10;
	private LinearLayout selected_layout, yixuanzhong_layout;

	/**
	 * Set by each request so onSuccess knows whether to append a further page or replace the list.
	 */
	private boolean isMore_List;
	/**
	 * Rows the server has returned for the current search, counted before already-selected rows
	 * are dropped, and sent as key2 to ask for the next page; two pages of 10 give 20 even if some
	 * of them were filtered out.
	 */
	private int list_size;
	/**
	 * Rows offered for choosing; is_Checked drops those whose id is already selected, and checking
	 * or unchecking moves beans between this list and list_selected.
	 */
	private List<ClientManagerListBean> showList = new ArrayList<ClientManagerListBean>();
	/**
	 * Sent as tabID inside key5.
	 */
	private String currentType = "";
	/**
	 * Search group passed in the arguments; its text, title, value, name and other entries drive
	 * the title, the preselection, the request and the dependent reload.
	 */
	private SinopecApproveDetailEntry.UISearchGroup uiGroup;
	List<ApproveTab> lisTabs;

	List<TagDigitalButton> tabNotifications = new ArrayList<TagDigitalButton>();

	/**
	 * Maps each condition object of the response to the widget made for it (EditText, Spinner or
	 * Button) so validateDateCondition can read the widgets back.
	 */
	private Map<Object, View> conditionDateMap = new HashMap<Object, View>();
	/**
	 * Condition name to current value, rebuilt by validateDateCondition and updated by spinner
	 * picks, then serialized into key4 of each request.
	 */
	private Map<String, String> conditionDateParams = new HashMap<String, String>();
	/**
	 * Date names to button text only, filled alongside conditionDateParams.
	 */
	private Map<String, String> conditionDateNewParams = new HashMap<String, String>();
	private Map<String, List<ArrayList<MobileNewLieb>>> tabTaskMap = new HashMap<String, List<ArrayList<MobileNewLieb>>>();

	/**
	 * Texts of the first and second date buttons as created, used as the opposite bound when that
	 * button cannot be found.
	 */
	String satrttime = "";
	String endtime = "";
	private ApproveTab currentTab;
	int inbox_mail_height = 0;
	private List<ApproveTab> approveTabs = new ArrayList<ApproveTab>();
	private int screenWidthDip;
	/**
	 * In dp; Dp2Px turns it into pixels before it is taken off the condition widths.
	 */
	private int margin_right = 80;
	/**
	 * Sent as parent inside key5.
	 */
	private String link_parent = "";
	/**
	 * Id of the last row of the newest page, sent as key1 when the next page is asked for.
	 */
	private String last_id = "";

	/**
	 * Customers chosen so far, restored from uiGroup at creation and joined into the answer on
	 * confirm.
	 */
	private List<ClientManagerListBean> list_selected = new ArrayList<ClientManagerListBean>();

	String searchConditions = "";
	String inputString = "";
	/**
	 * Last typed text per input name, so inputs recreated on a later response can show it again.
	 */
	private Map<String, String> inputStrings = new HashMap<String, String>();

	/**
	 * mContext takes the inherited mActivity, and the host's back gesture is turned off while this
	 * fragment is attached and turned on again in onDetach.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = mActivity;
		((BaseActivity) getActivity()).setNeedBackGesture(false);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		((BaseActivity) getActivity()).setNeedBackGesture(true);
	}

	/**
	 * Reads the screen width and the fixed widget height, then, when arguments exist, takes the
	 * module, search group and parent link, wires the host's title bar and restores the customers
	 * already chosen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		inbox_mail_height = mContext.getResources().getDimensionPixelOffset(
				R.dimen.inbox_mail_height);

		screenWidthDip = dm.widthPixels;
		Bundle bundle = getArguments();
		if (bundle != null) {
			link_parent = bundle.getString("link_parent");
			menuModule = (SinopecMenuModule) bundle.getSerializable("entry");
			// iv_add, tv_title and tv_right are looked up in the activity's layout, not this
			// fragment's view, so they can be found before onCreateView runs.
			iv_add = (ImageView) mActivity.findViewById(R.id.iv_add);
			iv_add.setOnClickListener(this);
			uiGroup = (SinopecApproveDetailEntry.UISearchGroup) bundle.getSerializable("uisearchgroup");
			initPathParams(menuModule);
			TextView tv_title = (TextView) mActivity.findViewById(R.id.tv_title);
			// The group's text becomes the title unless it is empty, in which case a fixed label
			// is used.
			tv_title.setText(!uiGroup.text.equalsIgnoreCase("")?uiGroup.text:"所属客户");
			
			tv_right = (TextView) mActivity.findViewById(R.id.tv_right);
			// The right title-bar text becomes the confirm button handled in onClick.
			tv_right.setText("确定");
			tv_right.setOnClickListener(this);
			tv_right.setVisibility(View.VISIBLE);
			
//			對已經選擇的客戶資料賦值
			if ((!uiGroup.title.equalsIgnoreCase("")) && !uiGroup.value.equalsIgnoreCase("")){
				// Titles are comma-separated and ids caret-separated, in the same order onClick
				// writes them; title A,B with value 7^9 gives two checked beans, A with 7 and B
				// with 9. Only a comma after the first character takes this branch; otherwise the
				// whole title and value make one bean.
				if(uiGroup.title.indexOf(",")>0){
					String[] titleStrings = uiGroup.title.split(",");
					String[] valueStrings = uiGroup.value.split("\\^");
					for(int i=0;i<valueStrings.length;i++){
						ClientManagerListBean iBean = new ClientManagerListBean();
						iBean.title = titleStrings[i];
						iBean.id = valueStrings[i];
						iBean.isCheck = true;
						list_selected.add(iBean);
					}
				}else{
					ClientManagerListBean iBean = new ClientManagerListBean();
					iBean.title = uiGroup.title;
					iBean.id = uiGroup.value;
					iBean.isCheck = true;
					list_selected.add(iBean);
				}
			}
		}
	}

	/**
	 * Scans the module's pages for code SearchSelect, ignoring case; when several match, the last
	 * one wins.
	 */
	private void initPathParams(SinopecMenuModule item) {
		for (SinopecMenuPage page : item.menuPages) {
			if ("SearchSelect".equalsIgnoreCase(page.code)) {
				realListPageID = page.id;
				realListEType = page.etype;
			}
		}
	}

	/**
	 * Inflates the list screen, hides its tab strip and adds a loading footer that cannot be
	 * selected and stays hidden until the list reaches its end.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_searchselect_list, container,
				false);
		setupView(v);
		RelativeLayout mainrLayout = (RelativeLayout) v
				.findViewById(R.id.hs_approve_tab_layout);
		mainrLayout.setVisibility(View.GONE);
		View v_footer = inflater
				.inflate(R.layout.layout_approve_list_footer, null);
		ll_list_footer_loading = (RelativeLayout) v_footer
				.findViewById(R.id.ll_list_footer_loading);
		// The footer goes in before onSuccess sets any adapter; older Android versions refuse a
		// footer added after setAdapter.
		lv_addressList.addFooterView(v_footer, null, false);
		hideLoadNextData();
		return v;
	}

	/**
	 * Finds the fragment's widgets and wires their listeners, then draws the preselected customers
	 * and sends the first request, so loading starts while onCreateView is still running.
	 */
	private void setupView(View v) {
		context = getActivity();
		lv_addressList = (MyListView) v.findViewById(R.id.ml_approve_list);
		ll_condition = (LinearLayout) v.findViewById(R.id.ll_condition);
		iv_search = (ImageView) v.findViewById(R.id.iv_search);
		ll_approve_condition_container = (LinearLayout) v
				.findViewById(R.id.ll_approve_condition_container);

		lv_addressList.setonRefreshListener(this);
		iv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A search first copies every condition widget into conditionDateParams; a false
				// answer, from a required select or a date left empty, stops the request.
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
		selected_layout = (LinearLayout) v.findViewById(R.id.yes_select_layout);
		yixuanzhong_layout = (LinearLayout) v.findViewById(R.id.select_layout);
		// The selected strip starts hidden; createSelectedView shows it once there is a selection.
		yixuanzhong_layout.setVisibility(View.GONE);
		scrollView = (ScrollView) v.findViewById(R.id.scrollView);

		createSelectedView();
		initData();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initData() {
		getApproveListTask(false);
	}

	/**
	 * Sends one list request: isMore true asks for the page after last_id and list_size, false
	 * starts again from offset 0. The flag is kept in isMore_List, and the answer arrives in
	 * onSuccess or onException under GET_CLIENTMANAGER_LIST.
	 */
	private void getApproveListTask(boolean isMore) {
		isMore_List = isMore;
		overlayProgress = AlertUtils.showDialog(getActivity(),
				getString(R.string.ms_login_notice), null);
		int i = MobileApplication.getNetworkState(getActivity());
		// Without a network the dialog is dismissed, a toast is shown and no request is made.
		if (i == MobileApplication.NETWORN_NONE) {
			if (overlayProgress != null)
				overlayProgress.dismissAllowingStateLoss();
			ToastUtil.showShort(getActivity(), "请检查网络连接");
		} else {
			JSONObject jsonObj = new JSONObject();
			try {
				// Caller description for key5, joined by hand into a JSON string: an empty ID,
				// currentType as tabID, the group name and link_parent.
				String persion = "{\"ID\":\""
						+ ""
						+ "\",\"tabID\":\""
						+ currentType
						+ "\",\"name\":\""
						+ this.uiGroup.name
						+ "\",\"parent\":\""
						+ this.link_parent
						+ "\"}";
				// The conditions gathered by validateDateCondition or the spinners, as JSON;
				// onSuccess also uses this string to tell a search from a plain load.
				searchConditions = JsonUtil.getJsonFromMap(conditionDateParams);
				JSONArray array = new JSONArray();
				JSONObject obj = new JSONObject();
				// Seven key/value pairs make up the body: last id and offset (empty and 0 for a
				// fresh list), page size, URL-encoded conditions, URL-encoded caller, an empty
				// key6 and the current plate id. After two pages of 10, a scroll end sends the id
				// of the twentieth row as key1 and 20 as key2.
				obj.put("key", "key1");
				obj.put("value", isMore ? this.last_id : "");
				JSONObject obj1 = new JSONObject();
				obj1.put("key", "key2");
				obj1.put("value", isMore ? this.list_size : "0");
				JSONObject obj2 = new JSONObject();
				obj2.put("key", "key3");
				obj2.put("value", this.PAGE_SIZE);
				JSONObject obj3 = new JSONObject();
				obj3.put("key", "key4");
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
				// The whole array is encrypted with the page's etype and sent as edata, next to
				// the page id and the app id.
				jsonObj.put("edata",
						AESUtils.encryptionType(array.toString(),
								this.realListEType, true));
				jsonObj.put("pageid", this.realListPageID);
				jsonObj.put("appid", "zb.s20151026132644538");
			} catch (Exception e) {
				// If building the body throws, the trace is printed and the request is still sent
				// with whatever fields were put before the failure.
				e.printStackTrace();
			}
			Constants.isStoreCookie = true;
			MobileApplication.getInstance().request(ConnectionID.GET_CLIENTMANAGER_LIST, this, jsonObj, null);
		}
	}

	@Override
	public void onRefresh() {
		// A pull-down starts again from the first page.
		getApproveListTask(false);
	}

	@Override
	public void onItemClick(AdapterView<?> mAdapterView, View mView,
			int position, long id) {
		// A tap on a list row takes that one customer as the answer on its own, apart from
		// list_selected, writes it to ConvenientServiceDetailFragment at once and closes the
		// screen.
		ClientManagerListBean dfDomian = (ClientManagerListBean) ((Adapter) mAdapterView
				.getAdapter()).getItem(position);
		
		// Rows without an id or a title are refused with a toast, and nothing is written.
		if(TextUtils.isEmpty(dfDomian.id) || TextUtils.isEmpty(dfDomian.title)){
			ToastUtil.showLong(mContext, "当前选择数据不正确");
			return;
		}
		ConvenientServiceDetailFragment.currentUISearchGroup.value = dfDomian.id;
		ConvenientServiceDetailFragment.currentUISearchGroup.tag.value = dfDomian.id;
		ConvenientServiceDetailFragment.currenTextViewClient.setText(dfDomian.title);
		
//		检索所属客户事件，更新其它相关条件
		if(this.uiGroup.other!=null && this.uiGroup.other.size()>0 ){
			// When the group has dependent other groups, a new ConvenientServiceDetailFragment
			// instance is asked to reload them into the stored layout.
			ConvenientServiceDetailFragment fragment = new ConvenientServiceDetailFragment();
			fragment.getSearchSelectOtherTask(this.uiGroup, ConvenientServiceDetailFragment.currentUISearchGroupLayout);
		}
		
		backPrecious();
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
		// onSuccess or onException hides the footer shown here once the next page answers.
		getApproveListTask(true);
	}

	/**
	 * Sets a new adapter over showList and redraws the selected strip, so both views follow every
	 * move between showList and list_selected.
	 */
	private void notifyDataSetChanged_Adapter() {
		adapter = new ClientManagerItemAdapter(context, showList);
		lv_addressList.setAdapter(adapter);
		createSelectedView();
	}

	/**
	 * Builds the search widgets from a fresh response; since every fresh response rebuilds them,
	 * earlier typed text survives only through inputStrings.
	 */
	private void initDateCondition(SearchAndListItemOfCMBean searchAndListBean,
			String falgString) {
		// Old widgets are removed only when the response carries at least one date, input, select
		// or order-by; otherwise the widgets already shown stay.
		if (searchAndListBean.conditions.dates.size() > 0
				|| searchAndListBean.conditions.inputs.size() > 0
				|| searchAndListBean.conditions.selects.size() > 0
				|| searchAndListBean.conditions.orderBys.size() > 0) {
			ll_condition.removeAllViews();

			conditionDateMap.clear();
			// Counts dates so the first date button gets id 100 and the second 101 in createDate.
			int b = 0;
			SearchCondition conditions = searchAndListBean.conditions;
			// 获取查询条件的个数，若大于3个，则取3等分
			int conditionSize = searchAndListBean.conditions.objects.size();
			// One LayoutParams is shared by all inputs and spinners: the screen width less
			// margin_right in pixels, split by the condition count up to three. With screenWidth
			// 1080 and a margin of 240 pixels, one condition gets 840, two get 540 - 120 = 420
			// each, three or more get 360 - 80 = 280 each.
			LinearLayout.LayoutParams params = null;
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
			for (int i = 0; i < searchAndListBean.conditions.objects.size(); i++) {
				// Widgets are made only while the fragment still has an activity, since
				// createSpinner inflates through it.
				if (getActivity() != null) {
					if (searchAndListBean.conditions.objects.get(i) instanceof SearchCondition.UITextInput) {
						createInput(
								(SearchCondition.UITextInput) searchAndListBean.conditions.objects
										.get(i),
								searchAndListBean.conditions.objects.size(),
								params);
					} else if (searchAndListBean.conditions.objects.get(i) instanceof SearchCondition.UIDropSelect) {
						createSpinner(
								(SearchCondition.UIDropSelect) searchAndListBean.conditions.objects
										.get(i),
								searchAndListBean.conditions.objects.size(),
								params);

					} else if (searchAndListBean.conditions.objects.get(i) instanceof SearchCondition.UIDate) {

						createDate(
								(SearchCondition.UIDate) searchAndListBean.conditions.objects
										.get(i), b);
						b++;

					}
				}
			}
			// The condition bar is hidden when no widget was added.
			if (ll_condition.getChildCount() == 0) {
				ll_approve_condition_container.setVisibility(View.GONE);
			} else {
				ll_approve_condition_container.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * A label-type input becomes a fixed separator text between conditions instead of a field.
	 */
	private void creatext() {

		TextView textView = new TextView(mContext);
		textView.setTextSize(16);
		textView.setTextColor(Color.BLACK);
		textView.setText("至");

		ll_condition.addView(textView);
	}

	@SuppressWarnings("deprecation")
	private void createDate(final SearchCondition.UIDate input, int i) {
		final Button button = new Button(mContext);

		button.setBackgroundResource(R.drawable.approval_search_edittext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				screenWidth / 2 - 80, inbox_mail_height);
		params.setMargins(10, 0, 5, 0);
		button.setLayoutParams(params);
		// Id 100 plus the date index, which is how the click handler finds the other button.
		button.setId(i + 100);
		ll_condition.addView(button);
		conditionDateMap.put(input, button);
		// With no server value the button shows today as yyyy for year, yyyy-MM for year-month and
		// yyyy-MM-dd for any other type.
		if (input.dateValue == null || input.dateValue.equals("")) {
			SimpleDateFormat sDateFormat = null;
			if ("year".equalsIgnoreCase(input.dateType)) {
				sDateFormat = new SimpleDateFormat("yyyy");
			} else if ("year-month".equalsIgnoreCase(input.dateType)) {
				sDateFormat = new SimpleDateFormat("yyyy-MM");
			} else {
				sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			}
			final String date = sDateFormat.format(new Date());
			button.setText(date);
		} else {
			// A server value is split on '-' and only as many parts are kept as the type shows.
			String[] ary = input.dateValue.split("-");
			if ("year".equalsIgnoreCase(input.dateType)) {
				button.setText(ary[0]);
			} else if ("year-month".equalsIgnoreCase(input.dateType)) {
				button.setText(ary[0] + "-" + ary[1]);
			} else {
				button.setText(ary[0] + "-" + ary[1] + "-" + ary[2]);
			}
		}
		button.setTextColor(Color.BLACK);
		// The first and second buttons record their starting text as the fallback bounds.
		if (button.getId() == 100) {
			satrttime = button.getText().toString();
		}
		if (button.getId() == 101) {
			endtime = button.getText().toString();
		}
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String timeflag = "";
				boolean smallorbig = true;
				// The start picker is limited by the end value and the end picker by the start;
				// smallorbig says which side.
				// The other button's current text is the bound, as it may have been changed.
				View other = ll_condition.findViewById(button.getId() == 100 ? 101 : 100);
				// The start button's picker gets smallorbig true; the end button's gets false.
				if (button.getId() == 100) {
					timeflag = other instanceof Button ? ((Button) other).getText().toString() : endtime;
					smallorbig = true;
				}
				if (button.getId() == 101) {
					timeflag = other instanceof Button ? ((Button) other).getText().toString() : satrttime;
					smallorbig = false;
				}
				// Each picker receives the current text as year, month and day text: a year-only
				// value gets month 1 and day 1, a year-month value gets day 1, and a full date
				// keeps all three parts.
				if ("year".equalsIgnoreCase(input.dateType)) {
					String[] arr = button.getText().toString().split("-");
					// a year-only value has no month part
					String month = arr.length > 1 ? arr[1] : "1";
					String time = arr[0] + "年" + month + "月" + 1 + "日";
					yearDateTimePickDialogUtil dateTimePicKDialog = new yearDateTimePickDialogUtil(
							mContext, time, timeflag, smallorbig);
					dateTimePicKDialog.dateTimePicKDialog(button);

				} else if ("year-month".equalsIgnoreCase(input.dateType)) {
					String[] arr = button.getText().toString().split("-");
					String time = arr[0] + "年" + arr[1] + "月" + 1 + "日";
					nianyueDateTimePickDialogUtil dateTimePicKDialog = new nianyueDateTimePickDialogUtil(
							mContext, time, timeflag, smallorbig);
					dateTimePicKDialog.dateTimePicKDialog(button);
				} else {
					String[] arr = button.getText().toString().split("-");
					String time = arr[0] + "年" + arr[1] + "月" + arr[2] + "日";
					DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
							mContext, time, timeflag, smallorbig);
					dateTimePicKDialog.dateTimePicKDialog(button);
				}

			}
		});

	}

	@SuppressLint("NewApi")
	private void createSpinner(final SearchCondition.UIDropSelect select, int conditionSize,
			android.widget.LinearLayout.LayoutParams params) {
		String[] options = new String[select.options.size()];
		String[] ss = new String[select.options.size()];
		int checked = 0;
		for (int i = 0; i < select.options.size(); i++) {
			SearchCondition.UIDropOption option = select.options.get(i);
			options[i] = option.name;
			if (option.checked != null && option.checked.equals("true")) {
				checked = i;
			}
		}
		// A select that is the only condition hides the search icon.
		if (conditionSize == 1) {
			iv_search.setVisibility(View.GONE);
		}

		// The spinner comes from an inflated layout; its FrameLayout is taken out of that parent
		// before being added to ll_condition, because Android refuses a view that already has a
		// parent.
		LinearLayout view = (LinearLayout) this.getActivity()
				.getLayoutInflater().inflate(R.layout.layout_spinner, null);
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
		// The dropdown is half the screen less 100 pixels wide.
		spinner.setDropDownWidth(screenWidth / 2 - 100);
		spinner.setDropDownVerticalOffset(TextUtils.Dp2Px(mContext, 6));
		spinner.setAdapter(adapter);
		spinner.setSelection(checked);
		view.removeView(frameLayout);
		conditionDateMap.put(select, spinner);

		ll_condition.addView(frameLayout);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Every pick records the option's value under the select's name at once; a
				// positive refresh number only shows a toast and sends no request.
				conditionDateParams.put(select.name,
						select.options.get(arg2).value);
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

	@SuppressLint("ResourceAsColor")
	private void createInput(SearchCondition.UITextInput input, int size,
			android.widget.LinearLayout.LayoutParams params) {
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
				// When the server gives no value, the text last typed in this input is restored,
				// since every full refresh recreates the inputs.
				editText.setText(inputStrings.get(input.name));
			}
			editText.addTextChangedListener(new TextWatcher() {
				/*
				 * 
				 * * 编辑框内容改变的时候会执行该方法 *
				 */

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					// inputString holds the text of whichever input changed last.
					inputString = s.toString();
					inputStrings.put(input.name, s.toString());
				}/*
				 * 
				 * * 编辑框内容改变之前会执行该方法 *
				 */

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}/*
				 * 
				 * * 编辑框内容改变以后会执行该方法 *
				 */

				@Override
				public void afterTextChanged(Editable s) {
				}
			});// 文本编辑时的监听
			editText.setTextColor(0xFF515457);
			conditionDateMap.put(input, editText);

			ll_condition.addView(editText);
		}
	}

	/**
	 * Empties tab badges, tab strip, per-tab tasks and condition widgets together, so
	 * conditionDateMap does not point at a removed widget.
	 */
	private void clearAllCacheView() {
		tabNotifications.clear();
		hs_approve_tab.removeAllViews();
		tabTaskMap.clear();
		ll_condition.removeAllViews();
		conditionDateMap.clear();

	}

	/**
	 * Same as the search icon, except that an exception from the request is printed and swallowed.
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
	 * 校验查询项的值
	 */
	private boolean validateDateCondition() {
		// Rebuilds both parameter maps from the widgets now shown and returns false at the first
		// required select or order-by whose chosen value is empty, or the first date button with
		// empty text. HashMap order decides which failure is met first, and entries read before it
		// stay in the maps.
		Spinner spi = null;
		conditionDateParams.clear();
		conditionDateNewParams.clear();
		for (Map.Entry<Object, View> entry : conditionDateMap.entrySet()) {
			Object object = entry.getKey();
			View view = entry.getValue();
			// A select's value is the option at the spinner's current position, not the text
			// shown.
			if (object instanceof SearchCondition.UIDropSelect) {
				SearchCondition.UIDropSelect select = (SearchCondition.UIDropSelect) object;
				spi = (Spinner) view;
				int i = spi.getSelectedItemPosition();
				String s = select.options.get(i).value;
				conditionDateParams.put(select.name, s);
				if ("true".equalsIgnoreCase(select.required) && "".equalsIgnoreCase(s.toString())) {
					Toast.makeText(mContext, "请输入搜索条件:" + select.title,
							Toast.LENGTH_SHORT).show();
					return false;
				}

			} else if (object instanceof SearchCondition.UIDropOrderBy) {
				SearchCondition.UIDropOrderBy orderBy = (SearchCondition.UIDropOrderBy) object;
				spi = (Spinner) view;
				int i = spi.getSelectedItemPosition();
				String s = orderBy.options.get(i).value;
				conditionDateParams.put(orderBy.name, s);
				if ("true".equalsIgnoreCase(orderBy.required) && "".equalsIgnoreCase(s.toString())) {
					Toast.makeText(mContext, "请输入搜索条件:" + orderBy.title,
							Toast.LENGTH_SHORT).show();
					return false;
				}
			} else if (object instanceof SearchCondition.UITextInput) {
				SearchCondition.UITextInput input = (SearchCondition.UITextInput) object;
				// Inputs have no required check, so any text, even empty, is sent.
				EditText editText = (EditText) view;
				inputString = editText.getText().toString();
				conditionDateParams.put(input.name, editText.getText()
						.toString());

			} else if (object instanceof SearchCondition.UIDate) {
				// Dates go into both maps under dateName; an empty button text fails without a
				// toast.
				SearchCondition.UIDate input = (SearchCondition.UIDate) object;
				Button button = (Button) view;
				conditionDateNewParams.put(input.dateName, button.getText()
						.toString());
				conditionDateParams.put(input.dateName, button.getText()
						.toString());

				if ("".equalsIgnoreCase(button.getText().toString())){
					return false;
				}
			}

		}
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_add:
			// Without a current tab the add button does nothing.
			if (currentTab == null) {
				break;
			}
			// Opens a blank editor for the current tab: step 0, empty ids and title, edit mode on,
			// and a CommonTab copy of the tab's name, id, page type and title.
			ConvenientServiceDetailFragment selectTemplateFragment = new ConvenientServiceDetailFragment();
			Bundle args = new Bundle();
			args.putString("tabID", this.currentTab.tabid);
			args.putString("step", "0");
			args.putString("parentID", "");
			args.putString("pID", "");
			args.putString("ID", "");
			args.putString("title", "");
			args.putSerializable("entry", menuModule);
			args.putBoolean("isEdit", true);
			CommonTab c = new CommonTab();
			c.name = currentTab.title;
			c.tabid = currentTab.tabid;
			c.pageType = currentTab.pageType;
			c.title = currentTab.title;
			args.putSerializable("tab", c);
			selectTemplateFragment.setArguments(args);
			((ActivityInTab) context).startNewActivity2(selectTemplateFragment,
					getActivity());
			break;
		case R.id.tv_right:
			// Confirm joins list_selected into titles with ',' and ids with '^', the format
			// onCreate splits again. A with 7 and B with 9 give A,B, and 7^9^, whose last
			// separator is then cut to A,B and 7^9. With nothing selected both strings stay empty
			// and are still written.
			String titleString = "";
			String valueString = "";
			if(list_selected!=null && list_selected.size()>0){
				for(int i=0;i<list_selected.size();i++){
					titleString += list_selected.get(i).title +",";
					valueString += list_selected.get(i).id +"^";
				}
				if(titleString.lastIndexOf(",")>0){
					titleString =titleString.substring(0, titleString.lastIndexOf(","));
				}
				if(valueString.lastIndexOf("^")>0){
					valueString =valueString.substring(0, valueString.lastIndexOf("^"));
				}
			}
			// The joined result goes into the static search group, its tag and the shared client
			// text view before the screen closes.
			ConvenientServiceDetailFragment.currentUISearchGroup.value = valueString;
			ConvenientServiceDetailFragment.currentUISearchGroup.tag.value = valueString;
			ConvenientServiceDetailFragment.currentUISearchGroup.tag.title = titleString;
			ConvenientServiceDetailFragment.currentUISearchGroup.title = titleString;
			ConvenientServiceDetailFragment.currenTextViewClient.setText(titleString);
			backPrecious();
			break;

		default:
			break;
		}
	}

	/**
	 * The add icon is shown only for a tab whose pageType is listaddtop; a null tab hides it.
	 */
	private void updateTitleBarRightBtn(ApproveTab tab) {
		iv_add.setVisibility(View.GONE);

		if (tab != null) {
			if ("listaddtop".equals(tab.pageType)) {
				iv_add.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSuccess(int callbackId, Object callbackMsg) {
		if (overlayProgress != null)
			overlayProgress.dismissAllowingStateLoss();
		switch (callbackId) {
		case ConnectionID.GET_CLIENTMANAGER_LIST:
			if (callbackMsg != null && !callbackMsg.equals("")) {
				if (JsonUtil.isBadJson(callbackMsg.toString())) {
					ToastUtil.showLong(mContext, "数据格式返回不正确");
					hideLoadNextData();
					lv_addressList.onRefreshComplete();
					return;
				}

				SearchAndListItemOfCMBean result = DataParseJsonUtil
						.getClientManagerListDataFromJson(callbackMsg
								.toString());
				// The offset grows by the full page count before filtering, and last_id is the
				// page's last row even if that row is then dropped as already selected.
				if (isMore_List) {
					if (result != null && result.cmList != null && result.cmList.size() > 0) {
						list_size = list_size + result.cmList.size();
						last_id = result.cmList.get(result.cmList.size() - 1).id;
						is_Checked(result.cmList, true);
					}
					hideLoadNextData();
					lv_addressList.onRefreshComplete();
				} else {
					// A fresh answer clears showList and refills it; list_size restarts at the
					// page count.
					showList.clear();

					no_data_layout.setVisibility(View.GONE);
					if (result != null) {

						if (result.cmList != null && result.cmList.size() > 0) {
							showList.addAll(result.cmList);
							list_size = result.cmList.size();
							last_id = result.cmList.get(result.cmList.size() - 1).id;
							is_Checked(showList, false);
						} else {
							no_data_layout.setVisibility(View.VISIBLE);
							// An empty list shows one message when no conditions were sent and
							// another after a search.
							if (searchConditions.equals("")) {
								tv_no_data.setText("未获取到数据");
							} else {
								tv_no_data.setText("未查询到数据");
							}

						}
						// Conditions are rebuilt from every fresh non-null answer, even one
						// without rows.
						initDateCondition(result, "1");
					} else {
						no_data_layout.setVisibility(View.VISIBLE);
						tv_no_data.setText("未获取到数据");
					}

					adapter = new ClientManagerItemAdapter(context, showList);
					lv_addressList.setAdapter(adapter);
					lv_addressList.onRefreshComplete();
				}
			} else {
				// An empty answer: the footer and the refresh header are put away.
				hideLoadNextData();
				lv_addressList.onRefreshComplete();
			}
			break;
		}
	}

	@Override
	public void onException(int callbackId, Throwable callbackMsg) {
		if (overlayProgress != null)
			overlayProgress.dismissAllowingStateLoss();
		hideLoadNextData();
		lv_addressList.onRefreshComplete();
		ToastUtil.showShort(mContext, "网络请求失败");
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	/**
	 * Redraws the selected strip from list_selected, one checked row and a one-pixel line per
	 * customer, and hides the strip when nothing is selected.
	 */
	private void createSelectedView(){
		selected_layout.removeAllViews();
		if(list_selected!=null && list_selected.size()>0){
			yixuanzhong_layout.setVisibility(View.VISIBLE);
		}else{
			yixuanzhong_layout.setVisibility(View.GONE);
		}
		
		for (final ClientManagerListBean item : list_selected) {
			View item_layout = View.inflate(mContext,R.layout.layout_searchselect_list_item, null);
			item_layout.setBackgroundResource(R.color.searchselect_bg);
			final CheckBox checkBox = (CheckBox) item_layout.findViewById(R.id.checkbox);
			final TextView name_tv = (TextView) item_layout.findViewById(R.id.tv_title);
			checkBox.setChecked(true);
			name_tv.setText(item.title);
			selected_layout.addView(item_layout);
			View horLine = new View(getActivity());
			horLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
			horLine.setBackgroundResource(R.drawable.line_itme_list);
			selected_layout.addView(horLine);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					// Unchecking moves the customer back to the top of showList and rebuilds
					// everything, which also drops this row from the strip.
					if(!isChecked){
						checkBox.setChecked(false);
						item.isCheck = false;
						list_selected.remove(item);
						showList.add(0, item);
						notifyDataSetChanged_Adapter();
					}
				}
			});
			// A tap anywhere on the row clicks the checkbox, so it takes the same path as a tap on
			// the box.
			item_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					checkBox.performClick();
				}
			});
		}
	}
	
	/**
	 * Removes in place from list every row whose id equals, ignoring case, a selected customer's
	 * id, so nobody appears in both lists. With isMore the remaining rows are appended to the
	 * adapter and showList; otherwise the caller sets a new adapter afterwards.
	 */
	private void is_Checked(List<ClientManagerListBean> list,Boolean isMore){
		if(list_selected!=null && list_selected.size()>0){
			for (int i=0;i<list_selected.size();i++){
				String id = list_selected.get(i).id;
				// An Iterator lets rows be removed during the walk without a
				// ConcurrentModificationException.
				Iterator<ClientManagerListBean> sListIterator = list.iterator(); 
                while(sListIterator.hasNext()){ 
                	ClientManagerListBean item=sListIterator.next();
                    if(item.id.equalsIgnoreCase(id)) {
                         sListIterator.remove(); 
                    } 
                }
			}
		}
		if(isMore){
			adapter.addAll(list);
			showList.addAll(list);
		}
	}
	
	/**
	 * Row binder for showList: title, optional subtitle and a checkbox whose checking moves the
	 * row into list_selected.
	 */
	public class ClientManagerItemAdapter extends

	SimpleBaseAdapter<ClientManagerListBean> {
		public ClientManagerItemAdapter(Context context,
				List<ClientManagerListBean> data) {
			super(context, data);
		}

		@Override
		public int getItemResource() {
			return R.layout.layout_searchselect_list_item;
		}

		@Override
		public View getItemView(final int position, View convertView,
				SimpleBaseAdapter<ClientManagerListBean>.ViewHolder holder) {
			final ImageView iv_right = (ImageView) holder
					.getView(R.id.iv_right);
			// The row's right-hand icon is hidden in this list.
			iv_right.setVisibility(View.GONE);

			final TextView tv_title = (TextView) holder
					.getView(R.id.tv_title);
			TextView tv_timeLeft = (TextView) holder
					.getView(R.id.tv_subtitle);
			final ClientManagerListBean item = getItem(position);

			tv_title.setText(item.title);
			// The subtitle line is shown only when it has text.
			if (!TextUtils.isEmpty(item.subTitle)) {
				tv_timeLeft.setText(item.subTitle);
				tv_timeLeft.setVisibility(View.VISIBLE);
			} else {
				tv_timeLeft.setVisibility(View.GONE);
			}
			final CheckBox checkBox = (CheckBox) holder.getView(R.id.checkbox);
			// A reused row's listener goes first, so checking the box below does not pick the row
			// that the view showed before.
			checkBox.setOnCheckedChangeListener(null);
			// A row whose bean is already checked is moved to the selected list as soon as it is
			// drawn, and both views are rebuilt.
			if(item.isCheck){
				checkBox.setChecked(true);
				showList.remove(position);
				list_selected.add(item);
				notifyDataSetChanged_Adapter();
			}
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					// Checking marks the bean, adds it to list_selected, removes the entry at the
					// bound position from showList and rebuilds both views; unchecking does
					// nothing here.
					if(isChecked){
						checkBox.setChecked(true);
						item.isCheck = true;
						list_selected.add(item);
						showList.remove(position);
						notifyDataSetChanged_Adapter();
					}
				}
			});
			
			RelativeLayout item_layout = (RelativeLayout)holder.getView(R.id.item_layout);
			item_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					checkBox.performClick();
				}
			});
			return convertView;
		}
	}
}
