/*
 * Abstract base for the IM screens. onCreate fixes window features and orientation, sets the
 * subclass layout, registers the activity with ArrowIMActManager, injects views, registers an IM
 * message receiver and binds the client service, and only then runs the initView and setListener
 * hooks; onDestroy undoes the registration and binding. As the ArrowListener it handles logout,
 * and login from another device after the user confirms, by clearing the stored login flag,
 * finishing every tracked activity, opening LoginActivity and killing the process. It also offers
 * shared helpers for the title bar, images, fragments, the progress dialog and the volume keys.
 */
package cn.galnevan.mobile.crm.im.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.login.LoginResultDialog;
import cn.galnevan.mobile.crm.trunk.LoginActivity;
import cn.galnevan.mobile.crm.utils.ImageUtils;
import cn.galnevan.mobile.crm.utils.ImgUtil;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.StringUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.ArrowListener;
import com.clcong.arrow.core.ClientParamException;
import com.clcong.arrow.core.MessageReceiver;
import com.clcong.arrow.core.client.ProcessListener;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.message.conn.ServerErrorMessage;
import com.clcong.arrow.core.message.login.LoginOutParams;
import com.clcong.arrow.core.message.login.LoginResult;
import com.clcong.arrow.core.message.login.LoginWithOtherDeviceResponse;
import com.clcong.arrow.core.message.user.DeleteUserRequest;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import zb.s20151026132644538.R;

public abstract class ArrowIMBaseActivity extends FragmentActivity implements ArrowListener{
	/**
	 * Set to this in onCreate, and used as the context in callbacks and anonymous listeners.
	 */
	protected ArrowIMBaseActivity CTX;
	protected SharedPreferences sp;
	// 进度条提示框
	protected ProgressDialog progressDialog;
	private LoginResultDialog loginPopup;
	private MobileApplication application;
	/**
	 * Copied from ArrowIMConfig in onCreate; it stays 0 until then.
	 */
	protected int userId = 0;
	// 键盘管理类
	protected InputMethodManager inputMethodManager;
	// 判断键盘是否在默认状态
	private boolean isHiddehSoftInput = true;
	// 全局选中id对象
	protected int targetId;
	/**
	 * Kept so that onDestroy unregisters the same receiver instance registered in onCreate.
	 */
	private MessageReceiver receiver = null;
	/**
	 * Set only by showProgressDialog and cleared only by dismissProgressDialog.
	 */
	protected boolean isProgressShowing = false;
	
