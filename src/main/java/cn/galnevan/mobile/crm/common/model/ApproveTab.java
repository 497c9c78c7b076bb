package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

public class ApproveTab implements Serializable{

	private static final long serialVersionUID = 1L;
	public String id; // value of a specific restTemplate
	public String title; //title of a specific restTemplate
	public String type;
	public String IsAdd; //Whether drop add
	public String pageType; // page type like mobileMail or tableBrowseMail 
	public String tabid; 
	public boolean isBatch;
	public boolean isCheck = false;
	/**
	 * searchCondition and listOperateItem start non-null, so readers need no null check unless a
	 * caller replaces them.
	 */
	public SearchCondition searchCondition = new SearchCondition();
	public ListOperateItem listOperateItem = new ListOperateItem();
}
