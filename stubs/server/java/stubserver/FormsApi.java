/*
 * Part of the stand-in server (see StubServer): the modules' records as forms this server defines
 * (ConvenientServiceDetailFragment and its pickers). A form is data/forms.json's entry of the module
 * id and tab id ("<module>/<tabID>"), else of the module id: {"isEdit","showButton","title","step",
 * "data":[{"title","type","rows":[[cell,...],...]}]} as the app's parser reads it, plus "record" (which
 * fields make a record's list title, subTitle and summery). A named component's "module" (a search
 * group's) names the module whose records it picks. The records are data/records.json
 * {"<module id>": [{"id","tab","title","subTitle","summery","fields":{name: [values]}}]}, read and
 * written only through records(); what is submitted is kept in memory. Module pages by code:
 *   detail (10095) key1 = {"pID","ID","tabID","parentID","step"} -> the form with the record ID's
 *          values (a new record's form when ID is ""); {"result":"0","message"} for an unknown record
 *   submit (10100) key1 = {"id":{"ID","tabID","parentID",...},"form":[{"name","value":[...]}]} ->
 *          {"result":"0","message"} when a required field is empty, else the record is stored (a new
 *          one when ID is "") -> {"result":"1","message":"提交成功"}; AES with the page's etype
 *   attachement (10017) key1 = a file input's value -> the URL of that file of data/files
 *   linkurl key1 = a value, key2 = a component's name -> a linked group's options of that value
 *          ("links" of the form: {"<name>": {"<value>": [options]}}) {"options":[...]}; for a search
 *          group the picked record's fields for its "other" inputs {"other":[{"id","value"}]}; AES
 *   SearchSelect key5 = {"ID","tabID","name","parent"}: a "detail" search group's sub-form (10095,
 *          submitted through submit as a record of the group's module); else (10092) the records
 *          of the group's module to pick from, paged by key1 (last id) and key3 (rows):
 *          {"list":[{"id","title","subTitle","summery"}]}
 *   /api/dmc/UpLoadCloudDiskFile: multipart FileContent files with PageID (the module's "file" page),
 *          AppId, EData (as submit's): the files are kept (served at /Files/<name>) and their URLs go
 *          into the form's image list, the form is stored as by submit -> {"result","message"}
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class FormsApi implements StubServer.Api {

	private static final String SEPARATOR = ";#";

	@Override
	public void register(final StubServer server) {
		MobileData pages = MobileData.of(server);
		pages.page("detail", (call, user, module, page, f) -> Reply.json(detail(server, module, json(f.get("key1")))));
		pages.page("submit", (call, user, module, page, f) -> MobileData.answer(server, user, page, submit(server, module, json(f.get("key1")))));
		pages.page("attachement", (call, user, module, page, f) -> Reply.text(LoginApi.base(call) + "/Files/" + decode(f.get("key1"))));
		pages.page("linkurl", (call, user, module, page, f) -> MobileData.answer(server, user, page, link(server, module, f.get("key1"), f.get("key2"))));
		pages.page("SearchSelect", (call, user, module, page, f) -> searchSelect(server, module, f));
		server.route("/api/dmc/UpLoadCloudDiskFile", call -> upload(server, call));
		File[] files = server.data.file("files").listFiles();
		for (final File file : files == null ? new File[0] : files) {
			server.route("/Files/" + file.getName(), call -> new Reply(200, "application/octet-stream", Files.readAllBytes(file.toPath())));
		}
	}

	/** The records of the module (the store the module's lists show). */
	public static synchronized JsonArray records(StubServer server, String moduleId) {
		JsonObject all = server.data.get("records").getAsJsonObject();
		if (!all.has(moduleId)) {
			all.add(moduleId, new JsonArray());
		}
		return all.getAsJsonArray(moduleId);
	}

	static JsonObject record(StubServer server, String moduleId, String id) {
		for (JsonElement r : records(server, moduleId)) {
			if (id.equals(LoginApi.str(r.getAsJsonObject(), "id"))) {
				return r.getAsJsonObject();
			}
		}
		return null;
	}

	/** The form of the module's tab (a copy), else of the module; null when there is none. */
	static JsonObject form(StubServer server, String moduleId, String tabId) {
		JsonObject forms = server.data.get("forms").getAsJsonObject();
		JsonElement f = forms.has(moduleId + "/" + tabId) ? forms.get(moduleId + "/" + tabId) : forms.get(moduleId);
		return f == null ? null : f.getAsJsonObject().deepCopy();
	}

	private static String decode(String s) {
		try {
			return s == null ? "" : URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static JsonObject json(String urlEncoded) {
		String s = decode(urlEncoded);
		return s.trim().startsWith("{") ? JsonParser.parseString(s).getAsJsonObject() : new JsonObject();
	}

	private static String error(String message) {
		JsonObject r = new JsonObject();
		r.addProperty("result", "0");
		r.addProperty("message", message);
		return r.toString();
	}

	// ---------------------------------------------------------------- detail

	static String detail(StubServer server, JsonObject module, JsonObject ids) {
		String moduleId = LoginApi.str(module, "id");
		JsonObject form = form(server, moduleId, LoginApi.str(ids, "tabID"));
		if (form == null) {
			return error("该模块没有表单");
		}
		String id = LoginApi.str(ids, "ID");
		if (!id.isEmpty()) {
			JsonObject record = record(server, moduleId, id);
			if (record == null) {
				return error("记录不存在");
			}
			fill(server, form, record.getAsJsonObject("fields"));
		}
		form.remove("links");
		JsonObject r = new JsonObject();
		r.addProperty("result", "");
		r.add("form", form);
		return r.toString();
	}

	/** Sets each named component of the form (at any depth) to the record's values. */
	private static void fill(StubServer server, JsonElement e, JsonObject fields) {
		JsonObject c = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		String name = LoginApi.str(c, "name");
		if (c.has("componentType") && fields.has(name)) {
			JsonArray values = fields.getAsJsonArray(name);
			String type = LoginApi.str(c, "componentType");
			if (type.equals("emulate")) {
				c.addProperty("value", values.size() > 0 ? values.get(0).getAsString() : "");
				c.addProperty("text", values.size() > 1 ? values.get(1).getAsString() : "");
			} else if (type.equals("imageList")) {
				JsonArray items = new JsonArray();
				for (JsonElement v : values) {
					JsonObject item = new JsonObject();
					item.add("src", v);
					items.add(item);
				}
				c.add("imageItem", items);
			} else {
				c.addProperty("value", join(values));
			}
			for (JsonElement o : c.has("options") ? c.getAsJsonArray("options") : new JsonArray()) {
				o.getAsJsonObject().addProperty("checked", String.valueOf(values.contains(o.getAsJsonObject().get("value"))));
			}
			if (type.equals("searchSelect") && c.has("module")) {
				StringBuilder titles = new StringBuilder();
				for (JsonElement v : values) {
					JsonObject picked = record(server, LoginApi.str(c, "module"), v.getAsString());
					titles.append(titles.length() > 0 ? "," : "").append(picked == null ? "" : LoginApi.str(picked, "title"));
				}
				c.addProperty("title", titles.toString());
			}
		}
		for (JsonElement child : children(e)) {
			fill(server, child, fields);
		}
	}

	private static String join(JsonArray values) {
		StringBuilder sb = new StringBuilder();
		for (JsonElement v : values) {
			sb.append(sb.length() > 0 ? SEPARATOR : "").append(v.getAsString());
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- submit

	/** Checks the submitted form against the required fields of its form and stores it. */
	static String submit(StubServer server, JsonObject module, JsonObject submitted) {
		JsonObject ids = submitted.has("id") ? submitted.getAsJsonObject("id") : new JsonObject();
		String moduleId = LoginApi.str(module, "id");
		JsonObject form = form(server, moduleId, LoginApi.str(ids, "tabID"));
		if (form == null) {
			return error("该模块没有表单");
		}
		JsonObject fields = new JsonObject();
		for (JsonElement e : submitted.has("form") ? submitted.getAsJsonArray("form") : new JsonArray()) {
			JsonObject field = e.getAsJsonObject();
			JsonArray values = new JsonArray();
			for (JsonElement v : field.getAsJsonArray("value")) {
				if (!v.getAsString().isEmpty()) {
					values.add(v.getAsString());
				}
			}
			fields.add(LoginApi.str(field, "name"), values);
		}
		String missing = missing(form, fields);
		if (missing != null) {
			return error(missing);
		}
		store(server, moduleId, LoginApi.str(ids, "ID"), LoginApi.str(ids, "tabID"), form, fields);
		JsonObject r = new JsonObject();
		r.addProperty("result", "1");
		r.addProperty("message", "提交成功");
		return r.toString();
	}

	/** The message of the first required component (at any depth, an option's only when it is chosen) left empty, or null. */
	private static String missing(JsonElement e, JsonObject fields) {
		JsonObject c = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		JsonArray values = fields.has(LoginApi.str(c, "name")) ? fields.getAsJsonArray(LoginApi.str(c, "name")) : new JsonArray();
		if (c.has("componentType") && "true".equals(LoginApi.str(c, "required")) && values.size() == 0) {
			String message = LoginApi.str(c, "message");
			return message.isEmpty() ? "请填写" + LoginApi.str(c, "name") : message;
		}
		for (JsonElement child : children(e)) {
			boolean option = child.isJsonObject() && child.getAsJsonObject().has("select");
			String m = option && !values.contains(child.getAsJsonObject().get("value")) ? null : missing(child, fields);
			if (m != null) {
				return m;
			}
		}
		return null;
	}

	/** The elements of an array, the values of an object. */
	private static Iterable<JsonElement> children(final JsonElement e) {
		if (e.isJsonArray()) {
			return e.getAsJsonArray();
		}
		return () -> e.isJsonObject() ? e.getAsJsonObject().entrySet().stream().map(Map.Entry::getValue).iterator()
				: new JsonArray().iterator();
	}

	/** Keeps the fields as the record ID of the module (a new record when ID is ""). */
	static synchronized JsonObject store(StubServer server, String moduleId, String id, String tab, JsonObject form, JsonObject fields) {
		JsonObject record = id.isEmpty() ? null : record(server, moduleId, id);
		if (record == null) {
			record = new JsonObject();
			record.addProperty("id", id.isEmpty() ? UUID.randomUUID().toString().substring(0, 8) : id);
			record.addProperty("tab", tab);
			record.add("fields", new JsonObject());
			records(server, moduleId).add(record);
		}
		JsonObject kept = record.getAsJsonObject("fields");
		for (Map.Entry<String, JsonElement> f : fields.entrySet()) {
			kept.add(f.getKey(), f.getValue());
		}
		JsonObject shown = form.has("record") ? form.getAsJsonObject("record") : new JsonObject();
		for (String part : new String[] { "title", "subTitle", "summery" }) {
			String name = LoginApi.str(shown, part);
			if (kept.has(name)) {
				record.addProperty(part, join(kept.getAsJsonArray(name)).replace(SEPARATOR, ","));
			}
		}
		return record;
	}

	// ---------------------------------------------------------------- linkurl, SearchSelect

	/** The named component of the module's forms (any tab), or null. */
	private static JsonObject component(StubServer server, String moduleId, String name) {
		for (Map.Entry<String, JsonElement> f : server.data.get("forms").getAsJsonObject().entrySet()) {
			if (f.getKey().equals(moduleId) || f.getKey().startsWith(moduleId + "/")) {
				JsonObject c = find(f.getValue(), name);
				if (c != null) {
					return c;
				}
			}
		}
		return null;
	}

	/** The component (at any depth) with this name, or the first of this componentType. */
	private static JsonObject find(JsonElement e, String name) {
		JsonObject c = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		if (c.has("componentType") && (name.equals(LoginApi.str(c, "name")) || name.equals(LoginApi.str(c, "componentType")))) {
			return c;
		}
		for (JsonElement child : children(e)) {
			JsonObject found = find(child, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String link(StubServer server, JsonObject module, String value, String name) {
		String moduleId = LoginApi.str(module, "id");
		JsonObject c = component(server, moduleId, name);
		if (c == null) {
			return error("没有该选项");
		}
		JsonObject r = new JsonObject();
		if ("searchSelect".equals(LoginApi.str(c, "componentType"))) {
			JsonObject picked = record(server, LoginApi.str(c, "module"), value);
			if (picked == null) {
				return error("记录不存在");
			}
			JsonArray other = new JsonArray();
			for (JsonElement o : c.getAsJsonArray("other")) {
				String field = LoginApi.str(o.getAsJsonObject(), "id");
				JsonObject v = new JsonObject();
				v.addProperty("id", field);
				v.addProperty("value", picked.getAsJsonObject("fields").has(field) ? join(picked.getAsJsonObject("fields").getAsJsonArray(field)) : "");
				other.add(v);
			}
			r.add("other", other);
			return r.toString();
		}
		for (Map.Entry<String, JsonElement> f : server.data.get("forms").getAsJsonObject().entrySet()) {
			JsonObject links = f.getValue().getAsJsonObject().getAsJsonObject("links");
			if ((f.getKey().equals(moduleId) || f.getKey().startsWith(moduleId + "/")) && links != null && links.has(name)) {
				JsonObject byValue = links.getAsJsonObject(name);
				r.add("options", byValue.has(value) ? byValue.get(value) : new JsonArray());
				return r.toString();
			}
		}
		return error("没有该选项");
	}

	private static Reply searchSelect(StubServer server, JsonObject module, Map<String, String> f) {
		JsonObject which = json(f.get("key5"));
		JsonObject c = component(server, LoginApi.str(module, "id"), LoginApi.str(which, "name"));
		if (c == null) {
			return Reply.json(error("没有该选项"));
		}
		if ("detail".equals(LoginApi.str(c, "type"))) {
			JsonObject ids = new JsonObject();
			ids.addProperty("ID", LoginApi.str(which, "ID"));
			JsonObject sub = new JsonObject();
			sub.addProperty("id", LoginApi.str(c, "module"));
			return Reply.json(detail(server, sub, ids));
		}
		String last = decode(f.get("key1"));
		int rows = f.containsKey("key3") && !f.get("key3").isEmpty() ? Integer.parseInt(f.get("key3")) : 10;
		JsonArray list = new JsonArray();
		boolean after = last.isEmpty();
		for (JsonElement e : records(server, LoginApi.str(c, "module"))) {
			JsonObject r = e.getAsJsonObject();
			if (after && list.size() < rows) {
				JsonObject row = new JsonObject();
				for (String key : new String[] { "id", "title", "subTitle", "summery" }) {
					row.addProperty(key, LoginApi.str(r, key));
				}
				list.add(row);
			}
			after = after || last.equals(LoginApi.str(r, "id"));
		}
		JsonObject r = new JsonObject();
		r.add("list", list);
		return Reply.json(r.toString());
	}

	// ---------------------------------------------------------------- upload

	private static Reply upload(StubServer server, Call call) throws Exception {
		String user = call.user();
		if (user == null) {
			return Reply.status(401, "未登录");
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		JsonArray urls = new JsonArray();
		String boundary = "--" + call.header("Content-Type").replaceAll(".*boundary=", "");
		String body = new String(call.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = new String(part.substring(0, head).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			String content = part.substring(head + 4, part.length() - 2);
			String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
			if (!headers.contains("filename=")) {
				params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				continue;
			}
			final byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			String file = UUID.randomUUID().toString().substring(0, 8) + "_" + headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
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
		JsonObject form = form(server, LoginApi.str(found[0], "id"), LoginApi.str(submitted.getAsJsonObject("id"), "tabID"));
		JsonObject images = form == null ? null : find(form, "imageList");
		if (images != null && submitted.has("form")) {
			JsonObject field = new JsonObject();
			field.addProperty("name", LoginApi.str(images, "name"));
			field.add("value", urls);
			submitted.getAsJsonArray("form").add(field);
		}
		return Reply.json(submit(server, found[0], submitted));
	}
}
