/*
 * Part of the stand-in server (see StubServer): what MainAct and its tabs ask when they open after
 * login. Each needs the session the login opened (without it: HTTP 401).
 *   10050 /api/dmc/GetUserMenu {IsDev, CVersion, AppID} -> the menu of data/menu.json as XmlParserLogic
 *         reads it: <menu version layout columns itemTemplate><beforemenus><id/>...</beforemenus>
 *         <aftermenus>...</aftermenus><group id caption layout notification itemImg1 itemImg2 ...>
 *         <module id caption mClass remark isShow notification itemImg1 itemImg2><page id code/>...</module>
 *         </group>...</menu>; the icons are the files of data/icons at /Images/menu/<file>
 *         The user's own entry of the menu's "users" ({layout, ...}) goes over the menu's attributes.
 *         /api/dmc/GetUserApps {IsDev, CVersion, SCode} (MainProcess, the other shells) answers the same.
 *   10060 /api/dmc/SetUserMenu {AppID, beforemenus [ids], aftermenus [ids]}: keeps the user's workbench
 *         lists; his menu version goes up by one, so the app takes the new menu
 *   GetMobileData (see MobileData), a module's "notification" page: {"tabs":[{"id","count"}]}, the user's
 *         to-do items of that module (data/todo.json {user, module, tab, title}) counted by tab
 *   10084 /api/dmc/GetUserOpenManagement {UserID} -> <root><result>1</result><DataTable><DataRow><IsCloseWord/>
 *         <TextNumberLimit/><VideoSizeLimit/><VoiceSizeLimit/><NewestDate/></DataRow></DataTable></root>:
 *         data/imrules.json, the defaults with the user's own over them; NewestDate is the word list's date
 *   10083 /api/dmc/GetIM_SensitiveWord {} -> <root><result>1</result><DataTable><DataRow><Name/></DataRow>...</DataTable></root>
 *   10058 /api/dmc/GetIMUserInfo {UserId: login name} -> <root><UserInfo><Department/><Mobile/><Telephone/>
 *         <Mail/><Position/><Sex/></UserInfo></root> from data/users.json
 *   10067 /api/dmc/GetUserConfigMenu {UserId} -> <root><result/><DataTable><DataRow><ID/><MenuName/><MenuUrl/>
 *         <DepartmentCode/><IcoUrl/><MenuLogo/></DataRow>...</DataTable></root>: the menu's "settingMenus"
 *         of the user's department and of all (DepartmentCode "")
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MainApi implements StubServer.Api {

	/** user name -> his workbench lists {beforemenus, aftermenus, rev} once he changed them */
	private final Map<String, JsonObject> workbench = new HashMap<String, JsonObject>();

	@Override
	public void register(final StubServer server) {
		route(server, "/api/dmc/GetUserMenu", (call, user) -> menu(call, user));
		route(server, "/api/dmc/GetUserApps", (call, user) -> menu(call, user));
		route(server, "/api/dmc/SetUserMenu", (call, user) -> setMenu(call.json(), user));
		route(server, "/api/dmc/GetUserOpenManagement", (call, user) -> limits(server, LoginApi.fields(call)));
		route(server, "/api/dmc/GetIM_SensitiveWord", (call, user) -> words(server));
		route(server, "/api/dmc/GetIMUserInfo", (call, user) -> userInfo(server, LoginApi.fields(call)));
		route(server, "/api/dmc/GetUserConfigMenu", (call, user) -> settingMenus(server, LoginApi.fields(call)));
		File[] icons = server.data.file("icons").listFiles();
		for (final File icon : icons == null ? new File[0] : icons) {
			server.route("/Images/menu/" + icon.getName(), call -> new Reply(200, "image/png", Files.readAllBytes(icon.toPath())));
		}
		MobileData.of(server).page("notification", (call, user, module, page, fields) -> counts(server, user, module));
	}

	/** An endpoint for a logged-in user. */
	interface UserRoute {
		Reply handle(Call call, String user) throws Exception;
	}

	static void route(StubServer server, String path, final UserRoute route) {
		server.route(path, call -> {
			String user = call.user();
			return user == null ? Reply.status(401, "未登录") : route.handle(call, user);
		});
	}

	// ---------------------------------------------------------------- menu

	private static JsonObject menuData(StubServer server) {
		return server.data.get("menu").getAsJsonObject();
	}

	private Reply menu(Call call, String user) {
		JsonObject menu = menuData(call.server);
		JsonObject mine;
		synchronized (workbench) {
			mine = workbench.get(user);
		}
		JsonObject lists = mine != null ? mine : menu;
		float version = Float.parseFloat(LoginApi.str(menu, "version")) + (mine == null ? 0 : mine.get("rev").getAsInt());
		StringBuilder sb = new StringBuilder(LoginApi.XML);
		sb.append("<menu version=\"").append(version).append('"').append(attributes(head(menu, user), null)).append('>');
		for (String list : new String[] { "beforemenus", "aftermenus" }) {
			sb.append('<').append(list).append('>');
			for (JsonElement id : lists.getAsJsonArray(list)) {
				sb.append(LoginApi.tags("id", id.getAsString()));
			}
			sb.append("</").append(list).append('>');
		}
		items(menu.getAsJsonArray("items"), LoginApi.base(call) + "/Images/menu/", sb);
		return Reply.xml(sb.append("</menu>").toString());
	}

	/** The menu's own texts (layout, columns, itemTemplate), the user's own ("users") over them. */
	private static JsonObject head(JsonObject menu, String user) {
		JsonObject head = new JsonObject();
		JsonObject own = menu.has("users") ? menu.getAsJsonObject("users").getAsJsonObject(user) : null;
		for (JsonObject o : own == null ? new JsonObject[] { menu } : new JsonObject[] { menu, own }) {
			for (Map.Entry<String, JsonElement> e : o.entrySet()) {
				if (e.getValue().isJsonPrimitive()) {
					head.add(e.getKey(), e.getValue());
				}
			}
		}
		return head;
	}

	private static void items(JsonArray items, String icons, StringBuilder sb) {
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			String type = LoginApi.str(item, "type");
			sb.append('<').append(type).append(attributes(item, icons)).append('>');
			if (item.has("items")) {
				items(item.getAsJsonArray("items"), icons, sb);
			}
			for (JsonElement p : item.has("pages") ? item.getAsJsonArray("pages") : new JsonArray()) {
				sb.append("<page").append(attributes(p.getAsJsonObject(), null)).append("/>");
			}
			sb.append("</").append(type).append('>');
		}
	}

	/** The item's texts as XML attributes; its icon as itemImg1 and itemImg2 at the server. */
	private static String attributes(JsonObject item, String icons) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, JsonElement> e : item.entrySet()) {
			String name = e.getKey();
			if (!e.getValue().isJsonPrimitive() || name.equals("type") || name.equals("version")) {
				continue;
			}
			if (name.equals("icon")) {
				String url = LoginApi.esc(icons + e.getValue().getAsString());
				sb.append(" itemImg1=\"").append(url).append("\" itemImg2=\"").append(url).append('"');
			} else {
				sb.append(' ').append(name).append("=\"").append(LoginApi.esc(e.getValue().getAsString())).append('"');
			}
		}
		return sb.toString();
	}

	private Reply setMenu(JsonObject b, String user) {
		JsonObject lists = new JsonObject();
		lists.add("beforemenus", b.has("beforemenus") ? b.getAsJsonArray("beforemenus") : new JsonArray());
		lists.add("aftermenus", b.has("aftermenus") ? b.getAsJsonArray("aftermenus") : new JsonArray());
		synchronized (workbench) {
			JsonObject old = workbench.get(user);
			lists.addProperty("rev", old == null ? 1 : old.get("rev").getAsInt() + 1);
			workbench.put(user, lists);
		}
		return LoginApi.result("1", "");
	}

	/** The module and page ({module, page}) of the menu with this page id, or null. */
	static JsonObject[] page(StubServer server, String pageId) {
		return page(menuData(server).getAsJsonArray("items"), pageId);
	}

	private static JsonObject[] page(JsonArray items, String pageId) {
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			for (JsonElement p : item.has("pages") ? item.getAsJsonArray("pages") : new JsonArray()) {
				if (pageId.equals(LoginApi.str(p.getAsJsonObject(), "id"))) {
					return new JsonObject[] { item, p.getAsJsonObject() };
				}
			}
			JsonObject[] found = item.has("items") ? page(item.getAsJsonArray("items"), pageId) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The module of the menu with this id, or null. */
	static JsonObject module(StubServer server, String id) {
		return module(menuData(server).getAsJsonArray("items"), id);
	}

	private static JsonObject module(JsonArray items, String id) {
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			JsonObject found = id.equals(LoginApi.str(item, "id")) ? item : item.has("items") ? module(item.getAsJsonArray("items"), id) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The user's to-do items of the module (data/todo.json) counted by tab. */
	static Map<String, Integer> todoCounts(StubServer server, String user, JsonObject module) {
		Map<String, Integer> byTab = new LinkedHashMap<String, Integer>();
		for (JsonElement e : server.data.get("todo").getAsJsonArray()) {
			JsonObject item = e.getAsJsonObject();
			if (user.equals(LoginApi.str(item, "user")) && LoginApi.str(module, "id").equals(LoginApi.str(item, "module"))) {
				String tab = LoginApi.str(item, "tab");
				byTab.put(tab, byTab.containsKey(tab) ? byTab.get(tab) + 1 : 1);
			}
		}
		return byTab;
	}

	private static Reply counts(StubServer server, String user, JsonObject module) {
		JsonArray tabs = new JsonArray();
		for (Map.Entry<String, Integer> t : todoCounts(server, user, module).entrySet()) {
			JsonObject tab = new JsonObject();
			tab.addProperty("id", t.getKey());
			tab.addProperty("count", String.valueOf(t.getValue()));
			tabs.add(tab);
		}
		JsonObject r = new JsonObject();
		r.add("tabs", tabs);
		return Reply.json(r.toString());
	}

	// ---------------------------------------------------------------- IM rules, user info

	private static Reply limits(StubServer server, JsonObject b) {
		JsonObject rules = server.data.get("imrules").getAsJsonObject();
		JsonObject all = rules.getAsJsonObject("limits");
		JsonObject limits = all.getAsJsonObject("default").deepCopy();
		JsonObject own = all.getAsJsonObject(LoginApi.str(b, "UserID"));
		for (Map.Entry<String, JsonElement> e : own == null ? new JsonObject().entrySet() : own.entrySet()) {
			limits.add(e.getKey(), e.getValue());
		}
		StringBuilder row = new StringBuilder();
		for (String name : new String[] { "IsCloseWord", "TextNumberLimit", "VideoSizeLimit", "VoiceSizeLimit" }) {
			row.append(LoginApi.tags(name, LoginApi.str(limits, name)));
		}
		row.append(LoginApi.tags("NewestDate", LoginApi.str(rules.getAsJsonObject("sensitiveWords"), "updated")));
		return table("1", row.toString());
	}

	private static Reply words(StubServer server) {
		JsonArray words = server.data.get("imrules").getAsJsonObject().getAsJsonObject("sensitiveWords").getAsJsonArray("words");
		StringBuilder rows = new StringBuilder();
		for (JsonElement w : words) {
			rows.append("<DataRow>").append(LoginApi.tags("Name", w.getAsString())).append("</DataRow>");
		}
		return Reply.xml(LoginApi.XML + "<root><result>1</result><DataTable>" + rows + "</DataTable></root>");
	}

	/** <root><result/><DataTable><DataRow>row</DataRow></DataTable></root> */
	private static Reply table(String result, String row) {
		return Reply.xml(LoginApi.XML + "<root><result>" + result + "</result><DataTable><DataRow>" + row + "</DataRow></DataTable></root>");
	}

	private static Reply userInfo(StubServer server, JsonObject b) {
		JsonObject u = LoginApi.user(server, LoginApi.str(b, "UserId"));
		if (u == null) {
			return LoginApi.result("0", "用户不存在");
		}
		return Reply.xml(LoginApi.XML + "<root><UserInfo>" + LoginApi.tags("Department", LoginApi.str(u, "department"),
				"Mobile", LoginApi.str(u, "phone"), "Telephone", LoginApi.str(u, "telephone"), "Mail", LoginApi.str(u, "mail"),
				"Position", LoginApi.str(u, "position"), "Sex", LoginApi.str(u, "sex")) + "</UserInfo></root>");
	}

	private static Reply settingMenus(StubServer server, JsonObject b) {
		JsonObject u = LoginApi.user(server, LoginApi.str(b, "UserId"));
		StringBuilder rows = new StringBuilder();
		for (JsonElement e : menuData(server).getAsJsonArray("settingMenus")) {
			JsonObject m = e.getAsJsonObject();
			String department = LoginApi.str(m, "DepartmentCode");
			if (u != null && (department.isEmpty() || department.equals(LoginApi.str(u, "department")))) {
				rows.append("<DataRow>");
				for (String name : new String[] { "ID", "MenuName", "MenuUrl", "DepartmentCode", "IcoUrl", "MenuLogo" }) {
					rows.append(LoginApi.tags(name, LoginApi.str(m, name)));
				}
				rows.append("</DataRow>");
			}
		}
		return Reply.xml(LoginApi.XML + "<root><result>" + (rows.length() == 0 ? "0" : "1") + "</result><DataTable>" + rows
				+ "</DataTable></root>");
	}
}
