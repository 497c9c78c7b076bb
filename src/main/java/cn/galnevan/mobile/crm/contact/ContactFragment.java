/*
 * Shows a contact list for one menu module. It posts an encrypted paging request, sorts the rows
 * of each reply by the pinyin first letter of their title, and lets a side letter bar jump to the
 * first row of a letter. The first-page reply also carries search conditions, which become text
 * inputs and spinners whose values are sent with later requests. Every request goes through
 * getContactListTask and ends in onSuccess or onException: the first load, pull-to-refresh, the
 * search button, a list-refresh broadcast and scrolling to the end. The field isMore_List, set per
 * request, tells onSuccess whether to append a page or replace the list, and lastServerID carries
 * the paging cursor between pages.
 */
package cn.galnevan.mobile.crm.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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

import cn.galnevan.mobile.crm.clientmanager.ClearEditText;
import cn.galnevan.mobile.crm.clientmanager.ClientManagerListBean;
import cn.galnevan.mobile.crm.clientmanager.ConvenientServiceDetailFragment;
import cn.galnevan.mobile.crm.clientmanager.JsonUtil;
import cn.galnevan.mobile.crm.clientmanager.MyListView;
import cn.galnevan.mobile.crm.clientmanager.ScreenUtils;
import cn.galnevan.mobile.crm.clientmanager.SearchAndListItemOfCMBean;
import cn.galnevan.mobile.crm.common.control.BaseActivity;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.SearchCondition;
import cn.galnevan.mobile.crm.common.model.SearchCondition.UIDate;
import cn.galnevan.mobile.crm.common.model.SearchCondition.UIDropOption;
import cn.galnevan.mobile.crm.common.model.SearchCondition.UIDropOrderBy;
import cn.galnevan.mobile.crm.common.model.SearchCondition.UIDropSelect;
import cn.galnevan.mobile.crm.common.model.SearchCondition.UITextInput;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.common.model.SinopecMenuPage;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.im.contact.ContactDialog;
import cn.galnevan.mobile.crm.im.support.sidebar.SideBar;
import cn.galnevan.mobile.crm.im.utils.PinyinComparator;
import cn.galnevan.mobile.crm.im.utils.PinyinUtils;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.utils.AESUtils;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.DataParseJsonUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import cn.galnevan.mobile.crm.view.InputMethodRelativeLayout;
import cn.lanvanix.deeper.moblie.MobileApplication;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import zb.s20151026132644538.R;

public class ContactFragment extends BaseFragment implements View.OnClickListener,MyListView.OnRefreshListener,AdapterView.OnItemClickListener,MyListView.onScrollEndListener,NetworkCallback,InputMethodRelativeLayout.OnSizeChangedListenner{
	
