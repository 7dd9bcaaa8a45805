/*
 * Static helpers called directly by app code: reading the installed version, device and SIM
 * details, sending named broadcasts, finishing tracked activities, checking storage and background
 * state, and making GUIDs. Several methods catch failures and return a fixed fallback string
 * instead of throwing, so callers can only tell failure from success by that fallback. getCurrVer
 * also stores the PackageManager and PackageInfo it fetches in public static fields, where other
 * code can read them. Nothing in this class adds to listAct, so finishAllActivity reaches only
 * activities that callers have added themselves.
 */
package com.alnevex.nutil.comm;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CommonTool {
	/**
	 * 存储应用内所有的Activity对象集合，主要目的，用户的退出
	 */
	static public List<Activity> listAct = new ArrayList<Activity>();

	/**
	 * SimpleDateFormat类 "yyyy-MM-dd HH:mm:ss" 格式
	 */
	static public SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Gson 转换JSON类
	 */
	static public Gson gson = new Gson();
	/**
	 * 当前运行应用程序的信息
	 */
	static public PackageInfo packageInfo;
	/**
	 * 当前运行应用程序 管理器
	 */
	static public PackageManager packageManager;

	/*****************************************
	 * 
	 * 获取当前应用版本号
	 * 
	 * @param cxt
	 * 
	 ****************************************/
	static public String getCurrVer(Context cxt) {

		// Stays empty if the package lookup throws, so callers get an empty version string rather
		// than an exception.
		String strCurVer = "";
		// 获取当前运行应用程序 管理器
		packageManager = cxt.getPackageManager();
		try {
			// Flag 0 asks for no extra package details; the result also overwrites the shared
			// static packageInfo field.
			packageInfo = packageManager.getPackageInfo(cxt.getPackageName(), 0);
			// 赋值当前版本号
			strCurVer = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
		}

		return strCurVer;
	}

	/*****************************************
	 * 数组翻转
	 * 
	 * @param arr
	 * @return
	 ****************************************/
	public static char[] reverse(char[] arr) {
		int length = arr.length;
		// Swaps from both ends toward the middle and returns the same array; for length 5, indices
		// 0↔4 and 1↔3 swap and index 2 stays, and an empty array comes back unchanged.
		for (int i = 0; i < length / 2; i++) {
			char temp = arr[i];
			arr[i] = arr[length - 1 - i];
			arr[length - 1 - i] = temp;
		}
		return arr;
	}

	/*****************************************
	 * 
	 * 数组翻转
	 * 
	 * @param arr
	 * @return
	 * 
	 ****************************************/
	public static byte[] reverse(byte[] arr) {
		// Same in-place swap as the char version, so the caller's array itself is modified.
		int length = arr.length;
		for (int i = 0; i < length / 2; i++) {
			byte temp = arr[i];
			arr[i] = arr[length - 1 - i];
			arr[length - 1 - i] = temp;
		}
		return arr;
	}

	/***************************************************
	 * 
	 * 获取当前机器的IMEI
	 * 
	 * @param cxt
	 * @return
	 * 
	 ***************************************************/
	public static String getIMEI(Context cxt) {
		String strIMEI = "";
		try {
			TelephonyManager tm = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
			strIMEI = tm.getDeviceId();
		} catch (Exception e) {
			Log.e("IMEI", "获取IEMI失败");
			// Any exception from the service lookup or the ID call is logged, and this fixed
			// fallback is returned in place of an ID.
			strIMEI = "123456";
		}

		return strIMEI;
	}

	/***********************************************
	 * 
	 * 格式化Memo换行
	 * 
	 * @param memo
	 * @return
	 
	 ***********************************************/
	public static String getUpDateMemo(String memo) {
		// Splits on literal asterisks, which must be escaped because * is a regex metacharacter.
		// With several pieces, each is preceded by a newline and all but the last are also
		// followed by one, so "a*b" becomes "\na\n\nb". A string without an asterisk comes back
		// unchanged.
		String[] detailArr = memo.split("\\*");
		String strMemo = "";
		for (int k = 0; k < detailArr.length; k++) {
			strMemo += ((detailArr.length > 1) ? "\n" : "") + detailArr[k]
					+ (k == detailArr.length - 1 ? "" : "\n");// 未尾加上换行符
		}
		return strMemo;

	}

	/**************************************************
	 * 
	 * 获取WIFI MAC
	 * 
	 * @param cxt
	 * @return
	 * 
	 **************************************************/
	public static String getWIFI_MAC(Context cxt) {
		String strMackAddrss = "222200020";
		try {
			WifiManager wimManager = (WifiManager) cxt.getSystemService(Context.WIFI_SERVICE);
			strMackAddrss = wimManager.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
		}
		// The same fixed default is returned both when the lookup throws and when it yields null.
		return strMackAddrss != null ? strMackAddrss : "222200020";
	}

	/********************************************************************
	 * 
	 * 获取sim卡信息
	 * 
	 * @param cxt
	 * 
	 * @return
	 * 
	 *********************************************************************/
	public static String getSimMethod(Context cxt) {
		String operator = "";
		try {
			TelephonyManager telManager = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
			String subscriberId = telManager.getSubscriberId();
			// A null subscriber ID is read as no SIM, and other IDs are labelled by the listed
			// prefixes. Any exception leaves the result as an empty string.
			if (subscriberId == null) {
				operator = "no_sim";
			} else if (subscriberId.startsWith("46000")
					|| subscriberId.startsWith("46002")) {
				operator = "Mobile";
			} else if (subscriberId.startsWith("46001")) {
				operator = "Unicom";
			} else if (subscriberId.startsWith("46003")) {
				operator = "Telecom";
			} else {
				operator = "Unknow";
			}
		} catch (Exception e) {
		}
		return operator;
	}

	/****************************************************
	 * 
	 * 拨打电话
	 * 
	 * @param act
	 * 
	 * @param phone
	 * 
	 ****************************************************/
	public static void callPhone(Activity act, String phone) {
		Intent phoneIntent = new Intent();
		phoneIntent.setAction(Intent.ACTION_CALL);
		// The number is appended to a tel: URI as given, without encoding. ACTION_CALL starts the
		// call itself, which needs the call permission granted.
		phoneIntent.setData(Uri.parse("tel:" + phone));
		act.startActivity(phoneIntent);
	}

	public static boolean hasSdCard(){
		// True only for the mounted state; read-only, removed or unmounted storage gives false.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		} else {
			return false;
		}
	}

	/****************************************************
	 *
	 * 格式化时间
	 *
	 * @param dateTime
	 *
	 ****************************************************/
	public static String formartCSharpDateTime(String dateTime) {
		// Every T in the string becomes a space, so text shaped yyyy-MM-ddTHH:mm:ss becomes
		// yyyy-MM-dd HH:mm:ss.
		return dateTime.replaceAll("T", " ");
	}

	/****************************************************
	 * 
	 * 观察者模式发送消息广播
	 * 
	 * @param cxt
	 * @param msg
	 * 
	 ****************************************************/
	public static void sendBroadcast(Context cxt, String msg) {
		if (cxt == null)
			return;
		// The message string becomes the intent action, so a receiver gets the broadcast only if
		// it registered for that exact action; a null context sends nothing.
		Intent intent = new Intent(msg);
		if (cxt != null) {
			cxt.sendBroadcast(intent);
		}
	}

	/****************************************************
	 * 
	 * 观察者模式发送消息广播
	 * 
	 * @param cont
	 * @param msg
	 * 
	 ****************************************************/
	public static void sendBroadcast(Context cont, String msg, String key,
			String value) {
		if (cont == null)
			return;
		// Works like the one-argument form, plus one string extra under the given key.
		Intent intent = new Intent(msg);
		intent.putExtra(key, value);
		cont.sendBroadcast(intent);
	}

	/******************************************************
	 * 
	 * Close All Activity
	 * 
	 * 
	 * @param isExit
	 ******************************************************/
	public static void finishAllActivity(boolean isExit) {
		// With isExit false the loop does nothing. With true, each tracked activity is asked to
		// finish, but the list itself is not cleared.
		for (Activity tempAct : listAct) {
			if (isExit) {
				tempAct.finish();
			}
		}
	}

	/*************************************************************
	 * 
	 * 判断用户移动应用程序是否进入后台
	 * 
	 * @param cxt
	 * @return 用户移动应用程序 是否进入后台
	 * 
	 **************************************************************/
	public static boolean isBackground(Context cxt) {
		// 判断是否当前用户进入后台
		boolean isBack = false;
		ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			List<ActivityManager.RunningAppProcessInfo> taskList = am.getRunningAppProcesses();
			// 当前后台
			for (ActivityManager.RunningAppProcessInfo info : taskList) {
				// Only the entry whose process name equals the package name is checked; if none
				// matches, the result stays false.
				if (info.processName.equals(cxt.getPackageName())) {
					// Only the exact IMPORTANCE_BACKGROUND level counts as background; every other
					// importance level gives false.
					isBack = info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
					break;
				}
			}
		}

		return isBack;
	}

	/*************************************************************
	 * 
	 * Java Utils Get Guid
	 * 
	 * @return
	 ************************************************************/
	public static String getGuid() {
		// A random (version 4) UUID in its 36-character dashed text form.
		return UUID.randomUUID().toString();
	}

	/*************************************************************
	 * 
	 * Java Utils Get Guid MD5 Value
	 * 
	 * @return
	 **************************************************************/
	public static String getGuidMd5() {
		// Hashes the text of a fresh random UUID with MD5.getMD5, giving a 32-character lowercase
		// hex string.
		return MD5.getMD5(UUID.randomUUID().toString().getBytes());
	}

	/***************************************************************
	 * 
	 * 判断输入框字符串是否为空
	 * 
	 * @param inputString
	 * @return
	 ***************************************************************/
	public static boolean isNullOrSpace(String inputString) {

		// Only null and the empty string count; a string of spaces returns false.
		if (inputString == null || "".equals(inputString)) {
			return true;
		} else {
			return false;
		}

	}

}
