/*
 * Wraps one private SharedPreferences file, named after the package plus "_preferences". It has a
 * getter and setter pair for each fixed key, and setShare and getShare for any string key. Getters
 * return a default when a key is absent: an empty string for strings, false for auto-login and
 * true for the first-run flag. Each setter writes one value and commits synchronously. getInstance
 * keeps the first instance it creates, but the public constructor can still make more instances
 * over the same file.
 */
package com.alnevex.nutil.comm;

import android.content.Context;
import android.content.SharedPreferences;

/*****************************************
 * 
 * 设置参数
 * 
 ****************************************/
public class SharePreference {
	// 掌握号
	private static final String USER_ID = "userId";
	// 登录密码
	private static final String USER_PWD = "userPwd";
	// 是否第一次运行
	private static final String IS_FIRST = "isFirst";
	/**
	 * These key names are what is stored in the file, so renaming one loses the values already
	 * saved under the old name.
	 */
	private static final String IS_AUTO_LOGIN = "isAutoLogin";
	private static final String CURR_VER = "currVer";
	private static final String APK_DIR = "apkDir";
	//GCI_PUSH AppID
	private static final String GCI_PUSH_APPID ="AppId";
	//GCI_PUSH BILLSYSTEMID
	private static final String GCI_PUSH_BILL="pushBillSystem";
	//GCI_PUSH CallBackObj
	private static final String GCI_PUSH_CALLBACK="pushCallBack";
	// 包名
	private String packageName = "";

	/**
	 * Created once from the first Context passed in; later calls ignore their context argument.
	 */
	private static SharePreference preference = null;

	private SharedPreferences sharedPreference;

	public SharePreference(Context context) {
		// The suffix matches the file name Android uses for default shared preferences, so this
		// file also holds the values of that default store.
		packageName = context.getPackageName() + "_preferences";
		sharedPreference = context.getSharedPreferences(packageName,
				Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized SharePreference getInstance(Context context) {
		if (preference == null) {
			preference = new SharePreference(context);
		}
		return preference;
	}
	/*****************************************************
	 * 
	 * 当前用户上次是否记住密码
	 * 
	 */
	public boolean GetIsAutoLogin(){
		// An absent key reads as false.
		return sharedPreference.getBoolean(IS_AUTO_LOGIN, false);
	}
	
	/*****************************************************
	 * 
	 * @param isAutoLogin
	 * 
	 ****************************************************/
	public void SetIsAutoLogin(Boolean isAutoLogin){
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putBoolean(IS_AUTO_LOGIN, isAutoLogin);
		// commit blocks the calling thread until the value is written.
		edit.commit();
	}
	
	/*****************************************************
	 * 
	 * 判断当前用户是否第一次登录 默认为TRUE
	 * 
	 * @return
	 * 
	 ****************************************************/
	public boolean GetIsFirst() {
		// An absent key reads as true, so a fresh install counts as a first run until
		// SetIsFirst(false) is stored.
		return sharedPreference.getBoolean(IS_FIRST,true);
	}
	
	/*****************************************************
	 * 
	 * 当前设备是否第一次运行程序设置
	 * 
	 * @param isFirst
	 *
	 ****************************************************/
	public void SetIsFirst(Boolean isFirst) {

		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putBoolean(IS_FIRST, isFirst);
		edit.commit();
	}

	/*****************************************************
	 * 
	 * 获取当前登录人掌握号
	 * 
	 * @return
	 ****************************************************/
	public String getLoginName() {

		// An empty string until SetLoginName has stored a value.
		return sharedPreference.getString(USER_ID, "");

	}

	public void SetLoginName(String loginName) {
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putString(USER_ID, loginName);
		edit.commit();
	}
	/*****************************************************
	 * 
	 * 获取当前登录密码
	 * 
	 ****************************************************/
	public String getPassword() {
		return sharedPreference.getString(USER_PWD, "");
	}

	/************************************************
	 * 
	 * 只有是当前用户选择记住密码后 进行密码赋值
	 * 
	 * @param password
	 ********************************************/
	public void SetPassword(String password) {

		SharedPreferences.Editor edit = sharedPreference.edit();
		// The value is written exactly as given, with no transformation.
		edit.putString(USER_PWD, password);
		edit.commit();

	}
	
	/*****************************************************
	 * 
	 * 检测版本
	 * @return
	 ****************************************************/
	public String getCurrVer(){
		// An empty string until SetCurrVer has stored a value.
		return sharedPreference.getString(CURR_VER,"");
	}
	
	/*****************************************************
	 * 
	 * 检测版本
	 ****************************************************/
	public void SetCurrVer(String strCorrVer){
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putString(CURR_VER, strCorrVer);
		edit.commit();
	}
	
	
	/*****************************************************
	 * 
	 * 获取安装包路径
	 * @return
	 ****************************************************/
	public String getApkDir(){
		return sharedPreference.getString(APK_DIR,"");
	}
	
	/*****************************************************
	 * 
	 * 设置安装包路径
	 ****************************************************/
	public void SetApkDir(String strApkDir){
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putString(APK_DIR, strApkDir);
		edit.commit();
	}

	public String getGciPushCallBackObj(){
		// The push-related values live in the same file, and each reads as empty until it is set.
		return sharedPreference.getString(GCI_PUSH_CALLBACK,"");
	}

	public void setGciPushCallBackObj(String callBackObj){
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putString(GCI_PUSH_CALLBACK, callBackObj);
		edit.commit();
	}

	public String getGciPushAppId(){
		return sharedPreference.getString(GCI_PUSH_APPID,"");
	}

	public void setGciPushAppId(String appId){
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putString(GCI_PUSH_APPID, appId);
		edit.commit();
	}

	public String getGciPushBillSystemId(){
		return sharedPreference.getString(GCI_PUSH_BILL,"");
	}

	public void setGciPushBillSystemId(String billSystemId){
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putString(GCI_PUSH_BILL, billSystemId);
		edit.commit();
	}

	/*****************************************************
	 *
	 * 设置值
	 ****************************************************/
	public void setShare(String key,String value){
		// Any key may be written, including the fixed keys above, so setShare("userId", ...)
		// overwrites the login name.
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putString(key, value);
		edit.commit();
	}

	/*****************************************************
	 *
	 * 获取值
	 * @return
	 ****************************************************/
	public String getShare(String key){
		// getString throws ClassCastException if the key holds a value that is not a string, such
		// as the boolean isFirst or isAutoLogin flags.
		return sharedPreference.getString(key,"");
	}
}
