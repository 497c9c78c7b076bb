/*
 * Builds and submits an approval routing form. A background thread loads the cached detail entry
 * under Constants.lock and seeds requiredMap with one message per submit flag for each table.
 * fillData then draws each table as an always-visible collapse area plus an expand area that its
 * top-level switch opens. Switch listeners keep submitMap (table index to tags to send) and
 * requiredMap in step and close conflicting radio_switch groups, while text watchers, spinners and
 * user pickers write into the shared tags. sendData checks each selected table's required flags
 * and appends the tags as an operation array to the incoming submit JSON; submitData encrypts and
 * sends it, and onSuccess handles the reply.
 */
package cn.galnevan.mobile.crm.approve;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.approvalcomponet.MobileOfficeChooseUserActivity2;
import cn.galnevan.mobile.crm.clientmanager.JsonUtil;
import cn.galnevan.mobile.crm.common.control.BaseActivity;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.control.DailyExpressionActivity2;
import cn.galnevan.mobile.crm.common.model.ApproveViewTag;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.common.model.SinopecMenuPage;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.function.IApproveBackToList;
import cn.galnevan.mobile.crm.function.XmlParserUtils;
import cn.galnevan.mobile.crm.utils.AESUtils;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.DataCache;
import cn.galnevan.mobile.crm.utils.DataParseJsonUtil;
import cn.galnevan.mobile.crm.utils.FileCache;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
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
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * Serves as the click listener for its title-bar and form views and as the NetworkCallback for the
 * submit request, so onClick, onSuccess and onException all dispatch by id. Most state sits in
 * fields shared between the builder methods and the listeners they create, so a listener reads
 * whatever those fields hold when it fires, not when it was made.
 */
@SuppressLint({ "ValidFragment", "NewApi" })
public class ApproveOARouteFragment extends BaseFragment implements View.OnClickListener, NetworkCallback {

	private BaseActivity activity;
	private TextView tv_right;
	private MobileApplication application;
	private Button mBack;
	private Button mNextBtn;
	private TextView mTitle;
	private Button bt_option;
	private Button bt_submit;
	private LinearLayout ll_view;
	private LinearLayout ll_dialog;
	// JSON object text passed in as submit_data. sendData drops its last character and appends the
	// operation array, so the text must end with its closing brace. When it is empty, sendData
	// still validates but sends nothing.
	private String need2SubData = "";
	private String submitPageID;
	private String submitEType;
	// Joins selected user option values into one tag value, so options u1 and u3 checked give
	// "u1;#u3". It is also the split pattern used when an option is unchecked.
	private String separator = ";#";
	private EditText selectedEditText;
	private LinearLayout ll_content;
	private SinopecApproveDetailEntry detailEntry;
	private SinopecApproveDetailEntry.SinopecOperater operater;
	// Holds the top-level switch CheckBoxes of every table in build order, plus invisible
	// TextViews for sign inputs. findTableSwitch, the initial click in fillData and the exclusion
	// pass in onClickButtonForSubmit all scan it.
	private List<Object> collapsewidgets = new ArrayList<Object>();
	// Child switch CheckBoxes placed in expand areas; repulsionView scans them so that only one
	// radio_switch per name stays checked.
	private List<Object> expandwidgets = new ArrayList<Object>();
	private LayoutInflater layoutInflater;
	private ImageView iv_selected_switch;
	private LinearLayout ll_selected_options;
	// Maps table index to submit flag to the message shown when that flag is unmet. Insertion
	// order decides which message sendData shows when nothing is selected, and only the first
	// message per flag is kept.
	private Map<Integer, Map<String, String>> requiredMap = new LinkedHashMap<Integer, Map<String, String>>();
	// Maps table index to the tags sent for that table. A key exists only while the table's
	// top-level switch is on, so text watchers and option listeners check it before they store
	// values.
	private Map<Integer, List<ApproveViewTag>> submitMap = new LinkedHashMap<Integer, List<ApproveViewTag>>();
	// Maps table index to its expand area, so onClickButtonForSubmit can collapse any table it
	// switches off.
	private Map<Integer, LinearLayout> expandMap = new LinkedHashMap<Integer, LinearLayout>();
	// Maps a user item's tag to the option CheckBoxes currently shown for it. createOptions
	// rebuilds each entry, and single-select clicks walk the list to clear the other boxes.
	private Map<ApproveViewTag, List<CheckBox>> checkboxMap = new HashMap<ApproveViewTag, List<CheckBox>>();
	// The user item whose chooser was opened last. onActivityResult reads it together with the
	// switch and options list stored beside it, so all three must be set before a result with code
	// 1 arrives.
	private SinopecApproveDetailEntry.UIUser uiuser_selected;
	// Shared layout params. Every option CheckBox reuses wwParams, and createOptions sets its
	// rightMargin to 20. fwParams fills the width and is shared by layouts built here.
	private LinearLayout.LayoutParams wwParams;
	private LinearLayout.LayoutParams fwParams;
	private String listPath;
	private String routePageId;
	private String taskId;
	private int targetContainer;
	private IApproveBackToList backToList;
	private String taskTitle = "";

