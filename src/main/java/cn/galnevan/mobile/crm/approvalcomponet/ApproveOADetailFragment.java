/*
 * Builds an editable approval detail form from a server description and passes the filled-in
 * values on to a routing page. onCreate reads the launch arguments, picks the detail, submit, file
 * and attachment page ids from the menu module and wires the host activity's title bar;
 * onCreateView then sends the detail request, encrypted with the detail page's etype. When the
 * reply parses, addRequiredList first gives each field model an ApproveViewTag and files it in
 * submitDatas and requiredDatas, keyed by submitflag and then by field name. Only after that does
 * createWidget build the views, whose listeners write user input back into those same tag objects.
 * The right title button runs commitRatings, which checks required and pattern-checked fields,
 * serialises submitDatas into a form string and opens the routing page with it; map and customer
 * pickers receive the field being edited through ConvenientServiceDetailFragment's static fields.
 */
package cn.galnevan.mobile.crm.approvalcomponet;

import static cn.galnevan.mobile.crm.clientmanager.ConvenientServiceDetailFragment.currenTextViewAddress;
import static cn.galnevan.mobile.crm.clientmanager.ConvenientServiceDetailFragment.currenTextViewClient;
import static cn.galnevan.mobile.crm.clientmanager.ConvenientServiceDetailFragment.currentUIInput;
import static cn.galnevan.mobile.crm.clientmanager.ConvenientServiceDetailFragment.currentUISearchGroup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.galnevan.mobile.crm.clientmanager.CommonTab;
import cn.galnevan.mobile.crm.clientmanager.ConvenientServiceFragment;
import cn.galnevan.mobile.crm.clientmanager.ConvenientServiceMapFragment;
import cn.galnevan.mobile.crm.clientmanager.FixGridLayout;
import cn.galnevan.mobile.crm.clientmanager.JsonUtil;
import cn.galnevan.mobile.crm.clientmanager.ScreenUtils;
import cn.galnevan.mobile.crm.clientmanager.SingleMultiCheckboxGroup2;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.control.PicListActivity;
import cn.galnevan.mobile.crm.common.model.ApproveViewTag;
import cn.galnevan.mobile.crm.common.model.Attachment;
import cn.galnevan.mobile.crm.common.model.SelectedImage;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.SinopecTD;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.SinopecTR;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.SinopecTable;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIDate;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIEmulate;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIImageItem;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIImageList;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIInput;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIOption;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISearchGroup;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISelect;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISelectGroup;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIShow;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIUser;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.common.model.SinopecMenuPage;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.contact.ContactBelongFragment;
import cn.galnevan.mobile.crm.function.IApproveBackToList;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.utils.AESUtils;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.DataParseJsonUtil;
import cn.galnevan.mobile.crm.utils.DownloadUtils;
import cn.galnevan.mobile.crm.utils.FileCache;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.galnevan.mobile.crm.utils.URLUtils;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import cn.galnevan.mobile.crm.utils.WebUtils;
import cn.galnevan.mobile.crm.view.TagCheckBox;
import cn.galnevan.mobile.crm.view.TagDigitalButton;
import cn.lanvanix.deeper.moblie.MobileApplication;
import cn.lanvanix.deeper.moblie.pic.util.SysConstants;
import cn.lanvanix.deeper.moblie.pic.view.ImageGridAdapter;
import cn.lanvanix.deeper.moblie.pic.view.MyGridView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * 功能：签报OA详情
 */
public class ApproveOADetailFragment extends BaseFragment implements OnClickListener,OnItemClickListener,NetworkCallback {
	/**
	 * The title-bar views below are looked up in the host activity, not in this fragment's layout,
	 * so onCreate can reach them before onCreateView has run.
	 */
	Button bt_left;
	TextView tv_title;
	private TextView tv_right;
	private Context mContext;
	private LinearLayout ll_content;
	private DialogFragment overlayProgress;
	/**
	 * Page ids and etypes filled by initPathParams from the menu module; each etype is handed to
	 * AESUtils.encryptionType to encrypt or decode that page's payload. An id stays "" when the
	 * module has no page with the matching code.
	 */
	private String detailPageID = "";
	private String submitPageID = "";
	private String detailEType = "";
	private String submitEType = "";
	/**
	 * Record id from the arguments. When set, it goes URL-encoded into key1 of the detail request,
	 * and commitRatings pastes it unquoted into the form string, so it has to be valid JSON text
	 * by itself.
	 */
	private String detailId = "";
	/**
	 * 页面的强校验值集合
	 */
	public Map<String, Map<String, ApproveViewTag>> requiredDatas = new HashMap<String, Map<String, ApproveViewTag>>();
	/** Inputs whose text failed their pattern when focus left them; they hold the submit. */
	private Set<UIInput> invalidInputs = new HashSet<UIInput>();
	/**
	 * Every field tag that addRequiredList registers, keyed by submitflag and then by field name.
	 * The widgets update these same tag objects as the user edits, and commitRatings serialises
	 * all of them and passes the whole map to the routing page.
	 */
	public Map<String, Map<String, ApproveViewTag>> submitDatas = new HashMap<String, Map<String, ApproveViewTag>>();
	private String title;
	private String before_fragment ="";
	/**
	 * Parsed detail reply; null until onSuccess parses it. Both the widget tree and the
	 * required-field maps are built from it.
	 */
	private SinopecApproveDetailEntry detailEntry;
	/**
	 * Tab the list opened this page from; it can be null. The success dialog and the broadcast
	 * receiver skip their tab-specific work when it is.
	 */
	CommonTab tab;
	/** 打开本页的列表：路由成功后本页关闭，列表刷新 */
	IApproveBackToList backToList;
	/**
	 * Request code of the picker launched last (PHOTO or PHOTOSELECT). onActivityResult acts on a
	 * result only while state holds one of them, and uses it to tell camera from gallery.
	 */
	private int state;
	/**判断页面是否可以编辑*/
	private boolean isEdit = false;
	/**
	 * 提交的表单字符串
	 */
	private String submitstrString = "";
	/**
	 * Joins several values into one tag value, for checked options and image paths, e.g. a and b
	 * become "a;#b". commitRatings splits checkbox values on it again; it holds no regex
	 * metacharacters, so String.split treats it literally.
	 */
	private String separator = ";#";
	/**
	 * Text size in sp for every generated label, field and button.
	 */
	private int text_size = 14;
	/**详情控制栏*/
	LinearLayout ll_dialog;
	private ImageView iv_add;
	private String titleStr;
	/**动态添加控制layout;*/
	public Map<Integer, LinearLayout> maplinear = new HashMap<Integer, LinearLayout>();
	/**单选或多选的时候map集合控制**/
	public Map<String, UISelect> mapselect = new HashMap<String, UISelect>();
	/**
	 * Rows that a select option can reveal, keyed by the row's parentid. Only the first row
	 * carrying a given parentid is stored and hidden; later rows with the same id are neither
	 * hidden nor toggled.
	 */
	public Map<String, LinearLayout> childMap = new HashMap<String,LinearLayout>();
	/**
	 * The first text, textarea or "other" EditText created; edtbool turns false once it is
	 * captured, so later fields do not replace it.
	 */
	public EditText editTextbool;
	public boolean edtbool = true;
	
	private SinopecMenuModule menuModule;
	public Map<String, UIUser> userMap = new HashMap<String, UIUser>();
	/**
	 * requiredid of every option found checked while the select buttons are built. After all
	 * tables exist, createWidget shows the childMap rows whose keys appear in it.
	 */
	public List<String> prentidList = new ArrayList<String>();
	MyBroadcastReceiver myBroadcastReceiver;
	FixGridLayout fixGridLayout;
	// The field a picker was opened for (currentUIInput, currentUISearchGroup, currenTextViewClient,
	// currenTextViewAddress) is kept in ConvenientServiceDetailFragment's
	// statics, where the pickers (map, customers) write their choice back.
	private TextView tv_no_data;
	private RelativeLayout no_data_layout;
	
    private String departPath;
    private String userPath;
    private MyGridView gridView;
    private ImageGridAdapter adapter;
    /**
     * Entries of the image grid, shared with ImageGridAdapter. In the upload mode the last entry
     * is the non-deletable add icon, which onclickBtn1 and onActivityResult leave out of their
     * counts.
     */
    private List<SelectedImage> imageList = Collections.synchronizedList(new ArrayList<SelectedImage>());
    /**
     * Request codes for the camera and the gallery picker; the same values are stored in state.
     */
    private static final int PHOTO = 0x68; 
    private static final int PHOTOSELECT = 0x69; 
    /**
     * Upper bound on grid entries, add icon included, parsed from the image list model;
     * onActivityResult trims the grid back to it.
     */
    private int maxSize = 0;
    private SelectedImage iconAdd;
    private UIImageList uiImageList;
    /**
     * File the camera is told to write to; set in onclickBtn2 and read again in onActivityResult.
     */
    private String IMAGE_FILE_NAME;
	private String attachementPageId;//附件pageId
	private String attachementEType;//附件etype
	private String formPath;
	private String listPath;
	/**
	 * Address of the module's file page, built in initPathParams; startFragmentView hands it to
	 * the html and url viewer pages. It stays null when the module has no file page.
	 */
	private String filePath;
	private String htmlPath;
	/**
	 * Filled by commitRatings from the imagelist tag's joined paths, one File per piece; an empty
	 * piece leaves a null slot in the array.
	 */
	File[] files = null;
	
