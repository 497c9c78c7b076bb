/*
 * Serializable result of a commit or access call: a result string, a message and a PlatesDomian
 * that starts as an empty holder.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

public class CommitsOrAccessResultDomian implements Serializable {
	private static final long serialVersionUID = 1L;
	public String result ;
	public String message;
	public PlatesDomian platesDomian = new PlatesDomian();
}
