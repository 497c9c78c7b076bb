/*
 * Sends HTTP requests. openUrl builds a GET query or a JSON POST body, adds device and cookie
 * headers from Constants, can save returned cookies back into Constants.cookie, and returns the
 * UTF-8 body or throws on a non-200 status. The static toUploadFile methods write a multipart body
 * by hand and return the response buffered in memory, or null on failure. Constants.cookie is the
 * state both paths share: cookies saved by openUrl are sent by later calls of either method.
 */
package cn.galnevan.mobile.crm.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cn.galnevan.mobile.crm.constants.Constants;

/**
 * 网络请求：JSON 的 POST 与 GET，以及文件上传
 */
public class NetworkRequestsUtils {

	/**
	 * Thirty seconds, used for both connect and read timeouts.
	 */
	private static final int TIME_OUT = 30 * 1000;
	private static NetworkRequestsUtils instance;

	public static synchronized NetworkRequestsUtils getInstance() {
		if (instance == null) {
			instance = new NetworkRequestsUtils();
		}
		return instance;
	}

	/**
	 * POST 时参数（JSONObject、JSONArray 或字符串）以 JSON 正文发送；GET 时 HttpParameters 拼在地址后。
	 * Constants.isStoreCookie 为 true 时保存服务器返回的 Cookie。返回响应正文。
	 */
	public String openUrl(String url, String method, Object params, Map<String, String> headers) throws Exception {
		// A query is only built for GET with a non-empty HttpParameters; any other params object
		// is ignored on GET.
		if ("GET".equals(method) && params instanceof HttpParameters && !((HttpParameters) params).isEmpty()) {
			StringBuilder query = new StringBuilder();
			for (Map.Entry<String, String> entry : ((HttpParameters) params).entrySet()) {
				query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIME_OUT);
		conn.setReadTimeout(TIME_OUT);
		conn.setRequestMethod(method);
		conn.setRequestProperty("EquipType", "Android");
		// An unset device id is sent as an empty header value.
		conn.setRequestProperty("EquipSN", Constants.deviceId == null ? "" : Constants.deviceId);
		conn.setRequestProperty("appid", "zb.s20151026132644538");
		if (!android.text.TextUtils.isEmpty(Constants.cookie)) {
			conn.setRequestProperty("Cookie", Constants.cookie);
		}
		// Caller headers are set after the defaults, so one with the same name replaces EquipType,
		// EquipSN, appid or Cookie.
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				conn.setRequestProperty(entry.getKey(), entry.getValue());
			}
		}
		if ("POST".equals(method)) {
			conn.setDoOutput(true);
			// Set after the caller headers, so a POST always sends this content type.
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// The body is params.toString(), which for JSONObject or JSONArray is JSON text; null
			// sends an empty body.
			out.write((params == null ? "" : params.toString()).getBytes("UTF-8"));
			out.close();
		}
		// getResponseCode sends the request; cookies are read before the status check, so a
		// failing response can still update the stored cookie.
		int code = conn.getResponseCode();
		if (Constants.isStoreCookie) {
			// 头名不区分大小写
			StringBuilder cookie = new StringBuilder();
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
				if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
					for (String c : header.getValue()) {
						// Only the name=value part before the first ";" is kept, for example "a=1;
						// Path=/" and "b=2; HttpOnly" give "a=1; b=2", which replaces the old
						// cookie entirely.
						cookie.append(cookie.length() == 0 ? "" : "; ").append(c.split(";")[0]);
					}
				}
			}
			if (cookie.length() > 0) {
				Constants.cookie = cookie.toString();
			}
		}
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new Exception("HTTP " + code + " " + url);
		}
		InputStream in = conn.getInputStream();
		try {
			// The whole body is buffered before decoding, so the stream and connection can be
			// closed in finally.
			return new String(read(in), "UTF-8");
		} finally {
			in.close();
			conn.disconnect();
		}
	}

	/**
	 * 以 multipart/form-data 上传一个文件及表单参数，返回响应流；失败时返回 null
	 */
	public static InputStream toUploadFile(File file, String fileKey, String urlString, Map<String, String> params) {
		return toUploadFile(new File[] { file }, fileKey, urlString, params);
	}

	/**
	 * 以 multipart/form-data 上传多个文件（同一字段名）及表单参数，返回响应流；失败时返回 null
	 */
	public static InputStream toUploadFile(File[] files, String fileKey, String urlString, Map<String, String> params) {
		// A random UUID as boundary makes it unlikely that the text appears inside a part.
		String boundary = UUID.randomUUID().toString();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
			try {
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			if (!android.text.TextUtils.isEmpty(Constants.cookie)) {
				conn.setRequestProperty("Cookie", Constants.cookie);
			}
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			try {
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Each form field is a boundary line, a disposition header, a blank line, the
					// value and CRLF.
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
				}
			}
			for (File file : files) {
				// Every file goes under the same field name fileKey, with its own file name, and
				// is read fully into memory.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				FileInputStream in = new FileInputStream(file);
				try {
					out.write(read(in));
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The boundary followed by "--" ends the multipart body.
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			} finally {
				out.close();
			}
			// A non-200 status returns null just like an exception, so callers cannot tell the two
			// apart.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream response = conn.getInputStream();
			byte[] body = read(response);
			response.close();
			// The response is copied into memory so the returned stream stays readable after
			// disconnect in finally.
			return new ByteArrayInputStream(body);
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads until end of stream 4 KB at a time and leaves closing the stream to the caller.
	 */
	private static byte[] read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
