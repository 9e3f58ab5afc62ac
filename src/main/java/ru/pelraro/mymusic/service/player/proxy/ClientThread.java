/*
 * Streams one track's audio to a local player socket or, with no socket, downloads it in the
 * background into a disk cache. Static state, guarded by the class lock, holds the single active
 * worker, a queue of tracks to pre-cache and two lists of recent ids whose cache files survive
 * cleanup. play() replaces the active worker, and when a worker ends, run() calls cacheNext() to
 * start the next queued track. Local file and content URIs are copied from the ContentResolver.
 * Other URLs are split into cached and missing byte parts: cached parts are read from disk, and
 * missing ones are fetched with HTTP Range requests, written into a preallocated file and
 * forwarded to the socket as they arrive.
 */
package ru.pelraro.mymusic.service.player.proxy;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.lanberen.hlplib.net.request.HttpGet;
import com.lanberen.hlplib.net.request.HttpResponse;
import com.lanberen.hlplib.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.utils.MwLog;
import ru.pelraro.mymusic.utils.AppUtils;

final class ClientThread extends Thread {

    /**
     * Cap on LAST_PLAYED_MIDS; play() drops the oldest id once a new id pushes the size past 11.
     */
    private static final int MAX_CACHED_TRACKS = 11;
    /**
     * 20 MiB (20,971,520 bytes), the least usable space required before a new cache file is
     * created, even for a smaller track.
     */
    private static final long MIN_FREE_SPACE = 20 * 1024 * 1024;

    /**
     * Recently played ids with the oldest at the head and no duplicates; clearOldCache keeps their
     * files.
     */
    private static final LinkedList<String> LAST_PLAYED_MIDS = new LinkedList<String>();
    /**
     * Ids from the latest cache() call, replaced wholesale on each call; their files also survive
     * clearOldCache.
     */
    private static final ArrayList<String> LAST_CACHED_MIDS = new ArrayList<String>();
    /**
     * Tracks still to pre-cache; the head is the one being cached or next to start, and cacheNext
     * pops it after its thread ends.
     */
    private static final LinkedList<MusicTrack> CACHE_QUEUE = new LinkedList<MusicTrack>();
    /**
     * The one running worker, swapped under the class lock by play() and cacheNext(), and cleared
     * by stopAll() or by the worker itself when it finishes.
     */
    private static ClientThread sClientThread;

    private final String mMid;
    private final String mUrl;
    /**
     * Null for background caching threads, which then write nothing but the cache file.
     */
    private final SocketChannel mSocket;
    /**
     * Supplies the requested Range; it is read only when there is a socket.
     */
    private final QueryData mQueryData;
    private final Context mContext;
    /**
     * Guarded by synchronized(mSocket) so the socket is closed exactly once, whether interrupt()
     * or the end of run() gets there first.
     */
    private boolean mSocketClosed;
    /**
     * Once any header is written, later header calls do nothing, so an error after a success
     * header just ends the stream.
     */
    private boolean mHeaderSent;

    private ClientThread(Context context, String mid, String url, SocketChannel socket,
            QueryData queryData, int priority) {
        super();        
        // Keeps the application context instead of the caller's, since the thread can outlive the
        // caller.
        mContext = context.getApplicationContext();
        mMid = mid;
        mUrl = url;
        mSocket = socket;
        mQueryData = queryData;
        MwLog.v("PlayerProxy", "Client created", "mid", mid, "url", url);
    }

    //Включаем в список на скачивание в кейш треки
    public synchronized static void cache(Context context, MusicTrack... tracks) {
        // An empty call leaves both the queue and the running worker untouched.
        if (tracks.length > 0) {
            CACHE_QUEUE.clear();
            Collections.addAll(CACHE_QUEUE, tracks);
            LAST_CACHED_MIDS.clear();
            for (MusicTrack track : tracks) {
                LAST_CACHED_MIDS.add(track.mid);
            }
            // A new caching thread is not started while a socket-serving worker runs, because that
            // worker's end triggers cacheNext. It is also not started when the background worker
            // is already caching the new head.
            if (sClientThread == null) {
                cacheNext(context, null);
            } else if (!sClientThread.hasSocket() && !TextUtils.equals(sClientThread.getMid(), CACHE_QUEUE.peek().mid)) {
                cacheNext(context, null);
            }
        }
    }

