/*
 * Runs a password-reset screen: the user enters a username, asks for a verification code, then
 * submits a new 6 to 8 character password with that code. Clicks go through onClick to
 * getCaptchaTask or updatePassword, and updatePassword either sends the reset at once through
 * ForgetPasswordTask or first runs the key exchange in getServerPublicKey. All three requests
 * report back through onSuccess or onException, keyed by ConnectionID; these close the shared
 * overlayProgress dialog and move the flow on, so a successful key response calls
 * ForgetPasswordTask. userID is filled from the plate list in the code response or from the
 * spinner, and when it is non-empty it is sent in place of the typed username.
 */
package cn.galnevan.mobile.crm.trunk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.clientmanager.ServerKey;
import cn.galnevan.mobile.crm.common.control.BaseActivity;
import cn.galnevan.mobile.crm.common.control.EditTextUtil;
import cn.galnevan.mobile.crm.common.model.CommitsOrAccessResultDomian;
import cn.galnevan.mobile.crm.common.model.PlateInfo;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.utils.AESUtils;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.Base64Utils;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.DataCollectionUtils;
import cn.galnevan.mobile.crm.utils.DataParseJsonUtil;
import cn.galnevan.mobile.crm.utils.EncryptionUtils;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.RSAUtils;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import java.security.PublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * 找回密码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener, NetworkCallback {

	protected static final String TAG = "ForgetPasswordActivity";

	// 定义一个CountDownTimer对象，120秒倒计时
	private int TIMER_LIMMIT = 120000;

	private EditText et_username, et_yzm;
	private EditText et_password;
	private CheckBox cb_hidePassword;

	/**
	 * Static fields, shared by every instance of this screen; updatePassword fills new_password
	 * and yanZhengMa just before ForgetPasswordTask reads them.
	 */
	public static String localUsername;
	public static String realPhoneNum, yanZhengMa, new_password, lastUsername;
	/**
	 * When empty, ForgetPasswordTask sends the typed username instead; the GET_VCODE success path
	 * sets it from the first plate, and spinner selection changes it.
	 */
	private String userID = "";

	private TextView tv_phoneNum;
	private TextView btn_getYzm;
	private String countdownFormat;

	/**
	 * Holds only the most recent progress dialog; each request method replaces it, and both
	 * callbacks dismiss it.
	 */
	private DialogFragment overlayProgress;

	private LinearLayout ll_editModule, ll_dialog;

	private Spinner sp_plate_name;
	private LinearLayout plate_layout;

	private ForgetPasswordActivity instance;

	/**
	 * Ticks every 1000 ms; it starts only after a successful code response, so countdownFormat and
	 * btn_getYzm are already set when the first tick arrives.
	 */
	private CountDownTimer countTimer = new CountDownTimer(TIMER_LIMMIT, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 119500 ms left shows 119; each tick also keeps the
			// button disabled until onFinish turns it back on.
			btn_getYzm.setText(String.format(countdownFormat, millisUntilFinished / 1000));
			btn_getYzm.setEnabled(false);
		}

		@Override
		public void onFinish() {
			btn_getYzm.setEnabled(true);
			btn_getYzm.setText(R.string.get_captcha);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password_new);
		initView();

		setNeedBackGesture(true);
	}

	private void initView() {
		// Set before any request is sent, because onSuccess uses it as the Context for the
		// reset-result toast.
		instance = this;
		sp_plate_name = (Spinner) findViewById(R.id.sp_plate_name);
		plate_layout = (LinearLayout) this.findViewById(R.id.plates_layout);
		Button bt_left = (Button) findViewById(R.id.bt_left);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("提交");
		tv_right.setVisibility(View.VISIBLE);
		et_username = (EditText) findViewById(R.id.et_username);
		tv_phoneNum = (TextView) findViewById(R.id.tv_phoneNum);
		et_password = (EditText) findViewById(R.id.et_password);
		et_yzm = (EditText) findViewById(R.id.et_yzm);
		ll_dialog = (LinearLayout) findViewById(R.id.ll_dialog);
		btn_getYzm = (TextView) findViewById(R.id.btn_getYzm);

		cb_hidePassword = (CheckBox) findViewById(R.id.cb_hidePassword);
		// Each variation flag is combined with TYPE_CLASS_TEXT, which switches the field between
		// plain and masked text while keeping it a text field.
		cb_hidePassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				if (isChecked) {//isChecked为ture即选中是 明文
					et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				} else {//隐藏密码
					et_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				}
			}
		});
		// Must run after et_username is looked up above, since it writes into that field.
		initUsernameAndPhone();// 初始化用户名和手机号

		realPhoneNum = "";
		countdownFormat = getString(R.string.prompt_countdown_time);
		tv_title.setText("找回密码");
		bt_left.setVisibility(View.VISIBLE);
		bt_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		btn_getYzm.setOnClickListener(this);
		tv_phoneNum.setOnClickListener(this);
	}

	/**
	 * 找回密码时
	 */
	private void updatePassword() {

		// The checks run in order (empty password, length, empty code), and only the first field
		// that fails is marked; nothing is sent until all three pass.
		new_password = et_password.getText().toString().trim();
		yanZhengMa = et_yzm.getText().toString().trim();

		if (TextUtils.isEmpty(new_password)) {
			EditTextUtil.setEditTextError(et_password, "请输入新密码");

		} else if (new_password.length() < 6 || new_password.length() > 8) {
			EditTextUtil.setEditTextError(et_password, "请输6到8位密码");

		} else if (TextUtils.isEmpty(yanZhengMa)) {
			EditTextUtil.setEditTextError(et_yzm, "请输入验证码");

		} else {

			// Username and userID are stored before any request goes out, whichever branch
			// follows.
			UserInfoSpUtils.saveUserName(et_username.getText().toString());
			UserInfoSpUtils.saveUserID(userID);// 存储用户id

			// When isUpdate(false) is true, createKey runs under Constants.lock and
			// getServerPublicKey is called, which puts off the reset until its success callback;
			// otherwise calculateNumber runs and the reset is sent at once.
			if (AESUtils.isUpdate(false)) {

				try {
					synchronized (Constants.lock) {
						RSAUtils.createKey();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			if (AESUtils.isUpdate(false)) {
				getServerPublicKey();
			} else {
				synchronized (Constants.lock) {

					try {
						EncryptionUtils.calculateNumber(this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				ForgetPasswordTask();

			}

		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_left:
			this.finish();
			break;
		case R.id.tv_phoneNum:
			et_username.clearFocus();
			tv_phoneNum.requestFocus();
			break;
		case R.id.btn_getYzm:

			// A code is requested only for a non-empty trimmed username; otherwise focus just
			// moves to tv_phoneNum.
			if (!TextUtils.isEmpty(et_username.getText().toString().trim())) {

				getCaptchaTask();
			} else {

				tv_phoneNum.requestFocus();

			}

			break;
		case R.id.tv_right:
			updatePassword();
			break;
		}
	}

	/**
	 * 获取手机验证码
	 */
	private void getCaptchaTask() {
		int i = MobileApplication.getNetworkState(this);
		// The dialog is shown before the network check and closed again at once when there is no
		// connection.
		overlayProgress = AlertUtils.showDialog(this, getString(R.string.ms_login_vercode), null);
		if (i == MobileApplication.NETWORN_NONE) {
			if (overlayProgress != null)
				overlayProgress.dismissAllowingStateLoss();
			ToastUtil.showShort(this, "请检查网络连接");
		} else {
			try {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("emailOrPhone", et_username.getText().toString().trim());
					jsonObj.put("Type", "2");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Constants.isStoreCookie = true;
				MobileApplication.getInstance().request(ConnectionID.GET_VCODE, this, jsonObj, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 找回密码
	 */
	private void ForgetPasswordTask() {

		overlayProgress = AlertUtils.showDialog(this, getString(R.string.ms_login_notice), null);
		int i = MobileApplication.getNetworkState(this);
		if (i == MobileApplication.NETWORN_NONE) {
			if (overlayProgress != null)
				overlayProgress.dismissAllowingStateLoss();
			ToastUtil.showShort(this, "请检查网络连接");
		} else {

			try {
				// Builds a form-style string, for example
				// type=2&emailOrPhone=alice&newPassword=abc123&vCode=4567 when userID is empty and
				// the typed username is alice.
				StringBuilder Parameters = new StringBuilder();
				Parameters
						.append("type=")
						.append("2")
						.append("&")
						.append("emailOrPhone=")
						.append(userID.equalsIgnoreCase("") ? et_username.getText().toString().trim() : userID)
						.append("&").append("newPassword=").append(new_password).append("&").append("vCode=").append(yanZhengMa);

				// The string is RSA-encrypted with the key stored by the key-exchange callback and
				// Base64-encoded; sData then Base64-encodes that Base64 text a second time.
				PublicKey serverKey = RSAUtils.loadPublicKey(Constants.serverkey);
				byte[] encryptByte = RSAUtils.encryptData(Parameters.toString().getBytes(), serverKey);
				String uid = Base64Utils.encode(encryptByte);
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("sData", Base64Utils.encode(uid.getBytes()));

					// The ZID saved from the last successful key response goes along with the
					// request.
					jsonObj.put("ZID", UserInfoSpUtils.getZID());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Constants.isStoreCookie = true;
				MobileApplication.getInstance().request(ConnectionID.GET_FORGET_PASSWORD, this, jsonObj, null);

			} catch (Exception e) {

				// Any exception above, such as a key that fails to load, closes the dialog, resets
				// the saved date, recreates the key under the lock and restarts the key exchange,
				// whose success calls this method again.
				e.printStackTrace();

				if (overlayProgress != null)
					overlayProgress.dismissAllowingStateLoss();
				UserInfoSpUtils.saveDate("");
				synchronized (Constants.lock) {
					try {
						RSAUtils.createKey();

					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

				getServerPublicKey();

			}
		}

	}

	/**
	 * 将手机号中间四位替换为星号
	 */
	private String replace2StarsStyle(String realPhoneNum) {
		// Needs at least 7 characters, or substring throws; for example "12345678901" gives
		// "123****8901".
		StringBuilder phoneNum = new StringBuilder();
		phoneNum.append(realPhoneNum.substring(0, 3)).append("****").append(realPhoneNum.substring(7, realPhoneNum.length()));
		return phoneNum.toString();
	}

	private void initUsernameAndPhone() {

		// A missing or empty extra becomes "", so later trim and length calls never see null.
		localUsername = getIntent().getStringExtra("localUsername");
		localUsername = TextUtils.isEmpty(localUsername) ? "" : localUsername;

		et_username.setText(localUsername);
		// Places the cursor after the pre-filled name; an empty name is marked with an error at
		// once.
		if (!TextUtils.isEmpty(localUsername)) {
			et_username.setSelection(localUsername.length());
		} else {

			EditTextUtil.setEditTextError(et_username, "请先输入用户名");
		}

	}

	/**
	 * Sends the username, device id, the Base64 form of the client public key, the platform name
	 * and the current time to the minute; the answer arrives in onSuccess as
	 * GET_SERVERPUBLICKEY_ID.
	 */
	private void getServerPublicKey() {

		overlayProgress = AlertUtils.showDialog(this, getString(R.string.ms_login_notice), null);
		int i = MobileApplication.getNetworkState(this);
		if (i == MobileApplication.NETWORN_NONE) {
			if (overlayProgress != null)
				overlayProgress.dismissAllowingStateLoss();
			ToastUtil.showShort(this, "请检查网络连接");
		} else {
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("UserId", et_username.getText().toString());
				jsonObj.put("DeviceCode", MobileApplication.getInstance().deviceId);
				jsonObj.put("PubKey", Base64Utils.encode(Constants.clientpublickey.getBytes()));

				jsonObj.put("EquipType", "Android");
				// Formats with the device's default locale and time zone.
				SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				jsonObj.put("CheckDate", df.format(new Date()));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Constants.isStoreCookie = true;
			MobileApplication.getInstance().request(ConnectionID.GET_SERVERPUBLICKEY_ID, this, jsonObj, null);
		}

	}

	@SuppressLint("NewApi")
	@Override
	public void onSuccess(int callbackId, Object callbackMsg) {
		// Every success closes the dialog first, whatever the callback id.
		if (overlayProgress != null)
			overlayProgress.dismissAllowingStateLoss();
		switch (callbackId) {
		case ConnectionID.GET_SERVERPUBLICKEY_ID:

			// The equals("") test only matches a String, and the toString check below also catches
			// other objects whose text is empty.
			if (callbackMsg != null && !callbackMsg.equals("")) {// 判断result是否为空且是否等于""
				if (!"".equals(callbackMsg.toString())) {
					ServerKey serverKey = DataParseJsonUtil.getServerKeyDataFromJson(callbackMsg.toString());
					if (null != serverKey) {
						// Status must be non-empty and not "0"; then the server key, ZID and
						// client public key are stored before the reset is retried.
						if (!TextUtils.isEmpty(serverKey.status) && !serverKey.status.equals("0")) {// 0：失败

							Constants.serverkey = serverKey.serverkey;
							UserInfoSpUtils.saveZID(serverKey.zid);
							UserInfoSpUtils.savePublicKey(Constants.clientpublickey);
							if (!et_username.getText().toString().trim().equalsIgnoreCase("")) {

								ForgetPasswordTask();
							} else {
								Toast.makeText(ForgetPasswordActivity.this, "请输入用户名", Toast.LENGTH_LONG).show();
							}
						} else {
							if (!TextUtils.isEmpty(serverKey.message))
								Toast.makeText(this, serverKey.message, Toast.LENGTH_LONG).show();
						}

					} else {
						Toast.makeText(this, this.getString(R.string.service_key_data_error), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, this.getString(R.string.service_key_error), Toast.LENGTH_LONG).show();
				}
			}
			break;
		case ConnectionID.GET_FORGET_PASSWORD:// 找回密码
			if (callbackMsg != null && !callbackMsg.equals("")) {
				if (!"".equals(callbackMsg.toString())) {
					// The reply is parsed as XML; result "1" closes the screen, and any non-empty
					// result shows the server message, even after finish.
					CommitsOrAccessResultDomian commitsOrAccessResultDomian = DataCollectionUtils
							.xmlPullData(callbackMsg.toString());
					if (commitsOrAccessResultDomian != null && !TextUtils.isEmpty(commitsOrAccessResultDomian.result)) {
						if ("1".equals(commitsOrAccessResultDomian.result)) {

							ForgetPasswordActivity.this.finish();

						}

						ToastUtil.showLong(instance, commitsOrAccessResultDomian.message);
					}
				}
			}
			break;

		case ConnectionID.GET_VCODE:// 接收手机验证码
			if (callbackMsg != null && !callbackMsg.equals("")) {
				if (!"".equals(callbackMsg.toString())) {
					CommitsOrAccessResultDomian commitsOrAccessResultDomian = DataCollectionUtils
							.xmlPullData(callbackMsg.toString());

					if (commitsOrAccessResultDomian != null && !TextUtils.isEmpty(commitsOrAccessResultDomian.result)) {
						if ("1".equals(commitsOrAccessResultDomian.result)) {

							// The first plate's plateId becomes userID right away; with exactly
							// one plate the spinner stays hidden, but that id is still used.
							if (commitsOrAccessResultDomian.platesDomian.plates != null && commitsOrAccessResultDomian.platesDomian.plates.size() > 0) {
								userID = commitsOrAccessResultDomian.platesDomian.plates.get(0).plateId;
								List<PlateInfo> infos = new ArrayList<PlateInfo>();
								for (int i = 0; i < commitsOrAccessResultDomian.platesDomian.plates.size(); i++) {
									PlateInfo plateInfo = commitsOrAccessResultDomian.platesDomian.plates.get(i);
									infos.add(plateInfo);

								}

								@SuppressWarnings({ "unchecked", "rawtypes" })
								ArrayAdapter<PlateInfo> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, infos);
								adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

								sp_plate_name.setAdapter(adapter);
								sp_plate_name.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
									@Override
									public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
										// Choosing a plate replaces userID, which the next reset
										// request sends as emailOrPhone.
										PlateInfo info = ((ArrayAdapter<PlateInfo>) parent.getAdapter()).getItem(position);
										userID = info.plateId;
									}

									@Override
									public void onNothingSelected(AdapterView<?> parent) {
									}
								});
								sp_plate_name.setSelection(0);
							}
							if (commitsOrAccessResultDomian.platesDomian.plates != null && commitsOrAccessResultDomian.platesDomian.plates.size() > 1)
								plate_layout.setVisibility(View.VISIBLE);
							else
								plate_layout.setVisibility(View.GONE);

							// The countdown starts only here, so a failed code request leaves the
							// button enabled.
							countTimer.start();
							et_yzm.requestFocus();
							if (commitsOrAccessResultDomian.message != null && !"".equalsIgnoreCase(commitsOrAccessResultDomian.message))
								Toast.makeText(ForgetPasswordActivity.this, commitsOrAccessResultDomian.message, Toast.LENGTH_LONG).show();
							else
								Toast.makeText(ForgetPasswordActivity.this, "验证码已发，请注意查看", Toast.LENGTH_LONG).show();

						} else {
							// On failure, shows the server message, or a default text when the
							// message is empty; the OK button only closes the dialog.
							new AlertDialog.Builder(this).setTitle("提示").setMessage(TextUtils.isEmpty(commitsOrAccessResultDomian.message) ? "获取验证码失败" : commitsOrAccessResultDomian.message)
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									}).show();
						}

					}
				}

			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onException(int callbackId, Throwable callbackMsg) {
		// Any failed request closes the dialog and shows the same retry toast, whatever the
		// callback id.
		if (overlayProgress != null)
			overlayProgress.dismissAllowingStateLoss();
		ToastUtil.showShort(this, "请求失败，请稍后重试");
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from touching btn_getYzm after the screen is destroyed.
		countTimer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean isValidate() {
		return true;
	}

}
