/*
 * Turns a cached approval detail into an editable routing form and submits it. On a background
 * thread the detail is read from the file cache and a required-flag map is built for each table.
 * The UI thread then draws each table as a card with two areas: a collapse area that is always
 * shown, and an expand area that is hidden until that table's switch is checked. Checking a switch
 * records the table's widget tags in submitMap and closes conflicting switches. Text boxes, option
 * boxes, spinners and the two picker activities write into those shared tags. sendData checks the
 * required flags against the open tables, wraps the form and tags as XML in a JSON request, and
 * onSuccess or onException closes the progress dialog and reports the outcome.
 */
package cn.galnevan.mobile.crm.approvalcomponet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.common.control.BaseActivity;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.control.DailyExpressionActivity2;
import cn.galnevan.mobile.crm.common.model.ApproveViewTag;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.SinopecOperater;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.SinopecTD;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.SinopecTR;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.SinopecTable;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UICommonphrase;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIDropOption;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIDropSelect;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIInput;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIOption;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISelectGroup;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIUser;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.common.model.SinopecMenuPage;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.function.IApproveBackToList;
import cn.galnevan.mobile.crm.function.XmlParserUtils;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.DataCache;
import cn.galnevan.mobile.crm.utils.FileCache;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * Listens for clicks on the title bar and layout buttons, and receives the network callback for
 * the submit request. The maps and lists below are filled while views are built, and read again in
 * click handlers, onActivityResult and sendData.
 */
