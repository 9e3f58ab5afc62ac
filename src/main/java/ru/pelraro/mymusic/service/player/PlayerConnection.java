/*
 * Binds to PlayerService through the library's BoundServiceConnection. Once connected, it
 * registers the given listener with the service's saved tracks, player and music data, and it
 * unregisters the listener before disconnecting. The getters return null whenever no service is
 * bound, so callers must check.
 */
package ru.pelraro.mymusic.service.player;

import android.content.Intent;

import com.lanberen.hlplib.service.BoundServiceConnection;

public class PlayerConnection extends BoundServiceConnection {
    private final PlayerConnectionListener mListener;
    private boolean mDisconnectNeeded;

    public PlayerConnection(PlayerConnectionListener listener) {
        super(listener);
        mListener = listener;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    protected Intent createStartIntent() {
        // Starting and binding use the same explicit PlayerService intent.
        return new Intent(getContext(), PlayerService.class);
    }

    @Override
    protected Intent createBindIntent() {
        return new Intent(getContext(), PlayerService.class);
    }

    @Override
    protected void onConnect() {
        super.onConnect();
        mDisconnectNeeded = true;
    }

    @Override
    protected void onConnected() {
        super.onConnected();
        if (mListener != null) {
            // Registration happens only after super.onConnected(), when the getters are expected
            // to return the bound service's components.
            getSavedTracks().registerListener(mListener);
            getPlayer().registerListener(mListener);
            getMyMusicData().registerListener(mListener);
        }
    }

    @Override
    protected void onDisconnect() {
        if (mListener != null) {
            // Each component is null-checked here because the service may already be gone.
            // Unregistering happens before super.onDisconnect() while the service can still be
            // reached.
            SavedTracks playlists = getSavedTracks();
            if (playlists != null) {
                playlists.unregisterListener(mListener);
            }
            Player player = getPlayer();
            if (player != null) {
                player.unregisterListener(mListener);
            }
            MyMusicDataProvider musicData = getMyMusicData();
            if (musicData != null) {
                musicData.unregisterListener(mListener);
            }
        }
        super.onDisconnect();
    }

    @Override
    protected void onDisconnected() {
        mDisconnectNeeded = false;
        super.onDisconnected();
    }

    public Player getPlayer() {
        // Casts the base connection's service to PlayerService; null means not bound.
        PlayerService service = (PlayerService) getService();
        return service == null ? null : service.getPlayer();
    }

    public SavedTracks getSavedTracks() {
        PlayerService service = (PlayerService) getService();
        return service == null ? null : service.getSavedTracks();
    }

    public MyMusicDataProvider getMyMusicData() {
        PlayerService service = (PlayerService) getService();
        return service == null ? null : service.getMyMusicData();
    }
}
