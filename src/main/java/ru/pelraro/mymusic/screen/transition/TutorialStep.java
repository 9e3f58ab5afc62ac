package ru.pelraro.mymusic.screen.transition;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanberen.hlplib.prefs.BooleanPref;

import ru.pelraro.mymusic.base.TutorialFlags;
import ru.pelraro.mymusic.screen.music.MusicActivity;
import ru.pelraro.mymusic.utils.UiUtils;

/**
 * Tutorial pages. Each screen's pages form a chain linked by next() and ended by null. Constructor
 * order is window size resource, show preference, text resource.
 */
public enum TutorialStep {
   /**
    * The first page passes 0 instead of a window size resource id, has no anchor, and appears with
    * NONE.
    */
   MAIN_0_HELLO(0, TutorialFlags.musicActivityTutorial(), 2131165657) {
      public TutorialStep next() {
         return TutorialStep.MAIN_1_CATALOGUE_TAB;
      }

      // This page has no anchor view.
      public View findAnchorView(Activity activity) {
         return null;
      }

      public TransitionType getAppearanceEffect() {
         return TransitionType.NONE;
      }

      public void setLayoutText(Resources resources, int rightInset, int leftInset, RelativeLayout.LayoutParams params) {
         if(UiUtils.isPortrait()) {
            params.topMargin = resources.getDimensionPixelOffset(2131296270);
         } else {
            params.topMargin = resources.getDimensionPixelOffset(2131296269);
            params.leftMargin = resources.getDimensionPixelOffset(2131296428);
            params.rightMargin = resources.getDimensionPixelOffset(2131296428);
         }

      }
   },
   MAIN_1_CATALOGUE_TAB(2131296438, TutorialFlags.musicActivityTutorial(), 2131165658) {
      public TutorialStep next() {
         return TutorialStep.MAIN_2_CATALOGUE_FILTER;
      }

      public View findAnchorView(Activity activity) {
         // The activity must be a MusicActivity, or this cast throws ClassCastException.
         return TutorialFragment.findImageForDrawableId((MusicActivity)activity, 2130772193);
      }

      public TransitionType getAppearanceEffect() {
         return TransitionType.ZOOM_OUT;
      }
   },
   MAIN_2_CATALOGUE_FILTER(2131296433, TutorialFlags.musicActivityTutorial(), 2131165659) {
      public TutorialStep next() {
         return TutorialStep.MAIN_3_MY_MUSIC_TAB;
      }

      public View findAnchorView(Activity activity) {
         return TutorialFragment.findViewInActivity(activity, 2131624109);
      }
   },
   MAIN_3_MY_MUSIC_TAB(2131296438, TutorialFlags.musicActivityTutorial(), 2131165660) {
      public TutorialStep next() {
         return TutorialStep.MAIN_4_RECOMMENDATIONS_TAB;
      }

      public View findAnchorView(Activity activity) {
         return TutorialFragment.findImageForDrawableId((MusicActivity)activity, 2130772194);
      }
   },
   MAIN_4_RECOMMENDATIONS_TAB(2131296438, TutorialFlags.musicActivityTutorial(), 2131165661) {
      public TutorialStep next() {
         return TutorialStep.MAIN_5_MY_PROFILE_TAB;
      }

      public View findAnchorView(Activity activity) {
         return TutorialFragment.findImageForDrawableId((MusicActivity)activity, 2130772195);
      }
   },
   MAIN_5_MY_PROFILE_TAB(2131296438, TutorialFlags.musicActivityTutorial(), 2131165662) {
      public TutorialStep next() {
         return TutorialStep.MAIN_6_SEARCH;
      }

      public View findAnchorView(Activity activity) {
         return TutorialFragment.findImageForDrawableId((MusicActivity)activity, 2130772196);
      }
   },
   MAIN_6_SEARCH(2131296434, TutorialFlags.musicActivityTutorial(), 2131165663) {
      public TutorialStep next() {
         // Ends the main chain.
         return null;
      }

      public View findAnchorView(Activity activity) {
         return TutorialFragment.findViewInActivity(activity, 2131624374);
      }
   },
   MY_PLAYLIST_0_DOWNLOAD_TRACK(2131296431, TutorialFlags.myPlaylistTutorial(), 2131165664) {
      public TutorialStep next() {
         return TutorialStep.MY_PLAYLIST_1_DOWNLOAD_ALL;
      }

      public View findAnchorView(Activity activity) {
         return TutorialFragment.findViewById(TutorialFragment.findViewInActivity(activity, 2131624176), 2131624202);
      }

      public TransitionType getAppearanceEffect() {
         return TransitionType.ZOOM_IN;
      }

      // Every MY_PLAYLIST and ALIEN_PLAYLIST page returns true here.
      public boolean forcePortrait() {
         return true;
      }
   },
   MY_PLAYLIST_1_DOWNLOAD_ALL(2131296432, TutorialFlags.myPlaylistTutorial(), 2131165665) {
      public TutorialStep next() {
         return TutorialStep.MY_PLAYLIST_2_SORT;
      }

      public View findAnchorView(Activity activity) {
         return TutorialFragment.findViewInActivity(activity, 2131624253);
      }

      public boolean forcePortrait() {
         return true;
      }

      public void setLayoutText(Resources resources, int rightInset, int leftInset, RelativeLayout.LayoutParams params) {
         if(UiUtils.isPortrait()) {
            params.topMargin = resources.getDimensionPixelOffset(2131296425);
         } else {
            params.topMargin = resources.getDimensionPixelOffset(2131296425);
            params.leftMargin = resources.getDimensionPixelOffset(2131296428);
            // In landscape, rightInset is added on top of the standard right margin.
            params.rightMargin = resources.getDimensionPixelOffset(2131296428) + rightInset;
         }

      }
   },
   MY_PLAYLIST_2_SORT(2131296436, TutorialFlags.myPlaylistTutorial(), 2131165666) {
      public TutorialStep next() {
         return null;
      }

      public View findAnchorView(Activity activity) {
         return TutorialFragment.findViewInActivity(activity, 2131624297);
      }

      public boolean forcePortrait() {
         return true;
      }

      // Only this page and ALIEN_PLAYLIST_2_PREVIEW return a non-zero frosting image. All other
      // pages return 0.
      public int getFrostingImage() {
         return 2130837753;
      }
   },
   PLAYER_0_ARTIST(2131296430, TutorialFlags.playerTutorial(), 2131165667) {
      public TutorialStep next() {
         return TutorialStep.PLAYER_1_LIGHTNING;
      }

      public View findAnchorView(Activity activity) {
         return TutorialFragment.findViewInActivity(activity, 2131624201);
      }

      public TransitionType getAppearanceEffect() {
         return TransitionType.ZOOM_IN;
      }

      // All PLAYER pages return true. Every other page uses the base false.
      public boolean isPlayer() {
         return true;
      }

      public void setLayoutText(Resources resources, int rightInset, int leftInset, RelativeLayout.LayoutParams params) {
         if(UiUtils.isPortrait()) {
            params.topMargin = resources.getDimensionPixelOffset(2131296270);
         } else {
            params.topMargin = resources.getDimensionPixelOffset(2131296269);
            params.leftMargin = resources.getDimensionPixelOffset(2131296428);
            params.rightMargin = resources.getDimensionPixelOffset(2131296428) + rightInset;
         }

      }
   },
   PLAYER_1_LIGHTNING(2131296434, TutorialFlags.playerTutorial(), 2131165668) {
      public TutorialStep next() {
         return TutorialStep.PLAYER_2_QUEUE;
      }

      public View findAnchorView(Activity activity) {
         return TutorialFragment.findViewInActivity(activity, 2131624266);
      }

      public boolean isPlayer() {
         return true;
      }
   },
   PLAYER_2_QUEUE(2131296434, TutorialFlags.playerTutorial(), 2131165669) {
      public TutorialStep next() {
         return TutorialStep.PLAYER_3_MENU;
      }

      public View findAnchorView(Activity activity) {
         return TutorialFragment.findViewInActivity(activity, 2131624267);
      }

      public boolean isPlayer() {
         return true;
      }
   },
   PLAYER_3_MENU(2131296434, TutorialFlags.playerTutorial(), 2131165670) {
      public TutorialStep next() {
         return TutorialStep.PLAYER_4_SHARE;
      }

      public View findAnchorView(Activity activity) {
         return TutorialFragment.findViewInActivity(activity, 2131624268);
      }

      public boolean isPlayer() {
         return true;
      }
   },
   PLAYER_4_SHARE(2131296434, TutorialFlags.playerTutorial(), 2131165671) {
      public TutorialStep next() {
         return null;
      }

      public View findAnchorView(Activity activity) {
         return TutorialFragment.findViewInActivity(activity, 2131624198);
      }

      public boolean isPlayer() {
         return true;
      }

      public void setLayoutText(Resources resources, int rightInset, int leftInset, RelativeLayout.LayoutParams params) {
         if(UiUtils.isPortrait()) {
            params.topMargin = resources.getDimensionPixelOffset(2131296270);
         } else {
            params.topMargin = resources.getDimensionPixelOffset(2131296270);
            // Unlike the other pages, this one adds leftInset to the left margin.
            params.leftMargin = resources.getDimensionPixelOffset(2131296428) + leftInset;
            params.rightMargin = resources.getDimensionPixelOffset(2131296428);
         }

      }
   },
   ALIEN_PLAYLIST_0_SUBSCRIBE(2131296437, TutorialFlags.alienPlaylistTutorial(), 2131165653) {
      public TutorialStep next() {
         return TutorialStep.ALIEN_PLAYLIST_1_ADD_TRACK;
      }

      public View findAnchorView(Activity activity) {
         return TutorialFragment.findViewInActivity(activity, 2131624252);
      }

      public boolean forcePortrait() {
         return true;
      }

      public TransitionType getAppearanceEffect() {
         return TransitionType.ZOOM_IN;
      }

      public void setLayoutText(Resources resources, int rightInset, int leftInset, RelativeLayout.LayoutParams params) {
         if(UiUtils.isPortrait()) {
            params.topMargin = resources.getDimensionPixelOffset(2131296272);
         } else {
            params.topMargin = resources.getDimensionPixelOffset(2131296272);
            params.leftMargin = resources.getDimensionPixelOffset(2131296428);
            params.rightMargin = resources.getDimensionPixelOffset(2131296428);
            // Only the smaller inset is added. rightInset applies when strictly smaller; equal
            // insets go to the left margin.
            if(rightInset < leftInset) {
               params.rightMargin += rightInset;
            } else {
               params.leftMargin += leftInset;
            }
         }

      }
   },
   ALIEN_PLAYLIST_1_ADD_TRACK(2131296434, TutorialFlags.alienPlaylistTutorial(), 2131165654) {
      public TutorialStep next() {
         return TutorialStep.ALIEN_PLAYLIST_2_PREVIEW;
      }

      public View findAnchorView(Activity activity) {
         return TutorialFragment.findViewById(TutorialFragment.findViewInActivity(activity, 2131624176), 2131624199);
      }

      public boolean forcePortrait() {
         return true;
      }
   },
   ALIEN_PLAYLIST_2_PREVIEW(2131296435, TutorialFlags.alienPlaylistTutorial(), 2131165655) {
      public TutorialStep next() {
         return null;
      }

      public View findAnchorView(Activity activity) {
         return TutorialFragment.findViewInActivity(activity, 2131624297);
      }

      public boolean forcePortrait() {
         return true;
      }

      public int getFrostingImage() {
         return 2130837752;
      }
   };

