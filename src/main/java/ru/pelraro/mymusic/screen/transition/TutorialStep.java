/*
 * Describes the pages of four on-screen tutorials, one enum constant per page. Each page supplies
 * a highlight window size, its text, the view it points at, an entrance effect, text margins, and
 * flags for forced portrait, the player and a frosting image. Callers walk a chain from its first
 * page and follow next() until it returns null. The chains cover the music screen (MAIN_0 to
 * MAIN_6), my playlist, the player and the alien playlist. Whether a page is still due comes from
 * a BooleanPref obtained from the same TutorialFlags method for every page of one chain. checkShow
 * reads that flag and markAsViewed clears it.
 */
package ru.pelraro.mymusic.screen.transition;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanberen.hlplib.prefs.BooleanPref;

import ru.pelraro.mymusic.R;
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
   MAIN_0_HELLO(0, TutorialFlags.musicActivityTutorial(), R.string.tutorial_main_0_hello) {
      // The main chain runs hello, catalogue tab, catalogue filter, my music tab, recommendations
      // tab, profile tab, search, then null.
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

      // This matches the base everywhere except the landscape top margin, which uses the landscape
      // dimension instead of the hello margin. Neither inset is used.
      public void setLayoutText(Resources resources, int rightInset, int leftInset, RelativeLayout.LayoutParams params) {
         if(UiUtils.isPortrait()) {
            params.topMargin = resources.getDimensionPixelOffset(R.dimen.tutorial_hello_text_top_margin);
         } else {
            params.topMargin = resources.getDimensionPixelOffset(R.dimen.tutorial_text_top_margin_land);
            params.leftMargin = resources.getDimensionPixelOffset(R.dimen.tutorial_text_margin);
            params.rightMargin = resources.getDimensionPixelOffset(R.dimen.tutorial_text_margin);
         }

      }
   },
   /**
    * The four tab pages (1, 3, 4 and 5) share the tab window size and find their anchor from a tab
    * icon theme attribute.
    */
   MAIN_1_CATALOGUE_TAB(R.dimen.tutorial_window_size_tab, TutorialFlags.musicActivityTutorial(), R.string.tutorial_main_1_catalogue_tab) {
      public TutorialStep next() {
         return TutorialStep.MAIN_2_CATALOGUE_FILTER;
      }

      public View findAnchorView(Activity activity) {
         // The activity must be a MusicActivity, or this cast throws ClassCastException.
         return TutorialFragment.findImageForDrawableId((MusicActivity)activity, R.attr.mwIcTabsMyTracks);
      }

      public TransitionType getAppearanceEffect() {
         // ZOOM_OUT is used by this page only.
         return TransitionType.ZOOM_OUT;
      }
   },
   /**
    * This page has no appearance override, so it flies in with the base FLY effect, as do pages 3
    * to 6 of this chain.
    */
   MAIN_2_CATALOGUE_FILTER(R.dimen.tutorial_window_size_fab, TutorialFlags.musicActivityTutorial(), R.string.tutorial_main_2_catalogue_filter) {
      public TutorialStep next() {
         return TutorialStep.MAIN_3_MY_MUSIC_TAB;
      }

      public View findAnchorView(Activity activity) {
         return TutorialFragment.findViewInActivity(activity, R.id.button_fab);
      }
   },
   MAIN_3_MY_MUSIC_TAB(R.dimen.tutorial_window_size_tab, TutorialFlags.musicActivityTutorial(), R.string.tutorial_main_3_my_music_tab) {
      public TutorialStep next() {
         return TutorialStep.MAIN_4_RECOMMENDATIONS_TAB;
      }

      public View findAnchorView(Activity activity) {
         // The anchor is looked up through the my-music tab icon attribute, with the same
         // MusicActivity cast as the catalogue tab page.
         return TutorialFragment.findImageForDrawableId((MusicActivity)activity, R.attr.mwIcTabsMyMusic);
      }
   },
   MAIN_4_RECOMMENDATIONS_TAB(R.dimen.tutorial_window_size_tab, TutorialFlags.musicActivityTutorial(), R.string.tutorial_main_4_recommendations_tab) {
      public TutorialStep next() {
         return TutorialStep.MAIN_5_MY_PROFILE_TAB;
      }

      public View findAnchorView(Activity activity) {
         return TutorialFragment.findImageForDrawableId((MusicActivity)activity, R.attr.mwIcTabsRecommendations);
      }
   },
   MAIN_5_MY_PROFILE_TAB(R.dimen.tutorial_window_size_tab, TutorialFlags.musicActivityTutorial(), R.string.tutorial_main_5_my_profile_tab) {
      public TutorialStep next() {
         return TutorialStep.MAIN_6_SEARCH;
      }

      public View findAnchorView(Activity activity) {
         return TutorialFragment.findImageForDrawableId((MusicActivity)activity, R.attr.mwIcTabsProfile);
      }
   },
   /**
    * Uses the icon-button window size, shared with PLAYER_1 to PLAYER_4 and
    * ALIEN_PLAYLIST_1_ADD_TRACK.
    */
   MAIN_6_SEARCH(R.dimen.tutorial_window_size_icon_button, TutorialFlags.musicActivityTutorial(), R.string.tutorial_main_6_search) {
      public TutorialStep next() {
         // Ends the main chain.
         return null;
      }

      public View findAnchorView(Activity activity) {
         // The anchor is looked up in the activity by the search menu item's id.
         return TutorialFragment.findViewInActivity(activity, R.id.menu_search);
      }
   },
   /**
    * This first page of the my-playlist chain appears with ZOOM_IN. The chain then goes to
    * download-all, then sort, then null.
    */
   MY_PLAYLIST_0_DOWNLOAD_TRACK(R.dimen.tutorial_window_size_download, TutorialFlags.myPlaylistTutorial(), R.string.tutorial_my_playlist_0_download_track) {
      public TutorialStep next() {
         return TutorialStep.MY_PLAYLIST_1_DOWNLOAD_ALL;
      }

      public View findAnchorView(Activity activity) {
         // A two-step lookup: the swipe layout is found in the activity first, and the download
         // button is searched for only inside the view that lookup returns.
         return TutorialFragment.findViewById(TutorialFragment.findViewInActivity(activity, R.id.layout_swipe), R.id.button_download);
      }

      public TransitionType getAppearanceEffect() {
         return TransitionType.ZOOM_IN;
      }

      // Every MY_PLAYLIST and ALIEN_PLAYLIST page returns true here.
      public boolean forcePortrait() {
         return true;
      }
   },
   MY_PLAYLIST_1_DOWNLOAD_ALL(R.dimen.tutorial_window_size_download_all, TutorialFlags.myPlaylistTutorial(), R.string.tutorial_my_playlist_1_download_all) {
      public TutorialStep next() {
         return TutorialStep.MY_PLAYLIST_2_SORT;
      }

      public View findAnchorView(Activity activity) {
         return TutorialFragment.findViewInActivity(activity, R.id.layout_download_buttons);
      }

      public boolean forcePortrait() {
         return true;
      }

      // Both orientations use the download-all top margin. For example, with a 16 px text margin
      // and a rightInset of 48, landscape gives a left margin of 16 and a right margin of 64.
      public void setLayoutText(Resources resources, int rightInset, int leftInset, RelativeLayout.LayoutParams params) {
         if(UiUtils.isPortrait()) {
            params.topMargin = resources.getDimensionPixelOffset(R.dimen.tutorial_download_all_text_top_margin);
         } else {
            params.topMargin = resources.getDimensionPixelOffset(R.dimen.tutorial_download_all_text_top_margin);
            params.leftMargin = resources.getDimensionPixelOffset(R.dimen.tutorial_text_margin);
            // In landscape, rightInset is added on top of the standard right margin.
            params.rightMargin = resources.getDimensionPixelOffset(R.dimen.tutorial_text_margin) + rightInset;
         }

      }
   },
   /**
    * The last my-playlist page keeps the base FLY effect and adds the sort frosting image.
    */
   MY_PLAYLIST_2_SORT(R.dimen.tutorial_window_size_sort, TutorialFlags.myPlaylistTutorial(), R.string.tutorial_my_playlist_2_sort) {
      public TutorialStep next() {
         return null;
      }

      public View findAnchorView(Activity activity) {
         return TutorialFragment.findViewInActivity(activity, R.id.button_sort);
      }

      public boolean forcePortrait() {
         return true;
      }

      // Only this page and ALIEN_PLAYLIST_2_PREVIEW return a non-zero frosting image. All other
      // pages return 0.
      public int getFrostingImage() {
         return R.drawable.tutorial_frosting_sort;
      }
   },
   /**
    * This first player page appears with ZOOM_IN. The chain then runs lightning, queue, menu,
    * share, then null.
    */
   PLAYER_0_ARTIST(R.dimen.tutorial_window_size_artist, TutorialFlags.playerTutorial(), R.string.tutorial_player_0_artist) {
      public TutorialStep next() {
         return TutorialStep.PLAYER_1_LIGHTNING;
      }

      public View findAnchorView(Activity activity) {
         return TutorialFragment.findViewInActivity(activity, R.id.button_artist);
      }

      public TransitionType getAppearanceEffect() {
         return TransitionType.ZOOM_IN;
      }

      // All PLAYER pages return true. Every other page uses the base false.
      public boolean isPlayer() {
         return true;
      }

      // This differs from the base only by adding rightInset to the landscape right margin, the
      // same as MY_PLAYLIST_1 except for the top-margin dimension.
      public void setLayoutText(Resources resources, int rightInset, int leftInset, RelativeLayout.LayoutParams params) {
         if(UiUtils.isPortrait()) {
            params.topMargin = resources.getDimensionPixelOffset(R.dimen.tutorial_hello_text_top_margin);
         } else {
            params.topMargin = resources.getDimensionPixelOffset(R.dimen.tutorial_text_top_margin_land);
            params.leftMargin = resources.getDimensionPixelOffset(R.dimen.tutorial_text_margin);
            params.rightMargin = resources.getDimensionPixelOffset(R.dimen.tutorial_text_margin) + rightInset;
         }

      }
   },
   PLAYER_1_LIGHTNING(R.dimen.tutorial_window_size_icon_button, TutorialFlags.playerTutorial(), R.string.tutorial_player_1_lightning) {
      public TutorialStep next() {
         return TutorialStep.PLAYER_2_QUEUE;
      }

      // The similar-tracks button is the anchor; this page and the next three keep the icon-button
      // window size and FLY.
      public View findAnchorView(Activity activity) {
         return TutorialFragment.findViewInActivity(activity, R.id.button_similar);
      }

      public boolean isPlayer() {
         return true;
      }
   },
   PLAYER_2_QUEUE(R.dimen.tutorial_window_size_icon_button, TutorialFlags.playerTutorial(), R.string.tutorial_player_2_queue) {
      public TutorialStep next() {
         return TutorialStep.PLAYER_3_MENU;
      }

      public View findAnchorView(Activity activity) {
         return TutorialFragment.findViewInActivity(activity, R.id.button_playlist);
      }

      public boolean isPlayer() {
         return true;
      }
   },
   PLAYER_3_MENU(R.dimen.tutorial_window_size_icon_button, TutorialFlags.playerTutorial(), R.string.tutorial_player_3_menu) {
      public TutorialStep next() {
         return TutorialStep.PLAYER_4_SHARE;
      }

      public View findAnchorView(Activity activity) {
         return TutorialFragment.findViewInActivity(activity, R.id.button_menu);
      }

      public boolean isPlayer() {
         return true;
      }
   },
   PLAYER_4_SHARE(R.dimen.tutorial_window_size_icon_button, TutorialFlags.playerTutorial(), R.string.tutorial_player_4_share) {
      public TutorialStep next() {
         return null;
      }

      public View findAnchorView(Activity activity) {
         return TutorialFragment.findViewInActivity(activity, R.id.button_share);
      }

      public boolean isPlayer() {
         return true;
      }

      // This is the mirror of PLAYER_0_ARTIST. For example, with a 16 px text margin and a
      // leftInset of 48, landscape gives a left margin of 64 and a right margin of 16.
      public void setLayoutText(Resources resources, int rightInset, int leftInset, RelativeLayout.LayoutParams params) {
         if(UiUtils.isPortrait()) {
            params.topMargin = resources.getDimensionPixelOffset(R.dimen.tutorial_hello_text_top_margin);
         } else {
            params.topMargin = resources.getDimensionPixelOffset(R.dimen.tutorial_hello_text_top_margin);
            // Unlike the other pages, this one adds leftInset to the left margin.
            params.leftMargin = resources.getDimensionPixelOffset(R.dimen.tutorial_text_margin) + leftInset;
            params.rightMargin = resources.getDimensionPixelOffset(R.dimen.tutorial_text_margin);
         }

      }
   },
   /**
    * This first alien-playlist page appears with ZOOM_IN and is forced to portrait. It leads to
    * add-track, then preview, then null.
    */
   ALIEN_PLAYLIST_0_SUBSCRIBE(R.dimen.tutorial_window_size_subscribe, TutorialFlags.alienPlaylistTutorial(), R.string.tutorial_alien_playlist_0_subscribe) {
      public TutorialStep next() {
         return TutorialStep.ALIEN_PLAYLIST_1_ADD_TRACK;
      }

      public View findAnchorView(Activity activity) {
         return TutorialFragment.findViewInActivity(activity, R.id.button_subscribe);
      }

      public boolean forcePortrait() {
         return true;
      }

      public TransitionType getAppearanceEffect() {
         return TransitionType.ZOOM_IN;
      }

      // Both orientations use the subscribe top margin. The side margins are set only in
      // landscape.
      public void setLayoutText(Resources resources, int rightInset, int leftInset, RelativeLayout.LayoutParams params) {
         if(UiUtils.isPortrait()) {
            params.topMargin = resources.getDimensionPixelOffset(R.dimen.tutorial_subscribe_text_top_margin);
         } else {
            params.topMargin = resources.getDimensionPixelOffset(R.dimen.tutorial_subscribe_text_top_margin);
            params.leftMargin = resources.getDimensionPixelOffset(R.dimen.tutorial_text_margin);
            params.rightMargin = resources.getDimensionPixelOffset(R.dimen.tutorial_text_margin);
            // Only the smaller inset is added. rightInset applies when strictly smaller; equal
            // insets go to the left margin.
            if(rightInset < leftInset) {
               // For example, a rightInset of 0 with a leftInset of 48 adds 0 to the right margin
               // and leaves the left margin at the plain text margin.
               params.rightMargin += rightInset;
            } else {
               // For example, a rightInset of 48 with a leftInset of 48 falls here and adds 48 to
               // the left margin.
               params.leftMargin += leftInset;
            }
         }

      }
   },
   ALIEN_PLAYLIST_1_ADD_TRACK(R.dimen.tutorial_window_size_icon_button, TutorialFlags.alienPlaylistTutorial(), R.string.tutorial_alien_playlist_1_add_track) {
      public TutorialStep next() {
         return TutorialStep.ALIEN_PLAYLIST_2_PREVIEW;
      }

      public View findAnchorView(Activity activity) {
         // Uses the same two-step swipe-layout lookup as MY_PLAYLIST_0, but for the add button.
         return TutorialFragment.findViewById(TutorialFragment.findViewInActivity(activity, R.id.layout_swipe), R.id.button_add);
      }

      public boolean forcePortrait() {
         return true;
      }
   },
   ALIEN_PLAYLIST_2_PREVIEW(R.dimen.tutorial_window_size_preview, TutorialFlags.alienPlaylistTutorial(), R.string.tutorial_alien_playlist_2_preview) {
      public TutorialStep next() {
         return null;
      }

      public View findAnchorView(Activity activity) {
         // Points at the same sort button id as MY_PLAYLIST_2_SORT, but with the preview window
         // size and frosting image.
         return TutorialFragment.findViewInActivity(activity, R.id.button_sort);
      }

      public boolean forcePortrait() {
         return true;
      }

      public int getFrostingImage() {
         return R.drawable.tutorial_frosting_preview;
      }
   };

   private final int mTextResId;
   private final int mWindowSizeResId;
   private final BooleanPref mPreference;

   /**
    * The three values are stored once here and have no setters. MAIN_0 passes 0 as its window
    * size, so a caller that resolves this id as a dimension needs to check for 0 first.
    */
   private TutorialStep(int windowSizeResId, BooleanPref preference, int textResId) {
      this.mWindowSizeResId = windowSizeResId;
      this.mPreference = preference;
      this.mTextResId = textResId;
   }

   /**
    * May return null; MAIN_0_HELLO does.
    */
   public abstract View findAnchorView(Activity activity);

   /**
    * The base false applies to the seven main and five player pages.
    */
   public boolean forcePortrait() {
      return false;
   }

   /**
    * Overridden only by pages that appear with NONE, ZOOM_OUT or ZOOM_IN.
    */
   public TransitionType getAppearanceEffect() {
      // FLY applies to 13 of the 18 pages. The five overrides are the first page of each chain
      // plus MAIN_1_CATALOGUE_TAB.
      return TransitionType.FLY;
   }

   public int getFrostingImage() {
      // 0 means the page has no frosting image.
      return 0;
   }

   /**
    * Throws Resources.NotFoundException if the text resource is missing.
    */
   public CharSequence getText(Resources resources) {
      // The string is resolved on each call, so it follows the resources passed in rather than any
      // cached copy.
      return resources.getString(this.mTextResId);
   }

   public int getWindowSizeResId() {
      // Returns 0 for MAIN_0_HELLO and a dimension resource id for every other page.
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
         // Portrait and landscape use the same hello top margin in the base version.
         params.topMargin = resources.getDimensionPixelOffset(R.dimen.tutorial_hello_text_top_margin);
      } else {
         params.topMargin = resources.getDimensionPixelOffset(R.dimen.tutorial_hello_text_top_margin);
         params.leftMargin = resources.getDimensionPixelOffset(R.dimen.tutorial_text_margin);
         params.rightMargin = resources.getDimensionPixelOffset(R.dimen.tutorial_text_margin);
      }
   }

   /**
    * True means the page should still be shown.
    */
   public boolean checkShow() {
      // The flag belongs to the page's chain, because every page of a chain gets its preference
      // from the same TutorialFlags method.
      return this.mPreference.getBoolean();
   }

   public void markAsViewed() {
      // Storing false makes checkShow report false from then on.
      this.mPreference.setBoolean(Boolean.valueOf(false));
   }
}
