/*
 * Abstract base activity that places a swappable content layout above a sliding player panel and
 * acts as the panel's slide listener. Each panel callback is passed on to every attached fragment
 * that implements PlayerPanelListener or extends PlayerBindingFragment. On Lollipop and later, the
 * status bar switches between two stored colors: one while the panel is fully expanded, and one
 * otherwise. Back presses are handled in order: the tutorial first, then collapsing the panel,
 * then the default back behaviour.
 */
package ru.pelraro.mymusic.screen.main;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.BaseActivity;
import ru.pelraro.mymusic.base.BaseFragment;
import ru.pelraro.mymusic.base.PlayerBindingFragment;
import ru.pelraro.mymusic.screen.music.MusicActivity;
import ru.pelraro.mymusic.screen.transition.TutorialFragment;
import ru.pelraro.mymusic.widget.PanelState;
import ru.pelraro.mymusic.utils.MwUtils;
import ru.pelraro.mymusic.widget.SlidingUpPanelLayout;
import ru.pelraro.mymusic.widget.SlidingUpPanelLayout.PanelSlideListener;

/**
 * Activity с выдвижной панелью плеера
 */
public abstract class MainMenuActivity extends BaseActivity implements PanelSlideListener {
    /**
     * The key is built once by MwUtils from this class and a suffix, so every activity reads and
     * writes the same extra name.
     */
    public static String EXTRA_FROM_EXTERNAL_TASK;
    static {
        EXTRA_FROM_EXTERNAL_TASK = MwUtils.formatExtra(MainMenuActivity.class, "FROM_EXTERNAL_TASK");
    }

