/*
 * Download callbacks written as an abstract class with empty bodies, so a subclass overrides only
 * the events it needs.
 */
package com.alnevex.nutil.file;

public abstract class DownLoadFileListener
{

    public DownLoadFileListener()
    {
    }

    public void onDownPercentChange(int persent)
    {
    }

    public void onError(String url, String message)
    {
    }

    public void onFinish(String url, String filePath, long downloadedSize, long totalSize)
    {
    }

    public void onStartDown(String url, String filePath)
    {
    }
}
