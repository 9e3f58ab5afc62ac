/*
 * Drag controller for a ListView. Its drag items are adapter positions with header rows
 * discounted, and container scrolling goes to ListView.smoothScrollByOffset.
 */
package ru.pelraro.mymusic.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import ru.pelraro.mymusic.widget.DragShadowView;

public class ListDragController extends DragController {

    @Override
    public Object getDragItem(View view) {
        return getPosition(view);
    }

    @Override
    protected void scrollContainerBy(ViewGroup container, int value) {
        smoothScrollBy((ListView)container, value);
    }

    public ListDragController(ListView container, DragShadowView shadowView, int dragCapture) {
        super(container, shadowView, true, dragCapture);
    }

    public Integer getPosition(View view) {
        ListView container = (ListView)getContainer();
        int position = container.getPositionForView(view);
        // For example, one header and list position 5 give 4; a view not in the list gives null.
        return position == AdapterView.INVALID_POSITION? null: position - container.getHeaderViewsCount();
    }

    protected void smoothScrollBy(ListView listView, int value) {
        // smoothScrollByOffset takes a count of adapter positions, not pixels.
        listView.smoothScrollByOffset(value);
    }
}
