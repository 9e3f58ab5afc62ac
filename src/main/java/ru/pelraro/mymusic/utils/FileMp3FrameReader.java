/*
 * Reads frame bytes straight from a RandomAccessFile, starting at its current file pointer.
 * Reaching the end of the file throws EOFException from readUnsignedByte or from readFully.
 */
package ru.pelraro.mymusic.utils;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * An implementation of Mp3FrameReader that works with RandomAccessFile directly
 */
class FileMp3FrameReader extends Mp3FrameReader {

    private final RandomAccessFile file;

    FileMp3FrameReader(RandomAccessFile file) {
        this.file = file;
    }

    @Override
    protected int readByte() throws IOException {
        return file.readUnsignedByte();
    }

    @Override
    protected void readBytes(byte[] array, int length) throws IOException {
        // readFully blocks until exactly length bytes have been read, or it throws.
        file.readFully(array, 0, length);
    }

}
