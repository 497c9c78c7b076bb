/*
 * Tells one-to-one conversations apart from group conversations when chat records are loaded.
 */
package cn.galnevan.mobile.crm.im.chat.chatrecord;

/**
 * 聊天类型
 */
public enum ChatRecordType {
	 GROUP, SINGLE 
}
