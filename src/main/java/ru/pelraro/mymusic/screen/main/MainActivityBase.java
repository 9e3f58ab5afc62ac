/*
 * Base activity for the main screens. It hosts a content area whose layout and fragment can be
 * swapped, plus a sliding player panel whose state it tracks and broadcasts. Panel callbacks from
 * SlidingUpPanelLayout arrive here and are passed to every attached fragment that implements
 * PanelStateListener or PlayerBindingFragment, which is how those fragments learn when the player
 * becomes visible. On Lollipop and later it keeps one status bar colour for the collapsed panel
 * and one for the expanded panel, and switches between them as the panel moves. A back press
 * finishes the tutorial first, then collapses the panel, and only then leaves the activity.
 */
package ru.pelraro.mymusic.screen.main;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.BaseActivity;
import ru.pelraro.mymusic.base.BaseFragment;
import ru.pelraro.mymusic.base.PlayerBindingFragment;
import ru.pelraro.mymusic.screen.music.MusicActivity;
import ru.pelraro.mymusic.screen.transition.TutorialFragment;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.widget.PanelState;
import ru.pelraro.mymusic.widget.SlidePanelListener;
import ru.pelraro.mymusic.widget.SlidingUpPanelLayout;

public abstract class MainActivityBase extends BaseActivity implements SlidePanelListener {
    private static final String TAG = MainActivityBase.class.getSimpleName();
    /**
     * Boolean intent extra; when it is true, closeScreen restarts MusicActivity in a new task
     * before finishing.
     */
    public static String EXTRA_FROM_EXTERNAL_TASK = AppUtils.getPrefKey(MainActivityBase.class, "FROM_EXTERNAL_TASK");
    /**
     * Root view of the layout most recently inflated by inflateMainLayout; it stays null until
     * that method is called.
     */
    private View contentView;
    private SlidingUpPanelLayout slidingLayout;
    /**
     * Applied when a slide starts, and at once when set while the panel is not expanded.
     */
    private int collapsedStatusBarColor;
    /**
     * Applied when the panel finishes expanding; a change made while the panel is already expanded
     * is animated.
     */
    private int expandedStatusBarColor;
    /**
     * When set, onStart restores the content view to full opacity and clears the flag.
     */
    private boolean needsAlphaReset;
    /**
     * True from the first slide event until the panel settles in any state, so onPanelSlide does
     * its start-of-slide work only once per slide.
     */
    private boolean slideInProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Both colours start as the theme's status bar colour until a setter changes them.
            collapsedStatusBarColor = expandedStatusBarColor = AppUtils.resolveAttrData(this, android.R.attr.statusBarColor);
        }
        setContentView(R.layout.ac_main_menu);
        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // The activity itself receives the slide, expand, collapse, anchor and hide events.
        slidingLayout.setPanelSlideListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            // Taps on the toolbar's navigation icon close the screen; if there is no toolbar,
            // nothing is attached.
            toolbar.setNavigationOnClickListener(new BackClickListener(this));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (needsAlphaReset) {
            contentView.setAlpha(1);
            needsAlphaReset = false;
        }
    }

    @Override
    public void onBackPressed() {
        // A tutorial in its placeholder takes the back press first and is finished with the reason
        // "Back"; the panel is collapsed next, and the default behaviour runs only when neither
        // applies.
        TutorialFragment frag = (TutorialFragment) getSupportFragmentManager().findFragmentById(R.id.tutorial_placeholder);
        if (frag != null) {
            frag.finishTutorial("Back");
        } else if (!collapseIfExpanded()) {
            super.onBackPressed();
        }
    }

    public void closeScreen() {
        // If the content fragment is a BaseFragment, it gets onReady before the activity finishes.
        Fragment frag = getSupportFragmentManager()
                .findFragmentById(R.id.content);
        if (frag != null && frag instanceof BaseFragment)
            ((BaseFragment) frag).onReady();

        // makeRestartActivityTask makes MusicActivity the root of a new, cleared task, and this
        // activity then finishes.
        if (getIntent().getBooleanExtra(EXTRA_FROM_EXTERNAL_TASK, false)) {
            Intent intent = Intent.makeRestartActivityTask(new ComponentName(this, MusicActivity.class));
            startActivity(intent);
        }

        finish();
    }

    public void inflateMainLayout(int layoutId) {
        FrameLayout mainLayout = (FrameLayout) findViewById(R.id.layout_main);
        // Old views are removed first, so each call leaves exactly one child; inflating without
        // attaching still applies the parent's layout params.
        mainLayout.removeAllViews();
        contentView = getLayoutInflater().inflate(layoutId, mainLayout, false);
        mainLayout.addView(contentView);
    }

    public ViewGroup getMainLayout() {
        return (ViewGroup) findViewById(R.id.layout_main);
    }

    @Override
    public void setContentWithFragment(int layoutId, int contentId, Class fragmentClass, Bundle args) {
        inflateMainLayout(layoutId);
        // The fragment class is added into contentId through addFragmentIfAbsent only after the
        // new layout exists.
        addFragmentIfAbsent(contentId, fragmentClass, args);
    }

    public void showContent(boolean withToolbar, Class fragmentClass, Bundle args) {
        // Chooses the layout with or without a toolbar; the fragment always goes into
        // R.id.content.
        int layoutId = withToolbar ? R.layout.content_toolbar : R.layout.content;
        setContentWithFragment(layoutId, R.id.content, fragmentClass, args);
    }

    // Слайдинг панели
    public void collapsePanel() {
        slidingLayout.collapsePanel();
    }

    public void expandPanel() {
        slidingLayout.expandPanel();
    }

    public boolean isPanelSliding() {
        return slidingLayout.isPanelSliding();
    }


    public boolean isPanelAnchored() {
        return slidingLayout.isPanelAnchored();
    }

    public void hidePanel() {
        slidingLayout.hidePanel();
    }

    public void showPanel() {
        slidingLayout.showPanel();
    }

    public boolean isPanelHidden() {
        return slidingLayout.isPanelHidden();
    }

    /**
     * @return {@code true}, если панель была развёрнута и её свернули, иначе - {@code false}.
     */
    public boolean collapseIfExpanded() {
        boolean collapsed = false;
        // Only the fully expanded state counts; an anchored, sliding or hidden panel is left as it
        // is.
        if (slidingLayout.getPanelState() == PanelState.EXPANDED) {
            slidingLayout.collapsePanel();
            collapsed = true;
        }
        return collapsed;
    }

    /**
     * The player UI counts as visible only while the panel is expanded, as onPanelExpanded reports.
     */
    public boolean isUiVisible() {
        return slidingLayout.getPanelState() == PanelState.EXPANDED;
    }

    public void setPanelTouchEnabled(boolean enabled) {
        slidingLayout.setTouchEnabled(enabled);
    }

    public PanelState getPanelState() {
        return slidingLayout.getPanelState();
    }

    //region SlidePanelListener
    @Override
    public void onPanelSlide(View panel, float offset) {
        // The first callback of a slide switches the status bar to the collapsed colour and calls
        // onPanelReset once on each listener; every callback, the first included, then passes the
        // offset on.
        if (!slideInProgress) {
            slideInProgress = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(collapsedStatusBarColor);
            }
            for (Fragment fragment : (List<Fragment>) getSupportFragmentManager().getFragments()) {
                if (fragment instanceof PanelStateListener) {
                    ((PanelStateListener) fragment).onPanelReset();
                }
            }
        }
        for (Fragment fragment : (List<Fragment>) getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PanelStateListener) {
                ((PanelStateListener) fragment).onPanelSlideOffset(offset);
            }
        }
    }

    @Override
    public void onPanelCollapsed(View panel) {
        // Collapse and hide end the same way: listeners get expanded=false and player-binding
        // fragments are marked not visible.
        slideInProgress = false;
        for (Fragment fragment : (List<Fragment>) getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PanelStateListener) {
                ((PanelStateListener) fragment).onPanelExpandedChanged(false);
            }
            if (fragment instanceof PlayerBindingFragment) {
                ((PlayerBindingFragment) fragment).setUiVisible(false);
            }
        }
    }

    @Override
    public void onPanelExpanded(View panel) {
        // Expansion applies the expanded colour directly, notifies listeners with true and marks
        // player-binding fragments visible, which matches isUiVisible.
        slideInProgress = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(expandedStatusBarColor);
        }
        for (Fragment fragment : (List<Fragment>) getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PanelStateListener) {
                ((PanelStateListener) fragment).onPanelExpandedChanged(true);
            }
            if (fragment instanceof PlayerBindingFragment) {
                ((PlayerBindingFragment) fragment).setUiVisible(true);
            }
        }
    }

    @Override
    public void onPanelAnchored(View panel) {
        // Anchoring only ends the slide; no fragment is notified, and visibility stays as it was.
        slideInProgress = false;
    }

    @Override
    public void onPanelHidden(View panel) {
        slideInProgress = false;
        for (Fragment fragment : (List<Fragment>) getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PanelStateListener) {
                ((PanelStateListener) fragment).onPanelExpandedChanged(false);
            }
            if (fragment instanceof PlayerBindingFragment) {
                ((PlayerBindingFragment) fragment).setUiVisible(false);
            }
        }
    }
    //endregion

    //region Status bar color
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setExpandedStatusBarColor(int color) {
        // The colour is stored in every case, so the next expansion applies it; while the panel is
        // expanded, the bar is animated from its current colour over 700 ms, with the sliding
        // layout driving the animation frames.
        expandedStatusBarColor = color;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && slidingLayout.getPanelState() == PanelState.EXPANDED) {
            int startColor = getWindow().getStatusBarColor();
            Animation animation = new StatusBarAnimation(this, startColor, color);
            animation.setDuration(700);
            slidingLayout.startAnimation(animation);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setCollapsedStatusBarColor(int color) {
        // While the panel is expanded, the new collapsed colour waits for the next slide to start;
        // otherwise it is applied at once.
        collapsedStatusBarColor = color;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && slidingLayout.getPanelState() != PanelState.EXPANDED) {
            getWindow().setStatusBarColor(color);
        }
    }
    //endregion
}
