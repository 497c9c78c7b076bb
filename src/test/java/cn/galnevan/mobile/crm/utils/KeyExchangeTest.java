package cn.galnevan.mobile.crm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.galnevan.mobile.crm.constants.Constants;

/**
 * The login key exchange as LoginActivity runs it: client keys (createKey), the login payload RSA-encrypted
 * to the server key, the main key (10090) decrypted and stored by EncryptionUtils, and the keys
 * recomputed from storage on the next login (calculateNumber); AES edata both ways.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyExchangeTest {

	@Test
	public void keysExchangeStoreAndComeBack() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		UserInfoSpUtils.saveUserID("plate1");
		UserInfoSpUtils.saveDate("");
		assertTrue(AESUtils.isUpdate(false));

		// the server's key pair, then the client's (LoginActivity: createKey before 10089)
		RSAUtils.createKey();
		String serverPublic = Constants.clientpublickey;
		String serverPrivate = Constants.clientprivatekey;
		RSAUtils.createKey();
		String clientPublic = Constants.clientpublickey;
		String clientPrivate = Constants.clientprivatekey;
		assertNotEquals(serverPublic, clientPublic);

		// 10089 answered: server key kept, client public key saved; 10001 payload longer than one RSA block
		Constants.serverkey = serverPublic;
		UserInfoSpUtils.savePublicKey(clientPublic);
		String login = "{\"UserName\": \"zhang\",\"Password\": \"secret\",\"VerCode\": \"123456\",\"DeviceID\": \"d1\","
				+ "\"EquipType\": \"Android\",\"AppId\": \"zb.s20151026132644538\",\"Tel\": \"00000000\","
				+ "\"IsEncrypted\": \"false\",\"IsApp\": \"1\"}";
		byte[] sent = RSAUtils.encryptData(login.getBytes("UTF-8"), RSAUtils.loadPublicKey(Constants.serverkey));
		assertEquals(login, new String(RSAUtils.decryptByPrivateKey(sent, serverPrivate), "UTF-8"));

		// 10090: the server encrypts the main key to the client public key
		assertTrue(AESUtils.isUpdate(true));
		assertFalse(AESUtils.isUpdate(false));
		String mainKey = new JSONObject().put("x5", "4321").put("x10", "1500").put("y5", "1111")
				.put("y10", "2222").put("encryption", "aes-key-1").put("sign", "sign-key-1").toString();
		String reply = Base64Utils.encode(RSAUtils.encryptData(mainKey.getBytes("UTF-8"), RSAUtils.loadPublicKey(clientPublic)));
		assertTrue(EncryptionUtils.saveData(context, reply));
		assertEquals("aes-key-1", Constants.aeskey);
		assertEquals("sign-key-1", Constants.aesSignkey);

		// an edata request and its reply (page etype "1"); etype "0" and control answers pass unchanged
		String edata = "[{\"key\":\"key1\",\"value\":\"客户\"}]";
		String cipher = AESUtils.encryptionType(edata, "1", true);
		assertNotEquals(edata, cipher);
		assertEquals(edata, AESUtils.encryptionType(cipher, "1", false));
		assertEquals(edata, AESUtils.encryptionType(edata, "0", true));
		assertEquals("11", AESUtils.encryptionType("11", "1", false));

		// next login the same day: no exchange, the keys are recomputed from what was stored
		String mainNumber = Constants.mainNumber;
		Constants.serverkey = Constants.clientprivatekey = Constants.aeskey = Constants.aesSignkey = Constants.mainNumber = "";
		EncryptionUtils.calculateNumber(context);
		assertEquals(mainNumber, Constants.mainNumber);
		assertEquals(serverPublic, Constants.serverkey);
		assertEquals(clientPrivate, Constants.clientprivatekey);
		assertEquals("aes-key-1", Constants.aeskey);
		assertEquals("sign-key-1", Constants.aesSignkey);
		assertEquals(edata, AESUtils.encryptionType(cipher, "1", false));
	}
}