    public synchronized static void play(Context context, String mid, String url, SocketChannel socket, 
            QueryData queryData, int priority) {
        // Remove-then-add moves an existing id to the tail. Example: [a,b,c] with b becomes
        // [a,c,b] and nothing is polled; a twelfth new id makes the size 12, so the head is
        // dropped.
        final boolean existed = LAST_PLAYED_MIDS.remove(mid);
        LAST_PLAYED_MIDS.add(mid);
        if (!existed && LAST_PLAYED_MIDS.size() > MAX_CACHED_TRACKS) {
            LAST_PLAYED_MIDS.poll();
        }
        // The replaced worker gets interrupted, and once sClientThread points elsewhere its
        // finally block will not advance the queue.
        if (sClientThread != null) {
            sClientThread.interrupt();
        }        
        // With a null url the old worker is still interrupted, but no replacement starts.
        if (url == null) {
            AppUtils.reportExceptionWithLog(new NullPointerException("url is null, mid is " + mid), true);
        } else {
            sClientThread = new ClientThread(context, mid, url, socket, queryData, priority);
            sClientThread.start();
        }        
    }

    public synchronized static void stopAll() {
        // Clearing the queue and nulling the worker means the interrupted thread's finally block
        // finds nothing to resume.
        CACHE_QUEUE.clear();
        if (sClientThread != null) {
            sClientThread.interrupt();
            sClientThread = null;
        }
    }

