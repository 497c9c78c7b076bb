/*
 * Builds the server endpoint addresses by prefixing REQUEST_HOST to fixed paths, all under
 * /api/dmc/ except one .aspx page under /WebFrom/. The fields are static but not final, so each
 * string is concatenated once, in declaration order, when the class initializes. Changing
 * WebUtils.rootUrl or REQUEST_HOST after that does not rebuild the URLs already stored in the
 * other fields.
 */
package cn.galnevan.mobile.crm.utils;

/**
 * 网络请求URL拼接<br>
 * 
 */
public class ConnectionUrl {

	/**
	 * The value is copied from WebUtils.rootUrl at class initialization. If rootUrl is null at
	 * that moment, every URL below starts with the text "null".
	 */
	public static String REQUEST_HOST = WebUtils.rootUrl;

	/**
	 * The full URL is the host followed by /api/dmc/SaveRemark. For host H the result is
	 * H/api/dmc/SaveRemark, and a trailing slash in H would give a double slash. This line depends
	 * on REQUEST_HOST being declared above it, because static fields initialize in textual order.
	 */
	public static String SINOPEC_FEEDBACK_URL = REQUEST_HOST + "/api/dmc/SaveRemark";
	/**	 * 获取通知列表	 */
	public static String SINOPEC_MESSAGE_URL = REQUEST_HOST + "/api/dmc/GetPushMessage";

	/**	 * 登录	 */
	public static String SINOPEC_LOGIN_URL = REQUEST_HOST + "/api/dmc/Login";

	/**	 * 检查更新	 */
	public static String SINOPEC_CHECKUPDATE_URL = REQUEST_HOST + "/api/dmc/CheckUpdate";
	/** 三方登陆校验 */
	public static String SINOPEC_CHECK_ThIRDAPPCHECKCODE_URL = REQUEST_HOST + "/api/dmc/ThirdAppCheckCode";

	/**
	 * This follows the same prefix pattern as the other fields, giving REQUEST_HOST +
	 * /api/dmc/CheckDev.
	 */
	public static String SINOPEC_CHECK_DEV_URL = REQUEST_HOST + "/api/dmc/CheckDev";
	/** 下载应用 */
	public static String SINOPEC_DOWNLOAD_GETAPPS_URL = REQUEST_HOST + "/api/dmc/GetUserApps";

	/** 获取权限 */
	public static String SINOPEC_MUNE_AUTHER_URL = REQUEST_HOST + "/api/dmc/GetUserAuth";

	/**	 * 获取用户菜单	 */
	public static String SINOPEC_MENU_DOLAOD_URL = REQUEST_HOST + "/api/dmc/GetUserMenu";

	/**	 * 注销	 */
	public static String SINOPEC_LOGOUT_URL = REQUEST_HOST + "/api/dmc/Logout";

	/**	 * 查询应用详细信息	 */
	public static String SINOPEC_GETAPP_DETAIL_URL = REQUEST_HOST + "/api/dmc/GetAppDetail";

	/**	 * 获取分页大小	 */
	public static String SINOPEC_GET_PAGESIZE_URL = REQUEST_HOST + "/api/dmc/GetPageSize";
	/**	 * 获取报表	 */
	public static String SINOPEC_GET_REPORT_URL = REQUEST_HOST + "/api/dmc/getReports";

	/**	 * 获取通讯录，手机报表，手机app等数据	 */
	public static String SINOPEC_GET_CONTACTS_URL = REQUEST_HOST + "/api/dmc/GetMobileData";

	/**	 * 手机报表	 */
	public static String SINOPEC_GET_WEB_URL = REQUEST_HOST + "/api/dmc/GetMobileData";

	/**	 * 获取子账户	 */
	public static String SINOPEC_GET_ACCOUNT_CHILD_URL = REQUEST_HOST + "/api/dmc/GetChildAccount";

	/**	 * 获取主题	 */
	public static String SINOPEC_GET_THEME_URL = REQUEST_HOST + "/api/dmc/GetTheme";

	/**
	 * Its name pairs with ConnectionID.SETTING_POST_EMAIL_ID (10099). It uses the general
	 * UpateUserInfo endpoint rather than a per-field one such as UpateUserName.
	 */
	public static String SETTING_POST_EMAIL_URL = REQUEST_HOST + "/api/dmc/UpateUserInfo";

	/**	 * 加载公告最新，最新，最有价值数据	 */
	public static String SINOPEC_GET_BASE_CONTENTNT_URL = REQUEST_HOST + "/api/dmc/GetMobileData";

	/**	 *  上传文件	 */
	public static String UPLOAD_FILE_URL = REQUEST_HOST + "/api/dmc/UpLoadCloudDiskFile";

	/**	 * 获取应用的详细信息	 */
	public static String SINOPEC_GET_APP_DETAIL_ABOULT_URL = REQUEST_HOST + "/api/dmc/GetAppDetail";

	/**
	 * The path GetReport is singular, with a capital G. It is a different string from getReports
	 * in SINOPEC_GET_REPORT_URL.
	 */
	public static String SINOPEC_GET_APP_REPOR_URL = REQUEST_HOST + "/api/dmc/GetReport";

