/*
 * Records analytics events with the Flurry SDK. Each event is either sent at once or, when the
 * session is not ready, written as a JSON file to internal storage. startSession reads the
 * logged-in user's age and gender from the local MyPlaylists table and passes them to Flurry, then
 * initialises the agent and attaches a PendingEventSender listener. Each logEvent call first adds
 * the Рег. or Анрег. prefix according to login state. It then chooses sendEvent or persistEvent
 * from the Flurry session state and the shared flurryReady flag. Event parameters travel as a flat
 * array of alternating keys and values, and setUserInfo pushes the same profile fields from an API
 * object.
 */
package ru.pelraro.mymusic.service.stats;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.model.OwnerField;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.base.BaseFragment;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.MusicApp;
import ru.pelraro.mymusic.base.MusicDbHelper;
import ru.pelraro.mymusic.screen.music.MusicActivity;
import ru.pelraro.mymusic.utils.AppLog;
import ru.pelraro.mymusic.utils.AppUtils;

public class FlurryStats {

    /**
     * Event names for opening the app from a push notification; they are passed as aEvent and get
     * the registration prefix like any other event.
     */
    public static final String PUSH_BREAKING_LINK = "Пуш.Breaking Push.Переход";
    public static final String PUSH_PROMO_PLAYLIST_LINK = "Пуш.Промо плейлиста.Переход";
    public static final String PUSH_RECOMMENDATIONS_LINK = "Пуш.Рекомендации.Переход";
    public static final String PUSH_RECOMMENDATIONS_NEW_LINK = "Пуш.Рекомендации (New).Переход";
    public static final String PUSH_PLAYLIST_UPDATED_LINK = "Пуш.Плейлист обновлён.Переход";

    public static final String PUSH_DAY1_LINK = "Пуш.2 День.1. Переход.";
    public static final String PUSH_DAY2_LINK = "Пуш.2 День.2. Переход.";
    public static final String PUSH_DAY3_LINK = "Пуш.2 День.3. Переход.";
    public static final String PUSH_DAY4_LINK = "Пуш.2 День.4. Переход.";
    public static final String PUSH_DAY5_LINK = "Пуш.2 День.5. Переход.";

