package com.alnevex.nutil.comm;

import java.io.File;

/**
 * File operations.
 */
public class OperationFileHelper {
    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void RecursionDeleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                RecursionDeleteFile(child);
            }
        }
        file.delete();
    }
}
