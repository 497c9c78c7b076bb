/*
 * Serializable bundle of five string request parameters, each starting as an empty string rather
 * than null.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

public class ParamsInfo  implements Serializable {

	public String ID = "";//              => 标签值（待办模块用）
	public String tabID = "";//           => 标签值或ID
	public String pID = "";//             => 项目编码 
	public String parentID = "";//        => 表单模板ID                   
	public String step = "";//            => 能定位页面中的操作节点信息，格式：10.1
}
