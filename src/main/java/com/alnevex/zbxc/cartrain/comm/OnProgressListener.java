package com.alnevex.zbxc.cartrain.comm;

import java.io.File;

/**
 * VersionUpdateService's download: progress in percent, then the saved APK (null when it failed).
 */
public interface OnProgressListener {
    void onProgress(int progress);

    void DownFinished(File file);
}
