package ru.pelraro.mymusic.base;

import android.view.View;

class StatefulListFragment$4
    implements android.view.View.OnClickListener
{

    final StatefulListFragment fragment;

    StatefulListFragment$4(StatefulListFragment statefullistfragment)
    {
        fragment = statefullistfragment;
    }

    /**
     * Shared by the empty and fail retry buttons, and both start a full refresh.
     */
    public void onClick(View view)
    {
        fragment.refresh();
    }
}
