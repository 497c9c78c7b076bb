/*
 * Part of the stand-in server (see StubServer): /api/dmc/GetMobileData, the one address of every
 * module page (also the older /Integrated/GetMobileData.aspx?pageid=). A request names its page
 * ("pageid", also "pageId", else the address's pageid); the page and its module are looked
 * up in the menu (data/menu.json, see MainApi) and the request goes to the handler an Api registered
 * for the module's mClass and the page's code (page(mClass, code, handler)), else for the page's code
 * (page(code, handler)). The handler gets the request's fields: the JSON body's or
 * the form's values, the "dictionary" entries ({key, value}) and the "edata" entries (a JSON array of
 * {key, value} or a query string; AES with the user's main key when the page has an etype other than
 * "0", see LoginApi.aesKey). Without a session (or a lapsed one) the answer is "12" for an encrypted
 * page, HTTP 401 for the others; an unknown page is a 404.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class MobileData {

	/** The answer of one kind of page. */
	public interface Page {
		Reply answer(Call call, String user, JsonObject module, JsonObject page, Map<String, String> fields) throws Exception;
	}

	private static final Map<StubServer, MobileData> ALL = new WeakHashMap<StubServer, MobileData>();

	private final StubServer server;
	private final Map<String, Page> pages = new HashMap<String, Page>();

	private MobileData(StubServer server) {
		this.server = server;
		server.route("/api/dmc/GetMobileData", this::serve);
		server.route("/Integrated/GetMobileData.aspx", this::serve);
	}

	public static MobileData of(StubServer server) {
		synchronized (ALL) {
			MobileData d = ALL.get(server);
			if (d == null) {
				d = new MobileData(server);
				ALL.put(server, d);
			}
			return d;
		}
	}

	/** Answers the pages with this code (case ignored) of any module. */
	public synchronized void page(String code, Page handler) {
		pages.put(code.toLowerCase(), handler);
	}

	/** Answers the pages with this code of the modules of this mClass (before page(code, handler)). */
	public synchronized void page(String mClass, String code, Page handler) {
		pages.put(mClass.toLowerCase() + "/" + code.toLowerCase(), handler);
	}

	private Reply serve(Call call) throws Exception {
		String user = call.user();
		JsonObject b = LoginApi.fields(call);
		String id = b.has("pageid") ? LoginApi.str(b, "pageid") : b.has("pageId") ? LoginApi.str(b, "pageId") : String.valueOf(call.params().get("pageid"));
		JsonObject[] found = MainApi.page(server, id);
		if (user == null) {
			// an encrypted page's answer "12": the app asks the user to log in again
			boolean encrypted = found != null && !LoginApi.str(found[1], "etype").isEmpty() && !"0".equals(LoginApi.str(found[1], "etype"));
			return encrypted ? Reply.text("12") : Reply.status(401, "未登录");
		}
		Page handler;
		synchronized (this) {
			String code = found == null ? null : LoginApi.str(found[1], "code").toLowerCase();
			handler = code == null ? null : pages.get(LoginApi.str(found[0], "mClass").toLowerCase() + "/" + code);
			handler = handler != null || code == null ? handler : pages.get(code);
		}
		if (handler == null) {
			return Reply.status(404, "no such page: " + id);
		}
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (Map.Entry<String, JsonElement> e : b.entrySet()) {
			fields.put(e.getKey(), LoginApi.str(b, e.getKey()));
		}
		if (b.has("dictionary")) {
			entries(b.get("dictionary").toString(), fields);
		}
		if (b.has("edata")) {
			String edata = LoginApi.str(b, "edata");
			String etype = LoginApi.str(found[1], "etype");
			String key = LoginApi.of(server).aesKey(user);
			if (!etype.isEmpty() && !"0".equals(etype) && key != null) {
				edata = decrypt(edata, key);
			}
			entries(edata, fields);
		}
		return handler.answer(call, user, found[0], found[1], fields);
	}

	/** A URL-encoded field of a request; "" when there is none, the text itself when it is not URL-encoded. */
	static String decode(String text) {
		try {
			return text == null ? "" : URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	/** Adds key, value entries from a JSON array of {key, value} or from "key1=..&key2=..". */
	static void entries(String text, Map<String, String> fields) {
		if (text.trim().startsWith("[")) {
			for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) {
				fields.put(LoginApi.str(e.getAsJsonObject(), "key"), LoginApi.str(e.getAsJsonObject(), "value"));
			}
			return;
		}
		for (String pair : text.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv[0].length() > 0) {
				fields.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
		}
	}

	/** The answer of a page whose etype is not "0": AES with the user's main key, as the app decrypts it. */
	public static Reply answer(StubServer server, String user, JsonObject page, String text) throws Exception {
		String etype = LoginApi.str(page, "etype");
		String key = LoginApi.of(server).aesKey(user);
		if (etype.isEmpty() || "0".equals(etype) || key == null) {
			return Reply.text(text);
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
		return Reply.text(Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))));
	}

	/** The same for an answer already made in plain text. */
	public static Reply answer(StubServer server, String user, JsonObject page, Reply plain) throws Exception {
		return answer(server, user, page, new String(plain.body, StandardCharsets.UTF_8));
	}

	/** AES/ECB/PKCS5Padding, the key the MD5 of the key text, Base64 (as the app's AESUtils); the text itself when it is not that. */
	static String decrypt(String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5, "AES"));
			return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return text;
		}
	}
}
