/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): answer to a client that accepted or refused an invitation.
 */
package com.clcong.arrow.core.message.notify.group;

import com.clcong.arrow.core.message.base.ArrowResponse;

public class AllowOrDisallowInvitedToGroupResponse extends ArrowResponse {
}
