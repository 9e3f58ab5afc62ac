package ru.pelraro.mymusic.utils;

/**
 * A fast implementation of Mp3FrameReader that works with a byte array
 * instead of a file
 */
class ArrayMp3FrameReader extends Mp3FrameReader {

    /**
     * Begins with the first byte after the ID3 tags.
     */
    private final byte[] data;
    private int position;

    ArrayMp3FrameReader(byte[] data) {
        this.data = data;
    }

    @Override
    protected int readByte() {
        // Reading past the end throws ArrayIndexOutOfBoundsException, which cut treats as end of
        // data.
        return data[position ++] & 0xFF;
    }

    @Override
    protected void readBytes(byte[] array, int length) {
        System.arraycopy(data, position, array, 0, length);
        position += length;
    }

}
