/*
 * Plays short samples of list tracks while a finger slides over a ListView, and highlights the row
 * under the finger. startPreview enters the mode for a track position: it pauses the player if it
 * was playing, hands the visible tracks to SamplesOld and marks the row. After that, onTouchEvent
 * must receive the list's touch events. Each move maps the finger's y to a child view, then to an
 * index among visible tracks, and switches the sample and highlight when that index changes.
 * Lifting or cancelling the touch, or calling release, ends the mode, frees the samples and
 * resumes playback only if this helper paused it.
 */
package ru.pelraro.mymusic.utils;

import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lanberen.hlplib.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.service.player.PlayerController2;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.service.player.PlayerState;

/**
 * Вспомогательный класс для проигрывания превью треков при сдвиге пальца по списку.
 */
@Deprecated
public abstract class TrackPreviewHelperOld {
    private final ListView mListView;
    private final PlayerServiceConnection mConnection;
    private final SamplesOld mSamples;

    /**
     * Set only when entering preview found the player PLAYING and paused it; exit uses it to
     * decide whether to resume.
     */
    private boolean mPaused;
    /** true, если активен режим проигрывания */
    private boolean mActive;
    /** Индекс трека, сэмпл которого проигрываем */
    private int mTrackIndex;
    /** Индекс элемента списка вьюх, которую подсвечиваем */
    private int mViewIndex;

    public TrackPreviewHelperOld(ListView listView, PlayerServiceConnection connection) {
        mListView = listView;
        mConnection = connection;
        mSamples = new SamplesOld(mListView.getContext());
    }

    public void release() {
        exitPreviewMode();
    }

    /**
     * position counts tracks without header rows; nothing happens if a preview is already active,
     * the position is above the first visible track, or only headers are visible.
     */
    public void startPreview(int position) {
        enterPreviewMode(position);
    }

    public void onTouchEvent(MotionEvent ev) {
        if (!mActive) {
            return;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                exitPreviewMode();
                break;
            case MotionEvent.ACTION_MOVE: {
                // -1 when the finger is below the last child; such moves are ignored and the
                // current sample keeps playing.
                int viewIndex = getViewIndex(ev);
                if (viewIndex >= 0) {
                    if (viewIndex == 5) {
                        Log.d("PMM-12853", "viewIndex=" + viewIndex);
                        Log.d("PMM-12853", "viewIndex=" + viewIndex);
                    }
                    int absoluteTrackIndex = getAbsoluteTrackIndex(viewIndex);
                    // Example: with one header and first visible position 5, child 0 gives
                    // absolute track 4 and visible index 0; with first visible position 0, child 0
                    // is the header, absolute -1 and visible -1, which stops the sample.
                    int visibleTrackIndex = getVisibleTrackIndex(absoluteTrackIndex);
                    Log.d("PMM-12853", "viewIndex=" + viewIndex + " trackIndex=" + visibleTrackIndex);
                    // обрабатываем, только если индекс трека изменился
                    if (visibleTrackIndex != mTrackIndex) {
                        // убираем выделение с текущего трека
                        if (mViewIndex >= 0) {
                            setViewBackground(mViewIndex, false);
                        }

                        mTrackIndex = visibleTrackIndex;
                        if (visibleTrackIndex >= 0) {
                            mSamples.play(visibleTrackIndex);
                            setViewBackground(viewIndex, true);
                            // запоминаем, какой элемент списка выделили
                            mViewIndex = viewIndex;
                            mListView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        }
                        else {
                            // The finger is over a header row: silence the sample and forget the
                            // highlighted row.
                            mSamples.stop();
                            mViewIndex = -1;
                        }
                    }
                }
            }
            break;
        }
    }

    public boolean isActive() {
        return mActive;
    }

    protected void onEnterPreviewMode() {

    }

    protected void onExitPreviewMode() {

    }

