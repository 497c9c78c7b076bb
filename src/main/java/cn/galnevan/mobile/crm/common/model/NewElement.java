/*
 * Serializable list element with id, title, date and the URL it links to.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

public class NewElement implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String id;
	public String Title;
	public String nextUrl; // 链接
	public String date;
}
