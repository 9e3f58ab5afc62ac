/*
 * Copies a download stream to its output in 64 KiB chunks, XOR-ing every byte with 255 so each bit
 * is inverted and a second pass restores the input. Each chunk is transformed and written before
 * cancellation is checked, so a cancelled chunk is written but never reported to onRead.
 */
package ru.pelraro.mymusic.service.player;

import com.lanberen.hlplib.http.downloadfile.DownloadFileConverter;
import com.lanberen.hlplib.http.downloadfile.DownloadFileConverterListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadTrackFileConverter implements DownloadFileConverter {

    @Override
    public void convert(InputStream in, OutputStream out, DownloadFileConverterListener listener) throws IOException {
        byte[] buffer = new byte[65536];
        int bytesRead;
        while ((bytesRead = in.read(buffer)) >= 0) {
            checkPause();
            for (int i = 0; i < bytesRead; i++) {
                buffer[i] = (byte) (buffer[i] ^ 255);
            }
            out.write(buffer, 0, bytesRead);
            if (listener.isCancelled()) {
                return;
            }
            listener.onRead(bytesRead);
        }
    }

    public void checkPause() {
    }
}
