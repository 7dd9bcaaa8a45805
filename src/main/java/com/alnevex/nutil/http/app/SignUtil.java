/*
 * Signs by hashing the key, then the text, then the key again; a missing SHA-1 yields an empty
 * string.
 */
package com.alnevex.nutil.http.app;

import android.content.Context;

import java.security.NoSuchAlgorithmException;

/**
 * 签名帮助类
 * 
 */
public class SignUtil {
	public static String getSign(Context context, String reqtime, String key) {
		try {
			return SHA.getSHA(key + reqtime + key);
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}
}
