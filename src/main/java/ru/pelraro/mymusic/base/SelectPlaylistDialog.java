/*
 * Lets the user pick one of their own generic playlists, or create a new one, and adds a given
 * track to it. The dialog binds to the player service, and on connection or on each refresh event
 * it filters the playlists and hands them to SelectPlaylistDialogAdapter. Each row's own click
 * listener calls addTrackToPlaylist or createNewPlayList, and the latter comes back through
 * onActivityResult. Adding sends a LinkTrackRequest, and success, failure and cancellation all
 * dismiss the dialog.
 */
package ru.pelraro.mymusic.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanberen.hlplib.api.Request;
import com.lanberen.hlplib.api.SimpleRequestListener;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.ErrorHandler;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.api.request.mw.LinkTrackRequest;
import ru.pelraro.mymusic.api.request.mw.MwApiError;
import ru.pelraro.mymusic.api.request.mw.MwApiException;
import ru.pelraro.mymusic.screen.collection.NewPlaylistActivity;
import ru.pelraro.mymusic.service.player.PlayerController;
import ru.pelraro.mymusic.service.player.PlayerEventAdapter;
import ru.pelraro.mymusic.service.player.PlayerIntents;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.service.player.PlayerServiceHost;
import ru.pelraro.mymusic.service.player.RefreshEvent;
import ru.pelraro.mymusic.service.stats.FlurryHelper;
import ru.pelraro.mymusic.utils.MwUtils;

public class SelectPlaylistDialog extends BaseDialogFragment {

