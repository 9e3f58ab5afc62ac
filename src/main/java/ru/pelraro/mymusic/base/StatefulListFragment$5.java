package ru.pelraro.mymusic.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;

import ru.pelraro.mymusic.base.adapter.RefreshableAdapter;

class StatefulListFragment$5 extends BroadcastReceiver
{

    final StatefulListFragment fragment;

    StatefulListFragment$5(StatefulListFragment statefullistfragment)
    {
        fragment = statefullistfragment;
    }

    public void onReceive(Context context, Intent intent)
    {
        // skip the first broadcast received after registration
        if(!fragment.mIsBroadcastFired)
        {
            fragment.mIsBroadcastFired = true;
        } else
        {
            // A missing extra counts as connected.
            boolean hasConnection = !intent.getBooleanExtra("noConnectivity", false);
            boolean noData;
            ListAdapter listadapter = fragment.getListAdapter();
            boolean adapterEmpty;
            // Uses the same emptiness test as setStateBasedOnDataAvailability.
            if(listadapter instanceof RefreshableAdapter)
                adapterEmpty = !((RefreshableAdapter)listadapter).hasData();
            else
                adapterEmpty = listadapter == null || listadapter.isEmpty();
            noData = adapterEmpty;
            // Reloads only when the connection is up, the list has no data and the view is bound,
            // so lists that hold data are left alone.
            if(hasConnection && noData && ((StatefulListFragment) (fragment)).mList != null)
                fragment.refresh();
        }
    }
}
