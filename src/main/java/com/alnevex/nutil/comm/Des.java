/*
 * Encrypts and decrypts strings with DES/CBC/PKCS5Padding, carrying the cipher bytes as hex text.
 * encrypt turns plaintext into hex through toHexString, and decrypt reverses it through
 * convertHexString. A round trip works only when both sides get the same key string.
 */
package com.alnevex.nutil.comm;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
* <p>
* 类说明：DES加密，密钥同时用作IV
*/
public class Des {

	/**
	 * 
	 * 将十六进制字符串转换为byte数组
	 * 
	 * @param ss
	 * @return
	 */
	public static byte[] convertHexString(String ss) {
		// Reads two hex digits per byte, so an odd trailing character is ignored: "0aF" gives the
		// single byte 0x0A. "ff" becomes the byte -1, and a non-hex pair throws
		// NumberFormatException.
		byte digest[] = new byte[ss.length() / 2];
		for (int i = 0; i < digest.length; i++) {
			String byteString = ss.substring(2 * i, 2 * i + 2);
			int byteValue = Integer.parseInt(byteString, 16);
			digest[i] = (byte) byteValue;
		}
		return digest;
	}

	/**
	 * 
	 * 将二进制转换为十六进制字符输出
	 * 
	 * @param b
	 * @return 十六进制字符串
	 */
	public static String toHexString(byte b[]) {
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xff keeps negative bytes positive, so -1 prints as ff. Single digits
			// get a leading zero, so every byte takes two characters.
			String plainText = Integer.toHexString(0xff & b[i]);
			if (plainText.length() < 2)
				plainText = "0" + plainText;
			hexString.append(plainText);
		}

		return hexString.toString();
	}

	/**
	 * des解密
	 * 
	 * @param encrypt
	 *            十六进制密文
	 * @param sKey
	 *            密钥，8位
	 * @return 大写的明文，失败返回空字符串
	 */
	public static String decrypt(String encrypt, String sKey) {
		String strDecrypt = "";
		try {

			byte[] encrypbyt = convertHexString(encrypt);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// DESKeySpec needs at least 8 key bytes. The IV must also be exactly 8 bytes, so a key
			// whose UTF-8 form is any other length fails, and the catch returns an empty result.
			DESKeySpec dks = new DESKeySpec(sKey.getBytes("UTF-8"));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			IvParameterSpec iv = new IvParameterSpec(sKey.getBytes("UTF-8"));
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			byte[] clearByte = cipher.doFinal(encrypbyt);
			strDecrypt = new String(clearByte);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return (strDecrypt.toUpperCase());
	}

	/**
	 * des加密
	 * 
	 * @param sSrc
	 * @param sKey
	 *            密钥，8位
	 * @return 大写的十六进制密文，失败返回空字符串
	 */
	public static String encrypt(String sSrc, String sKey) {
		String encryptContent = "";
		try {

			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			DESKeySpec dks = new DESKeySpec(sKey.getBytes("UTF-8"));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			IvParameterSpec iv = new IvParameterSpec(sKey.getBytes("UTF-8"));
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			byte[] cipherByte = cipher.doFinal(sSrc.getBytes("UTF-8"));

			String encode = toHexString(cipherByte);

			encryptContent = encode;

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return (encryptContent.toUpperCase());
	}
}
