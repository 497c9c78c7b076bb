/*
 * Top-level report catalogue: both lists start empty, and the class is Serializable for passing
 * between screens.
 */
package cn.galnevan.mobile.crm.analysis;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 统计分析首页：url 为报表页地址，group 为报表分组
 */
public class StaAnalysisEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<String> url = new ArrayList<String>();
	public List<GroupOfStaAnalysisEntity> group = new ArrayList<GroupOfStaAnalysisEntity>();
}
