/*
 * Opens each of the personal centre's two about rows in turn and checks the name, version and
 * abstract the opened screen shows. The version is polled, as it arrives from the server after the
 * screen opens.
 */
package cn.galnevan.mobile.crm.mine;

import static org.junit.Assert.assertEquals;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.MineSteps.personalCentre;
import static zb.s20151026132644538.MineSteps.tapAndOpen;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.im.MainAct;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/** Both about rows of the personal centre show the app's name, version and abstract from the server. */
@RunWith(RobolectricTestRunner.class)
public class MineAboutFragmentTest {

	@Test
	public void aboutShowsTheAppFromTheServer() {
		MainAct main = personalCentre(TestServer.use(), "hanmei");
		// Both rows get the same checks, so either row may open the screen.
		for (int row : new int[] { R.id.ll_about, R.id.cbout_us }) {
			Activity about = tapAndOpen(main, row);
			TextView version = (TextView) about.findViewById(R.id.about_tvs);
			// Once the version has arrived, the name and abstract are expected to be set already.
			waitFor("the app's version", () -> "V1.0版".equals(version.getText().toString()));
			assertEquals("移动CRM", ((TextView) about.findViewById(R.id.about_tv)).getText().toString());
			// The abstract is compared with the leading spaces the screen shows.
			assertEquals("      移动CRM为企业员工提供客户管理、移动审批、外勤签到、统计报表和即时通讯。",
					((TextView) about.findViewById(R.id.about_abstract)).getText().toString());
		}
	}
}
