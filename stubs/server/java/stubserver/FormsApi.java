/*
 * Part of the stand-in server (see StubServer): the modules' records as forms this server defines
 * (ConvenientServiceDetailFragment, the record's tab pages and the form's pickers).
 *
 * data/forms.json {<module id>: {"forms": {<tab id>: form, "": the record's own form},
 *   "tabs": [{"tabid", "title", "pageType", "name"}] a record's tab pages, "links": {<name>: {<value>:
 *   [options]}} the options of a linked group by the value of the group it hangs on}}. A form is
 *   {"isEdit", "showButton", "title", "step", "data": [{"title", "type", "rows": [[cell, ...]]}]} as
 *   the app's parser reads it, plus "row" (which fields a list row shows: title, subTitle, summery,
 *   "show": fields shown as phone/email buttons). A component's "module" (a search group's) names the
 *   module whose records it picks or opens.
 * The records are those of the records store (data/records.json, see ListsApi), reached only through
 * records(): each a flat {"id", <name>: <value>}, several values joined by ";#", a map input's
 * address with its point beside it (<name>Point: "lng^lat"); a record's child records (its list
 * tab pages) are its field <tab id>: [records].
 *
 * GetMobileData pages of every module by code (JSON; "AES" = with the page's etype, as the app decrypts):
 *   detail (10095) key1 = {"pID","ID","tabID","parentID","step"} -> {"result":"", "form"}: the form of
 *          the tab with the record's values (a child record's when parentID is set; none when ID is ""),
 *          a linked group with the options for the record's value of its parent, its value checked;
 *          {"result":"0","message"} for an unknown record
 *   submit (10100) key1 = {"id":{"ID","tabID","parentID",...},"form":[{"name","value":[...]}]} -> AES
 *          {"result":"0","message"} when a required field (an option's: when that option is chosen) is
 *          empty, else the record is stored (a new one, newest first, when ID is "", with its list tab's
 *          filter values) -> {"result":"1","message":"提交成功"}
 *   linkurl key1 = a value, key2 = a name -> AES: a linked group's options {"options":[...]}; for a
 *          search group the picked record's values of its "other" inputs (by id) {"other":[{"id","value"}]}
 *   SearchSelect key5 = {"ID","name"}: a "detail" search group's record as a sub-form (10095) with
 *          hidden inputs naming it, which its submit stores back; else (10092) the records of the
 *          group's module to pick from, 10 after key1's row {"list":[{"id","title","subTitle","summery"}]}
 *   treelist (10094, and DataCollectionUtils.getLinkOptions) key1 = ["<department>"] or [], key2 = a name
 *          -> plain {"root":[{"key","value","hachild","parentid"}]}: the departments of data/users.json,
 *          a department's people (key: user name), the people whose name contains key2
 *   tab (10093, key1 with "ID"; the list modules' tab page hands it on) -> {"list":[{"name","pageType",
 *          "tabid","title","detail"}]}: the record's tab pages, a detail page with the record's form
 *   list (10094, key5 with "pID"; the list modules' list page hands it on) -> {"list":[{"id","title",
 *          "subTitle","summery"}]}: the record's child records of the tab, 10 after key1's row
 * /api/dmc/UpLoadCloudDiskFile: multipart "FileContent" files with PageID, AppId, EData (as submit's):
 *   the files are kept (served at /Files/<name>), their URLs are the form's image list, the form is
 *   stored as by submit -> {"result","message"} (plain JSON)
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FormsApi implements StubServer.Api {

	private static final String SEPARATOR = ";#";
	/** The hidden inputs that name a sub-form's record: its module and id. */
	private static final String SUB_MODULE = "$module", SUB_ID = "$ID";
	/** A map input's point ("lng^lat") is kept beside its address, as the field <name>Point. */
	private static final String POINT = "Point";

	@Override
	public void register(final StubServer server) {
		MobileData pages = MobileData.of(server);
		pages.page("detail", (call, user, module, page, f) -> Reply.json(detail(server, module, json(f.get("key1")))));
		pages.page("submit", (call, user, module, page, f) -> MobileData.answer(server, user, page,
				submit(server, user, module, json(f.get("key1")))));
		pages.page("linkurl", (call, user, module, page, f) -> MobileData.answer(server, user, page,
				link(server, module, f.get("key1"), f.get("key2"))));
		pages.page("SearchSelect", (call, user, module, page, f) -> Reply.json(searchSelect(server, module, f)));
		pages.page("treelist", (call, user, module, page, f) -> Reply.json(people(server, MobileData.decode(f.get("key1")), MobileData.decode(f.get("key2")))));
		MainApi.route(server, "/api/dmc/UpLoadCloudDiskFile", (call, user) -> upload(server, call, user));
	}

	// ---------------------------------------------------------------- data

	/** The records of the module in the records store (the list the module's list pages show). */
	public static synchronized JsonArray records(StubServer server, String moduleId) {
		JsonObject modules = server.data.get("records").getAsJsonObject().getAsJsonObject("modules");
		if (!modules.has(moduleId)) {
			modules.add(moduleId, new JsonObject());
		}
		JsonObject m = modules.getAsJsonObject(moduleId);
		if (!m.has("records")) {
			m.add("records", new JsonArray());
		}
		return m.getAsJsonArray("records");
	}

	/** The record with this id in the list, or null. */
	static JsonObject find(JsonArray records, String id) {
		for (JsonElement r : records) {
			if (id.equals(LoginApi.str(r.getAsJsonObject(), "id"))) {
				return r.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * The records a form's ids name: the module's, or, for a child record (its parentID, else its ID
	 * found there), a record's child records of the tab.
	 */
	private static JsonArray records(StubServer server, String moduleId, JsonObject ids) {
		JsonArray top = records(server, moduleId);
		String id = LoginApi.str(ids, "ID"), parent = LoginApi.str(ids, "parentID"), tab = LoginApi.str(ids, "tabID");
		if (parent.equals(id) || find(top, id) != null) {
			return top;
		}
		for (JsonElement r : top) {
			JsonObject p = r.getAsJsonObject();
			if (parent.isEmpty() ? p.get(tab) instanceof JsonArray && find(p.getAsJsonArray(tab), id) != null : parent.equals(LoginApi.str(p, "id"))) {
				if (!(p.get(tab) instanceof JsonArray)) {
					p.add(tab, new JsonArray());
				}
				return p.getAsJsonArray(tab);
			}
		}
		return parent.isEmpty() ? top : new JsonArray();
	}

	private static JsonObject module(StubServer server, String moduleId) {
		JsonObject m = server.data.get("forms").getAsJsonObject().getAsJsonObject(moduleId);
		return m == null ? new JsonObject() : m;
	}

	/** A copy of the form of the module's tab, else of the module's records; null when there is none. */
	static JsonObject form(StubServer server, String moduleId, String tabId) {
		JsonObject forms = module(server, moduleId).getAsJsonObject("forms");
		JsonElement f = forms == null ? null : forms.has(tabId) ? forms.get(tabId) : forms.get("");
		return f == null ? null : f.getAsJsonObject().deepCopy();
	}

	private static JsonObject json(String urlEncoded) {
		String s = MobileData.decode(urlEncoded);
		return s.trim().startsWith("{") ? JsonParser.parseString(s).getAsJsonObject() : new JsonObject();
	}

	/** {"result", "message"}: the answer of a submit. */
	static String answer(String result, String message) {
		JsonObject r = new JsonObject();
		r.addProperty("result", result);
		r.addProperty("message", message);
		return r.toString();
	}

	/** The elements of an array, the values of an object. */
	private static Iterable<JsonElement> children(final JsonElement e) {
		if (e.isJsonArray()) {
			return e.getAsJsonArray();
		}
		return () -> e.isJsonObject() ? e.getAsJsonObject().entrySet().stream().map(Map.Entry::getValue).iterator()
				: new JsonArray().iterator();
	}

	/** The component (at any depth) with this name, or the first of this componentType; null when none. */
	private static JsonObject component(JsonElement e, String name) {
		JsonObject c = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		if (c.has("componentType") && (name.equals(LoginApi.str(c, "name")) || name.equals(LoginApi.str(c, "componentType")))) {
			return c;
		}
		for (JsonElement child : children(e)) {
			JsonObject found = component(child, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String[] values(JsonObject record, String name) {
		String v = record == null ? "" : LoginApi.str(record, name);
		return v.isEmpty() ? new String[0] : v.split(Pattern.quote(SEPARATOR));
	}

	/** A list row of the record: the fields its form's "row" names. */
	static JsonObject row(StubServer server, JsonObject form, JsonObject record) {
		JsonObject shown = form != null && form.has("row") ? form.getAsJsonObject("row") : new JsonObject();
		JsonObject row = new JsonObject();
		row.addProperty("id", LoginApi.str(record, "id"));
		for (String part : new String[] { "title", "subTitle", "summery" }) {
			row.addProperty(part, String.join(",", values(record, LoginApi.str(shown, part))));
		}
		if (shown.has("show")) {
			JsonArray buttons = new JsonArray();
			for (JsonElement name : shown.getAsJsonArray("show")) {
				JsonObject show = new JsonObject();
				show.addProperty("componentType", "show");
				show.addProperty("type", LoginApi.str(component(form, name.getAsString()), "type"));
				show.addProperty("value", LoginApi.str(record, name.getAsString()));
				buttons.add(show);
			}
			row.add("summery", buttons);
		}
		return row;
	}

	/** The rows of the records, 10 (or key3's count) after the row with key1's id. */
	private static JsonObject page(StubServer server, JsonObject form, JsonArray records, Map<String, String> f) {
		String last = MobileData.decode(f.get("key1"));
		int rows = f.containsKey("key3") && !f.get("key3").isEmpty() ? Integer.parseInt(f.get("key3")) : 10;
		JsonArray list = new JsonArray();
		boolean after = last.isEmpty();
		for (JsonElement e : records) {
			if (after && list.size() < rows) {
				list.add(row(server, form, e.getAsJsonObject()));
			}
			after = after || last.equals(LoginApi.str(e.getAsJsonObject(), "id"));
		}
		JsonObject r = new JsonObject();
		r.add("list", list);
		return r;
	}

	// ---------------------------------------------------------------- detail

	static String detail(StubServer server, JsonObject module, JsonObject ids) {
		String moduleId = LoginApi.str(module, "id");
		JsonObject form = form(server, moduleId, LoginApi.str(ids, "tabID"));
		if (form == null) {
			return answer("0", "该模块没有表单");
		}
		String id = LoginApi.str(ids, "ID");
		if (!id.isEmpty()) {
			JsonObject record = find(records(server, moduleId, ids), id);
			if (record == null) {
				return answer("0", "记录不存在");
			}
			// a linked group's options for the record's value of the group it hangs on, which fill then checks
			JsonObject links = module(server, moduleId).getAsJsonObject("links");
			for (String name : links == null ? new JsonObject().keySet() : links.keySet()) {
				JsonObject group = component(form, name), byValue = links.getAsJsonObject(name);
				if (group != null && group.has("other") && byValue.has(LoginApi.str(record, name))) {
					group.getAsJsonObject("other").add("options", byValue.get(LoginApi.str(record, name)).deepCopy());
				}
			}
			fill(server, form, record);
		}
		JsonObject r = new JsonObject();
		r.addProperty("result", "");
		r.add("form", form);
		return r.toString();
	}

	/** Sets each named component of the form (at any depth) to the record's values. */
	private static void fill(StubServer server, JsonElement e, JsonObject record) {
		JsonObject c = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		String name = LoginApi.str(c, "name");
		if (c.has("componentType") && record.has(name)) {
			String[] values = values(record, name);
			String type = LoginApi.str(c, "componentType");
			if (type.equals("emulate")) {
				c.addProperty("value", values.length > 0 ? values[0] : "");
				c.addProperty("text", values.length > 1 ? values[1] : "");
			} else if (type.equals("imageList")) {
				JsonArray items = new JsonArray();
				for (String v : values) {
					JsonObject item = new JsonObject();
					item.addProperty("src", v);
					items.add(item);
				}
				c.add("imageItem", items);
			} else if (type.equals("input") && "map".equals(LoginApi.str(c, "type"))) {
				// an address is shown by its title and kept with its point as "title^lng^lat"
				String point = LoginApi.str(record, name + POINT);
				c.addProperty("title", LoginApi.str(record, name));
				c.addProperty("value", point.isEmpty() ? "" : LoginApi.str(record, name) + "^" + point);
			} else if (type.equals("searchSelect") && "checkgroup".equals(LoginApi.str(c, "type"))) {
				// the customers picker reads several picks as "id^id"
				c.addProperty("value", String.join("^", values));
			} else {
				c.addProperty("value", LoginApi.str(record, name));
			}
			for (JsonElement o : c.has("options") ? c.getAsJsonArray("options") : new JsonArray()) {
				boolean chosen = Arrays.asList(values).contains(LoginApi.str(o.getAsJsonObject(), "value"));
				o.getAsJsonObject().addProperty("checked", String.valueOf(chosen));
			}
			if (type.equals("searchSelect") && c.has("module")) {
				String module = LoginApi.str(c, "module");
				StringBuilder titles = new StringBuilder();
				for (String v : values) {
					JsonObject picked = find(records(server, module), v);
					JsonObject row = picked == null ? new JsonObject() : row(server, form(server, module, ""), picked);
					titles.append(titles.length() > 0 ? "," : "").append(LoginApi.str(row, "title"));
				}
				c.addProperty("title", titles.toString());
			}
		}
		for (JsonElement child : children(e)) {
			fill(server, child, record);
		}
	}

	// ---------------------------------------------------------------- submit

	/** Checks the submitted form against the required fields of its form and stores it. */
	static String submit(StubServer server, String user, JsonObject module, JsonObject submitted) {
		JsonObject ids = submitted.has("id") ? submitted.getAsJsonObject("id") : new JsonObject();
		JsonObject record = new JsonObject();
		for (JsonElement e : submitted.has("form") ? submitted.getAsJsonArray("form") : new JsonArray()) {
			JsonObject field = e.getAsJsonObject();
			StringBuilder value = new StringBuilder();
			// a list of several values ends with a comma, read as a null
			for (JsonElement v : field.getAsJsonArray("value")) {
				if (!v.isJsonNull() && !v.getAsString().isEmpty()) {
					value.append(value.length() > 0 ? SEPARATOR : "").append(v.getAsString());
				}
			}
			record.addProperty(LoginApi.str(field, "name"), value.toString());
		}
		String moduleId = LoginApi.str(module, "id");
		if (record.has(SUB_MODULE)) {
			// a sub-form: the record its hidden inputs name
			moduleId = LoginApi.str(record, SUB_MODULE);
			ids = new JsonObject();
			ids.addProperty("ID", LoginApi.str(record, SUB_ID));
			record.remove(SUB_MODULE);
			record.remove(SUB_ID);
		}
		JsonObject form = form(server, moduleId, LoginApi.str(ids, "tabID"));
		if (form == null) {
			return answer("0", "该模块没有表单");
		}
		for (Map.Entry<String, JsonElement> v : record.deepCopy().entrySet()) {
			String[] address = v.getValue().getAsString().split("\\^", 2);
			JsonObject c = component(form, v.getKey());
			if (c != null && "map".equals(LoginApi.str(c, "type")) && address.length == 2) {
				record.addProperty(v.getKey(), address[0]);
				record.addProperty(v.getKey() + POINT, address[1]);
			}
		}
		String missing = missing(form, record);
		if (missing != null) {
			return answer("0", missing);
		}
		store(server, user, moduleId, ids, record);
		return answer("1", "提交成功");
	}

	/** The message of the first required component (an option's only when that option is chosen) left empty, or null. */
	private static String missing(JsonElement e, JsonObject record) {
		JsonObject c = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		String[] values = values(record, LoginApi.str(c, "name"));
		if (c.has("componentType") && "true".equals(LoginApi.str(c, "required")) && values.length == 0) {
			String message = LoginApi.str(c, "message");
			return message.isEmpty() ? "请填写" + LoginApi.str(c, "name") : message;
		}
		for (JsonElement child : children(e)) {
			boolean option = child.isJsonObject() && child.getAsJsonObject().has("select");
			String m = option && !Arrays.asList(values).contains(LoginApi.str(child.getAsJsonObject(), "value")) ? null
					: missing(child, record);
			if (m != null) {
				return m;
			}
		}
		return null;
	}

	/** Keeps the values as the record the ids name; a new one (newest first) when their ID is "". */
	static synchronized JsonObject store(StubServer server, String user, String moduleId, JsonObject ids, JsonObject values) {
		JsonArray records = records(server, moduleId, ids);
		JsonObject record = find(records, LoginApi.str(ids, "ID"));
		if (record == null) {
			record = new JsonObject();
			record.addProperty("id", String.valueOf(lastId(records(server, moduleId), 1000) + 1));
			// a record added on a list tab is one of that tab's records: the tab's filter fills what the form leaves empty
			JsonObject store = server.data.get("records").getAsJsonObject().getAsJsonObject("modules").getAsJsonObject(moduleId);
			for (JsonElement tab : store.has("tabs") && records == records(server, moduleId) ? store.getAsJsonArray("tabs") : new JsonArray()) {
				if (LoginApi.str(tab.getAsJsonObject(), "tabid").equals(LoginApi.str(ids, "tabID")) && tab.getAsJsonObject().has("filter")) {
					for (Map.Entry<String, JsonElement> f : tab.getAsJsonObject().getAsJsonObject("filter").entrySet()) {
						if (LoginApi.str(values, f.getKey()).isEmpty()) {
							values.addProperty(f.getKey(), "$user".equals(f.getValue().getAsString()) ? user : f.getValue().getAsString());
						}
					}
				}
			}
			JsonArray newest = new JsonArray();
			newest.add(record);
			newest.addAll(records);
			while (records.size() > 0) {
				records.remove(0);
			}
			records.addAll(newest);
		}
		for (Map.Entry<String, JsonElement> v : values.entrySet()) {
			record.add(v.getKey(), v.getValue());
		}
		return record;
	}

	/** The greatest numeric id of the records and their child records, at least last. */
	private static int lastId(JsonArray records, int last) {
		for (JsonElement r : records) {
			for (Map.Entry<String, JsonElement> f : r.getAsJsonObject().entrySet()) {
				String v = f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : "";
				last = f.getValue().isJsonArray() ? lastId(f.getValue().getAsJsonArray(), last)
						: f.getKey().equals("id") && v.matches("\\d{1,9}") ? Math.max(last, Integer.parseInt(v)) : last;
			}
		}
		return last;
	}

	// ---------------------------------------------------------------- linkurl, SearchSelect

	/** The named component of the module's forms, or null. */
	private static JsonObject named(StubServer server, String moduleId, String name) {
		JsonObject forms = module(server, moduleId).getAsJsonObject("forms");
		return forms == null ? null : component(forms, name);
	}

	private static String link(StubServer server, JsonObject module, String value, String name) {
		String moduleId = LoginApi.str(module, "id");
		JsonObject c = named(server, moduleId, name);
		JsonObject r = new JsonObject();
		if (c != null && "searchSelect".equals(LoginApi.str(c, "componentType"))) {
			JsonObject picked = find(records(server, LoginApi.str(c, "module")), value);
			if (picked == null) {
				return answer("0", "记录不存在");
			}
			JsonArray other = new JsonArray();
			for (JsonElement o : c.getAsJsonArray("other")) {
				String id = LoginApi.str(o.getAsJsonObject(), "id");
				JsonObject v = new JsonObject();
				v.addProperty("id", id);
				v.addProperty("value", LoginApi.str(picked, id));
				other.add(v);
			}
			r.add("other", other);
			return r.toString();
		}
		JsonObject links = module(server, moduleId).getAsJsonObject("links");
		if (links == null || !links.has(name)) {
			return answer("0", "没有该选项");
		}
		JsonObject byValue = links.getAsJsonObject(name);
		r.add("options", byValue.has(value) ? byValue.get(value) : new JsonArray());
		return r.toString();
	}

	private static String searchSelect(StubServer server, JsonObject module, Map<String, String> f) {
		JsonObject which = json(f.get("key5"));
		JsonObject c = named(server, LoginApi.str(module, "id"), LoginApi.str(which, "name"));
		if (c == null) {
			return answer("0", "没有该选项");
		}
		String target = LoginApi.str(c, "module");
		if ("detail".equals(LoginApi.str(c, "type"))) {
			JsonObject ids = new JsonObject();
			ids.addProperty("ID", LoginApi.str(which, "ID"));
			JsonObject targetModule = new JsonObject();
			targetModule.addProperty("id", target);
			JsonObject sub = JsonParser.parseString(detail(server, targetModule, ids)).getAsJsonObject();
			JsonArray rows = sub.has("form") ? sub.getAsJsonObject("form").getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("rows")
					: new JsonArray();
			for (String[] hidden : new String[][] { { SUB_MODULE, target }, { SUB_ID, LoginApi.str(which, "ID") } }) {
				JsonObject input = JsonParser.parseString("{'componentType':'input','type':'hidden','name':'','value':'','submitflag':'',"
						+ "'required':'','message':'','checked':'','parent':'','readonly':'','regex':'','regexmessage':''}").getAsJsonObject();
				input.addProperty("name", hidden[0]);
				input.addProperty("value", hidden[1]);
				JsonArray row = new JsonArray();
				row.add(input);
				rows.add(row);
			}
			return sub.toString();
		}
		return page(server, form(server, target, ""), records(server, target), f).toString();
	}

	// ---------------------------------------------------------------- people

	/**
	 * The people tree of data/users.json: no group and no search text -> the departments; a group
	 * (["<department>"]) -> its people; a search text -> the people whose name contains it.
	 */
	private static String people(StubServer server, String groups, String search) {
		JsonArray group = groups.trim().startsWith("[") ? JsonParser.parseString(groups).getAsJsonArray() : new JsonArray();
		JsonArray root = new JsonArray();
		java.util.Set<String> departments = new java.util.LinkedHashSet<String>();
		for (JsonElement e : server.data.get("users").getAsJsonArray()) {
			JsonObject u = e.getAsJsonObject();
			String department = LoginApi.str(u, "department");
			boolean wanted = group.size() > 0 ? group.contains(u.get("department"))
					: !search.isEmpty() && LoginApi.str(u, "name").contains(search);
			if (group.size() == 0 && search.isEmpty() && departments.add(department)) {
				root.add(node(department, department, "true", ""));
			} else if (wanted) {
				root.add(node(LoginApi.str(u, "userName"), LoginApi.str(u, "name"), "false", department));
			}
		}
		JsonObject r = new JsonObject();
		r.add("root", root);
		return r.toString();
	}

	private static JsonObject node(String key, String value, String hasChildren, String parent) {
		JsonObject n = new JsonObject();
		n.addProperty("key", key);
		n.addProperty("value", value);
		n.addProperty("hachild", hasChildren);
		n.addProperty("parentid", parent);
		return n;
	}

	// ---------------------------------------------------------------- a record's tab pages

	/** Whether a list module's tab or list page is asked for a record's tab pages (10093) or child list (10094). */
	static boolean isRecord(Map<String, String> f) {
		return json(f.get("key1")).has("ID") || json(f.get("key5")).has("pID");
	}

	/** 10093: the record's tab pages. */
	static Reply recordTabs(StubServer server, JsonObject module, Map<String, String> f) {
		JsonObject ids = json(f.get("key1"));
		JsonArray list = new JsonArray();
		JsonObject m = module(server, LoginApi.str(module, "id"));
		// the tab pages of the module's own records; a child record is one page
		boolean own = find(records(server, LoginApi.str(module, "id")), LoginApi.str(ids, "ID")) != null;
		for (JsonElement e : m.has("tabs") && own ? m.getAsJsonArray("tabs") : new JsonArray()) {
			JsonObject tab = e.getAsJsonObject().deepCopy();
			if (LoginApi.str(tab, "pageType").startsWith("detail")) {
				JsonObject page = new JsonObject();
				page.addProperty("ID", LoginApi.str(ids, "ID"));
				page.addProperty("tabID", LoginApi.str(tab, "tabid"));
				tab.add("detail", JsonParser.parseString(detail(server, module, page)));
			}
			list.add(tab);
		}
		JsonObject r = new JsonObject();
		r.add("list", list);
		return Reply.json(r.toString());
	}

	/** 10094: the record's child records of the tab. */
	static Reply childList(StubServer server, JsonObject module, Map<String, String> f) {
		JsonObject ids = json(f.get("key5"));
		JsonObject parent = find(records(server, LoginApi.str(module, "id")), LoginApi.str(ids, "ID"));
		String tab = LoginApi.str(ids, "tabID");
		JsonArray children = parent != null && parent.get(tab) instanceof JsonArray ? parent.getAsJsonArray(tab) : new JsonArray();
		return Reply.json(page(server, form(server, LoginApi.str(module, "id"), tab), children, f).toString());
	}

	// ---------------------------------------------------------------- upload

	private static Reply upload(StubServer server, Call call, String user) throws Exception {
		Map<String, String> params = new LinkedHashMap<String, String>();
		JsonArray urls = new JsonArray();
		for (Map.Entry<String, byte[]> part : call.parts()) {
			String headers = part.getKey();
			String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
			if (!headers.contains("filename=")) {
				params.put(name, new String(part.getValue(), StandardCharsets.UTF_8));
				continue;
			}
			final byte[] bytes = part.getValue();
			String file = System.nanoTime() + "_" + headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
			server.route("/Files/" + file, c -> new Reply(200, "image/jpeg", bytes));
			urls.add(LoginApi.base(call) + "/Files/" + file);
		}
		JsonObject[] found = MainApi.page(server, params.get("PageID"));
		if (found == null) {
			return Reply.status(404, "no such page: " + params.get("PageID"));
		}
		String key = LoginApi.of(server).aesKey(user);
		Map<String, String> keys = new LinkedHashMap<String, String>();
		MobileData.entries(key == null ? params.get("EData") : MobileData.decrypt(params.get("EData"), key), keys);
		JsonObject submitted = json(keys.get("key1"));
		JsonObject ids = submitted.has("id") ? submitted.getAsJsonObject("id") : new JsonObject();
		JsonObject form = form(server, LoginApi.str(found[0], "id"), LoginApi.str(ids, "tabID"));
		JsonObject images = form == null ? null : component(form, "imageList");
		if (images != null && submitted.has("form")) {
			JsonObject field = new JsonObject();
			field.addProperty("name", LoginApi.str(images, "name"));
			field.add("value", urls);
			submitted.getAsJsonArray("form").add(field);
		}
		return Reply.json(submit(server, user, found[0], submitted));
	}
}
