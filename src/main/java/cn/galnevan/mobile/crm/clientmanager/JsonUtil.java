/*
 * Tells complete JSON apart from text that only starts like JSON, and builds condition JSON
 * strings from maps.
 */
package cn.galnevan.mobile.crm.clientmanager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Map;

/**
 * JSON 判断与查询条件的拼装
 */
public class JsonUtil {

	/** 文本是否为一个完整的 JSON 对象或数组 */
	public static boolean isGoodJson(String json) {
		if (json == null || json.trim().length() == 0) {
			return false;
		}
		try {
			JSONTokener tokener = new JSONTokener(json);
			Object value = tokener.nextValue();
			// more() is true when text follows the value, so "{}x" is rejected; a bare string or
			// number fails the instanceof test.
			return (value instanceof JSONObject || value instanceof JSONArray) && !tokener.more();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 文本以 { 或 [ 开头却不是完整的 JSON；其它文本（提示文字、加密的应答）不算，调用者随后比较或解密它
	 */
	public static boolean isBadJson(String json) {
		String text = json == null ? "" : json.trim();
		return (text.startsWith("{") || text.startsWith("[")) && !isGoodJson(text);
	}

	/**
	 * 查询条件 {"名称":"值",...}；没有条件时返回 ""
	 */
	public static String getJsonFromMap(Map<String, String> map) {
		if (map == null || map.isEmpty()) {
			return "";
		}
		return new JSONObject(map).toString();
	}

	/**
	 * 查询条件 {"名称":["值1","值2"],...}：多选的值在 map 中以 separator 连接（如 "A,#B,#"）；没有条件时返回 ""
	 */
	public static String getSearchJsonFromMap(Map<String, String> map, String separator) {
		if (map == null || map.isEmpty()) {
			return "";
		}
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				JSONArray values = new JSONArray();
				String value = entry.getValue() == null ? "" : entry.getValue();
				// quote makes the separator literal even when it contains regex characters. Empty
				// pieces are dropped, so "A,#B,#" with ",#" gives ["A","B"], and a null value
				// gives an empty array.
				for (String v : value.split(java.util.regex.Pattern.quote(separator))) {
					if (v.length() > 0) {
						values.put(v);
					}
				}
				json.put(entry.getKey(), values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An error part way through returns whatever entries were added before it.
		return json.toString();
	}
}
