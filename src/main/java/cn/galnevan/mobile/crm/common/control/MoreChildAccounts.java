/*
 * Shows one child account for editing and sends the edits or a delete request to the server.
 * onAttach reads the ChildAccountsBean passed under "childList" into fields, and initView then
 * fills the name, password and business-system views from them, so the fragment must be attached
 * before its view is built. The submit and delete buttons post JSON through
 * MobileApplication.request with this fragment as the NetworkCallback. onSuccess tells the replies
 * apart by connection id and parses each into a type code and a message. A successful save or
 * delete replaces this fragment with MoreObtainChildAccounts.
 */
package cn.galnevan.mobile.crm.common.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.common.model.ChildAccountsBean;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.function.XmlParserUtils;
import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseFragment;
import cn.galnevan.mobile.crm.trunk.LoginActivity;
import cn.galnevan.mobile.crm.trunk.SplashActivity;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.DataCache;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.galnevan.mobile.crm.utils.ValueTypesUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.ClientParamException;
import com.clcong.arrow.core.client.ProcessListener;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.message.login.LoginOutParams;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

public class MoreChildAccounts extends ArrowIMBaseFragment implements
		View.OnClickListener, NetworkCallback {

	private EditText et_loginNmae;
	private EditText et_loginpad;
	private TextView et_xitong;
	private Button bt_delete;
	private Button account_back_tv;
	private ImageView account_back;// 取消修改返回键
	private String deatName;
	private String detapassWord;
	private String name;
	private String xitong;
	private String userNmae;
	private String loginPad;
	private String message;
	private String type;
	private DialogFragment fragment;
	private String deteleMessage;
	private String deteleType;
	private TextView system_setting;// 设置系统
	private TextView accounts_setting;// 设置账号
	private RelativeLayout rl_bottom_title;
	private MobileApplication application;
	private Button more_btn_logout_shortcut;
	private SharedPreferences sp;
	private Refresh refres;
	private ArrayList<ChildAccountsBean> arrayList;// 子账号集合
	/**
	 * Selects the branch taken in onSuccess when a logout reply arrives: 0 returns to the account
	 * list, broadcasts "finish" and restarts through SplashActivity; 1 only clears activities and
	 * ends the process.
	 */
	private int logoutFlag = 0;

	/**
	 * Set in onAttach. Save sends its business id, and delete sends its own id rather than the
	 * edited name.
	 */
	private ChildAccountsBean accountsBean;

	/**
	 * The bundle must hold a Serializable ChildAccountsBean under "childList", or onAttach fails.
	 * The callback is kept only in this field, not in the arguments, so an instance the system
	 * recreates from saved state has it null.
	 */
	public static MoreChildAccounts newInstance(Bundle args,
			Refresh refersh) {
		MoreChildAccounts map = new MoreChildAccounts();
		map.setArguments(args);
		map.refres = refersh;
		return map;
	}

	public interface Refresh {
		public void getRefresh();
	}

	/**
	 * Binds and fills the views and applies the skin. It needs application (set in initView) and
	 * deatName, detapassWord and name (set in onAttach). detapassWord.trim() throws if the bean
	 * held a null password.
	 */
	private void init(View view) {
		sp = getActivity()
				.getSharedPreferences("sys_config", Context.MODE_PRIVATE);
		system_setting = (TextView) view.findViewById(R.id.system_setting);
		accounts_setting = (TextView) view
				.findViewById(R.id.accounts_setting_tv);
		rl_bottom_title = (RelativeLayout) view
				.findViewById(R.id.rl_bottom_title);
		account_back = (ImageView) view.findViewById(R.id.account_back);
		account_back_tv = (Button) view.findViewById(R.id.account_back_tv);
		account_back_tv.setOnClickListener(this);
		more_btn_logout_shortcut = (Button) view
				.findViewById(R.id.more_btn_logout_shortcut);
		more_btn_logout_shortcut.setVisibility(View.GONE);
		et_loginNmae = (EditText) view.findViewById(R.id.et_loginNmae);
		et_loginNmae.setText(deatName);
		et_loginpad = (EditText) view.findViewById(R.id.et_loginpad);
		et_loginpad.setText(detapassWord.trim());
		et_xitong = (TextView) view.findViewById(R.id.et_xitong);
		et_xitong.setText(name);
		Button more_btn_logout_shortcut = (Button) view
				.findViewById(R.id.more_btn_logout_shortcut);		LinearLayout iv_break = (LinearLayout) view
				.findViewById(R.id.ll_back);
		Button bt_connmit = (Button) view.findViewById(R.id.bt_connmit);
		bt_delete = (Button) view.findViewById(R.id.bt_delete);
		more_btn_logout_shortcut.setOnClickListener(this);
		iv_break.setOnClickListener(this);
		bt_connmit.setOnClickListener(this);
		bt_delete.setOnClickListener(this);
		RelativeLayout relativeLayout = (RelativeLayout) view
				.findViewById(R.id.rl_bottom_title_childs_d);
		// An empty folderName means no skin is in use, so the fixed blue is used. Otherwise
		// menu_status_bg.png is loaded from the skin folder, and the blue is used again if that
		// file gives no drawable.
		if (application.folderName.equals("")) {
			relativeLayout.setBackgroundColor(Color.parseColor("#2982e7"));
		} else {
			String filePath = application.folderPath + File.separator
					+ "menu_status_bg.png";
			Drawable drawableBg = SkinUtils.getSkinBitmapDrawable(
					getActivity(), filePath);
			if (drawableBg == null) {
				relativeLayout.setBackgroundColor(Color.parseColor("#2982e7"));
			} else {
				relativeLayout.setBackground(drawableBg);
			}
		}
		// With a skin, both setting titles take the skin's color and both action buttons share
		// setting_button_small.png. The logout button keeps whatever background the layout gives
		// it.
		if (application.folderName.equals("")) {
			more_btn_logout_shortcut
					.setBackgroundResource(R.drawable.more_btn_logout_shortcut_bg);
			bt_connmit.setBackgroundResource(R.drawable.more_btn_bg);
			bt_delete.setBackgroundResource(R.drawable.more_btn_bg);
		} else {
			system_setting.setTextColor(Color.parseColor(application.getSettingColorValue()));
			accounts_setting.setTextColor(Color.parseColor(application.getSettingColorValue()));
			bt_connmit.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(
					getActivity(), application.folderPath + File.separator
							+ "setting_button_small.png"));
			bt_delete.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(
					getActivity(), application.folderPath + File.separator
							+ "setting_button_small.png"));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Read here, before the view exists, because init copies these three values straight into
		// the edit fields.
		accountsBean = (ChildAccountsBean) getArguments().getSerializable(
				"childList");
		deatName = accountsBean.getDetaname();
		detapassWord = accountsBean.getDetapassWord();
		name = accountsBean.getBsName();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.more_btn_logout_shortcut:
			// On "退出" the saved islogin flag is set false. The IM service is then bound so a
			// logout can be sent from its success callback. The activity clearing, the start of
			// LoginActivity and the process kill follow the bindService call in this same handler,
			// not inside that callback.
			new AlertDialog.Builder(getActivity()).setTitle("提示")
					.setMessage("请选择操作")
					.setPositiveButton("退出",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									SharedPreferences.Editor editor = sp.edit();
									editor.putBoolean("islogin", false);
									editor.commit();
									ArrowClient.bindService(getActivity(),new ProcessListener() {
																@Override
																public void onSuccess() {
																	ArrowIMConfig config = new ArrowIMConfig(getActivity());
																	LoginOutParams loginOutParams = new LoginOutParams();
																	loginOutParams.setAppId(config.getAppId());
																	loginOutParams.setCurrentUserId(config.getUserId());
																	loginOutParams.setDeviceType((short) 1);
																	// imappid is stored as a string with "0" as the
																	// default. parseInt throws on text that is not a
																	// number, and the short cast keeps the low 16 bits,
																	// so 70000 becomes 4464.
																	int subappid = Integer.parseInt(sp.getString("imappid","0"));
																	loginOutParams.setSubAppId((short) subappid);
																	try {
																		ArrowClient.logout(getActivity(),loginOutParams, true);
																	} catch (ClientParamException e) {
																		e.printStackTrace();
																	}
																}

																@Override
																public void onFaild() {
																}
															});
									application.clearActivity();
									ArrowIMActManager.finishAllActivity();
									Intent intent = new Intent(getActivity(),LoginActivity.class);
									getActivity().startActivity(intent);
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
								}
							}).show();
			break;
		case R.id.account_back_tv:// 返回
			// 替换fragment
			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			MoreObtainChildAccounts childAccounts = new MoreObtainChildAccounts();
			transaction.replace(R.id.content, childAccounts);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		case R.id.bt_connmit://提交
			// The network is checked before any field is read. With no connection, only a toast is
			// shown and nothing is sent.
			int netWorkState = MobileApplication.getNetworkState(getActivity());
			if (netWorkState == MobileApplication.NETWORN_NONE) {
				ToastUtil.showShort(getActivity(), "请检查网络连接");
			} else {
				// The trimmed values go into fields, not parameters, because request_childComent
				// reads them from there.
				userNmae = et_loginNmae.getText().toString().trim();
				loginPad = et_loginpad.getText().toString().trim();
				xitong = et_xitong.getText().toString().trim();
				request_childComent();
			}
			break;
		case R.id.bt_delete://删除子账号
			int netWorkState1 = MobileApplication.getNetworkState(getActivity());
			if (netWorkState1 == MobileApplication.NETWORN_NONE) {
				ToastUtil.showShort(getActivity(), "请检查网络连接");
			} else {
				// The delete payload carries only Account, taken from the bean's id. A
				// JSONException is only printed, and the request is still sent.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("Account", accountsBean.getId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				MobileApplication.getInstance().request(ConnectionID.SINOPEC_GET_APP_USER_DELETE_ACCOUNT_ID, this,jsonObject,ConnectionUrl.SINOPEC_GET_APP_USER_DELETE_ACCOUNT_URL);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Must run after onClick has set userNmae, loginPad and xitong. BusinessName is URL-encoded
	 * with the single-argument URLEncoder.encode, which uses the platform's default charset.
	 * CVersion comes from the cached menu data.
	 */
	public void request_childComent() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Account",userNmae);
			jsonObject.put("Password", loginPad);
			jsonObject.put("BusinessId", accountsBean.getBsId());
			jsonObject.put("BusinessName", URLEncoder.encode(xitong));
			jsonObject.put("AppId", "zb.s20151026132644538");
			jsonObject.put("CVersion", DataCache.sinopecMenu.version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// the password is left out of the log
		LogUtil.getInstance().e("==Account=" + userNmae + ",BusinessId=" + accountsBean.getBsId());
		MobileApplication.getInstance().request(ConnectionID.SINOPEC_GET_APP_USER_SAVEUSERACCOUNT_ID,this, jsonObject,ConnectionUrl.SINOPEC_GET_APP_USER_SAVEUSERACCOUNT_URL);
	}

	@Override
	public void onSuccess(int id, Object callbackMsg) {
		if (id == ConnectionID.SINOPEC_LOGOUT_ID) {
			if (logoutFlag == 0) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Handler mHandler = new Handler();
						// The delay is 3 ms. Work is posted through runOnUiThread because the
						// fragment transaction, the broadcast and the activity start must run on
						// the main thread.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								FragmentTransaction transaction = getActivity()
										.getSupportFragmentManager()
										.beginTransaction();
								MoreObtainChildAccounts childAccounts = new MoreObtainChildAccounts();
								transaction.replace(R.id.content,childAccounts);
								transaction.addToBackStack(null);
								transaction.commit();
								Intent intent = new Intent(Constants.MODIFY_APP_MENU_NUM);
								intent.putExtra("type", "finish");
								getActivity().sendBroadcast(intent);
								application.clearActivity();
								Intent intent2 = new Intent(getActivity(),SplashActivity.class);
								getActivity().startActivity(intent2);
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}, 3);
					}
				});
			} else if (logoutFlag == 1) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Handler mHandler = new Handler();
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								application.clearActivity();
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}, 3);
					}
				});

			}
		}
		// A null callbackMsg counts as a failed request. Type "0" means the delete was refused, so
		// only the message is shown and this screen stays. Any other type shows the message and
		// returns to the account list.
		if (id == ConnectionID.SINOPEC_GET_APP_USER_DELETE_ACCOUNT_ID) {
			if (callbackMsg != null) {
				LogUtil.getInstance().e("==callbackMsg="+callbackMsg.toString());
				String[] deteMessage = XmlParserUtils.setPersonInfo(ValueTypesUtils.String2InputStream(callbackMsg.toString()));
				deteleType = deteMessage[0];
				deteleMessage = deteMessage[1];
				// fragment is dismissed only when one was assigned, so a null dialog is skipped.
				if (fragment!=null) {
					fragment.dismiss();
				}
				if ("0".equals(deteleType)) {
					Toast.makeText(getActivity(), deteleMessage,Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), deteleMessage,Toast.LENGTH_SHORT).show();
					// 替换fragment
					FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
					MoreObtainChildAccounts childAccounts = new MoreObtainChildAccounts();
					transaction.replace(R.id.content, childAccounts);
					transaction.addToBackStack(null);
					transaction.commit();
				}
			} else {
				ToastUtil.showShort(getActivity(), "请求失败，请稍后重试");
			}
		}
		// Only type "1" with a non-null message counts as a saved account. It returns to the list
		// and broadcasts GET_APP_MENU_NUM with refresh=true so listeners reload. Type "1" with a
		// null message does nothing, and any other type shows the message and stays.
		if (id == ConnectionID.SINOPEC_GET_APP_USER_SAVEUSERACCOUNT_ID) {
			if (callbackMsg != null) {
				LogUtil.getInstance().e("==callbackMsg="+callbackMsg.toString());
				String[] childMessage = XmlParserUtils.setPersonInfo(ValueTypesUtils.String2InputStream(callbackMsg.toString()));
				type = childMessage[0];
				message = childMessage[1];
				if (fragment != null) {
					fragment.dismiss();
				}
				// Nothing is shown when accountsBean is null, even if the reply was parsed.
				if (accountsBean != null) {
					if ("1".equals(type)) {
						if (message != null) {
							Toast.makeText(getActivity(), message,Toast.LENGTH_SHORT).show();
							// 替换fragment
							FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
							MoreObtainChildAccounts childAccounts = new MoreObtainChildAccounts();
							transaction.replace(R.id.content, childAccounts);
							transaction.addToBackStack(null);
							transaction.commit();
							Intent intent = new Intent(Constants.GET_APP_MENU_NUM);
							intent.putExtra("refresh", true);
							getActivity().sendBroadcast(intent);
						}
					} else {
						Toast.makeText(getActivity(), message,Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				ToastUtil.showShort(getActivity(), "请求失败，请稍后重试");
			}
		}
	}

	@Override
	public void onException(int callbackId, Throwable callbackMsg) {
		// The reply can come after the fragment is detached. In that case getActivity() is null
		// and the error is dropped, not shown.
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		// The dismiss and the toast are posted to the UI thread, and the activity captured above
		// is used so a later detach cannot make it null.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (fragment != null) {
					fragment.dismiss();
				}
				ToastUtil.showShort(activity, "请求失败，请稍后重试");
			}
		});
	}

	@Override
	public boolean isValidate() {
		// Always true, whatever the fragment's state.
		return true;
	}

	@Override
	protected Context initContext() {
		return null;
	}

	@Override
	protected int getContentViewID() {
		return R.layout.layout_more_child_accounts;
	}

	@Override
	protected void initView(View mContentView) {
		// Must be set before init, which reads folderName, folderPath and the setting color from
		// it.
		application = (MobileApplication) getActivity().getApplication();// 皮肤
		// consume touches so they do not reach views underneath
		mContentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		init(mContentView);
		// Delete is disabled only when both the name and the password trim to empty. The first
		// check is always true, since trim() never returns null, and deatName.trim() throws if the
		// name is null.
		if (deatName.trim() != null && detapassWord != null
				&& "".equalsIgnoreCase(deatName.trim())
				&& "".equalsIgnoreCase(detapassWord.trim())) {
			bt_delete.setEnabled(false);
		}
	}

	@Override
	protected boolean isInvalidateView() {
		// Always false, whatever the fragment's state.
		return false;
	}
}
