/*
 * Drives the push module end to end against a StubServer, and also checks PushLogic's reply XML
 * and FileManageLogic's store directly. The first test logs in with a fixed ANDROID_ID and waits
 * until the server's device record holds the expected token. It then builds the started
 * PushService by hand and delivers one start command. Next it polls that same record until every
 * queued command is acknowledged, and only then checks the replies, the local stores, the
 * downloaded file and the notifications. The helpers read the server's live JSON, so polling sees
 * the server's updates.
 */
package cn.com.welrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.LoginSteps.logIn;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.ViewGroup;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;

import cn.com.welrolix.domain.InstallAppInfo;
import cn.com.welrolix.logic.BookMarkLogic;
import cn.com.welrolix.logic.FileManageLogic;
import cn.com.welrolix.logic.MessageLogic;
import cn.com.welrolix.logic.PushLogic;
import cn.com.welrolix.model.ItemEntry;
import stubserver.StubServer;
import zb.s20151026132644538.TestServer;

/**
 * The login starts the push module: the push token reaches the stand-in server, the service's
 * heartbeat fetches the commands queued for the device, carries each out and reports its result.
 * Then the command channel's rules: an unregistered device gets no command, results carry the
 * query answers of their own type only.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

	/** The device of stubs/server/data/push.json. */
	private static final String DEVICE = "a1b2c3d4e5f60718";
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void loginStartsThePushServiceWhichCarriesOutTheQueuedCommands() throws Exception {
		// Set before login so the device registers under DEVICE, the code that device() looks up.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
		StubServer server = TestServer.use();
		logIn(server, "lisi", "123456");
		JsonObject device = device(server);
		// The token the server must end up holding is the package name followed by the device id.
		waitFor("the push token", () -> (app.getPackageName() + DEVICE).equals(str(device, "token")));

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), started.getComponent().getClassName());
		// Robolectric only records the start request, so the service is built from that intent and
		// given one start command here.
		Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
		waitFor("every command acknowledged", () -> {
			for (JsonElement c : device.getAsJsonArray("commands")) {
				if (!"Acknowledged".equals(str(c.getAsJsonObject(), "status"))) {
					return false;
				}
			}
			return true;
		});

		// Each command's response is read from the server record: the device model, and the
		// installed list naming this app.
		JsonObject info = command(device, "DeviceInformation").getAsJsonObject("response");
		assertEquals(Build.MODEL, str(info, "Model"));
		assertTrue(command(device, "InstalledApplicationList").get("response").toString().contains(app.getPackageName()));
		// The pushed message, bookmark and file must be in the app's local stores, with the file
		// marked downloaded by type1 "1".
		assertEquals("本周五下午三点在三楼会议室召开销售例会", MessageLogic.loadBMessages().get(0).name);
		ItemEntry bookmark = BookMarkLogic.loadBookMarks().get(0);
		assertEquals("企业门户 http://portal.example/index.aspx", bookmark.name + " " + bookmark.url);
		ItemEntry file = FileManageLogic.loadFileUrls().get(0);
		assertEquals("downloaded", "1", file.type1);
		// The saved file must match the server's copy, with both read as UTF-8 text.
		assertEquals(new String(Files.readAllBytes(server.data.file("pushfiles/考勤制度.txt").toPath()), StandardCharsets.UTF_8),
				new String(Files.readAllBytes(new File(Constant.fileDir, "考勤制度.txt").toPath()), StandardCharsets.UTF_8));
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
		// Three notifications in all, one of them carrying the pushed message as its ticker.
		assertEquals(3, shown.size());
		assertTrue(shown.stream().anyMatch(n -> "本周五下午三点在三楼会议室召开销售例会".equals(String.valueOf(n.tickerText))));
	}

	@Test
	public void commandChannelRules() throws Exception {
		StubServer server = TestServer.use();
		// The MDM base becomes the server's host and port: the scheme and the server's ROOT path
		// are stripped from rootUrl.
		Constant.BASE_IP_mdm = server.rootUrl().replace("http://", "").replace(StubServer.ROOT, "");
		cn.com.welrolix.application.MobileApplication.pakegeName = app.getPackageName();
		cn.com.welrolix.application.MobileApplication.DEVICE_ID = "unknown-device";
		// DEVICE_ID is one the server holds no token for, so the command fetch must return null.
		assertNull("no command for a device that uploaded no token", PushLogic.commuicateServerReceiverCommand());

		ResponseCommand query = new ResponseCommand();
		query.commandUUIDValue = "u1";
		query.requestTypeValue = "DeviceInformation";
		// A DeviceInformation reply carries QueryResponses; a Message reply carries only its
		// status, with no query answers of any kind.
		assertTrue(PushLogic.genaralRequestXml(query, "Acknowledged").contains("<key>QueryResponses</key>"));
		query.requestTypeValue = "Message";
		String plain = PushLogic.genaralRequestXml(query, "Error");
		assertTrue(plain.contains("<key>Status</key><string>Error</string>"));
		assertTrue(!plain.contains("QueryResponses") && !plain.contains("InstalledApplicationList"));
	}

	/** An installed app's name with an ampersand reaches the server as it is. */
	@Test
	public void anAppNameWithAnAmpersandIsReportedReadably() throws Exception {
		InstallAppInfo tools = new InstallAppInfo();
		tools.identifier = "com.example.tools";
		tools.name = "Tools & Tips";
		PushService.installInfos = Collections.singletonList(tools);
		ResponseCommand list = new ResponseCommand();
		list.requestTypeValue = "InstalledApplicationList";
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Turns off fetching of the external DTD, so the reply can be parsed offline.
		f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		String sent = f.newDocumentBuilder().parse(new InputSource(new StringReader(PushLogic.genaralRequestXml(list, "Acknowledged"))))
				.getDocumentElement().getTextContent();
		// Parsing decodes escaped entities, so the plain name appears only if the ampersand was
		// escaped exactly once.
		assertTrue(sent, sent.contains("Tools & Tips"));
	}

	/** A pushed file whose address is part of an earlier file's address is listed too. */
	@Test
	public void aFileWhoseUrlIsPartOfAnEarlierOnesIsSaved() {
		cn.com.welrolix.application.MobileApplication.appContext = app;
		// Saves id 12 before id 1, whose URL is a prefix of the first; both entries must be kept,
		// in that order.
		for (String id : new String[] { "12", "1" }) {
			ItemEntry file = new ItemEntry();
			file.name = "合同" + id + ".doc";
			file.url = "http://files.example/get?id=" + id;
			file.type1 = "0";
			FileManageLogic.saveFileUris(file);
		}
		assertEquals(2, FileManageLogic.loadFileUrls().size());
		assertEquals("合同1.doc", FileManageLogic.loadFileUrls().get(1).name);
	}

	@Test
	public void theModulesOwnStartShowsItsScreenAndStartsTheService() {
		TestServer.use();
		MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The launcher screen must set one content view and start PushService.
		assertEquals(1, ((ViewGroup) start.findViewById(android.R.id.content)).getChildCount());
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	private static JsonObject device(StubServer server) {
		for (JsonElement d : server.data.get("push").getAsJsonObject().getAsJsonArray("devices")) {
			if (DEVICE.equals(str(d.getAsJsonObject(), "deviceCode"))) {
				return d.getAsJsonObject();
			}
		}
		throw new AssertionError("no device " + DEVICE);
	}

	private static JsonObject command(JsonObject device, String type) {
		for (JsonElement c : device.getAsJsonArray("commands")) {
			if (type.equals(str(c.getAsJsonObject(), "type"))) {
				return c.getAsJsonObject();
			}
		}
		throw new AssertionError("no command " + type);
	}

	private static String str(JsonObject o, String name) {
		// Reads under the object's monitor, since the server may change the object while a test
		// polls; a missing name gives null, which the constant-first equals calls above tolerate.
		synchronized (o) {
			return o.has(name) ? o.get(name).getAsString() : null;
		}
	}
}
