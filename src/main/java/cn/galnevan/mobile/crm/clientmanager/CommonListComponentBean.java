/*
 * Serializable wrapper that pairs a page's list data with its search conditions; both start as
 * new, empty objects.
 */
package cn.galnevan.mobile.crm.clientmanager;

import cn.galnevan.mobile.crm.common.model.SearchCondition;

import java.io.Serializable;

public class CommonListComponentBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	//页面list主要信息
	public CommonListBean objOfList = new CommonListBean();
	
	//查询条件
	public SearchCondition conditions = new SearchCondition();
	

}
