/*
 * Part of the stand-in server (see StubServer): the DMC web API's login family, as LoginActivity,
 * ForgetPasswordActivity, SettingPersonForBindingPhoneAct and the update check call it (JSON POSTs,
 * XML answers unless said otherwise). Users are data/users.json (password, phone, "phoneChecked"
 * false = the phone is to be verified before entering, plates: each with the user's own account id
 * "userId" in that plate, "devrole", "isBreak"); apps are data/apps.json. Codes, keys, sessions and
 * changed passwords and phones are kept in memory. Short messages go to a stand-in SMS gateway: they
 * are printed and kept per phone (lastCode) instead of being sent.
 *   10098 /api/dmc/LoadLoginVCode {UserID}: a 6-digit login code to the user's phone ->
 *         <root><result>1</result><message/><plates><plate><userid/><plateName/></plate>...</plates></root>
 *   10097 /api/dmc/SendMessage {emailOrPhone, Type "2"}: the same for a password reset code
 *   10089 /api/dmc/GetAsymmetricKey {UserId, DeviceCode, PubKey: Base64 of the client key's Base64 X.509 text}
 *         -> JSON {status "1"/"0", message, serverkey (this server's RSA key, Base64 X.509), zid}
 *   10001 /api/dmc/Login {uid: Base64(Base64(RSA(serverkey, JSON {UserName (name or plate account),
 *         Password, VerCode, AppId, ...}))), ZID} -> <root><result>1</result><message/><devrole/><imuserid/>
 *         <imusername/><imusericon/><imappid/><phone/><mobile/><isBreak/></root> and the session cookie;
 *         otherwise result 0 and the message to show: "10" when the ZID or the key is not (or no longer)
 *         this server's (the app redoes the key exchange), "CheckUserMobile" with <mobile> when the phone
 *         is to be verified first. The code is needed unless VerCode is left out (MainAct's silent re-login,
 *         the re-login dialog) after a login with a code under the same key exchange
 *   10090 /api/dmc/GetSymmetryKey {ZID: Base64(Base64(RSA(serverkey, zid)))} (also the form POST
 *         /Encryption/GetSymmetryKey.aspx, field ZID) -> Base64(RSA(client key, JSON {x5, x10, y5, y10,
 *         encryption, sign})): the main key of that key exchange, made on the first ask; "10" for an unknown ZID
 *   10096 /api/dmc/UpdatePassword {sData: Base64(Base64(RSA("type=2&emailOrPhone=&newPassword=&vCode="))), ZID}
 *         (ModifyPasswordFragment: "type=3&phone=&oldPassword=&newPassword=", its key exchange as "zid"; the old
 *         password instead of a code); /SendMessage.aspx (form emailOrPhone, type 2) sends a code as 10097
 *   10065 /api/dmc/GetCodeWhenUpdatePhone {UserID, Phone}: a code to that phone; the answer's message is
 *         the code (the app compares it itself)
 *   10086 /api/dmc/UpdateLoginUserMobile {UserID, Phone, UserName, PassWord, appid}: after 10065 to that
 *         phone the phone becomes the user's, verified; answers as Login
 *   10088 /api/dmc/RecordClientCollapseLog {AppId, DeviceID, UserID, CollapseInfo (URL-encoded twice),
 *         CollapseTime}: the log is kept -> <root><result/><message/></root>
 *   10002 /api/dmc/CheckUpdate POST {appid} -> <root><Software progid version downloadurl forced>
 *         <updatelog/></Software></root>; GET (im.version) -> JSON {versionShort, installUrl}
 *         /api/dmc/DownloadApp?appid= : the app's package, the data folder's file named in apps.json
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.crypto.Cipher;

public class LoginApi implements StubServer.Api {

	private static final Map<StubServer, LoginApi> ALL = new WeakHashMap<StubServer, LoginApi>();
	/** The app's own x values of its key points (EncryptionUtils); the server's x5 differs from each. */
	private static final int[] APP_X = { 2678, 2789, 5902, 3389, 1902, 6289, 2902, 1111, 2325 };
	private static final String LOGIN = "login:", RESET = "reset:", PHONE = "phone:";

	private StubServer server;
	private KeyPair keys;
	private final SecureRandom random = new SecureRandom();
	/** zid -> key exchange {user, key (the client's public key text), main (its main key, once asked),
	 * verified (a login under it gave the right code)} */
	private final Map<String, JsonObject> exchanges = new HashMap<String, JsonObject>();
	/** purpose + user name -> the code sent (for PHONE: the phone it was sent to) */
	private final Map<String, String> codes = new HashMap<String, String>();
	/** phone -> the last code the SMS gateway sent there */
	private final Map<String, String> inbox = new HashMap<String, String>();
	/** user name -> zid of his key exchange at login */
	private final Map<String, String> loginZid = new HashMap<String, String>();
	/** Uploaded crash logs {user, device, time, info}. */
	final List<JsonObject> crashLogs = new ArrayList<JsonObject>();

	public static LoginApi of(StubServer server) {
		synchronized (ALL) {
			return ALL.get(server);
		}
	}

	@Override
	public void register(StubServer server) {
		this.server = server;
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			keys = generator.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		synchronized (ALL) {
			ALL.put(server, this);
		}
		server.route("/api/dmc/LoadLoginVCode", call -> sendCode(fields(call), "UserID", LOGIN, "登录验证码"));
		server.route("/api/dmc/SendMessage", call -> sendCode(fields(call), "emailOrPhone", RESET, "找回密码验证码"));
		server.route("/SendMessage.aspx", call -> sendCode(fields(call), "emailOrPhone", RESET, "修改密码验证码"));
		server.route("/api/dmc/GetAsymmetricKey", this::keyExchange);
		server.route("/api/dmc/Login", this::login);
		server.route("/api/dmc/GetSymmetryKey", this::mainKey);
		server.route("/Encryption/GetSymmetryKey.aspx", this::mainKey);
		server.route("/api/dmc/UpdatePassword", this::updatePassword);
		server.route("/api/dmc/GetCodeWhenUpdatePhone", this::phoneCode);
		server.route("/api/dmc/UpdateLoginUserMobile", this::bindPhone);
		server.route("/api/dmc/RecordClientCollapseLog", this::crashLog);
		server.route("/api/dmc/CheckUpdate", this::checkUpdate);
		server.route("/api/dmc/DownloadApp", this::download);
	}

	/** The code of the last short message sent to this phone, or null (the stand-in's SMS inbox). */
	public synchronized String lastCode(String phone) {
		return inbox.get(phone);
	}

	/** The AES key ("encryption" of the main key) of the user's login, or null before 10090. */
	public synchronized String aesKey(String userName) {
		JsonObject ex = exchanges.get(loginZid.get(userName));
		return ex == null || !ex.has("main") ? null : ex.getAsJsonObject("main").get("encryption").getAsString();
	}

	// ---------------------------------------------------------------- codes

	private synchronized Reply sendCode(JsonObject b, String idField, String purpose, String text) {
		JsonObject u = user(server, str(b, idField));
		if (u == null) {
			return result("0", "用户不存在");
		}
		String phone = str(u, "phone");
		if (phone.isEmpty()) {
			return result("0", "该用户没有登记手机号码");
		}
		codes.put(purpose + str(u, "userName"), sms(phone, text));
		StringBuilder plates = new StringBuilder();
		for (JsonElement e : u.has("plates") ? u.getAsJsonArray("plates") : new JsonArray()) {
			plates.append("<plate>").append(tags("userid", str(e.getAsJsonObject(), "userId"),
					"plateName", str(e.getAsJsonObject(), "plateName"))).append("</plate>");
		}
		return Reply.xml(XML + "<root>" + tags("result", "1", "message", "验证码已发送至" + masked(phone))
				+ "<plates>" + plates + "</plates></root>");
	}

	private String sms(String phone, String text) {
		String code = String.format("%06d", random.nextInt(1000000));
		inbox.put(phone, code);
		System.out.println("SMS to " + phone + ": " + text + " " + code);
		return code;
	}

	private static String masked(String phone) {
		return phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
	}

	// ---------------------------------------------------------------- keys

	private synchronized Reply keyExchange(Call call) {
		JsonObject b = fields(call);
		JsonObject r = new JsonObject();
		JsonObject u = user(server, str(b, "UserId"));
		String key = null;
		try {
			key = new String(Base64.getMimeDecoder().decode(str(b, "PubKey")), StandardCharsets.UTF_8).trim();
			publicKey(key);
		} catch (Exception e) {
			key = null;
		}
		if (u == null || key == null) {
			r.addProperty("status", "0");
			r.addProperty("message", u == null ? "用户不存在" : "客户端公钥无效");
			return Reply.json(r.toString());
		}
		String zid = UUID.randomUUID().toString().replace("-", "");
		JsonObject ex = new JsonObject();
		ex.addProperty("user", str(u, "userName"));
		ex.addProperty("key", key);
		exchanges.put(zid, ex);
		r.addProperty("status", "1");
		r.addProperty("message", "");
		r.addProperty("serverkey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
		r.addProperty("zid", zid);
		return Reply.json(r.toString());
	}

	/** The main key of a key exchange: two points that fit the app's own (see EncryptionUtils) and two AES keys. */
	private synchronized Reply mainKey(Call call) throws Exception {
		String zid = decrypt(str(fields(call), "ZID"));
		JsonObject ex = zid == null ? null : exchanges.get(zid);
		if (ex == null) {
			return Reply.text("10");
		}
		if (!ex.has("main")) {
			JsonObject main = new JsonObject();
			int x5;
			do {
				x5 = 1000 + random.nextInt(9000);
			} while (isAppX(x5));
			main.addProperty("x5", String.valueOf(x5));
			main.addProperty("x10", String.valueOf(1000 + random.nextInt(9000)));
			main.addProperty("y5", String.valueOf(1000 + random.nextInt(9000)));
			main.addProperty("y10", String.valueOf(1000 + random.nextInt(9000)));
			main.addProperty("encryption", hex(16));
			main.addProperty("sign", hex(16));
			ex.add("main", main);
		}
		byte[] data = ex.get("main").toString().getBytes(StandardCharsets.UTF_8);
		return Reply.text(Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE, publicKey(str(ex, "key")), data)));
	}

	private static boolean isAppX(int x) {
		for (int a : APP_X) {
			if (a == x) {
				return true;
			}
		}
		return false;
	}

	private String hex(int bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes; i++) {
			sb.append(String.format("%02x", random.nextInt(256)));
		}
		return sb.toString();
	}

	private static PublicKey publicKey(String base64) throws Exception {
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(base64)));
	}

	/** RSA/ECB/PKCS1Padding block by block, the blocks joined (as the app's RSAUtils). */
	private static byte[] rsa(int mode, Key key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(mode, key);
		int block = mode == Cipher.ENCRYPT_MODE ? 117 : 128;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int offset = 0; offset < data.length; offset += block) {
			out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
		}
		return out.toByteArray();
	}

	/** Base64(Base64(RSA(server key, text))) as the app sends it, or null when it is not for this server's key. */
	private String decrypt(String sent) {
		try {
			byte[] inner = Base64.getMimeDecoder().decode(sent);
			byte[] data = Base64.getMimeDecoder().decode(new String(inner, StandardCharsets.UTF_8));
			return new String(rsa(Cipher.DECRYPT_MODE, keys.getPrivate(), data), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- login

	private synchronized Reply login(Call call) {
		JsonObject b = fields(call);
		String zid = str(b, "ZID");
		JsonObject ex = exchanges.get(zid);
		String text = ex == null ? null : decrypt(str(b, "uid"));
		JsonObject p;
		try {
			p = JsonParser.parseString(text).getAsJsonObject();
		} catch (Exception e) {
			return result("0", "10");
		}
		JsonObject u = user(server, str(p, "UserName"));
		if (u == null) {
			return result("0", "用户不存在");
		}
		String name = str(u, "userName");
		if (!name.equals(str(ex, "user"))) {
			return result("0", "10");
		}
		if (!str(u, "password").equals(str(p, "Password"))) {
			return result("0", "密码错误");
		}
		String code = codes.get(LOGIN + name);
		String verCode = str(p, "VerCode");
		if (!(verCode.isEmpty() && ex.has("verified"))) {
			if (code == null) {
				return result("0", "请先获取验证码");
			}
			if (!code.equals(verCode)) {
				return result("0", "验证码错误");
			}
			codes.remove(LOGIN + name);
			ex.addProperty("verified", true);
		}
		loginZid.put(name, zid);
		if (u.has("phoneChecked") && !u.get("phoneChecked").getAsBoolean()) {
			return Reply.xml(XML + "<root>" + tags("result", "0", "message", "CheckUserMobile", "mobile", str(u, "phone")) + "</root>");
		}
		return loggedIn(u, str(p, "AppId"));
	}

	/** The login answer, with the session of the user. */
	private Reply loggedIn(JsonObject u, String appId) {
		JsonObject app = app(server, appId);
		String isBreak = u.has("isBreak") && u.get("isBreak").getAsBoolean() ? "true" : "false";
		return Reply.xml(XML + "<root>" + tags("result", "1", "message", "登录成功", "devrole",
				u.has("devrole") ? str(u, "devrole") : "0", "imuserid", str(u, "imUserId"), "imusername", str(u, "name"),
				"imusericon", str(u, "icon"), "imappid", app == null ? "0" : str(app, "imAppId"), "phone", str(u, "phone"),
				"mobile", str(u, "phone"), "isBreak", isBreak) + "</root>").session(server, str(u, "userName"));
	}

	private synchronized Reply updatePassword(Call call) {
		JsonObject b = fields(call);
		JsonObject ex = exchanges.get(str(b, b.has("ZID") ? "ZID" : "zid"));
		String text = ex == null ? null : decrypt(str(b, "sData"));
		if (text == null) {
			return result("0", "10");
		}
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		boolean byOld = "3".equals(q.get("type"));
		JsonObject u = user(server, q.get(byOld ? "phone" : "emailOrPhone"));
		if (!byOld && !"2".equals(q.get("type"))) {
			return result("0", "不支持的修改方式");
		}
		if (u == null) {
			return result("0", "用户不存在");
		}
		String name = str(u, "userName");
		if (!name.equals(str(ex, "user"))) {
			return result("0", "10");
		}
		String code = codes.get(RESET + name);
		if (byOld && !str(u, "password").equals(q.get("oldPassword"))) {
			return result("0", "旧密码错误");
		}
		if (!byOld && code == null) {
			return result("0", "请先获取验证码");
		}
		if (!byOld && !code.equals(q.get("vCode"))) {
			return result("0", "验证码错误");
		}
		String password = q.get("newPassword");
		if (password == null || password.isEmpty()) {
			return result("0", "新密码不能为空");
		}
		codes.remove(RESET + name);
		u.addProperty("password", password);
		return result("1", "密码修改成功，请使用新密码登录");
	}

	private synchronized Reply phoneCode(Call call) {
		JsonObject b = fields(call);
		JsonObject u = user(server, str(b, "UserID"));
		String phone = str(b, "Phone");
		if (u == null) {
			return result("0", "用户不存在");
		}
		if (!phone.matches("1\\d{10}")) {
			return result("0", "手机号码不正确");
		}
		codes.put(PHONE + str(u, "userName"), phone);
		return result("1", sms(phone, "手机验证码"));
	}

	private synchronized Reply bindPhone(Call call) {
		JsonObject b = fields(call);
		JsonObject u = user(server, str(b, "UserID"));
		if (u == null) {
			return result("0", "用户不存在");
		}
		String name = str(u, "userName");
		if (!str(u, "password").equals(str(b, "PassWord"))) {
			return result("0", "密码错误");
		}
		String phone = str(b, "Phone");
		if (!phone.equals(codes.get(PHONE + name))) {
			return result("0", "请先获取该手机号码的验证码");
		}
		codes.remove(PHONE + name);
		u.addProperty("phone", phone);
		u.addProperty("phoneChecked", true);
		return loggedIn(u, str(b, "appid"));
	}

	private synchronized Reply crashLog(Call call) {
		JsonObject b = fields(call);
		String info = str(b, "CollapseInfo");
		try {
			info = URLDecoder.decode(URLDecoder.decode(info, "UTF-8"), "UTF-8");
		} catch (Exception e) {
			// kept as sent
		}
		if (info.trim().isEmpty()) {
			return result("0", "错误日志为空");
		}
		JsonObject log = new JsonObject();
		log.addProperty("user", str(b, "UserID"));
		log.addProperty("device", str(b, "DeviceID"));
		log.addProperty("time", str(b, "CollapseTime"));
		log.addProperty("info", info);
		crashLogs.add(log);
		return result("1", "错误日志已上传");
	}

	// ---------------------------------------------------------------- update

	private Reply checkUpdate(Call call) throws Exception {
		if ("GET".equals(call.method)) {
			JsonObject app = app(server, call.params().get("appid"));
			JsonObject r = new JsonObject();
			if (app != null) {
				r.addProperty("versionShort", str(app, "version"));
				r.addProperty("installUrl", downloadUrl(call, app));
			}
			return Reply.json(r.toString());
		}
		JsonObject b = fields(call);
		JsonObject app = app(server, b.has("appid") ? str(b, "appid") : str(b, "ProgID"));
		if (app == null) {
			return Reply.xml(XML + "<root/>");
		}
		return Reply.xml(XML + "<root><Software progid=\"" + esc(str(app, "appid")) + "\" version=\"" + esc(str(app, "version"))
				+ "\" downloadurl=\"" + esc(downloadUrl(call, app)) + "\" forced=\"" + esc(str(app, "forced")) + "\">"
				+ tags("updatelog", str(app, "updatelog")) + "</Software></root>");
	}

	private static String downloadUrl(Call call, JsonObject app) throws Exception {
		return base(call) + "/api/dmc/DownloadApp?appid=" + URLEncoder.encode(str(app, "appid"), "UTF-8");
	}

	private Reply download(Call call) throws Exception {
		JsonObject app = app(server, call.params().get("appid"));
		java.io.File file = app == null ? null : server.data.file(str(app, "file"));
		if (file == null || !file.isFile()) {
			return Reply.status(404, "no package");
		}
		return new Reply(200, "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
	}

	// ---------------------------------------------------------------- shared helpers

	static final String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

	/** The user whose name, plate account id or phone this is, or null. */
	static JsonObject user(StubServer server, String id) {
		if (id == null || id.isEmpty()) {
			return null;
		}
		for (JsonElement e : server.data.get("users").getAsJsonArray()) {
			JsonObject u = e.getAsJsonObject();
			if (id.equals(str(u, "userName")) || id.equals(str(u, "phone"))) {
				return u;
			}
			for (JsonElement p : u.has("plates") ? u.getAsJsonArray("plates") : new JsonArray()) {
				if (id.equals(str(p.getAsJsonObject(), "userId"))) {
					return u;
				}
			}
		}
		return null;
	}

	/** The app of data/apps.json with this id; the first one when none is given. */
	static JsonObject app(StubServer server, String appId) {
		JsonArray apps = server.data.get("apps").getAsJsonArray();
		for (JsonElement e : apps) {
			if (appId == null ? true : appId.equals(str(e.getAsJsonObject(), "appid"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The request's fields: the JSON body's, or the form's and query's. */
	static JsonObject fields(Call call) {
		String type = call.header("Content-Type");
		if (type != null && type.startsWith("application/json")) {
			return call.json();
		}
		JsonObject o = new JsonObject();
		for (Map.Entry<String, String> e : call.params().entrySet()) {
			o.addProperty(e.getKey(), e.getValue());
		}
		return o;
	}

	/** A field as text, "" when it is absent or null. */
	static String str(JsonObject o, String name) {
		JsonElement e = o == null ? null : o.get(name);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** The address of the web API as the caller reached it. */
	static String base(Call call) {
		String host = call.header("Host");
		return host == null ? call.server.rootUrl() : "http://" + host + StubServer.ROOT;
	}

	/** <root><result/><message/></root> */
	static Reply result(String result, String message) {
		return Reply.xml(XML + "<root>" + tags("result", result, "message", message) + "</root>");
	}

	/** Elements from name, text pairs. */
	static String tags(String... nameText) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < nameText.length; i += 2) {
			sb.append('<').append(nameText[i]).append('>').append(esc(nameText[i + 1])).append("</").append(nameText[i]).append('>');
		}
		return sb.toString();
	}

	static String esc(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
