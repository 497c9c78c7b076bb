/*
 * Part of the stand-in server (see StubServer): the IM server's user interface (AppSettingInfo's
 * imUrl), as the IM SDK stand-in calls it: POST /interface, JSON {"cmd", "userId", "password" (the
 * MD5 the client keeps), ...}; the answer has "code" 0 when done, 2 when the user or password is
 * wrong, 3 when what it names does not exist.
 *   getFriends                          -> datas [{userId, userName, userIcon, userLoginName}]
 *   getUserInfo {targetUserId}          -> that user and "friend"
 *   getUsersInfo {userIds}              -> users [...]
 *   addFriend {friendId, content}       code 1 = already friends; the user hears AddFriendsRequest
 *   processNotify {notifyId, status, reason}  answers a friend request (AGREE / DISAGREE / IGONE);
 *                                       code 1 = already friends; the asker hears ResultOfAddFriendsRequest;
 *                                       a group manager so answers an application to join (ImGroupApi)
 *   delFriend {friendIds}               they hear DeleteFriendsRequest
 *   updatePassword {oldPassword (MD5), newPassword}   code 1 = wrong old password
 *   updateUserInfo {sex, userIcon}      friends hear UserInfoUpdateRequest
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ImUserApi implements StubServer.Api {

	@Override
	public void register(StubServer server) {
		ImData.serve(server, "/interface", ImUserApi::answer);
	}

	private static int answer(ImData im, JsonObject me, String cmd, JsonObject b, JsonObject r) {
		int myId = me.get("imUserId").getAsInt();
		long now = System.currentTimeMillis();
		if ("getFriends".equals(cmd)) {
			JsonArray datas = new JsonArray();
			for (int f : im.friends(myId)) {
				JsonObject u = im.user(f);
				if (u != null) {
					datas.add(ImData.card(u));
				}
			}
			r.add("datas", datas);
			return 0;
		}
		if ("getUserInfo".equals(cmd)) {
			int target = b.get("targetUserId").getAsInt();
			JsonObject u = im.user(target);
			if (u == null) {
				return 3;
			}
			for (java.util.Map.Entry<String, JsonElement> e : ImData.card(u).entrySet()) {
				r.add(e.getKey(), e.getValue());
			}
			r.addProperty("friend", im.areFriends(myId, target));
			return 0;
		}
		if ("getUsersInfo".equals(cmd)) {
			JsonArray users = new JsonArray();
			for (JsonElement id : b.getAsJsonArray("userIds")) {
				JsonObject u = im.user(id.getAsInt());
				if (u != null) {
					users.add(ImData.card(u));
				}
			}
			r.add("users", users);
			return 0;
		}
		if ("addFriend".equals(cmd)) {
			int target = b.get("friendId").getAsInt();
			if (target == myId || im.user(target) == null) {
				return 3;
			}
			if (im.areFriends(myId, target)) {
				return 1;
			}
			long id = im.request(myId, "to", target);
			JsonObject n = source(me, now);
			n.addProperty("content", b.has("content") && !b.get("content").isJsonNull() ? b.get("content").getAsString() : "");
			im.push(target, "AddFriendsRequest", id, n);
			return 0;
		}
		if ("processNotify".equals(cmd)) {
			JsonObject req = im.requests.get(Long.parseLong(b.get("notifyId").getAsString()));
			if (req != null && req.has("groupId")) {
				return ImGroupApi.answer(im, me, req, b.get("status").getAsString(), b.get("reason").getAsString());
			}
			if (req == null || req.get("to").getAsInt() != myId) {
				return 3;
			}
			int asker = req.get("from").getAsInt();
			String status = b.get("status").getAsString();
			req.addProperty("status", status);
			if ("IGONE".equals(status)) {
				return 0;
			}
			boolean agree = "AGREE".equals(status);
			boolean already = im.areFriends(myId, asker);
			if (agree) {
				im.befriend(myId, asker);
			}
			JsonObject n = source(me, now);
			n.addProperty("status", agree ? 1 : 2);
			n.addProperty("content", b.get("reason").getAsString());
			im.push(asker, "ResultOfAddFriendsRequest", im.nextId(), n);
			return already ? 1 : 0;
		}
		if ("delFriend".equals(cmd)) {
			for (JsonElement e : b.getAsJsonArray("friendIds")) {
				int f = e.getAsInt();
				if (im.areFriends(myId, f)) {
					im.unfriend(myId, f);
					JsonObject n = new JsonObject();
					n.addProperty("sourceId", myId);
					n.addProperty("targetId", f);
					im.push(f, "DeleteFriendsRequest", im.nextId(), n);
				}
			}
			return 0;
		}
		if ("updatePassword".equals(cmd)) {
			if (!ImData.md5(me.get("password").getAsString()).equalsIgnoreCase(b.get("oldPassword").getAsString())) {
				return 1;
			}
			me.addProperty("password", b.get("newPassword").getAsString());
			return 0;
		}
		if ("updateUserInfo".equals(cmd)) {
			if (b.has("userIcon") && !b.get("userIcon").isJsonNull() && b.get("userIcon").getAsString().length() > 0) {
				me.addProperty("icon", b.get("userIcon").getAsString());
			}
			me.addProperty("sex", b.get("sex").getAsInt());
			for (int f : im.friends(myId)) {
				JsonObject n = new JsonObject();
				n.addProperty("userId", myId);
				n.addProperty("userName", ImData.name(me));
				n.addProperty("userIcon", ImData.icon(me));
				im.push(f, "UserInfoUpdateRequest", im.nextId(), n);
			}
			return 0;
		}
		throw new IllegalArgumentException("unknown cmd " + cmd);
	}

	/** The sender part of a friend notice. */
	private static JsonObject source(JsonObject me, long now) {
		JsonObject n = new JsonObject();
		n.addProperty("sourceId", me.get("imUserId").getAsInt());
		n.addProperty("sourceName", ImData.name(me));
		n.addProperty("sourceIcon", ImData.icon(me));
		n.addProperty("dateTime", now);
		return n;
	}
}
