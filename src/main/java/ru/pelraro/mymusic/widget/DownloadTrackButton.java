/*
 * Image button that shows a track's download state in a list item: a download icon, an animated
 * downloading state, a downloaded icon or a lost icon. updateState asks the connected player
 * service's playlist manager about the item and track, then picks one state. setIcon swaps the
 * drawable, starts or stops its animation and updates a sibling label. Each icon comes from the
 * view's attributes, with a theme attribute as fallback.
 */
package ru.pelraro.mymusic.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanberen.hlplib.utils.AndroidUtils;

import java.util.Set;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.base.MusicApp;
import ru.pelraro.mymusic.base.tracklist.ItemAction;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.utils.AppUtils;

public class DownloadTrackButton extends ImageButton {
    private int downloadIcon;
    private int downloadingAnim;
    private int downloadedIcon;
    private int lostIcon;

    private AnimationDrawable animation;

    public DownloadTrackButton(Context context) {
        // Without attributes all four icon ids stay 0, so every setIcon call clears the image.
        super(context);
    }

    public DownloadTrackButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public DownloadTrackButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DownloadTrackButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Attributes are read through the theme; each index that is missing (0) falls back to the
        // matching theme attribute.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DownloadTrackButton, 0, 0);

        downloadIcon = a.getResourceId(0, 0);
        if (downloadIcon == 0)
            downloadIcon = AppUtils.resolveAttrResourceId(getContext(), R.attr.mwIcDownload);

        downloadingAnim = a.getResourceId(1, 0);
        if (downloadingAnim == 0)
            downloadingAnim = AppUtils.resolveAttrResourceId(getContext(), R.attr.mwAnimDownloading);

        downloadedIcon = a.getResourceId(2, 0);
        if (downloadedIcon == 0)
            downloadedIcon = AppUtils.resolveAttrResourceId(getContext(), R.attr.mwIcDownloaded);

        lostIcon = a.getResourceId(3, 0);
        if (lostIcon == 0)
            lostIcon = AppUtils.resolveAttrResourceId(getContext(), R.attr.mwIcDownloadedLost);

        a.recycle();
    }

    public void updateState(ItemAction action, PlayerServiceConnection service, String itemId, MusicTrack track, Set result) {
        // Only the DOWNLOAD action with a connected service shows the button; anything else hides
        // it and clears its icon. track must not be null on this path, because its mid is read.
        if (action == ItemAction.DOWNLOAD && service != null && service.isConnected()) {
            setVisibility(View.VISIBLE);

            // The checks run in priority order: the track is already in the playlist, then the
            // whole playlist is downloading, then this one track is loading, and otherwise the
            // download is offered.
            if (service.getPlaylistManager().isInPlaylist(itemId, track.mid)) {
                boolean downloaded = service.getPlaylistManager().isLost(itemId, track.mid);

                // When isLost returns true, the lost icon shows and an animation is scheduled;
                // otherwise the downloaded icon shows.
                if (downloaded) {
                    setIcon(lostIcon, true);
                    scheduleAnimation(track);
                } else {
                    setIcon(downloadedIcon, true);
                }
            } else if (service.getPlaylistManager().isDownloadingPlaylist(itemId)) {
                // While the playlist downloads, tracks found in result get the enabled download
                // icon and the rest show the disabled downloading animation.
                if (result != null && result.contains(track)) {
                    setIcon(downloadIcon, true);
                } else {
                    setIcon(downloadingAnim, false);
                }
            } else if (service.getPlaylistManager().isLoadingTrack(itemId, track.mid)) {
                setIcon(downloadingAnim, false);
            } else {
                setIcon(downloadIcon, true);
            }
        } else {
            setVisibility(View.GONE);
            setIcon(0, false);
        }
    }

    private void scheduleAnimation(MusicTrack track) {
        // The AnimateRunnable is posted half a second later, and only while the app is in the
        // foreground.
        if (MusicApp.getInstance().isForeground())
            postDelayed(new AnimateRunnable(this, track), 500L);
    }

    /**
     * Walks the chain of wrapped contexts and returns null if no FragmentActivity is found.
     */
    final FragmentActivity getActivity() {
        Context context = getContext();
        // The loop ends at the first context that is not a ContextWrapper, which includes null.
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    private void setIcon(int icon, boolean enabled) {
        // The old animation is stopped before its drawable is replaced, so a discarded
        // AnimationDrawable does not keep running.
        if (animation != null)
            animation.stop();

        // Icon 0 clears the image. An AnimationDrawable is kept and started so the downloading
        // state animates.
        Drawable drawable = icon == 0 ? null : AndroidUtils.getDrawableCompat(getContext(), icon);
        setImageDrawable(drawable);

        if (drawable instanceof AnimationDrawable) {
            animation = (AnimationDrawable)drawable;
            animation.start();
        } else {
            animation = null;
        }

        setEnabled(enabled);
        // The word beside the button says what a tap does, greys while a tap does nothing and
        // shows only with the button (updateState sets its visibility first).
        TextView label = getParent() == null ? null : (TextView) ((View) getParent()).findViewById(R.id.text_download);
        if (label != null) {
            label.setText(icon == downloadedIcon ? R.string.download_delete : R.string.download);
            label.setEnabled(enabled);
            label.setVisibility(getVisibility());
        }
    }
}
