/*
 * Returns a random UUID written once to the file INSTALLATION in the app's files folder; later
 * calls and later runs read it back, and sID caches it for the life of the process.
 */
package com.alnevex.nutil.comm;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * An id for this installation: made once, kept in the app's files, the same until the app's data
 * is cleared.
 */
public class Installation {
    private static final String FILE = "INSTALLATION";
    private static String sID = null;

    public static synchronized String id(Context context) {
        if (sID == null) {
            File file = new File(context.getFilesDir(), FILE);
            try {
                // The file is read back even right after writing, so the returned id is always the
                // file's contents.
                if (!file.exists()) {
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(UUID.randomUUID().toString().getBytes());
                    }
                }
                try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
                    byte[] bytes = new byte[(int) f.length()];
                    f.readFully(bytes);
                    sID = new String(bytes);
                }
            } catch (IOException e) {
                // A read or write failure becomes an unchecked exception; sID stays null, so the
                // next call tries again.
                throw new RuntimeException(e);
            }
        }
        return sID;
    }
}
