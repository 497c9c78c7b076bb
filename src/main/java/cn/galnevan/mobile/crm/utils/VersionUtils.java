/*
 * Reads this app's versionName from the package manager through the MobileApplication instance,
 * giving an empty string on any exception.
 */
package cn.galnevan.mobile.crm.utils;

import android.content.pm.PackageInfo;

import cn.lanvanix.deeper.moblie.MobileApplication;

/**
 * 版本信息
 */
public class VersionUtils {

	/** 本应用的版本名称，取不到时为空串 */
	public static String getVersionName() {
		try {
			MobileApplication app = MobileApplication.getInstance();
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
