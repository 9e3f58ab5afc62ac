/*
 * Runs a local track search on a background thread and passes the result to the owning fragment.
 * Only the newest query parameter is searched, with a limit of 4, which is one more than gets
 * shown. onPostExecute uses the result only if the fragment still holds this task as its current
 * local search. It then trims the list to 3, sets a flag saying whether more results exist, and
 * clears the fragment's reference to the task.
 */
package ru.pelraro.mymusic.screen.search;

import com.lanberen.hlplib.threading.AsyncTaskCompat;

import java.util.ArrayList;

import ru.pelraro.mymusic.service.player.PlaylistTrack;

class SearchTracksFragment$LocalSearchTask extends AsyncTaskCompat<String, Void, ArrayList<PlaylistTrack>>
{
  private String mQuery;
  final SearchTracksFragment mFragment;

  SearchTracksFragment$LocalSearchTask(SearchTracksFragment fragment)
  {
    super();
    this.mFragment = fragment;
  }

  protected ArrayList<PlaylistTrack> doInBackground(String[] params)
  {
    if (super.isCancelled())
      return null;
    // Only the last element of params is used, so an empty array would throw.
    this.mQuery = params[(-1 + params.length)];
    // One track more than shown, to know whether more local results exist
    return PlaylistTrack.PROVIDER.search(this.mQuery, 4);
  }

  protected void onPostExecute(ArrayList<PlaylistTrack> tracks)
  {
    super.onPostExecute(tracks);
    // If a newer search has replaced mLocalSearchTask, this stale result is dropped.
    if (this.mFragment.mLocalSearchTask == this)
    {
      // For example, if 4 tracks are found, index 3 is removed, 3 are shown, and the flag is true;
      // if 2 are found, they are shown unchanged with false.
      if (tracks.size() > 3)
      {
        tracks.remove(3);
        this.mFragment.setLocalSearchResult(tracks, true, this.mQuery);
      }
      else {
        this.mFragment.setLocalSearchResult(tracks, false, this.mQuery);
      }

      this.mFragment.mLocalSearchTask = null;
    }
  }
}
