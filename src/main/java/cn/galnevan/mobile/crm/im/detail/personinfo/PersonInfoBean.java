/*
 * Serializable launch parameters for the profile page, carried in an intent extra: a title, a user
 * ID, an entry type and two button flags. The profile page in this code reads only the title and
 * the ID; its buttons follow the friend status from the search reply, not these flags.
 */
package cn.galnevan.mobile.crm.im.detail.personinfo;

import java.io.Serializable;

/**
 * 数据传入格式：用户Id、动作标题、动作类型及按钮显示设置
 */
public class PersonInfoBean implements Serializable {

	/**
	 * A fixed version ID keeps instances passed through intent extras compatible with this class.
	 */
	private static final long serialVersionUID = 1L;

	/** 查看用户信息 **/
	public static final int LOOK_UP = 10001;

	/** 搜索界面－查看用户信息  **/
	public static final int SEARCH = 10002;

	/** 通讯录－详细部门信息－查看用户信息  **/
	public static final int DEPARTMENT = 10003;

	/** 查看用户信息时界面顶部显示的标题 **/
	public static final String PERSON_INFO = "用户信息";

	/** 搜索结果时界面顶部显示的标题 **/
	public static final String SEARCH_RESULT = "搜索结果";

	/** 我的账号时界面顶部显示的标题 **/
	public static final String CURRENT_ID = "我的账号";

	/** 界面顶部动作显示的标题 **/
	private String actionTitle;

	/** 进入动作时，传过来的用户Id **/
	private int ID;

	/** 进入界面的类型，请求Id **/
	private int type;

	/**
	 * 是否显示添加按钮
	 */
	private boolean displayAddBtn;

	/**
	 * 是否显示开始聊天按钮
	 */
	private boolean displayStartBtn;

	public String getActionTitle() {
		return actionTitle;
	}

	public void setActionTitle(String actionTitle) {
		this.actionTitle = actionTitle;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isDisplayAddBtn() {
		return displayAddBtn;
	}

	public void setDisplayAddBtn(boolean displayAddBtn) {
		this.displayAddBtn = displayAddBtn;
	}

	public boolean isDisplayStartBtn() {
		return displayStartBtn;
	}

	public void setDisplayStartBtn(boolean displayStartBtn) {
		this.displayStartBtn = displayStartBtn;
	}
}
