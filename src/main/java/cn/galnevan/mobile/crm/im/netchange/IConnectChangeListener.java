/*
 * Callbacks fired when a connection-state broadcast reports connected or disconnected.
 */
package cn.galnevan.mobile.crm.im.netchange;

public interface IConnectChangeListener {

	public void onDisConnect();
          
	public void onConnect();
}
