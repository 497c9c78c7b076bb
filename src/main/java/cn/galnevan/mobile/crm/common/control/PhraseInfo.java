/*
 * Serializable holder for a "my phrase" entry, made of public string fields with no behaviour.
 */
package cn.galnevan.mobile.crm.common.control;

import java.io.Serializable;

public class PhraseInfo implements Serializable {
	/**
	 * 我的短语bean
	 */
	private static final long serialVersionUID = 1L;
	public String id;
	public String Type;
	public String title;
	public String message;
	public String Text;
	public String result;
}
