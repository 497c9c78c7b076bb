/*
 * Shows the settings screen: the signed-in user's name, login name, avatar and gender, a fixed set
 * of icons that can be skinned, and a list of extra menu rows supplied by the server. On resume,
 * if an IM user id is stored and the network is up, it fetches the IM user record through
 * ArrowClient and keeps it in userBean. It then sends two HTTP requests whose XML replies come
 * back through onSuccess(int, Object), keyed by ConnectionID. parseFile2 merges the profile reply
 * with userBean into searchGetinfo, and parseTabInfos turns the menu reply into rows. Taps on the
 * fixed rows are allowed only when the network is up, and open other activities or the cache
 * dialog. A Handler message 1000 drives logout: it binds the IM service, sends a logout, then
 * clears the login flag and kills the process.
 */
package cn.galnevan.mobile.crm.im.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.common.model.LoginMessage;
import cn.galnevan.mobile.crm.im.GlobalConfig;
import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseFragment;
import cn.galnevan.mobile.crm.im.search.SearchGetinfo;
import cn.galnevan.mobile.crm.im.support.circleview.CircleImageView;
import cn.galnevan.mobile.crm.im.version.Version;
import cn.galnevan.mobile.crm.mine.MineInfoFragmentAct;
import cn.galnevan.mobile.crm.trunk.LoginActivity;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.ImageLoader;
import cn.galnevan.mobile.crm.utils.ImageUtils;
import cn.galnevan.mobile.crm.utils.ImgUtil;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.RunningUtils;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.galnevan.mobile.crm.utils.ValueTypesUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.ArrowListener;
import com.clcong.arrow.core.ClientParamException;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import zb.s20151026132644538.R;

/**
 * Serves as MainAct's settings listener, so the activity can call refreshSettingData, and as the
 * NetworkCallback for both HTTP requests; its View.OnClickListener and ArrowListener methods are
 * empty bodies.
 */
