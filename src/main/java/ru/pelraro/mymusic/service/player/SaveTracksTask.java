/*
 * Rebuilds the stored playlist tracks in a temporary table in the background and swaps it in only
 * after every playlist is handled. Non-generic playlists are skipped. Playlists whose
 * lastModifyTime matches the copy held before the refresh have their rows copied over, and the
 * rest are fetched page by page and saved. Any error drops the temporary table, so the previous
 * tracks stay. On the UI thread the cache token and revision are stored only on success, with the
 * owner preference unchanged, a non-null token and this task still current.
 */
package ru.pelraro.mymusic.service.player;

import android.os.AsyncTask;

import com.lanberen.hlplib.loader.LoaderManager;
import com.lanberen.hlplib.prefs.StringPref;
import com.lanberen.hlplib.http.request.RequestAbortedException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import ru.pelraro.mymusic.api.model.GenericMusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistTracksRequest;
import ru.pelraro.mymusic.api.request.audio.RecommendationsResult;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.utils.AppUtils;

/**
 * <p/>
 * Асинхронная задача {@link AsyncTask}, сохраняющая плейлисты и треки в базу
 * данных.
 */
class SaveTracksTask extends AsyncTask {
    final PlayerController service;

    /**
     * Shared with RefreshTask; entries are removed as they are matched.
     */
    private final Map staleById;

    /**
     * Private copy from RefreshTask. Handled entries are removed, so the second loop sees only
     * playlists to fetch.
     */
    private final ArrayList playlists;

    /**
     * Preference object captured at creation and compared by reference in onSaveFinished.
     */
    private final StringPref expectedMode;

    /**
     * Null when the first page gave no lastModified value; then no cache stamp is stored.
     */
    private final String token;

    private final int revision;

    public SaveTracksTask(PlayerController service, @android.support.annotation.NonNull Map staleById, @android.support.annotation.NonNull ArrayList playlists, String token, int revision) {
        super();
        this.service = service;
        this.token = token;
        this.revision = revision;
        this.expectedMode = PlayerPrefs.savedPlaylistsOwner;
        this.staleById = staleById;
        this.playlists = playlists;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return saveTracks((Void[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        onSaveFinished((ResultCode) o);
    }

    /**
     * <p/>
     * Обновляет треки. Данный метод вызывается в <i>фоновом потоке</i>.
     *
     * @param params аргументы.
     * @return результат обновления треков.
     */
    protected ResultCode saveTracks(Void... params) {
        // All writes go to the temporary table until replaceWithTemp.
        PlaylistTrack.SCHEMA.createTempTable();
        try {
            for (Iterator i = playlists.iterator(); i.hasNext(); ) {
                Playlist playlist = (Playlist) i.next();
                if (playlist.getType() != PlaylistType.GENERIC) {
                    i.remove();
                    continue;
                }

                // remove rather than get, so each stale entry is matched at most once.
                Playlist stale = (Playlist) staleById.remove(playlist.typeId);
                // Unknown playlists, or ones whose lastModifyTime changed, stay in the list and
                // are fetched below.
                if (stale == null || stale.lastModifyTime != playlist.lastModifyTime)
                    continue;

                PlaylistTrack.SCHEMA.copyForPlaylist(playlist.typeId);
                i.remove();
            }

            for (Iterator i = playlists.iterator(); i.hasNext(); ) {
                Playlist playlist = (Playlist) i.next();
                // Checked before each playlist and after each page, so a superseded save ends
                // through InterruptedException and drops the temporary table.
                if (service.extraTask != this)
                    throw new InterruptedException();

                int offset = 0;

                while (true) {
                    AudioPlaylistTracksRequest request =
                            new AudioPlaylistTracksRequest(service.context, playlist.typeId, 100,
                                    offset);
                    ResponseData data = (ResponseData) LoaderManager.load(service.context, request, null);

                    if (service.extraTask != this)
                        throw new InterruptedException();

                    RecommendationsResult result = (RecommendationsResult) data.payload;
                    List<GenericMusicTrack> tracks = result.getTracks();

                    // Position is offset plus index, e.g. the third track of the page at offset
                    // 100 is saved at position 102.
                    for (int i1 = 0; i1 < tracks.size(); i1++) {
                        GenericMusicTrack track = tracks.get(i1);
                        PlaylistTrack.SCHEMA.save(
                                new PlaylistTrack(track, playlist, i1 + offset));
                    }

                    // The response's code becomes the next offset, and paging stops once it is at
                    // least extra.
                    offset = data.code;
                    if (data.code >= data.extra)
                        break;
                }
            }

            // Reached only when every playlist has finished, so a partial result never replaces
            // the stored tracks.
            PlaylistTrack.SCHEMA.replaceWithTemp();
        } catch (JSONException | RequestAbortedException | InterruptedException e) {
            // Caught before IOException, which RequestAbortedException extends.
            PlaylistTrack.SCHEMA.dropTemp();

            return ResultCode.FAIL;
        } catch (IOException e) {
            PlaylistTrack.SCHEMA.dropTemp();

            // Network errors give TRY_AGAIN, and onSaveFinished then calls ensureServiceListener
            // if the other checks pass.
            return ResultCode.TRY_AGAIN;
        } catch (Exception e) {
            PlaylistTrack.SCHEMA.dropTemp();

            AppUtils.reportExceptionWithLog(e, true);
            return ResultCode.FAIL;
        }
        return ResultCode.SUCCESS;
    }

    /**
     * <p/>
     * Запускается после обновления треков. Данный метод вызывается в <i>потоке
     * пользователя</i>.
     *
     * @param result код обновления треков.
     */
    protected void onSaveFinished(ResultCode result) {
        super.onPostExecute(result);
        // Сохраняем метку кэша, только если настройка не сменилась и задача актуальна.
        if (!(expectedMode != PlayerPrefs.savedPlaylistsOwner)) {
            if (!(token == null)) {
                if (service.extraTask == this) {
                    switch (result) {
                        case TRY_AGAIN:
                            service.ensureServiceListener();
                            break;
                        case SUCCESS:
                            AppPreferences.updateMyMusicCache(token, revision);
                            break;
                    }
                }
            }
        }

        // Only the owning task clears extraTask, so a newer save started in the meantime keeps its
        // slot.
        if (service.extraTask == this)
            service.extraTask = null;
    }
}
