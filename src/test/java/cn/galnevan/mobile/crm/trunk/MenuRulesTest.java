/*
 * Parses menus from inline XML with XmlParserLogic, opens groups in MobileOAGroupActivity and
 * checks which fragment ends up in main_content. It then feeds permission replies to
 * MainProcess.onSuccess and checks what is left in DataCache.sinopecMenu. That static field is
 * shared state: each test sets it before a reply, and the reply replaces or filters it in place.
 * The helper menu turns a string into a menu, open starts the group page for one parsed group, and
 * ids flattens the result into a string that can be compared.
 */
package cn.galnevan.mobile.crm.trunk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.WorkbenchSteps.laidOut;

import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.galnevan.mobile.crm.common.model.SinopecMenu;
import cn.galnevan.mobile.crm.common.model.SinopecMenuGroup;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.common.model.SoftInfo;
import cn.galnevan.mobile.crm.function.XmlParserLogic;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.DataCache;
import zb.s20151026132644538.R;

/** The menu's rules: which group page a layout opens, and what the user's permissions keep. */
@RunWith(RobolectricTestRunner.class)
public class MenuRulesTest {

	/**
	 * A group's page follows its layout (top and bottom: tabs, sodoku: grid, anything else: list);
	 * a group in a group's page opens through BaseFragment.navGroup, which knows no other layouts.
	 */
	@Test
	public void groupPagesByLayout() {
		// Groups 1 to 6 are at menuObject indexes 0 to 5. Group 7 at index 6 holds four nested
		// groups, one for each layout that navGroup is tested against.
		SinopecMenu menu = menu("<menu><group id='1' layout='top'/><group id='2' layout='bottom'/><group id='3' layout='sodoku'/>"
				+ "<group id='4' layout='list'/><group id='5' layout='left'/><group id='6' layout='grid'/>"
				+ "<group id='7' layout='list'><group id='71' layout='bottom'/><group id='72' layout='sodoku'/>"
				+ "<group id='73' layout='list'/><group id='74' layout='left'/></group></menu>");
		// pages[i] is the expected page for menuObject index i. The layouts "list", "left" and
		// "grid" all expect the list fragment.
		Class<?>[] pages = { MobileOATypeTopFragment.class, MobileOATypeTopFragment.class, MobileOATypeSquaredFragment.class,
				MobileOATypeListFragment.class, MobileOATypeListFragment.class, MobileOATypeListFragment.class };
		for (int i = 0; i < pages.length; i++) {
			// Each group gets its own activity, and it is destroyed at the end of the pass so the
			// next group starts from scratch.
			ActivityController<MobileOAGroupActivity> page = open(menu.menuObject.get(i));
			assertEquals("layout of group " + (i + 1), pages[i], ShellsTest.shown(page.get()).getClass());
			page.pause().stop().destroy();
		}

		// Index 6 is group 7 with layout "list", so its rows are the nested groups 71 to 74 in
		// document order.
		MobileOAGroupActivity groups = open(menu.menuObject.get(6)).get();
		AdapterView<?> rows = laidOut(groups.findViewById(R.id.lv_list_menu));
		Class<?>[] nested = { MobileOATypeTopFragment.class, MobileOATypeSquaredFragment.class, MobileOATypeListFragment.class };
		for (int i = 0; i < nested.length; i++) {
			// Row i opens nested group 7(i+1) on top of the list. Back pops it again, so the next
			// click starts from the list and not from the previous page.
			rows.performItemClick(rows.getChildAt(i), i, i);
			// The label joins the digits into strings, so i = 0 gives "71", not 8.
			assertEquals("layout of group 7" + (i + 1), nested[i], ShellsTest.shown(groups).getClass());
			groups.onBackPressed();
		}
		// Row 3 is group 74 with layout "left", which navGroup has no page for. Idling first lets
		// any pending transaction run, so a count of zero means nothing was pushed.
		rows.performItemClick(rows.getChildAt(3), 3, 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("left: no page", 0, groups.getSupportFragmentManager().getBackStackEntryCount());
	}

	/**
	 * GetUserAuth (MainProcess): MATCHMENU keeps the groups and modules it names, in its order, a
	 * group it names without children whole; NONEMENU keeps nothing; ALLMENU and an unknown type keep
	 * the menu. The main view is built after each.
	 */
	@Test
	public void permissionsKeepWhatTheyName() {
		// The menu-level layout "left" is checked again after filtering (expected "left") to show
		// that the permission reply does not change it.
		String source = "<menu version='2.0' layout='left'><module id='101'/><module id='102'/>"
				+ "<group id='200'><module id='201'/><module id='202'/></group><group id='300'><module id='301'/></group>"
				+ "<group id='400'><module id='401'/><group id='410'><module id='411'/><module id='412'/></group></group></menu>";
		// A one-element array lets the anonymous listener count initMainView calls, which a plain
		// local int cannot do.
		final int[] views = { 0 };
		MainProcess process = new MainProcess(RuntimeEnvironment.getApplication());
		process.loadingListener = new MainLoadingListener() {
			@Override
			public void checkUpdate(SoftInfo softInfo) {
			}

			@Override
			public void initMainView() {
				views[0]++;
			}
		};
		// The parsed source is the input that the MATCHMENU reply filters.
		DataCache.sinopecMenu = menu(source);
		// The reply names 400 with only 410/412, then 101, then 300 with no children, then 200
		// with 202, then 999, which the source lacks.
		process.onSuccess(ConnectionID.SINOPEC_GET_RECEIVE_MAIN_AUTH_STREAM_ID, "<menu authtype='MATCHMENU'><group id='400'><group id='410'><module id='412'/></group></group>"
				+ "<module id='101'/><group id='300'/><group id='200'><module id='202'/></group><module id='999'/></menu>");
		// Worked result: the order follows the reply, and 300 keeps its child 301 because it was
		// named bare. 999 is dropped, as are 102, 201, 401 and 411.
		assertEquals("400[410[412]] 101 300[301] 200[202]", ids(DataCache.sinopecMenu.menuObject));
		assertEquals("left", DataCache.sinopecMenu.layout);

		// NONEMENU is applied to the menu left by the MATCHMENU step, and it empties it.
		process.onSuccess(ConnectionID.SINOPEC_GET_RECEIVE_MAIN_AUTH_STREAM_ID, "<menu authtype='NONEMENU'/>");
		assertEquals("", ids(DataCache.sinopecMenu.menuObject));
		for (String all : new String[] { "ALLMENU", "SOMEMENU" }) {
			// The menu is parsed again each pass, because NONEMENU emptied the cached one.
			// assertSame then checks that the very same object is still cached.
			SinopecMenu kept = DataCache.sinopecMenu = menu(source);
			process.onSuccess(ConnectionID.SINOPEC_GET_RECEIVE_MAIN_AUTH_STREAM_ID, "<menu authtype='" + all + "'><module id='101'/></menu>");
			assertSame(all, kept, DataCache.sinopecMenu);
		}
		// Four calls: one each for MATCHMENU and NONEMENU, plus the two loop passes.
		assertEquals(4, views[0]);
	}

	private static SinopecMenu menu(String xml) {
		return XmlParserLogic.receiverBeanMainMenuLists(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * setup drives the activity through create, start and resume. The cast is needed because
	 * menuObject holds plain Objects.
	 */
	private static ActivityController<MobileOAGroupActivity> open(Object group) {
		return Robolectric.buildActivity(MobileOAGroupActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MobileOAGroupActivity.class).putExtra("entry", (SinopecMenuGroup) group)).setup();
	}

	/**
	 * Items are joined with spaces. A group with children prints as id[children], recursively, and
	 * a childless group prints its bare id. An empty list gives "", as the NONEMENU check expects.
	 */
	private static String ids(List<Object> items) {
		StringBuilder sb = new StringBuilder();
		for (Object o : items) {
			// The separator goes before every item except the first, detected by the builder still
			// being empty.
			sb.append(sb.length() == 0 ? "" : " ");
			if (o instanceof SinopecMenuGroup) {
				SinopecMenuGroup g = (SinopecMenuGroup) o;
				sb.append(g.id).append(g.menuobjObjects.isEmpty() ? "" : "[" + ids(g.menuobjObjects) + "]");
			} else {
				sb.append(((SinopecMenuModule) o).id);
			}
		}
		return sb.toString();
	}
}
