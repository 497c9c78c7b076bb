/*
 * Part of the stand-in server (see StubServer): the IM server's group interface (AppSettingInfo's
 * groupUrl), as the IM SDK stand-in calls it: POST /groupinterface, JSON {"cmd", "userId",
 * "password" (MD5), ...}; "code" 0 when done, 2 wrong user or password, 3 no such group or not a
 * member, 4 not allowed (only the manager may). A group of data/im.json: {groupId, groupName,
 * groupIcon, introduce, discuss (a discussion group), managerIds, members}.
 *   createGroup {groupName, isDisGroup}       -> groupId, groupName; the user is manager and member
 *   joinGroup {groupId, users}                every member hears AllowOrDisallowInvitedToGroupRequest
 *                                             per new member, who also hears AddGroupMemberRequest
 *   joinGroup {groupId, requestType 2, content}  a user who is no member asks to join (code 1: he
 *                                             is one): the managers hear AddGroupMemberRequest type 2
 *                                             and answer it as a notice (ImUserApi processNotify);
 *                                             AGREE adds him, he hears AllowOrDisallowUserAddedTo-
 *                                             GroupRequest (status 1 agreed, 2 refused, with the reason)
 *   quitGroup {groupId, newManagerId, isQuit} isQuit 1 (manager): the group is dissolved, members hear
 *                                             DeleteGroupRequest; else the user leaves, the others hear
 *                                             DeleteGroupMemberRequest (type 2)
 *   deleteMember {groupId, users}             manager only; DeleteGroupMemberRequest (type 1) to all
 *   getGroupInfo {groupId}                    -> the group, managerIds, members [{userId, userName, ...}]
 *   updateGroupInfo {groupId, groupName, groupIntroduce, groupIcon, needManagerPower}
 *                                             -> group; the other members hear ModifyGroupInfoRequest
 *   getOwnGroups {discuss}                    -> groups [{groupId, groupName, groupIcon}]
 *   searchGroup {groupId, discuss}            -> isMembers, groupinfo {groupId, groupName, ...}
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public class ImGroupApi implements StubServer.Api {

	@Override
	public void register(StubServer server) {
		ImData.serve(server, "/groupinterface", ImGroupApi::answer);
	}

	private static String text(JsonObject b, String key) {
		return b.has(key) && !b.get(key).isJsonNull() ? b.get(key).getAsString() : null;
	}

	private static int answer(ImData im, JsonObject me, String cmd, JsonObject b, JsonObject r) {
		int myId = me.get("imUserId").getAsInt();
		long now = System.currentTimeMillis();
		if ("createGroup".equals(cmd)) {
			JsonObject g = new JsonObject();
			int id = im.nextGroupId();
			g.addProperty("groupId", id);
			g.addProperty("groupName", text(b, "groupName"));
			g.addProperty("groupIcon", "");
			g.addProperty("introduce", "");
			g.addProperty("discuss", b.get("isDisGroup").getAsInt() == 1);
			JsonArray one = new JsonArray();
			one.add(myId);
			g.add("managerIds", one);
			g.add("members", one.deepCopy());
			im.groups().add(g);
			r.addProperty("groupId", id);
			r.add("groupName", g.get("groupName"));
			return 0;
		}
		if ("getOwnGroups".equals(cmd)) {
			boolean discuss = b.get("discuss").getAsBoolean();
			JsonArray groups = new JsonArray();
			for (JsonElement e : im.groups()) {
				JsonObject g = e.getAsJsonObject();
				if (g.get("discuss").getAsBoolean() == discuss && ImData.ids(g, "members").contains(myId)) {
					groups.add(brief(g));
				}
			}
			r.add("groups", groups);
			return 0;
		}
		JsonObject g = im.group(b.get("groupId").getAsInt());
		if (g == null) {
			return 3;
		}
		int groupId = g.get("groupId").getAsInt();
		List<Integer> members = ImData.ids(g, "members");
		boolean manager = ImData.ids(g, "managerIds").contains(myId);
		if ("searchGroup".equals(cmd)) {
			if (g.get("discuss").getAsBoolean() != b.get("discuss").getAsBoolean()) {
				return 3;
			}
			r.addProperty("isMembers", String.valueOf(members.contains(myId)));
			JsonObject info = brief(g);
			info.add("groupIntroduce", g.get("introduce"));
			r.add("groupinfo", info);
			return 0;
		}
		if ("getGroupInfo".equals(cmd)) {
			for (java.util.Map.Entry<String, JsonElement> e : brief(g).entrySet()) {
				r.add(e.getKey(), e.getValue());
			}
			r.add("groupIntroduce", g.get("introduce"));
			r.add("managerIds", g.get("managerIds"));
			JsonArray list = new JsonArray();
			for (int m : members) {
				JsonObject u = im.user(m);
				if (u != null) {
					list.add(ImData.card(u));
				}
			}
			r.add("members", list);
			return 0;
		}
		if ("joinGroup".equals(cmd) && b.has("requestType") && b.get("requestType").getAsInt() == 2) {
			if (members.contains(myId)) {
				return 1;
			}
			long id = im.request(myId, "groupId", groupId);
			JsonObject asks = source(g, me, now);
			asks.addProperty("requestType", 2);
			asks.addProperty("content", text(b, "content") == null ? "" : text(b, "content"));
			for (int m : ImData.ids(g, "managerIds")) {
				im.push(m, "AddGroupMemberRequest", id, asks);
			}
			return 0;
		}
		if (!members.contains(myId)) {
			return 3;
		}
		if ("joinGroup".equals(cmd)) {
			for (JsonElement e : b.getAsJsonArray("users")) {
				int u = e.getAsInt();
				JsonObject user = im.user(u);
				if (user == null || ImData.ids(g, "members").contains(u)) {
					continue;
				}
				g.getAsJsonArray("members").add(u);
				JsonObject added = source(g, me, now);
				added.addProperty("requestType", 1);
				added.addProperty("content", "");
				im.push(u, "AddGroupMemberRequest", im.nextId(), added);
				joined(im, g, me, user, now);
			}
			return 0;
		}
		if ("quitGroup".equals(cmd)) {
			r.addProperty("groupId", groupId);
			if (b.get("isQuit").getAsInt() == 1 && manager) {
				im.groups().remove(g);
				long id = im.nextId();
				for (int m : members) {
					if (m != myId) {
						JsonObject n = group(g, now);
						n.addProperty("sourceName", ImData.name(me));
						n.addProperty("sourceIcon", ImData.icon(me));
						n.addProperty("receiveUserId", m);
						im.push(m, "DeleteGroupRequest", id, n);
					}
				}
				return 0;
			}
			ImData.remove(g, "members", myId);
			ImData.remove(g, "managerIds", myId);
			List<Integer> left = ImData.ids(g, "members");
			if (left.isEmpty()) {
				im.groups().remove(g);
				return 0;
			}
			if (g.getAsJsonArray("managerIds").size() == 0) {
				int next = b.get("newManagerId").getAsInt();
				g.getAsJsonArray("managerIds").add(left.contains(next) ? next : left.get(0));
			}
			removed(im, g, me, me, 2, left, now);
			return 0;
		}
		if ("deleteMember".equals(cmd)) {
			if (!manager) {
				return 4;
			}
			for (JsonElement e : b.getAsJsonArray("users")) {
				int u = e.getAsInt();
				JsonObject user = im.user(u);
				if (u == myId || user == null || !ImData.ids(g, "members").contains(u)) {
					continue;
				}
				List<Integer> hear = ImData.ids(g, "members");
				ImData.remove(g, "members", u);
				removed(im, g, me, user, 1, hear, now);
			}
			return 0;
		}
		if ("updateGroupInfo".equals(cmd)) {
			if (b.get("needManagerPower").getAsInt() == 1 && !manager) {
				return 4;
			}
			String name = text(b, "groupName");
			if (name != null && name.length() > 0) {
				g.addProperty("groupName", name);
			}
			if (text(b, "groupIntroduce") != null) {
				g.addProperty("introduce", text(b, "groupIntroduce"));
			}
			if (text(b, "groupIcon") != null) {
				g.addProperty("groupIcon", text(b, "groupIcon"));
			}
			long id = im.nextId();
			for (int m : members) {
				if (m != myId) {
					im.push(m, "ModifyGroupInfoRequest", id, group(g, now));
				}
			}
			r.add("group", brief(g));
			return 0;
		}
		throw new IllegalArgumentException("unknown cmd " + cmd);
	}

	private static JsonObject brief(JsonObject g) {
		JsonObject o = new JsonObject();
		o.add("groupId", g.get("groupId"));
		o.add("groupName", g.get("groupName"));
		o.add("groupIcon", g.get("groupIcon"));
		return o;
	}

	/** The group part of a group notice. */
	private static JsonObject group(JsonObject g, long now) {
		JsonObject n = brief(g);
		n.addProperty("dateTime", now);
		return n;
	}

	/** The group part of a notice with the user who acts (source). */
	private static JsonObject source(JsonObject g, JsonObject me, long now) {
		JsonObject n = group(g, now);
		n.addProperty("sourceId", me.get("imUserId").getAsInt());
		n.addProperty("sourceName", ImData.name(me));
		n.addProperty("sourceIcon", ImData.icon(me));
		n.addProperty("sourceLoginName", me.get("userName").getAsString());
		return n;
	}

	/** Tells the members (the new one among them) that the user was added by the manager. */
	private static void joined(ImData im, JsonObject g, JsonObject manager, JsonObject user, long now) {
		int u = user.get("imUserId").getAsInt();
		long id = im.nextId();
		for (int m : ImData.ids(g, "members")) {
			JsonObject n = group(g, now);
			n.addProperty("status", 1);
			n.addProperty("targetId", u);
			n.addProperty("managerId", manager.get("imUserId").getAsInt());
			n.addProperty("managerName", ImData.name(manager));
			n.addProperty("userId", u);
			n.addProperty("userName", ImData.name(user));
			n.addProperty("userIcon", ImData.icon(user));
			n.addProperty("memberLoginName", user.get("userName").getAsString());
			n.addProperty("content", m == u ? "加入了群聊" : ImData.name(manager) + "邀请" + ImData.name(user) + "加入了群聊");
			im.push(m, "AllowOrDisallowInvitedToGroupRequest", id, n);
		}
	}

	/**
	 * A manager's answer (AGREE, DISAGREE with a reason, IGONE) to an application to join the group;
	 * code 1 = the user is a member already, 3 = no such group or not its manager.
	 */
	static int answer(ImData im, JsonObject me, JsonObject req, String status, String reason) {
		JsonObject g = im.group(req.get("groupId").getAsInt());
		if (g == null || !ImData.ids(g, "managerIds").contains(me.get("imUserId").getAsInt())) {
			return 3;
		}
		req.addProperty("status", status);
		if ("IGONE".equals(status)) {
			return 0;
		}
		long now = System.currentTimeMillis();
		JsonObject user = im.user(req.get("from").getAsInt());
		int u = user.get("imUserId").getAsInt();
		boolean agree = "AGREE".equals(status);
		boolean already = ImData.ids(g, "members").contains(u);
		if (agree && !already) {
			g.getAsJsonArray("members").add(u);
			joined(im, g, me, user, now);
		}
		JsonObject n = group(g, now);
		n.addProperty("status", agree ? 1 : 2);
		n.addProperty("managerName", ImData.name(me));
		n.addProperty("managerIcon", ImData.icon(me));
		n.addProperty("userId", u);
		n.addProperty("userName", ImData.name(user));
		n.addProperty("content", reason);
		im.push(u, "AllowOrDisallowUserAddedToGroupRequest", im.nextId(), n);
		return already ? 1 : 0;
	}

	/** Tells the members that a member left (type 2) or was removed by the manager (type 1). */
	private static void removed(ImData im, JsonObject g, JsonObject by, JsonObject member, int type, List<Integer> hear,
			long now) {
		long id = im.nextId();
		for (int m : hear) {
			JsonObject n = group(g, now);
			n.addProperty("requestType", type);
			n.addProperty("sourceName", ImData.name(by));
			n.addProperty("sourceIcon", ImData.icon(by));
			n.addProperty("deleteMemberId", member.get("imUserId").getAsInt());
			n.addProperty("deleteMemberName", ImData.name(member));
			im.push(m, "DeleteGroupMemberRequest", id, n);
		}
	}
}
