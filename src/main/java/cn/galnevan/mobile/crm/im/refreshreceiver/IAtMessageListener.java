/*
 * Receives the member chosen for an @ message from BackReceiver.
 */
package cn.galnevan.mobile.crm.im.refreshreceiver;

import cn.galnevan.mobile.crm.im.bean.CommonUserBean;

//@其他人信息监听器的接口
public interface IAtMessageListener {

	public void sendAtMessage(CommonUserBean bean);
}
