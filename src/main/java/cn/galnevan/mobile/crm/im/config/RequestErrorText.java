/*
 * Holds user-facing error texts for failed data loading and processing.
 */
package cn.galnevan.mobile.crm.im.config;

public class RequestErrorText {
	
	/** 加载数据失败 **/
	public static final String LOAD_DATA_ERROR = "加载数据失败!";
	
	/** 处理数据失败 **/
	public static final String PROCESS_DATA_ERROR = "处理数据失败!";

}
