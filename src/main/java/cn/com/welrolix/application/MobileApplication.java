/*
 * Fills process-wide static settings once, when the application is created. onCreate calls init,
 * which saves the package name and context, applies preference overrides and then, only when
 * Constant.BASE_URL is non-empty, loads /system/build.prop, the phone number, the device id,
 * package info and the storage folders. Other classes read these static fields directly, so they
 * hold their defaults until init has run.
 */
package cn.com.welrolix.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.com.welrolix.Constant;
import cn.galnevan.mobile.crm.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.Stack;

public class MobileApplication extends Application {
	public static String pakegeName = "";
	
	public static Context appContext;

	/**
	 * properties available in the android build
	 */
	public static Properties BUILD_PROPS;

	/**
	 * mobile phone number
	 */
	public static String PHONE_NUMBER;
	
	/**
	 * Starts empty and stays empty if init skips its body; it can end up null when neither the
	 * Android id nor a Wi-Fi MAC address is available.
	 */
	public static String DEVICE_ID = "";

	/**
	 * app name
	 */
	public static String APP_NAME;

	/**
	 * app internal version code
	 */
	public static int APP_VERSION_CODE;

	/**
	 * app version name
	 */
	public static String APP_VERSION_NAME;

	/**
	 * app package name
	 */
	public static String APP_PACKAGE;

	/**
	 * for app data, download, temp
	 */
	public static File APP_STORAGE;

	/**
	 * SD卡存储, 通过Environment.getExternalStorageDirectory()获取
	 */
	public static File EXT_STORAGE;

	public static String USERID;

	/**
	 * clearActivity finishes the activities held here but does not remove them from the stack.
	 */
	public Stack<Activity> activityStack = new Stack<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	/**
	 * 初始化程序参数，Application中最先执行该方法
	 */
	protected void init() {
		pakegeName = getPackageName();
		appContext = getApplicationContext();
		
		SharedPreferences sps = PreferenceManager.getDefaultSharedPreferences(this);
		/** 从preferences初始化站点url */
		if (!TextUtils.isEmpty(Constant.BASE_URL)) {
			// A stored preference value wins over the value compiled into Constant; the Constant
			// value is the fallback when no preference exists.
			Constant.URL_PUSH_CHANNEL = sps.getString("url_push_channel",
					Constant.URL_PUSH_CHANNEL);
			
			Constant.autoScanNet = sps.getBoolean("PREF_AUTOSCANNET", Constant.autoScanNet);

			// build.prop属性文件
			BUILD_PROPS = new Properties();
			FileInputStream buildPropIn = null;
			// Any read failure is swallowed, and BUILD_PROPS is then left as an empty Properties.
			try {
				buildPropIn = new FileInputStream("/system/build.prop");
				BUILD_PROPS.load(buildPropIn);
			} catch (Throwable e) {
			} finally {
				if (buildPropIn != null) {
					try {
						buildPropIn.close();
					} catch (Exception e) {
					}
				}
			}
			
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			PHONE_NUMBER = StringUtils.propString(tm.getLine1Number(), "13800380000");
			
			WifiManager wm = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
			// The Android id comes first, and the Wi-Fi MAC address is used only when that id is
			// null.
			DEVICE_ID = genarelAndroidId();
			if(DEVICE_ID==null){
				 DEVICE_ID = wm.getConnectionInfo().getMacAddress();
				 if(DEVICE_ID!=null){
					 // Strips colons, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
					 DEVICE_ID = DEVICE_ID.replaceAll(":", "");
				 }
				}
			PackageManager pm = getPackageManager();
			// A failure here prints its trace and leaves the rest of this block unset, including
			// APP_STORAGE.
			try {
				PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
				APP_NAME = getString(pi.applicationInfo.labelRes);
				APP_VERSION_CODE = pi.versionCode;
				APP_VERSION_NAME = StringUtils.propString(pi.versionName,"TEST");
				APP_PACKAGE = pi.packageName;
				EXT_STORAGE = Environment.getExternalStorageDirectory();

				APP_STORAGE = getAppStorage(APP_PACKAGE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Uses a hidden ".<package>" folder under external storage, such as
	 * "/sdcard/.cn.com.welrolix". If it cannot be created, the storage root is used. Without
	 * external storage, the internal files directory is used.
	 */
	protected File getAppStorage(String appPackage) {
		File ret = EXT_STORAGE;
		if (ret != null) {
			File appDir = new File(ret, "." + appPackage);
			if (appDir.isDirectory() || appDir.mkdir())
				ret = appDir;
		} else
			ret = appContext.getFilesDir();

		// Also creates the fallback directory when the hidden folder could not be made; it returns
		// false without effect when the directory already exists.
		ret.mkdirs();

		return ret.getAbsoluteFile();
	}
	
	
	private String genarelAndroidId(){
		 return Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
	}

	/**
	 * Finishes each activity in the stack but leaves the stack entries in place.
	 */
	public void clearActivity() {
		for (Activity activity : activityStack) {
			activity.finish();
		}
	}

}
