/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): a notice as stored in a session's content,
 * the notice's type name and its request as JSON.
 */
package com.clcong.arrow.core.service;

public class MessageReceiverJsonContent {

	private String messageType;
	private String request;

	public MessageReceiverJsonContent() {
	}

	public MessageReceiverJsonContent(String messageType, String request) {
		this.messageType = messageType;
		this.request = request;
	}

	public String getMessageType() {
		return messageType;
	}

	public String getRequest() {
		return request;
	}
}
