/*
 * Gathers process-wide statics in one place: broadcast action names, skin preference keys, and
 * mutable fields that any code may read or overwrite. These mutable fields include the session
 * cookie, the key strings, the device id, the last location and the last update info. The only
 * behaviour here is building per-menu broadcast names from MODIFY_APP_MENU_NUM.
 */
package cn.galnevan.mobile.crm.constants;

import android.support.v4.app.Fragment;

import com.amap.api.location.AMapLocation;

import java.util.HashMap;
import java.util.Map;

import cn.galnevan.mobile.crm.common.model.SoftInfo;

/**
 * 全局常量与进程内共享的状态
 */
public class Constants {

	/** 为 true 时 NetworkRequestsUtils 保存服务器返回的会话 Cookie */
	public static boolean isStoreCookie = false;
	/** 会话 Cookie，登录后由 NetworkRequestsUtils 写入 */
	public static String cookie = "";
	/** 缓存文件与密钥读写的同步锁 */
	public static final Object lock = new Object();

	public static String developerMode = "0";
	public static String role = "0";
	public static String menuVersion = "0.0";

	// 密钥
	public static String serverkey = "";
	public static String clientpublickey = "";
	public static String clientprivatekey = "";
	public static String aeskey = "";
	public static String aesSignkey = "";
	public static String mainNumber = "";

	public static String deviceId;
	public static String DEVICEID;
	public static boolean useVPN = false;
	/** 最近一次检查到的新版本 */
	public static SoftInfo info;

	// 皮肤
	public static boolean changeSkin = true;
	public static boolean changeBg = false;
	public static String bg_name = "";
	public static String bg_folder = "";
	public static String skin_folder = "";
	public static final String Shared_skin = "Shared_skin";
	public static final String Shared_skin_color = "Shared_skin_color";
	public static final String Shared_skin_color_back = "Shared_skin_color_back";

	/** 外部存储上的缓存目录名 */
	public static final String home_cache = "sunboxsoft";
	/** 最近一次定位 */
	public static AMapLocation curLocation;

	// 广播
	public static final String Receiver_Group = "cn.galnevan.mobile.crm.Receiver_Group";
	public static final String Receiver_Group2 = "cn.galnevan.mobile.crm.Receiver_Group2";
	public static final String MODIFY_APP_MENU_NUM = "cn.galnevan.mobile.crm.MODIFY_APP_MENU_NUM";
	public static final String MODIFY_APP_MAIN_SKIN = "cn.galnevan.mobile.crm.MODIFY_APP_MAIN_SKIN";
	public static final String GET_APP_MENU_NUM = "cn.galnevan.mobile.crm.GET_APP_MENU_NUM";
	public static final String LEFT_MENU_DIRECT = "cn.galnevan.mobile.crm.LEFT_MENU_DIRECT";
	public static final String SlideMenu_Num = "cn.galnevan.mobile.crm.SlideMenu_Num";

	/**
	 * Keyed by top-level menu index. setBroadcastNamePairs writes to it and
	 * getBroadcastNamePairsString reads from it.
	 */
	private static Map<Integer, String> broadcastNamePairs = new HashMap<Integer, String>();

	/**
	 * Each call returns a new empty HashMap, so anything put into one result is not seen by later
	 * calls.
	 */
	public static Map<String, Fragment> getFragmentPairs() {
		return new HashMap<String, Fragment>();
	}

	/**
	 * 为第 index 个一级菜单登记刷新角标的广播名
	 */
	public static void setBroadcastNamePairs(int index) {
		// For example, index 3 registers MODIFY_APP_MENU_NUM + "_3". Calling again with the same
		// index overwrites the entry with the same value.
		broadcastNamePairs.put(index, MODIFY_APP_MENU_NUM + "_" + index);
	}

	public static String getBroadcastNamePairsString(int index) {
		String name = broadcastNamePairs.get(index);
		// An index that was never registered falls back to the same pattern, so the result does
		// not depend on whether setBroadcastNamePairs ran first.
		return name == null ? MODIFY_APP_MENU_NUM + "_" + index : name;
	}
}
