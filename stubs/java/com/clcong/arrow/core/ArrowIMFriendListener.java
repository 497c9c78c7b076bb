/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): friend notices (main thread).
 */
package com.clcong.arrow.core;

import com.clcong.arrow.core.message.notify.friend.AddFriendsRequest;
import com.clcong.arrow.core.message.notify.friend.AddFriendsResponse;
import com.clcong.arrow.core.message.notify.friend.DeleteFriendsRequest;
import com.clcong.arrow.core.message.notify.friend.ResultOfAddFriendsRequest;
import com.clcong.arrow.core.message.notify.friend.ResultOfAddFriendsResponse;

public interface ArrowIMFriendListener {

	void onAddFriendsRequest(AddFriendsRequest request);

	void onAddFriendsResponse(AddFriendsResponse response);

	void onDeleteFriendRequest(DeleteFriendsRequest request);

	void onResultOfAddFriendsRequest(ResultOfAddFriendsRequest request);

	void onResultOfAddFriendsResponse(ResultOfAddFriendsResponse response);
}
