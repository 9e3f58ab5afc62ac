/*
 * Supplies FrameReader from an in-memory array; a byte read past its end throws
 * ArrayIndexOutOfBoundsException, which RingtoneMaker treats as end of input.
 */
package ru.pelraro.mymusic.utils;

class MemoryFrameReader extends FrameReader {

  private final byte[] buffer;
  private int bufferPos;

  MemoryFrameReader(byte[] bytes) {
    buffer = bytes;
  }

  @Override
  protected int readByte() {
    return buffer[bufferPos++] & 0xFF;
  }

  @Override
  protected void readData(byte[] b, int count) {
    System.arraycopy(buffer, bufferPos, b, 0, count);
    bufferPos += count;
  }
}
