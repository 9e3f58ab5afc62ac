/*
 * Keeps cached data on disk under the app cache directory, in one subdirectory per group. Each
 * entry is two sibling files named after the SHA-1 hex of the caller's key: a CACHE payload file
 * and a TTL file holding a single long, the absolute expiry time in milliseconds. writeCache
 * writes the payload through a StreamWriter and then the expiry. readCache checks both files with
 * isValid before handing a stream to a StreamReader, refusing an entry whose stored expiry has
 * passed or that is older than the timeToLive the reader passes. The synchronized methods lock
 * FileCache.class, the same monitor ExpiredCleanupTask holds.
 */
package com.lanberen.hlplib.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

import ru.pelraro.mymusic.api.ApiException;
import ru.pelraro.mymusic.api.request.signup.RegistrationException;

public final class FileCache {

    private FileCache() {
        /** Hide constructor **/
    }

    private static final ReentrantLock lock = new ReentrantLock();

    /**
     * Returns null when the entry is missing, expired, too old for timeToLive, or its payload
     * cannot be opened; otherwise returns what reader produces. Exceptions from reader propagate
     * after the stream is closed, and a negative timeToLive relies on the stored expiry alone.
     */
    public static synchronized Object readCache(Context context, String group, String hashCode, long timeToLive,
                                                StreamReader reader)
            throws IOException, JSONException, ApiException, RegistrationException {
        String hash = AndroidUtils.hashString(hashCode);
        File cacheFile = entryFile(context, group, hash, FileKind.CACHE);
        File cacheTtlFile = entryFile(context, group, hash, FileKind.TTL);
        if (!isValid(cacheFile, cacheTtlFile, timeToLive)) return null;
        DataInputStream inputStream;
        try {
            inputStream = new DataInputStream(new FileInputStream(cacheFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            deleteEntry(cacheFile, cacheTtlFile);
            return null;
        }
        try {
            return reader.read(inputStream);
        } finally {
            AndroidUtils.closeQuietly(inputStream);
        }
    }

    /**
     * A timeToLive of 0 deletes the entry instead of writing. Otherwise the expiry is now plus
     * timeToLive, capped at Long.MAX_VALUE, so Long.MAX_VALUE never expires and a negative value
     * stores a time already passed. An IOException at any step deletes both files.
     */
    public static synchronized void writeCache(Context context, String group, String hashCode, long timeToLive,
                                               StreamWriter writer) {
        String hash = AndroidUtils.hashString(hashCode);
        File cacheFile = entryFile(context, group, hash, FileKind.CACHE);
        File cacheTtlFile = entryFile(context, group, hash, FileKind.TTL);
        if (timeToLive == 0) {
            deleteEntry(cacheFile, cacheTtlFile);
            return;
        }
        try {
            //noinspection ResultOfMethodCallIgnored
            cacheFile.getParentFile().mkdirs();
            DataOutputStream cacheStream = new DataOutputStream(new FileOutputStream(cacheFile));
            try {
                writer.write(cacheStream);
                cacheStream.flush();
            } finally {
                AndroidUtils.closeQuietly(cacheStream);
            }
            // Written only after the payload succeeds; isValid deletes a payload that has no
            // expiry file beside it.
            DataOutputStream ttlStream = new DataOutputStream(new FileOutputStream(cacheTtlFile));
            try {
                ttlStream.writeLong(saturatedAdd(System.currentTimeMillis(), timeToLive));
                ttlStream.flush();
            } finally {
                AndroidUtils.closeQuietly(ttlStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
            deleteEntry(cacheFile, cacheTtlFile);
        }
    }

    /**
     * Deletes the group's expired entries in the background
     */
    public static void trimExpired(Context context, String group) {
        // Skipped when the group directory does not exist, because the task's recursive walk needs
        // an existing directory.
        File parentDir = cacheDirectory(context, group);
        if (parentDir.exists()) {
            new ExpiredCleanupTask(parentDir).execute(new Void[0]);
        }
    }

    public static void clearAll(Context context, String group) {
        File parentDir = cacheDirectory(context, group);
        // Same existence check as trimExpired; the deletion itself runs in ClearCacheTask.
        if (parentDir.exists()) {
            new ClearCacheTask(parentDir).execute(new Void[0]);
        }
    }

    /**
     * Depth-first walk that calls visitor for every non-directory file in the tree. fileOrDir must
     * be a readable directory, because listFiles returns null otherwise and the loop then throws
     * NullPointerException.
     */
    static void forEachFile(File fileOrDir, FileVisitor visitor) {
        for (File file : fileOrDir.listFiles()) {
            if (file.isDirectory()) {
                forEachFile(file, visitor);
            } else {
                visitor.visit(file);
            }
        }
    }

    /**
     * Returns the list handed to the FilteredFileCollector once the whole tree has been walked.
     */
    static List<File> listFilesFiltered(File fileOrDir, FileFilter filter) {
        List<File> result = new ArrayList<>();
        forEachFile(fileOrDir, new FilteredFileCollector(filter, result));
        return result;
    }

    private static File entryFile(Context context, String group, String hashCode, FileKind suffix) {
        File parentDir = cacheDirectory(context, group);
        // Builds <group dir>/<hash>.<suffix>; the directory itself may not exist yet.
        return new File(parentDir, hashCode + '.' + suffix.getSuffix());
    }

    private static File cacheDirectory(Context context, String group) {
        return new File(context.getCacheDir(), group);
    }

    /**
     * Checks in order. If either file is missing, both are deleted; if the stored expiry has
     * passed, both are deleted. Then, only for timeToLive >= 0, an entry whose payload was last
     * modified at least timeToLive ago is refused but kept, so a read with a longer timeToLive can
     * still use it. Example: modified at 1000 with timeToLive 500 gives false from 1500 on.
     */
    static boolean isValid(File cacheFile, File ttlFile, long timeToLive) {
        if (!cacheFile.exists() || !ttlFile.exists()) {
            deleteEntry(cacheFile, ttlFile);
            return false;
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime > readExpiry(ttlFile)) {
            deleteEntry(cacheFile, ttlFile);
            return false;
        }
        if (timeToLive >= 0 && currentTime >= saturatedAdd(cacheFile.lastModified(), timeToLive)) {
            return false;
        }
        return true;
    }

    private static long saturatedAdd(long current, long addition) {
        // Clamps at Long.MAX_VALUE instead of overflowing: Long.MAX_VALUE - 10 plus 20 gives
        // Long.MAX_VALUE.
        return Long.MAX_VALUE - current >= addition ? current + addition : Long.MAX_VALUE;
    }

    /**
     * An unreadable or short expiry file yields 0, so the entry counts as expired.
     */
    private static long readExpiry(File ttlFile) {
        long expiry;
        try {
            DataInputStream stream = new DataInputStream(new FileInputStream(ttlFile));
            try {
                expiry = stream.readLong();
            } finally {
                AndroidUtils.closeQuietly(stream);
            }
        } catch (IOException e) {
            e.printStackTrace();
            expiry = 0;
        }
        return expiry;
    }

    /**
     * Deletes a cache entry by files
     *
     * @param cacheFile the cache file. <code>null</code> can be passed for the argument
     * @param ttlFile   the TTL file. <code>null</code> can be passed for the argument
     */
    static void deleteEntry(File cacheFile, File ttlFile) {
        // Files that do not exist are skipped, and the results of delete are not checked.
        if (cacheFile != null && cacheFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            cacheFile.delete();
        }
        if (ttlFile != null && ttlFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            ttlFile.delete();
        }
    }

    /**
     * Maps the text after the last dot to the FileKind with that suffix; a name with no dot, or
     * with an unknown suffix, gives null.
     */
    static FileKind typeOf(File file) {
        String filename = file.getName();
        int dotPos = filename.lastIndexOf('.');
        if (dotPos >= 0) {
            String suffix = filename.substring(dotPos + 1);
            for (FileKind type : FileKind.VALUES) {
                if (TextUtils.equals(suffix, type.getSuffix())) {
                    return type;
                }
            }
        }
        return null;
    }

    /**
     * Replaces the text after the last dot with type's suffix and keeps the dot, so an entry's
     * CACHE and TTL files map to each other. A name with no dot gets the suffix appended directly.
     */
    static File typedFile(File file, FileKind type) {
        String filename = file.getName();
        int dotPos = filename.lastIndexOf('.');
        if (dotPos >= 0) {
            filename = filename.substring(0, dotPos + 1);
        }
        return new File(file.getParentFile(), filename + type.getSuffix());
    }
}
