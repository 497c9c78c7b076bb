/*
 * Reports the device as rooted when any one of five fixed su paths exists on the file system.
 */
package cn.galnevan.mobile.crm.utils;

import java.io.File;

/**
 * 系统信息
 */
public class SystemInfo {

	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sbin/su", "/vendor/bin/su" };

	/** 手机是否已 root（存在 su 程序） */
	public static boolean isRooted() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
