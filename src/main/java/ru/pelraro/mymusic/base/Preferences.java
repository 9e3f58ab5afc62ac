/*
 * Keeps the app's settings in two SharedPreferences files: the default file holds device-wide
 * values such as auth tokens, launch count and the My Music cache stamps, and a file named after
 * the user's uid holds that user's own settings. init builds the wrappers for both, falling back
 * to the UNREG_FAKE_UID file when no uid is stored. saveAuthInfo and logout switch the per-user
 * file by calling initUserSpecific again, so every static wrapper is replaced and later reads go
 * to the new user's file. All state lives in static fields, so init must run before any getter or
 * setter. A getter that reads a field before init, or after release nulls it, throws
 * NullPointerException; isAuthorized and getEmail guard against this.
 */
package ru.pelraro.mymusic.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.lanberen.hlplib.preference.PreferenceBoolean;
import com.lanberen.hlplib.preference.PreferenceEnum;
import com.lanberen.hlplib.preference.PreferenceInteger;
import com.lanberen.hlplib.preference.PreferenceLong;
import com.lanberen.hlplib.preference.PreferenceString;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.service.player.PlayerIntents;
import ru.pelraro.mymusic.utils.BitmaskPreference;

public final class Preferences {

    /**
     * Name of the per-user preferences file used while nobody is signed in; init and logout pass
     * it to initUserSpecific.
     */
    public static final String UNREG_FAKE_UID = "UNREG";

    /**
     * Number of launches needed before shouldShowThemeDialog can return true.
     */
    private static final int LAUNCH_COUNT_THEME_CHANGE = 4;
    /**
     * Number of launches an authorized user needs before shouldShowBanner can return true.
     */
    private static final int LAUNCH_COUNT_BANNER_SHOW = 2;

    /**
     * Upper bound on the list built by addSearchHistoryItem; the new item counts toward it, so at
     * most 19 older entries survive.
     */
    private static final int MAX_SEARCH_HISTORY_SIZE = 20;

    private static PreferenceBoolean sAutoDownload;

    private static PreferenceEnum sAuthType;
    private static PreferenceString sUserName;
    private static PreferenceString sAuthEmail;

    private static PreferenceLong sAuthTimestamp;

    private static PreferenceInteger sAuthExpiresIn;

    private static PreferenceString sAuthRefreshToken;
    private static PreferenceString sAuthAccessToken;

    private static PreferenceString sAuthUid;
    private static PreferenceString sDownloadPath;
    private static PreferenceBoolean sIsWifiOnly;
    private static PreferenceString sApiSetId;
    private static PreferenceTheme sTheme;
    private static PreferenceBoolean sAccountsShown;
    private static BitmaskPreference sPushSet;

    private static PreferenceLong sLaunchCount;
    private static PreferenceBoolean sBannerDismissed;

    private static PreferenceString sGcmToken;

    private static PreferenceLong sLastAutomaticErrorReportTime;
    private static PreferenceBoolean sThemeDialogShown;

    private static PreferenceBoolean sHidePhonePlaylist;

    private static PreferenceString sVkUserId;
    private static PreferenceString sOkUserId;

    private static PreferenceBoolean sVkImportStarted;
    private static PreferenceBoolean sOkImportStarted;
    private static PreferenceBoolean sVkImportByLogin;
    private static PreferenceBoolean sOkImportByLogin;

    private static PreferenceString sSearchHistory;

    /**
     * Held in memory only, never persisted; setDownloadPath always records its argument here, and
     * getDownloadPath falls back to it when the stored path cannot be created.
     */
    private static String sTempDownloadPath;
    private static String sSearchSession;

    private static PreferenceString sMyMusicLastModified;
    private static PreferenceLong sMyMusicExpiresIn;
    private static PreferenceInteger sMyMusicTtl;

    /**
     * Package-private so TutorialPreference can return them; each starts as true in init until
     * cleared.
     */
    static PreferenceBoolean sShowTutorialForMusicActivity;
    static PreferenceBoolean sShowTutorialForPlayer;
    static PreferenceBoolean sShowTutorialForMyPlaylist;
    static PreferenceBoolean sShowTutorialForAlienPlaylist;

    private Preferences() {
    }

