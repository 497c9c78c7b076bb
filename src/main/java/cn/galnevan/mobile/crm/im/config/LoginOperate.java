/*
 * Stores and reads login details in shared preferences through ArrowIMSharePrefUtil, using two
 * separate key sets. The remember-me set holds the checkbox state, the plain login name and the
 * AES-encoded password; saveLoginData writes it and clearLoginData removes it. The verified set
 * holds the AES-encoded name and password plus a status flag. saveLoginStatus writes the verified
 * set after login, modifyPassword updates its password, and loginOut clears its flag. Every method
 * returns at once on a null context.
 */
package cn.galnevan.mobile.crm.im.config;

import android.content.Context;

import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.utils.AESUtils;
import cn.galnevan.mobile.crm.utils.ArrowIMSharePrefUtil;
import cn.galnevan.mobile.crm.utils.StringUtils;

/**
 * 登录状态的判断
 */
public class LoginOperate {
	
	/** 是否记住密码选择框key **/
	public static final String IS_MOMORY_CHECKED = "is_momory_checked";
	/** 登录用户名key **/
	public static final String LOGIN_NAME_KEY = "login_name_key";
	/** 登录密码key **/
	public static final String PASS_WORD_KEY = "pass_word_key";
	
	
	/** 登录用户名key **/
	public static final String RIGHT_LOGIN_NAME = "right_login_name";
	/** 登录密码key **/
	public static final String RIGHT_LOGIN_PASS = "right_login_pass";
	/** 登录状态key **/
	public static final String RIGHT_LOGIN_STATUS = "right_login_status";
	
	
	
	
	
	/**
	 * 保存账号
	 * 
	 */
	public static void saveLoginData(Context context, boolean isMemoryChecked, String loginName, String loginPassWord) {
		// If the name or password is empty, nothing is written, not even the checkbox state.
		if (context == null || StringUtils.isEmpty(loginName) || StringUtils.isEmpty(loginPassWord)) {
			return;
		}
		ArrowIMSharePrefUtil.saveBoolean(context, IS_MOMORY_CHECKED, isMemoryChecked);
		ArrowIMSharePrefUtil.saveString(context, LOGIN_NAME_KEY, loginName);
		// Only the password is AES-encoded here; the name is stored as given.
		ArrowIMSharePrefUtil.saveString(context, PASS_WORD_KEY, AESUtils.encode(loginPassWord, Constants.aeskey));
	}

	/**
	 * 登录成功保存用户身份验证信息
	 * 
	 */
	public static void saveLoginStatus(Context context, String loginName, String loginPassWord) {
		if (context == null || StringUtils.isEmpty(loginName) || StringUtils.isEmpty(loginPassWord)) {
			return;
		}
		ArrowIMSharePrefUtil.saveString(context, RIGHT_LOGIN_NAME, AESUtils.encode(loginName, Constants.aeskey));
		ArrowIMSharePrefUtil.saveString(context, RIGHT_LOGIN_PASS, AESUtils.encode(loginPassWord, Constants.aeskey));
		ArrowIMSharePrefUtil.saveBoolean(context, RIGHT_LOGIN_STATUS, true);
	}

	/**
	 *用户修改密码
	 * 
	 */
	public static void modifyPassword(Context context, String loginPassWord) {
		if (context == null || StringUtils.isEmpty(loginPassWord)) {
			return;
		}
		ArrowIMSharePrefUtil.saveString(context, RIGHT_LOGIN_PASS, AESUtils.encode(loginPassWord, Constants.aeskey));
	}
	
	/**
	 * 登录出
	 * 
	 */
	public static void loginOut(Context context) {
		if (context == null) {
			return;
		}
		// Only the status flag is removed. The encoded name and password stay, so getLoginName and
		// getPassWord still return them after logout.
		ArrowIMSharePrefUtil.remove(context, RIGHT_LOGIN_STATUS);
	}

	/**
	 * 获取登录账号
	 * 
	 */
	public static String getLoginName(Context context) {
		if (context == null) {
			return null;
		}
		String loginName = "";
		try {
			// Decodes with the same key used in saveLoginStatus. If decoding throws, the stack
			// trace is printed and "" is returned.
			loginName= AESUtils.aesDecryptByBytes(ArrowIMSharePrefUtil.getString(context, RIGHT_LOGIN_NAME, null), Constants.aeskey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loginName;
	}

	/**
	 * 获取登录密码
	 * 
	 */
	public static String getPassWord(Context context) {
		if (context == null) {
			return null;
		}
		String loginPassword = "";
		try {
			// Same fallback as getLoginName: "" on any exception.
			loginPassword = AESUtils.aesDecryptByBytes(ArrowIMSharePrefUtil.getString(context, RIGHT_LOGIN_PASS, null),Constants.aeskey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loginPassword;
	}
	
	/**
	 * 退出时清除记住我按钮的信息
	 * @param context
	 */
	public static void clearLoginData(Context context) {
		if (context == null) {
			return;
		}
		// Removes only the remember-me keys; the verified keys and status flag are untouched.
		ArrowIMSharePrefUtil.remove(context, IS_MOMORY_CHECKED);
		ArrowIMSharePrefUtil.remove(context, LOGIN_NAME_KEY);
		ArrowIMSharePrefUtil.remove(context, PASS_WORD_KEY);
	}

}
