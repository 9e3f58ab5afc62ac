/*
 * Parses MPEG audio frames from a byte source supplied by a subclass through readByte and
 * readBytes. readFrame scans for the frame sync pattern, decodes the header fields into the public
 * properties, works out the frame length from the bitrate and sample-rate tables, and reads the
 * frame body into a reused buffer. writeFrame then writes the last frame's header, CRC and body
 * back out. The property fields and the buffers hold only the most recent frame, so the getters
 * and writeFrame describe whatever readFrame last parsed.
 */
package ru.pelraro.mymusic.utils;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Parser for reading MP3 frames from a file
 */
abstract class Mp3FrameReader {

    /**
     * Values of the 2-bit version field, taken from bits 4-3 of the second header byte.
     */
    public static final int MPEG_VERSION_2_5 = 0;
    public static final int MPEG_VERSION_RESERVED = 1;
    public static final int MPEG_VERSION_2 = 2;
    public static final int MPEG_VERSION_1 = 3;

    /**
     * Values of the 2-bit layer field from bits 2-1; the order is reversed, so field value 1 means
     * Layer III and 3 means Layer I.
     */
    public static final int LAYER_RESERVED = 0;
    public static final int LAYER_3 = 1;
    public static final int LAYER_2 = 2;
    public static final int LAYER_1 = 3;

    /**
     * Values of the 2-bit channel mode field from the top bits of the fourth header byte.
     */
    public static final int CHANNEL_STEREO = 0;
    public static final int CHANNEL_JOINT_STEREO = 1;
    public static final int CHANNEL_DUAL = 2;
    public static final int CHANNEL_MONO = 3;

    public static final int EMPHASIS_NONE = 0;
    public static final int EMPHASIS_50_15 = 1;
    public static final int EMPHASIS_RESERVED = 2;
    public static final int EMPHASIS_CCITT = 3;

    /**
     * Bitrates in kbit/s indexed by the 4-bit bitrate index; index 0 gives 0 and index 15 gives
     * -1, and readFrame rejects index 15 before any lookup.
     */
    private static final int[] BITRATES_V1_L1 = {
        0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448, -1
    };

    private static final int[] BITRATES_V1_L2 = {
        0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384, -1
    };

    private static final int[] BITRATES_V1_L3 = {
        0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, -1
    };

    private static final int[] BITRATES_V2_L1 = {
        0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256, -1
    };

    private static final int[] BITRATES_V2_L2_L3 = {
        0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, -1
    };

    /**
     * Sample rates in Hz indexed by the 2-bit sample-rate index; index 3 is reserved, maps to 0
     * and makes readFrame mark the frame invalid.
     */
    private static final int[] SAMPLE_RATES_V1 = { 44100, 48000, 32000, 0 };
    private static final int[] SAMPLE_RATES_V2 = { 22050, 24000, 16000, 0 };
    private static final int[] SAMPLE_RATES_V2_5 = { 11025, 12000, 8000, 0 };

    /**
     * Bit masks for parsing bytes
     */
    private final int[] bitMasks = { 0x00, 0x01, 0x03, 0x07, 0x0F, 0x1F, 0x3F, 0x7F, 0xFF };

    /**
     * Current frame properties
     */
    public boolean isValid;
    public int version;
    public int layer;
    public boolean hasCrc;
    public int bitrateIndex;
    public int sampleRateIndex;
    public boolean isPadded;
    public boolean isPrivate;
    public int channelMode;
    public int modeExtension;
    public boolean isCopyright;
    public boolean isOriginal;
    public int emphasis;
    /**
     * 16-bit CRC read big-endian; it is set only when hasCrc is true and otherwise keeps its
     * earlier value.
     */
    public int crc;

