package cn.galnevan.mobile.crm.clientmanager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.ApproveViewTag;
import cn.galnevan.mobile.crm.common.model.SelectedImage;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.common.model.SinopecMenuPage;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.utils.AESUtils;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;
import cn.lanvanix.deeper.moblie.pic.view.ImageGridAdapter;
import cn.lanvanix.deeper.moblie.pic.view.MyGridView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import zb.s20151026132644538.R;

public class ConvenientServiceAboutSubmitFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, NetworkCallback {

	private SinopecMenuModule menuModule;
	private SinopecApproveDetailEntry detailEntry;
	LinearLayout ll_dialog;
	public EditText editTextbool;
	private RelativeLayout  no_data_layout;
	private TextView tv_no_data;
	Button bt_left;
	TextView tv_title;
	private TextView tv_right;
	private LinearLayout button_content_layout;
	private LinearLayout ll_content;
	private String departPath;
	private String userPath;
	private String formPath;
	private String listPath;
	private String titleStr;
	private String htmlPath;
	private String filePath;
	private String attachementPageId;
	private String attachementEType;
	private String IMAGE_FILE_NAME;
	private String finalSummit;
	private String title;
	private int state;
	private ImageGridAdapter adapter;
	private MyGridView gridView;
	private List<SelectedImage> imageListShow;
	private SinopecApproveDetailEntry.UIImageList uiImageList;
	private EditText mResultText;
	private DialogFragment overlayProgress1;
	FixGridLayout fixGridLayout;
	PickerView hours_pv;
	PickerView minute_pv;
	CommonTab tab;
	private String detailPageID = "";//获取表头信息的detail_URL中的pageID
	private String submitPageID = "";//提交审批的submit_URL中的pageID
	private String linkUrlPageID = "";//获取附件添加页面描述、名字信息的linkurl_URL中的pageID
	private String detailEType = "";//获取表头信息的detail_URL中的eType
	private String submitEType = "";//提交审批的submit_URL中的eType
	private String linkEType = "";//获取附件添加页面描述、名字信息的linkurl_URL中的eType
	private String filePageID = "";//文件上传所需
	private String detailId = "";
	Map<String, String> submithiddenmap = new ArrayMap<String, String>();
	
	// 动态获取的本地布局最上层控件数组
	public Map<String, Map<String, ApproveViewTag>> requiredDatas = new LinkedHashMap<String, Map<String, ApproveViewTag>>();
	public Map<String, Map<String, ApproveViewTag>> submitDatas = new HashMap<String, Map<String, ApproveViewTag>>();
	public List<SinopecApproveDetailEntry.UIDate> uiDateList = new ArrayList<SinopecApproveDetailEntry.UIDate>();
	public List<Button> uiDateButtonList = new ArrayList<Button>();

	// 可编辑
	private boolean isEdit = false;
	private String submitstrString = "";
	// selectedref的时候用;分割
	private String separator =";#";
	private int text_size = 15;
	private String before_fragment = "";
	private boolean isDemandPerDay = false;
	private String step = "0";
	private String parentID = "";
	private String ID = "";
	private String tabID = "";
	private String pID = "";
	private String mark = "";
	private SinopecApproveDetailEntry approveDetailEntry  = null;
	private String link_parent = "";
	private String realListPageID = "";
	private String realListEType = "";
	private String currentType = "";
	private ImageView iv_add;
	private SinopecApproveDetailEntry.UISearchGroup uiGroup;
	public Map<Integer, LinearLayout> maplinear = new HashMap<Integer, LinearLayout>();
	public Map<String, SinopecApproveDetailEntry.UISelect>mapselect=new HashMap<String, SinopecApproveDetailEntry.UISelect>();
	public Map<String,LinearLayout>childMap=new HashMap<String,LinearLayout>();
	public boolean edtbool=true;
	public Map<String,SinopecApproveDetailEntry.UIUser>userMap=new HashMap<String,SinopecApproveDetailEntry.UIUser>();
	public List<String> prentidList=new ArrayList<String>();
	/**
	 * This list is synchronized so that other threads can add or remove images safely.
	 */
	private List<SelectedImage> imageList = Collections.synchronizedList(new ArrayList<SelectedImage>());
	private int maxSize = 0;
	File[] files = null;
	List<SinopecApproveDetailEntry.UISelectGroup> select_List = new ArrayList<SinopecApproveDetailEntry.UISelectGroup>();
	List<View> view_List = new ArrayList<View>();
	AlertDialog dialog_time = null;

