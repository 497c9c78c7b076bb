/*
 * A serializable holder for one menu entry's strings (ID, name, URL, logo, department code and
 * icon URL). It has only plain getters and setters with no checks, so every field stays null until
 * it is set.
 */
package cn.galnevan.mobile.crm.im.setting;

import java.io.Serializable;

public class SettingItemTabInfo implements Serializable{
	/**
	 * An explicit ID keeps serialized instances compatible across builds, as long as the fields
	 * stay the same.
	 */
	private static final long serialVersionUID = -8206629477655781442L;
	private String ID;
	private String MenuName;
	private String MenuUrl;
	private String MenuLogo;
	private String DepartmentCode;
	private String IcoUrl;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getMenuName() {
		return MenuName;
	}
	public void setMenuName(String menuName) {
		MenuName = menuName;
	}
	public String getMenuUrl() {
		return MenuUrl;
	}
	public void setMenuUrl(String menuUrl) {
		MenuUrl = menuUrl;
	}
	public String getMenuLogo() {
		return MenuLogo;
	}
	public void setMenuLogo(String menuLogo) {
		MenuLogo = menuLogo;
	}
	public String getDepartmentCode() {
		return DepartmentCode;
	}
	public void setDepartmentCode(String departmentCode) {
		DepartmentCode = departmentCode;
	}
	public String getIcoUrl() {
		return IcoUrl;
	}
	public void setIcoUrl(String icoUrl) {
		IcoUrl = icoUrl;
	}
	
	
}