	private MyListView xlv;
	private CRM_ContactAdapter adapter;
	private ImageView iv_add;
	private ImageView iv_search;
	/**
	 * Every row loaded so far. A first-page reply clears it and a later page appends to it; then
	 * the whole list is re-sorted and handed to the adapter.
	 */
	private List<ClientManagerListBean> showList = new ArrayList<ClientManagerListBean>();
	private LinearLayout ll_condition,ll_approve_condition_container;
	private Activity mContext;
	/**
	 * Maps each search-condition model object to the widget built for it; validateDateCondition
	 * reads the widgets back through this map.
	 */
	private Map<Object, View> conditionDateMap = new HashMap<Object, View>();
	/**
	 * Condition name mapped to its current value. It is serialized to JSON and URL-encoded as key4
	 * of every request, so it must be filled before a search is sent.
	 */
	private Map<String, String> conditionDateParams = new HashMap<String, String>();
	/**
	 * Holds only date condition values; it is cleared and refilled together with
	 * conditionDateParams.
	 */
	private Map<String, String> conditionDateNewParams = new HashMap<String, String>();
	/**
	 * Number of rows asked for per request, sent as key3.
	 */
	private int PAGE_SIZE = 10;
	/**
	 * Id of the last row of the most recent non-empty reply page, in server order rather than
	 * sorted order; it is sent as key1 when asking for the next page.
	 */
	private String lastServerID = "";
	/**
	 * Taken from the module's "list" page in initPathParams. The etype is passed to
	 * AESUtils.encryptionType with the payload, and the id is sent as pageid.
	 */
	private String listEType,listPageID;
	SinopecMenuModule menuModule;
	ListRefreshReceiver listRefreshReceiver;
	private DialogFragment overlayProgress;
	/**
	 * Set by each getContactListTask call and read when a reply arrives; if two requests are in
	 * flight, the later call's value applies to both replies.
	 */
	private boolean isMore_List;
	private RelativeLayout ll_list_footer_loading;
	private ContactDialog contactDialog;
	private SideBar sideBar;
	private TextView dialog;
	private InputMethodRelativeLayout layout_main;
	/**
	 * Pixel height of every search-condition widget, read from the inbox_mail_height dimension.
	 */
	int inbox_mail_height = 0;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host's back gesture is off while this fragment is attached and is turned back on in
		// onDetach; the host must be a BaseActivity or the cast throws.
		mContext = mActivity;
		((BaseActivity) getActivity()).setNeedBackGesture(false);
	}
	

	@Override
	public void onDetach() {
		super.onDetach();
		((BaseActivity) getActivity()).setNeedBackGesture(true);
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(listRefreshReceiver!=null){
			// Unregisters the receiver that onCreate registered on the activity, so broadcasts
			// stop reaching a destroyed fragment.
			getActivity().unregisterReceiver(listRefreshReceiver);
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm  = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		inbox_mail_height = mContext.getResources().getDimensionPixelOffset(R.dimen.inbox_mail_height);
		Bundle bundle = getArguments();
		// Without arguments no module is read, so listEType and listPageID stay unset for the
		// requests.
		if(bundle!=null){
			menuModule=(SinopecMenuModule) bundle.getSerializable("entry");
			// The add button and the title live in the host activity's layout, not in this
			// fragment's view. The button stays hidden until a first-page reply has pageType
			// "listaddtop".
			iv_add = (ImageView) mActivity.findViewById(R.id.iv_add);
			iv_add.setOnClickListener(this);
			iv_add.setVisibility(View.GONE);
			initPathParams(menuModule);
			TextView tv_title = (TextView) mActivity.findViewById(R.id.tv_title);
			tv_title.setText(menuModule.caption);
		}
		
		// Any broadcast whose action is ListRefreshReceiver.TAG reloads the first page.
		listRefreshReceiver=new ListRefreshReceiver();
		IntentFilter intentFilter1=new IntentFilter();
		intentFilter1.addAction(ListRefreshReceiver.TAG);
		getActivity().registerReceiver(listRefreshReceiver, intentFilter1);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.crm_contact, container, false);
		initView(v);
		// The footer must exist before hideLoadNextData, which touches ll_list_footer_loading, and
		// before the first request, whose failure paths hide it.
		View v_footer = inflater.inflate(R.layout.layout_approve_list_footer, null);
		ll_list_footer_loading = (RelativeLayout) v_footer.findViewById(R.id.ll_list_footer_loading);
		xlv.addFooterView(v_footer);
		hideLoadNextData();
		// Loads the first page as soon as the view is built.
		getContactListTask(false);
		return v;
	}


	/**
	 * The footer's loading row is shown while a next page loads and hidden again on success or
	 * failure.
	 */
	void showLoadNextData(){
		ll_list_footer_loading.setVisibility(View.VISIBLE);
	}
	
	void hideLoadNextData(){
		ll_list_footer_loading.setVisibility(View.GONE);
	}
	private void initView(View v){
		ll_condition = (LinearLayout) v.findViewById(R.id.ll_condition);
		ll_approve_condition_container = (LinearLayout) v.findViewById(R.id.ll_approve_condition_container);
		
		iv_search = (ImageView) v.findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		xlv = (MyListView) v.findViewById(R.id.xlv);
		xlv.setonRefreshListener(this);
		xlv.setonScrollEndListener(this);
		xlv.setOnItemClickListener(this);
		// When the view is rebuilt, the existing adapter and its rows are reused instead of
		// starting empty.
		if(adapter==null){
			adapter= new CRM_ContactAdapter(getActivity());
			xlv.setAdapter(adapter);
		}else{
			xlv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		sideBar = (SideBar) v.findViewById(R.id.sidebar);
		dialog = (TextView) v.findViewById(R.id.dialog);
		layout_main = (InputMethodRelativeLayout) v.findViewById(R.id.ll_up_container);
		layout_main.setOnSizeChangedListenner(this);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The adapter returns -1 when no row starts with the touched letter, and the list
				// then stays put. Otherwise the header count is added, because list positions
				// include header views.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					xlv.setSelection(position + xlv.getHeaderViewsCount());
				}

			}
		});
	}
	
	private void initPathParams(SinopecMenuModule item) {
		// If several pages have code "list", the last one wins; "tab" pages change nothing.
		for (SinopecMenuPage p : item.menuPages) {
			if("list".equalsIgnoreCase(p.code)){
				listEType=p.etype;
				listPageID=p.id;
			}
			else if("tab".equalsIgnoreCase(p.code)){
			}
		}
	}
	
	private void getContactListTask(boolean isMore) {
		// Stored in a field so onSuccess knows whether to append or replace.
		isMore_List=isMore;
		// A progress dialog is shown for every request, paging included, and is dismissed by
		// whichever path ends the request.
		overlayProgress = AlertUtils.showDialog(getActivity(),getString(R.string.ms_login_notice), null);
		int i = MobileApplication.getNetworkState(getActivity());
		// With no network no request is sent; the dialog is closed and a short toast is shown.
		if (i == MobileApplication.NETWORN_NONE) {
			if(overlayProgress!=null){
				overlayProgress.dismissAllowingStateLoss();
			}
			ToastUtil.showShort(getActivity(),"请检查网络连接");
		} else {
			JSONObject jsonObj = new JSONObject();
			try {
				String ID="";
				int rownumber =0;
				// When paging, rownumber is the number of rows already shown and serves as the
				// offset. For example, with 20 rows the next-page request sends key1 =
				// lastServerID, key2 = 20 and key3 = 10.
				if(adapter!=null){
					 rownumber = adapter.getCount();
					 if(rownumber>0){
						 ID=lastServerID;
					 }
				}
				// Fixed JSON with an empty ID and tabID, sent URL-encoded as key5.
				String persion = "{\"ID\":\"\",\"tabID\":\"\"}";
				String searchConditions=JsonUtil.getJsonFromMap(conditionDateParams);
				JSONArray aa = new JSONArray();
				JSONObject bb = new JSONObject();
				bb.put("key", "key1");
				// A first-page request sends an empty cursor and the string "0" as offset; paging
				// sends the last id and the row count as a number.
				bb.put("value", !isMore? "":ID);
				JSONObject cc = new JSONObject();
				cc.put("key", "key2");
				cc.put("value", isMore? rownumber:"0");
				JSONObject dd = new JSONObject();
				dd.put("key", "key3");
				dd.put("value", PAGE_SIZE);
				JSONObject ee = new JSONObject();
				ee.put("key", "key4");
				ee.put("value", URLEncoder.encode(searchConditions));
				JSONObject ff = new JSONObject();
				ff.put("key", "key5");
				ff.put("value", URLEncoder.encode(persion));
				JSONObject kk = new JSONObject();
				kk.put("key", "key6");
				kk.put("value", "");
				JSONObject kk1 = new JSONObject();
				kk1.put("key", "key7");
				// key6 is always empty; key7 carries the current plate id from the saved user
				// info.
				kk1.put("value", UserInfoSpUtils.getCurPlateId());
				aa.put(bb);
				aa.put(cc);
				aa.put(dd);
				aa.put(ee);
				aa.put(ff);
				aa.put(kk);
				aa.put(kk1);
				// The seven-entry array is encrypted with the list page's etype and sent as edata,
				// with pageid and appid beside it.
				jsonObj.put("edata",
						AESUtils.encryptionType(aa.toString(),listEType, true));
				jsonObj.put("pageid", listPageID);
				jsonObj.put("appid", "zb.s20151026132644538");

			} catch (Exception e) {
				// Any failure while building the payload ends the request locally: the dialog is
				// closed, the footer hidden and the refresh finished, and nothing is sent.
				e.printStackTrace();
				if(overlayProgress!=null){
					overlayProgress.dismissAllowingStateLoss();
				}
				hideLoadNextData();
				xlv.onRefreshComplete();
				return;
			}
			Constants.isStoreCookie = true;
			// The reply comes back through onSuccess or onException with CONTACT_LIST as the
			// callback id.
			MobileApplication.getInstance().request(
					ConnectionID.CONTACT_LIST, this, jsonObj, null);
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_search :{
			// A search reloads from the first page, and only when every condition passes
			// validation.
			if (validateDateCondition()) {
				getContactListTask(false);
			}
			break;
		}
		case R.id.iv_add :{
			// Opens the detail screen empty and not in edit mode, for a new contact; the host must
			// be an ActivityInTab.
			ConvenientServiceDetailFragment fragment = new ConvenientServiceDetailFragment();
			Bundle bundle = new Bundle();
			bundle.putString("tabID", "");
			bundle.putString("step", 0+"");
			bundle.putString("parentID", "");
			bundle.putString("pID", "");
			bundle.putString("ID", "");
			bundle.putSerializable("entry", menuModule);
			bundle.putSerializable("tab", null);
			bundle.putString("title", "添加联系人");
			bundle.putBoolean("isEdit", false);
			bundle.putString("before_fragment", "contact");
			fragment.setArguments(bundle);
			((ActivityInTab) mContext).startNewActivity2(fragment, getActivity());
			break;
		}
		default:
			break;
		}
	}

	private boolean validateDateCondition() {
		// Rebuilds the request parameters from the widgets' current state. Both maps are cleared
		// first so values from conditions that no longer exist do not linger.
		boolean flag = true;
		conditionDateParams.clear();
		conditionDateNewParams.clear();		
		// HashMap order is unspecified. When a check fails the loop stops at that entry, so only
		// the entries visited before it have been put into the params.
		for ( Entry<Object, View> entry : conditionDateMap.entrySet()) {
			Object key = entry.getKey();
			View value = entry.getValue();
			if (key instanceof UIDropSelect) {
				UIDropSelect uiDropSelect = (UIDropSelect) key;
				Spinner sp = (Spinner) value;
				// The spinner position indexes the same option list its labels were built from, so
				// the option's value is sent, not its label.
				int size = sp.getSelectedItemPosition();
				Object object = uiDropSelect.options.get(size).value;
				conditionDateParams.put(uiDropSelect.name,(String) object);
				// A required select left on an option with an empty value blocks the search, and a
				// toast names the condition.
				if ("true".equalsIgnoreCase(uiDropSelect.required)) {
					if ("".equalsIgnoreCase(object.toString())) {
						Toast.makeText(mContext, "请输入搜索条件:" + uiDropSelect.title,Toast.LENGTH_SHORT).show();
						flag = false;
						break;
					}
				}
			} else if (key instanceof UIDropOrderBy) {
				UIDropOrderBy uiDropOrderBy = (UIDropOrderBy) key;
				Spinner sp = (Spinner) value;
				int size = sp.getSelectedItemPosition();
				Object object = uiDropOrderBy.options.get(size).value;
				conditionDateParams.put(uiDropOrderBy.name,(String) object);
				if ("true".equalsIgnoreCase(uiDropOrderBy.required)) {
					if ("".equalsIgnoreCase(object.toString())) {
						Toast.makeText(mContext, "请输入搜索条件:" + uiDropOrderBy.title,Toast.LENGTH_SHORT).show();
						flag = false;
						break;
					}
				}

			} else if (key instanceof UITextInput) {
				UITextInput uiTextInput = (UITextInput) key;
				EditText et_brand = (EditText) value;
				// The text is also kept in inputString, so a rebuilt input shows it again.
				inputString = et_brand.getText().toString();
				conditionDateParams.put(uiTextInput.name, et_brand.getText().toString());
			} else if (key instanceof UIDate) {
				UIDate uiDate = (UIDate) key;
				Button btn_startTime = (Button) value;
				conditionDateNewParams.put(uiDate.dateName, btn_startTime.getText().toString());
				conditionDateParams.put(uiDate.dateName, btn_startTime.getText().toString());
				// An empty date blocks the search, with no toast.
				if ("".equalsIgnoreCase(btn_startTime.getText().toString())) {
					flag = false;
					break;
				}
			}
		}
		return flag;
	}
	
	
	
	@Override
	public void onRefresh() {
		// Pull-to-refresh always reloads the first page.
		getContactListTask(false);
	}


	@Override
	public void onException(int callbackId, Throwable callbackMsg) {
		// Ends every pending UI state of the request: the dialog, the footer and the refresh
		// header.
		if(overlayProgress!=null){
			overlayProgress.dismissAllowingStateLoss();
		}
		hideLoadNextData();
		xlv.onRefreshComplete();
		ToastUtil.showShort(mContext,"网络请求失败");
	}

	@Override
	public void onSuccess(int callbackId, Object callbackMsg) {
		// A request id that sendRequest does not map gives null.
		if (callbackMsg == null) {
			onException(callbackId, null);
			return;
		}
		if(overlayProgress!=null){
			overlayProgress.dismissAllowingStateLoss();
		}
		// Only CONTACT_LIST replies are handled; any other id only closes the dialog.
		switch (callbackId) {
			case ConnectionID.CONTACT_LIST:
				if (callbackMsg != null && !callbackMsg.equals("")) {
					// A malformed reply leaves the list as it was and shows a toast.
					if (JsonUtil.isBadJson(callbackMsg.toString())) {
						ToastUtil.showLong(mContext, "数据格式返回不正确");
					} else {
						SearchAndListItemOfCMBean mSearchAndListBean = DataParseJsonUtil.getClientManagerListDataFromJson(callbackMsg.toString());
						// A page reply appends the new rows and moves the cursor only when the
						// page is not empty, so an empty last page keeps the old cursor.
						if(isMore_List){
							showList.addAll(mSearchAndListBean.cmList);
							if(mSearchAndListBean.cmList.size()>0){
								lastServerID = mSearchAndListBean.cmList.get(mSearchAndListBean.cmList.size()-1).id;
							}
							hideLoadNextData();
							xlv.onRefreshComplete();
						}else{
							// A first-page reply replaces all rows, sets the add button from
							// pageType and rebuilds the search conditions.
							showList.clear();
							if(mSearchAndListBean!=null){
								iv_add.setVisibility("listaddtop".equals(mSearchAndListBean.pageType)?View.VISIBLE:View.GONE);
								if(mSearchAndListBean.cmList!=null&&mSearchAndListBean.cmList.size()>0){
									showList.addAll(mSearchAndListBean.cmList);
									lastServerID = mSearchAndListBean.cmList.get(mSearchAndListBean.cmList.size()-1).id;
								}
								initDateCondition(mSearchAndListBean,"1");
							}
						}
						// Each row gets a one-character index key. The pinyin first spell of its
						// title is kept only when it is exactly one ASCII letter, because
						// matches() needs the whole string to fit "[a-zA-Z]". For example, "Z"
						// stays "Z", while "Zh", "7" or an empty title gives "#".
						for (int i = 0; i < showList.size(); i++) {
							if (!TextUtils.isEmpty(showList.get(i).title)) {
								Pattern p = Pattern.compile("[a-zA-Z]");
								String str = PinyinUtils.converterToFirstSpell(showList.get(i).title);
								Matcher m = p.matcher(str);
								if (m.matches()) {
									showList.get(i).firstletter = str;
								} else {
									showList.get(i).firstletter = "#";
								}
							} else {
								showList.get(i).firstletter = "#";
							}
						}
						// The whole list is re-sorted after each page, so appended rows merge into
						// letter order instead of staying at the end.
						Collections.sort(showList, new PinyinComparator());
						adapter.setData(showList);
						adapter.notifyDataSetChanged();
						xlv.onRefreshComplete();
					}
				}
				break;

			default:
				break;
		}
	}

	/* 初始化条件搜索 */
	private void initDateCondition(SearchAndListItemOfCMBean searchAndListBean,String falgString) {
		// A reply with no conditions in any of the four lists leaves the previous widgets in
		// place.
		if (searchAndListBean.conditions.dates.size() > 0|| searchAndListBean.conditions.inputs.size() > 0|| searchAndListBean.conditions.selects.size() > 0|| searchAndListBean.conditions.orderBys.size() > 0) {

			ll_condition.removeAllViews();
			conditionDateMap.clear();
			SearchCondition condition = searchAndListBean.conditions;
			// The same params object is given to every widget, so the margins set by the last
			// widget built apply to all of them.
			LinearLayout.LayoutParams params = null;
			// Widths split the screen width minus margin_right dp, and each term is divided
			// separately. For example, with screenWidth 1080 and 80 dp = 240 px, one condition
			// gets 840, two get 540 - 120 = 420 each, and four or more get 360 - 80 = 280 each.
			int conditionSize = searchAndListBean.conditions.objects.size();
			if (conditionSize <= 3) {
				if(conditionSize==1){
					//单个搜索条件宽度为屏幕长-距右侧宽度
					params = new LinearLayout.LayoutParams(screenWidth
							- TextUtils.Dp2Px(mContext, margin_right), inbox_mail_height);
				}else{
					params = new LinearLayout.LayoutParams(screenWidth
							/ conditionSize- TextUtils.Dp2Px(mContext, margin_right) / conditionSize,
							inbox_mail_height);
				}
				
			} else {
				params = new LinearLayout.LayoutParams(screenWidth / 3
						- TextUtils.Dp2Px(mContext, margin_right) / 3, inbox_mail_height);
			}
			for (int index = 0; index < searchAndListBean.conditions.objects.size(); index++) {
				// Widgets are built only while the fragment has an activity. Dates and order-bys
				// count toward the width but get no widget here.
				if(getActivity()!=null){
					if (searchAndListBean.conditions.objects.get(index) instanceof UITextInput){
						createInput((UITextInput) searchAndListBean.conditions.objects.get(index),
								searchAndListBean.conditions.objects.size(), params);
					}else if (searchAndListBean.conditions.objects.get(index) instanceof UIDropSelect)
					{
						createSpinner((UIDropSelect) searchAndListBean.conditions.objects.get(index),
								searchAndListBean.conditions.objects.size(), params);
						}
				}
				
			}
			// The condition bar is hidden when no widget was added.
			if(ll_condition.getChildCount()==0){
				ll_approve_condition_container.setVisibility(View.GONE);
			}else{
				ll_approve_condition_container.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Last text typed into a condition input. It outlives the widget, so a rebuilt input starts
	 * with it when the server sends no value.
	 */
	String inputString = "";
	/**
	 * 动态创建输入框
	 * 
	 * @param uiTextInput
	 * @param size
	 * @param params
	 */
	@SuppressLint("ResourceAsColor")
	private void createInput(final UITextInput uiTextInput, int size ,LinearLayout.LayoutParams params) {
		ClearEditText et_brand = new ClearEditText(mContext);
		et_brand.setSingleLine(true);
		et_brand.setBackgroundResource(R.drawable.approval_search_edittext);
		params.setMargins(10, 3, 5, 3);
		et_brand.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		et_brand.setHint(TextUtils.isEmpty(uiTextInput.alt) ? "请输入" : uiTextInput.alt);
		et_brand.setLayoutParams(params);
		et_brand.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// A non-empty value from the server wins over the remembered text.
		if(uiTextInput.value!=null && !uiTextInput.value.equals("")){
			et_brand.setText(uiTextInput.value);
		}else{
			et_brand.setText(inputString);
		}
		
		et_brand.addTextChangedListener(new TextWatcher() {
			@Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
            	// Updated on every keystroke, so inputString follows whatever was typed last.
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
		et_brand.setTextColor(0xff515457);
		// Registering the input lets validateDateCondition read its text on search.
		conditionDateMap.put(uiTextInput, et_brand);
		ll_condition.addView(et_brand);
	}
	
	/**
	 * Values in dp: the padding beside spinners, and the right margin subtracted from the screen
	 * width when sizing conditions.
	 */
	private int llScreensPadding = 5;
	private int margin_right = 80;
	@SuppressLint("NewApi") private void createSpinner(final UIDropSelect select, int conditionSize, LinearLayout.LayoutParams params) {
		int padding = ScreenUtils.Dp2Px(mContext, llScreensPadding);
		String[] str = new String[select.options.size()];
		String[] arrKey = new String[select.options.size()];
		// Preselects the last option whose checked is "true", or the first option when none is.
		int selectIndex = 0;
		for (int j = 0; j < select.options.size(); j++) {
			UIDropOption option = select.options.get(j);
			str[j] = option.name;
			if(option.checked!=null && option.checked.equals("true")){
				selectIndex = j;
			}
		}
		// With a single condition the search button is hidden.
		if(conditionSize ==1){
			iv_search.setVisibility(View.GONE);
		}
		LinearLayout main = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_spinner, null);
		Spinner spinner = (Spinner) main.findViewById(R.id.spinnerBase1);
		FrameLayout fLayout = (FrameLayout) main.findViewById(R.id.spinner_layout);
		
		spinner.setBackgroundResource(R.drawable.approval_search_edittext);
		
		params.setMargins(5, 3, 5, 3);
		spinner.setLayoutParams(params);
		spinner.setPadding(0, 0, TextUtils.Dp2Px(mContext, 15), 0);
		// This local adapter shadows the list adapter field; it only feeds the spinner's labels.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_title_layout, str);
		adapter.setDropDownViewResource(R.layout.myspinner_dropdown_item);

		// The drop-down is half the screen wide minus twice the padding.
		spinner.setDropDownWidth(screenWidth / 2 - padding * 2);
		spinner.setDropDownVerticalOffset(TextUtils.Dp2Px(mContext, 6));
		spinner.setAdapter(adapter);
		spinner.setSelection(selectIndex);
		// The frame holding the spinner is detached from the inflated layout first, because a view
		// that still has a parent cannot be added to ll_condition.
		main.removeView(fLayout);
		conditionDateMap.put(select, spinner);
		
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lParams.setMargins(0, 0, padding, 0);
		fLayout.setLayoutParams(lParams);

		ll_condition.addView(fLayout);
		
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing an option writes its value straight into the request params. A
				// pull-to-refresh or scroll request therefore sends it without going through
				// validateDateCondition.
				conditionDateParams.put(select.name, select.options.get(position).value);
				if(select.refresh!=null && !select.refresh.equals("")){
					// refresh must be a decimal integer; any other non-empty text throws
					// NumberFormatException here.
					int temp = Integer.parseInt(select.refresh);
					if(temp>0){
						ToastUtil.showLong(mContext, "应该重新请求刷新么？");
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	public class ListRefreshReceiver extends BroadcastReceiver{
		/**
		 * Action string that a broadcast must carry to make this list reload its first page.
		 */
		public static final String TAG = "ListRefreshBroadcastReceiver";
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					TAG)) {
				getContactListTask(false);
			}
		}
	}
	
	@Override
	public boolean isValidate() {
		return true;
	}


	@Override
	public void scrollEnd() {
		// Reaching the end of the list shows the footer and asks for the page after the rows
		// already shown.
		showLoadNextData();
		getContactListTask(true);
	}


	@Override
	public void onItemClick(AdapterView<?> mAdapterView, View view, int position, long id) {
		ConvenientServiceDetailFragment fragment = new ConvenientServiceDetailFragment();
		ClientManagerListBean dfDomian = (ClientManagerListBean)((Adapter) mAdapterView.getAdapter()).getItem(position);
		// The loading footer stays a selectable row (the letter bar's jumps rest on it) and holds
		// no contact.
		if (dfDomian == null) {
			return;
		}
		// Opens the detail screen for the clicked contact, with its id and title, not in edit
		// mode.
		Bundle bundle = new Bundle();
		bundle.putString("tabID", "");
		bundle.putString("step", 0+"");
		bundle.putString("parentID", "");
		bundle.putString("pID", "");
		bundle.putString("ID", dfDomian.id);
		bundle.putString("title", dfDomian.title);
		bundle.putBoolean("isEdit", false);
		bundle.putString("ID", dfDomian.id);
		bundle.putSerializable("tab", null);
		bundle.putSerializable("entry", menuModule);
		bundle.putString("before_fragment", "contact");
		
		fragment.setArguments(bundle);
		((ActivityInTab) mContext).startNewActivity2(fragment, getActivity());
	}


	@Override
	public void onSizeChange(boolean paramBoolean, int w, int h) {
		 // The side bar is hidden while the layout reports true and shown again when it reports
		 // false.
		 if (paramBoolean){
			 sideBar.setVisibility(View.GONE);
	      }else{
	    	  sideBar.setVisibility(View.VISIBLE);
	      }
	}
 }
