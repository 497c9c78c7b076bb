/*
 * Serializable menu page entry with caption, code and id.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

public class ContactMenuPage implements Serializable {
	private static final long serialVersionUID = 1L;

	public String caption;
	public String code;
	public String id;
}
