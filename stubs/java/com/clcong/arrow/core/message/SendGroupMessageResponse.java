/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the IM server's answer to a group message the client sent.
 */
package com.clcong.arrow.core.message;

public class SendGroupMessageResponse extends ChatMessageResponse {

	public SendGroupMessageResponse(long sendMessageRequestId, int result, long dateTime) {
		super(sendMessageRequestId, result, dateTime);
	}
}
