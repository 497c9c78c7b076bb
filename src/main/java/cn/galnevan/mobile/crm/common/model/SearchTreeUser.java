/*
 * Serializable node of a checkable user search tree; its string fields start empty rather than
 * null, and its child list starts empty.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchTreeUser implements Serializable{
	private static final long serialVersionUID = 557857L;

	public SearchTreeUser() {
		
	}
	 
	public String key = "";

	public String value = "";

	public String hachild = "";
	
	public String parentid = "";
	
	public boolean isCheck = false;
	
	public List<SearchTreeUser> childList = new ArrayList<SearchTreeUser>();
}