	public class ListRefreshReceiver extends BroadcastReceiver{
		public static final String TAG = "SearchSelectOtherData";


		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts whose action equals TAG, ignoring case, trigger a refresh. Any other
			// action reaching this receiver is ignored.
			if(intent.getAction().equalsIgnoreCase(TAG)){
				// Both fields are static, so they are shared by every instance of this fragment.
				// The refresh runs only when another part of the app has set both; if either is
				// null, the broadcast does nothing.
				if(currentUISearchGroup != null && currentUISearchGroupLayout != null){
					// 目标：刷新数据
					getSearchSelectOtherTask(currentUISearchGroup,currentUISearchGroupLayout);

				}
			}
		}
	}

	MyBroadcastReceiver myBroadcastReceiver;
	ListRefreshReceiver listRefreshReceiver;
	private SelectedImage iconAdd;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Receivers, title and buttons are set up only when arguments exist. uiGroup must then be
		// non-null, since its text is read right away.
		Bundle b = getArguments();
		if (b != null) {
			link_parent=b.getString("link_parent");
			menuModule = (SinopecMenuModule) b.getSerializable("entry");
			iv_add = (ImageView) mActivity
					.findViewById(R.id.iv_add);
			iv_add.setOnClickListener(this);
			uiGroup = (SinopecApproveDetailEntry.UISearchGroup) b.getSerializable("uisearchgroup");
			initPathParams(menuModule);
			tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
			tv_title.setText(!uiGroup.text
					.equalsIgnoreCase("") ? uiGroup.text : "");
			tv_right = (TextView) mActivity
					.findViewById(R.id.tv_right);
			tv_right.setText("保存");
			tv_right.setOnClickListener(this);
			// The save button starts hidden.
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
		// The speech objects are created even without arguments.
		mIat = SpeechRecognizer.createRecognizer(getActivity(), mInitListener);
		mIatDialog = new RecognizerDialog(getActivity(), mInitListener);
		mSharedPreferences = getActivity().getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
	}

	private void initPathParams(SinopecMenuModule item) {
		 	// The match ignores case. This flag only changes table margins in createWidget.
		 	if ("ACC001".equalsIgnoreCase(item.mClass)) {
				isDemandPerDay = true;
			}
		 // A later page with the same code overwrites an earlier one, and unknown codes are
		 // ignored. If no "SearchSelect" page exists, realListPageID stays "" and the list request
		 // sends that.
		 for (SinopecMenuPage page : item.menuPages) {
				if ("detail".equalsIgnoreCase(page.code)) {
					detailPageID = page.id;
					detailEType = page.etype;
				} else if ("submit".equalsIgnoreCase(page.code)) {
					submitPageID = page.id;
					submitEType = page.etype;
				} else if ("file".equalsIgnoreCase(page.code)) {
					// For "file" pages only the id is taken. The URL is always the fixed upload
					// address.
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
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_approve_detail, container,
				false);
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
		// The progress dialog appears before the network check and is dismissed here when there is
		// no connection.
		overlayProgress = AlertUtils.showDialog(getActivity(),
				getString(R.string.info_loading), null);
		int state = MobileApplication
				.getNetworkState(getActivity());
		// A network state of 0 is treated as offline, and no request is sent.
		if (state == 0) {
			if (overlayProgress != null) {
				overlayProgress.dismissAllowingStateLoss();
			}
			ToastUtil.showShort(getActivity(), "请检查网络连接");
		} else {
			
			JSONObject jsonObj = new JSONObject();
		try {
			// The values are joined into a JSON string and then URL-encoded as key5. For example,
			// {"ID":"12"} encodes to %7B%22ID%22%3A%2212%22%7D.
			String persion = "{\"ID\":\""+uiGroup.value+"\",\"tabID\":\""+currentType+"\",\"name\":\""+uiGroup.name+"\",\"parent\":\""+link_parent+"\"}";
			JSONArray array = new JSONArray();

			// The server receives key1 to key7 in the order they are added to the array below.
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


				// The whole array is encrypted with realListEType into edata. If anything in this
				// block throws, the request below is still sent with only the fields set before
				// the failure.
				jsonObj.put("edata", AESUtils.encryptionType(array.toString(),
						realListEType, true));
				jsonObj.put("pageid", realListPageID);
				jsonObj.put("appid", "zb.s20151026132644538");
		} catch (Exception e) {
			e.printStackTrace();
		}
			Constants.isStoreCookie = true;
			// 10095 is the request code passed along with this fragment as callback.
			MobileApplication.getInstance().request(10095,
					this, jsonObj, null);
		}
	}
	

	// 动态添加控件需要的（隐藏）字段
	public void addRequiredList() {
		// This does nothing when detailEntry or its form is null. Otherwise it walks tables, rows,
		// cells and views in order and hands each view to mustAddData.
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
			// Keys in the shared maps are caption, tab name and tab id joined. Entries are removed
			// only when all three tab parts are non-null.
			if (tab!=null&&tab.name!=null&&tab.tabid!=null) {
				ConvenientServiceFragment.submitMap.remove(menuModule.caption+tab.name+tab.tabid);
				ConvenientServiceFragment.requiredMap.remove(menuModule.caption+tab.name+tab.tabid);
			}
			backPrecious();
			break;
		case R.id.tv_right:
			commitRatings();
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("ResourceAsColor")
	private void createWidget() {
		// This assumes form is non-null whenever detailEntry is.
		if (detailEntry != null) {
			int vertical_spacing=0;
			int padding_horizontal_spacing=0;
			for (int i = 0; i < detailEntry.form.sinopecTables.size(); i++) {
				LinearLayout totalLayout = new LinearLayout(getActivity());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				if (isDemandPerDay) {
					// The first table gets no top spacing. The value is declared outside the loop,
					// so every later table keeps the same spacing. Without isDemandPerDay all
					// margins stay 0.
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
				
				// A non-numeric column count throws NumberFormatException. A count below 2 adds
				// only an empty child layout.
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
				if (columns > 2) {
					LinearLayout view = (LinearLayout) getActivity()
							.getLayoutInflater().inflate(
									R.layout.scroll_view_approve, null);
					LinearLayout ll_scroll = (LinearLayout) view.findViewById(R.id.ll_scroll);
					LinearLayout ll_scrll_left = (LinearLayout) view
							.findViewById(R.id.ll_scrll_left);
					// This local ll_content hides the field of the same name, so rows of wide
					// tables go into the inflated scroll view, not the fragment's content area.
					LinearLayout ll_content = (LinearLayout) view
							.findViewById(R.id.ll_content);
					// The inflated ll_scroll still belongs to its parent. It must be detached
					// before it is added to childLayout, or addView throws IllegalStateException
					// because the child already has a parent.
					view.removeView(ll_scroll);
					childLayout.addView(ll_scroll);
					creatViewThreadMoreView(ll_scrll_left,ll_content,detailEntry.form.sinopecTables.get(i).trs);
				}
				// Only the first layout for each table index is kept. On a rebuild, visibility is
				// applied to the earlier layout, not the new one.
				if (maplinear.get(i)==null) {
					maplinear.put(i, childLayout);
				}
				// A table is shown when expand is "true" or "", and hidden for any other value. A
				// null expand throws.
				if (detailEntry.form.sinopecTables.get(i).expand.equals("true")||detailEntry.form.sinopecTables.get(i).expand.equals("")) {
					maplinear.get(i).setVisibility(View.VISIBLE);
				}else {
					maplinear.get(i).setVisibility(View.GONE);
				}
			}
			// After all tables are built, any child layout whose key appears in prentidList is
			// forced visible, even if its table is hidden.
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

	private static final int PHOTO = 104;
	private static final int PHOTOSELECT = 105;// 相册回调

	// 用HashMap存储听写结果
		private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
		int ret = 0;
		//语音
		private RecognizerDialog mIatDialog;
		// 语音转文字对象
		private SpeechRecognizer mIat;
		// 引擎类型
		private String mEngineType = "cloud";
		//语音配置对象初始化
		private InitListener mInitListener = new InitListener() {
			@Override
			public void onInit(int code) {
				// Any non-zero init code is shown to the user.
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
				printResult(results);
			}



			@Override
			public void onVolumeChanged(int volume, byte[] data) {
				// This fires on every volume change, so a toast is shown repeatedly while the user
				// speaks.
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

		public static final String PREFER_NAME = "com.iflytek.setting";
		private SharedPreferences mSharedPreferences;
		/**
		 * These static fields outlive the fragment and are shared by all instances. The receiver
		 * reads them when a refresh broadcast arrives.
		 */
		public static SinopecApproveDetailEntry.UIInput currentUIInput;
		public static SinopecApproveDetailEntry.UISearchGroup currentUISearchGroup;
		public static TextView currenTextViewClient,currenTextViewAddress;
		public static LinearLayout currentUISearchGroupLayout = null;
}
