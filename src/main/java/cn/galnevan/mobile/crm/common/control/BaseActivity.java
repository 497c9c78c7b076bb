/*
 * Shared base for the app's screens: each activity is locked to portrait, runs without a title
 * bar, is marked secure, joins the application's activity stack and loads screen size and the
 * "sys_config" preferences in onCreate. onPause stores a leave timestamp, and onResume logs the
 * user out once an hour has passed since then. As an ArrowListener it reacts to a login from
 * another device with a blocking dialog whose confirmation logs out of the IM server. Every logout
 * path ends in onLogout-style cleanup: clear the login flag, close all activities, open
 * LoginActivity and kill the process.
 */
package cn.galnevan.mobile.crm.common.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.galnevan.mobile.crm.clientmanager.ANewActivity;
import cn.galnevan.mobile.crm.im.SystemConfig;
import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.im.login.LoginResultDialog;
import cn.galnevan.mobile.crm.trunk.HomeWatcherReceiver;
import cn.galnevan.mobile.crm.trunk.LoginActivity;
import cn.galnevan.mobile.crm.utils.BackGestureListener;
import cn.galnevan.mobile.crm.utils.FileCache;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.ArrowListener;
import com.clcong.arrow.core.ClientParamException;
import com.clcong.arrow.core.MessageReceiver;
import com.clcong.arrow.core.ServiceNotBindException;
import com.clcong.arrow.core.client.ProcessListener;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.message.conn.ServerErrorMessage;
import com.clcong.arrow.core.message.login.LoginOutParams;
import com.clcong.arrow.core.message.login.LoginResult;
import com.clcong.arrow.core.message.login.LoginWithOtherDeviceResponse;
import com.clcong.arrow.core.message.user.DeleteUserRequest;
import com.lidroid.xutils.ViewUtils;

public class BaseActivity extends FragmentActivity implements ArrowListener {

	//是否有sd卡
	public boolean sdCardExists = false;
	protected int userId = 0;
	/**
	 * Always this activity, assigned in onCreate; used as the Context in callbacks and in skip.
	 */
	public BaseActivity CTX;
	
	public MobileApplication application;

