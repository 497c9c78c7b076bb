/*
 * Part of the stand-in server (see StubServer): one request as an endpoint sees it.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class Call {

	public final StubServer server;
	public final String method;
	public final byte[] body;
	private final HttpExchange exchange;

	Call(StubServer server, HttpExchange exchange, byte[] body) {
		this.server = server;
		this.exchange = exchange;
		this.method = exchange.getRequestMethod();
		this.body = body;
	}

	public String text() {
		return new String(body, StandardCharsets.UTF_8);
	}

	/** The body as a JSON object (the app's JSON POSTs). */
	public JsonObject json() {
		JsonElement e = JsonParser.parseString(text());
		return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	public String header(String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}

	public String cookie(String name) {
		String all = header("Cookie");
		if (all == null) {
			return null;
		}
		for (String c : all.split(";")) {
			String[] kv = c.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals(name)) {
				return kv[1];
			}
		}
		return null;
	}

	/** Query parameters, and form fields of a form-encoded POST. */
	public Map<String, String> params() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), map);
		String type = header("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(text(), map);
		}
		return map;
	}

	private static void parse(String query, Map<String, String> map) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			String[] kv = pair.split("=", 2);
			try {
				map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The parts of a multipart body: each part's headers and its content. */
	public List<Map.Entry<String, byte[]>> parts() {
		List<Map.Entry<String, byte[]>> parts = new ArrayList<Map.Entry<String, byte[]>>();
		String type = header("Content-Type");
		if (type == null || !type.contains("boundary=")) {
			return parts;
		}
		String boundary = "--" + type.replaceAll(".*boundary=", "").trim();
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head >= 0 && part.length() >= head + 6) {
				parts.add(new AbstractMap.SimpleEntry<String, byte[]>(new String(part.substring(0, head).getBytes(StandardCharsets.ISO_8859_1),
						StandardCharsets.UTF_8), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1)));
			}
		}
		return parts;
	}

	/** The logged-in user of this call's session, or null. */
	public String user() {
		return server.user(this);
	}
}
