package cn.galnevan.mobile.crm.trunk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.galnevan.mobile.crm.clientmanager.ServerKey;
import cn.galnevan.mobile.crm.common.model.CommitsOrAccessResultDomian;
import cn.galnevan.mobile.crm.common.model.LoginMessage;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.function.XmlParserUtils;
import cn.galnevan.mobile.crm.utils.Base64Utils;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.DataCollectionUtils;
import cn.galnevan.mobile.crm.utils.DataParseJsonUtil;
import cn.galnevan.mobile.crm.utils.EncryptionUtils;
import cn.galnevan.mobile.crm.utils.NetworkRequestsUtils;
import cn.galnevan.mobile.crm.utils.RSAUtils;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import stubserver.LoginApi;
import stubserver.StubServer;
import zb.s20151026132644538.TestServer;

/**
 * S5's refusals, with the requests LoginActivity builds and the parsers it reads the answers with:
 * a wrong password, a wrong code and an unknown user come back as result 0 with the message shown;
 * a key the server doesn't know answers "10" (the app redoes the key exchange). Then the right ones log in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRefusalsTest {

	private final NetworkRequestsUtils net = NetworkRequestsUtils.getInstance();

	@Test
	public void wrongPasswordCodeUserAndExpiredKeyAreRefused() throws Exception {
		StubServer server = TestServer.use();
		Constants.cookie = "";
		Constants.isStoreCookie = true;
		CommitsOrAccessResultDomian sent = DataCollectionUtils.xmlPullData(
				net.openUrl(ConnectionUrl.GET_LOGIN_VCODE, "POST", new JSONObject().put("UserID", "zhangsan"), null));
		assertEquals("1", sent.result);
		String plate = sent.platesDomian.plates.get(1).plateId;
		String code = LoginApi.of(server).lastCode("13800000001");

		RSAUtils.createKey();
		ServerKey key = DataParseJsonUtil.getServerKeyDataFromJson(net.openUrl(ConnectionUrl.GET_SERVER_KEY, "POST",
				new JSONObject().put("UserId", plate).put("PubKey", Base64Utils.encode(Constants.clientpublickey.getBytes())), null));
		Constants.serverkey = key.serverkey;
		UserInfoSpUtils.saveUserID(plate);
		UserInfoSpUtils.saveZID(key.zid);
		UserInfoSpUtils.savePublicKey(Constants.clientpublickey);

		assertRefused("密码错误", login(plate, "654321", code, key.zid));
		assertRefused("验证码错误", login(plate, "123456", code.equals("000000") ? "111111" : "000000", key.zid));
		assertRefused("用户不存在", login("nobody", "123456", code, key.zid));
		assertRefused("10", login(plate, "123456", code, "no-such-zid"));
		assertEquals("", Constants.cookie);

		LoginMessage ok = login(plate, "123456", code, key.zid);
		assertEquals("1", ok.getResult());
		assertEquals("10001", ok.getImuserid());
		assertTrue(Constants.cookie.length() > 0);
		String zid = Base64Utils.encode(Base64Utils.encode(encrypt(key.zid)).getBytes());
		assertTrue(EncryptionUtils.saveData(RuntimeEnvironment.getApplication(),
				net.openUrl(ConnectionUrl.GET_MAIN_KEY, "POST", new JSONObject().put("ZID", zid), null)));
	}

	private static void assertRefused(String message, LoginMessage answer) {
		assertEquals("0", answer.getResult());
		assertEquals(message, answer.getMessage());
	}

	/** 10001 as LoginActivity.login sends it. */
	private LoginMessage login(String user, String password, String code, String zid) throws Exception {
		String payload = new JSONObject().put("UserName", user).put("Password", password).put("VerCode", code)
				.put("DeviceID", "d1").put("EquipType", "Android").put("AppId", "zb.s20151026132644538").toString();
		JSONObject body = new JSONObject().put("uid", Base64Utils.encode(Base64Utils.encode(encrypt(payload)).getBytes())).put("ZID", zid);
		return XmlParserUtils.getLogin(net.openUrl(ConnectionUrl.SINOPEC_LOGIN_URL, "POST", body, null));
	}

	private static byte[] encrypt(String text) throws Exception {
		return RSAUtils.encryptData(text.getBytes("UTF-8"), RSAUtils.loadPublicKey(Constants.serverkey));
	}
}
