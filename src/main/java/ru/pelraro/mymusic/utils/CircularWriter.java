/*
 * Writes text into a file used as a ring of mMaxSize bytes, wrapping to the start when the write
 * position reaches that size so the oldest bytes are overwritten.
 */
package ru.pelraro.mymusic.utils;

import java.io.IOException;
import java.io.RandomAccessFile;

class CircularWriter {
    private final RandomAccessFile mFile;
    private final long mMaxSize;
    private final int mMaxLineLength;

    public CircularWriter(RandomAccessFile file, long maxSize, int maxLineLength) {
        mFile = file;
        mMaxSize = maxSize;
        mMaxLineLength = maxLineLength;
    }

    public void write(String line) throws IOException {
        if (line.length() > mMaxLineLength) {
            line = line.substring(0, mMaxLineLength);
        }
        byte[] buf = line.getBytes();
        int offset = 0;
        int length = buf.length;
        // A line longer than the whole ring keeps only its last mMaxSize bytes.
        if (length > mMaxSize) {
            offset += length - mMaxSize;
            length = (int) mMaxSize;
        }
        // write up to the end of the file, then wrap around to the start
        int lengthTillEnd = (int) Math.min(mMaxSize - mFile.getFilePointer(), length);
        if (lengthTillEnd > 0) {
            mFile.write(buf, offset, lengthTillEnd);
            offset += lengthTillEnd;
            length -= lengthTillEnd;
        }
        if (mFile.getFilePointer() >= mMaxSize) {
            mFile.seek(0);
        }
        if (length > 0) {
            mFile.write(buf, offset, length);
        }
    }
}
