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
import cn.galnevan.mobile.crm.common.model.SearchTreeUser;
import cn.galnevan.mobile.crm.common.model.SelectedImage;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.common.model.SinopecMenuPage;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.utils.AESUtils;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import cn.galnevan.mobile.crm.view.MarqueeTextView;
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

/**
 * Detail, add and edit form for a menu module. Page ids and encryption types come from the
 * module's pages. Form data and search state are shared through static fields and
 * ConvenientServiceFragment's maps.
 */
public class ConvenientServiceDetailFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, NetworkCallback {

	/**
	 * Reloads the current search group's options when the "SearchSelectOtherData" broadcast
	 * arrives.
	 */
	public class ListRefreshReceiver extends BroadcastReceiver {
		public static final String TAG = "SearchSelectOtherData";

		@Override
		public void onReceive(Context context, Intent intent) {

			// A refresh runs only when both the group and its layout are set. Otherwise the
			// broadcast is ignored.
			if (intent.getAction().equalsIgnoreCase(TAG)) {
				if (currentUISearchGroup != null && currentUISearchGroupLayout != null) {
					getSearchSelectOtherTask(currentUISearchGroup, currentUISearchGroupLayout); //设置其id相应的数据
				}
			}
		}
	}

	CommonTab tab;
	private ImageView iv_add;
	Button bt_left;
	TextView tv_title;
	private TextView tv_right;
	private LinearLayout button_content_layout;
	private LinearLayout ll_content;
	private RelativeLayout no_data_layout;
	private TextView tv_no_data;

	private String detailPageID = "";
	private String submitPageID = "";
	private String linkUrlPageID = "";
	private String detailEType = "";
	private String submitEType = "";
	private String linkEType = "";
	private String filePageID = "";
	private String formPath;
	private String userPath;
	private String listPath;
	private String htmlPath;
	private String departPath;
	private SinopecMenuModule menuModule;
	private String detailId = "";
	public static final String PREFER_NAME = "com.iflytek.setting";

	Map<String, String> submithiddenmap = new ArrayMap<String, String>();
	private DialogFragment overlayProgress;
	private DialogFragment overlayProgress1;

	/**
	 * These static fields are shared by every instance. The refresh receiver reads
	 * currentUISearchGroup and currentUISearchGroupLayout, so they must be set before its
	 * broadcast arrives.
	 */
	public static SinopecApproveDetailEntry.UISearchGroup currentUISearchGroup;
	public static SinopecApproveDetailEntry.UISearchGroupTree currentUISearchGroupTree;
	public static SinopecApproveDetailEntry.UIInput currentUIInput;

	public static LinearLayout currentUISearchGroupLayout = null;
	public static TextView currenTextViewClient;
	public static TextView currenTextViewAddress;
	public static MarqueeTextView currenUserTree_tv;
	public static Map<String, List<SearchTreeUser>> defaultSearchTreeMap = new HashMap<String, List<SearchTreeUser>>();
	/**
	 * The LinkedHashMap keeps required fields in insertion order. Both maps may be replaced by
	 * shared ones in onCreate.
	 */
	public Map<String, Map<String, ApproveViewTag>> requiredDatas = new LinkedHashMap<String, Map<String, ApproveViewTag>>();
	public Map<String, Map<String, ApproveViewTag>> submitDatas = new HashMap<String, Map<String, ApproveViewTag>>();
	public List<SinopecApproveDetailEntry.UIDate> uiDateList = new ArrayList<SinopecApproveDetailEntry.UIDate>();
	public List<Button> uiDateButtonList = new ArrayList<Button>();
	ListRefreshReceiver listRefreshReceiver;

	ConvenientServiceDetailFragment.MyBroadcastReceiver myBroadcastReceiver;

	private String filePath;

	private String attachementPageId, attachementEType;

	private boolean isEdit = false;

	private String submitstrString = "";
	private String finalSummit;
	private String separator = ";#";
	private int text_size = 15;// 公共文字大小
	private String title;
	private String titleStr;
	private String before_fragment = "";// 记录客户经理进入页面前所进入的页面名称
	private SinopecApproveDetailEntry detailEntry;
	private boolean isDemandPerDay = false;
	private static final int PHOTO = 104;
	private static final int PHOTOSELECT = 105;
	private int state;
	private String step = "0";
	private String parentID = "";
	private String ID = "";
	private String tabID = ""; //子页ID
	private String pID = ""; //父页ID
	private String mark = "";

