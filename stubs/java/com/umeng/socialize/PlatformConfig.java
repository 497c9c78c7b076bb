/*
 * Stand-in for the umeng share SDK (com.umeng.socialize), which can't be had. Plain: it keeps
 * the platform keys it is given and shares nothing.
 */
package com.umeng.socialize;

public class PlatformConfig {

	public static String weixinId;
	public static String weixinSecret;

	public static void setWeixin(String id, String secret) {
		weixinId = id;
		weixinSecret = secret;
	}
}
