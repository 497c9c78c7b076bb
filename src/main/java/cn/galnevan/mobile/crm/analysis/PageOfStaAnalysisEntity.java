/*
 * Serializable so it can travel as the "entry" extra of ReportDetailActivity_New.
 */
package cn.galnevan.mobile.crm.analysis;

import java.io.Serializable;

/**
 * 一张报表（Gson 填充，字段名即 JSON 键名）
 */
public class PageOfStaAnalysisEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String uriPath;
}
