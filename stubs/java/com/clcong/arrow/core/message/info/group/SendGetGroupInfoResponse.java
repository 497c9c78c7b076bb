/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the client fetched a group's data in the background and keeps it in its local store.
 */
package com.clcong.arrow.core.message.info.group;

import com.clcong.arrow.core.message.base.ArrowResponse;

public class SendGetGroupInfoResponse extends ArrowResponse {
}
