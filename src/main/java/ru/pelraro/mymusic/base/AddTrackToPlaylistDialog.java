/*
 * Shows a dialog that lists the current playlist, a row for creating a new playlist and the user's
 * own generic playlists, then links the given track to the playlist picked. onCreateDialog binds
 * the player service, and the list keeps its initial rows until PlayerStateListener reports the
 * connection or a refresh event; refreshPlaylists then fills the PlaylistAdapter from the player's
 * queue. A row tap goes through ItemClickListener either to addTrackToPlaylist, which starts a
 * LinkTrackRequest handled by AddTrackCallback, or to openNewPlaylist. The new playlist comes back
 * in onActivityResult, which adds it to the list and links the track to it.
 */
package ru.pelraro.mymusic.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.api.request.audio.LinkTrackRequest;
import ru.pelraro.mymusic.screen.collection.NewPlaylistActivity;
import ru.pelraro.mymusic.service.player.PlayerController;
import ru.pelraro.mymusic.service.player.PlayerServiceHost;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.service.stats.FlurryStats;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.fluent.FluentStream;

public class AddTrackToPlaylistDialog extends LifeCycleFragment {
    public static final int REQUEST_NEW_PLAYLIST   = 1;
    public static final int REQUEST_ADD_TO_PLAYLIST = 1;

    /**
     * Argument keys built from this class name; newInstance writes them and onCreate reads them
     * back.
     */
    public static final String ARG_MUSIC_TRACK = AppUtils.getPrefKey(AddTrackToPlaylistDialog.class, "MUSIC_TRACK");
    public static final String ARG_SCREEN_NAME = AppUtils.getPrefKey(AddTrackToPlaylistDialog.class, "FLURRY_SCREEN_NAME");
    private MusicTrack track;
    /**
     * Package-private so ItemClickListener can reach the live adapter through the dialog; each run
     * of onCreateDialog replaces it.
     */
    PlaylistAdapter adapter;
    private PlayerServiceConnection player;
    private final PlayerServiceHost playerListener = new PlayerStateListener(this);
    private String screenName;

    /**
     * Puts the track and the screen name into the fragment arguments, so they are restored with
     * the fragment, and shows the dialog with the class name as its tag.
     */
    public static AddTrackToPlaylistDialog newInstance(android.support.v4.app.FragmentManager fragmentManager, MusicTrack track, String screenName) {
        AddTrackToPlaylistDialog fragment = new AddTrackToPlaylistDialog();

        Bundle args = new Bundle(2);
        args.putParcelable(ARG_MUSIC_TRACK, track);
        args.putString(ARG_SCREEN_NAME, screenName);
        fragment.setArguments(args);

        fragment.show(fragmentManager, AddTrackToPlaylistDialog.class.getName());

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        track = bundle.getParcelable(ARG_MUSIC_TRACK);
        screenName = bundle.getString(ARG_SCREEN_NAME);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        adapter = new PlaylistAdapter(this);

        // Binds only once per instance, and onDetach unbinds. refreshPlaylists below does nothing
        // until the connection is up, so the first real fill comes from
        // PlayerStateListener.onServiceConnected.
        if(player == null){
            player = new PlayerServiceConnection(playerListener);
            player.bind(getActivity());
        }
        refreshPlaylists();
        View header = LayoutInflater.from(getContext()).inflate(R.layout.header_select_playlist_dialog, null);

        // A checked item of -1 leaves every radio unchecked. No list-level click listener is set,
        // because each row view carries its own ItemClickListener.
        return new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setCustomTitle(header)
                .setSingleChoiceItems(adapter, -1, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    @Override
    public void onDetach() {
        if(player != null) {
            player.unbind();
        }
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the result of the new-playlist screen. With RESULT_OK and a non-null "playlist"
        // extra, the playlist is inserted at position 2, right after the create row, and the track
        // is linked to it. A cancelled or empty result leaves the dialog open, and other request
        // codes go to the superclass.
        if (requestCode == REQUEST_NEW_PLAYLIST) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Playlist playlist = data.getParcelableExtra("playlist");
                if (playlist != null){
                    adapter.addPlaylist(playlist);
                    addTrackToPlaylist(playlist);
                }
            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    final void refreshPlaylists(){
        // Does nothing while the service is unbound or not yet connected. Otherwise it rebuilds
        // the rows from the queue: the current playlist, a create row titled with the queue's
        // suggested name, the playlists that pass PlaylistFilter, and a trailing pending row when
        // the listeners report loading.
        if (player != null && player.isConnected()) {
            PlayerController queue = player.getQueue();
            FluentStream playlists = FluentStream.ofList(queue.getPlaylists()).filter(PlaylistFilter.getInstance());
            Playlist currentPlaylist = queue.getCurrentPlaylist();
            boolean canCreate = queue.getListeners().isLoading();
            String defaultPlaylistName = queue.createPlaylistName();
            adapter.setData(currentPlaylist, playlists, canCreate, defaultPlaylistName);
        }
    }

    /**
     * A playlist is eligible when the user owns it, its type is GENERIC and it is not the default
     * one; PlaylistFilter applies this test to the queue's playlists.
     */
    static boolean isEligible(Playlist playlist) {
        return playlist.isOwnedByMe()
            && playlist.getType() == PlaylistType.GENERIC
            && !playlist.isDefault;
    }

    final void addTrackToPlaylist(Playlist playlist) {
        // Logs an analytics event tagged with the screen name given to newInstance, then starts
        // the link request for the playlist's typeId and the track's mid. AddTrackCallback
        // dismisses the dialog when the request ends.
        FlurryStats.logEvent("Трек.Добавление в мое", new String[]{"Экран", screenName});
        LinkTrackRequest req = new LinkTrackRequest(playlist.typeId, track.mid);
        AddTrackCallback callback = new AddTrackCallback(this);
        getApiHelper().startLoader(req, callback, true);
    }

    /**
     * Starts NewPlaylistActivity with the create row's placeholder playlist and the
     * for_adding_track flag; the result comes back to onActivityResult under REQUEST_NEW_PLAYLIST.
     */
    final void openNewPlaylist(Playlist playlist) {
        startActivityForResult(
            new Intent(getActivity(), NewPlaylistActivity.class)
                .putExtra("for_adding_track", true)
                .putExtra("playlist", playlist),
            REQUEST_NEW_PLAYLIST);
    }
}
