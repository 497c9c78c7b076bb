/*
 * Talks to the device-management server over HTTP and turns its plist replies into ResponseCommand
 * objects. The client first sends an idle status through commuicateServerReceiverCommand to
 * receive a command, then reports the outcome through responseServerCommandResult, which builds
 * its body with genaralRequestXml and parses whatever command comes back. Both exchanges PUT a
 * plist to the same RequestCommand.aspx path under Constant.BASE_IP_mdm, identify the device as
 * MobileApplication.pakegeName followed directly by DEVICE_ID, and read device and app data from
 * static fields on PushService. Replies are read by position, counting dict, key and string tags
 * in document order rather than matching key names. parseServerCommandType separately reads a
 * small Root/Type/Message document held in a string.
 */
package cn.com.welrolix.logic;

import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import cn.com.welrolix.Constant;
import cn.com.welrolix.PushService;
import cn.com.welrolix.ResponseCommand;
import cn.com.welrolix.application.MobileApplication;
import cn.com.welrolix.domain.InstallAppInfo;
import cn.com.welrolix.model.PasswdProfile;
import cn.com.welrolix.model.PushMessageType;
import cn.galnevan.mobile.crm.utils.LogUtil;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

public class PushLogic {
	private static String TAG = PushLogic.class.getSimpleName();

