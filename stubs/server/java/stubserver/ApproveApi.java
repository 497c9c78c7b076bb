/*
 * Part of the stand-in server (see StubServer): the approval module (menu module of mClass "Approve").
 * Its data are data/approvals.json: the org tree (departments; their people are the users of
 * users.json by "department"), the flow's steps (title, the steps it may go to next, the approvers to
 * choose from, "toApplicant": back to the one who applied) and the items (title, applicant, step,
 * approver, body, attachments, history), kept and changed in memory. Pages (MobileData):
 *   tab (10091) -> {"list":[{tabid, title, pageType}]}: todo (the user is the item's approver), done
 *         (he routed it), mine (he applied; pageType listaddtop: new applications start there)
 *   list (10092) key1 last row id, key3 page size, key4 {"keyword", "state": ""|doing|end}, key5 {"tabID"}
 *         -> {"list":{"dt":"comm","data":[{id, title, subTitle}]},"search":[input keyword, select state]},
 *         the last routed first
 *   detail (10095) key1 {"ID", "tabID"} -> the item as a form (its text, document and attachments links,
 *         history) and, for its approver, "operation": a table for each step it may go to next (a
 *         radio_switch, or a radio input when the step says "choice": "radio", and a hidden input of the
 *         step, the step's approvers, an opinion); ID "" is a new application
 *   submit: 10100 key1 {"id":{"ID"},"form":[{name, value}],"operation":[{name, value}]} -> {result, message};
 *         10022 key1 <root><form><item name="ID">..</item></form><operation><item name>..</item></operation></root>
 *         -> <root><result/><message/></root>. Routes the item (a new one is made from the form first):
 *         the user must be its approver, nextStep one of its step's next steps, approver a user when that
 *         step has approvers; the item goes to that step and approver, the opinion to its history
 *   departmentList / userList key1 department id -> <root><department id name parentid haschildren/>...</root>,
 *         <root><user id fullname mobile department phone email/>...</root>
 *   file (also /Integrated/GetMobileData.aspx?pageid=) key1 an item id -> the item's document as HTML (10021);
 *         key1 an attachment link -> the attachment's address (10017)
 *   /Approve/Attachments.aspx?id= : an item's attachments as links; /Approve/Attachment.aspx?id=&file= : one
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ApproveApi implements StubServer.Api {

	private static final String SEP = ";#";
	private StubServer server;
	/** Routing order: each routed item gets the next number and lists show the highest first. */
	private int routed;

	@Override
	public void register(StubServer server) {
		this.server = server;
		MobileData pages = MobileData.of(server);
		pages.page("Approve", "tab", (call, user, module, page, f) -> Reply.json(tabs()));
		pages.page("Approve", "list", (call, user, module, page, f) -> Reply.json(list(user, f)));
		pages.page("Approve", "detail", (call, user, module, page, f) -> Reply.json(detail(call, user, f)));
		pages.page("Approve", "submit", (call, user, module, page, f) -> submit(user, f));
		pages.page("Approve", "departmentList", (call, user, module, page, f) -> Reply.xml(departments(f.get("key1"))));
		pages.page("Approve", "userList", (call, user, module, page, f) -> Reply.xml(people(f.get("key1"))));
		pages.page("Approve", "file", (call, user, module, page, f) -> file(call, user, MobileData.decode(f.get("key1"))));
		server.route("/Approve/Attachments.aspx", call -> attachments(call));
		server.route("/Approve/Attachment.aspx", call -> attachment(call.params()));
	}

	private JsonObject data() {
		return server.data.get("approvals").getAsJsonObject();
	}

	private JsonObject step(String id) {
		return data().getAsJsonObject("steps").getAsJsonObject(id);
	}

	private JsonObject item(String id) {
		for (JsonElement e : data().getAsJsonArray("items")) {
			if (LoginApi.str(e.getAsJsonObject(), "id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static boolean isApprover(JsonObject item, String user) {
		return Arrays.asList(LoginApi.str(item, "approver").split(SEP)).contains(user);
	}

	/** The user routed the item. */
	private static boolean handled(JsonObject item, String user) {
		return item.has("handled") && item.getAsJsonArray("handled").contains(new JsonPrimitive(user));
	}

	/** The user may see the item: he applied, is its approver or routed it. */
	private static boolean sees(JsonObject item, String user) {
		return user.equals(LoginApi.str(item, "applicant")) || isApprover(item, user) || handled(item, user);
	}

	private String name(String user) {
		JsonObject u = LoginApi.user(server, user);
		return u == null ? user : LoginApi.str(u, "name");
	}

	private static JsonObject obj(String... nameValue) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < nameValue.length; i += 2) {
			o.addProperty(nameValue[i], nameValue[i + 1]);
		}
		return o;
	}

	private static JsonArray array(JsonElement... elements) {
		JsonArray a = new JsonArray();
		for (JsonElement e : elements) {
			a.add(e);
		}
		return a;
	}

	// ---------------------------------------------------------------- tabs and lists

	private static String tabs() {
		JsonObject r = new JsonObject();
		r.add("list", array(obj("tabid", "todo", "title", "待办", "pageType", ""), obj("tabid", "done", "title", "已办", "pageType", ""),
				obj("tabid", "mine", "title", "我的申请", "pageType", "listaddtop")));
		return r.toString();
	}

	private synchronized String list(String user, Map<String, String> f) {
		String tab = LoginApi.str(JsonParser.parseString(MobileData.decode(f.get("key5"))).getAsJsonObject(), "tabID");
		String search = MobileData.decode(f.get("key4"));
		JsonObject conditions = search.trim().startsWith("{") ? JsonParser.parseString(search).getAsJsonObject() : new JsonObject();
		String keyword = LoginApi.str(conditions, "keyword");
		String state = LoginApi.str(conditions, "state");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : data().getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject();
			boolean inTab = "todo".equals(tab) ? isApprover(item, user) && !"9".equals(LoginApi.str(item, "step"))
					: "done".equals(tab) ? handled(item, user)
					: user.equals(LoginApi.str(item, "applicant"));
			boolean ended = "9".equals(LoginApi.str(item, "step"));
			if (inTab && LoginApi.str(item, "title").contains(keyword)
					&& (state.isEmpty() || "end".equals(state) == ended)) {
				rows.add(item);
			}
		}
		rows.sort((a, b) -> Integer.compare(b.has("routed") ? b.get("routed").getAsInt() : 0, a.has("routed") ? a.get("routed").getAsInt() : 0));
		JsonArray data = new JsonArray();
		for (JsonObject item : ListsApi.page(rows, f.get("key1"), null, f.get("key3"))) {
			data.add(obj("id", LoginApi.str(item, "id"), "title", LoginApi.str(item, "title"),
					"subTitle", LoginApi.str(step(LoginApi.str(item, "step")), "title") + " · " + name(LoginApi.str(item, "applicant"))));
		}
		JsonObject list = obj("dt", "comm");
		list.add("data", data);
		JsonObject input = obj("componentType", "input", "name", "keyword", "title", "关键字", "type", "text", "value", keyword, "alt", "标题", "required", "false");
		JsonArray options = new JsonArray();
		for (String[] o : new String[][] { { "全部", "" }, { "审批中", "doing" }, { "已办结", "end" } }) {
			options.add(obj("name", o[0], "value", o[1], "checked", String.valueOf(o[1].equals(state))));
		}
		JsonObject select = obj("componentType", "select", "name", "state", "title", "状态", "type", "", "required", "false", "refresh", "");
		select.add("options", options);
		JsonObject r = new JsonObject();
		r.add("list", list);
		r.add("search", array(input, select));
		return r.toString();
	}

	// ---------------------------------------------------------------- detail

	private synchronized String detail(Call call, String user, Map<String, String> f) {
		JsonObject key = JsonParser.parseString(MobileData.decode(f.get("key1"))).getAsJsonObject();
		String id = LoginApi.str(key, "ID");
		JsonObject item = item(id);
		JsonObject form = obj("isEdit", String.valueOf(id.isEmpty()), "showButton", "提交");
		JsonArray rows = new JsonArray();
		String step;
		if (id.isEmpty()) {
			step = "1";
			form.addProperty("title", "新建申请");
			rows.add(array(new JsonPrimitive("*标题"), obj("componentType", "input", "type", "text", "name", "title", "value", "",
					"readonly", "false", "submitflag", "1", "required", "true", "message", "请填写标题")));
			rows.add(array(new JsonPrimitive("正文"), obj("componentType", "input", "type", "textarea", "name", "body", "value", "",
					"readonly", "false", "submitflag", "1", "required", "false")));
		} else if (item == null || !sees(item, user)) {
			return FormsApi.answer("0", "没有这条审批");
		} else {
			step = LoginApi.str(item, "step");
			form.addProperty("title", LoginApi.str(item, "title"));
			String base = LoginApi.base(call);
			rows.add(array(new JsonPrimitive("编号"), obj("componentType", "input", "type", "text", "name", "ID", "value", id,
					"readonly", "true", "submitflag", "1")));
			rows.add(cells("标题", LoginApi.str(item, "title")));
			rows.add(cells("申请人", name(LoginApi.str(item, "applicant"))));
			rows.add(cells("当前步骤", LoginApi.str(step(step), "title")));
			rows.add(array(new JsonPrimitive("正文"), obj("componentType", "input", "type", "html", "name", "doc", "title", "查看正文", "value", id)));
			if (item.getAsJsonArray("attachments").size() > 0) {
				rows.add(array(new JsonPrimitive("附件"), obj("componentType", "input", "type", "url", "name", "files", "title", "查看附件",
						"value", base + "/Approve/Attachments.aspx?id=" + id)));
			}
			for (JsonElement h : item.getAsJsonArray("history")) {
				JsonObject o = h.getAsJsonObject();
				rows.add(cells(LoginApi.str(o, "step") + " " + name(LoginApi.str(o, "user")), LoginApi.str(o, "opinion")));
			}
		}
		form.addProperty("step", step);
		JsonObject table = obj("title", "审批单");
		table.add("rows", rows);
		form.add("data", array(table));
		JsonObject r = new JsonObject();
		r.add("form", form);
		if (id.isEmpty() || isApprover(item, user)) {
			JsonObject operation = new JsonObject();
			operation.add("table", operation(step));
			r.add("operation", operation);
		}
		return r.toString();
	}

	private static JsonArray cells(String label, String text) {
		return array(new JsonPrimitive(label), new JsonPrimitive(text));
	}

	/** One table per step the item may go to next: the step's switch, its approvers, an opinion. */
	private JsonArray operation(String from) {
		JsonArray tables = new JsonArray();
		for (JsonElement n : step(from).getAsJsonArray("next")) {
			String next = n.getAsString();
			JsonObject step = step(next);
			JsonObject choice;
			if ("radio".equals(LoginApi.str(step, "choice"))) {
				choice = obj("componentType", "input", "type", "radio", "name", "nextStep", "title", LoginApi.str(step, "title"), "value", next,
						"checked", "false");
			} else {
				choice = obj("componentType", "selectGroup", "type", "radio_switch", "name", "nextStep", "title", LoginApi.str(step, "title"), "value", next);
				choice.add("options", array(obj("name", LoginApi.str(step, "title"), "value", next, "checked", "false")));
				choice.add("other", new JsonObject());
			}
			// a radio input's table has no children shown on choosing it: its opinion stands beside it
			String parent = choice.has("options") ? next : "";
			// the step also as a hidden input: the XML route (10022) sends a table's inputs, users and opinions, not its switch
			JsonArray rows = array(array(choice), array(obj("componentType", "input", "type", "hidden", "name", "nextStep", "value", next, "parent", parent, "checked", "")));
			if (step.has("approvers")) {
				JsonObject approver = obj("componentType", "user", "type", "user", "id", "approver", "name", "approver", "title", "审批人", "parent", parent,
						"submitflag", "approver", "required", "true", "message", "请选择审批人", "default", "true", "filter", "100", "userchoice", "true",
						"multi", "false");
				JsonArray people = new JsonArray();
				for (JsonElement a : step.getAsJsonArray("approvers")) {
					people.add(obj("name", name(a.getAsString()), "value", a.getAsString(), "checked", "false"));
				}
				approver.add("options", people);
				rows.add(array(approver));
			}
			rows.add(array(obj("componentType", "commonphrase", "type", "textarea", "name", "opinion", "title", "审批意见", "parent", parent,
					"submitflag", "opinion", "required", "false", "message", "请填写审批意见", "alt", "请输入审批意见")));
			JsonObject table = obj("title", "");
			table.add("rows", rows);
			tables.add(table);
		}
		return tables;
	}

	// ---------------------------------------------------------------- routing

	private Reply submit(String user, Map<String, String> f) throws Exception {
		String text = MobileData.decode(f.get("key1"));
		if (text.trim().startsWith("<")) {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
			JsonObject form = items(root, "form"), op = items(root, "operation");
			String error = route(user, LoginApi.str(form, "ID"), form, op);
			return LoginApi.result(error == null ? "1" : "0", error == null ? "已提交" : error);
		}
		JsonObject b = JsonParser.parseString(text).getAsJsonObject();
		JsonObject id = b.get("id").isJsonObject() ? b.getAsJsonObject("id") : new JsonObject();
		String error = route(user, LoginApi.str(id, "ID"), values(b.get("form")), values(b.get("operation")));
		return Reply.json(FormsApi.answer(error == null ? "1" : "0", error == null ? "提交成功" : error));
	}

	/** The <item name="">value</item> elements under the element of that name, as name -> value. */
	private static JsonObject items(Element root, String name) {
		JsonObject o = new JsonObject();
		NodeList parts = root.getElementsByTagName(name);
		NodeList items = parts.getLength() == 0 ? null : ((Element) parts.item(0)).getElementsByTagName("item");
		for (int i = 0; items != null && i < items.getLength(); i++) {
			o.addProperty(((Element) items.item(i)).getAttribute("name"), items.item(i).getTextContent());
		}
		return o;
	}

	/** [{"name": n, "value": [v, ...]}] as name -> the values joined by ";#". */
	private static JsonObject values(JsonElement list) {
		JsonObject o = new JsonObject();
		for (JsonElement e : list == null || !list.isJsonArray() ? new JsonArray() : list.getAsJsonArray()) {
			List<String> values = new ArrayList<String>();
			for (JsonElement v : e.getAsJsonObject().getAsJsonArray("value")) {
				values.add(v.getAsString());
			}
			o.addProperty(LoginApi.str(e.getAsJsonObject(), "name"), String.join(SEP, values));
		}
		return o;
	}

	/** Routes the item (id "": a new application from the form); null when done, else why not. */
	synchronized String route(String user, String id, JsonObject form, JsonObject operation) {
		JsonObject item = id.isEmpty() ? null : item(id);
		if (id.isEmpty()) {
			if (LoginApi.str(form, "title").isEmpty()) {
				return "请填写标题";
			}
			int max = 0;
			for (JsonElement e : data().getAsJsonArray("items")) {
				max = Math.max(max, Integer.parseInt(LoginApi.str(e.getAsJsonObject(), "id")));
			}
			item = obj("id", String.valueOf(max + 1), "title", LoginApi.str(form, "title"), "applicant", user, "step", "1", "approver", user,
					"body", LoginApi.str(form, "body"));
			item.add("attachments", new JsonArray());
			item.add("history", new JsonArray());
		} else if (item == null) {
			return "没有这条审批";
		}
		if (!isApprover(item, user)) {
			return "您不是当前审批人";
		}
		String from = LoginApi.str(item, "step"), next = LoginApi.str(operation, "nextStep"), approver = LoginApi.str(operation, "approver");
		if (!step(from).getAsJsonArray("next").contains(new JsonPrimitive(next))) {
			return next.isEmpty() ? "请选择下一步骤" : "不能转到该步骤";
		}
		JsonObject to = step(next);
		if (to.has("toApplicant")) {
			approver = LoginApi.str(item, "applicant");
		} else if (!to.has("approvers")) {
			approver = "";
		} else if (approver.isEmpty()) {
			return "请选择审批人";
		} else {
			for (String a : approver.split(SEP)) {
				if (LoginApi.user(server, a) == null) {
					return "审批人不存在：" + a;
				}
			}
		}
		if (id.isEmpty()) {
			data().getAsJsonArray("items").add(item);
		}
		item.getAsJsonArray("history").add(obj("user", user, "step", LoginApi.str(step(from), "title"), "opinion", LoginApi.str(operation, "opinion")));
		if (!item.has("handled")) {
			item.add("handled", new JsonArray());
		}
		item.getAsJsonArray("handled").add(user);
		item.addProperty("step", next);
		item.addProperty("approver", approver);
		item.addProperty("routed", ++routed);
		return null;
	}

	// ---------------------------------------------------------------- org tree

	private String departments(String parent) {
		StringBuilder sb = new StringBuilder(LoginApi.XML + "<root>");
		for (JsonElement e : data().getAsJsonArray("org")) {
			JsonObject d = e.getAsJsonObject();
			if (LoginApi.str(d, "parentid").equals(parent)) {
				boolean children = people(LoginApi.str(d, "id")).contains("<user ") || departments(LoginApi.str(d, "id")).contains("<department ");
				sb.append("<department id=\"").append(LoginApi.esc(LoginApi.str(d, "id"))).append("\" name=\"").append(LoginApi.esc(LoginApi.str(d, "name")))
						.append("\" parentid=\"").append(LoginApi.esc(parent)).append("\" haschildren=\"").append(children).append("\"/>");
			}
		}
		return sb.append("</root>").toString();
	}

	private String people(String department) {
		String name = null;
		for (JsonElement e : data().getAsJsonArray("org")) {
			if (LoginApi.str(e.getAsJsonObject(), "id").equals(department)) {
				name = LoginApi.str(e.getAsJsonObject(), "name");
			}
		}
		StringBuilder sb = new StringBuilder(LoginApi.XML + "<root>");
		for (JsonElement e : server.data.get("users").getAsJsonArray()) {
			JsonObject u = e.getAsJsonObject();
			if (LoginApi.str(u, "department").equals(name)) {
				sb.append("<user id=\"").append(LoginApi.esc(LoginApi.str(u, "userName"))).append("\" fullname=\"").append(LoginApi.esc(LoginApi.str(u, "name")))
						.append("\" mobile=\"").append(LoginApi.esc(LoginApi.str(u, "phone"))).append("\" department=\"").append(LoginApi.esc(name))
						.append("\" phone=\"").append(LoginApi.esc(LoginApi.str(u, "telephone"))).append("\" email=\"").append(LoginApi.esc(LoginApi.str(u, "mail")))
						.append("\"/>");
			}
		}
		return sb.append("</root>").toString();
	}

	// ---------------------------------------------------------------- documents

	private synchronized Reply file(Call call, String user, String key) {
		if (key.startsWith("http")) {
			Map<String, String> link = linkParams(key);
			JsonObject item = item(link.get("id"));
			if (item == null || !sees(item, user) || file(item, link.get("file")) == null) {
				return Reply.text("");
			}
			return Reply.text(LoginApi.base(call) + "/Approve/Attachment.aspx?id=" + link.get("id") + "&file=" + link.get("file"));
		}
		JsonObject item = item(key);
		if (item == null || !sees(item, user)) {
			return Reply.text("");
		}
		String title = LoginApi.str(item, "title");
		return Reply.html(title, "<h3>" + LoginApi.esc(title) + "</h3><p>" + LoginApi.esc(LoginApi.str(item, "body")) + "</p>");
	}

	private static Map<String, String> linkParams(String url) {
		Map<String, String> map = new HashMap<String, String>();
		String query = url.contains("?") ? url.substring(url.indexOf('?') + 1) : "";
		for (String pair : query.split("&")) {
			String[] kv = pair.split("=", 2);
			map.put(kv[0], kv.length > 1 ? MobileData.decode(kv[1]) : "");
		}
		return map;
	}

	private static JsonObject file(JsonObject item, String name) {
		for (JsonElement a : item.getAsJsonArray("attachments")) {
			if (LoginApi.str(a.getAsJsonObject(), "name").equals(name)) {
				return a.getAsJsonObject();
			}
		}
		return null;
	}

	private synchronized Reply attachments(Call call) {
		String id = call.params().get("id");
		JsonObject item = item(id == null ? "" : id);
		if (item == null) {
			return Reply.status(404, "no such item");
		}
		StringBuilder sb = new StringBuilder();
		for (JsonElement a : item.getAsJsonArray("attachments")) {
			String name = LoginApi.str(a.getAsJsonObject(), "name");
			sb.append("<p><a href=\"").append(LoginApi.base(call)).append("/Approve/Attachment.aspx?id=").append(id).append("&amp;file=")
					.append(LoginApi.esc(name)).append("\">").append(LoginApi.esc(name)).append("</a></p>");
		}
		return Reply.html("附件", sb.toString());
	}

	private synchronized Reply attachment(Map<String, String> params) {
		JsonObject item = item(String.valueOf(params.get("id")));
		JsonObject file = item == null ? null : file(item, params.get("file"));
		if (file == null) {
			return Reply.status(404, "no such file");
		}
		return new Reply(200, "application/octet-stream", LoginApi.str(file, "text").getBytes(StandardCharsets.UTF_8));
	}
}
