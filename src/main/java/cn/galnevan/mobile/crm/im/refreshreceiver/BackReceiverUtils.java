/*
 * Builds the broadcasts that BackReceiver decodes and sends them inside the app through
 * LocalBroadcastManager. Each public send method checks its arguments, fills a Bundle with a
 * TYPE_KEY value plus any payload under the matching key, and hands it to sendBroad, which wraps
 * it in an Intent with BackReceiverConfig.ACTION. registerBackReceiver and unRegisterBackReceiver
 * attach and detach a BackReceiver for that action; broadcasts sent while none is registered reach
 * no one.
 */
package cn.galnevan.mobile.crm.im.refreshreceiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.galnevan.mobile.crm.im.bean.CommonUserBean;
import cn.galnevan.mobile.crm.im.selectlist.group.TurnSendBean;

// 后台广播接收者的工具类.
public class BackReceiverUtils {
	/**
	 * Created lazily on the first getIntance call; the helper holds no per-call state.
	 */
	private static BackReceiverUtils intance;

	public static BackReceiverUtils getIntance() {
		if (intance == null) {
			intance = new BackReceiverUtils();
		}
		return intance;
	}
	
	//发送消息转发的广播
	public void sendTurnMessageBroad(Context CTX , TurnSendBean turnSendBean){
		// A null context or bean sends nothing.
		if (CTX == null || turnSendBean == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString(BackReceiverConfig.TYPE_KEY, BackReceiverConfig.TURN_MESSAGE_TYPE);
		bundle.putSerializable(BackReceiverConfig.TURN_MESSAGE_BK, turnSendBean);
		sendBroad(CTX, bundle);
	}
	
	//发送更新完成的广播
	public void sendSettingBroad(Context CTX){
		if (CTX == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString(BackReceiverConfig.TYPE_KEY,
				BackReceiverConfig.SETTING_TYPE);
		sendBroad(CTX, bundle);
	}
	
	// 发送好友通知广播.
	public void sendFriendNotifyBroad(Context CTX) {
		if (CTX == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString(BackReceiverConfig.TYPE_KEY,
				BackReceiverConfig.FRIEND_NOTIFY_TYPE);
		sendBroad(CTX, bundle);
	}

	// 发送群通知的广播.
	public void sendGroupNotifyBroad(Context CTX) {
		if (CTX == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString(BackReceiverConfig.TYPE_KEY,
				BackReceiverConfig.GROUP_NOTIFY_TYPE);
		sendBroad(CTX, bundle);
	}
	
	//发送@消息的广播.
	public void sendAtMessageBroad(Context CTX , CommonUserBean bean){
		if (CTX == null || bean == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString(BackReceiverConfig.TYPE_KEY,
				BackReceiverConfig.SEND_AT_MESSAGE_TYPE);
		bundle.putSerializable(BackReceiverConfig.SEND_AT_MESSAGE_BK, bean);
		sendBroad(CTX, bundle);
	}
	
	//定位@消息
	public void sendPositionAtRecordBroad(Context CTX , long atMessageTime){
		// Zero or negative times are dropped, so BackReceiver only sees positive values.
		if (CTX == null || atMessageTime <= 0) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString(BackReceiverConfig.TYPE_KEY, BackReceiverConfig.POSITION_AT_MESSAGE_TYPE);
		bundle.putLong(BackReceiverConfig.POSITION_AT_MESSAGE_BK, atMessageTime);
		sendBroad(CTX, bundle);
	}

	// 发送广播.
	private void sendBroad(Context CTX, Bundle bundle) {
		if (CTX == null) {
			return;
		}
		// The bundle travels as a single extra under BUNDLE, which is where BackReceiver looks for
		// it.
		Intent intent = new Intent(CTX, BackReceiver.class);
		intent.setAction(BackReceiverConfig.ACTION);
		intent.putExtra(BackReceiverConfig.BUNDLE, bundle);
		// Only receivers registered with this same LocalBroadcastManager, as registerBackReceiver
		// does, get the intent; it never leaves the app.
		LocalBroadcastManager.getInstance(CTX).sendBroadcast(intent);
	}

	// 注册本地广播
	public void registerBackReceiver(Context CTX,
			BackReceiver refreshReceiver) {
		if (CTX == null || refreshReceiver == null) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(BackReceiverConfig.ACTION);
		LocalBroadcastManager.getInstance(CTX).registerReceiver(
				refreshReceiver, filter);
	}

	// 取消本地广播
	public void unRegisterBackReceiver(Context CTX,
			BackReceiver backReceiver) {
		if (CTX == null || backReceiver == null) {
			return;
		}
		// Pass the same instance that was given to registerBackReceiver, or delivery to it does
		// not stop.
		LocalBroadcastManager.getInstance(CTX).unregisterReceiver(
				backReceiver);
	}

}
