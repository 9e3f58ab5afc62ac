/*
 * Static helpers shared across the app, grouped around login and logout, launching other screens
 * and apps, network checks, track sharing and removal, number and duration formatting, blurring
 * covers, and exception reporting. Most methods are independent and reach app-wide state through
 * MusicApp.getInstance() and Preferences. A few keep their own static state: a cached device id, a
 * unique-id counter seeded from the clock, the time of the last delete-confirmation check, and a
 * lock that serializes blurring. logout is the shared first step of the VK, OK and authorization
 * launchers. removeTrack chooses between the confirmation dialog and removeTrackSilent using the
 * delete timestamp.
 */
package ru.pelraro.mymusic.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.PluralsRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanberen.hlplib.utils.GraphicUtils;
import com.lanberen.hlplib.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import net.hockeyapp.android.ExceptionHandler;

import ru.pelraro.android.mytracker.MRMyTracker;
import ru.pelraro.android.mytracker.providers.CustomParamsDataProvider;
import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.ErrorHandler;
import ru.pelraro.mymusic.api.RequestAsyncTask;
import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.mw.MobileUnregister;
import ru.pelraro.mymusic.api.request.mw.MwRequest;
import ru.pelraro.mymusic.base.DeleteSavedConfirmDialog;
import ru.pelraro.mymusic.base.MusicApp;
import ru.pelraro.mymusic.base.Preferences;
import ru.pelraro.mymusic.base.LoginPopupDialog;
import ru.pelraro.mymusic.screen.auth.RegisterActivity;
import ru.pelraro.mymusic.screen.auth.social.LoginVkActivity;
import ru.pelraro.mymusic.screen.auth.social.OldLoginOkActivity;
import ru.pelraro.mymusic.screen.music.FeedbackDialogFragment;
import ru.pelraro.mymusic.screen.music.MusicActivity;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.service.player.PlayerIntents;
import ru.pelraro.mymusic.service.stats.FlurryStats;
import ru.pelraro.mymusic.service.stats.TrackStat;

public final class MwUtils {
    public static final int REQUEST_CODE_AUDIO_EFFECT_CONTROL_PANEL = 100;
    /**
     * Seeded in the static block with the current time in milliseconds, so ids from one process
     * start near the clock value at class load.
     */
    private static final AtomicLong sUniqueIdCounter;
    public static final String DIRECT_MARKET_URL = "market://details?id=";
    public static final String MARKET_WEB_URL = "https://play.google.com/store/apps/details?id=";
    /**
     * Time of the most recent shouldShowConfirmDeleteTrackDialog call. It starts at 0, so the
     * first call after startup always reports true.
     */
    private static long sLastConfirmDeleteTrackDialogTime;
    public static final int CONFIRM_DELETE_TRACK_DIALOG_TIMEOUT = 5 * 60 * 1000;

    public static final int SECONDS_PER_HOUR = 3600;

    private static String sDeviceId;

    private MwUtils() { }

    @NonNull
    public static String getDeviceId(final Context ctx) {
        // The id is read once and cached for the life of the process. A null result is stored as
        // an empty string, so the method never returns null.
        if (sDeviceId == null) {
            sDeviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (sDeviceId == null)
                sDeviceId = "";
        }
        return sDeviceId;
    }

    public static long getUniqueId() {
        // Returns the current value and then increments it, so each call in this process gets a
        // distinct, increasing id.
        return sUniqueIdCounter.getAndIncrement();
    }

    public static String formatExtra(Class cls, String parameter) {
        return Utils.createExtra("ru.pelraro.mymusic", cls.getSimpleName(), parameter);
    }

    public static String formatAction(Class cls, String action) {
        return Utils.createAction("ru.pelraro.mymusic", cls.getSimpleName(), action);
    }

    public static View findViewById(View parent, int id) {
        return parent == null ? null : parent.findViewById(id);
    }