	private SinopecApproveDetailEntry approveDetailEntry = null;
	public Map<Integer, LinearLayout> maplinear = new HashMap<Integer, LinearLayout>();
	public Map<String, SinopecApproveDetailEntry.UISelect> mapselect = new HashMap<String, SinopecApproveDetailEntry.UISelect>();
	public Map<String, LinearLayout> childMap = new HashMap<String, LinearLayout>();
	public boolean edtbool = true;
	public EditText editTextbool;
	public Map<String, SinopecApproveDetailEntry.UIUser> userMap = new HashMap<String, SinopecApproveDetailEntry.UIUser>();
	public List<String> prentidList = new ArrayList<String>();
	FixGridLayout fixGridLayout;
	private MyGridView gridView;
	private ImageGridAdapter adapter;
	/**
	 * The synchronized wrapper guards single calls only. Iterating it still needs a lock on the
	 * list.
	 */
	private List<SelectedImage> imageList = Collections.synchronizedList(new ArrayList<SelectedImage>());
	private List<SelectedImage> imageListShow;
	private MyGridView showGridView;
	private ImageGridAdapter showAdapter;
	private String IMAGE_FILE_NAME;
	private SelectedImage iconAdd;
	private int maxSize = 0;
	private SinopecApproveDetailEntry.UIImageList uiImageList;
	File[] files = null;
	List<SinopecApproveDetailEntry.UISelectGroup> select_List = new ArrayList<SinopecApproveDetailEntry.UISelectGroup>();
	List<View> view_List = new ArrayList<View>();

	private Context mContext;

