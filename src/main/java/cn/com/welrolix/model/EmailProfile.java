package cn.com.welrolix.model;

/**
 * 邮件配置（服务器下发的配置文件）
 */
public class EmailProfile {
}
