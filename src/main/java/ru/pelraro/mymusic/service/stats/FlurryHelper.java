/*
 * Records analytics events with the Flurry SDK, holding them on disk until a session is live and
 * all earlier held events have been sent. logEvent optionally prefixes the name with the login
 * state, then either sends the event at once or has persistEvent write it as a JSON object into a
 * numbered file in the app's private files directory. When Flurry reports a session start, the
 * listener installed by init reads those files in ascending numeric order, sends each through
 * logEventNoCheck and deletes it. Once it finds the directory empty it sets the shared
 * mPersistentEventsSent flag, which is what lets logEvent send directly.
 */
package ru.pelraro.mymusic.service.stats;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.flurry.android.FlurryEventRecordStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.base.BaseFragment;
import ru.pelraro.mymusic.base.MusicApp;
import ru.pelraro.mymusic.base.Preferences;
import ru.pelraro.mymusic.screen.music.MusicActivity;
import ru.pelraro.mymusic.utils.MwLog;
import ru.pelraro.mymusic.utils.MwUtils;

/**
 * All members are static; the string constants are event names, screen names, parameter keys and
 * parameter values handed to logEvent.
 */
public class FlurryHelper {

    /**
     * Key passed to FlurryAgent.init together with the context.
     */
    public static final String APP_KEY = "YOUR_FLURRY_API_KEY";

    public static final String EVENT_TAB_RECOMMENDATIONS = "Таб Рекомендации";
    public static final String EVENT_TAB_CATALOG = "Таб Каталог";
    public static final String EVENT_TAB_MY_MUSIC = "Таб Моя Музыка";
    public static final String EVENT_TAB_PROFILE = "Таб Профиль";

    public static final String EVENT_GENRE_FILTER = "Открыт фильтр по жанрам";
    public static final String EVENT_SSO_MYWORLD_CLICK = "SSO c ММ: Клик";
    public static final String EVENT_SSO_VK_CLICK = "SSO c ВК: Клик";
    public static final String EVENT_SSO_MAIL_CLICK = "SSO c Почтой: Клик";
    public static final String EVENT_SSO_OK_CLICK = "SSO c OK: Клик";
    public static final String EVENT_SSO_MYWORLD_SUCCESS = "SSO c ММ: Успешно";
    public static final String EVENT_SSO_VK_SUCCESS = "SSO c ВК: Успешно";
    public static final String EVENT_SSO_MAIL_SUCCESS = "SSO c Почтой: Успешно";
    public static final String EVENT_SSO_OK_SUCCESS = "SSO c ОК: Успешно";
    public static final String EVENT_AUDIO_FX_CLICKED = "AudioFX. Открытие";
    public static final String EVENT_THEME_DIALOG_CANCEL = "Диалог выбора темы.Отмена";
    public static final String EVENT_THEME_DIALOG_SELECT_DARKNESS = "Диалог выбора темы.Тёмная";
    public static final String EVENT_THEME_DIALOG_SELECT_LIGHTNESS = "Диалог выбора темы.Светлая";
    public static final String EVENT_LOGIN_POPUP = "Попап с предложением войти";
    public static final String EVENT_LOGIN_POPUP_LOGIN = "Логин из попапа";
    public static final String EVENT_LOGIN_POPUP_REGISTER = "Регистрация из попапа";
    public static final String EVENT_LOGIN_OK_LOGIN = "Логин OК из попапа";
    public static final String EVENT_LOGIN_VK_LOGIN = "Логин ВК из попапа";
    public static final String EVENT_PUSH_CLICK_RECOMMENDATIONS = "Пуш.Рекомендации.Переход";
    public static final String EVENT_PUSH_CLICK_PLAYLIST_PROMO = "Пуш.Промо плейлиста.Переход";
    public static final String EVENT_PUSH_CLICK_PLAYLIST_UPDATED = "Пуш.Плейлист обновлён.Переход";
    public static final String EVENT_PUSH_MESSAGE = "Пуш.Обработка";
    public static final String EVENT_TRACK_DOWNLOAD = "Трек.Скачать";
    public static final String EVENT_TRACK_PLAY = "Трек.Играть";
    public static final String EVENT_TRACK_ADD = "Трек.Добавление в мое";
    public static final String EVENT_TRACK_REMOVE = "Трек.Удаление из моего";
    public static final String EVENT_TRACK_DELETE = "Трек.Раскачать";
    public static final String EVENT_TRACK_SHARE = "Трек.Расшарить";
    public static final String EVENT_RB_COUNTER_FAILS = "РБ счетчик.Ошибка";
    public static final String EVENT_COLLECTION_DOWNLOAD = "Подборка.Скачать";
    public static final String EVENT_COLLECTION_SHARE = "Подборка.Расшарить";
    public static final String EVENT_MY_MUSIC_DOWNLOAD = "Моя музыка.Скачать";
    public static final String EVENT_MY_MUSIC_FILTER = "Моя музыка. Фильтр";
    public static final String EVENT_MY_MUSIC_SHARE = "Моя музыка.Расшарить";
    public static final String EVENT_FRIEND_SHARE = "Друг.Расшарить";
    public static final String EVENT_PLAYLISTS_VIEW_SWITCHED = "Список плейлистов. Вид";

