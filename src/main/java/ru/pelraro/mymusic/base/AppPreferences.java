/*
 * Stores app settings in static typed preference holders, split between the global default
 * preferences file and a per-account file named by the user id, or by UNREGISTERED_MARKER when
 * logged out. initialize must run first: it binds the global holders, then calls
 * loadAccountPreferences, which binds the account-scoped holders. Login (saveAuth) and logout
 * rebind the account holders to another file, so account values switch without being copied
 * between files. Global auth tokens, launch counters and offline-limit state stay in one place. An
 * OfflineLimitTracker is built from a snapshot of the offline period and limit, and is rebuilt
 * whenever either changes. The class also keeps search history and the freshness window of the
 * cached my-music response.
 */
package ru.pelraro.mymusic.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.lanberen.hlplib.prefs.BooleanPref;
import com.lanberen.hlplib.prefs.EnumPref;
import com.lanberen.hlplib.prefs.IntPref;
import com.lanberen.hlplib.prefs.LongPref;
import com.lanberen.hlplib.prefs.StringPref;
import com.lanberen.hlplib.utils.AndroidUtils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.api.model.Configuration;
import ru.pelraro.mymusic.service.player.PlayerIntents;
import ru.pelraro.mymusic.utils.BitmaskPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Encapsulates access to {@link SharedPreferences}.
 */
public final class AppPreferences {

    /**
     * Dummy id when not logged in.
     */
    public static final String UNREGISTERED_MARKER = "UNREG";

    /**
     * Minimum application launches before showing the banner to a logged-in user.
     */
    private static final int MIN_LAUNCH_COUNT_FOR_BANNER = 3;

    /**
     * Minimum application launches before showing the theme dialog.
     */
    private static final int MIN_LAUNCH_COUNT_FOR_THEME_DIALOG = 5;

    /**
     * Caps the stored search history, counting the newly added query; addSearchQuery stops copying
     * older entries once the list reaches this size.
     */
    private static final int MAX_SEARCH_HISTORY_SIZE = 20;

    /**
     * Stored application version code.
     */
    private static IntPref versionCode;

    /**
     * Auth data.
     */
    private static StringPref authUid;
    /**
     * These auth values are bound to the global file, so switching the account file does not
     * change them; logout removes them and saveAuth overwrites them.
     */
    private static StringPref authRefreshToken;
    private static StringPref authAccessToken;
    /**
     * Token lifetime as given in AuthInfo, stored next to authTimestamp, which holds the save time
     * in epoch milliseconds.
     */
    private static IntPref authExpiresIn;
    private static LongPref authTimestamp;
    private static EnumPref authType;

    /**
     * User name.
     */
    private static StringPref userName;

    /**
     * Login e-mail.
     */
    private static StringPref authEmail;

    /**
     * Social network user identifiers.
     */
    private static StringPref vkUserId;
    private static StringPref okUserId;

    /**
     * Whether to hide the phone playlist.
     */
    private static BooleanPref hidePhonePlaylist;

    /**
     * Push notification settings.
     */
    private static BitmaskPreference pushSettings;

    /**
     * GCM registration id.
     */
    private static StringPref gcmToken;

    /**
     * Used to track application launches.
     *
     * @see #resetLaunchCount()
     */
    private static LongPref launchCount;

    /**
     * Used to hide banner from the user.
     *
     * @see #setBannerDismissed()
     */
    private static BooleanPref bannerDismissed;

    /**
     * Cached my music response state.
     */
    private static StringPref myMusicLastModified;
    /**
     * Holds an absolute expiry instant in epoch seconds, computed by updateMyMusicCache as save
     * time plus TTL.
     */
    private static LongPref myMusicExpiresIn;
    /**
     * Holds the TTL exactly as received, so 0 stays 0 here and is read as one day (86400 s)
     * wherever the expiry is computed or checked.
     */
    private static IntPref myMusicTtl;

    /**
     * Timestamp of the last automatic error report.
     */
    private static LongPref lastAutoErrorReportTime;

    /**
     * VK import state.
     */
    private static BooleanPref vkImportStarted;
    /**
     * The VK and OK import flags are account-scoped and are handed out as BooleanPref objects that
     * callers read and write directly.
     */
    private static BooleanPref vkImportFromLogin;

    /**
     * OK import state.
     */
    private static BooleanPref okImportStarted;
    private static BooleanPref okImportFromLogin;

