package ru.pelraro.mymusic.utils;

import com.lanberen.hlplib.utils.AndroidUtils;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import ru.pelraro.mymusic.service.stats.FlurryStats;

/**
 * Copies whole MP3 frames of a time range into a new file.
 */
public final class Mp3Cutter {

    private Mp3Cutter() { }

    /**
     * Frames are written once their start time reaches millisFrom. Copying stops at the first
     * frame starting at or after millisTo.
     */
    public static void cut(File source, File destination, long millisFrom, long millisTo) throws IOException {
        RandomAccessFile input = new RandomAccessFile(source, "r");
        RandomAccessFile output = null;
        Mp3FrameReader reader = null;
        try {
            skipId3v2(input);

            output = new RandomAccessFile(destination, "rw");
            // Any existing destination content is discarded.
            output.setLength(0);

            long pos = input.getFilePointer();
            try {
                // Try to read whole file into memory for read performance
                int len = (int) (input.length() - pos);
                byte[] data = new byte[len];
                input.readFully(data);
                reader = new ArrayMp3FrameReader(data);
            } catch (Throwable t) {
                // Fall back to physical file reading
                input.close();
                // Reopens the file and seeks back to the first byte after the tags, because the
                // failed read may have moved the pointer.
                input = new RandomAccessFile(source, "r");
                reader = null;
                input.seek(pos);
                reader = new FileMp3FrameReader(input);
            }

            long nanosFrom = millisFrom * 1000000L;
            long nanosTo = millisTo * 1000000L;
            long currentNanos = 0L;
            boolean eof = false;
            // Array reading hits the end with ArrayIndexOutOfBoundsException, file reading with
            // EOFException. Both end the loop.
            while (currentNanos < nanosTo && !eof){
                try {
                    reader.readFrame();
                } catch (ArrayIndexOutOfBoundsException e) {
                    eof = true;
                } catch (EOFException e) {
                    eof = true;
                }
                // Invalid frames neither count toward the time nor get written.
                if (!reader.isValid) {
                    continue;
                }

                if (currentNanos >= nanosFrom) {
                    reader.writeFrame(output);
                }
                currentNanos += reader.getFrameDurationNanos();
            }
            // Forces the written frames to disk before success is logged.
            output.getFD().sync();

            FlurryStats.logEvent("Рингтон. Нарезан", new String[]{
                "info", (reader instanceof ArrayMp3FrameReader)? "QUICK" : "SLOW"
            });
        } catch (Throwable e) {
            FlurryStats.logEvent("Рингтон. Ошибка нарезки", new String[]{
                "info", (reader == null) ? "NONE" : (reader instanceof ArrayMp3FrameReader)? "QUICK" : "SLOW"
            });
            throw e;

        } finally {
            AndroidUtils.closeQuietly(input);
        }
    }

    /**
     * Skips any number of ID3v2 tags in a row and leaves the pointer at the first byte after them.
     */
    public static void skipId3v2(RandomAccessFile file) throws IOException {
        while (true) {
            long pos = file.getFilePointer();
            try {
                byte[] header = new byte[10];
                file.readFully(header);

                // No tag here, so the pointer goes back to where the check began.
                if (header[0] != 'I' || header[1] != 'D' || header[2] != '3') {
                    file.seek(pos);
                    return;
                }

                // Tag size is a 28-bit synchsafe integer; a footer adds another 10 bytes
                int len = ((header[6] & 0x7f) << 21) | ((header[7] & 0x7f) << 14)
                        | ((header[8] & 0x7f) << 7) | (header[9] & 0x7f);
                if ((header[5] & 0x08) > 0) {
                    len += 10;
                }

                int skipped = file.skipBytes(len);

                if (skipped < len) {
                    throw new EOFException();
                }
            } catch (EOFException e) {
                // A truncated tag is left in place, with the pointer at its start.
                file.seek(pos);
                return;
            }
        }
    }

}
