package ru.pelraro.mymusic.base;

import android.view.View;
import android.widget.AdapterView;

class StatefulListFragment$1
    implements AdapterView.OnItemClickListener
{

    final StatefulListFragment fragment;

    StatefulListFragment$1(StatefulListFragment statefullistfragment)
    {
        fragment = statefullistfragment;
    }

    /**
     * Routes list clicks to onListItemClick, so subclasses override one method.
     */
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        fragment.onListItemClick(adapterview, view, i, l);
    }
}