    /**
     * Returns null when there is no TelephonyManager or the SIM country is empty, so callers must
     * handle null. Upper-casing uses the default locale.
     */
    public static String getSimCountryIso(Context ctx, boolean toUpper) {
        final TelephonyManager tm = Utils.getTelephonyManager(ctx);
        if (tm == null) {
            return null;
        } else {
            final String simCountryIso = tm.getSimCountryIso();
            if (TextUtils.isEmpty(simCountryIso)) {
                return null;
            } else {
                return toUpper ? simCountryIso.toUpperCase() : simCountryIso;
            }
        }
    }

    public static String enumArray(Object[] objects) {
        return TextUtils.join(",", objects);
    }

    public static String enumIterable(Iterable objects) {
        return TextUtils.join(",", objects);
    }

    public static void logout(Context context) {
        // GCM unregistration is best effort. Any exception is logged and swallowed, so the local
        // logout below always runs.
        try {
            final String token = Preferences.getGcmToken();
            if (!TextUtils.isEmpty(token)) {
                MwLog.e("GCM", "Unregister from GCM");
                final MwRequest request = new MobileUnregister(token);
                final AuthInfo authInfo = new AuthInfo();
                // The credentials are read from Preferences here, before Preferences.logout runs
                // below, and attached to the request.
                authInfo.accessToken = Preferences.getAuthAccessToken();
                authInfo.uid = Preferences.getAuthUid();
                authInfo.refreshToken = Preferences.getAuthRefreshToken();
                request.setAuthInfo(authInfo);
                new RequestAsyncTask(context, request).executeQuick();
            }
        } catch (Exception e) {
            MwLog.e("GCM", "Error when unregistering: " + e.getMessage());
        }
        Preferences.logout();
        PlayerIntents.startLogout(context);

        TrackStat.flush();
    }

    /**
     * Returns null when the package has no launch intent or the lookup throws.
     */
    public static Intent getAppIntent(final String pkg) {
        Intent intent;
        try {
            final PackageManager pm = MusicApp.getInstance().getPackageManager();
            intent = pm.getLaunchIntentForPackage(pkg);
        } catch (Exception e) {
            MwLog.e("Utils", "No such package: " + pkg, e);
            intent = null;
        }
        return intent;
    }

