/*
 * Holds int codes for server requests, mostly in the 10001–10108 range, grouped by the comments
 * beside them into login, approvals, schedules, the forum, mail, settings and contacts. Each one
 * is a static final int literal, so it is a compile-time constant. Callers can therefore use these
 * codes as switch case labels, and the compiler copies each value into the calling class instead
 * of reading it from here at run time. Nothing in the class reads, checks or groups the codes.
 * Giving a new code its own value means checking the whole list, because the values are not
 * declared in order.
 */
package cn.galnevan.mobile.crm.utils;

/**
 * The class has only static fields and no methods, so it is read as plain constants. For example,
 * 10073 is declared before 10069, and 10102 before 10101, so the highest code in use cannot be
 * found just by looking at the last line.
 */
public class ConnectionID {

	/** 大石油内网登陆 */
	public static final int SINOPEC_LOGIN_ID = 10001;

	/** 检查版本更新 */
	public static final int SINOPEC_CHECKUPDATE_ID = 10002;

	/** 统计 */
	public static final int POST_STATISTICS = 10068;

	/** 获取推送信息 */
	public static final int GET_MESSAGE_COUNT_OR_LIST = 10104;

	/** 下载应用 */
	public static final int SINOPEC_DOWNLOAD_GETAPPS_ID = 10006;

	/** 获取用户权限 */
	public static final int SINOPEC_MUNE_AUTHER_ID = 10007;

	/** 注销 */
	public static final int SINOPEC_LOGOUT_ID = 10008;

	/** 查询应用详细信息 */
	public static final int SINOPEC_GETAPP_DETAIL_ID = 10009;

	/** 获取登录时下载列表的个数 */
	public static final int SINOPEC_GET_PAGESIZE_ID = 10010;

	/** 资源库 */
	public static final int SINOPEC_GET_REPORT_ID = 10011;

	/** 接收审批列表 */
	public static final int SINOPEC_RECEIVE_APPROVE_TAB_LIST = 10012;

	/** 获取当前页接收审批需要提交的条件 */
	public static final int SINOPEC_GET_APPROVE_TAB_CONDITION = 10013;

	/** 分页大小 */
	public static final int SINOPEC_GET_PAGE_SIZE = 10014;

	/** 获取审批数量 */
	public static final int SINOPEC_GET_APPROVE_NUMBER = 10015;

	/** 获取接收审批表单数据 */
	public static final int SINOPEC_GET_APPROVE_DETAILFROM = 10016;

	/** 获取接收审批附件下载地址 */
	public static final int SINOPEC_GET_DWOLOAD_FILE_URL_ID = 10017;

	/** 下载审批附件 */
	public static final int SINOPEC_GET_DOWNLOAD_FILE_ID = 10018;

	/** 获取接收审批详情HTML */
	public static final int SINOPEC_GET_APPROVEOADETAIL_ID = 10019;

	/** 撤销操作 */
	public static final int SINOPEC_CANCEL_OPERATE_ID = 10020;

	/** 获取接受审批详情表单数据 */
	public static final int SINOPEC_APPPROVE_DETAILHTML_ID = 10021;

	/** 加载详情dialog */
	public static final int SINOPEC_APPROVE_DETAILDIALOG_ID = 10022;

	/** 加载内网新闻中心数据 */
	public static final int SINOPEC_LIST_LOADINTRANETNEWLIB = 10023;

	/** 加载手机报表列表 */
	public static final int SINOPEC_LIST_MOBILE_LIST_ID = 10024;

	/** 发起接收日程 */
	public static final int SINOPEC_RECEIVESCHEDULE_CREATE_URL_ID = 10025;

	/** 接收日程删除 */
	public static final int SINOPEC_RECEIVESCHEDULE_DELETE_ID = 10026;

	/** 获取审批数量（分组） */
	public static final int SINOPEC_GET_APPROVE_NUMBER_GROUP = 10026;

	/** 加载日程列表 */
	public static final int SINOPEC_GET_SCHEDULE_PERSONAL_DATA_ID = 10027;

	/** 加载新建日程默认数据 */
	public static final int SINOPEC_GET_SCHEDULES_NEW_ID = 10028;

	/** 获取详情都需要的数据 */
	public static final int SINOPEC_GET_SCHEDULE_DETAIL_DATA_ID = 10029;

	/** 接收审批HTML */
	public static final int SINOPEC_GET_RECEIVE_APPROVE_HTML_ID = 10030;

	/** 接收审批详情---接受审批，锁定数据，给服务器发送请求 */
	public static final int SINOPEC_GET_RECEIVE_APPROVE_DETAIL_ID = 10031;

