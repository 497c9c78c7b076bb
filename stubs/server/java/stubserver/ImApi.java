/*
 * Part of the stand-in server (see StubServer): the IM server's connection, as the IM SDK stand-in
 * (com.clcong.arrow) uses it at http://imIp:imPort (the app's serverURL host and port).
 *   POST /connection  JSON {"cmd": "login" | "logout" | "poll" | "send", ...}
 *     login  {userId, password (MD5), appId, killOtherUser} -> {result (LoginResult name), token}
 *     logout {token}
 *     poll   {token, ack} -> {code 0, events [{seq, type, id, data}]}, waiting up to 10 s for one;
 *            code 2 = unknown login, code 3 = the user logged in elsewhere
 *     send   {token, group, targetId, messageFormat, content, fileUrlContent}
 *            -> {result 0, serverMessageId, dateTime} (1 = no such receiver / not a member)
 *   POST /uploadFile?token=&messageId=&fileName=  (the file as the body) -> {messageId, url}
 *   GET  /download?id=  the uploaded file
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

public class ImApi implements StubServer.Api {

	@Override
	public void register(StubServer server) {
		final ImData im = ImData.of(server);
		server.route("/connection", new StubServer.Route() {
			@Override
			public Reply handle(Call call) throws Exception {
				return connection(im, call.json());
			}
		});
		server.route("/uploadFile", new StubServer.Route() {
			@Override
			public Reply handle(Call call) {
				return upload(im, call);
			}
		});
		server.route("/download", new StubServer.Route() {
			@Override
			public Reply handle(Call call) {
				return download(im, call);
			}
		});
	}

	private static Reply connection(ImData im, JsonObject b) throws InterruptedException {
		String cmd = b.get("cmd").getAsString();
		JsonObject r = new JsonObject();
		if ("login".equals(cmd)) {
			int userId = b.get("userId").getAsInt();
			synchronized (im) {
				if (im.user(userId) == null) {
					r.addProperty("result", "USER_NOT_EXIST");
				} else if (im.check(userId, b.get("password").getAsString()) == null) {
					r.addProperty("result", "PASSWORD_ERROR");
				} else {
					String token = im.login(userId, b.get("killOtherUser").getAsBoolean());
					r.addProperty("result", token == null ? "USER_LOGINED_OTHER_DEVICE" : "LOGIN_SUCCESS");
					r.addProperty("token", token);
				}
			}
		} else if ("logout".equals(cmd)) {
			im.logout(b.get("token").getAsString());
			r.addProperty("code", 0);
		} else if ("poll".equals(cmd)) {
			String token = b.get("token").getAsString();
			JsonArray events = im.userOf(token) == null ? null : im.take(token, b.get("ack").getAsLong(), 10000);
			if (im.userOf(token) == null) {
				r.addProperty("code", im.wasReplaced(token) ? 3 : 2);
			} else {
				r.addProperty("code", 0);
				r.add("events", events);
			}
		} else if ("send".equals(cmd)) {
			Integer me = im.userOf(b.get("token").getAsString());
			if (me == null) {
				r.addProperty("result", 1);
			} else {
				send(im, im.user(me), b, r);
			}
		} else {
			return Reply.status(400, "unknown cmd " + cmd);
		}
		return Reply.json(r.toString());
	}

	/** Holds the message for the receiver, or for every other member of the group. */
	private static void send(ImData im, JsonObject from, JsonObject b, JsonObject r) {
		int me = from.get("imUserId").getAsInt();
		int target = b.get("targetId").getAsInt();
		boolean group = b.get("group").getAsBoolean();
		synchronized (im) {
			JsonObject g = group ? im.group(target) : null;
			if (group ? g == null || !ImData.ids(g, "members").contains(me) : im.user(target) == null) {
				r.addProperty("result", 1);
				return;
			}
			long id = im.nextId();
			long now = System.currentTimeMillis();
			JsonObject m = new JsonObject();
			m.addProperty("serverMessageId", id);
			m.add("messageFormat", b.get("messageFormat"));
			m.addProperty("chatRecordReceiveTime", now);
			m.addProperty("sourceId", me);
			m.addProperty("sourceName", ImData.name(from));
			m.addProperty("sourceIcon", ImData.icon(from));
			m.add("messageContent", b.get("content"));
			m.add("fileUrlContent", b.get("fileUrlContent"));
			if (group) {
				m.addProperty("groupId", target);
				m.add("groupName", g.get("groupName"));
				m.add("groupIcon", g.get("groupIcon"));
				for (int member : ImData.ids(g, "members")) {
					if (member != me) {
						JsonObject copy = m.deepCopy();
						copy.addProperty("userId", member);
						im.push(member, "SendGroupMessageRequest", id, copy);
					}
				}
			} else {
				m.addProperty("userId", target);
				im.push(target, "SendMessageRequest", id, m);
			}
			r.addProperty("result", 0);
			r.addProperty("serverMessageId", id);
			r.addProperty("dateTime", now);
		}
	}

	private static Reply upload(ImData im, Call call) {
		Map<String, String> p = call.params();
		if (im.userOf(p.get("token")) == null) {
			return Reply.status(401, "not logged in");
		}
		long id = im.nextId();
		synchronized (im) {
			im.files.put(id, new Object[] { p.get("fileName"), call.body });
		}
		JsonObject r = new JsonObject();
		r.addProperty("messageId", Long.parseLong(p.get("messageId")));
		r.addProperty("url", "http://" + call.header("Host") + "/download?id=" + id);
		return Reply.json(r.toString());
	}

	private static Reply download(ImData im, Call call) {
		Object[] f;
		synchronized (im) {
			f = im.files.get(Long.parseLong(call.params().get("id")));
		}
		if (f == null) {
			return Reply.status(404, "no such file");
		}
		String name = (String) f[0];
		String type = URLConnection.guessContentTypeFromName(name);
		Reply r = new Reply(200, type == null ? "application/octet-stream" : type, (byte[]) f[1]);
		try {
			r.headers.put("Content-Disposition", "attachment; filename*=UTF-8''" + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return r;
	}
}
