/*
 * Loads a form that the server describes for one menu module, turns it into nested Android views,
 * keeps each edit in the model's tag and sends the collected values back. When arguments are
 * present, onCreate reads them, takes page ids and encryption types from the module's pages and
 * registers three broadcast receivers. onCreateView then gets the form either from the network or
 * from the tab or file cache. Both paths wait 200 ms, call addRequiredList so that mustAddData
 * fills submitDatas and requiredDatas, and then call createWidget to build the views.
 * commitRatings checks the required groups, builds the JSON text by hand, and then either routes
 * it, submits it or uploads it with the picked images.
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
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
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
import android.text.TextUtils.TruncateAt;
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.approve.ApproveOARouteFragment;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.control.NewPicActivity;
import cn.galnevan.mobile.crm.common.control.PicListActivity;
import cn.galnevan.mobile.crm.common.model.ApproveTab;
import cn.galnevan.mobile.crm.common.model.ApproveViewTag;
import cn.galnevan.mobile.crm.common.model.Attachment;
import cn.galnevan.mobile.crm.common.model.SearchTreeUser;
import cn.galnevan.mobile.crm.common.model.SelectedImage;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIDate;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIEmulate;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIImageItem;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIImageList;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIInput;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIOption;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISearchGroup;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISearchGroupTree;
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
import cn.galnevan.mobile.crm.view.MarqueeTextView;
import cn.galnevan.mobile.crm.view.TagCheckBox;
import cn.galnevan.mobile.crm.view.TagDigitalButton;
import cn.lanvanix.deeper.moblie.MobileApplication;
import cn.lanvanix.deeper.moblie.pic.util.SysConstants;
import cn.lanvanix.deeper.moblie.pic.view.ImageGridAdapter;
import cn.lanvanix.deeper.moblie.pic.view.MyGridView;

import com.google.gson.Gson;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;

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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * Detail, add and edit form for a menu module. Page ids and encryption types come from the
 * module's pages. Form data and search state are shared through static fields and
 * ConvenientServiceFragment's maps.
 *
 * Builds the detail screen from table entries. Each row becomes a horizontal LinearLayout, and
 * bottom-button tables become full-width buttons.
 *
 * Fragment that turns the cell entries of a SinopecApproveDetailEntry form into Android views, one
 * cell at a time. It keeps the date buttons, the link containers and the first text field for
 * later use.
 *
 * Builds the form controls for the service detail screen: map, client and tree pickers,
 * yes/no radio groups, image lists and rating/evaluation items, and wires their click and
 * change handlers.
 *
 * Renders the detail form of a convenient-service item. Each UI model keeps its current answer in
 * its tag.value, which the pickers and selectors below write to.
 *
 * Builds the form views for a service detail screen from UIInput, UIEmulate and UIShow items, and
 * writes edits back into those items.
 *
 * Detail form for a convenience service. commitRatings checks required fields, builds the submit
 * JSON, then routes it, submits it or uploads it with files.
 *
 * Shows a convenient-service detail form, submits it with request 10100 and attaches images from
 * the camera or the picture list. The last entry of imageList is either an image or the trailing
 * non-image item.
 *
 * Builds form rows from SinopecApproveDetailEntry models: checkbox groups, and select rows whose
 * chosen option can bring in dependent child fields.
 *
 * 便捷服务详情
 *
 * Fragment that fills a form with linked inputs, select groups and search groups, and offers voice
 * dictation into text fields. Both maps are keyed first by a control's submitflag, then by its
 * name.
 *
 * Holds form state for one detail screen. mustAddData fills the three maps below, one form entry
 * per call, and sets each entry's tag.
 */
public class ConvenientServiceDetailFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, NetworkCallback {

