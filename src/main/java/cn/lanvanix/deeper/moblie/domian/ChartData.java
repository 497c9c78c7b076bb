/*
 * Serializable holder for a page request: its URL, browser cookie, page id, browser code,
 * development-mode flag and web service address. Each value is kept as a String and read or
 * written through a plain getter and setter, with no checks on the values.
 */
package cn.lanvanix.deeper.moblie.domian;

import java.io.Serializable;

public class ChartData implements Serializable {
	private static final long serialVersionUID = 1L;
	// 页面URL
	private String url;
	// 浏览器COOKIE
	private String cookie;
	/**
	 * The field name starts with a capital letter, so setPageId assigns it without this because
	 * the parameter's name differs in case.
	 */
	private String PageId;
	// 浏览器内码
	private String scode;
	// 是否开发模式
	private String isdev;
	//WebService 服务地址
	private String webserviceURL;
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getCookie() {
		return cookie;
	}
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
	public String getPageId() {
		return PageId;
	}
	public void setPageId(String pageId) {
		PageId = pageId;
	}
	public String getScode() {
		return scode;
	}
	public void setScode(String scode) {
		this.scode = scode;
	}
	public String getIsdev() {
		return isdev;
	}
	public void setIsdev(String isdev) {
		this.isdev = isdev;
	}
	public String getWebserviceURL() {
		return webserviceURL;
	}
	public void setWebserviceURL(String webserviceURL) {
		this.webserviceURL = webserviceURL;
	}
	
	
}
