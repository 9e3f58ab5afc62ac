/*
 * Fetches the playlist list page by page in the background and feeds it into the controller's
 * shared playlists list on the UI thread. Both import-status requests run before the first page
 * unless both modes are loaded with no started flag stored; in that case they run right after it.
 * Paging then continues in pages of 100 until an empty page arrives. Pages are either buffered and
 * published once at the end or, in appending mode, published as they arrive. onPostExecute turns
 * the ResultCode into follow-up work: a SaveTracksTask, a restart or a retry hook. Each step first
 * checks that service.playlistTask is still this task.
 */
package ru.pelraro.mymusic.service.player;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanberen.hlplib.http.NotModifiedException;
import com.lanberen.hlplib.loader.LoaderManager;
import com.lanberen.hlplib.http.request.RequestAbortedException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.request.audio.ApiErrorException;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistListRequest;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistListResult;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.utils.AppUtils;

/**
 * <p/>
 * Асинхронная задача {@link AsyncTask}, обновляющая плейлисты.
 */
class RefreshTask extends AsyncTask {
    final PlayerController service;
    /**
     * <p/>
     * Признак первой страницы: перед её публикацией список плейлистов очищается.
     */
    private boolean firstPage = true;
    /**
     * <p/>
     * Общее количество плейлистов.
     */
    private int total;

    /**
     * The first page's lastModified value, handed to SaveTracksTask as the cache token it stores
     * on success.
     */
    private String cursor;

    /**
     * The first page's expires value, handed to SaveTracksTask as the revision stored with the
     * token.
     */
    private int limit;

    /**
     * <p/>
     * Ранее загруженные плейлисты по идентификатору.
     */
    private final HashMap byId;

    /**
     * <p/>
     * Накопленные страницы, ещё не опубликованные.
     */
    ArrayList buffer = new ArrayList<>();

    RefreshTask(PlayerController service) {
        super();
        this.service = service;
        // Filled only when a last-modified value is sent. It maps typeId to the playlist held
        // before this refresh, so SaveTracksTask can copy tracks of unchanged playlists instead of
        // fetching them.
        this.byId = new HashMap<>(service.playlists.size());
    }

    /**
     * When true, each page is published as soon as it loads instead of waiting in buffer until the
     * end.
     */
    private boolean appending;

