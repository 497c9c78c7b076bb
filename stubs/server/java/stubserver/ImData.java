/*
 * Part of the stand-in server (see StubServer): the IM server's state. Users are those of
 * data/users.json (the users the app logs in with; "imUserId" is their IM id, "name" their IM name),
 * friendships and groups come from data/im.json; all of it changes in memory on each request.
 * Whatever a user's client is to hear (messages, notices) waits in his queue until his client
 * fetches it (ImApi "poll") and then confirms it (the next poll's "ack").
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class ImData {

	private static final Map<StubServer, ImData> ALL = new WeakHashMap<StubServer, ImData>();

	final StubServer server;
	/** Event ids (messages, notices, friend requests) and queue positions. */
	private long nextId = 1;
	private long nextSeq = 1;
	private final Map<Integer, List<JsonObject>> queues = new HashMap<Integer, List<JsonObject>>();
	/** Login token -> IM user id; a user's current token; tokens ended by a login elsewhere. */
	private final Map<String, Integer> tokens = new HashMap<String, Integer>();
	private final Map<Integer, String> online = new HashMap<Integer, String>();
	private final Map<String, Integer> replaced = new HashMap<String, Integer>();
	/** Friend requests by id: {from, to, status}; applications to join a group: {from, groupId, status}. */
	final Map<Long, JsonObject> requests = new HashMap<Long, JsonObject>();
	/** Uploaded files by id: {name, bytes}. */
	final Map<Long, Object[]> files = new HashMap<Long, Object[]>();

	private ImData(StubServer server) {
		this.server = server;
	}

	public static ImData of(StubServer server) {
		synchronized (ALL) {
			ImData d = ALL.get(server);
			if (d == null) {
				d = new ImData(server);
				ALL.put(server, d);
			}
			return d;
		}
	}

	/** One command of an IM interface: its code (0 done), with the rest of the answer put into r. */
	interface Command {
		int answer(ImData im, JsonObject me, String cmd, JsonObject b, JsonObject r);
	}

	/**
	 * Serves an IM interface at path: POST JSON {"cmd", "userId", "password" (the MD5 the client
	 * keeps), ...} -> {"code", ...}, code 2 when the user or password is wrong; a GET asks for the
	 * organisation (ImContactsApi).
	 */
	static void serve(StubServer server, String path, final Command command) {
		final ImData im = of(server);
		server.route(path, call -> {
			if ("GET".equals(call.method)) {
				return ImContactsApi.organisation(im, call.params());
			}
			JsonObject b = call.json();
			JsonObject r = new JsonObject();
			synchronized (im) {
				JsonObject me = im.check(b.get("userId").getAsInt(), b.get("password").getAsString());
				r.addProperty("code", me == null ? 2 : command.answer(im, me, b.get("cmd").getAsString(), b, r));
			}
			return Reply.json(r.toString());
		});
	}

	synchronized long nextId() {
		return nextId++;
	}

	/** Keeps a request that waits for its answer, {from, key: value, status}; returns its id. */
	synchronized long request(int from, String key, int value) {
		long id = nextId();
		JsonObject req = new JsonObject();
		req.addProperty("from", from);
		req.addProperty(key, value);
		req.addProperty("status", "WAITING");
		requests.put(id, req);
		return id;
	}

	// ---- users

	JsonArray users() {
		return server.data.get("users").getAsJsonArray();
	}

	/** The user with this IM id, or null. */
	synchronized JsonObject user(int imUserId) {
		for (JsonElement e : users()) {
			JsonObject u = e.getAsJsonObject();
			if (u.has("imUserId") && u.get("imUserId").getAsInt() == imUserId) {
				return u;
			}
		}
		return null;
	}

	static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The user if the password (the MD5 the client keeps) is his. */
	synchronized JsonObject check(int imUserId, String passwordMd5) {
		JsonObject u = user(imUserId);
		if (u == null || passwordMd5 == null || !md5(u.get("password").getAsString()).equalsIgnoreCase(passwordMd5)) {
			return null;
		}
		return u;
	}

	static String name(JsonObject u) {
		return u.get("name").getAsString();
	}

	static String icon(JsonObject u) {
		return u.has("icon") ? u.get("icon").getAsString() : "";
	}

	/** A user as the IM interfaces show him. */
	static JsonObject card(JsonObject u) {
		JsonObject o = new JsonObject();
		o.addProperty("userId", u.get("imUserId").getAsInt());
		o.addProperty("userName", name(u));
		o.addProperty("userIcon", icon(u));
		o.addProperty("userLoginName", u.get("userName").getAsString());
		return o;
	}

	// ---- friends and groups

	private JsonObject im() {
		return server.data.get("im").getAsJsonObject();
	}

	JsonArray friendPairs() {
		return im().getAsJsonArray("friends");
	}

	synchronized List<Integer> friends(int user) {
		List<Integer> list = new ArrayList<Integer>();
		for (JsonElement e : friendPairs()) {
			JsonArray p = e.getAsJsonArray();
			if (p.get(0).getAsInt() == user) {
				list.add(p.get(1).getAsInt());
			} else if (p.get(1).getAsInt() == user) {
				list.add(p.get(0).getAsInt());
			}
		}
		return list;
	}

	synchronized boolean areFriends(int a, int b) {
		return friends(a).contains(b);
	}

	synchronized void befriend(int a, int b) {
		if (!areFriends(a, b)) {
			JsonArray p = new JsonArray();
			p.add(a);
			p.add(b);
			friendPairs().add(p);
		}
	}

	synchronized void unfriend(int a, int b) {
		for (Iterator<JsonElement> it = friendPairs().iterator(); it.hasNext();) {
			JsonArray p = it.next().getAsJsonArray();
			int x = p.get(0).getAsInt();
			int y = p.get(1).getAsInt();
			if ((x == a && y == b) || (x == b && y == a)) {
				it.remove();
			}
		}
	}

	JsonArray groups() {
		return im().getAsJsonArray("groups");
	}

	synchronized JsonObject group(int groupId) {
		for (JsonElement e : groups()) {
			if (e.getAsJsonObject().get("groupId").getAsInt() == groupId) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	synchronized int nextGroupId() {
		int max = 20000;
		for (JsonElement e : groups()) {
			max = Math.max(max, e.getAsJsonObject().get("groupId").getAsInt());
		}
		return max + 1;
	}

	static List<Integer> ids(JsonObject group, String key) {
		List<Integer> list = new ArrayList<Integer>();
		for (JsonElement e : group.getAsJsonArray(key)) {
			list.add(e.getAsInt());
		}
		return list;
	}

	static void remove(JsonObject group, String key, int id) {
		for (Iterator<JsonElement> it = group.getAsJsonArray(key).iterator(); it.hasNext();) {
			if (it.next().getAsInt() == id) {
				it.remove();
			}
		}
	}

	// ---- logins

	synchronized String login(int user, boolean killOther) {
		String old = online.get(user);
		if (old != null) {
			if (!killOther) {
				return null;
			}
			tokens.remove(old);
			replaced.put(old, user);
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, user);
		online.put(user, token);
		notifyAll();
		return token;
	}

	synchronized void logout(String token) {
		Integer user = tokens.remove(token);
		if (user != null && token.equals(online.get(user))) {
			online.remove(user);
		}
		notifyAll();
	}

	/** The user of a token, or null. */
	synchronized Integer userOf(String token) {
		return token == null ? null : tokens.get(token);
	}

	synchronized boolean wasReplaced(String token) {
		return replaced.containsKey(token);
	}

	// ---- queues

	/** Holds an event for a user until his client fetched and confirmed it. */
	synchronized void push(int user, String type, long id, JsonObject data) {
		JsonObject e = new JsonObject();
		e.addProperty("seq", nextSeq++);
		e.addProperty("type", type);
		e.addProperty("id", id);
		e.add("data", data);
		queue(user).add(e);
		notifyAll();
	}

	/**
	 * Drops what the client confirmed (seq <= ack) and returns what is left, waiting up to waitMs for
	 * something to come while the token is valid.
	 */
	synchronized JsonArray take(String token, long ack, long waitMs) throws InterruptedException {
		long end = System.currentTimeMillis() + waitMs;
		Integer user = tokens.get(token);
		if (user == null) {
			return new JsonArray();
		}
		for (Iterator<JsonObject> it = queue(user).iterator(); it.hasNext();) {
			if (it.next().get("seq").getAsLong() <= ack) {
				it.remove();
			}
		}
		while (tokens.containsKey(token) && queue(user).isEmpty()) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				break;
			}
			wait(left);
		}
		JsonArray a = new JsonArray();
		for (JsonObject e : queue(user)) {
			a.add(e);
		}
		return a;
	}

	private List<JsonObject> queue(int user) {
		List<JsonObject> q = queues.get(user);
		if (q == null) {
			q = new ArrayList<JsonObject>();
			queues.put(user, q);
		}
		return q;
	}
}
