/*
 * Builds the settings screen from XML, stores values in shared preferences named after the
 * signed-in user, and wires each entry to listener objects or method references. onCreate binds
 * one player service connection for the fragment's lifetime, loads and prunes the entries, and
 * fills dynamic ones such as theme and storage path. onStart and onStop bind a second connection,
 * register the player status callback, and attach or detach the listener of the free-space task.
 * The network check and the status callback both drive the clear-licensed entry, and
 * updateImportPreferences refreshes the import entries from the queue's sync state.
 */
package ru.pelraro.mymusic.screen.settings;

import android.content.Context;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.preference.PreferenceFragment;
import android.text.TextUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import com.lanberen.hlplib.task.TaskListener;
import com.lanberen.hlplib.utils.AndroidUtils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.AuthType;
import ru.pelraro.mymusic.base.SyncConfirmDialog;
import ru.pelraro.mymusic.base.ThemeName;
import ru.pelraro.mymusic.screen.music.FeedbackDialogFragment;
import ru.pelraro.mymusic.service.player.PlayerController;
import ru.pelraro.mymusic.service.player.PlayerService;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.service.player.ServiceStatusCallback;
import ru.pelraro.mymusic.service.player.PlayerController3;
import ru.pelraro.mymusic.service.player.SyncMode;
import ru.pelraro.mymusic.utils.AppLog;
import ru.pelraro.mymusic.utils.AppUtils;

public class SettingsFragment extends PreferenceFragment {

    ListPreference themePref;

    /**
     * Background task that computes storage use; it is cancelled when replaced or when the
     * fragment is destroyed.
     */
    private SpaceTask loadTask;

    private MultiSelectListPreference pushPref;

    ListPreference pathPref;

    /**
     * Bound in onStart, then unbound and cleared in onStop, separately from playerConnection.
     */
    PlayerServiceConnection startConnection;
    /**
     * Bound in onCreate and released in onDestroy; the sync prompts and the device effects panel
     * use it.
     */
    private PlayerServiceConnection playerConnection;
    Preference spacePref;
    Preference clearLicensedPref;

    /**
     * Created once per fragment, so onStop can remove the same instance that onStart added.
     */
    private final ServiceStatusCallback playerListener = PlayerServiceCallback.create(this);

    /**
     * Shared by every numeric entry bound through bindNumericPreference.
     */
    private Preference.OnPreferenceChangeListener numberChangeListener = SettingsFragment::setNumericSummary;

    /**
     * The flag comes from the player status callback and enables or disables the clear-licensed
     * entry.
     */
    void onServiceLicenseChanged(PlayerService service, boolean isLicensed) {
        updateClearLicensed(isLicensed);
    }

    /**
     * A nonzero integer becomes the summary and the change is accepted. Null, zero or non-numeric
     * input shows default and returns false, which rejects the change. For example, 25 is
     * accepted, while 0 or abc are refused.
     */
    static boolean setNumericSummary(Preference preference, Object value) {
        if (value != null) {
            String stringValue = value.toString();
            try {
                if (Integer.parseInt(stringValue) != 0) {
                    preference.setSummary(stringValue);
                    return true;
                }
            } catch (NumberFormatException e) {
                // value is not a number
            }
        }

        preference.setSummary("default");
        return false;
    }

    /**
     * Opens the feedback dialog with the bug-report title, hint and mail subject, shown under a
     * fixed tag.
     */
    public static void showReportBugDialog(FragmentManager fragmentManager) {
        Bundle bundle = new Bundle();
        bundle.putInt("title", R.string.preference_report_bug);
        bundle.putInt("hint", R.string.report_bug_hint);
        bundle.putString("mail_subject", "Bug report from prefs");

        DialogFragment dialog = new FeedbackDialogFragment();
        dialog.setArguments(bundle);
        dialog.show(fragmentManager, "report_bug_dialog");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        playerConnection = new PlayerServiceConnection(new PlayerConnectionCallback(this));
        playerConnection.bind(getActivity());

        // configure shared preferences
        String userId = AppPreferences.getAuthUid();
        // Without a signed-in user, all settings go to one file named UNREG, while each account
        // keeps its own file.
        if (TextUtils.isEmpty(userId)) {
            userId = "UNREG";
        }
        // Name and mode must be set before addPreferencesFromResource, so the inflated entries
        // read and write this file.
        getPreferenceManager().setSharedPreferencesName(userId);
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);

        // load settings from xml
        addPreferencesFromResource(R.xml.preferences);
        removeApiSetPreference();
        updateLogoutSummary();
        setupThemePreference();

