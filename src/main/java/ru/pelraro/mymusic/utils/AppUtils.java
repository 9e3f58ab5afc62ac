/*
 * Static helpers shared across the app: session teardown with navigation to the login and startup
 * screens, network and Play Services checks, intent builders for sharing, the store and the audio
 * effects panel, HTML highlighting of search matches, count and duration formatting, color
 * blending, bitmap blur and exception reporting. All mutable state is static: a cached Android id,
 * an id counter, the time of the last download check and a lock that runs blurs one at a time.
 * unregisterGcm is the common teardown step, and openVkLogin, openOkLogin and restartApp each run
 * it before starting their screen. downloadOrStream depends on isIntervalElapsed, which records
 * the current time on every call, so each call counts as a new user action.
 */
package ru.pelraro.mymusic.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.PluralsRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanberen.hlplib.utils.AndroidUtils;
import com.lanberen.hlplib.utils.BitmapUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import ru.pelraro.android.mytracker.MRMyTracker;
import ru.pelraro.android.mytracker.providers.CustomParamsDataProvider;
import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.ErrorToaster;
import ru.pelraro.mymusic.api.RequestTask;
import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.audio.BaseAudioRequest;
import ru.pelraro.mymusic.api.request.audio.MobileUnregisterRequest;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.LoginPopupDialog;
import ru.pelraro.mymusic.base.MusicApp;
import ru.pelraro.mymusic.base.PlaylistDeleteDialog;
import ru.pelraro.mymusic.screen.StartupActivity;
import ru.pelraro.mymusic.screen.auth.RegisterActivity;
import ru.pelraro.mymusic.screen.auth.social.LoginVkActivity;
import ru.pelraro.mymusic.screen.auth.social.OldLoginOkActivity;
import ru.pelraro.mymusic.screen.music.FeedbackDialogFragment;
import ru.pelraro.mymusic.service.player.PlayerIntents;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.service.stats.FlurryStats;
import ru.pelraro.mymusic.service.stats.TrackStat;

public final class AppUtils {

    /**
     * Read by isIntervalElapsed: a gap strictly longer than 300000 ms since the previous check
     * counts as elapsed.
     */
    public static final int TRACK_SHARE_INTERVAL_MS = 1000 * 60 * 5; // 5 minutes
    /**
     * Passed to startActivityForResult in openAudioEffects, so the hosting fragment's
     * onActivityResult receives this code for the effects panel result.
     */
    public static final int AUDIO_EFFECT_REQUEST_CODE = 100;
    public static final String PLAY_STORE_URL_PREFIX = "https://play.google.com/store/apps/details?id=";
    public static final String MARKET_URL_PREFIX = "market://details?id=";

    /**
     * Seeded with the current time in milliseconds at class load, so ids start from that value and
     * grow by one; getAndIncrement keeps them distinct across threads within the process.
     */
    private static final AtomicLong idCounter = new AtomicLong(System.currentTimeMillis());
    private static final Object bitmapLock = new Object();

    /**
     * Zero makes the next isIntervalElapsed call return true, because any current time minus zero
     * exceeds the interval; resetInterval restores this state.
     */
    private static long lastDownloadTime;
    private static String androidId;

    private AppUtils() {
    }

    @NonNull
    public static String getAndroidId(Context context) {
        if (androidId == null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null from the settings provider is stored as an empty string, so later calls
            // return the cached field instead of querying again.
            if (androidId == null) {
                androidId = "";
            }
        }
        return androidId;
    }

    public static long nextId() {
        return idCounter.getAndIncrement();
    }

    /**
     * The key depends only on the app package, the class's simple name and the key, so classes
     * with equal simple names in different packages share keys.
     */
    public static String getPrefKey(Class<?> class_, String key) {
        return AndroidUtils.extraKey("ru.pelraro.mymusic", class_.getSimpleName(), key);
    }

    public static String getPrefKeyCompat(Class<?> class_, String key) {
        return AndroidUtils.actionName("ru.pelraro.mymusic", class_.getSimpleName(), key);
    }

