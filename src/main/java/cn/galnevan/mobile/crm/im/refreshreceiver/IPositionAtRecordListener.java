/*
 * Receives the positive @-message time that BackReceiver forwards for positioning.
 */
package cn.galnevan.mobile.crm.im.refreshreceiver;

public interface IPositionAtRecordListener {
	
	public void atRecordPosition(long atMessageTime);
}
