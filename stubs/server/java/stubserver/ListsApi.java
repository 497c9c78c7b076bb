/*
 * Part of the stand-in server (see StubServer): the record lists of the workbench's list modules
 * (ClientManagerFragment, ClientManagerStepFragment, SearchAct), the attendance module
 * (AttendanceManageFragment) and the user's common phrases (DailyExpressionActivity2).
 *
 * The records store, data/records.json (kept in memory while the server runs; the record forms'
 * pages of the same modules read and write it too):
 *   {"pageSize": rows per page of GetPageSize,
 *    "modules": {<module id of menu.json>: {
 *      "records": [{"id": "1001", <field>: <value>, ...}, ...]   the records, newest first, each with
 *                  its field values by field name
 *      "row": {"title": field, "subTitle": field, "summery": field}   what a list row shows of a record
 *      "tabs": [{"tabid", "title", "type", "pageType", "IsAdd", "filter": {field: value}, "search"}]
 *                  the module's tabs; a tab lists the records whose fields have the filter's values
 *                  ("$user": the user's name), with its own search bar if it has one
 *      "search": the list's search bar: [{"componentType": "input", "name", "alt"} (type "label": the
 *                  "至" between two dates), {"componentType": "select", "name", "title", "options":
 *                  [{"name", "value"}]}, {"componentType": "date", "dateName", "dateType": "year" |
 *                  "year-month" | day, "field", "bound": ">=" | "<="} (dates come in pairs, from and to)]
 *      "pageType", "screen", "orderBy": the screen page (two-level panel): inputs, a "selectGroup"
 *                  whose options carry a second-level "select", and an order-by "select" whose
 *                  option values are "<field>" or "<field> desc"}}}
 *   An attendance module's tabs have "id" instead of "tabid", "row" (the fields a row shows),
 *   "search" (input, select and button, as XML elements), and "form" for the check-in form.
 *
 * Search rules: a search names conditions of the module (list search bar, screen panel, order-by,
 * the tab's search) with their values; an empty value is no condition. An input keeps the records
 * whose field of that name contains the text (case ignored); a select those whose field equals one of
 * the values; a date those whose field (its "field", else its name) starts with the date (a year, a
 * month or a day), or with a "bound" is on or after (">=") or on or before ("<=") it; an order-by
 * sorts by its field, "desc" newest first. A name that is none of them keeps the equal ones.
 * Paging: the rows after the record with the last row's id (else after as many rows as were shown),
 * as many as asked (10 when not said).
 *
 * GetMobileData pages of the modules in records.json, by their mClass and the page's code (JSON):
 *   tab (10091) -> {"list": [tabs, without their filter]}
 *   list (10092) key1 last row id, key2 rows shown, key3 page size, key4 the URL-encoded search
 *        {name: value} (ClientManagerFragment) or {name: [values]} (ClientManagerStepFragment,
 *        SearchAct), key5 URL-encoded {"ID", "tabID"} -> {"pageType", "list": [{id, title, subTitle,
 *        summery, detailType}], "search": the search bar with the values searched for}
 *   screen (10105) -> {"pageType", "list": [], "search": screen, "OrderBy": orderBy}
 *   Attendance (XML): tab_ACC006 (10013) -> <root><tab id title><search>conditions</search></tab></root>;
 *   list_ACC006 (10012) key1 tab, key2 URL-encoded <root><tab id><item name>value</item></tab></root>,
 *   key3 rows shown, key4 page size, key5 last row id -> <root><form><table><tr id><td/>...</tr></table>
 *   </form></root>, or the check-in form (view "attendancesubmit": labels, values and the hidden inputs
 *   kind, date, time); submit_ACC006 (10044) key1 URL-encoded <root><form><items><item name>value</item>
 *   </items></form></root>, key2 tab -> a new record of the user with those fields and the place of his
 *   department, <root><result>1</result><message/></root>; notification (10015) -> <root><tab id count/>
 *   </root>, the user's to-do items of the module (data/todo.json, see MainApi).
 * /api/dmc/GetPageSize (10014) -> the page size, plain text.
 * Common phrases, data/phrases.json {user: [phrase, ...]}, pages by their code in any module:
 *   commonAdviceList (10049) -> {"list": [{"id", "Text"}]}; addCommonAdvice, delCommonAdvice (10048)
 *   key2 the URL-encoded phrase -> <root><result>1|0</result><message/></root>.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class ListsApi implements StubServer.Api {

	@Override
	public void register(final StubServer server) {
		MobileData pages = MobileData.of(server);
		for (String id : modules(server).keySet()) {
			String mClass = LoginApi.str(MainApi.module(server, id), "mClass");
			if ("ACC006".equalsIgnoreCase(mClass)) {
				pages.page(mClass, "tab_ACC006", (call, user, module, page, f) -> attendanceTabs(server, module));
				pages.page(mClass, "list_ACC006", (call, user, module, page, f) -> attendanceList(server, user, module, f));
				pages.page(mClass, "submit_ACC006", (call, user, module, page, f) -> attendanceSubmit(server, user, module, f));
				pages.page(mClass, "notification", (call, user, module, page, f) -> attendanceCounts(server, user, module));
			} else {
				// a record's own tab pages and child lists (10093, 10094) are the record forms' (FormsApi)
				pages.page(mClass, "tab", (call, user, module, page, f) -> FormsApi.isRecord(f) ? FormsApi.recordTabs(server, module, f)
						: tabs(server, module));
				pages.page(mClass, "list", (call, user, module, page, f) -> FormsApi.isRecord(f) ? FormsApi.childList(server, module, f)
						: list(server, user, module, f));
				pages.page(mClass, "screen", (call, user, module, page, f) -> screen(server, module));
			}
		}
		MainApi.route(server, "/api/dmc/GetPageSize", (call, user) -> Reply.text(LoginApi.str(server.data.get("records").getAsJsonObject(), "pageSize")));
		pages.page("commonAdviceList", (call, user, module, page, f) -> phrases(server, user));
		pages.page("addCommonAdvice", (call, user, module, page, f) -> changePhrase(server, user, MobileData.decode(f.get("key2")), true));
		pages.page("delCommonAdvice", (call, user, module, page, f) -> changePhrase(server, user, MobileData.decode(f.get("key2")), false));
	}

	/** The modules of the records store, by module id. */
	static JsonObject modules(StubServer server) {
		return server.data.get("records").getAsJsonObject().getAsJsonObject("modules");
	}

	/** The records store's entry of the menu module; an empty one when it has none. */
	static JsonObject store(StubServer server, JsonObject module) {
		JsonObject m = modules(server).getAsJsonObject(LoginApi.str(module, "id"));
		return m == null ? new JsonObject() : m;
	}

	static JsonArray array(JsonObject o, String name) {
		return o != null && o.has(name) ? o.getAsJsonArray(name) : new JsonArray();
	}

	// ---------------------------------------------------------------- lists

	private static Reply tabs(StubServer server, JsonObject module) {
		JsonArray list = new JsonArray();
		for (JsonElement e : array(store(server, module), "tabs")) {
			JsonObject tab = e.getAsJsonObject().deepCopy();
			tab.remove("filter");
			tab.remove("search");
			list.add(tab);
		}
		JsonObject r = new JsonObject();
		r.add("list", list);
		return Reply.json(r.toString());
	}

	private static Reply screen(StubServer server, JsonObject module) {
		JsonObject m = store(server, module);
		JsonObject r = new JsonObject();
		r.addProperty("pageType", LoginApi.str(m, "pageType"));
		r.add("list", new JsonArray());
		r.add("search", array(m, "screen"));
		r.add("OrderBy", array(m, "orderBy"));
		return Reply.json(r.toString());
	}

	private static Reply list(StubServer server, String user, JsonObject module, Map<String, String> f) throws Exception {
		JsonObject m = store(server, module);
		String key5 = MobileData.decode(f.get("key5"));
		String tabId = key5.isEmpty() ? "" : LoginApi.str(JsonParser.parseString(key5).getAsJsonObject(), "tabID");
		JsonObject tab = null;
		for (JsonElement e : array(m, "tabs")) {
			tab = tabId.equals(LoginApi.str(e.getAsJsonObject(), "tabid")) ? e.getAsJsonObject() : tab;
		}
		Map<String, List<String>> search = search(MobileData.decode(f.get("key4")));
		JsonArray conditions = conditions(m, tab);
		List<JsonObject> found = find(m, tab, user, search, conditions);
		JsonArray rows = new JsonArray();
		JsonObject row = m.has("row") ? m.getAsJsonObject("row") : new JsonObject();
		for (JsonObject record : page(found, f.get("key1"), f.get("key2"), f.get("key3"))) {
			JsonObject r = new JsonObject();
			r.addProperty("id", LoginApi.str(record, "id"));
			for (Map.Entry<String, JsonElement> shown : row.entrySet()) {
				r.addProperty(shown.getKey(), LoginApi.str(record, shown.getValue().getAsString()));
			}
			rows.add(r);
		}
		JsonObject r = new JsonObject();
		r.addProperty("pageType", tab == null ? LoginApi.str(m, "pageType") : LoginApi.str(tab, "pageType"));
		r.add("list", rows);
		JsonArray bar = tab != null && tab.has("search") ? tab.getAsJsonArray("search") : array(m, "search");
		if (bar.size() > 0) {
			r.add("search", echo(bar, search));
		}
		return Reply.json(r.toString());
	}

	/** key4: {name: value} or {name: [values]}; "" when nothing is searched. */
	static Map<String, List<String>> search(String json) {
		Map<String, List<String>> search = new LinkedHashMap<String, List<String>>();
		if (json.trim().isEmpty()) {
			return search;
		}
		for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
			List<String> values = new ArrayList<String>();
			for (JsonElement v : e.getValue().isJsonArray() ? e.getValue().getAsJsonArray() : single(e.getValue())) {
				if (!v.getAsString().isEmpty()) {
					values.add(v.getAsString());
				}
			}
			search.put(e.getKey(), values);
		}
		return search;
	}

	private static JsonArray single(JsonElement e) {
		JsonArray a = new JsonArray();
		a.add(e);
		return a;
	}

	/** Every condition of the module and the tab, the second-level selects of a screen panel among them. */
	static JsonArray conditions(JsonObject m, JsonObject tab) {
		JsonArray all = new JsonArray();
		for (String list : new String[] { "search", "screen", "orderBy" }) {
			all.addAll(array(m, list));
		}
		all.addAll(array(tab, "search"));
		for (JsonElement e : all.deepCopy()) {
			for (JsonElement o : array(e.getAsJsonObject(), "options")) {
				if (o.getAsJsonObject().has("select")) {
					JsonObject select = o.getAsJsonObject().getAsJsonObject("select").deepCopy();
					select.addProperty("componentType", "select");
					all.add(select);
				}
			}
		}
		return all;
	}

	/** The condition of this name (componentType "orderby" for the module's order-by); an empty one when there is none. */
	private static JsonObject condition(JsonObject m, JsonArray conditions, String name) {
		for (JsonElement e : array(m, "orderBy")) {
			if (name.equals(LoginApi.str(e.getAsJsonObject(), "name"))) {
				JsonObject order = new JsonObject();
				order.addProperty("componentType", "orderby");
				return order;
			}
		}
		for (JsonElement e : conditions) {
			JsonObject c = e.getAsJsonObject();
			if (name.equals(LoginApi.str(c, "name")) || name.equals(LoginApi.str(c, "dateName"))) {
				return c;
			}
		}
		return new JsonObject();
	}

	private static boolean isOrder(JsonObject condition) {
		return "orderby".equals(LoginApi.str(condition, "componentType"));
	}

	/** The records of the tab that meet the search, in its order. */
	static List<JsonObject> find(JsonObject m, JsonObject tab, String user, Map<String, List<String>> search, JsonArray conditions) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		JsonObject filter = tab != null && tab.has("filter") ? tab.getAsJsonObject("filter") : new JsonObject();
		String order = null;
		for (Map.Entry<String, List<String>> s : search.entrySet()) {
			order = isOrder(condition(m, conditions, s.getKey())) && !s.getValue().isEmpty() ? s.getValue().get(0) : order;
		}
		next: for (JsonElement e : array(m, "records")) {
			JsonObject record = e.getAsJsonObject();
			for (Map.Entry<String, JsonElement> f : filter.entrySet()) {
				String want = f.getValue().getAsString();
				if (!("$user".equals(want) ? user : want).equals(LoginApi.str(record, f.getKey()))) {
					continue next;
				}
			}
			for (Map.Entry<String, List<String>> s : search.entrySet()) {
				JsonObject c = condition(m, conditions, s.getKey());
				String field = c.has("field") ? LoginApi.str(c, "field") : s.getKey();
				if (!s.getValue().isEmpty() && !isOrder(c) && !meets(c, LoginApi.str(record, field), s.getValue())) {
					continue next;
				}
			}
			found.add(record);
		}
		if (order != null) {
			final String field = order.split(" ")[0];
			final boolean desc = order.endsWith(" desc");
			Collections.sort(found, (a, b) -> (desc ? -1 : 1) * LoginApi.str(a, field).compareTo(LoginApi.str(b, field)));
		}
		return found;
	}

	private static boolean meets(JsonObject condition, String field, List<String> values) {
		String kind = LoginApi.str(condition, "componentType").toLowerCase();
		String bound = LoginApi.str(condition, "bound");
		for (String v : values) {
			int order = field.substring(0, Math.min(v.length(), field.length())).compareTo(v);
			if ("input".equals(kind) ? field.toLowerCase().contains(v.toLowerCase())
					: !"date".equals(kind) ? field.equals(v)
					: ">=".equals(bound) ? order >= 0 : "<=".equals(bound) ? order <= 0 : field.startsWith(v)) {
				return true;
			}
		}
		return false;
	}

	/** The page after the row with id lastId (else after the rows shown), of size rows (default 10). */
	static List<JsonObject> page(List<JsonObject> found, String lastId, String shown, String rows) {
		int from = 0;
		for (int i = 0; i < found.size(); i++) {
			from = LoginApi.str(found.get(i), "id").equals(lastId) ? i + 1 : from;
		}
		if (from == 0 && lastId != null && !lastId.isEmpty() && shown != null && shown.matches("\\d+")) {
			from = Integer.parseInt(shown);
		}
		int size = rows != null && rows.matches("\\d+") ? Integer.parseInt(rows) : 10;
		return found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()));
	}

	/** The search bar with the values searched for: an input's value, a date's dateValue, a select's checked option. */
	private static JsonArray echo(JsonArray bar, Map<String, List<String>> search) {
		JsonArray echoed = bar.deepCopy();
		for (JsonElement e : echoed) {
			JsonObject c = e.getAsJsonObject();
			String name = c.has("dateName") ? LoginApi.str(c, "dateName") : LoginApi.str(c, "name");
			List<String> values = search.get(name);
			if (values == null || values.isEmpty()) {
				continue;
			}
			if (c.has("options")) {
				for (JsonElement o : c.getAsJsonArray("options")) {
					o.getAsJsonObject().addProperty("checked", String.valueOf(values.contains(LoginApi.str(o.getAsJsonObject(), "value"))));
				}
			} else {
				c.addProperty(c.has("dateName") ? "dateValue" : "value", values.get(0));
			}
		}
		return echoed;
	}

	// ---------------------------------------------------------------- attendance (XML)

	private static Reply attendanceTabs(StubServer server, JsonObject module) {
		StringBuilder sb = new StringBuilder(LoginApi.XML).append("<root>");
		for (JsonElement e : array(store(server, module), "tabs")) {
			JsonObject tab = e.getAsJsonObject();
			sb.append("<tab id=\"").append(LoginApi.esc(LoginApi.str(tab, "id"))).append("\" title=\"")
					.append(LoginApi.esc(LoginApi.str(tab, "title"))).append("\"><search>");
			for (JsonElement c : array(tab, "search")) {
				condition(c.getAsJsonObject(), sb);
			}
			sb.append("</search></tab>");
		}
		return Reply.xml(sb.append("</root>").toString());
	}

	/** A condition as the element its componentType names, its texts as attributes, options and message as children. */
	private static void condition(JsonObject c, StringBuilder sb) {
		String type = LoginApi.str(c, "componentType");
		StringBuilder children = new StringBuilder();
		sb.append('<').append(type);
		for (Map.Entry<String, JsonElement> a : c.entrySet()) {
			if (a.getValue().isJsonPrimitive() && !a.getKey().equals("componentType")) {
				sb.append(' ').append(a.getKey()).append("=\"").append(LoginApi.esc(a.getValue().getAsString())).append('"');
			} else if (a.getValue().isJsonArray()) {
				for (JsonElement o : a.getValue().getAsJsonArray()) {
					JsonObject option = o.getAsJsonObject().deepCopy();
					option.addProperty("componentType", "option");
					condition(option, children);
				}
			} else if (a.getValue().isJsonObject()) {
				JsonObject child = a.getValue().getAsJsonObject().deepCopy();
				child.addProperty("componentType", a.getKey());
				condition(child, children);
			}
		}
		sb.append('>').append(children).append("</").append(type).append('>');
	}

	private static JsonObject attendanceTab(StubServer server, JsonObject module, String id) {
		for (JsonElement e : array(store(server, module), "tabs")) {
			if (id.equals(LoginApi.str(e.getAsJsonObject(), "id"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static Reply attendanceList(StubServer server, String user, JsonObject module, Map<String, String> f) throws Exception {
		JsonObject m = store(server, module);
		JsonObject tab = attendanceTab(server, module, f.get("key1"));
		if (tab == null) {
			return Reply.xml(LoginApi.XML + "<root><form/></root>");
		}
		if (tab.has("form")) {
			return checkInForm(server, user, m, tab);
		}
		Map<String, List<String>> search = new LinkedHashMap<String, List<String>>();
		String xml = MobileData.decode(f.get("key2"));
		for (Element item : xml.trim().isEmpty() ? new ArrayList<Element>() : elements(xml, "item")) {
			search.put(item.getAttribute("name"), item.getTextContent().isEmpty()
					? new ArrayList<String>() : Collections.singletonList(item.getTextContent()));
		}
		List<JsonObject> found = find(m, tab, user, search, conditions(m, tab));
		StringBuilder sb = new StringBuilder(LoginApi.XML).append("<root><form><table id=\"").append(LoginApi.esc(LoginApi.str(tab, "id"))).append("\">");
		for (JsonObject record : page(found, f.get("key5"), f.get("key3"), f.get("key4"))) {
			sb.append("<tr id=\"").append(LoginApi.esc(LoginApi.str(record, "id"))).append("\">");
			for (JsonElement field : array(tab, "row")) {
				sb.append(LoginApi.tags("td", LoginApi.str(record, field.getAsString())));
			}
			sb.append("</tr>");
		}
		return Reply.xml(sb.append("</table></form></root>").toString());
	}

	/** Labels, then the values after the cell of hidden inputs: a check-in, or a check-out after today's check-in. */
	private static Reply checkInForm(StubServer server, String user, JsonObject m, JsonObject tab) {
		Date now = new Date();
		String date = new SimpleDateFormat("yyyy-MM-dd").format(now);
		String time = new SimpleDateFormat("HH:mm").format(now);
		String kind = "签到";
		for (JsonElement e : array(m, "records")) {
			JsonObject r = e.getAsJsonObject();
			if (user.equals(LoginApi.str(r, "user")) && date.equals(LoginApi.str(r, "date"))) {
				kind = "签到".equals(LoginApi.str(r, "kind")) ? "签退" : "签到";
				break;
			}
		}
		StringBuilder sb = new StringBuilder(LoginApi.XML).append("<root><form view=\"attendancesubmit\"><table><tr>");
		for (JsonElement label : array(tab.getAsJsonObject("form"), "labels")) {
			sb.append(LoginApi.tags("td", label.getAsString()));
		}
		sb.append("</tr><tr id=\"").append(LoginApi.esc(LoginApi.str(tab, "id"))).append("\"><td>");
		String[] inputs = { "kind", kind, "date", date, "time", time };
		for (int i = 0; i < inputs.length; i += 2) {
			sb.append("<input type=\"hidden\" submitflag=\"1\" required=\"false\" name=\"").append(inputs[i])
					.append("\" value=\"").append(inputs[i + 1]).append("\"/>");
		}
		sb.append("</td>").append(LoginApi.tags("td", LoginApi.str(LoginApi.user(server, user), "name"), "td", date, "td", time, "td", kind));
		return Reply.xml(sb.append("</tr></table></form></root>").toString());
	}

	private static Reply attendanceSubmit(StubServer server, String user, JsonObject module, Map<String, String> f) throws Exception {
		JsonObject m = store(server, module);
		JsonObject record = new JsonObject();
		JsonArray records = array(m, "records");
		synchronized (records) {
			record.addProperty("id", "a" + (records.size() + 1));
			record.addProperty("user", user);
			for (Element item : elements(MobileData.decode(f.get("key1")), "item")) {
				record.addProperty(item.getAttribute("name"), item.getTextContent());
			}
			record.addProperty("place", LoginApi.str(LoginApi.user(server, user), "department"));
			if (LoginApi.str(record, "kind").isEmpty() || LoginApi.str(record, "date").isEmpty()) {
				return LoginApi.result("0", "考勤信息不完整");
			}
			JsonArray kept = new JsonArray();
			kept.add(record);
			kept.addAll(records);
			m.add("records", kept);
		}
		return LoginApi.result("1", "");
	}

	private static Reply attendanceCounts(StubServer server, String user, JsonObject module) {
		StringBuilder sb = new StringBuilder(LoginApi.XML).append("<root>");
		for (Map.Entry<String, Integer> tab : MainApi.todoCounts(server, user, module).entrySet()) {
			sb.append("<tab id=\"").append(LoginApi.esc(tab.getKey())).append("\" count=\"").append(tab.getValue()).append("\"/>");
		}
		return Reply.xml(sb.append("</root>").toString());
	}

	private static List<Element> elements(String xml, String name) throws Exception {
		List<Element> list = new ArrayList<Element>();
		org.w3c.dom.NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getElementsByTagName(name);
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				list.add((Element) nodes.item(i));
			}
		}
		return list;
	}

	// ---------------------------------------------------------------- common phrases

	private static JsonArray phraseList(StubServer server, String user) {
		JsonObject all = server.data.get("phrases").getAsJsonObject();
		if (!all.has(user)) {
			all.add(user, new JsonArray());
		}
		return all.getAsJsonArray(user);
	}

	private static Reply phrases(StubServer server, String user) {
		JsonArray list = new JsonArray();
		synchronized (server.data) {
			JsonArray mine = phraseList(server, user);
			for (int i = 0; i < mine.size(); i++) {
				JsonObject p = new JsonObject();
				p.addProperty("id", String.valueOf(i + 1));
				p.addProperty("Text", mine.get(i).getAsString());
				list.add(p);
			}
		}
		JsonObject r = new JsonObject();
		r.add("list", list);
		return Reply.json(r.toString());
	}

	private static Reply changePhrase(StubServer server, String user, String phrase, boolean add) {
		synchronized (server.data) {
			JsonArray mine = phraseList(server, user);
			int at = -1;
			for (int i = 0; i < mine.size(); i++) {
				at = at < 0 && mine.get(i).getAsString().equals(phrase) ? i : at;
			}
			if (phrase.trim().isEmpty() || (add ? at >= 0 : at < 0)) {
				return LoginApi.result("0", add ? "该常用语已存在" : "没有这条常用语");
			}
			if (add) {
				mine.add(phrase);
			} else {
				mine.remove(at);
			}
		}
		return LoginApi.result("1", "");
	}
}
