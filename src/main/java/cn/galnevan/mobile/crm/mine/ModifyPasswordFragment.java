/*
 * Lets the user change their password: it shows a masked phone number, toggles visibility of the
 * old and new password fields, requests a verification code behind a two-minute countdown, and
 * submits the change. Submitting checks the fields, then UpdatePasswordTask sends the phone number
 * and both passwords in the background while an overlay is shown. On result "1" it binds the
 * messaging service, logs out of it if connected, clears the login flag, closes every activity,
 * opens the login screen and kills the process. Static fields carry the entered values from the
 * checks to the background task.
 */
package cn.galnevan.mobile.crm.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.control.EditTextUtil;
import cn.galnevan.mobile.crm.common.model.ApproveTab;
import cn.galnevan.mobile.crm.common.model.CommitsOrAccessResultDomian;
import cn.galnevan.mobile.crm.im.SystemConfig;
import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.trunk.LoginActivity;
import cn.galnevan.mobile.crm.utils.DataCollectionUtils;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.galnevan.mobile.crm.utils.URLUtils;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import cn.galnevan.mobile.crm.utils.WebUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.ClientParamException;
import com.clcong.arrow.core.ServiceNotBindException;
import com.clcong.arrow.core.client.ProcessListener;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.message.login.LoginOutParams;

import zb.s20151026132644538.R;

/**
 * 功能描述：
 * 修改个人密码
 */
public class ModifyPasswordFragment extends BaseFragment implements View.OnClickListener{
	private Context mContext;
	private EditText et_password;
	private EditText et_oldPassword;
	private EditText et_yzm;
	private LinearLayout ll_dialog;
	private TextView tv_phoneNum;
	/**
	 * Static, so the value is shared by all instances and keeps the last entered code after this
	 * fragment is gone.
	 */
	public static String yanZhengMa = "";
	private TextView btn_getYzm;
	private CheckBox cb_hidePassword;
	private CheckBox cb_old_hidePassword;
	/**
	 * Read once in setupView and sent by both background tasks; may be empty when no phone is
	 * stored.
	 */
	public static String realPhoneNum;//真实的手机号
	public static String old_password;//旧密码
	public static String new_password;//新密码
	/**
	 * 1000*60*2 = 120000 ms, so the countdown runs two minutes.
	 */
	private int TIMER_LIMMIT = (1000*60*2);
	private String countdownFormat;
	//计时器
	private CountDownTimer countTimer = new CountDownTimer(TIMER_LIMMIT, 1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left, rounded down: 119500 ms shows as 119. countdownFormat is set in
			// setupView, which runs before any click can start the timer.
			btn_getYzm.setText(String.format(countdownFormat, millisUntilFinished/1000));
			btn_getYzm.setEnabled(false);
		}
		