    public static final String PUSH_ERROR = "Пуш.Ошибка";
    public static final String SSO_MM_CLICK = "SSO c ММ: Клик";
    public static final String SSO_MM_SUCCESS = "SSO c ММ: Успешно";
    public static final String SSO_MAIL_CLICK = "SSO c Почтой: Клик";
    public static final String SSO_MAIL_SUCCESS = "SSO c Почтой: Успешно";
    public static final String SSO_VK_CLICK = "SSO c ВК: Клик";
    public static final String SSO_OK_CLICK = "SSO c OK: Клик";
    public static final String SSO_VK_SUCCESS = "SSO c ВК: Успешно";
    public static final String SSO_OK_SUCCESS = "SSO c ОК: Успешно";
    public static final String RB_COUNTER_ERROR = "РБ счетчик.Ошибка";
    public static final String TAB_MY_TRACKS = "Таб Мои треки";
    public static final String TAB_MY_MUSIC = "Таб Моя музыка";
    public static final String TAB_RECOMMENDATIONS = "Таб Рекомендации";
    public static final String TAB_PROFILE = "Таб Профиль";
    public static final String TAB_FAVORITES = "Таб Избранное";
    public static final String PLAYLIST_LIST_VIEW = "Список плейлистов. Вид";
    /**
     * Prepended to event names when AppPreferences reports a logged-in user; ANREG_PREFIX is used
     * otherwise.
     */
    public static final String REG_PREFIX = "Рег.";
    /**
     * Names starting with PARAM_ are parameter keys, used at even positions in the aParams array,
     * while the plain words below serve as their values.
     */
    public static final String PARAM_COUNT = "Количество";
    public static final String LIMIT_REACHED = "Лимит достигнут";
    public static final String RESUMED = "Возобновлен";
    public static final String AUTHORIZATION = "Авторизация";
    public static final String COLLECTION = "Подборка";
    public static final String MY_MUSIC = "Моя музыка";
    public static final String FRIEND = "Друг";
    public static final String IMAGE_SHOWN = "Показ картинки";
    public static final String DOWNLOADED = "Скачанные";
    public static final String LICENSED_TRACKS = "Лицензионные треки";
    public static final String PLAYER = "Плеер";
    public static final String PLAYLIST = "Плейлист";
    public static final String PHONE_TRACKS = "Треки с телефона";
    public static final String SEARCH = "Поиск";
    public static final String SIMILAR_TRACKS = "Похожие треки";
    public static final String POPULAR_TRACKS = "Популярные треки";
    public static final String RECENTLY_LISTENED = "Недавно прослушанные";
    public static final String RECENTLY_ADDED = "Недавно добавленные";
    public static final String POPULAR_AMONG_FRIENDS = "Популярные у друзей";
    public static final String LOCAL_SEARCH = "Локальный поиск";
    public static final String TRACK_LIST = "Список треков";
    public static final String SETTINGS = "Настройки";
    public static final String REGISTRATION = "Регистрация";
    public static final String VK_LOGIN = "Логие ВК";
    public static final String OK_LOGIN = "Логин ОК";
    public static final String VK_LOGIN_NEW = "Логин ВК (новый)";
    public static final String MY_MUSIC_FILTER = "Моя музыка. Фильтр";
    public static final String TUTORIAL_OPENED = "Туториал. Открыт";
    public static final String TUTORIAL_MAIN_CLOSED = "Туториал. ГлОкно.Закрыт";
    public static final String TUTORIAL_MY_PLAYLIST_CLOSED = "Туториал. МойПл.Закрыт";
    public static final String TUTORIAL_FOREIGN_PLAYLIST_CLOSED = "Туториал. ЧужПл.Закрыт";
    public static final String TUTORIAL_PLAYER_CLOSED = "Туториал. Плеер.Закрыт";
    public static final String RINGTONE_CUT = "Рингтон. Нарезан";
    public static final String RINGTONE_CUT_ERROR = "Рингтон. Ошибка нарезки";
    public static final String RINGTONE_SET = "Рингтон. Установлен";
    public static final String AUDIOFX_OPENED = "AudioFX. Открытие";
    public static final String OFFLINE_LIMIT_TRACK_PLAYED = "Офлайн Лимит. Трек прослушан";
    public static final String OFFLINE_LIMIT_REACHED = "Офлайн Лимит. Лимит достигнут";
    public static final String OFFLINE_LIMIT_DAILY_REPORT = "Офлайн Лимит. Дневной отчет";
    public static final String OFFLINE_LIMIT_TRACK_REMOVED = "Офлайн Лимит. Трек удален";
    public static final String OFFLINE_LIMIT_CLEARED = "Офлайн Лимит. Очистка";
    public static final String OFFLINE_LIMIT_NEW_PERIOD = "Офлайн Лимит. Новый период";
    public static final String RECOMMENDATIONS_RECEIVED = "Рекомендации. Получены";
    public static final String PARAM_SCREEN = "Экран";
    public static final String PARAM_REASON = "Причина";
    public static final String PARAM_NETWORK = "Сеть";
    public static final String LOG_LEVEL_INFO = "info";
    public static final String PARAM_VIEW = "Вид";
    public static final String PARAM_FILTER = "Фильтр";
    public static final String PARAM_DURATION = "Длительность";
    public static final String PARAM_STATE = "Состояние";
    public static final String PARAM_LICENSE = "Лицензия";
    public static final String ANREG_PREFIX = "Анрег.";
    public static final String PAUSE = "Pause";
    public static final String PLAY = "Play";
    public static final String RESUME = "Resume";
    public static final String BACK = "Back";
    public static final String SKIP = "Skip";
    public static final String COMPLETE = "Complete";
    public static final String TABLE = "Таблица";
    public static final String LIST = "Список";
    public static final String NEW_PLAYLIST = "Новый плейлист";
    public static final String SUBSCRIBERS = "Подписчики";
    public static final String PLAYLIST_SUBSCRIBERS = "Подписчики плейлиста";
    public static final String MAIN_WINDOW = "Главное окно";
    public static final String SUBSCRIPTIONS = "Подписки";
    public static final String INCOMING_SHARING = "Входящий шаринг";
    public static final String PLAYLISTS = "Плейлисты";
    public static final String PROFILE = "Профиль";
    public static final String MY_PROFILE = "Мой профиль";
    public static final String FOUND_PLAYLISTS = "Найденные плейлисты";
    public static final String FOUND_TRACKS = "Найденные треки";
    public static final String RINGTONE = "Рингтон";
    public static final String RECOMMENDATIONS = "Рекомендации";
    public static final String RECOMMENDATIONS_CLUSTER_TRACKS = "Рекомендации. Кластер. Треки";
    public static final String RECOMMENDATIONS_CLUSTER_PLAYLISTS = "Рекомендации. Кластер. Плейлисты";
    public static final String LISTEN_LIMIT_REACHED = "Достигнут лимит прослушивания";
    public static final String ATTEMPT_ADD_TRACK = "Попытка добавить трек";
    public static final String ATTEMPT_DOWNLOAD_TRACK = "Попытка скачать трек";
    public static final String ATTEMPT_DOWNLOAD_COLLECTION = "Попытка скачать подборку";
    public static final String ATTEMPT_SUBSCRIBE_PLAYLIST = "Попытка подписаться на ПЛ";
    public static final String ATTEMPT_SUBSCRIBE_USER = "Попытка подписаться на Юзера";
    public static final String ATTEMPT_OPEN_PLAYLIST_SUBSCRIBERS = "Попытка открыть подписчиков ПЛ";

