/*
 * Logs wangwu in to the main screen and checks that the IM settings and the sensitive-word list
 * are stored for the chat to read. The limits go to the "sys_config" preferences, and the words
 * are returned by MobileApplication.readOAuth, which the test polls until it holds three entries.
 */
package cn.galnevan.mobile.crm.im;

import static org.junit.Assert.assertEquals;
import static zb.s20151026132644538.ImContactsSteps.imLoggedIn;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.content.SharedPreferences;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lanvanix.deeper.moblie.MobileApplication;
import zb.s20151026132644538.TestServer;

/** The main screen takes the user's own IM limits (10084) and the sensitive words (10083) where the chat reads them. */
@RunWith(RobolectricTestRunner.class)
public class ImRulesTest {

	@Test
	public void theUsersLimitsAndTheSensitiveWordsAreKept() {
		imLoggedIn(TestServer.use(), "wangwu");
		final SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("sys_config", 0);
		// The words arrive asynchronously after the login, so both checks are polled until the
		// list has its three entries.
		waitFor("the words", () -> MobileApplication.readOAuth() != null && MobileApplication.readOAuth().size() == 3);
		// The empty-string default makes a missing key fail the check, rather than passing by
		// chance.
		assertEquals("1", sp.getString("IsCloseWord", ""));
		assertEquals("500", sp.getString("TextNumberLimit", ""));
		List<SensitiveWordInfo> words = MobileApplication.readOAuth();
		assertEquals("赌博", words.get(0).getName());
	}
}
