/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): group notices (main thread).
 */
package com.clcong.arrow.core;

import com.clcong.arrow.core.message.info.group.SendGetGroupInfoResponse;
import com.clcong.arrow.core.message.notify.group.AddGroupMemberRequest;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupRequest;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupResponse;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupRequest;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupResponse;
import com.clcong.arrow.core.message.notify.group.DeleteGroupMemberRequest;
import com.clcong.arrow.core.message.notify.group.DeleteGroupRequest;

public interface ArrowIMGroupListener {

	void onAddGroupMembersRequest(AddGroupMemberRequest request);

	void onAllowOrDisallowInvitedToGroupRequest(AllowOrDisallowInvitedToGroupRequest request);

	void onAllowOrDisallowInvitedToGroupResponse(AllowOrDisallowInvitedToGroupResponse response);

	void onAllowOrDisallowUserAddedToGroupRequest(AllowOrDisallowUserAddedToGroupRequest request);

	void onAllowOrDisallowUserAddedToGroupResponse(AllowOrDisallowUserAddedToGroupResponse response);

	void onDeleteGroupMemberRequest(DeleteGroupMemberRequest request);

	void onDeleteGroupRequest(DeleteGroupRequest request);

	void onGetGroupInfoResponse(SendGetGroupInfoResponse response);
}
