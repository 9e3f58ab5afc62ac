package ru.pelraro.mymusic.screen.settings;

import ru.pelraro.mymusic.service.player.PlayerEventAdapter;

/**
 * Brings the VK/OK import entries up to date once the player service is connected.
 */
class PlayerConnectionCallback extends PlayerEventAdapter {
    final SettingsFragment owner;

    PlayerConnectionCallback(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected() {
        owner.updateImportPreferences();
    }
}