    public static View findOptionalView(View root, int id) {
        // A null root gives null instead of throwing.
        return root == null ? null : root.findViewById(id);
    }

    public static String getSimCountry(Context context, boolean toUpperCase) {
        TelephonyManager manager = AndroidUtils.getTelephonyManager(context);
        if (manager == null) return null;
        String country = manager.getSimCountryIso();
        // Returns null both when there is no telephony manager and when the SIM reports no
        // country; otherwise, for example, "ru" becomes "RU" when toUpperCase is set.
        if (TextUtils.isEmpty(country)) return null;
        return toUpperCase ? country.toUpperCase() : country;
    }

    public static String joinArray(Object[] tokens) {
        return TextUtils.join(",", tokens);
    }

    public static String joinIterable(Iterable tokens) {
        return TextUtils.join(",", tokens);
    }

    /**
     * Unregister from GCM, clear user data and stop player.
     */
    public static void unregisterGcm(Context context) {
        try {
            String gcmToken = AppPreferences.getGcmToken();
            // The server request is sent only for a logged-in user with a stored token; in every
            // other case control goes straight to the local logout below.
            if (AppPreferences.isLoggedIn() && !TextUtils.isEmpty(gcmToken)) {
                AppLog.error("GCM", "Unregister from GCM");
                BaseAudioRequest request = new MobileUnregisterRequest(gcmToken);
                // The session is built from stored credentials here, before
                // AppPreferences.logout() runs further down.
                final AuthInfo session = new AuthInfo();
                session.accessToken = AppPreferences.getAuthAccessToken();
                session.uid = AppPreferences.getAuthUid();
                session.refreshToken = AppPreferences.getAuthRefreshToken();
                request.setSession(session);
                new RequestTask(context, request).start();
            }
        } catch (Exception ex) {
            AppLog.error("GCM", "Error when unregistering: " + ex.getMessage());
        }
        AppPreferences.logout();

        // Additional cleanup (we are logged-out)
        PlayerIntents.startLogout(context);

        TrackStat.flush();
    }

    public static Intent getLaunchIntent(String package_) {
        // Stays null when the package has no launch activity or the lookup throws.
        Intent intent = null;
        try {
            PackageManager pm = MusicApp.getInstance().getPackageManager();
            intent = pm.getLaunchIntentForPackage(package_);
        } catch (Exception ex) {
            AppLog.error("Utils", "No such package: " + package_, ex);
        }
        return intent;
    }

