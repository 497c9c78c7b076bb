/*
 * Builds an editable form from a server description, lets the user fill it, and submits it.
 * onCreate reads the arguments, records page ids and etypes by page code, and registers two
 * broadcast receivers. onCreateView starts the detail request at once. onSuccess parses the reply
 * into detailEntry and, after a short delay, indexes every control through mustAddData before
 * createWidget lays out the tables. Each widget writes edits into its model object and that
 * object's ApproveViewTag, and commitRatings later validates those tags and sends them as a
 * hand-built JSON string, either directly or with image files in a multipart upload.
 */
package cn.galnevan.mobile.crm.clientmanager;

import static cn.galnevan.mobile.crm.clientmanager.ConvenientServiceDetailFragment.currenTextViewAddress;
import static cn.galnevan.mobile.crm.clientmanager.ConvenientServiceDetailFragment.currenTextViewClient;
import static cn.galnevan.mobile.crm.clientmanager.ConvenientServiceDetailFragment.currentUIInput;
import static cn.galnevan.mobile.crm.clientmanager.ConvenientServiceDetailFragment.currentUISearchGroup;
import static cn.galnevan.mobile.crm.clientmanager.ConvenientServiceDetailFragment.currentUISearchGroupLayout;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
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
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.webkit.WebSettings.TextSize;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.clientmanager.SingleMultiCheckboxGroup2.OnCheckedChangedListener;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.control.NewPicActivity;
import cn.galnevan.mobile.crm.common.control.PicListActivity;
import cn.galnevan.mobile.crm.common.model.ApproveViewTag;
import cn.galnevan.mobile.crm.common.model.Attachment;
import cn.galnevan.mobile.crm.common.model.SelectedImage;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.SinopecTD;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.SinopecTR;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.SinopecTable;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIButton;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIDate;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIEmulate;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIImageItem;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIInput;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIOption;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISearchGroup;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISelect;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISelectGroup;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIShow;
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
import cn.galnevan.mobile.crm.utils.FileCache;
import cn.galnevan.mobile.crm.utils.JsonParser;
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

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;

import java.io.ByteArrayOutputStream;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * Builds the form cells of a submit page from SinopecTD entries. Child pages opened from here
 * reach the active cell through the static fields below.
 *
 * Fragment for the convenient-service submit screen: picked images, server callbacks,
 * submission and check-box groups.
 *
 * Builds form rows for linked fields. A select group's chosen option decides which input, date,
 * search group or nested select rows appear under it.
 *
 * Fragment that builds and handles the submit form: time picker dialog, linked option groups
 * and search groups loaded asynchronously, and cleanup when the fragment is destroyed.
 *
 * Fragment that sorts form controls into three collections: hidden values in submithiddenmap, tags
 * per submit flag in submitDatas, and tags that must be filled in requiredDatas.
 *
 * Holds the broadcast receiver that refreshes the title and right-side button of the submit
 * screen, and the text watcher that writes edited input back into the approval form data.
 */
public class ConvenientServiceAboutSubmitFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, NetworkCallback {

	/**
	 * Menu module passed under "entry". Its pages supply the page ids and etypes. Its caption,
	 * followed by the tab name and tab id, forms the key this fragment removes from
	 * ConvenientServiceFragment.submitMap and requiredMap on back, on destroy and after a
	 * successful submit.
	 */
	private SinopecMenuModule menuModule;
	//数据详情实体
	private SinopecApproveDetailEntry detailEntry;
	/**
	 * Loading area of the inflated layout, hidden once the detail reply arrives.
	 */
	LinearLayout ll_dialog;
	// 第一个创建的输入框
	public EditText editTextbool;
	private RelativeLayout  no_data_layout;
	private TextView tv_no_data;
	Button bt_left;
	TextView tv_title;
	/**
	 * Right-hand action in the activity title bar. onCreate labels it "保存" and hides it. It
	 * becomes visible only when the form's isEdit is "true", and a tap runs commitRatings.
	 */
	private TextView tv_right;
	/**
	 * Bottom bar that stays hidden unless a table of type "bottombutton" puts its buttons into it.
	 */
	private LinearLayout button_content_layout;
	/**
	 * Root container of the form. createWidget adds one vertical block per table here.
	 */
	private LinearLayout ll_content;
	private String departPath;
	private String userPath;
	private String formPath;
	private String listPath;
	private String titleStr;
	private String htmlPath;
	/**上传文件路径*/
	private String filePath;
	/**
	 * Attachment page id and etype, used only when a "file" input is tapped to download its
	 * document.
	 */
	private String attachementPageId;
	private String attachementEType;
	/**
	 * Path of the camera output file. onclickBtn2 sets it before launching the camera, and
	 * onActivityResult reads it back as the captured image.
	 */
	private String IMAGE_FILE_NAME;
	private String finalSummit;
	private String title;
	/**有关拍照上传*/
	private int state;
	/**
	 * Adapter and grid of the most recent image list. updateAdapter replaces the adapter on every
	 * change.
	 */
	private ImageGridAdapter adapter;
	private MyGridView gridView;
	/**
	 * Server images of a display-only image list. Grid taps open the viewer over these paths.
	 */
	private List<SelectedImage> imageListShow;
	// 取照片的对象的引用
	private SinopecApproveDetailEntry.UIImageList uiImageList;
	/**
	 * Field that receives dictated text. The mic icon of a voice input sets it before dictation
	 * starts.
	 */
	private EditText mResultText;
	/**
	 * Progress dialog of getSearchSelectOtherTask only, kept apart from overlayProgress so that
	 * both requests can run together.
	 */
	private DialogFragment overlayProgress1;
	FixGridLayout fixGridLayout;
	/**
	 * Hour and minute pickers of the time dialog that createTime has open.
	 */
	PickerView hours_pv;
	PickerView minute_pv;
	//当前选中tab
	CommonTab tab;
	/**
	 * These page ids and etypes are filled by initPathParams from the module's pages. A value
	 * stays "" when the module has no page with that code.
	 */
	private String detailPageID = "";//获取表头信息的detail_URL中的pageID
	private String submitPageID = "";//提交审批的submit_URL中的pageID
	private String linkUrlPageID = "";//获取附件添加页面描述、名字信息的linkurl_URL中的pageID
	private String detailEType = "";//获取表头信息的detail_URL中的eType
	//提交时的eType
	private String submitEType = "";//提交审批的submit_URL中的eType
	/**
	 * Etype used both to encrypt option and linked-row requests and to decrypt their replies,
	 * together with linkUrlPageID.
	 */
	private String linkEType = "";//获取附件添加页面描述、名字信息的linkurl_URL中的eType
	//上传附件时的页面id
	private String filePageID = "";//文件上传所需
	//数据id，提交时用
	private String detailId = "";
	//保存提交时的hidden数据
	Map<String, String> submithiddenmap = new ArrayMap<String, String>();

	// 动态获取的本地布局最上层控件数组
	/**
	 * 所有添加控件必填数据集合
	 *
	 * Keyed by submitflag, then by control name. LinkedHashMap keeps the submitflags in the order
	 * their first control was met. Only controls with a non-empty submitflag are entered here.
	 */
	public Map<String, Map<String, ApproveViewTag>> requiredDatas = new LinkedHashMap<String, Map<String, ApproveViewTag>>();
	/**
	 * 所有添加控件提交的数据集合
	 *
	 * Keyed by submitflag, then by control name. An empty or null submitflag is still used as a
	 * key here, since HashMap accepts both.
	 */
	public Map<String, Map<String, ApproveViewTag>> submitDatas = new HashMap<String, Map<String, ApproveViewTag>>();
	// 用于记录时间类型的UITable
	public List<SinopecApproveDetailEntry.UIDate> uiDateList = new ArrayList<SinopecApproveDetailEntry.UIDate>();
	// 用于记录时间Button列表
	public List<Button> uiDateButtonList = new ArrayList<Button>();

	// 可编辑
	private boolean isEdit = false;
	//保存提交数据的字符串
	private String submitstrString = "";
	// selectedref的时候用;分割
	//各种数据分隔符
	private String separator =";#";
	/**
	 * Used as an sp size in setTextSize for both kinds of edit field.
	 *
	 * Text size in sp for labels and buttons.
	 */
	private int text_size = 15;
	private String before_fragment = "";
	/**
	 * Set by initPathParams for one module class. createWidget then adds dimension-based margins
	 * around the tables.
	 */
	private boolean isDemandPerDay = false;
	//提交时的step
	private String step = "0";
	/**
	 * These identifiers come from the arguments. commitRatings writes them back into the "id"
	 * object of the submitted JSON, so they must match the record being edited.
	 */
	private String parentID = "";
	private String ID = "";
	private String tabID = "";
	private String pID = "";
	private String mark = "";
	//储存详情数据
	private SinopecApproveDetailEntry approveDetailEntry  = null;
	/**
	 * Parent value handed over by the search group that opened this form. It goes out as "parent"
	 * in the detail request.
	 */
	private String link_parent = "";
	/**
	 * Page id and etype of the "SearchSelect" page. getApproveDetailTask uses them to load the
	 * form.
	 */
	private String realListPageID = "";
	private String realListEType = "";
	private String currentType = "";
	private ImageView iv_add;
	//ui相关
	private SinopecApproveDetailEntry.UISearchGroup uiGroup;
	/**
	 * Maps a table index to the child layout that holds its rows. createWidget applies each
	 * table's expand flag to these layouts, and addGroupLayout toggles them.
	 */
	public Map<Integer, LinearLayout> maplinear = new HashMap<Integer, LinearLayout>();
	public Map<String, SinopecApproveDetailEntry.UISelect>mapselect=new HashMap<String, SinopecApproveDetailEntry.UISelect>();
	/**
	 * 按 requiredid 存放的子视图，选择字典值时显示或隐藏
	 */
	public Map<String,LinearLayout>childMap=new HashMap<String,LinearLayout>();
	/**
	 * Stays true until the first "text" or "textarea" EditText is built. After that, editTextbool
	 * keeps pointing at that first field.
	 *
	 * Stays true until the first EditText is created. After that, editTextbool keeps pointing to
	 * that first field.
	 */
	public boolean edtbool=true;
	public Map<String,SinopecApproveDetailEntry.UIUser>userMap=new HashMap<String,SinopecApproveDetailEntry.UIUser>();
	// 已选选项的requiredid列表
	public List<String> prentidList=new ArrayList<String>();
	//file相关
	//图片集
	/**
	 * This list is synchronized so that other threads can add or remove images safely.
	 *
	 * The same list is kept across createImage calls, and each call to the editable branch appends
	 * another add icon.
	 *
	 * Synchronized because the list may be accessed from more than one thread.
	 *
	 * Each call on this list is synchronized on its own, but a size() followed by add() or
	 * remove() is not atomic.
	 */
	private List<SelectedImage> imageList = Collections.synchronizedList(new ArrayList<SelectedImage>());
	/**
	 * Capacity of the editable image list, parsed from its maxSize. The capture icon counts toward
	 * this limit while it is still in imageList.
	 */
	private int maxSize = 0;
	//需要上传的文件
	File[] files = null;
	/**
	 * Containers of every "link" select group cell. commitRatings walks each container's third
	 * child to collect the linked sub-rows.
	 */
	List<SinopecApproveDetailEntry.UISelectGroup> select_List = new ArrayList<SinopecApproveDetailEntry.UISelectGroup>();
	List<View> view_List = new ArrayList<View>();
	/**
	 * Time dialog opened by createTime. Its OK and cancel buttons dismiss it through this field,
	 * so the field refers to the most recent dialog.
	 */
	AlertDialog dialog_time = null;