    public static Intent getPlayStoreIntent(final String packageName) {
        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MwUtils.DIRECT_MARKET_URL + packageName));
            // If no installed activity handles the market scheme, the intent falls back to the
            // Play Store web URL, so a non-null intent is always returned.
            if (intent.resolveActivity(MusicApp.getInstance().getPackageManager()) == null) {
                throw new ActivityNotFoundException();
            }
        } catch (ActivityNotFoundException e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MwUtils.MARKET_WEB_URL + packageName));
        }
        return intent;
    }

    public static void startVkAuthActivity(Context context) {
        // Each social-login launcher logs out first, so the new sign-in starts from a cleared
        // session.
        logout(context);
        final Intent intent = new Intent(context, LoginVkActivity.class);
        context.startActivity(intent);
    }

    public static void startOkAuthActivity(Context context) {
        logout(context);
        final Intent intent = new Intent(context, OldLoginOkActivity.class);
        context.startActivity(intent);
    }

    public static void startAuthorizationActivity(Context context, boolean cleanTop) {
        logout(context);
        MusicActivity.startInNewTask(context, cleanTop);
    }

    public static void startRegistrationActivity(Context context) {
        final Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    public static void showUnregPopup(FragmentManager fm, String name) {
        if (fm != null) {
            LoginPopupDialog.show(fm, R.string.dlg_unreg_title, name);
        }
    }

    /**
     * Returns true for authorized users. Otherwise it shows the login popup, when fm is non-null,
     * and returns false so the caller stops.
     */
    public static boolean checkUnregAction(FragmentManager fm, String name) {
        if (Preferences.isAuthorized())
            return true;
        showUnregPopup(fm, name);
        return false;
    }

    public static boolean checkCanUseNetwork(Context context, boolean showMessage) {
        // With Wi-Fi-only mode on and a non-Wi-Fi connection, the result is false with the Wi-Fi
        // error. Otherwise it depends on whether any network is available. Error toasts appear
        // only when showMessage is true.
        if (!Preferences.isWifiOnly() || Utils.isNetworkTypeWiFi(context)) {
            if (Utils.isNetworkAvailable(context))    {
                return true;
            } else if (showMessage){
                ErrorHandler.showErrorToast(context, R.string.error_no_network);
            }
        } else if (showMessage) {
            ErrorHandler.showErrorToast(context, R.string.wifi_only_error);
        }
        return false;
    }

    public static void setMediaPlayerFile(MediaPlayer mediaPlayer, File file) throws IOException {
        // The player receives the file descriptor, and the stream is closed in finally even when
        // setDataSource throws.
        FileInputStream is = new FileInputStream(file);
        try {
            mediaPlayer.setDataSource(is.getFD());
        } finally {
            Utils.closeCloseable(is);
        }
    }

    /**
     * Opens the FX control panel from the given fragment.
     * The panel is opened only for a valid (non-zero) audio session id.
     * @return {@code true} if a sessionId is available and the control panel
     * activity was started. {@code False} otherwise.
     */
    public static boolean startSystemAudioFxPanel(Fragment fragment, PlayerServiceConnection playerConnection) {
        // The stats event is logged on every call, including calls that return false without
        // opening the panel.
        FlurryStats.logEvent("AudioFX. \u041e\u0442\u043a\u0440\u044b\u0442\u0438\u0435");
        if (playerConnection != null) {
            if (playerConnection.isConnected()) {
                final int sessionId = playerConnection.getPlayer().getAudioSessionId();
                if (sessionId != 0) {
                    final Intent audioFxIntent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
                    audioFxIntent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, MusicApp.getInstance().getPackageName());
                    audioFxIntent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, sessionId);
                    audioFxIntent.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
                    // The result comes back to the fragment under
                    // REQUEST_CODE_AUDIO_EFFECT_CONTROL_PANEL.
                    fragment.startActivityForResult(audioFxIntent, REQUEST_CODE_AUDIO_EFFECT_CONTROL_PANEL);
                    return true;
                }
            }
        }
        return false;
    }

    public static Intent getShareIntent(String subject, String text) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.setType("text/plain");
        // A non-empty subject goes before the text, separated by a blank line. For example, "A"
        // and "B" give "A\n\nB". An empty or null subject leaves the text alone.
        intent.putExtra(Intent.EXTRA_TEXT,
                !TextUtils.isEmpty(subject) ? (subject + "\n\n" + text) :  text);
        return intent;
    }

    public static void shareTrack(Context context, MusicTrack track, final String screenStatName) {
        FlurryStats.logEvent("\u0422\u0440\u0435\u043a.\u0420\u0430\u0441\u0448\u0430\u0440\u0438\u0442\u044c",
                new String[]{"\u042d\u043a\u0440\u0430\u043d", screenStatName});

        final String artist = track.getDisplayArtist(MusicApp.getInstance()).toString();
        final String title = track.getDisplayTitle(MusicApp.getInstance()).toString();
        final String text = context.getString(R.string.share_track_text, artist, title);
        final String subject = "http://music.example/music/songs/" + track.mid;
        // The formatted share text is passed as the subject argument and the track URL as the
        // text, so the shared message is the share text, a blank line, then the link.
        final Intent intent = getShareIntent(text, subject);
        final Intent chooser = Intent.createChooser(intent, context.getString(R.string.share_track_title));
        context.startActivity(chooser);
    }

    /**
     * Every call resets the timestamp, so true means more than five minutes have passed since the
     * previous check. Delete requests made closer together than that skip the dialog.
     */
    public static boolean shouldShowConfirmDeleteTrackDialog() {
        final long currentTimeMillis = System.currentTimeMillis();
        final boolean result = (currentTimeMillis - sLastConfirmDeleteTrackDialogTime) > CONFIRM_DELETE_TRACK_DIALOG_TIMEOUT;
        sLastConfirmDeleteTrackDialogTime = currentTimeMillis;
        return result;
    }

    public static void resetLastConfirmDeleteTrackTime() {
        // Setting the time to 0 makes the next shouldShowConfirmDeleteTrackDialog call return
        // true.
        sLastConfirmDeleteTrackDialogTime = 0;
    }

    public static void removeTrackSilent(Context context, FragmentManager fm, String trackMid, String name, final String screenStatName) {
        // Stat
        FlurryStats.logEvent("\u0422\u0440\u0435\u043a.\u0420\u0430\u0441\u043a\u0430\u0447\u0430\u0442\u044c",
                new String[]{"\u042d\u043a\u0440\u0430\u043d", screenStatName});

        // With a null FragmentManager the authorization check is skipped and removal proceeds.
        // Otherwise removal happens only for authorized users, and others see the login popup.
        if (fm == null || MwUtils.checkUnregAction(fm,
                "\u041f\u043e\u043f\u044b\u0442\u043a\u0430 \u0441\u043a\u0430\u0447\u0430\u0442\u044c \u0442\u0440\u0435\u043a")) {
            PlayerIntents.startRemoveSavedTracks(context, trackMid, name);
        }
    }

    public static void removeTrack(Context context, FragmentManager fm, String trackMid, String name, final String screenStatName) {
        // Either the confirmation dialog is shown or the track is removed straight away. Both
        // paths receive the same arguments.
        if (MwUtils.shouldShowConfirmDeleteTrackDialog()) {
            DeleteSavedConfirmDialog.show(fm, trackMid, name, screenStatName);
        } else {
            MwUtils.removeTrackSilent(context, fm, trackMid, name, screenStatName);
        }
    }

    public static void setMyTrackerParams() {
        CustomParamsDataProvider params = MRMyTracker.getTrackerParams().getCustomParams();
        final String email = Preferences.getEmail();
        final String vkId = Preferences.getVkId();

        // Emails ending in "@vk" are not sent as the email parameter. The VK id is set on its own
        // whenever it is present.
        if (!TextUtils.isEmpty(email) && !email.endsWith("@vk")) { // vk user
            params.setEmail(email);
        }
        if (!TextUtils.isEmpty(vkId)) {
            params.setVKId(vkId);
        }
    }

    public static String urlEncode(String str) {
        try {
            // URLEncoder turns spaces into "+". Replacing them gives "%20", so "a b" becomes
            // "a%20b". A literal "+" in the input was already encoded as "%2B" and is not
            // affected.
            return URLEncoder.encode(str, "UTF-8").replaceAll("\\+", "%20"); // substitute + with %20
        } catch (Exception e) {
            handleException(e, true);
            // On failure the exception is logged and reported, and this fixed placeholder is
            // returned instead of throwing.
            return "encode_error";
        }
    }

    public static String toLowerCase(String str) {
        // Null and empty strings are returned unchanged. Otherwise lower-casing uses the default
        // locale.
        return !TextUtils.isEmpty(str) ? str.toLowerCase() : str;
    }

    public static String formatDuration(int seconds) {
        final StringBuilder sb = new StringBuilder();
        int totalSeconds = seconds;
        // The hour part is added only above 3600 seconds. Minutes are then zero-padded when the
        // remainder is under 600 seconds, that is, under ten minutes. For example, 3725 gives
        // "1:", then remainder 125 and pad "0", then "2:" and "05", for "1:02:05".
        if (totalSeconds > SECONDS_PER_HOUR) {
            sb.append(seconds / SECONDS_PER_HOUR).append(':');
            totalSeconds %= SECONDS_PER_HOUR;

            // pad minutes to two digits
            if (totalSeconds < (SECONDS_PER_HOUR / 6)) {
                sb.append('0');
            }
        }

        // Without an hour part, minutes are not padded, so 65 seconds gives "1:05".
        sb.append(totalSeconds / 60).append(':');

        int secondsAbove = totalSeconds % 60;
        if (secondsAbove < 10) {
            sb.append('0');
        }
        sb.append(secondsAbove);

        return sb.toString();
    }

    public static int getAttrResId(Context context, int attribute) {
        TypedValue typedValue = Utils.resolveAttribute(context, attribute);
        // Returns 0 when the attribute does not resolve. getAttrDrawable treats 0 as "no drawable"
        // and returns null.
        return typedValue == null ? 0 : typedValue.resourceId;
    }

    public static Drawable getAttrDrawable(Context context, int attribute) {
        int resId = getAttrResId(context, attribute);
        return resId == 0 ? null : getDrawable(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        //noinspection deprecation
        return Utils.getDrawable(context, resId);
    }

    public static int getAttrColor(Context context, int attribute) {
        TypedValue typedValue = Utils.resolveAttribute(context, attribute);
        // Returns the raw data word of the resolved attribute, which is the color for color
        // attributes, or 0 if the attribute does not resolve.
        return typedValue == null ? 0 : typedValue.data;
    }
    // TODO: open by uid
    public static void openWorld(final Context ctx, final UserInfo user) {
        MwLog.v("Moosic", "Open users world: " + user.link);
        try {
            final Uri uri = Uri.parse(user.link);
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ctx, "No application can handle this request."
                    + " Please install a webbrowser",  Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            Toast.makeText(ctx, R.string.open_world_failed, Toast.LENGTH_SHORT).show();
            handleException(new Exception(e.getMessage(), new Exception(user.uid, e)), true);
        }
    }

    public static boolean isPlayServicesAvailable(Context context) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static boolean checkPlayServices(Activity activity, int resolutionRequestCode) {
        final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // Any result other than SUCCESS returns false. Recoverable errors also show the Play
        // Services resolution dialog, whose result arrives under resolutionRequestCode.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, resolutionRequestCode).show();
            } else {
                MwLog.e("Moosic", "Google Play Services is not supported");
            }
            return false;
        }
        return true;
    }

    /**
     * Numbers below 1000 are shown in full, and up to 99999 they are shown as whole thousands plus
     * the suffix, rounded down. From 100000 the text is fixed at 99, the suffix and "+". For
     * example, 1500 gives "1" plus the suffix, and 150000 gives "99" plus the suffix and "+".
     */
    public static String roundNumeral(int number) {
        final String postfix = MusicApp.getInstance().getString(R.string.thousand);
        if (number < 1000) {
            return String.valueOf(number);
        } else if (number < 100000) {
            int thousands = number / 1000;
            return Integer.toString(thousands) + postfix;
        } else {
            return "99" + postfix + "+";
        }
    }

    public static String roundNumeral(int number, @PluralsRes int pluralsRes) {
        final Resources r = MusicApp.getInstance().getResources();
        if (number < 1000) {
            return r.getQuantityString(pluralsRes, number, number);
        } else {
            final String postfix = r.getString(R.string.thousand);
            if (number >= 100000) {
                String str = String.format(Locale.getDefault(), "%d%s%s", 99, postfix, "+");
                // The plural form is chosen by the rounded value, here 99000, while the formatted
                // string fills the placeholder.
                return r.getQuantityString(pluralsRes, 99000, str);
            } else {
                int thousands = number / 1000;
                String str = String.format(Locale.getDefault(), "%d%s", thousands, postfix);
                // For example, 2500 gives "2" plus the suffix, and 2000 as the quantity used to
                // pick the plural form.
                return r.getQuantityString(pluralsRes, thousands * 1000, str);
            }
        }
    }

    public static String separateNumber(int number, @PluralsRes int pluralsRes) {
        return MusicApp.getInstance().getResources().getQuantityString(pluralsRes, number,
                String.format("%,d", number));
    }

    /**
     * Blocks the calling thread until a connectivity broadcast arrives without the no-connectivity
     * flag. The receiver runs on the main thread, so calling this from the main thread would wait
     * forever.
     */
    public static void waitForNetwork() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        final BroadcastReceiver r = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final boolean hasNoConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (!hasNoConnectivity) {
                    // The receiver unregisters itself before releasing the latch, so it fires at
                    // most once after a connected broadcast.
                    MusicApp.getInstance().unregisterReceiver(this);
                    latch.countDown();
                }
            }
        };
        MusicApp.getInstance().registerReceiver(r, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        try {
            latch.await();
        } catch (InterruptedException e) {
            try {
                // On interruption the receiver is removed here. If onReceive already removed it,
                // the IllegalArgumentException is ignored, and the InterruptedException is
                // rethrown.
                MusicApp.getInstance().unregisterReceiver(r);
            } catch (IllegalArgumentException ignored) {
                // Already unregistered by onReceive.
            }
            throw e;
        }
    }

    public static boolean setIfNotEquals(AtomicReference<String> reference, String value) {
        // Compare-and-set loop. It returns false when the stored value already equals value, with
        // nulls compared safely. If another thread changes the reference between get and
        // compareAndSet, it retries with the fresh value.
        for (;;) {
            final String local = reference.get();
            if (TextUtils.equals(value, local)) {
                return false;
            }
            if (reference.compareAndSet(local, value)) {
                return true;
            }
        }
    }

    @SuppressLint("NewApi")
    public static void setCompoundDrawablesRelativeWithIntrinsicBounds(@NonNull TextView textView,
                                                                @Nullable Drawable start,
                                                                @Nullable Drawable top,
                                                                @Nullable Drawable end,
                                                                @Nullable Drawable bottom) {
        try {
            // If the relative call throws an Exception, start and end are applied as left and
            // right instead.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        } catch (Exception e) {
            textView.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
        }
    }

    public static String getNetworkTypeName(int networkType) {
        // Type codes that have a ConnectivityManager constant are matched by that constant, and
        // the rest by literal value. Unknown codes come back as their decimal string.
        switch (networkType) {
            case ConnectivityManager.TYPE_BLUETOOTH:
                return "BLUETOOTH";
            case ConnectivityManager.TYPE_DUMMY:
                return "DUMMY";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ETHERNET";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            case ConnectivityManager.TYPE_MOBILE_MMS:
                return "MOBILE_MMS";
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                return "MOBILE_SUPL";
            case ConnectivityManager.TYPE_MOBILE_DUN:
                return "MOBILE_DUN";
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                return "MOBILE_HIPRI";
            case ConnectivityManager.TYPE_WIMAX:
                return "WIMAX";
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case 10:
                return "MOBILE_FOTA";
            case 11:
                return "MOBILE_IMS";
            case 12:
                return "MOBILE_CBS";
            case 13:
                return "WIFI_P2P";
            case 14:
                return "MOBILE_IA";
            case 15:
                return "MOBILE_EMERGENCY";
            case 16:
                return "PROXY";
        }
        return Integer.toString(networkType);
    }

    public static boolean isSdCardPath(String path) {
        // The match is a case-insensitive substring test on three spellings. path must not be
        // null.
        final String upper = path.toUpperCase();
        return upper.contains("SDCARD") || upper.contains("SD-CARD") || upper.contains("SD_CARD");
    }

    public static boolean isSlowDevice() {
        // A device counts as slow when the maximum heap is under 80 MiB.
        return Runtime.getRuntime().maxMemory() < 80 * 1024 * 1024L;
    }

    /**
     * Logs the stack trace only. The two-argument overload also lets the caller report it to the
     * crash listener.
     */
    public static void handleException(final Throwable e) {
        handleException(e, true, false, false);
    }

    public static void handleException(final Throwable e, boolean reportListener) {
        handleException(e, true, reportListener, false);
    }

    public static void handleException(final Throwable e, boolean logging, boolean reportListener, boolean sendFeedback) {
        if (logging) {
            // The full stack trace is rendered into a string so it can go to the log as a single
            // entry.
            final StringWriter sw = new StringWriter();
            final PrintWriter pw = new PrintWriter(sw);
            try {
                e.printStackTrace(pw);
                MwLog.e("HandledException", sw.toString());
            } finally {
                pw.close();
            }
        }

        if (reportListener) {
            // The exception is wrapped in SilentException before it is saved for the crash
            // listener.
            ExceptionHandler.saveException(new SilentException(e), MusicApp.getCrashListener());
        }

        if (sendFeedback) {
            // An automatic feedback message is sent only when a network is available. Otherwise
            // the request is dropped.
            if (Utils.isNetworkAvailable(MusicApp.getInstance())) {
                final String message = "Automatic bug report";

                FeedbackDialogFragment.sendFeedback(message, null, null, false);
            }
        }
    }

    /**
     * Marks exceptions that were caught and reported without crashing. Its message embeds the
     * cause's toString, and the original is kept as the cause.
     */
    static class SilentException extends Exception {
        public SilentException(Throwable e) {
            super("Silent (" + e.toString() + ")", e);
        }
    }

    static {
        sUniqueIdCounter = new AtomicLong(System.currentTimeMillis());
    }

    /**
     * Shared lock so that only one blurCover(Context, Bitmap) call blurs at a time.
     */
    private final static Object BLUR_MONITOR = new Object();
    public static void blurCover(Context context, Bitmap bitmap) {
        synchronized (BLUR_MONITOR) {
            // Thread.interrupted also clears the interrupt flag. A thread that was interrupted
            // while waiting for the lock skips the blur.
            if (!Thread.interrupted()) {
                // The radius is the larger side divided by 16, capped at 25. For example, 320x200
                // gives 20, and 640x480 gives 40, capped to 25.
                int radius = Math.min(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 16, 25);
                GraphicUtils.blurBitmap(context, bitmap, radius, 2);
            }
        }
    }

    public static int blurCover(Bitmap bitmap) {
        // The radius is the smaller side divided by 16, capped at 20. For example, 480x320 gives
        // 20. The blurred pixels are written back into the same bitmap, and the blur's top value
        // is returned.
        int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int radius = Math.min(min / 16, 20);

        GaussianCoverBlur2 blur = new GaussianCoverBlur2(bitmap, radius);
        blur.saveTo(bitmap);
        return blur.top;
    }

    public static boolean setViewVisibility(View view, int visibility) {
        // Returns whether the visibility actually changed. An unchanged value is not set again.
        if (view.getVisibility() == visibility)
            return false;
        view.setVisibility(visibility);
        return true;
    }

    public static View getRecyclerViewChild(RecyclerView recyclerView, int x, int y) {
        // Hit test in RecyclerView coordinates. Left and top edges are inclusive, right and bottom
        // exclusive. The first matching child in index order wins, and null means no child is
        // under the point.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() &&
                    y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    public static View getRecyclerViewChild(RecyclerView recyclerView, MotionEvent event) {
        // The event coordinates are truncated to int before the hit test.
        return getRecyclerViewChild(recyclerView, (int) event.getX(), (int) event.getY());
    }

    public static boolean hasTelephonyFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static class Plurals {
        private static String getPluralString(int number, @StringRes int singleStringResId,
                                              @PluralsRes int pluralsResId) {
            Resources resources = MusicApp.getInstance().getResources();
            // Zero uses the separate single-string resource with no number. Any other count uses
            // the plurals resource with the count as both quantity and format argument.
            if (number == 0)
                return resources.getString(singleStringResId);
            return resources.getQuantityString(pluralsResId, number, number);
        }

        public static String getTracks(int trackNumber) {
            return getPluralString(trackNumber, R.string.tracks_single, R.plurals.tracksPlurals);
        }

        public static String getFollowers(int users) {
            return getPluralString(users, R.string.followers_single, R.plurals.followersPlurals);
        }

        public static String getFollowing(int users) {
            return getPluralString(users, R.string.following_single, R.plurals.followingPlurals);
        }

        public static String getPlaylists(int playlists) {
            return getPluralString(playlists, R.string.playlists_single, R.plurals.playlistsPlurals);
        }
    }
}