        // pathPref must be assigned before setupPathPreference, which fills it.
        pathPref = (ListPreference) findPreferenceById(R.string.preference_key_path);
        setupPathPreference();

        findPreferenceById(R.string.preference_key_auto_download)
                .setOnPreferenceChangeListener(new AutoDownloadChangeListener(this));

        setupPushPreference();

        spacePref = findPreferenceById(R.string.preference_key_space);
        // Shows a calculating message; the space task itself is started later, in onStart.
        spacePref.setSummary(R.string.preference_space_title_calculating);
        spacePref.setOnPreferenceClickListener(new SpaceClickListener(this));

        clearLicensedPref = findPreferenceById(R.string.preference_key_clear_licensed);

        clearLicensedPref.setOnPreferenceClickListener(new ClearLicensedClickListener(this));

        // The first state comes from network connectivity, and later player status callbacks
        // overwrite it.
        updateClearLicensed(AndroidUtils.isNetworkConnected(getContext()));

        Preference audioFxPreference = findPreferenceById(R.string.preference_key_audio_fx);

        Intent openEffectsIntent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        // The system effects panel when some activity handles its intent, else the app's own
        // equalizer.
        if (getActivity().getPackageManager().resolveActivity(openEffectsIntent, 0) != null) {
            audioFxPreference.setOnPreferenceClickListener(this::onDeviceClick);
        } else {
            audioFxPreference.setOnPreferenceClickListener(this::onAudioFxClick);
        }

        Preference audioFx2Preference = findPreferenceById(R.string.preference_key_audio_fx2);
        // These entries are defined in the XML but are taken off this screen.
        getPreferenceScreen().removePreference(findPreferenceById(R.string.preference_key_memory));
        getPreferenceScreen().removePreference(findPreferenceById(R.string.preference_key_reset));
        getPreferenceScreen().removePreference(findPreferenceById(R.string.preference_key_gcmRegId));
        getPreferenceScreen().removePreference(findPreferenceById(R.string.preference_key_batch_size));
        getPreferenceScreen().removePreference(findPreferenceById(R.string.preference_key_append_threshold));
        getPreferenceScreen().removePreference(findPreferenceById(R.string.preference_key_prefetch_threshold));
        getPreferenceScreen().removePreference(audioFx2Preference);

