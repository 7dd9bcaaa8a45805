package com.alnevex.nutil.meadia;

import android.media.MediaPlayer;

/**
 * 说明: GciMeidaPlayer播放事件参数
 */
public abstract class GciMediaListener implements MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener {

	/**
	 * 说明: 播放类型改变回调
	 */
	public  abstract void onPlayTypeChange(int oldType,int newType);
	/**
	 * 说明: 播放过程中下载百分比回调
	 * @param percent 下载百分比
	 */
	public  abstract void onPlayPercentChange(int percent);
	/**
	 * 说明: 播放实时时长、总时长回调
	 * @param time 播放时间，
	 * @param duration 文件总时长,
	 */
	public abstract void onPlayDurationChange(int time,int duration);
	/**
	 * 说明:
	 * @param oldPosition the play list index before the move; newPosition the index after it
	 */
	public  void onMeadiaPositonChange(int oldPosition,int newPosition){
		
	}
	/**
	 * 说明: 开始播放回调
	 * @param model
	 */
	public  void onStart(MediaModel model){
		
	}
	/**
	 * 说明: 恢复播放时回调
	 * @param model
	 */
	public  void onContinuePlay(MediaModel model){
		
	}
	/**
	 * 说明: 暂停播放时回调
	 * @param duration 文件总时长,
	 * @param time 播放时间，
	 * @param playType
	 */
	public void  onMedaiaPosue(long time,long duration,int playType){
		
	}
}