    public static final String EVENT_TRACK_PLAY_CLICKED = "Проигрыватель.Играть трек";

    public static final String EVENT_MAKE_RINGTONE_SET = "Рингтон. Установлен";
    public static final String EVENT_MAKE_RINGTONE_CUT_SUCCESS = "Рингтон. Нарезан";
    public static final String EVENT_MAKE_RINGTONE_CUT_FAILS = "Рингтон. Ошибка нарезки";

    public static final String EVENT_TUTORIAL_OPEN = "Туториал. Открыт";
    public static final String EVENT_TUTORIAL_PLAYER_CLOSE = "Туториал. Плеер.Закрыт";
    public static final String EVENT_TUTORIAL_MAIN_CLOSE = "Туториал. ГлОкно.Закрыт";
    public static final String EVENT_TUTORIAL_MY_PLAYLIST_CLOSE = "Туториал. МойПл.Закрыт";
    public static final String EVENT_TUTORIAL_ALIEN_PLAYLIST_CLOSE = "Туториал. ЧужПл.Закрыт";

    public static final String SCREEN_BIG_IMAGE = "Показ картинки";
    public static final String SCREEN_INCOMING_SHARING = "Входящий шаринг";
    public static final String SCREEN_FRIENDS_FAVORITE = "Популярные у друзей";
    public static final String SCREEN_PHONE_TRACKS = "Треки с телефона";
    public static final String SCREEN_FOUND_PLAYLISTS = "Найденные плейлисты";
    public static final String SCREEN_FOUND_TRACKS = "Найденные треки";
    public static final String SCREEN_RECENTLY_ADDED = "Недавно добавленные";
    public static final String SCREEN_RECENT = "Недавно прослушанные";
    public static final String SCREEN_MY_PROFILE = "Мой профиль";
    public static final String SCREEN_PROFILE = "Профиль";
    public static final String SCREEN_FRIEND = "Друг";
    public static final String SCREEN_COLLECTION = "Подборка";
    public static final String SCREEN_SETTINGS = "Настройки";
    public static final String SCREEN_DOWNLOADS = "Скачанные";
    public static final String SCREEN_MY_MUSIC = "Моя музыка";
    public static final String SCREEN_LOGIN_VK = "Логие ВК";
    public static final String SCREEN_LOGIN_VK_NEW = "Логин ВК (новый)";
    public static final String SCREEN_LOGIN_OK = "Логин ОК";
    public static final String SCREEN_PLAYER = "Плеер";
    public static final String SCREEN_LOCAL_SEARCH = "Локальный поиск";
    public static final String SCREEN_FOLLOWERS = "Подписчики";
    public static final String SCREEN_NEW_PLAYLIST = "Новый плейлист";
    public static final String SCREEN_RINGTONE = "Рингтон";
    public static final String SCREEN_REGISTER = "Регистрация";
    public static final String SCREEN_PLAYLIST_SUBSCRIBERS = "Подписчики плейлиста";
    public static final String SCREEN_PLAYLISTS = "Плейлисты";
    public static final String SCREEN_PLAYLIST = "Плейлист";
    public static final String SCREEN_SEARCH = "Поиск";
    public static final String SCREEN_MUSIC = "Главное окно";
    public static final String SCREEN_SIMILAR_TRACKS = "Похожие треки";
    public static final String SCREEN_FAVORITES = "Популярные треки";
    public static final String SCREEN_TRACKS_LIST = "Список треков";
    public static final String SCREEN_SUBSCRIPTIONS = "Подписки";