	/**
	 * Wires the activity's title bar and reads the launch arguments. All of it, including
	 * registering the receiver, happens only when arguments exist, which is why onDestroy checks
	 * the receiver for null before unregistering.
	 */
	@SuppressLint("NewApi") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if( bundle != null ){
			// The add icon belongs to the host activity's title bar and is hidden for the lifetime
			// of this page.
			iv_add = (ImageView) getActivity().findViewById(R.id.iv_add);
			iv_add.setVisibility(View.GONE);
			bt_left = (Button) getActivity().findViewById(R.id.bt_left);
			bt_left.setOnClickListener(this);
			tv_right = (TextView) getActivity().findViewById(R.id.tv_right);
			tv_right.setOnClickListener(this);
			// Default caption of the right button; the listaddtop and contact cases below replace
			// it.
			tv_right.setText("保存");
			tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
			/**列表页传参内容**/
			detailId  = bundle.getString("detailId", "");
			title = bundle.getString("title", "");
			before_fragment = bundle.getString("before_fragment", "");
			isEdit = bundle.getBoolean("isEdit", false);
			tab = (CommonTab) bundle.getSerializable("tab");
			menuModule = (SinopecMenuModule) bundle.getSerializable("entry");
			// Must come after tv_title is looked up, because the detail page's caption is written
			// into it there.
			initPathParams(menuModule);
			// A listaddtop tab means a new record: the right button reads 提交 and the title is 新增
			// plus the tab title, e.g. tab title 会员 gives 新增会员客户 while 客户档案 gives 新增客户档案.
			if(tab != null && "listaddtop".equals(tab.pageType)){
				tv_right.setVisibility(View.VISIBLE);
				// A title that already contains 客户 gets no suffix.
				String s = tab.title.indexOf("客户")>=0?tab.title:(tab.title+"客户");
				tv_title.setText("新增"+s);
				tv_right.setText("提交");
			}
			// A detailedit tab switches edit mode on even when the arguments asked for read-only.
			if(tab != null && !isEdit && "detailedit".equals(tab.pageType)){
				isEdit = true;
			}
			// With no tab, a page opened from the contact screen shows the passed title and an 操作
			// button.
			if(tab == null && "contact".equals(before_fragment)){
				tv_title.setText(title);
				tv_right.setText("操作");
				tv_right.setVisibility(View.VISIBLE);
			}
		    //注册广播
			myBroadcastReceiver  = new MyBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(MyBroadcastReceiver.TAG);
			getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
		}
	}
	
	@Override
	public void onDestroy() {
		// Null when onCreate had no arguments; reset after unregistering so a second call does not
		// unregister twice.
		if (myBroadcastReceiver != null) {
			getActivity().unregisterReceiver(myBroadcastReceiver);
			myBroadcastReceiver = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Walks the module's pages and keeps the ids of those coded detail, submit, file and
	 * attachement, matched ignoring case. When two pages share a code the later one wins. The
	 * detail page also supplies the title caption, so tv_title must already be set.
	 */
	private void initPathParams(SinopecMenuModule item) {
		for (SinopecMenuPage page : item.menuPages) {
			if ("detail".equalsIgnoreCase(page.code)) {
				detailPageID = page.id;
				tv_title.setText(page.caption);
				detailEType = page.etype;
			} else if ("submit".equalsIgnoreCase(page.code)) {
				submitPageID = page.id;
				submitEType = page.etype;
			}
			if("file".equalsIgnoreCase(page.code)){
				filePath = WebUtils.rootUrl  + URLUtils.baseContentUrl + page.id;
			}
			if ("attachement".equalsIgnoreCase(page.code)) {
				attachementPageId = page.id;
				attachementEType = page.etype;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mContext is only set here, so it stays null until the view is created; setupView starts
		// the detail request straight away.
		View v = inflater.inflate(R.layout.layout_approve_detail, container, false);
		mContext = getActivity();
		ll_content = (LinearLayout) v.findViewById(R.id.ll_content);
		ll_dialog = (LinearLayout) v.findViewById(R.id.ll_dialog);
		no_data_layout = (RelativeLayout) v.findViewById(R.id.no_data_layout);
		tv_no_data = (TextView) v.findViewById(R.id.tv_no_data);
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
	
	
	
	/**
	 * 详情任务
	 */
	private void getApproveDetailTask() {
		// The progress dialog opened here is closed either below when there is no network, or in
		// onSuccess or onException once the request finishes.
		overlayProgress = AlertUtils.showDialog(getActivity(), getString(R.string.ms_login_notice), null);
		int i = MobileApplication.getNetworkState(getActivity());
		if (i == MobileApplication.NETWORN_NONE) {
			if (overlayProgress != null) {
				overlayProgress.dismiss();
			}
			ToastUtil.showShort(getActivity(), "请检查网络连接");
		} else {
			JSONObject jsonObj = new JSONObject();
			try {
				JSONArray array = new JSONArray();
				// With a record id the payload is [key1 = URL-encoded id, key2 = current plate
				// id]; without one it is [key1 = plate id]. The array is encrypted with
				// detailEType and sent under detailPageID.
				if(!detailId.equals("")){
					JSONObject obj = new JSONObject();
					obj.put("key", "key1");
					obj.put("value", URLEncoder.encode(detailId));
					
					JSONObject obj1 = new JSONObject();
					obj1.put("key", "key2");
					obj1.put("value", UserInfoSpUtils.getCurPlateId());
					
					array.put(obj);
					array.put(obj1);
				}else{
					JSONObject obj = new JSONObject();
					obj.put("key", "key1");
					obj.put("value", UserInfoSpUtils.getCurPlateId());
					
					array.put(obj);
				}
				jsonObj.put("edata", AESUtils.encryptionType(array.toString(), detailEType, true));
				jsonObj.put("pageid", detailPageID);
				jsonObj.put("appid", "YOUR_APP_ID");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Constants.isStoreCookie = true;
			// The reply comes back in onSuccess or onException with callbackId
			// GET_CLIENTMANAGER_DETAILS.
			MobileApplication.getInstance().request(ConnectionID.GET_CLIENTMANAGER_DETAILS, this,jsonObj, null);
		}
	}
	
	
	/**
	 * 将强校验的值加入到集合里
	 */
	public void addRequiredList(){
		// Must run before createWidget. It creates the tag objects that the widget builders and
		// their listeners write into, for example select.tag.value and date.tag.value, so building
		// the views first would dereference null tags.
		if(detailEntry == null || detailEntry.form == null){
			return;
		}
		SinopecApproveDetailEntry.SinopecForm form = detailEntry.form;
		// Walks table, row, cell and view model. Each field kind gets a tag carrying a node name
		// (input, date, search, selectGroup, emulate, select, imagelist), which commitRatings
		// later uses to pick how the value is serialised.
		for (int i = 0; i < form.sinopecTables.size(); i++) { //form中的多个table
			for (int j = 0; j < form.sinopecTables.get(i).trs.size(); j++) {//Table中的多个tr
				SinopecApproveDetailEntry.SinopecTR sinopecTR = form.sinopecTables.get(i).trs.get(j);
				for (int k = 0; k < sinopecTR.tds.size(); k++) {//tr中的多个TD
					SinopecTD sinopecTD = sinopecTR.tds.get(k);
					for (int l = 0; l < sinopecTD.sinopecViews.size(); l++) {//TD中的View集合
						Object object = sinopecTD.sinopecViews.get(l);
						if (object instanceof SinopecApproveDetailEntry.UIInput) {
							UIInput uiInput = (UIInput) object;
							uiInput.tag = new ApproveViewTag(uiInput.parent,uiInput.submitflag, uiInput.required, uiInput.type, uiInput.name, uiInput.value, uiInput.message,uiInput.checked,"input");
							// File inputs get a tag but enter neither map, so they are neither
							// submitted nor required.
							if(!uiInput.type.equals("file")){
								// The condition is true whether the value is empty or not, so
								// every non-file input is recorded in submitDatas. A name already
								// present in its group keeps the tag registered first.
								if(!TextUtils.isEmpty(uiInput.value) || TextUtils.isEmpty(uiInput.value)){
									Map<String, ApproveViewTag> map ;
									if(submitDatas.get(uiInput.submitflag) == null){
										map = new HashMap<String, ApproveViewTag>();
									}else{
										map = submitDatas.get(uiInput.submitflag);
									}
									if(!map.containsKey(uiInput.name)){
										map.put(uiInput.name, uiInput.tag);
									}
									// Putting the map back creates the submitflag group on first
									// use; afterwards it stores the same map again.
									submitDatas.put(uiInput.submitflag, map);
								}
								/**用来判断那些是必输**/
								if(TextUtils.isEmpty(uiInput.submitflag)){
									continue;
								}
								/**第一次放进去***/
								if(requiredDatas.get(uiInput.submitflag) == null){
									Map<String, ApproveViewTag> map = new HashMap<String, ApproveViewTag>();
									if("true".equalsIgnoreCase(uiInput.required)){
										map.put(uiInput.name, uiInput.tag);
									}
									requiredDatas.put(uiInput.submitflag, map);
								}else{ //存在
									// For later fields a required one is added, and the group is
									// then pruned of every entry whose tag's required_tag is not
									// "true" (ignoring case). Optional fields do not trigger the
									// pruning.
									Map<String, ApproveViewTag> map = requiredDatas.get(uiInput.submitflag);
									if("true".equalsIgnoreCase(uiInput.required)){
										if(!map.containsKey(uiInput.name)){
											map.put(uiInput.name, uiInput.tag);
										}
										Iterator<String> keyIterator = map.keySet().iterator();
										while (keyIterator.hasNext()) {
											if(!"true".equalsIgnoreCase(map.get(keyIterator.next()).required_tag)){
												keyIterator.remove();
											}
										}
									}
								}
							}
						}else if(object instanceof SinopecApproveDetailEntry.UIDate){
							UIDate uidDate = (UIDate) object;
							// Dates use an empty parent and checked value and their Message field;
							// otherwise they follow the same two-map rules as inputs.
							uidDate.tag = new ApproveViewTag("",uidDate.submitflag, uidDate.required,uidDate.type, uidDate.name, uidDate.value, uidDate.Message,"","date");
							if(!TextUtils.isEmpty(uidDate.value) || TextUtils.isEmpty(uidDate.value)){
								Map<String, ApproveViewTag> map ;
								if(submitDatas.get(uidDate.submitflag) == null){
									map = new HashMap<String, ApproveViewTag>();
								}else{
									map = submitDatas.get(uidDate.submitflag);
								}
								if(!map.containsKey(uidDate.name)){
									map.put(uidDate.name, uidDate.tag);
								}
								submitDatas.put(uidDate.submitflag, map);
							}
							/**用来判断那些是必输**/
							if(TextUtils.isEmpty(uidDate.submitflag)){
								continue;
							}
							/**第一次放进去***/
							if(requiredDatas.get(uidDate.submitflag) == null){
								Map<String, ApproveViewTag> map = new HashMap<String, ApproveViewTag>();
								if("true".equalsIgnoreCase(uidDate.required)){
									map.put(uidDate.name, uidDate.tag);
								}
								requiredDatas.put(uidDate.submitflag, map);
							}else{ //存在
								Map<String, ApproveViewTag> map = requiredDatas.get(uidDate.submitflag);
								if("true".equalsIgnoreCase(uidDate.required)){
									if(!map.containsKey(uidDate.name)){
										map.put(uidDate.name, uidDate.tag);
									}
									Iterator<String> keyIterator = map.keySet().iterator();
									while (keyIterator.hasNext()) {
										if(!"true".equalsIgnoreCase(map.get(keyIterator.next()).required_tag)){
											keyIterator.remove();
										}
									}
								}
							}
						}else if (object instanceof SinopecApproveDetailEntry.UISearchGroup) {
							UISearchGroup uiSearchGroup = (UISearchGroup) object;
							// Customer search groups follow the same two-map rules, registered
							// under node search.
							uiSearchGroup.tag = new ApproveViewTag("",uiSearchGroup.submitflag, uiSearchGroup.required,uiSearchGroup.type, uiSearchGroup.name, uiSearchGroup.value, uiSearchGroup.message,"","search");
							if(!TextUtils.isEmpty(uiSearchGroup.value) || TextUtils.isEmpty(uiSearchGroup.value)){
								Map<String, ApproveViewTag> map ;
								if(submitDatas.get(uiSearchGroup.submitflag) == null){
									map = new HashMap<String, ApproveViewTag>();
								}else{
									map = submitDatas.get(uiSearchGroup.submitflag);
								}
								if(!map.containsKey(uiSearchGroup.name)){
									map.put(uiSearchGroup.name, uiSearchGroup.tag);
								}
								submitDatas.put(uiSearchGroup.submitflag, map);
							}
							/**用来判断那些是必输**/
							if(TextUtils.isEmpty(uiSearchGroup.submitflag)){
								continue;
							}
							/**第一次放进去***/
							if(requiredDatas.get(uiSearchGroup.submitflag) == null){
								Map<String, ApproveViewTag> map = new HashMap<String, ApproveViewTag>();
								if("true".equalsIgnoreCase(uiSearchGroup.required)){
									map.put(uiSearchGroup.name, uiSearchGroup.tag);
								}
								requiredDatas.put(uiSearchGroup.submitflag, map);
							}else{ //存在
								Map<String, ApproveViewTag> map = requiredDatas.get(uiSearchGroup.submitflag);
								if("true".equalsIgnoreCase(uiSearchGroup.required)){
									if(!map.containsKey(uiSearchGroup.name)){
										map.put(uiSearchGroup.name, uiSearchGroup.tag);
									}
									Iterator<String> keyIterator = map.keySet().iterator();
									while (keyIterator.hasNext()) {
										if(!"true".equalsIgnoreCase(map.get(keyIterator.next()).required_tag)){
											keyIterator.remove();
										}
									}
								}
							}
						}else if (object instanceof SinopecApproveDetailEntry.UISelectGroup) {
							UISelectGroup gSelect = (UISelectGroup) object;
							gSelect.tag = new ApproveViewTag("",gSelect.submitflag, gSelect.required,gSelect.type, gSelect.name, gSelect.value, "","","selectGroup");
						    // Only editable select groups, readonly false or empty, are
						    // registered; read-only ones get a tag but enter neither map.
						    if("false".equalsIgnoreCase(gSelect.readonly) || "".equalsIgnoreCase(gSelect.readonly)){
								// An attached "other" input is registered as an input of its own
								// first. If it is a file input, the continue also skips
								// registering the group itself.
								if(gSelect.other != null){
									UIInput uiInput = (UIInput) gSelect.other;
									uiInput.tag = new ApproveViewTag(uiInput.parent,uiInput.submitflag, uiInput.required, uiInput.type, uiInput.name, uiInput.value, uiInput.message,uiInput.checked,"input");
									if(uiInput.type.equals("file")){
										continue;
									}
									if(!TextUtils.isEmpty(uiInput.value) || TextUtils.isEmpty(uiInput.value)){
										Map<String, ApproveViewTag> map ;
										if(submitDatas.get(uiInput.submitflag) == null){
											map = new HashMap<String, ApproveViewTag>();
										}else{
											map = submitDatas.get(uiInput.submitflag);
										}
										if(!map.containsKey(uiInput.name)){
											map.put(uiInput.name, uiInput.tag);
										}
										submitDatas.put(uiInput.submitflag, map);
									}
									/**用来判断那些是必输**/
									if(!TextUtils.isEmpty(uiInput.submitflag)){
										/**第一次放进去***/
										if(requiredDatas.get(uiInput.submitflag) == null){
											Map<String, ApproveViewTag> map = new HashMap<String, ApproveViewTag>();
											if("true".equalsIgnoreCase(uiInput.required)){
												map.put(uiInput.name, uiInput.tag);
											}
											requiredDatas.put(uiInput.submitflag, map);
										}else{ //存在
											Map<String, ApproveViewTag> map = requiredDatas.get(uiInput.submitflag);
											if("true".equalsIgnoreCase(uiInput.required)){
												if(!map.containsKey(uiInput.name)){
													map.put(uiInput.name, uiInput.tag);
												}
												Iterator<String> keyIterator = map.keySet().iterator();
												while (keyIterator.hasNext()) {
													if(!"true".equalsIgnoreCase(map.get(keyIterator.next()).required_tag)){
														keyIterator.remove();
													}
												}
											}
										}
									}
								}
								if(!TextUtils.isEmpty(gSelect.value) || TextUtils.isEmpty(gSelect.value)){
									Map<String, ApproveViewTag> map ;
									if(submitDatas.get(gSelect.submitflag) == null){
										map = new HashMap<String, ApproveViewTag>();
									}else{
										map = submitDatas.get(gSelect.submitflag);
									}
									if(!map.containsKey(gSelect.name)){
										map.put(gSelect.name, gSelect.tag);
									}
									submitDatas.put(gSelect.submitflag, map);
								}
								/**用来判断那些是必输**/
								if(TextUtils.isEmpty(gSelect.submitflag)){
									continue;
								}
								/**第一次放进去***/
								if(requiredDatas.get(gSelect.submitflag) == null){
									Map<String, ApproveViewTag> map = new HashMap<String, ApproveViewTag>();
									if("true".equalsIgnoreCase(gSelect.required)){
										map.put(gSelect.name, gSelect.tag);
									}
									requiredDatas.put(gSelect.submitflag, map);
								}else{ //存在
									Map<String, ApproveViewTag> map = requiredDatas.get(gSelect.submitflag);
									if("true".equalsIgnoreCase(gSelect.required)){
										if(!map.containsKey(gSelect.name)){
											map.put(gSelect.name, gSelect.tag);
										}
										Iterator<String> keyIterator = map.keySet().iterator();
										while (keyIterator.hasNext()) {
											if(!"true".equalsIgnoreCase(map.get(keyIterator.next()).required_tag)){
												keyIterator.remove();
											}
										}
									}
								}
							}
						}else if(object instanceof SinopecApproveDetailEntry.UIEmulate){
							UIEmulate emulate = (UIEmulate) object;
							 // Star ratings are registered only when readonly is false, ignoring
							 // case; any other value leaves the emulate with no tag. Their tag
							 // also carries minshow and the free text, which commitRatings checks.
							 if("false".equalsIgnoreCase(emulate.readonly)){
								 emulate.tag = new ApproveViewTag(emulate.parent, emulate.submitflag, emulate.required, emulate.type, emulate.name, emulate.value, emulate.message,emulate.checked,"emulate",emulate.minshow,emulate.text);
								 if(emulate.type.equals("file")){
										continue;
								 }
								 if(!TextUtils.isEmpty(emulate.value) || TextUtils.isEmpty(emulate.value)){
									 Map<String, ApproveViewTag> map ;
										if(submitDatas.get(emulate.submitflag) == null){
											map = new HashMap<String, ApproveViewTag>();
										}else{
											map = submitDatas.get(emulate.submitflag);
										}
										if(!map.containsKey(emulate.name)){
											map.put(emulate.name, emulate.tag);
										}
										submitDatas.put(emulate.submitflag, map);
								 }
								 /**用来判断那些是必输**/
								 if(TextUtils.isEmpty(emulate.submitflag)){
										continue;
								 }
								 /**第一次放进去***/
								if(requiredDatas.get(emulate.submitflag) == null){
										Map<String, ApproveViewTag> map = new HashMap<String, ApproveViewTag>();
										if("true".equalsIgnoreCase(emulate.required)){
											map.put(emulate.name, emulate.tag);
										}
										requiredDatas.put(emulate.submitflag, map);
								 }else{ //存在
										Map<String, ApproveViewTag> map = requiredDatas.get(emulate.submitflag);
										if("true".equalsIgnoreCase(emulate.required)){
											if(!map.containsKey(emulate.name)){
												map.put(emulate.name, emulate.tag);
											}
											Iterator<String> keyIterator = map.keySet().iterator();
											while (keyIterator.hasNext()) {
												if(!"true".equalsIgnoreCase(map.get(keyIterator.next()).required_tag)){
													keyIterator.remove();
												}
											}
										}
								 }
							 }
						}else if(object instanceof SinopecApproveDetailEntry.UISelect){
							// Select lists follow the same rules under node select; createWidget
							// later seeds their tag value from the checked option.
							UISelect uidSelect = (UISelect) object;
							uidSelect.tag = new ApproveViewTag("",uidSelect.submitflag, uidSelect.required, uidSelect.type, uidSelect.name, uidSelect.value, uidSelect.message,"","select");
							if(!TextUtils.isEmpty(uidSelect.value) || TextUtils.isEmpty(uidSelect.value)){
								Map<String, ApproveViewTag> map ;
								if(submitDatas.get(uidSelect.submitflag) == null){
									map = new HashMap<String, ApproveViewTag>();
								}else{
									map = submitDatas.get(uidSelect.submitflag);
								}
								if(!map.containsKey(uidSelect.name)){
									map.put(uidSelect.name, uidSelect.tag);
								}
								submitDatas.put(uidSelect.submitflag, map);
							}
							/**用来判断那些是必输**/
							if(TextUtils.isEmpty(uidSelect.submitflag)){
								continue;
							}
							/**第一次放进去***/
							if(requiredDatas.get(uidSelect.submitflag) == null){
									Map<String, ApproveViewTag> map = new HashMap<String, ApproveViewTag>();
									if("true".equalsIgnoreCase(uidSelect.required)){
										map.put(uidSelect.name, uidSelect.tag);
									}
									requiredDatas.put(uidSelect.submitflag, map);
							}else{ //存在
									Map<String, ApproveViewTag> map = requiredDatas.get(uidSelect.submitflag);
									if("true".equalsIgnoreCase(uidSelect.required)){
										if(!map.containsKey(uidSelect.name)){
											map.put(uidSelect.name, uidSelect.tag);
										}
										Iterator<String> keyIterator = map.keySet().iterator();
										while (keyIterator.hasNext()) {
											if(!"true".equalsIgnoreCase(map.get(keyIterator.next()).required_tag)){
												keyIterator.remove();
										    }
										}
									}
							}
						}else if(object instanceof SinopecApproveDetailEntry.UIImageList){
							UIImageList imageList = (UIImageList) object;
							 // Only an image list of type unrealistic, the upload grid, is
							 // registered; display-only lists are neither submitted nor required.
							 if("unrealistic".equalsIgnoreCase(imageList.type)){
								 imageList.tag = new ApproveViewTag("", imageList.submitflag, imageList.required, imageList.type, imageList.name, imageList.value, "","","imagelist");
								 if(!TextUtils.isEmpty(imageList.value) || TextUtils.isEmpty(imageList.value)){
										Map<String, ApproveViewTag> map ;
									if(submitDatas.get(imageList.submitflag) == null){
											map = new HashMap<String, ApproveViewTag>();
									}else{
											map = submitDatas.get(imageList.submitflag);
									}
									if(!map.containsKey(imageList.name)){
										       map.put(imageList.name, imageList.tag);
										}
									submitDatas.put(imageList.submitflag, map);
								  }
								  if(!TextUtils.isEmpty(imageList.submitflag)){
									   if(requiredDatas.get(imageList.submitflag) == null){
											Map<String, ApproveViewTag> map = new HashMap<String, ApproveViewTag>();
											if("true".equalsIgnoreCase(imageList.required)){
												map.put(imageList.name, imageList.tag);
											}
											requiredDatas.put(imageList.submitflag, map);
									   }else{ //存在
											Map<String, ApproveViewTag> map = requiredDatas.get(imageList.submitflag);
											if("true".equalsIgnoreCase(imageList.required)){
												if(!map.containsKey(imageList.name)){
													map.put(imageList.name, imageList.tag);
												}
												Iterator<String> keyIterator = map.keySet().iterator();
												while (keyIterator.hasNext()) {
													if(!"true".equalsIgnoreCase(map.get(keyIterator.next()).required_tag)){
														keyIterator.remove();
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
	
	@Override
	public void onClick(View view) {
		// bt_left closes the page; tv_right runs the checks and moves on to routing.
		// MyBroadcastReceiver can swap tv_right's listener for one that also calls commitRatings.
		switch(view.getId()){
		case R.id.bt_left:
			backPrecious();
			break;
		case R.id.tv_right:
			commitRatings();
			break;
		}
	}
	
	/**
	 * 创建相应的组件
	 */
	@SuppressLint("ResourceAsColor") private void createWidget() {
		// Builds one container per table in detailEntry.form and relies on addRequiredList having
		// created the field tags.
		if(detailEntry != null ){
			for (int i = 0; i < detailEntry.form.sinopecTables.size(); i++) { //form中的多个table
		    	LinearLayout totalLayout = new LinearLayout(getActivity());
		    	totalLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		    	totalLayout.setOrientation(LinearLayout.VERTICAL);
		    	ll_content.addView(totalLayout);
		    	// columns arrives as text, so a non-numeric value throws here. Exactly 2 gives the
		    	// row-by-row form, more than 2 the frozen-first-column scroll grid, and 1 or less
		    	// leaves the table's container empty.
		    	int columns = Integer.parseInt(detailEntry.form.sinopecTables.get(i).columns);
		    	LinearLayout childLayout = new LinearLayout(getActivity());
		    	LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		    	childLayout.setLayoutParams(params);
		    	childLayout.setOrientation(LinearLayout.VERTICAL);
		    	totalLayout.addView(childLayout);
		    	/***两列的时候*****/
		    	if(columns == 2){
		    		addChildLayoutNew(detailEntry.form.sinopecTables.get(i),childLayout);
		    	}
		    	/*****两列以上的时候*****************/
		    	if(columns > 2){
		    		// The scroll template is inflated without a parent, and its ll_scroll is
		    		// detached so childLayout can host it. The local ll_content is the template's
		    		// right-hand area and hides the field of the same name.
		    		LinearLayout view = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.scroll_view_approve, null);
		    		LinearLayout ll_scroll = (LinearLayout) view.findViewById(R.id.ll_scroll);
		    		LinearLayout ll_scrll_left = (LinearLayout) view.findViewById(R.id.ll_scrll_left);
		    		LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
		    		view.removeView(ll_scroll);
		    		childLayout.addView(ll_scroll);
		    		creatViewThreadMoreView(ll_scrll_left,ll_content,detailEntry.form.sinopecTables.get(i).trs);
		    	}
		    	/**多个表格*****/
		    	if(maplinear.get(i) == null){
		    		maplinear.put(i, childLayout);
		    	}
		    	// expand "true" or empty shows the table; any other value starts it collapsed.
		    	if(detailEntry.form.sinopecTables.get(i).expand.equals("true") || detailEntry.form.sinopecTables.get(i).expand.equals("")){
		    		maplinear.get(i).setVisibility(View.VISIBLE);
				}else{
					maplinear.get(i).setVisibility(View.GONE);
				}
			}
			// Runs after every table is built, so an option checked in one table can reveal a row
			// registered by another. Keys are matched to parentids exactly.
			for (int j = 0; j < prentidList.size(); j++) {
				String parentId = prentidList.get(j);
				for (String key : childMap.keySet()) {
					if(key.equals(parentId)){
						childMap.get(key).setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	
	/**
	 * 左右两侧移动的界面
	 */
	public void creatViewThreadMoreView(LinearLayout ll_left,LinearLayout ll_content,List<SinopecApproveDetailEntry.SinopecTR> sinopecTRs) {
		// Lays out a table of more than two columns as a fixed left column, the first cell of each
		// row, beside a scrolling area holding the remaining cells. A right-hand row is built only
		// after its left cell has been measured, so both sides share one height.
		ll_left.removeAllViews();
		ll_content.removeAllViews();
		int len = 0;
		/**求出数组中最大的长度******/
		for (int i = 0; i < sinopecTRs.size(); i++) {
			SinopecApproveDetailEntry.SinopecTR tr = sinopecTRs.get(i);
			for (int j = 0; j < tr.tds.size(); j++) {
				final SinopecTD sinopecTD = tr.tds.get(j);
				if (TextUtils.isEmpty(sinopecTD.content)) {
					if (sinopecTD.sinopecViews.size() != 0) {
						// If a first-row cell has no text but holds a view model, the left column
						// gets zero width and full height.
						if (i == 0) {
							ll_left.setLayoutParams(new LinearLayout.LayoutParams(0,-1));
						}
						if (sinopecTD.sinopecViews.get(0) instanceof UIInput) {
							if ((((UIInput) sinopecTD.sinopecViews.get(0)).value.length() / 7) > 0 && len < (((UIInput) sinopecTD.sinopecViews.get(0)).value.length() / 7)) {
								len = ((UIInput) sinopecTD.sinopecViews.get(0)).value.length() / 7;
							}
						}
					}
				} else {
					if ((sinopecTD.content.length() / 7) > 0 && len < (sinopecTD.content.length() / 7)) {
						len = sinopecTD.content.length() / 7;
					}
				}
			}
		}
		// The first cell of every non-empty row feeds the left column.
		List<SinopecApproveDetailEntry.SinopecTD> sinopectdList = new ArrayList<SinopecApproveDetailEntry.SinopecTD>();
		for (int m = 0; m < sinopecTRs.size(); m++) {
			SinopecApproveDetailEntry.SinopecTR sinopecTR = sinopecTRs.get(m);
			if (sinopecTR.tds.size() > 0) {
				sinopectdList.add(sinopecTR.tds.get(0));
			}
		}
		/*******分拆数据*******************/
		List<List<SinopecApproveDetailEntry.SinopecTD>> rightList = new ArrayList<List<SinopecApproveDetailEntry.SinopecTD>>();
		for (int n = 0; n < sinopecTRs.size(); n++) {
			SinopecApproveDetailEntry.SinopecTR sinopecTR = sinopecTRs.get(n);
			List<SinopecApproveDetailEntry.SinopecTD> list = new ArrayList<SinopecApproveDetailEntry.SinopecTD>();
			if (sinopecTR.tds.size() > 0) {
				for (int x = 1; x < sinopecTR.tds.size(); x++) {
					list.add(sinopecTR.tds.get(x));
				}
				rightList.add(list);
			}
		}	
		for (int y = 0; y < sinopectdList.size(); y++) {
			int index = y;
			SinopecApproveDetailEntry.SinopecTD sinopecTD = sinopectdList.get(index);
			final TextView textView = new TextView(getActivity());
			textView.setLayoutParams(new LinearLayout.LayoutParams(TextUtils.Dp2Px(getActivity(), 120), LinearLayout.LayoutParams.WRAP_CONTENT));
			textView.setPadding(0, TextUtils.Dp2Px(getActivity(), 10), 0, TextUtils.Dp2Px(getActivity(), 10));
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
			ll_left.addView(textView);
			// Text cells get the header colours. A field cell shows through addInputView unless it
			// is a plain text input, which leaves the left cell blank.
			if (sinopecTD.sinopecViews.size() == 0) {
				textView.setText(sinopecTD.content.contains("(html)")? replaceHtml(sinopecTD.content): sinopecTD.content);
				textView.setBackgroundColor(Color.parseColor("#ebf1ff"));
				textView.setTextColor(Color.parseColor("#3773c0"));
				textView.setTag(null);
			} else {
				if (sinopecTD.sinopecViews.get(0) instanceof UIInput) {
					UIInput uiInput = (UIInput) sinopecTD.sinopecViews.get(0);
					if (!"text".equalsIgnoreCase(uiInput.type)) {
						addInputView(textView, uiInput);
					}
				}
			}
			// The layout listener is attached once the view is posted. On the first pass with a
			// non-zero measured width, it builds the matching right-hand row at that width and
			// height and removes itself, so each row is added only once.
			textView.post(new Runnable() {
				@Override
				public void run() {
					ViewTreeObserver vto = textView.getViewTreeObserver();
					vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {
							int height = textView.getMeasuredHeight();
							int width = textView.getMeasuredWidth();
							if (width != 0) {
								addScrollView(ll_content, rightList.get(index),width, height, index);
								textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
						}
					});
				}
			});
			View lineView = new View(getActivity());
			lineView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,1));
			lineView.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
			ll_left.addView(lineView);
		}
	}		
	
	/**
	 * 队滚动视图添加
	 */
	public void addScrollView(LinearLayout layout,List<SinopecApproveDetailEntry.SinopecTD> list,int width, int height, int index){
		// One horizontal row per left-column cell, fixed to that cell's measured height; every
		// cell in it takes the left cell's width.
		LinearLayout ll_first = new LinearLayout(getActivity());
		ll_first.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));
		ll_first.setOrientation(LinearLayout.HORIZONTAL);
		ll_first.setGravity(Gravity.CENTER);
		layout.addView(ll_first);
		for (int i = 0; i < list.size(); i++) {
			SinopecTD sinopecTD = list.get(i);
			if(sinopecTD.sinopecViews.size() == 0){ //显示文本框
				final TextView textView = new TextView(getActivity());
				textView.setLayoutParams(new LinearLayout.LayoutParams(width,LayoutParams.WRAP_CONTENT));
				textView.setGravity(Gravity.CENTER);
				textView.setPadding(TextUtils.Dp2Px(getActivity(), 10), 0, TextUtils.Dp2Px(getActivity(), 10), 0);
				textView.setText(sinopecTD.content.contains("(html)")? replaceHtml(sinopecTD.content) : sinopecTD.content);
				textView.setTextColor(Color.BLACK);
				textView.setTag(null);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
				ll_first.addView(textView);
				// Lets text longer than the cell scroll inside it.
				textView.setMovementMethod(new ScrollingMovementMethod());
			}else{//编辑框，文本框的类型
				if(sinopecTD.sinopecViews.get(0) instanceof UIInput){
					UIInput uiInput = (UIInput) sinopecTD.sinopecViews.get(0);
					// Non-text inputs show as a TextView styled by addInputView. The click opens
					// the target only when addInputView put the input in the view's tag.
					if(!"text".equalsIgnoreCase(uiInput.type)){
						//如果是网页
						final TextView textView = new TextView(getActivity());
						textView.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
						textView.setPadding(TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10));
						textView.setGravity(Gravity.CENTER_VERTICAL);
						textView.setText(sinopecTD.content.contains("(html)")? replaceHtml(sinopecTD.content) : sinopecTD.content);
						textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
						textView.setTextColor(Color.BLACK);
						textView.setGravity(Gravity.CENTER);
						ll_first.addView(textView);
						addInputView(textView, uiInput);
						textView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
							if(v.getTag() != null){
							     UIInput uiInput = (UIInput) v.getTag();
							     startFragmentView(uiInput);
				             	}
							}
						});
					}else{//如果是编辑框
						// Text inputs become an EditText whose watcher copies every change into
						// uiInput.value and its tag, without the focus-loss pattern check that
						// addInputEditView adds.
						EditText editText = new EditText(getActivity());
						editText.setLayoutParams(new LinearLayout.LayoutParams(width, height));
						editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
						editText.setText(uiInput.value);
						editText.setGravity(Gravity.CENTER);
						if(uiInput.alt != null && !uiInput.alt.equals("")){
							editText.setHint(uiInput.alt);
						}else{
							editText.setHint("请输入");
						}
						editText.setTextColor(Color.BLACK);
						editText.setBackgroundColor(Color.rgb(255, 247, 234));
						ll_first.addView(editText);
						editText.addTextChangedListener(new MyTextWatcher(uiInput));
					}
				}
				// Checked on its own rather than as an else, so a date cell becomes a picker
				// button through addDataView.
				if(sinopecTD.sinopecViews.get(0)  instanceof SinopecApproveDetailEntry.UIDate){
					UIDate date = (UIDate) sinopecTD.sinopecViews.get(0);
					Button button = new Button(getActivity());
					LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					layoutParams.setMargins(3, 3, 3, 3);
					button.setLayoutParams(layoutParams);
					button.setGravity(Gravity.CENTER);
					button.setTextColor(Color.BLACK);
					button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
					ll_first.addView(button);
					button.setBackgroundResource(R.drawable.approve_list_edittext2);
					addDataView(button, date);
				}
			}
			View verLine = new View(getActivity());
			verLine.setLayoutParams(new LinearLayout.LayoutParams(1,height));
			verLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
			ll_first.addView(verLine);
		}
		View horLine = new View(getActivity());
		horLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,1));
		horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		layout.addView(horLine);
	}
	
	
	/**
	 * Builds a header for table i with its title and a toggle icon. The icon's click flips the
	 * visibility of maplinear.get(i), so createWidget must already have stored that table's
	 * container; the icon starts in the state given by expand.
	 */
	public RelativeLayout addGroupLayout(LinearLayout totalLayout,final int i){
		final RelativeLayout groupLayout = new RelativeLayout(getActivity());
		RelativeLayout.LayoutParams groupTextParamsframe = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		groupLayout.setBackgroundColor(Color.parseColor("#EBF1FF"));
		groupLayout.setLayoutParams(groupTextParamsframe);
		totalLayout.addView(groupLayout);
		TextView groupTextView = new TextView(getActivity());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		groupTextView.setLayoutParams(lp);
		groupTextView.setPadding(TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10));
		groupTextView.setTextColor(Color.parseColor("#3773c0"));
		groupTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		groupTextView.setText(detailEntry.form.sinopecTables.get(i).title);
		groupLayout.addView(groupTextView);
		/******添加上下的图片*******/
		final ImageView groupImageView2 = new ImageView(getActivity());
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp1.setMargins(0, 0, TextUtils.Dp2Px(getActivity(), 10), 0);
		if(detailEntry.form.sinopecTables.get(i).expand.equals("true") || detailEntry.form.sinopecTables.get(i).expand.equals("")){
			 groupImageView2.setBackgroundResource(R.drawable.mail_add);
		}else{
			groupImageView2.setBackgroundResource(R.drawable.mail_noadd);
		}
		groupImageView2.setLayoutParams(lp1);
		groupLayout.addView(groupImageView2);
		groupImageView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(maplinear.get(i).getVisibility() == View.VISIBLE){
					maplinear.get(i).setVisibility(View.GONE);
					groupImageView2.setBackgroundResource(R.drawable.mail_noadd);
				}else{
					maplinear.get(i).setVisibility(View.VISIBLE);
					groupImageView2.setBackgroundResource(R.drawable.mail_add);
				}
				
			}
		});
		
		return groupLayout;
	}
	
	/**
	 * Builds a two-column table row by row. A one-cell row spans the width, a two-cell row gets a
	 * 120dp label column and a filling value column, and wider rows split the screen evenly.
	 * addColoumnLayoutView fills each cell and appends a divider to childLayout.
	 */
	public void addChildLayoutNew(SinopecTable table,LinearLayout childLayout){
		int rgbColors[] = null;
		// rowstyle.color is an "r,g,b" string, e.g. "235,241,255" gives Color.rgb(235, 241, 255).
		// Any other number of parts leaves rgbColors null and the default background, and a
		// non-numeric part throws. rowNum must be present but is not read further; the colour goes
		// on the whole childLayout.
		if(table.rowstyle != null && table.rowstyle.rowNum != null && !TextUtils.isEmpty(table.rowstyle.color)){
			String[] rgbColorStrs = table.rowstyle.color.split(",");
			if(rgbColorStrs != null && rgbColorStrs.length ==3){
				rgbColors = new int[3];
				for(int i=0;i< rgbColorStrs.length;i++){
					rgbColors[i] = Integer.parseInt(rgbColorStrs[i]);
				}
			}
		}
		for (int j = 0; j < table.trs.size(); j++) {
		     SinopecTR sinopecTR = table.trs.get(j);
		     LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); 
		     LinearLayout layout = new LinearLayout(getActivity());
		     layout.setLayoutParams(params);
		     layout.setOrientation(LinearLayout.HORIZONTAL);
		     layout.setGravity(Gravity.CENTER_VERTICAL);
		     layout.setFocusable(true);
		     layout.setFocusableInTouchMode(true);
		     childLayout.addView(layout);
		     if(rgbColors != null){
		    	 childLayout.setBackgroundColor(Color.rgb(rgbColors[0], rgbColors[1], rgbColors[2])); 
		     }
		     /**设置需要动态生成的控件**/
		     if(sinopecTR.parentid != null && !sinopecTR.parentid.equals("") && childMap.get(sinopecTR.parentid) == null){
		    	 layout.setVisibility(View.GONE);
		    	 childMap.put(sinopecTR.parentid, layout);		    	
		     }
		    int sinopecTRColoumns = sinopecTR.tds.size();
			switch(sinopecTRColoumns){
			// curIdx -1 marks a full-width cell; its text is left-aligned, whereas a label cell
			// (index 0) is right-aligned.
			case 1:
				SinopecTD sinopecTD = sinopecTR.tds.get(0);
				layout.setGravity(Gravity.CENTER_VERTICAL);
			    layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
				addColoumnLayoutView(childLayout,sinopecTD,layout,-1);
				break;
			case 2:
				   LinearLayout layoutlift  = new LinearLayout(getActivity());
				   layoutlift.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.Dp2Px(getActivity(), 120), LinearLayout.LayoutParams.MATCH_PARENT));
				   layoutlift.setOrientation(LinearLayout.HORIZONTAL);
				   layoutlift.setBackgroundColor(Color.parseColor("#FFFFFF"));
				   layout.addView(layoutlift);
				   addColoumnLayoutView(childLayout,sinopecTR.tds.get(0),layoutlift,0);
			       LayoutParams paramsright = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			       LinearLayout layoutright  = new LinearLayout(getActivity());
			       layoutright.setLayoutParams(paramsright);
			       layoutright.setOrientation(LinearLayout.VERTICAL);
			       layoutright.setGravity(Gravity.CENTER_VERTICAL);
			       layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
			       layout.addView(layoutright);
			       addColoumnLayoutView(childLayout,sinopecTR.tds.get(1),layoutright,1);
				break;
			default:
				// For three or more cells each column gets screen width divided by the cell count,
				// e.g. 1080 px and 4 cells give 270 px. Only column 0 is styled as a label. A row
				// with no cells lands here too and stays empty.
				for (int i = 0; i < sinopecTRColoumns; i++) { //多个cloumn
					int coloumnLayoutWidth = ScreenUtils.getScreenWidth(getActivity()) / sinopecTRColoumns;
					 LinearLayout coloumn_layout = new LinearLayout(getActivity());
					 coloumn_layout.setLayoutParams(new LinearLayout.LayoutParams(coloumnLayoutWidth, LayoutParams.MATCH_PARENT));
					 coloumn_layout.setOrientation(LinearLayout.HORIZONTAL);
					 coloumn_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
					 layout.addView(coloumn_layout);
					 addColoumnLayoutView(childLayout,sinopecTR.tds.get(i),coloumn_layout,i);
			     }
				break;
			  }
			}
	}

	/**
	 * Fills one cell. A cell without view models shows its content: as a label in the first or
	 * full-width position, otherwise as a web view for (html) or (image) content or as plain text.
	 * A cell with view models gets one widget per model, chosen by class and then by type. Either
	 * way a divider is appended to childLayout, so each cell adds a line.
	 */
	private void addColoumnLayoutView(LinearLayout childLayout,SinopecTD sinopecTD,LinearLayout coloumnLayout,int curIdx){
		/**是不是为空**/
		if(sinopecTD.sinopecViews == null || sinopecTD.sinopecViews.size() == 0){
			if(curIdx == 0 || curIdx == -1){
				TextView textView = new TextView(getActivity());
				textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				textView.setGravity(curIdx==0? Gravity.RIGHT:Gravity.LEFT);
				coloumnLayout.addView(textView);
				textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
				textView.setText(sinopecTD.content.contains("(html)")? replaceHtml(sinopecTD.content) : sinopecTD.content);
				// Marks required fields: only the first character turns red, e.g. "*名称" keeps 名称
				// in the label colour.
				if(textView.getText().toString().startsWith("*")){
					SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText().toString());
				    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
				    builder.setSpan(redSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    textView.setText(builder);
				}
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
				textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0), ScreenUtils.Dp2Px(getActivity(), 13), ScreenUtils.Dp2Px(getActivity(), 10), ScreenUtils.Dp2Px(getActivity(), 13));
				textView.setTag(null);
			}else{
				// (html) content goes to a 150dp web view with the marker stripped, (image)
				// content to a 100dp one.
				if(sinopecTD.content.contains("(html)")){//网页
					createWebView(coloumnLayout, sinopecTD.content);
				}else if(sinopecTD.content.contains("(image)")){
					createImageWebView(coloumnLayout, sinopecTD.content);
				}else{
					TextView textView = new TextView(getActivity());
					textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					coloumnLayout.addView(textView);
					textView.setText(sinopecTD.content.contains("(html)")? replaceHtml(sinopecTD.content) : sinopecTD.content);
					textView.setTextColor(getResources().getColor(R.color.text_td_not_edit));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
					textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 5), ScreenUtils.Dp2Px(getActivity(), 13), ScreenUtils.Dp2Px(getActivity(), 10), ScreenUtils.Dp2Px(getActivity(), 10));
					textView.setTag(null);
				}
			}
			
		}else{
			for (int j1 = 0; j1 < sinopecTD.sinopecViews.size(); j1++) {// 单个TD控件添加
				if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UIInput) { // 设置内容为：编辑框或者下拉单选
					SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) sinopecTD.sinopecViews.get(j1);
					// text and textarea both go through addInputEditView, which gives at least one
					// line to a type spelled exactly text and three lines to anything else.
					if("text".equalsIgnoreCase(uiInput.type)){
						EditText editText = new EditText(getActivity());
						editText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
						// The first editable field seen is kept in editTextbool.
						if(edtbool){
							this.editTextbool = editText;
							this.edtbool = false;
						}
						addInputEditView(editText,uiInput,false);
						coloumnLayout.addView(editText);
					}else if("textarea".equalsIgnoreCase(uiInput.type)){
						EditText editText = new EditText(getActivity());
						editText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
						if(edtbool){
							this.editTextbool = editText;
							this.edtbool = false;
						}
						addInputEditView(editText,uiInput,false);
						coloumnLayout.addView(editText);
					}else if("radio".equalsIgnoreCase(uiInput.type)){
						TextView textView1 = new TextView(getActivity());
						textView1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						addInputView(textView1,uiInput);
						coloumnLayout.addView(textView1);
					}else if("phone".equalsIgnoreCase(uiInput.type)){
						RelativeLayout phoneView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.input_phone_edit_layout, null);
						addInput_PhoneEditView(phoneView,uiInput);
						coloumnLayout.addView(phoneView);
					}else if("map".equalsIgnoreCase(uiInput.type)){
						RelativeLayout mapView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.input_map_layout, null);
						createMap(mapView,uiInput);
						coloumnLayout.addView(mapView);
					}else if("file".equalsIgnoreCase(uiInput.type)){
						TextView textView = new TextView(getActivity());
						textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						coloumnLayout.addView(textView);
						addInputView(textView,uiInput);
					}else{
						TextView textView1 = new TextView(getActivity());
						textView1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						addInputView(textView1,uiInput);
						coloumnLayout.addView(textView1);
					}
				}else if(sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UIShow){ //设置内容为:html,电话号码,email,或者星级
					SinopecApproveDetailEntry.UIShow uiShow = (SinopecApproveDetailEntry.UIShow) sinopecTD.sinopecViews.get(j1);
					View rbParent;
					if("phone".equalsIgnoreCase(uiShow.type)){ //电话号码
						 rbParent = View.inflate(mContext,R.layout.td_phonenum, coloumnLayout);
						 addPhoneView(rbParent,uiShow);
					}else if("email".equalsIgnoreCase(uiShow.type)){ //电子邮件
						 rbParent = View.inflate(mContext,R.layout.td_email, coloumnLayout);
						 addEmailView(rbParent,uiShow);
					}else if("star".equalsIgnoreCase(uiShow.type)){ //星级
						 rbParent = View.inflate(mContext,R.layout.td_ratingbar, coloumnLayout);
						 RatingBar rBar = (RatingBar) rbParent.findViewById(R.id.ratingBar);
						 addRatingBar(rBar,uiShow);
						 coloumnLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					}else if("html".equalsIgnoreCase(uiShow.type)){
						createShowWebView(coloumnLayout,uiShow);
					}
				}else if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UIDate) { //设置内容日期、时间(按钮形式) 
					UIDate date = (UIDate) sinopecTD.sinopecViews.get(j1);
					Button button = new Button(getActivity());
					LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 40));
					button.setPadding(0, 0, 0, 0);
					button.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
					button.setLayoutParams(layoutParams);
					button.setBackgroundResource(R.drawable.approve_list_edittext2);
					button.setTextColor(Color.BLACK);
					button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
					addDataView(button, date);
					coloumnLayout.addView(button);
				}else if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UISelectGroup) { //设置内容为(可单选、可多选按钮形式(checkbox)、单选)
					UISelectGroup uiSg = (UISelectGroup) sinopecTD.sinopecViews.get(j1);
					if("radio_bool".equals(uiSg.type)){ //是否
						createYorN(coloumnLayout, uiSg);
					}else if("checkgroup".equals(uiSg.type)){ //多选
						createCheckBox(coloumnLayout,uiSg);
					}else{
						View rbParent = View.inflate(mContext,R.layout.layout_single_multi_checkbox_group, coloumnLayout);
						SingleMultiCheckboxGroup2 smcGroup = (SingleMultiCheckboxGroup2) rbParent.findViewById(R.id.smcGroup);
						addUISelectGroup(smcGroup,uiSg);
					}
				}else if(sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UISearchGroup){
					UISearchGroup uiSg = (UISearchGroup) sinopecTD.sinopecViews.get(j1);
					if("radio".equals(uiSg.type)){
						RelativeLayout clientView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.input_search_client_layout, null);
						createClient(clientView,uiSg);
						coloumnLayout.addView(clientView);
					}
				}else if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UIEmulate) { //设置内容为模拟评星星
					View rbParent = View.inflate(mContext,R.layout.item_of_address_list_detail_ratingbar, coloumnLayout);
					SinopecApproveDetailEntry.UIEmulate uiSg = (SinopecApproveDetailEntry.UIEmulate) sinopecTD.sinopecViews.get(j1);
					addUIEmulate(rbParent,uiSg);
				}else if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UISelect) { //设置内容为 下拉控件(spinner 形式)
					final UISelect select = (UISelect) sinopecTD.sinopecViews.get(j1);
					final Button button = new Button(getActivity());
					button.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext,40)));
					// Each checked option's requiredid is queued in prentidList, so createWidget
					// can reveal the rows that option controls once all tables are built.
					for (int k = 0; k < select.options.size(); k++) {
					     UIOption option = select.options.get(k);
					     if(option.checked.equals("true")){
					    	 button.setText(option.name + "");
					    	 select.tag.value = option.value;
					    	// 动态加载控件
					    	 if(prentidList.size()>0){
					    		 for (int l = 0; l < prentidList.size(); l++) {
									if(prentidList.get(l) == null || !prentidList.get(l).equals(option.requiredid)){
										prentidList.add(option.requiredid);
									}
								}
									
							 }else{
								 prentidList.add(option.requiredid);
							}
					   }
					}
					// With no option checked, the last option is shown and used as the value when
					// its checked field is null or empty; otherwise the button stays blank and the
					// tag keeps the value addRequiredList gave it.
					if(button.getText().toString().equals("")){
						UIOption option = select.options.get(select.options.size()-1);
						if(option.checked.equals("true")){
							button.setText(option.name + "");
							select.tag.value = option.value;
							// 动态加载控件
					    	 if(prentidList.size()>0){
					    		 for (int l = 0; l < prentidList.size(); l++) {
									if(!prentidList.get(l).equals(option.requiredid)){
										prentidList.add(option.requiredid);
									}
								}
									
							 }else{
								 prentidList.add(option.requiredid);
							}
						}
						  
						if(option.checked == null || option.checked.equals("")){
							button.setText(option.name + "");
							select.tag.value = option.value;
							// 动态加载控件
					    	 if(prentidList.size()>0){
					    		 for (int l = 0; l < prentidList.size(); l++) {
									if(!prentidList.get(l).equals(option.requiredid)){
										prentidList.add(option.requiredid);
									}
								}
									
							 }else{
								 prentidList.add(option.requiredid);
							}
						}
					 }
					button.setBackgroundColor(Color.TRANSPARENT);
					button.setTextColor(Color.BLACK);
					button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
					button.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
					button.setBackgroundResource(R.drawable.approve_list_edittext2);
					button.setPadding(TextUtils.Dp2Px(getActivity(), 5), 0, TextUtils.Dp2Px(getActivity(), 5), 0);
					// A tap opens selectDialog, which updates both the button text and the
					// dependent rows.
					button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							selectDialog(button,select);
						}
					});
				    coloumnLayout.addView(button);
				 }
				// Image lists build the photo grid through createImage.
				if (sinopecTD.sinopecViews.get(j1) instanceof SinopecApproveDetailEntry.UIImageList) { // 设置内容为图片
					UIImageList uiImageList = (UIImageList) sinopecTD.sinopecViews.get(j1);
					createImage(coloumnLayout,uiImageList);
				 }
			   }
		}
		// One-pixel divider under each cell.
		View horLine = new View(getActivity());
		horLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,1));
		horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		childLayout.addView(horLine);
	}
	
	/**
	 * 创建相应的地图
	 */
	private void createMap(RelativeLayout mapView,final UIInput uiInput) {
		final TextView textView = (TextView) mapView.findViewById(R.id.map_tv);
		// The title, trimmed, is the initial label; the map picker replaces it through
		// currenTextViewAddress.
		if(!TextUtils.isEmpty(uiInput.title)){
			textView.setText(uiInput.title.trim());
		}
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		ImageView map_iv = (ImageView) mapView.findViewById(R.id.map_img);
		// Label and icon both open the map picker. Before it opens, the input and its label go
		// into ConvenientServiceDetailFragment's statics, where the picker writes its choice back;
		// the input is also passed in the arguments.
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentUIInput = uiInput;
				currenTextViewAddress = textView;
				ConvenientServiceMapFragment clientFragment = new ConvenientServiceMapFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("uiInput", uiInput);
				clientFragment.setArguments(bundle);
				((ActivityInTab) mContext).startNewActivity2(clientFragment, getActivity());
			}
		});
		map_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentUIInput = uiInput;
				currenTextViewAddress = textView;
				ConvenientServiceMapFragment clientFragment = new ConvenientServiceMapFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("uiInput", uiInput);
				clientFragment.setArguments(bundle);
				((ActivityInTab) mContext).startNewActivity2(clientFragment, getActivity());
			}
		});
	}
	
	
	/**
	 * 创建相应的客户选择
	 */
	private void createClient(RelativeLayout mapView,final UISearchGroup uiSearchGroup) {
		// Tapping the label opens ContactBelongFragment with the menu module and this search
		// group, after storing the group and the label in the shared statics that the picker
		// writes back to.
		final TextView textView = (TextView) mapView.findViewById(R.id.client_tv);
		if(!TextUtils.isEmpty(uiSearchGroup.title)){
			textView.setText(uiSearchGroup.title.trim());
		}
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentUISearchGroup = uiSearchGroup;
				currenTextViewClient = textView;
				ContactBelongFragment fragment = new ContactBelongFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("entry", menuModule);
				bundle.putSerializable("uisearchgroup", uiSearchGroup);
				fragment.setArguments(bundle);
				((ActivityInTab) mContext).startNewActivity2(fragment, getActivity());
			}
		});
	}
	
	/**
	 * 创建相应的是和否
	 */
	private void createYorN(LinearLayout layout, final UISelectGroup uiSelectGroup) {
		// Builds one TagDigitalButton per option in a RadioGroup. Each button's id is its option
		// index, which the change listener compares with checkedId to colour the chosen button
		// orange and the rest black. Unless readonly is true, clicking an option writes its value
		// into both the model and its tag.
		RadioGroup rGroup = new RadioGroup(mContext);
		rGroup.removeAllViews();
		rGroup.clearCheck();
		rGroup.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		rGroup.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout relativeLayout = new RelativeLayout(mContext);
		relativeLayout.setLayoutParams(layoutParams);
		relativeLayout.addView(rGroup);
		layout.addView(relativeLayout);
		// One LayoutParams object serves all buttons: 35dp square, with a 10 px left margin and a
		// 10dp right margin.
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
			rButton.setId(i);
			rGroup.addView(rButton, i);
			if (!"true".equalsIgnoreCase(uiSelectGroup.readonly)) {
				rButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						UIOption option = (UIOption) v.getTag();
						uiSelectGroup.tag.value = option.value;
						uiSelectGroup.value = option.value;
					}
				});
			}
			// A pre-checked option is clicked programmatically so that, on an editable group, its
			// value reaches the model and the tag. Its selected colours are set directly because
			// the change listener is not attached yet.
			if ("true".equals(uiSelectGroup.options.get(i).checked)) {
				rButton.performClick();
				rButton.setTextColor(mContext.getResources().getColor( R.color.text_orange));
				rButton.setBackgroundResource(R.drawable.radio_bool_yes);
			}else{
				rButton.setBackgroundResource(R.drawable.radio_bool_no);
				rButton.setChecked(false);
			}
		}
		/***加监听*************/
		if (!"true".equalsIgnoreCase(uiSelectGroup.readonly)) {
			rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					for(int i=0;i<group.getChildCount();i++){
						if(i == checkedId){
							TagDigitalButton tdb = (TagDigitalButton) group.getChildAt(i);
							tdb.setTextColor(mContext.getResources().getColor(R.color.text_orange));
							tdb.setBackgroundResource(R.drawable.radio_bool_yes);
						}else{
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
	 * Keeps the list model in uiImageList for onActivityResult. Type unrealistic starts the grid
	 * with the add icon and parses maxSize from the model; any other type lists the existing
	 * images by their src addresses.
	 */
	private void createImage(LinearLayout tdLayout,UIImageList uiImageList){
		this.uiImageList = uiImageList;
	    LinearLayout view = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.image_controls_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.max_size);
		tv.setText(uiImageList.title);
		gridView = (MyGridView) view.findViewById(R.id.image_grid);
		gridView.setOnItemClickListener(this);
		if(uiImageList.type.equals("unrealistic")){
			 iconAdd = new SelectedImage(null, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.add_icon), null, false);
			 imageList.add(iconAdd);
			 maxSize = Integer.parseInt(uiImageList.maxSize);
		}else{
			for (int i = 0; i < uiImageList.imageItems.size(); i++) {
				UIImageItem uiImageItem = uiImageList.imageItems.get(i);
				Attachment attachment = new Attachment();
				attachment.setFileUrl(uiImageItem.src);
				attachment.setLocalFilePath("");
				attachment.setType(1);
				attachment.setStatus(9);
				attachment.setProgress(0);
				attachment.setIsUploadCancel(false);
				SelectedImage image = new SelectedImage(uiImageItem.src, null, attachment, false);
				imageList.add(imageList.size(), image);
			}
		}
		updateAdapter();
		tdLayout.addView(view);
	}
	
    /**
     * Creates the grid adapter on first use and afterwards only notifies it. The adapter holds
     * imageList itself, so list changes appear after notifyDataSetChanged.
     */
    public void updateAdapter() {
		if (adapter == null) {
			adapter = new ImageGridAdapter(imageList, mActivity, iconAdd, maxSize,uiImageList);
			gridView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 模拟评星星
	 * @param   rbParent 父布局
	 * @param   uiEmul 评星控件数据
	 * 
	 */
	private void addUIEmulate(View rbParent,final UIEmulate uiEmul){
		TextView tv_emulateName = (TextView) rbParent.findViewById(R.id.tv_emulateName);
		RatingBar ratingBar = (RatingBar) rbParent.findViewById(R.id.ratingBar);
		EditText et_evaluate = (EditText) rbParent.findViewById(R.id.et_evaluate);
		tv_emulateName.setText(uiEmul.title);
		// A missing or non-numeric value leaves starShow at 0.
		int starShow = 0;
		try {
			starShow = Integer.parseInt(uiEmul.value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A score below minshow marks the model required, e.g. minshow 3 and value 2. This runs
		// after addRequiredList, so requiredDatas is unchanged; the low-score check at submit uses
		// the tag's minSize instead.
		if(starShow < uiEmul.minshow){
			uiEmul.required = "true";
		}
		if(!uiEmul.showtext){
			et_evaluate.setVisibility(View.GONE);
		}
		// A value above the bar's maximum is not applied and leaves the layout's initial progress.
		if (starShow <= ratingBar.getMax()) {
			ratingBar.setProgress(starShow);
		}
		// Any readonly other than false shows the saved text and disables both controls. Only this
		// branch runs when the emulate has no tag, since addRequiredList tags emulates only for
		// readonly false.
		if (!"false".equalsIgnoreCase(uiEmul.readonly)) {
			et_evaluate.setEnabled(false);
			ratingBar.setEnabled(false);
			et_evaluate.setText(uiEmul.text);
		} else {
			if(!TextUtils.isEmpty(uiEmul.alt)){
				et_evaluate.setHint(uiEmul.alt);
			}else{
				et_evaluate.setHint("请输入");
			}
			et_evaluate.addTextChangedListener(new MyTextWatcher(uiEmul));
			ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
					// The rating is rounded, e.g. 3.5 stars is stored as "4", in both the model
					// and its tag.
					uiEmul.value = String.valueOf(Math.round(rating));
					uiEmul.tag.value = String.valueOf(Math.round(rating));
				}
			});
		}
	}
	
	
	/**
	 * 添加可单选、多选（按钮）、多选（钩按钮）3种控件
	 * @param   smcGroup 
	 * @param   uiSg
	 */
	private void addUISelectGroup(final SingleMultiCheckboxGroup2 smcGroup,final UISelectGroup uiSg){
		// Single choice only for type radio. The tag's type is overwritten with the group's type
		// so commitRatings can tell checkbox groups, which it splits into several values, from the
		// rest.
		smcGroup.setChoiceMode("radio".equals(uiSg.type));
		uiSg.tag.type = uiSg.type;
		String str = "";
		// The initial tag value is the checked option values joined by separator, e.g. checked a
		// and b give "a;#b".
		for (UIOption option : uiSg.options) {
			smcGroup.append(option);
            if ("true".equals(option.checked)) {
            	str += option.value + separator;
            }
		}
		if(str.lastIndexOf(separator) > 0 ){
			str = str.substring(0, str.lastIndexOf(separator));
		}
		uiSg.tag.value = str;
		smcGroup.setOnCheckChangedListener(new SingleMultiCheckboxGroup2.OnCheckedChangedListener() {
			@Override
			public void onItemChecked(SingleMultiCheckboxGroup2 group,int position, boolean checked) {
				// On every change the value is rebuilt from all currently checked options rather
				// than patched.
				List<UIOption> checkedOptions = smcGroup.getCheckedUIOptionValues();
				StringBuffer sb = new StringBuffer();
				for (UIOption opti : checkedOptions) {
					sb.append(opti.value + separator);
				}
				String checkValues = sb.toString();
				// When nothing is checked, tag.value is cleared.
				if(!TextUtils.isEmpty(checkValues) && checkValues.endsWith(separator)){
					checkValues = checkValues.substring(0, checkValues.length() - separator.length());
				}
				uiSg.tag.value = checkValues;
			}
		});
	}
	
	/***
	 * 发送邮件的操作
	 * @param   rbParent
	 * @param   uiShow 显示的邮箱地址
	 * 
	 */
	private void addEmailView(View rbParent,SinopecApproveDetailEntry.UIShow uiShow){
		// The address travels in the button's tag, and the button is hidden when there is none. A
		// tap opens a chooser for a mailto: intent.
		TextView tv_email = (TextView) rbParent.findViewById(R.id.tv_email);
		ImageView btn_mail = (ImageView) rbParent.findViewById(R.id.btn_mail);
		if (!TextUtils.isEmpty(uiShow.value)) {
			btn_mail.setVisibility(View.VISIBLE);
		} else {
			btn_mail.setVisibility(View.GONE);
		}
		btn_mail.setTag(uiShow.value);//动态的数值信息从后台获取
		tv_email.setText(uiShow.value);//动态的数值信息从后台获取
		btn_mail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String acceptor = (String) view.getTag();
				Uri uri = Uri.parse("mailto:" + acceptor);
				startActivity(Intent.createChooser( new Intent(Intent.ACTION_SENDTO, uri), "请选择邮件类应用"));
			}
		});
	}
	
	
	/**
	 * 打电话和发短信的控件
	 * @param   rbParent
	 * @param   uiShow 显示的电话号码
	 * 
	 */
	private void addPhoneView(View rbParent,SinopecApproveDetailEntry.UIShow uiShow){
		// Call and message buttons carry the number in their tags and are hidden for an empty
		// value. Each action starts only when the app holds the matching permission; otherwise the
		// tap does nothing.
		TextView tv_phoneNum = (TextView) rbParent.findViewById(R.id.tv_phoneNum);
		ImageView btn_cell = (ImageView) rbParent.findViewById(R.id.btn_cell);
		ImageView btn_msg = (ImageView) rbParent.findViewById(R.id.btn_msg);
		btn_cell.setTag(uiShow.value);//动态的数值信息从后台获取
		btn_msg.setTag(uiShow.value);//动态的数值信息从后台获取
		tv_phoneNum.setText(uiShow.value);//动态的数值信息从后台获取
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
				if (mContext.getPackageManager().checkPermission("android.permission.CALL_PHONE",mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
					startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + acceptor)));
				}
			}
		});
		
		btn_msg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (view.getTag() != null) {
					String acceptor = (String) view.getTag();
					if (mContext.getPackageManager().checkPermission("android.permission.SEND_SMS",mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
						Uri uri = Uri.parse("smsto:" + acceptor);
						Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(sendIntent);
					}
				}
			}
		});
	}
	
	/**
	 * @param   ratingBar
	 * @param   uiShow 星级数值
	 * 
	 */
	private void addRatingBar(RatingBar ratingBar,SinopecApproveDetailEntry.UIShow uiShow){
		// A non-numeric value shows zero stars; readonly turns the bar into an indicator the user
		// cannot change.
		int progressValue = 0;
		try{
			progressValue = Integer.parseInt(uiShow.value);
		}catch(Exception e){}
		ratingBar.setProgress(progressValue);
		ratingBar.setIsIndicator(uiShow.readonly);
	}
	
	/**
	 * 添加文本框的信息,
	 * @param textView
	 * @param uiInput
	 */
	private void addInputView(final TextView textView,final UIInput uiInput){
		// Styles a TextView for a non-editable input. Link-like types (form, html, url) and file
		// show blue and are the only ones whose input goes into the view's tag; the click listener
		// opens startFragmentView only for a tagged view, so labels and other types ignore taps.
		textView.setPadding(TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10));
		if(uiInput.value !=null){
			textView.setText(uiInput.value.trim());
		}
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		textView.setTag(null);
		if ("form".equalsIgnoreCase(uiInput.type)	|| "html".equalsIgnoreCase(uiInput.type) || "url".equalsIgnoreCase(uiInput.type)
				)	 {
			textView.setTextColor(Color.BLUE);
			if(uiInput.title != null && !uiInput.title.equals("")){
				textView.setText(uiInput.title.trim());
			}else{
				textView.setText(uiInput.value);
			}		
			textView.setTag(uiInput);
		}else if("label".equalsIgnoreCase(uiInput.type)){
			textView.setTextColor(Color.parseColor("#3773c0"));
			textView.setText(uiInput.title.trim());
		}else if ("file".equalsIgnoreCase(uiInput.type)){
			textView.setTextColor(Color.BLUE);
			if(uiInput.title != null && !uiInput.title.equals("")){
				textView.setText(uiInput.title.trim());
			}else{
				// Without a title, a file shows the last path segment of its value, e.g.
				// "docs/a/report.pdf" shows report.pdf.
				String[] sourceStrArray = uiInput.value.split("/");  
				textView.setText(sourceStrArray[sourceStrArray.length-1]);
			}			
			textView.setTag(uiInput);
		}
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getTag() != null){
					UIInput uiInput = (UIInput) v.getTag();
					startFragmentView(uiInput);
				}
			}
		});
	}
	
	/**
	 * Opens the target of a link-like input. Both viewer pages get the same bundle: the file page
	 * address twice, the input's value as key1 and urlPath, and the plate id as key2. A file input
	 * starts a download instead.
	 */
	public void startFragmentView(SinopecApproveDetailEntry.UIInput uiInput){
		// html and url links open the document views, which ask the module's file page (its
		// address names the page)
		if ("html".equalsIgnoreCase(uiInput.type) || "url".equalsIgnoreCase(uiInput.type)) {
			Bundle bundle = new Bundle();
			bundle.putString("htmlPath", filePath);
			bundle.putString("key1", uiInput.value);
			bundle.putString("key2", UserInfoSpUtils.getCurPlateId());
			bundle.putString("urlPath", uiInput.value);
			bundle.putString("filePath", filePath);
			Fragment fragment = "html".equalsIgnoreCase(uiInput.type) ? new SinopecApproveOADetailHtmlFragment() : new SinopecApproveOADetailUrlFragment();
			fragment.setArguments(bundle);
			((ActivityInTab) getActivity()).startNewActivity2(fragment, getActivity());
		}
		if ("file".equalsIgnoreCase(uiInput.type)) {
			// DownloadUtils.clickFlag gates downloads: it is cleared before the download starts,
			// so further file taps do nothing until something sets it back to true.
			if(DownloadUtils.clickFlag){
				DownloadUtils.clickFlag = false;
				DownloadUtils.downloadIntranetFile_New(this, getActivity(), uiInput.value,ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL, attachementPageId, attachementEType);
			}
		}
	}
	
	/**
	 * Strips every (html) marker, renders the rest as HTML and returns the plain text, e.g.
	 * "(html)<b>A</b>" gives "A".
	 */
	private  String replaceHtml(String content){
		return  Html.fromHtml(content.replaceAll("\\(html\\)", "")).toString();
	}
	
	/**
	 * Binds a button to a date or time model. For date, an empty value is first replaced by
	 * today's date as yyyy-MM-dd, so the model holds a value even if the user never picks; the
	 * value must be year, month and day separated by dashes. For time it must be hour:minute.
	 */
	private void addDataView(Button button, UIDate date){
		if(date.type.equals("date")){
			if (button instanceof Button) {
				final Button button2 = button;
				button2.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
				if(TextUtils.isEmpty(date.value)){
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					date.value = df.format(new Date());
				}
				String[] strarray = date.value.split("-");
				int mYear = Integer.parseInt(strarray[0]);
				int mMonth = Integer.parseInt(strarray[1]);
				int mDay = Integer.parseInt(strarray[2]);
				button2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						DatePickerDialog dialog = new DatePickerDialog(getActivity(),new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
								Calendar c = Calendar.getInstance();
								c.set(year, monthOfYear, dayOfMonth);
								// The picked date is written as text into the button, the model
								// and its tag.
								button2.setText(DateFormat.format("yyy-MM-dd", c));
								date.value = button2.getText().toString();
								date.tag.value =  button2.getText().toString();
							}
						}, mYear, mMonth-1, mDay);
						dialog.show();
					}
				});
				// Only the day is zero-padded in the initial label, so a stored month of 03 shows
				// as 3; the stored value itself is not rewritten.
				button2.setText(mYear + "-" + mMonth + "-"+ (mDay < 10 ? "0" + mDay : mDay));	
			}
		}
		if(date.type.equals("time")){
			if (button instanceof Button) {
				final Button button2 = button;
				button2.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
				String[] strarray = date.value.split(":");
				int mHour = Integer.parseInt(strarray[0]);
				int mMinute = Integer.parseInt(strarray[1]);
				button2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TimePickerDialog dialog = new TimePickerDialog(getActivity(),new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
								Calendar c = Calendar.getInstance();
								c.set(0, 0, 0, hourOfDay, minute);
								// The picked time is written as hour:minute without padding (9:5
								// for 09:05), whereas the initial label pads the minutes (9:05).
								button2.setText(c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE));
								date.value = button2.getText().toString();
								date.tag.value =  button2.getText().toString();
							}
						}, mHour, mMinute, true);
						dialog.show();
					}
				});
				button2.setText( mHour + ":"
						+ (mMinute < 10 ? "0" + mMinute : mMinute));
			}
		}
	}
	
	
	
	/**
	 * Whole-string match against input.regex, since String.matches anchors both ends; e.g. \d{11}
	 * accepts exactly eleven digits.
	 */
	private boolean checkString(String s, UIInput input) {
		 if(s.matches(input.regex)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Lists option names. Picking one shows its name, stores its value in the tag, hides every
	 * childMap row keyed by any option's requiredid, then shows the row keyed by the picked
	 * option's requiredid. Only the tag changes; select.value keeps its loaded value.
	 */
	public void selectDialog(final Button view, final UISelect select) {
		 final String keys[] = new String[select.options.size()];
		 final String values[] = new String[select.options.size()];
		 final String optionsvalues[] = new String[select.options.size()];
		 for (int j = 0; j < select.options.size(); j++) {
			 keys[j] = select.options.get(j).name;
			 values[j] = select.options.get(j).requiredid;
			 optionsvalues[j] = select.options.get(j).value;
		 }
		 
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setItems(keys,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						view.setText(keys[which]);
						select.tag.value = optionsvalues[which];
						String parentId;
						for (int j = 0; j < values.length; j++) { //设置所有的隐藏
							parentId = values[j];
							for (String key : childMap.keySet()) {
								if(parentId.equals(key)){
									childMap.get(key).setVisibility(View.GONE);
								}
							}
						}
						parentId = values[which]; 
						for (String key : childMap.keySet()) {// set true child
							if(parentId.equals(key)){
								childMap.get(key).setVisibility(View.VISIBLE);
							}
						}
					}
				}).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
   

	/**
	 * Binds an EditText to a text input: the watcher copies every keystroke into uiInput.value and
	 * its tag, and on focus loss the trimmed text is checked against regex. isBackground true,
	 * used for a checkgroup's other field, swaps the white background for details_bg with tighter
	 * padding.
	 */
	@SuppressLint("NewApi") private void addInputEditView(final EditText editText,final UIInput uiInput,boolean isBackground){
		editText.setTextColor(getResources().getColor(R.color.text_td_edit));
		   editText.setBackgroundColor(Color.WHITE);	  
		if(isBackground){
			editText.setBackground(getResources().getDrawable(R.drawable.details_bg));
			editText.setPadding(TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 1), TextUtils.Dp2Px(getActivity(), 5),  TextUtils.Dp2Px(getActivity(),1));
		}else{
			editText.setPadding(TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5),  TextUtils.Dp2Px(getActivity(),5));
		}
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		if(!TextUtils.isEmpty(uiInput.value)){
			 editText.setText(uiInput.value.trim());
		}
		editText.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
        editText.setMinLines( "text".equals(uiInput.type)?1:3);
		editText.setHintTextColor(Color.parseColor("#4C4948"));
		if(uiInput.alt != null && !uiInput.alt.equals("")){
			editText.setHint(uiInput.alt);
		}else{
			editText.setHint("请输入");
		}
		editText.setHintTextColor(Color.parseColor("#e6e6e6"));
		editText.setTag(uiInput);
		editText.addTextChangedListener(new MyTextWatcher(uiInput));
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			       @Override
					public void onFocusChange(View v, boolean hasFocus) {
				      if (!v.hasFocus()) {
					     UIInput uiInput = (UIInput) v.getTag();
					     EditText editText = (EditText) v;
					     String s = editText.getText().toString().trim();
					     // A regex applies only when it is non-empty, since "".endsWith(regex) is
					     // true just for an empty regex. A regex ending in false turns the check
					     // off and copies the trimmed text.
					     if(!"".endsWith(uiInput.regex)){
								if (uiInput.regex.endsWith("false")) {
										if(s.length() + 1 > 0){
											uiInput.value = s.toString();
											uiInput.tag.value = s.toString();
									    }
								}else{
									// Non-empty text that fails the pattern is not copied (the
									// model still holds the raw text from the watcher), joins
									// invalidInputs and is explained in a dialog. Empty text is
									// accepted here and left to the required check.
									if(s.length() > 0){
										if(checkString(s.toString(), uiInput)){
											uiInput.value = s.toString();
											uiInput.tag.value = s.toString();
										}else{
											invalidInputs.add(uiInput);
											 new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(uiInput.regexmessage)
												     .setPositiveButton("确定", null).show();
										}
									}else{
										uiInput.value = s.toString();
										uiInput.tag.value = s.toString();
									}
								}
					    	}
					 }
				}
		});
	}
	
	
	/**
	 * Same binding and focus check as addInputEditView for a phone field, plus a call icon that
	 * dials the typed number when CALL_PHONE is granted, or shows the input's message when the
	 * field is empty.
	 */
	private void addInput_PhoneEditView(RelativeLayout relativeLayout,final UIInput uiInput){
		final EditText editText = (EditText) relativeLayout.findViewById(R.id.phone_edit);
		final ImageView call_img = (ImageView) relativeLayout.findViewById(R.id.call_img);
		call_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String acceptor = editText.getText().toString().trim();
				if (!acceptor.isEmpty()) {
					if (mContext.getPackageManager().checkPermission("android.permission.CALL_PHONE",mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
						startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + acceptor)));
					}
				}else{
					Toast.makeText(mContext, uiInput.message, Toast.LENGTH_LONG).show();
				}
			}
		});
		
		editText.setTextColor(Color.BLACK);
		editText.setPadding(TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5),  TextUtils.Dp2Px(getActivity(),5));
		editText.setBackgroundColor(Color.WHITE);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		if(!TextUtils.isEmpty(uiInput.value)){
			 editText.setText(uiInput.value.trim());
		}
		editText.setHintTextColor(Color.parseColor("#4C4948"));
		if(uiInput.alt != null && !uiInput.alt.equals("")){
			editText.setHint(uiInput.alt);
		}else{
			editText.setHint("请输入");
		}
		editText.setHintTextColor(Color.parseColor("#e6e6e6"));
		editText.setTag(uiInput);
		editText.addTextChangedListener(new MyTextWatcher(uiInput));
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			  @Override
			  public void onFocusChange(View v, boolean hasFocus) {
				  if (!v.hasFocus()) {
					     UIInput uiInput = (UIInput) v.getTag();
					     EditText editText = (EditText) v;
					     String s = editText.getText().toString().trim();
					     if(!"".endsWith(uiInput.regex)){
								if (uiInput.regex.endsWith("false")) {
										if(s.length() + 1 > 0){
											uiInput.value = s.toString();
											uiInput.tag.value = s.toString();
									    }
								}else{
									if(s.length() > 0){
										if(checkString(s.toString(), uiInput)){
											uiInput.value = s.toString();
											uiInput.tag.value = s.toString();
										}else{
											invalidInputs.add(uiInput);
											 new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(uiInput.regexmessage)
												     .setPositiveButton("确定", null).show();
										}
									}else{
										uiInput.value = s.toString();
										uiInput.tag.value = s.toString();
									}
								}
					    	}
					 }
			  }
		});
	}
	/****网页*************************/
	private void  createImageWebView(LinearLayout layoutright,String content){
		 // Shows (image) content as HTML in a 100dp web view with the marker stripped. The touch
		 // listener asks the parent not to intercept, so the page scrolls inside the form;
		 // returning false still lets the web view handle the touch.
		 WebView webView = new WebView(getActivity());
		 webView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(getActivity(), 100)));
		 webView.setHorizontalScrollBarEnabled(false);
		 webView.setVerticalScrollBarEnabled(false);
		 webView.setPadding(TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10),TextUtils.Dp2Px(getActivity(), 10));
		 webView.setBackgroundColor(Color.parseColor("#f5f5f5"));
		 webView.loadDataWithBaseURL(null, replaceImageWebView(content), "text/html", "UTF-8", null);
		 webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		 layoutright.addView(webView);
		 webView.setOnTouchListener(new android.view.View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
	}
	
	/**
	 * 添加用于生成网页的界面
	 * @param layoutright
	 * @param content
	 */
	private void createWebView(LinearLayout layoutright,String content){
		 // Same as the image view, but for (html) content, 150dp tall with smaller text.
		 WebView webView = new WebView(getActivity());
		 webView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(getActivity(), 150)));
		 webView.setHorizontalScrollBarEnabled(false);
		 webView.setVerticalScrollBarEnabled(false);
		 webView.setPadding(TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5),TextUtils.Dp2Px(getActivity(), 5));
		 webView.setBackgroundColor(Color.parseColor("#f5f5f5"));
		 webView.loadDataWithBaseURL(null, replaceHtmlWebView(content), "text/html", "UTF-8", null);
		 webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
		 layoutright.addView(webView);
		 webView.setOnTouchListener(new android.view.View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
	}
	
	/**
	 * 添加用于生成网页的界面
	 * @param layoutright
	 * @param uiShow
	 */
	private void createShowWebView(LinearLayout layoutright,UIShow uiShow){
		 // Loads uiShow.value unchanged as HTML in a wrap-content web view.
		 WebView webView = new WebView(getActivity());
		 webView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		 webView.setHorizontalScrollBarEnabled(false);
		 webView.setVerticalScrollBarEnabled(false);
		 webView.setPadding(TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5),TextUtils.Dp2Px(getActivity(), 5));
		 webView.setBackgroundColor(Color.parseColor("#ffffff"));
		 webView.loadDataWithBaseURL(null, uiShow.value, "text/html", "UTF-8", null);
		 layoutright.addView(webView);
		 webView.setOnTouchListener(new android.view.View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
	}
	
	private String replaceImageWebView(String content){
		return content.replaceAll("\\(image\\)","");
	}
	
	private String replaceHtmlWebView(String content){
		return content.replaceAll("\\(html\\)","");
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
	}
	
	@Override
	public void onclickBtn3() {
		super.onclickBtn3();
	}
	
	/**
	 * Camera choice from the BaseFragment chooser: the photo goes to a new time-stamped jpg under
	 * FILE_DIR_ROOT, whose path is kept for onActivityResult.
	 */
	@Override
	public void onclickBtn2() {
		super.onclickBtn2();
		//拍照
		state = PHOTO;
		//存放拍照图片
		IMAGE_FILE_NAME = SysConstants.FILE_DIR_ROOT + System.currentTimeMillis() + ".jpg";  
		File file = new File(IMAGE_FILE_NAME);  
		Uri imageuri = Uri.fromFile(file);  
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);  
		startActivityForResult(intent,state);
	}
	
	/**
	 * Gallery choice: asks PicListActivity for at most maxSize minus the images already in the
	 * grid. When the last entry is the non-deletable add icon it is not counted, e.g. maxSize 5
	 * with [img, img, add] leaves 3 slots.
	 */
	@Override
	public void onclickBtn1() {
		super.onclickBtn1();
		int i = 0;
		/****最后一项不可删除时为添加图标，不计入已选数量****/
		if (imageList.get(imageList.size() - 1).deletable) {
			i = imageList.size();
		} else {
		    i = imageList.size() - 1;
		}
		startActivityForResult(new Intent(mContext, PicListActivity.class).putExtra("max", maxSize - i), PHOTOSELECT);
		// Set after the launch; the result arrives later, so state is already in place when
		// onActivityResult runs.
		state = PHOTOSELECT;
	}
	
	 /**
	  * Handles a result only for the picker named in state; requestCode itself is not compared.
	  */
	 @Override
     public void onActivityResult(int requestCode,int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 if(resultCode == Activity.RESULT_OK && (state == PHOTOSELECT || state == PHOTO)) {
			 List<String> phonePath = new ArrayList<String>();
			 if(state == PHOTOSELECT){
				 // The gallery returns its paths under file_next_uris; for the camera the path is
				 // the one chosen in onclickBtn2.
				 phonePath.addAll(data.getStringArrayListExtra("file_next_uris"));
			 }else{
				 phonePath.add(IMAGE_FILE_NAME);
			 }
			 final List<Pair<String, Attachment>> uploadImages = new ArrayList<Pair<String, Attachment>>();
			 for(String imagePath : phonePath){
				 // Each image gets a random key; the attachment points at that key and an upload
				 // path built from it, while the grid keeps the local path.
				 final String fileKey = UUID.randomUUID().toString(); // 上传后的key值
				 final String uploadFilePath = SysConstants.FILE_upload_ROOT + fileKey;
				 final Attachment attachment = new Attachment();
				 attachment.setFileUrl(fileKey);
				 attachment.setLocalFilePath(uploadFilePath);
				 attachment.setType(1);
				 attachment.setStatus(5);
				 attachment.setProgress(0);
				 attachment.setIsUploadCancel(false);
				 uploadImages.add(Pair.create(imagePath, attachment));
				 SelectedImage image = new SelectedImage(imagePath , null, attachment, true);
	             // Inserted before the last entry, which keeps the add icon at the end.
	             imageList.add(imageList.size() - 1, image); //显示的列表
			 }
			 // Trims from the end down to maxSize, which drops the add icon first when the grid is
			 // full, e.g. maxSize 3 with [a, b, add] plus c gives [a, b, c, add] and then [a, b,
			 // c].
			 while (imageList.size() > maxSize) {
	            imageList.remove(imageList.size() - 1);
	         }
			 String str = "";
			 int i = 0 ;
			 // When the add icon was trimmed off all entries are joined. Otherwise the last entry, the
			 // add icon, is left out. Paths are joined with separator, for example "a.jpg;#b.jpg".
			 if(!imageList.contains(iconAdd)){
				 i = imageList.size();
			 }else{
			     i = imageList.size()-1;
			 }
			 for(int j = 0 ; j < i ; j++){
				str += imageList.get(j).imagePath + separator;
			 }
			 // Cuts the trailing separator; with no images str stays empty and the tag value is
			 // cleared.
			 if(str.lastIndexOf(separator) > 0){
			     str = str.substring(0, str.lastIndexOf(separator));
			 }
			 uiImageList.tag.value = str;
			 updateAdapter();
		 }
    
	}
	
	@Override
	public void onSuccess(int callbackId, Object callbackMsg) {
		if (overlayProgress != null) {
			overlayProgress.dismiss();
		}
		switch (callbackId) {
		case ConnectionID.GET_CLIENTMANAGER_DETAILS:
			if (callbackMsg != null && !callbackMsg.equals("")) {
				if (JsonUtil.isBadJson(callbackMsg.toString())) {
					// 检测是否是错误的JSON格式
					ToastUtil.showLong(mContext, "数据格式返回不正确");
				} else {
					// no_data_layout is hidden for any parseable reply and shown again only when
					// result is 0.
					detailEntry = DataParseJsonUtil.getConvenientServiceDetailFromJson(callbackMsg.toString());
					no_data_layout.setVisibility(View.GONE);
					if(detailEntry != null){
						if(detailEntry.result != null && !detailEntry.result.equals("") && detailEntry.result.equalsIgnoreCase("0")){
							tv_no_data.setText(getString(R.string.zanwu_data));
							no_data_layout.setVisibility(View.VISIBLE);
						}
						ll_dialog.setVisibility(View.GONE);
						// Building is deferred by 200 ms on the main thread. The run builds the
						// required maps, then the widgets if the activity is still attached; a
						// reply without a form prompts the user to use the PC and closes the page.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								 addRequiredList();
								if(detailEntry != null){
									if(detailEntry.form != null){
										if(getActivity() != null){
											createWidget();
										}
										// The right button appears only when the reply has
										// operater tables.
										if(detailEntry.operater.sinopecTables.size() > 0 ){
											tv_right.setVisibility(View.VISIBLE);
										}else{
											tv_right.setVisibility(View.GONE);
										}
									}else{
										ToastUtil.showLong(mContext, "请在PC端处理");
										backPrecious();
									}
								}
							}
						}, 200);
					}
				}
			} else {
				// An empty answer: the loading panel goes and the user is told.
				ll_dialog.setVisibility(View.GONE);
				ToastUtil.showShort(mContext, "请检查网络连接");
			}
			break;

		case ConnectionID.SUBMIT_DATA:
			if (callbackMsg != null && !callbackMsg.equals("")) {
				if (JsonUtil.isBadJson(callbackMsg.toString()) ||"暂无信息".equalsIgnoreCase(callbackMsg.toString())) {
					// 检测是否是错误的JSON格式
					ToastUtil.showLong(mContext, "数据格式返回不正确");
				} else {
					// The reply is passed back through AESUtils.encryptionType with false and the
					// result parsed as JSON; result "1" means the submit was accepted.
					String decryption =  AESUtils.encryptionType(callbackMsg.toString(), submitEType, false);
					SinopecApproveDetailEntry entry = new SinopecApproveDetailEntry();
					JSONObject object = null ;
					try {
						object =  new JSONObject(decryption);
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showLong(mContext, "数据格式返回不正确");
						return;
					}
					if ("1".equals(object.optString("result"))  ) {
						entry.submitFlag = true;
					} else {
						entry.submitFlag = false;
					}
					entry.message = object.optString("message");
					if (entry != null) {
						if (entry.submitFlag) {
							AlertDialog alertDialog = new AlertDialog.Builder(
									mContext)
									.setTitle("提示")
									.setMessage(entry.message)
									.setPositiveButton("确定",new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,int which) {
													// On success the cached form state for this tab is
													// dropped from ConvenientServiceFragment's maps, the
													// list is told to refresh via the
													// ListRefreshBroadcastReceiver action, and the page
													// closes. The dialog cannot be dismissed any other
													// way, so this always runs after an accepted submit.
													if(tab != null && tab.name != null){
														ConvenientServiceFragment.submitMap.remove(tab.name); 
														ConvenientServiceFragment.requiredMap.remove(tab.name); 
													}
													Intent intent = new Intent();
													intent.setAction("ListRefreshBroadcastReceiver");
													intent.putExtra("tab", tab);
													getActivity().sendBroadcast(intent);
													backPrecious();
												}
											}).create();
							alertDialog.setCanceledOnTouchOutside(false); //禁止取消弹框
							alertDialog.setCancelable(false);// 禁止后退键取消弹框
							alertDialog.show();
						} else {
							if (entry.message != null		&& !entry.message.equals("")) {
								Toast.makeText(mContext, entry.message,Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, "提交失败",Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		}
	}

	@Override
	public void onException(int callbackId, Throwable callbackMsg) {
		if (overlayProgress != null) {
			overlayProgress.dismiss();
		}
		if (callbackId == ConnectionID.GET_CLIENTMANAGER_DETAILS) {
			ll_dialog.setVisibility(View.GONE);
		}
		ToastUtil.showShort(mContext, "请检查网络连接");
		
	}

	@Override
	public boolean isValidate() {
		return true;
	}
	
	/**
	 * 操作的方法
	 */
	private void commitRatings() {
		// Checks the form before leaving the page. Each submitflag in requiredDatas is matched to
		// a submitDatas key, ignoring case, and every required name in it must have a non-empty
		// value. The first miss shows that field's message and stops. If no submit group matches,
		// the message of the first required field the iterator returns is shown.
		// A value that failed its pattern is not submitted, unless corrected since.
		for (UIInput input : invalidInputs) {
			// Inputs flagged on focus loss block only while their current trimmed text is
			// non-empty and still fails the pattern. Entries stay in the set and are checked again
			// on every press.
			if (input.value.trim().length() > 0 && !checkString(input.value.trim(), input)) {
				Toast.makeText(getActivity(), input.regexmessage, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		for(String required : requiredDatas.keySet()){
			boolean flag = false ;
			for (String submit : submitDatas.keySet()) {
				if(required.equalsIgnoreCase(submit)){
					 flag = true ;
					 for(String required2 : requiredDatas.get(required).keySet()){
						// Group names match ignoring case but field names exactly, e.g.
						// requiredDatas {F: {amount}} with submitDatas {f: {amount: ""}} stops
						// with amount's message.
						if(submitDatas.get(submit).get(required2).value == null ||  submitDatas.get(submit).get(required2).value.equals("")){
							Toast.makeText(mContext, requiredDatas.get(required).get(required2).message, Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// Only the first submit group matching the required group is checked.
					break;
				}
			}
			if(!flag){
				Iterator<String> iterator = requiredDatas.get(required).keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					Toast.makeText(mContext, requiredDatas.get(required).get(key).message, Toast.LENGTH_SHORT).show();
 	                return;
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		// The form string is built by hand. detailId is inserted without quotes: it is the list's
		// id object {"pID", "ID", "tabID"}. Each field is written as {"name": ..., "value": [...]}
		// followed by a comma.
		sb.append("{\"id\": " + detailId + ", \"form\": [");
		if(submitDatas != null){
			
			for (String key : submitDatas.keySet()) {
				for (String key2 : submitDatas.get(key).keySet()) {
					// A rating below minSize needs text, e.g. minSize 3, value "2" and no text
					// stops with a prompt; an empty value counts as 0. The rating is written as
					// [score, text], with "" when there is no text.
					if (submitDatas.get(key).get(key2).node.equals("emulate")) { //星级 value
					
						if((TextUtils.isEmpty(submitDatas.get(key).get(key2).value) ? 0 : Integer.valueOf(submitDatas.get(key).get(key2).value)) < submitDatas.get(key).get(key2).minSize && (submitDatas.get(key).get(key2).text == null || submitDatas.get(key).get(key2).text.length() == 0)){
							Toast.makeText(mContext, "少于"+submitDatas.get(key).get(key2).minSize+"颗星的评价请输入您的建议", Toast.LENGTH_LONG).show();
							return ;
						}
						sb.append("{\"name\": "+ jsonString(submitDatas.get(key).get(key2).name) + ","+" \"value\": [" + jsonString(submitDatas.get(key).get(key2).value) + "," );
						if(submitDatas.get(key).get(key2).text != null && submitDatas.get(key).get(key2).text.length()>0){
							sb.append(jsonString(submitDatas.get(key).get(key2).text) +"]},");
						}else{
							sb.append("\"" +""+"\"" +"]},");
						}
						
					} else if (submitDatas.get(key).get(key2).node .equals("selectGroup")) { // 文本框
						// For checkbox or checkgroup types the joined value is split on separator
						// and each piece written as its own quoted value; other types write the
						// value as a single quoted value.
						if("checkbox".equals(submitDatas.get(key).get(key2).type) || "checkgroup".equals(submitDatas.get(key).get(key2).type)){
						   sb.append("{\"name\": "+ jsonString(submitDatas.get(key).get(key2).name) + ","+" \"value\": [" );
						   if(submitDatas.get(key).get(key2).value.contains(separator)){
							   String[] valueString = submitDatas.get(key).get(key2).value.split(separator);
							   for (int i = 0; i < valueString.length; i++) {
								   sb.append(jsonString(valueString[i]) +","); 
								   if(i == valueString.length - 1){
									   sb.append("]},");
								   }
							}
						   }else{
							   sb.append(jsonString(submitDatas.get(key).get(key2).value) +"]},"); 
						   }
						}else{
						    sb.append("{\"name\": "+ jsonString(submitDatas.get(key).get(key2).name) + ","+" \"value\": [" + jsonString(submitDatas.get(key).get(key2).value) +"]},");
						}
						
					} else if (submitDatas.get(key).get(key2).node .equals("imagelist")) { 
						if(!android.text.TextUtils.isEmpty(submitDatas.get(key).get(key2).value)){
							if(submitDatas.get(key).get(key2).value.contains(separator)){
								String[] images = submitDatas.get(key).get(key2).value.split(separator);
								files = new File[images.length];
								for (int i = 0; i < images.length; i++) {
									if(!android.text.TextUtils.isEmpty(images[i])){
										files[i] = new File(images[i]);
									}
								}
							}else{
								files = new File[1];
								files[0] = new File(submitDatas.get(key).get(key2).value);
							}
						}
					} else {
						sb.append("{\"name\": "+ jsonString(submitDatas.get(key).get(key2).name) + ","+" \"value\": [" + jsonString(submitDatas.get(key).get(key2).value) +"]},");
					}
				}
			}
		}else{
			sb.append(",");
		}
		/****删除最后的逗号*******/
        String formString= sb.toString().replaceAll(",$", "");
		submitstrString = "" + formString + "]}";	
        /***缓存详情数据**********/
        new Thread(){
			@Override
			public void run() {
				synchronized (Constants.lock) {
					 FileCache.setSerializableCacheFile(getActivity(), detailEntry);
			    }
			}
		}.start();
        // The routing page gets the module, the form string and the submitDatas map. Its
        // backToList callback closes this page and then calls this page's own backToList, which
        // the opener has to have set.
        Bundle bundle = new Bundle();
 	    bundle.putSerializable("entry", menuModule); // 一级entry实体
 	    bundle.putString("tabType", "");
 	    bundle.putString("taskId", "");
		bundle.putString("submitstr", submitstrString);
		bundle.putSerializable("submit", (Serializable) submitDatas);
 		SinopecApproveOARouteFragment2 crmSinopecSubmitListApprovalFragment2 = new SinopecApproveOARouteFragment2(); 
 		crmSinopecSubmitListApprovalFragment2.setArguments(bundle);
		crmSinopecSubmitListApprovalFragment2.backToList = new IApproveBackToList() {
			@Override
			public void refreshOAApprove() {
				backPrecious();
				backToList.refreshOAApprove();
			}
		};
 		((ActivityInTab) getActivity()).startNewActivity2(crmSinopecSubmitListApprovalFragment2, getActivity());
	}
	
	/**
	 * Quotes and escapes a string for JSON; a null value becomes the text null and is written as
	 * "null".
	 */
	private String jsonString(String s) {
		return JSONObject.quote(String.valueOf(s));
	}
	
	private void submitData(String submitString) {
		overlayProgress = AlertUtils.showDialog(getActivity(), getString(R.string.ms_login_notice), null);
		int i = MobileApplication.getNetworkState(getActivity());
		if (i == MobileApplication.NETWORN_NONE) {
			if (overlayProgress != null) {
				overlayProgress.dismiss();
			}
			ToastUtil.showShort(getActivity(), "请检查网络连接");
		} else {
			JSONObject jsonObj = new JSONObject();
			try {
				JSONArray array = new JSONArray();
				JSONObject obj = new JSONObject();
				obj.put("key", "key1");
				obj.put("value", URLEncoder.encode(submitString, "utf-8"));
				
				JSONObject obj1 = new JSONObject();
				obj1.put("key", "key2");
				obj1.put("value", "");
				
				JSONObject obj2 = new JSONObject();
				obj2.put("key", "key3");
				obj2.put("value", UserInfoSpUtils.getCurPlateId());
				
				array.put(obj);
				array.put(obj1);
				array.put(obj2);
				jsonObj.put("edata", AESUtils.encryptionType(array.toString(), submitEType, true));
				jsonObj.put("pageid", submitPageID);
				jsonObj.put("appid", "YOUR_APP_ID");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Constants.isStoreCookie = true;
			MobileApplication.getInstance().request(ConnectionID.SUBMIT_DATA, this,jsonObj, null); // 根据传递过来的pageid动态去请求后台数据
		}
	}
	
	public String inputStream2String(InputStream in) throws IOException {
		StringBuffer out = new StringBuffer();
		byte[] buffer = new byte[4096];
		for (int n = -1; (n = in.read(buffer)) != -1;) {
			out.append(new String(buffer, 0, n));
		}
		return out.toString();
	}
	/**
	 * 模拟测试的数据
	 */
	private void testData(){
		String s = null;
		try {
			s = inputStream2String(getActivity().getResources().getAssets().open("test1.txt"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		detailEntry = DataParseJsonUtil.getConvenientServiceDetailFromJson(s.toString());
		if(detailEntry != null){
			if(detailEntry.result != null && !detailEntry.result.equals("") && detailEntry.result.equalsIgnoreCase("0")){
				ToastUtil.showLong(mContext, detailEntry.message);
			}
			ll_dialog.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					 addRequiredList();
					if(detailEntry != null){
						if(detailEntry.form != null){
							if(getActivity() != null){
								createWidget();
							}
							if(detailEntry.operater.sinopecTables.size() > 0 ){
								tv_right.setVisibility(View.VISIBLE);
								tv_right.setText("操作");
							}else{
								tv_right.setVisibility(View.GONE);
							}
						}else{
							ToastUtil.showLong(mContext, "请在PC端处理");
							backPrecious();
						}
					}
				}
			}, 200);
		}
	}
	/**
	 * 创建多选的Layout
	 * @param layout
	 * @param uiSelectGroup
	 */
	private void createCheckBox(LinearLayout layout, final UISelectGroup uiSelectGroup) {
		// Builds a checkgroup: a title row, the options laid out column per row as toggles, and an
		// optional "other" text field below.
		LinearLayout linearLayout_group = new LinearLayout(mContext);
		linearLayout_group.removeAllViews();
		linearLayout_group.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(TextUtils.Dp2Px(mContext, 53), 0, TextUtils.Dp2Px(mContext, 10), 0);
		linearLayout_group.setLayoutParams(params);
		linearLayout_group.setPadding(0, TextUtils.Dp2Px(mContext, 0), 0, TextUtils.Dp2Px(mContext, 5));
		/**添加第一行Title*/
	    LinearLayout layoutlift = new LinearLayout(getActivity());
        layoutlift.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.Dp2Px(getActivity(), 70), LinearLayout.LayoutParams.MATCH_PARENT));
        layoutlift.setOrientation(LinearLayout.HORIZONTAL);
        layoutlift.setBackgroundColor(Color.parseColor("#FFFFFF"));
        TextView textView = new TextView(getActivity());
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.LEFT);
        textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
        textView.setText(uiSelectGroup.title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0), ScreenUtils.Dp2Px(getActivity(), 13), ScreenUtils.Dp2Px(getActivity(), 10), ScreenUtils.Dp2Px(getActivity(), 13));
        textView.setTag(null);
        layoutlift.addView(textView);
        linearLayout_group.addView(layoutlift);
		// Rows are options divided by column, rounded up, e.g. 7 options in 3 columns give 3 rows
		// of 3, 3 and 1. column must be a positive number; 0 divides by zero.
		int column = Integer.parseInt(uiSelectGroup.column);
		int layout_size;
		if(uiSelectGroup.options.size() % column == 0){//多行显示
			layout_size = uiSelectGroup.options.size() / column;
		}else{
			layout_size = uiSelectGroup.options.size() / column + 1;
		}
		for(int j = 0; j < layout_size ; j++){
			LinearLayout linearLayout  = new LinearLayout(mContext);
			linearLayout.removeAllViews();
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 50)));
			for(int i= j*column; i < (j+1)*column && i < uiSelectGroup.options.size(); i++){
				final TagCheckBox checkBox = new TagCheckBox(mContext);
				checkBox.setGravity(Gravity.CENTER);
				checkBox.setText(uiSelectGroup.options.get(i).name);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,TextUtils.Dp2Px(mContext, 40),1.0f);
				layoutParams.setMargins(TextUtils.Dp2Px(mContext, 5),0,TextUtils.Dp2Px(mContext, 5),0);
				layoutParams.gravity = Gravity.CENTER;
				checkBox.setLayoutParams(layoutParams);
				checkBox.setButtonDrawable(null);
				checkBox.setBackgroundResource(R.drawable.cb_like_selector);
				linearLayout.addView(checkBox);
				checkBox.setTag(uiSelectGroup.options.get(i));
				checkBox.setTextColor(getResources().getColor(R.color.text_td_content));
				checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
				// Each toggle flips its option's checked flag and rebuilds value and tag from all
				// options, so the options themselves hold the selection state.
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						UIOption options = (UIOption) checkBox.getTag();
						if(isChecked){
							options.checked = "true";
							checkBox.setTextColor(getResources().getColor(R.color.white));
						}else{
							checkBox.setTextColor(getResources().getColor(R.color.text_td_content));
							options.checked = "false";
						}
						String str = "";
						for (int k = 0 ;k < uiSelectGroup.options.size();k++) {
							UIOption curr_Option = uiSelectGroup.options.get(k);
							if(curr_Option.checked.equalsIgnoreCase("true")){
								str += curr_Option.value + separator;
							}
						}
						// With nothing checked, value and tag.value are cleared.
						if(str.lastIndexOf(separator) > 0 ){
							String checkedValues = str.substring(0,str.lastIndexOf(separator));
							uiSelectGroup.value = checkedValues;
							uiSelectGroup.tag.value = checkedValues;
						}else if(str.length() == 0){
							uiSelectGroup.value = "";
							uiSelectGroup.tag.value = "";
						}
					}
				});
				// Pre-checked options are clicked after the listener is attached, which turns them
				// on and fills the group's value.
				if(uiSelectGroup.options.get(i).checked.equalsIgnoreCase("true")){
					checkBox.performClick();
				}
				
			}
			linearLayout_group.addView(linearLayout);
			
		}
		// The "other" field uses the background variant of addInputEditView and takes part in the
		// same pattern check.
		if(uiSelectGroup.other != null && uiSelectGroup.other instanceof UIInput){
			UIInput uiInput = (UIInput) uiSelectGroup.other;
			EditText editText = new EditText(getActivity());
			LinearLayout.LayoutParams  editLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			editLayoutParams.setMargins(TextUtils.Dp2Px(mContext, 5), TextUtils.Dp2Px(mContext, 5), TextUtils.Dp2Px(mContext, 5), TextUtils.Dp2Px(mContext, 5));
			editText.setLayoutParams(editLayoutParams);
			if(edtbool){
				this.editTextbool = editText;
				this.edtbool = false;
			}
			addInputEditView(editText,uiInput,true);
			linearLayout_group.addView(editText);
		}
		layout.addView(linearLayout_group);
	}
	
	/**
	 * Copies text into the bound model on every change: a UIInput's value and tag, or an emulate's
	 * tag text, which is the comment for a low rating. Any other model is ignored.
	 */
	public class MyTextWatcher implements TextWatcher {
		private Object object;
		public MyTextWatcher(Object object) {
			this.object = object;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (object instanceof UIInput) {
				UIInput uiInput = (UIInput) object;
				uiInput.value = s.toString();
				uiInput.tag.value = s.toString();
			}else if (object instanceof UIEmulate) {
				UIEmulate emulate = (UIEmulate) object;
				emulate.tag.text = s.toString();
			}
		}
	}
	
	
	public class Holder {
	    public LinearLayout ll_parent;
	    public LinearLayout ll_scroll;
	    public LinearLayout ll_scrll_left;
	    public LinearLayout ll_left;
	    public LinearLayout ll_right;
	    public LinearLayout ll_content;
	    public HorizontalScrollView hsv;
	    public View vv_height;
	    public Holder() {
			super();
		}
	}
		
	/**
	 * 界面按钮广播
	 */
	public class  MyBroadcastReceiver extends BroadcastReceiver{
		 /**
		  * Action the receiver is registered for in onCreate; senders put the active CommonTab
		  * under currentTab.
		  */
		 public static final String TAG = "BtnOnclickBroadcastReceiver";
		  @Override
		  public void onReceive(Context context, Intent intent) {
			 // When the tab id matches, tv_right is rebound to commitRatings. This compares
			 // against this fragment's tab, so nothing happens when the page has no tab.
			 if(intent.getAction().equalsIgnoreCase(MyBroadcastReceiver.TAG)){
				 CommonTab commonTab = (CommonTab) intent.getSerializableExtra("currentTab");
				 if(tab != null && commonTab.tabid.equals(tab.tabid)){
					 tv_right.setOnClickListener(new OnClickListener() {
						 @Override
						 public void onClick(View v) {
							 commitRatings();
						 }
					 });
				 }
	          }
		   }
	  }
		
}
