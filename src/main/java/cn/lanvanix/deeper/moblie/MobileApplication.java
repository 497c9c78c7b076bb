/*
 * Process-wide application object that loads saved settings from the "sys_config" preferences into
 * static fields and into Constants and WebUtils, starts the speech, crash, image-loading and IM
 * libraries, and listens for connectivity and session-failure broadcasts. Other code reaches this
 * state through the static app, appContext and sp fields, which stay null until onCreate has run.
 * Network calls go through request, which starts one thread per call; sendRequest picks the URL
 * and method for the action id, getJSON performs the call, and doCallback posts the result or the
 * exception to the main thread through uiHandler.
 */
package cn.lanvanix.deeper.moblie;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.im.SensitiveWordInfo;
import cn.galnevan.mobile.crm.trunk.LoginActivity;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.CrashHandler;
import cn.galnevan.mobile.crm.utils.FileCache;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.NetworkRequestsUtils;
import cn.galnevan.mobile.crm.utils.StringUtils;
import cn.galnevan.mobile.crm.utils.VersionUtils;
import cn.galnevan.mobile.crm.utils.WebUtils;
import cn.lanvanix.deeper.moblie.domian.ChartData;

import com.clcong.arrow.core.ArrowIMSdk;
import com.clcong.arrow.core.ArrowService;
import com.clcong.arrow.core.config.ArrowIMFileCachePathConfig;
import com.clcong.arrow.im.common.log.ArrowImLog;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Stack;

import org.apache.http.client.CookieStore;
import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * Also implements NetworkCallback itself with empty handlers, so it can pass itself to request and
 * have the replies ignored.
 */
public class MobileApplication extends Application implements NetworkCallback {
	/**
	 * Assigned in onCreate; static helpers such as getFolderName, saveOAuth and readOAuth
	 * dereference these and throw NullPointerException if called before onCreate.
	 */
	public static Context appContext;
	public static MobileApplication app;
	public static SharedPreferences sp;
	public String versionName; // app版本名称
	/**
	 * 网络状态
	 */
	public static int netType;
	/**
	 * Codes kept in netType and returned by getNetworkState; mReceiver can also store 3, which has
	 * no named constant here.
	 */
	public static final int NETWORN_NONE = 0;
	public static final int NETWORN_WIFI = 1;
	public static final int NETWORN_MOBILE = 2;
	public static boolean hasNewMenu = false;

	/**
	 * Returns the instance stored in onCreate, or null before the application has been created.
	 */
	public static MobileApplication getInstance() {
		return app;
	}

	public static AssetManager assetManager = null;

	public static AssetManager getAssetManager() {
		return assetManager;
	}

	/**
	 * clearActivity finishes every entry but does not remove any, so the finished activities
	 * remain in the stack afterwards.
	 */
	public Stack<Activity> activityStack = new Stack<Activity>();
	public CookieStore cookieStore;
	public List<String> names;
	/**
	 * Bound to the main looper in onCreate; doCallback posts through it, so every request callback
	 * runs on the UI thread even though the request itself ran on a worker thread.
	 */
	private static Handler uiHandler = null;
	public ChartData chartData;
	/**
	 * Skin folder name, loaded from preferences in onCreate; getFolderName reloads it when it is
	 * empty.
	 */
	public String folderName = "";
	public String folderPath = "";
	/**
	 * textColor and textColor_Back are normalized in onCreate to start with "#".
	 */
	public String textColor = "";
	public String textColor_Back = "";
	public String layoutType = "";
	/**
	 * Set to true by broadcastReceiver before it opens the login dialog; this class never sets it
	 * back to false.
	 */
	public static boolean isShow = false;
	public static boolean isHome = false;
	public static boolean isv = false;
	public static int screenWidthDip; // 屏幕DP宽

