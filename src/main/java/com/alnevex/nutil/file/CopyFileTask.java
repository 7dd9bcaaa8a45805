/*
 * Copies one file on a background thread. It calls onStart, then onFinsih on success or onError
 * with code 0 on failure. The listener calls run on that worker thread, not the caller's, and a
 * null listener is skipped.
 */
package com.alnevex.nutil.file;

/**
 * <p>Description: 复制文件</p>
 */
public class CopyFileTask {

    private CopyFileListener mCopyFileListener = null;

    private String mSourceFile = "";
    private String mDestFile = "";
    /**
     * Created together with the task, so each task can copy only once, because a Thread can be
     * started a single time.
     */
    private Thread mCopyFileThread = new Thread() {
        @Override
        public void run() {
            if (mCopyFileListener != null) {
                mCopyFileListener.onStart();
            }
            try {
                FileHelp.copyFile(mSourceFile, mDestFile);
                if (mCopyFileListener != null) {
                    mCopyFileListener.onFinsih(mSourceFile, mDestFile);
                }
            } catch (Exception ex) {
                if (mCopyFileListener != null) {
                    // Every failure from FileHelp.copyFile is reported with error number 0; the
                    // exception carries the detail.
                    mCopyFileListener.onError(0, ex);
                }
            }
        }
    };

    public CopyFileTask(String sourceFile, String destFile, CopyFileListener copyFileListener) {
        this.mSourceFile = sourceFile;
        this.mDestFile = destFile;
        this.mCopyFileListener = copyFileListener;
    }

    /**
     * A second call makes Thread.start throw IllegalThreadStateException, which is caught, so the
     * copy never runs twice.
     */
    public synchronized void start() {
        try {
            mCopyFileThread.start();
        } catch (Exception ex) {
        }
    }
}