	/**
	 * Reads navigation arguments, sets the toolbar text, joins the shared form maps and registers
	 * both receivers.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		String st = "";
		// The toolbar, titles, shared maps and both receivers are set up only when arguments are
		// present. The speech objects below are created either way.
		if (bundle != null) {

			iv_add = (ImageView) getActivity().findViewById(R.id.iv_add);
			iv_add.setVisibility(View.GONE);
			bt_left = (Button) getActivity().findViewById(R.id.bt_left);
			bt_left.setOnClickListener(this);
			tv_right = (TextView) getActivity().findViewById(R.id.tv_right);
			tv_right.setOnClickListener(this);
			st = "保存";
			tv_right.setText(st);
			tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
			this.parentID = bundle.getString("parentID", "");
			this.ID = bundle.getString("ID", "");
			this.tabID = bundle.getString("tabID", "");
			this.pID = bundle.getString("pID", "");
			this.step = bundle.getString("step", "0");
			this.mark = bundle.getString("mark", "");
			this.title = bundle.getString("title", "");
			this.before_fragment = bundle.getString("before_fragment", "");
			isEdit = bundle.getBoolean("isEdit", false);
			tab = (CommonTab) bundle.getSerializable("tab");
			menuModule = (SinopecMenuModule) bundle.getSerializable("entry");
			// initPathParams reads item directly, so the arguments must carry "entry".
			initPathParams(menuModule);
			String str = "";
			if (tab != null && "listaddtop".equals(tab.pageType)) {
				tv_right.setVisibility(View.VISIBLE);
				if (tab.title.indexOf("客户") > 0)
					str = tab.title;
				else
					str = tab.title + "客户";

				tv_title.setText("新增" + str);
				st = "提交";
				tv_right.setText(st);

				if ("联系人".equals(tab.title)) {
					tv_title.setText("添加" + tab.title);
				}else if("拜访活动".equals(tab.title) || "待拜访".equals(tab.title)){
					tv_title.setText("新建" + tab.title);
				}
			}

			// A "detailedit" tab always opens in edit mode, whatever isEdit was passed.
			if (tab != null && !isEdit && "detailedit".equals(tab.pageType)) {
				isEdit = true;
			}

			if (tab == null) {
				// An empty title falls back to the module caption.
				tv_title.setText(this.title.equalsIgnoreCase("") ? menuModule.caption : this.title);
				tv_right.setVisibility(View.VISIBLE);

				if ("contact".equals(before_fragment)) {
					if (!this.title.contains("添加")) {
						tv_right.setText("保存");
					} else {
						tv_right.setText("提交");
					}
				} else if ("homepage".equals(before_fragment)) {
					tv_right.setText("提交");
				}
			}

			// These checks run after the tab-based titles above, so for these two titles they win.
			if (!TextUtils.isEmpty(this.title) && this.title.equalsIgnoreCase("拜访活动")) {
				tv_title.setText("活动记录");
			} else if (!TextUtils.isEmpty(this.title) && this.title.equalsIgnoreCase("联系人")) {
				tv_title.setText("联系人");
			}

			// Forms opened for the same caption, tab name and tab id share one pair of maps. The
			// first fragment stores its own maps and later ones take them over, so entered values
			// outlive this instance. For caption "A", name "B" and tabid "1" the key is "AB1".
			if (tab != null && tab.name != null && tab.tabid != null) {
				if (ConvenientServiceFragment.submitMap.get(menuModule.caption + tab.name + tab.tabid) == null) {
					ConvenientServiceFragment.submitMap.put(menuModule.caption + tab.name + tab.tabid, submitDatas);
				} else {
					submitDatas = ConvenientServiceFragment.submitMap.get(menuModule.caption + tab.name + tab.tabid);
				}

				if (ConvenientServiceFragment.requiredMap.get(menuModule.caption + tab.name + tab.tabid) == null) {
					ConvenientServiceFragment.requiredMap.put(menuModule.caption + tab.name + tab.tabid, requiredDatas);
				} else {
					requiredDatas = ConvenientServiceFragment.requiredMap.get(menuModule.caption + tab.name + tab.tabid);
				}
			}

			myBroadcastReceiver = new ConvenientServiceDetailFragment.MyBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("BtnOnclickBroadcastReceiver");
			getActivity().registerReceiver(myBroadcastReceiver, filter);

			listRefreshReceiver = new ConvenientServiceDetailFragment.ListRefreshReceiver();
			IntentFilter filter1 = new IntentFilter();
			filter1.addAction(ConvenientServiceDetailFragment.ListRefreshReceiver.TAG);
			getActivity().registerReceiver(listRefreshReceiver, filter1);

		}

		mIat = SpeechRecognizer.createRecognizer(getActivity(), mInitListener);
		mIatDialog = new RecognizerDialog(getActivity(), mInitListener);
		// Speech settings are read from the preferences file named by PREFER_NAME.
		mSharedPreferences = getActivity().getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Page codes are compared ignoring case. If several pages share a code, the last one read sets
	 * the ids. Module class "ACC001" turns on isDemandPerDay.
	 */
	private void initPathParams(SinopecMenuModule item) {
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
				// A "file" page sets the upload URL together with its page id.
				filePath = ConnectionUrl.UPLOAD_FILE_URL;
				filePageID = page.id;
			} else if ("attachement".equalsIgnoreCase(page.code)) {
				attachementPageId = page.id;
				attachementEType = page.etype;
			} else if ("linkurl".equalsIgnoreCase(page.code)) {
				linkUrlPageID = page.id;
				linkEType = page.etype;
			}

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.layout_approve_detail, container, false);
		// This map is static, so clearing it here also empties it for any other instance of this
		// fragment.
		defaultSearchTreeMap.clear();

		mContext = getActivity();
		button_content_layout = (LinearLayout) v.findViewById(R.id.button_content_layout);
		ll_content = (LinearLayout) v.findViewById(R.id.ll_content);
		ll_dialog = (LinearLayout) v.findViewById(R.id.ll_dialog);
		no_data_layout = (RelativeLayout) v.findViewById(R.id.no_data_layout);
		tv_no_data = (TextView) v.findViewById(R.id.tv_no_data);
		setupView(v);

		return v;
	}

	private void setupView(View v) {
		// A non-empty mark, or a tab that already carries a parsed form with at least one table,
		// is built by ApproveDetailTask. Any other case fetches the detail over the network.
		if (mark.equals("")) {
			if (tab != null && tab.detailEntry != null && tab.detailEntry.form.sinopecTables.size() > 0) {
				new ApproveDetailTask().execute();

			} else
				getApproveDetailTask();
		} else
			new ApproveDetailTask().execute();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Requests the form definition for the current ids and shows a loading dialog while it runs.
	 */
	private void getApproveDetailTask() {
		overlayProgress = AlertUtils.showDialog(getActivity(), getString(R.string.info_loading), null);
		int i = MobileApplication.getNetworkState(getActivity());
		// A network state of 0 is taken as offline. The dialog is closed and no request is made.
		if (i == 0) {
			if (overlayProgress != null) {
				overlayProgress.dismissAllowingStateLoss();
			}
			cn.galnevan.mobile.crm.utils.ToastUtil.showShort(getActivity(), "请检查网络连接");
		} else {

			JSONObject jsonObj = new JSONObject();
			try {
				JSONArray array = new JSONArray();
				String tmpParentID = "";
				// When parentID equals ID, ignoring case, an empty parentID is sent. The same rule
				// applies to pID against tabID.
				if(parentID.equalsIgnoreCase(ID))
					tmpParentID ="";
				else tmpParentID = parentID ;

				String tmpPID = "";
				if(pID.equalsIgnoreCase(tabID))
					tmpPID ="";
				else tmpPID = pID;

				// The ids are joined as literal JSON text and URL-encoded into key1. With pID "",
				// ID "7", tabID "3", parentID "" and step "0" this gives {"pID":"","ID":"7",
				// "tabID": "3","parentID":"","step":"0"}.
				detailId = "{\"pID\":\"" + tmpPID + "\",\"ID\":\"" + ID
						+ "\",  \"tabID\": \"" + tabID + "\",\"parentID\":\"" + tmpParentID + "\",\"step\":\"" + step + "\"}";

				if (!detailId.equals("")) {

					JSONObject obj = new JSONObject();
					obj.put("key", "key1");
					obj.put("value", URLEncoder.encode(detailId));

					JSONObject obj1 = new JSONObject();
					obj1.put("key", "key2");
					obj1.put("value", UserInfoSpUtils.getCurPlateId());

					array.put(obj);
					array.put(obj1);

				} else
				{
					JSONObject obj = new JSONObject();
					obj.put("key", "key1");
					obj.put("value", UserInfoSpUtils.getCurPlateId());
					array.put(obj);
				}

				 // The payload is encrypted with the etype of the page whose code is "detail", and
				 // the request goes to that page's id.
				 jsonObj.put("edata", AESUtils.encryptionType(array.toString(),detailEType,true));
				 jsonObj.put("pageid", detailPageID);
				jsonObj.put("appid", "YOUR_APP_ID");

			} catch (Exception e) {
				e.printStackTrace();
			}
			Constants.isStoreCookie = true;
			// This fragment is passed as the NetworkCallback for request code 10095.
			MobileApplication.getInstance().request(10095, this, jsonObj, null);
		}
	}


	/**
	 * 遍历表单中的所有控件，逐个交给mustAddData处理
	 */
	public void addRequiredList(){
		// Controls are visited table by table, then row, cell and view, in list order. Nothing
		// happens when the entry or its form is null.
		if(detailEntry != null && detailEntry.form != null ) {
			SinopecApproveDetailEntry.SinopecForm form = detailEntry.form;

			for(int i = 0; i<form.sinopecTables.size() ; i++ ){
				for(int j = 0; j< form.sinopecTables.get(i).trs.size(); j++) {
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

	/**
	 * 听写UI监听器
	 */
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// isLast is not checked, so every partial result goes to printResult.
			printResult(results);
		}

		/**
		 * 识别回调错误.
		 */
		@Override
		public void onError(SpeechError error) {
			cn.galnevan.mobile.crm.utils.ToastUtil.showLong(mContext, error.getPlainDescription(true));
		}

	};

	/**
	 * 听写监听器。
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
			// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
			cn.galnevan.mobile.crm.utils.ToastUtil.showLong(mContext, "开始说话");
		}

		@Override
		public void onError(SpeechError error) {
			cn.galnevan.mobile.crm.utils.ToastUtil.showLong(mContext, error.getPlainDescription(true));
		}

		@Override
		public void onEndOfSpeech() {
			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
			cn.galnevan.mobile.crm.utils.ToastUtil.showLong(mContext, "结束说话");
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// As with the dialog listener, each partial result is passed on regardless of isLast.
			printResult(results);
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			cn.galnevan.mobile.crm.utils.ToastUtil.showLong(mContext, "当前正在说话，音量大小：" + volume);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}
	};

	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// Only a non-zero init code is reported; zero is treated as success.
			if (code != 0) {
				cn.galnevan.mobile.crm.utils.ToastUtil.showLong(mContext, "语音输入初始化失败，错误码：" + code);
			}
		}
	};


	// 语音识别对象
	private SpeechRecognizer mIat;
	// 语音识别听写UI
	private RecognizerDialog mIatDialog;

	// 语音识别引擎类型
	private String mEngineType = "cloud";

	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

	private SharedPreferences mSharedPreferences;
	private EditText mResultText;

	int ret = 0;

	AlertDialog dialog_time = null;
	LinearLayout ll_dialog;
	PickerView hours_pv;
	PickerView minute_pv;

}