@SuppressLint({ "ValidFragment", "NewApi" })
public class SinopecApproveOARouteFragment2 extends BaseFragment implements
		OnClickListener, NetworkCallback {
	// Host activity, cast in onCreate. Its application's folderName, folderPath and sdCardExists
	// decide whether skin images from a folder or built-in drawables are drawn.
	private BaseActivity activity;
	private MobileApplication application;
	private SinopecMenuModule menuModule;
	private Button bt_submit, bt_option;
	private SinopecApproveDetailEntry detailEntry;
	private SinopecOperater operater;
	// ll_dialog is the loading view and ll_view the content view. The delayed post from
	// onActivityCreated hides the first and shows the second just before fillData runs.
	private LinearLayout ll_dialog, ll_view;
	private Activity mContext;
	// Built once in onCreate and reused. wwParams is shared by every option checkbox that
	// createOptions makes, so the right margin set there applies to all of them. fwParams gives
	// full width and wrapped height to the table areas and user rows.
	private LayoutParams wwParams, fwParams;
	private LayoutInflater layoutInflater;
	private LinearLayout ll_content;
	private UIInput selectedUiInput;
	// The UISelectGroup whose switch was clicked most recently. onClickButtonForSubmit and
	// repulsionView compare other switches with it. Clicks on UIInput boxes do not change it.
	private UISelectGroup selecteUISelectGroup;
	// Top-level widgets in build order: CheckBoxes tagged with a UIInput or UISelectGroup, plus
	// the invisible TextViews made for sign inputs. fillData, onClickButtonForSubmit and
	// findTableSwitch scan this list.
	private List<Object> collapsewidgets = new ArrayList<Object>();
	// Child CheckBoxes placed in some table's expand area, in build order. repulsionView scans
	// this list.
	private List<Object> expandwidgets = new ArrayList<Object>();
	// For each table index, maps each required submit flag to the message shown when that flag is
	// unmet. Insertion order is kept because sendData reports the first entry.
	private Map<Integer, Map<String, String>> requiredMap = new LinkedHashMap<Integer, Map<String, String>>();
	// For each open table, the ApproveViewTags that sendData validates and writes out. A table
	// index with no entry counts as closed. Entries keep the order in which tables were opened,
	// and that is the order of the submitted XML.
	private Map<Integer, List<ApproveViewTag>> submitMap = new LinkedHashMap<Integer, List<ApproveViewTag>>();
	// Expand area of each table, by index, so that closing rules can hide another table's area
	// without holding its views.
	private Map<Integer, LinearLayout> expandMap = new LinkedHashMap<Integer, LinearLayout>();
	// For each user tag, the option checkboxes currently drawn for that user. Single-select clicks
	// use it to switch the other options off.
	private Map<ApproveViewTag, List<CheckBox>> checkboxMap = new HashMap<ApproveViewTag, List<CheckBox>>();
	// The box that receives text from the phrase picker (result code 2). It starts as the first
	// phrase box built and changes to whichever box had its title tapped.
	private EditText selectedEditText;
	private Button mNextBtn;
	private TextView mTitle;
	// Set in onCreate only when a menu page coded submit exists. listPath is the submit request
	// path; routePageId goes into the request body.
	private String listPath;
	private String routePageId;
	private String tabType;
	private String captionType;
	private String taskId;
	// Progress dialog shown by sendData. onSuccess and onException dismiss it.
	private DialogFragment fragment;
	private Button mBack;
	private String taskTitle = "";
	private int targetContainer;
	IApproveBackToList backToList;
	// These three are set together when a choose-user button is tapped: the user, its arrow and
	// its options panel. onActivityResult reads them when result code 1 arrives.
	private UIUser uiuser_selected;
	private ImageView iv_selected_switch;
	private LinearLayout ll_selected_options;
	// Joins selected option values into one tag value. For example, values a and b become a;#b.
	private String separator = ";#";
	private TextView tv_right;
	// Form fields passed in the arguments, keyed by group and then by key. sendData writes each as
	// an item in the form section of the XML.
	private Map<String, Map<String, ApproveViewTag>> submitForm;

	// Keeps the attaching activity as the context for the views built in this class.
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = this.getActivity();
		application = new MobileApplication();
	}

	// 为带二段式 时CheckBox 设置背景
	public void setGroupCheckBg(CheckBox mCheckbox, int mTypeId, String path) {
		// A skin folder name together with an SD card selects the skin image at path; otherwise
		// the resource mTypeId is used. setCompoundDrawables draws nothing without bounds, so the
		// image gets 68 x 42 dp. Transparent drawables fill the other three sides so the image
		// sits at the right.
		if (!activity.application.folderName.equals("")
				&& activity.sdCardExists) {
			Drawable d = SkinUtils.getSkinBitmapDrawable(activity, path);
			d.setBounds(1, 1, TextUtils.Dp2Px(mContext, 68),
					TextUtils.Dp2Px(mContext, 42));
			mCheckbox.setCompoundDrawables(new ColorDrawable(0),
					new ColorDrawable(0), d, new ColorDrawable(0));

		} else {
			mCheckbox.setCompoundDrawablesWithIntrinsicBounds(0, 0, mTypeId, 0);
		}
	}

	// 为 单个CheckBox 设置背景
	public void setChildCheckBg(CheckBox mCheckbox, int mTypeId, String path) {
		// Makes the same choice as setGroupCheckBg, but sizes the smaller child icon to 30 x 30
		// dp.
		if (!activity.application.folderName.equals("")
				&& activity.sdCardExists) {

			Drawable bends = SkinUtils.getSkinBitmapDrawable(activity,
					path);

			bends.setBounds(1, 1, TextUtils.Dp2Px(mContext, 30),
					TextUtils.Dp2Px(mContext, 30));

			mCheckbox.setCompoundDrawables(new ColorDrawable(0),
					new ColorDrawable(0), bends, new ColorDrawable(0));

		} else {
			mCheckbox.setCompoundDrawablesWithIntrinsicBounds(0, 0, mTypeId, 0);
		}
	}

	// 为 箭头的更换图片
	public void iv_switch_bg(ImageView mImageView, int mTypeId, String path) {
		// Sets the arrow image as a background, so it stretches to the ImageView's size. The skin
		// file is used when skinning applies, otherwise the resource.
		if (!activity.application.folderName.equals("")
				&& activity.sdCardExists) {
			mImageView.setBackgroundDrawable(SkinUtils
					.getSkinBitmapDrawable(activity, path));
		} else {
			mImageView.setBackgroundResource(mTypeId);
		}
	}

	// Reads the launch arguments and takes over the host activity's right title text as the submit
	// action. Without arguments these fields stay null and the title text is left untouched.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (BaseActivity) getActivity();
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			// The click on this view reaches onClick under the tv_right id and calls sendData.
			tv_right = (TextView) getActivity().findViewById(R.id.tv_right);
			tv_right.setOnClickListener(SinopecApproveOARouteFragment2.this);
			tv_right.setText("提交");
			tv_right.setVisibility(View.VISIBLE);

			menuModule = (SinopecMenuModule) bundle.getSerializable("entry");
			tabType = bundle.getString("tabType");
			captionType = bundle.getString("captionType");
			taskId = bundle.getString("taskId");
			taskTitle = bundle.getString("taskTitle");
			submitForm = (Map<String, Map<String, ApproveViewTag>>) bundle
					.getSerializable("submit");
			// Scans every menu page. If more than one is coded submit (in any case), the last one
			// wins. If none is, listPath and routePageId stay null.
			for (SinopecMenuPage page : menuModule.menuPages) {
				if ("submit".equalsIgnoreCase(page.code)) {
					listPath = ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL;
					routePageId = page.id;
				}
			}
		}

		// The activity's inflater is kept for the user rows that addChildLayout inflates.
		layoutInflater = getActivity().getLayoutInflater();
		wwParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		fwParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	// Inflates the frame and wires the back box and the phrase button. The form itself is added
	// later, when fillData fills ll_content.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_approve_route, container,
				false);
		// 标题
		initTitleView();
		ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
		ll_dialog = (LinearLayout) view.findViewById(R.id.ll_dialog);
		ll_view = (LinearLayout) view.findViewById(R.id.ll_view);
		CheckBox cb_left = (CheckBox) view.findViewById(R.id.cb_left);
		cb_left.setOnClickListener(SinopecApproveOARouteFragment2.this);

		bt_submit = (Button) view.findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(SinopecApproveOARouteFragment2.this);
		// The submit button inside the layout stays hidden; submitting goes through the title
		// bar's right text.
		bt_submit.setVisibility(View.GONE);

		bt_option = (Button) view.findViewById(R.id.bt_option);
		bt_option.setOnClickListener(this);
		// With a skin folder and an SD card, the skin back icon and button image are used;
		// otherwise built-in drawables. The back text colour comes from the application in both
		// cases.
		if (!activity.application.folderName.equals("")
				&& activity.sdCardExists) {
			cb_left.setCompoundDrawablesWithIntrinsicBounds(SkinUtils
					.getSkinBitmapDrawable(
							activity,
							activity.application.folderPath
									+ File.separator + "vetting_back.png"),
					new ColorDrawable(0), new ColorDrawable(0),
					new ColorDrawable(0));
			cb_left.setTextColor(Color
					.parseColor(activity.application
							.getBackColorValue()));
			bt_submit.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(
					activity,
					activity.application.folderPath
							+ File.separator + "vetting_button_small.png"));
		} else {

			cb_left.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.approve_back, 0, 0, 0);
			cb_left.setTextColor(Color
					.parseColor(activity.application
							.getBackColorValue()));
			bt_submit.setBackgroundResource(R.drawable.approve_btn_normal);

		}

		return view;
	}

	// The title bar belongs to the host activity, so it is set up again each time this fragment is
	// shown after being hidden.
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			initTitleView();
		}

	}

	// 初始化标题栏
	public void initTitleView() {
		// Points the host's back button at this fragment's onClick, and shows the menu caption as
		// the title when a module was passed.
		mBack = (Button) activity.findViewById(R.id.bt_left);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		mTitle = (TextView) getActivity().findViewById(R.id.tv_title);
		if (menuModule != null) {
			mTitle.setText(menuModule.caption);
		}
		mNextBtn = (Button) activity.findViewById(R.id.iv_more_btn);
		// The more button is styled as a small submit button, with fixed size, text and
		// background, but stays hidden.
		mNextBtn.setVisibility(View.GONE);
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mNextBtn
				.getLayoutParams();
		linearParams.height = getResources().getDimensionPixelSize(
				R.dimen.title_type_size_h);
		linearParams.width = getResources().getDimensionPixelSize(
				R.dimen.title_type_size_w);
		mNextBtn.setLayoutParams(linearParams);
		mNextBtn.setTextColor(getResources().getColor(R.color.white));
		mNextBtn.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.approve_btn_normal));
		mNextBtn.setText(getResources().getString(
				R.string.tv_approve_detail_title_submit));
		mNextBtn.setOnClickListener(this);

		// 判断是否存在资源包文件夹 区别于自动义的按钮皮肤
		// title的皮肤初始化
		if (!activity.application.folderName.equals("")
				&& activity.sdCardExists) {

			// Same skin check as elsewhere: the skin button image when a folder and SD card exist,
			// the built-in drawable otherwise.
			mNextBtn.setBackground(SkinUtils
					.getSkinBitmapDrawable(
							activity,
							activity.application.folderPath
									+ File.separator
									+ "vetting_button_small.png"));

		} else {
			mNextBtn.setBackground(getResources().getDrawable(
					R.drawable.approve_btn_normal));
		}
	}

	// Loads the cached detail on a new thread so the file read stays off the UI thread. The work
	// is synchronized on Constants.lock, so it cannot run at the same time as other code holding
	// that lock.
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 写一个子线程完成分页配置
		new Thread() {
			public void run() {
				synchronized (Constants.lock) {
					// When the detail is null, the code skips to the post after the lock. fillData
					// then returns at once because operater is still null.
					detailEntry = FileCache
							.getSerializableCacheFile(getActivity());
					if (detailEntry != null) {
						operater = detailEntry.operater;
						if (operater == null) {
							// Returns from run before the post below, so fillData is not
							// scheduled.
							return;
						}
						List<SinopecTable> listTables = operater.sinopecTables;
						// With no tables, the view swap is posted here with a 10 ms delay and run
						// returns. The 200 ms post below is therefore not queued as well.
						if (listTables == null || listTables.size() == 0) {
							mContext.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The Handler is created inside the UI thread's runnable, so
									// it posts to the main looper.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											// The fragment may be detached during the delay.
											// getActivity() is then null and the views are left
											// alone.
											if (getActivity() == null) {
												return;
											}
											ll_dialog.setVisibility(View.GONE);
											ll_view.setVisibility(View.VISIBLE);
											bt_submit
													.setVisibility(View.GONE);
											fillData();
										}
									}, 10);

								}
							});

							return;
						}
						// 遍历table
						for (int tableIndex = 0; tableIndex < listTables.size(); tableIndex++) {
							SinopecTable sinopecTable = listTables
									.get(tableIndex);
							// One map per table index, made even when a table has no required
							// widget, so requiredMap.get works for every index that sendData uses.
							Map<String, String> map = new LinkedHashMap<String, String>();
							requiredMap.put(tableIndex, map);
							for (int trIndex = 0; trIndex < sinopecTable.trs
									.size(); trIndex++) {
								SinopecTR sinopecTr = sinopecTable.trs
										.get(trIndex);
								for (int tdIndex = 0; tdIndex < sinopecTr.tds
										.size(); tdIndex++) {
									SinopecTD sinopecTd = sinopecTr.tds
											.get(tdIndex);
									// 遍历td下所有的view
									for (int viewIndex = 0; viewIndex < sinopecTd.sinopecViews
											.size(); viewIndex++) {
										Object testObj = sinopecTd.sinopecViews
												.get(viewIndex);
										// A non-hidden widget with a submit flag makes that flag
										// required for its table. Only the first message for a
										// flag is kept: two inputs flagged f, with messages m1 and
										// m2, leave f mapped to m1. UISelectGroup widgets add no
										// flags.
										if (testObj instanceof UIInput) {
											UIInput uiInput = (UIInput) testObj;
											// 找出必填项
											if (!android.text.TextUtils
													.isEmpty(uiInput.submitflag)
													&& !"hidden"
															.equalsIgnoreCase(uiInput.type)) {
												if (map.get(uiInput.submitflag) == null) {
													map.put(uiInput.submitflag,
															uiInput.message);
												}
											}

										} else if (testObj instanceof UIUser) {
											UIUser uiuser = (UIUser) testObj;
											// 找出必填项
											if (!android.text.TextUtils
													.isEmpty(uiuser.submitflag)
													&& !"hidden"
															.equalsIgnoreCase(uiuser.type)) {
												if (map.get(uiuser.submitflag) == null) {
													map.put(uiuser.submitflag,
															uiuser.message);
												}
											}

										} else if (testObj instanceof SinopecApproveDetailEntry.UICommonphrase) {
											UICommonphrase uiCommonPhrase = (UICommonphrase) testObj;
											// 找出必填项
											if (!android.text.TextUtils
													.isEmpty(uiCommonPhrase.submitflag)
													&& !"hidden"
															.equalsIgnoreCase(uiCommonPhrase.type)) {
												if (map.get(uiCommonPhrase.submitflag) == null) {
													map.put(uiCommonPhrase.submitflag,
															uiCommonPhrase.message);
												}
											}

										} else if (testObj instanceof UIDropSelect) {

											UIDropSelect uiDropSelect = (UIDropSelect) testObj;
											// 找出必填项
											if (!android.text.TextUtils
													.isEmpty(uiDropSelect.submitflag)
													&& !"hidden"
															.equalsIgnoreCase(uiDropSelect.type)) {
												if (map.get(uiDropSelect.submitflag) == null) {
													map.put(uiDropSelect.submitflag,
															uiDropSelect.message);
												}
											}
										}
									}
								}
							}

						}
					}
				}
				// Runs after the lock is released and after requiredMap is complete. The views are
				// built on the UI thread after a 200 ms delay.
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (getActivity() == null) {
									return;
								}
								// Swaps the loading view for the content view, then builds the
								// form.
								ll_dialog.setVisibility(View.GONE);
								ll_view.setVisibility(View.VISIBLE);

								fillData();
							}
						}, 200);

					}
				});

			};
		}.start();
	}

	// Handles the title-bar back button, the phrase button and the title-bar submit text.
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_left:
			backPrecious();
			break;
		case R.id.bt_option:
			LogUtil.getInstance().d("=====bt_option===传阅==");

			// Opens the phrase picker for the current phrase box with request code 2, although
			// onActivityResult branches on the result code. The cast needs selectedEditText, which
			// is first set when a phrase box is built; bt_option is made visible at that same
			// moment.
			Intent intent = new Intent(mContext,
					DailyExpressionActivity2.class);
			intent.putExtra("entry", menuModule);
			intent.putExtra("phrase", (UICommonphrase) selectedEditText.getTag());
			startActivityForResult(intent, 2);
			break;
		case R.id.tv_right:
			sendData();
			break;
		default:
			break;
		}
	}

	// Runs on the UI thread after loading. It builds one card per table into ll_content, then
	// turns on the first switch whose model says it starts on.
	public void fillData() {
		if (null == operater) {
			return;
		}
		List<SinopecTable> listTables = operater.sinopecTables;
		if (listTables == null || listTables.size() == 0) {
			return;
		}

		for (int tableIndex = 0; tableIndex < listTables.size(); tableIndex++) {
			SinopecTable sinopecTable = listTables.get(tableIndex);
			// 每次循环至少一个分页draw
			if (sinopecTable == null) {
				continue;
			}
			// Card for one table: vertical, full width, 15 dp gap above, drawn with the route
			// shape background.
			LinearLayout total_layout = new LinearLayout(mContext);
			total_layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams total_params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			total_params.setMargins(0, TextUtils.Dp2Px(mContext, 15f), 0, 0);
			total_layout
					.setBackgroundResource(R.drawable.shape_approve_route);
			total_layout.setLayoutParams(total_params);
			ll_content.addView(total_layout);
			// A title row is added only when the table has a non-empty title.
			if (!android.text.TextUtils.isEmpty(sinopecTable.title)) {
				TextView tv_title = new TextView(mContext);
				LayoutParams ll_params = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				ll_params.setMargins(TextUtils.Dp2Px(mContext, 10f),
						TextUtils.Dp2Px(mContext, 13f),
						TextUtils.Dp2Px(mContext, 10f),
						TextUtils.Dp2Px(mContext, 13f));
				tv_title.setLayoutParams(ll_params);
				tv_title.setTextAppearance(mContext,
						R.style.style_approve_route_text);
				total_layout.addView(tv_title);
				tv_title.setText(sinopecTable.title);
			}
			// 用户自动层
			LinearLayout layout_view = new LinearLayout(mContext);
			layout_view.setLayoutParams(fwParams);
			layout_view.setOrientation(LinearLayout.VERTICAL);
			total_layout.addView(layout_view);

			// The table index is passed through so that the widgets, tags and maps built inside
			// can refer back to this table.
			addChildLayout(layout_view, sinopecTable, tableIndex);
		}
		// 完成填充数据后完成默认选中与数据回填
		// 判断每个CheckBox是否选中了
		for (int i = 0; i < collapsewidgets.size(); i++) {
			Object object = collapsewidgets.get(i);
			// The sign TextViews and the input boxes fail these checks and are skipped.
			if (object instanceof CheckBox && ((CheckBox) object).getTag() instanceof UISelectGroup) {
				CheckBox checkBox = (CheckBox) object;
				// Only the switches of a UISelectGroup; the sign TextViews and the radio/checkbox
				// inputs (tagged with a UIInput) are passed over.
				UISelectGroup selectGroup = (UISelectGroup) checkBox.getTag();
				if ("true".equalsIgnoreCase(selectGroup.options.get(0).checked)) {
					// For a CheckBox, performClick toggles it on and runs its listener. The table
					// therefore opens and conflicting switches close as if tapped. The return
					// means only the first such switch is applied.
					checkBox.performClick();
					return;
				}
			}
		}
	}

	// 第一个底层布局数据的填充
	@SuppressLint("ResourceAsColor")
	public void addChildLayout(LinearLayout parent, SinopecTable sinopecTable,
			int tableIndex) {
		// Two stacked areas per table. The collapse area is always shown and holds widgets with no
		// parent. The expand area is hidden until the table's switch opens it, and holds child
		// widgets.
		LinearLayout collapseLayout = new LinearLayout(mContext);
		collapseLayout.setLayoutParams(fwParams);
		collapseLayout.setOrientation(LinearLayout.VERTICAL);
		parent.addView(collapseLayout);

		LinearLayout expandLayout = new LinearLayout(mContext);
		expandLayout.setLayoutParams(fwParams);
		expandLayout.setOrientation(LinearLayout.VERTICAL);
		expandLayout.setVisibility(View.GONE);
		parent.addView(expandLayout);

		// Registered even for a table with no rows, so closing rules can still hide it by index.
		expandMap.put(tableIndex, expandLayout);

		if (sinopecTable.trs == null || sinopecTable.trs.size() == 0) {
			return;
		}

		// Stays empty when no top-level select group has a value. In that case no child matches,
		// because a widget with an empty parent never goes to the expand area.
		String index_parent = "";

		// 找出顶层选项组的 value，作为子项的父标识
		try {

			// Each non-hidden, parentless UISelectGroup with a value overwrites index_parent, so
			// the last one in row order wins. Groups with values 1 then 2 leave 2. Any exception
			// ends the scan and keeps what was found so far.
			for (int trIndex = 0; trIndex < sinopecTable.trs.size(); trIndex++) {
				for (int tdIndex = 0; tdIndex < sinopecTable.trs.get(trIndex).tds
						.size(); tdIndex++) {
					List<Object> listViews = sinopecTable.trs.get(trIndex).tds
							.get(tdIndex).sinopecViews;

					for (int viewIndex = 0; viewIndex < listViews.size(); viewIndex++) {
						if (listViews.get(viewIndex) instanceof UISelectGroup) {

							UISelectGroup selectGroup = (UISelectGroup) listViews
									.get(viewIndex);

							if (!"hidden".equalsIgnoreCase(selectGroup.type)
									&& android.text.TextUtils
											.isEmpty(((UISelectGroup) listViews
													.get(viewIndex)).parent)) {
								if (!android.text.TextUtils
										.isEmpty(((UISelectGroup) listViews
												.get(viewIndex)).value)) {
									index_parent = ((UISelectGroup) listViews
											.get(viewIndex)).value;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {

		}

		// Second pass, which builds the views. Each model gets its table index and an
		// ApproveViewTag. The tag is the object that addSubmitMap collects and that listeners
		// edit, so it is made even for hidden widgets, which get no view.
		for (int trIndex = 0; trIndex < sinopecTable.trs.size(); trIndex++) {
			SinopecTR sinopecTr = sinopecTable.trs.get(trIndex);
			if (sinopecTr.tds == null || sinopecTr.tds.size() == 0) {
				continue;
			}
			for (int tdIndex = 0; tdIndex < sinopecTr.tds.size(); tdIndex++) {
				// 遍历ids下的所有View
				List<Object> listViews = sinopecTr.tds.get(tdIndex).sinopecViews;
				for (int viewIndex = 0; viewIndex < listViews.size(); viewIndex++) {
					if (listViews.get(viewIndex) instanceof UIInput) {
						UIInput uiInput = (UIInput) listViews.get(viewIndex);
						uiInput.index = tableIndex;
						final UIInput finalUIInput = uiInput;
						// 填写标识 填写必填 子父关系 tag
						uiInput.tag = new ApproveViewTag(uiInput.parent,
								uiInput.submitflag, uiInput.required,
								uiInput.type, uiInput.name, uiInput.value,
								uiInput.message, uiInput.checked, "UIInput",
								uiInput.alt, uiInput.closevalue);
						// Hidden inputs keep only their tag; addSubmitMap still collects it when
						// the table opens.
						if (!"hidden".equalsIgnoreCase(uiInput.type)) {

							final CheckBox checkBox;
							LayoutParams ll_params = new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							ll_params.setMargins(TextUtils.Dp2Px(mContext, 5f),
									TextUtils.Dp2Px(mContext, 5f),
									TextUtils.Dp2Px(mContext, 5f),
									TextUtils.Dp2Px(mContext, 5f));
							// A radio input is drawn as a CheckBox whose button is blank white.
							// Its state is shown by the right-hand image set through
							// setGroupCheckBg or setChildCheckBg.
							if ("radio".equalsIgnoreCase(uiInput.type)) {

								checkBox = new CheckBox(mContext);
								checkBox.setLayoutParams(ll_params);
								checkBox.setTextAppearance(mContext,
										R.style.style_approve_route_text);
								checkBox.setText(uiInput.title);
								checkBox.setPadding(
										TextUtils.Dp2Px(mContext, 5f),
										TextUtils.Dp2Px(mContext, 10f),
										TextUtils.Dp2Px(mContext, 5f),
										TextUtils.Dp2Px(mContext, 10f));
								checkBox.setButtonDrawable(new ColorDrawable(
										Color.parseColor("#ffffff")));

								checkBox.setTag(uiInput);
								final int finalTabIndex = tableIndex;
								final SinopecTR finalSinopecTR = sinopecTr;
								// A parentless box is a table switch and starts off. A box whose
								// parent equals index_parent is a child in the expand area and
								// starts from its checked value. A box with any other parent is
								// placed in no layout.
								if (android.text.TextUtils.isEmpty(uiInput.parent)) {
									setGroupCheckBg(
											checkBox,
											R.drawable.approve_router_off,
											activity.application.folderPath
													+ File.separator
													+ "vetting_detail_button_close.png");
									collapseLayout.addView(checkBox);
									addDivider(collapseLayout);
									collapsewidgets.add(checkBox);
								} else if (!android.text.TextUtils.isEmpty(uiInput.parent)) {
									// index_parent
									if (index_parent
											.equalsIgnoreCase(uiInput.parent)) {
										expandLayout.addView(checkBox);
										addDivider(expandLayout);
										expandwidgets.add(checkBox);
										if ("true"
												.equalsIgnoreCase(uiInput.checked)) {
											checkBox.setChecked(true);
											setChildCheckBg(
													checkBox,
													R.drawable.approve_router_on,
													activity.application.folderPath
															+ File.separator
															+ "vetting_detail_button_open.png");
										} else {
											checkBox.setChecked(false);
											setChildCheckBg(
													checkBox,
													R.drawable.approve_router_off,
													activity.application.folderPath
															+ File.separator
															+ "vetting_detail_button_close.png");
										}
									}
								}

								// 添加设置 子方法
								checkBox.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// The branch below tests the row's parent, not the
										// input's. In a row with a parent the box acts as a child
										// option; in a row without one it acts as the table
										// switch.
										selectedUiInput = finalUIInput;

										if (!android.text.TextUtils
												.isEmpty(finalSinopecTR.parent)) {
											if (checkBox.isChecked()) {
												setChildCheckBg(
														checkBox,
														R.drawable.approve_router_on,
														activity.application.folderPath
																+ File.separator
																+ "vetting_detail_button_open.png");

												// Keeps the last clicked select group on and
												// switches off its same-name radio_switch siblings
												// in the expand areas.
												repulsionView();
											} else {
												setChildCheckBg(
														checkBox,
														R.drawable.approve_router_off,
														activity.application.folderPath
																+ File.separator
																+ "vetting_detail_button_close.png");
												uiInput.checked = "false";
												uiInput.tag.checked = "false";
											}

										} else {
											if (checkBox.isChecked()) {
												setGroupCheckBg(
														checkBox,
														R.drawable.approve_router_on,
														activity.application.folderPath
																+ File.separator
																+ "vetting_detail_button_open.png");
												// Opening: show the expand area, record the table
												// and close conflicting switches, then mark the
												// input checked. The second addSubmitMap clears and
												// refills the same list with the same tags.
												expandLayout
														.setVisibility(View.VISIBLE);
												onClickButtonForSubmit(
														sinopecTable, true,
														finalTabIndex);
												uiInput.checked = "true";
												uiInput.tag.checked = "true";
												addSubmitMap(sinopecTable,
														true, finalTabIndex);

											} else {
												setGroupCheckBg(
														checkBox,
														R.drawable.approve_router_off,
														activity.application.folderPath
																+ File.separator
																+ "vetting_detail_button_close.png");
												// Closing: onClickButtonForSubmit with false removes
												// this table from submitMap, so sendData ignores it.
												expandLayout
														.setVisibility(View.GONE);
												onClickButtonForSubmit(
														sinopecTable, false,
														finalTabIndex);
												uiInput.checked = "false";
												uiInput.tag.checked = "false";
											}
										}
									}
								});
							} else if ("checkbox"
									.equalsIgnoreCase(uiInput.type)) {
								// Same placement and listener pattern as the radio type, but drawn
								// with check icons. A top-level checkbox gets no starting image.
								checkBox = new CheckBox(mContext);
								checkBox.setLayoutParams(ll_params);
								checkBox.setTextAppearance(mContext,
										R.style.style_approve_route_text);
								checkBox.setText(uiInput.title);
								checkBox.setPadding(
										TextUtils.Dp2Px(mContext, 5f),
										TextUtils.Dp2Px(mContext, 10f),
										TextUtils.Dp2Px(mContext, 5f),
										TextUtils.Dp2Px(mContext, 10f));
								checkBox.setButtonDrawable(new ColorDrawable(
										Color.parseColor("#ffffff")));
								checkBox.setTag(uiInput);

								final int finalTabIndex = tableIndex;
								final SinopecTR finalSinopecTR = sinopecTr;
								if (android.text.TextUtils.isEmpty(uiInput.parent)) {

									collapseLayout.addView(checkBox);
									addDivider(collapseLayout);
									collapsewidgets.add(checkBox);

								} else if (!android.text.TextUtils.isEmpty(uiInput.parent)) {
									if (index_parent
											.equalsIgnoreCase(uiInput.parent)) {
										expandLayout.addView(checkBox);
										addDivider(expandLayout);
										expandwidgets.add(checkBox);
										if ("true"
												.equalsIgnoreCase(uiInput.checked)) {
											checkBox.setChecked(true);
											setChildCheckBg(
													checkBox,
													R.drawable.approve_router_checked,
													activity.application.folderPath
															+ File.separator
															+ "vetting_detail_icon_check0.png");
										} else {
											checkBox.setChecked(false);
											setChildCheckBg(
													checkBox,
													R.drawable.approve_router_unchecked,
													activity.application.folderPath
															+ File.separator
															+ "vetting_detail_icon_check.png");
										}
									}
								}

								// 添加设置 子方法
								checkBox.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										selectedUiInput = finalUIInput;

										if (!android.text.TextUtils
												.isEmpty(finalSinopecTR.parent)) {
											if (checkBox.isChecked()) {
												repulsionView();
												setChildCheckBg(
														checkBox,
														R.drawable.approve_router_checked,
														activity.application.folderPath
																+ File.separator
																+ "vetting_detail_icon_check0.png");
											} else {
												uiInput.checked = "false";
												uiInput.tag.checked = "false";
												setChildCheckBg(
														checkBox,
														R.drawable.approve_router_unchecked,
														activity.application.folderPath
																+ File.separator
																+ "vetting_detail_icon_check.png");
											}

										} else {
											if (checkBox.isChecked()) {

												expandLayout
														.setVisibility(View.VISIBLE);
												onClickButtonForSubmit(
														sinopecTable, true,
														finalTabIndex);
												uiInput.checked = "true";
												uiInput.tag.checked = "true";
												addSubmitMap(sinopecTable,
														true, finalTabIndex);
											} else {
												expandLayout
														.setVisibility(View.GONE);
												onClickButtonForSubmit(
														sinopecTable, false,
														finalTabIndex);
												uiInput.checked = "false";
												uiInput.tag.checked = "false";
											}
										}
									}
								});

							} else if ("textarea"
									.equalsIgnoreCase(uiInput.type)) {
								// EditText 只在 TextArea 出现
								EditText editText = new EditText(mContext);
								// Textarea box, placed by the same parent rule as the other
								// widgets. Its text reaches the tag only while its table is open.
								editText.setLayoutParams(ll_params);
								if (android.text.TextUtils.isEmpty(uiInput.parent)) {
									collapseLayout.addView(editText);
									addDivider(collapseLayout);
								} else if (!android.text.TextUtils.isEmpty(uiInput.parent)) {
									if (index_parent
											.equalsIgnoreCase(uiInput.parent)) {
										expandLayout.addView(editText);
										addDivider(expandLayout);
									}
								}

								editText.setBackgroundResource(R.color.white);
								// The text is set before the watcher is added, so the starting
								// value raises no toast.
								editText.setText(uiInput.value);
								// An empty alt gives the fixed hint; any other alt is shown as it
								// is.
								if ("".equals(uiInput.alt)) {
									editText.setHint("请输入");
								} else {
									editText.setHint(uiInput.alt);
								}
								editText.setTextColor(Color.BLACK);
								editText.setCursorVisible(true);
								editText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
										16);
								editText.setHintTextColor(getResources().getColor(R.color.et_hint_color));

								final int finalTabIndex = tableIndex;
								editText.addTextChangedListener(new TextWatcher() {

									@Override
									public void onTextChanged(
											CharSequence s, int start,
											int before, int count) {

										// 添加进集合的时候 不为null之后就赋值
										if (submitMap.get(finalTabIndex) == null) {

											// Table closed: the text stays in the view, and
											// afterTextChanged still copies it to uiInput.value.
											// The tag is not touched, and a toast asks for the
											// parent to be chosen first.
											Toast.makeText(getActivity(),
													"请先选择父类",
													Toast.LENGTH_SHORT).show();

										} else {
											// The tag is updated only if it is in the open table's
											// list. An emptied box stores an empty value.
											if (android.text.TextUtils.isEmpty(s
													.toString())) {
												if (submitMap.get(
														finalTabIndex)
														.contains(uiInput.tag) == true) {
													uiInput.tag.value = "";
												}
											} else if (submitMap.get(
													finalTabIndex).contains(
													uiInput.tag) == true) {
												uiInput.tag.value = s
														.toString();
											}
										}
									}

									@Override
									public void beforeTextChanged(
											CharSequence s, int start,
											int count, int after) {

									}

									@Override
									public void afterTextChanged(Editable s) {
										// The model value follows the text whether or not the
										// table is open.
										uiInput.value = s.toString();
									}
								});
							} else if ("label"
									.equalsIgnoreCase(uiInput.type)) {
								// 提示是根据LinearLayout的type 以及 类型现场画的
								TextView textView = new TextView(mContext);
								// A label shows only its title, with the same margins as a table
								// title. Its tag keeps the model value.
								LayoutParams ll_params2 = new LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT);
								ll_params2.setMargins(
										TextUtils.Dp2Px(mContext, 10f),
										TextUtils.Dp2Px(mContext, 13f),
										TextUtils.Dp2Px(mContext, 10f),
										TextUtils.Dp2Px(mContext, 13f));

								textView.setLayoutParams(ll_params2);
								textView.setTextAppearance(mContext,
										R.style.style_approve_route_text);
								textView.setText(uiInput.title);
								textView.setTag(uiInput);
								if (android.text.TextUtils.isEmpty(uiInput.parent)) {
									collapseLayout.addView(textView);
									addDivider(collapseLayout);
								} else if (!android.text.TextUtils.isEmpty(uiInput.parent)) {
									if (index_parent
											.equalsIgnoreCase(uiInput.parent)) {
										expandLayout.addView(textView);
										addDivider(expandLayout);
									}
								}
							} else if ("sign".equalsIgnoreCase(uiInput.type)) {
								// A sign input gets an invisible TextView that goes into
								// collapsewidgets but into no layout. Scans of that list skip it
								// because it is not a CheckBox.
								TextView textView = new TextView(getActivity());
								textView.setVisibility(View.GONE);
								collapsewidgets.add(textView);
							}

						}
					}

					else if (listViews.get(viewIndex) instanceof UISelectGroup) {
						// The tag's checked value comes from the first option, so a select group
						// needs at least one option.
						UISelectGroup UISelectGroup = (UISelectGroup) listViews
								.get(viewIndex);
						UISelectGroup.index = tableIndex;
						final UISelectGroup finalUISelectGroup = UISelectGroup;
						// 多个选项 至于submitflag 是可以选择的 填写标识 填写必填 子父关系 tag
						UISelectGroup.tag = new ApproveViewTag(
								UISelectGroup.parent, UISelectGroup.submitflag,
								UISelectGroup.required, UISelectGroup.type,
								UISelectGroup.name, UISelectGroup.value,
								UISelectGroup.message,
								UISelectGroup.options.get(0).checked,
								"UISelectGroup", UISelectGroup.alt,
								UISelectGroup.closevalue);
						// Only radio_switch groups get a view. Other non-hidden types keep just
						// their tag, and addSubmitMap does not collect UISelectGroup tags.
						if (!"hidden".equalsIgnoreCase(UISelectGroup.type)) {
							final CheckBox checkBox;
							LayoutParams ll_params = new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							ll_params.setMargins(TextUtils.Dp2Px(mContext, 5f),
									TextUtils.Dp2Px(mContext, 5f),
									TextUtils.Dp2Px(mContext, 5f),
									TextUtils.Dp2Px(mContext, 5f));
							if ("radio_switch"
									.equalsIgnoreCase(UISelectGroup.type)) {
								checkBox = new CheckBox(mContext);
								checkBox.setLayoutParams(ll_params);
								checkBox.setTextAppearance(mContext,
										R.style.style_approve_route_text);
								checkBox.setText(UISelectGroup.title);
								checkBox.setPadding(
										TextUtils.Dp2Px(mContext, 5f),
										TextUtils.Dp2Px(mContext, 10f),
										TextUtils.Dp2Px(mContext, 5f),
										TextUtils.Dp2Px(mContext, 10f));
								final int finalTabIndex = tableIndex;
								checkBox.setButtonDrawable(new ColorDrawable(
										Color.parseColor("#ffffff")));
								// 做这点就是方便那些数据
								checkBox.setTag(UISelectGroup);

								final SinopecTR finalSinopecTR = sinopecTr;
								// Same placement as radio inputs: a parentless group is a switch
								// that starts off; a matching child starts from its first option's
								// state.
								if (android.text.TextUtils.isEmpty(UISelectGroup.parent)) {
									setGroupCheckBg(
											checkBox,
											R.drawable.approve_router_off,
											activity.application.folderPath
													+ File.separator
													+ "vetting_detail_button_close.png");
									collapseLayout.addView(checkBox);
									addDivider(collapseLayout);
									collapsewidgets.add(checkBox);
								} else if (!android.text.TextUtils
										.isEmpty(UISelectGroup.parent)) {
									if (index_parent
											.equalsIgnoreCase(UISelectGroup.parent)) {
										expandLayout.addView(checkBox);
										addDivider(expandLayout);
										expandwidgets.add(checkBox);
										if ("true"
												.equalsIgnoreCase(UISelectGroup.options
														.get(0).checked)) {
											checkBox.setChecked(true);
											setChildCheckBg(
													checkBox,
													R.drawable.approve_router_on,
													activity.application.folderPath
															+ File.separator
															+ "vetting_detail_button_open.png");

										} else {
											checkBox.setChecked(false);
											setChildCheckBg(
													checkBox,
													R.drawable.approve_router_off,
													activity.application.folderPath
															+ File.separator
															+ "vetting_detail_button_close.png");
										}
									}
								}

								// 添加设置 子方法
								checkBox.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Recorded before any state change, so
										// onClickButtonForSubmit and repulsionView compare other
										// switches with this group.
										selecteUISelectGroup = finalUISelectGroup;
										if (!android.text.TextUtils
												.isEmpty(finalSinopecTR.parent)) {
											if (checkBox.isChecked()) {
												setChildCheckBg(
														checkBox,
														R.drawable.approve_router_on,
														activity.application.folderPath
																+ File.separator
																+ "vetting_detail_button_open.png");
												repulsionView();
											} else {
												setChildCheckBg(
														checkBox,
														R.drawable.approve_router_off,
														activity.application.folderPath
																+ File.separator
																+ "vetting_detail_button_close.png");
												// A child group switched off only updates its own
												// first option and tag; other switches are not
												// touched.
												finalUISelectGroup.options
														.get(0).checked = "false";
												finalUISelectGroup.tag.checked = "false";
											}
										} else {
											// 如果它的空的控制它 就是点击
											if (checkBox.isChecked()) {
												setGroupCheckBg(
														checkBox,
														R.drawable.approve_router_on,
														activity.application.folderPath
																+ File.separator
																+ "vetting_detail_button_open.png");
												// Opening works as for a radio input, but the
												// checked state is stored in the first option as
												// well as in the tag.
												expandLayout
														.setVisibility(View.VISIBLE);
												onClickButtonForSubmit(
														sinopecTable, true,
														finalTabIndex);
												finalUISelectGroup.options
														.get(0).checked = "true";
												finalUISelectGroup.tag.checked = "true";
												addSubmitMap(sinopecTable,
														true, finalTabIndex);
											} else {
												setGroupCheckBg(
														checkBox,
														R.drawable.approve_router_off,
														activity.application.folderPath
																+ File.separator
																+ "vetting_detail_button_close.png");
												expandLayout
														.setVisibility(View.GONE);
												onClickButtonForSubmit(
														sinopecTable, false,
														finalTabIndex);
												finalUISelectGroup.options
														.get(0).checked = "false";
												finalUISelectGroup.tag.checked = "false";
											}
										}
									}
								});
							}
						}
					} else if (listViews.get(viewIndex) instanceof UICommonphrase) {
						// 注意这里还有一个Tag 标识
						UICommonphrase uiCommonPhrase = (UICommonphrase) listViews
								.get(viewIndex);
						uiCommonPhrase.index = tableIndex;
						// The default text becomes the value before the tag is made, so the tag
						// starts with the default too.
						uiCommonPhrase.value = uiCommonPhrase.mDefault;

						// 设置tag
						uiCommonPhrase.tag = new ApproveViewTag(
								uiCommonPhrase.parent, uiCommonPhrase.submitflag,
								uiCommonPhrase.required, uiCommonPhrase.type,
								uiCommonPhrase.name, uiCommonPhrase.value,
								uiCommonPhrase.message, "", "UICommonphrase",
								uiCommonPhrase.alt, uiCommonPhrase.closevalue);
						
						if (!"hidden".equalsIgnoreCase(uiCommonPhrase.type)) {
							// Container holding a tappable title above a 150 dp text box.
							LinearLayout mLinearLayout = new LinearLayout(
									getActivity());
							mLinearLayout.setLayoutParams(new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT));
							mLinearLayout.setPadding(
									TextUtils.Dp2Px(getActivity(), 10),
									0,
									TextUtils.Dp2Px(getActivity(), 15),
									TextUtils.Dp2Px(getActivity(),
											5));
							mLinearLayout.setOrientation(LinearLayout.VERTICAL);
							if (android.text.TextUtils.isEmpty(uiCommonPhrase.parent)) {
								collapseLayout.addView(mLinearLayout);
								addDivider(collapseLayout);
							} else if (!android.text.TextUtils.isEmpty(uiCommonPhrase.parent)) {
								if (index_parent
										.equalsIgnoreCase(uiCommonPhrase.parent)) {
									expandLayout.addView(mLinearLayout);
									addDivider(expandLayout);
								}
							}
							final EditText editText = new EditText(mContext);
							// the first opinion box takes the phrases of bt_option, which shows
							// from then on
							editText.setTag(uiCommonPhrase);
							// The first phrase box built becomes the phrase button's target.
							if (selectedEditText == null) {
								selectedEditText = editText;
								bt_option.setVisibility(View.VISIBLE);
							}
							// A RadioButton with a blank button, used as a tappable title with an
							// add icon at its right.
							RadioButton selectedPeople = new RadioButton(
									getActivity());
							selectedPeople.setLayoutParams(new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT));
							selectedPeople.setPadding(
									TextUtils.Dp2Px(getActivity(), 3),
									TextUtils.Dp2Px(getActivity(), 5),
									TextUtils.Dp2Px(getActivity(), 3), 0);
							selectedPeople.setButtonDrawable(new ColorDrawable(
									Color.parseColor("#ffffff")));

							// 根据当前的皮肤实现控件背景的转移
							if (!activity.application.folderName.equals("")
									&& activity.sdCardExists) {
								selectedPeople
										.setCompoundDrawablesWithIntrinsicBounds(
												new ColorDrawable(0),
												new ColorDrawable(0),
												SkinUtils
														.getSkinBitmapDrawable(
																activity,
																activity.application.folderPath
																		+ File.separator
																		+ "vetting_detail_icon_add.png"),
												new ColorDrawable(0));
							} else {
								selectedPeople
										.setCompoundDrawablesWithIntrinsicBounds(
												0,
												0,
												R.drawable.approve_router_expand,
												0);
							}

							selectedPeople.setText(uiCommonPhrase.title);
							selectedPeople.setTextSize(
									TypedValue.COMPLEX_UNIT_SP, 18);
							selectedPeople.setTextColor(Color
									.parseColor("#2A69B3"));
							mLinearLayout.addView(selectedPeople);
							selectedPeople
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													mContext,
													DailyExpressionActivity2.class);
											// ※※※ 记住一定要把数据传递过去
											intent.putExtra("entry",
													menuModule);
											intent.putExtra("phrase",
													uiCommonPhrase);
											startActivityForResult(intent, 2);
											// Set after the picker starts. The result arrives
											// later and is written into this box.
											selectedEditText = editText;
										}
									});
							editText.setLayoutParams(new LayoutParams(
									LayoutParams.MATCH_PARENT, TextUtils
											.Dp2Px(getActivity(), 150)));
							editText.setPadding(
									TextUtils.Dp2Px(getActivity(), 5),
									TextUtils.Dp2Px(getActivity(), 5),
									TextUtils.Dp2Px(getActivity(), 5),
									TextUtils.Dp2Px(getActivity(), 5));
							mLinearLayout.addView(editText);
							editText.setGravity(Gravity.LEFT);
							editText.setBackgroundColor(Color
									.parseColor("#f5f5f5"));
							// Set before the watcher is added, so the default text does not open
							// the table.
							editText.setText(uiCommonPhrase.value);
							// hint
							if ("".equals(uiCommonPhrase.alt)) {
								editText.setHint("请输入");
							} else {
								editText.setHint(uiCommonPhrase.alt);
							}
							editText.setTextColor(Color.BLACK);
							editText.setCursorVisible(true);
							editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
							editText.setHintTextColor(getResources().getColor(R.color.et_hint_color));
							final int finalTabIndex = tableIndex;
							editText.addTextChangedListener(new TextWatcher() {
								@Override
								public void onTextChanged(CharSequence s,
										int start, int before, int count) {
									// 至少在选中父状态
									CheckBox tableSwitch = findTableSwitch(finalTabIndex);
									// Typing into a closed table clicks its switch first. That
									// opens the table and adds its tags, so the text below reaches
									// the tag. With no switch for the table, the toast below is
									// shown instead. The watcher also runs when the phrase picker
									// sets the text.
									if (tableSwitch != null
											&& tableSwitch.isChecked() == false) {
										tableSwitch.performClick();
									}
									if (submitMap.get(finalTabIndex) == null) {
										Toast.makeText(getActivity(),
												"请先选择父类", Toast.LENGTH_SHORT)
												.show();
									} else {
										// An emptied box clears the tag value; otherwise the tag
										// keeps the current text. Both happen only if the tag is
										// in the open list.
										if (android.text.TextUtils.isEmpty(s.toString())) {
											if (submitMap
													.get(finalTabIndex)
													.contains(
															uiCommonPhrase.tag) == true) {
												uiCommonPhrase.tag.value = "";
											}
										} else if (submitMap.get(finalTabIndex)
												.contains(uiCommonPhrase.tag) == true) {
											uiCommonPhrase.tag.value = s
													.toString();
										}
									}
								}

								@Override
								public void beforeTextChanged(CharSequence s,
										int start, int count, int after) {

								}

								@Override
								public void afterTextChanged(Editable s) {

								}
							});
						}

					} else if (listViews.get(viewIndex) instanceof UIUser) {
						final UIUser uiuser = (UIUser) listViews.get(viewIndex);
						uiuser.index = tableIndex;

						// 这里是用来填充数据的
						uiuser.tag = new ApproveViewTag(uiuser.parent,
								uiuser.submitflag, uiuser.required, uiuser.type,
								uiuser.name, uiuser.value, uiuser.message, "",
								"UIUser", uiuser.alt, uiuser.closevalue);

						// Only user and group types get a view. The row is inflated from a layout
						// holding a title, an arrow, a choose button and an options panel.
						if ("user".equalsIgnoreCase(uiuser.type)
								|| "group".equalsIgnoreCase(uiuser.type)) {

							View itemview = layoutInflater.inflate(
									R.layout.item_approve_route_table_user,
									parent, false);
							LinearLayout ll_router_options = (LinearLayout) itemview
									.findViewById(R.id.ll_router_options);
							itemview.setLayoutParams(fwParams);
							if (android.text.TextUtils.isEmpty(uiuser.parent)) {
								collapseLayout.addView(itemview);
								addDivider(collapseLayout);
							} else if (!android.text.TextUtils.isEmpty(uiuser.parent)) {
								if (index_parent
										.equalsIgnoreCase(uiuser.parent)) {
									expandLayout.addView(itemview);
									addDivider(expandLayout);
								}
							}
							TextView tv_table_title = (TextView) itemview
									.findViewById(R.id.tv_table_title);
							tv_table_title.setTextColor(Color
									.parseColor("#2A69B3"));
							tv_table_title.setText(uiuser.title);
							final ImageView iv_switch = (ImageView) itemview
									.findViewById(R.id.iv_switch);

							// 可选人员按钮
							final ImageView iv_choose_user = (ImageView) itemview
									.findViewById(R.id.iv_choose_user);
							// mDefault 不为 true 时，灰化选人按钮不能点击
							if ("true".equalsIgnoreCase(uiuser.mDefault)) {
								if (!activity.application.folderName
										.equals("")
										&& activity.sdCardExists) {

									iv_choose_user
											.setBackgroundDrawable(SkinUtils
													.getSkinBitmapDrawable(
															activity,
															activity.application.folderPath
																	+ File.separator
																	+ "vetting_detail_icon_people.png"));

								} else {
									iv_choose_user
											.setBackgroundResource(R.drawable.approve_router_choose_user_selected);
								}

							} else {
								if (!activity.application.folderName
										.equals("")
										&& activity.sdCardExists) {

									iv_choose_user
											.setBackgroundDrawable(SkinUtils
													.getSkinBitmapDrawable(
															activity,
															activity.application.folderPath
																	+ File.separator
																	+ "vetting_detail_icon_people2.png"));

								} else {
									iv_choose_user
											.setBackgroundResource(R.drawable.approve_router_choose_user_normal);
								}
								// With a default that is not true, the choose button is greyed out
								// and takes no clicks.
								iv_choose_user.setClickable(false);
								iv_choose_user.setEnabled(false);
							}

							final LinearLayout ll_options = (LinearLayout) itemview
									.findViewById(R.id.ll_options);
							// 初始 箭头的状态，默认是隐藏
							ll_options.setVisibility(View.GONE);
							final int finalTabIndex = tableIndex;

							// The arrow toggles the options panel. Opening rebuilds the rows from
							// the model; closing drops them. Reopening therefore shows the current
							// options.
							iv_switch.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (ll_options.getVisibility() == View.GONE) {
										// 切换背景
										iv_switch_bg(
												iv_switch,
												R.drawable.approve_router_down,
												activity.application.folderPath
														+ File.separator
														+ "vetting_detail_people_open.png");
										ll_options.setVisibility(View.VISIBLE);
										createOptions(ll_options, uiuser,
												finalTabIndex);
									} else if (ll_options.getVisibility() == View.VISIBLE) {
										iv_switch_bg(
												iv_switch,
												R.drawable.approve_router_up,
												activity.application.folderPath
														+ File.separator
														+ "vetting_detail_people_close.png");
										ll_options.setVisibility(View.GONE);
										ll_options.removeAllViews();
									}
								}
							});

							// The listener is set before this performClick, so a user with options
							// starts with the panel open. Without options the arrow stays disabled
							// until onActivityResult enables it.
							if (uiuser.options != null
									&& uiuser.options.size() > 0) {
								iv_switch_bg(
										iv_switch,
										R.drawable.approve_router_up,
										activity.application.folderPath
												+ File.separator
												+ "vetting_detail_people_close.png");

								iv_switch.setEnabled(true);
								iv_switch.performClick();
							} else {
								iv_switch_bg(
										iv_switch,
										R.drawable.approve_router_up,
										activity.application.folderPath
												+ File.separator
												+ "vetting_detail_people_close.png");
								iv_switch.setEnabled(false);

							}

							iv_choose_user
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// Saved for onActivityResult, which uses them to find
											// which user, arrow and panel the picked users belong
											// to.
											iv_selected_switch = iv_switch;
											ll_selected_options = ll_options;
											uiuser_selected = uiuser;

											// Both branches send the same extras with request code
											// 1. onActivityResult treats result code 1 as the
											// picker's answer.
											if ("false"
													.equalsIgnoreCase(uiuser.userchoice
															.trim())) {
												Intent intent = new Intent(
														mContext,
														MobileOfficeChooseUserActivity2.class);
												intent.putExtra("entry",
														menuModule);
												intent.putExtra("title",
														uiuser.title);
												intent.putExtra("id",
														uiuser.filter);
												intent.putExtra("position",
														uiuser.id);
												intent.putExtra("userchoice",
														uiuser.userchoice);
												intent.putExtra("multi",
														uiuser.multi);
												intent.putExtra("type",
														uiuser.type);
												startActivityForResult(intent,
														1);
											} else {
												Intent intent = new Intent(
														mContext,
														MobileOfficeChooseUserActivity2.class);
												intent.putExtra("entry",
														menuModule);
												intent.putExtra("title",
														uiuser.title);
												intent.putExtra("id",
														uiuser.filter);
												intent.putExtra("position",
														uiuser.id);
												intent.putExtra("userchoice",
														uiuser.userchoice);
												intent.putExtra("multi",
														uiuser.multi);
												intent.putExtra("type",
														uiuser.type);
												startActivityForResult(intent,
														1);
											}

										}
									});
							// Tapping the row's option area toggles the panel as the arrow does.
							ll_router_options
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											iv_switch.performClick();
										}
									});

						}

					} // 判断 是否是下拉列表
					else if (listViews.get(viewIndex) instanceof UIDropSelect) {
						final UIDropSelect uiDropSelect = (UIDropSelect) listViews
								.get(viewIndex);
						uiDropSelect.index = tableIndex;
						// 多个选项 的 选择框 tag标识
						if (uiDropSelect.type != null) {
							// A drop select's tag gets an empty checked value and an empty
							// closevalue. A null type becomes an empty type in the tag.
							uiDropSelect.tag = new ApproveViewTag(
									uiDropSelect.parent, uiDropSelect.submitflag,
									uiDropSelect.required, uiDropSelect.type,
									uiDropSelect.name, uiDropSelect.value,
									uiDropSelect.message, "", "UIDropSelect",
									uiDropSelect.alt, "");
						} else {
							uiDropSelect.tag = new ApproveViewTag(
									uiDropSelect.parent, uiDropSelect.submitflag,
									uiDropSelect.required, "", uiDropSelect.name,
									uiDropSelect.value, uiDropSelect.message, "",
									"UIDropSelect", uiDropSelect.alt, "");
						}

						// A null type is not hidden, so that drop select is drawn too.
						if (!"hidden".equalsIgnoreCase(uiDropSelect.type)) {
							String temp[] = new String[uiDropSelect.options
									.size()];
							int currentSelect = 0;
							int temp_index = 0;
							// Builds the names to show and finds the start index. The last option
							// marked true wins; if none is, the index is 0. Options A, B (true), C
							// give names A, B, C and index 1.
							for (UIDropOption mOption : uiDropSelect.options) {
								if (mOption.checked != null
										&& mOption.checked
												.equalsIgnoreCase("true")) {
									currentSelect = temp_index;
								}
								temp[temp_index] = mOption.name;
								temp_index++;
							}

							// 绘制ViewUi
							LinearLayout mLinearLayout = new LinearLayout(
									mContext);
							mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
							// Full-size params used when the row is added to its area below.
							LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

							// A title label to the left of the spinner, shown only when the title
							// is non-empty.
							if (!android.text.TextUtils.isEmpty(uiDropSelect.title)) {
								TextView textView = new TextView(mContext);
								textView.setText(uiDropSelect.title);
								textView.setTextSize(17f);
								LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT);
								textParams
										.setMargins(
												TextUtils.Dp2Px(
														getActivity(), 10),
												TextUtils.Dp2Px(getActivity(),
														13), 0,
												TextUtils.Dp2Px(getActivity(),
														13));
								textParams.gravity = Gravity.CENTER_VERTICAL;

								mLinearLayout.addView(textView, textParams);
							}
							Spinner spinner = new Spinner(getActivity());
							spinner.setBackgroundResource(R.drawable.ic_approve_spinner_background);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									getResources()
											.getDimensionPixelOffset(
													R.dimen.select_spinner_height));
							params.setMargins(TextUtils.Dp2Px(getActivity(), 10), 0,
									TextUtils.Dp2Px(getActivity(), 10), TextUtils
											.Dp2Px(getActivity(), 2));
							params.gravity = Gravity.CENTER_VERTICAL;
							spinner.setLayoutParams(params);
							spinner.setPadding(5, 0, 0, 0);
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									getActivity(), R.layout.spinner_item, temp);
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinner.setAdapter(adapter);
							// Each pick writes that option's value into the tag. Positions match
							// the options list because the names were built in its order.
							spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
								public void onItemSelected(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {

									uiDropSelect.tag.value = uiDropSelect.options
											.get(arg2).value;
								}

								public void onNothingSelected(
										AdapterView<?> arg0) {
								}

							});
							// The spinner starts on the option found above.
							spinner.setSelection(currentSelect, true);
							mLinearLayout.addView(spinner, params);

							// 绘制完UI然后放入正确的layout中
							if (android.text.TextUtils.isEmpty(uiDropSelect.parent)) {
								collapseLayout.addView(mLinearLayout,
										linearParams);
								addDivider(collapseLayout);
							} else if (!android.text.TextUtils.isEmpty(uiDropSelect.parent)) {
								if (index_parent
										.equalsIgnoreCase(uiDropSelect.parent)) {
									expandLayout.addView(mLinearLayout,
											linearParams);
									addDivider(expandLayout);
								}
							}
						}

					}
				}
			}
		}
	}

	// 添加分割直线
	public void addDivider(LinearLayout parent) {
		// A full-width view drawn with the line drawable. Its height comes from that drawable,
		// because the params wrap content.
		View view = new View(mContext);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		view.setBackgroundResource(R.drawable.approve_router_hor_line);
		parent.addView(view);
	}

	// Rebuilds the open list for a table, or drops it. The list is created first and then removed
	// again when checked is false, so a closed table has no key in submitMap.
	public void addSubmitMap(SinopecTable sinopecTable, boolean checked,
			int tableIndex) {
		List<ApproveViewTag> list = submitMap.get(tableIndex);
		if (list == null) {
			list = new ArrayList<ApproveViewTag>();
			submitMap.put(tableIndex, list);
		}
		if (!checked) {
			submitMap.remove(tableIndex);
		} else {
			// Cleared and refilled with the same tag objects, so calling it twice in a row gives
			// the same list. Every UIInput, UIUser, phrase and drop select tag is added, hidden or
			// not; UISelectGroup tags are not.
			list.clear();
			for (int trIndex = 0; trIndex < sinopecTable.trs.size(); trIndex++) {
				SinopecTR sinopecTr = sinopecTable.trs.get(trIndex);
				for (SinopecTD sinopecTd : sinopecTr.tds) {
					for (int viewIndex = 0; viewIndex < sinopecTd.sinopecViews
							.size(); viewIndex++) {
						Object testObj = sinopecTd.sinopecViews.get(viewIndex);
						if (testObj instanceof UIInput) {
							UIInput uiInput = (UIInput) testObj;
							if (checked) {
								list.add(uiInput.tag);
							}
						} else if (testObj instanceof UIUser) {
							UIUser uIuser = (UIUser) testObj;
							if (checked) {
								// A user with a submit flag has its value rebuilt from its checked
								// options. Checked u1 and u2 give u1;#u2, u1 alone gives u1, and
								// none gives an empty value.
								if (!android.text.TextUtils.isEmpty(uIuser.submitflag)) {
									String value = "";
									for (UIOption option : uIuser.options) {
										if ("true"
												.equalsIgnoreCase(option.checked)) {
											value = value + option.value
													+ separator;
										}
									}
									// A last-separator index greater than 0 strips the trailing
									// separator: u1;# becomes u1.
									if (value.lastIndexOf(separator) > 0) {
										value = value.substring(0,
												value.lastIndexOf(separator));
									}
									uIuser.tag.value = value;
								}
								list.add(uIuser.tag);
							}
						} else if (testObj instanceof UICommonphrase) {
							UICommonphrase uiCommonPhrase = (UICommonphrase) testObj;
							list.add(uiCommonPhrase.tag);
						} else if (testObj instanceof UIDropSelect) {
							UIDropSelect uiDropSelect = (UIDropSelect) testObj;
							list.add(uiDropSelect.tag);
						}
					}
				}
			}
		}
	}

	// 点击时触发，并完成逻辑处理
	public void onClickButtonForSubmit(SinopecTable sinopecTable,
			boolean isSelect, int currentValue) {
		// 完成统计与映射关系
		addSubmitMap(sinopecTable, isSelect, currentValue);
		// After updating submitMap, closes conflicting top-level switches, but only once some
		// select group has been clicked. Switches are closed with setChecked, so their listeners
		// do not run, and their image is reset to the built-in off drawable.
		for (Object object : collapsewidgets) {
			if (object instanceof CheckBox && ((CheckBox) object).getTag() instanceof UISelectGroup && selecteUISelectGroup != null) {
				CheckBox checkBox = (CheckBox) object;
				// Only the switches of a UISelectGroup, once a radio_switch was clicked.
				UISelectGroup child_SelectGroup = (UISelectGroup) checkBox
						.getTag();
				if (child_SelectGroup == selecteUISelectGroup) {
					continue;
				}
				// 如果是一组的那么就排他
				if (child_SelectGroup.name.equals(selecteUISelectGroup.name)
						&& "radio_switch".equalsIgnoreCase(child_SelectGroup.type)) {
					// Same name and radio_switch type: only one switch of a named group stays
					// open.
					if (checkBox.isChecked()) {
						checkBox.setChecked(false);
						submitMap.remove(child_SelectGroup.index);
						checkBox.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.approve_router_off, 0);
						expandMap.get(child_SelectGroup.index).setVisibility(
								View.GONE);
						child_SelectGroup.options.get(0).checked = "false";
						child_SelectGroup.tag.checked = "false";
					}
				}
				// The clicked group's closevalue lists, comma separated, the values of switches it
				// shuts. A closevalue of 2,3 closes open switches whose value is 2 or 3. This also
				// runs when the click turned the clicked switch off.
				if (!(selecteUISelectGroup.closevalue == null)
						&& !"".equals(selecteUISelectGroup.closevalue)
						&& "radio_switch".equalsIgnoreCase(child_SelectGroup.type)) {
					String arry[] = selecteUISelectGroup.closevalue.toString()
							.split(",");
					for (int i = 0; i < arry.length; i++) {
						if (child_SelectGroup.value.equals(arry[i])) {
							if (checkBox.isChecked()) {
								checkBox.setChecked(false);
								submitMap.remove(child_SelectGroup.index);
								checkBox.setCompoundDrawablesWithIntrinsicBounds(
										0, 0, R.drawable.approve_router_off, 0);

								expandMap.get(child_SelectGroup.index)
										.setVisibility(View.GONE);
								child_SelectGroup.options.get(0).checked = "false";
								child_SelectGroup.tag.checked = "false";
							}
						}
					}
				}

				// The reverse rule: a switch whose own closevalue lists the clicked group's value
				// is shut too. A closing pair therefore works when it is declared on either side.
				if (!(child_SelectGroup.closevalue == null)
						&& !"".equals(child_SelectGroup.closevalue)
						&& "radio_switch".equalsIgnoreCase(child_SelectGroup.type)) {
					String arry[] = child_SelectGroup.closevalue.toString()
							.split(",");
					for (int i = 0; i < arry.length; i++) {
						if (selecteUISelectGroup.value.equals(arry[i])) {
							if (checkBox.isChecked()) {
								checkBox.setChecked(false);
								submitMap.remove(child_SelectGroup.index);
								checkBox.setCompoundDrawablesWithIntrinsicBounds(
										0, 0, R.drawable.approve_router_off, 0);

								expandMap.get(child_SelectGroup.index)
										.setVisibility(View.GONE);
								child_SelectGroup.options.get(0).checked = "false";
								child_SelectGroup.tag.checked = "false";
							}
						}
					}
				}

			}
		}
	}

	// 同组 radio_switch 互斥，当前选中项保持选中
	public void repulsionView() {

		// Covers child switches only. The checked state is set directly, so no click listener
		// runs.
		for (Object object : expandwidgets) {
			if (object instanceof CheckBox && ((CheckBox) object).getTag() instanceof UISelectGroup) {
				CheckBox checkBox = (CheckBox) object;
				UISelectGroup child_SelectGroup = (UISelectGroup) checkBox
						.getTag();
				// 如果它最后还是选中得话，那么就选中
				if (child_SelectGroup == selecteUISelectGroup) {
					checkBox.setChecked(true);
					child_SelectGroup.options.get(0).checked = "true";
					child_SelectGroup.tag.checked = "true";
					continue;
				}
				// 如果是一组的那么就排他
				if ("radio_switch".equalsIgnoreCase(child_SelectGroup.type)
						&& child_SelectGroup.name
								.equals(selecteUISelectGroup.name)) {
					// Same-name radio_switch siblings are switched off and given the built-in off
					// image.
					checkBox.setChecked(false);
					checkBox.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.approve_router_off, 0);
					child_SelectGroup.options.get(0).checked = "false";
					child_SelectGroup.tag.checked = "false";
				}

			}
		}
	}

	public void createOptions(LinearLayout parent, UIUser uiuser,
			int currentValue) {
		// Without options, the panel is left as it is.
		if (uiuser.options == null || uiuser.options.size() == 0) {
			return;
		}
		// Rows and the checkbox list are rebuilt from scratch on each call, so opening the panel
		// repeatedly does not pile up boxes in checkboxMap.
		parent.removeAllViews();
		// 因为它每次都要重新加载 ApproveViewTag
		checkboxMap.remove(uiuser.tag);

		for (int optionIndex = 0; optionIndex < uiuser.options.size(); optionIndex++) {
			addDivider(parent);
			final UIOption option = uiuser.options.get(optionIndex);

			LinearLayout mLinearLayout = new LinearLayout(mContext);
			mLinearLayout.setLayoutParams(fwParams);
			mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			mLinearLayout.setPadding(TextUtils.Dp2Px(mContext, 15),
					TextUtils.Dp2Px(mContext, 5),
					TextUtils.Dp2Px(mContext, 10),
					TextUtils.Dp2Px(mContext, 5));
			parent.addView(mLinearLayout);

			TextView textView = new TextView(mContext);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, 1);
			textView.setLayoutParams(params);
			textView.setText(option.name);
			textView.setTextSize(18f);

			mLinearLayout.addView(textView);

			final CheckBox checkBox = new CheckBox(mContext);
			// The checked image is shown when the box is checked, selected or pressed; the
			// unchecked image otherwise.
			checkBox.setButtonDrawable(newSelectorDrable(getActivity(),
					R.drawable.approve_router_unchecked,
					R.drawable.approve_router_checked));
			// 加个外间距
			wwParams.rightMargin = 20;
			checkBox.setLayoutParams(wwParams);
			checkBox.setTag(option);
			mLinearLayout.addView(checkBox);
			if (checkboxMap.get(uiuser.tag) == null) {
				List<CheckBox> clist = new ArrayList<CheckBox>();
				checkboxMap.put(uiuser.tag, clist);
			}
			checkboxMap.get(uiuser.tag).add(checkBox);

			// Read-only options are forced on, and their touches are consumed so a tap cannot
			// change them. The model is set to match.
			if ("true".equalsIgnoreCase(option.readonly)) {
				checkBox.setChecked(true);
				checkBox.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						return true;
					}
				});
				option.checked = "true";
			} else {
				checkBox.setChecked("true".equalsIgnoreCase(option.checked));
			}
			checkBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Single select: checking an option sets it to true and sets every other
					// option in this user's list to false, in both the view and the model.
					// Unchecking leaves the other options as they are.
					if ("false".equals(uiuser.multi)) {
						if (checkBox.isChecked()) {
							option.checked = "true";
							for (CheckBox selectRadio : checkboxMap
									.get(uiuser.tag)) {
								UIOption radioChecked = (UIOption) selectRadio
										.getTag();
								if (radioChecked == option) {
									radioChecked.checked = "true";
									selectRadio.setChecked(true);
									continue;
								}
								radioChecked.checked = "false";
								selectRadio.setChecked(false);
							}
						} else { // option 的值是变化的 ， tag 的默认值是不就的
							option.checked = "false";
							uiuser.tag.checked = "false";
						}
					}

					if (checkBox.isChecked()) {
						option.checked = "true";
						// If the table is open and its list lacks this tag, the tag is added. A
						// closed table, which has no list, is left alone.
						if (submitMap.get(currentValue) != null
								&& submitMap.get(currentValue).contains(
										uiuser.tag) == false) {// 这里要控制它的取消或者增添操作
							submitMap.get(currentValue).add(uiuser.tag);
						}

						// The tag value is rebuilt from every checked option, joined with the
						// separator and trimmed as in addSubmitMap.
						String value = "";
						for (UIOption option1 : uiuser.options) {
							if ("true".equalsIgnoreCase(option1.checked)) {
								value = value + option1.value + separator;
							}
						}

						if (value.lastIndexOf(separator) > 0) {
							value = value.substring(0,
									value.lastIndexOf(separator));
						}
						uiuser.tag.value = value;

					} else {
						option.checked = "false";
						if (submitMap.get(currentValue) != null
								&& submitMap.get(currentValue).contains(
										uiuser.tag) == false) {// 这里要控制它的取消或者增添操作
							submitMap.get(currentValue).add(uiuser.tag);
						}

						// Removes only this option's value from the stored string: a;#b with b
						// unchecked becomes a. A string with one part is cleared whatever value it
						// held.
						String selected_values = uiuser.tag.value;
						String select_values_array[] = selected_values
								.split(separator);
						if (select_values_array.length == 1) {
							uiuser.tag.value = "";
						} else {
							String later_selected_value = "";
							for (String select_value_array : select_values_array) {

								if (!select_value_array.equals(option.value)) {
									later_selected_value = later_selected_value
											+ select_value_array + separator;
								}
							}
							if (later_selected_value.lastIndexOf(separator) > 0) {
								later_selected_value = later_selected_value
										.substring(
												0,
												later_selected_value
														.lastIndexOf(separator));
							}
							uiuser.tag.value = later_selected_value;
						}
					}
				}
			});
		}
	}

	// Branches on the result code set by the returning activity, not on the request code: 1 for
	// the user picker, 2 for the phrase picker. Each branch uses the fields saved when its button
	// was tapped.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1) {
			if (data != null) {
				// 切换至允许替换的状态
				if ("true".equalsIgnoreCase(uiuser_selected.isreplace)) {
					// A user marked for replacement drops its current options before the picked
					// ones are merged in.
					uiuser_selected.options.clear();
				}

				List<UIOption> options = (List<UIOption>) data
						.getSerializableExtra("options");
				// 如果不能是多选的只能选一个
				if ("false".equalsIgnoreCase(uiuser_selected.multi)) {
					// Single select keeps only the first returned option, marked checked. It goes
					// to the front unless an option with the same value, in any case, already
					// exists. An empty return changes nothing.
					if (options.size() == 0) {
						// 这里就说明他什么也没有选中
					} else {
						boolean isExist_match = false;
						options.get(0).checked = "true";
						for (UIOption option0 : uiuser_selected.options) {
							if (options.get(0).value.equalsIgnoreCase(option0.value)) {
								isExist_match = true;// 已经存在了，那就什么不做了
								break;
							}
						}
						if (isExist_match == false) {
							uiuser_selected.options.addAll(0, options);
						}
					}

				} else {

					// Multi select: each returned option is marked checked, an existing option
					// with the same value is removed, and the returned one goes to the front.
					// Returned x then y end up as y, x, ahead of the older options.
					for (int i = 0; i < options.size(); i++) {
						UIOption uiOption = null;
						uiOption = options.get(i);
						uiOption.checked = "true";
						boolean isExist_Match = false;
						for (UIOption option1 : uiuser_selected.options) {
							// 如果相同的话 就删除原来的item
							if (uiOption.value.equalsIgnoreCase(option1.value)) {
								uiuser_selected.options.remove(option1);
								break;
							}

						}
						if (isExist_Match == false) {
							uiuser_selected.options.add(0, uiOption);
						}
					}
				}

				// Multi select rebuilds the tag value from every checked option. Single select
				// stores only the first returned value, so u1 gives u1.
				if (!"false".equalsIgnoreCase(uiuser_selected.multi)) {
					String value = "";
					for (int i = 0; i < uiuser_selected.options.size(); i++) {
						UIOption option = uiuser_selected.options.get(i);
						if ("true".equalsIgnoreCase(option.checked)) {
							value = value + option.value + separator;
						}
						uiuser_selected.tag.value = value;
					}

					if (value.lastIndexOf(separator) > 0) {
						value = value
								.substring(0, value.lastIndexOf(separator));
					}
					uiuser_selected.tag.value = value;
				} else if (options.size() > 0) {
					UIOption option = options.get(0);
					String value = "";
					value = value + option.value + separator;

					if (value.lastIndexOf(separator) > 0) {
						value = value
								.substring(0, value.lastIndexOf(separator));
					}
					uiuser_selected.tag.value = value;
				}
				// Picked options now exist, so the arrow is enabled.
				iv_selected_switch.setEnabled(true);
			}
			// Refreshes the panel. If it is open, two clicks close and reopen it so createOptions
			// redraws the rows; if it is closed, one click opens it. This also runs without data
			// when the arrow was already enabled.
			if (iv_selected_switch.isEnabled()) {
				if (ll_selected_options.getVisibility() == View.VISIBLE) {
					// 是显示状态的，那么需要更新一下 尽管看不出来，但是数据是更新了
					iv_selected_switch.performClick();
					iv_selected_switch.performClick();
				} else {
					iv_selected_switch.performClick();
				}
			}
		} else if (resultCode == 2) {
			if (data != null) {
				String dexpress = data.getStringExtra("dExpress");
				// Setting the text fires that box's watcher. For a phrase box this opens its table
				// and stores the text in its tag.
				selectedEditText.setText(dexpress);
			}
		}

	}

	// Validates the open tables against requiredMap and then sends the request. Any unmet rule
	// shows a toast and sends nothing.
	public void sendData() {
		// 必须判断提交信息真实入口
		// listInteger.size() 总数是集合的条数
		List<Integer> listInteger = new ArrayList<Integer>();
		for (Integer index_Map : submitMap.keySet()) {
			listInteger.add(index_Map);
		}

		// No table is open: the first required message of the first table is shown, if there is
		// one, and nothing is sent. For requiredMap {0: {f1: m1, f2: m2}} the toast shows m1.
		if (listInteger.size() == 0) {
			Iterator<Integer> iterator1 = requiredMap.keySet().iterator();
			if (iterator1.hasNext()) {
				Integer new_Index = iterator1.next();
				// new_Index 为分页 面板的集合索引
				Map<String, String> new_Map = requiredMap.get(new_Index);
				Iterator<String> iterator2 = new_Map.keySet().iterator();
				if (iterator2.hasNext()) {
					String new_key = iterator2.next();
					Toast.makeText(getActivity(), new_Map.get(new_key), Toast.LENGTH_SHORT)
							.show();
				}
			}
			return;
		}

		// Every required flag of every open table must be met, checked in order. The first unmet
		// flag stops the submit.
		for (Integer new_Index : listInteger) {
			// 这个是必填列表
			Map<String, String> new_Map = requiredMap.get(new_Index);
			for (Iterator<String> iterator2 = new_Map.keySet().iterator(); iterator2
					.hasNext();) {
				boolean isOpened = false;
				String match_submitflag = iterator2.next();
				// 是对应的过程表
				List<ApproveViewTag> match_Map = submitMap.get(new_Index);
				// An open table with an empty list has all its flags skipped.
				if (match_Map == null || match_Map.size() == 0) {
					continue;
				}
				// Collects the open table's tags that carry this flag.
				List<ApproveViewTag> matchList = new ArrayList<ApproveViewTag>();
				for (int i = 0; i < match_Map.size(); i++) {
					ApproveViewTag viewTag = match_Map.get(i);
					if (match_submitflag.equals(viewTag.submitflag_tag)) {
						matchList.add(viewTag);
					}
				}

				// 遍历一遍 主要看是否存在没有 parent 的项
				boolean hasParent = false;
				// A flagged tag with no parent, which is a top-level widget of the open table,
				// meets the flag with no further check.
				for (int i = 0; i < matchList.size(); i++) {
					if (android.text.TextUtils.isEmpty(matchList.get(i).parent)) {
						hasParent = true;
						isOpened = true;
						break;
					}
				}

				// Otherwise each required flagged tag is checked. An unchecked radio or checkbox,
				// or an empty textarea, user or group, stops the submit with that tag's message.
				// Any other required tag meets the flag.
				if (hasParent == false) {
					boolean isMatchRequired = false;
					for (int i = 0; i < matchList.size(); i++) {
						ApproveViewTag match_ViewTag = matchList.get(i);
						if ("true".equalsIgnoreCase(match_ViewTag.required_tag)) {
							if (("radio".equalsIgnoreCase(match_ViewTag.type) || "checkbox"
									.equalsIgnoreCase(match_ViewTag.type))
									&& "false"
											.equalsIgnoreCase(match_ViewTag.checked)) {
								// A duration of 0 is Toast.LENGTH_SHORT.
								Toast.makeText(getActivity(),
										match_ViewTag.message, 0).show();
								return;
							} else if (("textarea"
									.equalsIgnoreCase(match_ViewTag.type)
									|| "user"
											.equalsIgnoreCase(match_ViewTag.type) || "group"
										.equalsIgnoreCase(match_ViewTag.type))
									&& android.text.TextUtils.isEmpty(match_ViewTag.value)) {
								Toast.makeText(getActivity(),
										match_ViewTag.message, 0).show();
								return;

							} else {
								isMatchRequired = true;
								isOpened = true;
							}

						}
					}
					// With no required tag, the flag is met if at least one optional tag is
					// filled. That means a phrase textarea with text, a checked radio or checkbox,
					// or a textarea, user or label with a value.
					if (isMatchRequired == false) {
						int readable_count = 0;
						for (int i = 0; i < matchList.size(); i++) {
							ApproveViewTag match_ViewTag = matchList.get(i);
							if ("UICommonphrase"
									.equalsIgnoreCase(match_ViewTag.node)) {
								// 这是常用语 只只特殊处理
								if ("false".equalsIgnoreCase(match_ViewTag.required_tag)
										&& "textarea".equalsIgnoreCase(match_ViewTag.type)
										&& !android.text.TextUtils.isEmpty(match_ViewTag.value)) {
									readable_count++;
								}

							} else {
								if ("false".equalsIgnoreCase(match_ViewTag.required_tag)
										&& "true".equalsIgnoreCase(match_ViewTag.checked)
										&& ("radio".equalsIgnoreCase(match_ViewTag.type) || 
												"checkbox".equalsIgnoreCase(match_ViewTag.type))) {
									readable_count++;
								} else if ("false"
										.equalsIgnoreCase(match_ViewTag.required_tag)
										&& "textarea"
												.equalsIgnoreCase(match_ViewTag.type)
										&& !android.text.TextUtils
												.isEmpty(match_ViewTag.value)) {// 非必填
																				// 只要一出现填写就算成功
									readable_count++;
								} else if ("false"
										.equalsIgnoreCase(match_ViewTag.required_tag)
										&& "user"
												.equalsIgnoreCase(match_ViewTag.type)
										&& !android.text.TextUtils
												.isEmpty(match_ViewTag.value)) {
									readable_count++;
								} else if ("false"
										.equalsIgnoreCase(match_ViewTag.required_tag)
										&& "label"
												.equalsIgnoreCase(match_ViewTag.type)
										&& !android.text.TextUtils
												.isEmpty(match_ViewTag.value)) {
									readable_count++;
								}
							}
						}
						if (readable_count != 0) {
							isOpened = true;
						}

					}
				}

				// The flag is unmet, so its own message from requiredMap is shown.
				if (isOpened == false) {
					Toast.makeText(getActivity(),
							new_Map.get(match_submitflag), 0).show();
					return;
				}

			}

		}

		// 映射成功后第一步填充映射

		StringBuilder builder = new StringBuilder();
		// The body is one XML document. The form section holds the fields passed in; the operation
		// section holds the tags of each open table, in opening order.
		builder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><form>");
		
		if (submitForm!=null) {
			for (String submitform : submitForm.keySet()) {
				Map<String, ApproveViewTag> mapForm =  submitForm.get(submitform);
				for (String value: mapForm.keySet()) {
					// Names and values are HTML-escaped, so quotes, ampersands and angle brackets
					// inside them keep the XML well formed.
					builder.append("<item name=\""+escapeXml(mapForm.get(value).name)+"\">"+escapeXml(mapForm.get(value).value)+"</item>");
				}
			}
		}
		builder.append("</form><operation>");

		for (Integer new_Index : listInteger) {
			// 是对应的过程表
			List<ApproveViewTag> match_Map = submitMap.get(new_Index);
			for (int i = 0; i < match_Map.size(); i++) {
				ApproveViewTag viewTag = match_Map.get(i);
				// Tags with a null checked value are left out. Drop select, user and phrase tags
				// are built with an empty string as their checked argument, so they pass this
				// test.
				if (viewTag.checked != null) {
					// Radio and checkbox tags are written only when checked is true. Other types
					// are written when they have a value or are hidden.
					if (viewTag.checked.equals("true")
							&& (viewTag.type.equalsIgnoreCase("radio") || viewTag.type
									.equalsIgnoreCase("checkbox"))) {
						// 选中check
						builder.append("<item name=\"" + escapeXml(viewTag.name) + "\">"
								+ escapeXml(viewTag.value) + "</item>");
					} else if (!viewTag.type.equalsIgnoreCase("radio")
							&& !viewTag.type.equalsIgnoreCase("checkbox")) {
						if (!android.text.TextUtils.isEmpty(viewTag.value)
								|| "hidden".equals(viewTag.type)) {
							// 有数据添加信息
							builder.append("<item name=\"" + escapeXml(viewTag.name) + "\">"
									+ escapeXml(viewTag.value) + "</item>");
						}
						// A tag of type SID also sends the device id under its name.
						if ("SID".equals(viewTag.type)) {
							builder.append("<item name=\"" + escapeXml(viewTag.name) + "\">"
									+ Constants.DEVICEID + "</item>");
						}
					}
				}
			}
		}
		builder.append("</operation></root>");
		// The request is JSON: a dictionary of four key/value pairs (the URL-encoded XML, tab
		// type, task id and route page id), plus the page id, task title and task id.
		JSONObject object = new JSONObject();
		try {
			JSONArray jArray = new JSONArray();
			JSONObject status = new JSONObject();
			status.put("key", "key1");
			// The one-argument URLEncoder.encode uses the platform's default charset.
			status.put("value", URLEncoder.encode(builder.toString()));

			JSONObject Asserts = new JSONObject();
			Asserts.put("key", "key2");
			Asserts.put("value", tabType);

			JSONObject Asserts1 = new JSONObject();
			Asserts1.put("key", "key3");
			Asserts1.put("value", taskId);

			JSONObject Asserts2 = new JSONObject();
			Asserts2.put("key", "key4");
			Asserts2.put("value", routePageId);

			jArray.put(status);
			jArray.put(Asserts);
			jArray.put(Asserts1);
			jArray.put(Asserts2);

			object.put("dictionary", jArray);
			object.put("pageid", routePageId);
			object.put("name", taskTitle);
			object.put("id", taskId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.getInstance().e("===" + object.toString());

		// The answer arrives through onSuccess or onException under this id. The progress dialog
		// is kept so those callbacks can dismiss it.
		MobileApplication.getInstance().request(ConnectionID.SINOPEC_APPROVE_DETAILDIALOG_ID,
				SinopecApproveOARouteFragment2.this, object, listPath);
		fragment = AlertUtils.showDialog(getActivity(), null, null);
	}

	// Returns the first top-level box that belongs to the given table, or null if it has none.
	private CheckBox findTableSwitch(int tableIndex) {
		// Returns the first match in build order. For a table with several top-level boxes this
		// may be a radio or checkbox input rather than a select group switch.
		for (Object object : collapsewidgets) {
			if (object instanceof CheckBox) {
				Object tag = ((CheckBox) object).getTag();
				if ((tag instanceof UISelectGroup && ((UISelectGroup) tag).index == tableIndex)
						|| (tag instanceof UIInput && ((UIInput) tag).index == tableIndex)) {
					return (CheckBox) object;
				}
			}
		}
		return null;
	}

	// htmlEncode escapes <, >, &, double quotes and apostrophes; null stays null. For example, a<b
	// becomes a&lt;b.
	private static String escapeXml(String text) {
		return text == null ? null : android.text.TextUtils.htmlEncode(text);
	}

	public StateListDrawable newSelectorDrable(Context context,
			int normalDrable, int selected) {
		StateListDrawable bg = new StateListDrawable();
		Drawable normal = context.getResources().getDrawable(normalDrable);
		Drawable pressed = context.getResources().getDrawable(selected);
		// A StateListDrawable uses the first state set that matches, so the empty set goes last as
		// the fallback.
		bg.addState(new int[] { android.R.attr.state_selected }, pressed);
		bg.addState(new int[] { android.R.attr.state_checked }, pressed);
		bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
		bg.addState(new int[] {}, normal);
		return bg;
	}

	@Override
	public void onSuccess(int taskId, Object result) {
		// Handles only the submit request, and dismisses the progress dialog first.
		if (taskId == ConnectionID.SINOPEC_APPROVE_DETAILDIALOG_ID) {
			if (fragment != null) {
				fragment.dismiss();
			}
			if (result != null) {
				// The reply is parsed as XML. A true submit flag clears the cached list for this
				// caption and tab, then hands over to approveRouteSuccess with targetContainer and
				// backToList. A false flag shows the reply's message and leaves the form in place.
				// A null parse result shows nothing.
				SinopecApproveDetailEntry entry = XmlParserUtils
						.getApproveDialog(result.toString());
				if (entry != null) {
					if (entry.submitFlag) {
						if ((DataCache.sinopecApproveList
								.get(captionType + tabType) != null)
								&& (DataCache.sinopecApproveList.get(
										captionType + tabType).size() > 0)) {
							DataCache.sinopecApproveList.get(
									captionType + tabType).clear();
						}
						approveRouteSuccess(targetContainer, backToList);
					} else {
						Toast.makeText(mContext, entry.message, Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				// A request id that sendRequest does not map gives null.
				Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
			}

		}

	}

	@Override
	public void onException(int arg0, Throwable arg1) {
		// A failed submit request closes the dialog and shows a generic failure toast. Other
		// request ids are ignored.
		if (arg0 == ConnectionID.SINOPEC_APPROVE_DETAILDIALOG_ID) {
			if (fragment != null) {
				fragment.dismiss();
			}
			Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
		}
	}

	// Always returns true; the form's checks happen in sendData.
	@Override
	public boolean isValidate() {
		return true;
	}

	@Override
	public void updateTitleView() {
		super.updateTitleView();
	}

}
