/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): a message or notice that comes to the client.
 */
package com.clcong.arrow.core.message.base;

public abstract class ArrowRequest extends ArrowMessage {
}
