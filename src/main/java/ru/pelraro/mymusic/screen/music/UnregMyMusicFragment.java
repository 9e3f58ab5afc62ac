/*
 * Shows a fixed set of playlists for an unregistered user, under a header and as a grid or a list.
 * The set is an optional phone-music entry, saved tracks, and the entries from createVkMusic and
 * createOkMusic. These rows are built in createAdapter rather than loaded, so onShown and onReload
 * feed the base class an empty DataHolder. showData then only picks the layout manager and appends
 * an empty page. The storage-permission callbacks update or remove the phone entry in place, and
 * the grid choice survives recreation through the saved state.
 */
package ru.pelraro.mymusic.screen.music;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.Collections;

import com.lanberen.hlplib.utils.AndroidUtils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.StatefulCollectionFragment;
import ru.pelraro.mymusic.screen.collection.phonemusic.PhoneTracksLoader;
import ru.pelraro.mymusic.service.player.RefreshEvent;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.HeaderAdapterWrapper;
import ru.pelraro.mymusic.utils.HeaderSpanSizeLookup;
import ru.pelraro.mymusic.utils.UiUtils;

public class UnregMyMusicFragment extends BasePlaylistListFragmentNew implements PermissionCallback, Refreshable {
  private static final String IS_GRID_KEY = "is_grid";
  private static final String FILTER_KEY = "filter";

  private UserInfo userInfo;

  /**
   * Number of columns that fit the screen, never fewer than 2.
   */
  int spanCount;
  public static final float gridSpacingDp = 4;

  @Override public void onCreate(Bundle savedInstanceState) {
    // Example: a width of 1080px minus 16px of padding is 1064, and dividing by a 300px minimum
    // cover gives 3 columns; a width of 500px gives 1, which is raised to 2.
    spanCount = Math.max((UiUtils.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.mw_padding_small)) / getResources().getDimensionPixelSize(R.dimen.mw_collections_min_cover_size), 2);

    if (savedInstanceState != null) {
      // The saved layout choice is restored before super.onCreate runs; without saved state the
      // field keeps its default of true.
      isGrid = savedInstanceState.getBoolean(IS_GRID_KEY);
    }
    super.onCreate(savedInstanceState);
    setBindingState(true, true);
    userInfo = new UserInfo("Unreg User", AppPreferences.getAuthUid());
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean(IS_GRID_KEY, isGrid);
  }

  private boolean isGrid = true;

  @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fr_music_my_unreg, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override public void attachView(View root) {
    super.attachView(root);
  }

  @Override public boolean isViewReady() {
    // The view also counts as not ready until the player is ready.
    return super.isViewReady() && isPlayerReady();
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onPause() {
    super.onPause();
  }

  private MusicPlaylistAdapter playlistAdapter;

  @Override public void onPermissionGranted() {
    // Only the first PHONE_MUSIC entry is updated; playlistAdapter must already exist from
    // createAdapter, or this throws NullPointerException.
    for (int i = 0; i < playlistAdapter.getItemCount(); i++) {
      Playlist playlist = playlistAdapter.getPlaylist(i);
      if(Playlist.typeOfId(playlist.typeId) == PlaylistType.PHONE_MUSIC) {
        playlist.tracksCount = PhoneTracksLoader.count();
        playlistAdapter.notifyDataSetChanged();
        break;
      }
    }
  }

  @Override public void onPermissionDenied() {
    for (int i = 0; i < playlistAdapter.getItemCount(); i++) {
      Playlist playlist = playlistAdapter.getPlaylist(i);
      if(Playlist.typeOfId(playlist.typeId) == PlaylistType.PHONE_MUSIC) {
        // The loop stops right after the removal, because the later indexes shift down.
        playlistAdapter.removePlaylist(i);
        break;
      }
    }
  }

  @Override public RecyclerView.Adapter createAdapter(StatefulCollectionFragment.DataHolder holder) {
    playlistAdapter = new MusicPlaylistAdapter(new ArrayList<Playlist>(), this);

    // The phone entry is inserted at index 0 and the others are appended, giving the order phone,
    // saved tracks, then the two music entries.
    addLocalPlaylists();

    playlistAdapter.addPlaylist(playlistAdapter.getItemCount(), Playlist.createSavedTracks(getContext(), userInfo, getPlayer()));
    playlistAdapter.addPlaylist(playlistAdapter.getItemCount(), Playlist.createVkMusic(getContext(), userInfo));
    playlistAdapter.addPlaylist(playlistAdapter.getItemCount(), Playlist.createOkMusic(getContext(), userInfo));

    HeaderAdapterWrapper headerAdapterWrapper = new HeaderAdapterWrapper(playlistAdapter);
    headerAdapterWrapper.addHeader(new UnregPlaylistsHeader(this));

    return headerAdapterWrapper;
  }

  public void addLocalPlaylists() {
    // The phone entry is skipped only when the preference hides it and storage permission has not
    // been granted.
    if (!AppPreferences.isHidePhonePlaylist() || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
      playlistAdapter.addPlaylist(0, Playlist.createPhone(getContext(), userInfo));
    }
  }

  @Override public void showData(StatefulCollectionFragment.DataHolder data) {
    super.showData(data);
    if(data != null) {
      updateLayoutManager();
      // Pages arrive empty because the rows already live in the adapter.
      appendPage(Collections.<Playlist>emptyList(), 0);
    }
  }

  @Override public void onShown() {
    super.onShown();
    DataHolder dataHolder = new DataHolder(new ArrayList<Playlist>(), 0, 0);
    updateData((Parcelable) dataHolder);
  }

  @Override public boolean isProgressSuppressed() {
    return true;
  }

  @Override public void onRefreshEvent(RefreshEvent event) {
    super.onRefreshEvent(event);
  }

  @Override public void onReload() {
    super.onReload();
    DataHolder dataHolder = new DataHolder(new ArrayList<Playlist>(), 0, 0);
    updateData((Parcelable) dataHolder);
  }

  @Override public void updateViews() {
    super.updateViews();
  }

  @Override public void onTrackStarted() {
    super.onTrackStarted();
  }

  private void updateToggleIcon(ImageButton v) {
    // Image level 0 stands for grid and 1 for list.
    if (isGrid) {
      v.setImageLevel(0);
    } else {
      v.setImageLevel(1);
    }
  }

  private void updateLayoutManager() {
    LinearLayoutManager layoutManager;
    // GridLayoutManager extends LinearLayoutManager, so one variable holds either kind; the cast
    // below needs getAdapter to return the HeaderAdapterWrapper built in createAdapter.
    if (isGrid) {
      layoutManager = new GridLayoutManager(getActivity(), spanCount);
      ((GridLayoutManager) layoutManager).setSpanSizeLookup(wrapDecorator(new HeaderSpanSizeLookup((HeaderAdapterWrapper) getAdapter()), spanCount));
      // Grid mode gives the RecyclerView 4dp of side padding, and list mode removes it.
      int paddingPx = (int) AndroidUtils.dipToPx(getContext(), gridSpacingDp);
      getRecyclerView().setPadding(paddingPx, 0, paddingPx, 0);
    } else {
      layoutManager = new LinearLayoutManager(getActivity());
      getRecyclerView().setPadding(0, 0, 0, 0);
    }

    getRecyclerView().setLayoutManager(layoutManager);
  }

  @Override public void refresh2() {
    AppUtils.showStubMessage(getFragmentManager(), "Фаб из анрега");
  }
}
