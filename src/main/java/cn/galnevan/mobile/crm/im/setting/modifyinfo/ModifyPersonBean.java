/*
 * Serializable holder for the values the edit screen receives: ModifyPersonInfoAct uses title as
 * the field hint and userName as the starting text, and modifyCode and userIcon travel along with
 * them.
 */
package cn.galnevan.mobile.crm.im.setting.modifyinfo;

import java.io.Serializable;

public class ModifyPersonBean implements Serializable {

	/**
	 * Fixed version id, so a bean written into an Intent extra reads back with the same class
	 * shape.
	 */
	private static final long serialVersionUID = 1L;
	public static final String USER_NAME_KEY = "userNameKey";
	public static final String MODIFY_CODE_KEY = "modify_code_key";
	
	public static final int userName_Code = 1;
	public static final int userIcon_Code = 2;
	
	private String userName;
	private String title;
	/**
	 * Defaults to 0 when never set, which differs from both code constants.
	 */
	private int modifyCode;
	private String userIcon;
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getModifyCode() {
		return modifyCode;
	}
	public void setModifyCode(int modifyCode) {
		this.modifyCode = modifyCode;
	}
	public String getUserIcon() {
		return userIcon;
	}
	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
}
