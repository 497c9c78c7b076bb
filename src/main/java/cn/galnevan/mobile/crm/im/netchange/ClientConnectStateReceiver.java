/*
 * Turns connection-state broadcasts into listener calls. On ConnectConfig.ACTION it reads a
 * boolean extra and calls onConnect when it is true; otherwise it shows a toast and calls
 * onDisConnect.
 */
package cn.galnevan.mobile.crm.im.netchange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.galnevan.mobile.crm.utils.ToastUtil;

public class ClientConnectStateReceiver extends BroadcastReceiver{
	private IConnectChangeListener listener;
	
	public ClientConnectStateReceiver(IConnectChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}
		String action = intent.getAction();
		if (ConnectConfig.ACTION.equals(action) || ConnectConfig.ACTION == action) {
			// A missing extra defaults to false, so it is handled as a disconnect.
			boolean bool = intent.getBooleanExtra(ConnectConfig.INTENT_KEY, false);
			if (bool) {
				Log.i("ClientConnectStateReceiver", "网络连接成功!");
				listener.onConnect();
			}else {
				ToastUtil.showShort(context, "网络异常,请检查网络!");
				Log.i("ClientConnectStateReceiver", "网络连接异常!");
				listener.onDisConnect();
			}
		}
	}
}
