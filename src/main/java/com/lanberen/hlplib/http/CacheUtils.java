package com.lanberen.hlplib.http;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanberen.hlplib.utils.FileCache;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONException;

import ru.pelraro.mymusic.api.InvalidResponseFormatException;
import ru.pelraro.mymusic.api.request.mail.UserSignupException;

/**
 * Handles caching of HTTP results.
 */
class CacheUtils {

    /**
     * Root folder for every entry. Subfolders nest below it, e.g. "request/user".
     */
    private static final String FOLDER = "request";

    private CacheUtils() {
    }

    /**
     * Get request from cache
     *
     * @param context   to get cache dir
     * @param subFolder might be null
     * @param cachePath name of the cache entry; null returns null
     * @param maxSize   cache limit passed to {@link FileCache}; negative means
     *                  {@link Long#MAX_VALUE}, 0 skips the cache
     * @param handler   to read object from stream
     * @return object read by the handler, or null if the cache is skipped
     * @throws IOException
     * @throws JSONException
     * @throws InvalidResponseFormatException
     * @throws UserSignupException
     */
    public synchronized static Object getFromCache(@NonNull final Context context, @NonNull String
            cachePath, String
            subFolder, long maxSize,
            @NonNull final HttpResponseHandler handler) throws
            IOException, JSONException,
            InvalidResponseFormatException,
            UserSignupException {
        // Returns null without touching FileCache, so a skipped cache and a cleared entry look
        // alike to callers.
        if (context == null || cachePath == null || maxSize == 0) {
            return null;
        }
        // A negative limit means the size is not limited.
        if (maxSize < 0) {
            maxSize = Long.MAX_VALUE;
        }

        // Reads and writes are serialized on the class lock. checkAllCache and clearCache do not
        // take it.
        return FileCache.readFromCache(context, getFolder(subFolder), cachePath, maxSize,
                new FileCache.OnReadFromCacheListener() {
                    @Override
                    public Object onReadFromCache(DataInputStream dataInputStream)
                            throws IOException,
                            JSONException,
                            InvalidResponseFormatException, UserSignupException {
                        // The handler decodes the entry, and its exceptions reach the caller of
                        // getFromCache.
                        return handler.readFromCache(context, dataInputStream);
                    }
                });
    }

    /**
     * Add {@link HttpResult} to cache
     *
     * @param context   to get cache dir
     * @param subFolder might be null
     * @param cachePath name of the cache entry
     * @param maxSize   cache limit passed to {@link FileCache}
     * @param result    {@link HttpResult} to put in cache
     */
    public synchronized static void putToCache(final Context context, String cachePath, String
            subFolder, long maxSize, final
            HttpResult result) {
        // Unlike getFromCache, there are no guards here: null paths and a zero or negative maxSize
        // go to FileCache unchanged.
        FileCache.writeToCache(context, getFolder(subFolder), cachePath, maxSize, new FileCache
                .OnWriteToCacheListener() {
            @Override
            public void onWriteToCache(DataOutputStream dataOutputStream) throws
                    IOException {
                result.writeToCache(dataOutputStream);
            }
        });
    }

    /**
     * Check all cached requests
     *
     * @param context to get cache dir
     */
    public static void checkAllCache(Context context) {
        // Checks the whole root folder, including every subfolder.
        FileCache.checkAllCache(context, FOLDER);
    }

    /**
     * Clear cache for subFolder
     *
     * @param context   to get cache dir
     * @param subFolder might be null
     */
    public static void clearCache(Context context, String subFolder) {
        FileCache.clearCache(context, getFolder(subFolder));
    }

    private static String getFolder(String subFolder) {
        // A null or empty subFolder maps to the root, e.g. "feed" gives "request/feed".
        return TextUtils.isEmpty(subFolder) ? FOLDER : FOLDER + "/" + subFolder;
    }
}
