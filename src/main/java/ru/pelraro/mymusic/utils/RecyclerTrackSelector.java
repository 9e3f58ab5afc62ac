/*
 * Runs a press-and-drag preview over a RecyclerView of tracks. startSelection pauses the main
 * player when it is playing, hands the tracks of the visible TrackItem holders to a PreviewPlayer
 * and highlights the pressed item; handleTouch moves the highlight and the playing track with the
 * finger and ends on up or cancel. endSelection stops the preview and resumes the main player only
 * if this selector paused it. Holders are found directly or through SectionedAdapter, and
 * isSelected compares a track by reference with the one under the finger.
 */
package ru.pelraro.mymusic.utils;

import android.support.v7.widget.RecyclerView;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.base.PlayerBindingFragment;
import ru.pelraro.mymusic.base.tracklist.SectionedAdapter;
import ru.pelraro.mymusic.service.player.PlayerController2;
import ru.pelraro.mymusic.service.player.PlayerState;

public class RecyclerTrackSelector {

    private final RecyclerView recyclerView;
    private final PreviewPlayer queueController;
    private final PlayerBindingFragment playerProvider;
    private boolean selecting;
    /**
     * Compared by reference on each move, so a different holder carrying the same track object
     * moves the highlight without restarting playback.
     */
    private MusicTrack selectedTrack;
    private TrackItem selectedItem;
    /**
     * Records whether this selector paused the main player, so only that pause is undone at the
     * end.
     */
    private boolean wasPlaying;

    public RecyclerTrackSelector(RecyclerView recyclerView, PlayerBindingFragment playerProvider) {
        this.recyclerView = recyclerView;
        this.playerProvider = playerProvider;
        queueController = new PreviewPlayer(recyclerView.getContext());
    }

    public void startSelection(View view) {
        if (!selecting) {
            TrackItem item = findTrackHolder(recyclerView, view);
            if (item != null) {
                MusicTrack track = item.getTrack();
                if (track != null) {
                    List<MusicTrack> tracks = collectVisibleTracks(recyclerView);
                    // Nothing starts when no visible holder is a TrackItem.
                    if (!tracks.isEmpty()) {
                        wasPlaying = false;
                        if (playerProvider.isPlayerReady()) {
                            PlayerController2 player = playerProvider.getPlayerTrack();
                            if (player.getPlayerStatus() == PlayerState.PLAYING) {
                                wasPlaying = true;
                                player.pause();
                            }
                        }
                        selecting = true;
                        selectedItem = item;
                        selectedTrack = item.getTrack();
                        // The preview queue is the visible tracks, starting at the pressed track's
                        // mid.
                        queueController.setTracks(tracks, track.mid);
                        selectedItem.setHighlighted(true);
                    }
                }
            }
        }
    }

    public void endSelection() {
        if (selecting) {
            queueController.stop();
            selecting = false;
            if (selectedItem != null) {
                selectedItem.setHighlighted(false);
            }
            selectedTrack = null;
            selectedItem = null;
            // Resumes only a player this selector paused that is still paused.
            if (wasPlaying && playerProvider.isPlayerReady()) {
                PlayerController2 player = playerProvider.getPlayerTrack();
                if (player.getPlayerStatus() == PlayerState.PAUSED) {
                    player.resume();
                }
            }
            wasPlaying = false;
        }
    }

    public void handleTouch(MotionEvent event) {
        if (selecting) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    View view = AppUtils.findChildAtEvent(recyclerView, event);
                    TrackItem item = findTrackHolder(recyclerView, view);
                    // Acts only when the finger reaches a different holder; moving within the same
                    // row does nothing.
                    if (item != selectedItem) {
                        if (selectedItem != null) {
                            selectedItem.setHighlighted(false);
                        }
                        // Over a gap, header or non-track row the highlight is cleared and the
                        // preview closed, but the selection stays active, so a later move onto a
                        // track calls play again since selectedTrack is now null.
                        if (item == null) {
                            selectedItem = null;
                            selectedTrack = null;
                            queueController.close();
                            break;
                        }
                        selectedItem = item;
                        if (selectedTrack != item.getTrack()) {
                            selectedTrack = item.getTrack();
                            // Playback is chosen by the track's mid within the queue set at start,
                            // and haptic feedback marks each change of track.
                            queueController.play(selectedTrack.mid);
                            recyclerView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        }
                        selectedItem.setHighlighted(true);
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

    public boolean isSelected(MusicTrack track) {
        return selectedTrack == track;
    }

    /**
     * Tries the holder that directly contains the view, then one unwrapped through
     * SectionedAdapter; a null view or a holder that is not a TrackItem gives null.
     */
    public static TrackItem findTrackHolder(RecyclerView recyclerView, View view) {
        if (view == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(view);
        if (holder instanceof TrackItem) {
            return (TrackItem) holder;
        }
        holder = SectionedAdapter.unwrapHolder(recyclerView, view);
        if (holder instanceof TrackItem) {
            return (TrackItem) holder;
        }
        return null;
    }

    /**
     * Children are visited in child index order, so the list follows the screen order and leaves
     * out non-track rows.
     */
    public static ArrayList<MusicTrack> collectVisibleTracks(RecyclerView recyclerView) {
        ArrayList<MusicTrack> tracks = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View view = recyclerView.getChildAt(i);
            TrackItem holder = findTrackHolder(recyclerView, view);
            if (holder != null) {
                tracks.add(holder.getTrack());
            }
        }
        return tracks;
    }
}