    /**
     * Global keys are bound first, then the per-user file; initUserSpecific must run before
     * migratePreferences_20, because the migration writes through per-user wrappers that would
     * still be null otherwise.
     */
    static void init(final Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        sLaunchCount = new PreferenceLong(preferences, "LAUNCH_COUNT", 0L);
        sBannerDismissed = new PreferenceBoolean(preferences, "BANNER_DISMISSED", false);
        sGcmToken = new PreferenceString(preferences, "GCM_TOKEN", null);
        sLastAutomaticErrorReportTime = new PreferenceLong(preferences, "LAST_AUTOMATIC_ERROR_REPORT_TIME", 0L);
        sAuthUid = new PreferenceString(preferences, "AUTH_UID", null);
        sAuthRefreshToken = new PreferenceString(preferences, "AUTH_REFRESH_TOKEN", null);
        sAuthExpiresIn = new PreferenceInteger(preferences, "AUTH_EXPIRES_IN", 0);
        sAuthAccessToken = new PreferenceString(preferences, "AUTH_ACCESS_TOKEN", null);
        sAuthTimestamp = new PreferenceLong(preferences, "AUTH_TIMESTAMP", 0L);
        sAuthType = new PreferenceEnum(preferences, "AUTH_TYPE", null, AuthType.class);
        sUserName = new PreferenceString(preferences, "USER_NAME", null);
        sAuthEmail = new PreferenceString(preferences, "AUTH_EMAIL", null);
        sHidePhonePlaylist = new PreferenceBoolean(preferences, "HIDE_PHONE_PLAYLIST", false);
        sMyMusicLastModified = new PreferenceString(preferences, "MY_MUSIC_LAST_MODIFIED", null);
        sMyMusicExpiresIn = new PreferenceLong(preferences, "MY_MUSIC_EXPIRES_IN", 0L);
        sMyMusicTtl = new PreferenceInteger(preferences, "MY_MUSIC_TTL", 0);

        sShowTutorialForMusicActivity = new PreferenceBoolean(preferences, "SHOW_TUTORIAL_FOR_MUSIC_ACTIVITY", true);
        sShowTutorialForPlayer = new PreferenceBoolean(preferences, "SHOW_TUTORIAL_FOR_PLAYER", true);
        sShowTutorialForMyPlaylist = new PreferenceBoolean(preferences, "SHOW_TUTORIAL_FOR_MY_PLAYLIST", true);
        sShowTutorialForAlienPlaylist = new PreferenceBoolean(preferences, "SHOW_TUTORIAL_FOR_ALIEN_PLAYLIST", true);

        // An empty or missing uid means nobody is signed in, so the shared unregistered file is
        // loaded instead.
        if (!TextUtils.isEmpty(sAuthUid.get())) {
            initUserSpecific(context, sAuthUid.get());

            // The presence of this key in the default file marks settings stored in the older
            // shared layout; the migration removes it, so it runs only once.
            if (preferences.contains("IS_ALPHA")) {
                migratePreferences_20(context, preferences);
            }

        } else {
            initUserSpecific(context, UNREG_FAKE_UID);
        }
    }

    //миграция старых общих настроек в настройки пользователя
    private static void migratePreferences_20(final Context context, final SharedPreferences sharedPreferences) {
        final String keyIsWifiOnly = context.getString(R.string.pref_key_is_wifi_only);
        final String keyTheme = context.getString(R.string.pref_key_theme);
        final String keyAccountsShown = context.getString(R.string.pref_key_accounts_shown);
        final String keyDownloadPath = context.getString(R.string.pref_key_download_path);
        final String keyAutoDownload = context.getString(R.string.pref_key_auto_download);

        sIsWifiOnly.set(sharedPreferences.getBoolean(keyIsWifiOnly, false));
        String theme = sharedPreferences.getString(keyTheme, null);
        if (theme != null) {
            sTheme.set(PreferenceTheme.AppTheme.valueOf(theme));
        }
        sThemeDialogShown.set(sharedPreferences.getBoolean("THEME_DIALOG_SHOWN", false));
        sAccountsShown.set(sharedPreferences.getBoolean(keyAccountsShown, false));
        sDownloadPath.set(sharedPreferences.getString(keyDownloadPath, null));
        sAutoDownload.set(sharedPreferences.getBoolean(keyAutoDownload, false));


        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("BANNER_COLLECTION_STARTED");
        editor.remove("BANNER_SEARCH");
        editor.remove("BANNER_ADD_MUSIC");
        editor.remove("BANNER_DOWNLOAD_MUSIC");
        editor.remove("BANNER_FIRST_LAUNCH");
        editor.remove("IS_ALPHA");
        editor.remove("VK_IMPORT_STARTED");
        editor.remove("VK_IMPORT_FROM_LOGIN");

        editor.remove(keyIsWifiOnly);
        editor.remove("THEME_DIALOG_SHOWN");
        editor.remove(keyTheme);
        editor.remove(keyAccountsShown);
        editor.remove(keyDownloadPath);
        editor.remove(keyAutoDownload);
        editor.remove(context.getString(R.string.pref_key_push_accept_incoming_subscription));
        editor.remove(context.getString(R.string.pref_key_push_question_answered));
        editor.remove(context.getString(R.string.pref_key_push_set));

        editor.apply();
    }