	// 系统参数
	public SharedPreferences sp;
	protected int screenWidth;
	public int screenHeight;
	private MessageReceiver receiver = null;
	GestureDetector mGestureDetector;
	/**
	 * Off by default; while false, touches bypass the back-gesture detector.
	 */
	private boolean mNeedBackGesture = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content view is set, so subclasses must call
		// super.onCreate before setContentView.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		application = (MobileApplication)getApplication();
		// Paired with the removal in onDestroy so the shared stack only holds live activities.
		application.activityStack.add(this);
		CTX = this;
		sp = this.getSharedPreferences("sys_config", Context.MODE_PRIVATE);
		WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		sdCardExists = FileCache.ifExistSDCard(this);
		if(!sdCardExists){
			Toast.makeText(this, "sd卡不存在！", Toast.LENGTH_SHORT).show();
		}
		initGestureDetector();
		registerHomeKeyReceiver(this);
		// FLAG_SECURE stops screenshots and hides the window's content in the recent-apps preview.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SECURE);

	}

	/**
	 * Builds the detector once, with the application context, so repeat calls keep the first
	 * instance.
	 */
	private void initGestureDetector() {
		if (null == mGestureDetector) {
			mGestureDetector = new GestureDetector(getApplicationContext(),
					new BackGestureListener(this));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// With the back gesture on, the detector gets each event first; the normal view dispatch
		// runs only when the detector does not consume it.
		if (mNeedBackGesture) {
			return mGestureDetector.onTouchEvent(ev)
					|| super.dispatchTouchEvent(ev);
		}

		return super.dispatchTouchEvent(ev);
	}

	public void setNeedBackGesture(boolean mNeedBackGesture) {
		this.mNeedBackGesture = mNeedBackGesture;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Example: paused at a time T and resumed at T + 3,600,000 ms (60*60*1000, one hour) or
		// later, exit() runs; resumed at T + 59 minutes, nothing happens.
		if(!UserInfoSpUtils.timeLeavingIsNull()){
			long currentTimeMillis = System.currentTimeMillis();
			long timeLeaving = UserInfoSpUtils.getTimeLeaving();
			if (currentTimeMillis - timeLeaving >= 60*60*1000){
				//退出登录
				exit();
			}
		}
		
		MobileApplication.isHome = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Records the leave time that the one-hour check in onResume compares against.
		UserInfoSpUtils.updateTimeLeaving();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		application.activityStack.remove(this);
		// Releases the receiver registered in onCreate; skipping it would leak the registration.
		unregisterHomeKeyReceiver(this);
	}

	@Override
	public void onLoginResponse(LoginResult errorCode) {
		String clazzName = this.getClass().getName();
		if (ArrowIMActManager.isTopActivy(this, clazzName)) {
			switch (errorCode) {
			default:
				break;
			}
		}
	}

	private LoginResultDialog loginPopup;

	/**
	 * Creates the dialog only once per activity, so repeated other-device notices reuse it.
	 * Confirming binds the IM service and, once bound, logs out there and then does the same local
	 * cleanup as onLogout; a ClientParamException falls back to onLogout itself. Cancelling does
	 * nothing.
	 */
	private void initSecondLoginPop() {
		if (loginPopup == null) {
			loginPopup = new LoginResultDialog(CTX,
					new LoginResultDialog.ClickListener() {
						@Override
						public void onResult(boolean isTrue) {
							// 确定
							if (isTrue) {
								ArrowClient.bindService(CTX, new ProcessListener() {
											@Override
											public void onSuccess() {
												// 退出登陆
												ArrowIMConfig config = new ArrowIMConfig(
														CTX);
												LoginOutParams loginOutParams = new LoginOutParams();
												loginOutParams.setAppId(config
														.getAppId());
												loginOutParams.setCurrentUserId(config
														.getUserId());
												loginOutParams
														.setDeviceType(
																(short) 1)
														;
												// "imappid" defaults to "0" and is cast to short, so
												// only values within the short range keep their
												// meaning.
												int subappid = Integer
														.parseInt(sp
																.getString(
																		"imappid",
																		"0"));
												loginOutParams
														.setSubAppId((short) subappid);
												try {
													ArrowClient
															.logout(CTX,
																	loginOutParams,
																	true);
													
													  
													  // commit writes synchronously, so the logged-out
													  // flag is on disk before killProcess ends the
													  // process a few lines later.
													  SharedPreferences.Editor editor = sp.edit();
													  editor.putBoolean( "islogin", false);
													  editor.commit();
													  
													  application.clearActivity();
													  ArrowIMActManager.finishAllActivity();
													  
													  skip(LoginActivity.class, true);
													  
													  //退出清空本地维护的查询条件
													  UserInfoSpUtils.clearAllScreenConditionsOfB2B();
													  android.os.Process.killProcess(android.os.Process.myPid());
												} catch (ClientParamException e) {
													e.printStackTrace();
													BaseActivity.this.onLogout();
												}
											}

											@Override
											public void onFaild() {

											}
										});
							}
						}
					});
		}
	}

	/**
	 * Starts the given activity from CTX; with isCloseSelf true the current activity finishes as
	 * well.
	 */
	public void skip(Class<?> clazz, boolean isCloseSelf) {
		Intent intent = new Intent(CTX, clazz);
		startActivity(intent);
		if (isCloseSelf)
			CTX.finish();
	}

	@Override
	public void onServerError(ServerErrorMessage message) {
	}

	@Override
	public void onLoginWithOtherDeviceResponse(
			LoginWithOtherDeviceResponse response) {
		// 第二台设备登录
		if (response.getUserId() == new ArrowIMConfig(CTX).getUserId()) {
			initSecondLoginPop();
			// Not cancelable, so the user can only leave through the dialog's buttons.
			loginPopup.setCancelable(false);
			loginPopup.setTitleText("您的账号已在其他地方登录!");
			loginPopup.showDialog();
		}
	}

	@Override
	public void onDeleteUser(DeleteUserRequest deleteUserRequest) {
	}

	@Override
	public void onLogout() {
		// Order matters: the flag is committed and the activity stacks are cleared before
		// LoginActivity starts, and killProcess comes last so every earlier step has already run.
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean( "islogin", false);
		editor.commit();

		application.clearActivity();
		ArrowIMActManager.finishAllActivity();

		skip(LoginActivity.class, true);

		//退出清空本地维护的查询条件
		UserInfoSpUtils.clearAllScreenConditionsOfB2B();
		android.os.Process.killProcess(android.os.Process.myPid());
		
	}
	
	/**
	 * 判断是否登录
	 * @return  连接状态，1:已登录并连接，服务未绑定时为4
	 */
	public int isLogin(){
		// Stays 4 when the IM service is not bound and getConnectionStatus throws.
		int status = 4;//未登录
		SystemConfig.initApp(CTX);
		ArrowIMConfig config = new ArrowIMConfig(this);
		int currentUserId = config.getUserId();
		int appId = config.getAppId();
		
		try {
			status = ArrowClient.getConnectionStatus(CTX, (short) appId, currentUserId);
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
		}
		return status;
	}
	
	//退出登录
	private void exit(){
		//长时间退出重置
		UserInfoSpUtils.setTimeLeavingIsNull(true);
		// Status 1 means logged in and connected; any other value skips the server logout and only
		// clears local state.
		if(this.isLogin() != 1){
			SharedPreferences.Editor editor = sp.edit();
			  editor.putBoolean( "islogin", false);
			  editor.commit();
			  
			  MobileApplication.getInstance().clearActivity();
			  ArrowIMActManager.finishAllActivity();
			  
			  skip(LoginActivity.class, true);
			  
			  UserInfoSpUtils.clearAllScreenConditionsOfB2B();
			  android.os.Process.killProcess(android.os.Process.myPid());
		}else{
		// 退出登陆
		ArrowIMConfig config = new ArrowIMConfig(
				CTX);
		LoginOutParams loginOutParams = new LoginOutParams();
		loginOutParams.setAppId(config
				.getAppId());
		loginOutParams.setCurrentUserId(config
				.getUserId());
		loginOutParams
				.setDeviceType(
						(short) 1)
				;
		int subappid = Integer
				.parseInt(sp
						.getString(
								"imappid",
								"0"));
		loginOutParams
				.setSubAppId((short) subappid);
		try {
			ArrowClient
					.logout(CTX,
							loginOutParams,
							true);
			onLogout();
		} catch (ClientParamException e) {
			e.printStackTrace();
			onLogout();
		}
		}
		//退出清空本地维护的查询条件
		UserInfoSpUtils.clearAllScreenConditionsOfB2B();
		
	}
	
	private HomeWatcherReceiver mHomeKeyReceiver = null;

	
	/**
	 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which the system broadcasts when the home key is
	 * pressed; a new receiver replaces the field each time.
	 */
	private void registerHomeKeyReceiver(Context context) {
	    mHomeKeyReceiver = new HomeWatcherReceiver();
	    final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

	    context.registerReceiver(mHomeKeyReceiver, homeFilter);
	}
	
	private void unregisterHomeKeyReceiver(Context context) {
	    if (null != mHomeKeyReceiver) {
	        context.unregisterReceiver(mHomeKeyReceiver);
	    }
	}
	/**
	 * The fragment is handed over by setting the static field ANewActivity.newFragment rather than
	 * Intent extras, so only one pending fragment is held at a time.
	 */
	public void startNewActivity2(Fragment newFragment, Activity curAct) {
		ANewActivity.newFragment = newFragment;
		Intent intent = new Intent(curAct, ANewActivity.class);
		startActivity(intent);
	}
}