    public static Intent getMarketIntent(String package_) {
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL_PREFIX + package_));
            if (intent.resolveActivity(MusicApp.getInstance().getPackageManager()) == null) {
                throw new ActivityNotFoundException();
            }
        } catch (ActivityNotFoundException ex) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_URL_PREFIX + package_));
        }
        return intent;
    }

    public static void openVkLogin(Context context) {
        // Runs the full teardown first, so the previous session is logged out and the player told
        // to log out before the login screen opens.
        unregisterGcm(context);
        context.startActivity(new Intent(context, LoginVkActivity.class));
    }

    public static void openOkLogin(Context context) {
        unregisterGcm(context);
        context.startActivity(new Intent(context, OldLoginOkActivity.class));
    }

    public static void restartApp(Context context) {
        unregisterGcm(context);
        // makeRestartActivityTask clears the current task and starts StartupActivity as its new
        // root, after the same teardown as the login helpers.
        Intent intent = Intent.makeRestartActivityTask(new ComponentName(context, StartupActivity.class));
        context.startActivity(intent);
    }

    public static void openRegister(Context context) {
        context.startActivity(new Intent(context, RegisterActivity.class));
    }

    public static void showUnregisteredPopup(android.support.v4.app.FragmentManager fragmentManager, String eventName) {
        if (fragmentManager != null) {
            LoginPopupDialog.show(fragmentManager, R.string.unreg_popup_message, eventName);
        }
    }

    public static boolean ensureRegistered(android.support.v4.app.FragmentManager fragmentManager, String eventName) {
        // Returns true only for a logged-in user; otherwise it shows the login popup when a
        // fragment manager is given and returns false.
        if (AppPreferences.isLoggedIn()) {
            return true;
        } else {
            showUnregisteredPopup(fragmentManager, eventName);
            return false;
        }
    }

    /**
     * Tells that the named feature is not ready yet: a plain dialog with its name and an OK button.
     */
    public static void showStubMessage(android.support.v4.app.FragmentManager fragmentManager, String featureName) {
        new com.lanberen.hlplib.utils.MessageDialogFragment.Builder().setTitle(featureName)
                .setMessage(R.string.stub_feature_message).setPositiveButton(android.R.string.ok).show(fragmentManager);
    }

    public static boolean checkNetworkAvailable(Context context, boolean showMessageIfFalse) {
        // True when the Wi-Fi-only preference is off or Wi-Fi is connected.
        boolean wifiSettingCheck = !AppPreferences.isWifiOnly() || AndroidUtils.isWifiConnected(context);
        if (!wifiSettingCheck || !AndroidUtils.isNetworkConnected(context)) {
            if (showMessageIfFalse) {
                // The Wi-Fi-only message wins over the no-connection one: with the preference on
                // and only mobile data connected, the user sees error_wifi_only and the method
                // returns false.
                if (AppPreferences.isWifiOnly() && !AndroidUtils.isWifiConnected(context)) {
                    ErrorToaster.showMessage(context, R.string.error_wifi_only);
                } else if (!AndroidUtils.isNetworkConnected(context)) {
                    ErrorToaster.showMessage(context, R.string.error_no_connection);
                }
            }
            return false;
        }
        return true;
    }

    public static void setPlayerSource(MediaPlayer player, File file) throws IOException {
        FileInputStream inputStream = new FileInputStream(file);
        try {
            FileDescriptor fd = inputStream.getFD();
            player.setDataSource(fd);
        } finally {
            // The stream, and with it the descriptor, is closed in finally, both after
            // setDataSource returns and when it throws.
            AndroidUtils.closeQuietly((Closeable) inputStream);
        }
    }

    public static boolean openAudioEffects(Fragment fragment, PlayerServiceConnection playerConnection) {
        // The event is logged on every call, even when nothing opens.
        FlurryStats.logEvent("AudioFX. Открытие");
        if (playerConnection != null && playerConnection.isBound()) {
            int sessionId = playerConnection.getPlayer().getAudioSessionId();
            // A session id of 0 is treated as no usable session, so nothing starts and the method
            // returns false; it returns true only once the intent has been started.
            if (sessionId != 0) {
                Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
                intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, MusicApp.getInstance().getPackageName());
                intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, sessionId);
                intent.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
                fragment.startActivityForResult(intent, AUDIO_EFFECT_REQUEST_CODE);
                return true;
            }
        }
        return false;
    }

    /**
     * Mixes "under" into "over" in proportion to the alpha of "under"
     */
    public static int blendColorByAlpha(int over, int under) {
        // The factor is the alpha of under divided by 256; for example alpha 128 gives 0.5, an
        // even mix.
        return AppUtils.blendColors(over, under, (float) Color.alpha(under) / 256);
    }

    /**
     * Linearly mixes two colors by factor; the result is opaque
     */
    public static int blendColors(int color1, int color2, float factor) {
        int r = Color.red(color1);
        int g = Color.green(color1);
        int b = Color.blue(color1);
        // Each channel is mixed linearly and truncated by the int cast; for example red 200 and
        // 100 with factor 0.25 give 200*0.75 + 100*0.25 = 175.
        r = (int) (r * (1 - factor) + Color.red(color2) * factor);
        g = (int) (g * (1 - factor) + Color.green(color2) * factor);
        b = (int) (b * (1 - factor) + Color.blue(color2) * factor);
        // The alpha of both inputs is ignored and the result is always opaque.
        return Color.argb(255, r, g, b);
    }

    public static String highlightAll(@NonNull String data, @NonNull List<String> highlights) {
        // Works on a copy of data, but applyHighlights sorts the caller's highlights list in
        // place.
        StringBuilder result = new StringBuilder(data);
        applyHighlights(result, highlights);
        return result.toString();
    }

    public static void applyHighlights(@NonNull StringBuilder result, @NonNull List<String> highlights) {
        // Sorts the given list itself, longest term first.
        Collections.sort(highlights, LengthComparator.getInstance());
        boolean highlightFlag = false;
        // One flag per character of the text; every search runs before any tag is inserted, so all
        // indexes refer to the unmodified text.
        boolean[] flags = new boolean[result.length()];

        for (String highlight : highlights) {
            int index = 0;
            while (true) {
                // The search resumes at the end of each match, so one term's occurrences never
                // overlap: "aa" in "aaa" flags only positions 0 and 1. Flags from different terms
                // are combined, so overlapping or touching matches form a single highlighted run.
                index = result.indexOf(highlight, index);
                if (index < 0) break;
                int end = index + highlight.length();
                for (int i = index; i < end; i++) {
                    flags[i] = true;
                }
                index = end;
            }
        }

        // Walking backward, an insert at i+1 leaves positions up to i unchanged, so flags stay
        // aligned with the text. Seen from the end, entering a highlighted run inserts the closing
        // tag and leaving it inserts the opening tag.
        for (int i = result.length() - 1; i >= 0; i--) {
            if (flags[i] != highlightFlag) {
                result.insert(i + 1, highlightFlag ? "<font color='#168DE2'><b>" : "</b></font>");
                highlightFlag = flags[i];
            }
        }
        // A run that starts at index 0 has no earlier character to trigger its opening tag, so it
        // is added here; "abcab" with "ab" becomes the tagged "ab", then "c", then the tagged
        // "ab".
        if (highlightFlag) {
            result.insert(0, "<font color='#168DE2'><b>");
        }
    }

    static int compareLength(String object1, String object2) {
        // Positive when object2 is longer, so longer strings sort first: ("ab", "abc") gives 1.
        return object2.length() - object1.length();
    }

    public static void highlightFirstInBuilder(@NonNull StringBuilder text, @NonNull String query) {
        int start = text.indexOf(query);
        if (start >= 0) {
            int end = start + query.length();
            // The closing tag goes in at end first, so start still points at the match when the
            // opening tag is inserted; only the first case-sensitive occurrence is tagged.
            text.insert(end, "</b></font>").insert(start, "<font color='#168DE2'><b>");
        }
    }

    /**
     * Unsafe. Make sure query contains no HTML
     */
    public static @NonNull String highlightFirst(@NonNull String text, @NonNull String query) {
        int start = text.indexOf(query);
        // Text with no occurrence of query is returned unchanged.
        if (start >= 0) {
            int end = start + query.length();
            text = new StringBuilder(text)
                    .insert(end, "</b></font>")
                    .insert(start, "<font color='#168DE2'><b>")
                    .toString();
        }
        return text;
    }

    /**
     * Creates Android "share" intent
     * @param message Additional message to be shown before link
     * @param link Link to share
     * @return Android intent ready for e.g. startActivity()
     */
    public static Intent createShareIntent(String message, String link) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                !TextUtils.isEmpty(message) ? message + "\n\n" + link : link);
        return sharingIntent;
    }

    public static void shareTrack(Context context, MusicTrack track, String eventName) {
        FlurryStats.logEvent("Трек.Расшарить",
                new String[]{"Экран", eventName});
        // Opens a chooser titled with the share string; the link is built from the track's mid.
        context.startActivity(Intent.createChooser(createShareIntent(
                        context.getString(R.string.sharing_track, track.getDisplayArtist(MusicApp.getInstance()),
                                track.getDisplayTitle(MusicApp.getInstance())),
                        "http://my.pelraro.ru/music/songs/" + track.mid),
                context.getString(R.string.share)));
    }

    public static boolean isIntervalElapsed() {
        long currentTimeMillis = System.currentTimeMillis();
        // The comparison is strict, and the stored time is updated whether or not the interval has
        // elapsed.
        boolean isElapsed = currentTimeMillis - lastDownloadTime > TRACK_SHARE_INTERVAL_MS;
        // Example: calls at t, t+4 min and t+8 min return true (first after load), false, false,
        // because each call measures from the one before it.
        lastDownloadTime = currentTimeMillis;
        return isElapsed;
    }

    public static void resetInterval() {
        lastDownloadTime = 0;
    }

    public static void downloadTrack(Context context, android.support.v4.app.FragmentManager fragmentManager, String trackUrl,
                                     String trackId, String eventName) {
        FlurryStats.logEvent("Трек.Раскачать",
                new String[]{"Экран", eventName});
        // With no fragment manager the registration check is skipped and the action proceeds.
        if (fragmentManager == null || AppUtils.ensureRegistered(fragmentManager, "Попытка скачать трек")) {
            PlayerIntents.startRemoveSavedTracks(context, trackUrl, trackId);
        }
    }

    public static void downloadOrStream(Context context, android.support.v4.app.FragmentManager fragmentManager, String trackUrl,
                                        String trackId, String eventName) {
        // When the interval has elapsed the confirm dialog is shown; otherwise control goes
        // straight to downloadTrack. The check itself has already stored the new time.
        if (isIntervalElapsed()) {
            PlaylistDeleteDialog.showConfirmDialog(fragmentManager, trackUrl, trackId, eventName);
        } else {
            downloadTrack(context, fragmentManager, trackUrl, trackId, eventName);
        }
    }

    public static void updateTrackerParams() {
        CustomParamsDataProvider provider = MRMyTracker.getTrackerParams().getCustomParams();
        String email = AppPreferences.getAuthEmail();
        String vkId = AppPreferences.getVkUserId();
        // Emails ending in "@vk" are not passed to the tracker.
        if (!TextUtils.isEmpty(email) && !email.endsWith("@vk")) {
            provider.setEmail(email);
        }
        if (!TextUtils.isEmpty(vkId)) {
            provider.setVKId(vkId);
        }
    }

    public static String urlEncode(String token) {
        String result = "encode_error";
        try {
            // URLEncoder turns spaces into "+", and the replace makes them "%20": "a b" becomes
            // "a%20b". A literal "+" is already encoded as "%2B", so it is not affected.
            result = URLEncoder.encode(token, "UTF-8").replaceAll("\\+", "%20");
        } catch (Exception ex) {
            // On failure the method returns "encode_error" after logging the stack trace and
            // saving the exception for Hockeyapp.
            reportExceptionWithLog(ex, true);
        }
        return result;
    }

    public static String toLowerCaseSafe(String lowerCaseString) {
        // Null and empty strings are returned unchanged.
        if (!TextUtils.isEmpty(lowerCaseString)) {
            lowerCaseString = lowerCaseString.toLowerCase();
        }
        return lowerCaseString;
    }

    public static String formatDuration(int seconds) {
        StringBuilder builder = new StringBuilder();
        // Examples: 75 gives "1:15" and 3725 gives "1:02:05": hours 1, remaining 125 seconds, a
        // '0' pad since 125 < 600, minutes 2, seconds 5 padded to "05".
        if (seconds > SECONDS_PER_HOUR) {
            builder.append(seconds / SECONDS_PER_HOUR).append(':');
            seconds = seconds % SECONDS_PER_HOUR;
            if (seconds < 10 * 60) builder.append('0');
        }
        // Without an hours part the minutes are not padded, so 125 seconds gives "2:05".
        builder.append(seconds / 60).append(':');
        seconds = seconds % 60;
        if (seconds < 10) builder.append('0');
        builder.append(seconds);
        return builder.toString();
    }

    public static final int SECONDS_PER_HOUR = 60 * 60;

    public static int resolveAttrResourceId(Context context, int attrId) {
        TypedValue typedValue = AndroidUtils.resolveThemeAttribute(context, attrId);
        // Returns 0 when the theme does not resolve the attribute.
        return typedValue == null ? 0 : typedValue.resourceId;
    }

    public static Drawable resolveAttrDrawable(Context context, int attrId) {
        int resId = resolveAttrResourceId(context, attrId);
        // Null when the attribute does not resolve to a resource id.
        return resId == 0 ? null : getDrawable(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return AndroidUtils.getDrawableCompat(context, resId);
    }

    public static int resolveAttrData(Context context, int attrId) {
        TypedValue typedValue = AndroidUtils.resolveThemeAttribute(context, attrId);
        // Returns the raw data of the attribute, such as a color int, or 0 when it does not
        // resolve.
        return typedValue == null ? 0 : typedValue.data;
    }

    public static void openUserWorld(Context context, UserInfo user) {
        AppLog.verbose("Moosic", "Open users world: " + user.url);
        try {
            Uri uri = Uri.parse(user.url);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException ex) {
            // No installed app can open the URL: a long toast only, no report.
            Toast.makeText(context, "No application can handle this request. Please install a webbrowser",
                    Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            Toast.makeText(context, R.string.error_something_wrong, Toast.LENGTH_SHORT).show();
            // Any other exception, such as one from a null url, shows a generic toast and is
            // reported with the user's name as the message of the inner exception.
            reportExceptionWithLog(new Exception(ex.getMessage(), new Exception(user.name, ex)), true);
        }
    }

    public static boolean isGooglePlayAvailable(Context context) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Checks whether Play Services are present and (optionally) suggests to fix them
     * @param activity Screen to host error dialog
     * @param requestCode Request code for {@link Activity#onActivityResult(int, int, Intent)}
     * @param showDialog Whether to show the "fix it" dialog if Play Services is not good
     * @return True if Play Services are OK
     */
    public static boolean checkPlayServices(Activity activity, int requestCode, boolean showDialog) {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int status = api.isGooglePlayServicesAvailable(activity);
        if (status == ConnectionResult.SUCCESS) {
            return true;
        } else if (api.isUserResolvableError(status)) {
            if (showDialog) {
                Dialog dialog = api.getErrorDialog(activity, status, requestCode);
                dialog.show();
            } else {
                AppLog.error("Moosic", "Google Play Services is not supported");
            }
        }
        return false;
    }

    public static String formatCount(int count) {
        String kilo = MusicApp.getInstance().getString(R.string.kilo);
        // Examples: 999 gives "999", 15432 gives "15" plus the kilo suffix (truncated, not
        // rounded), and 100000 or more gives "99" plus the suffix and "+".
        if (count < 1000) {
            return String.valueOf(count);
        } else if (count < 100000) {
            return Integer.toString(count / 1000) + kilo;
        } else {
            return 99 + kilo + "+";
        }
    }

    /**
     * Formats a count with its plural, abbreviated with the "kilo" suffix from 1000 on
     * @param count Count of items
     * @param pluralResourceId Plural resource ID for items
     * @return Result like "15 items"
     */
    public static String formatCountPlural(int count, @PluralsRes int pluralResourceId) {
        Resources res = MusicApp.getInstance().getResources();
        String result;
        if (count < 1000) {
            // Below 1000 the count is both the quantity that picks the plural form and an int
            // format argument. Above it the argument is a string, so the plural strings need a
            // placeholder such as %s that accepts both; %d would throw for a string.
            result = res.getQuantityString(pluralResourceId, count, count);
        } else {
            String kilo = res.getString(R.string.kilo);
            if (count >= 100000) {
                // From 100000 on, the plural form is picked for 99000 and the text shows "99" with
                // the kilo suffix and "+".
                result = res.getQuantityString(pluralResourceId, 99000,
                        String.format(Locale.getDefault(), "%d%s%s", 99, kilo, "+"));
            } else {
                int thousands = count / 1000;
                // Example: 15432 gives thousands 15, so the form is picked for 15000 and the
                // argument is "15" with the kilo suffix.
                result = res.getQuantityString(pluralResourceId, 1000 * thousands,
                        String.format(Locale.getDefault(), "%d%s", thousands, kilo));
            }
        }
        return result;
    }

    /**
     * Formats a count with grouping separators and its plural
     * @param count Count for format
     * @param pluralResourceId Plural resource ID for items
     * @return Result like "15 items"
     */
    public static String formatNumberPlural(int count, @PluralsRes int pluralResourceId) {
        Resources res = MusicApp.getInstance().getResources();
        // "%,d" groups digits per the default locale, so 12345 becomes "12,345" in US English; the
        // grouped string is the format argument, and the raw count picks the plural form.
        return res.getQuantityString(pluralResourceId, count, String.format("%,d", count));
    }

    /**
     * Atomically updates current value, only if it is different from update
     * @return True if the value was replaced, false if it already equaled update
     */
    public static boolean compareAndSetString(AtomicReference<String> target, String update) {
        // Retries when another thread changes the value between get and compareAndSet;
        // TextUtils.equals compares contents and treats two nulls as equal.
        for (;;) {
            String current = target.get();
            if (TextUtils.equals(update, current)) {
                return false;
            } else if (target.compareAndSet(current, update)) {
                return true;
            }
        }
    }

    /**
     * Sets all possible drawables to the text views, i.e. START|END|TOP|BOTTOM
     */
    @SuppressLint("NewApi")
    public static void setCompoundDrawables(@NonNull TextView textView, @Nullable Drawable start,
                                            @Nullable Drawable end, @Nullable Drawable top, @Nullable Drawable bottom) {
        try {
            // The arguments follow the platform order start, top, end, bottom; if the relative
            // call throws an exception, the absolute variant places start on the left and end on
            // the right.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        } catch (Exception ex) {
            textView.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
        }
    }

    /**
     * Returns a human-readable name for network type ConnectivityManager.TYPE_*
     * @param networkType Network type by ConnectivityManager.TYPE_*
     * @return Human-readable name of the network type
     */
    public static String getNetworkTypeName(int networkType) {
        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE: return "MOBILE";
            case ConnectivityManager.TYPE_WIFI: return "WIFI";
            case ConnectivityManager.TYPE_MOBILE_MMS: return "MOBILE_MMS";
            case ConnectivityManager.TYPE_MOBILE_SUPL: return "MOBILE_SUPL";
            case ConnectivityManager.TYPE_MOBILE_DUN: return "MOBILE_DUN";
            case ConnectivityManager.TYPE_MOBILE_HIPRI: return "MOBILE_HIPRI";
            case ConnectivityManager.TYPE_WIMAX: return "WIMAX";
            case ConnectivityManager.TYPE_BLUETOOTH: return "BLUETOOTH";
            case ConnectivityManager.TYPE_DUMMY: return "DUMMY";
            case ConnectivityManager.TYPE_ETHERNET: return "ETHERNET";
            case 10: return "MOBILE_FOTA";
            case 11: return "MOBILE_IMS";
            case 12: return "MOBILE_CBS";
            case 13: return "WIFI_P2P";
            case 14: return "MOBILE_IA";
            case 15: return "MOBILE_EMERGENCY";
            case 16: return "PROXY";
            // Types without a case come back as their number, so 42 gives "42".
            default: return Integer.toString(networkType);
        }
    }

    /**
     * Quickly check if path refers to the SD card
     */
    public static boolean isSdCardPath(String filePath) {
        // filePath must not be null; the upper-casing makes the match case-insensitive, so
        // "/mnt/sdcard/a.mp3" gives true.
        filePath = filePath.toUpperCase();
        return filePath.contains("SDCARD") || filePath.contains("SD-CARD") || filePath.contains("SD_CARD");
    }

    /**
     * Returns whether we are in a low-memory situation. Optimization use only
     */
    public static boolean isLowMemory() {
        // The limit is 80 MiB, 83886080 bytes; a 64 MiB maximum heap counts as low memory.
        return Runtime.getRuntime().maxMemory() < 80 * 1024 * 1024; // 80MB
    }

    /**
     * Logs the stack trace of a handled exception
     */
    public static void reportException(Throwable ex) {
        // Only logs the stack trace: no Hockeyapp save and no feedback report.
        reportExceptionFull(ex, true, false, false);
    }

    public static void reportExceptionWithLog(Throwable ex, boolean writeLog) {
        // The log is always written, and writeLog is passed as the Hockeyapp flag, not as
        // includeLog.
        reportExceptionFull(ex, true, writeLog, false);
    }

    /**
     * @param includeLog Should we write exception stack trace to the log
     * @param writeToHockeyapp Write to (hopefully) silent Hockeyapp
     * @param sendEmailReport Send an automatic bug report when the network is available
     */
    public static void reportExceptionFull(Throwable ex, boolean includeLog, boolean writeToHockeyapp, boolean sendEmailReport) {
        if (includeLog) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            try {
                // The whole stack trace goes into a string and is logged as one entry; the writer
                // is closed in finally.
                ex.printStackTrace(pw);
                AppLog.error("HandledException", sw.toString());
            } finally {
                pw.close();
            }
        }
        if (writeToHockeyapp) {
            // Wrapped in SilentException, so the saved message starts with "Silent (" and the
            // original stays the cause.
            net.hockeyapp.android.ExceptionHandler.saveException(new SilentException(ex), MusicApp.getCrashListener());
        }
        // The feedback report is sent only while a network is connected; otherwise it is skipped.
        if (sendEmailReport && AndroidUtils.isNetworkConnected(MusicApp.getInstance())) {
            FeedbackDialogFragment.sendFeedback("Automatic bug report", null, null, false);
        }
    }

    /**
     * Blur bitmap in slow and threadsafe way
     * @param context Context to pass to {@link BitmapUtils}
     * @param bitmap Bitmap to modify
     */
    public static void blurBitmap(Context context, Bitmap bitmap) {
        // A single static lock, so only one blur runs at a time across all threads.
        synchronized (bitmapLock) {
            // Thread.interrupted() also clears the interrupt flag; a thread interrupted while it
            // waited for the lock skips the blur.
            if (!Thread.interrupted()) {
                // The radius is the longer side divided by 16, capped at 25: 200x300 gives 18, and
                // 1000x800 gives 25.
                int blurRadius = Math.min(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 16, 25);
                BitmapUtils.blurBitmap(context, bitmap, blurRadius, 2);
            }
        }
    }

    /**
     * Blurs the bitmap with a radius derived from its size
     * @param bitmap Bitmap to blur
     * @return Average color computed by the blur
     */
    public static int computeBlurRadius(Bitmap bitmap) {
        // Uses the shorter side divided by 16, capped at 20, so 160x320 gives 10; the return value
        // is the FastBlur instance's initialColor field.
        int blurRadius = Math.min(Math.min(bitmap.getWidth(), bitmap.getHeight()) / 16, 20);
        FastBlur blur = new FastBlur(bitmap, blurRadius);
        blur.blur(bitmap);
        return blur.initialColor;
    }

    /**
     * @param value Input text
     * @return True if input value is valid email
     */
    public static boolean isValidEmail(String value){
        return EMAIL_PATTERN.matcher(value).find();
    }

    /**
     * Sets view visibility to $visibility and returns true if that was changed
     * @param target View to set visibility on
     * @param visibility If different => will set
     * @return True if visibility was changed by method call or false if not
     */
    public static boolean setVisibilityChanged(View target, int visibility) {
        if (target.getVisibility() == visibility) {
            return false;
        } else {
            target.setVisibility(visibility);
            return true;
        }
    }

    public static View findChildAt(RecyclerView recyclerView, int x, int y) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            // Returns the first child in index order whose layout bounds contain the point, with
            // left and top inclusive and right and bottom exclusive; getLeft and the other bounds
            // ignore translation. Returns null when no child matches.
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    public static View findChildAtEvent(RecyclerView recyclerView, MotionEvent event) {
        // The event's float coordinates are truncated and are relative to the view that received
        // it, so they must be in the RecyclerView's own space.
        return findChildAt(recyclerView, (int) event.getX(), (int) event.getY());
    }

    public static boolean hasTelephony(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Declared last but read only inside isValidEmail, which cannot run before class
     * initialization sets it.
     */
    public static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$", Pattern.CASE_INSENSITIVE);
}
