package cn.galnevan.mobile.crm.im.contact;

/**
 * 搜索到的一个群（SeachFriendAndGroup 的群结果）
 */
public class SeachGroupInfo {
}
