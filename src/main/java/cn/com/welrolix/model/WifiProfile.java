/*
 * Holds nine Wi-Fi and proxy settings as strings; the class neither applies nor checks them.
 */
package cn.com.welrolix.model;

/**
 * WIFI 配置（服务器下发的配置文件）
 */
public class WifiProfile {
	public String SSID_STR;
	public String HIDDEN_NETWORK;
	public String EncryptionType;
	public String Password;
	public String ProxyType;
	public String ProxyServer;
	public String ProxyServerPort;
	public String ProxyUsername;
	public String ProxyPassword;
}
