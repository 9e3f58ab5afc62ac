/*
 * Parses one MPEG audio frame per read() call. It finds the frame sync, decodes the header bits
 * into public fields, sizes the payload from bitrate, sample rate and padding, and pulls it
 * through the subclass's readByte and readData. write() re-emits that frame and getDurationNanos()
 * gives its playback time. Fields and the data buffer are reused, so each read replaces the
 * previous frame's values.
 */
package ru.pelraro.mymusic.utils;

import java.io.IOException;
import java.io.RandomAccessFile;

@SuppressWarnings("ConstantConditions")
abstract class FrameReader {

  public static final int MPEG_VERSION_2_5 = 0;
  public static final int MPEG_VERSION_RESERVED = 1;
  public static final int MPEG_VERSION_2 = 2;
  public static final int MPEG_VERSION_1 = 3;

  public static final int LAYER_RESERVED = 0;
  public static final int LAYER_III = 1;
  public static final int LAYER_II = 2;
  public static final int LAYER_I = 3;

  public static final int EMPHASIS_NONE = 0;
  public static final int EMPHASIS_50_15 = 1;
  public static final int EMPHASIS_RESERVED = 2;
  public static final int EMPHASIS_CCIT_J_17 = 3;

  public static final int CHANNEL_MODE_STEREO = 0;
  public static final int CHANNEL_MODE_JOINT_STEREO = 1;
  public static final int CHANNEL_MODE_DUAL_CHANNEL = 2;
  public static final int CHANNEL_MODE_SINGLE_CHANNEL = 3;

