/*
 * Constants for the connection-state broadcast: its action, extra keys and state codes. DEFAULT
 * and DISCONNECT share one value, so the two cannot be told apart.
 */
package cn.galnevan.mobile.crm.im.netchange;

//网络连接状态广播的配置文件
public class ConnectConfig {

	  //连接状态
	 public static final int CONNECT = 9901;
	 
	  //断开状态
	 public static final int DISCONNECT = 9909;
	 
	 //初始状态
	 public static final int DEFAULT = 9909;
	 
	 //停止服务码值
	 public static final int STOP_VALUE = 478;
	 
	//Action
	 public static final String ACTION = "ClientConnectAction";
	 
	 //Key
	 public static final String INTENT_KEY = "Connect_Key";
	 
	 public static final String STOP_KEY = "Stop_Service_Key";
}
