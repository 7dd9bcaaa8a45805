package com.alnevex.nutil.meadia;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Reads title, artist and album from the ID3v2 tag at the head of an MP3. A missing title is the
 * name given.
 */
public class Mp3ReadId3v2 {
    private final InputStream mInput;
    private final Mp3Info mInfo = new Mp3Info();

    public static class Mp3Info {
        public String name;
        public String singer;
        public String album;
    }

    public Mp3ReadId3v2(InputStream input, String name) {
        mInput = input;
        mInfo.name = name;
    }

    /**
     * Reads at most maxBytes of the file (and closes it), then looks up the frames in them.
     */
    public void readId3v2(int maxBytes) throws IOException {
        byte[] buf = new byte[maxBytes];
        int len = 0, n;
        try {
            while (len < maxBytes && (n = mInput.read(buf, len, maxBytes - len)) != -1) {
                len += n;
            }
        } finally {
            mInput.close();
        }
        if (len < 10 || buf[0] != 'I' || buf[1] != 'D' || buf[2] != '3') {
            return;
        }
        String title = readFrame("TIT2", buf, len);
        if (title != null) {
            mInfo.name = title;
        }
        mInfo.singer = readFrame("TPE1", buf, len);
        mInfo.album = readFrame("TALB", buf, len);
    }

    /**
     * Frame: id(4) size(4, big-endian) flags(2) encoding(1) text. Encoding 0 is read as GBK, the
     * way Chinese tag writers fill it.
     */
    private static String readFrame(String id, byte[] buf, int len) {
        int at = ByteUtil.indexOf(id.getBytes(), buf, 1, len);
        if (at < 0 || at + 11 > len) {
            return null;
        }
        int size = ((buf[at + 4] & 0xff) << 24) | ((buf[at + 5] & 0xff) << 16) | ((buf[at + 6] & 0xff) << 8) | (buf[at + 7] & 0xff);
        size = Math.min(size - 1, len - at - 11);
        if (size <= 0) {
            return null;
        }
        String[] charsets = {"GBK", "UTF-16", "UTF-16BE", "UTF-8"};
        int encoding = buf[at + 10];
        String charset = encoding >= 0 && encoding < 4 ? charsets[encoding] : "GBK";
        return new String(buf, at + 11, size, Charset.forName(charset)).replace("\0", "").trim();
    }

    public Mp3Info getInfo() {
        return mInfo;
    }
}
