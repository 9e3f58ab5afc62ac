/*
 * Presents one tutorial step at a time as a dimming overlay with a circular hole around an anchor
 * view, together with explanation text, an optional frosting image and continue, complete or
 * cancel buttons. showIfNeeded adds the fragment with the step ordinal. onCreate restores the
 * step, and onResume calls bindStep, which calls layoutOverlay to locate the anchor, place the
 * text and frosting, and start the entry effect the step asks for. The animation classes in this
 * package read and write the package-visible fields overlay, tutorialText, windowFrosting,
 * tutorialLayout and screenScale. Clicks either advance to the next step or call finishTutorial,
 * which logs the close, marks the step viewed and removes the fragment.
 */
package ru.pelraro.mymusic.screen.transition;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.MusicApp;
import ru.pelraro.mymusic.screen.main.MainActivityBase;
import ru.pelraro.mymusic.screen.main.PlayerFragment;
import ru.pelraro.mymusic.screen.music.MusicActivity;
import ru.pelraro.mymusic.service.stats.FlurryStats;
import ru.pelraro.mymusic.utils.UiUtils;

public class TutorialFragment extends Fragment implements View.OnClickListener {

    /**
     * ARG_PAGE and STATE_PAGE use the same key but live in different bundles: the arguments on
     * first creation and the saved state on recreation.
     */
    private static final String ARG_PAGE = "page";
    private static final String STATE_PAGE = "page";
    private static final String CREATE_TIME_KEY = "createTime";

    /**
     * Fraction of the first animation phase after which the explanation text
     * animation is started.
     */
    public static final float PHASE_SPLIT = 0.9f;

    /**
     * Drawables registered by id, so that the ImageView showing them can be found
     * inside the TabLayout.
     */
    private static final SparseArray drawableCache = new SparseArray(4);

    /**
     * True when the next layoutOverlay pass should play the entry effect. It is set on first
     * creation and on each step change, and cleared once the effect starts, so later relayouts and
     * restores jump straight to the final state.
     */
    private boolean animateEntry;
    /**
     * Its ordinal is what goes into the arguments and the saved state.
     */
    TutorialStep step;

    CircleHoleDrawable overlay;
    /**
     * Used as the starting radius for ZOOM_IN and as the divisor of the FLY duration.
     */
    float screenScale = UiUtils.getScreenDiagonal();
    View tutorialLayout;
    TextView tutorialText;
    /**
     * While this is false, layoutOverlay defers all positioning to a LayoutRetryListener on
     * tutorialLayout.
     */
    boolean laidOut;
    private View target;
    private View cancelButton;
    ImageView windowFrosting;
    /**
     * Elapsed realtime at first creation, carried through the saved state, so the duration logged
     * by finishTutorial covers recreations.
     */
    private long createTime;

    public TutorialFragment() {
    }

    /**
     * Registers an icon drawable under the given id.
     * @param menuId id of the icon
     * @param drawable icon drawable
     */
    public static void registerDrawable(int menuId, Drawable drawable) {
        drawableCache.put(menuId, drawable);
    }

