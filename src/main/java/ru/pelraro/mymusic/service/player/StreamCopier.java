package ru.pelraro.mymusic.service.player;

import com.lanberen.hlplib.io.stream.StreamProcessor;
import com.lanberen.hlplib.io.transfer.TransferCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamCopier
implements StreamProcessor {
    /** Expected length in bytes, for the percent reported; -1 when unknown. */
    long total;

    @Override
    public void process(InputStream inputStream, OutputStream outputStream, TransferCallback progressListener) throws IOException {
        byte[] buffer = new byte[65536];
        int offset = 0;
        int read;
        while ((read = inputStream.read(buffer)) >= 0) {
            this.onChunk();
            // XOR each byte with a mask derived from its position in the stream
            for (int index = 0; index < read; ++index) {
                buffer[index] = (byte)(offset * 17 + 13 & 255 ^ buffer[index]);
                ++offset;
            }
            outputStream.write(buffer, 0, read);
            if (progressListener.isCancelled()) break;
            progressListener.onProgress(offset, total, total > 0 ? (int) (offset * 100L / total) : 0);
        }
    }

    public void onChunk() {
    }
}
