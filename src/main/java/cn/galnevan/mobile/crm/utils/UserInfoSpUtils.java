/*
 * Stores the logged-in user's profile, session and screen state as key-value pairs in
 * SharedPreferences. It uses the application Context taken once when the class is first used.
 * Values live in three files: one for the leave time and its flag, one for user data, and one
 * mapping user names to photo paths. Every write calls commit(), which writes before returning.
 * Key, ZID and date entries put the current user ID in front of their key, and tab, search and
 * photo entries use the user name. So saveUserID or saveUserName must run before those values are
 * saved or read.
 */
package cn.galnevan.mobile.crm.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.galnevan.mobile.crm.clientmanager.JsonUtil;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.lanvanix.deeper.moblie.MobileApplication;

public class UserInfoSpUtils {
	/**
	 * Preferences file holding the time_leaving timestamp and its is_null flag, kept apart from
	 * the UserInfo file.
	 */
	public static String time_leaving_prefer = "TIME_LEAVING";

	// 登录信息在 Prefer 文件中的参数
	public static String user_prefer = "UserInfo";

	// 头像 Prefer 文件
	public static String photo_prefer = "UserPhoto";

	/**
	 * Default int value offered to callers. getInt itself always takes its default from its
	 * argument.
	 */
	public static int prefer_int_default = -1;

	/**
	 * Site type codes 0, 1 and 2, for callers to compare against.
	 */
	public static final int TYPE_SITE_HOME = 0;// 首页
	public static final int TYPE_SITE_COMPANY = 1;// 公司专属
	public static final int TYPE_SITE_COMMON = 2;// 所有人可见

	/**
	 * Captured once when the class initialises, so MobileApplication.getInstance() must already
	 * return the application before any method here first runs.
	 */
	private static final Context context = MobileApplication.getInstance();

	/**
	 * Text that TextUtils.isEmpty rejects returns false before JsonUtil.isGoodJson is reached.
	 */
	public static boolean isJsonStr(String infoStr) {
		if (TextUtils.isEmpty(infoStr))
			return false;
		return JsonUtil.isGoodJson(infoStr);
	}

	/**
	 * Falls back to the current time when nothing is stored, so a time that was never saved reads
	 * as "just now" rather than a past moment.
	 */
	public static long getTimeLeaving() {
		return context.getSharedPreferences(time_leaving_prefer,
				Context.MODE_PRIVATE).getLong("time_leaving",
				System.currentTimeMillis());
	}

	/**
	 * Records now as the leave time and clears the is_null flag, so timeLeavingIsNull turns false
	 * after the first call.
	 */
	public static void updateTimeLeaving() {
		context.getSharedPreferences(time_leaving_prefer, Context.MODE_PRIVATE)
				.edit().putLong("time_leaving", System.currentTimeMillis())
				.commit();
		setTimeLeavingIsNull(false);
	}

	public static void setTimeLeavingIsNull(boolean isNull) {
		context.getSharedPreferences(time_leaving_prefer, Context.MODE_PRIVATE)
				.edit().putBoolean("is_null", isNull).commit();
	}

	/**
	 * Returns true until setTimeLeavingIsNull(false) or updateTimeLeaving has stored the flag.
	 */
	public static boolean timeLeavingIsNull() {
		return context.getSharedPreferences(time_leaving_prefer,
				Context.MODE_PRIVATE).getBoolean("is_null", true);
	}

	/**
	 * Every String getter below reads the UserInfo file through this method. When the key is
	 * missing, it returns defValue.
	 */
	public static String getString(String key, String defValue) {
		return context.getSharedPreferences(user_prefer, Context.MODE_PRIVATE)
				.getString(key, defValue);
	}

	/**
	 * Writes one String and commits it at once. Every String setter below goes through here.
	 */
	public static void setValue(String key, String value) {
		SharedPreferences prefer = context.getSharedPreferences(user_prefer,
                Context.MODE_PRIVATE);
		prefer.edit().putString(key, value).commit();
	}

	public static void setValue(String key, int value) {
		context.getSharedPreferences(user_prefer, Context.MODE_PRIVATE).edit()
				.putInt(key, value).commit();
	}

	public static int getInt(String key, int defValue) {
		return context.getSharedPreferences(user_prefer, Context.MODE_PRIVATE)
				.getInt(key, defValue);
	}

	/**
	 * 保存 登录 用户名
	 * */
	public static void saveUserName(String userName) {
		setValue("user_name", userName);
	}

	/**
	 * 获取 登录 用户名
	 * */
	public static String getUserName() {
		return getString("user_name", "");
	}

	/**
	 * 保存 登录 用户 ID
	 * */
	public static void saveUserID(String userid) {
		setValue("user_id", userid);
	}

	/**
	 * 获取 登录 用户 ID
	 * */
	public static String getUserID() {
		return getString("user_id", "");
	}

