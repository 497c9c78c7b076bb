/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): groups whose data the client fetched in the background and keeps in its local store.
 */
package com.clcong.arrow.core.message.info.group;

import com.clcong.arrow.core.message.base.ArrowResponse;
import java.util.List;

public class SendGetGroupInfoResponse extends ArrowResponse {

	private List<Integer> groupIds;

	public SendGetGroupInfoResponse(List<Integer> groupIds) {
		this.groupIds = groupIds;
	}

	public List<Integer> getGroupIds() {
		return groupIds;
	}
}
