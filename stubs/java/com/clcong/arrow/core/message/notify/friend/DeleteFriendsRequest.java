/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): a friend (source) removed the receiver (target) from his friends.
 */
package com.clcong.arrow.core.message.notify.friend;

import com.clcong.arrow.core.message.base.ArrowRequest;

public class DeleteFriendsRequest extends ArrowRequest {

	private int sourceId;
	private int targetId;

	public int getSourceId() {
		return sourceId;
	}

	public int getTargetId() {
		return targetId;
	}
}