	/** 发起接收日程(个人日程) */
	public static final int SINOPEC_GET_RECEIVE_SCHEDULE_CREATE_URL_ID = 10032;
	/** 接收日程列表条件 */
	public static final int SINOPEC_GET_RECEIVE_SCHEDULE_PERSONAL_TAB_CONDITION_ID = 10033;
	/** 接收员工 */
	public static final int SINOPEC_GET_RECEIVE_EMPLOYEES_ID = 10034;
	/** 接收分组 */
	public static final int SINOPEC_GET_RECEIVE_GROUPS_ID = 10035;
	/** 员工查询 */
	public static final int SINOPEC_GET_SEARCH_EMPLOYTT_ID = 10036;
	/** 获取下载地址 */
	public static final int SINOPEC_GET_DOWNLOAD_URL_ID = 10037;
	/** 文档列表数据 */
	public static final int SINOPEC_GET_DOC_DATA_ID = 10038;
	/**
	 * 文档公告tab等状态的条件
	 */
	public static final int SINOPEC_GET_RECEIVE_DOCUMENT_TAB_CONDITION = 10039;
	/**
	 * 获取webcomponent 数据
	 */
	public static final int SINOPEC_GET_WEB_COMPONENT_ID = 10040;
	/** 检查子帐号 */
	public static final int SINOPEC_GET_CHECK_CHILD_ACCOUNTS_ID = 10041;
	/** 获取主题数据 */
	public static final int SINOPEC_GET_THEMES_DATA_ID = 10042;
	/** 获取公告详情 */
	public static final int SINOPEC_GET_NOTICE_DETAIL_ID = 10043;
	/** 签到签退 */
	public static final int SINOPEC_GET_RECEIVE_ATTENDANCE_SUBMIT_ID = 10044;
	/** 接收签到数据 */
	public static final int SINOPEC_GET_RECEIVE_ATTENDANCE_DETAIL_DATA_ID = 10045;
	/** 接收三种流 */
	public static final int SINOPEC_GET_INPUTSTREAM_ID = 10046;
	/** 接收通讯录数据 */
	public static final int SINOPEC_GET_RECEIVE_APPROVE_TAB_LIST_ID = 10047;
	/** 获取公告 新增数据 */
	public static final int SINOPEC_GET_ADD_COMMON_ADVICE_DATA_ID = 10048;
	/** 获取区域变更数据 区域 流入数据 流出数据 */
	public static final int SINOPEC_GET_LOCUTION_DATA_ID = 10049;
	/** 获取三种流数据 */
	public static final int SINOPRC_GET_RECEIVE_MAIN_STREAM = 10050;
	/** 获取轨迹最新数据 */
	public static final int SINOPEC_GET_DATA_ID = 10051;
	/** 获取主页认证过的数据 */
	public static final int SINOPEC_GET_RECEIVE_MAIN_AUTH_STREAM_ID = 10052;
	/** 获取联系人分组数据 */
	public static final int SINOPEC_GET_CONTACT_GROUP_ID = 10053;
	/** 获取应用详细信息 */
	public static final int SINOPEC_GET_APP_DETAIL_ABOULT_ID = 10054;
	/** 删除子帐号 */
	public static final int SINOPEC_GET_APP_USER_DELETE_ACCOUNT_ID = 10055;
	/** 保存用户子帐号 */
	public static final int SINOPEC_GET_APP_USER_SAVEUSERACCOUNT_ID = 10056;
	/** 应用部门人员 */
	public static final int SEACH_GET_APP_PEOPER = 10057;
	/** 人员的的详细信息 */
	public static final int SEACH_GET_PEOPER_INFO_ININFO = 10058;
	/** 获取好友与群组信息 */
	public static final int SEACH_GET_FRIED_AND_GROUP_INFO = 10059;
	/** 上传菜单 */
	public static final int UPLOAD_MENUS_ID = 10060;
	/*** 个人信息修改 */

	/** 手机号 */
	public static final int SETTING_POST_PHONE_ID = 10061;
	/** 姓名 */
	public static final int SETTING_POST_NAME_ID = 10062;
	/** 性别 */
	public static final int SETTING_POST_SEX_ID = 10063;
	/** 座机号 */
	public static final int SETTING_POST_TELPHONE_ID = 10064;
	/** 获取手机验证码 */
	public static final int SETTING_POST_PHONE_CODE_ID = 10065;

	/** 头像上传 */
	public static final int SETTING_POST_IMAGE_ID = 10066;
	/** 设置子项数据请求 */
	public static final int SETTING_ITEM_TAB = 10067;

	/** 论坛 */
	public static final int GET_POST_DATA_FORUM_ID = 10073;
	/**
	 * This is code 10069, though it is declared after the forum code 10073. Its name matches
	 * ConnectionUrl.GET_POST_DATA_DATABASE, which points at the BBS_GetTopicList endpoint.
	 */
	public static final int GET_POST_DATA_DATABASE_ID = 10069;
	/**
	 * This is code 10070. Its name matches ConnectionUrl.GET_POST_DATA_THEME, the
	 * BBS_GetTopicDetail endpoint, so a switch on this code can tell a topic-detail reply apart
	 * from a topic-list reply (10069).
	 */
	public static final int GET_POST_DATA_THEME_ID = 10070;
	/**
	 * This is code 10071. Its name matches ConnectionUrl.GET_POST_MESSAGE_DATA, which points at
	 * BBS_PostTopic. Despite the GET prefix, that endpoint name is for posting a new topic.
	 */
	public static final int GET_POST_MESSAGE_DATA_ID = 10071;
	/**
	 * This is code 10072, which completes the forum block of 10069–10073. Its name matches
	 * ConnectionUrl.GET_REPLY_MESSAGE_DATA, which points at BBS_Postreply.
	 */
	public static final int GET_REPLY_MESSAGE_DATA_ID = 10072;

