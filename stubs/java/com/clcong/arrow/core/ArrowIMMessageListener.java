/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): chat messages received, and the answers to the
 * messages the client sent (main thread).
 */
package com.clcong.arrow.core;

import com.clcong.arrow.core.message.SendGroupMessageRequest;
import com.clcong.arrow.core.message.SendGroupMessageResponse;
import com.clcong.arrow.core.message.SendMessageRequest;
import com.clcong.arrow.core.message.SendMessageResponse;

public interface ArrowIMMessageListener {

	void onReceiveMessage(SendMessageRequest request);

	void onReceiveGroupMessage(SendGroupMessageRequest request);

	void onSendMessageResponse(SendMessageResponse response);

	void onSendGroupMessageResponse(SendGroupMessageResponse response);
}
