/*
 * Serializable tag describing one input of an approval form, with its input type, string flags,
 * parent tag, id and title.
 */
package cn.galnevan.mobile.crm.common.model;

import cn.galnevan.mobile.crm.utils.ApproveInputType;

import java.io.Serializable;

public class ApporveViewTag implements Serializable{

	private static final long serialVersionUID = 1L;
	public String name; //输出到HTML的Input的name
	public ApproveInputType type;
	public String submitflag_tag;
	public String required_tag;//是否为必填项
	public String checked;// 如果是 Check或者Radio select ,是否选中
	public String parant; //父标签
	public String id;
	public String title;
}