    private View mContentContainer;
    private SlidingUpPanelLayout mPlayerLayout;
    /**
     * Set by the first slide event of a movement and cleared by any settle callback, so
     * onPlayerPanelSlideBegin fires once per movement rather than on every offset.
     */
    private boolean mIsPlayerPanelMoving;
    /**
     * Both colors start as the theme's statusBarColor on Lollipop and later; on older versions
     * they stay 0 and are only read under version checks.
     */
    private int mStatusBarColorForPlayer;
    private int mStatusBarColorWithoutPlayer;
    private boolean mStartedAnotherActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window status bar colors exist only from Lollipop on, so the theme color is read only
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mStatusBarColorWithoutPlayer = mStatusBarColorForPlayer = MwUtils.getAttrColor(this, android.R.attr.statusBarColor);
        }

        // The player layout must be set before the panel lookup below; page content is added later
        // into its content_layout through setCustomContentView.
        setContentView(R.layout.activity_with_player);
        mPlayerLayout = (SlidingUpPanelLayout) findViewById(R.id.player);
        mPlayerLayout.setPanelSlideListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so a toolbar from content set during onCreate can be found; with no
        // toolbar, no Up handler is attached.
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUpButtonClick();
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mStartedAnotherActivity) {
            mContentContainer.setAlpha(1);
            mStartedAnotherActivity = false;
        }
    }

    @Override
    public void onBackPressed() {
        // An open tutorial takes the back press first, and neither the panel nor the activity sees
        // it.
        TutorialFragment tutorialFragment = (TutorialFragment) getSupportFragmentManager().findFragmentById(R.id.tutorial_container);
        if (tutorialFragment != null) {
            tutorialFragment.finishTutorial("Back");
        } else {
            // Back first collapses an expanded panel; only when nothing was collapsed does the
            // default back handling run and close the screen.
            boolean collapsed = collapsePlayerPanel();
            if (!collapsed)
                super.onBackPressed();
        }
    }

    public void onUpButtonClick() {
        // Gives a BaseFragment in the content container a chance to react before the activity
        // finishes.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        if(fragment != null && fragment instanceof BaseFragment)
            ((BaseFragment) fragment).onReady();

        // When the screen was opened from another task, Up restarts MusicActivity as the root of a
        // fresh task, so the user lands in the app's main screen instead of just leaving it.
        if (getIntent().getBooleanExtra(EXTRA_FROM_EXTERNAL_TASK, false)) {
            Intent intent = Intent.makeRestartActivityTask(new ComponentName(this, MusicActivity.class));
            startActivity(intent);
        }

        finish();
    }

    /**
     * Old content is removed before inflating; passing false with the parent applies
     * content_layout's layout params without attaching twice. The inflated root is kept in
     * mContentContainer, whose alpha onStart restores.
     */
    public void setCustomContentView(@LayoutRes int layoutId) {
        FrameLayout contentLayout = (FrameLayout) findViewById(R.id.content_layout);
        contentLayout.removeAllViews();
        mContentContainer = getLayoutInflater().inflate(layoutId, contentLayout, false);
        contentLayout.addView(mContentContainer);
    }

    public ViewGroup getContentLayout() {
        return (ViewGroup) findViewById(R.id.content_layout);
    }

    @Override
    public void setContentWithFragment(@LayoutRes int layoutId, @IdRes int containerId, Class fragmentClass, Bundle args) {
        setCustomContentView(layoutId);
        addFragmentIfAbsent(containerId, fragmentClass, args);
    }

    /**
     * Picks the tabbed or app-bar layout; either way the fragment is placed into
     * content_container, so both layouts need that id.
     */
    public void setContentFragment(boolean hastTabs, Class fragmentClass, Bundle args) {
        setContentWithFragment(hastTabs ? R.layout.fragment_with_tabs : R.layout.fragment_with_appbar, R.id.content_container, fragmentClass, args);
    }

    public void showPlayerPanel() {
        mPlayerLayout.showPanel();
    }

    public void hidePlayerPanel() {
        mPlayerLayout.hidePanel();
    }

    public boolean isPlayerPanelHidden() {
        return mPlayerLayout.isPanelHidden();
    }

    public boolean isPlayerPanelExpanded() {
        return mPlayerLayout.isPanelExpanded();
    }

    public void expandPlayerPanel() {
        mPlayerLayout.expandPanel();
    }

    //выполняет операцию если она необходима, возвращает true если выполнена, иначе false
    public boolean collapsePlayerPanel() {
        // Only the EXPANDED state counts. Collapsed, anchored or hidden panels return false, which
        // lets onBackPressed fall through to the default behaviour.
        if (mPlayerLayout.getPanelState() == PanelState.EXPANDED) {
            mPlayerLayout.collapsePanel();
            return true;
        } else {
            return false;
        }
    }

    public void setPlayerTouchEnabled(boolean enabled) {
        mPlayerLayout.setTouchEnabled(enabled);
    }

    public PanelState getPlayerPanelState() {
        return mPlayerLayout.getPanelState();
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // First slide event of a movement: the non-player status bar color is restored
        // immediately, even when the panel starts from expanded.
        if (!mIsPlayerPanelMoving) {
            mIsPlayerPanelMoving = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                getWindow().setStatusBarColor(mStatusBarColorWithoutPlayer);
            for (Fragment fragment : (List<Fragment>) getSupportFragmentManager().getFragments()) {
                if (fragment instanceof PlayerPanelListener)
                    ((PlayerPanelListener) fragment).onPlayerPanelSlideBegin();
            }
        }
        // Every slide event, including the first, passes the current offset to the listeners.
        for (Fragment fragment : (List<Fragment>) getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlayerPanelListener)
                ((PlayerPanelListener) fragment).onPlayerPanelSlide(slideOffset);
        }
    }

    @Override
    public void onPanelCollapsed(View panel) {
        // Clearing the flag lets the next drag raise onPlayerPanelSlideBegin again.
        mIsPlayerPanelMoving = false;
        for (Fragment fragment : (List<Fragment>) getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlayerPanelListener) {
                ((PlayerPanelListener) fragment).onPlayerPanelStateChanged(false);
            }
            if (fragment instanceof PlayerBindingFragment) {
                ((PlayerBindingFragment) fragment).setUiVisible(false);
            }
        }
    }

    @Override
    public void onPanelExpanded(View panel) {
        mIsPlayerPanelMoving = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(mStatusBarColorForPlayer);
        for (Fragment fragment : (List<Fragment>) getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlayerPanelListener)
                ((PlayerPanelListener) fragment).onPlayerPanelStateChanged(true);
            if (fragment instanceof PlayerBindingFragment) {
                ((PlayerBindingFragment) fragment).setUiVisible(true);
            }
        }
    }

    /**
     * Anchoring only ends the movement; fragments are not notified and the status bar keeps the
     * non-player color.
     */
    @Override
    public void onPanelAnchored(View panel) {
        mIsPlayerPanelMoving = false;
    }

    @Override
    public void onPanelHidden(View panel) {
        // A hidden panel is reported to fragments the same way as a collapsed one.
        mIsPlayerPanelMoving = false;

        for (Fragment fragment : (List<Fragment>) getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlayerPanelListener) {
                ((PlayerPanelListener) fragment).onPlayerPanelStateChanged(false);
            }
            if (fragment instanceof PlayerBindingFragment) {
                ((PlayerBindingFragment) fragment).setUiVisible(false);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColorForPlayer(int statusBarColorForPlayer) {
        // The color is stored on every version but applied at once only if the panel is expanded;
        // otherwise onPanelExpanded applies it later.
        mStatusBarColorForPlayer = statusBarColorForPlayer;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mPlayerLayout.getPanelState() == PanelState.EXPANDED)
                getWindow().setStatusBarColor(statusBarColorForPlayer);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColorWithoutPlayer(int statusBarColorWithoutPlayer) {
        // Applied at once in every state except EXPANDED, so collapsed, anchored and hidden panels
        // all show this color.
        mStatusBarColorWithoutPlayer = statusBarColorWithoutPlayer;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mPlayerLayout.getPanelState() != PanelState.EXPANDED)
                getWindow().setStatusBarColor(statusBarColorWithoutPlayer);
        }
    }
}
