/*
 * Mutable holder that PushService fills from a command and passes to the storage logic.
 */
package cn.com.welrolix.model;

/**
 * 收藏地址、消息、应用、文件的一项：名称、地址，应用的版本 version，文件的类型 type1
 */
public class ItemEntry {
	public String name;
	public String url;
	public String version;
	public String type1;
}
