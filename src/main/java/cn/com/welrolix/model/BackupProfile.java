package cn.com.welrolix.model;

/**
 * 备份配置（服务器下发的配置文件）
 */
public class BackupProfile {
}
