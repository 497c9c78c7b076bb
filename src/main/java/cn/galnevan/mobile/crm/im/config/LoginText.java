package cn.galnevan.mobile.crm.im.config;

/**
 * 用于保存登录提示的 类
 *
 */
public class LoginText {
	
	/** 用户在另一处登录 **/
	public static final String USER_LOGINED = "您的账号已在其他地方登录，确认踢掉对方";
	
	/** 用户在另一处登录 **/
	public static final String LOGIN_WITH_OTHER_DEVICE = "您的账号已在其他地方登录!";

	
	

}
