/*
 * Part of the stand-in server (see StubServer): the home tab, the message centre, the web module and
 * the files they open.
 *   GetMobileData (see MobileData), a "homepage" page: today's work of the session's user, his to-do
 *         items (data/todo.json) counted by module, as a JSON string of {"list":[{title, num, m, img}]}
 *         (the module's caption, the count, its remark, its icon), modules in the order of their first item,
 *         the menu's top-level modules only (those the app opens from a row or the 新增 screen)
 *   10104 /api/dmc/GetPushMessage -> {"Category":[{"img","categoryName","data":[{"datetime","item":
 *         [{"message","url"}]}]}]}: the user's messages (data/messages.json {user, category, time,
 *         message, detail}) by category, then by day, days oldest first; a message with a detail has
 *         the address of its page /Message/Detail.aspx?id=<its place in the file>
 *   GetMobileData, the "list" page of a "webview" module: the address of the portal page,
 *         /Portal/Index.aspx, a link to each file of data/files
 *   GetMobileData, an "attachement" page {key1: a file's address or name (a web page's link, a form's
 *         file input), URL-encoded}: the address of that file of data/files, /Files/<name> (HTTP 404
 *         when there is none)
 *   the pages of data/web at their paths there (the settings menu's pages, see MainApi 10067)
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class HomeApi implements StubServer.Api {

	@Override
	public void register(final StubServer server) {
		MobileData pages = MobileData.of(server);
		pages.page("homepage", (call, user, module, page, fields) -> todayWork(call, user));
		pages.page("webview", "list", (call, user, module, page, fields) -> Reply.text(LoginApi.base(call) + "/Portal/Index.aspx"));
		pages.page("attachement", (call, user, module, page, fields) -> attachment(call, fields.get("key1")));
		MainApi.route(server, "/api/dmc/GetPushMessage", (call, user) -> messages(call, user));
		server.route("/Message/Detail.aspx", call -> messagePage(server, call.params().get("id")));
		server.route("/Portal/Index.aspx", call -> portal(call));
		for (final File file : files(server)) {
			server.route("/Files/" + file.getName(), call -> new Reply(200, "application/octet-stream", Files.readAllBytes(file.toPath())));
		}
		pages(server, server.data.file("web"), "");
	}

	/** The web pages of the folder, each at its path in it. */
	private static void pages(StubServer server, File dir, String path) {
		File[] files = dir.listFiles();
		for (final File file : files == null ? new File[0] : files) {
			if (file.isDirectory()) {
				pages(server, file, path + "/" + file.getName());
			} else {
				server.route(path + "/" + file.getName(), call -> new Reply(200, "text/html; charset=utf-8", Files.readAllBytes(file.toPath())));
			}
		}
	}

	private static File[] files(StubServer server) {
		File[] files = server.data.file("files").listFiles();
		return files == null ? new File[0] : files;
	}

	private static Reply todayWork(Call call, String user) {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (JsonElement e : call.server.data.get("todo").getAsJsonArray()) {
			JsonObject item = e.getAsJsonObject();
			if (user.equals(LoginApi.str(item, "user"))) {
				String module = LoginApi.str(item, "module");
				counts.put(module, counts.containsKey(module) ? counts.get(module) + 1 : 1);
			}
		}
		JsonArray list = new JsonArray();
		for (Map.Entry<String, Integer> c : counts.entrySet()) {
			JsonObject module = MainApi.module(call.server, c.getKey());
			// only the menu's top-level modules: the app opens a row's module among those
			if (module != null && call.server.data.get("menu").getAsJsonObject().getAsJsonArray("items").contains(module)) {
				JsonObject work = new JsonObject();
				work.addProperty("title", LoginApi.str(module, "caption"));
				work.addProperty("num", String.valueOf(c.getValue()));
				work.addProperty("m", LoginApi.str(module, "remark"));
				work.addProperty("img", LoginApi.base(call) + "/Images/menu/" + LoginApi.str(module, "icon"));
				list.add(work);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("list", list);
		return Reply.json(new JsonPrimitive(answer.toString()).toString());
	}

	private static Reply messages(Call call, String user) {
		// category -> day -> that day's messages
		Map<String, TreeMap<String, JsonArray>> categories = new LinkedHashMap<String, TreeMap<String, JsonArray>>();
		JsonArray all = call.server.data.get("messages").getAsJsonArray();
		for (int i = 0; i < all.size(); i++) {
			JsonObject m = all.get(i).getAsJsonObject();
			if (!user.equals(LoginApi.str(m, "user"))) {
				continue;
			}
			String category = LoginApi.str(m, "category");
			if (!categories.containsKey(category)) {
				categories.put(category, new TreeMap<String, JsonArray>());
			}
			String day = LoginApi.str(m, "time").split(" ")[0];
			if (!categories.get(category).containsKey(day)) {
				categories.get(category).put(day, new JsonArray());
			}
			JsonObject item = new JsonObject();
			item.addProperty("message", LoginApi.str(m, "message"));
			item.addProperty("url", m.has("detail") ? LoginApi.base(call) + "/Message/Detail.aspx?id=" + i : "");
			categories.get(category).get(day).add(item);
		}
		JsonArray list = new JsonArray();
		for (Map.Entry<String, TreeMap<String, JsonArray>> c : categories.entrySet()) {
			JsonArray days = new JsonArray();
			for (Map.Entry<String, JsonArray> d : c.getValue().entrySet()) {
				JsonObject day = new JsonObject();
				day.addProperty("datetime", d.getKey());
				day.add("item", d.getValue());
				days.add(day);
			}
			JsonObject category = new JsonObject();
			category.addProperty("img", "");
			category.addProperty("categoryName", c.getKey());
			category.add("data", days);
			list.add(category);
		}
		JsonObject answer = new JsonObject();
		answer.add("Category", list);
		return Reply.json(answer.toString());
	}

	private static Reply messagePage(StubServer server, String id) {
		JsonArray all = server.data.get("messages").getAsJsonArray();
		int i = id == null || !id.matches("\\d+") ? -1 : Integer.parseInt(id);
		if (i < 0 || i >= all.size() || !all.get(i).getAsJsonObject().has("detail")) {
			return Reply.status(404, "no such message");
		}
		JsonObject m = all.get(i).getAsJsonObject();
		return Reply.html(LoginApi.str(m, "category"), "<h3>" + LoginApi.esc(LoginApi.str(m, "message")) + "</h3><p>"
				+ LoginApi.esc(LoginApi.str(m, "time")) + "</p><p>" + LoginApi.esc(LoginApi.str(m, "detail")) + "</p>");
	}

	private static Reply portal(Call call) throws Exception {
		StringBuilder links = new StringBuilder("<ul>");
		for (File file : files(call.server)) {
			String url = LoginApi.base(call) + "/Files/" + URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20");
			links.append("<li><a href=\"").append(LoginApi.esc(url)).append("\">").append(LoginApi.esc(file.getName())).append("</a></li>");
		}
		return Reply.html("企业门户", links.append("</ul>").toString());
	}

	private static Reply attachment(Call call, String key1) throws Exception {
		String address = MobileData.decode(key1).split("\\?")[0];
		String name = URLDecoder.decode(address.substring(address.lastIndexOf('/') + 1), "UTF-8");
		for (File file : files(call.server)) {
			if (file.getName().equals(name)) {
				return Reply.text(LoginApi.base(call) + "/Files/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
			}
		}
		return Reply.status(404, "no such file: " + name);
	}
}
