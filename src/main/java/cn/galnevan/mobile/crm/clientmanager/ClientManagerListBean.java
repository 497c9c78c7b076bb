/*
 * Serializable record for one customer-archive list entry, holding text and type fields, a url,
 * and a selection flag that starts false.
 */
package cn.galnevan.mobile.crm.clientmanager;

import java.io.Serializable;

public class ClientManagerListBean implements Serializable {

	/**
	 *  客户档案List bean对象类
	 * 
	 */
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String summery;
	public String subTitle;
	public String type;
	public String clientType;
	public String detailType;
	public String firstletter;
	public Boolean isCheck = false;
	public String url;
}