	private AudioManager mediaVolume;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//系統表頭
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//竖屏
		if (setVerticalScreen()){
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			//全部横竖屏自动切换
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);  
		}
		CTX = this;
		// Window features must be requested before this call, which is why the no-title request
		// comes first; subclasses supply the layout through getContentViewID.
		setContentView(getContentViewID());
		// SOFT_INPUT_ADJUST_PAN：键盘弹出时平移窗口内容
		if (isHiddehSoftInput) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		} else {
			//软键盘显示状态
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		application = (MobileApplication) CTX.getApplication();
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		sp = CTX.getSharedPreferences("sys_config", Context.MODE_PRIVATE);
		ArrowIMActManager.add(CTX);
		// Views are injected before init, so the initView and setListener hooks can already use
		// injected fields.
		ViewUtils.inject(CTX);
		ArrowIMConfig config = new ArrowIMConfig(this);
		// 创建消息监听器，并将其注册到客户端
		receiver = new MessageReceiver(config.getAppId(), config.getUserId(), config.getUserPassword(), this, null, null, null);
		
		// The receiver routes IM events to this activity's ArrowListener callbacks; onDestroy
		// unregisters it and unbinds the service.
		ArrowClient.registerListener(this, receiver);
		ArrowClient.bindService(this, null);
		userId = config.getUserId();
		// Runs initView and then setListener last in onCreate, after the layout, preferences and
		// IM client are set up.
		init(savedInstanceState);
	}
	
	/**
	 * 
	 * @param isShow 为 false 时设置无标题栏
	 */
	protected void setShowFeature(boolean isShow) {
		// Window features can only be requested before content is set, so this has effect only
		// when called before setContentView.
		if (!isShow) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
	}
	
	/**
	 * The flag is read once in onCreate, so a subclass must call this before super.onCreate for
	 * the soft input mode to change.
	 */
	public void setHiddehSoftInput(boolean isHiddehSoftInput) {
		this.isHiddehSoftInput = isHiddehSoftInput;
	}
	
	private void init(Bundle savedInstanceState){
		initView(savedInstanceState);
		setListener();
	}
	
	/**
	 * 返回界面的布局资源id
	 * @return int 布局资源id
	 */
	protected abstract int getContentViewID();

	/**
	 * 用来初始化控件
	 * @param savedInstanceState
	 */
	protected void initView(Bundle savedInstanceState) {

	}

	/**
	 * 控件事件监听
	 */
	protected void setListener() {

	}

	/**
	 * 是否竖屏
	 * @return boolean
	 */
	protected boolean setVerticalScreen() {
		// Portrait by default; returning false makes onCreate use sensor-driven orientation
		// instead.
		return true;
	}

	protected void addFragment(int id, Fragment frag) {
		// A non-positive container id or a null fragment is only logged; a valid one is added and
		// committed without a back-stack entry.
		if (id > 0 && frag != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction tran = fm.beginTransaction();
			tran.add(id, frag);
			tran.commit();
		} else {
			Log.e("ArrowIMBaseActivity", "addFragment id 或 frag错误");
		}
	}
	
	/**
	 * 标题栏：rl_bottom_title 用皮肤背景（无皮肤或皮肤缺图时为默认蓝色），bt_left 显示并关闭本界面，tv_title 显示标题
	 * @param title 标题文字
	 */
	protected void initTitleBar(String title) {
		RelativeLayout rl_bottom_title = (RelativeLayout) findViewById(R.id.rl_bottom_title);
		Drawable skin = application.folderName.equals("") ? null
				: SkinUtils.getSkinBitmapDrawable(CTX, application.folderPath + File.separator + "menu_status_bg.png");
		if (skin == null) {
			rl_bottom_title.setBackgroundColor(Color.parseColor("#2982e7"));
		} else {
			rl_bottom_title.setBackgroundDrawable(skin);
		}
		Button bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);
		// The left button closes only this screen.
		bt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText(title);
	}

	/**
	 * 用于图片控件设置的方法
	 * @param img
	 *            图片控件
	 * @param headerImg
	 *            图片路径(可能是空或本地图片，或网络图片)
	 * @param defaultId
	 *            路径为空时显示的图片资源id
	 */
	protected void setImageViewContent(ImageView img, String headerImg, int defaultId) {
		// A non-empty path is loaded through a new BitmapUtils, and otherwise the default resource
		// is decoded.
		if (!StringUtils.isEmpty(headerImg)) {
			BitmapUtils bUtils = new BitmapUtils(CTX);
			bUtils.display(img, headerImg);
		} else {
			img.setImageBitmap(ImageUtils.readBitmap(CTX, defaultId));
		}
	}
	
	public void skip(Class<?> clazz, boolean isCloseSelf) {
		Intent intent = new Intent(CTX, clazz);
		startActivity(intent);
		if (isCloseSelf) {
			CTX.finish();
		}
	}

	/**
	 * 实现系统按钮，多媒体控制
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes this screen; the volume keys adjust the music stream and return
		// true, which consumes the key so the default volume handling is skipped.
		switch (keyCode) {
		// 返回键
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			// 获取音频管理器
			initVolume();
			mediaVolume.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, 1);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// 获取音频管理器
			initVolume();
			mediaVolume.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, 1);
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * The AudioManager is fetched lazily on the first volume key and then reused.
	 */
	private void initVolume() {
		if (mediaVolume == null) {
			mediaVolume = (AudioManager) CTX.getSystemService(Context.AUDIO_SERVICE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the manager's list; finish is skipped there when the activity
		// is already finishing.
		ArrowIMActManager.finishActivity(this);
		dismissProgressDialog();
		ArrowClient.unRegisteListener(this, receiver);
		ArrowClient.unBindService(this);
	}

	/**
	 * 将时间格式转化
	 * 
	 * @param dateDate
	 * @return yyyy-MM-dd HH:mm:ss
	 */
	public String dateToStrLong(Date dateDate) {
		// Locale.CHINA keeps the output form fixed whatever the device locale is.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		return format.format(dateDate);
	}
	
	public void showProgressDialog() {
		showProgressDialog(CTX, "", "正在加载，请稍等...");
	}

	public void showProgressDialog(String title, String message) {
		showProgressDialog(CTX, title, message);
	}

	public void showProgressDialog(Context context, String title,
			String message) {
		// The dialog is created once and reused; later calls only re-show the first dialog with
		// its original title and message, ignoring the new ones.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(context, title, message);
			progressDialog.setCancelable(true);
			// The back key may cancel the dialog, but touches outside it do not.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			isProgressShowing = true;
		} else if (!progressDialog.isShowing()) {
			progressDialog.show();
			isProgressShowing = true;
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			// Exceptions from dismiss are printed and swallowed, so callers such as onDestroy
			// still run their remaining steps.
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					isProgressShowing = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onLoginResponse(LoginResult errorCode) {
		String clazzName = getClass().getName();
		if (ArrowIMActManager.isTopActivy(this, clazzName)) {
			switch (errorCode) {
			default:
				break;
			}
		}
	}
	
	/**
	 * 初始化第二次登陆弹框
	 */
	private void initSecondLoginPop() {
		// Built once per activity; its listener acts only on a confirming result.
		if (loginPopup == null) {
			loginPopup = new LoginResultDialog(CTX, new LoginResultDialog.ClickListener() {
				@Override
				public void onResult(boolean isTrue) {
					if (isTrue) {
						// Binds the client service first and logs out only after binding succeeds;
						// onFaild does nothing, so the user stays on the current screen.
						ArrowClient.bindService(CTX, new ProcessListener() {
							@Override
							public void onSuccess() {
								ArrowIMConfig config = new ArrowIMConfig(CTX);
								LoginOutParams loginOutParams = new LoginOutParams();
								loginOutParams.setAppId(config.getAppId());
								loginOutParams.setCurrentUserId(config.getUserId());
								loginOutParams.setDeviceType((short)1);
						        int subappid = Integer.parseInt(sp.getString("imappid", "0"));
						        loginOutParams.setSubAppId((short) subappid);
								try {
									// If logout throws ClientParamException, the flag reset,
									// cleanup and process kill after it are all skipped.
									ArrowClient.logout(CTX, loginOutParams, true);
									SharedPreferences.Editor editor = sp.edit();
									editor.putBoolean("islogin", false);
									editor.commit();
									application.clearActivity();
									ArrowIMActManager.finishAllActivity();
									// Starts LoginActivity and finishes this screen just before
									// the process is killed.
									skip(LoginActivity.class, true);
									android.os.Process.killProcess(android.os.Process.myPid());
								} catch (ClientParamException e) {
									e.printStackTrace();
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
	 * 注销时调用
	 */
	@Override
	public void onLogout() {
		// commit writes synchronously, so the cleared login flag is stored before killProcess
		// runs.
		SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("islogin", false);
        editor.commit();
		application.clearActivity();
		ArrowIMActManager.finishAllActivity();
		skip(LoginActivity.class, true);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * 删除用户时调用
	 * @param deleteUserRequest
	 */
	@Override
	public void onDeleteUser(DeleteUserRequest deleteUserRequest) {
		
	}

	/**
	 * 当异地登陆时调用
	 * @param loginWithOtherDeviceResponse
	 */
	@Override
	public void onLoginWithOtherDeviceResponse(LoginWithOtherDeviceResponse loginWithOtherDeviceResponse) {
		// Acts only when the event is for the user stored in ArrowIMConfig; the dialog is made
		// non-cancelable so the user has to answer it.
		if (loginWithOtherDeviceResponse.getUserId() == new ArrowIMConfig(CTX).getUserId()) {
			initSecondLoginPop();
			loginPopup.setCancelable(false);
			loginPopup.setTitleText("您的账号已在其他地方登录!");
			loginPopup.showDialog();
		}
	}

	/**
	 * 服务端错误
	 * @param serverErrorMessage
	 */
	@Override
	public void onServerError(ServerErrorMessage serverErrorMessage) {
		
	}


	/**
	 * 用于group的header图片控件设置的方法
	 * @param imgHeaderCarriage
	 *            图片控件
	 * @param path
	 *            图片路径(可能是空或本地图片，或网络图片)
	 * @param imageType 
	 *           路径为空时，true: 默认用户头像  false：默认群组图片
	 */
	
	protected void setHeaderIconDisplaynew(ImageView imgHeaderCarriage, String path, boolean imageType) {
		if (!StringUtils.isEmpty(path)) {
			// Any path containing "http" is loaded through BitmapUtils; every other non-empty path
			// is decoded as a local file by ImgUtil.getSmallBitmap.
			if (path.contains("http")) {
				BitmapUtils bUtils = new BitmapUtils(CTX);
				bUtils.display(imgHeaderCarriage, path);
			} else {
				imgHeaderCarriage.setImageBitmap(ImgUtil.getSmallBitmap(path));
			}
		} else {
			if (imageType) {
				imgHeaderCarriage.setImageResource(R.drawable.mini_avatar);
			} else {
				imgHeaderCarriage.setImageResource(R.drawable.default_group_bg);
			}
		}
	}
}
