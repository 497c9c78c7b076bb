/*
 * Part of the stand-in server (see StubServer): what the IM contacts and settings screens ask of the
 * web API, and the organisation they pick people from. Users are those of data/users.json; each
 * needs the session the login opened (without it: HTTP 401).
 *   10057 /api/dmc/GetIMUserData {Condition, PageIndex (from 1), PageSize} -> <root><UserInfo><IMUserID/>
 *         <Name/><LoginName/><UserIcon/><IsFriends/></UserInfo>...</root>: the users whose name, login
 *         name or phone holds Condition, one page of them; IsFriends "1" when the asker's IM friend
 *   10064 /api/dmc/UpateUserTelePhone {UserID, Tel}, 10099 /api/dmc/UpateUserInfo {UserID, Email},
 *   10063 /api/dmc/UpateUserGender {UserID, Gender "1"/"0"} -> <root><result/><message/></root>: the
 *         user's telephone, mail or sex is kept (GetIMUserInfo shows it); result "0" for another user
 *         than the session's or an empty value
 *   GET the IM user interface (/interface) ?cmd=GET_DEPARTMENT_USERINFOS&userName=&userPwd= (MD5) ->
 *         {"status", "data": {"org": [{DEPT_ID, DEPT_NAME}], "usr": [{USER_ID (IM id), DEPT_ID,
 *         DISPLAY_NAME}]}}: the departments of the users, status false for a wrong password
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImContactsApi implements StubServer.Api {

	@Override
	public void register(final StubServer server) {
		MainApi.route(server, "/api/dmc/GetIMUserData", (call, user) -> users(server, LoginApi.fields(call), LoginApi.user(server, user)));
		MainApi.route(server, "/api/dmc/UpateUserTelePhone", (call, user) -> update(LoginApi.fields(call), LoginApi.user(server, user), "Tel", "telephone"));
		MainApi.route(server, "/api/dmc/UpateUserInfo", (call, user) -> update(LoginApi.fields(call), LoginApi.user(server, user), "Email", "mail"));
		MainApi.route(server, "/api/dmc/UpateUserGender", (call, user) -> update(LoginApi.fields(call), LoginApi.user(server, user), "Gender", "sex"));
	}

	private static Reply users(StubServer server, JsonObject b, JsonObject me) {
		String condition = LoginApi.str(b, "Condition").trim();
		int size = Integer.parseInt(LoginApi.str(b, "PageSize"));
		int from = (Integer.parseInt(LoginApi.str(b, "PageIndex")) - 1) * size;
		ImData im = ImData.of(server);
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : server.data.get("users").getAsJsonArray()) {
			JsonObject u = e.getAsJsonObject();
			if (u.has("imUserId") && (LoginApi.str(u, "name").contains(condition) || LoginApi.str(u, "userName").contains(condition)
					|| LoginApi.str(u, "phone").contains(condition))) {
				found.add(u);
			}
		}
		StringBuilder sb = new StringBuilder(LoginApi.XML + "<root>");
		for (JsonObject u : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
			boolean friend = im.areFriends(me.get("imUserId").getAsInt(), u.get("imUserId").getAsInt());
			sb.append("<UserInfo>").append(LoginApi.tags("IMUserID", LoginApi.str(u, "imUserId"), "Name", LoginApi.str(u, "name"),
					"LoginName", LoginApi.str(u, "userName"), "UserIcon", LoginApi.str(u, "icon"), "IsFriends", friend ? "1" : "0"))
					.append("</UserInfo>");
		}
		return Reply.xml(sb.append("</root>").toString());
	}

	private static Reply update(JsonObject b, JsonObject me, String field, String key) {
		String value = LoginApi.str(b, field).trim();
		if (!LoginApi.str(me, "userName").equals(LoginApi.str(b, "UserID")) || value.isEmpty()) {
			return LoginApi.result("0", "修改失败");
		}
		me.addProperty(key, value);
		return LoginApi.result("1", "修改成功");
	}

	/** The organisation as the department pickers read it. */
	static Reply organisation(ImData im, Map<String, String> query) {
		JsonObject me = LoginApi.user(im.server, query.get("userName"));
		JsonObject r = new JsonObject();
		r.addProperty("status", me != null && ImData.md5(me.get("password").getAsString()).equalsIgnoreCase(query.get("userPwd")));
		JsonArray org = new JsonArray();
		JsonArray usr = new JsonArray();
		List<String> departments = new ArrayList<String>();
		for (JsonElement e : r.get("status").getAsBoolean() ? im.users() : new JsonArray()) {
			JsonObject u = e.getAsJsonObject();
			String department = LoginApi.str(u, "department");
			if (!departments.contains(department)) {
				departments.add(department);
				JsonObject d = new JsonObject();
				d.addProperty("DEPT_ID", departments.size());
				d.addProperty("DEPT_NAME", department);
				org.add(d);
			}
			JsonObject p = new JsonObject();
			p.add("USER_ID", u.get("imUserId"));
			p.addProperty("DEPT_ID", departments.indexOf(department) + 1);
			p.addProperty("DISPLAY_NAME", ImData.name(u));
			usr.add(p);
		}
		JsonObject data = new JsonObject();
		data.add("org", org);
		data.add("usr", usr);
		r.add("data", data);
		return Reply.json(r.toString());
	}
}
