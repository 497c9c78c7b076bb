/*
 * Builds a form at runtime from a server description of one selected search group: onCreate reads
 * the module and group arguments and resolves page ids, onCreateView sends an encrypted detail
 * request, and onSuccess parses the reply and calls createWidget 200 ms later. Two-column tables
 * become label and value rows through addChildLayoutNew and addColoumnLayoutView; wider tables get
 * a fixed left column beside scrolling right rows. Widgets store user input in each model's value
 * and tag.value. Cascading link selects keep sub-fields in child slots 2 and 3 of their container,
 * and chosen or captured images reach imageList through onActivityResult.
 */
package cn.galnevan.mobile.crm.clientmanager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.control.NewPicActivity;
import cn.galnevan.mobile.crm.common.control.PicListActivity;
import cn.galnevan.mobile.crm.common.model.ApproveViewTag;
import cn.galnevan.mobile.crm.common.model.Attachment;
import cn.galnevan.mobile.crm.common.model.SelectedImage;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.common.model.SinopecMenuPage;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.contact.ContactBelongFragment;
import cn.galnevan.mobile.crm.contact.ContactBelongFragment_MultiSelect;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.utils.AESUtils;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.DataCollectionUtils;
import cn.galnevan.mobile.crm.utils.DataParseJsonUtil;
import cn.galnevan.mobile.crm.utils.DownloadUtils;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import cn.galnevan.mobile.crm.view.TagCheckBox;
import cn.galnevan.mobile.crm.view.TagDigitalButton;
import cn.lanvanix.deeper.moblie.MobileApplication;
import cn.lanvanix.deeper.moblie.pic.util.SysConstants;
import cn.lanvanix.deeper.moblie.pic.view.ImageGridAdapter;
import cn.lanvanix.deeper.moblie.pic.view.MyGridView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

public class ConvenientServiceAboutDetailFragment extends BaseFragment implements OnClickListener, OnItemClickListener, NetworkCallback {
	/**
	 * Root container of the inflated layout; createWidget appends one vertical block per table to
	 * it, in table order.
	 */
	private LinearLayout ll_content;
	private boolean isEdit = false;
	private SinopecMenuModule menuModule;
	private String submitstrString = "";
	/**
	 * Joins several values into one tag value: checked options "a" and "b" become "a;#b" once the
	 * trailing separator is cut off. The same separator joins image paths in onActivityResult and
	 * option values in createCheckBox.
	 */
	private String separator = ";#";
	private TextView tv_right;
	private Context mContext;
	/**
	 * Text size in sp applied to almost every generated label, field and button, so changing it
	 * rescales the whole form.
	 */
	private int text_size = 15;
	/**
	 * Static, so every instance of this fragment shares one value; createClient's click handlers
	 * set it to the tapped search group and ListRefreshReceiver reads it back to refetch that
	 * group's extra fields.
	 */
	public static SinopecApproveDetailEntry.UISearchGroup currentUISearchGroup;
	private String before_fragment = "";
	/**
	 * Only createWidget reads it: when true, every table after the first gets a top margin and all
	 * tables get horizontal margins from dimension resources.
	 */
	private boolean isDemandPerDay = false;// 是否是一日一访
	/**
	 * Parsed detail reply; it stays null until onSuccess parses a response, and createWidget
	 * returns without building anything while it is null.
	 */
	private SinopecApproveDetailEntry detailEntry;
	private RelativeLayout no_data_layout;
	private TextView tv_no_data;
	private String step = "0";

	LinearLayout ll_dialog;
	private String parentID = "";
	private String ID = "";

	private String tabID = "";
	private String pID = "";
	/**
	 * Holds whichever loading dialog was shown last by the detail request or by getOptionsTask;
	 * onSuccess, onException and getOptionsTask dismiss whatever it holds.
	 */
	private DialogFragment overlayProgress;// 加载动画
	/**
	 * Separate handle for getSearchSelectOtherTask's dialog, so that task dismisses its own dialog
	 * rather than the one held in overlayProgress.
	 */
	private DialogFragment overlayProgress1;
	private String mark = "";
	private String link_parent = "";

	/* 列表 */
	private String realListPageID = "";
	/**
	 * Page id and encryption type of the module page coded "SearchSelect"; getApproveDetailTask
	 * addresses and encrypts the detail request with them. Both stay "" when no such page exists.
	 */
	private String realListEType = "";
	// 级联 link
	private String linkUrlPageID = "";
	/**
	 * Page id and encryption type of the "linkurl" page; the option lookups in getOptionsTask and
	 * getSearchSelectOtherTask send with them and decrypt their replies with linkEType.
	 */
	private String linkEType = "";
	
	private String attachementPageId;
	private String attachementEType;
	private String departPath;
	private String userPath;
	private String currentType = "";

	Button bt_left;
	FixGridLayout fixGridLayout;
	PickerView hours_pv;
	PickerView minute_pv;
	CommonTab tab;
	/**
	 * Table index to that table's row container; addGroupLayout's toggle flips the visibility of
	 * the entry for its index, so createWidget must have filled that index first.
	 */
	public Map<Integer, LinearLayout> maplinear = new HashMap<>();
	public Map<String, SinopecApproveDetailEntry.UISelect> mapselect = new HashMap<>();
	/**
	 * Row parentid to the first row layout that carried it; those rows start hidden and are shown
	 * by createWidget's reveal pass or by selectDialog. A later row with the same parentid is
	 * neither hidden nor stored.
	 */
	public Map<String, LinearLayout> childMap = new HashMap<>();
	/**
	 * Parallel registries of table date fields and their buttons; each button's tag is its date's
	 * id, which addDataView uses at click time to find the partner field named by latecontrol or
	 * earlycontrol.
	 */
	public List<SinopecApproveDetailEntry.UIDate> uiDateList = new ArrayList<>();
	public List<Button> uiDateButtonList = new ArrayList<>();
	public Map<String, SinopecApproveDetailEntry.UIUser> userMap = new HashMap<>();
	/**
	 * requiredid values of select options found checked while building; createWidget shows the
	 * matching childMap rows once every table exists.
	 */
	public List<String> prentidList = new ArrayList<>();
	List<SinopecApproveDetailEntry.UISelectGroup> select_List = new ArrayList<>();
	/**
	 * Every cascading link container built by addColoumnLayoutView is appended here.
	 */
	List<View> view_List = new ArrayList<>();
	/**
	 * Time dialog shown by createTime; kept in a field so its OK and Cancel handlers can dismiss
	 * it.
	 */
	AlertDialog dialog_time = null;

	/**
	 * Reads the arguments once: the menu module for page ids, the search group whose value, name
	 * and text drive the request and the title, and link_parent. getApproveDetailTask dereferences
	 * uiGroup, so the fragment needs these arguments to work.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Bundle bundle = getArguments();
		if (bundle != null) {
			link_parent = bundle.getString("link_parent");
			menuModule = (SinopecMenuModule) bundle.getSerializable("entry");
			// The add icon, title and right button are looked up in the host activity's layout,
			// not in this fragment's own view, and this fragment becomes the add icon's click
			// handler.
			iv_add = (ImageView) mActivity.findViewById(R.id.iv_add);
			iv_add.setOnClickListener(this);
			uiGroup = (SinopecApproveDetailEntry.UISearchGroup) bundle.getSerializable("uisearchgroup");
			// 根据MODULE遍历Page 获取该fragment的pageid 及 etype
			initPathParams(menuModule);
			tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
			// The "uisearchgroup" argument and its text must be non-null because the text is read
			// here; an empty text leaves the title empty.
			tv_title.setText(!uiGroup.text.equalsIgnoreCase("") ? uiGroup.text : "");
			tv_right = (TextView) mActivity.findViewById(R.id.tv_right);
			// The right button starts hidden; onSuccess shows it only when the form's isEdit is
			// "true" and this tab is current.
			tv_right.setText("确定");
			tv_right.setOnClickListener(this);
			tv_right.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据MODULE遍历Page 获取该fragment的pageid 及 etype
	 * 
	 * @param item
	 */
	private void initPathParams(SinopecMenuModule item) {
		// Scans every page of the module; if several pages share a code the last one wins, and a
		// missing code leaves its id and type as "".
		for (SinopecMenuPage page : item.menuPages) {
			if ("SearchSelect".equalsIgnoreCase(page.code)) {
				realListPageID = page.id;
				realListEType = page.etype;
			} else if ("linkurl".equalsIgnoreCase(page.code)) {
				linkUrlPageID = page.id;
				linkEType = page.etype;
			}
		}
	}

