/*
 * Sets the shared MobileApplication.isHome flag when a close-system-dialogs broadcast carries the
 * home-key reason; other actions and other reasons are ignored. This receiver only ever sets the
 * flag.
 */
package cn.galnevan.mobile.crm.trunk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.lanvanix.deeper.moblie.MobileApplication;

/**
 * 监听Home键（系统对话框关闭的广播，reason 为 homekey）：记下应用被切到后台，
 * BaseActivity.onResume 回到前台时清除
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
			MobileApplication.isHome = true;
		}
	}
}
