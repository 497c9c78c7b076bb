/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the IM server's answer to a one-to-one message the client sent.
 */
package com.clcong.arrow.core.message;

public class SendMessageResponse extends ChatMessageResponse {

	public SendMessageResponse(long sendMessageRequestId, int result, long dateTime) {
		super(sendMessageRequestId, result, dateTime);
	}
}