	//自定义的广播接收器
	public class ListRefreshReceiver extends BroadcastReceiver{
		/**
		 * Action name that onCreate registers this receiver for.
		 */
		public static final String TAG = "SearchSelectOtherData";


		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads only after a search group cell has been tapped, because the tap sets both
			// statics. The reload targets that group and its block of linked rows.
			if(intent.getAction().equalsIgnoreCase(TAG)){
				if(currentUISearchGroup != null && currentUISearchGroupLayout != null){
					// 目标：刷新数据
					getSearchSelectOtherTask(currentUISearchGroup,currentUISearchGroupLayout);

				}
			}
		}
	}

	/**
	 * Both receivers are created only when the fragment has arguments. onDestroy unregisters each
	 * one that is not null.
	 */
	MyBroadcastReceiver myBroadcastReceiver;
	ListRefreshReceiver listRefreshReceiver;
	/**
	 * Capture-icon tile. It is added to the end of imageList, and new images are inserted just
	 * before it so that it stays last.
	 */
	private SelectedImage iconAdd;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Receivers, title and buttons are set up only when arguments exist. uiGroup may be null
		// when no search group is passed, and the title is then left empty.
		Bundle b = getArguments();
		if (b != null) {
			link_parent=b.getString("link_parent");
			menuModule = (SinopecMenuModule) b.getSerializable("entry");
			tab = (CommonTab) b.getSerializable("tab");
			// The getString overloads with a default keep the field's initial value when a key is
			// missing. For example, step stays "0".
			ID = b.getString("ID", ID);
			tabID = b.getString("tabID", tabID);
			step = b.getString("step", step);
			parentID = b.getString("parentID", parentID);
			pID = b.getString("pID", pID);
			// The add icon and both title views belong to the hosting activity, not to this
			// fragment's layout.
			iv_add = (ImageView) mActivity
					.findViewById(R.id.iv_add);
			iv_add.setOnClickListener(this);
			uiGroup = (SinopecApproveDetailEntry.UISearchGroup) b.getSerializable("uisearchgroup");
			// Must run before any request, because every request reads the page ids and etypes
			// that it records.
			initPathParams(menuModule);
			tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
			// The title falls back to empty when no search group was passed. onSuccess may replace
			// it later with the form title.
			tv_title.setText(uiGroup != null && !uiGroup.text
					.equalsIgnoreCase("") ? uiGroup.text : "");
			tv_right = (TextView) mActivity
					.findViewById(R.id.tv_right);
			tv_right.setText("保存");
			tv_right.setOnClickListener(this);
			// Hidden until the detail reply reports isEdit "true", so a read-only form never
			// offers the save action.
			tv_right.setVisibility(View.GONE);
			
			 myBroadcastReceiver = new MyBroadcastReceiver();  
		        //注册broadcast receiver  
		        IntentFilter intentFilter = new IntentFilter();  
		        intentFilter.addAction("BtnOnclickBroadcastReceiver");  
		        getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
		        
		        listRefreshReceiver = new ListRefreshReceiver();  
		        //注册broadcast receiver  
		        IntentFilter intentFilter1 = new IntentFilter();  
		        intentFilter1.addAction(ListRefreshReceiver.TAG);  
		        getActivity().registerReceiver(listRefreshReceiver, intentFilter1);

		}
		// The recognizer and its dialog are created on every onCreate, with or without arguments.
		// mInitListener reports any non-zero init code in a toast.
		mIat = SpeechRecognizer.createRecognizer(getActivity(), mInitListener);
		mIatDialog = new RecognizerDialog(getActivity(), mInitListener);
		mSharedPreferences = getActivity().getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Scans the module's pages and records the id and etype for each known code, compared without
	 * case. A later page with the same code overwrites an earlier one, and unknown codes are
	 * ignored. A "file" page records the upload URL constant instead of an etype.
	 */
	private void initPathParams(SinopecMenuModule item) {
		 	// Turns on the per-day layout spacing when the module class matches, compared without
		 	// case.
		 	if ("ACC001".equalsIgnoreCase(item.mClass)) {
				isDemandPerDay = true;
			}
		 for (SinopecMenuPage page : item.menuPages) {
				if ("detail".equalsIgnoreCase(page.code)) {
					detailPageID = page.id;
					detailEType = page.etype;
				} else if ("submit".equalsIgnoreCase(page.code)) {
					submitPageID = page.id;
					submitEType = page.etype;
				} else if ("file".equalsIgnoreCase(page.code)) {
					filePath = ConnectionUrl.UPLOAD_FILE_URL;
					filePageID = page.id;
				} else if ("attachement".equalsIgnoreCase(page.code)) {
					attachementPageId = page.id;
					attachementEType = page.etype;
				} else if ("linkurl".equalsIgnoreCase(page.code)) {
					linkUrlPageID = page.id;
					linkEType = page.etype;
				}else if ("SearchSelect".equalsIgnoreCase(page.code)) {
					realListPageID = page.id;
					realListEType = page.etype;
				}
			}
	}
	/**
	 * Inflates the detail layout, keeps the containers used later and starts the detail request.
	 * The form is built only when the reply reaches onSuccess.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_approve_detail, container,
				false);
		// Set here, before any listener or callback uses it to show toasts and dialogs.
		mContext = getActivity();
		button_content_layout = (LinearLayout) v
				.findViewById(R.id.button_content_layout);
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

	private DialogFragment overlayProgress;
	// 获取待审批内容
	private void getApproveDetailTask() {
		// The progress dialog is shown before the network check. Each path then dismisses it: the
		// no-network branch here, or onSuccess and onException once the request returns.
		overlayProgress = AlertUtils.showDialog(getActivity(),
				getString(R.string.info_loading), null);
		int state = MobileApplication
				.getNetworkState(getActivity());
		if (state == MobileApplication.NETWORN_NONE) {
			if (overlayProgress != null) {
				overlayProgress.dismissAllowingStateLoss();
			}
			ToastUtil.showShort(getActivity(), "请检查网络连接");
		} else {
			
			JSONObject jsonObj = new JSONObject();
		try {
			// Built by string concatenation from the search group's value and name, currentType
			// and link_parent. It is then URL-encoded into key5.
			String persion = "{\"ID\":\""+uiGroup.value+"\",\"tabID\":\""+currentType+"\",\"name\":\""+uiGroup.name+"\",\"parent\":\""+link_parent+"\"}";
			// Seven key/value pairs in fixed order, key1 to key7. key2 carries "0", key3 carries
			// "10", and key7 carries the current plate id from UserInfoSpUtils.
			JSONArray array = new JSONArray();

			JSONObject objectStart = new JSONObject();
			objectStart.put("key", "key1");
			objectStart.put("value", "");
			JSONObject objectEnd = new JSONObject();
			objectEnd.put("key", "key2");
			objectEnd.put("value", "0");
			JSONObject objectPage = new JSONObject();
			objectPage.put("key", "key3");
			objectPage.put("value", "10");
			JSONObject objectKey = new JSONObject();
			objectKey.put("key", "key4");
			objectKey.put("value", "");
			JSONObject objectKey1 = new JSONObject();
			objectKey1.put("key", "key5");
			objectKey1.put("value", URLEncoder.encode(persion));
			JSONObject objectKey2 = new JSONObject();
			objectKey2.put("key", "key6");
			objectKey2.put("value", "");
			JSONObject objectKey3 = new JSONObject();
			objectKey3.put("key", "key7");
			objectKey3.put("value", UserInfoSpUtils.getCurPlateId());
			array.put(objectStart);
			array.put(objectEnd);
			array.put(objectPage);
			array.put(objectKey);
				array.put(objectKey1);
				array.put(objectKey2);
				array.put(objectKey3);


				// The array is encrypted with the SearchSelect etype and sent to that page's id.
				jsonObj.put("edata", AESUtils.encryptionType(array.toString(),
						realListEType, true));
				jsonObj.put("pageid", realListPageID);
				jsonObj.put("appid", "zb.s20151026132644538");
		} catch (Exception e) {
			e.printStackTrace();
		}
			Constants.isStoreCookie = true;
			// The reply comes back to onSuccess under GET_CLIENTMANAGER_DETAILS, or to
			// onException.
			MobileApplication.getInstance().request(ConnectionID.GET_CLIENTMANAGER_DETAILS,
					this, jsonObj, null);
		}
	}
	

	// 动态添加控件需要的（隐藏）字段
	public void addRequiredList() {
		// Visits every view object of every cell, row and table in document order and hands each
		// one to mustAddData. That order decides the order of submitflags in requiredDatas and
		// which control wins when two share a name under one flag.
		if (detailEntry != null && detailEntry.form != null) {
			SinopecApproveDetailEntry.SinopecForm form = detailEntry.form;
			for (int i = 0; i < form.sinopecTables.size(); i++) {
				for (int j = 0; j < form.sinopecTables.get(i).trs.size(); j++) {
					SinopecApproveDetailEntry.SinopecTR sinopecTR = form.sinopecTables.get(i).trs.get(j);
					for (int k = 0; k < sinopecTR.tds.size(); k++) {
						SinopecApproveDetailEntry.SinopecTD sinopecTD = sinopecTR.tds.get(k);
						for (int l = 0; l < sinopecTD.sinopecViews.size(); l++) {
							Object object = sinopecTD.sinopecViews.get(l);
							mustAddData(object);
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.bt_left:
			// Going back discards this form's saved data in ConvenientServiceFragment's static
			// maps. The key is caption plus tab name plus tab id, and it is skipped when the tab
			// or its name or id is missing.
			if (tab!=null&&tab.name!=null&&tab.tabid!=null) {
				ConvenientServiceFragment.submitMap.remove(menuModule.caption+tab.name+tab.tabid);
				ConvenientServiceFragment.requiredMap.remove(menuModule.caption+tab.name+tab.tabid);
			}
			backPrecious();
			break;
		case R.id.tv_right:
			// tv_right uses this fragment as its listener, so the save action runs validation and
			// submission.
			commitRatings();
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("ResourceAsColor")
	private void createWidget() {
		// Lays out each table of the form as a vertical block in ll_content. Two-column tables go
		// through addChildLayoutNew, and tables with more than two columns go through the scroll
		// layout. A one-column table gets only its empty child layout. The block then takes the
		// table's expand flag, and finally linked rows are revealed for each recorded requiredid.
		if (detailEntry != null) {
			int vertical_spacing=0;
			int padding_horizontal_spacing=0;
			for (int i = 0; i < detailEntry.form.sinopecTables.size(); i++) {
				LinearLayout totalLayout = new LinearLayout(getActivity());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Spacing applies only to the per-day module. The first table gets no top margin,
				// later tables get the vertical dimension, and every table gets the horizontal
				// padding.
				if (isDemandPerDay) {
					if (i!=0) {
						vertical_spacing=getResources().getDimensionPixelSize(
							R.dimen.table_vertical_spacing_of_cs);
					}
					padding_horizontal_spacing=getResources().getDimensionPixelSize(
							R.dimen.padding_horizontal_spacing_of_cs);
				}
				layoutParams.setMargins(padding_horizontal_spacing, vertical_spacing, padding_horizontal_spacing, 0);
				totalLayout.setLayoutParams(layoutParams);
				totalLayout.setOrientation(LinearLayout.VERTICAL);
				ll_content.addView(totalLayout);
				
				// columns arrives as text and is parsed here. With "2" the rows are built by
				// addChildLayoutNew, and with "3" or more the scroll layout is used.
				int columns = Integer
						.parseInt(detailEntry.form.sinopecTables.get(i).columns);
				LinearLayout childLayout = new LinearLayout(getActivity());
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				childLayout.setLayoutParams(layoutParam);
				childLayout.setOrientation(LinearLayout.VERTICAL);
				totalLayout.addView(childLayout);
				if (columns == 2) {
					// 两列
					addChildLayoutNew(detailEntry.form.sinopecTables.get(i),
							childLayout);
				}
				// The inflated scroll layout is split up: ll_scroll is detached from its parent
				// and put under childLayout, then its left column and content are filled. The
				// local ll_content here is the scroll content, not the fragment field.
				if (columns > 2) {
					LinearLayout view = (LinearLayout) getActivity()
							.getLayoutInflater().inflate(
									R.layout.scroll_view_approve, null);
					LinearLayout ll_scroll = (LinearLayout) view.findViewById(R.id.ll_scroll);
					LinearLayout ll_scrll_left = (LinearLayout) view
							.findViewById(R.id.ll_scrll_left);
					LinearLayout ll_content = (LinearLayout) view
							.findViewById(R.id.ll_content);
					view.removeView(ll_scroll);
					childLayout.addView(ll_scroll);
					creatViewThreadMoreView(ll_scrll_left,ll_content,detailEntry.form.sinopecTables.get(i).trs);
				}
				// The first layout stored for an index is kept, so later builds cannot replace it
				// in maplinear.
				if (maplinear.get(i)==null) {
					maplinear.put(i, childLayout);
				}
				// Expand "true" or empty shows the table's rows. Any other value, such as "false",
				// hides them until the header toggle is used.
				if (detailEntry.form.sinopecTables.get(i).expand.equals("true")||detailEntry.form.sinopecTables.get(i).expand.equals("")) {
					maplinear.get(i).setVisibility(View.VISIBLE);
				}else {
					maplinear.get(i).setVisibility(View.GONE);
				}
			}
			// A row hidden under a parentid becomes visible when a checked UISelect option
			// recorded that id. For example, an option with requiredid "r1" shows the row whose
			// parentid is "r1".
			for (int j = 0; j < prentidList.size(); j++) {
				String string=prentidList.get(j);
				for (String key : childMap.keySet()) {
					if (key.equals(string)) {
						childMap.get(key).setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	private Context mContext;

	/**
	 * Stored in state and used as request codes. onActivityResult checks state, not requestCode,
	 * to choose the branch.
	 */
	private static final int PHOTO = 104;
	private static final int PHOTOSELECT = 105;// 相册回调

		// 用HashMap存储听写结果
		private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
		// 函数调用返回值
		int ret = 0;
		//语音
		// 语音听写UI
		private RecognizerDialog mIatDialog;
		// 语音转文字对象
		//语音识别对象
		// 语音听写对象
		private SpeechRecognizer mIat;
		// 引擎类型
		private String mEngineType = "cloud";
		//语音配置对象初始化
		private InitListener mInitListener = new InitListener() {
			// Zero means the speech engine initialised. Any other code is shown in a toast
			// together with the code.
			@Override
			public void onInit(int code) {
				if (code != 0) {
            		ToastUtil.showLong(mContext, "语音输入初始化失败，错误码：" + code);
            	}
			}
		};
		/**
		 * 听写监听器。
		 */
		private RecognizerListener mRecognizerListener = new RecognizerListener() {

			@Override
			public void onBeginOfSpeech() {
				ToastUtil.showLong(mContext, "开始说话");
			}

			@Override
			public void onError(SpeechError error) {
				ToastUtil.showLong(mContext, error.getPlainDescription(true));
			}

			@Override
			public void onEndOfSpeech() {
				ToastUtil.showLong(mContext, "结束说话");
			}

			@Override
			public void onResult(RecognizerResult results, boolean isLast) {
				// Both the listener and the dialog listener send results through printResult.
				// printResult joins all fragments received so far and rewrites the target field.
				printResult(results);
			}



			@Override
			public void onVolumeChanged(int volume, byte[] data) {
				// Fires repeatedly while recording, so a volume toast is shown on each callback.
				ToastUtil.showLong(mContext, "当前正在说话，音量大小：" + volume);
			}

			@Override
			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			}
		};
		/**
		 * 听写UI监听器
		 */
		private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
			public void onResult(RecognizerResult results, boolean isLast) {
				printResult(results);
			}

			/**
			 * 识别回调错误.
			 */
			public void onError(SpeechError error) {
				ToastUtil.showLong(mContext, error.getPlainDescription(true));
			}

		};

		/**
		 * Preference file read by setParam and by the mic handler's choice between dialog and
		 * silent dictation.
		 */
		public static final String PREFER_NAME = "com.iflytek.setting";
		private SharedPreferences mSharedPreferences;
		// The field a picker was opened for (currentUIInput, currentUISearchGroup, currenTextViewClient,
		// currenTextViewAddress, currentUISearchGroupLayout) is kept in ConvenientServiceDetailFragment's
		// statics, where the pickers (map, customers) write their choice back.

    /**
     * Copies edited text back into the model object. UIInput updates both value and tag.value.
     * UIEmulate updates only tag.text. Any other object type is ignored.
     *
     * Copies edited text back into the bound model. UIInput gets both value and tag.value, and
     * UIEmulate gets only tag.text. Other objects are ignored.
     */
    public class MyTextWatcher implements TextWatcher {
        private Object object;

        public MyTextWatcher(Object o) {
            object = o;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every keystroke, so the model always holds the current text. This holds
            // even when the focus check later rejects the text and only shows a dialog.
            if (object instanceof SinopecApproveDetailEntry.UIInput) {
                SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) object;
                uiInput.value = s.toString();
                uiInput.tag.value = s.toString();
            } else if (object instanceof SinopecApproveDetailEntry.UIEmulate) {
                SinopecApproveDetailEntry.UIEmulate uiEmulate = (SinopecApproveDetailEntry.UIEmulate) object;
                uiEmulate.tag.text = s.toString();
            }
        }
    }
	/**
	 * Builds a table with more than two columns as a fixed left column plus a part that scrolls
	 * sideways. The first cell of each row becomes a 120 dp label. Once that label has been laid
	 * out, addScrollView builds the rest of the row at the label's measured width and height, so
	 * both halves line up.
	 */
	public void creatViewThreadMoreView(final LinearLayout ll_left,final LinearLayout ll_content,List<SinopecTR> sinopecTRs){
		// Clearing both sides first lets the same containers be refilled without duplicating rows.
		ll_left.removeAllViews();
		ll_content.removeAllViews();
		// Tracks the longest cell text in units of seven characters. A content of 22 characters
		// gives 3, and an empty-content cell counts the length of its first UIInput's value.
		int maxWidthRight=0;
		for(int i=0;i<sinopecTRs.size();i++){

			SinopecTR sinopecTR = sinopecTRs.get(i);
			for(int j=0;j<sinopecTR.tds.size();j++){

				SinopecTD sinopecTD=sinopecTR.tds.get(j);

				if(TextUtils.isEmpty(sinopecTD.content)){
					if(sinopecTD.sinopecViews.size()==0){
						continue;
					}
					// For the first row only, a cell without content but with views collapses the
					// left column to zero width.
					if(i==0) {
						ll_left.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT));
					}
					if(sinopecTD.sinopecViews.get(0) instanceof UIInput && ((UIInput)sinopecTD.sinopecViews.get(0)).value.length()/7>0 && maxWidthRight<((UIInput)sinopecTD.sinopecViews.get(0)).value.length()/7) {
						maxWidthRight=((UIInput)sinopecTD.sinopecViews.get(0)).value.length() / 7 ;
					}
				}else{
					if(sinopecTD.content.length()/7>0 && maxWidthRight<sinopecTD.content.length()/7){
						maxWidthRight=sinopecTD.content.length()/7;
					}
				}

			}
		}

		// first cell of each row goes into the left column
		List<SinopecTD> sinopectdList=new ArrayList<>();
		for(int i=0;i<sinopecTRs.size();i++){
			SinopecTR sinopecTR = sinopecTRs.get(i);
			if(sinopecTR.tds.size()>0){
				sinopectdList.add(sinopecTR.tds.get(0));
			}
		}
		// remaining cells of each row go into the scrolling content
		List<List<SinopecTD>> rightList=new ArrayList<>();
		// Every row with a first cell adds an entry, empty for a single cell, so these indexes
		// follow sinopectdList.
		for(int i=0;i<sinopecTRs.size();i++){
			SinopecTR sinopecTR = sinopecTRs.get(i);
			List<SinopecTD> list=new ArrayList<>();
			if(sinopecTR.tds.size()>0){
				for(int j=1;j<sinopecTR.tds.size();j++){
					list.add(sinopecTR.tds.get(j));
				}
				rightList.add(list);
			}

		}

		for(int i=0;i<sinopectdList.size();i++){

			final int index=i;
			SinopecTD sinopecTD=sinopectdList.get(i);
			final TextView textView = new TextView(getActivity());
			textView.setLayoutParams(new LayoutParams(TextUtils.Dp2Px(getActivity(),120),LayoutParams.WRAP_CONTENT));
			textView.setPadding(0, TextUtils.Dp2Px(getActivity(), 10), 0, TextUtils.Dp2Px(getActivity(), 10));
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,text_size);
			ll_left.addView(textView);

			// A content-only first cell gets header styling. A first cell holding a UIInput of any
			// type but "text" shows the input read-only through addInputView. A "text" input in
			// the first cell leaves the label empty.
			if(sinopecTD.sinopecViews.size()==0){
				textView.setText(sinopecTD.content.contains("(html)")?replaceHtml(sinopecTD.content):sinopecTD.content);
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

			// the row's content is built once the left cell has been measured
			textView.post(new Runnable() {
				@Override
				public void run() {
					ViewTreeObserver vto = textView.getViewTreeObserver();
					// The layout listener can run before the label has a width. It then returns
					// and waits for a later pass, and once it builds the row it removes itself so
					// the row is built only once.
					vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {
							int height = textView.getMeasuredHeight();
							int width = textView.getMeasuredWidth();
							if(width==0){
								return;
							}
							// Relies on rightList having one entry per row that has a first cell,
							// so index points at the matching remaining cells.
							addScrollView(ll_content, rightList.get(index), width, height,index);
							textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					});
				}
			});

			// A 1 px divider under each left label, matching the one addScrollView adds under each
			// right row.
			View view=new View(getActivity());
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
			view.setLayoutParams(params);
			view.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
			ll_left.addView(view);
		}
	}
	/**
	 * Appends one row of the scrolling part: a horizontal strip of the left label's height,
	 * holding each remaining cell at the given width. Each cell is followed by a 1 px vertical
	 * divider, and a 1 px horizontal divider goes under the strip. Text cells show plain text,
	 * "text" inputs become editable fields, other inputs become tappable text, and UIDate cells
	 * become date buttons.
	 */
	public void addScrollView(final LinearLayout layout,List<SinopecTD> list,int width,int height,final int index){

		LinearLayout ll_first=new LinearLayout(getActivity());
		ll_first.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,height));
		ll_first.setOrientation(LinearLayout.HORIZONTAL);
		ll_first.setGravity(Gravity.CENTER);
		layout.addView(ll_first);
		for(int i=0;i<list.size();i++){
			SinopecTD sinopecTD=list.get(i);
			if(sinopecTD.sinopecViews.size()==0) {
				final TextView textView = new TextView(getActivity());
				textView.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
				textView.setGravity(Gravity.CENTER);
				textView.setPadding(TextUtils.Dp2Px(getActivity(),10),0,TextUtils.Dp2Px(getActivity(),10),0);

				textView.setText(sinopecTD.content.contains("(html)")?replaceHtml(sinopecTD.content):sinopecTD.content);

				textView.setTextColor(Color.BLACK);
				textView.setTag(null);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,text_size);
				ll_first.addView(textView);
				// Lets long text scroll inside its fixed-width cell instead of widening the row.
				textView.setMovementMethod(new ScrollingMovementMethod());
			}else {
				if (sinopecTD.sinopecViews.get(0) instanceof UIInput) {

					UIInput uiInput = (UIInput) sinopecTD.sinopecViews.get(0);
					if ("text".equalsIgnoreCase(uiInput.type)) {
						EditText editText = new EditText(getActivity());
						editText.setLayoutParams(new LayoutParams(width, height));
						editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
						editText.setText(uiInput.value);
						editText.setGravity(Gravity.CENTER);
						if(uiInput.alt!=null&&!uiInput.alt.equals("")) {
							editText.setHint(uiInput.alt);
						}else{
							editText.setHint("请输入");
						}
						editText.setTextColor(Color.BLACK);
						editText.setBackgroundColor(Color.rgb(255, 247, 234)); // 设置背景
						ll_first.addView(editText);
						// Binds the field to its UIInput, so edits reach both value and tag.value.
						editText.addTextChangedListener(new MyTextWatcher(uiInput));

					} else {
						// The cell content is set first, then addInputView replaces it with the
						// input's trimmed value whenever that value is not null.
						final TextView textView = new TextView(getActivity());
						textView.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
						textView.setPadding(TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10));
						textView.setGravity(Gravity.CENTER_VERTICAL);
						textView.setText(sinopecTD.content.contains("(html)")?replaceHtml(sinopecTD.content):sinopecTD.content);
						textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
						textView.setTextColor(Color.BLACK);
						textView.setGravity(Gravity.CENTER);
						ll_first.addView(textView);
						addInputView(textView, uiInput);

						// Replaces the listener that addInputView has just set, with the same
						// effect. Only inputs that addInputView tagged (form, html, url and file)
						// respond to a tap.
						textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (v.getTag()!=null){
									startFragmentView((UIInput) v.getTag());
								}
							}
						});
					}
				}

				// Date buttons are tagged with the date id and registered in both lists.
				// addDataView looks the lists up by id when another date names this one as its
				// early or late control.
				if (sinopecTD.sinopecViews.get(0) instanceof UIDate) {
					final UIDate date = (UIDate) sinopecTD.sinopecViews.get(0);
					Button button = new Button(getActivity());
					LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,TextUtils.Dp2Px(mContext,40f));
					layoutParams.setMargins(3,3,3,3);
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

			View view=new View(getActivity());
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(1, height);
			view.setLayoutParams(params);
			view.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
			ll_first.addView(view);

		}

		View view=new View(getActivity());
		LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		view.setLayoutParams(params1);
		view.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		layout.addView(view);
	}

	/**
	 * 增加表格
	 */
	public RelativeLayout addGroupLayout(LinearLayout totalLayout,
			final int i) {
		// Header bar for table i: the title is centred and a toggle icon sits on the right. The
		// icon starts in the state given by the expand flag, and a tap flips the visibility of
		// maplinear's layout for i, so maplinear must already hold i.
		RelativeLayout groupLayout = new RelativeLayout(getActivity());
		RelativeLayout.LayoutParams groupTextParamsframe = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		groupLayout.setBackgroundColor(Color.parseColor("#EBF1FF"));
		groupLayout.setLayoutParams(groupTextParamsframe);
		totalLayout.addView(groupLayout);
		TextView groupTextView = new TextView(getActivity());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		groupTextView.setLayoutParams(lp);
		groupTextView.setPadding(TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10));
		groupTextView.setTextColor(Color.parseColor("#3773c0"));
		groupTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		groupTextView.setText(detailEntry.form.sinopecTables.get(i).title);
		groupLayout.addView(groupTextView);
		final ImageView groupImageView2 = new ImageView(getActivity());
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp1.setMargins(0, 0, TextUtils.Dp2Px(getActivity(), 10), 0);
		if (detailEntry.form.sinopecTables.get(i).expand.equals("true")
				|| detailEntry.form.sinopecTables.get(i).expand.equals("")) {
			groupImageView2.setBackgroundResource(R.drawable.mail_add);
		} else {

			groupImageView2.setBackgroundResource(R.drawable.mail_noadd);
		}
		groupImageView2.setLayoutParams(lp1);
		groupLayout.addView(groupImageView2);
		groupImageView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (maplinear.get(i).getVisibility() == View.VISIBLE) {
					maplinear.get(i).setVisibility(View.GONE);
					groupImageView2.setBackgroundResource(R.drawable.mail_noadd);
				} else {
					maplinear.get(i).setVisibility(View.VISIBLE);
					groupImageView2.setBackgroundResource(R.drawable.mail_add);
				}
			}
		});
		return groupLayout;
	}

	/**
	 * 增加表格内容
	 */
	public void addChildLayoutNew(SinopecTable sinopecTable,
			LinearLayout childLayout) {

		// A "bottombutton" table adds no rows. Each UIButton in it becomes a full-width button in
		// the bottom bar, and the method returns before the normal row building.
		if (!TextUtils.isEmpty(sinopecTable.Type)&&sinopecTable.Type.equalsIgnoreCase("bottombutton")){
			button_content_layout.setVisibility(View.VISIBLE);
			for(int j=0;j<sinopecTable.trs.size();j++){
				SinopecTR sinopecTR = sinopecTable.trs.get(j);
				for(int i=0;i<sinopecTR.tds.size();i++){
					SinopecTD sinopecTD=sinopecTR.tds.get(i);
					if(sinopecTD.sinopecViews!=null&&sinopecTD.sinopecViews.size()>0){
						for(int j1=0;j1<sinopecTD.sinopecViews.size();j1++){
							if(sinopecTD.sinopecViews.get(j1) instanceof UIButton){
								final UIButton uiButton=(UIButton)sinopecTD.sinopecViews.get(j1);

								LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext,45f));
								params.leftMargin=TextUtils.Dp2Px(mContext,10);
								params.rightMargin=TextUtils.Dp2Px(mContext,10);
								params.topMargin=TextUtils.Dp2Px(mContext,5);
								params.bottomMargin=TextUtils.Dp2Px(mContext,5);

								Button button=new Button(mContext);
								button.setLayoutParams(params);
								// A readonly button gets the grey background and is disabled. Any
								// other value gives an enabled button.
								if(uiButton.Readonly.equalsIgnoreCase("true")){
									button.setBackgroundResource(R.drawable.step_btn_false_bg);
									button.setEnabled(false);
								}else{
									button.setBackgroundResource(R.drawable.step_btn_true_bg);
									button.setEnabled(true);
								}
								button.setText(uiButton.title);
								button.setTextColor(getResources().getColor(R.color.white));
								button.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
								button_content_layout.addView(button);
								button.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Bundle bundle=new Bundle();
										bundle.putString("parentID", parentID);
										bundle.putString("title", "");
										bundle.putBoolean("isEdit",false);
										bundle.putString("pID", pID);
										bundle.putString("ID", uiButton.value);
										bundle.putString("tabID", tabID);
										bundle.putString("step", "0");
										// "title" is put twice, and this later put of the module
										// caption is the one kept.
										bundle.putString("title",menuModule.caption);

										bundle.putSerializable("tab", tab);
										bundle.putSerializable("entry", menuModule);
										ConvenientServiceAboutSubmitFragment fragment=new ConvenientServiceAboutSubmitFragment();
										fragment.setArguments(bundle);

										((ActivityInTab)mContext).navigateTo_new(fragment);

										Intent intent = new Intent();
										intent.setAction("ListRefreshBroadcastReceiver_step");
										intent.putExtra("tab",tab);
										intent.putExtra("tabID",tabID);
										intent.putExtra("entry",menuModule);
										getActivity().sendBroadcast(intent);
									}
								});
							}
						}
					}
				}
			}
			return;
		}
		// The row colour needs rowstyle.rowNum and a color of exactly three comma-separated
		// integers, such as "255,240,200". Otherwise rgbColors stays null and no colour is
		// applied.
		int[] rgbColors=null;
		if (sinopecTable.rowstyle != null&&sinopecTable.rowstyle.rowNum!=null&&!TextUtils.isEmpty(sinopecTable.rowstyle.color)) {
			String[] rgbColorStrs = sinopecTable.rowstyle.color.split(",");
			if (rgbColorStrs != null && rgbColorStrs.length == 3) {
				rgbColors = new int[3];
				for (int i = 0; i < rgbColorStrs.length; i++) {
					rgbColors[i] = Integer.parseInt(rgbColorStrs[i]);
				}
			}
		}


		for (int j = 0; j < sinopecTable.trs.size(); j++) {

			SinopecTR sinopecTR = sinopecTable.trs.get(j);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setLayoutParams(params);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setFocusable(true);
			layout.setFocusableInTouchMode(true);
			childLayout.addView(layout);

			// The colour is set on the whole child layout, once for each row.
			if (rgbColors != null) {
					childLayout.setBackgroundColor(Color.rgb(
							rgbColors[0], rgbColors[1], rgbColors[2]));
			}
			// Only the first row with a given parentid is hidden and recorded. A later row with
			// the same parentid stays visible, because childMap already holds that key.
			if (sinopecTR.parentid != null&&!sinopecTR.parentid.equals("")&&childMap.get(sinopecTR.parentid)==null) {
				layout.setVisibility(View.GONE);
				childMap.put(sinopecTR.parentid, layout);
			}

			// The cell count picks the layout. One cell fills the row. Two cells get a 120 dp
			// label column and a flexible right column. More cells share the screen width evenly;
			// for example, 1080 px across 4 cells gives 270 px each. The last argument tells
			// addColoumnLayoutView the column: -1 single, 0 left, 1 right.
			int sinopecTRColoumns= sinopecTR.tds.size();
			switch (sinopecTRColoumns){
				case 1:
					SinopecTD sinopecTD=sinopecTR.tds.get(0);
					layout.setGravity(Gravity.CENTER_VERTICAL);
					layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
					addColoumnLayoutView(childLayout, sinopecTD, layout, -1);
					break;
				case 2:
					LinearLayout.LayoutParams paramslift=new LinearLayout.LayoutParams(ScreenUtils.Dp2Px(getActivity(),120), LayoutParams.MATCH_PARENT);
					LinearLayout layoutlift=new LinearLayout(getActivity());
					layoutlift.setLayoutParams(paramslift);
					layoutlift.setOrientation(LinearLayout.HORIZONTAL);
					layoutlift.setBackgroundColor(Color.parseColor("#FFFFFF"));
					layout.addView(layoutlift);

					addColoumnLayoutView(childLayout,sinopecTR.tds.get(0),layoutlift,0);

					LinearLayout.LayoutParams paramsright=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					LinearLayout layoutright=new LinearLayout(getActivity());
					layoutright.setLayoutParams(paramsright);
					layoutright.setOrientation(LinearLayout.VERTICAL);
					layoutright.setGravity(Gravity.CENTER_VERTICAL);
					layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
					layout.addView(layoutright);

					addColoumnLayoutView(childLayout,sinopecTR.tds.get(1),layoutright,1);
					break;
				default:
					for (int i=0;i<sinopecTRColoumns;i++) {
						int coloumnLayoutWidth= ScreenUtils.getScreenWidth(getActivity())/sinopecTRColoumns;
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

	private void addColoumnLayoutView(LinearLayout childLayout,
			SinopecApproveDetailEntry.SinopecTD sinopecTD,
			LinearLayout coloumnLayout, int j) {
		// Fills one cell. A cell without views shows its content: in columns -1 and 0 as a label
		// with a red leading "*", elsewhere as HTML, an image or plain text. A cell with views
		// builds one widget per view object by class and type, and a 1 px divider is then added
		// under the row. The link, hidden and search-group-with-rows branches return before that
		// divider.
		if (sinopecTD.sinopecViews == null
				|| sinopecTD.sinopecViews.size() == 0) {
			// Column 0 right-aligns the label next to its value, and a single cell (-1)
			// left-aligns it.
			if (j == 0 || j == -1) {
				// 创建第一列的TextView,字体颜色不一样，需要设置下
				TextView textView = new TextView(getActivity());
				textView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				if (j == 0) {
					textView.setGravity(Gravity.RIGHT);
				} else {
					textView.setGravity(Gravity.LEFT);
				}
				coloumnLayout.addView(textView);
				textView.setTextColor(getResources().getColor(
						R.color.text_form_fist_td));
				textView.setText(sinopecTD.content.contains("(html)") ? replaceHtml(sinopecTD.content) : sinopecTD.content);

				// A leading "*" marks a required field. Only that first character is turned red,
				// so "*Name" shows a red star followed by normal text.
				if (textView.getText().toString().startsWith("*")) {

					SpannableStringBuilder style = new SpannableStringBuilder(
							textView.getText().toString());
					ForegroundColorSpan redSpan = new ForegroundColorSpan(
							Color.RED);
					style.setSpan(redSpan, 0, 1,
							android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					textView.setText(style);
				}

				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
				textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0.0f),
						ScreenUtils.Dp2Px(getActivity(), 13.0f),
						ScreenUtils.Dp2Px(getActivity(), 10.0f),
						ScreenUtils.Dp2Px(getActivity(), 13.0f));
				textView.setTag(null);
			} else {
				// 创建第二列的TextView,字体颜色不一样，需要设置下
				if (sinopecTD.content.contains("(html)")) {

					createWebView(coloumnLayout, sinopecTD.content);
				} else if (sinopecTD.content.contains("(image)")) {

					createImageWebView(coloumnLayout, sinopecTD.content);
				} else {

					TextView textView = new TextView(getActivity());
					textView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
					coloumnLayout.addView(textView);
					textView.setText(sinopecTD.content.contains("(html)") ? replaceHtml(sinopecTD.content) : sinopecTD.content);
					textView.setTextColor(getResources().getColor(
							R.color.text_td_not_edit));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
					textView.setPadding(
							ScreenUtils.Dp2Px(getActivity(), 5.0f),
							ScreenUtils.Dp2Px(getActivity(), 13.0f),
							ScreenUtils.Dp2Px(getActivity(), 10.0f),
							ScreenUtils.Dp2Px(getActivity(), 10.0f));
					textView.setTag(null);
				}
			}
		} else {
			// 动态创建第二列每一个单元cell(UIView)
			for (int k = 0; k < sinopecTD.sinopecViews.size(); k++) {
				View inflate;
				// View.inflate with a root attaches the layout to the cell and returns the root.
				// Later findViewById calls therefore search the whole cell.
				if (sinopecTD.sinopecViews.get(k) instanceof SinopecApproveDetailEntry.UIEmulate) {
					inflate = View.inflate(mContext,
							R.layout.item_of_address_list_detail_ratingbar,
							coloumnLayout);
					SinopecApproveDetailEntry.UIEmulate uiSg = (SinopecApproveDetailEntry.UIEmulate) sinopecTD.sinopecViews
							.get(k);
					addUIEmulate(inflate, uiSg);
				} else if (sinopecTD.sinopecViews.get(k) instanceof SinopecApproveDetailEntry.UISelectGroup) {
					SinopecApproveDetailEntry.UISelectGroup uiSg = (SinopecApproveDetailEntry.UISelectGroup) sinopecTD.sinopecViews
							.get(k);

					// The select group's type picks the widget. "radio_bool" gives round choice
					// buttons, "checkgroup" a grid of check boxes, "link" a linked select row, and
					// any other type SingleMultiCheckboxGroup2.
					if ("radio_bool".equals(uiSg.type)) {
						createYorN(coloumnLayout, uiSg);
					} else if ("checkgroup".equals(uiSg.type)) {

						createCheckBox(coloumnLayout, uiSg);

					} else if ("link".equals(uiSg.type)) {

						// The link container is kept in view_List for commitRatings. Returning
						// skips the cell's remaining views and the row divider.
						LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						LinearLayout right_edit = new LinearLayout(
								getActivity());
						right_edit.setLayoutParams(layoutParam);
						right_edit.setOrientation(LinearLayout.VERTICAL);
						right_edit.setGravity(Gravity.CENTER_VERTICAL);
						right_edit.setFocusable(true);
						right_edit.setFocusableInTouchMode(true);
						view_List.add(right_edit);

						coloumnLayout.addView(right_edit);
						addSelect_Link(uiSg, right_edit, false);
						return;
					} else {

						inflate = View
								.inflate(
										mContext,
										R.layout.layout_single_multi_checkbox_group,
										coloumnLayout);
						SingleMultiCheckboxGroup2 smcGroup = (SingleMultiCheckboxGroup2) inflate
								.findViewById(R.id.smcGroup);
						addUISelectGroup(smcGroup, uiSg);
					}

				} else if (sinopecTD.sinopecViews.get(k) instanceof SinopecApproveDetailEntry.UISearchGroup) {
					final SinopecApproveDetailEntry.UISearchGroup uiSg = (SinopecApproveDetailEntry.UISearchGroup) sinopecTD.sinopecViews
							.get(k);
					LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					LinearLayout right_edit = new LinearLayout(getActivity());
					right_edit.setLayoutParams(layoutParam);
					right_edit.setOrientation(LinearLayout.VERTICAL);
					right_edit.setGravity(Gravity.CENTER_VERTICAL);
					right_edit.setFocusable(true);
					right_edit.setFocusableInTouchMode(true);
					RelativeLayout view = (RelativeLayout) getActivity()
							.getLayoutInflater().inflate(
									R.layout.input_search_client_layout, null);
					// createClient fills right_edit with the group's other rows. When there are
					// any, a divider and that block go under the row in childLayout, and the
					// method returns before the usual divider.
					createClient(view, uiSg, "", right_edit);
					coloumnLayout.addView(view);

					if (uiSg.other != null && uiSg.other.size() > 0) {

						View viewx = new View(getActivity());
						viewx.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 1));
						viewx.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
						childLayout.addView(viewx);
						childLayout.addView(right_edit);
						return;
					}

				} else if (sinopecTD.sinopecViews.get(k) instanceof SinopecApproveDetailEntry.UIInput) {
					SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) sinopecTD.sinopecViews
							.get(k);
					// 根据UITextField类型选用不同的EditText
					if ("text".equalsIgnoreCase(uiInput.type)) {
						EditText editText = new EditText(getActivity());
						editText.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
						if (edtbool) {
							editTextbool = editText;
							edtbool = false;
						}
						addInputEditView(editText, uiInput, false);
						coloumnLayout.addView(editText);
					} else if ("textarea".equalsIgnoreCase(uiInput.type)) {
						EditText editText = new EditText(getActivity());
						editText.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
						if (edtbool) {
							editTextbool = editText;
							edtbool = false;
						}
						addInputEditView(editText, uiInput, false);
						coloumnLayout.addView(editText);
					} else if ("radio".equalsIgnoreCase(uiInput.type)) {
						TextView textView = new TextView(getActivity());
						textView.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						addInputView(textView, uiInput);
						coloumnLayout.addView(textView);
					} else if ("phone".equalsIgnoreCase(uiInput.type)
							|| "email".equalsIgnoreCase(uiInput.type)
							|| "phone_m".equalsIgnoreCase(uiInput.type)) {// 电话or 邮箱
						RelativeLayout view = (RelativeLayout) getActivity()
								.getLayoutInflater().inflate(
										R.layout.input_phone_edit_layout, null);
						addInput_PhoneEditView(view, uiInput);
						coloumnLayout.addView(view);

					} else if ("hidden".equalsIgnoreCase(uiInput.type)) {
						return;
					} else if ("map".equalsIgnoreCase(uiInput.type)) {// 定位
						RelativeLayout view = (RelativeLayout) getActivity()
								.getLayoutInflater().inflate(
										R.layout.input_map_layout, null);
						createMap(view, uiInput);
						coloumnLayout.addView(view);
					} else if ("file".equalsIgnoreCase(uiInput.type)) {// 文件选择

						TextView textView = new TextView(getActivity());
						textView.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						coloumnLayout.addView(textView);
						addInputView(textView, uiInput);

					} else if ("mack".equalsIgnoreCase(uiInput.type)) {

						RelativeLayout view = (RelativeLayout) getActivity()
								.getLayoutInflater().inflate(
										R.layout.input_mack_layout, null);
						addInput_Voiceinput(view, uiInput);
						coloumnLayout.addView(view);

					}
				} else if (sinopecTD.sinopecViews.get(k) instanceof SinopecApproveDetailEntry.UIDate) {// 时间选择器
					SinopecApproveDetailEntry.UIDate date = (SinopecApproveDetailEntry.UIDate) sinopecTD.sinopecViews
							.get(k);
					Button button = new Button(getActivity());
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							TextUtils.Dp2Px(mContext, 40.0f));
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
				} else if (sinopecTD.sinopecViews.get(k) instanceof SinopecApproveDetailEntry.UIShow) {
					SinopecApproveDetailEntry.UIShow uiShow = (SinopecApproveDetailEntry.UIShow) sinopecTD.sinopecViews
							.get(k);
					if ("phone".equalsIgnoreCase(uiShow.type)) {
						inflate = View.inflate(mContext,
								R.layout.td_phonenum, coloumnLayout);
						addPhoneView(inflate, uiShow);
					} else if ("email".equalsIgnoreCase(uiShow.type)) {// 邮箱
						inflate = View
								.inflate(mContext, R.layout.td_email, coloumnLayout);
						addEmailView(inflate, uiShow);
					} else if ("star".equalsIgnoreCase(uiShow.type)) {// 评星
						inflate = View.inflate(mContext,
								R.layout.td_ratingbar, coloumnLayout);
						RatingBar rBar = (RatingBar) inflate
								.findViewById(R.id.ratingBar);
						addRatingBar(rBar, uiShow);
						// Right-aligns the rating bar within its cell.
						coloumnLayout.setGravity(Gravity.RIGHT
								| Gravity.CENTER_VERTICAL);
					} else if ("html".equalsIgnoreCase(uiShow.type)) {

						createShowWebView(coloumnLayout, uiShow);
					}
				} else if (sinopecTD.sinopecViews.get(k) instanceof SinopecApproveDetailEntry.UISelect) {// 下拉选择
					final SinopecApproveDetailEntry.UISelect select = (SinopecApproveDetailEntry.UISelect) sinopecTD.sinopecViews
							.get(k);
					final Button button = new Button(getActivity());
					button.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							TextUtils.Dp2Px(mContext, 40.0f)));
					SinopecApproveDetailEntry.UIOption option;
					// 显示已选中的选项，并记录其requiredid
					for (int i = 0; i < select.options.size(); i++) {
						option = select.options.get(i);
						if (option.checked.equals("true")) {
							button.setText(String.valueOf(option.name));
							select.tag.value = option.value;
							if (prentidList.size() > 0) {
								if (!prentidList.contains(option.requiredid)) {
									prentidList.add(option.requiredid);
								}
								continue;
							}
							prentidList.add(option.requiredid);
						}
					}
					// 没有选中项时取最后一个选项
					if (button.getText().toString().equals("")) {
						// When no option gave the button any text, the last option is used if its
						// checked is "true" or empty. For options A with "false" and B with "",
						// the button shows B and B's requiredid is recorded.
						option = select.options.get(select.options.size() - 1);
						if (option.checked.equals("true")) {
							button.setText(String.valueOf(option.name));
							select.tag.value = option.value;
							if (prentidList.size() > 0) {
								if (!prentidList.contains(option.requiredid)) {
									prentidList.add(option.requiredid);
								}
							} else {
								prentidList.add(option.requiredid);
							}
						}
						if (option.checked == null || option.checked.equals("")) {
							button.setText(String.valueOf(option.name));
							select.tag.value = option.value;
							if (prentidList.size() > 0) {
								if (!prentidList.contains(option.requiredid)) {
									prentidList.add(option.requiredid);
								}
							} else {
								prentidList.add(option.requiredid);
							}
						}
					}
					button.setBackgroundColor(Color.TRANSPARENT);
					button.setTextColor(Color.BLACK);
					button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
					button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					button.setBackgroundResource(R.drawable.approve_list_edittext2);
					button.setPadding(TextUtils.Dp2Px(getActivity(), 5.0f), 0,
							TextUtils.Dp2Px(getActivity(), 5.0f), 0);
					// A tap lists all options. The choice updates the tag value and switches which
					// linked rows are shown.
					button.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							selectDialog(button, select);
						}
					});
					coloumnLayout.addView(button);
				}
				// Tested with a separate if, after the chain above, and builds the image grid for
				// the list.
				if (sinopecTD.sinopecViews.get(k) instanceof SinopecApproveDetailEntry.UIImageList) {
					SinopecApproveDetailEntry.UIImageList uiImageList = (SinopecApproveDetailEntry.UIImageList) sinopecTD.sinopecViews
							.get(k);
					createImage(coloumnLayout, uiImageList);
				}
			}

		}

		// 行底部分割线
		View horLine = new View(getActivity());
		horLine.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		childLayout.addView(horLine);
	}

	private void createMap(RelativeLayout view,
			final SinopecApproveDetailEntry.UIInput uiInput) {
		// Shows the input's title. Both the text and the map icon open
		// ConvenientServiceMapFragment with the input as an argument, after storing the input and
		// this label in the shared statics.
		final TextView textView = (TextView) view.findViewById(R.id.map_tv);
		if (!TextUtils.isEmpty(uiInput.title)) {
			textView.setText(uiInput.title.trim());
		}
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		ImageView map_iv = (ImageView) view.findViewById(R.id.map_img);
		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				currentUIInput = uiInput;
				currenTextViewAddress = textView;
				ConvenientServiceMapFragment clientFragment = new ConvenientServiceMapFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("uiInput", uiInput);
				clientFragment.setArguments(bundle);

				((ActivityInTab) mContext).startNewActivity2(clientFragment,
						getActivity());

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

				((ActivityInTab) mContext).startNewActivity2(clientFragment,
						getActivity());

			}
		});

	}

	private void createClient(RelativeLayout view,
			final SinopecApproveDetailEntry.UISearchGroup uiSearchGroup, final String link_parent, final LinearLayout layout) {
		// Builds a search group cell. The title and the right icon both open a picker chosen by
		// the group's type, after storing the group, label and linked-row layout in the shared
		// statics. The linked-row block layout2 is added only when the group has other rows.
		final TextView textView = (TextView) view.findViewById(R.id.client_tv);
		if (!TextUtils.isEmpty(uiSearchGroup.title)) {

			textView.setText(uiSearchGroup.title.trim());
		}
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		final LinearLayout layout2 = new LinearLayout(mContext);
		layout2.setOrientation(LinearLayout.VERTICAL);

		if (uiSearchGroup.other != null && uiSearchGroup.other.size() > 0) {
			layout.addView(layout2);
			// With a value and name already set, the linked rows are loaded from the server.
			// Otherwise they are built from the group's own UIInput entries.
			if (!uiSearchGroup.value.equalsIgnoreCase("") && !uiSearchGroup.name.equalsIgnoreCase("")) {
				getSearchSelectOtherTask(uiSearchGroup,layout2);

			}  else {
				for (int k = 0; k < uiSearchGroup.other.size(); k++) {
					Object object = uiSearchGroup.other.get(k);
					if (object instanceof SinopecApproveDetailEntry.UIInput) {
						SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) object;
						createLinkInput(uiInput,layout2);
					}
				}
			}

		}

		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentUISearchGroup = uiSearchGroup;
				currenTextViewClient = textView;
				currentUISearchGroupLayout = layout2;
				Fragment f = null;
				// Only "radio", "checkgroup" and "detail" give a fragment. "detail" opens another
				// instance of this form for the group, with link_parent passed on.
				if (uiSearchGroup.type.equalsIgnoreCase("radio")) {
					f = new ContactBelongFragment();
				} else if (uiSearchGroup.type.equalsIgnoreCase("checkgroup")) {
					f = new ContactBelongFragment_MultiSelect();
				} else if (uiSearchGroup.type.equalsIgnoreCase("detail")) {
					f = new ConvenientServiceAboutSubmitFragment();
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("entry", menuModule);
				bundle.putSerializable("uisearchgroup", uiSearchGroup);
				bundle.putString("link_parent",link_parent);
				f.setArguments(bundle);

				((ActivityInTab) mContext).startNewActivity2(f, getActivity());

			}
		});
		ImageView iv_right = (ImageView) view.findViewById(R.id.iv_right);
		iv_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentUISearchGroup = uiSearchGroup;
				currenTextViewClient = textView;
				currentUISearchGroupLayout = layout2;
				Fragment f = null;
				if (uiSearchGroup.type.equalsIgnoreCase("radio")) {
					f = new ContactBelongFragment();
				} else if (uiSearchGroup.type.equalsIgnoreCase("checkgroup")) {
					f = new ContactBelongFragment_MultiSelect();
				} else if (uiSearchGroup.type.equalsIgnoreCase("detail")) {
					f = new ConvenientServiceAboutSubmitFragment();
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("entry", menuModule);
				bundle.putSerializable("uisearchgroup", uiSearchGroup);
				bundle.putString("link_parent",link_parent);

				f.setArguments(bundle);

				((ActivityInTab) mContext).startNewActivity2(f, getActivity());

			}
		});

	}

	private void createYorN(LinearLayout tdLayout,final SinopecApproveDetailEntry.UISelectGroup uiSelectGroup){
		// Builds one round button per option, with the option's index as its id. Unless readonly
		// is "true", a tap writes the option value into the group and its tag, and the group
		// listener colours the checked button orange and the rest black.
		final RadioGroup rGroup = new RadioGroup(mContext);
		rGroup.removeAllViews();
		rGroup.clearCheck();
		rGroup.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		rGroup.setOrientation(RadioGroup.HORIZONTAL);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
		RelativeLayout relativeLayout = new RelativeLayout(mContext);
		relativeLayout.setLayoutParams(layoutParams);
		relativeLayout.addView(rGroup);
		tdLayout.addView(relativeLayout);
		// One LayoutParams object is shared by all buttons. Its margins are 10 raw pixels on the
		// left and 10 dp on the right.
		RadioGroup.LayoutParams rll = new RadioGroup.LayoutParams(TextUtils.Dp2Px(mContext, 35),TextUtils.Dp2Px(mContext, 35));
		int marginLeft = 10;
		for(int i = 0; i < uiSelectGroup.options.size(); i++){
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
			rGroup.addView(rButton,i);
			if("true".equalsIgnoreCase(uiSelectGroup.readonly)){
				
			}else{
				rButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						UIOption option = (UIOption) v.getTag();
						uiSelectGroup.tag.value = option.value;
						uiSelectGroup.value = option.value;
					}
				});
			}
			// A preset option is tapped at build time, which stores its value through the click
			// listener. Its colours are set directly here because the group listener is attached
			// only after the loop.
			if("true".equals(uiSelectGroup.options.get(i).checked)){
				rButton.performClick();
				rButton.setTextColor(mContext.getResources().getColor(R.color.text_orange));
				rButton.setBackgroundResource(R.drawable.radio_bool_yes);
			}else{
				rButton.setBackgroundResource(R.drawable.radio_bool_no);
				rButton.setChecked(false);
			}
		}
		if("true".equalsIgnoreCase(uiSelectGroup.readonly)){
			
		}else{
			rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Relies on each child's index being equal to its id, as set in the loop
					// above.
					for(int i=0; i<group.getChildCount(); i++) {
						if(i==checkedId){
							TagDigitalButton tdb = (TagDigitalButton)group.getChildAt(i);
							tdb.setTextColor(mContext.getResources().getColor(R.color.text_orange));
							tdb.setBackgroundResource(R.drawable.radio_bool_yes);
						}else{
							TagDigitalButton tdb = (TagDigitalButton)group.getChildAt(i);
							tdb.setTextColor(mContext.getResources().getColor(R.color.black));
							tdb.setBackgroundResource(R.drawable.radio_bool_no);
						}
					}
				}
			});
		}
	}
    private void createImage(LinearLayout tdLayout,final SinopecApproveDetailEntry.UIImageList uiImageList){
    	// Builds the image grid. Any type other than "unrealistic" is display-only: server items
    	// become non-deletable images, and an empty list shows the no-image layout. "unrealistic"
    	// is the editable list: the capture icon is appended, maxSize is read, and updateAdapter
    	// binds it. The model is remembered so that onActivityResult can store the picked paths.
    	this.uiImageList = uiImageList;
    	LinearLayout view = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.image_controls_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.max_size);
		tv.setText(uiImageList.title);
		gridView = (MyGridView) view.findViewById(R.id.image_grid);
		gridView.setOnItemClickListener(this);
		// This second setter replaces the first, so taps reach only this anonymous listener.
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// In a display-only list, a tap opens the viewer on the non-deletable paths at the
				// tapped position.
				if("show".equalsIgnoreCase(uiImageList.type)){
					ArrayList<String> imagePathList = new ArrayList<String>();
					for (SelectedImage selectedImage : imageListShow) {
						if (!selectedImage.deletable) {
							imagePathList.add(selectedImage.imagePath);
						}
					}
					NewPicActivity.invoke(getActivity(), imagePathList.get(position), true, imagePathList);
				}else{
					// In the editable list, tapping a picked image, or a position past the list,
					// opens the viewer over the picked paths. Tapping the capture icon opens the
					// chooser offering album, camera and cancel.
					if ((position >= imageList.size() || imageList
							.get(position).deletable)) {
						ArrayList<String> imagePathList = new ArrayList<String>();
						for (SelectedImage selectedImage : imageList) {
							if (selectedImage.deletable){
								imagePathList.add(selectedImage.imagePath);
							}
						}
						NewPicActivity.invoke(getActivity(), imagePathList.get(position), true, imagePathList);
					} else {
						showDialogBtn(new String[] {"从手机选择", "拍照", "取消"});
					}
				}
			}
		});
		if(!uiImageList.type.equals("unrealistic")){
			imageListShow = Collections.synchronizedList(new ArrayList<SelectedImage>());
			for(int i=0; i<uiImageList.imageItems.size(); i++){
				UIImageItem uiImageItem = uiImageList.imageItems.get(i);
				Attachment attachment = new Attachment();
				attachment.setFileUrl(uiImageItem.src);
				attachment.setLocalFilePath("");
				attachment.setType(1);
				attachment.setStatus(9);
				attachment.setProgress(0);
				attachment.setIsUploadCancel(false);
				SelectedImage selectedImage = new SelectedImage(uiImageItem.src, null, attachment,false);
				// Appends at the end, so the grid keeps the server order.
				imageListShow.add(imageListShow.size(),selectedImage);
			}
			if(imageListShow.size()==0){
				RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.no_image_layout);
				layout.setVisibility(View.VISIBLE);
			}
			adapter = new ImageGridAdapter(imageListShow, mActivity, iconAdd, maxSize, uiImageList);
			gridView.setAdapter(adapter);
		}else{
			iconAdd = new SelectedImage(null, BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.ic_capture), null,false);
			imageList.add(iconAdd);
			// maxSize must be a plain integer string, such as "9".
			maxSize = Integer.parseInt(uiImageList.maxSize);
			updateAdapter();
		}
		tdLayout.addView(view);
    }

    public void updateAdapter() {
		// Builds a new adapter each time instead of notifying the old one. It uses the gridView
		// and uiImageList from the most recent createImage call.
		adapter = new ImageGridAdapter(imageList, mActivity, iconAdd, maxSize, uiImageList);
		gridView.setAdapter(adapter);
	}
	
	private void addUIEmulate(View rbParent,final UIEmulate uiEmul){
		// Binds a rating row: the title, the star count parsed from value (0 when it is not a
		// number), and a comment field shown only when showtext is set. Unless readonly, a star
		// change stores the rounded rating in value and tag, so 3.5 becomes "4", and comment text
		// goes to tag.text.
		TextView tv_emulateName = (TextView) rbParent.findViewById(R.id.tv_emulateName);
		RatingBar ratingBar = (RatingBar) rbParent.findViewById(R.id.ratingBar);
		EditText et_evaluate = (EditText) rbParent.findViewById(R.id.et_evaluate);
		tv_emulateName.setText(uiEmul.title);
		int starShow = 0;
		try {
			starShow = Integer.parseInt(uiEmul.value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A rating below minshow makes the comment required. For example, minshow 3 with value "2"
		// sets required to "true".
		if(starShow<uiEmul.minshow){
			uiEmul.required = "true";
		}
		if(!uiEmul.showtext){
			et_evaluate.setVisibility(View.GONE);
		}
		
		// Stars are set only when the value fits the bar's maximum. A larger value leaves the bar
		// empty.
		if(starShow<=ratingBar.getMax()){
			ratingBar.setProgress(starShow);
		}
		
		if("true".equalsIgnoreCase(uiEmul.readonly)){
			et_evaluate.setEnabled(false);
			ratingBar.setEnabled(false);
			et_evaluate.setText(uiEmul.text);
		}else{
			if(!TextUtils.isEmpty(uiEmul.alt)){
				et_evaluate.setHint(uiEmul.alt);
			}else{
				et_evaluate.setHint("请输入");
			}
			et_evaluate.addTextChangedListener(new MyTextWatcher(uiEmul));
			ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,
						boolean fromUser) {
					uiEmul.value = String.valueOf(Math.round(rating));
					uiEmul.tag.value = String.valueOf(Math.round(rating));
				}
			});
		}
	}
	private void addUISelectGroup(final SingleMultiCheckboxGroup2 smcGroup,final UISelectGroup uiSg) {
        // Radio mode applies only for type "radio", and multi mode for every other type. The tag
        // records the type so commitRatings can tell check groups apart.
        smcGroup.setChoiceMode("radio".equals(uiSg.type));
        uiSg.tag.type = uiSg.type;
        String str = "";
        // Every option is added to the group. Checked values are joined with separator, so options
        // a and b give "a;#b".
        for(UIOption option : uiSg.options){
            smcGroup.append(option);
            if("true".equals(option.checked)){
                str += option.value + separator;
            }
        }
        if(str.lastIndexOf(separator) > 0){
            str = str.substring(0, str.lastIndexOf(separator));
        }
        uiSg.tag.value = str;
        smcGroup.setOnCheckChangedListener(new OnCheckedChangedListener() {
            @Override
            public void onItemChecked(SingleMultiCheckboxGroup2 group, int ItemId, boolean isChecked) {
                // Rebuilds the joined string from all checked options after each change, so the
                // tag always reflects the full selection, not just the latest tap.
                List<UIOption> checkedOptions = smcGroup.getCheckedUIOptionValues();
                StringBuffer sb = new StringBuffer();
                for(UIOption opti:checkedOptions){
                    sb.append(opti.value+separator);
                }
                String checkValues = sb.toString();
                if(!TextUtils.isEmpty(checkValues) && checkValues.endsWith(separator)){
                    checkValues = checkValues.substring(0, checkValues.length()-separator.length());
                }
                uiSg.tag.value = checkValues;
            }
        });
    }
	/******************************邮箱地址布局信息********************************/
	private void addEmailView(View rbParent,UIShow uiShow){
		// Shows the address, and shows the mail button only for a non-empty value. The button
		// opens a mailto chooser for the address stored in its tag.
		TextView tv_email = (TextView) rbParent.findViewById(R.id.tv_email);
		ImageView btn_mail = (ImageView) rbParent.findViewById(R.id.btn_mail);
		if(!TextUtils.isEmpty(uiShow.value)){
			btn_mail.setVisibility(View.VISIBLE);
		}else{
			btn_mail.setVisibility(View.GONE);
		}
		btn_mail.setTag(uiShow.value);
		tv_email.setText(uiShow.value);
		btn_mail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			    String acceptor="";
			    acceptor = (String) view.getTag();
				Uri uri = Uri.parse("mailto:"+acceptor);
				Intent email = new Intent(Intent.ACTION_SENDTO, uri);
				startActivity(Intent.createChooser(email, "请选择邮件类应用"));
			}
		});
	}
	/****************************** 电话号码布局信息********************************/
	private void addPhoneView(View rbParent,UIShow uiShow){
		// The call and SMS buttons appear only for a non-empty number. Each checks its permission
		// through PackageManager, and does nothing when the permission is not granted.
		TextView tv_phoneNum = (TextView) rbParent.findViewById(R.id.tv_phoneNum);
		ImageView btn_cell = (ImageView) rbParent.findViewById(R.id.btn_cell);
		ImageView btn_msg = (ImageView) rbParent.findViewById(R.id.btn_msg);
		btn_cell.setTag(uiShow.value);
		btn_msg.setTag(uiShow.value);
		tv_phoneNum.setText(uiShow.value);
		
		if(!TextUtils.isEmpty(uiShow.value)){
			btn_cell.setVisibility(View.VISIBLE);
			btn_msg.setVisibility(View.VISIBLE);
		}else{
			btn_cell.setVisibility(View.GONE);	
			btn_msg.setVisibility(View.GONE);
		}
		btn_cell.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			    String acceptor="";
			    acceptor = (String) view.getTag();
				if(PackageManager.PERMISSION_GRANTED==mContext.getPackageManager().checkPermission(Manifest.permission.CALL_PHONE, mContext.getPackageName())){
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ acceptor)));
				}
			}
		});
		btn_msg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(view.getTag()!=null){
				    String acceptor="";
				    acceptor = (String) view.getTag();
					if(PackageManager.PERMISSION_GRANTED==mContext.getPackageManager().checkPermission(Manifest.permission.SEND_SMS, mContext.getPackageName())){
						Uri uri = Uri.parse("smsto:"+acceptor);
						Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(sendIntent);
					}
				}
				
			}
		});
	}
	private void addRatingBar(RatingBar rBar,UIShow uiShow){
		// A value that is not a number leaves progress at 0. The readonly flag is passed to
		// setIndeterminate.
		int progressValue = 0;
		try {
			progressValue = Integer.parseInt(uiShow.value);
		} catch (Exception e) {
		}
		rBar.setProgress(progressValue);
		rBar.setIndeterminate(uiShow.readonly);
	}

	
	private void addInputView(TextView textView,UIInput uiInput){
		// Read-only text for an input. The text starts as the trimmed value. "form", "html" and
		// "url" show the title (or the value) in blue and tag the view with the input. "label"
		// shows the title in header blue. "file" shows the title, or the last path segment of the
		// value, and is tagged. Only tagged views react to a tap.
		textView.setPadding(TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10));
		//如果input的type是label类型的,再了value被认为是代号,title是值
		//如果是file则是下载标志
		//如果为label则无任何消息
		if(uiInput.value!=null){
			textView.setText(uiInput.value.trim());
		}
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		textView.setTag(null);
		if("form".equalsIgnoreCase(uiInput.type) || "html".equalsIgnoreCase(uiInput.type) || "url".equalsIgnoreCase(uiInput.type)){
			textView.setTextColor(Color.BLUE);
			if(uiInput.title!=null && !uiInput.title.equals("")){
				textView.setText(uiInput.title.trim());
			}else{

				textView.setText(uiInput.value);
			}
			textView.setTag(uiInput);
		}else if("label".equalsIgnoreCase(uiInput.type)){
			textView.setTextColor(Color.parseColor("#3773c0"));
			textView.setText(uiInput.title.trim());
		}else if("file".equalsIgnoreCase(uiInput.type)){
			textView.setTextColor(Color.BLUE);
			if(uiInput.title!=null && !uiInput.title.equals("")){
				textView.setText(uiInput.title.trim());
			}else{
				// Without a title, a file is named by the last segment of its value, so
				// "docs/plan/report.pdf" shows "report.pdf".
				String[] sourceStrArray=uiInput.value.split("/");
				textView.setText(sourceStrArray[sourceStrArray.length-1]);
			}
			textView.setTag(uiInput);
		}
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getTag()!=null){
					startFragmentView((UIInput)v.getTag());
				}
			}
		});
	}

	public void startFragmentView(UIInput uiInput){
		// Form, html and url types take no action here. For files, DownloadUtils.clickFlag blocks
		// a second download while one is pending, and the onSuccess or onException handling of the
		// download reply sets it back to true.
		if("form".equalsIgnoreCase(uiInput.type) || "html".equalsIgnoreCase(uiInput.type)|| "url".equalsIgnoreCase(uiInput.type)){
		
		
		}else if("file".equalsIgnoreCase(uiInput.type)){
			if(DownloadUtils.clickFlag){
				DownloadUtils.clickFlag = false;
				DownloadUtils.downloadIntranetFile_New(this, getActivity(), uiInput.value,
						ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL,
						attachementPageId, attachementEType);}
		}
	}

	private String replaceHtml(String string){
		// Removes the "(html)" marker and renders the rest as HTML, returning plain text.
		// "(html)<b>A</b>" gives "A".
		return Html.fromHtml(string.replaceAll("\\(html\\)", "")).toString();
	}

    /**
     * 添加日期或时间样式view
     *
     * @param button 显示日期或时间的按钮
     * @param date   日期或时间数据
     */
    private void addDataView(final Button button, final UIDate date) {
        // Type "date" builds a date button. Every other type is treated as a time of day in the
        // else branch.
        if (date.type.equals("date")) {
            if (button instanceof Button) {
                final Button dateButton = button;
                dateButton.setGravity(Gravity.CENTER_VERTICAL
                        | Gravity.LEFT);
                // A non-empty date.value must contain '-' or '/'. Otherwise strarray stays null
                // and the parse below throws. An empty value seeds the picker with today.
                String[] strarray = null;
                if (TextUtils.isEmpty(date.value)) {
                    if (!TextUtils.isEmpty(date.current)) {
                        // With current "true", today's date is written into value and tag, so an
                        // untouched field submits today. Any other current value uses today only
                        // as the picker's start.
                        if (date.current.equalsIgnoreCase("true")) {

                            SimpleDateFormat df = new SimpleDateFormat(
                                    "yyyy-MM-dd");
                            date.value = df.format(new Date());
                            date.tag.value = df.format(new Date());
                            strarray = date.value.split("-");
                        } else {

                            SimpleDateFormat df = new SimpleDateFormat(
                                    "yyyy-MM-dd");
                            strarray = df.format(new Date()).split("-");
                        }
                    } else {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        strarray = df.format(new Date()).split("-");
                    }

                } else {
                    if (date.value.contains("-")) {
                        strarray = date.value.split("-");
                    } else if (date.value.contains("/")) {
                        strarray = date.value.split("/");
                    }
                }
                dateButton.setTag(date.id);
                // The text is split into year, month and day. A month of 3 becomes index 2 for
                // DatePickerDialog and is shown again as 3.
                final int mYear = Integer
                        .parseInt(strarray[0]); // 年
                final int mMonth = Integer.parseInt(strarray[1]) - 1; // 月（从0开始）
                final int mDay = Integer.parseInt(strarray[2]); // 日
                // The button shows "请选择" when the value is empty and current is not set. Otherwise
                // it shows year-month-day with only the day padded, so month 3, day 5 shows
                // "-3-05".
                if (TextUtils.isEmpty(date.value)) {
                    if (!"true".equalsIgnoreCase(date.current)) {
                        dateButton.setText("请选择");
                    } else {
                        dateButton
                                .setText(mYear
                                        + "-"
                                        + (mMonth + 1)
                                        + "-"
                                        + (mDay < 10 ? ("0" + mDay)
                                        : mDay));
                    }
                } else {
                    dateButton
                            .setText(mYear
                                    + "-"
                                    + (mMonth + 1)
                                    + "-"
                                    + (mDay < 10 ? ("0" + mDay)
                                    : mDay));
                }
                dateButton
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Without early or late control, a plain DatePickerDialog opens on
                                // the parsed date. The chosen date is formatted and written into
                                // the button, value and tag.
                                if (TextUtils.isEmpty(date.latecontrol)
                                        && TextUtils
                                        .isEmpty(date.earlycontrol)) {
                                    DatePickerDialog dialog = new DatePickerDialog(
                                            getActivity(),
                                            new OnDateSetListener() {

                                                @Override
                                                public void onDateSet(
                                                        DatePicker view,
                                                        int year,
                                                        int monthOfYear,
                                                        int dayOfMonth) {
                                                    Calendar c = Calendar
                                                            .getInstance();
                                                    c.set(year, monthOfYear,
                                                            dayOfMonth);
                                                    dateButton.setText(DateFormat
                                                            .format("yyy-MM-dd",
                                                                    c));
                                                    date.value = dateButton
                                                            .getText()
                                                            .toString();
                                                    date.tag.value = dateButton
                                                            .getText()
                                                            .toString();
                                                }
                                            }, mYear, mMonth, mDay);
                                    dialog.show();
                                } else {
                                    // With a control id, the linked UIDate and its button are
                                    // found by matching the id in uiDateList and uiDateButtonList.
                                    // earlycontrol is checked second, so when both are set it wins
                                    // and smallorbig becomes false.
                                    String timeflag = "";
                                    UIDate tmpDate = null;
                                    Button tmpButton = null;
                                    boolean smallorbig = true;
                                    if (!TextUtils
                                            .isEmpty(date.latecontrol)) {
                                        smallorbig = true;
                                        for (UIDate uiDate : uiDateList) {
                                            if (!TextUtils
                                                    .isEmpty(uiDate.id)
                                                    && date.latecontrol
                                                    .equalsIgnoreCase(uiDate.id)) {
                                                timeflag = uiDate.tag.value;
                                                tmpDate = uiDate;
                                                for (Button btn : uiDateButtonList) {
                                                    if (btn.getTag()
                                                            .toString()
                                                            .equalsIgnoreCase(
                                                                    uiDate.id)) {
                                                        tmpButton = btn;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (!TextUtils
                                            .isEmpty(date.earlycontrol)) {
                                        smallorbig = false;
                                        for (UIDate uiDate : uiDateList) {
                                            if (!TextUtils
                                                    .isEmpty(uiDate.id)
                                                    && date.earlycontrol
                                                    .equalsIgnoreCase(uiDate.id)) {
                                                timeflag = uiDate.tag.value;
                                                tmpDate = uiDate;
                                                for (Button btn : uiDateButtonList) {
                                                    if (btn.getTag()
                                                            .toString()
                                                            .equalsIgnoreCase(
                                                                    uiDate.id)) {
                                                        tmpButton = btn;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Start text for the dialog in the form Y年M月D日. It is taken
                                    // from the parsed date when the button is blank or shows
                                    // "请选择", and from the button text split on "-" otherwise.
                                    String time = "";
                                    if (dateButton
                                            .getText()
                                            .toString()
                                            .trim()
                                            .equalsIgnoreCase("")
                                            || dateButton
                                            .getText()
                                            .toString()
                                            .trim()
                                            .equalsIgnoreCase(
                                                    "请选择")) {
                                        time = mYear + "年" + (mMonth + 1)
                                                + "月" + mDay + "日";
                                    } else {
                                        String[] arr = dateButton
                                                .getText()
                                                .toString().split("-");
                                        time = new StringBuilder(
                                                String.valueOf(arr[0]))
                                                .append("年")
                                                .append(arr[1])
                                                .append("月")
                                                .append(arr[2])
                                                .append("日")
                                                .toString();
                                    }

                                    // Passes the linked date's current value, the direction flag
                                    // and the linked date and button, together with this button
                                    // and date, to DateTimePickDialogUtil.
                                    DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                                            getActivity(), time,
                                            timeflag, smallorbig,
                                            tmpDate, tmpButton);
                                    dateTimePicKDialog
                                            .dateTimePicKDialog(dateButton,
                                                    date);
                                }
                            }
                        });

            }
        } else {
            if (button instanceof Button) {
                final Button dateButton = button;
                dateButton.setGravity(Gravity.CENTER_VERTICAL
                        | Gravity.LEFT);
                // Time values must read "HH:mm", such as "09:30". Only the "minute" and
                // "halfminute" types set button text below.
                String[] strarray;
                if (TextUtils.isEmpty(date.value)) {
                    if ("true".equalsIgnoreCase(date.current)) {
                        SimpleDateFormat df = new SimpleDateFormat(
                                "HH:mm");
                        date.value = df.format(new Date());
                        date.tag.value = df.format(new Date());
                        strarray = date.value.split(":");
                    } else {
                        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                        strarray = df.format(new Date()).split(":");
                    }
                } else {
                    strarray = date.value.split(":");
                }
                final int mHour = Integer
                        .parseInt(strarray[0]); // 时
                final int mMinute = Integer
                        .parseInt(strarray[1]); // 分

                if (TextUtils.isEmpty(date.value)) {
                    if (!"true".equalsIgnoreCase(date.current)) {
                        dateButton.setText("请选择");
                    } else {
                        if (date.type.equalsIgnoreCase("minute")) {
                            dateButton.setText(mHour
                                    + ":"
                                    + (mMinute < 10 ? ("0" + mMinute)
                                    : mMinute));
                        } else if (date.type
                                .equalsIgnoreCase("halfminute")) {
                            // "halfminute" shows minute 0 as "00" and any other minute as "30":
                            // 9:00 shows "9:00", 9:17 shows "9:30". Types other than "minute" and
                            // "halfminute" leave the button text unset.
                            dateButton.setText(mHour
                                    + ":"
                                    + (mMinute == 0 ? "00"
                                    : "30"));
                        }
                    }
                } else {
                    if (date.type.equalsIgnoreCase("minute")) {
                        dateButton
                                .setText(mHour
                                        + ":"
                                        + (mMinute < 10 ? ("0" + mMinute)
                                        : mMinute));
                    } else if (date.type.equalsIgnoreCase("halfminute")) {
                        dateButton.setText(mHour
                                + ":"
                                + (mMinute == 0 ? "00" : "30"));
                    }
                }
                dateButton
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each tap opens a new time dialog through createTime.
                                createTime(date, dateButton);
                            }
                        });

            }
        }
    }

    private boolean checkString(String string, UIInput uiInput) {
        // String.matches requires the whole text to fit, so a regex of three digits accepts "123"
        // but not "1234".
        return string.matches(uiInput.regex);
    }

    /**
     * 选择字典值
     */

    public void selectDialog(final Button view, final UISelect select) {
        // Three arrays indexed like select.options: names for the list, requiredids for linked
        // rows, values for the tag.
        final String[] keys = new String[select.options.size()];
        final String[] values = new String[select.options.size()];
        final String[] optionsvalues = new String[select.options.size()];
        for (int j = 0; j < select.options.size(); j++) {
            keys[j] = select.options.get(j).name;
            values[j] = select.options.get(j).requiredid;
            optionsvalues[j] = select.options.get(j).value;
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setItems(keys, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        view.setText(keys[which]);
                        select.tag.value = optionsvalues[which];
                        String currentValue;
                        // First hides the rows linked to every option, then shows the row of the
                        // chosen option's requiredid. At most one option's linked row is visible
                        // afterwards.
                        for (int j = 0; j < values.length; j++) {
                            currentValue = values[j];
                            for (String childKey : childMap.keySet()) {
                                if (currentValue.equals(childKey)) {
                                    childMap.get(childKey)
                                            .setVisibility(View.GONE);
                                }
                            }
                        }

                        currentValue = values[which];
                        for (String childKey : childMap.keySet()) {
                            if (currentValue.equals(childKey)) {
                                childMap.get(childKey).setVisibility(
                                        View.VISIBLE);
                            }
                        }
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @SuppressLint("NewApi")
    private void addInputEditView(final EditText editText,
                                  final UIInput uiInput, boolean isBackground) {
        // Styles the field and binds it both ways. MyTextWatcher copies each change into the
        // model, and losing focus checks the trimmed text. isBackground picks the boxed drawable
        // and tighter padding used inside check-box groups. "text" needs one line at minimum, and
        // other types three.
        editText.setTextColor(getResources().getColor(R.color.text_td_edit));
        editText.setBackgroundColor(Color.WHITE);
        if (isBackground) {
            editText.setBackground(getResources().getDrawable(
                    R.drawable.details_bg));
            editText.setPadding(TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 2), TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 1));
        } else {
            editText.setPadding(TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 13), TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5));
        }
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        if (!TextUtils.isEmpty(uiInput.value)) {
            editText.setText(uiInput.value.trim());
        }
        editText.setGravity(Gravity
                .TOP
                | Gravity.LEFT);
        editText.setMinLines("text".equals(uiInput.type) ? 1 : 3);
        editText.setHintTextColor(Color.parseColor("#4C4948"));
        if (uiInput.alt != null && !uiInput.alt.equals("")) {
            editText.setHint(uiInput.alt);
        } else {
            editText.setHint("请输入");
        }
        // This call overrides the hint colour set a few lines above, so hints show in the lighter
        // grey.
        editText.setHintTextColor(Color
                .parseColor("#e6e6e6"));
        editText.setTag(uiInput);
        editText.addTextChangedListener(new MyTextWatcher(uiInput));
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on blur. An empty regex skips the check, and a regex ending in "false"
                // takes the trimmed text as it is. Otherwise non-empty text must match: a mismatch
                // shows regexmessage, and its button returns focus to the field. Empty text is
                // stored as empty.
                if (!v.hasFocus()) {
                    UIInput uiInput = (UIInput) v.getTag();
                    EditText editText = (EditText) v;
                    String s = editText.getText().toString().trim();
                    if (!"".endsWith(uiInput.regex)) {
                        if (uiInput.regex.endsWith("false")) {
                            if (s.length() + 1 > 0) {
                                uiInput.value = s.toString();
                                uiInput.tag.value = s.toString();
                            }
                        } else {
                            if (s.length() > 0) {
                                if (checkString(s.toString(), uiInput)) {
                                    uiInput.value = s.toString();
                                    uiInput.tag.value = s.toString();
                                } else {
                                    // A mismatch only shows the dialog. The model keeps the raw
                                    // text that MyTextWatcher already wrote, and commitRatings
                                    // checks the regex again before sending.
                                    new AlertDialog.Builder(
                                            getActivity())
                                            .setTitle("提示")
                                            .setMessage(
                                                    uiInput.regexmessage)
                                            .setPositiveButton(
                                                    "确定",
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            editText.setFocusable(true);
                                                            editText.setFocusableInTouchMode(true);
                                                            editText.requestFocus();
                                                        }
                                                    }).show();
                                }
                            } else {
                                uiInput.value = s.toString();
                                uiInput.tag.value = s.toString();
                            }

                        }
                    }
                }
            }
        });
    }

    private void addInput_PhoneEditView(RelativeLayout relativeLayout,
                                        final UIInput uiInput) {
        // Binds the phone or email layout. "email" swaps the call icon for a mail icon, and
        // "phone_m" also shows an SMS icon. Each icon reads the current trimmed text; empty text
        // shows the input's message instead.
        final EditText editText = (EditText) relativeLayout.findViewById(R.id.phone_edit);
        ImageView call_img = (ImageView) relativeLayout.findViewById(R.id.call_img);
        ImageView message_img = (ImageView) relativeLayout.findViewById(R.id.message_img);
        if (uiInput.type.equalsIgnoreCase("email")) {
            call_img.setBackgroundResource(R.drawable.txl_mail);
        }
        if (uiInput.type.equalsIgnoreCase("phone_m")) {
            message_img.setVisibility(View.VISIBLE);
        } else {
            message_img.setVisibility(View.GONE);
        }
        call_img.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String acceptor = editText.getText().toString().trim();
                if (!acceptor.isEmpty()) {
                    // Phone types dial only when CALL_PHONE is granted. Email opens a mailto
                    // chooser.
                    if (uiInput.type
                            .equalsIgnoreCase("phone")
                            || uiInput.type
                            .equalsIgnoreCase("phone_m")) {
                        if (mContext
                                .getPackageManager()
                                .checkPermission(
                                        Manifest.permission.CALL_PHONE,
                                        mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                            startActivity(new Intent(
                                    Intent.ACTION_CALL, Uri
                                    .parse("tel:" + acceptor)));
                        }
                    } else if (uiInput.type
                            .equalsIgnoreCase("email")) {
                        Uri uri = Uri.parse("mailto:" + acceptor);
                        Intent emailIntent = new Intent(
                                Intent.ACTION_SENDTO, uri);
                        startActivity(Intent.createChooser(
                                emailIntent, "请选择邮件类应用"));
                    }
                } else {
                    Toast.makeText(mContext, uiInput.message,
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        message_img.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String acceptor = editText.getText().toString().trim();
                if (!acceptor.isEmpty()) {
                    if (mContext
                            .getPackageManager()
                            .checkPermission(
                                    Manifest.permission.SEND_SMS,
                                    mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                        Uri uri = Uri.parse("smsto:" + acceptor);
                        Intent sendIntent = new Intent(
                                Intent.ACTION_VIEW, uri);
                        startActivity(sendIntent);
                    }
                } else {
                    Toast.makeText(mContext, uiInput.message,
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        editText.setTextColor(Color.BLACK);
        editText.setPadding(TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5));
        editText.setBackgroundColor(Color.WHITE);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        if (!TextUtils.isEmpty(uiInput.value)) {
            editText.setText(uiInput.value.trim());
        }
        editText.setHintTextColor(Color.parseColor("#4C4948"));
        if (uiInput.alt != null && !uiInput.alt.equals("")) {
            editText.setHint(uiInput.alt);
        } else {
            editText.setHint("请输入");
        }
        editText.setHintTextColor(Color
                .parseColor("#e6e6e6"));
        editText.setTag(uiInput);
        editText.addTextChangedListener(new MyTextWatcher(uiInput));
        // Same blur check as addInputEditView, so the phone and email fields follow the same regex
        // rules.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!v.hasFocus()) {
                    UIInput uiInput = (UIInput) v.getTag();
                    EditText editText = (EditText) v;
                    String s = editText.getText().toString().trim();
                    if (!"".endsWith(uiInput.regex)) {
                        if (uiInput.regex.endsWith("false")) {
                            if (s.length() + 1 > 0) {
                                uiInput.value = s.toString();
                                uiInput.tag.value = s.toString();
                            }
                        } else {
                            if (s.length() > 0) {
                                if (checkString(s.toString(), uiInput)) {
                                    uiInput.value = s.toString();
                                    uiInput.tag.value = s.toString();
                                } else {
                                    new AlertDialog.Builder(
                                            getActivity())
                                            .setTitle("提示")
                                            .setMessage(
                                                    uiInput.regexmessage)
                                            .setPositiveButton(
                                                    "确定",
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            editText.setFocusable(true);
                                                            editText.setFocusableInTouchMode(true);
                                                            editText.requestFocus();
                                                        }
                                                    }).show();
                                }
                            } else {
                                uiInput.value = s.toString();
                                uiInput.tag.value = s.toString();
                            }

                        }
                    }
                }
            }
        });
    }

    @SuppressLint({"NewApi"})
    private void createImageWebView(LinearLayout layoutright, String content) {
        WebView webView = new WebView(getActivity());
        webView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                TextUtils.Dp2Px(getActivity(), 100)));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setPadding(TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10));
        webView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        webView.loadDataWithBaseURL(null, replaceImageWebView(content),
                "text/html", "UTF-8", null);
        webView.getSettings().setTextSize(TextSize.NORMAL);
        layoutright.addView(webView);
        webView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    @SuppressLint({"NewApi"})
    private void createWebView(LinearLayout layoutright, String content) {
        WebView webView = new WebView(getActivity());
        webView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setPadding(TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5));
        webView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        webView.loadDataWithBaseURL(null, replaceHtmlWebView(content),
                "text/html", "UTF-8", null);
        webView.getSettings().setTextSize(TextSize.SMALLER);
        layoutright.addView(webView);
        webView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    @SuppressLint({"NewApi"})
    private void createShowWebView(LinearLayout layoutright, UIShow uiShow) {
        WebView webView = new WebView(getActivity());
        webView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setPadding(TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5));
        webView.setBackgroundColor(Color.parseColor("#ffffff"));
        webView.loadDataWithBaseURL(null, uiShow.value,
                "text/html", "UTF-8", null);
        layoutright.addView(webView);
    }

    /**
     * 去除图片的标记 (image)
     */
    private String replaceImageWebView(String content) {
        // Removes every "(image)" marker in the content, not only a leading one.
        return content.replaceAll("\\(image\\)", "");
    }

    /**
     * 去除文字的标记(html)
     */
    private String replaceHtmlWebView(String content) {
        return content.replaceAll("\\(html\\)", "");
    }


	/**数据提交*/
   private void commitRatings(){
		// Validates in three passes and then builds the submit JSON by hand. Any failed check
		// shows a toast and returns before anything is sent.
		submitstrString =  "";
		// Reset on every run, then set from an "imagelist" tag value split on separator. When it
		// is non-empty, the form goes out through the multipart upload instead of submitData.
		files = null;  //需要上传的文件
   		// Required check for each submitflag. The flag passes when any tag in submitDatas with
   		// that submitflag_tag has a value. For flag X with A empty and B "5", X passes even when A
   		// is required. Otherwise each required name in X's own submitDatas map must have a value,
   		// and a flag absent from submitDatas fails on its first required message.
   		for(String required:requiredDatas.keySet()){

			boolean hasOneSumb = false;
			for(String key:submitDatas.keySet()){
				for(String key2:submitDatas.get(key).keySet()){
					if(required.equals(submitDatas.get(key).get(key2).submitflag_tag)){
						if(!TextUtils.isEmpty(submitDatas.get(key).get(key2).value)){
							hasOneSumb = true;
						}

					}
				}
			}

			if(!hasOneSumb){
				boolean bool = false;
				for(String submit:submitDatas.keySet()){
					if(required.equalsIgnoreCase(submit)){
						bool = true;
						for(String required2:requiredDatas.get(required).keySet()){
							if(submitDatas.get(submit).get(required2).value==null||submitDatas.get(submit).get(required2).value.equals("")){
								Toast.makeText(mContext, requiredDatas.get(required).get(required2).message, Toast.LENGTH_SHORT).show();
								return;
							}
						}
						break;
					}
				}
				if(!bool){
					for(String key:requiredDatas.get(required).keySet()){
						Toast.makeText(mContext, requiredDatas.get(required).get(key).message, Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}

		}

		StringBuilder sb = new StringBuilder();

				// form.step overrides "0" when present. The id object carries pID, ID, tabID,
				// parentID and that step.
				String stepString ="0";
		if (!TextUtils.isEmpty(detailEntry.form.step))
		{
			stepString = detailEntry.form.step;
		}
		detailId ="{\"pID\":\"" + pID + "\",\"ID\":\"" + ID + "\",\"tabID\":\"" + tabID + "\",\"parentID\":\"" + parentID + "\",\"step\":\"" + stepString + "\"}";
		sb.append("{\"id\":" + detailId + ",\"form\":[");


		int i;
		// Linked rows of each "link" container sit in its child 2. Each sub-row's children carry
		// their model as a tag. A sub-row with a submitflag and an empty value stops the
		// submission with its message, and inputs are also checked against their regex.
		for(i=0;i<view_List.size();i++){
			if(view_List.get(i) instanceof LinearLayout){
				LinearLayout layout = (LinearLayout)view_List.get(i);
				if(layout.getChildAt(2)!=null&&layout.getChildAt(2) instanceof LinearLayout){
					if(layout.getChildAt(2) instanceof LinearLayout){
						LinearLayout groupLayout = (LinearLayout)layout.getChildAt(2);
						for(int p=0;p<groupLayout.getChildCount();p++){
							if(groupLayout.getChildAt(p) instanceof LinearLayout){
								LinearLayout rowLayout = (LinearLayout)groupLayout.getChildAt(p);
								for(int j=0;j<rowLayout.getChildCount();j++){
									if((rowLayout.getChildAt(j).getTag())!=null&&rowLayout.getChildAt(j).getTag() instanceof SinopecApproveDetailEntry.UISelectGroup){
										SinopecApproveDetailEntry.UISelectGroup uiSelectGroup = (SinopecApproveDetailEntry.UISelectGroup) rowLayout.getChildAt(j).getTag();
										if(!TextUtils.isEmpty(uiSelectGroup.submitflag)&&TextUtils.isEmpty(uiSelectGroup.value)){
											Toast.makeText(mContext, uiSelectGroup.message, Toast.LENGTH_LONG).show();
											return;
										}
										// Double quotes in values are escaped, so a"b becomes a\"b
										// inside the string.
										sb.append("{\"name\":\""+uiSelectGroup.name+"\", \"value\":[\""+uiSelectGroup.value.replace("\"","\\\"")+"\"]},");
									}else if((rowLayout.getChildAt(j).getTag())!=null&&rowLayout.getChildAt(j).getTag() instanceof SinopecApproveDetailEntry.UIInput){
										SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) rowLayout.getChildAt(j).getTag();
										if (!TextUtils.isEmpty(uiInput.submitflag) && TextUtils.isEmpty(uiInput.value))
										{
											Toast.makeText(mContext, uiInput.message, Toast.LENGTH_LONG).show();
											return;
										}
										String s =uiInput.value;
										if(!TextUtils.isEmpty(uiInput.regex)&&!"".endsWith(uiInput.regex)&&!uiInput.regex.endsWith("false")){
											if(s.length()>0&&!s.matches(uiInput.regex)){
												Toast.makeText(getActivity(), uiInput.regexmessage,
														Toast.LENGTH_LONG).show();
												return;
											}
										}
										sb.append("{\"name\":\""+uiInput.name+"\", \"value\":[\""+uiInput.value.replace("\"","\\\"")+"\"]},");
									}else if((rowLayout.getChildAt(j).getTag())!=null&&rowLayout.getChildAt(j).getTag() instanceof SinopecApproveDetailEntry.UIDate){
										SinopecApproveDetailEntry.UIDate uiDate = (SinopecApproveDetailEntry.UIDate) rowLayout.getChildAt(j).getTag();
										if (!TextUtils.isEmpty(uiDate.submitflag) && TextUtils.isEmpty(uiDate.value))
										{
											Toast.makeText(mContext, uiDate.message, Toast.LENGTH_LONG).show();
											return;
										}
										sb.append("{\"name\":\""+uiDate.name+"\", \"value\":[\""+uiDate.value.replace("\"","\\\"")+"\"]},");
									}else if((rowLayout.getChildAt(j).getTag())!=null&&rowLayout.getChildAt(j).getTag() instanceof SinopecApproveDetailEntry.UISearchGroup){
										SinopecApproveDetailEntry.UISearchGroup uiSearchGroup = (SinopecApproveDetailEntry.UISearchGroup) rowLayout.getChildAt(j).getTag();
										if (!TextUtils.isEmpty(uiSearchGroup.submitflag) && TextUtils.isEmpty(uiSearchGroup.value))
										{
											Toast.makeText(mContext, uiSearchGroup.message, Toast.LENGTH_LONG).show();
											return;
										}
										sb.append("{\"name\":\""+uiSearchGroup.name+"\", \"value\":[\""+uiSearchGroup.value.replace("\"","\\\"")+"\"]},");
									}
								}
							}
						}
					}
				}

			}
		}
		// Next, every tag in submitDatas by node kind. submitDatas is a HashMap, so field order in
		// the JSON is not fixed.
		if (submitDatas != null)
		{
			for (String key : submitDatas.keySet())
			{
				for (String key2 : submitDatas.get(key).keySet())
				{
					if (submitDatas.get(key).get(key2).node.equals("emulate"))
					{
						// An empty rating value counts as 0; otherwise it must parse as an integer. With minSize 3, a value of
						// "2" and empty text, submission stops and asks for a suggestion.
						if((TextUtils.isEmpty(submitDatas.get(key).get(key2).value) ? 0 : Integer.valueOf(submitDatas.get(key).get(key2).value ))<submitDatas.get(key).get(key2).minSize&&(submitDatas.get(key).get(key2).text==null||submitDatas.get(key).get(key2).text.length()==0)){
							Toast.makeText(mContext, "少于" +submitDatas.get(key).get(key2).minSize + "颗星的评价请输入您的建议", Toast.LENGTH_LONG).show();
							return;
						}
						// A rating is sent as a two-item array of stars and comment, such as
						// ["4","good"]. The comment is "" when it is empty.
						sb.append("{\"name\":\"" + submitDatas.get(key).get(key2).name + "\""
								+ ",\"value\":["
								+ "\"" + submitDatas.get(key).get(key2).value.replace("\"","\\\"") + "\""
								+ ",");
						if (submitDatas.get(key).get(key2).text != null && submitDatas.get(key).get(key2).text.length() > 0)
						{
							sb.append("\"" + submitDatas.get(key).get(key2).text.replace("\"","\\\"") + "\"]},");
						} else
						{
							sb.append("\"\"" + "]},");
						}
					} else if (submitDatas.get(key).get(key2).node.equals("selectGroup"))
					{
						// Check groups are split on separator into separate array items, so "a;#b"
						// becomes ["a","b"].
						if ("checkbox".equals(submitDatas.get(key).get(key2).type) || "checkgroup".equals(submitDatas.get(key).get(key2).type))
						{
							sb.append("{\"name\": \"" + submitDatas.get(key).get(key2).name + "\""
									+ ",\"value\":["
									 );
							if (submitDatas.get(key).get(key2).value.contains(separator))
							{
								String[] valueString = submitDatas.get(key).get(key2).value.split(separator);
								for (i = 0; i < valueString.length; i++)
								{
									sb.append("\"" +valueString[i].replace("\"","\\\"")+ "\"");
									if (i == valueString.length - 1) sb.append("]},");
									else sb.append(",");
								}
							} else
							{
								sb.append("\"" +submitDatas.get(key).get(key2).value.replace("\"","\\\"")+ "\"" + "]},");
							}
						} else
						{
							sb.append("{\"name\":\"" + submitDatas.get(key).get(key2).name + "\""
									+ ",\"value\":["
									+ "\"" + submitDatas.get(key).get(key2).value.replace("\"","\\\"") + "\"" + "]},");

						}
					} else if (submitDatas.get(key).get(key2).node.equals("searchGroup"))
					{
						if (!android.text.TextUtils.isEmpty(submitDatas.get(key).get(key2).value))
						{
							// Multi-select search groups are split on "^" instead, so "x^y"
							// becomes ["x","y"].
							if (submitDatas.get(key).get(key2).type.equalsIgnoreCase("checkgroup"))
							{
								sb.append("{\"name\":\"" + submitDatas.get(key).get(key2).name + "\"" + ",\"value\":[");
								if (submitDatas.get(key).get(key2).value.contains("^"))
								{
									String[] valueString = submitDatas.get(key).get(key2).value.split("\\^");
									for (i = 0; i < valueString.length; i++)
									{
										sb.append("\"" + valueString[i].replace("\"","\\\"") + "\"");
										if (i == valueString.length - 1) sb.append("]},");
										else sb.append(",");
									}
								} else
								{
									sb.append("\"" + submitDatas.get(key).get(key2).value.replace("\"","\\\"") + "\"" + "]},");
								}
							} else
							{
								sb.append("{\"name\":\"" + submitDatas.get(key).get(key2).name + "\"" + ",\"value\":[" + "\"" + submitDatas.get(key).get(key2).value.replace("\"","\\\"") + "\"" + "]},");
							}
						} else
						{
							sb.append("{\"name\":\"" + submitDatas.get(key).get(key2).name + "\""
									+ ",\"value\":["
									+ "\"" + submitDatas.get(key).get(key2).value.replace("\"","\\\"") + "\"" + "]},");
						}

					} else if (submitDatas.get(key).get(key2).node.equals("imagelist"))
					{
						// Image lists add nothing to the JSON. Their paths become the files for
						// the multipart upload.
						if (!android.text.TextUtils.isEmpty(submitDatas.get(key).get(key2).value))
						{
							if (submitDatas.get(key).get(key2).value.contains(separator))
							{
								String[] images = submitDatas.get(key).get(key2).value.split(separator);
								files = new File[images.length];
								for (i=0;i<images.length;i++)
								{
									if (!android.text.TextUtils.isEmpty(images[i])) files[i] = new File(images[i].replace("\"","\\\""));
								}
							} else
							{
								files = new File[1];
								files[0] = new File(submitDatas.get(key).get(key2).value.replace("\"","\\\""));
							}
						}
					} else
					{
						// Every other node, inputs included, is checked against its regex and sent
						// as a single value.
						String s =submitDatas.get(key).get(key2).value;
						ApproveViewTag approveViewTag =  submitDatas.get(key).get(key2);
						if(!TextUtils.isEmpty(approveViewTag.regex)&&!"".endsWith(approveViewTag.regex)&&!approveViewTag.regex.endsWith("false")){
							if(s.length()>0&&!s.matches(approveViewTag.regex)){
								Toast.makeText(getActivity(), approveViewTag.regexmessage,
										Toast.LENGTH_LONG).show();
								return;
							}
						}
						sb.append("{\"name\":\"" + submitDatas.get(key).get(key2).name + "\""
								+ ",\"value\":["
								+ "\"" + submitDatas.get(key).get(key2).value.replace("\"","\\\"") + "\"" + "]},");
					}
				}
			}
		}else{
			sb.append(",");
		}

		// Hidden values come last, unchecked, with quotes escaped the same way.
		for(String key:submithiddenmap.keySet()){
			sb.append("{\"name\":\"" + key + "\""
					+ ",\"value\":["
					+ "\"" +submithiddenmap.get(key).replace("\"","\\\""  ) + "\"" + "]},");
		}
		// Drops the last character, which is the trailing comma after the last field, then closes
		// the array and the object, giving {"id":{...},"form":[{...},{...}]}.
		String string = sb.toString().substring(0,sb.toString().length()-1);
		sb = new StringBuilder();
		sb.append(string+"]}");
		submitstrString = sb.toString();

		// 通过附件进行上传的提交操作
		if (files != null &&files.length != 0)
		{
			new AsyncTask<Void,Void,SinopecApproveDetailEntry>(){
				@Override
				protected void onPostExecute(SinopecApproveDetailEntry result) {
					super.onPostExecute(result);
					if (overlayProgress != null) overlayProgress.dismissAllowingStateLoss();

					if (result != null)  {
						if (result.submitFlag){
							AlertDialog dialog = new AlertDialog.Builder(mContext)
									.setTitle("提示")
									.setMessage(result.message)

									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											//来源界面删除保存数据
											if (tab != null && tab.name != null&&tab.tabid!=null){
												ConvenientServiceFragment.submitMap.remove(menuModule.caption+tab.name+tab.tabid);
												ConvenientServiceFragment.requiredMap.remove(menuModule.caption+tab.name+tab.tabid);
											}
											//提交后通知列表刷新
											Intent intent = new Intent();
											intent.setAction("ListRefreshBroadcastReceiver");
											intent.putExtra("tab",tab);
											intent.putExtra("tabID",tabID);
											intent.putExtra("entry",menuModule);
											getActivity().sendBroadcast(intent);
											backPrecious();
										}
									})
									.create();
							dialog.setCanceledOnTouchOutside(false);
							dialog.setCancelable(false);
							dialog.show();
						}else if (result.message != null && !result.message.equals(""))
						{
							Toast.makeText(mContext,result.message,Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				protected SinopecApproveDetailEntry doInBackground(Void... params) {
					// Same three-key payload as submitData. key1 is the form string URL-encoded as
					// UTF-8, key2 is empty, key3 is the plate id, and all of it is encrypted with
					// the submit etype.
					Map<String,String> mapParams1 = new HashMap<>();
					try {
						JSONArray jsonArray = new JSONArray();
						JSONObject jso1 = new JSONObject();
						jso1.put("key", "key1");
						jso1.put("value", URLEncoder.encode(submitstrString, "utf-8"));
						JSONObject jso2 = new JSONObject();
						jso2.put("key", "key2");
						jso2.put("value", "");
						JSONObject jso3 = new JSONObject();
						jso3.put("key", "key3");
						jso3.put("value", UserInfoSpUtils.getCurPlateId());
						jsonArray.put(jso1);jsonArray.put(jso2);jsonArray.put(jso3);

						mapParams1.put("PageID", filePageID);
						mapParams1.put("AppId", "zb.s20151026132644538");
						mapParams1.put("EData", AESUtils.encryptionType(jsonArray.toString(),submitEType,true));


					} catch (Exception e) {
						e.printStackTrace();
					}
					return DownOrUpFilesUtils.toUploadFiles(files, "FileContent", filePath, mapParams1);
				}

				@Override
				protected void onPreExecute() {
					// Reuses overlayProgress, so the dismiss in onPostExecute closes this dialog.
					overlayProgress = AlertUtils.showDialog(getActivity(),
							getString(R.string.info_loading), null);
				}
			}.execute();
		}

		else
		{
			//真正提交方法
			submitData(submitstrString);
		}
   }





	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

	}


	@Override
	public void onclickBtn3() {
		super.onclickBtn3();

	}

	@Override
	public void onclickBtn2() {
		super.onclickBtn2();

		// state tells onActivityResult which picker returned. The camera writes to a file named by
		// the current time under SysConstants.FILE_DIR_ROOT.
		state = PHOTO;

		IMAGE_FILE_NAME = SysConstants.FILE_DIR_ROOT + System.currentTimeMillis() + ".jpg";
		File file = new File(IMAGE_FILE_NAME);
		Uri imageuri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);
		startActivityForResult(intent,state);
	}

	@Override
	public void onclickBtn1() {
		// Album choice. With maxSize 9 and imageList holding 3 images plus the capture icon, the
		// picker may add 9 - 3 = 6 more.
		super.onclickBtn1();

		//最后一个可删除时计入全部图片，否则不计最后一个
		int i = imageList.get(imageList.size()-1).deletable ? imageList.size() : imageList.size()-1;
		//启动添加图片与拍照界面
		startActivityForResult(new Intent(mContext,PicListActivity.class).putExtra("max",maxSize - i),PHOTOSELECT);
		// Set after launching. The result arrives later, so onActivityResult still sees
		// PHOTOSELECT.
		state = PHOTOSELECT;
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getActivity();
		// Adds each returned path as a deletable image just before the last entry, trims from the
		// end down to maxSize, stores the joined paths in the image list's tag and rebinds the
		// grid.
		if (resultCode == Activity.RESULT_OK) {
			// 105: a list of picked files, 104: the single captured image
			if (state == PHOTOSELECT || state == PHOTO) {
				String path = "";
				
				List<String> fileNext = new ArrayList<String>();
				if(state == PHOTOSELECT){
					// The album returns a path list under "file_next_uris". The camera returns
					// nothing, and the stored file name is used instead.
					fileNext.addAll(data.getStringArrayListExtra("file_next_uris"));
				} else {
					fileNext.add(IMAGE_FILE_NAME);
				}
				
				final List<Pair<String ,Attachment>> newFiles = new ArrayList<Pair<String ,Attachment>>();
				for (String uri : fileNext) {
					path = uri;
					// Each image gets a fresh UUID as its file name and a local path under
					// SysConstants.FILE_upload_ROOT.
					final String uuid = UUID.randomUUID().toString();
					final String filePath = SysConstants.FILE_upload_ROOT +uuid;
					Attachment newFile = new Attachment();
					newFile.setFileUrl(uuid);
					newFile.setLocalFilePath(filePath);
					newFile.setType(1);
					newFile.setStatus(5);
					newFile.setProgress(0);
					newFile.setIsUploadCancel(false);
					newFiles.add(Pair.create(uri, newFile));
					
					SelectedImage image = new SelectedImage(path,null,newFile,true);
					// Inserting at size - 1 keeps the capture icon last.
					imageList.add(imageList.size()-1,image);
					
				}
				// Trims from the end, so the icon is removed first and then the newest images.
				// With maxSize 3, one old image plus the icon plus three new images gives 5
				// entries, and two removals leave the old image and the first two new ones.
				while(imageList.size()>maxSize){
					imageList.remove(imageList.size()-1);
				}
				
				String str = "";
				int curr_size = 0;
				// When the last entry is a picked image, every entry is joined. Otherwise the last
				// entry is the tail and is left out of the joined paths.
				if(imageList.get(imageList.size()-1).deletable){
					curr_size = imageList.size();
				}else {
					curr_size = imageList.size()-1;
				}
				for(int i=0;i<curr_size;i++){
					str = str + imageList.get(i).imagePath+separator;
				}
				if(str.lastIndexOf(separator)>0){
					str = str.substring(0, str.lastIndexOf(separator));
				}
				// The joined paths become the tag value, which commitRatings splits into upload
				// files.
				uiImageList.tag.value = str;
				updateAdapter();
			}
		}
	}

	@Override
	public void onSuccess(int requestCode, Object obj) {
		// Handles every request this fragment starts, closing the shared progress dialog first.
		if(overlayProgress != null){
			overlayProgress.dismissAllowingStateLoss();
		}
		switch (requestCode) {

			case ConnectionID.GET_CLIENTMANAGER_LIST:
				// An empty reply is ignored. A reply that JsonUtil marks as malformed, or the
				// "暂无信息" text, shows a format error.
				if (obj == null || obj.equals("")) {
					return;
				}else if(JsonUtil.isBadJson(obj.toString())||"暂无信息".equalsIgnoreCase(obj.toString())){
					ToastUtil.showLong(mContext, "数据格式返回不正确");
					return;
				}
				// Decrypted with the linkurl etype and parsed into options.
				String json = AESUtils.encryptionType(obj.toString(), linkEType, false);
				DataParseJsonUtil.getLinkOptions(json);

				break;
			case ConnectionID.SUBMIT_DATA:
				{
					if (obj == null || obj.equals("")) {
						return;
					}else if(JsonUtil.isBadJson(obj.toString())||"暂无信息".equalsIgnoreCase(obj.toString())){
						ToastUtil.showLong(mContext, "数据格式返回不正确");
						return;
					}
					// Submit replies are decrypted with the submit etype before parsing.
					json = AESUtils.encryptionType(obj.toString(), submitEType, false);
					final SinopecApproveDetailEntry detailEntryTemp = DataParseJsonUtil.getConvenientServiceDetailFromJson(json.toString());

					if(detailEntryTemp != null){
					// Result "0" means failure and shows the server message, or a generic one.
					if(detailEntryTemp.result != null && detailEntryTemp.result.equalsIgnoreCase("0")){
						if(detailEntryTemp.message != null && !detailEntryTemp.message.equals("")){
							Toast.makeText(mContext, detailEntryTemp.message, Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
						}
						return;
					}else if(detailEntryTemp.result != null && detailEntryTemp.result.equalsIgnoreCase("1")){
						//需要弹框成功退出
						AlertDialog alertDialog = new AlertDialog.Builder(mContext)
								.setTitle("提示")
								.setMessage(detailEntryTemp.message)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if(tab != null && tab.name != null && tab.tabid != null){
											ConvenientServiceFragment.submitMap.remove(menuModule.caption+tab.name+tab.tabid);
											ConvenientServiceFragment.requiredMap.remove(menuModule.caption+tab.name+tab.tabid);
										}
										Intent intent = new Intent();
										intent.setAction("ListRefreshBroadcastReceiver");
										intent.putExtra("tab", tab);
										intent.putExtra("tabID", tabID);
										intent.putExtra("entry",menuModule);
										getActivity().sendBroadcast(intent);//发送广播刷新列表
										backPrecious();
									}

								}).create();

						alertDialog.setCanceledOnTouchOutside(false);	//返回为false时，点空白不会关闭，true会
						alertDialog.setCancelable(false);	//false时，点返回键不会取消，true会
						alertDialog.show();

						return;
					}

					// Any other result is cached on a background thread under Constants.lock. A
					// new instance of this form then opens with mark "details", and this one goes
					// back.
					new Thread(){
						@Override
						public void run() {
							synchronized (Constants.lock) {
								FileCache.setSerializableCacheFile(getActivity(),detailEntryTemp);
							}
						};
					}.start();
					Fragment fragment;
					Bundle bundle = new Bundle();
					bundle.putSerializable("entry", menuModule);
					bundle.putSerializable("tab", tab);
					bundle.putSerializable("mark", "details");
					fragment = new ConvenientServiceAboutSubmitFragment();
					fragment.setArguments(bundle);
					((ActivityInTab)getActivity()).startNewActivity2(fragment, ConvenientServiceAboutSubmitFragment.this.getActivity());
					backPrecious();//回退前页
				}}

				break;
			case ConnectionID.SINOPEC_GET_DWOLOAD_FILE_URL_ID:
				// Re-enables downloads and closes the download dialog, then opens the returned
				// URL, or reports failure when it is empty.
				DownloadUtils.clickFlag = true;
				if (DownloadUtils._pd != null) {
					DownloadUtils._pd.dismiss();
				}
				String outUrl = null;
				if (obj != null && !obj.equals("")) {
					outUrl = obj.toString();
					DownloadUtils.downLoadRealPdf(outUrl,getActivity());
				} else {
					Toast.makeText(getActivity(), "文件加载失败，请尝试重新打开", Toast.LENGTH_SHORT).show();
				}
				break;
			case ConnectionID.GET_CLIENTMANAGER_DETAILS:
				if (obj == null || obj.equals("")) {
					return;
				}else if(JsonUtil.isBadJson(obj.toString())){
					ToastUtil.showLong(mContext, "数据格式返回不正确");
					return;
				}
				//业务主界面
				detailEntry = DataParseJsonUtil.getConvenientServiceDetailFromJson(obj.toString().replaceAll("\"拍照\",", "").toString());
				no_data_layout.setVisibility(View.GONE);
				if(detailEntry != null){
					approveDetailEntry = detailEntry;
					// Result "0" shows the no-data view and hides the save action, but building
					// still continues below.
					if(detailEntry !=null && detailEntry.result != null && !detailEntry.result.equals("") && detailEntry.result.equalsIgnoreCase("0")){
						tv_no_data.setText(getString(R.string.zanwu_data));
						no_data_layout.setVisibility(View.VISIBLE);
						tv_right.setVisibility(View.GONE);
					}
				ll_dialog.setVisibility(View.GONE);

				// Waits 200 ms on a Handler of the current thread. addRequiredList runs first so
				// that every model already has its tag when the widgets bind to tag.value.
				Handler handler2 = new Handler();
				handler2.postDelayed(new Runnable() {
					@Override
					public void run() {
						addRequiredList();
						if (detailEntry != null) {
						if (detailEntry.form !=null) {
								// showButton, when present, replaces the "保存" label.
								if(!TextUtils.isEmpty(detailEntry.form.showButton)){
									tv_right.setText(detailEntry.form.showButton);
								}
							// The form title is used when there is no tab, or when the tab matches
							// ConvenientServiceFragment.currentTab, or when currentTab has no id.
							if (tab == null){//点击分组
								if(!TextUtils.isEmpty(detailEntry.form.title)){
									tv_title.setText(detailEntry.form.title);
								}
							}else {
								if((ConvenientServiceFragment.currentTab.tabid != null && ConvenientServiceFragment.currentTab.tabid.equals(tab.tabid))||ConvenientServiceFragment.currentTab.tabid == null){
									if(!TextUtils.isEmpty(detailEntry.form.title)){
										tv_title.setText(detailEntry.form.title);
									}
								}
							}
							// Builds widgets only while the fragment is still attached.
							if (getActivity() !=null){
								createWidget();
							}
							// The save action follows isEdit only for the current tab or for a
							// form without a tab.
							if(ConvenientServiceFragment.currentTab.equals(tab) || tab == null){
								if (detailEntry.form.isEdit != null && "true".equalsIgnoreCase(detailEntry.form.isEdit)) {
									tv_right.setVisibility(View.VISIBLE);
								}else{
									tv_right.setVisibility(View.GONE);
								}

							}
						}else {
							// A reply without a form shows "请在PC端处理" and leaves.
							ToastUtil.showLong(mContext, "请在PC端处理");
							backPrecious();//回退前页
						}
						}

						}
				}, 200);
				}
				break;
			}
	}

	@Override
	public void onException(int callbackId, Throwable callbackMsg) {
		// Any failure closes the progress dialog. A failed download also re-enables clickFlag so
		// that the user can retry.
		if(overlayProgress != null){
			overlayProgress.dismissAllowingStateLoss();
		}
		if (callbackId == ConnectionID.SINOPEC_GET_DWOLOAD_FILE_URL_ID) {
			DownloadUtils.clickFlag = true;
			if (DownloadUtils._pd != null) {
				DownloadUtils._pd.dismiss();
			}
		}
		ToastUtil.showShort(mContext, "请求失败，请检查网络连接");
	}

	private void submitData(String submitString) {
		// Sends the form string without files. The payload matches the upload path, is encrypted
		// with the submit etype, and goes to the submit page id. The reply comes to onSuccess as
		// SUBMIT_DATA.
		overlayProgress = AlertUtils.showDialog(getActivity(), getString(R.string.info_loading), null);
		int i = MobileApplication.getNetworkState(getActivity());
		if (i == MobileApplication.NETWORN_NONE) {
			if(overlayProgress != null){
				overlayProgress.dismissAllowingStateLoss();
			}
			ToastUtil.showShort(getActivity(),"请检查网络连接");
		} else {
			String edata;
			JSONObject jsonObj = new JSONObject();
			try {
				JSONArray jsonArr = new JSONArray();
				JSONObject jsonObj1 = new JSONObject();
				jsonObj1.put("key", "key1");
				jsonObj1.put("value", URLEncoder.encode(submitString, "utf-8"));
				JSONObject jsonObj2 = new JSONObject();
				jsonObj2.put("key", "key2");
				jsonObj2.put("value", "");
				JSONObject jsonObj3 = new JSONObject();
				jsonObj3.put("key", "key3");
				jsonObj3.put("value", UserInfoSpUtils.getCurPlateId());

				jsonArr.put(jsonObj1);
				jsonArr.put(jsonObj2);
				jsonArr.put(jsonObj3);
				edata = jsonArr.toString();
				edata = AESUtils.encryptionType(edata, submitEType, true);
				jsonObj.put("edata", edata);
				jsonObj.put("pageid", submitPageID);
				jsonObj.put("appid", "zb.s20151026132644538");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Constants.isStoreCookie = true;
			MobileApplication.getInstance().request(ConnectionID.SUBMIT_DATA,  ConvenientServiceAboutSubmitFragment.this, jsonObj, null);

		}
	}

	public String inputStream2String(InputStream in) throws IOException {
		// Reads the stream in 4 KB chunks into memory until read returns -1.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;) {
			// All bytes are collected first and decoded once with the platform default
			// charset.
			out.write(b, 0, n);
		}
		return out.toString();
	}

	@Override
    public boolean isValidate() {
        return true;
    }


	@SuppressWarnings("static-access")
	private void createCheckBox(LinearLayout ll_parent,final SinopecApproveDetailEntry.UISelectGroup uiSelectGroup){

		// Check-box grid for a "checkgroup" select group: a title, then rows of column boxes, plus
		// an edit field when other is a UIInput. Each toggle writes "true" or "false" into its
		// option and rebuilds value and tag from every checked option, joined by separator.
		LinearLayout linearLayout_group = new LinearLayout(mContext);
		linearLayout_group.removeAllViews();
		linearLayout_group.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams linearLayout_group_params=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout_group_params.setMargins(TextUtils.Dp2Px(mContext, 53f), 0, TextUtils.Dp2Px(mContext, 10f), 0);
		linearLayout_group.setLayoutParams(linearLayout_group_params);
		linearLayout_group.setPadding(0, TextUtils.Dp2Px(mContext, 0f), 0, TextUtils.Dp2Px(mContext, 5f));


		LinearLayout layoutlift = new LinearLayout(getActivity());
		layoutlift.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.Dp2Px(getActivity(), 70f), LinearLayout.LayoutParams.MATCH_PARENT));
		layoutlift.setOrientation (LinearLayout.HORIZONTAL);
		layoutlift.setBackgroundColor(Color.parseColor("#FFFFFF"));
		TextView textView = new TextView(getActivity());
		textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.LEFT);
		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));

		textView.setText(uiSelectGroup.title);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,text_size);
		textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0), ScreenUtils.Dp2Px(getActivity(),13),ScreenUtils.Dp2Px(getActivity(),10), ScreenUtils.Dp2Px(getActivity(), 13));
		textView.setTag(null);
		layoutlift.addView(textView);
		linearLayout_group.addView(layoutlift);

		// Row count rounds up, so 7 options in 3 columns give 7 / 3 + 1 = 3 rows, the last holding
		// one box.
		int column = Integer.parseInt(uiSelectGroup.column);
		int layout_size= 0;
		if(uiSelectGroup.options.size()%column == 0){
			layout_size = uiSelectGroup.options.size()/column;
		}else {
			layout_size = uiSelectGroup.options.size()/column + 1;
		}
		LinearLayout linearLayout;
		//CheckBoxs
		for(int j=0;j<layout_size;j++){
			linearLayout = new LinearLayout(mContext);
			linearLayout.removeAllViews();
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams linearLayout_params=new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 50f));
			linearLayout.setLayoutParams(linearLayout_params);

			// the last row may hold fewer options than the column count
			for(int i=j*column;i<(j+1)*column && i<uiSelectGroup.options.size();i++){

				final TagCheckBox checkBox = new TagCheckBox(mContext);
				checkBox.setGravity(Gravity.CENTER);

				checkBox.setText(uiSelectGroup.options.get(i).name);
				LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(0,TextUtils.Dp2Px(mContext, 30f),1.0f);
				params.setMargins(TextUtils.Dp2Px(mContext, 5f), 0, TextUtils.Dp2Px(mContext, 5f),0);
				params.gravity = Gravity.CENTER;
				checkBox.setLayoutParams(params);
				checkBox.setButtonDrawable(null);
				checkBox.setBackgroundResource(R.drawable.cb_like_selector);
				linearLayout.addView(checkBox);
				checkBox.setTag(uiSelectGroup.options.get(i));
				checkBox.setTextColor(getResources().getColor(R.color.text_td_content));
				checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, text_size);

				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						SinopecApproveDetailEntry.UIOption options =(SinopecApproveDetailEntry.UIOption) checkBox.getTag();
						if(isChecked){
							options.checked = "true";
							checkBox.setTextColor(getResources().getColor(R.color.white));
						} else {
							checkBox.setTextColor(getResources().getColor(R.color.text_td_content));
							options.checked = "false";
						}
						String str = "";
						for(int k=0;k<uiSelectGroup.options.size();k++){
							SinopecApproveDetailEntry.UIOption curr_Option = uiSelectGroup.options.get(k);
							if(curr_Option.checked.equalsIgnoreCase("true")){
								str = str + curr_Option.value+separator;
							}
						}
						if(str.lastIndexOf(separator)>0){
							str = str.substring(0, str.lastIndexOf(separator));
						}
						uiSelectGroup.value = str;
						uiSelectGroup.tag.value = str;
					}
				});

				// performClick checks a preset box. Because the listener is already attached, this
				// also rebuilds value and tag, so presets are submitted without a tap.
				if(uiSelectGroup.options.get(i).checked.equalsIgnoreCase("true")){
					checkBox.performClick();//模拟执行点击条目
				}
			}
			linearLayout_group.addView(linearLayout);
		}

		//Input
		if(uiSelectGroup.other != null && uiSelectGroup.other instanceof SinopecApproveDetailEntry.UIInput){
			final SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput)uiSelectGroup.other;
			EditText editText = new EditText(getActivity());
			LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			editLayoutParams.setMargins(TextUtils.Dp2Px(mContext, 5f),TextUtils.Dp2Px(mContext, 5f),TextUtils.Dp2Px(mContext, 5f), TextUtils.Dp2Px(mContext, 5f));
			editText.setLayoutParams(editLayoutParams);
			if(this.edtbool){
				editTextbool = editText;
				this.edtbool = false;
			}
			addInputEditView(editText,uiInput,true);
			linearLayout_group.addView(editText);

		}

		ll_parent.addView(linearLayout_group);
	}

	private void addSelect_Link(final UISelectGroup select,
			final LinearLayout layout,boolean isChild) {
			// Builds a linked select row in layout. When layout starts empty its child indexes are
			// fixed: 0 is the row, 1 a divider, 2 the checked option's sub-rows, and 3 the
			// dependent select group's block. selectDialog and commitRatings rely on these
			// indexes.
			LinearLayout layout2 = new LinearLayout(mContext);
			layout2.setOrientation(LinearLayout.HORIZONTAL);
			layout2.setTag(select);
			layout.addView(layout2);
			View horLine = new View(getActivity());
			horLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 2));
			horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
			layout.addView(horLine);
		LinearLayout layoutleft = new LinearLayout(this.getActivity());
		layoutleft.setLayoutParams(new LayoutParams(
				ScreenUtils.Dp2Px(this.getActivity(), 120), LayoutParams.MATCH_PARENT));
		layoutleft.setOrientation(LinearLayout.HORIZONTAL);
		layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutleft);
		
		TextView textView = new TextView(this.getActivity());
		textView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.RIGHT);
		layoutleft.addView(textView);
		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
		textView.setText(select.title);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		textView.setPadding(ScreenUtils.Dp2Px(this.getActivity(), 0),
				ScreenUtils.Dp2Px(this.getActivity(), 13),
				ScreenUtils.Dp2Px(this.getActivity(), 10),
				ScreenUtils.Dp2Px(this.getActivity(), 13));
		if (textView.getText().toString().startsWith("*")) {
			SpannableStringBuilder unitBuilder = new SpannableStringBuilder(
					textView.getText().toString());
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			unitBuilder.setSpan(redSpan, 0, "*".length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(unitBuilder);
		}
		//开始右面布局的
		LayoutParams paramsright = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		LinearLayout layoutright = new LinearLayout(this.getActivity());
		layoutright.setLayoutParams(paramsright);
		layoutright.setOrientation(LinearLayout.VERTICAL);
		layoutright.setGravity(Gravity.CENTER_VERTICAL);
		layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutright);
		
		final Button button = new Button(this.getActivity());
		LayoutParams parambt = new LayoutParams(
				LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 40));
		button.setLayoutParams(parambt);
		
		int len = select.options.size();
		LinearLayout layout_child = new LinearLayout(mContext);
		layout_child.setOrientation(LinearLayout.VERTICAL);
		layout.addView(layout_child);
		// The checked option sets the button text and value, and its select list becomes sub-rows,
		// each with a fresh tag. Select groups recurse; inputs, dates and search groups get linked
		// rows.
		for (int k = 0; k < len; k++) {
			UIOption option = select.options.get(k);
			if(option.checked.equals("true")){
				button.setText(option.name+"");
				select.tag.value=option.value;
				select.value= option.value;
				if (option.select!=null&&option.select.size()>0) {
					for (int i = 0; i < option.select.size(); i++) {
						layout_child.setTag(option.select.get(i));
						// Sub-rows are built only when child 2 exists and is a LinearLayout, which
						// holds when layout started empty.
						if (layout.getChildAt(2) != null&&layout.getChildAt(2) instanceof LinearLayout) {
							if (option.select.get(i) instanceof UISelectGroup) {
								UISelectGroup uiSg=(UISelectGroup) option.select.get(i);
								uiSg.tag=new ApproveViewTag(uiSg.parent, uiSg.submitflag, uiSg.required, uiSg.type, uiSg.name, uiSg.value, uiSg.message,"", "select");
								addSelect_Link((UISelectGroup) option.select.get(i), (LinearLayout)layout.getChildAt(2),true);
							} else if(option.select.get(i) instanceof UIInput){
								UIInput input=(UIInput) option.select.get(i);
								input.tag=new ApproveViewTag(input.parent, input.submitflag, input.required, input.type, input.name, input.value, input.message, input.checked, "input");
								createLinkInput(input, (LinearLayout) layout.getChildAt(2));
							}else if(option.select.get(i) instanceof UIDate){
								UIDate date=(UIDate) option.select.get(i);
								date.tag=new ApproveViewTag(date.parent, date.submitflag, date.required, date.type, date.name, date.value, date.message,"check", "date");
								createLinkDate(date, (LinearLayout)layout.getChildAt(2));
							}else if (option.select.get(i) instanceof UISearchGroup) {
								UISearchGroup uiSearchGroup = (UISearchGroup) option.select.get(i);
								uiSearchGroup.tag = new ApproveViewTag("", uiSearchGroup.submitflag,
										uiSearchGroup.required, uiSearchGroup.type, uiSearchGroup.name,
										uiSearchGroup.value, uiSearchGroup.message,"", "searchgroup");
								createLinkSearchGroup(uiSearchGroup, (LinearLayout)layout.getChildAt(2), select.value);
							}
						}
					}
				}
			}
		}
		
		//如果下级为selectgroup 就添加子布局
		if (select.other!=null&&select.other instanceof UISelectGroup) {
			LinearLayout layout_child_other = new LinearLayout(mContext);
			layout_child_other.setOrientation(LinearLayout.VERTICAL);
			layout.addView(layout_child_other);
			UISelectGroup uiSg=(UISelectGroup) select.other;
			// A "linkurl" group with no options loads them from the server for this select's
			// value. Otherwise it is built straight away.
			if (uiSg.type.equalsIgnoreCase("linkurl") && (uiSg.options==null||uiSg.options.size()==0)) {
				getOptionsTask(select, layout_child_other);
			}else {
				createSelectGroup_LinkUrl(uiSg, layout_child_other);
			}
		}
		button.setBackgroundColor(0x00000000);
		button.setTextColor(Color.BLACK);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		button.setGravity(Gravity.LEFT | Gravity.CENTER);
		button.setBackgroundResource(R.drawable.approve_list_edittext2);
		button.setPadding(TextUtils.Dp2Px(getActivity(), 5), 0, TextUtils.Dp2Px(getActivity(), 5), 0);
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectDialog(button, select, layout);
			}
		});
			// The right column carries the select as its tag for the sub-row walk in
			// commitRatings.
			layoutright.setTag(select);
			layoutright.addView(button);
	}
	
	public void selectDialog(final Button view, final UISelectGroup select, final LinearLayout layout) {
		// On a pick, child 2 is cleared and rebuilt from the option's select list, or created
		// first when missing. An option without sub-items only clears it.
		final String[] keys=new String[select.options.size()];
		final String[] optionsvalues=new String[select.options.size()];
		for (int j = 0; j <select.options.size(); j++) {
			keys[j]= select.options.get(j).name;
			optionsvalues[j]=select.options.get(j).value;
		}
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setItems(keys, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
					if (select.options.get(which).select!=null&&select.options.get(which).select.size()>0) {
						if (layout.getChildAt(2)==null) {
							LinearLayout layout_child = new LinearLayout(mContext);
							layout_child.setOrientation(LinearLayout.VERTICAL);
							layout.addView(layout_child);
						}
						((LinearLayout)layout.getChildAt(2)).removeAllViews();
						for (int i = 0; i <select.options.get(which).select.size(); i++) {
							layout.getChildAt(2).setTag(select.options.get(which).select.get(i));
							if (layout.getChildAt(2) != null&&layout.getChildAt(2) instanceof LinearLayout) {
								if (select.options.get(which).select.get(i) instanceof UISelectGroup) {
									UISelectGroup select_group=(UISelectGroup) select.options.get(which).select.get(i);
									select_group.tag=new ApproveViewTag(select_group.parent, select_group.submitflag, select_group.required, select_group.type, select_group.name, select_group.value, select_group.message,"", "select");
									addSelect_Link((UISelectGroup) select.options.get(which).select.get(i), (LinearLayout) layout.getChildAt(2),true);
								} else if(select.options.get(which).select.get(i) instanceof UIInput){
									UIInput select_input=(UIInput) select.options.get(which).select.get(i);
									select_input.tag=new ApproveViewTag(select_input.parent, select_input.submitflag, select_input.required, select_input.type, select_input.name, select_input.value, select_input.message,select_input.checked, "input");
									createLinkInput(select_input, (LinearLayout) layout.getChildAt(2));
								}else if(select.options.get(which).select.get(i) instanceof UIDate){
									UIDate select_date=(UIDate) select.options.get(which).select.get(i);
									select_date.tag=new ApproveViewTag(select_date.parent, select_date.submitflag, select_date.required, select_date.type, select_date.name, select_date.value, select_date.message,"check", "date");
									createLinkDate(select_date, (LinearLayout) layout.getChildAt(2));
								}else if (select.options.get(which).select.get(i) instanceof UISearchGroup) {
									UISearchGroup uiSearchGroup = (UISearchGroup) select.options.get(which).select.get(i);
									uiSearchGroup.tag = new ApproveViewTag("", uiSearchGroup.submitflag,
											uiSearchGroup.required, uiSearchGroup.type, uiSearchGroup.name,
											uiSearchGroup.value, "","", "searchgroup");
									createLinkSearchGroup(uiSearchGroup, (LinearLayout) layout.getChildAt(2), select.value);
								}
							}
						}
					}else {
						if (layout.getChildAt(2) != null&&layout.getChildAt(2) instanceof LinearLayout) {
							((LinearLayout)layout.getChildAt(2)).removeAllViews();
						}
					}
				// The value is stored before the request below, so the dependent options are
				// fetched for the new choice.
				view.setText(keys[which]);
				select.tag.value= optionsvalues[which];
				select.value=  optionsvalues[which];
				// When other is a select group, child 3 is created if missing, cleared, and
				// refilled from the server.
				if (select.other!=null&&select.other instanceof UISelectGroup) {
					if (layout.getChildAt(3)==null) {
						LinearLayout layout_child = new LinearLayout(mContext);
						layout_child.setOrientation(LinearLayout.VERTICAL);
						layout.addView(layout_child);
					}
					((LinearLayout)layout.getChildAt(3)).removeAllViews();
					getOptionsTask(select, (LinearLayout) layout.getChildAt(3));
				}
			}
		}).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	private void createLinkInput(final UIInput uiInput,final LinearLayout layout) {
		// Linked input row with a 120 dp label column and a red "*" marker. Hidden inputs add
		// nothing. Both the row and the right column carry the input as a tag, which commitRatings
		// reads. A readonly "true" disables the field.
		if (!uiInput.type.equalsIgnoreCase("hidden")) {
			LinearLayout layout2 = new LinearLayout(mContext);
			layout2.setOrientation(LinearLayout.HORIZONTAL);
			layout2.setTag(uiInput);
			layout.addView(layout2);
			View horLine = new View(getActivity());
			horLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 2));
			horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
			layout.addView(horLine);
		LinearLayout layoutleft = new LinearLayout(this.getActivity());
		layoutleft.setLayoutParams(new LayoutParams(
				ScreenUtils.Dp2Px(this.getActivity(), 120), LayoutParams.MATCH_PARENT));
		layoutleft.setOrientation(LinearLayout.HORIZONTAL);
		layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutleft);
		
		TextView textView = new TextView(this.getActivity());
		textView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.RIGHT);
		layoutleft.addView(textView);
		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
		textView.setText(uiInput.title);
		if (textView.getText().toString().startsWith("*")) {
			SpannableStringBuilder unitBuilder = new SpannableStringBuilder(
					textView.getText().toString());
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			unitBuilder.setSpan(redSpan, 0, "*".length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(unitBuilder);
		}
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		textView.setPadding(ScreenUtils.Dp2Px(this.getActivity(), 0),
				ScreenUtils.Dp2Px(this.getActivity(), 13),
				ScreenUtils.Dp2Px(this.getActivity(), 10),
				ScreenUtils.Dp2Px(this.getActivity(), 13));
		
		LayoutParams paramsright = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		LinearLayout layoutright = new LinearLayout(this.getActivity());
		layoutright.setLayoutParams(paramsright);
		layoutright.setOrientation(LinearLayout.VERTICAL);
		layoutright.setGravity(Gravity.CENTER_VERTICAL);
		layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutright);
		EditText editText = new EditText(this.getActivity());
		editText.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (edtbool) {
			editTextbool = editText;
			edtbool = false;
		}
		if (uiInput.readonly.equalsIgnoreCase("true")) {
			editText.setEnabled(false);
		}
		layoutright.setTag(uiInput);
			addInputEditView(editText, uiInput, false);
		layoutright.addView(editText);
		}
	}
	
	private void createLinkDate(UIDate uiDate,LinearLayout layout) {
		// Linked date row built like createLinkInput, with a date or time button bound through
		// addDataView.
		LinearLayout layout2 = new LinearLayout(mContext);
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		layout2.setTag(uiDate);
		layout.addView(layout2);
		View horLine = new View(getActivity());
		horLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 2));
		horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		layout.addView(horLine);
		
		LinearLayout layoutleft = new LinearLayout(this.getActivity());
		layoutleft.setLayoutParams(new LayoutParams(
				ScreenUtils.Dp2Px(this.getActivity(), 120), LayoutParams.MATCH_PARENT));
		layoutleft.setOrientation(LinearLayout.HORIZONTAL);
		layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutleft);
		
		TextView textView = new TextView(this.getActivity());
		textView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.RIGHT);
		layoutleft.addView(textView);
		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
		textView.setText(uiDate.title);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		textView.setPadding(ScreenUtils.Dp2Px(this.getActivity(), 0),
				ScreenUtils.Dp2Px(this.getActivity(), 13),
				ScreenUtils.Dp2Px(this.getActivity(), 10),
				ScreenUtils.Dp2Px(this.getActivity(), 13));
		if (textView.getText().toString().startsWith("*")) {
			SpannableStringBuilder unitBuilder = new SpannableStringBuilder(
					textView.getText().toString());
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			unitBuilder.setSpan(redSpan, 0, "*".length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(unitBuilder);
		}
		//开始右面布局的
		LayoutParams paramsright = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout layoutright = new LinearLayout(this.getActivity());
		layoutright.setLayoutParams(paramsright);
		layoutright.setOrientation(LinearLayout.VERTICAL);
		layoutright.setGravity(Gravity.CENTER_VERTICAL);
		layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutright);
		
		
		final Button button = new Button(this.getActivity());
		LayoutParams parambt = new LayoutParams(
				LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 40));
		button.setPadding(0, 0, 0, 0);
		button.setGravity(Gravity.LEFT | Gravity.CENTER);
		button.setLayoutParams(parambt);
		button.setBackgroundResource(R.drawable.approve_list_edittext2);
		button.setTextColor(Color.BLACK);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		addDataView(button,uiDate );
		layoutright.setTag(uiDate);
		layoutright.addView(button);
	}
	
	private void createLinkSearchGroup(final UISearchGroup uiSearchGroup ,final LinearLayout layout ,String link_parent) {
		// Linked search group row. link_parent is passed on to createClient, so the picker it
		// opens knows the parent selection.
		LinearLayout layout2 = new LinearLayout(mContext);
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		layout2.setTag(uiSearchGroup);
		layout.addView(layout2);
		View horLine = new View(getActivity());
		horLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 2));
		horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		layout.addView(horLine);
		LinearLayout layoutleft = new LinearLayout(this.getActivity());
		layoutleft.setLayoutParams(new LayoutParams(ScreenUtils.Dp2Px(this.getActivity(), 120), LayoutParams.MATCH_PARENT));
		layoutleft.setOrientation(LinearLayout.HORIZONTAL);
		layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutleft);
		TextView textView = new TextView(this.getActivity());
		textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.RIGHT);
		layoutleft.addView(textView);
		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
		textView.setText(uiSearchGroup.title);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		textView.setPadding(ScreenUtils.Dp2Px(this.getActivity(), 0), ScreenUtils.Dp2Px(this.getActivity(), 13),ScreenUtils.Dp2Px(this.getActivity(), 10),
				ScreenUtils.Dp2Px(this.getActivity(), 13));
		if (textView.getText().toString().startsWith("*")) {
			SpannableStringBuilder unitBuilder = new SpannableStringBuilder(textView.getText().toString());
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			unitBuilder.setSpan(redSpan, 0, "*".length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(unitBuilder);
		}
		//开始右面布局的
		LayoutParams layoutParamRight = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		LinearLayout layoutright = new LinearLayout(this.getActivity());
		layoutright.setLayoutParams(layoutParamRight);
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
     * 生成时间选择框的方法
     */
    private void createTime(final SinopecApproveDetailEntry.UIDate uiDate, final Button button) {
        // Opens a custom dialog with hour and minute pickers. "minute" offers 00 to 59, and
        // "halfminute" offers only 00 and 30. The start comes from value, or from the current time
        // when value is empty. OK writes "HH:mm" into value, tag and button.
        View view = getActivity().getLayoutInflater().inflate(R.layout.time_dialog, null);
        TextView time_tv = (TextView) view.findViewById(R.id.time_tv);
        time_tv.setText(uiDate.value);

        dialog_time = new AlertDialog.Builder(mContext).create();
        dialog_time.setView(view, 0, 0, 0, 0);
        dialog_time.show();
        // The size is set after show, when the dialog window exists.
        dialog_time.getWindow().setLayout(TextUtils.Dp2Px(mContext, 350), TextUtils.Dp2Px(mContext, 300));

        minute_pv = (PickerView) view.findViewById(R.id.minute_pv);
        hours_pv = (PickerView) view.findViewById(R.id.second_pv);

        List<String> minute_list = new ArrayList<String>();
        final List<String> hours_list = new ArrayList<String>();

        // Hours are two-digit strings, 00 to 23, so they match the "HH" text passed to
        // setSelected.
        for (int i = 0; i < 24; i++) {
            hours_list.add((i < 10) ? "0" + i : "" + i);
        }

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

        String[] strarray = null;
        String mHour;
        String mMinute;

        if (TextUtils.isEmpty(uiDate.value)) {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            strarray = df.format(new Date()).split(":");
        } else {
            strarray = uiDate.value.split(":");
        }

        mHour = strarray[0];
        mMinute = strarray[1];

        hours_pv.setSelected(mHour);

        if (uiDate.type.equalsIgnoreCase("minute")) {
            minute_pv.setSelected(mMinute);
        } else if (uiDate.type.equalsIgnoreCase("halfminute")) {
            // Half-hour pickers always start at "00", whatever the stored minute is.
            minute_pv.setSelected("00");
        }

        Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            /**
             * 确定时间选择框
             */
            @Override
            public void onClick(View arg0) {

                String timeString = hours_pv.getSelectData() + ":" + minute_pv.getSelectData();
                uiDate.value = timeString;
                uiDate.tag.value = timeString;
                button.setText(timeString);

                dialog_time.dismiss();
            }
        });
        Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            /**
             * 取消时间选择框
             */
            @Override
            public void onClick(View arg0) {
                dialog_time.dismiss();
            }
        });
    }

    private void createSelectGroup_LinkUrl(final SinopecApproveDetailEntry.UISelectGroup uiSg, final LinearLayout layout_child_other) {

        // Row for a dependent select group. Its dialog uses layout_child_other as the parent, so
        // the group's own sub-rows go into that block's children 2 and 3.
        LinearLayout layout2 = new LinearLayout(mContext);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        layout2.setTag(uiSg);
        layout_child_other.addView(layout2);

        View horLine = new View(getActivity());
        horLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2));
        horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
        layout_child_other.addView(horLine);

        LayoutParams paramscheckBox = new LinearLayout.LayoutParams(
                ScreenUtils.Dp2Px(getActivity(), 120), LayoutParams.MATCH_PARENT);
        LinearLayout layoutleft = new LinearLayout(getActivity());

        layoutleft.setLayoutParams(paramscheckBox);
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
        textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0), ScreenUtils.Dp2Px(getActivity(), 13), ScreenUtils.Dp2Px(getActivity(), 10), ScreenUtils.Dp2Px(getActivity(), 13));

        if (textView.getText().toString().startsWith("*")) {

            SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText().toString());
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            builder.setSpan(redSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
        }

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
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextColor(Color.BLACK);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        button.setBackgroundResource(R.drawable.approve_list_edittext2);
        button.setPadding(TextUtils.Dp2Px(getActivity(), 5), 0, TextUtils.Dp2Px(getActivity(), 5), 0);
        button.setOnClickListener(new View.OnClickListener() {

            /**
             * 下拉选项框
             */
            @Override
            public void onClick(View v) {
                selectDialog(button, uiSg, layout_child_other);
            }
        });

        // Every checked option sets text and value, so the last checked option wins.
        for (int k = 0; k < uiSg.options.size(); k++) {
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

    private void getOptionsTask(final SinopecApproveDetailEntry.UISelectGroup uiGroup, final LinearLayout layout_child_other) {

        // Fetches options for uiGroup.other using uiGroup's value and name on a background thread.
        // The reply is decrypted with the linkurl etype and replaces other's options, and the row
        // is then built in layout_child_other. An empty reply shows a failure toast.
        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (overlayProgress != null)
                    overlayProgress.dismissAllowingStateLoss();

                if (!result.equalsIgnoreCase("")) {

                    String decryption = AESUtils.encryptionType(result.toString(), linkEType, false);

                    List<SinopecApproveDetailEntry.UIOption> options = DataParseJsonUtil.getLinkOptions(decryption);

                    SinopecApproveDetailEntry.UISelectGroup uichild_Group = (SinopecApproveDetailEntry.UISelectGroup) uiGroup.other;
                    uichild_Group.options.clear();
                    uichild_Group.options = options;

                    createSelectGroup_LinkUrl(uichild_Group, layout_child_other);
                } else
                    Toast.makeText(mContext, "获取选项信息失败", Toast.LENGTH_SHORT).show();
            }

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

                String result = DataCollectionUtils.getLinkOptions(array.toString(), linkEType, linkUrlPageID);

                return result;
            }

            @Override
            protected void onPreExecute() {
                overlayProgress = AlertUtils.showDialog(getActivity(), getString(R.string.info_loading), null);
            }
        };
        asyncTask.execute();
    }

    /**
     * 异步获取联动下拉选项信息
     */
    public void getSearchSelectOtherTask(final SinopecApproveDetailEntry.UISearchGroup uiSearchGroup, final LinearLayout layout_child_other) {

        // Loads the linked rows of a search group for its current value and name. Result "0" shows
        // the server message. Otherwise the server's other entries update matching inputs and
        // select groups by id before the rows are rebuilt, and its controls are registered and
        // added as new linked rows.
        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (overlayProgress1 != null)
                    overlayProgress1.dismissAllowingStateLoss();

                if (!result.equalsIgnoreCase("")) {

                    try {

                        String decryption = AESUtils.encryptionType(result.toString(), linkEType, false);

                        JSONObject objectMessage = null;

                        try {
                            objectMessage = new JSONObject(decryption);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (objectMessage.opt("result") != null && objectMessage.optString("result").equals("0")) {
                            if (objectMessage.opt("message") != null && !objectMessage.opt("message").equals("")) {
                                Toast.makeText(mContext, objectMessage.opt("message") + "", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "获取选项信息失败", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            SearchSelectData searchSelectData = DataParseJsonUtil.getSearchSelectOther_Data(decryption);

                            // 如果服务器有返回other内容,就先清空UI,再显示重新渲染的内容
                            if (searchSelectData.other != null && searchSelectData.other.size() > 0) {

                                layout_child_other.removeAllViews();

                                // 先给服务器返回的数据赋值
                                for (int j = 0; j < uiSearchGroup.other.size(); j++) {
                                    Object object = uiSearchGroup.other.get(j);
                                    if (object instanceof SinopecApproveDetailEntry.UIInput) {
                                        SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) object;

                                        for (int i = 0; i < searchSelectData.other.size(); i++) {
                                            SearchSelectOther other = searchSelectData.other.get(i);

                                            // Ids are compared without case. A match writes the
                                            // server value into both value and tag, so the rebuilt
                                            // field shows it and submits it.
                                            if (!TextUtils.isEmpty(uiInput.id) && uiInput.id.equalsIgnoreCase(other.id)) {
                                                uiInput.value = other.value;
                                                uiInput.tag.value = other.value;
                                            }
                                        }

                                        createLinkInput(uiInput, layout_child_other);

                                    } else if (object instanceof SinopecApproveDetailEntry.UISelectGroup) {
                                        SinopecApproveDetailEntry.UISelectGroup uichild_Group = (SinopecApproveDetailEntry.UISelectGroup) object;

                                        for (int i = 0; i < searchSelectData.other.size(); i++) {
                                            SearchSelectOther other = searchSelectData.other.get(i);
                                            if (!TextUtils.isEmpty(uichild_Group.id) && uichild_Group.id.equalsIgnoreCase(other.id)) {
                                                uichild_Group.options.clear();
                                                uichild_Group.options = other.options;
                                            }
                                        }

                                        createSelectGroup_LinkUrl(uichild_Group, layout_child_other);
                                    }
                                }
                            }

                            if (searchSelectData.controls != null && searchSelectData.controls.size() > 0) {
                                // Old rows are cleared here only when other did not already
                                // rebuild them, so the controls follow the refreshed rows.
                                if (searchSelectData.other == null || searchSelectData.other.size() == 0) {
                                    layout_child_other.removeAllViews();
                                }
                                for (int i = 0; i < searchSelectData.controls.size(); i++) {
                                    Object object = searchSelectData.controls.get(i);
                                    // Registering through mustAddData puts server-sent controls
                                    // into submitDatas and requiredDatas, so they are validated
                                    // and submitted.
                                    mustAddData(object);

                                    if (object instanceof SinopecApproveDetailEntry.UIInput) {
                                        SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) object;
                                        createLinkInput(uiInput, layout_child_other);

                                    } else if (object instanceof SinopecApproveDetailEntry.UISelectGroup) {
                                        SinopecApproveDetailEntry.UISelectGroup uichild_Group = (SinopecApproveDetailEntry.UISelectGroup) object;
                                        createSelectGroup_LinkUrl(uichild_Group, layout_child_other);
                                    } else if (object instanceof SinopecApproveDetailEntry.UISearchGroup) {
                                        SinopecApproveDetailEntry.UISearchGroup uiSearchGroupChild = ((SinopecApproveDetailEntry.UISearchGroup) object);
                                        createLinkSearchGroup(uiSearchGroupChild, layout_child_other, uiSearchGroup.value);

                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else
                    Toast.makeText(mContext, "获取选项信息失败", Toast.LENGTH_SHORT).show();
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
                String result = DataCollectionUtils.getLinkOptions(array.toString(), linkEType, linkUrlPageID);

                return result;
            }

            @Override
            protected void onPreExecute() {
                overlayProgress1 = AlertUtils.showDialog(getActivity(), getString(R.string.info_loading), null);

            }
        };
        asyncTask.execute();
    }

    @Override
    public void onDestroy() {
        // Stops and frees the recognizer, unregisters both receivers when they were created, and
        // drops this form's saved data from ConvenientServiceFragment's static maps.
        super.onDestroy();

        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }

        if (listRefreshReceiver != null) {
            getActivity().unregisterReceiver(listRefreshReceiver);
        }

        if (myBroadcastReceiver != null) {
            getActivity().unregisterReceiver(myBroadcastReceiver);
        }

        if (tab != null && tab.name != null && tab.tabid != null) {
            // 清除全局变量
            ConvenientServiceFragment.submitMap.remove(menuModule.caption + tab.name + tab.tabid);
            ConvenientServiceFragment.requiredMap.remove(menuModule.caption + tab.name + tab.tabid);
        }

    }

	/**
	 * 添加输入框，语音录入
	 */
	private void addInput_Voiceinput(final RelativeLayout layout,
			SinopecApproveDetailEntry.UIInput uiInput) {

		// Voice field with the same watcher and blur check as the other inputs. The mic icon
		// clears the field and the collected fragments, applies setParam, and starts dictation
		// either through the dialog or silently, depending on pref_key_iat_show.
		final EditText editText = (EditText) layout
				.findViewById(R.id.mack_edit);

		if (!TextUtils.isEmpty(uiInput.value))
			editText.setText(uiInput.value.trim());

		if (!TextUtils.isEmpty(uiInput.value))
			editText.setText(uiInput.value.trim());

		editText.setHintTextColor(Color.parseColor("#4C4948"));
		if (uiInput.alt != null && !uiInput.alt.equals(""))
			editText.setHint(uiInput.alt);
		else
			editText.setHint("请输入");
		editText.setTextColor(getResources().getColor(R.color.text_td_edit));
		editText.setBackgroundColor(Color.WHITE);
		editText.setHintTextColor(Color.parseColor("#e6e6e6"));

		ImageView mack_iv = (ImageView) layout.findViewById(R.id.mack_img);

		editText.setTag(uiInput);

		// 输入内容同步到数据
		editText.addTextChangedListener(new MyTextWatcher(uiInput));
		// 失去焦点时按正则校验输入
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				if (!v.hasFocus()) {
					final SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) v.getTag();

					final EditText editText = (EditText) v;

					String text = editText.getText().toString().trim();

					// An empty regex ends the blur check here, leaving the value already written
					// by the watcher.
					if ("".endsWith(uiInput.regex)) {
						return;
					}

					if (uiInput.regex.endsWith("false")) {
						if (text.length() + 1 > 0) {
							uiInput.value = text.toString();
							uiInput.tag.value = text.toString();
						}
					} else {
						if (text.length() > 0) {

							if (checkString(text.toString(), uiInput)) {
								uiInput.value = text.toString();
								uiInput.tag.value = text.toString();
							} else {
								new AlertDialog.Builder(getActivity())
										.setTitle("提示")
										.setMessage(uiInput.regexmessage)
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														editText.setFocusable(true);
														editText.setFocusableInTouchMode(true);
														editText.requestFocus();
													}
												}).show();
							}
						} else {
							uiInput.value = text.toString();
							uiInput.tag.value = text.toString();
						}

					}
				}
			}

		});
		// 点击麦克风开始语音听写
		mack_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Pointing mResultText at this field sends printResult's text here.
				mResultText = editText;
				ret = 0;
				FlowerCollector.onEvent(getActivity(), "iat_recognize");

				mResultText.setText(null);// 清空显示内容
				mIatResults.clear();
				// 设置参数
				setParam();
				boolean isShowDialog = mSharedPreferences.getBoolean(
						getString(R.string.pref_key_iat_show), true);
				if (isShowDialog) {
					// 显示听写对话框
					mIatDialog.setListener(mRecognizerDialogListener);
					mIatDialog.show();
					ToastUtil.showLong(
							mContext,
							getString(R.string.text_begin));
				} else {
					// 不显示听写对话框
					ret = mIat.startListening(mRecognizerListener);
					// A non-zero return from startListening is an error code and is shown in a
					// toast.
					if (ret != 0) {
						ToastUtil.showLong(
								mContext,
								"听写失败,错误码：" + ret);
					} else {
						ToastUtil.showLong(
								mContext,
								getString(R.string.text_begin));
					}
				}

			}
		});

	}

	/**
	 * 参数设置
	 */
	public void setParam() {
		// 清空参数
		mIat.setParameter("params", null);

		// 设置听写引擎
		mIat.setParameter("engine_type", mEngineType);
		// 设置返回结果格式
		mIat.setParameter("result_type", "json");

		// The language comes from preferences. "en_us" selects English; any other value selects
		// Chinese and uses the value as the accent, defaulting to "mandarin".
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter("language", "en_us");
		} else {
			// 设置语言
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", lag);
		}

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos",
				mSharedPreferences.getString("iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter("vad_eos",
				mSharedPreferences.getString("iat_vadeos_preference", "1000"));

		// 设置标点符号
		mIat.setParameter("asr_ptt",
				mSharedPreferences.getString("iat_punc_preference", "1"));

		// 设置音频格式和保存路径
		mIat.setParameter("audio_format", "wav");
		// The recorded audio of a session is saved as msc/iat.wav under the external storage root.
		mIat.setParameter("asr_audio_path", Environment
				.getExternalStorageDirectory() + "/msc/iat.wav");
	}

	private void printResult(RecognizerResult results) {
		// Each result carries an sn. Fragments are kept by sn in arrival order, so a repeated sn
		// replaces its text. The whole text is rebuilt and written to the field, and the cursor is
		// placed at the end. When the JSON cannot be read, the fragment is stored under a null
		// key.
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}

		resultBuffer.toString().lastIndexOf("。");

		mResultText.setText(resultBuffer.toString());
		mResultText.setSelection(mResultText.length());

	}

	/**
	 * 私有方法，获取数据并添加进对应集中
	 * @param v 控件数据
	 */
	private void mustAddData(Object v) {
		// Registers one model by its class. Each gets a fresh ApproveViewTag copied from its
		// current fields. It is then entered in submitDatas under its submitflag and name, where
		// the first name wins, and, when the submitflag is not empty, in requiredDatas.
		if (v instanceof SinopecApproveDetailEntry.UIInput) {
			SinopecApproveDetailEntry.UIInput tempInputGroup = (SinopecApproveDetailEntry.UIInput) v;
			tempInputGroup.tag = new ApproveViewTag(tempInputGroup.parent,tempInputGroup.submitflag,tempInputGroup.required,tempInputGroup.type,
					tempInputGroup.name,tempInputGroup.value,tempInputGroup.message,tempInputGroup.checked,"input",tempInputGroup.regex,tempInputGroup.regexmessage,tempInputGroup.readonly);
			// File inputs are not registered. Hidden inputs go only to submithiddenmap, with the
			// value they have now.
			if (!tempInputGroup.type.equals("file")){
				if("hidden".equalsIgnoreCase(tempInputGroup.type)){
					submithiddenmap.put(tempInputGroup.name,tempInputGroup.value);
				}else {
					if (!TextUtils.isEmpty(tempInputGroup.value) || TextUtils.isEmpty(tempInputGroup.value)) {
						Map<String, ApproveViewTag> map;
						if (submitDatas.get(tempInputGroup.submitflag)==null) {
							map = new HashMap<>();
						} else {
							map = submitDatas.get(tempInputGroup.submitflag);
						}
						// The first control with a name under a flag keeps its slot, so a later
						// duplicate does not replace its tag.
						if (!map.containsKey(tempInputGroup.name)){
							map.put(tempInputGroup.name,tempInputGroup.tag);
						}
						submitDatas.put(tempInputGroup.submitflag,map);
					}
					// The first control seen under a submitflag opens its map. A control is stored
					// only when required is "true", and a later one then prunes every entry whose
					// required_tag is not "true". A control that is not required leaves the map
					// unchanged. Example under flag X: A (required "false") then B (required
					// "true") leaves only B. A then C (required "false") leaves the map empty, and
					// an empty map does not stop the submit.
					if (!TextUtils.isEmpty(tempInputGroup.submitflag)) {
						if (requiredDatas.get(tempInputGroup.submitflag)==null) {
							Map<String, ApproveViewTag> map = new HashMap<>();
							if ("true".equalsIgnoreCase(tempInputGroup.required))
								map.put(tempInputGroup.name,tempInputGroup.tag);
							requiredDatas.put(tempInputGroup.submitflag,map);
						} else {
							Map<String, ApproveViewTag> map = requiredDatas.get(tempInputGroup.submitflag);
							if ("true".equalsIgnoreCase(tempInputGroup.required)) {
								if (!map.containsKey(tempInputGroup.name)) {
									map.put(tempInputGroup.name, tempInputGroup.tag);
								}
								Iterator<String> keys = map.keySet().iterator();
								while (keys.hasNext()) {
									if (!"true".equalsIgnoreCase(map.get(keys.next()).required_tag)) {
										keys.remove();
									}
								}
							}
						}
					}
				}
			}
		} else if (v instanceof SinopecApproveDetailEntry.UIDate) {
			// Dates are registered with their own tag. They are never hidden or skipped by type.
			SinopecApproveDetailEntry.UIDate tempDateGroup = (SinopecApproveDetailEntry.UIDate) v;
			tempDateGroup.tag = new ApproveViewTag("",tempDateGroup.submitflag,tempDateGroup.required,tempDateGroup.type,
					tempDateGroup.name,tempDateGroup.value,tempDateGroup.message,"","date");
			if (!TextUtils.isEmpty(tempDateGroup.value) || TextUtils.isEmpty(tempDateGroup.value)) {
				Map<String, ApproveViewTag> map;
				if (submitDatas.get(tempDateGroup.submitflag)==null) {
					map = new HashMap<>();
				} else {
					map = submitDatas.get(tempDateGroup.submitflag);
				}
				if (!map.containsKey(tempDateGroup.name)){
					map.put(tempDateGroup.name,tempDateGroup.tag);
				}
				submitDatas.put(tempDateGroup.submitflag,map);
			}
			if (!TextUtils.isEmpty(tempDateGroup.submitflag)) {
				if (requiredDatas.get(tempDateGroup.submitflag)==null) {
					Map<String, ApproveViewTag> map = new HashMap<>();
					if ("true".equalsIgnoreCase(tempDateGroup.required))
						map.put(tempDateGroup.name,tempDateGroup.tag);
					requiredDatas.put(tempDateGroup.submitflag,map);
				} else {
					Map<String, ApproveViewTag> map = requiredDatas.get(tempDateGroup.submitflag);
					if ("true".equalsIgnoreCase(tempDateGroup.required)) {
						if (!map.containsKey(tempDateGroup.name)) {
							map.put(tempDateGroup.name, tempDateGroup.tag);
						}
						Iterator<String> keys = map.keySet().iterator();
						while (keys.hasNext()) {
							if (!"true".equalsIgnoreCase(map.get(keys.next()).required_tag)) {
								keys.remove();
							}
						}
					}
				}
			}
		} else if (v instanceof SinopecApproveDetailEntry.UISearchGroup) {
			SinopecApproveDetailEntry.UISearchGroup tempSearchGroup = (SinopecApproveDetailEntry.UISearchGroup) v;
			tempSearchGroup.tag = new ApproveViewTag("",tempSearchGroup.submitflag,tempSearchGroup.required,tempSearchGroup.type,
					tempSearchGroup.name,tempSearchGroup.value,tempSearchGroup.message,"","searchGroup");
			// The group's other UIInput rows are registered before the group itself, but only
			// those with a name and a type other than "file".
			if ((tempSearchGroup.other != null)&&(tempSearchGroup.other.size()>0)) {
				for (int i = 0; i<tempSearchGroup.other.size(); i++) {
					Object v2 = tempSearchGroup.other.get(i);
					if (v2 instanceof SinopecApproveDetailEntry.UIInput) {
						SinopecApproveDetailEntry.UIInput tempInputGroup0 = (SinopecApproveDetailEntry.UIInput) v2;
						if (tempInputGroup0.name != null){
							tempInputGroup0.tag = new ApproveViewTag(tempInputGroup0.parent,tempInputGroup0.submitflag,tempInputGroup0.required,tempInputGroup0.type,
									tempInputGroup0.name,tempInputGroup0.value,tempInputGroup0.message,tempInputGroup0.checked,"input");
							if (!tempInputGroup0.type.equals("file")){
								if (!TextUtils.isEmpty(tempInputGroup0.value) || TextUtils.isEmpty(tempInputGroup0.value)) {
									Map<String, ApproveViewTag> map;
									if (submitDatas.get(tempInputGroup0.submitflag)==null) {
										map = new HashMap<>();
									} else {
										map = submitDatas.get(tempInputGroup0.submitflag);
									}
									if (!map.containsKey(tempInputGroup0.name)){
										map.put(tempInputGroup0.name,tempInputGroup0.tag);
									}

									submitDatas.put(tempInputGroup0.submitflag,map);
								}
								if (!TextUtils.isEmpty(tempInputGroup0.submitflag)) {
									if (requiredDatas.get(tempInputGroup0.submitflag)==null) {
										Map<String, ApproveViewTag> map = new HashMap<>();
										if ("true".equalsIgnoreCase(tempInputGroup0.required))
											map.put(tempInputGroup0.name,tempInputGroup0.tag);
										requiredDatas.put(tempInputGroup0.submitflag,map);
									} else {
										Map<String, ApproveViewTag> map = requiredDatas.get(tempInputGroup0.submitflag);
										if ("true".equalsIgnoreCase(tempInputGroup0.required)) {
											if (!map.containsKey(tempInputGroup0.name)) {
												map.put(tempInputGroup0.name, tempInputGroup0.tag);
											}
											Iterator<String> keys = map.keySet().iterator();
											while (keys.hasNext()) {
												if (!"true".equalsIgnoreCase(map.get(keys.next()).required_tag)) {
													keys.remove();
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
			if (!TextUtils.isEmpty(tempSearchGroup.value) || TextUtils.isEmpty(tempSearchGroup.value)) {
				Map<String, ApproveViewTag> map;
				if (submitDatas.get(tempSearchGroup.submitflag)==null) {
					map = new HashMap<>();
				} else {
					map = submitDatas.get(tempSearchGroup.submitflag);
				}
				if (!map.containsKey(tempSearchGroup.name)){
					map.put(tempSearchGroup.name,tempSearchGroup.tag);
				}
				submitDatas.put(tempSearchGroup.submitflag,map);
			}
			if (!TextUtils.isEmpty(tempSearchGroup.submitflag)) {
				if (requiredDatas.get(tempSearchGroup.submitflag)==null) {
					Map<String, ApproveViewTag> map = new HashMap<>();
					if ("true".equalsIgnoreCase(tempSearchGroup.required))
						map.put(tempSearchGroup.name,tempSearchGroup.tag);
					requiredDatas.put(tempSearchGroup.submitflag,map);
				} else {
					Map<String, ApproveViewTag> map = requiredDatas.get(tempSearchGroup.submitflag);
					if ("true".equalsIgnoreCase(tempSearchGroup.required)) {
						if (!map.containsKey(tempSearchGroup.name)) {
							map.put(tempSearchGroup.name, tempSearchGroup.tag);
						}
						Iterator<String> keys = map.keySet().iterator();
						while (keys.hasNext()) {
							if (!"true".equalsIgnoreCase(map.get(keys.next()).required_tag)) {
								keys.remove();
							}
						}
					}
				}
			}
		} else if (v instanceof SinopecApproveDetailEntry.UISelectGroup) {
			SinopecApproveDetailEntry.UISelectGroup tempSelectGroup = (SinopecApproveDetailEntry.UISelectGroup) v;
			tempSelectGroup.tag = new ApproveViewTag("",tempSelectGroup.submitflag,tempSelectGroup.required,tempSelectGroup.type,
					tempSelectGroup.name,tempSelectGroup.value,tempSelectGroup.message,"","selectGroup");
			// Only editable groups, with readonly "false" or empty, are registered. Their other
			// input or select group is registered first, and a "file" other returns before the
			// group itself is entered.
			if ("false".equalsIgnoreCase(tempSelectGroup.readonly)||"".equalsIgnoreCase(tempSelectGroup.readonly)){
				if (tempSelectGroup.other != null ) {
					if (tempSelectGroup.other instanceof SinopecApproveDetailEntry.UIInput) {
						SinopecApproveDetailEntry.UIInput tempInputGroup0 = (SinopecApproveDetailEntry.UIInput) tempSelectGroup.other;
						if (tempInputGroup0.name != null){
							tempInputGroup0.tag = new ApproveViewTag(tempInputGroup0.parent,tempInputGroup0.submitflag,tempInputGroup0.required,tempInputGroup0.type,
									tempInputGroup0.name,tempInputGroup0.value,tempInputGroup0.message,tempInputGroup0.checked,"input");
							if (tempInputGroup0.type.equals("file")){
								return;
							}
							if (!TextUtils.isEmpty(tempInputGroup0.value) || TextUtils.isEmpty(tempInputGroup0.value)) {
								Map<String, ApproveViewTag> map;
								if (submitDatas.get(tempInputGroup0.submitflag)==null) {
									map = new HashMap<>();
								} else {
									map = submitDatas.get(tempInputGroup0.submitflag);
								}
								if (!map.containsKey(tempInputGroup0.name)){
									map.put(tempInputGroup0.name,tempInputGroup0.tag);
								}
								submitDatas.put(tempInputGroup0.submitflag,map);
							}
							if (!TextUtils.isEmpty(tempInputGroup0.submitflag)) {
								if (requiredDatas.get(tempInputGroup0.submitflag)==null) {
									Map<String, ApproveViewTag> map = new HashMap<>();
									if ("true".equalsIgnoreCase(tempInputGroup0.required))
										map.put(tempInputGroup0.name,tempInputGroup0.tag);
									requiredDatas.put(tempInputGroup0.submitflag,map);
								} else {
									Map<String, ApproveViewTag> map = requiredDatas.get(tempInputGroup0.submitflag);
									if ("true".equalsIgnoreCase(tempInputGroup0.required)) {
										if (!map.containsKey(tempInputGroup0.name)) {
											map.put(tempInputGroup0.name, tempInputGroup0.tag);
										}
										Iterator<String> keys = map.keySet().iterator();
										while (keys.hasNext()) {
											if (!"true".equalsIgnoreCase(map.get(keys.next()).required_tag)) {
												keys.remove();
											}
										}
									}
								}
							}
						}
					}else if (tempSelectGroup.other instanceof SinopecApproveDetailEntry.UISelectGroup){
						SinopecApproveDetailEntry.UISelectGroup tempInputGroup0 = (SinopecApproveDetailEntry.UISelectGroup) tempSelectGroup.other;
						if (tempInputGroup0.name != null){
							tempInputGroup0.tag = new ApproveViewTag(tempInputGroup0.parent,tempInputGroup0.submitflag,tempInputGroup0.required,tempInputGroup0.type,
									tempInputGroup0.name,tempInputGroup0.value,tempInputGroup0.message,"","selectgroup");
							if (tempInputGroup0.type.equals("file")){
								return;
							}
							if (!TextUtils.isEmpty(tempInputGroup0.value) || TextUtils.isEmpty(tempInputGroup0.value)) {
								Map<String, ApproveViewTag> map;
								if (submitDatas.get(tempInputGroup0.submitflag)==null) {
									map = new HashMap<>();
								} else {
									map = submitDatas.get(tempInputGroup0.submitflag);
								}
								if (!map.containsKey(tempInputGroup0.name)){
									map.put(tempInputGroup0.name,tempInputGroup0.tag);
								}
								submitDatas.put(tempInputGroup0.submitflag,map);
							}
							if (!TextUtils.isEmpty(tempInputGroup0.submitflag)) {
								if (requiredDatas.get(tempInputGroup0.submitflag)==null) {
									Map<String, ApproveViewTag> map = new HashMap<>();
									if ("true".equalsIgnoreCase(tempInputGroup0.required))
										map.put(tempInputGroup0.name,tempInputGroup0.tag);
									requiredDatas.put(tempInputGroup0.submitflag,map);
								} else {
									Map<String, ApproveViewTag> map = requiredDatas.get(tempInputGroup0.submitflag);
									if ("true".equalsIgnoreCase(tempInputGroup0.required)) {
										if (!map.containsKey(tempInputGroup0.name)) {
											map.put(tempInputGroup0.name, tempInputGroup0.tag);
										}
										Iterator<String> keys = map.keySet().iterator();
										while (keys.hasNext()) {
											if (!"true".equalsIgnoreCase(map.get(keys.next()).required_tag)) {
												keys.remove();
											}
										}
									}
								}
							}
						}
					}
				}
				if (!TextUtils.isEmpty(tempSelectGroup.value) || TextUtils.isEmpty(tempSelectGroup.value)) {
					Map<String, ApproveViewTag> map;
					if (submitDatas.get(tempSelectGroup.submitflag)==null) {
						map = new HashMap<>();
					} else {
						map = submitDatas.get(tempSelectGroup.submitflag);
					}
					if (!map.containsKey(tempSelectGroup.name)){
						map.put(tempSelectGroup.name,tempSelectGroup.tag);
					}
					submitDatas.put(tempSelectGroup.submitflag,map);
				}
				if (!TextUtils.isEmpty(tempSelectGroup.submitflag)) {
					if (requiredDatas.get(tempSelectGroup.submitflag)==null) {
						Map<String, ApproveViewTag> map = new HashMap<>();
						if ("true".equalsIgnoreCase(tempSelectGroup.required))
							map.put(tempSelectGroup.name,tempSelectGroup.tag);
						requiredDatas.put(tempSelectGroup.submitflag,map);
					} else {
						Map<String, ApproveViewTag> map = requiredDatas.get(tempSelectGroup.submitflag);
						if ("true".equalsIgnoreCase(tempSelectGroup.required)) {
							if (!map.containsKey(tempSelectGroup.name)) {
								map.put(tempSelectGroup.name, tempSelectGroup.tag);
							}
							Iterator<String> keys = map.keySet().iterator();
							while (keys.hasNext()) {
								if (!"true".equalsIgnoreCase(map.get(keys.next()).required_tag)) {
									keys.remove();
								}
							}
						}
					}
				}
			}
		}else if (v instanceof SinopecApproveDetailEntry.UIEmulate) {
			SinopecApproveDetailEntry.UIEmulate tempEmulate = (SinopecApproveDetailEntry.UIEmulate) v;
			// Ratings register only when readonly is exactly "false". The tag carries minshow and
			// the comment text, which commitRatings checks.
			if ("false".equalsIgnoreCase(tempEmulate.readonly)){
				tempEmulate.tag = new ApproveViewTag(tempEmulate.parent,tempEmulate.submitflag,tempEmulate.required,tempEmulate.type,
						tempEmulate.name,tempEmulate.value,tempEmulate.message,tempEmulate.checked,"emulate",tempEmulate.minshow,tempEmulate.text);
				if (!tempEmulate.type.equals("file")){
					if (!TextUtils.isEmpty(tempEmulate.value) || TextUtils.isEmpty(tempEmulate.value)) {
						Map<String, ApproveViewTag> map;
						if (submitDatas.get(tempEmulate.submitflag)==null) {
							map = new HashMap<>();
						} else {
							map = submitDatas.get(tempEmulate.submitflag);
						}
						if (!map.containsKey(tempEmulate.name)){
							map.put(tempEmulate.name,tempEmulate.tag);
						}
						submitDatas.put(tempEmulate.submitflag,map);
					}
					if (!TextUtils.isEmpty(tempEmulate.submitflag)) {
						if (requiredDatas.get(tempEmulate.submitflag)==null) {
							Map<String, ApproveViewTag> map = new HashMap<>();
							if ("true".equalsIgnoreCase(tempEmulate.required))
								map.put(tempEmulate.name,tempEmulate.tag);
							requiredDatas.put(tempEmulate.submitflag,map);
						} else {
							Map<String, ApproveViewTag> map = requiredDatas.get(tempEmulate.submitflag);
							if ("true".equalsIgnoreCase(tempEmulate.required)) {
								if (!map.containsKey(tempEmulate.name)) {
									map.put(tempEmulate.name, tempEmulate.tag);
								}
								Iterator<String> keys = map.keySet().iterator();
								while (keys.hasNext()) {
									if (!"true".equalsIgnoreCase(map.get(keys.next()).required_tag)) {
										keys.remove();
									}
								}
							}
						}
					}
				}
			}
		} else if (v instanceof SinopecApproveDetailEntry.UISelect){
			SinopecApproveDetailEntry.UISelect tempSelectGroup = (SinopecApproveDetailEntry.UISelect) v;
			// Drop-down selects are always registered, whatever their readonly value.
			tempSelectGroup.tag = new ApproveViewTag("",tempSelectGroup.submitflag,
					tempSelectGroup.required,tempSelectGroup.type,tempSelectGroup.name,tempSelectGroup.value,tempSelectGroup.message,"","select");
			if (!TextUtils.isEmpty(tempSelectGroup.value) || TextUtils.isEmpty(tempSelectGroup.value)) {
				Map<String, ApproveViewTag> map;
				if (submitDatas.get(tempSelectGroup.submitflag)==null) {
					map = new HashMap<>();
				} else {
					map = submitDatas.get(tempSelectGroup.submitflag);
				}
				if (!map.containsKey(tempSelectGroup.name)){
					map.put(tempSelectGroup.name,tempSelectGroup.tag);
				}
				submitDatas.put(tempSelectGroup.submitflag,map);
			}
			if (!TextUtils.isEmpty(tempSelectGroup.submitflag)) {
				if (requiredDatas.get(tempSelectGroup.submitflag)==null) {
					Map<String, ApproveViewTag> map = new HashMap<>();
					if ("true".equalsIgnoreCase(tempSelectGroup.required))
						map.put(tempSelectGroup.name,tempSelectGroup.tag);
					requiredDatas.put(tempSelectGroup.submitflag,map);
				} else {
					Map<String, ApproveViewTag> map = requiredDatas.get(tempSelectGroup.submitflag);
					if ("true".equalsIgnoreCase(tempSelectGroup.required)) {
						if (!map.containsKey(tempSelectGroup.name)) {
							map.put(tempSelectGroup.name, tempSelectGroup.tag);
						}
						Iterator<String> keys = map.keySet().iterator();
						while (keys.hasNext()) {
							if (!"true".equalsIgnoreCase(map.get(keys.next()).required_tag)) {
								keys.remove();
							}
						}
					}
				}
			}
		} else if (v instanceof SinopecApproveDetailEntry.UIImageList){
			SinopecApproveDetailEntry.UIImageList tempImageList = (SinopecApproveDetailEntry.UIImageList) v;
			// Only the editable "unrealistic" image list is registered. Display-only lists never
			// enter the submission.
			if ("unrealistic".equalsIgnoreCase(tempImageList.type)){
				tempImageList.tag = new ApproveViewTag("",tempImageList.submitflag,tempImageList.required,tempImageList.type,tempImageList.name,tempImageList.value,
						tempImageList.message,"","imagelist");
				if (!TextUtils.isEmpty(tempImageList.value) || TextUtils.isEmpty(tempImageList.value)) {
					Map<String, ApproveViewTag> map;
					if (submitDatas.get(tempImageList.submitflag)==null) {
						map = new HashMap<>();
					} else {
						map = submitDatas.get(tempImageList.submitflag);
					}
					if (!map.containsKey(tempImageList.name)){
						map.put(tempImageList.name,tempImageList.tag);
					}
					submitDatas.put(tempImageList.submitflag,map);
				}
				if (!TextUtils.isEmpty(tempImageList.submitflag)) {
					if (requiredDatas.get(tempImageList.submitflag)==null) {
						Map<String, ApproveViewTag> map = new HashMap<>();
						if ("true".equalsIgnoreCase(tempImageList.required))
							map.put(tempImageList.name,tempImageList.tag);
						requiredDatas.put(tempImageList.submitflag,map);
					} else {
						Map<String, ApproveViewTag> map = requiredDatas.get(tempImageList.submitflag);
						if ("true".equalsIgnoreCase(tempImageList.required)) {
							if (!map.containsKey(tempImageList.name)) {
								map.put(tempImageList.name, tempImageList.tag);
							}
							Iterator<String> keys = map.keySet().iterator();
							while (keys.hasNext()) {
								if (!"true".equalsIgnoreCase(map.get(keys.next()).required_tag)) {
									keys.remove();
								}
							}
						}
					}
				}
			}
		}
	}


	/**
	 * 视图持有者
	 */
	public class Holder{
		public LinearLayout ll_left;//左边内容布局
		public LinearLayout ll_right;//右边选择布局
		public LinearLayout ll_parent;//父布局
		public LinearLayout ll_scroll;//滚动布局
		public LinearLayout ll_content;//内容布局
		public LinearLayout ll_scrll_left;//滚动布局的左边部分布局
		public View vv_height;//滚动布局左滑布局的高度
		public HorizontalScrollView hsv;//滚动布局
	}

    

    /**
     * Reacts to BtnOnclickBroadcastReceiver, registered in onCreate. For the matching tab it
     * refreshes the title and the right-hand action, and for a "detail" page type it binds the
     * action to commitRatings.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        public static final String TAG = "BtnOnclickBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(TAG)) {
                CommonTab currentTab = (CommonTab) intent.getSerializableExtra("currentTab");
                // Every receiver instance gets this broadcast, so only the fragment whose tab id
                // matches the sender's tab reacts; a sub-form opened without a tab never does.
                if (tab != null && currentTab.tabid.equals(tab.tabid)) {
                    // The form title is used when present; otherwise the tab's title.
                    if (approveDetailEntry != null && approveDetailEntry.form != null && !TextUtils.isEmpty(approveDetailEntry.form.title)) {
                        tv_title.setText(approveDetailEntry.form.title);
                    } else {
                        tv_title.setText(tab.title);
                    }

                    // Visibility changes only when the form carries isEdit. Without it, the
                    // current state is kept.
                    if (approveDetailEntry != null && approveDetailEntry.form != null && !TextUtils.isEmpty(approveDetailEntry.form.isEdit)) {
                        if (approveDetailEntry.form.isEdit.equalsIgnoreCase("true")) {
                            tv_right.setVisibility(View.VISIBLE);
                        } else {
                            tv_right.setVisibility(View.GONE);
                        }
                    }

                    // A "detail" page type binds tv_right to commitRatings again, replacing
                    // whatever listener another form set on the shared view.
                    if (currentTab.pageType.startsWith("detail")) {
                        tv_right.setOnClickListener(new View.OnClickListener() {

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

}
