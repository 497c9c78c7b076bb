/*
 * Serializable notice entry holding an id, a message, an optional URL and an int layoutFlag. Each
 * constructor fills a larger subset of these fields and leaves the rest null, or 0 for layoutFlag.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

/**
 * 轨迹项
 *
 */
public class CommonNoticeItemDomian implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String message;
	public String url;
	public int layoutFlag;
	
	public CommonNoticeItemDomian(String message, int layoutFlag) {
		super();
		this.message = message;
		this.layoutFlag = layoutFlag;
	}
	
	/**
	 * Leaves every field unset, so layoutFlag is 0.
	 */
	public CommonNoticeItemDomian(){
		
	}
	
	public CommonNoticeItemDomian(String message,String url, int layoutFlag) {
		super();
		this.message = message;
		this.url = url;
		this.layoutFlag = layoutFlag;
	}
	
	public CommonNoticeItemDomian(String id,String message,String url, int layoutFlag) {
		super();
		this.id = id;
		this.message = message;
		this.url = url;
		this.layoutFlag = layoutFlag;
	}

}