    //дополнительно переинициализирует настройки, привязанные к конкретному пользователю
    static void initUserSpecific(Context context, String uid) {
        SharedPreferences preferences = context.getSharedPreferences(uid, 0);

        sVkUserId = new PreferenceString(preferences, "VK_USER_ID", null);
        sOkUserId = new PreferenceString(preferences, "OK_USER_ID", null);

        sVkImportStarted = new PreferenceBoolean(preferences, "VK_IMPORT_STARTED", false);
        sVkImportByLogin = new PreferenceBoolean(preferences, "VK_IMPORT_FROM_LOGIN", false);

        sOkImportStarted = new PreferenceBoolean(preferences, "OK_IMPORT_STARTED", false);
        sOkImportByLogin = new PreferenceBoolean(preferences, "OK_IMPORT_FROM_LOGIN", false);

        sThemeDialogShown = new PreferenceBoolean(preferences, "THEME_DIALOG_SHOWN", false);

        sIsWifiOnly = new PreferenceBoolean(preferences, context.getString(R.string.pref_key_is_wifi_only), false);
        sApiSetId = new PreferenceString(preferences, context.getString(R.string.pref_api_set), "production");

        sTheme = new PreferenceTheme(preferences, context.getString(R.string.pref_key_theme));
        // A missing theme is written as LIGHTNESS, so the stored value always exists after this
        // call.
        if (!sTheme.has()) {
            sTheme.set(PreferenceTheme.AppTheme.LIGHTNESS);
        }

        sAccountsShown = new PreferenceBoolean(preferences, context.getString(R.string.pref_key_accounts_shown), false);
        sDownloadPath = new PreferenceString(preferences, context.getString(R.string.pref_key_download_path), null);
        sAutoDownload = new PreferenceBoolean(preferences, context.getString(R.string.pref_key_auto_download), false);

        // Defaults come from a resource array and are sorted by the TreeSet before being handed to
        // BitmaskPreference.
        SortedSet<String> defaultPushTypes = new TreeSet<>(Arrays.asList(context.getResources().getStringArray(R.array.pref_default_values_push_set)));
        sPushSet = new BitmaskPreference(preferences, context.getString(R.string.pref_key_push_set), defaultPushTypes);

        sSearchHistory = new PreferenceString(preferences, "SEARCH_HISTORY", "");
    }

    static void release() {
        sAuthRefreshToken = null;
        sAuthExpiresIn = null;
        sAuthUid = null;
        sAuthAccessToken = null;
        sAuthTimestamp = null;
        sAuthType = null;
        sVkUserId = null;
        sOkUserId = null;
        sUserName = null;
        sAuthEmail = null;
        sLaunchCount = null;
        sBannerDismissed = null;
        sGcmToken = null;
        sThemeDialogShown = null;
    }

    /**
     * Switches to the new user's file before the tokens are stored, so that user's own settings
     * load, here and in AppPreferences. The user name is cleared, so getUserName falls back to the
     * email until a name is set.
     */
    public static synchronized void saveAuthInfo(final AuthInfo authInfo) {
        AppPreferences.loadAccountPreferences(MusicApp.getInstance().getApplicationContext(), authInfo.uid);

        sAuthRefreshToken.set(authInfo.refreshToken);
        sAuthExpiresIn.set(authInfo.expiresIn);
        sAuthUid.set(authInfo.uid);
        sAuthAccessToken.set(authInfo.accessToken);

        // Milliseconds since the epoch when these tokens were saved.
        sAuthTimestamp.set(System.currentTimeMillis());
        sUserName.remove();
    }

