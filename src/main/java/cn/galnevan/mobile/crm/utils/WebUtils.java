/*
 * Keeps process-wide mutable settings: device details, role, network type and the base addresses.
 * apnUrl, accountUrl and checkVPNIP copy rootUrl once at class initialisation, so assigning
 * rootUrl later does not change them.
 */
package cn.galnevan.mobile.crm.utils;

import java.util.List;

public class WebUtils {
	// 版本号
	public static String versionName;

	// IMEI码
	public static String deviceId;

	// 手机号
	public static String phoneNumber;

	// 手机系统版本号
	public static int sdkVersion;

	// 正式环境配置地址
	public static String formalUrl = "https://api.example/DMCWebAPI";

	// 外网环境配置地址
	public static String internetUrl = "https://api.example/DMCWebAPI";

	// 内网环境配置地址
	public static String intranetUrl = "https://api.example/DMCWebAPI";

	// 根URl
	public static String rootUrl = "https://api.example/DMCWebAPI";

	// apnUrl
	public static String apnUrl = rootUrl;
	// accountUrl
	public static String accountUrl = rootUrl;

	// VPNIP位置
	public static String checkVPNIP = rootUrl;

	// 角色信息
	public static String role = "0";

	// 网络类型
	public static String networkType = "0";

	// 包名
	public static String packageName;

	// 获取所有支持的 跳转包名
	public static List<String> launchPakageNames;

	/**
	 * Static and shared across the app. It is null until something assigns it.
	 */
	public static String cookie;
}
