/*
 * Base fragment that keeps a PlayerServiceConnection bound or unbound according to four inputs:
 * binding enabled, player required, UI visible and fragment started. Every change to an input runs
 * updatePlayer, which binds or unbinds and reports a dropped live connection through
 * onPlayerDisconnected. While started, the fragment also receives OfflineLimitTracker events. With
 * binding on, onShown is held back until the service connects. The player callbacks are empty
 * hooks for subclasses.
 */
package ru.pelraro.mymusic.base;

import android.os.Bundle;

import java.util.List;

import ru.pelraro.mymusic.screen.main.MainActivityBase;
import ru.pelraro.mymusic.service.player.PlayerController;
import ru.pelraro.mymusic.service.player.PlayerController2;
import ru.pelraro.mymusic.service.player.PlayerController3;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.service.player.PlayerServiceHost;
import ru.pelraro.mymusic.service.player.PlayerState;
import ru.pelraro.mymusic.service.player.PlaybackState;
import ru.pelraro.mymusic.service.player.RefreshEvent;

public class PlayerBindingFragment extends BaseFragment implements PlayerEventListener, PlayerServiceHost {
    private boolean bindingEnabled;
    private PlayerServiceConnection playerHolder;
    private boolean playerRequired;
    private boolean started;
    private boolean uiVisible;
    /**
     * Set by isShowable when a show is held back for a missing connection; onServiceConnected
     * consumes it.
     */
    private boolean showPending;

    @Override // ru.pelraro.mymusic.base.BaseFragment, android.support.v4.app.Fragment
    public void onStart() {
        super.onStart();
        this.started = true;
        updatePlayer();
        // Registered on start and removed in onStop, so the static dispatcher holds this fragment
        // only while it is started.
        OfflineLimitTracker.addListener(this);
    }

    @Override // ru.pelraro.mymusic.base.BaseFragment, android.support.v4.app.Fragment
    public void onStop() {
        this.started = false;
        updatePlayer();
        OfflineLimitTracker.removeListener(this);
        super.onStop();
    }

    @Override // ru.pelraro.mymusic.base.BaseFragment
    public void onViewRestored(Bundle savedState) {
        super.onViewRestored(savedState);
        android.support.v4.app.FragmentActivity activity = getActivity();
        if (activity instanceof MainActivityBase) {
            // UI visibility comes from the host once the view is restored; any host other than
            // MainActivityBase counts as not visible.
            setUiVisible(((MainActivityBase) activity).isUiVisible());
        } else {
            setUiVisible(false);
        }
    }

    /**
     * A page that binds is shown once its player is connected: coming back to the screen, or
     * under the full player, it is shown when the player connects (again).
     */
    @Override
    protected boolean isShowable() {
        // Written on every call, so the latest check decides whether onServiceConnected will call
        // onShown.
        this.showPending = this.bindingEnabled && !isPlayerReady();
        return !this.showPending;
    }

    public void setUiVisible(boolean visible) {
        this.uiVisible = visible;
        updatePlayer();
    }

    public void setBindingState(boolean bindingEnabled, boolean playerRequired) {
        this.bindingEnabled = bindingEnabled;
        this.playerRequired = playerRequired;
        updatePlayer();
    }

    public PlayerServiceConnection getPlayer() {
        return this.playerHolder;
    }

    public boolean isPlayerReady() {
        return this.playerHolder != null && this.playerHolder.isConnected();
    }

    public PlayerController2 getPlayerTrack() {
        // These three getters return null until binding has first been enabled, since only
        // updatePlayer creates the holder.
        return this.playerHolder == null ? null : this.playerHolder.getPlayer();
    }

    public PlayerController3 getPlayerState() {
        return this.playerHolder == null ? null : this.playerHolder.getPlaylistManager();
    }

    public PlayerController getPlayerPlaylist() {
        return this.playerHolder == null ? null : this.playerHolder.getQueue();
    }

    private void updatePlayer() {
        if (this.bindingEnabled) {
            if (this.playerHolder == null) {
                // Created once and reused across every bind and unbind cycle.
                this.playerHolder = new PlayerServiceConnection(this);
            }
            // Binds only while started and when the player is not required or the UI is hidden.
            // Example: binding on, player required and UI visible gives false, so control drops to
            // the unbind below.
            if (this.started && (!this.playerRequired || !this.uiVisible)) {
                this.playerHolder.bind(getActivity());
                return;
            }
        }
        // Also reached when binding is disabled or the fragment has stopped.
        if (this.playerHolder != null) {
            // Read before unbind, so onPlayerDisconnected fires only when a live connection was
            // actually dropped; unbinding an idle holder stays silent.
            boolean wasConnected = this.playerHolder.isConnected();
            this.playerHolder.unbind();
            if (wasConnected) {
                onPlayerDisconnected();
            }
        }
    }

    /**
     * Called after an unbind that dropped a live connection.
     */
    public void onPlayerDisconnected() {
    }

    @Override // ru.pelraro.mymusic.base.PlayerEventListener
    public void onEvent() {
    }

    @Override // com.lanberen.hlplib.service.ServiceClient
    public void onServiceConnected() {
        // Only a show held back by isShowable is replayed; a plain reconnect does not call onShown
        // again.
        if (this.showPending) {
            this.showPending = false;
            onShown();
        }
    }

    @Override // ru.pelraro.mymusic.service.player.PlayerServiceHost
    public void onPlaylistChanged() {
    }

    @Override // ru.pelraro.mymusic.service.player.PlayerServiceHost
    public void onStateChanged(PlayerState state, PlaybackState playback) {
    }

    @Override // ru.pelraro.mymusic.service.player.PlayerServiceHost
    public void onRefreshEvent(RefreshEvent event) {
    }

    @Override // ru.pelraro.mymusic.service.player.PlayerServiceHost
    public void onTrackStarted(PlaybackState playback) {
    }

    @Override // ru.pelraro.mymusic.service.player.PlayerServiceHost
    public void onTrackStarted() {
    }

    @Override // ru.pelraro.mymusic.service.player.PlayerServiceHost
    public void onTrackFinished(PlaybackState playback) {
    }

    @Override // ru.pelraro.mymusic.service.player.PlayerServiceHost
    public void onPlaylistUpdated() {
    }

    @Override // ru.pelraro.mymusic.service.player.PlayerServiceHost
    public void onBufferingChanged(boolean isBuffering) {
    }

    @Override // ru.pelraro.mymusic.service.player.PlayerServiceHost
    public void onPlaybackPaused() {
    }

    @Override // ru.pelraro.mymusic.service.player.PlayerServiceHost
    public void onPlaybackStopped() {
    }

    public void onPlaybackResumed() {
    }

    public void onPlaybackCompleted() {
    }

    @Override // ru.pelraro.mymusic.service.player.PlayerServiceHost
    public void onTracksChanged(List data) {
    }
}
