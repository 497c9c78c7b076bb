package zb.s20151026132644538;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.galnevan.mobile.crm.utils.WebUtils;

/**
 * The app's start under Robolectric, its host here (README: mvn test -Dtest=AppStart).
 * Robolectric creates the manifest's Application, which runs MobileApplication.onCreate.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		System.out.println("Started " + RuntimeEnvironment.getApplication().getClass().getName()
				+ ", server " + WebUtils.rootUrl);
	}
}
