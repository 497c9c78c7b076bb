/*
 * Verifies a phone number for a user who has just logged in, then finishes the login and opens the
 * main screen. initView reads the LoginMessage, password and user name from the intent; if a
 * mobile number is already on file, it is shown masked and locked, and phoneFlag makes every
 * request use the stored number instead of the text field. getPhoneCode asks the server for an SMS
 * code and starts a 60-second countdown on the button. The code from the reply is kept in
 * messageNum and compared with the user's entry before sendPhoneBind posts the binding along with
 * the login fields. When the binding succeeds, onSuccess stores the login in SharedPreferences,
 * configures the IM client and opens MainAct; leaving through the close button or Back returns to
 * LoginActivity.
 */
package cn.galnevan.mobile.crm.im.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.common.model.LoginMessage;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.function.XmlParserUtils;
import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.config.LoginOperate;
import cn.galnevan.mobile.crm.trunk.LoginActivity;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import cn.galnevan.mobile.crm.utils.ValueTypesUtils;
import cn.galnevan.mobile.crm.utils.WebUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.utils.encrypt.MD5Util;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

@SuppressLint("NewApi") public class SettingPersonForBindingPhoneAct extends ArrowIMBaseActivity implements
		NetworkCallback {
	@ViewInject(R.id.setting_binding_phone)
	private EditText setting_binding_phone;

	@ViewInject(R.id.setting_binding_yan)
	private EditText setting_binding_yan;

	@ViewInject(R.id.get_verification_code_btn)
	private Button get_verification_code_btn;

	@ViewInject(R.id.setting_get_binding_btn)
	private Button setting_get_binding_btn;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.tv_sure)
	private TextView tv_sure;
	
	private LoginMessage loginMessage;
	private  String messageNum;
	private String inPassWord;
	private String inUserName;
	private MobileApplication application;
	private DialogFragment overlayProgress;//用于显示登陆跑马灯
	/**
	 * True when the login already carries a mobile number; the text field then holds only a masked
	 * copy, so validation and both requests read loginMessage.getMobile() instead.
	 */
	private boolean phoneFlag=false;
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		application = (MobileApplication)CTX.getApplication();
		RelativeLayout layout=(RelativeLayout) findViewById(R.id.rl_bottom_title);
		 
		// Same skin rule as the title bar, extended to both buttons; whether skin images are used
		// depends only on the top-bar image loading, not on the two button images.
		if(application.folderName.equals("")){
			layout.setBackgroundColor(Color.parseColor("#2982e7"));
			get_verification_code_btn.setBackgroundColor(Color.parseColor("#2982e7"));
			setting_get_binding_btn.setBackgroundColor(Color.parseColor("#2982e7"));
		}else{
			Drawable drawable =SkinUtils.getSkinBitmapDrawable(
					CTX,
					application.folderPath
							+ File.separator
							+ "menu_status_bg.png");//上栏
			Drawable drawableBtn =SkinUtils.getSkinBitmapDrawable(
					CTX,
					application.folderPath
							+ File.separator
							+ "vetting_button_small.png");//获取验证码
			Drawable drawableBtn1 =SkinUtils.getSkinBitmapDrawable(
					CTX,
					application.folderPath
							+ File.separator
							+ "vetting_button_normal.png");//确定
			if(drawable==null){
				layout.setBackgroundColor(Color.parseColor("#2982e7"));
				get_verification_code_btn.setBackgroundColor(Color.parseColor("#2982e7"));
				setting_get_binding_btn.setBackgroundColor(Color.parseColor("#2982e7"));
			}else{
				layout.setBackground(drawable);
				get_verification_code_btn.setBackground(drawableBtn);
				setting_get_binding_btn.setBackground(drawableBtn1);
			}
			
		}
		
		tv_title.setText("验证手机号");
		tv_sure.setText("关闭");
		tv_sure.setVisibility(View.VISIBLE);
		loginMessage = (LoginMessage) getIntent().getExtras()
				.getSerializable("LoginMessage");
		inPassWord = getIntent().getStringExtra("password");
		inUserName = getIntent().getStringExtra("userName");
		
		if (loginMessage.getMobile() != null && !"".equals(loginMessage.getMobile())) {
			
			phoneFlag =true;
			setting_binding_phone.setEnabled(false);
			String phonenum = loginMessage.getMobile();
			// phoneleng is always 3, since substring(3) removes three characters; e.g.
			// "12345678901" becomes "123****8901". The number needs at least 7 characters, or
			// substring(7) throws.
			int phoneleng = phonenum.length() - phonenum.substring(3).length();
			String rs = phonenum.substring(0, phoneleng) + "****"
					+ phonenum.substring(7);
			setting_binding_phone.setText(rs);
		}
	}
	 
	@OnClick({ R.id.tv_sure, R.id.get_verification_code_btn,
		R.id.setting_get_binding_btn })
