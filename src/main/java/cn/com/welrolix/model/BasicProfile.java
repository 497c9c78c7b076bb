package cn.com.welrolix.model;

/**
 * 基本配置（服务器下发的配置文件）
 */
public class BasicProfile {
}
