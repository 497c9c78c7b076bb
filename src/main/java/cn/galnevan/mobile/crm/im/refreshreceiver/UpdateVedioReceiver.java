/*
 * Callback reporting a Boolean result together with a message string.
 */
package cn.galnevan.mobile.crm.im.refreshreceiver;

public interface UpdateVedioReceiver {

	public void oncallback(Boolean result, String message);
}