    /**
     * Indicates whether the user has seen theme selection dialog.
     */
    private static BooleanPref themeDialogShown;

    /**
     * These holders, from wifiOnly through autoDownload, are bound to the current account file by
     * loadAccountPreferences, except fallbackDownloadPath.
     */
    private static BooleanPref wifiOnly;
    private static StringPref apiSetId;
    private static ThemePreferences theme;
    private static BooleanPref accountsShownAtStartup;

    private static StringPref downloadPath;
    /**
     * Kept only in memory. setDownloadPath sets it, and getDownloadDirectory uses it when the
     * saved path cannot be created.
     */
    private static String fallbackDownloadPath;
    private static BooleanPref autoDownload;

    /**
     * Controls whether various tutorial tips should be shown.
     */
    static BooleanPref showMusicActivityTutorial;
    /**
     * These are package-private so TutorialFlags can return them; initialize binds them once to
     * the global file.
     */
    static BooleanPref showPlayerTutorial;
    static BooleanPref showMyPlaylistTutorial;
    static BooleanPref showAlienPlaylistTutorial;

    /**
     * Offline limit state.
     */
    private static IntPref copyrightManagerState;
    private static StringPref lastPlayedTrack;
    /**
     * Epoch milliseconds. The -1 default is replaced with the current time on first run.
     */
    private static LongPref offlinePeriodStart;
    /**
     * Period length in milliseconds, converted from and to seconds at the Configuration boundary.
     */
    private static LongPref offlinePeriodLength;
    /**
     * Stays -1 until applyCopyrightSettings stores a server value.
     */
    private static IntPref offlineLimit;
    /**
     * The tracker holds the period end and limit as plain values, so every change to those values
     * must build a new tracker.
     */
    private static OfflineLimitTracker copyrightManager;

    /**
     * Statistics.
     */
    private static LongPref lastOfflineLimitDailyStatSent;

    /**
     * Whether to show licensed music.
     */
    private static BooleanPref showLicensedMusic;

    /**
     * Whether OK login is enabled.
     */
    private static BooleanPref okEnabled;

    /**
     * Account-scoped and bound in loadAccountPreferences.
     */
    private static IntPref trackCount;

    /**
     * Newline-separated list of recent search queries.
     */
    private static StringPref searchHistory;

    private AppPreferences() {}

