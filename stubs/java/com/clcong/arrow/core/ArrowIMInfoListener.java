/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): user and group data that changed or arrived
 * (main thread).
 */
package com.clcong.arrow.core;

import com.clcong.arrow.core.message.info.friend.SendGetUserInfoResponse;
import com.clcong.arrow.core.message.info.group.ReceiveGroupInfoRequest;
import com.clcong.arrow.core.message.notify.group.ModifyGroupInfoRequest;
import com.clcong.arrow.core.message.user.UserInfoUpdateRequest;

public interface ArrowIMInfoListener {

	void onGetUserInfoResponse(SendGetUserInfoResponse response);

	void onUpdateUserInfoRequest(UserInfoUpdateRequest request);

	void onReceiveGroupInfoRequest(ReceiveGroupInfoRequest request);

	void onUpdateGroupInfoRequest(ModifyGroupInfoRequest request);
}
