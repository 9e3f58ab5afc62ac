/*
 * Binds clients to PlayerService and wires the host into it: once connected, the host is
 * registered as listener on the playlist manager, player and queue, and an Activity context is
 * attached to the service. On disconnect the same registrations are removed, each only if the
 * service still returns that component, and the context is detached before the base class
 * finishes. The getters return null whenever the service reference is null.
 */
package ru.pelraro.mymusic.service.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanberen.hlplib.service.ServiceConnector;

public class PlayerServiceConnection extends ServiceConnector {
    private final PlayerServiceHost host;
    private boolean connected;

    public PlayerServiceConnection(PlayerServiceHost host) {
        super(host);
        this.host = host;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    protected Intent createBindIntent() {
        return new Intent(getContext(), PlayerService.class);
    }

    @Override
    protected Intent createStartIntent() {
        return new Intent(getContext(), PlayerService.class);
    }

    @Override
    protected void onBind() {
        super.onBind();
        this.connected = true;
    }

    @Override
    protected void onConnected() {
        super.onConnected();
        // host may be null; then no listeners are added, but an Activity context is still
        // attached.
        if (host != null) {
            getPlaylistManager().addListener(host);
            getPlayer().addListener(host);
            getQueue().addListener(host);
        }
        Context ctx = getContext();
        // Only Activity contexts are attached; other context types connect without it.
        if (ctx instanceof Activity) {
            ((PlayerService) getService()).attachActivity((Activity)ctx);
        }
    }

    @Override
    protected void onDisconnected() {
        // Cleanup runs before super.onDisconnected, the reverse of onConnected, which registers
        // after its super call.
        if (host != null) {
            PlayerController3 playlistManager = getPlaylistManager();
            if (playlistManager != null) {
                playlistManager.removeListener(host);
            }
            PlayerController2 player = getPlayer();
            if (player != null) {
                player.removeListener(host);
            }
            PlayerController queue = getQueue();
            if (queue != null) {
                queue.removeListener(host);
            }
        }
        PlayerService service = (PlayerService) getService();
        if (service != null) {
            // Detaching is requested with getContext for any context type, not only for the
            // Activity contexts attached in onConnected.
            service.detachContext(getContext());
        }
        super.onDisconnected();
    }

    @Override
    protected void onUnbind() {
        this.connected = false;
        super.onUnbind();
    }

    /**
     * Returns null while no service is bound, so callers must check before use.
     */
    public PlayerController2 getPlayer() {
        PlayerService service = (PlayerService) getService();
        return service == null ? null : service.getPlayer();
    }

    public PlayerController3 getPlaylistManager() {
        PlayerService service = (PlayerService) getService();
        return service == null ? null : service.getPlaylistManager();
    }

    public PlayerController getQueue() {
        PlayerService service = (PlayerService) getService();
        return service == null ? null : service.getQueue();
    }
}
