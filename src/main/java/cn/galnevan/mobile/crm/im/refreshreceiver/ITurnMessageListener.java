/*
 * Receives the forwarding payload BackReceiver reads from a turn-message broadcast.
 */
package cn.galnevan.mobile.crm.im.refreshreceiver;

import cn.galnevan.mobile.crm.im.selectlist.group.TurnSendBean;

//消息转发接口
public interface ITurnMessageListener {

	public void turnMessage(TurnSendBean turnSendBean);
	
}
