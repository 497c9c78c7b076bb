/*
 * Serializable record of one analysis-report category, linked to its parent category through
 * parentId.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

/**
 * 分析资料类别
 *
 */
public class AnalyReportCategory implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String id; // 文件归类ID
	public String description; // 文件归类描述
	public String parentId; // 父归类ID
	public String name; // 归类名称
	/**
	 * 是否是叶子分类
	 */
	public String isLeaf; // Y:是叶子目录，N：非叶子目录
}
