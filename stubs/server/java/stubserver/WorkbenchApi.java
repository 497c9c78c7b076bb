/*
 * Part of the stand-in server (see StubServer): what the other shells and the more/settings page
 * ask (the workbench's menu itself is MainApi's). Each needs the session the login opened (without
 * it: HTTP 401), except the theme files.
 *   10052 /api/dmc/GetUserAuth {IsDev, CVersion, SCode, userid} -> the user's permissions as
 *         XmlParserLogic.receiveMenuAuth reads them: <menu authtype="ALLMENU"/> for a user without
 *         "auth" in data/menu.json "users", else <menu authtype="MATCHMENU"> with the permitted groups
 *         and modules (<group id><module id/></group>, only ids), in the menu's order
 *   10051 /getdata/GetDate.aspx [{DeviceBrand, SysVersion, ..., userid}] (the device's state): kept;
 *         "成功" when it is a list of records, else "失败"
 *   10042 /api/dmc/GetTheme {DeviceType} -> <root><theme title utid version size thumbnail1 thumbnail2 url
 *         textcolor textcolor1/>...</root> from data/themes.json; a theme's files are data/themes/<utid>/,
 *         served at /Themes/<utid>/<file> (thumbnail: its menu_status_bg.png) and zipped at /Themes/<utid>.zip
 *   10041 /api/dmc/GetChildAccount {AppId, CVersion} -> <root><account><id/><bsId/><bsName/><detaname/>
 *         <detapassWord/></account>...</root>: one for each business system of data/childaccounts.json
 *         "systems", with the user's own account on it (or empty fields when he has none there)
 *   10056 /api/dmc/SaveUserAccount {Account, Password, BusinessId, BusinessName} -> <root><result/>
 *         <message/></root>: sets the user's account on that system
 *   10055 /api/dmc/DeleteAccount {Account: the account's id} -> <root><result/><message/></root>
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class WorkbenchApi implements StubServer.Api {

	/** The device states the app reported (GetDate.aspx), each with the user it came from. */
	private final List<JsonObject> deviceStates = new ArrayList<JsonObject>();
	private int nextAccountId = 1000;

	@Override
	public void register(final StubServer server) {
		MainApi.route(server, "/api/dmc/GetUserAuth", (call, user) -> auth(server, user));
		MainApi.route(server, "/getdata/GetDate.aspx", (call, user) -> deviceState(call, user));
		MainApi.route(server, "/api/dmc/GetTheme", (call, user) -> themes(call));
		MainApi.route(server, "/api/dmc/GetChildAccount", (call, user) -> childAccounts(server, user));
		MainApi.route(server, "/api/dmc/SaveUserAccount", (call, user) -> saveAccount(server, user, LoginApi.fields(call)));
		MainApi.route(server, "/api/dmc/DeleteAccount", (call, user) -> deleteAccount(server, user, LoginApi.str(LoginApi.fields(call), "Account")));
		File[] themes = server.data.file("themes").listFiles();
		for (final File theme : themes == null ? new File[0] : themes) {
			for (final File f : theme.listFiles()) {
				server.route("/Themes/" + theme.getName() + "/" + f.getName(), call -> new Reply(200, "image/png", Files.readAllBytes(f.toPath())));
			}
			server.route("/Themes/" + theme.getName() + ".zip", call -> new Reply(200, "application/zip", zip(theme)));
		}
	}

	// ---------------------------------------------------------------- permissions, device state

	private static Reply auth(StubServer server, String user) {
		JsonObject menu = server.data.get("menu").getAsJsonObject();
		JsonObject own = menu.has("users") ? menu.getAsJsonObject("users").getAsJsonObject(user) : null;
		if (own == null || !own.has("auth")) {
			return Reply.xml(LoginApi.XML + "<menu authtype=\"ALLMENU\"/>");
		}
		List<String> permitted = new ArrayList<String>();
		for (JsonElement id : own.getAsJsonArray("auth")) {
			permitted.add(id.getAsString());
		}
		StringBuilder sb = new StringBuilder(LoginApi.XML).append("<menu authtype=\"MATCHMENU\">");
		permitted(menu.getAsJsonArray("items"), permitted, sb);
		return Reply.xml(sb.append("</menu>").toString());
	}

	private static void permitted(JsonArray items, List<String> permitted, StringBuilder sb) {
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			if (permitted.contains(LoginApi.str(item, "id"))) {
				String type = LoginApi.str(item, "type");
				sb.append('<').append(type).append(" id=\"").append(LoginApi.esc(LoginApi.str(item, "id"))).append("\">");
				if (item.has("items")) {
					permitted(item.getAsJsonArray("items"), permitted, sb);
				}
				sb.append("</").append(type).append('>');
			}
		}
	}

	private Reply deviceState(Call call, String user) {
		JsonElement states = JsonParser.parseString(call.text());
		if (!states.isJsonArray() || states.getAsJsonArray().size() == 0) {
			return Reply.text("失败");
		}
		synchronized (deviceStates) {
			for (JsonElement state : states.getAsJsonArray()) {
				if (!state.isJsonObject()) {
					return Reply.text("失败");
				}
				JsonObject kept = state.getAsJsonObject().deepCopy();
				kept.addProperty("user", user);
				deviceStates.add(kept);
			}
		}
		return Reply.text("成功");
	}

	// ---------------------------------------------------------------- themes

	private static Reply themes(Call call) {
		String base = LoginApi.base(call) + "/Themes/";
		StringBuilder sb = new StringBuilder(LoginApi.XML).append("<root>");
		for (JsonElement e : call.server.data.get("themes").getAsJsonArray()) {
			JsonObject t = e.getAsJsonObject();
			String utid = LoginApi.str(t, "utid");
			sb.append("<theme");
			for (String name : new String[] { "title", "utid", "version", "size", "textcolor", "textcolor1" }) {
				sb.append(' ').append(name).append("=\"").append(LoginApi.esc(LoginApi.str(t, name))).append('"');
			}
			String thumbnail = LoginApi.esc(base + utid + "/menu_status_bg.png");
			sb.append(" thumbnail1=\"").append(thumbnail).append("\" thumbnail2=\"").append(thumbnail)
					.append("\" url=\"").append(LoginApi.esc(base + utid + ".zip")).append("\"/>");
		}
		return Reply.xml(sb.append("</root>").toString());
	}

	/** The theme's files as a zip archive. */
	private static byte[] zip(File theme) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (File f : theme.listFiles()) {
			zip.putNextEntry(new ZipEntry(f.getName()));
			zip.write(Files.readAllBytes(f.toPath()));
			zip.closeEntry();
		}
		zip.close();
		return bytes.toByteArray();
	}

	// ---------------------------------------------------------------- child accounts

	private static JsonObject accountsData(StubServer server) {
		return server.data.get("childaccounts").getAsJsonObject();
	}

	private static Reply childAccounts(StubServer server, String user) {
		StringBuilder sb = new StringBuilder(LoginApi.XML).append("<root>");
		synchronized (accountsData(server)) {
			for (JsonElement s : accountsData(server).getAsJsonArray("systems")) {
				String bsId = LoginApi.str(s.getAsJsonObject(), "bsId");
				JsonObject account = account(server, user, bsId);
				sb.append("<account>").append(LoginApi.tags("id", LoginApi.str(account, "id"), "bsId", bsId,
						"bsName", LoginApi.str(s.getAsJsonObject(), "bsName"), "detaname", LoginApi.str(account, "detaname"),
						"detapassWord", LoginApi.str(account, "detapassWord"))).append("</account>");
			}
		}
		return Reply.xml(sb.append("</root>").toString());
	}

	/** The user's account on the business system, or null. */
	private static JsonObject account(StubServer server, String user, String bsId) {
		for (JsonElement e : accountsData(server).getAsJsonArray("accounts")) {
			JsonObject a = e.getAsJsonObject();
			if (user.equals(LoginApi.str(a, "user")) && bsId.equals(LoginApi.str(a, "bsId"))) {
				return a;
			}
		}
		return null;
	}

	private Reply saveAccount(StubServer server, String user, JsonObject b) {
		String name = LoginApi.str(b, "Account");
		String password = LoginApi.str(b, "Password");
		String bsId = LoginApi.str(b, "BusinessId");
		if (name.isEmpty() || password.isEmpty()) {
			return LoginApi.result("0", "账号和密码不能为空");
		}
		synchronized (accountsData(server)) {
			boolean known = false;
			for (JsonElement s : accountsData(server).getAsJsonArray("systems")) {
				known |= bsId.equals(LoginApi.str(s.getAsJsonObject(), "bsId"));
			}
			if (!known) {
				return LoginApi.result("0", "业务系统不存在");
			}
			JsonObject account = account(server, user, bsId);
			if (account == null) {
				account = new JsonObject();
				account.addProperty("user", user);
				account.addProperty("id", String.valueOf(nextAccountId++));
				account.addProperty("bsId", bsId);
				accountsData(server).getAsJsonArray("accounts").add(account);
			}
			account.addProperty("detaname", name);
			account.addProperty("detapassWord", password);
		}
		return LoginApi.result("1", "保存成功");
	}

	private static Reply deleteAccount(StubServer server, String user, String id) {
		synchronized (accountsData(server)) {
			for (Iterator<JsonElement> it = accountsData(server).getAsJsonArray("accounts").iterator(); it.hasNext();) {
				JsonObject a = it.next().getAsJsonObject();
				if (!id.isEmpty() && id.equals(LoginApi.str(a, "id")) && user.equals(LoginApi.str(a, "user"))) {
					it.remove();
					return LoginApi.result("1", "删除成功");
				}
			}
		}
		return LoginApi.result("0", "子账号不存在");
	}
}
