/*
 * Service that downloads at most one APK per instance on a background thread. onStartCommand
 * starts the thread once; download streams into a ".part" file, reports percent to the listener,
 * and the result goes to the main thread through handler. stopSelfService(true) sets the volatile
 * stopped flag, which both the read loop and the final callback check. A client binds through
 * MsgBinder to reach the service and set the listener, which is then read from both the download
 * and the main thread.
 */
package com.alnevex.zbxc.cartrain.comm;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.alnevex.nutil.L;
import com.alnevex.zbxc.cartrain.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's APK (extras "newVersion" and "url") to
 * AppConfig.DOWNLOAD_PATH + "JP_v_" + version + ".apk", where AppUpdateUnit looks for it. The
 * listener hears the progress from the download thread and the end on the main thread (not after a
 * cancel).
 */
public class VersionUpdateService extends Service {
    /**
     * Connect and read timeouts in milliseconds; a stall longer than 10 s on either ends the
     * download as a failure.
     */
    private static final int TIMEOUT = 10000;

    private final IBinder binder = new MsgBinder();
    /**
     * Tied to the main looper, so the toast and DownFinished run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnProgressListener onProgressListener;
    /**
     * Written on the main thread by stopSelfService and read on the download thread for each
     * chunk, hence volatile.
     */
    private volatile boolean stopped;
    /**
     * Set when the first download starts and never cleared.
     */
    private Thread downLoadThread;

    public class MsgBinder extends Binder {
        public VersionUpdateService getService() {
            return VersionUpdateService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or any start after the first, starts nothing new.
        if (intent != null && downLoadThread == null) {
            final String url = intent.getStringExtra("url");
            // Example: newVersion "2.1" gives DOWNLOAD_PATH + "JP_v_2.1.apk".
            final File apk = new File(AppConfig.DOWNLOAD_PATH + "JP_v_" + intent.getStringExtra("newVersion") + ".apk");
            downLoadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final File done = download(url, apk);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // After a cancel the listener hears nothing, not even the failure.
                            if (stopped) {
                                return;
                            }
                            if (done == null) {
                                Toast.makeText(VersionUpdateService.this, "下载失败", Toast.LENGTH_SHORT).show();
                            }
                            if (onProgressListener != null) {
                                onProgressListener.DownFinished(done);
                            }
                        }
                    });
                }
            }, "version-update");
            downLoadThread.start();
        }
        // If the process is killed, the system does not restart the service, so an interrupted
        // download is not resumed.
        return START_NOT_STICKY;
    }

    /**
     * Saves the file under a temporary name and renames it once whole, so a broken download never
     * passes for a finished one. Null on failure or cancel.
     */
    private File download(String url, File apk) {
        // Example: ".../JP_v_2.1.apk" is first written as ".../JP_v_2.1.apk.part".
        File part = new File(apk.getPath() + ".part");
        HttpURLConnection conn = null;
        try {
            apk.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Only status 200 goes on; any other code, such as 404, is handled as a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            // This is -1 when the server sends no length, and the percent then stays 0.
            long size = conn.getContentLength();
            long read = 0;
            int percent = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (stopped) {
                        throw new Exception("cancelled");
                    }
                    out.write(buf, 0, n);
                    read += n;
                    // Example: 3,000,000 of 12,000,000 bytes gives 25. Long arithmetic keeps read
                    // * 100 from overflowing on large files.
                    int now = size > 0 ? (int) (read * 100 / size) : 0;
                    // Reports only when the whole percent changes, so a download makes at most 101
                    // calls instead of one per 8 KB chunk.
                    if (now != percent && onProgressListener != null) {
                        onProgressListener.onProgress(now);
                    }
                    percent = now;
                }
            }
            // Runs after try-with-resources has closed the output, so every byte is written before
            // the file takes the .apk name.
            if (!part.renameTo(apk)) {
                throw new Exception("cannot save " + apk);
            }
            return apk;
        } catch (Exception e) {
            L.e("VersionUpdateService", "download failed: " + e);
            // Removes the partial file after any failure, including a cancel or a failed rename.
            part.delete();
            return null;
        } finally {
            if (conn != null) {
                // Releases the connection whether the download succeeded or not.
                conn.disconnect();
            }
        }
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    /**
     * Ends the service; cancel (true) also stops a download under way.
     */
    public void stopSelfService(boolean cancel) {
        if (cancel) {
            // Without cancel, a download under way keeps running after stopSelf and still reports
            // its end.
            stopped = true;
        }
        stopSelf();
    }
}
