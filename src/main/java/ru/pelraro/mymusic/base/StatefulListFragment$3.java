package ru.pelraro.mymusic.base;

import android.database.DataSetObserver;

class StatefulListFragment$3 extends DataSetObserver
{

    final StatefulListFragment fragment;

    StatefulListFragment$3(StatefulListFragment statefullistfragment)
    {
        fragment = statefullistfragment;
    }

    public void onChanged()
    {
        // Ignores changes while there is no view. Fades only when the view is attached to a
        // window.
        if(fragment.getView() != null)
            fragment.setStateBasedOnDataAvailability(fragment.getView().getWindowToken() != null);
    }
}
