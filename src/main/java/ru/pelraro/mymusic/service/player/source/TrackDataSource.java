package ru.pelraro.mymusic.service.player.source;

import android.media.MediaDataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URI;

import ru.pelraro.mymusic.service.player.proxy.PlayerProxy;

/**
 * What the player plays for a track: a downloaded file, decoded while it is read (files are
 * stored with the position mask of StreamCopier), or a stream URL served through the caching
 * PlayerProxy, in which case url is set.
 */
public class TrackDataSource extends MediaDataSource {
    public final String url;
    private final RandomAccessFile file;

    private TrackDataSource(String url, RandomAccessFile file) {
        this.url = url;
        this.file = file;
    }

    public static TrackDataSource create(String trackId, String link) throws IOException {
        if (link.startsWith("file:")) {
            return new TrackDataSource(null, new RandomAccessFile(new File(URI.create(link)), "r"));
        }
        return new TrackDataSource(PlayerProxy.createUrl(trackId, link), null);
    }

    @Override
    public synchronized int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        if (position >= file.length()) {
            return -1;
        }
        file.seek(position);
        int read = file.read(buffer, offset, size);
        for (int i = 0; i < read; i++) {
            buffer[offset + i] = (byte) ((position + i) * 17 + 13 & 255 ^ buffer[offset + i]);
        }
        return read;
    }

    @Override
    public synchronized long getSize() throws IOException {
        return file.length();
    }

    @Override
    public synchronized void close() throws IOException {
        file.close();
    }
}
