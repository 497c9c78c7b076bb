/*
 * Picks an address on the map for a record's address field, then saves the record. pickOnMap
 * searches a keyword, confirms the result and writes it into the field that opened the map. The
 * saved record holds both the address text and the point picked with it.
 */
package cn.galnevan.mobile.crm.clientmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zb.s20151026132644538.FormsSteps.field;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import zb.s20151026132644538.FormsSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * A form's address is picked on the map: searched by name (ConvenientServiceMapSearchFragment,
 * the stand-in server's geocoding), confirmed, and it lands in the field that opened the map.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvenientServiceMapFragmentTest {

	@Test
	public void anAddressPickedOnTheMapLandsInTheForm() {
		StubServer server = TestServer.use();
		ANewActivity record = FormsSteps.openRecord(server, "zhangsan", "客户管理", "上海明德教育咨询公司", "*客户名称");
		View form = record.findViewById(R.id.ll_content);
		final TextView address = field(form, "地址", TextView.class);
		// The field starts with the address already stored in the record.
		assertEquals("上海市徐汇区漕溪北路398号", address.getText().toString());
		FormsSteps.pickOnMap(address, "陆家嘴", "上海市浦东新区陆家嘴环路陆家嘴");
		// Only the start is compared, since the field may carry more text after the picked
		// address.
		assertTrue(address.getText().toString(), address.getText().toString().startsWith("上海市浦东新区陆家嘴环路陆家嘴"));

		FormsSteps.save(record);
		JsonObject saved = FormsSteps.record(server, "101", "1003");
		assertEquals(address.getText().toString(), saved.get("address").getAsString());
		// The point saved with the address begins with this prefix; the message shows the whole
		// value.
		assertTrue(saved.get("addressPoint").getAsString(), saved.get("addressPoint").getAsString().startsWith("121.4"));
	}
}
