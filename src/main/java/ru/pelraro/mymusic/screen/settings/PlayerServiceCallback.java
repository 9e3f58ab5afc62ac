/*
 * Forwards player service status callbacks to the settings fragment, whose handler uses the
 * boolean flag to enable or disable the clear-licensed entry.
 */
package ru.pelraro.mymusic.screen.settings;

import ru.pelraro.mymusic.service.player.PlayerService;
import ru.pelraro.mymusic.service.player.ServiceStatusCallback;

final class PlayerServiceCallback implements ServiceStatusCallback {
    private final SettingsFragment owner;

    private PlayerServiceCallback(SettingsFragment owner)
    {
        this.owner = owner;

    }
    /**
     * Instances come only from this factory, since the constructor is private.
     */
    public static ServiceStatusCallback create(SettingsFragment owner)
    {
        return new PlayerServiceCallback(owner);
    }

    @Override
    public void onServiceStatus(PlayerService player, boolean isPlaying) {
        owner.onServiceLicenseChanged(player, isPlaying);
    }
}
