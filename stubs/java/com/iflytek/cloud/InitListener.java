/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which can't be had: told the result
 * of a recogniser's start-up.
 */
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
