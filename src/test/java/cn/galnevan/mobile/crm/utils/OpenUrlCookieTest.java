/*
 * Checks that NetworkRequestsUtils.openUrl keeps the session a login reply opens and sends it back
 * on later calls. The open route echoes the posted UserName in XML and ties a session to it. The
 * who route answers with the user it finds for the request's session. Constants.cookie is cleared
 * and isStoreCookie set before the first call, so the cookie sent later can only come from this
 * login.
 */
package cn.galnevan.mobile.crm.utils;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.constants.Constants;
import stubserver.Reply;
import stubserver.StubServer;
import zb.s20151026132644538.TestServer;

/**
 * The session the login opens is kept (Constants.cookie, set while isStoreCookie) and sent with the
 * later requests; MainAct and the module requests depend on it.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenUrlCookieTest {

	@Test
	public void keepsTheSessionCookieAndSendsItBack() throws Exception {
		final StubServer server = TestServer.use();
		server.route("/test/open", new StubServer.Route() {
			@Override
			public Reply handle(stubserver.Call call) {
				return Reply.xml("<root><result>1</result><user>" + call.json().get("UserName").getAsString()
						+ "</user></root>").session(server, call.json().get("UserName").getAsString());
			}
		});
		server.route("/test/who", new StubServer.Route() {
			@Override
			public Reply handle(stubserver.Call call) {
				return Reply.text(String.valueOf(server.user(call)));
			}
		});
		NetworkRequestsUtils net = NetworkRequestsUtils.getInstance();
		Constants.cookie = "";
		Constants.isStoreCookie = true;
		String body = net.openUrl(server.rootUrl() + "/test/open", "POST", new JSONObject().put("UserName", "zhang"), null);
		assertEquals("<root><result>1</result><user>zhang</user></root>", body);
		// The who route can name "zhang" only if the cookie from the open call comes back. The GET
		// with HttpParameters checks that the other request form carries it too.
		assertEquals("zhang", net.openUrl(server.rootUrl() + "/test/who", "POST", new JSONObject(), null));
		assertEquals("zhang", net.openUrl(server.rootUrl() + "/test/who", "GET", new HttpParameters(), null));
	}
}