    /**
     * Deletes every entry in the directory, including recently played tracks; handleHttp calls it
     * only when free space is short.
     */
    private static void clearCache(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * Deletes every file whose name is not the cache name, or its ".info" companion, of an id in
     * either recent list.
     */
    private static void clearOldCache(File path) {
        if (path.exists()) {
            final Set<String> fileNames;            
            // The lists are copied under the class lock because play() and cache() mutate them.
            // File deletion then runs outside the lock.
            synchronized (ClientThread.class) {
                List<String> lastPlayedMids = new ArrayList<String>(LAST_PLAYED_MIDS);
                List<String> lastCachedMids = new ArrayList<String>(LAST_CACHED_MIDS);
                fileNames = new HashSet<String>();
                for (String mid : lastPlayedMids) {
                    String fileName = Utils.stringToFileName(mid);
                    fileNames.add(fileName);
                    fileNames.add(fileName + ".info");
                }                
                for (String mid : lastCachedMids) {
                    String fileName = Utils.stringToFileName(mid);
                    fileNames.add(fileName);
                    fileNames.add(fileName + ".info");
                }               
            }
            File[] files = path.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return !fileNames.contains(filename);
                }
            });
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }
  //Переключаемся на следующий трек
    private synchronized static void cacheNext(Context context, String prevMid) {
        if (sClientThread != null) {
            sClientThread.interrupt();
            sClientThread = null;
        }
      //Убираем из начала очереди уже обработанный трек
        if (prevMid != null) {
            // Loops because the same id may sit at the head several times in a row, and all those
            // copies are removed together.
            while (true) {
                MusicTrack track = CACHE_QUEUE.peek();
                if (track != null && TextUtils.equals(track.mid, prevMid)) {
                    CACHE_QUEUE.poll();
                } else {
                    break;
                }
            }
        }
        MusicTrack track = CACHE_QUEUE.peek();
        if (track != null) {
            String url = track.getPlayableLink();
            String mid = track.mid;
            // Tracks without a playable link are reported and dropped, and the recursion moves on,
            // at most once per queued track.
            if (url == null) {
                AppUtils.reportExceptionWithLog(new NullPointerException("url is null, mid is " + mid), true);
                CACHE_QUEUE.poll();
                cacheNext(context, null);
            } else {
                // Background worker: no socket and no query data, so it only fills the cache.
                sClientThread = new ClientThread(context, mid, url, null, null, -CACHE_QUEUE.size());
                sClientThread.start();
            }
        }        
    }

    /**
     * True for SocketTimeoutException and for SocketExceptions whose message contains "ETIMEDOUT";
     * false for any other exception.
     */
    private static boolean shouldRetryOnException(Exception e) {
        return e instanceof SocketTimeoutException
                || (e instanceof SocketException
                        && !TextUtils.isEmpty(e.getMessage())
                        && e.getMessage().contains("ETIMEDOUT"));
    }

    private static File getCacheDir(Context context) {
        // Returns null only when this array is null or empty. When every entry is null, it falls
        // back to the internal cache directory.
        final File[] dirs = ContextCompat.getExternalCacheDirs(context);
        if (dirs != null && dirs.length != 0) {
            //Предпочитаем кеш на sd-карте, иначе первый доступный
            File result = null;
            // The first entry on an SD card wins at once; otherwise the first non-null entry is
            // remembered.
            for (File cacheDir : dirs) {
                if (cacheDir != null) {
                    if (AppUtils.isSdCardPath(cacheDir.getAbsolutePath())) {
                        return new File(cacheDir, "PlayerProxy");
                    } else if (result == null) {
                        result = cacheDir;
                    }
                }
            }
            if (result == null) {
                result = context.getCacheDir();
            }
            return new File(result, "PlayerProxy");
        } else {
            return null;
        }
    }

    @Override
    public void run() {
        super.run();
        // Background work waits one second first, so a quick play() or cache() can interrupt it
        // before any file or network work starts.
        if (mSocket == null) {
            // Фоновое кеширование начинаем с задержкой
            SystemClock.sleep(1000);
            if (isInterrupted()) {
                return;
            }
        }
        try {
            // Schemes "file:" and "content:" are read through the ContentResolver; every other URL
            // is treated as HTTP.
            if (mUrl.startsWith("file:") || mUrl.startsWith("content:")) {
                handleUri();
            } else {
                handleHttp();
            }
            // Pauses one more second before the finally block closes the socket and advances the
            // queue.
            SystemClock.sleep(1000);
        } finally {
            // Closing under the socket lock with the flag avoids a double close when interrupt()
            // races with this block.
            if (mSocket != null) {
                synchronized (mSocket) {
                    if (!mSocketClosed) {
                        mSocketClosed = true;
                        Utils.closeCloseable(mSocket);
                    }
                }
            }
            // Only the worker still registered as current advances the queue, and cacheNext(mMid)
            // pops its track from the head. A replaced worker just exits.
            synchronized (ClientThread.class) {
                if (sClientThread == this) {
                    sClientThread = null;
                    cacheNext(mContext, mMid);
                }
            }
        }
    }

    private void handleUri() {
        // Local URIs are never cached, so a background worker has nothing to do here.
        if (mSocket == null) {
            return;
        }
        try {
            // Для ссылок, кроме content://, байты инвертируются (xor 0xFF)
            boolean shouldUncodeUnBytes = !mUrl.startsWith("content://");
            InputStream inputStream;
            try {
                // A missing file gets a 404 and is rethrown, landing in the IOException handler
                // below.
                inputStream = mContext.getContentResolver().openInputStream(Uri.parse(mUrl));
            } catch (FileNotFoundException e) {
                sendHeaderError(404, "Not Found");
                throw e;
            }
            if (inputStream == null) {
                sendHeaderError(404, "Not found");
                throw new IOException("Input stream is null");
            }
            try {
                QueryData.Range range = mQueryData.getRange();
                if (range != null && !range.isValid()) {
                    sendHeaderError(416, "Requested Range Not Satisfiable");
                    throw new IOException("Requested Range not satisfiable");
                }
                // The header's length comes from available() on the freshly opened stream.
                sendHeaderSuccess(inputStream, range);
                MwLog.v("PlayerProxy", "Sending file");
                byte[] buf = new byte[10 * 1024];
                ByteBuffer byteBuffer = ByteBuffer.wrap(buf);

                if (range != null) {
                    // skip() may skip fewer bytes than asked, so it is repeated until range.from
                    // bytes are consumed.
                    long skip = range.from;
                    while (skip > 0) {
                        skip -= inputStream.skip(skip);
                    }                    
                }
                final long max;
                // Example: bytes 100 to 199 give max = 100; one read of min(10240, 100) = 100
                // bytes brings to to 0 and stops. An open-ended range reads to EOF.
                if (range == null || range.to == null) {
                    max = Long.MAX_VALUE;
                } else {
                    max = range.to - range.from + 1;
                }

                long to = max;
                while (true) {
                    // The cast is within int range because the value never exceeds buf.length.
                    int len = inputStream.read(buf, 0, (int) Math.min(buf.length, to));
                    if (len < 0) {
                        break;
                    }
                    if (shouldUncodeUnBytes) {
                        for (int i = 0; i < len; i++) {
                            buf[i] = (byte) (buf[i] ^ 0xFF);
                        }
                    }
                    // The wrapped buffer is reused, with rewind and limit exposing just the len
                    // bytes read. Writes loop because a channel write may send fewer bytes.
                    byteBuffer.rewind();
                    byteBuffer.limit(len);
                    while (byteBuffer.hasRemaining()) {
                        mSocket.write(byteBuffer);
                    }
                    to -= len;
                    if (to <= 0) {
                        break;
                    }
                    if (isInterrupted()) {
                        return;
                    }
                }
                MwLog.v("PlayerProxy", "File sent");
            } finally {
                Utils.closeCloseable(inputStream);
            }
        } catch (SocketException e) {
            MwLog.v("PlayerProxy", "Error", "exception", e);
        } catch (ClosedChannelException e) {
            MwLog.v("PlayerProxy", "Error", "exception", e);
        } catch (IOException e) {
            AppUtils.reportException(e);
            MwLog.v("PlayerProxy", "Error", "exception", e);
        } catch (Exception e) {
            AppUtils.reportExceptionWithLog(e, true);
            MwLog.v("PlayerProxy", "Error", "exception", e);
        }
    }

    /**
     * Serves or caches an HTTP track through a sparse cache file plus the download state kept in
     * FileInfo, holding the file lock for the whole exchange.
     */
    private void handleHttp() {
        File cacheDir = getCacheDir(mContext);
        // The current track's file survives because play() or cache() has already put its id into
        // one of the recent lists.
        clearOldCache(cacheDir);
        File file = new File(cacheDir, Utils.stringToFileName(mMid));
        LockFile lockFile = LockFile.lock(file);
        try {
            FileOutputStream outputStream;
            byte[] buf;
            try {
                file.getParentFile().mkdirs();
                QueryData.Range range = null;
                // Background workers keep range null, so split covers the whole track.
                if (mSocket != null) {
                    range = mQueryData.getRange();
                    if (range != null && !range.isValid()) {
                        sendHeaderError(416, "Requested Range Not Satisfiable");
                        throw new IOException("Requested Range not satisfiable");
                    }
                }
                MwLog.v("PlayerProxy", "Range", "range", range);
                FileInfo fileInfo = new FileInfo(file);
                // When the data file exists but its info fails to load, the data is deleted and
                // rebuilt. When no data file exists, any leftover info is deleted.
                boolean isExists = file.exists();
                if (isExists) {
                    try {
                        fileInfo.load();
                    } catch (IOException e) {
                        file.delete();
                        isExists = false;
                    }                    
                } else {
                    fileInfo.delete();
                }
                MwLog.v("PlayerProxy", "FileInfo", "fileInfo", fileInfo);
                // Parts have a downloaded flag and from/to offsets; a negative to means the part
                // runs to the end of the track.
                List<FileInfo.Part> parts = fileInfo.split(range);
                for (FileInfo.Part part : parts) {
                    MwLog.v("PlayerProxy", "Part", "part", part);
                }
                MwLog.v("PlayerProxy", "Processing parts");
                for (FileInfo.Part part : parts) {
                    MwLog.v("PlayerProxy", "Part started", "part", part);
                    if (isInterrupted()) {
                        break;
                    }
                    if (part.downloaded) {
                        // Parts marked downloaded without a data file mean the state is
                        // inconsistent, so the player gets a 404.
                        if (!isExists) {
                            sendHeaderError(404, "Not Found");
                            throw new RuntimeException("Part is downloaded but file is not exists");
                        }                        
                        if (mSocket != null) {
                            // Only the first part sends a header; mHeaderSent makes later calls
                            // no-ops.
                            sendHeaderSuccess(fileInfo, range);                        
                            RandomAccessFile raf = new RandomAccessFile(file, "r");
                            try {
                                raf.seek(part.from);
                                buf = new byte[10 * 1024];
                                ByteBuffer byteBuffer = ByteBuffer.wrap(buf);

                                final long max;
                                // An open-ended part is read from disk until EOF.
                                if (part.to < 0) {
                                    max = Long.MAX_VALUE;
                                } else {
                                    max = part.to - part.from + 1;
                                }

                                long to = max;
                                while (true) {
                                    int len = raf.read(buf, 0, (int) Math.min(buf.length, to));
                                    if (len < 0) {
                                        break;
                                    }
                                    byteBuffer.rewind();
                                    byteBuffer.limit(len);
                                    while (byteBuffer.hasRemaining()) {
                                        mSocket.write(byteBuffer);
                                    }
                                    to -= len;
                                    if (to <= 0) {
                                        break;
                                    }
                                    if (isInterrupted()) {
                                        return;
                                    }
                                }
                            } finally {
                                Utils.closeCloseable(raf);
                            }
                        }
                    } else {
                        HttpGet request;
                        // Without a network the player gets a 404 and the IOException ends the
                        // loop through the catch below.
                        if (!Utils.isNetworkAvailable(mContext)) {
                            sendHeaderError(404, "Not Found");
                            throw new IOException("No connection");
                        }                        
                        request = new HttpGet(mUrl);
                        request.setConnectTimeout(60 * 1000);
                        // Example: part 0..1023 sends "bytes=0-1023", and an open part from 5000
                        // sends "bytes=5000-".
                        if (part.to >= 0) {
                            request.getHeaders().add("Range", "bytes=" + Long.toString(part.from) + "-" + Long.toString(part.to));
                        } else {
                            request.getHeaders().add("Range", "bytes=" + Long.toString(part.from) + "-");
                        }

                        HttpResponse response = request.execute();
                        try {
                            int statusCode = response.getResponseCode();
                            // Only 206 is accepted, since the body is written at part.from and a
                            // full 200 body would land at the wrong offset.
                            switch (statusCode) {
                                case java.net.HttpURLConnection.HTTP_PARTIAL:
                                    break;
                                default:
                                    throw new IOException("Invalid status code: " + statusCode);
                            }
                            long contentLength = response.getContentLength();

                            if (isExists) {
                                MwLog.v("PlayerProxy", "File exists");
                            } else {                                
                                MwLog.v("PlayerProxy", "Creating new file");
                                // A zero length is treated as a missing Content-Length header.
                                if (contentLength == 0) {
                                    sendHeaderError(500, "Internal Server Error");
                                    throw new IOException("No contentLength header");
                                }
                                // An open-ended partial response covers the track from part.from
                                // to its end, so the full length includes the skipped bytes.
                                if (part.to < 0) {
                                    contentLength += part.from;
                                }
                                // Needs max(contentLength, 20 MiB) free. If that is short, the
                                // whole cache directory is wiped and the space checked again;
                                // example: an 8 MB track still needs 20 MiB free.
                                if (cacheDir.getUsableSpace() < Math.max(contentLength, MIN_FREE_SPACE)) {
                                    clearCache(cacheDir);
                                    long size = cacheDir.getUsableSpace();
                                    if (size < Math.max(contentLength, MIN_FREE_SPACE)) {
                                        sendHeaderError(500, "Internal Server Error");
                                        throw new IOException("Not enough free space: " + size);
                                    }
                                }
                            
                                // Preallocates the full length by writing zeros 128 KiB at a time,
                                // so parts can later be written at any offset. Example: 300,000
                                // bytes are written as 131072, 131072 and 37856.
                                outputStream = new FileOutputStream(file);
                                try {
                                    buf = new byte[128 * 1024];
                                    long remaining = contentLength;
                                    while (remaining > 0) {
                                        int len = (int) Math.min(remaining, buf.length);
                                        outputStream.write(buf, 0, len);
                                        remaining -= len;
                                    }
                                    outputStream.flush();
                                } finally {
                                    Utils.closeCloseable(outputStream);
                                }
                                // Length and type are saved before any data, because the success
                                // header built next reads them from fileInfo.
                                fileInfo.setContentLength(contentLength);
                                fileInfo.setContentType(response.getContentType());
                                fileInfo.save();
                                isExists = true;
                                MwLog.v("PlayerProxy", "File created");
                            }
                            sendHeaderSuccess(fileInfo, range);

                            InputStream inputStream = new BufferedInputStream(response.getContent());
                            try {
                                MwLog.v("PlayerProxy", "Downloading part");
                                int totalLen = 0;
                                // Mode "rws" writes each change of content and metadata to storage
                                // synchronously.
                                RandomAccessFile raf = new RandomAccessFile(file, "rws");
                                try {
                                    raf.seek(part.from);                                    
                                    buf = new byte[10 * 1024];
                                    ByteBuffer byteBuffer = ByteBuffer.wrap(buf);
                                    while (true) {
                                        // Each chunk goes to the file and, when a player is
                                        // attached, to the socket. An interrupt returns early, but
                                        // the finally block still records what was written.
                                        int len = inputStream.read(buf);
                                        if (len < 0) {
                                            raf.getFD().sync();
                                            break;
                                        }                                        
                                        raf.write(buf, 0, len);
                                        totalLen += len;
                                        if (mSocket != null) {                                            
                                            byteBuffer.rewind();
                                            byteBuffer.limit(len);
                                            while (byteBuffer.hasRemaining()) {
                                                mSocket.write(byteBuffer);
                                            }
                                        }
                                        if (isInterrupted()) {
                                            return;
                                        }
                                    }
                                } finally {
                                    Utils.closeCloseable(raf);
                                    // Records the written span. Example: from 5000 with 12,000
                                    // bytes stores 5000..16999, which a later split treats as
                                    // downloaded.
                                    if (totalLen > 0) {
                                        fileInfo.addRange(part.from, part.from + totalLen - 1);
                                        fileInfo.save();
                                    }
                                }
                            } finally {
                                MwLog.v("PlayerProxy", "Part downloaded");
                                Utils.closeCloseable(inputStream);
                            }
                        } finally {
                            response.release();
                        }
                    }
                    MwLog.v("PlayerProxy", "Part finished");
                }
            } catch (Exception e) {
                AppUtils.reportException(e);
                MwLog.v("PlayerProxy", "Error", "exception", e);
            }
        } finally {
            lockFile.unlock();
        }
    }

    @Override
    public void interrupt() {
        super.interrupt();
        if (mSocket != null) {
            synchronized (mSocket) {
                if (!mSocketClosed) {
                    mSocketClosed = true;
                    Utils.closeCloseable(mSocket);
                }
            }
        }
    }

    /**
     * cache() uses this to tell a playback worker from a background one.
     */
    public boolean hasSocket() {
        return mSocket != null;
    }

    public String getMid() {
        return mMid;
    }

    /**
     * Example: range from 1000 with no end and length 5000 gives "Content-Range: bytes
     * 1000-4999/5000" and a Content-Length of 4000. Accept-Ranges is sent only with a full 200.
     */
    private boolean sendHeaderSuccess(FileInfo fileInfo, QueryData.Range range) throws IOException {
        if (mSocket == null || mHeaderSent) {
            return false;
        }
        if (range == null) {
            sendLine("HTTP/1.1 200 OK");
        } else {
            sendLine("HTTP/1.1 206 Partial content");
        }
        sendLine("Server: local proxy server");
        String contentType = fileInfo.getContentType();
        if (!TextUtils.isEmpty(contentType)) {
            sendLine("Content-Type: " + contentType);
        }                            
        sendLine("Connection: close");
        if (range == null) {
            sendLine("Accept-Ranges: bytes");
        }
        long contentLength = fileInfo.getContentLength();
        if (range == null) {
            sendLine("Content-Length: " + contentLength);
        } else {                        
            long to = range.to != null ? range.to : contentLength - 1;
            sendLine("Content-Range: bytes " + range.from + "-" + to + "/" + contentLength);
            sendLine("Content-Length: " + Long.toString(to - range.from + 1));
        }                        
        sendLine("");
        mHeaderSent = true;
        return true;
    }

    /**
     * Same layout as the FileInfo variant, but with no Content-Type, and the total length taken
     * from inputStream.available().
     */
    private boolean sendHeaderSuccess(InputStream inputStream, QueryData.Range range) throws IOException {
        if (mSocket == null || mHeaderSent) {
            return false;
        }
        if (range == null) {
            sendLine("HTTP/1.1 200 OK");
        } else {
            sendLine("HTTP/1.1 206 Partial content");
        }
        sendLine("Server: local proxy server");
        sendLine("Connection: close");
        if (range == null) {
            sendLine("Accept-Ranges: bytes");
        }
        long contentLength = inputStream.available();
        if (range == null) {
            sendLine("Content-Length: " + contentLength);
        } else {                        
            long to = range.to != null ? range.to : contentLength - 1;
            sendLine("Content-Range: bytes " + range.from + "-" + to + "/" + contentLength);
            sendLine("Content-Length: " + Long.toString(to - range.from + 1));
        }

        sendLine("");
        mHeaderSent = true;
        return true;
    }

    /**
     * Sends an empty-bodied status response. Returns false without writing when there is no socket
     * or a header has already gone out.
     */
    private boolean sendHeaderError(int code, String description) throws IOException {
        if (mSocket == null || mHeaderSent) {
            return false;
        }
        sendLine("HTTP/1.1 " + code + " " + description);
        sendLine("Server: local proxy server");
        sendLine("Connection: close");
        sendLine("Content-Type: text/plain");
        sendLine("Content-Length: 0");
        sendLine("");
        sendLine("");
        mHeaderSent = true;
        return true;
    }

    private void sendLine(String line) throws IOException {
        // Appends CRLF to the line, so sendLine("") emits the blank line that ends the headers.
        ByteBuffer byteBuffer = ByteBuffer.wrap((line + "\r\n").getBytes());
        while (byteBuffer.hasRemaining()) {
            mSocket.write(byteBuffer);
        }
        MwLog.v("PlayerProxy", "sendLine", "line", line);
    }

}