    /**
     * The four raw header bytes of the last frame; writeFrame writes them back unchanged.
     */
    public final byte[] header;
    /**
     * Reused body buffer that only ever grows, so its length can be greater than frameLength; use
     * frameLength for the real size.
     */
    public byte[] frameData;
    /**
     * Body size in bytes, which excludes the 4 header bytes and the 2 CRC bytes when a CRC is
     * present.
     */
    public int frameLength;

    public Mp3FrameReader() {
        header = new byte[4];
    }

    /**
     * Seek to a next occurence of frame signature and read frame properties and
     * data
     */
    public void readFrame() throws IOException {
        int b;
        boolean isFrameStart = false;
        // Stops only when a sync pattern is found, so any non-frame bytes in between are skipped;
        // at the end of input the subclass's read methods throw instead.
        while (true) {
            b = readByte();
            if (!isFrameStart) {
                if (b == 0xFF) {
                    isFrameStart = true;
                }
                continue;
            }
            // The sync pattern is 0xFF followed by a byte whose top three bits are all set; for
            // example 0xFB >> 5 is 7.
            int s1 = (b >> 5) & bitMasks[3];
            if (s1 == 7) {
                /**
                 * This is a frame start byte
                 * 1. save header
                 * 2. get and apply frame properties
                 * 3. allocate frame buffer of necessary size
                 * 4. read frame data
                 */
                header[0] = (byte) 0xFF;
                header[1] = (byte) b;

                /**
                 * Get properties from first header byte
                 */
                version = (b >> 3) & bitMasks[2];
                // For a second byte of 0xFB, version is (0xFB >> 3) & 3 = 3 (MPEG 1), layer is
                // (0xFB >> 1) & 3 = 1 (Layer III), and bit 0 is 1, so there is no CRC.
                layer = (b >> 1) & bitMasks[2];
                // A protection bit of 0 means a 16-bit CRC follows the header.
                hasCrc  = (b & 0x01) <= 0;

                /**
                 * Get properties from next header byte
                 */
                b = readByte();
                header[2] = (byte) b;
                // For a third byte of 0x90, the bitrate index is 9, the sample-rate index is 0 and
                // the frame is not padded; with MPEG 1 Layer III that gives 128 kbit/s at 44100
                // Hz.
                bitrateIndex = (b >> 4) & bitMasks[4];
                sampleRateIndex = (b >> 2) & bitMasks[2];
                isPadded = (b & 0x02) > 0;
                isPrivate = (b & 0x01) > 0;

                /**
                 * Get properties from next header byte
                 */
                b = readByte();
                header[3] = (byte) b;
                channelMode = (b >> 6) & bitMasks[2];
                modeExtension = (b >> 4) & bitMasks[2];
                isCopyright = (b & 0x08) > 0;
                isOriginal = (b & 0x04) > 0;
                emphasis = b & bitMasks[2];

                /**
                 * Get CRC if present
                 */
                if (hasCrc) {
                    // The two CRC bytes are read high byte first.
                    crc = readByte() << 8;
                    crc |= readByte();
                }

                // Any reserved field, or bitrate index 15, marks the frame invalid; the loop still
                // ends, no body is read and frameLength becomes 0.
                isValid = !(version == MPEG_VERSION_RESERVED
                        || layer == LAYER_RESERVED
                        || bitrateIndex == 0x0F
                        || sampleRateIndex == 0x03);

                if (isValid) {
                    /**
                     * Compute frame length
                     */
                    int frameBitRate = getBitrate();
                    int sampleRate = getSampleRate();
                    // With bitrate index 0 the bitrate is 0, so this check skips reading the body.
                    if (frameBitRate > 0 && sampleRate > 0) {
                        if (layer == LAYER_1) {
                            frameLength = 4 * (12 * frameBitRate / sampleRate
                                    + (isPadded ? 1 : 0))
                                    - 4
                                    - (hasCrc ? 2 : 0);
                        } else {
                            // At MPEG 1 Layer III, 128 kbit/s, 44100 Hz and no padding this gives
                            // 144*128000/44100 = 417 by integer division, and after removing the 4
                            // header bytes frameLength is 413.
                            frameLength = ((layer == LAYER_3 && version != MPEG_VERSION_1) ? 72 : 144)
                                    * frameBitRate / sampleRate
                                    + (isPadded ? 1 : 0)
                                    - 4
                                    - (hasCrc ? 2 : 0);
                        }

                        /**
                         * Allocate new buffer if needed
                         */
                        if (frameData == null || frameData.length < frameLength) {
                            // A new buffer is made only when the current one is too small, so
                            // after a large frame the buffer keeps its larger size.
                            frameData = new byte[frameLength];
                        }

                        readBytes(frameData, frameLength);
                    }
                } else {
                    frameLength = 0;
                }
                break;
            }

            // The byte after 0xFF was not a sync byte, so the search for the next 0xFF starts
            // again.
            isFrameStart = false;
        }
    }