    public static final String CARD_LOGIN_CATALOG = "Карточка Войти в каталоге";
    public static final String CARD_SAVED_TRACKS = "Карточка Сохраненные треки";

    public static final String FAB_FROM_UNREG = "Фаб из анрега";
    /**
     * Passed as the key to FlurryAgent.init in startSession.
     */
    public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
    public static final String POPUP_LOGIN_OFFER = "Попап с предложением войти";
    public static final String POPUP_LOGIN = "Логин из попапа";
    public static final String POPUP_LOGIN_VK = "Логин ВК из попапа";
    public static final String POPUP_LOGIN_OK = "Логин OК из попапа";
    public static final String POPUP_REGISTER = "Регистрация из попапа";
    public static final String GENRE_FILTER_OPENED = "Открыт фильтр по жанрам";

    public static final String MY_MUSIC_DOWNLOAD = "Моя музыка.Скачать";
    public static final String MY_MUSIC_SHARE = "Моя музыка.Расшарить";
    public static final String FRIEND_SHARE = "Друг.Расшарить";
    public static final String COLLECTION_DOWNLOAD = "Подборка.Скачать";
    public static final String COLLECTION_SHARE = "Подборка.Расшарить";
    public static final String TRACK_DOWNLOAD = "Трек.Скачать";
    public static final String TRACK_UNDOWNLOAD = "Трек.Раскачать";
    public static final String TRACK_SHARE = "Трек.Расшарить";
    public static final String TRACK_ADD_TO_MINE = "Трек.Добавление в мое";
    public static final String TRACK_REMOVE_FROM_MINE = "Трек.Удаление из моего";
    public static final String TRACK_PLAY = "Трек.Играть";
    public static final String PLAYER_PLAY_TRACK = "Проигрыватель.Играть трек";
    public static final String THEME_LIGHT = "Диалог выбора темы.Светлая";
    public static final String THEME_DARK = "Диалог выбора темы.Тёмная";
    public static final String THEME_CANCEL = "Диалог выбора темы.Отмена";
    public static final String PLAYLIST_SUBSCRIBE = "Плейлист.Подписка";
    public static final String PLAYLIST_UNSUBSCRIBE = "Плейлист.Отписка";
    public static final String PUSH_HANDLING = "Пуш.Обработка";
    /**
     * Name of a directory, not a single file, under the app's private files area; it holds one
     * file per queued event.
     */
    private static final String PERSISTENT_EVENTS_FILE = "persistent_events";
    /**
     * Keys of the JSON object that persistEvent writes for each event.
     */
    private static final String EVENT_KEY = "event";
    private static final String PARAMS_KEY = "params";
    
    // events go straight to Flurry only while this is set; otherwise they are persisted
    static volatile boolean flurryReady = false;

