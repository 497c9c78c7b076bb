/*
 * Serializable data for a tab shared by customer-archive pages: name, tab id, title, page type and
 * a detail entry that is created empty with the object.
 */
package cn.galnevan.mobile.crm.clientmanager;

import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;

import java.io.Serializable;

/**
 * 客户档案每个Page中存在的公共tab标签页数据类
 *
 *
 */
public class CommonTab implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String name;
	public String tabid; 
	public String title; //选项卡标题
	
	public String pageType;
	
	public SinopecApproveDetailEntry detailEntry = new SinopecApproveDetailEntry();
	
	
	
}
