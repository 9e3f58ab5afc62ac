/*
 * Cuts an MPEG audio file between two times. It skips leading ID3v2 tags, then reads frames one at
 * a time and copies each valid frame whose start time lies from start up to end into the
 * destination. The audio after the tags is loaded into memory when possible, otherwise frames are
 * read from the file, and FlurryStats records which path ran.
 */
package ru.pelraro.mymusic.utils;

import com.lanberen.hlplib.utils.Utils;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import ru.pelraro.mymusic.service.stats.FlurryStats;

public final class RingtoneMaker {

  private RingtoneMaker() {}

  public static void make(File srcFile, File dstFile, long start, long end) throws IOException {
    FrameReader frameReader = null;
    RandomAccessFile file = new RandomAccessFile(srcFile, "r");
    RandomAccessFile out = null;
    try {
      skipID3Tags(file);

      out = new RandomAccessFile(dstFile, "rw");
      out.setLength(0);

      long currentPosition = file.getFilePointer();
      try {
        // Catching Throwable also covers a failed large allocation; the fallback reopens the
        // source and seeks to the first byte after the tags.
        byte[] buffer = new byte[(int)(file.length() - currentPosition)];
        file.readFully(buffer);
        frameReader = new MemoryFrameReader(buffer);
      } catch (Throwable error) {
        // The stream could not be buffered in memory, read frames straight from the file
        file.close();
        file = new RandomAccessFile(srcFile, "r");
        frameReader = null;

        file.seek(currentPosition);
        frameReader = new FileFrameReader(file);
      }

      // start and end arrive in milliseconds and become nanoseconds to match getDurationNanos,
      // e.g. 30000 ms becomes 30000000000 ns.
      start *= 1000000;
      end *= 1000000;

      long current = 0;
      boolean eof = false;
      while (current < end && !eof) {
        // Either exception means the active reader ran out of input, which ends the loop.
        try {
          frameReader.read();
        } catch (ArrayIndexOutOfBoundsException error) {
          eof = true;
        } catch (EOFException error) {
          eof = true;
        }

        if (frameReader.isValid) {
          if (current >= start)
            frameReader.write(out);

          current += frameReader.getDurationNanos();
        }
      }

      out.getFD().sync();
      FlurryStats.logEvent("Рингтон. Нарезан", new String[]{"info", frameReader instanceof MemoryFrameReader ? "QUICK" : "SLOW"});
    } catch (Throwable error) {
      FlurryStats.logEvent("Рингтон. Ошибка нарезки", new String[]{"info", frameReader == null ? "NONE" : frameReader instanceof MemoryFrameReader ? "QUICK" : "SLOW"});
      throw error;
    } finally {
      Utils.closeCloseable(file);
      if (out != null)
        Utils.closeCloseable(out);
    }
  }

  /**
   * Repeats while a 10-byte header starts with the ID3v2 marker; e.g. size bytes 00 00 02 01 give
   * (2 << 7) | 1 = 257 bytes skipped. On any other bytes, or a tag running past the end, the
   * pointer returns to where that header began.
   */
  public static void skipID3Tags(RandomAccessFile file) throws IOException {
    do {
      long position = file.getFilePointer();
      try {
        byte[] tmp = new byte[10];
        file.readFully(tmp);
        if (tmp[0] == 0x49 && tmp[1] == 0x44 && tmp[2] == 0x33) {
          // Tag size is stored as a synchsafe integer; the flag adds a 10-byte footer
          int len = ((tmp[6] & 0x7F) << 21) | ((tmp[7] & 0x7F) << 14) | ((tmp[8] & 0x7F) << 7) | (tmp[9] & 0x7F);
          if ((tmp[5] & 0x8) > 0)
            len += 10;
          if (file.skipBytes(len) < len)
            throw new EOFException();
        } else {
          file.seek(position);
          break;
        }
      } catch (EOFException error) {
        file.seek(position);
        break;
      }
    } while (true);
  }
}