	/** 邮件 */
	public static final int EMAIL_POST_DETAIL = 10074;
	/**
	 * This is code 10075, directly after EMAIL_POST_DETAIL (10074). It is the contacts step of the
	 * consecutive mail block.
	 */
	public static final int EMAIL_POST_CONTACTS = 10075;
	/**
	 * This is code 10076. The mail codes run without a gap from 10074 to 10082, so the check 10074
	 * <= id <= 10082 matches exactly nine codes: DETAIL, CONTACTS, SEND, CG_LIST, REFRESH_LIST,
	 * CG_DETAIL, DELETE, NOTIFICATION and LIST.
	 */
	public static final int EMAIL_POST_SEND = 10076;
	/** 邮件列表 */
	public static final int EMAIL_POST_CG_LIST = 10077;
	/**
	 * This is code 10078. It differs from both list codes, 10077 and 10082, so a single switch can
	 * send a refresh reply down its own branch.
	 */
	public static final int EMAIL_POST_REFRESH_LIST = 10078;
	/**
	 * This is code 10079. The CG pair (10077 for the list, 10079 for the detail) is kept apart
	 * from the plain EMAIL_POST_DETAIL at 10074.
	 */
	public static final int EMAIL_POST_CG_DETAIL = 10079;
	/**
	 * This is code 10080. As a compile-time constant, callers hold the literal 10080, so changing
	 * this number only takes effect once every class that uses it is recompiled.
	 */
	public static final int EMAIL_POST_DELETE = 10080;
	/**
	 * This is code 10081. It lies inside the consecutive mail block, between delete (10080) and
	 * the plain list (10082).
	 */
	public static final int EMAIL_POST_NOTIFICATION = 10081;
	/**
	 * This is code 10082, the top of the consecutive mail block. Mail search (10085) and the
	 * attachment URL (10087) come later and fall outside that range.
	 */
	public static final int EMAIL_POST_LIST = 10082;
	/** 邮件搜索 */
	public static final int EMAIL_SEARCH_LIST = 10085;

	/** 获取邮件附件 */
	public static final int GET_MAIL_FILE_URL = 10087;

	/** 得到手机绑定验证码 */
	public static final int SEND_PHONE_BINDING_ID = 10086;

	/** 提交数据获取 */
	public static final int SUBMIT_DATA = 10100;

	/** 过滤敏感信息 */
	public static final int GETIM_SENSITIVEWORD_ID = 10083;
	/** 开通管理 */
	public static final int GETUSEROPENMANAGEMENT_ID = 10084;

	/* 记录日志信息 **/
	public static final int RECORDCLIENTCOLLAPSELOG_ID = 10088;

	/** 获得服务器公钥 */
	public static final int GET_SERVERPUBLICKEY_ID = 10089;
	/** 获取主密钥 */
	public static final int GET_MAINKEY_ID = 10090;

	/**
	 * 获取通讯录tab
	 **/
	public static final int GET_CLIENTMANAGER_TAB = 10091;
	/** 获取通讯录 */
	public static final int GET_CLIENTMANAGER_LIST = 10092;
	/** 获取通讯录详情 */
	public static final int GET_CLIENTMANAGER_DETAILS_TAB = 10093;
	/** 获取通讯录详情列表 */
	public static final int GET_CLIENTMANAGER_DETAILS_LIST = 10094;
	/** 获取通讯录详情页面 */
	public static final int GET_CLIENTMANAGER_DETAILS = 10095;
	/** 忘记密码再二次确认 */
	public static final int GET_FORGET_PASSWORD = 10096;
	/** 获取忘记密码验证码 */
	public static final int GET_VCODE = 10097;
	/** 获取登录验证码 */
	public static final int GET_VCODE_LOGIN = 10098;
	/** 修改email */
	public static final int SETTING_POST_EMAIL_ID = 10099;
	/** 获取首页数据 */
	public static final int GET_HOMEPAGE_DATA = 10102;
	/** 获取业务中心数据 */
	public static final int GET_GRIDINFO_DATA = 10103;
	/** 通讯录开始（有查询和更多人员） */
	public static final int CONTACT_LIST = 10101;
	/** 统计分析（控制 ） */
	public static final int GET_STATISTIC_ANALYSIS = 10106;
	/** 保存反馈意见*/
	public static final int SAVE_FEEDBACK = 10107;
	/** 获取用户列表*/
	public static final int GET_USER_TREE_LIST = 100108;
	/** 获取筛选条件*/
	public static final int GET_CLIENTMANAGER_SCREEN = 10105;
}
