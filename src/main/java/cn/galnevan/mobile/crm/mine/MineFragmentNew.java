/*
 * Runs the settings ("My") screen. onCreate picks the menu module for the title. initView wires
 * the developer-mode switch, the cache label and the row clicks. Each resume with a stored IM user
 * either shows cached data when offline or fetches user info; success fires two web requests whose
 * XML replies return through onSuccess(requestId, result). parseFile2 and parseTabInfos turn those
 * replies into the header and a list of extra rows. Logout and a developer-mode change share one
 * path: bind the IM service, check isLogin, then end the session through onLogout, which restarts
 * at the login screen and kills the process.
 */
package cn.galnevan.mobile.crm.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.common.model.LoginMessage;
import cn.galnevan.mobile.crm.common.model.SinopecMenuGroup;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.SystemConfig;
import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseFragment;
import cn.galnevan.mobile.crm.im.search.SearchGetinfo;
import cn.galnevan.mobile.crm.im.setting.SettingInfoAboutUsAct;
import cn.galnevan.mobile.crm.im.setting.SettingInfoForPersonAct;
import cn.galnevan.mobile.crm.im.setting.SettingItemTabAct;
import cn.galnevan.mobile.crm.im.setting.SettingItemTabInfo;
import cn.galnevan.mobile.crm.im.support.circleview.CircleImageView;
import cn.galnevan.mobile.crm.im.version.Version;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.trunk.LoginActivity;
import cn.galnevan.mobile.crm.utils.AppUpdateUtil;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.DataCache;
import cn.galnevan.mobile.crm.utils.FileCache;
import cn.galnevan.mobile.crm.utils.ImageLoader;
import cn.galnevan.mobile.crm.utils.ImageUtils;
import cn.galnevan.mobile.crm.utils.ImgUtil;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import cn.galnevan.mobile.crm.utils.ValueTypesUtils;
import cn.galnevan.mobile.crm.utils.WebUtils;
import cn.galnevan.mobile.crm.view.SwitchButton;
import cn.lanvanix.deeper.moblie.MobileApplication;
import cn.lanvanix.deeper.moblie.pic.util.Utils;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.ArrowListener;
import com.clcong.arrow.core.ClientParamException;
import com.clcong.arrow.core.ServiceNotBindException;
import com.clcong.arrow.core.client.ProcessListener;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.httprequest.ArrowHttpProcessListener;
import com.clcong.arrow.core.httprequest.result.ResultOfGetUserInfo;
import com.clcong.arrow.core.message.conn.ServerErrorMessage;
import com.clcong.arrow.core.message.login.LoginOutParams;
import com.clcong.arrow.core.message.login.LoginResult;
import com.clcong.arrow.core.message.login.LoginWithOtherDeviceResponse;
import com.clcong.arrow.core.message.user.DeleteUserRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import zb.s20151026132644538.R;

/**
 * Implements MainAct.ISettingListener so the host can call refreshSettingData, and NetworkCallback
 * so web replies arrive in onSuccess/onException. Of the ArrowListener callbacks, only onLogout
 * does any work here.
 */
