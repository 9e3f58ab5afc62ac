/*
 * Image view that loads a user's avatar URL at a pixel size. The caller gives the size, or passes
 * 0 to use the larger of the view's laid-out width and height. load stores the user as pending,
 * loadIfReady turns it into a request once a size is known, and onLayout retries this, so a load
 * issued before layout runs after the first layout. Each loaded user is cleared from pending, so
 * later layouts do not reload it.
 */
package ru.pelraro.mymusic.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanberen.hlplib.utils.AndroidUtils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.utils.CoverImageTask;

public class AvatarImageView extends ImageView {
    private boolean laidOut;
    private boolean prefetchOnly;
    private UserInfo pendingUser;
    private int size;
    private int placeholderRes;
    private boolean circle;

    public AvatarImageView(Context context) {
        super(context);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AvatarImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    /**
     * This throwaway view is never laid out, so a size of 0 fetches nothing; a nonzero size goes
     * straight to the cache-only path.
     */
    public static void prefetch(Context context, UserInfo user, int size) {
        AvatarImageView avatar = new AvatarImageView(context);
        avatar.setPrefetchOnly(true);
        avatar.load(user, size);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AvatarImageView, 0, 0);
        placeholderRes = a.getResourceId(0, 0);
        circle = a.getBoolean(1, false);
        a.recycle();

        // On Lollipop and later, circle avatars get an 8dp elevation and a round outline; earlier
        // versions skip both.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && circle) {
            setElevation(AndroidUtils.dipToPx(context, 8.0F));
            setOutlineProvider(new RoundOutlineProvider());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        laidOut = true;
        loadIfReady();
    }

    public void setPrefetchOnly(boolean prefetchOnly) {
        this.prefetchOnly = prefetchOnly;
    }

    public void load(UserInfo user, int defaultSize) {
        size = defaultSize;
        pendingUser = user;

        // A null user clears the picture and cancels any request running for this view.
        if (user == null) {
            setImageBitmap(null);
            AvatarRequest.cancel(this);
        } else {
            loadIfReady();
        }
    }

    public void setAvatar(UserInfo user) {
        load(user, 0);
    }

    private void loadIfReady() {
        // Example: load(user, 0) before layout returns here; the first layout at 120x80 then sets
        // size to 120 and loads.
        if (size == 0) {
            if (!laidOut)
                return;

            size = Math.max(getWidth(), getHeight());
        }

        if (pendingUser != null) {
            loadUrl(pendingUser.getAvatarUrl(size), placeholderRes);
            pendingUser = null;
        }
    }

    private void loadUrl(String url, int placeholderRes) {
        if (prefetchOnly) {
            CoverImageTask.getCacheFile(getContext(), url);
        } else {
            AvatarRequest request = new AvatarRequest(getContext(), url, placeholderRes, circle);
            AvatarRequest.execute(this, request);
        }
    }
}