    /**
     * Initializes preferences fields.
     */
    static void initialize(Context context) {
        // Global holders are bound first. Account-scoped holders are bound at the end, once the
        // stored uid decides which account file to use.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Version code
        versionCode = new IntPref(defaultSharedPreferences, "VERSION_CODE", 0);

        // Launch counter
        launchCount = new LongPref(defaultSharedPreferences, "LAUNCH_COUNT", 0L);
        bannerDismissed = new BooleanPref(defaultSharedPreferences, "BANNER_DISMISSED", false);

        // GCM token
        gcmToken = new StringPref(defaultSharedPreferences, "GCM_TOKEN", null);

        // Automatic error report
        lastAutoErrorReportTime = new LongPref(defaultSharedPreferences, "LAST_AUTOMATIC_ERROR_REPORT_TIME", 0L);

        // Auth
        authUid = new StringPref(defaultSharedPreferences, "AUTH_UID", null);
        authRefreshToken = new StringPref(defaultSharedPreferences, "AUTH_REFRESH_TOKEN", null);
        authExpiresIn = new IntPref(defaultSharedPreferences, "AUTH_EXPIRES_IN", 0);
        authAccessToken = new StringPref(defaultSharedPreferences, "AUTH_ACCESS_TOKEN", null);
        authTimestamp = new LongPref(defaultSharedPreferences, "AUTH_TIMESTAMP", 0L);
        // The default is null, so getAuthType returns null until a login stores a type.
        authType = new EnumPref(defaultSharedPreferences, "AUTH_TYPE", null, AuthType.class);
        userName = new StringPref(defaultSharedPreferences, "USER_NAME", null);
        authEmail = new StringPref(defaultSharedPreferences, "AUTH_EMAIL", null);

        // Phone playlist
        hidePhonePlaylist = new BooleanPref(defaultSharedPreferences, "HIDE_PHONE_PLAYLIST", false);

        // My music response cache
        myMusicLastModified = new StringPref(defaultSharedPreferences, "MY_MUSIC_LAST_MODIFIED", null);
        myMusicExpiresIn = new LongPref(defaultSharedPreferences, "MY_MUSIC_EXPIRES_IN", 0L);
        myMusicTtl = new IntPref(defaultSharedPreferences, "MY_MUSIC_TTL", 0);

        // Tutorials
        showMusicActivityTutorial = new BooleanPref(defaultSharedPreferences, "SHOW_TUTORIAL_FOR_MUSIC_ACTIVITY", true);
        showPlayerTutorial = new BooleanPref(defaultSharedPreferences, "SHOW_TUTORIAL_FOR_PLAYER", true);
        showMyPlaylistTutorial = new BooleanPref(defaultSharedPreferences, "SHOW_TUTORIAL_FOR_MY_PLAYLIST", true);
        showAlienPlaylistTutorial = new BooleanPref(defaultSharedPreferences, "SHOW_TUTORIAL_FOR_ALIEN_PLAYLIST", true);

        // Copyright manager
        copyrightManagerState = new IntPref(defaultSharedPreferences, "COPYRIGHT_MANAGER_STATE", 0);
        lastPlayedTrack = new StringPref(defaultSharedPreferences, "LAST_PLAYED_TRACK", null);
        offlinePeriodStart = new LongPref(defaultSharedPreferences, "OFFLINE_PERIOD_START", -1L);
        // -1 marks a missing value. Storing now on the first run starts the first offline period,
        // and later runs keep the stored start.
        if (offlinePeriodStart.getLong() == -1L) {
            offlinePeriodStart.setLong(System.currentTimeMillis());
        }
        offlinePeriodLength = new LongPref(defaultSharedPreferences, "OFFLINE_PERIOD_LENGTH", 0L);
        offlineLimit = new IntPref(defaultSharedPreferences, "OFFLINE_LIMIT", -1);
        // The period end is computed once here, e.g. start 1,000,000 ms and length 86,400,000 ms
        // give an end of 87,400,000 ms.
        copyrightManager = new OfflineLimitTracker(copyrightManagerState, lastPlayedTrack,
                offlinePeriodStart.getLong() + offlinePeriodLength.getLong(), offlineLimit.getInt());
        lastOfflineLimitDailyStatSent = new LongPref(
                defaultSharedPreferences, "LAST_OFFLINE_LIMIT_DAILY_STAT_SENT",
                0L
        );

        // Licensed music
        showLicensedMusic = new BooleanPref(defaultSharedPreferences, "SHOW_LICENSED_MUSIC", false);
        
        // Social login flags
        okEnabled = new BooleanPref(defaultSharedPreferences, "OK_ENABLED", false);

        // A stored uid selects that user's account file; an empty or missing uid selects the
        // shared UNREG file.
        String authUid1 = authUid.getString();
        if (!TextUtils.isEmpty(authUid1)) {
            loadAccountPreferences(context, authUid1);
            // Migration must follow loadAccountPreferences because it writes into the account
            // holders just bound. It removes IS_ALPHA, so it runs at most once.
            if (defaultSharedPreferences.contains("IS_ALPHA")) {
                migrateAlphaPreferences(context, defaultSharedPreferences);
            }
        } else {
            loadAccountPreferences(context, UNREGISTERED_MARKER);
        }
    }

