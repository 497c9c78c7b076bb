package cn.com.welrolix.model;

/**
 * APN 配置（服务器下发的配置文件）
 */
public class APNProfile {
}