  /**
   * Bitrates in kbit/s indexed by the four-bit bitrate index; read() rejects index 15, and reads
   * no payload when the value is 0.
   */
  private static final int[] BITRATES_1 = { 0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448, -1 };
  private static final int[] BITRATES_2 = { 0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384, -1 };
  private static final int[] BITRATES_3 = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, -1 };
  private static final int[] BITRATES_4 = { 0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256, -1 };
  private static final int[] BITRATES_5 = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, -1 };
  /**
   * Sample rates in Hz indexed by the two-bit sample rate index, one table per MPEG version.
   */
  private static final int[] SAMPLE_RATES_1 = {44100, 48000, 32000, 0};
  private static final int[] SAMPLE_RATES_2 = {22050, 24000, 16000, 0};
  private static final int[] SAMPLE_RATES_3 = {11025, 12000, 8000, 0};
  /**
   * MASKS[n] keeps the low n bits, e.g. MASKS[2] = 0x03 for a two-bit field.
   */
  private final int[] MASKS = new int[]{0x00, 0x01, 0x03, 0x07, 0x0F, 0x1F, 0x3F, 0x7F, 0xFF};

  public final byte[] header;
  public int mpegVersionId;
  public int layerDescription;
  public boolean isCrcProtected;
  public int bitrateIndex;
  public int sampleRateIndex;
  public boolean isPadded;
  public boolean privateBit;
  public int channelMode;
  public int modeExtension;
  public boolean isCopyrighted;
  public boolean isOriginal;
  public int emphasis;
  public int checkSum;
  public boolean isValid;
  public int dataLength;
  public byte[] data;

  public FrameReader() {
    this.header = new byte[4];
  }

  public void read() throws IOException {
    boolean magicFound = false;
    // A 0xFF byte arms magicFound, and the next byte completes the sync only if its top three bits
    // are set; any other byte disarms it, so bytes between frames are skipped.
    do {
      int byteCode = readByte();
      if (magicFound) {
        if (((byteCode >> 5) & MASKS[3]) == 0x07) {
          header[0] = (byte) 0xFF;
          header[1] = (byte) byteCode;

          // Bits 4-3 give the version, bits 2-1 the layer, and a clear bit 0 means a 16-bit CRC
          // follows the header.
          mpegVersionId = (byteCode >> 3) & MASKS[2];
          layerDescription = (byteCode >> 1) & MASKS[2];
          isCrcProtected = (byteCode & 0x01) <= 0;

          int secondByteCode = readByte();
          header[2] = (byte) secondByteCode;

          bitrateIndex = (secondByteCode >> 4) & MASKS[4];
          sampleRateIndex = (secondByteCode >> 2) & MASKS[2];
          isPadded = (secondByteCode & 0x02) > 0;
          privateBit = (secondByteCode & 0x01) > 0;

          int thirdByteCode = readByte();
          header[3] = (byte) thirdByteCode;

          channelMode = (thirdByteCode >> 6) & MASKS[2];
          modeExtension = (thirdByteCode >> 4) & MASKS[2];
          isCopyrighted = (thirdByteCode & 0x08) > 0;
          isOriginal = (thirdByteCode & 0x04) > 0;
          emphasis = thirdByteCode & MASKS[2];

          if (isCrcProtected) {
            checkSum = readByte() << 8;
            checkSum |= readByte();
          }

          // Reserved version or layer, bitrate index 15 and sample rate index 3 make the header
          // invalid; read() still returns, and the caller tests isValid.
          isValid = mpegVersionId != MPEG_VERSION_RESERVED &&
              layerDescription != LAYER_RESERVED &&
              bitrateIndex != 0x0F &&
              sampleRateIndex != 0x03;

          if (isValid) {
            final int bitrate = getBitrate();
            final int sampleRate = getSampleRate();
            if (bitrate > 0 && sampleRate > 0) {
              if (layerDescription == LAYER_I) {
                dataLength = ((12 * bitrate / sampleRate) + (isPadded ? 1 : 0)) * 4;
                dataLength -= 4;
                dataLength -= isCrcProtected ? 2 : 0;
              } else {
                // MPEG 1 Layer III at 128000 bps and 44100 Hz gives 144 * 128000 / 44100 = 417
                // bytes, minus 4 for the header is 413, or 411 with a CRC; header and CRC are
                // subtracted because they were already read.
                dataLength = (((layerDescription == LAYER_III && mpegVersionId != MPEG_VERSION_1 ? 72 : 144) * bitrate) / sampleRate) + (isPadded ? 1 : 0);
                dataLength -= 4;
                dataLength -= isCrcProtected ? 2 : 0;
              }

              if (data == null || data.length < dataLength)
                data = new byte[dataLength];

              readData(data, dataLength);
            }
          } else {
            dataLength = 0;
          }

          return;
        }
        magicFound = false;
      } else {
        magicFound = byteCode == 0xFF;
      }
    } while (true);
  }

  /**
   * Bytes go out in the order read() consumed them; writeShort emits the CRC big-endian, matching
   * how it was assembled.
   */
  public void write(RandomAccessFile out) throws IOException {
    out.write(header);
    if (isCrcProtected)
      out.writeShort(checkSum);
    if (dataLength > 0)
      out.write(data, 0, dataLength);
  }

  /**
   * Returns bits per second, or -1 when no table applies; e.g. MPEG 2 Layer III with index 9 gives
   * 80 * 1000 = 80000.
   */
  public int getBitrate() {
    int[] bitrates = null;
    if (mpegVersionId == FrameReader.MPEG_VERSION_1) {
      if (layerDescription == FrameReader.LAYER_I) {
        bitrates = BITRATES_1;
      } else if (layerDescription == FrameReader.LAYER_II) {
        bitrates = BITRATES_2;
      } else if (layerDescription == FrameReader.LAYER_III) {
        bitrates = BITRATES_3;
      }
    } else if (mpegVersionId == FrameReader.MPEG_VERSION_2 || mpegVersionId == FrameReader.MPEG_VERSION_2_5) {
      if (layerDescription == FrameReader.LAYER_I) {
        bitrates = BITRATES_4;
      } else if (layerDescription == FrameReader.LAYER_II || layerDescription == FrameReader.LAYER_III) {
        bitrates = BITRATES_5;
      }
    }
    return bitrates == null ? -1 : bitrates[bitrateIndex] * 1000;
  }

  public int getSampleRate() {
    int[] sampleRates = null;
    if (mpegVersionId == FrameReader.MPEG_VERSION_1) {
      sampleRates = SAMPLE_RATES_1;
    } else if (mpegVersionId == FrameReader.MPEG_VERSION_2) {
      sampleRates = SAMPLE_RATES_2;
    } else if (mpegVersionId == FrameReader.MPEG_VERSION_2_5) {
      sampleRates = SAMPLE_RATES_3;
    }

    return sampleRates == null ? -1 : sampleRates[sampleRateIndex];
  }

  /**
   * Samples per frame: 384 for Layer I, 576 for Layer III outside MPEG 1, 1152 otherwise.
   */
  public int getSampleCount() {
    return layerDescription == LAYER_I ? 384 : layerDescription == LAYER_III && mpegVersionId != MPEG_VERSION_1 ? 576 : 1152;
  }

  /**
   * For 1152 samples at 44100 Hz this is 1152000000000 / 44100 = 26122448 ns, about 26 ms; it
   * expects a valid frame, since sample rate index 3 yields 0 and the division throws.
   */
  public long getDurationNanos() {
    long sampleRate = getSampleRate();
    return (getSampleCount() * 1000000000L) / sampleRate;
  }

  /**
   * Must return the next byte as 0-255, since read() compares it with 0xFF, and throw to signal
   * end of input.
   */
  protected abstract int readByte() throws IOException;

  protected abstract void readData(byte[] b, int count) throws IOException;
}
