package cn.com.welrolix.model;

/**
 * 应用白名单（服务器下发）
 */
public class WhiteList {
}
