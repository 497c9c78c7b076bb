/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): an answer to something the client sent.
 */
package com.clcong.arrow.core.message.base;

public abstract class ArrowResponse extends ArrowMessage {
}
