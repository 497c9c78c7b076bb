/*
 * A LinkedHashMap, so query parameters keep the order in which they were added.
 */
package cn.galnevan.mobile.crm.utils;

import java.util.LinkedHashMap;

/**
 * GET 请求的查询参数
 */
public class HttpParameters extends LinkedHashMap<String, String> {
	private static final long serialVersionUID = 1L;
}
