package com.alnevex.nutil.version;

/**
 * Progress of VersionUpdateService's download, in percent, and its end.
 */
public interface OnProgressListener {
    void onProgress(int progress);

    void DownFinished();
}
