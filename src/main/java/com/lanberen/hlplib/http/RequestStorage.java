/*
 * Static file cache for request results, kept under the "request" directory or a per-revision
 * subdirectory of it. load and store are synchronized on the class and hand the response handler
 * or result to FileCache wrapped in ResultReader and WriteAdapter.
 */
package com.lanberen.hlplib.http;

import android.content.Context;
import android.text.TextUtils;

import com.lanberen.hlplib.utils.FileCache;

import java.io.IOException;

import org.json.JSONException;

import ru.pelraro.mymusic.api.ApiException;
import ru.pelraro.mymusic.api.request.signup.RegistrationException;

class RequestStorage {
  private static final String DIRECTORY = "request";

  private RequestStorage() {
  }

  public static synchronized Object load(Context context, String name, String revision, long age,
                                         ResponseHandler reader) throws IOException, JSONException, ApiException, RegistrationException {
    // A null context or name, or an age of zero, skips the cache and returns null.
    if (context != null && name != null && age != 0) {
      // a negative age means the cached entry never expires
      if (age < 0) {
        age = Long.MAX_VALUE;
      }
      return FileCache.readCache(context, directoryFor(revision), name, age,
              new ResultReader(reader, context));
    }
    return null;
  }

  public static synchronized void store(Context context, String name, String revision, long age,
                                        ParsedResult writer) {
    FileCache.writeCache(context, directoryFor(revision), name, age, new WriteAdapter(writer));
  }

  public static void clear(Context context) {
    FileCache.trimExpired(context, DIRECTORY);
  }

  public static void remove(Context context, String revision) {
    FileCache.clearAll(context, directoryFor(revision));
  }

  /**
   * An empty or null revision maps to "request" itself, while "abc" maps to "request/abc"; so
   * remove with an empty revision clears the whole base directory.
   */
  private static String directoryFor(String revision) {
    return TextUtils.isEmpty(revision) ? DIRECTORY : (DIRECTORY + "/" + revision);
  }
}