    /**
     * Profile fields are set before init, and the listener is attached after it, so the profile
     * lookup must stay ahead of the init call.
     */
    public static void startSession(Context aContext) {
        String uid = AppPreferences.getAuthUid();
        // With no stored uid the profile lookup is skipped, but the agent is still initialised
        // below.
        if (!TextUtils.isEmpty(uid)){
            // Reads age and gender from the first MyPlaylists row owned by this uid; limit 1 keeps
            // the result to a single row even if the user owns many playlists.
            String sql = "select "
                    + OwnerField.OWNER_AGE + ", "
                    + OwnerField.OWNER_GENDER
            + "  from MyPlaylists"
            + " where " + OwnerField.OWNER_UID + "=?"
            + " limit 1";
            Cursor cur = MusicDbHelper.getDatabase().rawQuery(sql, new String[]{uid});
            if (cur != null) {
                try {
                    if (cur.moveToFirst()) {
                        //пол
                        int genderIdx = cur.getColumnIndex(OwnerField.OWNER_GENDER.name());
                        if (!cur.isNull(genderIdx)) {
                            // The stored value is inverted on the way to Flurry: 0 becomes byte 1
                            // and 1 becomes byte 0, matching the MALE→1 and FEMALE→0 mapping in
                            // setUserInfo. Any other stored number leaves the gender unset.
                            switch (cur.getInt(genderIdx)){
                                case 0:
                                    com.flurry.android.FlurryAgent.setGender((byte)1);
                                    break;
                                case 1:
                                    com.flurry.android.FlurryAgent.setGender((byte)0);
                                    break;
                            }
                        } else {
                            // A null gender column is reported as -1.
                            com.flurry.android.FlurryAgent.setGender((byte)-1);
                        }
                        //возраст
                        com.flurry.android.FlurryAgent.setAge(cur.getInt(cur.getColumnIndex(OwnerField.OWNER_AGE.name())));
                        // The user id reaches Flurry only when a matching row was found; without
                        // one, no profile fields are set.
                        com.flurry.android.FlurryAgent.setUserId(uid);
                    }
                } finally {
                    // Closed in finally so the cursor is released even if a Flurry call above
                    // throws.
                    cur.close();
                }
            }
        }
        // Runs on every call, whether or not a uid or profile row exists.
        com.flurry.android.FlurryAgent.init(aContext, FLURRY_API_KEY);
        com.flurry.android.FlurryAgent.setFlurryAgentListener(new PendingEventSender());
    }

    /**
     * Shorthand that always applies the Рег./Анрег. prefix. Example: logEvent(TAB_PROFILE) from a
     * logged-in user produces "Рег.Таб Профиль".
     */
    public static void logEvent(String aEvent, String ... aParams) {
        logEvent(aEvent, true, aParams);
    }

    /**
     * Events are persisted instead of sent unless all four hold: FlurryAgent.isSessionActive() is true, the status
     * is non-null, the status is not "0", and flurryReady is set. The Рег./Анрег. prefix is added
     * before that choice, so events queued on disk already carry it.
     */
    public static void logEvent(String aEvent, boolean aUseReg, String ... aParams) {
        // registered or unregistered user?
        if (aUseReg) {
            aEvent = (AppPreferences.isLoggedIn() ? REG_PREFIX : ANREG_PREFIX) + aEvent;
        }
        // A session id of "0" is treated the same as no id at all.
        String status = com.flurry.android.FlurryAgent.getSessionId();
        if (!com.flurry.android.FlurryAgent.isSessionActive()
                || status == null
                || "0".equals(status)
                || !flurryReady) {
            persistEvent(aEvent, aParams);
        } else {
            sendEvent(aEvent, aParams);
        }
    }

    /**
     * Turns the flat array into a key/value map and logs it with Flurry. Example:
     * {"Экран","X","Вид","Список"} gives size 2 and the map {Экран=X, Вид=Список}. With three
     * elements, size is 1 and the trailing key is dropped. With zero or one element the map stays
     * null and the event is sent without parameters.
     */
    static void sendEvent(String aEvent, String[] aParams) {
        AppLog.debug("FlurryMW", aEvent, (Object[]) aParams);
        Map<String, String> flurryParams = null;
        if (aParams.length > 1) {
            int size = aParams.length/2;
            flurryParams = new HashMap<>(size+1);
            for (int i = 0; i < size; i++) {
                String key = aParams[i*2];
                String value = aParams[i*2 + 1];
                // A pair whose key or value is null is skipped, and the remaining pairs still go
                // out.
                if (key != null && value != null) {
                    flurryParams.put(key, value);
                }
            }
        }
        // The Flurry logEvent call happens inside this debug line's arguments, and Java evaluates
        // those before AppLog runs. Deleting or trimming this line would therefore stop the event
        // from being sent at all.
        AppLog.debug("FlurryMW", aEvent, "status", createFlurryEvent(aEvent, flurryParams), "sessionActive", com.flurry.android.FlurryAgent.isSessionActive());
    }

