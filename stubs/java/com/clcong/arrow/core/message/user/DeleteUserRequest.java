/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the server deleted the receiver's account.
 */
package com.clcong.arrow.core.message.user;

import com.clcong.arrow.core.message.base.ArrowRequest;

public class DeleteUserRequest extends ArrowRequest {
}
