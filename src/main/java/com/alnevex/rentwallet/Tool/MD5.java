/*
 * Computes the MD5 digest of a byte array as a 32-character lowercase hex string, or returns null
 * if the digest fails.
 */
package com.alnevex.rentwallet.Tool;

import java.security.MessageDigest;

/**
 * MD5加密
 */

public class MD5 {

    /**
     * MD5加密
     */
    public static String getMD5(byte[] source) {
        String s = null;
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(source);
            byte md5_byte[] = md.digest();
            char newStr[] = new char[32];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                int byte0 = md5_byte[i];
                // Masking after the shift handles negative bytes: byte 0xAB widens to -85, and the
                // two lookups give 'a' and 'b'.
                newStr[k++] = hexDigits[byte0 >>> 4 & 0xf];
                newStr[k++] = hexDigits[byte0 & 0xf];
            }
            s = new String(newStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }
}
