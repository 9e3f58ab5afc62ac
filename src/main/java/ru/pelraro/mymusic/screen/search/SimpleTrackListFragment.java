/*
 * Paged track list fed by API requests chosen from the method code in its arguments. onReload
 * cancels requests tagged with TAG and loads the first page through PageRefreshCallback;
 * notifyDataChanged loads the next page from the current item count through PageAppendCallback.
 * Pull-to-refresh calls reload, and the callbacks stop the spinner and push data back into this
 * fragment.
 */
package ru.pelraro.mymusic.screen.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.request.audio.PaginatedTracksRequest;
import ru.pelraro.mymusic.api.request.audio.SimilarTracksRequest;
import ru.pelraro.mymusic.api.request.audio.TrackListRequest;
import ru.pelraro.mymusic.api.request.audio.TrackListType;
import ru.pelraro.mymusic.base.GenericTracksFragmentNew;
import ru.pelraro.mymusic.base.tracklist.ItemAction;
import ru.pelraro.mymusic.base.tracklist.TrackListAdapterBuilder;
import ru.pelraro.mymusic.base.tracklist.TrackPlayAction;
import ru.pelraro.mymusic.utils.AppUtils;

public class SimpleTrackListFragment extends GenericTracksFragmentNew implements SwipeRefreshLayout.OnRefreshListener {

  /**
   * Tag set on every request this fragment builds, so onReload can cancel the earlier ones.
   */
  private static final String TAG = SimpleTrackListFragment.class.getCanonicalName();
  /**
   * Looked up in attachView and read by PageRefreshCallback to stop the spinner.
   */
  SwipeRefreshLayout swipeRefresh;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setBindingState(true, true);
    setDragOptions(false, true);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fr_standalone_track_list, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    Bundle args = getArguments();
    if (args != null) {
      // EXTRA_EMPTY_TEXT is a string resource id; 0, also the result when the key is absent, keeps
      // the default empty text.
      int emptyText = args.getInt(SimpleTrackListActivity.EXTRA_EMPTY_TEXT);
      if (emptyText != 0) setEmptyText(emptyText);
    }
    swipeRefresh.setOnRefreshListener(this);
  }

  @Override
  public void attachView(View view) {
    super.attachView(view);
    swipeRefresh = (SwipeRefreshLayout) AppUtils.findOptionalView(view, R.id.layout_swipe);
  }

  @Override
  public RecyclerView.Adapter createAdapter(ru.pelraro.mymusic.base.StatefulCollectionFragment.DataHolder dataHolder) {
    return new TrackListAdapterBuilder(getActivity(), this)
        .setTracks(dataHolder.items)
        .setMode(ItemAction.ADD, false)
        .setTrackClickListener(new TrackPlayAction())
        .setRowLongClickCallback(this)
        .build();
  }

  @Override
  public void onReload() {
    super.onReload();
    // Drops earlier requests tagged TAG before asking for offset 0.
    getApiClient().cancelByTag(TAG);

    final int pageSize = getPageSize();
    // The callback receives the page size as its page value.
    getApiClient().startLoader(createRequest(pageSize, 0), new PageRefreshCallback(this, pageSize));
  }

  /**
   * Pull-to-refresh asks for the first page again; PageRefreshCallback stops the spinner.
   */
  @Override
  public void onRefresh() {
    reload();
  }

  @Override
  public void notifyDataChanged() {
    super.notifyDataChanged();

    // While the client holds a SimilarTracksRequest, no further page is requested.
    if (getApiClient().hasType(SimilarTracksRequest.class)) return;

    final int pageSize = getPageSize();

    // The next offset is the current item count; with page size 20 and 40 tracks held, 20 tracks
    // are asked for starting at 40.
    getApiClient().startLoader(createRequest(pageSize, ((DataHolder) getData()).count), new PageAppendCallback(this, pageSize));
  }

  @NonNull
  private TrackListRequest createRequest(int pageSize, int pageOffset) {
    TrackListRequest request;
    // Only SIMILAR and the four TrackListType methods are valid; local search, recommendations or
    // a missing code throw IllegalArgumentException.
    switch (getArguments().getInt(SimpleTrackListActivity.EXTRA_METHOD)) {
      case SimpleTrackListActivity.METHOD_SIMILAR:
        // Similar tracks are keyed by the EXTRA_MID string from the arguments.
        request = new SimilarTracksRequest(getActivity(), getArguments().getString(SimpleTrackListActivity.EXTRA_MID), pageSize, pageOffset);
        break;
      case SimpleTrackListActivity.METHOD_FRIENDS_FAVORITES:
        request = new PaginatedTracksRequest(getActivity(), pageSize, pageOffset, TrackListType.FRIENDS_FAVORITES);
        break;
      case SimpleTrackListActivity.METHOD_RECENTLY_ADDED:
        request = new PaginatedTracksRequest(getActivity(), pageSize, pageOffset, TrackListType.RECENTLY_ADDED);
        break;
      case SimpleTrackListActivity.METHOD_MY_FAVORITES:
        request = new PaginatedTracksRequest(getActivity(), pageSize, pageOffset, TrackListType.MY_FAVORITES);
        break;
      case SimpleTrackListActivity.METHOD_MY_RECENT:
        request = new PaginatedTracksRequest(getActivity(), pageSize, pageOffset, TrackListType.MY_RECENT);
        break;
      default:
        throw new IllegalArgumentException();
    }
    request.setTag(TAG);
    return request;
  }

}
