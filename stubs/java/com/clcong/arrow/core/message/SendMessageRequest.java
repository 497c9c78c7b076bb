/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): a one-to-one chat message as the receiver gets it from the IM server.
 */
package com.clcong.arrow.core.message;

public class SendMessageRequest extends ChatMessageRequest {
}
