package cn.com.welrolix.model;

/**
 * 推送消息的类型（Root 下的 Type）和内容（Message）
 */
public class PushMessageType {
	public String type;
	public String message;
}