	/**
	 * Returns null when no Root element appears. A Type or Message tag seen before Root throws a
	 * NullPointerException out of the method, because messageType is still null. Tag names match
	 * case-insensitively, and a repeated Type or Message overwrites the earlier value.
	 */
	public static PushMessageType parseServerCommandType(String xmlStr)
			throws Exception {
		PushMessageType messageType = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xmlStr));
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				if ("Root".equalsIgnoreCase(parser.getName())) {
					messageType = new PushMessageType();
				} else if ("Type".equalsIgnoreCase(parser
						.getName())) {
					messageType.type = parser.nextText();
				} else if ("Message".equalsIgnoreCase(parser
						.getName())) {
					messageType.message = parser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			// nextText has already moved the parser onto the element's END_TAG, so next()
			// continues after that element instead of reading its text a second time.
			event = parser.next();
		}
		return messageType;
	}

	// 这个是心跳检查或者安装配置文件的请求接口
	public static ResponseCommand commuicateServerReceiverCommand()
			throws Exception {

		// The body is an Apple-style plist dict with Status Idle and a UDID made by joining the
		// package name and device ID with no separator. It uses the same prolog and DOCTYPE that
		// genaralRequestXml writes.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>").append(
				"<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" "
						+ "\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\"[]>")
				.append("<plist version=\"1.0\">")
				.append("<dict><key>Status</key><string>Idle</string><key>UDID</key><string>")
				.append(MobileApplication.pakegeName
						+ MobileApplication.DEVICE_ID).append("</string></dict>")
				.append("</plist>");
		String requestData = sb.toString();
		Log.i(TAG, "request data:" + requestData);
		URL url = new URL(String.format("%s/AP/RequestCommand.aspx",
				"http://" + Constant.BASE_IP_mdm));
		Log.i(TAG, "request path:" + url.toString());
		LogUtil.getInstance().e("=========" + url.toURI().toString());
		// Output is enabled so the body can be sent with PUT. The writer is closed before
		// getResponseCode is read, so the whole body has been written before the response is
		// awaited.
		HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
		httpCon.setDoOutput(true);
		httpCon.setRequestMethod("PUT");
		OutputStreamWriter out = new OutputStreamWriter(
				httpCon.getOutputStream());
		out.write(requestData);
		out.close();
		LogUtil.getInstance().e("=========" + httpCon.getResponseCode());
		// Any status other than 200 skips parsing, and the method returns null.
		if (httpCon.getResponseCode() == 200) {
			InputStream is = httpCon.getInputStream();
			try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();
			ResponseCommand command = null;
			PasswdProfile passwdProfile = null;
			// The counters drive a positional parse. dictCount counts dict tags, keyCount and
			// stringCount count top-level key and string tags, and proKey counts strings once the
			// third dict has opened. Each count selects which field the next matching tag fills.
			int dictCount = 0;
			int keyCount = 0;
			int stringCount = 0;
			boolean hasPasswdPro = false;
			int proKey = 0;

			// wifi结点的子结点数
			int profileIndex = 0;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					// An exception on one tag is printed and parsing moves on to the next event.
					// For example, a key arriving before the first dict hits a null command, and
					// that tag is skipped.
					try {
						// Worked order for a reply: the first dict creates command. key 0 fills
						// commandUUIDKey, string 0 fills commandUUIDValue, key 1 fills commandKey,
						// key 2 fills requestTypeKey and string 1 fills requestTypeValue. The
						// value after commandKey is a dict, which the dictCount == 1 branch
						// counts. Later key/string pairs fill apkName, apkUrl, url, detailsID and
						// MessageType in turn.
						if ("dict".equalsIgnoreCase(parser.getName())
								&& dictCount == 0) {
							command = new ResponseCommand();
							dictCount++;

						} else if ("key".equalsIgnoreCase(parser.getName())
								&& keyCount == 0) {
							// nextText returns the element's text and leaves the parser on its
							// END_TAG, so each branch consumes exactly one element.
							command.commandUUIDKey = parser.nextText();
							keyCount++;
						} else if ("string".equalsIgnoreCase(parser.getName())
								&& stringCount == 0) {
							command.commandUUIDValue = parser.nextText();
							stringCount++;
						} else if ("key".equalsIgnoreCase(parser.getName())
								&& keyCount == 1) {
							command.commandKey = parser.nextText();
							keyCount++;
						} else if ("key".equalsIgnoreCase(parser.getName())
								&& keyCount == 2) {
							command.requestTypeKey = parser.nextText();
							keyCount++;
						} else if ("string".equalsIgnoreCase(parser.getName())
								&& stringCount == 1) {
							// requestTypeValue decides the rest of the parse. For InstallProfile,
							// the remaining positional fields are abandoned in favour of the
							// nested profile dict.
							command.requestTypeValue = parser.nextText();
							stringCount++;

							/**
							 * 专门针对wifi的配置
							 */
							if ("InstallProfile"
									.equalsIgnoreCase(command.requestTypeValue)) {
								// With both counters at -1, no later key or string tag can satisfy
								// any positional branch above. From here only the dict branches
								// and the password and wifi branches take tags.
								keyCount = -1;
								stringCount = -1;
								profileIndex = 0;
							}
						} else if ("key".equalsIgnoreCase(parser.getName())
								&& keyCount == 3) {
							command.apkNameKey = parser.nextText();
							keyCount++;
						} else if ("string".equalsIgnoreCase(parser.getName())
								&& stringCount == 2) {
							command.apkNameValue = parser.nextText();
							stringCount++;
						} else if ("key".equalsIgnoreCase(parser.getName())
								&& keyCount == 4) {
							command.apkUrlKey = parser.nextText();
							keyCount++;
						} else if ("string".equalsIgnoreCase(parser.getName())
								&& stringCount == 3) {
							command.apkUrlValue = parser.nextText();
							stringCount++;
						} else if ("key".equalsIgnoreCase(parser.getName())
								&& keyCount == 5) {
							command.urlKey = parser.nextText();
							keyCount++;
						} else if ("string".equalsIgnoreCase(parser.getName())
								&& stringCount == 4) {
							command.urlValue = parser.nextText();
							stringCount++;
						} else if ("key".equalsIgnoreCase(parser.getName())
								&& keyCount == 6) {
							command.detailsIDKey = parser.nextText();
							keyCount++;
						} else if ("string".equalsIgnoreCase(parser.getName())
								&& stringCount == 5) {
							command.detailsIDValue = parser.nextText();
							stringCount++;
						} else if ("key".equalsIgnoreCase(parser.getName())
								&& keyCount == 7) {
							command.MessageTypeKey = parser.nextText();
							keyCount++;
						} else if ("string".equalsIgnoreCase(parser.getName())
								&& stringCount == 6) {
							command.MessageTypeValue = parser.nextText();
							stringCount++;
						} else if ("dict".equalsIgnoreCase(parser.getName())
								&& dictCount == 1) {
							// The second dict only advances the counter. The third dict is the one
							// that switches on profile parsing.
							dictCount++;
						} else if ("dict".equalsIgnoreCase(parser.getName())
								&& dictCount == 2) {
							dictCount++;
							// From here on, string tags go first to passwdProfile in order of
							// proKey 0 through 8, even when the request was InstallProfile.
							hasPasswdPro = true;
							passwdProfile = new PasswdProfile();
							command.passwdProfile = passwdProfile;
						} else if (hasPasswdPro
								&& "string".equalsIgnoreCase(parser.getName())
								&& proKey == 0) {
							passwdProfile.allowSimple = parser.nextText();
							proKey++;
						} else if (hasPasswdPro
								&& "string".equalsIgnoreCase(parser.getName())
								&& proKey == 1) {
							passwdProfile.requireAlphanumeric = parser
									.nextText();
							proKey++;
						} else if (hasPasswdPro
								&& "string".equalsIgnoreCase(parser.getName())
								&& proKey == 2) {
							passwdProfile.minLength = parser.nextText();
							proKey++;
						} else if (hasPasswdPro
								&& "string".equalsIgnoreCase(parser.getName())
								&& proKey == 3) {
							passwdProfile.minComplexChars = parser.nextText();
							proKey++;
						} else if (hasPasswdPro
								&& "string".equalsIgnoreCase(parser.getName())
								&& proKey == 4) {
							passwdProfile.maxPINAgeInDays = parser.nextText();
							proKey++;
						} else if (hasPasswdPro
								&& "string".equalsIgnoreCase(parser.getName())
								&& proKey == 5) {
							passwdProfile.maxInactivity = parser.nextText();
							proKey++;
						} else if (hasPasswdPro
								&& "string".equalsIgnoreCase(parser.getName())
								&& proKey == 6) {
							// The seventh and eighth profile strings are counted but not stored.
							// With no nextText call, their text events are stepped over by
							// parser.next().
							proKey++;
						} else if (hasPasswdPro
								&& "string".equalsIgnoreCase(parser.getName())
								&& proKey == 7) {
							proKey++;
						} else if (hasPasswdPro
								&& "string".equalsIgnoreCase(parser.getName())
								&& proKey == 8) {
							passwdProfile.maxFailedAttempts = parser
									.nextText();
							proKey++;
						}

						/**
						 * 若是wifi的配置解析头
						 */
						else if (hasPasswdPro
								&& "string".equalsIgnoreCase(parser.getName())) {

							// Reached only after proKey has passed 8, so the tenth and later
							// strings after the third dict fill wifiProfile in order. profileIndex
							// 1 is read and discarded. After index 9 the index stays at 10,
							// matches no case, and later strings are ignored.
							switch (profileIndex) {
							case 0:
								command.wifiProfile.SSID_STR = parser.nextText();
								profileIndex++;
								break;
							case 1:
								parser.nextText();// SSID_STR,现在暂时不用，使用上面的SSID_STR
								profileIndex++;
								break;
							case 2:
								command.wifiProfile.HIDDEN_NETWORK = parser
										.nextText();
								profileIndex++;
								break;
							case 3:
								command.wifiProfile.EncryptionType = parser
										.nextText();
								profileIndex++;
								break;
							case 4:
								command.wifiProfile.Password = parser.nextText();
								profileIndex++;
								break;
							case 5:
								command.wifiProfile.ProxyType = parser
										.nextText();
								profileIndex++;
								break;
							case 6:
								command.wifiProfile.ProxyServer = parser
										.nextText();
								profileIndex++;
								break;
							case 7:
								command.wifiProfile.ProxyServerPort = parser
										.nextText();
								profileIndex++;
								break;
							case 8:
								command.wifiProfile.ProxyUsername = parser
										.nextText();
								profileIndex++;
								break;
							case 9:
								command.wifiProfile.ProxyPassword = parser
										.nextText();
								profileIndex++;
								break;
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = parser.next();
			}
			// command is null if the reply held no dict. The finally block closes the stream and
			// disconnects both on this return and when an exception leaves the loop.
			return command;
			} finally {
				is.close();
				httpCon.disconnect();
			}
		}
		// Reached for any non-200 status.
		return null;
	}

	/**
	 * Returns the external storage root with a trailing slash, or null when the storage state is
	 * anything other than MEDIA_MOUNTED, which includes read-only mounts. Callers must handle
	 * null.
	 */
	public static String getSDPATH() {
		String imagepath = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			imagepath = Environment.getExternalStorageDirectory() + "/";
		}
		return imagepath;
	}

	/**
	 * Sends lastcommand's result, with statuCode as its Status, and parses the reply as the next
	 * command using the same positional scheme as commuicateServerReceiverCommand, without the
	 * InstallProfile and wifi handling. There is no per-tag catch here, so an exception during
	 * parsing leaves the method once the finally block has run.
	 */
	public static ResponseCommand responseServerCommandResult(
			ResponseCommand lastcommand, String statuCode) throws Exception {
		// genaralRequestXml dereferences lastcommand, so a null lastcommand fails here before any
		// connection is opened.
		String requestData = genaralRequestXml(lastcommand, statuCode);
		Log.i(TAG + "----", "request data:" + requestData);
		URL url = new URL(String.format("%s/AP/RequestCommand.aspx",
				"http://" + Constant.BASE_IP_mdm));
		Log.i(TAG, "request path:" + url.toString());
		LogUtil.getInstance().e("=====" + url.toURI().toString());
		HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
		httpCon.setDoOutput(true);
		httpCon.setRequestMethod("PUT");
		OutputStreamWriter out = new OutputStreamWriter(
				httpCon.getOutputStream());
		out.write(requestData);
		out.close();
		LogUtil.getInstance().e("=====" + url.toURI().toString());
		LogUtil.getInstance().e("=====" + httpCon.getResponseCode());
		Log.i(TAG, "httpCon.getResponseCode():" + httpCon.getResponseCode());
		if (httpCon.getResponseCode() == 200) {
			InputStream is = httpCon.getInputStream();
			try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();
			ResponseCommand command = null;
			PasswdProfile passwdProfile = null;
			int dictCount = 0;
			int keyCount = 0;
			int stringCount = 0;
			boolean hasPasswdPro = false;
			int proKey = 0;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("dict".equalsIgnoreCase(parser.getName())
							&& dictCount == 0) {
						// The first dict of the reply starts a fresh command. Nothing from
						// lastcommand carries over into the returned object.
						command = new ResponseCommand();
						dictCount++;

					} else if ("key".equalsIgnoreCase(parser.getName())
							&& keyCount == 0) {
						command.commandUUIDKey = parser.nextText();
						keyCount++;
					} else if ("string".equalsIgnoreCase(parser.getName())
							&& stringCount == 0) {
						command.commandUUIDValue = parser.nextText();
						stringCount++;
					} else if ("key".equalsIgnoreCase(parser.getName())
							&& keyCount == 1) {
						command.commandKey = parser.nextText();
						keyCount++;
					} else if ("key".equalsIgnoreCase(parser.getName())
							&& keyCount == 2) {
						command.requestTypeKey = parser.nextText();
						keyCount++;
					} else if ("string".equalsIgnoreCase(parser.getName())
							&& stringCount == 1) {
						command.requestTypeValue = parser.nextText();
						stringCount++;
					} else if ("key".equalsIgnoreCase(parser.getName())
							&& keyCount == 3) {
						command.apkNameKey = parser.nextText();
						keyCount++;
					} else if ("string".equalsIgnoreCase(parser.getName())
							&& stringCount == 2) {
						command.apkNameValue = parser.nextText();
						stringCount++;
					} else if ("key".equalsIgnoreCase(parser.getName())
							&& keyCount == 4) {
						command.apkUrlKey = parser.nextText();
						keyCount++;
					} else if ("string".equalsIgnoreCase(parser.getName())
							&& stringCount == 3) {
						command.apkUrlValue = parser.nextText();
						stringCount++;
					} else if ("key".equalsIgnoreCase(parser.getName())
							&& keyCount == 5) {
						command.urlKey = parser.nextText();
						keyCount++;
					} else if ("string".equalsIgnoreCase(parser.getName())
							&& stringCount == 4) {
						command.urlValue = parser.nextText();
						stringCount++;
					} else if ("key".equalsIgnoreCase(parser.getName())
							&& keyCount == 6) {
						command.detailsIDKey = parser.nextText();
						keyCount++;
					} else if ("string".equalsIgnoreCase(parser.getName())
							&& stringCount == 5) {
						command.detailsIDValue = parser.nextText();
						stringCount++;
					} else if ("key".equalsIgnoreCase(parser.getName())
							&& keyCount == 7) {
						command.MessageTypeKey = parser.nextText();
						keyCount++;
					} else if ("string".equalsIgnoreCase(parser.getName())
							&& stringCount == 6) {
						command.MessageTypeValue = parser.nextText();
						stringCount++;
					} else if ("dict".equalsIgnoreCase(parser.getName())
							&& dictCount == 1) {
						dictCount++;
					} else if ("dict".equalsIgnoreCase(parser.getName())
							&& dictCount == 2) {
						dictCount++;
						hasPasswdPro = true;
						passwdProfile = new PasswdProfile();
						command.passwdProfile = passwdProfile;
					} else if (hasPasswdPro
							&& "string".equalsIgnoreCase(parser.getName())
							&& proKey == 0) {
						passwdProfile.allowSimple = parser.nextText();
						proKey++;
					} else if (hasPasswdPro
							&& "string".equalsIgnoreCase(parser.getName())
							&& proKey == 1) {
						passwdProfile.requireAlphanumeric = parser.nextText();
						proKey++;
					} else if (hasPasswdPro
							&& "string".equalsIgnoreCase(parser.getName())
							&& proKey == 2) {
						passwdProfile.minLength = parser.nextText();
						proKey++;
					} else if (hasPasswdPro
							&& "string".equalsIgnoreCase(parser.getName())
							&& proKey == 3) {
						passwdProfile.minComplexChars = parser.nextText();
						proKey++;
					} else if (hasPasswdPro
							&& "string".equalsIgnoreCase(parser.getName())
							&& proKey == 4) {
						passwdProfile.maxPINAgeInDays = parser.nextText();
						proKey++;
					} else if (hasPasswdPro
							&& "string".equalsIgnoreCase(parser.getName())
							&& proKey == 5) {
						passwdProfile.maxInactivity = parser.nextText();
						proKey++;
					} else if (hasPasswdPro
							&& "string".equalsIgnoreCase(parser.getName())
							&& proKey == 6) {
						// Here the seventh and eighth profile strings are stored as pinHistory and
						// maxGracePeriod, while the idle-request parser only counts them.
						passwdProfile.pinHistory = parser.nextText();
						proKey++;
					} else if (hasPasswdPro
							&& "string".equalsIgnoreCase(parser.getName())
							&& proKey == 7) {
						passwdProfile.maxGracePeriod = parser.nextText();
						proKey++;
					} else if (hasPasswdPro
							&& "string".equalsIgnoreCase(parser.getName())
							&& proKey == 8) {
						passwdProfile.maxFailedAttempts = parser.nextText();
						proKey++;
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = parser.next();
			}
			// Returns null when the reply had no dict, the same as a non-200 status.
			return command;
			} finally {
				is.close();
				httpCon.disconnect();
			}
		}
		return null;

	}

	/**
	 * Chooses the body by lastcommand.requestTypeValue, compared case-insensitively.
	 * DeviceInformation adds a QueryResponses dict, InstalledApplicationList adds an array of app
	 * dicts, and any other value, including null, sends only CommandUUID, Status and UDID. Only
	 * deviceName, the app identifier and the app name pass through escapeXml. Other values are
	 * appended as they are, and a null object value appears as the text null.
	 */
	public static String genaralRequestXml(ResponseCommand lastcommand,
			String statuCode) {
		StringBuilder sb = new StringBuilder();
		if ("DeviceInformation"
				.equalsIgnoreCase(lastcommand.requestTypeValue)) {
			// Numeric readings go inside real or integer elements and text inside string elements.
			// Each element receives whatever text StringBuilder.append produces for the matching
			// PushService.deviceInfo value.
			sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>")
					.append("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\"[]>")
					.append("<plist version=\"1.0\">")
					.append("<dict><key>CommandUUID</key><string>")
					.append(lastcommand.commandUUIDValue)
					.append("</string>")
					.append("<key>QueryResponses</key>")
					.append("<dict><key>AvailableDeviceCapacity</key><real>")
					.append(PushService.deviceInfo.availableDeviceCapacity)
					.append("</real><key>BatteryLevel</key><real>")
					.append(PushService.deviceInfo.batteryLevel)
					.append("</real><key>BluetoothMAC</key><string>")
					.append(PushService.deviceInfo.bluetoothMAC)
					.append("</string><key>BuildVersion</key><string>")
					.append(PushService.deviceInfo.buildVersion)
					.append("</string><key>CellularTechnology</key><integer>")
					.append(PushService.deviceInfo.cellularTechnology)
					.append("</integer><key>DeviceCapacity</key><real>")
					.append(PushService.deviceInfo.deviceCapacity)
					.append("</real><key>DeviceName</key><string>")
					.append(escapeXml(PushService.deviceInfo.deviceName))
					.append("</string><key>Model</key><string>")
					.append(PushService.deviceInfo.model)
					.append("</string><key>ModelName</key><string>")
					.append(PushService.deviceInfo.modelName)
					.append("</string><key>OSVersion</key><string>")
					.append(PushService.deviceInfo.osVersion)
					.append("</string><key>ProductName</key><string>")
					.append(PushService.deviceInfo.productName)
					.append("</string><key>cpuType</key><string>")
					.append(PushService.deviceInfo.cpuType)
					.append("</string><key>factoryName</key><string>")
					.append(PushService.deviceInfo.manufacturer)
					.append("</string><key>SerialNumber</key><string>")
					.append(PushService.deviceInfo.serialNumber)
					.append("</string><key>WiFiMAC</key><string>")
					.append(PushService.deviceInfo.wiFiMAC)
					.append("</string></dict>")
					.append("<key>Status</key><string>").append(statuCode)
					.append("</string>")
					.append("<key>UDID</key><string>")
					.append(MobileApplication.pakegeName
							+ MobileApplication.DEVICE_ID)
					.append("</string></dict></plist>");

		} else if ("InstalledApplicationList"
				.equalsIgnoreCase(lastcommand.requestTypeValue)) {
			sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>")
					.append("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\"[]>")
					.append("<plist version=\"1.0\">")
					.append("<dict><key>CommandUUID</key><string>")
					.append(lastcommand.commandUUIDValue)
					.append("</string>")
					.append("<key>InstalledApplicationList</key><array>");

			try {
				// The outer catch covers a failure reading installInfos itself, such as its size.
				// The inner catch lets the loop carry on past an entry that throws. In both cases
				// the closing array, Status and UDID are still appended below.
				int length = PushService.installInfos.size();
				InstallAppInfo appInfo ;
				for (int i = 0; i < length; i++) {
					try {
						appInfo = PushService.installInfos.get(i);
						sb.append("<dict><key>BundleSize</key><integer>")
								.append(appInfo.bundleSize)
								.append("</integer>")
								.append("<key>DynamicSize</key><integer>")
								.append(appInfo.dynamicSize)
								.append("</integer>")
								.append("<key>Identifier</key><string>")
								.append(escapeXml(appInfo.identifier))
								.append("</string>")
								.append("<key>Name</key><string>")
								.append(escapeXml(appInfo.name))
								.append("</string>")
								.append("<key>Version</key><string>")
								.append(appInfo.version).append("</string></dict>");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Closes the array and the outer dict the same way whether the list was empty,
			// complete or cut short by a caught exception.
			sb.append("</array>")
					.append("<key>Status</key><string>").append(statuCode)
					.append("</string>")
					.append("<key>UDID</key><string>")
					.append(MobileApplication.pakegeName
							+ MobileApplication.DEVICE_ID)
					.append("</string></dict></plist>");
		} else {
			// The fallback reply for commands with no payload echoes only the command UUID, the
			// status code and the device UDID.
			sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>")
					.append("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\"[]>")
					.append("<plist version=\"1.0\">")
					.append("<dict><key>CommandUUID</key><string>")
					.append(lastcommand.commandUUIDValue)
					.append("</string>")
					.append("<key>Status</key><string>").append(statuCode)
					.append("</string>")
					.append("<key>UDID</key><string>")
					.append(MobileApplication.pakegeName
							+ MobileApplication.DEVICE_ID)
					.append("</string></dict></plist>");

		}
		return sb.toString();
	}

	/**
	 * Replaces & before < and > so that the entities it creates are not escaped again. For
	 * example, "a<b&c" becomes "a&lt;b&amp;c", whereas replacing < first would turn its &lt; into
	 * &amp;lt;. String.valueOf turns a null value into the text null.
	 */
	private static String escapeXml(Object value) {
		return String.valueOf(value).replace("&", "&amp;")
				.replace("<", "&lt;").replace(">", "&gt;");
	}

}
