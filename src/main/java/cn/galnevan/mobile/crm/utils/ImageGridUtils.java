package cn.galnevan.mobile.crm.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图时已选中的图片（最多 9 张，与本次选择合计）
 */
public class ImageGridUtils {

	/** 已选图片的路径 */
	public static List<String> drr = new ArrayList<String>();
}