	/**
	 * Inflates the approval layout and starts the detail request straight away, so every new view
	 * creation sends a fresh request.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_approve_detail, container, false);
		mContext = getActivity();
		ll_content = (LinearLayout) v.findViewById(R.id.ll_content);
		ll_dialog = (LinearLayout) v.findViewById(R.id.ll_dialog);
		no_data_layout = (RelativeLayout) v.findViewById(R.id.no_data_layout);
		tv_no_data = (TextView) v.findViewById(R.id.tv_no_data);
		// setupView only triggers getApproveDetailTask; the view fields above are assigned first
		// because onSuccess writes into them when the reply arrives.
		setupView(v);

		return v;
	}

	private void setupView(View v) {
		getApproveDetailTask();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	// 详情页数据
	private void getApproveDetailTask() {

		// The dialog is shown before the network check so that both branches below can dismiss the
		// same handle.
		overlayProgress = AlertUtils.showDialog(getActivity(), getString(R.string.info_loading), null);
		int i = MobileApplication.getNetworkState(getActivity());
		// With no network the request is skipped entirely; the dialog is closed and only a toast
		// is shown.
		if (i == MobileApplication.NETWORN_NONE) {
			if (overlayProgress != null) {
				overlayProgress.dismissAllowingStateLoss();
			}
			ToastUtil.showShort(getActivity(), "请检查网络连接");
		} else {
			JSONObject jsonObj = new JSONObject();
			try {
				// The group's value and name, the tab id and link_parent are packed into one JSON
				// string, which is URL-encoded and sent as the value of key5.
				String persion = "{\"ID\":\"" + uiGroup.value + "\",\"tabID\":\"" + currentType + "\",\"name\":\"" + uiGroup.name + "\",\"parent\":\"" + link_parent + "\"}";
				// 参数
				JSONArray array = new JSONArray();
				// Seven key/value pairs go out in fixed order key1 to key7; only key5 and key7
				// carry data from this screen, the other five are constants.
				JSONObject obj = new JSONObject();
				obj.put("key", "key1");
				obj.put("value", "");

				JSONObject obj1 = new JSONObject();
				obj1.put("key", "key2");
				obj1.put("value", "0");

				JSONObject obj2 = new JSONObject();
				obj2.put("key", "key3");
				obj2.put("value", "10");

				JSONObject obj3 = new JSONObject();
				obj3.put("key", "key4");
				obj3.put("value", "");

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

				// Only the serialized array is encrypted, with realListEType; the page id and app
				// id travel in clear. The last argument is true here and false where replies are
				// decrypted in onSuccess and the option tasks.
				jsonObj.put("edata", AESUtils.encryptionType(array.toString(), realListEType, true));
				jsonObj.put("pageid", realListPageID);
				jsonObj.put("appid", "zb.s20151026132644538");
			} catch (Exception e) {
				e.printStackTrace();
			}

			Constants.isStoreCookie = true;
			// The reply comes back through onSuccess or onException with GET_CLIENTMANAGER_DETAILS
			// as the callback id.
			MobileApplication.getInstance().request(ConnectionID.GET_CLIENTMANAGER_DETAILS, this, jsonObj, null);
		}

	}

	/**
	 * Only the bt_left id is handled: before going back it removes this tab's entries from
	 * ConvenientServiceFragment's static submit and required maps, so they do not outlive this
	 * screen.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_left:
			if (tab != null && tab.name != null) {
				ConvenientServiceFragment.submitMap.remove(tab.name);
				ConvenientServiceFragment.requiredMap.remove(tab.name);
			}
			backPrecious();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one block per table of detailEntry.form: a two-column table gets label and value
	 * rows, a table with more columns gets the frozen-left scrolling layout, and a table with
	 * fewer gets an empty block. Rows hidden by parentid are revealed afterwards from prentidList.
	 */
	@SuppressLint("ResourceAsColor")
	private void createWidget() {
		if (detailEntry == null) {
			return;
		}
		// Declared outside the loop, so once isDemandPerDay sets them they keep their values for
		// later tables; the first table always has a top margin of 0.
		int verticalSpacing = 0;
		int padding_horizontal_spacing = 0;

		for (int i = 0; i < detailEntry.form.sinopecTables.size(); i++) {
			LinearLayout totalLayout = new LinearLayout(getActivity());
			LinearLayout.LayoutParams totalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// 是否是一日一访
			if (isDemandPerDay) {
				if (i != 0) {
					verticalSpacing = getResources().getDimensionPixelSize(R.dimen.table_vertical_spacing_of_cs);
				}
				padding_horizontal_spacing = getResources().getDimensionPixelSize(R.dimen.padding_horizontal_spacing_of_cs);
			}

			totalParams.setMargins(padding_horizontal_spacing, verticalSpacing, padding_horizontal_spacing, 0);
			totalLayout.setLayoutParams(totalParams);
			totalLayout.setOrientation(LinearLayout.VERTICAL);
			ll_content.addView(totalLayout);

			// columns arrives as text and must parse as an integer; a non-numeric value throws
			// NumberFormatException and stops the build at this table.
			int columns = Integer.parseInt(detailEntry.form.sinopecTables.get(i).columns);

			LinearLayout childLayout = new LinearLayout(getActivity());

			LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			childLayout.setLayoutParams(childLayoutParams);
			childLayout.setOrientation(LinearLayout.VERTICAL);
			// 分组TABLE
			totalLayout.addView(childLayout);
			if (columns == 2) {
				addChildLayoutNew(detailEntry.form.sinopecTables.get(i), childLayout);
			}

			// 滚动view
			if (columns > 2) {
				// The scroll row is inflated, then removed from its inflated parent before being
				// added to childLayout, because a view that still has a parent cannot be added to
				// another one.
				LinearLayout view = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.scroll_view_approve, null);
				LinearLayout ll_scroll = (LinearLayout) view.findViewById(R.id.ll_scroll);
				LinearLayout ll_scrll_left = (LinearLayout) view.findViewById(R.id.ll_scrll_left);
				// This local ll_content is the scroll layout's right-hand content area and hides
				// the field of the same name inside this block only.
				LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
				view.removeView(ll_scroll);
				childLayout.addView(ll_scroll);
				creatViewThreadMoreView(ll_scrll_left, ll_content, detailEntry.form.sinopecTables.get(i).trs);
			}

			// Keyed by table index, so each table registers its own row container once;
			// addGroupLayout's toggle looks it up by that same index.
			if (maplinear.get(i) == null) {
				maplinear.put(i, childLayout);
			}

			// expand 为 true 或空时初始化为打开，否则收缩
			if (detailEntry.form.sinopecTables.get(i).expand.equals("true") || detailEntry.form.sinopecTables.get(i).expand.equals("")) {
				// For example "false" collapses the table, while "true" or "" leaves it open;
				// expand must be non-null because equals is called on it.
				maplinear.get(i).setVisibility(View.VISIBLE);
			} else {
				maplinear.get(i).setVisibility(View.GONE);
			}
		}
		// Runs after every table is built, because childMap and prentidList are both filled during
		// the build; each collected requiredid shows the row registered under the same parentid.
		for (int j = 0; j < prentidList.size(); j++) {
			String parentId = prentidList.get(j);
			for (String childKey : childMap.keySet()) {
				if (childKey.equals(parentId)) {
					childMap.get(childKey).setVisibility(View.VISIBLE);
				}
			}
		}
	}

	// 加载滚动view
	public void creatViewThreadMoreView(final LinearLayout ll_left, final LinearLayout ll_content, final List<SinopecApproveDetailEntry.SinopecTR> sinopecTRs) {
		// Lays out a wide table in two parts: the first cell of every row goes into the fixed
		// ll_left column, and the other cells of that row become one horizontal row in ll_content
		// once the left cell is measured. Both columns are cleared first, so a repeat call
		// rebuilds rather than appends.
		ll_left.removeAllViews();
		ll_content.removeAllViews();

		int len = 0;
		int j = 0;

		for (int i = 0; i < sinopecTRs.size(); i++) {
			SinopecApproveDetailEntry.SinopecTR sinopecTR = sinopecTRs.get(i);

			if (sinopecTR.tds.size() > 0) {
				for (j = 0; j < sinopecTR.tds.size(); j++) {
					SinopecApproveDetailEntry.SinopecTD sinopecTD = sinopecTR.tds.get(j);

					if (TextUtils.isEmpty(sinopecTD.content)) {

						if (sinopecTD.sinopecViews.size() != 0) {

							// When a cell of the first row holds a widget, ll_left is given
							// zero-width layout params without weight.
							if (i == 0) {
								ll_left.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
							}

							if (sinopecTD.sinopecViews.get(0) instanceof SinopecApproveDetailEntry.UIInput) {
								if (((SinopecApproveDetailEntry.UIInput) sinopecTD.sinopecViews.get(0)).value.length() / 7 > 0) {
									if (len < ((SinopecApproveDetailEntry.UIInput) sinopecTD.sinopecViews.get(0)).value.length() / 7) {
										len = ((SinopecApproveDetailEntry.UIInput) sinopecTD.sinopecViews.get(0)).value.length() / 7;
									}
								}
							}

						}

					} else {
						if (sinopecTD.content.length() / 7 > 0) {
							if (len < sinopecTD.content.length() / 7) {
								len = sinopecTD.content.length() / 7;
							}
						}

					}
				}

			}
		}

		// Left column source: the first cell of each row that has at least one cell; empty rows
		// are skipped here and in rightList alike, so the two lists stay index-aligned.
		List<SinopecApproveDetailEntry.SinopecTD> sinopectdList = new ArrayList<SinopecApproveDetailEntry.SinopecTD>();

		for (int i = 0; i < sinopecTRs.size(); i++) {
			SinopecApproveDetailEntry.SinopecTR sinopecTR = sinopecTRs.get(i);
			if (sinopecTR.tds.size() > 0) {
				sinopectdList.add(sinopecTR.tds.get(0));
			}

		}

		// rightList, like sinopectdList, receives every row with at least one cell, so
		// rightList.get(index) matches the left cell; a row with one cell gets an empty list.
		final List<List<SinopecApproveDetailEntry.SinopecTD>> rightList = new ArrayList<List<SinopecApproveDetailEntry.SinopecTD>>();
		for (int i = 0; i < sinopecTRs.size(); i++) {
			SinopecApproveDetailEntry.SinopecTR sinopecTR = sinopecTRs.get(i);

			List<SinopecApproveDetailEntry.SinopecTD> list = new ArrayList<SinopecApproveDetailEntry.SinopecTD>();
			if (sinopecTR.tds.size() > 0) {
				for (int k = 1; k < sinopecTR.tds.size(); k++) {
					list.add(sinopecTR.tds.get(k));
				}
				rightList.add(list);
			}
		}

		for (int i = 0; i < sinopectdList.size(); i++) {
			final int index = i;

			SinopecApproveDetailEntry.SinopecTD sinopecTD = sinopectdList.get(i);

			final TextView textView = new TextView(getActivity());
			// Every left cell gets a fixed width from Dp2Px(120); that width, once measured, is
			// also used for every right-hand cell of the same row.
			textView.setLayoutParams(new LinearLayout.LayoutParams(TextUtils.Dp2Px(getActivity(), 120), LinearLayout.LayoutParams.WRAP_CONTENT));
			textView.setPadding(0, TextUtils.Dp2Px(getActivity(), 10), 0, TextUtils.Dp2Px(getActivity(), 10));
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
			ll_left.addView(textView);
			// A cell without widgets is a header: its text, with "(html)" markup reduced to plain
			// text, is shown in blue on a light background.
			if (sinopecTD.sinopecViews.size() == 0) {
				textView.setText(sinopecTD.content.contains("(html)") ? replaceHtml(sinopecTD.content) : sinopecTD.content);
				textView.setBackgroundColor(Color.parseColor("#ebf1ff"));
				textView.setTextColor(Color.parseColor("#3773c0"));
				textView.setTag(null);

			} else {
				if (sinopecTD.sinopecViews.get(0) instanceof SinopecApproveDetailEntry.UIInput) {
					SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) sinopecTD.sinopecViews.get(0);

					// A "text" input in the left column stays blank here; other input types become
					// clickable or styled text through addInputView.
					if (!"text".equalsIgnoreCase(uiInput.type)) {
						addInputView(textView, uiInput);
					}

				}
			}

			// 左侧单元格测量完成后按其宽高添加右侧行
			textView.post(new Runnable() {

				@Override
				public void run() {
					// post waits until the view is attached, and the global layout listener then
					// fires after measuring; since it is removed only once a non-zero width is
					// seen, each left cell adds exactly one right row. Rows land in ll_content in
					// the order these callbacks run.
					ViewTreeObserver vto = textView.getViewTreeObserver();
					vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {

							int height = textView.getMeasuredHeight();
							int width = textView.getMeasuredWidth();

							// A width of 0 means the cell has not been measured yet, so the
							// listener stays registered for the next layout pass.
							if (width != 0) {
								addScrollView(ll_content, rightList.get(index), width, height, index);
								textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
						}
					});
				}
			});

			// One-pixel divider under each left cell.
			View lineView = new View(getActivity());
			lineView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
			lineView.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
			ll_left.addView(lineView);

		}
	}

	/**
	 * Builds one right-hand row: the container's height is the measured height of the matching
	 * left cell and each cell gets the left cell's width, so both sides line up. For example a
	 * left cell measured at 360 by 96 px gives every cell here 360 px inside a 96 px row.
	 */
	public void addScrollView(LinearLayout layout, List<SinopecApproveDetailEntry.SinopecTD> list, int width, int height, int index) {
		LinearLayout ll_first = new LinearLayout(getActivity());
		ll_first.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height));
		ll_first.setOrientation(LinearLayout.HORIZONTAL);
		ll_first.setGravity(Gravity.CENTER);
		layout.addView(ll_first);

		for (int i = 0; i < list.size(); i++) {
			SinopecApproveDetailEntry.SinopecTD sinopecTD = list.get(i);

			// A plain cell shows its text with "(html)" markup reduced to plain text; the
			// scrolling movement method lets overflowing text scroll inside the fixed-height row.
			if (sinopecTD.sinopecViews.size() == 0) {
				TextView textView = new TextView(getActivity());
				textView.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
				textView.setGravity(Gravity.CENTER);
				textView.setPadding(TextUtils.Dp2Px(getActivity(), 10), 0, TextUtils.Dp2Px(getActivity(), 10), 0);
				textView.setText(sinopecTD.content.contains("(html)") ? replaceHtml(sinopecTD.content) : sinopecTD.content);
				textView.setTextColor(Color.BLACK);
				textView.setTag(null);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
				ll_first.addView(textView);
				textView.setMovementMethod(new ScrollingMovementMethod());
			} else {
				if (sinopecTD.sinopecViews.get(0) instanceof SinopecApproveDetailEntry.UIInput) {
					final SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) sinopecTD.sinopecViews.get(0);

					// A "text" input becomes an editable field sized exactly to the row; its
					// MyTextWatcher writes every change into uiInput.value and tag.value.
					if ("text".equalsIgnoreCase(uiInput.type)) {
						EditText editText = new EditText(getActivity());
						editText.setLayoutParams(new LinearLayout.LayoutParams(width, height));
						editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
						editText.setText(uiInput.value);
						editText.setGravity(Gravity.CENTER);
						// An empty or missing alt falls back to the default hint text.
						if (uiInput.alt == null || uiInput.alt.equals("")) {
							editText.setHint("请输入");
						} else {
							editText.setHint(uiInput.alt);
						}
						editText.setTextColor(Color.BLACK);
						editText.setBackgroundColor(Color.rgb(255, 247, 234));// #FFF7EA
						ll_first.addView(editText);
						editText.addTextChangedListener(new MyTextWatcher(uiInput));
					} else {

						// Other input types show as text; the click listener set here replaces the
						// one addInputView installs, with the same effect of passing the tagged
						// input to startFragmentView.
						TextView textView = new TextView(getActivity());
						textView.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
						textView.setPadding(TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10));
						textView.setGravity(Gravity.CENTER_VERTICAL);
						textView.setText(sinopecTD.content.contains("(html)") ? replaceHtml(sinopecTD.content) : sinopecTD.content);
						textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
						textView.setTextColor(Color.BLACK);
						textView.setGravity(Gravity.CENTER);
						ll_first.addView(textView);
						addInputView(textView, uiInput);
						textView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (v.getTag() != null) {
									startFragmentView((SinopecApproveDetailEntry.UIInput) v.getTag());
								}
							}
						});

					}

				}
				// Date cells are registered in uiDateList and uiDateButtonList with the date id as
				// button tag, so constraint lookups in addDataView can find them.
				if (sinopecTD.sinopecViews.get(0) instanceof SinopecApproveDetailEntry.UIDate) {
					final SinopecApproveDetailEntry.UIDate date = (SinopecApproveDetailEntry.UIDate) sinopecTD.sinopecViews.get(0);
					final Button button = new Button(getActivity());
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					layoutParams.setMargins(3, 3, 3, 3);
					button.setLayoutParams(layoutParams);
					button.setGravity(Gravity.CENTER);
					button.setTextColor(Color.BLACK);
					button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
					ll_first.addView(button);
					button.setBackgroundResource(R.drawable.approve_list_edittext2);
					addDataView(button, date);
					button.setTag(date.id);
					uiDateButtonList.add(button);
					uiDateList.add(date);
				}
			}
			// A vertical divider as tall as the row follows every cell, and a one-pixel line
			// closes the row in layout.
			View verLine = new View(getActivity());
			verLine.setLayoutParams(new LinearLayout.LayoutParams(1, height));
			verLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
			ll_first.addView(verLine);
		}
		View listView = new View(getActivity());
		listView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		listView.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		layout.addView(listView);
	}

	// 创建分组布局
	public RelativeLayout addGroupLayout(LinearLayout totalLayout, final int i) {

		// Builds a table header with the title centred and an expand icon on the right; the icon
		// flips the visibility of maplinear's entry for index i, so createWidget must have
		// registered index i first.
		RelativeLayout groupLayout = new RelativeLayout(getActivity());
		RelativeLayout.LayoutParams groupTextParamsframe = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		groupLayout.setBackgroundColor(Color.parseColor("#EBF1FF"));
		groupLayout.setLayoutParams(groupTextParamsframe);
		totalLayout.addView(groupLayout);
		TextView groupTextView = new TextView(getActivity());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// -1 is the value of RelativeLayout.TRUE, which switches these rules on.
		lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		groupTextView.setLayoutParams(lp);
		groupTextView.setPadding(TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10));
		groupTextView.setTextColor(Color.parseColor("#3773c0"));
		groupTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		groupTextView.setText(detailEntry.form.sinopecTables.get(i).title);// 设置文本
		groupLayout.addView(groupTextView);

		final ImageView groupImageView2 = new ImageView(getActivity());
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		lp1.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		lp1.setMargins(0, 0, TextUtils.Dp2Px(getActivity(), 10), 0);
		// The starting icon follows the same rule createWidget applies to the table itself: "true"
		// or "" means expanded.
		if (detailEntry.form.sinopecTables.get(i).expand.equals("true") || detailEntry.form.sinopecTables.get(i).expand.equals("")) {
			groupImageView2.setBackgroundResource(R.drawable.mail_add);// 展开
		} else {
			groupImageView2.setBackgroundResource(R.drawable.mail_noadd);// 关闭
		}
		groupImageView2.setLayoutParams(lp1);
		groupLayout.addView(groupImageView2);
		groupImageView2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (maplinear.get(i).getVisibility() == View.VISIBLE) {
					maplinear.get(i).setVisibility(View.GONE);
					groupImageView2.setBackgroundResource(R.drawable.mail_noadd);// 关闭

				} else {
					maplinear.get(i).setVisibility(View.VISIBLE);
					groupImageView2.setBackgroundResource(R.drawable.mail_add);// 展开
				}

			}
		});

		return groupLayout;
	}

	private ImageView iv_add;
	TextView tv_title;

	private SinopecApproveDetailEntry.UISearchGroup uiGroup;

	// TABLE里面的数据解析
	public void addChildLayoutNew(SinopecApproveDetailEntry.SinopecTable table, LinearLayout childLayout) {

		// Adds one horizontal row per table row to childLayout and fills it by cell count, passing
		// each cell to addColoumnLayoutView with a column index that selects label or value
		// styling.
		int[] rgbColors = null;
		// rowstyle.color is read as "r,g,b", so "255,240,220" becomes Color.rgb(255, 240, 220);
		// any other part count leaves rgbColors null, and a non-integer part throws
		// NumberFormatException.
		if (table.rowstyle != null) {
			if (table.rowstyle.rowNum != null) {
				if (!TextUtils.isEmpty(table.rowstyle.color)) {
					String[] rgbColorStrs = table.rowstyle.color.split(",");
					if (rgbColorStrs != null && rgbColorStrs.length == 3) {
						rgbColors = new int[3];
						for (int i = 0; i < rgbColorStrs.length; i++) {
							rgbColors[i] = Integer.parseInt(rgbColorStrs[i]);
						}
					}
				}
			}
		}

		for (int j = 0; j < table.trs.size(); j++) {

			// 取出每一行的元素
			SinopecApproveDetailEntry.SinopecTR sinopecTR = table.trs.get(j);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			LinearLayout layout = new LinearLayout(getActivity());
			layout.setLayoutParams(params);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setFocusable(true);
			layout.setFocusableInTouchMode(true);
			childLayout.addView(layout);

			// The colour goes on childLayout, the whole table, not on the row, so each row
			// repaints the same background.
			if (rgbColors != null) {
				childLayout.setBackgroundColor(Color.rgb(rgbColors[0], rgbColors[1], rgbColors[2]));
			}

			// Only the first row with a given parentid is hidden and stored in childMap; later
			// rows with that parentid stay visible and untracked.
			if (sinopecTR.parentid != null && !sinopecTR.parentid.equals("")) {// PARENTID属性

				if (childMap.get(sinopecTR.parentid) == null) {
					layout.setVisibility(View.GONE);
					childMap.put(sinopecTR.parentid, layout);
				}

			}

			// Two cells give a fixed label area plus a value area (indices 0 and 1), one cell
			// fills the row (index -1), and any other count splits the screen width evenly, e.g.
			// 1080 over 3 cells gives 360 each; a row with no cells stays empty.
			int sinopecTRColoumns = sinopecTR.tds.size();

			// 根据每一行的元素个数布局
			switch (sinopecTRColoumns) {
			case 2:
				// 左侧是帮助文本 右侧是输入内容
				LinearLayout layoutlift = new LinearLayout(getActivity());
				layoutlift.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.Dp2Px(getActivity(), 120), LayoutParams.MATCH_PARENT));
				layoutlift.setOrientation(LinearLayout.HORIZONTAL);
				layoutlift.setBackgroundColor(Color.parseColor("#FFFFFF"));
				layout.addView(layoutlift);

				// childLayout is passed along so addColoumnLayoutView can append divider lines and
				// extra blocks below this row.
				addColoumnLayoutView(childLayout, sinopecTR.tds.get(0), layoutlift, 0);

				LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				LinearLayout layoutright = new LinearLayout(getActivity());
				layoutright.setLayoutParams(paramsright);
				layoutright.setOrientation(LinearLayout.VERTICAL);
				layoutright.setGravity(Gravity.CENTER_VERTICAL);
				layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
				layout.addView(layoutright);

				addColoumnLayoutView(childLayout, sinopecTR.tds.get(1), layoutright, 1);

				break;
			case 1:// 整行显示
				SinopecApproveDetailEntry.SinopecTD sinopecTD = sinopecTR.tds.get(0);
				layout.setGravity(Gravity.CENTER_VERTICAL);
				layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
				addColoumnLayoutView(childLayout, sinopecTD, layout, -1);
				break;

			default:
				for (int i = 0; i < sinopecTRColoumns; i++) {
					// 每一列元素的父布局 总共分成columns块
					int coloumnLayoutWidth = ScreenUtils.getScreenWidth(getActivity()) / sinopecTRColoumns;

					LinearLayout coloumn_layout = new LinearLayout(getActivity());
					coloumn_layout.setLayoutParams(new LinearLayout.LayoutParams(coloumnLayoutWidth, LayoutParams.MATCH_PARENT));
					coloumn_layout.setOrientation(LinearLayout.HORIZONTAL);
					coloumn_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
					layout.addView(coloumn_layout);
					addColoumnLayoutView(childLayout, sinopecTR.tds.get(i), coloumn_layout, i);
				}
				break;
			}

		}

	}

	/**
	 * Fills one cell: curIdx 0 is the left label column, -1 a full-width row and any other value a
	 * value column. Cells without widgets become label text, a WebView or plain text; cells with
	 * widgets get one control per view model, stacked in the column, and a divider goes into
	 * childLayout afterwards.
	 */
	private void addColoumnLayoutView(LinearLayout childLayout, final SinopecApproveDetailEntry.SinopecTD sinopecTD, final LinearLayout coloumnLayout, int curIdx) {

		if (sinopecTD.sinopecViews == null || sinopecTD.sinopecViews.size() == 0) {// 帮助文本

			if (curIdx == 0 || curIdx == -1) { // 左侧帮助文本或者全布局

				TextView textView = new TextView(getActivity());
				textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				// Left labels are right-aligned towards their value, while full-width text is
				// left-aligned.
				if (curIdx == 0) {// 对齐方式
					textView.setGravity(Gravity.RIGHT);
				} else {
					textView.setGravity(Gravity.LEFT);
				}
				coloumnLayout.addView(textView);
				textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
				textView.setText(sinopecTD.content.contains("(html)") ? replaceHtml(sinopecTD.content) : sinopecTD.content);

				// 必填项的 "*" 标红
				if (textView.getText().toString().startsWith("*")) {
					// For "*Name" the span covers index 0 to 1, so only the asterisk turns red;
					// the builder holds the same string as the HTML-reduced text.
					SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText().toString());  
		            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);  
		            builder.setSpan(redSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		            textView.setText(builder);
				}
				
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
				textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0),
						ScreenUtils.Dp2Px(getActivity(), 13),
						ScreenUtils.Dp2Px(getActivity(), 10),
						ScreenUtils.Dp2Px(getActivity(), 13));

				textView.setTag(null);

			} else {// 需要显示html或中文

				// Value-side content: "(html)" renders in a WebView of height Dp2Px(150),
				// "(image)" in one of Dp2Px(100), anything else as grey plain text.
				if (sinopecTD.content.contains("(html)")) {
					createWebView(coloumnLayout, sinopecTD.content);
				} else if (sinopecTD.content.contains("(image)")) {
					createImageWebView(coloumnLayout, sinopecTD.content);
				} else {
					TextView textView = new TextView(getActivity());
					textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					coloumnLayout.addView(textView);
					textView.setText(sinopecTD.content.contains("(html)") ? replaceHtml(sinopecTD.content) : sinopecTD.content);
					textView.setTextColor(getResources().getColor(R.color.text_td_not_edit));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
					textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 5),
							ScreenUtils.Dp2Px(getActivity(), 13),
							ScreenUtils.Dp2Px(getActivity(), 10),
							ScreenUtils.Dp2Px(getActivity(), 10));
					textView.setTag(null);
				}
			}
		}

		else {
			// A cell may hold several view models; each one is appended to the same column in
			// order.
			for (int j1 = 0; j1 < sinopecTD.sinopecViews.size(); j1++) {

				if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UIInput) {

					SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) sinopecTD.sinopecViews.get(j1);

					// "text" and "textarea" share one path; addInputEditView then gives "text" a
					// one-line minimum and other types three lines.
					if ("text".equalsIgnoreCase(uiInput.type)) {

						EditText editText = new EditText(getActivity());
						editText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
						// edtbool lets only the first EditText created anywhere in this fragment
						// be kept in editTextbool; every creation site clears the flag, so later
						// fields never replace it.
						if (edtbool) {
							editTextbool = editText;
							edtbool = false;
						}
						addInputEditView(editText, uiInput, false);
						coloumnLayout.addView(editText);
					} else if ("textarea".equalsIgnoreCase(uiInput.type)) {
						EditText editText = new EditText(getActivity());
						editText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
						if (edtbool) {
							editTextbool = editText;
							edtbool = false;
						}
						addInputEditView(editText, uiInput, false);
						coloumnLayout.addView(editText);
					} else if ("radio".equalsIgnoreCase(uiInput.type)) {

						// A "radio" input is shown as read-only text through addInputView.
						TextView textView1 = new TextView(getActivity());
						textView1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

						addInputView(textView1, uiInput);

						coloumnLayout.addView(textView1);

					} else if ("phone".equalsIgnoreCase(uiInput.type) || "email".equalsIgnoreCase(uiInput.type) || "phone_m".equalsIgnoreCase(uiInput.type)) {

						// Phone, mobile and email inputs use the inflated layout with action
						// icons; addInput_PhoneEditView picks icons and handlers by type.
						RelativeLayout phoneView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.input_phone_edit_layout, null);
						addInput_PhoneEditView(phoneView, uiInput);

						coloumnLayout.addView(phoneView);

					} else if ("map".equalsIgnoreCase(uiInput.type)) {
						RelativeLayout mapView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.input_map_layout, null);
						createMap(mapView, uiInput);
						coloumnLayout.addView(mapView);
					} else if("file".equalsIgnoreCase(uiInput.type)){
						
						// A "file" input shows a link-style name and tapping it downloads through
						// startFragmentView; input types not listed in this chain add nothing to
						// the column.
						TextView textView = new TextView(getActivity());
						textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						
						coloumnLayout.addView(textView);
						addInputView(textView, uiInput);
					}

				} else if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UIShow) {
					SinopecApproveDetailEntry.UIShow uiShow = (SinopecApproveDetailEntry.UIShow) sinopecTD.sinopecViews.get(j1);

					if ("phone".equalsIgnoreCase(uiShow.type)) {
						// View.inflate with a non-null root attaches the layout and returns that
						// root, so rbParent is the whole column and findViewById searches all of
						// it.
						View rbParent = View.inflate(mContext, R.layout.td_phonenum, coloumnLayout);
						addPhoneView(rbParent, uiShow);
					} else if ("email".equalsIgnoreCase(uiShow.type)) {
						View rbParent = View.inflate(mContext, R.layout.td_email, coloumnLayout);
						addEmailView(rbParent, uiShow);
					} else if ("star".equalsIgnoreCase(uiShow.type)) {
						View rbParent = View.inflate(mContext, R.layout.td_ratingbar, coloumnLayout);
						RatingBar rBar = (RatingBar) rbParent.findViewById(R.id.ratingBar);
						addRatingBar(rBar, uiShow);
						// Star ratings are right-aligned within their column.
						coloumnLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					} else if ("html".equalsIgnoreCase(uiShow.type)) {
						createShowWebView(coloumnLayout, uiShow);
					}
				} else if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UIDate) {
					final SinopecApproveDetailEntry.UIDate date = (SinopecApproveDetailEntry.UIDate) sinopecTD.sinopecViews.get(j1);
					final Button button = new Button(getActivity());
					// Date buttons have a fixed height from Dp2Px(40) and are registered with
					// their id as tag so addDataView's range lookups can reach them.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 40));
					button.setPadding(0, 0, 0, 0);
					button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					button.setLayoutParams(layoutParams);
					button.setBackgroundResource(R.drawable.approve_list_edittext2);
					button.setTextColor(Color.BLACK);
					button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
					addDataView(button, date);

					coloumnLayout.addView(button);
					button.setTag(date.id);
					uiDateButtonList.add(button);
					uiDateList.add(date);
				} else if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UISelectGroup) {
					final SinopecApproveDetailEntry.UISelectGroup uiSg = (SinopecApproveDetailEntry.UISelectGroup) sinopecTD.sinopecViews.get(j1);

					// These type checks are case-sensitive, unlike the input checks above:
					// "radio_bool" gives toggle buttons, "checkgroup" a check grid, "link" a
					// cascading select, and any other type a radio or multi-choice group.
					if ("radio_bool".equals(uiSg.type)) {
						createYorN(coloumnLayout, uiSg);
					} else if ("checkgroup".equals(uiSg.type)) {
						createCheckBox(coloumnLayout, uiSg);
					} else if("link".equals(uiSg.type)){

						// A fresh vertical container holds the link select; addSelect_Link fills
						// it so child 0 is the select row, 1 a divider, 2 the cascade slot and 3
						// the optional linked-options slot.
						LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

						LinearLayout layout = new LinearLayout(getActivity());
						layout.setLayoutParams(pa);
						layout.setOrientation(LinearLayout.VERTICAL);
						layout.setGravity(Gravity.CENTER_VERTICAL);
						layout.setFocusable(true);
						layout.setFocusableInTouchMode(true);

						view_List.add(layout);
						coloumnLayout.addView(layout);
						addSelect_Link(uiSg, layout,false);
					}else {
						View rbParent = View.inflate(mContext, R.layout.layout_single_multi_checkbox_group, coloumnLayout);
						SingleMultiCheckboxGroup2 smcGroup = (SingleMultiCheckboxGroup2) rbParent.findViewById(R.id.smcGroup);
						addUISelectGroup(smcGroup, uiSg);
					}

				} else if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UISearchGroup) {
					
					final SinopecApproveDetailEntry.UISearchGroup uiSg = (SinopecApproveDetailEntry.UISearchGroup) sinopecTD.sinopecViews.get(j1);
					
					LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

					LinearLayout layout = new LinearLayout(getActivity());
					layout.setLayoutParams(pa);
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.setGravity(Gravity.CENTER_VERTICAL);
					layout.setFocusable(true);
					layout.setFocusableInTouchMode(true);
					
					// The search row opens a picker; layout receives the group's extra fields,
					// which createClient fetches at once when the group already has a value and a
					// name.
					RelativeLayout clientView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.input_search_client_layout, null);
					createClient(clientView, uiSg, "", layout);
					coloumnLayout.addView(clientView);
					
					// When extra fields exist they go below this row in childLayout and the method
					// returns at once, skipping the cell's remaining models and the closing
					// divider; a divider is drawn above them instead.
					if(uiSg.other != null && uiSg.other.size() > 0){

						View horLine = new View(getActivity());
						horLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
						horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
						childLayout.addView(horLine);

						childLayout.addView(layout);
						return;
					}
					
				}

				else if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UIEmulate) {
					View rbParent = View.inflate(mContext, R.layout.item_of_address_list_detail_ratingbar, coloumnLayout);
					SinopecApproveDetailEntry.UIEmulate uiSg = (SinopecApproveDetailEntry.UIEmulate) sinopecTD.sinopecViews.get(j1);
					addUIEmulate(rbParent, uiSg);
				}

				else if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UISelect) {

					final SinopecApproveDetailEntry.UISelect select = (SinopecApproveDetailEntry.UISelect) sinopecTD.sinopecViews.get(j1);

					final Button button = new Button(getActivity());
					button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 40)));

					// The button shows the checked option's name and the model takes its value;
					// each checked option's requiredid is collected so createWidget can reveal its
					// dependent rows.
					for (int k = 0; k < select.options.size(); k++) {// 选择下拉
						SinopecApproveDetailEntry.UIOption option = select.options.get(k);
						if (option.checked.equals("true")) {
							button.setText(option.name + "");
							select.tag.value = option.value;
							if (prentidList.size() > 0) {
								for (int l = 0; l < prentidList.size(); l++) {
									if (prentidList.get(l) == null || !prentidList.get(l).equals(option.requiredid)) {
										prentidList.add(option.requiredid);
									}

								}

							} else {
								prentidList.add(option.requiredid);
							}

						}
					}

					// With no checked option the last option is used when its checked is "true" or
					// empty, e.g. options A("false") and B("") show B; options must be non-empty
					// here because the last index is read.
					if (button.getText().toString().equals("")) {// 下拉没有选中项时取最后一项
						SinopecApproveDetailEntry.UIOption option = select.options.get(select.options.size() - 1);
						if (option.checked.equals("true")) {
							button.setText(option.name + "");
							select.tag.value = option.value;
							if (prentidList.size() > 0) {
								for (int l = 0; l < prentidList.size(); l++) {
									if (!prentidList.get(l).equals(option.requiredid)) {
										prentidList.add(option.requiredid);
									}

								}

							} else {
								prentidList.add(option.requiredid);
							}

						}

						if (option.checked == null || option.checked.equals("")) {

							button.setText(option.name + "");
							select.tag.value = option.value;
							if (prentidList.size() > 0) {
								for (int l = 0; l < prentidList.size(); l++) {
									if (!prentidList.get(l).equals(option.requiredid)) {
										prentidList.add(option.requiredid);
									}

								}

							} else {
								prentidList.add(option.requiredid);
							}
						}

					}

					button.setBackgroundColor(0);
					button.setTextColor(Color.BLACK);
					button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
					button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

					button.setBackgroundResource(R.drawable.approve_list_edittext2);
					button.setPadding(TextUtils.Dp2Px(getActivity(), 5), 0, TextUtils.Dp2Px(getActivity(), 5), 0);// 设置按钮的内边距
					// Tapping opens selectDialog, which also hides and shows the rows keyed by the
					// options' requiredid values.
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							selectDialog(button, select);
						}
					});

					coloumnLayout.addView(button);
				}

				// Checked separately from the chain above, so an image list is handled regardless
				// of the earlier branches.
				if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UIImageList) {
					SinopecApproveDetailEntry.UIImageList uiImageList = (SinopecApproveDetailEntry.UIImageList) sinopecTD.sinopecViews.get(j1);
					createImage(coloumnLayout, uiImageList);

				}
			}

		}

		// Each cell ends with a one-pixel divider in childLayout, so a two-cell row gets two
		// lines.
		View horLine = new View(getActivity());
		horLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		childLayout.addView(horLine);
	}

	/**
	 * Shows an address field; tapping the text or the map icon stores the input and its text view
	 * in the statics currentUIInput and currenTextViewAddress, then opens
	 * ConvenientServiceMapFragment with the input as argument. Opening works only when the context
	 * is an ActivityInTab, since it is cast to that type.
	 */
	private void createMap(RelativeLayout mapView, final SinopecApproveDetailEntry.UIInput uiInput) {
		final TextView textView = (TextView) mapView.findViewById(R.id.map_tv);
		if (!TextUtils.isEmpty(uiInput.title)) {
			textView.setText(uiInput.title.trim());
		}
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		ImageView map_iv = (ImageView) mapView.findViewById(R.id.map_img);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConvenientServiceAboutDetailFragment.currentUIInput = uiInput;
				ConvenientServiceAboutDetailFragment.currenTextViewAddress = textView;
				ConvenientServiceMapFragment clientFragment = new ConvenientServiceMapFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("uiInput", uiInput);
				clientFragment.setArguments(bundle);
				((ActivityInTab) mContext).startNewActivity2(clientFragment,getActivity());
			}
		});
		map_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConvenientServiceAboutDetailFragment.currentUIInput = uiInput;
				ConvenientServiceAboutDetailFragment.currenTextViewAddress = textView;
				ConvenientServiceMapFragment clientFragment = new ConvenientServiceMapFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("uiInput", uiInput);
				clientFragment.setArguments(bundle);
				((ActivityInTab) mContext).startNewActivity2(clientFragment,getActivity());
			}
		});
	}

	/**
	 * Statics shared by every instance and set just before a picker screen opens, so they refer to
	 * the field tapped last.
	 */
	public static TextView currenTextViewAddress;// 当前地址编辑项
	public static TextView currenTextViewClient;// 当前客户编辑项
	public static SinopecApproveDetailEntry.UIInput currentUIInput;

	/**
	 * Wires a search row: the label shows the group title, extra fields go into layout2 inside
	 * layout, and tapping the label or the arrow opens a picker chosen by the group's type with
	 * the module, group and link_parent as arguments. The context must be an ActivityInTab for the
	 * cast when opening.
	 */
	private void createClient(RelativeLayout mapView, final SinopecApproveDetailEntry.UISearchGroup uiSearchGroup, final String link_parent, final LinearLayout layout) {
		final TextView textView = (TextView) mapView.findViewById(R.id.client_tv);
		if (!TextUtils.isEmpty(uiSearchGroup.title)) {
			textView.setText(uiSearchGroup.title.trim());
		}
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		
		final LinearLayout layout2 = new LinearLayout(mContext);
		layout2.setOrientation(LinearLayout.VERTICAL);

		// layout2 is attached only when the group has extra fields; with a value and name already
		// present those fields are fetched immediately.
		if(uiSearchGroup.other != null && uiSearchGroup.other.size() > 0){
			layout.addView(layout2);
			if(!uiSearchGroup.value.equalsIgnoreCase("") && !uiSearchGroup.name.equalsIgnoreCase("")){
				getSearchSelectOtherTask(uiSearchGroup,layout2);
			}
		}
		
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Three statics record the tapped group, its label and its extra-field container
				// before the picker opens; ListRefreshReceiver later reads the group and
				// container.
				ConvenientServiceAboutDetailFragment.currentUISearchGroup = uiSearchGroup;
				ConvenientServiceAboutDetailFragment.currenTextViewClient = textView;
				ConvenientServiceAboutDetailFragment.currentUISearchGroupLayout = layout2;
				
				// "radio" opens single contact selection, "checkgroup" multi selection and
				// "detail" a nested instance of this fragment; any other type leaves fragment null
				// and setArguments then throws.
				Fragment fragment = null;
				if (uiSearchGroup.type.equalsIgnoreCase("radio")) {
					fragment = new ContactBelongFragment();
				} else if (uiSearchGroup.type.equalsIgnoreCase("checkgroup")) {
					fragment = new ContactBelongFragment_MultiSelect();
				} else if (uiSearchGroup.type.equalsIgnoreCase("detail")){
					fragment = new ConvenientServiceAboutDetailFragment();
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("entry", menuModule);
				bundle.putSerializable("uisearchgroup", uiSearchGroup);
				// link_parent is "" for table cells and the parent select's value for cascaded
				// search groups made in createLinkSearchGroup.
				bundle.putString("link_parent", link_parent);
				fragment.setArguments(bundle);
				((ActivityInTab) mContext).startNewActivity2(fragment,getActivity());
			}
		});
		
		ImageView iv_right = (ImageView) mapView.findViewById(R.id.iv_right);
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConvenientServiceAboutDetailFragment.currentUISearchGroup = uiSearchGroup;
				ConvenientServiceAboutDetailFragment.currenTextViewClient = textView;
				ConvenientServiceAboutDetailFragment.currentUISearchGroupLayout = layout2;
				
				Fragment fragment = null;
				if (uiSearchGroup.type.equalsIgnoreCase("radio")) {
					fragment = new ContactBelongFragment();
				} else if (uiSearchGroup.type.equalsIgnoreCase("checkgroup")) {
					fragment = new ContactBelongFragment_MultiSelect();
				} else if (uiSearchGroup.type.equalsIgnoreCase("detail")){
					fragment = new ConvenientServiceAboutDetailFragment();
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("entry", menuModule);
				bundle.putSerializable("uisearchgroup", uiSearchGroup);
				bundle.putString("link_parent", link_parent);
				fragment.setArguments(bundle);
				((ActivityInTab) mContext).startNewActivity2(fragment,getActivity());
			}
		});
	}
	
	/**
	 * Shows the options as toggle buttons in a horizontal RadioGroup; choosing one writes its
	 * value into uiSelectGroup.value and tag.value, and the group's listener recolours every
	 * button.
	 */
	private void createYorN(LinearLayout layout, final SinopecApproveDetailEntry.UISelectGroup uiSelectGroup) {
		RadioGroup rGroup = new RadioGroup(mContext);
		rGroup.removeAllViews();
		rGroup.clearCheck();
		rGroup.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);// 居左对齐
		rGroup.setOrientation(LinearLayout.HORIZONTAL);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout relativeLayout = new RelativeLayout(mContext);
		relativeLayout.setLayoutParams(layoutParams);
		relativeLayout.addView(rGroup);
		layout.addView(relativeLayout);

		// One LayoutParams object is shared by every button; its left margin is 10 raw pixels
		// while the right margin is Dp2Px(10).
		RadioGroup.LayoutParams rll = new RadioGroup.LayoutParams(TextUtils.Dp2Px(mContext, 35), TextUtils.Dp2Px(mContext, 35));
		int marginLeft = 10;

		for (int i = 0; i < uiSelectGroup.options.size(); i++) {

			TagDigitalButton rButton = new TagDigitalButton(mContext);
			rButton.setTextAppearance(mContext, R.style.style_approve_tab_text);
			rButton.setGravity(Gravity.CENTER);
			rll.setMargins(marginLeft, 0, TextUtils.Dp2Px(mContext, marginLeft), 0);
			rButton.setLayoutParams(rll);
			rButton.setText(uiSelectGroup.options.get(i).name);
			rButton.setTextSize(16);
			rButton.setTextColor(Color.BLACK);
			rButton.setTag(uiSelectGroup.options.get(i));

			// Each button's id is its index, which lets onCheckedChanged compare the child index
			// with checkedId directly.
			rButton.setId(i);
			rGroup.addView(rButton, i);

			// Read-only groups get no click listener, so their model value is not set here, even
			// for the checked option.
			if (!"true".equalsIgnoreCase(uiSelectGroup.readonly)) {
				rButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SinopecApproveDetailEntry.UIOption option = (SinopecApproveDetailEntry.UIOption) v.getTag();
						uiSelectGroup.tag.value = option.value;
						uiSelectGroup.value = option.value;
					}
				});
			}

			// performClick runs the click listener so the model takes the checked option's value;
			// the colours are set directly because the group listener is attached only after this
			// loop.
			if ("true".equals(uiSelectGroup.options.get(i).checked)) {
				rButton.performClick();
				rButton.setTextColor(mContext.getResources().getColor(R.color.text_orange));
				rButton.setBackgroundResource(R.drawable.radio_bool_yes);
			} else {
				rButton.setBackgroundResource(R.drawable.radio_bool_no);
				rButton.setChecked(false);
			}
		}
		if (!"true".equalsIgnoreCase(uiSelectGroup.readonly)) {
			rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					for (int i = 0; i < group.getChildCount(); i++) {
						if (i == checkedId) {
							TagDigitalButton tdb = (TagDigitalButton) group.getChildAt(i);
							tdb.setTextColor(mContext.getResources().getColor(R.color.text_orange));
							tdb.setBackgroundResource(R.drawable.radio_bool_yes);
						} else {
							TagDigitalButton tdb = (TagDigitalButton) group.getChildAt(i);
							tdb.setTextColor(mContext.getResources().getColor(R.color.black));
							tdb.setBackgroundResource(R.drawable.radio_bool_no);
						}
					}
				}
			});
		}
	}
	
	/**
	 * One grid, adapter and image list per fragment; gridView and uiImageList point at the latest
	 * image field after each createImage call.
	 */
	private MyGridView gridView;
	private ImageGridAdapter adapter;
	private SelectedImage iconAdd;// + img
	private SinopecApproveDetailEntry.UIImageList uiImageList;
	/**
	 * Synchronized, and shared by reference with the adapter, so changes made here appear after
	 * notifyDataSetChanged.
	 */
	private List<SelectedImage> imageList = Collections.synchronizedList(new ArrayList<SelectedImage>());
	/**
	 * Upper bound on pictures in editable mode; set only when createImage sees the "unrealistic"
	 * type, otherwise 0.
	 */
	private int maxSize = 0;
	
	// 创建IMAGE
	private void createImage(LinearLayout tdLayout, final SinopecApproveDetailEntry.UIImageList uiImageList) {
		// Builds the image grid: the "unrealistic" type starts with only the add icon and a size
		// limit, any other type lists the server images as non-deletable items and shows a
		// placeholder when there are none.
		this.uiImageList = uiImageList;
		LinearLayout view = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.image_controls_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.max_size);
		tv.setText(uiImageList.title);
		gridView = (MyGridView) view.findViewById(R.id.image_grid);

		gridView.setOnItemClickListener(this);

		if (!uiImageList.type.equals("unrealistic")) {

			for (int i = 0; i < uiImageList.imageItems.size(); i++) {
				SinopecApproveDetailEntry.UIImageItem uiImageItem = uiImageList.imageItems.get(i);
				Attachment attachment = new Attachment();
				attachment.setFileUrl(uiImageItem.src);
				attachment.setLocalFilePath("");
				attachment.setType(1);
				// Server images get status 9 and are not deletable, while pictures added in
				// onActivityResult get status 5 and are deletable.
				attachment.setStatus(9);
				attachment.setProgress(0);// 进度
				attachment.setIsUploadCancel(false);
				SelectedImage image = new SelectedImage(uiImageItem.src, null, attachment, false);
				imageList.add(imageList.size(), image);
			}
			if (imageList.size() == 0) {
				RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.no_image_layout);
				layout.setVisibility(View.VISIBLE);
			}
		} else {
			// iconAdd is kept as the last element; onActivityResult inserts new pictures in front
			// of it.
			iconAdd = new SelectedImage(null, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_capture), null, false);
			imageList.add(iconAdd);
			// maxSize must parse as an integer; a non-numeric value throws NumberFormatException.
			maxSize = Integer.parseInt(uiImageList.maxSize);
		}
		updateAdapter();

		tdLayout.addView(view);
	}

	/**
	 * Creates the adapter once over imageList; later calls only notify it, because it keeps
	 * reading the same list.
	 */
	public void updateAdapter() {
		if (adapter == null) {
			adapter = new ImageGridAdapter(imageList, mActivity, iconAdd, maxSize, uiImageList);
			gridView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	
	// 评价（星级）项
	private void addUIEmulate(View rbParent, final SinopecApproveDetailEntry.UIEmulate uiEmul) {
		// Shows an evaluation item: a title, a rating bar seeded from the value, and an optional
		// comment box. Editable items write the rounded rating to value and tag.value and the
		// comment text to tag.text.
		TextView tv_emulateName = (TextView) rbParent.findViewById(R.id.tv_emulateName);
		RatingBar ratingBar = (RatingBar) rbParent.findViewById(R.id.ratingBar);
		EditText et_evaluate = (EditText) rbParent.findViewById(R.id.et_evaluate);

		tv_emulateName.setText(uiEmul.title);
		// A value that does not parse as an integer leaves the rating at 0.
		int starShow = 0;
		try {
			starShow = Integer.parseInt(uiEmul.value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A rating below minshow makes the item required, e.g. minshow 3 with value "2" sets
		// required to "true".
		if (starShow < uiEmul.minshow) {
			uiEmul.required = "true";
		}
		if (!uiEmul.showtext) {
			et_evaluate.setVisibility(View.GONE);
		}
		// Values above the bar's maximum are not applied, so the bar keeps its default progress.
		if (starShow <= ratingBar.getMax()) {
			ratingBar.setProgress(starShow);
		}

		if ("true".equalsIgnoreCase(uiEmul.readonly)) {
			et_evaluate.setEnabled(false);
			ratingBar.setEnabled(false);
			et_evaluate.setText(uiEmul.text);
		} else {
			if (TextUtils.isEmpty(uiEmul.alt)) {
				et_evaluate.setHint(uiEmul.alt);
			} else {
				et_evaluate.setHint("请输入");
			}
			et_evaluate.addTextChangedListener(new MyTextWatcher(uiEmul));
			ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					// The float rating is rounded, so 3.5 is stored as "4" and 3.4 as "3".
					uiEmul.value = String.valueOf(Math.round(rating));
					uiEmul.tag.value = String.valueOf(Math.round(rating));
				}
			});
		}

	}

	/**
	 * Fills the choice group, single-choice only for "radio", and keeps tag.value as the
	 * separator-joined values of the checked options, first from the initial checked flags and
	 * then after every change.
	 */
	private void addUISelectGroup(final SingleMultiCheckboxGroup2 smcGroup, final SinopecApproveDetailEntry.UISelectGroup uiSg) {

		// 单选对应选择值的
		smcGroup.setChoiceMode("radio".equals(uiSg.type));
		uiSg.tag.type = uiSg.type;
		String str = "";

		for (SinopecApproveDetailEntry.UIOption option : uiSg.options) {
			smcGroup.append(option);
			if ("true".equals(option.checked)) {
				str += option.value + separator;
			}
		}
		// Cuts the last separator: in "a;#b;#" the last ";#" sits at index 4, leaving "a;#b"; with
		// nothing checked the string stays "".
		if (str.lastIndexOf(separator) > 0) {
			str = str.substring(0, str.lastIndexOf(separator));
		}
		uiSg.tag.value = str;
		
		smcGroup.setOnCheckChangedListener(new SingleMultiCheckboxGroup2.OnCheckedChangedListener() {

			@Override
			public void onItemChecked(SingleMultiCheckboxGroup2 group, int position, boolean checked) {
				// After each change the value is rebuilt from all checked options; when none is
				// checked the string is empty and tag.value keeps its previous content.
				List<SinopecApproveDetailEntry.UIOption> checkedOptions = smcGroup.getCheckedUIOptionValues();

				StringBuffer sb = new StringBuffer();
				for (SinopecApproveDetailEntry.UIOption opti : checkedOptions) {
					sb.append(opti.value).append(separator);
				}
				String checkValues = sb.toString();
				if (!TextUtils.isEmpty(checkValues) && checkValues.endsWith(separator)) {
					checkValues = checkValues.substring(0, checkValues.length() - separator.length());
					uiSg.tag.value = checkValues;
				}
			}
		});
	}

	/**
	 * Shows an email address and, only when one exists, a mail icon; the icon opens a chooser for
	 * a mailto: intent built from the address stored in its tag.
	 */
	private void addEmailView(View rbParent, SinopecApproveDetailEntry.UIShow uiShow) {
		TextView tv_email = (TextView) rbParent.findViewById(R.id.tv_email);
		final ImageView btn_mail = (ImageView) rbParent.findViewById(R.id.btn_mail);
		if (!TextUtils.isEmpty(uiShow.value)) {
			btn_mail.setVisibility(View.VISIBLE);
		} else {
			btn_mail.setVisibility(View.GONE);
		}
		btn_mail.setTag(uiShow.value);
		tv_email.setText(uiShow.value);

		btn_mail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String acceptor = (String) view.getTag();
				Uri uri = Uri.parse("mailto:" + acceptor);
				startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, uri), "请选择邮件类应用"));
			}
		});
	}

	/**
	 * Shows a phone number with call and message icons when a number exists; each icon carries the
	 * number in its tag.
	 */
	private void addPhoneView(View rbParent, SinopecApproveDetailEntry.UIShow uiShow) {
		TextView tv_phoneNum = (TextView) rbParent.findViewById(R.id.tv_phoneNum);
		final ImageView btn_cell = (ImageView) rbParent.findViewById(R.id.btn_cell);
		final ImageView btn_msg = (ImageView) rbParent.findViewById(R.id.btn_msg);
		btn_cell.setTag(uiShow.value);
		btn_msg.setTag(uiShow.value);

		tv_phoneNum.setText(uiShow.value);
		if (!TextUtils.isEmpty(uiShow.value)) {
			btn_cell.setVisibility(View.VISIBLE);
			btn_msg.setVisibility(View.VISIBLE);
		} else {
			btn_cell.setVisibility(View.GONE);
			btn_msg.setVisibility(View.GONE);
		}

		btn_cell.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String acceptor = (String) view.getTag();
				// The call starts only when the package holds CALL_PHONE; without it the tap does
				// nothing.
				if (mContext.getPackageManager().checkPermission(Manifest.permission.CALL_PHONE, mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + acceptor)));
				}
			}
		});

		btn_msg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (view.getTag() != null) {
					String acceptor = (String) view.getTag();

					// The message screen opens with an smsto: URI only when SEND_SMS is held.
					if (mContext.getPackageManager().checkPermission(Manifest.permission.SEND_SMS, mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
						Uri uri = Uri.parse("smsto:" + acceptor);
						Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(sendIntent);
					}
				}
			}
		});
	}

	/**
	 * Seeds a display rating from the value; a non-numeric value gives 0, and readonly is passed
	 * straight to setIndeterminate.
	 */
	private void addRatingBar(RatingBar rBar, SinopecApproveDetailEntry.UIShow uiShow) {
		int progressValue = 0;
		try {
			progressValue = Integer.parseInt(uiShow.value);
		} catch (Exception e) {
		}
		rBar.setProgress(progressValue);
		rBar.setIndeterminate(uiShow.readonly);
	}

	/**
	 * Styles a text view for an input by type. Only form, html, url and file inputs keep the input
	 * as tag, and only tagged views react to taps, by handing the input to startFragmentView.
	 */
	private void addInputView(final TextView textView, final SinopecApproveDetailEntry.UIInput uiInput) {
		
		textView.setPadding(TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10));
		
		if(uiInput.value != null){
			textView.setText(uiInput.value.trim());
		}
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		// The tag is reset first, so types not handled below stay inert even if the view was
		// tagged before.
		textView.setTag(null);
		// 判断显示啥组件
		if ("form".equalsIgnoreCase(uiInput.type) || "html".equalsIgnoreCase(uiInput.type) || "url".equalsIgnoreCase(uiInput.type)) {
			// Link-like types show the trimmed title when there is one, otherwise the raw value.
			textView.setTextColor(Color.BLUE);
			if(uiInput.title != null && !uiInput.title.equals("")){
				textView.setText(uiInput.title.trim());
			}else{
				textView.setText(uiInput.value);
			}
			textView.setTag(uiInput);

		} else if("label".equalsIgnoreCase(uiInput.type)){
			
			textView.setTextColor(Color.parseColor("#3773c0"));
			textView.setText(uiInput.title.trim());
		}else if("file".equalsIgnoreCase(uiInput.type)){//附件
			
			textView.setTextColor(Color.BLUE);
			if(uiInput.title != null && !uiInput.title.equals("")){
				textView.setText(uiInput.title.trim());
			}else{
				// 无标题时显示文件名
				String[] sourceStrArray = uiInput.value.split("/");
				// The part after the last "/" is shown, so "docs/report.pdf" gives "report.pdf"; a
				// value without "/" is shown whole.
				textView.setText(sourceStrArray[sourceStrArray.length - 1]);
			}
			textView.setTag(uiInput);
		}

		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					startFragmentView((SinopecApproveDetailEntry.UIInput) v.getTag());
				}
			}
		});
	}
	
	/**
	 * Only "file" inputs act: DownloadUtils.clickFlag is cleared before the download starts and
	 * set again by onSuccess or onException for the download callback, so taps in between are
	 * ignored.
	 */
	public void startFragmentView(final SinopecApproveDetailEntry.UIInput uiInput){
		// 附件下载
		if ("file".equalsIgnoreCase(uiInput.type) && DownloadUtils.clickFlag) {
			DownloadUtils.clickFlag = false;
			DownloadUtils.downloadIntranetFile_New(this,getActivity(), uiInput.value, ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL, attachementPageId, attachementEType);
		}
	} 
	
	/**
	 * Removes every "(html)" marker and reduces the rest to plain text, so "(html)<b>Total</b>"
	 * becomes "Total".
	 */
	private String replaceHtml(String content){

		// The parentheses are escaped because replaceAll takes a regular expression; unescaped,
		// "(html)" would be a group matching plain "html" and would also strip that word from the
		// content.
		content = content.replaceAll("\\(html\\)", "");
		Spanned span = Html.fromHtml(content);
		return span.toString();
	}
	
	/**
	 * Sets up a date or time button: type "date" uses a day picker, any other type the hour and
	 * minute dialog from createTime. An empty value is first replaced by the current date or time,
	 * so the model holds a value once the button exists.
	 */
	private void addDataView(final Button button, final SinopecApproveDetailEntry.UIDate date) {
		
		if (date.type.equals("date")) {
			
			if (button instanceof Button) {
				final Button button2 = button;
				button2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				if (TextUtils.isEmpty(date.value)) {
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					date.value = df.format(new Date());
				}
				button2.setTag(date.id);
				// The value must be three "-"-separated integers; any other shape throws while it
				// is parsed here.
				String[] strarray = date.value.split("-");
				final int mYear = Integer.parseInt(strarray[0]);
				final int mMonth = Integer.parseInt(strarray[1]);
				final int mDay = Integer.parseInt(strarray[2]);
				button2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Without latecontrol or earlycontrol the standard picker is used; the
						// month is passed minus 1 because DatePickerDialog counts months from 0,
						// and onDateSet's month goes straight into Calendar, which counts the same
						// way.
						if (TextUtils.isEmpty(date.latecontrol) && TextUtils.isEmpty(date.earlycontrol)) {

							DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

								@Override
								public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

									Calendar c = Calendar.getInstance();
									c.set(year, monthOfYear, dayOfMonth);
									button2.setText(DateFormat.format("yyy-MM-dd", c));
									date.value = button2.getText().toString();
									date.tag.value = button2.getText().toString();

								}
							}, mYear, mMonth - 1, mDay);

							dialog.show();

						} else {

							// With a constraint the partner date is found by id at click time, so
							// it may have been built after this one; latecontrol sets smallorbig
							// true, earlycontrol false, and when both are present earlycontrol
							// runs last and wins.
							String timeflag = "";
							SinopecApproveDetailEntry.UIDate tmpDate = null;
							Button tmpButton = null;
							boolean smallorbig = true;
							if (!TextUtils.isEmpty(date.latecontrol)) {
								smallorbig = true;
								for (SinopecApproveDetailEntry.UIDate uiDate : uiDateList) {
									if (!TextUtils.isEmpty(uiDate.id) && date.latecontrol.equalsIgnoreCase(uiDate.id)) {
										timeflag = uiDate.tag.value;
										tmpDate = uiDate;
										for (Button btn : uiDateButtonList) {
											// The partner's button is found by comparing button
											// tags, which come from date ids, with the partner id,
											// so registered date ids must be non-null.
											if (btn.getTag().toString().equalsIgnoreCase(uiDate.id)) {
												tmpButton = btn;
											}
										}
									}
								}
							}
							if (!TextUtils.isEmpty(date.earlycontrol)) {
								smallorbig = false;
								for (SinopecApproveDetailEntry.UIDate uiDate : uiDateList) {
									if (!TextUtils.isEmpty(uiDate.id) && date.earlycontrol.equalsIgnoreCase(uiDate.id)) {
										timeflag = uiDate.tag.value;
										tmpDate = uiDate;
										for (Button btn : uiDateButtonList) {
											if (btn.getTag().toString().equalsIgnoreCase(uiDate.id)) {
												tmpButton = btn;
											}
										}
									}
								}
							}

							// The dialog takes the current button text rebuilt as year 年 month 月
							// day 日, so the text must still have three "-"-separated parts.
							String[] arr = button2.getText().toString().split("-");
							String time = arr[0] + "年" + arr[1] + "月" + arr[2] + "日";

							DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(getActivity(), time, timeflag, smallorbig, tmpDate, tmpButton);
							dateTimePicKDialog.dateTimePicKDialog(button2,date);
						}
					}
				});
				// Only the day is zero-padded: month 3 with day 5 ends in "-3-05".
				button2.setText(mYear + "-" + mMonth + "-" + ((mDay < 10) ? ("0" + mDay) : mDay));
			}
		} else {
			if (button instanceof Button) {
				final Button button2 = button;
				button2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				if (TextUtils.isEmpty(date.value)) {
					SimpleDateFormat df = new SimpleDateFormat("HH:mm");
					date.value = df.format(new Date());
				}

				// Time values are split on ":"; both the hour and minute parts must parse as
				// integers.
				String[] strarray = date.value.split(":");
				int mHour = Integer.parseInt(strarray[0]);
				int mMinute = Integer.parseInt(strarray[1]);

				button2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						createTime(date, button2);
					}
				});

				// "minute" pads only the minute, so a stored "09:05" shows as "9:05"; "halfminute"
				// shows "00" for minute 0 and "30" otherwise, so "9:15" shows "9:30". Other types
				// leave the text empty.
				if (date.type.equalsIgnoreCase("minute")) {
					button2.setText(mHour + ":" + ((mMinute < 10) ? ("0" + mMinute) : mMinute));
				} else if (date.type.equalsIgnoreCase("halfminute")) {
					button2.setText(mHour + ":" + ((mMinute == 0) ? "00" : "30"));
				}

			}
		}
	}

	/**
	 * String.matches needs the whole text to match: with regex "\\d+", "123" passes and "12a"
	 * fails.
	 */
	private boolean checkString(String s, final SinopecApproveDetailEntry.UIInput input) {

		return s.matches(input.regex);
	}

	// 自定义下拉框
	public void selectDialog(final Button view, final SinopecApproveDetailEntry.UISelect select) {
		// Lists the options by name; choosing one shows its name, stores its value in tag.value
		// and switches dependent childMap rows to the chosen option's requiredid. keys, values and
		// optionsvalues are parallel arrays indexed like select.options, so which indexes all
		// three.
		final String[] keys = new String[select.options.size()];
		final String[] values = new String[select.options.size()];
		final String[] optionsvalues = new String[select.options.size()];

		for (int j = 0; j < select.options.size(); j++) {
			keys[j] = select.options.get(j).name;
			values[j] = select.options.get(j).requiredid;// 取得外键id
			optionsvalues[j] = select.options.get(j).value;
		}

		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setItems(keys, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				view.setText(keys[which]);
				select.tag.value = optionsvalues[which];

				// 先隐藏所有关联行，再显示当前选项关联的行
				for (int j = 0; j < values.length; j++) {
					// Only rows stored in childMap respond, that is the first row registered for
					// each parentid.
					String requiredId = values[j];
					for (String childKey : childMap.keySet()) {
						if (requiredId.equals(childKey)) {
							childMap.get(childKey).setVisibility(View.GONE);
						}
					}

				}

				String requiredId = values[which];
				for (String childKey : childMap.keySet()) {
					if (requiredId.equals(childKey)) {
						childMap.get(childKey).setVisibility(View.VISIBLE);
					}
				}

			}
		}).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Set by whichever EditText creation site runs first; after that editTextbool keeps pointing
	 * at that first field.
	 */
	public boolean edtbool = true;
	public EditText editTextbool;

	/**
	 * Styles an editable field and binds it to its input: every keystroke is copied to value and
	 * tag.value by MyTextWatcher, and losing focus checks the trimmed text against the input's
	 * regex. isBackground switches to the bordered drawable with tighter vertical padding.
	 */
	@SuppressLint("NewApi")
	private void addInputEditView(final EditText editText, final SinopecApproveDetailEntry.UIInput uiInput, boolean isBackground) {
		editText.setTextColor(getResources().getColor(R.color.text_td_edit));
		editText.setBackgroundColor(Color.WHITE);
		if (isBackground) {
			editText.setBackground(getResources().getDrawable(R.drawable.details_bg));
			editText.setPadding(TextUtils.Dp2Px(getActivity(), 5),
					TextUtils.Dp2Px(getActivity(), 1),
					TextUtils.Dp2Px(getActivity(), 5),
					TextUtils.Dp2Px(getActivity(), 1));
		} else {
			editText.setPadding(TextUtils.Dp2Px(getActivity(), 5),
					TextUtils.Dp2Px(getActivity(), 5),
					TextUtils.Dp2Px(getActivity(), 5),
					TextUtils.Dp2Px(getActivity(), 5));
		}
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		if (!TextUtils.isEmpty(uiInput.value)) {
			editText.setText(uiInput.value.trim());
		}

		editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		editText.setMinLines("text".equals(uiInput.type) ? 1 : 3);
		// The hint colour is set twice; the later "#e6e6e6" call is the one in effect.
		editText.setHintTextColor(Color.parseColor("#4C4948"));
		if (uiInput.alt == null || uiInput.alt.equals("")) {
			editText.setHint("请输入");
		} else {
			editText.setHint(uiInput.alt);
		}
		editText.setHintTextColor(Color.parseColor("#e6e6e6"));
		// The focus listener reads the input back from this tag rather than capturing it.
		editText.setTag(uiInput);
		editText.addTextChangedListener(new MyTextWatcher(uiInput));

		// 失去焦点时按正则校验输入
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!v.hasFocus()) {
					SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) v.getTag();
					EditText editText = (EditText) v;

					String s = editText.getText().toString().trim();

					// "".endsWith(x) is true only when x is "", so an empty regex skips the check;
					// regex must be non-null.
					if ("".endsWith(uiInput.regex)) {
						return;
					}
					// A regex ending in "false" means no validation; the condition here always
					// holds, so the trimmed text is stored.
					if (uiInput.regex.endsWith("false")) {
						if ((s.length() + 1) > 0) {
							uiInput.value = s.toString();
							uiInput.tag.value = s.toString();
						}
					} else {
						if (s.length() > 0) {

							// On a mismatch only the dialog with regexmessage appears; the text
							// watcher has already stored the typed text.
							if (checkString(s.toString(), uiInput)) {

								uiInput.value = s.toString();
								uiInput.tag.value = s.toString();

							} else {

								new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(uiInput.regexmessage).setPositiveButton("确定", null).show();
							}

						} else {
							// An empty field clears the stored value to "".
							uiInput.value = s.toString();
							uiInput.tag.value = s.toString();

						}
					}

				}
			}
		});

	}

	// 号码及邮箱
	private void addInput_PhoneEditView(final RelativeLayout relativeLayout, final SinopecApproveDetailEntry.UIInput uiInput) {
		// Binds the inflated phone or email row: the first icon calls or mails the typed text, the
		// second, shown only for "phone_m", opens a message. Empty text shows the input's message
		// instead. The field is validated on focus loss the same way as in addInputEditView.
		final EditText editText = (EditText) relativeLayout.findViewById(R.id.phone_edit);
		final ImageView call_img = (ImageView) relativeLayout.findViewById(R.id.call_img);
		final ImageView message_img = (ImageView) relativeLayout.findViewById(R.id.message_img);

		// Email rows reuse the call icon slot with the mail drawable.
		if (uiInput.type.equalsIgnoreCase("email")) {
			call_img.setBackgroundResource(R.drawable.txl_mail);
		}

		if (uiInput.type.equalsIgnoreCase("phone_m")) {
			message_img.setVisibility(View.VISIBLE);
		} else {
			message_img.setVisibility(View.GONE);
		}

		call_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String acceptor = editText.getText().toString().trim();
				if (!acceptor.isEmpty()) {
					// 打电话
					if (uiInput.type.equalsIgnoreCase("phone") || uiInput.type.equalsIgnoreCase("phone_m")) {
						// A call starts only when CALL_PHONE is held; otherwise the tap is silent.
						if (mContext.getPackageManager().checkPermission(Manifest.permission.CALL_PHONE, mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
							startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + acceptor)));
						}

					} else if (uiInput.type.equalsIgnoreCase("email")) {
						Uri uri = Uri.parse("mailto:" + acceptor);
						startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, uri), "请选择邮件类应用"));
					}
				} else {
					Toast.makeText(mContext, uiInput.message, Toast.LENGTH_LONG).show();
				}

			}
		});

		message_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String acceptor = editText.getText().toString().trim();
				if (!acceptor.isEmpty()) {
					// 短信
					if (mContext.getPackageManager().checkPermission(Manifest.permission.SEND_SMS, mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
						Uri uri = Uri.parse("smsto:" + acceptor);
						Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(sendIntent);
					}
				} else {
					Toast.makeText(mContext, uiInput.message, Toast.LENGTH_LONG).show();
				}

			}
		});

		// 编辑框显示内容
		editText.setTextColor(Color.BLACK);
		editText.setPadding(TextUtils.Dp2Px(getActivity(), 5),
				TextUtils.Dp2Px(getActivity(), 5),
				TextUtils.Dp2Px(getActivity(), 5),
				TextUtils.Dp2Px(getActivity(), 5));
		editText.setBackgroundColor(Color.WHITE);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);

		if (!TextUtils.isEmpty(uiInput.value)) {
			editText.setText(uiInput.value.trim());
		}

		editText.setHintTextColor(Color.parseColor("#4C4948"));
		if (uiInput.alt == null || uiInput.alt.equals("")) {
			editText.setHint("请输入");
		} else {
			editText.setHint(uiInput.alt);
		}
		editText.setHintTextColor(Color.parseColor("#e6e6e6"));

		// The tag carries the input so the focus listener below can read it back.
		editText.setTag(uiInput);
		editText.addTextChangedListener(new MyTextWatcher(uiInput));
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!v.hasFocus()) {
					SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) v.getTag();
					EditText editText = (EditText) v;

					String s = editText.getText().toString().trim();
					if ("".endsWith(uiInput.regex)) {
						return;
					}
					if (uiInput.regex.endsWith("false")) {
						if ((s.length() + 1) > 0) {
							uiInput.value = s.toString();
							uiInput.tag.value = s.toString();
						}
					} else {
						if (s.length() > 0) {

							if (checkString(s.toString(), uiInput)) {

								uiInput.value = s.toString();
								uiInput.tag.value = s.toString();

							} else {

								new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(uiInput.regexmessage).setPositiveButton("确定", null).show();
							}

						} else {
							uiInput.value = s.toString();
							uiInput.tag.value = s.toString();

						}
					}

				}
			}
		});

	}

	/**
	 * Shows "(image)" content as HTML in a WebView of fixed height Dp2Px(100), with the marker
	 * removed first.
	 */
	private void createImageWebView(LinearLayout layoutright, String content) {
		WebView webView = new WebView(getActivity());
		webView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(getActivity(), 100)));
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setPadding(TextUtils.Dp2Px(getActivity(), 10),
				TextUtils.Dp2Px(getActivity(), 10),
				TextUtils.Dp2Px(getActivity(), 10),
				TextUtils.Dp2Px(getActivity(), 10));
        webView.setBackgroundColor(Color.parseColor("#f5f5f5"));
		webView.loadDataWithBaseURL(null, replaceImageWebView(content), "text/html", "UTF-8", null);// 解决编码问题
		webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		layoutright.addView(webView);

		// Asking the parent not to intercept keeps drags inside the WebView instead of the
		// enclosing scroll containers; returning false still lets the WebView handle the event
		// itself.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				view.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}

	/**
	 * Shows "(html)" content in a WebView of fixed height Dp2Px(150) with smaller text; the same
	 * touch handling keeps drags inside it.
	 */
	private void createWebView(LinearLayout layoutright, String content) {
		WebView webView = new WebView(getActivity());
		webView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(getActivity(), 150)));
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setPadding(TextUtils.Dp2Px(getActivity(), 5),
				TextUtils.Dp2Px(getActivity(), 5),
				TextUtils.Dp2Px(getActivity(), 5),
				TextUtils.Dp2Px(getActivity(), 5));
		webView.setBackgroundColor(Color.parseColor("#f5f5f5"));
		webView.loadDataWithBaseURL(null, replaceHtmlWebView(content), "text/html", "UTF-8", null);// 解决编码问题
		webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
		layoutright.addView(webView);
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				view.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}

	/**
	 * Loads the show item's value unchanged as HTML in a wrap-content WebView, without marker
	 * stripping or touch handling.
	 */
	private void createShowWebView(LinearLayout layoutright, SinopecApproveDetailEntry.UIShow uiShow) {
		WebView webView = new WebView(getActivity());
		webView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setPadding(TextUtils.Dp2Px(getActivity(), 5),
				TextUtils.Dp2Px(getActivity(), 5),
				TextUtils.Dp2Px(getActivity(), 5),
				TextUtils.Dp2Px(getActivity(), 5));
		webView.setBackgroundColor(Color.parseColor("#ffffff"));
		webView.loadDataWithBaseURL(null, uiShow.value, "text/html", "UTF-8", null);// 解决编码问题
		layoutright.addView(webView);
	}
	
	/**
	 * Escaped for the same reason as in replaceHtml: replaceAll reads its first argument as a
	 * regular expression.
	 */
	private String replaceImageWebView(String str){
		return str.replaceAll("\\(image\\)", "");
	}

	private String replaceHtmlWebView(String content) {
		return content.replaceAll("\\(html\\)", "");
	}

	/**
	 * Copies edited text into the model it was created for: an input gets value and tag.value, an
	 * evaluation item gets only tag.text, and any other object is ignored. Only afterTextChanged
	 * acts, so the full text is copied after every edit.
	 */
	public class MyTextWatcher implements TextWatcher {
		
		private Object object;
		
		public MyTextWatcher(Object object){
			this.object = object;
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
			if(object instanceof SinopecApproveDetailEntry.UIInput){
				SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput)object;
				uiInput.value = arg0.toString();
				uiInput.tag.value = arg0.toString();
			} else if(object instanceof SinopecApproveDetailEntry.UIEmulate){
				SinopecApproveDetailEntry.UIEmulate emulate = (SinopecApproveDetailEntry.UIEmulate)object;
				emulate.tag.text = arg0.toString();
			}

		}
	}

	/**
	 * Grid taps: in "show" mode a tap previews the server images; in other modes a tap past the
	 * list or on a deletable picture previews the pictures added on this device, and a tap on a
	 * non-deletable item such as the add icon opens the pick or capture menu.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		/** 图片操作 */
		if("show".equalsIgnoreCase(uiImageList.type)){//预览

			ArrayList<String> imagePathList = new ArrayList<String>();
			for (SelectedImage image : imageList) {
				if (!image.deletable) {
					imagePathList.add(image.imagePath);
				}
			}
			NewPicActivity.invoke(getActivity(), imagePathList.get(position), true, imagePathList);
			
		} else {
			if (position >= imageList.size() || imageList.get(position).deletable) {

				ArrayList<String> imagePathList = new ArrayList<String>();
				for (SelectedImage image : imageList) {
					if (image.deletable) {
						imagePathList.add(image.imagePath);
					}
				}
				NewPicActivity.invoke(getActivity(), imagePathList.get(position), true, imagePathList);

			} else {
				// The menu goes through BaseFragment's showDialogBtn; in this class onclickBtn1
				// opens the picture picker and onclickBtn2 the camera, both ending in
				// onActivityResult.
				String[] mMenuItems = new String[] { "从手机选择", "拍照", "取消" };
				showDialogBtn(mMenuItems);
			}
		}

	}

	@Override
	public void onclickBtn3() {
		super.onclickBtn3();
	}

	/**
	 * state records which source was launched; onActivityResult checks it instead of the request
	 * code.
	 */
	private int state;
	private String IMAGE_FILE_NAME;

	/**
	 * Starts the camera writing to a new file named by the current time in milliseconds; the path
	 * is kept in IMAGE_FILE_NAME because the result intent is not read for camera shots.
	 */
	@Override
	public void onclickBtn2() {
		super.onclickBtn2();
		// state is set before launching so the result is recognised as a camera shot.
		state = PHOTO;
		IMAGE_FILE_NAME = SysConstants.FILE_DIR_ROOT + System.currentTimeMillis() + ".jpg";
		File file = new File(IMAGE_FILE_NAME);
		Uri imageuri = Uri.fromFile(file);
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);
		startActivityForResult(intent, state);
	}

	private final static int PHOTO = 104;
	private final static int PHOTOSELECT = 105;

	/**
	 * Opens the picture picker, allowing only the remaining slots.
	 */
	@Override
	public void onclickBtn1() {
		super.onclickBtn1();
		// Counts existing pictures: the last item is the add icon unless it is deletable, so
		// maxSize 5 with [pic, pic, icon] gives i = 2 and allows 3 more.
		int i = imageList.get(imageList.size() - 1).deletable ? imageList.size() : imageList.size() - 1;
		startActivityForResult(new Intent(mContext, PicListActivity.class).putExtra("max", maxSize - i), PHOTOSELECT);
		state = PHOTOSELECT;
	}

	/**
	 * Adds the returned pictures in front of the add icon, trims the list to maxSize and rebuilds
	 * tag.value from the picture paths.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and any other state change nothing.
		if (resultCode == Activity.RESULT_OK) {
			if (state == PHOTOSELECT || state == PHOTO) {
				List<String> phonePath = new ArrayList<String>();
				if (state == PHOTOSELECT) {
					// Picker paths come from the "file_next_uris" extra, so the data intent must
					// be present.
					phonePath.addAll(data.getStringArrayListExtra("file_next_uris"));
				} else {
					phonePath.add(IMAGE_FILE_NAME);
				}
				List<Pair<String, Attachment>> uploadImages = new ArrayList<Pair<String, Attachment>>();

				for (String imagePath : phonePath) {
					// Each picture gets a random key, stored as the attachment's file URL and
					// appended to the upload root as its local path, plus status 5 and the
					// deletable flag.
					String fileKey = UUID.randomUUID().toString();
					String uploadFilePath = SysConstants.FILE_upload_ROOT + fileKey;
					Attachment attachment = new Attachment();
					attachment.setFileUrl(fileKey);
					attachment.setLocalFilePath(uploadFilePath);
					attachment.setType(1);
					attachment.setStatus(5);
					attachment.setProgress(0);// 进度
					attachment.setIsUploadCancel(false);
					uploadImages.add(Pair.create(imagePath, attachment));

					SelectedImage image = new SelectedImage(imagePath, null, attachment, true);// 添加过来的可删除
					// Inserting at size - 1 keeps the add icon last.
					imageList.add(imageList.size() - 1, image);
				}

				// Trimming from the end drops the add icon first: with maxSize 3, [a, b, icon]
				// plus c becomes [a, b, c, icon] and then [a, b, c].
				while (imageList.size() > maxSize) {
					imageList.remove(imageList.size() - 1);
				}

				String str = "";
				int size;
				// A full list has no icon, so every entry is joined; otherwise the last entry, the
				// icon, is left out.
				if (imageList.size() == maxSize) {
					size = imageList.size();
				} else {
					size = imageList.size() - 1;
				}
				for (int i = 0; i < size; i++) {
					str += imageList.get(i).imagePath + separator;
				}
				if (str.lastIndexOf(separator) > 0) {
					str = str.substring(0, str.lastIndexOf(separator));
				}
				uiImageList.tag.value = str;
				updateAdapter();
			}
		}
	}
	
	/**
	 * Routes replies by callback id; the loading dialog held in overlayProgress is dismissed first
	 * for every reply.
	 */
	@Override
	public void onSuccess(int callbackId, Object callbackMsg) {
		if (overlayProgress != null) {
			overlayProgress.dismissAllowingStateLoss();
		}
		switch (callbackId) {
		case ConnectionID.GET_CLIENTMANAGER_LIST:
			if (callbackMsg != null && !callbackMsg.equals("")) {
				// Replies that are not valid JSON, or that are exactly the no-information text,
				// are rejected with a toast; others are decrypted with linkEType before parsing.
				if (JsonUtil.isBadJson(callbackMsg.toString()) || "暂无信息".equalsIgnoreCase(callbackMsg.toString())) {
					ToastUtil.showLong(mContext, "数据格式返回不正确");
				} else {
					String decryption = AESUtils.encryptionType(callbackMsg.toString(), linkEType, false);
					DataParseJsonUtil.getLinkOptions(decryption);
				}
			}
			break;

		// Download reply: clickFlag is re-armed and the progress dialog closed whatever the
		// outcome, so a later tap can start another download.
		case ConnectionID.SINOPEC_GET_DWOLOAD_FILE_URL_ID:
			DownloadUtils.clickFlag = true;
			if(DownloadUtils._pd != null){
				DownloadUtils._pd.dismiss();
			}
			if (callbackMsg != null && !callbackMsg.equals("")) {
				DownloadUtils.downLoadRealPdf(callbackMsg.toString(),getActivity());
			} else {
				Toast.makeText(getActivity(), "文件加载失败，请尝试重新打开", Toast.LENGTH_SHORT).show();
			}
			break;
			
		case ConnectionID.GET_CLIENTMANAGER_DETAILS:

			if (callbackMsg != null && !callbackMsg.equals("")) {
					
					if (JsonUtil.isBadJson(callbackMsg.toString())) {
						
						ToastUtil.showLong(mContext, "数据格式返回不正确");

					} else {
						
						// Every "拍照", sequence is removed from the raw text before it is parsed
						// into detailEntry.
						detailEntry = DataParseJsonUtil.getConvenientServiceDetailFromJson(callbackMsg.toString().replaceAll("\"拍照\",","").toString());
						no_data_layout.setVisibility(View.GONE);
						if (detailEntry != null) {
							
							// 判断成功码
							if (detailEntry.result != null && !detailEntry.result.equals("") && detailEntry.result.equalsIgnoreCase("0")) {
								tv_no_data.setText(getString(R.string.zanwu_data));
								no_data_layout.setVisibility(View.VISIBLE);
								tv_right.setVisibility(View.GONE);
							}
							ll_dialog.setVisibility(View.GONE);

							// Widgets are built 200 ms later; the getActivity check skips building
							// once the fragment has been detached.
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {

									if (detailEntry != null) {

										if (detailEntry.form != null) {

											if (!TextUtils.isEmpty(detailEntry.form.showButton)) {
												tv_right.setText(detailEntry.form.showButton);
											}

											if (!TextUtils.isEmpty(detailEntry.form.title)) {
												tv_title.setText(detailEntry.form.title);
											}

											if (getActivity() != null)
												createWidget();

											// The edit button's visibility is decided only when
											// this tab is the current one or no tab is set; isEdit
											// "true" shows it.
											if (ConvenientServiceFragment.currentTab.equals(tab) || tab == null) {
												// 判断是否为可编辑
												if (detailEntry.form.isEdit != null && "true".equalsIgnoreCase(detailEntry.form.isEdit)) {
													tv_right.setVisibility(View.VISIBLE);
												} else {
													tv_right.setVisibility(View.GONE);
												}
											}

										} else {
											// A reply without a form cannot be shown here, so the
											// user is told to handle it on PC and is sent back.
											ToastUtil.showLong(mContext, "请在PC端处理");
											backPrecious();
										}
									}

								}
							}, 200);
						}
					}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Failures only dismiss the dialog, except for the download callback, which also re-arms
	 * clickFlag, closes the download progress and shows a toast.
	 */
	@Override
	public void onException(int callbackId, Throwable callbackMsg) {
		if (overlayProgress != null) {
			overlayProgress.dismissAllowingStateLoss();
		}
		if (callbackId == ConnectionID.SINOPEC_GET_DWOLOAD_FILE_URL_ID) {
			DownloadUtils.clickFlag = true;
			if(DownloadUtils._pd != null){
				DownloadUtils._pd.dismiss();
			}
			Toast.makeText(getActivity(), "文件加载失败，请尝试重新打开", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Always reports the form as valid; no field is checked here.
	 */
	@Override
	public boolean isValidate() {
		return true;
	}

	/**
	 * Reads the stream in 4096-byte chunks until read returns -1, decoding each chunk with the
	 * platform default charset.
	 */
	public String inputStream2String(InputStream in) throws IOException {
		StringBuffer out = new StringBuffer();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;) {
			out.append(new String(b, 0, n));
		}
		return out.toString();
	}

	public class Holder {
		public LinearLayout ll_left;
		public HorizontalScrollView hsv;
		public LinearLayout ll_right;
		public View vv_height;

		public LinearLayout ll_content;
		public LinearLayout ll_parent;
		public LinearLayout ll_scrll_left;
		public LinearLayout ll_scroll;
	}
	
	/**
	 * Builds a titled check grid with column options per row and, when other is an input, an extra
	 * bordered field below. Each check writes its flag into its option and rebuilds the joined
	 * value from all options.
	 */
	private void createCheckBox(LinearLayout layout, final SinopecApproveDetailEntry.UISelectGroup uiSelectGroup) {

		LinearLayout linearLayout_group = new LinearLayout(mContext);
		linearLayout_group.removeAllViews();
		linearLayout_group.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(TextUtils.Dp2Px(mContext, 53), 0, TextUtils.Dp2Px(mContext, 10), 0);
		linearLayout_group.setLayoutParams(params);
		linearLayout_group.setPadding(0, TextUtils.Dp2Px(mContext, 0), 0, TextUtils.Dp2Px(mContext, 5));
		
		// 标题
		LinearLayout layoutlift = new LinearLayout(getActivity());
		layoutlift.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.Dp2Px(getActivity(), 70), LayoutParams.MATCH_PARENT));
		layoutlift.setOrientation(LinearLayout.HORIZONTAL);
		layoutlift.setBackgroundColor(Color.parseColor("#FFFFFF"));

		TextView textView = new TextView(getActivity());
		textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.LEFT);
		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
		textView.setText(uiSelectGroup.title);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0),
								ScreenUtils.Dp2Px(getActivity(), 13),
								ScreenUtils.Dp2Px(getActivity(), 10),
								ScreenUtils.Dp2Px(getActivity(), 13));
		textView.setTag(null);
		layoutlift.addView(textView);
		linearLayout_group.addView(layoutlift);
		
		// 一行多少个
		int column = Integer.parseInt(uiSelectGroup.column);// 列数
		int layout_size = 0;
		// column must parse to a positive integer, since 0 makes this modulo throw; the row count
		// is the ceiling of options over column, so 7 options with 3 columns give 7 % 3 = 1 and 7
		// / 3 + 1 = 3 rows.
		if (uiSelectGroup.options.size() % column == 0) { // 计算需要几行
			layout_size = uiSelectGroup.options.size() / column;
		} else {
			layout_size = uiSelectGroup.options.size() / column + 1;
		}

		for (int j = 0; j < layout_size; j++) {
			LinearLayout linearLayout = new LinearLayout(mContext);
			linearLayout.removeAllViews();
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 50)));

			// Row j takes indices from j*column up to the smaller of (j+1)*column and the option
			// count, so the third row of that example holds only index 6.
			for (int i = j * column; i < (j + 1) * column && i < uiSelectGroup.options.size(); i++) {// 每一行的数据
				final TagCheckBox checkBox = new TagCheckBox(mContext);
				checkBox.setGravity(Gravity.CENTER);
				checkBox.setText(uiSelectGroup.options.get(i).name);
				// Width 0 with weight 1 splits each row evenly among its boxes.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, TextUtils.Dp2Px(mContext, 30), 1);
				layoutParams.setMargins(TextUtils.Dp2Px(mContext, 5), 0, TextUtils.Dp2Px(mContext, 5), 0);
				layoutParams.gravity = Gravity.CENTER;
				checkBox.setLayoutParams(layoutParams);
				// Removing the button drawable leaves the selector background as the only checked
				// indicator.
				checkBox.setButtonDrawable(null);// 去除前面的小按钮
				checkBox.setBackgroundResource(R.drawable.cb_like_selector);// 设置背景效果
				linearLayout.addView(checkBox);

				checkBox.setTag(uiSelectGroup.options.get(i));
				checkBox.setTextColor(getResources().getColor(R.color.text_td_content));
				checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						SinopecApproveDetailEntry.UIOption options = (SinopecApproveDetailEntry.UIOption) checkBox.getTag();
						if (isChecked) {
							options.checked = "true";
							checkBox.setTextColor(getResources().getColor(R.color.white));
						} else {

							checkBox.setTextColor(getResources().getColor(R.color.text_td_content));
							options.checked = "false";
						}

						String str = "";
						for (int k = 0; k < uiSelectGroup.options.size(); k++) {
							SinopecApproveDetailEntry.UIOption curr_Option = uiSelectGroup.options.get(k);
							if (curr_Option.checked.equalsIgnoreCase("true")) {
								str += curr_Option.value + separator;
							}
						}

						// The joined value is stored only when at least one option is checked;
						// unchecking the last one leaves the previous value in place.
						if (str.lastIndexOf(separator) > 0) {
							str = str.substring(0, str.lastIndexOf(separator));
							uiSelectGroup.value = str;
							uiSelectGroup.tag.value = str;
						}
					}
				});

				// performClick toggles the box on and runs the listener, so the initial joined
				// value is built from the options already checked.
				if (uiSelectGroup.options.get(i).checked.equalsIgnoreCase("true")) {
					checkBox.performClick();
				}
			}

			linearLayout_group.addView(linearLayout);
		}
		if (uiSelectGroup.other != null && uiSelectGroup.other instanceof SinopecApproveDetailEntry.UIInput) {
			final SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) uiSelectGroup.other;
			final EditText editText = new EditText(getActivity());
			LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			editLayoutParams.setMargins(TextUtils.Dp2Px(mContext, 5), TextUtils.Dp2Px(mContext, 5), TextUtils.Dp2Px(mContext, 5), TextUtils.Dp2Px(mContext, 5));
			editText.setLayoutParams(editLayoutParams);
			if (edtbool) {
				editTextbool = editText;
				edtbool = false;
			}
			addInputEditView(editText, uiInput, true);
			linearLayout_group.addView(editText);
		}

		layout.addView(linearLayout_group);
	}

	/**
	 * Unregisters the refresh receiver only when one has been set.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (listRefreshReceiver != null) {
			getActivity().unregisterReceiver(listRefreshReceiver);
		}
	}
	
	ListRefreshReceiver listRefreshReceiver;
	/**
	 * On the "SearchSelectOtherData" action, refetches the extra fields of the search group last
	 * tapped in any instance, using the statics set by createClient; nothing happens while either
	 * static is null.
	 */
	public class ListRefreshReceiver extends BroadcastReceiver {
		public static final String TAG = "SearchSelectOtherData";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(TAG) && ConvenientServiceAboutDetailFragment.currentUISearchGroup != null && ConvenientServiceAboutDetailFragment.currentUISearchGroupLayout != null) {
				getSearchSelectOtherTask(ConvenientServiceAboutDetailFragment.currentUISearchGroup,ConvenientServiceAboutDetailFragment.currentUISearchGroupLayout);
			}
		}
	}
	
	/**
	 * Static container of the last tapped search group's extra fields, shared by all instances
	 * like currentUISearchGroup.
	 */
	public static LinearLayout currentUISearchGroupLayout = null;
	
	/**
	 * Builds a cascading select inside layout with a fixed child order: 0 the label and button
	 * row, 1 a divider, 2 the slot for sub-fields of the checked option, 3 the slot for linked
	 * options when other is a select group. selectDialog finds these by index, so layout must be
	 * empty on entry.
	 */
	private void addSelect_Link(final SinopecApproveDetailEntry.UISelectGroup select, final LinearLayout layout, boolean isChild) {
		
		final LinearLayout layout2 = new LinearLayout(mContext);
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		layout2.setTag(select);
		layout.addView(layout2);
		
		// 分割线
		View horLine = new View(getActivity());
		horLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2));
		horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		layout.addView(horLine);
				
		// 左侧帮助文本
		LinearLayout layoutleft = new LinearLayout(getActivity());
		layoutleft.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.Dp2Px(getActivity(), 120), LayoutParams.MATCH_PARENT));
		layoutleft.setOrientation(LinearLayout.HORIZONTAL);
		layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutleft);

		TextView textView = new TextView(getActivity());
		textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.RIGHT);
		layoutleft.addView(textView);
		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
		textView.setText(select.title);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0),
				ScreenUtils.Dp2Px(getActivity(), 13),
				ScreenUtils.Dp2Px(getActivity(), 10),
				ScreenUtils.Dp2Px(getActivity(), 13));
		
		LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout layoutright = new LinearLayout(getActivity());
		layoutright.setLayoutParams(paramsright);
		layoutright.setOrientation(LinearLayout.VERTICAL);
		layoutright.setGravity(Gravity.CENTER_VERTICAL);
		layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutright);

		final Button button = new Button(getActivity());
		button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 40)));

		// 级联子项容器（layout 的第 3 个子视图）
		final LinearLayout layout_child = new LinearLayout(mContext);
		// Nested selects are built by calling this method again with this slot as their layout.
		layout_child.setOrientation(LinearLayout.VERTICAL);
		
		layout.addView(layout_child);

		for (int k = 0; k < select.options.size(); k++) {// 选择下拉
			SinopecApproveDetailEntry.UIOption option = select.options.get(k);
			// Every checked option is applied in order, so with several the last one's name and
			// value win and each one's sub-fields are appended.
			if (option.checked.equals("true")) {
				button.setText(option.name + "");
				select.tag.value = option.value;
				select.value = option.value;
				

				if(option.select != null && option.select.size() > 0){

					for (int i = 0; i < option.select.size(); i++) {

						// The slot's tag ends up as the last sub-field model.
						layout_child.setTag(option.select.get(i));

						if (layout.getChildAt(2) instanceof LinearLayout && option.select.get(i) instanceof SinopecApproveDetailEntry.UISelectGroup) {

							SinopecApproveDetailEntry.UISelectGroup selectGroup = (SinopecApproveDetailEntry.UISelectGroup) option.select.get(i);
							// Each sub-field gets a new ApproveViewTag built from its own fields,
							// with a kind string of "select", "input", "date" or "searchgroup" as
							// last argument.
							selectGroup.tag = new ApproveViewTag(selectGroup.parent, selectGroup.submitflag, selectGroup.required, selectGroup.type, selectGroup.name, selectGroup.value, selectGroup.message, "", "select");
							addSelect_Link((SinopecApproveDetailEntry.UISelectGroup) option.select.get(i), (LinearLayout)layout.getChildAt(2), true);
						
						} else if (layout.getChildAt(2) instanceof LinearLayout && option.select.get(i) instanceof SinopecApproveDetailEntry.UIInput) {

							SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) option.select.get(i);
							uiInput.tag = new ApproveViewTag(uiInput.parent, uiInput.submitflag, uiInput.required, uiInput.type, uiInput.name, uiInput.value, uiInput.message, uiInput.checked, "input");

							createLinkInput(uiInput, (LinearLayout)layout.getChildAt(2));

						} else if (layout.getChildAt(2) instanceof LinearLayout && option.select.get(i) instanceof SinopecApproveDetailEntry.UIDate) {

							SinopecApproveDetailEntry.UIDate uiDate = (SinopecApproveDetailEntry.UIDate) option.select.get(i);
							uiDate.tag = new ApproveViewTag(uiDate.parent, uiDate.submitflag, uiDate.required, uiDate.type, uiDate.name, uiDate.value, uiDate.message, "check", "date");

							createLinkDate(uiDate, (LinearLayout)layout.getChildAt(2));
							
						} else if (layout.getChildAt(2) instanceof LinearLayout && option.select.get(i) instanceof SinopecApproveDetailEntry.UISearchGroup) {

							SinopecApproveDetailEntry.UISearchGroup uiSearchGroup = (SinopecApproveDetailEntry.UISearchGroup) option.select.get(i);
							uiSearchGroup.tag = new ApproveViewTag("", uiSearchGroup.submitflag, uiSearchGroup.required, uiSearchGroup.type, uiSearchGroup.name, uiSearchGroup.value, "", "", "searchgroup");

							// Nested search groups get this select's value as link_parent, which
							// createClient passes on to the picker.
							createLinkSearchGroup(uiSearchGroup, (LinearLayout)layout.getChildAt(2), select.value);
						} 
					}
				}

			}
		}

		// The linked-options slot exists only when other is a select group, and only the "linkurl"
		// type fetches its options right away.
		if (select.other != null && select.other instanceof SinopecApproveDetailEntry.UISelectGroup) {

			LinearLayout layout_child_other = new LinearLayout(mContext);
			layout_child_other.setOrientation(LinearLayout.VERTICAL);
			layout.addView(layout_child_other);
			
			SinopecApproveDetailEntry.UISelectGroup uiSg = (SinopecApproveDetailEntry.UISelectGroup) select.other;
			if (uiSg.type.equalsIgnoreCase("linkurl")) {
				getOptionsTask(select, layout_child_other);
			}
									
		} 
		
		button.setBackgroundColor(0);
		button.setTextColor(Color.BLACK);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		button.setBackgroundResource(R.drawable.approve_list_edittext2);
		button.setPadding(TextUtils.Dp2Px(getActivity(), 5), 0, TextUtils.Dp2Px(getActivity(), 5), 0);// 设置按钮的内边距
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps go to the three-argument selectDialog, which rebuilds slots 2 and 3 of
				// layout.
				selectDialog(button, select, layout);
				
			}
		});
		
		layoutright.setTag(select);
		layoutright.addView(button);
	}
	
	/**
	 * Lists the options; a choice rebuilds slot 2 of layout from that option's sub-fields or
	 * clears it, updates the button and values, and, when other is a select group, refetches the
	 * linked options into slot 3.
	 */
	public void selectDialog(final Button view, final SinopecApproveDetailEntry.UISelectGroup select, final LinearLayout layout) {
		
		final String[] keys = new String[select.options.size()];
		final String[] optionsvalues = new String[select.options.size()];
		
		for (int j = 0; j < select.options.size(); j++) {
			keys[j] = select.options.get(j).name;
			optionsvalues[j] = select.options.get(j).value;
		}

		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setItems(keys, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if(select.options.get(which).select != null && select.options.get(which).select.size() > 0){
													
								// The slot is created when missing; with two existing children it
								// lands at index 2.
								if(layout.getChildAt(2) == null){
									LinearLayout layout_child = new LinearLayout(mContext);
									layout_child.setOrientation(LinearLayout.VERTICAL);
									layout.addView(layout_child);
								}
								((LinearLayout) layout.getChildAt(2)).removeAllViews();
								
							for (int i = 0; i < select.options.get(which).select.size(); i++) {
								// The slot's tag is set to each sub-field in turn, so it ends as
								// the last one.
								layout.getChildAt(2).setTag(select.options.get(which).select.get(i));
				
								if(layout.getChildAt(2) != null && layout.getChildAt(2)  instanceof LinearLayout){
									
								if(select.options.get(which).select.get(i) instanceof SinopecApproveDetailEntry.UISelectGroup){
									SinopecApproveDetailEntry.UISelectGroup selectGroup = (SinopecApproveDetailEntry.UISelectGroup) select.options.get(which).select.get(i);
									selectGroup.tag = new ApproveViewTag(selectGroup.parent, selectGroup.submitflag, selectGroup.required, selectGroup.type, selectGroup.name, selectGroup.value, selectGroup.message, "", "select");
									addSelect_Link((SinopecApproveDetailEntry.UISelectGroup) select.options.get(which).select.get(i), (LinearLayout)layout.getChildAt(2), true);
								} else if(select.options.get(which).select.get(i) instanceof SinopecApproveDetailEntry.UIInput){
									SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) select.options.get(which).select.get(i);
									uiInput.tag = new ApproveViewTag(uiInput.parent, uiInput.submitflag, uiInput.required, uiInput.type, uiInput.name, uiInput.value, uiInput.message, uiInput.checked, "input");
									createLinkInput(uiInput, (LinearLayout)layout.getChildAt(2));
								} else if(select.options.get(which).select.get(i) instanceof SinopecApproveDetailEntry.UIDate){
									SinopecApproveDetailEntry.UIDate uiDate = (SinopecApproveDetailEntry.UIDate) select.options.get(which).select.get(i);
									uiDate.tag = new ApproveViewTag(uiDate.parent, uiDate.submitflag, uiDate.required, uiDate.type, uiDate.name, uiDate.value, uiDate.message, "check", "date");
									createLinkDate(uiDate, (LinearLayout)layout.getChildAt(2));
	
								} else if (select.options.get(which).select.get(i) instanceof SinopecApproveDetailEntry.UISearchGroup) {

									SinopecApproveDetailEntry.UISearchGroup uiSearchGroup = (SinopecApproveDetailEntry.UISearchGroup) select.options.get(which).select.get(i);
									uiSearchGroup.tag = new ApproveViewTag("", uiSearchGroup.submitflag, uiSearchGroup.required, uiSearchGroup.type, uiSearchGroup.name, uiSearchGroup.value, "", "", "searchgroup");
									createLinkSearchGroup(uiSearchGroup, (LinearLayout)layout.getChildAt(2), select.value);
								}
							}
							
							}
						
						} else {

							// Choosing an option without sub-fields empties slot 2, removing the
							// fields shown for the previous choice.
							if (layout.getChildAt(2) != null && layout.getChildAt(2) instanceof LinearLayout) {
								((LinearLayout) layout.getChildAt(2)).removeAllViews();
							}
						}
						
							view.setText(keys[which]);
							select.tag.value = optionsvalues[which];
							select.value = optionsvalues[which];
							// Linked options depend on the new value, so they are fetched again
							// after every choice; getOptionsTask sends select.value.
							if(select.other != null && select.other instanceof SinopecApproveDetailEntry.UISelectGroup){
								if(layout.getChildAt(3) == null){
									LinearLayout layout_child = new LinearLayout(mContext);
									layout_child.setOrientation(LinearLayout.VERTICAL);
									layout.addView(layout_child);
								}
								((LinearLayout) layout.getChildAt(3)).removeAllViews();
								getOptionsTask(select, (LinearLayout) layout.getChildAt(3));
							}
							

					}
				}).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * Appends a label and editor row plus a two-pixel divider to layout; the row and its right
	 * part carry the input as tag. uiInput.readonly must be non-null, and "true" disables the
	 * editor.
	 */
	private void createLinkInput(SinopecApproveDetailEntry.UIInput uiInput, LinearLayout layout) {

		LinearLayout layout2 = new LinearLayout(mContext);
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		layout2.setTag(uiInput);
		layout.addView(layout2);

		// 分割线
		View horLine = new View(getActivity());
		horLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2));
		horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		layout.addView(horLine);

		// 左侧帮助文本
		LinearLayout layoutleft = new LinearLayout(getActivity());
		layoutleft.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.Dp2Px(getActivity(), 120), LayoutParams.MATCH_PARENT));
		layoutleft.setOrientation(LinearLayout.HORIZONTAL);
		layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutleft);

		final TextView textView = new TextView(getActivity());
		textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		textView.setGravity(Gravity.RIGHT);
		layoutleft.addView(textView);
		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
		textView.setText(uiInput.title);
		// Same red-asterisk marking as for table labels: only the first character is coloured.
		if (textView.getText().toString().startsWith("*")) {
			SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText().toString());  
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);  
            builder.setSpan(redSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
            textView.setText(builder);
		}
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0),
				ScreenUtils.Dp2Px(getActivity(), 13),
				ScreenUtils.Dp2Px(getActivity(), 10),
				ScreenUtils.Dp2Px(getActivity(), 13));
		
		LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout layoutright = new LinearLayout(getActivity());
		layoutright.setLayoutParams(paramsright);
		layoutright.setOrientation(LinearLayout.VERTICAL);
		layoutright.setGravity(Gravity.CENTER_VERTICAL);
		layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutright);

		EditText editText = new EditText(getActivity());
		editText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (edtbool) {
			editTextbool = editText;
			edtbool = false;
		}
		if(uiInput.readonly.equalsIgnoreCase("true")){
			editText.setEnabled(false);
		}
		layoutright.setTag(uiInput);
		addInputEditView(editText, uiInput, false);
		layoutright.addView(editText);
 
	}
	
	/**
	 * Appends a label and date-button row plus a divider; these buttons are not added to
	 * uiDateList or uiDateButtonList, so no latecontrol or earlycontrol lookup finds them.
	 */
	private void createLinkDate(final SinopecApproveDetailEntry.UIDate uiDate, LinearLayout layout) {

		LinearLayout layout2 = new LinearLayout(mContext);
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		layout2.setTag(uiDate);
		layout.addView(layout2);

		// 分割线
		View horLine = new View(getActivity());
		horLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2));
		horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		layout.addView(horLine);

		LinearLayout layoutleft = new LinearLayout(getActivity());
		layoutleft.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.Dp2Px(getActivity(), 120), LayoutParams.MATCH_PARENT));
		layoutleft.setOrientation(LinearLayout.HORIZONTAL);
		layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutleft);

		final TextView textView = new TextView(getActivity());
		textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		textView.setGravity(Gravity.RIGHT);
		layoutleft.addView(textView);
		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
		textView.setText(uiDate.title);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0),
				ScreenUtils.Dp2Px(getActivity(), 13),
				ScreenUtils.Dp2Px(getActivity(), 10),
				ScreenUtils.Dp2Px(getActivity(), 13));
		
		LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout layoutright = new LinearLayout(getActivity());
		layoutright.setLayoutParams(paramsright);
		layoutright.setOrientation(LinearLayout.VERTICAL);
		layoutright.setGravity(Gravity.CENTER_VERTICAL);
		layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutright);

		final Button button = new Button(getActivity());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 40));
		button.setPadding(0, 0, 0, 0);
		button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		button.setLayoutParams(layoutParams);
		button.setBackgroundResource(R.drawable.approve_list_edittext2);
		button.setTextColor(Color.BLACK);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		addDataView(button, uiDate);
		
		layoutright.setTag(uiDate);
		layoutright.addView(button);
	}
	
	/**
	 * Appends a label and search row plus a divider; createClient places the search row and, when
	 * present, the extra-field container in the right part, passing link_parent on to the picker.
	 */
	private void createLinkSearchGroup(SinopecApproveDetailEntry.UISearchGroup uiSearchGroup, LinearLayout layout, String link_parent) {
		
		LinearLayout layout2 = new LinearLayout(mContext);
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		layout2.setTag(uiSearchGroup);
		layout.addView(layout2);

		// 分割线
		View horLine = new View(getActivity());
		horLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2));
		horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		layout.addView(horLine);

		// 左侧帮助文本
		LinearLayout layoutleft = new LinearLayout(getActivity());
		layoutleft.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.Dp2Px(getActivity(), 120), LayoutParams.MATCH_PARENT));
		layoutleft.setOrientation(LinearLayout.HORIZONTAL);
		layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutleft);

		TextView textView = new TextView(getActivity());
		textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		textView.setGravity(Gravity.RIGHT);
		layoutleft.addView(textView);
		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
		textView.setText(uiSearchGroup.title);

		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0),
				ScreenUtils.Dp2Px(getActivity(), 13),
				ScreenUtils.Dp2Px(getActivity(), 10),
				ScreenUtils.Dp2Px(getActivity(), 13));
		
		LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout layoutright = new LinearLayout(getActivity());
		layoutright.setLayoutParams(paramsright);
		layoutright.setOrientation(LinearLayout.VERTICAL);
		layoutright.setGravity(Gravity.CENTER_VERTICAL);
		layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutright);
		
		layoutright.setTag(uiSearchGroup);

		RelativeLayout clientView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.input_search_client_layout, null);

		createClient(clientView, uiSearchGroup, link_parent, layoutright);
		layoutright.addView(clientView);

	}
	
	/**
	 * Shows a dialog sized Dp2Px(350) by Dp2Px(300) with hour and minute pickers seeded from the
	 * value; OK writes the picked "HH:mm" to value, tag.value and the button text.
	 */
	private void createTime(final SinopecApproveDetailEntry.UIDate uiDate, final Button button) {

		View layout = getActivity().getLayoutInflater().inflate(R.layout.time_dialog, null);
		TextView time_tv = (TextView) layout.findViewById(R.id.time_tv);
		time_tv.setText(uiDate.value);

		dialog_time = new AlertDialog.Builder(mContext).create();
		dialog_time.setView(layout, 0, 0, 0, 0);
		dialog_time.show();
		dialog_time.getWindow().setLayout(TextUtils.Dp2Px(mContext, 350), TextUtils.Dp2Px(mContext, 300));
		minute_pv = (PickerView) layout.findViewById(R.id.minute_pv);
		hours_pv = (PickerView) layout.findViewById(R.id.second_pv);
		List<String> minute_list = new ArrayList<String>();
		List<String> hours_list = new ArrayList<String>();
		// 25 hour entries, "00" to "24", each padded to two digits.
		for (int i = 0; i < 25; i++) {
			hours_list.add((i < 10) ? "0" + i : "" + i);
		}

		// "minute" offers "00" to "59", "halfminute" only "00" and "30"; any other type leaves the
		// minute list empty.
		if (uiDate.type.equalsIgnoreCase("minute")) {
			for (int i = 0; i < 60; i++) {
				minute_list.add((i < 10) ? "0" + i : "" + i);
			}
		} else if (uiDate.type.equalsIgnoreCase("halfminute")) {
			minute_list.add("00");
			minute_list.add("30");
		}
		
		hours_pv.setData(hours_list);
		minute_pv.setData(minute_list);

		// The value must contain ":", and its two parts are handed to the pickers as text.
		String[] strarray = uiDate.value.split(":");
		String mHour = strarray[0];
		String mMinute = strarray[1];

		hours_pv.setSelected(mHour);
		if (uiDate.type.equalsIgnoreCase("minute")) {
			minute_pv.setSelected(mMinute);
		} else if (uiDate.type.equalsIgnoreCase("halfminute")) {
			// A half-hour field always starts on "00", whatever minute was stored.
			minute_pv.setSelected("00");
		}

		Button ok_btn = (Button) layout.findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The result uses the padded picker text, so a button showing "9:05" from
				// addDataView shows "09:05" after OK.
				String timeString = hours_pv.getSelectData() + ":" + minute_pv.getSelectData();
				uiDate.value = timeString;
				uiDate.tag.value = timeString;
				button.setText(timeString);
				dialog_time.dismiss();
			}
		});

		Button cancel_btn = (Button) layout.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog_time.dismiss();

			}
		});

	}

	/**
	 * Appends a select row for linked options to layout_child_other; its taps open the
	 * three-argument selectDialog with layout_child_other as layout, so that container's children
	 * 2 and 3 act as its slots.
	 */
	private void createSelectGroup_LinkUrl(final SinopecApproveDetailEntry.UISelectGroup uiSg,final LinearLayout layout_child_other) {
				
		LinearLayout layout2 = new LinearLayout(mContext);
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		layout2.setTag(uiSg);
		layout_child_other.addView(layout2);

		// 分割线
		View horLine = new View(getActivity());
		horLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2));
		horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		layout_child_other.addView(horLine);

		// 左侧帮助文本
		LinearLayout layoutleft = new LinearLayout(getActivity());
		layoutleft.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.Dp2Px(getActivity(), 120), LayoutParams.MATCH_PARENT));
		layoutleft.setOrientation(LinearLayout.HORIZONTAL);
		layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutleft);

		TextView textView = new TextView(getActivity());
		textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.RIGHT);
		layoutleft.addView(textView);
		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
		textView.setText(uiSg.title);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0),
				ScreenUtils.Dp2Px(getActivity(), 13),
				ScreenUtils.Dp2Px(getActivity(), 10),
				ScreenUtils.Dp2Px(getActivity(), 13));
		
		LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout layoutright = new LinearLayout(getActivity());
		layoutright.setLayoutParams(paramsright);
		layoutright.setOrientation(LinearLayout.VERTICAL);
		layoutright.setGravity(Gravity.CENTER_VERTICAL);
		layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutright);
		
		layoutright.setTag(uiSg);
		
		final Button button = new Button(getActivity());
		button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 40)));

		button.setBackgroundColor(0);
		button.setTextColor(Color.BLACK);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		button.setBackgroundResource(R.drawable.approve_list_edittext2);
		button.setPadding(TextUtils.Dp2Px(getActivity(), 5), 0, TextUtils.Dp2Px(getActivity(), 5), 0);// 设置按钮的内边距
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDialog(button, uiSg, layout_child_other);
			}
		});
		// If several options are checked the last one wins.
		for (int k = 0; k < uiSg.options.size(); k++) {// 选择下拉
			SinopecApproveDetailEntry.UIOption option = uiSg.options.get(k);
			if (option.checked.equals("true")) {
				button.setText(option.name + "");
				uiSg.tag.value = option.value;
				uiSg.value = option.value;
			}
		}
		
		layoutright.setTag(uiSg);
		layoutright.addView(button);
	}
	
	/**
	 * Fetches the options for uiGroup.other off the main thread: the request carries uiGroup.value
	 * and name as key1 and key2, the reply is decrypted with linkEType, and the new options
	 * replace other's options before a select row is added to layout_child_other.
	 */
	private void getOptionsTask(final SinopecApproveDetailEntry.UISelectGroup uiGroup,final LinearLayout layout_child_other) {

		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				overlayProgress = AlertUtils.showDialog(getActivity(), getString(R.string.info_loading), null);
			}

			// Runs on a worker thread, so it touches no views; the network call happens here.
			@Override
			protected String doInBackground(Void... params) {
				JSONArray array = new JSONArray();
				JSONObject obj = new JSONObject();
				try {
					obj.put("key", "key1");
					obj.put("value", uiGroup.value);
					JSONObject obj1 = new JSONObject();
					obj1.put("key", "key2");
					obj1.put("value", uiGroup.name);

					array.put(obj);
					array.put(obj1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String result = "";
				result = DataCollectionUtils.getLinkOptions(array.toString(), linkEType, linkUrlPageID);
				return result;
			}
			// Back on the main thread: an empty result shows a toast and builds nothing.
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (overlayProgress != null) {
					overlayProgress.dismissAllowingStateLoss();
				}
				if (!result.equalsIgnoreCase("")) {
					
					String decryption = AESUtils.encryptionType(result.toString(), linkEType, false);

					List<SinopecApproveDetailEntry.UIOption> options = DataParseJsonUtil.getLinkOptions(decryption);
					SinopecApproveDetailEntry.UISelectGroup uichild_Group = (SinopecApproveDetailEntry.UISelectGroup) uiGroup.other;
					
					// clear empties the old list object before the field is pointed at the parsed
					// list, so any other holder of the old list sees it empty.
					uichild_Group.options.clear();
					uichild_Group.options = options;
					createSelectGroup_LinkUrl(uichild_Group, layout_child_other);
					
				} else {
					Toast.makeText(mContext, "获取选项信息失败", Toast.LENGTH_SHORT).show();
				}
			}

		}.execute();

	}
	
	/**
	 * Fetches values for a search group's extra fields with the same key1/key2 request and
	 * rebuilds layout_child_other from them. Inputs are paired with the reply by position; select
	 * groups are matched by id and take that entry's options.
	 */
	public void getSearchSelectOtherTask(final SinopecApproveDetailEntry.UISearchGroup uiSearchGroup,final LinearLayout layout_child_other) {

		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				overlayProgress1 = AlertUtils.showDialog(getActivity(), getString(R.string.info_loading), null);
			}

			@Override
			protected String doInBackground(Void... params) {
				JSONArray array = new JSONArray();
				JSONObject obj = new JSONObject();
				try {
					obj.put("key", "key1");
					obj.put("value", uiSearchGroup.value);
					JSONObject obj1 = new JSONObject();
					obj1.put("key", "key2");
					obj1.put("value", uiSearchGroup.name);

					array.put(obj);
					array.put(obj1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return DataCollectionUtils.getLinkOptions(array.toString(), linkEType, linkUrlPageID);
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (overlayProgress1 != null) {
					overlayProgress1.dismissAllowingStateLoss();
				}
				if (!result.equalsIgnoreCase("")) {
					try {
						String decryption = AESUtils.encryptionType(result.toString(), linkEType, false);

						JSONObject objectMessage = null;
						try {
							objectMessage = new JSONObject(decryption);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// result "0" means failure: the reply's message is shown, or a generic
						// toast when it has none.
						if (objectMessage.opt("result") != null && objectMessage.optString("result").equals("0")) {

							if (objectMessage.opt("message") != null && !objectMessage.opt("message").equals("")) {
								Toast.makeText(mContext, objectMessage.opt("message").toString(), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, "获取选项信息失败", Toast.LENGTH_SHORT).show();

							}

						} else {

							SearchSelectData searchSelectData = DataParseJsonUtil.getSearchSelectOther_Data(decryption);
							
							if(searchSelectData.other != null && searchSelectData.other.size() > 0){
																
								// The container is cleared only when the reply has extra entries,
								// so an empty reply keeps the previous fields.
								layout_child_other.removeAllViews();

								for (int j = 0; j < uiSearchGroup.other.size(); j++) {
								
									Object object = uiSearchGroup.other.get(j);
									
									if (object instanceof SinopecApproveDetailEntry.UIInput) {
										final SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) object;
										// The j-th reply entry fills the j-th extra field, its id
										// going to value and its value to tag.value; a shorter
										// reply throws into the catch below and the remaining
										// fields are not built.
										uiInput.value = searchSelectData.other.get(j).id;
										uiInput.tag.value = searchSelectData.other.get(j).value;
										createLinkInput(uiInput,layout_child_other);
									} else if (object instanceof SinopecApproveDetailEntry.UISelectGroup) {
										
										SinopecApproveDetailEntry.UISelectGroup uichild_Group = (SinopecApproveDetailEntry.UISelectGroup) object;

										for (int i = 0; i < searchSelectData.other.size(); i++) {
											SearchSelectOther other = searchSelectData.other.get(i);
											if(!TextUtils.isEmpty(uichild_Group.id) && uichild_Group.id.equalsIgnoreCase(other.id)){
												uichild_Group.options.clear();
												uichild_Group.options = other.options;
											}
										}
										createSelectGroup_LinkUrl(uichild_Group, layout_child_other);
									}
								}
							}
						}
					
					} catch (Exception e) {
						// Catches everything, including a JSON parse failure that left
						// objectMessage null, so a bad reply is only logged.
						e.printStackTrace();
					}
					
				} else {
					Toast.makeText(mContext, "获取选项信息失败", Toast.LENGTH_SHORT).show();
				}
			}

		}.execute();

	}
}