    private void enterPreviewMode(int position) {
        if (mActive) {
            return;
        }
        // последовательно вычисляем viewIndex, trackIndex
        int viewIndex = getViewIndex(position);
        int trackIndex = getVisibleTrackIndex(position);
        // перед началом проигрывания превью, трек необходимо запаузить
        if (trackIndex >= 0) {
            // The visible tracks are copied once here; later visible indexes from touch moves
            // index into this same list, which goes to SamplesOld with the starting index.
            List tracks = getVisibleTracks();
            // если данных еще нет, показывать превью нельзя
            if (tracks != null) {
                mPaused = false;
                if (mConnection.isConnected()) {
                    PlayerController2 player = mConnection.getPlayer();
                    if (player.getPlayerStatus() == PlayerState.PLAYING) {
                        mPaused = true;
                        player.pause();
                    }
                }
                // mActive is set only after every check passes, so onTouchEvent stays inert for a
                // rejected start.
                mActive = true;
                mTrackIndex = trackIndex;
                mViewIndex = viewIndex;
                mSamples.setTracks(tracks, mTrackIndex);
                setViewBackground(viewIndex, true);
                onEnterPreviewMode();
            }
        }
    }

    private void exitPreviewMode() {
        if (!mActive) {
            return;
        }
        mSamples.release();
        mActive = false;
        if (mViewIndex >= 0) {
            setViewBackground(mViewIndex, false);
        }
        mTrackIndex = -1;
        // если надо было что-то запаузить, возвращаем все как было,
        if (mPaused) {
            if (mConnection.isConnected()) {
                PlayerController2 player = mConnection.getPlayer();
                // Resumes only if the player is still PAUSED, so a stop made in the meantime is
                // left as is.
                if (player.getPlayerStatus() == PlayerState.PAUSED) {
                    player.resume();
                }
            }
        }
        mPaused = false;
        onExitPreviewMode();
    }

    private List getVisibleTracks() {
        int headerViewsCount = mListView.getHeaderViewsCount();
        // Example: one header and visible positions 5 to 12 give tracks 4 to 11, fetched as
        // getTracks(4, 12) with the end one past the last.
        int visibleLast = mListView.getLastVisiblePosition() - headerViewsCount;
        if (visibleLast < 0) {
            return null;
        }
        int visibleFirst = Math.max(mListView.getFirstVisiblePosition() - headerViewsCount, 0);
        return new ArrayList(getTracks(visibleFirst, visibleLast + 1));
    }

    /**
     * Subclasses return the tracks from begin up to end, counted without header rows; the result
     * is copied into a new ArrayList.
     */
    protected abstract List getTracks(int begin, int end);

    private int getViewIndex(MotionEvent ev) {
        int y = (int) ev.getY();
        for (int i = 0; i < mListView.getChildCount(); i++) {
            // Children are scanned top to bottom and the first whose bottom is below y wins, so a
            // touch above the first child also maps to child 0.
            if (mListView.getChildAt(i).getBottom() > y) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Переводим индекс трека из адаптера в индекс среди видимых треков,
     * отсчитывая от первого видимого трека (без учета хедеров).
     *
     * @param position - позиция трека из адаптера
     * @return - видимый индекс
     */
    protected int getVisibleTrackIndex(int position) {
        int firstTrack = mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount();
        return position - (firstTrack < 0 ? 0 : firstTrack);
    }

    /**
     * Переводим viewIndex в индекс трека из адаптера.
     *
     * @param viewIndex - индекс вьюхи
     * @return - индекс трека из адаптера
     */
    protected int getAbsoluteTrackIndex(int viewIndex) {
        return mListView.getFirstVisiblePosition() + viewIndex - mListView.getHeaderViewsCount();
    }

    protected int getViewIndex(int position) {
        return position - mListView.getFirstVisiblePosition() + mListView.getHeaderViewsCount();
    }

    private void setViewBackground(int viewIndex, boolean background) {
        // Rows scrolled off screen have no child, so they are skipped.
        if (mListView.getChildAt(viewIndex) == null) {
            return;
        }
        View view = mListView.getChildAt(viewIndex).findViewById(R.id.picture);
        if (view != null) {
            if (background) {
                // A new TrackPreviewDrawable is set as the picture's background and started each
                // time a row is highlighted; clearing sets the background to null.
                TrackPreviewDrawable drawable = new TrackPreviewDrawable(view.getContext());
                Utils.setViewBackground(view, drawable);
                drawable.start();
            } else {
                Utils.setViewBackground(view, null);
            }
        }
    }
}
