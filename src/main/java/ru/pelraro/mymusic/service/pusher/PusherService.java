/*
 * Turns push payloads into system notifications by running one handler per intent action on the
 * IntentService worker thread. Each handler loads its data through LoaderManager, builds caption
 * and HTML text, and hands them to showNotification or showPlaylistNotification. Those two wrap
 * the tap target in a PushTrackingReceiver broadcast so the tap is counted before the screen
 * opens. Handlers report an empty result by throwing NoDataException, and onHandleIntent turns
 * every failure into a statistics event instead of letting it escape.
 */
package ru.pelraro.mymusic.service.pusher;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;

import com.lanberen.hlplib.loader.LoaderManager;
import com.lanberen.hlplib.utils.BitmapDownloader;
import com.lanberen.hlplib.utils.BitmapUtils;
import com.lanberen.hlplib.utils.AndroidUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.GenericMusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.RecommendationCluster;
import ru.pelraro.mymusic.api.model.Tag;
import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistShowRequest;
import ru.pelraro.mymusic.api.request.audio.HotRecommendationsByTagRequest;
import ru.pelraro.mymusic.api.request.audio.PlaylistRecommendationsRequest;
import ru.pelraro.mymusic.api.request.audio.RecommendationsByTagRequest;
import ru.pelraro.mymusic.api.request.audio.RecommendationsHotByTopArtistRequest;
import ru.pelraro.mymusic.api.request.audio.RecommendationsResult;
import ru.pelraro.mymusic.api.request.audio.TracksByMidsRequest;
import ru.pelraro.mymusic.screen.collection.NuevoPlaylistActivity;
import ru.pelraro.mymusic.screen.music.MusicActivity;
import ru.pelraro.mymusic.service.stats.FlurryStats;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.UiUtils;
import ru.pelraro.mymusic.utils.fluent.FluentStream;

public class PusherService extends IntentService {
    public static final String ACTION_RECOMMENDATIONS_CUSTOM = "RECOMMENDATIONS_CUSTOM";
    public static final String ACTION_PLAYLIST_PROMO = "PLAYLIST_PROMO";
    public static final String ACTION_PLAYLIST_RECOMMENDATIONS = "PLAYLIST_RECOMMENDATIONS";
    public static final String ACTION_PLAYLIST_TRACK_ADDED = "PLAYLIST_TRACK_ADDED";
    public static final String ACTION_SECOND_DAY = "SECOND_DAY";
    public static final String ACTION_BREAKING_PUSH = "BREAKING_PUSH";
    /**
     * Playlist pushes use this id and all other pushes use id 4, so at most one notification of
     * each kind is shown; a newer one replaces the older.
     */
    public static final int PLAYLIST_NOTIFICATION_ID = 3;

    public PusherService() {
        super(PusherService.class.getSimpleName());
        // If the process dies while onHandleIntent is running, the system delivers the same intent
        // again, so a handler can run twice for one push.
        setIntentRedelivery(true);
    }

    /**
     * Старт PusherService с указанием действия
     *
     * @param context Контекст
     * @param action  Действие
     * @param push    Параметры пуша
     */
    public static void startWithAction(Context context, String action, Bundle push) {
        // The action becomes the intent action that onHandleIntent switches on, and the push
        // bundle's keys become extras read by the handlers.
        Intent intent = new Intent(action, null, context, PusherService.class);
        if (push != null) {
            intent.putExtras(push);
        }
        context.startService(intent);
    }

    @NonNull
    private static String buildTracksHtml(List list) {
        return appendTracks(new StringBuilder(), list).toString();
    }

    @NonNull
    private static StringBuilder appendTracks(@NonNull StringBuilder sb, @NonNull List list) {
        for (int i = 0; i < list.size(); i++) {
            // A break goes before a track only when the builder already holds text. For an empty
            // builder, two tracks give "► A - x<br>► B - y". After content text, the first track
            // starts on a new line.
            if (sb.length() > 0) sb.append("<br>");
            GenericMusicTrack item = (GenericMusicTrack) list.get(i);
            sb.append("\u25BA ").append(item.artist).append(" - ").append(item.title);
        }
        return sb;
    }

