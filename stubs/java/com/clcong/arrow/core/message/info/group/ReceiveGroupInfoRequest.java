/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the server pushes the data of a group.
 */
package com.clcong.arrow.core.message.info.group;

import com.clcong.arrow.core.message.base.ArrowRequest;

public class ReceiveGroupInfoRequest extends ArrowRequest {
}