		@Override
		public void onFinish() {
			btn_getYzm.setEnabled(true);
			btn_getYzm.setText(R.string.get_captcha);
		}
	};

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_modify_password_new, container, false);
		mContext = getActivity();
		setupView(v);
		return v;
	}
	private void setupView(View v) {
		// The title bar views are looked up in the host activity, not in this fragment's layout,
		// so the host must contain bt_left, tv_title and tv_right.
		Button bt_left = (Button) getActivity().findViewById(R.id.bt_left);
		TextView tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
		TextView tv_right = (TextView) getActivity().findViewById(R.id.tv_right);
		tv_title.setText("修改密码");
		bt_left.setVisibility(View.VISIBLE);
		tv_right.setText("提交");
		tv_right.setVisibility(View.VISIBLE);
		
		et_password = (EditText) v.findViewById(R.id.et_password);
		et_oldPassword = (EditText) v.findViewById(R.id.et_old_password);
		et_yzm = (EditText) v.findViewById(R.id.et_yzm);
		ll_dialog = (LinearLayout) v.findViewById(R.id.ll_dialog);
		tv_phoneNum = (TextView) v.findViewById(R.id.tv_phoneNum);
		btn_getYzm = (TextView) v.findViewById(R.id.btn_getYzm);
		cb_hidePassword = (CheckBox) v.findViewById(R.id.cb_hidePassword);
		cb_hidePassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				if (isChecked) {
					et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				}else {
					et_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);					
				}
				// Changing the input type resets the cursor, so it is moved to the end of the
				// trimmed text; the trimmed length never exceeds the full length, so the index
				// stays in range.
				et_password.setSelection(et_password.getText().toString().trim().length());
			}
		});
		cb_old_hidePassword = (CheckBox) v.findViewById(R.id.cb_old_hidePassword);
		cb_old_hidePassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				if (isChecked) {
					et_oldPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				}else {
					et_oldPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);					
				}
				et_oldPassword.setSelection(et_oldPassword.getText().toString().trim().length());
			}
		});
		realPhoneNum = UserInfoSpUtils.getPhone();
		//显示隐藏过的手机号
		tv_phoneNum.setText(TextUtils.isEmpty(realPhoneNum) ? "未获取到手机号" : replace2StarsStyle(realPhoneNum));
		countdownFormat = mContext.getResources().getString(R.string.prompt_countdown_time);
		bt_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		btn_getYzm.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onDestroyView() {
		// Stops the countdown so onTick and onFinish no longer touch the views after they are
		// destroyed.
		countTimer.cancel();
		super.onDestroyView();
	}
	/**
	 * 修改密码
	 */
	private void updatePassword(){
		old_password = et_oldPassword.getText().toString().trim();
		new_password = et_password.getText().toString().trim();
		yanZhengMa  = et_yzm.getText().toString().trim();
		// Checks run in order and stop at the first failure, marking only that field. Only the new
		// password's length is limited: 6 to 8 characters inclusive, so "12345" and "123456789"
		// are both rejected.
		if(TextUtils.isEmpty(old_password)){
			EditTextUtil.setEditTextError(et_oldPassword, "请输入旧密码");
			return ;
		}else if(TextUtils.isEmpty(new_password)){
			EditTextUtil.setEditTextError(et_password, "请输入新密码");
			return ;
		}else if(new_password.length()<6||new_password.length()>8){
			EditTextUtil.setEditTextError(et_password, "请输入6到8位密码");
			return ;
		}
		new UpdatePasswordTask().execute();
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_left:
			backPrecious();
			break;
		case R.id.tv_right:
			updatePassword();
			break;
		case R.id.btn_getYzm:
			new GetCaptchaTask().execute();
			break;
		default:
			break;
		}
	}
	/**
	 * With isCloseSelf true, mContext must be an Activity for the cast to work.
	 */
	public void skip(Class<?> clazz,boolean isCloseSelf){
		Intent intent = new Intent(mContext, clazz);
		startActivity(intent);
		if(isCloseSelf){
			((Activity)mContext).finish();
		}
	}
	//查询消息服务的连接状态，服务未绑定时返回4
		public int isLogin(){
			//定义消息服务的登录的初始化
			SystemConfig.initApp(mContext);
			ArrowIMConfig m = new ArrowIMConfig(getActivity());
			int currentUserId = m.getUserId();
			int  appId=m .getAppId();
			int result;
			try {	
				// A status of 1 is read as connected by the caller; an unbound service reports 4
				// instead of throwing.
				result = ArrowClient.getConnectionStatus(mContext,(short)appId, currentUserId);
			} catch (ServiceNotBindException e) {
				e.printStackTrace();
				result=4;
			}
			return result;
		}
	private class UpdatePasswordTask extends AsyncTask<ApproveTab, Void, CommitsOrAccessResultDomian> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The overlay stays until onPostExecute hides it, whatever the result.
			ll_dialog.setVisibility(View.VISIBLE);
		}
		@Override
		protected CommitsOrAccessResultDomian doInBackground(ApproveTab... params) {
			// Uses the static values just set by updatePassword, so the task must start after
			// those checks.
			return DataCollectionUtils.updatePasswordEdit(WebUtils.rootUrl + URLUtils.updatePasswordURL, realPhoneNum, old_password, new_password);
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(CommitsOrAccessResultDomian responseResult) {
			super.onPostExecute(responseResult);
			ll_dialog.setVisibility(View.GONE);
			// A null response or empty result hides the overlay and shows nothing. Result "1"
			// means success; any other result shows the server message if there is one.
			if(responseResult!=null&&!TextUtils.isEmpty(responseResult.result)){
				if("1".equals(responseResult.result)){
					ToastUtil.showLong(mContext, "密码修改成功");
					ArrowClient.bindService(mContext, new ProcessListener() {
						
						@Override
						public void onSuccess() {
							// When not connected (any status but 1, including 4 for unbound), the
							// local login state is cleared at once; otherwise the user is logged
							// out of the messaging service first.
							if (isLogin()!=1) {
								SharedPreferences.Editor editor = sp.edit();
								editor.putBoolean("islogin", false);
								editor.commit();
								MobileApplication.getInstance().clearActivity();
								ArrowIMActManager.finishAllActivity();
								skip(LoginActivity.class, true);
								// Killing the process comes after the login screen is started and
								// every activity is finished.
								android.os.Process.killProcess(android.os.Process.myPid());				
						}else{
							ArrowIMConfig f=new ArrowIMConfig(mContext);
			        		LoginOutParams loginOutParams=new LoginOutParams();
			        		loginOutParams.setAppId(f.getAppId());
			        		loginOutParams.setCurrentUserId(f.getUserId());
			        		loginOutParams.setDeviceType((short) 1);
			        		// The stored sub-app id is kept as a string, parsed to an int, then
			        		// cast to short; "0" is used when none is stored.
			        		String imappid = sp.getString("imappid", "0");
			        		int subappid=Integer.parseInt(imappid);
							loginOutParams.setSubAppId((short)subappid);
			        		try {
								ArrowClient.logout(mContext, loginOutParams, true);
								// onLogout runs whether logout succeeds or throws
								// ClientParamException, so the user always ends at the login
								// screen.
								onLogout();
							} catch (ClientParamException e) {
								e.printStackTrace();
								onLogout();
							}
						}
							
						}
						private void onLogout(){
							SharedPreferences.Editor editor = sp.edit();
							editor.putBoolean("islogin", false);
							editor.commit();
							MobileApplication.getInstance().clearActivity();
							ArrowIMActManager.finishAllActivity();
							skip(LoginActivity.class, true);
							android.os.Process.killProcess(android.os.Process.myPid());
						}
						// When binding fails nothing happens: the success toast has already shown,
						// but the user stays logged in.
						@Override
						public void onFaild() {
						}
					});
				}else{
					if(!TextUtils.isEmpty(responseResult.message)){
						ToastUtil.showLong(mContext, responseResult.message);
					}
				}
			}
		}
	}

	private class GetCaptchaTask extends AsyncTask<ApproveTab, Void, CommitsOrAccessResultDomian> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//开启计时器
			countTimer.start();
		}
		@Override
		protected CommitsOrAccessResultDomian doInBackground(ApproveTab... params) {
			return DataCollectionUtils.getCaptchaFromService(WebUtils.rootUrl + URLUtils.getCaptchaURL, realPhoneNum);
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(CommitsOrAccessResultDomian responseResult) {
			super.onPostExecute(responseResult);
			// Any result other than "0" shows the server message when one is present; "0" or an
			// empty message shows nothing.
			if(responseResult!=null&&!"0".equals(responseResult.result)&&!TextUtils.isEmpty(responseResult.message)){
					ToastUtil.showLong(mContext, responseResult.message);
			}
		}
	}
	
	/**
	 * 使用*号来替换手机号码
	 * @param realPhoneNum  手机的真实号码
	 * @return 隐藏中间4位的手机号码字符串
	 */
	private String replace2StarsStyle(String realPhoneNum){
		// Keeps the first three characters and everything from index 7, so "12345678901" becomes
		// "123****8901". The input needs at least seven characters for both substring calls.
		return new StringBuilder(realPhoneNum.substring(0, 3)).append("****").append(realPhoneNum.substring(7, realPhoneNum.length())).toString();
	}
}
