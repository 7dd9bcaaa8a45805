/*
 * Adjusts the system AudioManager's music and system streams and the system screen brightness
 * setting, using the application context from GciActivityManager. Step methods call
 * adjustStreamVolume with the system volume UI shown, while direct sets pass no flags. Brightness
 * writes go to Settings.System.SCREEN_BRIGHTNESS, followed by a change notification on that
 * setting's URI so observers pick up the new value.
 */
package com.alnevex.nutil.meadia;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;

import com.alnevex.nutil.activity.GciActivityManager;

/**
 * Android多媒体调节工具
 * 
 */
public class GciMediaTool {
	private Context mContext;
	private AudioManager mAudioManager;

	public GciMediaTool() {
		// The context is taken at construction, so GciActivityManager must already hold an app
		// context.
		mContext = GciActivityManager.getInstance().getAppContext();
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Builds a new tool on every call; nothing is cached.
	 */
	public static GciMediaTool newInstance() {
		return new GciMediaTool();
	}

	/**
	 * 媒体音量调低
	 */
	public void volumeMusicLower() {
		mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}

	/**
	 * 系统音量调低
	 */
	public void volumeSystemLower() {
		mAudioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM,
				AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}

	/**
	 * 设置媒体音量
	 * 
	 * @param volume
	 */
	public void setMusicVolume(int volume) {
		// Volume is in stream steps from 0 to maxMusicVolume; flag 0 shows no UI.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}

	/**
	 * 设置系统音量
	 * 
	 * @param volume
	 */
	public void setSystemVolume(int volume) {
		// Same as the music setter, for the system stream, with no UI.
		mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, volume, 0);
	}

	/**
	 * 调高媒体音量
	 */
	public void volumeMusicRaise() {
		mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	}

	/**
	 * 调高系统音量
	 */
	public void volumeSystemRaise() {
		mAudioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM,
				AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	}

	/**
	 * 获取媒体音量的最大值
	 * 
	 * @return
	 */
	public int maxMusicVolume() {
		return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * 获取系统音量的最大值
	 * 
	 * @return
	 */
	public int maxSystemVolume() {
		return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
	}

	/**
	 * 获取当前媒体音量
	 * 
	 * @return
	 */
	public int getMusicVolume() {
		return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * 获取当前系统音量
	 * 
	 * @return
	 */
	public int getSystemVolume() {
		return mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
	}

	/**
	 * 降低当前屏幕亮度
	 */
	public void lightLower() {
		// Steps down by 10 only while above 10: 11 becomes 1, and from there nothing changes, so
		// the value stays at least 1.
		if (getCurrentLight() > 10) {
			Settings.System.putInt(mContext.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, getCurrentLight() - 10);
			Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
			mContext.getContentResolver().notifyChange(uri, null);
		}
	}

	/**
	 * 升高当前屏幕亮度
	 */
	public void lightRaise() {
		// Steps up by 10 only while below 245: 244 becomes 254, the highest value this reaches.
		if (getCurrentLight() < 245) {
			Settings.System
					.putInt(mContext.getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS,
							getCurrentLight() + 10);
			Uri uri = Settings.System
					.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
			mContext.getContentResolver().notifyChange(uri, null);
		}

	}

	/**
	 * 获取当前屏幕亮度
	 * 
	 */
	public int getCurrentLight() {
		// Falls back to 255 when the setting is not present.
		return Settings.System.getInt(mContext.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	/**
	 * 设置当前屏幕亮度
	 */
	public void setLight(int light) {
		// Writes the value unchecked; changing system settings needs the app's write-settings
		// permission.
		Settings.System.putInt(mContext.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, light);
		Uri uri = Settings.System
				.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		mContext.getContentResolver().notifyChange(uri, null);
	}
}
