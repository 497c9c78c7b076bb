/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): told (main thread) whenever data came from the
 * IM server.
 */
package com.clcong.arrow.core;

public interface ArrowDataReceiveNotifyListener {

	void onReceiveAnyData();
}
