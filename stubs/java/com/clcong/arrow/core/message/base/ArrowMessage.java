/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): anything the IM server and the client exchange.
 */
package com.clcong.arrow.core.message.base;

public abstract class ArrowMessage implements java.io.Serializable {
}
