/*
 * Filters a FriendsAdapter's friends by a case-insensitive substring match on each user's name and
 * hands the matches back to the adapter. performFiltering passes a FollowersSearchTask to
 * HandlerUtils.postAndWait with a Handler that is bound to the thread that built the filter, and
 * casts what comes back. publishResults then stores the list in the adapter's filteredList and
 * refreshes the adapter.
 */
package ru.pelraro.mymusic.screen.followers;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.Filter;

import com.lanberen.hlplib.task.HandlerUtils;

import java.util.List;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import ru.pelraro.mymusic.api.model.UserInfo;
class FollowersFilter extends Filter {

    private final Handler handler = new Handler();

    final FriendsAdapter adapter;

    public FollowersFilter(FriendsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // A null or empty constraint skips the search and returns null, which publishResults turns
        // into a null filteredList.
        return TextUtils.isEmpty(constraint) ? null
                : (FilterResults) HandlerUtils.postAndWait(handler, new FollowersSearchTask(this, constraint));
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        //noinspection unchecked
        adapter.filteredList = results == null ? null : (List) results.values;
        adapter.notifyDataSetChanged();
    }

    static class FollowersSearchTask implements Callable<Filter.FilterResults> {

        final FollowersFilter filter;
        final CharSequence constraint;

        FollowersSearchTask(FollowersFilter filter, CharSequence constraint) {
            this.filter = filter;
            this.constraint = constraint;
        }

        @Override
        public Filter.FilterResults call() {
            return search();
        }

        public Filter.FilterResults search() {
            // Lower-casing both the query and each name makes the match case-insensitive, so "ann"
            // matches "Anna" and "JoANNe".
            String query = constraint.toString().toLowerCase();
            List<UserInfo> userInfos = new ArrayList<UserInfo>();
            // The cast assumes friends holds only UserInfo objects; any other element fails here
            // with a ClassCastException.
            for (UserInfo info : (List<UserInfo>) filter.adapter.friends) {
                // Users with a null or empty name never match, whatever the query.
                if (!TextUtils.isEmpty(info.name) && info.name.toLowerCase().contains(query)) {
                    userInfos.add(info);
                }
            }
            Filter.FilterResults results = new Filter.FilterResults();
            results.values = userInfos;
            results.count = userInfos.size();
            return results;
        }
    }
}
