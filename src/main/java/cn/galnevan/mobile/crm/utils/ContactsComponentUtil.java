/*
 * Posts lookup requests to one contacts endpoint and turns the XML reply into model objects. Each
 * public method builds the same JSON body,
 * {"dictionary":[{"key":"key1","value":...}],"pageid":...}, sends it by POST through
 * NetworkRequestsUtils, then walks the reply with a pull parser that reads only the attributes of
 * matching start tags. Department lookups yield ContactDepartment lists, employee lookups yield
 * Employee2 lists, and one method returns the raw reply for the caller to parse. Exceptions are
 * caught and printed, never thrown, so callers learn of failure only from the value returned.
 */
package cn.galnevan.mobile.crm.utils;

import android.util.Xml;

import cn.galnevan.mobile.crm.common.model.ContactDepartment;
import cn.galnevan.mobile.crm.common.model.Employee2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class ContactsComponentUtil
{
	/**
	 * Shared by every method here; the lookups differ only in the dictionary value and the pageid
	 * they send.
	 */
	private static String url = ConnectionUrl.SINOPEC_GET_CONTACTS_URL;
	/**
	 * 取得部门列表
	 */
	public static List<ContactDepartment> getContactGroups(String pagePath, String pageId)
	{
		InputStream is = null;
		List<ContactDepartment> list = new ArrayList<ContactDepartment>();
		try
		{
			JSONObject params = new JSONObject();
			JSONArray dictionary = new JSONArray();
			JSONObject dictJsonObj = new JSONObject();
			// The pageId argument becomes the dictionary value, while pagePath is sent as
			// "pageid".
			dictJsonObj.put("key", "key1");
			dictJsonObj.put("value", pageId);
			dictionary.put(dictJsonObj);
			params.put("dictionary", dictionary);
			params.put("pageid", pagePath);
			LogUtil.getInstance().e("=getContactGroups=" + url);
			LogUtil.getInstance().e("=getContactGroups==" + params.toString());
			String response = NetworkRequestsUtils.getInstance().openUrl(url, "POST", params, null);
			LogUtil.getInstance().e("===========" + response);
			// 实例化一个xml解析器
			XmlPullParser parser = Xml.newPullParser();
			// 设置xml文件的内容
			parser.setInput(ValueTypesUtils.String2InputStream(response), "UTF-8");
			int eventType = parser.getEventType();
			String name = null;
			// Only start tags named Department, matched ignoring case, produce an entry; text, end
			// tags and other elements are skipped and nesting is ignored, so departments at every
			// depth come out in document order.
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						name = parser.getName();
						if ("Department".equalsIgnoreCase(name))
						{
							ContactDepartment element = new ContactDepartment();
							// getAttributeValue returns null for an absent attribute, so a
							// Department without parentid yields an element whose parentid is
							// null.
							element.id = parser.getAttributeValue(null, "id");
							element.name = parser.getAttributeValue(null, "name");
							element.parentid = parser.getAttributeValue(null, "parentid");
							list.add(element);
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					default:
						break;
				}
				eventType = parser.next();
			}
			return list;
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		// Any exception from the request, the JSON body or malformed XML lands here; departments
		// parsed before the failure are dropped and an empty list is returned, so callers cannot
		// tell a failure from a reply with no departments.
		list = new ArrayList<ContactDepartment>();
		return list;
	}

	/**
	 * Sends the same request shape as retrieveEmployees but returns the reply unparsed; if an
	 * exception is thrown, the initial empty string is returned instead.
	 */
	public static String retrieveEmployeesString(String id, String pageId){
		String response = "";
		JSONObject params = new JSONObject();
		JSONArray dictionary = new JSONArray();
		JSONObject dictJsonObj = new JSONObject();
		try {
			dictJsonObj.put("key", "key1");
			dictJsonObj.put("value", id);
			dictionary.put(dictJsonObj);
			params.put("dictionary", dictionary);
			params.put("pageid", pageId);
			LogUtil.getInstance().e("=getContactGroups=" + url);
			LogUtil.getInstance().e("=getContactGroups==" + params.toString());
			response = NetworkRequestsUtils.getInstance().openUrl(url, "POST", params, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	/**
	 * 取得员工列表
	 */
	public static List<Employee2> retrieveEmployees(String id, String pageId)
	{
		InputStream is = null;
		List<Employee2> list = new ArrayList<Employee2>();
		list.clear();
		try
		{
			JSONObject params = new JSONObject();
			JSONArray dictionary = new JSONArray();
			JSONObject dictJsonObj = new JSONObject();
			dictJsonObj.put("key", "key1");
			dictJsonObj.put("value", id);
			dictionary.put(dictJsonObj);
			params.put("dictionary", dictionary);
			params.put("pageid", pageId);
			LogUtil.getInstance().e("=getContactGroups=" + url);
			LogUtil.getInstance().e("=getContactGroups==" + params.toString());
			String response = NetworkRequestsUtils.getInstance().openUrl(url, "POST", params, null);
			LogUtil.getInstance().e("===========" + response);
			// 实例化一个xml解析器
			XmlPullParser parser = Xml.newPullParser();
			// 设置xml文件的内容
			parser.setInput(ValueTypesUtils.String2InputStream(response), "UTF-8");
			int eventType = parser.getEventType();
			String name = null;
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						name = parser.getName();
						// Each user start tag becomes one Employee2; some attribute names differ
						// from field names, such as "fax" filling faxNo and "online" filling
						// onLine, and absent attributes leave fields null.
						if ("user".equalsIgnoreCase(name))
						{
							Employee2 employee = new Employee2();
							employee.id = parser.getAttributeValue(null, "id");
							employee.altname = parser.getAttributeValue(null, "altname");
							employee.company = parser.getAttributeValue(null, "company");
							employee.department = parser.getAttributeValue(null, "department");
							employee.email = parser.getAttributeValue(null, "email");
							employee.faxNo = parser.getAttributeValue(null, "fax");
							employee.fullname = parser.getAttributeValue(null, "fullname");
							employee.mobile = parser.getAttributeValue(null, "mobile");
							employee.officer = parser.getAttributeValue(null, "officer");
							employee.onLine = parser.getAttributeValue(null, "online");
							employee.phone = parser.getAttributeValue(null, "phone");
							employee.remark = parser.getAttributeValue(null, "remark");
							list.add(employee);
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					default:
						break;
				}
				eventType = parser.next();
			}
			return list;
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		// Unlike the department lookups, failure returns null rather than an empty list, so
		// callers must null-check; an empty list means the reply parsed but held no user tags.
		return null;
	}

	/**
	 * 取得部门列表
	 */
	public static List<ContactDepartment> getContactGroup(String pageId)
	{
		InputStream is = null;
		List<ContactDepartment> list = new ArrayList<ContactDepartment>();
		try
		{
			JSONObject params = new JSONObject();
			JSONArray dictionary = new JSONArray();
			JSONObject dictJsonObj = new JSONObject();
			dictJsonObj.put("key", "key1");
			// No caller value goes into the dictionary here; only pageId varies, and it is sent as
			// "pageid".
			dictJsonObj.put("value", "");
			dictionary.put(dictJsonObj);
			params.put("dictionary", dictionary);
			params.put("pageid", pageId);
			LogUtil.getInstance().e("=getContactGroups=" + url);
			LogUtil.getInstance().e("=getContactGroups==" + params.toString());
			String response = NetworkRequestsUtils.getInstance().openUrl(url, "POST", params, null);
			LogUtil.getInstance().e("===========" + response);
			is = ValueTypesUtils.String2InputStream(response);
			// 实例化一个xml解析器
			XmlPullParser parser = Xml.newPullParser();
			// 设置xml文件的内容
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			String name = null;
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						name = parser.getName();
						if ("Department".equalsIgnoreCase(name))
						{
							ContactDepartment element = new ContactDepartment();
							element.id = parser.getAttributeValue(null, "id");
							element.name = parser.getAttributeValue(null, "name");
							element.parentid = parser.getAttributeValue(null, "parentid");
							list.add(element);
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					default:
						break;
				}
				eventType = parser.next();
			}
			return list;
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		// Same failure result as getContactGroups: any exception yields a fresh empty list.
		list = new ArrayList<ContactDepartment>();
		return list;
	}
}