    /**
     * Saves values of some preferences from alpha versions.
     *
     * @param defaultSharedPreferences Global (application-scoped) preferences.
     */
    private static void migrateAlphaPreferences(Context context, SharedPreferences defaultSharedPreferences) {
        // The same resource keys name the account-scoped prefs, so old values are read from the
        // global file under the names they will keep in the account file.
        String preferenceKeyWifiOnly = context.getString(R.string.preference_key_wifi_only);
        String preferenceKeyTheme = context.getString(R.string.preference_key_theme);
        String preferenceKeyAccountsShown = context
                .getString(R.string.preference_key_accounts_shown_at_startup);
        String preferenceKeyPath = context.getString(R.string.preference_key_path);
        String preferenceKeyAutoDownload = context.getString(R.string.preference_key_auto_download);

        wifiOnly.setBoolean(defaultSharedPreferences.getBoolean(preferenceKeyWifiOnly, false));
        // The theme is copied only when a value is stored. The string must match a ThemeName
        // constant name.
        String theme1 = defaultSharedPreferences.getString(preferenceKeyTheme, null);
        if (theme1 != null) {
            theme.setEnum(ThemeName.valueOf(theme1));
        }
        themeDialogShown.setBoolean(defaultSharedPreferences.getBoolean("THEME_DIALOG_SHOWN", false));
        accountsShownAtStartup.setBoolean(defaultSharedPreferences.getBoolean(preferenceKeyAccountsShown, false));
        downloadPath.setString(defaultSharedPreferences.getString(preferenceKeyPath, null));
        autoDownload.setBoolean(defaultSharedPreferences.getBoolean(preferenceKeyAutoDownload, false));

        // Remove obsolete preferences
        SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        edit.remove("BANNER_COLLECTION_STARTED").remove("BANNER_SEARCH");
        edit.remove("BANNER_ADD_MUSIC").remove("BANNER_DOWNLOAD_MUSIC");
        edit.remove("BANNER_FIRST_LAUNCH").remove("IS_ALPHA");
        edit.remove("VK_IMPORT_STARTED").remove("VK_IMPORT_FROM_LOGIN");
        edit.remove(preferenceKeyWifiOnly).remove("THEME_DIALOG_SHOWN");
        edit.remove(preferenceKeyTheme).remove(preferenceKeyAccountsShown);
        edit.remove(preferenceKeyPath).remove(preferenceKeyAutoDownload);
        edit.remove(context.getString(R.string.preference_key_batch_size));
        edit.remove(context.getString(R.string.preference_key_append_threshold));
        edit.remove(context.getString(R.string.preference_key_prefetch_threshold));
        edit.apply();
    }

    /**
     * Loads shared preferences saved for given user profile into pre-initialized fields.
     *
     * @param preferencesFile User id, or {@link #UNREGISTERED_MARKER} when not logged in.
     */
    static void loadAccountPreferences(Context context, String preferencesFile) {
        // Each call rebinds the holders below to the file for preferencesFile, so readers see the
        // new account's values at once. A holder fetched earlier still points at the old file.
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferencesFile, Context.MODE_PRIVATE);

        vkUserId = new StringPref(sharedPreferences, "VK_USER_ID", null);
        okUserId = new StringPref(sharedPreferences, "OK_USER_ID", null);
        vkImportStarted = new BooleanPref(sharedPreferences, "VK_IMPORT_STARTED", false);
        vkImportFromLogin = new BooleanPref(sharedPreferences, "VK_IMPORT_FROM_LOGIN", false);
        okImportStarted = new BooleanPref(sharedPreferences, "OK_IMPORT_STARTED", false);
        okImportFromLogin = new BooleanPref(sharedPreferences, "OK_IMPORT_FROM_LOGIN", false);

        // Theme dialog
        themeDialogShown = new BooleanPref(sharedPreferences, "THEME_DIALOG_SHOWN", false);

        // Wi-Fi only
        wifiOnly = new BooleanPref(sharedPreferences, context.getString(R.string.preference_key_wifi_only), false);

        // API set selection and theme selection
        apiSetId = new StringPref(sharedPreferences, context.getString(R.string.preference_key_api_set_id), "production");
        theme = new ThemePreferences(sharedPreferences, context.getString(R.string.preference_key_theme));
        // A new account file gets LIGHTNESS written right away, so later reads always find a
        // stored theme.
        if (!theme.contains()) {
            theme.setEnum(ThemeName.LIGHTNESS);
        }
        accountsShownAtStartup = new BooleanPref(
                sharedPreferences, context.getString(R.string.preference_key_accounts_shown_at_startup), false);

        // Downloads
        downloadPath = new StringPref(sharedPreferences, context.getString(R.string.preference_key_path), null);
        autoDownload = new BooleanPref(sharedPreferences, context.getString(R.string.preference_key_auto_download), false);

        // Push flags
        Set<String> se = new TreeSet<>(Arrays.asList(context.getResources().getStringArray(R.array.pushes_set_ids)));
        pushSettings = new BitmaskPreference(sharedPreferences, context.getString(R.string.preference_key_push), se);

        // Search history
        searchHistory = new StringPref(sharedPreferences, "SEARCH_HISTORY", "");

        // Track count
        trackCount = new IntPref(sharedPreferences, "TRACK_COUNT", 0);

