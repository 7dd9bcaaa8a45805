package com.alnevex.nutil.file;

/**
 * Every callback has an empty body, so subclasses override only the events they need.
 */
public abstract class DownLoadFileListener
{

    public DownLoadFileListener()
    {
    }

    public void onDownPercentChange(int persent)
    {
    }

    public void onError(String url, String filename)
    {
    }

    public void onFinish(String saveFilePath, String saveFileName, long size, long time)
    {
    }

    public void onStartDown(String saveFilePath, String saveFileName)
    {
    }
}
