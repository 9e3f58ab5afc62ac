/*
 * Shows the user's generic playlists from the player service, optionally narrowed by a search
 * query passed in the arguments, along with a count label. The adapter can only be built once the
 * player connects, so onServiceConnected replays onShown, which builds the adapter and forces a
 * refresh event. A refresh event copies the controller's GENERIC playlists into allPlaylists and
 * applies the search to get visiblePlaylists. It then hands that list to the adapter and updates
 * the count text.
 */
package ru.pelraro.mymusic.screen.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.base.tracklist.PrefetchFooterAdapter;
import ru.pelraro.mymusic.service.player.PlayerController;
import ru.pelraro.mymusic.service.player.PlayerIntents;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.service.player.RefreshEvent;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.UiUtils;

public class MyPlaylistsFragment extends LegacyPlaylistListFragment {
  private TextView playlistsCountView;
  private String searchQuery;

  /**
   * Returns null while the player is missing or disconnected; the adapter is created on a later
   * onShown, once the service connects.
   */
  @Override protected PlaylistAdapter createAdapter() {
    return updateSwitchIcon();
  }

  public MyPlaylistsFragment() {
    setHasOptionsMenu(true);
  }

  @Override protected int getLayoutResId() {
    return R.layout.fr_music_my_playlists;
  }

  @Override protected int getTitleResId() {
    // Returns a layout id, not a string; updateSwitchIcon passes it to the adapter.
    return R.layout.header_my_playlists_old;
  }

  @Override protected void onViewReady(View view, Bundle udata) {
    super.onViewReady(view, udata);

    // Reset on every view setup so a stale query does not survive; an empty "req_string" counts as
    // no search.
    searchQuery = null;
    Bundle args = getArguments();
    if(args != null) {
      String query = args.getString("req_string");
      if(!TextUtils.isEmpty(query)) {
        searchQuery = query;
      }
    }
  }

  @Override public void attachView2(View root) {
    super.attachView2(root);
    // The count view is optional in the layout, and refresh2 does nothing while it is null.
    playlistsCountView =
        (android.widget.TextView) AppUtils.findOptionalView(root, R.id.text_playlists_count);

    refresh2();
    getProgressBar().setVisibility(View.GONE);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request 601 reloads only on RESULT_OK; other result codes for it are ignored, and every
    // other request code goes to the superclass.
    if(requestCode == 601) {
      if(resultCode == Activity.RESULT_OK) {
        reload2();
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override public void onRefresh(boolean force) {
    super.onRefresh(force);
    PlayerIntents.startRefreshSavedTracks(getActivity());
  }

  /**
   * visiblePlaylists aliases allPlaylists while no search is active, and refresh2 compares the two
   * by reference to tell the cases apart, so allPlaylists is cleared and refilled in place rather
   * than replaced.
   */
  private final ArrayList<Playlist> allPlaylists = new ArrayList<>();
  private ArrayList<Playlist> visiblePlaylists = allPlaylists;

  protected LegacyPlaylistAdapter updateSwitchIcon() {
    PlayerServiceConnection player = getPlayer();
    if(player == null || !player.isConnected()) {
      return null;
    }
    int gridColumnCount = UiUtils.columnCount(getResources());

    return new LegacyPlaylistAdapter(getActivity(), allPlaylists, getTitleResId(),
        gridColumnCount, this);
  }

  @Override public void onShown() {
    super.onShown();
    ensureAdapter((Bundle) null);
    onRefreshEvent((RefreshEvent) null);
  }

  @Override public void onServiceConnected() {
    super.onServiceConnected();
    // The adapter needs the player, which connects after onShown ran: the list is built now.
    if(isViewReady()) onShown();
  }

  @Override public void onRefreshEvent(RefreshEvent event) {
    super.onRefreshEvent(event);
    // Without a ready player, the adapter is only marked pending and the stored playlists are left
    // as they are.
    if(!isPlayerReady()) {
      PrefetchFooterAdapter adapter = getStatefulAdapter();
      if(adapter != null) {
        adapter.setPending(true);
      }
      return;
    }

    PlayerController controller = getPlayerPlaylist();

    // The list is rebuilt once loading has ended, while the playlists are dirty, or while the list
    // is empty. An empty result therefore triggers a rebuild on every event.
    if(!controller.getListeners().isLoading() || controller.getListeners().isLocked()
        || allPlaylists.isEmpty()) {
      List<Playlist> playlists = controller.getPlaylists();
      allPlaylists.clear();
      allPlaylists.ensureCapacity(playlists.size());
      for(Playlist pl : playlists) {
        // Only GENERIC playlists are kept; the controller's other types are dropped here.
        if(pl.getType() != PlaylistType.GENERIC) {
          continue;
        }
        allPlaylists.add(pl);
      }
      // The footer stays pending while the controller is still loading.
      getStatefulAdapter().setPending(controller.getListeners().isLoading());
      updateGridDecoration();
      setRefreshing(false);
    }
  }

  private void updateGridDecoration() {
    if(!TextUtils.isEmpty(searchQuery)) {
      // Search results replace the visible list; without a query, the adapter receives
      // allPlaylists itself.
      visiblePlaylists = Playlist.search(allPlaylists, searchQuery, -1);
    } else {
      visiblePlaylists = allPlaylists;
    }
    adapter5.setPlaylists(visiblePlaylists);
    setAppendingEnabled(true);
    refresh2();
  }

  private void refresh2() {
    PlayerServiceConnection playerConnection = getPlayer();
    if(playerConnection == null || !playerConnection.isConnected() || playlistsCountView == null) {
      return;
    }
    ArrayList<Playlist> playlists;
    int count;
    if(visiblePlaylists != allPlaylists) {
      playlists = visiblePlaylists;
      count = playlists.size();
    } else {
      // Without a search, the count starts from the queue's getMode() value and adds one for each
      // non-GENERIC playlist in the list.
      count = playerConnection.getQueue().getMode();
      playlists = visiblePlaylists;
      for(Playlist p : playlists) {
        if(p.getType() == PlaylistType.GENERIC) {
          continue;
        }
        count++;
      }
    }
    // A search matching three playlists gives a count of 3, which the plural resource formats; a
    // count of zero or less clears the label.
    if(count > 0) {
      playlistsCountView
          .setText(AppUtils.formatNumberPlural(count, ru.pelraro.mymusic.R.plurals.playlists));
    } else {
      playlistsCountView.setText("");
    }
  }
}