        // The account-scoped holders of Preferences follow the same account file.
        Preferences.initUserSpecific(context, preferencesFile);
    }

    /**
     * Clears cached preference fields.
     */
    static void clearCachedFields() {
        // Only the field references are nulled, not the stored values. isLoggedIn and getAuthEmail
        // check for null; the other accessors of these fields need initialize to run again first.
        authRefreshToken = null;
        authExpiresIn = null;
        authUid = null;
        authAccessToken = null;
        authTimestamp = null;
        authType = null;
        vkUserId = null;
        okUserId = null;
        userName = null;
        authEmail = null;
        launchCount = null;
        bannerDismissed = null;
        gcmToken = null;
        themeDialogShown = null;
        okEnabled = null;
    }

    public static int getVersionCode() {
        return versionCode.getInt();
    }

    public static void setVersionCode(int code) {
        versionCode.setInt(code);
    }

    /**
     * Saves the authentication data but does not update
     * {@link #authType} and {@link #authEmail}.
     *
     * @param info External login data.
     * @see #saveAuthWithEmail(AuthInfo, String, AuthType)
     */
    public static synchronized void saveAuth(AuthInfo info) {
        // The account file switches to the new uid before anything else, so account-scoped holders
        // belong to the new user. The auth fields written next are global.
        loadAccountPreferences(MusicApp.getInstance().getApplicationContext(), info.uid);
        authRefreshToken.setString(info.refreshToken);
        authExpiresIn.setInt(info.expiresIn);
        authUid.setString(info.uid);
        authAccessToken.setString(info.accessToken);
        // Epoch milliseconds of this login, paired with authExpiresIn.
        authTimestamp.setLong(System.currentTimeMillis());
        // Removing the old name makes getDisplayName fall back to the email until setUserName
        // stores a new one.
        userName.removeValue();

        // The stored GCM token is cleared on every login.
        gcmToken.setString(null);
    }

    /**
     * Saves the authentication data.
     *
     * @param info External login data.
     */
    public static synchronized void saveAuthWithEmail(AuthInfo info, String email, AuthType type) {
        saveAuth(info);
        // An empty email or a null type leaves the previously stored value in place.
        if (!TextUtils.isEmpty(email)) {
            authEmail.setString(email);
        }
        if (type != null) {
            authType.setEnum(type);
        }
        // With auto download on, a refresh is scheduled through PlayerIntents right after login.
        if (isAutoDownload()) {
            PlayerIntents.scheduleRefresh(MusicApp.getInstance());
        }
    }

    /**
     * Clears the authentication data, cookies and notifications.
     */
    public static synchronized void logout() {
        // Only global values are removed here. Account-scoped values such as the VK and OK ids
        // stay in the uid's file and return when that uid logs in again.
        authRefreshToken.removeValue();
        authExpiresIn.removeValue();
        authUid.removeValue();
        authAccessToken.removeValue();
        gcmToken.setString(null);
        authTimestamp.removeValue();
        authType.removeValue();
        authEmail.removeValue();
        userName.removeValue();
        myMusicLastModified.removeValue();
        myMusicExpiresIn.removeValue();
        myMusicTtl.removeValue();

        okEnabled.removeValue();

        // Clear cookies
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            //noinspection deprecation
            CookieManager.getInstance().removeAllCookie();
        }
        launchCount.removeValue();
        bannerDismissed.removeValue();
        // Rebinding to the UNREG file makes theme, downloads, search history and
        // tutorial-unrelated account settings revert to the logged-out set.
        loadAccountPreferences(MusicApp.getInstance().getApplicationContext(), UNREGISTERED_MARKER);
        AndroidUtils.getNotificationManager(MusicApp.getInstance().getApplicationContext()).cancelAll();
        gcmToken.setString(null);
    }

    /**
     * @return Flags of push notifications to request from the server.
     */
    public static int getPushFlags() {
        // Example: stored flags 4 (binary 100) are returned as 5 (binary 101).
        int flags = pushSettings.getFlags();
        // The lowest bit is always requested
        flags |= 1;
        return flags;
    }

    /**
     * @return Set of push notification flags to ask user about.
     */
    public static Set getPushSetIds() {
        return pushSettings.getStringSet();
    }

    /**
     * @param ids Set of push notification flags user should be asked about.
     */
    public static void setPushSetIds(Set ids) {
        pushSettings.setStringSet(ids);
    }

    /**
     * @param set A push flag to check.
     * @return {@code true} if one of the stored binary push set ids equals the given flag.
     */
    public static boolean hasPushSet(int set) {
        boolean result = false;
        // Each stored id is parsed as a binary string, e.g. "101" gives 5. The loop checks every
        // id and does not stop at the first match.
        for (String s : (Set<String>) pushSettings.getStringSet()) {
            result = (Integer.parseInt(s, 2) == set) || result;
        }
        return result;
    }

    /**
     * @return Whether the user is logged in.
     */
    public static synchronized boolean isLoggedIn() {
        // The null check covers the state after clearCachedFields.
        return (authAccessToken != null) && authAccessToken.contains();
    }

    /**
     * @return Refresh token.
     */
    public static String getAuthRefreshToken() {
        return authRefreshToken.getString();
    }

    /**
     * @return Access token.
     */
    public static String getAuthAccessToken() {
        return authAccessToken.getString();
    }

    public static boolean isWifiOnly() {
        return wifiOnly.getBoolean();
    }

    public static String getApiSetId() {
        return apiSetId.getString();
    }

    public static ThemeName getTheme() {
        // Logged-out users always get LIGHTNESS, whatever theme the UNREG file holds.
        return isLoggedIn() ? (ThemeName) theme.getEnum() : ThemeName.LIGHTNESS;
    }

    public static void setTheme(ThemeName theme) {
        AppPreferences.theme.setEnum(theme);
    }

    public static String getAuthUid() {
        return authUid.getString();
    }

    public static boolean isAccountsShownAtStartup() {
        return accountsShownAtStartup.getBoolean();
    }

    public static void setAccountsShownAtStartup(boolean shown) {
        accountsShownAtStartup.setBoolean(shown);
    }

    public static String getAuthEmail() {
        // Returns null after clearCachedFields, matching the check in isLoggedIn.
        return (authEmail != null) ? authEmail.getString() : null;
    }

    public static AuthType getAuthType() {
        return (AuthType) authType.getEnum();
    }

    /**
     * @return Download directory.
     */
    public static File getDownloadDirectory() {
        // The result is null when no path is saved, or when neither the saved path nor the
        // in-memory fallback exists or can be created. The fallback is tried only after the saved
        // path fails.
        File directory = null;
        String value = downloadPath.getString();
        if (value != null) {
            directory = new File(value);
            if (!directory.exists() && !directory.mkdirs()) {
                directory = null;
                if (fallbackDownloadPath != null) {
                    File dir = new File(fallbackDownloadPath);
                    if (dir.exists() || dir.mkdirs()) {
                        directory = dir;
                    }
                }
            }
        }
        return directory;
    }

    /**
     * Stores the fallback download path and applies it as the download path unless
     * {@code firstTimeOnly} is set and a path is already saved.
     *
     * @param value          Path entered.
     * @param firstTimeOnly  Indicates whether it's a first-time selection.
     */
    public static void setDownloadPath(String value, boolean firstTimeOnly) {
        fallbackDownloadPath = value;
        // With firstTimeOnly, a non-empty saved path is kept but the fallback is still replaced.
        // E.g. saved /a and a call with /b and true keep /a and set the fallback to /b.
        if (!firstTimeOnly || TextUtils.isEmpty(downloadPath.getString())) {
            downloadPath.setString(value);
        }
    }

    /**
     * @return Saved download directory, or {@code null}.
     */
    public static File getSavedDownloadDirectory() {
        // Unlike getDownloadDirectory, this neither checks nor creates the directory.
        String directory = downloadPath.getString();
        if (directory == null) {
            return null;
        } else {
            return new File(directory);
        }
    }

    public static boolean isAutoDownload() {
        return autoDownload.getBoolean();
    }

    public static void setAutoDownload(Boolean value) {
        autoDownload.setBoolean(value);
    }

    /**
     * @return Name or email of the user.
     */
    public static String getDisplayName() {
        String result = userName.getString();
        // A missing or empty name falls back to the email, which may itself be null.
        return TextUtils.isEmpty(result) ? getAuthEmail() : result;
    }

    /**
     * @param name User name.
     */
    public static void setUserName(String name) {
        userName.setString(name);
    }

    /**
     * Hides the banner from the user.
     */
    public static void setBannerDismissed() {
        bannerDismissed.setBoolean(true);
    }

    /**
     * @return Whether the banner should be shown.
     */
    public static boolean shouldShowBanner() {
        // Logged-out users always see the banner. Logged-in users need at least 3 launches and no
        // dismissal, e.g. a launch count of 2 gives false.
        return !isLoggedIn() || ((launchCount.getLong() >= MIN_LAUNCH_COUNT_FOR_BANNER)
                && !bannerDismissed.getBoolean());
    }

    /**
     * Increments the launch counter.
     */
    public static void resetLaunchCount() {
        // launchCount is removed on logout, so the banner and theme-dialog thresholds count again
        // from zero after logging out.
        launchCount.increment(1);
    }

    /**
     * @return Number of application launches.
     */
    public static long getLaunchCount() {
        return launchCount.getLong();
    }

    /**
     * @return GCM token.
     */
    public static String getGcmToken() {
        return gcmToken.getString();
    }

    public static void setGcmToken(String gcmToken) {
        AppPreferences.gcmToken.setString(gcmToken);
    }

    public static void clearGcmToken() {
        gcmToken.removeValue();
    }

    /**
     * @return True if theme dialog should be shown on activity start, false otherwise.
     */
    public static boolean shouldShowThemeDialog() {
        // Requires at least 5 launches. themeDialogShown is account-scoped, so each account file
        // tracks it separately.
        return (launchCount.getLong() >= MIN_LAUNCH_COUNT_FOR_THEME_DIALOG) && !themeDialogShown.getBoolean();
    }

    public static void setThemeDialogShown(boolean shown) {
        themeDialogShown.setBoolean(shown);
    }

    /**
     * @return Timestamp of last automatic error report.
     */
    public static long getLastAutoErrorReportTime() {
        return lastAutoErrorReportTime.getLong();
    }

    /**
     * @param time Timestamp to save.
     */
    public static void setLastAutoErrorReportTime(long time) {
        lastAutoErrorReportTime.setLong(time);
    }

    public static String getVkUserId() {
        return vkUserId.getString();
    }

    public static String getOkUserId() {
        return okUserId.getString();
    }

    public static void setVkUserId(String userId) {
        vkUserId.setString(userId);
    }

    public static void setOkUserId(String userId) {
        okUserId.setString(userId);
    }

    public static boolean isHidePhonePlaylist() {
        return hidePhonePlaylist.getBoolean();
    }

    public static void setHidePhonePlaylist(boolean hide) {
        hidePhonePlaylist.setBoolean(hide);
    }

    public static String[] getSearchHistory() {
        String string = searchHistory.getString();
        String[] out;
        // The empty default is checked first because splitting "" would give one empty entry.
        if (string.isEmpty()) {
            out = new String[0];
        } else {
            // LinkedHashSet drops exact duplicates and keeps the stored order, newest first.
            Set<String> set = new LinkedHashSet<>(Arrays.asList(string.split("\n")));
            out = set.toArray(new String[set.size()]);
        }
        return out;
    }

    public static void addSearchQuery(String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }

        // Deduplication ignores case: older entries equal to the query ignoring case are dropped,
        // and the new spelling goes to the front. E.g. history [b, A] plus "a" gives [a, b].
        String lowerCaseQuery = query.toLowerCase();
        String[] history = getSearchHistory();
        List<String> newHistory = new ArrayList<>(history.length + 1);

        newHistory.add(query);
        for (String s : history) {
            if (!lowerCaseQuery.equals(s.toLowerCase())) {
                newHistory.add(s);
                // The size is checked only after an add, so the list holds at most 20 entries,
                // including the new query.
                if (newHistory.size() == MAX_SEARCH_HISTORY_SIZE) {
                    break;
                }
            }
        }

        // Joining with newlines matches the split in getSearchHistory.
        searchHistory.setString(TextUtils.join("\n", newHistory));
    }

    /**
     * Whether the strings differ by at most one mismatch.
     */
    private static boolean isOneEditAway(String a, String b) {
        boolean edit;
        int la = a.length();
        int lb = b.length();
        if (la > lb) {
            edit = isOneEditAway(b, a);
        } else {
            int shift = 0;
            int found = 0;
            for (int i = 0; i < la; i++) {
                if (found > 1 || i + shift > lb - 1) {
                    break;
                }
                if (a.charAt(i) != b.charAt(i + shift)) {
                    found++;
                    if (i + shift < lb - 1 && a.charAt(i) == b.charAt(i + shift + 1)) {
                        shift++;
                    }
                }
            }
            edit = found <= 1;
        }
        return edit;
    }

    public static void clearSearchHistory() {
        searchHistory.removeValue();
    }

    public static String getMyMusicLastModifiedIfFresh() {
        // Both stamps are epoch seconds. The entry is fresh when now lies in [expiry - ttl,
        // expiry), with ttl 0 read as 86400. E.g. cached at 1000 with ttl 3600 gives expiry 4600:
        // at 2000 the etag is returned, at 4600 null.
        long expiresInStamp = myMusicExpiresIn.getLong();
        int ttl = myMusicTtl.getInt();
        long nowStamp = System.currentTimeMillis() / 1000L;

        return (nowStamp >= expiresInStamp - ((ttl == 0) ? 86400 : ttl)) && (expiresInStamp > nowStamp) ?
                myMusicLastModified.getString() : null;
    }

    public static int getMyMusicTtl() {
        return myMusicTtl.getInt();
    }

    public static void updateMyMusicCache(String etag, int ttl) {
        if (etag != null) {
            myMusicTtl.setInt(ttl);
            // The raw ttl is stored before the substitution, so a server value of 0 stays 0 while
            // the expiry uses one day.
            if (ttl == 0) {
                ttl = 86400;
            }
            myMusicExpiresIn.setLong((System.currentTimeMillis() / 1000L) + ttl);
            myMusicLastModified.setString(etag);
        } else {
            // A null etag clears all three cached values together.
            myMusicLastModified.removeValue();
            myMusicExpiresIn.removeValue();
            myMusicTtl.removeValue();
        }
    }

    public static BooleanPref getVkImportStarted() {
        // Returns the live holder. loadAccountPreferences replaces it on an account switch, so a
        // reference kept by a caller keeps pointing at the previous account's file.
        return vkImportStarted;
    }

    public static BooleanPref getOkImportStarted() {
        return okImportStarted;
    }

    public static BooleanPref getVkImportFromLogin() {
        return vkImportFromLogin;
    }

    public static BooleanPref getOkImportFromLogin() {
        return okImportFromLogin;
    }

    public static OfflineLimitTracker getCopyrightManager() {
        // applyCopyrightSettings and resetOfflinePeriodStart replace the tracker, so a reference
        // kept by a caller goes out of date after either call.
        return copyrightManager;
    }

    public static Configuration getCopyrightSettings() {
        Configuration configuration = new Configuration();
        configuration.offlineLimit = offlineLimit.getInt();
        // Stored in milliseconds and reported in seconds, e.g. 86,400,000 ms becomes 86400.
        configuration.offlineLimitPeriod = offlinePeriodLength.getLong() / 1000L;
        configuration.ringtoneEnabled = false;
        configuration.okEnabled = okEnabled.getBoolean();
        return configuration;
    }


    /**
     * Starts a new offline period from the current time.
     */
    public static void resetOfflinePeriodStart() {
        // A new tracker is needed because each tracker keeps the period end as a value, e.g. a new
        // start of 5,000 ms and a length of 1,000 ms give an end of 6,000 ms.
        offlinePeriodStart.setLong(System.currentTimeMillis());
        copyrightManager = new OfflineLimitTracker(copyrightManagerState, lastPlayedTrack,
                offlinePeriodStart.getLong() + offlinePeriodLength.getLong(), offlineLimit.getInt());
    }

    /**
     * Applies the offline limit settings and the OK flag.
     *
     * @param configuration Downloadability configuration for the user.
     */
    public static void applyCopyrightSettings(Configuration configuration) {
        offlineLimit.setInt(configuration.offlineLimit);
        // Server seconds are stored as milliseconds, e.g. 3600 becomes 3,600,000. The tracker is
        // then rebuilt with the existing start and the new length and limit.
        offlinePeriodLength.setLong(configuration.offlineLimitPeriod * 1000L);
        copyrightManager = new OfflineLimitTracker(copyrightManagerState, lastPlayedTrack,
                offlinePeriodStart.getLong() + offlinePeriodLength.getLong(), offlineLimit.getInt());
        okEnabled.setBoolean(configuration.okEnabled);
    }

    public static long getLastOfflineLimitDailyStatSent() {
        return lastOfflineLimitDailyStatSent.getLong();
    }

    public static void setLastOfflineLimitDailyStatSent(long lastOfflineLimitDailyStatSent) {
        AppPreferences.lastOfflineLimitDailyStatSent.setLong(lastOfflineLimitDailyStatSent);
    }

    public static boolean isShowLicensedMusic() {
        return showLicensedMusic.getBoolean();
    }

    public static void setShowLicensedMusic(boolean showLicensedMusic) {
        AppPreferences.showLicensedMusic.setBoolean(showLicensedMusic);
    }

    public static int getTrackCount() {
        return trackCount.getInt();
    }

    public static void setTrackCount(int count) {
        AppPreferences.trackCount.setInt(count);
    }
}
