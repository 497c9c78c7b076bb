/*
 * Shows a user's profile page. Once the IM client service binds, it reads the PersonInfoBean and
 * the optional user bean from the launching intent, fills in the name and avatar, and then fetches
 * the profile details. When the login name is known, the details come straight from a web search
 * by that name. Otherwise a user-info request by ID runs first, fills in the login name, and then
 * triggers the same search. The search reply arrives as XML through NetworkCallback onSuccess and
 * is parsed into a SearchGetinfo merged with userBean; that result drives the contact fields and
 * the add-friend or start-chat button. userBean is the shared state that each step reads or
 * replaces, and the contact actions act on the text shown in the fields.
 */
package cn.galnevan.mobile.crm.im.detail.personinfo;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.chat.ArrowChatAct;
import cn.galnevan.mobile.crm.im.chat.ArrowChatBean;
import cn.galnevan.mobile.crm.im.chat.ArrowChatIntent;
import cn.galnevan.mobile.crm.im.chat.ImagePagerActivity;
import cn.galnevan.mobile.crm.im.chatset.FriendSettingAct;
import cn.galnevan.mobile.crm.im.contact.friend.notify.FriendNotifyAct;
import cn.galnevan.mobile.crm.im.listener.IRefreshDataListener;
import cn.galnevan.mobile.crm.im.search.SearchGetinfo;
import cn.galnevan.mobile.crm.im.support.circleview.CircleImageView;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.galnevan.mobile.crm.utils.ValueTypesUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.ArrowIMInfoListener;
import com.clcong.arrow.core.ArrowListener;
import com.clcong.arrow.core.ServiceNotBindException;
import com.clcong.arrow.core.buf.db.UserMemoryManager;
import com.clcong.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.clcong.arrow.core.client.ProcessListener;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.httprequest.ArrowHttpProcessListener;
import com.clcong.arrow.core.httprequest.request.user.AddFriendHttpRequest;
import com.clcong.arrow.core.httprequest.result.BaseResBean;
import com.clcong.arrow.core.httprequest.result.ResultOfGetUserInfo;
import com.clcong.arrow.core.message.info.friend.SendGetUserInfoResponse;
import com.clcong.arrow.core.message.info.group.ReceiveGroupInfoRequest;
import com.clcong.arrow.core.message.notify.group.ModifyGroupInfoRequest;
import com.clcong.arrow.core.message.user.UserInfoUpdateRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xutils.ex.HttpException;

import zb.s20151026132644538.R;

/**
 * Registers itself as click handler, network callback and IM listener, so the replies routed here
 * update this same page instance.
 */