private void clickListener(View v) {
	switch (v.getId()) {
	
	case R.id.tv_sure:
		 // Confirming abandons verification entirely: all activities are closed and the login
		 // screen opens; the negative button only dismisses the dialog.
		 new AlertDialog.Builder(this)
		.setTitle("系统提示")
		.setMessage("确定放弃验证手机？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				application.clearActivity();
				ArrowIMActManager.finishAllActivity();
				skip(LoginActivity.class, true);
			}
		})
		.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.show();
		break;
		
	case R.id.get_verification_code_btn:

		// Both branches require exactly 11 characters; when phoneFlag is set, the stored number is
		// checked instead of the field, because the field then holds the masked text.
		if(phoneFlag){
			if (loginMessage.getMobile() == null
					|| loginMessage.getMobile().length() != 11) {
				ToastUtil.showShort(CTX, "请输入正确的手机号码");
				break;
			}
		}else{
			String phone = setting_binding_phone.getText().toString().trim();
			if (phone.length() != 11) {
				ToastUtil.showShort(CTX, "请输入正确的手机号码");
				break;
			}
		}
		
		showProgressDialog();
		// call service
		getPhoneCode();

		// The timer thread only posts what=1 messages, and the handler, created with the activity
		// on the UI thread, updates the button; the first tick comes after 200 ms, then one every
		// second.
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		timer.schedule(task, 200, 1000);
		
		// The button stays disabled until the handler's countdown reaches zero; each accepted
		// click creates a new Timer.
		get_verification_code_btn.setClickable(false);
		break;
	case R.id.setting_get_binding_btn:
		// validate user data
		
		
		if(phoneFlag){
			if (loginMessage.getMobile() == null
					|| loginMessage.getMobile().length() != 11) {
				ToastUtil.showShort(CTX, "请输入正确的手机号码");
				break;
			}
			
		}else{
			if (setting_binding_phone.getText().toString().trim()
					.length() != 11) {
				ToastUtil.showShort(CTX, "请输入正确的手机号码");
				break;
			}
		}
		
		if ("".equals(setting_binding_yan.getText().toString().trim())) {
			ToastUtil.showShort(CTX, "验证码不能为空");
			break;
		}
		// The entry must equal messageNum, which is set only by a successful code reply; until
		// then it is null and no entry matches.
		if(!setting_binding_yan.getText().toString().trim().equals(messageNum)){
			ToastUtil.showShort(CTX, "输入的验证码有错，请检查后重新输入");
			break;
		}
		
		// This overlay is separate from the base progress dialog; onException dismisses it, and so
		// does each branch of the binding reply in onSuccess.
		overlayProgress = AlertUtils.showDialog(this, getString(R.string.ms_login_notice), null);
		sendPhoneBind();
		break;
		
	}
}

	/**
	 * Reports root if an su binary exists in /system/bin or /system/xbin; any exception during the
	 * check yields false.
	 */
	public boolean isRoot(){      

	    boolean root = false;
	
	    try{ 
	
	        if (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()){
	
	            return true; 
	
	        }
	
	        root = false; 
	
	    }catch (Exception e){ 
	
	        } 
	
	    return root; 
	
	}
	
	/**
	 * 发送绑定手机请求
	 */
	private void sendPhoneBind(){
		JSONObject param;
		param = new JSONObject();
		try {
			// Phone comes from loginMessage when phoneFlag is set, otherwise from the trimmed
			// field, matching the value validated in clickListener.
			if(phoneFlag){
				param.put("UserID", inUserName);
				param.put("Phone", loginMessage.getMobile());
			}else{
				param.put("UserID", inUserName);
				param.put("Phone", setting_binding_phone.getText().toString().trim());
			}
			
			
			param.put("DeviceCode", Constants.deviceId);
			param.put("DeviceID", Constants.deviceId);
			param.put("UserName", inUserName);
			param.put("PassWord", inPassWord);
			param.put("EquipType", "Android");
			param.put("Tel", "00000000");
			param.put("appid", "zb.s20151026132644538");
			param.put("IsEncrypted", false);
			param.put("IsApp", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 日志中隐藏密码
		LogUtil.getInstance().e("==param=" + (inPassWord == null ? param.toString()
				: param.toString().replace(JSONObject.quote(inPassWord), "\"******\"")));
		// The password goes into the request as entered (IsEncrypted false); the reply arrives in
		// onSuccess under SEND_PHONE_BINDING_ID and is parsed as a LoginMessage.
		MobileApplication.getInstance().request(ConnectionID.SEND_PHONE_BINDING_ID, this, param,
				ConnectionUrl.UPDATE_LOGIN_USER_MOBILE);
	}

	
	public void getPhoneCode(){
		JSONObject param;
		param = new JSONObject();
		try {
			if(phoneFlag){
				param.put("UserID", inUserName);
				param.put("Phone", loginMessage.getMobile());
			}else{
				param.put("UserID", inUserName);
				param.put("Phone", setting_binding_phone.getText().toString().trim());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.getInstance().e("==param=" + param.toString());
		// The reply comes to onSuccess under SETTING_POST_PHONE_CODE_ID, where field 1 of the
		// parsed result becomes messageNum.
		MobileApplication.getInstance().request(ConnectionID.SETTING_POST_PHONE_CODE_ID, this, param,
				ConnectionUrl.SETTING_POST_PHONE_CODE);
		
	}
	
	@Override
	public void onSuccess(int callbackId, Object callbackMsg) {
		// A request id that sendRequest does not map gives null.
		if (callbackMsg == null) {
			onException(callbackId, null);
			return;
		}
		dismissProgressDialog();
		if (callbackId == ConnectionID.SETTING_POST_PHONE_CODE_ID) {
			ToastUtil.showShort(this, "短信验证码发送成功");
			String responseBody = callbackMsg.toString();
			String[] data = XmlParserUtils
					.setPersonInfo(ValueTypesUtils
							.String2InputStream( responseBody));
			// Index 1 of the parsed reply is the SMS code; it replaces any earlier code, so only
			// the latest one is accepted.
			messageNum = data[1];
			Log.e("验证码", "******");
		}else if (callbackId == ConnectionID.SEND_PHONE_BINDING_ID) {
			LoginMessage returnLoginMessage = XmlParserUtils.getLogin(callbackMsg.toString());
			boolean flag = false;
			if ("1".equals(returnLoginMessage.getResult())) {
				flag = true;
			} else {
				flag = false;
			}
			WebUtils.role = returnLoginMessage.getDevrole();
			
			if (flag) {
				// An IsBreak of "True" or "true" lets a rooted device through; otherwise a rooted
				// device stops here, before anything is saved.
				boolean allowBreak = "True".equals(returnLoginMessage.getIsBreak()) || "true".equals(returnLoginMessage.getIsBreak());
				if (!allowBreak && isRoot()) {
					if(overlayProgress!=null){
						overlayProgress.dismiss();
					}
					Toast.makeText(this, "您的手机已经root过，不能登录", Toast.LENGTH_SHORT).show();
					return;
				}
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("username", inUserName);	
				UserInfoSpUtils.savePassword(inPassWord);
				editor.putBoolean("islogin", true);
				// imuserid must parse as an int; a non-numeric value throws NumberFormatException
				// here, after the earlier editor calls but before commit.
				editor.putInt("imId", Integer.parseInt(returnLoginMessage
						.getImuserid()));
				editor.putString("imusername",
						returnLoginMessage.getImusername());
				editor.putString("imicon", returnLoginMessage.getImusericon());
				editor.putString("imappid", returnLoginMessage.getImappid());
				editor.commit();

				ArrowIMConfig config = new ArrowIMConfig(this);
				config.setAppId((short) 520);
				// The IM client receives the MD5 of the login password, not the password itself.
				config.setUserPassword(MD5Util.getMD5Code(inPassWord));
				config.setUserIcon(returnLoginMessage.getImusericon());
				config.setUserName(returnLoginMessage.getImusername());
				config.setUserId(Integer.parseInt(returnLoginMessage.getImuserid()));
				if(overlayProgress!=null){
					overlayProgress.dismiss();
				}
				// 服务端未允许越狱设备时，root过的手机不能登录
		        	if("True".equals(returnLoginMessage.getIsBreak()) ||"true".equals(returnLoginMessage.getIsBreak())){
		        		loginMainAct();
		        }else{
		        	if(isRoot()){
	            		Toast.makeText(this, "您的手机已经root过，不能登录", Toast.LENGTH_SHORT).show();
	            	}else{
	            		loginMainAct();
	            	}
		        }
		        
				// Runs after loginMainAct has called finish(); finish only schedules the teardown,
				// so this call still completes.
				LoginOperate.saveLoginStatus(this, inUserName, inPassWord);

			} else {
						if(overlayProgress!=null){
							overlayProgress.dismiss();
						}
				ToastUtil.showLong(this, returnLoginMessage.getMessage());
				
			}
		}
	}
	private void loginMainAct(){
		Intent intent = new Intent(this, MainAct.class);
		startActivity(intent);
		
		// 结束当前activity
		finish();
		overridePendingTransition(R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_left_exit);
	}
	
	@Override
	public void onException(int callbackId, Throwable callbackMsg) {
		// Every failure, including the null-message case routed from onSuccess, clears both
		// dialogs and shows one generic toast, whichever request failed; a running countdown keeps
		// going.
		dismissProgressDialog();
		if(overlayProgress!=null){
			overlayProgress.dismiss();
		}
		ToastUtil.showShort(CTX, "网络请求失败，请稍后重试");
	}

	@Override
	public boolean isValidate() {
		return true;
	}


	@Override
	protected int getContentViewID() {
		return R.layout.setting_person_for_binding_phone_act;
	}
	
	Timer timer = null;
	int timeint = 60;
	TimerTask task = null;
	/**
	 * Counts timeint down once per tick from 60, so the first text shows 59s; at zero it restores
	 * the button, resets the count to 60 and cancels the timer for the next request.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				timeint--;

				get_verification_code_btn.setText("重新获取验证码（"+timeint+"s）");
				
				if (timeint == 0) {
					get_verification_code_btn.setText("获取验证码");
					get_verification_code_btn.setClickable(true);
					get_verification_code_btn.setBackgroundColor(Color.parseColor("#2982e7"));
					timeint = 60;
					if (timer != null && task != null) {
						task.cancel();
						timer.cancel();
					}
				}
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the close button and asks before returning to the login screen; key
		// repeats (getRepeatCount() > 0) go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			new AlertDialog.Builder(this)
			.setTitle("系统提示")
			.setMessage("确定放弃验证手机？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					application.clearActivity();
					ArrowIMActManager.finishAllActivity();
					skip(LoginActivity.class, true);
				}
			})
			.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public void onLogout() {
		super.onLogout();
	}

	@Override
	protected void onDestroy() {
		// Stops the timer and drops queued ticks so the handler does not update the button of a
		// destroyed activity.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