   private final int mTextResId;
   private final int mWindowSizeResId;
   private final BooleanPref mPreference;

   private TutorialStep(int windowSizeResId, BooleanPref preference, int textResId) {
      this.mWindowSizeResId = windowSizeResId;
      this.mPreference = preference;
      this.mTextResId = textResId;
   }

   /**
    * May return null; MAIN_0_HELLO does.
    */
   public abstract View findAnchorView(Activity activity);

   public boolean forcePortrait() {
      return false;
   }

   /**
    * Overridden only by pages that appear with NONE, ZOOM_OUT or ZOOM_IN.
    */
   public TransitionType getAppearanceEffect() {
      return TransitionType.FLY;
   }

   public int getFrostingImage() {
      return 0;
   }

   /**
    * Throws Resources.NotFoundException if the text resource is missing.
    */
   public CharSequence getText(Resources resources) {
      return resources.getString(this.mTextResId);
   }

   public int getWindowSizeResId() {
      return this.mWindowSizeResId;
   }

   public boolean isPlayer() {
      return false;
   }

   /**
    * Null marks the last page of its chain.
    */
   public abstract TutorialStep next();

   /**
    * Portrait sets only the top margin, so any side margins already on params stay. Landscape adds
    * equal side margins with no insets.
    */
   public void setLayoutText(Resources resources, int rightInset, int leftInset, RelativeLayout.LayoutParams params) {
      if(UiUtils.isPortrait()) {
         params.topMargin = resources.getDimensionPixelOffset(2131296270);
      } else {
         params.topMargin = resources.getDimensionPixelOffset(2131296270);
         params.leftMargin = resources.getDimensionPixelOffset(2131296428);
         params.rightMargin = resources.getDimensionPixelOffset(2131296428);
      }
   }

   /**
    * True means the page should still be shown.
    */
   public boolean checkShow() {
      return this.mPreference.getBoolean();
   }

   public void markAsViewed() {
      // Storing false makes checkShow report false from then on.
      this.mPreference.setBoolean(Boolean.valueOf(false));
   }
}