	/**
	 * Lazily rereads the skin name from preferences whenever the cached value is null or empty,
	 * for example after setFolderName(""), and reassigns the static sp to the same "sys_config"
	 * file on the way.
	 */
	public String getFolderName() {
		if (folderName == null || folderName.equals("")) {
			sp = appContext.getSharedPreferences("sys_config", Context.MODE_PRIVATE);
			folderName = sp.getString(Constants.Shared_skin, "");
		}
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public CookieStore getCookieStore() {
		return cookieStore;
	}

	public void setCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
	}

	/**
	 * Chooses the HTTP method in getJSON; in sendRequest only SINOPEC_GET_PAGE_SIZE uses GET,
	 * every other case uses POST.
	 */
	private enum Parameter {
		GET, POST
	}

	/**
	 * Static, so it survives only within the process; onCreate sets it to the current time only
	 * while it is still 0.
	 */
	public static long lockScreenTime = 0;
	public String deviceId;
	public String phoneNumber;
	public String packageName;
	/** 会话失效（服务器回复"12"，见 DataCollectionUtils.routingResult）：没有重新登录对话框时，在当前界面上打开登录对话框 */
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the first session-failure broadcast opens the login dialog; while isShow stays
			// true, later broadcasts do nothing.
			if (!isShow) {
				isShow = true;
				// The Application, not an Activity, starts this activity, and Android requires
				// FLAG_ACTIVITY_NEW_TASK when starting one from a non-activity context; isDialog
				// asks LoginActivity to show itself as a dialog.
				startActivity(new Intent(context, LoginActivity.class).putExtra("isDialog", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}
	};
	/**
	 * Registered in onCreate for connectivity changes; each broadcast recomputes netType from the
	 * currently active network.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				int mineType = NETWORN_NONE;
				ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = conn.getActiveNetworkInfo();
				// No active network at all leaves the code at NETWORN_NONE.
				if (networkInfo == null) {
					mineType = NETWORN_NONE;
				} else {
					int nType = networkInfo.getType();
					if (nType == ConnectivityManager.TYPE_MOBILE) {
						// For mobile networks the result depends on the extra info string: "cmnet"
						// in any letter case gives 3, any other non-empty value gives
						// NETWORN_MOBILE, and an empty or null value leaves NETWORN_NONE; e.g.
						// "CMNET" becomes 3 and "3gnet" becomes 2.
						String extra = networkInfo.getExtraInfo();
						if (!TextUtils.isEmpty(extra)) {
							if (extra.toLowerCase().equals("cmnet")) {
								mineType = 3;
							} else {
								mineType = NETWORN_MOBILE;
							}
						}
					} else if (nType == ConnectivityManager.TYPE_WIFI) {
						// Network types other than mobile and Wi-Fi fall through and keep
						// NETWORN_NONE.
						mineType = NETWORN_WIFI;
					}
				}
				// Written from the receiver's main-thread callback; readers see the last value
				// computed.
				netType = mineType;
			}
		}
	};
	private Handler handler = new Handler();
	public static List<SensitiveWordInfo> wordInfos = new ArrayList<SensitiveWordInfo>();

	/**
	 * Stores the list with Java serialization, Base64-encodes the bytes and commits them
	 * synchronously under "oAuth_1" in sp, so sp must already be set by onCreate and the list
	 * elements must be Serializable or writeObject throws an IOException that is caught here.
	 */
	public static void saveOAuth(List<SensitiveWordInfo> itemTabInfos) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(itemTabInfos);
			String oAuth_Base64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("oAuth_1", oAuth_Base64);
			editor.commit();
		} catch (IOException e) {
			try {

				if (oos != null) {
					oos.close();
				}
				if (baos != null) {
					baos.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		Log.i("ok", "存储成功");

	}

	/**
	 * Reverses saveOAuth: reads "oAuth_1" from sp, Base64-decodes it and deserializes the list; a
	 * missing or unreadable value ends in one of the caught exceptions and null is returned.
	 */
	public static List<SensitiveWordInfo> readOAuth() {
		List<SensitiveWordInfo> oAuth_1 = null;
		String productBase64 = sp.getString("oAuth_1", "");
		byte[] base64 = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(base64);
		ObjectInputStream bis = null;
		try {
			bis = new ObjectInputStream(bais);
			oAuth_1 = (List<SensitiveWordInfo>) bis.readObject();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				if (bis!=null) {
					bis.close();
				}
				if (bais!=null) {
					bais.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return oAuth_1;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The speech library is set up first, with the app id read from the app_id string
		// resource.
		SpeechUtility.createUtility(MobileApplication.this, "appid=" + getString(R.string.app_id));
		assetManager = getAssets();
		// app is assigned before the crash handler is initialized, because the handler is given
		// this instance.
		app = this;

		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext(), app);

		uiHandler = new Handler(getMainLooper());
		appContext = getApplicationContext();
		// sp has to be assigned here before initBlueThemeAndSkin and the later preference reads;
		// menuVersion defaults to "0.0" and developerMode to "0" when nothing is saved.
		sp = getSharedPreferences("sys_config", Context.MODE_PRIVATE);
		username = sp.getString("username", "");
		Constants.menuVersion = sp.getString("menuVersion", "0.0");
		Constants.developerMode = sp.getString("developerMode", "0");
		
		// Creates the IM library's cache directories and then the fixed chat background folder if
		// it does not exist yet.
		ArrowIMFileCachePathConfig.creatCachePath();
		File file = new File("/sdcard/im/chatbg");
		if (!file.exists()) {
			file.mkdirs();
		}
		// 使用已保存的服务器地址（如果有）
		if (!"".equalsIgnoreCase(sp.getString("serverURL", ""))) {
			WebUtils.rootUrl = sp.getString("serverURL", WebUtils.rootUrl);
		}

		// initDeviceId fills WebUtils and Constants with device and package details before any
		// request can be sent.
		initDeviceId();
		versionName = getVersionName();
		initBlueThemeAndSkin();
		// Stores the package names of all home-screen apps for WebUtils.
		WebUtils.launchPakageNames = getHomes();
		folderName = sp.getString(Constants.Shared_skin, "");
		// With no saved skin folderName is empty and the path ends in the separator right after
		// FileCache.getSkinPath().
		folderPath = FileCache.getSkinPath() + File.separator + folderName;
		textColor = sp.getString(Constants.Shared_skin_color, "#3773c0");// 菜单字体颜色
		// Saved colors may lack the leading "#"; for example a stored "3773c0" becomes "#3773c0"
		// while "#ffffff" is left as it is.
		if (!textColor.contains("#")) {
			textColor = "#" + textColor;
		}
		textColor_Back = sp.getString(Constants.Shared_skin_color_back, "#ffffff");// 菜单背景颜色
		if (!textColor_Back.contains("#")) {
			textColor_Back = "#" + textColor_Back;// 菜单背景颜色
		}
		LogUtil.getInstance().e("=============folderName====" + folderName);
		iniImageLoder();
		ArrowImLog.setLog(false);
		// Logging of the IM library is turned off first, then the SDK is initialized with
		// ArrowService as its service class.
		initArrowIM(this, ArrowService.class);
		if (lockScreenTime == 0) {
			lockScreenTime = System.currentTimeMillis();
		}
		// init fills the static device, app and storage fields declared further down.
		init();
		IntentFilter filter = new IntentFilter();// 创建IntentFilter对象
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// Both receivers are registered on the application context, so they stay active for the
		// whole process.
		registerReceiver(mReceiver, filter);
		registerReceiver(broadcastReceiver, new IntentFilter("UdtFailureReceiver"));
		UMShareAPI.get(this);

		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
	}

	/**
	 * The SDK instance is initialized before the setters are called on it; friend and group
	 * notifications are kept out of the session list.
	 */
	public static void initArrowIM(Application mApplicationContext, Class<?> mCls) {
		ArrowIMSdk.instance().init(mApplicationContext);
		ArrowIMSdk.instance().setServiceClass(mCls);
		ArrowIMSdk.instance().setFriendNotifyToSession(false);
		ArrowIMSdk.instance().setGroupNotifyToSession(false);
	}

	/**
	 * 初始化图片加载
	 */
	private void iniImageLoder() {
		// Images are cached in memory and on disk by default; the disk cache is limited to 50 *
		// 1024 * 1024 = 52,428,800 bytes and to 100 files, and writeDebugLogs turns on the
		// loader's debug logging.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(options).discCacheSize(50 * 1024 * 1024) // 缓存到文件的最大数据
				.discCacheFileCount(100).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	private void postStatistics() {
		JSONObject jsonObj = new JSONObject();
		double Statistics = 0;
		try {
			int uid = this.getPackageManager().getApplicationInfo("zb.s20151026132644538", PackageManager.GET_ACTIVITIES).uid;
			Statistics = TrafficStats.getUidRxBytes(uid);
			DecimalFormat df = new DecimalFormat("###.###");
			if (Statistics <= 0) {
				return;
			}
			jsonObj.put("DeviceCode", genarelAndroidId());
			jsonObj.put("Statistics", df.format(Statistics / 1024));
		} catch (JSONException exception) {
			exception.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		LogUtil.getInstance().e("==SINOPEC_LOGIN_ID===" + jsonObj.toString());
		Constants.isStoreCookie = true;
		new ConnectionUrl();
		getInstance().request(ConnectionID.POST_STATISTICS, this, jsonObj, ConnectionUrl.POST_STATISTICS_URL);
	}

	/**
	 * The device id is the Android ID, or, if that is null, the Wi-Fi MAC address with its colons
	 * removed, e.g. "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"; the result is copied into
	 * Constants and WebUtils.
	 */
	private void initDeviceId() {
		TelephonyManager telephonemanage = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		try {
			WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			deviceId = genarelAndroidId();
			Log.i(MobileApplication.class.getSimpleName(), "deviceId:" + deviceId);
			if (deviceId == null) {
				deviceId = wm.getConnectionInfo().getMacAddress();
				if (deviceId != null) {
					deviceId = deviceId.replaceAll(":", "");
				}
			}
			Constants.DEVICEID = deviceId;
			Constants.deviceId = deviceId;
			// getLine1Number can throw SecurityException when the phone permission is not granted;
			// the catch below then also skips WebUtils.deviceId, phoneNumber, packageName and
			// versionName.
			phoneNumber = telephonemanage.getLine1Number();
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			packageName = info.packageName;
			WebUtils.deviceId = deviceId;
			// Drops the first three characters of a number starting with "+", for example
			// "+8612345678901" becomes "12345678901"; other numbers are kept as they are. Such a
			// "+" number shorter than three characters throws here; the catch below
			// then skips the remaining WebUtils assignments. With no number, "00000000" is used.
			if (phoneNumber != null && !"".equals(phoneNumber)) {
				WebUtils.phoneNumber = phoneNumber.startsWith("+") ? phoneNumber.substring(3, phoneNumber.length()) : phoneNumber;
			} else {
				WebUtils.phoneNumber = "00000000";
			}
			WebUtils.packageName = packageName;
			WebUtils.versionName = VersionUtils.getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String genarelAndroidId() {
		// The Android ID read from secure settings; initDeviceId and init both fall back to the
		// MAC address when this is null.
		return Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 获得APP 版本名称 **/
	private String getVersionName() {
		// Returns null when the package lookup fails.
		String versionName = null;
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Filled by init; they are static, so they hold the values of the last init call.
	 */
	public static String
			PHONE_NUMBER,
			USERID,
			APP_NAME,
			APP_PACKAGE,
			APP_VERSION_NAME,
			DEVICE_ID,
			username;
	public static int
			APP_VERSION_CODE;
	public static Properties BUILD_PROPS;
	public static File
			EXT_STORAGE,
			APP_STORAGE;

	/**
	 * Loads /system/build.prop into BUILD_PROPS, ignoring every failure so that BUILD_PROPS stays
	 * empty when the file cannot be read, then fills the device and app fields.
	 */
	protected void init() {
		appContext = getApplicationContext();
		PreferenceManager.getDefaultSharedPreferences(this);

		BUILD_PROPS = new Properties();
		FileInputStream propsIn = null;
		try {
			propsIn = new FileInputStream("/system/build.prop");
			BUILD_PROPS.load(propsIn);
		} catch (Throwable t) {
		} finally {
			if (propsIn != null) {
				try {
					propsIn.close();
				} catch (IOException e) {
				}
			}
		}
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The line number is passed to StringUtils.propString together with the literal default
		// given here.
		PHONE_NUMBER = StringUtils.propString(tm.getLine1Number(), "13800380000");
		WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
		DEVICE_ID = genarelAndroidId();
		Log.i(MobileApplication.class.getSimpleName(), "DEVICE_ID:" + DEVICE_ID);
		// Same fallback as in initDeviceId: the Wi-Fi MAC address without colons when no Android
		// ID is available.
		if (DEVICE_ID == null) {
			DEVICE_ID = wm.getConnectionInfo().getMacAddress();
			if (DEVICE_ID != null) {
				DEVICE_ID = DEVICE_ID.replaceAll(":", "");
			}
		}
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			// If the application label is not a resource (labelRes is 0) getString throws; the
			// catch then leaves APP_VERSION_CODE, APP_VERSION_NAME, APP_PACKAGE, EXT_STORAGE and
			// APP_STORAGE unchanged.
			APP_NAME = getString(pi.applicationInfo.labelRes);
			APP_VERSION_CODE = pi.versionCode;
			APP_VERSION_NAME = StringUtils.propString(pi.versionName, "TEST");
			APP_PACKAGE = pi.packageName;
			// EXT_STORAGE must be set before getAppStorage, which reads it.
			EXT_STORAGE = Environment.getExternalStorageDirectory();
			APP_STORAGE = getAppStorage(APP_PACKAGE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Prefers a hidden folder named "." plus the package name under external storage; if that
	 * folder cannot be created it falls back to the external storage root, and with no external
	 * storage to the app's internal files directory. The chosen directory is created and returned
	 * as an absolute path.
	 */
	protected File getAppStorage(String appPackage) {
		File dir = EXT_STORAGE;
		if (dir != null) {
			File appDir = new File(dir, "." + appPackage);
			if (appDir.isDirectory() || appDir.mkdir()) dir = appDir;
		} else {
			dir = appContext.getFilesDir();
		}
		dir.mkdirs();
		return dir.getAbsoluteFile(); // make relative absolute
	}

	/**
	 * Queries every activity that answers the HOME intent and collects their package names; each
	 * call replaces names with a new list, and duplicates are kept when a package has several home
	 * activities.
	 */
	public List<String> getHomes() {
		names = new ArrayList<>();
		PackageManager packageManager = this.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resolveInfo) {
			names.add(ri.activityInfo.packageName);
		}
		return names;
	}

	/**
	 * Returns the menu background color loaded in onCreate.
	 */
	public String getSettingBackColorValue() {

		return textColor_Back;
	}

	public String getBackColorValue() {

		return textColor;
	}

	public String getSettingColorValue() {

		return textColor;
	}

	/**
	 * 语言国际化
	 * 
	 * @param local
	 */
	public void switchLanguage(Locale local) {
		// Changes the locale of the application's Resources object in place; only resources looked
		// up after this call use the new language.
		Resources resources = getResources();// 获得res资源对象
		Configuration config = resources.getConfiguration();// 获得设置对象
		DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
		config.locale = local;
		resources.updateConfiguration(config, dm);

	}

	/**
	 * Finishes every tracked activity in stack order.
	 */
	public void clearActivity() {

		for (Activity activity : activityStack) {
			activity.finish();
		}
	}

	/**
	 * Copies the skin and menu background settings from sp into Constants with their defaults; a
	 * saved empty skin_folder becomes "skin" rather than the default "skin-blue".
	 */
	private void initBlueThemeAndSkin() {
		Constants.changeSkin = sp.getBoolean("change_skin", true);
		Constants.changeBg = sp.getBoolean("change_menu_bg", false);
		Constants.bg_name = sp.getString("bg_name", "bg_10.jpg");
		Constants.bg_folder = sp.getString("bg_folder", "menu-bg");
		Constants.skin_folder = sp.getString("skin_folder", "skin-blue");
		if ("".equals(Constants.skin_folder)) {
			Constants.skin_folder = "skin";
		}
	}

	/**
	 * Each call starts its own thread, so requests run in parallel and their callbacks can arrive
	 * in any order; the callback is wrapped in a WeakReference that doCallback checks before
	 * delivering.
	 */
	public void request(final int actionId, final NetworkCallback callback, final Object param, final String url) {
		final WeakReference<NetworkCallback> cb = new WeakReference<NetworkCallback>(callback);
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendRequest(cb, actionId, callback, param, url);
			}
		}).start();
	}

	/**
	 * Maps actionId to a URL. Some ids use a fixed ConnectionUrl address; the rest use the url
	 * argument. An unknown id leaves result null, and onSuccess is still called with null.
	 * isSuccess is never cleared here; a failed request throws, and its exception reaches
	 * onException.
	 */
	protected void sendRequest(WeakReference<NetworkCallback> cb, int actionId, final NetworkCallback callback, final Object param, final String url) {
		Object result = null;
		boolean isSuccess = true;
		new ConnectionUrl();
		try {
			switch (actionId) {
			// Cases that pass a ConnectionUrl constant ignore the url argument; e.g.
			// GET_FORGET_PASSWORD always posts to ConnectionUrl.GET_FORGET_PWD whatever url was
			// given.
			case ConnectionID.SINOPEC_LOGIN_ID:
				result = getJSON(ConnectionUrl.SINOPEC_LOGIN_URL, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_CHECKUPDATE_ID:
				result = getJSON(ConnectionUrl.SINOPEC_CHECKUPDATE_URL, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_DOWNLOAD_GETAPPS_ID:
				result = getJSON(ConnectionUrl.SINOPEC_DOWNLOAD_GETAPPS_URL, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_MUNE_AUTHER_ID:
				result = getJSON(ConnectionUrl.SINOPEC_MUNE_AUTHER_URL, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_LOGOUT_ID:
				result = getJSON(ConnectionUrl.SINOPEC_LOGOUT_URL, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_PAGESIZE_ID:
				result = getJSON(ConnectionUrl.SINOPEC_GET_PAGESIZE_URL, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_RECEIVE_APPROVE_TAB_LIST:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_APPROVE_TAB_CONDITION:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			// The only GET case; param is handed to NetworkRequestsUtils just as for POST.
			case ConnectionID.SINOPEC_GET_PAGE_SIZE:
				result = getJSON(ConnectionUrl.SINOPEC_GET_PAGESIZE_URL, param, Parameter.GET, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_APPROVE_NUMBER:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_APPROVE_DETAILFROM:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_DWOLOAD_FILE_URL_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_CANCEL_OPERATE_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_APPROVEOADETAIL_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_APPPROVE_DETAILHTML_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_APPROVE_DETAILDIALOG_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_LIST_LOADINTRANETNEWLIB:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_LIST_MOBILE_LIST_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_SCHEDULES_NEW_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_SCHEDULE_DETAIL_DATA_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_RECEIVE_APPROVE_HTML_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_RECEIVE_APPROVE_DETAIL_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_RECEIVE_SCHEDULE_CREATE_URL_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_RECEIVE_SCHEDULE_PERSONAL_TAB_CONDITION_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_RECEIVE_EMPLOYEES_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_RECEIVE_GROUPS_ID:
				result = getJSON(ConnectionUrl.SINOPEC_GET_CONTACTS_URL, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_DOWNLOAD_URL_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_DOC_DATA_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_RECEIVE_DOCUMENT_TAB_CONDITION:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_WEB_COMPONENT_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_CHECK_CHILD_ACCOUNTS_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_THEMES_DATA_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_NOTICE_DETAIL_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_RECEIVE_ATTENDANCE_SUBMIT_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_RECEIVE_ATTENDANCE_DETAIL_DATA_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_ADD_COMMON_ADVICE_DATA_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_LOCUTION_DATA_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPRC_GET_RECEIVE_MAIN_STREAM:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_DATA_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_RECEIVE_MAIN_AUTH_STREAM_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_CONTACT_GROUP_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_APP_DETAIL_ABOULT_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_APP_USER_DELETE_ACCOUNT_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SINOPEC_GET_APP_USER_SAVEUSERACCOUNT_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SEACH_GET_APP_PEOPER: // 获取应用人员
				result = getJSON(ConnectionUrl.SEACH_GET_APP_PEOPER_URL, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SEACH_GET_PEOPER_INFO_ININFO: // 获取用户信息
				result = getJSON(ConnectionUrl.SEACH_GET_PEOPER_INFO_ININFO_URL, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SEACH_GET_FRIED_AND_GROUP_INFO: // 获取群组&好友
				result = getJSON(ConnectionUrl.SEACH_GET_FRIEND_AND_GROUP, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.UPLOAD_MENUS_ID:
				result = getJSON(ConnectionUrl.UPLOAD_MENUS_URL, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SETTING_POST_PHONE_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SETTING_POST_NAME_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SETTING_POST_SEX_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SETTING_POST_TELPHONE_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SETTING_POST_PHONE_CODE_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SETTING_POST_IMAGE_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SETTING_ITEM_TAB:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.POST_STATISTICS:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.GET_POST_DATA_DATABASE_ID:
				result = getJSON(ConnectionUrl.GET_POST_DATA_DATABASE, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.GET_POST_DATA_THEME_ID:
				result = getJSON(ConnectionUrl.GET_POST_DATA_THEME, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.GET_POST_MESSAGE_DATA_ID:
				result = getJSON(ConnectionUrl.GET_POST_MESSAGE_DATA, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.GET_REPLY_MESSAGE_DATA_ID:
				result = getJSON(ConnectionUrl.GET_REPLY_MESSAGE_DATA, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.GET_POST_DATA_FORUM_ID:
				result = getJSON(ConnectionUrl.GET_POST_DATA_FORUM, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.EMAIL_POST_DETAIL:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.EMAIL_POST_CONTACTS:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.EMAIL_POST_SEND:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.EMAIL_POST_CG_LIST:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.EMAIL_POST_REFRESH_LIST:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.EMAIL_POST_CG_DETAIL:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.EMAIL_POST_DELETE:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.EMAIL_POST_NOTIFICATION:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.EMAIL_POST_LIST:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.GETIM_SENSITIVEWORD_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.GETUSEROPENMANAGEMENT_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.EMAIL_SEARCH_LIST:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SEND_PHONE_BINDING_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.GET_MAIL_FILE_URL:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.RECORDCLIENTCOLLAPSELOG_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.GET_SERVERPUBLICKEY_ID:
				result = getJSON(ConnectionUrl.GET_SERVER_KEY, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.GET_MAINKEY_ID:
				result = getJSON(ConnectionUrl.GET_MAIN_KEY, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.GET_CLIENTMANAGER_TAB:
				result = getJSON(ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.GET_CLIENTMANAGER_LIST:
				result = getJSON(ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.GET_CLIENTMANAGER_DETAILS_TAB:
				result = getJSON(ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.GET_CLIENTMANAGER_DETAILS_LIST:
				result = getJSON(ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.GET_CLIENTMANAGER_DETAILS:
				result = getJSON(ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.GET_FORGET_PASSWORD: // 忘记密码
				result = getJSON(ConnectionUrl.GET_FORGET_PWD, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.GET_VCODE: // 获取验证码
				result = getJSON(ConnectionUrl.GET_FORGET_VCODE, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.GET_VCODE_LOGIN: // 获取登录验证
				result = getJSON(ConnectionUrl.GET_LOGIN_VCODE, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SETTING_POST_EMAIL_ID:
				result = getJSON(url, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SUBMIT_DATA:
				result = getJSON(ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.CONTACT_LIST:
				result = getJSON(ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.GET_HOMEPAGE_DATA:
				result = getJSON(ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.GET_GRIDINFO_DATA:
				result = getJSON(ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.GET_MESSAGE_COUNT_OR_LIST://消息列表
				result = getJSON(ConnectionUrl.SINOPEC_MESSAGE_URL, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.GET_CLIENTMANAGER_SCREEN:
				result = getJSON(ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.GET_STATISTIC_ANALYSIS://报表-列表
				result = getJSON(ConnectionUrl.SINOPEC_GET_REPORT_URL, param, Parameter.POST, isSuccess);
				break;
			case ConnectionID.SAVE_FEEDBACK:
				result = getJSON(ConnectionUrl.SINOPEC_FEEDBACK_URL, param, Parameter.POST, isSuccess);
				break;
			}
			// Runs on the worker thread; doCallback moves the delivery to the main thread.
			doCallback(cb, actionId, result, isSuccess);
		} catch (Exception e) {
			// Passing false together with the Throwable satisfies doCallback's check and leads to
			// onException.
			doCallback(cb, actionId, e, false);
		}
	}

	/**
	 * Any exception from the request is printed and thrown on, so that sendRequest reports it
	 * through onException.
	 */
	private Object getJSON(final String url, final Object params, final Parameter parameter, boolean b) throws Exception {
		// The response text from NetworkRequestsUtils.openUrl is returned unchanged as the result
		// object.
		String result = null;
		switch (parameter) {
		case GET:
			try {
				result = NetworkRequestsUtils.getInstance().openUrl(url, "GET", params, null);
			} catch (Exception e1) {
				e1.printStackTrace();
				throw e1;
			}
			break;
		case POST:
			try {
				result = NetworkRequestsUtils.getInstance().openUrl(url, "POST", params, null);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
			break;
		}
		return result;
	}

	/**
	 * Drops the result, logging only, when the callback has been collected or isValidate returns
	 * false; validity is checked here on the worker thread, not again when the posted Runnable
	 * runs.
	 */
	private void doCallback(WeakReference<NetworkCallback> cb, final int callbackId, final Object callbackMsg, final boolean isSuccess) {
		final NetworkCallback internal = cb.get();
		if (internal == null || !internal.isValidate()) {
			LogUtil.getInstance().e("internal.isValidate() = " + (internal != null && internal.isValidate()));
			return;
		}
		// A failure must carry a Throwable, since the posted Runnable casts it for onException;
		// with sendRequest this holds, because false is passed only from its catch block.
		if (!isSuccess && !(callbackMsg instanceof Throwable)) {
			throw new IllegalArgumentException("Throwable!");
		}
		uiHandler.post(new Runnable() {

			@Override
			public void run() {
				if (isSuccess) {
					internal.onSuccess(callbackId, callbackMsg);
				} else {
					internal.onException(callbackId, (Throwable) callbackMsg);
				}
			}
		});
	}

	@Override
	public void onSuccess(int callbackId, Object callbackMsg) {
	}

	@Override
	public void onException(int callbackId, Throwable callbackMsg) {
	}

	/**
	 * Returning true lets doCallback deliver replies addressed to the application; onSuccess and
	 * onException above then discard them.
	 */
	@Override
	public boolean isValidate() {
		return true;
	}

	/**
	 * 获取网络状态
	 * 
	 * @param context
	 * @return 0：无网络 1：WIFI 2：MOBILE
	 */
	public static int getNetworkState(Context context) {
		// Wi-Fi is checked first and wins even when mobile data is also up; CONNECTING counts like
		// CONNECTED. Unlike mReceiver this never returns 3: e.g. Wi-Fi disconnected and mobile
		// connected gives NETWORN_MOBILE, and both down gives NETWORN_NONE.
		int netstate = NETWORN_NONE;
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wifi
		NetworkInfo.State state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
			netstate = NETWORN_WIFI;
		} else {
			NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// A device without a mobile network info is treated as state UNKNOWN, which leaves
			// NETWORN_NONE.
			state = mobileInfo != null ? mobileInfo.getState() : NetworkInfo.State.UNKNOWN;
			// 3G
			if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
				netstate = NETWORN_MOBILE;
			}
		}
		return netstate;
	}

}
