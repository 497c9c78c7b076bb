/*
 * Part of the stand-in server (see StubServer): what the personal centre asks. Each needs the
 * session the login opened (without it: HTTP 401). Users and their profile fields are
 * data/users.json; what is submitted is written into the user there (kept while the server runs).
 *   10054 /api/dmc/GetAppDetail {appid} -> <root><name/><version/><abstracts/><biglogo/></root>: the app of
 *         data/apps.json (biglogo an address under the web API)
 *   10107 /api/dmc/SaveRemark {AppId, Remark, StarLevel, UserName} -> <root><result/><message/></root>: the
 *         text is kept in the user's "feedbacks" ({remark, starLevel, time}); an empty one is refused
 *   /WebFrom/SavePhoto.aspx?UserID= (multipart, the picture in the part "image") -> <root><result/><message/></root>:
 *         the picture is kept and served at the address written into the user's "photo"
 *         (/WebFrom/GetPhoto.aspx?UserID=)
 *   GetMobileData (see MobileData), pages of the "My" module (UserInfo and submit AES with the page's etype):
 *     "UserInfo" -> {"form": {"isEdit": "true", "data": [{"title", "rows": [[label, {componentType "input",
 *         type "label" | "text", name, value, ...}], ...]}]}}: the fields of data/profile.json with the user's values
 *     "submit" {key1: URL-encoded {"id": , "form": [{"name", "value": [v]}, ...]}} -> {"result", "message"}: the
 *         editable fields of data/profile.json are checked (required, regex) and stored; the others are ignored
 *     "FAQ" (also the form POST /Integrated/GetMobileData.aspx?pageid=, key2 = rows already read, key3 =
 *         rows wanted) -> {"list": [{question, answer}]}: data/faq.json
 * The password change (UpdatePassword type 3) and its code (/SendMessage.aspx) are LoginApi's.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineApi implements StubServer.Api {

	/** user name -> the picture he uploaded */
	private final Map<String, byte[]> photos = new HashMap<String, byte[]>();

	@Override
	public void register(final StubServer server) {
		MainApi.route(server, "/api/dmc/GetAppDetail", (call, user) -> about(call));
		MainApi.route(server, "/api/dmc/SaveRemark", (call, user) -> feedback(server, user, LoginApi.fields(call)));
		MainApi.route(server, "/WebFrom/SavePhoto.aspx", (call, user) -> savePhoto(call, user));
		server.route("/WebFrom/GetPhoto.aspx", call -> {
			byte[] photo;
			synchronized (photos) {
				photo = photos.get(call.params().get("UserID"));
			}
			return photo == null ? Reply.status(404, "no photo") : new Reply(200, "image/png", photo);
		});
		MobileData pages = MobileData.of(server);
		pages.page("My", "UserInfo", (call, user, module, page, fields) -> MobileData.answer(server, user, page, profile(server, user)));
		pages.page("My", "submit", (call, user, module, page, fields) -> MobileData.answer(server, user, page, submitProfile(server, user, fields.get("key1"))));
		pages.page("My", "FAQ", (call, user, module, page, fields) -> faq(server, fields));
	}

	private static Reply about(Call call) {
		JsonObject app = LoginApi.app(call.server, LoginApi.str(LoginApi.fields(call), "appid"));
		if (app == null) {
			return Reply.xml(LoginApi.XML + "<root/>");
		}
		return Reply.xml(LoginApi.XML + "<root>" + LoginApi.tags("name", LoginApi.str(app, "name"), "version",
				LoginApi.str(app, "version"), "abstracts", LoginApi.str(app, "abstracts"), "biglogo", LoginApi.str(app, "biglogo"))
				+ "</root>");
	}

	private static Reply feedback(StubServer server, String user, JsonObject b) {
		String remark = LoginApi.str(b, "Remark");
		if (remark.trim().isEmpty()) {
			return LoginApi.result("0", "反馈内容不能为空");
		}
		JsonObject u = LoginApi.user(server, user);
		synchronized (u) {
			if (!u.has("feedbacks")) {
				u.add("feedbacks", new JsonArray());
			}
			JsonObject f = new JsonObject();
			f.addProperty("remark", remark);
			f.addProperty("starLevel", LoginApi.str(b, "StarLevel"));
			f.addProperty("time", System.currentTimeMillis());
			u.getAsJsonArray("feedbacks").add(f);
		}
		return LoginApi.result("1", "感谢您的反馈，我们会尽快处理");
	}

	// ---------------------------------------------------------------- avatar

	private Reply savePhoto(Call call, String user) throws Exception {
		byte[] photo = null;
		for (Map.Entry<String, byte[]> part : call.parts()) {
			photo = part.getKey().contains("name=\"image\"") ? part.getValue() : photo;
		}
		if (photo == null || photo.length == 0) {
			return LoginApi.result("0", "没有收到图片");
		}
		synchronized (photos) {
			photos.put(user, photo);
		}
		JsonObject u = LoginApi.user(call.server, user);
		synchronized (u) {
			u.addProperty("photo", LoginApi.base(call) + "/WebFrom/GetPhoto.aspx?UserID=" + URLEncoder.encode(user, "UTF-8"));
		}
		return LoginApi.result("1", "头像上传成功");
	}

	// ---------------------------------------------------------------- profile form

	private static JsonArray profileFields(StubServer server) {
		return server.data.get("profile").getAsJsonObject().getAsJsonArray("fields");
	}

	private static Reply profile(StubServer server, String user) {
		JsonObject u = LoginApi.user(server, user);
		JsonArray rows = new JsonArray();
		for (JsonElement e : profileFields(server)) {
			JsonObject f = e.getAsJsonObject();
			boolean edit = f.has("edit") && f.get("edit").getAsBoolean();
			JsonObject input = new JsonObject();
			input.addProperty("componentType", "input");
			input.addProperty("type", edit ? "text" : "label");
			input.addProperty("name", LoginApi.str(f, "field"));
			String value;
			synchronized (u) {
				value = LoginApi.str(u, LoginApi.str(f, "field"));
			}
			input.addProperty("value", value);
			input.addProperty("title", value);
			input.addProperty("submitflag", "1");
			input.addProperty("required", f.has("required") ? "true" : "false");
			input.addProperty("message", LoginApi.str(f, "message"));
			input.addProperty("regex", LoginApi.str(f, "regex"));
			input.addProperty("regexmessage", LoginApi.str(f, "regexmessage"));
			JsonArray row = new JsonArray();
			row.add(LoginApi.str(f, "label"));
			row.add(input);
			rows.add(row);
		}
		JsonObject table = new JsonObject();
		table.addProperty("title", LoginApi.str(server.data.get("profile").getAsJsonObject(), "title"));
		table.add("rows", rows);
		JsonArray data = new JsonArray();
		data.add(table);
		JsonObject form = new JsonObject();
		form.addProperty("isEdit", "true");
		form.add("data", data);
		JsonObject r = new JsonObject();
		r.add("form", form);
		return Reply.json(r.toString());
	}

	private static Reply submitProfile(StubServer server, String user, String key1) throws Exception {
		String text = MobileData.decode(key1);
		// the app writes the form list after an empty "id": read the list itself
		int from = text.indexOf('['), to = text.lastIndexOf(']');
		Map<String, String> sent = new HashMap<String, String>();
		try {
			for (JsonElement e : JsonParser.parseString(text.substring(from, to + 1)).getAsJsonArray()) {
				JsonObject field = e.getAsJsonObject();
				JsonArray value = field.getAsJsonArray("value");
				sent.put(LoginApi.str(field, "name"), value.size() == 0 ? "" : value.get(0).getAsString());
			}
		} catch (RuntimeException e) {
			return Reply.json(FormsApi.answer("0", "提交的数据格式不正确"));
		}
		Map<String, String> changes = new HashMap<String, String>();
		for (JsonElement e : profileFields(server)) {
			JsonObject f = e.getAsJsonObject();
			String name = LoginApi.str(f, "field");
			if (!(f.has("edit") && f.get("edit").getAsBoolean()) || !sent.containsKey(name)) {
				continue;
			}
			String value = sent.get(name).trim();
			if (value.isEmpty() && f.has("required")) {
				return Reply.json(FormsApi.answer("0", LoginApi.str(f, "message")));
			}
			if (!value.isEmpty() && !LoginApi.str(f, "regex").isEmpty() && !value.matches(LoginApi.str(f, "regex"))) {
				return Reply.json(FormsApi.answer("0", LoginApi.str(f, "regexmessage")));
			}
			changes.put(name, value);
		}
		JsonObject u = LoginApi.user(server, user);
		synchronized (u) {
			for (Map.Entry<String, String> c : changes.entrySet()) {
				u.addProperty(c.getKey(), c.getValue());
			}
		}
		return Reply.json(FormsApi.answer("1", "个人信息已保存"));
	}

	// ---------------------------------------------------------------- FAQ

	private static Reply faq(StubServer server, Map<String, String> fields) {
		List<JsonElement> all = new ArrayList<JsonElement>();
		server.data.get("faq").getAsJsonArray().forEach(all::add);
		JsonObject r = new JsonObject();
		r.add("list", page(all, fields));
		return Reply.json(r.toString());
	}

	/** The rows of the page a list request asks for: key2 = rows already read, key3 = rows wanted. */
	static JsonArray page(List<? extends JsonElement> rows, Map<String, String> fields) {
		int from = number(fields.get("key2"), 0);
		int to = Math.min(rows.size(), from + number(fields.get("key3"), rows.size()));
		JsonArray page = new JsonArray();
		for (int i = Math.max(0, from); i < to; i++) {
			page.add(rows.get(i));
		}
		return page;
	}

	/** A paging field as a number; the default when it is absent or not a number. */
	private static int number(String text, int orElse) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return orElse;
		}
	}
}
