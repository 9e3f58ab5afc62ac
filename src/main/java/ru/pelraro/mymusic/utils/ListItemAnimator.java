/*
 * Animates list rows into their new places after an adapter change, in two steps. beginAnimation
 * records each visible item's id and top before the change. scheduleAnimation then registers an
 * AnimatorPreDrawListener that slides rows from those tops on the next frame. Both steps do
 * nothing below API 16, so rows there jump without animation. The id-to-top map is shared with the
 * listener, which empties it after use.
 */
package ru.pelraro.mymusic.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashMap;

import ru.pelraro.mymusic.base.tracklist.EndlessAdapter;

public class ListItemAnimator {

     private static final long ANIMATION_DURATION = 250;

     /**
      * A reference to the ListView containing the animated views.
      */
     private ListView listView;

     private ListAdapter adapter;

     /**
      * Map from list-item ID to its previous top Y-coordinate of its view.
      */
     private HashMap itemTops = new HashMap();

     public ListItemAnimator(ListView listView) {
          this.listView = listView;
         // Ids and positions come from the adapter inside an EndlessAdapter, which is also the one
         // removeItem edits.
         if (listView.getAdapter() instanceof EndlessAdapter) {
             this.adapter = ((EndlessAdapter) listView.getAdapter()).getWrappedAdapter();
         } else {
             this.adapter = listView.getAdapter();
         }

     }

     /**
      * Records the current positions of each visible child view.
      * Call before changing data in the adapter.
      */
     public void beginAnimation() {
          // API 16 is where ViewPropertyAnimator.withEndAction, used by the listener, first
          // appears.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
               recordItemTops();
          }
     }

     /**
      * Animates the position changes of the views.
      * Call after modifying the contents of the adapter.
      */
     public void scheduleAnimation() {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
               addPreDrawListener();
          }
     }

     public void removeItem(int position) {
          // The unwrapped adapter must be an ArrayAdapter, else a ClassCastException is thrown;
          // position indexes that adapter.
          ArrayAdapter adapter = (ArrayAdapter)this.adapter;
          beginAnimation();
          adapter.remove(adapter.getItem(position));
          scheduleAnimation();
     }

     private void recordItemTops() {
          ListView listView = this.listView;
          final int firstVisiblePosition = listView.getFirstVisiblePosition();
          ListAdapter adapter = this.adapter;
          HashMap itemTops = this.itemTops;
          itemTops.clear();
          for (int i = 0; i < listView.getChildCount(); i ++) {
              View view = listView.getChildAt(i);
              // Items sharing an id overwrite each other's entry, so only the last such row keeps
              // its old top.
              long id = adapter.getItemId(firstVisiblePosition + i);
              itemTops.put(id, view.getTop());
          }
     }

     @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
     private void addPreDrawListener() {
         ListView listView = this.listView;
         ListAdapter adapter = this.adapter;
         HashMap itemTops = this.itemTops;
         ViewTreeObserver observer = listView.getViewTreeObserver();
         observer.addOnPreDrawListener(new AnimatorPreDrawListener(
             this,
             observer,
             listView,
             adapter,
             itemTops
         ));
     }

 }
