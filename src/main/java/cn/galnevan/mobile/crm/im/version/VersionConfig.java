/*
 * Holds the constants shared by Version and UpdateVersionService: the intent action, the extra key
 * that carries the VersionBean, the APK folder under external storage, and the update URLs that
 * getUpDateUrl chooses between.
 */
package cn.galnevan.mobile.crm.im.version;

import android.content.Context;
import android.os.Environment;

import cn.galnevan.mobile.crm.im.GlobalConfig;
import cn.galnevan.mobile.crm.utils.URLUtils;
import cn.galnevan.mobile.crm.utils.WebUtils;

/**
 * @ClassName: VersionConfig 
 * @Description：更新类和更新的 Service 类 配置文件
 */
public class VersionConfig
{
	// 启动更新 Service 时使用的 Action
	public static final String ACTION = "versionAction";

	// 这是两个类之间需要的传递的参数 包括 VersionBean 更新的bean
	public static final String VersionKey = "currentVersion";

	// 存储的目录地址
	public static final String SavePath = Environment.getExternalStorageDirectory().getPath() + "/" + "WMH"
			+ "/" + "update" + "/";

	// 更新地址
	public static String UpdateUrl = WebUtils.rootUrl + URLUtils.updateServer;
	/**
	 * This starts equal to UpdateUrl, so both choices in getUpDateUrl give the same address unless
	 * one of these static fields is reassigned.
	 */
	public static String DemoUpdateUrl = UpdateUrl;

	public static String getUpDateUrl(Context context)
	{
		// UpdateUrl is used when GlobalConfig.currentAppID equals the app id read from the
		// context; otherwise DemoUpdateUrl is used.
		boolean isRelease = GlobalConfig.currentAppID == GlobalConfig.getAppId(context) ? true : false;
		return isRelease ? UpdateUrl : DemoUpdateUrl;
	}

}
