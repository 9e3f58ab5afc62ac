/*
 * Hosts the settings fragment and acts as the SyncHost for music imports. A failed VK or OK sync
 * opens the matching login activity in import-only mode, and each login gets its own request code.
 * onActivityResult turns an OK result back into the matching success callback. Both success paths
 * then refresh the saved tracks and redraw the fragment's import entries.
 */
package ru.pelraro.mymusic.screen.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.BaseActivity;
import ru.pelraro.mymusic.base.SyncHost;
import ru.pelraro.mymusic.screen.auth.social.LoginVkActivity;
import ru.pelraro.mymusic.screen.auth.social.OldLoginOkActivity;
import ru.pelraro.mymusic.service.player.PlayerIntents;

/**
 * Hosts SettingsFragment under a toolbar whose navigation button closes the screen. It also hosts
 * the VK/OK import dialog started from the settings.
 */
public class SettingsActivity extends BaseActivity implements SyncHost {
    /**
     * These two codes must stay distinct, because onActivityResult tells the two logins apart only
     * by them.
     */
    private static final int REQUEST_VK_IMPORT = 1;
    private static final int REQUEST_OK_IMPORT = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment goes into R.id.content, the same id getSettingsFragment looks it up by.
        setContentWithFragment(R.layout.content_toolbar, R.id.content, SettingsFragment.class, null);
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new FinishClickListener(this));
        }
    }

    @Override
    public String getScreenName() {
        return "Настройки";
    }

    private SettingsFragment getSettingsFragment() {
        // Returns null while no fragment sits in the container, which is why every caller checks
        // it.
        return (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Shows auto-download as switched on after the download workflow has enabled it.
     */
    public void refreshPreferences() {
        SettingsFragment fragment = getSettingsFragment();
        if (fragment != null) {
            // Called once the download workflow has turned auto-download on, so the switch shows
            // the stored state.
            fragment.setAutoDownloadChecked();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both import codes are consumed here, including results other than RESULT_OK, such as a
        // cancelled login, which change nothing. Only other request codes reach the base class.
        switch (requestCode) {
            case REQUEST_VK_IMPORT:
                if (resultCode == RESULT_OK) {
                    onVkSyncSuccess();
                }
                break;
            case REQUEST_OK_IMPORT:
                if (resultCode == RESULT_OK) {
                    onOkSyncSuccess();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onVkSyncSuccess() {
        // VK and OK success share onSyncSuccess, so both refresh the same things.
        onSyncSuccess();
    }

    @Override
    public void onVkSyncFailure() {
        // Opens login in import-only mode; RESULT_OK under REQUEST_VK_IMPORT counts as success.
        Intent intent = new Intent(this, LoginVkActivity.class);
        intent.putExtra("import_only", true);
        startActivityForResult(intent, REQUEST_VK_IMPORT);
    }

    @Override
    public void onOkSyncSuccess() {
        onSyncSuccess();
    }

    @Override
    public void onOkSyncFailure() {
        Intent intent = new Intent(this, OldLoginOkActivity.class);
        // The OK login takes its import-only flag under the key constant it declares, while the VK
        // login above gets a literal key.
        intent.putExtra(OldLoginOkActivity.importOnlyKey, true);
        startActivityForResult(intent, REQUEST_OK_IMPORT);
    }

    private void onSyncSuccess() {
        // The collection is refreshed and the import entries show the new state.
        PlayerIntents.startRefreshSavedTracks(this);
        SettingsFragment fragment = getSettingsFragment();
        // The fragment may be gone by the time an import result arrives, and then only the track
        // refresh happens.
        if (fragment != null) {
            fragment.updateImportPreferences();
        }
    }
}
