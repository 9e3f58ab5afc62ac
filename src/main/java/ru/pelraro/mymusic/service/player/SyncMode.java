package ru.pelraro.mymusic.service.player;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.Tag;
import ru.pelraro.mymusic.api.request.audio.AudioImportProcessRequest;
import ru.pelraro.mymusic.api.request.audio.AudioImportRequest;
import ru.pelraro.mymusic.api.request.audio.AudioImportResult;
import ru.pelraro.mymusic.api.request.audio.ImportStatus;

/**
 * <p/>
 * Импортирует музыку.
 */
public abstract class SyncMode {
    /**
     * <p/>
     * Количество импортируемых треков.
     */
    private int count;

    /**
     * <p/>
     * Необходимо ли обновить данные.
     */
    boolean dirty;

    /**
     * <p/>
     * Произошли ли изменения.
     */
    boolean changed;

    /**
     * <p/>
     * Признак загрузки данных.
     */
    private boolean loaded = false;

    /**
     * <p/>
     * Текущий статус импорта.
     */
    private ImportStatus state = ImportStatus.nothing;

    /**
     * <p/>
     * Номер последней запущенной задачи синхронизации; устаревшие задачи по нему
     * пропускают работу.
     */
    int generation;

    long lastChanged;

    /**
     * <p/>
     * Признак включенного импорта.
     */
    private boolean enabled;

    /**
     * <p/>
     * Общее количество импортируемых треков.
     */
    private int total;

    /**
     * <p/>
     * Конструтор по умолчанию.
     */
    protected SyncMode(){
    }

    /**
     * <p/>
     * Загрузка данных из социальной сети "Одноклассники".
     *
     * @return режим синхронизации
     */
    public static SyncMode forOkStatus() {
        // Each call builds a new instance with its own generation counter and cached status.
        return new OkSyncMode();
    }

    /**
     * <p/>
     * Загрузка данных из социальной сети "Вконтакте".
     *
     * @return режим синхронизации
     */
    public static SyncMode forVkStatus() {
        return new VkSyncMode();
    }

    /**
     * Получить событие.
     * <p/>
     * Событие, рассылаемое службой при изменении статуса.
     *
     * @return событие.
     */
    abstract RefreshEvent getEvent();

    /**
     * <p/>
     * Создает запрос импорта для социальной сети.
     *
     * @return запрос.
     */
    abstract AudioImportRequest makeStatusRequest();

    /**
     * Создает запрос {@link AudioImportProcessRequest} для социальной сети.
     *
     * @return {@link AudioImportProcessRequest}
     */
    abstract AudioImportProcessRequest makeRequestKind();

    /**
     * <p/>
     * Проверяет, можно ли продолжать обработку плейлистов. Если среди плейлистов
     * нет синхронизированного плейлиста пользователя, импорт не включен, но
     * доступен, идентификатор пользователя известен и плейлистов меньше 5000,
     * в фоне запускается запрос импорта.
     *
     * @param list список плейлистов.
     * @param total общее количество плейлистов.
     * @return {@code true}, если можно продолжать; {@code false}, если запущен
     * запрос импорта.
     */
    final boolean shouldRefresh(Context context, List list, int total) {
        // Returns false only after queuing a ModeSyncRunnable. An owned synced playlist, an
        // enabled or unavailable import, an empty user id, or 5000 or more playlists all leave it
        // true.
        boolean foundOwned = false;
        for (Object p : list) {
            if (((Playlist) p).isOwnedByMe() && isSynced((Playlist) p)) {
                foundOwned = true;
                break;
            }
        }

        boolean result = true;
        String userId = getUserId();
        if (!foundOwned && !isEnabled() && isAvailable()
                && !TextUtils.isEmpty(userId) && total < 5000) {
            // Queued on the shared request executor; this method doesn't wait for the status
            // request.
            PlayerController.requestExecutor.execute(new ModeSyncRunnable(this, context));
            result = false;
        }
        return result;
    }

    /**
     * <p/>
     * Проверяет, относится ли плейлист к импорту из социальной сети.
     *
     * @param p плейлист.
     * @return {@code true}, если плейлист относится к импорту.
     * @see #isSynced(Playlist)
     */
    protected abstract boolean isPending(Playlist p);

