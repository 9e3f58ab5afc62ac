package ru.pelraro.mymusic.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import ru.pelraro.mymusic.widget.DragShadowView;

/** This class is a {@link ru.pelraro.mymusic.utils.DragController} implementation for draggable {@link ListView} */
public class ListViewDragController extends DragController
{
    /** @param listView object to be draggable.
     *  @param dragItem drag shadow view. */
    public ListViewDragController(ListView listView, DragShadowView dragItem, int snapOffset)
    {
        super(listView, dragItem, true, snapOffset);
    }

    @Override
    public Object getDragItem(View child)
    {
        // getContainer() is the ListView passed to the constructor.
        ListView listView = (ListView) getContainer();
        int position = listView.getPositionForView(child);
        // -1 means the view is not currently a child of the list, so there is no position.
        if (position == -1) return null;
        // Header rows are subtracted so the result indexes adapter data.
        return position - listView.getHeaderViewsCount();
    }

    @Override
    protected void scrollContainerBy(ViewGroup viewGroup, int deltaScroll)
    {
        // The cast holds because this controller is only built around a ListView.
        scrollBy((ListView) viewGroup, deltaScroll);
    }

    protected void scrollBy(ListView listView, int deltaScroll)
    {
        listView.smoothScrollByOffset(deltaScroll);
    }
}
