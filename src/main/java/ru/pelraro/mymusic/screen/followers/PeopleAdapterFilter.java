/*
 * Filters PeopleAdapter by a case-insensitive substring match on each friend's full name, always
 * scanning the full unfiltered list. An empty query gives null results, and publishing null clears
 * the adapter's filter.
 */
package ru.pelraro.mymusic.screen.followers;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.Filter;

import com.lanberen.hlplib.threading.BlockRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ru.pelraro.mymusic.api.model.UserInfo;

class PeopleAdapterFilter extends Filter {
    final PeopleAdapter adapter;
    private final Handler mHandler = new Handler();

    public PeopleAdapterFilter(PeopleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(final CharSequence sequence) {
        // The scan runs as a Callable passed to BlockRunner together with a Handler. new Handler()
        // binds to the looper of the thread that created this filter.
        return TextUtils.isEmpty(sequence) ? null : (FilterResults) BlockRunner.run(mHandler, new Callable<FilterResults>() {
            @Override
            public FilterResults call() {
                final String filterString = sequence.toString().toLowerCase();
                final List filterResult = new ArrayList();

                for (UserInfo friend : (List<UserInfo>) adapter.mFriends) {
                    // Both sides are lowercased, so "an" matches "Anna". Friends with an empty
                    // name never match.
                    if (!TextUtils.isEmpty(friend.fullName) && friend.fullName.toLowerCase().contains(filterString)) {
                        filterResult.add(friend);
                    }
                }

                final FilterResults results = new FilterResults();
                results.values = filterResult;
                results.count = filterResult.size();

                return results;
            }
        });
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Null results (empty query) restore the unfiltered list.
        adapter.mFriendsFiltered = results == null ? null : (List) results.values;
        adapter.notifyDataSetChanged();
    }
}
