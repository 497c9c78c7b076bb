/*
 * Routes in-app broadcasts carrying BackReceiverConfig.ACTION to whichever listeners are attached.
 * The Bundle stored under BUNDLE holds a TYPE_KEY string that picks one of six branches, and some
 * branches also read a payload from that bundle. Listeners come from the constructor and setters
 * and are read only at dispatch, so a listener left null makes its types no-ops. BackReceiverUtils
 * builds the matching broadcasts.
 */
package cn.galnevan.mobile.crm.im.refreshreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.galnevan.mobile.crm.im.bean.CommonUserBean;
import cn.galnevan.mobile.crm.im.selectlist.group.TurnSendBean;

// 该广播接收用于局部移动端内部的数据改变触发的更新时使用.
public class BackReceiver extends BroadcastReceiver {

	/**
	 * Serves both the friend and group notification types; only the one-argument constructor sets
	 * it.
	 */
	private INotifyRefreshListener notifyRefreshListener;

	private ISettingRefreshListener settingRefreshListener;

	private ITurnMessageListener turnMessageListener;

	private IAtMessageListener atMessageListener;

	private IPositionAtRecordListener positionAtRecordListener;

	public BackReceiver(INotifyRefreshListener RefreshListener){
		this.notifyRefreshListener = RefreshListener;
	}

	/**
	 * Leaves every listener null. Attach the needed ones with the setters before broadcasts
	 * arrive.
	 */
	public BackReceiver(){
		
	}
	
	public void setSettingRefreshListener(ISettingRefreshListener SettingListener) {
		this.settingRefreshListener = SettingListener;
	}
	
	public void setTurnMessageListener(ITurnMessageListener turnMessageListener) {
		this.turnMessageListener = turnMessageListener;
	}
	
	public void setAtMessageListener(IAtMessageListener atMessageListener) {
		this.atMessageListener = atMessageListener;
	}
	
	public void setPositionAtRecordListener(IPositionAtRecordListener positionAtRecordListener){
		this.positionAtRecordListener = positionAtRecordListener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}
		String action = intent.getAction();
		// The constant is checked by identity and then with equals called on the constant, so a
		// null action matches nothing instead of throwing.
		if (BackReceiverConfig.ACTION == action
				|| (BackReceiverConfig.ACTION.equals(action))) {//如果匹配对应的action
			Bundle bundle = intent.getBundleExtra(BackReceiverConfig.BUNDLE);
			// Without the bundle extra there is no type to dispatch on, so the broadcast is
			// dropped.
			if (bundle == null) {
				return;
			}
			String type = bundle.getString(BackReceiverConfig.TYPE_KEY);
			// Each branch tests one type. A null or unknown type, UPDATE_GROUP_ICON_TYPE included,
			// reaches no branch and does nothing.
			if (BackReceiverConfig.FRIEND_NOTIFY_TYPE == type
					|| (BackReceiverConfig.FRIEND_NOTIFY_TYPE.equals(type))) {
				//更新好友通知
				if (notifyRefreshListener != null) {
					notifyRefreshListener.updateFriendNotify();
				}
			}else if (BackReceiverConfig.GROUP_NOTIFY_TYPE == type
					|| (BackReceiverConfig.GROUP_NOTIFY_TYPE.equals(type))) {
				//更新群通知
				if (notifyRefreshListener != null) {
					notifyRefreshListener.updateGroupNotify();
				}
			}else if (BackReceiverConfig.SETTING_TYPE == type
					|| (BackReceiverConfig.SETTING_TYPE.equals(type))) {
				//通知更改完毕
				if (settingRefreshListener != null) {
					settingRefreshListener.settingUpdateCompleted();
				}
			}else if (BackReceiverConfig.TURN_MESSAGE_TYPE == type
					|| (BackReceiverConfig.TURN_MESSAGE_TYPE.equals(type))) {
				//转发消息
				if (turnMessageListener != null) {
					// A missing payload key is logged as an error, while a key whose value is null
					// is skipped without a log.
					if (bundle.containsKey(BackReceiverConfig.TURN_MESSAGE_BK)) {
						TurnSendBean sendBean = (TurnSendBean) bundle.getSerializable(BackReceiverConfig.TURN_MESSAGE_BK);
						if (sendBean != null) {
							turnMessageListener.turnMessage(sendBean);
						}
					}else {
						Log.e("RefreshReceiver", "Intent bundle 传递参数错误，请检查!");
					}
				}
			}else if (BackReceiverConfig.SEND_AT_MESSAGE_TYPE == type
					|| (BackReceiverConfig.SEND_AT_MESSAGE_TYPE.equals(type))) {
				//@群成员
				if (atMessageListener != null) {
					if (bundle.containsKey(BackReceiverConfig.SEND_AT_MESSAGE_BK)) {
						CommonUserBean sendBean = (CommonUserBean) bundle.getSerializable(BackReceiverConfig.SEND_AT_MESSAGE_BK);
						atMessageListener.sendAtMessage(sendBean);
					}
				}
			}else if (BackReceiverConfig.POSITION_AT_MESSAGE_TYPE == type
					|| (BackReceiverConfig.POSITION_AT_MESSAGE_TYPE.equals(type))) {
				//定位@消息
				if (positionAtRecordListener != null) {
					if (bundle.containsKey(BackReceiverConfig.POSITION_AT_MESSAGE_BK)) {
						// BackReceiverUtils stores this value with putLong; getSerializable
						// returns it boxed as a Long, which is unboxed here.
						long atMessageTime = (Long) bundle.getSerializable(BackReceiverConfig.POSITION_AT_MESSAGE_BK);
						positionAtRecordListener.atRecordPosition(atMessageTime);
					}
				}
			}
		}
	}
}