@SuppressLint("NewApi")
public class MineFragmentNew extends ArrowIMBaseFragment implements
		MainAct.ISettingListener, NetworkCallback,
		View.OnClickListener , ArrowListener {

	/**
	 * Title-bar buttons belong to the host activity, not this fragment's layout; initviewTitleView
	 * looks them up again each time the fragment is shown.
	 */
	private Button mBack;// 返回键
	private Button mNextBtn;
	private TextView mTitle;// 标题

	@ViewInject(R.id.ll_logout)
	private LinearLayout ll_logout;

	@ViewInject(R.id.ll_about)
	private LinearLayout ll_about;

	@ViewInject(R.id.ll_feedback)
	private LinearLayout ll_feedback;

	@ViewInject(R.id.ll_modify_password)
	private LinearLayout ll_modify_password;

	@ViewInject(R.id.ll_checkUpdate)
	private LinearLayout ll_checkUpdate;

	@ViewInject(R.id.ll_FAQ)
	private LinearLayout ll_FAQ;

	@ViewInject(R.id.ll_develop)
	private LinearLayout ll_develop;

	/**
	 * Divider shown or hidden together with ll_develop by setSwitchVisibleStatus.
	 */
	@ViewInject(R.id.develop_line)
	private View develop_line;

	@ViewInject(R.id.clear_cache)
	private LinearLayout clear_cache;

	@ViewInject(R.id.person_info_setting)
	private LinearLayout person_info_setting;
	@ViewInject(R.id.head_setting)
	private CircleImageView head_setting;
	@ViewInject(R.id.name_setting)
	private TextView name_setting;
	/**
	 * Shows the home cache size with an "M" suffix; after a clear it is set to "0.0M" rather than
	 * recomputed.
	 */
	@ViewInject(R.id.tv_Cache)
	private TextView tv_Cache;
	/**
	 * Loads the avatar and the extra row icons, each with a drawable used as fallback.
	 */
	private ImageLoader imageLoader = new ImageLoader(CTX);
	/**
	 * The "sys_config" preferences opened in onCreate hold "islogin", "developerMode", "username"
	 * and "imappid", all read or written by this class.
	 */
	protected SharedPreferences sp;
	private SwitchButton switch_develop;
	// 用户账号
	private String userName = "";
	/**
	 * Last user info with code 0 from getUserInfor; parseFile2 copies its id, icon and name into
	 * the parsed result. It starts as an empty object.
	 */
	private ResultOfGetUserInfo userBean = new ResultOfGetUserInfo();
	private MobileApplication application;
	// 密码输入框
	private EditText et_pwd;
	private DialogFragment overlayProgress;// 加载进度条
	/**
	 * Module used for the title and passed as the "entry" extra to the info and FAQ screens; it
	 * stays null if neither the cache nor the arguments supply one.
	 */
	private SinopecMenuModule menuModule;// 菜单数据

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call onCreateOptionsMenu is not invoked for this fragment.
		setHasOptionsMenu(true);
		application = (MobileApplication) getActivity().getApplication();
		sp = CTX.getSharedPreferences("sys_config", Context.MODE_PRIVATE);
		// 查找"我的"菜单模块，用于设置标题
		List<Object> menus = DataCache.sinopecMenu.menuObject;
        // Groups are skipped. The first module whose mClass equals "My", ignoring case, wins, and
        // the loop stops there.
        for (int i = 0; i < menus.size(); i++) {
            Object object = menus.get(i);
            if(object instanceof SinopecMenuGroup) {
                
            } else if(object instanceof SinopecMenuModule) {
                SinopecMenuModule menu = ((SinopecMenuModule)object);
                if("My".equalsIgnoreCase(menu.mClass)) {
                	menuModule = menu;
                	break;
                }
            }
        }
		mTitle = (TextView) getActivity().findViewById(R.id.tv_title);
		if (menuModule != null) {
			// An empty caption falls back to "我的"; when no module was found the title is left as
			// it is.
			mTitle.setText(TextUtils.isEmpty(menuModule.caption) ? "我的" : menuModule.caption);
		}
		Bundle arguments = getArguments();
		// An "entry" argument overrides the module found in the cache and sets the title a second
		// time.
		if (arguments != null) {
			TextView tv_title = (TextView) getActivity().findViewById(
					R.id.tv_title);
			menuModule = (SinopecMenuModule) arguments.getSerializable("entry");
			tv_title.setText(TextUtils.isEmpty(menuModule.caption) ? "我的" : menuModule.caption);
		}

	}

	@Override
	protected int getContentViewID() {
		return R.layout.fragment_profile_old;
	}

	@Override
	protected void initView(View view) {
		// Registers only when hosted by MainAct, so refreshSettingData is called back only in that
		// host.
		if (CTX instanceof MainAct) {
			((MainAct) CTX).setSettingListener(this);
		}
		// 开发者模式的开关
		switch_develop = (SwitchButton) view.findViewById(R.id.switch_develop);
		// A missing preference falls back to the current static Constants.developerMode; only the
		// string "1" turns the switch on.
		String developMode = sp.getString("developerMode",
				Constants.developerMode);
		switch_develop.setChecked("1".equals(developMode));
		// Row visibility follows WebUtils.role, not the preference just read.
		setSwitchVisibleStatus();
		switch_develop
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton cBtn,
							boolean isChecked) {
						// The choice is saved and also written to the static
						// Constants.developerMode and WebUtils.role, so the rest of the process
						// sees it at once.
						SharedPreferences.Editor editorConfig = sp.edit();
						if (isChecked) {
							ToastUtil.showLong(CTX, "已启用开发者模式");
							editorConfig.putString("developerMode", "1");
							Constants.developerMode = "1";
							WebUtils.role = "1";
						} else {
							ToastUtil.showLong(CTX, "已关闭开发者模式");
							editorConfig.putString("developerMode", "0");
							Constants.developerMode = "0";
							WebUtils.role = "0";
						}
						editorConfig.commit();
						// Cancel keeps the new mode saved without logging out; confirm starts the
						// same logout path as the logout row.
						new AlertDialog.Builder(CTX).setTitle("提示")//
								.setMessage("重新登录后将改变开发者模式")//
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The service is bound first because isLogin queries
												// the connection status through ArrowClient; when
												// that query throws ServiceNotBindException, isLogin
												// falls back to status 4.
												ArrowClient.bindService(CTX,
														new ProcessListener() {

															@Override
															public void onSuccess() {// 绑定Service

																// 判断是否已经登录
																if (isLogin() != 1) {
																	// 未登录状态
																	SharedPreferences.Editor editor = sp
																			.edit();
																	editor.putBoolean(
																			"islogin",
																			false);
																	editor.commit();
																	MobileApplication
																			.getInstance()
																			.clearActivity();
																	ArrowIMActManager
																			.finishAllActivity();
																	skip(LoginActivity.class,
																			true);
																	android.os.Process
																			.killProcess(android.os.Process
																					.myPid());
																} else {
																	// Logout parameters come from the stored IM config.
																	// The device type is fixed at 1, and the sub-app id
																	// is parsed from "imappid" (default "0"), so "7"
																	// gives 7.
																	ArrowIMConfig f = new ArrowIMConfig(
																			CTX);
																	LoginOutParams p = new LoginOutParams();
																	p.setAppId(f
																			.getAppId());
																	p.setCurrentUserId(f
																			.getUserId());
																	p.setDeviceType((short) 1);
																	int subappid = Integer
																			.parseInt(sp
																					.getString(
																							"imappid",
																							"0"));
																	p.setSubAppId((short) subappid);
																	// onLogout runs both after a normal logout and after
																	// a ClientParamException, so the local session ends
																	// either way.
																	try {
																		ArrowClient
																				.logout(CTX,
																						p,
																						true);
																		onLogout();
																	} catch (ClientParamException e) {
																		e.printStackTrace();
																		onLogout();
																	}
																}

															}

															// If binding fails nothing happens, but the new
															// developer mode has already been saved.
															@Override
															public void onFaild() {
															}
														});

											}
										})//
								.setNegativeButton(
										"取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).show();

					}
				});

		/** 计算缓存的大小
		 * */
		try {

			// Sums the home cache folder under external storage; any exception is only printed and
			// leaves the label unchanged.
			double size = Utils.getAutoFileOrFilesSize(new File(Environment
					.getExternalStorageDirectory() + "/" + Constants.home_cache));
			tv_Cache.setText(size + "M");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Shows the default avatar and stored name until network data replaces them in onSuccess.
		setContent();
		// Every row uses the listener field; the fragment's own onClick is empty.
		person_info_setting.setOnClickListener(listener);
		ll_about.setOnClickListener(listener);
		ll_feedback.setOnClickListener(listener);
		clear_cache.setOnClickListener(listener);
		ll_checkUpdate.setOnClickListener(listener);
		ll_FAQ.setOnClickListener(listener);
		ll_develop.setOnClickListener(listener);
		ll_modify_password.setOnClickListener(listener);
		ll_logout.setOnClickListener(listener);
		// These two views are not injected, so they are looked up from the inflated view here.
		view.findViewById(R.id.setting_layout).setOnClickListener(listener);
		view.findViewById(R.id.cbout_us).setOnClickListener(listener);

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment becomes visible it takes over the shared title bar, replacing the
		// module caption set in onCreate.
		if (hidden == false) {
			initviewTitleView();
		}

	}

	/**
	 * Works on views of the host activity, so the host must contain tv_title, bt_left, iv_more_btn
	 * and iv_search, or these lookups return null.
	 */
	private void initviewTitleView() {
		LogUtil.getInstance().e( "=======initviewTitleView========");
		mBack = (Button) getActivity().findViewById(R.id.bt_left);
		mNextBtn = (Button) getActivity().findViewById(R.id.iv_more_btn);
		View findViewById = getActivity().findViewById(R.id.iv_search);
		findViewById.setVisibility(View.GONE);

		mBack = (Button) getActivity().findViewById(R.id.bt_left);
		mNextBtn = (Button) getActivity().findViewById(R.id.iv_more_btn);
		mTitle = (TextView) getActivity().findViewById(R.id.tv_title);
		mTitle.setText(getResources().getString(R.string.setting));
		getActivity().findViewById(R.id.iv_search).setVisibility(View.GONE);
		mNextBtn.setVisibility(View.GONE);
		mBack.setVisibility(View.GONE);
	}

	@SuppressLint("NewApi")
	private void setContent() {

		// Resets the header to the default avatar and the user name stored in the IM config.
		head_setting.setUseDefaultStyle(true);
		head_setting.setBackgroundResource(R.drawable.mini_avatar);
		name_setting.setText(new ArrowIMConfig(CTX).getUserName());

	}

	private void setLoginStatus(boolean flag) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("islogin", flag);
		editor.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a non-zero stored IM user id triggers a refresh.
		if (new ArrowIMConfig(CTX).getUserId() != 0) {
			int i = MobileApplication.getNetworkState(CTX);
			// Offline: shows the cached name and, if one is stored, the cached icon, then asks the
			// user to check the network.
			if (i == MobileApplication.NETWORN_NONE) {
				name_setting.setText(new ArrowIMConfig(CTX).getUserName());
				if (!new ArrowIMConfig(CTX).getUserIcon().isEmpty()) {
					super.setHeaderIconDisplaynew(head_setting,
							new ArrowIMConfig(CTX).getUserIcon(), true);
				}
				ToastUtil.showShort(CTX, "请检查网络连接");
			} else {
				// Online: the user-info call chains into the profile and setting-tab requests.
				getUserInfor(new ArrowIMConfig(CTX).getUserId());
			}
		}
	}
	
	/**
	 * Sends the login name as "UserId"; the reply comes back in onSuccess under SETTING_ITEM_TAB
	 * and fills the dynamic rows.
	 */
	private void getSettingItemTab(String useridString) {
		JSONObject json = new JSONObject();
		try {
			json.put("UserId", useridString);
			json.put("AppId", "zb.s20151026132644538");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MobileApplication.getInstance().request(
				ConnectionID.SETTING_ITEM_TAB, this, json,
				ConnectionUrl.SETTING_ITEM_TAB_URL);
	}

	/**
	 * The same id is passed twice. On code 0 the bean is kept and two requests are sent, both
	 * keyed by the saved "username"; any other code dismisses the progress dialog and shows a
	 * toast.
	 */
	private void getUserInfor(int id) {
		ArrowClient.UserOperator.getUserInfo(CTX, id, id,
				new ArrowHttpProcessListener<ResultOfGetUserInfo>() {

					@Override
					public void onSuccess(ResultOfGetUserInfo bean) {
						super.onSuccess(bean);
						if (bean.getCode() == 0) {
							userBean = bean;
							getSearchUsersDataforweb(sp.getString(
									"username", ""));// 传用户账号
							
							getSettingItemTab(sp.getString("username", ""));
						} else {
							dismissProgressDialog();
							ToastUtil.showShort(CTX, "未获取到登录名");
						}
					}
				});
	}

	/**
	 * Shows the developer row only when WebUtils.role is "1", ignoring case.
	 */
	private void setSwitchVisibleStatus() {
		if (WebUtils.role.equalsIgnoreCase("1")) {
			ll_develop.setVisibility(View.VISIBLE);
			develop_line.setVisibility(View.VISIBLE);
		} else {
			ll_develop.setVisibility(View.GONE);
			develop_line.setVisibility(View.GONE);
		}
	}

	private void showDialog() {
		new AlertDialog.Builder(CTX).setTitle("提示")//
				.setMessage("您确定清除缓存吗？")//
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Nothing is deleted, and no message is shown, unless external storage is
						// mounted.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							FileCache
									.deleteCacheFile(Environment
											.getExternalStorageDirectory()
											+ "/"
											+ Constants.home_cache);

							// Besides the home cache, the received file, image and video folders
							// of the IM cache are emptied.
							ImageUtils.deleteFiles(new File(
									"/sdcard/im/fileCache/receiveFile"));
							ImageUtils.deleteFiles(new File(
									"/sdcard/im/imageCache/receiveImgcache"));
							ImageUtils.deleteFiles(new File(
									"/sdcard/im/videoCache/receiveVideo"));

							tv_Cache.setText("0.0M");
							ToastUtil.showLong(CTX, "缓存已清除");
						}
					}
				})//
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();

	}

	/**
	 * The network state is read on every click, but only the personal-info row checks it, treating
	 * 0 as offline.
	 */
	public View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int i = MobileApplication.getNetworkState(CTX);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			// The cast requires the host activity to be an ActivityInTab; the about, FAQ and
			// password pages open as fragments through startNewActivity2.
			case R.id.ll_about:// 关于

				MineAboutFragment aboutFragment = new MineAboutFragment();
				((ActivityInTab) CTX).startNewActivity2(aboutFragment, getActivity());

				break;
			case R.id.person_info_setting:// 个人信息

				if (i == 0) {
					ToastUtil.showShort(CTX, "请检查网络连接");
				} else {

					intent.setClass(CTX, MineInfoFragmentAct.class);
					// Passes the last parsed profile, which is an empty object until the profile
					// reply has arrived.
					bundle.putSerializable("userBean", searchGetinfo);
					bundle.putSerializable("entry", menuModule);
					intent.putExtras(bundle);
					startActivity(intent);

				}

				break;

			case R.id.ll_checkUpdate:// 检测更新
				// Starts an update check through AppUpdateUtil.
				new AppUpdateUtil(getActivity()).checkUpdate(true);
				break;
				
			case R.id.ll_FAQ:// 常见问题
				MineFAQFragment faqFragment = new MineFAQFragment();
				// The FAQ page is a page of the "My" module.
				bundle.putSerializable("entry", menuModule);
				faqFragment.setArguments(bundle);
			    ((ActivityInTab) CTX).startNewActivity2(faqFragment, getActivity());
				
				break;
			case R.id.ll_modify_password:// 修改密码
				ModifyPasswordFragment modifyFragment = new ModifyPasswordFragment();
				((ActivityInTab) CTX).startNewActivity2(modifyFragment, getActivity());
				
				break;
			case R.id.ll_logout:// 退出账号
				
				new AlertDialog.Builder(CTX)//
						.setTitle("提示")//
						.setMessage("您确定退出账号吗？")//
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Same bind-then-check sequence as the developer-mode dialog,
								// ending in onLogout or a direct restart at the login screen.
								ArrowClient.bindService(CTX, new ProcessListener() {

									@Override
									public void onSuccess() {// 绑定Service

										// 判断是否已经登录
										if (isLogin() != 1) {
											// 未登录状态
											SharedPreferences.Editor editor = sp.edit();
											editor.putBoolean("islogin", false);
											editor.commit();
											MobileApplication.getInstance().clearActivity();
											ArrowIMActManager.finishAllActivity();
											skip(LoginActivity.class, true);
											android.os.Process.killProcess(android.os.Process.myPid());
										} else {
											ArrowIMConfig f = new ArrowIMConfig(CTX);
											LoginOutParams p = new LoginOutParams();
											p.setAppId(f.getAppId());
											p.setCurrentUserId(f.getUserId());
											p.setDeviceType((short) 1);
											int subappid = Integer.parseInt(sp.getString("imappid", "0"));
											p.setSubAppId((short) subappid);
											try {
												ArrowClient.logout(CTX, p, true);
												onLogout();
											} catch (ClientParamException e) {
												e.printStackTrace();
												onLogout();
											}
										}

									}

									@Override
									public void onFaild() {
									}
								});
								// Runs right after bindService is called, whatever the bind
								// result.
								UserInfoSpUtils.clearAllScreenConditionsOfB2B();

							}
						})//
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();

				break;
			case R.id.ll_feedback:
				Intent intent2 = new Intent(CTX, FeedBackActivity.class);
				startActivity(intent2);
				

				break;

			case R.id.clear_cache:

				showDialog();
				break;

			case R.id.setting_layout:// 个人资料设置

				skip(SettingInfoForPersonAct.class, false);

				break;

			case R.id.cbout_us:// 关于
				skip(SettingInfoAboutUsAct.class, false);

				break;

			// The row itself does nothing; the switch inside it handles the toggle.
			case R.id.ll_develop:

				break;
			}
		}

	};

	private Version.IVersionListener versionListener = new Version.IVersionListener() {

		@Override
		public void versionInfo(int code) {
			if (code == 100) {
				ToastUtil.showShort(CTX, "已经是最新版本!");
			}
		}
	};

	/**
	 * No URL is passed, only the request id; the reply returns in onSuccess under
	 * SEACH_GET_PEOPER_INFO_ININFO and is parsed by parseFile2.
	 */
	private void getSearchUsersDataforweb(String username) {
		JSONObject json = new JSONObject();
		try {
			json.put("appid", "zb.s20151026132644538");
			json.put("DeviceType", "3");// DeviceType
			json.put("AppType", "1");// AppType
			json.put("UserId", username);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MobileApplication.getInstance().request(
				ConnectionID.SEACH_GET_PEOPER_INFO_ININFO, this, json, null);
	}

	/**
	 * Starts empty so the personal-info screen can open before the profile reply arrives.
	 */
	SearchGetinfo searchGetinfo = new SearchGetinfo();
	int logoutid = 0;
	LoginMessage loginMessagelogout = null;

	/**
	 * Walks the XML reply with a pull parser. A "UserInfo" start tag creates a new object and the
	 * later tags fill its fields, so with several records the last one wins. A parse error keeps
	 * whatever was filled so far. Id, icon and user name are then always overwritten from res, and
	 * the login name from "username". For example, <UserInfo><Mobile>123</Mobile></UserInfo>
	 * yields mobile "123" plus the fields from res.
	 */
	private SearchGetinfo parseFile2(InputStream inputStream, ResultOfGetUserInfo res) {
		SearchGetinfo info = null;
		try {
			XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(inputStream, "utf-8"); // 设置输入流 并指明编码方式
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("UserInfo".equals(parser.getName())) {
						info = new SearchGetinfo();

					} else if ("Department".equals(parser.getName())) {
						// nextText reads the element text and moves the parser to its end tag, so
						// the following next() call continues with the next element.
						info.setDepartment(parser.nextText() + "");
					} else if ("Mobile".equals(parser.getName())) {
						info.setMobile(parser.nextText() + "");
					} else if ("Telephone".equals(parser.getName())) {
						info.setTelephone(parser.nextText() + "");
					} else if ("Mail".equals(parser.getName())) {
						info.setMail(parser.nextText() + "");
					} else if ("Position".equals(parser.getName())) {
						info.setPosition(parser.nextText() + "");
					} else if ("Sex".equals(parser.getName())) {
						info.setGender(parser.nextText() + "");
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no "UserInfo" tag, or empty XML, a fresh object still carries the data from res and
		// preferences.
		if (info == null) {
			info = new SearchGetinfo();
		}
		info.setUserId(res.getUserId());
		info.setUserIcon(res.getUserIcon());
		info.setLoginName(sp.getString("username", ""));
		info.setUserName(res.getUserName());
		return info;
	}

	/**
	 * Returns null when a "result" element holds "0" or when no "DataTable" appears. Otherwise
	 * each "DataRow" adds a new item, and the field tags that follow fill the most recent one. For
	 * example, a DataTable with two DataRows, each holding an ID and a MenuName, gives a list of
	 * 2.
	 */
	private List<SettingItemTabInfo> parseTabInfos(InputStream inputStream) {
		SettingItemTabInfo info = null;
		List<SettingItemTabInfo> list = null;
		try {
			XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(inputStream, "utf-8"); // 设置输入流 并指明编码方式
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// The result check runs before the name dispatch; after nextText the parser is
					// already at the end tag of "result".
					if ("result".equals(parser.getName())) {
						String result  = parser.nextText() + "";
						if (result.equals("0")) {
							return null ;
						}
					}
					if ("DataTable".equals(parser.getName())) {
						list = new ArrayList<SettingItemTabInfo>();
					} else if ("DataRow".equals(parser.getName())) {
						info = new SettingItemTabInfo();
						list.add(info);
					} else if ("ID".equals(parser.getName())) {
						info.setID(parser.nextText() + "");
					} else if ("MenuName".equals(parser.getName())) {
						info.setMenuName(parser.nextText() + "");
					} else if ("MenuUrl".equals(parser.getName())) {
						info.setMenuUrl(parser.nextText() + "");
					} else if ("DepartmentCode".equals(parser.getName())) {
						info.setDepartmentCode(parser.nextText() + "");
					}else if ("IcoUrl".equals(parser.getName())) {
						info.setIcoUrl(parser.nextText() + "");
					}else if ("MenuLogo".equals(parser.getName())) {
						info.setMenuLogo(parser.nextText() + "");
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * @Description 加载网络图片
	 * @param v
	 * @param path
	 */
	private void iniImage(ImageView v, String path) {
		// Shows mini_avatar as the fallback for the remote image.
		imageLoader.displayImage2(path, v, R.drawable.mini_avatar);
	}

	@Override
	public void onSuccess(int requestId, Object result) {
		// The progress dialog is dismissed for every reply, whatever its id.
		dismissProgressDialog();
		switch (requestId) {
		case ConnectionID.SEACH_GET_PEOPER_INFO_ININFO:
			if (result != null && !result.equals("")) {
				SearchGetinfo parseFile2 = parseFile2(
						ValueTypesUtils.String2InputStream(result.toString()),
						userBean);
				searchGetinfo = parseFile2;
				if (searchGetinfo.getUserName() != null) {
					name_setting.setText(searchGetinfo.getUserName());
				}
				searchGetinfo.getGender();
				searchGetinfo.getLoginName();
				if (searchGetinfo.getUserIcon() != null
						&& !searchGetinfo.getUserIcon().equals("")) {
					// An icon value containing "http" is loaded from the network; any other value
					// is treated as a local path and decoded as a reduced bitmap.
					if (searchGetinfo.getUserIcon().contains("http")) {
						iniImage(head_setting, searchGetinfo.getUserIcon());

					} else {
						head_setting.setImageBitmap(ImgUtil
								.getSmallBitmap(searchGetinfo.getUserIcon()));
					}
				} else {
					head_setting.setImageResource(R.drawable.mini_avatar);
				}

			}
			break;
			
		case ConnectionID.SETTING_ITEM_TAB:
			// The container is emptied first, so rows from an earlier resume are not duplicated.
			LinearLayout setting_item_linear = (LinearLayout) rootView.findViewById(R.id.setting_item_linear);
			setting_item_linear.removeAllViews();
			if (result != null && !result.equals("")) {
				List<SettingItemTabInfo> list = parseTabInfos(ValueTypesUtils
						.String2InputStream(result.toString()));
				// A null activity means the fragment is detached, so no rows are inflated.
				if (list == null || list.size() == 0 || getActivity() == null) {
					return ;
				}
				for (int i = 0; i < list.size(); i++) {
					LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.setting_item_layout, null);
					RelativeLayout tablayout = (RelativeLayout) layout.findViewById(R.id.tablayout);
					ImageView setting_item_icon = (ImageView) layout.findViewById(R.id.setting_item_icon);
					TextView setting_item_name = (TextView) layout.findViewById(R.id.setting_item_name);
					// Final so the click listener can capture it; it is passed to
					// SettingItemTabAct as the "info" extra.
					final SettingItemTabInfo info = list.get(i);
					setting_item_name.setText(info.getMenuName());
					imageLoader.displayImage2(info.getIcoUrl(), setting_item_icon, R.drawable.icon_setting);
					tablayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(CTX, SettingItemTabAct.class);
							intent.putExtra("info", info);
							startActivity(intent);
						}
					});
					// The row is detached from its inflated parent first, because a view that
					// still has a parent cannot be added to another layout.
					layout.removeView(tablayout);
					setting_item_linear.addView(tablayout);
				}
			}
			break;

		default:
			break;

		}

	}

	@Override
	public void onException(int requestId, Throwable error) {
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	@Override
	protected boolean isInvalidateView() {
		return false;
	}

	@Override
	public void refreshSettingData() {// 头像的刷新
		// Called through the listener registered with MainAct. Offline it only shows a toast;
		// online it re-runs setContent, which resets the avatar to the default.
		int i = MobileApplication.getNetworkState(CTX);
		if (i == MobileApplication.NETWORN_NONE) {

			ToastUtil.showShort(CTX, "请检查网络连接");
		} else {
			setContent();
		}

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected Context initContext() {
		// Supplies the host activity as the base class's context.
		return getActivity();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Adds the common text menu to the host's options menu.
		inflater.inflate(R.menu.common_text_menu, menu);

	}

	@Override
	public void onLoginResponse(LoginResult errorCode) {
	}

	@Override
	public void onLoginWithOtherDeviceResponse(LoginWithOtherDeviceResponse p) {
	}
	
	@Override
	public void onDeleteUser(DeleteUserRequest p) {
	}
	
	@Override
	public void onServerError(ServerErrorMessage error) {

	}

	@Override
	public void onLogout() {
		// 未登录状态
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("islogin", false);
		editor.commit();
		MobileApplication.getInstance().clearActivity();
		ArrowIMActManager.finishAllActivity();
		skip(LoginActivity.class, true);
		android.os.Process.killProcess(android.os.Process.myPid()); // 结束当前进程
	}

	/**
	 * Reads the stored app and user ids and asks ArrowClient for their connection status. It
	 * returns 4 when the service is not bound, and callers treat any value other than 1 as logged
	 * out.
	 */
	public int isLogin() {
		SystemConfig.initApp(CTX);
		ArrowIMConfig f = new ArrowIMConfig(getActivity());
		int currentUserId = f.getUserId();
		int appId = f.getAppId();
		int connStatus;
		try {
			connStatus = ArrowClient.getConnectionStatus(CTX, (short) appId,
					currentUserId);
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
			connStatus = 4;
		}
		return connStatus;
	}
}
