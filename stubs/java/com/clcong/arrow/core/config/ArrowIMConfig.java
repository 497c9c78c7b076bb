/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the IM account and the app's IM settings, kept
 * in the preferences "arrow_im_config" (they outlive the process, as the app expects).
 */
package com.clcong.arrow.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.clcong.arrow.core.service.AppSettingInfo;
import com.google.gson.Gson;

public class ArrowIMConfig {

	private final SharedPreferences sp;

	public ArrowIMConfig(Context context) {
		sp = context.getApplicationContext().getSharedPreferences("arrow_im_config", Context.MODE_PRIVATE);
	}

	public short getAppId() {
		return (short) sp.getInt("appId", 0);
	}

	public void setAppId(short appId) {
		sp.edit().putInt("appId", appId).commit();
	}

	public int getUserId() {
		return sp.getInt("userId", 0);
	}

	public void setUserId(int userId) {
		sp.edit().putInt("userId", userId).commit();
	}

	/** The MD5 of the user's password. */
	public String getUserPassword() {
		return sp.getString("userPassword", "");
	}

	public void setUserPassword(String userPassword) {
		sp.edit().putString("userPassword", userPassword).commit();
	}

	public String getUserName() {
		return sp.getString("userName", "");
	}

	public void setUserName(String userName) {
		sp.edit().putString("userName", userName).commit();
	}

	public String getLoginName() {
		return sp.getString("loginName", "");
	}

	public void setLoginName(String loginName) {
		sp.edit().putString("loginName", loginName).commit();
	}

	public String getUserIcon() {
		return sp.getString("userIcon", "");
	}

	public void setUserIcon(String userIcon) {
		sp.edit().putString("userIcon", userIcon == null ? "" : userIcon).commit();
	}

	public void setAppInfo(AppSettingInfo info) {
		sp.edit().putString("appInfo", new Gson().toJson(info)).commit();
	}

	/** The settings the app gave, or null before it gave any. */
	public AppSettingInfo getAppInfo() {
		String json = sp.getString("appInfo", null);
		return json == null ? null : new Gson().fromJson(json, AppSettingInfo.class);
	}
}
