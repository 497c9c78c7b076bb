/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): a conversation in the local store (buf.db): groupId 0 = one-to-one with friendId.
 */
package com.clcong.arrow.core.buf.db.bean;


public class SessionInfo extends BaseChatInfo {

	private long sessionId;
	private int unReadCount;

	public long getSessionId() {
		return sessionId;
	}

	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}
}
