/*
 * Serializable result of a commit call: a result string and a message.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

public class CommitResultDomian implements Serializable {
	private static final long serialVersionUID = 1L;
	public String result ;
	public String message;
}
