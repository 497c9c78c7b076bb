/*
 * Robolectric tests that drive the personal IM settings screens against a stub server and then
 * read what the server stored for the logged-in user. Each test takes a fresh stub server from
 * TestServer.use and logs a user in with imLoggedIn first. Screens are either built straight from
 * an intent carrying a SearchGetinfo or ModifyPersonBean, or reached by tapping rows and launching
 * the next started activity. A save counts as done once its screen reports isFinishing, and only
 * then is the stored record read through user(server, name).
 */
package cn.galnevan.mobile.crm.im.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.ImContactsSteps.fragment;
import static zb.s20151026132644538.ImContactsSteps.imLoggedIn;
import static zb.s20151026132644538.ImContactsSteps.tap;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.user;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.LoginSteps.waitForToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.galnevan.mobile.crm.common.control.MoreObtainChildAccounts;
import cn.galnevan.mobile.crm.common.control.StyleSettingFragment;
import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.search.SearchGetinfo;
import cn.galnevan.mobile.crm.im.setting.modifyinfo.ModifyPersonBean;
import cn.galnevan.mobile.crm.im.setting.modifyinfo.ModifyPersonInfoAct;
import cn.galnevan.mobile.crm.im.setting.modifyinfo.ModifyPersonIntent;
import stubserver.Reply;
import stubserver.StubServer;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * The personal IM settings keep each change at the server: the telephone, the sex, and the
 * IM password, which is then the old password of the next change.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalSettingsTest {

	/**
	 * Changes the telephone, then the sex, then the password twice, checking the server's copy
	 * after each save, and writes the saved keys back at the end.
	 */
	@Test
	public void telephoneSexAndPasswordAreKept() {
		StubServer server = TestServer.use();
		imLoggedIn(server, "zhaoliu");
		// This bean goes to both screens as the userBean extra; its gender starts as 0, so the tap
		// on show_nan below must store the different value 1.
		SearchGetinfo me = new SearchGetinfo();
		me.setLoginName("zhaoliu");
		me.setGender("0");
		// A deep copy is needed because the saves below change the record that user() returns, and
		// the finally block restores telephone, sex and password from this copy.
		JsonObject kept = user(server, "zhaoliu").deepCopy();
		try {
			Intent open = new Intent(RuntimeEnvironment.getApplication(), SettingInfoCallPhoneAct.class).putExtra("userBean", me);
			final Activity phone = Robolectric.buildActivity(SettingInfoCallPhoneAct.class, open).setup().get();
			((EditText) phone.findViewById(R.id.name_edit)).setText("010-61000044");
			tap(phone.findViewById(R.id.tv_sure));
			// The save runs asynchronously, so the test polls until the screen finishes before it
			// reads the stored telephone.
			waitFor("the telephone kept", () -> phone.isFinishing());
			assertEquals("010-61000044", user(server, "zhaoliu").get("telephone").getAsString());

			open = new Intent(RuntimeEnvironment.getApplication(), SettingInfoSexAct.class).putExtra("userBean", me);
			final Activity sex = Robolectric.buildActivity(SettingInfoSexAct.class, open).setup().get();
			tap(sex.findViewById(R.id.show_nan));
			waitFor("the sex kept", () -> sex.isFinishing());
			assertEquals("1", user(server, "zhaoliu").get("sex").getAsString());

			// The second change takes the first change's new password as its old one and ends on
			// the starting password, so it can only pass if the server kept the first change.
			changePassword(server, "123456", "654321");
			changePassword(server, "654321", "123456");
		} finally {
			// Runs even when an assertion above fails, so the record is left with the values it
			// had before the test.
			for (String key : new String[] { "telephone", "sex", "password" }) {
				user(server, "zhaoliu").add(key, kept.get(key));
			}
		}
	}

	/** A telephone the server does not take is told, and the screen stays open. */
	@Test
	public void aFailedTelephoneSaveIsTold() {
		StubServer server = TestServer.use();
		imLoggedIn(server, "zhaoliu");
		// Every telephone save now gets HTTP 500, so the screen must show the failure toast and
		// stay open rather than finish.
		server.route("/api/dmc/UpateUserTelePhone", call -> Reply.status(500, "down"));
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SettingInfoCallPhoneAct.class).putExtra("userBean", new SearchGetinfo());
		Activity phone = Robolectric.buildActivity(SettingInfoCallPhoneAct.class, open).setup().get();
		((EditText) phone.findViewById(R.id.name_edit)).setText("010-61000044");
		tap(phone.findViewById(R.id.tv_sure));
		waitForToast("保存失败，请检查网络");
		assertFalse(phone.isFinishing());
	}

	/** The personal settings open from the personal centre's row; their account and style rows open their pages. */
	@Test
	public void theAccountAndStyleRowsOpenTheirPages() {
		// get() on the returned controller gives the main activity with the user already logged
		// in.
		MainAct main = imLoggedIn(TestServer.use(), "lisi").get();
		tap(main.findViewById(R.id.person_center_radio));
		tap(main.findViewById(R.id.setting_layout));
		// Robolectric records a started intent without running it, so launch is needed to build
		// the settings screen the row asked for.
		Activity settings = launch(nextActivity());
		assertEquals(SettingInfoForPersonAct.class, settings.getClass());
		tap(settings.findViewById(R.id.account_layout));
		// Each row opens a SettingPersonAct, and fragment() is passed the fragment class that
		// row's page should hold.
		fragment((SettingPersonAct) launch(nextActivity()), MoreObtainChildAccounts.class);
		// Taps on the same settings screen, which is still the one in hand after the account row's
		// page was launched.
		tap(settings.findViewById(R.id.style_layout));
		fragment((SettingPersonAct) launch(nextActivity()), StyleSettingFragment.class);
	}

	/** The name screen shows the name to change, with its options menu. */
	@Test
	public void theNameScreenShowsTheNameWithItsMenu() {
		ModifyPersonBean name = new ModifyPersonBean();
		name.setUserName("李四");
		// ModifyPersonIntent puts the bean into the intent that the name screen reads its current
		// name from.
		Intent open = new ModifyPersonIntent(RuntimeEnvironment.getApplication(), ModifyPersonInfoAct.class, name).getIntent();
		Activity screen = Robolectric.buildActivity(ModifyPersonInfoAct.class, open).setup().get();
		assertEquals("李四", ((EditText) screen.findViewById(R.id.content_modify)).getText().toString());
		screen.openOptionsMenu();
		// Opening the menu must give an options menu with no items.
		assertEquals(0, shadowOf(screen).getOptionsMenu().size());
	}

	/**
	 * Builds ModifyPasswordAct with no extras, types old, then next twice as new and confirmation,
	 * submits, waits for the screen to finish and checks the stored password equals next; it
	 * always reads the record of the user the first test logs in.
	 */
	private static void changePassword(final StubServer server, String old, final String next) {
		final Activity modify = Robolectric.buildActivity(ModifyPasswordAct.class).setup().get();
		((EditText) modify.findViewById(R.id.old_password)).setText(old);
		((EditText) modify.findViewById(R.id.new_password)).setText(next);
		((EditText) modify.findViewById(R.id.confirm_password)).setText(next);
		tap(modify.findViewById(R.id.next_modify));
		waitFor("the new password", () -> modify.isFinishing());
		assertEquals(next, user(server, "zhaoliu").get("password").getAsString());
	}
}
