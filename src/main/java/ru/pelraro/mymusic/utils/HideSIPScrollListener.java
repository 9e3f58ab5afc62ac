/*
 * One listener object serves both RecyclerView and AbsListView. When a finger drag starts, it asks
 * InputMethodManager to hide the soft keyboard for the list's window and moves focus to the list;
 * every other scroll state is ignored.
 */
package ru.pelraro.mymusic.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

/**
 * Автоматически прячет экранную клавиатуру, когда пользователь начинает проматывать список
 */
public class HideSIPScrollListener extends RecyclerView.OnScrollListener implements AbsListView.OnScrollListener
{

    /**
     * Used only to look up the input method service each time a drag starts.
     */
    private Context mContext;

    public HideSIPScrollListener(Context context)
    {
        super();
        mContext = context;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
    {
        super.onScrollStateChanged(recyclerView, newState);
        // Only the dragging state acts, so idle and settling (fling) changes do nothing.
        switch (newState)
        {
            case RecyclerView.SCROLL_STATE_DRAGGING:
            {
                final InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Flag 0 requests no special hide behaviour.
                inputManager.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
                // Moves focus off whichever view held it, such as a text field.
                recyclerView.requestFocus();
                break;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        switch (scrollState)
        {
            // The AbsListView counterpart of the RecyclerView dragging state.
            case SCROLL_STATE_TOUCH_SCROLL:
            {
                final InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                view.requestFocus();
                break;
            }
        }

    }

    /**
     * Required by AbsListView.OnScrollListener; position updates are not needed here.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }
}