	/**
	 * Reloads the linked fields of the search group that last opened a picker, when a broadcast
	 * with action SearchSelectOtherData arrives. It reads the static currentUISearchGroup and
	 * currentUISearchGroupLayout, which the click handlers in createClient set. While either of
	 * them is null, it does nothing.
	 */
	public class ListRefreshReceiver extends BroadcastReceiver {
		public static final String TAG = "SearchSelectOtherData";

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equalsIgnoreCase(TAG)) {
				// Both statics are shared by every instance of this fragment, so they hold
				// whatever row was tapped last in any form, not only in this one.
				if (currentUISearchGroup != null && currentUISearchGroupLayout != null) {
					getSearchSelectOtherTask(currentUISearchGroup, currentUISearchGroupLayout); //设置其id相应的数据
				}
			}
		}
	}

	/**
	 * Tab this form belongs to, read from the arguments. When it is null, the title comes from the
	 * caption, the right-button label comes from before_fragment, and the shared map registration
	 * in onCreate is skipped.
	 */
	CommonTab tab;
	private ImageView iv_add;
	Button bt_left;
	TextView tv_title;
	private TextView tv_right;
	private LinearLayout button_content_layout;
	private LinearLayout ll_content;
	private RelativeLayout no_data_layout;
	private TextView tv_no_data;

	/**
	 * initPathParams fills these ids and encryption types from the module's pages, matched by page
	 * code. A code that no page carries leaves the empty default in place.
	 */
	private String detailPageID = "";
	// 提交的pageID
	private String submitPageID = "";
	/**
	 * Page id used by getOptionsTask and getSearchSelectOtherTask to fetch the options and linked
	 * data of link selects and search groups.
	 */
	private String linkUrlPageID = "";
	/**
	 * Encryption type used in getApproveDetailTask when the detail request's key list is
	 * encrypted.
	 */
	private String detailEType = "";
	// 提交的加密格式
	private String submitEType = "";
	/**
	 * Encryption type used to decrypt option and linked-data replies, and to encrypt their
	 * requests through DataCollectionUtils.getLinkOptions.
	 */
	private String linkEType = "";
	// 只上传文件的pageID
	private String filePageID = "";
	private String formPath;
	private String userPath;
	private String listPath;
	private String htmlPath;
	private String departPath;
	// 菜单模块
	private SinopecMenuModule menuModule;
	// 提交的ID
	private String detailId = "";
	/**
	 * Name of the SharedPreferences file that setParam and the voice button read dictation
	 * settings from, such as language, silence limits and whether to show the dialog.
	 */
	public static final String PREFER_NAME = "com.iflytek.setting";

	/**
	 * Values of hidden inputs keyed by name. mustAddData fills it, and commitRatings appends each
	 * entry as its own field after all other fields. A hidden input with a repeated name keeps the
	 * last value put.
	 */
	Map<String, String> submithiddenmap = new ArrayMap<String, String>();
	/**
	 * Loading dialog shared by the detail request, submitData, the upload task and getOptionsTask.
	 * onSuccess and onException dismiss whichever one the field holds when the reply comes.
	 */
	private DialogFragment overlayProgress;
	/**
	 * Separate dialog reference used only by getSearchSelectOtherTask. It is cleared to null after
	 * dismissal, so the next refresh creates a fresh dialog.
	 */
	private DialogFragment overlayProgress1;

	/**
	 * These static fields are shared by every instance. The refresh receiver reads
	 * currentUISearchGroup and currentUISearchGroupLayout, so they must be set before its
	 * broadcast arrives.
	 *
	 * These are static, so they are shared across all instances. ListRefreshReceiver reloads this
	 * group into this layout.
	 */
	public static SinopecApproveDetailEntry.UISearchGroup currentUISearchGroup;
	/**
	 * Set together with currenUserTree_tv when the tree picker icon in createSearchTree is tapped,
	 * just before the tree fragment opens.
	 */
	public static SinopecApproveDetailEntry.UISearchGroupTree currentUISearchGroupTree;
	/**
	 * Set together with currenTextViewAddress when the text or icon of a map row built by
	 * createMap is tapped, just before the map fragment opens.
	 */
	public static SinopecApproveDetailEntry.UIInput currentUIInput;

	/**
	 * Container of the linked fields of currentUISearchGroup. ListRefreshReceiver passes it to
	 * getSearchSelectOtherTask, which clears and refills it.
	 */
	public static LinearLayout currentUISearchGroupLayout = null;

    /**
     * Text views of the map row and the search-group row last tapped. They are recorded in
     * createMap and createClient next to their models.
     */
    public static TextView currenTextViewAddress, currenTextViewClient;

	/**
	 * Marquee text of the tree row last tapped, recorded in createSearchTree.
	 */
	public static MarqueeTextView currenUserTree_tv;
	/**
	 * Static and passed as a Serializable argument to the tree picker. onCreateView clears it, so
	 * each new form starts with no default tree selection.
	 */
	public static Map<String, List<SearchTreeUser>> defaultSearchTreeMap = new HashMap<String, List<SearchTreeUser>>();
	/**
	 * The LinkedHashMap keeps required fields in insertion order. Both maps may be replaced by
	 * shared ones in onCreate.
	 *
	 * Insertion order decides which missing required group is reported first. submitDatas is a
	 * HashMap, so its fields reach the form in no fixed order.
	 *
	 * LinkedHashMap keeps required entries in the order they were added, while submitDatas has no
	 * defined order.
	 *
	 * Groups keyed by submitflag, in the order each flag first appears. Only entries with a
	 * non-empty submitflag land here. Once a group holds a required entry, it keeps only entries
	 * whose required_tag is "true".
	 */
	public Map<String, Map<String, ApproveViewTag>> requiredDatas = new LinkedHashMap<String, Map<String, ApproveViewTag>>();
	/**
	 * Keyed by submitflag and then by name. Entries with an empty or null submitflag are still
	 * stored under that key, so they all share one group. commitRatings serialises every entry in
	 * it.
	 */
	public Map<String, Map<String, ApproveViewTag>> submitDatas = new HashMap<String, Map<String, ApproveViewTag>>();
	/**
	 * Every date model built in the main form and in scrolling tables, in build order. Date
	 * buttons with latecontrol or earlycontrol search this list by id to find the date that limits
	 * them.
	 */
	public List<SinopecApproveDetailEntry.UIDate> uiDateList = new ArrayList<SinopecApproveDetailEntry.UIDate>();
	/**
	 * Buttons added next to uiDateList. Each one carries its date id as its tag, so a limiting
	 * date's button can be found by comparing tags.
	 */
	public List<Button> uiDateButtonList = new ArrayList<Button>();
	/**
	 * Registered in onCreate only when arguments exist. onDestroy uses whether this is non-null to
	 * decide whether all three receivers need unregistering.
	 */
	ListRefreshReceiver listRefreshReceiver;
	/**
	 * Anonymous receiver for FinishSelfBroadcastReceiver. It is registered and unregistered
	 * together with the other two.
	 */
	BroadcastReceiver finishReceiver;

	/**
	 * Receiver for BtnOnclickBroadcastReceiver. It restores the title and right button when this
	 * tab becomes current again.
	 */
	ConvenientServiceDetailFragment.MyBroadcastReceiver myBroadcastReceiver;

	// 文件路径
	private String filePath;

	/**
	 * Page id and encryption type passed to DownloadUtils when a file link is tapped in
	 * startFragmentView.
	 */
	private String attachementPageId, attachementEType;

	/**
	 * Read from the arguments and forced to true when the tab's page type is detailedit.
	 */
	private boolean isEdit = false;

	/**
	 * The JSON text built by commitRatings. The upload task reads it from this field on its
	 * background thread, so it must be complete before the task starts.
	 */
	private String submitstrString = "";
	private String finalSummit;
	/**
	 * Joins the values of several checked options, e.g. "a;#b".
	 *
	 * Joins checked option values, e.g. "A;#B".
	 */
	private String separator = ";#";
	//单位SP
	/**
	 * Text size in sp for cell text. The submit button uses 16 sp instead.
	 *
	 * This value is applied with COMPLEX_UNIT_SP, so it is scaled by the user's font setting.
	 *
	 * Text size in sp, used by both kinds of input field.
	 *
	 * Text size in sp for titles, boxes and buttons.
	 *
	 * Text size in sp shared by every row label and input built here.
	 */
	private int text_size = 15;// 公共文字大小
	/**
	 * Title passed in the arguments. When empty and there is no tab, the module caption is shown
	 * instead.
	 */
	private String title;
	private String titleStr;
	private String before_fragment = "";// 记录客户经理进入页面前所进入的页面名称
	// 详情实体类
	private SinopecApproveDetailEntry detailEntry;
	/**
	 * True when the module class is ACC001. createWidget then adds side margins to every table and
	 * a top gap to every table after the first.
	 */
	private boolean isDemandPerDay = false;
	/**
	 * Request codes for the camera and the picture list. They are also stored in state, which
	 * onActivityResult switches on.
	 */
	private static final int PHOTO = 104;
	private static final int PHOTOSELECT = 105;
	/**
	 * Which picker was launched last. onActivityResult reads this field rather than the request
	 * code it receives.
	 */
	private int state;
	/**
	 * Step sent inside the id JSON of the detail request. The submit uses the form's own step
	 * instead, and falls back to "0".
	 */
	private String step = "0";
	/**
	 * Ids read from the arguments and sent back inside the hand-built id JSON of both the detail
	 * request and the submit.
	 */
	private String parentID = "";
	private String ID = "";
	private String tabID = ""; //子页ID
	private String pID = ""; //父页ID
	/**
	 * When non-empty, the form is read from the file cache by ApproveDetailTask instead of coming
	 * from the tab or the network. A submit that returns a new form opens a fragment with mark
	 * "details".
	 */
	private String mark = "";

	/**
	 * The last form that loaded. MyBroadcastReceiver reads its title and isEdit when this tab is
	 * shown again.
	 */
	private SinopecApproveDetailEntry approveDetailEntry = null;
	/**
	 * Content block of each table, keyed by table index. createWidget fills it and sets the
	 * initial visibility, and the icon built by addGroupLayout toggles it.
	 */
	public Map<Integer, LinearLayout> maplinear = new HashMap<Integer, LinearLayout>();
	public Map<String, SinopecApproveDetailEntry.UISelect> mapselect = new HashMap<String, SinopecApproveDetailEntry.UISelect>();
	/**
	 * Keyed by a row's parentid, this holds the first hidden row for that id.
	 *
	 * Child layouts keyed by an option's requiredid. selectDialog shows only the layout of the
	 * chosen option.
	 */
	public Map<String, LinearLayout> childMap = new HashMap<String, LinearLayout>();
	/**
	 * Stays true until the first plain text field of the form is built. The builders then store
	 * that field in editTextbool and clear this flag.
	 */
	public boolean edtbool = true;
	/**
	 * editTextbool判断是否是第一个文本
	 *
	 * The first other-input EditText created, set once while edtbool is still true.
	 *
	 * Holds the first plain EditText built by createLinkInput; phone, email and phone_m rows never
	 * fill it.
	 */
	public EditText editTextbool;
	public Map<String, SinopecApproveDetailEntry.UIUser> userMap = new HashMap<String, SinopecApproveDetailEntry.UIUser>();
	/**
	 * requiredids of options that are checked when plain selects are built. createWidget later
	 * shows the child row that childMap holds for each of them.
	 */
	public List<String> prentidList = new ArrayList<String>();
	FixGridLayout fixGridLayout;
	/**
	 * Grid of the editable image list. updateAdapter gives it a new adapter over imageList after
	 * every change.
	 */
	private MyGridView gridView;
	private ImageGridAdapter adapter;
	/**
	 * The synchronized wrapper guards single calls only. Iterating it still needs a lock on the
	 * list.
	 *
	 * Holds the picked images plus the add tile appended by createImage.
	 */
	private List<SelectedImage> imageList = Collections.synchronizedList(new ArrayList<SelectedImage>());
	/**
	 * Read-only images of a display list. createShowImage replaces it with a new list each time it
	 * runs.
	 */
	private List<SelectedImage> imageListShow;
	private MyGridView showGridView;
	private ImageGridAdapter showAdapter;
	// 临时文件名称
	private String IMAGE_FILE_NAME;
	/**
	 * Add tile with deletable false. The grid click handler and the picker count treat any
	 * non-deletable entry as this tile rather than as a picture.
	 */
	private SelectedImage iconAdd;
	/**
	 * Largest number of entries imageList may hold. It is parsed from the image list model, and
	 * onActivityResult trims the list to this size from the end.
	 */
	private int maxSize = 0;
	/**
	 * Model of the editable image list built last. onActivityResult writes the joined picture
	 * paths into its value and tag.
	 */
	private SinopecApproveDetailEntry.UIImageList uiImageList;
	/**
	 * Files collected from the imagelist entry by commitRatings. It is reset to null at the start
	 * of every submit, and whether it is empty decides between a plain submit and an upload.
	 */
	File[] files = null;
	List<SinopecApproveDetailEntry.UISelectGroup> select_List = new ArrayList<SinopecApproveDetailEntry.UISelectGroup>();
	/**
	 * Containers of link selects, in build order. commitRatings walks the child rows under index 2
	 * of each one to collect the linked values.
	 */
	List<View> view_List = new ArrayList<View>();

	/**
	 * Set in onCreateView. The toasts, dialogs and layouts that use it assume the view has been
	 * created.
	 */
	private Context mContext;

	/**
	 * Reads the arguments, sets up the host activity's title bar and the right button's label, and
	 * joins or creates this form's shared maps. It then registers the three receivers. The speech
	 * recognizer and dialog are created even when there are no arguments.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		String st = "";
		if (bundle != null) {

			// The title bar views belong to the host activity, not to this fragment's layout, so
			// they are looked up on the activity.
			iv_add = (ImageView) getActivity().findViewById(R.id.iv_add);
			iv_add.setVisibility(View.GONE);
			bt_left = (Button) getActivity().findViewById(R.id.bt_left);
			bt_left.setOnClickListener(this);
			tv_right = (TextView) getActivity().findViewById(R.id.tv_right);
			tv_right.setOnClickListener(this);
			// The save label is only the starting text. Later branches replace it based on the tab
			// type or the screen this form was opened from.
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
			initPathParams(menuModule);
			String str = "";
			// A listaddtop tab shows the right button with the submit label and a title built from
			// the tab title. The customer word is appended unless it appears after the first
			// character. Example: a title that starts with it has index 0, which fails the test,
			// so the word is added a second time.
			if (tab != null && "listaddtop".equals(tab.pageType)) {
				tv_right.setVisibility(View.VISIBLE);
				if (tab.title.indexOf("客户") > 0)
					str = tab.title;
				else
					str = tab.title + "客户";

				tv_title.setText("新增" + str);
				st = "提交";
				tv_right.setText(st);

				// Contact tabs and the two visit tab titles get their own title prefixes, which
				// replace the one set just above.
				if ("联系人".equals(tab.title)) {
					tv_title.setText("添加" + tab.title);
				}else if("拜访活动".equals(tab.title) || "待拜访".equals(tab.title)){
					tv_title.setText("新建" + tab.title);
				}
			}

			// A detailedit tab always opens in edit mode, even when the arguments said otherwise.
			if (tab != null && !isEdit && "detailedit".equals(tab.pageType)) {
				isEdit = true;
			}

			// Without a tab, menuModule must be present, because its caption is the fallback title
			// when no title was passed.
			if (tab == null) {
				tv_title.setText(this.title.equalsIgnoreCase("") ? menuModule.caption : this.title);
				tv_right.setVisibility(View.VISIBLE);

				// Opened from contacts, the button reads save unless the title contains the add
				// word. Opened from the home page, it reads submit.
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

			// These two titles override whatever the branches above set, with or without a tab.
			if (!TextUtils.isEmpty(this.title) && this.title.equalsIgnoreCase("拜访活动")) {
				tv_title.setText("活动记录");
			} else if (!TextUtils.isEmpty(this.title) && this.title.equalsIgnoreCase("联系人")) {
				tv_title.setText("联系人");
			}

			// Forms with the same caption, tab name and tab id share one pair of maps through
			// ConvenientServiceFragment. A second fragment with the same key reuses the first
			// one's maps instead of its own new ones. Example: caption "A", name "B" and tabid "1"
			// give the key "AB1".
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

			// All three receivers are registered on the activity, not on the fragment, so
			// onDestroy must unregister them or they keep receiving after this fragment is gone.
			myBroadcastReceiver = new ConvenientServiceDetailFragment.MyBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("BtnOnclickBroadcastReceiver");
			getActivity().registerReceiver(myBroadcastReceiver, filter);

			listRefreshReceiver = new ConvenientServiceDetailFragment.ListRefreshReceiver();
			IntentFilter filter1 = new IntentFilter();
			filter1.addAction(ConvenientServiceDetailFragment.ListRefreshReceiver.TAG);
			getActivity().registerReceiver(listRefreshReceiver, filter1);

			// 审批路由提交成功（ApproveOARouteFragment）：通知列表刷新本页签并关闭本页
			finishReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					getActivity().sendBroadcast(new Intent("ListRefreshBroadcastReceiver").putExtra("tab", tab));
					backPrecious();
				}
			};
			// The finish broadcast refreshes the tab's list and leaves this page. The route screen
			// relies on this after a routed submit.
			getActivity().registerReceiver(finishReceiver, new IntentFilter("FinishSelfBroadcastReceiver"));
		}

		// Created whether or not arguments exist. onDestroy cancels and destroys mIat, and the
		// voice button uses both objects.
		mIat = SpeechRecognizer.createRecognizer(getActivity(), mInitListener);
		mIatDialog = new RecognizerDialog(getActivity(), mInitListener);
		mSharedPreferences = getActivity().getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Scans the module's pages and records the id and encryption type for each page code, compared
	 * without case. A later page with the same code overwrites an earlier one. A file page also
	 * sets filePath to the upload URL, and module class ACC001 turns on the per-day table margins.
	 */
	private void initPathParams(SinopecMenuModule item) {
		if ("ACC001".equalsIgnoreCase(item.mClass)) {
			isDemandPerDay = true;
		}
		// menuPages is iterated directly, so a module without a page list cannot be opened here.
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
			}

		}

	}

	/**
	 * Inflates the approve detail layout, clears the static tree defaults, captures the views that
	 * the loaders fill, and starts loading through setupView. mContext is set here because every
	 * later build step and callback uses it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.layout_approve_detail, container, false);
		// Clearing here means a tree selection kept by an earlier form does not appear as the
		// default in this one.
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

	/**
	 * Chooses where the form comes from. With no mark, a tab that already holds a form with at
	 * least one table is rendered from memory, and otherwise the form is requested from the
	 * server. With a mark, the cached form file is read.
	 */
	private void setupView(View v) {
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
	 * Requests the form from the server. The id JSON is URL-encoded as key1 and the plate id is
	 * added as key2. The key list is encrypted with the detail encryption type and sent under the
	 * detail page id. The reply arrives in onSuccess as GET_CLIENTMANAGER_DETAILS.
	 */
	private void getApproveDetailTask() {
		overlayProgress = AlertUtils.showDialog(getActivity(), getString(R.string.info_loading), null);
		// Without a network the dialog is closed at once and a toast is shown, so no reply and no
		// form follow.
		int i = MobileApplication.getNetworkState(getActivity());
		if (i == MobileApplication.NETWORN_NONE) {
			if (overlayProgress != null) {
				overlayProgress.dismissAllowingStateLoss();
			}
			cn.galnevan.mobile.crm.utils.ToastUtil.showShort(getActivity(), "请检查网络连接");
		} else {

			JSONObject jsonObj = new JSONObject();
			try {
				JSONArray array = new JSONArray();
				// A parentID equal to ID is sent as empty. Example: parentID "7" and ID "7" send
				// parentID "".
				String tmpParentID = "";
				if(parentID.equalsIgnoreCase(ID))
					tmpParentID ="";
				else tmpParentID = parentID ;

				// A pID equal to tabID is sent as empty, the same way as parentID above.
				String tmpPID = "";
				if(pID.equalsIgnoreCase(tabID))
					tmpPID ="";
				else tmpPID = pID;

				// Example: pID "p", ID "5", tabID "t", parentID "" and step "0" give
				// {"pID":"p","ID":"5",  "tabID": "t","parentID":"","step":"0"}. The ids are pasted
				// in without escaping.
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

				 // Only the key list is encrypted. The page id and app id travel in clear beside
				 // it.
				 jsonObj.put("edata", AESUtils.encryptionType(array.toString(),detailEType,true));
				 jsonObj.put("pageid", detailPageID);
				jsonObj.put("appid", "YOUR_APP_ID");

			} catch (Exception e) {
				e.printStackTrace();
			}
			Constants.isStoreCookie = true;
			// The reply comes back through onSuccess or onException on this fragment, which acts
			// as the NetworkCallback.
			MobileApplication.getInstance().request(ConnectionID.GET_CLIENTMANAGER_DETAILS, this, jsonObj, null);
		}
	}


	/**
	 * 遍历表单中的所有控件，逐个交给mustAddData处理
	 */
	public void addRequiredList(){
		// Walks tables, rows, cells and models in order, so requiredDatas groups appear in the
		// order in which their first entry appears in the form. It does nothing when no form has
		// loaded or the form has no form part.
		if(detailEntry != null && detailEntry.form != null ) {
			SinopecApproveDetailEntry.SinopecForm form = detailEntry.form;

			// Only models listed directly in cells are visited. Linked fields inside search groups
			// and select groups are reached through mustAddData.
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

		// Partial results and the last result both go through printResult, which rebuilds the
		// whole text every time, so the box always shows everything heard so far.
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			printResult(results);
		}

		/**
		 * 识别回调错误.
		 */
		@Override
		public void onError(SpeechError error) {
			// The recognizer's own description of the error is shown as a long toast, and the text
			// box is left as it was.
			cn.galnevan.mobile.crm.utils.ToastUtil.showLong(mContext, error.getPlainDescription(true));
		}

	};

	/**
	 * 听写监听器。
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {

		// This listener is used only when the dialog preference is off, because the button then
		// starts listening without the dialog.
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
			printResult(results);
		}

		// Shows a long toast on every volume update, so toasts arrive as often as the recognizer
		// reports volume.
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

		// Any non-zero code counts as an init failure and is shown to the user. Zero is taken as
		// success.
		@Override
		public void onInit(int code) {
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
	// 识别引擎类型
	private String mEngineType = "cloud";

	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

	/**
	 * Read by setParam for the language, the silence limits and punctuation, and by the voice
	 * button for whether to show the dialog.
	 */
	private SharedPreferences mSharedPreferences;
	/**
	 * Box of the voice button tapped last. printResult writes into it, so a button must be tapped
	 * before any result arrives.
	 */
	private EditText mResultText;

	// 函数调用返回值
	int ret = 0;

	/**
	 * Time dialog shown by createTime. A new one is assigned on each call, and the buttons dismiss
	 * whichever one the field holds.
	 */
	AlertDialog dialog_time = null;
	/**
	 * Loading panel of the layout. It is hidden once a form has loaded from either path.
	 */
	LinearLayout ll_dialog;
	PickerView hours_pv;
	PickerView minute_pv;

	/**
	 * The back button clears this form's shared maps before leaving. For module class SMS_Send,
	 * the right button opens ClientManagerFragment with the module instead of submitting.
	 * Otherwise it runs commitRatings.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			if (tab != null && tab.name != null && tab.tabid != null) {
				// Builds the same key as onCreate, so leaving drops exactly the pair of maps this
				// form joined or created.
				ConvenientServiceFragment.submitMap.remove("" + menuModule.caption + tab.name + tab.tabid);
				ConvenientServiceFragment.requiredMap.remove("" + menuModule.caption + tab.name + tab.tabid);
			}
			backPrecious();
			break;
		case R.id.tv_right:
			if (menuModule.mClass.equalsIgnoreCase("SMS_Send")) {
				ClientManagerFragment cClientManagerFragment = new ClientManagerFragment();
				Bundle mBundle3 = new Bundle();
				mBundle3.putSerializable("entry", menuModule);
				cClientManagerFragment.setArguments(mBundle3);
				((ActivityInTab) mContext).startNewActivity2(cClientManagerFragment,getActivity());
				return;
			}
			commitRatings();
			break;
		default:
			break;
		}
	}

	/**
	 * Copies edited text back into the bound model object. A UIInput gets both value and
	 * tag.value, a UIEmulate gets only tag.text, and any other object type is ignored.
	 *
	 * Writes each edit back into the model passed in: UIInput gets value and tag.value, UIEmulate
	 * gets tag.text. Other types are ignored.
	 *
	 * Copies every edit straight into the model object. A UIInput gets both value and tag.value, a
	 * UIEmulate gets only tag.text, and any other type is ignored.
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
			// Runs after every keystroke, so the model holds the current raw text even before
			// focus leaves and before any regex check runs.
			if (object instanceof SinopecApproveDetailEntry.UIInput) {
				SinopecApproveDetailEntry.UIInput mUIInput = (SinopecApproveDetailEntry.UIInput) object;
				mUIInput.value = s.toString();
				mUIInput.tag.value = s.toString();
			} else if (object instanceof SinopecApproveDetailEntry.UIEmulate) {
				SinopecApproveDetailEntry.UIEmulate mUIEmulate = (SinopecApproveDetailEntry.UIEmulate) object;
				mUIEmulate.tag.text = s.toString();
			}
		}

	}

	/**
	 * Builds one vertical block per table in ll_content. Two-column tables go through
	 * addChildLayoutNew, wider tables go into the scrolling layout, and any other column count
	 * gets an empty block. After all tables are built, the child rows registered under the
	 * requiredids of checked options are shown.
	 */
	@SuppressLint("ResourceAsColor")
	private void createWidget() {
		if (detailEntry != null) {
			for (int j = 0; j < detailEntry.form.sinopecTables.size(); j++) {
				LinearLayout totalLayout = new LinearLayout(getActivity());
				LinearLayout.LayoutParams totalParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				int top = 0;
				int left = 0;
				// Example for ACC001: the first table gets only side margins, and every later
				// table also gets the vertical table gap on top.
				if (isDemandPerDay) {
					if (j != 0) {
						top = getResources().getDimensionPixelSize(
								R.dimen.table_vertical_spacing_of_cs);
					}
					left = getResources().getDimensionPixelSize(
							R.dimen.padding_horizontal_spacing_of_cs);
				}
				totalParams.setMargins(left, top, left, 0);
				totalLayout.setLayoutParams(totalParams);
				totalLayout.setOrientation(LinearLayout.VERTICAL);
				ll_content.addView(totalLayout);
				// columns is parsed as an integer, so a missing or non-numeric value throws here
				// and stops the build.
				int tabTDs = Integer.parseInt(detailEntry.form.sinopecTables
						.get(j).columns);
				final LinearLayout childLayout = new LinearLayout(getActivity());
				LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				childLayout.setLayoutParams(childLayoutParams);
				childLayout.setOrientation(LinearLayout.VERTICAL);
				totalLayout.addView(childLayout);
				// 两列的表格按行添加，多于两列的表格使用左右滑动布局
				if (tabTDs == 2) {
					addChildLayoutNew(detailEntry.form.sinopecTables.get(j),
							childLayout);
				}
				// The inflated scroll layout serves only as a template. ll_scroll is detached from
				// it and moved into this table's block.
				if (tabTDs > 2) {
					LinearLayout view = (LinearLayout) getActivity()
							.getLayoutInflater().inflate(
									R.layout.scroll_view_approve, null);
					final LinearLayout ll_scroll = (LinearLayout) view
							.findViewById(R.id.ll_scroll);
					final LinearLayout ll_scrll_left = (LinearLayout) view
							.findViewById(R.id.ll_scrll_left);
					// This local ll_content hides the field of the same name. The right-hand cells
					// go into the template's container, not into the page.
					final LinearLayout ll_content = (LinearLayout) view
							.findViewById(R.id.ll_content);
					// A view cannot have two parents, so it must be removed from the template
					// before it can be added to childLayout.
					view.removeView(ll_scroll);
					childLayout.addView(ll_scroll);
					creatViewThreadMoreView(ll_scrll_left, ll_content,
							detailEntry.form.sinopecTables.get(j).trs);
				}
				// Only the first layout stored for an index is kept. Visibility is then applied to
				// that stored layout.
				if (maplinear.get(j) == null) {
					maplinear.put(j, childLayout);
				}
				// Tables start expanded when expand is "true" or empty. Any other value hides the
				// block until it is toggled.
				if (detailEntry.form.sinopecTables.get(j).expand.equals("true")
						|| detailEntry.form.sinopecTables.get(j).expand
								.equals("")) {
					maplinear.get(j).setVisibility(View.VISIBLE);
				} else {
					maplinear.get(j).setVisibility(View.GONE);
				}
			}
			// For each recorded requiredid, the row in childMap under the same key becomes
			// visible. Other child rows stay hidden as addChildLayoutNew left them.
			for (int i = 0; i < prentidList.size(); i++) {
				String id = prentidList.get(i);
				Set<String> keys = childMap.keySet();
				for (String key : keys) {
					if (key.equals(id)) {
						childMap.get(key).setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	
	/**
	 * 分开添加左边列表控件与右边滑动内容控件
	 */
	public void creatViewThreadMoreView(final LinearLayout ll_left,
			final LinearLayout ll_content,
			final List<SinopecApproveDetailEntry.SinopecTR> trs) {
		// Clearing both containers first means a second call on the same views does not double the
		// rows.
		ll_left.removeAllViews();
		ll_content.removeAllViews();

		// len tracks the longest cell text divided by 7 with integer division. A 15-character
		// value gives 2, and a 6-character one gives 0, which never raises it.
		int len = 0;

		for (int i = 0; i < trs.size(); i++) {
			final SinopecApproveDetailEntry.SinopecTR mSinopecTR = trs.get(i);

			for (int j = 0; j < mSinopecTR.tds.size(); j++) {
				SinopecApproveDetailEntry.SinopecTD mTD = mSinopecTR.tds.get(j);
				if (TextUtils.isEmpty(mTD.content)) {
					if (mTD.sinopecViews.size() == 0) {
						// 啥都没有，不处理
					} else {
						// When a cell of the first row has no text but holds models, the left
						// column is set to zero width.
						if (i == 0) {
							ll_left.setLayoutParams(new LinearLayout.LayoutParams(
									0, LinearLayout.LayoutParams.MATCH_PARENT));
						}
						if (mTD.sinopecViews.get(0) instanceof SinopecApproveDetailEntry.UIInput) {
							SinopecApproveDetailEntry.UIInput mUIInput = (SinopecApproveDetailEntry.UIInput) mTD.sinopecViews.get(0);
							if ((mUIInput.value.length() / 7) > 0
									&& len < (mUIInput.value.length() / 7)) {
								len = (mUIInput.value.length() / 7);
							}
						}
					}
				} else {
					if ((mTD.content.length() / 7) > 0
							&& len < (mTD.content.length() / 7)) {
						len = (mTD.content.length() / 7);
					}
				}
			}
		}

		
		// The first cell of each row becomes the fixed left column. A row with no cells
		// contributes neither a label nor a right-hand list.
		List<SinopecApproveDetailEntry.SinopecTD> mSinopecTDs = new ArrayList<SinopecApproveDetailEntry.SinopecTD>();
		for (int i = 0; i < trs.size(); i++) {
			final SinopecApproveDetailEntry.SinopecTR mSinopecTR = trs.get(i);
			if((mSinopecTR).tds.size()>0){
				mSinopecTDs.add((mSinopecTR).tds.get(0));
			}
		}

		// Every row with a first cell adds an entry, empty for a single cell, so index i on the
		// left matches row i.
		final List<List<SinopecApproveDetailEntry.SinopecTD>> mTableRigthSinopecTDs = new ArrayList<List<SinopecApproveDetailEntry.SinopecTD>>();
		for (int i = 0; i < trs.size(); i++) {
			final SinopecApproveDetailEntry.SinopecTR mSinopecTR = trs.get(i);
			List<SinopecApproveDetailEntry.SinopecTD> tDs = new ArrayList<SinopecApproveDetailEntry.SinopecTD>();
			if((mSinopecTR).tds.size()>0){
				for(int j = 1 ;j < (mSinopecTR).tds.size();j++ ){
					tDs.add((mSinopecTR).tds.get(j));
				}
				mTableRigthSinopecTDs.add(tDs);
			}
		}

		// Each left label is built now, but its right-hand row waits for layout so that both can
		// share the label's size.
		for (int i = 0; i < mSinopecTDs.size(); i++) {
			final int index = i;
			final  SinopecApproveDetailEntry.SinopecTD mSinopecTD = mSinopecTDs.get(i);

			final 	TextView textView = new TextView(getActivity());
			textView.setLayoutParams(new LinearLayout.LayoutParams(TextUtils
					.Dp2Px(getActivity(), 120), LinearLayout.LayoutParams.WRAP_CONTENT));
			textView.setPadding(0, TextUtils.Dp2Px(getActivity(), 10), 0,
					TextUtils.Dp2Px(getActivity(), 10));
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
			ll_left.addView(textView);
			// A first cell with no models is shaded as a header. A non-text input is shown through
			// addInputView. A text input leaves the label empty.
			if (mSinopecTD.sinopecViews.size() == 0) {
				textView.setText(mSinopecTD.content.contains("(html)") ? replaceHtml(mSinopecTD.content) : mSinopecTD.content);
				textView.setBackgroundColor(Color.parseColor("#ebf1ff"));
				textView.setTextColor(Color.parseColor("#3773c0"));
				textView.setTag(null);
			} else {
				if (mSinopecTD.sinopecViews.get(0) instanceof SinopecApproveDetailEntry.UIInput) {
					SinopecApproveDetailEntry.UIInput mUIInput = (SinopecApproveDetailEntry.UIInput) mSinopecTD.sinopecViews.get(0);
					if (!"text".equalsIgnoreCase(mUIInput.type)) {
						addInputView(textView, mUIInput);
					}
				}
			}
			// The right-hand cells need the measured size of the left label. The listener
			// therefore waits until the label has a non-zero width, builds the matching right row
			// with that width and height, and then removes itself so the row is built only once.
			textView.post(new Runnable() {
				public void run() {
					ViewTreeObserver vto = textView.getViewTreeObserver();
					vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressWarnings("deprecation")
						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {

							int height = textView.getMeasuredHeight();
							int width = textView.getMeasuredWidth();

							if (width != 0) {
								addScrollView(ll_content, mTableRigthSinopecTDs.get(index), width, height,index);
								textView.getViewTreeObserver()
										.removeOnGlobalLayoutListener(this);
							}
						}
					});

				}
			});

			// A one-pixel divider follows each label, so the left column has the same row lines as
			// the right side.
			View view = new View(getActivity());
			view.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
			view.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
			ll_left.addView(view);
		}

	}

	/**
	 * TableScrollView
	 */
	public void addScrollView(final LinearLayout ll_content,
			final List<SinopecApproveDetailEntry.SinopecTD> mSinopecTDs, final int width,
			final int height, int indexTR) {
		// One horizontal row per table row. It takes the measured height of its left label so both
		// columns line up, and every cell in it uses the label's width.
		LinearLayout ll_first = new LinearLayout(getActivity());
		ll_first.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, height));
		ll_first.setOrientation(LinearLayout.HORIZONTAL);
		ll_first.setGravity(Gravity.CENTER);
		ll_content.addView(ll_first);
		
		// Cells with no models show their text and can scroll it. Input and date models get their
		// own controls below.
		for (int i = 0; i < mSinopecTDs.size(); i++) {
			final SinopecApproveDetailEntry.SinopecTD mSinopecTD = mSinopecTDs.get(i);
			if (mSinopecTD.sinopecViews.size() == 0) {
				TextView textView = new TextView(getActivity());
				textView.setLayoutParams(new LinearLayout.LayoutParams(width,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				textView.setGravity(Gravity.CENTER);
				textView.setPadding(
						TextUtils.Dp2Px(getActivity(), 10),
						0,
						TextUtils.Dp2Px(getActivity(), 10),
						0);
				textView.setText(mSinopecTD.content.contains("(html)") ? replaceHtml(mSinopecTD.content) : mSinopecTD.content);
				textView.setTextColor(Color.BLACK);
				textView.setTag(null);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
				ll_first.addView(textView);
				// 进行滑动监听设置
				textView.setMovementMethod(new ScrollingMovementMethod());
			} else {
				if (mSinopecTD.sinopecViews.get(0) instanceof SinopecApproveDetailEntry.UIInput) {
					SinopecApproveDetailEntry.UIInput mUIInput = (SinopecApproveDetailEntry.UIInput) mSinopecTD.sinopecViews.get(0);
					// Non-text inputs become clickable labels. A tap opens the tagged input
					// through startFragmentView, which only acts for file inputs.
					if (!"text".equalsIgnoreCase(mUIInput.type)) {
						final 	TextView textView = new TextView(getActivity());
						textView.setLayoutParams(new LinearLayout.LayoutParams(width,
								LinearLayout.LayoutParams.MATCH_PARENT));
						textView.setPadding(
								TextUtils.Dp2Px(getActivity(), 10),
								TextUtils.Dp2Px(getActivity(), 10),
								TextUtils.Dp2Px(getActivity(), 10),
								TextUtils.Dp2Px(getActivity(), 10));
						textView.setGravity(Gravity.CENTER_VERTICAL);
						textView.setText(mSinopecTD.content.contains("(html)") ? replaceHtml(mSinopecTD.content) : mSinopecTD.content);
						textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
								text_size);
						textView.setTextColor(Color.BLACK);
						textView.setGravity(Gravity.CENTER);
						ll_first.addView(textView);
						addInputView(textView, mUIInput);
						textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (v.getTag() != null) {
									startFragmentView((SinopecApproveDetailEntry.UIInput) v
											.getTag());
								}
							}
						});
					} else {
						// Text inputs become editable boxes of the label's size. Every change goes
						// straight into the model through MyTextWatcher.
						EditText editText = new EditText(getActivity());
						editText.setLayoutParams(new LinearLayout.LayoutParams(width,
								height));
						editText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
								text_size);
						editText.setText(mUIInput.value);
						editText.setGravity(Gravity.CENTER);
						if (mUIInput.alt != null && !mUIInput.alt.equals("")) {
							editText.setHint(mUIInput.alt);
						} else {
							editText.setHint("请输入");
						}
						editText.setTextColor(Color.BLACK);
						editText.setBackgroundColor(Color.rgb(255, 247, 234));
						ll_first.addView(editText);
						editText.addTextChangedListener(new MyTextWatcher(
								mUIInput));
					}
				}
				// Date cells are added to both date lists, so a linked date elsewhere in the form
				// can find them by id.
				if (mSinopecTD.sinopecViews.get(0) instanceof SinopecApproveDetailEntry.UIDate) {
					final SinopecApproveDetailEntry.UIDate mUIDate = (SinopecApproveDetailEntry.UIDate) mSinopecTD.sinopecViews.get(0);
					Button data = new Button(getActivity());
					LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							TextUtils.Dp2Px(mContext, 40));
					linearParams.setMargins(3, 3, 3, 3);
					data.setLayoutParams(linearParams);
					data.setGravity(Gravity.CENTER);
					data.setTextColor(Color.BLACK);
					data.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
					ll_first.addView(data);
					data.setBackgroundResource(R.drawable.approve_list_edittext2);
					addDataView(data, mUIDate);
					data.setTag(mUIDate.id);

					uiDateButtonList.add(data);
					uiDateList.add(mUIDate);
				}
			}

			// A vertical divider follows every cell, with the same height as the row.
			View view1 = new View(getActivity());
			view1.setLayoutParams(new LinearLayout.LayoutParams(1,
					height));
			view1.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
			ll_first.addView(view1);
		}

		// A horizontal divider closes each right-hand row, matching the divider under its left
		// label.
		View view = new View(getActivity());
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		view.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		ll_content.addView(view);
	}

	/**
	 * Builds a header bar with the table title and an expand icon. Tapping the icon toggles the
	 * block stored in maplinear under index i, so that index must be filled before the first tap.
	 */
	public RelativeLayout addGroupLayout(LinearLayout totalLayout, final int i) {
		RelativeLayout groupLayout = new RelativeLayout(getActivity());
		RelativeLayout.LayoutParams groupTextParamsframe = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		groupLayout.setBackgroundColor(Color.parseColor("#EBF1FF"));
		groupLayout.setLayoutParams(groupTextParamsframe);
		totalLayout.addView(groupLayout);
		TextView groupTextView = new TextView(getActivity());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		groupTextView.setLayoutParams(lp);
		groupTextView.setPadding( TextUtils.Dp2Px(getActivity(), 10),
				TextUtils.Dp2Px(getActivity(), 10),
				TextUtils.Dp2Px(getActivity(), 10),
				TextUtils.Dp2Px(getActivity(), 10));
		groupTextView.setTextColor(Color.parseColor("#3773c0"));
		groupTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		groupTextView.setText(detailEntry.form.sinopecTables.get(i).title);
		groupLayout.addView(groupTextView);
		final ImageView groupImageView2 = new ImageView(getActivity());
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp1.setMargins(0, 0, TextUtils.Dp2Px(getActivity(), 10),
				0);
		// The icon starts in the same state that createWidget uses for the block: open for "true"
		// or empty.
		if (detailEntry.form.sinopecTables.get(i).expand.equals("true")
				|| detailEntry.form.sinopecTables.get(i).expand.equals("")) {
			groupImageView2.setBackgroundResource(R.drawable.mail_add);
		} else {
			groupImageView2.setBackgroundResource(R.drawable.mail_noadd);
		}
		groupImageView2.setLayoutParams(lp1);
		groupLayout.addView(groupImageView2);
		// The toggle reads the block's current visibility, so it stays correct even when something
		// else hid or showed the block.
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
     * Builds the rows of a two-column table into layout. A bottombutton table instead fills the
     * page's button bar with one full-width button per UIButton. Other tables add one horizontal
     * row per table row and lay out its cells by count: one cell spans the row, two cells split
     * into a 120 dp label and the rest, and more cells share the screen width equally.
     */
    public void addChildLayoutNew(SinopecApproveDetailEntry.SinopecTable tableEntry, LinearLayout layout){
        if(!TextUtils.isEmpty(tableEntry.Type) && tableEntry.Type.equalsIgnoreCase("bottombutton")){
            button_content_layout.setVisibility(View.VISIBLE);
            for(int rowIdx = 0;rowIdx<tableEntry.trs.size();rowIdx++){
                SinopecApproveDetailEntry.SinopecTR tr = tableEntry.trs.get(rowIdx);
                for(int tdIdx = 0;tdIdx<tr.tds.size();tdIdx++){
                    SinopecApproveDetailEntry.SinopecTD td = tr.tds.get(tdIdx);
                    // Only UIButton models in a bottombutton table make buttons. Other models
                    // there are skipped.
                    if(td.sinopecViews != null && td.sinopecViews.size() > 0){
                        for(int viewIdx = 0;viewIdx<td.sinopecViews.size();viewIdx++){
                            if(td.sinopecViews.get(viewIdx) instanceof SinopecApproveDetailEntry.UIButton){
                                final SinopecApproveDetailEntry.UIButton button = (SinopecApproveDetailEntry.UIButton) td.sinopecViews.get(viewIdx);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext,45));
                                layoutParams.leftMargin = TextUtils.Dp2Px(mContext,10);
                                layoutParams.rightMargin = TextUtils.Dp2Px(mContext,10);
                                layoutParams.topMargin = TextUtils.Dp2Px(mContext,5);
                                layoutParams.bottomMargin = TextUtils.Dp2Px(mContext,5);

                                Button btn = new Button(mContext);
                                btn.setLayoutParams(layoutParams);
                                // A read-only button is disabled and drawn with the false
                                // background. Readonly must not be null, or this comparison
                                // throws.
                                if(button.Readonly.equalsIgnoreCase("true")){
                                    btn.setBackgroundResource(R.drawable.step_btn_false_bg);
                                    btn.setEnabled(false);
                                }else{
                                    btn.setBackgroundResource(R.drawable.step_btn_true_bg);
                                    btn.setEnabled(true);
                                }
                                btn.setText(button.title);
                                btn.setTextColor(getResources().getColor(R.color.white));
                                btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
                                button_content_layout.addView(btn);

                                btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // The new detail reuses this form's parent, page and tab
                                        // ids, takes the button's value as ID and resets the step
                                        // to "0". Title is put twice, and the module caption wins.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("parentID", parentID);
                                        bundle.putString("title", "");
                                        bundle.putBoolean("isEdit", false);
                                        bundle.putString("pID", pID);
                                        bundle.putString("ID", button.value);
                                        bundle.putString("tabID",tabID);
                                        bundle.putString("step", "0");
                                        bundle.putString("title",menuModule.caption);
                                        bundle.putSerializable("tab",tab);
                                        bundle.putSerializable("entry", menuModule);

                                        Fragment f = new ConvenientServiceDetailFragment();
                                        f.setArguments(bundle);
                                        ((ActivityInTab)mContext).navigateTo_new(f);
                                        // The step broadcast carries the tab, the tab id and the
                                        // module, so listeners can refresh the list this form came
                                        // from.
                                        Intent intent = new Intent();
                                        intent.setAction("ListRefreshBroadcastReceiver_step");
                                        intent.putExtra("tab",tab);
                                        intent.putExtra("tabID",tabID);
                                        intent.putExtra("entry", menuModule);
                                        getActivity().sendBroadcast(intent);

                                    }
                                });
                            }
                        }

                    }
                }
            }
        }else{
            // rowstyle.color is an "r,g,b" string. Exactly three parts give a background colour,
            // for example "255,240,230". Each part is parsed as an integer, so a non-numeric part
            // throws.
            int[] rowArray = null;
            if (tableEntry.rowstyle != null && tableEntry.rowstyle.rowNum != null && !TextUtils.isEmpty(tableEntry.rowstyle.color)) {
                String[] rowStyleArray = tableEntry.rowstyle.color.split(",");
                if (rowStyleArray != null && rowStyleArray.length == 3) {
                    rowArray = new int[3];
                    for (int i = 0; i < rowStyleArray.length; i++) {
                        int rgb = Integer.parseInt(rowStyleArray[i]);
                        rowArray[i] = rgb;
                    }
                }

            }
            for (int i = 0; i < tableEntry.trs.size(); i++) {
                SinopecApproveDetailEntry.SinopecTR tr = tableEntry.trs.get(i);
                // 设置行布局
                LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                LinearLayout rowLayout = new LinearLayout(getActivity());
                rowLayout.setLayoutParams(rowLayoutParams);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setGravity(Gravity.CENTER_VERTICAL);
                rowLayout.setFocusable(true);
                rowLayout.setFocusableInTouchMode(true);
                layout.addView(rowLayout);
                // The colour is set on the table's container each time a row is added, not on the
                // row itself.
                if (rowArray != null) {
                    layout.setBackgroundColor(Color.rgb(rowArray[0], rowArray[1], rowArray[2]));
                }
                // Only the first row for a given parentid is hidden and stored. Later rows with
                // the same parentid stay visible and are never toggled by selectDialog.
                if (tr.parentid != null && !tr.parentid.equals("") && childMap.get(tr.parentid) == null ) {
                    rowLayout.setVisibility(View.GONE);
                    childMap.put(tr.parentid,rowLayout);
                }

                // The number of cells in this row decides the layout. A row with no cells reaches
                // the default branch and adds nothing.
                int trColoumns = tr.tds.size();
                switch (trColoumns) {
                    case 1:
                        SinopecApproveDetailEntry.SinopecTD onlyTd = tr.tds.get(0);
                        rowLayout.setGravity(Gravity.CENTER_VERTICAL);
                        rowLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        // -1 tells addColoumnLayoutView that the cell fills the row, so its label
                        // text is aligned left.
                        addColoumnLayoutView(layout, onlyTd, rowLayout, -1);
                        break;
                    case 2:
                        LinearLayout.LayoutParams layoutParams2_left = new LinearLayout.LayoutParams(ScreenUtils.Dp2Px(getActivity(), 120), LinearLayout.LayoutParams.MATCH_PARENT);
                        LinearLayout layout1 = new LinearLayout(getActivity());
                        layout1.setLayoutParams(layoutParams2_left);
                        layout1.setOrientation(LinearLayout.HORIZONTAL);
                        layout1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        rowLayout.addView(layout1);
                        SinopecApproveDetailEntry.SinopecTD td_left = tr.tds.get(0);
                        // Index 0 marks the label cell, whose text is aligned right next to the
                        // value.
                        addColoumnLayoutView(layout, td_left, layout1, 0);

                        LinearLayout.LayoutParams layoutParams2_right = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        LinearLayout layout2 = new LinearLayout(getActivity());
                        layout2.setLayoutParams(layoutParams2_right);
                        layout2.setOrientation(LinearLayout.VERTICAL);
                        layout2.setGravity(Gravity.CENTER_VERTICAL);
                        layout2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        rowLayout.addView(layout2);
                        SinopecApproveDetailEntry.SinopecTD td_right = tr.tds.get(1);
                        addColoumnLayoutView(layout, td_right, layout2, 1);
                        break;
                    default:

                        for (int j = 0; j < trColoumns; j++) {
                            // Example: a 1080-pixel screen and 4 cells give 270 pixels per cell.
                            // The width is the same for every cell in the row.
                            int coloumnSize = trColoumns;
                            int tdWidth = ScreenUtils.getScreenWidth(getActivity()) / coloumnSize;
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tdWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                            LinearLayout coloumn_layout = new LinearLayout(getActivity());
                            coloumn_layout.setLayoutParams(layoutParams);
                            coloumn_layout.setOrientation(LinearLayout.HORIZONTAL);
                            coloumn_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            rowLayout.addView(coloumn_layout);
                            SinopecApproveDetailEntry.SinopecTD td = tr.tds.get(j);
                            addColoumnLayoutView(layout, td, coloumn_layout, j);
                        }
                        break;
                }
            }
        }

    }

    /**
     * Fills one cell. A cell without models shows its content: label cells, with index 0 or -1, as
     * text with a leading star in red, and other cells as a web view for (html) or (image) content
     * or as plain text. A cell with models gets one control per model, chosen by type. A divider
     * then goes into the table container unless an early return skips it.
     */
    private void addColoumnLayoutView(LinearLayout childLayout, SinopecApproveDetailEntry.SinopecTD content2, LinearLayout layout, int j) {
        if (content2.sinopecViews == null || content2.sinopecViews.size() == 0) {
            if(j == 0 || j == -1){
                TextView text = new TextView(getActivity());
                text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // Index 0 aligns right against its value. Index -1 fills the row and aligns left.
                text.setGravity(j == 0 ? Gravity.RIGHT : Gravity.LEFT);
                layout.addView(text);
                text.setTextColor(getResources().getColor(R.color.text_form_fist_td));
                // Example: "(html)<b>Name</b>" shows as "Name".
                text.setText(content2.content.contains("(html)") ?replaceHtml(content2.content):content2.content);
                // Only the first character is painted red. Example: "*Phone" shows a red star
                // before black text.
                if(text.getText().toString().startsWith("*")){
                    // 开头的星号标红
                    SpannableStringBuilder builder = new SpannableStringBuilder(text.getText().toString());
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                    builder.setSpan(redSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.setText(builder);
                }

                text.setTextSize(TypedValue.COMPLEX_UNIT_SP,text_size);
                text.setPadding(ScreenUtils.Dp2Px(getActivity(), 0), ScreenUtils.Dp2Px(getActivity(), 13), ScreenUtils.Dp2Px(getActivity(), 10), ScreenUtils.Dp2Px(getActivity(), 13));
                text.setTag(null);
            }else if (content2.content.contains("(html)")) {
                createWebView(layout, content2.content);
            } else if (content2.content.contains("(image)")) {
                createImageWebView(layout, content2.content);
            } else {
                TextView text = new TextView(getActivity());
                text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                layout.addView(text);
                text.setText(content2.content.contains("(html)") ? replaceHtml(content2.content) : content2.content);
                text.setTextColor(getResources().getColor(R.color.text_td_not_edit));
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP,text_size);
                text.setPadding(ScreenUtils.Dp2Px(getActivity(), 5), ScreenUtils.Dp2Px(getActivity(), 13), ScreenUtils.Dp2Px(getActivity(), 10), ScreenUtils.Dp2Px(getActivity(), 10));
                text.setTag(null);
            }
        } else {
            for (int i = 0; i < content2.sinopecViews.size(); i++) {
                if (content2.sinopecViews.get(i) instanceof SinopecApproveDetailEntry.UIInput) {
                    SinopecApproveDetailEntry.UIInput input = (SinopecApproveDetailEntry.UIInput) content2.sinopecViews.get(i);
                    if ("text".equalsIgnoreCase(input.type)) {
                        //输入框
                        EditText editText = new EditText(getActivity());
                        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        // Only the first text field built anywhere in the form is stored in
                        // editTextbool. Later fields leave it unchanged.
                        if(edtbool){
                            editTextbool = editText;
                            edtbool = false;
                        }
                        // Passing false keeps the plain white background and the larger top
                        // padding used in table cells.
                        addInputEditView(editText, input, false);
                        layout.addView(editText);
                    } else if ("textarea".equalsIgnoreCase(input.type)) {
                        //输入框
                        EditText editText = new EditText(getActivity());
                        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        if(edtbool){
                            editTextbool = editText;
                            edtbool = false;
                        }
                        addInputEditView(editText, input, false);
                        layout.addView(editText);
                    } else if ("radio".equalsIgnoreCase(input.type)) {
                        //下拉框
                        TextView editText = new TextView(getActivity());
                        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        addInputView(editText, input);
                        layout.addView(editText);
                    } else if ("phone".equalsIgnoreCase(input.type) || "email".equalsIgnoreCase(input.type) || "phone_m".equalsIgnoreCase(input.type)) {
                        //输入框 手机
                        RelativeLayout clientView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.input_phone_edit_layout, null);
                        addInput_PhoneEditView(clientView, input);
                        layout.addView(clientView);
                    } else if ("map".equalsIgnoreCase(input.type)) {
                        //输入框 地图
                        RelativeLayout clientView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.input_map_layout, null);
                        // Map inputs show their title and open the map screen from the text or the
                        // icon.
                        createMap(clientView, input);
                        layout.addView(clientView);
                    }  else if ("file".equalsIgnoreCase(input.type)) {
                        //附件
                        TextView editText = new TextView(getActivity());
                        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        layout.addView(editText);
                        addInputView(editText, input);
                    }else if ("mack".equalsIgnoreCase(input.type)) {
                        //语音
                        RelativeLayout clientView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.input_mack_layout, null);
                        addInput_Voiceinput(clientView, input);
                        layout.addView(clientView);
                    } else if ("a".equalsIgnoreCase(input.type)) {
                        //链接
                        Gson gson = new Gson();
                        // An "a" input holds JSON for a link item, and its title becomes an
                        // underlined link that navigates to that item. An empty value adds no view
                        // at all.
                        if (!TextUtils.isEmpty(input.value)) {
                            final CommonListItemBean jsonData = gson.fromJson(input.value, CommonListItemBean.class);
                            TextView text = new TextView(getActivity());
                            text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            layout.addView(text);
                            text.setText(jsonData.title);
                            text.setTextColor(getResources().getColor(R.color.blue));
                            text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            text.getPaint().setAntiAlias(true);
                            text.setTextSize(TypedValue.COMPLEX_UNIT_SP,text_size);
                            text.setPadding(ScreenUtils.Dp2Px(getActivity(), 5), ScreenUtils.Dp2Px(getActivity(), 13), ScreenUtils.Dp2Px(getActivity(), 10), ScreenUtils.Dp2Px(getActivity(), 10));
                            text.setTag(null);
                            /**
                             * 点击
                             */
                            text.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityInTab.navigateToPage(getActivity(), new CommonListBean(), jsonData);
                                }
                            });
                        }
                    }  else if ("hidden".equalsIgnoreCase(input.type)) {
                        //隐藏域
                        return;
                    }

                } else if (content2.sinopecViews.get(i) instanceof SinopecApproveDetailEntry.UIShow) {
                    SinopecApproveDetailEntry.UIShow uiShow = (SinopecApproveDetailEntry.UIShow) content2.sinopecViews.get(i);
                    if ("phone".equalsIgnoreCase(uiShow.type)) {
                        //电话
                        View childRatingBar = View.inflate(mContext, R.layout.td_phonenum, layout);
                        addPhoneView(childRatingBar, uiShow);
                    } else if ("email".equalsIgnoreCase(uiShow.type)) {
                        //邮箱
                        View childRatingBar = View.inflate(mContext, R.layout.td_email, layout);
                        addEmailView(childRatingBar, uiShow);
                    } else if ("star".equalsIgnoreCase(uiShow.type)) {
                        //评级组件
                        View childRatingBar = View.inflate(mContext, R.layout.td_ratingbar, layout);
                        RatingBar ratingBar = (RatingBar) childRatingBar.findViewById(R.id.ratingBar);
                        addRatingBar(ratingBar, uiShow);
                        layout.setGravity(Gravity.CENTER | Gravity.RIGHT);
                    }else if ("html".equalsIgnoreCase(uiShow.type)){
                        createShowWebView(layout,uiShow);
                    }
                } else if (content2.sinopecViews.get(i) instanceof SinopecApproveDetailEntry.UIDate) {
                    // Date buttons carry their id as tag and join both date lists, so linked date
                    // limits can find them.
                    SinopecApproveDetailEntry.UIDate date = (SinopecApproveDetailEntry.UIDate) content2.sinopecViews.get(i);
                    //日期
                    Button button = new Button(getActivity());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 40));
                    button.setPadding(0, 0, 0, 0);
                    button.setGravity(Gravity.CENTER | Gravity.LEFT);
                    button.setLayoutParams(layoutParams);
                    button.setBackgroundResource(R.drawable.approve_list_edittext2);
                    button.setTextColor(Color.BLACK);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP,text_size);
                    addDataView(button, date);
                    layout.addView(button);
                    // The tag is set after addDataView, which also sets it. The id is the final
                    // tag either way.
                    button.setTag(date.id);
                    uiDateButtonList.add(button);
                    uiDateList.add(date);
                } else if (content2.sinopecViews.get(i) instanceof SinopecApproveDetailEntry.UISelectGroup) {
                    SinopecApproveDetailEntry.UISelectGroup uiSg = (SinopecApproveDetailEntry.UISelectGroup) content2.sinopecViews.get(i);
                    //YorN是或否。
                    if ("radio_bool".equals(uiSg.type)) {
                        createYorN(layout,uiSg);
                    }
                    //checkBox是多选框
                    else if ("checkgroup".equals(uiSg.type)) {
                        createCheckBox(layout,uiSg);
                    }
                    else if ("link".equals(uiSg.type)) {
                        // A link select gets its own vertical container, recorded in view_List so
                        // that commitRatings can read the values of its child rows. The return
                        // skips the divider, because addSelect_Link draws its own.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        LinearLayout layout_checkgroup = new LinearLayout(getActivity());
                        layout_checkgroup.setLayoutParams(layoutParams);
                        layout_checkgroup.setOrientation(LinearLayout.VERTICAL);
                        layout_checkgroup.setGravity(Gravity.CENTER_VERTICAL);
                        layout_checkgroup.setFocusable(true);
                        layout_checkgroup.setFocusableInTouchMode(true);
                        view_List.add(layout_checkgroup);
                        layout.addView(layout_checkgroup);
                        addSelect_Link(uiSg,layout_checkgroup,false);
                        return;
                    } else {
                        // As above, the inflate returns the cell layout, so the group is found by
                        // id within the cell.
                        View ratingBar = View.inflate(mContext, R.layout.layout_single_multi_checkbox_group, layout);
                        SingleMultiCheckboxGroup2 smcGroup = (SingleMultiCheckboxGroup2) ratingBar.findViewById(R.id.smcGroup);
                        addUISelectGroup(smcGroup, uiSg);
                    }
                } else if (content2.sinopecViews.get(i) instanceof SinopecApproveDetailEntry.UISearchGroup) {
                    SinopecApproveDetailEntry.UISearchGroup uiSg = (SinopecApproveDetailEntry.UISearchGroup) content2.sinopecViews.get(i);
                    // The linked-field container is created up front but attached below, under a
                    // divider, only when the group has linked fields. createClient adds its inner
                    // container to it under the same condition.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    LinearLayout layout_clientLayout = new LinearLayout(getActivity());
                    layout_clientLayout.setLayoutParams(layoutParams);
                    layout_clientLayout.setOrientation(LinearLayout.VERTICAL);
                    layout_clientLayout.setGravity(Gravity.CENTER_VERTICAL);
                    layout_clientLayout.setFocusable(true);
                    layout_clientLayout.setFocusableInTouchMode(true);
                    RelativeLayout clientView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.input_search_client_layout, null);
                    createClient(clientView, uiSg,"",layout_clientLayout);
                    layout.addView(clientView);
                    // With linked fields, the row's own divider is replaced by the one drawn above
                    // the fields, and the early return skips the shared divider.
                    if(uiSg.other != null && uiSg.other.size() > 0){
                        View horizontalLine = new View(getActivity());
                        horizontalLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        horizontalLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
                        childLayout.addView(horizontalLine);
                        childLayout.addView(layout_clientLayout);
                        return;
                    }
                } else if (content2.sinopecViews.get(i) instanceof SinopecApproveDetailEntry.UISearchGroupTree) {
                    SinopecApproveDetailEntry.UISearchGroupTree uiSg = (SinopecApproveDetailEntry.UISearchGroupTree) content2.sinopecViews.get(i);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    LinearLayout layout_clientLayout = new LinearLayout(getActivity());
                    layout_clientLayout.setLayoutParams(layoutParams);
                    layout_clientLayout.setOrientation(LinearLayout.VERTICAL);
                    layout_clientLayout.setGravity(Gravity.CENTER_VERTICAL);
                    layout_clientLayout.setFocusable(true);
                    layout_clientLayout.setFocusableInTouchMode(true);
                    RelativeLayout clientView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.search_tree_client_layout, null);
                    createSearchTree(clientView, uiSg,layout_clientLayout);
                    layout.addView(clientView);
                    if(uiSg.other != null && uiSg.other.size() > 0){
                        View horizontalLine = new View(getActivity());
                        horizontalLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        horizontalLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
                        childLayout.addView(horizontalLine);
                        childLayout.addView(layout_clientLayout);
                        return;
                    }
                } else if (content2.sinopecViews.get(i) instanceof SinopecApproveDetailEntry.UIEmulate) {
                    // Rating rows with an optional comment box are filled by addUIEmulate, which
                    // writes the stars and text back into the model.
                    View ratingBar = View.inflate(mContext, R.layout.item_of_address_list_detail_ratingbar, layout);
                    SinopecApproveDetailEntry.UIEmulate uiSg = (SinopecApproveDetailEntry.UIEmulate) content2.sinopecViews.get(i);
                    addUIEmulate(ratingBar, uiSg);
                } else if (content2.sinopecViews.get(i) instanceof SinopecApproveDetailEntry.UISelect) {
                    final SinopecApproveDetailEntry.UISelect select = (SinopecApproveDetailEntry.UISelect) content2.sinopecViews.get(i);
                    //选择框
                    Button button = new Button(getActivity());
                    LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 40));
                    button.setLayoutParams(contentLp);
                    SinopecApproveDetailEntry.UIOption uiOp2;
                    // Each checked option sets the text and tag value, and its requiredid is
                    // recorded in prentidList so that createWidget can reveal its child row. With
                    // several checked options, the last one is shown.
                    for(int m = 0; m <select.options.size(); m++){
                        uiOp2 = select.options.get(m);
                        if(uiOp2.checked.equals("true")){
                            button.setText(uiOp2.name+"");
                            select.tag.value = uiOp2.value;
                            if(prentidList.size()>0){
                                for(int m2 = 0; m2 < prentidList.size(); m2 ++){
                                    if(prentidList.get(m2)!=null && prentidList.get(m2).equals(uiOp2.requiredid)){
                                        continue;
                                    }else{
                                        prentidList.add(uiOp2.requiredid);
                                    }
                                }
                            }else{
                                prentidList.add(uiOp2.requiredid);
                            }
                        }
                    }
                    // With no checked option, the last option is used when its checked flag is
                    // "true" or empty. Example: options A "false" and B "" make the button show B.
                    if(button.getText().toString().equals("")){
                        uiOp2 = select.options.get(select.options.size()-1);
                        if(uiOp2.checked.equals("true")){
                            button.setText(uiOp2.name+"");
                            select.tag.value = uiOp2.value;
                            if(prentidList.size()>0){
                                for(int m2 = 0; m2 < prentidList.size(); m2 ++){
                                    if(!prentidList.get(m2).equals(uiOp2.requiredid)){
                                        prentidList.add(uiOp2.requiredid);
                                    }
                                }
                            }else{
                                prentidList.add(uiOp2.requiredid);
                            }
                        }
                        if(uiOp2.checked == null || uiOp2.checked.equals("")){
                            button.setText(uiOp2.name +"");
                            select.tag.value = uiOp2.value;
                            if(prentidList.size()>0){
                                for(int m2 = 0; m2 < prentidList.size(); m2 ++){
                                    if(!prentidList.get(m2).equals(uiOp2.requiredid)){
                                        prentidList.add(uiOp2.requiredid);
                                    }
                                }
                            }else{
                                prentidList.add(uiOp2.requiredid);
                            }
                        }
                    }
                    button.setBackgroundColor(Color.TRANSPARENT);
                    button.setTextColor(Color.BLACK);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP,text_size);
                    button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    button.setBackgroundResource(R.drawable.approve_list_edittext2);
                    button.setPadding(TextUtils.Dp2Px(getActivity(), 5), 0, TextUtils.Dp2Px(getActivity(), 5), 0);
                    // A tap opens the option list. Picking an option updates the tag and shows
                    // only that option's child row.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectDialog(button, select);
                        }
                    });
                    layout.addView(button);
                }
                // These checks are not chained with the else-if above, so they run for every
                // model. An image list of type unrealistic is editable, and any other type is
                // shown read-only.
                if (content2.sinopecViews.get(i) instanceof SinopecApproveDetailEntry.UIImageList) {
                    SinopecApproveDetailEntry.UIImageList uiImageList = (SinopecApproveDetailEntry.UIImageList) content2.sinopecViews.get(i);
                    if(uiImageList.type.equals("unrealistic")){
                        createImage(layout,uiImageList);
                    }else{
                        createShowImage(layout,uiImageList);
                    }
                }
                // An inline button submits the form through commitRatings, the same as the right
                // title button.
                if (content2.sinopecViews.get(i) instanceof SinopecApproveDetailEntry.UIButton) {
                    SinopecApproveDetailEntry.UIButton uiButton = (SinopecApproveDetailEntry.UIButton) content2.sinopecViews.get(i);
                    /** 按钮 */
                    Button button = new Button(getActivity());
                    LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 40));
                    contentLp.setMargins(TextUtils.Dp2Px(mContext, 20), TextUtils.Dp2Px(mContext, 50), TextUtils.Dp2Px(mContext, 20), TextUtils.Dp2Px(mContext, 20));
                    button.setLayoutParams(contentLp);
                    button.setBackgroundColor(Color.TRANSPARENT);
                    button.setTextColor(Color.WHITE);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    button.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
                    button.setBackgroundResource(R.drawable.login_loginbtn);
                    button.setPadding(TextUtils.Dp2Px(getActivity(), 5), 0, TextUtils.Dp2Px(getActivity(), 5), 0);
                    button.setText(uiButton.title);
                    layout.addView(button);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commitRatings();
                        }
                    });

                }
            }
        }
        /** 下拉框和输入框、选择框、日期框、是否多多选框之间有条线 */
        View horizontalLine = new View(getActivity());
        horizontalLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        horizontalLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
        childLayout.addView(horizontalLine);
    }

    /**
     * Shows the input's title and opens the map screen from either the text or the icon. Before
     * opening, it records the input and its text view in currentUIInput and currenTextViewAddress.
     */
    private void createMap(RelativeLayout mapView,
                           final UIInput uiInput) {
        final TextView textView = (TextView) mapView
                .findViewById(R.id.map_tv);
        if (!TextUtils.isEmpty(uiInput.title)) {
            textView.setText(uiInput.title.trim());
        }
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        ImageView map_iv = (ImageView) mapView.findViewById(R.id.map_img);
        // Both listeners do the same thing, so the text and the icon behave as one target.
        textView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                currentUIInput = uiInput;
                currenTextViewAddress = textView;
                Fragment clientFragment = new ConvenientServiceMapFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("uiInput", uiInput);
                clientFragment.setArguments(bundle);
                ((ActivityInTab) mContext).startNewActivity2(
                        clientFragment, getActivity());
            }
        });
        map_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                currentUIInput = uiInput;
                currenTextViewAddress = textView;
                Fragment clientFragment = new ConvenientServiceMapFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("uiInput", uiInput);
                clientFragment.setArguments(bundle);
                ((ActivityInTab) mContext).startNewActivity2(
                        clientFragment, getActivity());
            }
        });
    }

    /**
     * Builds a search-group row. When the group has linked fields, their container layout2 is
     * added to layout and filled: from the server through getSearchSelectOtherTask when the group
     * already has a value and a name, and otherwise from the templates in other. Tapping the text
     * or the icon records the group, its text view and layout2 in the statics and opens a picker
     * chosen by type.
     */
    private void createClient(RelativeLayout mapView,
                              final UISearchGroup uiSearchGroup, final String link_parent, final LinearLayout layout) {
        final TextView textView = (TextView) mapView
                .findViewById(R.id.client_tv);
        if (!TextUtils.isEmpty(uiSearchGroup.title)) {
            textView.setText(uiSearchGroup.title.trim());
        }
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        final LinearLayout layout2 = new LinearLayout(mContext);
        layout2.setOrientation(LinearLayout.VERTICAL);
        // Without linked fields, layout2 is never attached, but it is still recorded on tap, so a
        // refresh broadcast fills a container that nothing shows.
        if ((uiSearchGroup.other != null) && (uiSearchGroup.other.size() > 0)) {
            layout.addView(layout2);
            // value and name must not be null here. When both are non-empty, the server decides
            // the linked fields. Otherwise the templates in other are shown empty.
            if (!uiSearchGroup.value.equalsIgnoreCase("") && !uiSearchGroup.name.equalsIgnoreCase("")) {
                getSearchSelectOtherTask(uiSearchGroup, layout2);
            } else {
                for (int j = 0; j < uiSearchGroup.other.size(); j++) {
                    Object object = uiSearchGroup.other.get(j);
                    if (object instanceof UIInput) {
                        UIInput uiInput = (UIInput) object;
                        createLinkInput(uiInput, layout2);
                    } else if (object instanceof UISearchGroup) {
                        UISearchGroup uGroup = (UISearchGroup) object;
                        createLinkSearchGroup(uGroup, layout2, uiSearchGroup.value, true);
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
                // radio opens the single-choice picker, checkgroup the multiple-choice picker, and
                // detail the related submit screen. The group and link_parent go in the arguments.
                Fragment fragment = null;
                if (uiSearchGroup.type.equalsIgnoreCase("radio")) {
                    fragment = new ContactBelongFragment();
                } else if (uiSearchGroup.type.equalsIgnoreCase("checkgroup")) {
                    fragment = new ContactBelongFragment_MultiSelect();
                } else if (uiSearchGroup.type.equalsIgnoreCase("detail")) {
                    fragment = new ConvenientServiceAboutSubmitFragment();
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("entry", menuModule);
                bundle.putSerializable("uisearchgroup", uiSearchGroup);
                bundle.putString("link_parent", link_parent);
                fragment.setArguments(bundle);
                ((ActivityInTab) mContext).startNewActivity2(
                        fragment, getActivity());
            }
        });
        ImageView iv_right = (ImageView) mapView
                .findViewById(R.id.iv_right);
        iv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentUISearchGroup = uiSearchGroup;
                currenTextViewClient = textView;
                currentUISearchGroupLayout = layout2;
                Fragment fragment = null;
                if (uiSearchGroup.type.equalsIgnoreCase("radio")) {
                    fragment = new ContactBelongFragment();
                } else if (uiSearchGroup.type.equalsIgnoreCase("checkgroup")) {
                    fragment = new ContactBelongFragment_MultiSelect();
                } else if (uiSearchGroup.type.equalsIgnoreCase("detail")) {
                    fragment = new ConvenientServiceAboutSubmitFragment();
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("entry", menuModule);
                bundle.putSerializable("uisearchgroup", uiSearchGroup);
                bundle.putString("link_parent", link_parent);
                fragment.setArguments(bundle);
                ((ActivityInTab) mContext).startNewActivity2(
                        fragment, getActivity());
            }
        });
    }

    /**
     * Builds a tree row with a marquee label. Only the icon opens the tree picker. It records the
     * group and its label in the statics and passes the static defaultSearchTreeMap as an
     * argument.
     */
    private void createSearchTree(RelativeLayout mapView,
                                  final UISearchGroupTree uiSearchGroupTree, final LinearLayout layout) {
        final MarqueeTextView textView = (MarqueeTextView) mapView
                .findViewById(R.id.client_tv);
        textView.setSingleLine(true);
        textView.setEllipsize(TruncateAt.MARQUEE);
        textView.setFocusableInTouchMode(true);
        textView.setFocusable(true);
        // A repeat limit of -1 makes the marquee scroll without end. It scrolls only while the
        // view is focused, which is why it is made focusable.
        textView.setMarqueeRepeatLimit(-1);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        final LinearLayout layout2 = new LinearLayout(mContext);
        layout2.setOrientation(LinearLayout.VERTICAL);

        ImageView iv_right = (ImageView) mapView
                .findViewById(R.id.iv_right);
        // The cast to Serializable works because defaultSearchTreeMap is a HashMap.
        iv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentUISearchGroupTree = uiSearchGroupTree;
                currenUserTree_tv = textView;
                Fragment fragment = new ConvenientServiceUserTreeFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("entry", menuModule);
                bundle.putSerializable("uiSearchGroupTree", uiSearchGroupTree);
                bundle.putSerializable("defaultSearchTreeMap", (Serializable) defaultSearchTreeMap);
                fragment.setArguments(bundle);
                ((ActivityInTab) mContext)
                        .startNewActivity2(fragment, getActivity());
            }
        });
    }

    /**
     * Builds one 35 dp round button per option in a horizontal RadioGroup. Each button's id is its
     * index, which onCheckedChanged compares against child positions. Clicking a button writes the
     * option's value into the group's value and tag unless the group is read-only.
     */
    private void createYorN(final LinearLayout layout,
                            final UISelectGroup uiSelectGroup) {
        final RadioGroup rGroup = new RadioGroup(mContext);
        rGroup.removeAllViews();
        rGroup.clearCheck();
        rGroup.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        rGroup.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        relativeLayout.setLayoutParams(layoutParams);
        relativeLayout.addView(rGroup);
        layout.addView(relativeLayout);
        // One LayoutParams object is shared by all buttons. The left margin is 10 raw pixels,
        // while the right one is converted to 10 dp.
        RadioGroup.LayoutParams rll = new RadioGroup.LayoutParams(
                TextUtils.Dp2Px(mContext, 35), TextUtils.Dp2Px(mContext, 35));
        int marginLeft = 10;
        // Options are added in order, so child i, id i and option i always refer to the same
        // option.
        for (int i = 0; i < uiSelectGroup.options.size(); i++) {
            TagDigitalButton rButton = new TagDigitalButton(
                    mContext);
            rButton.setTextAppearance(mContext,
                    R.style.style_approve_tab_text);
            rButton.setGravity(Gravity.CENTER);
            rll.setMargins(marginLeft, 0, TextUtils.Dp2Px(mContext, marginLeft),
                    0);
            rButton.setLayoutParams(rll);
            rButton.setText(uiSelectGroup.options.get(i).name);
            rButton.setTextSize(16);
            rButton.setTextColor(Color.BLACK);
            rButton.setTag(uiSelectGroup.options.get(i));
            // Ids start at 0 and equal the child index, which the change listener depends on when
            // it recolours the buttons.
            rButton.setId(i);
            rGroup.addView(rButton, i);
            // A read-only group gets no click listener, so clicking never changes its model.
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
            // performClick runs before the change listener is attached, so the checked option's
            // colours are set here by hand. For a read-only group the click copies nothing, and
            // the model keeps its own value.
            if ("true".equals(uiSelectGroup.options.get(i).checked)) {
                rButton.performClick();
                rButton.setTextColor(mContext.getResources().getColor(R.color.text_orange));
                rButton.setBackgroundResource(R.drawable.radio_bool_yes);
            } else {
                rButton.setBackgroundResource(R.drawable.radio_bool_no);
                rButton.setChecked(false);
            }

        }
        // Only editable groups recolour on change. Read-only groups keep the colours set during
        // building.
        if (!"true".equalsIgnoreCase(uiSelectGroup.readonly)) {
            rGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    for (int i = 0; i < group.getChildCount(); i++) {
                        if (i == checkedId) {
                            TagDigitalButton tdb = (TagDigitalButton) group.getChildAt(i);
                            tdb.setTextColor(mContext.getResources()
                                    .getColor(R.color.text_orange));
                            tdb.setBackgroundResource(R.drawable.radio_bool_yes);
                        } else {
                            TagDigitalButton tdb = (TagDigitalButton) group.getChildAt(i);
                            tdb.setTextColor(mContext.getResources()
                                    .getColor(R.color.black));
                            tdb.setBackgroundResource(R.drawable.radio_bool_no);
                        }
                    }
                }
            });
        }

    }

    /**
     * Builds the editable image grid and appends the add tile to imageList. Tapping the tile opens
     * the pick dialog, and tapping a picture opens the viewer on the list of picked paths.
     */
    private void createImage(LinearLayout tdLayout, UIImageList uiImageList) {
        this.uiImageList = uiImageList;
        LinearLayout view = (LinearLayout) getActivity()
                .getLayoutInflater().inflate(
                        R.layout.image_controls_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.max_size);
        tv.setText(uiImageList.title);
        gridView = (MyGridView) view.findViewById(R.id.image_grid);
        gridView.setOnItemClickListener(this);

        // A grid keeps only the last item-click listener set, so this one replaces the fragment's
        // empty onItemClick set just above.
        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // A non-deletable entry is the add tile. Any other position is a picture, because
                // the tile sits after all pictures.
                if (position < imageList.size() && !imageList.get(position).deletable) {
                    // 添加图片
                    showDialogBtn(new String[]{"从手机选择", "拍照", "取消"});
                } else {
                    // The viewer list holds only deletable entries. With the tile last, position
                    // also indexes this list. Example: two pictures and the tile; tapping position
                    // 1 opens the second path.
                    ArrayList<String> imagePathList = new ArrayList<String>();
                    for (SelectedImage image : imageList) {
                        if (image.deletable) {
                            imagePathList.add(image.imagePath);
                        }
                    }
                    NewPicActivity.invoke(getActivity(), imagePathList.get(position), true, imagePathList);
                }
            }
        });

        // The tile has no path and no attachment, and deletable is false, which is how every other
        // method tells it apart from pictures.
        iconAdd = new SelectedImage(
                null,
                BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.ic_capture), null, false);
        imageList.add(iconAdd);

        // maxSize is parsed as an integer, so a missing or non-numeric value throws before the
        // adapter is set.
        maxSize = Integer.parseInt(uiImageList.maxSize);

        updateAdapter();

        tdLayout.addView(view);
    }

    /**
     * Read-only grid of the model's image URLs. Each URL becomes a non-deletable entry with an
     * empty local path, and an empty list shows the no-image placeholder. iconAdd and maxSize are
     * passed as they stand at this point.
     */
    private void createShowImage(LinearLayout tdLayout, UIImageList uiImageList) {

        LinearLayout view = (LinearLayout) getActivity()
                .getLayoutInflater().inflate(
                        R.layout.image_controls_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.max_size);
        tv.setText(uiImageList.title);
        showGridView = (MyGridView) view.findViewById(R.id.image_grid);
        showGridView.setOnItemClickListener(this);
        showGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every entry here is non-deletable, so the viewer list has one path per grid
                // position.
                ArrayList<String> imagePathList = new ArrayList<String>();
                for (SelectedImage image : imageListShow) {
                    if (!image.deletable) {
                        imagePathList.add(image.imagePath);
                    }
                }
                NewPicActivity.invoke(getActivity(), imagePathList.get(position), true, imagePathList);
            }
        });
        // A new list is made on every call, so the grid shows only this model's images.
        imageListShow = Collections
                .synchronizedList(new ArrayList<SelectedImage>());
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
            imageListShow.add(imageListShow.size(), image);
        }
        // The placeholder is shown only when the model has no images. The grid itself is still
        // built.
        if (imageListShow.size() == 0) {
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.no_image_layout);
            layout.setVisibility(View.VISIBLE);
        }
        showAdapter = new ImageGridAdapter(imageListShow, mActivity, iconAdd, maxSize, uiImageList);
        showGridView.setAdapter(showAdapter);

        tdLayout.addView(view);
    }

    // 更新图片适配器
    public void updateAdapter() {
        // A new adapter is built on each change instead of refreshing the old one. gridView must
        // exist, so this only works after createImage.
        adapter = new ImageGridAdapter(imageList, mActivity,
                iconAdd, maxSize, uiImageList);
        gridView.setAdapter(adapter);
    }

    /*
        服务评价部分
     */
    private void addUIEmulate(View rbParent, final UIEmulate uiEmul) {
        // Fills a rating row with a title, stars from value and a comment box. A value that does
        // not parse counts as 0 stars, and stars below minshow make the entry required. Example:
        // minshow 3 and value "2" set required to "true".
        TextView tv_emulateName = (TextView) rbParent.findViewById(R.id.tv_emulateName);
        RatingBar ratingBar = (RatingBar) rbParent.findViewById(R.id.ratingBar);
        EditText et_evaluate = (EditText) rbParent.findViewById(R.id.et_evaluate);
        tv_emulateName.setText(uiEmul.title);
        int starShow;
        try {
            starShow = Integer.parseInt(uiEmul.value);
        } catch (Exception e) {
            e.printStackTrace();
            starShow = 0;
        }
        // Only the model flag changes here. The required check at submit time uses the tag's
        // minSize and text instead.
        if(starShow < uiEmul.minshow){
            uiEmul.required = "true";
        }
        if (uiEmul.showtext == false) {
            et_evaluate.setVisibility(View.GONE);
        }
        // The bar is set only when the stars fit its maximum. A larger value leaves the bar at its
        // default.
        if (starShow <= ratingBar.getMax()) {
            ratingBar.setProgress(starShow);
        }
        // Read-only rows show the stored comment and disable both controls. Editable rows get a
        // hint and listeners instead of the text.
        if ("true".equalsIgnoreCase(uiEmul.readonly)) {
            et_evaluate.setEnabled(false);
            ratingBar.setEnabled(false);
            et_evaluate.setText(uiEmul.text);
        } else {
            if (!TextUtils.isEmpty(uiEmul.alt)) {
                et_evaluate.setHint(uiEmul.alt);
            } else {
                et_evaluate.setHint("请输入");
            }
            et_evaluate.addTextChangedListener(new MyTextWatcher(uiEmul));
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Half stars are rounded to whole numbers; for example, 3.5 becomes "4" and
                    // 2.4 becomes "2".
                    uiEmul.value = String.valueOf(Math.round(rating));
                    uiEmul.tag.value = String.valueOf(Math.round(rating));
                }
            });
        }

    }

    /**
     * Fills a SingleMultiCheckboxGroup2 with the options, in single-choice mode for radio. Checked
     * options are joined with the separator into tag.value, and each later change rebuilds the
     * value from the group's checked options. Example: "a" and "b" checked give "a;#b".
     */
    private void addUISelectGroup(final SingleMultiCheckboxGroup2 smcGroup, final UISelectGroup uiSg) {
        // radio: single choice, otherwise multiple choice
        smcGroup.setChoiceMode("radio".equals(uiSg.type));
        // The tag's type is copied from the group, so commitRatings can tell a checkbox group from
        // a single choice when it splits the value.
        uiSg.tag.type = uiSg.type;

        String value = "";
        for (final UIOption option : uiSg.options) {
            smcGroup.append(option);
            if ("true".equals(option.checked))
                value += option.value + separator;
        }

        // lastIndexOf > 0 trims the trailing separator. A single checked option with an empty
        // value leaves ";#" at index 0 untrimmed.
        if (value.lastIndexOf(separator) > 0)
            value = value.substring(0, value.lastIndexOf(separator));
        uiSg.tag.value = value;

        // The listener reads the group's current checked options each time, so the value never
        // depends on the order of clicks.
        smcGroup.setOnCheckChangedListener(new SingleMultiCheckboxGroup2.OnCheckedChangedListener() {

            @Override
            public void onItemChecked(SingleMultiCheckboxGroup2 group, int position, boolean isChecked) {
                List<UIOption> selectedList = smcGroup.getCheckedUIOptionValues();
                StringBuffer buffer = new StringBuffer();
                for (UIOption values: selectedList) {
                    buffer.append(values.value + separator);
                }
                String value = buffer.toString();
                // This check uses endsWith, so a lone empty value is trimmed to an empty string
                // here, unlike the build-time check above.
                if(!TextUtils.isEmpty(value) && value.endsWith(separator)){
                    value = value.substring(0,value.length()-separator.length());
                }
                uiSg.tag.value = value;
            }
        });

    }

    /**
     * Shows the address, and shows the mail icon only when there is one. The icon opens a chooser
     * for a mailto intent built from the tagged value.
     */
    private void addEmailView(View rbParent, final UIShow uiShow) {
        TextView tv_email = (TextView) rbParent.findViewById(R.id.tv_email);
        ImageView btn_mail = (ImageView) rbParent.findViewById(R.id.btn_mail);
        if (!TextUtils.isEmpty(uiShow.value)) {
            btn_mail.setVisibility(View.VISIBLE);
        } else {
            btn_mail.setVisibility(View.GONE);
        }
        btn_mail.setTag(uiShow.value);
        tv_email.setText(uiShow.value);
        btn_mail.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String number = (String) v.getTag();

                Uri uri = Uri.parse("mailto:" + number);
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, uri), "请选择邮件类应用"));
            }
        });
    }

    /**
     * Shows the number, and shows the call and message icons only when there is one. Each icon
     * reads the number from its own tag.
     */
    private void addPhoneView(View rbParent, final UIShow uiShow) {
        TextView tv_phoneNum = (TextView) rbParent.findViewById(R.id.tv_phoneNum);
        ImageView btn_cell = (ImageView) rbParent.findViewById(R.id.btn_cell);
        ImageView btn_msg = (ImageView) rbParent.findViewById(R.id.btn_msg);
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
            public void onClick(View v) {
                String number = (String) v.getTag();
                int permission_phone = mContext.getPackageManager().checkPermission(Manifest.permission.CALL_PHONE,
                        mContext.getPackageName());
                // 0 is PackageManager.PERMISSION_GRANTED. Without the permission the tap does
                // nothing and shows no message.
                if ((permission_phone == 0))
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
            }
        });
        btn_msg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    String number = (String) v.getTag();
                    int permission_phone = mContext.getPackageManager().checkPermission(Manifest.permission.SEND_SMS,
                            mContext.getPackageName());
                    if ((permission_phone == 0)) {
                        Uri uri = Uri.parse("smsto:" + number);
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(sendIntent);
                    }
                }
            }
        });
    }

    /**
     * A value that does not parse leaves 0 stars. The readonly flag is passed to setIndeterminate
     * as it is.
     */
    private void addRatingBar(RatingBar rBar, UIShow uiShow) {
        int value = 0;
        try {
            value = Integer.parseInt(uiShow.value);
        } catch (Exception e) {
        }
        rBar.setProgress(value);
        // uiShow.readonly is used as a boolean here, while other models compare readonly with the
        // text "true".
        rBar.setIndeterminate(uiShow.readonly);
    }

    /**
     * Shows an input as text. Form, html, url and file inputs are coloured blue and tagged with
     * the input, so a tap reaches startFragmentView. Other types get a null tag, and taps on them
     * do nothing.
     */
    private void addInputView(final TextView textView, final UIInput uiInput) {

        textView.setPadding(TextUtils.Dp2Px(getActivity(), 10.0F), TextUtils.Dp2Px(getActivity(), 10.0F),
                TextUtils.Dp2Px(getActivity(), 10.0F), TextUtils.Dp2Px(getActivity(), 10.0F));
        if (uiInput.value != null) {
            textView.setText(uiInput.value.trim());
        }
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        textView.setTag(null);
        // A link shows its title when there is one and its raw value otherwise.
        if ("form".equalsIgnoreCase(uiInput.type) || "html".equalsIgnoreCase(uiInput.type)
                || "url".equalsIgnoreCase(uiInput.type)) {
            textView.setTextColor(Color.BLUE);
            if (uiInput.title != null && !uiInput.title.equals("")) {
                textView.setText(uiInput.title.trim());
            } else {
                textView.setText(uiInput.value);
            }
            textView.setTag(uiInput);
        } else if ("label".equalsIgnoreCase(uiInput.type)) {
            textView.setTextColor(Color.parseColor("#3773c0"));
            textView.setText(uiInput.title.trim());
        } else if ("file".equalsIgnoreCase(uiInput.type)) {
            textView.setTextColor(Color.BLUE);
            if (uiInput.title != null && !uiInput.title.equals("")) {
                textView.setText(uiInput.title.trim());
            } else {
                // A file without a title shows the last path segment; for example,
                // "a/b/report.pdf" shows "report.pdf".
                String[] arr = uiInput.value.split("/");
                textView.setText(arr[arr.length - 1]);
            }
            textView.setTag(uiInput);
        }
        // The listener is attached to every input, but it only acts when the view carries an input
        // tag.
        textView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    UIInput input = (UIInput) v.getTag();
                    startFragmentView(input);

                }
            }
        });
    }

    /**
     * Only file inputs do anything, because the first three tests already follow from the last
     * one. The input's value is passed to DownloadUtils as the file reference.
     */
    public void startFragmentView(UIInput input) {
        if (!"form".equalsIgnoreCase(input.type) && !"html".equalsIgnoreCase(input.type) && !"url".equalsIgnoreCase(input.type)
                && "file".equalsIgnoreCase(input.type)) {
            // clickFlag blocks a second download until onSuccess or onException for the download
            // request sets it back to true.
            if (DownloadUtils.clickFlag) {
                DownloadUtils.clickFlag = false;
                DownloadUtils.downloadIntranetFile_New(this, getActivity(), input.value, ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL, attachementPageId, attachementEType);
            }
        }
    }

    /**
     * Removes every "(html)" marker and renders the rest as HTML, returning plain text. For
     * example, "(html)a<br>b" becomes "a" and "b" on two lines.
     */
    private String replaceHtml(String str) {
        return Html.fromHtml(str.replaceAll("\\(html\\)", "")).toString();
    }

    /**
     * Sets up a date or time button and its picker.
     *
     * @param button
     * @param date
     */
    private void addDataView(final Button button, final UIDate date) {
        // A date-type button shows the stored value, or today when current is "true", which also
        // writes today into the model. With neither it shows the choose placeholder. Any other
        // type is handled as a time below.
        if (date.type.equals("date")) {
            if (button instanceof Button) {
                final Button button2 = button;
                button2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                String[] strarray = null;
                // Without a value, the picker still starts from today's date, even when the button
                // shows the placeholder.
                if (TextUtils.isEmpty(date.value)) {
                    if (!TextUtils.isEmpty(date.current)) {
                        if (date.current.equalsIgnoreCase("true")) {
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            date.value = df.format(new Date());
                            date.tag.value = df.format(new Date());
                            strarray = date.value.split("-");
                        } else {
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            strarray = df.format(new Date()).split("-");
                        }
                    } else {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        strarray = df.format(new Date()).split("-");
                    }
                } else {
                    // Values may use "-" or "/" between year, month and day.
                    if (date.value.contains("-")) {
                        strarray = date.value.split("-");
                    } else if (date.value.contains("/")) {
                        strarray = date.value.split("/");
                    }
                }
                button2.setTag(date.id);
                // A value with neither separator leaves strarray null, and parsing throws here.
                final int mYear = Integer.parseInt(strarray[0]);
                final int mMonth = Integer.parseInt(strarray[1]);
                final int mDay = Integer.parseInt(strarray[2]);
                // The placeholder shows only when there is no value and current is not "true". In
                // every other case the parsed date is shown.
                if (TextUtils.isEmpty(date.value) && !"true".equalsIgnoreCase(date.current)) {
                    button2.setText("请选择");
                } else {
                    // The day gets a leading zero but the month does not; for example, month 3 and
                    // day 7 show as year-3-07.
                    button2.setText(new StringBuilder().append(mYear).append("-").append(mMonth).append("-")
                            .append((mDay < 10) ? "0" + mDay : Integer.valueOf(mDay)));
                }

                button2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without late or early limits a standard date picker opens. Its month is
                        // zero-based, hence mMonth - 1.
                        if (TextUtils.isEmpty(date.latecontrol) && TextUtils.isEmpty(date.earlycontrol)) {
                            DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                                    new DatePickerDialog.OnDateSetListener() {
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
                            String timeflag = "";
                            UIDate tmpDate = null;
                            Button tmpButton = null;
                            boolean smallorbig = true;
                            // latecontrol and earlycontrol name another date by id. That date's
                            // current tag value becomes the bound, and its button is found through
                            // the id stored as its tag. When both are set, earlycontrol is read
                            // last and decides both the bound and its direction.
                            if (!TextUtils.isEmpty(date.latecontrol)) {
                                smallorbig = true;
                                for (UIDate uiDate : uiDateList) {
                                    if (!TextUtils.isEmpty(uiDate.id) && date.latecontrol.equalsIgnoreCase(uiDate.id)) {
                                        timeflag = uiDate.tag.value;
                                        tmpDate = uiDate;
                                        for (Button btn : uiDateButtonList) {
                                            String btnTag = btn.getTag().toString();
                                            if (btnTag.equalsIgnoreCase(uiDate.id)) {
                                                tmpButton = btn;
                                            }
                                        }
                                    }
                                }
                            }
                            // smallorbig is false for an early limit and true for a late limit.
                            // DateTimePickDialogUtil receives it along with the bound.
                            if (!TextUtils.isEmpty(date.earlycontrol)) {
                                smallorbig = false;
                                for (UIDate uiDate : uiDateList) {
                                    if (!TextUtils.isEmpty(uiDate.id) && date.earlycontrol.equalsIgnoreCase(uiDate.id)) {
                                        timeflag = uiDate.tag.value;
                                        tmpDate = uiDate;
                                        for (Button btn : uiDateButtonList) {
                                            String btnTag = btn.getTag().toString();
                                            if (btnTag.equalsIgnoreCase(uiDate.id)) {
                                                tmpButton = btn;
                                            }
                                        }
                                    }
                                }
                            }
                            String time = null;
                            // A shown date such as "y-m-d" is turned into year, month and day text
                            // for the dialog. The placeholder or an empty button falls back to the
                            // parsed start date.
                            if (!button2.getText().toString().trim()
                                    .equalsIgnoreCase("") && !button2.getText().toString().trim().equalsIgnoreCase("请选择")) {
                                String[] arr = button2.getText().toString()
                                        .split("-");
                                time = arr[0] + "年" + arr[1] + "月" + arr[2] + "日";
                            } else {
                                time = mYear + "年" + mMonth + "月" + mDay + "日";
                            }
                            DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(getActivity(),
                                    time, timeflag, smallorbig, tmpDate, tmpButton);
                            dateTimePicKDialog.dateTimePicKDialog(button2, date);
                        }
                    }
                });
            }
        } else {
            // Times are stored as "HH:mm". minute shows the minutes with a leading zero, and
            // halfminute shows "00" for zero minutes and "30" for any other, so 9:15 shows as
            // 9:30.
            if (button instanceof Button) {
                final Button button2 = button;
                button2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                String[] strarray;
                if (TextUtils.isEmpty(date.value)) {
                    if ("true".equalsIgnoreCase(date.current)) {
                        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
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
                // The hour has no leading zero on the button; for example, 09:05 shows as "9:05"
                // for minute.
                final int mHour = Integer.parseInt(strarray[0]);
                final int mMinute = Integer.parseInt(strarray[1]);
                // A type other than minute or halfminute that has a value gets no text on the
                // button.
                if (TextUtils.isEmpty(date.value) && !"true".equalsIgnoreCase(date.current)) {
                    button2.setText("请选择");
                } else if (date.type.equalsIgnoreCase("minute")) {
                    button2.setText(new StringBuilder().append(mHour).append(":")
                            .append((mMinute < 10) ? "0" + mMinute : Integer.valueOf(mMinute)));
                } else if (date.type.equalsIgnoreCase("halfminute")) {
                    button2.setText(new StringBuilder().append(mHour).append(":")
                            .append((mMinute == 0) ? "00" : "30"));
                }
                button2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createTime(date, button2);
                    }
                });
            }
        }
    }

    /**
     * String.matches requires the whole text to match the regex, not just a part of it.
     */
    private boolean checkString(String result, UIInput input) {
        //正则表达式
        return result.matches(input.regex);
    }

    /**
     * 打开下拉列表选择框
     *
     * @param view view
     */
    public void selectDialog(final Button view, final UISelect select) {
        // Lists the option names. Picking one shows its name, stores its value in the tag, hides
        // the child rows of all the options, and then shows the child row of the picked option's
        // requiredid.
        final String[] keys = new String[select.options.size()];
        final String[] values = new String[select.options.size()];
        final String[] optionsvalues = new String[select.options.size()];
        for (int j = 0; j < select.options.size(); j++) {
            keys[j] = select.options.get(j).name;
            values[j] = select.options.get(j).requiredid;
            optionsvalues[j] = select.options.get(j).value;
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setItems(keys, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                view.setText(keys[which]);
                select.tag.value = optionsvalues[which];
                // Every option's child row is hidden first, so switching options never leaves two
                // child rows showing.
                for (int j = 0; j < values.length; j++) {
                    String valueKey = values[j];
                    for (String childKey : childMap.keySet()) {
                        if (valueKey.equals(childKey)) {
                            childMap.get(childKey).setVisibility(View.GONE);
                        }
                    }
                }
                // An option whose requiredid matches no stored row shows nothing new. The rows
                // hidden above stay hidden.
                String valueKey = values[which];
                for (String childKey : childMap.keySet()) {
                    if (valueKey.equals(childKey)) {
                        childMap.get(childKey).setVisibility(View.VISIBLE);
                    }
                }
            }
        }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    // 输入框
    @SuppressLint("NewApi")
    private void addInputEditView(EditText view, UIInput uiInput, boolean isEditBackground) {
        // Styles an EditText from the input and binds it. MyTextWatcher copies every change into
        // the model, and the focus listener checks the trimmed text against regex when focus
        // leaves.
        view.setTextColor(this.getResources().getColor(R.color.text_td_edit));
        view.setBackgroundColor(Color.WHITE);
        if (isEditBackground) {
            view.setBackground(this.getResources().getDrawable(R.drawable.details_bg));
            view.setPadding(TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 2),
                    TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 1));
        } else {
            view.setPadding(TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 13),
                    TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5));
        }

        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        if (!TextUtils.isEmpty(uiInput.value)) {
            view.setText(uiInput.value.trim());
        }

        view.setGravity(Gravity.TOP | Gravity.LEFT);

        // bigtextarea gets 12 to 15 lines, text gets one line, and every other type at least
        // three.
        if (uiInput.type.equalsIgnoreCase("bigtextarea")) {
            view.setMinLines(12);
            view.setMaxLines(15);
        } else {
            view.setMinLines("text".equals(uiInput.type) ? 1 : 3);
        }

        view.setHintTextColor(Color.parseColor("#4C4948"));
        if (uiInput.alt != null && !uiInput.alt.equals("")) {
            view.setHint(uiInput.alt);
        } else {
            view.setHint("请输入");
        }

        // Readonly must not be null here. "true" disables the field but keeps its text.
        if (uiInput.readonly.equalsIgnoreCase("true")) {
            view.setEnabled(false);
        }

        // The second hint colour replaces the first, so hints are drawn in the lighter grey.
        view.setHintTextColor(Color.parseColor("#e6e6e6"));
        // The input is tagged on the view, so the focus listener can read it without holding its
        // own reference.
        view.setTag(uiInput);
        view.addTextChangedListener(new MyTextWatcher(uiInput));
        view.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Runs when focus leaves. An empty regex skips the check, and a regex ending in
                // "false" accepts any text. Otherwise, non-empty text must match, or a dialog
                // shows regexmessage and puts focus back on the field.
                if (!view.hasFocus()) {
                    UIInput uiInput = (UIInput) view.getTag();
                    final EditText editText = (EditText) view;

                    String b = editText.getText().toString().trim();
                    // "".endsWith(x) is true only when x is empty, so this returns early exactly
                    // when the input has no regex.
                    if ("".endsWith(uiInput.regex)) {
                        return;
                    }
                    if (uiInput.regex.endsWith("false")) {
                        // b.length() + 1 > 0 holds for any text, so the trimmed text is always
                        // stored here.
                        if (b.length() + 1 > 0) {
                            uiInput.value = b.toString();
                            uiInput.tag.value = b.toString();
                        }

                    } else {
                        if (b.length() > 0) {

                            if (checkString(b.toString(), uiInput)) {
                                uiInput.value = b.toString();
                                uiInput.tag.value = b.toString();
                            } else {

                                new AlertDialog.Builder(getActivity())
                                        .setTitle("提示")
                                        .setMessage(uiInput.regexmessage)
                                        .setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog,
                                                            int which) {
                                                        editText.setFocusable(true);
                                                        editText.setFocusableInTouchMode(true);
                                                        editText.requestFocus();
                                                    }
                                                }).show();

                            }
                        } else {
                            // Empty text is stored as empty without any regex check. Whether it is
                            // allowed is left to the required check at submit time.
                            uiInput.value = b.toString();
                            uiInput.tag.value = b.toString();
                        }
                    }

                }

            }
        });
    }

    // 添加有手机的视图
    private void addInput_PhoneEditView(RelativeLayout relativeLayout, UIInput uiInput) {
        // Binds the phone or email layout. The first icon calls or mails the typed text, and the
        // message icon, shown only for phone_m, opens SMS. Empty text shows the input's message.
        // Edits reach the model the same way as in addInputEditView.
        final EditText editText = (EditText) relativeLayout.findViewById(R.id.phone_edit);
        if (uiInput.readonly != null && uiInput.readonly.equalsIgnoreCase("true")) {
            editText.setEnabled(false);
        }

        ImageView call_img = (ImageView) relativeLayout.findViewById(R.id.call_img);
        ImageView message_img = (ImageView) relativeLayout.findViewById(R.id.message_img);

        // Email rows reuse the call icon with a mail picture, and its click handler then sends
        // mail instead of calling.
        if (uiInput.type.equalsIgnoreCase("email")) {
            call_img.setBackgroundResource(R.drawable.txl_mail);
        }

        // Only phone_m shows the message icon. Phone and email rows hide it.
        if (uiInput.type.equalsIgnoreCase("phone_m")) {
            message_img.setVisibility(View.VISIBLE);
        } else {
            message_img.setVisibility(View.GONE);
        }

        call_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icons act on the current text of the box, not on the model, so an edit that
                // has not been validated is used as typed.
                String acceptor = editText.getText().toString().trim();
                if (!acceptor.isEmpty()) {
                    if (uiInput.type.equalsIgnoreCase("phone")
                            || uiInput.type.equalsIgnoreCase("phone_m")) {
                        PackageManager pm = mContext.getPackageManager();
                        boolean phone = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(
                                Manifest.permission.CALL_PHONE, mContext.getPackageName()));

                        if (phone) {
                            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                    + acceptor)));
                        }
                    } else if (uiInput.type.equalsIgnoreCase("email")) {

                        Uri uri = Uri.parse("mailto:" + acceptor);
                        Intent mailIntent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
                        startActivity(Intent.createChooser(mailIntent, "请选择邮件类应用"));
                    }
                } else {
                    // An empty box shows the input's message instead of starting a call or mail.
                    Toast.makeText(mContext, uiInput.message, Toast.LENGTH_LONG).show();
                }

            }
        });

        message_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String acceptor = editText.getText().toString().trim();
                if (!acceptor.isEmpty()) {
                    PackageManager pm = mContext.getPackageManager();
                    boolean sms = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(
                            Manifest.permission.SEND_SMS, mContext.getPackageName()));

                    if (sms) {
                        Uri uri = Uri.parse("smsto:" + acceptor);
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(sendIntent);
                    }
                } else {
                    Toast.makeText(mContext, uiInput.message, Toast.LENGTH_LONG).show();
                }

            }
        });

        editText.setTextColor(Color.BLACK);
        editText.setPadding(TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5),
                TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5));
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
        editText.setHintTextColor(Color.parseColor("#e6e6e6"));
        editText.setTag(uiInput);
        editText.addTextChangedListener(new MyTextWatcher(uiInput));
        // Same focus check as addInputEditView: an empty regex skips it, a regex ending in "false"
        // accepts anything, and otherwise a failed match shows a dialog and puts focus back.
        editText.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!v.hasFocus()) {
                    UIInput uiInput = (UIInput) v.getTag();
                    final EditText editText = (EditText) v;

                    String b = editText.getText().toString().trim();
                    if ("".endsWith(uiInput.regex)) {
                        return;
                    }
                    if (uiInput.regex.endsWith("false")) {
                        if (b.length() + 1 > 0) {
                            uiInput.value = b.toString();
                            uiInput.tag.value = b.toString();
                        }

                    } else {
                        if (b.length() > 0) {

                            if (checkString(b.toString(), uiInput)) {
                                uiInput.value = b.toString();
                                uiInput.tag.value = b.toString();
                            } else {

                                new AlertDialog.Builder(getActivity())
                                        .setTitle("提示")
                                        .setMessage(uiInput.regexmessage)
                                        .setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog,
                                                            int which) {
                                                        editText.setFocusable(true);
                                                        editText.setFocusableInTouchMode(true);
                                                        editText.requestFocus();
                                                    }
                                                }).show();
                            }
                        } else {
                            uiInput.value = b.toString();
                            uiInput.tag.value = b.toString();
                        }
                    }

                }

            }
        });

    }

    /**
     * 描述：创建显示图片内容的WebView.
     *
     * @param content 内容
     */
    private void createImageWebView(LinearLayout layoutright, String content) {

        // The height is fixed at 100 dp. The touch listener stops scrolling parents from taking
        // the gesture, so the web view can scroll its own content.
        WebView imageWebView = new WebView(getActivity());
        imageWebView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, TextUtils.Dp2Px(getActivity(), 100)));
        imageWebView.setHorizontalScrollBarEnabled(false);
        imageWebView.setVerticalScrollBarEnabled(false);
        imageWebView.setPadding(TextUtils.Dp2Px(getActivity(), 10),
                TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10),
                TextUtils.Dp2Px(getActivity(), 10));
        imageWebView.setBackgroundColor(Color.parseColor("#f5f5f5"));

        imageWebView.loadDataWithBaseURL(null, replaceImageWebView(content), "text/html", "UTF-8",
                null);
        imageWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);// 设置字体大小
        layoutright.addView(imageWebView);
        // Returning false lets the web view handle the touch itself after the parent has been told
        // not to intercept.
        imageWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WebView webView = (WebView) v;
                webView.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    /**
     * 描述：获取Webwiev.
     *
     * @param content 内容
     */
    private void createWebView(LinearLayout layoutright, String content) {

        // Unlike the image view, its height wraps the content, and text is drawn one size smaller.
        WebView webView_html = new WebView(getActivity());
        webView_html.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        webView_html.setHorizontalScrollBarEnabled(false);
        webView_html.setVerticalScrollBarEnabled(false);
        webView_html.setPadding(TextUtils.Dp2Px(getActivity(), 5),
                TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5),
                TextUtils.Dp2Px(getActivity(), 5));
        webView_html.setBackgroundColor(Color.parseColor("#f5f5f5"));

        webView_html.loadDataWithBaseURL(null, replaceHtmlWebView(content), "text/html", "UTF-8",
                null);
        // WebSettings.TextSize is the older text-size setting, and SMALLER scales the text down
        // one step.
        webView_html.getSettings().setTextSize(WebSettings.TextSize.SMALLER);// 设置字体大小
        layoutright.addView(webView_html);
        webView_html.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WebView webView = (WebView) v;
                webView.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    /**
     * Loads the show item's value as HTML. Unlike the other two web views, it has no touch
     * listener and keeps the default text size.
     */
    private void createShowWebView(LinearLayout layoutright, UIShow showItem) {

        WebView webView_show = new WebView(getActivity());
        webView_show.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        webView_show.setHorizontalScrollBarEnabled(false);

        webView_show.setVerticalScrollBarEnabled(false);
        webView_show.setPadding(TextUtils.Dp2Px(getActivity(), 5),
                TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5),
                TextUtils.Dp2Px(getActivity(), 5));
        webView_show.setBackgroundColor(Color.parseColor("#ffffff"));

        webView_show.loadDataWithBaseURL(null, showItem.value, "text/html", "UTF-8", null);
        layoutright.addView(webView_show);
    }

    /**
     * 描述：替换图片内容.
     *
     * @param content 内容
     * @return the string
     */
    private String replaceImageWebView(String content) {
        return content.replaceAll("\\(image\\)", "");
    }

    /**
     * 描述：替换HTML类型.
     *
     * @param content 内容
     * @return the string
     */
    private String replaceHtmlWebView(String content) {
        return content.replaceAll("\\(html\\)", "");
    }

	
	/**
	 * Checks and sends the form. First, each required group passes when any entry in submitDatas
	 * whose submitflag_tag equals the group key has a value. Otherwise, every required entry of
	 * the group must have a value, and the first empty one's message is shown. The JSON text is
	 * then built from the link containers, submitDatas and hidden values, and it is routed,
	 * submitted directly or uploaded with files.
	 */
	private void commitRatings() {
		submitstrString = "";
		files = null;
		boolean bool;
		// Example: group "g" holds the required "phone" and "email". Filling either one satisfies
		// the whole group, because one filled entry tagged "g" is enough.
		for (String requiredKey : requiredDatas.keySet()) {
			boolean flag = false;
			for (String submitKey : submitDatas.keySet()) {
				for (String key : submitDatas.get(submitKey).keySet()) {
					if (requiredKey.equals(submitDatas.get(submitKey).get(key).submitflag_tag)) {
						if (!TextUtils.isEmpty(submitDatas.get(submitKey).get(key).value)) {
							flag = true;
						}
					}
				}
			}

			// The group's required entries are looked up in the submitDatas group under the same
			// key, compared without case, and the first empty one blocks the submit with its
			// message.
			if (!flag) {
				bool = false;
				for (String submitKey : submitDatas.keySet()) {
					if (requiredKey.equalsIgnoreCase(submitKey)) {
						bool = true;
						for (String key : requiredDatas.get(requiredKey).keySet()) {
							if (submitDatas.get(submitKey).get(key) != null) {
								if (submitDatas.get(submitKey).get(key).value == null
									|| submitDatas.get(submitKey).get(key).value.equals("")) {
									Toast.makeText(mContext, requiredDatas.get(requiredKey).get(key).message, Toast.LENGTH_SHORT)
											.show();
									return;
								}
							}
						}
						break;
					}
				}
				// When no submitDatas group has the key, the first required entry's message is
				// shown. An empty required group has no entries, so it passes.
				if (!bool) {
					for (String key : requiredDatas.get(requiredKey).keySet()) {
						Toast.makeText(mContext, requiredDatas.get(requiredKey).get(key).message, Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		String stepString = "0";
		// The submit sends the form's own step and falls back to "0", not the step from the
		// arguments.
		if(!TextUtils.isEmpty(detailEntry.form.step)){
			stepString=detailEntry.form.step;
		}
		// Unlike the detail request, pID and parentID are sent unchanged here, even when they
		// equal tabID or ID.
		detailId = "{\"pID\":\""+pID+"\",\"ID\":\""+ID+"\",\"tabID\":\""+tabID+"\",\"parentID\":\""+parentID+"\",\"step\":\""+stepString+"\"}";
		sb.append("{\"id\":"+detailId+",\"form\":[");
		// Each link container's third child holds the child rows of the checked option. Each of
		// those rows is scanned for children tagged with a model, which is the right half built by
		// createLinkInput, createLinkDate and createLinkSearchGroup. A model with a submitflag and
		// an empty value stops the submit with its message.
		for (int i = 0; i < view_List.size(); i++) {
			if (view_List.get(i) instanceof LinearLayout) {
				LinearLayout linearLayout = (LinearLayout) view_List.get(i);
				if (linearLayout.getChildAt(2) != null && linearLayout.getChildAt(2) instanceof LinearLayout) {
					if (linearLayout.getChildAt(2) instanceof LinearLayout) {
						LinearLayout ll = (LinearLayout) linearLayout.getChildAt(2);
						for (int j = 0; j < ll.getChildCount(); j++) {
							if (ll.getChildAt(j) instanceof LinearLayout) {
								LinearLayout l = (LinearLayout) ll.getChildAt(j);
								for (int k = 0; k < l.getChildCount(); k++) {
									// A row's left half has no tag, so only its right half adds a
									// field. A row whose right half was left untagged, such as a
									// phone row, adds nothing.
									if (l.getChildAt(k).getTag() != null) {
										if (l.getChildAt(k).getTag() instanceof UISelectGroup) {
											UISelectGroup selectGroup = (UISelectGroup) l.getChildAt(k).getTag();
											if (!TextUtils.isEmpty(selectGroup.submitflag)) {
												if (TextUtils.isEmpty(selectGroup.value)) {
													Toast.makeText(mContext, selectGroup.message, Toast.LENGTH_LONG)
															.show();
													return;
												}
											}
											sb.append("{\"name\":\"" + selectGroup.name + "\", \"value\":[\""
													+ selectGroup.value.replace("\"", "\\\"") + "\"]},");
										} else if (l.getChildAt(k).getTag() instanceof UIInput) {
											UIInput input = (UIInput) l.getChildAt(k).getTag();
											if (!TextUtils.isEmpty(input.submitflag)) {
												if (TextUtils.isEmpty(input.value)) {
													Toast.makeText(mContext, input.message, Toast.LENGTH_LONG).show();
													return;
												}
											}
											String iValue = input.value;
											// The regex check runs only for a non-empty regex that
											// does not end in "false". Empty text passes. Example:
											// regex "\\d+" with value "12a" shows regexmessage and
											// nothing is sent.
											if (!TextUtils.isEmpty(input.regex) && !"".endsWith(input.regex)
												&& !input.regex.endsWith("false")) {
												if (iValue.length() > 0 && !iValue.matches(input.regex)) {
													Toast.makeText(getActivity(), input.regexmessage, Toast.LENGTH_LONG)
															.show();
													return;
												}
											}
											sb.append("{\"name\":\"" + input.name + "\", \"value\":[\""
													+ (input.value).replace("\"", "\\\"") + "\"]},");
										} else if (l.getChildAt(k).getTag() instanceof UIDate) {
											UIDate uiDate = (UIDate) l.getChildAt(k).getTag();
											if (!TextUtils.isEmpty(uiDate.submitflag)) {
												if (TextUtils.isEmpty(uiDate.value)) {
													Toast.makeText(mContext, uiDate.message, Toast.LENGTH_LONG)
															.show();
													return;
												}
											}
											sb.append("{\"name\":\"" + uiDate.name + "\", \"value\":[\""
													+ (uiDate.value).replace("\"", "\\\"") + "\"]},");
										} else if (l.getChildAt(k).getTag() instanceof UISearchGroup) {
											UISearchGroup uiSearchGroup = (UISearchGroup) l.getChildAt(k).getTag();
											if (!TextUtils.isEmpty(uiSearchGroup.submitflag)) {
												if (TextUtils.isEmpty(uiSearchGroup.value)) {
													Toast.makeText(mContext, uiSearchGroup.message, Toast.LENGTH_LONG)
															.show();
													return;
												}
											}
											sb.append("{\"name\":\"" + uiSearchGroup.name + "\", \"value\":[\""
													+ (uiSearchGroup.value).replace("\"", "\\\"") + "\"]},");
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Each registered entry is then written by node. An emulate sends its value and comment,
		// selectGroup checkbox types split on the separator, and searchGroup checkgroup splits on
		// "^". An imagelist only collects files, uiSearchGroupTree splits on the separator, and
		// the rest are checked against regex and sent as one value.
		if (submitDatas != null) {
			for (String submitKey : submitDatas.keySet()) {
				for (String key : submitDatas.get(submitKey).keySet()) {
					if (submitDatas.get(submitKey).get(key).node.equals("emulate")) {
						// An empty emulate value counts as 0 stars. Fewer stars than minSize with
						// no comment blocks the submit. Example: minSize 3, value "2" and empty
						// text show the suggestion toast.
						int size = TextUtils.isEmpty(submitDatas.get(submitKey).get(key).value) ? 0 : Integer.valueOf(submitDatas.get(submitKey).get(key).value);
						if ((size < submitDatas.get(submitKey).get(key).minSize)
							&&
							(submitDatas.get(submitKey).get(key).text == null
								|| submitDatas.get(submitKey).get(key).text.length() == 0)) {
							Toast.makeText(mContext, "少于" + submitDatas.get(submitKey).get(key).minSize + "颗星的评价请输入您的建议",
									Toast.LENGTH_LONG).show();
							return;
						}
						// Example: name "score", value "4" and text "ok" give
						// {"name":"score","value":["4","ok"]},.
						sb.append("{\"name\":\"" + submitDatas.get(submitKey).get(key).name + "\"" + ","
								+ "\"value\":[" + "\"" + submitDatas.get(submitKey).get(key).value.replace("\"", "\\\"")
								+ "\"" + ",");
						if (submitDatas.get(submitKey).get(key).text == null
							|| submitDatas.get(submitKey).get(key).text.length() == 0)
							sb.append("\"" + "" + "\"]},");
						else
							sb.append("\"" + submitDatas.get(submitKey).get(key).text.replace("\"", "\\\"") + "\"" + "]},");

					} else if (submitDatas.get(submitKey).get(key).node.equals("selectGroup")) {
						// Checkbox groups send each checked value as its own array item. Other
						// select types send the whole value as one item.
						if ("checkbox".equals(submitDatas.get(submitKey).get(key).type)
							|| "checkgroup".equals(submitDatas.get(submitKey).get(key).type)) {
							sb.append("{\"name\": \"" + submitDatas.get(submitKey).get(key).name + "\"" + ","
							+ "\"value\":[");
							// Example: "a;#b" gives ["a","b"]. A value without the separator gives
							// a one-item array.
							if (submitDatas.get(submitKey).get(key).value.contains(separator)) {
								String[] values = submitDatas.get(submitKey).get(key).value.split(separator);
								for (int i = 0; i < values.length; i++) {
									sb.append("\"" + values[i].replace("\"", "\\\"") + "\"");
									if (i == (values.length - 1))
										sb.append("]},");
									else
										sb.append(",");
								}
							} else {
								sb.append("\"" + submitDatas.get(submitKey).get(key).value.replace("\"", "\\\"") + "\""+ "]},");
							}
						} else {
							sb.append("{\"name\":\"" + submitDatas.get(submitKey).get(key).name + "\"" + "," 
							+ "\"value\":[" + "\"" +  submitDatas.get(submitKey).get(key).value.replace("\"", "\\\"") + "\"" + "]},");
						}
					} else if (submitDatas.get(submitKey).get(key).node.equals("searchGroup")) {
						if (!android.text.TextUtils.isEmpty(submitDatas.get(submitKey).get(key).value)) {
							if (submitDatas.get(submitKey).get(key).type.equalsIgnoreCase("checkgroup")) {
								sb.append("{\"name\":\"" + submitDatas.get(submitKey).get(key).name + "\"" + ","
								+ "\"value\":[");
								// Example: "x^y" gives ["x","y"]. split takes a regex, hence the
								// escaped caret.
								if (submitDatas.get(submitKey).get(key).value.contains("^")) {
									String[] values = submitDatas.get(submitKey).get(key).value.split("\\^");
									for (int i = 0; i < values.length; i++) {
										sb.append("\"" + values[i].replace("\"", "\\\"") + "\"");
										if (i == (values.length - 1))
											sb.append("]},");
										else
											sb.append(",");
									}
								} else {
									sb.append("\"" + submitDatas.get(submitKey).get(key).value.replace("\"", "\\\"") + "\"" + "]},");
								}
							} else {
								sb.append("{\"name\":\"" + submitDatas.get(submitKey).get(key).name + "\"" + ","
								+ "\"value\":[" + "\"" + submitDatas.get(submitKey).get(key).value.replace("\"", "\\\"") + "\"" + "]},");
							}
						} else {
							sb.append("{\"name\":\"" + submitDatas.get(submitKey).get(key).name + "\"" + "," 
							+ "\"value\":[" + "\"" + submitDatas.get(submitKey).get(key).value.replace("\"", "\\\"") + "\"" + "]},");
						}
					} else if (submitDatas.get(submitKey).get(key).node.equals("imagelist")) {
						// Picture paths go to files instead of the JSON. An empty segment between
						// two separators leaves a null slot in the array.
						if (!android.text.TextUtils.isEmpty(submitDatas.get(submitKey).get(key).value)) {
							if (submitDatas.get(submitKey).get(key).value.contains(separator)) {
								String[] values = submitDatas.get(submitKey).get(key).value.split(separator);
								// Each imagelist entry assigns files again, so when several exist,
								// only the last one read is uploaded.
								files = new File[(values.length)];
								for (int i = 0; i < values.length; i++) {
									if (!android.text.TextUtils.isEmpty(values[i])) {
										files[i] = new File(values[i].replace("\"", "\\\""));
									}
								}
							} else {
								files = new File[1];
								files[0] = new File(submitDatas.get(submitKey).get(key).value.replace("\"", "\\\""));
							}
						}
					} else if (submitDatas.get(submitKey).get(key).node.equals("uiSearchGroupTree")) {
						// Tree values are split on the separator, the same way as checkbox groups.
						sb.append("{\"name\": \"" + submitDatas.get(submitKey).get(key).name + "\"" + ","
						+ "\"value\":[");
						if (submitDatas.get(submitKey).get(key).value.contains(separator)) {
							String[] values = submitDatas.get(submitKey).get(key).value.split(separator);
							for (int i = 0; i < values.length; i++) {
								sb.append("\"" + values[i].replace("\"", "\\\"") + "\"");
								if (i == (values.length - 1))
									sb.append("]},");
								else
									sb.append(",");
							}
						} else {
							sb.append("\"" + submitDatas.get(submitKey).get(key).value.replace("\"", "\\\"") + "\"" + "]},");
						}
					} else {
						// Inputs, dates, selects and other nodes get the same regex check as the
						// link rows above before their single value is written.
						String iValue = submitDatas.get(submitKey).get(key).value;
						ApproveViewTag input = submitDatas.get(submitKey).get(key);
						if (!TextUtils.isEmpty(input.regex) && !"".endsWith(input.regex)
							&& !input.regex.endsWith("false")) {
							if (iValue.length() > 0 && !iValue.matches(input.regex)) {
								Toast.makeText(getActivity(), input.regexmessage, Toast.LENGTH_LONG).show();
								return;
							}
						}

						sb.append("{\"name\":\"" + submitDatas.get(submitKey).get(key).name + "\"" + ","
								+ "\"value\":[" + "\"" + submitDatas.get(submitKey).get(key).value.replace("\"", "\\\"")
								+ "\"" + "]},");
					}

				}
			}
		} else {
			sb.append(",");
		}

		// Hidden values go last and are never checked. Quotes in them are escaped like all other
		// values.
		for (String key : submithiddenmap.keySet()) {
			sb.append("{\"name\":\"" + key + "\"" + "," + "\"value\":[" + "\""
					+ submithiddenmap.get(key).replace("\"", "\\\"") + "\"" + "]},");
		}
		
		// drop the trailing comma before closing the form array
		String substring = sb.toString().substring(0,sb.toString().length()-1);
		// The form array and the outer object are closed after the last comma has been dropped.
		submitstrString = substring+"]}";
		// When the form has operator tables, the text goes to ApproveOARouteFragment with the
		// submit page id and encryption type instead of being sent here.
		if (detailEntry.operater.sinopecTables.size() > 0) {
			String need2SubData = submitstrString;
			Bundle bundle = new Bundle();
			bundle.putString("submit_data", need2SubData);
			bundle.putString("page_id", submitPageID);
			bundle.putString("etype", submitEType);
			bundle.putSerializable("entry", menuModule);

			Fragment routeFragment = new ApproveOARouteFragment();
			routeFragment.setArguments(bundle);

			((ActivityInTab) mContext).startNewActivity2(routeFragment, getActivity());
			return;
		}
		
		// With no picture files the text is sent through the normal request. Otherwise it is
		// uploaded together with the files.
		if (files == null || files.length == 0) {
			submitData(submitstrString);
		} else {
			// Builds the same three-key list as submitData, then posts it as PageID, AppId and
			// EData form fields, with the files as FileContent, to filePath on a background
			// thread.
			new AsyncTask<Void, Void, SinopecApproveDetailEntry>() {

				@Override
				protected SinopecApproveDetailEntry doInBackground(Void... params) {
					Map<String, String> mapParams1 = new HashMap<>();
					try {
						JSONArray jsonArray = new JSONArray();
						JSONObject obj1 = new JSONObject();
						obj1.put("key", "key1");
						// URLEncoder leaves "*" as it is, so it is replaced with %2A by hand,
						// matching submitData.
						String urlEncodeValue = URLEncoder.encode(submitstrString).replaceAll("\\*","%2A");
						obj1.put("value", urlEncodeValue);
						JSONObject obj2 = new JSONObject();
						obj2.put("key", "key2");
						obj2.put("value", "");
						JSONObject obj3 = new JSONObject();
						obj3.put("key", "key3");
						obj3.put("value", UserInfoSpUtils.getCurPlateId());
						jsonArray.put(obj1);
						jsonArray.put(obj2);
						jsonArray.put(obj3);

						// The upload uses the file page id but the submit encryption type.
						mapParams1.put("PageID", filePageID);
						mapParams1.put("AppId", "zb.s20151026132644538");
						mapParams1.put("EData", AESUtils.encryptionType(jsonArray.toString(), submitEType, true));
					} catch (Exception e) {
						e.printStackTrace();
					}

					// filePath is set only when the module has a file page. The upload helper
					// returns the parsed reply, or null when it has none.
					return DownOrUpFilesUtils.toUploadFiles(files, "FileContent", filePath, mapParams1);
				}

				@Override
				protected void onPreExecute() {
					overlayProgress = AlertUtils.showDialog(getActivity(), getString(R.string.info_loading), null);
				}

				@Override
				protected void onPostExecute(SinopecApproveDetailEntry result) {
					super.onPostExecute(result);
					if (overlayProgress != null) {
						overlayProgress.dismissAllowingStateLoss();
					}
					// A submitFlag reply shows a dialog that cannot be cancelled. A failure shows
					// the server's message when there is one, and otherwise a generic failure
					// toast.
					if(result != null){
						// Confirming the dialog clears this form's shared maps, asks the list to
						// refresh, and leaves the page.
						if(result.submitFlag) { //提交成功
							AlertDialog dialog=new AlertDialog.Builder(mContext)
							.setTitle("提示")
							.setMessage(result.message)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									if (tab != null && tab.name != null && tab.tabid != null) {
										ConvenientServiceFragment.submitMap.remove(menuModule.caption + tab.name + tab.tabid);
										ConvenientServiceFragment.requiredMap.remove(menuModule.caption + tab.name + tab.tabid);
									}
									Intent intent = new Intent();
									intent.setAction("ListRefreshBroadcastReceiver");
									intent.putExtra("tab", tab);
									intent.putExtra("tabID", tabID);
									intent.putExtra("entry", menuModule);
									getActivity().sendBroadcast(intent);
									backPrecious();
								}
							})
							.create();
							dialog.setCanceledOnTouchOutside(false);
							dialog.setCancelable(false);
							dialog.show();
						}
						else if(result.message != null && !result.message.equals("")){
							Toast.makeText(mContext, result.message, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		}
	}

	/**
	 * Empty. Both grids replace it with their own listeners right after setting it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Always reports the form as valid. The real checks run in commitRatings.
	 */
	@Override
	public boolean isValidate() {
		return true;
	}

	/**
	 * Sends the text to the submit page. key1 is the URL-encoded text with "*" as %2A, key2 is
	 * empty and key3 is the plate id. The list is encrypted with the submit type, and the reply
	 * arrives in onSuccess as SUBMIT_DATA.
	 */
	private void submitData(String dataStr) {
		overlayProgress = AlertUtils.showDialog(getActivity(),
				getString(R.string.info_loading), null);

		// Without a network the dialog closes and a toast is shown. The form stays on screen so
		// the user can try again.
		int network = MobileApplication.getNetworkState(getActivity());
		if (network == MobileApplication.NETWORN_NONE) {
			if (overlayProgress != null) {
				overlayProgress.dismissAllowingStateLoss();
			}

			ToastUtil.showShort(getActivity(), "请检查网络连接");
		} else {
			JSONObject params = new JSONObject();
			try {
				JSONArray ja = new JSONArray();
				JSONObject jo1 = new JSONObject();
				jo1.put("key", "key1");
				jo1.put("value", URLEncoder.encode(dataStr)
						.replaceAll("\\*", "%2A"));

				JSONObject jo2 = new JSONObject();
				jo2.put("key", "key2");
				jo2.put("value", "");
				JSONObject jo3 = new JSONObject();
				jo3.put("key", "key3");
				jo3.put("value", UserInfoSpUtils.getCurPlateId());
				ja.put(jo1);
				ja.put(jo2);
				ja.put(jo3);
				params.put("edata", AESUtils.encryptionType(ja.toString(),
						this.submitEType, true));
				params.put("pageid", this.submitPageID);
				params.put("appid", "zb.s20151026132644538");
			} catch (Exception e) {
				e.printStackTrace();
			}

			Constants.isStoreCookie = true;
			MobileApplication.getInstance().request(ConnectionID.SUBMIT_DATA, this, params, null);
		}
	}

	/**
	 * Dismisses the loading dialog first, then handles the reply by request id. Any request id not
	 * listed is ignored.
	 */
	@Override
	public void onSuccess(int requestCode, Object content) {
		if (overlayProgress != null) {
			overlayProgress.dismissAllowingStateLoss();
		}
		switch (requestCode) {
		// Link-option replies are checked, decrypted with linkEType and parsed as option lists.
		case ConnectionID.GET_CLIENTMANAGER_LIST:
			if (content != null && !content.equals("")) {
				if (JsonUtil.isBadJson(content.toString())
						|| "暂无信息".equalsIgnoreCase(content.toString())) {
					ToastUtil.showLong(mContext, "数据格式返回不正确");
					return;
				}
				String data2 = AESUtils.encryptionType(content.toString(),
						this.linkEType, false);
				DataParseJsonUtil.getLinkOptions(data2);
			}
			break;
		// The detail reply is checked and parsed as it arrives, without the decryption applied to
		// the other replies.
		case ConnectionID.GET_CLIENTMANAGER_DETAILS:
			if (content != null && !content.equals("")) {
				if (JsonUtil.isBadJson(content.toString())) {
					ToastUtil.showLong(mContext, "数据格式返回不正确");
					return;
				}
				// Each occurrence of that quoted label followed by a comma is removed from the raw
				// text before parsing, so it never becomes an option.
				String jsonString = content.toString().replaceAll("\"拍照\",",
						"");
				detailEntry = DataParseJsonUtil
						.getConvenientServiceDetailFromJson(jsonString
								.toString());
				no_data_layout.setVisibility(View.GONE);

				if (detailEntry != null) {
					approveDetailEntry = detailEntry;
					// Result "0" shows the no-data panel and hides the right button. The form is
					// still built below.
					if (detailEntry.result != null
							&& !detailEntry.result.equals("")
							&& detailEntry.result.equalsIgnoreCase("0")) {
						tv_no_data.setText(getString(R.string.zanwu_data));
						no_data_layout.setVisibility(View.VISIBLE);
						tv_right.setVisibility(View.GONE);
					}
					ll_dialog.setVisibility(View.GONE);

					// The build waits 200 ms on the main thread. addRequiredList runs before
					// createWidget, so every model has its tag before the controls write tag.value
					// or tag.type.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							addRequiredList();
							if (detailEntry != null) {
								if (detailEntry.form != null) {
									if (!TextUtils
											.isEmpty(detailEntry.form.showButton)) {
										tv_right.setText(detailEntry.form.showButton);
									}
									// Without a tab, a form title replaces the caption. With a
									// tab, it does so only when this tab is the current one in
									// ConvenientServiceFragment or no current tab id is set.
									if (tab == null) {
										if (!TextUtils
												.isEmpty(detailEntry.form.title)) {
											tv_title.setText(detailEntry.form.title);
										}
									} else if ((ConvenientServiceFragment.currentTab.tabid != null
											&& ConvenientServiceFragment.currentTab.tabid
													.equals(tab.tabid) || ConvenientServiceFragment.currentTab.tabid == null)
											&& !TextUtils
													.isEmpty(detailEntry.form.title)) {
										tv_title.setText(detailEntry.form.title);
									}
									// The build is skipped when the fragment has already left its
									// activity during the delay.
									if (getActivity() != null) {
										createWidget();
									}

									// 根据tab判断是否需要显示保存/提交按钮
									if (ConvenientServiceFragment.currentTab
											.equals(tab) || tab == null) {
										// The right button is shown only for forms marked
										// editable, and only when this tab is current or there is
										// no tab.
										if (detailEntry.form.isEdit != null
												&& "true".equalsIgnoreCase(detailEntry.form.isEdit)) {
											tv_right.setVisibility(View.VISIBLE);
										} else {
											tv_right.setVisibility(View.GONE);
										}
									}

								} else {
									// A reply with no form part cannot be shown here, so the user
									// is told to handle it on a PC and the page closes.
									ToastUtil.showLong(mContext, "请在PC端处理");
									backPrecious();
								}
								// The loaded form is written to the shared cache under the common
								// lock. This write runs on the main thread.
								synchronized (Constants.lock) {
									FileCache.setSerializableCacheFile(
											getActivity(), detailEntry);
								}
							}
						}
					}, 200l);
				}
			}
			break;
		// Result "0" shows the message or a failure toast. Result "1" shows a dialog that cannot
		// be cancelled, whose confirm clears the shared maps, refreshes the list and leaves. Any
		// other result caches the returned form and opens a new detail fragment with mark
		// "details", which reads that cache.
		case ConnectionID.SUBMIT_DATA:
			if (content != null && !content.equals("")) {
				if (JsonUtil.isBadJson(content.toString())
						|| "暂无信息".equalsIgnoreCase(content.toString())) {
					ToastUtil.showLong(mContext, "数据格式返回不正确");
					return;
				}
				// Submit replies are decrypted with the submit type before parsing, unlike the
				// detail reply.
				final String content2 = AESUtils.encryptionType(
						content.toString(), submitEType, false);
				final SinopecApproveDetailEntry detailEntryTemp = DataParseJsonUtil
						.getConvenientServiceDetailFromJson(content2
								.toString());
				if (detailEntryTemp != null) {
					if (detailEntryTemp.result != null
							&& detailEntryTemp.result.equalsIgnoreCase("0")) {
						if (detailEntryTemp.message != null
								&& !detailEntryTemp.message.equals("")) {
							Toast.makeText(mContext, detailEntryTemp.message,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "提交失败",
									Toast.LENGTH_SHORT).show();
						}

					} else if (detailEntryTemp.result != null
							&& detailEntryTemp.result.equalsIgnoreCase("1")) {
						AlertDialog alertdialog = new AlertDialog.Builder(
								mContext)
								.setTitle("提示")
								.setMessage(detailEntryTemp.message)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (tab != null
														&& tab.name != null
														&& tab.tabid != null) {
													ConvenientServiceFragment.submitMap
															.remove(menuModule.caption
																	+ tab.name
																	+ tab.tabid);
													ConvenientServiceFragment.requiredMap
															.remove(menuModule.caption
																	+ tab.name
																	+ tab.tabid);
												}
												// 通知列表页刷新
												Intent intent = new Intent();
												intent.setAction("ListRefreshBroadcastReceiver");
												intent.putExtra("tab", tab);
												intent.putExtra("tabID", tabID);
												intent.putExtra("entry",
														menuModule);
												getActivity().sendBroadcast(
														intent);

												backPrecious();

											}
										})
								.create();
						alertdialog.setCanceledOnTouchOutside(false);
						alertdialog.setCancelable(false);
						alertdialog.show();// 显示对话框
					} else {
						// The cache is written on a new thread while the new fragment is being
						// opened. Both sides take Constants.lock around the file.
						new Thread() {
							public void run() {
								synchronized (Constants.lock) {
									FileCache.setSerializableCacheFile(getActivity(), detailEntryTemp);
								}
							}
						}.start();
						
						// The new fragment gets no ids, only the module, the tab and the mark, so
						// it shows the cached form instead of requesting one.
						Bundle bundle = new Bundle();
						bundle.putSerializable("entry", menuModule);
						bundle.putSerializable("tab", tab);
						bundle.putSerializable("mark", "details");
						Fragment detFragment = new ConvenientServiceDetailFragment();
						detFragment.setArguments(bundle);
						((ActivityInTab) getActivity())
								.startNewActivity2(detFragment, getActivity());
						backPrecious();
					}

				}

			}
			break;
		// The download request re-enables clicks and closes its progress dialog. A non-empty reply
		// is handed to the PDF download, and an empty one shows a retry toast.
		case ConnectionID.SINOPEC_GET_DWOLOAD_FILE_URL_ID:
			DownloadUtils.clickFlag = true;
			if (DownloadUtils._pd != null) {
				DownloadUtils._pd.dismiss();
			}
			if (content != null && !content.equals("")) {
				DownloadUtils.downLoadRealPdf(content.toString(),
						getActivity());
			} else {
				Toast.makeText(getActivity(), "文件加载失败，请尝试重新打开",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Every failed request closes the loading dialog and shows one toast. A failed download also
	 * re-enables clicks.
	 */
	@Override
	public void onException(int requestCode, Throwable exception) {
		if (overlayProgress != null) {
			overlayProgress.dismissAllowingStateLoss();
		}
		// Without this reset, clickFlag would stay false and file links would ignore every later
		// tap.
		if (requestCode == ConnectionID.SINOPEC_GET_DWOLOAD_FILE_URL_ID) {
			DownloadUtils.clickFlag = true;
			if (DownloadUtils._pd != null) {
				DownloadUtils._pd.dismiss();
			}
		}
		ToastUtil.showShort(mContext, "网络请求失败");
	}

	@Override
	public void onclickBtn3() {
		super.onclickBtn3();
	}

	/**
	 * Camera: builds a timestamped file path under the picture root and asks the camera to write
	 * there. onActivityResult later reads IMAGE_FILE_NAME.
	 */
	@Override
	public void onclickBtn2() {
		super.onclickBtn2();
		state = PHOTO;
		// The time in milliseconds makes the names unique per capture. Example: a capture at
		// 1700000000000 writes 1700000000000.jpg under the root.
		IMAGE_FILE_NAME = SysConstants.FILE_DIR_ROOT + System.currentTimeMillis() + ".jpg";
		File file = new File(IMAGE_FILE_NAME);

		Uri imageuri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);
		startActivityForResult(intent, state);
	}

	/**
	 * Picture list: allows maxSize minus the pictures already picked. The last entry counts as the
	 * add tile unless it is deletable. Example: maxSize 9 and three pictures plus the tile give
	 * size 4, selected 3 and max 6.
	 */
	@Override
	public void onclickBtn1() {
		super.onclickBtn1();
		// The list must not be empty here. createImage always adds the tile first.
		int selected = imageList.get(imageList.size() - 1).deletable ? imageList.size()
				: imageList.size() - 1;

		Intent intent = new Intent(mContext, PicListActivity.class);
		intent.putExtra("max", maxSize - selected);
		startActivityForResult(intent, PHOTOSELECT);
		state = PHOTOSELECT;
	}

	/**
	 * Handles only RESULT_OK with state PHOTO or PHOTOSELECT. Each path gets a random key and an
	 * upload path and is put before the last entry, so the tile stays at the end. The list is then
	 * cut from the end to maxSize, and the picture paths are joined into the image list's value
	 * and tag.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = getActivity();

		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (state) {
			case PHOTOSELECT:
			case PHOTO:
				List<String> phonePath = new ArrayList<String>();
				// The picture list returns its paths under file_next_uris. The camera path is the
				// one chosen before launching it.
				if (state == PHOTOSELECT) {
					phonePath.addAll(data.getStringArrayListExtra("file_next_uris"));
				} else {
					phonePath.add(IMAGE_FILE_NAME);
				}
				List<Pair<String, Attachment>> uploadImages = new ArrayList<Pair<String, Attachment>>();
				// Every picture gets a new attachment with a random key, so picking the same file
				// twice adds two entries.
				for (String imagePath : phonePath) {
					String fileKey = UUID.randomUUID().toString();
					String uploadFilePath = SysConstants.FILE_upload_ROOT + fileKey;

					Attachment attachment = new Attachment();
					attachment.setFileUrl(fileKey);
					attachment.setLocalFilePath(uploadFilePath);
					attachment.setType(1);
					attachment.setStatus(5);
					attachment.setProgress(0);
					attachment.setIsUploadCancel(false);

					uploadImages.add(Pair.create(imagePath, attachment));
					SelectedImage selectedImage = new SelectedImage(imagePath, null, attachment, true);
					// Inserting before the last entry keeps the tile last. Example: [p1, p2, tile]
					// plus n1 gives [p1, p2, n1, tile].
					imageList.add(imageList.size() - 1, selectedImage);
				}
				// Trimming removes from the end, so the tile goes first. Example: maxSize 3, [p1,
				// p2] plus two new pictures gives [p1, p2, n1, n2, tile], trimmed to [p1, p2, n1].
				while (imageList.size() > maxSize) {
					imageList.remove(imageList.size() - 1);
				}
				String ImageStr = "";
				// When the last entry is deletable, all entries are joined as images. Otherwise
				// the last entry is skipped as the trailing item. Example: maxSize 9 with 3 images
				// plus the trailing item gives size 4, so len is 3.
				int len = !imageList.isEmpty() && imageList.get(imageList.size() - 1).deletable ? imageList.size()
						: imageList.size() - 1;// 图片+按钮图标如果等于最大显示图片张数+1时，图标不显示
				for (int i = 0; i < len; i++) {
					SelectedImage sImage = imageList.get(i);
					ImageStr += sImage.imagePath + separator;
				}
				if (ImageStr.lastIndexOf(separator) > 0) {
					ImageStr = ImageStr.substring(0,
							ImageStr.lastIndexOf(separator));
				}
				// Value and tag get the same joined paths, which commitRatings later splits back
				// into files.
				uiImageList.tag.value = ImageStr;
				uiImageList.value = ImageStr;
				updateAdapter();
				break;
			}
			break;
		case Activity.RESULT_CANCELED:
			break;
		default:
			break;
		}
	}

	/**
	 * 解析输入流 得到文件内容
	 * 
	 * @throws IOException
	 */
	public String inputStream2String(InputStream inputStream) throws IOException {
		// Reads until the end of the stream in 4096-byte chunks and decodes each chunk with the
		// default charset as it arrives.
		StringBuffer out = new StringBuffer();
		byte[] b = new byte[4096];
		for (int n; (n = inputStream.read(b)) != -1;) {
			out.append(new String(b, 0, n));
		}
		return out.toString();
	}

    /**
     * Builds a grid of toggle boxes with the group title above it. Each change rewrites the
     * option's checked flag and rebuilds value and tag from all checked options joined with the
     * separator. An other field of type UIInput adds a bordered text box below the grid.
     */
    private void createCheckBox(LinearLayout layout,
                                final SinopecApproveDetailEntry.UISelectGroup uiSelectGroup) {
        // The group is indented 53 dp on the left, so the boxes line up under the row labels.
        LinearLayout linearLayout_group = new LinearLayout(mContext);
        linearLayout_group.removeAllViews();
        linearLayout_group.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params_layout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params_layout.setMargins(TextUtils.Dp2Px(mContext, 53), 0,
                TextUtils.Dp2Px(mContext, 10), 0);
        linearLayout_group.setLayoutParams(params_layout);
        linearLayout_group.setPadding(0, TextUtils.Dp2Px(mContext, 0), 0,
                TextUtils.Dp2Px(mContext, 5));

        LinearLayout layoutlift = new LinearLayout(getActivity());
        layoutlift.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils
                .Dp2Px(getActivity(), 70), LinearLayout.LayoutParams.MATCH_PARENT));
        layoutlift.setOrientation(LinearLayout.HORIZONTAL);
        layoutlift.setBackgroundColor(Color.parseColor("#FFFFFF"));
        TextView tx = new TextView(getActivity());
        tx.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        tx.setGravity(Gravity.LEFT);
        tx.setTextColor(this.getResources()
                .getColor(R.color.text_form_fist_td));
        tx.setText(uiSelectGroup.title);
        tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        tx.setPadding(ScreenUtils.Dp2Px(getActivity(), 0),
                ScreenUtils.Dp2Px(getActivity(), 13), ScreenUtils.Dp2Px(
                        getActivity(), 10), ScreenUtils.Dp2Px(getActivity(),
                        13));
        tx.setTag(null);

        layoutlift.addView(tx);
        linearLayout_group.addView(layoutlift);

        // number of rows needed to show all options in the given column count
        int col = Integer.parseInt(uiSelectGroup.column);
        int laye_size = 0;
        // Example: 7 options with column "3" give 3 rows, and the last row holds one box. 6
        // options give exactly 2 rows.
        if (uiSelectGroup.options.size() % col == 0) {
            laye_size = uiSelectGroup.options.size() / col;
        } else {
            laye_size = uiSelectGroup.options.size() / col + 1;
        }

        for (int j = 0; j < laye_size; j++) {

            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.removeAllViews();
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    TextUtils.Dp2Px(mContext, 50));
            linearLayout.setLayoutParams(params);
            // Row j holds options j*col up to the next multiple of col, stopping at the last
            // option.
            for (int i = j * col; i < (j + 1) * col && i < uiSelectGroup.options.size(); i++) {

                final TagCheckBox cb2 = new TagCheckBox(mContext);
                cb2.setGravity(Gravity.CENTER);
                cb2.setText(uiSelectGroup.options.get(i).name);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        0, TextUtils.Dp2Px(mContext, 30), 1);
                params1.setMargins(TextUtils.Dp2Px(mContext, 5), 0,
                        TextUtils.Dp2Px(mContext, 5), 0);
                params1.gravity = Gravity.CENTER;
                cb2.setLayoutParams(params1);
                // The default check mark is removed, and the selector background alone shows the
                // checked state.
                cb2.setButtonDrawable(null);
                cb2.setBackgroundResource(R.drawable.cb_like_selector);
                linearLayout.addView(cb2);
                cb2.setTag(uiSelectGroup.options.get(i));
                cb2.setTextColor(this.getResources().getColor(
                        R.color.text_td_content));
                cb2.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);

                // The listener rebuilds the value from every option's checked flag, not just from
                // the box that changed.
                cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        SinopecApproveDetailEntry.UIOption options = (SinopecApproveDetailEntry.UIOption) cb2
                                .getTag();
                        if (isChecked) {
                            options.checked = "true";

                            cb2.setTextColor(ConvenientServiceDetailFragment.this
                                    .getResources().getColor(R.color.white));
                        } else {
                            cb2.setTextColor(ConvenientServiceDetailFragment.this
                                    .getResources().getColor(
                                            R.color.text_td_content));
                            options.checked = "false";
                        }
                        // Example: options a and c checked give "a;#c" after trimming.
                        String temp = "";
                        for (int k = 0; k < uiSelectGroup.options.size(); k++) {
                            SinopecApproveDetailEntry.UIOption curr_Option = uiSelectGroup.options
                                    .get(k);
                            if (curr_Option.checked
                                    .equalsIgnoreCase("true")) {
                                temp = temp + curr_Option.value
                                        + separator;
                            }
                        }

                        // When no box is checked, temp is "" and value and tag.value are cleared.
                        // A lone checked option whose value is empty gives ";#" at index 0 and is
                        // skipped.
                        if (temp.lastIndexOf(separator) > 0) {
                            temp = temp.substring(0, temp
                                    .lastIndexOf(separator));
                            uiSelectGroup.value = temp;
                            uiSelectGroup.tag.value = temp;
                        } else if (temp.length() == 0) {
                            uiSelectGroup.value = temp;
                            uiSelectGroup.tag.value = temp;
                        }

                    }
                });
                // performClick toggles the box and fires the listener, so the starting value is
                // built the same way as a user tap.
                if (uiSelectGroup.options.get(i).checked
                        .equalsIgnoreCase("true")) {
                    cb2.performClick();
                }

            }

            linearLayout_group.addView(linearLayout);

        }

        // other must be a UIInput to get a text box. It is styled with the bordered background,
        // and the first-field tracking also applies to it.
        if (uiSelectGroup.other != null && (uiSelectGroup.other instanceof SinopecApproveDetailEntry.UIInput)) {
            SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) uiSelectGroup.other;
            EditText editText = new EditText(getActivity());
            LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            editLayoutParams.setMargins(
                    TextUtils.Dp2Px(mContext, 5),
                    TextUtils.Dp2Px(mContext, 5),
                    TextUtils.Dp2Px(mContext, 5),
                    TextUtils.Dp2Px(mContext, 5)
            );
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
     * Adds a select row; the options of the checked entry may carry child fields
     * that are laid out in the row's child container.
     */
    private void addSelect_Link(
            final SinopecApproveDetailEntry.UISelectGroup select,
            final LinearLayout layout, boolean isChild) {
        // 表格左侧部分
        LinearLayout layout2 = new LinearLayout(mContext);
        // When layout starts empty, as it does from addColoumnLayoutView, its children follow a
        // fixed order: 0 is this row, 1 a divider, 2 the container for the checked option's
        // fields, and 3 the container for other. selectDialog and commitRatings reach these by
        // index.
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        layout2.setTag(select);
        layout.addView(layout2);
        View horLine = new View(getActivity());
        horLine.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 2));
        horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
        layout.addView(horLine);

        // The label side is 120 dp wide, like every other label in link rows.
        LinearLayout layoutleft = new LinearLayout(getActivity());
        layoutleft.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils
                .Dp2Px(getActivity(), 120),
                LinearLayout.LayoutParams.MATCH_PARENT));
        layoutleft.setOrientation(LinearLayout.HORIZONTAL);
        layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
        layout2.addView(layoutleft);
        TextView tx = new TextView(getActivity());
        tx.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        tx.setGravity(Gravity.RIGHT);
        layoutleft.addView(tx);
        tx.setTextColor(this.getResources().getColor(
                R.color.text_form_fist_td));
        tx.setText(select.title);
        tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        tx.setPadding(ScreenUtils.Dp2Px(getActivity(), 0),
                ScreenUtils.Dp2Px(getActivity(), 13), ScreenUtils.Dp2Px(
                        getActivity(), 10), ScreenUtils.Dp2Px(getActivity(),
                        13));
        // A leading star in the title is painted red to mark the row as required.
        if (tx.getText().toString().startsWith("*")) {
            SpannableStringBuilder style = new SpannableStringBuilder(tx
                    .getText().toString());
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            style.setSpan(redSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tx.setText(style);
        }

        // 表格右侧部分
        LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout layoutright = new LinearLayout(getActivity());
        layoutright.setLayoutParams(paramsright);
        layoutright.setOrientation(LinearLayout.VERTICAL);
        layoutright.setGravity(Gravity.CENTER_VERTICAL);
        layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
        layout2.addView(layoutright);
        final Button button = new Button(getActivity());
        button.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                TextUtils.Dp2Px(mContext, 40)));
        // Added right after the divider, so it becomes child 2 that the checked option's fields go
        // into.
        LinearLayout layout_child = new LinearLayout(mContext);
        layout_child.setOrientation(LinearLayout.VERTICAL);
        layout.addView(layout_child);
        // Only checked options fill the child container. With several checked, each one adds its
        // fields in option order.
        for (int j = 0; j < select.options.size(); j++) {
            SinopecApproveDetailEntry.UIOption option = select.options.get(j);
            if (option.checked.equals("true")) {
                button.setText(option.name + "");
                select.tag.value = option.value;
                select.value = option.value;
                // The checked option's child models get fresh tags and are built into child 2.
                if (option.select != null) {
                    for (int i = 0; i < option.select.size(); i++) {
                        layout_child.setTag(option.select.get(i));
                        // Child 2 was added above, so this check passes during the build.
                        if (layout.getChildAt(2) != null
                                && layout.getChildAt(2) instanceof LinearLayout) {
                            if (option.select.get(i) instanceof SinopecApproveDetailEntry.UISelectGroup) {
                                SinopecApproveDetailEntry.UISelectGroup uiSelectGroup = (SinopecApproveDetailEntry.UISelectGroup) option.select
                                        .get(i);
                                // These tags replace any tag set by mustAddData, but they are not
                                // added to submitDatas. The values reach the submit through the
                                // tagged right halves instead.
                                uiSelectGroup.tag = new ApproveViewTag(
                                        uiSelectGroup.parent,
                                        uiSelectGroup.submitflag,
                                        uiSelectGroup.required,
                                        uiSelectGroup.type,
                                        uiSelectGroup.name,
                                        uiSelectGroup.value,
                                        uiSelectGroup.message, "", "select");
                                addSelect_Link((SinopecApproveDetailEntry.UISelectGroup) option.select
                                                .get(i),
                                        (LinearLayout) layout.getChildAt(2),
                                        true);
                            } else if (option.select.get(i) instanceof SinopecApproveDetailEntry.UIInput) {
                                SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) option.select
                                        .get(i);
                                uiInput.tag = new ApproveViewTag(
                                        uiInput.parent, uiInput.submitflag,
                                        uiInput.required, uiInput.type,
                                        uiInput.name,
                                         uiInput.value,
                                         uiInput.message, uiInput.checked, "input");
                                createLinkInput(uiInput,
                                        (LinearLayout) layout.getChildAt(2));
                            } else if (option.select.get(i) instanceof SinopecApproveDetailEntry.UIDate) {
                                SinopecApproveDetailEntry.UIDate uiDate = (SinopecApproveDetailEntry.UIDate) option.select
                                        .get(i);
                                uiDate.tag = new ApproveViewTag(
                                        uiDate.parent, uiDate.submitflag,
                                        uiDate.required, uiDate.type,
                                        uiDate.name,  uiDate.value,
                                        uiDate.message, "check", "date");
                                createLinkDate(uiDate,
                                        (LinearLayout) layout.getChildAt(2));
                            } else if (option.select.get(i) instanceof SinopecApproveDetailEntry.UISearchGroup) {
                                SinopecApproveDetailEntry.UISearchGroup uiSearchGroup = (SinopecApproveDetailEntry.UISearchGroup) option.select
                                        .get(i);
                                uiSearchGroup.tag = new ApproveViewTag(
                                        "", uiSearchGroup.submitflag,
                                        uiSearchGroup.required, uiSearchGroup.type,
                                        uiSearchGroup.name,
                                         uiSearchGroup.value,
                                        uiSearchGroup.message, "", "searchgroup");
                                // Nested search groups get the parent select's value as
                                // link_parent, which their picker receives.
                                createLinkSearchGroup(uiSearchGroup,
                                        (LinearLayout) layout.getChildAt(2),
                                        select.value, true);
                            }
                        }
                    }
                }

            }
        }
        // An other select group gets its own container as child 3. A linkurl group with no options
        // is fetched from the server, and any other group is built from the options it has.
        if (select.other != null
                && (select.other instanceof SinopecApproveDetailEntry.UISelectGroup)) {

            LinearLayout layout_child_other = new LinearLayout(mContext);
            layout_child_other.setOrientation(LinearLayout.VERTICAL);
            layout.addView(layout_child_other);

            SinopecApproveDetailEntry.UISelectGroup uiSg = (SinopecApproveDetailEntry.UISelectGroup) select.other;
            if (uiSg.type.equalsIgnoreCase("linkurl")
                    && (uiSg.options == null || uiSg.options.size() == 0)) {
                getOptionsTask(select, layout_child_other);
            } else {
                createSelectGroup_LinkUrl(uiSg, layout_child_other);
            }
        }
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextColor(Color.BLACK);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        button.setBackgroundResource(R.drawable.approve_list_edittext2);
        button.setPadding(
                TextUtils.Dp2Px(getActivity(), 5),
                0,
                TextUtils.Dp2Px(getActivity(), 5),
                0);
        // A tap opens the three-argument selectDialog, which rebuilds children 2 and 3 of layout.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDialog(button, select, layout);

            }
        });
        // The right half is tagged with the select, so commitRatings finds its value when this row
        // sits inside another link container.
        layoutright.setTag(select);
        layoutright.addView(button);
    }


    /**
     * Picking an option rebuilds child 2 of layout from that option's child models, or clears it
     * when the option has none, and then stores the value. When the group has an other select,
     * child 3 is cleared and filled again from the server.
     */
    public void selectDialog(final Button view,
                             final SinopecApproveDetailEntry.UISelectGroup select,
                             final LinearLayout layout) {

        // Names and values are copied into arrays first, so the click handler uses the options as
        // they were when the dialog opened.
        final String[] keys = new String[select.options.size()];
        final String[] optionsvalues = new String[select.options.size()];
        for (int j = 0; j < select.options.size(); j++) {
            keys[j] = select.options.get(j).name;
            optionsvalues[j] = (select.options.get(j).value);
        }

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setItems(keys, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // =======================================================
                        // 如果当前选项下有对应的基层可以输入的选项
                        // =======================================================
                        if (select.options.get(which).select != null
                                && select.options.get(which).select.size() > 0) {

                            // When layout has fewer than three children, a container is appended
                            // to take the child position.
                            if (null == layout.getChildAt(2)) {
                                LinearLayout layout_child = new LinearLayout(
                                        mContext);
                                layout_child.setOrientation(LinearLayout.VERTICAL);
                                layout.addView(layout_child);
                            }

                            LinearLayout linearLayout = (LinearLayout) layout
                                    .getChildAt(2);
                            // The old child rows are cleared before the new option's fields are
                            // built, so rows from the previous choice do not stay.
                            linearLayout.removeAllViews();

                            // ===============================================
                            // 增加基层输入的其他选项组件
                            // ===============================================
                            for (int i = 0; i < select.options.get(which).select
                                    .size(); i++) {

                                // Child 2's tag is overwritten on each pass, so it ends up holding
                                // the last child model.
                                layout.getChildAt(2).setTag(
                                        select.options.get(which).select.get(i));
                                if (layout.getChildAt(2) != null
                                        && layout.getChildAt(2) instanceof LinearLayout) {

                                    if (select.options.get(which).select.get(i) instanceof SinopecApproveDetailEntry.UISelectGroup) {
                                        SinopecApproveDetailEntry.UISelectGroup uiSelectGroup = (SinopecApproveDetailEntry.UISelectGroup) select.options
                                                .get(which).select.get(i);
                                        uiSelectGroup.tag = new ApproveViewTag(
                                                uiSelectGroup.parent,
                                                uiSelectGroup.submitflag,
                                                uiSelectGroup.required,
                                                uiSelectGroup.type,
                                                uiSelectGroup.name,
                                                    uiSelectGroup.value,
                                                uiSelectGroup.message, "",
                                                "select");
                                        addSelect_Link(
                                                (SinopecApproveDetailEntry.UISelectGroup) select.options.get(which).select
                                                        .get(i), (LinearLayout)

                                                        layout.getChildAt(2),
                                                true);

                                    } else if (select.options.get(which).select
                                            .get(i) instanceof SinopecApproveDetailEntry.UIInput) {
                                        SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) select.options
                                                .get(which).select.get(i);
                                        uiInput.tag = new ApproveViewTag(
                                                uiInput.parent,
                                                uiInput.submitflag,
                                                uiInput.required, uiInput.type,
                                                uiInput.name,
                                                    uiInput.value,
                                                    uiInput.message, uiInput.checked,
                                                "input");
                                        createLinkInput(uiInput,
                                                (LinearLayout) layout
                                                        .getChildAt(2));
                                    } else if (select.options.get(which).select
                                            .get(i) instanceof SinopecApproveDetailEntry.UIDate) {
                                        SinopecApproveDetailEntry.UIDate uiDate = (SinopecApproveDetailEntry.UIDate) select.options
                                                .get(which).select.get(i);
                                        uiDate.tag = new ApproveViewTag(
                                                uiDate.parent,
                                                uiDate.submitflag,
                                                uiDate.required, uiDate.type,
                                                uiDate.name,
                                                    uiDate.value,
                                                    uiDate.message, "check", "date");
                                        createLinkDate(uiDate,
                                                (LinearLayout) layout
                                                        .getChildAt(2));
                                    } else if (select.options.get(which).select
                                            .get(i) instanceof SinopecApproveDetailEntry.UISearchGroup) {
                                        SinopecApproveDetailEntry.UISearchGroup uiSearchGroup = (SinopecApproveDetailEntry.UISearchGroup) select.options
                                                .get(which).select.get(i);
                                        // This tag carries an empty message, unlike the build-time
                                        // tag in addSelect_Link, which copies the group's message.
                                        uiSearchGroup.tag = new ApproveViewTag(
                                                "", uiSearchGroup.submitflag,
                                                uiSearchGroup.required,
                                                uiSearchGroup.type,
                                                uiSearchGroup.name,
                                                    uiSearchGroup.value,
                                                "", "", "searchgroup");
                                        createLinkSearchGroup(
                                                uiSearchGroup,
                                                (LinearLayout) layout
                                                        .getChildAt(2),
                                                select.value, true);
                                    }
                                }

                            }
                        } else {
                            // An option without child models only clears child 2. Nothing new is
                            // built.
                            if (layout.getChildAt(2) != null
                                    && layout.getChildAt(2) instanceof LinearLayout) {
                                LinearLayout linearLayout = (LinearLayout) layout
                                        .getChildAt(2);
                                linearLayout.removeAllViews();
                            }
                        }
                        // The value is stored before getOptionsTask runs, so the request below
                        // carries the newly chosen value.
                        view.setText(keys[which]);
                        select.tag.value = optionsvalues[which];
                        select.value = optionsvalues[which];

                        if (select.other != null
                                && (select.other instanceof SinopecApproveDetailEntry.UISelectGroup)) {
                            // Child 3 is created when it is missing. It is always cleared, and
                            // then filled by the server reply.
                            if (null == layout.getChildAt(3)) {
                                LinearLayout layout_child = new LinearLayout(
                                        mContext);

                                layout_child
                                        .setOrientation(LinearLayout.VERTICAL);
                                layout.addView(layout_child);
                            }
                            LinearLayout linearLayout = (LinearLayout) layout
                                    .getChildAt(3);
                            linearLayout.removeAllViews();

                            getOptionsTask(
                                    select,
                                    (LinearLayout) layout.getChildAt(3));
                        }
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


 
	/**
	 * Appends a labelled row for a linked input: a row tagged with the input, a divider, a 120 dp
	 * label with a red leading star, and a right part holding a phone/email widget or an EditText.
	 * Hidden inputs add nothing. Only the EditText case tags the right part, which commitRatings
	 * reads.
	 */
	private void createLinkInput(final UIInput view,
			final LinearLayout layout) {
	
		// Hidden inputs get no row, so the submit never reads them from a link container.
		if (!view.type.equalsIgnoreCase("hidden")) {
			LinearLayout layout2 = new LinearLayout(mContext);
			layout2.setOrientation(LinearLayout.HORIZONTAL);
			layout2.setTag(view);
			layout.addView(layout2);

			View horLine = new View(getActivity());
			horLine.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 2));
			horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
			layout.addView(horLine);

			LinearLayout.LayoutParams paramsleft = new LinearLayout.LayoutParams(
					ScreenUtils.Dp2Px(getActivity(), 120),
					LinearLayout.LayoutParams.MATCH_PARENT);
			LinearLayout layoutleft = new LinearLayout(getActivity());
			layoutleft.setLayoutParams(paramsleft);
			layoutleft.setOrientation(LinearLayout.HORIZONTAL);
			layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
			layout2.addView(layoutleft);

			TextView textView = new TextView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			textView.setLayoutParams(params);
			textView.setGravity(Gravity.RIGHT);
			layoutleft.addView(textView);

			textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));

			textView.setText(view.title);
			
			if (textView.getText().toString().startsWith("*")) {
				SpannableStringBuilder builder = new SpannableStringBuilder(
						textView.getText().toString());
				ForegroundColorSpan redSpan = new ForegroundColorSpan( Color.RED);
				builder.setSpan(redSpan, 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(builder);
			}
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
			textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0),
					ScreenUtils.Dp2Px(getActivity(), 13),
					ScreenUtils.Dp2Px(getActivity(), 10),
					ScreenUtils.Dp2Px(getActivity(), 13));

			LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			LinearLayout layoutright = new LinearLayout(getActivity());
			layoutright.setLayoutParams(paramsright);
			layoutright.setOrientation(LinearLayout.VERTICAL);
			layoutright.setGravity(Gravity.CENTER_VERTICAL);
			layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
			layout2.addView(layoutright);

			// Phone, email and phone_m inputs use the icon layout. Its right part is left
			// untagged, so the link scan in commitRatings skips it.
			if ("phone".equalsIgnoreCase(view.type)
					|| "email".equalsIgnoreCase(view.type)
					|| "phone_m".equalsIgnoreCase(view.type)) {
				final RelativeLayout phoneView = (RelativeLayout) getActivity()
						.getLayoutInflater().inflate(
								R.layout.input_phone_edit_layout, null);
				addInput_PhoneEditView(phoneView, view);

				layoutright.addView(phoneView);

			} else {
				EditText editText = new EditText(getActivity());
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				editText.setLayoutParams(params2);
				
				// A linked input can become editTextbool if no plain text field was built before
				// it.
				if (edtbool) {
					editTextbool = editText;
					edtbool = false;
				}
				
				// Readonly must not be null. addInputEditView checks it again with the same
				// result.
				if (view.readonly.equalsIgnoreCase("true")) {
					editText.setEnabled(false);
				}

				// The tag on the right part is how commitRatings finds this input's value.
				layoutright.setTag(view);
				
				addInputEditView(editText, view, false);
				layoutright.addView(editText);
			}
		}
	}

	/**
	 * Builds the same row shape as createLinkInput, with a date or time button instead of a text
	 * box. The right part is tagged with the date for commitRatings. The button is not added to
	 * uiDateList or uiDateButtonList.
	 */
	private void createLinkDate(UIDate view, LinearLayout layout) {
		LinearLayout layout2 = new LinearLayout(mContext);
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		layout2.setTag(view);
		layout.addView(layout2);

		View horLine = new View(getActivity());
		horLine.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2));
		horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		layout.addView(horLine);

		LinearLayout.LayoutParams paramsleft = new LinearLayout.LayoutParams(
				ScreenUtils.Dp2Px(getActivity(), 120),
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout layoutleft = new LinearLayout(getActivity());
		layoutleft.setLayoutParams(paramsleft);
		layoutleft.setOrientation(LinearLayout.HORIZONTAL);
		layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutleft);

		TextView textView = new TextView(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		textView.setLayoutParams(params);
		textView.setGravity(Gravity.RIGHT);
		layoutleft.addView(textView);

		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));

		textView.setText(view.title);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0),
				ScreenUtils.Dp2Px(getActivity(), 13),
				ScreenUtils.Dp2Px(getActivity(), 10),
				ScreenUtils.Dp2Px(getActivity(), 13));
		if (textView.getText().toString().startsWith("*")) {
			SpannableStringBuilder builder = new SpannableStringBuilder(
					textView.getText().toString());
			ForegroundColorSpan redSpan = new ForegroundColorSpan( Color.RED);
			builder.setSpan(redSpan, 0, 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(builder);
		}

		LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout layoutright = new LinearLayout(getActivity());
		layoutright.setLayoutParams(paramsright);
		layoutright.setOrientation(LinearLayout.VERTICAL);
		layoutright.setGravity(Gravity.CENTER_VERTICAL);
		layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutright);

		final Button button = new Button(getActivity());
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				TextUtils.Dp2Px(mContext, 40));
		button.setPadding(0, 0, 0, 0);
		button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		button.setLayoutParams(params2);
		button.setBackgroundResource(R.drawable.approve_list_edittext2);
		button.setTextColor(Color.BLACK);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);

		// addDataView sets the button's text, tag and picker from the date's type and value.
		addDataView(button, view);

		layoutright.setTag(view);
		layoutright.addView(button);

	}

	/**
	 * Builds the same row shape for a linked search group. The label uses the group's text when
	 * isLink is true and text is set. The right part holds a search-client view built by
	 * createClient, and createClient may add further linked fields under it.
	 */
	private void createLinkSearchGroup(final UISearchGroup view,
			LinearLayout layout, String link_parent, boolean isLink) {
		LinearLayout layout2 = new LinearLayout(mContext);
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		layout2.setTag(view);
		layout.addView(layout2);

		View horLine = new View(getActivity());
		horLine.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2));
		horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		layout.addView(horLine);

		LinearLayout.LayoutParams paramsleft = new LinearLayout.LayoutParams(
				ScreenUtils.Dp2Px(getActivity(), 120),
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout layoutleft = new LinearLayout(getActivity());
		layoutleft.setLayoutParams(paramsleft);
		layoutleft.setOrientation(LinearLayout.HORIZONTAL);
		layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutleft);

		TextView textView = new TextView(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		textView.setLayoutParams(params);
		textView.setGravity(Gravity.RIGHT);
		layoutleft.addView(textView);

		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));

		textView.setText(view.title);
		// With isLink true, a non-empty text replaces the title as the label.
		if (isLink) {
			if (!TextUtils.isEmpty(view.text)) {
				textView.setText(view.text);
			}
		}
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0),
				ScreenUtils.Dp2Px(getActivity(), 13),
				ScreenUtils.Dp2Px(getActivity(), 10),
				ScreenUtils.Dp2Px(getActivity(), 13));
		if (textView.getText().toString().startsWith("*")) {
			SpannableStringBuilder builder = new SpannableStringBuilder(
					textView.getText().toString());
			ForegroundColorSpan redSpan = new ForegroundColorSpan( Color.RED);
			builder.setSpan(redSpan, 0, 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(builder);
		}

		LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout layoutright = new LinearLayout(getActivity());
		layoutright.setLayoutParams(paramsright);
		layoutright.setOrientation(LinearLayout.VERTICAL);
		layoutright.setGravity(Gravity.CENTER_VERTICAL);
		layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutright);

		// The right part is tagged before createClient adds anything to it, so commitRatings finds
		// the group even when linked fields are added later.
		layoutright.setTag(view);

		final RelativeLayout clientView = (RelativeLayout) getActivity()
				.getLayoutInflater().inflate(
						R.layout.input_search_client_layout, null);

		// The right part is passed as createClient's layout, so any linked fields of this group go
		// into it above the client view.
		createClient(clientView, view, link_parent, layoutright);

		layoutright.addView(clientView);
	}

	/**
	 * Opens a two-wheel time picker with hours 00 to 24 and, for minute, minutes 00 to 59, or only
	 * 00 and 30 for halfminute. The wheels start at the stored time or at now, and halfminute
	 * always starts at 00. OK writes the chosen time into value, tag and button.
	 */
	private void createTime(final UIDate view, final Button button) {
		View layout = getActivity().getLayoutInflater().inflate(
				R.layout.time_dialog, null);

		final TextView time_tv = (TextView) layout.findViewById(R.id.time_tv);
		time_tv.setText(view.value);

		// A new dialog replaces the field on each call, and its buttons dismiss it through that
		// field.
		dialog_time = new AlertDialog.Builder(mContext).create();
		dialog_time.setView(layout, 0, 0, 0, 0);
		dialog_time.show();
		// The size is set after show, once the dialog's window exists, to 350 by 300 dp.
		dialog_time.getWindow().setLayout(TextUtils.Dp2Px(mContext, 350),
				TextUtils.Dp2Px(mContext, 300));
		minute_pv = (PickerView) layout.findViewById(R.id.minute_pv);
		hours_pv = (PickerView) layout.findViewById(R.id.second_pv);
		List<String> minute_list = new ArrayList<String>();
		List<String> hours_list = new ArrayList<String>();

		// Hours run from 00 through 24, and each gets a leading zero below 10.
		for (int i = 0; i < 25; i++) {
			hours_list.add(i < 10 ? "0" + i : "" + i);
		}

		// A type other than minute or halfminute leaves the minute wheel empty.
		if (view.type.equalsIgnoreCase("minute")) {
			for (int i = 0; i < 60; i++) {
				minute_list.add(i < 10 ? "0" + i : "" + i);
			}
		} else if (view.type.equalsIgnoreCase("halfminute")) {
			minute_list.add("00");
			minute_list.add("30");
		}

		hours_pv.setData(hours_list);
		minute_pv.setData(minute_list);

		String mHour;
		String mMinute;
		String[] strarray;
		// Without a value the wheels start at the current hour and minute.
		if (TextUtils.isEmpty(view.value)) {
			SimpleDateFormat df = new SimpleDateFormat("HH:mm");// 设置日期格式

			strarray = df.format(new Date()).split(":");
		} else {
			strarray = view.value.split(":");

		}
		mHour = strarray[0];
		mMinute = strarray[1];

		hours_pv.setSelected(mHour);
		if (view.type.equalsIgnoreCase("minute")) {
			minute_pv.setSelected(mMinute);
		} else if (view.type.equalsIgnoreCase("halfminute")) {
			minute_pv.setSelected("00");
		}

		Button ok_btn = (Button) layout.findViewById(R.id.ok_btn);
		// Example: hour "08" and minute "30" store "08:30" in value, tag and button text.
		ok_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String timeString = hours_pv.getSelectData() + ":"
						+ minute_pv.getSelectData();

				view.value = timeString;
				view.tag.value = timeString;
				button.setText(timeString);

				dialog_time.dismiss();
			}

		});

		Button cancel_btn = (Button) layout.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_time.dismiss();
			}
		});

	}

	/**
	 * Builds a row for a select group inside a link's other container. The button shows the
	 * checked option, and a tap opens selectDialog against that container. With several checked
	 * options, the last one wins.
	 */
	private void createSelectGroup_LinkUrl(
			final UISelectGroup uiSg,
			final LinearLayout layout_child_other) {
		LinearLayout layout2 = new LinearLayout(mContext);
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		layout2.setTag(uiSg);
		layout_child_other.addView(layout2);

		View horLine = new View(getActivity());
		horLine.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2));
		horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		layout_child_other.addView(horLine);

		LinearLayout.LayoutParams paramsleft = new LinearLayout.LayoutParams(
				ScreenUtils.Dp2Px(getActivity(), 120),
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout layoutleft = new LinearLayout(getActivity());
		layoutleft.setLayoutParams(paramsleft);
		layoutleft.setOrientation(LinearLayout.HORIZONTAL);
		layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutleft);

		TextView textView = new TextView(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		textView.setLayoutParams(params);
		textView.setGravity(Gravity.RIGHT);
		layoutleft.addView(textView);

		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));

		textView.setText(uiSg.title);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0),
				ScreenUtils.Dp2Px(getActivity(), 13),
				ScreenUtils.Dp2Px(getActivity(), 10),
				ScreenUtils.Dp2Px(getActivity(), 13));
		if (textView.getText().toString().startsWith("*")) {
			SpannableStringBuilder builder = new SpannableStringBuilder(
					textView.getText().toString());
			ForegroundColorSpan redSpan = new ForegroundColorSpan( Color.RED);
			builder.setSpan(redSpan, 0, 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(builder);
		}

		LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout layoutright = new LinearLayout(getActivity());
		layoutright.setLayoutParams(paramsright);
		layoutright.setOrientation(LinearLayout.VERTICAL);
		layoutright.setGravity(Gravity.CENTER_VERTICAL);
		layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutright);

		layoutright.setTag(uiSg);

		final Button button = new Button(getActivity());
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				TextUtils.Dp2Px(mContext, 40));
		button.setLayoutParams(params2);
		button.setBackgroundColor(0);
		button.setTextColor(Color.BLACK);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		button.setBackgroundResource(R.drawable.approve_list_edittext2);
		button.setPadding(TextUtils.Dp2Px(getActivity(), 5), 0,
				TextUtils.Dp2Px(getActivity(), 5), 0);

		// The container passed here becomes selectDialog's layout, so its children 2 and 3 are the
		// ones rebuilt when the user picks.
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectDialog(button, uiSg,
						layout_child_other);
			}
		});

		// Each checked option overwrites the text, value and tag, so the last checked option is
		// shown.
		for (int k = 0; k < uiSg.options.size(); k++) {
			UIOption option = uiSg.options.get(k);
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
	 * Fetches options for uiGroup.other on a background thread, sending uiGroup's value as key1
	 * and its name as key2. It then decrypts the reply, replaces the other group's options and
	 * builds that group's row into layout_child_other. An empty reply shows a failure toast.
	 */
	private void getOptionsTask(final UISelectGroup uiGroup,
			final LinearLayout layout_child_other) {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				if (overlayProgress != null) {
					overlayProgress.dismissAllowingStateLoss();
				}

				// result must not be null. An empty string means the fetch gave nothing.
				if (!result.equalsIgnoreCase("")) {
					String decryption = AESUtils.encryptionType(result.toString(), linkEType, false);
					List<UIOption> options = DataParseJsonUtil
							.getLinkOptions(decryption);

					// uiGroup.other must be a UISelectGroup. Both callers check this before
					// starting the task.
					UISelectGroup uichild_Group = (UISelectGroup) uiGroup.other;
					// The old option list is cleared before being replaced, so any other holder of
					// that list sees it emptied.
					if (uichild_Group.options != null) {
						uichild_Group.options.clear();
					}
					uichild_Group.options = options;

					createSelectGroup_LinkUrl(uichild_Group,
							layout_child_other);
				} else {
					Toast.makeText(mContext, "获取选项信息失败", Toast.LENGTH_SHORT)
							.show();
				}

			}

			@Override
			protected String doInBackground(Void... params) {
				// Only the value and the name are sent, in clear inside the list.
				// DataCollectionUtils encrypts it with linkEType.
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

				// The request runs on the background thread, so DataCollectionUtils.getLinkOptions
				// may block here.
				String result = DataCollectionUtils.getLinkOptions(
						array.toString(), linkEType, linkUrlPageID);

				return result;
			}

			@Override
			protected void onPreExecute() {
				overlayProgress = AlertUtils.showDialog(getActivity(),
						getString(R.string.info_loading), null);
			}

		}.execute();
	}

    /**
     * Asks the server for the linked data of the search group's current value and name, then
     * rebuilds layout_child_other. Values under other in the reply fill matching inputs and select
     * groups by id. Controls in the reply replace the group's linked fields: the old ones leave
     * both maps, and the group is registered again through mustAddData.
     */
    public void getSearchSelectOtherTask(final UISearchGroup uiSearchGroup, final LinearLayout layout_child_other) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (overlayProgress1 != null) {
                    overlayProgress1.dismissAllowingStateLoss();
                    overlayProgress1 = null;
                }

                // result must not be null. An empty string shows the failure toast.
                if (!result.equalsIgnoreCase("")) {
                    try {
                        String decryption = AESUtils.encryptionType(result.toString(), linkEType, false);
                        JSONObject objectMessage = null;
                        try {
                            // A reply that is not JSON leaves objectMessage null. The next line
                            // then throws, and the outer catch shows the failure toast.
                            objectMessage = new JSONObject(decryption);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // result "0" is an error reply. Its message is shown when present, and a
                        // generic failure otherwise.
                        if (objectMessage.opt("result") != null && objectMessage.optString("result").equals("0")) {//错误提示信息
                            if (objectMessage.opt("message") != null && !objectMessage.opt("message").equals("")) {
                                Toast.makeText(mContext, objectMessage.opt("message").toString(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "获取选项信息失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Two independent parts follow: other fills the existing linked fields
                            // with values, and controls replaces the linked fields entirely.
                            SearchSelectData searchSelectData = DataParseJsonUtil.getSearchSelectOther_Data(decryption);

                            // The container is cleared and the linked fields are rebuilt from the
                            // group's templates, with values copied from matching ids.
                            if (searchSelectData.other != null && searchSelectData.other.size() > 0) {
                                layout_child_other.removeAllViews();
                                for (int j = 0; j < uiSearchGroup.other.size(); j++) {
                                    Object object = uiSearchGroup.other.get(j);
                                    if (object instanceof UIInput) {
                                        UIInput uiInput = (UIInput) object;
                                        for (int i = 0; i < searchSelectData.other.size(); i++) {
                                            SearchSelectOther other = searchSelectData.other.get(i);
                                            // Example: an input with id "tel" and a reply entry
                                            // with id "tel" and value " 123 " get "123".
                                            if (!TextUtils.isEmpty(uiInput.id) && uiInput.id.equalsIgnoreCase(other.id)) {
                                                uiInput.value = other.value.trim();
                                                uiInput.tag.value = other.value.trim();
                                            }

                                        }
                                        createLinkInput(uiInput, layout_child_other);
                                    } else if (object instanceof UISelectGroup) {
                                        UISelectGroup uichild_Group = (UISelectGroup) object;
                                        for (int i = 0; i < searchSelectData.other.size(); i++) {
                                            SearchSelectOther other = searchSelectData.other.get(i);
                                            // A select group whose id matches takes the reply's
                                            // options in place of its own.
                                            if (!TextUtils.isEmpty(uichild_Group.id) && uichild_Group.id.equalsIgnoreCase(other.id)) {
                                                uichild_Group.options.clear();
                                                uichild_Group.options = other.options;
                                            }
                                        }
                                        createSelectGroup_LinkUrl(uichild_Group, layout_child_other);

                                    }

                                }

                            }
                            // New controls replace the linked fields. Each old field's entries are
                            // removed from both maps first, so they no longer count at submit.
                            if (searchSelectData.controls != null && searchSelectData.controls.size() > 0) {

                                if (uiSearchGroup.other != null && uiSearchGroup.other.size() > 0) {
                                    for (int j = 0; j < uiSearchGroup.other.size(); j++) {
                                        if (uiSearchGroup.other.get(j) instanceof UIInput) {
                                            UIInput uInput = (UIInput) uiSearchGroup.other.get(j);
                                            if (submitDatas.get(uInput.submitflag) != null && submitDatas.get(uInput.submitflag).containsKey(uInput.name)) {
                                                submitDatas.get(uInput.submitflag).remove(uInput.name);
                                            }
                                            if (requiredDatas.get(uInput.submitflag) != null && requiredDatas.get(uInput.submitflag).containsKey(uInput.name)) {
                                                requiredDatas.get(uInput.submitflag).remove(uInput.name);
                                            }
                                        } else if (uiSearchGroup.other.get(j) instanceof UISearchGroup) {
                                            UISearchGroup uInput = (UISearchGroup) uiSearchGroup.other.get(j);
                                            if (submitDatas.get(uInput.submitflag) != null && submitDatas.get(uInput.submitflag).containsKey(uInput.name)) {
                                                submitDatas.get(uInput.submitflag).remove(uInput.name);
                                            }
                                            if (requiredDatas.get(uInput.submitflag) != null && requiredDatas.get(uInput.submitflag).containsKey(uInput.name)) {
                                                requiredDatas.get(uInput.submitflag).remove(uInput.name);
                                            }
                                        } else if (uiSearchGroup.other.get(j) instanceof UISelectGroup) {
                                            UISelectGroup uInput = (UISelectGroup) uiSearchGroup.other.get(j);
                                            if (submitDatas.get(uInput.submitflag) != null && submitDatas.get(uInput.submitflag).containsKey(uInput.name)) {
                                                submitDatas.get(uInput.submitflag).remove(uInput.name);
                                            }
                                            if (requiredDatas.get(uInput.submitflag) != null && requiredDatas.get(uInput.submitflag).containsKey(uInput.name)) {
                                                requiredDatas.get(uInput.submitflag).remove(uInput.name);
                                            }
                                        }

                                    }
                                    // Old linked models are dropped before the new ones are added,
                                    // so other ends up holding only the controls from the reply.
                                    uiSearchGroup.other.clear();
                                }

                                // When the reply had no other part, the container has not been
                                // cleared yet, so it is cleared here.
                                if (searchSelectData.other == null || searchSelectData.other.size() == 0) {
                                    layout_child_other.removeAllViews();
                                }
                                // Each control is added to other and built as a row of the
                                // matching kind.
                                for (int j = 0; j < searchSelectData.controls.size(); j++) {
                                    Object object = searchSelectData.controls.get(j);
                                    uiSearchGroup.other.add(object);
                                    if (object instanceof UIInput) {
                                        UIInput uiInput = (UIInput) object;
                                        createLinkInput(uiInput, layout_child_other);
                                    } else if (object instanceof UISelectGroup) {
                                        UISelectGroup uichild_Group = (UISelectGroup) object;
                                        createSelectGroup_LinkUrl(uichild_Group, layout_child_other);
                                    } else if (object instanceof UISearchGroup) {
                                        UISearchGroup uiSearchGroupChild = (UISearchGroup) object;
                                        createLinkSearchGroup(uiSearchGroupChild, layout_child_other, uiSearchGroup.value, true);
                                    }
                                }
                                // The group is removed and then registered again, because
                                // mustAddData skips names already present. The new linked fields
                                // are registered along with it.
                                if (submitDatas.get(uiSearchGroup.submitflag) != null && submitDatas.get(uiSearchGroup.submitflag).containsKey(uiSearchGroup.name)) {
                                    submitDatas.get(uiSearchGroup.submitflag).remove(uiSearchGroup.name);
                                }
                                if (requiredDatas.get(uiSearchGroup.submitflag) != null && requiredDatas.get(uiSearchGroup.submitflag).containsKey(uiSearchGroup.name)) {
                                    requiredDatas.get(uiSearchGroup.submitflag).remove(uiSearchGroup.name);
                                }
                                mustAddData(uiSearchGroup);
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "获取选项信息失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "获取选项信息失败", Toast.LENGTH_SHORT).show();
                }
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
                // The request runs on the background thread. onPostExecute receives the reply on
                // the main thread.
                return DataCollectionUtils.getLinkOptions(array.toString(), linkEType, linkUrlPageID);
            }

            @Override
            protected void onPreExecute() {
                // A new progress dialog is created only when none is held. onPostExecute dismisses
                // it and clears the reference.
                if (overlayProgress1 == null) {
                    overlayProgress1 = AlertUtils.showDialog(getActivity(), getString(R.string.info_loading), null);
                }
            }

        }.execute();
    }

    /**
     * Releases the recognizer, unregisters the three receivers if onCreate registered them, and
     * drops this form's shared maps. The statics are left as they are.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 退出时释放连接
        if (null != mIat) {
            // cancel stops any listening in progress before destroy releases the recognizer.
            mIat.cancel();
            mIat.destroy();
        }
        if (listRefreshReceiver != null) {
            // All three receivers are registered together in onCreate, so checking one covers the
            // others.
            getActivity().unregisterReceiver(listRefreshReceiver);
            getActivity().unregisterReceiver(finishReceiver);
            getActivity().unregisterReceiver(myBroadcastReceiver);
        }
        // Removing the maps here means a later form with the same key starts with new empty maps.
        if (tab != null && tab.name != null && tab.tabid != null) {
            // 同一个模块不同tab页使用不同的key值
            ConvenientServiceFragment.submitMap.remove(menuModule.caption + tab.name + tab.tabid);
            ConvenientServiceFragment.requiredMap.remove(menuModule.caption + tab.name + tab.tabid);
        }

    }

    /**
     * Edit box with a microphone icon. Edits and focus checks work as in addInputEditView, except
     * that the empty-regex test wraps the whole check instead of returning. Tapping the icon makes
     * this box the target, clears it and the stored pieces, applies setParam, and then either
     * shows the dictation dialog or starts listening directly, depending on a preference.
     */
    private void addInput_Voiceinput(RelativeLayout relativeLayout, final UIInput uiInput) {
        final EditText editText = (EditText) relativeLayout.findViewById(R.id.mack_edit);

        if (!TextUtils.isEmpty(uiInput.value)) {
            editText.setText(uiInput.value.trim());
        }

        if (!TextUtils.isEmpty(uiInput.value)) {
            editText.setText(uiInput.value.trim());
        }
        editText.setHintTextColor(Color.parseColor("#4C4948"));
        if (uiInput.alt != null && !uiInput.alt.equals("")) {
            editText.setHint(uiInput.alt);
        } else {
            editText.setHint("请输入");
        }
        editText.setTextColor(getResources().getColor(R.color.text_td_edit));
        editText.setBackgroundColor(Color.WHITE);
        editText.setHintTextColor(Color.parseColor("#e6e6e6"));
        // The icon is part of the inflated layout. Its listener is what makes this box the target
        // for results.
        ImageView mack_iv = (ImageView) relativeLayout.findViewById(R.id.mack_img);
        editText.setTag(uiInput);
        editText.addTextChangedListener(new MyTextWatcher(uiInput));
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                // The check only runs when focus has left the box, the same as the other editable
                // fields.
                if (!view.hasFocus()) {
                    UIInput uiInput = (UIInput) view.getTag();
                    final EditText editText = (EditText) view;
                    String s = editText.getText().toString().trim();
                    // An empty regex skips everything, so the model keeps whatever MyTextWatcher
                    // last stored.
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
                                    new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(uiInput.regexmessage).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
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
        // mResultText is replaced on every tap, so results always go to the box whose icon was
        // tapped last.
        mack_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //语音输入
                mResultText = editText;
                ret = 0;
                FlowerCollector.onEvent(getActivity(), "iat_recognize");
                // Clearing the box fires MyTextWatcher, so the model is emptied too before any
                // result arrives.
                mResultText.setText(null);// 清空显示内容
                // Old pieces are cleared so printResult does not join text from an earlier
                // session.
                mIatResults.clear();
                // 设置参数
                setParam();
                // The dialog is shown by default. Only a stored false makes the button listen
                // without it.
                boolean isShowDialog = mSharedPreferences.getBoolean(getString(R.string.pref_key_iat_show), true);
                if (isShowDialog) {
                    // 显示听写对话框
                    mIatDialog.setListener(mRecognizerDialogListener);
                    mIatDialog.show();
                    ToastUtil.showLong(mContext, getString(R.string.text_begin));
                } else {
                    // 不显示听写对话框

                    ret = mIat.startListening(mRecognizerListener);
                    // A start failure shows its error code, and the box stays empty.
                    if (ret != ErrorCode.SUCCESS) {
                        ToastUtil.showLong(mContext, "听写失败,错误码：" + ret);
                    } else {
                        ToastUtil.showLong(mContext, getString(R.string.text_begin));
                    }
                }
            }
        });
    }

    /**
     * Resets the recognizer and then sets the cloud engine, JSON results, language and accent from
     * preferences, the two silence limits, punctuation, and a wav copy of the audio on external
     * storage. It runs before each listening session, so preference changes apply on the next tap.
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // "en_us" selects English. Any other stored value is used as the Chinese accent, and
        // "mandarin" is the default.
        String lag = mSharedPreferences.getString("iat_language_preference", "mandarin");
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
        } else {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            mIat.setParameter(SpeechConstant.ACCENT, lag);
        }
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString("iat_vadbos_preference", "4000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString("iat_vadeos_preference", "1000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, mSharedPreferences.getString("iat_punc_preference", "1"));

        // 设置音频保存格式与路径
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // The audio copy is written to a fixed path, so each session overwrites the previous file.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * Stores each piece of text under its sn number, then sets the box to all stored pieces joined
     * in insertion order. A repeated sn replaces its earlier text in place instead of adding to
     * it. The cursor is moved to the end.
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        try {
            // A reply that is not JSON leaves sn null, and the text is then stored under a null
            // key.
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Example: sn "1" with "hello" and then sn "2" with "world" show "helloworld".
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        resultBuffer.toString().lastIndexOf("。");

        // The whole text is set again each time, so the box always shows the full result so far.
        mResultText.setText(resultBuffer.toString());
        mResultText.setSelection(mResultText.length());
    }

    // Builds the view tag of a form entry and registers it in submitDatas and,
    // grouped by submitflag, in requiredDatas.
    private void mustAddData(Object obj) {
        // Every model type gets a tag built from its fields. Except for file inputs and read-only
        // select groups and emulates, it also gets an entry in submitDatas under its submitflag
        // and name, and the first tag stored for a name is kept. Hidden inputs go to
        // submithiddenmap instead.
        if (obj instanceof SinopecApproveDetailEntry.UIInput) {

            SinopecApproveDetailEntry.UIInput uiinput = (SinopecApproveDetailEntry.UIInput) obj;
            uiinput.tag = new ApproveViewTag(uiinput.parent, uiinput.submitflag,
                    uiinput.required, uiinput.type, uiinput.name,
                    uiinput.value, uiinput.message, uiinput.checked, "input",
                    uiinput.regex, uiinput.regexmessage, uiinput.readonly);
            // File inputs get a tag but no entry in either map, so nothing at submit checks or
            // sends them.
            if (!uiinput.type.equals("file")) {
                // Hidden inputs keep their starting value. Edits never reach submithiddenmap.
                if ("hidden".equalsIgnoreCase(uiinput.type)) {
                    submithiddenmap.put(uiinput.name, uiinput.value);
                } else {
                    Map<String, ApproveViewTag> fnmap;
                    // One side of this test always holds, so every input that is neither hidden
                    // nor a file is registered whatever its value.
                    if (!TextUtils.isEmpty(uiinput.value) || TextUtils.isEmpty(uiinput.value)) {

                        // The group is created on first use and put back every time, so later
                        // entries with the same submitflag join it.
                        if (submitDatas.get(uiinput.submitflag) == null) {
                            fnmap = new HashMap<String, ApproveViewTag>();
                        } else {
                            fnmap = submitDatas.get(uiinput.submitflag);
                        }
                        // A name already in the group keeps its first tag. The rebuild in
                        // getSearchSelectOtherTask removes names first for this reason.
                        if (!fnmap.containsKey(uiinput.name)) {
                            fnmap.put(uiinput.name, uiinput.tag);
                        }
                        submitDatas.put(uiinput.submitflag, fnmap);
                    }
                    if (!TextUtils.isEmpty(uiinput.submitflag)) {
                        // Any entry opens a new group, but only a required one is stored in it. An
                        // optional entry alone leaves the group empty, and an empty group passes.
                        if (requiredDatas.get(uiinput.submitflag) == null) {
                            fnmap = new HashMap<String, ApproveViewTag>();
                            if ("true".equalsIgnoreCase(uiinput.required))
                                fnmap.put(uiinput.name, uiinput.tag);
                            requiredDatas.put(uiinput.submitflag, fnmap);
                        } else {
                            fnmap = requiredDatas.get(uiinput.submitflag);

                            if ("true".equalsIgnoreCase(uiinput.required)) {
                                if (!fnmap.containsKey(uiinput.name)) {
                                    fnmap.put(uiinput.name, uiinput.tag);
                                }
                                // This removes every entry whose required_tag is not "true". As
                                // only required entries are stored, none is removed.
                                Iterator<String> iterator = fnmap.keySet().iterator();
                                while (iterator.hasNext()) {
                                    String temp = iterator.next();
                                    if (!"true".equalsIgnoreCase(fnmap.get(temp).required_tag)) {
                                        iterator.remove();
                                    }
                                }

                            }

                        }
                    }

                }
            }

        } else if (obj instanceof SinopecApproveDetailEntry.UIDate) {
            // Dates follow the same registration as inputs, with an empty parent and the date
            // node.
            SinopecApproveDetailEntry.UIDate uiDate = (SinopecApproveDetailEntry.UIDate) obj;
            uiDate.tag = new ApproveViewTag("", uiDate.submitflag,
                    uiDate.required, uiDate.type, uiDate.name, uiDate.value,
                    uiDate.message, "", "date");
            Map<String, ApproveViewTag> fnmap;
            // As for inputs, a date is registered whatever its value.
            if (!TextUtils.isEmpty(uiDate.value) || TextUtils.isEmpty(uiDate.value)) {
                if (submitDatas.get(uiDate.submitflag) == null) {
                    fnmap = new HashMap<String, ApproveViewTag>();
                } else {
                    fnmap = submitDatas.get(uiDate.submitflag);
                }
                if (!fnmap.containsKey(uiDate.name)) {
                    fnmap.put(uiDate.name, uiDate.tag);
                }
                submitDatas.put(uiDate.submitflag, fnmap);
            }
            // Only dates with a submitflag join requiredDatas. A required date without one is
            // never checked.
            if (!TextUtils.isEmpty(uiDate.submitflag)) {
                if (requiredDatas.get(uiDate.submitflag) == null) {
                    fnmap = new HashMap<String, ApproveViewTag>();
                    if ("true".equalsIgnoreCase(uiDate.required))
                        fnmap.put(uiDate.name, uiDate.tag);
                    requiredDatas.put(uiDate.submitflag, fnmap);
                } else {
                    fnmap = requiredDatas.get(uiDate.submitflag);
                    if ("true".equalsIgnoreCase(uiDate.required)) {
                        if (!fnmap.containsKey(uiDate.name)) {
                            fnmap.put(uiDate.name, uiDate.tag);
                        }
                        Iterator<String> iterator = fnmap.keySet().iterator();
                        while (iterator.hasNext()) {
                            String temp = iterator.next();
                            if (!"true".equalsIgnoreCase(fnmap.get(temp).required_tag)) {
                                iterator.remove();
                            }
                        }
                    }

                }
            }
        } else if (obj instanceof SinopecApproveDetailEntry.UISearchGroup) {
            // A search group registers its linked fields first and then itself, so both end up in
            // the maps.
            SinopecApproveDetailEntry.UISearchGroup uiSearchGroup = (SinopecApproveDetailEntry.UISearchGroup) obj;
            Map<String, ApproveViewTag> fnmap;
            uiSearchGroup.tag = new ApproveViewTag("", uiSearchGroup.submitflag,
                    uiSearchGroup.required, uiSearchGroup.type,
                    uiSearchGroup.name, uiSearchGroup.value,
                    uiSearchGroup.message, "", "searchGroup");
            // Only linked inputs and linked search groups are registered. Other linked types are
            // skipped here.
            if (uiSearchGroup.other != null && uiSearchGroup.other.size() > 0) {
                for (int i = 0; i < uiSearchGroup.other.size(); i++) {
                    Object object = uiSearchGroup.other.get(i);
                    if (object instanceof SinopecApproveDetailEntry.UIInput) {
                        SinopecApproveDetailEntry.UIInput uiinput = (SinopecApproveDetailEntry.UIInput) object;
                        // A linked input without a name gets no tag and no registration.
                        if (uiinput.name != null) {
                            uiinput.tag = new ApproveViewTag(uiinput.parent, uiinput.submitflag,
                                    uiinput.required, uiinput.type, uiinput.name,
                                    uiinput.value, uiinput.message, uiinput.checked, "input");
                            if (!uiinput.type.equals("file")) {
                                if (!TextUtils.isEmpty(uiinput.value) || TextUtils.isEmpty(uiinput.value)) {
                                    if (submitDatas.get(uiinput.submitflag) == null) {
                                        fnmap = new HashMap<String, ApproveViewTag>();
                                    } else {
                                        fnmap = submitDatas.get(uiinput.submitflag);
                                    }
                                    if (!fnmap.containsKey(uiinput.name)) {
                                        fnmap.put(uiinput.name, uiinput.tag);
                                    }
                                    submitDatas.put(uiinput.submitflag, fnmap);
                                }
                                if (!TextUtils.isEmpty(uiinput.submitflag)) {
                                    if (requiredDatas.get(uiinput.submitflag) == null) {
                                        fnmap = new HashMap<String, ApproveViewTag>();
                                        if ("true".equalsIgnoreCase(uiinput.required))
                                            fnmap.put(uiinput.name, uiinput.tag);
                                        requiredDatas.put(uiinput.submitflag, fnmap);
                                    } else {
                                        fnmap = requiredDatas.get(uiinput.submitflag);
                                        if ("true".equalsIgnoreCase(uiinput.required)) {
                                            if (!fnmap.containsKey(uiinput.name)) {
                                                fnmap.put(uiinput.name, uiinput.tag);
                                            }
                                            Iterator<String> iterator = fnmap.keySet().iterator();
                                            while (iterator.hasNext()) {
                                                String temp = iterator.next();
                                                if (!"true".equalsIgnoreCase(fnmap.get(temp).required_tag)) {
                                                    iterator.remove();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } else if (object instanceof SinopecApproveDetailEntry.UISearchGroup) {
                        // Linked search groups register only themselves. Their own linked fields
                        // are not visited.
                        SinopecApproveDetailEntry.UISearchGroup uiSGroup = (SinopecApproveDetailEntry.UISearchGroup) object;
                        uiSGroup.tag = new ApproveViewTag("", uiSGroup.submitflag,
                                uiSGroup.required, uiSGroup.type,
                                uiSGroup.name, uiSGroup.value,
                                uiSGroup.message, "", "searchGroup");
                        if (!TextUtils.isEmpty(uiSGroup.value) || TextUtils.isEmpty(uiSGroup.value)) {
                            if (submitDatas.get(uiSGroup.submitflag) == null) {
                                fnmap = new HashMap<String, ApproveViewTag>();
                            } else {
                                fnmap = submitDatas.get(uiSGroup.submitflag);
                            }
                            if (!fnmap.containsKey(uiSGroup.name)) {
                                fnmap.put(uiSGroup.name, uiSGroup.tag);
                            }
                            submitDatas.put(uiSGroup.submitflag, fnmap);
                        }
                        if (!TextUtils.isEmpty(uiSGroup.submitflag)) {
                            if (requiredDatas.get(uiSGroup.submitflag) == null) {
                                fnmap = new HashMap<String, ApproveViewTag>();
                                if ("true".equalsIgnoreCase(uiSGroup.required))
                                    fnmap.put(uiSGroup.name, uiSGroup.tag);
                                requiredDatas.put(uiSGroup.submitflag, fnmap);
                            } else {
                                fnmap = requiredDatas.get(uiSGroup.submitflag);
                                if ("true".equalsIgnoreCase(uiSGroup.required)) {
                                    if (!fnmap.containsKey(uiSGroup.name)) {
                                        fnmap.put(uiSGroup.name, uiSGroup.tag);
                                    }
                                    Iterator<String> iterator = fnmap.keySet().iterator();
                                    while (iterator.hasNext()) {
                                        String temp = iterator.next();
                                        if (!"true".equalsIgnoreCase(fnmap.get(temp).required_tag)) {
                                            iterator.remove();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The group itself is registered last under its own submitflag, whatever its value.
            if (!TextUtils.isEmpty(uiSearchGroup.value) || TextUtils.isEmpty(uiSearchGroup.value)) {
                if (submitDatas.get(uiSearchGroup.submitflag) == null) {
                    fnmap = new HashMap<String, ApproveViewTag>();
                } else {
                    fnmap = submitDatas.get(uiSearchGroup.submitflag);
                }
                if (!fnmap.containsKey(uiSearchGroup.name)) {
                    fnmap.put(uiSearchGroup.name, uiSearchGroup.tag);
                }
                submitDatas.put(uiSearchGroup.submitflag, fnmap);
            }
            // Without a submitflag the group is sent but never checked as required.
            if (!TextUtils.isEmpty(uiSearchGroup.submitflag)) {
                if (requiredDatas.get(uiSearchGroup.submitflag) == null) {
                    fnmap = new HashMap<String, ApproveViewTag>();
                    if ("true".equalsIgnoreCase(uiSearchGroup.required))
                        fnmap.put(uiSearchGroup.name, uiSearchGroup.tag);
                    requiredDatas.put(uiSearchGroup.submitflag, fnmap);
                } else {
                    fnmap = requiredDatas.get(uiSearchGroup.submitflag);
                    if ("true".equalsIgnoreCase(uiSearchGroup.required)) {
                        if (!fnmap.containsKey(uiSearchGroup.name)) {
                            fnmap.put(uiSearchGroup.name, uiSearchGroup.tag);
                        }
                        Iterator<String> iterator = fnmap.keySet().iterator();
                        while (iterator.hasNext()) {
                            String temp = iterator.next();
                            if (!"true".equalsIgnoreCase(fnmap.get(temp).required_tag)) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }


        } else if (obj instanceof SinopecApproveDetailEntry.UISelectGroup) {
            // A select group is tagged first, so even read-only groups have a tag for the controls
            // to write into.
            SinopecApproveDetailEntry.UISelectGroup gSelect = (SinopecApproveDetailEntry.UISelectGroup) obj;
            gSelect.tag = new ApproveViewTag("", gSelect.submitflag,
                    gSelect.required, gSelect.type, gSelect.name, gSelect.value,
                    gSelect.message, "", "selectGroup");
            // Only editable groups, with readonly "false" or empty, are registered, and their
            // other field is handled first.
            if ("false".equalsIgnoreCase(gSelect.readonly) || "".equalsIgnoreCase(gSelect.readonly)) {
                if (gSelect.other != null) {
                    if (gSelect.other instanceof SinopecApproveDetailEntry.UIInput) {
                        SinopecApproveDetailEntry.UIInput uiinput = (SinopecApproveDetailEntry.UIInput) gSelect.other;
                        if (uiinput.name != null) {
                            uiinput.tag = new ApproveViewTag(uiinput.parent, uiinput.submitflag,
                                    uiinput.required, uiinput.type, uiinput.name,
                                    uiinput.value, uiinput.message, uiinput.checked, "input");
                            // A file-typed other field returns from the whole method, so the group
                            // itself is not registered.
                            if (uiinput.type.equals("file")) {
                                return;
                            }
                            Map<String, ApproveViewTag> fnmap;
                            if (!TextUtils.isEmpty(uiinput.value) || TextUtils.isEmpty(uiinput.value)) {

                                if (submitDatas.get(uiinput.submitflag) == null) {
                                    fnmap = new HashMap<String, ApproveViewTag>();
                                } else {
                                    fnmap = submitDatas.get(uiinput.submitflag);
                                }
                                if (!fnmap.containsKey(uiinput.name)) {
                                    fnmap.put(uiinput.name, uiinput.tag);
                                }
                                submitDatas.put(uiinput.submitflag, fnmap);
                            }
                            if (!TextUtils.isEmpty(uiinput.submitflag)) {
                                if (requiredDatas.get(uiinput.submitflag) == null) {
                                    fnmap = new HashMap<String, ApproveViewTag>();
                                    if ("true".equalsIgnoreCase(uiinput.required))
                                        fnmap.put(uiinput.name, uiinput.tag);
                                    requiredDatas.put(uiinput.submitflag, fnmap);
                                } else {
                                    fnmap = requiredDatas.get(uiinput.submitflag);

                                    if ("true".equalsIgnoreCase(uiinput.required)) {
                                        if (!fnmap.containsKey(uiinput.name)) {
                                            fnmap.put(uiinput.name, uiinput.tag);
                                        }
                                        Iterator<String> iterator = fnmap.keySet().iterator();
                                        while (iterator.hasNext()) {
                                            String temp = iterator.next();
                                            if (!"true".equalsIgnoreCase(fnmap.get(temp).required_tag)) {
                                                iterator.remove();
                                            }
                                        }

                                    }

                                }
                            }
                        }

                    } else if (gSelect.other instanceof SinopecApproveDetailEntry.UISelectGroup) {
                        // An other select group without a name gets no tag and no registration.
                        // The outer group is still registered below.
                        SinopecApproveDetailEntry.UISelectGroup uiGroup = (SinopecApproveDetailEntry.UISelectGroup) gSelect.other;
                        if (uiGroup.name != null) {
                            uiGroup.tag = new ApproveViewTag(uiGroup.parent,
                                    uiGroup.submitflag, uiGroup.required,
                                    uiGroup.type, uiGroup.name, uiGroup.value,
                                    uiGroup.message, "", "selectgroup");
                            // As above, a file-typed other group ends the method before the outer
                            // group is registered.
                            if (uiGroup.type.equals("file")) {
                                return;
                            }
                            Map<String, ApproveViewTag> fnmap;
                            if (!TextUtils.isEmpty(uiGroup.value) || TextUtils.isEmpty(uiGroup.value)) {

                                if (submitDatas.get(uiGroup.submitflag) == null) {
                                    fnmap = new HashMap<String, ApproveViewTag>();
                                } else {
                                    fnmap = submitDatas.get(uiGroup.submitflag);
                                }
                                if (!fnmap.containsKey(uiGroup.name)) {
                                    fnmap.put(uiGroup.name, uiGroup.tag);
                                }
                                submitDatas.put(uiGroup.submitflag, fnmap);
                            }
                            if (!TextUtils.isEmpty(uiGroup.submitflag)) {
                                if (requiredDatas.get(uiGroup.submitflag) == null) {
                                    fnmap = new HashMap<String, ApproveViewTag>();
                                    if ("true".equalsIgnoreCase(uiGroup.required))
                                        fnmap.put(uiGroup.name, uiGroup.tag);
                                    requiredDatas.put(uiGroup.submitflag, fnmap);
                                } else {
                                    fnmap = requiredDatas.get(uiGroup.submitflag);

                                    if ("true".equalsIgnoreCase(uiGroup.required)) {
                                        if (!fnmap.containsKey(uiGroup.name)) {
                                            fnmap.put(uiGroup.name, uiGroup.tag);
                                        }
                                        Iterator<String> iterator = fnmap.keySet().iterator();
                                        while (iterator.hasNext()) {
                                            String temp = iterator.next();
                                            if (!"true".equalsIgnoreCase(fnmap.get(temp).required_tag)) {
                                                iterator.remove();
                                            }
                                        }

                                    }

                                }
                            }
                        }
                    }
                }
                // The outer group is registered last, whatever its value.
                Map<String, ApproveViewTag> fnmap;
                if (!TextUtils.isEmpty(gSelect.value) || TextUtils.isEmpty(gSelect.value)) {
                    if (submitDatas.get(gSelect.submitflag) == null) {
                        fnmap = new HashMap<String, ApproveViewTag>();
                    } else {
                        fnmap = submitDatas.get(gSelect.submitflag);
                    }
                    if (!fnmap.containsKey(gSelect.name)) {
                        fnmap.put(gSelect.name, gSelect.tag);
                    }
                    submitDatas.put(gSelect.submitflag, fnmap);
                }
                if (!TextUtils.isEmpty(gSelect.submitflag)) {
                    if (requiredDatas.get(gSelect.submitflag) == null) {
                        fnmap = new HashMap<String, ApproveViewTag>();
                        if ("true".equalsIgnoreCase(gSelect.required))
                            fnmap.put(gSelect.name, gSelect.tag);
                        requiredDatas.put(gSelect.submitflag, fnmap);
                    } else {
                        fnmap = requiredDatas.get(gSelect.submitflag);

                        if ("true".equalsIgnoreCase(gSelect.required)) {
                            if (!fnmap.containsKey(gSelect.name)) {
                                fnmap.put(gSelect.name, gSelect.tag);
                            }
                            Iterator<String> iterator = fnmap.keySet().iterator();
                            while (iterator.hasNext()) {
                                String temp = iterator.next();
                                if (!"true".equalsIgnoreCase(fnmap.get(temp).required_tag)) {
                                    iterator.remove();
                                }
                            }

                        }

                    }
                }
            }

        } else if (obj instanceof SinopecApproveDetailEntry.UIEmulate) {
            // An emulate is tagged and registered only when readonly is exactly "false". Its tag
            // carries minshow and text for the star check in commitRatings.
            SinopecApproveDetailEntry.UIEmulate uiinput = (SinopecApproveDetailEntry.UIEmulate) obj;
            // An empty readonly does not count as editable here, unlike select groups, so such an
            // emulate gets no tag.
            if ("false".equalsIgnoreCase(uiinput.readonly)) {
                uiinput.tag = new ApproveViewTag(uiinput.parent, uiinput.submitflag,
                        uiinput.required, uiinput.type, uiinput.name,
                        uiinput.value, uiinput.message, uiinput.checked,
                        "emulate", uiinput.minshow, uiinput.text);

                if (!uiinput.type.equals("file")) {
                    Map<String, ApproveViewTag> fnmap;
                    if (!TextUtils.isEmpty(uiinput.value) || TextUtils.isEmpty(uiinput.value)) {
                        if (submitDatas.get(uiinput.submitflag) == null) {
                            fnmap = new HashMap<String, ApproveViewTag>();
                        } else {
                            fnmap = submitDatas.get(uiinput.submitflag);
                        }
                        if (!fnmap.containsKey(uiinput.name)) {
                            fnmap.put(uiinput.name, uiinput.tag);
                        }
                        submitDatas.put(uiinput.submitflag, fnmap);
                    }
                    if (!TextUtils.isEmpty(uiinput.submitflag)) {
                        if (requiredDatas.get(uiinput.submitflag) == null) {
                            fnmap = new HashMap<String, ApproveViewTag>();
                            if ("true".equalsIgnoreCase(uiinput.required))
                                fnmap.put(uiinput.name, uiinput.tag);
                            requiredDatas.put(uiinput.submitflag, fnmap);
                        } else {
                            fnmap = requiredDatas.get(uiinput.submitflag);

                            if ("true".equalsIgnoreCase(uiinput.required)) {
                                if (!fnmap.containsKey(uiinput.name)) {
                                    fnmap.put(uiinput.name, uiinput.tag);
                                }
                                Iterator<String> iterator = fnmap.keySet().iterator();
                                while (iterator.hasNext()) {
                                    String temp = iterator.next();
                                    if (!"true".equalsIgnoreCase(fnmap.get(temp).required_tag)) {
                                        iterator.remove();
                                    }
                                }

                            }

                        }
                    }

                }
            }

        } else if (obj instanceof SinopecApproveDetailEntry.UISelect) {
            // A plain select is always tagged and registered, and read-only selects are included.
            SinopecApproveDetailEntry.UISelect uidSelect = (SinopecApproveDetailEntry.UISelect) obj;
            uidSelect.tag = new ApproveViewTag("", uidSelect.submitflag,
                    uidSelect.required, uidSelect.type, uidSelect.name,
                    uidSelect.value, uidSelect.message, "", "select");

            Map<String, ApproveViewTag> fnmap;
            if (!TextUtils.isEmpty(uidSelect.value) || TextUtils.isEmpty(uidSelect.value)) {
                if (submitDatas.get(uidSelect.submitflag) == null) {
                    fnmap = new HashMap<String, ApproveViewTag>();
                } else {
                    fnmap = submitDatas.get(uidSelect.submitflag);
                }
                if (!fnmap.containsKey(uidSelect.name)) {
                    fnmap.put(uidSelect.name, uidSelect.tag);
                }
                submitDatas.put(uidSelect.submitflag, fnmap);
            }
            if (!TextUtils.isEmpty(uidSelect.submitflag)) {
                if (requiredDatas.get(uidSelect.submitflag) == null) {
                    fnmap = new HashMap<String, ApproveViewTag>();
                    if ("true".equalsIgnoreCase(uidSelect.required))
                        fnmap.put(uidSelect.name, uidSelect.tag);
                    requiredDatas.put(uidSelect.submitflag, fnmap);
                } else {
                    fnmap = requiredDatas.get(uidSelect.submitflag);

                    if ("true".equalsIgnoreCase(uidSelect.required)) {
                        if (!fnmap.containsKey(uidSelect.name)) {
                            fnmap.put(uidSelect.name, uidSelect.tag);
                        }
                        Iterator<String> iterator = fnmap.keySet().iterator();
                        while (iterator.hasNext()) {
                            String temp = iterator.next();
                            if (!"true".equalsIgnoreCase(fnmap.get(temp).required_tag)) {
                                iterator.remove();
                            }
                        }

                    }

                }
            }
        } else if (obj instanceof SinopecApproveDetailEntry.UIImageList) {
            // Only editable image lists, of type unrealistic, are tagged and registered. Display
            // lists are ignored.
            SinopecApproveDetailEntry.UIImageList image = (SinopecApproveDetailEntry.UIImageList) obj;
            // The imagelist node tells commitRatings to collect files from this entry instead of
            // writing it into the JSON.
            if ("unrealistic".equalsIgnoreCase(image.type)) {
                Map<String, ApproveViewTag> fnmap;
                image.tag = new ApproveViewTag("", image.submitflag,
                        image.required, image.type, image.name, image.value,
                        image.message, "", "imagelist");

                if (!TextUtils.isEmpty(image.value) || TextUtils.isEmpty(image.value)) {
                    if (submitDatas.get(image.submitflag) == null) {
                        fnmap = new HashMap<String, ApproveViewTag>();
                    } else {
                        fnmap = submitDatas.get(image.submitflag);
                    }
                    if (!fnmap.containsKey(image.name)) {
                        fnmap.put(image.name, image.tag);
                    }
                    submitDatas.put(image.submitflag, fnmap);
                }
                if (!TextUtils.isEmpty(image.submitflag)) {
                    if (requiredDatas.get(image.submitflag) == null) {
                        fnmap = new HashMap<String, ApproveViewTag>();
                        if ("true".equalsIgnoreCase(image.required))
                            fnmap.put(image.name, image.tag);
                        requiredDatas.put(image.submitflag, fnmap);
                    } else {
                        fnmap = requiredDatas.get(image.submitflag);

                        if ("true".equalsIgnoreCase(image.required)) {
                            if (!fnmap.containsKey(image.name)) {
                                fnmap.put(image.name, image.tag);
                            }
                            Iterator<String> iterator = fnmap.keySet().iterator();
                            while (iterator.hasNext()) {
                                String temp = iterator.next();
                                if (!"true".equalsIgnoreCase(fnmap.get(temp).required_tag)) {
                                    iterator.remove();
                                }
                            }


                        }

                    }
                }
            }
        } else if (obj instanceof SinopecApproveDetailEntry.UISearchGroupTree) {
            // Tree groups are always tagged and registered, and their node makes commitRatings
            // split the value on the separator.
            SinopecApproveDetailEntry.UISearchGroupTree uiSearchGroupTree = (SinopecApproveDetailEntry.UISearchGroupTree) obj;
            uiSearchGroupTree.tag = new ApproveViewTag("", uiSearchGroupTree.submitflag,
                    uiSearchGroupTree.required, uiSearchGroupTree.type,
                    uiSearchGroupTree.name, uiSearchGroupTree.value,
                    uiSearchGroupTree.message, "", "uiSearchGroupTree");

            Map<String, ApproveViewTag> fnmap;
            if (!TextUtils.isEmpty(uiSearchGroupTree.value) || TextUtils.isEmpty(uiSearchGroupTree.value)) {
                if (submitDatas.get(uiSearchGroupTree.submitflag) == null) {
                    fnmap = new HashMap<String, ApproveViewTag>();
                } else {
                    fnmap = submitDatas.get(uiSearchGroupTree.submitflag);
                }
                if (!fnmap.containsKey(uiSearchGroupTree.name)) {
                    fnmap.put(uiSearchGroupTree.name, uiSearchGroupTree.tag);
                }
                submitDatas.put(uiSearchGroupTree.submitflag, fnmap);
            }
            if (!TextUtils.isEmpty(uiSearchGroupTree.submitflag)) {
                if (requiredDatas.get(uiSearchGroupTree.submitflag) == null) {
                    fnmap = new HashMap<String, ApproveViewTag>();
                    if ("true".equalsIgnoreCase(uiSearchGroupTree.required))
                        fnmap.put(uiSearchGroupTree.name, uiSearchGroupTree.tag);
                    requiredDatas.put(uiSearchGroupTree.submitflag, fnmap);
                } else {
                    fnmap = requiredDatas.get(uiSearchGroupTree.submitflag);
                    if ("true".equalsIgnoreCase(uiSearchGroupTree.required)) {
                        if (!fnmap.containsKey(uiSearchGroupTree.name)) {
                            fnmap.put(uiSearchGroupTree.name, uiSearchGroupTree.tag);
                        }
                        Iterator<String> iterator = fnmap.keySet().iterator();
                        while (iterator.hasNext()) {
                            String temp = iterator.next();
                            if (!"true".equalsIgnoreCase(fnmap.get(temp).required_tag)) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Loads the form without the network, on a background thread: from the tab's stored form, or
     * from the file cache when mark is set. onPostExecute then repeats the build steps of the
     * network path after 200 ms.
     */
    private class ApproveDetailTask extends
            AsyncTask<ApproveTab, Void, SinopecApproveDetailEntry> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled load hides the loading panel and builds nothing.
            ll_dialog.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(final SinopecApproveDetailEntry result) {
            super.onPostExecute(result);
            ll_dialog.setVisibility(View.GONE);
            // As in the network path, the build is delayed 200 ms on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // addRequiredList reads the detailEntry field, which doInBackground set, so it
                    // runs before createWidget gives the controls their tags.
                    addRequiredList();
                    if (result != null) {
                        approveDetailEntry=result;
                        if (result.form != null) {
                            // The title and button text come from the detailEntry field, which is
                            // the same object as result.
                            if (!TextUtils.isEmpty(detailEntry.form.showButton)) {
                                tv_right.setText(detailEntry.form.showButton);
                            }

                            if (tab == null) {
                                if (!TextUtils.isEmpty(detailEntry.form.title)) {
                                    tv_title.setText(detailEntry.form.title);
                                }
                            } else if ((ConvenientServiceFragment.currentTab.tabid != null && ConvenientServiceFragment.currentTab.tabid.equals(tab.tabid)) || ConvenientServiceFragment.currentTab.tabid == null
                                ) {
                                if (!TextUtils.isEmpty(detailEntry.form.title)) {
                                    tv_title.setText(detailEntry.form.title);
                                }
                            }

                            if (getActivity()!=null){
                                createWidget();
                            }
                            // The right button is shown only for forms marked editable, and only
                            // when this tab is current or there is no tab.
                            if (ConvenientServiceFragment.currentTab.equals(tab) || tab==null){
                                if (result.form.isEdit != null && "true".equalsIgnoreCase(result.form.isEdit)) {
                                    tv_right.setVisibility(View.VISIBLE);
                                } else {
                                    tv_right.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            ToastUtil.showLong(mContext, "请在PC端处理");
                            backPrecious();
                        }
                    }
                }
            }, 200);
        }

        /**
         * Runs off the main thread. The cache read takes the common lock, and the tab's form is
         * used as it is.
         */
        @Override
        protected SinopecApproveDetailEntry doInBackground(ApproveTab... tabs) {
            // Without a mark, only a tab form with at least one table is used. Otherwise
            // detailEntry keeps its current value.
            if (mark.equals("")) {
                if ((tab != null && tab.detailEntry != null
                    && tab.detailEntry.form.sinopecTables.size() > 0)) {
                    detailEntry = tab.detailEntry;
                }
            } else {
                // The file cache is shared; read it under the common lock
                synchronized (Constants.lock) {
                    detailEntry = FileCache
                            .getSerializableCacheFile(getActivity());
                }
            }
            return detailEntry;
        }
    }

    /**
     * Groups the view references of one scrolling table: the scroll view, the left and right
     * columns, and their containers.
     */
    public class Holder {
        public HorizontalScrollView hsv;
        public LinearLayout ll_left;
        public LinearLayout ll_right;
        public LinearLayout ll_content;
        public LinearLayout ll_parent;
        public View vv_height;
        public LinearLayout ll_scroll;
        public LinearLayout ll_scrll_left;
    }

    /**
     * Reacts when a tab becomes current. If the broadcast's tab id matches this fragment's tab,
     * the title and right button are restored from the last loaded form, and the tab title is used
     * when the form has none. For detail page types, the right button is wired to commitRatings
     * again.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        public final static String TAG = "BtnOnclickBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(TAG)) {
                // Broadcasts without a currentTab extra are ignored.
                CommonTab commonTab = (CommonTab) intent.getSerializableExtra("currentTab");
                if(commonTab!=null) {
                    // Only the fragment whose tab id matches reacts, so other open tabs keep their
                    // title bar as it is.
                    if(tab!=null && commonTab.tabid.equals(tab.tabid)) {
                        if (approveDetailEntry!= null && approveDetailEntry.form != null &&!TextUtils.isEmpty(approveDetailEntry.form.title)) {
                            tv_title.setText(approveDetailEntry.form.title);
                        } else {
                            tv_title.setText(tab.title);
                        }
                        if (approveDetailEntry != null && approveDetailEntry.form != null && !TextUtils.isEmpty(approveDetailEntry.form.isEdit)) {
                            if (approveDetailEntry.form.isEdit.equalsIgnoreCase("true")) {
                                tv_right.setVisibility(View.VISIBLE);
                            } else {
                                tv_right.setVisibility(View.GONE);
                            }
                        }
                        // Page types starting with "detail" get a fresh click listener that
                        // submits this form, replacing the shared onClick.
                        if (commonTab.pageType.startsWith("detail")) {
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

}
