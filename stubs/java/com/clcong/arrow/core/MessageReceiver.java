/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): a screen's set of listeners. Registered with
 * ArrowClient.registerListener, it gets every event of the client on the main thread; a slot left
 * null gets none of its kind. The account it names is the one the client logs in with
 * (ArrowIMConfig), so it is not kept again here.
 */
package com.clcong.arrow.core;

public class MessageReceiver {

	private final ArrowListener listener;
	private final ArrowIMGroupListener groupListener;
	private final ArrowIMFriendListener friendListener;
	private final ArrowIMMessageListener messageListener;
	private final ArrowIMInfoListener infoListener;
	private ArrowDataReceiveNotifyListener dataListener;

	public MessageReceiver(short appId, int userId, String password, ArrowListener listener,
			ArrowIMGroupListener groupListener, ArrowIMFriendListener friendListener,
			ArrowIMMessageListener messageListener) {
		this(appId, userId, password, listener, groupListener, friendListener, messageListener, null);
	}

	public MessageReceiver(short appId, int userId, String password, ArrowListener listener,
			ArrowIMGroupListener groupListener, ArrowIMFriendListener friendListener,
			ArrowIMMessageListener messageListener, ArrowIMInfoListener infoListener) {
		this.listener = listener;
		this.groupListener = groupListener;
		this.friendListener = friendListener;
		this.messageListener = messageListener;
		this.infoListener = infoListener;
	}

	public void setDataReiveNotifyListener(ArrowDataReceiveNotifyListener dataListener) {
		this.dataListener = dataListener;
	}

	public ArrowListener getListener() {
		return listener;
	}

	public ArrowIMGroupListener getGroupListener() {
		return groupListener;
	}

	public ArrowIMFriendListener getFriendListener() {
		return friendListener;
	}

	public ArrowIMMessageListener getMessageListener() {
		return messageListener;
	}

	public ArrowIMInfoListener getInfoListener() {
		return infoListener;
	}

	public ArrowDataReceiveNotifyListener getDataListener() {
		return dataListener;
	}
}
