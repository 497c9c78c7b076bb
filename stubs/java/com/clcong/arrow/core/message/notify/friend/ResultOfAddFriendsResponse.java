/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the server took the client's answer to a friend request.
 */
package com.clcong.arrow.core.message.notify.friend;

import com.clcong.arrow.core.message.base.ArrowResponse;

public class ResultOfAddFriendsResponse extends ArrowResponse {
}