    /**
     * Both tagName and tagTitle return the same tag value, so caption and content highlight the
     * same words.
     */
    static String tagName(Tag tag) {
        return tag.value;
    }

    static String tagTitle(Tag tag) {
        return tag.value;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        // An intent without an action is dropped with no statistics event, and an unknown action
        // matches no case and does nothing.
        if (action != null) {
            try {
                // lets the IOException handler below compile
                if (false) {
                    throw (IOException) null;
                }
                switch (action) {
                    case ACTION_PLAYLIST_PROMO:
                        handlePlaylistPromo(intent);
                        break;
                    case ACTION_PLAYLIST_RECOMMENDATIONS:
                        handleRecommendations();
                        break;
                    case ACTION_PLAYLIST_TRACK_ADDED:
                        handlePlaylistUpdated(intent);
                        break;
                    case ACTION_RECOMMENDATIONS_CUSTOM:
                        handleCustomRecommendations(intent);
                        break;
                    case ACTION_SECOND_DAY:
                        handleSecondDay(intent);
                        break;
                    case ACTION_BREAKING_PUSH:
                        handleBreakingPush(intent);
                        break;
                }
            } catch (IOException e) {
                FlurryStats.logEvent("Пуш.Ошибка", new String[]{"Причина", "IO", "Вид", action});
            } catch (NoDataException e) {
                FlurryStats.logEvent("Пуш.Ошибка", new String[]{"Причина", "NO_DATA", "Вид", action});
            } catch (Exception e) {
                FlurryStats.logEvent("Пуш.Ошибка", new String[]{"Причина", "OTHER", "Вид", action});
            }
        }
    }

    private void handleBreakingPush(Intent intent) throws NoDataException {
        String caption = intent.getStringExtra("subject");
        String message = intent.getStringExtra("text");
        String link = intent.getStringExtra("aid");
        String paid = intent.getStringExtra("paid");

        // The "aid" link extra is read, but only "paid" is used; a missing playlist ends the push
        // with NoDataException.
        Playlist playlist = loadPlaylist(paid);
        showPlaylistNotification(playlist, caption, message, "Пуш.Breaking Push.Переход");
    }

