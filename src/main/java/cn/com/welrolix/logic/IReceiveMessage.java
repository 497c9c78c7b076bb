/*
 * Callbacks for showing app, bookmark and file notifications, each with an id, text, url and the
 * command that triggered it.
 */
package cn.com.welrolix.logic;

import cn.com.welrolix.ResponseCommand;

public interface IReceiveMessage {
	public void showAppNotification(int notificationId,String content,String url,ResponseCommand command);
	public void showBookMarkNotification(int notificationId,String content,String url,ResponseCommand command);
	public void showFileNotification(int notificationId,String content,String url,ResponseCommand command);
}
