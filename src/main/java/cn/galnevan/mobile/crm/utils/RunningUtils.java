/*
 * Tells whether a service with the given fully qualified class name is among the services
 * ActivityManager reports as running.
 */
package cn.galnevan.mobile.crm.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 运行状态查询
 */
public class RunningUtils {

	/** 类名为 className 的服务是否正在运行 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every entry; a null list counts as not running, and the name
		// comparison below is exact and case-sensitive.
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		if (services == null) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo info : services) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}
}