    SelectPlaylistDialogAdapter mAdapter;
    /**
     * Both refresh events and a fresh connection rebuild the list, so changes made while the
     * dialog is open show up.
     */
    private final PlayerServiceHost mPlayerConnectionListener = new PlayerEventAdapter() {
        @Override
        public void onRefreshEvent(RefreshEvent type) {
            SelectPlaylistDialog.this.onMyPlaylistCollectionChanged();
        }

        @Override
        public void onServiceConnected() {
            super.onServiceConnected();
            SelectPlaylistDialog.this.onMyPlaylistCollectionChanged();
        }
    };
    /**
     * Bound once per fragment instance in onCreateDialog and unbound in onDetach.
     */
    private PlayerServiceConnection mPlayerConnection;
    public static final int REQUEST_CODE_NEW_PLAYLIST = 1;
    private MusicTrack mMusicTrack;
    public static final String EXTRA_MUSIC_TRACK = MwUtils.formatExtra(SelectPlaylistDialog.class, "MUSIC_TRACK");
    private String mFlurryScreenName;
    public static final String EXTRA_FLURRY_SCREEN_NAME = MwUtils.formatExtra(SelectPlaylistDialog.class, "FLURRY_SCREEN_NAME");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Requires the arguments bundle set by createAndShow; getArguments returns null for an
        // instance made any other way.
        mMusicTrack = args.getParcelable(EXTRA_MUSIC_TRACK);
        mFlurryScreenName = args.getString(EXTRA_FLURRY_SCREEN_NAME);
    }

    public static SelectPlaylistDialog createAndShow(FragmentManager fragmentManager, MusicTrack musicTrack, String flurryScreenName) {
        SelectPlaylistDialog dialog = new SelectPlaylistDialog();
        Bundle args = new Bundle(2);
        args.putParcelable(EXTRA_MUSIC_TRACK, musicTrack);
        args.putString(EXTRA_FLURRY_SCREEN_NAME, flurryScreenName);
        dialog.setArguments(args);
        // The class name serves as the fragment tag.
        dialog.show(fragmentManager, SelectPlaylistDialog.class.getName());
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A new adapter is made each time the dialog is built. It shows the new-playlist row and a
        // progress row until onMyPlaylistCollectionChanged fills it.
        mAdapter = new SelectPlaylistDialogAdapter(this);
        // The null check keeps a rebuilt dialog from binding a second time.
        if (mPlayerConnection == null) {
            mPlayerConnection = new PlayerServiceConnection(mPlayerConnectionListener);
            mPlayerConnection.bind(getActivity());
        }
        // This fills the list at once if the connection is already up. Otherwise the onServiceConnected
        // callback fills it later.
        onMyPlaylistCollectionChanged();
        @SuppressLint("InflateParams")
        final View dialogTitle = LayoutInflater.from(getContext()).inflate(R.layout.dlg_simple_dialog_title, null);
        return new AlertDialog.Builder(getActivity())
                .setCustomTitle(dialogTitle)
                .setSingleChoiceItems(mAdapter, AdapterView.INVALID_POSITION, null)
                .setNegativeButton(R.string.label_cancel, null)
                .create();
    }

    @Override
    public void onDetach() {
        if (mPlayerConnection != null) mPlayerConnection.unbind();
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case REQUEST_CODE_NEW_PLAYLIST:
                if(resultCode == Activity.RESULT_OK && data != null){
                    Playlist playlist = data.getParcelableExtra("playlist");
                    // insertFirst puts the playlist at index 1, just under the new-playlist row,
                    // so it leads the list.
                    if (playlist != null) mAdapter.insertFirst(playlist);
                    addTrackToPlaylist(playlist);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    final void onMyPlaylistCollectionChanged() {
        // Before the connection is up this does nothing. onServiceConnected calls it again once
        // connected.
        if (mPlayerConnection == null || !mPlayerConnection.isConnected()) return;
        PlayerController dataProvider = mPlayerConnection.getQueue();
        List<Playlist> all = dataProvider.getPlaylists();
        List<Playlist> my = new ArrayList<>(all.size());
        // Only playlists the user owns and of GENERIC type can take the track. For example, from
        // [mine generic, mine of another type, someone else's generic] only the first is kept.
        for (Playlist playlist : all) {
            if (playlist.isOwnedByMe() && playlist.getType() == PlaylistType.GENERIC) my.add(playlist);
        }
        // The loading flag adds a trailing progress row. The generated name becomes the
        // placeholder's title, which createNewPlayList passes on.
        mAdapter.setData(my, dataProvider.getListeners().isLoading(), dataProvider.createPlaylistName());
    }

    final void addTrackToPlaylist(Playlist playlist) {
        // Logs an analytics event with the calling screen's name as its parameter.
        FlurryHelper.logEvent("\u0422\u0440\u0435\u043a.\u0414\u043e\u0431\u0430\u0432\u043b\u0435\u043d\u0438\u0435 \u0432 \u043c\u043e\u0435",
                new String[]{"\u042d\u043a\u0440\u0430\u043d", mFlurryScreenName});
        // Links by the playlist's typeId and the track's mid.
        LinkTrackRequest request = new LinkTrackRequest(playlist.typeId, mMusicTrack.mid);
        SimpleRequestListener listener = new SimpleRequestListener() {
            @Override
            public void onSuccess(Request request, Object result) {
                // Asks the player service to refresh its saved tracks so they include the new
                // link.
                PlayerIntents.startRefreshSavedTracks(getActivity());
                Toast.makeText(getActivity(), R.string.label_track_added_to_playlist, Toast.LENGTH_SHORT).show();
                dismiss();
            }

            @Override
            public void onFailed(Request request, Exception exception) {
                if (exception instanceof MwApiException) {
                    final MwApiError error = ((MwApiException) exception).getError();
                    // The server reports an existing link as error 100 with this exact message. It
                    // is replaced by a localized text saying the track is already in the playlist,
                    // and code 100 is kept.
                    if (error != null && 100 == error.getErrorCode() && "Object already exists".equals(error.getErrorMessage())) {
                        exception = new MwApiException(new MwApiError(100, getActivity().getString(R.string.error_track_in_playlist)));
                    }
                }

                // Any other exception is shown unchanged.
                ErrorHandler.showErrorToast(getActivity(), exception);
                dismiss();
            }

            @Override
            public void onCancelled(Request request) {
                dismiss();
            }
        };

        getApiManager().execute(request, listener, true);
    }

    /**
     * Opens NewPlaylistActivity with the placeholder row's playlist, whose title is the generated
     * default name. The result arrives in onActivityResult under REQUEST_CODE_NEW_PLAYLIST.
     */
    final void createNewPlayList(Playlist muyMusicPlaylist) {
        startActivityForResult(
                new Intent(getActivity(), NewPlaylistActivity.class)
                        .putExtra("for_adding_track", true)
                        .putExtra("playlist", muyMusicPlaylist),
                REQUEST_CODE_NEW_PLAYLIST
        );
    }

    /**
     * Backs the single-choice list. mItems holds the new-playlist placeholder at index 0, then the
     * playlists, then a null that stands for a progress row while loading.
     */
    static class SelectPlaylistDialogAdapter extends BaseAdapter {
        private final SelectPlaylistDialog mDialog;
        private final LayoutInflater mInflater;
        /**
         * Raw list that mixes Playlist objects with the null progress marker.
         */
        private final ArrayList mItems;
        private final View.OnClickListener mInternalOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ((RadioButton) v.findViewById(R.id.radio_button)).setChecked(true);
                // Each row's tag is its position. Example with items [placeholder, A, B]: tag 2
                // adds the track to B, tag 0 opens playlist creation, and any other tag dismisses.
                int position = (int) v.getTag();
                if (position > 0 && position < mDialog.mAdapter.getCount()) {
                    mDialog.addTrackToPlaylist((Playlist) mDialog.mAdapter.getItem(position));
                } else if (position == 0) {
                    mDialog.createNewPlayList((Playlist) mDialog.mAdapter.getItem(0));
                    // The check is cleared after the click is handled, so the new-playlist row
                    // does not stay selected while creation is open or after returning.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            ((RadioButton) v.findViewById(R.id.radio_button)).setChecked(false);
                        }
                    });
                } else {
                    mDialog.dismiss();
                }
            }
        };

        public SelectPlaylistDialogAdapter(SelectPlaylistDialog dialog) {
            mDialog = dialog;
            mInflater = (LayoutInflater) mDialog.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItems = new ArrayList();
            // Until setData runs, the list shows the new-playlist row and a progress row.
            mItems.add(new Playlist());
            mItems.add(null);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Null items map to view type 0 (progress) and all others map to 1.
            switch (getItemViewType(position)) {
                case 0:
                    convertView = getProgressView(convertView, parent);
                    break;

                case 1:
                    if (position == 0) {
                        // Row 0 is always the placeholder, so it shows the fixed new-playlist text
                        // rather than the placeholder's title.
                        convertView = getNewPlaylistView(convertView, parent);
                    } else {
                        convertView = getPlaylistView(position, convertView, parent, (Playlist) mItems.get(position));
                    }
                    break;

                default:
                    throw new IllegalStateException("Unsupported view type");
            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the two values that getItemViewType returns.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return ((Playlist) mItems.get(position)) == null ? 0 : 1;
        }

        @NonNull
        private View getNewPlaylistView(View convertView, ViewGroup parent) {
            convertView = createItemView(convertView, parent);
            ((TextView) convertView.findViewById(R.id.title)).setText(R.string.title_new_playlist);
            TextView subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            // The subtitle is cleared and hidden because a recycled view may come from a playlist
            // row that showed a track count.
            subtitle.setText("");
            subtitle.setVisibility(View.GONE);
            convertView.setTag(0);
            convertView.setOnClickListener(mInternalOnClickListener);
            return convertView;
        }

        @NonNull
        private View getPlaylistView(int position, View convertView, ViewGroup parent, Playlist playlist) {
            convertView = createItemView(convertView, parent);
            ((TextView) convertView.findViewById(R.id.title)).setText(playlist.getTitle());
            TextView subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            subtitle.setText(buildSubtitle(playlist));
            // Shown again, since the recycled view may have been the new-playlist row.
            subtitle.setVisibility(View.VISIBLE);
            // The click listener reads this tag to find the playlist.
            convertView.setTag(position);
            convertView.setOnClickListener(mInternalOnClickListener);
            return convertView;
        }

        @NonNull
        private View createItemView(View convertView, ViewGroup parent) {
            // A recycled view is reused as is. ListView only passes views of the same type, so it
            // is always an item layout and never a progress row.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.dlg_select_playlist_item, parent, false);
            }
            return convertView;
        }

        @NonNull
        private String buildSubtitle(Playlist playlist) {
            // Pluralised track-count text built from tracksCount.
            return MwUtils.Plurals.getTracks(playlist.tracksCount);
        }

        @NonNull
        private View getProgressView(View convertView, ViewGroup parent) {
            // Inflates a fresh view every time and ignores convertView.
            return mInflater.inflate(R.layout.list_item_progress, parent, false);
        }

        public void setData(List<Playlist> playlists, boolean isLoading, String defaultPlaylistName) {
            // Rebuilds the whole list, so the placeholder from an earlier call is replaced by one
            // with the new default name.
            mItems.clear();
            Playlist newPlaylist = new Playlist();
            newPlaylist.setTitle(defaultPlaylistName);
            mItems.add(newPlaylist);
            mItems.addAll(playlists);
            if (isLoading) {
                // The null is the progress-row marker that getItemViewType reads.
                mItems.add(null);
            }
            notifyDataSetChanged();
        }

        public void insertFirst(Playlist playlist) {
            // Inserting at index 1 keeps the new-playlist row first.
            mItems.add(1,playlist);
            notifyDataSetChanged();
        }
    }
}
