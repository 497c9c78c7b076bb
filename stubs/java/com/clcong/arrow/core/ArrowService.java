/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the service the IM client binds to. The client's
 * work runs in the app's process (service.ImCore); while a screen holds a binding the client
 * fetches the user's messages and notices.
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
