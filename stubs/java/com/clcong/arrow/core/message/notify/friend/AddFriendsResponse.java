/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the server took the client's friend request or refused it.
 */
package com.clcong.arrow.core.message.notify.friend;

import com.clcong.arrow.core.message.base.ArrowResponse;

public class AddFriendsResponse extends ArrowResponse {
}
