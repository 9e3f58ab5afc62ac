/*
 * Returns a ring-written log file's contents oldest first, taking the file pointer as the seam
 * between newest and oldest bytes, and restores the pointer afterwards.
 */
package ru.pelraro.mymusic.utils;

import java.io.IOException;
import java.io.RandomAccessFile;

class CircularReader {
    private final RandomAccessFile mFile;

    public CircularReader(RandomAccessFile file) {
        mFile = file;
    }

    public String read() throws IOException {
        String result;
        int length = (int) mFile.length();
        if (length == 0) {
            result = "";
        } else {
            int pos = (int) mFile.getFilePointer();
            try {
                byte[] buf = new byte[length];
                // Oldest bytes run from the pointer to the end: length 10, pos 4 copies bytes 4..9
                // into buf[0..5], then bytes 0..3 into buf[6..9].
                length -= pos;
                mFile.readFully(buf, 0, length);
                if (pos > 0) {
                    mFile.seek(0);
                    mFile.readFully(buf, length, pos);
                }
                // skip the possibly truncated oldest line
                int offset = 0;
                while (offset < buf.length && buf[offset] != '\n') {
                    ++offset;
                }
                if (offset < buf.length) {
                    // The string starts at the newline itself; with no newline at all nothing is
                    // returned.
                    result = new String(buf, offset, buf.length - offset);
                } else {
                    result = "";
                }
            } finally {
                mFile.seek(pos);
            }
        }
        return result;
    }
}
