/*
 * Creates, loads and uses RSA keys. createKey stores a new Base64 key pair in Constants, and the
 * load methods rebuild key objects from such text. encryptData and decryptByPrivateKey both run
 * doFinal's block loop with a size derived from the key modulus. Encryption takes a key object and
 * returns null on failure; decryption takes private-key text and throws.
 */
package cn.galnevan.mobile.crm.utils;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import cn.galnevan.mobile.crm.constants.Constants;

/**
 * RSA 非对称加密（RSA/ECB/PKCS1Padding，1024 位）。
 * 公钥文本为 X.509 编码的 Base64，私钥文本为 PKCS#8 编码的 Base64（Base64Utils，不换行）。
 * 超过一块的数据分块加解密：加密每块最多 128-11 字节，密文每块 128 字节，依次拼接。
 */
public class RSAUtils {

	private static final String RSA = "RSA";
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
	private static final int KEY_SIZE = 1024;

	/**
	 * 生成客户端密钥对，存入 Constants.clientpublickey / Constants.clientprivatekey
	 */
	public static void createKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(RSA);
		generator.initialize(KEY_SIZE);
		KeyPair keyPair = generator.generateKeyPair();
		Constants.clientpublickey = Base64Utils.encode(keyPair.getPublic().getEncoded());
		Constants.clientprivatekey = Base64Utils.encode(keyPair.getPrivate().getEncoded());
	}

	/** 由公钥文本得到公钥 */
	public static PublicKey loadPublicKey(String publicKeyStr) throws Exception {
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64Utils.decode(publicKeyStr));
		return KeyFactory.getInstance(RSA).generatePublic(keySpec);
	}

	/** 由私钥文本得到私钥 */
	public static PrivateKey loadPrivateKey(String privateKeyStr) throws Exception {
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64Utils.decode(privateKeyStr));
		return KeyFactory.getInstance(RSA).generatePrivate(keySpec);
	}

	/**
	 * 用公钥加密，失败时返回 null
	 */
	public static byte[] encryptData(byte[] data, PublicKey publicKey) {
		try {
			// Each plaintext block is the modulus size minus the 11 PKCS#1 padding bytes; for a
			// 1024-bit key that is 117, so 300 bytes encrypt as 117+117+66 into 3×128 = 384 bytes.
			return doFinal(Cipher.ENCRYPT_MODE, publicKey, data, blockSize(publicKey) - 11);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 用私钥文本解密
	 */
	public static byte[] decryptByPrivateKey(byte[] encryptedData, String privateKey) throws Exception {
		PrivateKey key = loadPrivateKey(privateKey);
		// Ciphertext is cut into modulus-sized blocks, for example 384 bytes gives three 128-byte
		// blocks; a length that is not a multiple of 128 makes the last block fail to decrypt.
		return doFinal(Cipher.DECRYPT_MODE, key, encryptedData, blockSize(key));
	}

	private static int blockSize(Key key) {
		// Bytes needed to hold the modulus, rounded up: 1024 bits gives (1024+7)/8 = 128.
		return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
	}

	private static byte[] doFinal(int mode, Key key, byte[] data, int block) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// One initialized Cipher serves every block, since doFinal resets it after each call;
		// empty input skips the loop and gives an empty array.
		cipher.init(mode, key);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int offset = 0; offset < data.length; offset += block) {
			out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
		}
		return out.toByteArray();
	}
}
