package cn.com.welrolix.model;

/**
 * 应用黑名单（服务器下发）
 */
public class BlackList {
}
