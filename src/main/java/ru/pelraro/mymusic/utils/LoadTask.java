/*
 * Background job behind Samples. It maps each track to its cache file, reports tracks already on
 * disk, downloads missing ones starting at the chosen track and spreading outward, then trims the
 * cache directory. Each reported mid reaches Samples.onTracksDownloaded so playback can start as
 * soon as the wanted file exists, and onPostExecute clears the task reference through
 * onLoadFinished.
 */
package ru.pelraro.mymusic.utils;

import com.lanberen.hlplib.http.downloadfile.DownloadFile;
import com.lanberen.hlplib.http.downloadfile.DownloadFileListener;
import com.lanberen.hlplib.threading.AsyncTaskCompat;
import com.lanberen.hlplib.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.pelraro.mymusic.api.model.MusicTrack;

class LoadTask extends AsyncTaskCompat<Void, String, Void> {

  final Samples samples;
  private final List mTracks;
  private final int mStartIndex;
  /**
   * Cache files in the same order as mTracks, so index i of both lists is the same track; mFileSet
   * holds the same files for lookup while pruning.
   */
  private final List mFileList;
  private final Set mFileSet;

  public LoadTask(Samples samples, List tracks, int startIndex) {
    this.samples = samples;
    mTracks = tracks;
    mStartIndex = startIndex;

    mFileList = new ArrayList(tracks.size());
    for (MusicTrack track : (List<MusicTrack>) tracks) {
      mFileList.add(samples.getFile(track));
    }
    mFileSet = new HashSet(mFileList);
  }

  @Override
  protected Void doInBackground(Void... v) {
    // Without the cache directory nothing can be stored, so neither downloading nor pruning runs.
    if (!samples.mDir.exists() && !samples.mDir.mkdirs())
      return null;

    try {
      checkDownloadedFiles();
      downloadFiles();
    } finally {
      deleteFiles();
    }

    return null;
  }

  @Override
  protected void onPostExecute(Void v) {
    super.onPostExecute(v);
    samples.onLoadFinished();
  }

  @Override
  protected void onProgressUpdate(String... mids) {
    super.onProgressUpdate(mids);
    samples.onTracksDownloaded(mids);
  }

  private void checkDownloadedFiles() {
    Set<String> mids = new HashSet<String>();
    for (int i = 0; i < mTracks.size(); i++) {
      File file = (File) mFileList.get(i);
      if (file.exists()) {
        // Touching a file marks it recently used, so deleteFiles keeps it ahead of older ones.
        file.setLastModified(System.currentTimeMillis());
        mids.add(((MusicTrack)mTracks.get(i)).mid);
      }
    }

    if (!mids.isEmpty())
      publishProgress(mids.toArray(new String[mids.size()]));
  }

  private void downloadFiles() {
    DownloadFileListener downloadFileListener = new DownloadFileListener() {
      @Override
      public void onProgress(long done, long total, int step) {
      }

      @Override
      public boolean isCancelled() {
        return LoadTask.this.isCancelled();
      }
    };

    // Download tracks alternating outward from the start index in both directions
    int minIndex = mStartIndex;
    int maxIndex = mStartIndex + 1;
    final int size = mTracks.size();

    boolean useMax = false;
    // With start index 2 and five tracks the order is 2, 3, 1, 4, 0; once one side runs out, the
    // other supplies every remaining index.
    while (minIndex >= 0 || maxIndex < size) {
      int index;
      if (useMax) {
        index = maxIndex < size ? maxIndex : minIndex;
      } else {
        index = minIndex >= 0 ? minIndex : maxIndex;
      }

      MwLog.d(Samples.LOG_TAG, "downloadFiles", "index", index);

      MusicTrack track = (MusicTrack) mTracks.get(index);
      File file = (File) mFileList.get(index);

      if (!file.exists()) {
        try {
          String url = track.getPlayableLinkSample();
          MwLog.d(Samples.LOG_TAG, "downloadFile", "url", url);
          // A failed or thrown download is only logged; the track is not reported and is not
          // retried.
          if (DownloadFile.downloadFile(samples.mContext, url, file, false, downloadFileListener)) {
            file.setLastModified(System.currentTimeMillis());
            publishProgress(track.mid);
          }
        } catch (Exception error) {
          MwUtils.handleException(error);
        }
      }

      if (index == maxIndex) {
        maxIndex++;
      } else {
        minIndex--;
      }

      useMax = !useMax;
    }
  }

  /**
   * Files are sorted newest first and their sizes summed; once the total passes MAX_FILES_SIZE,
   * that file and every later one not in the current list is deleted. With a 10 MB limit and files
   * of 6, 5 and 3 MB, the total hits 11 MB at the second file, so the second and third go.
   */
  private void deleteFiles() {
    File[] files = samples.mDir.listFiles();
    if (files != null) {
      Arrays.sort(files, new Comparator<File>() {
        @Override
        public int compare(File left, File right) {
          return Utils.compareLongs(right.lastModified(), left.lastModified());
        }
      });

      long totalSize = 0;
      for (File file : files) {
        if (totalSize <= Samples.MAX_FILES_SIZE) {
          totalSize += file.length();
        }

        if (totalSize > Samples.MAX_FILES_SIZE && !mFileSet.contains(file)) {
          file.delete();
        }
      }
    }
  }
}