    /**
     * PARAM_ keys go in the key slots of logEvent's alternating key/value arguments;
     * PARAM_VIEW_LIST and PARAM_VIEW_GRID are the values paired with PARAM_VIEW in
     * onPlaylistsViewSwitched.
     */
    public static final String PARAM_INFO = "info";
    public static final String PARAM_NETWORK = "Сеть";
    public static final String PARAM_SCREEN = "Экран";
    public static final String PARAM_VIEW = "Вид";
    public static final String PARAM_VIEW_LIST = "Список";
    public static final String PARAM_VIEW_GRID = "Таблица";
    public static final String PARAM_REASON = "Причина";
    public static final String PARAM_FILTER = "Фильтр";
    public static final String PARAM_DURATION = "Длительность";

    /**
     * Chosen by logEvent from Preferences.isAuthorized() when appendAuthSuffix is true and
     * prepended directly, so EVENT_TRACK_PLAY from a logged-out user is sent as
     * "Анрег.Трек.Играть".
     */
    public static final String PREFIX_REG = "Рег.";
    public static final String PREFIX_UNREG = "Анрег.";

    public static final String REASON_BACK_KEY_PRESSED = "Back";
    public static final String REASON_COMPLETE = "Complete";
    public static final String REASON_SKIP = "Skip";
    public static final String REASON_PAUSE = "Pause";
    public static final String REASON_RESUME = "Resume";
    public static final String REASON_PLAY = "Play";
    public static final String REASON_UNREG_FAB = "Фаб из анрега";
    public static final String REASON_UNREG_SAVED_TRACKS_CARD = "Карточка Сохраненные треки";
    public static final String REASON_UNREG_CATALOG_CARD = "Карточка Войти в каталоге";
    public static final String REASON_LIMIT_REACHED = "Достигнут лимит прослушивания";
    public static final String REASON_DOWNLOAD_COLLECTION_ATTEMPT = "Попытка скачать подборку";
    public static final String REASON_DOWNLOAD_TRACK_ATTEMPT = "Попытка скачать трек";
    public static final String REASON_ADD_TRACK_ATTEMPT = "Попытка добавить трек";
    public static final String REASON_SUBSCRIBE_PLAYLIST = "Попытка подписаться на ПЛ";
    public static final String REASON_SUBSCRIBE_USER = "Попытка подписаться на Юзера";
    public static final String REASON_FOLLOWERS_OPEN = "Попытка открыть подписчиков ПЛ";

    /**
     * A persisted event has the form {"event": name, "params": [k1, v1, k2, v2, ...]}, and the
     * params key is left out when there are no parameters.
     */
    private static final String SERIALIZATION_KEY_EVENT = "event";
    private static final String SERIALIZATION_KEY_PARAMS = "params";
    /**
     * Name passed to getFileStreamPath, giving a directory that holds one file per pending event.
     */
    private static final String FILE_PERSISTENT_EVENTS = "persistent_events";

    /**
     * Starts false, so events are written to disk until the first session flush empties the
     * directory; persistEvent resets it to false after each write. Being volatile makes the
     * listener's write visible to threads calling logEvent.
     */
    static volatile boolean mPersistentEventsSent = false;

    /**
     * Events can only be flushed from disk after this has run, because it installs the listener
     * whose onSessionStarted drains the files.
     */
    public static void init(Context context) {
        FlurryAgent.init(context, APP_KEY);
        FlurryAgent.setFlurryAgentListener(new MyFlurryAgentListener());
    }

    /**
     * Convenience overload that always adds the Рег./Анрег. prefix.
     */
    public static void logEvent(String startParam, String... assocParams) {
        logEvent(startParam, true, assocParams);
    }

    /**
     * assocParams are alternating keys and values; with appendAuthSuffix false the name is sent
     * exactly as given.
     */
    public static void logEvent(String eventName, boolean appendAuthSuffix, String... assocParams) {
        if (appendAuthSuffix) {
            // The prefix is taken when the event happens, so a persisted event keeps the login
            // state of that moment rather than the one at flush time.
            String authPrefix = Preferences.isAuthorized() ? PREFIX_REG : PREFIX_UNREG;
            eventName = authPrefix + eventName;
        }
        // Пока сессия Flurry не активна или сохранённые события ещё не отправлены,
        // событие пишется в файл; иначе отправляется сразу.
        String sessionId = FlurryAgent.getSessionId();
        // A null or "0" session id counts as no session. The !mPersistentEventsSent term keeps
        // ordering: while older events are still on disk, new ones also go to disk so they are
        // sent after them.
        if (!FlurryAgent.isSessionActive() || sessionId == null || "0".equals(sessionId) || !mPersistentEventsSent) {
            persistEvent(eventName, assocParams);
        } else {
            logEventNoCheck(eventName, assocParams);
        }
    }

