package cn.galnevan.mobile.crm.im.friendstate;

/**
 * 好友动态的一条
 */
public class FriendStateMainBean {
}