    @lombok.SneakyThrows
    private void handleSecondDay(Intent intent) throws NoDataException {
        // A null or non-numeric "remind_type" throws here and is logged by onHandleIntent as an
        // "OTHER" failure.
        int remindSubtype = Integer.parseInt(intent.getStringExtra("remind_type"));
        // Zero means pick a subtype at random from 0 to 4. Values 1 to 5 map to 0 to 4, so "3"
        // gives subtype 2.
        if (remindSubtype == 0) {
            remindSubtype = new Random(SystemClock.elapsedRealtime())
                    .nextInt(5);
        } else {
            remindSubtype--;
        }
        // Anything outside 0 to 4, for example "7" → 6, is reported as an exception and no
        // notification is shown.
        if (remindSubtype >= 0 && remindSubtype <= 4) {
            List<RecommendationCluster> rc;
            hot_recommendations:
            {
                // rc caches the hot clusters so that subtypes 2, 3 and 4 share one request.
                rc = null;
                for (int i = 0; i < 5; i++) {
                    // Each failure raises remindSubtype by one as i also rises, so the subtype
                    // advances by two per step. Starting at 2, the tries are 2, 4, (4+2)%5=1,
                    // (5+3)%5=3, (6+4)%5=0, which covers every subtype exactly once.
                    int currentSubtype = (remindSubtype + i) % 5;
                    switch (currentSubtype) {
                        default:
                        case 2:
                        case 3:
                        case 4: {
                            if (rc == null)
                                rc = LoaderManager.load(this,
                                        new HotRecommendationsByTagRequest(this, 50, 50), null);
                            if (rc.isEmpty()) {
                                remindSubtype++;
                            } else {
                                // Subtypes 2, 3 and 4 take hot clusters 0, 1 and 2. A list shorter
                                // than that index counts as a miss.
                                int index = currentSubtype - 2;
                                if (index >= rc.size()) {
                                    remindSubtype++;
                                } else {
                                    RecommendationCluster cluster = rc.get(index);
                                    // A cluster needs at least one tag and one track.
                                    // showClusterNotification reads tag 0 and the track list.
                                    if (cluster.tags.isEmpty()) {
                                        remindSubtype++;
                                    } else if (cluster.tracks.isEmpty()) {
                                        remindSubtype++;
                                    } else {
                                        showClusterNotification(cluster, currentSubtype);
                                        // Returning on the first shown notification skips the
                                        // NoDataException thrown after the loop.
                                        return;
                                    }
                                }
                            }
                            break;
                        }
                        case 1: {
                            List<RecommendationCluster> clust;
                            // Subtype 1 loads its own tag recommendations on each try and uses
                            // only the first cluster.
                            clust = LoaderManager.load(this,
                                    new RecommendationsByTagRequest(this, 50, 50),
                                    null);
                            if (clust.isEmpty()) {
                                remindSubtype++;
                            } else {
                                RecommendationCluster cluster = clust.get(0);
                                if (cluster.tags.isEmpty()) {
                                    remindSubtype++;
                                } else if (cluster.tracks.isEmpty()) {
                                    remindSubtype++;
                                } else {
                                    showClusterNotification(cluster, currentSubtype);
                                    return;
                                }
                            }
                            break;
                        }
                        case 0: {
                            RecommendationsHotByTopArtistRequest.Response res =
                                    LoaderManager.load(this,
                                            new RecommendationsHotByTopArtistRequest(this, 50, 50), null);
                            if (res.tracks.isEmpty()) {
                                remindSubtype++;
                                // Clearing rc makes the next hot-cluster subtype load the clusters
                                // again instead of reusing the cached list.
                                rc = null;
                            } else {
                                showHotNotification(res);
                                return;
                            }
                            break;
                        }
                    }
                }
            }
            // Reached only when all five tries found nothing to show.
            throw new NoDataException(this);
        } else AppUtils.reportExceptionWithLog(
                new IllegalArgumentException("onSecondDayRetention remindSubtype is " + remindSubtype),
                true);
    }

    private void showClusterNotification(RecommendationCluster cluster, int subtype) {
        String caption = cluster.caption;
        // Without a server caption a fixed title is used. Otherwise every tag value found in the
        // caption is highlighted.
        if (TextUtils.isEmpty(caption)) caption = getString(R.string.recommendations_notify_title);
        else {
            caption = AppUtils.highlightAll(caption,
                    FluentStream.ofCollection(cluster.tags)
                            .map(TagNameFunction.getInstance())
                            .toList());
        }

        StringBuilder sb = new StringBuilder(100);
        // Without server content the text lists up to three tags in bold, for example "<b>a</b>,
        // <b>b</b>" plus the "and" string and "<b>c</b>", and puts that list into a
        // string-resource template.
        if (TextUtils.isEmpty(cluster.content)) {
            sb.append("<b>").append(((Tag) cluster.tags.get(0)).value).append("</b>");
            if (cluster.tags.size() > 1) {
                sb.append(", <b>").append(((Tag) cluster.tags.get(1)).value).append("</b>");
            }
            if (cluster.tags.size() > 2) {
                sb.append(getString(R.string.and))
                        .append(" <b>").append(((Tag) cluster.tags.get(2)).value).append("</b>");
            }
            sb = new StringBuilder(getString(R.string.second_day_default_content_2, sb));
        } else {
            sb.append(cluster.content);
            AppUtils.applyHighlights(sb, FluentStream.ofCollection(cluster.tags)
                    .map(TagTitleFunction.getInstance()).toList());
        }
        // Tracks go after the content, and the builder is not empty, so the first track starts
        // after a break.
        appendTracks(sb, cluster.tracks);
        String tracksText = sb.toString();

        Bitmap bmp = null;
        // The first track cover that downloads becomes the large icon. Tracks with no cover URL,
        // or covers that fail to load, are skipped.
        for (GenericMusicTrack track : (ArrayList<GenericMusicTrack>) cluster.tracks) {
            if (!TextUtils.isEmpty(track.coverUrlMedium)) {
                bmp = loadBitmap(track.coverUrlMedium);
                if (bmp != null) break;
            }
        }
        // If no cover loads, a bundled background is chosen from the caption text.
        if (bmp == null) {
            bmp = BitmapUtils.loadBitmap(this, UiUtils.pickBgSmall(caption));
        }

        String eventName;
        // Subtypes 1 to 4 map to their statistics events. Subtype 0 never arrives here because it
        // goes to showHotNotification.
        switch (subtype) {
            case 1:
                eventName = "Пуш.2 День.2. Переход.";
                break;
            case 2:
                eventName = "Пуш.2 День.3. Переход.";
                break;
            case 3:
                eventName = "Пуш.2 День.4. Переход.";
                break;
            case 4:
                eventName = "Пуш.2 День.5. Переход.";
                break;
            default:
                throw new IllegalArgumentException("subtype is " + subtype);
        }
        // Html.fromHtml turns the <b> and <br> markup built above into styled text for the
        // notification.
        showNotification(Html.fromHtml(caption), Html.fromHtml(tracksText), bmp, null,
                eventName);
    }

