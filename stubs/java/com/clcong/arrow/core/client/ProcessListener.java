/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): told (on the main thread) whether binding the
 * client's service worked.
 */
package com.clcong.arrow.core.client;

public interface ProcessListener {

	void onSuccess();

	void onFaild();
}
