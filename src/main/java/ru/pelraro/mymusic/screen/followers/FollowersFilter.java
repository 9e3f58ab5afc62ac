package ru.pelraro.mymusic.screen.followers;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.Filter;

import com.lanberen.hlplib.thread.HandlerUtils;

import java.util.List;

class FollowersFilter extends Filter {

    /**
     * Bound to the looper of the thread that builds this filter; the search task is handed to that
     * thread.
     */
    private final Handler handler = new Handler();

    final FriendsAdapter adapter;

    public FollowersFilter(FriendsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // An empty constraint gives null, which publishResults turns into clearing filteredList.
        return TextUtils.isEmpty(constraint) ? null
                : (FilterResults) HandlerUtils.runSync(handler, new FollowersSearchTask(this, constraint));
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        //noinspection unchecked
        adapter.filteredList = results == null ? null : (List) results.values;
        adapter.notifyDataSetChanged();
    }
}
