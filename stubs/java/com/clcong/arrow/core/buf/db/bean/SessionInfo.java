/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): a conversation in the local store.
 */
package com.clcong.arrow.core.buf.db.bean;

public class SessionInfo {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
