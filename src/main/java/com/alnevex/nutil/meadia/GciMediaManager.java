/*
 * Wraps one shared MediaPlayer in a process-wide singleton that plays entries from two MediaModel
 * lists: audio files, and videos drawn on a SurfaceHolder. PlayMP3 and PlayMP4 pick an entry by
 * index, stop and reset the player, prepare it synchronously and start it. They then record the
 * index, current model and play type that NextOrPevMedia, Pause, ContinuePlay and
 * getCurPalyMediaModel rely on afterwards. Registered listeners get every state change; the
 * listener list is guarded by mLock and the audio list by mDataLock. A background thread started
 * by the constructor reports progress to the listeners once a second.
 */
package com.alnevex.nutil.meadia;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.base.BaseMyList;
import com.alnevex.nutil.dialog.GciDialogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放多媒体管理器
 *
 */
public class GciMediaManager implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    public static int flag_type;
    /**
     * mp4播放类型标识
     */
    public final static int TYPE_MP4 = 2;
    /**
     * mp3播放类型标志
     */
    public final static int TYPE_MP3 = 1;

    /**
     * Created lazily by getInstance; the private constructor keeps it the only instance.
     */
    private static GciMediaManager instance;
    // 多媒体播放器
    private MediaPlayer _media = null;
    // 当前播放地址
    private String _curPlayPath = "";
    // 当前播放类型
    private int _curPlayType = TYPE_MP3;
    // 当前要播放多媒体的最大值
    private long _curPlayMaxSize = 0;
    // 当前播放位置
    public long _curPlayPostion = 0;
    //当前音多列表索引位置
    public int mCurMediaPlayListPostion = -1;
    //当前播放的多媒体模型
    private MediaModel mMediaModel = null;
    // 获取当前播放时间数据

    private long currentPrgress = 0;
    // 获取总播放时间
    private long curentTotal = 0;
    //判断是否正在播放
    private boolean _isPlaying = false;
    //判断是否正在暂停
    private boolean _isPauseing = false;
    // 判断是否执行线程
    private boolean mFlag = true;


    //对数据的操作进行同步的锁
    private Object mDataLock = new Object();
    //对多媒体回调事件同步的锁
    private Object mLock = new Object();

    /**
     * Applied to the player just before each setDataSource, so a change made through
     * setAudioStreamType takes effect at the next PlayMP3 or PlayMP4 call.
     */
    private int mCurStreamType = android.media.AudioManager.STREAM_MUSIC;

    //改变多媒体播放事件的监听
    private ArrayList<GciMediaListener> mMediaChangeList = new ArrayList<>();
    //mp3数据
    private BaseMyList<MediaModel, Integer> mLstMP3 = new BaseMyList<MediaModel, Integer>() {
        // Tells BaseMyList when an entry matches an Integer key: here, when the entry's mediaId
        // equals that key.
        @Override
        protected boolean isSuccess(MediaModel first, Integer sceond) {
            if (first.mediaId == sceond) return true;
            return false;
        }
    };
    //mp4数据
    private BaseMyList<MediaModel, Integer> mLstMP4 = new BaseMyList<MediaModel, Integer>() {
        // Same match rule as the audio list, by mediaId.
        @Override
        protected boolean isSuccess(MediaModel first, Integer sceond) {
            if (first.mediaId == sceond) return true;
            return false;
        }
    };

    //mp4播放需要的surfaceView
    private SurfaceHolder mSurfaceHolder = null;

    /**
     * 获取播放进度的线程
     */
    private Thread mPercentThread = new Thread() {
        // Polls every second while mFlag is true; nothing shown clears mFlag, so the loop runs for
        // the life of the process.
        public void run() {
            while (mFlag) {
                // Any exception during one tick is swallowed, so a bad player state skips that
                // tick and the thread keeps polling.
                try {
                    Thread.sleep(1000);
                    // Holding mLock keeps the listener list stable while iterating, because
                    // addToChangeList and removeOnMediaListenter take the same lock.
                    synchronized (mLock) {
                        for (GciMediaListener mGciMediaChangeListener : mMediaChangeList) {
                            if (_curPlayType != -1 && _media.isPlaying()) {
                                // Position over duration, scaled and truncated to a whole percent:
                                // 45,000 ms into a 180,000 ms track gives 25.
                                int percent = (int) (((double) _media
                                        .getCurrentPosition() / _media
                                        .getDuration()) * 100);
                                mGciMediaChangeListener
                                        .onPlayPercentChange(percent);
                                mGciMediaChangeListener
                                        .onPlayDurationChange(
                                                _media.getCurrentPosition(),
                                                _media.getDuration());
                                // This runs inside the listener loop, so with no listeners
                                // registered the model's mCurPostion is never refreshed.
                                if (mMediaModel != null) {
                                    mMediaModel.mCurPostion = _media.getCurrentPosition();
                                }

                            }

                        }
                    }
                } catch (Exception ex) {
                }
            }

        }

        ;
    };


    /**
     * Returns to the empty state: both lists cleared, play and pause flags off, index -1 and type
     * TYPE_MP3. It does not touch the player, surface holder or mMediaModel, which is why
     * CloseMediaPlay calls StopPlay first.
     */
    private void init() {
        synchronized (mDataLock) {
            mLstMP3.clear();
            mLstMP4.clear();
        }
        _isPauseing = _isPlaying = false;
        curentTotal = 0;
        _curPlayMaxSize = 0;
        mCurMediaPlayListPostion = -1;
        _curPlayType = GciMediaManager.TYPE_MP3;
    }

    /**
     * Only stores the value; the player is not changed until the next play call.
     */
    public void setAudioStreamType(int type) {
        this.mCurStreamType = type;
    }

    /**
     * 添加一个多媒体播放状态改变回调事件监听器
     *
     * @param mediaChangeListener
     */
    public void addToChangeList(GciMediaListener mediaChangeListener) {
        // ArrayList allows duplicates, so a listener added twice gets each callback twice.
        synchronized (mLock) {
            this.mMediaChangeList.add(mediaChangeListener);
        }
    }

    /**
     * 移除一个多媒体播放状态改变回调事件监听器
     * <p/>
     * 移除事件监听对象
     *
     * @param mediaChangeListener 事件监听器
     */
    public void removeOnMediaListenter(GciMediaListener mediaChangeListener) {
        synchronized (mLock) {
            // Removes only the first equal occurrence, so a listener added twice must be removed
            // twice.
            this.mMediaChangeList.remove(mediaChangeListener);

        }
    }

    /**
     * 获取一个多媒体管理器 单例
     *
     * @return
     */
    public static GciMediaManager getInstance() {
        // The first call also starts the progress thread, through the constructor.
        if (instance == null) {
            instance = new GciMediaManager();
        }
        return instance;
    }

    /**
     * 播放mp3
     *
     * @param position 在当前列表中的索引位置
     */
    public synchronized void PlayMP3(int position) {
        // An empty list returns before anything is stopped, so current playback continues.
        synchronized (mDataLock) {
            if (mLstMP3.size() == 0) return;
        }
        // Reads as (player playing and _isPlaying) or _isPauseing, so a paused item is stopped
        // too.
        if (_media.isPlaying() && _isPlaying || _isPauseing) {
            StopPlay();
        }

        // The player must be back in its idle state before setDataSource; this reset runs even if
        // StopPlay already did one.
        _media.reset();

        // Listeners hear the type switch, old type first, before the file is opened. Since
        // _curPlayType changes only after a successful start, a failed attempt fires this again
        // next time.
        if (this._curPlayType != GciMediaManager.TYPE_MP3) {

            synchronized (mLock) {
                for (GciMediaListener mGciMediaChangeListener : mMediaChangeList) {

                    mGciMediaChangeListener.onPlayTypeChange(
                            this._curPlayType, TYPE_MP3);

                }
            }

        }
        try {

            // 获取播放地址

            MediaModel model;
            synchronized (mDataLock) {

                // An exception here, such as from an index outside the list, lands in the catch
                // below.
                model = this.mLstMP3.get(position);
            }


            File file = new File(model.mediaPath);
            // A missing file shows a toast and returns before any player call, so type, index and
            // flags keep their old values.
            if (!file.exists()) {
                GciDialogManager.getInstance().showTextToast("", GciActivityManager.getInstance().getLastActivity());
                return;
            }
            //获取多媒体信息
            if (model.mInfo == null) {
                Mp3ReadId3v2 reader = new Mp3ReadId3v2(new FileInputStream(file), model.mediaName);
                reader.readId3v2(100 * 1024);
                model.mInfo = reader.getInfo();
            }


            _media.setAudioStreamType(mCurStreamType);
            _media.setDataSource(model.mediaPath);

            // prepare is synchronous, so the duration read below is already valid.
            this._media.prepare();
            _media.start();
            _curPlayType = TYPE_MP3;
            _isPlaying = true;
            _isPauseing = false;
            mCurMediaPlayListPostion = position;
            mMediaModel = model;

            // Stored on the model before onStart so listeners can read the track length from it.
            model.mDuration = _media.getDuration();
            model.mCurPostion = 0;
            synchronized (mLock) {
                for (GciMediaListener mGciMediaChangeListener : mMediaChangeList) {
                    mGciMediaChangeListener.onStart(model);
                }
            }


        } catch (Exception e) {

            // Any failure, whether a bad format, an I/O error or a bad index, shows a toast and
            // resets the player without setting the playing flag.
            GciDialogManager
                    .getInstance()
                    .showTextToast(
                            "播放文件错误_错误的文件格式",
                            GciActivityManager.getInstance()
                                    .getLastActivity());
            _media.reset();

        }

    }

    /**
     * 播放mp4
     *
     * @param position      视频在视频列表中的位置
     * @param surfaceHolder 视频播放view
     */
    public void PlayMP4(int position, SurfaceHolder surfaceHolder) {

        // An empty video list returns before anything is stopped.
        if (mLstMP4.size() == 0) return;

        if (_media.isPlaying() && _isPlaying || _isPauseing) {
            StopPlay();
        }

        _media.reset();

        if (this._curPlayType != GciMediaManager.TYPE_MP4) {

            synchronized (mLock) {
                for (GciMediaListener mGciMediaChangeListener : mMediaChangeList) {

                    mGciMediaChangeListener.onPlayTypeChange(
                            this._curPlayType, TYPE_MP4);

                }
            }
        }

        try {

            // 获取播放地址


            MediaModel model = this.mLstMP4.get(position);

            // The surface is attached before prepare. The holder is stored only after start
            // succeeds, and NextOrPevMedia reuses it to play the next video.
            _media.setDisplay(surfaceHolder);

            _media.setAudioStreamType(mCurStreamType);
            _media.setDataSource(model.mediaPath);


            this._media.prepare();
            _media.start();
            this.mSurfaceHolder = surfaceHolder;
            _curPlayType = TYPE_MP4;
            _isPlaying = true;
            _isPauseing = false;
            mCurMediaPlayListPostion = position;
            mMediaModel = model;

            synchronized (mLock) {
                for (GciMediaListener mGciMediaChangeListener : mMediaChangeList) {
                    mGciMediaChangeListener.onStart(model);
                }
            }

        } catch (Exception e) {
            // The stack trace and every cause in its chain are written into one string and logged
            // as a single error entry.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Throwable cause = e.getCause();
            // 循环打印异常链
            while (cause != null) {
                cause.printStackTrace(pw);
                cause = cause.getCause();
            }

            pw.close();

            Log.e("", sw.toString());

            GciDialogManager
                    .getInstance()
                    .showTextToast(
                            "播放文件错误",
                            GciActivityManager.getInstance()
                                    .getLastActivity());
            _media.reset();


        }
    }

    /**
     * 关闭当前播放
     */
    public void CloseMediaPlay() {
        // Stops playback, then clears the lists, index and flags. The player, listeners and
        // progress thread remain, so the manager works again once new data sources are set.
        this.StopPlay();
        this.init();
    }

    /**
     * 停止当前播放
     */
    public void StopPlay() {

        // If stop throws, for example on a player that was never started, the exception is
        // swallowed and the reset and flag clearing after it are skipped too.
        try {
            this._media.stop();
            this._media.reset();
            this._isPlaying = false;
            this._isPauseing = false;

        } catch (Exception ex) {

        }
    }

    /**
     * 转到某一播放位置
     *
     * @param percent 位置的百分比(100为最大)
     */
    public void SeekTo(int percent) {
        // Target is duration times percent/100, rounded up: 33 on a 10,001 ms item gives 3300.33,
        // seeked to 3301. The percent is not clamped.
        int msec = (int) Math.ceil(this._media.getDuration()
                * ((double) percent / 100));
        this._media.seekTo(msec);
    }

    /**
     * 如果暂停状态则继续播放
     */
    public void ContinuePlay() {
        // Resumes only after Pause, and only while the player is not already playing.
        if (_isPauseing && !_media.isPlaying()) {
            _media.start();
            this._isPlaying = true;
            this._isPauseing = false;

            synchronized (mLock) {
                for (GciMediaListener mGciMediaChangeListener : mMediaChangeList) {
                    mGciMediaChangeListener.onContinuePlay(mMediaModel);
                }
            }
        }
    }

    /**
     * 需要播放上一首或下一首
     *
     * @param isNext 是否播放下一首
     */
    public void NextOrPevMedia(boolean isNext) {
        // The old index is kept so onMeadiaPositonChange can report both old and new positions.
        int curIndex = mCurMediaPlayListPostion;
        int newCurIndex = (isNext ? mCurMediaPlayListPostion + 1
                : mCurMediaPlayListPostion - 1);
        switch (_curPlayType) {
            case TYPE_MP3:

                // PlayMP3 runs while mDataLock is held; it takes mDataLock again and this object's
                // monitor, which works because Java monitors are reentrant for the same thread.
                synchronized (mDataLock) {
                    if (mLstMP3.size() == 0) return;

                    // Wraps around: stepping back from 0 gives -1, plus a size of 5 gives 4.
                    // Stepping past the end falls to the else branch and plays 0.
                    if (newCurIndex < 0) {
                        newCurIndex = mLstMP3.size() + newCurIndex;
                        PlayMP3(newCurIndex);

                    } else if (mLstMP3.size() > newCurIndex) {
                        PlayMP3(newCurIndex);
                    } else {
                        PlayMP3(0);
                        newCurIndex = 0;

                    }
                }
                // The new index is stored and announced even if PlayMP3 failed and showed its
                // error toast.
                mCurMediaPlayListPostion = newCurIndex;
                if (mCurMediaPlayListPostion > -1) {
                    synchronized (mLock) {
                        for (GciMediaListener mGciMediaChangeListener : mMediaChangeList) {

                            mGciMediaChangeListener.onMeadiaPositonChange(
                                    curIndex, mCurMediaPlayListPostion);

                        }
                    }
                }

                break;
            case TYPE_MP4:
                // Each video step needs a stored surface holder; without one no video starts, yet
                // the index below still changes.
                if (mLstMP4.size() == 0) return;
                if (newCurIndex < 0) {
                    newCurIndex = mLstMP4.size() + newCurIndex;
                    if (this.mSurfaceHolder != null)
                        PlayMP4(newCurIndex, this.mSurfaceHolder);
                } else if (mLstMP4.size() > newCurIndex && mSurfaceHolder != null) {
                    PlayMP4(newCurIndex, this.mSurfaceHolder);
                } else if (this.mSurfaceHolder != null) {
                    try {
                        PlayMP4(0, this.mSurfaceHolder);
                    } catch (Exception ex) {
                    }
                    newCurIndex = 0;

                }
                mCurMediaPlayListPostion = newCurIndex;
                if (mCurMediaPlayListPostion > -1) {
                    synchronized (mLock) {
                        for (GciMediaListener mGciMediaChangeListener : mMediaChangeList) {

                            mGciMediaChangeListener.onMeadiaPositonChange(
                                    curIndex, mCurMediaPlayListPostion);

                        }
                    }
                }
                break;
        }
        // Set to playing after the switch, whatever the play call actually did.
        _isPlaying = true;
        _isPauseing = false;

        mCurMediaPlayListPostion = newCurIndex;

    }

    /**
     * 获取播放视频完成事件
     */
    @Override
    public void onCompletion(MediaPlayer player) {

        // Forwards completion only when the player reports a positive duration, and skips null
        // entries in the listener list.
        if (player != null) {
            if (player.getDuration() > 0) {
                synchronized (this.mLock) {
                    for (GciMediaListener mGciMediaChangeListener : mMediaChangeList) {
                        if (mGciMediaChangeListener != null)
                            mGciMediaChangeListener
                                    .onCompletion(player);
                    }
                }
            }

        }


    }

    /**
     * 获取当前播放类型
     */
    public int getPlayType() {
        return this._curPlayType;

    }

    /**
     * 判断是否正在播放
     *
     * @return boolean
     */
    public boolean isPlayIng() {
        // Needs both the own flag and the player's real state, so an item that ran to its end
        // reads as not playing even though _isPlaying stays true.
        if (this._isPlaying) {
            if (this._media != null)
                return this._media.isPlaying();
        }
        return false;
    }

    /**
     * 设置视频播放view
     *
     * @param holder 用作视频播放的view
     */
    public void setSurfaceHoder(SurfaceHolder holder) {
        // A null holder is ignored. Otherwise it is stored for later steps and, when a video is
        // loaded or paused, attached to the player at once.
        if (holder != null) {
            mSurfaceHolder = holder;
            if ((this.isPlayIng() || isPause()) && _curPlayType == TYPE_MP4) {
                this._media.setDisplay(mSurfaceHolder);
            }

        }
    }

    /**
     * 判断当前是否是暂停状态
     *
     * @return boolean
     */
    public boolean isPause() {
        return this._isPauseing;
    }

    /**
     * 获取当前播放的媒体模型
     *
     * @return {@link MediaModel}当前播放媒体模型
     */
    public MediaModel getCurPalyMediaModel() {
        // -1 means nothing has played since init, so there is no model to return.
        if (mCurMediaPlayListPostion == -1) {
            return null;
        }
        // Reads from the list again rather than returning mMediaModel, so after a list is replaced
        // this returns whatever entry now sits at that index.
        synchronized (mDataLock) {
            switch (_curPlayType) {
                case TYPE_MP3:
                    return mLstMP3.get(mCurMediaPlayListPostion);
                case TYPE_MP4:
                    return mLstMP4.get(mCurMediaPlayListPostion);
            }

            return null;
        }
    }

    /**
     * 暂停播放
     */
    public void Pause() {
        // Acts only when not already paused and the player is running. Listeners get the position,
        // duration and type at the moment of pausing.
        if (!this.isPause() && _media.isPlaying()) {
            _isPlaying = false;
            _isPauseing = true;
            _media.pause();

            synchronized (mLock) {

                for (GciMediaListener mGciMediaChangeListener : mMediaChangeList) {
                    mGciMediaChangeListener.onMedaiaPosue(
                            _media.getCurrentPosition(), _media.getDuration(),
                            this._curPlayType);
                }
            }

        }
    }

    /**
     * 设置当前播放Mp3的列表
     *
     * @param list {@link MediaModel}多媒体数据列表
     */
    public void setMp3DataSource(List<MediaModel> list) {
        // Replacing the list does not stop playback or reset the index; the stored index then
        // points into the new list.
        synchronized (mDataLock) {
            mLstMP3.clear();
            mLstMP3.addAll(list);
        }


    }

    /**
     * 设置当前播放mp4列表
     *
     * @param lst
     */
    public void setMp4DataSource(List<MediaModel> lst) {
        // Replaces the video list in place; like the audio list, the current index is left
        // unchanged.
        mLstMP4.clear();
        mLstMP4.addAll(lst);
    }

    /**
     * 获取当前播放Mp3的列表
     *
     * @return {@link List<MediaModel>} 多媒体数据列表
     */
    public List<MediaModel> getMp3DataSource() {
        // Returns the live list itself, so changes made through it affect later index lookups.
        return mLstMP3;
    }

    /**
     * 获取当前播放类型为mp4时的播放数据列表
     *
     * @return
     */
    public List<MediaModel> getMp4DataSoure() {
        // Also returns the live list, not a copy.
        return mLstMP4;
    }


    private GciMediaManager() {
        // One player for the life of the singleton; it is reset between items rather than
        // recreated.
        _media = new MediaPlayer();

        try {
            // The thread object belongs to this instance, so it is started at most once, here.
            if (!mPercentThread.isAlive()) {
                mPercentThread.start();
            }
        } catch (Exception ex) {
        }
        // This class receives the player's completion, buffering and prepared events and forwards
        // each to the listeners.
        _media.setOnCompletionListener(this);
        _media.setOnBufferingUpdateListener(this);
        _media.setOnPreparedListener(this);
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

        // Buffering percent is forwarded as the player reports it, skipping null listeners.
        synchronized (mLock) {
            for (GciMediaListener mGciMediaChangeListener : mMediaChangeList) {
                if (mGciMediaChangeListener != null)
                    mGciMediaChangeListener.onBufferingUpdate(mp, percent);
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Prepared events are forwarded under mLock, skipping null listeners.
        synchronized (mLock) {

            for (GciMediaListener mGciMediaChangeListener : mMediaChangeList) {
                if (mGciMediaChangeListener != null)
                    mGciMediaChangeListener.onPrepared(mp);
            }
        }
    }

}