    /**
     * An empty email or null authType leaves the previously stored value in place. Auto-download
     * is checked after the switch, so the new user's setting decides whether a refresh is
     * scheduled.
     */
    public static synchronized void saveAuthInfo(final AuthInfo authInfo, String email, AuthType authType) {
        saveAuthInfo(authInfo);
        if (!TextUtils.isEmpty(email)) {
            sAuthEmail.set(email);
        }

        if (authType != null) {
            sAuthType.set(authType);
        }

        if (isAutoDownloadEnabled()) {
            PlayerIntents.scheduleRefresh(MusicApp.getInstance());
        }
    }

    /**
     * Clears auth and My Music cache data, removes the WebView cookies, resets the launch counter
     * and banner flag, switches to the unregistered per-user file, and drops the push token.
     */
    public static synchronized void logout() {
        sAuthRefreshToken.remove();
        sAuthExpiresIn.remove();
        sAuthUid.remove();
        sAuthAccessToken.remove();
        sAuthTimestamp.remove();
        sAuthType.remove();
        sAuthEmail.remove();
        sUserName.remove();
        sMyMusicLastModified.remove();
        sMyMusicExpiresIn.remove();
        sMyMusicTtl.remove();

        // removeAllCookies exists only from API 21; older devices use the deprecated synchronous
        // removeAllCookie.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieManager.getInstance().removeAllCookie();
        }

        sLaunchCount.remove();
        sBannerDismissed.remove();
        initUserSpecific(MusicApp.getInstance().getApplicationContext(), UNREG_FAKE_UID);

