/*
 * Serializable item pairing a name with a list id and a detail id.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

public class TypeItem implements Serializable{
	private static final long serialVersionUID = 1L;
	public String name;
	public String listid;
	public String detailid;
}
