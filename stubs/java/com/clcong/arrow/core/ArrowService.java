/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the service the IM client binds to.
 */
package com.clcong.arrow.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class ArrowService extends Service {

	private final IBinder binder = new Binder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
