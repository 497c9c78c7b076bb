/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): answer to a manager that accepted or refused a request to join.
 */
package com.clcong.arrow.core.message.notify.group;

import com.clcong.arrow.core.message.base.ArrowResponse;

public class AllowOrDisallowUserAddedToGroupResponse extends ArrowResponse {
}
