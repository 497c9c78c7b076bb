/*
 * Serializable list payload with three text fields and its item beans, which start as an empty
 * list rather than null.
 */
package cn.galnevan.mobile.crm.clientmanager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonListBean implements Serializable{

	/**
	 *通用list的数据
	 */
	private static final long serialVersionUID = 1L;
	public String dt;
	public String it;
	public String m;
	public List<CommonListItemBean> data = new ArrayList<CommonListItemBean>();
	
	

}