        findPreferenceById(R.string.preference_key_report_bug)
                .setOnPreferenceClickListener(new ReportBugClickListener(this));

    }

    /**
     * Opens the device effects panel through the lifetime connection, and the helper's result
     * becomes the click result.
     */
    final boolean onDeviceClick(Preference preference) {
        return AppUtils.openAudioEffects(this, playerConnection);
    }

    /**
     * Used when no activity handles the system effects panel intent; it opens the app's own
     * effects screen.
     */
    private boolean onAudioFxClick(Preference preference) {
        startActivity(new Intent(getActivity(), AudioFXActivity.class));
        return true;
    }

    /**
     * Marks the stored push ids as selected, and disables the entry without a login or when Google
     * Play services are unavailable.
     */
    private void setupPushPreference() {
        pushPref = (MultiSelectListPreference) findPreferenceById(R.string.preference_key_push);
        pushPref.setOnPreferenceChangeListener(new PushChangeListener(this));
        pushPref.setValues(AppPreferences.getPushSetIds());

        if (!AppPreferences.isLoggedIn() || !AppUtils.isGooglePlayAvailable(getContext())) {
            pushPref.setEnabled(false);
        }
    }

    private void setupThemePreference() {
        themePref = (ListPreference) findPreferenceById(R.string.preference_key_theme);

        // Entries and values are built in the same order from ThemeName.AVAILABLE, so index i of
        // both arrays names the same theme; the stored value is the enum constant's name.
        CharSequence[] entries = new CharSequence[ThemeName.AVAILABLE.length];
        for (int i = 0; i < ThemeName.AVAILABLE.length; i++) {
            entries[i] = ThemeName.AVAILABLE[i].getTitle(getActivity());
        }
        themePref.setEntries(entries);

        CharSequence[] values = new CharSequence[ThemeName.AVAILABLE.length];
        for (int i = 0; i < ThemeName.AVAILABLE.length; i++) {
            values[i] = ThemeName.AVAILABLE[i].name();
        }
        themePref.setEntryValues(values);

        themePref.setOnPreferenceChangeListener(new ThemeChangeListener(this));

        // The summary shows the current theme's title, read from app preferences rather than from
        // this entry.
        themePref.setSummary(AppPreferences.getTheme().getTitle(getActivity()));
    }

    private void updateLogoutSummary() {
        if (!AppPreferences.isLoggedIn()) {
            getPreferenceScreen().removePreference(findPreferenceById(R.string.preference_key_logout));
        } else {
            StringBuilder summary = new StringBuilder(AppPreferences.getDisplayName());
            summary.append(" (");
            String name = AppPreferences.getAuthEmail();
            if (name != null && name.contains("@vk")) {
                summary.append(getString(R.string.preference_login_vk));
            } else if (name != null && name.contains("@ok")) {
                summary.append(getString(R.string.preference_login_ok));
            } else {
                summary.append(getString(R.string.preference_login_mail));
            }
            summary.append(")");
            Preference logoutPref = findPreferenceById(R.string.preference_key_logout);
            logoutPref.setSummary(summary.toString());
            logoutPref.setOnPreferenceClickListener(this::onLogoutClick);
        }
    }

    private boolean onLogoutClick(Preference preference) {
        // Logs out and starts the app again from the startup screen.
        AppUtils.restartApp(getActivity());
        return true;
    }

    private void removeApiSetPreference() {
        Preference apiSetPreference = findPreferenceById(R.string.preference_key_api_set_id);
        getPreferenceScreen().removePreference(apiSetPreference);
    }

    private void updateClearLicensed(boolean isAvailable) {
        if (!AppPreferences.getCopyrightManager().isEnabled()) {
            getPreferenceScreen().removePreference(clearLicensedPref);
        } else {
            clearLicensedPref.setEnabled(isAvailable);
            if (isAvailable) {
                clearLicensedPref.setSummary(null);
            } else {
                clearLicensedPref
                        .setSummary(R.string.preference_clear_licensed_hint_no_connection);
            }
        }
    }

    /**
     * Results for request code 100 are only logged; every other code goes to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                AppLog.debug("AudioFx", "", new Object[]{"", data});
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Attaches the shared numeric listener and runs it once with the current text, so the summary
     * is right from the start; the return value is ignored here.
     */
    private void bindNumericPreference(EditTextPreference preference) {
        preference.setOnPreferenceChangeListener(numberChangeListener);
        numberChangeListener.onPreferenceChange(preference, preference.getText());
    }

    /**
     * Looks up an entry by the string resource that holds its key.
     */
    private Preference findPreferenceById(int preferenceKeyResource) {
        return (Preference) AndroidUtils.identity(findPreference(getText(preferenceKeyResource)));
    }

    @Override
    public void onDestroy() {
        // Stops the space task and releases the lifetime connection. The field is cleared, so the
        // sync click handlers, which check it for null, do nothing afterwards.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (playerConnection != null) {
            playerConnection.unbind();
            playerConnection = null;
        }
        super.onDestroy();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Recomputes storage use on each start, cancelling any earlier task.
        startLoadTask();
        startConnection = new PlayerServiceConnection(new PlayerConnectionCallback(this));
        startConnection.bind(getActivity());
        // startLoadTask attaches a listener only when the fragment is resumed, which is not yet
        // true in onStart, so the listener is attached here.
        if (loadTask != null) {
            loadTask.setListener(new SpaceTaskListener(this));
        }
        PlayerService.addStatusCallback(playerListener);
    }

    @Override
    public void onStop() {
        // Detaching the listener stops results from reaching the fragment while it is stopped; the
        // task is not cancelled here.
        if (loadTask != null) {
            loadTask.setListener((TaskListener) null);
        }
        startConnection.unbind();
        startConnection = null;
        PlayerService.removeStatusCallback(playerListener);
        super.onStop();
    }

    /**
     * Cancels any running task before starting a new one. When called while resumed, the listener
     * is attached at once, because onStart will not do it.
     */
    final void startLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new SpaceTask(getActivity());
        loadTask.start(new Void[0]);
        if (isResumed()) {
            loadTask.setListener(new SpaceTaskListener(this));
        }
    }

    /**
     * Returns the dialog shown through the child fragment manager under its class name tag, or
     * null when none is shown.
     */
    final SettingsDialogFragment getChildDialog() {
        return (SettingsDialogFragment) getChildFragmentManager()
                .findFragmentByTag(SettingsDialogFragment.class.getName());
    }

    /**
     * Lists each music directory with its free and total space in megabytes, numbered separately
     * for SD card paths and other paths; the stored value is the absolute path.
     */
    final void setupPathPreference() {
        List<File> paths = PlayerController3.getMusicDirs(getActivity());

        int count = paths.size();

        String[] entries = new String[count];
        String[] values = new String[count];

        DecimalFormat format = new DecimalFormat("#,##0");
        int noSdcard = 0, sdcard = 0;
        for (int index = 0; index < count; index++) {
            File path = paths.get(index);

            // Integer division gives whole megabytes. For example, 3,221,225,472 bytes becomes
            // 3072, shown as 3,072 by the format.
            long space = path.getUsableSpace() / (1024L * 1024L);
            long total = path.getTotalSpace() / (1024L * 1024L);

            String pathString = path.getAbsolutePath();
            // Each counter starts at 1 and advances only for its own kind, so two internal paths
            // and one SD path are labelled 1, 2 and 1.
            if (AppUtils.isSdCardPath(pathString)) {
                entries[index] = getString(R.string.preference_path_entry_sdcard_fmt,
                            ++sdcard, format.format(space), format.format(total));
            } else {
                entries[index] =  getString(R.string.preference_path_entry_fmt,
                            ++noSdcard, format.format(space), format.format(total));
            }

            values[index] = pathString;
        }
        pathPref.setEntries(entries);
        pathPref.setEntryValues(values);
        pathPref.setOnPreferenceChangeListener(new PathChangeListener(this));
        // The summary is set only when the stored path matches an entry; otherwise the XML summary
        // stays.
        if (!TextUtils.isEmpty(pathPref.getEntry())) {
            pathPref.setSummary(pathPref.getEntry() + "\n"
                    + getString(R.string.preference_path_summary));
        }
    }

    public void setAutoDownloadChecked() {
        ((CheckBoxPreference) findPreferenceById(R.string.preference_key_auto_download))
                .setChecked(true);
    }

    /**
     * Needs playerConnection bound with a queue. An import entry is clickable only when its
     * request is loaded but not enabled, and its title says sync when the request has changed and
     * import otherwise. In every other state the entry is disabled and its click listener removed.
     */
    final void updateImportPreferences() {
        PlayerController controller = playerConnection.getQueue();

        Preference vkPref = findPreferenceById(R.string.preference_key_vk_import);
        SyncMode primaryRequest = controller.getPrimaryRequest();
        if (primaryRequest.isLoaded() && !primaryRequest.isEnabled()) {
            if (primaryRequest.isChanged()) {
                vkPref.setTitle(R.string.preference_sync_vk_title);
            } else {
                vkPref.setTitle(R.string.preference_import_vk_title);
            }
            vkPref.setEnabled(true);
            vkPref.setOnPreferenceClickListener(this::onVkLoginClick);
        } else {
            vkPref.setEnabled(false);
            vkPref.setOnPreferenceClickListener(null);
        }

        Preference okPref = findPreferenceById(R.string.preference_key_ok_import);
        // The entry is gone once a call before the config came in removed it.
        if (AppPreferences.getCopyrightSettings().okEnabled && okPref != null) {
            SyncMode secondaryRequest = controller.getSecondaryRequest();
            if (secondaryRequest.isLoaded() && !secondaryRequest.isEnabled()) {
                if (secondaryRequest.isChanged()) {
                    okPref.setTitle(R.string.preference_sync_ok_title);
                } else {
                    okPref.setTitle(R.string.preference_import_ok_title);
                }
                okPref.setEnabled(true);
                okPref.setOnPreferenceClickListener(this::onOkLoginClick);
            } else {
                okPref.setEnabled(false);
                okPref.setOnPreferenceClickListener(null);
            }
        } else {
            if (okPref != null) {
                getPreferenceScreen().removePreference(okPref);
            }

        }

        // The clear music entry is always taken off the screen when present.
        Preference clearMusicPref = findPreferenceById(R.string.preference_key_clear_music);
        if (clearMusicPref != null) {
            getPreferenceScreen().removePreference(clearMusicPref);
        }
    }

    /**
     * Shows the sync prompt for AuthType.VK through the lifetime connection. Returning false
     * reports the click as not handled.
     */
    private boolean onVkLoginClick(Preference preference) {
        if (playerConnection != null) {
            SyncConfirmDialog.showSyncPrompt(getFragmentManager(), (SettingsActivity)getActivity(), playerConnection, AuthType.VK);
        }
        return false;
    }

    /**
     * Same as onVkLoginClick, but for AuthType.OK.
     */
    private boolean onOkLoginClick(Preference preference) {
        if (playerConnection != null) {
            SyncConfirmDialog.showSyncPrompt(getFragmentManager(), (SettingsActivity)getActivity(), playerConnection, AuthType.OK);
        }
        return false;
    }
}
