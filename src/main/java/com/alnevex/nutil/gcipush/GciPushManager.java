/*
 * Holds the push settings as a lazily created singleton: the billing system id, a device-derived
 * id used as the app id, the device id and the receiver callback. Each value is cached in a field
 * and also stored through SharePreference, so the getters and setPushData can restore it when the
 * field is empty. initStartGciPushManager records these values and then restarts GciPushCore,
 * which later hands incoming JSON back through setPushData.
 */
package com.alnevex.nutil.gcipush;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alnevex.nutil.L;
import com.alnevex.nutil.comm.Installation;
import com.alnevex.nutil.comm.SharePreference;
import com.alnevex.nutil.gcipush.http.GciPushHttp;

public class GciPushManager {
	
	private static GciPushManager _instance = null;
	
	private GciPushReciveCallBack _callBack = null;
	private String _appId = null;
	private String _billId = null;
	private byte[] _billIdBytes = null;
	private byte[] _appIdBytes = null;
	private String _deviceId = null;
	public static GciPushManager getInstance(){
		if(_instance == null){
			_instance = new GciPushManager();
		}
		return _instance;
	}
	private boolean _isDebug = true;
	/**
	 * The ids and the callback are stored before the service starts, so they are ready when
	 * messages arrive. Stopping first restarts a service that is already running.
	 */
	public void initStartGciPushManager(final Context con,String billsystemId,String callCackClassPath,boolean isDeBug) throws InstantiationException, IllegalAccessException, ClassNotFoundException{
		
		setBillSystemId(billsystemId,con);
		setAppId(getAplicationId(con),con);
		setGciPushReciveCallBack(callCackClassPath,con);
		_isDebug = isDeBug;
		Intent intent = new Intent(con,GciPushCore.class);
		intent.putExtra("DeBug", isDeBug);
		try {
			con.stopService(intent);
		} catch (Exception e) {}
		con.startService(intent);
	}
	/**
	 * 返回设备标识
	 * @param con
	 * @return
	 */
	private String getAplicationId(Context con){
		// Tries the telephony device id, then the Wi-Fi MAC. Any exception, including the one
		// thrown for an empty MAC, falls back to ANDROID_ID unless it is empty or the rejected
		// literal, and lastly to Installation.id.
		try {
			TelephonyManager tm = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);  
			String dtData = tm.getDeviceId();
			if(dtData == null || "".equals(dtData)){
				WifiManager wifi = (WifiManager)con.getSystemService(Context.WIFI_SERVICE); 
				dtData = wifi.getConnectionInfo().getMacAddress();
				if(dtData == null || "".equals(dtData)){
					throw new Exception("获取wifi mac失败");
				}
				return dtData;
			}else{
				return dtData;
			}
		} catch (Exception e) {
			String dtData =Settings.Secure.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID); 
			if(dtData != null && !"".equals(dtData) && !"9774d56d682e549c".equals(dtData)){
				return dtData;
			}
			return Installation.id(con);
		}
	}
	public void initStartGciPushManager(final Context con,String billsystemId,Class<? extends GciPushReciveCallBack> callCack,boolean isDeBug) throws InstantiationException, IllegalAccessException, ClassNotFoundException{
		initStartGciPushManager(con, billsystemId, callCack.getName(), isDeBug);
	}
	public void setGciPushReciveCallBack(GciPushReciveCallBack back){
		_callBack = back;
	}
	public void setGciPushReciveCallBack(Class<? extends GciPushReciveCallBack> callCack,Context con) throws InstantiationException, IllegalAccessException{
		// newInstance needs an accessible no-argument constructor. The class name is saved so that
		// setPushData can rebuild the callback later.
		GciPushReciveCallBack back  = callCack.newInstance(); 
		if(back != null){
			SharePreference.getInstance(con).setGciPushCallBackObj(callCack.getName());
			L.e(callCack.getName());
			_callBack = back;
		}
	}
	public void setGciPushReciveCallBack(String classPath,Context con) throws InstantiationException, IllegalAccessException, ClassNotFoundException{
		Class<? extends GciPushReciveCallBack> calssObj = (Class<? extends GciPushReciveCallBack>) Class.forName(classPath);
		GciPushReciveCallBack back  = calssObj.newInstance(); 
		if(back != null){
			SharePreference.getInstance(con).setGciPushCallBackObj(classPath);
			L.e(classPath);
			_callBack = back;
		}
		
	}
	public void setAppId(String appId,Context con){
		_appId = appId;
		SharePreference.getInstance(con).setGciPushAppId(appId);
	}
	/**
	 * 返回设备id
	 * @param con
	 * @return
	 */
	public String getDeviceId(Context con){
		// Once loaded, the value stays cached, so a device id stored later is not seen here.
		if(_deviceId == null){
			_deviceId = SharePreference.getInstance(con).getShare(GciPushHttp.KEY_DEVICEID);
		}
		return _deviceId;
	}
	/**
	 * 返回appId
	 * @param con
	 * @return
	 */
	public String getAppId(Context con){
		if(_appId == null){
			_appId = SharePreference.getInstance(con).getGciPushAppId();
		}
		return _appId;
	}
	public void setBillSystemId(String billsystemId,Context con){
		_billId = billsystemId;
		SharePreference.getInstance(con).setGciPushBillSystemId(billsystemId);
	}
	public String getBillSystemId(Context con){
		if(_billId == null){
			_billId = SharePreference.getInstance(con).getGciPushBillSystemId();
		}
		return _billId;
	}
	/**
	 * 返回定长业务Id字符数组
	 * @param con
	 * @return
	 */
	public byte[] getBillSystemIdChars(Context con){
		// Left-pads the billing id with ASCII '0' to four bytes, so "12" becomes "0012". A longer
		// id throws, and because the result is cached, later setBillSystemId calls do not change
		// it.
		if(_billIdBytes == null){
			_billIdBytes = new byte[4];
			for (int i = 0; i < _billIdBytes.length; i++) {
				_billIdBytes[i] = 0x30;
			}
			byte[] billBytes = getBillSystemId(con).getBytes();
			if(billBytes.length > 4){
				throw new IndexOutOfBoundsException("业务ID长度大于4");
			}
			System.arraycopy(billBytes, 0, _billIdBytes,_billIdBytes.length - billBytes.length,billBytes.length);
		}
		return _billIdBytes;
	}
	/**
	 * 返回定长appId字符数组
	 * @param con
	 * @return
	 */
	public byte[] getAppIdChars(Context con){
		if(_appIdBytes == null){
			// Fills 36 bytes with '0'. Bytes 0 to 3 come from device-id characters 4 to 7, and
			// from byte 4 come the characters decoded from the hex at index 8 onward. For
			// "ABCD1234414243" that gives "1234", then "ABC", then 29 '0' bytes.
			_appIdBytes = new byte[36];
			for (int i = 0; i < _appIdBytes.length; i++) {
				_appIdBytes[i] = 0x30;
			}
			System.arraycopy(this.getDeviceId(con).substring(4).getBytes(), 0, _appIdBytes, 0,4);
			byte[] appIdBytes = hex2asc(this.getDeviceId(con).substring(8)).getBytes();
			if(appIdBytes.length > 32){
				throw new IndexOutOfBoundsException("AppId长度大于32");
			}
			System.arraycopy(appIdBytes, 0, _appIdBytes, 4,appIdBytes.length);
		}
		return _appIdBytes;
	}
	/**
	 * 16转ASC
	 * @param hex
	 * @return
	 */
	private String hex2asc(String hex){
        StringBuilder sb = new StringBuilder();
        // Each pair of hex digits becomes one char, so "4142" gives "AB", and an odd-length input
        // throws on the last pair.
        for (int i = 0; i < hex.length(); i = i + 2) {
            sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return sb.toString();
    }
	/**
	 * 移除推送回调
	 */
	public void removePushReciveCallBack(){
		_callBack = null;
	}
	/**
	 * 当前是否是调试模式
	 * @return
	 */
	public boolean isDebug(){
		return _isDebug;
	}
	public void setPushData(final String json,final Context con){
		if(_callBack == null){
			// With no callback in memory, the stored class name is used to rebuild it, and a
			// reflection failure drops this message.
			String className = SharePreference.getInstance(con).getGciPushCallBackObj();
			if(className !=null && !"".equals(className)){
				try {
					Log.e("Tag",className);
					setGciPushReciveCallBack(className,con);
				} catch (Exception e) {
					L.e(className + "反射错误！！");
					return;
				}
			}
		}
		// With no callback set or stored the push has no receiver.
		final GciPushReciveCallBack back = _callBack;
		if (back == null) return;
		// A new thread per message means a slow receiver does not block the caller, which is
		// GciPushCore's socket reader.
		new Thread(new Runnable() {
			@Override
			public void run() {
				back.onRecive(json,con);
			}
		}).start();
	}
	public void setDeviceId(final String deviceId,final Context con){
		// The id is only passed to the callback and is not stored, so with no callback it is lost.
		if(_callBack != null){
			Log.d("setDeviceId",deviceId);
			_callBack.onDeviceIdAppend(con,deviceId);
		}
	}
}
