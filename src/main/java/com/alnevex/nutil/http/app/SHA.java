/*
 * Computes an uppercase hex SHA-1 digest of a string's default-charset bytes.
 */
package com.alnevex.nutil.http.app;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA加密
 * 
 */
class SHA {
	public static String getSHA(String InputString) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		md.update(InputString.getBytes());
		return toHexString(md.digest(), "").toUpperCase();
	}

	private static String toHexString(byte[] b, String separator) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF maps a signed byte to 0..255, e.g. -1 becomes "ff"; one-digit
			// results such as "a" are padded to "0a", so each byte gives two characters.
			String s = Integer.toHexString(b[i] & 0xFF);

			if (s.length() == 1) {
				sb.append('0');
			}

			sb.append(s).append(separator);
		}
		return sb.toString();
	}
}
