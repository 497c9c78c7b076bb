package cn.galnevan.mobile.crm.im.refreshreceiver;

/***
 * 通知移动端其他界面，本地的相关数据需要发生改变，需要其他界面进行动态更新.
 */
public interface INotifyRefreshListener {
	// 更新好友通知.

	public void updateFriendNotify();

	// 更新群通知
	public void updateGroupNotify();
}