    /**
     * Sends with no session or flag check; used both by logEvent and by the flush in the listener.
     */
    static void logEventNoCheck(String eventName, String[] assocParams) {
        MwLog.d("FlurryMW", eventName, (Object[]) assocParams);
        Map<String, String> params = null;
        // With fewer than two entries no map is built and the event is sent without parameters. An
        // odd count drops the last entry, since paramsCount rounds down: five entries give two
        // pairs and index 4 is ignored. A pair with a null key or value is skipped.
        if (assocParams.length > 1) {
            // assocParams - чередующиеся пары ключ/значение
            int paramsCount = assocParams.length / 2;
            params = new HashMap<String, String>(paramsCount + 1);
            for (int index = 0; index < paramsCount; index++) {
                int keyIndex = index * 2;
                int valueIndex = keyIndex + 1;
                String key = assocParams[keyIndex];
                String value = assocParams[valueIndex];
                if (key != null && value != null) {
                    params.put(key, value);
                }
            }
        }

        // The private overload picks FlurryAgent.logEvent with or without a map; the returned
        // status and the session state are only logged.
        FlurryEventRecordStatus s = logEvent(eventName, params);
        MwLog.d("FlurryMW", eventName, "status", s, "sessionActive", FlurryAgent.isSessionActive());
    }

    /**
     * Stores the raw alternating params array rather than a map, so the flush can rebuild the same
     * array and logEventNoCheck pairs it the same way.
     */
    private static void persistEvent(String event, String[] params) {
        MwLog.d("FlurryMW", "persisting event " + event, (Object[]) params);
        JSONObject jso = new JSONObject();
        try {
            jso.put(SERIALIZATION_KEY_EVENT, event);
            if (params.length > 0) {
                List<String> paramsList = Arrays.asList(params);
                jso.put(SERIALIZATION_KEY_PARAMS, new JSONArray(paramsList));
            }
            // The listener holds the same class lock for its empty check and flag set, so those
            // steps cannot interleave with choosing a file number, writing the file and resetting
            // the flag here.
            synchronized (FlurryHelper.class) {
                File ddir = getPersistentEventsDirectory();
                // If the directory is missing and cannot be created, the failure is reported and
                // the event is dropped.
                if (!ddir.exists() && !ddir.mkdir()) {
                    String str = "Failed to create dir " + ddir;
                    MwUtils.handleException(new Exception(str), true);
                } else {
                    // файлы называются порядковыми номерами, новый получает следующий номер
                    int maxId = 0;
                    // Example: files named 1, 2 and 5 give maxId 5 and a new file named 6; an
                    // empty directory gives file 1.
                    for (File dfile : ddir.listFiles()) {
                        int fileId = Integer.parseInt(dfile.getName());
                        if (fileId > maxId) {
                            maxId = fileId;
                        }
                    }
                    String fname = String.valueOf(maxId + 1);
                    File fileToWrite = new File(ddir, fname);
                    FileOutputStream fos = new FileOutputStream(fileToWrite, true);
                    try {
                        OutputStreamWriter basicWriter = new OutputStreamWriter(fos);
                        try {
                            basicWriter.write(jso.toString());
                        } finally {
                            // Closing the writer flushes its buffered text into fos; fos is also
                            // closed in its own finally so the stream is released if writing
                            // fails.
                            basicWriter.close();
                        }
                    } finally {
                        fos.close();
                    }
                    // пока файлы не отправлены, следующие события тоже пишутся в файлы
                    mPersistentEventsSent = false;
                }
            }
        } catch (JSONException | IOException e) {
            // A JSON or file failure is reported and that event is not kept.
            MwUtils.handleException(e);
        }
    }

    /**
     * Resolved through the MusicApp singleton each time, so it needs the application instance to
     * exist; the same path is used for writing and for draining.
     */
    static File getPersistentEventsDirectory() {
        return MusicApp.getInstance().getFileStreamPath(FILE_PERSISTENT_EVENTS);
    }

