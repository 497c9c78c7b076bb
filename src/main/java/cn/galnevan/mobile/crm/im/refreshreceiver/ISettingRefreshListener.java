/*
 * Called by BackReceiver when a setting-type broadcast arrives.
 */
package cn.galnevan.mobile.crm.im.refreshreceiver;

/***
 * 通知移动端,对应的数据已经更新完成.
 */
public interface ISettingRefreshListener {

	public void settingUpdateCompleted();
	
}
