/*
 * Feeds literal XML replies to the parsers used by the login, the update check and the menu load,
 * then checks the fields they fill. The login replies go through XmlParserUtils as strings, or as
 * a stream for setPersonInfo. The menu XML goes as streams to XmlParserLogic, which builds the
 * group and module tree and also writes the before and after menu id lists into DataCache's static
 * fields, so any reader of DataCache sees whatever menu was parsed last.
 */
package cn.galnevan.mobile.crm.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cn.galnevan.mobile.crm.common.model.LoginMessage;
import cn.galnevan.mobile.crm.common.model.SinopecMenu;
import cn.galnevan.mobile.crm.common.model.SinopecMenuGroup;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.common.model.SoftInfo;
import cn.galnevan.mobile.crm.utils.DataCache;
import cn.galnevan.mobile.crm.utils.MenuAuthType;
import cn.galnevan.mobile.crm.utils.ValueTypesUtils;

/** The replies the login, the update check and the menu load read, in the stand-in server's XML. */
@RunWith(RobolectricTestRunner.class)
public class XmlRepliesTest {

	@Test
	public void loginReply() {
		// A full successful login reply; each tag is copied as text, so isBreak stays "True"
		// rather than becoming a boolean.
		LoginMessage ok = XmlParserUtils.getLogin("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><result>1</result>"
				+ "<message>登录成功</message><devrole>1</devrole><imuserid>7</imuserid><imusername>张三</imusername>"
				+ "<imusericon>/icon/7.png</imusericon><imappid>3</imappid><phone>13800000000</phone><isBreak>True</isBreak></root>");
		assertEquals("1", ok.getResult());
		assertEquals("1", ok.getDevrole());
		assertEquals("7", ok.getImuserid());
		assertEquals("张三", ok.getImusername());
		assertEquals("3", ok.getImappid());
		assertEquals("True", ok.getIsBreak());
		// A failure reply carries only result and message; the message holds a code ("10") instead
		// of text.
		LoginMessage keyError = XmlParserUtils.getLogin("<root><result>0</result><message>10</message></root>");
		assertEquals("0", keyError.getResult());
		assertEquals("10", keyError.getMessage());
		assertEquals("CheckUserMobile", XmlParserUtils.getLoginCheckMobile(
				"<root><result>0</result><message>CheckUserMobile</message><mobile>13800000000</mobile></root>").getMessage());
		// setPersonInfo takes a stream and returns a two-element array in the order result,
		// message.
		assertEquals(Arrays.asList("1", "已上传"), Arrays.asList(XmlParserUtils.setPersonInfo(
				ValueTypesUtils.String2InputStream("<root><result>1</result><message>已上传</message></root>"))));
	}

	@Test
	public void updateReply() {
		// The forced attribute is present but empty, and the parser reports it as "0".
		SoftInfo info = XmlParserUtils.receiverUpdateData("<Software progid=\"zb.s20151026132644538\" version=\"2.1.0\" "
				+ "downloadurl=\"http://127.0.0.1/app.apk\" forced=\"\"><updatelog>修复问题</updatelog></Software>");
		assertEquals("2.1.0", info.getVersion());
		assertEquals("http://127.0.0.1/app.apk", info.getDownloadUrl());
		assertEquals("0", info.getForced());
		assertEquals("修复问题", info.getUpdateLog());
	}

	@Test
	public void menuTreeAndPermissions() {
		String xml = "<menu version=\"1.5\" layout=\"bottom\" itemTemplate=\"picword\">"
				+ "<beforemenus><id>g1</id><id>m9</id></beforemenus><aftermenus><id>m8</id></aftermenus>"
				+ "<group id=\"g1\" caption=\"审批\" layout=\"list\" notification=\"1\">"
				+ "<module id=\"m1\" caption=\"考勤\" mClass=\"ACC006\" isShow=\"1\">"
				+ "<page id=\"p1\" code=\"list_ACC006\" etype=\"1\"/><page id=\"p2\" code=\"notification\"/></module>"
				+ "<group id=\"g2\" caption=\"子组\"><module id=\"m2\" caption=\"报表\" mClass=\"ACC005\" isShow=\"1\"/></group>"
				+ "</group><module id=\"m9\" caption=\"客户\" mClass=\"ClientManager\" isShow=\"1\"/>"
				+ "<module id=\"m8\" caption=\"网页\" mClass=\"webview\" isShow=\"0\"/></menu>";
		// getUpdataCache returns true when the reply's version attribute (1.5) is newer than the
		// cached 1.0, and false when the two are equal.
		assertTrue(XmlParserLogic.getUpdataCache(ValueTypesUtils.String2InputStream(xml), 1.0f));
		assertFalse(XmlParserLogic.getUpdataCache(ValueTypesUtils.String2InputStream(xml), 1.5f));

		SinopecMenu menu = XmlParserLogic.receiverBeanMainMenuLists(ValueTypesUtils.String2InputStream(xml));
		assertEquals("1.5", menu.version);
		assertEquals("picword", menu.itemTemplate);
		// Only the top-level children are counted: group g1, module m9 and module m8. Group g2 is
		// nested inside g1, so it is not among the three.
		assertEquals(3, menu.menuObject.size());
		SinopecMenuGroup group = (SinopecMenuGroup) menu.menuObject.get(0);
		assertEquals("1", group.notification);
		SinopecMenuModule attendance = (SinopecMenuModule) group.menuobjObjects.get(0);
		assertEquals("ACC006", attendance.mClass);
		assertEquals("list_ACC006", attendance.menuPages.get(0).code);
		assertEquals("1", attendance.menuPages.get(0).etype);
		// A page without an etype attribute reads as the empty string, not null.
		assertEquals("", attendance.menuPages.get(1).etype);
		SinopecMenuGroup sub = (SinopecMenuGroup) group.menuobjObjects.get(1);
		assertEquals("ACC005", ((SinopecMenuModule) sub.menuobjObjects.get(0)).mClass);
		// Index 2 is m8, whose isShow of "0" is kept as text.
		assertEquals("0", ((SinopecMenuModule) menu.menuObject.get(2)).isShow);
		// These lists come from the beforemenus and aftermenus id elements, in document order, and
		// are held in static DataCache fields as a side effect of the parse.
		assertEquals(Arrays.asList("g1", "m9"), DataCache.beforemenuList);
		assertEquals(Arrays.asList("m8"), DataCache.aftermenuList);

		// receiveMenuAuth maps the authtype attribute onto MenuAuthType and keeps the same group
		// and module nesting.
		SinopecMenu auth = XmlParserLogic.receiveMenuAuth(ValueTypesUtils.String2InputStream(
				"<menu authtype=\"MATCHMENU\"><group id=\"g1\"><module id=\"m1\"/></group><module id=\"m9\"/></menu>"));
		assertEquals(MenuAuthType.MATCHMENU, auth.menuAuthType);
		assertEquals("m1", ((SinopecMenuModule) ((SinopecMenuGroup) auth.menuObject.get(0)).menuobjObjects.get(0)).id);
	}
}
