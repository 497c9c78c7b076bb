/*
 * Shows one level of a menu module as a paged list loaded from the server, and opens a detail
 * fragment for a tapped row. onCreate reads the fragment arguments and builds a JSON query string
 * from the IDs. It also finds the list page's id and encryption type, and registers two broadcast
 * receivers. onCreateView builds the list and its footer, then starts the first load.
 * Pull-to-refresh and scroll-to-end both call getApproveListTask, with false and true, which
 * encrypts a key/value parameter array and sends it with this fragment as the callback. onSuccess
 * then either replaces the rows or appends a page, depending on the flag that call left in
 * isMore_List.
 */
package cn.galnevan.mobile.crm.clientmanager;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.MobileNewLieb;
import cn.galnevan.mobile.crm.common.model.MobileNewListAndSearch;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.common.model.SinopecMenuPage;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.utils.AESUtils;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.DataParseJsonUtil;
import cn.galnevan.mobile.crm.utils.ImageLoader;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * 功能描述：移动应用分层的列表页面
 * 
 */
public class ConvenientServiceListStepFragment extends BaseFragment implements
		MyListView.OnRefreshListener, AdapterView.OnItemClickListener, MyListView.onScrollEndListener, NetworkCallback {

	/**
	 * Both receivers are registered in onCreate and unregistered in onDestroy, so they stay active
	 * for the whole fragment lifetime, not only while its view exists.
	 */
	MyBroadcastReceiver mBroadcastReceiver;
	MyBroadcastReceiverTitle mBroadcastReceiverTitle;
	private Context context;

	private MyListView lv_addressList;
	private ConvenientServiceListAdapter adapter;

	private FinalBitmap fb;
	private LinearLayout ll_dialog;

	/**
	 * Filled by initPathParams from the menu page coded "list"; if no page matches, the empty
	 * string is sent as pageid and used as the encryption type.
	 */
	private String realListPageID = "";
	private String realListEType = "";

	/**
	 * Set by every getApproveListTask call and read by onSuccess to choose between appending and
	 * replacing, so a newer request overwrites the flag of an earlier one still in flight.
	 */
	private boolean isMore_List;
	/**
	 * Shared with the adapter as its data; its size and the id of its last row form the paging
	 * cursor for the next-page request.
	 */
	private List<MobileNewLieb> showList = new ArrayList<MobileNewLieb>();// 填充数据集合

	private RelativeLayout ll_list_footer_loading;
	/**
	 * Rows asked for per request, sent as key3.
	 */
	private int PAGE_SIZE = 10;

	private RelativeLayout no_data_layout;

	private DialogFragment overlayProgress;

	SinopecMenuModule menuModule;

	/**
	 * JSON text built once in onCreate, then URL-encoded and sent as key5 with every request.
	 */
	private String parentItemId;

	private String pID = "";
	private String ID = "";
	private String step = "";
	private String tabID="";
	private String parentID="";

	private CommonTab curTab;

	TextView tv_title;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fb = FinalBitmap.create(getActivity());
		mContext = getActivity();

		Bundle bundle = getArguments();

		if (bundle != null) {
			tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
			menuModule = (SinopecMenuModule) bundle.getSerializable("entry");
			curTab = (CommonTab) bundle.getSerializable("tab");
			
			pID=bundle.getString("pID");
			ID=bundle.getString("ID");
			parentID=bundle.getString("parentID");
			tabID=bundle.getString("tabID");
			
			String tmpParentID=parentID;
			// A parentID equal to ID, compared ignoring case, is sent as empty; for example
			// parentID "A" with ID "a" gives "".
			if(parentID.equalsIgnoreCase(ID)){
				tmpParentID="";
			}
			String tmpPID=pID;
			// Likewise, a pID equal to tabID is sent as empty.
			if(pID.equalsIgnoreCase(tabID)){
				tmpPID="";
			}
			
			// Values are joined in as-is, so pID "P1", ID "X", parentID "X", tabID "T" yields
			// {"pID":"P1","ID":"X","parentID":"",  "tabID": "T"}.
			parentItemId = "{\"pID\":\"" + tmpPID + "\","+ "\"ID\":\"" + ID + "\","
					+ "\"parentID\":\"" + tmpParentID + "\"," + "  \"tabID\": \""+tabID+"\"}";//查询使用
			
			initPathParams(menuModule);
		}
		mBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MyBroadcastReceiver.TAG);
		getActivity().registerReceiver(mBroadcastReceiver, intentFilter);

		mBroadcastReceiverTitle = new MyBroadcastReceiverTitle();
		IntentFilter intentFilterTitle = new IntentFilter();
		intentFilterTitle.addAction(MyBroadcastReceiverTitle.TAG);
		getActivity().registerReceiver(mBroadcastReceiverTitle, intentFilterTitle);
	}

	/**
	 * Scans every menu page, ignoring case on the code; if several pages are coded "list", the
	 * last one wins.
	 */
	private void initPathParams(SinopecMenuModule item) {
		for (SinopecMenuPage page : item.menuPages) {
			if ("list".equalsIgnoreCase(page.code)) {
				realListPageID = page.id;
				realListEType = page.etype;
			}
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.address_step_list, container,false);
		setupView(v);

		// The footer is added as not selectable, so taps on it do not reach onItemClick; it stays
		// hidden until scrollEnd shows it.
		View v_footer = inflater.inflate(R.layout.layout_approve_list_footer,null);
		ll_list_footer_loading = (RelativeLayout) v_footer.findViewById(R.id.ll_list_footer_loading);
		lv_addressList.addFooterView(v_footer, null, false);
		hideLoadNextData();

		return v;
	}

	private void setupView(View v) {
		context = getActivity();
		ll_dialog = (LinearLayout) v.findViewById(R.id.ll_dialog);
		lv_addressList = (MyListView) v.findViewById(R.id.lv_addressList);
		lv_addressList.setonRefreshListener(this);
		lv_addressList.setonScrollEndListener(this);
		lv_addressList.setOnItemClickListener(this);

		no_data_layout = (RelativeLayout) v.findViewById(R.id.no_data_layout);
		// The first request is sent while the view is still being built; the adapter itself is
		// only created once a non-empty first page arrives.
		initData();
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mBroadcastReceiver);
		getActivity().unregisterReceiver(mBroadcastReceiverTitle);
		super.onDestroy();
	}

	public class MyBroadcastReceiver extends BroadcastReceiver {
		public static final String TAG = "ListRefreshBroadcastReceiver_step";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the first page only when the broadcast carries a non-empty tabID matching
			// this fragment's tab, ignoring case; other tabs' broadcasts are ignored.
			if (intent.getAction().equalsIgnoreCase(TAG)) {
				String tabid=intent.getStringExtra("tabID");
				if(tabid!=null &&!tabid.equalsIgnoreCase("")){
					if(tabid.equalsIgnoreCase(curTab.tabid)){
						initData();
					}
				}
			}
		}
	}

	public class MyBroadcastReceiverTitle extends BroadcastReceiver {
		public static final String TAG = "BtnOnclickBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(TAG)) {
				// When the broadcast's current tab matches this one, the title bar is reset to
				// this tab's title; an empty title leaves the text unchanged.
				CommonTab commonTab=(CommonTab)intent.getSerializableExtra("currentTab");
				if(commonTab.tabid.equals(curTab.tabid)){
					if(!TextUtils.isEmpty(curTab.title)){
						tv_title.setText(curTab.title);
					}
				}
			}
		}
	}

	// 初始化加载列表数据
	private void initData() {
		getApproveListTask(false);
	}

	public void onRefresh() {
		getApproveListTask(false);
	}

	private void getApproveListTask(boolean isMore) {
		isMore_List = isMore;
		// The progress dialog is shown before the network check, so every path must dismiss it:
		// here when offline, otherwise in onSuccess or onException.
		overlayProgress = AlertUtils.showDialog(getActivity(),getString(R.string.info_loading), null);

		int networkState = MobileApplication.getNetworkState(getActivity());
		if (networkState == MobileApplication.NETWORN_NONE) {
			if (overlayProgress != null) {
				overlayProgress.dismissAllowingStateLoss();
			}
			ToastUtil.showShort(getActivity(), "请检查网络连接");
		} else {
			JSONObject jsonObj = new JSONObject();
			try {
				String type = "";

				// For a next-page load with 10 rows shown, key1 is the 10th row's id and key2 is
				// 10; a fresh load sends "" and the string "0" instead.
				String lastId = "";
				int rownumber = 0;
				if (showList != null) {
					rownumber = showList.size();
					if (rownumber > 0) {
						lastId = showList.get(rownumber - 1).id;
					}
				}
				// edata ,数组传入AES加密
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
				obj3.put("value", "");
				JSONObject obj4 = new JSONObject();
				obj4.put("key", "key5");
				obj4.put("value", URLEncoder.encode(parentItemId));
				JSONObject obj5 = new JSONObject();
				obj5.put("key", "key6");
				obj5.put("value", type);
				JSONObject obj6 = new JSONObject();
				obj6.put("key", "key7");
				obj6
						.put("value",
								UserInfoSpUtils.getCurPlateId());

				array.put(obj);
				array.put(obj1);
				array.put(obj2);
				array.put(obj3);
				array.put(obj4);
				array.put(obj5);
				array.put(obj6);

				// The whole parameter array is serialized and encrypted with the list page's
				// etype, and pageid tells the server which list it belongs to.
				jsonObj.put("edata", AESUtils.encryptionType(array.toString(),
						realListEType, true));
				jsonObj.put("pageid", realListPageID);

				jsonObj.put("appid", "YOUR_APP_ID");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Constants.isStoreCookie = true;
			// The response comes back to onSuccess or onException under this callback id.
			MobileApplication.getInstance().request(
					ConnectionID.GET_CLIENTMANAGER_DETAILS_LIST, this,
					jsonObj, null);
		}

	}

	/* 列表项点击进入详情页面 */
	public void onItemClick(AdapterView<?> mAdapterView, View mView, int posi,
			long id) {
		// Taps do nothing when no tab was passed in. The detail receives this level's ID as its
		// parentID and the row's id as its ID, one step deeper. The second "title" put overrides
		// the first with the tab title.
		if (curTab != null) {
			// Taking the item from the AdapterView's own adapter keeps the position aligned even
			// with header or footer views present.
			MobileNewLieb item = (MobileNewLieb) mAdapterView.getAdapter().getItem(posi);
			Bundle bundle = new Bundle();
			bundle.putString("title", "");
			bundle.putString("tabID", curTab.tabid);
			bundle.putString("step", "0");
			bundle.putString("parentID", ID);
			bundle.putString("pID", pID);
			bundle.putString("ID", item.id);
			bundle.putSerializable("entry",menuModule );
			bundle.putString("title", curTab.title);
			
			boolean isEdit=false;
			// The detail opens in edit mode only when the row subtitle is exactly "待填写".
			if("待填写".equals(item.subtitle)){
				isEdit=true;
			}
			bundle.putBoolean("isEdit", isEdit);
			
			
			ConvenientServiceDetailFragment fragment=new ConvenientServiceDetailFragment();
			fragment.setArguments(bundle);
			((ActivityInTab)context).startNewActivity2(fragment,getActivity());
		}
	}

	// 列表适配器类
	public class ConvenientServiceListAdapter extends
			SimpleBaseAdapter<MobileNewLieb> {
		ImageLoader imageLoader;

		public ConvenientServiceListAdapter(Context context,List<MobileNewLieb> data) {
			super(context, data);
			imageLoader = new ImageLoader(getActivity());
		}

		public int getItemResource() {
			return R.layout.layout_convenient_serivce_step_list_item;
		}

		public View getItemView(int position, View convertView,ViewHolder holder) {
			MobileNewLieb item = getItem(position);

			ImageView iv_pic = (ImageView) holder.getView(R.id.iv_pic);
			TextView tv_title = (TextView) holder.getView(R.id.tv_title);
			TextView tv_subtitle = (TextView) holder.getView(R.id.tv_subtitle);
			TextView tv_item_time = (TextView) holder.getView(R.id.tv_item_time);

			LinearLayout controls_layout = (LinearLayout) holder.getView(R.id.controls_layout);
			View view_1 = holder.getView(R.id.view_1);
			View view_2 = holder.getView(R.id.view_2);
			View view_3 = holder.getView(R.id.view_3);

			// view_1 is hidden on the first row and view_3 on the last, so nothing is drawn above
			// the first row's middle view or below the last one's.
			if (position == 0) {
				view_1.setVisibility(View.GONE);
			} else {
				view_1.setVisibility(View.VISIBLE);
			}

			if (position == getCount() - 1) {
				view_3.setVisibility(View.GONE);
			} else {
				view_3.setVisibility(View.VISIBLE);
			}
			// When the subtitle text equals the row position, for example subtitle "2" on row 2,
			// the middle view becomes a centred 15dp square with the count background.
			if (item.subtitle.equalsIgnoreCase(position + "")) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						TextUtils.Dp2Px(context, 15), TextUtils.Dp2Px(context, 15));
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				view_2.setLayoutParams(layoutParams);
				view_2.setBackgroundResource(R.drawable.ic_schedule_count_bg);
			}

			// Rows with no image hide the picture; otherwise the loader is given the URL and a
			// default drawable.
			if (item.img == null) {
				iv_pic.setVisibility(View.GONE);
			} else {
				iv_pic.setVisibility(View.VISIBLE);
				imageLoader.displayImage2(item.img, iv_pic,R.drawable.ic_sunbox_launcher);
			}

			tv_title.setText(item.title);
			// The summary is rendered as HTML; a null summary hides the line.
			if (item.summery != null) {
				tv_subtitle.setText(Html.fromHtml(item.summery));
				tv_subtitle.setVisibility(View.VISIBLE);
			} else {
				tv_subtitle.setVisibility(View.GONE);
			}
			
			// Buttons are rebuilt on each bind, and removeAllViews stops a reused row from
			// stacking extra buttons. Only UIShow entries of type phone or email add buttons; all
			// other entries are skipped.
			if (item.list != null && item.list.size() > 0) {
				controls_layout.setVisibility(View.VISIBLE);
				controls_layout.removeAllViews();
				for (int i = 0; i < item.list.size(); i++) {
					if (item.list.get(i) instanceof SinopecApproveDetailEntry.UIShow) {
						SinopecApproveDetailEntry.UIShow uiShow = (SinopecApproveDetailEntry.UIShow) item.list
								.get(i);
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
			return convertView;
		}
	}

	/**
	 * Shown by scrollEnd and hidden again in onSuccess once a next page has been appended.
	 */
	void showLoadNextData() {
		ll_list_footer_loading.setVisibility(View.VISIBLE);
	}

	void hideLoadNextData() {
		ll_list_footer_loading.setVisibility(View.GONE);
	}

	/**
	 * Called by the list when scrolled to its end; it shows the footer and asks for the page after
	 * the rows already held in showList.
	 */
	public void scrollEnd() {
		showLoadNextData();
		getApproveListTask(true);
	}

	/**
	 * Set in onCreate and used to build the contact buttons and to check permissions.
	 */
	private Context mContext;

	// 电子邮件
	private void addEmailView(LinearLayout layout, final SinopecApproveDetailEntry.UIShow uiShow) {
		final LinearLayout rbParent = new LinearLayout(mContext);
		rbParent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		rbParent.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(rbParent);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(TextUtils.Dp2Px(mContext, 8), TextUtils.Dp2Px(mContext, 5), TextUtils.Dp2Px(
				mContext, 5), TextUtils.Dp2Px(mContext, 5));

		ImageView btn_mail = new ImageView(mContext);
		rbParent.addView(btn_mail);
		btn_mail.setImageResource(R.drawable.txl_mail);
		btn_mail.setLayoutParams(layoutParams);

		// The address rides in the view tag and is read back in onClick.
		btn_mail.setTag(uiShow.value);

		btn_mail.setOnClickListener(new View.OnClickListener() {

			public void onClick(View paramView) {
				String acceptor = (String) paramView.getTag();
				Uri uri = Uri.parse("mailto:" + acceptor);

				startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO,uri),"请选择邮件类应用"));
			}
		});
	}

	// 电话和短信
	private void addPhoneView(LinearLayout layout, final SinopecApproveDetailEntry.UIShow uiShow) {
		LinearLayout rbParent = new LinearLayout(mContext);
		rbParent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		rbParent.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(rbParent);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(TextUtils.Dp2Px(mContext, 8), TextUtils.Dp2Px(mContext, 5), TextUtils.Dp2Px(
				mContext, 5), TextUtils.Dp2Px(mContext, 5));

		ImageView btn_cell = new ImageView(mContext);
		btn_cell.setLayoutParams(layoutParams);
		btn_cell.setImageResource(R.drawable.txl_cell);

		ImageView btn_msg = new ImageView(mContext);
		btn_msg.setImageResource(R.drawable.txl_message);
		btn_msg.setLayoutParams(layoutParams);

		rbParent.addView(btn_cell);
		rbParent.addView(btn_msg);

		btn_cell.setTag(uiShow.value);
		btn_msg.setTag(uiShow.value);

		btn_cell.setOnClickListener(new View.OnClickListener() {

			public void onClick(View paramView) {
				String acceptor = (String) paramView.getTag();
				// The call starts only if CALL_PHONE is granted to this package; otherwise the tap
				// has no effect.
				if (mContext.getPackageManager().checkPermission(
						Manifest.permission.CALL_PHONE,
						mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
					startActivity(new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + acceptor)));
				}
			}
		});

		btn_msg.setOnClickListener(new View.OnClickListener() {

			public void onClick(View paramView) {
				// The SMS screen opens with an smsto: URI only when a number is present and
				// SEND_SMS is granted.
				if (paramView.getTag() != null) {
					String acceptor = (String) paramView.getTag();
					if (mContext.getPackageManager().checkPermission(
							Manifest.permission.SEND_SMS,
							mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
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
		// Dismissed first, so the dialog closes on every outcome, including the early returns
		// below.
		if (overlayProgress != null) {
			overlayProgress.dismissAllowingStateLoss();
		}
		switch (callbackId) {
		// 获取列表信息
		case ConnectionID.GET_CLIENTMANAGER_DETAILS_LIST:
			// An empty reply leaves the list as it was, including a footer shown for a page load.
			if ((callbackMsg == null) || (callbackMsg.equals(""))) {
				return;
			} else {
				if (JsonUtil.isBadJson(callbackMsg.toString())) {
					ToastUtil.showLong(mContext, "数据格式返回不正确");
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(
							callbackMsg.toString());
					String resultCode = jsonObject.optString("result");
					// Any non-empty result field is treated as a failure, and break leaves without
					// touching the list.
					if (resultCode != null && !"".equalsIgnoreCase(resultCode)) {
						jsonObject.optString("message");
						break;
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				
				MobileNewListAndSearch result = DataParseJsonUtil
						.getConvenientServiceListDataFromJson(callbackMsg
								.toString());
				no_data_layout.setVisibility(View.GONE);
				// A page load appends to the adapter built by an earlier first load. A fresh load
				// with rows refills showList and sets a new adapter. An empty fresh load shows the
				// no-data layout but keeps the old rows.
				if (isMore_List) {
					adapter.addAll(result.list);

					hideLoadNextData();
					lv_addressList.onRefreshComplete();
				} else {
					if (result != null && result.list.size() > 0) {
						showList.clear();
						showList.addAll(result.list);
						adapter = new ConvenientServiceListAdapter(context,showList);
						lv_addressList.setAdapter(adapter);

						lv_addressList.onRefreshComplete();
					} else {
						no_data_layout.setVisibility(View.VISIBLE);
						lv_addressList.onRefreshComplete();
					}
				}
			}
		}
	}

	@Override
	public void onException(int callbackId, Throwable callbackMsg) {
		if (overlayProgress != null) {
			overlayProgress.dismissAllowingStateLoss();
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}

}