	/**
	 * 获取 到当前用户的 登录 密码
	 * */
	public static String getPassword() {
		// Starts as the empty string, so any exception thrown while decrypting leaves "" as the
		// result instead of propagating.
		String password = "";
		try {
			// Reads the stored cipher text (null when none was saved) and decrypts it with
			// Constants.aeskey, the same key savePassword passes when encoding.
			password = AESUtils.aesDecryptByBytes(
					getString("password", null), Constants.aeskey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return password;

	}

	/**
	 * 保存 登录 密码
	 * */

	public static void savePassword(String password) {

		// Only the encoded form of the password is stored under "password".
		setValue("password", AESUtils.encode(password, Constants.aeskey));
	}

	/**
	 * 保存 手机号
	 * */
	public static void savePhone(String phoneNum) {
		setValue("phone", phoneNum);
	}

	/**
	 * 获取 手机号
	 * */
	public static String getPhone() {
		// Unlike most getters here, phone, company and address default to null, so callers must
		// handle a null result.
		return getString("phone", null);
	}

	/**
	 * 保存 所在公司名称
	 * */
	public static void saveCompany(String companyName) {
		setValue("name", companyName);
	}

	/**
	 * 获取 公司名称
	 * */
	public static String getCompany() {
		return getString("name", null);
	}

	/***
	 * 保存 地址
	 * */
	public static void saveAddress(String address) {
		setValue("address", address);
	}

	public static String getAddress() {
		return getString("address", null);
	}

	/**
	 * 保存 默认的一系列板块 Json数据
	 * */

	public static void savePlatesJson(String platesJson) {
		setValue("plates", platesJson);
	}

	/**
	 * 获取 默认的一系列板块 Json数据
	 * */
	public static String getPlatesJson() {
		return getString("plates", "");
	}

	/**
	 * 保存 当前登录默认的板块
	 * */
	public static void saveCurrentPlate(String curPlate) {
		setValue("cur_plate", curPlate);
	}

	/**
	 * 获取 当前登录成功后的默认板块
	 * */
	public static String getCurrentPlate() {
		return getString("cur_plate", "");
	}

	/**
	 * 保存 经过	接口鉴权的加密token
	 * */
	public static void saveToken(String token) {
		// The token passes through HMACMD5Util.str2HMACMD5NoKey before storage, so getToken
		// returns that derived value, not the token given here.
		setValue("hmacmd5_token", HMACMD5Util.str2HMACMD5NoKey(token));
	}

	/**
	 * 获取 经过 接口鉴权的加密token
	 * */
	public static String getToken() {
		return getString("hmacmd5_token", "");
	}


	/**
	 * 保存 当前登录默认的板块 id
	 * */
	public static void saveCurPlateId(String curPlateId) {
		setValue("cur_plateid", curPlateId);
	}

	/**
	 * 获取 当前登录成功后的默认板块 id
	 * */
	public static String getCurPlateId() {
		return getString("cur_plateid", "");
	}

	/**
	 * 保存 用户头像
	 * */

	public static void saveUserPhoto(String address) {
		// Writes to the photo file under the current user name, so each user name gets its own
		// photo path.
		context.getSharedPreferences(photo_prefer, Context.MODE_PRIVATE)
				.edit().putString(getUserName(), address).commit();
	}

	/**
	 * 获取 用户头像在sd卡的 地址
	 * */
	public static String getUserPhoto() {
		// Returns "" when no photo path is stored for the current user name.
		return context.getSharedPreferences(photo_prefer, Context.MODE_PRIVATE)
				.getString(getUserName(), "");
	}

	public static String getLocalVersion() {
		return getString("version", null);
	}

	public static void saveVersion(String version) {
		setValue("version", version);
	}
	
	
	/**
	 * 保存 当前用户的公钥
	 * */
	public static void savePublicKey(String publicKey) {
		// Prefixing the user ID keeps each user's entries apart; for example, user ID "A1" stores
		// under "A1public_key". Every key, ZID and date entry below follows this pattern, so a
		// value is found only while the same user ID is saved.
		setValue(getUserID() + "public_key", publicKey);
	}
	
	/**
	 * 获取 当前用户的公钥
	 * */
	public static String getPublicKey() {
		return getString(getUserID() + "public_key", "");
	}
	
	
	/**
	 * 保存 当前用户的私钥
	 * */
	public static void savePrivateKey(String privateKey) {
		setValue(getUserID() + "private_key", privateKey);
	}
	
	/**
	 * 获取 当前用户的私钥
	 * */
	public static String getPrivateKey() {
		return getString(getUserID() + "private_key", "");
	}
	
	/**
	 * 保存 服务端公钥
	 * */
	public static void saveServerPublicKey(String serverPublicKey) {
		setValue(getUserID() + "server_public_key", serverPublicKey);
	}
	
	/**
	 * 获取 服务端公钥
	 * */
	public static String getServerPublicKey() {
		return getString(getUserID() + "server_public_key", "");
	}
	
	
	/**
	 * 保存 AES 公钥
	 * */
	public static void saveAESKey(String aesPublicKey) {
		setValue(getUserID() + "aes_public_key", aesPublicKey);
	}
	
	/**
	 * 获取 AES公钥
	 * */
	public static String getAESKey() {
		return getString(getUserID() + "aes_public_key", "");
	}
	
	
	/**
	 * 保存 AES 签名公钥
	 * */
	public static void saveAESSignKey(String aesSignPublicKey) {
		setValue(getUserID() + "aes_sign_public_key", aesSignPublicKey);
	}
	
	/**
	 * 获取 AES签名公钥
	 * */
	public static String getAESSignKey() {
		return getString(getUserID() + "aes_sign_public_key", "");
	}
	
	
	/**
	 * 保存 mainKey
	 * */
	public static void saveMainKey(String mainKey) {
		setValue(getUserID() + "main_key", mainKey);
	}

	/**
	 * 获取 mainKey
	 * */
	public static String getMainKey() {
		return getString(getUserID() + "main_key", "");
	}
	
	
	/**
	 * 保存 ZID
	 * */
	public static void saveZID(String uid) {
		setValue(getUserID() + "zid_key", uid);
	}

	/**
	 * 获取 ZID
	 * */
	public static String getZID() {
		return getString(getUserID() + "zid_key", "");
	}
	
	/**
	 * 保存 ZID 的 y 值
	 * */
	public static void saveY(String y) {
		setValue(getUserID() + "zid_y", y);
	}

	/**
	 * 获取 ZID 的 y 值
	 * */
	public static String getY() {
		return getString(getUserID() + "zid_y", "");
	}
	
	
	/**
	 * 保存 日期
	 * */
	public static void saveDate(String y) {
		setValue(getUserID() + "date_", y);
	}

	/**
	 * 获取 日期
	 * */
	public static String getDate() {
		return getString(getUserID() + "date_", "");
	}
	
	/**
	 * 保存 标签页8/16 是否展示过
	 * */
	public static void saveTab(String moduleID,String y) {
		// The key is the user name joined directly to moduleID; for example, name "u1" and module
		// "8" give "u1" + "8" = "u18".
		setValue(getUserName() + moduleID, y);
	}

	/**
	 *  获取 标签页8/16 是否展示过
	 * */
	public static String getTab(String moduleID) {
		return getString(getUserName()+moduleID, "");
	}
	
	
	
	/**
	 * 保存 模块标签页历史记录
	 * */
	public static void saveSearchHis(String y) {
		// The key is the user name alone, so each user has one search-history string in the
		// UserInfo file.
		setValue(getUserName(),y);
	}

	/**
	 *  获取 模块标签页历史记录
	 * */
	public static String getSearchHis() {
		return getString(getUserName(), "");
	}

	/***
	 * 获取当前位置所在的城市
	 */
	public static String getCurLocationCity() {
		return getString("curCity", "");
	}

	/***
	 * 保存当前位置所在的城市
	 */
	public static void saveCurLocationCity(String city) {
		setValue("curCity", city);
	}

	/***
	 * 获取 B2B查询 所有查询条件 XML的字符串-----*
	 */
	public static String getScreenConditionsOfB2B() {
		// The key text "conditons" must stay exactly as written for values already saved to be
		// read back.
		return getString("conditons", "");
	}

	/***
	 * 保存 B2B查询 所有查询条件 XML的字符串-----*
	 */
	public static void saveScreenConditionsOfB2B(String conditions) {
		setValue("conditons", conditions);
	}

	/***
	 * 保存B2B列表所有指标排序的字典(接口需要的字符串) <Select>sevtel</Select> <Select>hep</Select>
	 */
	public static void saveOrderbyConditionsOfB2B(String orderbies) {
		setValue("orderby", orderbies);
	}

	/***
	 * 获取B2B列表所有指标排序的字典(接口需要的字符串) <Select>sevtel</Select> <Select>hep</Select>
	 */
	public static String getOrderbyConditionsOfB2B() {
		return getString("orderby", "");
	}
	/***
	 * 获取 当前选定的条件参数== 记录选定的项
	 */
	public static String getConditionParams() {
		return getString("con_params", "");
	}

	/***
	 * 保存 选定的条件参数== 记录选定的项
	 */
	public static void saveConditionParams(String conditionDateParams) {
		setValue("con_params", conditionDateParams);
	}

	/***
	 * 获取 当前选定的地图标签参数
	 */
	public static String getSelectedtagViewNames() {
		return getString("tag_names", "");
	}

	/***
	 * 保存 当前选定的地图标签参数
	 */
	public static void saveSelectedtagViewNames(String tagNames) {
		setValue("tag_names", tagNames);
	}

	/**
	 * 获取 当前选定的地图二级标签参数 保有人 代理人 联系人===拼接 有哪个选哪个
	 */
	public static String getSelectedSecondOptions() {
		return getString("sec_options", "");
	}

	/**
	 * 保存 当前选定的地图二级标签参数 保有人 代理人 联系人===拼接 有哪个选哪个
	 */
	public static void saveSelectedSecondOptions(String secOptions) {
		setValue("sec_options", secOptions);
	}

	/***
	 * 清除所有 保存的B2B的筛选数据
	 * */
	public static void clearAllScreenConditionsOfB2B(){
		saveScreenConditionsOfB2B("");
		saveConditionParams("");
		saveSelectedtagViewNames("");
		saveSelectedSecondOptions("");
	}

}
