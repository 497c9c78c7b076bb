/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): told (on the main thread) how a call of the IM
 * server went: onStart, onLoading (uploads), then onSuccess with the answer or onFailure.
 */
package com.clcong.arrow.core.httprequest;

import org.xutils.ex.HttpException;

public abstract class ArrowHttpProcessListener<T> {

	public void onStart() {
	}

	public void onLoading(long total, long current, boolean isUploading) {
	}

	public void onSuccess(T result) {
	}

	public void onFailure(HttpException error, String msg) {
	}
}