    /**
     * <p/>
     * Если импорт {@link #isEnabled() включен}, импортируемые плейлисты
     * пользователя удаляются из коллекции. При наличии таких плейлистов
     * устанавливаются признаки изменений.
     *
     * @param list список плейлист
     */
    public void filterPlaylists(Collection list) {
        // Read once before the loop. Matching playlists set changed and dirty even when import is
        // off, and in that case they stay in the list.
        boolean enabled = isEnabled();
        for (Iterator i = list.iterator(); i.hasNext(); ) {
            Playlist p = (Playlist) i.next();
            // Only the user's own import playlists count.
            if (!isPending(p) || !p.isOwnedByMe())
                continue;

            if (enabled) {
                i.remove();
            }
            changed = true;
            dirty = true;
        }
    }

    /**
     * <p/>
     * Применяет результат запроса статуса импорта.
     *
     * @param result результат выполнения запроса.
     * @return {@code true}, если статус изменился; {@code false} в противном случае.
     */
    public boolean applySettings(AudioImportResult result) {
        // All four fields are compared before any is overwritten, so the result reports whether
        // anything changed.
        boolean changed = count != result.count
                || state != result.status
                || enabled != result.enabled
                || total != result.total;

        count = result.count;
        state = result.status;
        enabled = result.enabled;
        total = result.total;
        // Set by any applied result, so isLoaded turns true after the first status.
        loaded = true;

        // Keeps the stored flag equal to isEnabled(), writing only when they differ.
        if (isStoredFlag() != isEnabled()) {
            storeFlag(isEnabled());
        }

        return changed;
    }

    /**
     * <p/>
     * Сохраняет признак запущенного импорта.
     *
     * @param response значение признака.
     */
    protected abstract void storeFlag(boolean response);

    /**
     * <p/>
     * Получить количество треков.
     *
     * @return количество треков.
     */
    public int getCount() {
        return count;
    }

    /**
     * <p/>
     * Получить состояние.
     *
     * @return состояние.
     */
    public ImportStatus getState() {
        return state;
    }

    /**
     * Получить общее количество треков.
     *
     * @return общее количество треков
     */
    public int getTotal() {
        return total;
    }

    /**
     * <p/>
     * Проверка загрузки данных из социальной сети.
     *
     * @return {@code true}, если данные загружены; {@code false}, в противном
     * случае.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * <p/>
     * Импорт включен.
     *
     * @return {@code true}, если импорт ожидается, идёт или включен;
     * {@code false} в противном случае.
     */
    public boolean isEnabled() {
        // pending and progress count as enabled whatever the server flag says. Any other state
        // throws IllegalArgumentException.
        switch (state) {
            case nothing:
            case done:
                return enabled;

            case pending:
            case progress:
                return true;

            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * <p/>
     * Признак изменений.
     *
     * @return {@code true}, если данные изменены; {@code false} в противном случае.
     */
    public boolean isChanged() {
        return changed;
    }

    /**
     * <p/>
     * Проверяет, является ли плейлист синхронизированным плейлистом социальной сети.
     *
     * @param p плейлист.
     * @return {@code true}, если является; {@code false} в противном случае.
     */
    abstract boolean isSynced(Playlist p);

    /**
     * <p/>
     * Если импорт включен, заменяет заголовок и теги плейлиста строками прогресса
     * импорта.
     *
     * @param c контекст.
     * @param p плейлист.
     */
    public void applyProgress(Context c, Playlist p) {
        if (!isEnabled())
            return;

        // The given playlist is changed in place. Its tags are replaced by a single progress tag.
        p.setTitle(c.getString(R.string.import_progress_line1));
        p.tags.clear();
        p.tags.add(new Tag(buildProgressText(c), "-1"));
    }

    /**
     * <p/>
     * Создает строку прогресса импорта с количеством импортированных и общим
     * количеством треков.
     *
     * @param c контекст.
     * @return строка прогресса.
     */
    @android.support.annotation.NonNull
    public String buildProgressText(Context c) {
        // The format arguments are count then total; for example, 40 and 200.
        return c.getString(R.string.import_progress_line2, getCount(), getTotal());
    }

    protected abstract void storeEnabled(boolean c);

    public abstract boolean isStoredFlag();

    protected abstract String getUserId();

    protected abstract boolean isAvailable();
}
