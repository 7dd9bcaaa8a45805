/*
 * Receives a file copy's start, its finish with both paths, or an error.
 */
package com.alnevex.nutil.file;

public interface CopyFileListener
{
    void onError(int errorno, Exception ex);

    void onFinsih(String sourcefile, String destfile);

    void onStart();
}