	private Activity mContext;
	private String tabType;
	// The radio_switch group clicked last. Its listener sets this first, so onClickButtonForSubmit
	// and repulsionView know which group to compare the others against.
	private SinopecApproveDetailEntry.UISelectGroup selecteUISelectGroup;
	private SinopecApproveDetailEntry.UIInput selectedUiInput;
	// Progress dialog that submitData shows and that onSuccess or onException dismisses.
	private DialogFragment fragment;
	private SinopecMenuModule menuModule;
	private Map<String, Map<String, ApproveViewTag>> submitForm;
	private String captionType;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = getActivity();
		application = new MobileApplication();
	}

	// When a skin folder name is set and the SD card exists, uses the skin image at fileName,
	// sized 68 by 42 dp, as the right compound drawable; otherwise uses the given resource id.
	// setCompoundDrawables needs explicit bounds, hence setBounds, while the resource path uses
	// intrinsic bounds.
	public void setGroupCheckBg(CheckBox cb_collapse, int approve_router_off, String fileName) {
		if (!activity.application.folderName.equals("") && activity.sdCardExists) {
			// 设置背景
			Drawable bg_cb_collapse = SkinUtils.getSkinBitmapDrawable(activity, fileName);
			bg_cb_collapse.setBounds(1, 1, TextUtils.Dp2Px(mContext, 68), TextUtils.Dp2Px(mContext, 42));
			cb_collapse.setCompoundDrawables(new ColorDrawable(0), new ColorDrawable(0), bg_cb_collapse, new ColorDrawable(0));
		} else {
			// 设置背景图片
			cb_collapse.setCompoundDrawablesWithIntrinsicBounds(0, 0, approve_router_off, 0);
		}
	}
	
	// Makes the same skin-or-resource choice as setGroupCheckBg, with a 30 by 30 dp skin image for
	// child switches.
	public void setChildCheckBg(CheckBox cb_collapse, int approve_router_off, String fileName) {
		if (!activity.application.folderName.equals("") && activity.sdCardExists) {
			// 设置背景
			Drawable bg_cb_collapse = SkinUtils.getSkinBitmapDrawable(activity, fileName);
			bg_cb_collapse.setBounds(1, 1, TextUtils.Dp2Px(mContext, 30), TextUtils.Dp2Px(mContext, 30));
			cb_collapse.setCompoundDrawables(new ColorDrawable(0), new ColorDrawable(0), bg_cb_collapse, new ColorDrawable(0));
		} else {
			// 设置背景图片
			cb_collapse.setCompoundDrawablesWithIntrinsicBounds(0, 0, approve_router_off, 0);
		}
	}
	
	// Sets the skin image at filepath or the resource id as the view background, on the same skin
	// condition as the two methods above.
	public void iv_switch_bg(ImageView iv_switch, int approve_router_up, String filepath) {
		if (!activity.application.folderName.equals("") && activity.sdCardExists) {
			
			// 设置背景
			Drawable bg_iv_switch = SkinUtils.getSkinBitmapDrawable(activity, filepath);
			iv_switch.setBackgroundDrawable(bg_iv_switch);
		} else {
			// 设置背景图片
			iv_switch.setBackgroundResource(approve_router_up);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Casts the host to BaseActivity because every skin check reads its application and
		// sdCardExists fields.
		activity = (BaseActivity) getActivity();
		Bundle bundle = getArguments();
		// All form inputs come from the arguments, and the activity's right title view becomes the
		// submit trigger that calls sendData.
		if (bundle != null) {
			// 获取右边按钮
			tv_right = (TextView) getActivity().findViewById(R.id.tv_right);
			tv_right.setOnClickListener(this);
			tv_right.setText("提交");
			tv_right.setVisibility(View.VISIBLE);
			menuModule = (SinopecMenuModule) bundle.getSerializable("entry");
			// 获取子模块提交的数据内容
			need2SubData = bundle.getString("submit_data", "");
			// 获取子模块的为提交的PageId
			submitPageID = bundle.getString("page_id", "");
			// 获取子模块提交所需的加密类型
			submitEType = bundle.getString("etype", "");

			tabType = bundle.getString("tabType");

			captionType = bundle.getString("captionType");

			taskId = bundle.getString("taskId");

			taskTitle = bundle.getString("taskTitle");

			submitForm = (Map<String, Map<String, ApproveViewTag>>) bundle.getSerializable("submit");
			// Each menu page coded submit overwrites routePageId, so the last such page wins.
			for (SinopecMenuPage menuPage : menuModule.menuPages) {
				if ("submit".equalsIgnoreCase(menuPage.code)) {
					listPath = ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL;
					routePageId = menuPage.id;
				}
			}
		}
		layoutInflater = getActivity().getLayoutInflater();
		wwParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		fwParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout's own submit button stays hidden, because submission runs through the title
		// bar's right view instead. fillData and the loader thread later use the views stored in
		// fields here.
		View view = inflater.inflate(R.layout.layout_approve_route, container, false);
		initTitleView();
		ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
		ll_dialog = (LinearLayout) view.findViewById(R.id.ll_dialog);
		ll_view = (LinearLayout) view.findViewById(R.id.ll_view);
		// 设置返回按钮
		CheckBox cb_left = (CheckBox) view.findViewById(R.id.cb_left);
		cb_left.setOnClickListener(this);
		bt_submit = (Button)view.findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		bt_submit.setVisibility(View.GONE);
		bt_option = (Button) view.findViewById(R.id.bt_option);
		bt_option.setOnClickListener(this);
		if (!activity.application.folderName.equals("") && activity.sdCardExists) {
			// 设置背景
			Drawable bg_back1 = SkinUtils.getSkinBitmapDrawable(activity, activity.application.folderPath + File.separator + "vetting_back.png");
			cb_left.setCompoundDrawablesWithIntrinsicBounds(bg_back1, new ColorDrawable(0), new ColorDrawable(0), new ColorDrawable(0));
			cb_left.setTextColor(Color.parseColor(activity.application.getBackColorValue()));
			// 设置背景
			Drawable checkBoxDrawable = SkinUtils.getSkinBitmapDrawable(activity, activity.application.folderPath + File.separator + "vetting_button_small.png");
			bt_submit.setBackgroundDrawable(checkBoxDrawable);
		} else {
			// 设置背景图片
			cb_left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.approve_back, 0, 0, 0);
			cb_left.setTextColor(Color.parseColor(activity.application.getBackColorValue()));
			// 设置背景图片
			bt_submit.setBackgroundResource(R.drawable.approve_btn_normal);
		}
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			initTitleView();
		}
	}

	// Wires the activity's back button and title text, then styles and hides the top-right button.
	// The caption is shown only after menuModule has been read from the arguments.
	public void initTitleView() {
		// 主界面topbar的返回按钮
		mBack = (Button) activity.findViewById(R.id.bt_left);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		// 获得顶端中间部分的标题
		mTitle = (TextView) getActivity().findViewById(R.id.tv_title);
		if (menuModule != null) {
			mTitle.setText(menuModule.caption);
		}
		// 获取顶端右边的提交按钮
		mNextBtn = (Button) activity.findViewById(R.id.iv_more_btn);
		mNextBtn.setVisibility(View.GONE);

		// Resizes the hidden button from dimension resources. The cast requires RelativeLayout
		// params, or it throws.
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mNextBtn.getLayoutParams();
		linearParams.height = getResources().getDimensionPixelSize(R.dimen.title_type_size_h);// 高
		linearParams.width = getResources().getDimensionPixelSize(R.dimen.title_type_size_w);// 宽
		mNextBtn.setLayoutParams(linearParams);

		mNextBtn.setTextColor(getResources().getColor(R.color.white));
		mNextBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.approve_btn_normal));
		mNextBtn.setText(getResources().getString(R.string.tv_approve_detail_title_submit));
		mNextBtn.setOnClickListener(this);
		if (!activity.application.folderName.equals("") && activity.sdCardExists) {
			// 设置背景
			Drawable checkBoxDrawable = SkinUtils.getSkinBitmapDrawable(activity, activity.application.folderPath + File.separator + "vetting_button_small.png");
			mNextBtn.setBackground(checkBoxDrawable);
		} else {
			// 设置背景图片
			mNextBtn.setBackground(getResources().getDrawable(R.drawable.approve_btn_normal));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reads the cache file off the main thread, then hands rendering back to the UI thread.
		// Holding Constants.lock keeps this read from overlapping the cache write made after a
		// submit reply.
		new Thread() {

			@Override
			public void run() {
				synchronized (Constants.lock) {
					detailEntry = FileCache.getSerializableCacheFile(getActivity());
					if (detailEntry != null) {
						operater = detailEntry.operater;
						// With no operator the thread returns before posting anything, so the
						// loading view stays on screen and no form is built.
						if (operater == null) {
							return;
						}
						List<SinopecApproveDetailEntry.SinopecTable> table = operater.sinopecTables;
						// 当后台返回值表格为空时，直接显示
						if (table == null || table.size() == 0) {

							mContext.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// The Handler is created inside runOnUiThread, so it posts to
									// the main looper. The null activity check skips the update if
									// the fragment was detached during the delay.
									new Handler().postDelayed(new Runnable() {

										public void run() {
											if (getActivity() == null) {
												return;
											}
											ll_dialog.setVisibility(View.GONE);
											ll_view.setVisibility(View.VISIBLE);
											bt_submit.setVisibility(View.GONE);
											fillData();
										}
									}, 10);

								}
							});
							return;
						}

						// Seeds requiredMap for every table, keyed by table position, before any
						// switch is clicked. Two inputs with flag opinion and messages A then B
						// leave {opinion: A}, because a message is stored only while the flag has
						// none yet. Hidden items and items without a submit flag are skipped, and
						// select groups are not counted.
						for (int i = 0; i < table.size(); i++) {
							SinopecApproveDetailEntry.SinopecTable tables = table.get(i);
							Map<String, String> restultMap = new LinkedHashMap<String, String>();
							requiredMap.put(i, restultMap);

							for (int j = 0; j < tables.trs.size(); j++) {
								SinopecApproveDetailEntry.SinopecTR trs = tables.trs.get(j);
								for (int g = 0; g < trs.tds.size(); g++) {
									SinopecApproveDetailEntry.SinopecTD tds = trs.tds.get(g);
									for (int h = 0; h < tds.sinopecViews.size(); h++) {
										Object object = tds.sinopecViews.get(h);
										if (object instanceof SinopecApproveDetailEntry.UIInput) {
											SinopecApproveDetailEntry.UIInput input = (SinopecApproveDetailEntry.UIInput) object;
											if (!android.text.TextUtils.isEmpty(input.submitflag) && !"hidden".equalsIgnoreCase(input.type)) {
												if (restultMap.get(input.submitflag) == null) {
													restultMap.put(input.submitflag, input.message);
												}
											}

										} else if (object instanceof SinopecApproveDetailEntry.UIUser) {
											SinopecApproveDetailEntry.UIUser input = (SinopecApproveDetailEntry.UIUser) object;
											if (!android.text.TextUtils.isEmpty(input.submitflag) && !"hidden".equalsIgnoreCase(input.type)) {
												if (restultMap.get(input.submitflag) == null) {
													restultMap.put(input.submitflag, input.message);
												}
											}

										} else if (object instanceof SinopecApproveDetailEntry.UICommonphrase) {
											SinopecApproveDetailEntry.UICommonphrase input = (SinopecApproveDetailEntry.UICommonphrase) object;
											if (!android.text.TextUtils.isEmpty(input.submitflag) && !"hidden".equalsIgnoreCase(input.type)) {
												if (restultMap.get(input.submitflag) == null) {
													restultMap.put(input.submitflag, input.message);
												}
											}

										} else if (object instanceof SinopecApproveDetailEntry.UIDropSelect) {
											SinopecApproveDetailEntry.UIDropSelect input = (SinopecApproveDetailEntry.UIDropSelect) object;
											if (!android.text.TextUtils.isEmpty(input.submitflag) && !"hidden".equalsIgnoreCase(input.type)) {
												if (restultMap.get(input.submitflag) == null) {
													restultMap.put(input.submitflag, input.message);
												}
											}

										}
									}

								}
							}

						}

					}

				}
				// Reached when the entry loaded with tables and also when the cache held no entry;
				// in that second case operater is null and fillData adds nothing.
				mContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						new Handler().postDelayed(new Runnable() {

							public void run() {
								if (getActivity() == null) {
									return;
								}
								ll_dialog.setVisibility(View.GONE);
								ll_view.setVisibility(View.VISIBLE);
								fillData();
							}
						}, 200);

					}
				});
			}

		}.start();
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; clicks on views whose id has no case here do nothing.
		switch (v.getId()) {
		case R.id.bt_left:
			//如果返回该界面，直接返回到上一个界面，
			backPrecious();
			break;
		case R.id.bt_option:// 常用语
			LogUtil.getInstance().d("=====bt_option===传阅==");
			// Opens the phrase picker for whichever opinion box is selectedEditText, passing its
			// UICommonphrase tag. The chosen phrase comes back through onActivityResult with
			// result code 2.
			Intent intent = new Intent(mContext, DailyExpressionActivity2.class);
			intent.putExtra("entry", menuModule);
			intent.putExtra("phrase", (SinopecApproveDetailEntry.UICommonphrase) selectedEditText.getTag());
			startActivityForResult(intent, 2);
			break;
		case R.id.tv_right:
			// 点击提交按钮
			sendData();
			break;
		default:
			break;
		}
	}


	// Runs on the UI thread after the cache load. Each table gets a bordered container with a 15
	// dp top margin, an optional title and an inner layout filled by addChildLayout.
	// addChildLayout also fills the widget lists and maps that this method reads afterwards.
	public void fillData() {

		if (operater != null) {
			List<SinopecApproveDetailEntry.SinopecTable> sinopectables = operater.sinopecTables;
			if (sinopectables == null || sinopectables.size() == 0) {
				return;
			}
			for (int i = 0; i < sinopectables.size(); i++) {
				SinopecApproveDetailEntry.SinopecTable sinopectable = sinopectables.get(i);
				if (sinopectable != null) {
					// 在这里，直接新建一个布局，设置样式和基本属性
					LinearLayout layoutMain = new LinearLayout(mContext);

					layoutMain.setOrientation(LinearLayout.VERTICAL);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

					layoutParams.setMargins(0, TextUtils.Dp2Px(mContext, 15), 0, 0);

					layoutMain.setBackgroundResource(R.drawable.shape_approve_route);
					layoutMain.setLayoutParams(layoutParams);
					ll_content.addView(layoutMain);

					// table有title时显示标题
					if (!android.text.TextUtils.isEmpty(sinopectable.title)) {
						TextView label = new TextView(mContext);

						LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						llparams.setMargins(TextUtils.Dp2Px(mContext, 10), TextUtils.Dp2Px(mContext, 13), TextUtils.Dp2Px(mContext, 10), TextUtils.Dp2Px(mContext, 13));

						label.setLayoutParams(llparams);
						label.setTextAppearance(mContext, R.style.style_approve_route_text);

						layoutMain.addView(label);
						label.setText(sinopectable.title);

					}

					LinearLayout layout = new LinearLayout(mContext);
					layout.setLayoutParams(fwParams);
					layout.setOrientation(LinearLayout.VERTICAL);

					layoutMain.addView(layout);

					// 填充表格内容（包括可展开和收起的部分）
					addChildLayout(layout, sinopectable, i);

				}
			}
			// Opens at most one table up front: the first top-level select-group switch whose
			// first option is checked. performClick toggles the box and then runs its listener, so
			// the listener sees it checked and registers that table's submit data.
			for (int i = 0; i < collapsewidgets.size(); i++) {
				Object widget = collapsewidgets.get(i);
				if (widget instanceof CheckBox && ((CheckBox) widget).getTag() instanceof SinopecApproveDetailEntry.UISelectGroup) {
					CheckBox cb = (CheckBox) widget;
					if ("true".equalsIgnoreCase(((SinopecApproveDetailEntry.UISelectGroup) cb.getTag()).options.get(0).checked)) {
						cb.performClick();
						break;
					}
				}
			}
		}
	}

	// Splits a table into a collapse area, always shown, and an expand area hidden until the
	// table's top-level switch is checked. Views with an empty parent go in the collapse area and
	// views whose parent equals parentText go in the expand area. Other parented views are built
	// but added to neither.
	@SuppressLint("ResourceAsColor")
	public void addChildLayout(LinearLayout linearLayout, SinopecApproveDetailEntry.SinopecTable sinopectable, final int tableIndex) {

		// 在这个里面，现定义一个布局，用于存放第一个控件以外的信息。
		LinearLayout collapseLayout = new LinearLayout(mContext);

		collapseLayout.setLayoutParams(fwParams);
		collapseLayout.setOrientation(LinearLayout.VERTICAL);

		linearLayout.addView(collapseLayout);
		// 定一个布局，用来存放展开的时候所展示的内容
		LinearLayout expandLayout = new LinearLayout(mContext);
		expandLayout.setLayoutParams(fwParams);
		expandLayout.setOrientation(LinearLayout.VERTICAL);
		expandLayout.setVisibility(View.GONE);

		linearLayout.addView(expandLayout);

		// Registered before the empty-row check so that onClickButtonForSubmit can always collapse
		// this table by index.
		expandMap.put(tableIndex, expandLayout);

		if (sinopectable.trs == null || sinopectable.trs.size() == 0) {
			return;
		}

		int trcount = sinopectable.trs.size();
		String parentText = "";
		// parentText ends as the value of the last non-hidden select group with no parent and a
		// non-empty value. A group with value A lets children whose parent is a or A into the
		// expand area. Any exception here is ignored, and the value found so far is kept.
		try {
			for (int i = 0; i < trcount; i++) {
				int tdcount = sinopectable.trs.get(i).tds.size();
				for (int j = 0; j < tdcount; j++) {
					List<Object> trsElementsList = sinopectable.trs.get(i).tds.get(j).sinopecViews;
					for (int k = 0; k < trsElementsList.size(); k++) {

						if (trsElementsList.get(k) instanceof SinopecApproveDetailEntry.UISelectGroup) {
							SinopecApproveDetailEntry.UISelectGroup selectGroup = (SinopecApproveDetailEntry.UISelectGroup) trsElementsList.get(k);
							if (!"hidden".equalsIgnoreCase(selectGroup.type)) {
								if (android.text.TextUtils.isEmpty(selectGroup.parent)) {
									if (!android.text.TextUtils.isEmpty(((SinopecApproveDetailEntry.UISelectGroup) trsElementsList.get(k)).value)) {
										parentText = ((SinopecApproveDetailEntry.UISelectGroup) trsElementsList.get(k)).value;

									}

								}
							}
						}

					}
				}

			}
		} catch (Exception e) {
		}

		for (int i = 0; i < trcount; i++) {
			final SinopecApproveDetailEntry.SinopecTR trs = sinopectable.trs.get(i);
			if (trs.tds == null || trs.tds.size() == 0) {
				continue;
			}
			int tdCount = trs.tds.size();

			for (int j = 0; j < tdCount; j++) {
				List<Object> trsElementsList = trs.tds.get(j).sinopecViews;
				for (int k = 0; k < trsElementsList.size(); k++) {

					// Every input gets its table index and a tag before the hidden check, so
					// hidden inputs still have tags. addSubmitMap adds those tags, and sendData
					// sends hidden ones even when their value is empty.
					if (trsElementsList.get(k) instanceof SinopecApproveDetailEntry.UIInput) {
						final SinopecApproveDetailEntry.UIInput input = (SinopecApproveDetailEntry.UIInput) trsElementsList.get(k);
						input.index = tableIndex;
						input.tag = new ApproveViewTag(input.parent, input.submitflag, input.required, input.type, input.name, input.value, input.message, input.checked, "UIInput", input.alt, input.closevalue);
						if ("hidden".equalsIgnoreCase(input.type)) {
							continue;
						}
						LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						llparams.setMargins(TextUtils.Dp2Px(mContext, 5), TextUtils.Dp2Px(mContext, 5), TextUtils.Dp2Px(mContext, 5), TextUtils.Dp2Px(mContext, 5));

						if ("radio".equalsIgnoreCase(input.type)) {
							
							final CheckBox cb = new CheckBox(mContext);
							cb.setLayoutParams(llparams);
							cb.setTextAppearance(mContext, R.style.style_approve_route_text);
							cb.setText(input.title);
							cb.setPadding(TextUtils.Dp2Px(mContext, 5), TextUtils.Dp2Px(mContext, 10), TextUtils.Dp2Px(mContext, 5), TextUtils.Dp2Px(mContext, 10));
							cb.setButtonDrawable(new ColorDrawable(Color.parseColor("#ffffff")));

							cb.setTag(input);
							// A radio with no parent becomes a table switch and joins
							// collapsewidgets. A parented one is a child switch whose first state
							// comes from input.checked.
							if (android.text.TextUtils.isEmpty(input.parent)) {
								// 设置背景图片
								setGroupCheckBg(cb, R.drawable.approve_router_off, activity.application.folderPath + File.separator + "vetting_detail_button_close.png");
								collapseLayout.addView(cb);
								addDivider(collapseLayout);
								collapsewidgets.add(cb);
							} else if (!android.text.TextUtils.isEmpty(input.parent)) {
								if (parentText.equalsIgnoreCase(input.parent)) {
									expandLayout.addView(cb);
									addDivider(expandLayout);
									expandwidgets.add(cb);
									if ("true".equalsIgnoreCase(input.checked)) {
										cb.setChecked(true);
										// 设置背景图片
										setChildCheckBg(cb, R.drawable.approve_router_on, activity.application.folderPath + File.separator + "vetting_detail_button_open.png");
									} else {
										cb.setChecked(false);
										setChildCheckBg(cb, R.drawable.approve_router_off, activity.application.folderPath + File.separator + "vetting_detail_button_close.png");
									}
								}

							}

							cb.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									selectedUiInput = input;
									// The branch follows the row's parent, not the input's. In a
									// parented row the box only changes its own look and state,
									// and checking it calls repulsionView.
									if (!android.text.TextUtils.isEmpty(trs.parent)) {
										if (cb.isChecked()) {
											// 设置背景图片
											setChildCheckBg(cb, R.drawable.approve_router_on, activity.application.folderPath + File.separator + "vetting_detail_button_open.png");
											repulsionView();
										} else {
											// 设置背景图片
											setChildCheckBg(cb, R.drawable.approve_router_off, activity.application.folderPath + File.separator + "vetting_detail_button_close.png");
											input.checked = "false";
											input.tag.checked = "false";
										}
										return;
									}
									// Checking a top-level switch opens the expand area and
									// rebuilds this table's submit list and required messages.
									// Unchecking collapses it and, through onClickButtonForSubmit
									// with false, removes the table from submitMap while its
									// required messages stay.
									if (cb.isChecked()) {
										// 设置背景图片
										setGroupCheckBg(cb, R.drawable.approve_router_on, activity.application.folderPath + File.separator + "vetting_detail_button_open.png");
										expandLayout.setVisibility(View.VISIBLE);

										onClickButtonForSubmit(sinopectable, true, tableIndex);
										input.checked = "true";
										input.tag.checked = "true";
										addRequiredMap(sinopectable, true, tableIndex);
										addSubmitMap(sinopectable, true, tableIndex);
									} else {
										// 设置背景图片
										setGroupCheckBg(cb, R.drawable.approve_router_off, activity.application.folderPath + File.separator + "vetting_detail_button_close.png");

										expandLayout.setVisibility(View.GONE);
										onClickButtonForSubmit(sinopectable, false, tableIndex);
										input.checked = "false";
										input.tag.checked = "false";
									}
								}
							});
						} else if ("checkbox".equalsIgnoreCase(input.type)) {
							// Uses the same placement and listener flow as the radio case, but
							// child boxes show check icons and the top-level box gets no skin
							// image.
							final CheckBox cb = new CheckBox(mContext);
							cb.setLayoutParams(llparams);
							cb.setTextAppearance(mContext, R.style.style_approve_route_text);
							cb.setText(input.title);
							cb.setPadding(TextUtils.Dp2Px(mContext, 5), TextUtils.Dp2Px(mContext, 10), TextUtils.Dp2Px(mContext, 5), TextUtils.Dp2Px(mContext, 10));
							cb.setButtonDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
							cb.setTag(input);

							if (android.text.TextUtils.isEmpty(input.parent)) {

								collapseLayout.addView(cb);
								addDivider(collapseLayout);
								collapsewidgets.add(cb);

							} else if (!android.text.TextUtils.isEmpty(input.parent)) {
								if (parentText.equalsIgnoreCase(input.parent)) {
									expandLayout.addView(cb);
									addDivider(expandLayout);
									expandwidgets.add(cb);
									if ("true".equalsIgnoreCase(input.checked)) {
										cb.setChecked(true);
										// 设置背景图片
										setChildCheckBg(cb, R.drawable.approve_router_checked, activity.application.folderPath + File.separator + "vetting_detail_icon_check0.png");
									} else {
										cb.setChecked(false);
										setChildCheckBg(cb, R.drawable.approve_router_unchecked, activity.application.folderPath + File.separator + "vetting_detail_icon_check.png");
									}

								}

							}
							cb.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									selectedUiInput = input;
									if (!android.text.TextUtils.isEmpty(trs.parent)) {
										if (cb.isChecked()) {
											repulsionView();
											// 设置背景图片
											setChildCheckBg(cb, R.drawable.approve_router_checked, activity.application.folderPath + File.separator + "vetting_detail_icon_check0.png");
										} else {
											input.checked = "false";
											input.tag.checked = "false";
											// 设置背景图片
											setChildCheckBg(cb, R.drawable.approve_router_unchecked, activity.application.folderPath + File.separator + "vetting_detail_icon_check.png");
										}
										return;
									}

									if (cb.isChecked()) {
										expandLayout.setVisibility(View.VISIBLE);
										onClickButtonForSubmit(sinopectable, true, tableIndex);
										input.checked = "true";
										input.tag.checked = "true";
										addRequiredMap(sinopectable, true, tableIndex);
										addSubmitMap(sinopectable, true, tableIndex);
									} else {
										expandLayout.setVisibility(View.GONE);

										onClickButtonForSubmit(sinopectable, false, tableIndex);
										input.checked = "false";
										input.tag.checked = "false";
									}
								}
							});

						} else if ("textarea".equalsIgnoreCase(input.type)) {
							// A plain text field kept out of the widget lists; its text reaches
							// the tag only through the watcher below.
							final EditText edt = new EditText(mContext);
							edt.setLayoutParams(llparams);
							// 添加到最初始的布局
							if (android.text.TextUtils.isEmpty(input.parent)) {
								collapseLayout.addView(edt);
								addDivider(collapseLayout);

							} else if (!android.text.TextUtils.isEmpty(input.parent)) {
								if (parentText.equalsIgnoreCase(input.parent)) {
									// 添加到展开的时候显示所展示的内容里面来。
									expandLayout.addView(edt);
									addDivider(expandLayout);
								}

							}

							edt.setBackgroundResource(R.color.white);
							// The initial text is set before the watcher is added, so it does not
							// count as an edit.
							edt.setText(input.value);
							if ("".equals(input.alt)) {
								edt.setHint("请输入");
							} else {
								edt.setHint(input.alt);
							}
							edt.setHintTextColor(getResources().getColor(R.color.et_hint_color));
							edt.setTextColor(Color.BLACK);
							edt.setCursorVisible(true);
							edt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
							edt.addTextChangedListener(new TextWatcher() {

								@Override
								public void onTextChanged(CharSequence s, int start, int before, int count) {

									// Edits are stored only while the table is selected and its
									// submit list holds this input's tag. Otherwise a toast asks
									// the user to choose the parent first, and the tag keeps its
									// old value.
									if (submitMap.get(tableIndex) == null) {
										Toast.makeText(getActivity(), "请先选择父类", Toast.LENGTH_SHORT).show();
									} else {
										if (android.text.TextUtils.isEmpty(s.toString())) {
											if (submitMap.get(tableIndex).contains(input.tag)) {
												input.tag.value = "";
											}
										} else {
											if (submitMap.get(tableIndex).contains(input.tag)) {
												input.tag.value = s.toString();

											}
										}
									}
								}

								@Override
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {
									input.value = input.value + s.toString();
								}

								@Override
								public void afterTextChanged(Editable s) {

								}
							});

						} else if ("label".equalsIgnoreCase(input.type)) {
							// Shows input.title only and takes no input.
							final TextView label = new TextView(mContext);

							LinearLayout.LayoutParams llparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							llparams1.setMargins(TextUtils.Dp2Px(mContext, 10), TextUtils.Dp2Px(mContext, 13), TextUtils.Dp2Px(mContext, 10), TextUtils.Dp2Px(mContext, 13));

							label.setLayoutParams(llparams1);
							label.setTextAppearance(mContext, R.style.style_approve_route_text);

							label.setText(input.title);

							label.setTag(input);
							if (android.text.TextUtils.isEmpty(input.parent)) {
								collapseLayout.addView(label);
								addDivider(collapseLayout);

							} else if (!android.text.TextUtils.isEmpty(input.parent)) {
								if (parentText.equalsIgnoreCase(input.parent)) {
									expandLayout.addView(label);
									addDivider(expandLayout);
								}
							}

						} else if ("sign".equalsIgnoreCase(input.type)) {
							// A sign input gets an invisible, untagged TextView that is added only
							// to collapsewidgets, so every CheckBox check in the scans passes over
							// it.
							TextView textView = new TextView(getActivity());
							textView.setVisibility(View.GONE);
							collapsewidgets.add(textView);
						}

					} else if (trsElementsList.get(k) instanceof SinopecApproveDetailEntry.UISelectGroup) {
						// The tag takes its value and checked state from the first option, so a
						// select group needs at least one option or this throws.
						final SinopecApproveDetailEntry.UISelectGroup uisGroup = (SinopecApproveDetailEntry.UISelectGroup) trsElementsList.get(k);
						uisGroup.index = tableIndex;
						uisGroup.tag = new ApproveViewTag(uisGroup.parent, uisGroup.submitflag, uisGroup.required, uisGroup.type, uisGroup.name, uisGroup.options.get(0).value, uisGroup.message, uisGroup.options
								.get(0).checked, "UISelectGroup", uisGroup.alt, uisGroup.closevalue);

						if ("hidden".equalsIgnoreCase(uisGroup.type)) {
							continue;
						}

						LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						llparams.setMargins(TextUtils.Dp2Px(mContext, 5), TextUtils.Dp2Px(mContext, 5), TextUtils.Dp2Px(mContext, 5), TextUtils.Dp2Px(mContext, 5));

						// Only radio_switch groups are drawn; other non-hidden group types get a
						// tag but no view.
						if ("radio_switch".equalsIgnoreCase(uisGroup.type)) {
							final CheckBox cb = new CheckBox(mContext);
							cb.setLayoutParams(llparams);
							cb.setTextAppearance(mContext, R.style.style_approve_route_text);
							cb.setText(uisGroup.title);
							cb.setPadding(TextUtils.Dp2Px(mContext, 5), TextUtils.Dp2Px(mContext, 10), TextUtils.Dp2Px(mContext, 5), TextUtils.Dp2Px(mContext, 10));
							cb.setButtonDrawable(new ColorDrawable(Color.parseColor("#ffffff")));

							cb.setTag(uisGroup);
							if (android.text.TextUtils.isEmpty(uisGroup.parent)) {
								// 设置背景图片
								setGroupCheckBg(cb, R.drawable.approve_router_off, activity.application.folderPath + File.separator + "vetting_detail_button_close.png");
								collapseLayout.addView(cb);
								addDivider(collapseLayout);
								collapsewidgets.add(cb);
							} else if (!android.text.TextUtils.isEmpty(uisGroup.parent)) {
								if (parentText.equalsIgnoreCase(uisGroup.parent)) {
									expandLayout.addView(cb);
									addDivider(expandLayout);
									expandwidgets.add(cb);
									if ("true".equalsIgnoreCase(uisGroup.options.get(0).checked)) {
										cb.setChecked(true);
										// 设置背景图片
										setChildCheckBg(cb, R.drawable.approve_router_on, activity.application.folderPath + File.separator + "vetting_detail_button_open.png");
									} else {
										cb.setChecked(false);
										setChildCheckBg(cb, R.drawable.approve_router_off, activity.application.folderPath + File.separator + "vetting_detail_button_close.png");
									}
								}

							}
							cb.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Recorded first so that onClickButtonForSubmit and
									// repulsionView compare the other groups with this one.
									selecteUISelectGroup = uisGroup;
									if (!android.text.TextUtils.isEmpty(trs.parent)) {
										if (cb.isChecked()) {
											// 设置背景图片
											setChildCheckBg(cb, R.drawable.approve_router_on, activity.application.folderPath + File.separator + "vetting_detail_button_open.png");
											repulsionView();
										} else {
											// 设置背景图片
											setChildCheckBg(cb, R.drawable.approve_router_off, activity.application.folderPath + File.separator + "vetting_detail_button_close.png");
											uisGroup.options.get(0).checked = "false";
											uisGroup.tag.checked = "false";
										}
										return;
									}
									if (cb.isChecked()) {
										// 设置背景图片
										setGroupCheckBg(cb, R.drawable.approve_router_on, activity.application.folderPath + File.separator + "vetting_detail_button_open.png");
										expandLayout.setVisibility(View.VISIBLE);
										onClickButtonForSubmit(sinopectable, true, tableIndex);
										uisGroup.options.get(0).checked = "true";
										uisGroup.tag.checked = "true";
										addSubmitMap(sinopectable, true, tableIndex);
										addRequiredMap(sinopectable, true, tableIndex);
									} else {
										// 设置背景图片
										setGroupCheckBg(cb, R.drawable.approve_router_off, activity.application.folderPath + File.separator + "vetting_detail_button_close.png");
										expandLayout.setVisibility(View.GONE);

										onClickButtonForSubmit(sinopectable, false, tableIndex);
										uisGroup.options.get(0).checked = "false";
										uisGroup.tag.checked = "false";
									}
								}
							});
						}
					} else if (trsElementsList.get(k) instanceof SinopecApproveDetailEntry.UICommonphrase) {
						// The box starts from mDefault. The tag's checked field is the fixed text
						// checked, which is not null, so sendData can send this tag.
						final SinopecApproveDetailEntry.UICommonphrase input = (SinopecApproveDetailEntry.UICommonphrase) trsElementsList.get(k);
						input.index = tableIndex;
						input.value = input.mDefault;
						input.tag = new ApproveViewTag(input.parent, input.submitflag, input.required, input.type, input.name, input.value, input.message, "checked", "UICommonphrase", input.alt,
								input.closevalue);
						if ("hidden".equalsIgnoreCase(input.type)) {
							continue;
						}

						LinearLayout layout = new LinearLayout(getActivity());
						LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						layout.setLayoutParams(llparams);
						layout.setPadding(TextUtils.Dp2Px(getActivity(), 10), 0, TextUtils.Dp2Px(getActivity(), 15), TextUtils.Dp2Px(getActivity(), 5));
						layout.setOrientation(LinearLayout.VERTICAL);

						if (android.text.TextUtils.isEmpty(input.parent)) {
							collapseLayout.addView(layout);
							addDivider(collapseLayout);
						} else if (!android.text.TextUtils.isEmpty(input.parent)) {
							if (parentText.equalsIgnoreCase(input.parent)) {
								expandLayout.addView(layout);
								addDivider(expandLayout);
							}
						}

						final EditText edt = new EditText(mContext);
						// the first opinion box takes the phrases of bt_option, which shows from then on
						edt.setTag(input);
						if (selectedEditText == null) {
							selectedEditText = edt;
							bt_option.setVisibility(View.VISIBLE);
						}
						// 标题按钮，点击选择常用语
						final RadioButton tvsure = new RadioButton(getActivity());

						LinearLayout.LayoutParams tvparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						tvsure.setLayoutParams(tvparams);
						tvsure.setPadding(TextUtils.Dp2Px(getActivity(), 3), TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 3), 0);
						tvsure.setButtonDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
						// The add icon, and the picker that opens when the title is tapped, apply
						// only to phrase types other than approvalopinion.
						if (!input.type.equalsIgnoreCase("approvalopinion")) {
							if (!activity.application.folderName.equals("") && activity.sdCardExists) {
								// 设置背景
								Drawable bg_tvsure = SkinUtils.getSkinBitmapDrawable(activity, activity.application.folderPath + File.separator + "vetting_detail_icon_add.png");
								tvsure.setCompoundDrawablesWithIntrinsicBounds(new ColorDrawable(0), new ColorDrawable(0), bg_tvsure, new ColorDrawable(0));
							} else {
								// 设置背景图片
								tvsure.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.approve_router_expand, 0);
							}

						}

						tvsure.setText(input.title);
						tvsure.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						tvsure.setTextColor(Color.parseColor("#2A69B3"));
						layout.addView(tvsure);

						tvsure.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Points selectedEditText at this box so that the phrase returned
								// with result code 2 lands here.
								if (!input.type.equalsIgnoreCase("approvalopinion")) {
									Intent intent = new Intent(mContext, DailyExpressionActivity2.class);
									intent.putExtra("entry", menuModule);
									intent.putExtra("phrase", input);
									startActivityForResult(intent, 2);
									selectedEditText = edt;
								}

							}
						});

						// 意见输入框
						LinearLayout.LayoutParams llparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, TextUtils.Dp2Px(getActivity(), 150));
						// Makes the opinion box 150 dp tall.
						edt.setLayoutParams(llparams1);
						edt.setPadding(TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5), TextUtils.Dp2Px(getActivity(), 5));
						layout.addView(edt);
						edt.setGravity(Gravity.LEFT);
						edt.setBackgroundColor(Color.parseColor("#f5f5f5"));
						// The default text is set before the watcher is attached, so the default
						// alone does not select the table.
						edt.setText(input.value);
						if ("".equals(input.alt)) {
							edt.setHint("请输入");
						} else {
							edt.setHint(input.alt);
						}
						edt.setHintTextColor(getResources().getColor(R.color.et_hint_color));
						edt.setTextColor(Color.BLACK);
						edt.setCursorVisible(true);
						edt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
						edt.addTextChangedListener(new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
								// Treats the first collapse switch built for this table as its
								// top-level switch. Typing an opinion therefore selects
								// the table first, so the tag is in submitMap before the check
								// below.
								CheckBox tableSwitch = findTableSwitch(tableIndex);
								if (tableSwitch != null && !tableSwitch.isChecked()) {
									tableSwitch.performClick();
								}

								if (submitMap.get(tableIndex) == null) {
									Toast.makeText(getActivity(), "请先选择父类", Toast.LENGTH_SHORT).show();
								} else {
									if (android.text.TextUtils.isEmpty(s.toString())) {
										if (submitMap.get(tableIndex).contains(input.tag)) {
											input.tag.value = "";

										}
									} else {
										if (submitMap.get(tableIndex).contains(input.tag)) {
											input.tag.value = s.toString();
										}
									}
								}
							}

							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}

							@Override
							public void afterTextChanged(Editable s) {
							}
						});

					} else if (trsElementsList.get(k) instanceof SinopecApproveDetailEntry.UIUser) {
						final SinopecApproveDetailEntry.UIUser uiUser = (SinopecApproveDetailEntry.UIUser) trsElementsList.get(k);
						uiUser.index = tableIndex;
						// The tag's checked field is empty text rather than null, so sendData's
						// null check lets user tags through.
						uiUser.tag = new ApproveViewTag(uiUser.parent, uiUser.submitflag, uiUser.required, uiUser.type, uiUser.name, uiUser.value, uiUser.message, "", "UIUser", uiUser.alt, uiUser.closevalue);
						// Only user and group types are drawn, but the tag above is built for
						// every user item so that addSubmitMap can include it.
						if ("user".equalsIgnoreCase(uiUser.type) || "group".equalsIgnoreCase(uiUser.type)) {
							View itemView = layoutInflater.inflate(R.layout.item_approve_route_table_user, linearLayout, false);


							LinearLayout ll_router_options = (LinearLayout) itemView.findViewById(R.id.ll_router_options);
							itemView.setLayoutParams(fwParams);
							if (android.text.TextUtils.isEmpty(uiUser.parent)) {
								collapseLayout.addView(itemView);
								addDivider(collapseLayout);
							} else if (!android.text.TextUtils.isEmpty(uiUser.parent)) {
								if (parentText.equalsIgnoreCase(uiUser.parent)) {
									expandLayout.addView(itemView);
									addDivider(expandLayout);
								}
							}

							TextView tv_table_title = (TextView) itemView.findViewById(R.id.tv_table_title);
							tv_table_title.setTextColor(Color.parseColor("#2A69B3"));
							tv_table_title.setText(uiUser.title);

							final ImageView iv_switch = (ImageView) itemView.findViewById(R.id.iv_switch);
							final ImageView iv_choose_user = (ImageView) itemView.findViewById(R.id.iv_choose_user);
							// With mDefault true the active picker icon is shown; otherwise the
							// icon is disabled. setEnabled(false) is what blocks taps, because
							// setting the click listener below makes the view clickable again.
							if ("true".equalsIgnoreCase(uiUser.mDefault)) {
								if (!activity.application.folderName.equals("") && activity.sdCardExists) {
									iv_choose_user.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(activity, activity.application.folderPath + File.separator + "vetting_detail_icon_people.png"));
								} else {
									iv_choose_user.setBackgroundResource(R.drawable.approve_router_choose_user_selected);
								}
							} else {
								if (!activity.application.folderName.equals("") && activity.sdCardExists) {
									iv_choose_user.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(activity, activity.application.folderPath + File.separator + "vetting_detail_icon_people2.png"));
								} else {
									iv_choose_user.setBackgroundResource(R.drawable.approve_router_choose_user_normal);
								}
								iv_choose_user.setClickable(false);
								iv_choose_user.setEnabled(false);
							}

							final LinearLayout ll_options = (LinearLayout) itemView.findViewById(R.id.ll_options);
							ll_options.setVisibility(View.GONE);

							iv_switch.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Toggles the option list. Opening rebuilds its rows with
									// createOptions and closing removes them, so each opening
									// shows the current options.
									if (ll_options.getVisibility() == View.GONE) {
										// 设置背景图片
										iv_switch_bg(iv_switch, R.drawable.approve_router_down, activity.application.folderPath + File.separator + "vetting_detail_people_open.png");
										ll_options.setVisibility(View.VISIBLE);
										createOptions(ll_options, uiUser, tableIndex);
									} else if (ll_options.getVisibility() == View.VISIBLE) {
										// 设置背景图片
										iv_switch_bg(iv_switch, R.drawable.approve_router_up, activity.application.folderPath + File.separator + "vetting_detail_people_close.png");
										ll_options.setVisibility(View.GONE);
										ll_options.removeAllViews();
									}

								}
							});
							// When options exist, the list starts open through performClick. When
							// there are none, the switch stays disabled until a chooser result
							// enables it.
							if (uiUser.options != null && uiUser.options.size() > 0) {
								// 设置背景图片
								iv_switch_bg(iv_switch, R.drawable.approve_router_up, activity.application.folderPath + File.separator + "vetting_detail_people_close.png");
								iv_switch.setEnabled(true);
								iv_switch.performClick();
							} else {
								// 设置背景图片
								iv_switch_bg(iv_switch, R.drawable.approve_router_up, activity.application.folderPath + File.separator + "vetting_detail_people_close.png");
								iv_switch.setEnabled(false);
							}

							iv_choose_user.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Stores these views and the item for onActivityResult, then
									// opens the chooser with request code 1; both branches pass
									// the same extras.
									iv_selected_switch = iv_switch;
									ll_selected_options = ll_options;
									uiuser_selected = uiUser;
									if ("false".equalsIgnoreCase(uiUser.userchoice.trim())) {

										Intent i = new Intent(mContext, MobileOfficeChooseUserActivity2.class);
										i.putExtra("entry", menuModule);
										i.putExtra("title", uiUser.title);
										i.putExtra("id", uiUser.filter);
										i.putExtra("position", uiUser.id);
										i.putExtra("userchoice", uiUser.userchoice);
										i.putExtra("multi", uiUser.multi);
										i.putExtra("type", uiUser.type);
										startActivityForResult(i, 1);
									} else {
										Intent i = new Intent(mContext, MobileOfficeChooseUserActivity2.class);
										i.putExtra("entry", menuModule);
										i.putExtra("title", uiUser.title);
										i.putExtra("id", uiUser.filter);
										i.putExtra("position", uiUser.id);
										i.putExtra("userchoice", uiUser.userchoice);
										i.putExtra("multi", uiUser.multi);
										i.putExtra("type", uiUser.type);
										startActivityForResult(i, 1);
									}

								}
							});

							// Tapping the row toggles the option list just as the switch does.
							ll_router_options.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									iv_switch.performClick();

								}
							});

						}

					} else if (trsElementsList.get(k) instanceof SinopecApproveDetailEntry.UIDropSelect) {
						// A missing type becomes empty text in the tag, so sendData's type
						// comparisons never meet null. closevalue is always empty here.
						final SinopecApproveDetailEntry.UIDropSelect select = (SinopecApproveDetailEntry.UIDropSelect) trsElementsList.get(k);
						select.index = tableIndex;
						if (select.type != null) {
							select.tag = new ApproveViewTag(select.parent, select.submitflag, select.required, select.type, select.name, select.value, select.message, "", "UIDropSelect", select.alt, "");
						} else {
							select.tag = new ApproveViewTag(select.parent, select.submitflag, select.required, "", select.name, select.value, select.message, "", "UIDropSelect", select.alt, "");
						}

						if ("hidden".equalsIgnoreCase(select.type)) {
							continue;
						}

						// index becomes the last option marked checked, or 0 when none is. Options
						// a, b (checked) and c (checked) select position 2.
						String[] itemLabels = new String[select.options.size()];
						int t = 0;
						int index = 0;

						for (SinopecApproveDetailEntry.UIDropOption option : select.options) {
							if (option.checked != null && option.checked.equalsIgnoreCase("true")) {
								index = t;

							}
							itemLabels[t++] = option.name;
						}
						LinearLayout selectLayout = new LinearLayout(mContext);
						selectLayout.setOrientation(LinearLayout.HORIZONTAL);
						LinearLayout.LayoutParams selectLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

						if (!android.text.TextUtils.isEmpty(select.title)) {
							TextView textview = new TextView(mContext);
							textview.setText(select.title);
							textview.setTextSize(17);
							LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							textparams.setMargins(TextUtils.Dp2Px(mContext, 10), TextUtils.Dp2Px(mContext, 13), 0, TextUtils.Dp2Px(mContext, 13));
							textparams.gravity = Gravity.CENTER_VERTICAL;
							selectLayout.addView(textview, textparams);
						}
						Spinner spinner = new Spinner(mContext);
						spinner.setBackgroundResource(R.drawable.ic_approve_spinner_background);
						LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, getResources().getDimensionPixelOffset(R.dimen.select_spinner_height));
						spinnerParams.setMargins(TextUtils.Dp2Px(mContext, 10), 0, TextUtils.Dp2Px(mContext, 10), TextUtils.Dp2Px(mContext, 2));
						spinnerParams.gravity = Gravity.CENTER_VERTICAL;
						spinner.setLayoutParams(spinnerParams);

						spinner.setPadding(5, 0, 0, 0);

						ArrayAdapter<String> adapterDropDown = new ArrayAdapter<String>(mContext, R.layout.spinner_item, itemLabels);

						adapterDropDown.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner.setAdapter(adapterDropDown);
						// Each selection writes the chosen option's value into the tag. The
						// listener is attached before setSelection, so the preselected option's
						// value also reaches the tag once the spinner reports its selection.
						spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
								select.tag.value = select.options.get(arg2).value;
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
							}
						});
						spinner.setSelection(index, true);
						selectLayout.addView(spinner, spinnerParams);

						if (android.text.TextUtils.isEmpty(select.parent)) {
							collapseLayout.addView(selectLayout, selectLayoutParams);
							addDivider(collapseLayout);
						} else if (!android.text.TextUtils.isEmpty(select.parent)) {
							if (parentText.equalsIgnoreCase(select.parent)) {
								expandLayout.addView(selectLayout, selectLayoutParams);
								addDivider(expandLayout);
							}
						}
					}

				}
			}

		}

	}

	// Returns the first top-level switch built for the table, whether an input or a select group,
	// or null when the table has none. The opinion watcher uses it to select the table.
	private CheckBox findTableSwitch(int tableIndex) {
		for (Object widget : collapsewidgets) {
			if (widget instanceof CheckBox) {
				Object tag = ((CheckBox) widget).getTag();
				if (tag instanceof SinopecApproveDetailEntry.UIInput && ((SinopecApproveDetailEntry.UIInput) tag).index == tableIndex) {
					return (CheckBox) widget;
				}
				if (tag instanceof SinopecApproveDetailEntry.UISelectGroup && ((SinopecApproveDetailEntry.UISelectGroup) tag).index == tableIndex) {
					return (CheckBox) widget;
				}
			}
		}
		return null;
	}

	// Adds a full-width line whose height comes from the divider drawable.
	public void addDivider(LinearLayout layout) {
		View divider = new View(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		divider.setLayoutParams(lp);
		divider.setBackgroundResource(R.drawable.approve_router_hor_line);
		layout.addView(divider);
	}

	// With replaceElement false, drops the table's entry. With true, clears the entry and refills
	// it from the table the same way onActivityCreated seeds it, so repeated calls give the same
	// map. Every call in this class passes true.
	public void addRequiredMap(SinopecApproveDetailEntry.SinopecTable tables, boolean replaceElement, int index) {

		Map<String, String> requiredChanged = requiredMap.get(index);
		if (requiredChanged == null) {
			requiredChanged = new LinkedHashMap<String, String>();
			requiredMap.put(index, requiredChanged);
		}
		if (!replaceElement) {
			requiredMap.remove(Integer.valueOf(index));

		} else {
			requiredChanged.clear();

			int trcount = tables.trs.size();
			for (int j = 0; j < trcount; j++) {
				SinopecApproveDetailEntry.SinopecTR trs = tables.trs.get(j);
				for (int g = 0; g < trs.tds.size(); g++) {
					SinopecApproveDetailEntry.SinopecTD tds = trs.tds.get(g);
					for (int h = 0; h < tds.sinopecViews.size(); h++) {
						Object object = tds.sinopecViews.get(h);
						if (object instanceof SinopecApproveDetailEntry.UIInput) {
							SinopecApproveDetailEntry.UIInput input = (SinopecApproveDetailEntry.UIInput) object;
							if (!android.text.TextUtils.isEmpty(input.submitflag) && !"hidden".equalsIgnoreCase(input.type)) {
								if (requiredChanged.get(input.submitflag) == null) {
									requiredChanged.put(input.submitflag, input.message);
								}
							}

						} else if (object instanceof SinopecApproveDetailEntry.UIUser) {
							SinopecApproveDetailEntry.UIUser input = (SinopecApproveDetailEntry.UIUser) object;
							if (!android.text.TextUtils.isEmpty(input.submitflag) && !"hidden".equalsIgnoreCase(input.type)) {
								if (requiredChanged.get(input.submitflag) == null) {
									requiredChanged.put(input.submitflag, input.message);
								}
							}

						} else if (object instanceof SinopecApproveDetailEntry.UICommonphrase) {
							SinopecApproveDetailEntry.UICommonphrase input = (SinopecApproveDetailEntry.UICommonphrase) object;
							if (!android.text.TextUtils.isEmpty(input.submitflag) && !"hidden".equalsIgnoreCase(input.type)) {
								if (requiredChanged.get(input.submitflag) == null) {
									requiredChanged.put(input.submitflag, input.message);
								}
							}

						} else if (object instanceof SinopecApproveDetailEntry.UIDropSelect) {
							SinopecApproveDetailEntry.UIDropSelect input = (SinopecApproveDetailEntry.UIDropSelect) object;
							if (!android.text.TextUtils.isEmpty(input.submitflag) && !"hidden".equalsIgnoreCase(input.type)) {
								if (requiredChanged.get(input.submitflag) == null) {
									requiredChanged.put(input.submitflag, input.message);
								}
							}

						}
					}

				}
			}
		}

	}

	// With replaceElement false, removes the table's list, which marks the table unselected. With
	// true, clears the list and refills it with every view's tag in row order, hidden and label
	// ones included, so clicking a switch again adds no duplicates.
	public void addSubmitMap(SinopecApproveDetailEntry.SinopecTable tables, boolean replaceElement, int index) {

		List<ApproveViewTag> submitList = submitMap.get(index);
		if (submitList == null) {
			submitList = new ArrayList<ApproveViewTag>();
			submitMap.put(index, submitList);
		}
		if (!replaceElement) {
			submitMap.remove(Integer.valueOf(index));

		} else {
			submitList.clear();

			int trcount = tables.trs.size();
			for (int j = 0; j < trcount; j++) {
				SinopecApproveDetailEntry.SinopecTR trs = tables.trs.get(j);
				for (SinopecApproveDetailEntry.SinopecTD tds : trs.tds) {
					for (int h = 0; h < tds.sinopecViews.size(); h++) {
						Object object = tds.sinopecViews.get(h);
						if (object instanceof SinopecApproveDetailEntry.UIInput) {
							SinopecApproveDetailEntry.UIInput input = (SinopecApproveDetailEntry.UIInput) object;

							if (replaceElement) {
								submitList.add(input.tag);
							} 
						} else if (object instanceof SinopecApproveDetailEntry.UIUser) {
							SinopecApproveDetailEntry.UIUser input = (SinopecApproveDetailEntry.UIUser) object;
							if (replaceElement) {

								// Recomputes user values from the checked options. With u1 and u3
								// checked and u2 not, the loop builds "u1;#u3;#", and cutting the
								// trailing separator gives "u1;#u3".
								if (!android.text.TextUtils.isEmpty(input.submitflag)) {
									String value = "";
									for (SinopecApproveDetailEntry.UIOption o : input.options) {
										if ("true".equalsIgnoreCase(o.checked)) {
											value = value + o.value + separator;
										}
									}
									if (value.lastIndexOf(separator) > 0) {
										value = value.substring(0, value.lastIndexOf(separator));
									}
									input.tag.value = value;
								}
								submitList.add(input.tag);
							} 
						} else if (object instanceof SinopecApproveDetailEntry.UICommonphrase) {
							SinopecApproveDetailEntry.UICommonphrase input = (SinopecApproveDetailEntry.UICommonphrase) object;
							// Adds phrase, select group and drop-down tags unchanged; their
							// watchers, switch listeners and spinner keep the values current.
							submitList.add(input.tag);
						} else if (object instanceof SinopecApproveDetailEntry.UISelectGroup) {
							SinopecApproveDetailEntry.UISelectGroup input = (SinopecApproveDetailEntry.UISelectGroup) object;
							submitList.add(input.tag);
						} else if (object instanceof SinopecApproveDetailEntry.UIDropSelect) {
							SinopecApproveDetailEntry.UIDropSelect input = (SinopecApproveDetailEntry.UIDropSelect) object;
							submitList.add(input.tag);

						}
					}
				}

			}
		}

	}

	// Rebuilds the table's submit list (or removes it when replaceElement is false) and its
	// required messages, then enforces exclusion among top-level radio_switch boxes against the
	// group clicked last. Boxes are unchecked with setChecked, which does not run their click
	// listeners, so the option, tag, maps and expand area are updated here by hand.
	public void onClickButtonForSubmit(SinopecApproveDetailEntry.SinopecTable sinopectable, boolean replaceElement, int index) {

		addSubmitMap(sinopectable, replaceElement, index);
		addRequiredMap(sinopectable, true, index);
		for (Object widget : collapsewidgets) {
			if (widget instanceof CheckBox && ((CheckBox) widget).getTag() instanceof SinopecApproveDetailEntry.UISelectGroup && selecteUISelectGroup != null) {
				CheckBox cb = (CheckBox) widget;
				// Only switches of a UISelectGroup take part, and only after a radio_switch was
				// clicked (selecteUISelectGroup is only assigned by radio_switch listeners).
				SinopecApproveDetailEntry.UISelectGroup uisGroups = (SinopecApproveDetailEntry.UISelectGroup) cb.getTag();
				if (uisGroups == selecteUISelectGroup) {
					continue;
				} else {
					// A shared name means a single choice: any other checked radio_switch with
					// this name is closed and loses both its submit list and its required
					// messages.
					if (uisGroups.name.equals(selecteUISelectGroup.name) && "radio_switch".equalsIgnoreCase(uisGroups.type)) {
						if (cb.isChecked()) {
							cb.setChecked(false);
							requiredMap.remove(Integer.valueOf(uisGroups.index));
							submitMap.remove(Integer.valueOf(uisGroups.index));
							cb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.approve_router_off, 0);
							expandMap.get(uisGroups.index).setVisibility(View.GONE);
							uisGroups.options.get(0).checked = "false";
							uisGroups.tag.checked = "false";
						}
					}
					// The clicked group's closevalue is a comma list of values to close. With
					// closevalue 3,4, a checked radio_switch whose value is 3 is closed, and only
					// its submit list is removed.
					if (selecteUISelectGroup.closevalue != null && !"".equals(selecteUISelectGroup.closevalue) && "radio_switch".equalsIgnoreCase(uisGroups.type)) {
						String[] cvStr = selecteUISelectGroup.closevalue.toString().split(",");
						for (int i = 0; i < cvStr.length; i++) {
							if (uisGroups.value.equals(cvStr[i]) && cb.isChecked()) {
								cb.setChecked(false);
								submitMap.remove(Integer.valueOf(uisGroups.index));
								cb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.approve_router_off, 0);
								expandMap.get(uisGroups.index).setVisibility(View.GONE);
								uisGroups.options.get(0).checked = "false";
								uisGroups.tag.checked = "false";
							}
						}
					}
					// The reverse rule: a checked radio_switch whose own closevalue lists the
					// clicked group's value is closed too.
					if (uisGroups.closevalue != null && !"".equals(uisGroups.closevalue) && "radio_switch".equalsIgnoreCase(uisGroups.type)) {
						String[] cvStr = uisGroups.closevalue.toString().split(",");
						for (int i = 0; i < cvStr.length; i++) {
							if (selecteUISelectGroup.value.equals(cvStr[i]) && cb.isChecked()) {
								cb.setChecked(false);
								submitMap.remove(Integer.valueOf(uisGroups.index));
								cb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.approve_router_off, 0);
								expandMap.get(uisGroups.index).setVisibility(View.GONE);
								uisGroups.options.get(0).checked = "false";
								uisGroups.tag.checked = "false";
							}
						}
					}
					
				}

			}
		}
	}

	// Works on child switches in expand areas. The group clicked last is forced checked, and any
	// other radio_switch with the same name is unchecked, with option and tag states kept in step.
	public void repulsionView() {
		for (Object object : expandwidgets) {
			if (object instanceof CheckBox && ((CheckBox) object).getTag() instanceof SinopecApproveDetailEntry.UISelectGroup) {
				CheckBox cb = (CheckBox) object;
				SinopecApproveDetailEntry.UISelectGroup uisGroups = (SinopecApproveDetailEntry.UISelectGroup) cb.getTag();
				if (uisGroups == selecteUISelectGroup) {
					cb.setChecked(true);
					uisGroups.options.get(0).checked = "true";
					uisGroups.tag.checked = "true";
				} else {
					if ("radio_switch".equalsIgnoreCase(uisGroups.type) && uisGroups.name.equals(selecteUISelectGroup.name)) {
						cb.setChecked(false);
						// 设置背景图片
						cb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.approve_router_off, 0);
						uisGroups.options.get(0).checked = "false";
						uisGroups.tag.checked = "false";
					}
				}
			}
		}
	}

	// 通过点击上下按钮来显示下面的选项
	public void createOptions(LinearLayout ll_options, SinopecApproveDetailEntry.UIUser uiUser, int position) {
		if (uiUser.options == null || uiUser.options.size() == 0) {
			return;
		}

		// 首先清空内容
		ll_options.removeAllViews();
		checkboxMap.remove(uiUser.tag);
		for (int i = 0; i < uiUser.options.size(); i++) {
			addDivider(ll_options);
			final SinopecApproveDetailEntry.UIOption option = uiUser.options.get(i);
			LinearLayout ll = new LinearLayout(mContext);
			ll.setLayoutParams(fwParams);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setPadding(TextUtils.Dp2Px(mContext, 15), TextUtils.Dp2Px(mContext, 5), TextUtils.Dp2Px(mContext, 10), TextUtils.Dp2Px(mContext, 5));
			ll_options.addView(ll);
			TextView textView = new TextView(mContext);
			LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			textView.setLayoutParams(textViewParams);
			textView.setText(option.name);
			textView.setTextSize(18);
			ll.addView(textView);

			final CheckBox checkBox = new CheckBox(mContext);
			// Takes its button drawable from newSelectorDrable, so the checked icon follows the
			// checked state.
			checkBox.setButtonDrawable(newSelectorDrable(getActivity(), R.drawable.approve_router_unchecked, R.drawable.approve_router_checked));
			wwParams.rightMargin = 20;
			checkBox.setLayoutParams(wwParams);
			// Tagged with its option so the single-select loop can tell boxes apart by identity.
			checkBox.setTag(option);
			ll.addView(checkBox);

			List<CheckBox> cbs = null;
			if (checkboxMap.get(uiUser.tag) == null) {
				cbs = new ArrayList<CheckBox>();
				checkboxMap.put(uiUser.tag, cbs);
			}
			checkboxMap.get(uiUser.tag).add(checkBox);
			// A readonly option is forced checked, and its touch listener consumes every event, so
			// taps cannot toggle it.
			if ("true".equalsIgnoreCase(option.readonly)) {
				checkBox.setChecked(true);
				checkBox.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				option.checked = "true";
			} else {
				checkBox.setChecked("true".equalsIgnoreCase(option.checked));

			}

			checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// multi false makes the options single-select: checking one unchecks every
					// other box in checkboxMap for this user.
					if ("false".equals(uiUser.multi)) {
						if (checkBox.isChecked()) {
							option.checked = "true";

							List<CheckBox> cbs = checkboxMap.get(uiUser.tag);

							for (CheckBox cb : cbs) {
								SinopecApproveDetailEntry.UIOption uiOption = (SinopecApproveDetailEntry.UIOption) cb.getTag();
								if (uiOption == option) {
									uiOption.checked = "true";
									cb.setChecked(true);
								} else {
									uiOption.checked = "false";
									cb.setChecked(false);
								}
							}
						} else {
							option.checked = "false";
							uiUser.tag.checked = "false";
						}

					}

					if (checkBox.isChecked()) {
						option.checked = "true";

						// The tag is queued only while the table is selected. If the table has no
						// submit list, the value is still updated but nothing is queued.
						if (submitMap.get(position) != null && !submitMap.get(position).contains(uiUser.tag)) {
							submitMap.get(position).add(uiUser.tag);
						}

						String value = "";
						for (SinopecApproveDetailEntry.UIOption o : uiUser.options) {
							if ("true".equalsIgnoreCase(o.checked)) {
								value = value + o.value + separator;
							}
						}
						if (value.lastIndexOf(separator) > 0) {
							value = value.substring(0, value.lastIndexOf(separator));
						}
						uiUser.tag.value = value;
					} else {
						option.checked = "false";
						if (submitMap.get(position) != null && !submitMap.get(position).contains(uiUser.tag)) {
							submitMap.get(position).add(uiUser.tag);
						}

						// Removes this option's value from the joined text. "u1;#u2;#u3" with u2
						// unchecked splits into three parts, is rebuilt as "u1;#u3;#" and trimmed
						// to "u1;#u3". A value with no separator is cleared outright.
						String s = uiUser.tag.value;
						String[] selected = s.split(separator);
						if (selected.length == 1) {
							uiUser.tag.value = "";
						} else {
							s = "";
							for (String str : selected) {
								if (str.equals(option.value)) {
									continue;
								}
								s = s + str + separator;
							}
							if (s.lastIndexOf(separator) > 0) {
								s = s.substring(0, s.lastIndexOf(separator));
							}
							uiUser.tag.value = s;
						}

					}

				}
			});
		}
	}

	// Branches on resultCode, not requestCode: 1 carries chosen users for uiuser_selected and 2 a
	// phrase for selectedEditText. Both need the field set by the click that opened the picker.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1) {
			if (data != null) {
				// isreplace true drops the current options before the chosen ones are merged.
				if ("true".equalsIgnoreCase(uiuser_selected.isreplace)) {
					uiuser_selected.options.clear();
				}
				List<SinopecApproveDetailEntry.UIOption> list1 = (List<SinopecApproveDetailEntry.UIOption>) data.getSerializableExtra("options");

				// Single choice: the first returned option is marked checked and put in front,
				// unless an option with the same value, compared ignoring case, already exists.
				if ("false".equalsIgnoreCase(uiuser_selected.multi)) {

					if (list1.size() == 0) {
					} else {
						boolean exists = false;
						list1.get(0).checked = "true";
						for (SinopecApproveDetailEntry.UIOption o : uiuser_selected.options) {
							if (list1.get(0).value.equalsIgnoreCase(o.value)) {
								exists = true;
								break;
							}
						}

						if (!exists) {
							uiuser_selected.options.addAll(0, list1);
						}
					}
				} else {
					// Multi choice: each returned option is checked and moved to the front,
					// replacing any existing option with the same value. Choosing x then y on
					// existing y, z gives x, y, z and then y, x, z.
					for (int i = 0; i < list1.size(); i++) {
						SinopecApproveDetailEntry.UIOption option = list1.get(i);
						option.checked = "true";
						boolean exists = false;
						// 已存在的选项先移除，再加到最前面
						for (SinopecApproveDetailEntry.UIOption o : uiuser_selected.options) {
							if (option.value.equalsIgnoreCase(o.value)) {
								uiuser_selected.options.remove(o);
								break;
							}
						}

						if (!exists) {
							uiuser_selected.options.add(0, option);
						}
					}
				}

				// Multi choice joins all checked options with the separator; single choice takes
				// only the first returned value.
				if (!"false".equalsIgnoreCase(uiuser_selected.multi)) {
					String value = "";
					for (int i = 0; i < uiuser_selected.options.size(); i++) {
						SinopecApproveDetailEntry.UIOption option = uiuser_selected.options.get(i);
						if ("true".equalsIgnoreCase(option.checked)) {
							value = value + option.value + separator;
						}
						uiuser_selected.tag.value = value;
					}

					if (value.lastIndexOf(separator) > 0) {
						value = value.substring(0, value.lastIndexOf(separator));
					}

					uiuser_selected.tag.value = value;
				} else if (list1.size() > 0) {
					SinopecApproveDetailEntry.UIOption option = list1.get(0);

					String value = "";
					value = value + option.value + separator;

					if (value.lastIndexOf(separator) > 0) {
						value = value.substring(0, value.lastIndexOf(separator));
					}

					uiuser_selected.tag.value = value;
				}
				iv_selected_switch.setEnabled(true);
			}
			// Refreshes the visible rows. An open list is closed and reopened so that
			// createOptions rebuilds it with the new options, and a closed one is opened.
			if (iv_selected_switch.isEnabled()) {
				if (ll_selected_options.getVisibility() == View.VISIBLE) {
					iv_selected_switch.performClick();
					iv_selected_switch.performClick();
				} else {
					iv_selected_switch.performClick();
				}
			}
		}
		// 常用语返回的值填充到输入框
		else if (resultCode == 2) {
			if (data != null) {
				String tempExpress = data.getStringExtra("dExpress");
				// Setting the text runs the opinion watcher, which selects the table and stores
				// the phrase in the tag.
				selectedEditText.setText(tempExpress);
			}
		}
	}

	// Request ids that onSuccess switches on.
	private static final int SUBMIT_APPROVE_COLOSED = ConnectionID.SINOPEC_APPROVE_DETAILDIALOG_ID;

	private static final int SINOPEC_SUBMIT_DATAS = ConnectionID.SUBMIT_DATA;

	/**
	 * 点击提交按钮
	 */
	public void sendData() {

		// 先检查是否需要提交的数据是否都填满了信息
		List<Integer> listInt = new ArrayList<Integer>();
		// Validates every selected table's required flags before building the request text. The
		// keys of submitMap are the indexes of the selected tables.
		for (Integer i : submitMap.keySet()) {
			listInt.add(i);
		}
		// With nothing selected, shows the first flag's message for the first table in requiredMap
		// and stops. If that table has no flags, it stops without a message.
		if (listInt.size() == 0) {
			// 没有选择任何模块时，提示第一个必填项
			Iterator<Integer> iterator = requiredMap.keySet().iterator();
			if (iterator.hasNext()) {
				Integer key = iterator.next();
				Map<String, String> requiredFields = requiredMap.get(key);
				Iterator<String> flags = requiredFields.keySet().iterator();
				if (flags.hasNext()) {
					String flag = flags.next();
					Toast.makeText(getActivity(), requiredFields.get(flag), Toast.LENGTH_SHORT).show();
				}
			}
			return;
		} else {
			// For each selected table and required flag, the flag is met when a tag with that
			// submit flag has no parent, when a required tag passes its type check, or when a
			// non-required tag with that flag holds a value or check. Otherwise the flag's message
			// is shown and submission stops.
			for (Integer j : listInt) {
				Map<String, String> requiredFields = requiredMap.get(j);
				for (String flag : requiredFields.keySet()) {
					boolean satisfiedRegions = false;
					List<ApproveViewTag> tagList = submitMap.get(j);
					if (tagList == null || tagList.size() == 0) {
						continue;
					} else {
						List<ApproveViewTag> requiredTags = new ArrayList<ApproveViewTag>();
						for (int i = 0; i < tagList.size(); i++) {
							ApproveViewTag approveViewTag = tagList.get(i);
							if (flag.equals(approveViewTag.submitflag_tag)) {
								requiredTags.add(approveViewTag);
							}
						}

						boolean editTextSatisfiedRegions = false;
						// 判断列表当中是否有大模块
						for (int i = 0; i < requiredTags.size(); i++) {
							// A tag with an empty parent meets the flag simply by being in the
							// list.
							if (android.text.TextUtils.isEmpty(requiredTags.get(i).parent)) {
								satisfiedRegions = true;
								editTextSatisfiedRegions = true;
								break;
							}
						}

						// 如果没有大模块，就在这里重新过滤
						if (!editTextSatisfiedRegions) {
							boolean isRequiredSatisfied = false;
							for (int i = 0; i < requiredTags.size(); i++) {
								ApproveViewTag temp = requiredTags.get(i);

								// 先判断是否有必填选项
								if ("true".equalsIgnoreCase(temp.required_tag)) {
									// A required radio_switch that is unchecked, or a required
									// textarea, user or group with no value, stops the submit with
									// that tag's own message.
									if ("radio".equalsIgnoreCase(temp.type) || "checkbox".equalsIgnoreCase(temp.type) || ("radio_switch".equalsIgnoreCase(temp.type) && "false".equalsIgnoreCase(temp.checked))) {
										Toast.makeText(getActivity(), temp.message, Toast.LENGTH_SHORT).show();
										return;
									} else if (("textarea".equalsIgnoreCase(temp.type) || "user".equalsIgnoreCase(temp.type) || "group".equalsIgnoreCase(temp.type)) && android.text.TextUtils.isEmpty(temp.value)) {
										Toast.makeText(getActivity(), temp.message, Toast.LENGTH_SHORT).show();
										return;
									} else {
										isRequiredSatisfied = true;
										satisfiedRegions = true;
									}

								}
							}

							// When no required tag met the flag, one filled or checked optional
							// tag with the same flag is enough. An optional approval opinion with
							// text makes leastCount 1 and meets the flag.
							if (!isRequiredSatisfied) {
								// 在这里筛选不是必填选项，但是很有其他的非必填数据
								int leastCount = 0;
								for (int i = 0; i < requiredTags.size(); i++) {
									ApproveViewTag temp = requiredTags.get(i);
									if ("UICommonphrase".equalsIgnoreCase(temp.node)) {
										if ("true".equalsIgnoreCase(temp.required_tag)) {
											continue;
										}
										if ("textarea".equalsIgnoreCase(temp.type) || "approvalopinion".equalsIgnoreCase(temp.type)) {
											if (!android.text.TextUtils.isEmpty(temp.value)) {
												leastCount++;
												continue;
											}
										}
									} else {
										if ("true".equalsIgnoreCase(temp.required_tag)) {
											continue;
										}
										if ("true".equalsIgnoreCase(temp.checked) && ("radio".equalsIgnoreCase(temp.type) || "radio_switch".equalsIgnoreCase(temp.type) || "checkbox".equalsIgnoreCase(temp.type))) {
											leastCount++;
											continue;
										}
										if ("textarea".equalsIgnoreCase(temp.type) && !android.text.TextUtils.isEmpty(temp.value)) {
											leastCount++;
											continue;
										}
										if ("user".equalsIgnoreCase(temp.type) && !android.text.TextUtils.isEmpty(temp.value)) {
											leastCount++;
											continue;
										}
										if("label".equalsIgnoreCase(temp.type) && !android.text.TextUtils.isEmpty(temp.value)){
											leastCount++;
											continue;
										}
									}
								}

								if (leastCount != 0) {
									satisfiedRegions = true;
								}

							}
						}

						// An unmet flag shows the table's stored message for it.
						if (!satisfiedRegions) {
							Toast.makeText(getActivity(), requiredFields.get(flag), Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}
			}
		}
		// need2SubData {"a":1} loses its closing brace and gains ,"operation":[ plus an entry per
		// tag such as {"name":"n","value":["v"]}. After the last comma is cut and ]} appended, the
		// result is {"a":1,"operation":[{"name":"n","value":["v"]}]}.
		if (!TextUtils.isEmpty(need2SubData)) {
			String ned2submitStr = need2SubData.substring(0, need2SubData.length() - 1);
			StringBuilder sb = new StringBuilder(ned2submitStr);
			 sb.append(",\"operation\":[");
			if (submitMap != null) {
				for (Integer key : submitMap.keySet()) {
					List<ApproveViewTag> vals = submitMap.get(key);
					for (int i = 0; i < vals.size(); i++) {

						ApproveViewTag submitTag = vals.get(i);
						// Tags with a null checked field are skipped. Switch types are sent only
						// when checked is exactly true; other types are sent when they have a
						// value or are hidden, and SID tags send the device id. Values pass
						// through JSONObject.quote, which adds quotes and escapes.
						if (submitTag.checked != null) {
							if (submitTag.checked.equals("true") && (submitTag.type.equalsIgnoreCase("radio") || submitTag.type.equalsIgnoreCase("radio_switch") || submitTag.type.equalsIgnoreCase("checkbox"))) {
								sb.append("{\"name\":\"" + submitTag.name + "\",\"value\":[" + JSONObject.quote(String.valueOf(submitTag.value)) + "]},");
							} else if (!(submitTag.type.equalsIgnoreCase("radio") || submitTag.type.equalsIgnoreCase("radio_switch") || submitTag.type.equalsIgnoreCase("checkbox"))) {
								if (!android.text.TextUtils.isEmpty(submitTag.value) || "hidden".equals(submitTag.type)) {
									sb.append("{\"name\":\"" + submitTag.name + "\",\"value\":[" + JSONObject.quote(String.valueOf(submitTag.value)) + "]},");
								}
								if("SID".equals(submitTag.type)){
									sb.append("{\"name\":\"" + submitTag.name + "\",\"value\":[\"" + Constants.DEVICEID + "\"]},");
								}

							}
						}

					}

				}
			}else{
				  sb.append(",");
			}
			// Removes the comma left after the last appended operation entry, if any, before "]}"
			// closes the array and the object.
			String submitDataStr = sb.toString().replaceAll(",$", "");
			StringBuilder submitData = new StringBuilder();
			submitData.append(submitDataStr + "]}");

			submitData(submitData.toString());// 提交数据
		}

	}

	/**
	 * 提交数据
	 * @param submitString 提交的数据
	 */
	private void submitData(String submitString) {
		// Shows a progress dialog that the network callbacks dismiss. With no network, the dialog
		// is dismissed here and a toast asks the user to check the connection.
		fragment = AlertUtils.showDialog(getActivity(), null, null);

		int netState = MobileApplication.getNetworkState(getActivity());
		if (netState == MobileApplication.NETWORN_NONE) {
			if (fragment != null) {
				fragment.dismissAllowingStateLoss();
			}
			ToastUtil.showShort(getActivity(), "请检查网络连接");
		} else {
			// The payload is a JSON array of three key/value objects: key1 holds the submit text
			// URL-encoded as UTF-8, key2 is empty and key3 holds UserInfoSpUtils.getCurPlateId().
			// AESUtils.encryptionType encrypts the array text with submitEType; onSuccess calls
			// the same helper with false on the reply. The result is sent with the page id.
			JSONArray array = new JSONArray();// 存放数据data的最外层的[]
			JSONObject jsonObj = new JSONObject();
			JSONObject object1 = new JSONObject();
			try {
				object1.put("key", "key1");
				object1.put("value", URLEncoder.encode(submitString, "utf-8"));

				JSONObject object2 = new JSONObject();
				object2.put("key", "key2");
				object2.put("value", "");
				JSONObject object3 = new JSONObject();
				object3.put("key", "key3");
				object3.put("value", UserInfoSpUtils.getCurPlateId());

				array.put(object1);
				array.put(object2);
				array.put(object3);
				jsonObj.put("edata", AESUtils.encryptionType(array.toString(), submitEType, true));
				jsonObj.put("pageid", submitPageID);
				jsonObj.put("appid", "YOUR_APP_ID");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Constants.isStoreCookie = true;
			// Replies come back to onSuccess or onException with SINOPEC_SUBMIT_DATAS as the
			// request code.
			MobileApplication.getInstance().request(SINOPEC_SUBMIT_DATAS, this, jsonObj, null);
		}
	}

	// 使用CheckBox做单选效果的时候，设置背景状态
	public StateListDrawable newSelectorDrable(Context context, int normalDrable, int selected) {
		// StateListDrawable uses the first state set that matches, so the empty catch-all set must
		// come last. Selected, checked or pressed all show the selected image.
		StateListDrawable bg = new StateListDrawable();
		Drawable normal = context.getResources().getDrawable(normalDrable);
		Drawable pressed = context.getResources().getDrawable(selected);

		bg.addState(new int[] { android.R.attr.state_selected }, pressed);
		bg.addState(new int[] { android.R.attr.state_checked }, pressed);
		bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
		bg.addState(new int[] {}, normal);

		return bg;
	}


	@Override
	public void onSuccess(int reqcode, Object datas) {
		// A request id that sendRequest does not map gives null.
		if (datas == null) {
			onException(reqcode, null);
			return;
		}
		// Uses dismiss here, while the failure path uses dismissAllowingStateLoss.
		if (fragment != null) {
			fragment.dismiss();
		}
		switch (reqcode) {
		case SUBMIT_APPROVE_COLOSED:
			if (datas != null) {
				SinopecApproveDetailEntry entity = XmlParserUtils.getApproveDialog(datas.toString());
				if (entity != null) {
					if (entity.submitFlag) {
						// On success, empties the cached list for captionType plus tabType and
						// then calls approveRouteSuccess with targetContainer and backToList.
						if (DataCache.sinopecApproveList.get(captionType + tabType) != null && DataCache.sinopecApproveList.get(captionType + tabType).size() > 0) {
							DataCache.sinopecApproveList.get(captionType + tabType).clear();
						}
						approveRouteSuccess(targetContainer, backToList);
					} else {
						Toast.makeText(mContext, entity.message, Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case SINOPEC_SUBMIT_DATAS:
			if (datas != null && !datas.equals("")) {
				// Replies that JsonUtil.isBadJson rejects, or the text 暂无信息, get a format-error
				// toast instead of being parsed.
				if (!JsonUtil.isBadJson(datas.toString()) && !"暂无信息".equalsIgnoreCase(datas.toString())) {
					String decryption = AESUtils.encryptionType(datas.toString(), submitEType, false);
					final SinopecApproveDetailEntry detailEntryTemp = DataParseJsonUtil.getConvenientServiceDetailFromJson(decryption.toString());

					if (detailEntryTemp != null) {
						// Result 0 is a refusal shown as a toast, falling back to a generic
						// failure text. Result 1 shows a dialog that can be closed only with its
						// button.
						if (detailEntryTemp.result != null && detailEntryTemp.result.equalsIgnoreCase("0")) {
							// 如果请求失败，则提示失败原因
							if (detailEntryTemp.message != null && !detailEntryTemp.message.equals("")) {
								Toast.makeText(mContext, detailEntryTemp.message, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
							}
						} else if (detailEntryTemp.result != null && detailEntryTemp.result.equalsIgnoreCase("1")) {
							AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(detailEntryTemp.message).setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									// The button broadcasts the FinishSelfBroadcastReceiver action
									// and then goes back.
									Intent intent = new Intent();
									intent.setAction("FinishSelfBroadcastReceiver");
									getActivity().sendBroadcast(intent);
									backPrecious();

								}
							}).create();

							alertDialog.setCanceledOnTouchOutside(false);
							alertDialog.setCancelable(false);
							alertDialog.show();
						} else {
							// Any other result, including none, writes the parsed entry to the
							// cache file on a background thread under Constants.lock, the same
							// file and lock the loader in onActivityCreated uses. The current form
							// is not rebuilt.
							new Thread() {
								@Override
								public void run() {
									synchronized (Constants.lock) {
										FileCache.setSerializableCacheFile(getActivity(), detailEntryTemp);
									}
								}
							}.start();
						}
					}
				}else{
					ToastUtil.showLong(mContext, "数据格式返回不正确");
				}
			}
			break;
		default:
			break;
		}

	}

	// 返回值code和错误
	@Override
	public void onException(int reqcode, Throwable t) {
		// dismissAllowingStateLoss lets the dialog close even after the activity has saved its
		// state, and every failure ends with the same toast.
		if (fragment != null) {
			fragment.dismissAllowingStateLoss();
		}
		ToastUtil.showShort(mContext, "提交失败");
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	@Override
	public void updateTitleView() {
		super.updateTitleView();
	}

}
