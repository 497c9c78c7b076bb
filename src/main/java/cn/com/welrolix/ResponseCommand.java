/*
 * Holds one parsed server command. Most fields come in key and value string pairs. Each profile
 * and list object is created with the instance, so none of them is null at construction.
 */
package cn.com.welrolix;

import cn.com.welrolix.model.APNProfile;
import cn.com.welrolix.model.BackupProfile;
import cn.com.welrolix.model.BasicProfile;
import cn.com.welrolix.model.BlackList;
import cn.com.welrolix.model.EmailProfile;
import cn.com.welrolix.model.PasswdProfile;
import cn.com.welrolix.model.WhiteList;
import cn.com.welrolix.model.WifiProfile;

public class ResponseCommand {
	/**
	 * The command id as a key name and its value; the other Key and Value fields follow the same
	 * pairing, while commandKey has no matching value field.
	 */
	public String commandUUIDKey;
	public String commandUUIDValue;
	public String MessageTypeKey;
	public String MessageTypeValue;
	public String commandKey;
	public String requestTypeKey;
	public String requestTypeValue;
	
	public	String	urlKey;
	public	String	urlValue;
	public	String	apkNameKey;
	public	String	apkNameValue;
	public	String	apkUrlKey;
	public	String	apkUrlValue;
	public	String	apkVersionKey;
	public	String	apkVersionValue;
	public  String detailsIDKey;
	public  String detailsIDValue;
	//passwdProfile
	public PasswdProfile passwdProfile = new PasswdProfile();
	//wifiProfile
	public WifiProfile wifiProfile = new WifiProfile();
	/**
	 * Like the other profile fields, it is filled in place by whoever parses the command instead
	 * of being replaced.
	 */
	public BasicProfile basicProfile = new BasicProfile();
	
	public EmailProfile emailProfile = new EmailProfile();
	public BackupProfile backupProfile = new BackupProfile();
	public BlackList blackList = new BlackList();
	public WhiteList whiteList = new WhiteList();

	public APNProfile apnProfile = new APNProfile();
	@Override
	public String toString() {
		// Prints only the class name, the command UUID pair, commandKey and the request type pair;
		// the URL, APK and profile fields are left out.
		return String.valueOf(ResponseCommand.class.getSimpleName()) + "-----"
				+ "commandUUIDKey:" + commandUUIDKey + "--commandUUIDValue:"
				+ commandUUIDValue + "---commandKey:" + commandKey
				+ "--requestTypeKey:" + requestTypeKey + "--requestTypeValue:"
				+ requestTypeValue;
	}
	
	
}