	/**
	 * Its name pairs with ConnectionID.SINOPEC_GET_APP_USER_DELETE_ACCOUNT_ID (10055).
	 */
	public static String SINOPEC_GET_APP_USER_DELETE_ACCOUNT_URL = REQUEST_HOST + "/api/dmc/DeleteAccount";

	public static String SINOPEC_GET_APP_USER_SAVEUSERACCOUNT_URL = REQUEST_HOST + "/api/dmc/SaveUserAccount";

	/**
	 * Its name pairs with ConnectionID.SEACH_GET_APP_PEOPER (10057). The per-person lookup below
	 * it pairs with 10058.
	 */
	public static String SEACH_GET_APP_PEOPER_URL = REQUEST_HOST + "/api/dmc/GetIMUserData";

	public static String SEACH_GET_PEOPER_INFO_ININFO_URL = REQUEST_HOST + "/api/dmc/GetIMUserInfo";

	/** 上传菜单 */
	public static String UPLOAD_MENUS_URL = REQUEST_HOST + "/api/dmc/SetUserMenu";

	public static String SEACH_GET_FRIEND_AND_GROUP = REQUEST_HOST + "/api/dmc/SearchIMFriendAndGroup";

	public static String SETTING_POST_PHONE = REQUEST_HOST + "/api/dmc/UpateUserMobile";

	/**
	 * Its name pairs with ConnectionID.SETTING_POST_PHONE_CODE_ID (10065). It fetches the code
	 * used alongside the mobile update above it.
	 */
	public static String SETTING_POST_PHONE_CODE = REQUEST_HOST + "/api/dmc/GetCodeWhenUpdatePhone";

	public static String SETTING_POST_NAME = REQUEST_HOST + "/api/dmc/UpateUserName";

	public static String SETTING_POST_SEX = REQUEST_HOST + "/api/dmc/UpateUserGender";

	public static String SETTING_POST_TELPHONE = REQUEST_HOST + "/api/dmc/UpateUserTelePhone";

	public static String SETTING_POST_IMAGE = REQUEST_HOST + "/api/dmc/SavePhoto";

	/**
	 * This is the one endpoint outside /api/dmc/: it points to an .aspx page under /WebFrom/, next
	 * to the api version SavePhoto.
	 */
	public static String SETTING_POST_IMAGE_NEW = REQUEST_HOST + "/WebFrom/SavePhoto.aspx";

	public static String SETTING_ITEM_TAB_URL = REQUEST_HOST + "/api/dmc/GetUserConfigMenu";

	/**
	 * The forum endpoints on the following lines pair by name with ConnectionID 10073 and
	 * 10069–10072.
	 */
	public static String GET_POST_DATA_FORUM = REQUEST_HOST + "/api/dmc/BBS_GetForumList";

	public static String GET_POST_DATA_DATABASE = REQUEST_HOST + "/api/dmc/BBS_GetTopicList";

	public static String GET_POST_DATA_THEME = REQUEST_HOST + "/api/dmc/BBS_GetTopicDetail";

	public static String GET_POST_MESSAGE_DATA = REQUEST_HOST + "/api/dmc/BBS_PostTopic";

	public static String GET_REPLY_MESSAGE_DATA = REQUEST_HOST + "/api/dmc/BBS_Postreply";

	public static String POST_STATISTICS_URL = REQUEST_HOST + "/api/dmc/DataFlowStatistics";

	public static String GETIM_SENSITIVEWORD = REQUEST_HOST + "/api/dmc/GetIM_SensitiveWord";

	public static String GETUSEROPENMANAGEMENT = REQUEST_HOST + "/api/dmc/GetUserOpenManagement";

	/**
	 * No ConnectionID constant shares this name.
	 */
	public static String UPDATE_LOGIN_USER_MOBILE = REQUEST_HOST + "/api/dmc/UpdateLoginUserMobile";

	public static String RECORDCLIENTCOLLAPSELOG = REQUEST_HOST + "/api/dmc/RecordClientCollapseLog";

	/**
	 * Its name pairs with ConnectionID.GET_SERVERPUBLICKEY_ID (10089). GET_MAIN_KEY below pairs
	 * with 10090.
	 */
	public static String GET_SERVER_KEY = REQUEST_HOST + "/api/dmc/GetAsymmetricKey";

	public static String GET_MAIN_KEY = REQUEST_HOST + "/api/dmc/GetSymmetryKey";

	public static String GET_FORGET_PWD = REQUEST_HOST + "/api/dmc/UpdatePassword";

	public static String GET_FORGET_VCODE = REQUEST_HOST + "/api/dmc/SendMessage";

	/**
	 * Its name pairs with ConnectionID.GET_VCODE_LOGIN (10098). GET_FORGET_VCODE pairs with 10097,
	 * and GET_FORGET_PWD pairs with 10096.
	 */
	public static String GET_LOGIN_VCODE = REQUEST_HOST + "/api/dmc/LoadLoginVCode";

}
