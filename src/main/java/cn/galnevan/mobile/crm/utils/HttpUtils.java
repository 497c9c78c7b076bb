/*
 * Sets 30-second connect and read timeouts and a UTF-8 content charset on the given HttpParams,
 * changing that object in place, then builds a DefaultHttpClient from it.
 */
package cn.galnevan.mobile.crm.utils;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Apache HttpClient 的创建（30 秒超时，UTF-8）
 */
public class HttpUtils {

	private static final int TIME_OUT = 30 * 1000;

	public static DefaultHttpClient initHttpClient(HttpParams params) {
		HttpConnectionParams.setConnectionTimeout(params, TIME_OUT);
		HttpConnectionParams.setSoTimeout(params, TIME_OUT);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		return new DefaultHttpClient(params);
	}
}