    @Override
    protected Object doInBackground(Object[] objects) {
        return loadPlaylists((Void[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        onLoadFinished((ResultCode) o);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        publishPlaylists((List[]) values);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Reset before the run so filterPlaylists calls during this refresh set dirty anew;
        // onLoadFinished copies the result into changed.
        service.secondaryRequest.dirty = false;
        service.primaryRequest.dirty = false;
    }

    /**
     * <p>
     * Загружает плейлисты постранично.
     *
     * @param params аргументы.
     * @return результат операции.
     */
    protected ResultCode loadPlaylists(Void... params) {
        try {
            try {
                // A superseded task exits with FAIL, and onLoadFinished then ignores it by the
                // same check.
                if (service.playlistTask != this)
                    return ResultCode.FAIL;

                // cached holds only when both modes already have a status and neither has its
                // started flag stored. Otherwise the status requests run first, before isEnabled
                // is consulted for lastModified.
                boolean cached = service.primaryRequest.isLoaded()
                        && !service.primaryRequest.isStoredFlag()
                        && service.secondaryRequest.isLoaded()
                        && !service.secondaryRequest.isStoredFlag();

                if (!cached) {
                    // Each request has its own try, so a failure in the first is reported and the
                    // second still runs.
                    try {
                        service.runRequest(service.primaryRequest);
                    } catch (Exception e) {
                        AppUtils.reportException(e);
                    }
                    try {
                        service.runRequest(service.secondaryRequest);
                    } catch (Exception e) {
                        AppUtils.reportException(e);
                    }
                }

                service.refreshUserInfo();

                // Метка последнего изменения передаётся, только если список не пуст
                // и импорт не идёт.
                String lastModified;

                // With an empty local list or either import enabled, lastModified stays null and
                // byId stays empty.
                if (service.playlists.isEmpty()
                        || service.primaryRequest.isEnabled()
                        || service.secondaryRequest.isEnabled()) {
                    lastModified = null;
                } else {
                    lastModified = AppPreferences.getMyMusicLastModifiedIfFresh();
                }

                // If byId is not filled, SaveTracksTask finds no stale entry and fetches every
                // generic playlist's tracks.
                if (!TextUtils.isEmpty(lastModified)) {
                    synchronized (byId) {
                        for (Playlist p : (ArrayList<Playlist>) service.playlists) {
                            byId.put(p.typeId, p);
                        }
                    }
                }

                // Создание запроса для получения первой страницы плейлистов (с нулевым смещением).
                AudioPlaylistListRequest request = new AudioPlaylistListRequest(service.context,
                        lastModified, 100, 0);

                // Выполнение запроса для получения первой страницы.
                AudioPlaylistListResult list = (AudioPlaylistListResult) LoaderManager.load(service.context, request, null);

                // Deferred case: the status requests run only after the first page has been
                // loaded.
                if (cached) {
                    try {
                        service.runRequest(service.primaryRequest);
                    } catch (Exception e) {
                        AppUtils.reportException(e);
                    }
                    try {
                        service.runRequest(service.secondaryRequest);
                    } catch (Exception e) {
                        AppUtils.reportException(e);
                    }
                }

                // cursor and limit are read only from the first page.
                cursor = list.lastModified;
                limit = list.expires;

                accumulatePage(list);

                total = list.total;

                // Paging follows each response's nextOffset rather than adding 100.
                int offset = list.nextOffset;

                // The loop stops only when a page comes back empty, so a partial page does not end
                // it. Each round rechecks that this task is still current.
                while (true) {
                    if (service.playlistTask != this)
                        return ResultCode.FAIL;

                    request = new AudioPlaylistListRequest(service.context, 100, offset);

                    list = (AudioPlaylistListResult) LoaderManager.load(service.context, request, null);

                    accumulatePage(list);

                    offset = list.nextOffset;

                    if (list.playlists.size() == 0) break;
                }

                // In buffered mode all pages reach the UI thread in one publish, so the shared
                // list is swapped in one go.
                if (!appending) {
                    publishProgress(new List[]{buffer});
                }
                return ResultCode.SUCCESS;
            } catch (
                    JSONException | RequestAbortedException ignored) {
            }
        } catch (NotModifiedException e) {
            // If the server ttl differs from the stored one, the cache stamp is cleared and
            // RESTART makes onLoadFinished start a new refresh. Otherwise NOT_MODIFIED leaves the
            // held list as it is.
            if (AppPreferences.getMyMusicTtl() != e.getTtl()) {
                AppPreferences.updateMyMusicCache(null, 0);
                return ResultCode.RESTART;
            }
            return ResultCode.NOT_MODIFIED;
        } catch (IOException e) {
            // Network errors map to TRY_AGAIN, which onLoadFinished turns into
            // ensureServiceListener plus dirty.
            return ResultCode.TRY_AGAIN;
        } catch (ApiErrorException e) {
            AppUtils.reportExceptionWithLog(e, true);
            return ResultCode.FAIL;
        } catch (Exception e) {
            AppUtils.reportExceptionWithLog(e, true);
            return ResultCode.FAIL;
        }

        // Reached when the inner catch swallows a JSON error or an aborted request.
        return ResultCode.FAIL;
    }

    /**
     * In appending mode, anything still in buffer is published first as a copy, then the page
     * itself. The copy is needed because buffer is cleared at once while the UI thread reads the
     * published list later. Otherwise the page only joins buffer for the single publish at the
     * end.
     */
    private void accumulatePage(AudioPlaylistListResult list) {
        if (appending) {
            if (!buffer.isEmpty()) {
                publishProgress(new List[]{new ArrayList<>(buffer)});
                buffer.clear();
            }
            publishProgress(new List[]{list.playlists});
        } else {
            buffer.addAll(list.playlists);
        }
    }

    /**
     * <p/>
     * Добавляет опубликованные страницы плейлистов в список службы. Данный метод
     * вызывается в потоке пользователя.
     *
     * @param values коллекция плейлистов.
     */
    protected void publishPlaylists(List... values) {
        // Publishes that arrive after this task was superseded are dropped.
        super.onProgressUpdate(values);
        //        Обновляем данные из потока пользователя.
        if (service.playlistTask != this)
            return;

        // The shared list is cleared only on the first publish, so the old list stays until new
        // data arrives and later pages are appended.
        if (firstPage) {
            firstPage = false;
            service.playlists.clear();
        }

        boolean empty = true;
        for (List value : values) {
            // Each mode may remove its owned pending import playlists from the page before it is
            // added.
            service.primaryRequest.filterPlaylists(value);
            service.secondaryRequest.filterPlaylists(value);

            if (!value.isEmpty()) {
                empty = false;
                service.playlists.addAll(value);
            }

            // Only the first default owned playlist in each published list becomes
            // currentPlaylist, and a later list can replace it.
            for (Object val : value) {
                Playlist p = (Playlist) val;
                if (p.isDefault && p.isOwnedByMe()) {
                    service.currentPlaylist = p;
                    break;
                }
            }
        }

        service.mode = total;
        // REFRESH_PROGRESS is sent only when a non-empty publish leaves the list short of total,
        // e.g. 100 of 250. At 250 of 250 only REFRESH_COMPLETE from onLoadFinished follows.
        if (empty || service.playlists.size() >= total)
            return;

        service.dispatch(RefreshEvent.REFRESH_PROGRESS);
    }

    /**
     * <p/>
     * Обрабатывает результат загрузки плейлистов; при успехе запускает задачу
     * сохранения треков в базу данных. Результатом загрузки является один из
     * следующих кодов {@link ResultCode}: {@link ResultCode#SUCCESS SUCCESS} - если
     * загрузка была завершена успешно;
     * <p>
     * {@link ResultCode#TRY_AGAIN TRY_AGAIN} - если произошла ошибка ввода-вывода;
     * <p>
     * {@link ResultCode#RESTART RESTART} - если изменилось время жизни кэша
     * плейлистов. В этом случае загрузка плейлистов перезапускается.
     * <p>
     * {@link ResultCode#NOT_MODIFIED NOT_MODIFIED} - данный код возвращается сервером,
     * если с последнего запроса не были внесены изменения.
     * <p>
     * {@link ResultCode#FAIL FAIL} - при прочих ошибках.
     *
     * @param result код результата.
     */
    protected void onLoadFinished(ResultCode result) {
        super.onPostExecute(result);

        if (service.playlistTask != this)
            return;

        service.playlistTask = null;
        // Cases fall through. SUCCESS without a save restarts, calls ensureServiceListener and
        // marks dirty. RESTART does the same. TRY_AGAIN calls ensureServiceListener and marks
        // dirty. FAIL only marks dirty, and NOT_MODIFIED does neither.
        switch (result) {
            case SUCCESS:
                // changed takes the dirty value that filterPlaylists set during this run.
                service.secondaryRequest.changed = service.secondaryRequest.dirty;
                service.primaryRequest.changed = service.primaryRequest.dirty;
                // shouldRefresh returns false when it has just queued a ModeSyncRunnable; then no
                // save runs. Because of &&, the second mode is not checked once the first has
                // queued its request.
                if (service.primaryRequest.shouldRefresh(service.context, service.playlists, total)
                        && service.secondaryRequest.shouldRefresh(service.context, service.playlists,
                        total)) {
                    new PlaylistsUpdateTask(service, service.playlists).executeOnExecutor(
                            PlayerController.requestExecutor, new Void[0]);
                    // byId is locked while it is handed over. The playlists go as a copy because
                    // SaveTracksTask removes entries from its own list.
                    synchronized (byId) {
                        service.extraTask =
                                new SaveTracksTask(service, byId,
                                        new ArrayList<Playlist>(service.playlists), cursor, limit);
                    }
                    // Setting extraTask before execute makes PlayerStatus.isSaving true and lets
                    // SaveTracksTask check that it is still current.
                    service.extraTask.executeOnExecutor(PlayerController.secondaryExecutor, new Void[0]);
                    break;
                }
                // Без break: выполняются и следующие ветки.
            case RESTART:
                // The new refresh keeps this task's appending setting.
                service.refreshPlaylists(isAppending());
            case TRY_AGAIN:
                service.ensureServiceListener();
            case FAIL:
                service.dirty = true;
                break;
            default:
                break;
        }

        service.dispatch(RefreshEvent.REFRESH_COMPLETE);
    }

    public boolean isAppending() {
        return appending;
    }

    public void setAppending(boolean needAppend) {
        if (needAppend || !this.appending) { // включенный признак не сбрасывается
            this.appending = needAppend;
        }
    }
}