    /**
     * Serialises the event as {"event": name, "params": [flat array]}. The params stay unpaired,
     * in their original order, and the key is omitted when the array is empty.
     */
    private static void persistEvent(String aEvent, String[] aParams) {
        AppLog.debug("FlurryMW", "persisting event " + aEvent, (Object[]) aParams);
        JSONObject jsonEvent = new JSONObject();
        try {
            jsonEvent.put(EVENT_KEY, aEvent);
            if (aParams.length > 0) {
                List asList = Arrays.asList(aParams);
                JSONArray params = new JSONArray(asList);
                jsonEvent.put(PARAMS_KEY, params);
            }
            // Locking on the class stops two threads from scanning the directory at once and
            // choosing the same next file number.
            synchronized (FlurryStats.class) {
                File dir = getEventsDir();
                // mkdir creates only the final directory level. If it fails, the failure is
                // reported and the event is discarded, not retried.
                if (!dir.exists() && !dir.mkdir()) {
                    String msg = "Failed to create dir " + dir;
                    AppUtils.reportExceptionWithLog(new Exception(msg), true);
                } else {
                    // each event is stored in its own file, named by the next sequence number
                    int maxId = 0;
                    // File names are decimal ids. Example: files "1", "2" and "5" give maxId 5, so
                    // the new event is written to "6"; an empty directory yields "1".
                    for (File file : dir.listFiles()) {
                        int tmp = Integer.parseInt(file.getName());
                        if (tmp > maxId)
                            maxId = tmp;
                    }
                    String eventId = String.valueOf(++maxId);
                    File eventFile = new File(dir, eventId);
                    // Opened in append mode, though the freshly chosen name normally refers to a
                    // file that does not exist yet.
                    FileOutputStream fos = new FileOutputStream(eventFile, true);
                    try {
                        OutputStreamWriter writer = new OutputStreamWriter(fos);
                        try {
                            writer.write(jsonEvent.toString());
                        } finally {
                            // Closing the writer also closes fos; the outer close then runs on a
                            // stream that is already closed.
                            writer.close();
                        }
                    } finally {
                        fos.close();
                    }
                    // Once any event is queued, the flag is cleared, so later events keep going to
                    // disk until it is set again elsewhere in the package.
                    flurryReady = false;
                }
            }
        } catch (JSONException | IOException exc) {
            // JSON and I/O failures are reported and not rethrown, so the caller never sees them
            // and the event is lost.
            AppUtils.reportException(exc);
        }
    }
    
    /**
     * getFileStreamPath resolves the name inside the app's private files directory, without
     * creating anything.
     */
    static File getEventsDir() {
        return MusicApp.getInstance().getFileStreamPath(PERSISTENT_EVENTS_FILE);
    }

    /**
     * A null map selects the single-argument Flurry overload; the returned record status is used
     * only for logging by sendEvent.
     */
    private static com.flurry.android.FlurryEventRecordStatus createFlurryEvent(String aEvent, Map aParams) {
        if (aParams == null) {
            return com.flurry.android.FlurryAgent.logEvent(aEvent);
        } else {
            return com.flurry.android.FlurryAgent.logEvent(aEvent, aParams);
        }
    }

    /**
     * The screen value is the MusicActivity's screen name when the activity is one. Otherwise it
     * is the fragment's screen id, so fragment is dereferenced only in that second case. The view
     * value is "Список" when list is true and "Таблица" otherwise.
     */
    public static void logPlaylistListView(android.support.v4.app.FragmentActivity activity, BaseFragment fragment, boolean list) {
        FlurryStats.logEvent(FlurryStats.PLAYLIST_LIST_VIEW,
                new String[]{
                        FlurryStats.PARAM_SCREEN, activity instanceof MusicActivity ? ((MusicActivity) activity).getScreenName() : fragment.getScreenId(),
                        FlurryStats.PARAM_VIEW, list ? FlurryStats.LIST : FlurryStats.TABLE
                });
    }

    /**
     * Maps MALE to 1, FEMALE to 0 and a null gender to -1, the same bytes startSession derives
     * from the database column. Any other enum constant leaves the gender unchanged.
     */
    public static void setUserInfo(UserInfo userInfo) {
        if (userInfo.gender != null) {
            switch (userInfo.gender) {
                case MALE:
                    com.flurry.android.FlurryAgent.setGender((byte) 1);
                    break;
                case FEMALE:
                    com.flurry.android.FlurryAgent.setGender((byte) 0);
                    break;
            }
        } else {
            com.flurry.android.FlurryAgent.setGender((byte) -1);
        }
        // Unlike startSession, age and user id are set on every call, whatever the gender.
        com.flurry.android.FlurryAgent.setAge(userInfo.age);
        com.flurry.android.FlurryAgent.setUserId(userInfo.uid);
    }
}