    /**
     * Write stored frame buffer to file
     */
    public void writeFrame(RandomAccessFile file) throws IOException {
        // Writes the header, then the CRC as two big-endian bytes, then frameLength body bytes,
        // which together make up the full frame size that readFrame worked out; call it only after
        // readFrame.
        file.write(header);
        if (hasCrc) {
            file.writeShort(crc);
        }
        if (frameLength > 0) {
            file.write(frameData, 0, frameLength);
        }
    }

    /**
     * Read next byte from file
     */
    protected abstract int readByte() throws IOException;

    /**
     * Read multiple bytes from file to the specified array
     */
    protected abstract void readBytes(byte[] bytes, int length) throws IOException;

    /**
     * @return integer - current frame bitrate
     */
    public int getBitrate() {
        // Chooses a table from version and layer and returns bits per second, for example index 9
        // in the MPEG 1 Layer III table gives 128 * 1000 = 128000; a reserved version or layer
        // returns -1.
        int[] rates = null;
        if (version == MPEG_VERSION_1) {
            if (layer == LAYER_1) {
                rates = BITRATES_V1_L1;
            } else if (layer == LAYER_2) {
                rates = BITRATES_V1_L2;
            } else if (layer == LAYER_3) {
                rates = BITRATES_V1_L3;
            }
        } else if (version == MPEG_VERSION_2 || version == MPEG_VERSION_2_5) {
            if (layer == LAYER_1) {
                rates = BITRATES_V2_L1;
            } else if (layer == LAYER_2 || layer == LAYER_3) {
                rates = BITRATES_V2_L2_L3;
            }
        }

        if (rates != null) {
            return rates[bitrateIndex] * 1000;
        } else {
            return -1;
        }
    }

    /**
     * @return integer - current frame sample rate, Hz
     */
    public int getSampleRate() {
        // Returns the rate for the version's row, or -1 for the reserved version.
        int[] sampleRates = null;
        if (version == MPEG_VERSION_1) {
            sampleRates = SAMPLE_RATES_V1;
        } else if (version == MPEG_VERSION_2) {
            sampleRates = SAMPLE_RATES_V2;
        } else if(version == MPEG_VERSION_2_5) {
            sampleRates = SAMPLE_RATES_V2_5;
        }

        if (sampleRates != null) {
            return sampleRates[sampleRateIndex];
        } else {
            return -1;
        }
    }

    /**
     * @return integer - number of PCM samples in this frame
     */
    public int getSamplesPerFrame() {
        if (layer == LAYER_1) {
            return 384;
        } else if (layer == LAYER_3 && version != MPEG_VERSION_1) {
            return 576;
        } else {
            return 1152;
        }
    }

    /**
     * @return long value - current frame duration in nanoseconds
     */
    public long getFrameDurationNanos() {
        // With 1152 samples at 44100 Hz this gives 1000000000*1152/44100 = 26122448 ns, cut down
        // by long integer division.
        long sampleRate = getSampleRate();
        return 1000000000L * getSamplesPerFrame() / sampleRate;
    }

}