public class PersonInfoAct extends ArrowIMBaseActivity implements
		View.OnClickListener, NetworkCallback, ArrowListener, ArrowIMInfoListener {

	/**
	 * Intent extra key for a boolean. When it is true, a successful add-friend reply is reported
	 * as a friend request. Otherwise it is reported as a completed operation that also refreshes
	 * FriendNotifyAct.
	 */
	public static String IS_ADD_FRIEND = "IS_ADD_FRIEND";
	@ViewInject(R.id.bt_left)
	private Button bt_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.friendPic)
	private CircleImageView friendPic;
	@ViewInject(R.id.Name)
	private TextView Name;
	@ViewInject(R.id.phone_message)
	private ImageView phone_message;
	@ViewInject(R.id.phone_call)
	private ImageView phone_call;
	@ViewInject(R.id.save_contact)
	private RelativeLayout save_contact;
	@ViewInject(R.id.telephone_call)
	private ImageView telephone_call;
	@ViewInject(R.id.email_send)
	private ImageView email_send;
	@ViewInject(R.id.main_Linear)
	private LinearLayout main_Linear;
	@ViewInject(R.id.addFriend)
	private Button addFriend;
	@ViewInject(R.id.startChat)
	private Button startChat;
	@ViewInject(R.id.noData)
	private TextView noData;
	@ViewInject(R.id.phone)
	private TextView phone;
	@ViewInject(R.id.position_name)
	private TextView position_name;
	@ViewInject(R.id.email)
	private TextView email;
	@ViewInject(R.id.department_name)
	private TextView department_name;
	@ViewInject(R.id.telephone)
	private TextView telephone;
	@ViewInject(R.id.user_sex)
	private TextView user_sex;
	/**
	 * Starts as an empty bean so later getters have an object to read when the intent carries no
	 * user bean. It is replaced by the intent's bean or by the getUserInfor result.
	 */
	private ResultOfGetUserInfo userBean = new ResultOfGetUserInfo();
	/**
	 * Required launch parameter; initData closes the page when it is absent. Its ID is the
	 * fallback user ID and decides whether the friend buttons may show.
	 */
	PersonInfoBean personInfoBean = null;

	private MobileApplication application;

	/**
	 * Skins the title bar and then binds the IM client service. Data loading waits for the bind to
	 * succeed; if the bind fails, onFaild does nothing and the page keeps only its title and back
	 * button.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		application = (MobileApplication) CTX.getApplication();
		RelativeLayout rl_bottom_title = (RelativeLayout) findViewById(R.id.rl_bottom_title);
		// An empty folderName means no skin folder, so a fixed color is used. A skin whose status
		// image cannot be loaded falls back to the same color.
		if (application.folderName.equals("")) {
			rl_bottom_title.setBackgroundColor(Color.parseColor("#2982e7"));
		} else {
			Drawable drawable = SkinUtils
					.getSkinBitmapDrawable(
							CTX,
							application.folderPath
									+ File.separator
									+ "menu_status_bg.png");
			if (drawable == null) {
				rl_bottom_title.setBackgroundColor(Color.parseColor("#2982e7"));
			} else {
				rl_bottom_title.setBackground(drawable);
			}
		}

		// The back button is the only listener set before the bind; the others are attached in
		// initData or when the friend buttons are shown.
		bt_left.setVisibility(View.VISIBLE);
		bt_left.setOnClickListener(this);
		ArrowClient.bindService(CTX, new ProcessListener() {

			@Override
			public void onSuccess() {
				initData();
			}

			@Override
			public void onFaild() {

			}
		});

	}

	@Override
	protected int getContentViewID() {

		return R.layout.detail_person_info_act;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		case R.id.startChat:

			// Closes any open chat and friend-setting pages before starting a chat with this user
			// and closing this page.
			ArrowIMActManager.finishActivity(ArrowChatAct.class);
			ArrowIMActManager.finishActivity(FriendSettingAct.class);
			startChat();
			finish();
			break;
		case R.id.friendPic:
			// Opens the avatar in the image pager as a list holding the single userIcon URL.
			Intent intent = new Intent(CTX, ImagePagerActivity.class);
			ArrayList<String> imags = new ArrayList<String>();
			imags.add(userBean.getUserIcon());
			intent.putExtra("image_urls", imags);
			CTX.startActivity(intent);
			break;
		case R.id.phone_message:
			// Each contact action does nothing when its field is blank after trimming; for
			// example, a phone text of "  " sends no intent.
			if (!phone.getText().toString().trim().equals("")) {
				Intent mIntent2 = new Intent(Intent.ACTION_SENDTO, Uri
						.parse("smsto:"
								+ phone.getText().toString().trim()));
				startActivity(mIntent2);
			}
			break;
		case R.id.phone_call:
			if (!phone.getText().toString().trim().equals("")) {
				// ACTION_CALL places the call directly instead of opening the dialer, which on
				// Android requires the call-phone permission.
				Intent mIntent1 = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + phone.getText().toString().trim()));
				startActivity(mIntent1);
			}
			break;
		case R.id.telephone_call:
			if (!telephone.getText().toString().trim().equals("")) {
				Intent mIntent3 = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + telephone.getText().toString().trim()));
				startActivity(mIntent3);
			}
			break;
		case R.id.email_send:
			if (!email.getText().toString().trim().equals("")) {
				// Failures here, such as no app handling mailto, are caught and reported with a
				// toast.
				try {
					Intent mIntent4 = new Intent(Intent.ACTION_SENDTO, Uri
							.parse("mailto:"
									+ email.getText().toString().trim()));
					startActivity(mIntent4);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "未找到电子邮箱", Toast.LENGTH_SHORT).show();
				}

			}
			break;
		case R.id.save_contact:
			// The insert runs synchronously on the UI thread between showing and dismissing the
			// dialog. The name comes from userBean, while the numbers and the email come from the
			// displayed fields.
			showProgressDialog();
			boolean result = insert(userBean.getUserName(), phone.getText()
					.toString(), email.getText().toString(), telephone.getText()
					.toString());
			dismissProgressDialog();
			if (result) {
				ToastUtil.showShort(CTX, "保存成功");
			} else {
				ToastUtil.showShort(CTX, "保存失败");
			}
			break;
		case R.id.addFriend:
			addFriend();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs only after the service bind succeeds. The intent's user bean, when present, replaces
	 * the empty default before anything is displayed.
	 */
	private void initData() {
		friendPic.setUseDefaultStyle(true);
		personInfoBean = (PersonInfoBean) getIntent().getSerializableExtra(
				PersonInfoIntent.PERSON_INFO_BEAN);
		ResultOfGetUserInfo mUserBean = (ResultOfGetUserInfo) getIntent()
				.getSerializableExtra(PersonInfoIntent.USER_BEAN);
		userBean = mUserBean == null ? userBean : mUserBean;
		// Without a PersonInfoBean the page cannot choose a user, so it warns and closes.
		if (personInfoBean == null) {
			ToastUtil.showShort(CTX, "参数错误!");
			finish();
			return;
		}
		Name.setText(userBean.getUserName());
		tv_title.setText(personInfoBean.getActionTitle());
		// The icon string "null" is treated like a missing icon, so the default avatar is shown.
		if (userBean.getUserIcon() != null
				&& !userBean.getUserIcon().equals("")
				&& !userBean.getUserIcon().equals("null")) {
			super.setImageViewContent(friendPic, userBean.getUserIcon(),
					R.drawable.mini_avatar);
		} else {
			friendPic.setImageResource(R.drawable.mini_avatar);
		}
		// With no network the page shows only the name and avatar, and the contact and avatar
		// click listeners are never set.
		int network = MobileApplication.getNetworkState(CTX);
		if (network == MobileApplication.NETWORN_NONE) {
			ToastUtil.showShort(CTX, "请检查网络连接");
		} else {
			// A known login name goes straight to the web search; otherwise user info is fetched
			// by ID first. Example: login name null, userId 0 and bean ID 42 leads to
			// getUserInfor(42).
			if (userBean.getUserLoginName() != null) {
				getSearchUsersDataforweb(userBean.getUserLoginName());
			} else {
				if (userBean.getUserId() == 0) {
					getUserInfor(personInfoBean.getID());
				} else {
					getUserInfor(userBean.getUserId());
				}
			}
			phone_message.setOnClickListener(this);
			email_send.setOnClickListener(this);
			telephone_call.setOnClickListener(this);
			phone_call.setOnClickListener(this);
			save_contact.setOnClickListener(this);
			friendPic.setOnClickListener(this);
		}

	}

	/**
	 * Requests the user by ID on behalf of the current user from ArrowIMConfig. On code 0 it
	 * overlays icon, name and login name from the local user cache when that lookup finds the
	 * user, stores the result as userBean and chains into the web search by login name. Any other
	 * code, or an HTTP failure, only shows a toast.
	 */
	private void getUserInfor(int userId) {
		showProgressDialog();
		ArrowClient.UserOperator.getUserInfo(PersonInfoAct.this,
				new ArrowIMConfig(PersonInfoAct.this).getUserId(), userId,
				new ArrowHttpProcessListener<ResultOfGetUserInfo>() {

					@Override
					public void onSuccess(ResultOfGetUserInfo result) {

						if (result.getCode() == 0) {
							ResultOfGetUserInfo mUserBean = result;
							ArrayList<Integer> list = new ArrayList<Integer>();
							list.add(mUserBean.getUserId());
							try {
								// The cache lookup is best effort: if the service is not bound,
								// the exception is swallowed and the server's values are kept.
								List<UserDbInfo> users = UserMemoryManager
										.instance().loadUserList(CTX, list,
												true);
								if (users != null && users.size() != 0) {
									UserDbInfo u = users.get(0);
									mUserBean.setUserIcon(u.getUserIcon());
									mUserBean.setUserName(u.getUserName());
									mUserBean.setUserLoginName(u
											.getUserLoginName());
								}
							} catch (ServiceNotBindException e) {

							}
							PersonInfoAct.this.userBean = mUserBean;
							getSearchUsersDataforweb(userBean
									.getUserLoginName());
						} else {
							ToastUtil.showShort(CTX, "加载数据失败!");
						}
						dismissProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showShort(CTX, "加载数据失败!");
						dismissProgressDialog();
					}
				});
	}

	/**
	 * Builds the JSON body for the profile search and sends it through the application's request
	 * helper. Callers pass a login name, which goes under the UserId key. The reply returns to
	 * this class's onSuccess or onException, tagged with the same connection ID.
	 */
	private void getSearchUsersDataforweb(String userID) {
		showProgressDialog();
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("appid", "YOUR_APP_ID");
			mJsonObject.put("DeviceType", "3");
			mJsonObject.put("AppType", "1");
			mJsonObject.put("UserId", userID);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		MobileApplication.getInstance().request(ConnectionID.SEACH_GET_PEOPER_INFO_ININFO, PersonInfoAct.this,
				mJsonObject, null);
	}

	private void setContentDisplay(SearchGetinfo bean) {
		phone.setText(bean.getMobile());
		position_name.setText(bean.getPosition());
		email.setText(bean.getMail());
		department_name.setText(bean.getDepartment());
		telephone.setText(bean.getTelephone());
		// Gender "1" shows the male icon and "0" the female icon. Any other value, null included,
		// also shows the male icon.
		if ("1".equals(bean.getGender())) {
			user_sex.setBackgroundResource(R.drawable.icon_man);
		} else if ("0".equals(bean.getGender())) {
			user_sex.setBackgroundResource(R.drawable.icon_women);
		} else {
			user_sex.setBackgroundResource(R.drawable.icon_man);
		}
	}

	private void setMainLinearDisplay(boolean isShow) {
		if (isShow) {
			main_Linear.setVisibility(View.VISIBLE);
		} else {
			main_Linear.setVisibility(View.GONE);
		}
	}

	/**
	 * The add-friend click listener is attached only here, when the button is made visible.
	 */
	private void setAddFriendButtonDisplay(boolean isShow) {
		if (isShow) {
			addFriend.setVisibility(View.VISIBLE);
			addFriend.setOnClickListener(this);
		} else {
			addFriend.setVisibility(View.GONE);
		}
	}

	/**
	 * The start-chat click listener is likewise attached only when that button is shown.
	 */
	private void setStartChatButtonDisplay(boolean isShow) {
		if (isShow) {
			startChat.setVisibility(View.VISIBLE);
			startChat.setOnClickListener(this);
		} else {
			startChat.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the chat activity using userBean's current ID, name and icon, so it reflects whatever
	 * the last load stored there.
	 */
	private void startChat() {
		int targetID = userBean.getUserId();
		String targetName = userBean.getUserName();
		String targetIcon = userBean.getUserIcon();
		ArrowChatBean chatBean = new ArrowChatBean(true);
		chatBean.setTargetId(targetID);
		chatBean.setTargetName(targetName);
		chatBean.setTargetIcon(targetIcon);
		ArrowChatIntent chatIntent = new ArrowChatIntent(CTX,
				ArrowChatAct.class, chatBean);
		startActivity(chatIntent.getIntent());
	}

	/**
	 * Sends a friend request from userId to userBean's user, with mark ID 0. The toast and the
	 * follow-up depend on the IS_ADD_FRIEND extra. The page closes only when the reply code is 0,
	 * and the dialog is dismissed after each success reply.
	 */
	private void addFriend() {
		ArrowHttpProcessListener<BaseResBean> listener = new ArrowHttpProcessListener<BaseResBean>() {

			@Override
			public void onSuccess(BaseResBean result) {
				if (getIntent().getBooleanExtra(
						PersonInfoAct.IS_ADD_FRIEND, false)) {
					if (result.getCode() == 0) {
						ToastUtil.showShort(CTX, "申请添加好友成功!");
						PersonInfoAct.this.finish();
					} else {
						ToastUtil.showShort(CTX, "申请添加好友失败!");
					}
				} else {
					if (result.getCode() == 0) {
						ToastUtil.showShort(CTX, "操作成功!");
						// Asks an open FriendNotifyAct, through its IRefreshDataListener, to run
						// refreshData.
						ArrowIMActManager.refreshSpecifiedActOrFrag(
								FriendNotifyAct.class, IRefreshDataListener.class, "refreshData");
						PersonInfoAct.this.finish();
					} else {
						ToastUtil.showShort(CTX, "操作失败!");
					}
				}
				dismissProgressDialog();
			}
		};
		int targetID = userBean.getUserId();
		showProgressDialog();
		AddFriendHttpRequest request = new AddFriendHttpRequest(CTX);
		request.setCurrentUserId(userId);
		request.setFriendId(targetID);
		request.setMarkId(0);
		ArrowClient.FriendOperator.addFriend(CTX, request, listener);
	}

	/**
	 * Handles only the profile search reply. A non-empty reply is parsed as XML and displayed. An
	 * empty string does nothing beyond closing the dialog, and null shows a load-failure toast.
	 */
	@Override
	public void onSuccess(int what, Object result) {
		switch (what) {
		case ConnectionID.SEACH_GET_PEOPER_INFO_ININFO:
			dismissProgressDialog();
			if (result != null && !result.equals("")) {
				SearchGetinfo bean = parseFile2(ValueTypesUtils.String2InputStream(result
						.toString()), userBean);
				setMainLinearDisplay(true);
				setContentDisplay(bean);
				// Friend buttons appear only when the viewed ID differs from userId: a friend gets
				// start chat and a non-friend gets add friend. Viewing the matching ID hides both
				// buttons.
				if (personInfoBean.getID() != userId) {
					if (bean.isIsFriends()) {
						setAddFriendButtonDisplay(false);
						setStartChatButtonDisplay(true);
					} else {
						setAddFriendButtonDisplay(true);
						setStartChatButtonDisplay(false);
					}
				} else {
					setAddFriendButtonDisplay(false);
					setStartChatButtonDisplay(false);
				}
			} else if (result == null) {
				ToastUtil.showShort(CTX, "加载数据失败!");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Any request failure reported through NetworkCallback closes the dialog and shows the same
	 * load-failure toast, whatever the request ID.
	 */
	@Override
	public void onException(int what, Throwable exception) {
		dismissProgressDialog();
		ToastUtil.showShort(CTX, "加载数据失败!");
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	/**
	 * Reads the profile fields from the XML reply. A UserInfo start tag creates the result, and
	 * the Department, Mobile, Telephone, Mail, Position and Sex tags fill it via nextText. Parse
	 * errors are printed and anything read so far is kept. If no UserInfo tag was seen, an empty
	 * SearchGetinfo is used. ID, friend flag, icon, login name and user name always come from
	 * mUser, not from the XML.
	 */
	private SearchGetinfo parseFile2(InputStream in, ResultOfGetUserInfo mUser) {
		SearchGetinfo mSearchGetinfo = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "utf-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					if ("UserInfo".equals(parser.getName())) {
						mSearchGetinfo = new SearchGetinfo();
					} else if ("Department".equals(parser.getName())) {
						mSearchGetinfo.setDepartment(parser.nextText() + "");
					} else if ("Mobile".equals(parser.getName())) {
						mSearchGetinfo.setMobile(parser.nextText() + "");
					} else if ("Telephone".equals(parser.getName())) {
						mSearchGetinfo.setTelephone(parser.nextText() + "");
					} else if ("Mail".equals(parser.getName())) {
						mSearchGetinfo.setMail(parser.nextText() + "");
					} else if ("Position".equals(parser.getName())) {
						mSearchGetinfo.setPosition(parser.nextText() + "");
					} else if ("Sex".equals(parser.getName())) {
						mSearchGetinfo.setGender(parser.nextText() + "");
					}
					break;

				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				// After nextText the parser sits on the field's END_TAG, so next() moves past it
				// and each field is read once.
				type = parser.next();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Ensures a non-null result, so the mUser fields below are always applied and the caller
		// can display it.
		if (mSearchGetinfo == null)
			mSearchGetinfo = new SearchGetinfo();
		mSearchGetinfo.setUserId(mUser.getUserId());
		mSearchGetinfo.setIsFriends(mUser.isFriend());
		mSearchGetinfo.setUserIcon(mUser.getUserIcon());
		mSearchGetinfo.setLoginName(mUser.getUserLoginName());
		mSearchGetinfo.setUserName(mUser.getUserName());
		return mSearchGetinfo;

	}

	/**
	 * Creates a new device contact: one empty raw contact, then one data row per value linked by
	 * its ID. Only exact empty strings are skipped, so a null argument still produces a row. Any
	 * exception, such as a missing contacts permission, returns false, and rows inserted before
	 * the failure remain.
	 */
	public boolean insert(String given_name, String mobile_number,
			String work_email, String mobile_home_number) {
		boolean result = true;
		try {
			ContentValues values = new ContentValues();
			// Inserting empty values makes the provider create the raw contact; its ID is then
			// parsed from the returned URI, and every data row below needs it.
			Uri rawContactUri = getContentResolver().insert(
					RawContacts.CONTENT_URI, values);
			long rawContactId = ContentUris.parseId(rawContactUri);
			// 要对添加添加数据的顺序要注意：1、RawContacts2、Name3、MobilePhone
			// 先对RawContacts填充一个空数据
			// 姓名
			if (!"".equals(given_name)) {
				values.clear();
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
				values.put(ContactsContract.Data.MIMETYPE,
						StructuredName.CONTENT_ITEM_TYPE);
				values.put(StructuredName.GIVEN_NAME, given_name);
				getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
						values);
			}
			// 手机
			if (!"".equals(mobile_number)) {
				values.clear();
				values.put(Phone.RAW_CONTACT_ID, rawContactId);
				values.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
				values.put(Phone.NUMBER, mobile_number);
				values.put(Phone.TYPE, Phone.TYPE_MOBILE);
				getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
						values);
			}
			// 家庭号码
			if (!"".equals(mobile_home_number)) {
				values.clear();
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
				values.put(ContactsContract.Data.MIMETYPE,
						Phone.CONTENT_ITEM_TYPE);
				values.put(Phone.NUMBER, mobile_home_number);
				// The caller passes the page's telephone field here, and it is saved as a
				// home-type phone.
				values.put(Phone.TYPE, Phone.TYPE_HOME);
				getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
						values);
			}
			// 邮箱
			if (!"".equals(work_email)) {
				values.clear();
				values.put(Email.RAW_CONTACT_ID, rawContactId);
				values.put(Email.MIMETYPE, Email.CONTENT_ITEM_TYPE);
				// Email.DATA is the column holding the address itself.
				values.put(Email.DATA, work_email);
				values.put(Email.TYPE, Email.TYPE_WORK);
				getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
						values);
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Copies icon, login name and name from each returned user into userBean and starts a web
	 * search for each one. With several users, the last user's values remain. A null response or
	 * user list is ignored.
	 */
	@Override
	public void onGetUserInfoResponse(SendGetUserInfoResponse response) {
		if (response != null && response.getUsers() != null) {
			for (SendGetUserInfoResponse.UserInfo u : response.getUsers()) {
				userBean.setUserIcon(u.getUserIcon());
				userBean.setUserLoginName(u.getUserLoginName());
				userBean.setUserName(u.getUserName());
				getSearchUsersDataforweb(userBean.getUserLoginName());
			}
		} else {
			return;
		}

	}

	/**
	 * User and group update notifications are received but ignored by this page.
	 */
	@Override
	public void onUpdateUserInfoRequest(UserInfoUpdateRequest request) {

	}

	@Override
	public void onReceiveGroupInfoRequest(ReceiveGroupInfoRequest request) {

	}

	@Override
	public void onUpdateGroupInfoRequest(ModifyGroupInfoRequest request) {

	}
}
