package cn.galnevan.mobile.crm.clientmanager;

/**
 * 服务器下发的主密钥数据（10090 返回，用客户端私钥解密后的 JSON）：
 * 两个插值点 (x5,y5)、(x10,y10)，AES 加密密钥 encryption 与签名密钥 sign
 */
public class MainKey {
	public String x5;
	public String x10;
	public String y5;
	public String y10;
	public String encryption;
	public String sign;
}