@SuppressLint("NewApi")
public class SettingFrag extends ArrowIMBaseFragment implements MainAct.ISettingListener,
		NetworkCallback, View.OnClickListener, ArrowListener {
	/**
	 * View fields filled from the layout by annotation; setContent, onResume and onSuccess write
	 * to them with no null checks, so they must be bound before any of those run.
	 */
	@ViewInject(R.id.person_info_setting)
	private RelativeLayout person_info_setting;
	@ViewInject(R.id.head_setting)
	private CircleImageView head_setting;
	@ViewInject(R.id.setting_item_linear)
	private LinearLayout setting_item_linear;
	@ViewInject(R.id.name_setting)
	private TextView name_setting;
	@ViewInject(R.id.id_setting)
	private TextView id_setting;
	@ViewInject(R.id.user_sex)
	private TextView user_sex;
	@ViewInject(R.id.clear_cache)
	private RelativeLayout clear_cache;
	@ViewInject(R.id.cache_icon)
	private ImageView cache_icon;
	@ViewInject(R.id.aboutus_icon)
	private ImageView aboutus_icon;
	@ViewInject(R.id.froum_icon)
	private ImageView froum_icon;
	@ViewInject(R.id.seting_icon)
	private ImageView seting_icon;
	@ViewInject(R.id.cbout_us)
	private RelativeLayout cbout_us;
	@ViewInject(R.id.froum)
	private RelativeLayout froum;
	@ViewInject(R.id.setting_layout)
	private RelativeLayout setting_layout;
	/**
	 * One loader shared by the avatar, through iniImage, and by every server menu icon built in
	 * onSuccess.
	 */
	private ImageLoader imageLoader = new ImageLoader(CTX);
	private String userName = "";
	/**
	 * IM user record from the last successful getUserInfo; it starts as an empty result so
	 * parseFile2 always has an object to read from.
	 */
	private ResultOfGetUserInfo userBean = new ResultOfGetUserInfo();
	private Button mBack;
	private Button mNextBtn;
	private TextView mTitle;
	private DialogFragment overlayProgress;
	
	private MobileApplication application;
	/**
	 * The "sys_config" preferences: "username" supplies the id sent in both HTTP requests and the
	 * login name, "imappid" the logout sub-app id, and "islogin" is cleared on logout.
	 */
	protected SharedPreferences sp;
	
	/**
	 * Only flag 100 is handled, with an already-up-to-date toast; every other flag is ignored.
	 */
	private Version.IVersionListener versionListener = new  Version.IVersionListener(){
		@Override
		public void versionInfo(int flag) {
			if(flag == 100){
				ToastUtil.showShort(CTX, "已经是最新版本!");
			}
		}
	};
	/**
	 * Profile from the last user-info reply, handed whole to MineInfoFragmentAct; until a reply
	 * arrives it is the empty object created here.
	 */
	SearchGetinfo searchGetinfo = new SearchGetinfo();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called and common_text_menu is never inflated.
		setHasOptionsMenu(true);
		application = (MobileApplication)getActivity().getApplication();
		// initView and the request callbacks read sp, so it is opened here, before the view is
		// built.
		sp = CTX.getSharedPreferences("sys_config", Context.MODE_PRIVATE);
	}

	@Override
	protected int getContentViewID() {
		return R.layout.setting_main_frag;
	}

	@Override
	protected void initView(View view) {
		// The listener is registered only when the host is MainAct; under any other host
		// refreshSettingData is never triggered this way.
		if (CTX instanceof MainAct) {
			((MainAct) CTX).setSettingListener(this);
		}
		userName = sp.getString("username", "");
		// Fills the header from cached config right away, before any network reply can replace it.
		setContent();	
		
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The title bar belongs to the host activity, so on every show or hide it is retitled and
		// its search, more and back buttons are hidden again.
		initviewTitleView();	
	}

	private void initviewTitleView() {
		LogUtil.getInstance().e("=======initviewTitleView========");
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

		// The default avatar stays until onResume or a user-info reply sets a real one.
		head_setting.setUseDefaultStyle(true);
		head_setting.setBackgroundResource(R.drawable.mini_avatar);

		name_setting.setText(new ArrowIMConfig(CTX).getUserName());
		// The login name falls back to the user name when config has none; ArrowIMConfig is
		// rebuilt for each read.
		id_setting.setText(new ArrowIMConfig(CTX).getLoginName() != null 
				? new ArrowIMConfig(CTX).getLoginName() : new ArrowIMConfig(CTX).getUserName());
		
		// An empty folderName means no skin, so bundled icons are used; otherwise each icon is
		// loaded from a file in folderPath.
		if(application.folderName.equals("")){
			//设置
			seting_icon.setBackgroundResource(R.drawable.icon_setting);
			//清除缓存
			cache_icon.setBackgroundResource(R.drawable.icon_clearcache);
			//关于我们
			aboutus_icon.setBackgroundResource(R.drawable.icon_aboutus);
			
			//意见反馈
			froum_icon.setBackgroundResource(R.drawable.icon_froum);
		}else{
			// For example, with folderPath "/skin" the setting icon is read from
			// "/skin/icon_setting.png"; a null drawable falls back to the bundled icon, and the
			// same pattern repeats for the other three icons.
			Drawable drawableset = SkinUtils.getSkinBitmapDrawable(getActivity(), application.folderPath + File.separator + "icon_setting.png");
			if (drawableset == null){
				seting_icon.setBackgroundResource(R.drawable.icon_setting);
			} else{
				// setBackground(Drawable) needs API 16, which is why the NewApi lint check is
				// suppressed.
				seting_icon.setBackground(drawableset);
			}
			
			Drawable drawablecache = SkinUtils.getSkinBitmapDrawable(getActivity(), application.folderPath + File.separator + "icon_clearcache.png");
			if (drawablecache == null){
				cache_icon.setBackgroundResource(R.drawable.icon_clearcache);
			} else{
				cache_icon.setBackground(drawablecache);
			}
			
			Drawable drawableaboutus = SkinUtils.getSkinBitmapDrawable(getActivity(), application.folderPath + File.separator + "icon_aboutus.png");
			if (drawableaboutus == null){
				aboutus_icon.setBackgroundResource(R.drawable.icon_aboutus);
			} else{
				aboutus_icon.setBackground(drawableaboutus);
			}
			
			Drawable drawablefroum = SkinUtils.getSkinBitmapDrawable(getActivity(), application.folderPath + File.separator + "icon_froum.png");
			if (drawablefroum == null){
				froum_icon.setBackgroundResource(R.drawable.icon_froum);
			} else{
				froum_icon.setBackground(drawablefroum);
			}
		}
		
		
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// A user id of 0 means no IM user is stored, so nothing is shown or fetched here.
		if (new ArrowIMConfig(CTX).getUserId()!= 0) {
			int i = MobileApplication.getNetworkState(CTX);
			// Offline path: the header is filled from cached config, the gender icon defaults to
			// male, and the cached avatar is used if it is not empty.
			if (i == MobileApplication.NETWORN_NONE) {
				name_setting.setText(new ArrowIMConfig(CTX).getUserName());
				id_setting.setText(new ArrowIMConfig(CTX).getLoginName() != null 
						? new ArrowIMConfig(CTX).getLoginName() : new ArrowIMConfig(CTX).getUserName());
				user_sex.setBackgroundResource(R.drawable.icon_man);
				if (!new ArrowIMConfig(CTX).getUserIcon().isEmpty()) {
					super.setHeaderIconDisplaynew(head_setting,
							new ArrowIMConfig(CTX).getUserIcon(), true);
				}				
				ToastUtil.showShort(CTX, "请检查网络连接");
			} else {
				// Online path: the remaining steps run in getUserInfor's callback and then in
				// onSuccess.
				getUserInfor(new ArrowIMConfig(CTX).getUserId());
			}
		}
	
	}

	/**
	 * 获取setting main fragment中的项目标签列表
	 * */
	private void getSettingItemTab(String useridString) {		
				
		// JSON body for the menu-tab request; UserId carries the string passed in, which callers
		// take from the stored username, and the reply arrives in onSuccess under
		// SETTING_ITEM_TAB.
		JSONObject jsonObject1 = new JSONObject();
		try {		
			jsonObject1.put("UserId", useridString);
			jsonObject1.put("AppId", "YOUR_APP_ID");
		} catch (JSONException e) {			
			e.printStackTrace();
		}
		// The call returns before the reply; this fragment is passed as the callback.
		MobileApplication.getInstance().request(ConnectionID.SETTING_ITEM_TAB, this, jsonObject1, ConnectionUrl.SETTING_ITEM_TAB_URL);
	}

	private void getUserInfor(int friendId) {
		// The current user's id is passed in both id positions.
		ArrowClient.UserOperator.getUserInfo(CTX, friendId, friendId,
				new ArrowHttpProcessListener<ResultOfGetUserInfo>() {

					@Override
					public void onSuccess(ResultOfGetUserInfo bean) {
						super.onSuccess(bean);
						// Code 0 means success; the record is stored before the follow-up requests
						// so that parseFile2 can merge it when the user-info reply arrives.
						if (bean.getCode() == 0) {
							userBean = bean;
							getSearchUsersDataforweb(sp.getString("username", ""));
							// Both requests go out together, and each reply is handled on its own
							// in onSuccess.
							getSettingItemTab(sp.getString("username", ""));
						} else {
							// On failure neither follow-up request is sent, so the header keeps
							// what setContent or the offline path put there.
							dismissProgressDialog();
							ToastUtil.showShort(CTX, "未获取到登录名");
						}
					}

				});

	}

	@OnClick({ R.id.person_info_setting,
		R.id.cbout_us, R.id.froum, R.id.clear_cache, R.id.setting_layout })
	private void clickListener(View v) {
		// Every tap checks the network first; when offline only a toast appears and nothing opens.
		int i = MobileApplication.getNetworkState(CTX);
		if (i == MobileApplication.NETWORN_NONE) {
			ToastUtil.showShort(CTX, "请检查网络连接");
		} else {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.person_info_setting:
				intent.setClass(getActivity(), MineInfoFragmentAct.class);
				// Passes the merged profile; if no reply has arrived yet, it is the empty initial
				// object.
				bundle.putSerializable("userBean", searchGetinfo);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.clear_cache:
				showDialog();
				break;
			// 检查更新
			case R.id.version_update:
				// A version check starts only when GlobalConfig allows updates and
				// UpdateVersionService is not already running; otherwise a downloading toast is
				// shown.
				if(GlobalConfig.canUpdateVersion()){
					if(!RunningUtils.isServiceRunning(CTX, "cn.galnevan.mobile.crm.im.version.UpdateVersionService")){
						Version version = new Version(CTX);
						version.checkVersion();
						version.setVersionListener(versionListener);
					}else{
						ToastUtil.showShort(CTX, "下载中!");
					}
				}
				break;
			case R.id.setting_layout:
				skip(SettingInfoForPersonAct.class, false);
				break;
			case R.id.cbout_us:
				skip(SettingInfoAboutUsAct.class, false);
				break;
			default:
				break;
			}
		}
	}

	private void showDialog() {
		// The confirm dialog is built with the older setButton and setButton2 calls for its
		// positive and negative buttons.
		AlertDialog delFriendsDialog = new AlertDialog.Builder(CTX).create();
		delFriendsDialog.setTitle("提示");
		delFriendsDialog.setMessage("您确定清除缓存吗？");
		delFriendsDialog.setButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming deletes the received-file, image and video caches under /sdcard/im;
				// the cancel handler does nothing, so the dialog just closes.
				ImageUtils.deleteFiles(new File("/sdcard/im/fileCache/receiveFile"));
				ImageUtils.deleteFiles(new File("/sdcard/im/imageCache/receiveImgcache"));
				ImageUtils.deleteFiles(new File("/sdcard/im/videoCache/receiveVideo"));
				dismissProgressDialog();
				ToastUtil.showShort(CTX, "缓存已清除");
			}
		});
		delFriendsDialog.setButton2("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		delFriendsDialog.show();
	}

	@Override
	protected Context initContext() {
		return getActivity();
	}

	@Override
	protected boolean isInvalidateView() {
		return false;
	}
	
	@Override
	public void refreshSettingData() {
		// When offline it stops with a toast; when online it only redraws from cached config and
		// skin files, with no network request.
		int i = MobileApplication.getNetworkState(CTX);
		if (i == MobileApplication.NETWORN_NONE) {
			ToastUtil.showShort(CTX, "请检查网络连接");
			return;
		} 
		setContent();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.common_text_menu, menu);
	}

	/** 获取用户详细信息 */
	private void getSearchUsersDataforweb(String useridString) {		
				
		// JSON body for the profile request; DeviceType and AppType are sent as strings, and
		// UserId carries the stored username.
		JSONObject jsonObject1 = new JSONObject();
		try {
			jsonObject1.put("appid", "YOUR_APP_ID");
			jsonObject1.put("DeviceType", "3");
			jsonObject1.put("AppType", "1");
			jsonObject1.put("UserId", useridString);
		} catch (JSONException e) {			
			e.printStackTrace();
		}
		// No URL is passed here, unlike the menu-tab request; the reply is matched by
		// SEACH_GET_PEOPER_INFO_ININFO in onSuccess.
		MobileApplication.getInstance().request(ConnectionID.SEACH_GET_PEOPER_INFO_ININFO, this, jsonObject1, null);
	}

	@SuppressWarnings("null")
	private SearchGetinfo parseFile2(InputStream is, ResultOfGetUserInfo userBean) {
		// Walks the XML events: a UserInfo start tag creates the profile, and the child tags fill
		// its fields through nextText. Any exception is printed and ends parsing, keeping whatever
		// was filled so far.
		SearchGetinfo dayWorkDetail = null;
		try {

			XmlPullParser xmlPull = Xml.newPullParser();
			xmlPull.setInput(is, "utf-8");
			int event = xmlPull.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("UserInfo".equals(xmlPull.getName())) {
						dayWorkDetail = new SearchGetinfo();
					} else if ("Department".equals(xmlPull.getName())) {
						// The "" + prefix turns a null result from nextText into the text "null"
						// rather than a null field.
						dayWorkDetail.setDepartment("" + (xmlPull.nextText()));
					} else if ("Mobile".equals(xmlPull.getName())) {
						dayWorkDetail.setMobile("" + (xmlPull.nextText()));
					} else if ("Telephone".equals(xmlPull.getName())) {
						dayWorkDetail.setTelephone("" + (xmlPull.nextText()));
					} else if ("Mail".equals(xmlPull.getName())) {
						dayWorkDetail.setMail("" + (xmlPull.nextText()));
					} else if ("Position".equals(xmlPull.getName())) {
						dayWorkDetail.setPosition("" + (xmlPull.nextText()));
					} else if ("Sex".equals(xmlPull.getName())) {
						dayWorkDetail.setGender("" + (xmlPull.nextText()));
					}
					break;
				case XmlPullParser.END_TAG:

					break;
				}
				event = xmlPull.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// If no UserInfo element was seen, an empty profile is used, so the result is never null;
		// identity fields always come from the IM record and the stored username, not from the
		// XML.
		if (dayWorkDetail == null) {
			dayWorkDetail = new SearchGetinfo();
		}
		// For example, <UserInfo><Sex>0</Sex></UserInfo> yields gender "0" plus userBean's id,
		// icon and name, which onSuccess shows with the women icon.
		dayWorkDetail.setUserId(userBean.getUserId());
		dayWorkDetail.setUserIcon(userBean.getUserIcon());
		dayWorkDetail.setLoginName(sp.getString("username", ""));
		dayWorkDetail.setUserName(userBean.getUserName());
		return dayWorkDetail;
	}

	/**
	 * A "result" element whose text is "0" returns null at once. A DataTable starts the list, each
	 * DataRow appends a new item, and later field tags fill the newest item. For example, result 1
	 * followed by two DataRows gives a list of two. Without a DataTable the method returns null.
	 */
	private List<SettingItemTabInfo> parseTabInfos(InputStream is) {
		List<SettingItemTabInfo> list = null;
		SettingItemTabInfo infor = null;
		try {

			XmlPullParser xmlPull = Xml.newPullParser();
			xmlPull.setInput(is, "utf-8");
			int event = xmlPull.getEventType();
			String result = "";

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("result".equals(xmlPull.getName())) {
						result = xmlPull.nextText() + "";
						if (result.equals("0")) {
							return null;
						}
					}
					if ("DataTable".equals(xmlPull.getName())) {
						list = new ArrayList<SettingItemTabInfo>();
					}
					// A separate if, not else-if, because the checks above it can also match in
					// the same pass.
					if ("DataRow".equals(xmlPull.getName())) {
						infor = new SettingItemTabInfo();
						list.add(infor);
					}

					else if ("ID".equals(xmlPull.getName())) {
						infor.setID("" + (xmlPull.nextText()));
					} else if ("MenuName".equals(xmlPull.getName())) {
						infor.setMenuName("" + (xmlPull.nextText()));
					} else if ("MenuUrl".equals(xmlPull.getName())) {
						infor.setMenuUrl("" + (xmlPull.nextText()));
					} else if ("DepartmentCode".equals(xmlPull.getName())) {
						infor.setDepartmentCode("" + (xmlPull.nextText()));
					} else if ("IcoUrl".equals(xmlPull.getName())) {
						infor.setIcoUrl("" + (xmlPull.nextText()));
					} else if ("MenuLogo".equals(xmlPull.getName())) {
						infor.setMenuLogo("" + (xmlPull.nextText()));
					}
					break;
				case XmlPullParser.END_TAG:

					break;
				}
				event = xmlPull.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private void iniImage(ImageView image, String urlpath) {
		// Used only for avatar values containing "http"; mini_avatar is the placeholder image.
		imageLoader.displayImage2(urlpath, image, R.drawable.mini_avatar);
	}

	@Override
	public void onException(int requestId, Throwable e) {
	}
	
	@Override
	public boolean isValidate() {
		return true;
	}
	
	@Override
	public void onSuccess(int requestId, Object result) {
		// The progress dialog is dismissed for every reply, whatever its id.
		dismissProgressDialog();
		switch (requestId) {
		case ConnectionID.SEACH_GET_PEOPER_INFO_ININFO:
			// A null or empty reply is ignored and the view keeps its current values.
			if (result != null && !result.equals("")) {
				SearchGetinfo info = parseFile2(
						ValueTypesUtils.String2InputStream(result.toString()), userBean);
				searchGetinfo = info;
				if (searchGetinfo.getUserName() != null) {
					name_setting.setText(searchGetinfo.getUserName());
				}
				
				// "1" shows the man icon, "0" the women icon, and any other value the man icon; a
				// null gender leaves the icon unchanged.
				if (searchGetinfo.getGender() != null){
					if(searchGetinfo.getGender().equals("1")){
						user_sex.setBackgroundResource(R.drawable.icon_man);
					}else if("0".equals(searchGetinfo.getGender())){
						user_sex.setBackgroundResource(R.drawable.icon_women);
					}else{
						user_sex.setBackgroundResource(R.drawable.icon_man);
					}
				}
				if (searchGetinfo.getLoginName() != null){
					id_setting.setText(searchGetinfo.getLoginName());
				}
					
				// An avatar containing "http" is loaded remotely; any other non-empty value is
				// decoded as a local file by ImgUtil.getSmallBitmap; an empty value shows the
				// default avatar.
				if (searchGetinfo.getUserIcon() != null
						&& !searchGetinfo.getUserIcon().equals("")) {
					if (searchGetinfo.getUserIcon().contains("http")) {
						iniImage(head_setting, searchGetinfo.getUserIcon());
					} else {
						head_setting
								.setImageBitmap(ImgUtil
										.getSmallBitmap(searchGetinfo
												.getUserIcon()));
					}
				} else {
					head_setting.setImageResource(R.drawable.mini_avatar);
				}
			}
			break;
		case ConnectionID.SETTING_ITEM_TAB:
			if (result != null && !result.equals("")) {
				// Old rows are removed first so that each resume replaces the list rather than
				// adding to it.
				setting_item_linear.removeAllViews();
				List<SettingItemTabInfo> list = parseTabInfos(ValueTypesUtils
						.String2InputStream(result.toString()));
				if (list != null && list.size() != 0) {
					// Each item inflates setting_item_layout, sets its name and its icon
					// (icon_setting as placeholder), and opens SettingItemTabAct with the item as
					// the "info" extra when tapped.
					for (int i = 0; i < list.size(); i++) {
						LinearLayout linearLayout = (LinearLayout) getActivity()
								.getLayoutInflater().inflate(
										R.layout.setting_item_layout, null);
						RelativeLayout tablayout = (RelativeLayout) linearLayout
								.findViewById(R.id.tablayout);
						ImageView setting_item_icon = (ImageView) linearLayout
								.findViewById(R.id.setting_item_icon);
						TextView setting_item_name = (TextView) linearLayout
								.findViewById(R.id.setting_item_name);
						// final so the click listener below can capture this row's item.
						final SettingItemTabInfo info = list.get(i);

						setting_item_name.setText(info.getMenuName());
						imageLoader.displayImage2(info.getIcoUrl(),
								setting_item_icon, R.drawable.icon_setting);
						tablayout.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(CTX, SettingItemTabAct.class);
								intent.putExtra("info", info);
								startActivity(intent);
							}
						});
						// tablayout must be detached from its inflated parent first, because
						// addView throws IllegalStateException for a view that already has a
						// parent.
						linearLayout.removeView(tablayout);
						setting_item_linear.addView(tablayout);

					}
				}

			}
			break;

		default:
			break;
		}
	}

	

	@Override
	public void onClick(View v) {
	}
	

	@Override
	public void onLoginResponse(LoginResult loginResult) {
	}

	@Override
	public void onLoginWithOtherDeviceResponse(LoginWithOtherDeviceResponse loginResult) {
	}

	@Override
	public void onDeleteUser(DeleteUserRequest logoutResult) {
	}

	@Override
	public void onServerError(ServerErrorMessage logoutResult) {
	}
	
	
	/**
	 * Set to 2 by the logout message; finishLogout acts only when it holds 2.
	 */
	int logoutid = 0;
	LoginMessage loginMessagelogout = null;



	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	        case 1000:
	        	logoutid=2;
	            	ArrowClient.bindService(getActivity(), new ProcessListener() {
						@Override
						public void onSuccess() {
							final ArrowIMConfig config = new ArrowIMConfig(getActivity());
						LoginOutParams loginOutParams = new LoginOutParams();
						loginOutParams.setAppId(config.getAppId());
						// The logout parameters come from the stored IM config; the device type is
						// fixed at 1.
						loginOutParams.setCurrentUserId(config.getUserId());
						loginOutParams.setDeviceType((short) 1);
						int subappid = Integer.parseInt(sp.getString("imappid","0"));
						// The cast keeps the low 16 bits, so for example "70000" becomes 4464.
						loginOutParams.setSubAppId((short) subappid);
						try {
							// A ClientParamException is only printed, and finishLogout still runs
							// afterwards.
							ArrowClient.logout(getActivity(), loginOutParams, true);
						} catch (ClientParamException e) {
							e.printStackTrace();
						}
						finishLogout();
						}

						@Override
						public void onFaild() {
							// If binding fails, the logout still finishes locally.
							finishLogout();
						}
					});
	        	
	            break;
	        default:
	            break;
	        }
	    }
	};

	private void finishLogout() {
		SharedPreferences.Editor editor = sp.edit();
		// Runs from the bindService callback, after the logout has been handed over or binding failed.
		if (logoutid == 2) {
			// commit writes synchronously, so the flag is saved before the process is killed
			// below.
			editor.putBoolean("islogin", false);
			editor.commit();
			application.clearActivity();
			// All activities are finished and LoginActivity is requested before this process is
			// killed.
			ArrowIMActManager.finishAllActivity();
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	public void onLogout() {

	}

}
