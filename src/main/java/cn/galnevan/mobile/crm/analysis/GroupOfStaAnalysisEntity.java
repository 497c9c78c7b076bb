/*
 * Groups nest recursively, each holding subgroups and pages. Both lists start empty, so a missing
 * JSON key leaves an empty list rather than null.
 */
package cn.galnevan.mobile.crm.analysis;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 报表分组（Gson 填充，字段名即 JSON 键名）：group 为下级分组，pages 为本组的报表
 */
public class GroupOfStaAnalysisEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String icon;
	public List<GroupOfStaAnalysisEntity> group = new ArrayList<GroupOfStaAnalysisEntity>();
	public List<PageOfStaAnalysisEntity> pages = new ArrayList<PageOfStaAnalysisEntity>();
}
