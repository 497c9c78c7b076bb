/*
 * Part of the stand-in server (see StubServer): the legwork, grid-info and CRM contact modules and the
 * report catalogue, from data/fieldwork.json. A user sees the rows of his department (users.json).
 * Lists read the request's paging and search keys: key2 = rows already read, key3 = rows wanted,
 * key4 = URL-encoded JSON {condition name: text} (a row is kept when its title or subtitle contains
 * the text), key5 = URL-encoded {ID, tabID} (ID empty: the module's own list; else the records of
 * that row). Each needs the session the login opened.
 *   GetMobileData (see MobileData) "list" page of the Legwork module: the department's field workers
 *         {"list": [{id, title, subTitle}], "search": [...]}; with an ID, that worker's visits on the map
 *         {"list": {"dt": "url", "data": [{id, title, subTitle, latitude, longitude, p}]}}
 *   "list" page of the GridInfo module: the department's grids {"list": {"data": [{id, title, subTitle,
 *         summery, latitude, longitude}]}, "search": [...]}; with an ID and a tabID, the objects of that type
 *         within "nearby" metres of that grid, nearest first (none for a grid without coordinates)
 *   "list" page of the ContractCRM module: the user's own contacts ("owner"), records of the records store
 *         (data/records.json, see FormsApi, which answers their form for viewing, editing and adding; a
 *         contact added there is the user's) {"pageType": "listaddtop", "list": [{id, title, subTitle}],
 *         "search": [...]}
 *   /Mobile/Detail.aspx?id= : a visit or an object as a page (the "p" of the records above)
 *   10106 /api/dmc/getReports {IsDev, PageID: the module id, SCode} -> <root><group name icon><page name
 *         uriPath/>...</group>...</root>: the module's report groups ("reports"), each page at
 *   /Report/View.aspx?id= : the report as a table ("reportPages")
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FieldworkApi implements StubServer.Api {

	@Override
	public void register(final StubServer server) {
		MobileData pages = MobileData.of(server);
		pages.page("Legwork", "list", (call, user, module, page, fields) -> legwork(call, user, fields));
		pages.page("GridInfo", "list", (call, user, module, page, fields) -> grids(call, user, fields));
		pages.page("ContractCRM", "list", (call, user, module, page, fields) -> contacts(server, user, module, fields));
		MainApi.route(server, "/Mobile/Detail.aspx", (call, user) -> detail(server, call.params().get("id")));
		MainApi.route(server, "/api/dmc/getReports", (call, user) -> reports(call));
		MainApi.route(server, "/Report/View.aspx", (call, user) -> report(server, call.params().get("id")));
	}

	private static JsonObject data(StubServer server, String part) {
		return server.data.get("fieldwork").getAsJsonObject().getAsJsonObject(part);
	}

	// ---------------------------------------------------------------- lists

	private static Reply legwork(Call call, String user, Map<String, String> fields) throws Exception {
		JsonObject legwork = data(call.server, "legwork");
		String id = LoginApi.str(key5(fields), "ID");
		if (id.isEmpty()) {
			JsonObject r = new JsonObject();
			r.addProperty("pageType", "");
			r.add("list", rows(department(call.server, user, legwork.getAsJsonArray("workers")), fields, "id", "title", "subTitle"));
			r.add("search", legwork.get("search"));
			return Reply.json(r.toString());
		}
		JsonArray visits = new JsonArray();
		for (JsonElement w : legwork.getAsJsonArray("workers")) {
			if (id.equals(LoginApi.str(w.getAsJsonObject(), "id"))) {
				visits = w.getAsJsonObject().getAsJsonArray("visits");
			}
		}
		return records(call, visits);
	}

	private static Reply grids(Call call, String user, Map<String, String> fields) throws Exception {
		JsonObject grids = data(call.server, "grids");
		JsonObject key5 = key5(fields);
		String id = LoginApi.str(key5, "ID");
		if (id.isEmpty()) {
			JsonObject list = new JsonObject();
			list.add("data", rows(department(call.server, user, grids.getAsJsonArray("rows")), fields, "id", "title", "subTitle", "summery",
					"latitude", "longitude"));
			JsonObject r = new JsonObject();
			r.add("list", list);
			r.add("search", grids.get("search"));
			return Reply.json(r.toString());
		}
		JsonObject grid = null;
		for (JsonElement g : grids.getAsJsonArray("rows")) {
			grid = id.equals(LoginApi.str(g.getAsJsonObject(), "id")) ? g.getAsJsonObject() : grid;
		}
		List<JsonObject> near = new ArrayList<JsonObject>();
		if (grid != null && grid.has("latitude")) {
			for (JsonElement e : grids.getAsJsonArray("objects")) {
				JsonObject o = e.getAsJsonObject();
				if (LoginApi.str(key5, "tabID").equals(LoginApi.str(o, "type")) && distance(grid, o) <= grids.get("nearby").getAsDouble()) {
					near.add(o);
				}
			}
		}
		final JsonObject from = grid;
		near.sort((a, b) -> Double.compare(distance(from, a), distance(from, b)));
		JsonArray objects = new JsonArray();
		near.forEach(objects::add);
		return records(call, objects);
	}

	private static Reply contacts(StubServer server, String user, JsonObject module, Map<String, String> fields) throws Exception {
		String id = LoginApi.str(module, "id");
		JsonObject form = FormsApi.form(server, id, "");
		JsonArray own = new JsonArray();
		for (JsonElement e : FormsApi.records(server, id)) {
			if (user.equals(LoginApi.str(e.getAsJsonObject(), "owner"))) {
				own.add(FormsApi.row(server, form, e.getAsJsonObject()));
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("pageType", "listaddtop");
		r.add("list", rows(own, fields, "id", "title", "subTitle"));
		r.add("search", data(server, "contacts").get("search"));
		return Reply.json(r.toString());
	}

	/** {ID, tabID} of key5 (URL-encoded; the map screens write the names without quotes). */
	private static JsonObject key5(Map<String, String> fields) throws Exception {
		String text = MobileData.decode(fields.get("key5"));
		return text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
	}

	/** The rows of the user's department. */
	private static JsonArray department(StubServer server, String user, JsonArray all) {
		String department = LoginApi.str(LoginApi.user(server, user), "department");
		JsonArray rows = new JsonArray();
		for (JsonElement e : all) {
			if (department.equals(LoginApi.str(e.getAsJsonObject(), "department"))) {
				rows.add(e);
			}
		}
		return rows;
	}

	/** The rows that fit the search (key4), the page key2/key3 asks for, with these fields. */
	private static JsonArray rows(JsonArray all, Map<String, String> fields, String... names) throws Exception {
		String search = MobileData.decode(fields.get("key4"));
		JsonObject conditions = search.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(search).getAsJsonObject();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : all) {
			JsonObject row = e.getAsJsonObject();
			boolean fits = true;
			for (Map.Entry<String, JsonElement> c : conditions.entrySet()) {
				String text = c.getValue().getAsString().trim();
				fits &= LoginApi.str(row, "title").contains(text) || LoginApi.str(row, "subTitle").contains(text);
			}
			if (fits) {
				found.add(row);
			}
		}
		JsonArray page = new JsonArray();
		for (JsonElement e : MineApi.page(found, fields)) {
			JsonObject row = new JsonObject();
			for (String name : names) {
				if (e.getAsJsonObject().has(name)) {
					row.add(name, e.getAsJsonObject().get(name));
				}
			}
			page.add(row);
		}
		return page;
	}

	/** Records on the map, each opening its page. */
	private static Reply records(Call call, JsonArray records) {
		JsonArray data = new JsonArray();
		for (JsonElement e : records) {
			JsonObject record = e.getAsJsonObject().deepCopy();
			record.addProperty("p", LoginApi.base(call) + "/Mobile/Detail.aspx?id=" + LoginApi.str(record, "id"));
			data.add(record);
		}
		JsonObject list = new JsonObject();
		list.addProperty("dt", "url");
		list.add("data", data);
		JsonObject r = new JsonObject();
		r.add("list", list);
		return Reply.json(r.toString());
	}

	/** Metres between two records' coordinates. */
	private static double distance(JsonObject a, JsonObject b) {
		return MapApi.distance(a.get("latitude").getAsDouble(), a.get("longitude").getAsDouble(), b.get("latitude").getAsDouble(),
				b.get("longitude").getAsDouble());
	}

	private static Reply detail(StubServer server, String id) {
		List<JsonElement> all = new ArrayList<JsonElement>();
		data(server, "legwork").getAsJsonArray("workers").forEach(w -> w.getAsJsonObject().getAsJsonArray("visits").forEach(all::add));
		data(server, "grids").getAsJsonArray("objects").forEach(all::add);
		for (JsonElement e : all) {
			JsonObject r = e.getAsJsonObject();
			if (LoginApi.str(r, "id").equals(id)) {
				return Reply.html(LoginApi.str(r, "title"), "<h3>" + LoginApi.esc(LoginApi.str(r, "title")) + "</h3><p>"
						+ LoginApi.esc(LoginApi.str(r, "subTitle")) + "</p><p>" + LoginApi.esc(LoginApi.str(r, "summery")) + "</p>");
			}
		}
		return Reply.status(404, "no such record: " + id);
	}

	// ---------------------------------------------------------------- reports

	private static Reply reports(Call call) {
		JsonArray groups = data(call.server, "reports").getAsJsonArray(LoginApi.str(LoginApi.fields(call), "PageID"));
		StringBuilder sb = new StringBuilder(LoginApi.XML + "<root>");
		for (JsonElement e : groups == null ? new JsonArray() : groups) {
			JsonObject g = e.getAsJsonObject();
			sb.append("<group name=\"").append(LoginApi.esc(LoginApi.str(g, "name"))).append("\" icon=\"")
					.append(LoginApi.esc(LoginApi.base(call) + "/Images/menu/" + LoginApi.str(g, "icon"))).append("\">");
			for (JsonElement p : g.getAsJsonArray("pages")) {
				sb.append("<page name=\"").append(LoginApi.esc(LoginApi.str(p.getAsJsonObject(), "name"))).append("\" uriPath=\"")
						.append(LoginApi.esc(LoginApi.base(call) + "/Report/View.aspx?id=" + LoginApi.str(p.getAsJsonObject(), "id")))
						.append("\"/>");
			}
			sb.append("</group>");
		}
		return Reply.xml(sb.append("</root>").toString());
	}

	private static Reply report(StubServer server, String id) {
		JsonObject page = data(server, "reportPages").getAsJsonObject(id == null ? "" : id);
		if (page == null) {
			return Reply.status(404, "no such report: " + id);
		}
		StringBuilder table = new StringBuilder("<table border=\"1\"><tr>");
		page.getAsJsonArray("head").forEach(h -> table.append("<th>").append(LoginApi.esc(h.getAsString())).append("</th>"));
		table.append("</tr>");
		for (JsonElement row : page.getAsJsonArray("rows")) {
			table.append("<tr>");
			row.getAsJsonArray().forEach(c -> table.append("<td>").append(LoginApi.esc(c.getAsString())).append("</td>"));
			table.append("</tr>");
		}
		String title = LoginApi.str(page, "title");
		return Reply.html(title, "<h3>" + LoginApi.esc(title) + "</h3>" + table.append("</table>"));
	}
}
