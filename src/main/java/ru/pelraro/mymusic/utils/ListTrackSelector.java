/*
 * Drives a press-and-drag preview on a ListView. startSelectionAt pauses the main player if it is
 * playing, loads the visible tracks into a LegacyPreviewPlayer and marks the pressed row with a
 * CircleRevealDrawable. handleTouch then follows the finger from row to row, playing the track
 * under it, and ends on up or cancel, when endSelection stops the preview, clears the marker and
 * resumes the main player only if this selector paused it. Subclasses supply tracks through
 * collectRange and may react through the two hooks.
 */
package ru.pelraro.mymusic.utils;

import android.graphics.drawable.Drawable;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lanberen.hlplib.utils.AndroidUtils;

import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.service.player.PlayerController2;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.service.player.PlayerState;

@Deprecated
public abstract class ListTrackSelector {

    private final ListView listView;
    private final LegacyPreviewPlayer previewController;
    private final PlayerServiceConnection playerBinder;
    /**
     * True between a successful startSelection and endSelection; touches are ignored while false.
     */
    private boolean selecting;
    /**
     * Index into the visible slice given to the preview player, or -1 once the selection ends.
     */
    private int selectedPosition;
    /**
     * Child index of the marked row, or -1 when no row is marked.
     */
    private int selectedChild;
    /**
     * Records whether this selector paused the main player, so endSelection resumes only its own
     * pause.
     */
    private boolean wasPlaying;

    public ListTrackSelector(ListView listView, PlayerServiceConnection playerBinder) {
        this.listView = listView;
        this.playerBinder = playerBinder;
        previewController = new LegacyPreviewPlayer(listView.getContext());
    }

    public void cancel() {
        endSelection();
    }

    public void startSelectionAt(int position) {
        startSelection(position);
    }

    public void handleTouch(MotionEvent event) {
        if (selecting) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Child under the finger's Y; a move below the last child gives -1 and is
                    // ignored, keeping the current selection.
                    int child = pointToPosition(event);
                    if (child >= 0) {
                        // Child index to adapter position to visible-slice index: with first
                        // visible position 3, one header and child 2, the position is 3 + 2 - 1 =
                        // 4 and the index is 4 - 2 = 2.
                        int position = toVisibleIndex(childToPosition(child));
                        if (position != selectedPosition) {
                            if (selectedChild >= 0) {
                                setPreviewVisible(selectedChild, false);
                            }
                            selectedPosition = position;
                            // A negative index means the finger is over a header row, so the
                            // preview closes and no row stays marked.
                            if (position >= 0) {
                                previewController.playIndex(position);
                                setPreviewVisible(child, true);
                                selectedChild = child;
                                listView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                            } else {
                                previewController.close();
                                selectedChild = -1;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    endSelection();
                    break;
            }
        }
    }

    public boolean isSelecting() {
        return selecting;
    }

    public ListView getListView() {
        return listView;
    }

    protected void onSelectionStarted() {
    }

    protected void onSelectionEnded() {
    }

    /**
     * Returns tracks for visible-slice indexes from first (inclusive) to last (exclusive); a null
     * result stops the selection from starting.
     */
    protected abstract List collectRange(int first, int last);

    private void startSelection(int position) {
        if (!selecting) {
            // A position before the visible slice yields a negative index, and then nothing
            // starts.
            int child = positionToChild(position);
            int index = toVisibleIndex(position);
            if (index >= 0) {
                List tracks = collectVisibleItems();
                if (tracks != null) {
                    wasPlaying = false;
                    // Only a bound player that is playing is paused, and that is recorded in
                    // wasPlaying.
                    if (playerBinder.isBound()) {
                        PlayerController2 player = playerBinder.getPlayer();
                        if (player.getPlayerStatus() == PlayerState.PLAYING) {
                            wasPlaying = true;
                            player.pause();
                        }
                    }
                    selecting = true;
                    selectedPosition = index;
                    selectedChild = child;
                    // The preview gets the whole visible slice plus the pressed index, so later
                    // moves can play by index without rebuilding the list.
                    previewController.setTracks(tracks, selectedPosition);
                    setPreviewVisible(selectedChild, true);
                    onSelectionStarted();
                }
            }
        }
    }

    private void endSelection() {
        if (selecting) {
            previewController.stop();
            selecting = false;
            if (selectedChild >= 0) {
                setPreviewVisible(selectedChild, false);
            }
            selectedPosition = -1;
            // Resumes only if this selector paused the player and it is still paused; a player
            // that left the paused state meanwhile is left alone.
            if (wasPlaying && playerBinder.isBound()) {
                PlayerController2 player = playerBinder.getPlayer();
                if (player.getPlayerStatus() == PlayerState.PAUSED) {
                    player.resume();
                }
            }
            wasPlaying = false;
            onSelectionEnded();
        }
    }

    private List collectVisibleItems() {
        int headers = listView.getHeaderViewsCount();
        // Header rows are subtracted so the range indexes adapter items; if only headers are
        // visible last is negative and null ends the attempt.
        int last = listView.getLastVisiblePosition() - headers;
        if (last < 0) {
            return null;
        }
        // Clamped at 0 while header rows are still on screen.
        int first = Math.max(listView.getFirstVisiblePosition() - headers, 0);
        return collectRange(first, last + 1);
    }

    private int pointToPosition(MotionEvent event) {
        int y = (int) event.getY();
        for (int i = 0; i < listView.getChildCount(); i++) {
            // Rows are checked top to bottom and the first whose bottom lies below the touch wins,
            // so a touch above the first row still maps to child 0.
            if (listView.getChildAt(i).getBottom() > y) {
                return i;
            }
        }
        return -1;
    }

    protected int positionToChild(int position) {
        return (position - listView.getFirstVisiblePosition()) + listView.getHeaderViewsCount();
    }

    protected int childToPosition(int child) {
        return (listView.getFirstVisiblePosition() + child) - listView.getHeaderViewsCount();
    }

    protected int toVisibleIndex(int position) {
        int headers = listView.getHeaderViewsCount();
        int first = listView.getFirstVisiblePosition() - headers;
        // Positions are made relative to the first visible item, with the offset clamped at 0
        // while headers are on screen.
        return position - (first < 0 ? 0 : first);
    }

    private void setPreviewVisible(int child, boolean visible) {
        // A row scrolled off screen has no child view; then nothing is marked or cleared.
        if (listView.getChildAt(child) != null) {
            View view = listView.getChildAt(child).findViewById(R.id.view_preview_animation);
            if (view != null) {
                if (visible) {
                    // Each show creates a fresh drawable that starts its loop at once; hiding just
                    // removes the background.
                    CircleRevealDrawable background = new CircleRevealDrawable(view.getContext());
                    AndroidUtils.setBackgroundCompat(view, background);
                    background.start();
                } else {
                    AndroidUtils.setBackgroundCompat(view, (Drawable) null);
                }
            }
        }
    }
}
