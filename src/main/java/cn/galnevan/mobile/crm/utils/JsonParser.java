/*
 * Joins the first candidate word (cw[0].w) of every ws entry in a speech-recognition result into
 * one string. On malformed JSON it returns whatever was joined before the error, possibly an empty
 * string.
 */
package cn.galnevan.mobile.crm.utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 讯飞听写结果的解析
 */
public class JsonParser {

	/** 听写结果 JSON（ws[].cw[0].w）拼成文本 */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONObject joResult = new JSONObject(new JSONTokener(json));
			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
