/*
 * Root of the parsed menu tree. XmlParserLogic fills its attributes and puts top-level groups and
 * modules into menuObject in document order; only receiveMenuAuth sets menuAuthType.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.galnevan.mobile.crm.utils.MenuAuthType;

/**
 * 菜单：menuObject 为一级菜单（SinopecMenuGroup 或 SinopecMenuModule），
 * version 为菜单版本，menuAuthType 为权限菜单的类型。
 */
public class SinopecMenu implements Serializable {

	private static final long serialVersionUID = 1L;

	public String layout;
	public String version;
	public String columns;
	public String itemTemplate; // 显示方式
	public MenuAuthType menuAuthType;
	public List<Object> menuObject = new ArrayList<Object>();
}
