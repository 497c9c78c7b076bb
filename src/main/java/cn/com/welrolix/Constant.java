package cn.com.welrolix;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

import cn.galnevan.mobile.crm.utils.WebUtils;

/**
 * 推送与设备管理模块的常量与地址
 */
public class Constant {

	/** 推送服务器地址：设置的服务器（serverURL）的主机与端口（LoginActivity.startPushService 时再设置） */
	public static String BASE_IP = Uri.parse(WebUtils.rootUrl).getEncodedAuthority();
	/** 设备管理（MDM）命令通道的服务器地址 */
	public static String BASE_IP_mdm = BASE_IP;
	/** 推送服务器根地址 */
	public static String BASE_URL = "http://" + BASE_IP;
	/** 业务服务器根地址（UpdateToken 等旧接口） */
	public static String BASE_URL_OLD = WebUtils.rootUrl;
	/** 上传推送 Token 的地址，%s 为业务服务器根地址 */
	public static String URL_UpdateToken = "%s/api/dmc/UpdateToken";
	/** 推送通道地址，可由默认配置 url_push_channel 覆盖 */
	public static String URL_PUSH_CHANNEL = BASE_URL + "/AP/RequestCommand.aspx";
	/** 启动时是否自动检测网络，可由默认配置 PREF_AUTOSCANNET 覆盖 */
	public static boolean autoScanNet = false;
	/** 推送下发文件的保存目录 */
	public static String fileDir = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "sunboxsoft" + File.separator + "pushfiles";
}
