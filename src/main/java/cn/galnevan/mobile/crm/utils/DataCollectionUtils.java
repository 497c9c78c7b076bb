/*
 * Sends form-encoded requests to server endpoints and turns their XML or JSON replies into model
 * objects, lists, strings or flags; two methods only parse text already in hand. The encrypted
 * calls build a query string, encrypt it into one "edata" field with a caller-supplied key, and
 * send it. They pass the raw reply through routingResult, which may refresh the main key through
 * getMainKey and resend the same HttpPost, and only then decrypt and parse. POST headers come from
 * the setHeader overload that reads Constants. Most methods catch failures and return a default
 * instead: an empty list or bean, null, "", 10 or false.
 */
package cn.galnevan.mobile.crm.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Xml;

import cn.com.welrolix.application.MobileApplication;
import cn.com.welrolix.utils.ProxyCheck;
import cn.galnevan.mobile.crm.clientmanager.CommonTab;
import cn.galnevan.mobile.crm.clientmanager.JsonUtil;
import cn.galnevan.mobile.crm.clientmanager.SearchAndListItemOfCMBean;
import cn.galnevan.mobile.crm.common.model.ApproveTab;
import cn.galnevan.mobile.crm.common.model.CommitsOrAccessResultDomian;
import cn.galnevan.mobile.crm.common.model.GridInfoItemBean;
import cn.galnevan.mobile.crm.common.model.GroupOfFAQEntity;
import cn.galnevan.mobile.crm.common.model.MobileNewLieb;
import cn.galnevan.mobile.crm.common.model.MobileNewListAndSearch;
import cn.galnevan.mobile.crm.common.model.MsgNotice;
import cn.galnevan.mobile.crm.common.model.PlateInfo;
import cn.galnevan.mobile.crm.common.model.PlatesDomian;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SkinImgInfo;
import cn.galnevan.mobile.crm.common.model.SoftInfo;
import cn.galnevan.mobile.crm.constants.Constants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DataCollectionUtils {

	public static int ad = 0;

	private static final String TAG = "DataCollectionUtils";

	/**
	 * Maps both null and "" to "", so getThemesData can copy attributes that getAttributeValue
	 * reports as null when missing and still store a non-null string; any other value, including
	 * whitespace, is returned unchanged.
	 */
	public static String getNotNullValue(String value) {
		return (TextUtils.isEmpty(value) ? "" : value);
	}

	/**
	 * 下载主题缩略图
	 * 
	 * @param url
	 * @return 下载失败时返回null
	 */
	public static byte[] getThemesThumbnail(String url) {
		// Both streams start null so the finally block closes only what was actually opened before
		// a failure.
		InputStream is = null;
		ByteArrayOutputStream outStream = null;
		try {
			// The connection comes from ProxyCheck.myHttpURLConnection; any exception from it or
			// from later steps ends in the empty catch and a null result.
			HttpURLConnection conn = ProxyCheck.myHttpURLConnection(url);

			// Connect and read timeouts are each 30 000 ms; the read timeout bounds each wait for
			// data, not the whole download, so a slow but steady transfer can run longer.
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setRequestMethod("GET");
			// The connection follows redirects itself, so the bytes returned are those of the
			// final target.
			conn.setInstanceFollowRedirects(true);
			int count;
			outStream = new ByteArrayOutputStream();
			is = conn.getInputStream();
			// Copies the body in 1024-byte chunks until read returns -1; for a 2500-byte image the
			// reads give 1024, 1024 and 452 bytes, then -1. getInputStream, called just above,
			// throws an IOException for error statuses such as 404, which also leads to null.
			byte[] data = new byte[1024];
			while ((count = is.read(data)) != -1) {
				outStream.write(data, 0, count);
			}
			// Returned from inside try; the finally block still runs and closes both streams
			// before the caller gets the array.
			return outStream.toByteArray();
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		// Reached only after an exception, since the success path returns at the end of the copy
		// loop.
		return null;
	}

	/**
	 * 从系统中获取皮肤数据
	 * 
	 * @param path
	 * @return
	 */
	public static List<SkinImgInfo> getThemesData(final String path) {

		// Declared outside try so the catch can replace it with null; callers see null only for a
		// failure and an empty list when the reply holds no themes.
		List<SkinImgInfo> mData = null;
		InputStream inputStream = null;
		try {
			mData = new ArrayList<SkinImgInfo>();
			// Uses the ProxyCheck client rather than HttpUtils.initHttpClient, and sets its
			// headers by hand instead of through setHeader, sending "appid" in lower case.
			HttpClient myHttpClient = ProxyCheck.myHttpClient();
			HttpPost httpPost = new HttpPost(path);
			httpPost.setHeader("EquipType", "Android");
			httpPost.setHeader("EquipSN", Constants.deviceId);
			httpPost.setHeader("appid", "YOUR_APP_ID");
			httpPost.setHeader("Cookie", Constants.cookie);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The only form field is DeviceType with value 3, the same device type that the update
			// checks send.
			nameValuePairs.add(new BasicNameValuePair("DeviceType", "3"));
			LogUtil.getInstance().e("=getThemesData=="+path);
			LogUtil.getInstance().e("=getThemesData=="+nameValuePairs.toString());
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8));
			HttpResponse httpResponse = myHttpClient.execute(httpPost);
			// Only status 200 is parsed; any other status returns the still-empty list.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				inputStream = httpResponse.getEntity().getContent();

				XmlPullParser xmlpull = null;
				xmlpull = Xml.newPullParser();
				// Parsed as UTF-8 whatever charset the response declares.
				xmlpull.setInput(inputStream, "utf-8");
				int event = xmlpull.getEventType();
				SkinImgInfo info = null;
				while (event != xmlpull.END_DOCUMENT) {

					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						// Each theme element, matched case-insensitively at any depth, yields one
						// SkinImgInfo built only from its attributes; child text is ignored. For
						// <themes><theme title="A"/><theme title="B"/></themes> the list holds two
						// entries, A then B, with all other fields "".
						if ("theme".equalsIgnoreCase(xmlpull.getName())) {
							info = new SkinImgInfo();
							info.title = getNotNullValue(xmlpull
									.getAttributeValue(null, "title"));
							info.utid = getNotNullValue(xmlpull
									.getAttributeValue(null, "utid"));
							info.version = getNotNullValue(xmlpull
									.getAttributeValue(null, "version"));
							info.size = getNotNullValue(xmlpull
									.getAttributeValue(null, "size"));
							info.thumbnail1 = getNotNullValue(xmlpull
									.getAttributeValue(null, "thumbnail1"));
							info.thumbnail2 = getNotNullValue(xmlpull
									.getAttributeValue(null, "thumbnail2"));
							info.url = getNotNullValue(xmlpull
									.getAttributeValue(null, "url"));
							info.textcolor = getNotNullValue(xmlpull
									.getAttributeValue(null, "textcolor"));
							info.textcolor1 = getNotNullValue(xmlpull
									.getAttributeValue(null, "textcolor1"));

							// Added as soon as its start tag is read, so document order is kept
							// and a self-closing theme counts the same as one with content.
							mData.add(info);
						}
						break;

					case XmlPullParser.END_TAG:
						break;
					}
					// Advancing here for every event type keeps the loop moving through text and
					// end tags that the switch ignores.
					event = xmlpull.next();
				}
			}
		} catch (Exception e) {
			// A parse or network failure discards any themes already collected, so the caller
			// never gets a partial list.
			mData = null;

		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
			}
		}

		return mData;
	}

	/**
	 * 接收申请单待办数
	 * 
	 * @param urlRequest
	 */
	public static List<String[]> receiveApproveNumber(String urlRequest,Object objparams) {
		// Returned even on failure: entries added before an exception stay, so a reply that breaks
		// halfway yields a partial list rather than null.
		List<String[]> list = new ArrayList<String[]>();
		InputStream inputStream = null;
		try {
			// NetworkRequestsUtils.openUrl performs the POST with objparams and hands back the
			// reply body as a string, which must be one JSON object.
			String code = NetworkRequestsUtils.getInstance().openUrl(urlRequest, "POST",objparams,null);
			JSONObject jsonobj = new JSONObject(code);
			// optJSONArray gives null when "tabs" is missing or not an array; jarr.length() then
			// throws a NullPointerException that the empty catch turns into an empty list.
			final JSONArray jarr = jsonobj.optJSONArray("tabs");
			for(int i = 0; i < jarr.length();i++){
				JSONObject json = jarr.getJSONObject(i);
				// The pair is added before it is filled; if getJSONObject throws for a non-object
				// element, the entries before it stay. Each pair is [id, count] as strings:
				// {"tabs":[{"id":"a","count":3}]} gives one pair ["a", "3"], and a missing key
				// gives "".
				String data[] = new String[2];
				list.add(data);
				data[0] = json.optString("id");
				data[1] = json.optString("count");
			}
		} catch (Exception e) {
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 为Request增加header
	 * 
	 * @param request
	 */
	private static void setHeader(HttpPost request) {
		// setHeader replaces any header of the same name, and the Constants values are read at
		// each call, so a cookie or device id changed later applies to the next request.
		request.setHeader("EquipType", "Android");
		request.setHeader("EquipSN", Constants.deviceId);
		request.setHeader("Cookie", Constants.cookie);
		request.setHeader("AppId", "YOUR_APP_ID");
	}

	/**
	 * 获取pageSize
	 * */
	public static int getPageSize() {
		int pageSize = 10;
		try {
			String codeStr = ConnectionUrl.SINOPEC_GET_PAGESIZE_URL;
			HttpClient myHttpClient = ProxyCheck.myHttpClient();
			// Sent without any setHeader call, so the request carries no device, cookie or app id
			// headers.
			HttpGet request = new HttpGet(codeStr);
			LogUtil.getInstance().e("=getPageSize==get=="+codeStr);
			HttpResponse pageSizeResponse = myHttpClient.execute(request);
			// The body is read whatever the status code, so an error page reaches parseInt and
			// fails there.
			String Contents = EntityUtils.toString(
					pageSizeResponse.getEntity(), "UTF-8");
			// The body must be a decimal integer, surrounding whitespace ignored, for example "20"
			// gives 20. 10 remains the result when the request fails or the body is not a number.
			pageSize = Integer.parseInt(Contents.trim());
			LogUtil.getInstance().e("====pageSize====="+pageSize);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return pageSize;
	}

	/**
	 * 接收申请单经办内容
	 * 
	 * @param urlRequest
	 * @param key4 pageid
	 * @param taskTitle ApproveName
	 * @param taskId ApproveID
	 * 
	 */
	public static SinopecApproveDetailEntry receiveApproveRouteSubmit(
			String urlRequest, String key1, String key2, String key3,
			String key4, String taskTitle, String taskId) {
		InputStream inputStream = null;
		// Request body built for openUrl: a "dictionary" array of four {key, value} objects in the
		// order key1 to key4, plus pageid (the same value as key4), ApproveName and ApproveID.
		// With key1 = "a" the first element is {"key":"key1","value":"a"}; org.json drops a null
		// value, so a null key1 leaves only {"key":"key1"}.
		JSONObject param = new JSONObject();
		try {
			JSONArray jarr = new JSONArray();
			JSONObject json1 = new JSONObject();
		
			json1.put("key", "key1");
			json1.put("value", key1);
	
			JSONObject json2 = new JSONObject();
			
			json2.put("key", "key2");
			json2.put("value", key2);
		
			JSONObject json3 = new JSONObject();
			
			json3.put("key", "key3");
			json3.put("value", key3);
		
			JSONObject json4 = new JSONObject();
		
			json4.put("key", "key4");
			json4.put("value", key4);
			
			jarr.put(json1);
			jarr.put(json2);
			jarr.put(json3);
			jarr.put(json4);
			param.put("dictionary", jarr);
			param.put("pageid", key4);
			param.put("ApproveName", taskTitle);
			param.put("ApproveID", taskId);
			// The reply is XML here, not JSON, so it is wrapped in a stream for the pull parser.
			String code = NetworkRequestsUtils.getInstance().openUrl(urlRequest, "POST",param,null);
			inputStream = ValueTypesUtils.String2InputStream(code);
			// submitFlag is set only when a result element's text is exactly "1"; any other text,
			// or no result element, leaves the field's initial value.
			SinopecApproveDetailEntry entity = new SinopecApproveDetailEntry();
			XmlPullParser xmlp = Xml.newPullParser();
			xmlp.setInput(inputStream, "UTF-8");
			int eventType = xmlp.getEventType();
			while (eventType != xmlp.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("result".equalsIgnoreCase(xmlp.getName())) {
						// nextText reads the element's text and leaves the parser on its end tag,
						// so the next() below continues after the element.
						String nextText = xmlp.nextText();
						if ("1".equalsIgnoreCase(nextText))
							entity.submitFlag = true;
					} else if ("message".equalsIgnoreCase(xmlp.getName())) {
						// If several message elements appear, the last one wins.
						entity.message = xmlp.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = xmlp.next();
			}

			return entity;

		} catch (Exception e) {
			// Any failure is logged and becomes a null return, so null means the request or parse
			// failed, while a returned entry means the XML was read to the end.
			LogUtil.getInstance().e("==============" + e.toString());
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
			}
		}
		return null;
	}

	/**
	 * Posts cancel_xml as form field key1 with the Constants headers and reads the XML reply to
	 * the end. The result and message texts are read only to advance the parser, and nothing is
	 * returned, so callers get no outcome and failures are only printed.
	 */
	public static void cancelOperate(String url, String cancel_xml) {
		InputStream inputStream = null;
		try {
			HttpClient myHttpClient = ProxyCheck.myHttpClient();
			HttpPost httpPost = new HttpPost(url);
			setHeader(httpPost);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("key1", cancel_xml));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8));
			LogUtil.getInstance().e("=cancelOperate==" +url);
			LogUtil.getInstance().e("=cancelOperate==" +nameValuePairs.toString());
			HttpResponse httpResponse = myHttpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			// The body is read whatever the status code.
			inputStream = httpEntity.getContent();
			XmlPullParser xmlp = Xml.newPullParser();
			xmlp.setInput(inputStream, "UTF-8");
			int eventType = xmlp.getEventType();
			while (eventType != xmlp.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("result".equalsIgnoreCase(xmlp.getName())) {
						xmlp.nextText();
					} else if ("message".equalsIgnoreCase(xmlp.getName())) {
						xmlp.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = xmlp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
			}
		}

	}

	/**
	 * 为GET方法的Request增加header
	 * 
	 * @param request
	 */
	private static void setHeader(HttpGet request) {
		// The GET variant reads its values from WebUtils rather than Constants and adds Soft and
		// Tel headers but no AppId; Java picks the overload by the static type of the request.
		request.setHeader("EquipType", "Android");
		request.setHeader("EquipSN", WebUtils.deviceId);
		request.setHeader("Soft", WebUtils.packageName);
		request.setHeader("Tel", WebUtils.phoneNumber);
		request.setHeader("Cookie", WebUtils.cookie);
	}

	/**
	 * 接收单据List数据
	 * 
	 * @param urlRequest
	 * @param key2 读取的起始行数
	 * @param key3 每页读取的记录条数
	 * @param key4 要搜索的关键字
	 * @return
	 */
	public static SearchAndListItemOfCMBean getClientManagerListData(
			String urlRequest, String key1, int key2, int key3, String key4,
			String key5, String key6, Context mContext,String keys) {

		// Default returned when the status is not 200, the decrypted reply is not valid JSON, or
		// anything throws.
		SearchAndListItemOfCMBean searchAndListBean = new SearchAndListItemOfCMBean();
		try {
			HttpParams httpParameters = new BasicHttpParams();
			// HttpUtils.initHttpClient builds a new client on every call; routingResult may reuse
			// this same client and request for a resend.
			DefaultHttpClient httpClient = HttpUtils
					.initHttpClient(httpParameters);
			HttpPost httpPost  = new HttpPost(urlRequest);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Plain query string that is encrypted below. The value sent as key5 is the encoded
			// key6 argument, and the one sent as key6 is the raw key5 argument. With key1 "x",
			// key2 0, key3 10, key4 "a b", key5 "p" and key6 "q" it reads
			// key1=x&key2=0&key3=10&key4=a+b&key5=q&key6=p&key7= followed by the current plate id.
			// A null key4 or key6 makes URLEncoder throw, which ends in the default bean.
			String param = "key1=" + key1 + "&key2=" + key2 + "&key3=" + key3
					+ "&key4=" + URLEncoder.encode(key4) + "&key5="
					+ URLEncoder.encode(key6) + "&key6="+key5+"&key7="+UserInfoSpUtils.getCurPlateId();
			//加密
			nameValuePairs.add(new BasicNameValuePair("edata",AESUtils.encryptionType(param, keys, true)));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
			setHeader(httpPost);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
		 if (200 == statusCode) {
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				
				// routingResult must see the raw reply before decryption, since its control
				// replies "11" and "12" are plain text; in those cases it returns "" or a resent
				// reply, and the JSON check then decides whether anything is parsed.
				strResult = routingResult(mContext, strResult, httpClient, httpPost, keys);
				strResult = AESUtils.encryptionType(strResult, keys, false);
				
				if (JsonUtil.isGoodJson(strResult)) {
					searchAndListBean = DataParseJsonUtil.getClientManagerListDataFromJson(strResult);
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return searchAndListBean;
	}
	
	
	/**
	 * 路由结果
	 * 
	 * @param mContext
	 * @param httpClient
	 * @param httpPost
	 * @param strResult
	 */
	private static String routingResult(Context mContext,String strResult, DefaultHttpClient httpClient, HttpPost httpPost,String keys) {
		// Handles two reply bodies that are exact control strings before decryption. "11" fetches
		// a new main key with getMainKey, stores it through EncryptionUtils.saveData and, if that
		// succeeds, re-sends the same request and returns the raw second reply. "12"
		// broadcasts the action "UdtFailureReceiver". Both control paths return "" when they don't
		// resend. Any other body, including null or "", is returned unchanged.
		if(!TextUtils.isEmpty(strResult) && strResult.equals("11")){
			// getMainKey returns "" when its request fails; EncryptionUtils.saveData decides
			// whether that counts as saved.
			String mainKey = getMainKey();
			boolean isSucess = EncryptionUtils.saveData(mContext, mainKey);
			if(isSucess){
				try {
					// Resends the same HttpPost on the same client; the form entity holds its
					// bytes in memory, so it can be sent again. The second reply is not checked
					// for "11" or "12", so at most one resend happens, and its status code is not
					// checked.
					HttpResponse httpResponse = httpClient.execute(httpPost);
					return EntityUtils.toString(httpResponse.getEntity());
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				// When the key could not be stored, UserInfoSpUtils.saveDate is called with ""
				// before "" is returned below.
				UserInfoSpUtils.saveDate("");
			}
			return "";
		}else if(!TextUtils.isEmpty(strResult) && strResult.equals("12")){
			Intent intent = new Intent();
			intent.setAction("UdtFailureReceiver");
			// Implicit broadcast: any receiver registered for that action string handles it, and
			// nothing here waits for it.
			mContext.sendBroadcast(intent);
			return "";
		}
		
		return strResult;
}
	
	
	/**
	 * 获取主密钥
	 * @return
	 */
	public static String getMainKey() {
		// Stays "" on any failure, and routingResult passes that value to
		// EncryptionUtils.saveData.
		String json = "";
		InputStream inputStream = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			DefaultHttpClient httpClient = HttpUtils.initHttpClient(httpParameters);
			
			HttpPost httpPost = new HttpPost(WebUtils.rootUrl+"/Encryption/GetSymmetryKey.aspx");
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The server public key is loaded from Constants.serverkey on each call.
			PublicKey publicKey = RSAUtils.loadPublicKey(Constants.serverkey);
			
			String iEquipmentCode = UserInfoSpUtils.getZID();
			// getBytes uses the platform default charset.
			byte[] b = iEquipmentCode.getBytes();
			
			// The ZID is RSA-encrypted, Base64-encoded, and that Base64 text is Base64-encoded
			// again before sending; if the first encoding were "QUJD", the field would carry
			// "UVVKRA==". A null ZID throws at getBytes and leaves the result "".
			byte[] byteOne = RSAUtils.encryptData(b, publicKey);
			iEquipmentCode = Base64Utils.encode(byteOne);
			
			byte[] byteTwo = iEquipmentCode.getBytes();
			iEquipmentCode = Base64Utils.encode(byteTwo);
			
			nameValuePairs.add(new BasicNameValuePair("ZID", iEquipmentCode));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
			// Same Constants headers as the other POST calls; setting them after the entity makes
			// no difference, because nothing is sent until execute.
			setHeader(httpPost);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			inputStream = httpEntity.getContent();
			// The whole body becomes the key, with no status check or parsing.
			json = StreamUtils.retrieveContent(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	/**
	 * 选项卡模块
	 * 
	 * @return 数据不是合法JSON时返回null
	 */
	public static List<ApproveTab> getDataFillingTab(String doc,
			Context mContext) {

		// No request is made: doc is parsed as given. A bad-JSON doc gives null, while an
		// exception thrown by the check or the parser leaves this empty list, so null and empty
		// mean different failures.
		List<ApproveTab> approveTabs = new ArrayList<ApproveTab>();
		try {
			if (JsonUtil.isBadJson(doc)) {
				approveTabs = null;
			} else {
				approveTabs = DataParseJsonUtil.getDataFillingTabFromJson(doc);
			}
		} catch (Exception e) {
		}

		return approveTabs;
	}

	/**
	 * 客户组件：一级标签
	 * 
	 * @param tabsUrl
	 * @param persion
	 * @return
	 */
	public static List<CommonTab> getComponentTabs(String tabsUrl,
			String persion,String keys,Context mContext) {
		// Empty default kept on non-200, invalid JSON after decryption, or any exception;
		// ConnectTimeoutException is printed and all other exceptions are swallowed.
		List<CommonTab> approveTabs = new ArrayList<CommonTab>();
		InputStream inputStream = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			DefaultHttpClient httpClient = HttpUtils
					.initHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(tabsUrl);
			setHeader(httpPost);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// persion is URL-encoded so its characters cannot break the query, e.g. "a&b" goes in
			// as key1=a%26b; a null persion makes URLEncoder throw, and the empty list is
			// returned.
			String param = "key1=" + URLEncoder.encode(persion) + "&key2="
					+ UserInfoSpUtils.getCurPlateId();
			nameValuePairs.add(new BasicNameValuePair("edata",AESUtils.encryptionType(param, keys, true)));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8));
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (200 == statusCode) {
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				// Same order as the other encrypted calls: route the raw reply first, then decrypt
				// with keys.
				strResult = routingResult(mContext, strResult, httpClient, httpPost, keys);
				strResult = AESUtils.encryptionType(strResult, keys,false);
				if (JsonUtil.isGoodJson(strResult)) {
					approveTabs = DataParseJsonUtil.getComponentTabsFromJson(strResult);
				}
			} 
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
			}
		}
		return approveTabs;
	}

	
	  /**
	   * 接收便民服务List数据
	   * 
	   * @param urlRequest
	   * @param key2 读取的起始行数
	   * @param key3 每页读取的记录条数
	   * @param key4 要搜索的关键字
	   * @return
	   */
	  public static List<MobileNewLieb> getConvenientServiceListData(String urlRequest, String key1, int key2,
	      int key3, String key4, String key5, String key6,Context mContext,String keys) {

	    // Empty default kept unless a 200 reply decrypts to valid JSON.
	    List<MobileNewLieb> dataList = new ArrayList<MobileNewLieb>();
	    try {
	      HttpParams httpParameters = new BasicHttpParams();
	      DefaultHttpClient httpClient = HttpUtils.initHttpClient(httpParameters);
	      HttpPost httpPost = new  HttpPost(urlRequest);
	      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	      // Unlike getClientManagerListData, only key4 is URL-encoded and key5 and key6 keep their
	      // own positions.
	      String param = "key1=" + key1 + "&key2=" + key2 + "&key3=" + key3 + "&key4=" + URLEncoder.encode(key4) + "&key5=" + key5
	          + "&key6=" + key6 + "&key7=" + UserInfoSpUtils.getCurPlateId();
	      // Encrypted with keys into the single edata field.
	      nameValuePairs.add(new BasicNameValuePair("edata",AESUtils.encryptionType(param, keys, true)));
	      
	      httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
	      setHeader(httpPost);
	      HttpResponse httpResponse = httpClient.execute(httpPost);
	      int statusCode = httpResponse.getStatusLine().getStatusCode();
	      
	      if (200 == statusCode) {
	        String strResult = EntityUtils.toString(httpResponse.getEntity());
	        // Control replies are handled before decryption, as in getClientManagerListData.
	        strResult = routingResult(mContext, strResult, httpClient, httpPost, keys);
			strResult = AESUtils.encryptionType(strResult, keys, false);
	        if (JsonUtil.isGoodJson(strResult)) {
	          MobileNewListAndSearch mobileNewListAndSearch = DataParseJsonUtil.getConvenientServiceListDataFromJson(strResult);
	          // The wrapper's list field replaces the default, so the caller gets whatever list
	          // the parser put there.
	          dataList = mobileNewListAndSearch.list;
	        }
	      } 
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    return dataList;
	  
	  }
	  /**
	   * 接收便民服务详情数据
	   * 
	   * @param urlRequest
	   * @param key1 详情ID
	   * @param key4 pageId
	   * @return
	   */
	  public static SinopecApproveDetailEntry getConvenientServiceDetailData(String urlRequest, String key1, String key4,
			      String key5,Context mContext) {

			    // Null unless a 200 reply decrypts to valid JSON and is parsed.
			    SinopecApproveDetailEntry detailMomian = null;

			    try {
			      HttpParams httpParameters = new BasicHttpParams();
			      DefaultHttpClient httpClient = HttpUtils.initHttpClient(httpParameters);
			      HttpPost httpPost  = new HttpPost(urlRequest);
			      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			      String key = "";
			      // key1 chooses the plaintext format: "42" becomes key1=42&key2= followed by the
			      // current plate id, while "" becomes the JSON array [{"key":"key1","value":""}].
			      // A null key1 throws here, and the method returns null.
			      if(!key1.equals("")){
			    	  key = "key1="+key1+"&key2="+UserInfoSpUtils.getCurPlateId();
			    	  
			      }else{
			    	  key = "[{\"key\":\"key1\",\"value\":\""+key1+"\"}]";
			      }
			      
			      
			      // key5 is the encryption key here and is used again to route and decrypt the
			      // reply; pageId travels in clear beside edata.
			      nameValuePairs.add(new BasicNameValuePair("edata",AESUtils.encryptionType(key, key5, true)));
			      nameValuePairs.add(new BasicNameValuePair("pageId", key4));

			      httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			      setHeader(httpPost);
			      HttpResponse httpResponse = httpClient.execute(httpPost);
			      int statusCode = httpResponse.getStatusLine().getStatusCode();
			      
			      if (200 == statusCode ) {
			    	  String strResult = EntityUtils.toString(httpResponse.getEntity());
			    	  strResult = routingResult(mContext, strResult, httpClient, httpPost, key5);
			    	  strResult = AESUtils.encryptionType(strResult, key5, false);
			    	  
				        if (JsonUtil.isGoodJson(strResult)) {
				        	detailMomian = DataParseJsonUtil.getConvenientServiceDetailFromJson(strResult);
				        }
			      } else {
			    	  // On any other status the raw reply text is shown to the user as a long
			    	  // toast through mContext, and null is returned.
			    	  String strResult = EntityUtils.toString(httpResponse.getEntity());
			      		ToastUtil.showLong(mContext, strResult);
			      }

			    } catch (Exception e) {
			      e.printStackTrace();
			    }
			    return detailMomian;

			  }
	  
	  /**
	   * 接收申请单经办内容
	   * 
	   * @param urlRequest
	   * @param key1
	   */
	  public static SinopecApproveDetailEntry receiveApproveRouteSubmit(String urlRequest,String key1,String key2,String key3,String processId,String keys,Context mContext) {
		  // Three outcomes: null after a network or other non-JSON failure, an entry with
		  // untouched fields when the reply is not a JSON object, and a filled entry otherwise.
		  SinopecApproveDetailEntry entry = null;
		  InputStream inputStream = null;
		  try {
			  HttpParams httpParameters = new BasicHttpParams();
			  DefaultHttpClient httpClient = HttpUtils.initHttpClient(httpParameters);
			  HttpPost httpPost  = new HttpPost(urlRequest);
			  setHeader(httpPost);
			  List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			  // The JSON text is built by hand; key1 is URL-encoded as UTF-8, which also turns
			  // quotes and backslashes into %22 and %5C, so the string stays valid JSON. key1 "a
			  // b" gives
			  // [{"key":"key1","value":"a+b"},{"key":"key2","value":""},{"key":"key3","value":""}];
			  // the key2 and key3 entries are always empty.
			  String key = "[{\"key\":\"key1\",\"value\":\""+URLEncoder.encode(key1, "utf-8")+"\"},{\"key\":\"key2\",\"value\":\"\"},{\"key\":\"key3\",\"value\":\"\"}]";
			  nameValuePairs.add(new BasicNameValuePair("edata",AESUtils.encryptionType(key, keys, true)));
			  // processId is sent in clear as pageId next to the encrypted edata.
			  nameValuePairs.add(new BasicNameValuePair("pageId", processId));
			  httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					  HTTP.UTF_8));
			  // The body is read whatever the status code.
			  HttpResponse httpResponse = httpClient.execute(httpPost);
			  HttpEntity httpEntity = httpResponse.getEntity();
			  inputStream = httpEntity.getContent();
			  
			  // Created before parsing, so a JSONException, caught just below, still returns an
			  // entry rather than null.
			  entry = new SinopecApproveDetailEntry();
			  JSONObject json = null;
			  String code;
				try {
					code = StreamUtils.retrieveContent(inputStream);
					code = routingResult(mContext, code, httpClient, httpPost, keys);
					code = AESUtils.encryptionType(code, keys, false);
					json = new JSONObject(code);
					// optString turns a numeric result 1 into "1", so both "result":"1" and
					// "result":1 set the flag; anything else sets it false, and a missing message
					// gives "".
					if("1".equals(json.optString("result")))
						entry.submitFlag = true;
					else
						entry.submitFlag = false;
					entry.message = json.optString("message");
				
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			  
		  } catch (Exception e) {
			  entry = null;
		  } finally {
			  try {
				  if (inputStream != null)
					  inputStream.close();
			  } catch (IOException e) {
			  }
		  }
		  return entry;
	  }
	  
	  /**
	   * 获取验证码
	   */
	  public static CommitsOrAccessResultDomian getCaptchaFromService(String urlRequest, String emailOrPhone) {
		  // Null unless the reply contains a result element.
		  CommitsOrAccessResultDomian responseResult = null;
		  InputStream inputStream = null;
		  try {
			  HttpParams httpParameters = new BasicHttpParams();
			  DefaultHttpClient httpClient = HttpUtils.initHttpClient(httpParameters);
			  HttpPost httpPost  = new HttpPost(urlRequest);
			  List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			  // Sent in clear with type 2 and no edata encryption; the Constants headers follow.
			  nameValuePairs.add(new BasicNameValuePair("emailOrPhone", emailOrPhone));
			  nameValuePairs.add(new BasicNameValuePair("type", "2"));
			  httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					  HTTP.UTF_8));
			  setHeader(httpPost);
			  HttpResponse httpResponse = httpClient.execute(httpPost);
			  // The body is parsed whatever the status code.
			  inputStream = httpResponse.getEntity().getContent();
			  XmlPullParser pullParser = Xml.newPullParser();
			  pullParser.setInput(inputStream, "UTF-8");
			  int eventType = pullParser.getEventType();
			  while (eventType != XmlPullParser.END_DOCUMENT) {

				  switch (eventType) {
				  case XmlPullParser.START_TAG:
					  // Names are matched case-sensitively here. Each result element starts a new
					  // object, dropping any message read before it, and a message is kept only
					  // after some result has been seen. For
					  // <r><message>m</message><result>0</result></r> the result is 0 with no
					  // message.
					  if ("result".equals(pullParser.getName())) {
						  responseResult = new CommitsOrAccessResultDomian();
						  responseResult.result = pullParser.nextText();
					  } else if ("message".equals(pullParser.getName()) && responseResult != null) {
						  responseResult.message = pullParser.nextText();
					  }
					  break;
				  }
				  eventType = pullParser.next();
			  }
		  } catch (Exception e) {
			  e.printStackTrace();
		  } finally {
			  try {
				  if (inputStream != null)
					  inputStream.close();
			  } catch (IOException e) {
			  }
		  }

		  return responseResult;
	  }

	// 用户模块：修改密码
	public static CommitsOrAccessResultDomian updatePasswordEdit(String urlRequest,String phone,String OldPassword,String NewPassword)
	{
		
		// Null unless the XML reply has a result element; parsing follows getCaptchaFromService.
		CommitsOrAccessResultDomian responseResult = null;
		InputStream inputStream = null;
		
		try {
			HttpParams httpParameters = new BasicHttpParams();
			DefaultHttpClient httpClient = HttpUtils.initHttpClient(httpParameters);
			HttpPost httpPost  = new HttpPost(urlRequest);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			
			// The plaintext reads type=3&phone=...&oldPassword=...&newPassword=..., with the
			// values inserted as given and not URL-encoded.
			StringBuilder strBuild = new StringBuilder();
			strBuild.append("type=3");
			strBuild.append("&");
			strBuild.append("phone=");
			strBuild.append(phone);
			strBuild.append("&");
			strBuild.append("oldPassword=");
			strBuild.append(OldPassword);
			strBuild.append("&");
			strBuild.append("newPassword=");
			strBuild.append(NewPassword);
			
			PublicKey publicKey = RSAUtils.loadPublicKey(Constants.serverkey);
			// The whole plaintext is RSA-encrypted with the server key and Base64-encoded twice,
			// as getMainKey does with the ZID; only that result and the zid, in clear from
			// UserInfoSpUtils, are posted.
			byte[] byteOne = RSAUtils.encryptData(strBuild.toString().getBytes(), publicKey);
			String uid = Base64Utils.encode(byteOne);
			
			nameValuePairs.add(new BasicNameValuePair("sData", Base64Utils.encode(uid.getBytes())));
			nameValuePairs.add(new BasicNameValuePair("zid", UserInfoSpUtils.getZID()));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
			
			setHeader(httpPost);
			// The reply is parsed whatever the status code.
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			inputStream = httpEntity.getContent();
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inputStream, "UTF-8");
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("result".equals(pullParser.getName())) {
						responseResult = new CommitsOrAccessResultDomian();
						responseResult.result = pullParser.nextText();
					} else if ("message".equals(pullParser.getName()) && responseResult != null) {
						responseResult.message = pullParser.nextText();
					}
					break;
				}
				eventType = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
			}
		}

		return responseResult;
		
	}

	  /**
	   * 获取列表项的链接选项
	   * 
	   * @param url 加密后作为edata提交的内容
	   * @param pageId
	   */
	  public static String getLinkOptions(String url, String type,String pageId) {
	    // The url argument is the text that gets encrypted and type is the key; the request goes
	    // to a fixed content address from ConnectionUrl, not to url.
	    try {
	      HttpParams httpParameters = new BasicHttpParams();
	      DefaultHttpClient httpClient = HttpUtils.initHttpClient(httpParameters);
	      HttpPost httpPost = new HttpPost(ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL);
	      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	      nameValuePairs.add(new BasicNameValuePair("edata", AESUtils.encryptionType(url, type, true)));
	      nameValuePairs.add(new BasicNameValuePair("pageid", pageId));
	      // appid is sent both as a form field here and as the AppId header by setHeader.
	      nameValuePairs.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
	      
	      httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
	    	  setHeader(httpPost);
	    	  HttpResponse httpResponse = httpClient.execute(httpPost);
		      int statusCode = httpResponse.getStatusLine().getStatusCode();
		      if (200 == statusCode) {
		        // The raw 200 body is returned as is: it does not pass through routingResult and
		        // is not decrypted here.
		        return EntityUtils.toString(httpResponse.getEntity());
		      }
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    // Any other status, or any exception, gives "".
	    return "";
	  }
	  
	  
	    /**
	     * 接收FAQ List数据
	     * 
	     * @param urlRequest
	     * @param key1
	     * @param key2
	     * @param key3
	     * @param key4
	     * @param key5
	     * @param key6
	     * @return
	     */
	    public static List<GroupOfFAQEntity> getFAQListData(String urlRequest, String key1, int key2,int key3, String key4, String key5, String key6) {
	      // Empty default kept unless a 200 reply is valid JSON.
	      List<GroupOfFAQEntity> dataList = new ArrayList<GroupOfFAQEntity>();
	      try {
	        HttpParams httpParameters = new BasicHttpParams();
	        DefaultHttpClient httpClient = HttpUtils.initHttpClient(httpParameters);
	        HttpPost httpPost  = new HttpPost(urlRequest);
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	        // Fields are sent in clear under their own names, with no edata encryption or routing;
	        // + "" turns a null key4, key5 or key6 into the text "null", while key1 is passed as
	        // is.
	        nameValuePairs.add(new BasicNameValuePair("key1", key1));
	        nameValuePairs.add(new BasicNameValuePair("key2", key2 + ""));
	        nameValuePairs.add(new BasicNameValuePair("key3", key3 + ""));
	        nameValuePairs.add(new BasicNameValuePair("key4", key4 + ""));
	        nameValuePairs.add(new BasicNameValuePair("key5", key5 + ""));
	        nameValuePairs.add(new BasicNameValuePair("key6", key6 + ""));
	        nameValuePairs.add(new BasicNameValuePair("key7", UserInfoSpUtils.getCurPlateId()));

	        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
	        setHeader(httpPost);
	        HttpResponse httpResponse = httpClient.execute(httpPost);
	        int statusCode = httpResponse.getStatusLine().getStatusCode();
	        if (200 == statusCode) {
	          String strResult = EntityUtils.toString(httpResponse.getEntity());
	          
	          // The reply is parsed directly as JSON, without decryption.
	          if (JsonUtil.isGoodJson(strResult)) {
	            dataList = DataParseJsonUtil.getFAQListFromJson(strResult);
	          }
	        }
	      } catch (Exception e) {
	        e.printStackTrace();
	      }
	      return dataList;
	    }
	    /**
	     * 获取更新基本数据
	     * */
	    public static SoftInfo receiverUpdateData() {
	        // Update-server address made of WebUtils.rootUrl plus URLUtils.updateServer, shared
	        // with checkUpdateToken.
	        String urlRequest = WebUtils.rootUrl
	                + URLUtils.updateServer;
	        InputStream inputStream = null;
	        SoftInfo softInfo = null;
	        try {
	            HttpParams httpParameters = new BasicHttpParams();
	            DefaultHttpClient httpClient = HttpUtils
	                    .initHttpClient(httpParameters);
	            HttpPost httpPost  = new HttpPost(urlRequest);
	            setHeader(httpPost);
	            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	            // Identifies the app by the app id literal, device type 3 and app type 1.
	            nameValuePairs.add(new BasicNameValuePair("ProgID", "YOUR_APP_ID"));
	            nameValuePairs.add(new BasicNameValuePair("DeviceType", "3"));
                nameValuePairs.add(new BasicNameValuePair("AppType", "1"));

	            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
	                    HTTP.UTF_8));
	            HttpResponse httpResponse = httpClient.execute(httpPost);
	            HttpEntity httpEntity = httpResponse.getEntity();
	            // The stream is taken before the status check, so the finally block closes it for
	            // every status.
	            inputStream = httpEntity.getContent();
	            int statusCode = httpResponse.getStatusLine().getStatusCode();

	            if (HttpStatus.SC_OK == statusCode) {
	                XmlPullParser xmlp = Xml.newPullParser();
	                xmlp.setInput(inputStream, "UTF-8");
	                int eventType = xmlp.getEventType();
	                while (eventType != xmlp.END_DOCUMENT) {
	                    switch (eventType) {
	                    case XmlPullParser.START_TAG:
	                        // Only a Software element whose progid attribute equals the app id
	                        // literal, ignoring case, creates a SoftInfo; a later matching element
	                        // replaces the earlier one. An empty forced attribute is stored as
	                        // "0".
	                        if ("Software".equalsIgnoreCase(xmlp.getName())) {
	                            if ("YOUR_APP_ID".equalsIgnoreCase(xmlp
	                                    .getAttributeValue(null, "progid"))) {
	                                softInfo = new SoftInfo();
	                                softInfo.setProgID(xmlp.getAttributeValue(
	                                        null, "progid"));
	                                softInfo.setVersion(xmlp.getAttributeValue(
	                                        null, "version"));
	                                softInfo.setDownloadUrl(xmlp
	                                        .getAttributeValue(null,
	                                                "downloadurl"));
	                                softInfo.setForced(xmlp.getAttributeValue(
	                                        null, "forced"));
	                                if (softInfo != null
	                                        && "".equals(softInfo.getForced())) {
	                                    softInfo.setForced("0");
	                                }
	                            }
	                        } else if (softInfo != null
	                                && "updatelog".equalsIgnoreCase(xmlp
	                                        .getName())) {
	                            // An updatelog element is taken once any matching Software has
	                            // been seen, including one that follows a non-matching Software
	                            // element, and it sets the log of the latest match.
	                            softInfo.setUpdateLog(xmlp.nextText());
	                        }
	                        break;
	                    }
	                    eventType = xmlp.next();
	                }
	            } else if (500 == statusCode) {
	            }
	        } catch (Exception e) {
	        } finally {
	            try {
	                if (inputStream != null)
	                    inputStream.close();
	            } catch (IOException e) {
	            }

	        }
	        // Null when the status is not 200, no Software element matched, or anything failed.
	        return softInfo;
	    }

	    /**
	     * 核对更新Token
	     * */
	    public static SoftInfo checkUpdateToken() {

	        // Same endpoint and the same XML handling as receiverUpdateData; only the form fields
	        // differ.
	        String urlRequest = WebUtils.rootUrl
	                + URLUtils.updateServer;
	        InputStream inputStream = null;
	        SoftInfo softInfo = null;
	        try {
	            HttpParams httpParameters = new BasicHttpParams();
	            DefaultHttpClient httpClient = HttpUtils
	                    .initHttpClient(httpParameters);
	            HttpPost httpPost  = new HttpPost(urlRequest);
	            setHeader(httpPost);
	            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	            String deviceId = MobileApplication.DEVICE_ID;
	            // PushToken is the app id literal followed by the device id: with device id d1 it
	            // is the app id then d1.
	            String pushToken = "YOUR_APP_ID" + deviceId;

	            nameValuePairs.add(new BasicNameValuePair("ProgID", "YOUR_APP_ID"));
	            nameValuePairs.add(new BasicNameValuePair("DeviceType", "3"));
	            nameValuePairs.add(new BasicNameValuePair("AppType", "1"));
	            nameValuePairs.add(new BasicNameValuePair("PushToken", pushToken));
	            nameValuePairs.add(new BasicNameValuePair("DeviceCode", deviceId));
	            nameValuePairs.add(new BasicNameValuePair("IsApp", "1"));
	            nameValuePairs.add(new BasicNameValuePair("SCode", "YOUR_APP_ID"));
	            // IsProduction is always sent with a null value.
	            nameValuePairs.add(new BasicNameValuePair("IsProduction", null));

	            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
	                    HTTP.UTF_8));
	            HttpResponse httpResponse = httpClient.execute(httpPost);
	            inputStream = httpResponse.getEntity().getContent();
	            int statusCode = httpResponse.getStatusLine().getStatusCode();
	            if (HttpStatus.SC_OK == statusCode) {
	                XmlPullParser xmlp = Xml.newPullParser();
	                xmlp.setInput(inputStream, "UTF-8");
	                int eventType = xmlp.getEventType();
	                while (eventType != xmlp.END_DOCUMENT) {
	                    switch (eventType) {
	                    case XmlPullParser.START_TAG:
	                        if ("Software".equalsIgnoreCase(xmlp.getName())) {
	                            if ("YOUR_APP_ID".equalsIgnoreCase(xmlp
	                                    .getAttributeValue(null, "progid"))) {
	                                softInfo = new SoftInfo();
	                                softInfo.setProgID(xmlp.getAttributeValue(
	                                        null, "progid"));
	                                softInfo.setVersion(xmlp.getAttributeValue(
	                                        null, "version"));
	                                softInfo.setDownloadUrl(xmlp
	                                        .getAttributeValue(null,
	                                                "downloadurl"));
	                                softInfo.setForced(xmlp.getAttributeValue(
	                                        null, "forced"));
	                                if (softInfo != null
	                                        && "".equals(softInfo.getForced())) {
	                                    softInfo.setForced("0");
	                                }
	                            }
	                        } else if (softInfo != null
	                                && "updatelog".equalsIgnoreCase(xmlp
	                                        .getName())) {
	                            softInfo.setUpdateLog(xmlp.nextText());
	                        }
	                        break;
	                    }
	                    eventType = xmlp.next();
	                }
	            } else if (500 == statusCode) {
	            }
	        } catch (Exception e) {
	        } finally {
	            try {
	                if (inputStream != null)
	                    inputStream.close();
	            } catch (IOException e) {
	            }

	        }
	        // Null under the same conditions as receiverUpdateData.
	        return softInfo;
	    }
	    
	    /**
	     * 切换plateId解析服务端返回的数据
	     * @param callbackMsg
	     * @return
	     */
	    public static CommitsOrAccessResultDomian xmlPullData(String callbackMsg){
		    // Never null: the caller gets this object even when parsing fails, holding whatever
		    // was read before the error.
		    CommitsOrAccessResultDomian responseResult = new CommitsOrAccessResultDomian();
		      
		    XmlPullParser pullParser = Xml.newPullParser();
		    PlatesDomian mPlates = null;
		    // The bytes use the platform default charset while the parser is told UTF-8. A null
		    // callbackMsg throws a NullPointerException here, outside the try, so it reaches the
		    // caller.
		    ByteArrayInputStream inputStream = new ByteArrayInputStream(callbackMsg.toString().getBytes());

		    try {
		      pullParser.setInput(inputStream, "UTF-8");
		      int eventType;
		      eventType = pullParser.getEventType();
		      PlateInfo plateInfo = null;
		      while (eventType != XmlPullParser.END_DOCUMENT) {
		        switch (eventType) {
		        case XmlPullParser.START_TAG:
		          // result and message are matched case-sensitively, the plate tags ignoring case.
		          if ("result".equals(pullParser.getName())) {
		            responseResult.result = pullParser.nextText();
		          } else if ("message".equals(pullParser.getName())) {
		            responseResult.message = pullParser.nextText();
		          } else if ("plates".equalsIgnoreCase(pullParser.getName())) {
		            mPlates = new PlatesDomian();
		            mPlates.plates = new ArrayList<PlateInfo>();
		          } else if ("plate".equalsIgnoreCase(pullParser.getName())) {
		            // Each plate start tag begins a new PlateInfo; for
		            // <plates><plate><userid>7</userid><plateName>A</plateName></plate></plates>
		            // the list gets one entry with plateId "7" and plateName "A".
		            plateInfo = new PlateInfo();
		          } else if ("userid".equalsIgnoreCase(pullParser.getName())) {
		            // A userid or plateName before any plate tag finds plateInfo null, and that
		            // NullPointerException is not caught here.
		            plateInfo.plateId = pullParser.nextText();
		          } else if ("plateName".equalsIgnoreCase(pullParser.getName())) {
		            plateInfo.plateName = pullParser.nextText();
		          }
		          break;
		        case XmlPullParser.END_TAG:
		          if ("plates".equalsIgnoreCase(pullParser.getName())) {
		            // The plate list is attached to the result only at the closing plates tag, so
		            // a parse error before it leaves platesDomian unset.
		            responseResult.platesDomian = mPlates;
		          } else if ("plate".equalsIgnoreCase(pullParser.getName())) {
		            // A plate closed outside a plates element finds mPlates null and throws a
		            // NullPointerException that reaches the caller.
		            mPlates.plates.add(plateInfo);
		          }
		          break;
		        }
		        eventType = pullParser.next();
		      }
		    } catch (XmlPullParserException e) {
		      e.printStackTrace();
		    } catch (IOException e) {
		      e.printStackTrace();
		    }
		    return responseResult;
	    }
	    
		/**
		 * 客户组件：二级标签列表
		 * 
		 * @param urlRequest
		 * @param key1
		 * @return
		 */
		public static List<MsgNotice> getNoticeDataOfComponentList(String urlRequest, String key1, int key2,
				int key3, String key4, String key5) {
			// Empty default kept unless a 200 reply is valid JSON.
			List<MsgNotice> dataList = new ArrayList<MsgNotice>();
			try {
				HttpParams httpParameters = new BasicHttpParams();
				DefaultHttpClient httpClient = HttpUtils.initHttpClient(httpParameters);
				HttpPost httpPost  = new HttpPost(urlRequest);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// Sent in clear under server-side names: key1 as CurrentItemId, key2 as
				// PageNumber, key3 as PageSize, key4 as Search and key5 as ID, plus the current
				// plate id; key1 + "" turns null into "null".
				nameValuePairs.add(new BasicNameValuePair("CurrentItemId", key1 + ""));
				nameValuePairs.add(new BasicNameValuePair("PageNumber", key2 + ""));
				nameValuePairs.add(new BasicNameValuePair("PageSize", key3 + ""));
				nameValuePairs.add(new BasicNameValuePair("Search", key4));
				
				nameValuePairs.add(new BasicNameValuePair("plateId", UserInfoSpUtils.getCurPlateId()));
				nameValuePairs.add(new BasicNameValuePair("ID", key5));
				 
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				setHeader(httpPost);
				
				HttpResponse httpResponse = httpClient.execute(httpPost);
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				if (200 == statusCode) {
					String strResult = EntityUtils.toString(httpResponse.getEntity());
					// Parsed directly, without decryption or routingResult.
					if (JsonUtil.isGoodJson(strResult)) {
						dataList = DataParseJsonUtil.getNoticeDataOfComponentListFromJson(strResult);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dataList;
		}
		
		/**
		 * 设备更新
		 * @param PushToken
		 * @param DeviceCode
		 * @param IsApp
		 * @param SCode
		 * @param IsProduction
		 */
		public static boolean updateToken(final String PushToken, final String DeviceCode,
				final String IsApp, final String SCode, final String IsProduction) {
			boolean isSucess = false;
		    // rootUrl followed by /api/dmc/UpdateToken.
		    String urlRequest = String.format("%s/api/dmc/UpdateToken",WebUtils.rootUrl);
		    // Uses the ProxyCheck client and sets no headers.
		    HttpClient myHttpClient = ProxyCheck.myHttpClient();
			HttpPost httpPost = new HttpPost(urlRequest);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("PushToken", PushToken));
			nameValuePairs.add(new BasicNameValuePair("DeviceCode", DeviceCode));
			nameValuePairs.add(new BasicNameValuePair("IsApp", IsApp));
			nameValuePairs.add(new BasicNameValuePair("SCode", SCode));
			nameValuePairs.add(new BasicNameValuePair("IsProduction", IsProduction));
			
			InputStream inputStream = null;
			try {
				// The entity is built inside try because its constructor declares
				// UnsupportedEncodingException.
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				HttpResponse httpResponse = myHttpClient.execute(httpPost);
				int statusCode = httpResponse.getStatusLine().getStatusCode();

				if (HttpStatus.SC_OK == statusCode) {
					HttpEntity httpEntity = httpResponse.getEntity();
					inputStream = httpEntity.getContent();
					XmlPullParser xmlp = Xml.newPullParser();
					xmlp.setInput(inputStream, "UTF-8");
					int eventType = xmlp.getEventType();
					while (eventType != xmlp.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_TAG:
							// Success needs status 200 and a message element whose text is exactly
							// "1"; once true it stays true even if a later message differs, and an
							// exception before that point leaves false.
							if ("message".equalsIgnoreCase(xmlp.getName())) {
								String Message = xmlp.nextText();
								// Logged under a tag built from an application name constant.
								LogUtil.getInstance().e("-===============" + cn.lanvanix.deeper.moblie.MobileApplication.APP_NAME + "--tags--",
										"Message:" + Message);
								if("1".equals(Message)){
									isSucess = true;
								}
							}
							break;
						}
						eventType = xmlp.next();
					}
				}
			} catch (Exception e) {
			} finally {
				try {
					if (inputStream != null)
						inputStream.close();
				} catch (IOException e) {
				}

			}
			return isSucess;
		}
}
