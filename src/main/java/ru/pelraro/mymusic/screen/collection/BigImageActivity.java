/*
 * Full-screen viewer for a playlist's big cover that the user can drag up or down to close.
 * onCreate reads the playlist extra, starts loading its coverUrlBig into the image view and sets
 * up the toolbar. onTouch then moves and resizes the image as the finger moves. It finishes the
 * activity once the image has travelled far enough from where it stood at touch-down, and
 * otherwise snaps the image back on release.
 */
package ru.pelraro.mymusic.screen.collection;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.base.BaseActivity;
import ru.pelraro.mymusic.utils.AppLog;

public class BigImageActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Intent extra key whose value must be a Parcelable Playlist; a null value leaves the image
     * view empty.
     */
    public static final String PLAYLIST_EXTRA = "playlist";
    uk.co.senab.photoview.PhotoViewAttacher photoViewAttacher;
    private Playlist playlist;
    View progressBar;

    private ImageView coverView;
    /**
     * Raw Y of the last processed touch event; it is reset after every handled move, so each move
     * applies only the delta since the previous event.
     */
    private int touchStartY = 0;
    /**
     * Cover's Y at touch-down; the close thresholds are measured from it, so they count the whole
     * drag and not just the last step.
     */
    private int touchStartCoverY = 0;
    private boolean touchLocked = false;
    /**
     * Set by the first upward or downward move and cleared on release, telling ACTION_UP which
     * reset to apply.
     */
    private boolean shrinkingUp = false;
    private boolean growingDown = false;
    /**
     * Image height captured at touch-down; the upward threshold uses it, and ACTION_UP restores it
     * after a downward drag.
     */
    private int coverHeight;


    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; if the id comes back 0,
        // meaning not found, the method returns 0 instead of failing.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_big_image);
        progressBar = findViewById(R.id.progress_bar);
        coverView = (ImageView) findViewById(R.id.image_cover);
        photoViewAttacher = new uk.co.senab.photoview.PhotoViewAttacher(coverView);
        coverView.setOnTouchListener(this);
        this.playlist = getIntent().getExtras().getParcelable(PLAYLIST_EXTRA);
        AppLog.verbose(BigImageActivity.class.getSimpleName(), "Load image: " + (playlist != null ? playlist.coverUrlBig : null));
        // Without a playlist no load starts, since loadCoverImage reads playlist.coverUrlBig.
        if(this.playlist != null){
            loadCoverImage();
        }
        setTitle(null);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Translucent status bar is requested only on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getToolbar().setNavigationOnClickListener(new CloseClickListener(this));
    }


    public void loadCoverImage() {
        BigImageLoader i = new BigImageLoader(this, coverView.getContext(), 0, 0, playlist.coverUrlBig, 0, 0, true, false);
        BigImageLoader.execute(coverView, i);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Handle touch events here...
        int eventaction = event.getAction();
        int y = (int) event.getRawY();
        switch (eventaction & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                coverHeight = coverView.getHeight();
                // touched down
                touchStartY = y;
                touchStartCoverY = (int) coverView.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!touchLocked) {
                    int currentCoverY = (int) coverView.getY();
                    // Finger moved up since the last event, so y - touchStartY is negative in this
                    // branch.
                    if (touchStartY > y) {
                        if (!shrinkingUp) {
                            shrinkingUp = true;
                        }
                        if (coverView.getHeight() < coverHeight) {
                            // With a negative delta this adds the upward distance back to the
                            // height, e.g. height 700 and delta -20 give 720.
                            coverView.getLayoutParams().height = coverView.getHeight() - (y - touchStartY);
                            coverView.requestLayout();
                        } else {
                            // Closes once the cover sits more than a quarter of its touch-down
                            // height above its start, e.g. over 200px for an 800px image; break
                            // skips the rest of the move handling.
                            if (touchStartCoverY - currentCoverY > coverHeight / 4) {
                                closeAfterSwipeUp(currentCoverY);
                                break;
                            }
                        }
                        coverView.setY(coverView.getY() + (y - touchStartY));
                    } else {
                        if (!growingDown) {
                            growingDown = true;
                        }
                        // A downward drag closes once the cover is more than half its height away
                        // from its start in either direction, e.g. over 400px for an 800px image.
                        if (Math.abs(touchStartCoverY - currentCoverY) > coverHeight / 2) {
                            closeAfterSwipeDown(currentCoverY);
                            break;
                        }
                        // Moves the top down by the delta and takes the same amount off the
                        // height, so the bottom edge stays put while the image shrinks from above.
                        coverView.setY(coverView.getY() + (y - touchStartY));
                        coverView.getLayoutParams().height = coverView.getHeight() - (y - touchStartY);
                        coverView.requestLayout();
                    }
                    touchStartY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (shrinkingUp) {
                    // On release the cover jumps back to Y 0; after a downward drag its touch-down
                    // height is also restored.
                    coverView.setY(0);
                    shrinkingUp = false;
                }
                if (growingDown) {
                    coverView.setY(0);
                    coverView.getLayoutParams().height = coverHeight;
                    coverView.requestLayout();
                    growingDown = false;
                }
                break;
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this listener.
        return true;
    }

    private void closeAfterSwipeUp(int currentCoverY) {
        coverView.setVisibility(View.GONE);
        finish();
    }

    private void closeAfterSwipeDown(int currentCoverY) {
        coverView.setVisibility(View.GONE);
        finish();
    }

    @Override
    public String getScreenName() {
        return "Показ картинки";
    }
}
