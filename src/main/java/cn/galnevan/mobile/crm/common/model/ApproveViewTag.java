/*
 * Serializable descriptor attached to a form control and holding what the submit step reads. All
 * fields are public and mutable, so the control can write value directly. Four constructors share
 * the nine common fields through the first one, and three of them add one extra group each: alt
 * and closevalue, a star-rating minimum and remark, or a regex with its message and a read-only
 * flag. Fields a constructor does not set stay null, or 0 for minSize.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

/**
 * 表单控件的提交标签：控件修改 value，提交时按 submitflag_tag 分组、按 name 取值，
 * required_tag 为 "true" 时必填。node 为控件种类（input、date、selectGroup、searchGroup、emulate、imagelist ...），
 * 决定提交时的格式。
 */
public class ApproveViewTag implements Serializable {

	private static final long serialVersionUID = 1L;

	public String parent;
	public String submitflag_tag;
	public String required_tag;
	public String type;
	public String name;
	public String value;
	public String message;
	public String checked;
	public String node;
	public String alt;
	public String closevalue;
	public String title;
	public String text; // 星级评价的评语
	public int minSize; // 星级评价的最少星数
	public String regex;
	public String regexmessage;
	public String readonly;

	/**
	 * Only this constructor assigns fields itself; the others call it first, so the shared fields
	 * are set the same way everywhere.
	 */
	public ApproveViewTag(String parent, String submitflag, String required, String type, String name,
			String value, String message, String checked, String node) {
		this.parent = parent;
		this.submitflag_tag = submitflag;
		this.required_tag = required;
		this.type = type;
		this.name = name;
		this.value = value;
		this.message = message;
		this.checked = checked;
		this.node = node;
	}

	public ApproveViewTag(String parent, String submitflag, String required, String type, String name,
			String value, String message, String checked, String node, String alt, String closevalue) {
		this(parent, submitflag, required, type, name, value, message, checked, node);
		this.alt = alt;
		this.closevalue = closevalue;
	}

	public ApproveViewTag(String parent, String submitflag, String required, String type, String name,
			String value, String message, String checked, String node, int minSize, String text) {
		this(parent, submitflag, required, type, name, value, message, checked, node);
		this.minSize = minSize;
		this.text = text;
	}

	/**
	 * regex, regexmessage and readonly are stored as the strings given; nothing in this class
	 * applies them.
	 */
	public ApproveViewTag(String parent, String submitflag, String required, String type, String name,
			String value, String message, String checked, String node, String regex, String regexmessage,
			String readonly) {
		this(parent, submitflag, required, type, name, value, message, checked, node);
		this.regex = regex;
		this.regexmessage = regexmessage;
		this.readonly = readonly;
	}
}
