/*
 * Holds server endpoint strings as static fields: one full web-service address and many paths that
 * begin with '/' and carry no host. Fields not marked final, including the mail_ group that starts
 * as null, can be reassigned at runtime, and every reader then sees the new value.
 */
package cn.galnevan.mobile.crm.utils;

public class URLUtils {

	// 获取Webservice服务
	public static final String webserviceURL = "http://10.246.101.110/DataAccessWebService/Service1.asmx";

	// 获取应用详情列表
	public static String getAppDetail = "/Integrated/GetAppDetail.aspx";

	// 实时检测服务端是否有更新
	public static String updateServer = "/api/dmc/CheckUpdate";

	// 移动报表URL
	public static String reportUrl = "/Integrated/GetReport.aspx";

	// 检测网络是否可用URL
	public static String networkAvailable = "/testNet.aspx";

	// 移动办公
	public static String mobileOfficehtDownload = "/ForIpad/ToDoList/getfile.aspx";

	// 服务接口详情url
	public static String baseContentUrl = "/Integrated/GetMobileData.aspx?pageid=";
	/**
	 * Newer API path for the same page data. The _PageID variant ends in "pageid=", so the page ID
	 * is appended to it directly.
	 */
	public static String baseContentUrlNew = "/api/dmc/GetMobileData";
	public static String baseContentUrlNew_PageID = "/api/dmc/GetMobileData?pageid=";
	// 第三方应用判断url
	public static String appCheckUrl = "/Mobile/ThirdAppCheckCode.aspx";

	// 登录开发人员测试开关
	public static String devCheckUrl = "/Integrated/CheckDev.aspx";

	// 登陆请求
	public static String splashActivityURL = "/Login.aspx";

	// 退出请求
	public static String logoutURL = "/Logout.aspx";

	// 获取主题的url
	public static String themeUrl = "/mobile/GetTheme.aspx";

	// 主体菜单
	public static String sinopecMainMenu = "/Integrated/GetUserApps.aspx";
	public static String sinopecMainAuthMenu = "/Integrated/GetUserAuth.aspx";

	public static String getCaptchaURL = "/SendMessage.aspx";
	// 修改密码URL
	public static String updatePasswordURL = "/api/dmc/UpdatePassword";

	/**
	 * Same path as baseContentUrl without its query string. getWeb below holds the identical
	 * value.
	 */
	public static String getContact = "/Integrated/GetMobileData.aspx";

	public static String getWeb = "/Integrated/GetMobileData.aspx";
	/**
	 * Final, unlike most paths above, so this value cannot be reassigned.
	 */
	public static final String MESSAGE_LIST = "/MDM/MessageListAPI.ASPX";

	/*-----------------------------------mail-----------------------------------------------*/
	public static String mail_SCYJ;
	/**
	 * Declared without a value, like the whole mail_ group, so it stays null until something
	 * assigns it.
	 */
	public static String mail_FSYJ;
	public static String mail_XX;
	public static String mail_SJX;
	public static String mail_CGX;
	public static String mail_FJX;
	public static String mail_TotalCount;
	public static String mail_attachment;
	public static String mail_SCYJ_ID;
	public static String mail_FSYJ_ID;
	public static String mail_XX_ID;
	public static String mail_CGX_ID;
	public static String mail_Contacts_PATH;
	public static String mail_Contacts_ID;
	public static String mail_TotalCount_ID;
	public static String mail_departmentList;
	public static String mail_SEARCH;
	public static final String US_GETCHILD = "/UserInfo/GetChildAccount.aspx";
	public static final String US_DeleteAccount = "/UserInfo/DeleteAccount.aspx";
	public static final String US_SAVEUSERACCOUNT = "/UserInfo/SaveUserAccount.aspx";
	/**
	 * The symmetric and asymmetric key paths are final constants, as are the US_ account paths
	 * above.
	 */
	public static final String GET_MAIN_KEY = "/Encryption/GetSymmetryKey.aspx";
	public static final String GET_SERVER_KEY = "/Encryption/GetAsymmetricKey.aspx";

}