    /**
     * A null map, which logEventNoCheck produces for fewer than two entries, selects the overload
     * without parameters.
     */
    private static FlurryEventRecordStatus logEvent(String name, Map<String, String> params) {
        return params == null ? FlurryAgent.logEvent(name) : FlurryAgent.logEvent(name, params);
    }

    /**
     * The screen value is the last tab event of a MusicActivity, otherwise the fragment's screen
     * id; for example a grid view in a plain fragment sends Экран with that id and Вид=Таблица.
     */
    public static void onPlaylistsViewSwitched(FragmentActivity activity, BaseFragment fragment, boolean isListView) {
        String screenName = activity instanceof MusicActivity ? ((MusicActivity)activity).getLastFlurryTabEvent() : fragment.getScreenId();
        logEvent(EVENT_PLAYLISTS_VIEW_SWITCHED,
                PARAM_SCREEN, screenName,
                PARAM_VIEW, isListView ? PARAM_VIEW_LIST : PARAM_VIEW_GRID
        );
    }

    /**
     * Drains the persisted events once Flurry reports that a session has started.
     */
    private static class MyFlurryAgentListener implements FlurryAgentListener {

        @Override
        public void onSessionStarted() {
            MwLog.d("FlurryMW", "FlurryHelper.MyFlurryAgentListener.onSessionStarted", "sessionId", FlurryAgent.getSessionId());
            File ddir = getPersistentEventsDirectory();
            // Lists the directory again after each batch, so events persisted by other threads
            // while a batch is being sent are picked up in a later pass; the loop ends only when a
            // listing comes back empty.
            while (true) {
                // файлы событий отправляются в порядке их номеров
                File[] files;
                synchronized (FlurryHelper.class) {
                    files = ddir.listFiles();
                    // A null listing, as when the directory does not exist, is treated the same as
                    // an empty one.
                    if (files == null || files.length == 0) {
                        mPersistentEventsSent = true;
                        break;
                    }
                }
                // Names are compared as integers, not as strings, because a text sort would put
                // file 10 before file 2.
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        return Integer.parseInt(f1.getName()) - Integer.parseInt(f2.getName());
                    }
                });
                for (File dfile : files) {
                    // Stays "unknown" in the deletion-failure message when reading or parsing
                    // fails before the name is read.
                    String eventName = "unknown";
                    try {
                        //noinspection TryFinallyCanBeTryWithResources
                        RandomAccessFile raf = new RandomAccessFile(dfile, "r");
                        try {
                            // The whole file is read into one buffer; new String uses the platform
                            // default charset, the same one OutputStreamWriter used when
                            // persistEvent wrote it.
                            byte[] daytaDeytaDeyta = new byte[(int) raf.length()];
                            raf.readFully(daytaDeytaDeyta, 0, daytaDeytaDeyta.length);
                            JSONObject jso = new JSONObject(new String(daytaDeytaDeyta));
                            eventName = jso.getString(SERIALIZATION_KEY_EVENT);
                            // optJSONArray gives null when persistEvent left out the params key,
                            // and that case becomes an empty array.
                            JSONArray jsa = jso.optJSONArray(SERIALIZATION_KEY_PARAMS);
                            String[] params;
                            if (jsa != null) {
                                params = new String[jsa.length()];
                                for (int i = 0; i < jsa.length(); i++) {
                                    params[i] = jsa.getString(i);
                                }
                            } else {
                                params = new String[0];
                            }
                            // Sent through logEventNoCheck rather than logEvent, because the flag
                            // is still false here and logEvent would write the event straight back
                            // to disk.
                            FlurryHelper.logEventNoCheck(eventName, params);
                        } finally {
                            raf.close();
                        }
                    } catch (IOException e) {
                        // A read or parse failure is reported, and the finally block still deletes
                        // the file, so an unreadable file is not retried on every pass.
                        MwUtils.handleException(e, true);
                    } catch (JSONException e) {
                        MwUtils.handleException(e, true);
                    } finally {
                        // The file is deleted whether or not sending succeeded, so each stored
                        // event gets one send attempt.
                        if (!dfile.delete()) {
                            String str = "Failed to delete file " + dfile + ", event " + eventName;
                            MwUtils.handleException(new Exception(str), true);
                        }
                    }
                }
            }
        }
    }
}