    /**
     * Depth-first pre-order search. The mapper is tried on the view itself before its children,
     * and the first non-null result wins. It returns null when nothing in the subtree matches.
     */
    public static View findView(View view, ViewMapper mapper) {
        View descendant = mapper.map(view);
        if (descendant == null && (view instanceof ViewGroup)) {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                descendant = findView(parent.getChildAt(i), mapper);
                if (descendant != null) {
                    return descendant;
                }
            }
        }
        return descendant;
    }

    static View findViewInActivity(Activity activity, int resId) {
        // Searches only under the activity's content view. A missing content view yields null
        // through findViewById.
        return findViewById(activity.findViewById(android.R.id.content), resId);
    }

    static View findViewById(View parent, int id) {
        return parent == null ? null : findView(parent, new IdViewMatcher(id));
    }

    public static ImageView findImageForDrawableId(
            MusicActivity activity, int drawableId) {
        // An id never passed to registerDrawable gives null from the cache. The search then
        // matches an ImageView that has no drawable, if one exists.
        return findImageForDrawable(activity, (Drawable) drawableCache.get(drawableId));
    }

    public static ImageView findImageForDrawable(
            MusicActivity activity, Drawable drawable) {
        View content = activity.findViewById(android.R.id.content);
        // The icon is looked for only inside the first TabLayout under the content view.
        TabLayout toolbar = (TabLayout) findView(content, new TabLayoutMatcher());
        return (ImageView) findView(toolbar, new DrawableViewMatcher(drawable));
    }

    public static void showIfNeeded(FragmentManager fm, TutorialStep step) {
        // Three gates must all pass: an API level of at least ICE_CREAM_SANDWICH_MR1, the
        // show_tutorial boolean resource, and step.checkShow(). The step is asked last, and only
        // when the first two hold.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 &&
                MusicApp.getInstance().getResources().getBoolean(R.bool.show_tutorial) &&
                step.checkShow()) {
            // A fragment already in the placeholder means a step is on screen, so at most one
            // tutorial fragment is added there.
            if (fm.findFragmentById(R.id.tutorial_placeholder) == null) {
                //steps outside the player panel are not shown while the player is expanded
                if (!step.isPlayer()) {
                    PlayerFragment fr = (PlayerFragment) fm.findFragmentById(R.id.player_fragment);
                    if (fr != null && fr.isExpanded()) {
                        return;
                    }
                }

                //add tutorial fragment if it isn't shown already
                FlurryStats.logEvent("Туториал. Открыт", false, new String[]{"Экран", step.name()});
                TutorialFragment f = new TutorialFragment();
                Bundle args = new Bundle();
                // Only the ordinal is stored. onCreate maps it back through TutorialStep.values(),
                // so the stored value depends on the enum's declaration order.
                args.putInt(ARG_PAGE, step.ordinal());
                f.setArguments(args);
                fm.beginTransaction()
                        .add(R.id.tutorial_placeholder, f, TutorialFragment.class.getName())
                        .commit();
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int page;
        // On first creation, timing starts and the entry is animated. On a restore, the original
        // start time is kept and the final overlay is shown without animation.
        if (savedInstanceState == null) {
            animateEntry = true;
            page = getArguments().getInt(ARG_PAGE);
            createTime = SystemClock.elapsedRealtime();
        } else {
            animateEntry = false;
            page = savedInstanceState.getInt(STATE_PAGE);
            createTime = savedInstanceState.getLong(CREATE_TIME_KEY);
        }

        step = TutorialStep.values()[page];
    }

    @Override
    @Nullable
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fr_tutorial, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Raises the tutorial view above its siblings so the overlay draws on top of them.
        view.bringToFront();

        tutorialLayout = view.findViewById(R.id.tutorial_layout);

        tutorialText = (TextView) tutorialLayout.findViewById(R.id.tutorial_text);
        cancelButton = tutorialLayout.findViewById(R.id.cancel_button);
        windowFrosting = (ImageView) tutorialLayout.findViewById(R.id.window_frosting);

        // The animations reach this drawable through the overlay field.
        overlay = new CircleHoleDrawable();
        ImageView imageView = (ImageView) tutorialLayout.findViewById(R.id.image_background);
        imageView.setImageDrawable(overlay);

        // The cancel button gets its listener in bindStep, and only for steps that have a
        // successor.
        tutorialLayout.findViewById(R.id.continue_button).setOnClickListener(this);
        tutorialLayout.findViewById(R.id.complete_button).setOnClickListener(this);

        // Canvas.clipPath, which CircleHoleDrawable uses, is not supported with hardware
        // acceleration below API 18, hence the software layer from API 11 to 17.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            //disable hardware acceleration for the tutorial layout
            tutorialLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivityBase activity = (MainActivityBase) getActivity();
        // Only phones are locked to portrait, and only for steps with forcePortrait.
        // finishTutorial undoes the lock under the same condition.
        if (!UiUtils.isTablet() && step.forcePortrait()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Runs on every resume, so returning to the screen rebinds and repositions the current
        // step. It animates only if animateEntry is still true.
        bindStep();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_PAGE, step.ordinal());
        outState.putLong(CREATE_TIME_KEY, createTime);
    }

    @Override
    public void onClick(View v) {
        TutorialStep followUp;
        switch (v.getId()) {
            case R.id.cancel_button:
                finishTutorial("Skip");
                break;
            case R.id.continue_button:
            case R.id.complete_button:
                // On the last step both buttons finish as Complete. Otherwise the current step is
                // marked viewed before the switch, and animateEntry makes the new step animate in.
                if ((followUp = step.next()) == null) {
                    finishTutorial("Complete");
                } else {
                    step.markAsViewed();
                    step = followUp;
                    animateEntry = true;
                    bindStep();
                }

                break;
        }
    }

    private void bindStep() {
        tutorialText.setText(step.getText(getResources()));
        // The text stays GONE until layoutOverlay has positioned the step, so it never appears at
        // a stale place.
        tutorialText.setVisibility(View.GONE);
        // Cancel is offered only while more steps remain.
        if (step.next() != null) {
            cancelButton.setOnClickListener(this);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        layoutOverlay();
    }

    final void layoutOverlay() {
        if (!laidOut) {
            //wait for the tutorial layout to be laid out before positioning the overlay
            tutorialLayout.addOnLayoutChangeListener(
                    new LayoutRetryListener(this, tutorialLayout));
        } else {
            MainActivityBase activity = (MainActivityBase) getActivity();
            // getActivity() is null once the fragment is detached, and nothing is positioned then.
            if (activity == null) {
                return;
            }
            // Steps outside the player collapse the player panel, but not while the panel is
            // sliding.
            if (!step.isPlayer() && !activity.isPanelSliding()) {
                activity.collapseIfExpanded();
            }
            tutorialText.setVisibility(View.VISIBLE);
            target = step.findAnchorView(activity);
            float relativeTargetX, relativeTargetY, targetRadius;
            if (target == null) {
                if (step != TutorialStep.MAIN_0_HELLO) {
                    //target view is not available yet,
                    //so layout is retried when the content layout changes
                    View content = activity.findViewById(android.R.id.content);
                    content.addOnLayoutChangeListener(new LayoutRetryListener(this, content));
                    return;
                } else {
                    //without a target the overlay is centered at zero with zero radius
                    relativeTargetX = relativeTargetY = targetRadius = 0f;
                }
            } else {
                // Subtracting the layout's own screen position gives coordinates in the overlay's
                // space. For example, a target at (300, 500) with the layout at (0, 80) gives
                // (300, 420).
                int[] coord = new int[2];
                tutorialLayout.getLocationOnScreen(coord);
                int tutorialLayoutX = coord[0];
                int tutorialLayoutY = coord[1];
                target.getLocationOnScreen(coord);
                // now x and y are in tutorialLayout coordinates
                coord[0] -= tutorialLayoutX;
                coord[1] -= tutorialLayoutY;

                //draw screen overlay with hole around target
                targetRadius =
                        getResources().getDimensionPixelSize(step.getWindowSizeResId()) / 2;

                // The centre of the target. The halving is integer division, so a 101 px width
                // adds 50.
                relativeTargetX = coord[0] + (target.getWidth() / 2);
                relativeTargetY = coord[1] + (target.getHeight() / 2);

                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) tutorialText.getLayoutParams();
                //determine free screen space
                int water = tutorialLayout.getWidth() - coord[0];
                int fire = coord[0] + target.getWidth();
                step.setLayoutText(getResources(), water, fire, layoutParams);

                // Applies the margins or rules that setLayoutText wrote into the params.
                tutorialText.requestLayout();
            }

            //old values are needed only for animation before overlay is redrawn.
            float oldRadius = overlay.getRadius();
            float oldTargetX = overlay.getCenterX();
            float oldTargetY = overlay.getCenterY();

            int frostingRes = step.getFrostingImage();
            // A resource of 0 means the step has no frosting. TextRevealAnimation also skips the
            // frosting when it is given 0.
            if (frostingRes == 0) {
                windowFrosting.setVisibility(View.GONE);
            } else {
                windowFrosting.setImageResource(frostingRes);
                windowFrosting.setVisibility(View.VISIBLE);
                // The frosting starts transparent on entry so that TextRevealAnimation can fade it
                // in.
                if (animateEntry) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        windowFrosting.setImageAlpha(0);
                    } else {
                        windowFrosting.setAlpha(0);
                    }
                }
                RelativeLayout.LayoutParams lp =
                        (RelativeLayout.LayoutParams) windowFrosting.getLayoutParams();
                int frostingOffset =
                        getResources().getDimensionPixelOffset(R.dimen.tutorial_window_frosting_offset);
                // Places the frosting's top-left corner at the hole centre minus the frosting
                // offset on both axes.
                lp.leftMargin = (int) relativeTargetX - frostingOffset;
                lp.topMargin = (int) relativeTargetY - frostingOffset;
                windowFrosting.requestLayout();
            }

            if (animateEntry) {
                // Cleared before the effect starts, so another layoutOverlay call during the same
                // step shows the final state instead of restarting the effect.
                animateEntry = false;
                int animationTranslation =
                        getResources().getDimensionPixelOffset(R.dimen.tutorial_text_animation_translation);
                // The text starts displaced by this offset and fully transparent.
                // TextRevealAnimation brings it to zero translation and full opacity.
                tutorialText.setTranslationY(animationTranslation);

                Animation followUp = new TextRevealAnimation(this, animationTranslation, frostingRes);

                tutorialText.setAlpha(0f);
                // INVISIBLE keeps the buttons' layout space. ButtonRevealListener reveals one of
                // them when the text animation ends.
                tutorialLayout.findViewById(R.id.continue_button).setVisibility(View.INVISIBLE);
                tutorialLayout.findViewById(R.id.complete_button).setVisibility(View.INVISIBLE);

                followUp.setInterpolator(new DecelerateInterpolator());
                followUp.setDuration(600);
                //after alpha and translation animation finished, show buttons
                followUp.setAnimationListener(new ButtonRevealListener(this));

                // NONE starts the text animation at once. FLY hands it to TransitionAnimation.
                // ZOOM_IN and ZOOM_OUT start it when their own progress reaches PHASE_SPLIT.
                switch (step.getAppearanceEffect()) {
                    case NONE:
                        // A radius of 0 makes draw skip the hole, so the whole layout stays dimmed
                        // while only the text animates.
                        overlay.setCircle(relativeTargetX, relativeTargetY, 0f);
                        tutorialText.startAnimation(followUp);
                        break;
                    case FLY:
                        float elapseOffset = getResources()
                                .getDimensionPixelOffset(R.dimen.tutorial_move_window_elapsing_offset);
                        float diffX = relativeTargetX - oldTargetX;
                        float diffY = relativeTargetY - oldTargetY;
                        float diffR = (float) Math.sqrt(diffX * diffX + diffY * diffY);
                        //time to reach the target is proportional to the distance which
                        //has to be passed
                        long durationTime = (long) (850f * (2f * elapseOffset + diffR) / screenScale);
                        // The x and y values passed with elapseOffset are the direction of travel
                        // scaled to length elapseOffset. For example, diffX 300 and diffY 0 give
                        // 20 and 0.
                        Animation move = new TransitionAnimation(
                                this, followUp,
                                relativeTargetX, diffX * elapseOffset / diffR,
                                oldTargetX, relativeTargetY, elapseOffset * diffY / diffR,
                                oldTargetY, targetRadius, oldRadius);
                        move.setInterpolator(new AccelerateDecelerateInterpolator());
                        move.setDuration(durationTime);
                        tutorialLayout.startAnimation(move);
                        break;
                    case ZOOM_IN:
                        // Starts with a hole of radius screenScale, which ZoomInAnimation narrows
                        // onto targetRadius.
                        overlay.setCircle(relativeTargetX, relativeTargetY, screenScale);
                        Animation zoom = new ZoomInAnimation(this,
                                followUp, relativeTargetX, relativeTargetY, targetRadius);
                        zoom.setInterpolator(new DecelerateInterpolator());
                        zoom.setDuration(750);
                        tutorialLayout.startAnimation(zoom);
                        break;
                    case ZOOM_OUT:
                        // Starts with no hole. ZoomOutAnimation opens it past targetRadius and
                        // then settles back.
                        overlay.setCircle(relativeTargetX, relativeTargetY, 0f);
                        Animation zoomOut = new ZoomOutAnimation(this,
                                followUp, relativeTargetX, relativeTargetY, targetRadius);
                        zoomOut.setInterpolator(new DecelerateInterpolator());
                        zoomOut.setDuration(350);
                        tutorialLayout.startAnimation(zoomOut);
                }
            } else {
                // Without the entry effect, the final hole is set at once, and only the button
                // matching the step's position is made visible.
                overlay.setCircle(relativeTargetX, relativeTargetY, targetRadius);

                // Needed because setCircle does not trigger a redraw by itself.
                overlay.invalidateSelf();
                if (step.next() != null) {
                    tutorialLayout.findViewById(R.id.continue_button).setVisibility(View.VISIBLE);
                    tutorialLayout.findViewById(R.id.complete_button).setVisibility(View.INVISIBLE);
                } else {
                    tutorialLayout.findViewById(R.id.continue_button).setVisibility(View.INVISIBLE);
                    tutorialLayout.findViewById(R.id.complete_button).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The current step is marked viewed whether the tutorial was skipped or completed. The
     * fragment then removes itself through a transaction.
     */
    public void finishTutorial(String cause) {
        // Duration is whole seconds rounded down to a power of two. For example, 5 s gives 4 and 8
        // s gives 8; under one second gives 0.
        FlurryStats.logEvent(getStatsTitle(), false, new String[]{
                "Экран", step.name(), "Причина", cause,
                "Длительность", String.valueOf(Long.highestOneBit((
                        SystemClock.elapsedRealtime() -
                        createTime) / 1000))});
        step.markAsViewed();
        if (!UiUtils.isTablet() && step.forcePortrait()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        getFragmentManager().beginTransaction()
                .remove(this)
                .commit();
    }

    /**
     * @return stats event title for closing the tutorial on the current step
     */
    public
    @NonNull
    String getStatsTitle() {
        // Maps each step to a close-event title for its screen group. A step not listed here falls
        // to default.
        switch (step) {
            case MAIN_0_HELLO:
            case MAIN_1_CATALOGUE_TAB:
            case MAIN_2_CATALOGUE_FILTER:
            case MAIN_3_MY_MUSIC_TAB:
            case MAIN_4_RECOMMENDATIONS_TAB:
            case MAIN_5_MY_PROFILE_TAB:
            case MAIN_6_SEARCH:
                return "Туториал. ГлОкно.Закрыт";
            case PLAYER_0_ARTIST:
            case PLAYER_1_LIGHTNING:
            case PLAYER_2_QUEUE:
            case PLAYER_3_MENU:
            case PLAYER_4_SHARE:
                return "Туториал. Плеер.Закрыт";
            case ALIEN_PLAYLIST_0_SUBSCRIBE:
            case ALIEN_PLAYLIST_1_ADD_TRACK:
            case ALIEN_PLAYLIST_2_PREVIEW:
                return "Туториал. ЧужПл.Закрыт";
            case MY_PLAYLIST_0_DOWNLOAD_TRACK:
            case MY_PLAYLIST_1_DOWNLOAD_ALL:
            case MY_PLAYLIST_2_SORT:
                return "Туториал. МойПл.Закрыт";
            default:
                return null;
        }
    }

}
