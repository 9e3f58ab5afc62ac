/*
 * Handles incoming push messages. It reads a numeric "type", drops messages flagged "unreg" or
 * addressed to a uid other than the stored one, and then dispatches by type. Each type is gated by
 * a user push setting and either refreshes the playlist or starts a PusherService action carrying
 * the push bundle. Every path, including early returns and exceptions, sets an "info" string that
 * the finally block logs as one FlurryStats event.
 */
package ru.pelraro.mymusic.gcm;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmListenerService;

import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.service.player.PlayerIntents;
import ru.pelraro.mymusic.service.pusher.PusherService;
import ru.pelraro.mymusic.service.stats.FlurryStats;
import ru.pelraro.mymusic.utils.AppLog;
import ru.pelraro.mymusic.utils.AppUtils;

public class MyGcmListenerService extends GcmListenerService {
    /**
     * The type values are distinct powers of two. The same constants are passed to
     * AppPreferences.hasPushSet to look up whether the user enabled that kind of push.
     */
    public static final int TYPE_PLAYLIST_UPDATE = 1;
    public static final int TYPE_PROMO_PLAYLIST = 2;
    public static final int TYPE_RECOMMENDATIONS = 4;
    public static final int TYPE_RECOMMENDATIONS_NEW = 8;
    public static final int TYPE_SECOND_DAY = 16;
    public static final int TYPE_NEWS_BREAKING = 32;
    private static final String ACTION_ADD_TRACK = "add_track";
    private static final String ACTION_UPLOAD_TRACK = "upload_track";

    @Override
    public void onMessageReceived(String from, Bundle bundle) {
        super.onMessageReceived(from, bundle);
        // Stays "unknown" only if something throws before a later assignment; that exception still
        // propagates after the finally block logs it.
        String info = "unknown";
        try {
            AppLog.verbose(GcmRegisterService.TAG, "onMessageReceived", "data", bundle);
            int type;
            try {
                // Integer.parseInt also throws NumberFormatException for a null string. For
                // example, "4" gives 4, while a missing or non-numeric "type" is reported, logged
                // as a wrong type, and returns early.
                type = Integer.parseInt(bundle.getString("type"));
            } catch (NumberFormatException exc) {
                AppUtils.reportExceptionWithLog(exc, true);
                info = "Wrong TYPE NaN";
                return;
            }
            String uid = bundle.getString("uid");
            String myUid = AppPreferences.getAuthUid();
            // The "1".equals form tolerates a missing "unreg" key. A null stored uid, meaning no
            // logged-in user, drops every push, and a missing "uid" never equals the stored one.
            if ("1".equals(bundle.getString("unreg")) || myUid == null || !myUid.equals(uid)) {
                // Ignore pushes flagged as unregistered or addressed to another user
                AppLog.error(GcmRegisterService.TAG, "Push for wrong user: " + uid);
                info = "Wrong UID " + type;
                return;
            }
            switch (type) {
                case TYPE_PLAYLIST_UPDATE:
                    String userAction = bundle.getString("user_action");
                    // TextUtils.isEmpty guards against a null action before the equals calls. Only
                    // the add-track and upload-track actions count as something to notify about.
                    boolean hasMessage = !TextUtils.isEmpty(userAction) && (userAction.equals(ACTION_ADD_TRACK) || userAction.equals(ACTION_UPLOAD_TRACK));
                    // The playlist is refreshed in both branches. The push setting only decides
                    // whether the user may get a notification, not whether the update runs.
                    if (hasMessage && AppPreferences.hasPushSet(TYPE_PLAYLIST_UPDATE)) {
                        //Просто notify
                        updatePlaylist(bundle, true);
                        info = "Плейлист обновлён";
                    } else {
                        updatePlaylist(bundle, false);
                        info = "Плейлист обновлён.Не уведомлять";
                    }
                    break;
                case TYPE_PROMO_PLAYLIST:
                if (AppPreferences.hasPushSet(TYPE_PROMO_PLAYLIST)) {
                    info = "Промо плейлиста";
                    sendPromoPush(bundle);
                } else {
                    info = "Промо плейлиста.Выкл";
                }
                break;
                case TYPE_RECOMMENDATIONS:
                if (AppPreferences.hasPushSet(TYPE_RECOMMENDATIONS)) {
                    info = "Рекомендации";
                    sendPlaylistRecommendations();
                } else {
                    info = "Рекомендации.Выкл";
                }
                break;
                case TYPE_RECOMMENDATIONS_NEW:
                // This type and the second-day and breaking-news types below are all gated on the
                // TYPE_RECOMMENDATIONS setting rather than on their own constants.
                if (AppPreferences.hasPushSet(TYPE_RECOMMENDATIONS)) {
                    info = "Рекомендации (New)";
                    sendRecommendationsPush(bundle);
                } else {
                    info = "Рекомендации (New).Выкл";
                }
                break;
                case TYPE_SECOND_DAY:
                if (AppPreferences.hasPushSet(TYPE_RECOMMENDATIONS)) {
                    info = "2 День";
                    sendSecondDayPush(bundle);
                } else {
                    info = "2 День.Выкл";
                }
                break;
                case TYPE_NEWS_BREAKING:
                if (AppPreferences.hasPushSet(TYPE_RECOMMENDATIONS)) {
                    info = "Новость-молния";
                    sendBreakingPush(bundle);
                } else {
                    info = "Новость-молния.Выкл";
                }
                break;
                // Unknown types do nothing except record their number in the logged info.
                default:
                    info = "Wrong TYPE " + type;
            }
        } finally {
            // Runs on every exit, including the early returns above, so each push yields exactly
            // one event carrying the last info value set.
            FlurryStats.logEvent("Пуш.Обработка", new String[]{"info", info});
        }
    }

    /**
     * Each send helper forwards the whole push bundle to PusherService under an action name.
     * Reading the bundle fields is left to that service.
     */
    private void sendBreakingPush(Bundle bundle){
        PusherService.startWithAction(this, "BREAKING_PUSH", bundle);
    }
    private void sendSecondDayPush(Bundle bundle) {
        PusherService.startWithAction(this, "SECOND_DAY", bundle);
    }

    private void sendRecommendationsPush(Bundle bundle) {
        PusherService.startWithAction(this, "RECOMMENDATIONS_CUSTOM", bundle);
    }

    /**
     * Saved tracks are refreshed and a refresh is scheduled only when auto-download is on. A
     * notification is started only when notifyUser is true and "owner" is exactly "0"; a null or
     * any other owner value produces none.
     */
    private void updatePlaylist(Bundle bundle, boolean notifyUser) {
        if (AppPreferences.isAutoDownload()) {
            PlayerIntents.startRefreshSavedTracks(this);
            PlayerIntents.scheduleRefresh(this);
        }
        String owner = bundle.getString("owner");
        if (notifyUser && owner != null && owner.equals("0")) {
            PusherService.startWithAction(this, "PLAYLIST_TRACK_ADDED", bundle);
        }
    }

    private void sendPromoPush(Bundle bundle) {
        PusherService.startWithAction(this, "PLAYLIST_PROMO", bundle);
    }

    /**
     * Passes a null bundle, so this action carries no data from the push.
     */
    private void sendPlaylistRecommendations() {
        PusherService.startWithAction(this, "PLAYLIST_RECOMMENDATIONS", null);
    }
}