        // Stored as null rather than removed, unlike clearGcmToken.
        sGcmToken.set(null);
    }

    public static int getPushBitMask() {
        // Bit 0 is always ORed in, so a stored mask of 0b100 returns 0b101.
        return sPushSet.getFlags() | 1; // всегда включено
    }

    public static Set getPushSet() {
        return sPushSet.getStringSet();
    }

    public static void setPushSet(Set value) {
        sPushSet.setStringSet(value);
    }

    /**
     * Each stored entry is a binary string parsed with radix 2, so the entry "100" matches type 4.
     * The loop checks every entry and returns true if any matches.
     */
    public static boolean isPushTypeEnabled(int type) { //значения набора хранятся в двоичном виде
        boolean res = false;
        for (String s : (Set<String>) sPushSet.getStringSet()) {
            Integer i = Integer.parseInt(s, 2);
            res = (i == type) || res;
        }
        return res;
    }

    public static synchronized boolean isAuthorized() {
        // The null check covers calls made before init or after release.
        return sAuthAccessToken != null && sAuthAccessToken.has();
    }

    public static String getAuthRefreshToken() {
        return sAuthRefreshToken.get();
    }

    public static String getAuthAccessToken() {
        return sAuthAccessToken.get();
    }

    public static boolean isWifiOnly() {
        return sIsWifiOnly.get();
    }

    public static String getApiSetId() {
        return sApiSetId.get();
    }

    public static PreferenceTheme.AppTheme getTheme() {
        // Unauthorized users always get LIGHTNESS whatever is stored.
        return isAuthorized() ? sTheme.get() : PreferenceTheme.AppTheme.LIGHTNESS;
    }

    public static void setTheme(PreferenceTheme.AppTheme theme) {
        sTheme.set(theme);
    }

    public static String getAuthUid() {
        return sAuthUid.get();
    }

    public static boolean getAccountsShown() {
        return sAccountsShown.get();
    }

    public static void setAccountsShown(boolean accountsShown) {
        sAccountsShown.set(accountsShown);
    }

    public static String getEmail() {
        return sAuthEmail != null ? sAuthEmail.get() : null;
    }

    public static AuthType getAuthType() {
        return (AuthType) sAuthType.get();
    }

    /**
     * Returns null when no path is stored. If the stored directory is missing and cannot be
     * created, it tries the in-memory temporary path the same way, and returns null if that also
     * fails or was never set.
     */
    public static File getDownloadPath() {
        String path = sDownloadPath.get();
        if (path != null) {
            File dir = new File(path);
            if (!dir.exists() && !dir.mkdirs()) {
                if (sTempDownloadPath != null) {
                    dir = new File(sTempDownloadPath);
                    if (!dir.exists() && !dir.mkdirs()) {
                        dir = null;
                    }
                } else {
                    dir = null;
                }
            }
            return dir;
        }
        return null;
    }

    /**
     * With isInitial true the path is saved only if none is stored yet, so a path the user chose
     * is not overwritten; the temporary path is replaced in both cases.
     */
    public static void setDownloadPath(String path, boolean isInitial) {
        sTempDownloadPath = path;
        if (!isInitial || TextUtils.isEmpty(sDownloadPath.get())) {
            sDownloadPath.set(path);
        }
    }

    public static File getDownloadPathDefault() {
        String path = sDownloadPath.getDefaultValue();
        return path == null ? null : new File(path);
    }

    public static boolean isAutoDownloadEnabled() {
        return sAutoDownload.get();
    }

    public static void setAutoDownloadEnabled(final Boolean autoDownload) {
        sAutoDownload.set(autoDownload);
    }

    /*
     * Имя пользователя
     */
    public static String getUserName() {
        String name = sUserName.get();
        return TextUtils.isEmpty(name) ? getEmail() : name;
    }

    public static void setUserName(String name) {
        sUserName.set(name);
    }

    /*
     *   баннер с призывом к авторизации
     */
    public static void logBannerDismissed() {
        sBannerDismissed.set(true);
    }

    public static boolean shouldShowBanner() {
        // Unauthorized users always see it; authorized ones see it only from the second launch on
        // and until they dismiss it.
        return !isAuthorized() || (sLaunchCount.get() >= LAUNCH_COUNT_BANNER_SHOW && !sBannerDismissed.get());
    }

    public static void incrementLaunchCount() {
        // The counter is reset by logout, so banner and theme-dialog thresholds count again from
        // zero.
        sLaunchCount.add(1);
    }

    public static long getLaunchCount() {
        return sLaunchCount.get();
    }

    /*
     * GCM
     */
    public static String getGcmToken() {
        return sGcmToken.get();
    }

    public static void setGcmToken(String token) {
        sGcmToken.set(token);
    }

    public static void clearGcmToken() {
        sGcmToken.remove();
    }

    /*
     * Тема
     */
    public static boolean shouldShowThemeDialog() {
        // With the threshold at 4, the dialog is offered from the fourth recorded launch until
        // setThemeDialogShown(true) is called.
        return sLaunchCount.get() >= LAUNCH_COUNT_THEME_CHANGE && !sThemeDialogShown.get();
    }

    public static void setThemeDialogShown(boolean shown) {
        sThemeDialogShown.set(shown);
    }

    /*
     * автоматические отчёты об ошибках
     */
    public static long getLastAutomaticErrorReportTime() {
        return sLastAutomaticErrorReportTime.get();
    }

    public static void setLastAutomaticErrorReportTime(long time) {
        sLastAutomaticErrorReportTime.set(time);
    }

    /*
     * Uid сторонних сервисов, с которых идёт импорт
     */

    public static String getVkId() {
        return sVkUserId.get();
    }

    public static String getOkId() {
        return sOkUserId.get();
    }

    public static void setVkId(String vkId) {
        sVkUserId.set(vkId);
    }

    public static void setOkId(String okId) {
        sOkUserId.set(okId);
    }

    /*
    * Таб телефона
    */
    public static boolean getHidePhonePlaylist() {
        return sHidePhonePlaylist.get();
    }

    public static void setHidePhonePlaylist(boolean value) {
        sHidePhonePlaylist.set(value);
    }

    /*
     *  История поиска
     */
    public static String[] getSearchHistory() {
        String search = sSearchHistory.get();
        String[] result;
        if (search.isEmpty()) {
            result = new String[0];
        } else {
            String[] oldHistory = search.split("\n");
            LinkedHashSet<String> newHistory = new LinkedHashSet<String>(Arrays.asList(oldHistory));
            result = newHistory.toArray(new String[newHistory.size()]);
        }
        return result;
    }

    /**
     * Puts the new item first and drops older entries equal to it ignoring case: history [Rock,
     * jazz] plus "rock" becomes [rock, jazz]. Copying stops once the list reaches 20 entries. Null
     * or empty input changes nothing.
     */
    public static void addSearchHistoryItem(String item) {
        if (TextUtils.isEmpty(item)) {
            return;
        }
        String lowerCaseItem = item.toLowerCase();
        String[] history = getSearchHistory();
        ArrayList<String> list = new ArrayList<String>(history.length + 1);
        String prev;
        list.add(item);
        for (String el : history) {
            prev = el.toLowerCase();
            if (lowerCaseItem.equals(prev)) {
                continue;
            }
            list.add(el);
            if (list.size() == MAX_SEARCH_HISTORY_SIZE) {
                break;
            }
        }
        String saveString = TextUtils.join("\n", list);
        sSearchHistory.set(saveString);
    }

    private static boolean isSimilar(String a, String b) {
        int lenA = a.length();
        int lenB = b.length();
        if (lenA > lenB) {
            return isSimilar(b, a);
        }
        int i = 0;
        int maxDeletions = 1;
        int deletions = 0;
        int diff = 0;
        while (i < lenA && deletions <= maxDeletions && (i + diff) <= (lenB - 1)) {
            if (a.charAt(i) != b.charAt(i + diff)) {
                ++deletions;
                if ((diff + i) < (lenB - 1) && (a.charAt(i) == b.charAt(1 + i + diff))) {
                    ++diff;
                }
            }
            ++i;
        }
        return deletions <= maxDeletions;
    }

    public static void clearSearchHistory() {
        sSearchHistory.remove();
    }

    /**
     * Даты и ttl для проверка обновления My Music
     */
    public static String getMyMusicLastModified() {
        final long expiresIn = sMyMusicExpiresIn.get();
        final int ttl = sMyMusicTtl.get();
        final long now = System.currentTimeMillis() / 1000;
        final boolean shouldUpdate =
                now >= expiresIn - (ttl == 0 ? 24 * 60 * 60 : ttl) &&
                        expiresIn > now;
        return shouldUpdate ? sMyMusicLastModified.get() : null;
    }

    public static int getMyMusicTtl() {
        return sMyMusicTtl.get();
    }

    /**
     * A null lastModified clears all three values. Otherwise expiry is now plus ttl in seconds,
     * where a ttl of 0 means one day (86400 s); the raw ttl is kept so getMyMusicLastModified uses
     * the same substitution.
     */
    public static void onMyMusicDownloaded(final String lastModified, final int ttl) {
        if (lastModified == null) {
            sMyMusicLastModified.remove();
            sMyMusicExpiresIn.remove();
            sMyMusicTtl.remove();
        } else {
            sMyMusicTtl.set(ttl);
            final int realTtl = ttl == 0 ? 24 * 60 * 60 : ttl;
            sMyMusicExpiresIn.set(realTtl + System.currentTimeMillis() / 1000);
            sMyMusicLastModified.set(lastModified);
        }
    }

    /**
     * These getters return the per-user wrapper itself, so callers read and write it directly; a
     * later initUserSpecific replaces the instance, so a reference held earlier keeps pointing at
     * the previous user's file.
     */
    public static PreferenceBoolean getVkImportStarted() {
        return sVkImportStarted;
    }

    public static PreferenceBoolean getOkImportStarted() {
        return sOkImportStarted;
    }

    public static PreferenceBoolean getVkImportByLogin() {
        return sVkImportByLogin;
    }

    public static PreferenceBoolean getOkImportByLogin() {
        return sOkImportByLogin;
    }

    public enum AuthType {
        MW,
        VK,
        OK
    }

    /**
     * Gives access to the package-private tutorial flags; each returns the live wrapper, which
     * callers can read or clear.
     */
    public static final class TutorialPreference {
        public static PreferenceBoolean musicActivity() {
            return Preferences.sShowTutorialForMusicActivity;
        }

        public static PreferenceBoolean player() {
            return Preferences.sShowTutorialForPlayer;
        }

        public static PreferenceBoolean myPlaylist() {
            return Preferences.sShowTutorialForMyPlaylist;
        }

        public static PreferenceBoolean alienPlaylist() {
            return Preferences.sShowTutorialForAlienPlaylist;
        }
    }
}
