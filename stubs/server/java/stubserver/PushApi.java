/*
 * Part of the stand-in server (see StubServer): a plain stand-in for the push and device-management
 * (MDM) server, which commands other machines and is not rebuilt. It keeps the push token a device
 * uploads and answers the device's heartbeat with the commands queued for it in data/push.json.
 *
 *   POST /api/dmc/UpdateToken form {PushToken, DeviceCode, IsApp, SCode, IsProduction}
 *        -> <root><message>1</message></root> (0 for an unknown device or an empty token)
 *   PUT  /AP/RequestCommand.aspx plist <dict> Status, UDID [, CommandUUID, QueryResponses |
 *        InstalledApplicationList]: the device's state ("Idle") or its result of the last command,
 *        kept on that command ("status", "response"); the answer is the device's next command not
 *        yet acknowledged, as the push module parses it (by position): <dict> CommandUUID, Command
 *        <dict> RequestType, Name, ApkUrl, Url, DetailsID, MessageType</dict></dict>; an empty plist
 *        when none is left. The UDID is the token the device uploaded.
 *   GET  /AP/PushFile.aspx?name=... a file of data/pushfiles (the File command's url)
 *
 * data/push.json: {"devices": [{"deviceCode", "commands": [{"uuid", "type", "name", "url" | "file",
 * "messageType"}]}]}; "token" is added to a device, "status" and "response" to its commands.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PushApi implements StubServer.Api {

	private static final String[] COMMAND_KEYS = { "Name", "ApkUrl", "Url", "DetailsID", "MessageType" };

	@Override
	public void register(final StubServer server) {
		server.route("/api/dmc/UpdateToken", call -> updateToken(server, call));
		server.route("/AP/RequestCommand.aspx", call -> requestCommand(server, call));
		server.route("/AP/PushFile.aspx", call -> {
			File file = server.data.file("pushfiles/" + new File(call.params().get("name")).getName());
			return file.isFile() ? new Reply(200, "application/octet-stream", Files.readAllBytes(file.toPath()))
					: Reply.status(404, "no such file");
		});
	}

	private static Reply updateToken(StubServer server, Call call) {
		String token = call.params().get("PushToken");
		JsonObject device = device(server, "deviceCode", call.params().get("DeviceCode"));
		if (device == null || token == null || token.isEmpty()) {
			return Reply.xml("<root><message>0</message></root>");
		}
		synchronized (device) {
			device.addProperty("token", token);
		}
		return Reply.xml("<root><message>1</message></root>");
	}

	private static Reply requestCommand(StubServer server, Call call) throws Exception {
		JsonObject request = plist(call.body).getAsJsonObject();
		JsonObject device = device(server, "token", LoginApi.str(request, "UDID"));
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><plist version=\"1.0\">");
		if (device == null) {
			return Reply.xml(sb.append("</plist>").toString());
		}
		synchronized (device) {
			for (JsonElement e : device.getAsJsonArray("commands")) {
				JsonObject command = e.getAsJsonObject();
				if (LoginApi.str(command, "uuid").equals(LoginApi.str(request, "CommandUUID"))) {
					command.addProperty("status", LoginApi.str(request, "Status"));
					JsonElement response = request.has("QueryResponses") ? request.get("QueryResponses") : request.get("InstalledApplicationList");
					if (response != null) {
						command.add("response", response);
					}
				}
			}
			for (JsonElement e : device.getAsJsonArray("commands")) {
				JsonObject command = e.getAsJsonObject();
				if (!"Acknowledged".equals(LoginApi.str(command, "status"))) {
					sb.append("<dict><key>CommandUUID</key><string>").append(LoginApi.str(command, "uuid"))
							.append("</string><key>Command</key><dict><key>RequestType</key><string>")
							.append(LoginApi.str(command, "type")).append("</string>");
					String url = command.has("file") ? "http://" + call.header("Host") + "/AP/PushFile.aspx?name="
							+ URLEncoder.encode(new File(LoginApi.str(command, "file")).getName(), "UTF-8") : LoginApi.str(command, "url");
					String[] values = { LoginApi.str(command, "name"), "", url, LoginApi.str(command, "uuid"), LoginApi.str(command, "messageType") };
					for (int i = 0; i < COMMAND_KEYS.length; i++) {
						sb.append("<key>").append(COMMAND_KEYS[i]).append("</key><string>").append(LoginApi.esc(values[i])).append("</string>");
					}
					sb.append("</dict></dict>");
					break;
				}
			}
		}
		return Reply.xml(sb.append("</plist>").toString());
	}

	/** The device of data/push.json whose field has this value, or null. */
	private static JsonObject device(StubServer server, String field, String value) {
		for (JsonElement e : server.data.get("push").getAsJsonObject().getAsJsonArray("devices")) {
			if (value != null && value.equals(LoginApi.str(e.getAsJsonObject(), field))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A plist (its DTD not fetched) as JSON: dict -> object, array -> array, other values -> text. */
	static JsonElement plist(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
		Element first = next(root.getFirstChild());
		return first == null ? new JsonObject() : value(first);
	}

	private static JsonElement value(Element e) {
		if ("dict".equals(e.getTagName())) {
			JsonObject o = new JsonObject();
			for (Element k = next(e.getFirstChild()); k != null; k = next(k.getNextSibling())) {
				Element v = next(k.getNextSibling());
				o.add(k.getTextContent(), value(v));
				k = v;
			}
			return o;
		}
		if ("array".equals(e.getTagName())) {
			JsonArray a = new JsonArray();
			for (Element v = next(e.getFirstChild()); v != null; v = next(v.getNextSibling())) {
				a.add(value(v));
			}
			return a;
		}
		return new JsonPrimitive(e.getTextContent());
	}

	/** This node or the first element sibling after it, or null. */
	private static Element next(Node n) {
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}
}
