/*
 * Supplies FrameReader with bytes straight from a RandomAccessFile, advancing its file pointer;
 * readFully throws EOFException when the file runs out.
 */
package ru.pelraro.mymusic.utils;

import java.io.IOException;
import java.io.RandomAccessFile;

class FileFrameReader extends FrameReader {

  private final RandomAccessFile mFile;

  FileFrameReader(RandomAccessFile file) {
    mFile = file;
  }

  @Override
  protected int readByte() throws IOException {
    return mFile.readUnsignedByte();
  }

  @Override
  protected void readData(byte[] b, int count) throws IOException {
    mFile.readFully(b, 0, count);
  }
}