    private void showHotNotification(RecommendationsHotByTopArtistRequest.Response res) {
        // The artist name is used to highlight the caption and content, and in the default text,
        // only when the response has a non-empty name.
        boolean mustHighlightOnCaption = res.artist != null && !TextUtils.isEmpty(res.artist.artistName);
        String caption = res.caption;
        if (TextUtils.isEmpty(caption)) {
            caption = getString(R.string.recommendations_notify_title);
        } else if (mustHighlightOnCaption) {
            caption = AppUtils.highlightFirst(caption, res.artist.artistName);
        }

        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(res.content)) {
            sb.append(mustHighlightOnCaption
                    ? getString(R.string.second_day_default_content_1, res.artist.artistName)
                    : getString(R.string.second_day_default_content_no_artist));
        } else {
            sb.append(res.content);
            if (mustHighlightOnCaption) {
                AppUtils.highlightFirstInBuilder(sb, res.artist.artistName);
            }
        }
        appendTracks(sb, res.tracks);
        String tracksText = sb.toString();
        Bitmap bmp = null;
        // The avatar is requested at the notification icon size. If there is no URL or the
        // download fails, it falls back to the caption-based background.
        if (res.artist != null) {
            String avatarUrl = res.artist.selectAvatarUrl(
                    getResources().getDimensionPixelSize(R.dimen.notification_large_icon_size));
            if (!TextUtils.isEmpty(avatarUrl)) {
                bmp = loadBitmap(avatarUrl);
            }
        }
        if (bmp == null) {
            bmp = BitmapUtils.loadBitmap(this, UiUtils.pickBgSmall(caption)
            );
        }
        showNotification(Html.fromHtml(caption), Html.fromHtml(tracksText), bmp, null,
                "Пуш.2 День.1. Переход.");
    }

    @lombok.SneakyThrows
    private void handleCustomRecommendations(Intent extras) throws
            JSONException,
            NoDataException {
        final String caption = extras.getStringExtra("caption");
        String paid = extras.getStringExtra("paid");
        int subtype = extras.getIntExtra("subtype", 1);
        String str = extras.getStringExtra("mids");
        // "mids" must be a JSON array of strings. A malformed array throws JSONException, which is
        // logged as an "OTHER" failure.
        JSONArray arr = new JSONArray(str);
        List<String> mids = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            String mid = arr.getString(i);
            mids.add(mid);
        }

        // The playlist is loaded before the tracks, so an unknown "paid" ends the push with
        // NoDataException even on the branch that doesn't show the playlist.
        Playlist playlist = loadPlaylist(paid);

        List<GenericMusicTrack> tracks = LoaderManager.load(this,
                new TracksByMidsRequest(this, mids, true), null);
        String message = "";
        Bitmap bmp = null;
        // With no tracks the text stays empty and only the first track's cover is tried for the
        // icon.
        if (tracks != null && !tracks.isEmpty()) {
            bmp = loadBitmap(tracks.get(0).coverUrlMedium);
            message = buildTracksHtml(tracks);
        }

        if (bmp == null) {
            bmp = BitmapUtils.loadBitmap(this, UiUtils.pickBgSmall(caption));
        }

        // This one literal playlist id gets a plain notification that opens recommendations. Every
        // other id gets a notification that opens the playlist.
        if ("35246758511".equals(paid)) {
            showNotification(caption, Html.fromHtml(message), bmp, null,
                    "Пуш.Рекомендации (New).Переход");


        } else showPlaylistNotification(playlist, caption, Html.fromHtml(message),
                "Пуш.Промо плейлиста.Переход");
    }

    /**
     * Returns null on any download failure after reporting it, so callers must supply a fallback
     * icon.
     */
    private Bitmap loadBitmap(String url) {
        BitmapDownloader src = new BitmapDownloader(this, url);
        Bitmap bmp = null;
        try {
            // The listener reports cancellation once this worker thread is interrupted, which lets
            // the download stop early.
            bmp = src.load(
                    new CancellableTaskListener(this));
        } catch (Exception e) {
            AppUtils.reportException(e);
        }
        return bmp;
    }

    private void handlePlaylistPromo(Intent extras) throws NoDataException {
        String paid = extras.getStringExtra("paid");
        String caption = extras.getStringExtra("caption");
        String message = extras.getStringExtra("content");

        Playlist playlist = loadPlaylist(paid);
        showPlaylistNotification(playlist, caption, message, "Пуш.Промо плейлиста.Переход");
    }

    private void handleRecommendations() throws NoDataException {
        // The generated id is sent with the recommendation request and is also passed to
        // showNotification.
        final String ts = Long.toString(AppUtils.nextId());
        ResponseData rs = loadRecommendationData(ts);

        Set<String> artists = new LinkedHashSet<>();
        // The LinkedHashSet keeps the first-seen order and drops repeats. The loop skips empty
        // names and the "unknown artist" placeholder, and stops after three distinct artists.
        for (GenericMusicTrack track : (List<GenericMusicTrack>) ((RecommendationsResult) rs.payload).getTracks()) {
            if (!TextUtils.isEmpty(track.artist) && !"Неизвестный исполнитель".equalsIgnoreCase(track.artist)) {
                if (artists.add(track.artist)) {
                    if (artists.size() == 3) break;
                }
            }
        }

        // A result with tracks but no usable artist name still counts as no data.
        if (artists.isEmpty()) throw new NoDataException(this);

        String caption = getString(R.string.recommendations_notify_title);
        // Names are joined with a bare comma, for example "A,B,C", before they go into the text
        // template.
        String message = getString(R.string.recommendations_notify_text_fmt, TextUtils.join(",", artists));
        showNotification(caption, message, BitmapUtils.loadBitmap(this, R.drawable.light_recommended_small),
                ts, "Пуш.Рекомендации.Переход");
    }

    @NonNull
    @lombok.SneakyThrows
    private ResponseData loadRecommendationData(String ts) throws NoDataException {
        final ResponseData rs = (ResponseData) LoaderManager.load(this,
                new PlaylistRecommendationsRequest(this, null, null, ts),
                null);
        // An empty track list is turned into NoDataException, so callers can always read at least
        // one track.
        if (((RecommendationsResult) rs.payload).getTracks().isEmpty()) {
            throw new NoDataException(this);
        }
        return rs;
    }

    private void handlePlaylistUpdated(Intent extras) throws NoDataException {
        String paid = extras.getStringExtra("paid");
        // A push without "paid" is dropped with no notification and no failure event.
        if (!TextUtils.isEmpty(paid)) {
            Playlist playlist = loadPlaylist(paid);
            String caption = getString(R.string.playlist_notify_updated_title);
            String message = getString(R.string.playlist_notify_updated_text_fmt, playlist.getTitle());
            showPlaylistNotification(playlist, caption, message, "Пуш.Плейлист обновлён.Переход");
        }
    }

    /**
     * Отображение обычного пуша
     *
     * @param caption Заголовок
     * @param text    Основной текст пуша
     */
    private void showNotification(CharSequence caption, CharSequence text, Bitmap largeIcon, final String id, String eventName) {


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setColor(ContextCompat.getColor(this, R.color.mw_lightness_primary));

        int SIZE = getResources().getDimensionPixelSize(R.dimen.notification_large_icon_size);

        // The large icon is cropped to a square of the notification icon size before it is set.
        largeIcon = BitmapUtils.centerCrop(largeIcon, SIZE, SIZE);

        builder.setLargeIcon(largeIcon);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(caption);
        builder.setContentText(text);
        builder.setAutoCancel(true);
        // -1 enables every default effect: sound, vibration and lights.
        builder.setDefaults(-1);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
        bigTextStyle.bigText(text);
        builder.setStyle(bigTextStyle);

        Intent openRecommendations = new Intent(this, MusicActivity.class);
        openRecommendations.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        openRecommendations.setAction("open_recommendations");

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this activity
        // intent and refreshes its extras each time.
        PendingIntent onPressed = PendingIntent.getActivity(this, 0, openRecommendations, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent trackedIntent = PushTrackingReceiver.createTrackingIntent(this, eventName, onPressed);
        builder.setContentIntent(trackedIntent);
        // Fixed id 4 makes each new push of this kind replace the previous one.
        AndroidUtils.getNotificationManager(this).notify(4, builder.build());
    }

    /**
     * Отображение пуша с переходом на обложку плейлиста
     *
     * @param playlist Соответствующий плейлист
     * @param caption  Заголовок
     * @param text     Основной текст пуша
     */
    private void showPlaylistNotification(Playlist playlist, CharSequence caption, CharSequence text, String eventName) {
        // The playlist cover is cropped to the icon size the same way as in showNotification.
        Bitmap cover = playlist.loadCover(this);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setColor(ContextCompat.getColor(this, R.color.mw_lightness_primary));

        int SIZE = getResources().getDimensionPixelSize(R.dimen.notification_large_icon_size);

        cover = BitmapUtils.centerCrop(cover, SIZE, SIZE);

        builder.setLargeIcon(cover);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(caption);
        builder.setContentText(text);
        builder.setAutoCancel(true);
        builder.setDefaults(-1);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
        bigTextStyle.bigText(text);
        builder.setStyle(bigTextStyle);

        Intent openPlaylist = new Intent(this, MusicActivity.class);
        openPlaylist.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        openPlaylist.setAction("open_playlist");
        openPlaylist.putExtra(NuevoPlaylistActivity.EXTRA_PLAYLIST, playlist);
        // The intent's own URI is set as its data so that intents for different playlists compare
        // as different. Extras alone don't make PendingIntents distinct.
        openPlaylist.setData(Uri.parse(openPlaylist.toUri(Intent.URI_INTENT_SCHEME)));

        PendingIntent onPressed = PendingIntent.getActivity(this, 0, openPlaylist, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent trackedIntent = PushTrackingReceiver.createTrackingIntent(this, eventName, onPressed);
        builder.setContentIntent(trackedIntent);
        AndroidUtils.getNotificationManager(this).notify(PLAYLIST_NOTIFICATION_ID, builder.build());
    }

    @NonNull
    @lombok.SneakyThrows
    private Playlist loadPlaylist(String paid) throws NoDataException {
        // Only the first returned playlist is used. An empty result throws NoDataException, and
        // @SneakyThrows lets checked load failures pass without being declared.
        List<Playlist> rs = LoaderManager.load(this, new AudioPlaylistShowRequest(paid), null);
        if (rs.isEmpty()) throw new NoDataException(this);
        return rs.get(0);
    }

}
